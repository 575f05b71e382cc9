package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.PrivacyPolicyActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.standin.StandInServer;
import com.nd.cloudatlas.CloudAtlasImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Usage analytics: what the app collects while it is used, and how it uploads it. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Upload endpoint; every test sets its answer and counts the requests made to it.
     */
    private static final String COLLECT = "/v0.1/jalvidor_base/action/collect";
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // The device's battery, which every session records.
        flow.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // Registered before any flow starts, so the config request the app makes early on finds an
        // answer.
        flow.server.answer("GET", "/v0.1/config/tracking/jalvidor_base", "{\"available\":true}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void storesTwoScreensAndAnEventAndUploadsThemAtTheAppsInterval() throws Exception {
        // Uploads fail at first, so the events stay stored and are sent together by the first
        // upload that succeeds.
        flow.server.answer("POST", COLLECT, 500, null);
        Intent homeScreen = flow.signIn("{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\"}");
        // Screens are recorded once the server's tracking config has come back.
        AppFlow.waitFor(CloudAtlasImpl::isAutoTrackEnabled);
        Activity home = AppFlow.open(homeScreen);
        AppFlow.waitFor(() -> home.findViewById(R.id.txtSearchHint) != null);
        home.findViewById(R.id.txtSearchHint).performClick();
        AppFlow.openNext(home);
        // failed counts the failed uploads, so the request at index failed is the first one after
        // switching to 200.
        AppFlow.waitFor(() -> flow.server.received("POST", COLLECT).size() >= 2);
        int failed = flow.server.received("POST", COLLECT).size();

        flow.server.answer("POST", COLLECT, 200, "");
        // Moving the main looper 30 seconds on triggers the periodic upload, which now succeeds.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        AppFlow.waitFor(() -> flow.server.received("POST", COLLECT).size() > failed);

        // Custom events are summed up as "tag by user ext_properties", other items by their type;
        // the key is spelled bussiness_type in the payload.
        JSONArray data = new JSONObject(flow.server.received("POST", COLLECT).get(failed).body).getJSONArray("data");
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            JSONObject body = item.optJSONObject("properties");
            if ("custom_event_log".equals(item.getString("bussiness_type"))) {
                seen.add(body.getString("event_tag") + " by " + body.optString("user_id") + " " + item.optJSONObject("ext_properties"));
            } else {
                seen.add(item.getString("bussiness_type"));
            }
        }
        String all = seen.toString();
        // The very first upload, made before any screen was recorded, already carries the login
        // item.
        assertTrue(flow.server.received("POST", COLLECT).get(0).body.contains("\"bussiness_type\":\"login\""));
        assertTrue(all, all.contains("login"));
        assertTrue(all, all.contains("601 by 1001"));
        // contains checks only a prefix, since the ext_properties JSON goes on past the class
        // name.
        assertTrue(all, all.contains("ca_pageview_enter by 1001 {\"ca_page_title\":\"E-Learning\",\"ca_class_name\":\"" + HomeActivity.class.getName()));
        assertTrue(all, all.contains("ca_pageview_enter by 1001 {\"ca_page_title\":\"E-Learning\",\"ca_class_name\":\"" + SearchCourseActivity.class.getName()));
    }

    @Test
    public void theSignInSessionCarriesTheAddressTheServerSees() throws Exception {
        flow.server.answer("GET", "/v0.1/ip", "{\"ip\":\"10.0.0.7\"}");
        flow.server.answer("POST", COLLECT, 200, "");
        // The address is asked for once analytics start (on agreeing to the policy); the user signs in later.
        AppFlow.open(new Intent(flow.app, PrivacyPolicyActivity.class)).findViewById(R.id.btn_agree_p).performClick();
        AppFlow.waitFor(() -> !flow.server.received("GET", "/v0.1/ip").isEmpty());
        // Seeing the request does not mean its answer has been handled; the pause leaves time for
        // that before sign-in starts a session.
        Thread.sleep(1000);
        flow.signIn();
        // Only uploads carrying the signed-in user id count, since earlier ones were sent before
        // sign-in.
        AppFlow.waitFor(() -> flow.server.received("POST", COLLECT).stream().anyMatch(r -> r.body.contains("\"user_id\":\"1001\"")));
        String upload = flow.server.received("POST", COLLECT).stream().filter(r -> r.body.contains("\"user_id\":\"1001\"")).findFirst().get().body;
        assertTrue(upload, upload.contains("\"session_ip\":\"10.0.0.7\""));
    }

    @Test
    public void uploadsInPagesOfAHundredAndKeepsFailedPagesForTheNextTry() throws Exception {
        flow.server.answer("POST", COLLECT, 500, null);
        AppFlow.open(new Intent(flow.app, PrivacyPolicyActivity.class)).findViewById(R.id.btn_agree_p).performClick();
        AppFlow.waitFor(CloudAtlasImpl::isAutoTrackEnabled);
        // 130 events split into a page of 100 and a rest: the last two failed tries hold those two
        // pages, the second ending with n129.
        for (int i = 0; i < 130; i++) {
            EventReporter.onEventWithTag("601", "n" + i);
        }
        // From the flush size (50) on, every stored event starts an upload, which fails.
        List<StandInServer.Request> failed = settled();
        // Indexes tries and tries + 1 in the later list are where the resent pages should land.
        int tries = failed.size();
        JSONArray first = data(failed.get(tries - 2));
        JSONArray second = data(failed.get(tries - 1));
        assertEquals(100, first.length());
        assertTrue(second.toString().contains("\"event_label\":\"n129\""));

        flow.server.answer("POST", COLLECT, 200, "");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        List<StandInServer.Request> sent = settled();
        // Exactly two more requests: the stored pages are resent unchanged and in their order.
        assertEquals(tries + 2, sent.size());
        assertEquals(first.toString(), data(sent.get(tries)).toString());
        assertEquals(second.toString(), data(sent.get(tries + 1)).toString());

        // What was sent is gone: the next interval finds nothing to upload.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(tries + 2, settled().size());
    }

    /**
     * Pulls the uploaded batch out of a request's JSON body.
     */
    private static JSONArray data(StandInServer.Request upload) throws Exception {
        return new JSONObject(upload.body).getJSONArray("data");
    }

    /** The uploads received once no more come in for half a second. */
    private List<StandInServer.Request> settled() throws Exception {
        int count;
        // Each round notes the count, sleeps 500 ms of real time for background threads, then runs
        // pending main-looper work; it stops when a round adds nothing.
        do {
            count = flow.server.received("POST", COLLECT).size();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        } while (flow.server.received("POST", COLLECT).size() != count);
        return flow.server.received("POST", COLLECT);
    }
}
