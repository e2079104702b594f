package com.tormevia.NA1800035.common;

/**
 * バンドルキー定義クラス
 */
public class TormeViaBundleKey {

    /**
     * お気に入りを自動で追加しようと動くときに指定する時に使用するkey
     */
    public static final String AUTO_FAVORITE = "AUTO_FAVORITE";

}
