package com.jalvidor.base.common.db.room.a;

import android.database.Cursor;

import androidx.f.a.f;
import androidx.room.i;
import androidx.room.l;
import androidx.room.m;

import b.a.f_2;

import com.jalvidor.base.common.db.room.b.StudyStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO backed by the study_status table; each write is wrapped in a transaction.
 */
public final class StudyStatusDaoImpl implements StudyStatusDao {
    private final i database;
    /**
     * Both insert and insertAll use this replace adapter, so conflicting rows are overwritten
     * rather than failing.
     */
    private final androidx.room.b_2<StudyStatus> insertOrReplaceAdapter;

    public StudyStatusDaoImpl(i database) {
        this.database = database;
        this.insertOrReplaceAdapter = new androidx.room.b_2<StudyStatus>(database) {

            @Override
            public void a(f statement, StudyStatus entity) {
                statement.a(1, entity.userId);
                statement.a(2, entity.planId);
                statement.a(3, entity.itemId);
                // The flag is stored as 1 or 0; bind order must match the column list in the SQL.
                statement.a(4, (entity.isNew ? 1L : 0L));
            }

            @Override
            public String a() {
                return "INSERT OR REPLACE INTO `study_status` (`user_id`,`plan_id`,`item_id`,`is_new`) VALUES (?,?,?,?)";
            }
        };
    }

    @Override
    public b.a.b_2 insert(final StudyStatus studyStatus) {
        return b.a.b_2.a(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If the insert throws, k() is never reached, so h() rolls back.
                database.g();
                try {
                    insertOrReplaceAdapter.a(studyStatus);
                    database.k();
                    return null;
                } finally {
                    database.h();
                }
            }
        });
    }

    @Override
    public b.a.b_2 insertAll(final List<StudyStatus> studyStatuses) {
        return b.a.b_2.a(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                database.g();
                try {
                    insertOrReplaceAdapter.a(studyStatuses);
                    database.k();
                    return null;
                } finally {
                    database.h();
                }
            }
        });
    }

    @Override
    public f_2<List<StudyStatus>> getByUserId(long userId) {
        final l query = l.a(
            "SELECT * from study_status WHERE user_id = ?", 1);
        query.a(1, userId);
        return m.a(this.database, false, new String[] {"study_status"},
                new Callable<List<StudyStatus>>() {
                    @Override
                    public List<StudyStatus> call() throws Exception {
                        Cursor cursor = androidx.room.b.c_2.a(StudyStatusDaoImpl.this.database, query, false, null);
                        try {
                            int cursorIndexOfUserId = androidx.room.b.b_2.a(cursor, "user_id");
                            int cursorIndexOfPlanId = androidx.room.b.b_2.a(cursor, "plan_id");
                            int cursorIndexOfItemId = androidx.room.b.b_2.a(cursor, "item_id");
                            int cursorIndexOfIsNew = androidx.room.b.b_2.a(cursor, "is_new");
                            List<StudyStatus> result = new ArrayList<StudyStatus>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final StudyStatus item = new StudyStatus();
                                item.userId = cursor.getLong(cursorIndexOfUserId);
                                item.planId = cursor.getLong(cursorIndexOfPlanId);
                                item.itemId = cursor.getLong(cursorIndexOfItemId);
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
