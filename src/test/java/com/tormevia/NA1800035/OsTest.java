/*
 * Drives the app under Robolectric through notices, tapped pushes, deep links and start-up, and
 * checks each outcome on screen, in posted notifications, in started intents or in the API data
 * read back through standIn. Each test starts the app with startApp, given either a member number
 * for prefs or an intent. tapPush builds that intent by posting the push with the application's
 * own showNotification, then reading the tap target of the newest notification. Side-menu rows are
 * found by their text, RecyclerView rows are laid out on demand, and settle() follows each tap so
 * the next read sees the app's reaction.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneno.m.M;
import com.tormevia.NA1800035.activity.NewsDetailActivity;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.application.MisepuriApplication;
import com.tormevia.NA1800035.fragment.KoukokuSyousaiFragment;
import com.tormevia.NA1800035.fragment.NikkiListFragment;
import com.tormevia.NA1800035.fragment.OsiraseListFragment;
import com.tormevia.NA1800035.fragment.TabHomeFragment;
import com.tormevia.NA1800035.fragment.TalkChatRoomFragment;
import com.tormevia.NA1800035.fragment.TenpoSyousaiFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;
import com.tormevia.NA1800035.fragment.WebviewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.launch.Phone;

/**
 * Notices, a push tapped, a deep link, and the start-up.
 */
public class OsTest extends AppTestBase {

    // ------------------------------------------------------------------ notices

    @Test
    public void readNoticesPageByPageAndOpenOnesLinkInTheApp() throws Exception {
        // Logged in as member 1, the notices list must show a first page of ten rows before any
        // scrolling.
        startApp("1");
        sideMenu("新着情報");
        assertTrue(String.valueOf(screen()), screen() instanceof OsiraseListFragment);
        RecyclerView list = (RecyclerView) top().findViewById(R.id.NewslistView);
        assertEquals(10, list.getAdapter().getItemCount());

        NestedScrollView scroll = (NestedScrollView) top().findViewById(R.id.news_nested_scroll);
        // Scrolling the nested scroll view far past its end asks for the next page. The list is
        // looked up again after settle() so the count is read from the view now on screen, and it
        // grows from 10 to 12.
        scroll.scrollTo(0, 100000);
        settle();
        list = (RecyclerView) top().findViewById(R.id.NewslistView);
        assertEquals(12, list.getAdapter().getItemCount());

        // The detail opens as its own activity, so top() is checked rather than screen().
        clickRow(list, 8); // 秋のおでかけ特集 (news 4)
        assertTrue(top() instanceof NewsDetailActivity);
        List<String> detail = texts();
        assertTrue(detail.toString(), detail.contains("秋のおでかけ特集"));
        assertTrue(detail.toString(), detail.contains("秋におすすめのお店を集めました。"));

        // Here the link stays inside the app: it replaces the screen with a WebviewFragment whose
        // url argument carries the address. In the notice push test below, the same button starts
        // an outside view intent instead.
        click(R.id.web_link_button);
        assertTrue(String.valueOf(screen()), screen() instanceof WebviewFragment);
        assertEquals("https://example.com/autumn", screen().getArguments().getString("url"));
    }

    // ------------------------------------------------------------------ push

    @Test
    public void anAdPushOpensTheAdTab() throws Exception {
        // Member 1, type 1, id 1: the intent the notification would start is expected to open the
        // shop pager on page 1, the ad page, with ad 1 showing.
        startApp(tapPush("1", "id", "1", "type", "1", "body", "新しい広告があります"));

        assertTrue(String.valueOf(screen()), screen() instanceof TormeViaShopPagerFragment);
        ViewPager pager = (ViewPager) main().findViewById(R.id.menupager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Phone.visibleTexts(page(KoukokuSyousaiFragment.class)).contains("ケーキセット100円引き"));
    }

    @Test
    public void aTalkPushOpensTheRoom() throws Exception {
        // Type 2 with member_id 2 should go straight into the talk room with that member, showing
        // a line already in its history.
        startApp(tapPush("1", "id", "1", "type", "2", "member_id", "2", "body", "メッセージが届きました"));

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        List<String> room = Phone.visibleTexts(main().getWindow().getDecorView());
        assertTrue(room.toString(), room.contains("土曜日で大丈夫です。"));
    }

    @Test
    public void aNoticePushOpensTheNoticeAndItsLinkOpensTheBrowser() throws Exception {
        // A null member number leaves prefs as they are, so no one is logged in for this push.
        // Type 3 with id 10 opens that notice's detail activity.
        startApp(tapPush(null, "id", "10", "type", "3", "body", "お知らせがあります"));

        assertTrue(top() instanceof NewsDetailActivity);
        assertTrue(texts().toString(), texts().contains("冬のあったか特集"));
        top().findViewById(R.id.web_link_button).performClick();
        // The link button leaves the app this time: the next activity started on the application
        // is an ACTION_VIEW intent for the notice's URL.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/winter", browser.getDataString());
    }

    // ------------------------------------------------------------------ deep links

    @Test
    public void aStoreLinkOpensTheShopAndFavouritesIt() throws Exception {
        // Member 1 is stored before start so the store link runs logged in. liked then checks that
        // the API reports shop 1 as liked for member 1.
        prefs().edit().putString(M.share.MEMBER_NO, "1").commit();
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tormevia://store?id=1")));

        assertTrue(String.valueOf(screen()), screen() instanceof TormeViaShopPagerFragment);
        assertEquals(0, ((ViewPager) main().findViewById(R.id.menupager)).getCurrentItem());
        List<String> shop = Phone.visibleTexts(page(TenpoSyousaiFragment.class));
        assertTrue(shop.toString(), shop.contains("喫茶みどり"));
        assertTrue(shop.toString(), shop.contains("お気に入り登録済"));
        assertTrue(liked(1, 1));
    }

