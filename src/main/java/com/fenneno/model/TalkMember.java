/*
 * Gson-mapped member row; unread_count and room_id stay 0 when the JSON omits them.
 */
package com.fenneno.model;

/**
 * トーク・友達・ブロック一覧の会員 (Gson でマッピング。フィールド名 = JSON のキー)。
 */
public class TalkMember {

    public int member_id;
    public String name;
    public String image;
    public int unread_count;
    public int room_id;

    public TalkMember() {
    }
}
