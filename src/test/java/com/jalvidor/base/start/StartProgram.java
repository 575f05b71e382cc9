package com.jalvidor.base.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's try: starts the server stand-in with a user to sign in, then the app under
 * Robolectric from its launcher, and walks it as a user would to the signed-in screen, printing
 * what each screen shows. Run: mvn -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        AppFlow flow = AppFlow.start();
        flow.answerSignIn("ticket-1", AppFlow.USER);
        say("Server stand-in at " + flow.server.getRootUrl() + " (sign-in answers put in for alice/secret)");
        say("Application: " + flow.app.getClass().getName());

        Activity guide = flow.launch();
        say("Screen " + guide.getClass().getSimpleName() + " opens with a dialog:");
        // The consent dialog is taken as Robolectric's latest shown dialog, so it must be read
        // before another dialog opens.
        Dialog consent = ShadowDialog.getLatestDialog();
        print(consent.getWindow().getDecorView(), "  ");
        say("Tap \"" + ((TextView) consent.findViewById(R.id.dialog_positive)).getText() + "\"");
        consent.findViewById(R.id.dialog_positive).performClick();
        // The pager appears only after agreeing; waitFor keeps idling the main looper and fails
        // after 10 s.
        AppFlow.waitFor(() -> guide.findViewById(R.id.guide_viewpager) != null);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        say("Guide with " + pager.getAdapter().getCount() + " pages; swipe to the last one");
        // The enter button sits on the last page: with 3 pages, count - 1 selects index 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        screen(guide);
        View enter = guide.findViewById(R.id.experience_btn);
        say("Tap \"" + ((TextView) enter).getText() + "\"");
        // The tap is repeated on each loop, since a tap made before the version check has come
        // back starts nothing; the loop ends once a started intent is queued.
        AppFlow.waitFor(() -> {
            enter.performClick();
            return shadowOf(guide).peekNextStartedActivity() != null;
        });

        // The controller is kept, not only the activity, so the login screen can be paused and
        // resumed around the policy screen.
        ActivityController<Activity> controller = AppFlow.controller(shadowOf(guide).getNextStartedActivity());
        Activity login = controller.get();
        screen(login);
        say("Type account \"alice\" and password \"secret\"; tick the agreement");
        ((EditText) login.findViewById(R.id.account_edittext)).setText("alice");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret");
        login.findViewById(R.id.cb_privacy).performClick();
        // Ticking the agreement starts the policy screen, so login is paused as it would be while
        // another screen covers it.
        controller.pause();
        Activity policy = AppFlow.open(shadowOf(login).getNextStartedActivity());
        screen(policy);
        say("Tap \"" + ((TextView) policy.findViewById(R.id.btn_agree_p)).getText() + "\"");
        policy.findViewById(R.id.btn_agree_p).performClick();
        controller.resume();
        screen(login);
        say("Tap \"" + ((TextView) login.findViewById(R.id.sign_btn)).getText() + "\"");
        login.findViewById(R.id.sign_btn).performClick();
        // nextStarted waits for the intent queued after the sign-in reply and takes it off the
        // queue.
        Intent next = AppFlow.nextStarted(login);
        say("The app sent:");
        for (StandInServer.Request request : flow.server.received()) {
            say("  " + request.method + " " + request.path + (request.query != null ? "?" + request.query : "")
                    + (request.body.isEmpty() ? "" : " " + request.body));
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        screen(AppFlow.open(next));
        say("Signed in.");
        // stop handles replies still under way, so they cannot reach a later test's screens.
        flow.stop();
    }

    private static void screen(Activity activity) {
        say("Screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** Prints the shown text views, fields (with hint) and check boxes under the view. */
    private static void print(View view, String indent) {
        // A hidden view returns before its children are visited, so a whole hidden subtree prints
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // Password fields are masked per character, so "secret" prints as six asterisks; an
            // empty field prints its hint in parentheses.
            boolean secret = (edit.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
            String text = secret ? edit.getText().toString().replaceAll(".", "*") : edit.getText().toString();
            say(indent + "[field] " + (text.length() > 0 ? text : "(" + edit.getHint() + ")"));
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            say(indent + "[" + (box.isChecked() ? "x" : " ") + "] " + box.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A text view with a click listener is marked as a button.
            String kind = view.hasOnClickListeners() ? "[button] " : "";
            say(indent + kind + ((TextView) view).getText());
        }
        // Children keep the parent's indent, so the printout is flat, not nested.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void say(String line) {
        // The "> " prefix sets these lines apart from other test output.
        System.out.println("> " + line);
    }
}
