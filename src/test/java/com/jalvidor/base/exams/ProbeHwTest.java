package com.jalvidor.base.exams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.*;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeHwTest {
    StandInServer server;
    void idle() throws Exception { for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(30); } }
    void dump() { for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body.substring(0, Math.min(300, r.body.length()))); }
    <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        System.out.println("NEXT " + i);
        return Robolectric.buildActivity(c, i).setup().get();
    }
    static View find(View v, Class<?> c) {
        if (c.isInstance(v) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), c); if (r != null) return r; }
        return null;
    }
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    @Test
    public void probe() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        SpHelper.getInstance().putDefaultString("ticket", "t1").commit();
        UserInfo2 u = new UserInfo2();
        u.user_id = "1001";
        UserInfo2.updateUserBean(u);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer("POST", "/api/my-homework/mywork/list", "{\"page\":{\"total_size\":1},\"items\":[{\"id\":41,\"title\":\"Write a summary\",\"status\":0,\"create_time\":\"2024-05-01\"}]}");
        server.answer("POST", "/api/my-homework/review/list", "{\"page\":{\"total_size\":1},\"items\":[{\"id\":60,\"title\":\"Team essay\",\"wait_review_count\":1}]}");
        server.answer("POST", "/api/my-homework/41/info", "{\"id\":41,\"title\":\"Write a summary\",\"require\":\"One page\",\"status\":0,\"require_submit_time\":\"2024-06-01\"}");
        server.answer("POST", "/api/my-homework/upload-file", "{\"id\":901,\"url\":\"http://files/notes.mp3\",\"name\":\"notes.mp3\"}");
        server.answer("POST", "/api/my-homework/41/submit", "{}");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 1000, 1000, 1000);
        MyHomeWorkActivity hw = Robolectric.buildActivity(MyHomeWorkActivity.class).setup().get();
        idle();
        View root = hw.getWindow().getDecorView();
        layout(root);
        dump();
        ListView lv = (ListView) find(root, ListView.class);
        System.out.println("LV " + lv + " count " + (lv == null ? -1 : lv.getAdapter().getCount()) + " children " + (lv == null ? -1 : lv.getChildCount()));
        lv.getChildAt(1).performClick();
        HomeWorkDetailActivity d = next(hw, HomeWorkDetailActivity.class);
        idle();
        System.out.println("TITLE " + ((TextView) d.findViewById(R.id.tv_homework_title)).getText());
        ((EditText) d.findViewById(R.id.et_homework_content)).setText("My answer");
        d.findViewById(R.id.tv_homework_add_audio).performClick();
        idle();
        Dialog dlg = ShadowDialog.getLatestDialog();
        System.out.println("DLG " + dlg);
        dlg.findViewById(R.id.get_audio_layout_sys_btn).performClick();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        System.out.println("NOTICE " + notice + " " + notice.findViewById(R.id.dialog_positive));
        notice.findViewById(R.id.dialog_positive).performClick();
        idle();
        System.out.println("TOASTS " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast());
        System.out.println("DIR " + d.getExternalFilesDir(null) + " " + new android.os.StatFs(d.getExternalFilesDir(null).getAbsolutePath()).getAvailableBytes());
        Intent pick = shadowOf(d).getNextStartedActivity();
        System.out.println("PICK " + pick);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.mp3");
        try (FileWriter w = new FileWriter(f)) { w.write("audio"); }
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
        d.findViewById(R.id.btn_homework_submit).performClick();
        idle();
        idle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        dump();
        server.close();
    }
}
