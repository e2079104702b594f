package com.fenneno.model;

import com.fenneno.enums.Function;

/**
 * サイドメニュー (ドロワー) の 1 項目。
 */
public class Sidemenu {

    private final int icon;
    private final Function function;
    private final String text;

    /**
     * @param icon     アイコン (drawable のリソース ID)
     * @param function タップ時に開く機能
     * @param text     表示するラベル
     */
    public Sidemenu(int icon, Function function, String text) {
        this.icon = icon;
        this.function = function;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public Function getFunction() {
        return function;
    }

    public String getText() {
        return text;
    }
}
