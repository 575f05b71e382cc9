/*
 * Binds course-list rows for four item types (course, exam, trainingClass, solution), showing
 * name, publish date, resized thumbnail, a type badge and study-status icons. Tapping a row first
 * starts writing a StudyStatus marked not new to the Room database on an I/O thread, then opens
 * the detail screen for the type at once, without waiting for the write. Every insert subscription
 * is added to disposables.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.b.StudyStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseAdapter extends BaseItemAdapter<CommonCourseEn> {

    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public CourseAdapter(List<CommonCourseEn> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.course_common_item;
    }

    @Override
    protected void bindView(ViewHolder holder, CommonCourseEn course, int position) {
        // item is the same-position entry read through getItem; it is final so the click listener
        // can capture it, and the listener also reads the course parameter.
        final CommonCourseEn item = getItem(position);
        holder.getTextView(R.id.course_name).setText(course.name);
        holder.getTextView(R.id.time).setText(DateFormatUtil.formatDate(course.publish_time));
        final SimpleDraweeView courseImage = (SimpleDraweeView)holder.getImageView(R.id.imgCourse);

        String thumbnailUrl = item.thumbnail_url;
        // The thumbnail URL is rewritten by ImageUtil2.resizeUrl before Fresco loads it.
        thumbnailUrl = ImageUtil2.resizeUrl(thumbnailUrl);
        courseImage.setImageURI(Uri.parse(thumbnailUrl));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The record ties the current user, the item's plan and the item id.
                // Long.parseLong throws NumberFormatException if user_id is not numeric, which
                // would end the click before any navigation.
                StudyStatus studyStatus = new StudyStatus();
                studyStatus.userId = Long.parseLong(UserInfo2.getInstance(ElnApplication.getContext()).user_id);
                studyStatus.planId = item.plan.getId();
                studyStatus.itemId = item.id;
                studyStatus.isNew = false;
                // store the item's study status in the background and keep the subscription for cleanup
                disposables.add(AppRoomDatabase.getInstance().getStudyStatusDao().insert(studyStatus)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                                new io.reactivex.functions.Action() {
                                    // Completion needs no follow-up and an insert error is only
                                    // printed, so the navigation below never depends on the write.
                                    @Override
                                    public void run() {
                                    }
                                }, new io.reactivex.functions.Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }));
                Context context = courseImage.getContext();
                // The type string picks the screen; any other type still records the study status
                // but opens nothing. Training, exam and solution screens receive ids as strings,
                // the course screen as longs, and the exam screen also gets the solution id and
                // plan name.
                if ("trainingClass".equals(course.type)) {
                    TrainingCourseDetailActivity.launcher(context, Long.toString(course.id));
                } else if ("course".equals(course.type)) {
                    CourseDetailActivity.launch(context, course.getPlan().getId(), course.id);
                } else if ("exam".equals(course.type)) {
                    ExamDetailActivity.launch(context, Long.toString(course.id), course.name, course.solution_id, course.getPlan().getId(), item.getPlan().getName());
                } else if ("solution".equals(course.type)) {
                    SolutionCourseDetailActivity.launcher(context, String.valueOf(course.getPlan().getId()), String.valueOf(course.id));
                }
            }
        });

        TextView type = holder.getTextView(R.id.elective_course_type);
        // The badge uses the same four type keys; the switch has no default, so any other type
        // sets neither background nor text in this bind.
        switch (item.type) {
            case "course":
                type.setBackgroundResource(R.drawable.icon_course_bg);
                type.setText(R.string.course);
                break;
            case "exam":
                type.setBackgroundResource(R.drawable.icon_exam_bg);
                type.setText(R.string.exam);
                break;
            case "trainingClass":
                type.setBackgroundResource(R.drawable.icon_training_bg);
                type.setText(R.string.training);
                break;
            case "solution":
                type.setBackgroundResource(R.drawable.icon_solution_bg);
                type.setText(R.string.solution);
                break;
        }
        // A new ValidStatusHolder2 wraps the row view on every bind; the icons passed are, in
        // order, the learned-passed, learned-unpassed, unlearned-unpassed and to-read-circle
        // drawables.
        ValidStatusHolder2 statusHolder = new ValidStatusHolder2(holder.getItemView());
        statusHolder.bindStatus(holder.getItemView().getContext(), course, true);
        statusHolder.setStatusIcons(course, R.drawable.icon_learned_passed,
                R.drawable.icon_learned_unpassed, R.drawable.icon_unlearned_unpassed,R.drawable.icon_to_read_circle);
    }
}
