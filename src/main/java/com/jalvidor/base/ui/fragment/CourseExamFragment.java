/*
 * Shows the exam part of a course: the quiz name, an optional link to the same exam completed in
 * another plan, and pass and status icons through ValidStatusHolder2. onCreateView inflates the
 * layout, binds the three view fields and calls refreshView, and the host can call refreshView
 * again later. Each refresh reads fresh data from ExamDataSource and rebuilds the text and icons.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

public class CourseExamFragment extends BaseFragment<CourseExamFragment.ExamDataSource> {

    private TextView examNameView = null;
    private ImageView examStateView = null;
    private TextView sameCourseView = null;

    private View rootView;

    public static CourseExamFragment newInstance() {
        return new CourseExamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_exam, container, false);
        // Must run before refreshView, which writes into these fields.
        bindViews(rootView);
        refreshView();
        return rootView;
    }

    private void bindViews(View view) {
        examNameView = view.findViewById(R.id.tv_exam_name);
        examStateView = view.findViewById(R.id.iv_exam_state);
        sameCourseView = view.findViewById(R.id.tv_same_course);
    }

    public void refreshView() {
        // With no delegate or no resource data the views stay as inflated.
        if (mDelegate == null) {
            return;
        }
        CourseTrainAndChapterEn resourceEn = mDelegate.queryCourseResource();
        if (resourceEn == null) {
            return;
        }

        // Hidden at the start of every refresh, so a link from an earlier refresh goes away unless
        // the condition below still holds.
        sameCourseView.setVisibility(View.GONE);

        final CourseChallengeEn challenge = resourceEn.pass_way;
        if (challenge != null && challenge.hasExamConfig() && challenge.getQuiz() != null) {
            examNameView.setText("《" + challenge.getQuiz().name + "》");
            final CourseInfoEn info = mDelegate.queryInfoData();
            // The link only appears when the completion status needs no update and another plan
            // has recorded completion.
            if (info != null && !info.need_update_complete_status && info.completed_in_plan != null) {
                sameCourseView.setVisibility(View.VISIBLE);
                String prefix = mActivity.getString(R.string.already_exam_in_another_plan);
                String text = prefix + mActivity.getString(R.string.click_view);
                // Without LinkMovementMethod the ClickableSpan would never get taps.
                sameCourseView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString spannableString = new SpannableString(text);
                // Both spans cover only the appended click text, from prefix.length() to
                // text.length(); a 10-character prefix plus 4 characters gives the range 10 to 14.
                spannableString.setSpan(new ForegroundColorSpan(
                                mActivity.getResources().getColor(R.color.color_f)),
                        prefix.length(), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Uses the final challenge and info captured when the span was built, not
                        // what a later refresh loads.
                        ExamDetailActivity.launch(
                                mActivity,
                                String.valueOf(challenge.getQuiz().id),
                                challenge.getQuiz().name,
                                Long.toString(info.getSolution_id()),
                                info.completed_in_plan.getId(),
                                info.completed_in_plan.getName());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, prefix.length(), text.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                sameCourseView.setText(spannableString);
            }
        }

        if (challenge != null) {
            // A new holder wraps rootView on every refresh and sets the status views again.
            ValidStatusHolder2 holder2 = new ValidStatusHolder2(rootView);
            holder2.bindStatus(getContext(), challenge, true);
            holder2.setStatusIcons(
                    challenge,
                    R.drawable.icon_learned_passed,
                    R.drawable.icon_learned_unpassed,
                    R.drawable.icon_unlearned_unpassed,
                    R.drawable.icon_to_read_circle);

            // The unchecked state is shown only when the read state equals 10.
            holder2.showExamUnchecked(challenge.getRead_state() == 10);
        }
    }

    /**
     * Implemented by the host to give this fragment its course info and resources.
     */
    public interface ExamDataSource {

        CourseInfoEn queryInfoData();

        CourseTrainAndChapterEn queryCourseResource();
    }
}
