package com.tormevia.NA1800035.application;

import android.content.Intent;
import android.os.Bundle;

import com.fenneno.activity.BaseActivity;
import com.fenneno.activity.MainActivity;
import com.fenneno.application.BaseApplication;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.m.M;
import com.fenneno.model.Sidemenu;
import com.fenneno.model.SocketFromServer;
import com.fenneno.model.Tab;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CheckMemberTask;
import com.fenneno.task.GetAllTask;
import com.fenneno.task.UpdateCheckTask;
import com.tormevia.NA1800035.R;
import com.tormevia.NA1800035.activity.LoginActivity;
import com.tormevia.NA1800035.activity.NewPassWordActivity;
import com.tormevia.NA1800035.activity.NewsDetailActivity;
import com.tormevia.NA1800035.activity.TormeViaSplashActivity;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.fragment.BlockMamberListFragment;
import com.tormevia.NA1800035.fragment.FriendMamberListFragment;
import com.tormevia.NA1800035.fragment.FriendSearchListFragment;
import com.tormevia.NA1800035.fragment.KeizibanListFragment;
import com.tormevia.NA1800035.fragment.KeizibanToukouFragment;
import com.tormevia.NA1800035.fragment.KoukokuListFragment;
import com.tormevia.NA1800035.fragment.MypageEditFragment;
import com.tormevia.NA1800035.fragment.MypageFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;
import com.tormevia.NA1800035.fragment.NikkiListFragment;
import com.tormevia.NA1800035.fragment.NikkiToukouFragment;
import com.tormevia.NA1800035.fragment.OsiraseListFragment;
import com.tormevia.NA1800035.fragment.SearchAreaFragment;
import com.tormevia.NA1800035.fragment.SearchGyousyuFragment;
import com.tormevia.NA1800035.fragment.SettingAgreementFragment;
import com.tormevia.NA1800035.fragment.SettingFragment;
import com.tormevia.NA1800035.fragment.SettingMailAddressFragment;
import com.tormevia.NA1800035.fragment.SettingPasswordFragment;
import com.tormevia.NA1800035.fragment.SettingPrivacyFragment;
import com.tormevia.NA1800035.fragment.StoreListFragment;
import com.tormevia.NA1800035.fragment.TabHomeFragment;
import com.tormevia.NA1800035.fragment.TalkChatRoomFragment;
import com.tormevia.NA1800035.fragment.TalkMamberListFragment;
import com.tormevia.NA1800035.fragment.TalkQRFragment;
import com.tormevia.NA1800035.fragment.TenpoListFragment;
import com.tormevia.NA1800035.fragment.WebviewFragment;
import com.tormevia.NA1800035.model.TormeViaConfig;
import com.tormevia.NA1800035.model.TormeViaState;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class MisepuriApplication extends BaseApplication {
    private final TormeViaConfig config = new TormeViaConfig();
    private final TormeViaState state = new TormeViaState();

    @Override
    public final TormeViaConfig getConfig() {
        return config;
    }

    @Override
    public final TormeViaState getState() {
        return state;
    }

    @Override
    public void onInit() {
        // These framework tasks are registered before the host and config values below are set,
        // all within onInit.
        addUndefineTask(GetAllTask.class);
        addUndefineTask(UpdateCheckTask.class);
        addUndefineTask(CheckMemberTask.class);

        //接続先ホストの設定
        M.constant.HOST = "api.example";
        //チャットサーバのURL設定
        M.constant.CHAT_SERVER_URL = "http://chat.example:3000/";
        // The launch activity set here is also the target of notification taps in both
        // showNotification overloads.
        getConfig().LAUNCH_ACTIVITY = TormeViaSplashActivity.class;
        getConfig().MAIN_ACTIVITY = MainActivity.class;
        getConfig().APPLICATION_ID = "com.tormevia.NA1800035";
        getConfig().isBeaconEnable = false;
    }

    @Override
    protected boolean customFunction(BaseActivity activity, Function function, Bundle args) throws Exception {
        // Returning true tells the framework the function was handled here, so no screen is
        // opened. Returning false lets normal navigation continue.
        switch (function) {
            case TORMEVIA_ADKANRI:
                gotoOuterWebBrowser(getConfig().shop_kanri_url);
                return true;
            case TORMEVIA_ADMOUSIKOMI:
                gotoOuterWebBrowser(getConfig().ad_application_url);
                return true;
        }

        return false;
    }

    @Override
    protected Intent createIntent(BaseActivity activity, Function function, Bundle args) throws Exception {

       Intent intent = null;
       switch (function) {
            case TORMEVIA_LOGIN:
                intent = new Intent(activity, LoginActivity.class);

                //ドロワーのログインボタン押下であることを通知
                args.putString("isFromDrawerLoginPageButton", "1");

                break;
            case LOGIN:
            case REGISTER:
                intent = new Intent(activity, RegisterActivity.class);
                break;
           case HOME:
               // The flag is cleared before the login check, so the registration screen is offered
               // only on the first HOME request for the lifetime of this state, even if the user
               // is logged in at that point. Later HOME requests return null.
               if (getState().is_first) {
                   getState().is_first = false;
                    if (!isLogin()) {
                        // 初回の起動時のみ会員登録画面へ
                        intent = new Intent(activity, RegisterActivity.class);
                    }
                }
                break;
            case NEWPASSWORD:
                intent = new Intent(activity, NewPassWordActivity.class);
                break;
           case TORMEVIA_OSIRASE_SYOSAI:
               intent = new Intent(activity, NewsDetailActivity.class);
               break;
        }
        return intent;
    }

    @Override
    protected OnMainFragment createFragment(BaseActivity activity, Function function, Bundle args) throws Exception {
        OnMainFragment fragment = null;

        // Function の序数で画面を切り替える
        switch (function.ordinal()) {
            case 0:
                fragment = new TabHomeFragment();
                break;
            case 53:
                fragment = new SearchAreaFragment();
                break;
            case 54:
                fragment = new SearchGyousyuFragment();
                break;
            // Both 73 and 75 open the same list fragment with unchanged args, and they also share
            // a title.
            case 73:
                fragment = new NikkiListFragment();
            	break;
            case 75:
            	fragment = new NikkiListFragment();
            	break;
            case 74:
                fragment = new NikkiToukouFragment();
                break;
            case 60:
                fragment = new TenpoListFragment();
                // One list fragment serves several screens. The ARG_LOADTYPE value selects the
                // mode, for example 1 for ordinal 60, 5 for 64 and 4 for 68, and it must be put
                // into args before the fragment reads them.
                args.putInt("ARG_LOADTYPE", 1);
                break;
            case 64:
                fragment = new TenpoListFragment();
                args.putInt("ARG_LOADTYPE", 5);
                break;
            case 68:
                fragment = new TenpoListFragment();
                args.putInt("ARG_LOADTYPE", 4);
                break;
            case 55:
                fragment = new KoukokuListFragment();
                args.putInt("ARG_LOADTYPE", 1);
                break;
            case 56:
                fragment = new KoukokuListFragment();
                args.putInt("ARG_LOADTYPE", 2);
                break;
            case 59:
                fragment = new KoukokuListFragment();
                args.putInt("ARG_LOADTYPE", 3);
                break;
            // Unlike 55, 56 and 59, no ARG_LOADTYPE is set here, so the fragment falls back to
            // whatever it does when the key is absent.
            case 19:
                fragment = new KoukokuListFragment();
                break;
            case 61:
                fragment = new StoreListFragment();
                args.putInt("ARG_LOADTYPE", 2);
                break;
            case 57:
                fragment = new KeizibanListFragment();
                break;
            case 58:
                fragment = new KeizibanToukouFragment();
                break;
            case 70:
                fragment = new OsiraseListFragment();
                break;
            case 69:
                fragment = new TormeViaShopPagerFragment();
                break;
            case 27:
                fragment = new SettingFragment();
                break;
            case 30:
                fragment = new SettingPasswordFragment();
                break;
            case 31:
                fragment = new SettingMailAddressFragment();
                break;
            case 29:
                fragment = new SettingPrivacyFragment();
                break;
            case 28:
                fragment = new SettingAgreementFragment();
                break;
            case 16:
                fragment = new MypageFragment();

                break;
            case 17:
                fragment = new MypageEditFragment();
                break;
            case 26:
                // The default link is used only when the caller has not already supplied a url, so
                // an explicit url always wins.
                if (!args.containsKey("url"))
                    args.putAll(getWebInfoBundle(M.constant.web_link1));
                fragment = new WebviewFragment();
                break;
            case 65:
                fragment = new TalkMamberListFragment();
                break;
            case 67:
                fragment = new TalkChatRoomFragment();
                break;
            case 66:
                fragment = new TalkQRFragment();
                break;
            case 77:
                fragment = new BlockMamberListFragment();
                break;
            case 76:
                fragment = new FriendMamberListFragment();
                break;
            case 78:
                fragment = new FriendSearchListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onCheckRequireLogin(Function function, Bundle args) {
        // Function の序数でログイン必須の画面を判定する
        switch (function.ordinal()) {
            case 64:
            case 68:
            case 74:
            case 76:
            case 58:
            case 65:
            case 66:
                return true;
        }

        return false;
    }

    @Override
    public String onGetTitle(Function function, Bundle args) {
        String title = "";
        // Function の序数でタイトルを決める
        switch (function.ordinal()) {
            case 63:
                title = "広告主管理画面";
                break;
            case 62:
                title = "企業掲載申込";
                break;
            case 19:
                title = "広告一覧";
                break;
            case 64:
                title = "スタンプ";
                break;
            case 68:
                title = "お気入り";
                break;
            case 53:
                title = "エリアから検索";
                break;
            case 54:
                title = "お店を探す";
                break;
            case 59:
                title = "広告一覧";
                break;
            case 55:
                title = "報酬から検索";
                break;
            case 56:
                title = "無料・割引サービスを検索";
                break;
            case 57:
            case 58:
                title = "掲示板";
                break;
            case 65:
            case 66:
                title = "トーク";
                break;
            case 70:
                title = "お知らせ一覧";

                break;
            case 77:
                title = "ブロック一覧";
                break;
            case 73:
            case 75:
                title = "日記一覧";
                break;
            case 74:
                title = "日記投稿";
                break;
            case 76:
                title = "友達一覧";
                break;
            case 78:
                title = "検索結果";
                break;
        }
        return title;
    }

    // タブの使用可否を返す
    @Override
    public boolean onGetTabEnable(Function function, Bundle args) {
        // The tab bar stays enabled for every function except these three.
        switch (function) {
            case TORMEVIA_TALK_ROOM:
            case TORMEVIA_ADKANRI:
            case TORMEVIA_ADMOUSIKOMI:
                return false;
        }
        return true;
    }

    @Override
    public boolean onGetToolbarAutoHide(Function function, Bundle args) {
        // Auto-hiding the toolbar is turned off only for the pager and the talk room.
        switch (function) {
            case TORMEVIA_PAGER:
            case TORMEVIA_TALK_ROOM:
                return false;
        }
        return true;
    }

    @Override
    public String onGetBackStackTag(MainActivity activity, Function function, Bundle args) {
        String backStackTag = "";
        // MYPAGE and MYPAGE_EDIT share one tag so they sit on the same back stack entry. Every
        // other function gets an empty tag.
        switch (function) {
            case MYPAGE:
            case MYPAGE_EDIT:
                backStackTag = "MYPAGE";
                break;
        }
        return backStackTag;
    }

    @Override
    //タブの登録
    public Tab onGetTab(Function function) {
        Tab currentTab = null;
        // Only these five functions appear as tabs. Any other function returns null.
        switch (function) {
            case HOME:
                currentTab = new Tab(M.drawable.tab_28_selector, function, M.string.tabtext1000);
                break;
            case TORMEVIA_STAMP:
                currentTab = new com.fenneno.model.Tab(R.drawable.tab_10_selector, function, R.string.tabtext10);
                break;
            case TORMEVIA_BOOKMARK:
                currentTab = new com.fenneno.model.Tab(R.drawable.tab_18_selector, function, R.string.tabtext18);
                break;
            case TORMEVIA_KEIZIBAN:
                currentTab = new com.fenneno.model.Tab(R.drawable.tab_44_selector, function, R.string.tabtext44);
                break;
            case TORMEVIA_TALK:
                currentTab = new com.fenneno.model.Tab(M.drawable.tab_4_selector, function, M.string.tabtext4);
                break;

            default:
                break;
        }
        return currentTab;
    }

    @Override
    public Sidemenu onGetSidemenu(Function function) {
        Sidemenu currentMenu = null;
        // Function の序数でサイドメニューを決める
        switch (function.ordinal()) {

            case 0:
                currentMenu = new Sidemenu(M.drawable.side_icon_28, function, getString(M.string.sidetext1000));
                break;

            case 55:
                currentMenu = new Sidemenu(R.drawable.side_icon_work, function, getString(R.string.sidetext42));
                break;
            case 56:
                currentMenu = new Sidemenu(R.drawable.side_icon_service, function, getString(R.string.sidetext43));
                break;
            case 53:
                currentMenu = new Sidemenu(R.drawable.side_icon_access, function, getString(R.string.sidetext40));
                break;
            case 54:
                currentMenu = new Sidemenu(R.drawable.side_icon_type, function, getString(R.string.sidetext41));
                break;
            case 57:
                currentMenu = new Sidemenu(R.drawable.side_icon_bbs, function, getString(R.string.sidetext44));
                break;
            case 65:
                currentMenu = new com.fenneno.model.Sidemenu(M.drawable.side_icon_4, function, getString(M.string.sidetext4));
                break;
            case 27:
                currentMenu = new com.fenneno.model.Sidemenu(M.drawable.side_icon_20, function, getString(M.string.sidetext20));
                break;
            case 68:
                currentMenu = new Sidemenu(M.drawable.side_icon_18, function, getString(R.string.sidetext18));
                break;
            case 64:
                currentMenu = new Sidemenu(M.drawable.side_icon_10, function, getString(M.string.sidetext10));
                break;
            case 62:
                currentMenu = new Sidemenu(R.drawable.side_icon_howto, function, getString(R.string.sidetext45));
                break;
            case 63:
                currentMenu = new Sidemenu(R.drawable.side_icon_other_1, function, getString(R.string.sidetext46));
                break;

            case 70:
                // This entry takes its label from a literal string, not from a string resource
                // like the others.
                currentMenu = new Sidemenu(R.drawable.side_icon_new, function, "新着情報");
                break;
        }
        return currentMenu;
    }

    @Override
    protected void onSocketFromServer(SocketFromServer response) {

    }

    @Override
    protected void onSocketConnectError() {

    }

    @Override
    protected void onSocketConnectSuccess() {

    }

    @Override
    protected void onSocketConnectTimeout() {

    }


    @Override
    public void onApiResult(ApiTask task) {
    }

    /**
     * ソケット経由の通知を表示する.
     * @param response   socket response
     */
    @Override
    public void showNotification(SocketFromServer response) {
        // A room_id of 0 is treated as having no chat room, so that notification carries no tap
        // intent. Otherwise tapping it opens the launch activity with the room id, type 2 and the
        // sender's member id.
        if(response.room_id != 0) {
            Intent intent = new Intent(getApplicationContext(), getConfig().LAUNCH_ACTIVITY);
            intent.putExtra("id", response.room_id);
            intent.putExtra("type", 2);
            intent.putExtra("member_id", response.app_member_id);
            showNotification(getString(M.string.app_name), getString(M.string.talk_push), intent);
        }else{

            showNotification(getString(M.string.app_name), getString(M.string.talk_push));
        }
    }

    /**
     * プッシュ通知の内容を表示する.
     * @param params   bundle
     */
    @Override
    public void showNotification(Map<String, String> params) {

        // Any exception, including a failed image download, drops to a plain notification. That
        // fallback has no intent, so none of the extras collected so far reach the tap action.
        try {
            Intent notify_intent = new Intent(getApplicationContext(), getConfig().LAUNCH_ACTIVITY);

            // Keys that are missing or cannot be parsed are left out of the intent rather than
            // failing the notification, so the receiver must treat each extra as optional.
            putIntExtraSafe(notify_intent, params, "id");
            putIntExtraSafe(notify_intent, params, "type");
            putIntExtraSafe(notify_intent, params, "content_type");
            putStringExtraSafe(notify_intent, params, "title");
            putStringExtraSafe(notify_intent, params, "message");
            putStringExtraSafe(notify_intent, params, "body");
            putIntExtraSafe(notify_intent, params, "badge");
            putIntExtraSafe(notify_intent, params, "member_id");
            if (params.containsKey("image")) {
                // Picasso's get() loads the bitmap synchronously on the calling thread and throws
                // if the load fails. That exception is caught by the fallback below.
                showNotification(getString(M.string.app_name), params.get("body"), notify_intent, Picasso.with(getApplicationContext()).load(params.get("image")).get());
            } else {
                showNotification(getString(M.string.app_name), params.get("body"), notify_intent);
            }
        } catch (Exception e) {
            showNotification(getString(M.string.app_name), params.get("body"));
        }
    }


    private void putStringExtraSafe(Intent notify_intent, Map<String, String> params, String key) {
        // Only keys present in the map are copied, so an absent key is left unset rather than
        // stored as null.
        if (!params.containsKey(key)) return;
        try {
            notify_intent.putExtra(key, params.get(key));
        } catch (Exception e) {

        }
    }

    private void putIntExtraSafe(Intent notify_intent, Map<String, String> params, String key) {
        // A value such as "5" becomes the int 5. A non-numeric or null value throws
        // NumberFormatException, which is swallowed, so the extra is simply absent.
        if (!params.containsKey(key)) return;
        try {
            notify_intent.putExtra(key, Integer.valueOf(params.get(key)));
        } catch (Exception e) {

        }

    }
}
