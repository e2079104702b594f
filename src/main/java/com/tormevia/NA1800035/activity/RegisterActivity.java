/*
 * Collects a mail address, the password twice, a nickname and a prefecture for a new member
 * account, checks them on the device, and sends them with CreateMemberTask once the user confirms
 * the mail address in a dialog. onCreate binds every view into one ViewHolder and wires the
 * listeners. Each onResume reloads the prefecture list unless the network is down. onApiResultMain
 * sends both task results back to the same holder. On success the returned member number goes into
 * shared preferences and a check-mark dialog leads back through doBack; on failure the server's
 * per-field messages appear on the matching input layouts.
 */
package com.tormevia.NA1800035.activity;

import android.app.Activity;
import android.content.SharedPreferences;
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

import com.fenneno.activity.BaseActivity;
import com.fenneno.enums.Function;
import com.fenneno.task.ApiTask;
import com.fenneno.view.MisepuriSpinnerView;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.task.CreateMemberTask;
import com.tormevia.NA1800035.task.GetPrefectureTask;
import com.tormevia.NA1800035.view.CheckMarkDialog;

public class RegisterActivity extends BaseActivity{

    /**
     * Looks up each view once, so it must be built after setContentView; before that, findViewById
     * has no layout to search.
     */
    private static class ViewHolder{
        public final TextInputLayout mailLayout;
        public final TextInputLayout pwLayout1;
        public final TextInputLayout pwLayout2;
        public final TextInputLayout nicknameLayout;
        public final EditText mSiginUpMailAddress;
        public final EditText mSiginUpPassWord;
        public final EditText mSiginUpPassWord2;
        public final EditText mNickName;
        public final TextView signUpErrorMsg;
        public final View signUpbutton;
        public final ImageView closeButton;
        public final MisepuriSpinnerView prefecture;
        public final View gotoLogin;

        public ViewHolder(Activity activity){
            mailLayout = (TextInputLayout)activity.findViewById(R.id.sign_up_mailInputLayout);
            pwLayout1 = (TextInputLayout)activity.findViewById(R.id.sign_up_passInputLayout);
            pwLayout2 = (TextInputLayout)activity.findViewById(R.id.sign_up_pass2InputLayout);
            nicknameLayout = (TextInputLayout)activity.findViewById(R.id.nicknameInputLayout);
            mSiginUpMailAddress = (EditText) activity.findViewById(R.id.sign_up_mailInputText);
            mSiginUpPassWord = (EditText) activity.findViewById(R.id.sign_up_passInputText);
            mSiginUpPassWord2 = (EditText) activity.findViewById(R.id.sign_up_pass2InputText);
            mNickName = (EditText) activity.findViewById(R.id.nicknameInputText);
            signUpErrorMsg = (TextView) activity.findViewById(R.id.sign_up_error_message);
            signUpbutton = activity.findViewById(R.id.sign_up_button);
            closeButton = (ImageView)activity.findViewById(R.id.login_close);
            prefecture = (MisepuriSpinnerView)activity.findViewById(R.id.prefecture);
            gotoLogin = activity.findViewById(R.id.goto_login);
        }
    }

