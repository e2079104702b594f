/*
 * Carries one recommended item filled by Gson; keys absent from the JSON leave null or 0, and no
 * setters exist.
 */
package com.fenneno.model;

/**
 * トップのおすすめ商品 (Gson でマッピング。フィールド名 = JSON のキー)。
 */
public class RecommendItem {

    private String title;
    private String image;
    private int is_new;

    public RecommendItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getIs_new() {
        return is_new;
    }
}
