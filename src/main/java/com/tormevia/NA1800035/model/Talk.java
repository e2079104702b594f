/*
 * Holds one talk message as public fields (ID, speaker type, text, image URL, post time, message
 * type and display date) and copies them to and from a Parcel. The only constructor reads from a
 * Parcel, so instances start from parceled data.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Talk implements Parcelable {

    public int message_id;  //　数値　会話ID
    public String speak_member_type; //　文字列　会話者ID(user:ユーザ本人　other:スタッフ）
    public String message;  // 文字列　メッセージ
    public String image;    // 文字列　画像URL
    public String datetime; // 文字列　投稿日時
    public String message_type; //　文字列　 種類(text:シングルチャット　system:信号チャット）
    public String disp_date;    // 文字列　投稿日(YYYY年M月D日）

    protected Talk(Parcel in) {
        message_id = in.readInt();
        speak_member_type = in.readString();
        message = in.readString();
        image = in.readString();
        datetime = in.readString();
        message_type = in.readString();
        disp_date = in.readString();
    }

    /**
     * Must mirror the Parcel constructor exactly, one int followed by six strings; a change to one
     * side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(message_id);
        dest.writeString(speak_member_type);
        dest.writeString(message);
        dest.writeString(image);
        dest.writeString(datetime);
        dest.writeString(message_type);
        dest.writeString(disp_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Talk> CREATOR = new Creator<Talk>() {
        @Override
        public Talk createFromParcel(Parcel in) {
            return new Talk(in);
        }

        @Override
        public Talk[] newArray(int size) {
            return new Talk[size];
        }
    };


}