    /**
     * Set in onCreate and read by every listener and callback below, which all assume it is
     * already set.
     */
    private ViewHolder holder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Built before any listener is attached, because the listeners read it the moment they
        // fire.
        holder = new ViewHolder(this);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        holder.signUpbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUp();
            }
        });

        // Each watcher clears its field's error only when the field is non-empty, so an error from
        // requiredErrorCheck or the server stays until the user types into that field.
        holder.mSiginUpMailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,int count) {
                if (charSequence.length() > 0) holder.mailLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });
        holder.mSiginUpPassWord.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void afterTextChanged(Editable text) {}
            public void onTextChanged(CharSequence charSequence, int start,int before, int count) {
                if (charSequence.length() > 0) holder.pwLayout1.setError(null);
            }
        });
        holder.mSiginUpPassWord2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void afterTextChanged(Editable text) {}
            public void onTextChanged(CharSequence charSequence, int start,int before, int count) {
                if (charSequence.length() > 0) holder.pwLayout2.setError(null);

                // The match check waits until the confirmation is at least as long as the first
                // password, so a partly typed confirmation shows no mismatch. Example: with a
                // first password of abcd, typing abc shows nothing, abce shows the mismatch, and
                // abcd clears it. Editing only the first field does not run this check again.
                if (charSequence.length() >= holder.mSiginUpPassWord.getText().length()) {
                    if (!charSequence.toString().equals(holder.mSiginUpPassWord.getText().toString())){
                        holder.pwLayout2.setError(getString(R.string.passwords_do_not_match));
                    }else {
                        holder.pwLayout2.setError(null);
                    }
                }
            }
        });
        holder.mNickName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void afterTextChanged(Editable text) {}
            public void onTextChanged(CharSequence charSequence, int start,int before, int count) {
                if (charSequence.length() > 0) holder.nicknameLayout.setError(null);
            }
        });
        // The Done key on the nickname field submits the form like the sign-up button. Returning
        // true reports every editor action as handled, including those the switch ignores.
        holder.mNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        SignUp();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // finish() closes the form after the login function is requested, so this screen is not
        // left behind it.
        holder.gotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFunction(Function.TORMEVIA_LOGIN);
                finish();
            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();

        // With no network the list is not requested, and the spinner keeps whatever items it
        // already has.
        if(Checker.isNetworkDisconnected(this))return;
        // Runs on every resume, so coming back to the screen reloads the list and selects the
        // task's prefecture again, replacing the user's choice.
        new GetPrefectureTask(this).startTask();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
    public void onStart() {
		super.onStart();
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onApiResultMain(ApiTask task) {
        super.onApiResultMain(task);

        if(task instanceof CreateMemberTask){
            onCreateMemberTask((CreateMemberTask)task);
        }else if(task instanceof GetPrefectureTask){
            // Spinner keys are prefecture IDs held as strings, so the ID goes through
            // String.valueOf here and is parsed back with Integer.valueOf in SignUp.
            GetPrefectureTask getPrefectureTask = (GetPrefectureTask)task;
            holder.prefecture.setItems(getPrefectureTask.getPrefectureList());
            holder.prefecture.selectKey(String.valueOf(getPrefectureTask.getPrefectureID()));
        }
    }


    public void onCreateMemberTask(CreateMemberTask task){
        // Only the string "0" counts as success; any other flag value takes the error branch.
        if(task.getErrorFlag().equals("0")) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the member number can be read before the dialog shows.
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString("member_no",task.getResultMemberNo());
            editor.apply();

            //ダイアログ表示
            new CheckMarkDialog(this)
                    .setText(getString(R.string.login_register))
                    .setButton(new CheckMarkDialog.OnClickListener(){
                        @Override
                        public void onClick() {
                            doBack();
                        }
                    })
                    .show();
        }else{
            //エラー表記
            if(task.getMailErrorFlag().equals("1")){
                holder.mailLayout.setError(task.getMailError());
            }
            if(task.getPasswordErrorFlag().equals("1")){
                holder.pwLayout1.setError(task.getPasswordError());
            }

            if(task.getNicknameErrorFlag().equals("1")){
                holder.nicknameLayout.setError(task.getNicknameError());
            }

            // The general banner and the dialog appear on every failure, even when no field flag
            // is set.
            holder.signUpErrorMsg.setVisibility(View.VISIBLE);
            holder.signUpErrorMsg.setText(R.string.common_errormes);

            new OkDialog(this)
                    .setTitleVisibility(false)
                    .setContent(getString(R.string.signup_failed))
                    .setButton("OK")
                    .show();
        }
    }


    /*
    * 必須項目チェック
    * */
    private boolean requiredErrorCheck() {
        // All four fields are checked even after one fails, so every empty field shows its error
        // at once. Example: an empty mail and an empty nickname set both layouts' errors and
        // return false. Only length is checked, so a single space counts as filled.
        boolean retVal = true;

        if(holder.mSiginUpMailAddress.getText().length() < 1) {
            holder.mailLayout.setError(getString(R.string.common_errormes_essential));
            retVal = false;
        }

        if(holder.mSiginUpPassWord.getText().length() < 1) {
            holder.pwLayout1.setError(getString(R.string.common_errormes_essential));
            retVal = false;
        }

        if(holder.mSiginUpPassWord2.getText().length() < 1) {
            holder.pwLayout2.setError(getString(R.string.common_errormes_essential));
            retVal = false;
        }

        if(holder.mNickName.getText().length() < 1) {
            holder.nicknameLayout.setError(getString(R.string.common_errormes_essential));
            retVal = false;
        }

        return retVal;
    }


    private void SignUp() {
        // Hidden first so that a banner from an earlier attempt does not stay when this attempt
        // passes.
        holder.signUpErrorMsg.setVisibility(View.INVISIBLE);

        // Only empty fields stop this step. The confirmation is sent alongside the password
        // through setPasswordConfirm.
        if(!requiredErrorCheck()) {
            holder.signUpErrorMsg.setVisibility(View.VISIBLE);
            holder.signUpErrorMsg.setText(R.string.login_not_input);
            return;
        }

        // Nothing is sent until OK is tapped. The modify button is given no listener.
        new YesNoDialog(RegisterActivity.this)
            .setTitleVisibility(false)
            .setContent(getString(R.string.login_register_message) + "\n" + holder.mSiginUpMailAddress.getText())
            .setNegativeButton(getString(R.string.common_modify), null)
            .setPositiveButton("OK", new YesNoDialog.OnClickListener(){
                @Override
                public void onClick() {
                    // Field values are read when OK is tapped, not when the dialog opened.
                    // With no prefecture list loaded nothing is selected, and 0 (none) is sent.
                    new CreateMemberTask.Builder(getBaseActivity())
                            .setMail(holder.mSiginUpMailAddress.getText().toString())
                            .setPassword(holder.mSiginUpPassWord.getText().toString())
                            .setPasswordConfirm(holder.mSiginUpPassWord2.getText().toString())
                            .setNickname(holder.mNickName.getText().toString())
                            .setPrefecture(holder.prefecture.getSelectedKey() == null ? 0 : Integer.valueOf(holder.prefecture.getSelectedKey()))
                            .build()
                            .startTask();
                }
            })
            .show();
    }
}
