package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QaTest {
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
    public void askQuestionWithTags() {
        flow.server.answer("GET", "/api/question/list", "[]");
        flow.server.answer("GET", "/api/question/login/tag-configs", "{\"enabled\":true,\"tag_min\":1,\"tag_max\":3}");
        flow.server.answer("POST", "/api/qa/search/questions/tags/actions/select-recommend-tag", "[]");
        flow.server.answer("GET", "/api/question/tags", "[{\"group_id\":1,\"name\":\"Sales\",\"question_tag_base_info_list\":"
                + "[{\"id\":11,\"name\":\"Pricing\"},{\"id\":12,\"name\":\"Contracts\"}]}]");
        flow.server.answer("POST", "/api/qa/search/questions/actions/select-match-pass-half", "{\"items\":[]}");
        flow.server.answer("POST", "/api/question/add", "{\"id\":300}");
        Activity qa = Community.openFromHome(flow, "002");
        Activity ask = Community.follow(qa, qa.findViewById(R.id.bottom_push_issue));
        ((EditText) ask.findViewById(R.id.module_lg_discuss_participate_layout_messageET)).setText("How do we price a renewal?");

        // a question needs a tag: sending without one is refused
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/question/login/tag-configs").isEmpty());
        ask.findViewById(R.id.title_right_rl).performClick();
        assertEquals(String.format(ask.getString(R.string.toast_at_least_tag), 1), Community.toast());

        Intent pick = Community.tap(ask, ask.findViewById(R.id.add_qa_tag));
        Activity tags = AppFlow.open(pick);
        ViewGroup groups = tags.findViewById(R.id.ll_tag_group);
        AppFlow.waitFor(() -> groups.getChildCount() > 0);
        ViewGroup pricing = groups.getChildAt(0).findViewById(R.id.wwv_tags);
        pricing.getChildAt(0).performClick();
        tags.findViewById(R.id.title_right_rl).performClick();
        Community.returnTo(ask, tags);
        assertEquals("Pricing", ((TextView) ((ViewGroup) ask.findViewById(R.id.wwv_add_tag)).getChildAt(0)).getText().toString());

        ask.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/question/add");
        assertTrue(body, body.contains("\"content\":\"How do we price a renewal?\"") && body.contains("\"tag_ids\":[11]"));
        AppFlow.waitFor(() -> ask.getString(R.string.create_question_success).equals(Community.toast()));
    }
}
