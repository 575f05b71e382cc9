/*
 * Shows one learning-map route as a path of course phases with the user's ranking, counts phase
 * deadlines down once a second, and sends taps to a course-detail or skill-matrix screen. onCreate
 * reads the route id and background URL, registers apiListener, wires views in initViews, then
 * calls loadRouteData; the two server answers arrive in apiListener, which fills the shared
 * courseList, the rank header and the title. countdownThread, started in initViews, edits
 * courseList under its lock and pushes text to rows on the UI thread. Returning from a child
 * screen reloads the route, and onDestroy stops the thread and unregisters the listener.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.CoursePhaseEn;
import com.jalvidor.base.common.entity.RouteStudyInfoEn;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.MaidianHelper;
import com.jalvidor.base.ui.adapter.LearningMapRouteAdapter;
import com.jalvidor.base.ui.builder.ImageLoader;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.base.view.layoutmanager.PathPointLayoutManager;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class LearningMapRouteListNewActivity extends TitlebarActivity {

    private ImageView bgImage;
    private SimpleDraweeView headImage;
    private ImageView crownImage;
    private TextView nameText;
    private TextView rankText;
    private RecyclerView recyclerView;
    private EmptyEmbeddedContainer emptyContainer;
    private ImageView routerImage;
    private PathPointLayoutManager layoutManager;
    private ConstraintLayout rankLayout;
    private View topBlankView;
    private NestedScrollView scrollView;

    private LearningMapRouteAdapter courseAdapter;

    /**
     * Equals the literal 7890 passed when launching course-detail and skill-matrix screens, so
     * onActivityResult can recognise their results and reload the route.
     */
    private int requestCode = 7890;
    /**
     * Loop flag of countdownThread: onDestroy sets it to false to end the loop, and loadRouteData
     * sets it back to true.
     */
    private Boolean countdownRunning = true;

    /**
     * Set from the launch bundle; parsed as a long for the API calls and as an int for the ranking
     * screen.
     */
    private String routeId = "";
    /**
     * Last non-revoked route returned by the server; null until the first such response arrives.
     */
    private RouteStudyInfoEn route;
    /**
     * Lets the "no rank" toast appear at most once per instance of this screen.
     */
    private boolean showRankTips = true;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced; the countdown thread reads and edits it, so changes happen under its own lock.
     */
    private ArrayList<CoursePhaseEn> courseList = new ArrayList<CoursePhaseEn>();

    /**
     * The route id is nested in a Bundle stored under "bundle" with key "id", which is exactly
     * where onCreate looks for it.
     */
    public static void launch(Context context, String routeId) {
        Intent intent = new Intent(context, LearningMapRouteListNewActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("id", routeId);
        intent.putExtra("bundle", mBundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentFill();
        setContentView(R.layout.activity_learning_map_route_list_new);
        setTitle(R.string.text_learn_map);
        rightIcon.setImageResource(R.drawable.ic_map_introduce);
        rightIcon.setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        routeId = bundle.getString("id");

        // map_url must be read before initViews, which uses it to load the background image.
        PreferUtil.initPref(this);
        map_url = PreferUtil.getIns().getString("map_url", "");

        // Registered before the first request so both responses started by loadRouteData reach
        // apiListener.
        appRuntime.registerObserver(apiListener);

        initViews();

        loadRouteData();

        MaidianHelper.reportMaidian(6, "学习地图", 5, "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initViews() {
        // A Thread can be started only once; this one lives until onDestroy interrupts it and
        // drops the reference.
        countdownThread.start();

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);

        bgImage = (ImageView) findViewById(R.id.iv_bg);
        headImage = (SimpleDraweeView) findViewById(R.id.iv_head_circle);
        crownImage = (ImageView) findViewById(R.id.iv_crown);
        routerImage = (ImageView) findViewById(R.id.iv_router);
        nameText = (TextView) findViewById(R.id.tv_name);
        rankText = (TextView) findViewById(R.id.tv_rank);
        recyclerView = findViewById(R.id.recycler);
        topBlankView = findViewById(R.id.top_blank);
        rankLayout = (ConstraintLayout)findViewById(R.id.layout_rank);
        scrollView = (NestedScrollView)findViewById(R.id.scroll_view);

        // With an empty stored URL the background keeps whatever the layout defines.
        if (!TextUtils.isEmpty(map_url)) {
            ImageLoader.loadImageInto(this, map_url, bgImage, R.drawable.img_bg_1);
        }
        // Retry repeats both requests, the route detail and the rank config.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadRouteData();
            }
        });

        // The name, rank text, crown and avatar all open the same ranking screen for this route.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(self,Integer.parseInt(routeId));
            }
        });
        rankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(self,Integer.parseInt(routeId));
            }
        });
        crownImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(self,Integer.parseInt(routeId));
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapRankingListActivity.launcher(self,Integer.parseInt(routeId));
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Past 10 px of scroll the rank bar gets the title background at 0.8 alpha so it
                // stays readable over the content; at 10 px or less its background is transparent.
                if(scrollY>10){
                   rankLayout.setBackground(getResources().getDrawable(R.drawable.bg_title_layout));
                    rankLayout.setAlpha(0.8f);
                }else{
                    rankLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });

        // The layout manager places rows along the route picture; its offsets and scale are set
        // later, once routerImage has been measured.
        layoutManager = new PathPointLayoutManager();
        courseAdapter = new LearningMapRouteAdapter(courseList);

        courseAdapter.setOnItemClickListener( new LearningMapRouteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Taps closer than 1000 ms are dropped, and lastClickTime moves only on accepted
                // taps: taps at 5000, 5600 and 6100 ms open at 5000 and 6100 only.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 1000) {//防止重复点击
                    return;
                } else {
                    lastClickTime = currentTime;
                }
                final CoursePhaseEn phase = courseList.get(pos);
                // Remembered so that, after the reload that follows the child screen, apiListener
                // can show the finish dialog if this phase has turned "pass".
                courseID = phase.getId();
                showDialog = !"pass".equals(phase.getState());
                // True while the phase still has time left; it shields a force-complete phase from
                // being treated as expired.
                boolean isEnd = phase.getReminder_time() > 0;
                if (phase.isHas_lock()) {
                    ToastUtil.showToast(self, getResources().getString(R.string.study_map_learn_lock));
                } else {
                    // route is non-null here: items reach courseList only in the response branch
                    // that runs after route is assigned.
                    if (route.isHas_reminder()) {
                        //开启了倒计时
                        if (phase.getState().equals("pass")) {
                            //已完成,无倒计时
                            openCourse(view, phase);
                        } else {
                            // Deadline check applies when the phase shows a countdown or its time
                            // has already run out (negative). It is blocked when marked invalid,
                            // or when it is force_complete with no time left (reminder_time 0 or
                            // below); otherwise it opens.
                            if (phase.isShow_reminder_time() || phase.getReminder_time() < 0) {
                                if (phase.getValid_status().equals("invalid") || (!TextUtils.isEmpty(phase.getComplete_way()) && phase.getComplete_way().equals("force_complete") && !isEnd)) {
                                    //超时  未完成
                                    ToastUtil.showToast(self, getResources().getString(R.string.study_route_detail_count_down_valid_status_tips));
                                    // The server is told once that the plan is invalid, then the
                                    // route reloads so the phase's new state and valid_click flag
                                    // come back.
                                    if (!phase.isValid_click()) {
                                        ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).confirmInvalidPlan(Long.parseLong(phase.getId()));
                                        loadRouteData();
                                    }
                                } else {
                                    openCourse(view, phase);
                                }

                            } else {
                                //未超时
                                openCourse(view, phase);
                            }
                        }
                    } else {
                        //没开启倒计时
                        openCourse(view, phase);
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseAdapter);

        // Posted so it runs after layout, when the view's size and position are known; a width of
        // 1158 px gives a scale of 1158 / 579 = 2.0, and the top offset is measured from the
        // bottom of topBlankView.
        routerImage.post(new Runnable() {
            @Override
            public void run() {
                float scale = routerImage.getWidth() * 1.0f / 579;
                int leftMargin = routerImage.getLeft();
                int topMargin = routerImage.getTop() - topBlankView.getBottom();
                layoutManager.setOffsetsAndScale(leftMargin,topMargin,scale);
            }
        });

        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRouteInfoDialog();
            }
        });


    }

    /**
     * Starts at 0, so the first tap always passes the 1000 ms check.
     */
    private long lastClickTime;
    public boolean showDialog;
    public String courseID;

    /**
     * Reads the first line of the tapped row's name; a positive ellipsis count means the name is
     * cut off, so a dialog shows the full name before the screen opens. Either way the target is
     * the skill-matrix screen when the phase has both a matrix id and a matrix name, otherwise the
     * course-detail screen. openedSkillMatrix records which one was opened for the finish dialog's
     * wording.
     */
    private void openCourse(View view, final CoursePhaseEn phase) {
        TextView course_name = (TextView) view.findViewById(R.id.tv_name);
        Layout tv_layout = course_name.getLayout();
        int line = 0;
        int count = tv_layout.getEllipsisCount(line);

        if (count > 0) {
            CommonDialog.createDialog(self, null, phase.getName(), getString(R.string.map_phase_detail), new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {
                    if (TextUtils.isEmpty(phase.getSkill_matrix_id()) || TextUtils.isEmpty(phase.getSkill_matrix_name())) {
                        MapCourseDetailNewActivity.launch(self, phase.getId(), phase.getName(), 7890, route.getRoute_name(), routeId);
                        openedSkillMatrix = false;
                    } else {
                        SkillMatrixActivity.launch(self, phase.getId(), phase.getSkill_matrix_id(), phase.getSkill_matrix_name(), 7890, routeId);
                        openedSkillMatrix = true;
                    }
                }
            }, getString(R.string.cancel), new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View v) {
                    dialog.dismiss();
                }
            }, false, false).show();
        } else {
            if (TextUtils.isEmpty(phase.getSkill_matrix_id()) || TextUtils.isEmpty(phase.getSkill_matrix_name())) {
                MapCourseDetailNewActivity.launch(self, phase.getId(), phase.getName(), 7890, route.getRoute_name(), routeId);
                openedSkillMatrix = false;
            } else {
                SkillMatrixActivity.launch(self, phase.getId(), phase.getSkill_matrix_id(), phase.getSkill_matrix_name(), 7890, routeId);
                openedSkillMatrix = true;
            }
        }
    }

    /**
     * Receives both responses triggered by loadRouteData; they are separate callbacks, so rank-bar
     * visibility ends up as set by whichever arrives last.
     */
    private ApiResponseDispatcher apiListener = new ApiResponseDispatcher() {
        @Override
        public void respLearningMapRouteList(boolean success, CallResult<RouteStudyInfoEn> result) {
            if (success && result != null) {
                RouteStudyInfoEn data = result.data;
                if (data != null) {
                    // A revoked route shows a blocking dialog and returns early, leaving the list,
                    // header and empty container untouched.
                    if (data.isRevoked()) {
                        showRevokedDialog();
                        return;
                    } else {
                        route = data;
                        updateTitle(route);
                        // The toast needs a route that has values but no first-place user, and it
                        // appears only once because showRankTips is cleared.
                        if ((!data.isUser_first_exist())
                                && data.isHasValue()
                                && showRankTips) {
                            showRankTips = false;
                            ToastUtil.showToast(self, R.string.study_route_rank_none_tips);
                        }
                    }
                }

                if (data != null && data.items != null) {
                    // Same lock as countdownThread, so a tick never sees a half-filled list.
                    synchronized (courseList) {
                        courseList.clear();
                        courseList.addAll(data.items);
                    }
                    courseAdapter.notifyDataSetChanged();
                    // Without rank info the whole rank bar and its spacer are hidden;
                    // respMapRankConfig can show them again.
                    if (data.getUser_rank_info() != null) {
                        //我的排名
                        if (!data.isUser_first_exist()) {
                            headImage.setVisibility(View.INVISIBLE);
                            crownImage.setVisibility(View.INVISIBLE);
                        } else {
                            headImage.setVisibility(View.VISIBLE);
                            crownImage.setVisibility(View.VISIBLE);
                        }

                        nameText.setText(TextUtils.isEmpty(data.getUser_rank_info().getUser_name()) ? "" : data.getUser_rank_info().getUser_name());
                        // An empty ranking shows the "no rank" text; otherwise the ranking string
                        // fills the current_ranking format.
                        if (TextUtils.isEmpty(data.getUser_rank_info().getRanking())) {
                            rankText.setText(self.getString(R.string.study_route_rank_none));
                        } else {
                            rankText.setText(self.getString(R.string.current_ranking, TextUtils.isEmpty(data.getUser_rank_info().getRanking()) ? "0" : data.getUser_rank_info().getRanking()));
                        }
                        headImage.setImageURI(Uri.parse(ImageUtil2.resizeUrl(data.getUser_photo_first())));
                    } else {
                        rankLayout.setVisibility(View.GONE);
                        topBlankView.setVisibility(View.GONE);
                    }

                    // Unlike updateTitle, this sets the title even when the route name is empty.
                    setTitle(route.getRoute_name());

                    // Runs only after a tap on a phase that was not yet "pass"; the first matching
                    // phase now in state "pass" triggers the congratulation dialog once.
                    if(!TextUtils.isEmpty(courseID) && showDialog){
                        Iterator<CoursePhaseEn> iterator = data.items.iterator();
                        while (iterator.hasNext()) {
                            CoursePhaseEn phase = iterator.next();
                            if (phase.getId().equals(courseID) && "pass".equals(phase.getState())) {
                                showFinishDialog(self, phase.getName());
                                break;
                            }
                        }
                    }
                }
                // Any successful response leaves the normal style, whether or not the list is
                // empty.
                if (courseList.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                }
            } else {
                // A failed or null response switches to the retry style, whose button calls
                // loadRouteData.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }


        @Override
        public void respMapRankConfig(boolean success, CallResult<MapRankConfig> result) {
            if (success && result != null) {
                MapRankConfig rankConfig = result.data;
                if (rankConfig.getConfigs() != null) {
                    for (int i = 0; i < rankConfig.getConfigs().size(); i++) {
                        if (rankConfig.getConfigs().get(i).getCode().equals("study-route")) {
                            if (rankConfig.getConfigs().get(i).isDisplay_status()) {
                                rankLayout.setVisibility(View.VISIBLE);
                                topBlankView.setVisibility(View.VISIBLE);
                            } else {
                                rankLayout.setVisibility(View.GONE);
                                topBlankView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

    };

    /**
     * Keeps the current title when the route name is empty.
     */
    private void updateTitle(RouteStudyInfoEn route) {
        if (!TextUtils.isEmpty(route.getRoute_name())) {
            setTitle(route.getRoute_name());
        }
    }


    /**
     * The dialog cannot be cancelled; its confirm image is the only way out, and it also closes
     * this screen, since a revoked route has nothing to show.
     */
    private void showRevokedDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_route_map_finish, null);

        final CommonDialog dialog = new CommonDialog.DialogBuilder(self)
                .setCustomView(view)
                .setBackground(self.getResources().getDrawable(R.drawable.bg_dialog_map))
                .show();

        dialog.setCancelable(false);

        TextView tv_finish = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView iv_sure = (ImageView) dialog.findViewById(R.id.iv_sure);

        tv_finish.setText(R.string.learning_map_has_been_revoked);

        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    private void showRouteInfoDialog() {
        // Tapping outside or pressing back closes it; without a route or description the layout's
        // own intro text stays.
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_sure = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView tv_intro = (TextView) dialog.findViewById(R.id.tv_intro);
        if (route != null && !TextUtils.isEmpty(route.getRoute_description())) {
            // Two full-width spaces indent the first line of the description.
            tv_intro.setText("　　" + route.getRoute_description());
        }

        dialog.show();

        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses the finish dialog's wording: skill-matrix text when the last opened phase went to a
     * skill-matrix screen.
     */
    boolean openedSkillMatrix=false;
    /**
     * Loaded from preferences in onCreate before initViews reads it for the background.
     */
    public String map_url;

    /**
     * Non-cancellable dialog congratulating the user on a finished phase or skill matrix.
     */
    private void showFinishDialog(final Context context, final String courseName ) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);

        final CommonDialog dialog = new CommonDialog.DialogBuilder(context)
                .setCustomView(view)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map))
                .show();
        dialog.setCancelable(false);

        TextView tv_finish = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView iv_sure = (ImageView) dialog.findViewById(R.id.iv_sure);

        tv_finish.setText(openedSkillMatrix ? String.format(context.getString(R.string.congratulation_you_have_finish_matrix), courseName) : String.format(context.getString(R.string.congratulation_you_have_finish), courseName));
        // Lets a long message scroll inside the fixed-size text view.
        tv_finish.setMovementMethod(new ScrollingMovementMethod());

        iv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the loop flag first, waits briefly, then interrupts the sleep so the thread sees
        // the flag and exits.
        countdownRunning = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        countdownThread.interrupt();
        countdownThread = null;

		// Unregistered so late responses no longer reach this destroyed screen.
		appRuntime.unregisterObserver(apiListener);
		super.onDestroy();
	}


	/**
	 * Re-arms the countdown loop flag and, unless routeId is empty, requests both the route detail
	 * and the rank config; results arrive later through apiListener.
	 */
	private void loadRouteData(){
		countdownRunning = true;
        if(TextUtils.isEmpty(routeId)){
            return;
        }
        long lRouteId = Long.parseLong(routeId);
		ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
		apiManager.getStudyRouteDetail(lRouteId);
		apiManager.getStudyRouteConfig();
	}

	/**
	 * Ticks once a second while countdownRunning is true, lowering each counted-down phase's
	 * remaining seconds and refreshing its row's time text on the UI thread.
	 */
	private Thread countdownThread = new Thread() {
        @Override
        public void run() {
            while(countdownRunning) {
                try {
                    // An interrupt only ends the sleep early; the loop stops when countdownRunning
                    // is false.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (courseList != null) synchronized (courseList) {
                    for (int i = 0; i < courseList.size(); i ++) {
                            final CoursePhaseEn phase = courseList.get(i);
                        if (phase.isShow_reminder_time()) {
                            // One second off per tick: 90 becomes 89 and keeps going below zero,
                            // which the click handler then treats as overdue.
                            phase.setReminder_time(phase.getReminder_time() - 1);
                            // Captured so the posted Runnable updates the row for the same
                            // position.
                            final int index = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // getChildAt uses the index among attached child views;
                                        // when no child exists there, the caught
                                        // NullPointerException skips the update.
                                        TextView tv_time = (TextView) recyclerView.getChildAt(index).findViewById(R.id.tv_time);
                                        // The absolute value lets an overdue time show elapsed
                                        // overtime: -5 seconds formats as 5000 ms under the
                                        // time-out label.
                                        String start_time = DateUtil.formatTime3(tv_time.getResources().getString(R.string.study_route_detail_count_down_day), Math.abs(phase.getReminder_time() * 1000));
                                        if (phase.getReminder_time() > 0) {
                                            tv_time.setText(self.getResources().getString(R.string.left) + ":" + start_time);
                                        } else {
                                            tv_time.setText(self.getResources().getString(R.string.time_out) + ":" + start_time);
                                        }
                                    }catch (NullPointerException e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                }
            }
        }
    };


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Result code LearningMapRouteListActivity.RESULT_CODE from a child screen closes this
        // screen as well. Any other result coming back from our request code triggers a reload.
        if (resultCode == LearningMapRouteListActivity.RESULT_CODE) {
            finish();
        } else {
            // Only results for request code 7890 reload; other request codes are ignored.
            if (requestCode == this.requestCode) {
                loadRouteData();
            }
        }
	}
}
