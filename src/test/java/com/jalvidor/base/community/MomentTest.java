/*
 * Robolectric tests of the moments feed against AppFlow's recorded server. They cover posting a
 * moment with a picture, liking and unliking, commenting with a mention, replying to a comment, a
 * colleague's page, and a pull-to-refresh that empties the list. Most tests prime answers, open
 * the list with Community.openFromHome, act on rows fetched with Community.row, and check request
 * bodies through Community.waitRequest and the rows the adapters then show. When a path's answer
 * changes, the new answer is given before the action that triggers the request, so the request
 * made afterwards returns the new content. Each test has its own AppFlow, started in setUp and
 * stopped in tearDown.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.CommentReplyActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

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
        // The feed first holds one moment by another author, so after posting the list should hold
        // two.
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":1,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"old news\"}]");
        Activity list = Community.openFromHome(flow, "001");
        AppFlow.settle();                               // moments asked on create and again after the post: the first reply bound before it
        Activity push = Screen.follow(list, list.findViewById(R.id.bottom_push_issue));

        // an empty post is refused
        push.findViewById(R.id.title_right_rl).performClick();
        // Sending with no text is refused with the hint string as a toast.
        assertEquals(push.getString(R.string.hint_push_weibo), Community.toast());

        ((EditText) push.findViewById(R.id.moment_edittext)).setText("Team lunch today");
        // A 40 x 30 JPEG is written to the cache and handed back as the album's pick, so the
        // upload has a real file to read.
        File picture = new File(push.getCacheDir(), "lunch.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // the picture comes from the album picker: its dialog, the storage notice, the permission
        shadowOf(push.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted external storage, with space figures registered for the app's external files
        // directory, lets the picker path get past its storage checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(push.getExternalFilesDir(null), 100_000, 100_000, 100_000);
        push.findViewById(R.id.choose_picture_icon).performClick();
        // Choosing the system album in the picture dialog brings up the storage notice, whose
        // positive button starts the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_sys_btn).performClick();
        Intent picker = Screen.tapToStart(push, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        // The picker's answer is fed back by hand, with the picked paths under "image_urls".
        shadowOf(push).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_urls", picked));

        // The upload, post and refreshed-list answers are all set before sending; the upload's
        // file_store_id 77 is what the post must carry.
        flow.server.answer("POST", "/api/microblog/uploadImage", "{\"file_store_id\":77,\"filepath\":\"/img/lunch.jpg\"}");
        flow.server.answer("POST", "/api/microblog/post", "{\"blog_id\":2}");
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":2,\"author_id\":1001,\"author_name\":\"Alice\",\"content\":\"Team lunch today\",\"attachments\":[\"/img/lunch.jpg\"]},"
                + "{\"blog_id\":1,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"old news\"}]");
        push.findViewById(R.id.title_right_rl).performClick();

        String body = Community.waitRequest(flow, "POST", "/api/microblog/post");
        // thumbList [77] shows that the upload ran before the post and that its id was passed on.
        assertTrue(body, body.contains("\"content\":\"Team lunch today\"") && body.contains("\"thumbList\":[77]"));
        AppFlow.waitFor(push::isFinishing);
        XListView listView = list.findViewById(R.id.listview);
        // Two list requests (on create and after the post) and four adapter rows mean two moments
        // plus two other rows, one of them before the moments, so index 1 is the newest moment.
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/microblog/list").size() == 2 && listView.getAdapter().getCount() == 4);
        View top = listView.getAdapter().getView(1, null, listView);
        assertEquals("Team lunch today", ((TextView) top.findViewById(R.id.txt_microblog_content)).getText().toString());
        // The attachments in the list answer make the picture area of the row visible.
        assertEquals(View.VISIBLE, top.findViewById(R.id.txt_microblog_images).getVisibility());
    }

    @Test
    public void likeAndUnlikeMoment() {
        // like_count 2 is the starting number shown on the row.
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"Quarter closed\",\"like_count\":2}]");
        flow.server.answer("POST", "/api/microblog/like/add", "");
        flow.server.answer("GET", "/api/microblog/like/delete", "");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        View row = Community.row(listView, 1, R.id.txt_microblog_like);
        TextView likes = row.findViewById(R.id.txt_microblog_like);
        assertEquals("2", likes.getText().toString());

        row.findViewById(R.id.layout_microblog_like).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/microblog/like/add");
        // The author id goes out as a string, while the blog id goes out as a number.
        assertTrue(body, body.contains("\"blog_id\":5") && body.contains("\"blog_author_id\":\"1002\""));
        // The count rises to 3 on the same TextView that was fetched before the tap.
        AppFlow.waitFor(() -> "3".equals(likes.getText().toString()));

        // Tapping the like control of row 1 again unlikes, and unliking is a GET to like/delete
        // rather than a POST.
        Community.row(listView, 1, R.id.txt_microblog_like).findViewById(R.id.layout_microblog_like).performClick();
        Community.waitRequest(flow, "GET", "/api/microblog/like/delete");
        AppFlow.waitFor(() -> "2".equals(likes.getText().toString()));
    }

    @Test
    public void commentMentioningColleagueAndReplyToComment() {
        // One moment with one comment answers both the list and, wrapped in micro_blog, the detail
        // request; the newest comments hold comment 9 from user 1003, and the staff search finds
        // user 1004.
        String moment = "{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"Quarter closed\",\"comment_count\":1}";
        flow.server.answer("GET", "/api/microblog/list", "[" + moment + "]");
        flow.server.answer("GET", "/api/microblog/get", "{\"micro_blog\":" + moment + "}");
        flow.server.answer("GET", "/api/microblog/comment/list/newest", "[{\"comment_id\":9,\"blog_id\":5,\"comment_author_id\":\"1003\",\"comment_author_name\":\"Dan\",\"content\":\"Well done\"}]");
        flow.server.answer("GET", "/api/staff/listStaffByStaffNameExpert", "[{\"user_id\":1004,\"staff_name\":\"Carol\"}]");
        flow.server.answer("POST", "/api/microblog/comment/add", "");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        // Row 1 is the moment, and following it opens the moment's detail.
        Activity detail = Screen.follow(list, Community.row(listView, 1, R.id.txt_microblog_like));

        // a comment that mentions Carol, picked by name in the colleague search
        Activity reply = Screen.follow(detail, detail.findViewById(R.id.txt_add_comment));
        EditText text = reply.findViewById(R.id.reply_edt);
        text.setText("Congrats ");
        // The cursor is put at the end so the mention lands after "Congrats ".
        text.setSelection(text.length());
        Intent pick = Screen.tapToStart(reply, reply.findViewById(R.id.reply_choosecontact));
        Activity invite = AppFlow.open(pick);
        EditText search = invite.findViewById(R.id.edittext_layout_ET);
        search.setText("Carol");
        // The search runs on the IME search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = invite.findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        AppFlow.waitFor(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).findViewById(R.id.contact_listview_child_cell_CB).performClick();
        invite.findViewById(R.id.title_right_rl).performClick();
        // The invite screen's result is handed to the reply screen by hand, because Robolectric
        // does not deliver results between activities.
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, shadowOf(invite).getResultIntent());
        // The picked colleague is inserted as "@Carol " at the cursor.
        assertEquals("Congrats @Carol ", text.getText().toString());
        reply.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/microblog/comment/add");
        // The sent content has lost its trailing space, and the mentioned user's id goes out as a
        // string in receivers.
        assertTrue(body, body.contains("\"content\":\"Congrats @Carol\"") && body.contains("\"blog_id\":5") && body.contains("\"receivers\":[\"1004\"]"));
        AppFlow.waitFor(reply::isFinishing);

        // a reply to Dan's comment
        XListView comments = detail.findViewById(R.id.detail_list);
        AppFlow.waitFor(() -> comments.getAdapter().getView(3, null, comments).findViewById(R.id.txt_problem_content) != null);
        // Clearing the recorded requests lets the next waitRequest match only the reply; the
        // comment POST is then answered again.
        flow.server.clear();
        flow.server.answer("POST", "/api/microblog/comment/add", "");
        // Tapping Dan's comment row opens the reply screen aimed at that comment, and its hint
        // ends with his name.
        Activity replyToDan = Screen.follow(detail, comments.getAdapter().getView(3, null, comments));
        EditText edit = replyToDan.findViewById(R.id.reply_edt);
        assertTrue(edit.getHint().toString().endsWith("Dan"));
        edit.setText("Thanks");
        replyToDan.findViewById(R.id.title_right_rl).performClick();
        body = Community.waitRequest(flow, "POST", "/api/microblog/comment/add");
        // The reply names the comment and its author (1003), not the moment's author.
        assertTrue(body, body.contains("\"reply_comment_id\":9") && body.contains("\"reply_to_user_id\":\"1003\""));
    }

    @Test
    public void aReplyWrittenOnTheCommentReplyScreenGoesToTheMomentsComment() {
        // Signs in as Community.USER without going through the feed, because the reply screen is
        // started straight from its extras.
        flow.signIn(Community.USER);
        flow.server.answer("POST", "/api/microblog/comment/add", "");
        MomentEn moment = new MomentEn();
        moment.setBlogId(5);
        // The extras describe moment 5 by author 1002 and comment 9 by user 1003, the ids that the
        // body must name.
        Intent open = new Intent(flow.app, CommentReplyActivity.class)
                .putExtra(CommentReplyActivity.EXTRA_DATA_BLOGID, 5L)
                .putExtra(CommentReplyActivity.EXTRA_DATA_AUTHORID, "1002")
                .putExtra(CommentReplyActivity.EXTRA_DATA_COMMENTID, 9L)
                .putExtra(CommentReplyActivity.EXTRA_COMMENTUSERID, "1003")
                .putExtra(CommentReplyActivity.EXTRA_COMMENT_USER_NAME, "Dan")
                .putExtra(CommentReplyActivity.EXTRA_MICROBLOG_DATA, moment);
        Activity reply = AppFlow.open(open);
        ContactEn carol = new ContactEn();
        carol.user_id = 1004;
        carol.staff_name = "Carol";
        ArrayList<ContactEn> picked = new ArrayList<>();
        picked.add(carol);
        Intent pick = Screen.tapToStart(reply, reply.findViewById(R.id.reply_choosecontact));
        // Here the pick comes back as ContactEn objects under "list" rather than from the invite
        // screen, and the reply screen takes that form too.
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("list", picked));
        ((EditText) reply.findViewById(R.id.reply_edt)).append("Thanks a lot");

        reply.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/microblog/comment/add");
        // receivers comes from the picked ContactEn, while the other ids come from the extras.
        assertTrue(body, body.contains("\"blog_id\":5") && body.contains("\"reply_comment_id\":9")
                && body.contains("\"reply_to_user_id\":\"1003\"") && body.contains("\"receivers\":[\"1004\"]"));
    }

    @Test
    public void openColleaguePersonalPage() {
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"Quarter closed\"}]");
        // The statistics answer fills the page's header, and the blog home-page answer fills its
        // moments tab.
        flow.server.answer("GET", "/api/topic-group/get-home-page-statistics-info",
                "{\"user_id\":1002,\"person_name\":\"Bob\",\"personal_signature\":\"Numbers first\",\"blog_count\":7}");
        flow.server.answer("GET", "/api/microblog/getBlogHomePageInfo",
                "{\"user_id\":1002,\"blog_count\":7,\"blogs\":[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"Quarter closed\"}]}");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        // Tapping the author name on the moment's row opens the author's page.
        Activity page = Screen.follow(list, Community.row(listView, 1, R.id.txt_microblog_like).findViewById(R.id.txt_author_name));

        AppFlow.waitFor(() -> "Numbers first".equals(((TextView) page.findViewById(R.id.tv_sign_text)).getText().toString()));
        assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // The moment count is shown directly joined to the tab label, e.g. "7" followed by the
        // label with no space.
        assertEquals("7" + page.getString(R.string.tab_weibo), ((TextView) page.findViewById(R.id.tv_weibo)).getText().toString());
        // The page asks for the author's moments by the author's id.
        assertTrue(flow.server.received("GET", "/api/microblog/getBlogHomePageInfo").get(0).query.contains("user_id=1002"));
        // the moments tab lists Bob's moments
        ((ViewPager) page.findViewById(R.id.tab_pager)).setCurrentItem(2);
        Fragment tab = Screen.fragment(page, HomeWeiboFragment.class);
        XListView moments = tab.getView().findViewById(R.id.moments_list);
        // One moment gives three adapter rows, with the moment at index 1.
        AppFlow.waitFor(() -> moments.getAdapter().getCount() == 3);
        TextView content = moments.getAdapter().getView(1, null, moments).findViewById(R.id.txt_microblog_content);
        assertEquals("Quarter closed", content.getText().toString());
    }

    @Test
    public void aRefreshThatBringsNoMomentsLeavesNoneShown() {
        flow.server.answer("GET", "/api/microblog/list", "[{\"blog_id\":5,\"author_id\":1002,\"author_name\":\"Bob\",\"content\":\"Quarter closed\"}]");
        Activity list = Community.openFromHome(flow, "001");
        XListView listView = list.findViewById(R.id.listview);
        Community.row(listView, 1, R.id.txt_microblog_like);
        AppFlow.settle();
        // Counting the list requests after settling means only the refresh can raise the count.
        int asked = flow.server.received("GET", "/api/microblog/list").size();

        // the posts are gone on the server; the user pulls the list down
        flow.server.answer("GET", "/api/microblog/list", "[]");
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: press at y 40, ten moves of 30 px each down to y 340, then release
        // at t + 110 ms.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        for (int i = 1; i <= 10; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 40 + 30 * i, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 340, 0));
        // Waits for the refresh request itself, then lets its reply be bound and drawn.
        AppFlow.waitFor(() -> flow.server.received("GET", "/api/microblog/list").size() > asked);
        AppFlow.settle();
        Screen.frame();
        // An empty answer must clear the moments shown rather than keep the old ones on screen.
        assertNull(Screen.findText(listView, "Quarter closed"));
    }
}
