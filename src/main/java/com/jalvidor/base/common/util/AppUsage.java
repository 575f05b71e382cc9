/*
 * Tracks how long a logged-in user keeps the app in use and uploads per-day usage records to the
 * server. Messages 0, 1 and 2 on a private worker thread drive markInUse, checkNotInUse and
 * markNotInUse, which share the static in-use flag, start time and foreground flag. Each finished
 * span becomes a chain of UsageUploadData that is queued. Chains are sent one request at a time,
 * merged with records the DAO kept from earlier failures. A success deletes the user's stored
 * records; a failure stores the chain so the next upload carries it.
 */
package com.jalvidor.base.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.UsageStatisticsDao;
import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class AppUsage {
    /**
     * Holds usage records that could not be sent, per user id; uploadData merges them into every
     * request and the success callback deletes them.
     */
    private static UsageStatisticsDao usageDao = new UsageStatisticsDao();

    /**
     * Messages from sendInUse, sendCheckNotInUse and onAppStateChanged(false) are handled on this
     * single thread one after another.
     */
    private static HandlerThread workerThread;
    private static Handler handler;
    private static boolean isInUse; // 用户在使用app
    /**
     * Measured with elapsedRealtime, so changing the wall clock does not alter a stay length.
     */
    private static long inUseStartTime; // 使用app的开始时间
    private static boolean foreground; // 在前台
    private static int loginState; // 登录状态(0：未知，1登出，2登入)
    /**
     * Holds the head of each chain that is waiting while another upload is in flight.
     */
    private static LinkedBlockingQueue<UsageUploadData> uploadQueue;
    private static ResponseDispatcher uploadObserver;
    private static volatile boolean uploading; // an upload task is in flight

    private static Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // on user is in use
                    FLog.d("AppUsage", "msg doInUse");
                    markInUse();
                    break;
                case 1:
                    // on user may not in use
                    FLog.d("AppUsage", "msg doCheckNotInUse");
                    checkNotInUse();
                    break;
                case 2:
                    // on user not in use
                    markNotInUse();
                    break;
            }
            return true;
        }
    };

    static {
        // The thread must be started before its looper is handed to the Handler.
        workerThread = new HandlerThread("AppUsage");
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), callback);

        uploadQueue = new LinkedBlockingQueue<>();
        // Registered just before each request and removed inside its own callback, so one response
        // is handled once.
        uploadObserver = new ResponseDispatcher() {
            @Override
            public void onLoginStatisticsAdded(boolean success, UsageUploadData uploadData) {
                super.onLoginStatisticsAdded(success, uploadData);

                ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) BaseApplication.getInstance().getAppRuntime().getManager(1);
                remoteBusiness.removeObserver(this);

                if (success) {
                    FLog.d("AppUsage", "upload data finish");
                    UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
                    // The request already carried every stored record for this user merged with
                    // the new ones, so all of them can go.
                    usageDao.deleteByUserId(userInfo.user_id);
                    // Moves on to the next queued chain; uploading stays true until the queue is
                    // empty.
                    doUploadTask();
                } else {
                    FLog.d("AppUsage", "upload data error");
                    // Stores this chain and moves on to the next one instead of retrying it.
                    handleUploadFailure(uploadData);
                }
            }
        };
    }

    /**
     * Sets uploading before sending and clears it only when poll finds nothing, so addUploadTask
     * starts a new chain only when the previous ones have all finished.
     */
    private static void doUploadTask() {
        FLog.d("AppUsage", "ready to doUploadTask");
        UsageUploadData uploadData = uploadQueue.poll();
        if (uploadData!=null){
            uploading = true;
            FLog.d("AppUsage", "take upload task to upload");
            uploadData(uploadData);
        }else {
            uploading = false;
            FLog.d("AppUsage", "no upload task to upload");
        }
    }

    /**
     * Builds one record per chain element, merges them with the user's stored records and sends
     * the list in a single request; any early exit goes through handleUploadFailure so the data is
     * kept.
     */
    private static void uploadData(UsageUploadData uploadData) {
        if (!NetworkUtil.isNetworkConnected(BaseApplication.getInstance())) {
            FLog.d("AppUsage", "uploadData() no network, return.");
            handleUploadFailure(uploadData);
            return;
        }

        // 检查登录状态
        if (!isLoggedIn()) {
            loginState = 1;
            FLog.d("AppUsage", "uploadData() isLogin=false, return.");
            handleUploadFailure(uploadData);
            return;
        }

        // 查询出之前保存的数据
        List<UsageStatisticsEntity> sessionLengthEns = usageDao.queryByUserId(uploadData.userId);
        // A null or empty result becomes an empty list, so only the chain's records are sent.
        if (sessionLengthEns == null || sessionLengthEns.size() <= 0) {
            FLog.d("AppUsage", "uploadData() no old data to upload.");
            sessionLengthEns = new ArrayList<>();
        }

        UsageUploadData temp = uploadData;
        while (temp != null) {
            UsageStatisticsEntity sessionLengthEn = usageDao.buildUsageRecord(temp);
            temp.sessionLength = sessionLengthEn;

            boolean result = false;
            // A stored record with the same trimmed date is replaced by the freshly built one
            // instead of being sent next to it.
            for (int i = 0; i < sessionLengthEns.size(); i++) {
                UsageStatisticsEntity sessionLength = sessionLengthEns.get(i);
                String date = sessionLength.statistics_date.trim();
                if (sessionLengthEn!=null && date.equals(sessionLengthEn.statistics_date.trim())) {
                    sessionLengthEns.set(i, sessionLengthEn);
                    result = true;
                    FLog.d("AppUsage", "uploadData() replace sessionLengthEn data");
                    break;
                }
            }
            if (!result && sessionLengthEn!=null) {
                sessionLengthEns.add(sessionLengthEn);
            }

            temp = temp.nextData;
        }

        FLog.d("AppUsage", "uploadData() upload list.size=" +  sessionLengthEns.size());
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        for (UsageStatisticsEntity sessionLength : sessionLengthEns) {
            sessionLength.user_id = userInfo.user_id;
            // Dates in the request use dashes, for example 2000.01.02 becomes 2000-01-02.
            sessionLength.statistics_date = sessionLength.statistics_date.replace(".","-");
            sessionLength.last_active_time = format.format(new Date(sessionLength.statistics_date_long));
        }

        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) BaseApplication.getInstance().getAppRuntime().getManager(1);
        // The observer must be added before the request so its answer is not missed.
        remoteBusiness.addObserver(uploadObserver);
        remoteBusiness.uploadLoginStatistics(sessionLengthEns,uploadData);
    }

    /**
     * Builds the record if uploadData had not yet done so, hands every element of the chain to the
     * DAO, then continues with the next queued chain.
     */
    private static void handleUploadFailure(UsageUploadData uploadData) {
        FLog.d("AppUsage", "doUploadFail");

        UsageUploadData data = uploadData;
        while (data != null) {
            if (data.sessionLength == null) {
                data.sessionLength = usageDao.buildUsageRecord(data);
            }
            if (data.sessionLength != null) {
                usageDao.addUsageRecord(data);
            }

            data = data.nextData;
        }

        doUploadTask();
    }

    public static boolean isForeground(){
        return foreground;
    }

    @Deprecated
    public static boolean isAppInForeground(Context context)
    {
        // Reports true only if a process named like the package has foreground importance; a null
        // process list gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos == null){
            return false;
        }
        for (RunningAppProcessInfo appProcess : appProcessInfos)
        {
            if (appProcess.processName.equals(packageName))
            {
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Starts a usage span only when none is open; later calls while in use just set the foreground
     * flag.
     */
    private static void markInUse(){
        foreground = true;
        //检查登录状态
        if (!isLoggedIn()) {
            // Without a login no span is started and the state is recorded as logged out.
            loginState = 1;
            FLog.d("AppUsage", "doInUse() isLogin=false, return.");
            return;
        }

        if (loginState == 1) {
            FLog.d("AppUsage", "doInUse() isLoginAction");
        }

        loginState = 2;

        if (!isInUse) {
            isInUse = true;

            inUseStartTime = SystemClock.elapsedRealtime();

            FLog.d("AppUsage", "doInUse() set isInUse=true");

            boolean newUsage = true;
            long stayTime = 0;
            long dateTime = System.currentTimeMillis();

            if (inUseStartTime <= 0){
                newUsage = true;
                stayTime = 1;
                inUseStartTime = SystemClock.elapsedRealtime();
            } else {
                long curRealtime = SystemClock.elapsedRealtime();
                stayTime = curRealtime - inUseStartTime;
                // Rounds up to whole seconds: 0 ms gives 1 and 2500 ms gives 3.
                stayTime = (stayTime + 1000L)/1000L;//安慰addTaskTime 误差
                inUseStartTime = curRealtime;
            }

            UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
            // Marked as a new usage for today, not yesterday.
            UsageUploadData uploadData = new UsageUploadData(userInfo.user_id, newUsage,false, dateTime, stayTime );
            addUploadTask(uploadData);
        }
    }

    /**
     * Always queues the data; it is sent now only if nothing is uploading.
     */
    private static void addUploadTask(UsageUploadData uploadData) {

        FLog.d("AppUsage", "addUploadTask:" + uploadData.toString());
        uploadQueue.add(uploadData);
        FLog.d("AppUsage", "addUploadTask sUpdateUploadDataQueue.size():" + uploadQueue.size());
        // An upload starts only when none is in flight. Otherwise the running
        // chain will reach this item through doUploadTask.
        if (!uploading) {
            doUploadTask();
        }
    }

    private static void checkNotInUse(){
        // Queries the system process list instead of trusting the cached flag.
        foreground = isAppInForeground(BaseApplication.getInstance());

        //检查登录状态
        if (!isLoggedIn()) {
            loginState = 1;
            FLog.d("AppUsage", "doCheckNotInUse() isLogin false, return.");
            return;
        }

        if (foreground) {
            FLog.d("AppUsage", "doCheckNotInUse() isForeground, goto doInUse()");
            // Still in the foreground, so the event counts as use.
            markInUse();
        } else {
            markNotInUse();
        }
    }

    private static void markNotInUse(){
        ((BusinessRuntime) ElnApplication.getInstance().getAppRuntime()).clearActivity();
        if (!isInUse) {
            FLog.d("AppUsage", "doNotInUse() isInUse = false, return.");
            return;
        }

        if (BusinessRuntime.isOnline()){
            ((ElnRemoteBusiness) ElnApplication.getInstance().getAppRuntime().getManager(1)).loadUnreadBadge();
        }

        long todaySeconds = 0;
        long yesterdaySeconds = 0;
        long mill = System.currentTimeMillis();
        // Milliseconds since the start of the day as Gmt8TimeUtil reports it, e.g. 00:10:00.000
        // gives 600000.
        long hm = Gmt8TimeUtil.getHour(mill) * 60L * 60L * 1000L + Gmt8TimeUtil.getMinute(mill) * 60L * 1000L + Gmt8TimeUtil.getSecond(mill) * 1000L
                + Gmt8TimeUtil.getMillisecond(mill) ;
        long stayTime = SystemClock.elapsedRealtime() - inUseStartTime;
        boolean newUsage = true;
        boolean newUsageYestoday = false;
        // With hm = 600000 and a stay of 900000 ms, today gets 600000 ms and yesterday 300000 ms,
        // that is 600 s and 300 s after dividing.
        if (stayTime < hm){
            newUsage = false;
            todaySeconds = stayTime;
        } else {
            yesterdaySeconds = stayTime - hm;
            todaySeconds = hm;
            FLog.d("AppUsage", "doNotInUse() stayTime yesterday=" + yesterdaySeconds + " today=" + todaySeconds);
        }
        isInUse = false;
        FLog.d("AppUsage", "doNotInUse() set isInUse=false");

        // Integer division drops the remaining milliseconds.
        todaySeconds = todaySeconds/1000L;

        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        UsageUploadData yesterdayData = null;
        if (yesterdaySeconds>0) {
            yesterdaySeconds = yesterdaySeconds/1000L;
            // One second before the start of today, so the record falls on the previous date;
            // spans longer than a day put all the excess here.
            yesterdayData = new UsageUploadData(userInfo.user_id, newUsageYestoday,true, mill - hm - 1000L, yesterdaySeconds);
        }
        UsageUploadData uploadData = new UsageUploadData(userInfo.user_id, newUsage,false,mill, todaySeconds);
        if (yesterdayData != null) {
            // Chained so that both days go out in one request and are kept together on failure.
            yesterdayData.nextData = uploadData;
            addUploadTask(yesterdayData);
        } else {
            addUploadTask(uploadData);
        }
    }


    private static boolean isLoggedIn(){
        UserInfo2 userInfo = UserInfo2.getInstance(BaseApplication.getInstance());
        boolean isOnline = BusinessRuntime.isOnline();
        // A null user or an empty user id counts as logged out even when online.
        boolean hasUserInfo = (userInfo != null&& !TextUtils.isEmpty(userInfo.user_id));
        return isOnline && hasUserInfo;
    }

    public static void sendInUse(){
        FLog.d("AppUsage", "send inUse");
        // Code 0 reaches markInUse on the worker thread.
        handler.sendEmptyMessage(0);
    }

    public static void sendCheckNotInUse(){
        FLog.d("AppUsage", "send checkNotInUse");
        // Code 1 reaches checkNotInUse on the worker thread.
        handler.sendEmptyMessage(1);
    }

    /**
     * A true argument closes the span at once on the caller's thread; false posts code 2 to the
     * worker thread.
     */
    public static void onAppStateChanged(boolean foreground){
        if (foreground){
            markNotInUse();
        } else {
            handler.sendEmptyMessage(2);
        }
    }

}
