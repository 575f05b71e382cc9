/*
 * Checks the Room DAOs that store each user's plan and course seen-status, against a database
 * built anew for each test. setUp clears the cached static instance by reflection before asking
 * AppRoomDatabase for its DAOs. Writes go through write, which runs each Completable on the io
 * scheduler and blocks until it ends; reads block for the first list a user's query emits. The
 * tests show that a single plan insert replaces the row for the same user and plan. A bulk plan
 * insert with one clash stores nothing, and course rows are told apart by plan and item.
 */
package com.jalvidor.base.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.a.StudyPlanStatusDao;
import com.jalvidor.base.common.db.room.a.StudyStatusDao;
import com.jalvidor.base.common.db.room.b.StudyPlanStatus;
import com.jalvidor.base.common.db.room.b.StudyStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/** The Room tables that keep which plans and courses a user has seen. */
@RunWith(RobolectricTestRunner.class)
public class StudyStatusDaoTest {
    private StudyPlanStatusDao plans;
    private StudyStatusDao items;

    @Before
    public void setUp() {
        // Nulling the cached instance makes getInstance build a new database, so each test starts
        // without the rows of the previous one.
        ReflectionHelpers.setStaticField(AppRoomDatabase.class, "instance", null);
        plans = AppRoomDatabase.getInstance().getStudyPlanStatusDao();
        items = AppRoomDatabase.getInstance().getStudyStatusDao();
    }

    @Test
    public void aPlansStatusIsKeptPerUserAndReplacedWhenSavedAgain() {
        // User 1001 saves plan 7 as new and then as seen; user 1002 saves plan 7 once as new.
        write(plans.insert(plan(1001, 7, true)));
        write(plans.insert(plan(1002, 7, true)));
        write(plans.insert(plan(1001, 7, false)));

        // One row for 1001 holding the later isNew false, so the second insert replaced the first;
        // 1002 keeps its own row and 1003 gets an empty list.
        List<StudyPlanStatus> mine = plans.getByUserId(1001).blockingFirst();
        assertEquals(1, mine.size());
        assertEquals(7, mine.get(0).planId);
        assertFalse(mine.get(0).isNew);
        assertTrue(plans.getByUserId(1002).blockingFirst().get(0).isNew);
        assertTrue(plans.getByUserId(1003).blockingFirst().isEmpty());
    }

    @Test
    public void savingPlansInBulkFailsWholeWhenOneIsAlreadyStored() {
        write(plans.insert(plan(1001, 7, false)));

        // Plan 8 is new but plan 7 clashes with the stored row; blockingGet returns the error
        // instead of throwing it.
        Throwable error = plans.insertAll(Arrays.asList(plan(1001, 8, true), plan(1001, 7, true)))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertNotNull(error);
        // Plan 8 was not kept and plan 7 still reads false, so the batch failed as a whole.
        List<StudyPlanStatus> mine = plans.getByUserId(1001).blockingFirst();
        assertEquals(1, mine.size());
        assertFalse(mine.get(0).isNew);
    }

    @Test
    public void courseStatusesAreKeyedByPlanAndItemAndReplacedInBulk() {
        // The same user and item 11 under plans 7 and 8 give two rows; the second batch rewrites
        // only the plan 7 row.
        write(items.insertAll(Arrays.asList(item(1001, 7, 11, true), item(1001, 8, 11, true))));
        write(items.insertAll(Arrays.asList(item(1001, 7, 11, false))));

        List<StudyStatus> mine = items.getByUserId(1001).blockingFirst();
        assertEquals(2, mine.size());
        for (StudyStatus status : mine) {
            // Plan 8 stays new and plan 7 now reads false.
            assertEquals(status.planId == 8, status.isNew);
        }
    }

    /** Room writes off the main thread, as the screens do. */
    private static void write(Completable work) {
        // blockingAwait rethrows a failed write, so the test fails at the write itself.
        work.subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static StudyPlanStatus plan(long userId, long planId, boolean isNew) {
        StudyPlanStatus status = new StudyPlanStatus();
        status.userId = userId;
        status.planId = planId;
        status.isNew = isNew;
        return status;
    }

    private static StudyStatus item(long userId, long planId, long itemId, boolean isNew) {
        StudyStatus status = new StudyStatus();
        status.userId = userId;
        status.planId = planId;
        status.itemId = itemId;
        status.isNew = isNew;
        return status;
    }
}
