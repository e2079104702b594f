package com.fenneno.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenneno.m.M;

/**
 * Views of a login activity that BaseLoginActivity changes when the app requires login.
 */
public class BaseLoginActivityViewHolder {

    /** caution text over the login form (ids "caution_require_signin") */
    public TextView caution_require_signin;
    /** close button of the login screen (id "login_close") */
    public View login_close;

    public BaseLoginActivityViewHolder(Activity activity) {
        caution_require_signin = (TextView) activity.findViewById(M.id.caution_require_signin);
        login_close = activity.findViewById(M.id.login_close);
    }
}
