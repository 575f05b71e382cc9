/*
 * Lists the people who liked one post, paging through a moment manager taken from the app runtime
 * and showing an avatar, name and department for each. The post id arrives through onResolveIntent
 * and is saved and restored when the activity is recreated. initViews registers dataCallback,
 * which stays registered until onDestroy, and starts the first load. The manager answers
 * asynchronously through that observer: onNewestLikes replaces the list and onLikeList appends to
 * it, and both move lastLikeId to the last item. Pull-to-refresh reloads the first page, load-more
 * fetches the next one, and tapping a row opens that person's home page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class WeiboLikeListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    public static final String KEY_BLOG_ID = "blog_id";

    private ArrayList<MomentZanInfo> likeList = new ArrayList<MomentZanInfo>();
    private WeiboLikeListActivity.LikeListAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    /**
     * Zero is used when neither the intent extra nor the saved state supplies an id.
     */
    private long blogId = 0;
    /**
     * Paging cursor holding the like_id of the last item received; loadLikes sends it so the next
     * page continues after that item.
     */
    private long lastLikeId = 0;

    public static void launcher(Context context, long blogId) {
        Intent intent = new Intent(context, WeiboLikeListActivity.class);
        intent.putExtra(KEY_BLOG_ID, blogId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_task);
        setTitle(getString(R.string.title_zan_list));
        initViews();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        blogId = intent.getLongExtra(KEY_BLOG_ID, 0);
    }

    @Override
    protected void onSaveData(Bundle state) {
        state.putLong(KEY_BLOG_ID, blogId);
    }

    @Override
    protected void onRestoreData(Bundle state) {
        blogId = state.getLong(KEY_BLOG_ID, 0);
    }

    private void initViews() {
        // The observer is registered before the first request below, so the answer to that request
        // has a listener.
        appRuntime.registerObserver(dataCallback);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadFirstPage();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is enabled only by finishLoad after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is shifted by one because of the list header
                if (position < 1) {
                    return;
                }
                // Row 1 maps to likeList index 0, and the adapter renders this same list object,
                // so the offset stays correct after refreshes and appends.
                MomentZanInfo info = likeList.get(position - 1);
                HomePageActivity.launch(WeiboLikeListActivity.this , info.getAuthorId(),info.getAuthorName(),info.getHeaderUrl());
            }
        });
        adapter = new LikeListAdapter(likeList);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        loadFirstPage();
    }

    /**
     * Nothing is returned here; the answer arrives later through dataCallback.onNewestLikes.
     */
    private void loadFirstPage() {
        ((MomentManager) appRuntime.getManager(2)).loadNewestLikes(blogId);
    }

    /**
     * Requests the page after lastLikeId; the answer comes back through onLikeList.
     */
    private void loadNextPage() {
        ((MomentManager) appRuntime.getManager(2)).loadLikes(blogId, lastLikeId);
    }

    private MomentResponseObserver dataCallback = new MomentResponseObserver() {
        @Override
        public void onNewestLikes(boolean success, List<MomentZanInfo> likes) {
            // The loading state is cleared on every answer. The container switches to no-data or
            // retry only when no rows are shown yet, so a failed refresh keeps the earlier rows
            // visible.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (likes != null && !likes.isEmpty()) {
                    int size = likes.size();
                    lastLikeId = likes.get(size - 1).like_id;
                    likeList.clear();
                    likeList.addAll(likes);
                    adapter.notifyDataSetChanged();
                    // Passing false is what turns load-more on. For example, a page of 20 items
                    // passes false and leaves further pages possible, while a page of 7 passes
                    // true and ends paging.
                    listView.finishLoad(size >= 20 ? false : true);
                } else {// 没有数据
                    if (likeList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    listView.finishLoad(true);
                }
            } else {
                if (likeList.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.finishLoad(true);
            }
        }

        @Override
        public void onLikeList(boolean success, List<MomentZanInfo> likes) {
            if (success) {
                if (likes != null && !likes.isEmpty()) {
                    int size = likes.size();
                    lastLikeId = likes.get(size - 1).like_id;
                    // Pages are appended without removing duplicates. A failed page below passes
                    // false, unlike a failed first load, which passes true.
                    likeList.addAll(likes);
                    adapter.notifyDataSetChanged();
                    listView.finishLoad(size >= 20 ? false : true);
                } else {
                    listView.finishLoad(true);
                }
            } else {
                listView.finishLoad(false);
            }
        }
    };

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the runtime stops calling back into this
        // destroyed activity.
        appRuntime.unregisterObserver(dataCallback);
    }

    /**
     * Inner adapter built on the same likeList that the callbacks change, so notifyDataSetChanged
     * is enough to redraw the rows.
     */
    public class LikeListAdapter extends BaseItemAdapter<MomentZanInfo> {

        public LikeListAdapter(List<MomentZanInfo> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_weibo_like_list_adapter;
        }

        @Override
        protected void bindView(ViewHolder holder, MomentZanInfo data, int position) {
            SimpleDraweeView httpImageView = (SimpleDraweeView) holder.findView(R.id.iv_header);
            // The avatar url goes through ImageUtil2.resizeUrl before it is parsed and handed to
            // the image view.
            httpImageView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(data.getHeaderUrl())));
            holder.getTextView(R.id.txt_author_name).setText(data.getAuthorName());
            holder.getTextView(R.id.txt_department).setText(data.getDepartment());
        }
    }
}
