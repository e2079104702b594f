/*
 * Pairs a key used as the value with its display label.
 */
package com.fenneno.model;

/**
 * スピナーの 1 項目。key が値 (ID など)、value が表示ラベル。
 */
public class SpinnerItem {

    public String key;
    public String value;

    public SpinnerItem() {
    }

    public SpinnerItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Views that render items through toString, such as ArrayAdapter, show the label; a null value
     * returns null.
     */
    @Override
    public String toString() {
        return value;
    }
}
