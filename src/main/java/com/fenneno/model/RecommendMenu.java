/*
 * Carries one recommended menu entry filled by Gson from JSON keys matching the field names; price
 * is kept as the server's text, with no numeric parsing here.
 */
package com.fenneno.model;

/**
 * トップのおすすめメニュー (Gson でマッピング。フィールド名 = JSON のキー)。
 */
public class RecommendMenu {

    private int id;
    private String title;
    private String image;
    private String price;
    private String description;
    private int is_new;

    public RecommendMenu() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getIs_new() {
        return is_new;
    }
}
