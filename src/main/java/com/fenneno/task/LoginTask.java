package com.fenneno.task;

import com.fenneno.activity.BaseActivity;

/**
 * ログイン (services/member/login)。
 * 送信: mail, password。受信 data: {login_error_flag:"0"|"1", member_no, error_message}
 */
public class LoginTask extends JSONTask {

    private String loginErrorFlag = "";
    private String loginMemberNo = "";
    private String loginErrorMessage = "";

    public LoginTask(BaseActivity activity, String mail, String password) {
        super(activity);
        segment("services");
        segment("member");
        segment("login");
        param("mail", mail);
        param("password", password);
    }

    @Override
    protected void mainProcess() throws Exception {
        loginErrorFlag = getString("login_error_flag");
        loginMemberNo = getString("member_no");
        loginErrorMessage = getString("error_message");
    }

    /**
     * "0" でログイン成功
     */
    public String getLoginErrorFlag() {
        return loginErrorFlag;
    }

    public String getLoginMemberNo() {
        return loginMemberNo;
    }

    public String getLoginErrorMessage() {
        return loginErrorMessage;
    }
}
