/*
 * Tests the app's start: the consent dialog on a first launch, the guide leading to the login
 * screen, an update offer that holds up entering, and a saved sign-in that goes straight home.
 * Each test gets a new AppFlow in setUp and stops it in tearDown. skipsToHome is shared by the two
 * saved-sign-in tests.
 */
package com.jalvidor.base.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The program's start: consent dialog, guide, login screen; a saved sign-in goes home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        // Handles replies still under way, so they cannot reach the next test's screens.
        flow.stop();
    }

    @Test
    public void firstStartShowsConsentDialogThatBackLeavesOpen() {
        assertTrue(flow.app instanceof ElnApplication);
        Activity launcher = flow.launch();
        assertTrue(launcher instanceof GuideAdActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.dialog_content);
        // The consent text must begin with the policy_content_pre string.
        assertTrue(content.getText().toString().startsWith(flow.app.getString(R.string.policy_content_pre)));

        // Back is sent as a down then up pair, as a key press; idling the looper runs what it
        // posts, and the dialog must stay open with no screen started.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(launcher).peekNextStartedActivity() == null);
    }

    @Test
    public void agreeWithoutSignInEndsOnLoginScreen() {
        // toLogin agrees, pages to the end of the guide and enters; get returns the login screen.
        Activity login = flow.toLogin().get();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.account_edittext).isShown());
        assertTrue(login.findViewById(R.id.password_edittext).isShown());
        assertTrue(login.findViewById(R.id.sign_btn).isShown());
    }

    @Test
    public void offeredUpdateHoldsTheStartUntilItIsDismissed() {
        // Answering the version check with a newer version makes an update dialog follow the
        // consent dialog.
        flow.server.answer("GET", "/api/app/version/getNewest",
                "{\"has_new_version\":true,\"new_version\":\"2.0.0\",\"description\":\"Fixes\"}");
        Activity guide = flow.launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_positive).performClick();
        // The update dialog is whichever dialog is latest once it is no longer the consent dialog.
        AppFlow.waitFor(() -> ShadowDialog.getLatestDialog() != consent);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Fixes", ((TextView) update.findViewById(R.id.tv_update_desc)).getText().toString());

        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.experience_btn).performClick();
        // While the update dialog shows, entering starts no screen.
        assertNull(shadowOf(guide).peekNextStartedActivity());

        // After cancelling and idling the looper, the same tap starts the login screen.
        update.findViewById(R.id.btn_update_cancel).performClick();
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.experience_btn).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSignInSkipsConsentAndLoginOnNextStart() {
        // signIn runs a whole first start and login, leaving a saved sign-in; the dialogs shown so
        // far are counted.
        flow.signIn();
        int dialogs = ShadowDialog.getShownDialogs().size();

        Activity launcher = flow.launch();
        // An unchanged count means the second launch showed no dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        skipsToHome(launcher);
    }

    @Test
    public void savedSignInWithoutThisAppsPrivacyFlagStillGoesHome() {
        // USER has a single closing brace, so replace inserts read_privacy as one more field of
        // the user.
        flow.signIn(AppFlow.USER.replace("}", ",\"read_privacy\":{\"e\":2}}"));

        Activity launcher = flow.launch();
        skipsToHome(launcher);
    }

    /** Taps skip once the splash allows it; the next screen is home. */
    private static void skipsToHome(Activity launcher) {
        // The skip view becomes usable only once the splash allows it; it is tapped then, and the
        // loop ends when a started intent is queued.
        View skip = launcher.findViewById(R.id.tv_skip_time);
        AppFlow.waitFor(() -> {
            if (skip.isEnabled()) {
                skip.performClick();
            }
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(HomeActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
