/*
 * Checks rules the community screens depend on: which mentions become links, how emotions convert,
 * how like counts react to failure and to unliking, and when a question can be followed. The link
 * and like tests open the colleagues' list from home entry "001" with replies set on flow.server
 * first. The emotion test calls EmotionManager directly. The follow tests open a question detail
 * through question(). setUp starts a new AppFlow for each test and tearDown stops it, so replies
 * and recorded requests never carry over between tests.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.PersonInfoActivity;
import com.jalvidor.base.view.a.EmotionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the community jobs rest on: mentions and emotions, like counts, the Q&A follow state. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = AppFlow.start();
    }

    @After
    public void tearDown() {
        flow.stop();
    }

    /** The first moment row of the colleagues' list, once the list has shown it. */
    private View firstMoment(XListView list) {
        // Position 1 counts headers. The wait ends only once that row holds the like count view,
        // so callers always get a filled moment row.
        return Community.row(list, 1, R.id.txt_microblog_like);
    }

    @Test
    public void onlyMentionedColleaguesAreLinkedAndEmotionsShowAsImages() {
        // The emotion as it appears in typed text, which is placed at the end of the moment's
        // content.
        String smile = flow.app.getString(R.string.brow_nh_cn);
        // Both @Carol and @Dan appear in the content, but only Carol is in receivers, so @Dan must
        // stay plain text.
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\","
                + "\"content\":\"Thanks @Carol and @Dan " + smile + "\",\"receivers\":[{\"userId\":\"1004\",\"userName\":\"Carol\"}]}]");
        Activity list = Community.openFromHome(flow, "001");
        TextView content = firstMoment(list.findViewById(R.id.listview)).findViewById(R.id.txt_microblog_content);
        Spanned text = (Spanned) content.getText();
        String shown = text.toString();

        // Exactly one link proves that mention text alone is not enough without a matching
        // receiver.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The link covers the at sign as well as the name.
        assertEquals("@Carol", shown.substring(text.getSpanStart(links[0]), text.getSpanEnd(links[0])));
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The image span covers exactly the emotion's text, so the text is kept and only drawn as
        // an image.
        assertEquals(smile, shown.substring(text.getSpanStart(images[0]), text.getSpanEnd(images[0])));

        // Clears earlier started screens, so nextStarted returns the one the link's click starts.
        AppFlow.forgetStarted();
        links[0].onClick(content);
        Intent profile = AppFlow.nextStarted(list);
        assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The receiver's userId is passed on as the USER_ID extra of the profile screen.
        assertEquals("1004", profile.getStringExtra("USER_ID"));
    }

    @Test
    public void emotionsAreSentAsTheirCodesAndCodesShowAsImages() {
        // smile and hug are the shown forms; the strings ending in _text are the codes that get
        // sent.
        String smile = flow.app.getString(R.string.brow_nh_cn);
        String code = flow.app.getString(R.string.brow_nh_cn_text);
        String hug = flow.app.getString(R.string.emotion_yun_cn);
        // Each shown emotion is replaced by its code, and the words and spaces between them are
        // kept unchanged.
        assertEquals("Go" + code + " team " + flow.app.getString(R.string.emotion_yun_cn_text),
                EmotionManager.convertTextToEmotionText("Go" + smile + " team " + hug, flow.app));
        // A received code turns back into one image span.
        Spanned received = EmotionManager.toSpannable("Go" + code + "!", flow.app);
        assertEquals(1, received.getSpans(0, received.length(), ImageSpan.class).length);
    }

    @Test
    public void failedLikeKeepsTheCountAndLetsTheUserTryAgain() {
        // like_count starts at 2, and every like request fails with a 500.
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"like_count\":2}]");
        flow.server.answer("POST", "/api/microblog/like/add", 500, "{}");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        View like = firstMoment(listView).findViewById(R.id.layout_microblog_like);

        like.performClick();
        // The first like has to be recorded before retrying, because taps are dropped while it is
        // pending.
        Community.waitRequest(flow, "POST", "/api/microblog/like/add");
        // taps while the like is pending are dropped; once it has failed a tap sends it again
        AppFlow.waitFor(() -> {
            like.performClick();
            // Exactly two requests: the failed one and a single retry.
            return flow.server.received("POST", "/api/microblog/like/add").size() == 2;
        });
        // After the failed likes, the count still shows the served 2.
        assertEquals("2", ((TextView) firstMoment(listView).findViewById(R.id.txt_microblog_like)).getText().toString());
    }

    @Test
    public void unlikeNeverCountsBelowZero() {
        // The moment is liked with like_count 0, so an unlike that simply subtracted 1 would show
        // -1.
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"like_count\":0,\"is_like\":true}]");
        flow.server.answer("GET", "/api/microblog/like/delete", "");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        firstMoment(listView).findViewById(R.id.layout_microblog_like).performClick();
        Community.waitRequest(flow, "GET", "/api/microblog/like/delete");
        ImageView icon = firstMoment(listView).findViewById(R.id.iv_microblog_like);
        // The icon returning to its not-liked drawable shows the unlike reply has been handled.
        AppFlow.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_like_normal);
        // The count stays at 0 instead of going negative.
        assertEquals("0", ((TextView) firstMoment(listView).findViewById(R.id.txt_microblog_like)).getText().toString());
    }

    /** Opens the detail of a question of the given author, answered as given. */
    private Activity question(long authorId) {
        // follow_cnt 4 is used as the sign that the detail has loaded; authorId decides whether
        // the signed-in user owns the question.
        String question = "{\"id\":300,\"author_id\":" + authorId + ",\"content\":\"Which field holds the renewal date?\",\"follow_cnt\":4}";
        Activity detail = Community.openQuestion(flow, question);
        // The count showing 4 means the question's reply has been applied to the screen.
        AppFlow.waitFor(() -> "4".equals(((TextView) detail.findViewById(R.id.tv_focus)).getText().toString()));
        return detail;
    }

    @Test
    public void ownQuestionCannotBeFollowed() {
        // 1001 is the signed-in USER's id, so this question is the user's own.
        Activity detail = question(1001);
        detail.findViewById(R.id.layout_qa_focus).performClick();
        assertEquals(detail.getString(R.string.not_follow_own_question), Community.toast());
        // The refusal happens on the screen itself; no follow request is ever sent.
        assertTrue(flow.server.received("GET", "/api/question/follow/add").isEmpty());
    }

    @Test
    public void failedFollowKeepsTheState() {
        // The follow request fails, and its message "busy" is expected as the toast.
        flow.server.answer("GET", "/api/question/follow/add", 500, "{\"message\":\"busy\"}");
        Activity detail = question(1002);
        detail.findViewById(R.id.layout_qa_focus).performClick();
        Community.waitRequest(flow, "GET", "/api/question/follow/add");
        AppFlow.waitFor(() -> "busy".equals(Community.toast()));
        // The count keeps the served 4, and the followed icon stays invisible.
        assertEquals("4", ((TextView) detail.findViewById(R.id.tv_focus)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_qa_focus).getVisibility());
    }
}
