/*
 * Binds rows of a list of comment messages, each showing the commenter above an embedded block.
 * The embedded block holds either the comment being replied to, when the reply comment id is
 * positive, or the commented moment otherwise. Missing moment or comment entities are replaced by
 * empty ones, so binding never reads null. Name, department and avatar clicks open home pages by
 * the type of the view's tag, while clicks on the row, comment text or embedded text go with a
 * moment and comment map to the OnCommentClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论
 */
public class MomentCommentAdapter extends BaseItemAdapter<MomentItem> {

    public MomentCommentAdapter(List<MomentItem> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo_message_comment;
    }

    @Override
    protected void bindView(ViewHolder holder, MomentItem item, int position) {
        SimpleDraweeView headView = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.getTextView(R.id.moment_title);
        TextView createTime = holder.getTextView(R.id.moment_time);
        TextView department = holder.getTextView(R.id.moment_department);
        EllipsizingTextView content = (EllipsizingTextView) holder.findView(R.id.moment_content);
        TextView relName = holder.getTextView(R.id.moment_relname);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesView = (NineGridlayout) holder.findView(R.id.moment_relimages);
        TextView weiboReLocationText = holder.getTextView(R.id.location_reltext);
        weiboReLocationText.setVisibility(View.GONE);
        content.setIsQaContent(false);
        relContent.setIsQaContent(false);
        relImagesView.setVisibility(View.GONE);


        createTime.setText(DateFormatUtil.getTimeDescription(item.getReleaseTime()));

        MomentEn momentEn = item.getMomentEntity();
        // An empty MomentEn or CommentEn stands in for a missing one, so the getters below run on
        // blank data instead of failing.
        if (momentEn == null) {
            momentEn = new MomentEn();
        }

        if (!TextUtils.isEmpty(momentEn.getPosition())) {
            weiboReLocationText.setVisibility(View.VISIBLE);
            weiboReLocationText.setText(momentEn.getPosition());
        }

        CommentEn comment = item.getCommentEntity();
        if (comment == null) {
            comment = new CommentEn();
        }

        title.setText(comment.getUserName());
        department.setText(comment.comment_author_department);

        if (!TextUtils.isEmpty(comment.getUserHeaderUrl())) {
            headView.setImageURI(Uri.parse(comment.getUserHeaderUrl()));
        } else {
            // A null URI clears the avatar, so an empty URL leaves no picture from an earlier
            // bind.
            headView.setImageURI((Uri) null);
        }

        // The title, department and avatar carry the comment as their plain tag, so
        // userClickListener opens the commenter's page.
        title.setOnClickListener(userClickListener);
        title.setTag(comment);
        department.setOnClickListener(userClickListener);
        department.setTag(comment);

        headView.setOnClickListener(userClickListener);
        headView.setTag(comment);


        // Reply to a comment: the embedded block shows the replied comment's author name and its
        // formatted text, while the embedded images stay hidden from the reset.
        if (comment.getReplyCommentId() > 0) {
            relName.setText(comment.getReplay_comment_author_name());
            relName.setOnClickListener(userClickListener);
            relName.setTag(comment);
            if (TextUtils.isEmpty(comment.getRelyCommentFormatContent())) {
                TextSpanFormatter.formatMomentComment(headView.getContext(), comment);
            }
            relContent.setVisibility(View.VISIBLE);
            relContent.setText(comment.getRelyCommentFormatContent());

            relContent.setTag(R.id.moment_relcontent, momentEn);
        } else {

            // Comment on a moment: the comment_weibo label and a full-width colon are prepended to
            // the raw content only while no formatted content exists, just before it is formatted.
            String comment_weibo = headView.getContext().getString(R.string.comment_weibo) + "：";
            if (TextUtils.isEmpty(comment.getFormatContent())) {
                comment.setContent(comment_weibo + comment.getContent());
                TextSpanFormatter.formatMomentComment(headView.getContext(), comment);
            }

            relName.setText(momentEn.getAuthorName());
            relName.setOnClickListener(userClickListener);
            // A MomentEn tag makes userClickListener open the moment author's page.
            relName.setTag(momentEn);


            if (!TextUtils.isEmpty(momentEn.getContent())) {
                relContent.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(momentEn.getFormatContent())) {
                    TextSpanFormatter.formatMoment(relName.getContext(), momentEn, false);
                }

                relContent.setText(momentEn.getFormatContent());

                relContent.setTag(R.id.moment_relcontent, momentEn);
            } else {
                relContent.setVisibility(View.GONE);
            }

            // Images stay hidden when there are no attachments or the moment is flagged deleted.
            if (momentEn.getAttachments().size() == 0 || momentEn.isDelFlag()) {
                relImagesView.setVisibility(View.GONE);
            } else {
                relImagesView.setVisibility(View.VISIBLE);
                relImagesView.setResourceList(momentEn.getAttachments());
            }
        }

        // Visibility depends on the raw content, but the text shown is the formatted content
        // filled in by the branch above.
        if (!TextUtils.isEmpty(comment.getContent())) {
            content.setVisibility(View.VISIBLE);
            content.setText(comment.getFormatContent());


            content.setTag(R.id.moment_content, comment);
        } else {
            content.setVisibility(View.GONE);
        }


        // One map holding the "moment" and "comment" keys is shared by the three clickable views,
        // so each reports the same pair.
        Map<String, Object> tag = new HashMap<String, Object>(2);
        tag.put("moment", momentEn);
        tag.put("comment", comment);

        bindClickTag(holder.getItemView(), tag);
        bindClickTag(content, tag);
        bindClickTag(relContent, tag);
    }

    /**
     * The department view also opens a home page in this adapter. For a tag that is not a
     * MomentEn, the first cast throws and is caught, so the comment's user fields are used.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.moment_department
                    || id == R.id.moment_relname
                    || id == R.id.moment_thumb
                    || id == R.id.moment_title) {
                CommentEn commentEn = null;
                MomentEn momentEn = null;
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
     * This is the only receiver for row, content and embedded-content clicks; while it is null
     * those clicks do nothing.
     */
    private OnCommentClickListener itemClickListener;

    public void setOnItemClickListener(OnCommentClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(View view, MomentEn moment, CommentEn comment);
    }

    /**
     * Reads the map stored under the content_layout key by bindClickTag; a missing or empty map is
     * ignored.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = (Map<String, Object>) v.getTag(R.id.content_layout);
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

    private void bindClickTag(View view, Object tag) {
        view.setTag(R.id.content_layout, tag);
        view.setOnClickListener(contentClickListener);
    }

}
