/*
 * Extends MisepuriConfig with two public URL fields, both null until assigned.
 */
package com.tormevia.NA1800035.model;

import com.fenneno.model.MisepuriConfig;

/**
 * アプリ側の共通パラメータ定義
 * 接続先のサーバー情報などもここに保持する
 */
public class TormeViaConfig extends MisepuriConfig {


    public String shop_kanri_url;   //こっちはエラーの時にエラー画面に飛ぶurl

    public String ad_application_url;
}
