package com.fenneno.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import com.fenneno.application.BaseApplication;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.m.M;
import com.fenneno.model.BeaconInfo;
import com.fenneno.model.MisepuriConfig;
import com.fenneno.model.MisepuriState;
import com.fenneno.task.ApiListener;
import com.fenneno.task.ApiTask;
import com.fenneno.view.OkDialog;
import com.fenneno.view.YesNoDialog;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.List;

/**
 * Base of every activity of the app. It receives task results (ApiListener), runs the navigation
 * (gotoFunction), and offers the progress dialog, the message dialogs, the preferences, the
 * permission check, the camera / gallery launcher and the beacon ranging.
 *
 * @param <T> type of the view holder of the subclass' layout
 */
public abstract class BaseActivity<T> extends AppCompatActivity implements ApiListener {

    private static final String TAG = "BaseActivity";

    /** request code of the activities started by gotoFunction */
    protected static final int REQUEST_FUNCTION = 0x7100;
    /** request code of the permission requests of isGrantedPermission */
    protected static final int REQUEST_PERMISSION = 0x7104;
    /** iBeacon layout for the altbeacon parser */
    private static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    /** view holder of the current layout */
    protected T holder;

    private Dialog progressDialog;
    private ActivityLauncher activityLauncher;
    private boolean onActivityResult = false;
    private boolean isActivityResumed = false;

    private BeaconManager beaconManager;
    private RangeNotifier boundRangeNotifier;
    private Region boundRegion;

    // ------------------------------------------------------------------------------------------
    // lifecycle
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityLauncher = new ActivityLauncher(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        getBaseApplication().setCurrentActivity(this);
    }

    @Override
    protected void onPostResume() {
        // the fragments resume in super.onPostResume(), while isOnActivityResult() is still true
        super.onPostResume();
        onActivityResult = false;
    }

    @Override
    protected void onPause() {
        isActivityResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbindBeacon();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        BaseApplication app = getBaseApplication();
        if (app != null && app.getCurrentActivity() == this) {
            app.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityLauncher != null && activityLauncher.isLauncherRequest(requestCode)) {
            // Stays true until the screens have resumed (onPostResume) when the activity is not
            // resumed yet, which is the normal case.
            onActivityResult = true;
            try {
                onReturnFromActivity(requestCode, resultCode);
            } finally {
                if (isActivityResumed) {
                    onActivityResult = false;
                }
            }
            activityLauncher.onActivityResult(requestCode, resultCode, data);
        } else {
            // a function screen, or an activity a fragment started for a result (document picker,
            // share chooser): the screen reacts to what came back (e.g. TalkQRFragment sends the
            // code read from a picked picture in onFragmentTranstionComplete)
            onReturnFromActivity(requestCode, resultCode);
        }
    }

    /**
     * Called when an activity started by this one (a function screen, the camera or the gallery)
     * has returned. isOnActivityResult() is true during the call for the camera and the gallery.
     * MainActivity refreshes its current screen here.
     */
    protected void onReturnFromActivity(int requestCode, int resultCode) {
    }

    /**
     * @return true while the result of the camera or the gallery is being handed back
     */
    public boolean isOnActivityResult() {
        return onActivityResult;
    }

    // ------------------------------------------------------------------------------------------
    // ApiListener
    // ------------------------------------------------------------------------------------------

    @Override
    public BaseApplication getBaseApplication() {
        return (BaseApplication) getApplication();
    }

