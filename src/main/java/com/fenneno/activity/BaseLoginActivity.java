/*
 * Login and sign-up screens share this back-button behaviour, generic over the view holder the
 * subclass supplies. A mode field tracks which form is showing, and subclasses switch it with
 * setMode. doBack combines that mode with the login state and the config's isRequiredLoginApp flag
 * to choose between closing, showing the exit dialog, or asking before returning to the login
 * page. onResume hides the close button and swaps the caution text when login is required.
 */
package com.fenneno.activity;

import android.support.annotation.CallSuper;
import android.view.View;

import com.fenneno.m.M;
import com.fenneno.view.YesNoDialog;
import com.fenneno.viewholder.BaseLoginActivityViewHolder;

public abstract class BaseLoginActivity<T extends BaseLoginActivityViewHolder> extends BaseActivity<T>{

    protected enum Mode{LOGIN,SIGNUP}
    /**
     * Starts as LOGIN and only setMode changes it, so a subclass showing its sign-up form must
     * call setMode(SIGNUP) for doBack to warn before discarding the entered data.
     */
    private Mode mode = Mode.LOGIN;

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();

        if(getConfig().isRequiredLoginApp){
            //ログイン必須の場合、閉じるボタンは出さない

            holder.caution_require_signin.setText(M.string.login_caution_required_app);
            holder.login_close.setVisibility(View.INVISIBLE);
        }
    }

    protected abstract void moveToLoginPage();    //ログインページへ
    @Override
    public void doBack() {

        // Back presses are ignored while a progress dialog is showing, so the screen is not closed
        // while a request is still running.
        if( isShowProgressDialog() ){return;}

        if(getConfig().isRequiredLoginApp){
            //ログイン必須の場合

            if(isLogin()){
                finish();
            }else{
                //未ログイン時

                switch( mode ){
                    case LOGIN:

                        // With login required and no user signed in, there is no screen to return
                        // to, so leaving the login form goes through the exit dialog instead of
                        // finish.
                        showExitDialog();
                        break;
                    case SIGNUP:
                        // In SIGNUP mode the user is asked first, and only confirming the warning
                        // calls moveToLoginPage; the screen itself is never finished on this path.
                        showYesNoDialog(getString(M.string.caution_clear_data), new YesNoDialog.OnClickListener() {
                            @Override
                            public void onClick() {

                                moveToLoginPage();
                            }
                        });
                        break;

                }
            }
        }else{
            //ログイン必須でない場合
            if( isLogin() ){
                finish();
            }else{
                //ユーザー未ログイン

                switch( mode ){
                    case LOGIN:
                        // When login is optional, a user who is not signed in can leave the login
                        // form directly.
                        finish();
                        break;
                    case SIGNUP:
                        showYesNoDialog(getString(M.string.caution_clear_data), new YesNoDialog.OnClickListener() {
                            @Override
                            public void onClick() {

                                moveToLoginPage();
                            }
                        });
                        break;
                }
            }
        }
    }
    protected abstract void moveToSignUpPage();
    protected final void setMode(Mode mode) {
        this.mode = mode;
    }
    protected final Mode getMode(){
        return mode;
    }
}
