package com.jalvidor.base.plans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.activity.*;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
            Throwable c2 = t.getCause();
            if (c2 != null) { System.out.println(" cause " + c2); for (int k = 0; k < Math.min(8, c2.getStackTrace().length); k++) System.out.println("   at " + c2.getStackTrace()[k]); }
        }
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
    }

    static Intent x(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    @Test
    public void probe() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        run(server, StudyPlanNewActivity.class, null);
        run(server, StudySuperPlanActivity.class, x(StudySuperPlanActivity.TITLENAME, "Super"));
        Intent i = new Intent(); i.putExtra("plan_id", 5L);
        run(server, SuperPlanDetailActivity.class, i);
        run(server, LearningMapActivity.class, null);
        run(server, StudyRankingListActivity.class, null);
        run(server, LevelInfoActivity.class, null);
        run(server, LevelIntroActivity.class, null);
        run(server, GoldMyActivity.class, null);
        i = new Intent(); i.putExtra("Index", 0);
        run(server, RewardDetailActivity.class, i);
        run(server, MyTaskActivity.class, null);
        run(server, TaskDetailActivity.class, x(TaskDetailActivity.TASK_ID, "7"));
        run(server, MasterSueTaskActivity.class, null);
        server.close();
    }
}
