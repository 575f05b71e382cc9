package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.SwitchStatus;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.GestureActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Setting a gesture lock, signing in with it and resetting it with "forgot". */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * Re-answered partway through the first test so that a later read of the switch finds it on.
     */
    private static final String SWITCH = "/api/certification/center/switch-status";
    private static final String LOGIN = "/api/certification/center/login_ex";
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
    public void setAGestureSignInWithItAndResetItWithForgot() throws Exception {
        // With the switch answered as off, the gesture settings screen hides ll_switch, which the
        // test waits for below.
        flow.server.answer("POST", SWITCH, "{\"gesture_switch\":false}");
        flow.server.answer("POST", "/api/certification/center/gesture/password", "{}");
        // right_btn on the "my" tab opens the settings; rl_change_password then leads to the
        // safety screen and tv_gesture to the gesture settings.
        Activity settings = Account.openFromMy(flow, R.id.right_btn);
        settings.findViewById(R.id.rl_change_password).performClick();
        Activity safe = AppFlow.openNext(settings);
        safe.findViewById(R.id.tv_gesture).performClick();
        Activity gestureSet = AppFlow.openNext(safe);
        // the switch is read: off
        AppFlow.waitFor(() -> gestureSet.findViewById(R.id.ll_switch).getVisibility() == View.GONE);

        // switch it on: draw the same figure twice
        gestureSet.findViewById(R.id.gesture_CB).performClick();
        // Ticking the switch starts the drawing screen itself, not a settings row.
        Activity set = AppFlow.openNext(gestureSet);
        assertTrue(set instanceof GestureActivity);
        // A three-point figure is refused with the gesture_text_less tip. The four-point figure
        // that follows is taken as the first drawing and the repeat at 76 as its confirmation.
        draw(set, 0, 1, 2);
        assertEquals(flow.app.getString(R.string.gesture_text_less), Screen.text(set, R.id.tv_tip));
        draw(set, 0, 1, 2, 5);
        // Answered before the confirming draw, so that the read after a successful save reports
        // the gesture as on.
        flow.server.answer("POST", SWITCH, "{\"gesture_switch\":true,\"gesture_trajectory\":true}");
        draw(set, 0, 1, 2, 5);
        AppFlow.waitFor(set::isFinishing);
        assertEquals(flow.app.getString(R.string.gestureTextSetSuccess), ShadowToast.getTextOfLatestToast());
        // The figure is sent as the MD5 of its point indices written in order: points 0, 1, 2, 5
        // give md5("0125").
        assertEquals(Account.md5("0125"), json("POST", "/api/certification/center/gesture/password", 0).getString("gesture_password"));

        // sign out: the login screen asks for the gesture
        Activity login = signOut(settings);
        // After sign-out the gesture login screen shows the remembered account name instead of an
        // account field.
        assertEquals("alice", Screen.text(login, R.id.tv_name));

        // forgot: the login password lets a new gesture be drawn
        flow.server.answer("POST", "/api/certification/center/check-password", "{\"check_result\":true}");
        flow.server.answer("POST", "/api/certification/center/password", "{}");
        // The forget screen is started from the login activity itself, so it is read from that
        // activity's shadow rather than the application's.
        login.findViewById(R.id.tv_forget).performClick();
        Activity forget = AppFlow.open(shadowOf(login).getNextStartedActivity());
        Screen.type(forget, R.id.et, "secret");
        forget.findViewById(R.id.next_btn).performClick();
        Activity reset = AppFlow.openNext(forget);
        // The check request carries the MD5 of the typed login password and the account name
        // beside it.
        JSONObject check = json("POST", "/api/certification/center/check-password", 0);
        assertEquals(Account.md5("secret"), check.getString("check_password"));
        assertEquals("alice", check.getString("login_name"));
        // The first drawing sets the new figure and the second confirms it; both the reset and the
        // forget screens then finish.
        draw(reset, 6, 3, 4, 8);
        draw(reset, 6, 3, 4, 8);
        AppFlow.waitFor(() -> reset.isFinishing() && forget.isFinishing());
        assertEquals(flow.app.getString(R.string.gestureTextReSetSuccess), ShadowToast.getTextOfLatestToast());
        // The reset figure is hashed the same way: 6, 3, 4, 8 gives md5("6348").
        assertEquals(Account.md5("6348"), json("POST", "/api/certification/center/password", 0).getString("gesture_password"));

        // sign in with the new gesture
        draw(login, 6, 3, 4, 8);
        // Gesture sign-in completes asynchronously, so the test waits until the login activity has
        // started something before reading it.
        AppFlow.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The gesture sign-in is read as the second request recorded on the login path in this
        // flow.
        JSONObject sent = json("POST", LOGIN, 1);
        // "4" is the type value this sign-in sends.
        assertEquals("4", sent.getString("type"));
        // The account name travels Base64-encoded.
        assertEquals("alice", new String(Base64.decode(sent.getString("user_name"), Base64.DEFAULT)));
        // The password is salted with the request's own time_stamp: md5(md5("6348") + time_stamp).
        // It therefore differs on every request even for the same figure.
        assertEquals(Account.md5(Account.md5("6348") + sent.getString("time_stamp")), sent.getString("password"));
    }

    @Test
    public void wrongGesturesShowTheServersCountAndTheLastTryLocksGestureSignIn() {
        // The switch answer is on, so visiting the gesture settings stores it in SwitchStatus.
        // That stored value makes the login screen after sign-out offer the gesture.
        flow.server.answer("POST", SWITCH, "{\"gesture_switch\":true}");
        Activity settings = Account.openFromMy(flow, R.id.right_btn);
        settings.findViewById(R.id.rl_change_password).performClick();
        Activity safe = AppFlow.openNext(settings);
        safe.findViewById(R.id.tv_gesture).performClick();
        AppFlow.openNext(safe);         // the gesture settings read the switch: on
        AppFlow.waitFor(() -> SwitchStatus.getInstance(flow.app).gesture_switch);
        Activity login = signOut(settings);

        // A 400 reply with errorCode 10007 keeps the lock on screen and shows the server's message
        // verbatim in tv_tip.
        flow.server.answer("POST", LOGIN, 400, "{\"errorCode\":10007,\"message\":\"Wrong gesture, 4 tries left\",\"data\":4}");
        draw(login, 0, 4, 8, 5);
        AppFlow.waitFor(() -> Screen.text(login, R.id.tv_tip).equals("Wrong gesture, 4 tries left"));
        assertTrue(login.findViewById(R.id.gesturelock).isShown());

        // A 400 reply with errorCode 10008 and data 0 is the last try. Its message is shown first,
        // and the login screen switches to the account form afterwards.
        flow.server.answer("POST", LOGIN, 400, "{\"errorCode\":10008,\"message\":\"No tries left\",\"data\":0}");
        draw(login, 0, 4, 8, 5);
        AppFlow.waitFor(() -> Screen.text(login, R.id.tv_tip).equals("No tries left"));
        // Advances the main looper by three seconds of virtual time so that the delayed switch
        // away from the lock runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppFlow.waitFor(() -> login.findViewById(R.id.account_edittext) != null);
        assertTrue(login.findViewById(R.id.gesturelock) == null);
        // the lock is kept: the login screen no longer offers the gesture
        Activity next = AppFlow.open(new Intent(flow.app, LoginActivity.class));
        // A fresh LoginActivity also shows the account form without the lock, so the lock outlives
        // the activity that received the reply.
        assertTrue(next.findViewById(R.id.account_edittext) != null && next.findViewById(R.id.gesturelock) == null);
    }

    @Test
    public void forcedGestureSignInKeepsTheAccountTypedOnTheLoginScreen() throws Exception {
        // Signs in and opens home first, then opens a separate login screen on top for the test to
        // use.
        AppFlow.open(flow.signIn());
        Activity login = AppFlow.open(new Intent(flow.app, LoginActivity.class));
        Screen.type(login, R.id.account_edittext, "bob");
        flow.server.answer("POST", SWITCH, "{\"gesture_switch\":true}");
        // dynamic_code_text opens an action sheet fragment tagged "actionSheet"; its first child
        // is the gesture option.
        login.findViewById(R.id.dynamic_code_text).performClick();
        AppFlow.waitFor(() -> ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        // The sheet's view exists only once the fragment has been added, which the wait above
        // ensures.
        View sheet = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("actionSheet").getView();
        ((ViewGroup) sheet).getChildAt(0).performClick();     // gesture

        // the server says the account is signed in elsewhere; the user goes on
        flow.server.answer("POST", LOGIN, 400, "{\"errorCode\":10000,\"message\":\"Signed in elsewhere\",\"data\":0}");
        // The gesture sign-in is the second request on the login path; errorCode 10000 makes the
        // app ask for confirmation in a dialog.
        draw(login, 0, 1, 2, 5);
        AppFlow.waitFor(() -> flow.server.received("POST", LOGIN).size() == 2);
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming the dialog sends a third login request, read at index 2 below, which still
        // carries the account typed before the switch to gesture.
        AppFlow.waitFor(() -> flow.server.received("POST", LOGIN).size() == 3);
        JSONObject forced = json("POST", LOGIN, 2);
        assertEquals("bob", new String(Base64.decode(forced.getString("user_name"), Base64.DEFAULT)));
    }

    /** Signs out in the settings; returns the login screen the app opens. */
    private Activity signOut(Activity settings) {
        // Sign-out posts to the statistics path and calls logout, so both are answered with empty
        // bodies before the tap.
        flow.server.answer("POST", "/api/statistics/loginStatistics/add", "");
        flow.server.answer("GET", "/api/certification/center/logout", "");
        settings.findViewById(R.id.tv_logout).performClick();
        // Sign-out asks for confirmation; the positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        AppFlow.waitFor(() -> shadowOf(flow.app).peekNextStartedActivity() != null);
        Activity login = AppFlow.open(shadowOf(flow.app).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        // draw places its touches by the lock's size, so the lock must be laid out with a non-zero
        // width before returning.
        AppFlow.waitFor(() -> login.findViewById(R.id.gesturelock) != null && login.findViewById(R.id.gesturelock).getWidth() > 0);
        return login;
    }

    /** A finger drawn through the points of the 3x3 lock (0 to 8, row by row). */
    static void draw(Activity activity, int... points) {
        // A zero width would give a zero cell and put every point on the same spot.
        AppFlow.waitFor(() -> activity.findViewById(R.id.gesturelock).getWidth() > 0);
        View lock = activity.findViewById(R.id.gesturelock);
        // The 3x3 grid is a square on the shorter side, centred in the view. In a 300 by 450 view
        // the cell is 100, left is 0 and top is 75. Point 5 (column 2, row 1) is then touched at x
        // 250, y 225.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - cell * 3) / 2;
        float top = (lock.getHeight() - cell * 3) / 2;
        // All events share one down time; each point comes 20 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * (points[i] % 3 + 0.5f);
            float y = top + cell * (points[i] / 3 + 0.5f);
            // Only the first point presses down; the others move the finger through their centres.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
            // The finger lifts 10 ms after reaching the last point; a single point gives just a
            // down and an up.
            if (i == points.length - 1) {
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        AppFlow.waitFor(() -> true);
    }

    /**
     * Parses the body of the index-th request recorded on this method and path; a body that is not
     * JSON makes the JSONObject constructor throw JSONException.
     */
    private JSONObject json(String method, String path, int index) throws Exception {
        StandInServer.Request request = flow.server.received(method, path).get(index);
        return new JSONObject(request.body);
    }
}
