/*
 * Drives the comment list of one moment shown in an XListView. Requests go through the
 * MomentManager taken from the application runtime, and results come back through refreshComments,
 * appendComments and removeComment, which replace, extend or shrink the shared comments list and
 * then notify the adapter. Empty, loading and failed states are shown as a single flagged
 * CommentEn that replaces the list's contents. setAdapter must run before initList or any result
 * call, and setListener before removeComment, because both fields are used without a null check.
 */
package com.jalvidor.base.ui.moment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

import java.util.ArrayList;

public class MomentCommentPresenter extends MomentListBase<CommentEn> implements XListView.IXListViewListener {

    /**
     * Callbacks to the host screen: a new comment count, state 0 once the last comment is removed,
     * and a notice before a pull-to-refresh reload.
     */
    public interface CommentCountListener{
        void onCountChanged(int count);
        void onStateChanged(int state);
        void onCommentsReloaded();
    }

    WeiboDetailActivity.CommentAdapter adapter;
    FragmentActivity activity;
    MomentEn moment;
    ArrayList<CommentEn> comments;
    XListView listView;
    CommentCountListener listener;
    /**
     * True only when the last page came back full (20 items).
     */
    boolean hasMore;

    public MomentCommentPresenter(FragmentActivity activity, XListView listView, MomentEn moment) {
        super();
        this.hasMore = false;
        this.activity = activity;
        comments = new ArrayList<>();
        this.listView = listView;
        this.moment = moment;
        this.listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page of 20 arrives.
        this.listView.setPullLoadEnable(hasMore);
    }

    public void setAdapter(WeiboDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Fetches when nothing is cached and otherwise redraws the cached list; the pull listener is
     * attached last, so refresh and load-more gestures reach this presenter.
     */
    public void initList() {
        listView.setPullLoadEnable(hasMore);
        if (comments.size() == 0) {
            loadComments(false);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setXListViewListener(this);
    }

    /**
     * A false result or a null comment changes nothing; the count reported comes from the moment
     * passed in, not from the stored one.
     */
    public void removeComment(boolean result, CommentEn comment, MomentEn moment) {
        if (result && comment != null) {
            comments.remove(comment);
            adapter.notifyDataSetChanged();
            if (comments.size() == 0) {
                comments.clear();
                // An emptied list turns into the flag-2 placeholder, and the host gets state 0
                // instead of a count.
                showPlaceholder(2);
                adapter.notifyDataSetChanged();
                listener.onStateChanged(0);
            } else
                listener.onCountChanged(moment.getCommentCount());
        }
    }

    public void deleteComment(final CommentEn comment) {
        CommonDialog.showDialog(activity,
                activity.getString(R.string.dlg_title),
                activity.getString(R.string.is_delete_comment),
                activity.getString(R.string.okay),
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View v) {
                        // The comment's author_id is overwritten with the moment's author before
                        // the delete request is sent.
                        comment.author_id = moment.getAuthorId();
                        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).deleteComment(comment, moment);
                    }
                },
                activity.getString(R.string.cancel), null
        );
    }

    public void setListener(CommentCountListener listener) {
        this.listener = listener;
    }


    /**
     * After this call the list holds exactly one entry, which carries the given flag for the
     * adapter to render.
     */
    public void showPlaceholder(int flag) {
        comments.clear();
        CommentEn placeholder = new CommentEn();
        placeholder.setFlag(flag);
        comments.add(placeholder);
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes the returned list as the new comments list. Example: 20 items give stop false and
     * hasMore true; 7 items give stop true, which ends load-more.
     */
    public void refreshComments(boolean result, long order, ArrayList<CommentEn> list) {
        boolean stop;
        if (result && list != null) {
            comments = list;
            adapter.notifyDataSetChanged();
            stop = comments.size() < 20;
            hasMore = !stop;
            listView.finishLoad(stop);
            // An empty successful result shows the flag-2 placeholder.
            if (comments.size() == 0) {
                showPlaceholder(2);
            }
        } else {
            // On failure the flag-3 placeholder replaces whatever was shown, even comments that
            // were already loaded.
            showPlaceholder(3);
            listView.finishLoad(false);
        }
    }

    public void appendComments(boolean result, long order, ArrayList<CommentEn> list) {
        boolean stop;
        if (result && list != null) {
            comments.addAll(list);
            adapter.notifyDataSetChanged();
            // Only the new page's size is checked; 40 existing plus 5 new gives stop true.
            stop = list.size() < 20;
            hasMore = !stop;
            listView.finishLoad(stop);
        } else
            listView.finishLoad(false);
    }


    /**
     * reload true tells the listener first, if one is set; the flag-1 placeholder appears only
     * when nothing is shown yet.
     */
    public void loadComments(boolean reload) {
        if(listener != null && reload){
            listener.onCommentsReloaded();
        }
        if (comments == null || comments.size() == 0) {
            showPlaceholder(1);
        }
        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).loadNewestComments(moment.getBlogId());
    }

    /**
     * order is the cursor passed to the manager, taken from the last loaded comment's id.
     */
    void loadMoreComments(long order) {
        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).loadComments(moment.getBlogId(), order);
    }

    public ArrayList<CommentEn> getComments() {
        return comments;
    }

    @Override
    public void onRefresh() {
        loadComments(true);
    }

    @Override
    public void onLoadMore() {
        // The list must be non-empty here, since the last entry's id is the cursor.
        loadMoreComments(comments.get(comments.size() - 1).getCommentId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }
}
