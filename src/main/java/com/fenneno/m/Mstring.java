/*
 * Holds one int per string resource, filled by M.init by name: the app name, talk push text, tab
 * and side-menu labels whose numeric suffixes equal Function codes such as 4 and 1000, login and
 * data-clearing cautions, dialog button labels, and image, camera and stamp-coupon messages.
 */
package com.fenneno.m;

/**
 * "string" リソース ID の入れ物。M.init で同名のリソース ID が入る。
 * フィールドは必ず `public int name;`（static / final にしない）。追加は末尾へ。
 */
public class Mstring {
    public int app_name;
    public int talk_push;
    public int tabtext4;
    public int tabtext1000;
    public int sidetext4;
    public int sidetext10;
    public int sidetext20;
    public int sidetext1000;
    public int login_caution_required_app;
    public int caution_clear_data;
    public int fenneno_ok;
    public int fenneno_yes;
    public int fenneno_no;
    public int fenneno_exit_message;
    public int fenneno_camera_error;
    public int fenneno_image_error;
    public int fenneno_save_image_done;
    public int fenneno_save_image_failed;
    public int fenneno_stamp_coupon_due_date;
}
