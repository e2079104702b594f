/*
 * Loads the shop industry categories from services/shop/get_shop_industries. mainProcess maps the
 * whole data array onto SearchGyousyuItem objects with Gson. getShopGyousyuList returns that list,
 * or null before mainProcess has run.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.SearchGyousyuItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetShopIndustriesTask extends JSONTask {
    private static final String GET_SHOP_INDUSTRIES = "get_shop_industries";
    private ArrayList<SearchGyousyuItem> shopGyousyuList;

    public GetShopIndustriesTask(BaseActivity activity){
        super(activity);

        segment("services");
        segment("shop");
        segment(GET_SHOP_INDUSTRIES);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<SearchGyousyuItem>>(){}.getType();
        // Gson fills fields by matching JSON keys to field names, so a key with no matching field
        // in SearchGyousyuItem is dropped.
        shopGyousyuList = gson.fromJson(getDataArray().toString(), listType);
    }

    public ArrayList<SearchGyousyuItem> getShopGyousyuList(){
        return shopGyousyuList;
    }
}
