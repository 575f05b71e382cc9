/*
 * Robolectric tests that reach screens from the "my" tab through Account's helpers and drive them
 * against AppFlow's recorded server. They cover exporting the log as a zip, finding and
 * downloading a newer version through UpdateService, applying for and withdrawing account
 * destruction, and the layout of the settings' last rows. Files the app hands out by FileProvider
 * address are read back with Account.file. Each test gets a fresh AppFlow in setUp, which also
 * calls AppFlow.keepStorage, and stops it in tearDown.
 */
package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.DestroyAccountActivity;
import com.jalvidor.base.ui.versionupdate.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** From the settings: exporting the log, checking for a new version and downloading it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
        AppFlow.keepStorage();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    @Test
    public void theLogOfThisHourIsExportedAsAZipToShare() throws Exception {
        // openFromMy signs in first, and the sign-in's log lines are what the zip is later
        // searched for.
        Activity debug = Account.openFromMy(flow, R.id.debug_tool);
        debug.findViewById(R.id.log_export).performClick();
        Activity export = AppFlow.openNext(debug);
        export.findViewById(R.id.start_export).performClick();

        // The share goes through a chooser: the real send intent is its EXTRA_INTENT, and the
        // zip's address is that intent's EXTRA_STREAM.
        Intent chooser = AppFlow.nextStarted(export);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
        StringBuilder logged = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(Account.file(flow.app, zip)))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Every entry's name and text go into one string, so a failing assertion prints
                // the whole archive.
                logged.append(entry.getName()).append('\n').append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        // the lines of the sign-in are in it
        assertTrue(logged.toString(), logged.toString().contains("getLoginInfo"));
    }

    @Test
    public void aNewVersionIsOfferedAndDownloadedFromTheServer() throws Exception {
        // Gives external storage 1000 blocks of each kind, so the app's free-space queries have
        // figures to read during the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        String apk = "PK-apk-bytes-of-version-3";
        // The apk is served as plain text so that the downloaded file can be compared with it
        // below.
        flow.server.answer("GET", "/files/app-3.0.0.apk", apk);
        Activity home = AppFlow.open(flow.signIn());
        // The newest-version answer points at the apk above through the server's own root address.
        flow.server.answer("GET", "/api/app/version/getNewest", "{\"has_new_version\":true,\"new_version\":\"3.0.0\","
                + "\"description\":\"Faster lists\",\"url\":\"" + flow.server.getRootUrl() + "files/app-3.0.0.apk\"}");
        Account.my(home).findViewById(R.id.right_btn).performClick();
        FragmentActivity settings = AppFlow.openNext(home);
        // the settings check by themselves: the label tells of the new version, no dialog yet
        String label = flow.app.getString(R.string.app_latest_version) + " v3.0.0";
        // The settings screen asks for the newest version by itself; the label changes, but no
        // offer dialog appears until check_update is tapped.
        AppFlow.waitFor(() -> Screen.text(settings, R.id.tv_app_update).equals(label));
        assertEquals(null, Screen.fragment(settings, DialogFragment.class));
        settings.findViewById(R.id.check_update).performClick();
        AppFlow.waitFor(() -> Screen.fragment(settings, DialogFragment.class) != null);
        android.view.View offer = Screen.fragment(settings, DialogFragment.class).getView();
        assertEquals("Faster lists", ((TextView) offer.findViewById(R.id.tv_update_desc)).getText().toString());

        offer.findViewById(R.id.btn_update).performClick();
        // Robolectric records started services without running them, so the test builds
        // UpdateService from that intent and calls onStartCommand itself.
        Intent start = shadowOf(flow.app).getNextStartedService();
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // The download finishes in the background, and the installer's view intent being started
        // is the sign that it is done.
        AppFlow.waitFor(() -> shadowOf(flow.app).peekNextStartedActivity() != null);
        Intent install = shadowOf(flow.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = new FileInputStream(Account.file(flow.app, install.getData()))) {
            assertEquals(apk, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(ShadowToast.showedToast(flow.app.getString(R.string.app_name) + flow.app.getString(R.string.download_finish)));
    }

    @Test
    public void destroyingTheAccountSendsTheApplicationWhichCanBeWithdrawn() {
        // logout_status 1 is what the safe screen receives when it opens; the apply and cancel
        // PUTs get empty answers.
        flow.server.answer("GET", "/api/user/logout", "{\"logout_status\":1}");
        flow.server.answer("PUT", "/api/user/logout/apply", "");
        flow.server.answer("PUT", "/api/user/logout/cancel", "");
        Activity settings = Account.openFromMy(flow, R.id.right_btn);
        settings.findViewById(R.id.rl_change_password).performClick();
        Activity safe = AppFlow.openNext(settings);
        // The safe screen asks for the destroy status once when it opens, and waiting for that
        // request makes sure it was sent before the tap below.
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/user/logout").size() == 1);

        safe.findViewById(R.id.tv_logout).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(flow.app.getString(R.string.destroy_account_tips),
                ((TextView) warning.findViewById(R.id.dialog_content)).getText().toString());
        warning.findViewById(R.id.dialog_negative).performClick();      // "destroy"
        Activity destroy = AppFlow.openNext(safe);
        assertTrue(destroy instanceof DestroyAccountActivity);
        // Choosing destroy both sends the apply PUT once and opens the destroy screen.
        assertEquals(1, flow.server.received("PUT", "/api/user/logout/apply").size());

        destroy.findViewById(R.id.tv_cancel_apply).performClick();
        // Withdrawing sends the cancel PUT, shows its toast and closes the destroy screen.
        AppFlow.waitFor(destroy::isFinishing);
        assertEquals(flow.app.getString(R.string.tips_destroy_account_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(1, flow.server.received("PUT", "/api/user/logout/cancel").size());
    }

    @Test
    public void theLastRowsOfTheSettingsHaveRoomOnAShortScreen() {
        Activity settings = Account.openFromMy(flow, R.id.right_btn);
        View share = settings.findViewById(R.id.tv_info_share);
        // A positive height shows that the row was laid out rather than squeezed to nothing.
        assertTrue(share.getHeight() > 0);
        // it lies in the scrolled content, so scrolling brings it on screen
        assertTrue(share.getParent().getParent() instanceof ScrollView);
    }

}
