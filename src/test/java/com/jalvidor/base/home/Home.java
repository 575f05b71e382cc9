package com.jalvidor.base.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;

import org.robolectric.android.controller.ActivityController;

/**
 * Signs in from the program's start as a user with the home page switches given, and reads what
 * screens show.
 */
class Home {

    /** A user with the new home page, the club, the community and the lecturers switched on. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\",\"is_new_home_page_switch\":true,\"is_open_club\":true,"
            + "\"is_open_topic_group\":true,\"is_open_colleague_circle\":true,\"is_open_lecturer\":true}";

    /** Signs in as the user and opens the screen the app goes to (HomeActivity). */
    static ActivityController<Activity> signIn(AppFlow flow, String userJson) {
        flow.answerSignIn("ticket1", userJson);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        ActivityController<Activity> home = AppFlow.controller(AppFlow.nextStarted(login.get()));
        if (!(home.get() instanceof HomeActivity)) {
            throw new AssertionError("signed in to " + home.get());
        }
        return home;
    }

    /** All text shown under the view (visible or not), joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
