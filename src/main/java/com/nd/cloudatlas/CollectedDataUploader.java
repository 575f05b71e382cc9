/*
 * Moves collected data from CollectedDataPersister to a network repository on one background
 * HandlerThread. init must run first: it starts the thread, wraps its looper in UploadHandler and
 * installs HttpCloudApi as the default repository, which setNetwork may replace. Uploads are
 * messages to UploadHandler: either one immediate upload, or an interval message that reschedules
 * itself and then uploads. Config, binding-event and snapshot requests are posted as Runnables to
 * the same thread, while uploadFileSync calls the repository on the caller's thread. sendData
 * splits large batches into pages of PAGE_SIZE items and deletes each page from the store only
 * after the repository accepts it.
 */
package com.nd.cloudatlas;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.ServeConfig;
import com.nd.cloudatlas.model.SessionStatus;
import com.nd.cloudatlas.net.AtlasRepository;
import com.nd.cloudatlas.net.HttpCloudApi;
import com.nd.cloudatlas.runtime.AppInfo;
import com.nd.cloudatlas.runtime.ErrorCallbackHolder;
import com.nd.cloudatlas.debug.DebugMode;
import com.nd.cloudatlas.vtrack.model.BindingEvent;
import com.nd.cloudatlas.vtrack.model.VTrackConfig;

import java.util.List;
import java.util.ListIterator;

/**
 * 数据上传
 */
public final class CollectedDataUploader {
    /**
     * what-code for a single upload; each message triggers one sendData run.
     */
    private static final int MSG_UPLOAD_RIGHT_NOW = 0x01;

    /**
     * what-code for the repeating upload; its arg1 carries the interval in ms.
     */
    private static final int MSG_UPLOAD_BY_INTERVAL = 0x02;

    // 发送数据的每页条数
    private static final int PAGE_SIZE = 100;

    /**
     * Plain static flag; every public entry point checks it and returns early, so calls made
     * before init are dropped rather than queued.
     */
    private static boolean sHasInit = false;

    /**
     * Only UPLOAD_BY_INTERVAL changes what uploadByStrategyAfterInit does; any other value gives
     * just the one immediate upload.
     */
    private static UploadStrategy sCurrentUploadStrategy = UploadStrategy.UPLOAD_ON_START;

    /**
     * Bound to the HandlerThread's looper, so every message and posted Runnable runs one at a time
     * on that single thread.
     */
    private static UploadHandler sUploadHelper;

    /**
     * Every upload, config and binding request goes through this reference, so setNetwork changes
     * what later runs use.
     */
    private static AtlasRepository sNetwork;

    private CollectedDataUploader() {
    }

    /**
     * 初始化上传线程和默认网络实现
     */
    public static void init() {
        if (sHasInit) {
            CloudLog.warn("CollectedDataUploader has initialized before, don't init again");
            return;
        }
        // getLooper is called after start(); HandlerThread blocks there until the thread has
        // prepared its looper.
        HandlerThread thread = new HandlerThread("ca_collected_data_uploader");
        thread.start();
        sUploadHelper = new UploadHandler(thread.getLooper());
        // 默认网络实现
        sNetwork = new HttpCloudApi();

        sHasInit = true;
        CloudLog.debug("CollectedDataUploader init success");
    }

    /**
     * 设置自定义AtlasRepository实现
     * 
     * @param repository AtlasRepository
     */
    public static void setNetwork(AtlasRepository repository) {
        // Takes effect for all later work on the upload thread, including Runnables that are
        // already queued but not yet run.
        sNetwork = repository;
    }

    /**
     * 设置数据上传策略，传入null时忽略
     * 
     * @param uploadStrategy Upload strategy
     */
    public static void setUploadStrategy(UploadStrategy uploadStrategy) {
        // A null argument keeps the current strategy.
        if (uploadStrategy != null) {
            sCurrentUploadStrategy = uploadStrategy;
        }
    }

