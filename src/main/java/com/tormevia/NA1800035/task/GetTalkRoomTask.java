/*
 * Loads one talk room's messages from services/talk/get_room. The Builder always sends room_id,
 * opponent_member_id and scroll, adds secret_type only when it is non-zero, and copies scroll onto
 * the task. mainProcess turns the talk array into Talk objects with Gson and then starts a
 * GetNotificationTask. The remaining getters read room details directly from the response data.
 */
package com.tormevia.NA1800035.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenneno.task.ApiListener;
import com.fenneno.task.GetNotificationTask;
import com.fenneno.task.JSONTask;
import com.tormevia.NA1800035.model.Talk;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetTalkRoomTask extends JSONTask {
    private ArrayList<Talk> talkList;
    /**
     * Holds the scroll value the request was built with, not a response value, so the listener can
     * read back what was asked for.
     */
    private int scroll;

    public static class Builder {
        /**
         * roomId and opponentMemberId are both sent by build even when left at their 0 default.
         */
        private int roomId = 0;
        private int opponentMemberId;
        private ApiListener listener;
        private int scroll = 0;
        private int secret_type = 0;

        public Builder(ApiListener apiListener) {
            this.listener = apiListener;
        }

        public GetTalkRoomTask.Builder setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        public GetTalkRoomTask.Builder setOpponentMemberId(int opponentMemberId) {
            this.opponentMemberId = opponentMemberId;
            return this;
        }

        public GetTalkRoomTask.Builder setScroll(int scroll) {
            this.scroll = scroll;
            return this;
        }

        public GetTalkRoomTask.Builder setSecretType(int secret_type) {
            this.secret_type = secret_type;
            return this;
        }

        public GetTalkRoomTask build() {
            GetTalkRoomTask task = new GetTalkRoomTask(this.listener);

            task.segment("services");
            task.segment("talk");
            task.segment("get_room");
            task.param("room_id", String.valueOf(this.roomId));
            task.param("opponent_member_id", String.valueOf(this.opponentMemberId));
            task.param("scroll", String.valueOf(this.scroll));
            if(this.secret_type != 0) {
                task.param("secret_type", this.secret_type);
            }

            // Set on the task itself because nothing in the response is read for it.
            task.scroll = this.scroll;

            return task;
        }
    }

    private GetTalkRoomTask(ApiListener apiListener) {
        super(apiListener);
    }

    @Override
    protected void mainProcess() throws Exception {
        Gson gson = new Gson();

        Type listType = new TypeToken<ArrayList<Talk>>() {
        }.getType();

        // The notification task starts only after the talk list has been parsed; if talk is
        // missing, getJSONArray throws first and no notification task is started.
        talkList = gson.fromJson(
                this.getDataObject().getJSONArray("talk").toString(),
                listType);

        (new GetNotificationTask(getBaseApplication())).startTask();
    }

    public int getRoomId() {
        // The room id comes from the response key id, not room_id.
        return this.getInt("id");
    }

    public String getRoomCode() {
        return this.getString("room_code");
    }

    public String getMyImage() {
        return this.getString("my_image");
    }

    public String getOpponentImage() {
        return this.getString("opponent_image");
    }

    public String getOpponentNickName() {
        return this.getString("opponent_nick_name");
    }

    public boolean isBlocked() {
        // Any non-zero is_blocked or is_push_send value reads as true.
        return this.getInt("is_blocked") != 0;
    }

    public boolean isPushSend() { return this.getInt("is_push_send") != 0; }

    public ArrayList<Talk> getTalkList() {
        return talkList;
    }

    public int getScroll() { return scroll; }

    public int getFriendType() {
        return getInt("friend_type");
    }
}
