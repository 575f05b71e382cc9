/*
 * Opens the local SQLite file "eln.db" through OrmLite and keeps one shared helper, reached by
 * getInstance, from which DAOs such as UsageStatisticsDao get their data access. On first creation
 * onCreate makes five entity tables. On a version change onUpgrade may drop the usage table and
 * then reruns onCreate, which only adds tables that are missing.
 */
package com.jalvidor.base.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalvidor.base.common.db.entity.UsageStatisticsEntity;
import com.jalvidor.base.ui.course.entity.CourseChapterEntity;
import com.jalvidor.base.ui.course.entity.CourseProgressEntity;
import com.jalvidor.base.ui.entity.SearchHistory;
import com.jalvidor.base.ui.moment.entity.MomentEntity;
import com.jalvidor.lib.log.FLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class BaseDataHelper extends OrmLiteSqliteOpenHelper {
    private static BaseDataHelper instance;

    /**
     * Each call uses createTableIfNotExists, so running it again from onUpgrade leaves existing
     * tables and their rows in place. An SQLException is logged, not rethrown, so any tables not
     * yet made stay absent.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, CourseProgressEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, CourseChapterEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MomentEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, UsageStatisticsEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, SearchHistory.class);
        } catch (SQLException e) {
            FLog.e("onCreate", e, "Unable to create databases");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // From a version below 2000001 the usage table is dropped so that onCreate below
            // rebuilds it empty; the true argument ignores errors, such as when the table is
            // already missing.
            if (oldVersion < 2000001) {
                TableUtils.dropTable(this.connectionSource, UsageStatisticsEntity.class, true);
            }
            if (oldVersion == 2000001) {
                migrateFrom2000001();
            }
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            FLog.e("onUpgrade", e, "Unable to onUpgrade databases");
        }
    }

    public BaseDataHelper(Context context) {
        super(context, "eln.db", null/*CursorFactory*/, 2000002);
    }

    /**
     * Lazily makes one helper from the first context passed; contexts passed in later calls are
     * ignored.
     */
    public static BaseDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseDataHelper(context);
        }
        return instance;
    }

    private void migrateFrom2000001() {
    }
}
