/*
 * Keeps one process-wide static front over the SQLite stores, a shared-preferences config store
 * and an in-memory running environment. init must run first: it builds both stores on one
 * SqliteHelper, reloads the environment saved at the last exit, replaces its env id with the
 * current version name, and restores the serve and visual-tracking configs. Database and persist
 * methods check their store for null and return quietly, or return -1 or null, before init. The
 * environment getters and setters work on CURRENT_ENV at any time. The persist methods write the
 * in-memory state back so that the next init can reload it.
 */
package com.nd.cloudatlas;

import android.content.Context;

import com.nd.cloudatlas.database.DataStore;
import com.nd.cloudatlas.database.ItemStore;
import com.nd.cloudatlas.database.SqliteBindingStore;
import com.nd.cloudatlas.database.SqliteDataStore;
import com.nd.cloudatlas.database.SqliteHelper;
import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.LoginHistory;
import com.nd.cloudatlas.model.RunningEnv;
import com.nd.cloudatlas.model.ServeConfig;
import com.nd.cloudatlas.model.SessionStatus;
import com.nd.cloudatlas.runtime.AppInfo;
import com.nd.cloudatlas.runtime.PersistUtil;
import com.nd.cloudatlas.runtime.TimeFormatter;
import com.nd.cloudatlas.storage.ConfigStore;
import com.nd.cloudatlas.storage.SharedPrefsConfigStore;
import com.nd.cloudatlas.vtrack.model.BindingEvent;
import com.nd.cloudatlas.vtrack.model.VTrackConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * 数据保存/读取
 */

public final class CollectedDataPersister {

    /**
     * Holds session, login, event, error and device rows; it stays null until init, and every data
     * method treats that null as "not initialized".
     */
    private static DataStore sCollectedDataDao;

    /**
     * Binding-event store, built in init on the same SqliteHelper as sCollectedDataDao.
     */
    private static ItemStore sVTrackDao;

    /**
     * Set only after every store and config has been installed, so an exception part-way through
     * init leaves it false and a later init call runs again.
     */
    private static boolean sHasInit = false;

    /**
     * Key-value store for the env JSON, the serve config, the visual-tracking config and the SDK
     * version; while it is null, every persist method returns without writing.
     */
    private static ConfigStore sPersist;

    /**
     * One environment object created at class load and changed in place, so the user id, session,
     * env tag and env id can be read and written before init; init only refills its fields by
     * parsing.
     */
    private static final RunningEnv CURRENT_ENV = new RunningEnv();

    /**
     * volatile because CollectedDataUploader.requestServeConfig sets it from the upload thread
     * while other threads read it.
     */
    private static volatile ServeConfig sServeConfig;

    /**
     * volatile for the same reason as sServeConfig: CollectedDataUploader.requestVTrackConfig
     * replaces it from the upload thread.
     */
    private static volatile VTrackConfig sVTrackConfig;

    private CollectedDataPersister() {}

    /**
     * 初始化数据库和持久化存储，并恢复上次app退出时持久化的运行环境和配置
     * @param context Context
     */
    public static void init(Context context) {
        // A second call is ignored, so the stores, the restored environment and the configs are
        // built only once per process.
        if (sHasInit) {
            CloudLog.warn("CollectedDataPersister has initialized before, don't init again");
            return;
        }
        SqliteHelper dbHelper = new SqliteHelper(context);
        sCollectedDataDao = new SqliteDataStore(dbHelper);
        sVTrackDao = new SqliteBindingStore(dbHelper);
        sPersist = new SharedPrefsConfigStore(context);

        // Reads the JSON that persistCurrentEnv wrote at the previous exit, and parse fills the
        // shared CURRENT_ENV from it.
        String envJson = sPersist.getCurrentEnv();
        CURRENT_ENV.parse(envJson);
        CloudLog.debug("\u8bbe\u7f6e\u4e0a\u6b21app\u9000\u51fa\u65f6\u6301\u4e45\u5316\u7684\u8fd0\u884c\u73af\u5883:" + CURRENT_ENV);
        // The restored env id is overwritten right after parsing, so getCurrentAppVer reports the
        // running version name and not the one saved last time.
        CURRENT_ENV.setEnvId(AppInfo.getVersionName());
        CloudLog.debug("\u83b7\u53d6\u4e0a\u6b21app\u9000\u51fa\u65f6\u6301\u4e45\u5316\u7684\u670d\u52a1\u7aef\u914d\u7f6e");
        // The serve config is restored before any network fetch, so getServeConfig returns the
        // last persisted value until requestServeConfig replaces it.
        setServeConfig(ServeConfig.restore(sPersist.getServeConfig()));
        CloudLog.debug("\u83b7\u53d6\u4e0a\u6b21app\u9000\u51fa\u65f6\u6301\u4e45\u5316\u7684\u670d\u52a1\u7aef\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e");
        String vTrackJson = sPersist.getVTrackConfig();
        // A new VTrackConfig is filled from the stored JSON and installed even when nothing was
        // stored, so getVTrackConfig returns a non-null object after init.
        VTrackConfig vTrackConfig = new VTrackConfig();
        vTrackConfig.fromJsonString(vTrackJson);
        setVTrackConfig(vTrackConfig);

        sHasInit = true;
        CloudLog.debug("CollectedDataPersister init success");
    }

