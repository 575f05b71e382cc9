package com.jalvidor.base.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Signing in on the login screen against the server stand-in, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Login endpoint; several tests count or read the requests sent to it.
     */
    private static final String LOGIN = "/api/certification/center/login_ex";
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
    public void signInSendsCredentialsStoresTicketAndUserAndOpensHome() {
        // The ticket handed out here is expected back later in the stored preferences and in
        // request headers.
        flow.answerSignIn("ticket-42", AppFlow.USER);
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");

        // nextStarted gives the intent the login screen started once sign-in succeeded.
        Intent next = AppFlow.nextStarted(login.get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        String body = flow.server.received("POST", LOGIN).get(0).body;
        assertTrue(body, body.contains("\"tenant_code\":\"huaxin\""));
        assertTrue(body, body.contains("\"user_name\":\"YWxpY2U=\\n\""));             // base64 of "alice"
        assertTrue(body, body.contains("\"password\":\"5eb65d433a752f20d1da4eb86c784c8a\"")); // md5 of "secret"
        // The ticket is stored under the default key "ticket".
        assertEquals("ticket-42", SpHelper.getInstance().getDefaultString("ticket"));
        assertEquals("Alice", UserInfo2.getInstance(flow.app).person_name);
        // later requests carry the ticket
        List<StandInServer.Request> info = flow.server.received("GET", "/api/account/getLoginInfo");
        assertEquals("ticket-42", info.get(0).header("ticket"));
    }

    @Test
    public void emptyFieldsOrUntickedAgreementAreRefusedWithTheirMessage() {
        Activity login = flow.toLogin().get();
        EditText account = login.findViewById(R.id.account_edittext);
        EditText password = login.findViewById(R.id.password_edittext);

        // Each click stops at the first unmet check, in the order account, password, agreement,
        // each with its own toast.
        account.setText("");
        login.findViewById(R.id.sign_btn).performClick();
        assertEquals(flow.app.getString(R.string.please_input_account), ShadowToast.getTextOfLatestToast());

        account.setText("alice");
        login.findViewById(R.id.sign_btn).performClick();
        assertEquals(flow.app.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        login.findViewById(R.id.sign_btn).performClick();
        assertEquals(flow.app.getString(R.string.read_agree_policy), ShadowToast.getTextOfLatestToast());

        // Running queued main-looper work first means any login request would have been sent; the
        // list is still empty.
        ShadowLooper.idleMainLooper();
        assertTrue(flow.server.received("POST", LOGIN).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndFiveFailuresAskForTheCaptcha() {
        // A 400 whose body carries errorCode, message and data 5; the message is shown and, with
        // that data, the captcha row appears.
        flow.server.answer("POST", LOGIN, 400, "{\"errorCode\":1001,\"message\":\"Wrong password\",\"data\":5}");
        ActivityController<Activity> login = flow.toLogin();
        Activity screen = login.get();
        flow.login(login, "alice", "wrong");

        // The button comes back enabled once the failed request is done, which marks when the
        // checks can run.
        AppFlow.waitFor(() -> screen.findViewById(R.id.sign_btn).isEnabled());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());
        // A failed sign-in stores no ticket: the stored value reads as empty.
        assertEquals("", SpHelper.getInstance().getDefaultString("ticket"));
        assertTrue(screen.findViewById(R.id.ll_login_code).isShown());

        ((EditText) screen.findViewById(R.id.identify_code_edittext)).setText("7x3k");
        screen.findViewById(R.id.sign_btn).performClick();
        // The retry is the second login request and carries the captcha as "code".
        AppFlow.waitFor(() -> flow.server.received("POST", LOGIN).size() == 2);
        assertTrue(flow.server.received("POST", LOGIN).get(1).body.contains("\"code\":\"7x3k\""));
    }

    @Test
    public void serverErrorEnvelopesBecomeFailuresOnTheLoginScreen() {
        // ApiManager: the tenant's settings are refused
        flow.server.answer("GET", "/api/tenant/get-tenant-info", 400, "{\"errorCode\":2,\"message\":\"Unknown tenant\"}");
        // ElnRemoteBusiness: the ticket comes, the user info is refused
        flow.answerSignIn("ticket-42", AppFlow.USER);
        // The ticket comes back, but the user-info request fails with a 500 envelope.
        flow.server.answer("GET", "/api/account/getLoginInfo", 500, "{\"errorCode\":3,\"message\":\"Service down\"}");
        ActivityController<Activity> login = flow.toLogin();
        // The tenant error is toasted as the screen opens, and the register link is not shown.
        AppFlow.waitFor(() -> ShadowToast.showedToast("Unknown tenant"));
        assertTrue(!login.get().findViewById(R.id.tv_register).isShown());

        flow.login(login, "alice", "secret");
        // Both the generic user-info failure text and the server's own message are toasted, and no
        // screen follows.
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.get_user_info_fail)));
        assertTrue(ShadowToast.showedToast("Service down"));
        assertNull(shadowOf(login.get()).peekNextStartedActivity());
    }

    @Test
    public void signOutInSettingsClearsTheTicketAndOpensLogin() {
        flow.signIn();
        flow.server.answer("POST", "/api/statistics/loginStatistics/add", "");
        flow.server.answer("GET", "/api/certification/center/logout", "");
        Activity settings = AppFlow.open(new Intent(flow.app, SettingActivity.class));
        settings.findViewById(R.id.tv_logout).performClick();
        // Sign-out happens only after the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        AppFlow.waitFor(() -> shadowOf(flow.app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(flow.app).getNextStartedActivity().getComponent().getClassName());
        // Logout is requested exactly once, and the stored ticket is emptied afterwards.
        assertEquals(1, flow.server.received("GET", "/api/certification/center/logout").size());
        assertEquals("", SpHelper.getInstance().getDefaultString("ticket"));
    }

    @Test
    public void signOutSendsTheUsageWithTheTicketBeforeTheLogout() {
        flow.signIn();
        flow.server.answer("POST", "/api/statistics/loginStatistics/add", "");
        flow.server.answer("GET", "/api/certification/center/logout", "");
        Activity settings = AppFlow.open(new Intent(flow.app, SettingActivity.class));
        // Requests made before sign-out are skipped by starting the search here.
        int before = flow.server.received().size();
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();

        AppFlow.waitFor(() -> shadowOf(flow.app).peekNextStartedActivity() != null);
        List<StandInServer.Request> sent = flow.server.received();
        StandInServer.Request first = null;
        // Takes the first request after that point to either endpoint; it must be the usage one,
        // carrying the ticket flow.signIn stored ("ticket1").
        for (int i = before; first == null && i < sent.size(); i++) {
            if (sent.get(i).path.endsWith("/logout") || sent.get(i).path.endsWith("/loginStatistics/add")) first = sent.get(i);
        }
        assertEquals("/api/statistics/loginStatistics/add", first.path);
        assertEquals("ticket1", first.header("ticket"));
    }
}
