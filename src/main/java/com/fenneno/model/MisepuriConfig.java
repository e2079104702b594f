package com.fenneno.model;

/**
 * アプリ共通の設定値。アプリ側で継承し (TormeViaConfig)、onInit やスプラッシュで値を入れる。
 */
public class MisepuriConfig {

    /** true のときアプリ全体でログインが必須 (BaseLoginActivity が参照) */
    public boolean isRequiredLoginApp = false;

    /** 起動 Activity (通知タップの遷移先) */
    public Class<?> LAUNCH_ACTIVITY;
    /** スプラッシュの次に開く Activity */
    public Class<?> MAIN_ACTIVITY;
    /** API の app_id */
    public String APPLICATION_ID;
    /** ビーコンを使うか */
    public boolean isBeaconEnable = false;

    /** タブに出す Function コードのカンマ区切り */
    public String tabmenu_list = "";
    /** サイドメニューに出す Function コードのカンマ区切り */
    public String sidemenu_list = "";
    /** トップのレイアウト種別 */
    public String top_layout = "";
    /** トップの機能アイコンの列数 */
    public String function_column = "";
    /** トップの機能アイコンに出す Function コードのカンマ区切り */
    public String function_list = "";
}
