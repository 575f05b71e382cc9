package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.thirdpart.list.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MomentTest {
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
    public void postMomentWithPictureShowsItOnTop() throws Exception {
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":1,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"old news\"}]");
        Activity list = Community.openFromHome(flow, "001");
        Activity push = Community.follow(list, list.findViewById(R.id.bottom_push_issue));

        // an empty post is refused
        push.findViewById(R.id.title_right_rl).performClick();
        assertEquals(push.getString(R.string.hint_push_weibo), Community.toast());

        ((EditText) push.findViewById(R.id.moment_edittext)).setText("Team lunch today");
        File picture = new File(push.getCacheDir(), "lunch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(push).receiveResult(new Intent(push, com.jalvidor.base.ui.activity.PhotoClassifyActivity.class),
                Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_urls", picked));

        flow.server.answer("POST", "/api/microblog/uploadImage", "{\"file_store_id\":77,\"filepath\":\"/img/lunch.jpg\"}");
        flow.server.answer("POST", "/api/microblog/post", "{\"blog_id\":2}");
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":2,\"author_id\":1001,\"author_name\":\"Alice\",\"content\":\"Team lunch today\",\"attachments\":[\"/img/lunch.jpg\"]},"
                + "{\"blog_id\":1,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"old news\"}]");
        push.findViewById(R.id.title_right_rl).performClick();

        String body = Community.waitRequest(flow, "POST", "/api/microblog/post");
        assertTrue(body, body.contains("Team lunch today") && body.contains("77"));
        AppFlow.waitFor(push::isFinishing);
        XListView listView = list.findViewById(R.id.listview);
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/microblog/list").size() == 2 && listView.getAdapter().getCount() == 4);
        TextView content = (TextView) listView.getAdapter().getView(1, null, listView).findViewById(R.id.txt_microblog_content);
        assertEquals("Team lunch today", content.getText().toString());
    }
}
