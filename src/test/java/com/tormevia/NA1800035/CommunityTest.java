/*
 * Drives the bulletin board and the diaries through the app's own screens, then checks what a user
 * would see: screen texts, list rows, dialogs, toasts and the screen or activity on top. Each test
 * starts the app as member 1, member 3 or logged out, taps through it, and calls settle after each
 * tap so the app's server calls finish before anything is read. The helpers at the end fill these
 * roles: finding views by their text, forcing the diary and board lists to lay out their rows,
 * answering the gallery and camera requests with generated pictures, and asking the test API
 * server how a diary looks to another member. The expected titles, names, dates and counts all
 * come from the data that server starts with.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneno.m.M;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormevia.NA1800035.activity.RegisterActivity;
import com.tormevia.NA1800035.fragment.KeizibanListFragment;
import com.tormevia.NA1800035.fragment.KeizibanToukouFragment;
import com.tormevia.NA1800035.fragment.NikkiListFragment;
import com.tormevia.NA1800035.fragment.NikkiToukouFragment;
import com.tormevia.NA1800035.fragment.TalkChatRoomFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * The bulletin board (read, post with a photo, delete) and the diaries (read, post with photos,
 * react, re-share, delete). Photos are real pictures (native graphics) handed back as the gallery or camera would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest extends AppTestBase {

    // ------------------------------------------------------------------ board

    @Test
    public void readTheBoardEnlargeAPhotoAndTalkToThePoster() throws Exception {
        // Member 1 is logged in, and the board is read from the test API server, so the titles,
        // text and date below are fixed values from its starting data.
        startApp("1");
        tapText("掲示板");
        assertTrue(screen() instanceof KeizibanListFragment);
        List<String> board = texts();
        assertTrue(board.toString(), board.contains("おすすめのパン屋さん"));
        assertTrue(board.toString(), board.contains("駅前のベーカリーのクロワッサンがとてもおいしかったです。"));
        assertTrue(board.toString(), board.contains("2026-12-02 12:00:00"));
        // This post belongs to the logged-in member, so its row offers delete and hides the talk
        // button; the next post, by another member, is the reverse.
        assertEquals(View.VISIBLE, row("静かな喫茶店を探しています").findViewById(R.id.del).getVisibility());
        assertEquals(View.GONE, row("静かな喫茶店を探しています").findViewById(R.id.talk).getVisibility());

        View hanakos = row("おすすめのパン屋さん");
        assertEquals(View.GONE, hanakos.findViewById(R.id.del).getVisibility());
        // The thumbnail opens an image dialog; settle lets the picture load before shownImage
        // reads its bitmap.
        hanakos.findViewById(R.id.thumbnail).performClick();
        settle();
        Bitmap big = shownImage();
        // Only checks that the enlarged picture is wider than 100 pixels, not its exact size.
        assertTrue("enlarged picture " + big.getWidth(), big.getWidth() > 100);
        closeImage();

        // The talk button leads to a chat room whose screen shows the poster's name.
        row("おすすめのパン屋さん").findViewById(R.id.talk).performClick();
        settle();
        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("はなこ"));
    }

    @Test
    public void postToTheBoardWithAPhotoFromTheGallery() throws Exception {
        startApp("1");
        tapText("掲示板");
        click(R.id.keiziban_post_button);
        assertTrue(screen() instanceof KeizibanToukouFragment);
        type(R.id.title_input, "雨の日のおすすめ");
        type(R.id.maintext_input, "商店街のアーケードは濡れずに歩けます。");

        // This opens the photo source list dialog, which pickFromGallery answers.
        click(R.id.image_button_layout);
        pickFromGallery(1280, 960);
        // After a picture is attached, the no-image text hides and the thumbnail shows in its
        // place.
        assertEquals(View.GONE, view(R.id.noimage_text).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.thumbnail).getVisibility());

        click(R.id.touroku_button);
        assertEquals(List.of("投稿が完了しました", "OK"), dialogTexts());
        click(M.id.fenneno_dialog_ok_button);
        assertTrue(screen() instanceof KeizibanListFragment);
        View mine = row("雨の日のおすすめ");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.del).getVisibility());
        mine.findViewById(R.id.thumbnail).performClick();
        settle();
        // The gallery gave 1280x960; scaling to a width of 640 keeps the 4:3 ratio, 960 × 640 /
        // 1280 = 480, so 640x480 comes back from the server.
        assertEquals("scaled to the width of 640, stored and served", "640x480", size(shownImage()));
    }

    @Test
    public void postingToTheBoardWithoutTitleAndTextShowsTheServersFieldErrors() throws Exception {
        startApp("1");
        tapText("掲示板");
        click(R.id.keiziban_post_button);
        // A title of one space and an untouched body both come back as missing fields; after OK
        // each message is set as that input's error and the post screen stays.
        type(R.id.title_input, " ");
        click(R.id.touroku_button);

        assertEquals(List.of("投稿に失敗しました", "OK"), dialogTexts());
        click(M.id.fenneno_dialog_ok_button);
        assertTrue(screen() instanceof KeizibanToukouFragment);
        assertEquals("タイトルを入力してください", String.valueOf(this.<EditText>view(R.id.title_input).getError()));
        assertEquals("本文を入力してください", String.valueOf(this.<EditText>view(R.id.maintext_input).getError()));
    }

    @Test
    public void deleteMyBoardPost() throws Exception {
        startApp("1");
        tapText("掲示板");
        // Deleting asks for confirmation first (yes button), then shows a completion dialog, and
        // the list is shown again without the post.
        row("静かな喫茶店を探しています").findViewById(R.id.del).performClick();
        settle();
        assertTrue(String.valueOf(dialogTexts()), dialogTexts().contains("投稿を削除しますか？"));
        click(M.id.fenneno_dialog_yes_button);
        assertEquals(List.of("削除が完了しました", "OK"), dialogTexts());
        click(M.id.fenneno_dialog_ok_button);

        List<String> board = texts();
        // Only the deleted post is gone; the other member's post is still listed.
        assertFalse(board.toString(), board.contains("静かな喫茶店を探しています"));
        assertTrue(board.toString(), board.contains("おすすめのパン屋さん"));
    }

    @Test
    public void loggedOutReaderIsSentToLoginToPostOrTalk() throws Exception {
        // The cast picks the String overload of startApp; a bare null would match both the String
        // and the Intent overloads.
        startApp((String) null);
        // A logged-out start shows the registration screen first, and it must be closed to reach
        // the main screen.
        click(R.id.login_close); // the first-run registration prompt
        tapText("掲示板");
        row("おすすめのパン屋さん").findViewById(R.id.talk).performClick();
        settle();
        // Talking while logged out opens RegisterActivity instead of a chat room.
        assertTrue(String.valueOf(top()), top() instanceof RegisterActivity);
        click(R.id.login_close);

        // Posting while logged out also leads to registration, and the post screen never becomes
        // the current fragment.
        click(R.id.keiziban_post_button);
        assertTrue(String.valueOf(top()), top() instanceof RegisterActivity);
        assertFalse(screen() instanceof KeizibanToukouFragment);
    }

    // ------------------------------------------------------------------ diary

    @Test
    public void readDiariesOfEveryoneOfFriendsAndOfOneMember() throws Exception {
        // function_1 opens the diary list, showing everyone's diaries by default.
        startApp("1");
        click(R.id.function_1);
        assertTrue(screen() instanceof NikkiListFragment);
        List<String> all = texts();
        assertTrue(all.toString(), all.contains("いつもの喫茶店"));
        assertTrue(all.toString(), all.contains("焼きたてパン"));
        // Visibility follows the publish setting: a friend's friends-only diary is shown to member
        // 1, but another member's private diary is not.
        assertTrue("friends-only diary of my friend", all.contains("友達だけに"));
        assertFalse("private diary of someone else", all.contains("自分用メモ"));
        row("焼きたてパン").findViewById(R.id.thumbnail_1_1).performClick();
        settle();
        assertTrue(shownImage().getWidth() > 100);
        closeImage();

        // The friends filter lists only friends' diaries, so member 1's own diary drops out.
        click(R.id.nikki_friend_button);
        List<String> friends = texts();
        assertTrue(friends.toString(), friends.contains("焼きたてパン"));
        assertFalse("my own diary is not a friend's", friends.contains("いつもの喫茶店"));

        // The profile image opens that member's page with name, friend count and diaries; as it is
        // not member 1's own page, the DM and friend request buttons show.
        row("焼きたてパン").findViewById(R.id.profile_image).performClick();
        settle();
        List<String> page = texts();
        assertTrue(page.toString(), page.contains("はなこ"));
        assertTrue(page.toString(), page.contains("友達： 1人"));
        assertTrue(page.toString(), page.contains("友達だけに"));
        assertFalse(page.toString(), page.contains("いつもの喫茶店"));
        assertEquals(View.VISIBLE, view(R.id.user_dm).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.user_request).getVisibility());
    }

    @Test
    public void aMemberWithoutAPhotoReadsDiariesAndOpensTheirOwnPage() throws Exception {
        // Member 3 sees their own private diary, and its profile image opens their own page.
        startApp("3");
        click(R.id.function_1);
        assertTrue(texts().toString(), texts().contains("自分用メモ"));

        row("自分用メモ").findViewById(R.id.profile_image).performClick();
        settle();
        assertTrue(texts().toString(), texts().contains("じろう"));
    }

    @Test
    public void postADiaryWithTwoPhotosForFriendsOnlyAllowingShare() throws Exception {
        startApp("1");
        click(R.id.function_1);
        click(R.id.nikki_post_button);
        assertTrue(screen() instanceof NikkiToukouFragment);
        type(R.id.title_input, "週末の朝市");
        type(R.id.maintext_input, "新鮮な野菜がたくさんありました。");
        click(R.id.image_button_layout);
        // The first photo slot gets a camera picture and the third a gallery picture; the second
        // slot keeps its no-image text, so slots fill independently.
        takePhoto(800, 600);
        click(R.id.image_button_layout3);
        pickFromGallery(1280, 720);
        assertEquals(View.GONE, view(R.id.noimage_text).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.noimage_text2).getVisibility());
        assertEquals(View.GONE, view(R.id.noimage_text3).getVisibility());
        // public_type opens a list dialog; after chooseItem the field shows the chosen label.
        click(R.id.public_type);
        chooseItem("友達に公開");
        assertEquals("友達に公開", this.<TextView>view(R.id.public_type).getText().toString());
        // Allowing re-share here is what later makes share_button_display 1 for a friend.
        click(R.id.share_button);

        click(R.id.touroku_button);
        assertEquals(List.of("投稿が完了しました", "OK"), dialogTexts());
        click(M.id.fenneno_dialog_ok_button);
        assertTrue(screen() instanceof NikkiListFragment);
        View mine = row("週末の朝市");
        // The two pictures show in thumbnail_2_1 and thumbnail_2_2, in slot order: camera 800x600
        // becomes 640x480, gallery 1280x720 becomes 640x360 (720 × 640 / 1280).
        assertEquals(View.VISIBLE, mine.findViewById(R.id.thumbnail_2_1).getVisibility());
        mine.findViewById(R.id.thumbnail_2_1).performClick();
        settle();
        assertEquals("the camera photo, scaled to 640", "640x480", size(shownImage()));
        closeImage();
        row("週末の朝市").findViewById(R.id.thumbnail_2_2).performClick();
        settle();
        assertEquals("the gallery photo, scaled to 640", "640x360", size(shownImage()));

        // what the others see: my friend hanako sees it with its share button, jiro does not see it
        JsonObject seenByFriend = diaryAs(2, "週末の朝市");
        // Member 2 gets the diary with publish type 2 and the share button shown; member 3 gets no
        // entry at all.
        assertNotNull(seenByFriend);
        assertEquals(2, seenByFriend.get("publish_type").getAsInt());
        assertEquals(1, seenByFriend.get("share_button_display").getAsInt());
        assertNull(diaryAs(3, "週末の朝市"));
    }

    @Test
    public void reactToADiaryWithEachReactionAndTakeOneBack() throws Exception {
        startApp("1");
        click(R.id.function_1);
        // hanako's diary: funny (1) and love-it (2) already have mine, so a tap takes them back; the others are 0
        int[] buttons = {R.id.funny_button, R.id.sad_button, R.id.anger_button, R.id.good_button, R.id.loveit_button, R.id.confusion_button};
        int[] counts = {R.id.funny_count, R.id.sad_count, R.id.anger_count, R.id.good_count, R.id.loveit_count, R.id.confusion_count};
        String[] expected = {"0", "1", "1", "1", "1", "1"};
        // Each tap is followed by settle, and the count is read from a row laid out again by
        // rowView, so it reflects the app's answer to that tap.
        for (int i = 0; i < 6; i++) {
            row("焼きたてパン").findViewById(buttons[i]).performClick();
            settle();
            assertEquals("reaction " + (i + 1), expected[i], this.<TextView>rowView("焼きたてパン", counts[i]).getText().toString());
        }
        // A second tap on the same reaction undoes it: good goes from 1 back to 0.
        row("焼きたてパン").findViewById(R.id.good_button).performClick();
        settle();
        assertEquals("taken back", "0", this.<TextView>rowView("焼きたてパン", R.id.good_count).getText().toString());

        click(R.id.nikki_friend_button); // a fresh list from the server keeps the state
        // These values match the state at the end of the loop and the undo, so the server kept
        // every toggle.
        assertEquals("0", this.<TextView>rowView("焼きたてパン", R.id.funny_count).getText().toString());
        assertEquals("1", this.<TextView>rowView("焼きたてパン", R.id.loveit_count).getText().toString());
        assertEquals("1", this.<TextView>rowView("焼きたてパン", R.id.sad_count).getText().toString());
        assertEquals("0", this.<TextView>rowView("焼きたてパン", R.id.good_count).getText().toString());
    }

    @Test
    public void reShareSomeonesDiaryOntoMyPage() throws Exception {
        startApp("1");
        click(R.id.function_1);
        // Member 1's own diary has no share button; only another member's diary can be re-shared.
        assertEquals(View.GONE, rowView("いつもの喫茶店", R.id.share).getVisibility());
        rowView("焼きたてパン", R.id.share).performClick();
        settle();
        // Re-sharing shows a toast instead of a dialog.
        assertEquals("日記をシェアしました", ShadowToast.getTextOfLatestToast());

        // Member 1's own page lists their name and the re-shared diary, and hides DM and friend
        // request because it is their own page.
        click(R.id.nikki_mynikki_button);
        List<String> page = texts();
        assertTrue(page.toString(), page.contains("たろう"));
        assertTrue("the shared diary is on my page", page.contains("焼きたてパン"));
        assertEquals(View.GONE, view(R.id.user_dm).getVisibility());
        assertEquals(View.GONE, view(R.id.user_request).getVisibility());
    }

    @Test
    public void deleteMyDiary() throws Exception {
        startApp("1");
        click(R.id.function_1);
        // Another member's diary offers no delete button; member 1's own diary goes through the
        // same confirm, complete and reload steps as the board.
        assertEquals(View.GONE, rowView("焼きたてパン", R.id.del).getVisibility());
        rowView("いつもの喫茶店", R.id.del).performClick();
        settle();
        assertTrue(String.valueOf(dialogTexts()), dialogTexts().contains("投稿を削除しますか？"));
        click(M.id.fenneno_dialog_yes_button);
        assertEquals(List.of("削除が完了しました", "OK"), dialogTexts());
        click(M.id.fenneno_dialog_ok_button);
        List<String> list = texts();
        assertFalse(list.toString(), list.contains("いつもの喫茶店"));
        assertTrue(list.toString(), list.contains("焼きたてパン"));
    }

    @Test
    public void loggedOutReaderSeesOnlyPublicDiariesAndIsSentToLoginToReact() throws Exception {
        // A logged-out reader sees public diaries only; the friends-only one is missing.
        startApp((String) null);
        click(R.id.login_close);
        click(R.id.function_1);
        List<String> list = texts();
        assertTrue(list.toString(), list.contains("焼きたてパン"));
        assertFalse(list.toString(), list.contains("友達だけに"));
        rowView("焼きたてパン", R.id.good_button).performClick();
        settle();
        assertTrue(String.valueOf(top()), top() instanceof RegisterActivity);
        // reaction4 is the count behind good_button, the fourth entry of the reaction order used
        // above; it stays 0 because the tap led to registration and nothing was sent.
        assertEquals(0, diaryAs(1, "焼きたてパン").get("reaction4").getAsInt());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the clickable view that shows this text (a tab, a menu entry). */
    private void tapText(String text) throws InterruptedException {
        // Searches from the top activity's decor view, depth first, and takes the first visible
        // TextView with exactly this text.
        View v = find(top().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", v);
        // The label is often a plain TextView inside a clickable layout, so this climbs to the
        // nearest clickable ancestor; with none, the root is clicked.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text in hidden tabs or panels
        // never matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The laid-out row of the current list whose title is this text. */
    private View row(String title) {
        // Measuring and laying the list out at four screen heights makes RecyclerView bind rows
        // below the visible area; a row past that height is not found and fails with the screen's
        // texts.
        RecyclerView list = screen().getView().findViewById(R.id.list);
        View root = top().getWindow().getDecorView();
        list.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() * 4, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, root.getWidth(), root.getHeight() * 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched by their R.id.title text; with duplicate titles the first laid-out
            // row wins.
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row \"" + title + "\" in " + texts());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V rowView(String title, int id) {
        // Lays the list out again on each call; the result is null when the row has no view with
        // this id.
        return (V) row(title).findViewById(id);
    }

    /** The picture of the image dialog on top. */
    private Bitmap shownImage() {
        // The latest dialog must still be showing, so this fails after closeImage or before any
        // image was opened.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no image dialog", d != null && d.isShowing());
        ImageView image = findImage(d.getWindow().getDecorView());
        assertNotNull("no image in the dialog", image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    private static ImageView findImage(View v) {
        // Only ImageViews holding a BitmapDrawable count, which skips icons drawn with other
        // drawable types and makes the cast in shownImage hold.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = findImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A tap on the enlarged picture closes it. */
    private void closeImage() throws InterruptedException {
        // Taps the picture itself, then checks that the dialog has closed.
        findImage(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Chooses the entry with this label in the list dialog on top. */
    private void chooseItem(String label) throws InterruptedException {
        // The cast fails unless the latest dialog is the support AlertDialog; items are compared
        // by String.valueOf, and the click goes through the list with no row view.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + label + "\" in the dialog");
    }

    private static byte[] picture(int width, int height, Bitmap.CompressFormat format) {
        // A single-colour picture of the requested size; the quality of 90 matters only for JPEG,
        // as PNG compression ignores it.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 90, out);
        return out.toByteArray();
    }

    /** "写真を選択" in the photo dialog, then the gallery hands back a picture of that size as a content Uri. */
    private void pickFromGallery(int width, int height) throws InterruptedException {
        // The photo dialog must have started a GET_CONTENT activity for result from MainActivity;
        // that request is consumed here so a later pick sees the next one.
        chooseItem("写真を選択");
        ShadowActivity.IntentForResult asked = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        final byte[] png = picture(width, height, Bitmap.CompressFormat.PNG);
        // The URI ends with the byte count only to tell pictures of different sizes apart; the
        // supplier makes a new stream on each read, so the app can open it more than once.
        Uri uri = Uri.parse("content://media/external/images/media/" + png.length);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        // Delivers RESULT_OK with the URI as data, as a gallery app returns its choice.
        shadowOf(main()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    /** "写真を撮影" in the photo dialog, then the camera writes a JPEG of that size to the file it was given. */
    private void takePhoto(int width, int height) throws Exception {
        // The camera request must carry EXTRA_OUTPUT, the file the app wants the picture written
        // to.
        chooseItem("写真を撮影");
        ShadowActivity.IntentForResult asked = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("camera output", output);
        // Writing through the content resolver reaches the app's FileProvider, whose folder cache
        // the base class clears before each test.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(picture(width, height, Bitmap.CompressFormat.JPEG)); // through the app's FileProvider
        }
        // The result intent is empty because a camera returns the picture in the output file, not
        // in the intent.
        shadowOf(main()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** The diary with this title as the stand-in lists it for that member, or null when that member doesn't see it. */
    private JsonObject diaryAs(int memberNo, String title) throws Exception {
        // A plain GET with member_no, so the server lists diaries as that member sees them,
        // without going through the app.
        URL url = new URL("http://127.0.0.1:" + api.getPort() + "/index.php/services/diary/get_list?member_no=" + memberNo);
        try (InputStream in = url.openStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            // Unlike standIn, the error code is not checked; the diaries are read from the ilst
            // array under data, and the first one with this title is returned.
            for (JsonElement e : answer.getAsJsonObject("data").getAsJsonArray("ilst")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
            }
            return null;
        }
    }
}
