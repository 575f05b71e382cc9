/*
 * Shows the ranking list for one quiz. onCreate registers rankListener, builds the views, reads
 * the quiz, plan and solution ids from the intent and requests the ranking. The response is
 * dropped unless its plan and exam match this screen. It then moves the empty container to the
 * retry, no-data or normal state and fills the adapter. When the user's own rank is beyond 10, a
 * header and a bottom block show their score and rank. The retry button calls loadRank again with
 * the stored ids.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.adapter.RankListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.RankItemEn;

import java.util.ArrayList;

public class RankListActivity extends TitlebarActivity {

    private ListView listView;
    private TextView scoreView;
    private TextView rankView;
    private RankListAdapter rankAdapter;
    private EmptyEmbeddedContainer emptyContainer;
    private LinearLayout bottomLayout;
    private View headerView;
    private String quizId;
    private String planId;
    private String solutionId;
    private final String examTag = "ExamList";
    private ArrayList<RankItemEn> rankItems = new ArrayList<RankItemEn>();

    /**
     * show_score is read back in initViews with getIntExtra, defaulting to 0, and passed to
     * RankListAdapter.
     */
    public static void launch(Context activity, String quizId, String planId, String solutionId, int show_score) {
        Intent intent = new Intent(activity, RankListActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("show_score", show_score);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_list_activity);

        // Registered before loadRank sends its request, so the reply cannot arrive before the
        // listener is in place.
        appRuntime.registerObserver(rankListener);

        // The retry listener set up in initViews reads the quizId and planId fields only when it
        // fires, so it sees the values assigned just below.
        initViews();

        quizId = getIntent().getStringExtra("quiz_id");
        planId = getIntent().getStringExtra("plan_id");
        solutionId = getIntent().getStringExtra("solution_id");
        loadRank(quizId, planId);
        setTitle(R.string.rank_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(rankListener);
    }

    /**
     * Puts the container into the loading state first. respGetExamRank later replaces that with
     * retry, no-data or normal.
     */
    private void loadRank(String quizId, String planId) {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.loadQuizRank(planId, solutionId, quizId, "10");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_exam_list);
        //自己考试详情
        scoreView = (TextView) findViewById(R.id.txtMyScore);
        rankView = (TextView) findViewById(R.id.txtMyRank);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_exam_list_bottom);
        // The header starts attached and visible. The response handler uses its visibility to
        // remember whether it is currently added to the list.
        headerView = View.inflate(self, R.layout.exam_list_head_layout, null);
        headerView.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        rankAdapter = new RankListAdapter(self, rankItems, getIntent().getIntExtra("show_score", 0));
        listView.setAdapter(rankAdapter);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadRank(quizId, planId);
            }
        });
    }

    private ApiResponseDispatcher rankListener = new ApiResponseDispatcher() {

        @Override
        public void respGetExamRank(boolean success, CallResult<ExamRankEn> result) {
            // The plan and exam echoed in the result's extras must equal this screen's ids.
            // Otherwise the response is ignored, so a reply for another quiz does not change this
            // list.
            String respPlanId = result.extras.getString("plan");
            String respQuizId = result.extras.getString("exam");
            if (!respPlanId.equals(String.valueOf(planId)) || !respQuizId.equals(quizId)) {
                return;
            }
            ExamRankEn data = result.data;
            if (!success || data == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            if (data.rank_data == null || data.rank_data.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                return;
            }

            boolean hideBottom = true;
            UserInfo2 user = UserInfo2.getInstance(self);
            String staffId = user.staff_id;
            // The user's own block is shown only for ranks above 10. For example, my_rank 15 shows
            // it, while 10 or 0 keeps it hidden.
            if (data.my_rank > 0 && data.my_rank > 10) {
                hideBottom = false;
            }
            if (hideBottom) {
                // The visibility check prevents removing a header that is already gone, or adding
                // it twice on the next response.
                if (headerView.getVisibility() != View.GONE) {
                    listView.removeHeaderView(headerView);
                    headerView.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
            } else {
                if (headerView.getVisibility() != View.VISIBLE) {
                    listView.addHeaderView(headerView);
                    headerView.setVisibility(View.VISIBLE);
                }
                // pass_type 0 labels the value as a score with the score unit. Any other value
                // labels it as a right rate followed by "%". The number itself is coloured over
                // its full length.
                scoreView.setText(data.pass_type == 0 ? getString(R.string.score) : getString(R.string.right_rate));
                scoreView.append("  ");
                String myScore = data.getBestScore();
                SpannableString scoreText = new SpannableString(myScore);
                scoreText.setSpan(new ForegroundColorSpan(0xFFFE420F), 0, myScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreView.append(scoreText);
                scoreView.append(data.pass_type == 0 ? getString(R.string.score_unit) : "%");

                rankView.setText(getString(R.string.rank));
                rankView.append("  ");
                String rank = Integer.toString(data.my_rank);
                SpannableString rankText = new SpannableString(rank);
                rankText.setSpan(new ForegroundColorSpan(0xFFFE420F), 0, rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankView.append(rankText);
                // The plural form of the rank unit is chosen by the my_rank count.
                rankView.append(getResources().getQuantityString(R.plurals.rank_unit, data.my_rank));
            }

            // The adapter receives pass_type together with the rows, then the container switches
            // to normal to show the list.
            rankAdapter.setData(data.pass_type, data.rank_data);
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }

    };

}
