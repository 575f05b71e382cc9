/*
 * Fills and shows the exam-result overlay from an ExamResultEn: the best score, the latest score,
 * the time spent, and retry, review and commit buttons. Their labels and states follow the
 * remaining chances and the submit flags. show inflates the overlay on the first call and refills
 * it on each call. onClick and showNoticeDialog route to hide, to ExamWebActivity for review, or
 * to ExamDetailActivity.postBestScore after a confirmation. When no chances remain and the best
 * score cannot be submitted, a course dialog may appear whose confirm button posts an EventBus
 * message.
 */
package com.jalvidor.base.ui.display;

import android.app.Dialog;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ExamResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.HighlightUtils;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.ExamWebActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

/**
 * Overlay showing the result of one exam attempt, with retry, review and submit-best-score
 * actions. The view is inflated once and reused across show calls.
 */
public class ExamScoreDisplay implements View.OnClickListener {

    /**
     * Set only in initView, so it stays the activity passed to the first show even when later
     * calls pass another one.
     */
    private TitlebarActivity activity;

    public RelativeLayout dialogRoot;
    private TextView ex_best_score_title;
    private Button commitButton;
    private Button chanceButton;
    private TextView reviewText;

    private TextView ex_descriptionText;
    private TextView scoreText;

    private TextView ex_best_time_spend;
    private String headerUrl;

    private SimpleDraweeView headImage;

    /**
     * Replaced on every show; the click handlers act on whichever result was shown last.
     */
    public ExamResultEn examResult;

    private CommonDialog confirmDialog = null;

    private TextView exam_after_notice;

    public void show(TitlebarActivity context, ExamResultEn result) {
        if (context == null) {
            return;
        }

        // Inflates only on the first call; later calls reuse dialogRoot and only refill it.
        if (dialogRoot == null)
            initView(context);
        examResult = result;

        UserInfo2 user = UserInfo2.getInstance(context);
        headerUrl = user.getHeaderUrl();
        fillView(context);
        if (dialogRoot.getVisibility() != View.VISIBLE)
            dialogRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Every widget is rewritten here because the same views are reused across shows, which is also
     * why exam_after_notice is cleared and the commit text is reset. exam_pass_status must be
     * non-null whenever show_score is not 0, since equals is called on it.
     */
    private void fillView(TitlebarActivity context) {
        UserInfo2 user = UserInfo2.getInstance(activity);
        if (user != null) {
            headImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(user.getHeaderUrl())));
        }

