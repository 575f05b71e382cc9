/*
 * Displays one person's skill matrix as either a radar chart with coloured score badges or a list
 * of weighted progress bars, chosen by the matrix's show type. Both response callbacks are
 * registered in onCreate and unregistered in onDestroy. Each onResume, pull-to-refresh or
 * empty-view retry calls requestTaskData, which asks ApiManager for the matrix. The answer arrives
 * later in matrixCallback, which hands it to showSkillMatrix to rebuild the visible section.
 * Tapping any row opens an assessment screen for "assess" items and an exam detail screen for all
 * other types.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.DailyTaskAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.SkillMatrix;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.view.SkillRadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView pull listener; a pull-down refresh issues the same matrix request as
 * onResume.
 */
public class SkillMatrixActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private DailyTaskAdapter adapter;
    private XListView listView;
    /**
     * Filled only by listCallback, which replaces its contents on each successful task-list
     * response.
     */
    private List<TaskReward> taskList;
    private EmptyEmbeddedContainer emptyContainer;
    private DataSetObserver dataSetObserver;

    private SkillRadarChart radarChart;
    private LinearLayout skillListLayout, radarItemLayout, skillListHeadLayout,radarLayout,trendInfoLayout,radarInfoLayout;
    private FrameLayout lineShapeLayout;
    private TextView topNameTrend, topContentTrend,topNameRadar,topContentRadar;
    private TextView weightTv2,weightTv1,weightTv3;
    /**
     * Identifier sent to getPersonalSkillInfo; it stays null when the activity was started without
     * a bundle.
     */
    private String skillMatrixId;
    /**
     * Forwarded to both detail screens on row click, and parsed as a long for ExamDetailActivity.
     */
    private String taskId;

    /**
     * Holds colour resource ids, not ARGB values, so each use resolves them through
     * getResources().getColor().
     */
    private List<Integer> radarColors = new ArrayList<>();
    private String skillName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_skill_matrix);

        if (UserInfo2.getInstance(this) == null) {
            finish();
        }

        // These keys must match the ones written by launch(); the two-argument launch() adds no
        // bundle at all, so an empty one stands in and the values stay unset.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        skillMatrixId = bundle.getString("skill_matrix_id");
        taskId = bundle.getString("id");
        skillName = bundle.getString("name", "");

        // Registering before the first request (made in onResume) lets the asynchronous response
        // reach these dispatchers; each registration is undone in onDestroy.
        appRuntime.registerObserver(listCallback);
        appRuntime.registerObserver(matrixCallback);
        taskList = new ArrayList<TaskReward>();

        //填充颜色集合
        radarColors.clear();
        // Ten palette entries; the badge for item i takes entry i % 10.
        radarColors.add(R.color.radar_item_1);
        radarColors.add(R.color.radar_item_2);
        radarColors.add(R.color.radar_item_3);
        radarColors.add(R.color.radar_item_4);
        radarColors.add(R.color.radar_item_5);
        radarColors.add(R.color.radar_item_6);
        radarColors.add(R.color.radar_item_7);
        radarColors.add(R.color.radar_item_8);
        radarColors.add(R.color.radar_item_9);
        radarColors.add(R.color.radar_item_10);

        // initViews leaves the empty container in loading style, and the next call switches it
        // straight to normal so the content area shows while the request is pending.
        initViews();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume means coming back from an exam or assessment screen refetches
        // the matrix and redraws any updated scores.
        requestTaskData();

    }

    /**
     * Starts the screen without the "bundle" extra, so onCreate reads null ids and the request
     * goes out with a null skillMatrixId.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SkillMatrixActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动SkillMatrixActivity
     */
    public static void launch(Context ctx, String taskId, String skillMatrixId, String skill_matrix_name, int request_code,String roundId) {
        Intent intent = new Intent(ctx, SkillMatrixActivity.class);
        Bundle bd = new Bundle();
        bd.putString("id", taskId);
        bd.putString("skill_matrix_id", skillMatrixId);
        bd.putString("name", skill_matrix_name);
        bd.putString("roundId", roundId);

        intent.putExtra("bundle", bd);
        if (ctx instanceof BaseActivity)
        {
            BaseActivity act = (BaseActivity) ctx;
            act.startActivityForResult(intent, request_code);
        } else {
            ctx.startActivity(intent);
        }
    }

    public void requestTaskData() {
        // The call returns nothing; the matrix comes back through
        // matrixCallback.respGetSkillMatrixPersionInfo.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getPersonalSkillInfo(skillMatrixId);
    }

    /**
     * 初始化标题栏和视图
     */
    private void initViews() {
        setTitle(getString(R.string.skill_martirx));
        // The right title slot is switched to text mode before its label and colour list are set,
        // so it shows the rule caption instead of an icon.
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarText(LOC_RIGHT, getString(R.string.skill_martirx_rule));
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_black_color);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry from the empty view repeats the same matrix request used by onResume.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestTaskData();
            }
        });
        emptyContainer.setEmptyImageAndText(R.drawable.icon_no_task, getString(R.string.empty_no_task));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        // Tapping the right title text shows the rule text in a one-button dialog, and the button
        // just dismisses it.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                CommonDialog.showDialog(self, self.getString(R.string.skillmatrix_rule_title), self.getString(R.string.skillmatrix_rule_info), self.getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });

        skillListLayout = (LinearLayout) findViewById(R.id.layout_skill_list);
        lineShapeLayout = (FrameLayout) findViewById(R.id.layout_lineshape);
        skillListHeadLayout = (LinearLayout) findViewById(R.id.layout_skill_list_head);
        radarChart = (SkillRadarChart) findViewById(R.id.chart_rader);
        radarItemLayout = (LinearLayout) findViewById(R.id.layout_radar_item);
        radarLayout= (LinearLayout) findViewById(R.id.layout_radar);
        trendInfoLayout= (LinearLayout) findViewById(R.id.layout_tv_info_trend);
        radarInfoLayout=(LinearLayout)findViewById(R.id.layout_tv_info_radar);

        topNameTrend = (TextView) findViewById(R.id.tv_sill_top_name);
        topContentTrend =(TextView) findViewById(R.id.tv_sill_top_content);
        topNameRadar=(TextView) findViewById(R.id.tv_sill_top_name_radar);
        topContentRadar=(TextView) findViewById(R.id.tv_sill_top_content_radar);
        weightTv1 = (TextView) findViewById(R.id.layout_weight_tv_1);
        weightTv2 = (TextView) findViewById(R.id.layout_weight_tv_2);
        weightTv3 = (TextView) findViewById(R.id.layout_weight_tv_3);

    }

    /*
    修改布局
    **/
    private void showSkillMatrix(final SkillMatrix skillMatrix) {
        // A null matrix is ignored and leaves the previous display as it was. Show type 0 selects
        // the radar view and 1 the progress list; any other value changes nothing.
        if (skillMatrix != null) {
            if (skillMatrix.getShowType() == 0) {//雷达图

                // Each branch sets all four containers, so switching type between fetches hides
                // the other presentation completely.
                lineShapeLayout.setVisibility(View.GONE);
                radarLayout.setVisibility(View.VISIBLE);
                trendInfoLayout.setVisibility(View.GONE);
                radarInfoLayout.setVisibility(View.VISIBLE);
                topNameRadar.setText(skillMatrix.getName());
                topContentRadar.setText(skillMatrix.getDesc());

                // The chart and the badge list both walk getSmdList() in the same order, so axis
                // label i and badge row i describe the same item.
                showRadarChart(skillMatrix);
                fillRadarItems(skillMatrix);

            } else if (skillMatrix.getShowType() == 1) {//技能进度条和趋势图

                lineShapeLayout.setVisibility(View.VISIBLE);
                radarLayout.setVisibility(View.GONE);
                trendInfoLayout.setVisibility(View.VISIBLE);
                radarInfoLayout.setVisibility(View.GONE);
                topNameTrend.setText(skillMatrix.getName());
                topContentTrend.setText(skillMatrix.getDesc());

                fillSkillProgressList(skillMatrix);

            }
        }
    }

    /*
    展示雷达图
     */
    private void showRadarChart(SkillMatrix skillMatrix) {
        // Clearing first drops the previous data set, so a refetch replaces the polygon instead of
        // leaving the old one drawn.
        radarChart.clear();
        configureRadarAxes(skillMatrix);
        radarChart.setVisibility(View.VISIBLE);
    }


    private void fillSkillProgressList(final SkillMatrix skillMatrix) {
        // Removing old rows first keeps repeated fetches from appending duplicate items.
        skillListLayout.removeAllViews();

        for (int i = 0; i < skillMatrix.getSmdList().size(); i++) {
            final View view = getLayoutInflater().inflate(R.layout.skill_progress_item, null, false);

            final View vSkillPro = view.findViewById(R.id.v_skill_pro);
            TextView tvSkillScroe = (TextView) view.findViewById(R.id.tv_skill_item_scroe);
            TextView tvSkillScroeSpace = (TextView) view.findViewById(R.id.tv_skill_item_scroe_space);
            View vSkillRest = view.findViewById(R.id.v_skill_rest);
            TextView tvSkillName = (TextView) view.findViewById(R.id.tv_skill_item_name);
            TextView tvSkilInfo = (TextView) view.findViewById(R.id.tv_skill_item_info);

            tvSkillName.setText(skillMatrix.getSmdList().get(i).getName());
            tvSkilInfo.setText("(" + skillMatrix.getSmdList().get(i).getExaminationName() + ")");

            // "assess" items are measured by getScore(); every other type uses getPercentage().
            // Both branches follow the same steps.
            if (skillMatrix.getSmdList().get(i).getExaminationType().equals("assess")) {//活动考试

                int score = 0;
                // An empty score leaves 0, so the bar gets weight 0 and the remainder view takes
                // the whole row.
                if (!TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getScore())) {
                    score = Integer.parseInt(skillMatrix.getSmdList().get(i).getScore());
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vSkillPro.getLayoutParams();
                // The bar and the remainder view split the row by weight: a score of 72 gives
                // weights 72 and 28.
                layoutParams.weight = score;
                vSkillPro.setLayoutParams(layoutParams);
                if (score != 100) {
                    // Only an empty string counts as unfinished. A score of "0" is non-empty, so
                    // it shows "0" and notScore becomes false.
                    if (TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getScore())) {//没有分数
                        tvSkillScroe.setText(getResources().getString(R.string.skill_martirx_notfinish));
                        tvSkillScroe.setTextColor(getResources().getColor(R.color.red));
                        // The flag is stored on the item itself and read later by the row's click
                        // listener, which passes it to TutorAccessmentActivity.
                        skillMatrix.getSmdList().get(i).setNotScore(true);
                    } else {
                        skillMatrix.getSmdList().get(i).setNotScore(false);
                        tvSkillScroe.setText(score + "");
                        // INVISIBLE keeps the spacer's width, so the number stays where it was
                        // while the spacer text disappears. For unfinished items the spacer stays
                        // visible.
                        tvSkillScroeSpace.setVisibility(View.INVISIBLE);
                    }
                } else {
                    skillMatrix.getSmdList().get(i).setNotScore(false);
                    tvSkillScroe.setText(score + "");
                    tvSkillScroeSpace.setVisibility(View.INVISIBLE);
                }

            } else {//三方考试
                int per = 0;
                if (!TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getPercentage())) {
                    // Percentages go through the same weight rule, so "45" gives bar weight 45 and
                    // remainder 55.
                    per = Integer.parseInt(skillMatrix.getSmdList().get(i).getPercentage());
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vSkillPro.getLayoutParams();
                layoutParams.weight = per;
                vSkillPro.setLayoutParams(layoutParams);
                if (per != 100) {
                    if (TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getPercentage())) {//没有分数
                        skillMatrix.getSmdList().get(i).setNotScore(true);
                        tvSkillScroe.setText(getResources().getString(R.string.skill_martirx_notfinish));
                        tvSkillScroe.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        skillMatrix.getSmdList().get(i).setNotScore(false);
                        tvSkillScroe.setText(per + "");
                        tvSkillScroeSpace.setVisibility(View.INVISIBLE);
                    }
                } else {
                    skillMatrix.getSmdList().get(i).setNotScore(false);
                    tvSkillScroe.setText(per + "");
                    tvSkillScroeSpace.setVisibility(View.INVISIBLE);
                }
            }
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) vSkillRest.getLayoutParams();
            // The remainder is derived from whatever weight the bar received in either branch, so
            // the two weights always sum to 100.
            layoutParams1.weight = 100 - ((LinearLayout.LayoutParams) vSkillPro.getLayoutParams()).weight;
            vSkillRest.setLayoutParams(layoutParams1);
            // A final copy of the index is captured by the listener. The listener reads the item
            // when the row is tapped, so it sees the notScore flag set above.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {//跳转至考试详情
                @Override
                public void onClick(View view) {

                    if (skillMatrix.getSmdList().get(position).getExaminationType().equals("assess")) {//活动考试
                        // The quiz id is turned into a string by concatenation. The task id and
                        // the unfinished flag travel with it.
                        TutorAccessmentActivity.launchTask(self, skillMatrix.getSmdList().get(position).getQuizId() + "", "0", taskId, skillMatrix.getSmdList().get(position).isNotScore());
                    } else {//三方考试
                        ExamDetailActivity.launch(self, skillMatrix.getSmdList().get(position).getQuizId()+"","0",Long.parseLong(taskId));

                    }
                }
            });

            skillListLayout.addView(view);
        }

    }

    /**
     * Builds one badge row per item under the radar chart, in the same order as the chart's axis
     * labels. It is cleared first so refetches replace the rows.
     */
    private void fillRadarItems(final SkillMatrix skillMatrix) {
        radarItemLayout.removeAllViews();

        for (int i = 0; i < skillMatrix.getSmdList().size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.skill_radar_item, null, false);
            TextView tvItemName = (TextView) view.findViewById(R.id.tv_skill_item_name);
            TextView tvItemScroe = (TextView) view.findViewById(R.id.tv_skill_item_score);

            TextView tvItemInfo = (TextView) view.findViewById(R.id.tv_skill_item_info);
            tvItemName.setText(skillMatrix.getSmdList().get(i).getName());
            tvItemInfo.setText(skillMatrix.getSmdList().get(i).getExaminationName());

            // For "assess" items an empty score only sets the flag; the score view keeps its
            // layout defaults instead of showing the red unfinished text used for the other type.
            if (skillMatrix.getSmdList().get(i).getExaminationType().equals("assess")) {//活动考试

                if (!TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getScore())) {
                    skillMatrix.getSmdList().get(i).setNotScore(false);
                    tvItemScroe.setTextColor(getResources().getColor(R.color.white));
                    tvItemScroe.setText(skillMatrix.getSmdList().get(i).getScore());
                    // A fresh rounded drawable is made per badge so each row can carry its own
                    // palette colour. The radius of 10 is in pixels.
                    GradientDrawable drawable = new GradientDrawable();
                    // The colour is chosen by the item's position, and radarColors holds only ten
                    // entries, so later positions reuse the list from the start.
                    drawable.setColor(getResources().getColor(radarColors.get(i % radarColors.size())));
                    drawable.setCornerRadius(10);
                    setBackgroundResource(tvItemScroe, drawable);
                } else {
                    skillMatrix.getSmdList().get(i).setNotScore(true);
                }

            } else {//三方考试
                if (TextUtils.isEmpty(skillMatrix.getSmdList().get(i).getPercentage())) {//没有分数
                    tvItemScroe.setText(getResources().getString(R.string.skill_martirx_notfinish));
                    tvItemScroe.setTextColor(getResources().getColor(R.color.red));
                    skillMatrix.getSmdList().get(i).setNotScore(true);
                } else {
                    skillMatrix.getSmdList().get(i).setNotScore(false);
                    tvItemScroe.setTextColor(getResources().getColor(R.color.white));
                    tvItemScroe.setText(skillMatrix.getSmdList().get(i).getPercentage());
                    GradientDrawable drawable = new GradientDrawable();
                    // Same position-based colour rule as the assess branch: the eleventh item (i =
                    // 10) reuses the first colour.
                    drawable.setColor(getResources().getColor(radarColors.get(i % radarColors.size())));
                    drawable.setCornerRadius(10);
                    setBackgroundResource(tvItemScroe, drawable);
                }
            }
            // Row clicks follow the same routing as the progress list: "assess" goes to
            // TutorAccessmentActivity, and any other type goes to ExamDetailActivity.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (skillMatrix.getSmdList().get(position).getExaminationType().equals("assess")) {//活动考试
                        TutorAccessmentActivity.launchTask(self, skillMatrix.getSmdList().get(position).getQuizId() + "", "0", taskId, skillMatrix.getSmdList().get(position).isNotScore());
                    } else {//三方考试
                        ExamDetailActivity.launch(self, skillMatrix.getSmdList().get(position).getQuizId()+"","0",Long.parseLong(taskId));

                    }
                }
            });
            radarItemLayout.addView(view);
        }
    }

    /**
     * Reads all four padding values before the background is replaced, then reapplies them, so a
     * padded badge keeps its text inset with the new drawable.
     */
    public void setBackgroundResource(TextView view, Drawable drawable) {
        int paddingLeft = view.getPaddingLeft();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        view.setBackground(drawable);

        /*恢复下，底层会修剪padding*/
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void configureRadarAxes(SkillMatrix skillMatrix) {
        // Data is installed before the axes are configured. The labels array is built from the
        // same list order as the entries, so x value i maps to item name i.
        setRadarData(skillMatrix);
        final String[] labels = new String[skillMatrix.getSmdList().size()];
        for (int i = 0; i < skillMatrix.getSmdList().size(); i++) {
            labels[i] = skillMatrix.getSmdList().get(i).getName();
        }

        final XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextColor(Color.GRAY);
        xAxis.setTextSize(14f);
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // The formatter receives a float position. Values past the last index return an
                // empty label, so with five items 5.0 yields "". Smaller values are truncated to
                // an index by the cast.
                if (value >= labels.length) {
                    return "";
                }
                System.out.println(labels[(int) value]);
                return labels[(int) value];
            }
        });
        xAxis.setDrawLabels(true);

        YAxis yAxis = radarChart.getYAxis();
        // The axis labels themselves are hidden; only the scale settings below affect drawing.
        yAxis.setLabelCount(10, true);
        yAxis.setTextSize(15f);
        yAxis.setStartAtZero(true);
        yAxis.setDrawLabels(false);

        // Fixing the range to 0–100 makes each vertex's distance from the centre proportional to
        // its score. A value of 50 sits halfway out, whatever the other items score.
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawTopYLabelEntry(false);

        // Rotation is disabled so touch gestures cannot turn the chart away from its label layout.
        radarChart.setRotationEnabled(false);

    }

    /**
     * Wraps the single data set in RadarData, attaches it to the chart, and hides the legend, the
     * description and the value text.
     */
    private void setRadarData(SkillMatrix skillMatrix) {
        List<IRadarDataSet> dataSets = new ArrayList<>();
        RadarDataSet dataSet = buildRadarDataSet(skillMatrix);
        dataSets.add(dataSet);

        RadarData data = new RadarData(dataSets);
        radarChart.setData(data);
        radarChart.getLegend().setEnabled(false);

        radarChart.getDescription().setEnabled(false);
        data.setDrawValues(false);

    }

    /**
     * 构建雷达图中间的阴影数据
     */
    private RadarDataSet buildRadarDataSet(SkillMatrix skillMatrix) {
        List<RadarEntry> entries = new ArrayList<>();

        // Every vertex gets the same circle drawable as its marker icon.
        int icons[] = {R.drawable.skill_shape_cicle};
        for (int i = 0; i < skillMatrix.getSmdList().size(); i++) {

            if (skillMatrix.getSmdList().get(i).getExaminationType().equals("assess")) {//活动考试
                String per = skillMatrix.getSmdList().get(i).getScore();
                // Missing values become "0", so an unfinished item draws its vertex at the centre
                // instead of being left out. This keeps entry indices aligned with the labels.
                if (TextUtils.isEmpty(per)) per = "0";
                RadarEntry entry = new RadarEntry(Float.parseFloat(per));
                entry.setIcon(getResources().getDrawable(icons[0]));
                entries.add(entry);

            } else {//三方考试
                String per = skillMatrix.getSmdList().get(i).getPercentage();
                if (TextUtils.isEmpty(per)) per = "0";
                RadarEntry entry = new RadarEntry(Float.parseFloat(per));
                entry.setIcon(getResources().getDrawable(icons[0]));
                entries.add(entry);
            }
        }

        // The matrix name becomes the data-set label; the legend that would show it is disabled in
        // setRadarData.
        RadarDataSet radarDataSet = new RadarDataSet(entries, skillMatrix.getName());

        radarDataSet.setColor(Color.parseColor("#5AD3FB"));
        radarDataSet.setDrawFilled(true);
        radarDataSet.setFillColor(Color.parseColor("#5AD3FB"));
        // Fill alpha is on a 0–255 scale, so 50 draws the same colour as the outline at roughly a
        // fifth opacity.
        radarDataSet.setFillAlpha(50);
        radarDataSet.setDrawValues(false);
        return radarDataSet;
    }

    @Override
    public void onRefresh() {

        requestTaskData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter observer is unregistered only when one was set, while both response
        // dispatchers are always unregistered to match their registration in onCreate.
        if (null != dataSetObserver) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        appRuntime.unregisterObserver(listCallback);
        appRuntime.unregisterObserver(matrixCallback);

    }

    /**
     * Handles task-list and reward responses. A successful list replaces taskList, refreshes the
     * adapter and picks the no-data or normal empty style by size. A null list on success keeps
     * the previous contents. A failure switches the container to retry, whose button re-requests
     * the matrix.
     */
    private ResponseDispatcher listCallback = new ResponseDispatcher() {
        @Override
        public void respGetTaskList(boolean success, ArrayList<TaskReward> taskRewardList) {
            if (success) {
                if (taskRewardList != null) {
                    taskList.clear();
                    taskList.addAll(taskRewardList);
                    adapter.notifyDataSetChanged();
                }

                if (taskList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                listView.finishLoad(true);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }

        @Override
        public void respGetTaskRewards(boolean success, CallResult<List<TaskReward>> reward) {
            if (success) {
                adapter.showRewardDialog(SkillMatrixActivity.this, reward, listView);
            }
        }

        @Override
        public void onSigninResult(boolean success, boolean complete, TaskReward reward) {

            // A sign-in that succeeded but is not complete yields one reward. It is wrapped in a
            // one-element CallResult so the same reward dialog as respGetTaskRewards can show it.
            if (success && !complete) {
                List<TaskReward> list = new ArrayList<>();
                list.clear();
                list.add(reward);
                CallResult<List<TaskReward>> callResult = new CallResult<>();
                callResult.data = list;
                adapter.showRewardDialog(SkillMatrixActivity.this, callResult, listView);
            }
        }
    };

    /**
     * 技能矩阵详情接口回调处理
     */
    private ApiResponseDispatcher matrixCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetSkillMatrixPersionInfo(boolean isSuccess, SkillMatrix skillMatrix) {
            if (isSuccess) {
                if (skillMatrix != null) {
                    showSkillMatrix(skillMatrix);
                }
            }
        }
    };

}
