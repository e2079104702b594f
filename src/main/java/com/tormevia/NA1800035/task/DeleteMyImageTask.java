/*
 * Calls services/mypage/delete_my_image with no parameters and returns the raw success value as an
 * int.
 */
package com.tormevia.NA1800035.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class DeleteMyImageTask extends JSONTask {

    private static final String DELETE_MY_IMAGE = "delete_my_image";

    public DeleteMyImageTask(BaseActivity baseActivity) {
        super(baseActivity);

        this.segment("services");
        this.segment("mypage");
        this.segment(DELETE_MY_IMAGE);

    }

    @Override
    protected void mainProcess() throws Exception {

    }

    /**
     * Unlike the boolean isSuccess of the sibling tasks, this returns a number that the caller
     * must interpret itself.
     */
    public int getSuccessFlag() {
        return getInt("success");
    }

}
