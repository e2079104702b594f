/*
 * Requests services/mypage/get_mail and exposes the mail field of the response through getMail;
 * mainProcess parses nothing.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class GetMailTask extends JSONTask {
    private static final String GET_MAIL = "get_mail";

    public GetMailTask(BaseActivity activity) {
        super(activity);
        segment( "services" );
        segment( "mypage" );
        segment( GET_MAIL );
    }

    public String getMail() {
        return getString( "mail" );
    }

    /**
     * Left empty because getMail reads its field on demand.
     */
    @Override
    protected void mainProcess() throws Exception {
    }
}
