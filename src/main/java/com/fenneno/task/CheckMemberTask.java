/*
 * Builds the services/member/check path; mainProcess reads nothing, so a caller learns only
 * whether the call succeeded.
 */
package com.fenneno.task;

/**
 * 会員の有効確認 (services/member/check)。
 * このアプリでは addUndefineTask で未定義扱い (通信せず 200)。
 */
public class CheckMemberTask extends JSONTask {

    public CheckMemberTask(ApiListener listener) {
        super(listener);
        segment("services");
        segment("member");
        segment("check");
    }

    @Override
    protected void mainProcess() throws Exception {
    }
}
