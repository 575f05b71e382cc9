/*
 * Shows a paged, pull-to-refresh list of help items, plus a phone-call row that the server config
 * can show or hide. onCreate registers helpListener, builds the views and requests the config.
 * onResume reloads the list from page 1 each time the screen comes back. Replies arrive through
 * helpListener: list pages are written into helpList, which the adapter shares, and pageIndex
 * advances after each reply that leaves the list non-empty. The config reply toggles the phone
 * row, and its number feeds a dialog that opens the dialer.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HelpCenterConfig;
import com.jalvidor.base.ui.entity.HelpItem;
import com.jalvidor.base.ui.entity.TrainingCourseEn;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends TitlebarActivity implements
        XListView.IXListViewListener {
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private HelpCenterAdapter helpAdapter;
    /**
     * The adapter reads this same list, so every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<HelpItem> helpList = new ArrayList<HelpItem>();

    RelativeLayout phoneLayout;
    Button callButton;
    HelpCenterConfig helpConfig;

    /**
     * The 1-based page number sent with the next list request.
     */
    private int pageIndex = 1;


    public static void launch(Context context) {
        if (context == null) return;
        Intent intent = new Intent(context, HelpCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpcenter);
        setTitle(getString(R.string.help_center));
        appRuntime.registerObserver(helpListener);
        // This only builds the views and sets pageIndex to 1. It must run before any listener
        // callback touches the views.
        initViews();

        ApiManager apiManager = (ApiManager) appRuntime
                .getManager(3);
        apiManager.getHelperConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the refresh runs on every resume, returning from a detail screen reloads page 1.
        onRefresh();
    }

    private ApiResponseDispatcher helpListener = new ApiResponseDispatcher() {


        @Override
        public void respGetHelpCenterList(boolean flag, ArrayList<HelpItem> arrayList) {
            if (flag) {
                if (arrayList != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    // A page-1 reply replaces the list; later pages append to it.
                    if (pageIndex == 1) helpList.clear();
                    helpList.addAll(arrayList);
                    helpAdapter.notifyDataSetChanged();
                    // A page with fewer than 20 items is treated as the last: 13 items passes
                    // true, 20 passes false.
                    listView.finishLoad(arrayList.size() < 20 ? true : false);
                    // pageIndex advances only when the list is non-empty. For example, a full page
                    // 1 moves it to 2, so the next onLoadMore asks for page 2.
                    if (helpList.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        pageIndex++;
                    }
                } else {
                    // A successful reply with a null list shows retry only when nothing is
                    // displayed yet.
                    if (helpList.isEmpty())
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                if (helpList.isEmpty())
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                listView.finishLoad(true);
            }
        }

        @Override
        public void respGetTrainDetail(boolean flag, TrainingCourseEn newCourse, boolean isNeedUpdate, String extraInfo) {
            // The list is reloaded from page 1 only when the detail reply asks for an update.
            if (isNeedUpdate) onRefresh();
        }

        @Override
        public void respGetHelpCenterConfig(boolean flag, HelpCenterConfig helpCenterConfig) {
            if (flag) {
                if (helpCenterConfig == null) {
                    phoneLayout.setVisibility(View.GONE);
                } else {
                    helpConfig = helpCenterConfig;
                    // Status "0" shows the call row, and any other value hides it. A null status
                    // would throw here.
                    if (helpConfig.getStatus().equals("0")) {
                        phoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        phoneLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                phoneLayout.setVisibility(View.GONE);
            }
        }

    };

    protected void initViews() {
        pageIndex = 1;

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                loadHelpList();
            }
        });

        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_call);
        callButton = (Button) findViewById(R.id.btn_call_phone);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored until a config with a non-empty phone number has arrived.
                if (helpConfig == null || TextUtils.isEmpty(helpConfig.getPhone())) {
                    return;
                }

                showNoticeDialog(helpConfig.getPhone());
            }
        });


        listView = (XListView) findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // List positions are offset by one, so the row at position 1 maps to helpList
                // index 0.
                HelpItem item = helpList.get(position - 1);
                if (item != null) {
                    HelpCenterDetailActivity.launch(HelpCenterActivity.this, item.getId() + "");
                }
            }
        });
        helpAdapter = new HelpCenterAdapter(helpList);
        listView.setAdapter(helpAdapter);

        // The loading state stays until the first list reply replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);


    }

    private void loadHelpList() {
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        // Requests whatever page pageIndex holds. The reply comes back through
        // respGetHelpCenterList.
        apiManager.getConsList(pageIndex);
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadHelpList();
    }

    @Override
    public void onLoadMore() {
        loadHelpList();
    }

    @Override
    public void onStartPullDown() {
        // Starting a pull-down stops any load-more in progress.
        listView.stopLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(helpListener);
    }


    private class HelpCenterAdapter extends BaseItemAdapter<HelpItem> {

        public HelpCenterAdapter(List<HelpItem> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder holder, HelpItem item, int position) {
            TextView helpTitleView = holder.getTextView(R.id.tv_help_item_title);
            helpTitleView.setText(item.getTitle());
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_helpcenter_adapter;
        }

    }

    public void showNoticeDialog(final String phone) {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.help_center_phone_layout);

        ((Button) dialog.findViewById(R.id.get_image_layout_capute_btn)).setText(getResources().getString(R.string.help_center_phone_call) + "  " + phone);

        dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in, and the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

}
