/*
 * Supplies the concrete AppRoomDatabase: it creates, validates and drops the study_status and
 * study_plan_status tables at schema version 1, tells Room which tables to watch, and lazily
 * builds one DAO object per table. createOpenHelper wraps a RoomOpenHelper delegate in the
 * configured SQLite open helper factory, and the delegate's callbacks run when the file is
 * created, opened or migrated. Both tables use composite primary keys made of NOT NULL integer
 * columns, and the schema in createAllTables must match what onValidateSchema expects.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalvidor.base.common.db.room.a.StudyPlanStatusDao;
import com.jalvidor.base.common.db.room.a.StudyPlanStatusDaoImpl;
import com.jalvidor.base.common.db.room.a.StudyStatusDao;
import com.jalvidor.base.common.db.room.a.StudyStatusDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  private volatile StudyStatusDao _studyStatusDao;

  private volatile StudyPlanStatusDao _studyPlanStatusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares version 1; the first hash string passed after the delegate is the same
    // value createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // study_status is keyed by user_id, plan_id and item_id together, so it stores one is_new
        // value per user, plan and item.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`, `item_id`))");
        // study_plan_status has the same shape without item_id, giving one row per user and plan.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `study_plan_status` (`user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `is_new` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `plan_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the schema identity hash, which must equal the hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41709b4e0b505134e30216f28a13e17e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `study_status`");
        _db.execSQL("DROP TABLE IF EXISTS `study_plan_status`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker starts and before the callbacks
        // run, so both see the open database.
        mDatabase = _db;
        AppRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStudyStatusEntity = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, type, not-null, position in the primary key (0 when not part
        // of it), default value and a source flag. The positions 1, 2 and 3 must follow the
        // PRIMARY KEY order used in createAllTables.
        _columnsStudyStatusEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsStudyStatusEntity.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 2, null, 1));
        _columnsStudyStatusEntity.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 3, null, 1));
        _columnsStudyStatusEntity.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyStatusEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyStatusEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyStatusEntity = new TableInfo("study_status", _columnsStudyStatusEntity, _foreignKeysStudyStatusEntity, _indicesStudyStatusEntity);
        final TableInfo _existingStudyStatusEntity = TableInfo.read(_db, "study_status");
        if (! _infoStudyStatusEntity.equals(_existingStudyStatusEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "study_status(com.jalvidor.base.common.db.room.model.StudyStatusEntity).\n"
                  + " Expected:\n" + _infoStudyStatusEntity + "\n"
                  + " Found:\n" + _existingStudyStatusEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyPlanStatusEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsStudyPlanStatusEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsStudyPlanStatusEntity.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 2, null, 1));
        _columnsStudyPlanStatusEntity.put("is_new", new TableInfo.Column("is_new", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyPlanStatusEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyPlanStatusEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyPlanStatusEntity = new TableInfo("study_plan_status", _columnsStudyPlanStatusEntity, _foreignKeysStudyPlanStatusEntity, _indicesStudyPlanStatusEntity);
        final TableInfo _existingStudyPlanStatusEntity = TableInfo.read(_db, "study_plan_status");
        if (! _infoStudyPlanStatusEntity.equals(_existingStudyPlanStatusEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "study_plan_status(com.jalvidor.base.common.db.room.model.StudyPlanStatusEntity).\n"
                  + " Expected:\n" + _infoStudyPlanStatusEntity + "\n"
                  + " Found:\n" + _existingStudyPlanStatusEntity);
        }
        // Both tables matched their expected layouts, so the database may be opened.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "41709b4e0b505134e30216f28a13e17e", "a1b09b8dd1a15f58f17ed1828962a2df");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the actual open helper for the database name, with the
    // RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread. The row deletes share one transaction, so both tables empty
    // together or not at all.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `study_status`");
      _db.execSQL("DELETE FROM `study_plan_status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs and VACUUM then shrinks the file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views; only the two entity tables are tracked, so writes to
    // them notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "study_status","study_plan_status");
  }

  @Override
  public StudyStatusDao getStudyStatusDao() {
    // Lazy creation with double-checked locking on the volatile field gives one StudyStatusDaoImpl
    // per database instance.
    if (_studyStatusDao != null) {
      return _studyStatusDao;
    } else {
      synchronized(this) {
        if(_studyStatusDao == null) {
          _studyStatusDao = new StudyStatusDaoImpl(this);
        }
        return _studyStatusDao;
      }
    }
  }

  @Override
  public StudyPlanStatusDao getStudyPlanStatusDao() {
    // Uses the same lazy, locked creation to give one StudyPlanStatusDaoImpl per database
    // instance.
    if (_studyPlanStatusDao != null) {
      return _studyPlanStatusDao;
    } else {
      synchronized(this) {
        if(_studyPlanStatusDao == null) {
          _studyPlanStatusDao = new StudyPlanStatusDaoImpl(this);
        }
        return _studyPlanStatusDao;
      }
    }
  }
}
