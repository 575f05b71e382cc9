/*
 * Reads and writes per-user, per-day usage rows through the OrmLite DAO of BaseDataHelper. A row
 * is found by user_id plus the statistics_date string that formatStatisticsDate makes from a
 * timestamp. buildUsageRecord reads the day's row and returns it with its counters advanced,
 * without saving. addUsageRecord writes such a record back, updating the first matching row or
 * creating one.
 */
package com.jalvidor.base.common.db;

import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;
import com.jalvidor.base.common.util.UsageUploadData;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UsageStatisticsDao {
    Dao<UsageStatisticsEntity, Integer> dao;

    public UsageStatisticsDao() {
        // If getDao fails, the stack trace is printed and dao stays null.
        try {
            dao = BaseDataHelper.getInstance(BaseApplication.getInstance()).getDao(UsageStatisticsEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose user_id equals the argument, an empty list when there are none, or
     * null when the query throws.
     */
    public List<UsageStatisticsEntity> queryByUserId(String userId) {
        try {
            return dao.queryBuilder().where().eq("user_id", userId).query();
        } catch (SQLException e) {
            return null;
        }
    }

    public void deleteByUserId(String userId) {
        try {
            DeleteBuilder<UsageStatisticsEntity, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("user_id", userId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addUsageRecord(UsageUploadData uploadData) {
        // Without a sessionLength record there is nothing to store, so the call returns without
        // writing.
        if (uploadData == null || uploadData.sessionLength == null) {
            return;
        }
        // The lookup key comes from uploadData.userId and the day of timeActive, while the stored
        // values below all come from uploadData.sessionLength.
        String dateStr = formatStatisticsDate(uploadData.timeActive);
        FLog.d("SessionLength", "addUsageRecord() " + uploadData.toString());
        Map<String, Object> queryData = new HashMap<>();
        queryData.put("user_id", uploadData.userId);
        queryData.put("statistics_date", dateStr);
        try {
            List<UsageStatisticsEntity> list = dao.queryForFieldValues(queryData);
            if (list != null && list.size() > 0) {
                // Only the first match is updated; copying the values onto the found row keeps its
                // database id, so update targets that existing row.
                UsageStatisticsEntity findEntity = list.get(0);
                findEntity.statistics_date = uploadData.sessionLength.statistics_date;
                findEntity.statistics_date_long = uploadData.sessionLength.statistics_date_long;
                findEntity.user_id = uploadData.sessionLength.user_id;
                findEntity.active_count = uploadData.sessionLength.active_count;
                findEntity.last_active_time = uploadData.sessionLength.last_active_time;
                findEntity.online_time = uploadData.sessionLength.online_time;
                int r = dao.update(findEntity);
                FLog.d("SessionLength", "addUsageRecord() update en:" + dateStr + " active="
                        + findEntity.active_count + " online=" + findEntity.online_time + " return=" + r);
            } else {
                // No row exists yet for that user and day, so the sessionLength object itself is
                // inserted.
                int r = dao.create(uploadData.sessionLength);
                FLog.d("SessionLength", "addUsageRecord() create en:" + dateStr + " active="
                        + uploadData.sessionLength.active_count + " online=" + uploadData.sessionLength.online_time
                        + " return=" + r);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the running usage record for the day of timeActive without saving it; the result is
     * meant for addUsageRecord.
     */
    public UsageStatisticsEntity buildUsageRecord(UsageUploadData usageData) {
        // usageData must be non-null; it is dereferenced here without a check.
        String dateStr = formatStatisticsDate(usageData.timeActive);
        Map<String, Object> queryData = new HashMap<>();
        queryData.put("user_id", usageData.userId);
        queryData.put("statistics_date", dateStr);
        List<UsageStatisticsEntity> usageStatisticsEntities = null;
        // A failed query leaves the list null, which is handled like finding no row and yields a
        // fresh record.
        try {
            usageStatisticsEntities = dao.queryForFieldValues(queryData);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        UsageStatisticsEntity newUsage;
        // First record of the day: active_count is 1 for a new usage, otherwise 0, and online_time
        // is at least 1, so stayTime 0 gives 1 and stayTime 45 gives 45.
        if (usageStatisticsEntities == null || usageStatisticsEntities.size() <= 0) {
            newUsage = new UsageStatisticsEntity();
            newUsage.statistics_date = dateStr;
            newUsage.statistics_date_long = usageData.timeActive;
            if (usageData.isNewUsage) {
                newUsage.active_count = 1;
            } else {
                newUsage.active_count = 0;
            }
            newUsage.online_time = usageData.stayTime > 1 ? usageData.stayTime : 1;
            newUsage.user_id = usageData.userId;
        } else {
            // Existing row: a new usage raises active_count and moves statistics_date_long to
            // timeActive, and stayTime always adds to online_time. For example, active 3, online
            // 120, stayTime 30 and isNewUsage become active 4, online 150.
            newUsage = usageStatisticsEntities.get(0);
            if (usageData.isNewUsage) {
                newUsage.active_count++;
                newUsage.statistics_date_long = usageData.timeActive;
            }
            newUsage.online_time += usageData.stayTime;
        }
        return newUsage;
    }

    /**
     * Makes the day key with pattern yyyy-MM-dd in the default locale and time zone, so any two
     * timestamps on the same local calendar day give the same string and share one row; a new
     * formatter is made on each call.
     */
    public static String formatStatisticsDate(long timeActive) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date(timeActive));
    }
}
