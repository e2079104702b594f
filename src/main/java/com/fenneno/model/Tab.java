package com.fenneno.model;

import com.fenneno.enums.Function;

/**
 * タブバーの 1 項目。
 */
public class Tab {

    private final int icon;
    private final Function function;
    private final int text;

    /**
     * @param icon     アイコン (drawable / selector のリソース ID)
     * @param function タップ時に開く機能
     * @param text     ラベル (string のリソース ID)
     */
    public Tab(int icon, Function function, int text) {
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

    public int getText() {
        return text;
    }
}
