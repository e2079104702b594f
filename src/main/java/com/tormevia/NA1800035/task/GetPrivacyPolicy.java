/*
 * Fetches the privacy policy text from the services/other/get_privacy_policy endpoint; mainProcess
 * does nothing, and getPrivacyPolicy reads the privacy_policy string from the response each time
 * it is called.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class GetPrivacyPolicy extends JSONTask {
    private static final String GET_PRIVACY_POLICY = "get_privacy_policy";

    public GetPrivacyPolicy(BaseActivity activity) {
        super(activity);

        segment("services");
        segment("other");
        segment(GET_PRIVACY_POLICY);
    }

    public String getPrivacyPolicy() {
        return getString("privacy_policy");
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
