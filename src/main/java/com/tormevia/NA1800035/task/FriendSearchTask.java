/*
 * Requests the friend search at services/friend/search with the given gender and age_type, then
 * turns the search_list array of the response data into FriendSearchMember objects that
 * getSearchList returns.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.FriendSearchMember;

import java.util.ArrayList;

public class FriendSearchTask extends JSONTask{
    private ArrayList<FriendSearchMember> members;
    public FriendSearchTask(ApiListener listener, String gender, String age_type){
        super(listener);
        segment("services");
        segment("friend");
        segment("search");
        param("gender", gender);
        param("age_type", age_type);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<FriendSearchMember> generic type
        // for Gson. members stays null until this has run.
        members = gson.fromJson(getDataObject().getJSONArray("search_list").toString(), new TypeToken<ArrayList<FriendSearchMember>>(){}.getType());
    }

    public ArrayList<FriendSearchMember> getSearchList(){
        return members;
    }
}
