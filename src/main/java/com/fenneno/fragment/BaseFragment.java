/*
 * Gives every screen fragment shared helpers that read app-wide state and forward work to the host
 * BaseActivity rather than keeping their own. Accessors such as getConfig, getState and isLogin go
 * through getBaseApplication, which prefers the application cached in onAttach and otherwise takes
 * it from the activity. Navigation, progress, OK and yes/no helpers forward to the BaseActivity
 * and do nothing when detached, while the left-aligned OK, image and list dialogs are built here
 * on the activity context.
 */
package com.fenneno.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.fenneno.activity.ActivityLauncher;
import com.fenneno.activity.BaseActivity;
import com.fenneno.activity.MainActivity;
import com.fenneno.application.BaseApplication;
import com.fenneno.enums.Function;
import com.fenneno.m.M;
import com.fenneno.model.MisepuriConfig;
import com.fenneno.model.MisepuriState;
import com.fenneno.task.ApiTask;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;

/**
 * Base of every fragment. Its helpers delegate to the host BaseActivity and the application, so
 * they work from child fragments (pager pages) too.
 */
public abstract class BaseFragment extends Fragment {

    /** kept from onAttach so worker threads can reach the application after a detach */
    private BaseApplication application;

    /**
     * Caches the application only when the application context really is a BaseApplication;
     * otherwise the field stays null and getBaseApplication fills it later from the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context.getApplicationContext() instanceof BaseApplication) {
            application = (BaseApplication) context.getApplicationContext();
        }
    }

    /**
     * Result of a task whose listener was the host activity (or this page, see PagerChild).
     */
    public void onApiResult(ApiTask task) {
    }

    // ------------------------------------------------------------------------------------------
    // accessors
    // ------------------------------------------------------------------------------------------

    public BaseActivity getBaseActivity() {
        // Null while the fragment is detached, since getActivity returns null and casting null is
        // allowed; the forwarding helpers below check for that.
        return (BaseActivity) getActivity();
    }

