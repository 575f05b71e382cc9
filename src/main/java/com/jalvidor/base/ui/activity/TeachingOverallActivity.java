/*
 * Shows one evaluation sheet of a teaching plan and lets the tutor or the learner submit their
 * answers once, with an overall star rating in a list header and the questions below it. launch()
 * packs the plan fields into Intent extras that initData() reads back. onCreate() then builds the
 * views and calls requestAudit(), and the sheet is handled in teachingListener, which initData()
 * registered. respGetTutorAudit uses pickEvaluation() to choose which side's series to show, then
 * decides whether the rating bar and the right-hand submit button stay usable. The submit button
 * checks collectAnswers(), asks for confirmation, and submitAudit() posts the answers;
 * respPostAddTutorAudit closes the screen on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.adapter.QuestionAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AnswerItem;
import com.jalvidor.base.ui.teacher.EvaluateSeries;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.TaskResult;
import com.jalvidor.base.ui.teacher.TeachingQuestion;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 点评总体情况
 */
public class TeachingOverallActivity extends TitlebarActivity{

    /**
     * Intent extra keys written by launch() and read back in initData(); a key must be the same
     * constant on both sides for the value to arrive.
     */
    public static final String IS_TUTOR = "is_tutor";
    public static final String PLANTEACHINGSTAFFSCOPEID = "planteachingstaffscopeid";
    public static final String TEMP_ID = "temp_id";
    public static final String VALID_TIME_END = "valid_time_end";
    public static final String PLAN_IS_FINISHED = "plan_is_finished";
    public static final String PLAN_ID = "plan_id";
    public static final String COMMENTATOR = "commentator";

    /**
     * Backing list handed to the adapter, filled from the chosen series in respGetTutorAudit;
     * collectAnswers() reads each entry's option_id when submit is pressed.
     */
    private List<TeachingQuestion> questions = new ArrayList<>();
    /**
     * Stays null until a series has been shown; the submit listener treats null as nothing loaded
     * and refuses to submit.
     */
    private QuestionAdapter adapter;

    private ListView listView;
    private RatingBar ratingBar;

    private int tempId;
    private boolean isTutor;
    private boolean planIdFlag;
    private long planId;
    private long planTeachingStaffScopeId;
    /**
     * Last value reported by the rating bar listener, sent as TaskResult.grade on submit; stays 0
     * until the bar reports a change.
     */
    private float grade;
    private long commentator;
    private String validTimeEnd;

