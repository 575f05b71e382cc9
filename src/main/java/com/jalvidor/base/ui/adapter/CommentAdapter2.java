/*
 * Binds course comments to detail-list rows that show the commenter's avatar, name, department,
 * text and a relative time, with a top divider only on the first row. bindView puts the Comment on
 * the avatar and name as their plain tag, and on the content view and row root under keyed tags.
 * onClick reads the plain tag back to open the commenter's home page. The current user id is read
 * once, from the UserInfo2 singleton, when the adapter is built.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseCommentListEn.Comment;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CommentAdapter2 extends EmptyAwareListAdapter<Comment> implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private String userId;

    private boolean flag = false;

    public CommentAdapter2(List<Comment> comments, Context context) {
        super(comments);
        userId = UserInfo2.getInstance(null).user_id;
        this.context = context;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_detail_adapter;
    }

    @Override
    protected void bindView(ViewHolder holder, Comment item, int position) {
        // Recycled rows may have been the first row before, so both branches set the divider's
        // visibility explicitly.
        View v = holder.findView(R.id.iv_divider_top);
        if (position == 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        SimpleDraweeView draweeView = (SimpleDraweeView) holder.findView(R.id.user_avatar_image);
        // The avatar URL goes through ImageUtil2.resizeUrl before it is parsed into a Uri for the
        // drawee view.
        draweeView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getUser_head_url())));
        draweeView.setOnClickListener(this);
        draweeView.setTag(item);

        TextView tv = holder.getTextView(R.id.user_name_label);
        tv.setText(item.getUser_name());
        tv.setOnClickListener(this);
        tv.setTag(item);

        tv = holder.getTextView(R.id.user_job_title);
        tv.setText(item.getUser_dept_name());

        tv = holder.getTextView(R.id.comment_content);
        // The content view and the root view use keyed tags, so they do not clash with the plain
        // tags that onClick casts to Comment.
        tv.setTag(R.id.comment_content, item);
        tv.setOnClickListener(this);
        tv.setText(item.getContent());

        tv = holder.getTextView(R.id.comment_time);
        tv.setText(DateFormatUtil.getTimeDescription(item.getCreateTime()));

        View view = holder.getItemView();
        view.setOnClickListener(this);
        view.setTag(R.id.layout_root, item);
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the name open a page; both carry the Comment as their plain tag, so
        // the cast below holds for them.
        switch (v.getId()) {
        case R.id.user_avatar_image:
        case R.id.user_name_label:
            Comment data = (Comment) v.getTag();
            // The numeric uid is joined with an empty string to pass it as a String id.
            HomePageActivity.launch(v.getContext(), data.getUid() + "", data.getUser_name(), data.getUser_head_url());
            break;
        }
    }

    /**
     * Returns true, so a long click is always reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        Context context = v.getContext();
        TopicComment tc = (TopicComment) v.getTag(R.id.layout_root);

        return true;
    }
}
