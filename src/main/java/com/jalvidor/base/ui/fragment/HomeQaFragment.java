/*
 * Shows a user's question, answer and followed-item counts as three tappable rows. The labels are
 * in first person when the shown user is the signed-in one and in third person otherwise.
 * newInstance puts the user id in the arguments, and onViewCreated reads it, sets the labels,
 * caches the count views and asks the delegate to refresh. updateCounts fills the cached views.
 * Each tap opens a list activity for that same user id, titled with the row's label.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.ui.activity.AnswerOwnerListActivity;
import com.jalvidor.base.ui.activity.FollowOwnerListActivity;
import com.jalvidor.base.ui.activity.QuestionOwnerAskListActivity;

public class HomeQaFragment extends BaseFragment<HomeWeiboFragment.WeiboDelegate> implements View.OnClickListener {
    private TextView questionCountView;
    private TextView answerCountView;
    private TextView attentionCountView;
    /**
     * Read from the arguments in onViewCreated, and onClick reuses it, so taps rely on the view
     * having been created first.
     */
    private String userId;
    private boolean isSelf = false;

    public static HomeQaFragment newInstance(String userId) {
        HomeQaFragment home = new HomeQaFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        home.setArguments(args);
        return home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_page_qa, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument must be non-null because equals is called on it next, and isSelf compares
        // it with the stored current user's id.
        userId = getArguments().getString("userId");
        UserInfo2 user = UserInfo2.getInstance(getActivity());
        isSelf = userId.equals(user.user_id);
        LinearLayout myQuestionL = (LinearLayout) view.findViewById(R.id.ll_my_question);
        LinearLayout myAnswerL = (LinearLayout) view.findViewById(R.id.ll_my_answer);
        LinearLayout myAttentionL = (LinearLayout) view.findViewById(R.id.ll_my_attention);
        myQuestionL.setOnClickListener(this);
        myAnswerL.setOnClickListener(this);
        myAttentionL.setOnClickListener(this);
        TextView myQuestionT = (TextView) myQuestionL.findViewById(R.id.tv_my_question);
        TextView myAnswerT = (TextView) myAnswerL.findViewById(R.id.tv_my_answer);
        TextView myAttentionT = (TextView) myAttentionL.findViewById(R.id.tv_my_attention);
        myQuestionT.setText(getString(isSelf ? R.string.my_question : R.string.his_question));
        myAnswerT.setText(getString(isSelf ? R.string.my_answer : R.string.his_answer));
        myAttentionT.setText(getString(isSelf ? R.string.my_attention : R.string.his_attention));
        // Cached in fields so updateCounts can write to them, and calling updateCounts before
        // onViewCreated would find them null.
        questionCountView = (TextView) myQuestionL.findViewById(R.id.tv_my_question_count);
        answerCountView = (TextView) myAnswerL.findViewById(R.id.tv_my_answer_count);
        attentionCountView = (TextView) myAttentionL.findViewById(R.id.tv_my_attention_count);
        loadData();
    }

    private void loadData() {
        mDelegate.onRefresh(this);
    }

    /**
     * A null profile leaves the counts as they were whatever success says, and the success flag
     * itself is never read.
     */
    public void updateCounts(boolean success, UserProfileEn profile) {
        if (profile != null) {
            // Answers and comments are shown as one total, e.g. 3 answers plus 2 comments displays
            // 5.
            int anwerCount = profile.answer_count + profile.comment_count;
            questionCountView.setText(profile.my_question_count);
            answerCountView.setText(String.valueOf(anwerCount));
            attentionCountView.setText(profile.my_focus_count);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_my_question) {
            QuestionOwnerAskListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_question : R.string.his_question));
        } else if (view.getId() == R.id.ll_my_answer) {
            AnswerOwnerListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_answer : R.string.his_answer));
        } else if (view.getId() == R.id.ll_my_attention) {
            FollowOwnerListActivity.launch(getActivity(), userId, getString(isSelf ? R.string.my_attention : R.string.his_attention));
        }
    }
}
