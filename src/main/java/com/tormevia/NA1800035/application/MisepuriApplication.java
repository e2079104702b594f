/*
 * Sets up the application and decides, for each Function value, what the app does with it: open an
 * external browser, launch an activity, show a main-area fragment, require login, set a title, add
 * a tab or side-menu entry, and set toolbar and back-stack behaviour. Each hook is a switch on the
 * Function, with a fallback (null, false, true or an empty string) for values it does not list, so
 * a new screen needs a case in every hook that should know about it. onInit fills the config
 * object, whose LAUNCH_ACTIVITY becomes the target of the Intents built for notifications. The two
 * showNotification overloads turn socket and push payloads into notifications, copying payload
 * fields into Intent extras.
 */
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
    /**
     * Created once with the application instance, and getConfig always returns this same object,
     * so the values that onInit writes through getConfig() are the ones later read by
     * customFunction and the notification code.
     */
    private final TormeViaConfig config = new TormeViaConfig();
    /**
     * Holds mutable flags across screen changes; createIntent reads and clears is_first through
     * getState(), so that flag lives as long as this application instance.
     */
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
        // Three task classes are passed to the base class before the host and activity settings
        // are assigned; what the base class does with them is decided there, not here.
        addUndefineTask(GetAllTask.class);
        addUndefineTask(UpdateCheckTask.class);
        addUndefineTask(CheckMemberTask.class);

        //接続先ホストの設定
        M.constant.HOST = "api.example";
        //チャットサーバのURL設定
        M.constant.CHAT_SERVER_URL = "http://chat.example:3000/";
        // The launch activity set here is also the class that both showNotification overloads
        // open, so it must be assigned before any notification is built.
        getConfig().LAUNCH_ACTIVITY = TormeViaSplashActivity.class;
        getConfig().MAIN_ACTIVITY = MainActivity.class;
        getConfig().APPLICATION_ID = "com.tormevia.NA1800035";
        getConfig().isBeaconEnable = false;
    }

    @Override
    protected boolean customFunction(BaseActivity activity, Function function, Bundle args) throws Exception {
        // Returns true only for the two cases that open an external browser, using URLs taken from
        // the config object; every other Function returns false.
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

       // Stays null for any Function without a case below, including HOME after its first use, so
       // callers must treat a null result as no activity to start.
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
               // The flag is cleared on the first HOME request whether or not the user is logged
               // in. A user who is already logged in at first launch clears it without seeing
               // registration, and later logouts never bring the registration screen back.
               // Example: first HOME while logged out gives RegisterActivity; a second HOME gives
               // null.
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
        // Remains null for any Function without a case, such as LOGIN or TORMEVIA_LOGIN, which
        // createIntent handles with activities instead.
        OnMainFragment fragment = null;

        // Function で画面を切り替える
        switch (function) {
            case HOME:
                fragment = new TabHomeFragment();
                break;
            case TORMEVIA_SEARCH_AREA:
                fragment = new SearchAreaFragment();
                break;
            case TORMEVIA_SEARCH_GYOUSYU:
                fragment = new SearchGyousyuFragment();
                break;
            // Both TORMEVIA_NIKKI and TORMEVIA_NIKKI_USER open the same list fragment with unchanged
            // args, and they also share a title.
            case TORMEVIA_NIKKI:
                fragment = new NikkiListFragment();
            	break;
            case TORMEVIA_NIKKI_USER:
            	fragment = new NikkiListFragment();
            	break;
            case TORMEVIA_NIKKI_TOUKOU:
                fragment = new NikkiToukouFragment();
                break;
            case TORMEVIA_SEARCH_AREA_CHILD:
                fragment = new TenpoListFragment();
                // One list fragment serves several screens. The ARG_LOADTYPE value selects the
                // mode, and it must be put into args before the fragment reads them.
                args.putInt(TenpoListFragment.ARG_LOADTYPE, TenpoListFragment.LOADTYPE_AREA);
                break;
            case TORMEVIA_STAMP:
                fragment = new TenpoListFragment();
                args.putInt(TenpoListFragment.ARG_LOADTYPE, TenpoListFragment.LOADTYPE_STAMP);
                break;
            case TORMEVIA_BOOKMARK:
                fragment = new TenpoListFragment();
                args.putInt(TenpoListFragment.ARG_LOADTYPE, TenpoListFragment.LOADTYPE_FAVORITE);
                break;
            case TORMEVIA_SEARCH_HOUSYU:
                fragment = new KoukokuListFragment();
                args.putInt(KoukokuListFragment.ARG_LOADTYPE, KoukokuListFragment.LOADTYPE_HOUSYU);
                break;
            case TORMEVIA_SEARCH_MURYOU:
                fragment = new KoukokuListFragment();
                args.putInt(KoukokuListFragment.ARG_LOADTYPE, KoukokuListFragment.LOADTYPE_MURYOU);
                break;
            case TORMEVIA_SEARCH_FREEWORD:
                fragment = new KoukokuListFragment();
                args.putInt(KoukokuListFragment.ARG_LOADTYPE, KoukokuListFragment.LOADTYPE_FREEWORD);
                break;
            // Unlike the three searches above, no ARG_LOADTYPE is set here, so the fragment falls back to
            // whatever it does when the key is absent.
            case NEW:
                fragment = new KoukokuListFragment();
                break;
            case TORMEVIA_SEARCH_GYOUSYU_CHILD:
                fragment = new StoreListFragment();
                // StoreListFragment receives its own load-type key, separate from
                // TenpoListFragment and KoukokuListFragment, even though the pattern is the same.
                args.putInt(StoreListFragment.ARG_LOADTYPE, StoreListFragment.LOADTYPE_GYOUSYU);
                break;
            case TORMEVIA_KEIZIBAN:
                fragment = new KeizibanListFragment();
                break;
            case TORMEVIA_KEIZIBAN_TOUKOU:
                fragment = new KeizibanToukouFragment();
                break;
            case TORMEVIA_OSIRASE:
                fragment = new OsiraseListFragment();
                break;
            case TORMEVIA_PAGER:
                fragment = new TormeViaShopPagerFragment();
                break;
            case SETTING:
                fragment = new SettingFragment();
                break;
            case PASSWORD_CHANGE:
                fragment = new SettingPasswordFragment();
                break;
            case MAIL_CHANGE:
                fragment = new SettingMailAddressFragment();
                break;
            case SETTING_PRIVACY:
                fragment = new SettingPrivacyFragment();
                break;
            case SETTING_AGREEMENT:
                fragment = new SettingAgreementFragment();
                break;
            case MYPAGE:
                fragment = new MypageFragment();

                break;
            case MYPAGE_EDIT:
                fragment = new MypageEditFragment();
                break;
            case WEB_SITE:
                // Defaults from web_link1 are added only when the caller gave no "url". If they
                // are added, putAll replaces any other caller keys that share a name with keys in
                // the default bundle.
                if (!args.containsKey("url"))
                    args.putAll(getWebInfoBundle(M.constant.web_link1));
                fragment = new WebviewFragment();
                break;
            case TORMEVIA_TALK:
                fragment = new TalkMamberListFragment();
                break;
            case TORMEVIA_TALK_ROOM:
                fragment = new TalkChatRoomFragment();
                break;
            case TORMEVIA_TALK_QR:
                fragment = new TalkQRFragment();
                break;
            case TORMEVIA_BLOCKLIST:
                fragment = new BlockMamberListFragment();
                break;
            case TORMEVIA_TOMODATI:
                fragment = new FriendMamberListFragment();
                break;
            case TORMEVIA_FRIEND_SEARCH:
                fragment = new FriendSearchListFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onCheckRequireLogin(Function function, Bundle args) {
        // Function でログイン必須の画面を判定する
        switch (function) {
            case TORMEVIA_STAMP:
            case TORMEVIA_BOOKMARK:
            case TORMEVIA_NIKKI_TOUKOU:
            case TORMEVIA_TOMODATI:
            case TORMEVIA_KEIZIBAN_TOUKOU:
            case TORMEVIA_TALK:
            case TORMEVIA_TALK_QR:
                return true;
        }

        return false;
    }

    @Override
    public String onGetTitle(Function function, Bundle args) {
        // Functions with no case keep the empty string; HOME, SETTING and MYPAGE are examples that
        // reach the return with "".
        String title = "";
        // Function でタイトルを決める
        switch (function) {
            case TORMEVIA_ADKANRI:
                title = "広告主管理画面";
                break;
            case TORMEVIA_ADMOUSIKOMI:
                title = "企業掲載申込";
                break;
            case NEW:
                title = "広告一覧";
                break;
            case TORMEVIA_STAMP:
                title = "スタンプ";
                break;
            case TORMEVIA_BOOKMARK:
                title = "お気入り";
                break;
            case TORMEVIA_SEARCH_AREA:
                title = "エリアから検索";
                break;
            case TORMEVIA_SEARCH_GYOUSYU:
                title = "お店を探す";
                break;
            case TORMEVIA_SEARCH_FREEWORD:
                title = "広告一覧";
                break;
            case TORMEVIA_SEARCH_HOUSYU:
                title = "報酬から検索";
                break;
            case TORMEVIA_SEARCH_MURYOU:
                title = "無料・割引サービスを検索";
                break;
            case TORMEVIA_KEIZIBAN:
            // Listing and posting on the board share one title, just as TALK and TALK_QR do below.
            case TORMEVIA_KEIZIBAN_TOUKOU:
                title = "掲示板";
                break;
            case TORMEVIA_TALK:
            case TORMEVIA_TALK_QR:
                title = "トーク";
                break;
            case TORMEVIA_OSIRASE:
                title = "お知らせ一覧";

                break;
            case TORMEVIA_BLOCKLIST:
                title = "ブロック一覧";
                break;
            case TORMEVIA_NIKKI:
            case TORMEVIA_NIKKI_USER:
                title = "日記一覧";
                break;
            case TORMEVIA_NIKKI_TOUKOU:
                title = "日記投稿";
                break;
            case TORMEVIA_TOMODATI:
                title = "友達一覧";
                break;
            case TORMEVIA_FRIEND_SEARCH:
                title = "検索結果";
                break;
        }
        return title;
    }

    // タブの使用可否を返す
    @Override
    public boolean onGetTabEnable(Function function, Bundle args) {
        // Three functions turn tabs off, TALK_ROOM and the two external-browser functions; every
        // other Function, listed or not, returns true.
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
        // Only the shop pager and the chat room keep the toolbar fixed; every other Function
        // returns true.
        switch (function) {
            case TORMEVIA_PAGER:
            case TORMEVIA_TALK_ROOM:
                return false;
        }
        return true;
    }

    @Override
    public String onGetBackStackTag(MainActivity activity, Function function, Bundle args) {
        // MYPAGE and MYPAGE_EDIT share the tag "MYPAGE", so both screens carry the same back-stack
        // name. Every other function gets an empty tag.
        String backStackTag = "";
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
        // Five functions get a tab and every other Function returns null. HOME and TALK take their
        // icon and label from M resources, while STAMP, BOOKMARK and KEIZIBAN use this app's R
        // resources.
        Tab currentTab = null;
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
        // Thirteen functions get a side-menu entry and every other Function returns null. Labels
        // are resolved with getString when the entry is built, so they follow the current locale
        // at that moment.
        Sidemenu currentMenu = null;
        // Function でサイドメニューを決める
        switch (function) {

            case HOME:
                currentMenu = new Sidemenu(M.drawable.side_icon_28, function, getString(M.string.sidetext1000));
                break;

            case TORMEVIA_SEARCH_HOUSYU:
                currentMenu = new Sidemenu(R.drawable.side_icon_work, function, getString(R.string.sidetext42));
                break;
            case TORMEVIA_SEARCH_MURYOU:
                currentMenu = new Sidemenu(R.drawable.side_icon_service, function, getString(R.string.sidetext43));
                break;
            case TORMEVIA_SEARCH_AREA:
                currentMenu = new Sidemenu(R.drawable.side_icon_access, function, getString(R.string.sidetext40));
                break;
            case TORMEVIA_SEARCH_GYOUSYU:
                currentMenu = new Sidemenu(R.drawable.side_icon_type, function, getString(R.string.sidetext41));
                break;
            case TORMEVIA_KEIZIBAN:
                currentMenu = new Sidemenu(R.drawable.side_icon_bbs, function, getString(R.string.sidetext44));
                break;
            case TORMEVIA_TALK:
                currentMenu = new com.fenneno.model.Sidemenu(M.drawable.side_icon_4, function, getString(M.string.sidetext4));
                break;
            case SETTING:
                currentMenu = new com.fenneno.model.Sidemenu(M.drawable.side_icon_20, function, getString(M.string.sidetext20));
                break;
            case TORMEVIA_BOOKMARK:
                // The icon comes from M and the label from R, unlike the STAMP entry below, which
                // takes both from M.
                currentMenu = new Sidemenu(M.drawable.side_icon_18, function, getString(R.string.sidetext18));
                break;
            case TORMEVIA_STAMP:
                currentMenu = new Sidemenu(M.drawable.side_icon_10, function, getString(M.string.sidetext10));
                break;
            case TORMEVIA_ADMOUSIKOMI:
                currentMenu = new Sidemenu(R.drawable.side_icon_howto, function, getString(R.string.sidetext45));
                break;
            case TORMEVIA_ADKANRI:
                currentMenu = new Sidemenu(R.drawable.side_icon_other_1, function, getString(R.string.sidetext46));
                break;

            case TORMEVIA_OSIRASE:
                // This label is a literal string, not a string resource, so it is not translated
                // with the other entries.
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
        // A nonzero room_id means a chat message. The notification opens the launch activity with
        // the room as "id", type fixed at 2 and the sender's member id. Example: room_id 15 gives
        // extras id=15, type=2. A zero room_id gives a notification without an Intent.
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

        // Every step sits in one try block. A failure anywhere, including the image load, falls
        // back to a plain notification with the app name and body and no Intent.
        try {
            Intent notify_intent = new Intent(getApplicationContext(), getConfig().LAUNCH_ACTIVITY);

            // Each key is copied only if present. Integer fields are parsed from their string
            // form, so "badge" = "3" becomes 3, while a value such as "x" is dropped without
            // stopping the other fields.
            putIntExtraSafe(notify_intent, params, "id");
            putIntExtraSafe(notify_intent, params, "type");
            putIntExtraSafe(notify_intent, params, "content_type");
            putStringExtraSafe(notify_intent, params, "title");
            putStringExtraSafe(notify_intent, params, "message");
            putStringExtraSafe(notify_intent, params, "body");
            putIntExtraSafe(notify_intent, params, "badge");
            putIntExtraSafe(notify_intent, params, "member_id");
            if (params.containsKey("image")) {
                // Picasso's get() loads the image synchronously on the calling thread and throws
                // on failure, which sends control to the catch block and the image-less fallback.
                showNotification(getString(M.string.app_name), params.get("body"), notify_intent, Picasso.with(getApplicationContext()).load(params.get("image")).get());
            } else {
                // params.get("body") returns null when the payload has no "body" key, and that
                // null is passed on as the notification text.
                showNotification(getString(M.string.app_name), params.get("body"), notify_intent);
            }
        } catch (Exception e) {
            showNotification(getString(M.string.app_name), params.get("body"));
        }
    }


    /**
     * Copies a string value into the Intent under the same key. A missing key is skipped and any
     * exception is swallowed, so one bad field never stops the others.
     */
    private void putStringExtraSafe(Intent notify_intent, Map<String, String> params, String key) {
        if (!params.containsKey(key)) return;
        try {
            notify_intent.putExtra(key, params.get(key));
        } catch (Exception e) {

        }
    }

    /**
     * Parses the value with Integer.valueOf and stores the result under the same key. A missing
     * key returns early, and a null or non-numeric value throws NumberFormatException, which is
     * caught so that extra is simply left out.
     */
    private void putIntExtraSafe(Intent notify_intent, Map<String, String> params, String key) {
        if (!params.containsKey(key)) return;
        try {
            notify_intent.putExtra(key, Integer.valueOf(params.get(key)));
        } catch (Exception e) {

        }

    }
}
