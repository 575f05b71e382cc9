/*
 * Implements the study-status DAO on a Room database, mapping the user id, plan id, item id and
 * isNew flag to four columns. Single and list inserts both use the same insert-or-replace adapter.
 * Each insert runs in its own transaction, and only when the returned Completable is subscribed.
 * getByUserId binds the user id into a pooled query and lets RxRoom emit a fresh list each time
 * the study_status table changes.
 */
package com.jalvidor.base.common.db.room.a;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.jalvidor.base.common.db.room.b.StudyStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StudyStatusDaoImpl implements StudyStatusDao {
    private final RoomDatabase database;
    /**
     * Shared by insert and insertAll, so in both cases a conflicting row replaces the stored row
     * rather than failing.
     */
    private final androidx.room.EntityInsertionAdapter<StudyStatus> insertOrReplaceAdapter;

    public StudyStatusDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.EntityInsertionAdapter<StudyStatus>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, StudyStatus entity) {
                // Positions 1 to 4 must match the column order in createQuery.
                statement.bindLong(1, entity.userId);
                statement.bindLong(2, entity.planId);
                statement.bindLong(3, entity.itemId);
                // Stored as 1 or 0. getByUserId turns any nonzero value back into true.
                statement.bindLong(4, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `study_status` (`user_id`,`plan_id`,`item_id`,`is_new`) VALUES (?,?,?,?)";
            }
        };
    }

    @Override
    public Completable insert(final StudyStatus studyStatus) {
        // Deferred until subscription, and errors from the insert reach the subscriber.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the insert throws, setTransactionSuccessful() is never reached, so endTransaction() rolls back.
                database.beginTransaction();
                try {
                    insertOrReplaceAdapter.insert(studyStatus);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertAll(final List<StudyStatus> studyStatuses) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.beginTransaction();
                try {
                    // All rows go in one transaction. A later row that conflicts on a key with an
                    // earlier row replaces it. Any other failure rolls back the whole list.
                    insertOrReplaceAdapter.insert(studyStatuses);
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Flowable<List<StudyStatus>> getByUserId(long userId) {
        // Pooled query with one argument slot. The binding made here is reused on every rerun.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
            "SELECT * from study_status WHERE user_id = ?", 1);
        query.bindLong(1, userId);
        // Emits once on subscribe and again whenever study_status is invalidated. The read runs
        // outside a transaction.
        return RxRoom.createFlowable(this.database, false, new String[] {"study_status"},
                new Callable<List<StudyStatus>>() {
                    @Override
                    public List<StudyStatus> call() throws Exception {
                        Cursor cursor = androidx.room.util.DBUtil.query(StudyStatusDaoImpl.this.database, query, false, null);
                        try {
                            // Indexes are found by column name, so the mapping holds whatever
                            // order SELECT * returns. A missing column throws.
                            int cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
                            int cursorIndexOfPlanId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "plan_id");
                            int cursorIndexOfItemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "item_id");
                            int cursorIndexOfIsNew = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "is_new");
                            // With no matching rows the loop never runs, and the list comes back
                            // empty.
                            List<StudyStatus> result = new ArrayList<StudyStatus>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final StudyStatus item = new StudyStatus();
                                item.userId = cursor.getLong(cursorIndexOfUserId);
                                item.planId = cursor.getLong(cursorIndexOfPlanId);
                                item.itemId = cursor.getLong(cursorIndexOfItemId);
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
                        // The pooled query is released only once the callable is
                        // garbage-collected, since every rerun still reads through it.
                        query.release();
                    }
                });
    }
}
