/*
 * Hosts a topic fragment for the current user and serves its data requests. The fragment is
 * created with the user id and placed in the root layout. It asks for pages through the
 * WeiboDelegate callbacks, and the activity forwards those requests to the API manager.
 * topicListener passes the topic-list and like responses back to the fragment. The listener is
 * registered in onCreate and removed in onDestroy before the superclass call.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.fragment.HomeTopicFragment;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;

import java.util.List;

public class MyTopicActivity extends TitlebarActivity implements HomeWeiboFragment.WeiboDelegate {
    private HomeTopicFragment topicFragment;
    /**
     * Makes the first onResume skip the request; every later resume asks for page 1 again.
     */
    private boolean firstLoad = true;
    private long userId;

    public static void launch(Context caller) {
        Intent intent = new Intent(caller, MyTopicActivity.class);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_topic);

        appRuntime.registerObserver(topicListener);
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
        } else {
            loadTopics(1);
        }
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(topicListener);
        super.onDestroy();
    }

    private void initFragment() {
        // The id is read once here and reused for every request.
        userId = Long.valueOf(UserInfo2.getInstance(this).user_id);

        // 话题
        topicFragment = HomeTopicFragment.newInstance(userId + "");
        getSupportFragmentManager().beginTransaction().
                replace(R.id.layout_root, topicFragment).
                commit();
    }

    private void loadTopics(int page) {
        ((ApiManager) appRuntime.getManager(3)).getTopicsByUser(userId, page);
    }

    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
        @Override
        public void respGetOwnerTopicList(boolean success, CallResult<List<TopicEn>> callResult) {
            // Both forwards are skipped while no fragment exists.
            if (topicFragment != null) {
                topicFragment.onTopicsLoaded(success, callResult);
            }
        }

        @Override
        public void respPostTopicLike(boolean success, CallResult<Boolean> callResult) {
            if (topicFragment != null) {
                topicFragment.onLikeUpdated(success, callResult);
            }
        }
    };

    @Override
    public void onRefresh(Fragment fragment) {
        loadTopics(1);
    }

    @Override
    public void onLoadMore(Fragment fragment, long topicId) {
        // The value the fragment passes as a topic id is narrowed to int and sent as the page
        // argument.
        loadTopics((int) topicId);
    }
}
