package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.LoginActivity;
import com.jalvidor.base.ui.activity.PasswordActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password, changing it after sign-in, and the server's password rules. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Path of the password-change request that follows sign-in.
     */
    private static final String CHANGE = "/api/account/changePass";
    /**
     * Four rule entries, of which only three have display_status true. The list shows three rows:
     * 1 a minimum length of 8, 2 a capital letter and 3 a number. The character rule is hidden and
     * not enforced.
     */
    private static final String RULES = "{\"configs\":[{\"code\":\"length_pwd\",\"value\":\"8\",\"display_status\":true},"
            + "{\"code\":\"has_capital_rule_pwd\",\"display_status\":true},{\"code\":\"has_number_rule_pwd\",\"display_status\":true},"
            + "{\"code\":\"has_character_rule_pwd\",\"display_status\":false}]}";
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
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // Answers for sending the code, for the lookup that returns the ticket, and for the final
        // change.
        flow.server.answer("GET", "/api/getDynamicCode", "");
        flow.server.answer("GET", "/api/findPwdByMobile", "{\"tenantId\":\"t1\",\"ticket\":\"reset-ticket\"}");
        flow.server.answer("POST", "/api/account/changePassByBindedPhone", "");
        Activity login = flow.toLogin().get();
        login.findViewById(R.id.forget_pwd_text).performClick();
        Activity forget = AppFlow.open(shadowOf(login).getNextStartedActivity());

        // The mobile number must be typed before the send button is pressed.
        Screen.type(forget, R.id.mobilenum_edittext, "13800000000");
        forget.findViewById(R.id.send_verificationcode_btn).performClick();
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.dynamic_send_wait_receive)));
        // A five-digit code is refused with the error_code toast; the six-digit code on the next
        // try goes through.
        Screen.type(forget, R.id.verificationcode_edittext, "12345");
        forget.findViewById(R.id.find_pwd_btn).performClick();
        assertEquals(flow.app.getString(R.string.error_code), ShadowToast.getTextOfLatestToast());
        Screen.type(forget, R.id.verificationcode_edittext, "123456");
        forget.findViewById(R.id.find_pwd_btn).performClick();
        // Verification swaps the same activity's form to the new-password fields rather than
        // starting another screen.
        AppFlow.waitFor(() -> forget.findViewById(R.id.et_new_pwd) != null);
        // The code is sent as the valid_code query parameter of the lookup.
        assertTrue(flow.server.received("GET", "/api/findPwdByMobile").get(0).query.contains("valid_code=123456"));

        Screen.type(forget, R.id.et_new_pwd, "Newpass1");
        Screen.type(forget, R.id.et_new_pwd_repeat, "Newpass1");
        forget.findViewById(R.id.btn_confirm_change).performClick();
        Intent next = AppFlow.nextStarted(forget);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(flow.app.getString(R.string.password_modify_succsee), ShadowToast.getTextOfLatestToast());
        StandInServer.Request change = flow.server.received("POST", "/api/account/changePassByBindedPhone").get(0);
        // The ticket from the lookup reply is sent back as a header, and the new password travels
        // only as its MD5.
        assertEquals("reset-ticket", change.header("ticket"));
        assertTrue(change.body, change.body.contains("\"new_pass\":\"" + Account.md5("Newpass1") + "\""));
    }

    @Test
    public void passwordIsChangedAfterSignInAndTheUserSignsInAgain() {
        // A successful change signs the user out, which posts to the statistics path and calls
        // logout, so both are answered.
        flow.server.answer("GET", "/api/strength-pwd-rules-config", RULES);
        flow.server.answer("POST", CHANGE, "");
        flow.server.answer("POST", "/api/statistics/loginStatistics/add", "");
        flow.server.answer("GET", "/api/certification/center/logout", "");
        Activity password = openPasswordScreen();

        Screen.type(password, R.id.password_layout_old_ET, "secret");
        Screen.type(password, R.id.password_layout_newPW_ET, "Secret12");
        Screen.type(password, R.id.password_layout_confirmPW_ET, "Secret12");
        password.findViewById(R.id.password_layout_btn).performClick();
        // After the change the login screen is started from the application context.
        AppFlow.waitFor(() -> shadowOf(flow.app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(flow.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast(flow.app.getString(R.string.password_modify_succsee)));
        String body = flow.server.received("POST", CHANGE).get(0).body;
        assertTrue(body, body.contains("\"old_pass\":\"" + Account.md5("secret") + "\"") && body.contains("\"new_pass\":\"" + Account.md5("Secret12") + "\""));
        // The logout is called exactly once.
        assertEquals(1, flow.server.received("GET", "/api/certification/center/logout").size());
    }

    @Test
    public void theServersRulesAreListedAndEachBrokenRuleIsMarked() {
        flow.server.answer("GET", "/api/strength-pwd-rules-config", RULES);
        Activity password = openPasswordScreen();
        ListView rules = password.findViewById(R.id.rv_list);
        // Only the displayed rules become rows, so the count is 3, not 4.
        AppFlow.waitFor(() -> rules.getAdapter().getCount() == 3);

        // "short1" has 6 characters and no capital, so rows 1 and 2 fail. "12345678" meets the
        // length but fails the capital and number rows. "Abcdefgh" fails only the number row.
        assertEquals("1,2,", broken(password, "secret", "short1"));
        assertEquals("2,3,", broken(password, "secret", "12345678"));           // digits only count as no number
        assertEquals("3,", broken(password, "secret", "Abcdefgh"));
        // A password that fails a rule brings the psw_rule_toast_tips toast, and no change request
        // is sent.
        assertEquals(flow.app.getString(R.string.psw_rule_toast_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(flow.server.received("POST", CHANGE).isEmpty());
        // the hidden rule (a special character) is not asked for
        assertEquals("", broken(password, "secret", "Abcdefg1"));
        // "Abcdefg1" meets all three shown rules, so the change is posted.
        AppFlow.waitFor(() -> flow.server.received("POST", CHANGE).size() == 1);
    }

    @Test
    public void aNewPasswordTypedWithATrailingSpaceIsSentAsConfirmed() {
        // The new password is typed with a trailing space while the confirmation has none. The
        // request still goes out, carrying the hash of the text without the space.
        flow.server.answer("GET", "/api/strength-pwd-rules-config", RULES);
        flow.server.answer("POST", CHANGE, "");
        Activity password = openPasswordScreen();
        Screen.type(password, R.id.password_layout_old_ET, "secret");
        Screen.type(password, R.id.password_layout_newPW_ET, "Secret12 ");
        Screen.type(password, R.id.password_layout_confirmPW_ET, "Secret12");
        password.findViewById(R.id.password_layout_btn).performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", CHANGE).size() == 1);
        String body = flow.server.received("POST", CHANGE).get(0).body;
        assertTrue(body, body.contains("\"new_pass\":\"" + Account.md5("Secret12") + "\""));
    }

    private Activity openPasswordScreen() {
        // Settings, then the safety screen through rl_change_password, then tv_change_pwd opens
        // PasswordActivity.
        Activity settings = Account.openFromMy(flow, R.id.right_btn);
        settings.findViewById(R.id.rl_change_password).performClick();
        Activity safe = AppFlow.openNext(settings);
        safe.findViewById(R.id.tv_change_pwd).performClick();
        Activity password = AppFlow.openNext(safe);
        assertTrue(password instanceof PasswordActivity);
        return password;
    }

    /** Submits the change; returns the numbers of the rule rows drawn in the failure colour, e.g. "1,3,". */
    private String broken(Activity password, String old, String pwd) {
        // The same text goes into both new fields, so only the rules can make the submit fail.
        Screen.type(password, R.id.password_layout_old_ET, old);
        Screen.type(password, R.id.password_layout_newPW_ET, pwd);
        Screen.type(password, R.id.password_layout_confirmPW_ET, pwd);
        password.findViewById(R.id.password_layout_btn).performClick();
        ListView rules = password.findViewById(R.id.rv_list);
        // The failure colour is read from resources and compared exactly with each row's current
        // text colour.
        int failure = password.getResources().getColor(R.color.failure_color);
        StringBuilder out = new StringBuilder();
        // Row numbers are 1-based, each followed by a comma; an empty string means no row is in
        // the failure colour.
        for (int i = 0; i < rules.getAdapter().getCount(); i++) {
            // A row built with no recycled view reflects the adapter's state after the submit.
            TextView row = rules.getAdapter().getView(i, null, rules).findViewById(R.id.tv_rules);
            if (row.getCurrentTextColor() == failure) {
                out.append(i + 1).append(',');
            }
        }
        return out.toString();
    }
}
