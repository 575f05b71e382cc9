/*
 * Shows a paged list of the submissions for one homework, keyed by an id string passed in the
 * launch Intent. The id is read by onResolveIntent or onRestoreData, and each onResume calls
 * onRefresh. onRefresh resets pageNum to 1 and calls loadData, which posts a request through
 * ApiManager. The result comes back through the registered ApiResponseDispatcher, which fills
 * items, moves the empty container between loading, normal, no-data and retry states, and advances
 * pageNum. HomeWorkEliteAdapter binds each submission's name, score, comment, text and
 * first-attachment media view into a row.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.HomeworkListEn;
import com.jalvidor.base.common.view.NineGridlayoutHomework;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomeworkEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkEliteListActivity extends TitlebarActivity implements XListView.IXListViewListener {
    /**
     * Intent extra and saved-state key under which the homework id string travels.
     */
    public static final String ID = "id";
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private HomeWorkEliteAdapter adapter;
    /**
     * Backing list handed to the adapter at construction; the response handlers change it and then
     * call notifyDataSetChanged so the rows redraw.
     */
    private ArrayList<HomeworkListEn.HomeworkSubmit> items = new ArrayList<>();
    private String homeworkId;
    /**
     * Next page to request, starting at 1; it advances only after a successful response that
     * leaves items non-empty, so a failed load requests the same page again.
     */
    private int pageNum = 1;


    /**
     * Registered with appRuntime in onCreate and removed in onDestroy; only the overridden
     * callbacks below react to API results.
     */
    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {

        // On success with a non-null list, sets the empty state and paging the same way as
        // respPostHomeWorkEliteList, taking the page-size check from tasks; on failure it shows
        // retry only when nothing is listed and closes loading.
        @Override
        public void respGetMyTaskList(boolean isOK, ArrayList<TaskEn> tasks) {
            if (isOK) {
                if (tasks != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageNum == 1) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                    listView.finishLoad(tasks.size() < 20);
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageNum++;
                    }
                } else {
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.finishLoad(true);
            }
        }

        // Page 1 replaces the list and later pages append. A page with fewer than 20 entries tells
        // the list view there is no more. For example, 20 items on page 1 give 20 rows and pageNum
        // 2; then 7 items give 27 rows, finishLoad(true) and pageNum 3.
        @Override
        public void respPostHomeWorkEliteList(boolean isOK, HomeworkListEn result) {
            if (isOK) {
                if (result != null && result.getItems() != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    if (pageNum == 1) {
                        items.clear();
                    }
                    items.addAll(result.getItems());
                    adapter.notifyDataSetChanged();
                    listView.finishLoad(result.getItems().size() < 20);
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageNum++;
                    }
                } else {
                    // A successful call with a null result or null item list only shows retry when
                    // nothing is listed yet; pageNum is unchanged.
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                }
            } else {
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                // Any failure ends the list view's loading state as if the last page were reached.
                listView.finishLoad(true);
            }
        }


        // Reloads from page 1 whenever canSubmit is true, whatever isOK says.
        @Override
        public void respGetTrainDetail(boolean isOK, TrainingCourseEn courseEn, boolean canSubmit, String tips) {
            if (canSubmit) {
                onRefresh();
            }
        }
    };

    /**
     * The observer must be registered before any request is made, and initViews must run before
     * onResume's refresh uses listView and adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_eite);
        setTitle(getString(R.string.homework_elite));
        appRuntime.registerObserver(responseListener);
        initViews();
    }

    /**
     * Every return to the foreground reloads from page 1, so the list is rebuilt rather than
     * extended.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Creates the views and adapter used by the response handlers and starts in the loading state
     * until the first response arrives.
     */
    protected void initViews() {
        this.pageNum = 1;

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry action requests the current pageNum rather than resetting it to 1.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        // Pull-to-refresh is on and load-more starts off; paging state is then passed to the list
        // view through finishLoad.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        adapter = new HomeWorkEliteAdapter(items);
        listView.setAdapter(adapter);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

    }

    /**
     * homeworkId must be a decimal long string; Long.parseLong throws NumberFormatException on
     * null or non-numeric text before any request is sent.
     */
    private void loadData() {
        ((ApiManager) appRuntime.getManager(3)).postHomeWorkEliteList(Long.parseLong(this.homeworkId), this.pageNum);
    }

    /************************************************************************************************
     * 入口函数
     ************************************************************************************************/
    public static void launcher(Context context, String id) {
        // The id is carried as a string extra under ID and parsed to a long only when the request
        // is made.
        Intent intent = new Intent(context, HomeWorkEliteListActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    /**
     * Takes the homework id from the launch Intent; a missing extra leaves it null.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        this.homeworkId = intent.getStringExtra(ID);
    }

    /**
     * Saves the id so onRestoreData can bring it back after the activity is recreated.
     */
    @Override
    protected void onSaveData(Bundle param) {
        param.putString(ID, this.homeworkId);
    }

    @Override
    protected void onRestoreData(Bundle param) {
        this.homeworkId = param.getString(ID);
    }

    /**
     * Pull-to-refresh and onResume both come here; resetting pageNum makes the next response clear
     * items.
     */
    @Override
    public void onRefresh() {
        this.pageNum = 1;
        loadData();
    }

    /**
     * Requests the page after the last loaded one, using pageNum as the handlers left it.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Called when a pull-down starts; passes it to listView.calculateTime.
     */
    @Override
    public void onStartPullDown() {
        this.listView.calculateTime();
    }

    /**
     * Unregisters the observer so responses stop reaching this destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * Wraps a single path as a Uri list and opens it in a preview-mode GalleryDialog with that Uri
     * selected.
     */
    private void showImageGallery(String path) {
        List<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse(path));
        if (uris.size() > 0) {
            GalleryDialog dialog = new GalleryDialog(this);
            dialog.setPreviewMode(true);
            dialog.show(uris.get(0), uris, null);
        }
    }


    /**
     * Binds one HomeworkSubmit per row from the shared items list using the homework_elite_item
     * layout.
     */
    private class HomeWorkEliteAdapter extends BaseItemAdapter<HomeworkListEn.HomeworkSubmit> {

        public HomeWorkEliteAdapter(List<HomeworkListEn.HomeworkSubmit> itemList) {
            super(itemList);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.homework_elite_item;
        }

        /**
         * Rows are reused, so every view whose visibility or text depends on the item is reset or
         * set here.
         */
        @Override
        protected void bindView(ViewHolder vh, final HomeworkListEn.HomeworkSubmit item, int position) {
            String name = item.getUser_name();
            vh.getTextView(R.id.tv_sub_man).setText(name);

            // A score_type of "score" shows the raw score with a unit; "eligible" maps scores "0"
            // to "4" onto fixed strings. Other types or scores set no score text here.
            if ("score".equals(item.getScore_type())) {
                vh.getTextView(R.id.tv_score_get).setText(item.getScore() + getString(R.string.score_unit));
                vh.getTextView(R.id.tv_score_get_h).setText(getString(R.string.homework_score_levle_s));
            } else if ("eligible".equals(item.getScore_type())) {
                vh.getTextView(R.id.tv_score_get_h).setText(getString(R.string.homework_score_levle_l));
                if ("0".equals(item.getScore())) {
                    vh.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_zero));
                } else if ("1".equals(item.getScore())) {
                    vh.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_one));
                } else if ("2".equals(item.getScore())) {
                    vh.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_two));
                } else if ("3".equals(item.getScore())) {
                    vh.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_three));
                } else if ("4".equals(item.getScore())) {
                    vh.getTextView(R.id.tv_score_get).setText(getString(R.string.homework_score_four));
                }
            }

            vh.getTextView(R.id.tv_homework_junge).setText(item.getComment());
            vh.getTextView(R.id.tv_homework_content).setText(item.getHomework_content());

            // All three media views are hidden first, so a reused row never keeps a media view
            // shown for an earlier item.
            NineGridlayoutHomework nineGridlayout = (NineGridlayoutHomework) vh.findView(R.id.gr_pics);
            nineGridlayout.setVisibility(View.GONE);

            View videoLayout = vh.getRelativeLayout(R.id.layout_video);
            videoLayout.setVisibility(View.GONE);

            View audioLayout = vh.getRelativeLayout(R.id.layout_audio);
            audioLayout.setVisibility(View.GONE);
            // Only the type of the first attachment decides which media view appears; for images
            // every attachment's URL goes into the grid.
            if (item.getSubmit_attachments() != null && item.getSubmit_attachments().size() > 0) {
                if ("image".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    List<String> data = new ArrayList<String>();
                    for (HomeworkEn.AttachmentEn en : item.getSubmit_attachments()) {
                        data.add(en.getAttachment_url());
                    }
                    nineGridlayout.setVisibility(View.VISIBLE);
                    nineGridlayout.setResourceList(data);
                }


                // Shows the video view and opens the player on tap; the switch again reads the
                // first attachment's type to pick the image, audio or video action.
                if ("video".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    videoLayout.setVisibility(View.VISIBLE);
                    videoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns early when isFastDoubleClick reports a quick second tap, so
                            // one tap does not start the player twice.
                            if (isFastDoubleClick()) {
                                return;
                            }
                            switch (item.getSubmit_attachments().get(0).getAttachment_type()) {
                                case "image":
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showImageGallery(item.getSubmit_attachments().get(0).getAttachment_url());
                                        }
                                    });
                                    break;
                                case "audio":
                                    VideoPlayNoticeActivity.launcher(HomeWorkEliteListActivity.this, item.getSubmit_attachments().get(0).getAttachment_name(), item.getSubmit_attachments().get(0).getAttachment_url(), true);
                                    break;
                                case "video":
                                    VideoPlayNoticeActivity.launcher(HomeWorkEliteListActivity.this, item.getSubmit_attachments().get(0).getAttachment_name(), item.getSubmit_attachments().get(0).getAttachment_url(), false);
                                    break;
                            }

                        }
                    });
                }

                // Same as the video case but for the audio view; the audio branch passes true as
                // the launcher's last argument and video passes false.
                if ("audio".equals(item.getSubmit_attachments().get(0).getAttachment_type())) {
                    audioLayout.setVisibility(View.VISIBLE);
                    audioLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFastDoubleClick()) {
                                return;
                            }
                            switch (item.getSubmit_attachments().get(0).getAttachment_type()) {
                                case "image":
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showImageGallery(item.getSubmit_attachments().get(0).getAttachment_url());
                                        }
                                    });
                                    break;
                                case "audio":
                                    VideoPlayNoticeActivity.launcher(HomeWorkEliteListActivity.this, item.getSubmit_attachments().get(0).getAttachment_name(), item.getSubmit_attachments().get(0).getAttachment_url(), true);
                                    break;
                                case "video":
                                    VideoPlayNoticeActivity.launcher(HomeWorkEliteListActivity.this, item.getSubmit_attachments().get(0).getAttachment_name(), item.getSubmit_attachments().get(0).getAttachment_url(), false);
                                    break;
                            }

                        }
                    });

                }

            }

            // Stores the bound submission on the row view under the R.id.gr_pics key so code
            // holding the row can get its item.
            vh.getItemView().setTag(R.id.gr_pics, item);

        }

    }
}
