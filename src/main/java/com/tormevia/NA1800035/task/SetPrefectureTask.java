/*
 * Sends a prefecture code to services/mypage/set_prefecture and reads a success flag, an error
 * message and the prefecture from the response.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class SetPrefectureTask extends JSONTask {

	public SetPrefectureTask(ApiListener listener, int prefecture) {
		super(listener);
		segment("services");
		segment("mypage");
		segment("set_prefecture");

		param("prefecture", prefecture);
	}

	@Override
	protected void mainProcess() throws Exception {}

	public boolean isSuccess() {
		return getInt("success_flag") != 0;
	}

	public String getPrefectureErrorMessage() {
		return getString("error_message");
	}

	/**
	 * Reads the prefecture from the response, not the constructor argument, which is not kept.
	 */
	public int getPrefecture() {
		return getInt("prefecture");
	}
}
