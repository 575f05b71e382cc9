package com.jalvidor.base.common.db.room.a;

import b.a.f_2;

import com.jalvidor.base.common.db.room.b.StudyStatus;

import java.util.List;

/**
 * Room data-access contract for per-item study "new" flags, with writes returned as deferred work.
 */
public interface StudyStatusDao {
    b.a.b_2 insert(StudyStatus studyStatus);


    b.a.b_2 insertAll(List<StudyStatus> studyStatuses);

    f_2<List<StudyStatus>> getByUserId(long userId);
}
