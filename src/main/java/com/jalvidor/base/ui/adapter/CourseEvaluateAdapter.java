/*
 * Lists course evaluations, one per row of lp_course_evaluate_list_item_layout. bindView fills the
 * reviewer's name, department, avatar, comment text, star rating and evaluation time from a
 * CourseEvaluateEn.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.widget.RatingBar;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseItemAdapter<CourseEvaluateEn> {


    public CourseEvaluateAdapter(List<CourseEvaluateEn> evaluateEns) {
        super(evaluateEns);
    }


    @Override
    protected void bindView(ViewHolder holder, final CourseEvaluateEn courseEvaluateEn, int position) {
        holder.getTextView(R.id.user_name_label).setText(courseEvaluateEn.getUser_name());

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.findView(R.id.user_avatar_image);
        // The avatar loads whatever address ImageUtil2.resizeUrl returns for the head URL, not the
        // raw URL.
        Uri uri = Uri.parse(ImageUtil2.resizeUrl(courseEvaluateEn.getUser_head_url()));
        simpleDraweeView.setImageURI(uri);

        holder.getTextView(R.id.user_job_title).setText(courseEvaluateEn.getUser_dept_name());
        holder.getTextView(R.id.comment_content).setText(courseEvaluateEn.getContent());
        ((RatingBar) holder.findView(R.id.star)).setRating(courseEvaluateEn.getUser_score());
        // The raw evaluation time is shown as DateFormatUtil.formatDateToMinute renders it.
        holder.getTextView(R.id.comment_time).setText(DateFormatUtil.formatDateToMinute(courseEvaluateEn.getEvaluation_time()));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lp_course_evaluate_list_item_layout;
    }
}
