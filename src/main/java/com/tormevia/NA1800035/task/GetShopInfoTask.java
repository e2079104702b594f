/*
 * Requests the shops in an area for one industry from services/shop/shop_list_inarea. The private
 * constructor forces creation through Builder, whose build sets the endpoint and the industry
 * parameter. mainProcess then reads the same data array twice, once as ShopItem and once as
 * ShopList. Both getters therefore expose the same elements through different models.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.ShopItem;
import com.tormevia.NA1800035.model.ShopList;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetShopInfoTask extends JSONTask {
    private ArrayList<ShopItem> shopItems;
    private ArrayList<ShopList> shopLists;

    public static class Builder{
        private BaseActivity activity;
        /**
         * Stays 0 when setShopIndustriesId is never called, and build sends that 0 as the
         * parameter anyway.
         */
        private int shop_industries_id;

        public Builder(BaseActivity activity){
            this.activity = activity;
        }

        public Builder setShopIndustriesId(int shop_industries_id){
            this.shop_industries_id = shop_industries_id;
            return this;
        }

        public GetShopInfoTask build(){
            GetShopInfoTask task = new GetShopInfoTask(activity);
            task.segment("services");
            task.segment("shop");
            task.segment("shop_list_inarea");
            task.param("shop_industries_id", shop_industries_id);
            return task;
        }
    }

    private GetShopInfoTask(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<ShopItem>>(){}.getType();
        // Each conversion re-serialises the data array, so the two lists have the same length and
        // order but share no objects.
        shopItems = gson.fromJson(getDataArray().toString(), listType);

        Type listType2 = new TypeToken<ArrayList<ShopList>>(){}.getType();
        shopLists = gson.fromJson(getDataArray().toString(), listType2);
    }

    public ArrayList<ShopItem> getShopItem() {
        return shopItems;
    }

    public ArrayList<ShopList> getShopList() {
        return shopLists;
    }
}
