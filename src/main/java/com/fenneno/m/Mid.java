/*
 * Holds one int per view ID, filled by M.init by name: the toolbar, drawer, app bar, container,
 * side menu and my-page button, the OK and yes/no dialog parts, tab and side-menu item views,
 * sign-in caution and login close, home and function layouts, and stamp and stamp-coupon rows.
 */
package com.fenneno.m;

/**
 * "id" リソース ID の入れ物。M.init で同名のリソース ID が入る。
 * フィールドは必ず `public int name;`（static / final にしない）。追加は末尾へ。
 */
public class Mid {
    public int toolbar;
    public int function_tabBarLayout;
    public int fenneno_drawer;
    public int fenneno_appbar;
    public int fenneno_container;
    public int fenneno_sidemenu;
    public int fenneno_mypage_button;
    public int fenneno_dialog_title;
    public int fenneno_dialog_content;
    public int fenneno_dialog_ok_button;
    public int fenneno_dialog_yes_button;
    public int fenneno_dialog_no_button;
    public int fenneno_tab_icon;
    public int fenneno_tab_text;
    public int fenneno_sidemenu_icon;
    public int fenneno_sidemenu_text;
    public int caution_require_signin;
    public int login_close;
    public int home_pattern_layout;
    public int function_layout;
    public int fenneno_stamp_number;
    public int fenneno_stamp_image;
    public int fenneno_stamp_coupon_title;
    public int fenneno_stamp_coupon_detail;
    public int fenneno_stamp_coupon_due;
    public int fenneno_stamp_coupon_image;
}
