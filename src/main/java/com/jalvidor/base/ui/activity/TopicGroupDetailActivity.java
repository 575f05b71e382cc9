/*
 * Shows one topic group: a list header with cover, icon, read and topic counts, admin names, intro
 * image and external link, above a pull-to-refresh list of topics. onCreate registers
 * topicListener with appRuntime and onDestroy unregisters it. onRefresh asks ApiManager for the
 * group detail and the first topic page. The answers arrive later in topicListener, which fills
 * the header through bindDetail and fills or appends to the shared topics list behind the adapter.
 * Other callbacks edit that list in place after deletes, shields, likes and comments, and
 * topicGroupId, taken from the "id" extra or saved state, goes with every request.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalvidor.base.R;
import com.jalvidor.base.postprocessor.AvatarMaskPostprocessor;
import com.jalvidor.base.postprocessor.CornerPostprocessor;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.ui.adapter.TopicAdapter;
import com.jalvidor.base.ui.builder.ImageLoader;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.IdEntity;
import com.jalvidor.base.ui.moment.AuthorClickSpan;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题组详情
 */
public class TopicGroupDetailActivity extends TitlebarActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, XListView.IXListViewListener {

    /**
     * Extra keys read in onActivityResult when the request code equals UPDATE_LIKE: the topic's
     * index in topics and its new like count.
     */
    public static final String CLICK_POS = "click_pos";
    public static final String UPDATE_LIKE_COUNT = "update_like_count";
    public static final int UPDATE_LIKE = 10001;
    private XListView listView;
    /**
     * Shared by the adapter and every response callback. It is cleared only when a list response
     * is recognized as a first page, and is otherwise appended to or edited in place.
     */
    private List<TopicEn> topics = new ArrayList<TopicEn>();
    private TopicAdapter adapter;

    // header
    private SimpleDraweeView headerBgImage;
    private SimpleDraweeView authorHeaderImage;
    private View authorHeaderBorder;
    private TextView authorNameText;
    private TextView readCountText;
    private TextView topicCountText;
    private TextView topicTitleText;
    private TextView topicContentText;
    private TextView searchHintText;

    private long topicGroupId; // 当前话题组Id
    private boolean canPushTopic; // 是否可以发布话题  (管理员和领导)
    /**
     * Set to true in bindDetail when the current user's id matches an admin entry. It is never set
     * back to false, so it stays true across later refreshes.
     */
    private boolean isAdmin = false;
    private LinearLayout pushTopicButton;
    private TextView pushTopicText;
    /**
     * Its view tag carries the external URL string that the click handler opens.
     */
    private TextView outerLinkText;

    /**
     * Created on the first tap of the intro cover and reused after that.
     */
    private GalleryDialog galleryDialog;
    private SubsamplingScaleImageView introductCoverImage;

    /**
     * Stores the group id under "id", the key onResolveIntent reads back with a default of 0.
     */
    public static void launch(Context context, long topicGroupId) {
        Intent intent = new Intent(context, TopicGroupDetailActivity.class);
        intent.putExtra("id", topicGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_detail);
        setTitle(getString(R.string.title_topic_group_detail));
        // Registration comes before initViews because initViews ends in onRefresh, and the
        // responses to those first requests are delivered to topicListener.
        appRuntime.registerObserver(topicListener);

        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // A missing extra leaves the id at 0.
        topicGroupId = intent.getLongExtra("id", 0);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Uses the same "id" key as onSaveData, so the group survives activity recreation.
        topicGroupId = savedInstanceState.getLong("id", 0);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putLong("id", topicGroupId);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops late API responses from touching this activity's views after it is
        // destroyed.
        appRuntime.unregisterObserver(topicListener);
        super.onDestroy();
    }

    /**
     * Builds the list, header and push button and starts the first load.
     * The push button stays disabled until bindDetail works out the permission.
     */
    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        pushTopicText = (TextView) findViewById(R.id.tv_push_topic);
        pushTopicButton = (LinearLayout) findViewById(R.id.btn_push_topic);
        adapter = new TopicAdapter(this, topics);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        // Inflated without a parent and added as a list header, so the group info scrolls together
        // with the topics.
        View headerView = View.inflate(this, R.layout.activity_topic_group_detail_header, null);
        initHeader(headerView);
        listView.addHeaderView(headerView);

        pushTopicButton.setOnClickListener(this);
        pushTopicButton.setEnabled(false);

        // This progress indicator is dismissed in respGetTopicList, not when the detail arrives.
        showProgress();

