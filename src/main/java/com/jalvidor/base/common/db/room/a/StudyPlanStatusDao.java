/*
 * Declares reactive reads and writes of per-user plan status rows. Inserts return a Completable,
 * and the lookup by user returns a Flowable of lists.
 */
package com.jalvidor.base.common.db.room.a;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import com.jalvidor.base.common.db.room.b.StudyPlanStatus;

import java.util.List;

public interface StudyPlanStatusDao {
    Completable insert(StudyPlanStatus studyPlanStatus);

    Completable insertAll(List<StudyPlanStatus> studyPlanStatuses);

    Flowable<List<StudyPlanStatus>> getByUserId(long userId);
}
