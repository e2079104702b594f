/*
 * Users request a password reissue on this screen by entering a mail address. It checks that the
 * address is non-empty, logs the action to Crashlytics, and sends the address with
 * SendPasswordTask. The send button and the keyboard's Send action run the same check and request.
 * An error flag of 0 shows a one-button dialog, and dismissing it goes back. Any other flag shows
 * the server's message on the form.
 */
package com.tormevia.NA1800035.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.activity.BaseActivity;
import com.fenneno.task.ApiTask;
import com.fenneno.view.OkDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.task.SendPasswordTask;

public class NewPassWordActivity extends BaseActivity{

    /**
     * These views are bound once in onCreate after setContentView, and the listeners rely on that.
     */
    private TextInputLayout mMailLayout;
    private EditText mAddress;
    private ImageView closeButton;
    private View sendbutton;
    private TextView new_pass_error_msg;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_new_pass_word );

        mMailLayout = (TextInputLayout) findViewById(R.id.new_passmailInputLayout);
        mAddress = (EditText) findViewById(R.id.new_passmailInputText);
        closeButton = (ImageView) findViewById(R.id.new_pass_close);
        sendbutton = findViewById(R.id.new_pass_button);
        new_pass_error_msg = (TextView) findViewById(R.id.new_pass_error_msg);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBack();
            }
        });

        //送信
        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //フォームバリデーションチェック

                boolean verificationCheckFlag = true;

                //入力チェック(メールアドレス)
                if (mAddress.getText().length() < 1) {
                    mMailLayout.setError(getString(R.string.common_errormes_essential));
                    verificationCheckFlag = false;
                }


                if (verificationCheckFlag) {
                    // Adds a breadcrumb to the Crashlytics log, so a later crash report shows the
                    // request was sent; the keyboard path logs the same text.
                    Crashlytics.log(getLocalClassName() + " : " + "sendbutton" );
                    setNewPassWord();
                }
            }
        });
        mAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The error is cleared on any typed text; clearing the field does not restore it
                // until the next send attempt.
                if (charSequence.length() > 0) {
                    mMailLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //ソフトキーボードの動作
                switch (actionId) {
                    // Only IME_ACTION_SEND runs the check and request, yet returning true marks
                    // every editor action as handled.
                    case EditorInfo.IME_ACTION_SEND:
                        //フォームバリデーションチェック
                        boolean verificationCheckFlag = true;

                        //入力チェック(メールアドレス)
                        if (mAddress.getText().length() < 1) {
                            mMailLayout.setError(getString(R.string.common_errormes_essential));
                            verificationCheckFlag = false;
                        }
                        if (verificationCheckFlag) {
                            Crashlytics.log(getLocalClassName() + " : " + "sendbutton" );
                            setNewPassWord();
                        }
                }
                return true;
            }
        });

    }
    @Override
    public void onResume(){
        super.onResume();
        if(Checker.isNetworkDisconnected(this)){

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
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onApiResultMain(ApiTask apiTask) {
        if( apiTask instanceof SendPasswordTask) {

            SendPasswordTask task = (SendPasswordTask) apiTask;
            // Here the error flag is an int compared with 0, unlike LoginTask's string flag.
            if (task.getErrorFlag() == 0) {
                OkDialog okDialog = new OkDialog(this)
                        .setTitleVisibility(false)
                        .setContent(getString(R.string.setting_passwordchg_reissue_send_message))
                        .setButton(getString(R.string.setting_passwordchg_reissue_send_ok));
                // Going back in the dismiss listener means any way of closing the dialog also
                // leaves the screen.
                okDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        doBack();
                    }
                });
                okDialog.show();
            } else {

                new_pass_error_msg.setVisibility(View.VISIBLE);
                new_pass_error_msg.setText(task.getPasswordErrorMessage());
            }
        }
    }

    protected void setNewPassWord(){

        // The address is sent exactly as typed, without trimming.
        new SendPasswordTask(this, mAddress.getText().toString()).startTask();
    }
}
