package com.jalvidor.base.home;

import android.app.Activity;

import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;

import org.robolectric.android.controller.ActivityController;

/** Signs in from the program's start as a user with the home page switches given. */
class Home {

    /** A user with the new home page, the club, the community and the lecturers switched on. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\",\"is_new_home_page_switch\":true,\"is_open_club\":true,"
            + "\"is_open_topic_group\":true,\"is_open_colleague_circle\":true,\"is_open_lecturer\":true}";

    /** Signs in as the user and opens the screen the app goes to (HomeActivity). */
    static ActivityController<Activity> signIn(AppFlow flow, String userJson) {
        // A controller is returned rather than the activity, so tests can deliver new intents to
        // the same instance.
        ActivityController<Activity> home = AppFlow.controller(flow.signIn(userJson));
        // Landing on any other first screen fails here with that screen's name, instead of a cast
        // error later in the test.
        if (!(home.get() instanceof HomeActivity)) {
            throw new AssertionError("signed in to " + home.get());
        }
        return home;
    }
}
