/*
 * Shows a paged list of past attempts at one quiz within a plan, and lets the user post their best
 * score. Requests go through the API manager, and replies come back through observer callbacks
 * that are registered in onCreate before the first load and removed in onDestroy. Each reply is
 * checked against the current plan and quiz, then fills the adapter and updates the list's load
 * state. Posting the best score asks for confirmation first. On success it reloads the records,
 * requests the rank and a temporary certificate, and the rank is then shown through a report
 * helper.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CertificateDetail;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.ExamRecordAdapter;
import com.jalvidor.base.ui.display.ExamReportDisplay;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ExamResult;
import com.jalvidor.base.ui.entity.ScoreRecordEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.view.CertDialog;
import com.jalvidor.lib.util.ToastUtil;

public class ExamRecordActivity extends ReportDisplayActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FeedbackClickListener,
        XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {

    /**
     * Page size sent with each record request. A reply shorter than this marks the list as fully
     * loaded: 12 records ends paging, while 20 leaves load-more open.
     */
    public static final int PAGE_SIZE = 20;

    EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    private ExamRecordAdapter adapter;

    /**
     * One-based page counter. The reply handler passes pageIndex <= 1 to addRecords, so the
     * adapter can tell the first page from later pages.
     */
    private int pageIndex;

    private String quizId;
    private String solutionId;
    private String examName;
    private String planId;
    private String planName;
    private String examSourceName;
    /**
     * Refreshed on every successful record reply, and false when the reply has no data.
     * onFeedbackClick checks it before offering to post.
     */
    private boolean canSubmitBestScore;
    private ExamReportDisplay reportRankHelper;

    private ApiResponseDispatcher examCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetExamRecord(boolean success, CallResult<ExamResult> result) {
            // The extras carry the plan and exam ids of the original request. Replies for any
            // other plan or quiz are dropped entirely.
            String planId = result.extras.getString("plan");
            String examId = result.extras.getString("exam");
            // Ignore responses that belong to another plan or exam
            if (planId.equals(String.valueOf(ExamRecordActivity.this.planId)) && examId.equals(ExamRecordActivity.this.quizId)) {
                if (success) {
                    ExamResult data = result.data;
                    canSubmitBestScore = data != null && data.can_submit_best_score;
                    // An empty page only switches to the no-data view when the adapter has no rows
                    // yet. An empty later page keeps the existing rows and just closes paging.
                    if (data == null || data.records == null || data.records.size() <= 0) {
                        if (adapter.getCount() == 0) {
                            rightText.setVisibility(View.GONE);
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                        listView.finishLoad(true);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Rows become tappable to open a review only when the server marks the
                        // results reviewable; otherwise the click listener is cleared.
                        if (data.reviewable) {
                            listView.setOnItemClickListener(ExamRecordActivity.this);
                        } else {
                            listView.setOnItemClickListener(null);
                        }
                        // Worked example: a page of 20 records may be followed by more, so
                        // finishLoad(false) keeps paging open. A page of 7 records calls
                        // finishLoad(true).
                        if (data.records.size() < PAGE_SIZE) {
                            listView.finishLoad(true);
                        } else {
                            listView.finishLoad(false);
                        }
                        adapter.addRecords(pageIndex <= 1, data);
                        adapter.notifyDataSetChanged();
                    }
                    listView.stopRefresh();
                } else {
                    // On failure the empty view shows retry, and both refresh and load-more are
                    // stopped. doRetry then reloads from page 1.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    listView.stopRefresh();
                    listView.finishLoad(true);
                }
            }
        }

        @Override
        public void respPostBestScore(boolean success, CallResult result) {
            String planId = result.extras.getString("plan");
            String examId = result.extras.getString("exam");
            // Unlike the record handler, planId is compared directly here, without String.valueOf.
            if (planId.equals(ExamRecordActivity.this.planId) && examId.equals(ExamRecordActivity.this.quizId)) {
                if (success) {
                    // After a successful post, the title-bar action is hidden and the exam-finish
                    // event is fired. Records and rank are then reloaded, and a temporary
                    // certificate is requested. Long.parseLong throws if planId is not numeric.
                    rightText.setVisibility(View.GONE);
                    ((AppEventManager)
                            appRuntime.getManager(6)).fireExamFinish(ExamRecordActivity.this.planId, ExamRecordActivity.this.solutionId,
                            ExamRecordActivity.this.quizId);
                    onRefresh();
                    getExamRank();
                    ((ApiManager) appRuntime.getManager(3)).getTempCertificate(Long.valueOf(Long.parseLong(ExamRecordActivity.this.planId)), null);
                } else {
                    // A failed post only clears the progress dialog; no message is shown.
                    dismissProgress();
                }
            }
        }

        @Override
        public void respGetExamRank(boolean success, CallResult<ExamRankEn> result) {
            // Progress is dismissed for every rank reply, including ones this screen did not
            // request. It was shown in postBestScore.
            dismissProgress();
            if (!rankRequested) return;
            String planId = result.extras.getString("plan");
            String examId = result.extras.getString("exam");
            // The flag is cleared before the plan and quiz match. A reply for a different quiz
            // therefore still consumes the pending request.
            rankRequested = false;
            if (planId.equals(ExamRecordActivity.this.planId) && examId.equals(ExamRecordActivity.this.quizId)) {
                if (success) {
                    ExamRankEn en = result.data;
                    if (en != null) {
                        // The names come from the launch extras and are copied into the rank data
                        // before it is displayed.
                        en.examName = ExamRecordActivity.this.examName;
                        en.planName = ExamRecordActivity.this.planName;
                        en.examSourceName = examSourceName;
                        showExamRank(en);
                    }
                }
            }
        }

        @Override
        public void respGetCertTemp(boolean success, CallResult<CertificateDetail> result) {
            // The certificate dialog is always built and stored in certDialog, but it is shown at
            // once only when reportClose is true.
            if (success && result != null && result.data != null) {
                certDialog = new CertDialog().create(ExamRecordActivity.this, result.data.content);
                if (reportClose && certDialog != null) {
                    certDialog.show();
                }
            }
        }
    };

    private MomentResponseObserver momentCallback = new MomentResponseObserver() {
        @Override
        public void onBlogPosted(boolean success, MomentEn param, BlogCommentResponse response) {
            // The helper exists only after a rank has been shown at least once, so a post before
            // that is ignored here.
            if (reportRankHelper != null) {
                reportRankHelper.handleCommunityJump(success);
            }
        }
    };

    /**
     * Packs the arguments under the keys that onCreate reads. showScore is later passed to both
     * the adapter and the rank report.
     */
    public static void launch(Context context, String solutionId, String quizId, String examName, String planId, String planName, String examSourceName,
                              boolean has_post_best_score, int showScore) {
        Intent i = new Intent(context, ExamRecordActivity.class);
        i.putExtra("quiz_id", quizId);
        i.putExtra("solution_id", solutionId);
        i.putExtra("exam_name", examName);
        i.putExtra("exam_source_name", examSourceName);
        i.putExtra("plan_id", planId);
        i.putExtra("plan_name", planName);
        i.putExtra("has_post_best_score", has_post_best_score);
        i.putExtra("show_score", showScore);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_record_activity);
        setTitle(R.string.exam_record);
        appRuntime.registerObserver(examCallback);
        appRuntime.registerObserver(momentCallback);

        quizId = getIntent().getStringExtra("quiz_id");
        solutionId = getIntent().getStringExtra("solution_id");
        examName = getIntent().getStringExtra("exam_name");
        planId = getIntent().getStringExtra("plan_id");
        planName = getIntent().getStringExtra("plan_name");
        examSourceName = getIntent().getStringExtra("exam_source_name");

        // The flag defaults to true when the extra is missing. Only when it is false is title-bar
        // slot 2 turned into a text action for posting the score.
        boolean has_post_best_score = getIntent().getBooleanExtra("has_post_best_score", true);
        if (!has_post_best_score) {
            setTitlebarShowTextOrDrawable(2, 1);
            setTitlebarTextColor(2, getResources().getColor(R.color.link_text_color));
            setTitlebarText(2, R.string.title_post_score);
            setTitlebarClickListener(2, this);
        }

        // Without a quiz id the screen closes before any views are bound. The observers stay
        // registered until onDestroy.
        if (quizId == null || quizId.length() == 0) {
            finish();
        } else {
            emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.layout_empty);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            emptyContainer.setEmptyInterface(this);

            listView = (XListView) findViewById(R.id.list);
            // Load-more starts disabled and only pull-to-refresh is active. Record replies then
            // drive finishLoad.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setXListViewListener(this);
            listView.finishLoad(false);

            adapter = new ExamRecordAdapter(this, getIntent().getIntExtra("show_score", 0));
            listView.setAdapter(adapter);
            pageIndex = 1;
            loadRecords(quizId, pageIndex, PAGE_SIZE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(examCallback);
        appRuntime.unregisterObserver(momentCallback);
    }

    /**
     * The quizId parameter shadows the field. The plan and solution ids come from the fields.
     */
    private void loadRecords(String quizId, int pageIndex, int pageSize) {
        ((ApiManager) appRuntime.getManager(3)).loadQuizRecord(planId, solutionId, quizId, pageIndex, pageSize);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag is cast to ScoreRecordEn, and its record id is passed as a string to the
        // review screen.
        ScoreRecordEn item = (ScoreRecordEn) view.getTag();
        ExamWebActivity.launch(this, planId, solutionId, quizId, Long.toString(item.record_id), true);
    }

    @Override
    public void onStartPullDown() {

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the next reply count as the first page.
        pageIndex = 1;
        loadRecords(quizId, pageIndex, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request and is not changed by the reply, whether it
        // succeeds or fails.
        pageIndex++;
        loadRecords(quizId, pageIndex, PAGE_SIZE);
    }

    @Override
    public void doRetry() {
        onRefresh();
    }

    @Override
    public boolean onFeedbackClick(View view) {
        // With no records the click is consumed silently. Every path returns true.
        if (adapter.isEmpty()) return true;
        if (!canSubmitBestScore) {
            ToastUtil.showToast(ExamRecordActivity.this, getString(R.string.exam_post_hint));
            return true;
        }
        // Posting only happens after the user confirms in the dialog. Cancel just dismisses it.
        CommonDialog.createDialog(ExamRecordActivity.this, view.getContext().getString(R.string.dlg_title),
                view.getContext().getString(R.string.confirm_not_exam_commit_best_grade), view.getContext().getString(R.string.confirm_commit),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dlg, View v) {
                        dlg.dismiss();
                        postBestScore();
                    }
                }, view.getContext().getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dlg, View v) {
                        dlg.dismiss();
                    }
                }).show();
        return true;
    }

    public void postBestScore() {
        // The progress dialog stays up until the post fails or a rank reply arrives.
        showProgress(getString(R.string.loading_data));
        ((ApiManager) appRuntime.getManager(3)).submitOptimumExercise(planId, solutionId, quizId);
    }

    public void getExamRank() {
        // Marks a rank request as pending, so respGetExamRank accepts the next reply.
        rankRequested = true;
        ((ApiManager) appRuntime.getManager(3)).loadQuizRank(planId, solutionId, quizId, "5");
    }

    // Set while a rank request started by this screen is pending
    private boolean rankRequested = false;

    private void showExamRank(ExamRankEn data) {
        // The helper is created lazily and then reused, so the moment callback can forward
        // blog-post results to the same instance.
        if (reportRankHelper == null) {
            reportRankHelper = new ExamReportDisplay();
        }
        reportRankHelper.showReport(this, data, getIntent().getIntExtra("show_score", 0));
    }

}
