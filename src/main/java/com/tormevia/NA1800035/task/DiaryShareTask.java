/*
 * Asks services/diary/share_add to record a share of the given diary id, which is sent as a
 * decimal string.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class DiaryShareTask extends JSONTask {

	public DiaryShareTask(ApiListener listener, int diary_id) {
		super(listener);

		segment("services");
		segment("diary");
		segment("share_add");

		param("diary_id", String.valueOf(diary_id));
	}

	@Override
	protected void mainProcess() throws Exception {}
	
	public boolean isSuccess() {
		// A missing success key counts as failure.
		if (!this.has("success")) return false;
		return this.getInt("success") != 0;
	}
}
