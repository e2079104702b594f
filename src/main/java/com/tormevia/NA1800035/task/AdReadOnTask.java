/*
 * Sends the ad id as a decimal string to the services/ad/read_on path, then in mainProcess starts
 * a GetNotificationTask for the base application.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.GetNotificationTask;
import com.fenneno.task.JSONTask;

public class AdReadOnTask extends JSONTask {

	public AdReadOnTask(ApiListener listener, int ad_id) {
		super(listener);

		segment("services");
		segment("ad");
		segment("read_on");

		param("ad_id", String.valueOf(ad_id));
	}

	@Override
	protected void mainProcess() throws Exception {
		//お知らせ欄を更新
		new GetNotificationTask(getBaseApplication()).startTask();
	}

	/**
	 * Any non-zero success_flag counts as success.
	 */
	public boolean isSuccess() {
		return getInt("success_flag") != 0;
	}

}
