/*
 * Tests the approval entry points. On the My tab, the approval row shows the count from `hasMenu`
 * and opens a web page whose URL carries the ticket and language. The page title then becomes the
 * screen title. An approval message from the message list opens a detail page built from its
 * `biz_id`. Calling `withdrawBack` finishes that detail page.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.ApprovalDetailActivity;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {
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
    public void myApprovalsFromMyPageAndOneApprovedFromItsMessage() {
        // `hasMenu` true with count 2 must make the count label show "2" and be visible.
        flow.server.answer("GET", "/api/mine/approval/hasMenu", "{\"hasMenu\":true,\"count\":2}");
        // One read message with `biz_type` approval and `biz_id` "42"; the list row is found by
        // its content text.
        flow.server.answer("GET", "/api/message", "[{\"item_id\":41,\"biz_type\":\"approval\",\"biz_id\":\"42\","
                + "\"content\":\"Leave request from Bob\",\"is_read\":true}]");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        Screen.tab(home, R.id.tv_tab_my, R.id.rl_approval);
        TextView count = home.findViewById(R.id.tv_approval_count);
        AppFlow.waitFor(() -> "2".equals(count.getText().toString()) && count.isShown());

        BaseWebViewActivity approvals = Screen.follow(home, home.findViewById(R.id.rl_approval));
        String root = flow.server.getRootUrl();
        // The URL is the server root plus the web route, with the session's ticket and
        // `language=cn` appended.
        assertEquals(root + "web/#/approval?ticket=ticket1&language=cn", Web.page(approvals.mWebView).getLastLoadedUrl());
        String title = Web.finishLoadingTitled(approvals.mWebView);
        assertEquals(title, ((TextView) approvals.findViewById(R.id.title)).getText().toString());

        // the approval's message opens it; the page approves it and goes back
        Activity messages = Screen.follow(home, home.findViewById(R.id.tv_notice));
        ListView list = messages.findViewById(R.id.lv_message);
        Screen.tap(list, Screen.row(list, "Leave request from Bob"));
        ApprovalDetailActivity approval = AppFlow.openNext(messages);
        // The detail route carries the message's `biz_id` 42.
        assertEquals(root + "web/#/approval/detail/42/1?ticket=ticket1&language=cn", Web.page(approval.mWebView).getLastLoadedUrl());
        // `withdrawBack` is called directly, as the page would call it after approving, and must
        // finish the activity.
        approval.withdrawBack();
        assertTrue(approval.isFinishing());
    }
}
