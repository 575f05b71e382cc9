package com.jalvidor.base.common.db.room.a;

import b.a.f_2;

import com.jalvidor.base.common.db.room.b.StudyPlanStatus;

import java.util.List;

/**
 * Room data-access contract for per-user study plan "new" flags, with writes returned as deferred
 * work.
 */
public interface StudyPlanStatusDao {
    b.a.b_2 insert(StudyPlanStatus studyPlanStatus);

    b.a.b_2 insertAll(List<StudyPlanStatus> studyPlanStatuses);

    f_2<List<StudyPlanStatus>> getByUserId(long userId);
}
