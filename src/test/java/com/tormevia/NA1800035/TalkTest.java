/*
 * Tests talk rooms, the talk list, block and mute, QR codes, friends and the secret list under
 * Robolectric. The app uses the API through standIn and a socket.io server at
 * M.constant.CHAT_SERVER_URL. Other members are played two ways: post sends API requests as
 * another device, and otherSays opens an extra socket, emits a line as a talk room does, and waits
 * until the line is stored. Lists are read by binding view holders straight from the adapter and
 * dialogs through ShadowDialog. Asynchronous results are waited for with await, and sockets opened
 * by a test are kept in others and closed after it.
 */
package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenneno.enums.Function;
import com.fenneno.m.M;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormevia.NA1800035.fragment.TalkChatRoomFragment;
import com.tormevia.NA1800035.fragment.TalkMamberListFragment;
import com.tormevia.NA1800035.fragment.TenpoSyousaiFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Talk and friends: talk list, talk room over the chat stand-in, block/mute, QR, friends, secret list. */
public class TalkTest extends AppTestBase {

    /** Sockets of other members' phones opened by a test. */
    private final List<Socket> others = new ArrayList<>();

    /**
     * Runs after every test. It disconnects and closes each extra socket, so none from one test
     * stays connected into the next.
     */
    @After
    public void closeOtherPhones() {
        for (Socket s : others) {
            s.disconnect();
            s.close();
        }
    }

    // ---------------------------------------------------------------------------------- the user's jobs

