/*
 * Provides app-wide services to activities and fragments. Subclasses supply config, state,
 * navigation and socket hooks through abstract methods, and this class adds preference access,
 * member and device ids, notifications and one chat socket. onCreate initialises the framework
 * before onInit. socketConnectCheck creates the socket and registers its listeners once. On
 * connect it starts the manifest's BaseService subclasses, and each from_server message is parsed
 * with Gson and passed by dispatchSocketMessage to the subclass hook, then to an open chat
 * fragment with the same room code, or else to a notification.
 */
package com.fenneno.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.fenneno.activity.BaseActivity;
import com.fenneno.activity.MainActivity;
import com.fenneno.enums.Function;
import com.fenneno.fragment.OnMainFragment;
import com.fenneno.interfaces.ChatListener;
import com.fenneno.m.M;
import com.fenneno.model.MisepuriConfig;
import com.fenneno.model.MisepuriState;
import com.fenneno.model.Sidemenu;
import com.fenneno.model.SocketFromServer;
import com.fenneno.model.Tab;
import com.fenneno.service.BaseService;
import com.fenneno.task.ApiListener;
import com.fenneno.task.ApiTask;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * フレームワークの Application。アプリ側で継承し、テンプレートメソッドで画面遷移・タブ・サイドメニュー等を決める。
 * 設定値 (SharedPreferences)、ログイン状態、チャットのソケット、通知もここで扱う。
 */
public abstract class BaseApplication extends Application implements ApiListener {

    private static final String TAG = "BaseApplication";

    /** チャットサーバからのメッセージのイベント名 */
    public static final String EVENT_FROM_SERVER = "from_server";

    /** 通知チャンネル */
    private static final String NOTIFICATION_CHANNEL_ID = "fenneno_notification";

    /**
     * Filled by addUndefineTask and scanned one entry at a time by isUndefineTask.
     */
    private final Set<Class<?>> undefineTasks = new HashSet<>();
    /**
     * Starts at 1 and grows by one per notification, so each notification gets its own id and
     * PendingIntent request code, and a new one never replaces an earlier one. It is atomic
     * because showNotification(Map) is meant to be called off the main thread.
     */
    private final AtomicInteger notificationId = new AtomicInteger(1);
    /**
     * One Gson instance is reused to parse every socket message.
     */
    private final Gson gson = new Gson();

    /**
     * Set through setCurrentActivity and read by dispatchSocketMessage to find an open chat
     * screen.
     */
    private BaseActivity currentActivity;
    /**
     * Volatile because socket callbacks and other threads read it outside the synchronized
     * socketConnectCheck.
     */
    private volatile Socket socket;

    @Override
    public void onCreate() {
        super.onCreate();
        M.init(this);
        onInit();
    }

    // ------------------------------------------------------------------ テンプレートメソッド

    public abstract MisepuriConfig getConfig();

    public abstract MisepuriState getState();

    /** onCreate で M.init の後に 1 回呼ばれる */
    public abstract void onInit();

    /** true を返すとアプリ側で処理済み (画面は開かない) */
    protected abstract boolean customFunction(BaseActivity activity, Function function, Bundle args) throws Exception;

    /** 機能を Activity で開くときの Intent。null なら Activity では開かない */
    protected abstract Intent createIntent(BaseActivity activity, Function function, Bundle args) throws Exception;

    /** 機能を MainActivity の画面として開くときの Fragment。null なら開かない */
    protected abstract OnMainFragment createFragment(BaseActivity activity, Function function, Bundle args) throws Exception;

    /** The navigation hooks, for BaseActivity.gotoFunction in another package. */
    public final boolean callCustomFunction(BaseActivity activity, Function function, Bundle args) throws Exception {
        // These wrappers are final, so subclasses change navigation only through the protected
        // hooks. Any exception a hook throws passes through to the caller.
        return customFunction(activity, function, args);
    }

    public final Intent callCreateIntent(BaseActivity activity, Function function, Bundle args) throws Exception {
        return createIntent(activity, function, args);
    }

    public final OnMainFragment callCreateFragment(BaseActivity activity, Function function, Bundle args) throws Exception {
        return createFragment(activity, function, args);
    }

    public abstract boolean onCheckRequireLogin(Function function, Bundle args);

    public abstract String onGetTitle(Function function, Bundle args);

    public abstract boolean onGetTabEnable(Function function, Bundle args);

    public abstract boolean onGetToolbarAutoHide(Function function, Bundle args);

    public abstract String onGetBackStackTag(MainActivity activity, Function function, Bundle args);

    public abstract Tab onGetTab(Function function);

    public abstract Sidemenu onGetSidemenu(Function function);

    /** チャットサーバからのメッセージごとに呼ばれる (ソケットのスレッド) */
    protected abstract void onSocketFromServer(SocketFromServer response);

    protected abstract void onSocketConnectError();

    protected abstract void onSocketConnectSuccess();

    protected abstract void onSocketConnectTimeout();

