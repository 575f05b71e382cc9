/*
 * Wraps four ORMLite DAOs taken from DownloadDatabaseHelper: course download rows,
 * OfflineCourseClass records, offline chapter outlines and per-node BreakRecord rows. Rows are
 * addressed by course, plan, solution and user, usually together with a version. Most save methods
 * delete the matching rows first and then write, so each such tuple holds a single row. The
 * "older" deletes remove rows whose version is below the given one, so callers can keep only the
 * latest version after an upgrade. Errors are printed and swallowed: lookups return null, zero or
 * "", and failed writes leave the tables as they were.
 */
package com.jalvidor.base.service.download;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.service.download.entity.BreakRecord;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.service.download.entity.OfflineCourseChapter;
import com.jalvidor.base.service.download.entity.OfflineCourseClass;
import com.jalvidor.lib.util.ToastUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库操作类
 */
public class DownloadDao
{
    /**
     * Course download rows; the controller builds its task list from these.
     */
    private Dao<CourseDownloadInfo, Long> courseInfoDao;

    /**
     * OfflineCourseClass rows, addressed like course rows including version.
     */
    private Dao<OfflineCourseClass, Long> recordDao;

    /**
     * OfflineCourseChapter rows that hold the outline JSON for each course version.
     */
    private Dao<OfflineCourseChapter, Long> offlineDao;

    /**
     * BreakRecord rows per node, whose columns mix course_id, plan_id and node_id with solutionId,
     * userId and version.
     */
    private Dao<BreakRecord, Long> nodeDao;

    private DownloadDatabaseHelper dbHelper;

    /**
     * Static, so the methods that lock on it are serialised across every DownloadDao instance, not
     * just one.
     */
    private static final Object lock = new Object();

    /**
     * If creating any DAO fails, only an error toast is shown; the constructor itself does not
     * throw.
     */
    public DownloadDao(Context context)
    {
        dbHelper = new DownloadDatabaseHelper(context);
        boolean flag = initDao();
        if (!flag)
        {
            ToastUtil.showToast(ElnApplication.getInstance(), context.getString(R.string.download_error));
        }
    }

