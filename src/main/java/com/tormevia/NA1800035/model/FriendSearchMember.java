/*
 * Carries one friend candidate's id, nickname, image and comment as public fields, written to a
 * Parcel in that order and read back in the same order. The only constructor takes a Parcel, so
 * every instance is built from one, normally through CREATOR.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * フレンド新規作成の、フレンド追加候補データ
 */
public class FriendSearchMember implements Parcelable {
    public int id;
    public String nick_name;
    public String image;
    public String comment;

    protected FriendSearchMember(Parcel in) {
        id = in.readInt();
        nick_name = in.readString();
        image = in.readString();
        comment = in.readString();
    }

    public static final Creator<FriendSearchMember> CREATOR = new Creator<FriendSearchMember>() {
        @Override
        public FriendSearchMember createFromParcel(Parcel in) {
            return new FriendSearchMember(in);
        }

        @Override
        public FriendSearchMember[] newArray(int size) {
            return new FriendSearchMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nick_name);
        dest.writeString(image);
        dest.writeString(comment);
    }
}