    /** 自分宛てでない・開いていないルームのチャットを通知する */
    public abstract void showNotification(SocketFromServer response);

    /** プッシュ通知のデータを通知する (メインスレッド以外から呼ぶこと) */
    public abstract void showNotification(Map<String, String> params);

    // ------------------------------------------------------------------ ApiListener

    @Override
    public BaseApplication getBaseApplication() {
        return this;
    }

    /** listener が Application のタスクの結果 */
    @Override
    public void onApiResult(ApiTask task) {
    }

    // ------------------------------------------------------------------ Activity / タスク

    /** 最後に onResume した BaseActivity (無ければ null) */
    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    /** このアプリのサーバに無いタスクを登録する (通信せずに成功扱い) */
    public void addUndefineTask(Class<? extends ApiTask> taskClass) {
        undefineTasks.add(taskClass);
    }

    /** 登録済み (またはその子クラス) なら true */
    public boolean isUndefineTask(Class<?> taskClass) {
        // A null class returns false instead of throwing.
        if (taskClass == null) {
            return false;
        }
        for (Class<?> c : undefineTasks) {
            // The registered class is the supertype in this test, so it matches the queried class
            // and every subclass. Registering ApiTask itself would match every task.
            if (c.isAssignableFrom(taskClass)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ SharedPreferences

    public SharedPreferences getSharedPreferences() {
        // Every preference helper uses this one private-mode file, so a value written by
        // putPreferenceInt is read back by getPreferenceInt.
        return getSharedPreferences(M.share.PREF_MISEPURI, Context.MODE_PRIVATE);
    }

    public int getPreferenceInt(String key) {
        // A missing key reads as 0, so an unset value cannot be told apart from a stored 0.
        return getSharedPreferences().getInt(key, 0);
    }

    public void putPreferenceInt(String key, int value) {
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    // ------------------------------------------------------------------ 会員・端末

    /** ログイン中の会員番号 (未ログインなら "") */
    public String getMemberNo() {
        return getSharedPreferences().getString(M.share.MEMBER_NO, "");
    }

    public boolean isLogin() {
        // Any non-empty stored member number counts as logged in; the "" default means logged out.
        return !getMemberNo().isEmpty();
    }

    /**
     * ANDROID_ID (prefs "android_id" に保存して使い回す)。
     * getDeviceId() は Context (API 34+) の int getDeviceId() と衝突するので使えない。
     */
    public String getAndroidId() {
        SharedPreferences pref = getSharedPreferences();
        String id = pref.getString(M.share.SAVE_ANDROID_ID, "");
        // The system is queried only while nothing is cached. A null result becomes "" and is not
        // stored, so the next call asks the system again.
        if (id.isEmpty()) {
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
            if (!id.isEmpty()) {
                pref.edit().putString(M.share.SAVE_ANDROID_ID, id).apply();
            }
        }
        return id;
    }

    // ------------------------------------------------------------------ Web

    /** 外部ブラウザで開く。null / 空の URL は無視する */
    public void gotoOuterWebBrowser(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because startActivity is called on the Application rather than on
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can handle the URL, startActivity throws ActivityNotFoundException; it is
            // logged and the call returns normally.
            startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no browser for " + url, e);
        }
    }

    /** Web 画面の引数 {url, browser_type:""} */
    public Bundle getWebInfoBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(M.bundle.URL, url);
        bundle.putString(M.bundle.BROWSER_TYPE, "");
        return bundle;
    }

    // ------------------------------------------------------------------ 通知

    public void showNotification(String title, String message) {
        Intent intent = null;
        // Without a config or a LAUNCH_ACTIVITY, the notification is posted with no tap action.
        if (getConfig() != null && getConfig().LAUNCH_ACTIVITY != null) {
            intent = new Intent(getApplicationContext(), getConfig().LAUNCH_ACTIVITY);
        }
        showNotification(title, message, intent, null);
    }

    public void showNotification(String title, String message, Intent intent) {
        showNotification(title, message, intent, null);
    }

    /** 通知を出す。intent はタップ時に開く (null ならタップで何もしない)、image は大きな画像 (null 可) */
    public void showNotification(String title, String message, Intent intent, Bitmap image) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 every notification needs a channel, so the channel is created on
            // each call. Re-creating an existing channel does not reset the importance the user
            // chose for it. The channel takes the app's label as its name.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        int id = notificationId.getAndIncrement();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        // With an image, the expanded notification shows the picture with the message as its
        // summary; without one, it shows the full message text.
        if (image != null) {
            builder.setLargeIcon(image);
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        if (intent != null) {
            // The flags are added to the caller's own Intent object. CLEAR_TOP reuses an existing
            // instance of the target activity and closes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The notification id doubles as the request code, so each notification gets a
            // distinct PendingIntent and FLAG_UPDATE_CURRENT never overwrites another
            // notification's extras. Apps targeting Android 12 or later must state mutability,
            // hence FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        manager.notify(id, builder.build());
    }

    /** 通知の小さいアイコン (アプリのアイコン、無ければ標準アイコン) */
    public int getNotificationIcon() {
        int icon = getApplicationInfo().icon;
        // An application with no icon resource (icon 0) falls back to the system info icon, since
        // setSmallIcon needs a valid resource.
        return icon != 0 ? icon : android.R.drawable.ic_dialog_info;
    }

    // ------------------------------------------------------------------ チャットのソケット

    /** 未接続なら M.constant.CHAT_SERVER_URL に接続する (state.isLockSocketConnect の間はしない) */
    public synchronized void socketConnectCheck() {
        // While the state's lock flag is set, no connection is attempted; a null state does not
        // block.
        if (getState() != null && getState().isLockSocketConnect) {
            return;
        }
        if (socket != null && socket.connected()) {
            return;
        }
        // The socket and its listeners are created only once. Later calls with a disconnected
        // socket skip this block and only call connect() again, so listeners are never registered
        // twice.
        if (socket == null) {
            String url = M.constant.CHAT_SERVER_URL;
            if (url == null || url.isEmpty()) {
                return;
            }
            try {
                // IO.socket throws for a malformed URL. The field then stays null, so a later call
                // tries again.
                socket = IO.socket(url);
            } catch (Exception e) {
                Log.w(TAG, "bad chat server url " + url, e);
                onSocketConnectError();
                return;
            }
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Runs on the socket's thread, and again on every reconnect. The services are
                    // started before the subclass's success hook.
                    startForegroundServices();
                    onSocketConnectSuccess();
                }
            });
            socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onSocketConnectError();
                }
            });
            socket.on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    onSocketConnectTimeout();
                }
            });
            socket.on(EVENT_FROM_SERVER, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Messages with no payload are dropped.
                    if (args == null || args.length == 0 || args[0] == null) {
                        return;
                    }
                    SocketFromServer response;
                    try {
                        // The first argument is turned into text with toString before parsing, so
                        // both a JSON object and a JSON string parse. Unparseable payloads are
                        // logged and dropped.
                        response = gson.fromJson(args[0].toString(), SocketFromServer.class);
                    } catch (Exception e) {
                        Log.w(TAG, "bad from_server message " + args[0], e);
                        return;
                    }
                    if (response != null) {
                        dispatchSocketMessage(response);
                    }
                }
            });
        }
        // Reached both for a new socket and for an existing disconnected one.
        socket.connect();
    }

    /**
     * ソケットが繋がったら、アプリの常駐サービス (マニフェストにある BaseService の子クラス、
     * 「リアルタイムトーク機能が有効です」の通知) を起動し、チャットを受け続けられるようにする。
     */
    private void startForegroundServices() {
        try {
            // Reads the services declared in the manifest; the services array is null when the
            // manifest declares none.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return;
            }
            for (ServiceInfo service : info.services) {
                // If any service name fails to load, the catch below ends the whole loop, and
                // services after it are not started.
                Class<?> c = Class.forName(service.name);
                if (BaseService.class.isAssignableFrom(c)) {
                    // Each matching service is started with an Intent whose action is
                    // BaseService.ACTION_START.
                    ContextCompat.startForegroundService(this, new Intent(this, c).setAction(BaseService.ACTION_START));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "foreground service not started", e);
        }
    }

    public boolean isSocketConnected() {
        // Reads the volatile field once, so the null check and connected() test the same socket.
        Socket s = socket;
        return s != null && s.connected();
    }

    /** ソケットでイベントを送る (未接続なら何もしない) */
    public void emitSocket(String event, JSONObject data) {
        Socket s = socket;
        if (s == null || !s.connected()) {
            return;
        }
        s.emit(event, data);
    }

    /** 受信したメッセージを、開いているチャット画面か通知へ振り分ける */
    private void dispatchSocketMessage(SocketFromServer response) {
        // The subclass hook sees every parsed message first, on the socket thread, before any
        // routing.
        onSocketFromServer(response);

        BaseActivity activity = getCurrentActivity();
        // The message goes to the screen only when the current activity is a MainActivity whose
        // current fragment is a ChatListener with the same room code; no notification follows in
        // that case.
        if (activity instanceof MainActivity) {
            OnMainFragment fragment = ((MainActivity) activity).getCurrentFragment();
            if (fragment instanceof ChatListener) {
                ChatListener listener = (ChatListener) fragment;
                String roomCode = listener.getRoomCode();
                if (roomCode != null && roomCode.equals(response.room_code)) {
                    listener.onMessageReceive(response);
                    return;
                }
            }
        }

        // The sender id is compared as text with the stored member number, so the user's own
        // messages are never notified.
        if (String.valueOf(response.app_member_id).equals(getMemberNo())) {
            return;
        }
        // Senders in notPushSet are not notified either; a null set skips none.
        Set<Integer> notPush = M.constant.notPushSet;
        if (notPush != null && notPush.contains(response.app_member_id)) {
            return;
        }
        showNotification(response);
    }
}
