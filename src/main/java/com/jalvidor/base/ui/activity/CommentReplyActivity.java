/*
 * Screen for writing a comment or a reply. The ids and the replied-to user come from launch
 * extras, and an optional MomentEn extra selects the mode. With a MomentEn, the limit is 140
 * characters, the contact picker is shown, and sending goes through MomentManager.addComment
 * together with the picked user ids. Without one, the limit is 1000, the picker is hidden, and
 * sending calls ApiManager.replyEvaluation. Three observers, registered in onCreate and
 * unregistered in onDestroy, receive the results. On success they close the keyboard, set
 * RESULT_OK and finish; on failure they star out the phrases the server returned. At start it also
 * loads the user's speaking-ban status.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.BlogCommentRequest;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.entity.MentionedUser;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommentReplyActivity extends TitlebarActivity implements View.OnClickListener {
    public static final String EXTRA_DATA_BLOGID = "EXTRA_DATA_BLOGID";
    public static final String EXTRA_DATA_AUTHORID = "EXTRA_DATA_AUTHORID";
    /**
     * Stored under the key text EXTRA_DATA_AUTHORNAME. Both launch and onResolveIntent use this
     * constant, so writer and reader agree.
     */
    public static final String EXTRA_DATA_COMMENTID = "EXTRA_DATA_AUTHORNAME";
    public static final String EXTRA_COMMENTUSERID = "EXTRA_ISREPLY";

    public static final String EXTRA_COMMENT_USER_NAME = "EXTRA_COMMENT_USER_NAME";
    public static final String EXTRA_MICROBLOG_DATA = "EXTRA_MICROBLOG_DATA";

    public static final int TYPE_REPLY_DETAIL = 1;
    public static final int TYPE_REPLY_COMMENT = 2;
    public static final int TYPE_MOMENT_MSG = 3;
    public static final int TYPE_REPLY_DETAIL_at_ADAPTER = 4;
    public static final int TYPE_REPLY_TOPIC_DETAIL = 5;
    public static final int TYPE_REPLY_TOPIC_COMMENT = 6;

    private Context context;
    /**
     * Starts true and is set false in onDestroy.
     */
    public boolean mIsShow = true;
    long blogId;
    String authorId;
    long commentId;
    String commentUserId;
    /**
     * Set true once a request is sent, and the send click returns early while it is true.
     * commentListener resets it on every result, while the topic callbacks reset it only on
     * failure.
     */
    boolean submitting = false;
    private EditText replyEdit;
    private ImageView chooseContactView;
    private String commentUserName;
    /**
     * String ids of the contacts picked in the last picker result. They are sent as receivers of a
     * moment comment.
     */
    ArrayList<String> userIds;

    /**
     * Last list returned by the picker; it is passed back to InvitePersonActivity when the picker
     * is opened again.
     */
    ArrayList<ContactEn> contacts;
    /**
     * 140 when a MomentEn was passed in, otherwise 1000. It drives both the send check and the
     * live counter.
     */
    private int maxLength;

    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean downloadSuccess, final ForbidEn forbidEnTmp) {
            if (downloadSuccess && forbidEnTmp != null) {
                // Acts only when the status is "1" and the ban is for the signed-in user. It then
                // grays the send item and shows the end time, the push text and the reason in a
                // one-button dialog.
                if (forbidEnTmp.status.equals("1") && UserInfo2.getInstance(CommentReplyActivity.this).user_id.equals(forbidEnTmp.userId)) {
                    setTitlebarTextColorStateList(2, R.color.gray);
                    CommonDialog.showDialog(context, null,
                            String.format(getString(R.string.forbid_until), forbidEnTmp.forbidTime) + "\n" + getString(R.string.forbidden_push_content) + forbidEnTmp.reason,
                            getResources().getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View button) {
                                }
                            }, null, null).show();
                }
            }
        }
    };

    private MomentResponseObserver commentListener = new MomentResponseObserver() {
        @Override
        public void onCommentAdded(boolean downloadSucced, MomentEn en, BlogCommentResponse blogCommentResponse) {
            // Cleared before branching, so a failed comment can be sent again.
            submitting = false;
            dismissProgress();
            if (downloadSucced) {
                closeKeyboard(context, replyEdit);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (blogCommentResponse != null) {
                    // The response data lists rejected phrases. Each one is replaced with as many
                    // stars as it has characters, in list order. For example, "say badword" with
                    // data ["bad"] becomes "say ***word". A later phrase that overlaps text
                    // already starred no longer matches.
                    if (blogCommentResponse.data != null && blogCommentResponse.data.size() > 0) {

                        String text = replyEdit.getText().toString();
                        final int length = blogCommentResponse.data.size();
                        for (int i = 0; i < length; i++) {
                            String param = blogCommentResponse.data.get(i);
                            int len = param.length();
                            String replace = "";
                            for (int j = 0; j < len; j++) {
                                replace += "*";
                            }
                            // replace treats the phrase as literal text, so every character in
                            // it matches itself.
                            text = text.replace(param, replace);
                        }
                        replyEdit.setText(text);
                    } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
            }
        }

    };

    /**
     * Both callbacks handle results the same way as commentListener: finish on success, star out
     * phrases on failure. They differ from it only in that submitting is left set on success, when
     * the screen is finishing anyway.
     */
    private ApiResponseDispatcher topicCommentListener = new ApiResponseDispatcher() {

        @SuppressWarnings("rawtypes")
        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse blogCommentResponse) {
            dismissProgress();
            if (success) {
                closeKeyboard(context, replyEdit);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else {

                if (blogCommentResponse != null) {
                    if (blogCommentResponse.data != null && blogCommentResponse.data.size() > 0) {

                        String text = replyEdit.getText().toString();
                        final int length = blogCommentResponse.data.size();
                        for (int i = 0; i < length; i++) {
                            String param = blogCommentResponse.data.get(i);
                            int len = param.length();
                            String replace = "";
                            for (int j = 0; j < len; j++) {
                                replace += "*";
                            }
                            text = text.replace(param, replace);
                        }
                        replyEdit.setText(text);
                    } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
                // Reset only after the failure handling, so the user can correct the starred text
                // and send again.
                submitting = false;
            }
        }

        @Override
        public void respGetCourseCommentReply(boolean success, CallResult<Void> result, BlogCommentResponse blogCommentResponse) {
            dismissProgress();
            if (success) {
                closeKeyboard(context, replyEdit);
                setResult(RESULT_OK);
                ToastUtil.showToast(CommentReplyActivity.this, R.string.commit_success);
                finish();
            } else {

                if (blogCommentResponse != null) {
                    if (blogCommentResponse.data != null && blogCommentResponse.data.size() > 0) {

                        String text = replyEdit.getText().toString();
                        final int length = blogCommentResponse.data.size();
                        for (int i = 0; i < length; i++) {
                            String param = blogCommentResponse.data.get(i);
                            int len = param.length();
                            String replace = "";
                            for (int j = 0; j < len; j++) {
                                replace += "*";
                            }
                            text = text.replace(param, replace);
                        }
                        replyEdit.setText(text);
                    } else if (TextUtils.isEmpty(blogCommentResponse.message)) {
                        ToastUtil.showToast(context, R.string.commit_fail);
                    }
                }
                submitting = false;
            }
        }
    };
    /**
     * Maps user id to the picked user. It keeps every contact picked during this screen's life, so
     * a mention can be found and removed from the text once its user is no longer selected.
     */
    HashMap<String, MentionedUser> mentionedUsers = new HashMap<String, MentionedUser>();

    @Override
    public void onClick(View v) {
        // Request code 555 is the one onActivityResult checks for the picker result.
        if (v.getId() == R.id.reply_choosecontact) {
            InvitePersonActivity.launch(this, 555, InvitePersonActivity.TYPE_at_SOME_BODY, contacts, null);
        }
    }

    /**
     * Passing a MomentEn puts the screen in moment mode: 140-character limit, picker shown, and
     * sending through MomentManager.
     */
    public static void launch(Activity activity, long blogId, String authorId, long commentId, String commentUserId, String commentUserName, MomentEn blog, int requestCode) {
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        Bundle extras = new Bundle();
        extras.putLong(CommentReplyActivity.EXTRA_DATA_BLOGID, blogId);
        extras.putString(CommentReplyActivity.EXTRA_DATA_AUTHORID, authorId);
        extras.putLong(CommentReplyActivity.EXTRA_DATA_COMMENTID, commentId);
        extras.putString(CommentReplyActivity.EXTRA_COMMENTUSERID, commentUserId);
        extras.putString(CommentReplyActivity.EXTRA_COMMENT_USER_NAME, commentUserName);
        extras.putParcelable(CommentReplyActivity.EXTRA_MICROBLOG_DATA, blog);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Without the MomentEn extra, getParcelableExtra returns null, so the screen uses the
     * 1000-character evaluation-reply mode.
     */
    public static void launch(Activity activity, long blogId, String authorId, long commentId, String commentUserId, String commentUserName, int requestCode) {
        Intent intent = new Intent(activity, CommentReplyActivity.class);
        Bundle extras = new Bundle();
        extras.putLong(CommentReplyActivity.EXTRA_DATA_BLOGID, blogId);
        extras.putString(CommentReplyActivity.EXTRA_DATA_AUTHORID, authorId);
        extras.putLong(CommentReplyActivity.EXTRA_DATA_COMMENTID, commentId);
        extras.putString(CommentReplyActivity.EXTRA_COMMENTUSERID, commentUserId);
        extras.putString(CommentReplyActivity.EXTRA_COMMENT_USER_NAME, commentUserName);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_reply);
        // Each registration here is matched by an unregister in onDestroy, so callbacks stop
        // reaching a destroyed screen.
        appRuntime.registerObserver(commentListener);
        appRuntime.registerObserver(topicCommentListener);
        appRuntime.registerObserver(forbidListener);
        context = this;

        // initViews must come first, because it creates replyEdit and chooseContactView, which
        // initReplyState then configures.
        initViews();
        initReplyState();
        loadUserStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after the picker returns.
        PushWeiboActivity.showKeyboard(replyEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mIsShow = false;
        appRuntime.unregisterObserver(commentListener);
        appRuntime.unregisterObserver(topicCommentListener);
        appRuntime.unregisterObserver(forbidListener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle extras = intent.getExtras();

        // getLong returns 0 for a missing key, and a commentId of 0 later means a top-level
        // comment rather than a reply.
        blogId = extras.getLong(EXTRA_DATA_BLOGID);
        authorId = extras.getString(EXTRA_DATA_AUTHORID);
        commentId = extras.getLong(EXTRA_DATA_COMMENTID);
        commentUserId = extras.getString(EXTRA_COMMENTUSERID);
        commentUserName = extras.getString(EXTRA_COMMENT_USER_NAME);
    }

    private void initViews() {
        // The presence of this extra alone decides the mode. The same extra is read again below to
        // hide the picker.
        MomentEn blog = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
        // 动态评论限140字，其余限1000字
        if (blog != null) {
            maxLength = 140;
        } else {
            maxLength = 1000;
        }
        setTitle(R.string.comment);

        // Item 1 is labelled back and item 2 send. Item 2 gets the click listener and is the item
        // the ban check grays.
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, new FeedbackClickListener() {

            @Override
            public boolean onFeedbackClick(View v) {
                if (submitting) {
                    return true;
                }
                // The checks use trimmed text, in this order: empty, too long, too short. For
                // example, "  hello " trims to 5 characters and is rejected as shorter than 6.
                String content = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(context, R.string.content_not_empty);
                    return true;
                }
                if (content.length() > maxLength) {
                    ToastUtil.showLongToast(context, getString(R.string.hint_weibo_content_limit, maxLength));
                    return true;
                }
                if (content.length() < 6) {
                    ToastUtil.showLongToast(context, getString(R.string.hint_weibo_too_short));
                    return true;
                }

                showProgress();
                DeviceUtil.hideSoftInputFromWindow(CommentReplyActivity.this);
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                // blog is the MomentEn read at the top of initViews, so the branch matches the
                // mode chosen there.
                if (blog != null) {
                    // A moment comment or a reply to one of its comments, with the mentioned users.
                    BlogCommentRequest request = new BlogCommentRequest();
                    request.content = content;
                    request.blog_id = blogId;
                    request.blog_author_id = authorId;
                    // Reply fields are set only for a non-zero comment id; otherwise the request
                    // is a plain comment on the blog.
                    if (commentId != 0) {
                        request.reply_comment_id = commentId;
                        request.reply_to_user_id = commentUserId;
                    }
                    request.receivers = userIds;
                    ((MomentManager) appRuntime.getManager(2)).addComment(request, blog);
                } else {
                    apiManager.replyEvaluation(blogId, content);
                }
                submitting = true;
                return true;
            }

        });
        final TextView charsLimitText = ((TextView) findViewById(R.id.chars_limit_text));
        // Before any typing, the counter shows the full allowance.
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, maxLength, maxLength));
        replyEdit = (EditText) findViewById(R.id.reply_edt);
        replyEdit.addTextChangedListener(new TextWatcher() {
            private boolean largeChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // More than 10 characters replacing a span in one edit, such as a paste or a
                // picker insertion, marks the change as large.
                largeChange = (after > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count over the trimmed text. With a limit of 140 and 150 characters it
                // is -10, which turns the counter red and is also passed as the plural quantity.
                int len = maxLength - s.toString().trim().length();
                if (len < 0) {
                    charsLimitText.setTextColor(Color.RED);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, len, len));
                // 一次插入较多字符时重新布局
                if (largeChange) {
                    replyEdit.requestLayout();
                }
            }
        });
        chooseContactView = (ImageView) findViewById(R.id.reply_choosecontact);
        MomentEn microblogData = getIntent().getParcelableExtra(EXTRA_MICROBLOG_DATA);
        if (microblogData == null) {
            chooseContactView.setVisibility(View.GONE);
        }

    }

    private void initReplyState() {
        userIds = new ArrayList<String>();
        // Edits replyEdit and chooseContactView, so initViews must have run first.
        replyEdit.setHint(getString(R.string.reply_to, this.commentUserName));
        chooseContactView.setOnClickListener(this);
        replyEdit.requestFocus();
    }

    private void loadUserStatus() {
        ElnRemoteBusiness remoteBus = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBus.loadForbidStatus(UserInfo2.getInstance(this).user_id);
    }

    /**
     * Does nothing when the view is null or not attached to a window, because then there is no
     * window token.
     */
    public static void closeKeyboard(Context context, View focusView) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focusView != null && focusView.getWindowToken() != null) {
            im.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (resultCode == RESULT_OK && requestCode == 555) {
            if ((bundle = data.getExtras()) != null) {
                // Sets the class loader on the bundle before the contact parcelables in it are
                // read.
                bundle.setClassLoader(UserInfo2.class.getClassLoader());
                contacts = bundle.getParcelableArrayList("list");
                if (contacts != null) {
                    // userIds is rebuilt from scratch, so it reflects only the latest selection,
                    // while mentionedUsers keeps growing.
                    userIds.clear();
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactEn contact = contacts.get(i);
                        if (contact != null) {
                            userIds.add(contact.user_id + "");
                            MentionedUser user = new MentionedUser();
                            user.setUserId(Integer.toString(contact.user_id));
                            user.setUserName(contact.staff_name);
                            mentionedUsers.put(user.getUserId(), user);
                            // Inserts "@name " at the cursor unless "@name" already appears
                            // anywhere in the text, so picking the same contact again does not
                            // duplicate the mention.
                            int insertIndex = replyEdit.getSelectionStart();
                            Editable text = replyEdit.getText();
                            String someoneStr = "@" + contact.staff_name;
                            if (!text.toString().contains(someoneStr))
                                text.insert(insertIndex, someoneStr + " ");
                        }
                    }
                    // Any remembered user missing from the new selection has "@name " removed from
                    // the text. For example, if A and B were picked and then only A, the text "@B
                    // " is deleted. The entry itself stays in the map.
                    Set<Map.Entry<String, MentionedUser>> userSet = mentionedUsers.entrySet();
                    for (Iterator iter = userSet.iterator(); iter.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        if (!userIds.contains(entry.getKey())) {
                            String name = ((MentionedUser) entry.getValue()).getUserName();
                            String needDeletStr = "@" + name + " ";
                            String newStr = replyEdit.getText().toString().replace(needDeletStr, "");
                            replyEdit.setText(newStr);
                        }
                    }
                }
            }
        }
    }
}
