/*
 * Opens the SQLite database of download records through OrmLite, creates the tables on a fresh
 * install and migrates older schemas step by step on upgrade. DAOs for four of the entity types
 * are created lazily and cached in fields. The migration steps use those DAOs to run raw ALTER
 * statements. Errors during creation or upgrade are logged and not rethrown.
 */
package com.jalvidor.base.service.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvidor.base.service.download.entity.BreakRecord;
import com.jalvidor.base.service.download.entity.CourseDownloadInfo;
import com.jalvidor.base.service.download.entity.DownloadInfo;
import com.jalvidor.base.service.download.entity.OfflineCourseChapter;
import com.jalvidor.base.service.download.entity.OfflineCourseClass;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides the DAOs used by the other classes.
 */
public class DownloadDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application -- change to something appropriate for your app
    private static final String DATABASE_NAME = "download_data.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 2208;

    // cached DAO objects for the download tables
    private Dao<CourseDownloadInfo, Long> taskDao;
    private Dao<OfflineCourseClass, Long> infoDao;
    private Dao<OfflineCourseChapter, Long> segmentDao;
    private Dao<BreakRecord, Long> recordDao;

    public DownloadDatabaseHelper(Context context) {
        // Passing a version above the stored one makes Android call onUpgrade with both numbers
        // the next time the database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // All five entity types get a table here. They share one try block, so a failure on
            // one table skips the tables after it.
            TableUtils.createTable(connectionSource, DownloadInfo.class);
            TableUtils.createTable(connectionSource, CourseDownloadInfo.class);
            TableUtils.createTable(connectionSource, OfflineCourseClass.class);
            TableUtils.createTable(connectionSource, OfflineCourseChapter.class);
            TableUtils.createTable(connectionSource, BreakRecord.class);
        } catch (SQLException e) {
            FLog.e(DownloadDatabaseHelper.class.getName(), e, "Unable to create databases");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Each step runs only when the upgrade crosses its version, so several steps can run
            // in one upgrade. For example, an install at 2204 going to 2208 skips the planId step,
            // recreates the tables and then adds solutionId. An exception in one step skips the
            // steps after it.
            if (newVersion >= 2204 && oldVersion < 2204) {//planId
                addPlanIdColumn();
            }

            if (newVersion >= 2205 && oldVersion < 2205) {//更新数据表
                recreateTables();
            }

            if (newVersion >= 2208 && oldVersion < 2208) {//solutionId
                addSolutionIdColumns();
            }

        } catch (SQLException e) {
            FLog.e(DownloadDatabaseHelper.class.getName(), e, "Unable to upgrade databases");
        }
    }

    /**
     * 添加planId字段
     */
    private void addPlanIdColumn() throws SQLException {
        // The column is added as VARCHAR with default 0, so existing rows read 0 for planId.
        getTaskDao().executeRaw("alter table " + CourseDownloadInfo.getTableName() + " add column " + "planId" + " " + "VARCHAR default 0");
    }

    /**
     * 更新数据表
     */
    private void recreateTables() throws SQLException {
        // Dropping with ignoreErrors set to true tolerates tables that are already missing. All
        // rows stored in the dropped tables are lost.
        TableUtils.dropTable(this.connectionSource, DownloadInfo.class, true);
        TableUtils.dropTable(this.connectionSource, CourseDownloadInfo.class, true);
        TableUtils.dropTable(this.connectionSource, OfflineCourseClass.class, true);
        TableUtils.dropTable(this.connectionSource, OfflineCourseChapter.class, true);
        TableUtils.dropTable(this.connectionSource, BreakRecord.class, true);

        TableUtils.createTable(this.connectionSource, CourseDownloadInfo.class);
        TableUtils.createTable(this.connectionSource, OfflineCourseClass.class);
        TableUtils.createTable(this.connectionSource, OfflineCourseChapter.class);
        TableUtils.createTable(this.connectionSource, BreakRecord.class);
    }

    /**
     * 添加solutionId字段
     * @throws SQLException
     */
    private void addSolutionIdColumns() throws SQLException{
        // Each table gets the same solutionId column through its own DAO. If one ALTER fails, the
        // tables after it are left without the column.
        getTaskDao().executeRaw("alter table " + CourseDownloadInfo.getTableName() + " add column " + "solutionId" + " " + "VARCHAR default 0");
        getInfoDao().executeRaw("alter table " + OfflineCourseClass.getTableName() + " add column " + "solutionId" + " " + "VARCHAR default 0");
        getSegmentDao().executeRaw("alter table " + OfflineCourseChapter.getTableName() + " add column " + "solutionId" + " " + "VARCHAR default 0");
        getRecordDao().executeRaw("alter table " + BreakRecord.getTableName() + " add column " + "solutionId" + " " + "VARCHAR default 0");
    }
    /**
     * Returns the DAO for CourseDownloadInfo. It will create it or just give the cached value.
     */
    public Dao<CourseDownloadInfo, Long> getTaskDao() throws SQLException {
        // getDao runs only on the first successful call, and later calls return the cached field.
        // A thrown SQLException leaves the field null, so the next call tries again.
        if (taskDao == null) {
            taskDao = getDao(CourseDownloadInfo.class);
        }
        return taskDao;
    }

    public Dao<OfflineCourseClass, Long> getInfoDao() throws SQLException {
        if (infoDao == null) {
            infoDao = getDao(OfflineCourseClass.class);
        }
        return infoDao;
    }

    public Dao<OfflineCourseChapter, Long> getSegmentDao() throws SQLException {
        if (segmentDao == null) {
            segmentDao = getDao(OfflineCourseChapter.class);
        }
        return segmentDao;
    }

    public Dao<BreakRecord, Long> getRecordDao() throws SQLException {
        if (recordDao == null) {
            recordDao = getDao(BreakRecord.class);
        }
        return recordDao;
    }
}
