/*
 * Sends a room id and member id as ints to services/talk/set_push_send and keeps the member id
 * locally. isPushSend reads is_push_send, and any non-zero value means true.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetTalkNoPushTask extends JSONTask {
	private int noPushMemberId;
	public SetTalkNoPushTask(ApiListener listener, int roomId, int noPushMemberId) {
		super(listener);
		this.noPushMemberId = noPushMemberId;

		segment("services");
		segment("talk");
		segment("set_push_send");

		param("room_id", roomId);
		param("opponent_member_id", noPushMemberId);
	}

	public boolean isPushSend() {
		return getInt("is_push_send")!=0;
	}

	public int getNoPushMemberId() {
		return noPushMemberId;
	}

	@Override
	protected void mainProcess() throws Exception {}
}
