/*
 * Stores collected analytics records in SQLite tables and reads them back as one batch. Each
 * insert method turns one model object into ContentValues and writes a row to its own table.
 * queryCollectedData reads every row of the session, event, error and device tables into one
 * CollectedData. deleteCollectedData then removes those rows using the _id values that the query
 * copied onto each object. Every table access opens the writable database through the shared
 * SqliteHelper and holds that table's own lock, and the public methods log any exception and
 * return -1 or 0 instead of throwing it.
 */
package com.nd.cloudatlas.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.model.CollectedData;
import com.nd.cloudatlas.model.DeviceInfo;
import com.nd.cloudatlas.model.ErrorInfo;
import com.nd.cloudatlas.model.EventInfo;
import com.nd.cloudatlas.model.LoginHistory;
import com.nd.cloudatlas.model.SessionStatus;

import java.util.LinkedList;
import java.util.List;

/**
 * 基于 SQLite 的数据存储，每张表各用一把锁
 */
public class SqliteDataStore implements DataStore {

    /**
     * Every method calls getWritableDatabase on this helper for each operation; no database handle
     * is kept in a field.
     */
    private final SqliteHelper dbHelper;
    /**
     * There is one monitor per table, so inserts, deletes, queries and counts on the same table
     * are serialized while calls on different tables may run at the same time. loginLock guards
     * only insertLogin, because no other method here touches login_his.
     */
    private final Object sessionLock = new Object();
    private final Object loginLock = new Object();
    private final Object eventLock = new Object();
    private final Object errorLock = new Object();
    private final Object deviceLock = new Object();

