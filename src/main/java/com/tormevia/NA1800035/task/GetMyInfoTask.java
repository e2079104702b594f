/*
 * Requests profile fields from services/mypage/get_my_info and exposes each one through a getter
 * that reads the response directly, so mainProcess parses nothing.
 */
package com.tormevia.NA1800035.task;

import android.support.annotation.CallSuper;

import com.fenneno.activity.BaseActivity;
import com.fenneno.task.JSONTask;

public class GetMyInfoTask extends JSONTask {
    private static final String GET_MY_INFO = "get_my_info";

    public GetMyInfoTask(BaseActivity activity) {
        super(activity);
        segment( "services" );
        segment( "mypage" );
        segment( GET_MY_INFO );
    }

    public String getNickname() {
        return getString( "nick_name" );
    }

    /**
     * Gender comes back as an int, while age is read as a String.
     */
    public int getGender() {
        return getInt( "gender" );
    }

    public String getAge() {
        return getString( "age" );
    }

    public String getComment() {
        return getString( "comment" );
    }

    public String getImage() {
        return getString( "image" );
    }

    /**
     * Returned as the raw string, not turned into a boolean.
     */
    public String getBookmarkActiveFlag() {
        return getString( "bookmark_active_flag" );
    }
    public String getQRCodeURL() {return getString("qr_code_image"); }

    @Override
    @CallSuper
    protected void mainProcess() throws Exception {
    }

}
