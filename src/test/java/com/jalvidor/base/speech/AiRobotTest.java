package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.ui.activity.AiRobotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AiRobotTest {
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
    public void opensTheRobotChatFromTheNewHomePage() throws Exception {
        flow.answerSignIn("ticket1", "{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
                + "\"is_new_home_page_switch\":true,\"ai_robot_switch\":true}");
        ActivityController<Activity> login = flow.toLogin();
        flow.login(login, "alice", "secret");
        Activity home = AppFlow.open(AppFlow.nextStarted(login.get()));
        AppFlow.waitFor(() -> home.findViewById(R.id.iv_robot) != null);
        View robotIcon = home.findViewById(R.id.iv_robot);
        assertTrue(robotIcon.isShown());

        robotIcon.performClick();
        Activity robot = AppFlow.open(AppFlow.nextStarted(home));

        assertEquals(AiRobotActivity.class, robot.getClass());
        com.tencent.smtt.sdk.WebView chat = robot.findViewById(R.id.wb_ai);
        assertEquals(flow.server.getRootUrl() + "ai_robot/chat/index.html?terminal_id=t1@alice&tags=多学@andhuaxin",
                shadowOf((android.webkit.WebView) chat.getView()).getLastLoadedUrl());
    }
}