    @Test
    public void talkWithAShopFromItsShopTab() throws Exception {
        // Shop 1's pager is opened, and talk is tapped on its shop page.
        startApp("1");
        Bundle args = new Bundle();
        args.putInt("shop_id", 1);
        go(Function.TORMEVIA_PAGER, args);

        shopTabClick(R.id.talk);

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("喫茶みどり"));
        // Member 4's get_room_id for member 1 must now report the room as existing, so the tap
        // created or found it.
        assertEquals(1, post(4, "talk/get_room_id", "opponent_member_id", "1").get("is_exist").getAsInt());
    }

    @Test
    public void talkListSortsByNewestOrNickname() throws Exception {
        // Member 4 writes first so member 1's list holds two rows, newest first. Choosing the
        // nickname order swaps them and stores order_type 1 in prefs.
        otherSays(4, 1, "ご来店ありがとうございました");
        startApp("1");

        tab(Function.TORMEVIA_TALK);

        assertTrue(String.valueOf(screen()), screen() instanceof TalkMamberListFragment);
        // rowNames binds every row from the adapter, so the expected string lists all rows in
        // adapter order.
        assertEquals("[喫茶みどり, はなこ]", rowNames().toString());

        click(R.id.sort);
        pick("ニックネーム順");

        assertEquals("[はなこ, 喫茶みどり]", rowNames().toString());
        assertEquals(1, prefs().getInt("order_type", 0));
    }


    @Test
    public void chatInARoomOverTheChatServer() throws Exception {
        startApp("1");
        tab(Function.TORMEVIA_TALK);

        // Row 0 is the room with member 2. The socket connects in the background, so the test
        // waits on isSocketConnected before sending.
        row(0).performClick();
        settle();

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("はなこ"));
        assertTrue(roomLines().toString(), roomLines().contains("土曜日で大丈夫です。"));
        await("chat socket connected", () -> app().isSocketConnected());

        // The input has spaces on both ends. The shown and stored line has them trimmed, and the
        // input is emptied after sending.
        type(R.id.message_input, "  駅前に10時でどうですか  ");
        click(R.id.send_button);
        await("own line shown", () -> roomLines().contains("駅前に10時でどうですか"));
        assertTrue("stored in the room", stored(2, 1, "駅前に10時でどうですか"));
        assertEquals("", this.<android.widget.EditText>view(R.id.message_input).getText().toString());

        // Member 2 answers over its own socket. The line must show in the open room, and member
        // 1's unread count from member 2 must drop to 0.
        otherSays(2, 1, "了解です！");
        await("the other member's line shown", () -> roomLines().contains("了解です！"));
        await("marked read", () -> unread(1, 2) == 0);
    }

    @Test
    public void sendAPictureInTheRoom() throws Exception {
        openRoomWithHanako();

        click(R.id.plus);
        pick("ライブラリから選択");
        // This intent is handed to receiveResult, which matches it against the intent the app
        // started for a result. Its action, type and category must therefore equal the app's
        // request.
        android.content.Intent gallery = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
                .setType("image/*").addCategory(android.content.Intent.CATEGORY_OPENABLE);
        // A noisy 1280 by 960 PNG comes back as the chosen file, and the image preview layout
        // should then show.
        shadowOf(main()).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(pngFile(1280, 960))));
        settle();
        assertEquals(View.VISIBLE, view(R.id.message_image_layout).getVisibility());

        // a picture taken back leaves the text to send
        click(R.id.message_image_layout);
        // Deleting the picture brings back the text edit layout, and text sent then goes out as a
        // plain line.
        pick("画像を削除");
        assertEquals(View.VISIBLE, view(R.id.message_edit_layout).getVisibility());
        type(R.id.message_input, "写真はあとで送ります");
        click(R.id.send_button);
        await("text line shown", () -> roomLines().contains("写真はあとで送ります"));

        click(R.id.plus);
        pick("ライブラリから選択");
        shadowOf(main()).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(pngFile(1280, 960))));
        settle();
        // The second picture is sent from the preview.
        click(R.id.send_button);

        // A sending toast shows first. The upload is then awaited until the room's last stored
        // entry has an image URL starting with http and exactly one picture line shows.
        assertEquals("画像を送信中...", toast());
        await("picture stored", () -> lastImage(2, 1).startsWith("http"));
        await("picture shown", () -> roomPictures() == 1);
        assertEquals(View.VISIBLE, view(R.id.message_edit_layout).getVisibility());
    }

    @Test
    public void scrollingToTheTopLoadsOlderLines() throws Exception {
        for (int i = 1; i <= 25; i++) {
            api.addTalkMessage(1, null, 2, "古いメッセージ" + i, null);
        }
        openRoomWithHanako();
        assertFalse(roomLines().contains("古いメッセージ5"));
        assertTrue(roomLines().contains("古いメッセージ25"));

        // Layout is driven by hand. The first layout lays the list out, the jump to position 0
        // plus a second layout brings the top into view, and requestLayout plus a third layout
        // sends another top event before the older page returns. frequency must be 1, so the older
        // page is added only once.
        RecyclerView list = view(R.id.messages);
        layout(list);
        list.scrollToPosition(0);
        layout(list);
        list.requestLayout();
        layout(list); // a second scroll event at the top before the older page comes back
        settle();
        assertEquals("the older page once", 1, java.util.Collections.frequency(roomLines(), "古いメッセージ5"));

        assertTrue(roomLines().toString(), roomLines().contains("古いメッセージ5"));
        assertTrue(roomLines().toString(), roomLines().contains("土曜日で大丈夫です。"));
    }

    @Test
    public void copyEnlargeAndSaveMessages() throws Exception {
        // An image-only line carrying a Base64 JPEG is added, and the write permission is granted
        // up front so saving needs no prompt.
        api.addTalkMessage(1, null, 2, "", base64Jpeg());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openRoomWithHanako();

        // Long-pressing a text line and choosing copy puts that exact text on the clipboard.
        lineWith("いいですね、土曜日はどうですか？").findViewById(R.id.message).performLongClick();
        pick("コピー");
        assertEquals("コピーしました", toast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) main().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("いいですね、土曜日はどうですか？", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the picture opens the image dialog. It is dismissed before the long press, so
        // pick reads the save menu from the latest dialog.
        View picture = pictureLine().findViewById(R.id.sendimage);
        picture.performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.tormevia.NA1800035.view.TalkImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        picture.performLongClick();
        pick("保存");
        // Saving finishes in the background, so the toast is awaited.
        await("saved", () -> "画像を保存しました".equals(toast()));
    }

    @Test
    public void deleteOneOrAllOfMyMessages() throws Exception {
        // An extra line from member 1 is added so that single delete can remove it alone and leave
        // member 1's older line.
        api.addTalkMessage(1, null, 1, "もう一通", null);
        openRoomWithHanako();

        lineWith("もう一通").findViewById(R.id.message).performLongClick();
        pick("削除");

        assertTrue(String.valueOf(shownDialogTexts()), shownDialogTexts().contains("メッセージを削除しました"));
        assertFalse(roomLines().contains("もう一通"));
        assertFalse(stored(2, 1, "もう一通"));
        assertTrue(stored(2, 1, "いいですね、土曜日はどうですか？"));

        // Menu item 300 asks for confirmation, then deletes every line of member 1 in this room
        // while member 2's line stays, both on screen and in storage.
        menu(300);
        assertTrue(String.valueOf(shownDialogTexts()), shownDialogTexts().contains("あなたのメッセージが全て削除されます。元に戻せませんがよろしいですか？"));
        click(R.id.fenneno_dialog_yes_button);

        assertFalse(roomLines().contains("いいですね、土曜日はどうですか？"));
        assertTrue(roomLines().contains("土曜日で大丈夫です。"));
        assertFalse(stored(2, 1, "いいですね、土曜日はどうですか？"));
        assertTrue(stored(2, 1, "土曜日で大丈夫です。"));
    }

    @Test
    public void blockAMemberThenUnblockFromTheBlockList() throws Exception {
        openRoomWithHanako();

        // Blocking turns the button into unblock, adds member 2 to notPushSet, and puts one member
        // on member 1's block list.
        click(R.id.talk_block_button);

        assertEquals("ブロックしました", toast());
        assertEquals("ブロック解除", this.<android.widget.Button>view(R.id.talk_block_button).getText().toString());
        assertTrue(M.constant.notPushSet.contains(2));
        assertEquals(1, post(1, "talk/block_list").getAsJsonArray("member_list").size());

        main().onBackPressed();
        settle();
        assertTrue(String.valueOf(screen()), screen() instanceof TalkMamberListFragment);
        // A blocked member leaves the talk list empty, and menu item 100 opens the block list
        // where that member's button 1 unblocks.
        assertEquals("[]", rowNames().toString());

        menu(100);
        assertTrue(String.valueOf(screen()), screen() instanceof com.tormevia.NA1800035.fragment.BlockMamberListFragment);
        assertEquals("[はなこ]", rowNames().toString());
        row(0).findViewById(R.id.member_button_1).performClick();
        settle();

        assertEquals("ブロックを解除しました", toast());
        // disable_text shows, and the API's block list is empty again.
        assertEquals(View.VISIBLE, view(R.id.disable_text).getVisibility());
        assertEquals(0, post(1, "talk/block_list").getAsJsonArray("member_list").size());
    }

    @Test
    public void muteAndUnmuteAMembersTalkNotifications() throws Exception {
        openRoomWithHanako();

        // Muting turns the button into its on label, adds member 2 to notPushSet, and puts one
        // member on the not-push list.
        click(R.id.talk_mute_button);

        assertEquals("通知をオフにしました", toast());
        assertEquals("通知オン", this.<android.widget.Button>view(R.id.talk_mute_button).getText().toString());
        assertTrue(M.constant.notPushSet.contains(2));
        assertEquals(1, post(1, "talk/not_push_list").getAsJsonArray("member_list").size());

        main().onBackPressed();
        settle();
        // Reopening the room from the talk list must show the muted state read back, not just the
        // button label from before leaving.
        row(0).performClick();
        settle();
        assertEquals("the room opens muted", "通知オン", this.<android.widget.Button>view(R.id.talk_mute_button).getText().toString());

        click(R.id.talk_mute_button);

        // Unmuting clears both notPushSet and the not-push list.
        assertEquals("通知をオンにしました", toast());
        assertEquals("通知オフ", this.<android.widget.Button>view(R.id.talk_mute_button).getText().toString());
        assertFalse(M.constant.notPushSet.contains(2));
        assertEquals(0, post(1, "talk/not_push_list").getAsJsonArray("member_list").size());
    }

    @Test
    public void aLineForARoomNotOpenBecomesANotificationThatOpensTheRoom() throws Exception {
        // The room is left, so no room is open when member 3 writes.
        openRoomWithHanako();
        main().onBackPressed();
        settle();

        otherSays(3, 1, "はじめまして、じろうです");
        // That line becomes a single notification with the talk_push text. Its tap intent, given
        // to startApp, opens the room with member 3 and shows the line.
        await("notification", () -> notifications().size() == 1);

        android.app.Notification n = notifications().get(0);
        assertEquals(main().getString(R.string.talk_push), String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        android.content.Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        startApp(tap);

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("じろう"));
        assertTrue(roomLines().toString(), roomLines().contains("はじめまして、じろうです"));
    }

    @Test
    public void noNotificationFromAMutedMember() throws Exception {
        openRoomWithHanako();
        click(R.id.talk_mute_button);
        main().onBackPressed();
        settle();

        // Member 2 is muted and member 3 is not. After member 3's notification appears, one more
        // settle() gives any late one time to show, and the count must still be 1.
        otherSays(2, 1, "通知されないはず");
        otherSays(3, 1, "こちらは通知される");
        await("notification", () -> notifications().size() == 1);

        settle();
        assertEquals(1, notifications().size());
    }

    @Test
    public void theChatConnectionStartsTheRealtimeTalkService() throws Exception {
        openRoomWithHanako();

        // Opening the chat starts the foreground service. Building the service from that intent
        // and running startCommand must put it in the foreground, with a notification on the
        // tormevia_talk_wait channel.
        android.content.Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(com.tormevia.NA1800035.service.TormeViaForegroundService.class.getName(), started.getComponent().getClassName());

        com.tormevia.NA1800035.service.TormeViaForegroundService service = org.robolectric.Robolectric
                .buildService(com.tormevia.NA1800035.service.TormeViaForegroundService.class, started).create().startCommand(0, 1).get();
        android.app.Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull("not in the foreground", n);
        assertEquals("リアルタイムトーク機能が有効です", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals("tormevia_talk_wait", n.getChannelId());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void showAndShareMyQrCode() throws Exception {
        // The NATIVE graphics mode gives bitmaps real pixels, which decodeQr and qrPng need.
        startApp("1");
        tab(Function.TORMEVIA_TALK);
        click(R.id.qr_button);
        assertTrue(String.valueOf(screen()), screen() instanceof com.tormevia.NA1800035.fragment.TalkQRFragment);

        click(R.id.myqr_button);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        android.widget.ImageView image = findImage(shown.getWindow().getDecorView());
        // The QR image in the dialog must decode to 10000001.
        assertEquals("10000001", decodeQr(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()));
        shown.dismiss();

        android.content.Intent chooserTarget = new android.content.Intent(android.content.Intent.ACTION_CHOOSER);
        // A resolve info is registered so the chooser intent resolves to the platform chooser
        // activity.
        shadowOf(main().getPackageManager()).addResolveInfoForIntent(chooserTarget, chooserInfo());
        view(R.id.add_button).performClick();
        android.content.Intent chooser = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no chooser", chooser);
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("マイQRコード", String.valueOf(chooser.getCharSequenceExtra(android.content.Intent.EXTRA_TITLE)));
        // The shared intent carries the code in its text and a stream URI from the app's provider
        // authority.
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT), share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("10000001"));
        assertEquals("com.tormevia.NA1800035.provider", ((android.net.Uri) share.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getAuthority());

        // A result back from the chooser shows a dialog with the shared message and OK.
        shadowOf(main()).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        settle();
        assertEquals("[シェアしました, OK]", String.valueOf(shownDialogTexts()));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readAQrPictureToTalkWithThatMember() throws Exception {
        startApp("1");
        tab(Function.TORMEVIA_TALK);
        click(R.id.qr_button);

        // A picked picture of a QR code holding 10000003 opens a talk room with the member that
        // code leads to.
        pickPicture(qrPng("10000003"));

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("じろう"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureWithoutAQrCodeIsRefused() throws Exception {
        startApp("1");
        tab(Function.TORMEVIA_TALK);
        click(R.id.qr_button);

        // A plain noise picture holds no QR code, so an invalid-code dialog shows and the QR
        // screen stays.
        pickPicture(pngFile(300, 300));

        assertEquals("[無効なQRコードです, OK]", String.valueOf(shownDialogTexts()));
        assertTrue(String.valueOf(screen()), screen() instanceof com.tormevia.NA1800035.fragment.TalkQRFragment);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cancellingThePickerOrAnUnreadableFileKeepsTheCameraReading() throws Exception {
        startApp("1");
        tab(Function.TORMEVIA_TALK);
        click(R.id.qr_button);
        // The camera view must be reading when the screen opens, after a cancelled pick, and after
        // a failed read once its dialog is closed.
        assertTrue(decoding());

        view(R.id.library_button).performClick();
        android.content.Intent picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(main()).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        settle();
        assertTrue("reading after a cancelled pick", decoding());

        // A text file handed back as the picture cannot be read as an image, which gives the
        // read-failure dialog.
        java.io.File text = java.io.File.createTempFile("note", ".txt");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        pickPicture(text);
        assertEquals("[画像の読み込みに失敗しました, OK]", String.valueOf(shownDialogTexts()));
        click(M.id.fenneno_dialog_ok_button);
        assertTrue("reading after the failure is closed", decoding());
    }

    @Test
    public void sendAFriendRequestFromTheTalkRoom() throws Exception {
        startApp("1");
        Bundle args = new Bundle();
        args.putInt("shop_id", 1);
        go(Function.TORMEVIA_PAGER, args);
        shopTabClick(R.id.talk);

        // Member 4's request list shows member 1's name after the first tap. The second tap is
        // refused with an already-requested toast.
        click(R.id.talk_friend_button);
        assertEquals("友達申請しました", toast());
        assertEquals("[たろう]", names(post(4, "friend/member_list").getAsJsonArray("request_list")).toString());

        click(R.id.talk_friend_button);
        assertEquals("既に友達申請済みです", toast());
    }

    @Test
    public void sendAFriendRequestFromADiaryProfile() throws Exception {
        startApp("1");
        Bundle args = new Bundle();
        args.putInt("member_id", 4);
        go(Function.TORMEVIA_NIKKI_USER, args);

        // The diary profile's request button sends the same request, and a repeat gets its own
        // refusal toast.
        click(R.id.user_request);
        assertEquals("友達申請しました", toast());
        assertEquals("[たろう]", names(post(4, "friend/member_list").getAsJsonArray("request_list")).toString());

        click(R.id.user_request);
        assertEquals("既に申請しています", toast());
    }

    @Test
    public void acceptAFriendRequestThenTalkWithTheFriend() throws Exception {
        startApp("1");
        // Member 1 starts with one pending request and one friend.
        go(Function.TORMEVIA_TOMODATI, new Bundle());
        assertEquals("[じろう]", rowNames(R.id.request_list).toString());
        assertEquals("[はなこ]", rowNames(R.id.member_list).toString());

        // Button 1 on a request row accepts it. The request layout hides, and the new friend is
        // listed after the existing one both on screen and in the API.
        row(R.id.request_list, 0).findViewById(R.id.member_button_1).performClick();
        settle();

        assertEquals("友達申請を承認しました", toast());
        assertEquals(View.GONE, view(R.id.request_layout).getVisibility());
        assertEquals("[はなこ, じろう]", rowNames(R.id.member_list).toString());
        assertEquals("[はなこ, じろう]", names(post(1, "friend/member_list").getAsJsonArray("member_list")).toString());

        // Button 1 on a friend row opens a talk with that friend.
        row(R.id.member_list, 1).findViewById(R.id.member_button_1).performClick();
        settle();
        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("じろう"));
    }

    @Test
    public void declineARequestAndUnfriend() throws Exception {
        startApp("1");
        go(Function.TORMEVIA_TOMODATI, new Bundle());

        // Button 2 declines a request after a yes dialog. On the friend list, button 2 unfriends,
        // after which both API lists are empty.
        row(R.id.request_list, 0).findViewById(R.id.member_button_2).performClick();
        settle();
        click(R.id.fenneno_dialog_yes_button);
        assertEquals("友達申請を削除しました", toast());
        assertEquals(View.GONE, view(R.id.request_layout).getVisibility());

        row(R.id.member_list, 0).findViewById(R.id.member_button_2).performClick();
        settle();
        click(R.id.fenneno_dialog_yes_button);
        assertEquals("友達解除しました", toast());
        assertEquals(View.GONE, view(R.id.member_layout).getVisibility());
        JsonObject friends = post(1, "friend/member_list");
        assertEquals(0, friends.getAsJsonArray("request_list").size() + friends.getAsJsonArray("member_list").size());
    }

    @Test
    public void turnBeingSearchableOffAndOn() throws Exception {
        startApp("1");
        go(Function.TORMEVIA_TOMODATI, new Bundle());
        assertEquals(View.VISIBLE, view(R.id.search_main_layout).getVisibility());

        // The switch toggles the search layout and the API's is_enable flag, 0 off and 1 on.
        click(R.id.search_switch);
        assertEquals(View.GONE, view(R.id.search_main_layout).getVisibility());
        assertEquals(0, post(1, "friend/get_enable_search").get("is_enable").getAsInt());

        click(R.id.search_switch);
        assertEquals(View.VISIBLE, view(R.id.search_main_layout).getVisibility());
        assertEquals(1, post(1, "friend/get_enable_search").get("is_enable").getAsInt());
    }

    @Test
    public void beingSearchableNeedsGenderAndAge() throws Exception {
        // Turning search on for member 4 is refused with a dialog. The switch stays off and
        // is_enable stays 0.
        startApp("4");
        go(Function.TORMEVIA_TOMODATI, new Bundle());

        click(R.id.search_switch);

        assertTrue(String.valueOf(shownDialogTexts()), shownDialogTexts().contains("マイページより性別・年齢を設定して下さい"));
        assertFalse(this.<android.widget.Switch>view(R.id.search_switch).isChecked());
        assertEquals(View.GONE, view(R.id.search_main_layout).getVisibility());
        assertEquals(0, post(4, "friend/get_enable_search").get("is_enable").getAsInt());
    }

    @Test
    public void searchMembersByGenderAndAgeAndSendARequest() throws Exception {
        startApp("3");
        go(Function.TORMEVIA_TOMODATI, new Bundle());

        // Member 3 picks spinner labels by text, and the search opens a result list with one
        // member.
        click(R.id.search_gender_spinner);
        pick("女性");
        click(R.id.search_age_spinner);
        pick("２０代");
        click(R.id.search_button);

        assertTrue(String.valueOf(screen()), screen() instanceof com.tormevia.NA1800035.fragment.FriendSearchListFragment);
        assertEquals("[はなこ]", rowNames().toString());
        // Button 2 on a result sends a request, which member 2's request list then shows.
        row(0).findViewById(R.id.member_button_2).performClick();
        settle();
        assertEquals("友達申請しました", toast());
        assertEquals("[じろう]", names(post(2, "friend/member_list").getAsJsonArray("request_list")).toString());
    }

    @Test
    public void holdToPutAMemberOnTheSecretListAndRevealItWithThePasscode() throws Exception {
        openRoomWithHanako();

        // Holding the block button down, never released, adds the member to the secret list and
        // hides them from the talk list.
        holdDown(view(R.id.talk_block_button));
        await("added to the secret list", () -> String.valueOf(shownDialogTexts()).contains("シークレットリストに追加しました"));
        click(R.id.fenneno_dialog_ok_button);
        main().onBackPressed();
        settle();
        assertEquals("[]", rowNames().toString());

        go(Function.SETTING, new Bundle());
        // In settings the hidden passcode command fails with a wrong code and succeeds with the
        // right one, and the talk tab then shows the member again.
        enterPasscode(R.id.version_layout, "wrong", "認証失敗");
        enterPasscode(R.id.version_layout, "password1", "認証成功");
        holdingHanakosRowRemovesHerFromTheListShown();
    }

    @Test
    public void holdingARowOfTheSecondSecretListRemovesItFromThatList() throws Exception {
        startApp("1");
        // secret_type 2 puts member 2 on the second secret list directly through standIn. The
        // passcode is then entered on tenpoCount_count rather than the settings version row.
        standIn("friend/change_secret", "app_member_id", "1", "other_member_id", "2", "secret_type", "2");
        enterPasscode(R.id.tenpoCount_count, "password1", "認証成功");
        holdingHanakosRowRemovesHerFromTheListShown();
    }

    @Test
    public void aShopWithoutTalkSaysSo() throws Exception {
        startApp("1");
        Bundle args = new Bundle();
        args.putInt("shop_id", 2);
        go(Function.TORMEVIA_PAGER, args);

        // Shop 2 offers no talk, so a dialog says so and the pager stays on screen.
        shopTabClick(R.id.talk);

        assertEquals("[トーク利用不可の店舗です, OK]", String.valueOf(shownDialogTexts()));
        assertTrue(String.valueOf(screen()), screen() instanceof TormeViaShopPagerFragment);
    }

    @Test
    public void anEmptyTalkListSaysSoAndKeepsTheQrButton() throws Exception {
        // Member 3 has no talk history, so the empty-list message shows and the QR button stays
        // visible.
        startApp("3");

        tab(Function.TORMEVIA_TALK);

        assertTrue(texts().toString(), texts().contains("トークした事のあるユーザーがいません"));
        assertEquals(View.VISIBLE, view(R.id.qr_button).getVisibility());
    }

    @Test
    public void aTooLongMessageIsNotSent() throws Exception {
        openRoomWithHanako();
        // A 7000-character text must be refused with the count-over toast and never stored.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            text.append('あ');
        }

        type(R.id.message_input, text.toString());
        click(R.id.send_button);

        assertEquals(main().getString(R.string.talk_chat_count_over_error), toast());
        assertFalse(stored(2, 1, text.toString()));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Puts a finger down on a view and keeps it there. */
    private static void holdDown(View v) {
        // Only ACTION_DOWN is dispatched, with no UP or CANCEL, so the view sees a press that is
        // held and never released.
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        down.recycle();
    }

    private void tapSevenTimes(int id) throws InterruptedException {
        // The seven clicks come back to back with no settle() between them, and settle() runs once
        // after.
        for (int i = 0; i < 7; i++) {
            view(id).performClick();
        }
        settle();
    }

    /** The hidden command: seven taps on the view, then the passcode; the dialog says the result. */
    private void enterPasscode(int id, String passcode, String result) throws InterruptedException {
        tapSevenTimes(id);
        type(R.id.editText, passcode);
        click(R.id.positive);
        // The result dialog must hold exactly the result text and OK, and it is closed before
        // returning.
        assertEquals("[" + result + ", OK]", String.valueOf(shownDialogTexts()));
        click(R.id.fenneno_dialog_ok_button);
    }

    /** On the talk tab, the revealed secret list shows hanako; holding her row takes her off it. */
    private void holdingHanakosRowRemovesHerFromTheListShown() throws Exception {
        // Used after the passcode has revealed a secret list: the talk tab shows that member, and
        // holding the row removes them.
        tab(Function.TORMEVIA_TALK);
        assertEquals("[はなこ]", rowNames().toString());

        holdDown(row(0));
        // Removal is confirmed by a dialog, after which the list reads empty.
        await("removed from the secret list", () -> String.valueOf(shownDialogTexts()).contains("シークレットリストから削除しました"));
        assertEquals("[]", rowNames().toString());
    }

    private static List<String> names(JsonArray members) {
        List<String> names = new ArrayList<>();
        // Names in array order, from each member object's name field.
        for (int i = 0; i < members.size(); i++) {
            names.add(members.get(i).getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** On the QR screen: taps the library button and hands the picture back as the document picker does. */
    private void pickPicture(java.io.File picture) throws Exception {
        view(R.id.library_button).performClick();
        android.content.Intent picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no document picker", picker);
        // The QR screen must ask for ACTION_OPEN_DOCUMENT. The file URI then comes back as its OK
        // result.
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(main()).receiveResult(picker, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        settle();
    }

    /** Whether the QR screen's camera view is reading codes. */
    private boolean decoding() throws Exception {
        // BarcodeView's private decodeMode field is read by reflection and compared by its string
        // form. Anything other than NONE counts as reading.
        java.lang.reflect.Field mode = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("decodeMode");
        mode.setAccessible(true);
        return !"NONE".equals(String.valueOf(mode.get(view(R.id.barcode_view))));
    }

    private static android.content.pm.ResolveInfo chooserInfo() {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "android";
        // The platform's chooser activity in the android package.
        info.activityInfo.name = "com.android.internal.app.ChooserActivity";
        return info;
    }

    private static android.widget.ImageView findImage(View v) {
        // Depth-first search in child order. It returns the first ImageView found, or null when
        // there is none.
        if (v instanceof android.widget.ImageView) {
            return (android.widget.ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ImageView found = findImage(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String decodeQr(android.graphics.Bitmap bitmap) throws Exception {
        // CustomLuminanceSource turns the bitmap into luminance and HybridBinarizer into black and
        // white, then QRCodeReader returns the text. A picture with no code throws.
        com.google.zxing.BinaryBitmap binary = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.fenneno.util.CustomLuminanceSource(bitmap)));
        return new com.google.zxing.qrcode.QRCodeReader().decode(binary).getText();
    }

    /** A picture of a QR code holding the text, as a member's shared QR picture. */
    private java.io.File qrPng(String text) throws Exception {
        // The 300 by 300 bit matrix is copied pixel by pixel, set bits black and clear bits white,
        // then written as PNG to a temp file removed at exit.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, m.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
        }
        java.io.File f = java.io.File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private List<android.app.Notification> notifications() {
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Every notification posted so far in the test, oldest first, as the shadow keeps them.
        return shadowOf(nm).getAllNotifications();
    }

    private com.fenneno.application.BaseApplication app() {
        // The application cast to BaseApplication, for its socket state.
        return (com.fenneno.application.BaseApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Logged in as taro, opens the room with hanako from the talk tab. */
    private void openRoomWithHanako() throws Exception {
        // Logs in as member 1 and opens talk list row 0, the room with member 2. It returns only
        // once the chat socket is connected.
        startApp("1");
        tab(Function.TORMEVIA_TALK);
        row(0).performClick();
        settle();
        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        await("chat socket connected", () -> app().isSocketConnected());
    }

    /** Lays a list out at phone size (the looper of the tests runs no layout passes). */
    private static void layout(View v) {
        // An exact 720 by 1000 size, so a long room shows only part of its rows and scrolling to
        // the top has an effect.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1000);
    }

    /** A member row of the list on screen, bound as the list binds it. */
    private View row(int position) {
        // Rows are created and bound straight from the adapter rather than found on screen, so
        // they exist without a layout pass. Clicks on them still run the listeners the adapter
        // bound.
        return row(R.id.list, position);
    }

    private View row(int listId, int position) {
        // Unlike the one-argument overload, this reads a list chosen by id, such as the request or
        // friend list.
        RecyclerView list = screen().getView().findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The rows of the open talk room, bound as the list binds them. */
    private List<View> roomRows() {
        RecyclerView list = screen().getView().findViewById(R.id.messages);
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter yields no rows.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            rows.add(h.itemView);
        }
        return rows;
    }

    /** Texts of the open talk room's lines (and date rows). */
    private List<String> roomLines() {
        List<String> lines = new ArrayList<>();
        for (View row : roomRows()) {
            android.widget.TextView t = row.findViewById(R.id.message);
            // Rows with no visible message text, such as picture lines, are skipped.
            if (t != null && t.getVisibility() == View.VISIBLE) {
                lines.add(t.getText().toString());
            }
        }
        return lines;
    }

    /** The line of the open talk room that shows this text. */
    private View lineWith(String text) {
        for (View row : roomRows()) {
            android.widget.TextView t = row.findViewById(R.id.message);
            if (t != null && t.getVisibility() == View.VISIBLE && text.equals(t.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no line " + text + " in " + roomLines());
    }

    /** The (last) picture line of the open talk room. */
    private View pictureLine() {
        // The loop keeps overwriting found, so the last visible picture line wins.
        View found = null;
        for (View row : roomRows()) {
            View image = row.findViewById(R.id.sendimage);
            if (image != null && image.getVisibility() == View.VISIBLE) {
                found = row;
            }
        }
        assertNotNull("no picture line", found);
        return found;
    }

    /** Taps the options-menu item with this order, as the toolbar's menu does. */
    private void menu(int order) throws InterruptedException {
        // A fresh MenuBuilder is filled by the activity's onCreatePanelMenu and searched by order,
        // submenus included. The item is then selected as the toolbar would select it.
        android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(main());
        main().onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        android.view.MenuItem item = findItem(menu, order);
        assertNotNull("no menu item " + order, item);
        main().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        settle();
    }

    private static android.view.MenuItem findItem(android.view.Menu menu, int order) {
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            // Items are matched by their order value, such as 100 or 300, not by their id.
            if (item.getOrder() == order) {
                return item;
            }
            if (item.hasSubMenu()) {
                android.view.MenuItem sub = findItem(item.getSubMenu(), order);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    /** Number of picture lines in the open talk room. */
    private int roomPictures() {
        int n = 0;
        for (View row : roomRows()) {
            View image = row.findViewById(R.id.sendimage);
            if (image != null && image.getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    /** Unread count a member has from another one, as the member's talk list shows it. */
    private int unread(int member, int from) throws Exception {
        // Reads the member's talk list from the API, not from the screen.
        JsonArray rows = post(member, "talk/member_list").getAsJsonArray("member_list");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getAsJsonObject().get("member_id").getAsInt() == from) {
                return rows.get(i).getAsJsonObject().get("unread_count").getAsInt();
            }
        }
        // -1 means from is not in the member's talk list.
        return -1;
    }

    /** The image URL of the last line of a room, as a member's history shows it. */
    private String lastImage(int member, int roomId) throws Exception {
        JsonArray talk = post(member, "talk/get_room", "room_id", String.valueOf(roomId)).getAsJsonArray("talk");
        // Reads image from the last entry of the room's talk array as that member sees it.
        return talk.get(talk.size() - 1).getAsJsonObject().get("image").getAsString();
    }

    /** A small JPEG picture in Base64, as a talk room sends one. */
    private static String base64Jpeg() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(120, 80, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        // A 120 by 80 single-colour bitmap encoded by the talk room's own encodeToBase64.
        return TalkChatRoomFragment.encodeToBase64(b);
    }

    /** A PNG picture file as a gallery hands it over. */
    private java.io.File pngFile(int w, int h) throws Exception {
        // Noise, as in a photo: its JPEG is as large as a camera picture's.
        java.util.Random random = new java.util.Random(1);
        // The seed 1 gives the same noise on every run. Channels stay in 200 to 249, 120 to 169
        // and 40 to 89.
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = android.graphics.Color.rgb(200 + random.nextInt(50), 120 + random.nextInt(50), 40 + random.nextInt(50));
        }
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(pixels, w, h, android.graphics.Bitmap.Config.ARGB_8888);
        // Written as PNG at quality 100 to a temp file removed at exit.
        java.io.File f = java.io.File.createTempFile("picture", ".png");
        f.deleteOnExit();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the tab of a function in the main tab bar. */
    private void tab(Function function) throws InterruptedException {
        ViewGroup bar = main().findViewById(R.id.function_tabBarLayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Tabs are matched by a tag holding the Function, compared by identity, which is
            // enough for enum constants.
            if (bar.getChildAt(i).getTag() == function) {
                bar.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tab " + function);
    }

    /** Taps a view on the shop page (tab 0) of the shop pager. */
    private void shopTabClick(int id) throws InterruptedException {
        TormeViaShopPagerFragment pager = (TormeViaShopPagerFragment) screen();
        // The first TenpoSyousaiFragment among the pager's child fragments is the shop page.
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof TenpoSyousaiFragment) {
                f.getView().findViewById(id).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no shop page");
    }

    /** Picks the item with this label in the list dialog on top. */
    private void pick(String label) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The list is searched anywhere in the dialog's view tree.
        ListView list = findList(dialog.getWindow().getDecorView());
        assertNotNull("no list in the dialog", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items match by the String.valueOf of the adapter item. performItemClick gets a null
            // view and the index as both position and id.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Names on the member rows of the list on screen. */
    private List<String> rowNames() {
        return rowNames(R.id.list);
    }

    private List<String> rowNames(int listId) {
        RecyclerView list = screen().getView().findViewById(listId);
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list that is hidden or has no adapter counts as empty, which is how an empty talk list
        // reads as [].
        if (adapter == null || list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            names.add(((android.widget.TextView) h.itemView.findViewById(R.id.member_name)).getText().toString());
        }
        return names;
    }

    /**
     * The texts of the topmost dialog that shows, or null. (The latest dialog may be the progress dialog of a
     * background task, already gone, while an OK dialog still shows under it.)
     */
    private List<String> shownDialogTexts() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back to the oldest, returning the first one still
        // showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return stub.launch.Phone.visibleTexts(shown.get(i).getWindow().getDecorView());
            }
        }
        return null;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settles until the condition holds (or fails after a while). */
    private void await(String what, Callable<Boolean> condition) throws Exception {
        // Up to 40 rounds of settle(). The condition is checked before each round, so one that
        // already holds returns at once.
        for (int i = 0; i < 40; i++) {
            if (condition.call()) {
                return;
            }
            settle();
        }
        throw new AssertionError("never: " + what);
    }

    /** A request to the API stand-in as another member's phone would send it; returns its data. */
    private JsonObject post(int memberNo, String path, String... params) throws Exception {
        // Six fixed entries come first (member_no, device_id other and app_id), then params. A
        // result that is not an object gives null.
        String[] nameValues = new String[params.length + 6];
        System.arraycopy(new String[]{"member_no", String.valueOf(memberNo), "device_id", "other", "app_id", "com.tormevia.NA1800035"}, 0, nameValues, 0, 6);
        System.arraycopy(params, 0, nameValues, 6, params.length);
        JsonElement data = standIn(path, nameValues);
        return data.isJsonObject() ? data.getAsJsonObject() : null;
    }

    /** Another member's phone connected to the chat stand-in. */
    private Socket otherPhone() throws Exception {
        // Each socket is added to others before connecting, so it is closed after the test even if
        // the connection check fails. Up to 100 calls to phone.settle(100) wait for the
        // connection.
        Socket s = IO.socket(M.constant.CHAT_SERVER_URL);
        others.add(s);
        s.connect();
        for (int i = 0; i < 100 && !s.connected(); i++) {
            phone.settle(100);
        }
        assertTrue("other phone not connected", s.connected());
        return s;
    }

    /** Another member writes a line to a member over the chat stand-in, as its talk room sends it. */
    private void otherSays(int from, int to, String text) throws Exception {
        // The room id and code come from the sender's get_room_id for the receiver. Each call
        // opens a new socket.
        JsonObject room = post(from, "talk/get_room_id", "opponent_member_id", String.valueOf(to));
        JSONObject data = new JSONObject();
        data.put("app_id", "com.tormevia.NA1800035");
        data.put("device_id", "other");
        data.put("app_member_id", String.valueOf(from));
        data.put("room_code", room.get("room_code").getAsString());
        data.put("room_id", room.get("room_id").getAsInt());
        data.put("image_type", "");
        // image is the string null and image_type is empty, so the line is plain text.
        data.put("image", "null");
        data.put("message", text);
        otherPhone().emit("from_client", data);
        // Waits up to 100 phone.settle(100) rounds until the sender's history stores the line. If
        // it never appears, it returns without failing.
        for (int i = 0; i < 100 && !stored(from, room.get("room_id").getAsInt(), text); i++) {
            phone.settle(100);
        }
    }

    /** Whether the line is stored in the room (as the sender's history shows it). */
    private boolean stored(int member, int roomId, String text) throws Exception {
        // True only for an exact match on message in the room's talk array as the member reads it.
        JsonArray talk = post(member, "talk/get_room", "room_id", String.valueOf(roomId)).getAsJsonArray("talk");
        for (int i = 0; i < talk.size(); i++) {
            if (text.equals(talk.get(i).getAsJsonObject().get("message").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
