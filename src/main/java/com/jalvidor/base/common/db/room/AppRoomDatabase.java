/*
 * Declares the Room database for study status data, stored in "dx-room.db", and hands out one
 * shared instance built from the application context on first use; its two DAOs are reached
 * through the abstract getters.
 */
package com.jalvidor.base.common.db.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.room.a.StudyPlanStatusDao;
import com.jalvidor.base.common.db.room.a.StudyStatusDao;

public abstract class AppRoomDatabase extends RoomDatabase {
    private volatile static AppRoomDatabase instance;

    public abstract StudyStatusDao getStudyStatusDao();
    public abstract StudyPlanStatusDao getStudyPlanStatusDao();

    public static AppRoomDatabase getInstance() {
        if (instance == null) {
            // The volatile field and the second null check inside the lock make sure only one
            // database is built, even when threads race.
            synchronized (AppRoomDatabase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(ElnApplication.getContext(), AppRoomDatabase.class, "dx-room.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
