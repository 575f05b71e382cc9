/*
 * Shows a list of days with their received-blessing counts, loaded asynchronously from a remote
 * business manager. onCreate registers dataCallback with appRuntime before loadData starts the
 * request, so the answer is routed to onBlessCountsLoaded. That callback fills the birthdays list
 * that the adapter renders, and it switches the empty container between the loading, normal,
 * no-data and retry states. Tapping a row opens the detail list for that row's new_date, and the
 * observer is unregistered in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.LunarCalendarDay;
import com.jalvidor.lib.log.FLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BirthdayTimeListActivity extends TitlebarActivity {

    /**
     * Backing list shared with the adapter by reference; the callback appends to it and then
     * notifies the adapter, so it must not be replaced after initViews.
     */
    private List<LunarCalendarDay> birthdays;
    private BirthdayTimeListActivity.BirthdayTimeAdapter adapter;
    private ListView listView;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * A null context is ignored and nothing is started.
     */
    public static void launch(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, BirthdayTimeListActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_time_list_act);
        setTitle(getString(R.string.bless_received));
        // Registered before loadData so the response is never delivered with no observer in place;
        // paired with unregisterObserver in onDestroy.
        appRuntime.registerObserver(dataCallback);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataCallback);
    }

    private void initViews() {
        birthdays = new ArrayList<>();
        adapter = new BirthdayTimeListActivity.BirthdayTimeAdapter(birthdays);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any failure while opening the detail screen, such as a position outside the
                // list, is logged instead of crashing the activity.
                try {
                    BirthdayDetailListActivity.launch(BirthdayTimeListActivity.this,
                            birthdays.get(position).new_date);
                } catch (Exception e) {
                    FLog.e("BirthdayTimeListActivity", e, null);
                }
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // The retry button reruns loadData, which is how the RETRY state set by the callback gets
        // back to loading.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadData();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // Two overloads: this one sets the no-data image, the next one the no-data text.
        emptyContainer.setNoDataDefault(R.drawable.icon_no_blessing);
        emptyContainer.setNoDataDefault(getString(R.string.no_bless_yeah));
    }

    /**
     * Puts the container into loading state; the result comes back through
     * dataCallback.onBlessCountsLoaded.
     */
    private void loadData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        // The appRuntime manager with id 1 is cast to ElnRemoteBusiness; the result does not come
        // back as a return value but through dataCallback.
        ElnRemoteBusiness businiss = (ElnRemoteBusiness) appRuntime
                .getManager(1);
        businiss.loadBlessCountBefore();
    }

    private ResponseDispatcher dataCallback = new ResponseDispatcher() {

        @Override
        public void onBlessCountsLoaded(boolean isSuccess, List<LunarCalendarDay> calendars) {
            // Leaves the loading state first; each branch below may then replace it with another
            // state.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isSuccess) {
                if (calendars != null) {
                    // New days are appended to what the list already holds, not swapped in.
                    birthdays.addAll(calendars);
                    adapter.notifyDataSetChanged();
                    // The size is checked after appending, so an empty successful result on an
                    // empty list shows the no-data view.
                    if (birthdays.size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    // A successful call that returns a null list is treated like a failure and
                    // offers a retry.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    private static class BirthdayTimeAdapter extends BaseItemAdapter<LunarCalendarDay> {

        public BirthdayTimeAdapter(List<LunarCalendarDay> dataArray) {
            super(dataArray);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.birthday_time_list_item;
        }

        @Override
        protected void bindView(ViewHolder holder, LunarCalendarDay item, int position) {
            TextView tvCount = holder.getTextView(R.id.tv_count);

            Resources rs = tvCount.getResources();
            // The quantity picks the plural form for item.count and is also filled in as the
            // format argument.
            String result = rs.getQuantityString(R.plurals.bless_received_statistic, item.count, item.count);
            tvCount.setText(result);

            TextView tvTime = holder.getTextView(R.id.tv_time);
            tvTime.setText(formatBirthdayDate(item.new_date, item.lunar_date));
        }
    }

    /**
     * Parses date as yyyy-MM-dd and rebuilds it as year-month-day without zero padding, then
     * appends the lunar text in parentheses; for example, month field 03 and day field 07 become 3
     * and 7. Calendar months are zero-based, hence the +1.
     */
    private static String formatBirthdayDate(String date, String lunar) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        StringBuilder sb = new StringBuilder();

        try {
            Date target = dateFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(target);

            sb.append(calendar.get(Calendar.YEAR));
            sb.append("-");
            sb.append(calendar.get(Calendar.MONTH) + 1);
            sb.append("-");
            sb.append(calendar.get(Calendar.DAY_OF_MONTH));

            sb.append("(");
            sb.append(lunar);
            sb.append(")");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
