/*
 * Hosts the app's main screens as fragments in one container with a back stack, and keeps the
 * toolbar, tab bar, side menu and my-page button in step with the screen shown.
 * BaseActivity.gotoFunction reaches showFunctionFragment, which pops or keeps the back stack,
 * commits the new fragment tagged with its function code, applies the function's UI and asks for
 * onFragmentTranstionComplete. Pops from doBack or from fragments come back through
 * onMainBackStackChanged, which reapplies the UI for the uncovered screen.
 * onFragmentTranstionComplete waits until the fragment is resumed, using pendingCompleteFragment
 * and a lifecycle callback.
 */
package com.fenneno.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneno.application.BaseApplication;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.m.M;
import com.fenneno.model.Sidemenu;
import com.fenneno.model.Tab;
import com.fenneno.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the main screens (OnMainFragment) in a container with a back stack, under a toolbar, with
 * the tab bar (config.tabmenu_list) and the side menu (config.sidemenu_list).
 */
public class MainActivity extends BaseActivity<Object> {

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private View mypageButton;
    private LinearLayout tabBarLayout;
    private DrawerArrowDrawable navigationIcon;

    /**
     * Tab views in bar order; each view's tag holds its Function, which applyFunctionUi compares
     * to mark the selected tab.
     */
    private final List<View> tabViews = new ArrayList<>();

    /** the screen shown now (set before its transaction runs) */
    private OnMainFragment currentFragment;
    /** a screen waiting to be resumed before its onFragmentTranstionComplete */
    private OnMainFragment pendingCompleteFragment;
    /** true while this activity changes the back stack itself */
    private boolean isChangingBackStack = false;
    /** the next screen replaces the whole back stack (tab / side menu / home) */
    private boolean isNextRoot = false;
    /** back stack size seen by the last back stack change */
    private int backStackCount = 0;

