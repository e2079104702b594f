package com.tormevia.NA1800035.model;

import android.os.Parcel;

/**
 * GetShopInfoTask parses the same data array of services/shop/shop_list_inarea a second time into
 * this type, so it has exactly the shape of ShopItem.
 */
public class ShopList extends ShopItem {

    protected ShopList(Parcel in) {
        super(in);
    }

    public static final Creator<ShopList> CREATOR = new Creator<ShopList>() {
        @Override
        public ShopList createFromParcel(Parcel in) {
            return new ShopList(in);
        }

        @Override
        public ShopList[] newArray(int size) {
            return new ShopList[size];
        }
    };
}
