/*
 * Carries one chat message pushed by the server, mapped by Gson, and turns its datetime text into
 * separate date and time strings for display.
 */
package com.fenneno.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * チャットサーバからの "from_server" メッセージ 1 件 (Gson でマッピング。フィールド名 = JSON のキー)。
 * message が空でなければテキスト、そうでなければ image (Base64 の JPEG) が本文。
 */
public class SocketFromServer {

    public String room_code;
    public int room_id;
    public int app_member_id;
    public String message;
    public String image_type;
    public String image;
    /** 送信日時 "yyyy-MM-dd HH:mm:ss" */
    public String datetime;

    public SocketFromServer() {
    }

    /** 日付 "MM/dd" */
    public String getFormatDate() {
        return format("MM/dd");
    }

    /** 時刻 "HH:mm" */
    public String getFormatTime() {
        return format("HH:mm");
    }

    /**
     * Parses datetime with the full pattern and reformats it; a null, empty or unparsable value
     * falls back to the current moment, so a datetime of "bad" yields today's MM/dd rather than an
     * exception.
     */
    private String format(String pattern) {
        Date date = null;
        if (datetime != null && !datetime.isEmpty()) {
            try {
                // A fresh SimpleDateFormat per call means no formatter instance is shared between
                // threads.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN).parse(datetime);
            } catch (ParseException e) {
                date = null;
            }
        }
        if (date == null) {
            date = new Date();
        }
        return new SimpleDateFormat(pattern, Locale.JAPAN).format(date);
    }
}
