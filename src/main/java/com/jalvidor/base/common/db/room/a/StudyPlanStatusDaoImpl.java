package com.jalvidor.base.common.db.room.a;

import android.database.Cursor;

import androidx.f.a.f;
import androidx.room.i;
import androidx.room.l;
import androidx.room.m;

import b.a.f_2;

import com.jalvidor.base.common.db.room.b.StudyPlanStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO backed by the study_plan_status table; each write runs inside its own transaction.
 */
public final class StudyPlanStatusDaoImpl implements StudyPlanStatusDao {
    private final i database;
    /**
     * Single-row insert overwrites any existing row that conflicts on the table's keys.
     */
    private final androidx.room.b_2<StudyPlanStatus> insertOrReplaceAdapter;
    /**
     * Bulk insert aborts on a key conflict, so one duplicate fails the whole batch.
     */
    private final androidx.room.b_2<StudyPlanStatus> insertAbortAdapter;

    public StudyPlanStatusDaoImpl(i database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.b_2<StudyPlanStatus>(database) {

            @Override
            public void a(f statement, StudyPlanStatus entity) {
                // Bind indexes are 1-based and must follow the column order in the SQL string
                // below.
                statement.a(1, entity.userId);
                statement.a(2, entity.planId);
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                statement.a(3, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `study_plan_status` (`user_id`,`plan_id`,`is_new`) VALUES (?,?,?)";
            }
        };
        this.insertAbortAdapter = new androidx.room.b_2<StudyPlanStatus>(database) {

            @Override
            public void a(f statement, StudyPlanStatus entity) {
                statement.a(1, entity.userId);
                statement.a(2, entity.planId);
                statement.a(3, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String a() {
                return "INSERT OR ABORT INTO `study_plan_status` (`user_id`,`plan_id`,`is_new`) VALUES (?,?,?)";
            }
        };
    }

    @Override
    public b.a.b_2 insert(final StudyPlanStatus studyPlanStatus) {
        return b.a.b_2.a(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Begin, mark successful, then end: if the insert throws, k() is skipped and h()
                // rolls the insert back.
                database.g();
                try {
                    insertOrReplaceAdapter.a(studyPlanStatus);
                    database.k();
                    return null;
                } finally {
                    database.h();
                }
            }
        });
    }

    @Override
    public b.a.b_2 insertAll(final List<StudyPlanStatus> studyPlanStatuses) {
        return b.a.b_2.a(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.g();
                try {
                    // Unlike insert(), this adapter aborts instead of replacing, so re-saving
                    // existing rows fails here.
                    insertAbortAdapter.a(studyPlanStatuses);
                    database.k();
                    return null;
                } finally {
                    database.h();
                }
            }
        });
    }

    @Override
    public f_2<List<StudyPlanStatus>> getByUserId(long userId) {
        final l query = l.a(
            "SELECT * from study_plan_status WHERE user_id = ?", 1);
        query.a(1, userId);
        // The table name listed here is what triggers re-query; renaming the table without
        // updating it stops updates.
        return m.a(this.database, false, new String[] {"study_plan_status"},
                new Callable<List<StudyPlanStatus>>() {
                    @Override
                    public List<StudyPlanStatus> call() throws Exception {
                        Cursor cursor = androidx.room.b.c_2.a(StudyPlanStatusDaoImpl.this.database, query, false, null);
                        try {
                            int cursorIndexOfUserId = androidx.room.b.b_2.a(cursor, "user_id");
                            int cursorIndexOfPlanId = androidx.room.b.b_2.a(cursor, "plan_id");
                            int cursorIndexOfIsNew = androidx.room.b.b_2.a(cursor, "is_new");
                            // Presizing to the row count avoids regrowing the list while reading.
                            List<StudyPlanStatus> result = new ArrayList<StudyPlanStatus>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final StudyPlanStatus item = new StudyPlanStatus();
                                item.userId = cursor.getLong(cursorIndexOfUserId);
                                item.planId = cursor.getLong(cursorIndexOfPlanId);
                                // Any non-zero stored value reads back as true.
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
                        query.a();
                    }
                });
    }
}
