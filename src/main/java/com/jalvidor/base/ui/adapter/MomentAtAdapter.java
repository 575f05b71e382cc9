/*
 * Binds rows of a list of messages where the user is at-mentioned, choosing between two row shapes
 * by whether the item carries a comment entity. Without a comment, the moment itself fills the
 * main area with its like and comment bar. With a comment, the commenter heads the row, the
 * comment text fills the main area and the moment sits in the embedded block. Clicks on names and
 * avatars open home pages, the like bar sends requests guarded by a set of pending blog ids, and
 * comment-row clicks go to an external OnCommentClickListener through a two-entry map tag.
 * refreshLikeAndCommentCount updates one row in place after like state or counts change.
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
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NumberUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MomentAtAdapter extends BaseItemAdapter<MomentItem> {

    public MomentAtAdapter(List<MomentItem> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_at;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentItem item, int position) {
        SimpleDraweeView headView = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.getTextView(R.id.moment_title);
        TextView releaseTime = holder.getTextView(R.id.moment_time);
        TextView department = holder.getTextView(R.id.moment_department);
        EllipsizingTextView content = (EllipsizingTextView) holder.findView(R.id.moment_content);
        NineGridlayout imagesView = (NineGridlayout) holder.findView(R.id.moment_images);
        View relLayout = holder.findView(R.id.moment_relcontain);
        TextView relName = holder.getTextView(R.id.moment_relname);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesView = (NineGridlayout) holder.findView(R.id.moment_relimages);
        View bottomLayout = holder.findView(R.id.moment_bottomcontain);
        View divider = holder.findView(R.id.divider);
        TextView likeCount = holder.getTextView(R.id.txt_microblog_like);
        ImageView likeImage = holder.getImageView(R.id.iv_microblog_like);
        TextView commentCount = holder.getTextView(R.id.txt_microblog_comment);

        TextView weiboLocText = holder.getTextView(R.id.location_text);
        TextView weiboReLocationText = holder.getTextView(R.id.location_reltext);
        weiboLocText.setVisibility(View.GONE);
        weiboReLocationText.setVisibility(View.GONE);
        content.setIsQaContent(false);
        relContent.setIsQaContent(false);

        // Initial tags: content gets the comment entity, which may be null, and relContent gets
        // the moment. The moment-only branch later replaces content's tag with the moment, and the
        // comment branch replaces relContent's tag with the click map.
        content.setTag(R.id.moment_content, item.getCommentEntity());
        relContent.setTag(R.id.moment_relcontent, item.getMomentEntity());

        relLayout.setVisibility(View.GONE);
        relImagesView.setVisibility(View.GONE);
        imagesView.setVisibility(View.GONE);

        bottomLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);

        releaseTime.setText(DateFormatUtil.getTimeDescription(item.getReleaseTime()));

        // Moment-only row: the author, content, images and like/comment bar all come from the
        // moment.
        if (item.getCommentEntity() == null) {
            MomentEn moment = item.getMomentEntity();
            // Location stays hidden unless the moment has a non-empty position, because of the
            // reset above.
            if (!TextUtils.isEmpty(moment.getPosition())) {
                weiboLocText.setVisibility(View.VISIBLE);
                weiboLocText.setText(moment.getPosition());
            }
            if (!TextUtils.isEmpty(moment.getHeaderUrl())) {
                headView.setImageURI(Uri.parse(moment.getHeaderUrl()));
            } else {
                // A null URI clears the avatar, so an empty header URL shows no picture instead of
                // the last one bound.
                headView.setImageURI((Uri) null);
            }
            title.setText(moment.getAuthorName());
            department.setText(moment.getAuthor_department());

            // The head, title and relName views are tagged with the MomentEn, so userClickListener
            // resolves the moment's author.
            headView.setOnClickListener(userClickListener);
            headView.setTag(moment);
            title.setOnClickListener(userClickListener);
            title.setTag(moment);

            relName.setOnClickListener(userClickListener);
            relName.setTag(moment);

            if (!TextUtils.isEmpty(moment.getContent())) {
                content.setVisibility(View.VISIBLE);
                // Formatted text is built only when the moment has none yet and is then read back
                // from the moment, so later binds reuse it.
                if (TextUtils.isEmpty(moment.getFormatContent())) {
                    TextSpanFormatter.formatMoment(title.getContext(), moment, false);
                }
                content.setText(moment.getFormatContent());
            } else {
                content.setVisibility(View.GONE);
            }
            // Images stay hidden when there are no attachments or when the moment is flagged
            // deleted, even if attachments exist.
            if (moment.getAttachments().size() == 0 || moment.isDelFlag()) {
                imagesView.setVisibility(View.GONE);
            } else {
                imagesView.setVisibility(View.VISIBLE);
                imagesView.setResourceList(moment.getAttachments());
            }

            bottomLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            releaseTime.setText(DateFormatUtil.getTimeDescription(item.getReleaseTime()));

            likeCount.setText(NumberUtils.format(moment.getLikeCount()));
            // The like layout carries the moment as its plain tag, which likeClickListener casts
            // back to send the request.
            holder.findView(R.id.layout_microblog_like).setOnClickListener(likeClickListener);
            holder.findView(R.id.layout_microblog_like).setTag(moment);
            if (moment.is_like) {
                likeImage.setImageResource(R.drawable.icon_like_done);
            } else {
                likeImage.setImageResource(R.drawable.icon_like_normal);
            }
            commentCount.setText(NumberUtils.format(moment.getCommentCount()));
            holder.findView(R.id.layout_microblog_comment).setOnClickListener(commentClickListener);
            holder.findView(R.id.layout_microblog_comment).setTag(moment);
            // Both the whole row and the content text open the detail screen through
            // contentClickListener, which reads the moment from the moment_content key.
            holder.getItemView().setOnClickListener(contentClickListener);
            holder.getItemView().setTag(R.id.moment_content, moment);
            content.setOnClickListener(contentClickListener);
            content.setTag(R.id.moment_content, moment);
        } else {
            releaseTime.setText(DateFormatUtil.getTimeDescription(item.getReleaseTime()));
            relLayout.setVisibility(View.VISIBLE);
            MomentEn moment = item.getMomentEntity();
            CommentEn commentEn = item.getCommentEntity();

            if (!TextUtils.isEmpty(moment.getPosition())) {
                weiboReLocationText.setVisibility(View.VISIBLE);
                weiboReLocationText.setText(moment.getPosition());
            }
            // The commenter's avatar URL goes through ImageUtil2.resizeUrl, and unlike the moment
            // branch it is parsed without an empty check.
            headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(commentEn.getUserHeaderUrl())));
            relName.setText(moment.getAuthorName());
            relName.setOnClickListener(userClickListener);
            relName.setTag(moment);
            if (TextUtils.isEmpty(moment.getFormatContent())) {
                TextSpanFormatter.formatMoment(title.getContext(), moment, false);
            }
            relContent.setText(moment.getFormatContent());
            if (moment.getAttachments().size() == 0 || moment.isDelFlag()) {
                relImagesView.setVisibility(View.GONE);
            } else {
                relImagesView.setVisibility(View.VISIBLE);
                relImagesView.setResourceList(moment.getAttachments());
            }
            title.setText(commentEn.getUserName());
            department.setText(commentEn.comment_author_department);

            if (!TextUtils.isEmpty(commentEn.getContent())) {
                content.setVisibility(View.VISIBLE);

                // The at_for_comment label and a full-width colon are prepended to the raw content
                // only while no formatted content exists, so the prefix is added just before
                // formatting, not on every bind.
                if (TextUtils.isEmpty(commentEn.getFormatContent())) {
                    String comment = title.getContext().getString(R.string.at_for_comment) + "：";
                    commentEn.setContent(comment + commentEn.getContent());
                    TextSpanFormatter.formatMomentComment(title.getContext(), commentEn);
                }

                content.setText(commentEn.getFormatContent());
            } else {
                content.setVisibility(View.GONE);
            }

            // Tagging with the CommentEn makes the MomentEn cast in userClickListener fail, so the
            // commenter's id, name and avatar are used.
            headView.setOnClickListener(userClickListener);
            headView.setTag(commentEn);
            title.setOnClickListener(userClickListener);
            title.setTag(commentEn);

            // One map holding the "moment" and "comment" keys is shared by the row, the content
            // and the embedded content, so a click on any of them reports the same pair.
            Map<String, Object> tag = new HashMap<String, Object>(2);
            tag.put("moment", moment);
            tag.put("comment", commentEn);

            bindClickTag(holder.getItemView(), tag);
            bindClickTag(content, tag);
            bindClickTag(relContent, tag);
        }
    }

    /**
     * The map is stored under the moment_relcontent key and the listener is replaced, so in
     * comment rows these views forward to replyClickListener instead of opening the detail screen.
     */
    private void bindClickTag(View view, Object tag) {
        view.setTag(R.id.moment_relcontent, tag);
        view.setOnClickListener(replyClickListener);
    }

    /**
     * Opens a home page only for the avatar, title and related-name views; the type of the view's
     * plain tag decides whose page opens.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.moment_relname || id == R.id.moment_thumb || id == R.id.moment_title) {
                CommentEn commentEn = null;
                MomentEn momentEn = null;
                // Each cast is tried on its own. For example, a title tagged with a CommentEn
                // throws ClassCastException on the first cast, leaving momentEn null, and then
                // passes the second. With a null tag both stay null and the page is launched with
                // empty strings.
                try {
                    momentEn = (MomentEn) v.getTag();
                } catch (Exception e) {
                }
                try {
                    commentEn = (CommentEn) v.getTag();
                } catch (Exception e) {
                }

                String authorId = "";
                String authorName = "";
                String headerUrl = "";
                if (momentEn != null) {
                    authorId = momentEn.getAuthorId();
                    authorName = momentEn.getAuthorName();
                    headerUrl = momentEn.getHeaderUrl();
                } else if (commentEn != null) {
                    authorId = commentEn.getUserId();
                    authorName = commentEn.getUserName();
                    headerUrl = commentEn.getUserHeaderUrl();
                }
                HomePageActivity.launch(v.getContext(), authorId, authorName, headerUrl);
            }
        }
    };

    /**
     * Updates one row's like icon, like count colour and comment count from items at the given
     * position without a full rebind; the like_done animation plays only when the moment is now
     * liked.
     */
    public void refreshLikeAndCommentCount(View convertView, int position) {
        if (null == convertView) {
            return;
        }
        // Any failure, such as a position outside items or a view that lacks these ids, is logged
        // and swallowed, so the row simply keeps its old values.
        try {
            TextView likeCount = (TextView) convertView.findViewById(R.id.txt_microblog_like);
            likeCount.setText(NumberUtils.format(items.get(position).getMomentEntity().getLikeCount()));
            ImageView likeImage = (ImageView) convertView.findViewById(R.id.iv_microblog_like);
            if (items.get(position).getMomentEntity().is_like) {
                likeImage.setImageResource(R.drawable.icon_like_done);
                likeCount.setTextColor(convertView.getResources().getColor(R.color.color_f));
                Animation likeAni = AnimationUtils.loadAnimation(convertView.getContext(), R.anim.like_done);
                likeImage.startAnimation(likeAni);
            } else {
                likeImage.setImageResource(R.drawable.icon_like_normal);
                likeCount.setTextColor(convertView.getResources().getColor(R.color.color_b));
            }

            TextView commentCount = (TextView) convertView.findViewById(R.id.txt_microblog_comment);
            commentCount.setText(String.valueOf(items.get(position).getMomentEntity().getCommentCount()));

        } catch (Exception e) {
            FLog.e("MicroblogAdapter", "notifyDataSetChangedAt error:" + e.getMessage());
        }
    }

    // blog ids with a like request still in progress
    private HashSet<Long> pendingBlogIds = new HashSet<>();

    /**
     * A success with a known moment frees only that blog id; a failure or a null moment clears
     * every pending id, so no moment stays blocked from new like taps.
     */
    public void onLikeRemoved(boolean isSuccess, MomentEn moment) {
        if (isSuccess && moment != null) {
            pendingBlogIds.remove(moment.getBlogId());
        } else {
            pendingBlogIds.clear();
        }
    }

    /**
     * Follows the same rule as onLikeRemoved for the cancel result.
     */
    public void onLikeCancelled(boolean isSuccess, MomentEn moment) {
        if (isSuccess && moment != null) {
            pendingBlogIds.remove(moment.getBlogId());
        } else {
            pendingBlogIds.clear();
        }
    }

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MomentEn moment = (MomentEn) v.getTag();
            sendLikeRequest(moment);
        }
    };

    /**
     * Null moments and blog ids already pending are ignored. The id is recorded before the request
     * and only leaves the set through onLikeRemoved or onLikeCancelled, so repeated taps before a
     * result send nothing. isIsLiked() chooses between unlikeMoment and likeMoment.
     */
    private void sendLikeRequest(MomentEn moment) {
        if (moment == null) {
            return;
        }
        if (pendingBlogIds.contains(moment.getBlogId())) {
            return;
        }
        pendingBlogIds.add(moment.getBlogId());
        if (moment.isIsLiked()) {
            ((MomentManager) (ElnApplication.getInstance().getAppRuntime().getManager(2))).unlikeMoment(moment);
        } else {
            ((MomentManager) (ElnApplication.getInstance().getAppRuntime().getManager(2))).likeMoment(moment);
        }
    }

    /**
     * With at least one comment, this opens the detail screen; with none, it opens the reply
     * screen directly for this blog, passing the current user's id and the moment's author.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MomentEn moment = (MomentEn) v.getTag();
            if (moment == null) {
                return;
            }
            if (moment.getCommentCount() > 0) {
                // The cast requires the view's context to be an Activity.
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
            } else {
                WeiboReplyActivity.launch((Activity) v.getContext(), moment.blog_id, UserInfo2.getInstance(v.getContext()).user_id, 0L, moment.getAuthorId(), moment.getAuthorName(), moment, 4);
            }
        }
    };

    /**
     * Reads the moment from the moment_content key; a view without that tag does nothing.
     */
    View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MomentEn moment = (MomentEn) v.getTag(R.id.moment_content);
            if (moment != null) {
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
            }
        }
    };

    /**
     * This is the only receiver for clicks on comment rows; while it is null those clicks are
     * dropped.
     */
    private OnCommentClickListener itemClickListener;

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(View view, MomentEn moment, CommentEn comment);
    }

    /**
     * Reads back the map set by bindClickTag; a missing or empty map is ignored, and the two
     * values are cast to their entity types before being passed on.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = (Map<String, Object>) v.getTag(R.id.moment_relcontent);
            if (map == null || map.isEmpty()) {
                return;
            }
            MomentEn moment = (MomentEn) map.get("moment");
            CommentEn comment = (CommentEn) map.get("comment");
            if (itemClickListener != null) {
                itemClickListener.onCommentClick(v, moment, comment);
            }
        }
    };
}
