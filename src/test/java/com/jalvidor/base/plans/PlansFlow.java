package com.jalvidor.base.plans;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.robolectric.android.controller.ActivityController;

/** Signs a numeric user in from the program's start and finds rows on the screens of this part. */
class PlansFlow {
    /** The code parses user_id as a number (study plan states are stored per numeric user). */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\"}";

    /** Signs in from the program's start and returns the screen it lands on (home). */
    static Activity signIn(AppFlow flow) {
        return signInHome(flow, USER).get();
    }

    static ActivityController<Activity> signInHome(AppFlow flow, String user) {
        flow.answerSignIn("ticket1", user);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        return AppFlow.controller(AppFlow.nextStarted(login.get()));
    }

    /** The screen that this activity started last, opened. */
    static Activity openStarted(Activity from) {
        return AppFlow.open(AppFlow.nextStarted(from));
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

    /** Taps a row as a user would: its own listener, else the list's item listener. */
    static void tap(ListView list, View row) {
        // Forget screens started earlier, so what the tap starts is next.
        while (shadowOf((Activity) list.getContext()).getNextStartedActivity() != null) {
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** The text of the screen's title bar. */
    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }
}
