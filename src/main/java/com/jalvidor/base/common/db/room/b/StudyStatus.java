/*
 * Plain row holding user, plan and item ids plus a new flag.
 */
package com.jalvidor.base.common.db.room.b;

public class StudyStatus {
    public long userId;

    public long planId;

    public long itemId;

    public boolean isNew;
}
