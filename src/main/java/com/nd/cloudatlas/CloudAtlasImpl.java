/*
 * Static entry point of an analytics SDK that records sessions, page views, custom events, errors
 * and device info through CollectedDataPersister and hands uploads to CollectedDataUploader. init
 * must be called first: it creates the single worker HandlerThread, and almost every other public
 * method only posts work to that thread. Tasks run in order there, and most check sHasInit before
 * touching shared state. A session is stored as a begin record (status 0) when it is created. Its
 * end copy (status 1) is kept as the persister's current session, updated on pause, sign-in,
 * sign-off or crash, and inserted when the next session replaces it or on the next start.
 */
package com.nd.cloudatlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.cloudatlas.debug.DebugMode;
import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.ServeConfig;
import com.nd.cloudatlas.model.SessionStatus;
import com.nd.cloudatlas.vtrack.model.BindingEvent;
import com.nd.cloudatlas.vtrack.model.VTrackConfig;
import com.nd.cloudatlas.runtime.AppInfo;
import com.nd.cloudatlas.runtime.ApplicationHolder;
import com.nd.cloudatlas.runtime.ContextUtils;
import com.nd.cloudatlas.runtime.DeviceInfoCollector;
import com.nd.cloudatlas.runtime.EnvironmentHosts;
import com.nd.cloudatlas.runtime.ErrorCallbackHolder;
import com.nd.cloudatlas.runtime.IpResolver;
import com.nd.cloudatlas.runtime.MemoryUtils;
import com.nd.cloudatlas.runtime.NumericChecker;
import com.nd.cloudatlas.runtime.TimeFormatter;
import com.nd.cloudatlas.vtrack.VTrackManager;
import com.nd.cloudatlas.vtrack.util.VTrackConfigReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CloudAtlas内部逻辑
 */
public final class CloudAtlasImpl {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private CloudAtlasImpl() {

    }

    /**
     * Together with MAX_INTERVAL this sets the inclusive range that setSessionContinueMillis
     * accepts: 15 000 ms to 3 600 000 ms.
     */
    private static final long MIN_INTERVAL = 15 * 1000; // 最小会话超时时间，15秒
    private static final long MAX_INTERVAL = 60 * 60 * 1000; // 最大会话超时时间，1小时
    private static final long MAX_COUNT = 90;
    /**
     * Volatile because setSessionContinueMillis writes it on the caller's thread while
     * isCreateNewSession reads it on the worker thread.
     */
    private static volatile long sSessionContinueMillis = MIN_INTERVAL; // 会话超时时间，默认为15秒
    /**
     * Written only by the init task on the worker thread, after the start-up session is created. A
     * failed init leaves it false, and every task that checks it then returns without doing
     * anything.
     */
    private static boolean sHasInit; // 是否已经初始化
    private static String sAppId;
    private static String sComponentId;


    /**
     * Reason codes for createNewSession. Only REASON_STARTAPP and REASON_SIGNIN cause an immediate
     * upload; the others go through the bulk-size check in checkFlush.
     */
    private static final int REASON_SIGNIN = 1;
    private static final int REASON_SIGNOFF = 2;
    private static final int REASON_NEW_BEGIN = 4;
    private static final int REASON_STARTAPP = 7;

    /**
     * Created once in init. Its being non-null is the "init was called" guard that every public
     * method checks before posting work.
     */
    private static Handler sHandler;

    /**
     * Built when the class loads; init later gives it the Application.
     */
    private static VTrackManager sVTrackImpl = new VTrackManager();

    /**
     * 可视化埋点配置开关，默认值为false.
     */
    private static volatile boolean sVTrackConfigSwitch = false;