    /**
     * 初始化完成后根据上传策略,上传一次数据
     * 
     * @param intervalMillis 在上传策略为间隔上传的情况下有效
     */
    public static void uploadByStrategyAfterInit(int intervalMillis) {
        // The immediate message is queued before the delayed one, so the first upload runs right
        // away and the interval loop only begins after a full interval.
        CloudLog.debug("\u521d\u59cb\u5316\u5b8c\u6210\u540e\u6839\u636e\u4e0a\u4f20\u7b56\u7565\u4e0a\u4f20\u4e00\u6b21\u6570\u636e,sCurrentUploadStrategy = " + sCurrentUploadStrategy + ", intervalMillis = "
                + intervalMillis + "ms");
        // 初始化完成后立即上传一次数据
        uploadRightNow();
        // 根据策略进行延时上传
        if (sCurrentUploadStrategy == UploadStrategy.UPLOAD_BY_INTERVAL) {
            uploadByInterval(intervalMillis);
        }
    }

    /**
     * 根据固定时间间隔上传数据
     * 
     * @param intervalMillis 上传数据的时间间隔，单位：ms
     */
    private static void uploadByInterval(int intervalMillis) {
        if (!sHasInit) {
            return;
        }
        // 先删除消息
        if (sUploadHelper.hasMessages(MSG_UPLOAD_BY_INTERVAL)) {
            sUploadHelper.removeMessages(MSG_UPLOAD_BY_INTERVAL);
        }
        Message followUpMessage = Message.obtain();
        followUpMessage.what = MSG_UPLOAD_BY_INTERVAL;
        // Storing the interval in arg1 lets the handler reschedule with the same value; for
        // example, 60000 gives an upload every 60 s until uploadByInterval is called again with
        // another value.
        followUpMessage.arg1 = intervalMillis;
        sUploadHelper.sendMessageDelayed(followUpMessage, intervalMillis);
    }

    /**
     * 立即上传一次数据
     */
    public static void uploadRightNow() {
        if (!sHasInit) {
            return;
        }
        // Each call queues its own message, so several quick calls lead to several sendData runs,
        // one after another on the upload thread.
        Message message = Message.obtain();
        message.what = MSG_UPLOAD_RIGHT_NOW;
        sUploadHelper.sendMessage(message);
    }

    /**
     * 在上传线程中获取服务器配置
     */
    public static void requestServeConfig() {
        if (!sHasInit) {
            return;
        }
        sUploadHelper.post(new Runnable() {

            @Override
            public void run() {
                // A null result leaves the current config, its persisted copy and the collection
                // interval unchanged.
                ServeConfig serveConfig = sNetwork.getConfig();
                if (serveConfig != null) {
                    // 更新服务器配置
                    CollectedDataPersister.setServeConfig(serveConfig);
                    // 把获取到的服务器配置进行持久化
                    CollectedDataPersister.persistServeConfig();
                    // 更新采集数据间隔
                    CloudAtlasLifecycleHelper.setIntervalMillis(serveConfig.getIntervalMillis());
                }
            }
        });
    }

