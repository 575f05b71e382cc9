/*
 * Shows one learning-map phase of a course as a list of tasks under a header with the user's rank.
 * A launch method packs the course id, title, route name and route id into a "bundle" extra.
 * onCreate reads them, loads a saved background image URL and registers phaseListener with
 * appRuntime, and onDestroy removes it. Each onResume calls loadData, which requests the phase
 * detail and the route config. The listener callbacks rebuild taskList, fill the header and rank
 * layout, and refresh the adapter. Tapping a task opens a screen chosen by its task type, at most
 * once per second.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.MapTask;
import com.jalvidor.base.common.entity.RankEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.adapter.MapCourseAdapter;
import com.jalvidor.base.ui.builder.ImageLoader;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;

public class MapCourseDetailNewActivity extends TitlebarActivity {
    private ConstraintLayout rankLayout;
    private View topBlankView;
    private NestedScrollView scrollView;
    private ImageView crownView;
    private SimpleDraweeView headView;
    private ImageView closeView;
    private TextView rankView;
    private TextView nameView;

    private ImageView bgView;

    private RecyclerView recyclerView;
    private MapCourseAdapter taskAdapter;

    /**
     * Eight drawables; each task's index is its position in the response modulo this length, so
     * item 10 gets index 2.
     */
    public int[] MonsterArray = {R.drawable.map_monster_big_one, R.drawable.map_monster_big_two,R.drawable.map_monster_big_three, R.drawable.map_monster_big_four,R.drawable.map_monster_big_five, R.drawable.map_monster_big_six,R.drawable.map_monster_big_seven, R.drawable.map_monster_big_eight};


    /**
     * Both phase fields stay null until the first successful phase-detail response sets them.
     */
    private String routeId, courseId, phaseId;//phaseId is info of the current phases.
    private String courseTitle, routeName, phaseName;//phaseName is info of the current phases.

    /**
     * Kept across reloads so a later response can be matched against the task that was current
     * before.
     */
    private MapTask currentTask;
    private String phaseUrl;

    private ArrayList<MapTask> taskList = new ArrayList<MapTask>();
    /**
     * Index into the response's item list, not into taskList, because filtered-out items still
     * advance the loop counter.
     */
    private int currentIndex;
    private boolean hasCurrentTask;

    /**
     * Counts responses that carried a non-empty item list; a value of 1 marks the first load, when
     * the current task is taken as is.
     */
    private int loadCount = 0;
    private boolean isFinished;
    /**
     * Cleared after the no-rank toast is shown, so it appears at most once per activity instance
     * even though every resume reloads.
     */
    private boolean shouldShowRankTip = true;
    /**
     * Time of the last accepted task tap, used by the one-second throttle.
     */
    private long lastClickTime = 0;
    /**
     * The empty bundle has no "id", so onCreate leaves courseId null and loadData returns without
     * sending a request.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MapCourseDetailNewActivity.class);
        intent.putExtra("bundle", new Bundle());
        context.startActivity(intent);
    }

    /**
     * Only a BaseActivity caller gets startActivityForResult, so only it can receive the result
     * set by the revoked dialog; any other context starts the screen plainly.
     */
    public static void launch(Context context, String id, String title, int requestCode, String routeName, String routeId) {
        Intent intent = new Intent(context, MapCourseDetailNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("routeName", routeName);
        bundle.putString("routeId", routeId);
        intent.putExtra("bundle", bundle);
        if (context instanceof BaseActivity){
            ((BaseActivity) context).startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentFill();
        setContentView(R.layout.activity_map_course_detail_new);
        Intent intent = getIntent();
        // Both launch methods always put a "bundle" extra, and the reads below rely on it being
        // present.
        Bundle bundle = intent.getBundleExtra("bundle");
        courseId = bundle.getString("id");
        // The title defaults to an empty string, while the other values stay null when absent.
        courseTitle = bundle.getString("title", "");
        routeName = bundle.getString("routeName");
        routeId = bundle.getString("routeId");
        // The preferences must be initialised before getIns is used to read the saved phase URL.
        PreferUtil.initPref(MapCourseDetailNewActivity.this);
        PreferUtil pref = PreferUtil.getIns();
        phaseUrl = pref.getString("phase_url", "");
        setTitle(courseTitle);

        // Registered here, before the first loadData in onResume, so no response is missed;
        // onDestroy unregisters it.
        appRuntime.registerObserver(phaseListener);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so the list is refreshed whenever a launched task screen
        // closes.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(phaseListener);
    }

    // Binds the views and sets up the task list and click/scroll listeners
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        nameView = findViewById(R.id.tv_name);
        rankView = findViewById(R.id.tv_rank);
        bgView = (ImageView) findViewById(R.id.iv_bg);
        closeView = (ImageView) findViewById(R.id.iv_close);
        headView = findViewById(R.id.iv_head_circle);
        crownView = findViewById(R.id.iv_crown);
        scrollView = findViewById(R.id.scroll_view);
        rankLayout = findViewById(R.id.layout_rank);
        topBlankView = findViewById(R.id.top_blank);

        taskAdapter = new MapCourseAdapter(taskList);
        taskAdapter.setOnItemClickListener(new MapCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                long currentTime = System.currentTimeMillis();
                // Taps less than 1000 ms after the last accepted one are dropped: with an accepted
                // tap at 5000, a tap at 5600 is ignored and one at 6000 is accepted.
                if(currentTime - lastClickTime < 1000){
                    return;
                }
                lastClickTime = currentTime;
                MapTask task = taskList.get(position);
                // A locked task only shows a toast, but the tap still counts for the throttle
                // because lastClickTime was already updated.
                if (task.isHas_lock()) {
                    ToastUtil.showToast(self, getResources().getString(R.string.study_map_learn_lock));
                    return;
                }

                String task_type = task.getTask_type();
                // Types are compared case-insensitively, and a type matching none of the branches
                // does nothing; courseId must parse as a long.
                if (MapTask.TaskType.COURSE.getValue().equalsIgnoreCase(task_type)) {
                    CourseDetailActivity.launch(self, Long.parseLong(courseId), task.getTask_id());
                } else if (MapTask.TaskType.EXAM.getValue().equalsIgnoreCase(task_type)) {
                    ExamDetailActivity.launch(self, task.getTask_id() + "", task.getTask_name(), "",Long.parseLong(courseId),courseTitle);
                } else if (MapTask.TaskType.SOLUTION.getValue().equalsIgnoreCase(task_type)) {
                    SolutionCourseDetailActivity.launcher(self,courseId, task.getTask_id() + "");
                } else if (MapTask.TaskType.ASSESS.getValue().equalsIgnoreCase(task_type)) {
                    TutorAccessmentActivity.launch(self, false, taskList.get(position).getTask_id() + "", courseId, "");
                } else if (MapTask.TaskType.SURVEY.getValue().equalsIgnoreCase(task_type)) {
                    // The survey gets the phase id and name from the latest response, so it
                    // depends on a phase-detail response having arrived.
                    Survey2WebActivity.launch(self, String.valueOf(task.getTask_id()), "studyRoute", routeName+"-"+phaseName, phaseId,phaseId);
                }
            }
        });
        recyclerView.setAdapter(taskAdapter);

        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRankList();
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRankList();
            }
        });

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRankList();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title background turns on once the content has scrolled past 10 pixels and
                // clears back to transparent at 10 or less.
                if (scrollY>10){
                    rankLayout.setBackground(getResources().getDrawable(R.drawable.bg_title_layout));
                    rankLayout.setAlpha(0.8f);
                }else {
                    rankLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // With no saved URL the background keeps whatever the layout provides.
        if (!TextUtils.isEmpty(phaseUrl)) {
            ImageLoader.loadImageInto(this, phaseUrl, bgView , R.drawable.img_bg_3);
        }
    }

    private void openRankList() {
        MapCourseRankingListActivity.launcher(self,courseId);
    }

    private void loadData() {
        // A missing or empty id means no progress indicator and no request.
        if(TextUtils.isEmpty(courseId)){
            return;
        }
        long courseId = Long.parseLong(this.courseId);
        // The progress indicator is dismissed only by the phase-detail response, not by the config
        // response.
        showProgress();
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.getLearningMapPhaseDetail(courseId);
        api.getStudyRouteConfig();
    }

    private ApiResponseDispatcher phaseListener = new ApiResponseDispatcher() {

        @Override
        public void respMapRankConfig(boolean isSuccess, CallResult<MapRankConfig> result) {
            // A failed or null config leaves the rank layout as it is.
            if (!isSuccess || result == null) {
                return;
            }
            MapRankConfig config = result.data;
            if (config.getConfigs() != null) {
                for (int i = 0; i < config.getConfigs().size(); i++) {
                    // Only entries with code "study-route-plan" decide visibility; if several
                    // match, the last one wins.
                    if (config.getConfigs().get(i).getCode().equals("study-route-plan")) {
                        if (config.getConfigs().get(i).isDisplay_status()){
                            rankLayout.setVisibility(View.VISIBLE);
                        }else {
                            rankLayout.setVisibility(View.GONE);
                            topBlankView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void respLearningMapPhaseDetail(boolean success, CallResult<RankEn> result) {
            // Dismissed before the success check, so a failed response also clears the progress
            // indicator.
            dismissProgress();
            if (success && result.data != null) {
                RankEn rank = result.data;
                // A revoked map shows the blocking dialog and skips every other UI update.
                if (rank.isRevoked()){
                    showRevokedDialog();
                    return;
                }
                if (isFinished){
                    return;
                }
                phaseId = String.valueOf(rank.getId());
                phaseName = rank.getName();
                /**
                 * 显示头部区域学员
                 * 显示头像
                 */
                updateUserHeader(rank);
                // The toast shows only when the user has no first-place entry but the response has
                // values.
                if (!rank.isUser_first_exist() && rank.isHasValue() && shouldShowRankTip) {
                    //显示没有排名 tips，只显示一次
                    shouldShowRankTip = false;
                    ToastUtil.showToast(MapCourseDetailNewActivity.this.self, R.string.study_route_rank_none_tips);
                }
                // An empty or null item list leaves the previous taskList and current task
                // untouched.
                if (rank.items != null && rank.items.size() > 0) {
                    hasCurrentTask = false;
                    loadCount++;
                    taskList.clear();
                    //接口返回数组
                    for (int i = 0; i < rank.items.size(); i++) {
                        MapTask task = rank.items.get(i);

                        // Only items with positions 0 through 23 are shown; the others are dropped
                        // but still count toward i.
                        if (task.getPosition()>=0&&task.getPosition()<=23){

                            task.setIndex(i%MonsterArray.length);
                            taskList.add(task);
                            if (task.isIs_current()) {
                                hasCurrentTask = true;
                                // On the first load the task flagged current is taken directly.
                                if (loadCount == 1) {
                                    currentTask = task;
                                    currentIndex = i;
                                } else {
                                    // On later loads the same task id only swaps in the fresh
                                    // object and its position.
                                    if (currentTask.getTask_id() == task.getTask_id()) {
                                        currentTask = task;
                                        currentIndex = i;
                                    } else {
                                        // If the server moved to a different task, the old current
                                        // task is kept and takes its pass flag from whatever item
                                        // now sits at the old index. For example, with old current
                                        // id 7 at index 3 and new current id 8, currentTask stays
                                        // id 7 and copies items[3].isIs_pass().
                                        if (currentIndex < rank.items.size()) {
                                            MapTask lastTask = rank.items.get(currentIndex);
                                            currentTask.setIs_pass(lastTask.isIs_pass());
                                        }
                                    }
                                }
                            }
                        }

                    }


                }

                // With rank info, the header shows the user's name and ranking; without it, the
                // locally stored person name is used and the rank reads as none.
                if (rank.getUser_rank_info() != null){
                    if (!rank.isUser_first_exist()){
                        crownView.setVisibility(View.INVISIBLE);
                    }else {
                        rankLayout.setVisibility(View.VISIBLE);
                    }

                    nameView.setText(TextUtils.isEmpty(rank.getUser_rank_info().getUser_name()) ? "" : rank.getUser_rank_info().getUser_name());
                    if (TextUtils.isEmpty(rank.getUser_rank_info().getRanking())) {
                        rankView.setText(self.getString(R.string.study_route_rank_none));
                    } else {
                        rankView.setText(self.getString(R.string.current_ranking, TextUtils.isEmpty(rank.getUser_rank_info().getRanking()) ? "0" : rank.getUser_rank_info().getRanking()));
                    }

                    // The first-place photo takes priority over the user's own photo, matching
                    // updateUserHeader.
                    if (!TextUtils.isEmpty(rank.getUser_photo_first())) {
                        headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rank.getUser_photo_first())));
                    } else {
                        headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rank.getUser_rank_info().getUser_photo())));
                    }
                }else {
                    UserInfo2 userInfo = UserInfo2.getInstance(self);
                    nameView.setText(userInfo.person_name);
                    rankView.setText(self.getString(R.string.study_route_rank_none));
                    crownView.setVisibility(View.GONE);
                }





                if (currentTask!=null){
                    setCurrentUI(currentTask,false);
                }

                // When no item is flagged current: with no tracked task the first list entry
                // becomes current at index 0; otherwise the tracked task is marked passed.
                if (!hasCurrentTask && taskList.size() > 0) {
                    if (currentTask == null) {
                        currentTask = taskList.get(0);
                        currentIndex = 0;
                    } else {
                        currentTask.setIs_pass(true);
                    }
                    setCurrentUI(currentTask, false);
                }
                // One full refresh after all the header and list changes, since taskList was
                // cleared and refilled in place.
                taskAdapter.notifyDataSetChanged();
            }
        }
    };

    public void setCurrentUI(MapTask currentTask, boolean show) {
    }

    /**
     * A first-place entry shows the crown with the first-place photo; otherwise the crown is
     * hidden and the user's own photo is used when rank info exists.
     */
    private void updateUserHeader(RankEn rank) {
        if (rank.isUser_first_exist()) {
            crownView.setVisibility(View.VISIBLE);
            headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rank.getUser_photo_first())));
        } else {
            crownView.setVisibility(View.GONE);
            if (rank.getUser_rank_info() != null) {
                headView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(rank.getUser_rank_info().getUser_photo())));
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the confirm image is the only way out. It sets
     * LearningMapRouteListActivity.RESULT_CODE for a caller that launched this screen for a
     * result, then finishes.
     */
    private void showRevokedDialog() {
        View contentView = LayoutInflater.from(MapCourseDetailNewActivity.this.self).inflate(R.layout.dialog_route_map_finish, null);
        final CommonDialog dialog = new CommonDialog.DialogBuilder(self).setCustomView(contentView).setBackground(self.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);

        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_finish_name);
        tv_name.setText(R.string.learning_map_has_been_revoked);
        ImageView sure = (ImageView) dialog.findViewById(R.id.iv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(LearningMapRouteListActivity.RESULT_CODE);
                finish();
            }
        });
    }
}
