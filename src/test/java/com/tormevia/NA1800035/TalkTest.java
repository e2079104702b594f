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
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenneno.enums.Function;
import com.fenneno.m.M;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormevia.NA1800035.fragment.TalkChatRoomFragment;
import com.tormevia.NA1800035.fragment.TalkMamberListFragment;
import com.tormevia.NA1800035.fragment.TenpoSyousaiFragment;
import com.tormevia.NA1800035.fragment.TormeViaShopPagerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import io.socket.client.IO;
import io.socket.client.Socket;

/** Talk and friends: talk list, talk room over the chat stand-in, block/mute, QR, friends, secret list. */
public class TalkTest extends AppTestBase {

    /** Sockets of other members' phones opened by a test. */
    private final List<Socket> others = new ArrayList<>();

    @After
    public void closeOtherPhones() {
        for (Socket s : others) {
            s.disconnect();
            s.close();
        }
    }

    // ---------------------------------------------------------------------------------- jobs

    @Test
    public void talkWithAShopFromItsShopTab() throws Exception {
        startApp("1");
        Bundle args = new Bundle();
        args.putInt("shop_id", 1);
        go(Function.TORMEVIA_PAGER, args);

        shopTabClick(R.id.talk);

        assertTrue(String.valueOf(screen()), screen() instanceof TalkChatRoomFragment);
        assertTrue(texts().toString(), texts().contains("喫茶みどり"));
        assertEquals(1, post(4, "talk/get_room_id", "opponent_member_id", "1").get("is_exist").getAsInt());
    }

    @Test
    public void talkListSortsByNewestOrNickname() throws Exception {
        otherSays(4, 1, "ご来店ありがとうございました");
        startApp("1");

        tab(Function.TORMEVIA_TALK);

        assertTrue(String.valueOf(screen()), screen() instanceof TalkMamberListFragment);
        assertEquals("[喫茶みどり, はなこ]", rowNames().toString());

        click(R.id.sort);
        pick("ニックネーム順");

        assertEquals("[はなこ, 喫茶みどり]", rowNames().toString());
        assertEquals(1, prefs().getInt("order_type", 0));
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Taps the tab of a function in the main tab bar. */
    private void tab(Function function) throws InterruptedException {
        ViewGroup bar = main().findViewById(R.id.function_tabBarLayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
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
        ListView list = findList(dialog.getWindow().getDecorView());
        assertNotNull("no list in the dialog", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
        RecyclerView list = screen().getView().findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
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

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settles until the condition holds (or fails after a while). */
    private void await(String what, Callable<Boolean> condition) throws Exception {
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
        StringBuilder body = new StringBuilder("member_no=" + memberNo + "&device_id=other&app_id=com.tormevia.NA1800035");
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + api.getPort()
                + "/index.php/services/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject envelope = new JsonParser().parse(s.next()).getAsJsonObject();
            assertEquals(envelope.toString(), "200", envelope.get("error_code").getAsString());
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        }
    }

    /** Another member's phone connected to the chat stand-in. */
    private Socket otherPhone() throws Exception {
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
        JsonObject room = post(from, "talk/get_room_id", "opponent_member_id", String.valueOf(to));
        JSONObject data = new JSONObject();
        data.put("app_id", "com.tormevia.NA1800035");
        data.put("device_id", "other");
        data.put("app_member_id", String.valueOf(from));
        data.put("room_code", room.get("room_code").getAsString());
        data.put("room_id", room.get("room_id").getAsInt());
        data.put("image_type", "");
        data.put("image", "null");
        data.put("message", text);
        otherPhone().emit("from_client", data);
        for (int i = 0; i < 100 && !stored(from, room.get("room_id").getAsInt(), text); i++) {
            phone.settle(100);
        }
    }

    /** Whether the line is stored in the room (as the sender's history shows it). */
    private boolean stored(int member, int roomId, String text) throws Exception {
        JsonArray talk = post(member, "talk/get_room", "room_id", String.valueOf(roomId)).getAsJsonArray("talk");
        for (int i = 0; i < talk.size(); i++) {
            if (text.equals(talk.get(i).getAsJsonObject().get("message").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
