/*
 * Walks the Q&A jobs end to end: asking with tags, answering, masking a refused word, opening
 * questions from lists, following, searching questions, answers and people, and paging by tag.
 * Each test sets replies on flow.server, opens screens through the Community and Screen helpers,
 * and taps views. It then checks the requests flow.server recorded, along with toasts and what the
 * screens show. setUp starts a new AppFlow for each test and tearDown stops it, so no reply or
 * recorded request outlives a test. QUESTION is shared by the detail tests; its author 1002 is not
 * the signed-in user, so it can be followed.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.QuestionSearchResultActivity;
import com.jalvidor.base.ui.activity.question.QaByTagActivity;
import com.jalvidor.base.ui.fragment.ProblemListFragment;
import com.jalvidor.base.ui.fragment.QaSearchFragment;
import com.jalvidor.base.ui.fragment.StaffSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
        // An empty list, so the Q&A screen opens with no question rows.
        flow.server.answer("GET", "/api/question/list", "[]");
        // Tagging is enabled with tag_min 1 and tag_max 3, so a question without a tag cannot be
        // sent.
        flow.server.answer("GET", "/api/question/login/tag-configs", "{\"enabled\":true,\"tag_min\":1,\"tag_max\":3}");
        flow.server.answer("POST", "/api/qa/search/questions/tags/actions/select-recommend-tag", "[]");
        // One group, "Sales", with two tags; Pricing, id 11, is the one picked later.
        flow.server.answer("GET", "/api/question/tags", "[{\"group_id\":1,\"name\":\"Sales\",\"question_tag_base_info_list\":"
                + "[{\"id\":11,\"name\":\"Pricing\"},{\"id\":12,\"name\":\"Contracts\"}]}]");
        flow.server.answer("POST", "/api/qa/search/questions/actions/select-match-pass-half", "{\"items\":[]}");
        flow.server.answer("POST", "/api/question/add", "{\"id\":300}");
        Activity qa = Community.openFromHome(flow, "002");
        Activity ask = Screen.follow(qa, qa.findViewById(R.id.bottom_push_issue));
        ((EditText) ask.findViewById(R.id.module_lg_discuss_participate_layout_messageET)).setText("How do we price a renewal?");

        // a question needs a tag: sending without one is refused
        AppFlow.waitFor(() -> ask.findViewById(R.id.wwv_add_tag).getVisibility() == View.VISIBLE);
        // Sending with no tag yet is refused on the screen.
        ask.findViewById(R.id.title_right_rl).performClick();
        // The refusal message is toast_at_least_tag filled in with 1, the served tag_min.
        assertEquals(String.format(ask.getString(R.string.toast_at_least_tag), 1), Community.toast());

        // The tap yields the intent for the tag picker, and AppFlow.open then opens it as a
        // screen.
        Intent pick = Screen.tapToStart(ask, ask.findViewById(R.id.add_qa_tag));
        Activity tags = AppFlow.open(pick);
        ViewGroup groups = tags.findViewById(R.id.ll_tag_group);
        // Groups are added only after the tags reply is handled.
        AppFlow.waitFor(() -> groups.getChildCount() > 0);
        // The first group's tag views; child 0 is its first served tag, Pricing.
        ViewGroup pricing = groups.getChildAt(0).findViewById(R.id.wwv_tags);
        pricing.getChildAt(0).performClick();
        tags.findViewById(R.id.title_right_rl).performClick();
        // Waits for the picker to finish, then hands its result back to the asking screen, which
        // only then shows the chosen tag.
        Community.returnTo(ask, tags);
        assertEquals("Pricing", ((TextView) ((ViewGroup) ask.findViewById(R.id.wwv_add_tag)).getChildAt(0)).getText().toString());

        ask.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/question/add");
        // The body must hold both the typed content and tag_ids with only Pricing's id, 11.
        assertTrue(body, body.contains("\"content\":\"How do we price a renewal?\"") && body.contains("\"tag_ids\":[11]"));
        AppFlow.waitFor(() -> ask.getString(R.string.create_question_success).equals(Community.toast()));
    }

    private static final String QUESTION = "{\"id\":300,\"author_id\":1002,\"author_name\":\"Bob\","
            + "\"content\":\"Which field holds the renewal date?\",\"follow_cnt\":4}";

    @Test
    public void answerQuestion() {
        // A successful answer reply, so the answer is added to the detail's list.
        flow.server.answer("POST", "/api/qa/answer/add", "{\"id\":501}");
        Activity detail = Community.openQuestion(flow, QUESTION);
        // The detail's own question reply has to be in before the answer screen is opened.
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/question/get").isEmpty());
        Activity answer = Screen.follow(detail, detail.findViewById(R.id.layoutAddAnswer));
        EditText text = answer.findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        text.setText("short");
        // "short" is refused on the screen. The body read below is the first recorded post, so
        // this refusal must send nothing.
        answer.findViewById(R.id.title_right_rl).performClick();
        assertEquals(answer.getString(R.string.tip_answer_content), Community.toast());

        text.setText("The contract end field, under Terms.");
        answer.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/qa/answer/add");
        // The answer is posted with the question's id, 300, and the full typed text.
        assertTrue(body, body.contains("\"question_id\":300") && body.contains("\"content\":\"The contract end field, under Terms.\""));
        AppFlow.waitFor(() -> answer.getString(R.string.answer_success).equals(Community.toast()));
        XListView answers = detail.findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        // The first row after the headers must show the new answer once the detail refreshes.
        AppFlow.waitFor(() -> ((TextView) answers.getAdapter().getView(answers.getHeaderViewsCount(), null, answers)
                .findViewById(R.id.txt_problem_content)).getText().toString().contains("The contract end field"));
    }

    @Test
    public void refusedAnswerMasksTheFlaggedWordAsWritten() {
        // A 400 reply whose data lists the flagged words, here "$$$".
        flow.server.answer("POST", "/api/qa/answer/add", 400, "{\"message\":\"refused\",\"data\":[\"$$$\"]}");
        Activity detail = Community.openQuestion(flow, QUESTION);
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/question/get").isEmpty());
        Activity answer = Screen.follow(detail, detail.findViewById(R.id.layoutAddAnswer));
        EditText text = answer.findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        text.setText("Renewals earn $$$ under Terms.");

        answer.findViewById(R.id.title_right_rl).performClick();
        Community.waitRequest(flow, "POST", "/api/qa/answer/add");
        // Waits until the reply has rewritten the answer's text field.
        AppFlow.waitFor(() -> !text.getText().toString().contains("$$$"));
        // The flagged "$$$" becomes "***" in place, and the rest of the text is kept as written.
        assertEquals("Renewals earn *** under Terms.", text.getText().toString());
    }

    @Test
    public void openMyQuestionFromItsRow() {
        // Rows from listByAuthorId carry question_id rather than id.
        flow.server.answer("GET", "/api/question/listByAuthorId",
                "[{\"question_id\":300,\"content\":\"Which field holds the renewal date?\"}]");
        flow.server.answer("GET", "/api/question/get", QUESTION);
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        // Home entry "019" opens the community screen that leads to the user's own questions.
        Activity community = Community.openFromHome(flow, "019");
        Activity mine = Screen.follow(community, community.findViewById(R.id.tv_answer_question));
        Activity asked = Screen.follow(mine, mine.findViewById(R.id.ll_my_question));
        // Taps the first row of the asked list, counting headers, once it shows its content.
        Screen.follow(asked, Community.row(asked.findViewById(R.id.subject_list), 1, R.id.subject_content));
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/question/get").isEmpty());
        // The detail asks for the row's question_id, 300, as id.
        assertEquals("id=300", flow.server.received("GET", "/api/question/get").get(0).query);
    }

    @Test
    public void questionWithoutBestAnswerShowsItsRowAndATapOnTheRowOpensIt() {
        flow.server.answer("GET", "/api/question/list", "[" + QUESTION + "]");
        flow.server.answer("GET", "/api/question/get", QUESTION);
        flow.server.answer("GET", "/api/qa/answer/list", "[]");
        Activity qa = Community.openFromHome(flow, "002");
        // Finds the list row showing the question text, then checks that it is actually laid out
        // on the screen.
        View row = Screen.row(qa.findViewById(R.id.listview), "Which field holds the renewal date?");
        assertTrue(Screen.laidOut(qa, row));

        // The tap is on the whole row, not on a view inside it.
        Screen.follow(qa, row);
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/question/get").isEmpty());
        assertEquals("id=300", flow.server.received("GET", "/api/question/get").get(0).query);
    }

    @Test
    public void followAndUnfollowQuestion() {
        // Both replies are empty bodies; the test relies only on the request succeeding.
        flow.server.answer("GET", "/api/question/follow/add", "");
        flow.server.answer("GET", "/api/question/follow/delete", "");
        Activity detail = Community.openQuestion(flow, QUESTION);
        TextView follows = detail.findViewById(R.id.tv_focus);
        AppFlow.waitFor(() -> "4".equals(follows.getText().toString()));

        detail.findViewById(R.id.layout_qa_focus).performClick();
        // A handled follow raises the count from 4 to 5.
        AppFlow.waitFor(() -> "5".equals(follows.getText().toString()));
        AppFlow.waitFor(() -> ((View) follows.getParent()).hasOnClickListeners()); // the reply restores the tap last
        // The follow request sends the question's id as question_id.
        assertEquals("question_id=300", flow.server.received("GET", "/api/question/follow/add").get(0).query);
        assertEquals(detail.getString(R.string.followed), Community.toast());
        // The followed icon is shown only while the question is followed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_qa_focus).getVisibility());

        // The same view unfollows. The count drops back to 4, and the icon is hidden again.
        detail.findViewById(R.id.layout_qa_focus).performClick();
        AppFlow.waitFor(() -> "4".equals(follows.getText().toString()));
        assertEquals(detail.getString(R.string.unfollowed), Community.toast());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_qa_focus).getVisibility());
    }

    @Test
    public void aFailedFollowLeavesTheFollowTapWorking() {
        // The first follow fails with a 500 and the message "busy".
        flow.server.answer("GET", "/api/question/follow/add", 500, "{\"message\":\"busy\"}");
        Activity detail = Community.openQuestion(flow, QUESTION);
        TextView follows = detail.findViewById(R.id.tv_focus);
        AppFlow.waitFor(() -> "4".equals(follows.getText().toString()));

        View focus = detail.findViewById(R.id.layout_qa_focus);
        focus.performClick();
        Community.waitRequest(flow, "GET", "/api/question/follow/add");
        // The failed reply must restore the click listener; without it, the retry tap below would
        // do nothing.
        AppFlow.waitFor(focus::hasOnClickListeners);
        // Swaps the reply, so the retry succeeds.
        flow.server.answer("GET", "/api/question/follow/add", "");
        focus.performClick();
        AppFlow.waitFor(() -> "5".equals(follows.getText().toString()));
        // Two requests in total: the failed one and the successful retry.
        assertEquals(2, flow.server.received("GET", "/api/question/follow/add").size());
    }

    @Test
    public void searchForQuestion() {
        flow.server.answer("GET", "/api/question/list", "[]");
        // The participle reply splits the keyword into the words used to search questions and
        // answers.
        flow.server.answer("POST", "/api/es_common/comprehensive/search-participle", "{\"participles\":{\"question\":[\"renewal\"],\"answer\":[\"renewal\"]}}");
        flow.server.answer("POST", "/api/qa/search/global-question", "{\"items\":[" + QUESTION + "]}");
        // The answer item nests a full question under problemEn beside its answer under answerEn.
        flow.server.answer("POST", "/api/qa/search/global-answer", "{\"items\":[{\"problemEn\":" + QUESTION
                + ",\"answerEn\":{\"answer_content\":\"The renewal date is under Terms.\",\"answer_author_name\":\"Carol\"}}]}");
        Activity qa = Community.openFromHome(flow, "002");
        Activity search = Screen.follow(qa, qa.findViewById(R.id.qa_header_search));
        EditText keyword = search.findViewById(R.id.search_edittext);
        keyword.setText("renewal");
        // Clears earlier started screens, so openNext opens the one the search action starts.
        AppFlow.forgetStarted();
        // The keyboard's search action on the field starts the search, with no button tap.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = AppFlow.openNext(search);
        // Runs main-thread tasks due within the next 200 ms, so the results screen's delayed work
        // runs before the checks.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // The question search must send the typed keyword.
        String body = Community.waitRequest(flow, "POST", "/api/qa/search/global-question");
        assertTrue(body, body.contains("renewal"));
        // the questions tab of the results
        Fragment questions = Screen.fragment(results, QaSearchFragment.class);
        ListView found = questions.getView().findViewById(R.id.module_lg_search_result_listView);
        // Waits until the adapter holds at least one row besides its footers.
        AppFlow.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > found.getFooterViewsCount());
        // the answers tab lists the served answer, and the questions tab holds each question once
        ListView answers = Screen.fragment(results, ProblemListFragment.class).getView()
                .findViewById(R.id.module_lg_search_result_listView);
        // Same wait for the answers tab, whose rows come from the global-answer reply.
        AppFlow.waitFor(() -> answers.getAdapter().getCount() > answers.getFooterViewsCount());
        assertEquals("The renewal date is under Terms.", ((TextView) answers.getAdapter().getView(0, null, answers)
                .findViewById(R.id.module_lg_search_result_answer_item_postContent)).getText().toString());
        // Only one question row, although the same question also arrived inside the answer item.
        assertEquals(1, found.getAdapter().getCount() - found.getFooterViewsCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("Which field holds the renewal date?", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Tapping the row's layoutItem opens the detail, and the follow count 4 confirms it loaded
        // QUESTION.
        Activity detail = Screen.follow(results, row.findViewById(R.id.layoutItem));
        AppFlow.waitFor(() -> "4".equals(((TextView) detail.findViewById(R.id.tv_focus)).getText().toString()));
    }

    @Test
    public void aFoundPersonWithoutSpellShowsAndOpensTheirPage() {
        // Signs in without opening home, since the results screen is started directly.
        flow.signIn(Community.USER);
        flow.server.answer("GET", "/api/user/reference/list", "{\"users\":[{\"id\":1003,\"name\":\"Carol\",\"dept_name\":\"Support\"}]}");
        // The search word is passed as the searchWord extra, skipping the search screen.
        Activity results = AppFlow.open(new Intent(flow.app, QuestionSearchResultActivity.class).putExtra("searchWord", "Carol"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ListView people = Screen.fragment(results, StaffSearchFragment.class).getView()
                .findViewById(R.id.module_lg_search_result_listView);
        // Waits until the people tab has a row besides its footers.
        AppFlow.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > people.getFooterViewsCount());
        View row = people.getAdapter().getView(0, null, people);
        assertEquals("Carol", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        Intent page = Screen.tapToStart(results, row.findViewById(R.id.staff_group));
        // The numeric id 1003 from the reply reaches the person's page as the string extra
        // user_id.
        assertEquals("1003", page.getStringExtra("user_id"));
    }

    @Test
    public void aNextPageOfATagThatFailedIsAskedForAgain() {
        String byTag = "/api/qa/search/questions/actions/select-by-tag-name";
        StringBuilder page = new StringBuilder();
        // Builds 20 questions, ids 1 to 20, as a full first page.
        for (int id = 1; id <= 20; id++) {
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"author_id\":1002,\"content\":\"Question ").append(id).append("\"}");
        }
        flow.server.answer("POST", byTag, "{\"items\":[" + page + "]}");
        Activity home = AppFlow.open(flow.signIn(Community.USER));
        // The launcher starts the tag screen from home, and openNext opens it.
        QaByTagActivity.launcher(home, "Pricing");
        Activity tag = AppFlow.openNext(home);
        XListView list = tag.findViewById(R.id.listview);
        // Counts only data rows, leaving out headers and footers, and waits for all 20.
        AppFlow.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20);
        // The last adapter position is the load-more footer.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

        // The next page fails with a 500.
        flow.server.answer("POST", byTag, 500, "");
        more.performClick();
        AppFlow.waitFor(() -> flow.server.received("POST", byTag).size() == 2);
        // Lets the failure be fully handled, so the next tap is not dropped as a tap on a pending
        // load.
        AppFlow.settle();
        flow.server.answer("POST", byTag, "{\"items\":[{\"id\":21,\"author_id\":1002,\"content\":\"Question 21\"}]}");
        more.performClick();
        // A third request means the footer took the tap again after the failure.
        AppFlow.waitFor(() -> flow.server.received("POST", byTag).size() == 3);
        String body = flow.server.received("POST", byTag).get(2).body;
        // The retry starts at index 20, the number of items already loaded, so the failed page did
        // not move the offset.
        assertTrue(body, body.contains("\"index\":20"));
    }
}
