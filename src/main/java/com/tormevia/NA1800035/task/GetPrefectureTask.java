/*
 * Asks the mypage get_prefecture endpoint for prefecture data and turns the response into spinner
 * entries. The constructor sets the endpoint path. mainProcess then fills prefectureList from the
 * optional prefecture_list array. The other two getters read the current prefecture id and name
 * straight from the response data.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.model.SpinnerItem;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrefectureTask extends JSONTask {
    private ArrayList<SpinnerItem> prefectureList = new ArrayList<>();

    public GetPrefectureTask(ApiListener apiListener) {
        super(apiListener);
        segment("services");
        segment("mypage");
        segment("get_prefecture");
    }

    @Override
    protected void mainProcess() throws Exception {
        // The list is optional: without that key mainProcess adds nothing, and getPrefectureList
        // returns the empty list created with the task.
        if (has("prefecture_list")) {
            JSONArray array = getDataObject().getJSONArray("prefecture_list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                SpinnerItem item = new SpinnerItem();
                // The numeric id becomes the spinner key as text, so {"id": 13, "name": ...} gives
                // key "13"; an entry lacking id or name makes getInt or getString throw, which
                // ends mainProcess.
                item.key = String.valueOf(jsonObject.getInt("id"));
                item.value = jsonObject.getString("name");
                this.prefectureList.add(item);
            }
        }
    }

    public int getPrefectureID() {
        return getInt("prefecture");
    }

    public String getPrefectureName() {
        return getString("prefecture_name");
    }

    public ArrayList<SpinnerItem> getPrefectureList() {
        return prefectureList;
    }
}
