/*
 * Calls services/member/send_password with the given mail address as the mail parameter.
 * mainProcess parses nothing, so the caller checks getErrorFlag and getPasswordErrorMessage, which
 * read error_flag and error_message from the response.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class SendPasswordTask extends JSONTask {
    private static final String SEND_PASSWORD = "send_password";

    public SendPasswordTask(BaseActivity activity, String mail) {
        super(activity);

        segment("services");
        segment("member");
        segment(SEND_PASSWORD);
        param("mail", mail);
    }

    public int getErrorFlag() {
        return getInt("error_flag");
    }

    public String getPasswordErrorMessage() {
        return getString("error_message");
    }

    @Override
    protected void mainProcess() throws Exception {

    }
}
