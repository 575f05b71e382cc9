package com.jalvidor.base.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeLiveTest {
    private AppFlow flow;

    @Before public void setUp() throws Exception { flow = AppFlow.start(); }
    @After public void tearDown() { flow.stop(); }

    @Test
    public void probe() {
        flow.server.answer("GET", "/api/live/banner", "[{\"id\":1,\"biz_id\":5,\"biz_type\":\"live\",\"img\":\"\",\"has_entered\":true}]");
        flow.server.answer("GET", "/api/live", "[{\"id\":1,\"name\":\"Up\",\"type\":\"live\",\"status\":\"not_start\",\"begin_time\":1700000000000,\"end_time\":1700003600000,\"lecture\":\"Lin\"}]");
        flow.server.answer("GET", "/api/live/5/url", "{\"uid\":1001,\"gensee_host\":\"gs.example\",\"course_type\":\"live\",\"course_name\":\"Sales 101\",\"room_infos\":[{\"room_number\":\"R1\",\"student_client_token\":\"t\"}],\"lives\":[]}");
        Activity live = Live.openLiveList(flow);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/live/banner").size() > 0);
        View ad = null;
        for (int i = 0; i < 100 && ad == null; i++) { AppFlow.waitFor(() -> true); ad = live.findViewById(R.id.iv_ad); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println("> ad " + ad);
        ad.performClick();
        Intent play = AppFlow.nextStarted(live);
        System.out.println("> " + play);
        Activity p = AppFlow.open(play);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/live/5/url").size() > 0);
        for (int i = 0; i < 20; i++) { AppFlow.waitFor(() -> true); try { Thread.sleep(20);} catch (Exception e) {} }
        p.findViewById(R.id.btn_chat).performClick();
        AppFlow.waitFor(() -> true);
        ((android.widget.EditText) p.findViewById(R.id.editinput)).setText("hello all");
        p.findViewById(R.id.sendbutton).performClick();
        AppFlow.waitFor(() -> true);
        System.out.println("> toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("> chat " + Live.texts(p.findViewById(R.id.gsChatView)));
        System.out.println("> room " + com.gensee.wrap.LiveRoom.of("gs.example", "R1").chatLines());
    }
}
