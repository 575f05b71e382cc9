package com.jalvidor.base.courses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.standin.StandInServer;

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
    StandInServer server;
    Activity openNode(String name) throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        signIn(); org.robolectric.shadows.ShadowLog.stream = System.out;
        String root = server.getRootUrl();
        server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Java basics\",\"course_info\":\"All about Java\",\"lecturer_name\":\"Bob\",\"star_level\":4,\"evaluation_num\":2,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter one\",\"chapter_nodes\":["
            + "{\"chapter_node_id\":11,\"node_id\":101,\"node_name\":\"Intro video\",\"node_type\":1,\"node_url\":\"" + root + "files/v.mp4\",\"node_duration\":60},"
            + "{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Slides\",\"node_type\":2,\"node_url\":\"" + root + "files/s.pdf\"},"
            + "{\"chapter_node_id\":13,\"node_id\":103,\"node_name\":\"Web page\",\"node_type\":7,\"node_url\":\"" + root + "files/h5/index.html\"}"
            + "]}]}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"pass_type\":0,\"chapter_count\":3,\"valid_status\":\"started\"}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/node/12", "{\"node_url\":\"" + root + "files/s.pdf\"}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/node/13", "{\"node_url\":\"" + root + "files/h5/index.html\"}");
        server.answer("GET", "/api/watermark/get", "{\"waterMarkSwitch\":false}");
        server.answer("GET", "/files/s.pdf", "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 200 300] >> endobj\n2 0 obj << /Type /Page >> endobj\n%%EOF\n");
        server.answer("GET", "/files/h5/index.html", "<html><body>Hello page</body></html>");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        in.putExtra(CourseDetailActivity.COURSE_ID, 7L); in.putExtra(CourseDetailActivity.PLAN_ID, 3L);
        Activity a = Robolectric.buildActivity(CourseDetailActivity.class, in).setup().get();
        idle();
        ((View) find(a.getWindow().getDecorView(), name).getParent()).performClick();
        idle();
        Intent bi = shadowOf(a).getNextStartedActivity();
        Activity b = Robolectric.buildActivity(com.jalvidor.base.ui.activity.BrowserHomeActivity.class, bi).setup().get();
        idle();
        return b;
    }
    @Test
    public void pdf() throws Exception {
        Activity b = openNode("Slides");
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); Thread.sleep(100); }
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        dump(b.findViewById(com.jalvidor.base.R.id.fl_browser_content), "");
        server.close();
    }
    @Test
    public void h5() throws Exception {
        Activity b = openNode("Web page");
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); Thread.sleep(100); }
        idle();
        View wv = b.findViewById(com.jalvidor.base.R.id.webview_layout_WV);
        System.out.println("WV " + wv.getClass());
        android.webkit.WebView sys = wv instanceof android.webkit.WebView ? (android.webkit.WebView) wv : (android.webkit.WebView) ((ViewGroup) wv).getChildAt(0);
        System.out.println("URL " + shadowOf(sys).getLastLoadedUrl() + " | " + sys.getUrl());
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        dump(b.findViewById(com.jalvidor.base.R.id.fl_browser_content), "");
        server.close();
    }
}
