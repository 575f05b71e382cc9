/*
 * Lists every level with the experience it needs and its starting experience, under a fixed header
 * view. Data is requested in pages of 20. The offset is 0 for the first page, and after that the
 * item_id of the last level shown. Replies arrive at dataListener, which appends them to items.
 * After each successful reply the empty container shows either no-data or the list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.RetryListener;
import com.jalvidor.base.ui.entity.LevelEn;

import java.util.ArrayList;
import java.util.List;

public class LevelIntroActivity extends TitlebarActivity implements IXListViewListener {
    private LayoutInflater inflater;

    private List<LevelEn> items = new ArrayList<LevelEn>();
    private XListView listView;
    private IntroAdapter adapter;

    private EmptyEmbeddedContainer emptyContainer;

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LevelIntroActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter's getView, which inflates each row with it.
        inflater = getLayoutInflater();
        appRuntime.registerObserver(dataListener);
        initViews();
        requestData(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    private void initViews() {
        // The layout is set here, so initViews must run before any findViewById and before
        // requestData touches emptyContainer.
        setContentView(R.layout.activity_level_intro);
        setTitle(R.string.level_intro);

        final View headerView = getLayoutInflater().inflate(R.layout.level_intro_header, null);
        listView = (XListView) findViewById(R.id.lv_level);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new IntroAdapter();
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        emptyContainer.setEmptyInterface(new RetryListener() {
            @Override
            public void doRetry() {
                requestData(0);
            }
        });
    }

    private void requestData(int offset) {
        // A first-page request clears the accumulated levels and shows loading. Later pages keep
        // the list as it is and append to it.
        if (offset == 0) {
            items.clear();
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadLevelDescriptions(offset, 20);
    }

    @Override
    public void onLoadMore() {
        if (items != null && items.size() > 0) {
            // Pages by the last level's item_id. An empty list sends nothing.
            requestData(items.get(items.size() - 1).item_id);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onStartPullDown() {
    }

    private class IntroAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public LevelEn getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored with setTag after every bind, so a recycled view always carries
            // one.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.level_intro_item, null);
                viewHolder = new ViewHolder();
                viewHolder.levelName = (TextView) convertView.findViewById(R.id.tv_level_name);
                viewHolder.expAmount = (TextView) convertView.findViewById(R.id.tv_exp_amount);
                viewHolder.expRange = (TextView) convertView.findViewById(R.id.tv_exp_range);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LevelEn level = getItemAt(position);
            viewHolder.levelName.setText(level.level_name);
            // A null requirement is replaced with 0 in the entity itself, so the row shows "0" and
            // later reads of the field see 0.
            if (level.upgrade_need_exp == null) {
                level.upgrade_need_exp = 0;
            }
            viewHolder.expAmount.setText(String.valueOf(level.upgrade_need_exp));
            // Concatenating with "" turns start_exp into text for the row.
            viewHolder.expRange.setText(level.start_exp + "");

            convertView.setTag(viewHolder);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView levelName;
        TextView expAmount;
        TextView expRange;
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onLevelDescriptions(boolean success, int offset, List<LevelEn> list) {
            if (success) {
                // A non-empty page is appended. A page shorter than 20 passes true to finishLoad,
                // the same as an empty or null page.
                if (list != null && list.size() != 0) {
                    items.addAll(list);
                    listView.finishLoad(list
                            .size() < 20);
                } else {
                    listView.finishLoad(true);
                }
                adapter.notifyDataSetChanged();
                // The empty state is judged on all accumulated levels, not only this page.
                if (items == null || items.size() == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
            } else {
                // Only a failed first page shows retry, which calls requestData(0) again.
                if (offset == 0) {
                    listView.finishLoad(true);
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                } else {
                    listView.finishLoad(false);
                }
            }
        }
    };
}