        onRefresh();
    }

    private void initHeader(View headerView) {
        // Listening on the background's parent lets onLayoutChange stretch the background to the
        // header's real height.
        headerBgImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_header_bg);
        ((RelativeLayout) headerBgImage.getParent()).addOnLayoutChangeListener(this);
        authorHeaderImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_author_header);
        authorHeaderBorder = headerView.findViewById(R.id.iv_author_header_border);
        authorNameText = (TextView) headerView.findViewById(R.id.txt_author_name);
        // Needed so the AuthorClickSpan spans appended in bindDetail react to taps.
        authorNameText.setMovementMethod(LinkMovementMethod.getInstance());
        readCountText = (TextView) headerView.findViewById(R.id.txt_read_count);
        topicCountText = (TextView) headerView.findViewById(R.id.txt_topic_count);
        topicTitleText = (TextView) headerView.findViewById(R.id.txt_topic_title);
        topicContentText = (TextView) headerView.findViewById(R.id.txt_topic_content);
        introductCoverImage = (SubsamplingScaleImageView) headerView.findViewById(R.id.iv_info_content);
        outerLinkText = (TextView) headerView.findViewById(R.id.txt_topic_outerlink);
        outerLinkText.setOnClickListener(this);
        searchHintText = (TextView) headerView.findViewById(R.id.txtSearchHint);
        searchHintText.setOnClickListener(this);
    }

    /**
     * Runs on every successful detail response, so it runs again on each refresh. It loads the
     * cover and icon through Fresco with fallbacks, fills the counts and texts, builds the admin
     * line, and sets the permission flags that the push button and adapter rely on.
     */
    private void bindDetail(final TopicGroupDetail detail) {

        // topicGroup
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(detail.getTopicGroupCoverUrl()))
                .setPostprocessor(new CornerPostprocessor(this, 2))
                .build();

        // setOldController lets Fresco reuse the view's current controller. If the URL fails, the
        // listener swaps in a controller for the bundled default background with the same 2-radius
        // corner postprocessor.
        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setOldController(headerBgImage.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // 如果图片失败
                        ImageRequest request2 = ImageRequestBuilder
                                .newBuilderWithResourceId(R.drawable.icon_default_topic_bg)
                                .setPostprocessor(new CornerPostprocessor(TopicGroupDetailActivity.this, 2))
                                .build();
                        // The fallback controller's listener only forwards the final image to the
                        // base listener.
                        AbstractDraweeController controller2 = Fresco.newDraweeControllerBuilder()
                                .setOldController(headerBgImage.getController())
                                .setImageRequest(request2)
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                                        onFinalImageLoaded(id, (ImageInfo) imageInfo, anim);
                                    }

                                    public void onFinalImageLoaded(String id, ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                    }
                                })
                                .build();
                        headerBgImage.setController(controller2);
                    }
                }).build();
        headerBgImage.setController(controller);

        // authorHeader
        ImageRequest request2 = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(detail.getTopicGroupIconUrl()))
                .setPostprocessor(new AvatarMaskPostprocessor(this, R.drawable.icon_header_mask)).build();

        // The icon is masked by AvatarMaskPostprocessor. On failure a bundled default icon is
        // loaded with the same mask.
        AbstractDraweeController controller2 = Fresco
                .newDraweeControllerBuilder()
                .setOldController(authorHeaderImage.getController())
                .setImageRequest(request2)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        onFinalImageLoaded(id, (ImageInfo) imageInfo, anim);
                    }

                    public void onFinalImageLoaded(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // The border is shown only once an icon is actually in place, whether from
                        // the URL or from the fallback.
                        authorHeaderBorder.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // 失败
                        ImageRequest request3 = ImageRequestBuilder
                                .newBuilderWithResourceId(R.drawable.icon_default_topic_avator)
                                .setPostprocessor(
                                        new AvatarMaskPostprocessor(TopicGroupDetailActivity.this,
                                                R.drawable.icon_header_mask))
                                .build();
                        AbstractDraweeController controller3 = Fresco.newDraweeControllerBuilder()
                                .setOldController(authorHeaderImage.getController())
                                .setImageRequest(request3)
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                                        onFinalImageLoaded(id, (ImageInfo) imageInfo, anim);
                                    }

                                    public void onFinalImageLoaded(String id, ImageInfo imageInfo, Animatable anim) {
                                        super.onFinalImageSet(id, imageInfo, anim);
                                        authorHeaderBorder.setVisibility(View.VISIBLE);
                                    }
                                }).build();
                        authorHeaderImage.setController(controller3);
                    }
                }).build();
        authorHeaderImage.setController(controller2);
        // The counts are formatted into string resources. The texts below are hidden when empty or
        // null.
        readCountText.setText(getResources().getString(R.string.read_count, detail.getViewCount()));
        topicCountText.setText(getResources().getString(R.string.topic_group_count, detail.getTopicCount()));
        if (!TextUtils.isEmpty(detail.getTopicGroupDesc())) {
            topicContentText.setText(detail.getTopicGroupDesc());
        } else {
            topicContentText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getTopicGroupName())) {
            topicTitleText.setText(detail.getTopicGroupName());
        } else {
            topicTitleText.setVisibility(View.GONE);
        }

        // setText resets the line before the appends, so repeated binds do not stack names.
        authorNameText.setText(getResources().getString(R.string.topic_group_manager));
        // Kept as a string and compared with String.valueOf(admin.userId).
        String user_id = UserInfo2.getInstance(TopicGroupDetailActivity.this).user_id;
        List<TopicGroupDetail.GroupAdmin> list = detail.getAdminList();
        // A null list and an empty list both append the "not set" text. Otherwise the line reads
        // label, then ":", then the names joined by "、", for example admins A and B give
        // "label:A、B".
        if (null != list) {
            int size = list.size();
            if (0 == size) {
                authorNameText.append(getString(R.string.topic_group_admin_not_set));
            } else {
                authorNameText.append(":");
                for (int i = 0; i < size; i++) {
                    TopicGroupDetail.GroupAdmin admin = list.get(i);
                    String name = admin.name;
                    String id = String.valueOf(admin.userId);

                    if (id.equals(user_id)) {
                        isAdmin = true;
                    }

                    // Each name becomes a tappable span covering the whole name, with a white link
                    // colour.
                    final AuthorClickSpan span = new AuthorClickSpan(name, id) {
                        @Override
                        protected int getLinkColor() {
                            return ElnApplication.getInstance().getResources().getColor(R.color.white);
                        }
                    };
                    SpannableString username = new SpannableString(name);
                    username.setSpan(span, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    authorNameText.append(username);
                    if (i != size - 1) {
                        authorNameText.append("、");
                    }
                }
            }
        } else {
            authorNameText.append(getString(R.string.topic_group_admin_not_set));
        }

        // The adapter's manager flag comes from isAdmin, an admin-list match. Item enabling and
        // the push button use canPushTopic, which also allows any operator role other than
        // "admin".
        adapter.setManager(isAdmin);
        canPushTopic = isCurrentUserAdmin(detail);
        pushTopicButton.setEnabled(canPushTopic);
        pushTopicText.setEnabled(canPushTopic);
        //权限控制
        adapter.setItemEnabled(canPushTopic);

        // The intro image is shown centred inside with zoom and pan disabled. Tapping it opens the
        // gallery dialog with that single image.
        if (!TextUtils.isEmpty(detail.getIntroductCoverURL())) {
            introductCoverImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            introductCoverImage.setMinScale(1.0F);
            introductCoverImage.setMaxScale(25.0F);
            introductCoverImage.setZoomEnabled(false);
            introductCoverImage.setPanEnabled(false);
            ImageLoader.loadLargeImage(TopicGroupDetailActivity.this, detail.getIntroductCoverURL(), introductCoverImage, R.drawable.img_bg_1);
            introductCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(detail.getIntroductCoverURL());
                    if (uri != null) {
                        if (galleryDialog == null) {
                            galleryDialog = new GalleryDialog(TopicGroupDetailActivity.this);
                        }
                        // The indicator is hidden because the gallery is given only one URI.
                        galleryDialog.setShowIndicator(false);

                        ArrayList<Uri> imgUris = new ArrayList<>();
                        imgUris.add(uri);
                        galleryDialog.show(uri, imgUris, null);
                    } else {
                        ToastUtil.showToast(TopicGroupDetailActivity.this, R.string.no_find_the_image);
                    }
                }
            });
        } else {
            introductCoverImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(detail.getIntroduct_url())) {
            outerLinkText.setVisibility(View.VISIBLE);
            // The tag is only set when the link is shown, so a visible link always has a URL to
            // open.
            outerLinkText.setTag(detail.getIntroduct_url());
        } else {
            outerLinkText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for any operatorAuth other than "admin". For "admin" it returns true only if
     * the current user id appears in the admin list, and a null list gives false. For example,
     * user 42 with admins 7 and 42 gives true. A user_id that is not a decimal long makes
     * Long.parseLong throw NumberFormatException.
     */
    private boolean isCurrentUserAdmin(TopicGroupDetail detail) {
        long userId = Long.parseLong(UserInfo2.getInstance(getApplicationContext()).user_id);
        boolean canPush = true;
        // 管理员身份时需在管理员列表中
        if (detail.getOperatorAuth().equals("admin")) {
            canPush = false;
            List<TopicGroupDetail.GroupAdmin> admins = detail.getAdminList();
            if (null != admins) {
                for (TopicGroupDetail.GroupAdmin admin : admins) {
                    if (admin.userId == userId) {
                        canPush = true;
                        break;
                    }
                }
            }
        }
        return canPush;
    }

    /**
     * The answer arrives in topicListener.respGetTopicGroupDetail.
     */
    private void requestTopicGroupDetail() {
        ((ApiManager) appRuntime.getManager(3)).getTopicGroup(topicGroupId);
    }

    /**
     * Passing 0 asks for the first page. onLoadMore passes the id of the last loaded topic
     * instead.
     */
    private void requestTopicList(long topicId) {
        ((ApiManager) appRuntime.getManager(3)).getTopicList(topicGroupId, topicId);
    }

    /**
     * Several callbacks read result.startTime as the id of the topic they concern, and
     * respGetTopicList reads it as the group id.
     */
    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTopicGroupDetail(boolean success, CallResult<TopicGroupDetail> result) {
            // A failed call or null data changes nothing, so the header keeps its previous
            // content.
            if (success) {
                if (null != result.data) {
                    // A zero group id, or a status of "1" or "2", shows the same toast and closes
                    // the screen. The return skips bindDetail.
                    if (result.data.getTopicGroupId() == 0) {
                        ToastUtil.showToast(self, R.string.topic_canceled);
                        finish();
                        return;
                    }
                    if ("1".equals(result.data.getStatus()) || "2".equals(result.data.getStatus())) {
                        ToastUtil.showToast(self, R.string.topic_canceled);
                        finish();
                        return;
                    }
                    bindDetail(result.data);
                }
            }
        }

        @Override
        public void respGetTopicList(boolean success, CallResult<List<TopicEn>> result) {
            // This runs before the group check, so the indicator is cleared even for a response
            // that is then ignored.
            dismissProgress();
            // Responses whose startTime differs from this group's id are dropped.
            if (result.startTime == topicGroupId) {
                List<TopicEn> list = result.data;
                if (null != list) {
                    // An endTime of 0 is treated as a first-page answer, which replaces the list
                    // rather than appending to it.
                    if (result.endTime == 0) {
                        topics.clear();
                    }
                    topics.addAll(list);
                    adapter.setEmptyMode(topics.isEmpty());
                    // Passes true when the page holds fewer than 20 items: 7 items give true,
                    // exactly 20 give false.
                    listView.finishLoad(list.size() < 20);
                } else if (topics.isEmpty()) {
                    adapter.setEmptyMode(true);
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(true);
                }
            }
        }

        @Override
        public void respPostTopic(boolean success, Object response) {
            if (success) {
                // A new topic reloads from the first page, which clears and refills the list.
                requestTopicList(0);
            }
        }

        @Override
        public void respPostTopicDelete(boolean success, CallResult<Void> result) {
            if (success) {
                // Only the first match is removed. The break matters because continuing a for-each
                // after remove would throw ConcurrentModificationException.
                long topicId = result.startTime;
                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topics.remove(topicEn);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }

        @Override
        public void respPostTopicShield(boolean success, CallResult<Void> result) {
            if (success) {
                // Shielding removes the topic the same way deletion does, including the break
                // after remove.
                long topicId = result.startTime;
                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topics.remove(topicEn);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicTop(boolean success, CallResult<Boolean> result) {
            if (success) {
                // Pinning can change the order, so the first page is reloaded.
                requestTopicList(0);
            }
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> result) {
            if (success) {
                //update View
                long topic = result.startTime;
                // The Boolean is unboxed into the new like state.
                boolean like = result.data;
                int size = topics.size();
                for (int i = 0; i < size; i++) {
                    TopicEn topicEn = topics.get(i);
                    if (topic == topicEn.getTopicId()) {
                        topicEn.setLikeFlag(like);
                        topicEn.getLikeCount();
                        // While the screen is resumed only the visible row is redrawn. Otherwise
                        // the whole list is notified.
                        if (isResume()) {
                            int firstVisiblePos = listView.getFirstVisiblePosition();
                            // Adds 2 to the topic index to get its list position, then subtracts
                            // the first visible position to find the child. For example, i 3 with
                            // first visible 4 gives child 1.
                            int curPos = i + 2;
                            View view = listView.getChildAt(curPos - firstVisiblePos);
                            adapter.updateLikeView(view, i);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentDelete(boolean success, CallResult<Void> result) {
            if (success) {
                long topicId = result.startTime;

                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        // One comment removed means the count drops by one. Shielding a comment
                        // below does the same.
                        topicEn.setCommentCount(topicEn.getCommentCount() - 1);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentShield(boolean success, CallResult<Void> result) {
            if (success) {
                long topicId = result.startTime;

                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        topicEn.setCommentCount(topicEn.getCommentCount() - 1);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean success, CallResult<IdEntity> result, BlogCommentResponse response) {
            if (success) {
                long topicId = result.startTime;

                for (TopicEn topicEn : topics) {
                    if (topicId == topicEn.getTopicId()) {
                        // One new comment raises the count by one.
                        topicEn.setCommentCount(topicEn.getCommentCount() + 1);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // The two requests answer independently, so the header and the list may be filled in
        // either order.
        requestTopicGroupDetail();
        requestTopicList(0);
    }

    /**
     * This assumes topics is not empty; since pull-load is disabled at setup and only enabled
     * through finishLoad, it is reached only after a page has loaded.
     */
    @Override
    public void onLoadMore() {
        int size = topics.size();
        requestTopicList(topics.get(size - 1).getTopicId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_push_topic:
                if (canPushTopic) {
                    // Uses request code 666. onActivityResult refreshes whenever a child returns
                    // RESULT_OK.
                    PushTopicActivity.launch(this, topicGroupId, 666);
                } else {
                    ToastUtil.showToast(this, R.string.toast_permission_denied);
                }
                break;
            case R.id.txt_topic_outerlink:
                // 选中外链提示链接
                CommonDialog dialog = CommonDialog.createDialog(this, null, self.getString(R.string.open_outer_link_info), self.getString(R.string.commit),
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View btn) {
                                Intent i = new Intent();
                                i.setAction("android.intent.action.VIEW");
                                // Reads the URL that bindDetail stored as the view's tag.
                                i.setData(Uri.parse(outerLinkText.getTag().toString()));

                                startActivity(i);
                                dialog.dismiss();
                            }

                        }, self.getString(R.string.cancel), null, false, false);

                // Any key event closes the dialog, and returning false leaves the event
                // unconsumed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                });
                dialog.show();
                break;
            case R.id.txtSearchHint:
                // The guard keeps a quick double tap from opening the search screen twice.
                if (!isFastDoubleClick()) {
                    SearchTopicActivity.launch(TopicGroupDetailActivity.this, false, topicGroupId);
                }
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the background's parent is handled. The background is resized to the parent's
        // height.
        if (v != headerBgImage.getParent()) {
            return;
        }
        int vHeight = bottom - top;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerBgImage.getLayoutParams();
        // Setting params only on a change matters because setLayoutParams triggers another layout.
        // For example, a parent of 240 px sets the height once, and the next pass finds 240 and
        // stops.
        if (params.height != vHeight) {
            params.height = vHeight;
            headerBgImage.setLayoutParams(params);
        }
        FLog.d("Test", "onLayoutChange height=" + vHeight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both non-null data and a non-empty list are required, because clickPos indexes topics.
        if (data != null && topics.size() > 0) {
            // 话题组详情界面页面点赞/取消赞同步数据
            if (requestCode == UPDATE_LIKE) {
                int clickPos = data.getIntExtra(CLICK_POS, 0);
                if (clickPos >= topics.size()) {
                    return;
                }
                // A missing count falls back to the topic's current count, so the like count stays
                // the same.
                int likeCountUpdate = data.getIntExtra(UPDATE_LIKE_COUNT, topics.get(clickPos).getLikeCount());
                int firstViewPos = listView.getFirstVisiblePosition();
                // The topic index plus the number of header rows gives the list position.
                // Subtracting the first visible position gives the child index.
                int curViewPos = clickPos + listView.getHeaderViewsCount();
                View view = listView.getChildAt(curViewPos - firstViewPos);
                adapter.setLikeCount(clickPos, likeCountUpdate);
                adapter.updateLikeView(view, clickPos);
            }
        }
        // This applies to any request code, so a child that returns RESULT_OK also triggers a full
        // reload after a like sync.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }
}
