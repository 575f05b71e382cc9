/*
 * Binds a list of TopicComment items into comment rows, each showing the commenter's avatar, name,
 * time, department and formatted content. Below the content, a row shows either its loaded child
 * comments or a single first child comment. Every clickable view routes to the adapter's one
 * onClick, which tells views apart by id and reads the comment stored in the view's tag. Avatar
 * and name open the user's home page, content opens the reply screen, and the arrow opens a shield
 * or delete menu. Content clicks also record the chosen comment, its id, its nesting and its row
 * position in public fields for callers to read. Loading more child comments is handed to the
 * hosting TopicDetailActivity, so the context given to the constructor must be that activity for
 * those taps to work.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.TextSpanFormatter;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.TopicDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/*
 * 评论列表
 */
public class CommentAdapter extends EmptyAwareListAdapter<TopicComment> implements OnClickListener, OnLongClickListener {

    /**
     * Used to inflate child rows and resolve strings, and cast to TopicDetailActivity when the
     * "more" link is tapped.
     */
    private Context context;
    // 微博评论参数
    public long currentCommentId;
    /**
     * Set together with currentCommentId, replyToTopLevel and clickPosition only when a content
     * view is clicked; it stays null until the first such click.
     */
    public TopicComment currentComment;
    /**
     * True after a tap on a top-level row's content, false after a tap on a child comment's
     * content.
     */
    public boolean replyToTopLevel = true;// 是否是回复顶级的评论
    /**
     * Zero for top-level taps; for child taps it is the parent row position that bindView stamped
     * into clickPos, so a child under row 3 gives 3.
     */
    public int clickPosition = 0;// 点击的位置
    /**
     * Managers see the arrow on every row and get the shield action on other people's comments.
     */
    private boolean isManager = false;
    /**
     * Read once when the adapter is built and compared as a string with each comment's numeric
     * user id, so a later change of logged-in user is not picked up by this adapter.
     */
    private String currentUserId = UserInfo2.getInstance(null).user_id;

    public CommentAdapter(List<TopicComment> items, Context context) {
        super(items);
        this.context = context;
    }

    /**
     * Takes effect on the next bind; it does not refresh the list by itself.
     */
    public void setManager(boolean manager) {
        isManager = manager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_detail_adapter;
    }

