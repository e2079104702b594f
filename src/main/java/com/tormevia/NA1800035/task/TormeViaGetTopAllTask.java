/*
 * Extends the top-screen data task with ads, prefecture choices and extra app info values.
 * mainProcess runs the parent's processing first and then reads the optional ad and
 * prefecture_list keys from the same response data. The app info getters read from appInfo, a
 * field of the parent class, while the prefecture getters read the response data directly.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.activity.BaseActivity;
import com.fenneno.model.News;
import com.fenneno.model.SpinnerItem;
import com.fenneno.task.GetTopAllTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TormeViaGetTopAllTask extends GetTopAllTask {
    private ArrayList<News> adList;
    private ArrayList<SpinnerItem> prefectureList = new ArrayList<>();

    public TormeViaGetTopAllTask(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void mainProcess() throws Exception {
        // Called first, so an exception in the parent's parsing stops mainProcess before this
        // class reads anything.
        super.mainProcess();

        Gson gson = new Gson();

        // Without an ad key, adList stays null, whereas prefectureList stays an empty list when
        // prefecture_list is absent.
        if(this.has("ad")) {
            Type newsType = new TypeToken<ArrayList<News>>() {
            }.getType();
            adList = gson.fromJson(getDataObject().getJSONArray("ad").toString(), newsType);
        }
        //県プルダウン職
        if(this.has("prefecture_list")) {
            JSONArray array = this.getDataObject().getJSONArray("prefecture_list");
            for(int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                SpinnerItem item = new SpinnerItem();
                // Same mapping as the prefecture task: {"id": 13, "name": ...} becomes key "13"
                // with the name as its value.
                item.key = String.valueOf(jsonObject.getInt("id"));
                item.value = jsonObject.getString("name");
                this.prefectureList.add(item);
            }
        }
    }

    public String getShopKanriUrl(){
        return getString(this.appInfo, "shop_kanri_url");
    }

    public String getAdApplicationUrl() {
        return getString(this.appInfo, "ad_application_url");
    }

    public int getAdShopNum() {
        return getInt(this.appInfo, "ad_shop_num");
    }

    public ArrayList<News> getAdList(){
        return adList;
    }

    public int getMyPrefectureID() {
        return getInt("my_prefecture");
    }

    public String getMyPrefectureName() {
        return getString("my_prefecture_name");
    }

    public ArrayList<SpinnerItem> getPrefectureList() {
        return prefectureList;
    }

}
