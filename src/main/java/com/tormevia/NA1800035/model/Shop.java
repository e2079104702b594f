package com.tormevia.NA1800035.model;

import android.os.Parcel;

/**
 * A shop of the shop list (TenpoItem) with its branch name, as MyShopAdapter shows it.
 */
public class Shop extends TenpoItem {
    /** 支店名 */
    private String branch_name;

    /**
     * The order (TenpoItem fields, then branch_name) must match writeToParcel.
     */
    protected Shop(Parcel in) {
        super(in);
        branch_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(branch_name);
    }

    public String getBranch_name() {
        return branch_name;
    }

    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };
}
