/*
 * Bound and started service that exposes itself to clients through a local binder and resolves the
 * business runtime when created. It records the live id from each start intent. It asks to be
 * restarted after being killed, and it stops itself when the app task is removed.
 */
package com.jalvidor.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

public class TaskService extends Service {

    private static final String TAG = "TaskService";

    private final IBinder binder = new TaskBinder();
    private TaskListener listener;
    private int liveId;

    /**
     * Clients in the same process cast the returned binder to this type and call getService to
     * reach the running instance directly.
     */
    public class TaskBinder extends Binder {

        public TaskService getService() {
            return TaskService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    private BusinessRuntime appRuntime;

    @Override
    public void onCreate() {
        super.onCreate();
        appRuntime = (BusinessRuntime) ((BaseApplication) getApplication()).getAppRuntime();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Under START_STICKY a restart can deliver a null intent, and in that case liveId is
            // left unchanged.
            liveId = intent.getIntExtra("live_id", 0);
        }
        return START_STICKY;
        // 如果Service被终止
        // 当资源再次充足的时候
        // 重启Service
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FLog.d(TAG, "onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        TaskListener listener = this.listener;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
