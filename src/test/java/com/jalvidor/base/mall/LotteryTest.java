package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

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

    /** The page's side of the app's X5 web view: what the app loads into it. */
    private static ShadowWebView page(com.tencent.smtt.sdk.WebView x5) {
        return shadowOf((WebView) x5.getView());
    }

    /** The page tells the app it has finished loading. */
    private static void finishLoading(com.tencent.smtt.sdk.WebView x5) {
        WebView view = (WebView) x5.getView();
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void openTheLotteryPickADrawAndSeeItsHistory() {
        flow.server.answer("GET", "/api/lottery/getActivities", "[{\"activity_id\":7,\"activity_name\":\"Spring draw\"},"
                + "{\"activity_id\":8,\"activity_name\":\"Summer draw\"}]");
        Activity home = Mall.signIn(flow);
        Mall.tab(home, R.id.tv_tab_discover, R.id.txt_lottery_center);
        LotteryWebActivity lottery = Mall.open(home, home.findViewById(R.id.txt_lottery_center));
        TextView title = lottery.findViewById(R.id.title);
        AppFlow.waitFor(() -> "Spring draw".equals(title.getText().toString()));
        assertEquals("type=1001", flow.server.received("GET", "/api/lottery/getActivities").get(0).query);
        assertEquals("file:///android_asset/html/module/welfare/lottery/index.html", page(lottery.mWebView).getLastLoadedUrl());
        finishLoading(lottery.mWebView);
        assertEquals("javascript:initPage('{\"activity_id\":7}')", page(lottery.mWebView).getLastLoadedUrl());

        // the other draw, chosen from the title's list
        lottery.findViewById(R.id.ll_title).performClick();
        PopupWindow draws = shadowOf(flow.app).getLatestPopupWindow();
        View summer = Mall.row((ListView) draws.getContentView(), "Summer draw");
        summer.performClick();
        assertEquals("Summer draw", title.getText().toString());
        assertEquals("javascript:initPage('{\"activity_id\":8}')", page(lottery.mWebView).getLastLoadedUrl());

        // the page's history link
        ((LotteryWebActivity) page(lottery.mWebView).getJavascriptInterface("ndWeb")).gotoHistory();
        BaseWebViewActivity history = AppFlow.open(AppFlow.nextStarted(lottery));
        assertEquals(history.getString(R.string.lucky_records), ((TextView) history.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/html/module/welfare/history/index.html", page(history.mWebView).getLastLoadedUrl());
        finishLoading(history.mWebView);
        assertEquals("javascript:initPage('{\"activity_id\":8}')", page(history.mWebView).getLastLoadedUrl());
    }
}
