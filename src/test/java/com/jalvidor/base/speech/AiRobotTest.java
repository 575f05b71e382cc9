/*
 * Checks that a signed-in user whose profile turns on both the new home page and the robot switch
 * sees a robot icon on home, and that tapping it opens the chat screen. The test signs in through
 * the flow, waits for the icon, clicks it, takes the next started activity and reads the URL its
 * web view last loaded.
 */
package com.jalvidor.base.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Web;
import com.jalvidor.base.ui.activity.AiRobotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Activity home = AppFlow.open(flow.signIn("{\"user_id\":\"1001\",\"account_code\":\"alice\",\"person_name\":\"Alice\","
                + "\"is_new_home_page_switch\":true,\"ai_robot_switch\":true}"));
        // The icon is polled for instead of looked up at once, because it only exists after home
        // has built its views.
        AppFlow.waitFor(() -> home.findViewById(R.id.iv_robot) != null);
        View robotIcon = home.findViewById(R.id.iv_robot);
        assertTrue(robotIcon.isShown());

        robotIcon.performClick();
        Activity robot = AppFlow.openNext(home);

        assertEquals(AiRobotActivity.class, robot.getClass());
        com.tencent.smtt.sdk.WebView chat = robot.findViewById(R.id.wb_ai);
        assertEquals(flow.server.getRootUrl() + "ai_robot/chat/index.html?terminal_id=t1@alice&tags=多学@andhuaxin",
                Web.page(chat).getLastLoadedUrl());
    }
}
