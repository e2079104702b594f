/*
 * Sends a new mail address and its confirmation to services/mypage/set_mail, then exposes an
 * integer error flag and a separate error text for each field from the response.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class SetMailTask extends JSONTask {
    private static final String SET_MAIL = "set_mail";

    public SetMailTask(BaseActivity activity, String mail, String mailConfirm) {
        super(activity);
        segment("services");
        segment("mypage");
        segment(SET_MAIL);

        // Both values are sent as given; this class never compares the address with its
        // confirmation.
        param("new_mail", mail);
        param("new_mail_confirm", mailConfirm);
    }

    public int getErrorFlag() {
        return getInt("error_flag");
    }

    public String getMailErrorText() {
        return getString("error_new_mail");
    }

    public String getMailConfirmErrorText() {
        return getString("error_new_mail_confirm");
    }

    @Override
    protected void mainProcess() throws Exception {}
}
