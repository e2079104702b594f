/*
 * Fetches the unread count with no progress dialog and keeps it for the application listener.
 */
package com.fenneno.task;

import com.fenneno.application.BaseApplication;

/**
 * 未読数の取得 (services/notification/get_count)。受信 data: {unread_count:int}。
 * バックグラウンドの更新なので進捗ダイアログは出さない。結果は BaseApplication.onApiResult へ。
 */
public class GetNotificationTask extends JSONTask {

    private int unreadCount;

    /**
     * The application is the listener, so ApiTask falls back to the current activity for error
     * dialogs, which still appear even though the progress dialog is skipped.
     */
    public GetNotificationTask(BaseApplication application) {
        super(application);
        segment("services");
        segment("notification");
        segment("get_count");
        skipStartEnd();
    }

    @Override
    protected void mainProcess() throws Exception {
        unreadCount = getInt("unread_count");
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
