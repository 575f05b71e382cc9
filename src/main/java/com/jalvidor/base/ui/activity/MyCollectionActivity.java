/*
 * Shows the user's favorites as a paged list with pull-to-refresh and load-more. Every resume and
 * every refresh reloads page 1, load-more asks for the next page, and requestPage sends the API
 * call. The reply arrives in favorListener, which reads the shared pageIndex to decide whether to
 * replace or extend the list, and rolls pageIndex back when a later page fails or comes back
 * empty. Tapping a course entry opens its detail screen, first showing an expiry dialog for
 * invalid courses.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MyCollectionAdapter;

import java.util.ArrayList;

public class MyCollectionActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private MyCollectionAdapter adapter;
    private ArrayList<MyCollectionEn> items = new ArrayList<MyCollectionEn>();
    /**
     * 1-based page number shared by the request methods and the response handler.
     */
    private int pageIndex;

    public static void launch(Context c) {
        Intent intent = new Intent();
        intent.setClass(c, MyCollectionActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);

        setTitle(R.string.text_my_favorite2);
        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MyCollectionAdapter(this);
        listView.setAdapter(adapter);

        pageIndex = 1;
        // Registered for the whole lifetime between onCreate and onDestroy, so every favorites
        // response in that span reaches favorListener.
        appRuntime.registerObserver(favorListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads from page 1, replacing any later pages already
        // loaded.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(favorListener);
    }

    private void requestPage(int page) {
        showProgress(getString(R.string.loading_data));
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // The page size of 20 must match the 20 used in favorListener to detect the last page.
        apiManager.getMyFavorList(page, 20);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestPage(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the handler decrements it if the page fails or is empty,
        // so a retry asks for the same page again.
        pageIndex++;
        requestPage(pageIndex);

    }

    @Override
    public void onStartPullDown() {

    }

    private ApiResponseDispatcher favorListener = new ApiResponseDispatcher() {
        @Override
        public void respGetMyFavorList(boolean success, int cursor, ArrayList<MyCollectionEn> curr) {
            dismissProgress();
            // An empty or failed response clears the list only on the first page. On later pages
            // the existing items stay, and pageIndex is rolled back.
            if (!success || curr == null || curr.size() == 0) {// Request failed or returned nothing
                if (pageIndex == 1) {
                    listView.finishLoad(true);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    pageIndex--;
                    // Passes success, so an empty successful page is reported the same way as a
                    // short last page, while a failed one is not.
                    listView.finishLoad(success);
                }
                return;
            }
            // Fewer than 20 items marks the last page; with 13 items finishLoad gets true, while
            // exactly 20 allows another load-more.
            listView.finishLoad(curr.size() < 20);

            if (pageIndex == 1) {
                // Page 1 replaces the list; later pages are appended in the order received.
                items.clear();
            }
            items.addAll(curr);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by the list header
        final MyCollectionEn collection = adapter.getEntry(position - 1);
        // A null entry is ignored.
        if (collection == null) {
            return;
        }
        // Only entries of type "course" react to taps.
        if ("course".equals(collection.type)) {
            // An invalid course that is neither clickable nor finished shows the expiry dialog;
            // pressing the button still opens the course and tells the server that the invalid
            // task was seen.
            if (collection.valid_status.equals("invalid") && !collection.valid_click && !collection.is_finished) {
                CommonDialog.showDialog(self, self.getString(R.string.honey_hint),
                        self.getString(R.string.task_expire) + "！",
                        self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {

                            @Override
                            public void onClick(CommonDialog dialog, View button) {
                                // This launch passes no solution id, unlike the normal launch
                                // below.
                                CourseDetailActivity.launch(MyCollectionActivity.this, collection.getPlan().getId(), Long.valueOf(collection.task_id));
                                ApiManager apiManager = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                                apiManager.confirmInvalidTaskWithType(collection.getPlan().getId(), 0L, "course", Long.valueOf(collection.task_id));

                            }
                        });
            } else {
                CourseDetailActivity.launch(this, collection.getPlan().getId(), collection.solution_id, Long.valueOf(collection.task_id));
            }
        }
    }
}
