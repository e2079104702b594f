package com.fenneno.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenneno.activity.BaseActivity;
import com.fenneno.application.BaseApplication;
import com.fenneno.task.ApiListener;
import com.fenneno.task.ApiTask;

import org.altbeacon.beacon.BeaconManager;

/**
 * A page of a pager inside a main screen. Tasks started with getPagerChild() deliver their result
 * to this page only; progress and errors still go to the current activity.
 */
public abstract class PagerChild extends BaseFragment {

    private final ApiListener pagerChildListener = new ApiListener() {
        @Override
        public BaseApplication getBaseApplication() {
            return PagerChild.this.getBaseApplication();
        }

        @Override
        public void onApiResult(ApiTask task) {
            if (isAdded()) {
                PagerChild.this.onApiResult(task);
            }
        }
    };

    /**
     * @return the listener that hands task results to this page's onApiResult
     */
    public ApiListener getPagerChild() {
        return pagerChildListener;
    }

    /**
     * Closes the software keyboard when a key other than the text input is used.
     */
    public void changeOtherKey() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * @return the activity's beacon manager, null when beacons are disabled
     */
    public BeaconManager getBeaconManager() {
        BaseActivity activity = getBaseActivity();
        return activity == null ? null : activity.getBeaconManager();
    }
}
