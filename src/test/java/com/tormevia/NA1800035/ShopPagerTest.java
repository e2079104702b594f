/*
 * Tests the shop pager's ad, coupon and stamp pages under Robolectric. Each test logs in or not,
 * opens the pager with openPager on a chosen page, and taps views on a page fragment or in the
 * dialog on top. It then checks screen texts, toasts and the API data read back through standIn.
 * Pages are found as child fragments of the pager screen and dialogs through ShadowDialog's latest
 * dialog. Every tap is followed by settle() so the next read sees the app's reaction.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenneno.enums.Function;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevia.NA1800035.fragment.CouponPagerFragment;
import com.tormevia.NA1800035.fragment.KoukokuSyousaiFragment;
import com.tormevia.NA1800035.fragment.StampFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stub.launch.Phone;

/**
 * The ad tab, the coupon at the counter and the stamp card of the shop pager.
 */
public class ShopPagerTest extends AppTestBase {

    @Test
    public void viewAnAdLogsItsRead() throws Exception {
        startApp("1");
        // Opening with ad_id 1 on page 1 shows that ad on the ad page.
        openPager("ad_id", 1, 1);

        List<String> ad = pageTexts(KoukokuSyousaiFragment.class);
        assertTrue(ad.toString(), ad.contains("ケーキセット100円引き"));
        assertTrue(ad.toString(), ad.contains("喫茶みどり"));
        assertTrue(ad.toString(), ad.contains("平日14時からのケーキセットが100円引きになります。季節のケーキもご用意しています。"));
        assertTrue(ad.toString(), ad.contains("ケーキセット割引券"));
        // Viewing the ad must have marked it read in member 1's ad list, which adListItem reads
        // back.
        assertEquals(1, adListItem(1, 1).get("is_read").getAsInt());

        clickOnPage(KoukokuSyousaiFragment.class, R.id.koukokuimage2);
        // The enlarged picture is a dialog whose content frame holds the image as its first child,
        // and that image must have a drawable.
        View enlarged = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((android.widget.ImageView) ((android.view.ViewGroup) enlarged.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
    }

    @Test
    public void unlockAPasswordProtectedAd() throws Exception {
        startApp("1");
        openPager("ad_id", 4, 1);
        String content = "会員様限定のセールです。店頭でお伝えした番号を入力するとご覧いただけます。セール期間中は全品一割引きです。";
        // Ad 4 hides its content until the right code is given.
        assertFalse(pageTexts(KoukokuSyousaiFragment.class).contains(content));

        clickOnPage(KoukokuSyousaiFragment.class, R.id.password);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("広告の認証番号を入力してください"));
        // The wrong code gives a toast and leaves the content hidden. The right code, given after
        // reopening the dialog, shows the content and more text and hides the password button.
        dialogType("9999");
        dialogClick(R.id.positive);
        assertEquals("認証番号が間違っています", ShadowToast.getTextOfLatestToast());
        assertFalse(pageTexts(KoukokuSyousaiFragment.class).contains(content));

        clickOnPage(KoukokuSyousaiFragment.class, R.id.password);
        dialogType("1234");
        dialogClick(R.id.positive);
        List<String> ad = pageTexts(KoukokuSyousaiFragment.class);
        assertTrue(ad.toString(), ad.contains(content));
        assertTrue(ad.toString(), ad.contains("セール追加割引"));
        assertEquals(View.GONE, pageView(KoukokuSyousaiFragment.class, R.id.password).getVisibility());
    }

    @Test
    public void aClosedAdShowsItsDisabledPage() throws Exception {
        startApp("1");
        openPager("ad_id", 7, 1);

        // Ad 7 must show its disable layout with the enable layout gone.
        assertEquals(View.VISIBLE, pageView(KoukokuSyousaiFragment.class, R.id.disable).getVisibility());
        assertEquals(View.GONE, pageView(KoukokuSyousaiFragment.class, R.id.enable).getVisibility());
    }

    @Test
    public void useACouponWithTheStaffCodeOnTheAdTab() throws Exception {
        startApp("1");
        openPager("ad_id", 2, 1);
        assertTrue(pageTexts(KoukokuSyousaiFragment.class).contains("食パン1斤サービス"));

        // On the ad page, using a coupon goes through the coupon dialog, then its own use button,
        // then a code dialog that states the three-use limit, and finally the code check.
        clickOnPage(KoukokuSyousaiFragment.class, R.id.useCoupnButton);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("食パン1斤サービス"));
        dialogClick(R.id.useCoupnButton);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("このクーポンは3回まで使用できます"));
        // A wrong staff code gives an error dialog that must be closed with its OK button before
        // the coupon button is tried again.
        dialogType("0000");
        dialogClick(R.id.positive);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("認証番号が違います"));
        dialogClick(com.fenneno.m.M.id.fenneno_dialog_ok_button);

        clickOnPage(KoukokuSyousaiFragment.class, R.id.useCoupnButton);
        dialogClick(R.id.useCoupnButton);
        dialogType("1111");
        dialogClick(R.id.positive);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("クーポンを使用しました"));
        // After one accepted use, coupon 3 of shop 2 reports remaining_num 2 for member 1.
        assertEquals(2, coupon(1, 2, 3).get("remaining_num").getAsInt());
    }

    @Test
    public void aUsedCouponLeavesTheCouponTab() throws Exception {
        startApp("1");
        // Page 3 of shop 1's pager is the coupon tab, listing two coupons.
        openPager("shop_id", 1, 3);
        RecyclerView list = pageView(CouponPagerFragment.class, R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        // This coupon asks a yes/no question instead of a staff code. Closing the done dialog with
        // its check mark leaves the tab with one row.
        clickRow(list, 0, R.id.useCoupnButton);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("ケーキセット割引券"));
        dialogClick(R.id.useCoupnButton);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("クーポンを使用しますか？"));
        dialogClick(com.fenneno.m.M.id.fenneno_dialog_yes_button);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("クーポンを使用しました"));
        dialogClick(R.id.checkmark_view);

        list = pageView(CouponPagerFragment.class, R.id.list);
        // The used coupon is gone from the API list too, so coupon returns null for it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(null, coupon(1, 1, 1));
    }

    @Test
    public void collectAStampByCode() throws Exception {
        startApp("1");
        // Page 2 is the stamp card. The dialog's stamp number is the tapped cell index minus the
        // stamps held plus one: shop 2 holds 3, so cell 3 asks for 1.
        openPager("shop_id", 2, 2);
        List<String> card = pageTexts(StampFragment.class);
        assertTrue(card.toString(), card.contains("パンをお買い上げの方にスタンプを押します。"));

        // One stamp pressed with the right code takes member 1 from 3 to 4 stamps on shop 2.
        clickRow(stampCells(), 3, 0);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("1個のスタンプを押します。認証番号を入力してください"));
        dialogType("2345");
        dialogClick(R.id.positive);
        assertEquals(4, stampCount(1, 2));
    }

    @Test
    public void aFullCardGivesARewardCouponOnTheCouponTab() throws Exception {
        startApp("1");
        openPager("shop_id", 2, 2);

        // Cell 9 with 3 stamps held asks for 9 - 3 + 1 = 7 stamps. This fills the card: the count
        // returns to 0 and a reward dialog appears.
        clickRow(stampCells(), 9, 0);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("7個のスタンプを押します。認証番号を入力してください"));
        dialogType("2345");
        dialogClick(R.id.positive);
        assertEquals(0, stampCount(1, 2));
        // The reward dialog's OK button moves the pager to page 3, the coupon tab, where the
        // reward coupon must be one of the rows.
        dialogClick(R.id.stamp_getcoupon_button_ok);

        TormeViaShopPagerFragment pager = (TormeViaShopPagerFragment) screen();
        assertEquals(3, ((android.support.v4.view.ViewPager) pager.getView().findViewById(R.id.menupager)).getCurrentItem());
        RecyclerView list = pageView(CouponPagerFragment.class, R.id.list);
        boolean found = false;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is laid out on demand and its texts scanned. found stays true once any row
            // matches.
            found |= rowTexts(list, i).contains("スタンプ特典　パン1個無料");
        }
        assertTrue(found);
    }

    @Test
    public void aWrongStampCodeIsRefusedAndOneStampADay() throws Exception {
        startApp("1");
        openPager("shop_id", 1, 2);

        // Shop 1's card starts at 0. A wrong code leaves it there, and the error dialog is closed
        // before the next try.
        clickRow(stampCells(), 0, 0);
        dialogType("9999");
        dialogClick(R.id.positive);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("認証番号が違います"));
        dialogClick(com.fenneno.m.M.id.fenneno_dialog_ok_button);
        assertEquals(0, stampCount(1, 1));

        clickRow(stampCells(), 0, 0);
        dialogType("1234");
        dialogClick(R.id.positive);
        assertEquals(1, stampCount(1, 1));

        // A second press on the same day is refused with a dialog, and the count stays at 1.
        clickRow(stampCells(), 1, 0);
        dialogType("1234");
        dialogClick(R.id.positive);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("本日はすでにスタンプを押しています"));
        assertEquals(1, stampCount(1, 1));
    }

    @Test
    public void loggedOutTheStampCardAsksToLogIn() throws Exception {
        // Logged out, the first-run registration activity is closed with back before the pager
        // opens. The stamp page then shows its login layout, and tapping a cell opens registration
        // again.
        startApp((String) null);
        top().onBackPressed(); // the first-run registration screen
        settle();
        openPager("shop_id", 2, 2);
        assertEquals(View.VISIBLE, pageView(StampFragment.class, R.id.non_login_Layout).getVisibility());

        clickRow(stampCells(), 0, 0);
        assertTrue(top().getClass().getSimpleName(), top() instanceof com.tormevia.NA1800035.activity.RegisterActivity);
    }

    @Test
    public void aBeaconCardStaysInCodeModeWithBeaconsOffInConfig() throws Exception {
        startApp("1");
        openPager("shop_id", 3, 2);
        assertTrue(pageTexts(StampFragment.class).contains("店内のビーコンでもスタンプを押せます。"));

        // The tap is timed: with no beacon ranged, the code dialog must come in under 5000 ms.
        long tapped = System.currentTimeMillis();
        clickRow(stampCells(), 0, 0);
        // No beacon is ranged with beacons off, so the code dialog comes at once, not after the 10 s beacon wait.
        assertTrue(System.currentTimeMillis() - tapped < 5000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("1個のスタンプを押します。認証番号を入力してください"));
        dialogType("3456");
        dialogClick(R.id.positive);
        assertEquals(1, stampCount(1, 3));
    }

    @Test
    public void aRangedBeaconOfTheShopPressesTheStamp() throws Exception {
        startApp("1");
        openPager("shop_id", 3, 2);

        // What the beacon manager would report while ranging (it is never started with beacons off in config).
        Beacon beacon = new Beacon.Builder().setId1("00000000-1111-2222-3333-444444444444").setId2("1").setId3("3").build();
        // The page's ranging callback is called directly with a built beacon. Tapping cell 0
        // afterwards presses a stamp for shop 3 with no code typed.
        page(StampFragment.class).didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region("r", null, null, null));
        settle();
        clickRow(stampCells(), 0, 0);
        assertEquals(1, stampCount(1, 3));
    }

    // ------------------------------------------------------------------ helpers

    private void openPager(String key, int id, int page) throws InterruptedException {
        // The key chooses what the pager opens on (shop_id or ad_id), and page chooses the tab.
        Bundle args = new Bundle();
        args.putInt(key, id);
        args.putInt("page", page);
        go(Function.TORMEVIA_PAGER, args);
        assertTrue(String.valueOf(screen()), screen() instanceof TormeViaShopPagerFragment);
    }

    /**
     * Generic over the fragment type so callers can call fragment methods on the result, such as
     * the ranging callback, without a cast.
     */
    private <F extends Fragment> F page(Class<F> cls) {
        for (Fragment f : screen().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V pageView(Class<? extends Fragment> cls, int id) {
        // A missing view fails with its id and the page name. The unchecked cast lets callers
        // assign the view to its concrete type.
        View v = page(cls).getView().findViewById(id);
        assertNotNull("no view " + id + " on " + cls.getSimpleName(), v);
        return (V) v;
    }

    private List<String> pageTexts(Class<? extends Fragment> cls) {
        return Phone.visibleTexts(page(cls).getView());
    }

    private void clickOnPage(Class<? extends Fragment> cls, int id) throws InterruptedException {
        pageView(cls, id).performClick();
        settle();
    }

    private RecyclerView stampCells() {
        return pageView(StampFragment.class, R.id.stampContents);
    }

    /** Lays the list out when its rows are not there yet and returns row i. */
    private View row(RecyclerView list, int i) {
        // Measuring 720 wide and up to 10000 high gives the rows holders when none are laid out
        // yet. Without it, findViewHolderForAdapterPosition would return null.
        if (list.findViewHolderForAdapterPosition(i) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, holder);
        return holder.itemView;
    }

    private List<String> rowTexts(RecyclerView list, int i) {
        return Phone.visibleTexts(row(list, i));
    }

    /** Taps row i of the list, or the view with the id inside it (id 0: the row itself). */
    private void clickRow(RecyclerView list, int i, int id) throws InterruptedException {
        // An id of 0 clicks the row itself; any other id clicks that child inside the row.
        View r = row(list, i);
        (id == 0 ? r : r.findViewById(id)).performClick();
        settle();
    }

    private Dialog dialog() {
        // Only the latest dialog is used. If it has already been dismissed, the helpers fail with
        // no dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d;
    }

    private void dialogType(String text) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(text);
    }

    private void dialogClick(int id) throws InterruptedException {
        dialog().findViewById(id).performClick();
        settle();
    }

    // ------------------------------------------------------------------ the stand-in's state, read through its API

    private JsonObject adListItem(int memberNo, int adId) throws Exception {
        JsonElement data = standIn("ad/get_list", "member_no", String.valueOf(memberNo));
        // The ad list may come back either as a bare array or as an object holding ad_list, and
        // both are read. Null means no ad has that id.
        JsonArray list = data.isJsonArray() ? data.getAsJsonArray() : data.getAsJsonObject().getAsJsonArray("ad_list");
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == adId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject coupon(int memberNo, int shopId, int couponId) throws Exception {
        // The coupon list is read as an array. Null means the coupon is not listed for that member
        // and shop, as after its last use.
        for (JsonElement e : standIn("coupon/get_list", "member_no", String.valueOf(memberNo), "shop_id", String.valueOf(shopId)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsInt() == couponId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int stampCount(int memberNo, int shopId) throws Exception {
        // The member's stamp_count for the shop, read from stamp/get_detail.
        return standIn("stamp/get_detail", "member_no", String.valueOf(memberNo), "shop_id", String.valueOf(shopId))
                .getAsJsonObject().get("stamp_count").getAsInt();
    }
}
