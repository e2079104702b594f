/*
 * Holds one notice or advertisement row read by Gson; all fields are private with getters only, so
 * values come solely from deserialization and stay 0 or null for keys the JSON lacks.
 */
package com.fenneno.model;

/**
 * お知らせ・広告の一覧項目 (Gson でマッピング。フィールド名 = JSON のキー)。
 */
public class News {

    private int id;
    private String title;
    private String content;
    private String image;
    private String sent_at;
    private int is_new;
    private int is_read;

    public News() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getSent_at() {
        return sent_at;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_read() {
        return is_read;
    }
}
