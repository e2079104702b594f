package com.tormevia.NA1800035.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenneno.view.OkDialog;
import com.tormevia.NA1800035.R;

/**
 * 通信状態のチェック
 */
public class Checker {

    private Checker() {
    }

    /**
     * Returns true when there is no network connection (the callers then skip loading), and false
     * when online. When offline and the context is an Activity, the network error dialog is shown
     * as well.
     */
    public static boolean isNetworkDisconnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return false;
        }
        if (context instanceof Activity) {
            netWorkErrorDialog((Activity) context);
        }
        return true;
    }

    /**
     * 通信エラーダイアログを表示する
     */
    public static void netWorkErrorDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new OkDialog(activity)
                .setTitleVisibility(false)
                .setContent(activity.getString(R.string.checker_network_error))
                .setButton("OK")
                .show();
    }
}