    /**
     * Task result (UI thread). Hands it to onApiResultMain.
     */
    @Override
    public void onApiResult(final ApiTask task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onApiResult(task);
                }
            });
            return;
        }
        if (isFinishing()) {
            return;
        }
        onApiResultMain(task);
    }

    /**
     * Result of a task whose listener is this activity. The default hands it to the current main
     * fragment (MainActivity); subclasses override it.
     */
    protected void onApiResultMain(ApiTask task) {
        OnMainFragment fragment = getCurrentMainFragment();
        if (fragment != null) {
            fragment.onApiResult(task);
        }
    }

    /**
     * @return the fragment that receives the results of this activity's tasks, or null
     */
    protected OnMainFragment getCurrentMainFragment() {
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // accessors
    // ------------------------------------------------------------------------------------------

    public BaseActivity getBaseActivity() {
        return this;
    }

    public MisepuriConfig getConfig() {
        return getBaseApplication().getConfig();
    }

    public MisepuriState getState() {
        return getBaseApplication().getState();
    }

    public boolean isLogin() {
        return getBaseApplication().isLogin();
    }

    public String getMemberNo() {
        return getBaseApplication().getMemberNo();
    }

    public ActivityLauncher getActivityLauncher() {
        if (activityLauncher == null) {
            activityLauncher = new ActivityLauncher(this);
        }
        return activityLauncher;
    }

    // ------------------------------------------------------------------------------------------
    // navigation
    // ------------------------------------------------------------------------------------------

    /**
     * The app's back action. The default closes this activity; MainActivity pops its screens.
     */
    public void doBack() {
        finish();
    }

    public void gotoFunction(Function function) {
        gotoFunction(function, null);
    }

    /**
     * true: the login gate lets a logged-out user through (the screen shows its own login prompt).
     */
    protected boolean isLoginGateOpen() {
        return false;
    }

    /**
     * Opens a function: login gate, then the app's customFunction, createIntent and createFragment.
     * The args are copied into the intent / set on the fragment only after the app's hook has
     * filled them.
     */
    public void gotoFunction(Function function, Bundle args) {
        if (function == null) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        BaseApplication app = getBaseApplication();

        if (app.onCheckRequireLogin(function, args) && !isLogin() && !isLoginGateOpen()) {
            gotoFunction(Function.LOGIN);
            return;
        }

        try {
            if (app.callCustomFunction(this, function, args)) {
                return;
            }

            Intent intent = app.callCreateIntent(this, function, args);
            if (intent != null) {
                intent.putExtras(args);
                startActivityForResult(intent, REQUEST_FUNCTION);
                // HOME may answer with the first-start register screen; home itself must still
                // be shown underneath it.
                if (function != Function.HOME) {
                    return;
                }
            }

            OnMainFragment fragment = app.callCreateFragment(this, function, args);
            if (fragment != null) {
                fragment.setArguments(args);
                showFunctionFragment(function, args, fragment);
            }
        } catch (Exception e) {
            Log.e(TAG, "gotoFunction " + function, e);
        }
    }

    /**
     * Shows a main fragment. Outside MainActivity this opens MainActivity with the function code
     * and the bundle, which MainActivity then shows.
     */
    protected void showFunctionFragment(Function function, Bundle args, OnMainFragment fragment) {
        Class<?> main = getConfig().MAIN_ACTIVITY != null ? getConfig().MAIN_ACTIVITY : MainActivity.class;
        Intent intent = new Intent(this, main);
        intent.putExtra(M.bundle.FUNCTION_CODE, function.getCode());
        intent.putExtra(M.bundle.BUNDLE, args);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * @return a bundle for a web screen: url and browser type
     */
    public Bundle getWebInfoBundle(String url, String browserType) {
        Bundle bundle = new Bundle();
        bundle.putString(M.bundle.URL, url);
        bundle.putString(M.bundle.BROWSER_TYPE, browserType);
        return bundle;
    }

    // ------------------------------------------------------------------------------------------
    // dialogs
    // ------------------------------------------------------------------------------------------

    public void showProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog();
                }
            });
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(new ProgressBar(this));
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isShowProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showOkDialog(String message) {
        showOkDialog(message, null);
    }

    /**
     * OK dialog without a title. The listener runs on any dismissal.
     */
    public void showOkDialog(String message, DialogInterface.OnDismissListener onDismiss) {
        if (isFinishing()) {
            return;
        }
        OkDialog dialog = new OkDialog(this).setTitleVisibility(false).setContent(message).setButton(getString(M.string.fenneno_ok));
        if (onDismiss != null) {
            dialog.setOnDismissListener(onDismiss);
        }
        dialog.show();
    }

    /**
     * Yes / No dialog; the listener runs on Yes.
     */
    public void showYesNoDialog(String message, YesNoDialog.OnClickListener onYes) {
        if (isFinishing()) {
            return;
        }
        new YesNoDialog(this)
                .setTitleVisibility(false)
                .setContent(message)
                .setNegativeButton(getString(M.string.fenneno_no), null)
                .setPositiveButton(getString(M.string.fenneno_yes), onYes)
                .show();
    }

    /**
     * Asks whether to quit the app and closes every activity of the task on Yes.
     */
    public void showExitDialog() {
        showYesNoDialog(getString(M.string.fenneno_exit_message), new YesNoDialog.OnClickListener() {
            @Override
            public void onClick() {
                finishAffinity();
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // preferences
    // ------------------------------------------------------------------------------------------

    /**
     * @return the app's preference file ("pref_misepuri")
     */
    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(M.share.PREF_MISEPURI, Context.MODE_PRIVATE);
    }

    /**
     * @return the app's preference file, opened through the given context
     */
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(M.share.PREF_MISEPURI, Context.MODE_PRIVATE);
    }

    public void putPreferenceString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public String getPreferenceString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    // ------------------------------------------------------------------------------------------
    // permissions
    // ------------------------------------------------------------------------------------------

    /**
     * Checks a runtime permission and asks for it when it is missing.
     *
     * @return whether the permission is granted now
     */
    public boolean isGrantedPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // beacons
    // ------------------------------------------------------------------------------------------

    /**
     * @return the beacon manager, or null when the app has beacons disabled (config.isBeaconEnable)
     */
    public BeaconManager getBeaconManager() {
        if (!getConfig().isBeaconEnable) {
            return null;
        }
        if (beaconManager == null) {
            beaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
            boolean hasIBeacon = false;
            for (BeaconParser parser : beaconManager.getBeaconParsers()) {
                if (IBEACON_LAYOUT.equals(parser.getLayout())) {
                    hasIBeacon = true;
                }
            }
            if (!hasIBeacon) {
                beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
            }
        }
        return beaconManager;
    }

    /**
     * Starts ranging the region and reports each ranging cycle to the notifier. Matching the
     * beacons found against the shop's beacons is left to the beacon tasks.
     */
    public void bindBeacon(List<BeaconInfo> beacons, RangeNotifier notifier, Region region) {
        BeaconManager manager = getBeaconManager();
        if (manager == null || notifier == null || region == null) {
            return;
        }
        if (beacons == null || beacons.isEmpty()) {
            Log.d(TAG, "bindBeacon: the shop has no beacon");
        }
        unbindBeacon();
        boundRangeNotifier = notifier;
        boundRegion = region;
        manager.addRangeNotifier(notifier);
        manager.startRangingBeacons(region);
    }

    /**
     * Stops the ranging started by bindBeacon.
     */
    public void unbindBeacon() {
        if (beaconManager == null) {
            return;
        }
        if (boundRegion != null) {
            beaconManager.stopRangingBeacons(boundRegion);
        }
        if (boundRangeNotifier != null) {
            beaconManager.removeRangeNotifier(boundRangeNotifier);
        }
        boundRegion = null;
        boundRangeNotifier = null;
    }
}
