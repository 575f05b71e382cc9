package com.jalvidor.base.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.support.AppFlow;

import org.robolectric.android.controller.ActivityController;

/** Signs in from the program's start and finds what this part's screens show. */
@SuppressWarnings("unchecked")
class Mall {
    /** A tutor with the mall, lecturers, department report and teaching switched on. */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\",\"is_exchange_switch\":true,"
            + "\"is_open_lecturer\":true,\"is_open_department_report\":true,\"is_open_teaching\":true,"
            + "\"is_tutor\":true,\"has_route_assess_switch\":true,\"is_open_colleague_circle\":true,\"is_new_home_page_switch\":true}";

    /** Signs in from the start and returns the home screen. */
    static Activity signIn(AppFlow flow) {
        flow.answerSignIn("ticket1", USER);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        return AppFlow.open(AppFlow.nextStarted(login.get()));
    }

    /** Taps a bottom tab of the home screen and waits until the view it holds shows. */
    static void tab(Activity home, int tab, int shows) {
        home.findViewById(tab).performClick();
        AppFlow.waitFor(() -> !((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions()
                && home.findViewById(shows) != null && home.findViewById(shows).isShown());
    }

    /** Taps a view and opens the screen that the tap starts. */
    static <T extends Activity> T open(Activity from, View tapped) {
        return (T) start(from, tapped).get();
    }

    /** Taps a view and opens the screen that the tap starts, keeping its controller. */
    static ActivityController<Activity> start(Activity from, View tapped) {
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        tapped.performClick();
        return AppFlow.controller(AppFlow.nextStarted(from));
    }

    /** The TextView showing exactly this text under root, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All text under the view, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Waits until the list shows a row with this text, and returns that row. */
    static View row(ListView list, String text) {
        View[] row = new View[1];
        AppFlow.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i), text) != null) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Taps a row of a list as a user would and opens the screen it starts, or returns null. */
    static void tap(ListView list, View row) {
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }
}