    /**
     * Saves the session CURRENT_ENV currently holds; if there is none, insert(SessionStatus)
     * rejects the null with a warning.
     */
    public static void insertCurrentSession() {
        SessionStatus session = CURRENT_ENV.getCurrentSession();
        insert(session);
    }

    /**
     * 保存session
     * @param session SessionStatus
     */
    public static void insert(SessionStatus session) {
        if (session == null) {
            CloudLog.warn("session\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u4fdd\u5b58session");
            return;
        }
        // Calls made before init are dropped with a warning, not queued.
        if (sCollectedDataDao == null) {
            CloudLog.warn("CollectedDataPersister \u672a\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u65e0\u6cd5\u4fdd\u5b58session");
            return;
        }
        // A returned row id of -1 counts as failure and any other value as success; either way the
        // only effect here is a log line.
        long id = sCollectedDataDao.insertSession(session);
        if (id == -1) {
            CloudLog.warn("\u4fdd\u5b58" + session + "\u5931\u8d25");
        } else {
            CloudLog.debug("\u4fdd\u5b58" + session + "\u6210\u529f");
        }
    }

    /**
     * 保存登录历史
     * @param loginHistory LoginHistory
     */
    public static void insert(LoginHistory loginHistory) {
        // Unlike the session overload, a null argument or a missing store returns without logging.
        if (loginHistory == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long id = sCollectedDataDao.insertLogin(loginHistory);
        if (id == -1) {
            CloudLog.warn("\u4fdd\u5b58" + loginHistory + "\u5931\u8d25");
        } else {
            CloudLog.debug("\u4fdd\u5b58" + loginHistory + "\u6210\u529f");
        }
    }

    /**
     * 保存事件信息
     * @param eventInfo EventInfo
     */
    public static void insert(EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long id = sCollectedDataDao.insertEvent(eventInfo);
        if (id == -1) {
            CloudLog.warn("\u4fdd\u5b58" + eventInfo + "\u5931\u8d25");
        } else {
            CloudLog.debug("\u4fdd\u5b58" + eventInfo + "\u6210\u529f");
        }
    }

    /**
     * 保存错误信息
     * 
     * @param errorInfo ErrorInfo
     */
    public static void insert(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long id = sCollectedDataDao.insertError(errorInfo);
        if (id == -1) {
            CloudLog.warn("\u4fdd\u5b58" + errorInfo + "\u5931\u8d25");
        } else {
            CloudLog.debug("\u4fdd\u5b58" + errorInfo + "\u6210\u529f");
        }
    }

    /**
     * 保存设备信息
     * @param deviceInfo DeviceInfo
     */
    public static void insert(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        if (sCollectedDataDao == null) {
            return;
        }
        long id = sCollectedDataDao.insertDevice(deviceInfo);
        if (id == -1) {
            CloudLog.warn("\u4fdd\u5b58" + deviceInfo + "\u5931\u8d25");
        } else {
            CloudLog.debug("\u4fdd\u5b58" + deviceInfo + "\u6210\u529f");
        }
    }

    /**
     * 查询数据库中所有的数据条数
     * @return 数据库中所有的数据条数，未初始化时为-1
     */
    public static int queryDataCount() {
        // Returning -1 before init keeps that case apart from an empty database, which returns 0.
        if (sCollectedDataDao == null) {
            return -1;
        }
        return sCollectedDataDao.countAll();
    }

    /**
     * 查询数据
     * 
     * @return 数据库中的数据
     */
    public static CollectedData queryCollectedData() {
        // CollectedDataUploader.sendData treats this null as "nothing to upload".
        if (sCollectedDataDao == null) {
            return null;
        }
        return sCollectedDataDao.queryCollectedData();
    }

    /**
     * 删除已经发送的数据
     * 
     * @param collectData 已发送的数据
     */
    public static void deleteCollectedData(CollectedData collectData) {
        if (sCollectedDataDao == null) {
            return;
        }
        // The uploader calls this only for a page that the network repository accepted.
        sCollectedDataDao.deleteCollectedData(collectData);
    }

    /**
     * 获取当前app version
     * @return 返回当前app version
     */
    public static String getCurrentAppVer() {
        // The env id is the version name that init sets, not the persisted one.
        return CURRENT_ENV.getEnvId();
    }

    /**
     * 获取当前用户id
     * @return 返回当前用户id
     */
    public static String getCurrentUserId() {
        return CURRENT_ENV.getUserId();
    }

    /**
     * 判断session是否已过期
     * @param currentTimeMillis 当前时间，单位：ms
     * @param expireIntervalMillis session过期间隔，单位：ms
     * @return true为过期，false为未过期
     */
    public static boolean isCurrentSessionExpired(long currentTimeMillis, long expireIntervalMillis) {
        // Starts as expired, so a missing session always counts as expired.
        boolean isSessionExpired = true;
        SessionStatus currentSession = CURRENT_ENV.getCurrentSession();
        if (currentSession == null) {
            CloudLog.warn("\u8fd0\u884c\u73af\u5883\u4e2d\u7684session\u4e3a\u7a7a\uff0csession\u8fc7\u671f");
        } else {
            // The session time is the last value set by updateCurrentSession, so this is idle
            // time: with a time of 1000, a current time of 31000 and an expiry of 30000, the gap
            // of 30000 is not expired, while 31001 would be; a clock that moved backwards gives a
            // negative gap, which counts as not expired.
            long sessionInterval = currentTimeMillis - currentSession.getTime();
            CloudLog.debug("expireInterval = " + expireIntervalMillis + "ms" + ", sessionEndInterval = "
                    + sessionInterval + "ms");
            if (sessionInterval <= expireIntervalMillis) {
                isSessionExpired = false;
            }
        }
        return isSessionExpired;
    }

    /**
     * 设置用户id
     * @param userId 用户id
     */
    public static void setCurrentUserId(String userId) {
        CURRENT_ENV.setUserId(userId);
    }

    /**
     * 设置当前session
     * @param session SessionStatus
     */
    public static void setCurrentSession(SessionStatus session) {
        CURRENT_ENV.setCurrentSession(session);
    }

    /**
     * Get current session
     * @return 返回当前session
     */
    public static SessionStatus getCurrentSession() {
        return CURRENT_ENV.getCurrentSession();
    }

    /**
     * 更新session结束时间
     * @param currentTimeMillis 当前时间，单位：ms
     */
    public static void updateCurrentSession(long currentTimeMillis) {
        SessionStatus currentSession = CURRENT_ENV.getCurrentSession();
        if (currentSession == null) {
            CloudLog.error("\u8fd0\u884c\u73af\u5883\u4e2dsession\u4e3a\u7a7a\uff0c\u65e0\u6cd5\u66f4\u65b0\u7ed3\u675f\u65f6\u95f4");
        } else {
            // Moving the time forward resets the idle gap that isCurrentSessionExpired measures,
            // and the formatted copy is kept in step with it.
            currentSession.setTime(currentTimeMillis);
            currentSession.setTimeFormat(TimeFormatter.formatTime(currentTimeMillis));
        }
    }

    /**
     * 获取当前服务器IP
     * @return 返回当前服务器IP
     */
    public static String getCurrentIp() {
        // The server IP is kept in the environment's env tag, so persistCurrentEnv saves it and
        // init restores it.
        return CURRENT_ENV.getEnvTag();
    }

    /**
     * 设置当前服务器IP
     * @param hostIp 当前服务器IP
     */
    public static void setCurrentIp(String hostIp) {
        CURRENT_ENV.setEnvTag(hostIp);
    }

    /**
     * 持久化当前运行时环境
     */
    public static void persistCurrentEnv() {
        if (sPersist == null) {
            return;
        }
        // A null JSON clears the stored environment instead of saving stale data, so the next init
        // parses whatever the store returns when nothing is set.
        JSONObject envJson = CURRENT_ENV.toJson();
        if (envJson == null) {
            sPersist.clearCurrentEnv();
        } else {
            sPersist.setCurrentEnv(envJson.toString());
        }
    }

    /**
     * Get serve's config
     */
    public static ServeConfig getServeConfig() {
        return sServeConfig;
    }

    /**
     *  Set serve's config
     */
    public static void setServeConfig(ServeConfig serveConfig) {
        // Only replaces the in-memory reference; persistServeConfig must be called to keep it
        // across restarts.
        sServeConfig = serveConfig;
        CloudLog.debug("\u8bbe\u7f6e\u670d\u52a1\u5668\u914d\u7f6e:" + sServeConfig);
    }

    public static void persistServeConfig() {
        if (sPersist == null) {
            return;
        }
        // A null config clears the stored copy, so the next init restores whatever
        // ServeConfig.restore makes of that.
        if (sServeConfig != null) {
            sPersist.setServeConfig(sServeConfig.toJson().toString());
        } else {
            sPersist.clearServeConfig();
        }
    }

    public static void updatePersistSdkVersion() {
        if (sPersist == null) {
            return;
        }
        // Writes nothing before init because it needs the config store.
        PersistUtil.updateSdkVersion(sPersist);
    }

    /**
     * Get VTrack's config
     */
    public static VTrackConfig getVTrackConfig() {
        return sVTrackConfig;
    }

    /**
     *  Set VTrack's config
     */
    public static void setVTrackConfig(VTrackConfig vTrackConfig) {
        // Like setServeConfig, this does not persist; persistVTrackConfig does that.
        sVTrackConfig = vTrackConfig;
        CloudLog.debug("\u8bbe\u7f6e\u670d\u52a1\u5668\u53ef\u89c6\u5316\u57cb\u70b9\u914d\u7f6e:" + sVTrackConfig);
    }

    public static void persistVTrackConfig() {
        if (sPersist == null) {
            return;
        }
        // Both a null config and a config that serializes to null clear the stored copy rather
        // than writing an empty value.
        if (sVTrackConfig == null) {
            sPersist.clearVTrackConfig();
        } else {
            String json = sVTrackConfig.toJsonString();
            if (json == null) {
                sPersist.clearVTrackConfig();
            } else {
                sPersist.setVTrackConfig(json);
            }
        }
    }

    /**
     * Insert binding events to db
     * @param list list of bindingEvents
     */
    public static void insertBindingEvents(List<BindingEvent> list) {
        if (sVTrackDao == null) {
            return;
        }
        // Passes the list to the binding store's deleteItems and logs its returned count against
        // the list size; a null list is logged as a total of 0.
        int deleteCount = sVTrackDao.deleteItems(list);
        CloudLog.debug("\u4fdd\u5b58\u7ed1\u5b9a\u4e8b\u4ef6\u5217\u8868\u5230\u6570\u636e\u5e93,total:" + (list == null ? 0 : list.size())
                + ",success:" + deleteCount);
    }

    /**
     * Clear binding events from db
     */
    public static void clearBindingEvents() {
        if (sVTrackDao == null) {
            return;
        }
        // Calls countItems on the binding store and logs the count it returns.
        int queryCount = sVTrackDao.countItems();
        CloudLog.debug("\u6e05\u7a7a\u6570\u636e\u5e93\u4e2d\u7684\u7ed1\u5b9a\u4e8b\u4ef6\u5217\u8868,delete rows:" + queryCount);
    }

    /**
     * Query binding events from db
     * @return list of bindingEvents
     */
    public static List<BindingEvent> queryBindingEvents() {
        if (sVTrackDao == null) {
            return null;
        }
        // Returns null both before init and whenever the store returns null; the log counts a null
        // list as 0 rows.
        List<BindingEvent> list = sVTrackDao.getItems();
        CloudLog.debug("\u67e5\u8be2\u6570\u636e\u5e93\u4e2d\u7684\u7ed1\u5b9a\u4e8b\u4ef6\u5217\u8868,query rows:" + (list == null ? 0 : list.size()));
        return list;
    }
}
