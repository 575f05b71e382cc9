/*
 * Shows a mixed list of courses, training classes and exams. Each row has a cover, a type label,
 * reward amounts, a publish time and statistics that depend on the type. getView sends each row to
 * getEmptyView when emptyState is set and to getCourseView otherwise. getCourseView recycles a
 * CourseViewHolder and fills it through bindHolder. A tap on a row writes a "not new" StudyStatus
 * to the Room database on an IO thread and hides the badge on the main thread. It also opens the
 * detail screen that matches the type and reports a tracking event. The subscriptions for these
 * writes are collected in one CompositeDisposable.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.db.room.AppRoomDatabase;
import com.jalvidor.base.common.db.room.b.StudyStatus;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Activity activity;
    private List<CommonCourseEn> courses;
    /**
     * While this is true, getCount reports exactly one row, and getCourse returns null for every
     * index.
     */
    private boolean emptyState;
    /**
     * Holds the subscriptions of the database inserts that row clicks start.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;

    public CourseListAdapter(Activity activity, ArrayList<CommonCourseEn> courses) {
        this.activity = activity;
        this.courses = courses;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Replaces the list and leaves empty mode. It does not call notifyDataSetChanged itself.
     */
    public void setCourses(ArrayList<CommonCourseEn> courses) {
        this.courses = courses;
        emptyState = false;
    }

    @Override
    public int getCount() {
        return emptyState ? 1 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CommonCourseEn getCourse(int index) {
        // The null returned in empty mode is why the row click handler checks course before using
        // it.
        return emptyState ? null : courses.get(index);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        return emptyState ? getEmptyView(index, convertView, parent) : getCourseView(index, convertView, parent);
    }

    /**
     * Copies the holder's views into locals and fills them from one course. A reward part is shown
     * only when its string is non-null and not "0".
     */
    private void bindHolder(CourseViewHolder holder, CommonCourseEn course) {
        TextView nameView = holder.nameView;
        TextView typeView = holder.typeView;
        LinearLayout rewardLayout = holder.rewardLayout;
        TextView rewardView = holder.rewardView;
        TextView guideView = holder.guideView;
        LinearLayout publishLayout = holder.publishLayout;
        TextView publishTimeView = holder.publishTimeView;
        LinearLayout praiseReadLayout = holder.praiseReadLayout;
        TextView readTimesView = holder.readTimesView;
        TextView praiseTimesView = holder.praiseTimesView;

        holder.newBadge.setVisibility(course.isNew ? View.VISIBLE : View.GONE);
        holder.cover.setImageURI(Uri.parse(ImageUtil2.resizeUrl(course.thumbnail_url)));
        // Only the type strings "course", "trainingClass" and "exam" set a label; any other type
        // leaves typeView untouched.
        if ("course".equals(course.type)) {
            typeView.setText(ElnApplication.getInstance()
                    .getResources()
                    .getString(R.string.course));
        } else if ("trainingClass".equals(course.type)) {
            typeView.setText(ElnApplication.getInstance()
                    .getResources()
                    .getString(R.string.training));
        } else if ("exam".equals(course.type)) {
            typeView.setText(ElnApplication.getInstance()
                    .getResources()
                    .getString(R.string.exam));
        }
        nameView.setText(course.name);
        // The reward text is cleared first because it is built by appending to a recycled view.
        rewardView.setText("");
        // For example, gold "20" and experience "5" give "20" in colour, the gold label, two
        // spaces, then "5" in colour and the experience label.
        if (course.getPlan().getGold() != null && !"0".equals(course.getPlan()
                .getGold())) {
            SpannableString ss = new SpannableString(course.getPlan().getGold());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(ss);
            rewardView.append(activity.getString(R.string.text_gold));
            rewardView.append("  ");
        }
        if (course.getPlan().getExperience() != null && !"0".equals(course.getPlan()
                .getExperience())) {
            SpannableString ss = new SpannableString(course.getPlan().getExperience());
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_m)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardView.append(ss);
            rewardView.append(activity.getString(R.string.experience));
        }
        // When neither amount was appended, the text stays empty and both the reward text and its
        // layout are hidden.
        rewardView.setVisibility(StringUtils.isEmpty(rewardView.getText()
                .toString()) ? View.GONE : View.VISIBLE);
        rewardLayout.setVisibility(StringUtils.isEmpty(rewardView.getText()
                .toString()) ? View.GONE : View.VISIBLE);

        if (course.publish_time != null) {
            publishTimeView.setText(DateFormatUtil.formatDate(course.publish_time));
        }
        // By default the guide line is shown and the praise/read block is hidden. The "course"
        // branch reverses this.
        guideView.setVisibility(View.VISIBLE);
        praiseReadLayout.setVisibility(View.GONE);
        if ("trainingClass".equals(course.type)) {
            // The enrolled count course.num is inserted into the format string from resources.
            guideView.setText(String.format(activity.getString(R.string.has_enrolled_student), course.num));
        } else if ("course".equals(course.type)) {
            guideView.setText(String.format(activity.getString(R.string.homepage_course_hint), course.courseClickCount, course.praiseCount));
            // Courses show their click and praise counts in their own layout, so the guide line is
            // hidden for them.
            guideView.setVisibility(View.GONE);
            praiseReadLayout.setVisibility(View.VISIBLE);
            readTimesView.setText(course.courseClickCount + "");
            praiseTimesView.setText(course.praiseCount + "");
        } else if ("exam".equals(course.type)) {
            guideView.setText(String.format(activity.getString(R.string.has_passed_exam), course.num));
        }
    }

    /**
     * Builds the single placeholder row. It reuses convertView only if it is a RelativeLayout with
     * exactly one child and contains empty_no_data; any other view is replaced by a fresh inflate.
     */
    private View getEmptyView(int index, View convertView, ViewGroup parent) {
        if (convertView == null || !(convertView instanceof RelativeLayout) || ((RelativeLayout) convertView).getChildCount() != 1 || convertView.findViewById(R.id.empty_no_data) == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.empty_list_item, parent, false);
        }

        // The row is sized to the parent's current height so the placeholder fills the list. For
        // example, a 1200 px tall list gives a 1200 px row.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        if (layoutParams == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            // Existing AbsListView params are edited in place; other kinds are replaced, because a
            // ListView child needs AbsListView.LayoutParams.
            if (layoutParams instanceof AbsListView.LayoutParams) {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) layoutParams;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = parent.getHeight();
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
            }
        }

        return convertView;
    }

    /**
     * Inflates a row with a new holder or reuses the holder tagged on convertView, binds the
     * course, then installs a click listener that captures this course and holder.
     */
    private View getCourseView(int index, View convertView, ViewGroup parent) {
        CourseViewHolder holder = null;
        View layout = null;
        if (convertView == null) {
            layout = View.inflate(activity, R.layout.elective_item_new_style, null);
            holder = new CourseViewHolder(layout);
            layout.setTag(holder);
        } else {
            layout = convertView;
            holder = (CourseViewHolder) layout.getTag();
        }
        final CommonCourseEn course = getCourse(index);

        bindHolder(holder, course);
        // The course is stored under a keyed tag, so the plain tag stays free for the holder.
        layout.setTag(R.id.layout_home_task, course);
        final int finalIndex = index;
        final CourseViewHolder finalHolder = holder;
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (course != null) {
                    StudyStatus status = new StudyStatus();
                    // user_id is parsed as a long; a non-numeric id throws NumberFormatException
                    // here.
                    status.userId = Long.parseLong(UserInfo2.getInstance(activity).user_id);
                    status.planId = course.plan.getId();
                    status.itemId = course.id;
                    status.isNew = false;
                    // persist the "not new" state off the main thread, then hide the badge
                    disposables.add(AppRoomDatabase.getInstance()
                            .getStudyStatusDao()
                            .insert(status)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(()-> hideNewBadge(finalHolder)));
                    // The detail screen is chosen by the same three type strings used for the
                    // label; other types open nothing.
                    if ("trainingClass".equals(course.type)) {
                        TrainingCourseDetailActivity.launcher(activity, course.id + "");
                    } else if ("course".equals(course.type)) {
                        CourseDetailActivity.launch(activity, course.getPlan()
                                .getId(), course.id);
                    } else if ("exam".equals(course.type)) {
                        ExamDetailActivity.launch(activity, course.id + "", course.name, course.solution_id, course.getPlan().getId(), course.getPlan().getName());
                    }
                    // The event uses a 1-based slot. For example, index 0 is reported as slot 1
                    // with the label "推荐位1".
                    MaidianHelper.reportMaidian(4, "推荐位" + (finalIndex + 1), finalIndex + 1, "", "");
                }
            }

            // Hides the badge in the holder captured when the listener was created.
            private void hideNewBadge(CourseViewHolder holder) throws Exception {
                holder.newBadge.setVisibility(View.GONE);
            }
        });
        return layout;
    }

    /**
     * The views are resolved once per inflated row by id from elective_item_new_style.
     */
    private static class CourseViewHolder {
        SimpleDraweeView cover;
        TextView nameView;
        TextView typeView;
        LinearLayout rewardLayout;
        TextView rewardView;
        TextView guideView;
        LinearLayout publishLayout;
        TextView publishTimeView;
        ImageView newBadge;
        LinearLayout praiseReadLayout;
        TextView readTimesView;
        TextView praiseTimesView;

        CourseViewHolder(View row) {
            cover = (SimpleDraweeView) row.findViewById(R.id.iv_pic);
            nameView = (TextView) row.findViewById(R.id.tv_name);
            typeView = (TextView) row.findViewById(R.id.tv_elective);
            rewardLayout = (LinearLayout) row.findViewById(R.id.ll_reward);
            rewardView = (TextView) row.findViewById(R.id.tv_reward);
            guideView = (TextView) row.findViewById(R.id.tv_guid);
            publishLayout = (LinearLayout) row.findViewById(R.id.ll_publish);
            publishTimeView = (TextView) row.findViewById(R.id.tv_publish_time);
            newBadge = (ImageView) row.findViewById(R.id.iv_isNew);
            praiseReadLayout = (LinearLayout) row.findViewById(R.id.ll_dianzan_read);
            readTimesView = (TextView) row.findViewById(R.id.tv_read_times);
            praiseTimesView = (TextView) row.findViewById(R.id.tv_dianzan_times);
        }
    }
}
