/*
 * Drives the lottery centre from the discover tab in one signed-in session. The draw list from
 * getActivities fills the title, and the web page gets the chosen draw's id through initPage once
 * loading finishes. The title's popup switches draws, and the page's history call opens a second
 * web screen that reuses the current draw. Each test gets a fresh AppFlow from setUp, which
 * tearDown stops.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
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
    public void openTheLotteryPickADrawAndSeeItsHistory() {
        // The reply is registered before sign-in and navigation because the lottery screen asks
        // for the draw list while it opens; the first entry, id 7, is the one expected in the
        // title.
        flow.server.answer("GET", "/api/lottery/getActivities", "[{\"activity_id\":7,\"activity_name\":\"Spring draw\"},"
                + "{\"activity_id\":8,\"activity_name\":\"Summer draw\"}]");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        Screen.tab(home, R.id.tv_tab_discover, R.id.txt_lottery_center);
        LotteryWebActivity lottery = Screen.follow(home, home.findViewById(R.id.txt_lottery_center));
        TextView title = lottery.findViewById(R.id.title);
        AppFlow.waitFor(() -> "Spring draw".equals(title.getText().toString()));
        // Only the query of the first getActivities request is pinned, as type=1001.
        assertEquals("type=1001", flow.server.received("GET", "/api/lottery/getActivities").get(0).query);
        assertEquals("file:///android_asset/html/module/welfare/lottery/index.html", Web.page(lottery.mWebView).getLastLoadedUrl());
        Web.finishLoading(lottery.mWebView);
        // initPage is expected only after finishLoading, so until then the last URL is still the
        // asset page; its payload carries only the activity_id of the draw in the title.
        assertEquals("javascript:initPage('{\"activity_id\":7}')", Web.page(lottery.mWebView).getLastLoadedUrl());

        // the other draw, chosen from the title's list
        lottery.findViewById(R.id.ll_title).performClick();
        PopupWindow draws = shadowOf(flow.app).getLatestPopupWindow();
        View summer = Screen.row((ListView) draws.getContentView(), "Summer draw");
        summer.performClick();
        assertEquals("Summer draw", title.getText().toString());
        assertEquals("javascript:initPage('{\"activity_id\":8}')", Web.page(lottery.mWebView).getLastLoadedUrl());

        // the page's history link
        ((LotteryWebActivity) Web.page(lottery.mWebView).getJavascriptInterface("ndWeb")).gotoHistory();
        BaseWebViewActivity history = AppFlow.openNext(lottery);
        assertEquals(history.getString(R.string.lucky_records), ((TextView) history.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/html/module/welfare/history/index.html", Web.page(history.mWebView).getLastLoadedUrl());
        Web.finishLoading(history.mWebView);
        // The history page receives id 8, the draw picked from the popup, not the first draw, 7.
        assertEquals("javascript:initPage('{\"activity_id\":8}')", Web.page(history.mWebView).getLastLoadedUrl());
    }
}
