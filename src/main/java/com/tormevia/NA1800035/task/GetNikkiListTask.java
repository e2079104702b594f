/*
 * Requests a page of diary entries from services/diary/get_list with filters set through Builder.
 * mainProcess parses the ilst array into Nikki objects, defaulting to an empty list. When
 * opponent_member is present, it also copies that member's profile image, nick name and friend
 * count into fields for the getters.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Nikki;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNikkiListTask extends JSONTask {
    private ArrayList<Nikki> nikkiList;
    private JSONObject opponentMember;
    private String profileImage, nickName;
    private int friendCount;

    private GetNikkiListTask(ApiListener listener) {
        super(listener);
    }

    public static class Builder {
        private ApiListener listener;
        /**
         * All of these start at 0, which build treats as unset.
         */
        private int limit, page, opponent_member_id, only_friend_flag;
        private int secretType = 0;

        public Builder(ApiListener listener) {
            this.listener = listener;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setOpponentMemberId(int opponent_member_id) {
            this.opponent_member_id = opponent_member_id;
            return this;
        }

        public Builder setOnlyFriendFlag(boolean only_friend_flag) {
            // Stored as 1 or 0 so that build can test it like the other int fields.
            this.only_friend_flag = only_friend_flag ? 1 : 0;
            return this;
        }
        public Builder setSecretType(int secret_type) {
            this.secretType = secret_type;
            return this;
        }

        public GetNikkiListTask build() {
            GetNikkiListTask task = new GetNikkiListTask(listener);
            task.segment("services");
            task.segment("diary");
            task.segment("get_list");
            if (limit > 0) task.param("limit", String.valueOf(limit));
            if (page > 0) task.param("page", String.valueOf(page));
            // Only a positive limit, page and opponent id are sent, as strings. only_friend_flag
            // and secret_type go through the int overload of param, and secret_type is sent
            // whenever it is non-zero, negatives included.
            if (opponent_member_id > 0)
                task.param("opponent_member_id", String.valueOf(opponent_member_id));
            if (only_friend_flag != 0) task.param("only_friend_flag", 1);
            if (secretType != 0) task.param("secret_type", secretType);
            return task;
        }
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();
        if (has("ilst")) {
            nikkiList = gson.fromJson(getDataObject().getJSONArray("ilst").toString(), new TypeToken<ArrayList<Nikki>>() {
            }.getType());
        } else {
            nikkiList = new ArrayList<>();
        }
        if (has("opponent_member")) {
            // The fields are read in order and a JSONException is swallowed, so values read before
            // a failure stay set. For example, if nick_name is missing, profileImage is filled,
            // nickName stays null and friendCount stays 0.
            try {
                opponentMember = getDataObject().getJSONObject("opponent_member");
                profileImage = opponentMember.getString("profile_image");
                nickName = opponentMember.getString("nick_name");
                friendCount = opponentMember.getInt("friend_count");
            } catch (JSONException e) {

            }
        }
    }

    /**
     * Non-null once mainProcess has run. The profile getters keep null or 0 when opponent_member
     * is absent.
     */
    public ArrayList<Nikki> getNikkiList() {
        return nikkiList;
    }

    public String getProfileImage(){
        return profileImage;
    }
    public String getNickName(){
        return nickName;
    }
    public int getFriendCount(){
        return friendCount;
    }
}
