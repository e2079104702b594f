/*
 * Sends two push-setting integers, converted to decimal strings, to services/other/set_setting; no
 * response fields are read here.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class SetSettingTask extends JSONTask {

	public SetSettingTask(BaseActivity activity, int pushSendTalk, int pushSendAd) {
		super(activity);
		segment("services");
		segment("other");
		segment("set_setting");

		param("push_send_talk", ""+pushSendTalk);
		param("push_send_ad", ""+pushSendAd);
	}

	@Override
	protected void mainProcess() throws Exception {}
}
