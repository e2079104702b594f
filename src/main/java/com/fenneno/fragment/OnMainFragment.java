package com.fenneno.fragment;

import com.fenneno.activity.MainActivity;

/**
 * A main screen hosted by MainActivity (what BaseApplication.createFragment returns).
 */
public abstract class OnMainFragment extends BaseFragment {

    /**
     * Called by MainActivity once the screen is shown (after its transaction), and again when it
     * becomes current after a back, on reloadFragment() and after an activity returned.
     */
    public void onFragmentTranstionComplete() {
    }

    /**
     * @return whether the toolbar shows the my-page button for this screen
     */
    public boolean isEnableMypageButton() {
        return true;
    }

    /**
     * Replaces the toolbar title.
     */
    public void setEnableTitleText(String title) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.setTitleText(title);
        }
    }

    /**
     * @return true when this is MainActivity's current screen
     */
    public boolean isCurrentFragment() {
        MainActivity activity = getMainActivity();
        return activity != null && activity.getCurrentFragment() == this;
    }

    /**
     * Loads the screen again.
     */
    public void reloadFragment() {
        if (isAdded()) {
            onFragmentTranstionComplete();
        }
    }
}
