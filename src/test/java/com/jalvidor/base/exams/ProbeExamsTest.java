package com.jalvidor.base.exams;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.MyExamActyivity;
import com.jalvidor.base.ui.activity.MyExaminationActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeExamsTest {
    StandInServer server;
    void idle() throws Exception { for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); } }
    void dump() { for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body); server.received(); }
    <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println("NEXT " + i);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void probe() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        SpHelper.getInstance().putDefaultString("ticket", "t1").commit();
        UserInfo2 u = new UserInfo2();
        u.user_id = "1001";
        UserInfo2.updateUserBean(u);
        server.answer("GET", "/api/quizs/my", "[{\"quiz_id\":\"5\",\"name\":\"Safety quiz\",\"solution_id\":\"7\",\"finish_status\":0,\"rest_chance\":2,\"valid_status\":\"valid\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}]");
        server.answer("GET", "/api/plan/3/solution/7/quiz/5", "{\"quiz_id\":5,\"name\":\"Safety quiz\",\"plan\":{\"id\":3,\"name\":\"Plan A\"},\"time\":600,\"exercise_count\":10,\"standard\":\"60\",\"try_count\":3,\"rest_chance\":2,\"have_try_count\":1,\"valid_status\":\"valid\",\"show_score\":1}");
        server.answer("GET", "/api/plan/3/7/5/preventCheat", "{\"has_prevent_cheat\":false}");
        server.answer("PUT", "/api/plan/3/solution/7/quiz/5/exercise/optimum", "{}");
        server.answer("GET", "/api/plan/3/solution/7/quiz/5/rank", "{\"my_rank\":2,\"best_score\":88,\"pass_type\":0,\"current_time\":\"2024-05-01\",\"rank_data\":[{\"user_name\":\"Ann\",\"score\":95},{\"user_name\":\"Me\",\"score\":88}]}");
        MyExamActyivity menu = Robolectric.buildActivity(MyExamActyivity.class).setup().get();
        menu.findViewById(R.id.ll_day).performClick();
        MyExaminationActivity list = next(menu, MyExaminationActivity.class);
        idle();
        ListView lv = list.findViewById(R.id.list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        System.out.println("COUNT " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
        View row = lv.getChildAt(1);
        lv.performItemClick(row, 1, 1);
        ExamDetailActivity detail = next(list, ExamDetailActivity.class);
        idle();
        System.out.println("TITLE " + ((TextView) detail.findViewById(R.id.title_text)).getText() + " challenge " + ((TextView) detail.findViewById(R.id.challenge_btn)).getText());
        detail.findViewById(R.id.challenge_btn).performClick();
        idle();
        ExamWebActivity web = next(detail, ExamWebActivity.class);
        idle();
        web.result("{\"msg\":\"Passed\",\"record_id\":\"r9\",\"exam_pass_status\":\"pass\",\"rest_chance\":1,\"pass_type\":0,\"show_score\":1,\"reviewable\":true,\"time_spend\":65,\"can_submit_best_score\":true,\"best\":88,\"result\":88}");
        idle();
        shadowOf(detail).receiveResult(shadowOf(web).getResultIntent() == null ? null : new Intent(detail, ExamWebActivity.class), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        idle();
        System.out.println("SCORE " + ((TextView) detail.findViewById(R.id.txtScore)).getText());
        detail.findViewById(R.id.btnCommit).performClick();
        idle();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idle();
        dump();
        System.out.println("RANK " + ((TextView) detail.findViewById(R.id.txt_my_rank)).getText());
        server.close();
    }
}
