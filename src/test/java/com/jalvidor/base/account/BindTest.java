/*
 * Robolectric tests of the bind and unbind flows on the person info screen, run against the fake
 * server that AppFlow provides. Each test registers the server's answers, signs in and opens the
 * screen from the my tab. It binds and unbinds, checking the query of each request and the value
 * stored in UserInfo2. setUp gives each test a fresh flow, and tearDown stops it.
 */
package com.jalvidor.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.ui.activity.BindEmailActivity;
import com.jalvidor.base.ui.activity.BindPhoneNumberActivity;
import com.jalvidor.base.ui.activity.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Binding and unbinding a phone number and an e-mail from the person info screen. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    /**
     * The profile answer has no phone or e-mail, so the person info screen starts with both labels
     * showing not_bind.
     */
    private static final String PROFILE = "/api/account/getHomePageDetailInfo";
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
    public void bindAPhoneWithTheSmsCodeThenUnbindIt() {
        // All answers are registered before the screen opens, because it sends requests as soon as
        // it is created.
        flow.server.answer("GET", PROFILE, "{\"person_name\":\"Alice\",\"account_code\":\"alice\"}");
        flow.server.answer("POST", "/api/account/sendValidateCode", "");
        flow.server.answer("POST", "/api/account/bindMobilePhone", "{}");
        flow.server.answer("POST", "/api/account/unbindMobilePhone", "");
        flow.server.answer("GET", "/api/account/view-sensitive", "{\"sensitive\":\"13900000002\"}");
        PersonInfoActivity info = Account.openFromMy(flow, R.id.civ_user);
        // This waits until the profile reply has been applied to the mobile label.
        AppFlow.waitFor(() -> Screen.text(info, R.id.tv_mobile).equals(flow.app.getString(R.string.not_bind)));

        info.findViewById(R.id.mobile_text).performClick();
        Activity bind = AppFlow.openNext(info);
        assertTrue(bind instanceof BindPhoneNumberActivity);
        Screen.type(bind, R.id.input_mobilenum_edittext, "13900000002");
        bind.findViewById(R.id.send_verificationcode_btn).performClick();
        // The toast shows that the send-code request has finished, so its query can be checked
        // next.
        AppFlow.waitFor(() -> ShadowToast.showedToast(flow.app.getString(R.string.dynamic_send_wait_receive)));
        assertTrue(flow.server.received("POST", "/api/account/sendValidateCode").get(0).query.contains("mobile_phone=13900000002"));
        Screen.type(bind, R.id.input_verificationcode_edittext, "123456");
        bind.findViewById(R.id.bind_unbind_btn).performClick();
        // Binding counts as done only once the number is stored in UserInfo2; the request below
        // must carry the typed code.
        AppFlow.waitFor(() -> "13900000002".equals(UserInfo2.getInstance(flow.app).getBinded_mobile_phone()));
        assertTrue(flow.server.received("POST", "/api/account/bindMobilePhone").get(0).query.contains("code=123456"));
        assertEquals(flow.app.getString(R.string.bind_success), Screen.text(bind, R.id.title));

        // after the success page the screen offers the unbinding, with the bound number
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        AppFlow.waitFor(() -> "13900000002".equals(Screen.text(bind, R.id.input_mobilenum_edittext)));
        bind.findViewById(R.id.send_verificationcode_btn).performClick();
        Screen.type(bind, R.id.input_verificationcode_edittext, "654321");
        bind.findViewById(R.id.bind_unbind_btn).performClick();
        AppFlow.waitFor(() -> UserInfo2.getInstance(flow.app).getBinded_mobile_phone() == null);
        // The first send was for binding and the second for unbinding, so exactly two requests are
        // expected.
        assertEquals(2, flow.server.received("POST", "/api/account/sendValidateCode").size());
        assertTrue(flow.server.received("POST", "/api/account/unbindMobilePhone").get(0).query.contains("code=654321"));

        // back on the person info screen the number is gone
        shadowOf(info).receiveResult(new Intent(info, BindPhoneNumberActivity.class), Activity.RESULT_CANCELED, null);
        // The result delivered with RESULT_CANCELED stands in for returning to the person info
        // screen, whose label must read not_bind again.
        assertEquals(flow.app.getString(R.string.not_bind), Screen.text(info, R.id.tv_mobile));
    }

    @Test
    public void bindAnEmailConfirmedFromTheMailboxThenUnbindIt() {
        flow.server.answer("GET", PROFILE, "{\"person_name\":\"Alice\",\"account_code\":\"alice\"}");
        flow.server.answer("POST", "/api/account/bindEmail", "{}");
        // The refresh link's request gets the bound address, which the app then stores.
        flow.server.answer("GET", "/api/account/getBindEmailResult", "{\"binded_email\":\"alice@example.org\"}");
        flow.server.answer("POST", "/api/account/unbindEmail", "");
        PersonInfoActivity info = Account.openFromMy(flow, R.id.civ_user);
        AppFlow.waitFor(() -> Screen.text(info, R.id.tv_email).equals(flow.app.getString(R.string.not_bind)));
        AppFlow.settle();                               // asked on create and on resume: both replies (they store the e-mail) in before binding

        info.findViewById(R.id.email_text).performClick();
        Activity bind = AppFlow.openNext(info);
        Screen.type(bind, R.id.input_email_edittext, "alice@example.org");
        Screen.type(bind, R.id.identify_code_edittext, "x7k2");
        bind.findViewById(R.id.bind_email_btn).performClick();
        // the server mails a link; the screen asks to confirm it there, then to refresh
        AppFlow.waitFor(() -> bind.findViewById(R.id.tv_bind_email_fresh) != null);
        // The @ in the address is percent-encoded in the query.
        assertTrue(flow.server.received("POST", "/api/account/bindEmail").get(0).query.contains("email=alice%40example.org"));
        assertTrue(Screen.text(bind, R.id.tv_bind_email_info).contains("alice@example.org"));
        TextView fresh = bind.findViewById(R.id.tv_bind_email_fresh);
        Spanned link = (Spanned) fresh.getText();
        // This taps the first clickable span of the refresh text; its request leads to the e-mail
        // being stored.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(fresh);
        AppFlow.waitFor(() -> "alice@example.org".equals(UserInfo2.getInstance(flow.app).getBinded_email()));

        // The idle lets the screen switch to the unbind form, filled with the bound address.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        AppFlow.waitFor(() -> bind.findViewById(R.id.input_email_edittext) != null
                && "alice@example.org".equals(Screen.text(bind, R.id.input_email_edittext)));
        Screen.type(bind, R.id.identify_code_edittext, "q9w8");
        bind.findViewById(R.id.bind_email_btn).performClick();
        // Unbinding asks for confirmation in a dialog, and its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppFlow.waitFor(() -> UserInfo2.getInstance(flow.app).getBinded_email() == null);
        // The unbind request must carry the newly typed code, not the one used for binding.
        assertTrue(flow.server.received("POST", "/api/account/unbindEmail").get(0).query.contains("code=q9w8"));

        shadowOf(info).receiveResult(new Intent(info, BindEmailActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals(flow.app.getString(R.string.not_bind), Screen.text(info, R.id.tv_email));
    }
}
