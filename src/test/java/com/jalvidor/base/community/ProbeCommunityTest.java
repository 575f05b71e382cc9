package com.jalvidor.base.community;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.activity.*;
import com.jalvidor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeCommunityTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        AppConfig.setServer(server.getRootUrl());
        SpHelper.getInstance().putDefaultString("ticket", "t1").commit();
        UserInfo2 u = new UserInfo2();
        u.user_id = "1001";
        UserInfo2.updateUserBean(u);
    }

    @After
    public void tearDown() {
        server.close();
    }

    void open(Class<? extends Activity> c, Intent i) throws Exception {
        System.out.println("=== " + c.getSimpleName());
        try {
            if (i == null) i = new Intent(RuntimeEnvironment.getApplication(), c);
            Robolectric.buildActivity(c, i).setup();
            for (int k = 0; k < 30; k++) { ShadowLooper.idleMainLooper(); Thread.sleep(40); }
        } catch (Throwable t) {
            System.out.println("FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
        for (StandInServer.Request r : server.received()) System.out.println("REQ " + r.method + " " + r.path + " " + r.query + " " + r.body);
        server.clear();
    }

    @Test
    public void screens() throws Exception {
        server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"content\":\"hello [smile] @Bob\",\"author_id\":\"1002\",\"author_name\":\"Bob\",\"like_count\":2,\"comment_count\":1}]");
        open(WeiboListActivity.class, null);
        open(PushWeiboActivity.class, null);
        Intent hp = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        hp.putExtra("user_id", "1002");
        open(HomePageActivity.class, hp);
        open(BirthdayActivity.class, null);
        open(TopicGroupListActivity.class, null);
        open(QaActivity.class, null);
        open(KnowledgeBaseActivity.class, null);
        open(MagazineListActivity.class, null);
        open(EliteInfoActivity.class, null);
    }
}
