/*
 * Hosts a single HomeQaFragment for the signed-in user and feeds it counts from the remote
 * home-page info. The fragment is placed into layout_root on create. A refresh from the fragment
 * calls loadHomePageInfo with the same user id, and the answer arrives through the registered
 * ResponseDispatcher, which passes the success flag and profile on to updateCounts. The observer
 * is registered before the fragment is added and removed before the base class tears down.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserProfileEn;
import com.jalvidor.base.ui.fragment.HomeQaFragment;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;

public class MyAnswerQuestionActivity extends TitlebarActivity implements HomeWeiboFragment.WeiboDelegate {

    private HomeQaFragment answerFragment;
    private String userId;

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onHomePageInfo(boolean isSuc, UserProfileEn profileEn) {
            // The observer is registered before the fragment is created, so a response may arrive
            // while answerFragment is still null.
            if (answerFragment != null) {
                answerFragment.updateCounts(isSuc, profileEn);
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyAnswerQuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_answer_question);
        appRuntime.registerObserver(dataListener);
        initAnswerFragment();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(dataListener);
        super.onDestroy();
    }

    private void initAnswerFragment() {
        userId = UserInfo2.getInstance(this).user_id;
        answerFragment = HomeQaFragment.newInstance(userId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_root, answerFragment);
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved,
        // though that change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * A refresh from the fragment reloads the counts for the signed-in user, delivered through
     * onHomePageInfo.
     */
    @Override
    public void onRefresh(Fragment fragment) {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.loadHomePageInfo(userId);
    }

    /**
     * Load-more is ignored; only refresh triggers a request.
     */
    @Override
    public void onLoadMore(Fragment weiboFragment, long cursorId) {
    }
}
