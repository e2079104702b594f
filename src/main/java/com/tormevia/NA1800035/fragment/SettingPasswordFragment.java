/*
 * Lets the user change their password through three fields: the current password, the new one and
 * a confirmation. The submit button and the keyboard's Done action on the confirmation field both
 * run the same emptiness check. If it passes, they start SetPasswordTask with the raw text of all
 * three fields. The result comes back asynchronously through onApiResult. There the server's
 * per-field error texts are merged into one message view, or on success a confirmation dialog is
 * shown and the screen is popped. The activity reference cached in onCreate is needed by
 * onCreateView and by the result dialog.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.task.SetPasswordTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;

/**
 * パスワード変更画面
 */
public class SettingPasswordFragment extends OnMainFragment {
    /** アクティビティ */
    private Activity mActivity;

    /** プリファレンス */
    private SharedPreferences mPreferences;

    /** 画面上部のタブバー */
    private LinearLayout function_tabBarLayout;

    /** パスワード */
    private EditText mPassWord;
    /** 新パスワード */
    private EditText mNewPassWord;
    /** 新パスワード(確認用) */
    private EditText mNewPassWord2;
    /** お客様番号 */
    private String mMemberNo;

    /** パスワード入力レイアウト */
    private TextInputLayout mPassLayout;
    /** 新パスワード入力レイアウト */
    private TextInputLayout mNewPassLayout;
    /** 新パスワード(確認用)入力レイアウト */
    private TextInputLayout mNewPassLayout2;

    /** エラーメッセージ表示ビュー */
    private TextView error_msg_View;

    /** エラーフラグ */
    private int error_flag;
    /** エラーメッセージ */
    private String error_msg = "";
    /** ご指定のパスワードエラーメッセージ */
    private String error_password = "";
    /** 新パスワードエラーメッセージ */
    private String error_new_password = "";
    /** 新パスワード(確認用)エラーメッセージ */
    private String error_new_password_confirm = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the tab-bar lookup and Common.stopActionBar in onCreateView and for building
        // the result dialog; the fragment lifecycle runs onCreate before onCreateView, so it is
        // set by then.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_password, container, false);
        mPreferences = getSharedPreferences();
        error_msg_View = (TextView) view.findViewById(R.id.passwordchg_error_msg);
        mPassLayout = (TextInputLayout) view.findViewById(R.id.now_passInputLayout);
        mNewPassLayout = (TextInputLayout) view.findViewById(R.id.new_passInputLayout);
        mNewPassLayout2 = (TextInputLayout) view.findViewById(R.id.new_pass2InputLayout);
        mPassWord = (EditText) view.findViewById(R.id.now_passInputText);
        mNewPassWord = (EditText) view.findViewById(R.id.new_passInputText);
        mNewPassWord2 = (EditText) view.findViewById(R.id.new_pass2InputText);
        // Looked up in the hosting activity's layout rather than in the inflated view, so it
        // resolves only if that activity contains this id.
        function_tabBarLayout = (LinearLayout) mActivity.findViewById(R.id.function_tabBarLayout);

        Common.stopActionBar(mActivity);

