package com.tormevia.NA1800035.model;

/**
 * One industry of services/shop/get_shop_industries. It has the id/name/shop_num shape of an
 * area plus the icon image shown in the grid; id is sent back as shop_industries_id.
 */
public class SearchGyousyuItem extends SearchAreaItem {
    /** 業種アイコン画像URL */
    private String image;

    public String getImage() {
        return image;
    }
}
