/*
 * Fetches app settings from services/other/get_setting and exposes three response values through
 * getters that read the data directly, since mainProcess parses nothing.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class GetSettingTask extends JSONTask {
    private static final String GET_SETTING = "get_setting";

    public GetSettingTask(BaseActivity activity) {
        super(activity);

        segment("services");
        segment("other");
        segment(GET_SETTING);
    }

    public int getPushSendTalk() {
        return getInt("push_send_talk");
    }

    /**
     * Reads the push_send_ad key, so the value returned here for news is the response's ad
     * setting.
     */
    public int getPushSendNews() {
        return  getInt("push_send_ad");
    }

    public String getPrivacyPolicyDisplayFlag() {
        return getString("privacy_policy_display_flag");
    }

    @Override
    protected void mainProcess() throws Exception {

    }

}
