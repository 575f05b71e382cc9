/*
 * Shows a paged list of period plan tasks and opens a detail screen for the tapped one.
 * requestPlanPage asks ApiManager for page pageIndex with 10 rows, and the reply arrives later in
 * dataCallback. That callback fills taskList, moves pageIndex on, sets the empty-state view and
 * tells the list whether more can load. PlanAdapter renders taskList row by row. Pull-to-refresh,
 * retry and every onResume reset pageIndex to 1 and reload, while load-more reuses the page the
 * last reply left in pageIndex.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.HomeCard;
import com.jalvidor.lib.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阶段计划
 */
public class PeriodPlanActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;

    // 数据
    private List<TaskEn> taskList = new ArrayList<TaskEn>();  // 实际任务列表
    private PlanAdapter adapter = null;
    /**
     * Next page to request, 1-based; doRetry and onRefresh set it back to 1, and it is advanced
     * only inside dataCallback.
     */
    private int pageIndex = 1;

    public static void launch(Context con, String title) {
        Intent intent = new Intent(con, PeriodPlanActivity.class);
        intent.putExtra("data", title);
        con.startActivity(intent);
    }

    /**
     * Starts the screen for a result, with the NEW_STAFF card code as the request code that comes
     * back to the calling activity.
     */
    public static void launchForBackRefresh(Activity con, String title) {
        Intent intent = new Intent(con, PeriodPlanActivity.class);
        intent.putExtra("data", title);
        con.startActivityForResult(intent, HomeCard.CardType.NEW_STAFF.getCode());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_staff_train);
        setTitle(getIntent().getStringExtra("data"));
        initViews();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen comes to the front, including the first start
        // and returns from a detail screen, so taskList is rebuilt rather than appended to.
        onRefresh();
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_new_staff);
    }

    private void setupListeners() {
        emptyContainer.setEmptyInterface(this);

        listView.setXListViewListener(this);
        // The adapter reads taskList directly, so every change to that list has to be followed by
        // notifyDataSetChanged, as dataCallback does.
        adapter = new PlanAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.finishLoad(true);

        // Paired with unregisterObserver in onDestroy.
        appRuntime.registerObserver(dataCallback);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Click positions run one ahead of taskList indices here, so position 1 opens
                // taskList[0].
                TaskEn en = taskList.get(index - 1);
                if (en != null) {
                    openTaskDetail(en);
                }
            }
        });
    }

    /**
     * 进入任务详情
     */
    private void openTaskDetail(TaskEn en) {
        // Only trainingClass and microCourse plans open a screen; any other or null category makes
        // the tap do nothing. plan_id is turned into a string by concatenation.
        if ("trainingClass".equals(en.plan_category)) {
            TrainingCourseDetailActivity.launcher(self, en.plan_id + "");
        } else if ("microCourse".equals(en.plan_category)) {
            TaskDetailActivity.launcher(self, en.plan_id + "");
        }
    }


    /////////////////////// 请求数据 ////////////////////////
    private ApiResponseDispatcher dataCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetPeriodPlan(boolean isSuccess, CallResult<List<TaskEn>> result) {
            // Page 1 replaces the list and later pages are appended to it. The branches below
            // depend on whether result.data is null; isSuccess is not read.
            if (pageIndex == 1) {
                taskList.clear();
            }
            if (result.data != null) {
                taskList.addAll(result.data);

                // pageIndex moves on whenever data came back, except for an empty first page,
                // which shows the no-data state instead. Example: 10 rows on page 1 give pageIndex
                // 2, while 0 rows on page 1 leave it at 1.
                if ((result.data.size() == 0) && (pageIndex == 1)) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
                // True is passed when fewer than the 10 requested rows arrived: 7 rows give true,
                // 10 give false.
                listView.finishLoad((result.data.size() < 10) ? true : false);
            } else {
                // With null data, page 1 shows the no-data state while later pages keep the list
                // visible. pageIndex is unchanged, so the next load-more asks for the same page
                // again.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                listView.finishLoad(pageIndex == 1);
            }
        }
    };

    private void requestPlanPage() {
        // The loading state is shown first, and the reply is handled in dataCallback, not here.
        // The 10 below is the page size that respGetPeriodPlan compares against.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getPeriodPlanList(pageIndex, 10);
    }

    @Override
    public void doRetry() {
        // Retry from the empty view restarts at page 1, so the reply clears taskList; onRefresh
        // does the same.
        pageIndex = 1;
        requestPlanPage();
    }

    public void onRefresh() {
        pageIndex = 1;
        requestPlanPage();
    }

    public void onLoadMore() {
        // Requests whatever page pageIndex holds after the last reply, without resetting it.
        requestPlanPage();
    }

    @Override
    public void onStartPullDown() {

    }

    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataCallback);
    }

    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int index) {
            return taskList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PlanItemHolder holder;
            // Rows are inflated once and their views cached in a PlanItemHolder stored as the tag;
            // recycled rows take the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(self).inflate(R.layout.new_staff_train_item, null);
                holder = new PlanItemHolder();
                holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.rewardView = (TextView) convertView.findViewById(R.id.tv_reward);
                holder.finishView = (TextView) convertView.findViewById(R.id.tv_finish);
                holder.timeStatusView = (TextView) convertView.findViewById(R.id.tv_time_status);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                // The layout's default time colours are saved once per inflated row, so each bind
                // can restore them before deciding on a highlight.
                holder.timeColors = holder.timeView.getTextColors();
                holder.timeStatusIcon = (ImageView) convertView.findViewById(R.id.iv_time_status);
                holder.studyStatusIcon = (ImageView) convertView.findViewById(R.id.iv_study_status);
                convertView.setTag(holder);
            } else {
                holder = (PlanItemHolder) convertView.getTag();
            }

            final TaskEn task = taskList.get(position);
            if (task != null) {
                if (task.img_url != null) {
                    holder.picView.setImageURI(Uri.parse(task.img_url));
                }
                //填充数据
                task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
                // Empty gold and experience are replaced by "0" on the task object itself, not
                // just in the text shown, so the entity in taskList is changed on display.
                task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;
                holder.nameView.setText(task.plan_name);

                // The reward line is built by appending the label, three spaces, gold in color_m,
                // the gold unit, three spaces, experience in color_m and the experience unit. For
                // example, gold "20" with empty experience shows the values 20 and 0.
                holder.rewardView.setText(R.string.text_reward);
                holder.rewardView.append("   ");
                SpannableString spannableString = new SpannableString(task.gold);
                spannableString.setSpan(new ForegroundColorSpan(self.getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(spannableString);
                holder.rewardView.append(getString(R.string.text_gold));
                holder.rewardView.append("   ");

                spannableString = new SpannableString(task.experience);
                spannableString.setSpan(new ForegroundColorSpan(self.getResources().getColor(R.color.color_m)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(spannableString);
                holder.rewardView.append(getString(R.string.experience));
                holder.finishView.setText(R.string.task_finish_rate);
                // finish_rate is shown with a percent sign in color_f, so 45 becomes 45%.
                spannableString = new SpannableString(task.finish_rate + "%");
                spannableString.setSpan(new ForegroundColorSpan(self.getResources().getColor(R.color.color_f)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.finishView.append(spannableString);
                // A missing start or end leaves that side blank around the " - " separator.
                String timeStr = (TextUtils.isEmpty(task.publish_time) ? "" : task.publish_time) + " - " +
                        (TextUtils.isEmpty(task.end_time) ? "" : task.end_time);
                holder.timeView.setText(timeStr);
                holder.timeView.setTextColor(holder.timeColors);
                if (!TextUtils.isEmpty(task.end_time)) {
                    //获取当前时间
                    Date date = new Date(System.currentTimeMillis());
                    // The current time is formatted as a yyyy-MM-dd HH:mm:ss string and passed to
                    // compare_date first, with end_time second.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String endDate = simpleDateFormat.format(date);
                    int day = DateUtil.compare_date(endDate, task.end_time);
                    // Only the -1 case sets a colour; the default colour is restored above for
                    // every bind.
                    if (day == -1){
                        holder.timeView.setTextColor(self.getResources().getColor(R.color.color_m));
                    }
                }
                // A new ValidStatusHolder2 is created on every bind, wrapping the same row view.
                new ValidStatusHolder2(convertView).bindStatus(getApplicationContext(), task, true);
            }
            return convertView;
        }
    }

    private class PlanItemHolder {
        SimpleDraweeView picView = null;
        TextView nameView = null;
        TextView rewardView = null;
        TextView finishView = null;
        TextView timeStatusView = null;
        TextView timeView = null;
        ColorStateList timeColors = null;
        ImageView timeStatusIcon = null;
        ImageView studyStatusIcon = null;
    }

}
