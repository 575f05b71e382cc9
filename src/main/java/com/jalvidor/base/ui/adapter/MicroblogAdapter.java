/*
 * Binds microblog moments into list rows: author avatar, name and department, an image grid,
 * location, relative time, formatted text, and like and comment counts. One shared
 * MomentClickListener serves every clickable view in every row. Each view carries its MomentEn as
 * a tag, either plain or keyed by a resource id, and the listener dispatches on the view id. Like
 * taps are deduplicated through likedIds, a set of blog ids with a request already sent, which the
 * clearPending methods later remove from or empty. updateCounts patches the like and comment
 * widgets of a row already on screen without a full rebind.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.List;

/**
 * getLayoutId picks the row layout and bindView fills it per position, using the holder's
 * findView, getTextView and getImageView lookups.
 */
public class MicroblogAdapter extends BaseItemAdapter<MomentEn> {

    /**
     * A single instance is attached to all rows; it reads the moment from the clicked view's tag
     * rather than from a position, so each rebind must refresh the tags.
     */
    private MomentClickListener clickListener = new MomentClickListener();

    public MicroblogAdapter(List<MomentEn> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_micro_blog_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentEn item, int position) {
        final View divider = holder.findView(R.id.iv_divider);
        // The first row has no divider above it; both branches set visibility because rows are
        // recycled.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        SimpleDraweeView avtar = (SimpleDraweeView) holder.findView(R.id.iv_author_header);
        // The header URL goes through ImageUtil2.resizeUrl before being parsed into a Uri for the
        // drawee view.
        avtar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getHeaderUrl())));
        // Avatar, name, like and comment views use the plain tag, while content and the row root
        // use tags keyed by resource id; the listener reads the matching form for each id.
        avtar.setTag(item);
        avtar.setOnClickListener(clickListener);
        TextView name = holder.getTextView(R.id.txt_author_name);
        name.setText(item.getAuthorName());
        name.setOnClickListener(clickListener);
        name.setTag(item);

        holder.getTextView(R.id.txt_microblog_department).setText(item.getAuthor_department());
        NineGridlayout grid = (NineGridlayout) holder.findView(R.id.txt_microblog_images);
        // The grid shows only when attachments are non-null, non-empty and the post is not flagged
        // deleted; a deleted post with 3 images still hides the grid.
        if (item.getAttachments() != null && item.getAttachments().size() != 0 && !item.isDelFlag()) {
            grid.setVisibility(View.VISIBLE);
            grid.setResourceList(item.getAttachments());
        } else {
            grid.setVisibility(View.GONE);
        }

        TextView location = (TextView) holder.findView(R.id.txt_microblog_location);
        // TextUtils.isEmpty covers both null and "", so either hides the location line.
        if (TextUtils.isEmpty(item.getPosition())) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(item.getPosition());
        }

        TextView time = holder.getTextView(R.id.txt_microblog_time);
        time.setVisibility(View.VISIBLE);
        time.setText(DateFormatUtil.getTimeDescription(item.getRelaseTime()));

        TextView likeTextView = (TextView) holder.findView(R.id.txt_microblog_like);
        TextView commentTextView = (TextView) holder.findView(R.id.txt_microblog_comment);
        final EllipsizingTextView content = (EllipsizingTextView) holder.findView(R.id.txt_microblog_content);
        content.setIsQaContent(false);
        // Formatting is done once per item: when the item holds no formatted content yet,
        // formatMoment is run on it, and the text is then read back from the item.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            TextSpanFormatter.formatMoment(content.getContext(), item, false);
        }
        content.setText(item.getFormatContent());
        likeTextView.setVisibility(View.VISIBLE);
        commentTextView.setVisibility(View.VISIBLE);
        likeTextView.setText(NumberUtils.format(item.getLikeCount()));
        // is_like chooses the icon and the count colour; both branches run so a recycled row never
        // keeps the previous item's liked state.
        if (item.is_like) {
            holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_done);
            likeTextView.setTextColor(likeTextView.getResources().getColor(R.color.color_f));
        } else {
            holder.getImageView(R.id.iv_microblog_like).setImageResource(R.drawable.icon_like_normal);
            likeTextView.setTextColor(likeTextView.getResources().getColor(R.color.color_b));
        }
        commentTextView.setText(NumberUtils.format(item.getCommentCount()));
        View likeLayout = holder.findView(R.id.layout_microblog_like);
        likeLayout.setTag(item);
        likeLayout.setOnClickListener(clickListener);

        View commentLayout = holder.findView(R.id.layout_microblog_comment);
        commentLayout.setTag(item);
        commentLayout.setOnClickListener(clickListener);
        // Keyed by the content view's own id so the listener's content branch can find the moment.
        content.setTag(R.id.txt_microblog_content, item);

        //item 布局
        holder.getItemView().setTag(R.id.layout_content, item);
        // The row root has no id handled by a case, so its clicks land in the listener's default
        // branch.
        holder.getItemView().setOnClickListener(clickListener);
    }

    /**
     * Refreshes the like and comment widgets of an already shown row view for items[position]. A
     * liked item gets the done icon, colour and like_done animation; otherwise it gets the normal
     * icon and colour. A null view does nothing. Any exception, such as a position out of range,
     * is logged and swallowed.
     */
    public void updateCounts(View view, int position) {
        if (view != null) {
            try {
                TextView likeTextView = (TextView) view.findViewById(R.id.txt_microblog_like);
                likeTextView.setText(String.valueOf(items.get(position).getLikeCount()));
                ImageView likeImageView = (ImageView) view.findViewById(R.id.iv_microblog_like);
                if (items.get(position).is_like) {
                    likeImageView.setImageResource(R.drawable.icon_like_done);
                    likeTextView.setTextColor(view.getResources().getColor(R.color.color_f));
                    // 显示点赞动画
                    Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done);
                    likeImageView.startAnimation(anim);
                } else {
                    likeImageView.setImageResource(R.drawable.icon_like_normal);
                    likeTextView.setTextColor(view.getResources().getColor(R.color.color_b));
                }
                TextView commentTextView = (TextView) view.findViewById(R.id.txt_microblog_comment);
                commentTextView.setText(String.valueOf(items.get(position).getCommentCount()));
            } catch (Exception e) {
                FLog.e("MicroblogAdapter", "notifyDataSetChangedAt error:" + e.getMessage());

            }
        }
    }

    /**
     * Blog ids whose like or unlike request was issued and not yet cleared; repeated taps on the
     * same post are ignored while its id is here.
     */
    private HashSet<Long> likedIds = new HashSet<Long>();

    /**
     * With liked true and a moment, only that blog id is removed; in every other case the whole
     * set is emptied. For example, (true, post 42) drops only 42, while (false, post 42) clears
     * everything.
     */
    public void clearPendingLike(boolean liked, MomentEn moment) {
        if (liked && moment != null) {
            likedIds.remove(moment.getBlogId());
        } else {
            likedIds.clear();
        }
    }

    /**
     * A null moment is ignored, and so is an id already pending. Otherwise the id is recorded
     * first and isIsLiked decides between unlikeMoment and likeMoment on the manager fetched from
     * the app runtime.
     */
    private void onLikeClick(MomentEn moment, View v) {
        if (moment == null) {
            return;
        } else if (likedIds.contains(moment.getBlogId())) {
            return;
        } else {
            likedIds.add(moment.getBlogId());
        }
        if (moment.isIsLiked()) {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).unlikeMoment(moment);
        } else {
            ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).likeMoment(moment);
        }
    }

    /**
     * Works on the same likedIds set with the same rule as clearPendingLike.
     */
    public void clearPendingComment(boolean liked, MomentEn moment) {
        if (liked && moment != null) {
            likedIds.remove(moment.getBlogId());
        } else {
            likedIds.clear();
        }
    }

    private void onCommentClick(MomentEn moment, View v) {
        // Only an Activity context can launch. A post with comments opens the detail screen, while
        // a post with zero comments goes straight to the reply screen with the blog and author
        // data.
        if (v.getContext() instanceof Activity) {
            if (moment.getCommentCount() > 0) {
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
            } else {
                WeiboReplyActivity.launch((Activity) v.getContext() , moment.getBlogId(), moment.getAuthorId(), 0L, moment.getAuthorId(), moment.getAuthorName(),moment, 4);
            }
        }
    }

    private class MomentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Avatar, name and department clicks all open the author's home page with id, name
                // and header URL.
                case R.id.iv_author_header://头像
                case R.id.txt_author_name://个人名字
                case R.id.txt_microblog_department:
                    MomentEn moment = (MomentEn) v.getTag();
                    if (moment != null) {
                        HomePageActivity.launch(v.getContext(), moment.getAuthorId(), moment.getAuthorName(), moment.getHeaderUrl());
                    }
                    break;
                case R.id.layout_microblog_like: // 喜欢
                    onLikeClick((MomentEn) v.getTag(), v);
                    break;
                case R.id.layout_microblog_comment: // 回复
                    onCommentClick((MomentEn) v.getTag(), v);
                    break;
                case R.id.txt_microblog_content: // 文本
                    // Content reads the tag keyed by its own id, not the plain tag.
                    moment = (MomentEn) v.getTag(R.id.txt_microblog_content);
                    if (moment != null) {
                        WeiboDetailActivity.launch((BaseActivity) v.getContext(), moment);
                    }
                    break;
                default:
                    // Reaches here from the row root, whose moment sits under the layout_content
                    // key.
                    moment = (MomentEn) v.getTag(R.id.layout_content);
                    WeiboDetailActivity.launch((BaseActivity) v.getContext(), moment);
                    break;
            }

        }
    }
}
