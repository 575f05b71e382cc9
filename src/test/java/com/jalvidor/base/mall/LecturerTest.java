/*
 * Tests opening lecturer pages from the home screen. The UI config reply turns on the top-lecturer
 * card, and tapping a lecturer opens a web page addressed by the lecturer's `staffId`. The page
 * title then becomes the screen title. The discover tab's lecturer entry opens the page listing
 * all lecturers.
 */
package com.jalvidor.base.mall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.BaseWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LecturerTest {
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
    public void aLecturerFromTheHomeCardOpensHisPageAndTheDiscoverTabAllLecturers() {
        // The `lecturer_top` config is set to be displayed, so the home screen shows the
        // top-lecturer list.
        flow.server.answer("GET", "/api/index/config/ui", "{\"configs\":[{\"code\":\"lecturer_top\",\"value\":\"5\",\"display_status\":true}]}");
        // One lecturer, whose record `id` (1) differs from its `staffId` (77).
        flow.server.answer("GET", "/api/lecturer/web/getLecturerAll",
                "{\"webLecturerUserResponseList\":[{\"id\":1,\"staffId\":77,\"staffName\":\"Dr. Lin\",\"positionalTitle\":\"Chemist\"}]}");
        Activity home = AppFlow.open(flow.signIn(Mall.USER));
        // The list view may not exist until the config reply is handled, so the wait checks for
        // the view before looking for the name in it.
        AppFlow.waitFor(() -> home.findViewById(R.id.rv_top_lecturer) != null
                && Screen.findText(home.findViewById(R.id.rv_top_lecturer), "Dr. Lin") != null);
        View card = (View) Screen.findText(home.findViewById(R.id.rv_top_lecturer), "Dr. Lin").getParent();
        // The name's text view is not clickable itself; the loop climbs to the first ancestor with
        // a click listener, which is the card.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        BaseWebViewActivity lecturer = Screen.follow(home, card);
        String root = flow.server.getRootUrl();
        // The page is addressed by `staffId` 77, not by the record id 1.
        assertEquals(root + "web/#/discovery/lecturer/introduce/77?ticket=ticket1&language=cn",
                Web.page(lecturer.mWebView).getLastLoadedUrl());
        // The title shown is the one the page reports when it finishes loading.
        assertEquals(Web.finishLoadingTitled(lecturer.mWebView), ((TextView) lecturer.findViewById(R.id.title)).getText().toString());

        // The discover tab's lecturer entry opens the all-lecturers route, with the same ticket
        // and language.
        Screen.tab(home, R.id.tv_tab_discover, R.id.txt_lecturer);
        BaseWebViewActivity all = Screen.follow(home, home.findViewById(R.id.txt_lecturer));
        assertEquals(root + "web/#/discovery/lecturer?ticket=ticket1&language=cn", Web.page(all.mWebView).getLastLoadedUrl());
    }
}
