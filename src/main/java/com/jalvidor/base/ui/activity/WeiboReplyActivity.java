/*
 * Collects comment text, checks it and sends it through one of two managers chosen by the request
 * code stored as type: codes 5 and 6 build a CommentEvent for ApiManager, any other code builds a
 * BlogCommentRequest for MomentManager. Both listeners are registered on create, and each ignores
 * replies unless a send is pending and the type fits its own path. Success returns RESULT_OK and
 * closes the screen; a refusal masks the rejected words or shows the server's message. Picking
 * colleagues inserts @-mentions into the text.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CommentEvent;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentRequest;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Writing a comment on a moment or a topic, or a reply to one of their comments. The request code
 * the screen is started with tells which: 1 to 4 are moments (detail, comment, notice, list), 5 and
 * 6 topics (the topic, one of its comments). Moment comments may mention colleagues. A sent topic
 * comment is also handed to the topic screen on EventBus (code 22) so it can show it at once.
 */
public class WeiboReplyActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Request codes that mean a topic; every other code is treated as a moment.
     */
    private static final int TYPE_TOPIC_DETAIL = 5;
    private static final int TYPE_TOPIC_COMMENT = 6;
    /**
     * Request code of the colleague picker, checked again in onActivityResult.
     */
    private static final int REQUEST_CONTACTS = 555;

    /**
     * A moment id or a topic id, depending on type.
     */
    private long targetId;
    private String authorId;
    /**
     * 0 means a comment on the target itself; any other value is the comment being replied to.
     */
    private long commentId;
    private String replyUserId;
    private String replyUserName;
    private MomentEn moment;
    private int type;
    private int maxLength;
    /**
     * Set on send and cleared by onSent or onSendFailed; it blocks double sends and makes the
     * listeners ignore replies while no send of this screen is pending.
     */
    private boolean submitting = false;
    private EditText replyEdit;
    /**
     * Kept so that the topic reply can add the new comment id and post this same object on
     * EventBus.
     */
    private CommentEvent pendingTopicComment;
    /**
     * The latest selection from the picker, replaced whole on each pick.
     */
    private ArrayList<ContactEn> contacts = new ArrayList<>();

    /**
     * Comment on a moment (commentId 0) or reply to one of its comments.
     */
    public static void launch(Activity activity, long blogId, String blogAuthorId, long commentId, String replyUserId,
                              String replyUserName, MomentEn moment, int requestCode) {
        Intent intent = new Intent(activity, WeiboReplyActivity.class);
        intent.putExtra("target_id", blogId);
        intent.putExtra("author_id", blogAuthorId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("reply_user_id", replyUserId);
        intent.putExtra("reply_user_name", replyUserName);
        intent.putExtra("moment", moment);
        // The request code doubles as the type, so the caller picks moment or topic by the code it
        // uses.
        intent.putExtra("type", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Comment on a topic (commentId 0) or reply to one of its comments.
     */
    public static void launch(Activity activity, long topicId, String authorId, long commentId, String replyUserId,
                              String replyUserName, int requestCode) {
        // Delegates with a null moment, since the topic path never reads it.
        launch(activity, topicId, authorId, commentId, replyUserId, replyUserName, null, requestCode);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Missing extras give 0 or null; a type of 0 counts as a moment.
        targetId = intent.getLongExtra("target_id", 0);
        authorId = intent.getStringExtra("author_id");
        commentId = intent.getLongExtra("comment_id", 0);
        replyUserId = intent.getStringExtra("reply_user_id");
        replyUserName = intent.getStringExtra("reply_user_name");
        moment = intent.getParcelableExtra("moment");
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_reply);
        appRuntime.registerObserver(momentListener);
        appRuntime.registerObserver(topicListener);
        // moment comments are short, topic comments may be long
        maxLength = isTopic() ? 1000 : 140;
        setTitle(R.string.comment);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.send);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                send();
                return true;
            }
        });
        ((TextView) findViewById(R.id.chars_limit_text)).setText(
                getResources().getQuantityString(R.plurals.hint_number_word, maxLength, maxLength));
        replyEdit = (EditText) findViewById(R.id.reply_edt);
        // The reply hint appears only for a reply to a comment whose author's name is known.
        if (commentId != 0 && !TextUtils.isEmpty(replyUserName)) {
            replyEdit.setHint(getString(R.string.reply) + " " + replyUserName);
        }
        View contactButton = findViewById(R.id.reply_choosecontact);
        // Mentions apply to moments only, so the picker button is hidden for topics.
        contactButton.setVisibility(isTopic() ? View.GONE : View.VISIBLE);
        contactButton.setOnClickListener(this);
    }

    private boolean isTopic() {
        return type == TYPE_TOPIC_DETAIL || type == TYPE_TOPIC_COMMENT;
    }

    private void send() {
        // Taps on send are ignored while a send is pending.
        if (submitting) {
            return;
        }
        String content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, R.string.content_not_empty);
            return;
        }
        // Length counts the chars of the trimmed text, e.g. 141 chars fail the moment limit of 140
        // but pass the topic limit of 1000.
        if (content.length() > maxLength) {
            ToastUtil.showLongToast(this, getString(R.string.hint_weibo_content_limit, maxLength));
            return;
        }
        submitting = true;
        showProgress();
        if (isTopic()) {
            CommentEvent event = new CommentEvent();
            event.setTopicId(targetId);
            event.setContent(content);
            event.setReplyId(commentId);
            event.reply_to_user_id = replyUserId;
            event.reply_to_user_name = replyUserName;
            // Kept for topicListener, which adds the new id to it before broadcasting it.
            pendingTopicComment = event;
            ((ApiManager) appRuntime.getManager(3)).publishComment(event);
        } else {
            BlogCommentRequest request = new BlogCommentRequest();
            request.content = content;
            request.blog_id = targetId;
            request.blog_author_id = authorId;
            // The reply fields are set only for a reply; a top-level comment leaves them at their
            // defaults.
            if (commentId != 0) {
                request.reply_comment_id = commentId;
                request.reply_to_user_id = replyUserId;
            }
            // Built fresh on every send and never null; it is empty when nobody was picked or when
            // every mention was removed.
            request.receivers = new ArrayList<>();
            for (ContactEn contact : contacts) {
                // only colleagues still mentioned in the text are told
                if (content.contains("@" + contact.staff_name)) {
                    request.receivers.add(String.valueOf(contact.user_id));
                }
            }
            ((MomentManager) appRuntime.getManager(2)).addComment(request, moment);
        }
    }

    /**
     * A refused comment comes back with the words the server does not accept; they are masked so
     * the user can edit and send again.
     */
    private void onSendFailed(BlogCommentResponse response) {
        // The pending flag is cleared first, so the user can edit the text and send again.
        submitting = false;
        dismissProgress();
        // Three cases in order: a word list masks the words, otherwise a server message is shown,
        // otherwise a generic failure toast.
        if (response != null && response.data != null && !response.data.isEmpty()) {
            String text = replyEdit.getText().toString();
            for (String word : response.data) {
                // Each rejected word is replaced by as many asterisks as it has chars, everywhere
                // it occurs, e.g. rejecting "abc" turns "abc def abc" into "*** def ***".
                text = text.replace(word, TextUtils.join("", java.util.Collections.nCopies(word.length(), "*")));
            }
            replyEdit.setText(text);
        } else if (response != null && !TextUtils.isEmpty(response.message)) {
            ToastUtil.showToast(this, response.message);
        } else {
            ToastUtil.showToast(this, R.string.commit_fail);
        }
    }

    private void onSent() {
        submitting = false;
        dismissProgress();
        // The keyboard is hidden before the screen finishes.
        CommentReplyActivity.closeKeyboard(this, replyEdit);
        setResult(RESULT_OK);
        ToastUtil.showToast(this, R.string.commit_success);
        finish();
    }

    private final MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onCommentAdded(boolean success, MomentEn en, BlogCommentResponse response) {
            // Replies are ignored unless this screen has a send pending, and a topic screen leaves
            // moment replies to the moment path.
            if (!submitting || isTopic()) {
                return;
            }
            if (success) {
                onSent();
            } else {
                onSendFailed(response);
            }
        }
    };

    private final ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse response) {
            if (!submitting || !isTopic()) {
                return;
            }
            if (success) {
                // When the reply carries the new id, it is copied into the kept event so the topic
                // screen gets the server's id; otherwise the event is posted without one.
                if (result != null && result.data != null) {
                    pendingTopicComment.commmentId = result.data.id;
                }
                // Posted before onSent finishes this screen.
                EventBus.getDefault().post(new EventMessage<>(EventMessage.CODE_ADD_TOPIC_COMMENTS, pendingTopicComment));
                onSent();
            } else {
                onSendFailed(response);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reply_choosecontact) {
            InvitePersonActivity.launch(this, REQUEST_CONTACTS, InvitePersonActivity.TYPE_at_SOME_BODY, contacts, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with extras is used; a cancel keeps the previous
        // selection.
        if (requestCode != REQUEST_CONTACTS || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // The class loader is set so the bundle can unmarshal the Parcelable contacts it holds.
        bundle.setClassLoader(UserInfo2.class.getClassLoader());
        ArrayList<ContactEn> picked = bundle.getParcelableArrayList("list");
        if (picked == null) {
            return;
        }
        contacts = picked;
        for (ContactEn contact : picked) {
            String mention = "@" + contact.staff_name;
            if (!replyEdit.getText().toString().contains(mention)) {
                // A name already in the text is not inserted again; each new one goes in at the
                // cursor, followed by a space.
                replyEdit.getText().insert(replyEdit.getSelectionStart(), mention + " ");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(momentListener);
        appRuntime.unregisterObserver(topicListener);
    }
}
