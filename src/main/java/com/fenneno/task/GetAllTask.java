package com.fenneno.task;

/**
 * アプリ全体の設定取得 (services/app/get_all)。
 * このアプリでは addUndefineTask で未定義扱い (通信せず 200) になり、設定は SplashActivity.onGetAllTask で行う。
 */
public class GetAllTask extends JSONTask {

    public GetAllTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("app");
        segment("get_all");
    }

    @Override
    protected void mainProcess() throws Exception {
    }
}
