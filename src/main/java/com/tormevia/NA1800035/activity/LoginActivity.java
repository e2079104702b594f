/*
 * Users sign in on this screen. It checks that mail and password are non-empty and sends them with
 * a LoginTask. On success it stores the member number, sets an OK result carrying the caller's tab
 * type, and then fetches the not-push list with GetNotPushListTask. Both task results arrive in
 * onApiResultMain, which tells them apart by type; the second stores the list in
 * M.constant.notPushSet and calls setDoBack(true). Intent extras decide whether the sign-in
 * caution is shown and whether registration opens immediately.
 */
package com.tormevia.NA1800035.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneno.activity.BaseActivity;
import com.fenneno.enums.Function;
import com.fenneno.m.M;
import com.fenneno.task.ApiTask;
import com.fenneno.task.LoginTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.task.GetNotPushListTask;

public class LoginActivity extends BaseActivity {


    /**
     * Assigned in onCreate right after setContentView; every listener reads its views through it.
     */
    private ViewHolder h;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView( R.layout.activity_login );

        h = new ViewHolder(this);

        // A message set in Common replaces the layout's caution text; when it is null the layout
        // default stays.
        if( Common.login_page_message != null ){
            h.login_caution_message.setText( Common.login_page_message );
        }


        h.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doBack();
            }
        });

        h.login_password_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gotoFunction(Function.NEWPASSWORD);
            }
        });


        //ログインボタン
        h.loginbutton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The previous server error is hidden before validation, so a stale message does
                // not sit beside new field errors.
                h.login_error_msg.setVisibility(View.GONE);
                //FrontendーAPI に問い合わせ

                if (loginRequiredErrorCheck()) {
                    LogIn();

                }


            }
        } );

        //新規会員登録
        h.goto_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToSignUpPage();
            }
        });


        h.mPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field error is cleared as soon as any text is typed; deleting back to empty
                // does not bring it back until the next check.
                if (charSequence.length() > 0) {
                    h.mPassLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        h.mPassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers login, but returning true marks every editor
                // action as handled.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        h.login_error_msg.setVisibility(View.GONE);
                        if ( loginRequiredErrorCheck() ) {

                            LogIn();
                        }
                }
                return true;
            }
        });

        h.mMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    h.mMailLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This key has the same value as M.bundle.LOGIN_HIDE_MESSAGE. "1" hides the caution, any
        // other value shows it, and a missing extra leaves the layout's visibility unchanged.
        String isFromDrawerLoginPage = getIntent().getStringExtra("isFromDrawerLoginPageButton");
        Log.d("isFromDrawerLoginPage",""+isFromDrawerLoginPage);
        if( isFromDrawerLoginPage != null ) {
            if (isFromDrawerLoginPage.equals("1")) {


                h.caution_require_signin.setVisibility(View.GONE);
            } else {


                h.caution_require_signin.setVisibility(View.VISIBLE);
            }
        }

        // Checked last in onCreate, so all listeners are already set when registration opens
        // directly.
        if( getIntent().getBooleanExtra("directSignUp",false )){
            moveToSignUpPage();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A user who is already logged in is sent back on every resume, including the first one
        // after onCreate.
        if (isLogin()) {
            doBack();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onApiResultMain(ApiTask apiTask) {

        if( apiTask instanceof LoginTask ){


            LoginTask task = (LoginTask)apiTask;
            // The error flag is compared as a string; "0" means success, and any other value shows
            // the server's message.
            if (task.getLoginErrorFlag().equals("0")) {

                //必須項目は、ここで、SharedPreferenceへ格納
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.putString(M.share.MEMBER_NO, task.getLoginMemberNo());
                // apply writes to disk asynchronously, but the in-memory preferences see the new
                // member number at once.
                editor.apply();

                Intent callerIntent = getIntent();
                Bundle passBundle = new Bundle();
                // The caller's "tabType" extra is returned under the key "tab_type"; it is null if
                // the caller set none.
                passBundle.putString("tab_type", callerIntent.getStringExtra("tabType"));
                Intent intent = new Intent();
                intent.putExtras(passBundle);

                setResult(RESULT_OK, intent);
                // The screen stays open here, and the next step happens when the not-push list
                // result arrives.
                new GetNotPushListTask(LoginActivity.this).startTask();

            } else {
                h.login_error_msg.setText(task.getLoginErrorMessage());
                h.login_error_msg.setVisibility(View.VISIBLE);
            }
        }else {
            // Every result other than LoginTask is cast to GetNotPushListTask, so only these two
            // task types may report to this screen.
            GetNotPushListTask task = (GetNotPushListTask)apiTask;
            M.constant.notPushSet = task.getNotPushList();
            task.setDoBack(true);
        }
    }

    /**
     * ログイン認証処理
     */
    protected void LogIn(){

        // Both fields are sent exactly as typed, without trimming.
        new LoginTask(this, h.mMailAddress.getText().toString(), h.mPassWord.getText().toString()).startTask();
    }

    /**
     * 必須項目がすべて入力されているかどうかをチェックします。
     *
     * @return 許可ならばtrueを返します。
     */
    private boolean loginRequiredErrorCheck() {
        // Both fields are checked even when the first one fails, so both errors can show at once.
        boolean practical = true;
        if (h.mMailAddress.getText().length() < 1) {
            h.mMailLayout.setError(getString(R.string.common_errormes_essential));
            practical = false;
        }
        if (h.mPassWord.getText().length() < 1) {
            h.mPassLayout.setError(getString(R.string.common_errormes_essential));
            practical = false;
        }

        return practical;
    }

    protected void moveToSignUpPage() {

        gotoFunction(Function.REGISTER);
    }



    /**
     * Looks up every view once in its constructor, so it must be built after setContentView.
     */
    private static class ViewHolder{


        public ImageView closeButton;
        public View loginbutton;
        public ImageView signupHere;
        public TextView login_error_msg;
        public TextView login_password_reminder;
        public TextInputLayout mPassLayout;
        public TextInputLayout mMailLayout;
        public EditText mPassWord;
        public EditText mMailAddress;
        public TextView caution_require_signin;
        public TextView login_caution_message;
        public View goto_register;

        ViewHolder(Activity a){

            closeButton = (ImageView) a.findViewById(R.id.login_close);
            loginbutton = a.findViewById(R.id.log_in_button);
            signupHere = (ImageView) a.findViewById(R.id.sign_up_here);

            login_error_msg = (TextView) a.findViewById(R.id.login_error_msg);
            login_password_reminder = (TextView) a.findViewById(R.id.login_password_reminder);

            mPassLayout = (TextInputLayout) a.findViewById(R.id.passInputLayout);
            mMailLayout = (TextInputLayout) a.findViewById(R.id.mailInputLayout);

            mPassWord = (EditText) a.findViewById(R.id.passInputText);
            mMailAddress = (EditText) a.findViewById(R.id.mailInputText);

            caution_require_signin = (TextView) a.findViewById(R.id.caution_require_signin);
            login_caution_message = (TextView) a.findViewById(R.id.login_caution_message);
            goto_register = a.findViewById(R.id.goto_register);
        }
    }
}
