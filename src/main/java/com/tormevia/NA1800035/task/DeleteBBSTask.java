/*
 * Asks services/bbs/delete_data to delete the post with the given bbs_id, which is sent as a
 * decimal string.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class DeleteBBSTask extends JSONTask {

	public DeleteBBSTask(ApiListener listener, int bbs_id) {
		super(listener);

		segment("services");
		segment("bbs");
		segment("delete_data");

		param("bbs_id", String.valueOf(bbs_id));
	}

	@Override
	protected void mainProcess() throws Exception {}

	public boolean isSuccess() {
		// A missing success key means failure; any non-zero value means success.
		if (!has("success")) return false;
		return getInt("success") != 0;
	}
}
