/*
 * Shows one submitted homework for review and sends the reviewer's score, pass or fail result and
 * comment to the server through ApiManager, whose replies reach the reviewListener dispatcher
 * registered in onCreate and removed in onDestroy. The homework id from the launch intent drives
 * every request: loadHomework asks for the details, bindHomework fills the views and resets the
 * inputs from the reply, and submitReview checks the inputs before posting. The score is either
 * typed points or one of five grade buttons, depending on the homework's score type. After a
 * successful submit the screen either reloads with the next homework id from the reply or closes.
 * The showcase checkbox sends its own request as soon as it is toggled and is reverted if the
 * server reports failure.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.ImagePickUtil;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomeWorkOperationResult;
import com.jalvidor.base.ui.entity.HomeWorkReviewRequest;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.NextHomeworkEn;
import com.jalvidor.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Reviewing one submitted homework: the answer and its attachments, then a score (points up to
 * the full mark, or a grade 0 to 4), pass or fail and a comment. After a review the next homework
 * waiting for review, if the server names one, opens in place. The reviewer can also mark the
 * homework as a showcase.
 */
public class HomeWorkReviewCheckActivity extends TitlebarActivity {
    /**
     * Each grade button's tag is its index here as a string, "0" to "4". That tag is both the
     * score that is sent and what bindHomework matches a stored score against, so the order of
     * this array fixes each grade's value.
     */
    private static final int[] GRADES = {R.string.homework_score_zero, R.string.homework_score_one,
            R.string.homework_score_two, R.string.homework_score_three, R.string.homework_score_four};

    private String homeworkId;
    /**
     * Null until the first detail reply is bound; submitReview does nothing while it is null.
     */
    private HomeworkEn homework;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText scoreEdit;
    private RadioGroup gradeGroup;
    private RadioGroup passGroup;
    private EditText commentEdit;
    private CompoundButton boutiqueCheck;
    private Button submitButton;
    /**
     * True from the moment a review is posted until its reply arrives. It blocks a second submit
     * and lets the reply handler ignore submit replies this screen is not waiting for.
     */
    private boolean submitting = false;

