/*
 * Carries one top-slide entry parsed from JSON and lets it travel between Android components as a
 * Parcelable, writing and reading image, description, url and is_url_open in that order.
 */
package com.fenneno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * トップのスライド画像 (Gson でマッピング。フィールド名 = JSON のキー)。
 * is_url_open: 0 = アプリ内ブラウザ、それ以外 = 外部ブラウザ。
 */
public class Image_Top implements Parcelable {

    public String image;
    public String description;
    public String url;
    public int is_url_open;

    public Image_Top() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two lines would move values
     * into the wrong fields.
     */
    protected Image_Top(Parcel in) {
        image = in.readString();
        description = in.readString();
        url = in.readString();
        is_url_open = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeInt(is_url_open);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<Image_Top> CREATOR = new Creator<Image_Top>() {
        @Override
        public Image_Top createFromParcel(Parcel in) {
            return new Image_Top(in);
        }

        @Override
        public Image_Top[] newArray(int size) {
            return new Image_Top[size];
        }
    };
}
