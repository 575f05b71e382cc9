/*
 * Checks how the app handles push broadcasts. Each test starts a fresh AppFlow, sends the
 * broadcast the push service would send, and follows the activities that get started. The push
 * helper fills in the push extras and idles the main looper, so the receiver has run before
 * anything is asserted. openedFromNotification chains sign-in, the opened-notification broadcast,
 * the launcher screen's skip button and the main screen, and returns whatever the main screen
 * starts next. The tests cover routing by the push's type field, a tap while signed out, and a
 * received message reaching the push log screen behind the debug tool.
 */
package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.JPushMessageActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * Created in setUp and stopped in tearDown, so no server replies or recorded requests carry
     * over between tests.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** Sends the broadcast the push service sends; the app's push receiver takes it. */
    private void push(String action, String extraJson) {
        Intent intent = new Intent(action);
        intent.putExtra("cn.jpush.android.EXTRA", extraJson);
        intent.putExtra("cn.jpush.android.TITLE", "Notice");
        intent.putExtra("cn.jpush.android.MESSAGE", "Exam moved to Friday");
        intent.putExtra("cn.jpush.android.MSG_ID", "9001");
        // Setting the package limits delivery to receivers in the app's own package.
        intent.setPackage(flow.app.getPackageName());
        flow.app.sendBroadcast(intent);
        // Broadcast delivery is queued on the main looper. Without idling it, the receiver would
        // not have run when the caller looks for started activities.
        ShadowLooper.idleMainLooper();
    }

    /** A tapped notification starts the app; once signed in the main screen opens the push's target. */
    private Intent openedFromNotification(String extraJson) {
        Home.signIn(flow, Home.USER);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extraJson);
        // getNextStartedActivity removes the intent from the application's queue, so later reads
        // see only later starts.
        Intent start = shadowOf(flow.app).getNextStartedActivity();
        assertEquals(GuideAdActivity.class.getName(), start.getComponent().getClassName());

        Activity launcher = AppFlow.open(start);
        View skip = launcher.findViewById(R.id.tv_skip_time);
        // Skip is clicked only once it is enabled. Polling stops as soon as the launcher has
        // queued a start. peek leaves that intent in place for the read just below.
        AppFlow.waitFor(() -> {
            if (skip.isEnabled()) {
                skip.performClick();
            }
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), main.getComponent().getClassName());
        Activity newHome = AppFlow.open(main);
        // The main screen's first start is the push's target. It is null when the push routes
        // nowhere.
        return shadowOf(newHome).getNextStartedActivity();
    }

    @Test
    public void openedAnnouncementPushOpensTheNotice() {
        // 41 is the message_id in the push extras. Opening the push is expected to report that
        // message with exactly one PUT.
        flow.server.answer("PUT", "/api/message/41", "");
        Intent target = openedFromNotification("{\"type\":\"announcement\",\"id\":\"31\",\"message_id\":41}");

        assertEquals(NoticeDetailWebActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("31", target.getStringExtra(NoticeDetailWebActivity.KEY_BILL_NO));
        // The PUT can arrive after the target has started, so the test polls instead of asserting
        // at once.
        AppFlow.waitFor(() -> flow.server.received("PUT", "/api/message/41").size() == 1);
        AppFlow.open(target);
    }

    @Test
    public void openedAnnouncementChangePushShowsTheNoticeList() {
        // Same id as the announcement test, but the announcement_change type routes to the notice
        // list rather than the detail page.
        Intent target = openedFromNotification("{\"type\":\"announcement_change\",\"id\":\"31\",\"message_id\":42}");

        assertEquals(MessageNoticeActivity.class.getName(), target.getComponent().getClassName());
        Activity list = AppFlow.open(target);
        // No reply is registered for the notice list, so the list screen is expected to show its
        // empty state.
        assertTrue(list.findViewById(R.id.notice_empty_container).isShown());
    }

    @Test
    public void aPushOpenedWhileSignedOutOnlyStartsTheApp() {
        // No sign-in first, so the broadcast can only start the launcher screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"announcement\",\"id\":\"31\",\"message_id\":41}");
        assertEquals(GuideAdActivity.class.getName(),
                shadowOf(flow.app).getNextStartedActivity().getComponent().getClassName());

        Activity home = Home.signIn(flow, Home.USER).get();
        // Signing in afterwards must not replay the earlier push: nothing is started and message
        // 41 is never reported.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(flow.server.received("PUT", "/api/message/41").isEmpty());
    }

    @Test
    public void receivedPushShowsInThePushMessageList() {
        Activity home = Home.signIn(flow, Home.USER).get();
        home.findViewById(R.id.tv_tab_my).performClick();
        // The debug entry exists only after the My tab has built its content, hence the wait
        // before clicking it.
        AppFlow.waitFor(() -> home.findViewById(R.id.debug_tool) != null);
        home.findViewById(R.id.debug_tool).performClick();
        Activity debug = AppFlow.open(shadowOf(home).getNextStartedActivity());
        debug.findViewById(R.id.ui_jpush).performClick();
        Activity pushes = AppFlow.open(shadowOf(debug).getNextStartedActivity());
        assertTrue(pushes instanceof JPushMessageActivity);

        // A received (not opened) message, sent while the push log screen is already in front.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"type\":\"plan\",\"id\":\"5\",\"message_id\":43}");
        TextView log = pushes.findViewById(R.id.tv_ui_jpush);
        // The text checked is the MESSAGE extra that push always sets.
        AppFlow.waitFor(() -> log.getText().toString().contains("Exam moved to Friday"));
    }
}