    /**
     * 必须在调用任何操作之前调用此方法
     * @param context  上下文对象
     * @param appKeyFromXml key
     */
    public static void init(Context context, String appKeyFromXml) {
        // The guard tests sHandler, not sHasInit. A second call is refused even if the first
        // call's posted task returned early, so init cannot be retried in the same process.
        if (sHandler != null) {
            CloudLog.error("CloudAtlasImpl has initialized before, don't init again");
            return;
        }

        if (context == null) {
            CloudLog.error("CloudAtlasImpl init failed for context is null");
            return;
        }

        // Precondition: the application context must be an Application. This cast runs outside any
        // try block, so any failure reaches the caller.
        final Application application = (Application) context.getApplicationContext();

        // Set synchronously, before the asynchronous part, so registerLifecycleHelper works right
        // after init returns.
        ApplicationHolder.setApplication(application);
        
        ErrorCallbackHolder.init();

        // 初始化vTrackImpl
        sVTrackImpl.init(application);

        // The thread is never quit. Its looper serializes all session, event and upload work for
        // the life of the process.
        final HandlerThread thread = new HandlerThread("ca_cloud_atlas_impl");
        thread.start();
        sHandler = new Handler(thread.getLooper());
        // The rest of init runs on the worker thread. Calls made meanwhile are queued behind this
        // task, so they see its outcome through sHasInit.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Also checked inside the task in case it is ever queued after a successful
                    // run.
                    if (sHasInit) {
                        // 再次检查是否已经初始化
                        return;
                    }

                    // 获取appkey
                    String appKey = AppInfo.resolveAppKey(application, appKeyFromXml);
                    // An empty resolved key stops init before anything is persisted, which leaves
                    // the SDK inactive.
                    if (TextUtils.isEmpty(appKey)) {
                        CloudLog.error("CloudAtlasImpl init failed for appKeyFromXml is empty");
                        return;
                    }

                    // Package info must load before the version-name check, which reads the value
                    // it stores.
                    AppInfo.loadPackageInfo(application);
                    if (TextUtils.isEmpty(AppInfo.getVersionName())) {
                        CloudLog.error("CloudAtlasImpl init failed for versionName is empty");
                        return;
                    }

                    // 初始化
                    CollectedDataPersister.init(application);
                    // The persister is initialized first; the steps below read from it.
                    CollectedDataUploader.init();

                    CloudLog.debug("\u4fdd\u5b58\u4e0a\u6b21app\u9000\u51fa\u65f6\u672a\u4fdd\u5b58\u7684session");
                    // The end record left in the persisted environment by the previous run is
                    // inserted first, then cleared and persisted. Reversing these steps would lose
                    // that run's session.
                    CollectedDataPersister.insertCurrentSession();
                    CollectedDataPersister.setCurrentSession(null);
                    CollectedDataPersister.persistCurrentEnv();

                    // Both collectors get the context before initDeviceInfo and before
                    // createNewSession reads battery and memory.
                    DeviceInfoCollector.setAppContext(application);
                    MemoryUtils.setAppContext(application);

                    // 初始化设备信息
                    DeviceInfoCollector.initDeviceInfo(application);
                    // A DeviceInfo record is stored only when the collected info differs;
                    // saveDeviceInfo then records the new baseline for the next start.
                    if (DeviceInfoCollector.isDeviceInfoChanged()) {
                        CloudAtlasImpl.onDeviceInfoChanged(DeviceInfoCollector.getDeviceInfo());
                        DeviceInfoCollector.saveDeviceInfo(application);
                    }

                    // The catcher is only constructed when the static flag is set; this class
                    // keeps no reference to it.
                    if (CloudAtlasExceptionCatcher.CAPTURE_EXCEPTION_DETAIL) {
                        new CloudAtlasExceptionCatcher();
                    }

                    // 采集ip数据
                    IpResolver.startListening(application);

                    // 创建新会话
                    createNewSession(System.currentTimeMillis(), REASON_STARTAPP);
                    // Set after the start-up session exists but before the config requests. An
                    // exception in the later steps is caught below and leaves the SDK active.
                    sHasInit = true;
                    CloudLog.debug("CloudAtlasImpl init success");
                    // 初始化可视化埋点
                    if (vTrackIsEnabled()) {
                        // 读取可视化埋点绑定事件
                        List<BindingEvent> bindingEvents = CollectedDataPersister.queryBindingEvents();
                        // 赋值可视化埋点绑定事件
                        vTrackSetBindingEvents(bindingEvents);
                    }

                    // Runs after the start-up session was built, so that session carries the IP
                    // stored before this refresh.
                    IpResolver.refreshIp();

                    // 请求服务端配置
                    CollectedDataUploader.requestServeConfig();

                    // 请求可视化埋点配置
                    CollectedDataUploader.requestVTrackConfig();
                    // 设置可视化埋点配置开关
                    setVTrackConfigSwitch(application);
                    // 根据可视化埋点配置读取结果注册传感器或者取消注册传感器
                    vTrackRegisterSensorOrNot();
                    // 每次启动更新persist中SDK版本信息
                    CollectedDataPersister.updatePersistSdkVersion();
                    // 按上传策略上传
                    CollectedDataUploader.uploadByStrategyAfterInit(getFlushInterval());
                } catch (Exception e) {
                    // Failures are logged and reported with code 2. The exception is rethrown only
                    // in debug mode, where it escapes this Runnable on the worker thread.
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(2);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Stores the changed device info as its own record for upload.
     */
    private static void onDeviceInfoChanged(DeviceInfo deviceInfo){
        CollectedDataPersister.insert(deviceInfo);
    }

    /**
     * 注册生命周期
     */
    public static boolean registerLifecycleHelper() {
        // Runs on the caller's thread. It returns false before init (no Application held). Each
        // successful call registers another CloudAtlasLifecycleHelper.
        try {
            Application application = ApplicationHolder.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new CloudAtlasLifecycleHelper());
                return true;
            }
        } catch (Exception e) {
            CloudLog.warn(e.getMessage());
            ErrorCallbackHolder.reportError(3);
            if(DebugMode.isDebugEnabled()){
                throw e;
            }
        }
        return false;
    }

    // 判断是否需要创建新会话
    private static boolean isCreateNewSession(long currentTime) {
        // The persister decides expiry from its current session and the timeout in
        // sSessionContinueMillis (15 000 ms by default).
        return CollectedDataPersister.isCurrentSessionExpired(currentTime, sSessionContinueMillis);
    }

    // 新增会话，beginReason为创建会话的原因
    private static void createNewSession(long currentTime, int beginReason) {
        // Sessions created this way are not marked as registrations.
        createNewSession(currentTime, beginReason, false);
    }
    
    /**
     * Must run on the worker thread. App version, user id and IP come from the persister's current
     * state, so callers set the user id before calling; onProfileSignIn does this. isRegister
     * becomes 1 or 0 on the stored record.
     */
    private static void createNewSession(long currentTime, int beginReason, boolean isRegister) {
        CloudLog.debug("\u5f00\u59cb\u521b\u5efa\u65b0\u4f1a\u8bdd, reasonType:" + beginReason + ",currentTime:" + TimeFormatter.formatTime(currentTime));

        String appVer = CollectedDataPersister.getCurrentAppVer();
        String userId = CollectedDataPersister.getCurrentUserId();
        String ip = CollectedDataPersister.getCurrentIp();
        // A random UUID per session. onEventFinal copies it into each event as session_id.
        String sessionId = UUID.randomUUID().toString();

        SessionStatus currentSession = new SessionStatus();
        currentSession.setSessionId(sessionId);
        currentSession.setSessionStatus(0);
        currentSession.setTime(currentTime);
        currentSession.setTimeFormat(TimeFormatter.formatTime(currentTime));
        currentSession.setAppVer(appVer);
        currentSession.setUserId(userId);
        currentSession.setIp(ip);
        currentSession.setIsRegister(isRegister ? 1 : 0);

        // Environment values (location, network, battery, free memory) are sampled at creation
        // time and stored with the begin record.
        currentSession.setGps(ContextUtils.getGps(ApplicationHolder.getApplication()));
        currentSession.setNetworkType(ContextUtils.getNetworkType(ApplicationHolder.getApplication()));
        currentSession.setBattery(DeviceInfoCollector.getBatteryLevel());
        currentSession.setRemainRam(MemoryUtils.getAvailableMemory());
        // 插入本次sesession的begin记录
        CollectedDataPersister.insert(currentSession);

        // A new object built from the begin record, so the status and end-time changes below act
        // on a separate instance from the one passed to insert.
        currentSession = new SessionStatus(currentSession);
        // 保存session的end数据
        currentSession.setSessionStatus(1);
        CloudLog.debug("\u65b0\u4f1a\u8bdd\u521b\u5efa\u6210\u529f, sessionEnd:" + currentSession);
        // The status-1 copy becomes the current session. It is persisted in the environment so
        // that its end time survives a kill and init can insert it on the next start.
        CollectedDataPersister.setCurrentSession(currentSession);
        CollectedDataPersister.persistCurrentEnv();

        // Example: start-up and sign-in upload at once through flush. Resume (REASON_NEW_BEGIN)
        // and sign-off upload only when checkFlush finds at least mFlushBulkSize stored records
        // (100 by default).
        if (beginReason == REASON_STARTAPP || beginReason == REASON_SIGNIN) {
            flush();
        } else {
            checkFlush();
        }
    }
    
    

    /**
     * Posts to the worker thread and does nothing before init. If the persister judges the current
     * session expired, its end record is inserted and a new session begins; otherwise the session
     * continues. A page-enter event is recorded either way.
     */
    public static void onResume(final Activity activity) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                try {
                    if (!sHasInit) {
                        // 必须先初始化才能使用
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    CloudLog.debug("\u754c\u9762onResume\uff0c\u68c0\u67e5\u662f\u5426\u91cd\u65b0\u521b\u5efasession,currentTime:" + TimeFormatter.formatTime(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    if (isCreateNewSession(currentTime)) {
                        CloudLog.debug("\u9700\u8981\u91cd\u65b0\u521b\u5efasession\uff0c\u9996\u5148\u4fdd\u5b58\u5f53\u524d\u4f1a\u8bdd");
                        CollectedDataPersister.insertCurrentSession();
                        createNewSession(currentTime, REASON_NEW_BEGIN);
                    } else {
                        CloudLog.debug("\u4e0d\u9700\u8981\u91cd\u65b0\u521b\u5efasession");
                    }

                    // Recorded only when the server config allows auto-tracking; see
                    // isAutoTrackEnabled.
                    recordPageEvent("ca_pageview_enter", activity);
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(4);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * On pause the current session's end time becomes now and is persisted at once. A process
     * killed in the background still leaves an end time that the next init inserts.
     */
    public static void onPause(final Activity activity) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                try {
                    if (!sHasInit) {
                        // 必须初始化才能使用
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    CloudLog.debug("\u754c\u9762onPause\uff0c\u66f4\u65b0\u8fd0\u884c\u73af\u5883\u4e2dsession\u7684\u7ed3\u675f\u65f6\u95f4,currentTime:" + TimeFormatter.formatTime(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    CollectedDataPersister.updateCurrentSession(currentTime);
                    CollectedDataPersister.persistCurrentEnv();

                    // The leave event goes through onEventFinal on this thread, so it runs
                    // synchronously after the end-time update.
                    recordPageEvent("ca_pageview_leave", activity);
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(5);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Same flow as onResume, with two differences: an expired session is replaced with
     * REASON_STARTAPP, and a live session calls flush. Either way an immediate upload is
     * triggered. Failures report code 4, the same as onResume.
     */
    public static void uploadData(final Activity activity) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                try {
                    if (!sHasInit) {
                        // 必须初始化才能使用
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    CloudLog.debug("\u754c\u9762onResume\uff0c\u68c0\u67e5\u662f\u5426\u91cd\u65b0\u521b\u5efasession,currentTime:" + TimeFormatter.formatTime(currentTime) + ",activity:" + (activity == null ? null : activity.getClass().getCanonicalName()));
                    if (isCreateNewSession(currentTime)) {
                        CloudLog.debug("\u9700\u8981\u91cd\u65b0\u521b\u5efasession\uff0c\u9996\u5148\u4fdd\u5b58\u5f53\u524d\u4f1a\u8bdd");
                        CollectedDataPersister.insertCurrentSession();
                        createNewSession(currentTime, REASON_STARTAPP);
                    } else {
                        CloudLog.debug("\u4e0d\u9700\u8981\u91cd\u65b0\u521b\u5efasession");
                        flush();
                    }

                    recordPageEvent("ca_pageview_enter", activity);
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(4);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Called only on the worker thread. onEventFinal therefore runs the event synchronously and
     * keeps its order relative to any session change just made.
     */
    private static void recordPageEvent(String eventId, Activity activity) {

        if (isAutoTrackEnabled()) {
            Map<String, Object> map = new HashMap<String, Object>();
            getPageNameAndTitleFromActivity(map, activity);
            onEventFinal(eventId, map);
        }

    }
    /**
     * A null activity leaves the map empty, and the event is still stored with only session_id.
     * Keys written: ca_class_name, ca_class_name_id (from the activity's toString), ca_page_title
     * and ca_package_name.
     */
    private static void getPageNameAndTitleFromActivity(Map<String, Object> map, Activity activity) {
        if (activity == null || map == null) {
            return;
        }

        String classNameId = activity.toString();
        String className = activity.getClass().getCanonicalName();
        String title = ContextUtils.getPageTitle(activity);
        String packageName = activity.getPackageName();
        map.put("ca_class_name", className);
        map.put("ca_class_name_id", classNameId);
        map.put("ca_page_title", title);
        map.put("ca_package_name",packageName);

    }
    
    /**
     * Runs on the caller's thread without posting. Example: 10 000 ms is below 15 000, so it is
     * rejected with a warning and the old value stays; 30 000 ms is accepted and used by the next
     * expiry check.
     */
    public static void setSessionContinueMillis(long sessionContinueInterval) {
    	if (sessionContinueInterval < MIN_INTERVAL || sessionContinueInterval > MAX_INTERVAL) {
    		CloudLog.warn("\u4f1a\u8bdd\u8d85\u65f6\u65f6\u95f4\u4fee\u6539\u5931\u8d25,sSessionContinueMillis="+sSessionContinueMillis + "ms,interval="+ sessionContinueInterval + "ms");
            return;
        }
    	CloudLog.debug("\u4f1a\u8bdd\u8d85\u65f6\u65f6\u95f4\u7531" + sSessionContinueMillis  + "ms\u4fee\u6539\u4e3a" + sessionContinueInterval + "ms");
    	sSessionContinueMillis = sessionContinueInterval;
	}

    public static void onProfileSignIn(final String userId) {
        // The single-argument form uses the fixed provider "cloud_atlas" and is never marked as a
        // registration.
        onProfileSignIn("cloud_atlas", userId, false);
    }

    /**
     * The parameters are passed positionally. userId becomes the provider, and appUserId becomes
     * the id that is validated as numeric and stored.
     */
    public static void onProfileSignIn(final String userId, final String appUserId, final boolean isRegister) {
        onProfileSignIn(userId, appUserId, isRegister, "");
    }

    /**
     * ext is not read in the shown body. Validation happens on the worker thread, so the caller
     * gets no result: a non-empty provider and a non-empty numeric id are required, otherwise the
     * error is only logged.
     */
    private static void onProfileSignIn(final String provider, final String id, final boolean isRegister, final String ext) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                try {
                    if (!sHasInit) {
                        // 必须初始化才能使用
                        return;
                    }

                    if (TextUtils.isEmpty(provider)) {
                        CloudLog.error("onProfileSignIn failed for provider is empty");
                        return;
                    }

                    if (TextUtils.isEmpty(id)) {
                        CloudLog.error("onProfileSignIn failed for userId is empty");
                        return;
                    }

                    if (!NumericChecker.isNumeric(id)) {
                        CloudLog.error("onProfileSignIn failed for userId isn't numeric");
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    String oldUserId = CollectedDataPersister.getCurrentUserId();
                    CloudLog.debug("\u7528\u6237\u767b\u5f55, id=" + id + ", oldUserId=" + oldUserId + ", currentTime=" + TimeFormatter.formatTime(currentTime));

                    // When a different user signs in, the previous user is signed off here first,
                    // on this thread, before the new user is set.
                    if (!id.equals(oldUserId) && !TextUtils.isEmpty(oldUserId)) {
                        // Example: user "12" is active and "34" signs in. The session for "12" is
                        // ended and stored. A sign-off session with no user is created and ended
                        // below at the same timestamp. Then the session for "34" begins.
                        CollectedDataPersister.updateCurrentSession(currentTime);
                        CollectedDataPersister.persistCurrentEnv();
                        CollectedDataPersister.insertCurrentSession();
                        CollectedDataPersister.setCurrentUserId(null);
                        createNewSession(currentTime, REASON_SIGNOFF);
                    }

                    CloudLog.debug("\u7ed3\u675f\u5f53\u524d\u4f1a\u8bdd\uff0c\u4fdd\u5b58\u5f53\u524d\u4f1a\u8bdd");
                    // This runs even when the same id signs in again, so a repeated sign-in still
                    // closes the current session and starts a new one.
                    CollectedDataPersister.updateCurrentSession(currentTime);
                    CollectedDataPersister.persistCurrentEnv();
                    CollectedDataPersister.insertCurrentSession();

                    // Must come before createNewSession, which reads the user id from the
                    // persister into the new session.
                    CollectedDataPersister.setCurrentUserId(id);
                    createNewSession(currentTime, REASON_SIGNIN, isRegister);
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(6);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Signing off with no current user only logs an error and creates no session. Note that the
     * sHasInit check here sits outside the try block.
     */
    public static void onProfileSignOff() {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                if (!sHasInit) {
                    // 必须初始化才能使用
                    return;
                }
                try {
                    long currentTime = System.currentTimeMillis();
                    String oldUserId = CollectedDataPersister.getCurrentUserId();
                    CloudLog.debug("\u7528\u6237\u767b\u51fa, oldUserId=" + oldUserId + ", currentTime=" + TimeFormatter.formatTime(currentTime));
                    // With a user present, the current session is closed with the user id it had,
                    // then the user is cleared and a user-less session begins. That new session
                    // uploads only through the bulk-size check.
                    if (!TextUtils.isEmpty(oldUserId)) {
                        CloudLog.debug("\u7ed3\u675f\u5f53\u524d\u4f1a\u8bdd\uff0c\u4fdd\u5b58\u5f53\u524d\u4f1a\u8bdd");
                        CollectedDataPersister.updateCurrentSession(currentTime);
                        CollectedDataPersister.persistCurrentEnv();
                        CollectedDataPersister.insertCurrentSession();

                        CollectedDataPersister.setCurrentUserId(null);
                        createNewSession(currentTime, REASON_SIGNOFF);
                    } else {
                        CloudLog.error("no user is login now, don't need logout, maybe something wrong with app");
                    }
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(7);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    public static void setUploadStrategy(UploadStrategy uploadStrategy) {
        // Passed straight to the uploader on the caller's thread, not through the worker queue.
        CollectedDataUploader.setUploadStrategy(uploadStrategy);
    }

    /**
     * The IP is stored on the worker thread and only affects sessions created afterwards; existing
     * records keep their IP. A null value is passed on unchanged.
     */
    public static void setIp(final String ip) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            public void run() {
                if (!sHasInit) {
                    // 必须初始化才能使用
                    return;
                }
                try {
                    CollectedDataPersister.setCurrentIp(ip);
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(8);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, (String) null);
    }

    public static void onEvent(String eventId, String label) {
        // An empty or null label produces no map. onEventFinal then creates one that holds only
        // session_id.
        Map<String, Object> valueMap = null;
        if (!TextUtils.isEmpty(label)) {
            valueMap = new HashMap<String, Object>();
            valueMap.put("ca_label", label);
        }
        onEventFinal(eventId, valueMap);
    }

    public static void onEvent(String eventId, Map<String, String> values) {
        // The caller's map is copied into a new HashMap, so the keys added later (such as
        // session_id) never change the caller's map.
        Map<String, Object> valueMap = values != null ? new HashMap<String, Object>(values) : null;
        onEventFinal(eventId, valueMap);
    }

    public static void onEvent(String eventId, Map<String, String> values, int value) {
        onEvent(eventId, values, value, null);
    }

    /**
     * The value map here is never null. SDK keys are put after the caller's entries and override
     * them. Example: values {"sku":"a","ca_int_value":"9"}, value 3, label "x" gives
     * {"sku":"a","ca_int_value":3,"ca_label":"x"}, and session_id is added later.
     */
    public static void onEvent(String eventId, Map<String, String> values, int value, String label) {
        Map<String, Object> valueMap = null;
        if (values == null) {
            valueMap = new HashMap<String, Object>();
        } else {
            valueMap = new HashMap<String, Object>(values);
        }
        
        valueMap.put("ca_int_value", value);
        if (!TextUtils.isEmpty(label)) {
            valueMap.put("ca_label", label);
        }
        
        onEventFinal(eventId, valueMap);
    }

    /**
     * session_id is read on the caller's thread at call time, before the event is queued. A call
     * made on the worker thread runs at once. A call from any other thread is posted, and the
     * event timestamp is taken only when it runs.
     */
    private static void onEventFinal(final String id, final Map<String, Object> extraValueMap) {
        CloudLog.debug("onEventFinal,id:"+id+",map:"+extraValueMap);

        if (sHandler == null) {
            return;
        }
        // The given map is changed in place. Every caller in this class passes a map it built
        // itself, or null.
        Map<String, Object> valueMap = extraValueMap == null ? new HashMap<String, Object>() : extraValueMap;

        if(CollectedDataPersister.getCurrentSession() != null) {
            valueMap.put("session_id", CollectedDataPersister.getCurrentSession().getSessionId());
        }


        // Running directly on the worker thread avoids queuing behind later tasks. Events from
        // onResume and onPause rely on this ordering.
        if (sHandler.getLooper() == Looper.myLooper()) {
            onEventFinalReal(id, valueMap);

        } else {
            final Map<String, Object> finalMap = valueMap;
            sHandler.post(new Runnable() {
                public void run() {
                    onEventFinalReal(id, finalMap);
                }
            });
        }
    }

    /**
     * Runs only on the worker thread and drops events until init succeeds. Unicode control
     * characters (\p{Cc}) are removed from the id before it is stored.
     */
    private static void onEventFinalReal(final String eventId, Map<String, Object> valueMap) {
        if (!sHasInit) {
            // 必须初始化才能使用
            return;
        }

        EventInfo eventInfo = new EventInfo();
        eventInfo.setId(eventId.replaceAll("\\p{Cc}", ""));
        if (valueMap != null) {
            // The whole map, including session_id and any SDK keys, is serialized to one JSON
            // string on the record.
            JSONObject jsonObject = new JSONObject(valueMap);
            String jsonStr = jsonObject.toString();
            eventInfo.setValueMapStr(jsonStr);
        }
        eventInfo.setTimestamp(System.currentTimeMillis());
        eventInfo.setUserId(CollectedDataPersister.getCurrentUserId());
        eventInfo.setAppVer(CollectedDataPersister.getCurrentAppVer());
        CollectedDataPersister.insert(eventInfo);
        // On this thread checkFlush calls realCheckFlush directly, so an upload can start right
        // after this insert.
        checkFlush();
    }

    public static void reportError(String msg) {
        // Plain messages are stored as error type 0.
        reportError(0, msg);
    }

    public static void reportError(int type, Throwable throwable) {
        // A null throwable is accepted only for type 2, which the warning text names as the
        // app-crash type. Otherwise the stack trace becomes the message.
        if (throwable == null && type != 2) {
            CloudLog.warn("reportError failed for (throwable == null && type != Error.TYPE_APP_CRASH)");
            return;
        }
        reportError(type, throwable == null ? null : ErrorInfo.stackTraceToString(throwable));
    }

    /**
     * Posted to the worker thread and dropped before init. An empty or null message is stored as a
     * fixed placeholder text.
     */
    private static void reportError(final int type, final String msg) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!sHasInit) {
                    // 必须初始化才能使用
                    return;
                }
                try {
                    long time = System.currentTimeMillis();

                    // app崩溃时，需要更新session结束时间
                    CloudLog.debug("\u8bb0\u5f55\u5e94\u7528\u9519\u8bef\u65e5\u5fd7(\u5305\u62ec\u5f02\u5e38\u5d29\u6e83\u548c\u4e3b\u52a8\u4e0a\u62a5), type=" + type + ", currentTime=" + TimeFormatter.formatTime(time));
                    // For a crash (type 2) the current session's end time is updated and persisted
                    // first, so the session ends at the crash time.
                    if (type == 2) {
                        CloudLog.warn("\u5e94\u7528\u5f02\u5e38\u5d29\u6e83\uff0c\u66f4\u65b0\u8fd0\u884c\u73af\u5883\u4e2dsession\u7684\u7ed3\u675f\u65f6\u95f4");
                        CollectedDataPersister.updateCurrentSession(time);
                        CollectedDataPersister.persistCurrentEnv();
                    }

                    ErrorInfo errorInfo = new ErrorInfo();
                    errorInfo.setErrorType(type);
                    errorInfo.setMsg(TextUtils.isEmpty(msg) ? "User don't need detail" : msg);
                    errorInfo.setTimestamp(time);
                    errorInfo.setAppVer(CollectedDataPersister.getCurrentAppVer());
                    errorInfo.setValueMapStr(getErrorExtProp());
                    CollectedDataPersister.insert(errorInfo);
                    checkFlush();
                } catch (Exception e) {
                    CloudLog.warn(e.getMessage());
                    ErrorCallbackHolder.reportError(14);
                    if(DebugMode.isDebugEnabled()){
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Builds app and device context for error records. Android's JSONObject.put removes the key
     * when the value is null, so for example user_id is absent when no user is signed in. A
     * JSONException is logged, and the keys added so far are still returned.
     */
    private static String getErrorExtProp() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("package_name", AppInfo.getPackageName());
            jsonObject.put("app_version", AppInfo.getVersionCode());
            jsonObject.put("app_name", AppInfo.getAppName());
            jsonObject.put("device_id", DeviceInfoCollector.getDeviceId());
            jsonObject.put("system_version", DeviceInfoCollector.getDeviceInfo().getSystemVersion());
            jsonObject.put("model", DeviceInfoCollector.getDeviceInfo().getModel());
            jsonObject.put("user_id", CollectedDataPersister.getCurrentUserId());
        } catch (JSONException e) {
            CloudLog.error("getErrorExtProp failed for " + e.getMessage());
        }

        return jsonObject.toString();
    }

    public static void setErrorCallback(CloudAtlasErrorCallback cb) {
        try {
            // Runs synchronously on the caller's thread; only in debug mode is a failure rethrown.
            ErrorCallbackHolder.setErrorCallback(cb);
        } catch (Exception e) {
            CloudLog.warn(e.getMessage());
            if(DebugMode.isDebugEnabled()){
                throw e;
            }
        }
    }

    /**
     * 切换环境
     */
    public static void switchEnv(ENV_TYPE envType) {
        // A null type is ignored. The hosts and service name are plain static writes on the
        // caller's thread, not queued, so they take effect for whatever reads EnvironmentHosts
        // next.
        if (envType == null) {
            return;
        }

        String uploadHost = envType.getHost();
        String configHost = envType.getConfigHost();
        String vTrackHost = envType.getVTrackHost();
        String csHost = envType.getCsHost();
        String serviceName = envType.getUploadServiceName();

        EnvironmentHosts.host = uploadHost;
        EnvironmentHosts.configHost = configHost;
        // 可视化埋点切换环境
        EnvironmentHosts.vTrackHost = vTrackHost;
        EnvironmentHosts.csHost = csHost;
        EnvironmentHosts.uploadServiceName = serviceName;
    }

    /**
     * 是否开启自动采集功能
     */
    public static boolean isAutoTrackEnabled() {
        // Returns false until a server config is stored and reports available; until then no page
        // events are recorded.
        ServeConfig serveConfig = CollectedDataPersister.getServeConfig();
        return serveConfig != null && serveConfig.isAvailable();
    }

    /**
     * 设置channelId
     */
    public static void setChannelId(String channelId) {
        AppInfo.setChannelId(channelId);
    }

    /**
     * 获取channelId
     */
    public static String getChannelId(Context context) {
        // The context is passed through so the default channel can be resolved when none was set.
        return AppInfo.getChannelIdOrDefault(context);
    }
    
    /**
     * 返回上传的时间间隔
     * @return 时间间隔
     */
    public static int getFlushInterval() {
        // Within this class it is read only by init's last step, so a change after that step has
        // run does not affect that call.
        return mFlushInterval;
    }
    
    /**
     * 设置上传的时间间隔
     * @param mFlushInterval 时间间隔
     */
    public static void setFlushInterval(int mFlushInterval) {
        CloudAtlasImpl.mFlushInterval = mFlushInterval;
    }
    
    /**
     * In milliseconds, so the default is 60 000 ms, one minute.
     */
    private static int mFlushInterval = 1000 * 60;
    
    /**
     * 获取触发上传所需的最少数据条数
     * @return 条数
     */
    public static int getFlushBulkSize() {
        return mFlushBulkSize;
    }
    
    /**
     * 设置触发上传所需的最少数据条数
     * @param mFlushBulkSize 数据数量阈值，单位为条
     */
    public static void setFlushBulkSize(int mFlushBulkSize) {
        CloudAtlasImpl.mFlushBulkSize = mFlushBulkSize;
    }
    
    /**
     * realCheckFlush compares the stored record count against it. Example: with 100, a count of 99
     * waits and a count of 100 triggers an upload.
     */
    private static int mFlushBulkSize = 100;
    
    /**
     * 立即上传
     */
    public static void flush() {
        if (sHandler == null) {
            return;
        }

        // On the worker thread the upload starts immediately with no sHasInit check, which lets
        // init's start-up session flush. From other threads the call is queued and dropped before
        // init.
        if (sHandler.getLooper().getThread() == Thread.currentThread()) {
            realFlush();
        } else {
            sHandler.post(new Runnable() {

                public void run() {
                    if (!sHasInit) {
                        // 必须初始化才能使用
                        return;
                    }

                    realFlush();
                }
            });
        }
    }
    
    /**
     * Must run on the worker thread; both callers, flush and uploadData, ensure this.
     */
    private static void realFlush() {
        CloudLog.debug("\u7acb\u5373\u4e0a\u4f20\u6570\u636e");
        CollectedDataUploader.uploadRightNow();
    }

    /**
     * 检查整体数据量的大小，如果达到mFlushBulkSize，则进行上传动作
     */
    public static void checkFlush() {
        if (sHandler == null) {
            return;
        }

        // Same dispatch as flush: direct on the worker thread, otherwise queued behind pending
        // work and gated by sHasInit.
        if (sHandler.getLooper().getThread() == Thread.currentThread()) {
            realCheckFlush();
        } else {
            sHandler.post(new Runnable() {
                public void run() {
                    if (!sHasInit) {
                        // 必须初始化才能使用
                        return;
                    }

                    realCheckFlush();
                }
            });
        }
    }
    
    /**
     * Counts all stored records from the persister. The upload starts only when the count reaches
     * getFlushBulkSize.
     */
    private static void realCheckFlush() {
        int dataCount = CollectedDataPersister.queryDataCount();
        int flushBulkSize = getFlushBulkSize();
        CloudLog.debug("\u68c0\u67e5\u4e0a\u4f20\u6570\u636e,dataCount = " + dataCount + ", flushBulkSize = " + flushBulkSize);
        if (dataCount < flushBulkSize) {
            return;
        }

        CollectedDataUploader.uploadRightNow();
    }

    public static String getsAppId() {
        return sAppId;
    }

    public static void setsAppId(String appId) {
        CloudAtlasImpl.sAppId = appId;
    }

    public static String getsComponentId() {
        return sComponentId;
    }

    public static void setsComponentId(String componentId) {
        CloudAtlasImpl.sComponentId = componentId;
    }

    public static void onEventByCompId(String compId, String id) {
        onEventByCompId(compId, id, (String) null);
    }

    /**
     * Same as onEvent with a label, plus ca_component_id when compId is non-empty. With both label
     * and compId empty no map is built and only session_id is sent.
     */
    public static void onEventByCompId(String compId, String id, String label) {
        Map<String, Object> valueMap = null;
        if (!TextUtils.isEmpty(label)) {
            valueMap = new HashMap<String, Object>();
            valueMap.put("ca_label", label);
        }
        if (!TextUtils.isEmpty(compId)) {
            if (valueMap == null) {
                valueMap = new HashMap<String, Object>();
            }
            valueMap.put("ca_component_id", compId);
        }
        onEventFinal(id, valueMap);
    }

    public static void onEventByCompId(String compId, String id, Map<String, String> values) {
        // compId is put after copying values, so it replaces any ca_component_id key the caller
        // supplied.
        Map<String, Object> valueMap = values != null ? new HashMap<String, Object>(values) : null;
        if (!TextUtils.isEmpty(compId)) {
            if (valueMap == null) {
                valueMap = new HashMap<String, Object>();
            }
            valueMap.put("ca_component_id", compId);
        }
        onEventFinal(id, valueMap);
    }

    public static void onEventByCompId(String compId, String id, Map<String, String> values, int value) {
        onEventByCompId(compId, id, values, value, null);
    }

    /**
     * The key order matters: caller values first, then ca_int_value, ca_label and ca_component_id,
     * each overriding a caller key of the same name.
     */
    public static void onEventByCompId(String compId, String id, Map<String, String> values, int value, String label) {
        Map<String, Object> valueMap = null;
        if (values == null) {
            valueMap = new HashMap<String, Object>();
        } else {
            valueMap = new HashMap<String, Object>(values);
        }

        valueMap.put("ca_int_value", value);
        if (!TextUtils.isEmpty(label)) {
            valueMap.put("ca_label", label);
        }
        if (!TextUtils.isEmpty(compId)) {
            valueMap.put("ca_component_id", compId);
        }
        onEventFinal(id, valueMap);
    }

    /**
     * Reads the persisted VTrack config. It is false when none has been stored or the stored one
     * is disabled.
     */
    public static boolean vTrackIsEnabled() {
        VTrackConfig config = CollectedDataPersister.getVTrackConfig();
        return config != null && config.isEnabled();
    }

    public static boolean isVTrackConfigSwitchOpen() {
        return sVTrackConfigSwitch;
    }

    /**
     * 设置可视化埋点配置开关
     */
    private static void setVTrackConfigSwitch(Context context) {
        // Read from the context by VTrackConfigReader. Volatile because isVTrackConfigSwitchOpen
        // may be called from any thread.
        sVTrackConfigSwitch = VTrackConfigReader.isTrackingEnabled(context);
        CloudLog.debug("\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5f00\u5173sVTrackConfigSwitch=" + sVTrackConfigSwitch);
    }

    /**
     * 根据可视化埋点配置读取结果注册传感器或者取消注册传感器
     */
    private static void vTrackRegisterSensorOrNot() {
        // 先取消注册传感器
        sVTrackImpl.unregisterSensor();
        if (isVTrackConfigSwitchOpen()) {
            CloudLog.debug("\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5f00\u542f\uff0c\u6ce8\u518c\u4f20\u611f\u5668");
            sVTrackImpl.registerSensor();
        } else {
            CloudLog.warn("\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5173\u95ed\uff0c\u65e0\u6cd5\u6ce8\u518c\u4f20\u611f\u5668");
        }
    }

    /**
     * 添加可视化埋点绑定事件
     * 
     * @param bindingEvents
     */
    public static void vTrackAddBindingEvents(final List<BindingEvent> bindingEvents) {
        if (sHandler == null) {
            return;
        }

        if (sHandler.getLooper().getThread() == Thread.currentThread()) {
            sVTrackImpl.addBindingEvents(bindingEvents);
        } else {
            sHandler.post(new Runnable() {
                public void run() {
                    sVTrackImpl.addBindingEvents(bindingEvents);
                }
            });
        }
    }

    /**
     * 可视化埋点绑定事件
     * 
     * @param bindingEvents
     */
    public static void vTrackSetBindingEvents(final List<BindingEvent> bindingEvents) {
        if (sHandler == null) {
            return;
        }

        if (sHandler.getLooper().getThread() == Thread.currentThread()) {
            sVTrackImpl.setBindingEvents(bindingEvents);
        } else {
            sHandler.post(new Runnable() {
                public void run() {
                    sVTrackImpl.setBindingEvents(bindingEvents);
                }
            });
        }
    }

    /**
     * 发送可视化埋点截图数据
     * 
     * @param snapshotData
     */
    public static void vTrackSendSnapshot(final String snapshotData) {
        // The snapshot is handed to the uploader on the worker thread, directly when already
        // there, with no check on sHasInit.
        if (sHandler == null) {
            return;
        }

        if (sHandler.getLooper().getThread() == Thread.currentThread()) {
            CollectedDataUploader.sendSnapshot(snapshotData);
        } else {
            sHandler.post(new Runnable() {
                public void run() {
                    CollectedDataUploader.sendSnapshot(snapshotData);
                }
            });
        }
    }

    public static void openActivityDurationTrack(boolean open){

    }

    public static void onPageStart(String activityName){}
    public static void onPageEnd(String activityName){}


}
