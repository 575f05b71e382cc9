/*
 * Shows the signed-in user's level card (name, account code, level, progress toward the next
 * level) and a paged history of experience rewards. The card is first drawn from the cached
 * UserInfo2, then redrawn when the server's base data arrives. The history is requested in pages
 * of 20; a page after the first is keyed by the item_id of the last row shown, not by a count.
 * Both replies come back through dataListener, which is registered in onCreate and unregistered in
 * onDestroy. Replies for any offset other than currentPage are dropped.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.RetryListener;
import com.jalvidor.base.ui.entity.ItemRewardEn;

import java.util.ArrayList;
import java.util.List;

public class LevelInfoActivity extends TitlebarActivity implements IXListViewListener {
    private XListView listView;
    private LevelInfoAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer = null;
    private List<ItemRewardEn> items;
    /**
     * Holds the offset most recently passed to doRequest: 0 for the first page, otherwise an
     * item_id. A reply is applied only when its offset matches this value.
     */
    private int currentPage = 0;

    private UserInfo2 levelInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_info);
        setTitle(R.string.level_detail);

        // Registered before any request is sent, so the replies from doRequest and refreshBaseData
        // reach dataListener.
        appRuntime.registerObserver(dataListener);

        // self must be set before initViews, which hands it to the adapter's constructor for its
        // LayoutInflater.
        self = this;
        items = new ArrayList<>();
        // The cached user info lets the card render at once; onBaseDataLoaded replaces it with
        // fresh data.
        levelInfo = UserInfo2.getInstance(this);

        initViews();

        refreshLevelInfo();
        doRequest(0);

        refreshBaseData();
    }

    @Override
    protected void onDestroy() {
        appRuntime.unregisterObserver(dataListener);
        super.onDestroy();
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LevelInfoActivity.class));
    }

    /**
     * Loading is shown only for the first page, so rows already on screen stay visible while later
     * pages load. The 20 here is the page size that onExpList compares against.
     */
    public void doRequest(int offset) {
        currentPage = offset;
        if (offset == 0) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadExpList(offset, 20);
    }

    /**
     * Wires up the list and empty container; it must run before doRequest(0), which calls
     * emptyContainer.setType and would hit a null field otherwise.
     */
    private void initViews() {
        listView = (XListView) findViewById(R.id.lv_layout);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new LevelInfoAdapter(self);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Starts in the normal state; the doRequest(0) in onCreate switches it to loading straight
        // away.
        emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new RetryListener() {
            @Override
            public void doRetry() {
                doRequest(0);
            }
        });
    }

    private void refreshLevelInfo() {
        if (levelInfo != null) {
            TextView tvName = (TextView) findViewById(R.id.tv_name);
            TextView tvLevel = (TextView) findViewById(R.id.tv_level);
            TextView tvAccountCode = (TextView) findViewById(R.id.tv_account_code);
            TextView tvNextLevel = (TextView) findViewById(R.id.tv_next_level);
            TextView tvNeedcredit = (TextView) findViewById(R.id.tv_next_level_exp);
            TextView tvLevelDesc = (TextView) findViewById(R.id.tv_level_desc);
            tvLevelDesc.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LevelIntroActivity.launch(LevelInfoActivity.this);
                }
            });

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.item_progress);
            tvName.setText(levelInfo.person_name);
            tvAccountCode.setText("(" + levelInfo.account_code + ")");
            tvLevel.setText(levelInfo.getLevelName());
            tvNextLevel.setText(levelInfo.next_level_name);

            TextView tvProgress = (TextView) findViewById(R.id.tv_total);
            tvProgress.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the long experience value into text so it can carry the
            // orange colour span.
            SpannableString span = new SpannableString("" + levelInfo.getExp());
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.level_orange)), 0, span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvProgress.setText(getString(R.string.already_get));
            tvProgress.append(span);
            tvProgress.append(getString(R.string.experience));


            int progress = 0;
            long total = levelInfo.getMax_exp();
            long current = levelInfo.getExp();
            // A non-positive maximum fills the bar and hides the remaining-experience line, which
            // avoids dividing by zero.
            if (total <= 0) {
                progress = 100;
                tvNeedcredit.setVisibility(View.GONE);
            } else {
                // Float division keeps the fraction; with integer division any current below total
                // would give 0. Example: current 120, total 500 gives 0.24, so the progress is 24.
                progress = (int) (100 * ((0.0f + current) / (0.0f + total)));
                tvNeedcredit.setVisibility(View.VISIBLE);
                // With the same numbers the line reports 500 − 120 = 380 experience still needed.
                tvNeedcredit.setText(String.format(getString(R.string.need_exp_to_next_level), String.valueOf(total - current)));
            }
            progressBar.setProgress(progress);
        }
    }

    class LevelInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        LevelInfoAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ItemRewardEn getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is built only when a row is inflated; recycled rows carry theirs in the
            // view tag.
            if (convertView == null) {
                ItemViewHolder holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.level_info_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvCredit = (TextView) convertView.findViewById(R.id.tv_credit);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            ItemRewardEn item = getItemAt(position);
            String name = item.type;
            // A trailing space is added only when type has text, so type and the coloured
            // item_name are separated. Example: "Sign-in" becomes "Sign-in " followed by the item
            // name. An empty type adds no leading space.
            if (!TextUtils.isEmpty(name)) {
                name += " ";
            }
            holder.tvName.setText(name);
            SpannableString span = null;
            if (!TextUtils.isEmpty(item.item_name)) {
                span = new SpannableString(item.item_name);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                        .z_2_b)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span != null) {
                holder.tvName.append(span);
            }

            // Example: item_exp 5 shows as "+ 5" followed by the experience label.
            holder.tvCredit.setText("+ " + item.item_exp + getString(R.string.experience_with_space_before));
            holder.tvTime.setText(DateFormatUtil.getTimeDescription(item.item_time));
            return convertView;
        }

        class ItemViewHolder {
            TextView tvName;
            TextView tvCredit;
            TextView tvTime;
        }
    }

    private ResponseDispatcher dataListener = new ResponseDispatcher() {
        @Override
        public void onBaseDataLoaded(boolean success, UserInfo2 userInfo2) {
            // A failed or empty reply leaves the card showing whatever it already had.
            if (success && userInfo2 != null) {
                levelInfo = userInfo2;
                refreshLevelInfo();
            }
        }

        @Override
        public void onExpList(boolean success, int offset, List<ItemRewardEn> list) {
            // The loading state is cleared on every reply, whether it succeeded or failed.
            emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
            // responses for other than the last requested offset are not applied
            if (success && offset == currentPage) {
                if (list != null) {
                    // A page shorter than 20 passes true, for example 12 rows. A null list and a
                    // failed first page pass the same true.
                    listView.finishLoad(
                            list.size() < 20);
                    if (offset == 0) {
                        // Rows are cleared only for the first page, so later pages append to them.
                        items.clear();
                    }
                    items.addAll(list);

                    // The no-data state depends on the combined list, so it shows only when the
                    // first page comes back empty.
                    if (items.size() == 0) {
                        emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    listView.finishLoad(true);
                }
            } else {
                // A failed first page shows the retry state, whose listener calls doRequest(0)
                // again. A failed later page leaves the rows in place.
                if (offset == 0) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
                    listView.finishLoad(true);
                } else {
                    listView.finishLoad(false);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        doRequest(0);
    }

    @Override
    public void onLoadMore() {
        // The next offset is the last row's item_id. With no rows there is nothing to page from,
        // so no request is made.
        int len = items.size();
        if (len > 0) {
            doRequest(items.get(len - 1).item_id);
        }
    }

    @Override
    public void onStartPullDown() {
        // Pull-down is disabled in initViews; this ends any refresh state at once.
        listView.stopRefresh();
    }


    /**
     * The result comes back through dataListener.onBaseDataLoaded, which redraws the level card.
     */
    public void refreshBaseData() {
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadBaseData();
    }

}
