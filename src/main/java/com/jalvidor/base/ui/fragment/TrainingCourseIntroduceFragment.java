/*
 * Shows a course's introduction: image, name, tags, time range, a description cut to four lines, a
 * status badge, a rating and an evaluate button. The bind reads the course from the delegate, and
 * refresh repeats it. bindEvaluate stores 1 or 0 in the button's tag, and the click handler uses
 * that tag to choose the action. Tag 1 opens node evaluation, but only when every course item has
 * status 4; otherwise a dialog is shown. Tag 0 opens the course evaluation screen.
 */
package com.jalvidor.base.ui.fragment;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.activity.TrainingCourseEvaluateActivity;
import com.jalvidor.base.ui.activity.TrainingCourseNodeEvaluateActivity;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.NDTextUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TrainingCourseIntroduceFragment extends TrainingCourseBaseFragment<TrainingCourseBaseFragment.TrainingCourseDelegate> implements View.OnClickListener {
    private SimpleDraweeView courseImage;
    private TextView nameText;
    private ImageView statusIcon;
    private TagGroup tagGroup;
    private TextView timeText;
    private TextView introText;
    private RatingBar ratingBar;
    private Button evaluateButton = null;

    @Override
    protected void initViews(View view) {
        courseImage = (SimpleDraweeView) view.findViewById(R.id.iv_course_image);
        nameText = (TextView) view.findViewById(R.id.trainingclass_name_label);
        statusIcon = (ImageView) view.findViewById(R.id.iv_status);
        tagGroup = (TagGroup) view.findViewById(R.id.tg_label);
        timeText = (TextView) view.findViewById(R.id.trainingclass_time_label);
        introText = (TextView) view.findViewById(R.id.trainingclass_briefintroduction_text);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_course_intro_rating);
        evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);
        evaluateButton.setOnClickListener(this);
        bindCourse(mDelegate.queryData());
    }

    public void refresh() {
        bindCourse(mDelegate.queryData());
    }

    private void bindCourse(final TrainingCourseEn course) {
        // A null course leaves every view as it was.
        if (course == null) return;
        courseImage.setController(ImageUtil2.buildController(courseImage.getController(), course.img_url));
        nameText.setText(course.name);
        tagGroup.setTags(course.tags);
        // The start and end times are joined with the R.string.zhi text between them.
        timeText.setText(DateFormatUtil.formatMonthDayTime(course.training_start_time) + mActivity.getString(R.string.zhi) + DateFormatUtil.formatMonthDayTime(course.training_end_time));
        introText.setText(course.description);
        // Ellipsizing needs the laid-out TextView, so it waits for the pre-draw pass. The listener
        // removes itself first, so it runs once per bind, and it returns true so the frame still
        // draws.
        introText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                introText.getViewTreeObserver().removeOnPreDrawListener(this);
                NDTextUtil.setEllipsize(getActivity(), introText, course.description, 4);
                return true;
            }
        });
        bindStatusIcon(course);
        bindEvaluate(course);
    }

    /**
     * The button and rating show only when the user's study-evaluation setting is on and
     * training_status is 2. For example, with status 1 and evaluation_status 0 the button reads
     * "want to evaluate" and gets tag 1; any other combination gets tag 0.
     */
    private void bindEvaluate(TrainingCourseEn course) {
        boolean showEvaluate = UserInfo2.getInstance(mActivity).is_open_study_evaluate();
        if (showEvaluate && course.training_status == 2) {
            evaluateButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(course.evaluation_score);
            if (course.training_status == 2 && course.status == 1 && course.evaluation_status == 0) {
                evaluateButton.setText(getString(R.string.want_to_evaluate));
                evaluateButton.setTag(1);
            } else {
                evaluateButton.setText(getString(R.string.show_comment));
                evaluateButton.setTag(0);
            }
        } else {
            evaluateButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * The badge shows only for training_status 2 on a plan that isPlanApplicable accepts, and not
     * when valid_status is "notStarted". The finished and pass flags then pick the icon.
     */
    private void bindStatusIcon(final TrainingCourseEn course) {
        if (course.training_status == 2 && isPlanApplicable(course)) {
            if ("notStarted".equals(course.valid_status)) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                if (course.is_finished && course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_learned_passed);
                } else if (course.is_finished && !course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_learned_unpassed);
                } else if (!course.is_finished && !course.is_pass) {
                    statusIcon.setImageResource(R.drawable.icon_unlearned_unpassed);
                }
            }
        } else {
            statusIcon.setVisibility(View.GONE);
        }
    }

    private boolean isPlanApplicable(final TrainingCourseEn course) {
        // && binds tighter than ||, so this reads (plan_type 1 and apply_status 3) or plan_type 0.
        // Plan type 1 with apply_status 2 gives false.
        return course.plan_type == 1 && course.apply_status == 3 || course.plan_type == 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_training_course_detail_introduce;
    }

    @Override
    public void onClick(View v) {
        if (v == evaluateButton) {
            // The tag is the Integer set in bindEvaluate; casting it unboxes it to 0 or 1.
            handleEvaluateAction((Integer) v.getTag());
        }
    }

    private void handleEvaluateAction(int action) {
        switch (action) {
            case 0: {
                TrainingCourseEn course = mDelegate.queryData();
                if (course == null) return;
                // The third argument is true only when the course status is 1.
                TrainingCourseEvaluateActivity.launch(getActivity(), course.plan_id, course.status == 1, null);
            } break;
            case 1: {
                openNodeEvaluate();
            } break;
        }
    }

    /**
     * Any item whose status is not 4 shows the dialog and stops the flow. For items with statuses
     * 4, 4, 2, the third item triggers it. A null or empty item list goes straight on to the node
     * evaluation screen.
     */
    private void openNodeEvaluate() {
        TrainingCourseEn course = mDelegate.queryData();
        if (course == null) return;
        List<TrainingCourseEn.TrainingCourseItem> items = course.training_courses;
        if (items != null && !items.isEmpty()) {
            for (TrainingCourseEn.TrainingCourseItem item : items) {
                if (item.status != 4) {
                    CommonDialog.createDialog(getActivity(),
                            mActivity.getString(R.string.dlg_title),
                            mActivity.getString(R.string.tip_training_course_evaluation),
                            mActivity.getString(R.string.okay),
                            null)
                            .show();
                    return;
                }
            }
        }

        TrainingCourseNodeEvaluateActivity.launcher(mActivity, course.plan_id, course.name, "", "plan");
    }
}
