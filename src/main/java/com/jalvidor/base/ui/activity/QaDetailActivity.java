/*
 * Shows one question with its answers and comments, and keeps that view in step with server
 * responses. The question arrives in the launch intent. The activity then asks the manager from
 * appRuntime for the question detail, one page of answers and the tag configuration. Replies come
 * back through the registered qaListener and recordListener, which update the header widget and
 * edit answerList in place before telling answerAdapter to redraw. answerList is shared with the
 * adapter and holds one placeholder entry tagged -1 when there are no answers. On back, the
 * possibly updated question is returned to the caller as the activity result.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.adapter.QaAnswerAdapter;
import com.jalvidor.base.ui.entity.BlogCommentResponse;
import com.jalvidor.base.ui.entity.SignInResult;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn2;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionAddEn;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;
import com.jalvidor.base.ui.lg.ui.QaDetailHeadWidget;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QaDetailActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Intent extra keys under which saveResultAndFinish returns the question and whether it has
     * exactly one real answer.
     */
    public static final String DATA_RESULT = "data_result";
    public static final String DATA_HAS_ONE_ANSWER="ShouldRereshAnswer";
    private LayoutInflater layoutInflater;
    /**
     * Request code used by launch, so the caller's onActivityResult can recognise results from
     * this screen.
     */
    public static final int EXTRA_RESULT = 12345;
    private RelativeLayout inviteLayout;
    private RelativeLayout addAnswerLayout;
    private Activity activityContext;

    private QaAnswerAdapter answerAdapter;


    private View rootLayout;
    private XListView listView;
    private List<LGAnswerEn> answerList;

    private QaDetailHeadWidget headWidget;

    /**
     * Replaced by the intent's question in handleIntent and by each detail response in
     * showProblem.
     */
    private LGProblemEn problem = new LGProblemEn();

    private long problemId = 0;
    /**
     * Request code of the most recent activity result; respGetQaDetail reads it to skip the
     * forbid-status request after a reload triggered by codes 3 or 4.
     */
    private int lastRequestCode;
    /**
     * Last answer page that loaded successfully; onLoadMore asks for the page after it.
     */
    private int answerPage = 1;
    /**
     * Static, so it holds the owner check of the question most recently shown by any instance; it
     * decides whether the bottom button supplements the question or adds an answer.
     */
    public static boolean ownerFlag;


    /**
     * The question is passed as a Parcelable under "problemEn", which handleIntent reads back.
     */
    public static void launch(Activity activity, LGProblemEn en) {
        Intent intent = new Intent(activity, QaDetailActivity.class);
        intent.putExtra("problemEn", en);

        activity.startActivityForResult(intent, EXTRA_RESULT);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_detail_layout);
        setTitle(R.string.qa_detail);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activityContext = this;
        initViews();

        // handleIntent must run before reloadData because it sets problemId, which every load
        // request uses.
        handleIntent(getIntent());
        reloadData();
        // Listeners are registered before the replies to reloadData's requests are handled, since
        // all results arrive through them.
        appRuntime.registerObserver(qaListener);
        appRuntime.registerObserver(recordListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        appRuntime.registerObserver(recordListener);
        appRuntime.registerObserver(qaListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        appRuntime.unregisterObserver(recordListener);
        appRuntime.unregisterObserver(qaListener);
    }

    /**
     * Finishes the activity when there is no intent, no question or a question id of 0; otherwise
     * stores the id and shows the question at once, before any server data arrives.
     */
    void handleIntent(Intent intent) {
        if (intent != null) {
            problem = intent.getParcelableExtra("problemEn");
            if (problem == null || problem.getId() == 0) {
                finish();
                return;
            }
            problemId = problem.getId();
            showProblem(problem);

            if (problemId == 0) {
                FLog.d("QaDetailActivity", "issue id not be 0");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        appRuntime.unregisterObserver(qaListener);
        appRuntime.unregisterObserver(recordListener);
        super.onDestroy();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.layout_root);
        // Hidden until the first question detail arrives; respGetQaDetail makes it visible.
        rootLayout.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.module_lg_discuss_list_main_layout_myListView);
        listView.setPullRefreshEnable(true);
        // Starts with loading more turned off; respGetQaAnswerList turns it on when a full page of
        // answers comes back.
        listView.finishLoad(true);
        listView.setXListViewListener(this);

        answerList = new ArrayList<LGAnswerEn>();
        answerAdapter = new QaAnswerAdapter(this, answerList);
        // The header holds the question widget and is added before setAdapter so it scrolls with
        // the answer list.
        View headView = layoutInflater.inflate(R.layout.qa_detail_head_layout, null);
        listView.addHeaderView(headView);
        listView.setAdapter(answerAdapter);

        headWidget = (QaDetailHeadWidget) headView.findViewById(R.id.issue_head_layout);

        inviteLayout = (RelativeLayout) findViewById(R.id.layoutInviteAnswer);
        inviteLayout.setOnClickListener(this);

        addAnswerLayout = (RelativeLayout) findViewById(R.id.layoutAddAnswer);
        addAnswerLayout.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog that respGetQaAnswerList and respGetQaDetail dismiss.
     */
    private void reloadData() {
        showProgress(getString(R.string.data_loading));
        loadQaData(problemId, 1);
    }

    /**
     * Binds the question to the adapter, the header and the bottom button; it is called again
     * after each detail response and after a supplement is added.
     */
    private void showProblem(LGProblemEn problem) {
        if (problem == null) {
            return;
        }
        this.problem = problem;
        UserInfo2 info = UserInfo2.getInstance(activityContext);
        String userId = info.user_id;


        if (userId != null) {
            String authId = this.problem.getAuthorId();
            // The current user owns the question when the trimmed author id equals the trimmed
            // user id; ownerFlag keeps its old value when there is no user id.
            ownerFlag = authId.trim().equals(userId.trim()) ? true : false;
        }
        answerAdapter.setProblem(problem);

        if (headWidget != null) {
            headWidget.bindProblem(problem);
            headWidget.setAppRuntime(appRuntime);

        }
        TextView addIssue = (TextView) addAnswerLayout.findViewById(R.id.tv_add_issue);
        ImageView image = (ImageView) addAnswerLayout.findViewById(R.id.imgAddAnswer);
        // The owner gets the "supplement question" label and icon; anyone else gets "add answer".
        if (ownerFlag) {
            addIssue.setText(R.string.question_replenish);
            addIssue.setTextColor(getResources().getColor(R.color.color_k));
            image.setImageResource(R.drawable.qa_question_replenish);
        } else {
            addIssue.setText(R.string.add_answer);
            addIssue.setTextColor(getResources().getColor(R.color.color_f));
            image.setImageResource(R.drawable.qa_add_answer);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutInviteAnswer:
                MobclickAgent.onEvent(this, "50009");
                InvitePersonActivity.launch(activityContext, 0, InvitePersonActivity.TYPE_DETAIL_INVITE_ANSWER, null, problem);
                break;

            // The owner may add at most three supplements: with three or more already present only
            // a hint toast is shown.
            case R.id.layoutAddAnswer:
                if (ownerFlag) {
                    if (problem.getQuestionAppends().size() >= 3) {
                        ToastUtil.showToast(activityContext, getString(R.string.hint_replenish_question));
                    } else {
                        AdditionalIssueActivity.launchForResult(activityContext, problemId);
                    }
                } else {
                    // Logs an analytics event before opening the add-answer screen for a result.
                    MobclickAgent.onEvent(this, "50008");
                    AddAnswerActivity.launchForResult(this, problem);
                }
                break;
        }
    }

    /**
     * Receives question and answer API results while registered with appRuntime; every handler
     * edits problem, answerList or the header widget, and the list handlers finish with
     * notifyDataSetChanged.
     */
    private ApiResponseDispatcher qaListener = new ApiResponseDispatcher() {
        @Override
        public void respFollowQA(boolean success, long problemId) {
            headWidget.onFocusResult(success, problemId);


        }

        @Override
        public void respUnfollowQA(boolean success, long problemId) {
            headWidget.onUnfocusResult(success, problemId);

        }

        // Page 1 replaces the list; later pages append only answers whose pid is not already
        // present.
        @Override
        public void respGetQaAnswerList(boolean success, long problemId, int page, ArrayList<LGAnswerEn> listAnswer) {
            dismissProgress();
            if (success) {
                // answerPage only moves forward on success, so a failed load-more retries the same
                // page next time.
                answerPage = page;
                if (page == 1) {
                    answerList.clear();
                }
                int count = 0;
                if (listAnswer != null && listAnswer.size() > 0) {
                    for (LGAnswerEn en : listAnswer) {
                        if (!containsAnswer(en, answerList)) {
                            answerList.add(en);
                            count++;
                        }
                    }
                    // A page of fewer than 20 answers ends loading: 20 answers keep load-more on,
                    // 12 turn it off.
                    listView.finishLoad(listAnswer.size() < 20);
                }
                // When page 1 adds nothing, the tag -1 placeholder is added so the adapter can
                // show an empty state.
                if (count == 0 && page == 1) {
                    LGAnswerEn answerEn = new LGAnswerEn();
                    answerEn.setTag(-1);
                    answerList.add(answerEn);
                    listView.finishLoad(true);
                }

            } else if (page == 1) {
                answerList.clear();
                LGAnswerEn answerEn = new LGAnswerEn();
                answerEn.setTag(-1);
                answerList.add(answerEn);
                listView.finishLoad(true);
            }
            answerAdapter.notifyDataSetChanged();
        }

        // A non-null question shows the content; a null one closes the screen after one second,
        // but only when isPage is true.
        @Override
        public void respGetQaDetail(boolean success, long problemId, LGProblemEn en, boolean isPage) {

            dismissProgress();
            if (en != null) {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                showProblem(en);
                // After returning from a request with code 3 or 4 the author's forbid status is
                // not requested again.
                if (lastRequestCode != 3 && lastRequestCode != 4) {
                    requestForbidStatus(String.valueOf(en.author_id));
                }
            } else {
                if (isPage) {
                    ThreadPool.getUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

        }

        // Closes the screen only when the deleted question is the one shown here.
        @Override
        public void respDeleteQuestion(boolean success, long questioinId) {
            if (success && questioinId == problem.getId()) {
                finish();
            }
        }

        @Override
        public void respReportQuestion(boolean success, long problemId) {
            headWidget.onReportResult(success, problemId);
        }

        // A successful invite reloads the question detail so the header shows fresh counts.
        @Override
        public void respAddInvite(boolean success, int count) {
            if (success) {
                loadQaDetail(problemId);
            }

        }

        /**
         * 追加问题
         */
        @Override
        public void respQuestionAppend(boolean success, long questionId, LGQuestionAddEn en, BlogCommentResponse resp) {
            if (success && en != null && questionId == problem.getId()) {
                problem.getQuestionAppends().add(en);
                showProblem(problem);
            }
        }

        // The new answer goes to the top; if the list held only the placeholder, the placeholder
        // is removed first.
        @Override
        public void respAddAnswer(boolean success, LGAnswerEn answer, MessageEn errResponse) {
            if (answer != null) {
                if (answerList.size() == 1) {//如果只有提示状态的回答
                    LGAnswerEn answerEn = answerList.get(0);
                    if (answerEn.getTag() == -1) {
                        answerList.clear();
                    }

                }
                answerList.add(0, answer);
                headWidget.incrementPostCount();
                answerAdapter.notifyDataSetChanged();
            }
        }

        // Finds the answer whose pid equals the comment's answer id and raises its total count by
        // one. The comment is also added to the local preview list only when that list already
        // held every comment: total 3 with 3 loaded gives diff 0, so the comment is appended;
        // total 5 with 3 loaded gives diff 2, so only the count changes to 6.
        @Override
        public void respPostQaCommentAdd(boolean success, LGCommentEn2 commentEn, BlogCommentResponse response) {
            if (success && commentEn != null) {
                int length = answerList.size();
                for (int i = 0; i < length; i++) {
                    LGAnswerEn qaAnswerEn = answerList.get(i);
                    if (qaAnswerEn.getPid() == commentEn.getQa_answer_id()) {
                        AnswerCommentEn answerComments = qaAnswerEn.getComment();
                        if (answerComments == null) {
                            answerComments = new AnswerCommentEn();
                        }
                        int totalCount = answerComments.getTotal_count();
                        answerComments.setTotal_count(totalCount + 1);
                        List<LGCommentEn> commentEnList = answerComments.getCommentList();
                        if (commentEnList == null) {
                            commentEnList = new ArrayList<>();
                        }

                        // totalCount is the count before the increment, so diff is the number of
                        // comments the preview list still lacks.
                        int diff = totalCount - commentEnList.size();
                        if (diff <= 0) {
                            UserInfo2 userInfo = UserInfo2.getInstance(QaDetailActivity.this);
                            LGCommentEn en = new LGCommentEn();
                            en.answer_id = commentEn.getQa_answer_id();
                            en.content = commentEn.getContent();
                            en.comment_author_name = userInfo.getPersonName();
                            en.comment_author_id = userInfo.getPersonId();
                            en.comment_id = commentEn.getId();
                            // Reply fields are copied only when the comment answers another
                            // comment, that is when its reply id is positive.
                            if (commentEn.getReply_comment_id() > 0) {
                                en.setReply_comment_id(commentEn.getReply_comment_id());
                                en.setReply_user_id(commentEn.getReply_user_id());
                                en.setReply_user_name(commentEn.getComment_name());
                            }
                            commentEnList.add(en);
                            answerComments.setComment_overview(commentEnList);
                            qaAnswerEn.setComment(answerComments);
                        }
                        answerAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }

        // Appends the loaded comments to the preview list of the answer whose pid equals answerId;
        // the list is redrawn whether or not the call succeeded.
        @Override
        public void respGetQaCommentList(boolean success, long answerId, List<LGCommentEn> commentEns) {
            if (success && commentEns != null) {
                int length = answerList.size();
                for (int i = 0; i < length; i++) {
                    LGAnswerEn qaAnswerEn = answerList.get(i);
                    if (qaAnswerEn.getPid() == answerId) {
                        AnswerCommentEn commentEn = qaAnswerEn.getComment();
                        List<LGCommentEn> commentEnList = commentEn.getCommentList();
                        commentEnList.addAll(commentEns);
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        // Removes the answer with the given pid and puts the placeholder back when the list
        // becomes empty.
        @Override
        public void respGetQaAnswerDelete(boolean success, long problemId, long answerId, int commentCount) {
            if (success) {
                int length = answerList.size();
                for (int i = 0; i < length; i++) {
                    LGAnswerEn qaAnswerEn = answerList.get(i);
                    if (qaAnswerEn.getPid() == answerId) {
                        answerList.remove(i);
                        if (answerList.size() == 0) {
                            LGAnswerEn answerEn = new LGAnswerEn();
                            answerEn.setTag(-1);
                            answerList.add(answerEn);
                        }

                        // Question counters drop by one answer and by the deleted answer's comment
                        // count, but only while the header widget exists.
                        if (headWidget != null) {
                            problem.answer_cnt = problem.answer_cnt - 1;
                            problem.comment_cnt = problem.comment_cnt - commentCount;
                            headWidget.decrementPostCount();
                        }
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        // The answer's comment total always drops by one; the question's comment count drops only
        // when the comment is found in the loaded preview list.
        @Override
        public void respGetQaCommentDelete(boolean success, long problemId, long answerId, long commentId) {
            if (success) {
                int length = answerList.size();
                for (int i = 0; i < length; i++) {
                    LGAnswerEn qaAnswerEn = answerList.get(i);
                    if (qaAnswerEn.getPid() == answerId) {
                        AnswerCommentEn commentEn = qaAnswerEn.getComment();
                        commentEn.setTotal_count(commentEn.getTotal_count() - 1);
                        List<LGCommentEn> commentEnList = commentEn.getCommentList();
                        int size = commentEnList.size();
                        for (int i1 = 0; i1 < size; i1++) {
                            LGCommentEn comment = commentEnList.get(i1);
                            if (comment.comment_id == commentId) {
                                commentEnList.remove(i1);
                                problem.comment_cnt = problem.comment_cnt - 1;
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            answerAdapter.notifyDataSetChanged();
        }

        // A "question" reward updates the header; an "answer" reward updates the answer at index
        // en.pos. Either way the header then shows the user's current gold.
        @Override
        public void respGetAddReward(boolean success, GoldRewardLimitEn en) {
            if (success) {
                if (en == null) return;
                if ("question".equals(en.type)) {
                    headWidget.onRewardResult(success, en);
                } else if ("answer".equals(en.type)) {
                    // en.pos is used as an index into answerList, so it has to match the adapter
                    // position of the rewarded answer.
                    answerList.get(en.pos).singleRewardNum = en.singleRewardNum;
                    answerAdapter.notifyDataSetChanged();
                    answerAdapter.updateItemState(success, en, en.pos);
                }
                headWidget.setCurrentGold(en.currentGold);
            }
        }
        // Stores the enabled flag in shared preferences when a configuration is present.
        @Override
        public void respGetQuestionTagConfig(boolean success, TagConfigEn configEn) {
            if (success) {
                // configEn may be null; the setting is stored only when it is present.
                if (configEn != null) {
                    SpHelper.getInstance().putBoolean("qa_tag_enabled", configEn.enabled).commit();
                }
                // The tag view is shown only when tags are enabled and the question has at least
                // one word tag.
                if (headWidget != null && headWidget.getQaTagView() != null && configEn != null) {
                    headWidget.getQaTagView().setVisibility(configEn.enabled&&headWidget.getQaTagView().getWordTagEnList().size()>0?View.VISIBLE:View.GONE);
                }
            }
        }

        // When the question carries gold and no bounty answer is set yet, finds the item view
        // whose answer id equals result.endTime, clicks its pay icon, then reloads. Otherwise it
        // only reloads.
        @Override
        public void respQuestionAnswerSetBest(boolean success, CallResult<SignInResult> result) {
            if (success) {
                if (result == null) {
                    return;
                }
                if (problem.gold > 0 && problem.bounty_answer_id <= 0) {
                    Iterator<QaAnswerListItem> views = answerAdapter.itemViews.values().iterator();
                    while (views.hasNext()) {
                        QaAnswerListItem item = views.next();
                        if (item.answer.answer_id == result.endTime) {
                            item.answerPayIcon.performClick();
                            reloadData();
                            break;
                        }
                    }
                } else {
                    reloadData();
                }
            }
        }

        @Override
        public void respQuestionAnswerBounty(boolean success, CallResult<SignInResult> result) {
            if (success) {
                if (result == null) {
                    return;
                }
                reloadData();
            }
        }
    };

    /**
     * Routes the author's speaking-forbid results to the header widget.
     */
    private ResponseDispatcher recordListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean success, ForbidEn forbidEn) {
            headWidget.onForbidResultEntity(success, forbidEn);
        }

        @Override
        public void onSpeakForbidden(boolean success, String content) {
            headWidget.onForbidResult(success, content);
        }

        @Override
        public void onSpeakFree(boolean success) {
            headWidget.onForbidFreeResult(success);
        }
    };

    /**
     * The manager at index 1 is cast to ElnRemoteBusiness, whose reply arrives in
     * recordListener.onSpeakForbidStatus.
     */
    private void requestForbidStatus(String targetId) {
        ElnRemoteBusiness elnRemoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        elnRemoteBusiness.loadForbidStatus(targetId);
    }

    private void resetQaState() {
        ApiManager qaManager = (ApiManager) appRuntime.getManager(3);
        qaManager.getLoginTagConfigs();
    }

    private void loadQaDetail(long problemId) {
        ApiManager qaManager = (ApiManager) appRuntime.getManager(3);
        qaManager.getQuestion(problemId);
    }

    private void loadAnswerPage(long problemId, int page) {
        ApiManager qaManager = (ApiManager) appRuntime.getManager(3);
        qaManager.listAnswers(problemId, page);
    }

    /**
     * Sends three requests: tag configuration, question detail and one answer page. Each reply is
     * handled on its own in qaListener.
     */
    private void loadQaData(long problemId, int page) {
        resetQaState();
        loadQaDetail(problemId);
        loadAnswerPage(problemId, page);
    }

    /**
     * Counts this visit in view_cnt. When exactly one real answer exists it becomes best_answer,
     * hasOneAnswer is set and an EventBus message with code 2 carries the question. The question
     * and that flag are then set as an OK result.
     */
    private void saveResultAndFinish() {
        if (problem == null) {
            finish();
            return;
        }
        problem.view_cnt = problem.view_cnt + 1;
        boolean shouldRequest=false;
        int size = answerList.size();
        if (size > 0) {
            LGAnswerEn firstAnswer = answerList.get(0);
            // A single placeholder entry, tagged -1, does not count as an answer.
            if (firstAnswer.getTag() != -1&&size==1) {
                problem.best_answer = firstAnswer;
                problem.hasOneAnswer=true;
                shouldRequest=true;
                EventBus.getDefault().post(new EventMessage<LGProblemEn>(2,problem));
            }
        }

        Intent intent = new Intent();
        intent.putExtra(DATA_RESULT, problem);
        intent.putExtra(DATA_HAS_ONE_ANSWER,shouldRequest);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Compares answers only by pid.
     */
    private boolean containsAnswer(LGAnswerEn answerEn, List<LGAnswerEn> answerList) {
        for (LGAnswerEn en : answerList) {
            if (answerEn.getPid() == en.getPid()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onRefresh() {
        loadQaData(problemId, 1);
    }

    @Override
    public void onLoadMore() {
        loadAnswerPage(problemId, answerPage + 1);
    }

    @Override
    public void onStartPullDown() {

    }


    @Override
    public void onBackPressed() {
        saveResultAndFinish();
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        reloadData();
    }

    /**
     * Results with codes 3 or 4 and RESULT_OK reload the question and answers; lastRequestCode is
     * kept for respGetQaDetail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lastRequestCode = requestCode;
        if (requestCode == 3 || requestCode == 4) {
            if (resultCode == RESULT_OK) {
                reloadData();
            }
        }
    }
}
