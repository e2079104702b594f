/*
 * Describes one shop list entry, its id, shop name, image and badge, which its only constructor
 * restores from a Parcel. writeToParcel writes them back in the same int, string, string, int
 * order. Getters are its only accessors, so the values stay as they were read.
 */
package com.tormevia.NA1800035.model;

import android.os.Parcel;
import android.os.Parcelable;

    public class TenpoItem implements Parcelable {
    private int id;
    private String shop_name;
    private String image;
    private int badge;

    protected TenpoItem(Parcel in) {
        id = in.readInt();
        shop_name = in.readString();
        image = in.readString();
        badge = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shop_name);
        dest.writeString(image);
        dest.writeInt(badge);
    }



    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the badge value as read from the Parcel; nothing here limits its range.
     */
    public int getBadge() {return badge;}


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TenpoItem> CREATOR = new Creator<TenpoItem>() {
        @Override
        public TenpoItem createFromParcel(Parcel in) {
            return new TenpoItem(in);
        }

        @Override
        public TenpoItem[] newArray(int size) {
            return new TenpoItem[size];
        }
    };
}
