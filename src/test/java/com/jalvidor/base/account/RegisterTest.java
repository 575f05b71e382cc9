/*
 * Robolectric tests of self-registration against AppFlow's recorded server. Each test primes the
 * server's answers and reaches the register form through openRegisterAsBob, which answers the
 * tenant info, follows the login screen's register link and fills name, account and phone. The
 * test then completes the form and checks toasts, the requests the server recorded and the screen
 * that follows. setUp starts a fresh AppFlow for each test and tearDown stops it.
 */
package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.RegisterResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering a new account from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String REGISTER = "/api/tenant/user-register";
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
    public void registerRefusesABadPasswordWithTheRuleAndAMismatchThenSucceeds() {
        // The code request gets an empty answer, and the check below reads the phone number typed
        // by openRegisterAsBob from the request's query.
        flow.server.answer("GET", "/api/getDynamicCode", "");
        Activity register = openRegisterAsBob();
        register.findViewById(R.id.btn_send_code).performClick();
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.dynamic_send_wait_receive)));
        assertTrue(flow.server.received("GET", "/api/getDynamicCode").get(0).query.contains("mobile_phone=13900000001"));
        Screen.type(register, R.id.et_short_msg, "4321");
        ((CheckBox) register.findViewById(R.id.cb_privacy)).setChecked(true);

        // the confirmation differs: refused here, nothing sent
        Screen.type(register, R.id.et_pwd, "abc");
        Screen.type(register, R.id.et_pwd_confirm, "abd");
        // The app catches mismatched passwords before sending anything, so the list of register
        // POSTs stays empty.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(flow.app.getString(R.string.twice_pwd_difference), ShadowToast.getTextOfLatestToast());
        assertTrue(flow.server.received("POST", REGISTER).isEmpty());

        // the server's rule refuses the password: its rule is shown, the form stays
        String rule = "The password needs 8 characters with letters and digits";
        // A 400 answer carrying errorCode and message makes the app show the server's message
        // itself as the toast.
        flow.server.answer("POST", REGISTER, 400, "{\"errorCode\":1002,\"message\":\"" + rule + "\"}");
        // Both fields now read "abc", so the mismatch check passes and the request goes out, only
        // to be refused by the server.
        Screen.type(register, R.id.et_pwd_confirm, "abc");
        register.findViewById(R.id.btn_register).performClick();
        AppFlow.waitFor(() -> ShadowToast.showedToast(rule));
        assertTrue(!register.isFinishing());

        // From here on, the register POST is answered with success.
        flow.server.answer("POST", REGISTER, "{\"freeReview\":true}");
        Screen.type(register, R.id.et_pwd, "abc12345");
        Screen.type(register, R.id.et_pwd_confirm, "abc12345");
        register.findViewById(R.id.btn_register).performClick();
        Intent next = AppFlow.nextStarted(register);
        // Index 1 is used because the refused attempt was the first recorded POST and the mismatch
        // sent none.
        String body = flow.server.received("POST", REGISTER).get(1).body;
        assertTrue(body, body.contains("\"account_name\":\"bob\"") && body.contains("\"verify_code\":\"4321\""));
        Activity result = AppFlow.open(next);
        assertTrue(result instanceof RegisterResultActivity);
        assertEquals(flow.app.getString(R.string.you_can_back_login),
                ((TextView) result.findViewById(R.id.tv_register)).getText().toString());
    }

    @Test
    public void registerIsRefusedUntilThePrivacyPolicyIsAgreedTo() {
        flow.server.answer("POST", REGISTER, "{\"freeReview\":true}");
        Activity register = openRegisterAsBob();
        Screen.type(register, R.id.et_short_msg, "4321");
        Screen.type(register, R.id.et_pwd, "abc12345");
        Screen.type(register, R.id.et_pwd_confirm, "abc12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(flow.app.getString(R.string.read_agree_policy), ShadowToast.getTextOfLatestToast());
        // Lets queued background work run, so a request sent after the toast would still show up
        // in the check below.
        AppFlow.settle();
        assertTrue(flow.server.received("POST", REGISTER).isEmpty());
    }

    /** Opens the register screen from the login screen of a tenant open to self-registration; fills in Bob's name, account and phone. */
    private Activity openRegisterAsBob() {
        // Tenant info with hasOpenSelfRegister true makes the login screen show its register link,
        // which is waited for before the tap.
        flow.server.answer("GET", "/api/tenant/get-tenant-info", "{\"hasOpenSelfRegister\":true}");
        Activity login = flow.toLogin().get();
        AppFlow.waitFor(() -> login.findViewById(R.id.tv_register).isShown());
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppFlow.open(shadowOf(login).getNextStartedActivity());
        Screen.type(register, R.id.et_user_name, "Bob");
        Screen.type(register, R.id.et_account_name, "bob");
        Screen.type(register, R.id.et_phone, "13900000001");
        return register;
    }
}
