/*
 * Checks CommonDialog in the settings logout flow and on bare activities that Robolectric sets up.
 * The tests cover when a button press leaves the dialog open. A listener can ask to keep it open,
 * and the keep-open flag does the same on the positive press. A negative press with no listener
 * closes the dialog through cancel. The back key closes only a dialog shown as cancelable. setUp
 * starts the flow for every test, but only the logout test signs in; the others need just a plain
 * activity.
 */
package com.jalvidor.base.sharedviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The common confirm dialog: its two buttons, the keep-open flags and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void logoutConfirmCancelsOrLogsOut() {
        flow.signIn();
        Activity settings = AppFlow.open(new Intent(flow.app, SettingActivity.class));

        settings.findViewById(R.id.tv_logout).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the logout label followed by a question mark.
        assertEquals(settings.getString(R.string.logout) + "?", dialog.getContentView().getText().toString());
        // Negative closes the dialog and the logout item stays enabled for a second try.
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(settings.findViewById(R.id.tv_logout).isEnabled());

        settings.findViewById(R.id.tv_logout).performClick();
        dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        TextView exit = dialog.findViewById(R.id.dialog_positive);
        assertEquals(settings.getString(R.string.exit), exit.getText().toString());
        // Exit closes the dialog and the logout request reaches the server only later, hence the
        // wait.
        exit.performClick();
        assertFalse(dialog.isShowing());
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/certification/center/logout").isEmpty());
    }

    @Test
    public void aListenerOrTheFlagKeepsTheDialogOpen() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        List<String> heard = new ArrayList<>();
        List<String> cancelled = new ArrayList<>();
        // One listener serves both buttons; each press is recorded and calls keepOpenOnNegative.
        CommonDialog.ButtonClickListener keepOpen = (d, v) -> {
            heard.add("keep");
            d.keepOpenOnNegative();
        };
        CommonDialog dialog = CommonDialog.showDialog(screen, "t", "m", "ok", keepOpen, "no", keepOpen);
        dialog.setOnCancelListener(d -> cancelled.add("cancel"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertTrue(dialog.isShowing());
        // Both presses reached the listener and the dialog is still showing.
        assertEquals(2, heard.size());

        CommonDialog flagged = CommonDialog.showDialog(screen, "t", "m", "ok", (d, v) -> heard.add("ok"));
        // The flag is set after showing; the positive press still runs the listener but leaves the
        // dialog up.
        flagged.setKeepOpenOnPositive(true);
        flagged.findViewById(R.id.dialog_positive).performClick();
        assertTrue(flagged.isShowing());
        assertEquals(3, heard.size());

        // No listeners, so a negative press simply closes the dialog.
        CommonDialog plain = CommonDialog.showDialog(screen, "t", "m", "ok", null, "no", null);
        plain.setOnCancelListener(d -> cancelled.add("cancel"));
        plain.findViewById(R.id.dialog_negative).performClick();
        // The cancel listener runs from a message on the main looper, so idle it before checking.
        ShadowLooper.idleMainLooper();
        assertFalse(plain.isShowing());
        // Exactly one cancel: the first dialog's cancel listener never fired because that dialog
        // stayed open.
        assertEquals(1, cancelled.size());
    }

    @Test
    public void backClosesOnlyACancelableDialog() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // The short form of showDialog makes a dialog that back closes.
        CommonDialog cancelable = CommonDialog.showDialog(screen, "t", "m", "ok", null, "no", null);
        cancelable.onBackPressed();  // what the system calls on the back key
        assertFalse(cancelable.isShowing());

        // With the two extra false arguments, back leaves the dialog showing.
        CommonDialog kept = CommonDialog.showDialog(screen, "t", "m", "ok", null, "no", null, false, false);
        kept.onBackPressed();
        assertTrue(kept.isShowing());
    }
}
