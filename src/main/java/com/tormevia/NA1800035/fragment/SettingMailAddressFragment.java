/*
 * Changes the member's mail address. When the transition completes, GetMailTask fetches the
 * current address and shows it. The user types an address into the first field and repeats it in
 * the second, which is checked live against the first. A local non-empty check comes before
 * SetMailTask is sent, either from the button or from the Done key. The SetMailTask result either
 * fills the error text with the server's messages or shows a confirmation dialog whose button pops
 * this fragment off the back stack.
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
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.task.GetMailTask;
import com.tormevia.NA1800035.task.SetMailTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;

/*
 * 会員情報編集　メール変更
 */
public class SettingMailAddressFragment extends OnMainFragment {

    private TextInputLayout mMailLayout;
    private TextInputLayout mNewMailLayout;
    private EditText mMailAddress;
    private EditText mNewMailAddress;
    /**
     * Set from SetMailTask. The value 1 means the server returned errors to show.
     */
    private int error_flag;
    private String error_msg = "";
    private String error_mailword = "";
    private String error_new_mailword = "";
    private TextView error_msg_View;
    private String mMemberNo;
    private SharedPreferences mPreferences;
    private TextView myMail;
    private String mail_address;

    private Activity mActivity;

    public SettingMailAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_mail_address, container, false);
        mPreferences = getSharedPreferences();
        mMailLayout = (TextInputLayout) view.findViewById(R.id.setting_mailInputLayout);
        mNewMailLayout = (TextInputLayout) view.findViewById(R.id.setting_newmailInputLayout);
        mMailAddress = (EditText) view.findViewById(R.id.setting_mailInputText);
        mNewMailAddress = (EditText) view.findViewById(R.id.setting_newmailInputText);

        myMail = (TextView) view.findViewById(R.id.setting_mailchg_current);
        error_msg_View = (TextView) view.findViewById(R.id.mailchg_error_msg);

        // 変更ボタンのクリック
        view.findViewById(R.id.setting_mailchg_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("SettingMailAddressFragment : setting_mailchg_button");
                //必須エラーチェック
                if (requiredErrorCheck()) {
                    setMail();
                }
            }
        });

        //----------------------------------------
        // エラー処理
        //----------------------------------------
        // 入力する度にエラー表示をクリアする
        // 　メールアドレス
        mMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 処理なし
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 入力を検知したらエラー文言を消す
                if (s.length() > 0) {
                    mMailLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 処理なし
            }
        });

        // 　新しいメールアドレス
        mNewMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 処理なし
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 入力を検知したらエラー文言を消す
                if (s.length() > 0) {
                    mNewMailLayout.setError(null);
                }
                // 一致しているかを判断
                if (s.length() >= mMailAddress.getText().length()) {
                    if (!s.toString().equals(mMailAddress.getText().toString())) {
                        mNewMailLayout.setError(getString(R.string.mailaddres_do_not_match));
                    } else {
                        mNewMailLayout.setError(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 処理なし
            }
        });

        // Done キー
        mNewMailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                switch (actionId) {
                    // The Done key runs the same check and submit as the change button.
                    case EditorInfo.IME_ACTION_DONE:
                        if (requiredErrorCheck()) {
                            setMail();
                        }
                        return true;
                    default:
                        break;
                }

                // Every editor action is reported as handled, so actions other than Done are
                // consumed and do nothing.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onFragmentTranstionComplete() {
        // With no network, the current address is not fetched and its text view keeps the layout's
        // value.
        if (Checker.isNetworkDisconnected(mActivity)) {
            return;
        }
        getMyMailAddress();
    }

    /**
     * 必須エラーチェック
     *
     * @return true:エラー無し false:エラー有り
     */
    private boolean requiredErrorCheck() {
        // Both fields are checked even when the first one fails, so both errors can show at once.
        boolean result = true;

        if (mMailAddress.getText().length() < 1) {
            mMailLayout.setError(getString(R.string.common_errormes_essential));
            result = false;
        }
        if (mNewMailAddress.getText().length() < 1) {
            mNewMailLayout.setError(getString(R.string.common_errormes_essential));
            result = false;
        }
        return result;
    }

    @Override
    public void onApiResult(ApiTask task) {
        if (task instanceof SetMailTask) {
            SetMailTask _task = ((SetMailTask) task);
            error_flag = _task.getErrorFlag();
            error_mailword = _task.getMailErrorText();
            error_new_mailword = _task.getMailConfirmErrorText();

            // The mail error comes first, and the confirmation error is added after a newline. For
            // example, "A" and "B" give "A\nB", while only "B" gives "B". If both are empty, the
            // view is shown with empty text.
            if (error_flag == 1) {
                error_msg = "";
                if (!error_mailword.isEmpty()) {
                    error_msg = error_mailword;
                }
                if (!error_new_mailword.isEmpty() && error_msg.isEmpty()) {
                    error_msg = error_new_mailword;
                } else if (!error_new_mailword.isEmpty() && !error_msg.isEmpty()) {
                    error_msg = error_msg + "\n" + error_new_mailword;
                }

                error_msg_View.setVisibility(View.VISIBLE);
                error_msg_View.setText(error_msg);
            } else {

                // Success shows a check-mark dialog whose button pops this fragment off the back
                // stack. The error view is left as it was.
                new CheckMarkDialog(mActivity)
                        .setText(getString(R.string.setting_passwordchg_ok))

                        .setButton(new CheckMarkDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                Crashlytics.log("SettingMailAddressFragment : CheckMarkDialog(2131689807)");
                                getFragmentManager().popBackStack();
                            }
                        })
                        .show();
            }
        } else if (task instanceof GetMailTask) {
            GetMailTask _task = ((GetMailTask) task);
            // The server's current address is shown as returned.
            mail_address = _task.getMail();
            myMail.setText(mail_address);
        }
    }

    protected void setMail() {
        // Both fields are sent exactly as typed, with no trimming.
        new SetMailTask(getMainActivity(), mMailAddress.getText().toString(), mNewMailAddress.getText().toString()).startTask();
    }

    protected void getMyMailAddress() {
        new GetMailTask(getMainActivity()).startTask();
    }
}
