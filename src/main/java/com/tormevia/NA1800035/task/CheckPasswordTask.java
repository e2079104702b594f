/*
 * Sends a password to services/member/check_password; isSuccess is true only when is_success is
 * exactly 1.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class CheckPasswordTask extends JSONTask {

	public CheckPasswordTask(ApiListener listener, String password) {
		super(listener);
		this.segment("services");
		this.segment("member");
		this.segment("check_password");

		this.param("password", password);
	}

	@Override
	protected void mainProcess() throws Exception {

	}

	public boolean isSuccess() {
		return getInt("is_success") == 1;
	}
}
