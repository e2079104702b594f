package com.fenneno.task;

import com.fenneno.activity.BaseActivity;
import com.fenneno.application.BaseApplication;
import com.fenneno.m.M;

/**
 * ログアウト (services/member/logout)。受信 data: {success_flag:"1"}。
 * 成功時は設定の member_no を消す。
 */
public class LogoutTask extends JSONTask {

    private String successFlag = "";

    public LogoutTask(BaseActivity activity) {
        super(activity);
        segment("services");
        segment("member");
        segment("logout");
    }

    @Override
    protected void mainProcess() throws Exception {
        successFlag = getString("success_flag");
        if (!successFlag.isEmpty() && !"0".equals(successFlag)) {
            BaseApplication app = getBaseApplication();
            if (app != null) {
                app.getSharedPreferences().edit().remove(M.share.MEMBER_NO).commit();
            }
        }
    }

    /**
     * サーバーの success_flag。空でも "0" でもなければログアウト成功 (member_no を消す)
     */
    public String getSuccessFlag() {
        return successFlag;
    }
}
