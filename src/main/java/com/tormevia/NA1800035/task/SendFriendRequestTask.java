/*
 * Sends a friend request to another member through services/friend/send_request, passing that
 * member's id as text under oppoment_member_id. isSuccess reads the response's success value and
 * treats any non-zero as success; mainProcess parses nothing.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SendFriendRequestTask extends JSONTask {
    private int opponentMemberId;

    public SendFriendRequestTask(ApiListener apiListener, int opponentMemberId) {
        super(apiListener);

        this.opponentMemberId = opponentMemberId;

        segment("services");
        segment("friend");
        segment("send_request");
        param("oppoment_member_id", String.valueOf(opponentMemberId));
    }

    public boolean isSuccess() {
        return (getInt("success") != 0);
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
