/*
 * Shows a training plan's sign-up counts. initViews binds the limit, registered and approved
 * labels and makes the approved label open the participant list for the plan. It then fills the
 * counts from the delegate's data, and refresh re-reads that data and fills them again.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.TrainingCourseParticipantActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

public class TrainingCourseStaffFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.TrainingCourseDelegate> {
    private TextView limitNumView;
    private TextView registerNumView;
    private TextView approvedNumView;
    private TrainingCourseEn trainingCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_staff;
    }

    @Override
    protected void initViews(View view) {
        limitNumView = (TextView) view.findViewById(R.id.limit_signup_num_label);
        registerNumView = (TextView) view.findViewById(R.id.register_num_label);
        approvedNumView = (TextView) view.findViewById(R.id.approved_num_label);
        // plan_id is read at click time, so the click uses the delegate's current data, not the
        // data captured at init.
        approvedNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate.queryData() != null) {
                    TrainingCourseParticipantActivity.launch(getActivity(), mDelegate.queryData().plan_id);
                }
            }
        });
        // Kept in a field so that refresh replaces it with each new read.
        trainingCourse = mDelegate.queryData();
        updateCounts(trainingCourse);
    }

    public void refresh() {
        trainingCourse = mDelegate.queryData();
        updateCounts(trainingCourse);
    }

    private void updateCounts(TrainingCourseEn trainingCourse) {
        // This skips updating when the fragment is detached, so refresh is safe to call at any
        // time. It also skips updating when there is no course data yet.
        if (mActivity == null || !isAdded() || trainingCourse == null) {
            return;
        }
        // Only plan_type 1 writes counts; for other types the labels keep whatever text they
        // already have. getQuantityString picks the plural form by the count and also formats that
        // count into the text, so a limit_num of 1 picks the singular form.
        if (trainingCourse.plan_type == 1) {
            limitNumView.setText(getResources().getQuantityString(R.plurals.limit_signup, trainingCourse.limit_num, trainingCourse.limit_num));
            registerNumView.setText(getResources().getQuantityString(R.plurals.register_num, trainingCourse.apply_num, trainingCourse.apply_num));
            approvedNumView.setText(getResources().getQuantityString(R.plurals.approved_num, trainingCourse.audit_num, trainingCourse.audit_num));
        }
    }

}