    /**
     * Fills one recycled row: header fields first, then the arrow, then the child area, which is
     * cleared and rebuilt each time so a recycled row does not keep the children of an earlier
     * comment.
     */
    @Override
    protected void bindView(ViewHolder holder, TopicComment item, int pos) {
        // The comment goes in the plain tag so onClick can open the author's home page from the
        // avatar.
        SimpleDraweeView headerView = (SimpleDraweeView) holder.findView(R.id.moment_detail_header);
        headerView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getPhotoUrl())));
        headerView.setOnClickListener(this);
        headerView.setTag(item);

        TextView nameView = holder.getTextView(R.id.moment_detail_name);
        nameView.setText(item.getCommentByName());
        nameView.setOnClickListener(this);
        nameView.setTag(item);

        holder.getTextView(R.id.txt_time).setText(DateFormatUtil.getTimeDescription(item.getCommentTime()));
        holder.getTextView(R.id.moment_detail_department).setText(item.getDepartmentName());

        TextView contentView = holder.getTextView(R.id.moment_detail_content);
        // Content uses a keyed tag rather than the plain tag, and onClick reads it with the same
        // key; LinkMovementMethod makes spans in the formatted text tappable.
        contentView.setTag(R.id.moment_detail_content, item);
        contentView.setOnClickListener(this);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Formatting runs once and is cached on the item through TextSpanFormatter, so later binds
        // reuse getFormatContent instead of formatting again.
        if (TextUtils.isEmpty(item.getFormatContent())) {
            TextSpanFormatter.formatComment(contentView.getContext(), item);
        }
        contentView.setText(item.getFormatContent());

        View arrow_down = holder.findView(R.id.iv_arrow_down);
        // The comment's user id is a number, so "" + id makes it a string for comparison with
        // currentUserId.
        final boolean isMe = currentUserId.equals("" + item.getCommentUserId());
        // The arrow is shown to managers and to the comment's author; INVISIBLE rather than GONE
        // keeps its space, so the row layout does not shift between rows.
        if (isManager || isMe) {
            arrow_down.setVisibility(View.VISIBLE);
            arrow_down.setOnClickListener(this);
            arrow_down.setTag(item);
        } else {
            arrow_down.setVisibility(View.INVISIBLE);
        }
        View view = holder.getItemView();
        view.setOnClickListener(this);
        //在这之前把子类评论处理好
        if (item.getSonComments() != null && item.getSonComments().size() > 0) {
            // First case: child comments exist. Each is stamped with this row's position so a tap
            // on it can report the parent row, and only the last one gets isLast true, so the
            // "more" link appears once, at the bottom.
            LinearLayout commentsLayout = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
            commentsLayout.removeAllViews();
            for (int i = 0; i < item.getSonComments().size(); i++) {
                item.getSonComments().get(i).clickPos = pos;
                if (i == item.getSonComments().size() - 1) {
                    addSonCommentView(item, item.getSonComments().get(i), commentsLayout, true, item.getSonComments());
                } else {
                    addSonCommentView(item, item.getSonComments().get(i), commentsLayout, false, item.getSonComments());
                }
            }
            commentsLayout.setVisibility(View.VISIBLE);
        } else if (item.getFirstComment() != null && (item.getSonComments() == null || item.getSonComments().size() == 0)) {
            // Second case: there is no children list but a first comment exists; it is shown alone
            // and treated as the last entry.
            item.getFirstComment().clickPos = pos;
            LinearLayout commentsLayout = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
            commentsLayout.removeAllViews();
            addFirstCommentView(item, item.getFirstComment(), commentsLayout, true);
            commentsLayout.setVisibility(View.VISIBLE);
        } else {
            // Third case: nothing nested, so the area is only hidden; its old views stay until a
            // later bind with children clears them.
            LinearLayout commentsLayout = (LinearLayout) holder.findView(R.id.layout_son_pinglun);
            commentsLayout.setVisibility(View.GONE);
        }
        // The row keeps the comment under layout_root, the key that onLongClick reads.
        view.setTag(R.id.layout_root, item);
    }

    /***
     * 含有楼层的评论
     *
     * @param item           父评论
     * @param firstComment   子评论
     * @param commentsLayout 装子评论的布局
     * @param isLast         是否是最后一条
     */
    private void addFirstCommentView(final TopicComment item, final TopicComment firstComment, LinearLayout commentsLayout, boolean isLast) {
        // Inflated with no parent and then added to commentsLayout below, after all fields are
        // set.
        View itemView = View.inflate(context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView headerViewSon = (SimpleDraweeView) itemView.findViewById(R.id.moment_detail_header_son);
        TextView nameViewSon = (TextView) itemView.findViewById(R.id.moment_detail_name_son);
        TextView timeSon = (TextView) itemView.findViewById(R.id.txt_time);
        TextView deviceSon = (TextView) itemView.findViewById(R.id.moment_detail_department);
        TextView comment = (TextView) itemView.findViewById(R.id.moment_detail_content_son);
        TextView comment_more = (TextView) itemView.findViewById(R.id.txt_comment_more);

        headerViewSon.setImageURI(Uri.parse(ImageUtil2.resizeUrl(firstComment.getPhotoUrl())));
        headerViewSon.setOnClickListener(this);
        headerViewSon.setTag(firstComment);
        nameViewSon.setText(firstComment.getCommentByName());
        nameViewSon.setOnClickListener(this);
        nameViewSon.setTag(firstComment);
        timeSon.setText(DateFormatUtil.getTimeDescription(firstComment.getCommentTime()));//评论时间
        deviceSon.setText(firstComment.getDepartmentName());//部门名称

        comment.setTag(R.id.moment_detail_content_son, firstComment);
        comment.setOnClickListener(this);
        comment.setMovementMethod(LinkMovementMethod.getInstance());
        // When the child replies directly to the parent's author, the raw content is shown;
        // otherwise the formatted content is shown, produced once by TextSpanFormatter and cached
        // on the child.
        if (item.getCommentUserId() == firstComment.toUserId) {
            comment.setText(firstComment.getCommentContent());
        } else {
            if (TextUtils.isEmpty(firstComment.getFormatContent())) {
                TextSpanFormatter.formatComment(comment.getContext(), firstComment);
            }
            comment.setText(firstComment.getFormatContent());
        }
        // Only one child is on screen here, so the remainder is childCount minus one; for example
        // childCount 5 shows a link for 4 more, and childCount 0 or 1 hides the link.
        if (item.getChildCount() > 1 && isLast) {
            comment_more.setVisibility(View.VISIBLE);
            comment_more.setText(this.context.getString(R.string.look_rest_comment, (item.getChildCount() - 1)));
        } else {
            comment_more.setVisibility(View.GONE);
        }
        commentsLayout.addView(itemView);
        // Passes this first comment's id as the paging point and the parent id as a string to the
        // activity.
        comment_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long commentId = firstComment.getCommentId();
                ((TopicDetailActivity) (context)).requestCommentData_son(commentId, "" + item.getCommentId());
            }
        });
    }

    /**
     * Builds one child row the same way as addFirstCommentView, but counts hidden children against
     * the full list of children already loaded.
     */
    private void addSonCommentView(final TopicComment item, final TopicComment sonComment, LinearLayout commentsLayout,
                                   boolean isLast, final List<TopicComment> sonComments) {
        View itemView = View.inflate(context, R.layout.item_topic_detail_adapter_son, null);
        SimpleDraweeView headerViewSon = (SimpleDraweeView) itemView.findViewById(R.id.moment_detail_header_son);
        TextView nameViewSon = (TextView) itemView.findViewById(R.id.moment_detail_name_son);
        TextView timeSon = (TextView) itemView.findViewById(R.id.txt_time);
        TextView deviceSon = (TextView) itemView.findViewById(R.id.moment_detail_department);
        TextView comment = (TextView) itemView.findViewById(R.id.moment_detail_content_son);
        TextView comment_more = (TextView) itemView.findViewById(R.id.txt_comment_more);

        headerViewSon.setImageURI(Uri.parse(ImageUtil2.resizeUrl(sonComment.getPhotoUrl())));
        headerViewSon.setOnClickListener(this);
        headerViewSon.setTag(sonComment);
        nameViewSon.setText(sonComment.getCommentByName());
        nameViewSon.setOnClickListener(this);
        nameViewSon.setTag(sonComment);
        timeSon.setText(DateFormatUtil.getTimeDescription(sonComment.getCommentTime()));//评论时间
        deviceSon.setText(sonComment.getDepartmentName());//部门名称
        //展示评论内容

        comment.setTag(R.id.moment_detail_content_son, sonComment);
        comment.setOnClickListener(this);
        comment.setMovementMethod(LinkMovementMethod.getInstance());
        //回复父评论作者时不显示“回复xxx”
        if (item.getCommentUserId() == sonComment.toUserId) {
            comment.setText(sonComment.getCommentContent());
        } else {
            if (TextUtils.isEmpty(sonComment.getFormatContent())) {
                TextSpanFormatter.formatComment(comment.getContext(), sonComment);
            }
            comment.setText(sonComment.getFormatContent());
        }
        // Remaining equals childCount minus the children loaded; for example childCount 7 with 3
        // loaded shows 4 more. The link appears only on the last child and only when that
        // difference is positive.
        if ((item.getChildCount() - sonComments.size()) > 0 && isLast) {
            comment_more.setVisibility(View.VISIBLE);
            comment_more.setText(this.context.getString(R.string.look_rest_comment, (item.getChildCount() - sonComments.size())));

        } else {
            comment_more.setVisibility(View.GONE);
        }
        commentsLayout.addView(itemView);
        comment_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id stays 0 when the children list is empty; otherwise it is the last loaded
                // child's id. The list is read at tap time, so children added after binding are
                // taken into account.
                long commentId = 0;
                //查看评论进行分页加载
                if (item.getSonComments() != null && item.getSonComments().size() != 0) {
                    int lastIndex = item.getSonComments().size() - 1;
                    commentId = item.getSonComments().get(lastIndex).getCommentId();
                }
                ((TopicDetailActivity) (context)).requestCommentData_son(commentId, "" + item.getCommentId());
            }
        });
    }

    /**
     * A single handler for all rows and children, chosen by view id; avatar and name views hold
     * the comment as the plain tag, and content views hold it under their own id as key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moment_detail_header:
            case R.id.moment_detail_name: {
                // user header
                TopicComment topicComment = (TopicComment) v.getTag();
                HomePageActivity.launch(v.getContext(), "" + topicComment.getCommentUserId(), topicComment.getCommentByName(),
                        topicComment.getPhotoUrl());
                break;
            }
            // Top-level content: records the comment for callers, then opens the reply screen for
            // it.
            case R.id.moment_detail_content: {
                currentComment = (TopicComment) v.getTag(R.id.moment_detail_content);
                currentCommentId = currentComment.getCommentId();

                replyToTopLevel = true;
                clickPosition = 0;
                // reply comment
                try {
                    TopicComment comment = (TopicComment) v.getTag(R.id.moment_detail_content);
                    // If the keyed tag is missing, the layout_root tag of the same view is tried;
                    // with neither, nothing is launched.
                    if (comment == null) {
                        comment = (TopicComment) v.getTag(R.id.layout_root);
                    }
                    if (comment == null) {
                        return;
                    }
                    // The context is cast to Activity, and any exception from the cast or the
                    // launch is caught and ignored, so the tap does nothing rather than crash.
                    WeiboReplyActivity.launch((Activity) v.getContext(), comment.getTopicId(), comment.getCommentBy() + "",
                            comment.getCommentId(), comment.getCommentBy() + "", comment.getCommentByName(),
                            6);
                } catch (Exception e) {
                    // 跳转失败时忽略
                }
                break;
            }
            // The arrow only has a listener when bindView showed it, that is, for managers or the
            // comment's author.
            case R.id.iv_arrow_down: {
                showActionMenu(v);
                break;
            }
            case R.id.moment_detail_header_son:
            case R.id.moment_detail_name_son: {
                // user header
                TopicComment topicComment = (TopicComment) v.getTag();
                HomePageActivity.launch(v.getContext(), "" + topicComment.getCommentUserId(), topicComment.getCommentByName(),
                        topicComment.getPhotoUrl());
                break;
            }
            // Child content: handled like top-level content, but marks the reply as nested and
            // takes the parent row position stamped by bindView.
            case R.id.moment_detail_content_son: {
                currentComment = (TopicComment) v.getTag(R.id.moment_detail_content_son);
                currentCommentId = currentComment.getCommentId();

                replyToTopLevel = false;
                clickPosition = currentComment.clickPos;

                try {
                    TopicComment comment = (TopicComment) v.getTag(R.id.moment_detail_content_son);
                    if (comment == null) {
                        comment = (TopicComment) v.getTag(R.id.layout_root);
                    }
                    if (comment == null) {
                        return;
                    }
                    WeiboReplyActivity.launch((Activity) v.getContext(), comment.getTopicId(), comment.getCommentBy() + "",
                            comment.getCommentId(), comment.getCommentBy() + "", comment.getCommentByName(),
                            6);
                } catch (Exception e) {
                    // 跳转失败时忽略
                }
                break;
            }
        }
    }

    // 屏蔽评论 删除评论
    private void showActionMenu(final View iv) {
        // The arrow's plain tag holds the comment that bindView attached.
        final TopicComment tag = (TopicComment) iv.getTag();
        final QuickAction quickAction = new QuickAction(iv.getContext(), iv);
        quickAction.setOrientation(4);
        quickAction.setPosition(5);
        quickAction.setBackgroundResource(R.drawable.icon_bg_dropdown);
        final boolean isMe = currentUserId.equals("" + tag.getCommentUserId());
        // Shield is offered only to managers on other people's comments, and delete only to the
        // author, so a manager's own comment shows delete alone.
        if (isManager && !isMe) {
            ActionItem shieldItem = new ActionItem();
            shieldItem.setTitle(iv.getResources().getString(R.string.shield));
            shieldItem.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            shieldItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    // The menu is dismissed first; the action then waits for the user's
                    // confirmation.
                    confirmShield(v.getContext(), tag.getTopicId(), tag.getCommentId());
                }
            });
            quickAction.addActionItem(shieldItem);
        }

        if (isMe) {
            ActionItem deleteItem = new ActionItem();
            deleteItem.setTitle(iv.getResources().getString(R.string.delete));
            deleteItem.setTextColor(EnvironmentUtils.getResources().getColor(R.color.color_g));
            deleteItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    quickAction.dismiss();
                    confirmDelete(v.getContext(), tag.getTopicId(), tag.getCommentId());
                }
            });
            quickAction.addActionItem(deleteItem);
        }
        // Shown anchored to the arrow with whichever items were added above.
        quickAction.show();
    }

    /**
     * 微博评论
     * 屏蔽
     *
     * @param context   context
     * @param parentId  话题id
     * @param commentId 评论id
     */
    private void confirmShield(final Context context, final long parentId, final long commentId) {
        // Only the OK button sends the shield request through ApiManager; cancel has no listener
        // and just closes. The list itself is not changed here.
        CommonDialog.showDialog(context,
                context.getString(R.string.dlg_title),
                context.getString(R.string.is_shield_comment),
                context.getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dlg, View v) {
                        dlg.dismiss();
                        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).shieldComment(parentId, commentId);
                    }
                }, context.getString(R.string.cancel), null);
    }

    /**
     * 微博评论 删除
     *
     * @param commentId 评论id
     */
    public void removeComment(long commentId) {
        // Removes the first top-level item with a matching id and refreshes. The break right after
        // removal stops the for-each from advancing over the changed list. An unknown id, or the
        // id of a child comment, leaves the list unchanged.
        for (TopicComment c : this.items) {
            if (commentId == c.getCommentId()) {
                this.items.remove(c);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final Context context = v.getContext();
        TopicComment tag = (TopicComment) v.getTag(R.id.layout_root);
        // Returning true consumes the long press, so no further handling follows it.
        return true;
    }

    /**
     * 微博评论
     * 删除
     *
     * @param context   context
     * @param parentId  话题id
     * @param commentId 删除评论
     */
    private void confirmDelete(final Context context, final long parentId, final long commentId) {
        // Same pattern as confirmShield: OK sends the delete request through ApiManager, and the
        // list is not changed here.
        CommonDialog.showDialog(context,
                context.getString(R.string.dlg_title),
                context.getString(R.string.is_delete_comment),
                context.getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dlg, View v) {
                        dlg.dismiss();
                        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).deleteComment(parentId, commentId);
                    }
                }, context.getString(R.string.cancel), null);

    }

}
