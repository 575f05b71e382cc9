package com.jalvidor.base.courses;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.standin.StandInServer;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void idle() throws Exception { for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); } }
    static void dump(View v, String ind) {
        String s = v.getClass().getSimpleName();
        try { s += " " + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        s += v.getVisibility() == 0 ? "" : (v.getVisibility() == 4 ? " INV" : " GONE");
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }
    static void signIn() {
        UserInfo2 u = GsonUtil.fromJson("{\"user_id\":\"42\",\"person_name\":\"Ann\",\"is_open_study_evaluate\":true}", UserInfo2.class);
        UserInfo2.updateUserBean(u);
        SpHelper.getInstance().putDefaultBoolean("key_isOnline", true).commit();
        SpHelper.getInstance().putDefaultInt("key_is_agree_privacy", 1).commit();
    }
    @Test
    public void probe() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        signIn();
        server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Java basics\",\"course_info\":\"All about Java\",\"lecturer_name\":\"Bob\",\"star_level\":4,\"evaluation_num\":2,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter one\",\"chapter_nodes\":[{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Intro video\",\"node_type\":1,\"node_url\":\"" + server.getRootUrl() + "files/v.mp4\",\"node_duration\":60},{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Slides\",\"node_type\":2,\"node_url\":\"" + server.getRootUrl() + "files/s.pdf\"}]}]}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"pass_type\":0,\"chapter_count\":2,\"valid_status\":\"started\"}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        in.putExtra(CourseDetailActivity.COURSE_ID, 7L); in.putExtra(CourseDetailActivity.PLAN_ID, 3L);
        Intent next = in;
        Activity a = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get();
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        View row = find(a.getWindow().getDecorView(), "Intro video");
        ((View) row.getParent()).performClick();
        idle();
        Intent bi = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + bi);
        Activity b = Robolectric.buildActivity(com.jalvidor.base.ui.activity.BrowserHomeActivity.class, bi).setup().get();
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        dump(b.getWindow().getDecorView(), "");
        server.close();
    }
}
