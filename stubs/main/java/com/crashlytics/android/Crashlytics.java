/*
 * Stand-in for Crashlytics (Fabric), which is not served here: the one method the app calls,
 * writing to the Android log instead of a crash-report service.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