    /**
     * Count of questions with a non-zero option_id, recomputed from scratch as a side effect of
     * every collectAnswers() call, so it is only current right after one.
     */
    private int answeredCount ;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Packs each argument into one extra under its key constant, so initData() can rebuild the
     * fields after the activity starts.
     */
    public static void launch(Context context, boolean isTutor, boolean isFinished, long planTeachingStaffScopeId,
                              int tempId, long commentator, String validTimeEnd, long planId) {
        Intent intent = new Intent(context, TeachingOverallActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLAN_IS_FINISHED, isFinished);
        intent.putExtra(PLANTEACHINGSTAFFSCOPEID, planTeachingStaffScopeId);
        intent.putExtra(TEMP_ID, tempId);
        intent.putExtra(COMMENTATOR, commentator);
        intent.putExtra(VALID_TIME_END, validTimeEnd);
        intent.putExtra(PLAN_ID, planId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before setTitle and the title-bar setters: the base class only
        // finds the title views while wrapping the layout, and setTitle throws while they are
        // missing.
        setContentView(R.layout.activity_teaching_overall);
        setTitle(R.string.overall_merit);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, R.string.submit);
        // Replaces the default right-button behaviour, which would hide the keyboard and close the
        // screen; this handler only validates and asks for confirmation.
        setTitlebarClickListener(TitlebarActivity.LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View clickedView) {
                // collectAnswers() returns one item per question and recounts answeredCount on
                // each call, so a list larger than the count means at least one question still has
                // option_id 0; submission is blocked until a sheet has loaded and every question
                // has a non-zero option.
                if (adapter == null || collectAnswers().size() > answeredCount) {
                    ToastUtil.showToast(self,self.getString(R.string.dialog_sure_all_question_answered));
                } else {
                    // Only the OK button submits; cancel has no listener and just closes the
                    // dialog.
                    CommonDialog.showDialog(self, self.getResources().getString(R.string.dlg_title), self.getString(R.string.dialog_sure_commit_once_chance), self.getResources().getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, View view) {
                            submitAudit();
                        }
                    }, self.getResources().getString(R.string.cancel), null)
                            .show();
                }
                // Returning true stops TitlebarActivity from hiding the keyboard and finishing the
                // activity after the click.
                return true;
            }
        });
        // Order matters: initData loads the ids and registers the response listener before
        // loadData sends the request, and initViews creates ratingBar, listView and
        // emptyContainer, which the response handler writes to.
        initData();
        initViews();
        loadData();
    }

    /**
     * Missing numeric extras default to 0 and a missing validTimeEnd is null; these values are
     * copied into both the query and the submission.
     */
    private void initData() {
        Intent intent = getIntent();
        isTutor = intent.getBooleanExtra(IS_TUTOR, false);
        planIdFlag = getIntent().getBooleanExtra(PLAN_ID, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0);
        tempId = getIntent().getIntExtra(TEMP_ID, 0);
        commentator = getIntent().getLongExtra(COMMENTATOR, 0);
        validTimeEnd = getIntent().getStringExtra(VALID_TIME_END);
        planTeachingStaffScopeId = intent.getLongExtra(PLANTEACHINGSTAFFSCOPEID, 0);
        // Registration must happen before requestAudit() so the detail response has a receiver;
        // onDestroy() undoes it.
        appRuntime.registerObserver(teachingListener);
    }


    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView = (ListView) findViewById(R.id.lv_teaching_overall);
        // The header holds the overall label and the rating bar, so they scroll with the
        // questions; it is added before setAdapter() runs in the response handler, which older
        // ListView versions require.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_teaching_overall, null);
        ((TextView)headerView.findViewById(R.id.tv_overall)).setText(getString(R.string.overall_merit) + "：");
        ((TextView)headerView.findViewById(R.id.tv_overall)).setTextColor(getResources().getColor(R.color.z_2_a));
        listView.addHeaderView(headerView);
        ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
        // The listener ignores fromUser, so it also fires for the setRating() call in
        // respGetTutorAudit, which seeds grade with the saved value.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                grade = rating;
            }
        });
    }

    private void loadData() {
        requestAudit();
    }

    /**
     * Builds the query from the launch extras. is_teaching is 0 for a tutor and 1 for a learner;
     * for example, isTutor=true sends 0. Nothing is returned here; the sheet is handled in
     * teachingListener.
     */
    private void requestAudit() {
        ApiManager manager = (ApiManager) this.appRuntime.getManager(3);
        TaskResult taskResult = new TaskResult();
        taskResult.is_teaching = !isTutor ? 1 : 0;
        taskResult.is_finished = true;
        taskResult.plan_teaching_id = planTeachingStaffScopeId;
        taskResult.temp_id = tempId;
        taskResult.temp_type = "evaluate";
        taskResult.valid_time_end = validTimeEnd;
        taskResult.plan_id = planId;
        manager.getEvaluateDetail(taskResult);
    }

    /**
     * Receives API responses while registered; it overrides two callbacks, one for loading the
     * sheet and one for the submit result.
     */
    private ApiResponseDispatcher teachingListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTutorAudit(boolean success, CallResult<EvaluateSheet> result) {
            // Nothing is shown unless the call succeeded and the sheet has at least one series;
            // otherwise the list stays empty and adapter stays null, which keeps submission
            // blocked.
            EvaluateSheet evaluateSheet = result.data;
            if (success && null != evaluateSheet && evaluateSheet.evaluate_answer_series_list != null && evaluateSheet.evaluate_answer_series_list.size() > 0) {
                EvaluateSeries evaluateSeries=  pickEvaluation(evaluateSheet.evaluate_answer_series_list, isTutor);
                if (evaluateSeries != null) {
                    // Resets the button by overdue state alone, which can re-show what
                    // pickEvaluation() hid; the role checks below hide it again when the chosen
                    // series is the other side's, e.g. a tutor whose both sides have evaluated
                    // gets the learner series (is_teaching != 0).
                    boolean isOverdue = evaluateSheet.is_overdue;
                    if (isTutor) {
                        setTitlebarShowTextOrDrawable(LOC_RIGHT, isOverdue ? SHOW_NONE : SHOW_TEXT);
                    } else {
                        setTitlebarShowTextOrDrawable(LOC_RIGHT, isOverdue ? SHOW_NONE : SHOW_TEXT);
                    }

                    // A tutor may only act on the series with is_teaching 0, and a learner only on
                    // a non-zero one. For the other side's series the rating bar is locked and the
                    // button hidden, and its click is replaced with one returning true, so it
                    // neither submits nor closes the screen.
                    if (isTutor) {
                        if (evaluateSeries.is_teaching != 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
                            setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                                @Override
                                public boolean onFeedbackClick(View clickedView) {
                                    return true;
                                }
                            });
                        }
                    } else {
                        if (evaluateSeries.is_teaching == 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
                            setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                                @Override
                                public boolean onFeedbackClick(View clickedView) {
                                    return true;
                                }
                            });
                        }
                    }

                    // Past the deadline the button was already hidden above; here the rating bar
                    // is locked and clicks are made inert as well.
                    if (isOverdue) {
                        ratingBar.setEnabled(false);
                        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                            @Override
                            public boolean onFeedbackClick(View clickedView) {
                                return true;
                            }
                        });
                    }

                    ratingBar.setRating(evaluateSeries.grade);
                    // The adapter gets this same list object, so whatever option_id values end up
                    // on these entries are what collectAnswers() reads at submit time.
                    questions.addAll(evaluateSeries.question_list);
                    adapter = new QuestionAdapter(self, questions, isTutor, evaluateSeries.is_teaching == 0, isOverdue);
                    listView.setAdapter(adapter);
                } else {
                    // Reached when pickEvaluation() returns null: a series is missing, or the
                    // viewer's own side has evaluated while the other has not; the message names
                    // whose assessment is still awaited.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    emptyContainer.setNoDataDefault(isTutor ? getString(R.string.wait_for_learner_assess) : getString
                            (R.string.wait_for_tutor_assess));
                }
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean success, CallResult<Void> result) {
            // Hides the progress view shown by submitAudit(); success closes the screen, and
            // failure keeps it open so submit can be pressed again.
            dismissProgress();
            if (success) {
                ToastUtil.showToast(self, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(self, R.string.feedback_submit_failure);
            }
        }
    };

    /**
     * Splits the series by is_teaching: 0 is the tutor's sheet and any other value the learner's,
     * and a later entry of the same kind overwrites an earlier one. Returns null unless both kinds
     * exist. For a tutor, both evaluated gives the learner's series; neither, or only the learner,
     * gives the tutor's own; only the tutor gives null. A learner gets the mirror case: both gives
     * the tutor's; neither, or only the tutor, gives the learner's own; only the learner gives
     * null.
     */
    private EvaluateSeries pickEvaluation(List<EvaluateSeries> list, boolean isTutor) {
        EvaluateSeries tutorEvaluatedSeries = null;
        EvaluateSeries learnerEvaluatedSeries = null;
        for (EvaluateSeries e : list) {
            if (e.is_teaching == 0) {
                tutorEvaluatedSeries = e;
            } else {
                learnerEvaluatedSeries = e;
            }
        }

        if (tutorEvaluatedSeries == null || learnerEvaluatedSeries == null) return null;
        EvaluateSeries result = null;
        if (isTutor) {
            if (tutorEvaluatedSeries.is_evaluate && learnerEvaluatedSeries.is_evaluate) {
                result = learnerEvaluatedSeries;
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
            } else if (!tutorEvaluatedSeries.is_evaluate && !learnerEvaluatedSeries.is_evaluate) {
                result = tutorEvaluatedSeries;
            } else if (tutorEvaluatedSeries.is_evaluate && !learnerEvaluatedSeries.is_evaluate) {
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
            } else {
                result = tutorEvaluatedSeries;
            }
        } else {
            if (tutorEvaluatedSeries.is_evaluate && learnerEvaluatedSeries.is_evaluate) {
                result = tutorEvaluatedSeries;
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
            } else if (!tutorEvaluatedSeries.is_evaluate && !learnerEvaluatedSeries.is_evaluate) {
                result = learnerEvaluatedSeries;
            } else if (tutorEvaluatedSeries.is_evaluate && !learnerEvaluatedSeries.is_evaluate) {
                result = learnerEvaluatedSeries;
            } else if (!tutorEvaluatedSeries.is_evaluate && learnerEvaluatedSeries.is_evaluate) {
                setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_NONE);
            }
        }
        return result;
    }

    private void submitAudit() {
        // The progress view stays up until respPostAddTutorAudit dismisses it, on success or
        // failure.
        showProgress(getString(R.string.committing_wait));
        ApiManager manager = (ApiManager) this.appRuntime.getManager(3);
        TaskResult taskResult = buildAuditRequest();
        manager.addEvaluate(taskResult);
    }

    /**
     * Repeats the identifying fields sent by requestAudit() and adds grade, commentator and the
     * answer list.
     */
    private TaskResult buildAuditRequest() {
        TaskResult taskResult = new TaskResult();
        taskResult.is_teaching = !isTutor ? 1 : 0;
        taskResult.is_finished = true;
        taskResult.plan_teaching_id = planTeachingStaffScopeId;
        taskResult.grade = grade;
        taskResult.temp_id = tempId;
        taskResult.temp_type = "evaluate";
        taskResult.commentator = commentator;
        taskResult.answer_list = collectAnswers();
        taskResult.valid_time_end = validTimeEnd;
        taskResult.plan_id = planId;
        return taskResult;
    }

    /**
     * Builds one AnswerItem per question in list order, copying option_id and id, and recounts
     * answeredCount. For example, option_ids 5, 0 and 7 give three items and a count of 2, so the
     * submit check 3 > 2 blocks and a toast asks for all answers. An empty question list gives an
     * empty list and a count of 0.
     */
    private List<AnswerItem> collectAnswers() {
        List<AnswerItem> answerItems = new ArrayList<>();
        answeredCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            TeachingQuestion question = questions.get(i);
            AnswerItem answerItem = new AnswerItem();
            answerItem.option_id = question.option_id;
            answerItem.question_id = question.id;
            answerItems.add(answerItem);
            answeredCount = answerItem.option_id != 0 ? ++answeredCount : answeredCount;
        }
        return answerItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerListener call in initData(), so no response reaches this
        // activity after it is destroyed.
        appRuntime.unregisterObserver(teachingListener);
    }

}
