/*
 * Runs one API call off the UI thread and reports back on it. startTask optionally shows a
 * progress dialog on the main thread, then hands runWorker to a shared cached pool of daemon
 * threads. runWorker calls request, or onUndefined when the application marks this task class
 * undefined, then mainProcess when the code is 200 or ignored, catching any throwable. deliver
 * then runs on the main thread: it closes the dialog and either shows an error dialog, or shows
 * the completion message, calls the listener and optionally doBack. Fields written on the worker
 * and read on the UI thread are volatile.
 */
package com.fenneno.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenneno.activity.BaseActivity;
import com.fenneno.application.BaseApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 非同期タスクの基底クラス。
 * <p>
 * startTask() はどのスレッドからでも呼べる。
 * UIスレッド: 進捗ダイアログ表示 → ワーカースレッド: 通信 (request) と mainProcess →
 * UIスレッド: 進捗ダイアログ消去、エラー表示 または 完了メッセージ + listener.onApiResult、必要なら doBack。
 */
public abstract class ApiTask {

    private static final String TAG = "ApiTask";
    public static final String CODE_OK = "200";
    private static final String DEFAULT_ERROR_MESSAGE = "通信エラーが発生しました。\n再度お試しください。";

    /**
     * A cached pool reuses idle threads and creates new ones on demand with no upper limit, so
     * tasks run concurrently; daemon threads do not keep the process's JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ApiTask");
            t.setDaemon(true);
            return t;
        }
    });

    private final ApiListener listener;
    /**
     * Read under its own lock because isSuccess consults it on both the worker and the UI thread.
     */
    private final Set<String> ignoreErrorCodes = new HashSet<>();
    private volatile boolean skipStartEnd = false;
    private volatile boolean doBack = false;
    private volatile String completeMessage;
    /**
     * Starts empty rather than 200, so a request that never calls setResult counts as a failure
     * and shows the generic error.
     */
    private volatile String errorCode = "";
    private volatile String errorMessage = "";
    /** リクエストか mainProcess で例外が起きたか */
    private volatile boolean failed = false;
    /** 進捗ダイアログを出したアクティビティ (UIスレッドのみで使う) */
    private BaseActivity progressActivity;

    public ApiTask(ApiListener listener) {
        this.listener = listener;
    }

    public ApiListener getListener() {
        return listener;
    }

    public BaseApplication getBaseApplication() {
        return listener == null ? null : listener.getBaseApplication();
    }

    /**
     * 進捗ダイアログを出さない
     */
    public ApiTask skipStartEnd() {
        // Affects only whether startTask shows the dialog, so it must be called before startTask.
        skipStartEnd = true;
        return this;
    }

    public boolean isSkipStartEnd() {
        return skipStartEnd;
    }

    /**
     * true にすると結果の配信後にアクティビティの doBack() を呼ぶ
     */
    public void setDoBack(boolean b) {
        doBack = b;
    }

    public boolean isDoBack() {
        return doBack;
    }

    /**
     * 成功時に表示するメッセージ
     */
    public ApiTask setCompleteMessage(String m) {
        completeMessage = m;
        return this;
    }

