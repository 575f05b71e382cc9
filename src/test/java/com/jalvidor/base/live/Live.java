package com.jalvidor.base.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.robolectric.android.controller.ActivityController;

/**
 * Signs in from the program's start and opens the live classes from the discover tab, as a user
 * does; reads what the screens show.
 */
class Live {

    /** A signed-in user with a numeric id (the rooms and scores take it as a number). */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"binded_mobile_phone\":\"13800000000\"}";

    /** Signs in, switches to the discover tab and taps "live"; returns the live screen. */
    static Activity openLiveList(AppFlow flow) {
        flow.server.answer("GET", "/api/external/module/list", "{\"moduleVos\":[{\"module\":\"live\",\"enable\":true}]}");
        flow.answerSignIn("ticket1", USER);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        Activity home = AppFlow.open(AppFlow.nextStarted(login.get()));
        home.findViewById(R.id.tv_tab_discover).performClick();
        AppFlow.waitFor(() -> home.findViewById(R.id.txt_live) != null && home.findViewById(R.id.txt_live).isShown());
        home.findViewById(R.id.txt_live).performClick();
        return AppFlow.open(AppFlow.nextStarted(home));
    }

    /** All text shown under the view (visible or not), joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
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
