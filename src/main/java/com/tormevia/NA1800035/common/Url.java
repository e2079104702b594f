/*
 * String constants: a chat server base URL, plus a scheme, a path segment and a script file name
 * kept as separate pieces.
 */
package com.tormevia.NA1800035.common;

/**
 * URL定義クラス
 */
public class Url {

    public static final String CHAT_SERVER_URL = "http://chat-server.example:3000/";

    /**
     * APIリクエスト用のスキーム
     */
    public static final String SCHEME = "http";

    /**
     * APIリクエスト用ベースパス
     */
    public static final String SERVICES = "services";

    /**
     * インデックスPHP
     */
    public static final String INDEX_PHP = "index.php";

}
