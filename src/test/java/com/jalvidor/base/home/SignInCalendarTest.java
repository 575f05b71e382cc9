/*
 * Tests the daily sign-in and the sign-in calendar screen. Graphics are rendered natively, so the
 * calendar's drawn pixels can be read. In setUp, the server reports today as not yet signed in and
 * answers a sign-in with 5 gold and 10 exp. The tests tap the home screen's sign icon, open the
 * calendar from the My tab, or page months with the calendar's header arrows, then count the
 * requests the server received. colourOfToday draws the calendar's day grid into a bitmap and
 * samples today's cell. rowsOf gives the number of week rows that grid needs.
 */
package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInCalendarTest {

    /** The colour the calendar fills a signed-in day with. */
    private static final int SIGNED_IN = 0xFFFF9900;

    /**
     * Read once when the test instance is created. Server replies, expected month queries and the
     * sampled cell all derive from this one value.
     */
    private final Calendar today = Calendar.getInstance();
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        // A false flag is what makes the home screen show the sign icon.
        flow.server.answer("GET", "/api/account/isTodaySignin", "{\"flag\":false}");
        flow.server.answer("POST", "/api/account/signin", "{\"gold\":5,\"exp\":10}");
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void dailySignInMarksTodayOnTheCalendar() {
        // Calendar.MONTH counts from 0 and the reply's month from 1, hence the +1. The days list
        // holds only today.
        flow.server.answer("GET", "/api/account/getSigninList", "{\"year\":" + today.get(Calendar.YEAR) + ",\"month\":"
                + (today.get(Calendar.MONTH) + 1) + ",\"days\":[" + today.get(Calendar.DAY_OF_MONTH) + "]}");
        Activity home = Home.signIn(flow, Home.USER).get();

        View signIcon = home.findViewById(R.id.signup_yes_or_no_icon);
        AppFlow.waitFor(signIcon::isShown);
        signIcon.performClick();
        // The icon goes away once the sign-in POST has been answered. Only then is the reward
        // dialog read.
        AppFlow.waitFor(() -> signIcon.getVisibility() == View.GONE);
        String dialog = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog's text is the failure message, and it must show both the gold and the exp
        // from the reply.
        assertTrue(dialog, dialog.contains("5") && dialog.contains("10"));

        home.findViewById(R.id.tv_tab_my).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.checkin_records) != null);
        home.findViewById(R.id.checkin_records).performClick();
        Activity calendar = AppFlow.open(shadowOf(home).getNextStartedActivity());
        assertTrue(calendar instanceof SignInActivity);
        // The sign-in list loads asynchronously, so the colour is polled until today's cell is
        // drawn signed in.
        AppFlow.waitFor(() -> colourOfToday(calendar) == SIGNED_IN);
    }

    @Test
    public void aSecondSignInTheSameDayIsNotSent() {
        ActivityController<Activity> controller = Home.signIn(flow, Home.USER);
        View signIcon = controller.get().findViewById(R.id.signup_yes_or_no_icon);
        AppFlow.waitFor(signIcon::isShown);

        // Two taps before the icon hides. The assertions below require that only one POST goes
        // out.
        signIcon.performClick();
        signIcon.performClick();
        AppFlow.waitFor(() -> signIcon.getVisibility() == View.GONE);
        // A pause and resume reloads the home screen. A second request for the UI config is taken
        // as the sign that this reload has finished.
        controller.pause().resume();
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/index/config/ui").size() == 2);

        assertEquals(View.GONE, signIcon.getVisibility());
        assertEquals(1, flow.server.received("POST", "/api/account/signin").size());
        // The resume must not ask the server again whether today is signed in.
        assertEquals(1, flow.server.received("GET", "/api/account/isTodaySignin").size());
    }

    @Test
    public void monthArrowsAskForPastMonthsButNeverTheFuture() throws InterruptedException {
        Home.signIn(flow, Home.USER);
        Activity calendar = AppFlow.open(new Intent(flow.app, SignInActivity.class));
        // The calendar's first child is the header row. Its child 0 is the back arrow and child 2
        // the forward arrow.
        ViewGroup arrows = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.course_calendar)).getChildAt(0);
        AppFlow.waitFor(() -> signInListRequests().size() == 1);

        // Going back one month must ask for that month's list: request two.
        arrows.getChildAt(0).performClick();
        AppFlow.waitFor(() -> signInListRequests().size() == 2);
        // The first forward tap returns to the current month (request three). The second would go
        // into the future and must send nothing.
        arrows.getChildAt(2).performClick();
        arrows.getChildAt(2).performClick();
        AppFlow.waitFor(() -> signInListRequests().size() == 3);

        Calendar previous = (Calendar) today.clone();
        previous.add(Calendar.MONTH, -1);
        // The month is written without zero padding. add rolls the year back when today is in
        // January.
        assertEquals("month=" + previous.get(Calendar.YEAR) + "-" + (previous.get(Calendar.MONTH) + 1),
                signInListRequests().get(1).query);
        // Returning to the current month repeats the first query exactly.
        assertEquals(signInListRequests().get(0).query, signInListRequests().get(2).query);
        Thread.sleep(300); // time for a request for the future month to arrive, were one sent
        assertEquals(3, signInListRequests().size());
    }

    private java.util.List<StandInServer.Request> signInListRequests() {
        return flow.server.received("GET", "/api/account/getSigninList");
    }

    /** The colour drawn in today's day cell, beside its number, as the calendar draws it. */
    private int colourOfToday(Activity screen) {
        // Child 2 of the calendar is the day grid.
        View days = ((ViewGroup) screen.findViewById(R.id.course_calendar)).getChildAt(2);
        // A fixed 700 px width and an unspecified height let the grid choose its own height.
        // Layout must follow before draw.
        days.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        days.layout(0, 0, days.getMeasuredWidth(), days.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888);
        days.draw(new Canvas(bitmap));

        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting SUNDAY gives the leading blank cells. For
        // example, a month starting on a Wednesday gives 3 blanks, and day 10 then lands in cell 3
        // + 9 = 12: row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
        // Assumes every week row has the same height.
        float rowHeight = days.getHeight() / (float) rowsOf(first);
        float cellWidth = days.getWidth() / 7f;
        // With 700 px the cell is 100 wide. If rows are 100 high, the radius is 40.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        // a point inside the day's circle, above its number
        int x = (int) ((cell % 7 + 0.5f) * cellWidth - radius * 0.5f);
        int y = (int) ((cell / 7 + 0.5f) * rowHeight - radius * 0.7f);
        return bitmap.getPixel(x, y);
    }

    private static int rowsOf(Calendar first) {
        int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Ceiling division of blanks plus days by 7. For example, 3 blanks and 31 days give 40 / 7
        // = 5 rows, while 6 blanks and 31 days give 43 / 7 = 6.
        return (leading + first.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }
}
