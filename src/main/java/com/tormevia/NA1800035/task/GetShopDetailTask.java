/*
 * Requests one shop's details from services/shop/get_detail, sending the shop id as text.
 * mainProcess splits the response data into two parts: the ad_list array, which Gson converts to
 * News objects, and the shop_info object, which is kept as it is. Every shop getter then reads one
 * key from that stored object, so they all depend on mainProcess having run first.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.model.News;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetShopDetailTask extends JSONTask {
    private ArrayList<News> adList;
    private JSONObject shopInfo;

    public GetShopDetailTask(ApiListener apiListener, int shop_id){
        super(apiListener);

        segment("services");
        segment("shop");
        segment("get_detail");
        param("shop_id", String.valueOf(shop_id));
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type newsType = new TypeToken<ArrayList<News>>(){}.getType();
        // getJSONArray throws when ad_list is missing, so a response without it fails mainProcess
        // before shopInfo is ever assigned.
        adList = gson.fromJson(getDataObject().getJSONArray("ad_list").toString(), newsType);

        // Kept as a raw JSONObject rather than mapped to a model, so each getter below pulls its
        // own key on demand.
        shopInfo = getDataObject().getJSONObject("shop_info");
    }

    public ArrayList<News> getAdList(){
        return adList;
    }

    public int getId() {
        return getInt(shopInfo,"id");
    }

    public String getShopName() {
        return getString(shopInfo,"shop_name");
    }

    public String getShopNameFuri(){
        return getString(shopInfo,"shop_name_furi");
    }

    public String getImage(){return getString(shopInfo,"image");}

    public String getPostCode1(){
        return getString(shopInfo,"postcode1");
    }

    public String getPostCode2(){
        return getString(shopInfo,"postcode2");
    }

    public String getAddress1(){
        return getString(shopInfo,"address1");
    }

    public String getAddress2(){
        return getString(shopInfo,"address2");
    }

    /**
     * Latitude and longitude come back as strings, so callers parse them before using them as
     * numbers.
     */
    public String getLatitude() {
        return getString(shopInfo,"latitude");
    }

    public String getLongitude(){
        return getString(shopInfo,"longitude");
    }

    public String getTel() {
        return getString(shopInfo, "tel");
    }

    public String getHomepageUrl(){
        return getString(shopInfo, "url");
    }

    public String getShopDetail(){
        return getString(shopInfo,"shop_detail");
    }

    public int getShopTalkMemberId() {
        return getInt(shopInfo,"shop_talk_member_id");
    }

    public String getShareText() {
        return getString(shopInfo,"share_text");
    }

    public String getShareTextTwitter() {
        return getString(shopInfo,"share_text_twitter");
    }

    /**
     * True only when shop_liked is exactly 1; 0, 2 or any other value all read as not liked.
     */
    public boolean isLiked() {
        return getInt(shopInfo, "shop_liked") == 1;
    }

    public String getBusinessHour() {
        return getString(shopInfo,"business_hour");
    }

}
