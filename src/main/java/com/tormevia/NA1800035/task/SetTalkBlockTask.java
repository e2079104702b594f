/*
 * Sends room and member ids as strings to services/talk/set_blocked and keeps the member id
 * locally for getBlockMemberId. isBlocked reads is_blocked and treats any non-zero value as
 * blocked.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetTalkBlockTask extends JSONTask {
	private int blockMemberId;
	public SetTalkBlockTask(ApiListener listener, int roomId, int blockMemberId) {
		super(listener);
		this.blockMemberId = blockMemberId;

		segment("services");
		segment("talk");
		segment("set_blocked");

		param("room_id", String.valueOf(roomId));
		param("opponent_member_id", String.valueOf(blockMemberId));
	}

	public boolean isBlocked() {
		return getInt("is_blocked")!=0;
	}

	public int getBlockMemberId() {
		return blockMemberId;
	}

	@Override
	protected void mainProcess() throws Exception {}
}
