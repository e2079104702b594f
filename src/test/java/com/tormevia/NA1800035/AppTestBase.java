package com.tormevia.NA1800035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.fenneno.activity.MainActivity;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.m.M;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import stub.api.ApiServer;
import stub.chat.ChatServer;
import stub.launch.Phone;

/**
 * Runs the app as a user does, from its launcher activity, against fresh stand-in servers for each
 * test, and gives the tests a user's hands: go to a function, tap, type, read the screen and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    protected ApiServer api;
    protected ChatServer chat;
    protected Phone phone;

    @Before
    public void startStandIns() throws Exception {
        // FileProvider keeps the folders of the first app it served for the whole JVM; each test's app has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        api = new ApiServer(0);
        api.start();
        chat = new ChatServer(0);
        chat.setStore(api::addTalkMessage);
        chat.start();
        System.setProperty(Phone.API_PORT, String.valueOf(api.getPort()));
        System.setProperty(Phone.CHAT_PORT, String.valueOf(chat.getPort()));
        Phone.pointAtStandIns();
        phone = new Phone();
    }

    @After
    public void stopStandIns() {
        chat.stop();
        api.stop();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(M.share.PREF_MISEPURI, 0);
    }

    /** Starts the app from its icon, logged in as the given member (null: logged out), and returns MainActivity. */
    protected MainActivity startApp(String memberNo) throws Exception {
        if (memberNo != null) {
            prefs().edit().putString(M.share.MEMBER_NO, memberNo).commit();
        }
        return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app with a launch intent (icon, notification tap or link). */
    protected MainActivity startApp(Intent intent) throws Exception {
        phone.start(intent);
        settle();
        MainActivity main = main();
        assertNotNull("MainActivity did not open", main);
        return main;
    }

    protected void settle() throws InterruptedException {
        phone.settle(20000);
    }

    protected MainActivity main() {
        List<Activity> activities = phone.getActivities();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity) {
                return (MainActivity) activities.get(i);
            }
        }
        return null;
    }

    protected Activity top() {
        return phone.top();
    }

    protected OnMainFragment screen() {
        return main().getCurrentFragment();
    }

    protected void go(Function function, Bundle args) throws InterruptedException {
        main().gotoFunction(function, args);
        settle();
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return (V) dialog.findViewById(id);
        }
        View v = top().findViewById(id);
        assertNotNull("no view " + id + " on " + top().getClass().getSimpleName(), v);
        return (V) v;
    }

    protected void click(int id) throws InterruptedException {
        view(id).performClick();
        settle();
    }

    protected void type(int id, String text) {
        this.<EditText>view(id).setText(text);
    }

    /** Asks the API stand-in as another phone would (form fields as name, value pairs) and returns the answer's data. */
    protected JsonElement standIn(String path, String... nameValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + api.getPort() + "/index.php/services/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject envelope = JsonParser.parseString(s.next()).getAsJsonObject();
            assertEquals(envelope.toString(), "200", envelope.get("error_code").getAsString());
            return envelope.get("data");
        }
    }

    /** The texts a user can read on the top activity. */
    protected List<String> texts() {
        return Phone.visibleTexts(top().getWindow().getDecorView());
    }

    /** The texts of the dialog on top, or null when none shows. */
    protected List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return Phone.visibleTexts(dialog.getWindow().getDecorView());
    }
}
