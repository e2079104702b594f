/*
 * Builds the home tab and fills it from the server. onCreateView stacks content sections in an
 * order chosen by the config's top_layout, fills up to nine function slots from function_list and
 * wires the click handlers. onFragmentTranstionComplete starts a TormeViaGetTopAllTask, and its
 * result reaches onGetTopAll through onApiResult. onGetTopAll stores links and settings in
 * M.constant, Common, config and state, then fills the recommendations, menu, news, ads, social
 * icons, gallery and sign-up flag. The holder field, created in onCreateView, is used by every
 * later step. onPause cancels the gallery timer that onGetTopAll starts.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.enums.Function;
import com.fenneno.fragment.HomeFragment;
import com.fenneno.m.M;
import com.fenneno.model.Image_Top;
import com.fenneno.model.News;
import com.fenneno.model.RecommendItem;
import com.fenneno.model.RecommendMenu;
import com.fenneno.task.ApiTask;
import com.fenneno.view.MisepuriSpinnerView;
import com.fenneno.viewholder.HomeFragmentViewHolder;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.adapter.HomeFragmentAdapter;
import com.tormevia.NA1800035.adapter.KoukokuListAdapter;
import com.tormevia.NA1800035.adapter.ListNewsAdapter;
import com.tormevia.NA1800035.adapter.RecommendMenuAdapter;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.model.TormeViaConfig;
import com.tormevia.NA1800035.model.TormeViaState;
import com.tormevia.NA1800035.task.CheckPasswordTask;
import com.tormevia.NA1800035.task.TormeViaGetTopAllTask;
import com.tormevia.NA1800035.task.SetPrefectureTask;
import com.tormevia.NA1800035.view.EditTextDialog;
import com.tormevia.NA1800035.view.ExpandableHeightListView;
import com.tormevia.NA1800035.view.NonSwipeableViewPager;
import com.tormevia.NA1800035.view.PageIndicator;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Relies on HomeFragment for getConfig, getState, gotoFunction and the API callback, and adds the
 * home-specific layout and data handling on top.
 */
public class TabHomeFragment extends HomeFragment {
    /**
     * Stays null when onCreateView returns early after the network error dialog, so any code that
     * can run afterwards must check it.
     */
    private ViewHolder holder;
    private Activity mActivity;
    /**
     * Bound to the looper of the thread that constructs the fragment. The slide step is posted
     * through it so the ViewPager is moved on that thread and not on the Timer's background
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Gallery page adapter. A new one is built on each onGetTopAll and the reference is dropped in
     * onPause.
     */
    private HomeFragmentAdapter mAdapter;
    private List<RecommendItem> itemList;
    private List<RecommendMenu> menuList;
    private List<News> newsList;
    private List<News> adList;
    private List<Image_Top> imageTops;
    /**
     * Copied from the task in onGetTopAll. The rejected version is only read from the task when
     * this flag is "1"; otherwise it is fixed at "1.0".
     */
    private String new_member_rejected_flag;
    private String new_member_rejected_android_version;
    private String online_shop_url;
    private String epark_app_flag;
    private String login_page_message;
    private String new_member_banner_image;
    private SharedPreferences mPreferences;
    /**
     * Boxed so it can be null; it stays null until isDisplaySignUpButton gets past the package
     * lookup.
     */
    private Boolean displaySignUpFlag;
    private String mMemberNo;
    private String Shopping_browser_flag;
    /**
     * Badge counts passed to setFunctionNotification. A value above zero shows the slot's badge,
     * and zero or below hides it.
     */
    private int notification_coupon;
    private int notification_messege;
    private int notification_talk;
    /**
     * Scroll offset of the home scroll view, captured in onPause while the holder exists.
     */
    private int oldScrollY;
    /**
     * 1-based slot numbers where the message, coupon and talk functions landed in the function
     * grid. Zero means the function is not on screen, and onGetTopAll then sets no badge for it.
     */
    private int setMessegeFunctionNo = 0;
    private int setCouponFunctionNo = 0;
    private int setTalkFunctionNo = 0;
    /**
     * Taps on the shop count since the last reset, kept across reloads because the listener only
     * closes over the field.
     */
    private int clickCount = 0;

    /**
     * Non-null only while the gallery auto-slide is scheduled, so startAutoSlideTask will not
     * stack a second timer.
     */
    private Timer mTimer;


    @Override
    public boolean isEnableMypageButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caches the activity and preferences here because onCreateView needs mActivity for the
        // package name and inflaters before any API result arrives.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mPreferences = getSharedPreferences();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        Log.d("TabHomeFragment", "onCreateView");
        // When code "1000" has no side menu index, the screen stops after the error dialog. No
        // holder or listeners are set, and that is the case onPause guards against.
        if (getSidemenuIndex(Function.fromCode("1000")) == -1) {
            Checker.netWorkErrorDialog(mActivity);
            return rootView;
        }
        // Must run before the ViewHolder is built. The section layouts it inflates into
        // home_pattern_layout hold many of the views the holder looks up, and findViewById would
        // otherwise return null for them.
        homePatternNum(rootView);
        setViewHolder(new HomeFragmentViewHolder(this, rootView));
        holder = new ViewHolder(rootView);