    /**
     * 初始化各个表的Dao
     * 
     * @return 失败时返回false
     */
    private boolean initDao()
    {
        // Assignment stops at the first SQLException, so the DAOs after the failing one stay
        // unassigned.
        boolean flag = true;
        try
        {
            courseInfoDao = dbHelper.getTaskDao();
            recordDao = dbHelper.getInfoDao();
            offlineDao = dbHelper.getSegmentDao();
            nodeDao = dbHelper.getRecordDao();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 根据UserId查找此用户所有的下载信息
     * 
     * @param userID
     * @return
     */
    public List<CourseDownloadInfo> listByUserId(String userID)
    {
        // Returns every row for the user whatever its state, or null on failure, which
        // loadUserTasks turns into an empty list.
        synchronized (lock)
        {
            List<CourseDownloadInfo> record = null;
            try
            {
                record = courseInfoDao.queryBuilder().where().eq("userId", userID).query();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            return record;
        }
    }

    /**
     * 保存课程下载记录信息
     * 
     * @param info
     */
    public void saveCourseInfo(CourseDownloadInfo info)
    {
        // The delete ignores version, so saving version 3 removes any version 2 row for the same
        // course, user, plan and solution, leaving one row per tuple.
        try
        {
            // 删除所有planid、solutionId、courseId和userId相关的纪录
            DeleteBuilder<CourseDownloadInfo, Long> deleteBuilder = courseInfoDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", info.courseId).and()
                    .eq("userId", info.userId).and().eq("planId", info.planId)
                    .and().eq("solutionId", info.solutionId);
            deleteBuilder.delete();
            // 创建新的
            courseInfoDao.create(info);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes only downloaded and downloadState to the row matching all five key columns, version
     * included; if no row matches, nothing changes. With updateTime the time column becomes the
     * current epoch milliseconds, which the controller's newest-first sort uses once tasks are
     * reloaded.
     */
    public void updateCourseInfo(CourseDownloadInfo info, boolean updateTime)
    {
        synchronized (lock)
        {
            try
            {
                UpdateBuilder<CourseDownloadInfo, Long> updateBuilder = courseInfoDao.updateBuilder();
                updateBuilder.where().eq("courseId", info.courseId).and()
                        .eq("planId", info.planId).and().eq("userId", info.userId)
                        .and().eq("version", info.version).and()
                        .eq("solutionId", info.solutionId);
                updateBuilder.updateColumnValue("downloaded", info.downloaded);
                updateBuilder.updateColumnValue("downloadState", info.downloadState);
                if (updateTime)
                {
                    updateBuilder.updateColumnValue("time", new Date().getTime()); // 更新插入时间
                }
                updateBuilder.update();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取指定plan,solution,courseId,user下载完成的任务
     * 
     * @param planId
     * @param solutionId
     * @param courseId
     * @param userId
     * @return
     */
    public CourseDownloadInfo findFinishedInfo(String planId, String solutionId, String courseId, String userId)
    {
        // Returns the first FINISHED row for the tuple, whatever its version, or null when there
        // is none or the query fails. The Where is built before the lock is taken but runs inside
        // it.
        Where<CourseDownloadInfo, Long> where = courseInfoDao.queryBuilder().where();
        synchronized (lock)
        {
            CourseDownloadInfo info;
            try
            {
                info = where.eq("courseId", courseId).and()
                        .eq("planId", planId).and().eq("solutionId", solutionId)
                        .and().eq("downloadState", (DownloadState.FINISHED)).and()
                        .eq("userId", userId).queryForFirst();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return null;
            }
            return info;
        }

    }

    /**
     * Counts rows for course, user and version across all plans and solutions. The version is
     * bound as a string, the single result row's first column is parsed, and the count stays 0 if
     * the query fails.
     */
    public int countByVersion(String courseId, String userId, int version)
    {
        int count = 0;
        GenericRawResults<String[]> rawResults;
        try
        {
            rawResults =
                    courseInfoDao.queryRaw("select count(*) from course_download_info where courseId=? and userId=? and version=?", courseId,
                            userId, String.valueOf(version));
            if (rawResults != null)
            {
                for (String[] result : rawResults)
                {
                    count = Integer.parseInt(result[0]);
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same as countByVersion but only FINISHED rows. The enum's name is spliced into the SQL,
     * giving downloadState='FINISHED'.
     */
    public int countFinished(String courseId, String userId, int version)
    {
        int count = 0;
        String sql =
                "select count(*) from course_download_info where " + "downloadState='" + DownloadState.FINISHED
                        + "'and courseId=? and userId=? and version=?";
        GenericRawResults<String[]> rawResults;
        try
        {
            rawResults = courseInfoDao.queryRaw(sql, courseId, userId, String.valueOf(version));
            if (rawResults != null)
            {
                for (String[] result : rawResults)
                {
                    count = Integer.parseInt(result[0]);
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same shape for STARTED rows; SQLite accepts == as a synonym for =.
     */
    public int countStarted(String courseId, String userId, int version)
    {
        int count = 0;
        String sql =
                "select count(*) from course_download_info where " + "downloadState=='" + DownloadState.STARTED
                        + "'and courseId=? and userId=? and version=?";
        GenericRawResults<String[]> rawResults;
        try
        {
            rawResults = courseInfoDao.queryRaw(sql, courseId, userId, String.valueOf(version));
            if (rawResults != null)
            {
                for (String[] result : rawResults)
                {
                    count = Integer.parseInt(result[0]);
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Removes only the course row whose version equals the task's.
     */
    public void deleteByVersion(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<CourseDownloadInfo, Long> deleteBuilder = courseInfoDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", task.courseId).and()
                    .eq("planId", task.planId).and().eq("userId", task.userId)
                    .and().eq("version", task.version).and()
                    .eq("solutionId", task.solutionId);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * lt keeps the given version and anything newer: for version 3, rows with versions 1 and 2 are
     * deleted and 3 stays.
     */
    public void deleteOlderVersions(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<CourseDownloadInfo, Long> deleteBuilder = courseInfoDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", task.courseId).and()
                    .eq("planId", task.planId).and().eq("userId", task.userId)
                    .and().eq("solutionId", task.solutionId).and()
                    .lt("version", task.version);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same older-version rule applied to the OfflineCourseClass table, keyed from a course
     * download row.
     */
    public void deleteOlderRecords(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<OfflineCourseClass, Long> deleteBuilder = recordDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", task.courseId).and()
                    .eq("planId", task.planId).and().eq("userId", task.userId)
                    .and().eq("solutionId", task.solutionId).and()
                    .lt("version", task.version);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the OfflineCourseClass row for exactly this version.
     */
    public void deleteRecord(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<OfflineCourseClass, Long> deleteBuilder = recordDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", task.courseId).and()
                    .eq("planId", task.planId).and().eq("userId", task.userId)
                    .and().eq("solutionId", task.solutionId).and()
                    .eq("version", task.version);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 保存离线课程数据
     * 
     * @param record
     */
    public void saveOfflineInfo(OfflineCourseChapter record)
    {
        // The delete and the write run under the lock, so two saves for the same version cannot
        // interleave their delete and insert steps. Any exception, not just SQLException, is
        // swallowed.
        synchronized (lock)
        {
            try
            {
                DeleteBuilder<OfflineCourseChapter, Long> deleteBuilder = offlineDao.deleteBuilder();
                deleteBuilder.where().eq("courseId", record.getCourseId()).and()
                        .eq("planId", record.planId).and()
                        .eq("userId", record.userId).and()
                        .eq("solutionId", record.solutionId).and()
                        .eq("version", record.version);
                // 删除所有planId courseId和userId相同的纪录
                deleteBuilder.delete();
                offlineDao.createOrUpdate(record);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the outline for exactly this version, under the same lock as saves.
     */
    public void deleteOfflineInfo(CourseDownloadInfo task)
    {
        synchronized (lock)
        {
            try
            {
                DeleteBuilder<OfflineCourseChapter, Long> deleteBuilder = offlineDao.deleteBuilder();
                deleteBuilder.where().eq("courseId", task.courseId).and()
                        .eq("planId", task.planId).and().eq("userId", task.userId)
                        .and().eq("solutionId", task.solutionId).and()
                        .eq("version", task.version);
                deleteBuilder.delete();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes outlines with a version below the given one, keeping the current and newer outlines.
     */
    public void deleteOlderOfflineInfo(CourseDownloadInfo record)
    {
        synchronized (lock)
        {
            try
            {
                DeleteBuilder<OfflineCourseChapter, Long> deleteBuilder = offlineDao.deleteBuilder();
                deleteBuilder.where().eq("courseId", record.courseId).and()
                        .eq("planId", record.planId).and()
                        .eq("userId", record.userId).and()
                        .eq("solutionId", record.solutionId).and()
                        .lt("version", record.version);
                deleteBuilder.delete();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据下载记录获取离线课程数据
     * 
     * @param record
     * @return
     */
    public String getOfflineJson(CourseDownloadInfo record)
    {
        // Starts as "" and stays that way when no outline matches or the query fails.
        String offlineJson = "";
        try
        {
            QueryBuilder<OfflineCourseChapter, Long> queryBuilder = offlineDao.queryBuilder();
            queryBuilder.where().eq("courseId", record.courseId).and()
                    .eq("planId", record.planId).and()
                    .eq("userId", record.userId).and()
                    .eq("solutionId", record.solutionId).and()
                    .eq("version", record.version);
            OfflineCourseChapter offline = queryBuilder.queryForFirst();
            if (offline != null)
            {
                offlineJson = offline.getOfflineJson();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return offlineJson;
    }

    /**
     * Replaces the record for this node and version by deleting and then writing, so one record
     * per node remains.
     */
    public void saveNodeInfo(BreakRecord breakRecord)
    {
        try
        {
            // 删除所有planId、solutionId、courseId、nodeId和version相同的纪录
            DeleteBuilder<BreakRecord, Long> deleteBuilder = nodeDao.deleteBuilder();
            deleteBuilder.where().eq("course_id", breakRecord.course_id).and()
                    .eq("plan_id", breakRecord.plan_id).and().eq("node_id", breakRecord.node_id)
                    .and().eq("solutionId", breakRecord.solutionId).and()
                    .eq("version", breakRecord.version);
            deleteBuilder.delete();
            nodeDao.createOrUpdate(breakRecord);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches on all six keys, user included; returns null when nothing matches or the query
     * fails.
     */
    public BreakRecord findNodeInfo(String planId, String solutionId, String courseId, String nodeId, String userId,
            int version)
    {
        BreakRecord breakRecord = null;
        try
        {
            QueryBuilder<BreakRecord, Long> queryBuilder = nodeDao.queryBuilder();
            queryBuilder.where().eq("node_id", nodeId).and().eq("userId", userId).and()
                    .eq("version", version).and().eq("course_id", courseId).and()
                    .eq("plan_id", planId).and().eq("solutionId", solutionId);
            breakRecord = queryBuilder.queryForFirst();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return breakRecord;
    }

    /**
     * Removes break records for every node of the course at this version for the user.
     */
    public void deleteNodeInfo(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<BreakRecord, Long> deleteBuilder = nodeDao.deleteBuilder();
            deleteBuilder.where().eq("course_id", task.courseId).and()
                    .eq("userId", task.userId).and().eq("version", task.version).and()
                    .eq("plan_id", task.planId).and().eq("solutionId", task.solutionId);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user's break records for the course at versions below the given one.
     */
    public void deleteOlderNodeInfo(CourseDownloadInfo task)
    {
        try
        {
            DeleteBuilder<BreakRecord, Long> deleteBuilder = nodeDao.deleteBuilder();
            deleteBuilder.where().eq("course_id", task.courseId).and()
                    .lt("version", task.version).and().eq("userId", task.userId).and()
                    .eq("plan_id", task.planId).and().eq("solutionId", task.solutionId);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 插入录课下载记录
     * 
     * @param record
     */
    public void saveRecord(OfflineCourseClass record)
    {
        // Delete-then-write on the five-column key leaves a single record per course version.
        try
        {
            // 先删除
            DeleteBuilder<OfflineCourseClass, Long> deleteBuilder = recordDao.deleteBuilder();
            deleteBuilder.where().eq("courseId", record.courseId).and()
                    .eq("userId", record.userId).and().eq("version", record.version)
                    .and().eq("planId", record.planId).and()
                    .eq("solutionId", record.solutionId);
            deleteBuilder.delete();
            // 重建
            recordDao.createOrUpdate(record);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the record for the exact five-column key, or null when there is none or on error.
     */
    public OfflineCourseClass findRecord(CourseDownloadInfo task)
    {
        Where<OfflineCourseClass, Long> where = recordDao.queryBuilder().where();
        OfflineCourseClass record;
        try
        {
            record = where.eq("userId", task.userId).and()
                    .eq("courseId", task.courseId).and()
                    .eq("version", task.version).and().eq("planId", task.planId)
                    .and().eq("solutionId", task.solutionId).queryForFirst();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
        return record;
    }

}
