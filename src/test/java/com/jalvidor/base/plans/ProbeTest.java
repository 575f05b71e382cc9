package com.jalvidor.base.plans;

import android.app.Activity;
import android.content.Intent;

import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.*;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void run(StandInServer server, Class<? extends Activity> c, Intent i) {
        System.out.println("=== " + c.getSimpleName());
        server.clear();
        try {
            Intent in = i == null ? new Intent() : i;
            in.setClass(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, in).setup().get();
            for (int k = 0; k < 10; k++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        } catch (Throwable t) {
            System.out.println("FAIL " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("   at " + st[k]);
        }
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
    }

    @Test
    public void probe() throws Exception {
        AppFlow flow = AppFlow.start();
        PlansFlow.signIn(flow);
        StandInServer server = flow.server;
        Intent i = new Intent(); i.putExtra(TaskDetailActivity.MISS_NAME, "Plan"); i.putExtra(TaskDetailActivity.TASK_ID, "7");
        run(server, StudyRankingMissionListActivity.class, i);
        i = new Intent(); i.putExtra("data", "Period");
        run(server, PeriodPlanActivity.class, i);
        run(server, NewStaffTrainActivity.class, i);
        i = new Intent(); i.putExtra("type", "learner"); i.putExtra("user_id", "1001"); i.putExtra("plan_id", "7"); i.putExtra("tutor_id", 3L);
        run(server, MasterTaskDetailActivity.class, i);
        i = new Intent(); i.putExtra("routeId", "51");
        run(server, MapCourseRankingListActivity.class, i);
        run(server, StudyPlanActivity.class, null);
    }
}