        reviewText.setVisibility(examResult.reviewable ? View.VISIBLE : View.INVISIBLE);
        // show_score 0 hides the description and masks the best score as "**". Otherwise pass_type
        // 0 appends the score and unit, or the score_none text when the status is "unchecked", and
        // pass_type 1 appends the score alone.
        if (examResult.show_score == 0) {
            ex_descriptionText.setVisibility(View.INVISIBLE);
            ex_best_score_title.setText(R.string.best_score);
            SpannableString scoreSpan = new SpannableString("**");
            scoreSpan.setSpan(new ForegroundColorSpan(dialogRoot.getResources().getColor(R.color.orange_reward)), 0, scoreSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ex_best_score_title.append(scoreSpan);
        } else {
            ex_descriptionText.setVisibility(View.VISIBLE);
            ex_descriptionText.setText(examResult.msg);
            ex_best_score_title.setText(R.string.best_score);
            String bestSource = HighlightUtils.formatNumber(examResult.best, examResult.pass_type);
            SpannableString scoreSpan = new SpannableString(bestSource);
            scoreSpan.setSpan(new ForegroundColorSpan(dialogRoot.getResources().getColor(R.color.orange_reward)), 0, scoreSpan.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            if (examResult.pass_type == 0) {
                if (examResult.exam_pass_status.equals("unchecked")) {
                    ex_best_score_title.append(context.getString(R.string.score_none));
                } else {
                    ex_best_score_title.append(scoreSpan);
                    ex_best_score_title.append(context.getString(R.string.score_unit));
                }
            }
            if (examResult.pass_type == 1) {
                ex_best_score_title.append(scoreSpan);
            }
        }

        // time_spend is multiplied by 1000 before splitDuration; the code reads index 3 as hours,
        // 2 as minutes and 1 as seconds, matching the plurals it appends.
        long[] timeArray = Gmt8TimeUtil.splitDuration(examResult.time_spend * 1000);
        ex_best_time_spend.setText(R.string.consume_time);
        ex_best_time_spend.append("：");
        // 计算消耗时间，显示 小时 分钟 秒
        if (timeArray[3] > 0) {
            // Hours and minutes are skipped when zero and padded to two digits otherwise, e.g. 7
            // becomes "07"; the parsed number picks the plural form.
            String theHour = null;
            if (timeArray[3] < 10) {
                theHour = "0" + timeArray[3];
            } else {
                theHour = Long.toString(timeArray[3]);
            }
            ex_best_time_spend.append(theHour);
            ex_best_time_spend.append(dialogRoot.getResources().getQuantityString(R.plurals.hour, Integer.valueOf(theHour).intValue()));
        }
        if (timeArray[2] > 0) {
            String theMinute = null;
            if (timeArray[2] < 10) {
                theMinute = "0" + timeArray[2];
            } else {
                theMinute = Long.toString(timeArray[2]);
            }
            ex_best_time_spend.append(theMinute);
            ex_best_time_spend.append(dialogRoot.getResources().getQuantityString(R.plurals.minute, Integer.valueOf(theMinute).intValue()));
        }
        // Seconds are always shown: a zero value appends "00" with the plural for 0.
        if (timeArray[1] != 0) {
            String theSeconds = null;
            if (timeArray[1] < 10) {
                theSeconds = "0" + timeArray[1];
            } else {
                theSeconds = Long.toString(timeArray[1]);
            }
            ex_best_time_spend.append(theSeconds);
            ex_best_time_spend.append(dialogRoot.getResources().getQuantityString(R.plurals.second, Integer.valueOf(theSeconds).intValue()));
        } else {
            ex_best_time_spend.append("00");
            ex_best_time_spend.append(dialogRoot.getResources().getQuantityString(R.plurals.second, Integer.valueOf("00").intValue()));
        }
        // The latest score uses the same masking. An "unchecked" status shows exam_unconfirmed
        // instead of a number, and the unit is appended at 0.6 size only for pass_type 0 with a
        // checked status.
        String scoreSource = HighlightUtils.formatNumber(examResult.result, examResult.pass_type);
        if (examResult.show_score == 0) {
            scoreText.setText("**");
        } else {
            if (examResult.exam_pass_status.equals("unchecked")) {
                scoreText.setText(R.string.exam_unconfirmed);
            } else {
                scoreText.setText(scoreSource);
            }
            if (examResult.pass_type == 0 && !examResult.exam_pass_status.equals("unchecked")) {
                String scoreUnit = context.getString(R.string.score_unit);
                SpannableString scoreUnitSpan = new SpannableString(scoreUnit);
                scoreUnitSpan.setSpan(new RelativeSizeSpan(0.6f), 0, scoreUnit.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                scoreText.append(scoreUnitSpan);
            }
        }
        // INVISIBLE rather than GONE for exams with subjective questions, so the layout keeps the
        // button's space.
        commitButton.setVisibility(examResult.containSubjective ? View.INVISIBLE : View.VISIBLE);
        commitButton.setText(dialogRoot.getResources().getString(R.string.commit_best_score));

        // Disabled only when the best score can't be submitted and scores are hidden; the
        // no-chances checks below may enable it again as a finish button.
        if (examResult.can_submit_best_score) {
            commitButton.setEnabled(true);
        } else if (examResult.show_score == 0) {
            commitButton.setEnabled(false);
        } else {   // can not submit but score is shown
            commitButton.setEnabled(true);
        }

        // For rest_chance -1 the label uses text_unlimited, with Integer.MAX_VALUE picking the
        // plural; for any other value the count fills challenge_count, e.g. 2 puts a count of two
        // in parentheses.
        String btnChance = examResult.rest_chance == -1 ? (this.activity.getString(R.string.exam_again) + "("
                + this.activity.getString(R.string.text_unlimited) + this.activity.getResources().getQuantityString(R.plurals
                .time_chance, Integer.MAX_VALUE) + ")") :
                (this.activity.getString(R.string.exam_again)
                        + "(" + this.activity.getResources().getQuantityString(R.plurals.challenge_count,
                        examResult.rest_chance, examResult.rest_chance) + ")");
        chanceButton.setText(btnChance);
        // Retry stays clickable for positive or -1 chances. For any other value the background
        // switches to the disabled drawable and the listener is removed, so taps do nothing.
        if (examResult.rest_chance > 0 || examResult.rest_chance == -1) {
            chanceButton.setOnClickListener(this);
            chanceButton.setEnabled(true);
        } else {
            chanceButton.setBackgroundResource(R.drawable.btn_disable_big);
            chanceButton.setOnClickListener(null);
        }
        exam_after_notice.setText("");
        // With no chances left, the commit button becomes an enabled finish button and the notice
        // text depends on whether the best score can be submitted. The not-passed case is skipped
        // for exams with subjective questions.
        if (examResult.rest_chance == 0 && examResult.can_submit_best_score) {
            exam_after_notice.setText(dialogRoot.getResources().getString(R.string.exam_after_notice_best));
            commitButton.setText(dialogRoot.getResources().getString(R.string.finish));
            commitButton.setEnabled(true);
        }
        if (examResult.rest_chance == 0 && !examResult.can_submit_best_score && !examResult.containSubjective) {
            exam_after_notice.setText(dialogRoot.getResources().getString(R.string.exam_after_notice_not_pass));
            commitButton.setText(dialogRoot.getResources().getString(R.string.finish));
            commitButton.setEnabled(true);
            // The course dialog appears only when ExamDetailActivity.isShowFlag is set.
            if (ExamDetailActivity.isShowFlag) {
                // The dialog is created once and reshown on later refills, so repeated show calls
                // don't stack dialogs.
                if (confirmDialog == null) {
                    String content = dialogRoot.getResources().getString(R.string.exam_notpass_goto_course);
                    confirmDialog = CommonDialog.showDialog(activity, dialogRoot.getResources().getString(R.string.dlg_title),
                            content, dialogRoot.getResources().getString(R.string.course_finish_to_exam_go_tips),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dlg, View view) {
                                    EventBus.getDefault().post(new EventMessage<>(EventMessage.CODE_CLOSE_EXAM_MIANXUE, null));
                                }
                            }, dialogRoot.getResources().getString(R.string.study_later), null);
                } else {
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Stores the activity, inflates the overlay with the root's layout params and adds it to the
     * root view. The root click listener makes the overlay consume taps that miss its buttons.
     */
    private void initView(TitlebarActivity activity) {
        this.activity = activity;
        dialogRoot = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.exam_score,
                (ViewGroup) activity.getRootView(), false);
        dialogRoot.setOnClickListener(this);
        dialogRoot.findViewById(R.id.imgClose).setOnClickListener(this);
        ex_best_score_title = (TextView) dialogRoot.findViewById(R.id.txtBestScore);
        ex_descriptionText = (TextView) dialogRoot.findViewById(R.id.txtDescription);
        ex_best_time_spend = (TextView) dialogRoot.findViewById(R.id.txtTimeSpend);
        scoreText = (TextView) dialogRoot.findViewById(R.id.txtScore);
        reviewText = (TextView) dialogRoot.findViewById(R.id.txtReview);
        reviewText.setOnClickListener(this);
        chanceButton = (Button) dialogRoot.findViewById(R.id.btnChance);
        chanceButton.setOnClickListener(this);
        commitButton = (Button) dialogRoot.findViewById(R.id.btnCommit);
        commitButton.setOnClickListener(this);
        headImage = (SimpleDraweeView) dialogRoot.findViewById(R.id.imgHead);
        activity.addToRootView(dialogRoot);
        exam_after_notice = (TextView) dialogRoot.findViewById(R.id.tv_notice_afterover);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChance:
                // Retry only hides the overlay; no new attempt is started in this class.
                hide();
                break;
            case R.id.txtReview:
                // Uses the ids of the last shown result, with planID passed as a string, then
                // hides the overlay.
                ExamWebActivity.launch(activity, Long.toString(examResult.planID),
                        examResult.solutionID, examResult.examID, examResult.record_id, true);
                hide();
                break;
            case R.id.btnCommit:
                // At 0 chances the button reads finish, so it only hides. Otherwise a confirmation
                // dialog decides: confirm hides and calls postBestScore when the activity is an
                // ExamDetailActivity, and back only hides.
                if (examResult.rest_chance == 0) {
                    hide();
                } else {
                    CommonDialog.createDialog(activity, v.getContext().getString(R.string.dlg_title),
                            v.getContext().getString(R.string.confirm_not_exam_commit_best_grade),
                            v.getContext().getString(R.string.confirm_commit),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    dialog.dismiss();
                                    hide();
                                    if (activity instanceof ExamDetailActivity) {
                                        ((ExamDetailActivity) activity).postBestScore();
                                    }
                                }
                            }, v.getContext().getString(R.string.back_exam), new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View view) {
                                    dialog.dismiss();
                                    hide();
                                }
                            }).show();
                }
                break;
            case R.id.imgClose:
                // Closing asks first through showNoticeDialog only when chances remain and the
                // best score can be submitted; in every other case, including a null examResult,
                // it just hides.
                if (examResult != null&&(examResult.rest_chance > 0||examResult.rest_chance == -1) && examResult.can_submit_best_score) {
                    showNoticeDialog();
                } else {
                    hide();
                }
                break;
        }
    }
    /**
     * A new Dialog is built on every call. The capute button hides the overlay and submits the
     * best score when the activity is an ExamDetailActivity; the sys button only hides.
     */
    public void showNoticeDialog(){
        final Dialog dialog = new Dialog(activity, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.exam_notice_layout);
        dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hide();
                if (activity instanceof ExamDetailActivity) {
                    ((ExamDetailActivity) activity).postBestScore();
                }
            }
        });
        dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hide();
            }
        });
        dialog.show();
    }
    /**
     * Only hides the overlay. It stays attached for reuse by the next show call, and throws if
     * show never inflated it.
     */
    public void hide() {
        if (dialogRoot.getVisibility() == View.VISIBLE) {
            dialogRoot.setVisibility(View.GONE);
        }
    }
}
