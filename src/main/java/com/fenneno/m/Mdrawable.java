package com.fenneno.m;

/**
 * "drawable" リソース ID の入れ物。M.init で同名のリソース ID が入る。
 * フィールドは必ず `public int name;`（static / final にしない）。追加は末尾へ。
 */
public class Mdrawable {
    public int side_icon_4;
    public int side_icon_10;
    public int side_icon_18;
    public int side_icon_20;
    public int side_icon_28;
    public int tab_4_selector;
    public int tab_28_selector;
}
