package com.fenneno.task;

import com.fenneno.application.BaseApplication;

/**
 * タスクの結果を受け取るリスナー。
 * BaseActivity, BaseApplication と PagerChild.getPagerChild() の戻り値が実装する。
 */
public interface ApiListener {

    /**
     * @return アプリケーション (ワーカースレッドからも呼ばれる)
     */
    BaseApplication getBaseApplication();

    /**
     * 結果の受け取り (UIスレッド)
     */
    void onApiResult(ApiTask task);
}
