/*
 * Sends the search flag as 1 or 0 to services/friend/set_enable_search and keeps the requested
 * value locally; isSuccess reads is_success, and only exactly 1 counts as true.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetEnableSearchTask extends JSONTask{
	private boolean isEnable;
	public SetEnableSearchTask(ApiListener listener, boolean isEnable) {
		super(listener);
		segment("services");
		segment("friend");
		segment("set_enable_search");
		param("is_enable", isEnable?1:0);
		this.isEnable = isEnable;
	}

	public boolean isSuccess() {
		return getInt("is_success")==1;
	}

	public boolean isEnable() {
		return isEnable;
	}

	@Override
	protected void mainProcess() throws Exception {}
}
