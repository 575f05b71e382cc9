/*
 * Binds TopicEn posts into feed rows showing author, time, an optional title with pinned and
 * featured markers, emoticon-formatted content, location, and either an image grid or a video
 * preview, plus like and comment counts. Clicks go to one onClick that dispatches by view id.
 * Author views open the home page, like and comment areas act only while enabled, and a tap on the
 * row itself opens the post's detail screen. Each bind writes the row position into topic.pos,
 * which detail launches pass on. updateLikeView and setLikeCount let callers refresh like state
 * for a position without rebinding the row.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.VideoPlayNoticeActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.view.a.EmotionManager;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopicAdapter extends EmptyAwareListAdapter<TopicEn> implements OnClickListener {

    private boolean isManager = false;
    /**
     * When false, the like and comment areas are disabled and their clicks ignored, and the detail
     * screen is opened with the same flag.
     */
    private boolean enabled = true;//限制在圈子点击
    /**
     * Used for strings, ImageSpan drawables and launching screens.
     */
    private Activity activity;

    public TopicAdapter(Activity act, List<TopicEn> items) {
        super(items);
        activity = act;
    }

    /**
     * Copied onto a topic only when its detail screen is opened; no refresh is triggered.
     */
    public void setManager(boolean manager) {
        isManager = manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_group_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, final TopicEn topic, int pos) {
        // 顶部分割线处理 默认显示 第一个不显示
        View splitLine = holder.findView(R.id.iv_divider);
        // The first row has no divider above it; every other row shows one.
        if (pos == 0) {
            splitLine.setVisibility(View.GONE);
        } else {
            splitLine.setVisibility(View.VISIBLE);
        }
        // Recorded on the topic because click handlers only see the view's tag, and they pass this
        // position on to the detail screen.
        topic.pos = pos;
        // 头像
        SimpleDraweeView userHeader = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        userHeader.setImageURI(Uri.parse(ImageUtil2.resizeUrl(topic.getAuthorHeadUrl())));
        userHeader.setTag(topic);
        userHeader.setOnClickListener(this);
        // 名字
        TextView name = holder.getTextView(R.id.txt_author_name);
        name.setText(topic.getAuthorName());
        name.setOnClickListener(this);
        name.setTag(topic);
        TextView time = holder.getTextView(R.id.txt_time);
        time.setText(DateFormatUtil.getTimeDescription(topic.getPublishTime()));

        // 微博标题
        TextView titleView = (TextView) holder.findView(R.id.tv_title);
        // With a title, the pinned and featured icons go in front of the title through
        // addTopLabel.
        if (!TextUtils.isEmpty(topic.getTopicName())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(topic.getTopicName());
            addTopLabel(titleView, topic.isStickFlag(), topic.isCream);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // 微博内容
        TextView contentView = (TextView) holder.findView(R.id.txt_content);
        if (!TextUtils.isEmpty(topic.getTopicContent())) {
            contentView.setVisibility(View.VISIBLE);
            // Without a title, the markers are put in front of the content as string resources
            // instead; pinned and featured gives top + jing + content, and only isCream equal to
            // "1" counts as featured.
            if (titleView.getVisibility() == View.GONE) {
                if (topic.isStickFlag()) {//置顶
                    if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {//精华
                        contentView.setText((activity.getString(R.string.emotion_top_cn)) + (activity.getString(R.string.emotion_jing_cn)) + topic.getTopicContent());
                    } else {
                        contentView.setText((activity.getString(R.string.emotion_top_cn)) + topic.getTopicContent());
                    }
                } else {
                    if (!TextUtils.isEmpty(topic.isCream) && "1".equals(topic.isCream)) {
                        contentView.setText((activity.getString(R.string.emotion_jing_cn)) + topic.getTopicContent());
                    } else {
                        contentView.setText(topic.getTopicContent());
                    }
                }
            } else {
                contentView.setText(topic.getTopicContent());
            }
            // EmotionManager.toSpannable converts the combined text, marker prefixes included.
            String text = contentView.getText().toString();
            if (!TextUtils.isEmpty(contentView.getText())) {
                contentView.setText(EmotionManager.toSpannable(text, activity));
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
        //微博位置信息
        TextView positionTxt = (TextView) holder.findView(R.id.txt_microblog_location);
        if (TextUtils.isEmpty(topic.getPositionName())) {
            positionTxt.setVisibility(View.GONE);
        } else {
            positionTxt.setVisibility(View.VISIBLE);
            positionTxt.setText(topic.getPositionName());
        }
        // 图片or视频
        NineGridlayout attachmentLayout = (NineGridlayout) holder.findView(R.id.txt_images);
        RelativeLayout videoLayout = (RelativeLayout) holder.findView(R.id.layout_video);
        // Both are hidden first because rows are recycled; type 0 means images, and any other
        // value is handled as video.
        attachmentLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        if (topic.getAttachmentType() == 0) {// 附件类型 0：图片 1：视频
            if (topic.getAttachmentUriList() == null || topic.getAttachmentUriList().size() == 0) {
                attachmentLayout.setVisibility(View.GONE);
            } else {
                attachmentLayout.setVisibility(View.VISIBLE);
                attachmentLayout.setResourceList(topic.getAttachmentUriList());
            }

        } else { // video
            if (topic.getAttachmentVideoUriList() == null || topic.getAttachmentVideoUriList().size() == 0) {
                videoLayout.setVisibility(View.GONE);
            } else {
                videoLayout.setVisibility(View.VISIBLE);
                // 初始图片
                SimpleDraweeView placeView = (SimpleDraweeView) holder.findView(R.id.img_video_temp);
                // The preview is the first image attachment; if there is none, the placeholder is
                // not set here.
                if (topic.getAttachmentUriList() != null && topic.getAttachmentUriList().size() > 0) {
                    placeView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(topic.getAttachmentUriList().get(0))));
                }
                // 播放按钮
                ImageView playButton = (ImageView) holder.findView(R.id.img_video_play);
                // Plays only the first video URL.
                playButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoPlayNoticeActivity.launcher(activity, "", topic.getAttachmentVideoUriList().get(0), false);
                    }
                });
            }
        }
        // 点赞 评论
        TextView likeView = (TextView) holder.findView(R.id.txt_like);
        TextView commentView = (TextView) holder.findView(R.id.txt_comment);
        // 设置点击状态
        likeView.setEnabled(enabled);
        // Disabling here matches the enabled check in onClick, so the areas look and act inactive
        // together.
        commentView.setEnabled(enabled);
        // 点赞数
        likeView.setText(NumberUtils.format(topic.getLikeCount()));
        if (topic.isLikeFlag()) {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_done);
            likeView.setTextColor(likeView.getResources().getColor(R.color.color_f));
        } else {
            holder.getImageView(R.id.iv_like).setImageResource(R.drawable.icon_like_normal);
            likeView.setTextColor(likeView.getResources().getColor(R.color.color_b));
        }
        // 评论数
        commentView.setText(NumberUtils.format(topic.getCommentCount()));
        // 点赞
        View likeContainer = holder.findView(R.id.layout_like);
        likeContainer.setTag(topic);
        likeContainer.setOnClickListener(this);
        // 评论
        View commentContainer = holder.findView(R.id.layout_comment);
        commentContainer.setTag(topic);
        commentContainer.setOnClickListener(this);

        // The row keeps the topic under layout_content, which the default branch of onClick reads.
        holder.getItemView().setTag(R.id.layout_content, topic);
        holder.getItemView().setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_author_header:
            case R.id.txt_author_name:
                // user header
                TopicEn topicEn = (TopicEn) v.getTag();
                if (topicEn != null) {
                    HomePageActivity.launch(v.getContext(), topicEn.getUserId() + "", topicEn.getAuthorName(),
                            topicEn.getAuthorHeadUrl());
                }
                break;
            // Opens comments only while enabled; the view's tag holds the topic set in bindView.
            case R.id.layout_comment:// 评论
                if (enabled) {
                    openComments((TopicEn) v.getTag(), v);
                }
                break;
            // Likes are sent only while enabled.
            case R.id.layout_like:// 点赞
                if (enabled) {
                    requestLike((TopicEn) v.getTag(), v);
                }
                break;
            // Only the row itself reaches this branch, since the other clickable views have their
            // own cases.
            default:// 内容区域
                TopicEn tag = (TopicEn) v.getTag(R.id.layout_content);
                // The manager flag is copied onto the topic just before launch so the detail
                // screen can read it.
                tag.setManager(isManager);
                TopicDetailActivity.launch(activity, tag, enabled, tag.pos);
                break;
        }
    }

    /**
     * Refreshes the like icon and count of one visible row from items at pos without a full
     * rebind, and plays the like_done animation only when the topic is liked. A pos beyond the
     * list does nothing.
     */
    public void updateLikeView(View convertView, int pos) {
        if (items.size() > pos) {
            TopicEn topicEn = items.get(pos);

            TextView like = (TextView) convertView.findViewById(R.id.txt_like);
            like.setText(String.valueOf(topicEn.getLikeCount()));
            ImageView likeIco = (ImageView) convertView.findViewById(R.id.iv_like);
            if (topicEn.isLikeFlag()) {
                likeIco.setImageResource(R.drawable.icon_like_done);
                like.setTextColor(convertView.getResources().getColor(R.color.color_f));
                likeIco.startAnimation(AnimationUtils.loadAnimation(convertView.getContext(),
                        R.anim.like_done));
            } else {
                likeIco.setImageResource(R.drawable.icon_like_normal);
                like.setTextColor(convertView.getResources().getColor(R.color.color_b));
            }
        }
    }

    //更新点赞数量
    public void setLikeCount(int pos, int count) {
        // Updates only the model; the row's text changes on updateLikeView or the next rebind.
        if (items != null && items.size() > pos) {
            TopicEn en = items.get(pos);
            en.setLikeCount(count);
        }
    }

    private void requestLike(final TopicEn topic, View convertView) {
        // Null topics and topics whose request is still running are skipped, so repeated taps
        // during a request send nothing more.
        if (topic == null) {
            return;
        }
        if (topic.isRequesting()) {
            return;
        }
        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).setTopicLike(topic);
    }


    /**
     * @param topicEn     话题
     * @param convertView 被点击的view
     */
    private void openComments(TopicEn topicEn, View convertView) {
        // With existing comments it opens the detail screen; with none it goes straight to the
        // reply screen with comment id 0.
        if (topicEn.getCommentCount() > 0) {
            TopicDetailActivity.launch(activity, topicEn, enabled, topicEn.pos);
        } else {
            WeiboReplyActivity.launch((Activity) convertView.getContext(), topicEn.getTopicId(), topicEn.getAuthorId() + "",
                    0, topicEn.getAuthorId() + "", topicEn.getAuthorName(),
                    5);
        }
    }

    /**
     * 加精置顶
     *
     * @param view        标题
     * @param isStickFlag 是否置顶
     * @param isCream     是否精华
     */
    private void addTopLabel(TextView view, boolean isStickFlag, String isCream) {
        // Prepends one placeholder character per marker and covers each with an ImageSpan, so
        // title "Hi" that is pinned and featured becomes three-plus characters with icons on 0-1
        // and 1-2. With neither flag, the title text is left as set.
        if (isStickFlag) {//置顶
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {//精华
                String textParam = "ab" + view.getText();
                ImageSpan topSpan = new ImageSpan(activity, R.drawable.icon_micro_top);
                SpannableString spanString1 = new SpannableString(textParam);
                spanString1.setSpan(topSpan, 0, 1, 0);
                ImageSpan jingSpan = new ImageSpan(activity, R.drawable.icon_micro_jing);
                spanString1.setSpan(jingSpan, 1, 2, 0);
                view.setText(spanString1);
            } else {
                String textParam = "a" + view.getText();
                ImageSpan topSpan = new ImageSpan(activity, R.drawable.icon_micro_top);
                SpannableString spanString1 = new SpannableString(textParam);
                spanString1.setSpan(topSpan, 0, 1, 0);
                view.setText(spanString1);
            }
        } else {
            if (!TextUtils.isEmpty(isCream) && "1".equals(isCream)) {
                String textParam = "a" + view.getText();
                ImageSpan jingSpan = new ImageSpan(activity, R.drawable.icon_micro_jing);
                SpannableString spanString1 = new SpannableString(textParam);
                spanString1.setSpan(jingSpan, 0, 1, 0);
                view.setText(spanString1);
            }
        }
    }

    /**
     * 设置点击事件是否可用，具体是在圈子点赞和查看评论
     *
     * @param flag 是否可用
     */
    public void setItemEnabled(boolean flag) {
        // Refreshes so every row rebinds with the new enabled state.
        enabled = flag;
        notifyDataSetChanged();
    }
}
