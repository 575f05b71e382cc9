/*
 * Declares reactive access to per-item study status rows: Completable inserts of one row or a
 * list, and a Flowable of one user's rows.
 */
package com.jalvidor.base.common.db.room.a;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.jalvidor.base.common.db.room.b.StudyStatus;

import java.util.List;

public interface StudyStatusDao {
    Completable insert(StudyStatus studyStatus);


    Completable insertAll(List<StudyStatus> studyStatuses);

    Flowable<List<StudyStatus>> getByUserId(long userId);
}
