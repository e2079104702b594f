/*
 * Single server host name constant, available to other classes.
 */
package com.tormevia.NA1800035.common;

/**
 * ホスト定義クラス
 */
public class Host {

    public static final String HOST = "app-server.example";
}
