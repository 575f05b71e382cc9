/*
 * Shows one course evaluation as a list header with its paged replies underneath. onCreate reads
 * the CourseEvaluateEn from the intent, binds it through bindHeader and asks ApiManager for reply
 * page 1. The replies come back to topicListener and are put into the shared comments list that
 * CommentAdapter2 displays. Pull-down refresh resets pageIndex to 1 and pull-up increments it; the
 * list is cleared only when a response reports page 1. Both dispatchers are registered in onCreate
 * and onResume and removed in onPause and onDestroy. A RESULT_OK from the reply screen (request
 * code 5 or 6) triggers a refresh.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CourseCommentListEn;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.adapter.CommentAdapter2;
import com.jalvidor.base.ui.builder.ForbidDialog;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：CommentsDetailActivity
 * 备注：评论详情
 */
public class CommentsDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent and saved-state key for the parcelable. Only a CourseEvaluateEn under this key is
     * used; any other type leaves mCourseEvaluate null.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String BUTTON_STATUS = "button_status";
    public static final String EXTRA_ID = "ID";
    public static final String CAN_EVALUATE = "can_evaluate";
    /**
     * Decides whether the comment icon is enabled in updateCommentButton. It defaults to true when
     * the launching intent carries no BUTTON_STATUS.
     */
    private boolean buttonStatus = true;
    private String msgContent = "";
    private TextView tvComment;
    private ImageView ivCommentIcon;

    private View mHeaderView;
    private TextView mEmptyView;
    private XListView mXListView;
    private CommentAdapter2 mCommentAdapter;

    /**
     * Read from EXTRA_ID and kept across saved state; reply loading goes by mCourseEvaluate's id
     * instead.
     */
    private long topicId;
    /**
     * When this is null, bindHeader leaves the header unbound and loadComments sends no request.
     */
    private CourseEvaluateEn mCourseEvaluate;
    /**
     * onCreate overwrites this default with the CAN_EVALUATE extra, which itself defaults to true,
     * so only an explicit false blocks the reply screen.
     */
    boolean canEvaluate = false; //是否可点击进入评论

    /**
     * 1-based page number used by onRefresh and onLoadMore. respGetTopicLikeList and the
     * load_more_like click also write it.
     */
    private int pageIndex = 1;
    /**
     * Page size for reply requests. A response with fewer items than this marks the last page.
     */
    private int pageSize = 10;
    /**
     * Owned by this activity and handed to CommentAdapter2. Responses change it in place and then
     * notify the adapter.
     */
    private List<CourseCommentListEn.Comment> comments = new ArrayList<>();

    /**
     * Passes a TopicEn under EXTRA_DATA, which onCreate skips as it is not a CourseEvaluateEn. A
     * result comes back to the caller under request code 10001.
     */
    public static void launch(Activity activity, TopicEn blogs, boolean status, int clickPos) {
        Intent in = new Intent(activity, CommentsDetailActivity.class);
        in.putExtra(EXTRA_DATA, blogs);
        in.putExtra(BUTTON_STATUS, status);
        // Read back into clickPos by onResolveIntent, with 0 as the default.
        in.putExtra("click_pos", clickPos);
        activity.startActivityForResult(in, 10001);
    }

    /**
     * @param context 上下文
     * @param topicId 话题id
     */
    public static void launch(Context context, long topicId) {
        // No EXTRA_DATA is sent, so mCourseEvaluate stays null: no header is bound and no replies
        // are requested.
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_ID, topicId);
        context.startActivity(intent);
    }

    public static void launch(Context context, CourseEvaluateEn courseEvaluateEn) {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_DATA, courseEvaluateEn);
        context.startActivity(intent);
    }

    /**
     * Passing canEvaluate as false makes a tap on the comment bar show a toast instead of opening
     * CommentReplyActivity.
     */
    public static void launch(Context context, CourseEvaluateEn courseEvaluateEn, boolean canEvaluate) {
        Intent intent = new Intent(context, CommentsDetailActivity.class);
        intent.putExtra(EXTRA_DATA, courseEvaluateEn);
        intent.putExtra(CAN_EVALUATE, canEvaluate);
        context.startActivity(intent);
    }

    private QuickAction quickAction;
    private ForbidDialog progressHelper;
    private int clickPos;
    private CommonDialog rewardDialog;
    private GoldRewardLimitEn rewardInfo;
    private TextView rewardCount;
    private ImageView rewardIcon;

    /**
     * Both dispatchers are registered before initViews so that the response to its page-1 request
     * reaches topicListener. mCourseEvaluate must be set before initViews, because bindHeader and
     * loadComments read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_detail_activity);
        setTitle(getString(R.string.show_comment));
        appRuntime.registerObserver(topicListener);
        appRuntime.registerObserver(forbidListener);
        Parcelable extraData = getIntent().getParcelableExtra(EXTRA_DATA);
        mCourseEvaluate = extraData instanceof CourseEvaluateEn ? (CourseEvaluateEn) extraData : null;
        canEvaluate = getIntent().getBooleanExtra(CAN_EVALUATE, true);
        initViews();
    }

    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        @Override
        public void onSpeakFree(boolean success) {
            if (success) {
                ForbidEn booble = new ForbidEn();
                booble.status = "0";
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.forbid_free_success);
            }
        }

        @Override
        public void onSpeakForbidStatus(boolean success, ForbidEn booble) {

        }

        @Override
        public void onSpeakForbidden(boolean success, String reason) {
            // progressHelper is never assigned in this class, so it is only dismissed when it has
            // been set.
            if (progressHelper != null) progressHelper.dismiss();
            if (success) {
                ForbidEn booble = new ForbidEn();
                booble.status = "1";
                // The forbid reason is formatted into the forbid_success string with
                // String.format.
                ToastUtil.showToast(self, String.format(getString(R.string.forbid_success), reason));
            }
        }
    };

    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
        @Override
        public void respGetTopicInfo(boolean success, CallResult<TopicEn> result) {
            TopicEn data = result.data;
        }

        // Handles reply pages. The page number comes from result.startTime, not from the field, so
        // an older response still clears or appends correctly.
        @Override
        public void respGetCourseCommentList(boolean success, CallResult<CourseCommentListEn> result) {
            dismissProgress();
            CourseCommentListEn data = result.data;
            if (success && data != null && data.getItems() != null) {
                // Marks loading finished when the page came back short. For example, 7 items
                // against pageSize 10 means no more pages.
                mXListView.finishLoad(data.getItems().size() < pageSize);
                // This local hides the pageIndex field for the rest of the method.
                long pageIndex = result.startTime;
                // Page 1 replaces the list and any later page is appended, so a refresh does not
                // duplicate replies.
                if (pageIndex == 1) {
                    comments.clear();
                }
                comments.addAll(data.getItems());
                mCommentAdapter.notifyDataSetChanged();

                // After a refresh the list scrolls back to the first row.
                if (pageIndex == 1) {
                    mXListView.setSelection(0);
                }

                if (comments.isEmpty()) {
                    mCommentAdapter.setEmptyMode(true);
                } else {
                    mCommentAdapter.setEmptyMode(false);
                }
            } else {
                if (comments.isEmpty()) {
                    mXListView.finishLoad(true);
                    mCommentAdapter.setEmptyMode(true);
                } else {
                    mXListView.finishLoad(true);
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse entity) {
        }

        // A successful delete returns RESULT_OK to the caller and closes the screen.
        @Override
        public void respPostTopicDelete(boolean success, CallResult<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> result) {
            if (success) {
                result.data.booleanValue();
            }
        }

        @Override
        public void respPostTopicTop(boolean success, CallResult<Boolean> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
            } else {
                // The failure toast is skipped when the result's extras flag doneToast is set.
                if (!result.extras.getBoolean("doneToast"))
                    ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicReport(boolean success, CallResult<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respGetRewardRule(boolean success, GoldRewardLimitEn data) {

        }

        // On success the reward dialog is closed first, even if the returned data is null.
        @Override
        public void respGetAddReward(boolean success, GoldRewardLimitEn data) {
            if (success) {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                if (data == null) {
                    return;
                }

                if (rewardCount != null) rewardCount.setText("" + data.singleRewardNum);//设置打赏数字
                // A zero single reward count switches the reward icon to the empty drawable.
                if (rewardIcon != null) rewardIcon.setImageResource(data.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
                ToastUtil.showToast(self, R.string.tip_success);
                // rewardInfo is not assigned in this class, so it is only updated when it has been
                // set.
                if (rewardInfo != null) rewardInfo.currentGold = data.currentGold;
            }
        }

        // A successful shield closes the screen without setting a result.
        @Override
        public void respPostTopicShield(boolean success, CallResult<Void> result) {
            if (success) {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(CommentsDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respGetTopicLikeList(boolean success, CallResult<List<UserBrief>> result) {
            List<UserBrief> data = result.data;
            if (success) {
                // Overwrites the same pageIndex field used for reply paging, taking its value from
                // result.endTime.
                pageIndex = (int) result.endTime;
                if (data != null) {
                    int size = data.size();
                    // Page 1 replaces likeList; later pages are appended.
                    if (pageIndex == 1)
                        likeList.clear();
                    if (size > 0) {
                        likeList.addAll(data);
                    }

                }
            }
        }

        // The current user is an admin when their user_id string equals any admin's userId
        // converted to a string. The result switches the adapter's flag.
        @Override
        public void respGetTopicGroupDetail(boolean success, CallResult<TopicGroupDetail> result) {
            if (success) {
                UserInfo2 userinfo = UserInfo2.getInstance(CommentsDetailActivity.this);
                String user_id = userinfo.user_id;
                boolean isAdmin = false;
                List<TopicGroupDetail.GroupAdmin> adminList = result.data.getAdminList();
                if (adminList != null) {
                    for (int i = 0, size = adminList.size(); i < size; i++) {
                        if (String.valueOf(adminList.get(i).userId).equals(user_id)) {
                            isAdmin = true;
                            break;
                        }
                    }
                }
                setAdminMode(isAdmin);
            }

        }
    };
    /**
     * Holds liked users gathered by respGetTopicLikeList, replaced on page 1 and appended
     * otherwise.
     */
    ArrayList<UserBrief> likeList = new ArrayList<>();

    /**
     * Registers the dispatchers again each time the activity comes back to the foreground, pairing
     * with the removal in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(forbidListener);
        appRuntime.registerObserver(topicListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(forbidListener);
        appRuntime.unregisterObserver(topicListener);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicListener);
        appRuntime.unregisterObserver(forbidListener);
        super.onDestroy();
    }

    /**
     * Missing extras fall back to defaults: topicId 0, buttonStatus true, clickPos 0.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        Parcelable extraData = intent.getParcelableExtra(EXTRA_DATA);
        mCourseEvaluate = extraData instanceof CourseEvaluateEn ? (CourseEvaluateEn) extraData : null;
        topicId = intent.getLongExtra(EXTRA_ID, 0);
        buttonStatus = intent.getBooleanExtra(BUTTON_STATUS, true);
        clickPos = intent.getIntExtra("click_pos", 0);
    }

    /**
     * Only mCourseEvaluate and topicId are saved; buttonStatus and clickPos are read from the
     * intent again.
     */
    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable(EXTRA_DATA, mCourseEvaluate);
        outState.putLong(EXTRA_ID, topicId);
    }

    @Override
    protected void onRestoreData(Bundle outState) {
        mCourseEvaluate = outState.getParcelable(EXTRA_DATA);
        topicId = outState.getLong(EXTRA_ID);
    }

    /**
     * The adapter is set before the header is added, and the header is bound from mCourseEvaluate.
     * The progress shown here is dismissed in respGetCourseCommentList.
     */
    private void initViews() {
        findViewById(R.id.layout_comment).setOnClickListener(this);

        tvComment = (TextView) findViewById(R.id.tv_comment);
        ivCommentIcon = (ImageView) findViewById(R.id.iv_comment);

        mXListView = (XListView) findViewById(R.id.detail_list);
        // Pull-up loading starts disabled. finishLoad is then given whether the last page came
        // back short.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mCommentAdapter = new CommentAdapter2(comments, this);
        mXListView.setAdapter(mCommentAdapter);

        // Inflated against the list so it gets the list's layout params, but not attached, because
        // addHeaderView attaches it.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.comment_detail_header, mXListView, false);
        mXListView.addHeaderView(mHeaderView);
        bindHeader(mHeaderView);

        mEmptyView = (TextView) findViewById(R.id.empty_no_data);
        showProgress();

        loadComments(1);
    }

    private TextView userNameLabel;
    private SimpleDraweeView userAvatar;
    private RatingBar starRating;
    private TextView commentTime;
    private TextView commentContent;
    private TextView userJobTitle;
    private ImageView topCourseIcon;

    /**
     * 头布局
     *
     * @param headerView 头布局
     */
    private void bindHeader(View headerView) {
        // Without an evaluation the header views are never looked up, so those fields stay null.
        if (mCourseEvaluate == null) return;

        userNameLabel = (TextView) headerView.findViewById(R.id.user_name_label);
        userAvatar = (SimpleDraweeView) headerView.findViewById(R.id.user_avatar_image);
        starRating = (RatingBar) headerView.findViewById(R.id.star);
        commentTime = (TextView) headerView.findViewById(R.id.comment_time);
        commentContent = (TextView) headerView.findViewById(R.id.comment_content);
        userJobTitle = (TextView) headerView.findViewById(R.id.user_job_title);
        topCourseIcon = (ImageView) headerView.findViewById(R.id.iv_top_course);

        // Only the avatar gets a click listener, which is why onClick can read mCourseEvaluate
        // without a null check.
        userAvatar.setOnClickListener(this);

        userNameLabel.setText(mCourseEvaluate.getUser_name());
        userAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(mCourseEvaluate.getUser_head_url())));
        starRating.setRating(mCourseEvaluate.getUser_score());
        String evaluationTime = mCourseEvaluate.getEvaluation_time();
        commentTime.setText(DateFormatUtil.getTimeDescription(evaluationTime));
        commentContent.setText(mCourseEvaluate.getContent());
        userJobTitle.setText(mCourseEvaluate.getUser_dept_name());
        // A null reply_num counts as 0; otherwise the string is parsed as an int.
        if (mCourseEvaluate.getReply_num() == null) {
            updateCommentButton(0);
        } else {
            updateCommentButton(Integer.parseInt(mCourseEvaluate.getReply_num()));
        }
        // The top icon is made visible only when is_set_top is exactly "1"; any other value leaves
        // its layout visibility unchanged.
        if ("1".equals(mCourseEvaluate.getIs_set_top())) {
            topCourseIcon.setVisibility(View.VISIBLE);
        }
    }

    private void setAdminMode(boolean isAdmin) {
        mCommentAdapter.setFlag(isAdmin);
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the fixed comment label and enables the icon according to buttonStatus.
     */
    private void updateCommentButton(final int commentNum) {
        tvComment.setText(getString(R.string.comment));
        ivCommentIcon.setEnabled(buttonStatus);
    }


    /**
     * Requests one page of replies for the evaluation, passing its id as a string. The result
     * arrives at respGetCourseCommentList, and nothing is sent when mCourseEvaluate is null.
     */
    private void loadComments(int index) {
        if (mCourseEvaluate != null) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            //发起数据请求
            apiManager.getEvaluationReplies(index, pageSize, mCourseEvaluate.getId() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_down:
                showQuickAction(v);
                break;
            case R.id.layout_comment:
                // When canEvaluate is true, the reply screen opens with request code 5, which
                // onActivityResult answers with a refresh.
                if (canEvaluate) {
                    if (mCourseEvaluate != null)
                        CommentReplyActivity.launch(this, mCourseEvaluate.getId(), mCourseEvaluate.getUser_id() + "", 0L, mCourseEvaluate.getUser_id() + "", mCourseEvaluate.getUser_name(), 5);
                } else {
                    ToastUtil.showToast(self, R.string.not_finish_nocomment);
                }
                break;
            case R.id.load_more_like:
                pageIndex++;
                break;
            case R.id.user_name_label:
            case R.id.user_avatar_image:
                // Reached through the avatar listener, which bindHeader sets only when
                // mCourseEvaluate is non-null.
                HomePageActivity.launch(this, mCourseEvaluate.getUser_id() + "", mCourseEvaluate.getUser_name(), mCourseEvaluate.getUser_head_url());
                break;
            default:
                break;
        }
    }

    private void showQuickAction(View view) {
        quickAction.show();
    }

    /**
     * Resets paging to page 1; the response then clears and refills comments.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadComments(pageIndex);
    }

    /**
     * Increments before requesting, so if pageIndex is 2 the request is for page 3.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        loadComments(pageIndex);
    }


    /**
     * Called as a pull-down starts so the list can work out its time display.
     */
    @Override
    public void onStartPullDown() {
        mXListView.calculateTime();
    }

    /**
     * Back navigation always returns RESULT_OK with an empty intent, so the caller can refresh.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        setResult(Activity.RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 5 and 6 both reload replies from page 1 when the child screen reports
        // RESULT_OK.
        switch (requestCode) {
            case 5://评论
            case 6:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;
        }
    }
}
