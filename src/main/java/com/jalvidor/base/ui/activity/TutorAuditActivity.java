/*
 * Shows a tutor's evaluation sheet for one teaching task, lets the tutor score, remark on and
 * attach photos to each question, and then saves a draft or submits the result. launch packs the
 * task details into intent extras. onCreate reads them in loadAudit, registers two observers and
 * requests the sheet; the response flattens the sheet's series into the shared questions list,
 * which the adapter edits in place. Save and submit both read that list and upload any local image
 * paths first, after which uploadListener passes the returned ids to saveAuditRequest or
 * submitAuditRequest, as chosen by saveMode. The committing flag locks the adapter and the back
 * key from the start of a save or submit until a response or a failed upload arrives.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TutorAuditAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AnswerItem;
import com.jalvidor.base.ui.teacher.EvaluateSeries;
import com.jalvidor.base.ui.teacher.EvaluateSheet;
import com.jalvidor.base.ui.teacher.StaffTaskResult;
import com.jalvidor.base.ui.teacher.TaskResult;
import com.jalvidor.base.ui.teacher.TeachingQuestion;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TutorAuditActivity extends TitlebarActivity {

    public static final String TAG = "TutorAuditActivity";
    /**
     * Intent extra keys written by launch and read back in loadAudit; both sides must use the same
     * constants.
     */
    public static final String TASK_ID = "task_id";
    public static final String IS_TUTOR = "is_tutor";
    public static final String PLAN_ID = "plan_id";
    public static final String TEMP_ID = "temp_id";
    /**
     * Request codes that onActivityResult uses to tell a gallery selection from a camera capture.
     */
    public static final int GET_LOCAL_IMAGE_REQUEST_CODE = 0x3e9;
    public static final int TAKE_PHOTO_REQUEST_CODE = 0x3ea;
    public final static String COMMENTATOR = "commentator";
    public final static String IS_FINISHED = "is_finished";
    public final static String HEADER_URL = "header_url";
    public final static String NAME = "name";
    public final static String PLANTEACHINGSTAFFSCOPEID = "planteachingstaffscopeid";
    public final static String VALID_TIME_END = "valid_time_end";
    public final static String PLAN_IS_FINISHED = "plan_is_finished";
    public final static String IS_EVALUATE = "is_evaluate";
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private TextView editButton;
    private TextView saveButton;
    private TextView submitButton;
    private LinearLayout bottomLayout;
    private TutorAuditAdapter adapter;
    /**
     * True from the start of saveAudit or submitAudit until a save or submit response, or a failed
     * upload, clears it; while set, onBackPressed refuses to leave.
     */
    private boolean committing;
    /**
     * Flat list of every question from every series of the loaded sheet, in sheet order; the
     * adapter and all the scoring, remark and image helpers read and mutate this same list.
     */
    private List<TeachingQuestion> questions = new ArrayList<TeachingQuestion>();
    /**
     * Overwritten by each computeTotalScore call, so it only reflects the answers at the moment of
     * the last save, submit or confirm dialog.
     */
    private int totalScore;
    private long tempId;
    private int taskId;
    private String type;
    private int passScore;
    private boolean isTutor;
    private boolean isFinished;
    private long planTeachingId;
    private long commentatorId;
    /**
     * Stays false until a successful sheet response, so a back press during loading or after a
     * failed load just finishes.
     */
    private boolean dataLoaded;

    private boolean saveMode;
    private String headerUrl;
    private String userName;
    private long planId;
    private String validTimeEnd;
    private boolean isOverdue;
    /**
     * Number of earlier submissions reported by the server; 0 makes scores editable at once, and 1
     * enables the edit button and the extra confirm text.
     */
    private int submitCount;
    boolean isPlanFinished;
    boolean isEvaluate;
    private boolean editing;

    private ApiResponseDispatcher auditListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTutorAudit(boolean success, CallResult<EvaluateSheet> result) {
            EvaluateSheet sheet = result.data;
            if (success) {
                dataLoaded = true;
                if (sheet != null) {
                    if (sheet.evaluate_answer_series_list != null) {
                        if (sheet.evaluate_answer_series_list.size() > 0) {
                            type = sheet.type;
                            passScore = sheet.pass_score;
                            tempId = sheet.id;
                            isOverdue = sheet.is_overdue;
                            submitCount = sheet.submit_count;
                            for (EvaluateSeries series : sheet.evaluate_answer_series_list) {
                                // The series name is written onto the first question of each
                                // series, so the flat list still carries each series name at the
                                // point where that series begins.
                                series.question_list.get(0).name = series.name;
                                questions.addAll(series.question_list);
                            }
                            // The last argument is true only for a tutor on an unfinished, not
                            // overdue task.
                            adapter = new TutorAuditAdapter(self, questions, (isTutor && !isFinished && !isOverdue));
                            listView.setAdapter(adapter);
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                            // The header is added after setAdapter and filled through
                            // listView.findViewById, which finds the header's name and avatar
                            // views.
                            listView.addHeaderView(getLayoutInflater().inflate(R.layout.layout_tutor_header, null));
                            ((TextView) listView.findViewById(R.id.tv_name)).setText(userName);
                            ((SimpleDraweeView) listView.findViewById(R.id.civ_user)).setImageURI(Uri.parse(ImageUtil2.resizeUrl(headerUrl)));

                            // Example: a tutor who has submitted once, with isEvaluate false and
                            // the task not overdue, sees the edit button; a second submission
                            // (submitCount 2) hides it.
                            if (!isEvaluate && submitCount == 1 && isTutor && !isOverdue) {
                                editButton.setVisibility(View.VISIBLE);
                            } else {
                                editButton.setVisibility(View.GONE);
                            }
                            // On a first, never submitted sheet the scores are editable without
                            // pressing edit.
                            if (submitCount == 0 && isTutor && !isFinished && !isOverdue) {
                                editing = true;
                                adapter.setScoreEditable(true);
                            }
                            // Pressing edit re-enables the adapter, makes scores editable, and
                            // shows the save and submit bar while hiding itself.
                            editButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adapter.setEnabled(true);
                                    editing = true;
                                    adapter.setScoreEditable(true);
                                    editButton.setVisibility(View.GONE);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // A sheet with no series hides the save and submit bar and shows the
                            // no-data state; a null sheet or null series list leaves the screen as
                            // it was.
                            bottomLayout.setVisibility(View.GONE);
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                        listView.finishLoad(true);
                    }
                }
            } else {
                // On failure the retry state is shown, and dataLoaded is cleared so back just
                // finishes.
                dataLoaded = false;
                bottomLayout.setVisibility(View.GONE);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean success, CallResult<Void> result) {
            // Both outcomes unlock the adapter and clear committing; only a successful submit
            // closes the screen.
            committing = false;
            if(adapter != null) {
                adapter.setEnabled(true);
                listView.invalidateViews();
            }
            dismissProgress();
            if (success) {
                ToastUtil.showToast(self, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(self, R.string.feedback_submit_failure);
            }
        }

        @Override
        public void respPostSaveAddTutorAudit(boolean success, CallResult<Void> result) {
            // A successful save keeps the screen open so the tutor can go on editing or submit
            // later.
            committing = false;
            if(adapter != null) {
                adapter.setEnabled(true);
                listView.invalidateViews();
            }
            dismissProgress();
            if (success) {
                ToastUtil.showToast(self, R.string.signature_success);
            } else {
                ToastUtil.showToast(self, R.string.save_fail);
            }
        }
    };
    private MomentResponseObserver uploadListener = new MomentResponseObserver() {

        @Override
        public void onImageUploaded(boolean success, CallResult<List<UploadPhoto>> result) {
            // Ids are collected in the order the server returns them, and buildAnswerList hands
            // them out to questions in that same order.
            if (success) {
                List<Long> list = new ArrayList<Long>();
                if (result.data != null) {
                    for (int i = 0; i < result.data.size(); i++) {
                        list.add(result.data.get(i).file_store_id);
                    }
                    // saveMode chooses which request follows the upload. The save button sets it
                    // to true, and a submit sets it back to false.
                    if (saveMode) {
                        saveAuditRequest(list);
                    } else {
                        submitAuditRequest(list);
                    }
                }
            } else {
                // On upload failure nothing is sent, and the screen is unlocked so the tutor can
                // retry.
                committing = false;
                if(adapter != null) {
                    adapter.setEnabled(true);
                    listView.invalidateViews();
                }
                dismissProgress();
            }
        }
    };

    /**
     * Puts each argument into its own extra; loadAudit reads them back with defaults of 0, false
     * or null for any extra that is missing.
     */
    public static void launch(Context context, boolean isTutor, long planTeachingStaffScopeId, int taskId, long commentatorId, boolean isFinished, String headerUrl, String name, String validTimeEnd, long planId, boolean planIsFinished, boolean isEvaluate) {
        Intent intent = new Intent(context, TutorAuditActivity.class);
        intent.putExtra(IS_TUTOR, isTutor);
        intent.putExtra(PLANTEACHINGSTAFFSCOPEID, planTeachingStaffScopeId);
        intent.putExtra(TASK_ID, taskId);
        intent.putExtra(COMMENTATOR, commentatorId);
        intent.putExtra(IS_FINISHED, isFinished);
        intent.putExtra(HEADER_URL, headerUrl);
        intent.putExtra(NAME, name);
        intent.putExtra(VALID_TIME_END, validTimeEnd);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(PLAN_IS_FINISHED, planIsFinished);
        intent.putExtra(IS_EVALUATE, isEvaluate);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before loadAudit registers the listeners and sends the request, and
        // initView then configures the same views.
        setContentView(R.layout.activity_tutor_audit);
        setTitle(R.string.tutor_audit);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_audit);
        editButton = (TextView) findViewById(R.id.tv_edit);
        saveButton = (TextView) findViewById(R.id.tv_save);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        loadAudit();
        initView();
    }

    private void loadAudit() {
        isTutor = getIntent().getBooleanExtra(IS_TUTOR, false);
        planId = getIntent().getLongExtra(PLAN_ID, 0);
        taskId = getIntent().getIntExtra(TASK_ID, 0);
        isFinished = getIntent().getBooleanExtra(IS_FINISHED, false);
        commentatorId = getIntent().getLongExtra(COMMENTATOR, 0);
        headerUrl = getIntent().getStringExtra(HEADER_URL);
        userName = getIntent().getStringExtra(NAME);
        planTeachingId = getIntent().getLongExtra(PLANTEACHINGSTAFFSCOPEID, 0);
        validTimeEnd = getIntent().getStringExtra(VALID_TIME_END);
        isPlanFinished = getIntent().getBooleanExtra(PLAN_IS_FINISHED, false);
        isEvaluate = getIntent().getBooleanExtra(IS_EVALUATE, false);
        // Both observers are removed again in onDestroy.
        appRuntime.registerObserver(auditListener);
        appRuntime.registerObserver(uploadListener);
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        TaskResult taskResult = new TaskResult();
        // is_teaching is 0 for a tutor and 1 otherwise; the same mapping is used in both save and
        // submit requests.
        taskResult.is_teaching = isTutor ? 0 : 1;
        taskResult.is_finished = isFinished;
        taskResult.plan_teaching_id = planTeachingId;
        taskResult.task_id = taskId;
        taskResult.temp_type = "teach";
        taskResult.valid_time_end = validTimeEnd;
        taskResult.plan_id = planId;
        manager.getEvaluateDetail(taskResult);
    }

    private void initView() {
        // The save and submit bar appears only for a tutor whose task is not finished.
        if (isTutor) {
            if (isFinished) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        // Pull to refresh and load more are turned off, since the whole sheet arrives in one
        // response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView.finishLoad(true);
        View view = new View(TutorAuditActivity.this.self);
        view.setBackgroundColor(getResources().getColor(R.color.b_2_g));
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(280));
        view.setLayoutParams(layoutParams);
        // A 280dp blank footer in the b_2_g color is added below the questions only for a tutor on
        // an unfinished task.
        if (isTutor && !isFinished) {
            listView.addFooterView(view);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    // Because && binds tighter than ||, saving is allowed if any of these holds: a
                    // first, non-evaluated sheet with at least one score; editing with any image,
                    // attachment, remark or score; or editing a finished, once submitted,
                    // non-evaluated sheet. Otherwise a no-data toast is shown.
                    if ((submitCount == 0 && !isEvaluate && getScoredList().size() > 0) || (hasAttachments() || getRemarks().size() > 0 || getScoredList().size() > 0) && editing || isFinished && editing && submitCount == 1 && !isEvaluate) {
                        saveMode = true;
                        saveAudit();
                    } else {
                        ToastUtil.showToast(self, R.string.no_data);
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (committing) {
                    ToastUtil.showToast(TutorAuditActivity.this,
                            TutorAuditActivity.this.getString(R.string.committing_wait));
                }
                // getScoredList runs before questionCount is read and sets it to the question
                // count, so the check means every question needs a score of 0 or more; with no
                // questions both sides are 0 and the dialog opens.
                if (getScoredList().size() < questionCount) {
                    ToastUtil.showToast(self, R.string.toast_check_all_question);
                } else {
                    // The confirm text shows the current total from computeTotalScore, plus an
                    // extra sentence when the sheet was already submitted once.
                    CommonDialog.showDialog(self,
                            self.getResources().getString(R.string.dlg_title),
                            self.getString(R.string.total_sum) + computeTotalScore() + self.getString(R.string.score_commit_confirm) + (submitCount == 1 ? getString(R.string.submit_map_assessment_score_append) : ""), self.getResources()
                                    .getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(CommonDialog commonDialog, View view) {
                                            if (!isFastDoubleClick()) {
                                                submitAudit();
                                            }
                                        }
                                    }, self.getResources().getString(R.string.cancel), null).show();
                }
            }
        });
    }

    /**
     * Updated as a side effect by getScoredList, getRemarks and hasAttachments, each setting it to
     * questions.size() when the list is non-empty.
     */
    private int questionCount = 0;

    /**
     * Looks only at the first answer of each question; a negative score means unscored and is left
     * out, so for scores 8, -1 and 5 the list is [8, 5].
     */
    private List<Integer> getScoredList() {
        List<Integer> list = new ArrayList<Integer>();
        for (TeachingQuestion teachingQuestion : questions) {
            questionCount = questions.size();
            if (teachingQuestion.teaching_answer_list != null && teachingQuestion.teaching_answer_list.size() > 0) {
                if (teachingQuestion.teaching_answer_list.get(0).score >= 0) {
                    list.add((int) teachingQuestion.teaching_answer_list.get(0).score);
                }
            }
        }
        return list;
    }

    /**
     * Collects the non-empty remark from the first answer of each question; save uses only whether
     * the list is empty.
     */
    private List<String> getRemarks() {
        List<String> list = new ArrayList<String>();
        for (TeachingQuestion teachingQuestion : questions) {
            questionCount = questions.size();
            if (teachingQuestion.teaching_answer_list != null && teachingQuestion.teaching_answer_list.size() > 0) {
                if (!TextUtils.isEmpty(teachingQuestion.teaching_answer_list.get(0).remark)) {
                    list.add(teachingQuestion.teaching_answer_list.get(0).remark);
                }
            }
        }
        return list;
    }

    /**
     * Returns true at the first question that has either local image paths or attachments on its
     * first answer, and false when no question has any.
     */
    private boolean hasAttachments() {
        new ArrayList<>();
        for (TeachingQuestion teachingQuestion : questions) {
            questionCount = questions.size();
            if ((teachingQuestion.images != null && teachingQuestion.images.size() > 0)) {
                return true;
            }

            if (teachingQuestion.teaching_answer_list != null && teachingQuestion.teaching_answer_list.size() > 0) {
                if (teachingQuestion.teaching_answer_list.get(0).attachments != null) {
                    if (teachingQuestion.teaching_answer_list.get(0).attachments.size() > 0) {
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * Adds up the first answer's score for each question; a negative score adds -1. Example:
     * scores 8, -1 and 5 give 8 - 1 + 5 = 12. Each step is cast to int, so a total of 7.5 is
     * stored as 7.
     */
    private int computeTotalScore() {
        totalScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            TeachingQuestion teachingQuestion = questions.get(i);
            if (teachingQuestion.teaching_answer_list != null && teachingQuestion.teaching_answer_list.size() > 0) {
                float score = teachingQuestion.teaching_answer_list.get(0).score >= 0 ? teachingQuestion.teaching_answer_list.get(0).score : -1;
                totalScore = (int) (totalScore + score);
            }
        }
        return totalScore;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(auditListener);
        appRuntime.unregisterObserver(uploadListener);
    }

    /**
     * Set by setDataFromCapture before the camera returns, and read in the TAKE_PHOTO_REQUEST_CODE
     * branch to find the photo and its question.
     */
    private File captureFile;
    private int capturePos;

    /**
     * Must be called before the camera result arrives; the size argument is not stored.
     */
    public void setDataFromCapture(File captureFile, int size, int pos) {
        this.captureFile = captureFile;
        this.capturePos = pos;
    }

    private void submitAudit() {
        showProgress(getString(R.string.committing_wait));
        // Clearing saveMode makes uploadListener send the submit request once the upload finishes.
        saveMode = false;
        if(adapter != null) {
            adapter.setEnabled(false);
            listView.invalidateViews();
        }
        committing = true;
        // A LinkedHashSet keeps the images in question order, which buildAnswerList relies on when
        // it hands out the returned ids, and drops repeated paths.
        Set<Uri> images = new LinkedHashSet<>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).images.size(); j++) {
                String url = questions.get(i).images.get(j);
                images.add(Uri.fromFile(new File(url)));
            }
        }
        // With images, the request waits for uploadListener; without them the submit goes out at
        // once with a null id list.
        if (images.size() > 0) {
            MomentManager count = (MomentManager) appRuntime.getManager(2);
            count.uploadPhotos(images);
        } else {
            int currentSubmitCount;
            currentSubmitCount=submitCount;
            submitAuditRequest(null);
        }
    }

    /**
     * Works the same way as submitAudit but does not touch saveMode, which the save button has
     * already set to true.
     */
    private void saveAudit() {
        showProgress(getString(R.string.save_wait));
        if(adapter != null) {
            adapter.setEnabled(false);
            listView.invalidateViews();
        }
        committing = true;
        Set<Uri> images = new LinkedHashSet<>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; j < questions.get(i).images.size(); j++) {
                String url = questions.get(i).images.get(j);
                images.add(Uri.fromFile(new File(url)));
            }
        }
        if (images.size() > 0) {
            MomentManager count = (MomentManager) appRuntime.getManager(2);
            count.uploadPhotos(images);
        } else {
            saveAuditRequest(null);
        }
    }
    /**
     * Gives each question, in order, as many ids from the front of list as it has local images,
     * removing them from list as it goes. Example: images 2 and 1 with ids [11, 12, 13] give
     * "11,12" and "13"; if the first question's answer already holds "5", it becomes "5,11,12".
     * Any exception while taking ids is caught and printed.
     */
    private List<AnswerItem> buildAnswerList(List<Long> list) {
        List<Long> imgids = new ArrayList<Long>();
        List<AnswerItem> answerItems = new ArrayList<AnswerItem>();
        for (int i = 0; i < questions.size(); i++) {
            TeachingQuestion question = questions.get(i);
            imgids.clear();
            if (question.images != null || list != null) {
                try {
                    for (int j = 0; j < question.images.size(); j++) {
                        imgids.add(list.get(0));
                        list.remove(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AnswerItem answerItem = new AnswerItem();
            answerItem.question_id = question.id;
            // A question with an answer keeps its score and remark (an empty string when there is
            // none); a question with no answer is sent with score -1 and only its new ids.
            if (questions.get(i).teaching_answer_list != null && questions.get(i).teaching_answer_list.size() > 0) {
                if (!TextUtils.isEmpty(questions.get(i).teaching_answer_list.get(0).file_store_ids)) {
                    if (TextUtils.isEmpty(joinIds(imgids))) {
                        answerItem.file_store_ids = questions.get(i).teaching_answer_list.get(0).file_store_ids;
                    } else {
                        answerItem.file_store_ids = questions.get(i).teaching_answer_list.get(0).file_store_ids + "," + joinIds(imgids);
                    }
                } else {
                    answerItem.file_store_ids = joinIds(imgids);
                }

                answerItem.score = (int) question.teaching_answer_list.get(0).score;
                answerItem.remark = TextUtils.isEmpty(question.teaching_answer_list.get(0).remark) ? "" : question.teaching_answer_list.get(0).remark;
            } else {
                answerItem.score = -1;

                answerItem.file_store_ids = joinIds(imgids);
            }
            answerItems.add(answerItem);
        }
        return answerItems;
    }

    private void saveAuditRequest(List<Long> list) {
        computeTotalScore();
        StaffTaskResult taskResult = new StaffTaskResult();
        taskResult.is_teaching = isTutor ? 0 : 1;
        taskResult.is_finished = isFinished;
        taskResult.plan_teaching_id = planTeachingId;
        taskResult.staff_task_id = taskId;
        taskResult.temp_type = "teach";
        taskResult.commentator = commentatorId;
        taskResult.temp_id = tempId;
        taskResult.answer_list = buildAnswerList(list);
        // is_pass is 0 when the total reaches passScore and 1 otherwise; for example, a pass score
        // of 60 and a total of 72 give 0.
        taskResult.is_pass = totalScore >= passScore ? 0 : 1;
        taskResult.total = totalScore;
        taskResult.valid_time_end = validTimeEnd;
        taskResult.plan_id = planId;
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        // A save sends a StaffTaskResult, with the task id under staff_task_id, to
        // addTempEvaluate; a submit sends a TaskResult to addEvaluate.
        manager.addTempEvaluate(taskResult);
    }

    private void submitAuditRequest(List<Long> list) {
        computeTotalScore();
        TaskResult taskResult = new TaskResult();
        taskResult.is_teaching = isTutor ? 0 : 1;
        taskResult.is_finished = isFinished;
        taskResult.plan_teaching_id = planTeachingId;
        taskResult.task_id = taskId;
        taskResult.temp_type = "teach";
        taskResult.commentator = commentatorId;
        taskResult.temp_id = tempId;
        taskResult.answer_list = buildAnswerList(list);
        taskResult.is_pass = totalScore >= passScore ? 0 : 1;
        taskResult.total = totalScore;
        taskResult.valid_time_end = validTimeEnd;
        taskResult.plan_id = planId;
        ApiManager manager = (ApiManager) appRuntime.getManager(3);
        manager.addEvaluate(taskResult);
    }

    /**
     * Joins ids with commas: [11, 12] becomes "11,12", and an empty list becomes "", which
     * buildAnswerList treats as no new images.
     */
    private String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            sb.append(id.toString());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only while a save or submit is in flight; in every other case the
        // activity finishes.
        if (committing) {
            ToastUtil.showToast(this, R.string.committing_wait);
            return;
        }
        if (!dataLoaded) {
            finish();
            return;
        }
        if (isOverdue) {
            finish();
            return;
        }
        if (isFinished) {
            if (submitCount == 0) {
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> selectedList;
        int pos;
        switch (requestCode) {
            case GET_LOCAL_IMAGE_REQUEST_CODE:
                if (data != null) {
                    // Gallery results carry the chosen paths and the index of the question they
                    // belong to, with 0 when the index is missing.
                    selectedList = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    pos = data.getIntExtra("multiple_choose_item_pos", 0);
                    // Chosen paths that match images the question already has are removed, and a
                    // toast says so. The check runs only when the question has one or two images.
                    if(questions.get(pos).images != null && questions.get(pos).images.size() > 0) {
                        if(questions.get(pos).images.size() == 1) {
                            for(int i = 0; i < selectedList.size(); i++) {
                                String image = questions.get(pos).images.get(0);
                                if (image.equals(selectedList.get(i))) {
                                    selectedList.remove(i);
                                    ToastUtil.showToast(TutorAuditActivity.this,getString(R.string.the_images_selected));
                                }
                            }
                        } else if(questions.get(pos).images.size() == 2) {
                            // Each existing image is compared with the current head of the
                            // selection. Example: existing [a, b] and selected [a, b, c]: a
                            // matches and is removed, leaving [b, c], then b matches, leaving [c],
                            // so only c is added.
                            for(int i = 0; i < questions.get(pos).images.size(); i++) {
                                int j = 0;
                                if(selectedList != null && selectedList.size() > 0) {
                                    String image = questions.get(pos).images.get(i);
                                    if (image.equals(selectedList.get(j))) {
                                        selectedList.remove(j);
                                        ToastUtil.showToast(TutorAuditActivity.this,getString(R.string.the_image_selected));
                                        j++;
                                    }
                                }
                            }
                        }
                    }
                    // The remaining paths are appended and the adapter switches to preview mode to
                    // show them.
                    questions.get(pos).images.addAll(selectedList);
                    adapter.setPreviewMode(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case TAKE_PHOTO_REQUEST_CODE:
                // A missing or empty capture file is ignored, and an empty one is also deleted.
                if (captureFile == null || !captureFile.exists()) {
                    return;
                }
                if (captureFile.length() <= 0) {
                    captureFile.delete();
                    return;
                }
                try {
                    // The file is replaced by the result of scaleAndRotateImage before its path is
                    // stored on the question chosen by capturePos; on an IOException nothing is
                    // added.
                    captureFile = ImageUtil.scaleAndRotateImage(this, captureFile);
                    questions.get(capturePos).images.add(captureFile.getAbsolutePath());
                    adapter.setPreviewMode(true);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
