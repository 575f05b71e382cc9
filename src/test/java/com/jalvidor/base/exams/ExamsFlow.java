package com.jalvidor.base.exams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.support.AppFlow;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signs in from the program's start and finds what the screens of this part show. */
class ExamsFlow {
    /** The code reads user_id as a number (exam, homework and face records are kept per user id). */
    static final String USER = "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
            + "\"dept_name\":\"Sales\",\"binded_mobile_phone\":\"13800000000\"}";

    /** Signs in from the program's start and returns the screen it lands on (home). */
    static Activity signIn(AppFlow flow) {
        return signIn(flow, USER);
    }

    /** Signs in as this user (the getLoginInfo answer) and returns the screen it lands on (home). */
    static Activity signIn(AppFlow flow, String userJson) {
        flow.answerSignIn("ticket1", userJson);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        return AppFlow.open(AppFlow.nextStarted(login.get()));
    }

    /** The screen that this activity starts next, opened. */
    static Activity openStarted(Activity from) {
        return AppFlow.open(AppFlow.nextStarted(from));
    }

    /** The TextView under root whose text contains this text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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

    /** Waits until the screen shows this text somewhere, and returns its view. */
    static TextView shown(Activity activity, String text) {
        TextView[] found = new TextView[1];
        AppFlow.waitFor(() -> (found[0] = text(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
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
        while (shadowOf((Activity) list.getContext()).getNextStartedActivity() != null) {
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Waits until the latest dialog shows this text, and returns that dialog. */
    static Dialog dialog(String text) {
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }
}
