/*
 * Extends MisepuriState with two public fields: is_first, which starts true for every new
 * instance, and ad_shop_num, which starts at 0.
 */
package com.tormevia.NA1800035.model;

import com.fenneno.model.MisepuriState;

/**
 * アプリの機能ごとの一時的な状態を管理する。
 * TABのタップでも破棄される。
 * また各ステートオブジェクトがローカル変数のように扱うことを想定し、必要に応じて配置される
 */
public class TormeViaState extends MisepuriState {

    public TormeViaState() {
    }


    //起動後ログイン処理において、最初にDBに保存すべき情報が渡された時に
    //これがtrueの場合はONceBoot処理として、保存後にtabbarfragmentを表示させる
    //FirstLoginGreetingSettingFragmentにおいてはfalseに変更して保存後にそのまま次画面を表示させる
    public boolean is_first = true;

    public int ad_shop_num;
}
