/*
 * Robolectric tests that drive the community screens end to end against a local HTTP server, whose
 * replies each test scripts with flow.server.answer before acting. Each test then checks what the
 * app sent, through flow.server.received or Community.waitRequest, and what it shows, by reading
 * list adapters and views. Every test gets a fresh AppFlow in setUp that tearDown stops, so
 * scripted answers and recorded requests don't carry from one test to the next. openSalesTips is
 * shared by two tests: it scripts the group list and the given group description, opens the group,
 * and waits until both the group and its topics have been asked for. The posting test relies on a
 * later answer for a path taking effect for the requests after it.
 */
package com.jalvidor.base.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.support.AppFlow;
import com.jalvidor.base.support.Screen;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.PushTopicActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Holds the running app and its server; it is replaced in setUp for each test.
     */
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
    public void postTopicInGroupAndCommentOnIt() {
        // With one group in this reply, the group list's adapter reaches a count of 3, and that
        // group's row sits at position 1, which the next lines wait for and follow.
        flow.server.answer("GET", "/api/topic-group/get-simple-topic-group-by-page", "[{\"topic_group_id\":3,\"topic_group_name\":\"Sales tips\"}]");
        // A "leader" with an empty admin list is the case in which the test expects the post
        // button to become enabled, as the wait below checks.
        flow.server.answer("GET", "/api/topic-group/get-topic-group", "{\"topicGroupId\":3,\"topicGroupName\":\"Sales tips\",\"operatorAuth\":\"leader\",\"adminList\":[]}");
        // The topics start empty; a second answer is scripted just before posting, so the reload
        // after the post returns the new topic.
        flow.server.answer("GET", "/api/topic/get-topic-info-by-page", "[]");
        flow.server.answer("POST", "/api/topic/publish-topic", "");
        Activity groups = Community.openFromHome(flow, "023");
        XListView groupList = groups.findViewById(R.id.listview);
        AppFlow.waitFor(() -> groupList.getAdapter().getCount() == 3);
        Activity group = Screen.follow(groups, groupList.getAdapter().getView(1, null, groupList));

        AppFlow.waitFor(() -> group.findViewById(R.id.btn_push_topic).isEnabled());
        AppFlow.settle();                               // topics asked on create and again after the post: the first reply bound before it
        Activity push = Screen.follow(group, group.findViewById(R.id.btn_push_topic));
        ((EditText) push.findViewById(R.id.et_title)).setText("Closing faster");
        ((EditText) push.findViewById(R.id.et_content)).setText("Call back within a day");
        // Topic id 40 is what the comment request is later checked to carry.
        String topic = "{\"topicId\":40,\"topicGroupId\":3,\"topicName\":\"Closing faster\",\"topicContent\":\"Call back within a day\","
                + "\"authorId\":1001,\"userId\":1001,\"authorName\":\"Alice\"}";
        flow.server.answer("GET", "/api/topic/get-topic-info-by-page", "[" + topic + "]");
        // Tapping the title bar's right area sends the post; the request body uses "title" and
        // "content", while the reply above uses topicName and topicContent.
        push.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/topic/publish-topic");
        assertTrue(body, body.contains("\"topicGroupId\":3") && body.contains("\"title\":\"Closing faster\"")
                && body.contains("\"content\":\"Call back within a day\""));
        // Waiting for the push screen to finish returns control to the group page, whose list is
        // read next.
        AppFlow.waitFor(push::isFinishing);

        // the group shows the new topic; open it and comment
        XListView topics = group.findViewById(R.id.listview);
        // Each poll builds a fresh row at position 2 (no view to reuse), so the check reads the
        // adapter's current data rather than a stale view.
        AppFlow.waitFor(() -> {
            TextView title = topics.getAdapter().getView(2, null, topics).findViewById(R.id.tv_title);
            return title != null && "Closing faster".equals(title.getText().toString());
        });
        flow.server.answer("POST", "/api/topic-comment/publish-comment", "{\"id\":88}");
        Activity detail = Screen.follow(group, topics.getAdapter().getView(2, null, topics));
        Activity reply = Screen.follow(detail, detail.findViewById(R.id.layout_comment));
        ((EditText) reply.findViewById(R.id.reply_edt)).setText("Works for me");
        reply.findViewById(R.id.title_right_rl).performClick();
        body = Community.waitRequest(flow, "POST", "/api/topic-comment/publish-comment");
        // The "40" check is loose: it passes if the topic id appears anywhere in the body.
        assertTrue(body, body.contains("\"content\":\"Works for me\"") && body.contains("40"));
        // Scripted after the comment is sent but before returning, so the detail page's reload on
        // return gets this list.
        flow.server.answer("GET", "/api/topic-comment/get-comment-by-page-ex", "[{\"commentId\":88,\"topicId\":40,\"commentBy\":1001,"
                + "\"commentByName\":\"Alice\",\"commentContent\":\"Works for me\"}]");
        Community.returnTo(detail, reply);
        XListView comments = detail.findViewById(R.id.detail_list);
        // The count must exceed the headers plus one more row; with one header that means at least
        // 3, so a comment row is present.
        AppFlow.waitFor(() -> comments.getAdapter().getCount() > comments.getHeaderViewsCount() + 1);
        // The first position after the header rows is the new comment's row.
        TextView comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments).findViewById(R.id.moment_detail_content);
        assertEquals("Works for me", comment.getText().toString());
    }

    @Test
    public void aGroupWhoseTopicsFailToLoadOffersNoLoadingMore() {
        // Every topic request fails with status 500, leaving the group's list with no topics.
        flow.server.answer("GET", "/api/topic/get-topic-info-by-page", 500, "");
        Activity group = openSalesTips("{\"topicGroupId\":3,\"topicGroupName\":\"Sales tips\",\"operatorAuth\":\"leader\",\"adminList\":[]}");
        // The requests made so far set the baseline; tapping "load more" must not add to it.
        int asked = flow.server.received("GET", "/api/topic/get-topic-info-by-page").size();

        // the user taps "load more" under the empty list
        XListView topics = group.findViewById(R.id.listview);
        // The last adapter position is the "load more" row under the list.
        topics.getAdapter().getView(topics.getAdapter().getCount() - 1, null, topics).performClick();
        AppFlow.settle();
        assertEquals(asked, flow.server.received("GET", "/api/topic/get-topic-info-by-page").size());
    }

    @Test
    public void aGroupMemberWhoMayNotPostCannotLikeItsTopics() {
        // The only topic belongs to Bob (1002).
        flow.server.answer("GET", "/api/topic/get-topic-info-by-page", "[{\"topicId\":40,\"topicGroupId\":3,\"topicName\":\"Closing faster\","
                + "\"topicContent\":\"Call back within a day\",\"authorId\":1002,\"userId\":1002,\"authorName\":\"Bob\"}]");
        flow.server.answer("POST", "/api/topic/set-topic-like-status", "");
        // The group reports operatorAuth "admin" with Bob as its only admin; under this answer the
        // test expects a like tap to send no request.
        Activity group = openSalesTips("{\"topicGroupId\":3,\"topicGroupName\":\"Sales tips\",\"operatorAuth\":\"admin\","
                + "\"adminList\":[{\"userId\":1002,\"name\":\"Bob\"}]}");

        // Screen.row locates the list row showing the topic's title, and the like area inside it
        // is tapped.
        Screen.row(group.findViewById(R.id.listview), "Closing faster").findViewById(R.id.layout_like).performClick();
        AppFlow.settle();
        assertTrue(flow.server.received("POST", "/api/topic/set-topic-like-status").isEmpty());
    }

    /** From the group list, opens the "Sales tips" group that the server describes with the given answer. */
    private Activity openSalesTips(String groupAnswer) {
        flow.server.answer("GET", "/api/topic-group/get-simple-topic-group-by-page", "[{\"topic_group_id\":3,\"topic_group_name\":\"Sales tips\"}]");
        flow.server.answer("GET", "/api/topic-group/get-topic-group", groupAnswer);
        Activity groups = Community.openFromHome(flow, "023");
        XListView groupList = groups.findViewById(R.id.listview);
        AppFlow.waitFor(() -> groupList.getAdapter().getCount() == 3);
        Activity group = Screen.follow(groups, groupList.getAdapter().getView(1, null, groupList));
        // Both the group and its topics must have been asked for before settling, so that their
        // replies are bound when the caller starts tapping.
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/topic-group/get-topic-group").isEmpty()
                && !flow.server.received("GET", "/api/topic/get-topic-info-by-page").isEmpty());
        AppFlow.settle();
        return group;
    }

    @Test
    public void likingATopicAddsOneToItsCount() {
        flow.signIn(Community.USER);
        // likeCount starts at 0, so one like must show "1" in tv_agree.
        flow.server.answer("GET", "/api/topic/get-topic-info", "{\"topicId\":40,\"topicGroupId\":3,\"topicName\":\"Closing faster\","
                + "\"topicContent\":\"Call back within a day\",\"authorId\":1002,\"userId\":1002,\"authorName\":\"Bob\",\"likeCount\":0}");
        flow.server.answer("POST", "/api/topic/set-topic-like-status", "");
        // Opens the detail page straight from an intent carrying topic id 40, without going
        // through the group list.
        Activity detail = AppFlow.open(new Intent(flow.app, TopicDetailActivity.class).putExtra(TopicDetailActivity.EXTRA_ID, 40L));
        AppFlow.waitFor(() -> !flow.server.received("GET", "/api/topic/get-topic-info").isEmpty());
        // Settling after the request lets the reply bind before the like is tapped.
        AppFlow.settle();
        detail.findViewById(R.id.layout_like).performClick();
        Community.waitRequest(flow, "POST", "/api/topic/set-topic-like-status");
        // Settles after the like request so the count has time to update before it is read.
        AppFlow.settle();
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_agree)).getText().toString());
    }

    @Test
    public void aRecordedVideoIsPostedWithTheTopic() throws Exception {
        flow.signIn(Community.USER);
        // Both upload paths are answered; only the video's file_store_id 78 is checked in the
        // posted body.
        flow.server.answer("POST", "/api/microblog/uploadImage", "{\"file_store_id\":77,\"filepath\":\"/img/shot.png\"}");
        flow.server.answer("POST", "/api/microblog/uploadVideoFile", "{\"file_store_id\":78,\"filepath\":\"/video/clip.mp4\"}");
        flow.server.answer("POST", "/api/topic/publish-topic", "");
        // The extra "id" is the group id 3 that the push screen posts into.
        Activity push = AppFlow.open(new Intent(flow.app, PushTopicActivity.class).putExtra("id", 3L));
        ((EditText) push.findViewById(R.id.et_title)).setText("Closing faster");
        ((EditText) push.findViewById(R.id.et_content)).setText("Watch how");
        // the video comes from the camera: its dialog, the permissions, the recorder's file (shared through the FileProvider)
        AppFlow.keepStorage();
        // The permissions are granted up front so that tapping the video button goes straight to
        // the capture dialog.
        shadowOf(push.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        push.findViewById(R.id.iv_choose_video).performClick();
        // Tapping the dialog's capture button starts an activity; its intent carries the output
        // Uri the recorder is told to write to.
        Intent camera = Screen.tapToStart(push, ShadowDialog.getLatestDialog().findViewById(R.id.get_image_layout_capute_btn));
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file named by the Uri's last segment is created under the external cache "camera"
        // folder with three bytes, standing for the recorded clip.
        try (FileOutputStream out = new FileOutputStream(new File(push.getExternalCacheDir() + "/camera", output.getLastPathSegment()))) {
            out.write(new byte[]{1, 2, 3});
        }
        // Delivers RESULT_OK for the camera intent to the push screen, as if the recording had
        // finished.
        shadowOf(push).receiveResult(camera, Activity.RESULT_OK, null);

        push.findViewById(R.id.title_right_rl).performClick();
        String body = Community.waitRequest(flow, "POST", "/api/topic/publish-topic");
        // The uploaded video's id must appear as the single entry of attachmentVideoIdList.
        assertTrue(body, body.contains("\"attachmentVideoIdList\":[78]"));
    }

}
