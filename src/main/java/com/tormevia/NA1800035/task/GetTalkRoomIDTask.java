/*
 * Looks up the talk room shared with another member at services/talk/get_room_id. The Builder
 * identifies that member by a scanned code string, by member id, or both. The getters read whether
 * the room exists and the opponent's details straight from the response, since mainProcess parses
 * nothing.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class GetTalkRoomIDTask extends JSONTask {

    public static class Builder {
        private ApiListener listener;
        private int memberID;
        private String qrString;

        public Builder(ApiListener apiListener) {
            this.listener = apiListener;
        }

        public Builder setQrString(String qrString) {
            this.qrString = qrString;
            return this;
        }

        public Builder setMemberID(int memberID) {
            this.memberID = memberID;
            return this;
        }

        public GetTalkRoomIDTask build() {
            GetTalkRoomIDTask task = new GetTalkRoomIDTask(listener);

            task.segment("services");
            task.segment("talk");
            task.segment("get_room_id");

            // A null or empty code sends no opponent_member_no, and a memberID of 0 sends no
            // opponent_member_id. A Builder with neither set sends only the path.
            if(this.qrString != null && !this.qrString.isEmpty()) {
                task.param("opponent_member_no", this.qrString);
            }

            if(memberID != 0) {
                task.param("opponent_member_id", String.valueOf(this.memberID));
            }

            return task;
        }
    }

    private GetTalkRoomIDTask(ApiListener listener) {
        super(listener);
    }

    public boolean isExist() {
        // Any non-zero is_exist counts as existing.
        return getInt("is_exist") != 0;
    }

    public int getRoomId() {
        return getInt("room_id");
    }

    public int getTalkMemberID() {
        return getInt("opponent_member_id");
    }

    public String getTalkMemberNo() {
        return getString("opponent_member_no");
    }

    public String getTalkMemberName() {
        return getString("opponent_name");
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
