/*
 * Plain row holding a user id, a plan id and a new flag.
 */
package com.jalvidor.base.common.db.room.b;

///new 学习计划
public class StudyPlanStatus {
    public long userId;

    public long planId;

    public boolean isNew;
}
