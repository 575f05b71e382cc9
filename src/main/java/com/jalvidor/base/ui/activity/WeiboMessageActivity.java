/*
 * Hosts two tabs in TabPageBaseActivity: a MomentListFragment for comment notices and a
 * MomentNotifyFragment for like notices. One MomentResponseObserver, registered while the tabs are
 * prepared and unregistered in onDestroy, routes each reply by its kind: the "newest" replies go
 * to a tab's refresh handler, the others to its load-more handler.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.ui.fragment.MomentListFragment;
import com.jalvidor.base.ui.fragment.MomentNotifyFragment;
import com.jalvidor.base.ui.moment.entity.MomentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices of the moments feed in two tabs: comments on the user's moments (index 0) and likes
 * (index 1). The tabs load their own pages; the replies arrive here and are handed to them.
 */
public class WeiboMessageActivity extends TabPageBaseActivity {
    /**
     * createFragments returns this same list, so it holds the tabs only after prepareTabs has
     * filled it.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>(2);
    private MomentListFragment commentFragment;
    private MomentNotifyFragment likeFragment;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, WeiboMessageActivity.class));
    }

    @Override
    protected void prepareTabs() {
        setTitle(R.string.msg_list);
        // Matched by the unregister in onDestroy; between the two, every notice reply from the
        // runtime reaches this screen.
        appRuntime.registerObserver(noticeListener);
        commentFragment = MomentListFragment.newInstance();
        likeFragment = MomentNotifyFragment.newInstance();
        // tab order must match getTitles
        fragments.add(commentFragment);
        fragments.add(likeFragment);
    }

    @Override
    protected String[] getTitles() {
        return new String[]{getString(R.string.comment), getString(R.string.zan)};
    }

    @Override
    protected List<? extends Fragment> createFragments() {
        return fragments;
    }

    private final MomentResponseObserver noticeListener = new MomentResponseObserver() {
        @Override
        public void onNewestCommentNotices(boolean success, ArrayList<MomentItem> items) {
            // Newest comment notices feed the refresh path of the comment tab; onCommentNotices
            // below feeds its load-more path.
            commentFragment.onRefreshResult(success, items);
        }

        @Override
        public void onCommentNotices(boolean success, ArrayList<MomentItem> items) {
            commentFragment.onLoadMoreResult(success, items);
        }

        @Override
        public void onNewestLikeNotices(boolean success, ArrayList<MomentItem> items) {
            // The like tab is served the same way: newest notices refresh it, the others load
            // more.
            likeFragment.onRefreshResult(success, items);
        }

        @Override
        public void onLikeNotices(boolean success, ArrayList<MomentItem> items) {
            likeFragment.onLoadMoreResult(success, items);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // either tab may have started the screen that returned
        commentFragment.onActivityResult(requestCode, resultCode, data);
        // Both tabs receive every result that comes back to this screen, whichever of them started
        // the request.
        likeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, so no reply is routed to the tabs while
        // they are destroyed.
        appRuntime.unregisterObserver(noticeListener);
        super.onDestroy();
    }
}
