/*
 * Base for long-running services: onStartCommand routes each start by action to one of two
 * abstract hooks and returns START_STICKY, so the system may restart it with a null intent, which
 * the null check sends to onActionStart. showForeground creates a low-importance notification
 * channel on Android 8 and later, builds an ongoing notification from the application's icon and
 * config, and promotes the service to the foreground. onBind returns null, so clients cannot bind
 * and the service is only started.
 */
package com.fenneno.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenneno.application.BaseApplication;

/**
 * フォアグラウンドで動くサービスの基底。onStartCommand を action で振り分ける。
 * action が無い (または ACTION_START) ときは onActionStart、それ以外は onActionOther。
 */
public abstract class BaseService extends Service {

    public static final String ACTION_START = "start";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null || ACTION_START.equals(action)) {
            onActionStart(intent, flags, startId);
        } else {
            onActionOther(intent, flags, startId, action);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onActionStart(Intent intent, int flags, int startId);

    public abstract void onActionOther(Intent intent, int flags, int startId, String action);

    /**
     * チャンネルを作り、常駐通知を出してフォアグラウンドにする。
     *
     * @param id 通知 ID (0 は使えないので 1 にする)
     */
    public void showForeground(String title, String text, String channelId, String channelName,
                               String channelDescription, int id) {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channelId given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // showForeground again reuses the same channel.
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(channelDescription);
                manager.createNotificationChannel(channel);
            }
        }
        // The application must extend BaseApplication, or this cast throws ClassCastException.
        BaseApplication app = (BaseApplication) getApplication();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(app.getNotificationIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
        // Without a config or LAUNCH_ACTIVITY the notification is posted with no tap action.
        if (app.getConfig() != null && app.getConfig().LAUNCH_ACTIVITY != null) {
            Intent launch = new Intent(this, app.getConfig().LAUNCH_ACTIVITY);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing request-code-0 intent.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // startForeground rejects id 0, so 0 is mapped to 1; showForeground(..., 0) therefore
        // posts notification 1.
        startForeground(id != 0 ? id : 1, builder.build());
    }
}
