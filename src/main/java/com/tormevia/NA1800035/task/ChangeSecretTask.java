/*
 * Sends another member's id and a secret type to services/friend/change_secret, then reads back
 * whether the call worked and the resulting secret state.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.task.ApiListener;
import com.fenneno.task.JSONTask;

public class ChangeSecretTask extends JSONTask {

    public ChangeSecretTask(ApiListener listener, int other_member_id, int secret_type) {
        super(listener);

        segment("services");
        segment("friend");
        segment("change_secret");

        param("other_member_id", other_member_id);
        param("secret_type", secret_type);
    }

    @Override
    protected void mainProcess() throws Exception {

    }

    /**
     * Only exactly 1 counts as success here, whereas isSecret accepts any non-zero value.
     */
    public boolean isSuccess() {
        return getInt("is_success") == 1;
    }

    public boolean isSecret() {
        return getInt("is_secret") != 0;
    }

}
