/*
 * Lists new-staff training tasks page by page, 20 per request, with pull-to-refresh and load-more,
 * and opens a course or task detail screen on tap. onCreate finds the views, then initListeners
 * wires the adapter and listeners and registers responseListener. Every onResume calls onRefresh,
 * which resets pageIndex to 1 and requests a page through loadTasks. respGetNewStaffMore clears on
 * page 1, appends rows, advances pageIndex and chooses the empty-state style. Tapping an expired,
 * unfinished, unconfirmed task first shows a dialog whose button opens the task and confirms the
 * plan.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.builder.ValidStatusHolder2;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.home.HomeCard;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewStaffTrainActivity extends TitlebarActivity implements XListView.IXListViewListener, EmptyEmbeddedContainer.RetryListener {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private List<TaskEn> taskList = new ArrayList<>();
    private StaffTrainAdapter adapter = null;
    /**
     * Page to request next; onRefresh and doRetry set it back to 1 and the response callback
     * advances it.
     */
    private int pageIndex = 1;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, NewStaffTrainActivity.class));
    }

    public static void launchForBackRefresh(Activity context) {
        // The NEW_STAFF card code doubles as the request code, so the caller can tell in its
        // result handler which screen returned.
        context.startActivityForResult(new Intent(context, NewStaffTrainActivity.class), HomeCard.CardType.NEW_STAFF.getCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_staff_train);
        setTitle(R.string.new_staff_training);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefresh(); //重新加载
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_new_staff);
    }

    private void initListeners() {
        emptyContainer.setEmptyInterface(this);
        listView.setXListViewListener(this);
        adapter = new StaffTrainAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; each response sets it again from the size of the page
        // received.
        listView.finishLoad(true);
        // Registered after the adapter exists, because the callback calls
        // adapter.notifyDataSetChanged.
        appRuntime.registerObserver(responseListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, so position 1 maps to taskList index 0.
                final TaskEn task = taskList.get(position - 1);
                if (task != null) {
                    // The dialog appears only when all three hold: status "invalid", valid_click
                    // false and is_finished false; an expired task that is finished or already
                    // clicked opens directly.
                    if (task.valid_status.equals("invalid")
                            && !task.valid_click && !task.is_finished) {
                        CommonDialog.showDialog(self,
                                self.getString(R.string.honey_hint),
                                self.getString(R.string.task_expire) + "！",
                                self.getString(R.string.okay),
                                new CommonDialog.ButtonClickListener() {

                                    @Override
                                    public void onClick(CommonDialog dialog, View v) {
                                        // Confirming opens the task first, then sends
                                        // confirmInvalidPlan for its plan_id.
                                        openTask(task);
                                        requestPlan(task.plan_id);
                                    }
                                });
                    } else {
                        openTask(task);
                    }
                }
            }
        });
    }

    private void requestPlan(long planId) {
        // Reaches the manager through the application singleton's runtime rather than this
        // activity's appRuntime field.
        ApiManager bm = (ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
        bm.confirmInvalidPlan(planId);
    }

    private void openTask(TaskEn task) {
        // Only "trainingClass" and "microCourse" open a screen; any other plan_category makes the
        // tap do nothing.
        if ("trainingClass".equals(task.plan_category)) {
            TrainingCourseDetailActivity.launcher(self, "" + task.plan_id);
        } else if ("microCourse".equals(task.plan_category)) {
            TaskDetailActivity.launcher(self, "" + task.plan_id);
        }
    }

    /**
     * Child views of one row, cached on the row view through setTag so recycled rows skip
     * findViewById.
     */
    private class TrainItemHolder {
        SimpleDraweeView picture = null;
        TextView nameView = null;
        TextView rewardView = null;
        TextView finishView = null;
        TextView timeStatusText;
        ImageView timeStatusIcon;
        ImageView studyStatusIcon;
    }

    private class StaffTrainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taskList.size();
        }

        @Override
        public Object getItem(int position) {
            return taskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrainItemHolder holder;
            if (convertView == null) {
                // Inflated with a null parent; recycled rows reuse the holder stored in their tag.
                convertView = LayoutInflater.from(self).inflate(R.layout.new_staff_train_item, null);
                holder = new TrainItemHolder();
                holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_pic);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.rewardView = (TextView) convertView.findViewById(R.id.tv_reward);
                holder.finishView = (TextView) convertView.findViewById(R.id.tv_finish);
                holder.timeStatusText = (TextView) convertView.findViewById(R.id.tv_time_status);
                holder.timeStatusIcon = (ImageView) convertView.findViewById(R.id.iv_time_status);
                holder.studyStatusIcon = (ImageView) convertView.findViewById(R.id.iv_study_status);
                convertView.setTag(holder);
            } else {
                holder = (TrainItemHolder) convertView.getTag();
            }
            TaskEn task = taskList.get(position);
            if (task != null) {
                // With a null img_url the picture view keeps whatever it showed before, which may
                // come from a recycled row.
                if (task.img_url != null) {
                    holder.picture.setImageURI(Uri.parse(task.img_url));
                }
                // Null or empty gold and experience become "0", and the default is written back
                // into the task entity itself.
                task.gold = TextUtils.isEmpty(task.gold) ? "0" : task.gold;
                task.experience = TextUtils.isEmpty(task.experience) ? "0" : task.experience;

                holder.nameView.setText(task.plan_name);

                //奖励的设置为：奖励 __分 __经验
                holder.rewardView.setText(R.string.text_reward);
                holder.rewardView.append("   ");
                // Each number gets a color_m span over its full length, so a task with gold "5"
                // and empty experience reads: reward label, three spaces, a colored 5, the gold
                // label, three spaces, a colored 0, the experience label.
                SpannableString goldSpannableString = new SpannableString(task.gold);
                ForegroundColorSpan rewardRhSpan = new ForegroundColorSpan(self.getResources().getColor(R.color.color_m));
                goldSpannableString.setSpan(rewardRhSpan, 0, goldSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(goldSpannableString);
                holder.rewardView.append(getString(R.string.text_gold));
                holder.rewardView.append("   ");
                SpannableString expSpannableString = new SpannableString(task.experience);
                ForegroundColorSpan experSpan = new ForegroundColorSpan(self.getResources().getColor(R.color.color_m));
                expSpannableString.setSpan(experSpan, 0, expSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.rewardView.append(expSpannableString);
                holder.rewardView.append(getString(R.string.experience));

                //完成率的设置为：完成率 __%
                holder.finishView.setText(R.string.task_finish_rate);
                // The rate is followed by a percent sign and colored color_f, so a finish_rate of
                // 80 appends a colored "80%" after the label.
                SpannableString rateSpannableString = new SpannableString(task.finish_rate + "%");
                ForegroundColorSpan rFSpan = new ForegroundColorSpan(self.getResources().getColor(R.color.color_f));
                rateSpannableString.setSpan(rFSpan, 0, rateSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.finishView.append(rateSpannableString);

                // 有效状态
                ValidStatusHolder2 validStatusHolder = new ValidStatusHolder2(convertView);
                validStatusHolder.bindStatus(getApplicationContext(), task, true);
            }
            return convertView;
        }
    }

    @Override
    public void doRetry() {
        // Behaves like onRefresh: it restarts from page 1.
        pageIndex = 1;
        loadTasks();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1; //刷新的时候重置页面
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        loadTasks();
    }

    @Override
    public void onStartPullDown() {

    }

    private ApiResponseDispatcher responseListener = new ApiResponseDispatcher() {
        @Override
        public void respGetNewStaffMore(boolean successful, CallResult<List<TaskEn>> callResult) {
            // The clear runs before data is checked, so on page 1 a null result leaves the list
            // empty.
            if (pageIndex == 1) {
                //如果是第一页，先清理数据
                taskList.clear();
            }
            if (callResult.data != null) {
                taskList.addAll(callResult.data);
                // An empty first page gives NODATA with pageIndex kept at 1; any non-empty page,
                // or an empty later page, gives NORMAL and advances pageIndex, for example from 2
                // to 3.
                if (callResult.data.size() == 0 && pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    pageIndex++;
                }
                adapter.notifyDataSetChanged();
                // 20 matches the page size requested in loadTasks: 20 rows keep load-more on,
                // while 13 rows call finishLoad(true) and stop it.
                listView.finishLoad(callResult.data.size() >= 20 ? false : true); //如果当前少于一页，就不再加载更多了
            } else {
                // With null data, page 1 shows NODATA and later pages show NORMAL; load-more stays
                // enabled because finishLoad gets false.
                if (pageIndex == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                adapter.notifyDataSetChanged();
                listView.finishLoad(false);
            }
        }
    };

    private void loadTasks() {
        // The loading style is set before every request, load-more included, and the response
        // replaces it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ApiManager bm = (ApiManager) appRuntime.getManager(3);
        // The page size of 20 must match the threshold in respGetNewStaffMore, or load-more would
        // stop early or keep going.
        bm.getNewStaffTaskList(pageIndex, 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(responseListener);
    }

}
