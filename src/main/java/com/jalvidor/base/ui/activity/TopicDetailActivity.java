/*
 * Shows one topic in full: a header with the author, text, media, like names and reward count, and
 * a paged comment list below it. It also lets the user like, comment, reward, report, pin, shield,
 * delete and ban the author. Requests go out through the runtime's managers and come back
 * asynchronously to two dispatchers, topicCallback and forbidCallback, plus an EventBus
 * subscription for replies posted from the reply screen. Loading starts with requestTopicInfo; its
 * response replaces the topic, rebinds the header and then asks for likes, comments, forbid
 * status, group admins and reward rules. The fields topic, likeList, commentList, page and
 * forbidStatus carry state between these callbacks and the click handlers.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CommentEvent;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.UserBrief;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.adapter.CommentAdapter;
import com.jalvidor.base.ui.builder.ForbidDialog;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.AuthorClickSpan;
import com.jalvidor.base.view.AwardDialog;
import com.jalvidor.base.view.a.EmotionManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题详情页
 */
public class TopicDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Intent and saved-state key for the parcelled TopicEn; it is used both when launching and in
     * onSaveData and onRestoreData.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Intent key for buttonEnabled; when the extra is absent, onResolveIntent defaults it to true.
     */
    public static final String BUTTON_STATUS = "button_status";
    /**
     * Intent key for an id-only launch; a nonzero id read from it takes precedence over the
     * parcelled topic in requestTopicInfo.
     */
    public static final String EXTRA_ID = "ID";
    /**
     * Drives the enabled state of the comment and like icons in updateCommentCount and
     * updateLikeIcon.
     */
    private boolean buttonEnabled;
    /**
     * Dialog returned by AwardDialog when the user opens the reward screen; respGetAddReward
     * dismisses it after a successful reward.
     */
    private CommonDialog rewardDialog;
    /**
     * Set by respGetRewardRule and handed to the award dialog; its currentGold is refreshed after
     * each successful reward.
     */
    private GoldRewardLimitEn rewardRule;
    /**
     * Created on first use in showMoreMenu and then reused, with its items cleared and rebuilt on
     * every call.
     */
    private QuickAction quickAction;
    /**
     * Last status passed to showMoreMenu, kept so the menu can be rebuilt with the same ban item
     * after manager or pin changes.
     */
    private ForbidEn forbidStatus;
    /**
     * Assigned only when the ban item is clicked; onSpeakForbidden dismisses it when the ban
     * result arrives.
     */
    private ForbidDialog forbidHelper;
    //中间部分
    private TextView likeNamesView;
    private View likeNamesSpaceView;
    private View likeNamesDivider;
    private TextView commentTabView;
    private View commentTabDivider;
    private TextView commentCountText;
    private ImageView commentIcon;
    private LinearLayout awardLayout;
    //赞部分
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView awardCountText;
    private ImageView awardIcon;

    /**
     * Null on an id-only launch until respGetTopicInfo arrives; each later topic response replaces
     * it.
     */
    private TopicEn topic;
    /**
     * Passed as the filter argument of every first-level comment request.
     */
    private String commentSearchKey = "";
    private View headerView;
    /**
     * Accumulates like-list pages in order; page 1 clears it so a refresh or a new like does not
     * duplicate names.
     */
    ArrayList<UserBrief> likeList = new ArrayList<>();
    /**
     * Becomes true once a full page of 20 names has been laid out; from then on showLikeNames
     * builds the text directly without waiting for layout.
     */
    private boolean likeNamesOverflow = false;
    private XListView listView;
    private CommentAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter; the callbacks and the event handler change it in
     * place and then, where they do, notify the adapter.
     */
    private List<TopicComment> commentList = new ArrayList<>();
    private boolean autoLoad = true;
    private TextView loadMoreLikeView;
    /**
     * Current like-list page; it is taken from each like response, incremented by the load-more
     * link and reset to 1 by onRefresh.
     */
    private int page = 1;
    private boolean pendingRefresh = false;
    /**
     * Zero when launched with a TopicEn, in which case the topic's own id is used.
     */
    private long topicId;
    /**
     * Position of the topic in the caller's list, sent back unchanged in onBackPressed.
     */
    private int clickPos;

    /**
     * Started for a result so that the caller receives the click position and like count that
     * onBackPressed puts into the result intent.
     */
    public static void launch(Activity activity, TopicEn topicEn, boolean buttonEnabled, int clickPos) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra(EXTRA_DATA, topicEn);
        intent.putExtra(BUTTON_STATUS, buttonEnabled);
        intent.putExtra("click_pos", clickPos);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Id-only entry; the header stays empty until respGetTopicInfo supplies the topic.
     */
    public static void launch(Context context, long topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_ID, topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        setTitle(getString(R.string.title_topic_detail));
        // Both dispatchers are registered before initViews because initViews fires the topic
        // request whose response must reach topicCallback.
        appRuntime.registerObserver(topicCallback);
        appRuntime.registerObserver(forbidCallback);
        initViews();
        // Subscribes to EventMessage so replies written on the reply screen can be inserted into
        // the loaded comments.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume registers the dispatchers again after onPause has removed them.
        appRuntime.registerObserver(forbidCallback);
        appRuntime.registerObserver(topicCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening while the screen is not in front.
        appRuntime.unregisterObserver(forbidCallback);
        appRuntime.unregisterObserver(topicCallback);
    }


    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicCallback);
        appRuntime.unregisterObserver(forbidCallback);
        // EventBus is unregistered before super.onDestroy so no reply event is delivered to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Only one of the two launch forms is expected: topic is null for an id-only launch and
        // topicId is 0 when a topic is passed.
        topic = intent.getParcelableExtra(EXTRA_DATA);
        topicId = intent.getLongExtra(EXTRA_ID, 0);
        buttonEnabled = intent.getBooleanExtra(BUTTON_STATUS, true);
        clickPos = intent.getIntExtra("click_pos", 0);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Topic and id are written so that onRestoreData can rebuild enough state to request the
        // topic again.
        outState.putParcelable(EXTRA_DATA, topic);
        outState.putLong(EXTRA_ID, topicId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        topic = savedInstanceState.getParcelable(EXTRA_DATA);
        topicId = savedInstanceState.getLong(EXTRA_ID, 0);
    }

    /**
     * Sets up the list, the header and the menu, then starts loading; the adapter must exist
     * before bindHeaderView because bindHeaderView calls setCommentsManagerMode.
     */
    private void initViews() {
        findViewById(R.id.layout_comment).setOnClickListener(this);
        commentCountText= (TextView) findViewById(R.id.tv_comment);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        listView = (XListView) findViewById(R.id.detail_list);
        // Pull-to-refresh is on while paging by pull is off. Loading more is driven by
        // finishLoad after each comment page.
        listView.setPullRefreshEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        commentAdapter = new CommentAdapter(commentList, this);
        listView.setAdapter(commentAdapter);
        headerView = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, listView, false);
        listView.addHeaderView(headerView);
        // Returns at once on an id-only launch; respGetTopicInfo calls it again once the topic is
        // known.
        bindHeaderView(headerView);
        // The progress indicator stays up until the first comment response, which dismisses it in
        // respGetTopicCommentList.
        showProgress();
        requestTopicInfo();
        // The menu is built once with no forbid status; the forbid item is added after
        // onSpeakForbidStatus arrives.
        showMoreMenu(null);
    }

    /**
     * Needs either a nonzero topicId or a non-null topic; the explicit id wins when both are
     * present.
     */
    private void requestTopicInfo() {
        long topicId = this.topicId != 0 ? this.topicId : topic.getTopicId();
        ((ApiManager) appRuntime.getManager(3)).getTopicInfo(topicId);
    }

    /**
     * Binds all header views from the current topic and is called again after each topic response.
     * It ends by hiding the like names and load-more link until respGetTopicLikeList fills them.
     */
    private void bindHeaderView(View headerView) {
        if (topic == null) return;
        // Pushes the manager flag into the adapter so the comment rows show or hide manager
        // actions.
        setCommentsManagerMode(topic.isManager());
        headerView.findViewById(R.id.layout_like).setOnClickListener(this);
        likeCountView= (TextView) headerView.findViewById(R.id.tv_agree);
        likeIcon= (ImageView) headerView.findViewById(R.id.iv_like);
        awardLayout = (LinearLayout) headerView.findViewById(R.id.layout_award);
        awardCountText = (TextView) headerView.findViewById(R.id.tv_award);
        awardIcon = (ImageView) headerView.findViewById(R.id.iv_award);
        // Reward count shown as plain text; respGetAddReward later overwrites it with the server's
        // new total.
        awardCountText.setText(topic.singleRewardNum + "");
        headerView.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        SimpleDraweeView authorHeader;
        TextView authorName, mTxtTime, departmentName, contentView, locationView;
        authorHeader = (SimpleDraweeView) headerView.findViewById(R.id.moment_detail_header);
        authorHeader.setOnClickListener(this);
        authorName = (TextView) headerView.findViewById(R.id.moment_detail_name);
        authorName.setOnClickListener(this);
        mTxtTime = (TextView) headerView.findViewById(R.id.txt_time);
        departmentName = (TextView) headerView.findViewById(R.id.moment_detail_department);
        TextView titleView = (TextView) headerView.findViewById(R.id.moment_detail_title);
        contentView = (TextView) headerView.findViewById(R.id.moment_detail_content);
        NineGridlayout nineGridlayout = (NineGridlayout) headerView.findViewById(R.id.moment_detail_images);
        locationView = (TextView) headerView.findViewById(R.id.location_text);
        String url = topic.getAuthorHeadUrl();
        authorHeader.setImageURI(ImageUtil2.resizeUrl(url));
        authorName.setText(topic.getAuthorName());
        mTxtTime.setText(DateFormatUtil.getTimeDescription(topic.getPublishTime()));
        departmentName.setText(topic.getDepartmentName());
        // With a title, the pin and featured prefixes go on the title and the content stays plain;
        // without one, the prefixes go on the content instead.
        if (!TextUtils.isEmpty(topic.getTopicName())) {
            titleView.setVisibility(View.VISIBLE);
            setTopicNameText(titleView, topic);
            contentView.setText(topic.getTopicContent());
        } else {
            titleView.setVisibility(View.GONE);
            setTopicContentText(contentView, topic);
        }
        // Runs after the prefixes are set, so the prefix strings pass through the same
        // EmotionManager conversion as the user's text.
        if (!TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(EmotionManager.toSpannable(titleView.getText().toString(), this));
        }
        if (!TextUtils.isEmpty(contentView.getText())) {
            contentView.setText(EmotionManager.toSpannable(contentView.getText().toString(), this));
        }
        // The location line is shown only when the topic carries a position name.
        if (TextUtils.isEmpty(topic.getPositionName())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(topic.getPositionName());
        }

        RelativeLayout videoLayout = (RelativeLayout) headerView.findViewById(R.id.layout_video);
        // A topic with no video shows its images, if any, in the nine-grid; a topic with a video
        // hides the grid and shows a poster with a play button instead.
        if (topic.getAttachmentVideoUriList() == null || topic.getAttachmentVideoUriList().size() == 0) {//只上传了图片的或未上传图片的话题
            videoLayout.setVisibility(View.GONE);
            if (topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() == 0) {//未上传图片
                nineGridlayout.setVisibility(View.GONE);
            } else {//上传了图片
                nineGridlayout.setVisibility(View.VISIBLE);
                nineGridlayout.setResourceList(topic.getAttachmentUriList());
            }
        } else {//上传了视频
            videoLayout.setVisibility(View.VISIBLE);
            SimpleDraweeView imgPoster = (SimpleDraweeView) headerView.findViewById(R.id.img_video_temp);
            ImageView btnPlay = (ImageView) headerView.findViewById(R.id.img_video_play);
            if (topic.getAttachmentUriList() != null && topic.getAttachmentUriList().size() > 0) {
                // The first image attachment doubles as the video poster; without images the
                // poster view is left unset.
                imgPoster.setImageURI(Uri.parse(ImageUtil2.resizeUrl(topic.getAttachmentUriList().get(0))));
            }
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always plays the first video in the list.
                    VideoPlayNoticeActivity.launcher(TopicDetailActivity.this, "", topic.getAttachmentVideoUriList().get(0),false);
                }
            });
        }
        likeNamesView = (TextView) headerView.findViewById(R.id.like_name_array);
        // LinkMovementMethod is required for the AuthorClickSpan on each liker's name to receive
        // taps.
        likeNamesView.setMovementMethod(LinkMovementMethod.getInstance());
        loadMoreLikeView = (TextView) headerView.findViewById(R.id.load_more_like);
        loadMoreLikeView.setOnClickListener(this);
        likeNamesSpaceView = headerView.findViewById(R.id.v_space);
        likeNamesDivider = headerView.findViewById(R.id.iv_divider);
        commentTabView = (TextView) headerView.findViewById(R.id.moment_detail_comment_tab);
        commentTabDivider = headerView.findViewById(R.id.iv_divider2);
        headerView.findViewById(R.id.iv_arrow_down).setOnClickListener(this);
        // Must run after commentTabView and commentTabDivider are bound just above, since
        // updateCommentCount writes to them.
        updateCommentCount(topic.getCommentCount());
        // Not animated, so rebinding the header does not replay the like animation.
        updateLikeCount(false);
        setLikeNamesVisible(false);
        setLoadMoreLikeVisible(false);
    }

    /**
     * Prefixes the content with resource strings. Pinned and featured (isCream "1") gives pin
     * string, then featured string, then content; pinned only gives pin string plus content;
     * featured only gives featured string plus content; otherwise the content alone.
     */
    private void setTopicContentText(TextView txv, TopicEn topic) {
        if (topic.isStickFlag() == true) {
            if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {
                txv.setText(getString(R.string.emotion_top_cn) + getString(R.string.emotion_jing_cn) + topic.getTopicContent());
            } else {
                txv.setText(getString(R.string.emotion_top_cn) + topic.getTopicContent());
            }
        } else {
            if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {
                txv.setText(getString(R.string.emotion_jing_cn) + topic.getTopicContent());
            } else {
                txv.setText(topic.getTopicContent());
            }
        }
    }

    /**
     * Same prefix rules as setTopicContentText, applied to the topic name.
     */
    private void setTopicNameText(TextView txv, TopicEn topic) {
        if (topic.isStickFlag() == true) {
            if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {
                txv.setText(getString(R.string.emotion_top_cn) + getString(R.string.emotion_jing_cn) + topic.getTopicName());
            } else {
                txv.setText(getString(R.string.emotion_top_cn) + topic.getTopicName());
            }
        } else {
            if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {
                txv.setText(getString(R.string.emotion_jing_cn) + topic.getTopicName());
            } else {
                txv.setText(topic.getTopicName());
            }
        }
    }

    /**
     * Called from respGetRewardRule, so rewardRule is already set when the click opens the award
     * dialog.
     */
    private void setupRewardClick(final TopicEn topicEn) {
        // An empty icon marks a topic with no rewards yet, that is when singleRewardNum is 0.
        awardIcon.setImageResource(topicEn.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
        awardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authorId = UserInfo2.getInstance(self).user_id;
                // The author id is compared as a decimal string with the stored user id; a match
                // stops here with a toast.
                if (Long.toString(topicEn.getAuthorId()).equals(authorId)) {//不能打赏自己
                    ToastUtil.showToast(self, R.string.not_award_yourself);
                    return;
                }
                rewardDialog = new AwardDialog().showAwardDialog(self, rewardRule, "topic", topicEn.getTopicId(), topicEn.getAuthorId());
            }
        });

    }

    /**
     * Redraws the list so that existing rows pick up the new manager mode.
     */
    private void setCommentsManagerMode(boolean isManager) {
        commentAdapter.setManager(isManager);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * A count of zero or less hides the comment tab and puts the adapter in empty mode; any
     * positive count shows the tab.
     */
    private void updateCommentCount(final int commentCount) {
        if (commentCount <= 0) {
            setCommentTabVisible(true);
        } else {
            setCommentTabVisible(false);
        }
        // The plural form is chosen from the raw count, while the displayed number goes through
        // NumberUtils.format.
        commentTabView.setText(getResources().getQuantityString(R.plurals.comment_number, commentCount, NumberUtils.format(commentCount)));
        // The bottom bar shows the raw count through the comment_text format.
        commentCountText.setText(getString(R.string.comment_text, commentCount));

        commentIcon.setEnabled(buttonEnabled);
    }

    /**
     * @param animated update is animated or not
     */
    private void updateLikeCount(boolean animated) {
        // Shows the count and liked flag stored on the topic; animated is true only after the
        // user's own like toggles.
        final int likeCount = topic.getLikeCount();
        likeCountView.setText(likeCount + "");
        updateLikeIcon(topic.isLikeFlag(), animated);
    }

    /**
     * Silently skipped while the topic is unknown; the result arrives in respGetTopicLikeList.
     */
    private void requestLikeList(int page) {
        if (topic != null) {
            ((ApiManager) appRuntime.getManager(3)).getTopicLikeList(topic.getTopicId(), page);
        }
    }

    /**
     * A startId of 0 asks for the first page, which respGetTopicCommentList treats as a reset;
     * onLoadMore passes the id of the last loaded comment.
     */
    private void requestCommentList(long startId) {
        if (topic != null) {
            ((ApiManager) appRuntime.getManager(3)).getTopicCommentList(topic.getTopicId(), startId, commentSearchKey);
        }
    }

    /**
     * Asks for more replies under one first-level comment, sending the start id in the filter
     * slot. Its response is recognised in respGetTopicCommentList by a non-empty message holding
     * that comment's id.
     */
    public void requestCommentData_son(long commentId, String commentStartId) {
        if (topic != null) {
            showProgress();
            ((ApiManager) appRuntime.getManager(3)).getTopicCommentList(topic.getTopicId(), commentId, commentStartId);
        }
    }
    /**
     * Lifts the author's ban; the outcome comes back in onSpeakFree.
     */
    private void freeAuthorSpeak(){
        ((ElnRemoteBusiness) appRuntime.getManager(1)).freeStaffSpeak(String.valueOf(topic.getAuthorId()));
    }
    /**
     * The answer arrives in onSpeakForbidStatus, which adds the ban or unban item to the menu.
     */
    private void loadAuthorForbidStatus(){
        if(topic == null) return;
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadForbidStatus(String.valueOf(topic.getAuthorId()));
    }

    /**
     * Answered by respGetRewardRule, which decides whether the reward area is shown.
     */
    private void requestRewardRule() {
        ((ApiManager) appRuntime.getManager(3)).getRewardRules();
    }

    //管理员权限请求
    private void requestGroupDetail() {
        ((ApiManager) appRuntime.getManager(3)).getTopicGroup(topic.getTopicGroupId());
    }


    /**
     * Each ban outcome rebuilds the menu with a ForbidEn whose status is "1" for banned or "0" for
     * free, so the admin item switches between ban and unban.
     */
    private ResponseDispatcher forbidCallback = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidden(boolean isSuccess, String message) {
            //禁言回调
            forbidHelper.dismiss();
            if(isSuccess){
                ForbidEn result = new ForbidEn();
                result.status = "1";
                showMoreMenu(result);
                ToastUtil.showToast(self, String.format(getString(R.string.forbid_success),message));
            }
        }

        @Override
        public void onSpeakForbidStatus(boolean isSuccess, ForbidEn result) {
            //获取禁言状态回调（是否已被禁言）
            showMoreMenu(result);
        }

        @Override
        public void onSpeakFree(boolean isSuccess) {
            if(isSuccess){
                ForbidEn result = new ForbidEn();
                result.status = "0";
                showMoreMenu(result);
                ToastUtil.showToast(TopicDetailActivity.this, R.string.forbid_free_success);
            }
        }
    };
    /**
     * Receives every topic-related response. Most handlers update topic and the shared lists first
     * and then refresh the matching views.
     */
    private ApiResponseDispatcher topicCallback = new ApiResponseDispatcher(){

        @Override // 点赞名单
        public void respGetTopicLikeList(boolean isSuccess, CallResult<List<UserBrief>> result) {
            final List<UserBrief> users = result.data;
            if (isSuccess) {
                // The page number comes from the response's endTime, so later load-more clicks
                // continue from the page the server returned.
                page = (int) result.endTime;
                if (users != null) {
                    final int size = users.size();
                    // Fewer than 20 users marks the last page; for example a page of 7 hides the
                    // load-more link.
                    final boolean isLastPage = size < 20;
                    if (page == 1) likeList.clear();
                    if (size > 0) {
                        likeList.addAll(users);
                        showLikeNames(isLastPage);
                    } else {
                        // An empty page hides the names only when the topic has no likes at all,
                        // so names already shown stay visible when paging runs past the end.
                        if(topic == null || topic.getLikeCount() == 0) {
                            setLikeNamesVisible(false);
                        }
                        setLoadMoreLikeVisible(false);
                    }
                }
            }
        }
        @Override//评论名单
        public void respGetTopicCommentList(boolean isSuccess, CallResult<List<TopicComment>> result) {
            // Dismissed on every comment response, whether it is a page or a reply batch and
            // whether it succeeds or fails.
            dismissProgress();
            // An empty message marks an ordinary page from requestCommentList; a non-empty one
            // carries the parent comment id from requestCommentData_son.
            if (TextUtils.isEmpty(result.message)) {
                final List<TopicComment> comments = result.data;
                if (isSuccess && comments != null) {
                    // A full page of 20 leaves loading open; for example 13 comments call
                    // finishLoad(true) and end paging.
                    final boolean isLastPage = comments.size()<20;
                    listView.finishLoad(isLastPage);
                    // An endTime of 0 marks the first page, so the list is replaced rather than
                    // appended to.
                    if(result.endTime== 0) commentList.clear();

                    commentList.addAll(comments);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // On failure, paging is closed only when nothing has been loaded yet.
                    if (commentList.isEmpty()) {
                        listView.finishLoad(true);
                    } else {
                        listView.finishLoad(false);
                    }
                }
            } else {
                // Finds the parent comment by the id in the message. If its reply list is empty,
                // the preview firstComment is added first so it stays ahead of the fetched
                // replies.
                for (TopicComment comment : commentList) {
                    if (comment.getCommentId() == Long.parseLong(result.message)) {
                        if(comment.getFirstComment()!= null && comment.getSonComments() != null && comment.getSonComments().size()==0){
                            comment.getSonComments().add(comment.getFirstComment());
                        }
                        comment.getSonComments().addAll(result.data);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        @Override // 点赞回调
        public void respPostTopicLike(final boolean isSuccess, CallResult<Boolean> result) {
            if (isSuccess) {
                // The response carries the new liked state; reloading like page 1 refreshes the
                // name list to match.
                boolean isLike = result.data;
                int likeCount = topic.getLikeCount();
                topic.setLikeFlag(isLike);
                updateLikeCount(true);
                requestLikeList(1);
            }
        }

        @Override // 评论回调
        public void respPostTopicComment(boolean isSuccess, CallResult<IdEntity> result, BlogCommentResponse bcr) {
            if (isSuccess) {
                //若评论成功，则更新评论数量
                //更新评论数量
                topic.setCommentCount(topic.getCommentCount() + 1);
                // Only the count and tab change here; the list itself is refreshed by the
                // first-page request below.
                updateCommentCount(topic.getCommentCount());
                //因为可能得分页，所以评论成功后，不处理，重新拉取评论列表
                requestCommentList(0);
            }
        }

        @Override// 删除评论回调
        public void respPostTopicCommentDelete(boolean isSuccess, CallResult<Void> result) {
            if (isSuccess) {
                //删除评论成功
                ToastUtil.showToast(TopicDetailActivity.this, R.string.delete_success);
                // Decrements the stored count and updates the tab; result.endTime identifies the
                // comment the adapter removes.
                topic.setCommentCount(topic.getCommentCount() - 1);
                updateCommentCount(topic.getCommentCount());
                commentAdapter.removeComment(result.endTime);
            }
        }

        @Override
        public void respPostTopicCommentShield(boolean isSuccess, CallResult<Void> result) {
            if (isSuccess) {
                //屏蔽评论成功
                ToastUtil.showToast(TopicDetailActivity.this, getString(R.string.shield_success));
                // Shielding is treated like deletion: the count drops by one and the row is
                // removed by the id in endTime.
                topic.setCommentCount(topic.getCommentCount() - 1);
                updateCommentCount(topic.getCommentCount());
                commentAdapter.removeComment(result.endTime);
            }
        }

        @Override
        public void respGetTopicInfo(boolean isSuccess, CallResult<TopicEn> result) {
            // Replaces the topic and rebinds the header, then requests everything that depends on
            // it. Header views must be bound before respGetRewardRule and the other callbacks
            // touch them.
            TopicEn topicInfo = result.data;
            if (isSuccess && topicInfo!=null) {
                //获取话题信息成功
                if (topic != null) {
                    // Keeps the existing manager flag so the rebind does not drop manager mode
                    // before respGetTopicGroupDetail computes it again.
                    topicInfo.setManager(topic.isManager());
                }
                topic = topicInfo;
                bindHeaderView(headerView);
                requestLikeList(1);
                requestCommentList(0);
                loadAuthorForbidStatus();
                requestGroupDetail();
                requestRewardRule();
            }
        }
        @Override
        public void respGetTopicGroupDetail(boolean isSuccess, CallResult<TopicGroupDetail> result) {
            // The user is a manager when any admin's userId, turned into a string, equals the
            // stored user id; a null admin list means not a manager.
            if (isSuccess) {
                String userId = UserInfo2.getInstance(TopicDetailActivity.this).user_id;
                List<TopicGroupDetail.GroupAdmin> list = result.data.getAdminList();
                boolean mIsManager = false;
                if (list != null) {
                    int count = list.size();
                    for (int i=0; i<count; i++) {
                        if (String.valueOf(list.get(i).userId).equals(userId)) {
                            mIsManager = true;
                            break;
                        }
                    }
                }
                topic.setManager(mIsManager);
                setCommentsManagerMode(mIsManager);
                // Rebuilds the menu with the remembered ban status so the manager items appear or
                // disappear.
                showMoreMenu(forbidStatus);
            }
        }
        @Override
        public void respPostTopicDelete(boolean isSuccess, CallResult<Void> result) {
            if (isSuccess) {
                //删除话题成功
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                // RESULT_OK is set before finish so the caller learns that the topic is gone.
                setResult(RESULT_OK);
                finish();
            } else {
                //删除话题失败
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }
        @Override
        public void respPostTopicReport(boolean isSuccess, CallResult<Void> result) {
            if (isSuccess) {
                //举报成功
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
            } else {
                //举报失败
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicShield(boolean isSuccess, CallResult<Void> result) {
            if (isSuccess) {
                //屏蔽话题成功
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                // Shielding closes the screen after the toast.
                finish();
            } else {
                //屏蔽话题失败
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostTopicTop(boolean isSuccess, CallResult<Boolean> result) {
            if (isSuccess) {
                //置顶成功
                ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_success);
                if (topic != null) {
                    // The response holds the new pin state; the menu is rebuilt so the item
                    // toggles between pin and unpin.
                    topic.setStickFlag(result.data);
                }
                showMoreMenu(forbidStatus);
            } else {
                //置顶失败
                if (!result.extras.getBoolean("doneToast")) {
                    ToastUtil.showToast(TopicDetailActivity.this, R.string.commit_fail);
                }
            }
        }
        @Override
        public void respGetRewardRule(boolean isSuccess, GoldRewardLimitEn result) {
            if (isSuccess) {
                // The rule is kept only when both it and the topic exist; an eachTimeLimit of 0
                // hides the reward area.
                if(result == null || topic == null) return;//先判空再赋值
                rewardRule = result;
                awardLayout.setVisibility(rewardRule.eachTimeLimit == 0 ? View.GONE : View.VISIBLE);
                setupRewardClick(topic);
            }
        }

        @Override
        public void respGetAddReward(boolean isSuccess, GoldRewardLimitEn result) {
            // Closes the award dialog, then shows the new total from the response and flips the
            // icon when it reaches or leaves 0.
            if (isSuccess) {
                if (rewardDialog != null)
                    rewardDialog.dismiss();
                if(result == null) return;
                awardCountText.setText(result.singleRewardNum + "");
                awardIcon.setImageResource(result.singleRewardNum == 0 ? R.drawable.icon_award_empty : R.drawable.icon_award);
                ToastUtil.showToast(self, R.string.tip_success);
                // The remaining gold is copied into the rule so the next award dialog starts from
                // the new balance.
                rewardRule.currentGold = result.currentGold;
            }
        }
    };



    /**
     * Rebuilds the like line from all of likeList. Before overflow, it waits for layout, appends
     * the names and, when exactly 20 names are present, switches to overflow and shows the count
     * and load-more link. In overflow mode it builds at once and shows the link unless this was
     * the last page.
     */
    private void showLikeNames(boolean last) {
        setLikeNamesVisible(true);
        // The whole line is rebuilt from likeList each time, so earlier text is cleared first.
        likeNamesView.setText("");
        // Like-count text built from the topic's stored count; it is appended only while more
        // pages remain.
        final String likeNumberStr = likeNamesView.getResources().getString(R.string.et_people, topic.getLikeCount());
        if (likeNamesOverflow) {
            //图片占位
            final Drawable image = getResources().getDrawable(R.drawable.icon_like_done);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            // The four placeholder characters are fully covered by the image span, so only the
            // like icon shows at the start of the line.
            SpannableString spannableString = new SpannableString("kimg");
            spannableString.setSpan(imageSpan, 0, "kimg".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            likeNamesView.append(spannableString);

            //循环拼接
            final int size = likeList.size();
            for (int index=0; index<size; index++) {
                final UserBrief user = likeList.get(index);
                final String name = " " + user.name + " ";
                final String id = "" + user.userId;
                // Each name carries a clickable span holding the user id, padded with spaces on
                // both sides.
                AuthorClickSpan clickSpan = new AuthorClickSpan(name, id);
                SpannableString sp = new SpannableString(name);
                sp.setSpan(clickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                likeNamesView.append(sp);
                // The separator goes between names only, never after the last one.
                if (index+1 < size) likeNamesView.append("、");
            }
            // last comes from the page-size test in respGetTopicLikeList.
            if (last) {//加载最后一页
                setLoadMoreLikeVisible(false);
            } else {
                setLoadMoreLikeVisible(true);
                likeNamesView.append(likeNumberStr);
            }
        } else {
            //因为获取TextView的宽度需要在onDraw之后进行，所以需要延迟,
            // 所以下列代码放在监听里走过
            likeNamesView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // A width of 0 means the view is not laid out yet; returning true lets this
                    // draw proceed and keeps the listener for the next pass.
                    if (likeNamesView.getWidth() <= 0) return true;
                    likeNamesOverflow = false;
                    final TextPaint paint = likeNamesView.getPaint();
                    final int leftPadding = likeNamesView.getPaddingLeft();
                    final int rightPadding = likeNamesView.getPaddingRight();
                    final float textSize = paint.getTextSize();
                    final int likeNums = likeNumberStr.length();
                    int lastWidth = 0;
                    //图片占位
                    final Drawable image = getResources().getDrawable(R.drawable.icon_like_done);
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BASELINE);
                    SpannableString spannableString = new SpannableString("kimg");
                    spannableString.setSpan(imageSpan, 0, "kimg".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    likeNamesView.append(spannableString);

                    //循环拼接
                    final int textViewWidth = likeNamesView.getWidth()-leftPadding-rightPadding-image.getIntrinsicWidth();
                    final int size = likeList.size();
                    for (int index=0; index<size; index++) {
                        // Exactly 20 names means a full first page, so more may exist; for example
                        // 20 names set overflow and add the count text and load-more link.
                        if(size ==20){
                            likeNamesOverflow =true;
                        }
                        if (index > 0) {
                            likeNamesView.append("、");
                        }
                        final UserBrief user = likeList.get(index);
                        final String name = " " + user.name + " ";
                        lastWidth += name.length()+2;
                        final String id = "" + user.userId;
                        AuthorClickSpan clickSpan = new AuthorClickSpan(name, id);
                        SpannableString sp = new SpannableString(name);
                        sp.setSpan(clickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        likeNamesView.append(sp);
                        if (index+1 < size) lastWidth += "、".length();
                    }
                    if (likeNamesOverflow) likeNamesView.append(likeNumberStr);

                    setLoadMoreLikeVisible(likeNamesOverflow);
                    // Removed after one successful pass; otherwise every redraw would append the
                    // names again.
                    likeNamesView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    /**
     * The name line, its spacer and its divider always change together, and nothing is set when
     * the line is already in the requested state.
     */
    private void setLikeNamesVisible(boolean visible) {
        if (visible) {
            if (likeNamesView.getVisibility() != View.VISIBLE) {
                likeNamesView.setVisibility(View.VISIBLE);
                likeNamesSpaceView.setVisibility(View.VISIBLE);
                likeNamesDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (likeNamesView.getVisibility() != View.GONE) {
                likeNamesView.setVisibility(View.GONE);
                likeNamesSpaceView.setVisibility(View.GONE);
                likeNamesDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views are only touched when their visibility actually changes.
     */
    private void setLoadMoreLikeVisible(boolean visible) {
        if (visible) {
            if (loadMoreLikeView.getVisibility() != View.VISIBLE) {
                loadMoreLikeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreLikeView.getVisibility() != View.GONE) {
                loadMoreLikeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The argument means empty: true hides the comment tab and its divider and puts the adapter
     * into empty mode.
     */
    private void setCommentTabVisible(boolean visible) {
        commentTabView.setVisibility(visible ? View.GONE : View.VISIBLE);
        commentTabDivider.setVisibility(visible ? View.GONE : View.VISIBLE);
        commentAdapter.setEmptyMode(visible);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the header and bottom-bar clicks.
        final int vId = v.getId();
        switch (vId) {
            case R.id.layout_comment:
                // The reply screen can only open once the topic is loaded.
                if (topic == null) break;
                WeiboReplyActivity.launch(this, topic.getTopicId(), topic.getAuthorId() + "", 0l, topic.getAuthorId() + "", topic.getAuthorName(), 5);
                break;
            case R.id.moment_detail_header:
            case R.id.moment_detail_name:
                // Header clicks exist only after bindHeaderView ran with a topic; the home page is
                // opened with topic.getUserId.
                HomePageActivity.launch(this,topic.getUserId()+"",topic.getAuthorName(),topic.getAuthorHeadUrl());
                break;
            case R.id.load_more_like:
                // Advances from the page last reported by the server; the new page is appended to
                // likeList.
                page++;
                requestLikeList(page);
                break;
            case R.id.iv_arrow_down:
                showQuickAction(v);
                break;
            case R.id.layout_like://点赞
                ((ApiManager) appRuntime.getManager(3)).setTopicLike(topic);
                break;
        }
    }

    /**
     * Action codes: 1 report, 2 shield, 3 pin, 4 unpin, 5 delete. The same code picks the
     * confirmation text and, on OK, the request whose response arrives in the matching
     * respPostTopic handler.
     */
    private void showOptionDialog(final int action) {
        String content = "";
        switch (action) {
            case 1:
                content = getString(R.string.is_opt, getString(R.string.tip_off));
                break;
            case 2:
                content = getString(R.string.is_opt, getString(R.string.shield));
                break;
            case 3:
                content = getString(R.string.is_opt, getString(R.string.top));
                break;
            case 4:
                content = getString(R.string.is_opt, getString(R.string.cancel_top));
                break;
            case 5:
                content = getString(R.string.is_opt, getString(R.string.delete));
                break;
        }
        CommonDialog.showDialog(this, getString(R.string.dlg_title), content, getString(R.string.okay), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View v) {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                switch (action) {
                    case 1:
                        apiManager.postTopicReport(topic.getTopicId());
                        break;
                    case 2:
                        apiManager.postTopicShield(topic.getTopicId());
                        break;
                    case 3:
                        apiManager.postTopicTop(topic.getTopicId(), true);
                        break;
                    case 4:
                        apiManager.postTopicTop(topic.getTopicId(), false);
                        break;
                    case 5:
                        apiManager.postTopicDelete(topic.getTopicId());
                        break;
                }
            }
        }, getString(R.string.cancel), null);
    }

    /**
     * The icon switches between done and normal, and the count text is selected while liked so it
     * can be styled accordingly.
     */
    private void updateLikeIcon(boolean liked, boolean animated) {
        likeIcon.setImageResource(liked ? R.drawable.icon_like_done : R.drawable.icon_like_normal);
        if (animated) {
            likeIcon.startAnimation(AnimationUtils.loadAnimation(likeIcon.getContext(), R.anim.like_done));
        }
        likeIcon.setEnabled(buttonEnabled);
        likeCountView.setSelected(liked);
    }

    /**
     * Stores the status for later rebuilds, then clears and refills the popup. The ban item comes
     * first and appears only when a status is known and the stored is_administrator flag is true.
     */
    private void showMoreMenu(ForbidEn forbidEn) {
        forbidStatus = forbidEn;
        if (quickAction==null) {
            quickAction = new QuickAction(this, findViewById(R.id.iv_arrow_down));
        }
        quickAction.setOrientation(QuickAction.ORIENTATION_VERTICAL);
        quickAction.setPosition(QuickAction.POSITION_ALIGN_RIGHT);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        quickAction.clearActionItems();
        if(forbidEn != null && SpHelper.getInstance().getBoolean("is_administrator")){
            quickAction.addActionItem(buildForbidItem(forbidEn));
        }
        buildMenuItems();
    }

    /**
     * Items depend on authorship, manager flag and pin state. Someone else's topic gets report; a
     * manager adds shield on others' topics and pin or unpin on any; the author gets delete. For
     * example, a manager viewing another user's pinned topic sees report, shield and unpin.
     */
    private void buildMenuItems() {
        boolean mIsMyDynamic = false;
        boolean mIsManager   = false;
        boolean isStick      = false;

        if (topic != null) {
            // Authorship compares the stored user id with topic.getUserId as a string.
            mIsMyDynamic = UserInfo2.getInstance(this).user_id.equals(topic.getUserId() + "");
            mIsManager = topic.isManager();
            isStick = topic.isStickFlag();
        }
        //不是自己发布的话题可以举报
        if (!mIsMyDynamic) {
            ActionItem item = new ActionItem();
            item.setTitle(getString(R.string.tip_off));
            item.setTextColor(getResources().getColor(R.color.color_g));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    showOptionDialog(1);
                }
            });
            quickAction.addActionItem(item);
        }
        if (mIsManager) {
            if (!mIsMyDynamic) {
                ActionItem item = new ActionItem();
                item.setTitle(getString(R.string.shield));
                item.setTextColor(getResources().getColor(R.color.color_g));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quickAction.dismiss();
                        showOptionDialog(2);
                    }
                });
                quickAction.addActionItem(item);
            }
            ActionItem item = new ActionItem();
            item.setTitle(getString(isStick ? R.string.cancel_top : R.string.top));
            item.setTextColor(getResources().getColor(R.color.color_g));
            // The pin state is captured when the item is built; respPostTopicTop rebuilds the menu
            // so it does not go stale.
            final boolean mIsStick = isStick;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    if (!mIsStick) {
                        showOptionDialog(3);
                    } else {
                        showOptionDialog(4);
                    }
                }
            });
            quickAction.addActionItem(item);
        }
        if (mIsMyDynamic) {
            ActionItem item = new ActionItem();
            item.setTitle(getString(R.string.delete));
            item.setTextColor(getResources().getColor(R.color.color_g));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    showOptionDialog(5);
                }
            });
            quickAction.addActionItem(item);
        }
    }

    /**
     * Status "1" means banned and yields an unban item; any other status yields a ban item that
     * opens ForbidDialog for the author.
     */
    private ActionItem buildForbidItem(ForbidEn forbidEn) {
        ActionItem item = new ActionItem();
        item.setTextColor(getResources().getColor(R.color.white));
        if("1".equals(forbidEn.status)){
            item.setTitle(getString(R.string.forbid_free));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    freeAuthorSpeak();
                }
            });
        }else{
            item.setTitle(getString(R.string.forbid));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    forbidHelper = new ForbidDialog(TopicDetailActivity.this, appRuntime);
                    forbidHelper.showDialog(String.valueOf(topic.getAuthorId()));
                }
            });
        }
        return item;
    }

    private void showQuickAction(View v) {
        // quickAction exists from initViews onward, so the arrow can always open it.
        quickAction.show();
    }

    @Override
    public void onRefresh() {
        // Resets paging, then reloads everything; when the topic arrives, respGetTopicInfo
        // requests page 1 of likes and comments once more.
        page = 1;
        requestTopicInfo();
        requestLikeList(page);
        requestCommentList(0);
        loadAuthorForbidStatus();
    }

    @Override
    public void onLoadMore() {
        // Continues after the last loaded comment, so at least one comment must be present when
        // this is called.
        int size = commentList.size();
        requestCommentList(commentList.get(size-1).getCommentId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onBackPressed() {
        // click_pos lets the caller find which item in its list to update.
        Intent intent = new Intent();
        intent.putExtra("click_pos", clickPos);
        // likeCountView holds a plain integer set by updateLikeCount, so it parses directly and is
        // handed back to the caller's list; it exists once the topic has loaded.
        if (likeCountView != null) intent.putExtra("update_like_count", Integer.parseInt(likeCountView.getText().toString()));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result from request codes 5 or 6, a reply below the top level only redraws, because
        // the event handler has already inserted it, and scrolls to the tapped row offset by 2;
        // for example a clickPosition of 3 selects row 5. Otherwise the whole screen reloads and
        // scrolls to the top.
        if ((requestCode == 5 || requestCode == 6) && resultCode == RESULT_OK) {
            if(commentAdapter != null && !commentAdapter.replyToTopLevel){
                commentAdapter.notifyDataSetChanged();
                if(commentAdapter.clickPosition != 0)
                    listView.setSelection(commentAdapter.clickPosition + 2);
            }else{
                onRefresh();
                listView.setSelection(0);
            }
        }
    }

    // 追加的2层评论在此插入
    @Subscribe
    public void onEventMainThread(EventMessage msg) {
        // Builds a TopicComment for the current user from the event and inserts it without a
        // network round trip. A reply to a first-level comment is appended to that comment's
        // replies. A reply to a nested comment goes to the front of its parent's replies. This
        // handler only changes the data; onActivityResult redraws the list.
        try {
            if (null != msg) {
                CommentEvent commentEvent;
                switch (msg.code) {
                    case EventMessage.CODE_ADD_TOPIC_COMMENTS://回复后，回调回来的事件
                        commentEvent = (CommentEvent) msg.data;
                        if (null != commentEvent) {
                            UserInfo2 userInfo = UserInfo2.getInstance(this);
                            TopicComment comment = new TopicComment();
                            comment.setTopicId(commentEvent.getTopicId());
                            // user_id and reply_to_user_id must parse as longs; a failure lands in
                            // the catch below and the event is dropped.
                            comment.setCommentBy(Long.parseLong(userInfo.user_id));//评论人
                            comment.setCommentByName(userInfo.getPersonName());
                            comment.setCommentUserId(Long.parseLong(userInfo.user_id));
                            comment.setDepartmentName(userInfo.getDeptName());
                            comment.setCommentTime(DateFormatUtil.getCurrentDateTime());//评论时间
                            comment.setCommentContent(commentEvent.getContent());
                            comment.toUserId = Long.parseLong(commentEvent.reply_to_user_id);
                            comment.toUserName = commentEvent.reply_to_user_name;
                            comment.setCommentId(commentEvent.commmentId);//评论id
                            if (null != commentAdapter) {
                                if(commentAdapter.replyToTopLevel){
                                    for (TopicComment item : commentList) {
                                        if (item.getCommentId() == commentEvent.getReplyId()) {//找到一级评论,插入二级评论
                                            item.getSonComments().add( comment);
                                        }
                                    }
                                    // A top-level reply is finished once it is appended, so the
                                    // nested search below is skipped.
                                    return;
                                }
                                boolean needInsert = false;
                                for (TopicComment listItem : commentList) {
                                    for (TopicComment sonItem : listItem.getSonComments()) {
                                        if (sonItem.getCommentId() == commentEvent.getReplyId()) {//找到二级评论
                                            listItem.getSonComments().add(0, comment);//把自己的评论放在列表第一项
                                            needInsert = true;
                                            // The break leaves only the inner loop; needInsert
                                            // then keeps the firstComment check from inserting the
                                            // same reply a second time.
                                            break;
                                        }
                                    }
                                    if(listItem.getFirstComment()!= null && !needInsert)//只有本身自己是第一条评论，才会才会走到将本身插入数据
                                        if(listItem.getFirstComment().getCommentId() == commentEvent.getReplyId()){//插入二级评论第一页

                                            // When only the preview comment exists, the new reply
                                            // is added ahead of a copy of that preview so both
                                            // appear in the expanded list.
                                            if(listItem.getSonComments().size() == 0 ){//只有第一条评论，补入自己刚刚输入的评论和第一条评论
                                                listItem.getSonComments().add(comment);
                                                listItem.getSonComments().add(listItem.getFirstComment());
                                                return;
                                            }else{//说明第一条评论已经存在
                                                listItem.getSonComments().add(0, comment);//把自己的评论放在列表第一项
                                            }

                                        }
                                }
                            }
                        }
                }
            }
        } catch (Exception e) {
            // Any failure while building or inserting the reply is printed and the event is
            // ignored.
            e.printStackTrace();
        }
    }
}
