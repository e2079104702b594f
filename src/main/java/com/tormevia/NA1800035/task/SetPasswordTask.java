/*
 * Changes the password through services/mypage/set_password. It sends the current password plus
 * the new one and its confirmation, then reads an integer error flag and a separate error text for
 * each of the three fields.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class SetPasswordTask extends JSONTask {
    private static final String SET_PASSWORD = "set_password";

    public SetPasswordTask(BaseActivity activity, String currentPassword, String newPassword, String newConfirmPassword) {
        super(activity);
        segment("services");
        segment("mypage");
        segment(SET_PASSWORD);

        // All three values are sent as given; this class never compares the new password with its
        // confirmation.
        param("password", currentPassword);
        param("new_password", newPassword);
        param("new_password_confirm", newConfirmPassword);
    }

    public int getErrorFlag() {
        return getInt("error_flag");
    }

    public String getPasswordErrorText() {
        return getString("error_password");
    }

    public String getNewPasswordErrorText() {
        return getString("error_new_password");
    }

    public String getNewPasswordConfirmErrorText() {
        return getString("error_new_password_confirm");
    }

    @Override
    protected void mainProcess() throws Exception {}
}