    public SqliteDataStore(SqliteHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. It returns -1 when the argument is null,
     * when insert reports a failure, or when any exception is thrown, such as one from opening the
     * database.
     */
    @Override
    public long insertSession(SessionStatus sessionStatus) {
        if (sessionStatus == null) {
            return -1;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = sessionToValues(sessionStatus);
            // The database is opened and the values are built before the lock is taken; only the
            // insert itself is serialized with other session_status operations.
            synchronized (sessionLock) {
                return sqLiteDatabase.insert("session_status", null, contentValues);
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Maps each SessionStatus getter to its session_status column. The keys must match the column
     * names created in SqliteHelper, or the insert fails and returns -1. The extra and state
     * columns are not set, so they stay NULL, and _id comes from autoincrement.
     */
    private ContentValues sessionToValues(SessionStatus sessionStatus) {
        ContentValues values = new ContentValues();

        values.put("session_id", sessionStatus.getSessionId());
        values.put("session_status", sessionStatus.getSessionStatus());
        values.put("user_id", sessionStatus.getUserId());
        values.put("app_ver", sessionStatus.getAppVer());
        values.put("is_register", sessionStatus.getIsRegister());
        values.put("time", sessionStatus.getTime());
        values.put("time_format", sessionStatus.getTimeFormat());
        values.put("ip", sessionStatus.getIp());
        values.put("gps", sessionStatus.getGps());
        values.put("network_type", sessionStatus.getNetworkType());
        values.put("battery", sessionStatus.getBattery());
        values.put("remain_ram", sessionStatus.getRemainRam());

        return values;
    }

    /**
     * Follows the same pattern as insertSession for the login_his table: -1 for null input, a
     * failed insert or an exception, and the new row id otherwise.
     */
    @Override
    public long insertLogin(LoginHistory loginHistory) {
        if (loginHistory == null) {
            return -1;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            // This table uses camelCase column names (userId, timeFormat), unlike session_status.
            // The login timestamp is written to the time column.
            values.put("userId", loginHistory.getUserId());
            values.put("provider", loginHistory.getProvider());
            values.put("session_id", loginHistory.getSessionId());
            values.put("time", loginHistory.getTimestamp());
            values.put("timeFormat", loginHistory.getTimeFormat());
            values.put("type", loginHistory.getType());

            synchronized (loginLock) {
                return sqLiteDatabase.insert("login_his", null, values);
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Writes one row to the event table and returns its row id, or -1 on null input or failure.
     */
    @Override
    public long insertEvent(EventInfo eventInfo) {
        if (eventInfo == null) {
            return -1;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("userId", eventInfo.getUserId());
            values.put("app_ver", eventInfo.getAppVer());
            // "id" is the event's own identifier column. It is separate from the autoincrement
            // _id, which queryEvents later stores in uploadTime.
            values.put("id", eventInfo.getId());
            values.put("time", eventInfo.getTimestamp());
            values.put("timeFormat", eventInfo.getTimeFormat());
            // The value column receives the value map already turned into a string by
            // getValueMapStr; queryEvents hands the same string back through setValueMapStr.
            values.put("value", eventInfo.getValueMapStr());

            synchronized (eventLock) {
                return sqLiteDatabase.insert("event", null, values);
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Writes one row to the error table and returns its row id, or -1 on null input or failure.
     * getErrorType fills the integer type column.
     */
    @Override
    public long insertError(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return -1;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("app_ver", errorInfo.getAppVer());
            values.put("type", errorInfo.getErrorType());
            values.put("time", errorInfo.getTimestamp());
            values.put("timeFormat", errorInfo.getTimeFormat());
            values.put("msg", errorInfo.getMsg());
            values.put("value", errorInfo.getValueMapStr());

            synchronized (errorLock) {
                return sqLiteDatabase.insert("error", null, values);
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Writes one row to the device table, mapping nineteen DeviceInfo fields one to one onto
     * columns. Returns the row id, or -1 on null input or failure.
     */
    @Override
    public long insertDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return -1;
        }

        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("brand", deviceInfo.getBrand());
            values.put("capacity", deviceInfo.getCapacity());
            values.put("carrier", deviceInfo.getCarrier());
            values.put("channelId", deviceInfo.getChannelId());
            values.put("cpu", deviceInfo.getCpu());
            values.put("cpuCoreNumber", deviceInfo.getCpuCoreNumber());
            values.put("cpuFrequency", deviceInfo.getCpuFrequency());
            values.put("curBattery", deviceInfo.getCurBattery());
            values.put("lang", deviceInfo.getLang());
            values.put("manufacturer", deviceInfo.getManufacturer());
            values.put("model", deviceInfo.getModel());
            values.put("network", deviceInfo.getNetwork());
            values.put("ram", deviceInfo.getRam());
            values.put("remainRam", deviceInfo.getRemainRam());
            values.put("screenHeight", deviceInfo.getScreenHeight());
            values.put("screenWidth", deviceInfo.getScreenWidth());
            values.put("systemVersion", deviceInfo.getSystemVersion());
            values.put("validSince", deviceInfo.getValidSince());
            values.put("validSinceFormat", deviceInfo.getValidSinceFormat());

            synchronized (deviceLock) {
                return sqLiteDatabase.insert("device", null, values);
            }
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return -1;
        }
    }

    /**
     * Deletes the rows described by a CollectedData, one delete per object, keyed by the _id that
     * the query methods stored on it, and returns the total rows removed. Example: 2 sessions, 3
     * events, 0 errors and 1 device give totalSize 6; if one of the event rows no longer exists,
     * its delete returns 0 and the method returns 5. No login_his rows are deleted here.
     */
    @Override
    public int deleteCollectedData(CollectedData collectedData) {
        // A null argument is logged as a warning and counts as zero deleted rows.
        if (collectedData == null) {
            CloudLog.warn("delete failed for collectedData is null");
            return 0;
        }

        try {
            List<SessionStatus> sessionList = collectedData.getSessionList();
            List<EventInfo> eventList = collectedData.getEventList();
            List<ErrorInfo> errorList = collectedData.getErrorList();
            List<DeviceInfo> deviceList = collectedData.getDeviceList();

            // If any of the four lists is null, size() throws here, before any delete runs. The
            // catch below then returns 0.
            int sessionSize = sessionList.size();
            int eventSize = eventList.size();
            int errorSize = errorList.size();
            int deviceSize = deviceList.size();
            int totalSize = sessionSize + eventSize + errorSize + deviceSize;

            CloudLog.debug(SqliteDataStore.class.getSimpleName() + " delete start, " +
                    "totalSize=" + totalSize + ", " +
                    "sessionSize=" + sessionSize + ", " +
                    "eventSize=" + eventSize + ", " +
                    "errorSize=" + errorSize + ", " +
                    "deviceSize=" + deviceSize);

            // Tables are handled in the order session, event, error, device, and each delete takes
            // effect on its own, with no enclosing transaction. If a later step throws, rows
            // already removed stay removed, and the catch returns 0 instead of the partial count.
            int deleteSessionRows = deleteSessions(sessionList);
            int deleteEventRows = deleteEvents(eventList);
            int deleteErrorRows = deleteErrors(errorList);
            int deleteDeviceRows = deleteDevices(deviceList);

            int deleteRows = deleteSessionRows + deleteEventRows + deleteErrorRows + deleteDeviceRows;
            CloudLog.debug(SqliteDataStore.class.getSimpleName() + " delete end, " +
                    "totalRows=" + deleteRows + ", " +
                    "sessionRows=" + deleteSessionRows + ", " +
                    "eventRows=" + deleteEventRows + ", " +
                    "errorRows=" + deleteErrorRows + ", " +
                    "deviceRows=" + deleteDeviceRows);

            return deleteRows;
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Runs one delete on session_status under sessionLock and returns the affected row count
     * reported by SQLiteDatabase.delete.
     */
    private int deleteSessionRows(String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (sessionLock) {
            return sqLiteDatabase.delete("session_status", selection, selectionArgs);
        }
    }

    /**
     * A null entry in the list is skipped and counts as 0. recordId holds the _id that
     * querySessions read from column 0, and it is passed as a bind argument, so "_id = ?" matches
     * at most one row.
     */
    private int deleteSession(SessionStatus sessionStatus) {
        if (sessionStatus == null) {
            return 0;
        }
        return deleteSessionRows("_id = ? ", new String[]{String.valueOf(sessionStatus.getRecordId())});
    }

    /**
     * Adds up the per-object delete counts. An empty list returns 0 without touching the database.
     */
    private int deleteSessions(List<SessionStatus> sessionList) {
        int deleteRows = 0;
        for (SessionStatus sessionStatus : sessionList) {
            deleteRows += deleteSession(sessionStatus);
        }
        return deleteRows;
    }

    /**
     * Event-table counterpart of deleteSessionRows; it holds eventLock for the delete.
     */
    private int deleteEventRows(String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (eventLock) {
            return sqLiteDatabase.delete("event", selection, selectionArgs);
        }
    }

    private int deleteEvent(EventInfo eventInfo) {
        if (eventInfo == null) {
            return 0;
        }
        // uploadTime is the row key because queryEvents stores each event's _id in it. For the key
        // to match a row, the EventInfo has to carry the value set by queryEvents.
        return deleteEventRows("_id = ? ", new String[]{String.valueOf(eventInfo.getUploadTime())});
    }

    /**
     * Adds up the event deletes; nulls in the list count as 0.
     */
    private int deleteEvents(List<EventInfo> eventList) {
        int deleteRows = 0;
        for (EventInfo eventInfo : eventList) {
            deleteRows += deleteEvent(eventInfo);
        }
        return deleteRows;
    }

    /**
     * Error-table counterpart of deleteSessionRows; it holds errorLock for the delete.
     */
    private int deleteErrorRows(String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (errorLock) {
            return sqLiteDatabase.delete("error", selection, selectionArgs);
        }
    }

    private int deleteError(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return 0;
        }
        // As with events, queryErrors stores each row's _id in uploadTime, which is the key used
        // here.
        return deleteErrorRows("_id = ? ", new String[]{String.valueOf(errorInfo.getUploadTime())});
    }

    private int deleteErrors(List<ErrorInfo> errorList) {
        int deleteRows = 0;
        for (ErrorInfo errorInfo : errorList) {
            deleteRows += deleteError(errorInfo);
        }
        return deleteRows;
    }

    /**
     * Device-table counterpart of deleteSessionRows; it holds deviceLock for the delete.
     */
    private int deleteDeviceRows(String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        synchronized (deviceLock) {
            return sqLiteDatabase.delete("device", selection, selectionArgs);
        }
    }

    private int deleteDevice(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 0;
        }
        // The device row key is read from recordedAt, which queryDevices sets from the _id column.
        return deleteDeviceRows("_id = ? ", new String[]{String.valueOf(deviceInfo.getRecordedAt())});
    }

    private int deleteDevices(List<DeviceInfo> deviceList) {
        int deleteRows = 0;
        for (DeviceInfo deviceInfo : deviceList) {
            deleteRows += deleteDevice(deviceInfo);
        }
        return deleteRows;
    }

    /**
     * Reads every row of the four tables into a new CollectedData and never returns null. The
     * lists are appended only after all four queries have succeeded. If any query throws, the
     * returned object holds only what its constructor put there and none of the rows read so far.
     */
    @Override
    public CollectedData queryCollectedData() {
        CollectedData collectedData = new CollectedData();

        try {
            CloudLog.debug(SqliteDataStore.class.getSimpleName() + " query start");

            // Each query takes its own table lock in turn, with no transaction around all four. A
            // row inserted between these calls shows up only if its table has not been read yet.
            List<SessionStatus> sessionList = querySessions();
            List<EventInfo> eventList = queryEvents();
            List<ErrorInfo> errorList = queryErrors();
            List<DeviceInfo> deviceList = queryDevices();

            int sessionSize = sessionList.size();
            int eventSize = eventList.size();
            int errorSize = errorList.size();
            int deviceSize = deviceList.size();
            int totalSize = sessionSize + eventSize + errorSize + deviceSize;
            CloudLog.debug(SqliteDataStore.class.getSimpleName() + " query end, " +
                    "totalRows=" + totalSize + ", " +
                    "sessionRows=" + sessionSize + ", " +
                    "eventRows=" + eventSize + ", " +
                    "errorRows=" + errorSize + ", " +
                    "deviceRows=" + deviceSize);

            // These addAll calls append to the lists exposed by CollectedData's getters, so they
            // depend on those getters returning non-null lists.
            collectedData.getSessionList().addAll(sessionList);
            collectedData.getEventList().addAll(eventList);
            collectedData.getErrorList().addAll(errorList);
            collectedData.getDeviceList().addAll(deviceList);
            return collectedData;
        } catch (Exception e) {
            // The exception is logged and the CollectedData is returned as it stands; after a
            // failed query the lists are not filled.
            CloudLog.error(e.getMessage(), e);
            return collectedData;
        }
    }

    /**
     * Reads all session_status rows into SessionStatus objects. The lock covers only the query
     * call; the rows are then read from the cursor after the lock has been released.
     */
    private List<SessionStatus> querySessions() {
        List<SessionStatus> sessionList = new LinkedList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (sessionLock) {
            // Null columns select every column in table order, which places _id at index 0 as
            // SqliteHelper declares it.
            cursor = sqLiteDatabase.query("session_status", null, null, null, null, null, null);
        }
        try {
            // A null cursor or an empty table skips the loop and leaves the list empty.
            // moveToFirst has to come before the do-while so the first row is read before
            // moveToNext advances.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SessionStatus session = new SessionStatus();
                    // 第 0 列为自增主键 _id
                    session.setRecordId(cursor.getLong(0));
                    session.setSessionId(cursor.getString(cursor.getColumnIndex
                            ("session_id")));
                    session.setSessionStatus(cursor.getInt(cursor.getColumnIndex
                            ("session_status")));
                    session.setUserId(cursor.getString(cursor.getColumnIndex
                            ("user_id")));
                    session.setAppVer(cursor.getString(cursor.getColumnIndex
                            ("app_ver")));
                    session.setIsRegister(cursor.getInt(cursor.getColumnIndex
                            ("is_register")));
                    session.setTime(cursor.getLong(cursor.getColumnIndex
                            ("time")));
                    session.setTimeFormat(cursor.getString(cursor.getColumnIndex
                            ("time_format")));
                    session.setIp(cursor.getString(cursor.getColumnIndex
                            ("ip")));
                    session.setGps(cursor.getString(cursor.getColumnIndex
                            ("gps")));
                    session.setNetworkType(cursor.getString(cursor.getColumnIndex
                            ("network_type")));
                    session.setBattery(cursor.getInt(cursor.getColumnIndex
                            ("battery")));
                    session.setRemainRam(cursor.getString(cursor.getColumnIndex
                            ("remain_ram")));

                    sessionList.add(session);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if a getter throws; that exception then propagates to
            // queryCollectedData, which logs it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessionList;
    }

    /**
     * Reads all event rows. Each EventInfo's uploadTime is set to the row's _id so that
     * deleteEvent can find the row again.
     */
    private List<EventInfo> queryEvents() {
        List<EventInfo> eventList = new LinkedList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (eventLock) {
            cursor = sqLiteDatabase.query("event", null, null, null, null, null, null);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    EventInfo event = new EventInfo();
                    // Column 0 is the autoincrement _id, as in the session table.
                    event.setUploadTime(cursor.getLong(0));
                    event.setId(cursor.getString(cursor.getColumnIndex
                            ("id")));
                    event.setAppVer(cursor.getString(cursor.getColumnIndex
                            ("app_ver")));
                    event.setUserId(cursor.getString(cursor.getColumnIndex
                            ("userId")));
                    event.setTimestamp(cursor.getLong(cursor.getColumnIndex
                            ("time")));
                    event.setTimeFormat(cursor.getString(cursor.getColumnIndex
                            ("timeFormat")));
                    event.setValueMapStr(cursor.getString(cursor.getColumnIndex
                            ("value")));

                    eventList.add(event);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * Reads all error rows, storing each _id in uploadTime for deleteError. msg and value are text
     * columns and come back as strings.
     */
    private List<ErrorInfo> queryErrors() {
        List<ErrorInfo> errorList = new LinkedList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (errorLock) {
            cursor = sqLiteDatabase.query("error", null, null, null, null, null, null);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ErrorInfo error = new ErrorInfo();
                    // Column 0 is _id, which later serves as the delete key.
                    error.setUploadTime(cursor.getLong(0));
                    error.setAppVer(cursor.getString(cursor.getColumnIndex
                            ("app_ver")));
                    error.setErrorType(cursor.getInt(cursor.getColumnIndex
                            ("type")));
                    error.setTimestamp(cursor.getLong(cursor.getColumnIndex
                            ("time")));
                    error.setTimeFormat(cursor.getString(cursor.getColumnIndex
                            ("timeFormat")));
                    error.setMsg(cursor.getString(cursor.getColumnIndex
                            ("msg")));
                    error.setValueMapStr(cursor.getString(cursor.getColumnIndex
                            ("value")));

                    errorList.add(error);

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return errorList;
    }

    /**
     * Reads all device rows, storing each _id in recordedAt for deleteDevice and restoring every
     * column that insertDevice writes.
     */
    private List<DeviceInfo> queryDevices() {
        List<DeviceInfo> deviceList = new LinkedList<>();
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (deviceLock) {
            cursor = sqLiteDatabase.query("device", null, null, null, null, null, null);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DeviceInfo device = new DeviceInfo();
                    // recordedAt receives the _id from column 0, not a time value read from the
                    // table.
                    device.setRecordedAt(cursor.getLong(0));
                    device.setBrand(cursor.getString(cursor.getColumnIndex
                            ("brand")));
                    device.setCapacity(cursor.getString(cursor.getColumnIndex
                            ("capacity")));
                    device.setCarrier(cursor.getString(cursor.getColumnIndex
                            ("carrier")));
                    device.setChannelId(cursor.getString(cursor.getColumnIndex
                            ("channelId")));
                    device.setCpu(cursor.getString(cursor.getColumnIndex
                            ("cpu")));
                    device.setCpuCoreNumber(cursor.getInt(cursor.getColumnIndex
                            ("cpuCoreNumber")));
                    device.setCpuFrequency(cursor.getInt(cursor.getColumnIndex
                            ("cpuFrequency")));
                    device.setCurBattery(cursor.getInt(cursor.getColumnIndex
                            ("curBattery")));
                    device.setLang(cursor.getString(cursor.getColumnIndex
                            ("lang")));
                    device.setManufacturer(cursor.getString(cursor.getColumnIndex
                            ("manufacturer")));
                    device.setModel(cursor.getString(cursor.getColumnIndex
                            ("model")));
                    device.setNetwork(cursor.getString(cursor.getColumnIndex
                            ("network")));
                    device.setRam(cursor.getString(cursor.getColumnIndex
                            ("ram")));
                    device.setRemainRam(cursor.getString(cursor.getColumnIndex
                            ("remainRam")));
                    device.setScreenHeight(cursor.getInt(cursor.getColumnIndex
                            ("screenHeight")));
                    device.setScreenWidth(cursor.getInt(cursor.getColumnIndex
                            ("screenWidth")));
                    device.setSystemVersion(cursor.getString(cursor.getColumnIndex
                            ("systemVersion")));
                    device.setValidSince(cursor.getLong(cursor.getColumnIndex
                            ("validSince")));
                    device.setValidSinceFormat(cursor.getString(cursor.getColumnIndex
                            ("validSinceFormat")));

                    deviceList.add(device);

                } while (cursor.moveToNext());
                // The cursor is closed here after the last row and closed again in finally. The
                // finally close also covers the empty-table and exception paths.
                cursor.close();

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceList;
    }

    /**
     * Returns the sum of the row counts in session_status, event, error and device; login_his is
     * not counted. Example: 4 sessions, 10 events, 1 error and 1 device give 16. Any exception is
     * logged and 0 is returned, even if some tables were already counted.
     */
    @Override
    public int countAll() {
        try {
            int sessionCount = countSessions();
            int eventCount = countEvents();
            int errorCount = countErrors();
            int deviceCount = countDevices();
            int totalDataCount = sessionCount + eventCount + errorCount + deviceCount;

            CloudLog.debug("totalDataCount=" + totalDataCount + ", " +
                    "sessionCount=" + sessionCount + ", " +
                    "eventCount=" + eventCount + ", " +
                    "errorCount=" + errorCount + ", " +
                    "deviceCount=" + deviceCount);

            return totalDataCount;
        } catch (Exception e) {
            CloudLog.error(e.getMessage(), e);
        }
        return 0;
    }


    /**
     * Runs select count(*) under sessionLock. The single result row holds the count in column 0,
     * and 0 is returned if the cursor is null or has no row.
     */
    private int countSessions() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (sessionLock) {
            cursor = sqLiteDatabase.rawQuery(" select count(*) from session_status", null);
        }
        int count = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same count query for the event table, under eventLock.
     */
    private int countEvents() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (eventLock) {
            cursor = sqLiteDatabase.rawQuery(" select count(*) from event", null);
        }
        int count = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same count query for the error table, under errorLock.
     */
    private int countErrors() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (errorLock) {
            cursor = sqLiteDatabase.rawQuery(" select count(*) from error", null);
        }
        int count = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same count query for the device table, under deviceLock.
     */
    private int countDevices() {
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        synchronized (deviceLock) {
            cursor = sqLiteDatabase.rawQuery(" select count(*) from device", null);
        }
        int count = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
