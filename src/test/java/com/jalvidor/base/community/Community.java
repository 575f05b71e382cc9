package com.jalvidor.base.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.list.XListView;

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
        // Only one navigation entry is answered, so grid position 0 is always the entry asked for.
        flow.server.answer("GET", "/api/classification/navigation_list",
                "[{\"name\":\"Entry\",\"navigation_code\":\"" + navCode + "\"}]");
        Activity home = AppFlow.open(flow.signIn(USER));
        // The grid fills only after the navigation reply arrives; a click before that would find
        // no item.
        AppFlow.waitFor(() -> ((GridView) home.findViewById(R.id.gd_navigation)).getAdapter().getCount() > 0);
        GridView grid = home.findViewById(R.id.gd_navigation);
        // Screens started during sign-in are dropped, so the next started activity is the one the
        // entry opens.
        AppFlow.forgetStarted();
        // The item's view is built on the spot and passed as the clicked view, because the grid
        // may not have laid it out yet.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return AppFlow.open(shadowOf(home).getNextStartedActivity());
    }

    /** Puts the question in (the Q&A list's one row, its detail, no answers) and opens its detail from the Q&A list. */
    static Activity openQuestion(AppFlow flow, String question) {
        flow.server.answer("GET", "/api/question/list", "[" + question + "]");
        flow.server.answer("GET", "/api/question/get", question);
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        Activity qa = openFromHome(flow, "002");
        XListView list = qa.findViewById(R.id.listview);
        // The single question gives 3 adapter items, and its row is at position 1.
        AppFlow.waitFor(() -> list.getAdapter().getCount() == 3);
        Activity detail = Screen.follow(qa, list.getAdapter().getView(1, null, list).findViewById(R.id.txt_problem_content));
        // the screen shows once the question's own reply is in; a tap before it would race that reply
        AppFlow.waitFor(() -> detail.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        AppFlow.waitFor(child::isFinishing);
        // The child's launching intent, result code and result data are passed to the parent,
        // which is then handed the result here.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The row on screen for an adapter position (headers counted), once it shows the view with the given id. */
    static View row(AdapterView<?> list, int position, int id) {
        AppFlow.waitFor(() -> {
            // Child views cover only the visible rows. For example, position 2 with the first
            // visible position at 0 is child 2.
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            return row != null && row.findViewById(id) != null;
        });
        // The row is looked up again because the lambda's view can't leave it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Waits until the stand-in got a request for method and path; returns its body. */
    static String waitRequest(AppFlow flow, String method, String path) {
        AppFlow.waitFor(() -> !flow.server.received(method, path).isEmpty());
        // Only the first request for that method and path is returned.
        return flow.server.received(method, path).get(0).body;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
