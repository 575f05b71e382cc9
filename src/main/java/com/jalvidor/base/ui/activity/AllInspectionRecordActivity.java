/*
 * Shows inspection records in two tabs, sponsor and other, each with its own pull-to-refresh list,
 * backing list, adapter and empty-state container. A tab click updates the colours and the visible
 * container and, if the tab has not loaded yet, asks the ApiManager for that type's records. The
 * answer arrives later through the registered ApiResponseDispatcher, which routes it by the
 * response's type and replaces that tab's rows. Refresh and load-more both refetch the whole list
 * of the current tab. The observer is registered in onCreate before the first click and
 * unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.entity.EvaluationDetailEn;
import com.jalvidor.base.common.entity.EvaluationListEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.InspectionRecordAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查记录：我发起的 / 其他
 *
 */
public class AllInspectionRecordActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView sponsorTab;
    private TextView otherTab;
    private ImageView sponsorIndicator;
    private ImageView otherIndicator;

    private XListView sponsorList;
    private EmptyEmbeddedContainer sponsorEmpty;
    private XListView otherList;
    private EmptyEmbeddedContainer otherEmpty;

    private InspectionRecordAdapter sponsorAdapter;
    private InspectionRecordAdapter otherAdapter;

    /**
     * These list objects are passed to the adapters at creation. The response handler clears and
     * refills the same objects and then notifies the adapter.
     */
    private List<EvaluationDetailEn> sponsorRecords;
    private List<EvaluationDetailEn> otherRecords;

    /**
     * Obtained from appRuntime in onCreate, and its requests are answered through
     * responseListener.
     */
    private ApiManager inspectionManager;

    /**
     * This is null until the first tab click, then "sponsor" or "other". It blocks repeat clicks
     * and decides what refresh and load-more fetch, and while it is null those callbacks do
     * nothing.
     */
    private String currentType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inspection_record);
        setTitle(R.string.inspection_record);

        sponsorTab = (TextView) findViewById(R.id.txt_meeting);
        sponsorTab.setOnClickListener(this);
        otherTab = (TextView) findViewById(R.id.txt_open);
        otherTab.setOnClickListener(this);

        sponsorIndicator = (ImageView) findViewById(R.id.img_meeting);
        otherIndicator = (ImageView) findViewById(R.id.img_open);

        sponsorList = (XListView) findViewById(R.id.list_live_meeting);
        sponsorList.setPullRefreshEnable(true);
        sponsorList.setXListViewListener(this);
        sponsorRecords = new ArrayList<>();
        sponsorAdapter = new InspectionRecordAdapter(this, sponsorRecords);
        sponsorList.setAdapter(sponsorAdapter);
        sponsorEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_meeting_empty_container);

        otherList = (XListView) findViewById(R.id.list_live_open);
        otherList.setPullRefreshEnable(true);
        otherList.setXListViewListener(this);
        otherRecords = new ArrayList<>();
        otherAdapter = new InspectionRecordAdapter(this, otherRecords);
        otherList.setAdapter(otherAdapter);
        otherEmpty = (EmptyEmbeddedContainer) findViewById(R.id.live_open_empty_container);

        // Registration and the manager lookup must come before performClick below, because that
        // click starts a request whose answer arrives through this observer.
        appRuntime.registerObserver(responseListener);
        inspectionManager = (ApiManager) appRuntime.getManager(3);

        // Selects the sponsor tab through onClick, which fetches its records.
        sponsorTab.performClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerObserver in onCreate, so responses stop reaching this activity once
        // it is destroyed.
        appRuntime.unregisterObserver(responseListener);
    }

    public static void launch(Activity from) {
        Intent intent = new Intent(from, AllInspectionRecordActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        int id = v.getId();
        if (id == R.id.txt_meeting) {
            // A tap on the tab already shown returns early, so the tabs are neither recoloured nor
            // refetched.
            if ("sponsor".equals(currentType)) {
                return;
            }
            currentType = "sponsor";
            sponsorEmpty.setVisibility(View.VISIBLE);
            otherEmpty.setVisibility(View.GONE);
            sponsorTab.setTextColor(res.getColor(R.color.msg_list_select));
            sponsorIndicator.setBackgroundResource(R.color.msg_list_select);
            otherTab.setTextColor(res.getColor(R.color.z_2_b));
            otherIndicator.setBackgroundResource(R.color.line_1_d);
            // Records are fetched only while the adapter reports selectable. The handler sets this
            // to false once records arrive, so going back to a loaded tab reuses its rows and only
            // refresh or load-more fetch again.
            if (sponsorAdapter.getSelectable()) {
                loadSponsorRecords();
            }
        } else if (id == R.id.txt_open) {
            if ("other".equals(currentType)) {
                return;
            }
            currentType = "other";
            sponsorEmpty.setVisibility(View.GONE);
            otherEmpty.setVisibility(View.VISIBLE);
            sponsorTab.setTextColor(res.getColor(R.color.z_2_b));
            sponsorIndicator.setBackgroundResource(R.color.line_1_d);
            otherTab.setTextColor(res.getColor(R.color.msg_list_select));
            otherIndicator.setBackgroundResource(R.color.msg_list_select);
            if (otherAdapter.getSelectable()) {
                loadOtherRecords();
            }
        }
    }

    /**
     * Starts the request and shows the loading state. The rows are filled later by
     * respInspectionRecords when a response of type "sponsor" arrives.
     */
    private void loadSponsorRecords() {
        inspectionManager.getInspectionRecords("sponsor");
        sponsorEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    /**
     * Same as loadSponsorRecords for the "other" tab.
     */
    private void loadOtherRecords() {
        inspectionManager.getInspectionRecords("other");
        otherEmpty.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    @Override
    public void onRefresh() {
        if ("sponsor".equals(currentType)) {
            loadSponsorRecords();
        } else if ("other".equals(currentType)) {
            loadOtherRecords();
        }
    }

    /**
     * There is no paging here: load-more refetches the same full list as refresh, and the handler
     * replaces the rows rather than appending to them.
     */
    @Override
    public void onLoadMore() {
        if ("sponsor".equals(currentType)) {
            loadSponsorRecords();
        } else if ("other".equals(currentType)) {
            loadOtherRecords();
        }
    }

    @Override
    public void onStartPullDown() {}

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respInspectionRecords(boolean isOk, EvaluationListEn en) {
            if (en == null) return;
            List<EvaluationDetailEn> records = en.list;
            // Example: isOk with an empty list gives hasData true, no rows and NODATA. A failure
            // or a null list gives hasData false, a cleared list and NODATA. Any non-empty list
            // keeps NORMAL.
            boolean hasData = isOk && records != null;
            EmptyEmbeddedContainer.EmptyStyle emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
            if ("sponsor".equals(en.type)) {
                // The rows are cleared first, so a failed request leaves the tab empty rather than
                // showing old records.
                sponsorRecords.clear();
                if (hasData) {
                    sponsorAdapter.setSelectable(false);
                    sponsorRecords.addAll(records);
                    sponsorAdapter.notifyDataSetChanged();
                    sponsorList.finishLoad(true);
                    if (sponsorAdapter.getCount() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    sponsorAdapter.notifyDataSetChanged();
                    sponsorList.finishLoad(true);
                    emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                sponsorEmpty.setType(emptyStyle);
            } else if ("other".equals(en.type)) {
                otherRecords.clear();
                if (hasData) {
                    otherAdapter.setSelectable(false);
                    otherRecords.addAll(records);
                    otherAdapter.notifyDataSetChanged();
                    otherList.finishLoad(true);
                    if (otherAdapter.getCount() == 0) {
                        emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                    }
                } else {
                    otherAdapter.notifyDataSetChanged();
                    otherList.finishLoad(true);
                    emptyStyle = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA;
                }
                otherEmpty.setType(emptyStyle);
            }
        }
    };
}
