/*
 * Lists live sessions in three paged tabs, meeting, live and open, each with its own
 * pull-to-refresh list, CheckableListAdapter and empty-state container. launch passes the starting
 * tab as the "type" extra, and onCreate clicks that tab. onClick recolours the tabs and requests
 * page 1 if the tab has not loaded yet. Results arrive later in respGetLiveList, which reads the
 * page and type from the result's extras and then either replaces or appends the tab's rows.
 * Load-more asks for the page after the adapter's getTotal(), and the handler passes back the page
 * number that actually returned rows.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.CheckableListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LiveSessionEn;

import java.util.List;

/**
 * 全部直播，按类型分页显示
 *
 */
public class AllLiveActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView meetingTab;
    private TextView liveTab;
    private TextView openTab;

    private ImageView meetingIndicator;
    private ImageView liveIndicator;
    private ImageView openIndicator;

    private XListView meetingList;
    private EmptyEmbeddedContainer meetingEmpty;
    private XListView liveList;
    private EmptyEmbeddedContainer liveEmpty;
    private XListView openList;
    private EmptyEmbeddedContainer openEmpty;

    private CheckableListAdapter meetingAdapter;
    private CheckableListAdapter liveAdapter;
    private CheckableListAdapter openAdapter;

    private ApiManager liveManager;

    /**
     * This is null until a tab is clicked, and while it is null refresh and load-more do nothing.
     */
    private String currentType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.all_live_layout);
        setTitle(R.string.all_live);

        meetingTab = (TextView) findViewById(R.id.txt_meeting);
        meetingTab.setOnClickListener(this);
        liveTab = (TextView) findViewById(R.id.txt_live);
        liveTab.setOnClickListener(this);
        openTab = (TextView) findViewById(R.id.txt_open);
        openTab.setOnClickListener(this);

        meetingIndicator = (ImageView) findViewById(R.id.img_meeting);
        liveIndicator = (ImageView) findViewById(R.id.img_live);
        openIndicator = (ImageView) findViewById(R.id.img_open);

        meetingList = (XListView) findViewById(R.id.list_live_meeting);
        meetingList.setPullRefreshEnable(true);
        meetingList.setXListViewListener(this);
        meetingAdapter = new CheckableListAdapter();
        meetingList.setAdapter(meetingAdapter);
        meetingEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_meeting_empty_container);

        liveList = (XListView) findViewById(R.id.list_live_live);
        liveList.setPullRefreshEnable(true);
        liveList.setXListViewListener(this);
        liveAdapter = new CheckableListAdapter();
        liveList.setAdapter(liveAdapter);
        liveEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_live_empty_container);

        openList = (XListView) findViewById(R.id.list_live_open);
        openList.setPullRefreshEnable(true);
        openList.setXListViewListener(this);
        openAdapter = new CheckableListAdapter();
        openList.setAdapter(openAdapter);
        openEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_open_empty_container);

        // The observer and the manager are set up before the tab click below, because that click
        // sends the first request.
        appRuntime.registerObserver(responseListener);
        liveManager = (ApiManager) appRuntime.getManager(3);

        // A type outside the three known values clicks no tab, so nothing loads until the user
        // taps one. launch always supplies a known value.
        String type = getIntent().getStringExtra("type");
        if ("live".equals(type)) {
            liveTab.performClick();
        } else if ("meeting".equals(type)) {
            meetingTab.performClick();
        } else if ("open".equals(type)) {
            openTab.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops responses from reaching this activity once it is destroyed.
        appRuntime.unregisterObserver(responseListener);
    }

    /**
     * An unknown or null type falls back to "live". Example: launch(from, "video") opens the live
     * tab.
     */
    public static void launch(BaseActivity from, String type) {
        Intent intent = new Intent(from, AllLiveActivity.class);
        if (!"live".equals(type) && !"meeting".equals(type) && !"open".equals(type)) {
            type = "live";
        }
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        int id = v.getId();
        if (id == R.id.txt_meeting) {
            // A tap on the tab already shown returns early, with no recolouring and no request.
            if ("meeting".equals(currentType)) {
                return;
            }
            currentType = "meeting";
            meetingEmpty.setVisibility(View.VISIBLE);
            liveEmpty.setVisibility(View.GONE);
            openEmpty.setVisibility(View.GONE);
            meetingTab.setTextColor(res.getColor(R.color.msg_list_select));
            meetingIndicator.setBackgroundResource(R.color.msg_list_select);
            liveTab.setTextColor(res.getColor(R.color.z_2_b));
            liveIndicator.setBackgroundResource(R.color.line_1_d);
            openTab.setTextColor(res.getColor(R.color.z_2_b));
            openIndicator.setBackgroundResource(R.color.line_1_d);
            // Page 1 is requested only while the adapter reports selectable. The handler sets this
            // to false after a successful response, so going back to a loaded tab keeps its rows.
            if (meetingAdapter.getSelectable()) {
                loadMeetings(1);
            }
        } else if (id == R.id.txt_live) {
            if ("live".equals(currentType)) {
                return;
            }
            currentType = "live";
            meetingEmpty.setVisibility(View.GONE);
            liveEmpty.setVisibility(View.VISIBLE);
            openEmpty.setVisibility(View.GONE);
            meetingTab.setTextColor(res.getColor(R.color.z_2_b));
            meetingIndicator.setBackgroundResource(R.color.line_1_d);
            liveTab.setTextColor(res.getColor(R.color.msg_list_select));
            liveIndicator.setBackgroundResource(R.color.msg_list_select);
            openTab.setTextColor(res.getColor(R.color.z_2_b));
            openIndicator.setBackgroundResource(R.color.line_1_d);
            if (liveAdapter.getSelectable()) {
                loadLives(1);
            }
        } else if (id == R.id.txt_open) {
            if ("open".equals(currentType)) {
                return;
            }
            currentType = "open";
            meetingEmpty.setVisibility(View.GONE);
            liveEmpty.setVisibility(View.GONE);
            openEmpty.setVisibility(View.VISIBLE);
            meetingTab.setTextColor(res.getColor(R.color.z_2_b));
            meetingIndicator.setBackgroundResource(R.color.line_1_d);
            liveTab.setTextColor(res.getColor(R.color.z_2_b));
            liveIndicator.setBackgroundResource(R.color.line_1_d);
            openTab.setTextColor(res.getColor(R.color.msg_list_select));
            openIndicator.setBackgroundResource(R.color.msg_list_select);
            if (openAdapter.getSelectable()) {
                loadOpens(1);
            }
        }
    }

    /**
     * The loading view appears only when getTotal() is 0, so a load-more on a tab that has rows
     * leaves those rows on screen while the request runs.
     */
    private void loadMeetings(int page) {
        liveManager.getLivesByType(page, "meeting");
        if (meetingAdapter.getTotal() == 0) {
            meetingEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    private void loadLives(int page) {
        liveManager.getLivesByType(page, "live");
        if (liveAdapter.getTotal() == 0) {
            liveEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    private void loadOpens(int page) {
        liveManager.getLivesByType(page, "open");
        if (openAdapter.getTotal() == 0) {
            openEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
    }

    /**
     * Refresh always asks for page 1, and the handler treats page 1 as a replacement of the tab's
     * rows.
     */
    @Override
    public void onRefresh() {
        if ("live".equals(currentType)) {
            loadLives(1);
        } else if ("meeting".equals(currentType)) {
            loadMeetings(1);
        } else if ("open".equals(currentType)) {
            loadOpens(1);
        }
    }

    /**
     * The next page is getTotal() + 1. Example: when the live adapter's getTotal() returns 2, page
     * 3 is requested.
     */
    @Override
    public void onLoadMore() {
        if ("live".equals(currentType)) {
            loadLives(liveAdapter.getTotal() + 1);
        } else if ("meeting".equals(currentType)) {
            loadMeetings(meetingAdapter.getTotal() + 1);
        } else if ("open".equals(currentType)) {
            loadOpens(openAdapter.getTotal() + 1);
        }
    }

    @Override
    public void onStartPullDown() {}

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveList(boolean isOk, CallResult<List<LiveSessionEn>> result) {
            int page = result.extras.getInt("index");
            String type = result.extras.getString("type");
            List<LiveSessionEn> lives = result.data;
            boolean hasData = lives != null && lives.size() > 0;
            // This is the page number handed to addItems: the requested page when rows came back,
            // otherwise one less. Example: a load-more for page 3 that returns no rows passes 2,
            // so the number does not move past the empty page, while page 3 with rows passes 3.
            int index = hasData ? page : page - 1;
            EmptyEmbeddedContainer.EmptyStyle emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
            if ("meeting".equals(type)) {
                // Only a successful page 1 clears the tab, so a refresh replaces the rows while
                // later pages append. A failed page 1 leaves the existing rows in place.
                if (page == 1 && isOk && lives != null) {
                    meetingAdapter.clear();
                }
                if (isOk && lives != null) {
                    meetingAdapter.setSelectable(false);
                    meetingAdapter.addItems(lives, index);
                    meetingAdapter.notifyDataSetChanged();
                    // finishLoad receives !result.success on this path and true on the failure
                    // path.
                    meetingList.finishLoad(!result.success);
                    // A successful response that leaves no rows, such as an empty page 1, shows
                    // NODATA.
                    if (meetingAdapter.getCount() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    meetingList.finishLoad(true);
                    // On failure the rows stay as they were. NODATA is shown only when getTotal()
                    // is 0, so a failed load-more keeps NORMAL over the existing rows.
                    if (meetingAdapter.getTotal() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                meetingEmpty.setType(emptyStyle);
            } else if ("live".equals(type)) {
                if (page == 1 && isOk && lives != null) {
                    liveAdapter.clear();
                }
                if (isOk && lives != null) {
                    liveAdapter.setSelectable(false);
                    liveAdapter.addItems(lives, index);
                    liveAdapter.notifyDataSetChanged();
                    liveList.finishLoad(!result.success);
                    if (liveAdapter.getCount() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    liveList.finishLoad(true);
                    if (liveAdapter.getTotal() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                liveEmpty.setType(emptyStyle);
            } else if ("open".equals(type)) {
                if (page == 1 && isOk && lives != null) {
                    openAdapter.clear();
                }
                if (isOk && lives != null) {
                    openAdapter.setSelectable(false);
                    openAdapter.addItems(lives, index);
                    openAdapter.notifyDataSetChanged();
                    openList.finishLoad(!result.success);
                    if (openAdapter.getCount() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    openList.finishLoad(true);
                    if (openAdapter.getTotal() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                }
                openEmpty.setType(emptyStyle);
            }
        }
    };
}