    public MainActivity getMainActivity() {
        // The instanceof test is false for null, so this returns null both when detached and when
        // the host is some other activity.
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    public BaseFragment getBaseFragment() {
        return this;
    }

    public BaseApplication getBaseApplication() {
        // Fallback for when onAttach did not cache it; once set, the value is kept even after the
        // activity goes away.
        if (application == null && getActivity() != null) {
            application = (BaseApplication) getActivity().getApplication();
        }
        return application;
    }

    public MisepuriConfig getConfig() {
        // Like getState, isLogin and getMemberNo, this needs getBaseApplication to be non-null, so
        // the fragment must have been attached or still have an activity.
        return getBaseApplication().getConfig();
    }

    public MisepuriState getState() {
        return getBaseApplication().getState();
    }

    public boolean isLogin() {
        return getBaseApplication().isLogin();
    }

    /**
     * @return the logged-in member number, "" when logged out
     */
    public String getMemberNo() {
        return getBaseApplication().getMemberNo();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getBaseApplication());
    }

    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(M.share.PREF_MISEPURI, Context.MODE_PRIVATE);
    }

    public ActivityLauncher getActivityLauncher() {
        return getBaseActivity().getActivityLauncher();
    }

    /**
     * @return true when the device is online
     */
    public boolean isNetworkConnected() {
        // Prefers the activity but falls back to the cached application so the check still works
        // after a detach.
        Context context = getActivity() != null ? getActivity() : getBaseApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, also counts as offline.
        return info != null && info.isConnected();
    }

    public boolean isGrantedPermission(String permission) {
        return getBaseActivity().isGrantedPermission(permission);
    }

    /**
     * @return true while the host activity hands back a camera / gallery result
     */
    public boolean isOnActivityResult() {
        BaseActivity activity = getBaseActivity();
        // Unlike isGrantedPermission, this answers false instead of dereferencing when there is no
        // host activity.
        return activity != null && activity.isOnActivityResult();
    }

    /**
     * @return the int argument, 0 when there is none
     */
    public int getArgInt(String key) {
        Bundle args = getArguments();
        // Bundle.getInt also yields 0 for a missing key, so no arguments and an absent key read
        // the same.
        return args == null ? 0 : args.getInt(key);
    }

    /**
     * @return the boolean argument, false when there is none
     */
    public boolean getArgBoolean(String key) {
        Bundle args = getArguments();
        // Same rule as getArgInt: a missing bundle or key reads as false.
        return args != null && args.getBoolean(key);
    }

    /**
     * @return the position of the function's code in config.sidemenu_list, or -1
     */
    public int getSidemenuIndex(Function function) {
        BaseApplication app = getBaseApplication();
        // Any missing input answers -1 instead of throwing.
        if (function == null || app == null || app.getConfig().sidemenu_list == null) {
            return -1;
        }
        // Entries are trimmed, so spaces after commas are allowed: with "1000, 4,20" the pieces
        // are "1000", " 4" and "20", and TALK (code "4") gets index 1, while STAMP (code "10")
        // gets -1 because nothing matches exactly.
        String[] codes = app.getConfig().sidemenu_list.split(",");
        for (int i = 0; i < codes.length; i++) {
            if (function.getCode().equals(codes[i].trim())) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------
    // navigation
    // ------------------------------------------------------------------------------------------

    public void gotoFunction(Function function) {
        gotoFunction(function, null);
    }

    public void gotoFunction(Function function, Bundle args) {
        BaseActivity activity = getBaseActivity();
        // Without a host activity the request is dropped silently.
        if (activity != null) {
            activity.gotoFunction(function, args);
        }
    }

    /**
     * @return true when logged in; otherwise opens the login and returns false
     */
    public boolean checkAndGotoLogin() {
        if (isLogin()) {
            return true;
        }
        // Still returns false when detached, even though gotoFunction then navigates nowhere.
        gotoFunction(Function.LOGIN);
        return false;
    }

    public void doBack() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.doBack();
        }
    }

    // ------------------------------------------------------------------------------------------
    // dialogs
    // ------------------------------------------------------------------------------------------

    public void showProgressDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.dismissProgressDialog();
        }
    }

    public void showOkDialog(String message) {
        showOkDialog(message, null);
    }

    public void showOkDialog(String message, DialogInterface.OnDismissListener onDismiss) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showOkDialog(message, onDismiss);
        }
    }

    /**
     * OK dialog whose (long) text is left aligned.
     */
    public void showOkDialogLeftBase(String message) {
        // Built directly on the activity instead of forwarded, because only this path shows the
        // content at Gravity.START with no title.
        if (getActivity() == null) {
            return;
        }
        new OkDialog(getActivity()).setTitleVisibility(false).setContent(message)
                .setContentGravity(Gravity.START).setButton(getString(M.string.fenneno_ok)).show();
    }

    public void showYesNoDialog(String message, YesNoDialog.OnClickListener onYes) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showYesNoDialog(message, onYes);
        }
    }

    public void showImageDialog(Bitmap bitmap) {
        showImageDialog(bitmap, null);
    }

    /**
     * Shows the bitmap enlarged; a tap closes it.
     */
    public void showImageDialog(Bitmap bitmap, DialogInterface.OnDismissListener onDismiss) {
        // A null bitmap shows nothing and never calls onDismiss.
        if (getActivity() == null || bitmap == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // Tapping the image itself closes the dialog; setCanceledOnTouchOutside below covers taps
        // around it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the image visible, and setLayout after
            // setContentView widens the window to the screen width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        // When given, onDismiss runs however the dialog closes: image tap, outside tap or back.
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
    }

    /**
     * List dialog: item i runs listener i.
     */
    public void showSelectDialog(String[] items, final DialogInterface.OnClickListener... listeners) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against a null varargs array, fewer listeners than items and null
                        // entries; for example three items with two listeners make the third item
                        // do nothing beyond closing the list.
                        if (listeners != null && which < listeners.length && listeners[which] != null) {
                            listeners[which].onClick(dialog, which);
                        }
                    }
                })
                .show();
    }

    /**
     * List dialog with one listener that gets the index of the chosen item.
     */
    public void showSelectDialogSingle(String[] items, DialogInterface.OnClickListener listener) {
        if (getActivity() == null) {
            return;
        }
        // The single listener receives the chosen index as which, so it must branch on position
        // itself.
        new AlertDialog.Builder(getActivity()).setItems(items, listener).show();
    }
}