        // Each "more" link leaves the home tab for the full screen of that section's function.
        holder.itemMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log("TabHomeFragment : itemMoreView");
                gotoFunction(Function.ONLINE_SHOP);
            }
        });
        holder.newsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log("TabHomeFragment : newsMoreView");
                gotoFunction(Function.TORMEVIA_OSIRASE);
            }
        });

        holder.adMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log("TabHomeFragment : newsMoreView");
                gotoFunction(Function.NEW);
            }
        });

        holder.menuMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Crashlytics.log("TabHomeFragment : menuMoreView");
                gotoFunction(Function.MENU);
            }
        });

        // The URL is read from M.constant at click time, so a tap uses whatever the latest
        // onGetTopAll stored, not the value present when the listener was set.
        holder.instagramLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("TabHomeFragment : instagramLink");
                urlLink(M.constant.side_menu_instagram_url);
            }
        });
        holder.twiiterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("TabHomeFragment : twiiterLink");
                urlLink(M.constant.side_menu_twitter_url);
            }
        });

        holder.facebookLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("TabHomeFragment : facebookLink");
                urlLink(M.constant.side_menu_facebook_url);
            }
        });
        holder.webLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("TabHomeFragment : webLink");
                urlLink(M.constant.side_menu_web_url);
            }
        });

        // Returning true consumes every editor action, including ones other than search, so only
        // the search action triggers navigation and the others are swallowed.
        holder.freewordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_FREEWORD", holder.freewordText.getText().toString());
                    gotoFunction(Function.TORMEVIA_SEARCH_FREEWORD, bundle);
                }
                return true;
            }
        });

        // Sends the same ARG_FREEWORD bundle as the keyboard search action, even when the text is
        // empty.
        holder.freewordsearchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("ARG_FREEWORD", holder.freewordText.getText().toString());
                gotoFunction(Function.TORMEVIA_SEARCH_FREEWORD, bundle);
            }
        });
        // Clearing also hides the soft keyboard and drops focus, so the field does not reopen the
        // keyboard straight away.
        holder.freewordClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.freewordText.setText("");
                ((InputMethodManager) getMainActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(holder.freewordText.getWindowToken(), 0);
                holder.freewordText.clearFocus();
            }
        });
        // column数に応じた表示切替
        Resources res = getResources();
        String function_column = getConfig().function_column;
        // function_column must be non-null. For example, "2" shows rows one and two and hides the
        // third, and any value other than "1", "2" or "3" hides all three rows.
        if (function_column.equals("1")) {
            holder.functionBase1.setVisibility(View.VISIBLE);
            holder.functionBase.setVisibility(View.GONE);
            holder.functionBase3.setVisibility(View.GONE);
        } else if (function_column.equals("2")) {
            holder.functionBase1.setVisibility(View.VISIBLE);
            holder.functionBase.setVisibility(View.VISIBLE);
            holder.functionBase3.setVisibility(View.GONE);
        } else if (function_column.equals("3")) {
            holder.functionBase1.setVisibility(View.VISIBLE);
            holder.functionBase.setVisibility(View.VISIBLE);
            holder.functionBase3.setVisibility(View.VISIBLE);
        } else {
            holder.functionBase1.setVisibility(View.GONE);
            holder.functionBase.setVisibility(View.GONE);
            holder.functionBase3.setVisibility(View.GONE);
        }

        //ファンクション画像とテキストの設定
        String function_list = getConfig().function_list;
        // t is the 1-based slot number. The k-th code in function_list fills the views
        // function_image_k, function_text_k and function_k. Listeners are set for slots 1 to 9
        // further down.
        int t = 0;
        // StringTokenizer skips empty tokens, so "1,,13" yields two slots, not three. Every slot
        // number reached must have function_text_k and function_k views in the inflated layout.
        StringTokenizer func = new StringTokenizer(function_list, ",");
        while (func.hasMoreTokens()) {
            String function = func.nextToken();
            t++;
            // getIdentifier returns 0 when no view id with that name exists in the package.
            int iconId = res.getIdentifier("function_image_" + t, "id", mActivity.getPackageName());
            int textId = res.getIdentifier("function_text_" + t, "id", mActivity.getPackageName());
            String getFunctionText = "";
            int getFunctionIcon = 0;
            // Worked example: function_list "13,1,4" puts the message function in slot 1, coupon
            // in slot 2 and talk in slot 3, and those slot numbers are saved for the badges.
            switch (function) {
                case "10":
                    getFunctionIcon = R.drawable.top_icon_10;
                    getFunctionText = getString(R.string.toptext10);
                    break;
                case "16":
                    getFunctionIcon = R.drawable.top_icon_16;
                    getFunctionText = getString(R.string.toptext16);
                    break;
                case "1":
                    getFunctionIcon = R.drawable.top_icon_1;
                    getFunctionText = getString(R.string.toptext1);
                    // Remembers which slot holds the coupon function so onGetTopAll can toggle
                    // that slot's badge.
                    setCouponFunctionNo = t;
                    break;
                case "2":
                    getFunctionIcon = R.drawable.top_icon_2;
                    getFunctionText = getString(R.string.toptext2);
                    break;
                case "3":
                    getFunctionIcon = R.drawable.top_icon_3;
                    getFunctionText = getString(R.string.sidetext3);
                    break;
                case "4":
                    getFunctionIcon = R.drawable.top_icon_4;
                    getFunctionText = getString(R.string.toptext4);
                    setTalkFunctionNo = t;
                    break;
                case "5":
                    getFunctionIcon = R.drawable.top_icon_5;
                    getFunctionText = getString(R.string.toptext5);
                    break;
                case "6":
                    getFunctionIcon = R.drawable.top_icon_6;
                    getFunctionText = getString(R.string.toptext6);
                    break;
                case "7":
                    getFunctionIcon = R.drawable.top_icon_7;
                    getFunctionText = getString(R.string.toptext7);
                    break;
                case "8":
                    getFunctionIcon = R.drawable.top_icon_8;
                    getFunctionText = getString(R.string.toptext8);
                    break;
                case "12":
                    getFunctionIcon = R.drawable.top_icon_12;
                    getFunctionText = getString(R.string.toptext12);
                    break;
                case "13":
                    getFunctionIcon = R.drawable.top_icon_13;
                    getFunctionText = getString(R.string.toptext13);
                    setMessegeFunctionNo = t;
                    break;
                case "14":
                    getFunctionIcon = R.drawable.top_icon_14;
                    getFunctionText = getString(R.string.toptext14);
                    break;
                case "15":
                    getFunctionIcon = R.drawable.top_icon_15;
                    getFunctionText = getString(R.string.toptext15);
                    break;
                case "18":
                    getFunctionIcon = R.drawable.top_icon_18;
                    getFunctionText = getString(R.string.toptext18);
                    break;
                case "19":
                    getFunctionIcon = R.drawable.top_icon_19;
                    getFunctionText = getString(R.string.toptext19);
                    break;
                case "21":
                    getFunctionIcon = R.drawable.top_icon_21;
                    getFunctionText = getString(R.string.toptext21);
                    break;
                case "22":
                    getFunctionIcon = R.drawable.top_icon_22;
                    getFunctionText = getString(R.string.toptext22);
                    break;
                case "25":
                    getFunctionIcon = R.drawable.top_icon_25;
                    getFunctionText = getString(R.string.toptext25);
                    break;
                case "29":
                    getFunctionIcon = R.drawable.top_icon_29;
                    getFunctionText = getString(R.string.toptext29);
                    break;

                // Codes not listed above are compared with Function enum codes. These set only an
                // icon, so their label stays empty, and a code matching nothing leaves the icon at
                // 0.
                default:
                    if (function.equals(Function.TORMEVIA_SEARCH_AREA.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_area;
                    } else if (function.equals(Function.TORMEVIA_SEARCH_GYOUSYU.getCode())) {
                        getFunctionIcon = R.drawable.shop_search;
                    } else if (function.equals(Function.TORMEVIA_SEARCH_HOUSYU.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_work;
                    } else if (function.equals(Function.TORMEVIA_SEARCH_MURYOU.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_service;
                    } else if (function.equals(Function.TORMEVIA_TALK.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_4;
                    } else if (function.equals(Function.TORMEVIA_KEIZIBAN.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_bbs;
                    } else if (function.equals(Function.TORMEVIA_NIKKI.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_diary;
                    } else if (function.equals(Function.TORMEVIA_TOMODATI.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_friends;
                    } else if (function.equals(Function.SETTING.getCode())) {
                        getFunctionIcon = R.drawable.top_icon_configuration;
                    }
                    break;
            }
            // The label is always written, so an unrecognised code blanks the slot's text instead
            // of leaving the layout's default.
            TextView textView = (TextView) rootView.findViewById(textId);
            textView.setText(getFunctionText);
            // The slot's tag is what the click listener navigates with: the function code when an
            // icon was found, "0" when none was.
            if (getFunctionIcon != 0) {
                ImageView imageView = (ImageView) rootView.findViewById(iconId);
                imageView.setImageResource(getFunctionIcon);
                rootView.findViewById(res.getIdentifier("function_" + t, "id", mActivity.getPackageName())).setTag(function);
            } else {
                rootView.findViewById(res.getIdentifier("function_" + t, "id", mActivity.getPackageName())).setTag("0");
            }
        }

        // One listener is shared by slots 1 to 9. It reads the code from the clicked view's tag,
        // so the tags set in the loop above decide where each slot leads.
        View.OnClickListener onFunctionNoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slot left empty by a short function list has no tag and goes nowhere.
                String function = (String) v.getTag();
                gotoFunction(Function.fromCode(function));
            }
        };
        rootView.findViewById(R.id.function_1).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_2).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_3).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_4).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_5).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_6).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_7).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_8).setOnClickListener(onFunctionNoClick);
        rootView.findViewById(R.id.function_9).setOnClickListener(onFunctionNoClick);

        holder.prefecture.setOnChangeMisepuriSpinner(new MisepuriSpinnerView.OnChangeMisepuriSpinner() {
            @Override
            public void onChangeSpinner(String key, String label, String oldKey, int position) {
                // The spinner key must be a numeric string, because Integer.valueOf throws on
                // anything else.
                SetPrefectureTask task = new SetPrefectureTask(getBaseActivity(), Integer.valueOf(key));
                task.startTask();
            }
        });

        // The store edit button opens the ad management function directly, bypassing the function
        // grid.
        rootView.findViewById(R.id.store_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFunction(Function.TORMEVIA_ADKANRI);
            }
        });

        return rootView;
    }

    /**
     * Loads the home data only after the transition animation ends. The result comes back through
     * onApiResult.
     */
    @Override
    public void onFragmentTranstionComplete() {
        super.onFragmentTranstionComplete();
        new TormeViaGetTopAllTask(getMainActivity()).startTask();
    }

    /**
     * Looks up every home view once so the listeners and onGetTopAll do not repeat findViewById.
     * Sections that homePatternNum did not inflate come back as null here.
     */
    private static class ViewHolder {
        public final View mView;
        public final LinearLayout swipeView;
        public final NonSwipeableViewPager mNonswipe;
        public final ViewPager mViewPager;
        public final PageIndicator mIndicator;
        public final LinearLayout itemGallery;
        public final HorizontalScrollView itemListView;
        public final LinearLayout itemBase;
        public final LinearLayout menuBase;
        public final NestedScrollView mNestedScrollView;
        public final ConstraintLayout functionBase;
        public final ConstraintLayout functionBase1;
        public final ConstraintLayout functionBase3;
        public final ExpandableHeightListView menuListView;
        public final RecyclerView newsListView;
        public final RecyclerView adListView;
        public final LinearLayout newsBase;
        public final LinearLayout adBase;
        public final View itemMoreView;
        public final View newsMoreView;
        public final View adMoreView;
        public final View menuMoreView;
        public final ImageView instagramLink;
        public final ImageView twiiterLink;
        public final ImageView facebookLink;
        public final ImageView webLink;
        public final ImageView function_notification_1;
        public final ImageView function_notification_2;
        public final ImageView function_notification_3;
        public final ImageView function_notification_4;
        public final ImageView function_notification_5;
        public final ImageView function_notification_6;
        public final ImageView function_notification_7;
        public final ImageView function_notification_8;
        public final ImageView function_notification_9;
        public final LinearLayout top_social;
        public final NestedScrollView homeNestedScrollView;
        public final View search_button;
        public final View freewordsearchbutton;
        public final TextView freewordText;
        public final TextInputLayout freewordLayout;
        public final TextView tenpoCountText;
        public final View freewordClearButton;
        public final View function_layout;
        public final MisepuriSpinnerView prefecture;

        public ViewHolder(View rootView) {
            mView = rootView;
            // mNestedScrollView and homeNestedScrollView are looked up by the same id, so both
            // fields refer to the same view.
            mNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.homeNestedScrollView);
            itemBase = (LinearLayout) rootView.findViewById(R.id.recommendItemBase);
            menuBase = (LinearLayout) rootView.findViewById(R.id.recommendMenuBase);
            newsBase = (LinearLayout) rootView.findViewById(R.id.newsBase);
            adBase = (LinearLayout) rootView.findViewById(R.id.adBase);
            // The second function row is stored as functionBase, next to functionBase1 and
            // functionBase3.
            functionBase = (ConstraintLayout) rootView.findViewById(R.id.function_Base2);
            functionBase1 = (ConstraintLayout) rootView.findViewById(R.id.function_Base1);
            functionBase3 = (ConstraintLayout) rootView.findViewById(R.id.function_Base3);
            mNonswipe = (NonSwipeableViewPager) rootView.findViewById(R.id.TopImage);
            mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
            mIndicator = (PageIndicator) rootView.findViewById(R.id.indicator);
            swipeView = (LinearLayout) rootView.findViewById(R.id.swipeView);
            itemGallery = (LinearLayout) rootView.findViewById(R.id.item_image);
            itemListView = (HorizontalScrollView) rootView.findViewById(R.id.hscroll);
            menuListView = (ExpandableHeightListView) rootView.findViewById(R.id.recommendMenuList);
            newsListView = (RecyclerView) rootView.findViewById(R.id.newsList);
            adListView = (RecyclerView) rootView.findViewById(R.id.adList);
            itemMoreView = rootView.findViewById(R.id.recommendItemMore);
            newsMoreView = rootView.findViewById(R.id.newsMore);
            adMoreView = rootView.findViewById(R.id.adMore);
            menuMoreView = rootView.findViewById(R.id.recommendMenuMore);
            instagramLink = (ImageView) rootView.findViewById(R.id.instagram_top_link);
            facebookLink = (ImageView) rootView.findViewById(R.id.facebook_top_link);
            twiiterLink = (ImageView) rootView.findViewById(R.id.twitter_top_link);
            webLink = (ImageView) rootView.findViewById(R.id.web_top_link);
            // Badge views for slots 1 to 9. setFunctionNotification only toggles the first six.
            function_notification_1 = (ImageView) rootView.findViewById(R.id.function_image_1_notification);
            function_notification_2 = (ImageView) rootView.findViewById(R.id.function_image_2_notification);
            function_notification_3 = (ImageView) rootView.findViewById(R.id.function_image_3_notification);
            function_notification_4 = (ImageView) rootView.findViewById(R.id.function_image_4_notification);
            function_notification_5 = (ImageView) rootView.findViewById(R.id.function_image_5_notification);
            function_notification_6 = (ImageView) rootView.findViewById(R.id.function_image_6_notification);
            function_notification_7 = (ImageView) rootView.findViewById(R.id.function_image_7_notification);
            function_notification_8 = (ImageView) rootView.findViewById(R.id.function_image_8_notification);
            function_notification_9 = (ImageView) rootView.findViewById(R.id.function_image_9_notification);
            top_social = (LinearLayout) rootView.findViewById(R.id.top_social);
            homeNestedScrollView = (NestedScrollView) rootView.findViewById(R.id.homeNestedScrollView);
            search_button = rootView.findViewById(R.id.search_button);
            freewordsearchbutton = rootView.findViewById(R.id.freewordsearchbutton);
            freewordText = (TextView) rootView.findViewById(R.id.freewordText);
            freewordLayout = (TextInputLayout) rootView.findViewById(R.id.freewordLayout);
            freewordClearButton = rootView.findViewById(R.id.freewordClearButton);
            // Shows the ad shop count that onGetTopAll copies from the state object. It also
            // carries the hidden seven-tap listener.
            tenpoCountText = rootView.findViewById(R.id.tenpoCount_count);
            function_layout = rootView.findViewById(R.id.function_layout);
            prefecture = rootView.findViewById(R.id.prefecture);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll offset only when the view was fully built, because the early-return
        // path in onCreateView leaves holder null.
        if (holder != null && holder.mNestedScrollView != null) {
            oldScrollY = holder.mNestedScrollView.getScrollY();
        }

        // Cancelling and nulling the timer lets the next onGetTopAll start a fresh one through
        // startAutoSlideTask. A cancelled Timer cannot be scheduled again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // バックスタックに積まれたFragmentを削除
        FragmentManager childFragmentManager = getChildFragmentManager();
        // popBackStack only queues a pop, so the entry count does not drop while this loop runs.
        // One pop is therefore queued for each entry present at the start.
        for (int i = 0; i < childFragmentManager.getBackStackEntryCount(); i++) {
            childFragmentManager.popBackStack();
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
    }

    @Override
    public void onApiResult(ApiTask apiTask) {
        super.onApiResult(apiTask);

        // Dispatches on task type: the top-all result redraws the screen, a saved prefecture
        // triggers a new top-all fetch, and a password check reports its outcome.
        if (apiTask instanceof TormeViaGetTopAllTask) {
            onGetTopAll((TormeViaGetTopAllTask) apiTask);
        } else if (apiTask instanceof SetPrefectureTask) {
            // The prefecture was stored on the server, so the whole home screen is reloaded to
            // reflect it.
            new TormeViaGetTopAllTask(getMainActivity()).startTask();
        } else if (apiTask instanceof CheckPasswordTask) {
            CheckPasswordTask task = (CheckPasswordTask) apiTask;
            if (task.isSuccess()) {
                getState().secret_type = 2; // ステートを修正
                showOkDialog("認証成功");
            } else {
                showOkDialog("認証失敗");
            }
        }
    }

    /**
     * Applies one top-all response. Links and settings are copied out first, because the social
     * icon checks further down read the M.constant values written at the top. Each section is then
     * shown, filled or hidden, and the hidden password command and the prefecture spinner are
     * wired last.
     */
    private void onGetTopAll(TormeViaGetTopAllTask task) {
        M.constant.blog_url = task.getBlogUrl();
        M.constant.side_menu_facebook_url = task.getSideMenuFacebookUrl();
        M.constant.side_menu_instagram_url = task.getSideMenuInstagramUrl();
        M.constant.side_menu_twitter_url = task.getSideMenuTwitterUrl();
        M.constant.side_menu_web_url = task.getSideMenuWebUrl();
        M.constant.web_link1 = task.getWebLink();
        M.constant.user_name = task.getUserName();
        M.constant.image = task.getImage();

        // 取得した値のメモリ保存
        ((TormeViaConfig) getConfig()).shop_kanri_url = task.getShopKanriUrl(); // URLをメモリ保存
        ((TormeViaConfig) getConfig()).ad_application_url = task.getAdApplicationUrl(); // 広告出稿URLをメモリ保存
        ((TormeViaState) getState()).ad_shop_num = task.getAdShopNum(); // 出稿数をメモリ保存

        // The item, menu, news and ad lists are null-checked below, but imageTops is used without
        // a check and must be non-null.
        itemList = task.getRecommendItemList();
        menuList = task.getRecommendMenuList();
        newsList = task.getNewsList();
        adList = task.getAdList();
        imageTops = task.getImageTopList();
        new_member_rejected_flag = task.getNewMemberRejectedFlag();
        // The flag must be non-null here. Any value other than "1" leaves the rejected version at
        // "1.0", which isDisplaySignUpButton then compares with the app version.
        if(new_member_rejected_flag.equals("1")) {
            new_member_rejected_android_version = task.getNewMemberRejectedAndroidVersion();
        } else {
            new_member_rejected_android_version = "1.0";
        }
        Shopping_browser_flag = task.getOnlineShopType();
        // Only "1" maps to "1"; null, empty or any other value becomes "0" in Common.
        if (Shopping_browser_flag != null && !Shopping_browser_flag.isEmpty()) {
            if (Shopping_browser_flag.equals("1")) {
                Common.Shopping_browser_flag = "1";
            } else {
                Common.Shopping_browser_flag = "0";
            }
        } else {
            Common.Shopping_browser_flag = "0";
        }
        online_shop_url = task.getOnlineShopUrl();
        Common.online_shop_url = online_shop_url;
        Log.d("ShoppingBrowserInit", "" + Common.Shopping_browser_flag);
        epark_app_flag = task.getEparkRerakuAppFlag();
        Common.epark_app_flag = epark_app_flag;
        login_page_message = task.getLoginPageMessage();
        Common.login_page_message = login_page_message;
        new_member_banner_image = task.getNewMemberBannerImage();
        Common.new_member_banner_image = new_member_banner_image;


        // Entries are matched as whole strings, so "16" matches the entry "16" but not "160", and
        // spaces around commas would stop a match.
        String[] sidemenu_list = getConfig().sidemenu_list.split(",");


        //おすすめ表示

        if (itemList != null && itemList.size() > 0) {
            if (Arrays.asList(sidemenu_list).contains("16")) {
                holder.itemBase.setVisibility(View.VISIBLE);

                // Old item views are removed first so a reload does not append a second set.
                holder.itemGallery.removeAllViews();
                // Each card is 38 percent of the display width. For example, a 1080-pixel-wide
                // display gives (int) 410.4 = 410 pixels.
                int itemWidth = (int) (displaySizeX() * 0.38);
                // At most six items are shown, however many the response holds.
                for (int i = 0; i < itemList.size() && i < 6; i++) {
                    String imageUrl = itemList.get(i).getImage();
                    setItem(imageUrl, itemList, i, itemWidth);
                }
                // Even when the side menu lists "16", an online shop type of "1" hides the
                // recommendations again.
                if(Shopping_browser_flag != null) {
                    if (Shopping_browser_flag.equals("1")){
                        holder.itemBase.setVisibility(View.GONE);
                    } else {
                        holder.itemBase.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.itemBase.setVisibility(View.VISIBLE);
                }
                Log.d("bhersukgysureghkser", "" + Shopping_browser_flag);
            } else {
                holder.itemBase.setVisibility(View.GONE);
            }
        }

        //おすすめメニュー表示
        if (menuList != null && menuList.size() > 0) {
            // The recommended menu appears only when the side menu contains "8"; an empty or null
            // list leaves its visibility unchanged.
            if (Arrays.asList(sidemenu_list).contains("8")) {
                holder.menuBase.setVisibility(View.VISIBLE);
                RecommendMenuAdapter adapter = new RecommendMenuAdapter(mActivity, menuList, "0");
                holder.menuListView.setAdapter(adapter);
            } else {
                holder.menuBase.setVisibility(View.GONE);
            }
        }
        //お知らせ表示
        if (newsList != null && newsList.size() > 0) {
            holder.newsBase.setVisibility(View.VISIBLE);
            holder.newsListView.setLayoutManager(new LinearLayoutManager(getContext()));
            ListNewsAdapter mNewsadapter = new ListNewsAdapter(newsList, this);
            holder.newsListView.setAdapter(mNewsadapter);
        } else {
            holder.newsBase.setVisibility(View.GONE);
        }

        //広告表示
        if (adList != null && adList.size() > 0) {
            holder.adBase.setVisibility(View.VISIBLE);
            holder.adListView.setLayoutManager(new LinearLayoutManager(getContext()));
            KoukokuListAdapter mNewsadapter = new KoukokuListAdapter(adList, this);
            holder.adListView.setAdapter(mNewsadapter);
        } else {
            holder.adBase.setVisibility(View.GONE);
        }

        //LinkIcon表示
        boolean[] empty = new boolean[4];
        if (M.constant.side_menu_instagram_url != null && !M.constant.side_menu_instagram_url.isEmpty()) {
            holder.instagramLink.setVisibility(View.VISIBLE);
        } else {
            holder.instagramLink.setVisibility(View.GONE);
            empty[0] = true;
        }
        if (M.constant.side_menu_facebook_url != null && !M.constant.side_menu_facebook_url.isEmpty()) {
            holder.facebookLink.setVisibility(View.VISIBLE);
        } else {
            holder.facebookLink.setVisibility(View.GONE);
            empty[1] = true;
        }
        if (M.constant.side_menu_twitter_url != null && !M.constant.side_menu_twitter_url.isEmpty()) {
            holder.twiiterLink.setVisibility(View.VISIBLE);
        } else {
            holder.twiiterLink.setVisibility(View.GONE);
            empty[2] = true;
        }
        if (M.constant.side_menu_web_url != null && !M.constant.side_menu_web_url.isEmpty()) {
            holder.webLink.setVisibility(View.VISIBLE);
        } else {
            holder.webLink.setVisibility(View.GONE);
            empty[3] = true;
        }
        // The whole social row is hidden only when all four URLs are missing. One URL is enough to
        // keep the row visible.
        if (empty[0] && empty[1] && empty[2] && empty[3]) {
            holder.top_social.setVisibility(View.GONE);
        } else {
            holder.top_social.setVisibility(View.VISIBLE);
        }

        // Badges are only touched for functions the loop in onCreateView placed in the grid.
        if (setCouponFunctionNo != 0) {
            Log.d("notification_coupon", "" + notification_coupon);
            setFunctionNotification(setCouponFunctionNo, notification_coupon);
        }
        if (setMessegeFunctionNo != 0) {
            Log.d("notification_messege", "" + notification_messege);
            setFunctionNotification(setMessegeFunctionNo, notification_messege);
        }
        if (setTalkFunctionNo != 0) {
            Log.d("notification_talk", "" + notification_talk);
            setFunctionNotification(setTalkFunctionNo, notification_talk);
        }

        //画像のセッテング

        Log.d("imageTopsTask", "imageTopsTask start");
        Log.d("imageTopsTask", "" + imageTops);

        // The gallery pages are fragments managed by the child fragment manager, which onPause
        // clears.
        FragmentManager childFragmentManager = getChildFragmentManager();

        // Zero images hide both pagers. One image uses the non-swipeable pager without auto-slide.
        // Two or more use the swipeable pager with an indicator and the timer.
        if (imageTops.size() == 0) {
            Log.d("PhotoGarally0", "PhotoGarally ==0");
            holder.mNonswipe.setVisibility(View.GONE);
            holder.swipeView.setVisibility(View.GONE);
        } else {
            // Common.image_count records the image count only when there is at least one image;
            // with none it keeps its previous value.
            Common.image_count = imageTops.size();
            mAdapter = new HomeFragmentAdapter(childFragmentManager);
            mAdapter.initItem(imageTops);
            if (imageTops.size() == 1) {
                Log.d("PhotoGarally","PhotoGarally ==1");
                holder.swipeView.setVisibility(View.GONE);
                holder.mNonswipe.setVisibility(View.VISIBLE);
                holder.mNonswipe.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                Log.d("PhotoGarally","PhotoGarally >2");
                holder.swipeView.setVisibility(View.VISIBLE);
                holder.mViewPager.setAdapter(mAdapter);
                holder.mIndicator.setViewPager(holder.mViewPager);
                holder.mViewPager.setCurrentItem(0);
                startAutoSlideTask();
            }
        }
        Log.d("TabHomeAPI", "End");

        // 新規会員申込ボタンの表示を切替
        isDisplaySignUpButton(new_member_rejected_flag, new_member_rejected_android_version);

        // The shop count is redrawn on every reload from the value stored in state above.
        holder.tenpoCountText.setText(String.valueOf(((TormeViaState) getState()).ad_shop_num));

        // 隠しコマンド、処理実行
        holder.tenpoCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while logged out are ignored and not counted.
                if(!isLogin()) return; // ログインしていなければ弾く
                clickCount++; // クリック回数カウント
                // The seventh counted tap opens the dialog and resets the count, so the fourteenth
                // opens it again.
                if(clickCount >= 7) // ７回以上クリックされたら...
                {
                    clickCount = 0; // クリックカウントを0に戻す
                    // The entered text goes to CheckPasswordTask, and its result is reported in
                    // onApiResult.
                    EditTextDialog dialog = new EditTextDialog(getBaseActivity())
                            .setTitle(getString(R.string.coupon_authcode_ph))
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .setContent("入力して下さい")
                            .setPositiveButton(getString(R.string.coupon_authcode_button_ok), new EditTextDialog.OnClickListener(){
                                @Override
                                public void onClick(Object tag, String value) {
                                    // 入力した文字列を照合する
                                    CheckPasswordTask task = new CheckPasswordTask(getBaseActivity(), value);
                                    task.startTask();
                                }
                            })
                            .setNegativeButton(getString(R.string.common_cancel), null);
                    // Not cancelable, so the dialog closes only through its buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });

        // The spinner gets the prefecture list with the user's prefecture id, as a string, as the
        // selected key. Choosing another entry starts SetPrefectureTask through the listener set
        // in onCreateView.
        holder.prefecture.setItems(task.getPrefectureList(), String.valueOf(task.getMyPrefectureID()));
    }


    /**
     * Opens the URL with ACTION_VIEW in whatever app handles it.
     */
    private void urlLink(String url) {
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the opened activity out of the back stack once the user leaves it.
        // NEW_TASK starts it in a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Does nothing if a timer already exists, so repeated reloads with several images share one
     * slide timer until onPause clears it.
     */
    private void startAutoSlideTask() {
        if (mTimer == null) {
            mTimer = new Timer();
            // The first advance comes 4000 ms after scheduling, then one every 4000 ms.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (holder.mViewPager != null) {
                                int position = holder.mViewPager.getCurrentItem();
                                // Wraps from the last page to the first. For example, with MAX_NUM
                                // 5 and the current item 4, position becomes -1, so page 0 is
                                // shown next.
                                position = (position + 1 == HomeFragmentAdapter.MAX_NUM) ? -1 : position;
                                holder.mViewPager.setCurrentItem(position + 1, true);
                            }
                        }
                    });
                }
            }, 4000, 4000);
        }
    }

    /**
     * Maps a 1-based slot number to its badge view. Slot numbers outside 1 to 6 change nothing.
     */
    private void setFunctionNotification(int functionNo, int notificasion) {
        switch (functionNo) {
            case 1:
                if (notificasion > 0) {
                    holder.function_notification_1.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_1.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (notificasion > 0) {
                    holder.function_notification_2.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_2.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (notificasion > 0) {
                    holder.function_notification_3.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_3.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (notificasion > 0) {
                    holder.function_notification_4.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_4.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (notificasion > 0) {
                    holder.function_notification_5.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_5.setVisibility(View.GONE);
                }
                break;
            case 6:
                if (notificasion > 0) {
                    holder.function_notification_6.setVisibility(View.VISIBLE);
                } else {
                    holder.function_notification_6.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Builds one recommendation card and appends it to the item gallery at the given width. The
     * image is loaded from img_url; the title and new marker come from the item at index num.
     */
    private void setItem(String img_url, List<RecommendItem> mItem, int num, int size) {
        RecommendItem item = mItem.get(num);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.row_recommend_item, null, false);

        FrameLayout item_top_layout = (FrameLayout) view.findViewById(R.id.item_top_layout);
        ImageView image = (ImageView) view.findViewById(R.id.row_item_image);
        ImageView new_item = (ImageView) view.findViewById(R.id.new_item);
        TextView title = (TextView) view.findViewById(R.id.item_title);

        TextView dammy_text = (TextView) view.findViewById(R.id.dammy_text);

        // A resource value of "1" applies the shared line spacing to the title and the dummy text.
        String getBetweenTheLines = mActivity.getResources().getString(R.string.BetweenTheLines);
        if (getBetweenTheLines.equals("1")) {
            Common.BetweenTheLines_vertical(title, 0.3f, 1.2f);
            Common.BetweenTheLines_vertical(dammy_text, 0.3f, 1.2f);
        }

        // Only is_new 0 hides the new marker; any other value leaves it as the layout has it.
        if (mItem.get(num).getIs_new() == 0) {
            new_item.setVisibility(View.GONE);
        }

        title.setText(mItem.get(num).getTitle());

        // The card gets a fixed width and wraps its height, so all cards line up at the same width
        // in the horizontal scroller.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Picasso loads the image in the background and fills the view when it arrives, so the
        // card appears before its picture.
        Picasso.with(mActivity)
                .load(img_url)
                .into(image);

        holder.itemGallery.addView(view, lp);
    }


    /**
     * Returns the default display's width in pixels as reported by Display.getSize.
     */
    private int displaySizeX() {
        Display disp = mActivity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        disp.getSize(pt);

        return pt.x;

    }


    /**
     * Each digit of the pattern string stands for a section layout, inflated in string order. For
     * example, top_layout "1" gives "123465": gallery, function, item, menu, ad, then news, with
     * the function container shown.
     */
    private void homePatternNum(View view) {
        String top_layout = getConfig().top_layout;
        // The default order applies to top_layout "11" and "17", which differ only in whether the
        // function container is shown.
        String layout = "12345";
        boolean container = false;
        switch (top_layout) {
            case "1":
                layout = "123465";
                container = true;
                break;
            case "2":
            case "22":
                layout = "21345";
                container = true;
                break;
            case "3":
            case "18":
                layout = "12543";
                container = true;
                break;
            case "4":
            case "19":
                layout = "12453";
                container = true;
                break;
            case "5":
            case "20":
                layout = "12435";
                container = true;
                break;
            case "6":
            case "21":
                layout = "12534";
                container = true;
                break;
            case "7":
            case "23":
                layout = "21543";
                container = true;
                break;
            case "8":
            case "24":
                layout = "21453";
                container = true;
                break;
            case "9":
            case "25":
                layout = "21435";
                container = true;
                break;
            case "10":
            case "26":
                layout = "21534";
                container = true;
                break;
            case "11":
                break;
            case "12":
                layout = "12354";
                break;
            case "13":
                layout = "12534";
                break;
            case "14":
                layout = "12543";
                break;
            case "15":
                layout = "12453";
                break;
            case "16":
                layout = "12435";
                break;
            case "17":
                container = true;
                break;
            // An unknown top_layout inflates no sections but still shows the function container.
            default:
                layout = "";
                container = true;
                break;
        }
        // Splitting on "" yields one entry per character. The empty check skips any empty entry,
        // such as the single one produced when layout is "".
        String[] patterns = layout.split("");
        int layout_id = 0;
        LinearLayout layout_home_pattern = (LinearLayout) view.findViewById(R.id.home_pattern_layout);
        for (int g = 0; g < patterns.length; g++) {
            if (patterns[g].isEmpty() == true) {
                continue;
            }
            layout_id = homePatternInflate(patterns[g]);
            getLayoutInflater().inflate(layout_id, layout_home_pattern);
        }
        // function_layout is made visible only for patterns that set container; otherwise it keeps
        // its layout default.
        if (container) {
            LinearLayout function_layout = (LinearLayout) view.findViewById(R.id.function_layout);
            function_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps one pattern digit to its section layout. Only "1" to "6" are mapped, and any other
     * value returns 0.
     */
    private int homePatternInflate(String num) {
        int layout = 0;
        switch (num) {
            case "1":
                layout = R.layout.fragment_home_1_garally;
                break;
            case "2":
                layout = R.layout.fragment_home_2_function;
                break;
            case "3":
                layout = R.layout.fragment_home_3_item;
                break;
            case "4":
                layout = R.layout.fragment_home_4_menu;
                break;
            case "5":
                layout = R.layout.fragment_home_5_news;
                break;
            case "6":
                layout = R.layout.fragment_home_6_ad;
                break;
        }
        return layout;
    }

    /**
     * Decides whether the new member sign-up button may show and publishes the answer through
     * Common.displaySignUpFlag.
     */
    private void isDisplaySignUpButton(String rejected, String rejected_android_ver) {
        PackageManager pm = mActivity.getPackageManager();
        String appVersionName = ""; // アプリバージョン名

        try {
            PackageInfo pInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            appVersionName = pInfo.versionName;

            // Both patterns allow empty numeric parts, so a version like "2." matches the two-part
            // form.
            String regexpVer3 = "^[0-9]*\\.[0-9]*\\.[0-9]*$";
            Pattern ptnVer3 = Pattern.compile(regexpVer3);

            String regexpVer2 = "^[0-9]*\\.[0-9]*$";
            Pattern ptnVer2 = Pattern.compile(regexpVer2);
            Log.d("afjiuoagha", String.valueOf(ptnVer2.matcher(""+appVersionName).matches()));
            Log.d("afjiuoagha", String.valueOf(ptnVer3.matcher(""+appVersionName).matches()));

            String verName;
            // A three-part version is cut to its first two parts. For example, "2.3.1" becomes
            // "2.3", while "2.3" is used as it is.
            if (ptnVer3.matcher(""+appVersionName).matches() == true) {
                Log.d("REGEXP(verName)", "x.x.x");
                String[] ver = appVersionName.split("\\.");
                verName = ver[0] + "." + ver[1];
            } else if (ptnVer2.matcher(""+appVersionName).matches() == true) {
                Log.d("REGEXP(verName)", "x.x");
                verName = appVersionName;
            } else {
                // A version in any other format, such as "2.3.1-beta", is treated as "1.0".
                Log.e("[ERROR]","App version format is not rejected.");
                verName = "1.0";
            }
            Log.d("ver(3to2)", verName);
            // The button is hidden only when the flag is "1" and the rejected version is
            // numerically higher than the app's. For example, rejected "2.5" against app "2.3"
            // gives false, and against app "2.5" gives true.
            if(rejected.equals("1") && Double.parseDouble(rejected_android_ver) > Double.parseDouble(verName)) {
                displaySignUpFlag = false;
            } else {
                displaySignUpFlag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Common.displaySignUpFlag = displaySignUpFlag;
    }
}
