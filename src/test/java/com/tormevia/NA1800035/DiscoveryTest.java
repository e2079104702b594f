/*
 * These Robolectric tests drive the app through its discovery screens the way a user would: log in
 * as a member number, tap views, tabs, side menu entries and dialog items, then check the screen
 * class, the texts on show, the dialogs and the intents sent to other apps. The helpers at the
 * bottom share one pattern. Data can arrive a few settle() calls late, so most reads poll up to 20
 * times with settle() between tries and then read anyway, which turns a missing text into a failed
 * assertion rather than a hang. shown() forces a 720x1280 layout so lists build their rows before
 * texts are read. outside() pops the next started intent, so tests read it right after the tap
 * that starts it.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneno.enums.Function;
import com.fenneno.model.Sidemenu;
import com.tormevia.NA1800035.activity.NewsDetailActivity;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.fragment.FriendMamberListFragment;
import com.tormevia.NA1800035.fragment.KeizibanListFragment;
import com.tormevia.NA1800035.fragment.KoukokuListFragment;
import com.tormevia.NA1800035.fragment.KoukokuSyousaiFragment;
import com.tormevia.NA1800035.fragment.NikkiListFragment;
import com.tormevia.NA1800035.fragment.OsiraseListFragment;
import com.tormevia.NA1800035.fragment.SearchAreaFragment;
import com.tormevia.NA1800035.fragment.SearchGyousyuFragment;
import com.tormevia.NA1800035.fragment.SettingFragment;
import com.tormevia.NA1800035.fragment.StoreListFragment;
import com.tormevia.NA1800035.fragment.TabHomeFragment;
import com.tormevia.NA1800035.fragment.TalkMamberListFragment;
import com.tormevia.NA1800035.fragment.TenpoListFragment;
import com.tormevia.NA1800035.fragment.TenpoSyousaiFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;
import com.tormevia.NA1800035.fragment.WebviewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Discovery: home, ad and shop searches, the shop page and its outside actions, favourites, stamps, links. */
public class DiscoveryTest extends AppTestBase {

    // ------------------------------------------------------------------ home

