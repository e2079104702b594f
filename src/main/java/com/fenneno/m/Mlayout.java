package com.fenneno.m;

/**
 * "layout" リソース ID の入れ物。M.init で同名のリソース ID が入る。
 * フィールドは必ず `public int name;`（static / final にしない）。追加は末尾へ。
 */
public class Mlayout {
    public int activity_main;
    public int fenneno_activity_splash;
    public int fenneno_dialog_ok;
    public int fenneno_dialog_yes_no;
    public int fenneno_tab_item;
    public int fenneno_sidemenu_item;
    public int fenneno_row_stamp;
    public int fenneno_row_stamp_coupon;
}
