package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.entity.HomeworkReviewSonPage;
import com.jalvidor.base.ui.fragment.HomeworkReviewCheckFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The submissions of one homework for its reviewer, in two tabs: waiting for review (index 0) and
 * reviewed (index 1). The tabs ask for their pages; the replies arrive here and are handed on.
 */
public class HomeWorkReviewDetailActivity extends TabPageBaseActivity {
    /**
     * Filled once in prepareTabs and returned as is by createFragments.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>(2);
    private HomeworkReviewCheckFragment waitFragment;
    private HomeworkReviewCheckFragment doneFragment;

    public static void launcher(Context context, String homeworkId, String title) {
        Intent intent = new Intent(context, HomeWorkReviewDetailActivity.class);
        intent.putExtra("homework_id", homeworkId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void prepareTabs() {
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        String homeworkId = getIntent().getStringExtra("homework_id");
        // Registered before the tabs exist so no page reply is missed. It is unregistered before
        // super.onDestroy.
        appRuntime.registerObserver(reviewListener);
        // "wait" and "done" choose which list each tab asks for.
        waitFragment = HomeworkReviewCheckFragment.newInstance("wait", homeworkId);
        doneFragment = HomeworkReviewCheckFragment.newInstance("done", homeworkId);
        // tab order must match getTitles
        fragments.add(waitFragment);
        fragments.add(doneFragment);
    }

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.homework_waitfor_check), getString(R.string.homework_done_check)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    private final ApiResponseDispatcher reviewListener = new ApiResponseDispatcher() {
        // A reply goes to a tab by its list kind, not by which tab asked. So each list kind must
        // have exactly one tab.
        @Override
        public void respPostHomeWorkReviewWaitList(boolean success, HomeworkReviewSonPage page) {
            // the tab reads the page without a null check
            waitFragment.showResult(success, page == null ? new HomeworkReviewSonPage() : page);
        }

        @Override
        public void respPostHomeWorkReviewDoneList(boolean success, HomeworkReviewSonPage page) {
            // the tab reads the page without a null check
            doneFragment.showResult(success, page == null ? new HomeworkReviewSonPage() : page);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered first so no reply reaches a tab while the screen is being torn down.
        appRuntime.unregisterObserver(reviewListener);
        super.onDestroy();
    }
}
