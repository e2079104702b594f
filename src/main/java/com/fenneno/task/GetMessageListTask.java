/*
 * Requests one page of notices and turns the response's data array into News objects with Gson.
 */
package com.fenneno.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.model.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * お知らせ一覧 (services/message/get_list)。送信: page。受信 data: News の配列。
 */
public class GetMessageListTask extends JSONTask {

    private ArrayList<News> newsList;

    public GetMessageListTask(BaseActivity activity, int page) {
        super(activity);
        segment("services");
        segment("message");
        segment("get_list");
        param("page", page);
    }

    @Override
    protected void mainProcess() throws Exception {
        // The data array is turned back into JSON text for Gson; an empty array gives an empty
        // list, while newsList stays null if mainProcess never runs.
        newsList = new Gson().fromJson(getDataArray().toString(), new TypeToken<ArrayList<News>>() {
        }.getType());
    }

    /**
     * @return お知らせ一覧 (このページに無ければ空)
     */
    public ArrayList<News> getNewsList() {
        return newsList;
    }
}
