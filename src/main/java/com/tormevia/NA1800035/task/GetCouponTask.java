/*
 * Requests the coupon list of one shop from services/coupon/get_list and parses the response data
 * array into Coupon objects.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Coupon;

import java.util.ArrayList;
import java.util.List;

public class GetCouponTask extends JSONTask {
    private ArrayList<Coupon> couponList;
    private static final String GET_LIST = "get_list";

    public GetCouponTask( ApiListener listener, int shopId ) {
        super( listener );
        segment( "services" );
        segment( "coupon" );
        segment( GET_LIST );
        // shop_id is always sent, even for 0 or a negative value, since no value is treated as
        // unset.
        param( "shop_id", String.valueOf(shopId) );
    }

    @Override
    protected void mainProcess() throws Exception {
        couponList = new Gson().fromJson( getDataArray().toString(), new TypeToken<ArrayList<Coupon>>(){}.getType() );
    }

    /**
     * Returns null until mainProcess has run.
     */
    public List<Coupon> getCouponList() {
        return couponList;
    }
}
