/*
 * Answers a friend request from another member at services/friend/response_request, sending that
 * member's id and is_ok as "1" or "0". isOk returns the answer the caller sent, which is kept on
 * the task. isSuccess reads the server's success value and treats any non-zero as success.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class ResponseFriendRequestTask extends JSONTask {
    private boolean isOk = false;

    public ResponseFriendRequestTask(ApiListener apiListener, int opponentMemberId, boolean isOk) {
        super(apiListener);

        this.isOk = isOk;

        segment("services");
        segment("friend");
        segment("response_request");
        param("oppoment_member_id", String.valueOf(opponentMemberId));
        param("is_ok", isOk ? "1" : "0");
    }

    public boolean isSuccess() {
        return (getInt("success") != 0);
    }

    public boolean isOk() {
        return isOk;
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
