package com.jalvidor.base.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the community tests: from sign-in to a home entry, following the screens. */
final class Community {

    private Community() {
    }

    /** The signed-in user (1001); ids are numbers on the server. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"is_open_colleague_circle\":true,\"is_open_topic_group\":true}";

    /** Signs in, puts one home navigation entry (e.g. "001" colleagues) in and taps it; returns the screen it opens. */
    static Activity openFromHome(AppFlow flow, String navCode) {
        flow.server.answer("GET", "/api/classification/navigation_list",
                "[{\"name\":\"Entry\",\"navigation_code\":\"" + navCode + "\"}]");
        Activity home = signIn(flow, USER);
        AppFlow.waitFor(() -> ((GridView) home.findViewById(R.id.gd_navigation)).getAdapter().getCount() > 0);
        GridView grid = home.findViewById(R.id.gd_navigation);
        forgetStarted(home);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return AppFlow.open(shadowOf(home).getNextStartedActivity());
    }

    /** From the program's start to the main screen, signed in as the given user. */
    static Activity signIn(AppFlow flow, String user) {
        flow.answerSignIn("ticket1", user);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        return AppFlow.open(AppFlow.nextStarted(login.get()));
    }

    /** Opens the screen that a tap on the view started. */
    static Activity follow(Activity from, View tapped) {
        return AppFlow.open(tap(from, tapped));
    }

    /** Taps the view and returns the intent of the screen it starts. */
    static Intent tap(Activity from, View tapped) {
        forgetStarted(from);
        tapped.performClick();
        return AppFlow.nextStarted(from);
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        AppFlow.waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Forgets the screens started before (the queue of started screens is the whole app's). */
    static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The row on screen for an adapter position (headers counted), once it shows the view with the given id. */
    static View row(AdapterView<?> list, int position, int id) {
        AppFlow.waitFor(() -> {
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            return row != null && row.findViewById(id) != null;
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits until the stand-in got a request for method and path; returns its body. */
    static String waitRequest(AppFlow flow, String method, String path) {
        AppFlow.waitFor(() -> !flow.server.received(method, path).isEmpty());
        return flow.server.received(method, path).get(0).body;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