    /**
     * The id travels as the "id" extra, which onCreate reads back. The requests parse it with
     * Long.parseLong, so it is expected to hold a decimal number.
     */
    public static void launcher(Context context, String id) {
        Intent intent = new Intent(context, HomeWorkReviewCheckActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_review_check);
        setTitle(R.string.review);
        // The dispatcher is registered before the first request goes out, so the detail reply has
        // a listener to reach.
        appRuntime.registerObserver(reviewListener);
        homeworkId = getIntent().getStringExtra("id");
        // Views must be found before loadHomework runs, because loadHomework switches
        // emptyContainer to its loading state.
        initViews();
        loadHomework();
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadHomework();
            }
        });
        scoreEdit = (EditText) findViewById(R.id.et_review_score);
        gradeGroup = (RadioGroup) findViewById(R.id.rg_review_grade);
        // Grade buttons are built in code. generateViewId gives each one a distinct id, so the
        // RadioGroup can keep only one checked and getCheckedRadioButtonId can find it again.
        for (int i = 0; i < GRADES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(GRADES[i]);
            button.setTag(String.valueOf(i));
            gradeGroup.addView(button);
        }
        passGroup = (RadioGroup) findViewById(R.id.rg_review_pass);
        commentEdit = (EditText) findViewById(R.id.et_review_comment);
        boutiqueCheck = (CompoundButton) findViewById(R.id.cb_review_boutique);
        submitButton = (Button) findViewById(R.id.btn_review_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        });
    }

    private void loadHomework() {
        // Without an id there is nothing to show, so the screen closes instead of sending a
        // request.
        if (TextUtils.isEmpty(homeworkId)) {
            finish();
            return;
        }
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((ApiManager) appRuntime.getManager(3)).getMyHomeworkInfo(Long.parseLong(homeworkId));
    }

    /**
     * Every input is reset from the reply, so after moving on to the next homework no score,
     * result or comment from the previous one remains.
     */
    private void bindHomework(HomeworkEn en) {
        homework = en;
        ((TextView) findViewById(R.id.tv_review_title)).setText(en.getTitle());
        ((TextView) findViewById(R.id.tv_review_user)).setText(en.isShow_name() ? en.getUser_name() : "**");
        ((TextView) findViewById(R.id.tv_review_time)).setText(en.getSubmit_time());
        ((TextView) findViewById(R.id.tv_review_content)).setText(en.getHomework_content());
        LinearLayout attachmentLayout = (LinearLayout) findViewById(R.id.ll_review_attachments);
        // Rows are cleared first because the same screen is rebound for each next homework.
        attachmentLayout.removeAllViews();
        if (en.getSubmit_attachments() != null) {
            for (final HomeworkEn.AttachmentEn attachment : en.getSubmit_attachments()) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_homework_attachment, attachmentLayout, false);
                // A row shows the attachment name, or its URL when the name is empty.
                row.setText(TextUtils.isEmpty(attachment.getAttachment_name()) ? attachment.getAttachment_url() : attachment.getAttachment_name());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String type = attachment.getAttachment_type();
                        // Images open in the image viewer. Every other type goes to the player,
                        // with the last argument true only for "audio"; any other type is passed
                        // with false.
                        if ("image".equals(type)) {
                            ImagePickUtil.showImage(HomeWorkReviewCheckActivity.this, attachment.getAttachment_url());
                        } else {
                            VideoPlayNoticeActivity.launcher(HomeWorkReviewCheckActivity.this, attachment.getAttachment_name(),
                                    attachment.getAttachment_url(), "audio".equals(type));
                        }
                    }
                });
                attachmentLayout.addView(row);
            }
        }

        // A score type of "score" means typed points from 0 to the full mark, and any other value,
        // including null, uses the grade buttons. For example, with a full mark of 100 the hint is
        // the score label followed by " 0-100".
        boolean byPoints = "score".equals(en.getScore_type());
        scoreEdit.setVisibility(byPoints ? View.VISIBLE : View.GONE);
        scoreEdit.setHint(getString(R.string.score) + " 0-" + en.getFull_mark());
        gradeGroup.setVisibility(byPoints ? View.GONE : View.VISIBLE);
        scoreEdit.setText(byPoints && en.getScore() != null ? en.getScore() : "");
        gradeGroup.clearCheck();
        if (!byPoints && en.getScore() != null) {
            // The stored score is matched against the grade tags, so a score of "3" checks the
            // fourth button. A value outside "0" to "4" leaves no grade checked.
            View grade = gradeGroup.findViewWithTag(en.getScore());
            if (grade != null) {
                gradeGroup.check(grade.getId());
            }
        }
        passGroup.clearCheck();
        // Result "1" checks pass and "0" checks fail. Anything else, including null, leaves both
        // unchecked, so the reviewer must choose one.
        if ("1".equals(en.getComment_result())) {
            passGroup.check(R.id.rb_review_pass);
        } else if ("0".equals(en.getComment_result())) {
            passGroup.check(R.id.rb_review_fail);
        }
        commentEdit.setText(en.getComment());
        // Goes through setBoutiqueChecked so that showing the stored mark sends no request.
        setBoutiqueChecked(en.getBoutique() != 0);
    }

    /**
     * Shows the showcase mark without sending it.
     */
    private void setBoutiqueChecked(boolean checked) {
        // setChecked fires onCheckedChanged, which would send a set or cancel request for a change
        // the user did not make. Detaching the listener also lets the failure handlers revert the
        // box without sending again.
        boutiqueCheck.setOnCheckedChangeListener(null);
        boutiqueCheck.setChecked(checked);
        boutiqueCheck.setOnCheckedChangeListener(boutiqueListener);
    }

    private final CompoundButton.OnCheckedChangeListener boutiqueListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Each toggle sends its request at once, separate from the review submit; the reply
            // handlers act only on failure.
            ApiManager manager = (ApiManager) appRuntime.getManager(3);
            if (checked) {
                manager.setBoutique(Long.parseLong(homeworkId));
            } else {
                manager.cancelBoutique(Long.parseLong(homeworkId));
            }
        }
    };

    private void submitReview() {
        // A repeat tap while a submit is pending, or a tap before the details have loaded, does
        // nothing.
        if (submitting || homework == null) {
            return;
        }
        String score;
        if ("score".equals(homework.getScore_type())) {
            // The trimmed text is what gets sent, and its parsed value is used only for the range
            // check. With a full mark of 100, "85" passes, "105" fails because 105 > 100, and
            // empty or non-numeric text becomes -1 and fails. Each failure shows the allowed range
            // in a toast.
            score = scoreEdit.getText().toString().trim();
            int points;
            try {
                points = Integer.parseInt(score);
            } catch (NumberFormatException e) {
                points = -1;
            }
            if (points < 0 || points > homework.getFull_mark()) {
                ToastUtil.showToast(this, getString(R.string.score) + " 0-" + homework.getFull_mark());
                return;
            }
        } else {
            // With no grade checked, getCheckedRadioButtonId returns -1 and the lookup gives null.
            // Otherwise the checked button's tag, "0" to "4", becomes the score.
            View grade = gradeGroup.findViewById(gradeGroup.getCheckedRadioButtonId());
            if (grade == null) {
                ToastUtil.showToast(this, R.string.score_none);
                return;
            }
            score = (String) grade.getTag();
        }
        int passId = passGroup.getCheckedRadioButtonId();
        // One of the two result buttons must be checked. The result is sent as "1" for pass and
        // "0" for fail, which matches how bindHomework reads it back.
        if (passId != R.id.rb_review_pass && passId != R.id.rb_review_fail) {
            ToastUtil.showToast(this, R.string.ui_review_choose_pass);
            return;
        }
        HomeWorkReviewRequest request = new HomeWorkReviewRequest();
        request.score = score;
        request.comment_result = passId == R.id.rb_review_pass ? "1" : "0";
        request.comment = commentEdit.getText().toString().trim();
        // The flag is set and the button disabled before the request, so a second tap cannot post
        // the same review again. Both are undone in respPostHomeWorkReviewSubmit.
        submitting = true;
        submitButton.setEnabled(false);
        showProgress(getString(R.string.committing_wait));
        ((ApiManager) appRuntime.getManager(3)).submitReview(Long.parseLong(homeworkId), request);
    }

    private final ApiResponseDispatcher reviewListener = new ApiResponseDispatcher() {
        @Override
        public void respGetHomeWorkItemDetail(boolean success, HomeworkEn en) {
            // A failed request or an empty reply switches to the retry state, whose retry action
            // calls loadHomework again.
            if (success && en != null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                bindHomework(en);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostHomeWorkReviewSubmit(boolean success, NextHomeworkEn next) {
            // A submit reply that arrives while no submit from here is pending is ignored, leaving
            // the progress and button state alone.
            if (!submitting) {
                return;
            }
            submitting = false;
            dismissProgress();
            submitButton.setEnabled(true);
            if (!success) {
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this, R.string.toast_fail_review);
                return;
            }
            ToastUtil.showToast(HomeWorkReviewCheckActivity.this, R.string.commit_success);
            // the review lists reload on event 25
            EventBus.getDefault().post(new EventMessage<>(25, true));
            // When the reply names a next homework, the id is replaced and the same screen loads
            // it. With no next id the screen closes.
            if (next != null && !TextUtils.isEmpty(next.getNextHomeworkId())) {
                homeworkId = next.getNextHomeworkId();
                loadHomework();
            } else {
                finish();
            }
        }

        @Override
        public void respPostMyHomeWorkSetBoutique(boolean success, HomeWorkOperationResult result) {
            // Only failure needs handling here. The user had checked the box, so it is unchecked
            // again through setBoutiqueChecked, which sends no cancel.
            if (!success) {
                setBoutiqueChecked(false);
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this, R.string.commit_fail);
            }
        }

        @Override
        public void respPostMyHomeWorkCancelBoutique(boolean success, HomeWorkOperationResult result) {
            // This mirrors the set case: a failed cancel re-checks the box without sending a new
            // set request.
            if (!success) {
                setBoutiqueChecked(true);
                ToastUtil.showToast(HomeWorkReviewCheckActivity.this, R.string.commit_fail);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later replies from reaching the views of this destroyed screen.
        appRuntime.unregisterObserver(reviewListener);
    }
}
