package com.tormevia.NA1800035.model;

import android.os.Parcel;

/**
 * One shop of services/shop/shop_list_inarea: the shop fields of TenpoItem (id, shop_name, image,
 * badge) plus the area the shop belongs to, which StoreListAdapter shows as a section header
 * whenever it changes from one row to the next.
 */
public class ShopItem extends TenpoItem {
    /** エリアID */
    private int shop_area_id;
    /** エリア名 */
    private String shop_area_name;

    /**
     * The order (TenpoItem fields, shop_area_id, shop_area_name) must match writeToParcel.
     */
    protected ShopItem(Parcel in) {
        super(in);
        shop_area_id = in.readInt();
        shop_area_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(shop_area_id);
        dest.writeString(shop_area_name);
    }

    public int getShop_area_id() {
        return shop_area_id;
    }

    public String getShop_area_name() {
        return shop_area_name;
    }

    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel in) {
            return new ShopItem(in);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };
}