    /**
     * Whether the toolbar scrolls away with the content; applyFunctionUi sets it per function and
     * setEnableToolbarMargin reads it.
     */
    private boolean isToolbarAutoHide = true;
    /**
     * Decides the navigation button's action: doBack when true, otherwise the drawer opens if
     * isSidemenuEnable is set.
     */
    private boolean isBackMode = false;
    private boolean isSidemenuEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(M.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(M.id.fenneno_drawer);
        toolbar = (Toolbar) findViewById(M.id.toolbar);
        appBarLayout = (AppBarLayout) findViewById(M.id.fenneno_appbar);
        mypageButton = findViewById(M.id.fenneno_mypage_button);
        tabBarLayout = (LinearLayout) findViewById(M.id.function_tabBarLayout);

        setSupportActionBar(toolbar);
        navigationIcon = new DrawerArrowDrawable(toolbar.getContext());
        navigationIcon.setColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackMode) {
                    doBack();
                } else if (isSidemenuEnable) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mypageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFunction(Function.MYPAGE);
            }
        });

        initTabs();
        initSidemenu();

        FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onMainBackStackChanged();
            }
        });
        // The false flag makes the callback non-recursive, so only fragments held directly by this
        // activity's manager are seen. The field is cleared before the call, so each pending
        // screen is completed once.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f != null && f == pendingCompleteFragment) {
                    pendingCompleteFragment = null;
                    ((OnMainFragment) f).onFragmentTranstionComplete();
                }
            }
        }, false);

        // On a fresh start the first screen comes from the intent. After recreation,
        // super.onCreate has already restored the container and back stack, so only the fields are
        // rebuilt; the function comes from the fragment tag set in showFunctionFragment.
        if (savedInstanceState == null) {
            openFirstFunction(getIntent());
        } else {
            Fragment f = fm.findFragmentById(M.id.fenneno_container);
            if (f instanceof OnMainFragment) {
                currentFragment = (OnMainFragment) f;
                backStackCount = fm.getBackStackEntryCount();
                applyFunctionUi(Function.fromCode(f.getTag()), f.getArguments(), currentFragment,
                        fm.getBackStackEntryCount() > 0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest one; an intent with neither a
        // function code nor a pending restore leaves the current screen as it is.
        setIntent(intent);
        if (intent.hasExtra(M.bundle.FUNCTION_CODE) || getState().isRestoreFunction) {
            openFirstFunction(intent);
        }
    }

    /**
     * First screen: a function handed over in the intent, or the function saved for restoring
     * (notification / deep link), or HOME.
     */
    private void openFirstFunction(Intent intent) {
        String code = intent.getStringExtra(M.bundle.FUNCTION_CODE);
        if (code != null) {
            // Removed so that a later look at the same intent does not open the function again.
            intent.removeExtra(M.bundle.FUNCTION_CODE);
            Bundle args = intent.getBundleExtra(M.bundle.BUNDLE);
            Function function = Function.fromCode(code);
            if (function != null) {
                gotoFunction(function, args);
            }
        } else if (getState().isRestoreFunction) {
            // Cleared before use so the saved function is restored only once.
            getState().isRestoreFunction = false;
            Function function = Function.fromCode(getPreferenceString(M.share.LAST_FUNCTION));
            Bundle args = Util.stringToBundle(getPreferenceString(M.share.LAST_BUNDLE));
            if (function != null) {
                gotoFunction(function, args);
            }
        }
        // A restored function may be an activity (or nothing); home is then shown underneath.
        if (currentFragment == null) {
            gotoFunction(Function.HOME);
        }
    }

    // ------------------------------------------------------------------------------------------
    // tabs and side menu
    // ------------------------------------------------------------------------------------------

    private void initTabs() {
        tabBarLayout.removeAllViews();
        tabViews.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Function function : toFunctions(getConfig().tabmenu_list)) {
            Tab tab = getBaseApplication().onGetTab(function);
            // Functions for which the app returns no tab are skipped, so the bar can have fewer
            // views than the list names.
            if (tab == null || tab.getFunction() == null) {
                continue;
            }
            View view = inflater.inflate(M.layout.fenneno_tab_item, tabBarLayout, false);
            ImageView icon = (ImageView) view.findViewById(M.id.fenneno_tab_icon);
            TextView text = (TextView) view.findViewById(M.id.fenneno_tab_text);
            if (tab.getIcon() != 0) {
                icon.setImageResource(tab.getIcon());
            }
            if (tab.getText() != 0) {
                text.setText(tab.getText());
            }
            final Function tabFunction = tab.getFunction();
            view.setTag(tabFunction);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoRootFunction(tabFunction);
                }
            });
            tabBarLayout.addView(view);
            tabViews.add(view);
        }
    }

    private void initSidemenu() {
        ListView listView = (ListView) findViewById(M.id.fenneno_sidemenu);
        final List<Sidemenu> menus = new ArrayList<>();
        for (Function function : toFunctions(getConfig().sidemenu_list)) {
            Sidemenu menu = getBaseApplication().onGetSidemenu(function);
            if (menu != null && menu.getFunction() != null) {
                menus.add(menu);
            }
        }
        // Only menus with a function are listed, so each click can navigate. A reused row clears
        // its icon when the menu has none, so it does not keep the previous row's icon.
        listView.setAdapter(new ArrayAdapter<Sidemenu>(this, M.layout.fenneno_sidemenu_item, menus) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(M.layout.fenneno_sidemenu_item, parent, false);
                Sidemenu menu = getItem(position);
                ImageView icon = (ImageView) view.findViewById(M.id.fenneno_sidemenu_icon);
                TextView text = (TextView) view.findViewById(M.id.fenneno_sidemenu_text);
                if (menu != null) {
                    if (menu.getIcon() != 0) {
                        icon.setImageResource(menu.getIcon());
                    } else {
                        icon.setImageDrawable(null);
                    }
                    text.setText(menu.getText());
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                gotoRootFunction(menus.get(position).getFunction());
            }
        });
    }

    /**
     * Parses a comma-separated list of function codes. Null or empty input gives an empty list;
     * each piece is trimmed, and pieces that Function.fromCode turns into null are dropped.
     */
    private static List<Function> toFunctions(String csv) {
        List<Function> list = new ArrayList<>();
        if (TextUtils.isEmpty(csv)) {
            return list;
        }
        for (String code : csv.split(",")) {
            Function function = Function.fromCode(code.trim());
            if (function != null) {
                list.add(function);
            }
        }
        return list;
    }

    /**
     * Tab / side menu tap: the back stack is cleared and the function becomes the root screen.
     */
    private void gotoRootFunction(Function function) {
        // isNextRoot is true only during this synchronous call, where showFunctionFragment and
        // isLoginGateOpen read it. When the function opens an activity instead, the back stack is
        // left untouched.
        isNextRoot = true;
        gotoFunction(function);
        isNextRoot = false;
    }

    /**
     * Tabs and side menu open their screen even when logged out: the stamp, favourite and talk
     * screens show their own login prompt then.
     */
    @Override
    protected boolean isLoginGateOpen() {
        return isNextRoot;
    }

    // ------------------------------------------------------------------------------------------
    // screens
    // ------------------------------------------------------------------------------------------

    /**
     * @return the main fragment shown now, or null
     */
    public OnMainFragment getCurrentFragment() {
        // Set as soon as a fragment is committed, before the asynchronous transaction runs, so it
        // can be ahead of what the container holds; the container lookup covers the time before
        // any screen has been shown here.
        if (currentFragment != null) {
            return currentFragment;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(M.id.fenneno_container);
        return f instanceof OnMainFragment ? (OnMainFragment) f : null;
    }

    @Override
    protected OnMainFragment getCurrentMainFragment() {
        return getCurrentFragment();
    }

    @Override
    protected void showFunctionFragment(Function function, Bundle args, OnMainFragment fragment) {
        if (isFinishing()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // After onSaveInstanceState the stack cannot be popped, so the new fragment is committed
        // with state loss allowed, on top of the existing entries.
        boolean stateSaved = fm.isStateSaved();
        // Root screens clear the stack and are not added to it: tab and menu taps, HOME, and the
        // first screen.
        boolean root = isNextRoot || function == Function.HOME || getCurrentFragment() == null;
        String tag = getBaseApplication().onGetBackStackTag(this, function, args);
        // An empty tag is still used as the entry name, but it is never matched for popping.
        if (tag == null) {
            tag = "";
        }

        // The immediate pops call onBackStackChanged synchronously, and this flag stops
        // onMainBackStackChanged from treating them as a user pop. The later asynchronous push
        // raises the count, which that method also ignores.
        isChangingBackStack = true;
        try {
            // Example: with entries [A tagged "t", B] and a new screen tagged "t", the inclusive
            // pop removes B and A, and the new screen is then pushed as the only "t" entry.
            if (!stateSaved) {
                if (root) {
                    fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else if (!tag.isEmpty() && hasBackStackEntry(fm, tag)) {
                    // MYPAGE and MYPAGE_EDIT share a tag: go back to the entry instead of stacking
                    fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(M.id.fenneno_container, fragment, function.getCode());
            if (!root) {
                ft.addToBackStack(tag);
            }
            currentFragment = fragment;
            if (stateSaved) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } finally {
            isChangingBackStack = false;
        }

        // The back arrow shows for pushed screens, and also for a root screen committed after
        // state save, because the old entries could not be popped then.
        applyFunctionUi(function, args, fragment, !root || (stateSaved && fm.getBackStackEntryCount() > 0));
        // Runs after the UI is applied; the new fragment is not resumed yet, so this normally
        // waits for onFragmentResumed.
        requestTransitionComplete(fragment);
    }

    private static boolean hasBackStackEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A screen became current again (back stack pop, by this activity or by a fragment).
     */
    private void onMainBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Only a drop in the entry count is a pop, since pushes raise it. The count is stored even
        // when the change is ignored, so the next comparison uses the current size.
        boolean popped = count < backStackCount;
        backStackCount = count;
        if (isChangingBackStack || !popped) {
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(M.id.fenneno_container);
        if (f instanceof OnMainFragment && f != currentFragment) {
            currentFragment = (OnMainFragment) f;
            // The function comes back from the fragment's tag, and the back arrow stays while
            // entries remain.
            applyFunctionUi(Function.fromCode(f.getTag()), f.getArguments(), currentFragment,
                    getSupportFragmentManager().getBackStackEntryCount() > 0);
            requestTransitionComplete(currentFragment);
        }
    }

    /**
     * Calls onFragmentTranstionComplete once the fragment is resumed (now, or when it resumes).
     */
    private void requestTransitionComplete(OnMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        // A fragment that is not resumed yet, as after a commit or while returning from another
        // activity, is remembered and completed in onFragmentResumed. Only the latest one is kept,
        // replacing any earlier one.
        if (fragment.isResumed()) {
            if (pendingCompleteFragment == fragment) {
                pendingCompleteFragment = null;
            }
            fragment.onFragmentTranstionComplete();
        } else {
            pendingCompleteFragment = fragment;
        }
    }

    @Override
    protected void onReturnFromActivity(int requestCode, int resultCode) {
        // Coming back from a function's activity, the camera or the gallery refreshes the screen
        // (isOnActivityResult() tells the camera / gallery case apart).
        requestTransitionComplete(getCurrentFragment());
    }

    /**
     * Toolbar, tab bar and buttons for the function shown.
     */
    private void applyFunctionUi(Function function, Bundle args, OnMainFragment fragment, boolean isPushed) {
        BaseApplication app = getBaseApplication();
        if (args == null) {
            args = new Bundle();
        }
        // A null function, such as one from an unknown tag, gives an empty title, a visible tab
        // bar and an auto-hiding toolbar.
        String title = function != null ? app.onGetTitle(function, args) : "";
        setTitleText(title);
        tabBarLayout.setVisibility(function == null || app.onGetTabEnable(function, args) ? View.VISIBLE : View.GONE);
        isToolbarAutoHide = function == null || app.onGetToolbarAutoHide(function, args);
        // Applies the isToolbarAutoHide value just set and expands the app bar, so a toolbar that
        // scrolled away on the previous screen is visible again.
        setEnableToolbarMargin(true);
        setEnableMypageButton(fragment == null || fragment.isEnableMypageButton());
        updateNavigationButton(isPushed);
        if (function != null) {
            for (View tab : tabViews) {
                // The selection changes only when one of the tabs has this function; otherwise the
                // previous tab stays marked.
                if (tab.getTag() == function) {
                    for (View other : tabViews) {
                        other.setSelected(other == tab);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Root screens get the side menu button, pushed screens the back button.
     */
    private void updateNavigationButton(boolean back) {
        // Resets both modes and unlocks the drawer before choosing, so settings a fragment made on
        // the previous screen do not carry over.
        isSidemenuEnable = true;
        isBackMode = false;
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (back) {
            setEnableBackButton(true);
        } else {
            setEnableSidemenuButton(true);
        }
    }

    /**
     * Sets the toolbar title (fragments: setEnableTitleText).
     */
    public void setTitleText(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title == null ? "" : title);
        } else if (toolbar != null) {
            toolbar.setTitle(title == null ? "" : title);
        }
    }

    /**
     * false keeps the toolbar fixed (no scrolling away), so the content fits exactly under it.
     */
    public void setEnableToolbarMargin(boolean enable) {
        if (toolbar == null) {
            return;
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) params;
            int flags = enable && isToolbarAutoHide
                    ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    : 0;
            lp.setScrollFlags(flags);
            toolbar.setLayoutParams(lp);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }
    }

    /**
     * Shows or hides the side menu (hamburger) button; hiding it also locks the drawer.
     */
    public void setEnableSidemenuButton(boolean enable) {
        isSidemenuEnable = enable;
        if (enable) {
            isBackMode = false;
            // DrawerArrowDrawable draws the three-line icon at progress 0 and the arrow at 1.
            navigationIcon.setProgress(0f);
            toolbar.setNavigationIcon(navigationIcon);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Hiding the side menu keeps a back arrow that is already showing.
            if (!isBackMode) {
                toolbar.setNavigationIcon(null);
            }
        }
    }

    public void setEnableMypageButton(boolean enable) {
        if (mypageButton != null) {
            mypageButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the back arrow (it calls doBack()) in place of the side menu button.
     */
    public void setEnableBackButton(boolean enable) {
        isBackMode = enable;
        if (enable) {
            navigationIcon.setProgress(1f);
            toolbar.setNavigationIcon(navigationIcon);
        } else if (isSidemenuEnable) {
            navigationIcon.setProgress(0f);
            toolbar.setNavigationIcon(navigationIcon);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    // ------------------------------------------------------------------------------------------
    // back, permissions
    // ------------------------------------------------------------------------------------------

    /**
     * Closes the side menu, else pops the screen, else (at the root) asks whether to quit.
     */
    @Override
    public void doBack() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // popBackStack after state save would throw, so the press is ignored then. The
            // asynchronous pop later reaches onMainBackStackChanged, which updates the UI.
            if (!fm.isStateSaved()) {
                fm.popBackStack();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests made through the activity (ActivityCompat.requestPermissions(activity, ...)) are
        // handed to every fragment, pages of pagers included; fragment requests were dispatched
        // by the support library already.
        if ((requestCode & 0xffff0000) == 0) {
            // The support library puts a fragment's index in the upper 16 bits of the request
            // codes it uses. An activity request such as REQUEST_PERMISSION (0x7104) has those
            // bits at zero and is passed on here.
            dispatchPermissionsResult(getSupportFragmentManager(), requestCode, permissions, grantResults);
        }
    }

    /**
     * Visits each added fragment and then recurses into its child manager; null entries returned
     * by getFragments are skipped.
     */
    private static void dispatchPermissionsResult(FragmentManager fm, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            dispatchPermissionsResult(f.getChildFragmentManager(), requestCode, permissions, grantResults);
        }
    }
}
