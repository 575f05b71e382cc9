/*
 * Search-result section for learning items (courses, training classes, exams and series),
 * populated from JSON through getListType and capped to a few rows by the base adapter.
 * bindItemView fills a row with the highlighted name, date, optional guid, read and like counts, a
 * task line, a finished marker and a type icon. Tapping the row opens the detail screen that
 * matches the item type. Rows are recycled, so every visibility is set explicitly on each bind
 * except for an unknown item type's icon.
 */
package com.jalvidor.base.ui.search;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LearnItemEn;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 说明：课程adapter
 */
public class CourseSearchAdapter extends SearchBaseAdapter<LearnItemEn> {

    public CourseSearchAdapter (SearchAdapterConfig config) {
        super(config);
    }

    public CourseSearchAdapter () {
    }

    @Override
    protected void bindItemView(ViewHolder holder, final LearnItemEn item, int position) {
        // The base getView passes getItem(position) as item, so courseEn and item refer to the
        // same entry.
        LearnItemEn courseEn = this.getItem(position);
        holder.getTextView(R.id.course_name).setText(HighlightUtils.highlightKeywords(this.getContext(), item.item_name, this.keywords));
        holder.getTextView(R.id.time).setText(item.date);
        // The guid line is hidden with GONE when empty and shown with its text otherwise.
        if (StringUtils.isEmpty(item.guid)) {
            holder.getTextView(R.id.tv_guid).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.tv_guid).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.tv_guid).setText(item.guid);
        }

        // A course that has a guid keeps the guid view's space (INVISIBLE) and shows its access
        // and praise counts in its place; every other item hides that counts row.
        if ("course".equals(courseEn.item_type) && !StringUtils.isEmpty(item.guid)) {
            holder.getTextView(R.id.tv_guid).setVisibility(View.INVISIBLE);
            holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.VISIBLE);

            holder.getTextView(R.id.tv_read_times).setText(item.guid_access_pass_num);
            holder.getTextView(R.id.tv_dianzan_times).setText(item.guid_praise_count);
        } else {
            holder.getLinearLayout(R.id.ll_dianzan_read).setVisibility(View.GONE);
        }

        final SimpleDraweeView courseImage = (SimpleDraweeView) holder.getImageView(R.id.imgCourse);
        courseImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(courseEn.item_img_url)));

        // Opens the detail screen by item type, using the image's context; an item type outside
        // the four listed does nothing on tap. The course and exam branches read item.plan, so
        // those items need a plan.
        holder.findView(R.id.rl_course).setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                if ("trainingClass".equals(item.item_type)) {
                    TrainingCourseDetailActivity.launcher(courseImage.getContext(), Long.toString(item.item_id));
                } else if ("course".equals(item.item_type)) {
                    CourseDetailActivity.launch(courseImage.getContext(), item.plan.getId(), item.item_id);
                } else if ("exam".equals(item.item_type)) {
                    ExamDetailActivity.launch(courseImage.getContext(), Long.toString(item.item_id), item.item_name, item.solution_id, item.plan.getId(), courseEn.plan.getName());
                } else if ("solution".equals(item.item_type)) {
                    SolutionCourseDetailActivity.launcher(courseImage.getContext(), String.valueOf(item.plan.getId()), String.valueOf(item.item_id));
                }
            }
        });
        View vTask = holder.findView(R.id.ll_task);
        // Items whose task source is personal or exchange have no task line; all others show it.
        if ("personal".equals(item.task_source) || "exchange".equals(item.task_source)) {
            vTask.setVisibility(View.GONE);
        } else {
            vTask.setVisibility(View.VISIBLE);
        }
        // The line starts with the plain plan name; a lecturer name that contains a search keyword
        // replaces it with a lecturer-prefixed highlight, otherwise a non-empty plan name is shown
        // with a plan prefix and highlights.
        TextView tvTaskName =holder.getTextView(R.id.tv_task_name);
        tvTaskName.setText(item.plan.getName());
        if (!TextUtils.isEmpty(item.lecturer_name) && HighlightUtils.containsKeyword(item.lecturer_name, this.keywords)) {
            tvTaskName.setText(TextUtils.concat(this.getContext().getString(R.string.lecture), HighlightUtils.highlightKeywords(this.getContext(), item.lecturer_name, this.keywords)));
        } else if (!TextUtils.isEmpty(item.plan.getName())){
            tvTaskName.setText(TextUtils.concat(this.getContext().getString(R.string.plan_name), HighlightUtils.highlightKeywords(this.getContext(), item.plan.getName(), this.keywords)));
        }

        TextView txtIsFinish = holder.getTextView(R.id.txtIsFinish);
        // INVISIBLE rather than GONE keeps the row layout stable when the finished marker is
        // absent.
        if (item.is_finished) {
            txtIsFinish.setVisibility(View.VISIBLE);
        } else {
            txtIsFinish.setVisibility(View.INVISIBLE);
        }
        ImageView imgType = holder.getImageView(R.id.imgType);
        // A course shows no type icon; an unknown type leaves the icon and visibility set by
        // whichever item last used this recycled row.
        switch (courseEn.item_type) {
            case "course":
                imgType.setVisibility(View.INVISIBLE);
                break;
            case "trainingClass":
                imgType.setImageResource(R.drawable.icon_type_training);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "exam":
                imgType.setImageResource(R.drawable.icon_type_exam);
                imgType.setVisibility(View.VISIBLE);
                break;
            case "solution":
                imgType.setImageResource(R.drawable.icon_type_series);
                imgType.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public Type getListType() {
        return new TypeToken<List<LearnItemEn>>(){}.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_search_result_item;
    }
}
