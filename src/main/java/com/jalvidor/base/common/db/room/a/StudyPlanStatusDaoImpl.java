/*
 * Implements the plan-status DAO on a Room database with hand-written adapters and queries. Each
 * row maps the user id, plan id and isNew flag to three columns, and the flag is stored as 1 or 0.
 * A single insert goes through an insert-or-replace statement and a list insert through an
 * insert-or-abort statement. Each runs in its own transaction, and only when the returned
 * Completable is subscribed. Reads bind the user id into a pooled query and hand it to RxRoom,
 * which runs the query again whenever the table changes.
 */
package com.jalvidor.base.common.db.room.a;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.jalvidor.base.common.db.room.b.StudyPlanStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StudyPlanStatusDaoImpl implements StudyPlanStatusDao {
    private final RoomDatabase database;
    /**
     * Used by insert: a row that conflicts with an existing row on a unique or primary key
     * replaces that row.
     */
    private final androidx.room.EntityInsertionAdapter<StudyPlanStatus> insertOrReplaceAdapter;
    /**
     * Used by insertAll: a conflicting row makes the statement fail instead of replacing anything.
     */
    private final androidx.room.EntityInsertionAdapter<StudyPlanStatus> insertAbortAdapter;

    /**
     * Both adapters are built once here and reused by every insert. The same database also serves
     * the Flowable queries.
     */
    public StudyPlanStatusDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<StudyPlanStatus>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, StudyPlanStatus entity) {
                // Bind indexes are 1-based and follow the column order in createQuery, so both
                // adapters must keep that order.
                statement.bindLong(1, entity.userId);
                statement.bindLong(2, entity.planId);
                // SQLite has no boolean type, so true becomes 1 and false becomes 0. getByUserId
                // reads any nonzero value back as true.
                statement.bindLong(3, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `study_plan_status` (`user_id`,`plan_id`,`is_new`) VALUES (?,?,?)";
            }
        };
        this.insertAbortAdapter = new androidx.room.EntityInsertionAdapter<StudyPlanStatus>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, StudyPlanStatus entity) {
                statement.bindLong(1, entity.userId);
                statement.bindLong(2, entity.planId);
                statement.bindLong(3, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `study_plan_status` (`user_id`,`plan_id`,`is_new`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public Completable insert(final StudyPlanStatus studyPlanStatus) {
        // fromCallable defers the work, so nothing touches the database until a subscriber runs
        // the Completable. An exception from the insert reaches that subscriber as an error.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Begin, mark successful, then end: if the insert throws, setTransactionSuccessful() is skipped and endTransaction()
                // rolls the insert back.
                database.beginTransaction();
                try {
                    insertOrReplaceAdapter.insert(studyPlanStatus);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertAll(final List<StudyPlanStatus> studyPlanStatuses) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // The whole list shares one transaction. If any row hits a constraint conflict
                    // under ABORT, the exception skips setTransactionSuccessful, and no row of the
                    // list is kept. An empty list inserts nothing.
                    insertAbortAdapter.insert(studyPlanStatuses);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Flowable<List<StudyPlanStatus>> getByUserId(long userId) {
        // The query comes from Room's pool and is sized for one bind argument. It is bound once
        // here and reused each time the Flowable runs it again.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
            "SELECT * from study_plan_status WHERE user_id = ?", 1);
        query.bindLong(1, userId);
        // RxRoom emits the first result on subscription and queries again each time the
        // study_plan_status table is invalidated. The false argument means the callable is not
        // wrapped in a transaction.
        return RxRoom.createFlowable(this.database, false, new String[] {"study_plan_status"},
                new Callable<List<StudyPlanStatus>>() {
                    @Override
                    public List<StudyPlanStatus> call() throws Exception {
                        Cursor cursor = androidx.room.util.DBUtil.query(StudyPlanStatusDaoImpl.this.database, query, false, null);
                        try {
                            // Column indexes are looked up by name on each run, so the mapping
                            // does not depend on the column order of SELECT *. A missing column
                            // throws.
                            int cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                            int cursorIndexOfPlanId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "plan_id");
                            int cursorIndexOfIsNew = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "is_new");
                            // The list is presized to the row count. No matching rows give an
                            // empty list, not null.
                            List<StudyPlanStatus> result = new ArrayList<StudyPlanStatus>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final StudyPlanStatus item = new StudyPlanStatus();
                                item.userId = cursor.getLong(cursorIndexOfUserId);
                                item.planId = cursor.getLong(cursorIndexOfPlanId);
                                item.isNew = cursor.getInt(cursorIndexOfIsNew) != 0;
                                result.add(item);
                            }
                            return result;
                        } finally {
                            cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        // The pooled query goes back to the pool only when the callable is
                        // garbage-collected, because every rerun of the Flowable still needs the
                        // bound query.
                        query.release();
                    }
                });
    }
}
