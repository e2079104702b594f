/*
 * Asks services/diary/delete_data to delete the diary with the given id, which is sent as a
 * decimal string.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class DeleteNikkiTask extends JSONTask {

	public DeleteNikkiTask(ApiListener listener, int diary_id) {
		super(listener);

		segment("services");
		segment("diary");
		segment("delete_data");

		param("diary_id", String.valueOf(diary_id));
	}

	@Override
	protected void mainProcess() throws Exception {}

	public boolean isSuccess() {
		// A missing success key counts as failure.
		if (!has("success")) return false;
		return getInt("success") != 0;
	}

}