        // パスワード変更
        view.findViewById(R.id.passwordchg_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requiredErrorCheck tests only that each field is non-empty, so a confirmation
                // mismatch flagged inline does not stop the request; matching is left to the
                // server's reply.
                if (requiredErrorCheck()) {
                    setPassWord();
                }
            }
        });
        // パスワード再発行
        view.findViewById(R.id.setting_passwordchg_reissue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen for the password reissue flow through the base class's
                // navigation.
                gotoFunction(Function.NEWPASSWORD);
            }
        });

        // パスワード
        mPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Clears the required-field error as soon as the field has a character; emptying
                // it again does not bring the error back until the next submit.
                if (charSequence.length() > 0) {
                    mPassLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // 新パスワード
        mNewPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    mNewPassLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // 新パスワード(確認用)
        mNewPassWord2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Clearing first lets the mismatch check below set the error again within the same
                // callback.
                if (charSequence.length() > 0) {
                    mNewPassLayout2.setError(null);
                }
                // The comparison waits until the confirmation is at least as long as the new
                // password, so no error shows while a prefix is typed; e.g. new "abcd": confirm
                // "ab" is not checked, "abce" sets the mismatch error, "abcd" clears it. Editing
                // the new-password field afterwards does not rerun this.
                if(charSequence.length() >= mNewPassWord.getText().length()) {
                    if (!charSequence.toString().equals(mNewPassWord.getText().toString())) {
                        mNewPassLayout2.setError(getString(R.string.passwords_do_not_match));
                    } else {
                        mNewPassLayout2.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mNewPassWord2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true for every action marks it handled, so the system's default
                // handling for the action does not run, while only Done submits.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (requiredErrorCheck()) {
                        setPassWord();
                    }
                }
                return true;
            }
        });

        return view;
    }

    /**
     * APIから帰ってきたときの処理
     */
    @Override
    public void onApiResult(ApiTask task) {
        // Results from any other task type are ignored here.
        if (task instanceof SetPasswordTask) {
            SetPasswordTask sTask = (SetPasswordTask) task;
            // A flag of 1 means the server rejected the change; any other value takes the success
            // branch.
            error_flag = sTask.getErrorFlag();
            error_password = sTask.getPasswordErrorText();
            error_new_password = sTask.getNewPasswordErrorText();
            error_new_password_confirm = sTask.getNewPasswordConfirmErrorText();

            // エラーがあればビューにセット なければ前画面に戻る
            if (error_flag == 1) {
                // Reset so that text from an earlier failed attempt is not carried over.
                error_msg = "";
                // The message joins the non-empty texts with newlines in the order current, new,
                // confirmation; e.g. only new and confirmation set gives "new\nconfirmation". If
                // the flag is 1 but all three texts are empty, the view is shown with empty text.
                if (!error_password.isEmpty()) {
                    error_msg = error_password;
                }
                if (!error_new_password.isEmpty() && error_msg.isEmpty()) {
                    error_msg = error_new_password;
                }else if(!error_new_password.isEmpty() && !error_msg.isEmpty()){
                    error_msg = error_msg + "\n" + error_new_password;
                }
                if (!error_new_password_confirm.isEmpty() && error_msg.isEmpty()) {
                    error_msg = error_new_password_confirm;
                }else if(!error_new_password_confirm.isEmpty() && !error_msg.isEmpty()){
                    error_msg = error_msg + "\n" + error_new_password_confirm;
                }
                error_msg_View.setVisibility(View.VISIBLE);
                error_msg_View.setText(error_msg);
            } else {
                // On success, the dialog's button pops this fragment off the back stack, returning
                // to the previous screen.
                final CheckMarkDialog dialog = new CheckMarkDialog(mActivity);
                dialog.setText(getString(R.string.setting_passwordchg_ok)).setButton(new CheckMarkDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        Crashlytics.log("SettingMailAddressFragment : CheckMarkDialog(2131689807)");
                        getFragmentManager().popBackStack();
                    }
                }).show();
            }
        }
    }

    /**
     * 必須エラーがないかチェック
     */
    private boolean requiredErrorCheck() {
        // Every field is checked rather than stopping at the first empty one, so all missing
        // fields get their error at once.
        boolean ret = true;
        if (mPassWord.getText().length() < 1) {
            ret = false;
            mPassLayout.setError(getString(R.string.common_errormes_essential));
        }
        if (mNewPassWord.getText().length() < 1) {
            ret = false;
            mNewPassLayout.setError(getString(R.string.common_errormes_essential));
        }
        if (mNewPassWord2.getText().length() < 1) {
            ret = false;
            mNewPassLayout2.setError(getString(R.string.common_errormes_essential));
        }
        return ret;
    }

    /**
     * APIを叩く
     */
    protected void setPassWord() {
        // The request runs asynchronously, and its outcome arrives only through onApiResult.
        new SetPasswordTask(getMainActivity(), mPassWord.getText().toString(), mNewPassWord.getText().toString(), mNewPassWord2.getText().toString()).startTask();
    }
}