    @Test
    public void browseHomeSeesCarouselAdsNoticesShopCountAndSocialLinks() throws Exception {
        start("1");

        // Waits until a carousel description, an ad and a notice are all on screen, then returns
        // every text after a forced layout.
        List<String> home = shownWith("地域のお店を応援します", "ケーキセット100円引き", "利用規約を改定しました");
        // carousel (3 images: swipeable, with descriptions), ads of Tokyo, the 3 newest notices, the shop count
        assertEquals(View.VISIBLE, view(R.id.swipeView).getVisibility());
        assertEquals("the one-image pager stays hidden", View.GONE, view(R.id.TopImage).getVisibility());
        assertTrue(home.toString(), home.containsAll(Arrays.asList("地域のお店を応援します", "ケーキセット100円引き",
                "焼きたて食パンの予約受付", "利用規約を改定しました", "クーポンの使い方")));
        assertFalse("an Osaka shop's ad on a Tokyo member's home", home.contains("忘年会コースのご案内"));
        // The count is compared as text because it is read from the TextView's CharSequence.
        assertEquals("6", this.<TextView>view(R.id.tenpoCount_count).getText().toString());
        // social links with a URL show, the one without (Facebook) is hidden
        assertEquals(View.VISIBLE, view(R.id.instagram_top_link).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.twitter_top_link).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.web_top_link).getVisibility());
        assertEquals(View.GONE, view(R.id.facebook_top_link).getVisibility());

        // each of the 3x3 function icons opens its screen
        Class<?>[] screens = {NikkiListFragment.class, TalkMamberListFragment.class, FriendMamberListFragment.class,
                SearchAreaFragment.class, SearchGyousyuFragment.class, KoukokuListFragment.class,
                KoukokuListFragment.class, KeizibanListFragment.class, SettingFragment.class};
        // Icons are found by resource name, so index k maps to function_(k+1): k = 0 gives
        // function_1. The screens array must follow that numbering. Icons 6 and 7 both open
        // KoukokuListFragment.
        for (int k = 0; k < screens.length; k++) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("function_" + (k + 1), "id", RuntimeEnvironment.getApplication().getPackageName());
            click(id);
            assertTrue("icon " + (k + 1) + " opened " + screen(), screens[k].isInstance(screen()));
            // Going back to the home tab puts the next icon on screen again.
            tab(Function.HOME);
        }
    }

    @Test
    public void tapHomeItemsOpensAdNoticeAndTheirFullLists() throws Exception {
        start("1");

        // clickText waits for the text, then taps the nearest ancestor with a click listener, so a
        // list row reacts even when its label does not.
        clickText("焼きたて食パンの予約受付");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        // pagerTab() reads the adapter's page title for the pager's current item. That tells which
        // tab of the shop pager was selected.
        assertEquals("広告", pagerTab());
        tab(Function.HOME);

        clickText("利用規約を改定しました");
        assertTrue(top() instanceof NewsDetailActivity);
        // The notice opens as its own activity, so it is finished and settled before the next tap
        // reaches the home screen again.
        top().finish();
        settle();

        click(R.id.newsMore);
        assertTrue(screen() instanceof OsiraseListFragment);
        tab(Function.HOME);

        click(R.id.adMore);
        assertTrue(screen() instanceof KoukokuListFragment);
        List<String> all = shownWith("忘年会コースのご案内");
        assertTrue(all.toString(), all.containsAll(Arrays.asList("忘年会コースのご案内", "初回施術のお試し割引", "ケーキセット100円引き")));
    }

    @Test
    public void pickPrefectureOnHomeShowsThatPrefecturesAds() throws Exception {
        start("1");
        assertEquals("東京都", this.<TextView>view(R.id.prefecture).getText().toString());

        click(R.id.prefecture);
        // The prefecture picker is a support-library AlertDialog, so the latest dialog is cast to
        // that class to reach its ListView.
        android.support.v7.app.AlertDialog choices = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choices.getListView();
        // With a null view, performItemClick passes only the position and the id, here both 13.
        list.performItemClick(null, 13, 13); // 神奈川県
        settle();

        List<String> home = shownWith("初回施術のお試し割引");
        assertTrue(home.toString(), home.contains("初回施術のお試し割引"));
        assertFalse(home.toString(), home.contains("ケーキセット100円引き"));
        // the server keeps it: home built anew shows Kanagawa again
        tab(Function.TORMEVIA_KEIZIBAN);
        tab(Function.HOME);
        shownWith("神奈川県");
        assertEquals("神奈川県", this.<TextView>view(R.id.prefecture).getText().toString());
    }

    // ------------------------------------------------------------------ ads

    @Test
    public void searchAdsByFreeWordListsMatchingAds() throws Exception {
        start("1");

        type(R.id.freewordText, "ケーキ");
        // The clear button must empty the field. The next search then holds only the second word.
        click(R.id.freewordClearButton);
        assertEquals("", this.<TextView>view(R.id.freewordText).getText().toString());
        type(R.id.freewordText, "パン");
        click(R.id.freewordsearchbutton);

        // Searching replaces home with the ad list screen.
        assertTrue(screen() instanceof KoukokuListFragment);
        List<String> found = shownWith("焼きたて食パンの予約受付");
        assertTrue(found.toString(), found.contains("焼きたて食パンの予約受付"));
        assertFalse(found.toString(), found.contains("ケーキセット100円引き"));
        clickText("焼きたて食パンの予約受付");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        assertEquals("広告", pagerTab());
    }

    @Test
    public void searchAdsByAWordNothingHasSaysSoAndReturnsHome() throws Exception {
        start("1");

        type(R.id.freewordText, "ラーメン");
        this.<TextView>view(R.id.freewordText).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        settle();

        assertEquals(Arrays.asList("対象の広告がありません", "OK"), dialogWith("対象の広告がありません"));
        // Dismissing the empty-result dialog must leave the user on home, not on an empty list.
        click(R.id.fenneno_dialog_ok_button);
        assertTrue(screen() instanceof TabHomeFragment);
    }

    @Test
    public void browseAdsByRewardAndByFreeServiceFromTheSideMenu() throws Exception {
        start("1");

        sidemenu("報酬から検索");
        List<String> reward = shownWith("忘年会コースのご案内");
        assertTrue(reward.toString(), reward.containsAll(Arrays.asList("忘年会コースのご案内", "ご紹介でポイント進呈")));
        assertFalse(reward.toString(), reward.contains("ケーキセット100円引き"));

        sidemenu("無料・割引サービスを検索");
        List<String> free = shownWith("ケーキセット100円引き");
        assertTrue(free.toString(), free.containsAll(Arrays.asList("ケーキセット100円引き", "初回施術のお試し割引")));
        assertFalse(free.toString(), free.contains("忘年会コースのご案内"));
        // A closed ad must be left out even though it matches the free-service filter.
        assertFalse("a closed ad listed", free.contains("夏のかき氷フェア"));
    }

    // ------------------------------------------------------------------ shops

    @Test
    public void browseShopsByAreaOpensTheAreasShopsAndAShop() throws Exception {
        start("1");

        click(R.id.function_4);
        List<String> areas = shownWith("駅前エリア");
        // Joined text is searched for a substring, so a row whose label holds more than the area
        // name still matches.
        assertTrue(areas.toString(), join(areas).contains("駅前エリア"));
        clickText("駅前エリア");

        assertTrue(screen() instanceof TenpoListFragment);
        List<String> shops = shownWith("喫茶みどり");
        assertTrue(shops.toString(), shops.containsAll(Arrays.asList("喫茶みどり", "ベーカリーこむぎ")));
        // A shop from another area must not be listed.
        assertFalse(shops.toString(), shops.contains("ヘアサロン花"));
        clickText("ベーカリーこむぎ");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        assertEquals("店舗情報", pagerTab());
        assertTrue(shopTexts().contains("ベーカリーこむぎ"));
    }

    @Test
    public void browseAnAreaWithoutShopsSaysSoAndReturnsToTheAreas() throws Exception {
        start("1");

        click(R.id.function_4);
        clickText("山手エリア");

        assertEquals(Arrays.asList("対象の店舗がありません", "OK"), dialogWith("対象の店舗がありません"));
        click(R.id.fenneno_dialog_ok_button);
        assertTrue(screen() instanceof SearchAreaFragment);
    }

    @Test
    public void browseShopsByIndustryShowsThemUnderTheirAreas() throws Exception {
        start("1");

        click(R.id.function_5);
        clickText("飲食");

        assertTrue(screen() instanceof StoreListFragment);
        List<String> shops = shownWith("居酒屋かざぐるま");
        // removeAll drops every entry equal to "1", not just the first.
        shops.removeAll(Arrays.asList("1")); // unread-ad badges
        // The sublist from the first area heading to the last shop checks order: each heading
        // comes right before its own shops. If either text is missing, indexOf gives -1 and
        // subList throws instead.
        assertEquals(Arrays.asList("駅前エリア", "喫茶みどり", "ベーカリーこむぎ", "中心街エリア", "居酒屋かざぐるま"),
                shops.subList(shops.indexOf("駅前エリア"), shops.indexOf("居酒屋かざぐるま") + 1));
        clickText("居酒屋かざぐるま");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        assertTrue(shopTexts().contains("居酒屋かざぐるま"));
    }

    @Test
    public void viewAShopsDetailsWithHoursAndItsAds() throws Exception {
        start("1");
        // openShop(1) opens the pager with shop_id 1 and waits for the address line. Only then do
        // the buttons act on the loaded shop.
        openShop(1);

        List<String> shop = shopTexts();
        // Address, hours and phone sit in one TextView, joined by full-width spaces, so they are
        // matched as one string.
        assertTrue(shop.toString(), shop.containsAll(Arrays.asList("喫茶みどり", "きっさみどり",
                "自家焙煎のコーヒーと手作りのケーキが自慢の小さな喫茶店です。", "お店をお気に入りに登録",
                "住所／〒100-0001　東京都架空区みどり町1-2-3 みどりビル1階 営業時間／9:00〜18:00（水曜定休） 電話番号／03-0000-0001",
                "ケーキセット100円引き")));
        assertFalse("closed ad among the shop's ads", shop.contains("夏のかき氷フェア"));

        // The search is limited to the shop view, so the ad row inside the shop page is tapped and
        // not a match elsewhere on screen.
        performClick(findText(shopView(), "ケーキセット100円引き"));
        settle();
        assertEquals("広告", pagerTab());
    }

    @Test
    public void callAShopOpensTheDialerWithItsNumber() throws Exception {
        start("1");
        openShop(1);

        shopView().findViewById(R.id.tel).performClick();
        // The phone tap first shows a confirm dialog. Its texts are the number, then cancel, then
        // call, in that order.
        assertEquals(Arrays.asList("03-0000-0001", string(R.string.common_cancel), string(R.string.common_tel_call)),
                dialogTexts());
        // Only the yes button sends the dial intent.
        view(R.id.fenneno_dialog_yes_button).performClick();

        Intent dial = outside();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-0000-0001", dial.getDataString());
    }

    @Test
    public void openAShopInAMapUsesTheWebMapWithoutTheMapsApp() throws Exception {
        start("1");
        openShop(1);

        shopView().findViewById(R.id.accessicon).performClick();

        // No app resolves the geo intent yet, so the shop's coordinates go to the web map URL.
        Intent map = outside();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://www.google.co.jp/maps/@35.6800,139.7600,15z", map.getDataString());

        // with the Maps app the place opens there
        Intent geo = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:35.6800,139.7600?q=35.6800,139.7600&zoom=15"))
                .setPackage("com.google.android.apps.maps");
        // Registering a ResolveInfo for exactly this geo intent makes the package manager resolve
        // it to the Maps package. The second tap then takes the app branch.
        android.content.pm.ResolveInfo maps = new android.content.pm.ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(geo, maps);
        shopView().findViewById(R.id.accessicon).performClick();
        map = outside();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("geo:35.6800,139.7600?q=35.6800,139.7600&zoom=15", map.getDataString());
    }

    @Test
    public void shareAShopByClipboardOtherAppsAndMail() throws Exception {
        start("1");
        openShop(1);

        // shareChoice taps the share button and picks a chooser entry by position. 4, 3 and 2 are
        // the entries named in the comments.
        shareChoice(4); // クリップボードにコピー
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("喫茶みどりのお得な情報をチェック！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the app confirms with a dialog that must be closed before the next share.
        assertEquals(Arrays.asList(string(R.string.message_copy), "OK"), dialogTexts());
        click(R.id.fenneno_dialog_ok_button);

        shareChoice(3); // その他のアプリ
        Intent chooser = outside();
        // The other-apps entry wraps its ACTION_SEND in a system chooser. The inner intent is read
        // from EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("喫茶みどりのお得な情報をチェック！", send.getStringExtra(Intent.EXTRA_TEXT));

        shareChoice(2); // メールでシェア
        // Mail is also wrapped in a chooser. The inner intent is an ACTION_SENDTO to a bare
        // mailto: with the text as EXTRA_TEXT.
        Intent mail = outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("喫茶みどりのお得な情報をチェック！", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareByLineOrTwitterUsesTheAppOrSaysItIsNotInstalled() throws Exception {
        start("1");
        openShop(1);

        // Neither package is installed yet, so both entries show a not-installed dialog instead of
        // starting anything.
        shareChoice(0);
        assertEquals(Arrays.asList(string(R.string.no_install_line), "OK"), dialogTexts());
        click(R.id.fenneno_dialog_ok_button);
        shareChoice(1);
        assertEquals(Arrays.asList("Twitterアプリがインストールされていません", "OK"), dialogTexts());
        click(R.id.fenneno_dialog_ok_button);
        // outside() returns null when no intent was started since the last read.
        assertNull("nothing sent", outside());

        // install() registers the packages in the shadow package manager, so the app's installed
        // check finds them.
        install("jp.naver.line.android");
        install("com.twitter.android");
        shareChoice(0);
        assertEquals("line://msg/text/" + java.net.URLEncoder.encode("喫茶みどりのお得な情報をチェック！", "UTF-8"),
                outside().getDataString());
        shareChoice(1);
        Intent tweet = outside();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("喫茶みどりのお得な情報をチェック！", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAnAdFromTheAdTab() throws Exception {
        start("1");
        // Opens the pager straight away with int extras ad_id 2 and page 1, without tapping
        // through home.
        go(Function.TORMEVIA_PAGER, bundle("ad_id", 2, "page", 1));

        // Polls the ad view's visible texts until the ad's title shows, up to 20 settles. The
        // share button needs the loaded ad.
        for (int k = 0; k < 20 && !join(stub.launch.Phone.visibleTexts(adView())).contains("焼きたて食パンの予約受付"); k++) {
            settle();
        }
        adView().findViewById(R.id.tomodati).performClick();
        settle();
        // Picks position 3 in the ad's share dialog. The started chooser's EXTRA_INTENT then holds
        // the ACTION_SEND with the ad's text.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent send = outside().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("ベーカリーこむぎの焼きたて情報　焼きたて食パンの予約受付", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkAShopThenUnbookmarkIt() throws Exception {
        start("1");
        openShop(1);

        // The favourite button may sit under a view without its own listener, so performClick
        // climbs to one that has one.
        performClick(shopView().findViewById(R.id.favorite));
        settle();
        // Polls until the button label changes. It does not fail on its own; the next line
        // asserts.
        awaitShopText("お気に入り登録済");
        assertTrue(shopTexts().contains("お気に入り登録済"));
        tab(Function.TORMEVIA_BOOKMARK);
        assertTrue(shownWith("喫茶みどり").contains("喫茶みどり"));

        // Reopening the shop checks that the registered state comes from loaded data, not from the
        // label left by the tap.
        openShop(1);
        awaitShopText("お気に入り登録済");
        assertTrue("the shop page shows the stored state", shopTexts().contains("お気に入り登録済"));
        performClick(shopView().findViewById(R.id.favorite));
        settle();
        awaitShopText("お店をお気に入りに登録");
        assertTrue(shopTexts().contains("お店をお気に入りに登録"));
        tab(Function.TORMEVIA_BOOKMARK);
        // Waits for another favourite shop so the list has loaded before checking that this shop
        // is gone.
        assertFalse(shownWith("ベーカリーこむぎ").contains("喫茶みどり"));
    }

    @Test
    public void bookmarkWhenLoggedOutAsksToLogIn() throws Exception {
        // A null member number starts logged out. The first start puts the register screen on top,
        // and it is finished to reach the main screen.
        startApp((String) null);
        top().finish(); // the first-start register screen
        settle();
        openShop(1);

        performClick(shopView().findViewById(R.id.favorite));
        settle();
        // Logged out, the favourite tap opens the register screen instead of changing the
        // favourite.
        assertTrue(top() instanceof RegisterActivity);
    }

    @Test
    public void viewMyFavouriteShopsAndOpenOne() throws Exception {
        start("1");

        tab(Function.TORMEVIA_BOOKMARK);
        assertTrue(screen() instanceof TenpoListFragment);
        assertTrue(shownWith("ベーカリーこむぎ").contains("ベーカリーこむぎ"));
        clickText("ベーカリーこむぎ");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        assertTrue(shopTexts().contains("お気に入り登録済"));
    }

    @Test
    public void favouritesAndStampShopsWithoutAnySayWhy() throws Exception {
        // The test expects member "3" to have no favourites and no stamp shops, so both lists show
        // their empty texts.
        start("3");

        tab(Function.TORMEVIA_BOOKMARK);
        assertTrue(shownWith("お気に入りの店舗はありません").contains("お気に入りの店舗はありません"));
        // The login button on the favourites screen stays hidden for a logged-in member with an
        // empty list.
        assertEquals(View.GONE, view(R.id.disable_login).getVisibility());
        tab(Function.TORMEVIA_STAMP);
        assertTrue(shownWith("スタンプを保持している店舗はありません").contains("スタンプを保持している店舗はありません"));
    }

    @Test
    public void favouritesTabWhenLoggedOutAsksToLogIn() throws Exception {
        startApp((String) null);
        top().finish(); // the first-start register screen
        settle();

        tab(Function.TORMEVIA_BOOKMARK);
        assertTrue(screen() instanceof TenpoListFragment);
        // Logged out, the favourites tab still opens the list screen, with a login-needed message
        // and a visible login button.
        assertTrue(texts().toString(), texts().contains("ログインが必要な機能です。"));
        click(R.id.disable_login);
        assertTrue(top() instanceof RegisterActivity);
    }

    @Test
    public void viewShopsWhereIHoldStampsOpensTheStampCard() throws Exception {
        start("1");

        tab(Function.TORMEVIA_STAMP);
        List<String> shops = shownWith("ベーカリーこむぎ");
        assertTrue(shops.toString(), shops.contains("ベーカリーこむぎ"));
        assertFalse(shops.toString(), shops.contains("喫茶みどり"));
        clickText("ベーカリーこむぎ");
        assertTrue(screen() instanceof TormeViaShopPagerFragment);
        assertEquals("スタンプカード", pagerTab());
    }

    // ------------------------------------------------------------------ links

    @Test
    public void openTheAdvertiserAdminPageAndTheApplicationPage() throws Exception {
        start("1");

        // The admin link leaves the app: the page opens as an outside intent, not in a screen.
        view(R.id.store_edit).performClick();
        assertEquals("https://tormevia.example/admin/login", outside().getDataString());

        // the application page has no entry in this configuration's menus; its function opens it
        main().gotoFunction(Function.TORMEVIA_ADMOUSIKOMI, null);
        Intent apply = outside();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        assertEquals("https://tormevia.example/apply", apply.getDataString());
        settle();
        // After settling, home must still be the screen, since the function only sends an intent.
        assertTrue("no screen of the app opens", screen() instanceof TabHomeFragment);
    }

    @Test
    public void tapACarouselImageOpensItsPageInTheInAppBrowser() throws Exception {
        start("1");

        // Position 2 is an in-app link, so it opens WebviewFragment rather than an outside intent.
        carouselPage(2).performClick(); // 冬のあったか特集 (in-app)
        settle();

        assertTrue(screen() instanceof WebviewFragment);
        WebView web = view(R.id.webView);
        assertEquals("https://tormevia.example/feature/winter", shadowOf(web).getLastLoadedUrl());
        // The footer button hands the page's URL to the outside browser.
        view(R.id.footerBrouse).performClick();
        Intent browser = outside();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://tormevia.example/feature/winter", browser.getDataString());
        // a link of another scheme on the page goes to the phone, not into the web view
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0300000001"));
        assertEquals("tel:0300000001", outside().getDataString());
        assertEquals("https://tormevia.example/feature/winter", shadowOf(web).getLastLoadedUrl());
        // a scheme no app on the phone takes leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example"));
        assertTrue(screen() instanceof WebviewFragment);
    }

    @Test
    public void aNewsRowBoundAgainToNewsWithoutAPictureShowsNoPicture() throws Exception {
        start("1");
        click(R.id.newsMore);
        android.support.v7.widget.RecyclerView list = view(R.id.NewslistView);
        android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
        // A single view holder is bound to every position in turn. A row first bound to news with
        // a picture must lose the picture when bound to news without one.
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        android.widget.ImageView thumbnail = row.itemView.findViewById(R.id.newsThumbnail);
        // The expected results come from the JSON array that standIn returns for message/get_list,
        // member 1, page 1.
        com.google.gson.JsonArray news = standIn("message/get_list", "member_no", "1", "page", "1").getAsJsonArray();
        for (int i = 0; i < news.size(); i++) {
            adapter.bindViewHolder(row, i);
            settle();
            // A news item counts as having a picture when its image string is non-empty. The
            // thumbnail must then have a drawable, and otherwise none.
            boolean hasPicture = !news.get(i).getAsJsonObject().get("image").getAsString().isEmpty();
            assertEquals("row " + i, hasPicture, thumbnail.getDrawable() != null);
        }
    }

    @Test
    public void tapACarouselImageMarkedExternalOpensTheBrowser() throws Exception {
        start("1");

        // Position 1 is marked external, so its tap starts an outside view intent right away.
        carouselPage(1).performClick(); // スタンプを集めて特典をゲット (external)
        Intent browser = outside();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://tormevia.example/stamp", browser.getDataString());
        // Position 0 has no link, so no intent is started and home stays.
        carouselPage(0).performClick(); // no link: nothing happens
        assertNull(outside());
        settle();
        assertTrue(screen() instanceof TabHomeFragment);
    }

    @Test
    public void openTheOperatorsSocialAndWebLinks() throws Exception {
        start("1");

        view(R.id.instagram_top_link).performClick();
        assertEquals("https://www.instagram.com/tormevia.example/", outside().getDataString());
        view(R.id.twitter_top_link).performClick();
        assertEquals("https://twitter.com/tormevia_example", outside().getDataString());
        view(R.id.web_top_link).performClick();
        Intent web = outside();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://tormevia.example/", web.getDataString());
    }

    @Test
    public void sideMenuListsItsEntriesAndOpensThem() throws Exception {
        start("1");

        ListView menu = view(R.id.fenneno_sidemenu);
        List<String> labels = new ArrayList<>();
        // Labels are read from the adapter's Sidemenu items. They include entries that are not
        // laid out on screen.
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            labels.add(((Sidemenu) menu.getAdapter().getItem(k)).getText());
        }
        // config.sidemenu_list: HOME, TALK, KEIZIBAN, SEARCH_AREA, SEARCH_GYOUSYU, SEARCH_HOUSYU, SEARCH_MURYOU,
        // BOOKMARK, STAMP, OSIRASE, SETTING
        assertEquals(Arrays.asList("ホーム", "トーク", "掲示板", "エリアから検索", "業種から検索", "報酬から検索",
                "無料・割引サービスを検索", "お気に入り", "スタンプ", "新着情報", "設定"), labels);

        sidemenu("業種から検索");
        assertTrue(screen() instanceof SearchGyousyuFragment);
        sidemenu("新着情報");
        assertTrue(screen() instanceof OsiraseListFragment);
        sidemenu("設定");
        assertTrue(screen() instanceof SettingFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app logged in and waits for the home screen's data. */
    private void start(String memberNo) throws Exception {
        // Waits for a notice text, which loads with the home data. Each test then begins on a
        // filled home screen.
        startApp(memberNo);
        shownWith("利用規約を改定しました");
    }

    /** The dialog's texts once it shows the text (an answer of the stand-in may come after settle()). */
    private List<String> dialogWith(String text) throws InterruptedException {
        // dialogTexts() may be null while no dialog shows, so null is checked before contains.
        // After 20 tries it returns whatever is there, possibly null.
        for (int k = 0; k < 20 && (dialogTexts() == null || !dialogTexts().contains(text)); k++) {
            settle();
        }
        return dialogTexts();
    }

    private void awaitShopText(String text) throws InterruptedException {
        // Gives up silently after 20 settles; callers assert the text afterwards.
        for (int k = 0; k < 20 && !stub.launch.Phone.visibleTexts(shopView()).contains(text); k++) {
            settle();
        }
    }

    /** The view of the home carousel's page at the position (0: first image). */
    private View carouselPage(int position) throws InterruptedException {
        ViewPager carousel = view(R.id.viewPager);
        // Jumps without smooth scrolling, so the page exists after one settle.
        carousel.setCurrentItem(position, false);
        settle();
        // instantiateItem on a FragmentStatePagerAdapter returns the fragment already held for
        // that position. Its view is the page the user would tap.
        Fragment page = (Fragment) ((android.support.v4.app.FragmentStatePagerAdapter) carousel.getAdapter())
                .instantiateItem(carousel, position);
        return page.getView();
    }

    /** Lays the screen out (lists only get rows in a layout pass) and returns its texts. */
    private List<String> shown() {
        View root = top().getWindow().getDecorView();
        // Exact 720x1280 specs force a full measure and layout pass. Without it, list adapters
        // have not created rows and their texts are missing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return texts();
    }

    /** shown(), once the expected texts are there (an answer of the stand-in may come after settle()). */
    private List<String> shownWith(String... expected) throws InterruptedException {
        // Each try joins all texts and needs every expected text as a substring. With no expected
        // texts the loop stops at once.
        for (int k = 0; k < 20; k++) {
            String all = join(shown());
            boolean there = true;
            for (String e : expected) {
                there &= all.contains(e);
            }
            if (there) {
                break;
            }
            settle();
        }
        // Returns a fresh read even when the texts never came, so the caller's assertion reports
        // what was shown.
        return shown();
    }

    private static String join(List<String> texts) {
        // A single joined string lets contains check all texts at once. The "|" separator keeps
        // neighbouring texts from running together.
        return String.join("|", texts);
    }

    private void clickText(String text) throws InterruptedException {
        for (int k = 0; k < 20 && !join(shown()).contains(text); k++) {
            settle();
        }
        // The search starts at the top activity's decor view, so dialogs in other windows are not
        // searched.
        performClick(findText(top().getWindow().getDecorView(), text));
        settle();
    }

    /** The visible TextView showing exactly this text (or starting with it) under root. */
    private static View findText(View root, String text) {
        List<View> found = new ArrayList<>();
        collectText(root, text, found);
        assertFalse("no text " + text, found.isEmpty());
        // The first match in depth-first order is used: parents before children, children in index
        // order.
        return found.get(0);
    }

    private static void collectText(View v, String text, List<View> found) {
        // Views that are GONE or INVISIBLE are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text is trimmed and matched by prefix, so a short text also matches longer labels that
        // start with it, and the first one found wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collectText(((ViewGroup) v).getChildAt(k), text, found);
            }
        }
    }

    /** Taps the view, or the nearest parent that reacts to a tap (a list row). */
    private static void performClick(View v) {
        View at = v;
        while (at != null && !at.hasOnClickListeners()) {
            // The climb ends when the parent is not a View, as at the view root. at is then null
            // and the assertion fails.
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        assertNotNull("nothing reacts to a tap on " + v, at);
        at.performClick();
    }

    private void tab(Function function) throws InterruptedException {
        // Tab buttons carry their Function as the tag. Enum constants are single instances, so ==
        // is enough.
        ViewGroup bar = main().findViewById(R.id.function_tabBarLayout);
        for (int k = 0; k < bar.getChildCount(); k++) {
            if (bar.getChildAt(k).getTag() == function) {
                bar.getChildAt(k).performClick();
                settle();
                return;
            }
        }
        // Reached only when no tab carries the function.
        fail("no tab " + function);
    }

    private void sidemenu(String label) throws InterruptedException {
        ListView menu = main().findViewById(R.id.fenneno_sidemenu);
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            // Labels must match exactly, unlike clickText's prefix match.
            if (label.equals(((Sidemenu) menu.getAdapter().getItem(k)).getText())) {
                menu.performItemClick(null, k, k);
                settle();
                return;
            }
        }
        fail("no side menu entry " + label);
    }

    /** The title of the pager tab on show. */
    private String pagerTab() {
        ViewPager pager = view(R.id.menupager);
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    private void openShop(int shopId) throws InterruptedException {
        go(Function.TORMEVIA_PAGER, bundle("shop_id", shopId));
        // shopTexts() waits for the address line. Without it, the share, phone and favourite
        // buttons could act before the shop data is in.
        shopTexts(); // the shop's answer is in (its buttons act on it)
    }

    private <F extends Fragment> F child(Class<F> type) {
        // Looks among the current screen's child fragments and returns the first instance of the
        // type. It throws if there is none.
        for (Fragment f : screen().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + screen());
    }

    private View shopView() {
        return child(TenpoSyousaiFragment.class).getView();
    }

    private View adView() {
        return child(KoukokuSyousaiFragment.class).getView();
    }

    private List<String> shopTexts() throws InterruptedException {
        // The address prefix appears once the shop's details are filled in, so it marks the shop
        // as loaded. Polling stops after 20 settles.
        for (int k = 0; k < 20 && !join(stub.launch.Phone.visibleTexts(shopView())).contains("住所／"); k++) {
            settle();
        }
        // The forced layout gives lists inside the shop page their rows before the texts are read.
        shown();
        return stub.launch.Phone.visibleTexts(shopView());
    }

    /** Opens the share chooser on the shop tab and picks the entry at the position. */
    private void shareChoice(int which) throws InterruptedException {
        // The share button opens a list dialog. clickOnItem then picks by position as a tap would.
        shopView().findViewById(R.id.tomodati).performClick();
        settle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        shadowOf((AlertDialog) chooser).clickOnItem(which);
    }

    private static void install(String packageName) {
        // The PackageInfo needs an ApplicationInfo with the same package name, so lookups that
        // read application data also find the package.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next intent the app started for an outside app (read before settle() drops it). */
    private static Intent outside() {
        // getNextStartedActivity removes the intent it returns, so each intent is read once. It
        // gives null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Bundle bundle(Object... keysAndInts) {
        Bundle b = new Bundle();
        // Arguments come in key and int pairs: bundle("ad_id", 2, "page", 1) puts two ints. An odd
        // count throws ArrayIndexOutOfBoundsException, and a non-Integer value throws
        // ClassCastException.
        for (int k = 0; k < keysAndInts.length; k += 2) {
            b.putInt((String) keysAndInts[k], (Integer) keysAndInts[k + 1]);
        }
        return b;
    }
}
