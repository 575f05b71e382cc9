package com.jalvidor.base.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** What a screen shows, read and used as a user would: views found by their text, list rows, taps, typing. */
public final class Screen {

    private Screen() {
    }

    /** The first view under root (root included) of the type that passes the test, or null. */
    public static <T> T find(View root, Class<T> type, Predicate<? super T> test) {
        // The search is depth-first, root before its children, children in order; the first match
        // wins.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root, or null. */
    public static <T> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    /** The TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // The text must match exactly as a string, so styling is ignored.
        return find(root, TextView.class, view -> text.equals(view.getText().toString()));
    }

    /** The TextView under root whose text contains this text, or null. */
    public static TextView findContaining(View root, String text) {
        return find(root, TextView.class, view -> view.getText().toString().contains(text));
    }

    /** The first fragment of the type on the screen that passes the test, or null. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> type, Predicate<? super T> test) {
        // Only fragments of the activity's own manager are searched; child fragments are not.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && test.test(type.cast(fragment))) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The first fragment of the type on the screen, or null. */
    public static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        return fragment(screen, type, fragment -> true);
    }

    /** All text under the view (shown or not), joined by "|". */
    public static String texts(View view) {
        return collect(view, false, new StringBuilder()).toString();
    }

    /** The text of the shown views under the view, joined by "|". */
    public static String shownTexts(View view) {
        return collect(view, true, new StringBuilder()).toString();
    }

    private static StringBuilder collect(View view, boolean shownOnly, StringBuilder out) {
        // A hidden subtree is skipped entirely.
        if (shownOnly && !view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            // Each text is followed by "|", so "Login" and "Cancel" give "Login|Cancel|", and an
            // empty text adds a lone "|".
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shownOnly, out);
            }
        }
        return out;
    }

    /** The text of the screen's TextView with this id. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the text into the screen's field with this id. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Lets one frame pass, so views that just became visible are laid out (pages of a pager are made then). */
    public static void frame() {
        // 16 ms is about one frame at 60 Hz.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /** Waits, frame by frame, until the screen shows a text containing this text somewhere, and returns its view. */
    public static TextView shown(Activity screen, String text) {
        TextView[] found = new TextView[1];
        AppFlow.waitFor(() -> {
            frame();
            // The assignment keeps the view that met the condition, so it can be returned.
            return (found[0] = findContaining(screen.getWindow().getDecorView(), text)) != null;
        });
        return found[0];
    }

    /** Waits until the latest dialog shows a text containing this text, and returns that dialog. */
    public static Dialog dialog(String text) {
        // Only the latest dialog is searched; dialogs shown earlier are not.
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the list out at a phone's size, frame by frame, until a row shows exactly this text; returns that row. */
    public static View row(AbsListView list, String text) {
        View[] row = new View[1];
        AppFlow.waitFor(() -> {
            frame();
            // At 1080 x 4000 the list is tall enough to make many rows, and it makes rows only
            // when laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Lays the whole screen out at a phone's size; true when the view then shows with a height. */
    public static boolean laidOut(Activity screen, View view) {
        View decor = screen.getWindow().getDecorView();
        // 1080 x 1920 stands for a phone screen. Measuring and laying out here gives the views
        // their heights.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return view.isShown() && view.getHeight() > 0;
    }

    /** Taps a bottom tab of the home screen and waits until the view it holds shows. */
    public static void tab(Activity home, int tab, int shows) {
        home.findViewById(tab).performClick();
        // executePendingTransactions returns true while it still ran transactions. The wait ends
        // when none are pending and the view shows.
        AppFlow.waitFor(() -> !((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions()
                && home.findViewById(shows) != null && home.findViewById(shows).isShown());
    }

    /** Taps a list row as a user would: its own listener, else the list's item listener (screens started before are forgotten). */
    public static void tap(AbsListView list, View row) {
        // Earlier starts are dropped so that a later nextStarted returns the one this tap causes.
        AppFlow.forgetStarted();
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            // The position comes from the row and the item id from the adapter, as a real tap
            // would pass them.
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Taps the view and returns the intent of the screen it starts (screens started before are forgotten). */
    public static Intent tapToStart(Activity from, View tapped) {
        // Earlier starts are dropped so the returned intent is the one this tap caused.
        AppFlow.forgetStarted();
        tapped.performClick();
        return AppFlow.nextStarted(from);
    }

    /** Taps the view and opens the screen that the tap starts, typed as the caller's variable. */
    public static <T extends Activity> T follow(Activity from, View tapped) {
        return AppFlow.open(tapToStart(from, tapped));
    }
}
