/*
 * Binds a list of course evaluations to list rows. Each row shows the author, rating, relative
 * time, text, department, reply and like counts, like state and a pinned marker. Rows are recycled
 * through a view holder kept in the view's tag, and every field and listener is rebound on each
 * call so nothing from a previous item survives. Tapping the author opens their home page, and the
 * reply area opens the comment detail screen. The like area asks ApiManager to toggle the like
 * when canLike is set, and updateLikeView redraws one row's like count and icon from the current
 * list.
 */
package com.jalvidor.base.ui.course.evaluate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CommentsDetailActivity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CourseEvaluateEn> evaluations;
    private String userId;
    /**
     * Off by default; it gates liking and picks which comment-detail launch is used.
     */
    private boolean canLike = false;

    public CourseEvaluateAdapter(Context context, List<CourseEvaluateEn> evaluations) {
        this.context = context;
        this.evaluations = evaluations;
        inflater = LayoutInflater.from(this.context);
        userId = UserInfo2.getInstance(this.context).user_id;
    }

    /**
     * Replaces the backing list by reference and redraws, so later edits to the passed list show
     * up on the next redraw.
     */
    public void setEvaluations(List<CourseEvaluateEn> evaluations) {
        this.evaluations = evaluations;
        notifyDataSetChanged();
    }

    public void setCanLike(boolean can) {
        this.canLike = can;
    }

    @Override
    public int getCount() {
        return evaluations.size();
    }

    public CourseEvaluateEn getEvaluation(int index) {
        return evaluations.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getEvaluation(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CourseEvaluateViewHolder viewHolder = null;
        // A new row is inflated without a parent and its child views are cached in the holder, so
        // recycled rows skip the findViewById lookups.
        if (view == null) {
            viewHolder = new CourseEvaluateViewHolder();
            view = inflater.inflate(R.layout.lp_course_evaluate_list_item_layout, null);
            viewHolder.nameView = (TextView) view.findViewById(R.id.user_name_label);
            viewHolder.avatarView = (SimpleDraweeView) view.findViewById(R.id.user_avatar_image);
            viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.star);
            viewHolder.timeView = (TextView) view.findViewById(R.id.comment_time);
            viewHolder.contentView = (TextView) view.findViewById(R.id.comment_content);
            viewHolder.jobTitleView = (TextView) view.findViewById(R.id.user_job_title);
            viewHolder.commentLayout = (FrameLayout) view.findViewById(R.id.layout_comment);
            viewHolder.commentText = (TextView) view.findViewById(R.id.txt_comment);
            viewHolder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            viewHolder.likeCountView = (TextView) view.findViewById(R.id.txt_like);
            viewHolder.topIcon = (ImageView) view.findViewById(R.id.iv_top_course);
            viewHolder.likeLayout = (LinearLayout) view.findViewById(R.id.layout_like);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CourseEvaluateViewHolder) view.getTag();
        }
        // The listeners below capture this item and are replaced on every bind, so a recycled row
        // never acts on the item it showed before.
        final CourseEvaluateEn evaluation = getEvaluation(i);
        viewHolder.nameView.setText(evaluation.getUser_name());
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.launch(view.getContext(), evaluation.getUser_id() + "", evaluation.getUser_name(), evaluation.getUser_head_url());
            }
        });
        // The avatar URL is passed through ImageUtil2.resizeUrl before it is loaded.
        viewHolder.avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(evaluation.getUser_head_url())));
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.launch(view.getContext(), evaluation.getUser_id() + "", evaluation.getUser_name(), evaluation.getUser_head_url());
            }
        });
        viewHolder.ratingBar.setRating(evaluation.getUser_score());
        String time = evaluation.getEvaluation_time();
        // The raw evaluation time is turned into display text by
        // DateFormatUtil.getTimeDescription.
        viewHolder.timeView.setText(DateFormatUtil.getTimeDescription(time));

        viewHolder.contentView.setText(evaluation.getContent());

        viewHolder.jobTitleView.setText(evaluation.getUser_dept_name());

        // When the count is empty the text is cleared, so a reused row does not show another
        // item's reply count.
        if (!TextUtils.isEmpty(evaluation.getReply_num())) {
            viewHolder.commentText.setText(evaluation.getReply_num());
        } else {
            viewHolder.commentText.setText("");
        }
        // The same applies to the like count: an empty value clears the old text.
        if (!TextUtils.isEmpty(evaluation.getZan_num())) {
            viewHolder.likeCountView.setText(evaluation.getZan_num());
        } else {
            viewHolder.likeCountView.setText("");
        }
        // With the constant on the left, a null flag reads as not liked; only "1" counts as liked.
        if ("1".equals(evaluation.getIs_my_zan())) {
            viewHolder.likeIcon.setImageResource(R.drawable.icon_like_done);
            viewHolder.likeCountView.setTextColor(context.getResources().getColor(R.color.color_f));
        } else {
            viewHolder.likeIcon.setImageResource(R.drawable.icon_like_normal);
            viewHolder.likeCountView.setTextColor(context.getResources().getColor(R.color.color_b));
        }
        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When liking is allowed the two-argument launch is used; otherwise the overload
                // receives canLike, which is false on that path.
                if (canLike) {
                    CommentsDetailActivity.launch(context, evaluation);
                } else {
                    CommentsDetailActivity.launch(context, evaluation, canLike);
                }

            }
        });
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Liking is refused with a toast until canLike is set.
                if (canLike) {
                    CourseEvaluateAdapter.this.likeEvaluation(evaluation);
                } else {
                    ToastUtil.showToast(context, R.string.not_finish_nozan);
                }

            }
        });
        // The pinned icon is set in both directions so a recycled row does not keep it.
        if ("1".equals(evaluation.getIs_set_top())){
            viewHolder.topIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.topIcon.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Skips a null item and an item whose previous request is still running, so rapid taps send
     * one toggle. The manager is fetched from the application runtime by its numeric key.
     */
    private void likeEvaluation(CourseEvaluateEn evaluation) {
        if (evaluation == null) {
            return;
        }
        if (evaluation.isRequesting()) {
            return;
        }
        ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        apiManager.toggleZan(evaluation);
    }

    public void updateLikeView(View view, int index) {
        // An index at or past the end, such as 3 for a three-item list, returns without touching
        // the view.
        if (evaluations.size() <= index) {
            return;
        }

        CourseEvaluateEn evaluation = evaluations.get(index);
        // The like widgets are found directly in the passed view rather than through the holder,
        // so any row view containing them works.
        TextView textView = (TextView) view.findViewById(R.id.txt_like);
        textView.setText(String.valueOf(evaluation.getZan_num()));
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_like);

        if ("1".equals(evaluation.getIs_my_zan())) {
            imageView.setImageResource(R.drawable.icon_like_done);
            textView.setTextColor(view.getResources().getColor(R.color.color_f));
            // Only the liked state plays the like_done animation on the icon.
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.like_done);
            imageView.startAnimation(animation);
        } else {
            imageView.setImageResource(R.drawable.icon_like_normal);
            textView.setTextColor(view.getResources().getColor(R.color.color_b));
        }
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    class CourseEvaluateViewHolder {
        TextView nameView;
        SimpleDraweeView avatarView;
        RatingBar ratingBar;
        TextView jobTitleView;
        TextView timeView;
        TextView contentView;
        FrameLayout commentLayout;
        TextView commentText;
        LinearLayout likeLayout;
        ImageView likeIcon;

        TextView likeCountView;
        ImageView topIcon;

    }

}
