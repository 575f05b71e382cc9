/*
 * Hosts two notice tabs, comments first and likes second, and feeds each fragment the server
 * replies that reach messageListener. prepareTabs registers the listener and fills fragments,
 * which createFragments hands back, so prepareTabs must run first. Newest-page replies go to
 * onNoticesLoaded and later pages to onMoreNoticesLoaded. A successful newest reply also zeroes
 * the matching unread count in the manager's unread notice. onPagerReady picks the like tab, and
 * activity results are passed on to both fragments.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TopicNotice;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.ui.fragment.MomentNoticeFragment;
import com.jalvidor.base.ui.fragment.MomentMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupMessageActivity extends TabPageBaseActivity {
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicGroupMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void prepareTabs() {
        setTitle(R.string.msg_list);
        appRuntime.registerObserver(messageListener);

        likeFragment = MomentMessageFragment.newInstance();
        commentFragment = MomentNoticeFragment.newInstance();
        // Insertion order sets tab order and must match getTitles: index 0 is comments, index 1 is
        // likes.
        fragments.add(commentFragment);
        fragments.add(likeFragment);
    }

    private List<Fragment> fragments = new ArrayList<Fragment>(2);
    private ApiResponseDispatcher messageListener = new ApiResponseDispatcher() {

        @Override
        public void respGetTopicMessageLikeList(boolean success, CallResult<List<TopicNotice>> ret) {
            // Null checks cover replies that arrive before prepareTabs has created the fragments.
            if (likeFragment != null) {
                likeFragment.onMoreNoticesLoaded(success, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageLikeNewestList(boolean success, CallResult<List<TopicNotice>> ret) {
            if (success) {
                ApiManager manager = appRuntime.getManager(3);
                // A successful newest-like load marks likes as read by zeroing the count in the
                // manager's shared unread notice; a failure leaves the count as it was.
                if (manager.getUnreadNotice() != null) {
                    manager.getUnreadNotice().un_read_like_notice_count = 0;
                }
            }
            if (likeFragment != null) {
                // The fragment gets the outcome even on failure, with ret.data as delivered.
                likeFragment.onNoticesLoaded(success, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageCommentList(boolean success, CallResult<List<TopicNotice>> ret) {
            if (commentFragment != null) {
                commentFragment.onMoreNoticesLoaded(success, ret.data);
            }
        }

        @Override
        public void respGetTopicMessageCommentNewestList(boolean success, CallResult<List<TopicNotice>> ret) {
            if (success) {
                ApiManager manager = appRuntime.getManager(3);
                // Same as the like case, for the comment count.
                if (manager.getUnreadNotice() != null) {
                    manager.getUnreadNotice().un_read_comment_notice_count = 0;
                }
            }
            if (commentFragment != null) {
                commentFragment.onNoticesLoaded(success, ret.data);
            }
        }
    };

    @Override
    protected void onPagerReady() {
        ApiManager manager = appRuntime.getManager(3);
        // A missing unread notice counts as zero.
        int value = manager.getUnreadNotice() == null ? 0 :manager.getUnreadNotice().un_read_like_notice_count;
        // Index 1 is always the like tab; the flag is true only when unread likes exist, e.g. 3
        // unread gives true and a missing notice gives false.
        selectTab(1, value > 0);
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(messageListener);
        super.onDestroy();
    }

    private MomentMessageFragment likeFragment;
    private MomentNoticeFragment commentFragment;

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.comment), getString(R.string.zan)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        // Returns the list filled in prepareTabs, so that must run before the pager asks for
        // fragments.
        return fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to both fragments, whichever one started the request.
        if (likeFragment != null) {
            likeFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