    /**
     * Holds the class lock while it reads, splits, sends and deletes, so two runs never overlap
     * even if one is started off the upload thread.
     */
    private static synchronized void sendData() {
        try {
            // 数据上传
            CollectedData dataToSend = CollectedDataPersister.queryCollectedData();
            // The persister returns null before its init, and then nothing is sent.
            if (dataToSend == null) {
                CloudLog.warn("dataToSend == null\uff0c\u4e0d\u4e0a\u4f20\u6570\u636e");
                return;
            }
            int totalCount = dataToSend.totalCount();// 获取待发送的数据总条数
            if (totalCount <= 0) {
                CloudLog.warn("dataToSend \u6570\u636e\u4e3a\u7a7a\uff0c\u4e0d\u4e0a\u4f20\u6570\u636e");
                return;
            }
            CloudLog.debug("\u8981\u4e0a\u4f20\u7684\u6570\u636e\u6761\u6570\u4e3a:" + totalCount);
            // Batches of fewer than PAGE_SIZE items go in one request; larger ones are split into
            // pages of PAGE_SIZE items that may mix sessions, events, errors and devices, filled
            // in that order.
            if (totalCount >= PAGE_SIZE) {
                CollectedData tempData = new CollectedData();
                int count = 0;
                // With PAGE_SIZE or more sessions, full session-only pages are sent as they fill;
                // fewer than PAGE_SIZE sessions left over stay in tempData, with count tracking
                // them.
                if (dataToSend.getSessionList().size() >= PAGE_SIZE) {
                    // session数不少于PAGE_SIZE时，每满PAGE_SIZE条发送一次
                    for (ListIterator<SessionStatus> iterator = dataToSend.getSessionList().listIterator(); iterator.hasNext();) {
                        SessionStatus sessionStatus = iterator.next();
                        tempData.getSessionList().add(sessionStatus);
                        // Removing each item from dataToSend as it moves ensures that no item
                        // lands in two pages.
                        iterator.remove();
                        if (++count >= PAGE_SIZE) {
                            realSendCollectedData(tempData);
                            // A new CollectedData is made for each page because the one just sent
                            // is the object passed to deleteCollectedData.
                            tempData = new CollectedData();
                            count = 0;
                        }
                    }
                } else {
                    // There are fewer sessions than a page holds, so all of them start the first
                    // page.
                    count += dataToSend.getSessionList().size();
                    tempData.getSessionList().addAll(dataToSend.getSessionList());
                    dataToSend.getSessionList().clear();
                }

                // A later list is walked item by item only if it would fill the current page;
                // otherwise it is added whole. Example: 30 sessions, 150 events, 5 errors and 0
                // devices (185 in all) give a count of 30 after sessions; 70 events then fill a
                // 100-item page, 80 events remain, errors and devices fit, and the last page holds
                // 85.
                if (count + dataToSend.getEventList().size() >= PAGE_SIZE) {
                    for (ListIterator<EventInfo> iterator = dataToSend.getEventList().listIterator(); iterator.hasNext();) {
                        EventInfo eventInfo = iterator.next();
                        tempData.getEventList().add(eventInfo);
                        iterator.remove();
                        if (++count >= PAGE_SIZE) {
                            realSendCollectedData(tempData);
                            tempData = new CollectedData();
                            count = 0;
                        }
                    }
                } else {
                    count += dataToSend.getEventList().size();
                    tempData.getEventList().addAll(dataToSend.getEventList());
                    dataToSend.getEventList().clear();
                }

                if (count + dataToSend.getErrorList().size() >= PAGE_SIZE) {
                    for (ListIterator<ErrorInfo> iterator = dataToSend.getErrorList().listIterator(); iterator.hasNext();) {
                        ErrorInfo errorInfo = iterator.next();
                        tempData.getErrorList().add(errorInfo);
                        iterator.remove();
                        if (++count >= PAGE_SIZE) {
                            realSendCollectedData(tempData);
                            tempData = new CollectedData();
                            count = 0;
                        }
                    }
                } else {
                    count += dataToSend.getErrorList().size();
                    tempData.getErrorList().addAll(dataToSend.getErrorList());
                    dataToSend.getErrorList().clear();
                }

                if (count + dataToSend.getDeviceList().size() >= PAGE_SIZE) {
                    for (ListIterator<DeviceInfo> iterator = dataToSend.getDeviceList().listIterator(); iterator.hasNext();) {
                        DeviceInfo deviceInfo = iterator.next();
                        tempData.getDeviceList().add(deviceInfo);
                        iterator.remove();
                        if (++count >= PAGE_SIZE) {
                            realSendCollectedData(tempData);
                            tempData = new CollectedData();
                            count = 0;
                        }
                    }
                } else {
                    count += dataToSend.getDeviceList().size();
                    tempData.getDeviceList().addAll(dataToSend.getDeviceList());
                    dataToSend.getDeviceList().clear();
                }

                // Sends the last partial page; nothing is sent when the final item exactly
                // completed a page, because count was reset to 0.
                if (count > 0) {
                    realSendCollectedData(tempData);
                }
            } else {
                // 全部发送
                realSendCollectedData(dataToSend);
            }
        } catch (Exception e) {
            // Any exception is logged and reported with error code 15; pages sent before it were
            // already deleted, and in debug mode it is rethrown on the upload thread.
            CloudLog.error("\u4e0a\u4f20\u6570\u636e\u5f02\u5e38:" + e.getMessage(), e);
            ErrorCallbackHolder.reportError(15);
            if (DebugMode.isDebugEnabled()) {
                throw e;
            }
        }
    }

