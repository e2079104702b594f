package com.tormevia.NA1800035.model;

/**
 * One area of services/shop/get_shop_area (Gson maps the JSON keys onto the field names).
 * id is sent back as shop_area_id when the shop list of that area is opened.
 */
public class SearchAreaItem {
    /** エリアID */
    private int id;
    /** エリア名 */
    private String name;
    /** エリア内の店舗数 */
    private int shop_num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShop_num() {
        return shop_num;
    }
}