    public String getCompleteMessage() {
        return completeMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * このコードはエラー扱いにせず、リスナーへ配信する
     */
    public void addIgnoreErrorCode(String code) {
        synchronized (ignoreErrorCodes) {
            ignoreErrorCodes.add(code);
        }
    }

    /**
     * 通信後の処理 (ワーカースレッド)。コードが 200 または無視リストにある時だけ呼ばれる。
     */
    protected abstract void mainProcess() throws Exception;

    /**
     * デバッグ用のフック (既定では何もしない、フレームワークからは呼ばない)
     */
    protected void debugProcess() {
    }

    /**
     * 通信処理 (ワーカースレッド)。既定は通信なしの成功。JSONTask などが上書きし setResult を呼ぶ。
     */
    protected void request() throws Exception {
        setResult(CODE_OK, "");
    }

    /**
     * 通信結果のコードとメッセージを設定する (サブクラス用)
     */
    protected void setResult(String code, String message) {
        // Null becomes "", so later equals and isEmpty checks never meet null.
        errorCode = code == null ? "" : code;
        errorMessage = message == null ? "" : message;
    }

    /**
     * タスクを開始する (どのスレッドからでも可)
     */
    public void startTask() {
        // On the main thread the dialog shows at once; otherwise it is posted, and the later
        // deliver post to the same main looper still runs after it because the looper runs posts
        // in order.
        if (!skipStartEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remembered so deliver dismisses the dialog on this same activity even if the
                    // current activity changes meanwhile.
                    progressActivity = getActivity();
                    if (progressActivity != null) {
                        progressActivity.showProgressDialog();
                    }
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runWorker();
            }
        });
    }

    private void runWorker() {
        try {
            BaseApplication app = getBaseApplication();
            // isUndefineTask lets the application skip the network for a whole task class; the
            // default onUndefined then reports 200, so mainProcess still runs.
            if (app != null && app.isUndefineTask(getClass())) {
                onUndefined();
            } else {
                request();
            }
            // mainProcess runs only on success; for example an unregistered code "500" skips it
            // and deliver shows the server's message.
            if (isSuccess()) {
                mainProcess();
            }
        } catch (Throwable e) {
            Log.e(TAG, getClass().getSimpleName() + " failed", e);
            failed = true;
            // A failure after a 200, such as a parse error in mainProcess, clears the code so
            // getErrorCode never reports 200 for a failed task; server error codes are kept.
            if (CODE_OK.equals(errorCode) || errorCode.isEmpty()) {
                errorCode = "";
            }
            // Keeps a server message if one was set, otherwise uses the generic text.
            if (errorMessage == null || errorMessage.isEmpty()) {
                errorMessage = DEFAULT_ERROR_MESSAGE;
            }
        }
        // Posted after failure too, so the progress dialog is dismissed on every outcome.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    /**
     * 未定義 (addUndefineTask) のタスク: 通信せず 200 扱い
     */
    protected void onUndefined() throws Exception {
        setResult(CODE_OK, "");
    }

    /**
     * Evaluated on the worker and again in deliver, so a subclass overriding isIgnoreErrorCode
     * changes both decisions.
     */
    private boolean isSuccess() {
        return CODE_OK.equals(errorCode) || isIgnoreErrorCode(errorCode);
    }

    /**
     * エラー扱いにしないコードか (addIgnoreErrorCode で登録したもの)。全コードを受け取るタスクは上書きする。
     */
    protected boolean isIgnoreErrorCode(String code) {
        synchronized (ignoreErrorCodes) {
            return ignoreErrorCodes.contains(code);
        }
    }

    private void deliver() {
        // Dismissed first so the dialog closes whether the task succeeded or failed.
        if (progressActivity != null) {
            progressActivity.dismissProgressDialog();
            progressActivity = null;
        }
        BaseActivity activity = getActivity();
        // On failure the listener is never called; only the error dialog appears, and not on an
        // activity that is finishing.
        if (failed || !isSuccess()) {
            if (activity != null && !activity.isFinishing()) {
                String message = errorMessage == null || errorMessage.isEmpty() ? DEFAULT_ERROR_MESSAGE : errorMessage;
                activity.showOkDialog(message);
            }
            return;
        }
        // The completion dialog is shown before onApiResult, so the listener runs while that
        // dialog is up.
        if (completeMessage != null && !completeMessage.isEmpty() && activity != null && !activity.isFinishing()) {
            activity.showOkDialog(completeMessage);
        }
        if (listener != null) {
            listener.onApiResult(this);
        }
        if (doBack) {
            // Looked up again after onApiResult, so if the current activity changed during it,
            // that activity receives doBack.
            BaseActivity target = getActivity();
            if (target != null) {
                target.doBack();
            }
        }
    }

    /**
     * 進捗・エラー表示を行うアクティビティ
     */
    private BaseActivity getActivity() {
        // A listener that is itself an activity is used directly; for application or page
        // listeners the application's current activity is used, which may be null.
        if (listener instanceof BaseActivity) {
            return (BaseActivity) listener;
        }
        BaseApplication app = getBaseApplication();
        return app == null ? null : app.getCurrentActivity();
    }

    private static void runOnUiThread(Runnable r) {
        // Runs inline when already on the main thread; otherwise posts to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
