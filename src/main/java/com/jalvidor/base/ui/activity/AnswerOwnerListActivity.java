/*
 * Shows two tabs for one user, answers first and questions second, titled with the user name from
 * the launch extras. prepareTabs registers a response dispatcher and builds both fragments from
 * the user id. Answer and comment-list responses are then forwarded to the matching fragment, and
 * the dispatcher is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.fragment.QuestionListFragment;
import com.jalvidor.base.ui.fragment.AnswerOwnerListFragment;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个人的回答和提问列表
 */
public class AnswerOwnerListActivity extends TabPageBaseActivity {

	/**
	 * INTENT extra
	 */
	public static final String INTENT_EXTRA_UNAME = "INTENT_EXTRA_UNAME";

	/**
	 * INTENT extra
	 */
	public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

	private AnswerOwnerListFragment answerFragment;
    private QuestionListFragment questionFragment;

	/**
	 * 我回答的
	 * 
	 * @param context
	 * @param userId
	 * @param uname
	 */
	public static void launch(Context context, String userId, String uname) {
		Intent intent = new Intent();
		intent.setClass(context, AnswerOwnerListActivity.class);
		intent.putExtra(INTENT_EXTRA_USERID, userId);
		intent.putExtra(INTENT_EXTRA_UNAME, uname);
		context.startActivity(intent);
	}

	// ApiResponseDispatcher
	private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

		// The fragments are null until prepareTabs creates them, so a response that arrives
		// earlier is dropped.
		@Override
		public void respGetPersonalQaAnswer(boolean success, String msg, long t, ArrayList<LGAnswerEn> list) {
			if (answerFragment != null)
				answerFragment.onAnswersLoaded(success, msg, t, list);
		}

		@Override
		public void respGetQaMessageCommentList(boolean success, String msg, long t, ArrayList<AuthorCommentEn> list) {
			if (questionFragment != null)
                questionFragment.onPostsLoaded(success, msg, t, list);

		}

	};

	/**
	 * The order here sets the tab order: index 0 holds answers and index 1 holds questions,
	 * matching getTitles.
	 */
	private List<Fragment> tabFragments = new ArrayList<>(2);

	@Override
	protected void prepareTabs() {
		setTitle(getIntent().getStringExtra(AnswerOwnerListActivity.INTENT_EXTRA_UNAME));
		String userId = getIntent().getStringExtra(INTENT_EXTRA_USERID);

		appRuntime.registerObserver(responseListener);
		answerFragment = AnswerOwnerListFragment.newInstance(userId);
        questionFragment = QuestionListFragment.newInstance(userId);
		tabFragments.add(answerFragment);
		tabFragments.add(questionFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addObserver in prepareTabs so the dispatcher stops calling back into a
		// destroyed activity.
		appRuntime.unregisterObserver(responseListener);
	}

    @Override
    protected String[] getTitles() {
        // This must stay in the same order as tabFragments; changing one list without the other
        // mislabels the tabs.
        return new String[]{getString(R.string.reply_answer), getString(R.string.reply_question)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return tabFragments;
    }
}
