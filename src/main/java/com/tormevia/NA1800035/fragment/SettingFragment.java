/*
 * Builds the settings screen: notification switches, the app version, links to the agreement,
 * privacy, password, mail and my page screens, logout with a confirmation step, and a passcode
 * dialog opened by seven taps on the version row. The talk and news fields are shared between the
 * switch listener and the API results. The load flag keeps changes from being sent until the first
 * GetSettingTask result has arrived. The order of events is: switches start from
 * SharedPreferences, the transition triggers GetSettingTask, and its result syncs the switches and
 * preferences and sets load. After that, each toggle sends SetSettingTask, and its result fetches
 * the settings again.
 */
package com.tormevia.NA1800035.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.task.ApiTask;
import com.fenneno.task.LogoutTask;
import com.fenneno.view.YesNoDialog;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.common.Checker;
import com.tormevia.NA1800035.common.Common;
import com.tormevia.NA1800035.task.CheckPasswordTask;
import com.tormevia.NA1800035.task.GetSettingTask;
import com.tormevia.NA1800035.task.SetSettingTask;
import com.tormevia.NA1800035.view.EditTextDialog;

/*
 * Setting Fragment
 */
public class SettingFragment extends OnMainFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * These hold 1 for on and 0 for off. They take their values from GetSettingTask and are sent
     * together in every SetSettingTask.
     */
    private int talk, news;
    private ViewHolder holder;
    private SharedPreferences mPreferences;
    /**
     * This stays false until the first GetSettingTask result. While it is false, switch changes
     * update only the fields and nothing is sent.
     */
    private boolean load = false;
    private String successFlag;
    /**
     * This flag comes from GetSettingTask. The value "0" hides the privacy row.
     */
    private String privacy_policy_display_flag;

    private Activity mActivity;
    /**
     * Counts taps on the version row while logged in. It goes back to 0 when the dialog opens.
     */
    private int clickCount = 0;

    public SettingFragment() {
        this.talk = 0;
        this.news = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        holder = new ViewHolder(view);
        mPreferences = getSharedPreferences();
        // Each switch is set from its saved preference, which defaults to false, before its
        // listener is attached. This initial setChecked therefore does not call onCheckedChanged.
        holder.talkSwitch.setChecked(mPreferences.getBoolean("talk_notification", false));
        holder.talkSwitch.setOnCheckedChangeListener(this);
        holder.couponSwitch.setChecked(mPreferences.getBoolean("coupon_notification", false));
        holder.couponSwitch.setOnCheckedChangeListener(this);
        holder.newsSwitch.setChecked(mPreferences.getBoolean("news_notification", false));
        holder.newsSwitch.setOnCheckedChangeListener(this);

        // The coupon row and its border are hidden when the side menu has no entry for the
        // function with code "1", that is, when getSidemenuIndex returns -1.
        if (getSidemenuIndex(Function.fromCode("1")) == -1) {
            view.findViewById(R.id.coupon_layout).setVisibility(View.GONE);
            view.findViewById(R.id.coupon_layout_border).setVisibility(View.GONE);
        }

        // 現在のアプリのバージョンを表示
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If the package lookup throws, the version text keeps whatever the layout holds.
            packageInfo = pm.getPackageInfo(mActivity.getPackageName(), 0);
            TextView appVersion = (TextView) view.findViewById(R.id.version);
            appVersion.setText("" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        view.findViewById(R.id.version_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps while logged out return early, so they do not count toward the seven.
                if (!isLogin()) {
                    return;
                }

                clickCount++;

                // Taps 1 to 6 do nothing visible. The 7th tap opens the dialog and resets the
                // count, so another seven taps are needed to open it again.
                if (clickCount >= 7) {
                    clickCount = 0;

                    EditTextDialog alert = new EditTextDialog(getBaseActivity())
                            .setTitle(getString(R.string.coupon_authcode_ph))
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .setContent("入力して下さい")
                            .setPositiveButton(getString(R.string.coupon_authcode_button_ok), new EditTextDialog.OnClickListener() {
                                @Override
                                public void onClick(Object dialog, String editedText) {
                                    // The entered text goes to CheckPasswordTask. Success or
                                    // failure is reported in the CheckPasswordTask branch of
                                    // onApiResult.
                                    new CheckPasswordTask(getBaseActivity(), editedText).startTask();
                                }
                            })
                            .setNegativeButton(getString(R.string.common_cancel), null);
                    // The dialog cannot be cancelled, so only its two buttons close it.
                    alert.setCancelable(false);
                    alert.show();
                }
            }
        });

        // 会員利用規約
        view.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("SettingFragment : agreement");
                gotoFunction(Function.SETTING_AGREEMENT);
            }
        });

        // プライバシーポリシー
        holder.privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("SettingFragment : privacyButton");
                gotoFunction(Function.SETTING_PRIVACY);
            }
        });

        // ログアウト
        holder.logoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YesNoDialog alert = new YesNoDialog(mActivity);
                alert.setTitleVisibility(false);
                alert.setContent(getString(R.string.setting_logout_text))
                        .setPositiveButton(getString(R.string.common_yes), new YesNoDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                Crashlytics.log("SettingFragment : logout");
                                // The logout result is handled in the LogoutTask branch of
                                // onApiResult.
                                new LogoutTask(getMainActivity()).startTask();
                            }
                        })
                        .setNegativeButton(getString(R.string.common_no), null).show();

            }

        });

        // パスワード変更
        view.findViewById(R.id.user_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("SettingFragment : user_pass");
                gotoFunction(Function.PASSWORD_CHANGE);
            }
        });

        // メールアドレス変更
        view.findViewById(R.id.user_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crashlytics.log("SettingFragment : user_mail");
                gotoFunction(Function.MAIL_CHANGE);
            }
        });

        // My Page
        view.findViewById(R.id.user_mypage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFunction(Function.MYPAGE);
            }
        });

        // When the flag is "1", the user info block and the mail and password rows are hidden. Any
        // other value shows them.
        if(Common.epark_app_flag.equals("1")) {
            view.findViewById(R.id.user_info_View).setVisibility(View.GONE);
            view.findViewById(R.id.user_mail).setVisibility(View.GONE);
            view.findViewById(R.id.user_pass).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.user_info_View).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_mail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.user_pass).setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the views looked up once per onCreateView, so later callbacks reuse them instead of
     * searching again.
     */
    private static class ViewHolder {

        private final Switch talkSwitch;
        private final Switch couponSwitch;
        private final Switch newsSwitch;
        private final LinearLayout user_info_Base;
        private final FrameLayout logoutButton;
        private final View logoutBorder;
        private final FrameLayout privacyButton;
        private final View privacyButton_border;
        private final View notification_layout;

        public ViewHolder(View view) {
            this.talkSwitch = (Switch) view.findViewById(R.id.talkNotification);
            this.couponSwitch = (Switch) view.findViewById(R.id.couponNotification);
            this.newsSwitch = (Switch) view.findViewById(R.id.newsNotification);
            this.user_info_Base = (LinearLayout) view.findViewById(R.id.user_info_Base);
            this.logoutButton = (FrameLayout) view.findViewById(R.id.logoutButton);
            this.logoutBorder = view.findViewById(R.id.logoutBorder);
            this.privacyButton = (FrameLayout) view.findViewById(R.id.privacyButton);
            this.privacyButton_border = view.findViewById(R.id.privacyButton_border);
            this.notification_layout = view.findViewById(R.id.notification_layout);
        }

    }

    @Override
    public void onFragmentTranstionComplete() {
        Log.d("LOGLOG", "Setting Resume");
        // With no network, the fetch is skipped and the visibility of the login-only rows is not
        // updated either.
        if (Checker.isNetworkDisconnected(mActivity)) {
            return;
        }
        getUserInfo();

        // The user info block, notification switches, logout button and its border are shown
        // together when logged in and hidden together when logged out.
        if (isLogin()) {
            holder.user_info_Base.setVisibility(View.VISIBLE);
            holder.notification_layout.setVisibility(View.VISIBLE);
            holder.logoutButton.setVisibility(View.VISIBLE);
            holder.logoutBorder.setVisibility(View.VISIBLE);
        } else {
            holder.user_info_Base.setVisibility(View.GONE);
            holder.notification_layout.setVisibility(View.GONE);
            holder.logoutButton.setVisibility(View.GONE);
            holder.logoutBorder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Integer i = buttonView.getId();
        int value = isChecked ? 1 : 0;
        Log.d("onCheckedChanged", "value:" + value + ":" + isChecked);
        Crashlytics.log("SettingFragment : value:" + value + "(" + isChecked + ")");

        // The coupon switch matches no case. Toggling it leaves talk and news as they are, and
        // once load is true it still sends them again.
        switch (i) {
            case R.id.newsNotification:
                news = isChecked ? 1 : 0;
                Log.d("onCheckedChanged", "news");
                break;

            case R.id.talkNotification:
                talk = isChecked ? 1 : 0;
                Log.d("onCheckedChanged", "talk");
                break;
        }
        // Once load is true, every toggle sends both values. For example, turning news on while
        // talk is 1 sends talk 1 and news 1.
        if (load) {
            new SetSettingTask(getMainActivity(), talk, news).startTask();
        }
    }

    @Override
    public void onApiResult(ApiTask task) {

        if (task instanceof GetSettingTask) {
            GetSettingTask _task = ((GetSettingTask) task);
            this.talk = _task.getPushSendTalk();
            news = _task.getPushSendNews();
            privacy_policy_display_flag = _task.getPrivacyPolicyDisplayFlag();
            boolean isNewsOn = news == 1;
            boolean isTalkOn = talk == 1;
            // Switches are set only on the first result. setChecked calls onCheckedChanged here
            // while load is still false, so nothing is sent back. Later results update only the
            // fields and preferences.
            if (!load) {
                holder.newsSwitch.setChecked(isNewsOn);
                holder.talkSwitch.setChecked(isTalkOn);
            }
            // The server values are saved on every result, so the next onCreateView starts the
            // switches from them.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("news_notification", isNewsOn);
            editor.putBoolean("talk_notification", isTalkOn);
            editor.apply();

            load = true;

            // The privacy row is only ever hidden here, never shown again, so it stays hidden for
            // the life of this view once "0" arrives.
            if("0".equals(privacy_policy_display_flag)) {
                holder.privacyButton.setVisibility(View.GONE);
                holder.privacyButton_border.setVisibility(View.GONE);
            }
        } else if (task instanceof SetSettingTask) {
            // After a save, the settings are fetched again. Because load is already true, this
            // refresh does not touch the switches.
            getUserInfo();
        } else if (task instanceof LogoutTask) {
            LogoutTask _task = ((LogoutTask) task);
            successFlag = _task.getSuccessFlag();
            // A null or empty success flag leaves the user on this screen.
            if (successFlag != null && !successFlag.isEmpty()) {
                gotoFunction(Function.HOME);
            }
        } else if (task instanceof CheckPasswordTask) {
            CheckPasswordTask _task = ((CheckPasswordTask) task);
            if (_task.isSuccess()) {

                // On a passing check, the shared state's secret_type is set to 1 before the
                // success dialog is shown.
                getState().secret_type = 1;

                showOkDialog("認証成功");
            } else {
                showOkDialog("認証失敗");
            }

        }

    }

    /**
     * Called both from the transition and after each SetSettingTask result.
     */
    protected void getUserInfo() {
        new GetSettingTask(getMainActivity()).startTask();
    }

}
