package com.jalvidor.base.home;

import android.os.Looper;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
    }

    @After
    public void tearDown() {
        server.close();
    }

    static void dump(android.view.View v, String ind) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("V " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void opens() throws Exception {
        SpHelper.getInstance().putDefaultString("ticket", "t1").commit();
        server.answer("GET", "/api/account/getLoginInfo", "{\"user_id\":\"1001\",\"person_name\":\"Ann\",\"is_new_home_page_switch\":true,\"is_open_colleague_circle\":true,\"is_open_topic_group\":true,\"is_open_club\":true,\"is_open_lecturer\":true}");
        server.answer("GET", "/api/index/config/ui", "{\"configs\":[{\"code\":\"hot_headlines\",\"display_status\":true},{\"code\":\"lecturer_top\",\"value\":\"5\",\"display_status\":true},{\"code\":\"living\",\"display_status\":false}]}");
        server.answer("GET", "/api/announcements/within-a-week-unread", "{\"unread_count\":2,\"items\":[{\"item_id\":7,\"title\":\"Fire drill\"},{\"item_id\":8,\"title\":\"New canteen\"}]}");
        server.answer("GET", "/api/lecturer/web/getLecturerAll", "{\"webLecturerUserResponseList\":[{\"id\":1,\"staffName\":\"Dr. Lin\"},{\"id\":2,\"staffName\":\"Ms. Wu\"}]}");
        ((com.jalvidor.base.api.ElnRemoteBusiness) com.jalvidor.base.base.ElnApplication.getInstance().getAppRuntime().getManager(1)).loadLoginInfo();
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        android.view.ViewGroup sortable = c.get().findViewById(com.jalvidor.base.R.id.ll_sortable);
        System.out.println("CARDS " + sortable.getChildCount());
        dump(sortable, "");
        HomeActivity a = c.get();
        int[] tabs = {com.jalvidor.base.R.id.tv_tab_elite, com.jalvidor.base.R.id.tv_tab_community, com.jalvidor.base.R.id.tv_tab_discover, com.jalvidor.base.R.id.tv_tab_my, com.jalvidor.base.R.id.tv_tab_home};
        for (int t : tabs) {
            a.findViewById(t).performClick();
            for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
            System.out.println("TAB " + a.tab + " frags=" + a.getSupportFragmentManager().getFragments());
        }
        HomeActivity.launch(a, "tab_community");
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query);
    }
}