    @Test
    public void anAdLinkOpensTheAdTabAndLoggedOutFavouritesNothing() throws Exception {
        // No member number is stored. The ad link opens pager page 1 with ad 6 on it.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tormevia://ad?id=6")));

        assertTrue(String.valueOf(screen()), screen() instanceof TormeViaShopPagerFragment);
        assertEquals(1, ((ViewPager) main().findViewById(R.id.menupager)).getCurrentItem());
        assertTrue(Phone.visibleTexts(page(KoukokuSyousaiFragment.class)).contains("忘年会コースのご案内"));
    }

    @Test
    public void aLinkWithoutANumericIdIsIgnored() throws Exception {
        // An id that is not a number leaves the app on the home tab that a plain start shows.
        startApp(new Intent(Intent.ACTION_VIEW, Uri.parse("tormevia://store?id=abc")));

        assertTrue(String.valueOf(screen()), screen() instanceof TabHomeFragment);
    }

    // ------------------------------------------------------------------ start-up

    @Test
    public void startUpLoggedInFetchesTheMutedListAndFixesTheMenus() throws Exception {
        // The talk/set_push_send request for member 1 and opponent 2 goes through standIn before
        // start, so start-up should load member 2 into M.constant.notPushSet.
        standIn("talk/set_push_send", "member_no", "1", "opponent_member_id", "2");
        startApp("1");

        assertTrue(M.constant.notPushSet.contains(2));
        assertTrue(screen() instanceof TabHomeFragment);
        assertFalse(top() instanceof RegisterActivity);
        List<String> menu = sideMenuTexts();
        // Logged in, the side menu has eleven rows with the notices entry at index 9, and
        // function_1 opens the diary list.
        assertEquals(11, menu.size());
        assertEquals("新着情報", menu.get(9));
        click(R.id.function_1);
        assertTrue(String.valueOf(screen()), screen() instanceof NikkiListFragment);
    }

    @Test
    public void theRegistrationPromptShowsOnlyOnTheFirstHome() throws Exception {
        // The cast picks the String overload of startApp, since a bare null would match the Intent
        // one too. Logged out, the registration activity sits over home; after backing out, going
        // home again through the side menu must not bring it back.
        startApp((String) null);
        assertTrue(top() instanceof RegisterActivity);
        top().onBackPressed();
        settle();
        assertFalse(top() instanceof RegisterActivity);

        sideMenu("ホーム");
        assertTrue(screen() instanceof TabHomeFragment);
        assertFalse(top() instanceof RegisterActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** Shows the push as the app does when it arrives, and returns the intent its tap starts. */
    private Intent tapPush(String memberNo, String... kv) {
        // With null, the stored member number is left unchanged, so the push is read with whatever
        // login prefs already hold.
        if (memberNo != null) {
            prefs().edit().putString(M.share.MEMBER_NO, memberNo).commit();
        }
        Map<String, String> data = new HashMap<>();
        // kv is read as name, value pairs, so it must hold an even count. A repeated name keeps
        // the last value in the map.
        for (int i = 0; i < kv.length; i += 2) {
            data.put(kv[i], kv[i + 1]);
        }
        ((MisepuriApplication) RuntimeEnvironment.getApplication()).showNotification(data);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The last notification in the shadow's list is taken as the one just posted.
        Notification n = all.get(all.size() - 1);
        assertNotNull("the notification has no tap target", n.contentIntent);
        // The PendingIntent's shadow gives back the intent it wraps, which the tests hand to
        // startApp as if the user had tapped the notification.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private View page(Class<?> cls) {
        // Pager pages are child fragments of the current screen. The first fragment of the class
        // is used, and a missing one fails the test.
        for (android.support.v4.app.Fragment f : screen().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    private ListView sideMenuList() {
        return (ListView) main().findViewById(M.id.fenneno_sidemenu);
    }

    private List<String> sideMenuTexts() {
        ListView lv = sideMenuList();
        ListAdapter a = lv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built through the adapter's getView with no recycled view, so the texts
            // come from the adapter data whether or not the ListView has laid that row out.
            out.add(((TextView) a.getView(i, null, lv).findViewById(M.id.fenneno_sidemenu_text)).getText().toString());
        }
        return out;
    }

    private void sideMenu(String text) throws InterruptedException {
        // The row index is found by its text. performItemClick gets a freshly built row view and
        // uses the index as both position and id.
        int i = sideMenuTexts().indexOf(text);
        assertTrue(text + " not in " + sideMenuTexts(), i >= 0);
        ListView lv = sideMenuList();
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        settle();
    }

    private void clickRow(RecyclerView list, int i) throws InterruptedException {
        // A RecyclerView has view holders only once it is laid out. Measuring 720 wide and up to
        // 100000 high gives rows far down the list a holder, which a later row such as index 8
        // needs.
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, holder);
        holder.itemView.performClick();
        settle();
    }

    private boolean liked(int memberNo, int shopId) throws Exception {
        // Liked means shop_liked in shop_info equals 1; any other number gives false.
        return standIn("shop/get_detail", "member_no", String.valueOf(memberNo), "shop_id", String.valueOf(shopId))
                .getAsJsonObject().getAsJsonObject("shop_info").get("shop_liked").getAsInt() == 1;
    }
}
