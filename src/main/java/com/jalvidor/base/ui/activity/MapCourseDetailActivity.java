/*
 * Shows one learning-map course as a six-column grid of up to 24 stage slots, with a detail panel
 * for the selected stage, a pass-progress bar and a ranking entry. Each resume resets the slots
 * and asks ApiManager for the phase detail and the route config. The replies arrive in
 * learningMapListener, which places each task in taskList by its position, collects the in-range
 * tasks in validTasks, picks the current task and renders it through setCurrentUI. The arrow
 * buttons move currentIndex through validTasks, and the start button's tag decides whether the
 * task opens and whether the next reply is skipped through isPassed.
 */
package com.jalvidor.base.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MapTask;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.PhaseAdapter;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MapCourseDetailActivity extends TitlebarActivity implements View.OnClickListener {

    private GridView courseGrid;
    private RelativeLayout rankLayout;
    private ImageView currentMonsterImage, firstUserBadge;
    private SimpleDraweeView courseImage, userAvatar;
    private TextView courseInfoText, monsterInfoText, titleView;
    private ProgressBar progressBar;
    private TextView percentText;
    private ImageView leftButton, rightButton, startButton;

    /**
     * Tag values that setCurrentUI stores on startButton under R.string.tag and onClick reads
     * back: lock blocks the start, review sets isPassed, study clears it.
     */
    public static final int IV_LOCK = 1;
    public static final int IV_REVIEW = 3;
    public static final int IV_STUDY = 2;
    private PhaseAdapter adapter;
    private String courseId;

    //当前关卡索引 范围0-23
    private int currentIndex;
    private MapTask currentTask;
    /**
     * After loadTasks without isPassed this holds exactly 24 entries, null for empty slots. The
     * same list object is handed to PhaseAdapter in initViews and is changed in place, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MapTask> taskList = new ArrayList<>();//所有关卡
    /**
     * Only tasks whose position lies in 0-23, in reply order; currentIndex and the arrow buttons
     * work against this list, not taskList.
     */
    private ArrayList<MapTask> validTasks = new ArrayList<>();//有效范围内的关卡

    /**
     * Indexed by the index the listener gives each task, which is its reply order modulo 8, so the
     * images cycle: the tenth item (i = 9) gets index 1 and the second image.
     */
    public int[] MonsterArray = {R.drawable.map_monster_big_one,
            R.drawable.map_monster_big_two,
            R.drawable.map_monster_big_three,
            R.drawable.map_monster_big_four,
            R.drawable.map_monster_big_five,
            R.drawable.map_monster_big_six,
            R.drawable.map_monster_big_seven,
            R.drawable.map_monster_big_eight};

    private String title = "";
    
    /**
     * Starts the screen with a plain intent that carries no course id or title.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MapCourseDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Packs the course id and title under "id" and "title" into a nested bundle under the key
     * "bundle", which onCreate unpacks. From a BaseActivity, resultCode is used as the request
     * code, so that caller receives the RESULT_CODE set when the revoked dialog closes.
     */
    public static void launch(Context context, String courseId, String title, int resultCode) {
        Intent intent = new Intent(context, MapCourseDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", courseId);
        bundle.putString("title",title);
        intent.putExtra("bundle", bundle);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, resultCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_map_course_detail);
        setContentView(R.layout.activity_map_course_detail);
        Bundle data = getIntent().getBundleExtra("bundle");
        courseId = data.getString("id");
        // The title falls back to an empty string when the bundle lacks it.
        title = data.getString("title","");
        
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        // Registered here and removed in onDestroy, so replies to the requests made in each
        // onResume reach learningMapListener while the activity lives.
        appRuntime.registerObserver(learningMapListener);
        initViews();
    }

    private void initViews() {
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        percentText = (TextView) findViewById(R.id.tv_percent);
        rankLayout = (RelativeLayout) findViewById(R.id.re_rank);
        userAvatar = (SimpleDraweeView) findViewById(R.id.civ_user);
        firstUserBadge = (ImageView) findViewById(R.id.iv);
        rankLayout.setOnClickListener(this);

        // One cell width per column of the six-column grid.
        int interval = EnvironmentUtils.getScreenWidth() / 6;
        int screenHeight = EnvironmentUtils.getScreenHeight();
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        // Height left after 370dp of fixed content and the status bar, split over four rows, so 6
        // x 4 = 24 cells match the 24 slots. For example, 1920 px high, a 60 px status bar and
        // 370dp = 1110 px at density 3 leave 750 px, so each cell is 187 px.
        int availableHeight = screenHeight
                - EnvironmentUtils.dip2px(370)
                - statusBarHeight;
        int rows = 4;
        int itemHeight = availableHeight / rows;

        leftButton = (ImageView) findViewById(R.id.iv_left);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        startButton = (ImageView) findViewById(R.id.iv_start);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        currentMonsterImage = (ImageView) findViewById(R.id.iv_now);
        courseInfoText = (TextView) findViewById(R.id.tv_course_info);
        courseImage = (SimpleDraweeView) findViewById(R.id.iv_course_image);
        monsterInfoText = (TextView) findViewById(R.id.tv_monster_info);

        courseGrid = (GridView) findViewById(R.id.gv_course);
        courseGrid.setNumColumns(6);

        adapter = new PhaseAdapter(this, taskList, interval, itemHeight);
        courseGrid.setAdapter(adapter);
    }

    /**
     * Set when the user opens a passed task for review. The next loadTasks then keeps the filled
     * slots, and the phase reply returns before updating anything.
     */
    private boolean isPassed;
    private boolean hasCurrent;
    /**
     * Counts replies that carried items; on the first one the server's current task is adopted,
     * and later ones keep the user's selection.
     */
    private int loadCount;
    /**
     * Ensures the no-rank toast appears at most once per activity instance.
     */
    private boolean rankTipPending = true;

    /**
     * The bar animates from 0 to the pass percentage only when the passed count exceeds maxPassed,
     * the highest count seen so far, so a reload with the same count does not replay it. Passing 6
     * of 24 gives 6 * 100 / 24 = 25. The allnum > 0 test keeps the division off zero.
     */
    private void updateProgressUI(RankEn rankEn) {
        int num = rankEn.getPassed_num();
        int allnum = rankEn.getTotal_num();
        String e = num+"/"+allnum;
        if (allnum > 0 && num > maxPassed) { // 只进行更新

            maxPassed = num;
            int pro = num * 100 / allnum;

            ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", 0, pro);
            anim.setDuration(1500);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }
        // 头像设置
        if (rankEn.isUser_first_exist()) {
            firstUserBadge.setVisibility(View.VISIBLE);
            userAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rankEn.getUser_photo_first())));
        } else {
            firstUserBadge.setVisibility(View.INVISIBLE);
            if (rankEn.getUser_rank_info() != null) {
                userAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rankEn.getUser_rank_info().getUser_photo())));
            }
        }

        SpannableStringBuilder bs = new SpannableStringBuilder(e);
        // Only the passed count before the slash turns white: for "12/24" the span covers
        // characters 0-2.
        bs.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ("" + rankEn.getPassed_num()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        percentText.setText(bs);
    }

    /**
     * With index true, currentIndex is recomputed by searching validTasks; every call in this
     * class passes false, so the caller sets currentIndex first. Assess tasks always get the fixed
     * image, while other tasks replace the image and name only when theirs are non-empty, so the
     * previous task's values can remain. The button state checks lock first, then passed, then
     * study.
     */
    public void setCurrentUI(MapTask currentTask, boolean index) {
        this.currentTask = currentTask;
        if (currentTask.isIs_pass()) {
            currentMonsterImage.setImageResource(R.drawable.map_monster_big_done);
        } else {
            currentMonsterImage.setImageResource(MonsterArray[currentTask.getIndex()]);
        }
        // 设置课程图片
        if (currentTask.getTask_type().equals(MapTask.TaskType.ASSESS.getValue())) {
            courseImage.setImageResource(R.drawable.tutor_accessment);
        } else if (!TextUtils.isEmpty(currentTask.getImg_url())) {
            courseImage.setImageURI(currentTask.getImg_url());
        }

        if (!TextUtils.isEmpty(currentTask.getTask_name()))
            courseInfoText.setText(currentTask.getTask_name());
        if (currentTask.isHas_lock()) {
            startButton.setImageResource(R.drawable.ic_not_open);
            startButton.setTag(R.string.tag, IV_LOCK);
        } else if (currentTask.isIs_pass()) {
            startButton.setImageResource(R.drawable.ic_has_passed);
            startButton.setTag(R.string.tag, IV_REVIEW);
        } else {
            startButton.setImageResource(R.drawable.ic_start_challenge);
            startButton.setTag(R.string.tag, IV_STUDY);
        }

        // Each arrow is hidden at its end of validTasks.
        if (validTasks.size() > 0) {
            if (index) {
                currentIndex = validTasks.indexOf(currentTask);
            }
            if (currentIndex == 0) {
                leftButton.setVisibility(View.INVISIBLE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
            }
            if (currentIndex == validTasks.size() - 1) {
                rightButton.setVisibility(View.INVISIBLE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
        // 怪物信息 出现又消失
        if (monsterInfoText.getVisibility() == View.INVISIBLE && !currentTask.isIs_pass()) {
            monsterInfoText.setVisibility(View.VISIBLE);
            monsterInfoText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    monsterInfoText.setVisibility(View.GONE);
                }
            }, 3000);
        }

    }

    private void loadTasks() {
        // After reviewing a passed task the reply is ignored, so the grid keeps its filled slots.
        if (!isPassed) {
            taskList.clear();
            for (int i = 0; i < 24; i++) {
                taskList.add(i, null);
            }
        }
        if(TextUtils.isEmpty(courseId)){
            return;
        }
        // Parses the id as a long, so a non-numeric id throws here. The progress shown is
        // dismissed only by the phase-detail reply.
        long id = Long.parseLong(courseId);
        showProgress();
        ApiManager am = (ApiManager) appRuntime.getManager(3);
        // Two requests: the phase detail answers in respLearningMapPhaseDetail, the config in
        // respMapRankConfig.
        am.getLearningMapPhaseDetail(id);
        am.getStudyRouteConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a task screen, so pass states and
        // progress refresh.
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(learningMapListener);
    }

    private ApiResponseDispatcher learningMapListener = new ApiResponseDispatcher() {

        //获取学习地图的教学计划列表
        @Override
        public void respLearningMapPhaseDetail(boolean success,
                                               CallResult<RankEn> callResult) {
            // The progress is dismissed for every reply, success or not, before any check.
            dismissProgress();
            if (success && callResult.data != null) {
                RankEn rankEn = callResult.data;
                // A revoked map is handled even while isPassed would skip the rest.
                if (rankEn.isRevoked()) {
                    showRevokedDialog();
                    return;
                }
                if (isPassed) {
                    return;
                }

                updateProgressUI(rankEn);

                //用户第一名不存在 且 有数据
                if (!rankEn.isUser_first_exist() && rankEn.isHasValue() && rankTipPending) {
                    rankTipPending = false;
                    ToastUtil.showToast(self, R.string.study_route_rank_none_tips);
                }
                //关卡
                List<MapTask> list = rankEn.items;
                if (list != null && list.size() > 0) {
                    // Reset per reply, so a later test can tell whether this reply flagged any
                    // task as current.
                    hasCurrent = false;
                    loadCount++;
                    validTasks.clear();
                    for (int i = 0; i < list.size(); i++) { // 更新关卡信息
                        MapTask mapTask = list.get(i);
                        int index = mapTask.getPosition();
                        // Positions outside the 24 slots are skipped and kept out of validTasks,
                        // but i still advances, so monster indexes follow reply order.
                        if (index < 0 || index > 23) {
                            continue;
                        }
                        mapTask.setIndex(i % MonsterArray.length);
                        taskList.set(index, mapTask);
                        validTasks.add(mapTask);

                        if (mapTask.isIs_current()) {
                            hasCurrent = true;
                            if (loadCount == 1) {
                                currentTask = mapTask;
                                currentIndex = validTasks.size() - 1;
                            } else { // 更新复习和学习状态
                                // When the server's current task is the one on display, the fresh
                                // object replaces it. Otherwise the user's selection stays, and
                                // only its pass flag is copied from the matching entry in this
                                // reply.
                                if (currentTask.getTask_id() == mapTask.getTask_id()) {
                                    currentTask = mapTask;
                                    currentIndex = validTasks.size() - 1;
                                } else { // 这里只更新is_pass
                                    for (MapTask task_temp : list) {
                                        if (task_temp.getTask_id() == currentTask.getTask_id()) {
                                            currentTask.setIs_pass(task_temp.isIs_pass());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (currentTask != null) {
                    setCurrentUI(currentTask, false);
                }
                // 如果没有正在进行的任务，取第一个为当前任务
                if (!hasCurrent && validTasks.size() > 0) {
                    if (currentTask == null) {
                        currentTask = validTasks.get(0);
                        currentIndex = 0;
                    } else {
                        currentTask.setIs_pass(true);
                    }
                    setCurrentUI(currentTask, false);
                }

                adapter.notifyDataSetChanged();
            }

        }

        //教学地图的配置信息列表
        @Override
        public void respMapRankConfig(boolean success,
                                      CallResult<MapRankConfig> callResult) {
            // Looks for the config with code "study-route-plan" and shows or hides the ranking
            // entry by its display status; if that code is absent, rankLayout keeps its
            // visibility.
            if (success && callResult != null) {
                MapRankConfig rankConfig = callResult.data;
                if (rankConfig.getConfigs() != null) {

                    for (int i = 0; i < rankConfig.getConfigs().size(); i++) {
                        if (rankConfig.getConfigs().get(i).getCode().equals("study-route-plan")) {
                            if (rankConfig.getConfigs().get(i).isDisplay_status()) {
                                rankLayout.setVisibility(View.VISIBLE);
                            } else {
                                rankLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The dialog cannot be cancelled; only its confirm image closes it, and that sets
     * LearningMapRouteListActivity.RESULT_CODE and finishes this screen.
     */
    private void showRevokedDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_route_map_finish, null);
        final CommonDialog dialog = new CommonDialog.DialogBuilder(self)
                .setCustomView(view)
                .setBackground(self.getResources().getDrawable(R.drawable.bg_dialog_map))
                .show();
        dialog.setCancelable(false);
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_finish_name);
        tv_name.setText(R.string.learning_map_has_been_revoked);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_sure);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(LearningMapRouteListActivity.RESULT_CODE);
                finish();
            }
        });
    }

    private int maxPassed;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start://开始课程
                // An empty validTasks means no stage data has arrived yet, so a network error
                // toast is shown instead.
                if (validTasks.size() == 0) {
                    ToastUtil.showToast(this, getString(R.string.error_network));
                    return;
                }
                int result = (Integer) v.getTag(R.string.tag);
                if (result == IV_LOCK) {
                    return;
                }

                // isPassed is set before the task screen opens, so the reload on return follows
                // the review or study path.
                if (result == IV_REVIEW) {
                    isPassed = true;
                } else if (result == IV_STUDY) {
                    isPassed = false;
                }
                if (currentTask != null) {
                    String taskType = currentTask.getTask_type();
                    // The task type is matched without regard to case, and a type matching none of
                    // the four opens nothing.
                    if (MapTask.TaskType.COURSE.getValue().equalsIgnoreCase(taskType)){
                        CourseDetailActivity.launch(this, Long.parseLong(courseId), currentTask.getTask_id());
                    }else if (MapTask.TaskType.EXAM.getValue().equalsIgnoreCase(taskType)){
                        ExamDetailActivity.launch(this, currentTask.getTask_id()+"", currentTask.getTask_name(),"", Long.parseLong(courseId),title);
                    }else if(MapTask.TaskType.SOLUTION.getValue().equalsIgnoreCase(taskType)){//解决方案
                        SolutionCourseDetailActivity.launcher(this, courseId, currentTask.getTask_id() + "");
                    }else if(MapTask.TaskType.ASSESS.getValue().equalsIgnoreCase(taskType)){//考核
                        TutorAccessmentActivity.launch(this, false, String.valueOf(currentTask.getTask_id()), courseId, "");
                    }
                }
                break;
            case R.id.iv_left://上一个任务

                // The test reads currentIndex before the decrement, and the task shown is the one
                // at the new, lower index; setCurrentUI then updates the arrows.
                if (currentIndex-- >= 0) {
                    setCurrentUI(validTasks.get(currentIndex), false);
                }
                break;
            case R.id.iv_right://下一个任务
                // The test reads currentIndex before the increment, and the task shown is the one
                // at the new, higher index.
                if (currentIndex++ <= validTasks.size() - 1) {
                    setCurrentUI(validTasks.get(currentIndex), false);
                }
                break;
            case R.id.re_rank:
                // Opens the ranking list for this course.
                MapCourseRankingListActivity.launcher(self, courseId);
                break;
        }
    }

}
