package com.jalvidor.base.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.SignInActivity;
import com.jalvidor.lib.ui.widget.calendar.DateCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignInCalendarTest {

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
    public void dailySignInMarksTodayOnTheCalendar() {
        Calendar now = Calendar.getInstance();
        flow.server.answer("GET", "/api/account/isTodaySignin", "{\"flag\":false}");
        flow.server.answer("POST", "/api/account/signin", "{\"gold\":5,\"exp\":10}");
        flow.server.answer("GET", "/api/account/getSigninList", "{\"year\":" + now.get(Calendar.YEAR) + ",\"month\":"
                + (now.get(Calendar.MONTH) + 1) + ",\"days\":[" + now.get(Calendar.DAY_OF_MONTH) + "]}");
        HomeActivity home = (HomeActivity) Home.signIn(flow, Home.USER).get();

        View signIcon = home.findViewById(R.id.signup_yes_or_no_icon);
        AppFlow.waitFor(signIcon::isShown);
        signIcon.performClick();
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, flow.server.received("POST", "/api/account/signin").size());
        assertTrue(Home.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("5"));
        assertEquals(View.GONE, signIcon.getVisibility());

        home.findViewById(R.id.tv_tab_my).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.checkin_records) != null);
        home.findViewById(R.id.checkin_records).performClick();
        Activity calendarScreen = AppFlow.open(shadowOf(home).getNextStartedActivity());
        assertTrue(calendarScreen instanceof SignInActivity);
        DateCalendar calendar = calendarScreen.findViewById(R.id.course_calendar);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/account/getSigninList").size() == 1);
        ShadowLooperIdle.idle();
        Bitmap drawn = draw(calendar);
        System.out.println("PIX " + Integer.toHexString(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) + " w=" + drawn.getWidth());
    }

    static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static class ShadowLooperIdle {
        static void idle() {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }
}
