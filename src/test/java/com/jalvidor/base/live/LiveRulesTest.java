/*
 * Tests the live-class screens against a scripted server: `flow.server.answer` sets the replies,
 * and `received` shows which requests were made. The list and detail tests check visibility,
 * toasts and status texts. The player tests drive a `LiveRoom` with the same host and room id that
 * the player joined. Each test builds its own `AppFlow` in `setUp` and stops it in `tearDown`, so
 * no replies carry over between tests.
 */
package com.jalvidor.base.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gensee.wrap.LiveRoom;
import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The rules the live jobs rest on: the list's and the detail's states, and the player on the room's events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class LiveRulesTest {

    /**
     * Holds the scripted server and app for one test; it is replaced before each test and stopped
     * after it.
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

    @Test
    public void failedListOffersRetryWhichLoadsItAgain() {
        // No reply for `/api/live` is scripted yet, so the first load fails: the retry button
        // shows and the list stays hidden.
        Activity live = Live.openLiveList(flow).get();
        View retry = live.findViewById(R.id.empty_retry_btn);
        AppFlow.waitFor(() -> retry.isShown());
        assertFalse(live.findViewById(R.id.live_list_view).isShown());

        // The reply is scripted only after the failure, so the list can fill only through the
        // retry click; the wait then expects a row named "Done" from `LIVES`.
        flow.server.answer("GET", "/api/live", LiveClassTest.LIVES);
        retry.performClick();
        AppFlow.waitFor(() -> Screen.shownTexts(live.findViewById(R.id.live_list_view)).contains("Done"));
        assertFalse(retry.isShown());
    }

    @Test
    public void classNotStartedRefusesToPlayAndAnEndedOneHasNoPlayButton() {
        flow.server.answer("GET", "/api/live", LiveClassTest.LIVES);
        // Class 1 has status not_start and class 3 has status over; both replies are scripted
        // before the list opens, so each detail page loads its own status.
        flow.server.answer("GET", "/api/live/1", "{\"id\":1,\"name\":\"Up\",\"type\":\"live\",\"status\":\"not_start\",\"img\":\"\",\"room_uuid\":\"ch-1\"}");
        flow.server.answer("GET", "/api/live/3", "{\"id\":3,\"name\":\"Done\",\"type\":\"open\",\"status\":\"over\",\"img\":\"\",\"room_uuid\":\"ch-3\"}");
        Activity live = Live.openLiveList(flow).get();
        AppFlow.waitFor(() -> Screen.shownTexts(live.findViewById(R.id.live_list_view)).contains("Done"));

        Activity upcoming = detail(live, "Up");
        AppFlow.waitFor(() -> upcoming.findViewById(R.id.btn_play).isShown());
        // Tapping play on a class that has not started gives a toast and leaves the status text at
        // its not-started wording.
        upcoming.findViewById(R.id.btn_play).performClick();
        assertEquals("Live no start", ShadowToast.getTextOfLatestToast());
        assertEquals("Status unstart", ((TextView) upcoming.findViewById(R.id.tv_on_live_num)).getText().toString());

        Activity ended = detail(live, "Done");
        AppFlow.waitFor(() -> "Status end".equals(((TextView) ended.findViewById(R.id.tv_on_live_num)).getText().toString()));
        assertFalse(ended.findViewById(R.id.btn_play).isShown());
        // Neither detail page asked for a student play address, so a refused or ended class never
        // reaches the player.
        assertTrue(flow.server.received("GET", "/api/polyv/studentUrl").isEmpty());
    }

    /**
     * Taps the `layout_item` inside the list row that shows `name` and returns the activity
     * started from the list; both details in the test are opened from the same list activity.
     */
    private static Activity detail(Activity live, String name) {
        Live.rowWith(live.findViewById(R.id.live_list_view), name).findViewById(R.id.layout_item).performClick();
        return AppFlow.openNext(live);
    }

    @Test
    public void beforeTheRoomIsJoinedNothingIsSent() {
        // the server hands out no live host: the player cannot connect
        Activity player = Live.openPlayer(flow, Live.roomReply("R-none").replace("\"gs.example\"", "\"\"")).get();
        // Waiting for the connect-failure toast makes sure the room was never joined before the
        // chat is sent.
        AppFlow.waitFor(() -> "Live join connect fail".equals(ShadowToast.getTextOfLatestToast()));

        Live.send(player, R.id.btn_chat, "Anyone?");
        assertEquals("Live not start tip", ShadowToast.getTextOfLatestToast());
        // The chat view shows no text at all, so the message was dropped and not shown locally.
        assertEquals("", Screen.shownTexts(player.findViewById(R.id.gsChatView)));
    }

    @Test
    public void broadcastStoppedShowsNotStartedUntilItResumes() {
        Activity player = Live.enterRoom(flow, "R-publish").get();
        View tip = player.findViewById(R.id.layout_live_not_start);
        assertFalse(tip.isShown());
        // `"gs.example"` is the host inside `Live.roomReply`, as the replace in the previous test
        // shows, so this handle reaches the room the player joined.
        LiveRoom room = LiveRoom.of("gs.example", "R-publish");

        // Stopping the broadcast shows the not-started layout with its tip text; publishing again
        // hides it and shows the video view.
        room.publish(false);
        AppFlow.waitFor(tip::isShown);
        assertEquals("Live not start tip", ((TextView) player.findViewById(R.id.txt_live_video_tip)).getText().toString());
        room.publish(true);
        AppFlow.waitFor(() -> !tip.isShown());
        assertTrue(player.findViewById(R.id.gsVideoView).isShown());
    }

    @Test
    public void roomClosedByTheLecturerClosesThePlayer() {
        ActivityController<Activity> player = Live.enterRoom(flow, "R-close");
        // The room is closed from outside the player, as its lecturer would close it; the player
        // must close itself and show the leave toast.
        LiveRoom.of("gs.example", "R-close").close();

        AppFlow.waitFor(() -> player.get().isDestroyed());
        assertEquals("Live leave close", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRoomFromTheServerClosesThePlayerAfterASecond() {
        // With a null reply the server hands out no room; the first wait holds until the player
        // has asked for `/api/live/5/url`.
        ActivityController<Activity> player = Live.openPlayer(flow, null);
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/live/5/url").isEmpty());
        AppFlow.waitFor(() -> true);
        // The player is still open after the empty reply: it closes only after a delay.
        assertFalse(player.get().isFinishing());

        // Advancing the main looper by one second runs the delayed close.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        AppFlow.waitFor(() -> player.get().isDestroyed());
    }

    @Test
    public void certificateIsShownOnTheFirstLeaveOnly() {
        // The certificate reply is scripted before the player opens.
        flow.server.answer("GET", "/api/study-certificate/temp", "{\"content\":{\"title\":\"Selling 101\",\"name\":\"Alice\"}}");
        ActivityController<Activity> player = Live.enterRoom(flow, "R-cert");

        // The first back press shows the certificate dialog instead of finishing the player.
        player.get().onBackPressed();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog cert = ShadowDialog.getLatestDialog();
        assertEquals("Selling 101", ((TextView) cert.findViewById(R.id.cert_title)).getText().toString());
        assertFalse(player.get().isFinishing());
        cert.dismiss();

        // After the dialog is dismissed, a second back press closes the player without asking for
        // the certificate again; the count check below confirms exactly one request.
        player.get().onBackPressed();
        AppFlow.waitFor(() -> player.get().isDestroyed());
        assertEquals(1, flow.server.received("GET", "/api/study-certificate/temp").size());
    }
}
