/*
 * Loads the list of shop search areas from services/shop/get_shop_area. mainProcess hands the
 * whole response data array to Gson, which maps each element onto a SearchAreaItem by matching
 * field names. getShopAreaList returns null until mainProcess has run.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.SearchAreaItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetShopAreaTask extends JSONTask {
    private static final String GET_SHOP_AREA = "get_shop_area";
    private ArrayList<SearchAreaItem> shopAreaList;

    public GetShopAreaTask(BaseActivity activity){
        super(activity);

        segment("services");
        segment("shop");
        segment(GET_SHOP_AREA);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<SearchAreaItem>>(){}.getType();
        // The array is turned back into a JSON string because Gson parses text here, not org.json
        // objects.
        shopAreaList = gson.fromJson(getDataArray().toString(), listType);
    }

    public ArrayList<SearchAreaItem> getShopAreaList(){
        return shopAreaList;
    }
}
