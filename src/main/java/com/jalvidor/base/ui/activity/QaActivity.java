package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.MessageEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.QaProblemAdapter;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答Activity
 */
public class QaActivity extends TitlebarActivity implements OnClickListener,
        XListView.IXListViewListener {

    private ArrayList<LGProblemEn> questions = new ArrayList<LGProblemEn>();
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private QaProblemAdapter adapter;

    public static void launcher(Context cxt) {
        Intent intent = new Intent(cxt, QaActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        setTitle(R.string.question_answer);
        setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_normal_selector, 0);
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                QaMessageActivity.launcher(QaActivity.this);
                return true;
            }
        });

        titlebarLayout.setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        appRuntime.registerObserver(messageStateListener);
        appRuntime.registerObserver(questionCallback);

        findViewById(R.id.qa_header_search).setOnClickListener(this);
        findViewById(R.id.tv_qa_tag).setOnClickListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullLoadEnable(false);// 不用显示“点击加载更多”
        listView.setPullRefreshEnable(true);

        // 点击空页面按钮的重试回调
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
                loadQuestions(false);
            }
        });
        adapter = new QaProblemAdapter(questions);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        View pushView = findViewById(R.id.bottom_push_issue);
        TextView contentView = (TextView) pushView.findViewById(R.id.imgPush);
        contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qa_push, 0, 0, 0);
        contentView.setText(R.string.create_question);
        pushView.setOnClickListener(this);

        loadQuestions(false);
    }

    /**
     * 数据加载
     */
    private void loadQuestions(boolean clearOld) {
        int size = questions.size();
        long lastId = 0;
        if (!clearOld && size > 0) {
            lastId = questions.get(size - 1).id;
        }
        ApiManager am = (ApiManager) appRuntime.getManager(3);
        am.getLoginTagConfigs();
        am.requestQuestionList(lastId, clearOld);

    }

    private void refreshUnreadCount() {
        ElnRemoteBusiness em = (ElnRemoteBusiness) appRuntime.getManager(1);
        em.checkNewAnnouncement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
    }

    @Override
    public void onRefresh() {
        loadQuestions(true);
    }

    @Override
    public void onLoadMore() {
        loadQuestions(false);
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(messageStateListener);
        appRuntime.unregisterObserver(questionCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK &&
                requestCode == QaDetailActivity.EXTRA_RESULT) {
            if (data == null) {
                return;
            }

            LGProblemEn result = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
            boolean shouldRereshAnswer = data.getBooleanExtra(QaDetailActivity.DATA_HAS_ONE_ANSWER, false);
            if (result == null) {
                return;
            }

            for (int i = 0; i < questions.size(); i++) {
                LGProblemEn problem = questions.get(i);
                if (problem.id == result.id) {
                    problem.view_cnt = result.view_cnt;
                    problem.answer_cnt = result.answer_cnt;
                    if (shouldRereshAnswer) {
                        problem.best_answer = result.best_answer;
                    }
                    adapter.notifyDataSetChanged();
                    break;

                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_rl:
                // 以500ms为点击间隔；点击标题栏划动到顶部
                if (System.currentTimeMillis() - lastTitleClickTime < 500
                        && listView != null && listView.getFirstVisiblePosition() > 5) {
                    listView.setSelection(0);
                }
                lastTitleClickTime = System.currentTimeMillis();
                break;
            case R.id.bottom_push_issue:
                QuestionCreateActivity.launch(this);
                break;
            case R.id.qa_header_search:
                QuestionSearchActivity.launch(this);
                break;
            case R.id.tv_qa_tag:
                QaTagSelectSearchActivity.launch(this);
                break;
        }
    }

    private long lastTitleClickTime = 0L;
    private ResponseDispatcher messageStateListener = new ResponseDispatcher() {
        @Override
        public void onHasNewAnnouncement(boolean hasNew, MsgBadgeEn refreshBean) {
            if (hasNew) {
                if (refreshBean != null && (refreshBean.to_answer_msg || refreshBean.qa_msg)) {
                    setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_dot_selector, 0);
                } else {
                    setTitlebarDrawable(LOC_RIGHT, R.drawable.icon_message_normal_selector, 0);
                }
            }
        }
    };

    private ApiResponseDispatcher questionCallback = new ApiResponseDispatcher() {
        @Override
        // 添加提问结果
        public void respAddQuestion(boolean suc, ApiResultEn result, LGProblemEn question) {
            if (suc && question != null) {
                loadQuestions(true);
            }
        }

        @Override
        // 问题列表获取通知
        public void respQuestionList(boolean suc, long lastId, boolean clearOld, List<LGProblemEn> list) {
            if (suc) {
                int getSize = 0;
                if (clearOld) {
                    questions.clear();
                }
                if (list != null) {
                    questions.addAll(list);
                    getSize = list.size();
                }
                if (questions.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();

                if (getSize == 0) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(getSize < 20);
                }
            } else {
                if (lastId == 0) {
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }

                if (questions.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                    listView.setPullLoadEnable(true);
                }
            }
        }

        @Override
        // 删除问题结果通知
        public void respDeleteQuestion(boolean suc, long questionId) {
            if (suc) {
                for (int i = 0; i < questions.size(); i++) {
                    LGProblemEn problem = questions.get(i);
                    if (problem.getId() == questionId) {
                        questions.remove(problem);
                        break;
                    }
                }
                if (questions.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        // 添加回答结果通知
        public void respAddAnswer(boolean suc, LGAnswerEn answer, MessageEn msg) {
            if (suc && msg == null && answer != null) {
                for (int i = 0; i < questions.size(); i++) {
                    LGProblemEn problem = questions.get(i);
                    if (problem.getId() == answer.getQuestion_id()) {
                        problem.answer_cnt++;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respGetQuestionTagConfig(boolean suc, TagConfigEn config) {
            if (suc) {
                if (null == config) return;
                SpHelper.getInstance().putBoolean("qa_tag_enabled", config.enabled).commit();
                findViewById(R.id.tv_qa_tag).setVisibility(config.enabled ? View.VISIBLE : View.GONE);
                adapter.setShowTags(config.enabled);
            }
        }
    };
}