    private static void realSendCollectedData(CollectedData data) {
        // Only a page the repository accepts is passed to deleteCollectedData; a rejected page is
        // not deleted here.
        boolean success = sNetwork.saveEvent(data);
        if (success) {
            CollectedDataPersister.deleteCollectedData(data);
        }
    }

    /**
     * 发送视图快照到服务端，在上传线程中进行
     * @param snapshot String
     */
    public static void sendSnapshot(final String snapshot) {
        // Checks the thread, the handler and the repository as well as the flag, because the
        // Runnable below needs all of them.
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            CloudLog.error("\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u65e0\u6cd5\u53d1\u9001\u89c6\u56fe\u5feb\u7167\u7ed9\u670d\u52a1\u7aef");
            return;
        }
        // The switch is checked on the calling thread before posting, so when it is off nothing is
        // queued.
        if (!CloudAtlasImpl.isVTrackConfigSwitchOpen()) {
            CloudLog.warn("\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5173\u95ed\uff0c\u65e0\u6cd5\u53d1\u9001\u89c6\u56fe\u5feb\u7167\u7ed9\u670d\u52a1\u7aef");
            return;
        }
        CloudLog.debug("\u53d1\u9001\u89c6\u56fe\u5feb\u7167\u7ed9\u670d\u52a1\u7aef");
        sUploadHelper.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the upload thread; the boolean result only selects which log line is
                // written.
                boolean success = sNetwork.deleteEvents(snapshot);
                if (success) {
                    CloudLog.debug("\u53d1\u9001\u89c6\u56fe\u5feb\u7167\u7ed9\u670d\u52a1\u7aef\u6210\u529f");
                } else {
                    CloudLog.error("\u53d1\u9001\u89c6\u56fe\u5feb\u7167\u7ed9\u670d\u52a1\u7aef\u5931\u8d25");
                }
            }
        });
    }

    /**
     * 在上传线程中获取服务器可视化埋点配置，成功后获取绑定事件列表
     */
    public static void requestVTrackConfig() {
        if (!sHasInit) {
            return;
        }
        sUploadHelper.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty response ends the run, so the stored config and the binding
                // events are left as they are.
                String content = sNetwork.getAppKey();
                if (TextUtils.isEmpty(content)) {
                    CloudLog.warn("\u83b7\u53d6\u670d\u52a1\u7aef\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5931\u8d25");
                    return;
                }
                // The fetched text goes into a new VTrackConfig that is installed and persisted,
                // and then getEventBindings runs with it on this same thread.
                VTrackConfig vTrackConfig = new VTrackConfig();
                vTrackConfig.fromJsonString(content);
                // 更新服务器配置
                CollectedDataPersister.setVTrackConfig(vTrackConfig);
                // 把获取到的服务器配置进行持久化
                CollectedDataPersister.persistVTrackConfig();
                    
                // 立即获取绑定事件列表
                CollectedDataUploader.getEventBindings();
            }
        });
    }

    /**
     * 从服务器获取最新的绑定事件列表，在上传线程中进行
     */
    public static void getEventBindings() {
        // Logs an error and returns if init has not completed.
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            CloudLog.error("\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u65e0\u6cd5\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u4e8b\u4ef6\u7ed1\u5b9a\u5217\u8868");
            return;
        }
        // 先判断可视化埋点功能开关
        if (!CloudAtlasImpl.vTrackIsEnabled()) {
            CloudLog.warn("\u53ef\u89c6\u5316\u57cb\u70b9\u529f\u80fd\u5173\u95ed\uff0c\u65e0\u6cd5\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u4e8b\u4ef6\u7ed1\u5b9a\u5217\u8868");
            return;
        }
        // When already on the upload thread, as when called from requestVTrackConfig's Runnable,
        // the fetch runs inline instead of being posted again behind queued work.
        if (sUploadHelper.getLooper().getThread() == Thread.currentThread()) {
            // 已经在上传线程中
            realGetEventBindings();
        } else {
            // 不在上传线程中
            sUploadHelper.post(new Runnable() {
                @Override
                public void run() {
                    realGetEventBindings();
                }
            });
        }
    }

    private static void realGetEventBindings() {
        String pkgName = AppInfo.getPackageName();
        String appVersion = AppInfo.getVersionName();
        CloudLog.debug("\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u4e8b\u4ef6\u7ed1\u5b9a\u5217\u8868,pkgName:" + pkgName + ",versionName:" + appVersion);
        List<BindingEvent> eventList = sNetwork.getEvents(pkgName, appVersion);
        // A null list is treated as a failed fetch: the database and the in-memory bindings keep
        // their previous contents. An empty list continues and replaces them.
        if (eventList == null) {
            CloudLog.warn("\u4ece\u670d\u52a1\u7aef\u83b7\u53d6\u4e8b\u4ef6\u7ed1\u5b9a\u5217\u8868\u5931\u8d25");
            return;
        }
        // 用获取到的事件列表替换数据库中的列表
        CollectedDataPersister.clearBindingEvents();
        // Runs after clearBindingEvents, and the same list is then given to CloudAtlasImpl, so the
        // stored and in-memory bindings come from one fetch.
        CollectedDataPersister.insertBindingEvents(eventList);
        CloudAtlasImpl.vTrackSetBindingEvents(eventList);
    }

    /**
     * 同步上传文件
     * @param filePath String
     * @return 服务端返回的结果，未初始化或配置开关关闭时为null
     */
    public static String uploadFileSync(String filePath) {
        // Returns null for both a missing init and a closed switch, the same value the repository
        // may return.
        if (!sHasInit || sNetwork == null || sUploadHelper == null) {
            CloudLog.error("\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u65e0\u6cd5\u4e0a\u4f20\u6587\u4ef6");
            return null;
        }
        // 先判断可视化埋点配置开关
        if (!CloudAtlasImpl.isVTrackConfigSwitchOpen()) {
            CloudLog.warn("\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e\u5f00\u5173\u5173\u95ed\uff0c\u65e0\u6cd5\u4e0a\u4f20\u6587\u4ef6");
            return null;
        }
        // Runs on the caller's thread and blocks it until the repository returns.
        return sNetwork.getConfigValue(filePath);
    }

    private static class UploadHandler extends Handler {
        private UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown what-codes are ignored.
            switch (msg.what) {
                case MSG_UPLOAD_RIGHT_NOW:
                    CollectedDataUploader.sendData();
                    break;
                case MSG_UPLOAD_BY_INTERVAL:
                    // The next tick is scheduled before the upload, so its delay starts now and
                    // does not depend on how long sendData takes; it is also already queued if
                    // sendData rethrows in debug mode.
                    CollectedDataUploader.uploadByInterval(msg.arg1);
                    CollectedDataUploader.sendData();
                    break;
                default:
                    break;
            }
        }
    }
}
