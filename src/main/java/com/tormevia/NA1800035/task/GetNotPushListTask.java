/*
 * Requests services/talk/not_push_list and collects the app_member_id of each member_list entry
 * into a set of integers, which getNotPushList returns.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

import java.util.HashSet;

import org.json.JSONArray;

public class GetNotPushListTask extends JSONTask {

    private HashSet<Integer> notPushList;

    public GetNotPushListTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("talk");
        segment("not_push_list");
    }



    @Override
    protected void mainProcess() throws Exception {
        JSONArray jsonArray = getDataObject().getJSONArray("member_list");
        // The HashSet drops repeated ids and gives constant-time membership checks, but it does
        // not keep the response order.
        notPushList = new HashSet<>();
        for( int i = 0; i < jsonArray.length(); ++i ){
            notPushList.add( jsonArray.getJSONObject( i ).getInt( "app_member_id" ) );
        }
    }

    public HashSet<Integer> getNotPushList(){
        return notPushList;
    }
}
