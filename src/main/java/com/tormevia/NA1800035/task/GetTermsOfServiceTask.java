/*
 * Fetches the terms of service text from services/other/get_terms_of_service; mainProcess parses
 * nothing, and getTermsOfService reads the terms_of_service string from the response on each call.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class GetTermsOfServiceTask extends JSONTask {
    private static final String GET_TERMS_OF_SERVICE = "get_terms_of_service";

    public GetTermsOfServiceTask(BaseActivity activity) {
        super(activity);

        segment("services");
        segment("other");
        segment(GET_TERMS_OF_SERVICE);
    }

    public String getTermsOfService() {
        return getString("terms_of_service");
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
