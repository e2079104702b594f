/*
 * Sends a talk room id to services/talk/set_read; no response fields are read here.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetTalkReadTask extends JSONTask {
	public SetTalkReadTask(ApiListener listener, int roomId) {
		super(listener);

		segment("services");
		segment("talk");
		segment("set_read");

		param("room_id", roomId);
	}

	@Override
	protected void mainProcess() throws Exception {}
}
