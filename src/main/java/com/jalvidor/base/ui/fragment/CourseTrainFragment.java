/*
 * Shows a course training section with two lines. The first describes what must be done to pass,
 * built from the pass way's learning type and pass type with an orange finished/total count. The
 * second lists the coin and experience rewards. The host Activity must implement TrainDelegate:
 * onAttach casts it and throws otherwise, and onDetach clears it. refreshView runs when the view
 * is built and can be called again to redraw both lines from the delegate's current data. A course
 * already completed in another plan gets a link to that plan's detail page instead of the mode
 * line.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseTrainFragment extends BaseFragment<CourseTrainFragment.TrainDelegate> {
    private TextView trainModeText = null;
    private TextView rewardText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container, which onCreateView's caller
        // does itself.
        View view = inflater.inflate(R.layout.fragment_course_train, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        trainModeText = v.findViewById(R.id.tv_train_mode);
        rewardText = v.findViewById(R.id.tv_train_reward);
        // refreshView needs both text views bound first, so it runs last.
        refreshView();
    }

    public void refreshView() {
        // Skipped while no delegate is attached, because showRewards and showTrainMode dereference
        // it without checks.
        if (mDelegate == null) return;
        showRewards();
        showTrainMode();
    }

    /**
     * Clears the text, then appends only the nonzero amounts in orange with their labels. With
     * coin 0 and experience 5, only "5" and the experience label appear.
     */
    private void showRewards() {
        rewardText.setText("");
        if (mDelegate.getCourseResourceData().getPass_way().getReward_coin() != 0) {
            String temp = "" + mDelegate.getCourseResourceData().getPass_way().getReward_coin();
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(getString(R.string.text_gold));
            rewardText.append("   ");
        }
        if (mDelegate.getCourseResourceData().getPass_way().getReward_exp() != 0) {
            String temp = "" + mDelegate.getCourseResourceData().getPass_way().getReward_exp();
            SpannableString ss = new SpannableString(temp);
            ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardText.append(ss);
            rewardText.append(getString(R.string.experience));
        }
    }

    private void showTrainMode() {
        CourseInfoEn courseInfo = mDelegate.getCourseInfo();
        // When the course was completed in another plan and needs no status update, the mode line
        // becomes a link to that plan's detail page; refreshView still shows the rewards.
        if (courseInfo != null && !courseInfo.need_update_complete_status && courseInfo.completed_in_plan != null) {
            String tempStr = mActivity.getString(R.string.already_done_in_another_plan);
            final String clickStr = tempStr + mActivity.getString(R.string.click_view);
            // Without LinkMovementMethod the ClickableSpan below would not receive taps.
            trainModeText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannableString = new SpannableString(clickStr);
            // Both spans start at the length of tempStr, so only the appended click_view text is
            // coloured and clickable.
            spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_f)), tempStr.length(), clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Course info is read again at tap time, so the link follows the delegate's
                    // current data.
                    CourseInfoEn courseInfo = mDelegate.getCourseInfo();
                    if (courseInfo != null && courseInfo.completed_in_plan != null) {
                        CourseDetailActivity.launch(mActivity, courseInfo.completed_in_plan.getId(), courseInfo.getCourse_id());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Drops the underline and shadow that a ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                }
            }, tempStr.length(), clickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            trainModeText.setText(spannableString);
            return;
        }

        // passWayType holds the learning type and learnType the pass type; the branches below test
        // them by these local names.
        int passWayType = mDelegate.getCourseResourceData().pass_way.getLearning_type();
        int learnType = mDelegate.getCourseResourceData().pass_way.getPass_type();
        int finish_learn_num = mDelegate.getCourseResourceData().getPass_way().getFinish_learn_num();
        int total_learn_num = mDelegate.getCourseResourceData().getPass_way().getTotal_learn_num();
        // The finished/total count shown in orange, for example "3/7".
        String temp = finish_learn_num + "/" + total_learn_num;
        SpannableString mtss = new SpannableString(temp);
        mtss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, mtss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The orange "1" is used only in the daily phrasing of learning type 2.
        SpannableString mmm = new SpannableString("1");
        mmm.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.orange_reward)), 0, mmm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Pass type 4 leaves the mode line as it was. So does any learning type other than 1 or 2,
        // and any pass type other than 1, 2 or 3.
        if (learnType == 4) {
            return;
        } else if (passWayType == 1) {
            if (learnType == 1) {
                trainModeText.setText(R.string.review);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.time_course_power_knowledge, finish_learn_num));
            } else if (learnType == 3) {
                trainModeText.setText(R.string.complete);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.time_scene_train_power_knowledge, finish_learn_num));
            } else if (learnType == 2) {
                trainModeText.setText(R.string.complete);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.time_exercise_practice_power_knowledge, finish_learn_num));
            }
        } else if (passWayType == 2) {
            if (learnType == 1) {
                trainModeText.setText(R.string.continous);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_review, finish_learn_num));
                trainModeText.append(mmm);
                trainModeText.append(getResources().getQuantityString(R.plurals.ci_course, 1));
            } else if (learnType == 3) {
                trainModeText.setText(R.string.continous);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_go, finish_learn_num));
                trainModeText.append(mmm);
                trainModeText.append(getResources().getQuantityString(R.plurals.ci_scene_practice, 1));
            } else if (learnType == 2) {
                trainModeText.setText(R.string.continous);
                trainModeText.append(mtss);
                trainModeText.append(getResources().getQuantityString(R.plurals.day_everyday_go, finish_learn_num));
                trainModeText.append(mmm);
                trainModeText.append(getResources().getQuantityString(R.plurals.ci_exercise_practice, 1));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails when the host Activity does not implement TrainDelegate; the
            // exception is rethrown with a message naming the activity.
            mDelegate = (TrainDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the delegate cleared, refreshView returns early after detach.
        mDelegate = null;
    }

    /**
     * Implemented by the host Activity. refreshView reads both methods again on every call, and
     * the link reads course info at tap time.
     */
    public interface TrainDelegate {
        CourseTrainAndChapterEn getCourseResourceData();

        CourseInfoEn getCourseInfo();
    }
}
