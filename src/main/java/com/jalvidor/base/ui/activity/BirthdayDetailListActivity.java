/*
 * Lists the staff who blessed the user for one time value, which launch passes as the "time" extra
 * and onResolveIntent reads. Paging works from the id of the last loaded item: initData asks
 * manager 1 for 10 items after lastId, and onBlessMePersons appends them, clearing the list first
 * when the reply is for id 0. Pull-to-refresh and the empty container's retry both reset lastId to
 * 0 before they request again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.StaffInfoEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 生日祝福详情列表
 */
public class BirthdayDetailListActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private BirthdayDetailAdapter adapter;
    private List<StaffInfoEn> itemList;

    private EmptyEmbeddedContainer emptyContainer;

    private String time;
    /**
     * Cursor for paging; 0 means the first page, and onBlessMePersons treats an id of 0 as a
     * first-page reply.
     */
    private long lastId = 0;
    private View headerView;

    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onBlessMePersons(boolean success, String time, long id, List<StaffInfoEn> list) {
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

            if (success) {

                // A first-page reply replaces the list, so a refresh does not duplicate rows.
                if(id == 0){
                    itemList.clear();
                }
                headerView.setVisibility(View.VISIBLE);

                if (list != null) {
                    // Fewer items than the 10 requested ends load-more.
                    listView.finishLoad(list.size() < 10);
                    itemList.addAll(list);
                    if (itemList.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The id of the last item becomes the cursor for the next initData call.
                        lastId = itemList.get(itemList.size() - 1).id;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A null list offers retry only for the first page; for later pages, only the
                    // load-more state is updated from the current count.
                    if(id == 0){//空数据重试
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    listView.finishLoad(itemList.size() < 10);
                }

            } else {
                if(id == 0){//服务请求失败重试
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }

                // After a failure load-more stays open, so the user can pull again with the same
                // lastId.
                listView.finishLoad(false);
            }
        }
    };

    /**
     * A null context is ignored.
     */
    public static void launch(Context context, String time) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BirthdayDetailListActivity.class);
        intent.putExtra("time", time);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birth_list_act);
        setTitle(getString(R.string.bless_detail));
        appRuntime.registerObserver(dataListener);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(dataListener);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        time = intent.getStringExtra("time");
    }

    public void initData() {
        // The loading style shows only when nothing is loaded yet, so a refresh with rows on
        // screen keeps the list visible.
        if(lastId == 0 && (itemList == null || itemList.size() == 0)){
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }

        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadBlessMePersons(time,
                lastId, 10);
    }

    private void initViews() {

        itemList = new ArrayList<StaffInfoEn>();
        headerView = View.inflate(this, R.layout.birth_list_header, null);
        listView = (XListView) findViewById(R.id.listview);
        listView.addHeaderView(headerView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new BirthdayDetailAdapter(itemList);
        listView.setAdapter(adapter);

        // The header stays hidden until the first successful reply.
        headerView.setVisibility(View.GONE);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {

            @Override
            public void doRetry() {
                lastId = 0;
                listView.setPullLoadEnable(false);
                headerView.setVisibility(View.GONE);

                initData();
            }
        });

        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    public void onRefresh() {
        lastId = 0;
        // The cursor is reset and load-more is disabled while the reply is pending; the id-0 reply
        // then replaces the list.
        listView.setPullLoadEnable(false);
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    /**
     * Binds each StaffInfoEn to name, department and avatar in the mn_birthday_layout_cell layout.
     */
    private static class BirthdayDetailAdapter extends BaseItemAdapter<StaffInfoEn> {

        public BirthdayDetailAdapter(List<StaffInfoEn> list) {
            super(list);
        }

        @Override
        protected void bindView(ViewHolder holder, StaffInfoEn data, int position) {
            holder.getTextView(R.id.name_tv).setText(data.staff_name);
            holder.getTextView(R.id.dept_tv).setText(data.dept_name);

            SimpleDraweeView iv = (SimpleDraweeView) holder.findView(R.id.head_iv);
            iv.setImageURI(Uri.parse(ImageUtil2.resizeUrl(data.header_url)));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mn_birthday_layout_cell;
        }

    }
}
