package com.fenneno.task;

/**
 * バージョン確認 (services/inspection/check)。
 * このアプリでは addUndefineTask で未定義扱い (通信せず 200)。
 */
public class UpdateCheckTask extends JSONTask {

    public UpdateCheckTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("inspection");
        segment("check");
    }

    @Override
    protected void mainProcess() throws Exception {
    }
}
