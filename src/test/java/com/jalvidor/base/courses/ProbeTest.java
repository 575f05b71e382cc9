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
    /** A stored (uncompressed) zip whose every byte is ASCII, so the text-only stand-in can serve it. */
    static String asciiZip(String name, String content) {
        for (int pad = 0; ; pad++) {
            String body = content + " ".repeat(pad);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(body.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            long c = crc.getValue();
            if ((c & 0x80808080L) != 0 || body.length() > 127 || name.length() > 127) continue;
            StringBuilder z = new StringBuilder("PK\u0003\u0004");
            z.append((char) 20).append((char) 0).append((char) 0).append((char) 0).append((char) 0).append((char) 0);
            z.append((char) 0).append((char) 0).append((char) 0).append((char) 0);
            for (int i = 0; i < 4; i++) z.append((char) ((c >> (8 * i)) & 0xff));
            for (int k = 0; k < 2; k++) { z.append((char) body.length()).append((char) 0).append((char) 0).append((char) 0); }
            z.append((char) name.length()).append((char) 0).append((char) 0).append((char) 0);
            return z.append(name).append(body).toString();
        }
    }
    @Test
    public void download() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 50000, 50000);
        signIn(); org.robolectric.shadows.ShadowLog.stream = System.out;
        String root = server.getRootUrl();
        String zip = asciiZip("s.pdf", "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n");
        server.answer("GET", "/files/pack7.zip", zip);
        server.answer("GET", "/api/plan/3/solution/0/course/7", "{\"course_id\":7,\"course_name\":\"Java basics\",\"pack_url\":\"" + root + "files/pack7.zip\",\"pack_status\":1,\"pack_size\":" + zip.length() + ",\"course_version\":1,\"plan\":{\"id\":3,\"name\":\"Plan A\"}}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/chapter", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter one\",\"chapter_nodes\":["
            + "{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Slides\",\"node_type\":2,\"node_zip_name\":\"s.pdf\",\"node_url\":\"" + root + "files/s.pdf\"}"
            + "]}]}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/assessment", "{\"pass_type\":0,\"chapter_count\":1,\"valid_status\":\"started\"}");
        server.answer("GET", "/api/plan/3/solution/0/course/7/download", "{\"course_info\":{\"course_id\":7,\"course_name\":\"Java basics\",\"pack_status\":1},\"course_data\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter one\",\"chapter_nodes\":[{\"chapter_node_id\":12,\"node_id\":102,\"node_name\":\"Slides\",\"node_type\":2,\"node_zip_name\":\"s.pdf\"}]}]}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        in.putExtra(CourseDetailActivity.COURSE_ID, 7L); in.putExtra(CourseDetailActivity.PLAN_ID, 3L);
        Activity a = Robolectric.buildActivity(CourseDetailActivity.class, in).setup().get();
        idle();
        a.findViewById(com.jalvidor.base.R.id.down_icon).performClick();
        idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        if (d != null) { dump(d.getWindow().getDecorView(), "D "); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        if (d != null && d.isShowing()) d.findViewById(com.jalvidor.base.R.id.dialog_positive).performClick();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); Thread.sleep(100); }
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        Activity m = Robolectric.buildActivity(com.jalvidor.base.ui.activity.MyDownloadActivity.class).setup().get();
        idle();
        dump(m.findViewById(com.jalvidor.base.R.id.list), "M ");
        java.nio.file.Files.walk(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().toPath()).forEach(f -> System.out.println("FILE " + f));
        System.out.println("PATH " + com.jalvidor.base.service.download.DownloadController.getInstance().loadUserTasks().get(0).getCourse().path);
        server.close();
    }
    @Test
    public void classify() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        signIn(); org.robolectric.shadows.ShadowLog.stream = System.out;
        server.answer("GET", "/api/classification/get_cft_tree_by_pid", "[{\"id\":5,\"name\":\"Programming\",\"pid\":0,\"last_level\":true}]");
        server.answer("POST", "/api/studyArrange/search-by-classification-all-study", "{\"study_arrange_items\":{\"items\":[{\"item_id\":7,\"item_type\":\"course\",\"item_name\":\"Java basics\",\"plan\":{\"id\":3,\"name\":\"Plan A\"}}]},\"elective_items\":{\"items\":[]},\"classification_tree\":[]}");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), com.jalvidor.base.ui.activity.SearchCourseActivity.class);
        in.putExtra(com.jalvidor.base.ui.activity.SearchCourseActivity.SHOW_CLASSIFICATION, true);
        Activity a = null;
        try { a = Robolectric.buildActivity(com.jalvidor.base.ui.activity.SearchCourseActivity.class, in).setup().get(); } catch (Throwable t) { t.printStackTrace(System.out); }
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        com.jalvidor.base.common.entity.Classification c = new com.jalvidor.base.common.entity.Classification(5, "Programming");
        Intent ci = new Intent(RuntimeEnvironment.getApplication(), com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity.class);
        ci.putExtra("classification", c);
        com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity.launch(a == null ? RuntimeEnvironment.getApplication() : a, c);
        Intent ni = a == null ? null : shadowOf(a).getNextStartedActivity();
        Activity b = Robolectric.buildActivity(com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity.class, ni).setup().get();
        System.out.println("AFTER SETUP lv_result=" + b.findViewById(com.jalvidor.base.R.id.lv_result) + " w=" + b.findViewById(com.jalvidor.base.R.id.tab_pager).getWidth());
        idle();
        for (StandInServer.Request r : server.received()) System.out.println("REQ2 " + r.method + " " + r.path + " " + r.query + " " + r.body);
        dump(b.getWindow().getDecorView(), "B ");
        server.close();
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
        System.out.println("URL " + shadowOf(sys).getLastLoadedUrl() + " | " + sys.getUrl() + " | " + sys.getOriginalUrl());
        android.webkit.WebBackForwardList l = sys.copyBackForwardList();
        for (int i = 0; i < l.getSize(); i++) System.out.println("HIST " + l.getItemAtIndex(i).getUrl());
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        dump(b.findViewById(com.jalvidor.base.R.id.fl_browser_content), "");
        server.close();
    }
}
