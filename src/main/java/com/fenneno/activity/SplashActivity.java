package com.fenneno.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.fenneno.m.M;
import com.fenneno.task.ApiTask;
import com.fenneno.task.CheckMemberTask;
import com.fenneno.task.GetAllTask;
import com.fenneno.task.UpdateCheckTask;

import java.util.HashSet;
import java.util.Set;

/**
 * Launch screen. It hands a notification's extras to onReceivePush and a deep link to
 * onCustumUri, runs the start-up tasks, and once checkComplete() is true opens
 * config.MAIN_ACTIVITY and closes itself.
 */
public abstract class SplashActivity extends BaseActivity<Object> {

    /** classes of the tasks whose result has arrived */
    private final Set<Class<?>> finishedTasks = new HashSet<>();
    private boolean isStartedMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(M.layout.fenneno_activity_splash);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (isPushExtras(extras)) {
            onReceivePush(extras);
            getState().isRestoreFunction = true;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            onCustumUri(uri);
        }
        startAllTask();
    }

    /**
     * A notification tap carries the notification's "id" / "type" extras.
     */
    private boolean isPushExtras(Bundle extras) {
        return extras != null && (extras.containsKey("type") || extras.containsKey("id"));
    }

    /**
     * Called when the splash was started from a notification, with the intent's extras.
     */
    protected abstract void onReceivePush(Bundle bundle);

    /**
     * Called when the splash was started with a data URI (deep link).
     */
    protected abstract void onCustumUri(Uri uri);

    /**
     * Called with the GetAllTask result; the app fills the tab / side menu / top settings here.
     */
    protected abstract void onGetAllTask(GetAllTask task);

    /**
     * Starts the start-up tasks. Subclasses may start more and wait for them in checkComplete.
     */
    protected void startAllTask() {
        new GetAllTask(this).skipStartEnd().startTask();
        new UpdateCheckTask(this).skipStartEnd().startTask();
        new CheckMemberTask(this).skipStartEnd().startTask();
    }

    /**
     * @return true when every start-up task has delivered its result
     */
    protected boolean checkComplete() {
        return isFinished(GetAllTask.class) && isFinished(UpdateCheckTask.class) && isFinished(CheckMemberTask.class);
    }

    private boolean isFinished(Class<?> taskClass) {
        for (Class<?> c : finishedTasks) {
            if (taskClass.isAssignableFrom(c)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onApiResultMain(ApiTask task) {
        if (task instanceof GetAllTask) {
            onGetAllTask((GetAllTask) task);
        }
        finishedTasks.add(task.getClass());
    }

    /**
     * Runs onApiResultMain (the subclass' override included), then checks whether the start-up is
     * complete.
     */
    @Override
    public void onApiResult(final ApiTask task) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onApiResult(task);
                }
            });
            return;
        }
        super.onApiResult(task);
        if (!isStartedMain && !isFinishing() && checkComplete()) {
            isStartedMain = true;
            startMain();
        }
    }

    private void startMain() {
        getState().isFinishSplash = true;
        Class<?> main = getConfig().MAIN_ACTIVITY != null ? getConfig().MAIN_ACTIVITY : MainActivity.class;
        Intent intent = new Intent(this, main);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void doBack() {
        finish();
    }
}
