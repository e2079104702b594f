/*
 * Sends a member id as a decimal string to services/friend/delete; isSuccess treats any non-zero
 * success value as done.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class DeleteFriendTask extends JSONTask {

	private boolean isOk;

	public DeleteFriendTask(ApiListener listener, int opponentMemberId) {
		super(listener);

		segment("services");
		segment("friend");
		segment("delete");

		param("oppoment_member_id", String.valueOf(opponentMemberId));
	}

	@Override
	protected void mainProcess() throws Exception {

	}

	public boolean isSuccess(){
		return getInt("success") != 0;
	}

}
