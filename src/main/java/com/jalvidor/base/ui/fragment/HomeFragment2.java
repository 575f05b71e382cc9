/*
 * Builds the app's home screen from two parts: a fixed header and a container of section cards.
 * The header holds search, scan, a notice badge, a banner, navigation, exam-notification and
 * daily-task cards. The section cards are added, ordered and retitled from a server config list.
 * Two dispatcher objects are registered in onCreate and unregistered in onDestroy; they receive
 * responses and hand each one to the card that owns it, hiding the progress bar or ending
 * pull-to-refresh where the response carries content. refreshData runs on each resume and on a
 * throttled pull; it checks connectivity, requests the config and the announcement badge, and asks
 * every card to reload. The config response sets hasHomeConfig and showPlanArrange, which later
 * decide which study-arrange card refreshStudyArrange reloads.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.ConfigItem;
import com.jalvidor.base.common.entity.ConfigList;
import com.jalvidor.base.common.entity.HomeClassificationEn;
import com.jalvidor.base.common.entity.RankingSummary;
import com.jalvidor.base.common.entity.UserCredit;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WebLecturerList;
import com.jalvidor.base.common.entity.NoticeList;
import com.jalvidor.base.common.util.EventReporter;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.activity.AiRobotActivity;
import com.jalvidor.base.ui.activity.MessageNoticeActivity;
import com.jalvidor.base.ui.activity.MyDownloadActivity;
import com.jalvidor.base.ui.activity.SearchCourseActivity;
import com.jalvidor.base.ui.activity.composite.SearchCompositeActivity;
import com.jalvidor.base.ui.entity.CommonCourseEn;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.MsgBadgeEn;
import com.jalvidor.base.ui.entity.PlanListResult;
import com.jalvidor.base.ui.entity.SuperPlan;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TaskReward;
import com.jalvidor.base.ui.home.AdBannerHelper;
import com.jalvidor.base.ui.home.DailyTaskCard;
import com.jalvidor.base.ui.home.ElectiveModule;
import com.jalvidor.base.ui.home.ExamNotificationCard;
import com.jalvidor.base.ui.home.HeadlineModule;
import com.jalvidor.base.ui.home.HomeCard;
import com.jalvidor.base.ui.home.LiveHomeCard;
import com.jalvidor.base.ui.home.NavigationCard;
import com.jalvidor.base.ui.home.NewStaffCard;
import com.jalvidor.base.ui.home.PeriodPlanCard;
import com.jalvidor.base.ui.home.StudyPlanCard;
import com.jalvidor.base.ui.home.StudyPlanNewCard;
import com.jalvidor.base.ui.home.StudyRankingCard;
import com.jalvidor.base.ui.home.StudySuperPlanCard;
import com.jalvidor.base.ui.home.TopLecturerCard;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Card fields are assigned in initViews during onCreateView, which runs after the dispatchers are
 * registered in onCreate; most callbacks null-check their card for responses that arrive before
 * that.
 */
public class HomeFragment2 extends BaseCaptureFragment implements View.OnClickListener {
    private XScrollView scrollView;
    private TextView noticePoint;
    private LinearLayout moduleContainer;
    private View noNetView;
    private RelativeLayout header;
    /**
     * Shown only when the user profile's AI robot flag is on at view creation; tapping it opens
     * the robot screen.
     */
    SimpleDraweeView robotIcon;

    // main
    private View banner;
    /**
     * Made visible when the view is created. It is set back to INVISIBLE by the first content
     * response that hides it, or by an offline refresh.
     */
    private View progressBar;
    /**
     * The header cards bind to views already inside rootView, unlike the section cards below,
     * which each inflate a separate layout.
     */
    private AdBannerHelper bannerModule;
    private NavigationCard navigationModule;
    private DailyTaskCard functionModule;

    // part
    private ExamNotificationCard messageModule;
    /**
     * Section cards inflate their layouts without attaching them, so a card appears only when the
     * config response adds its view to moduleContainer.
     */
    private NewStaffCard newStaffModule;
    private LiveHomeCard liveModule;
    private HeadlineModule headlineModule;
    /**
     * Both study-arrange cards share one layout; each study_arrange config item adds one of them,
     * chosen by its sub_name, and showPlanArrange records the last choice.
     */
    private StudyPlanNewCard studyPlanModule;
    private StudyPlanCard studyCourseModule;
    private TopLecturerCard topLecturerModule;
    private ElectiveModule electiveModule;
    private StudyRankingCard rankingModule;
    private PeriodPlanCard periodPlanModule;
    private StudySuperPlanCard superPlanModule;

    /**
     * Holds the config list from the latest successful response that carried data.
     */
    private List<ConfigItem> homeConfigs;
    /**
     * Set on the first successful config response and not cleared in this class; until then
     * refreshStudyArrange reloads both study-arrange cards.
     */
    private boolean hasHomeConfig;
    private boolean showPlanArrange;//同时显示学习计划和学习课程时，true显示学习计划，false表示展示学习课程

    /**
     * Routes each data response to its card. Several content responses also hide the progress bar
     * or end a pull-to-refresh.
     */
    private ApiResponseDispatcher dataCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetNewNavigation(boolean success, HomeClassificationEn newNavigation) {
            if (navigationModule != null) {
                navigationModule.updateNavigation(success, newNavigation);
            }
        }

        @Override
        public void respGetNewStaff(boolean success, CallResult<TaskEn> result) {
            newStaffModule.updateData(success, result);
        }

        @Override
        public void respHomeStudyPlan(boolean success, ArrayList<HomeTaskEn> taskList) {
            // The study plan, new plan, elective and super plan responses all hide the progress
            // bar, so whichever arrives first clears it.
            hideProgress();

            if (studyCourseModule != null) {
                studyCourseModule.onTaskResult(success, taskList);
            }
        }

        @Override
        public void respHomeStudyPlanNew(boolean success,
                PlanListResult planListResult) {

            //已展示过完成提示时不再处理
            if (planListResult == null || planListResult.hasShowComplete){
                // Returning here also skips hideProgress, so a null or already-completed result
                // leaves the progress bar as it was and the card is not told.
                return;
            }

            hideProgress();

            if (studyPlanModule != null) {
                studyPlanModule.onPlanResult(success, planListResult);
            }
        }

        @Override
        public void respGetTopLecturer(boolean success, WebLecturerList response) {
            if (topLecturerModule != null) {
                topLecturerModule.showLecturers(success, response);
            }
        }

        @Override
        public void respGetGuessLikeCourse(boolean success, ArrayList<CommonCourseEn> courseList) {
            // Ends the pull-to-refresh header. Apart from the offline and throttled paths, only
            // this and the optional-course response do that.
            scrollView.stopRefresh();
            hideProgress();
            if (electiveModule != null) {
                electiveModule.updateCourses(success, courseList);
            }
        }

        @Override
        public void respGetHomeConfigUi(boolean success, CallResult<ConfigList> result) {
            // A failed response changes nothing, so the container keeps whatever the last
            // successful config built and hasHomeConfig keeps its value.
            if (success) {
                hasHomeConfig = true;
                // Maps config codes to cards. study_arrange and study_arrange_plan both point at
                // the plan card, and scholar_lord keys the ranking card so the rename loop below
                // can skip it.
                Map<String, HomeCard> map = new HashMap<>();
                map.put("living", liveModule);

                map.put("hot_headlines", headlineModule);

                map.put("scholar_lord", rankingModule);

                map.put("new_staff", newStaffModule);

                map.put("period_plan", periodPlanModule);

                map.put("study_arrange", studyPlanModule);
                map.put("study_arrange_plan", studyPlanModule);
                map.put("study_arrange_course", studyCourseModule);

                map.put("lecturer_top", topLecturerModule);

                map.put("elective_recommend", electiveModule);

                map.put("super_plan", superPlanModule);

                if (result != null && result.data != null) {
                    homeConfigs = result.data.configs;
                }

                // Clears the previous layout first because the same card views are re-added, and
                // addView throws IllegalStateException for a view that still has a parent.
                moduleContainer.removeAllViews();
                // The null check on result and result.data guards the loop body's own reads, as
                // it does the config list assignment above; a success response with no data
                // leaves the container empty.
                if (result != null && result.data != null) {
                    // Displayed items are added in list order, so the server's order becomes the
                    // on-screen order; a code with no card in the map adds nothing.
                    for (ConfigItem item : result.data.configs) {
                        if (item.display_status) {
                            //学习安排的添加方式与其他不同
                            if (item.code.startsWith("study_arrange")) {
                                //当前只展示学习计划
                                if ("plan".equals(item.sub_name)) {
                                    moduleContainer.addView(map.get("study_arrange_plan").getView());
                                    showPlanArrange = true;
                                }
                                //当前只展示学习课程
                                else {
                                    moduleContainer.addView(map.get("study_arrange_course").getView());
                                    showPlanArrange = false;
                                }
                            } else if (map.get(item.code) != null) {
                                moduleContainer.addView(map.get(item.code).getView());
                            }
                        }
                        // The limits and titles from here on are applied to hidden items as well,
                        // since they sit outside the display_status check.
                        if ("study_arrange".equals(item.code)) {
                            if ("plan".equals(item.sub_name)) {
                                // item.value must parse as a decimal integer here and in the
                                // lecturer and super plan limits below; Integer.parseInt throws
                                // NumberFormatException otherwise, and it is not caught in this
                                // handler.
                                studyPlanModule.limitPlanCount(Integer.parseInt(item.value));
                                if (!StringUtils.isEmpty(item.rename)) {
                                    studyPlanModule.setTitle(item.rename);
                                }
                            } else {
                                studyCourseModule.limitTaskCount(Integer.parseInt(item.value));
                                if (!StringUtils.isEmpty(item.rename)) {
                                    studyCourseModule.setTitle(item.rename);
                                }
                            }
                        }
                        if ("lecturer_top".equals(item.code)) {
                            topLecturerModule.setMaxCount(Integer.parseInt(item.value));
                        }
                        // Matches when item.code is a substring of period_plan, for example
                        // period_plan itself, and reloads that card.
                        if ("period_plan".contains(item.code)) {
                            periodPlanModule.refresh();
                        }

                        if ("super_plan".equals(item.code)) {
                            //知识领航卡片的标题以配置的名称为准
                            superPlanModule.setTitle(item.name);
                            superPlanModule.limitPlanCount(Integer.parseInt(item.value));
                        }

                        // Applies a non-empty rename to the card whose key equals this code; keys
                        // are unique, so at most one entry matches and the loop breaks there.
                        for (Map.Entry<String, HomeCard> entry : map.entrySet()) {
                            //学霸排行卡片的标题不在此处重命名
                            if ("scholar_lord".equals(entry.getKey())) {
                                continue;
                            }
                            if (item.code.equals(entry.getKey())) {
                                if (!StringUtils.isEmpty(item.rename)) {
                                    entry.getValue().setTitle(item.rename);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void respGetStudyRankingList(boolean success, List<UserCredit> list) {
            if (rankingModule != null) {
                rankingModule.showRankList(success, list);
            }
        }

        @Override
        public void respGetRankTopRanking(boolean success, RankingSummary rankingSummary) {
            // When the summary is null or isMainpage is false, the card is not called at all and
            // keeps its earlier state.
            if (rankingModule != null) {
                //排行的首页标识为true时展示排行卡片
                if (rankingSummary != null && rankingSummary.isMainpage) {
                    rankingModule.showRanking(success, rankingSummary);
                }
            }
        }

        @Override
        public void respGetOptionalCourse(boolean success, ArrayList<CommonCourseEn> list) {
            scrollView.stopRefresh();
            hideProgress();
            if (electiveModule != null) {
                // Calls refreshCourses on the same elective card that the guess-like response
                // fills through updateCourses.
                electiveModule.refreshCourses(success, list);
            }
        }

        @Override
        public void respGetPeriodPlan(boolean success, CallResult<List<TaskEn>> callResult) {
            periodPlanModule.updateData(success, callResult);
        }

        @Override
        public void respGetLiveHome(boolean success, ArrayList<LiveSessionEn> items) {
            if (liveModule != null) {
                liveModule.updateItems(success, items);
            }
        }

        @Override
        public void respGetSuperPlanList(boolean success, CallResult<List<SuperPlan>> callResult) {
            // A null result is ignored entirely, which leaves the progress bar as it was.
            if (callResult != null) {
                hideProgress();
                if (superPlanModule != null) {
                    superPlanModule.onSuperPlanResult(success, callResult);
                }
            }

        }
    };

    /**
     * Receives header-side pushes: banner ads, exam notices, weekly notices, sign-in state and the
     * announcement badge.
     */
    private ResponseDispatcher messageCallback = new ResponseDispatcher() {

        @Override
        public void onAdvertisements(boolean success, ArrayList<HomeBannerEn> items) {
            if (bannerModule != null) {
                bannerModule.setItems(success, items);
            }
        }

        @Override
        public void onLatestMessages(boolean success, List<HomeMessageEn> msgList) {
            if (messageModule != null) {
                messageModule.showExamNotification(success, msgList);
            }
        }

        /**
         * 获取最新一周新公告
         */
        @Override
        public void onWithinWeekUnread(boolean success, NoticeList noticeList) {
            if (headlineModule != null) {
                headlineModule.updateNotices(success, noticeList);
            }
        }

        @Override
        public void onSigninResult(boolean success, boolean signed, TaskReward reward) {
            if (functionModule != null) {
                functionModule.onSignResult(success, signed, reward);
            }
        }

        /**
         * 推送用户今日是否签到
         */
        @Override
        public void onTodaySigninChecked(boolean success, boolean signIn) {
            if (functionModule != null) {
                functionModule.saveSignTime(success, signIn);
            }
        }

        @Override
        public void onHasNewAnnouncement(boolean success, MsgBadgeEn badgeEn) {
            if (success) {
                // The badge text is capped at two digits: 5 shows 5 and 150 shows 99+. A zero
                // count, a null badge or a failed call hides it.
                if (badgeEn != null && badgeEn.home_page_badge > 0) {
                    noticePoint.setVisibility(View.VISIBLE);
                    noticePoint.setText(badgeEn.home_page_badge > 99 ?
                            "99+" : badgeEn.home_page_badge + "");
                } else {
                    noticePoint.setVisibility(View.GONE);
                }
            } else {
                noticePoint.setVisibility(View.GONE);
            }

            if (functionModule != null) {
                // The daily-task card receives the same badge object whether or not the call
                // succeeded, and gets the success flag to tell them apart.
                functionModule.onDailyTaskLoaded(success, badgeEn);
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.home_fg_new;
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View rootView) {
        // Pushes the header down by the status bar height so it sits below a transparent status
        // bar; the cast needs the header to be a child of a RelativeLayout.
        header = (RelativeLayout) rootView.findViewById(R.id.rl_header);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) header.getLayoutParams();
        params.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);
        header.setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists and unregistered in onDestroy, so the dispatchers stay
        // attached for the fragment's whole life.
        appRuntime.registerObserver(messageCallback);
        appRuntime.registerObserver(dataCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView comes from the base class and is read by initViews right after this call.
        super.onCreateView(inflater, container, savedInstanceState);

        initViews(rootView);

        // The bar stays until a content response or an offline refresh hides it.
        showProgress();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads every card each time the fragment resumes, including after returning from any
        // screen it launched.
        refreshData();

        bannerModule.resumeAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible again only rechecks the announcement badge; full reloads come from
            // onResume and pull-to-refresh.
            requestUserData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerModule.pauseAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the banner and detaches both dispatchers so later responses no longer reach this
        // fragment's cards.
        bannerModule.stopAutoScroll();
        appRuntime.unregisterObserver(messageCallback);
        appRuntime.unregisterObserver(dataCallback);
    }

    private void initViews(View rootView) {
        scrollView = (XScrollView) rootView.findViewById(R.id.sv_content);
        // Only pull-down refresh is enabled; load-more is off, so onLoadMore is left empty.
        scrollView.setEnableFullScroll(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {

            private final long refreshInterval = 5000;

            private long lastRefreshTime = 0;

            @Override public void onRefresh() {
                // Allows at most one pull every 5000 ms of elapsedRealtime. After a refresh at
                // 10000, a pull at 12000 is rejected because 10000 + 5000 > 12000, while one at
                // 15000 proceeds. A rejected pull still stops the spinner.
                if (lastRefreshTime + refreshInterval > SystemClock.elapsedRealtime()) {
                    scrollView.stopRefresh();
                    return;
                }

                lastRefreshTime = SystemClock.elapsedRealtime();

                refreshData();
            }

            @Override public void onLoadMore() {
            }
        });

        noticePoint = (TextView) rootView.findViewById(R.id.tv_notice_point);
        progressBar = rootView.findViewById(R.id.progress_bar);

        moduleContainer = (LinearLayout) rootView.findViewById(R.id.ll_sortable);

        noNetView = rootView.findViewById(R.id.home_no_net);
        noNetView.setOnClickListener(this);

        robotIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_robot);
        // Builds a res URI whose path is the drawable id, so Fresco loads the local robot image
        // and plays its animation once loaded.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.drawable.robot)).build();
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true) // 设置加载图片完成后是否直接进行播放
                        .build();
        robotIcon.setController(controller);
        robotIcon.setOnClickListener(this);

        // Visibility is read once from the profile here, so a changed flag shows only after the
        // view is recreated.
        UserInfo2 userInfo = UserInfo2.getInstance(getContext());
        if (userInfo != null && userInfo.isAi_robot_switch()) {
            robotIcon.setVisibility(View.VISIBLE);
        } else {
            robotIcon.setVisibility(View.GONE);
        }

        initHeaderViews();
        initModules();
    }

    public void refreshData() {
        // The offline view is updated before the early return, so it reflects the current state
        // even when nothing is requested.
        updateNoNetView();

        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            // Offline, the pull spinner and the progress bar are ended here, since this call sends
            // no request whose response would end them.
            scrollView.stopRefresh();
            hideProgress();

            return;
        }

        // Config and badge requests go out first, then each card reloads. The study-arrange choice
        // in refreshStudyArrange uses the flags from the previous config response, not this one.
        requestHomeData();
        requestUserData();

        bannerModule.requestAds();
        functionModule.refresh();
        navigationModule.refresh();
        messageModule.refresh();
        newStaffModule.refresh();
        liveModule.refresh();
        headlineModule.refresh();
        topLecturerModule.refresh();
        electiveModule.refresh();
        rankingModule.refresh();
        superPlanModule.refresh();
        refreshStudyArrange();
    }

    public void refreshStudyArrange() {
        // Before any successful config, both cards reload because it is not yet known which one is
        // displayed; afterwards only the card the last config placed on screen reloads.
        if (hasHomeConfig) {
            if (showPlanArrange) {
                studyPlanModule.refresh();
            } else {
                studyCourseModule.refresh();
            }
        } else {
            studyPlanModule.refresh();
            studyCourseModule.refresh();
        }
    }

    private void initHeaderViews() {
        bindSearchClicks();

        initBannerModule();
        initNavigationModule();
        initMessageModule();
        initFunctionModule();
    }

    private void bindSearchClicks() {
        rootView.findViewById(R.id.txtSearchHint).setOnClickListener(this);
        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.tv_notice).setOnClickListener(this);
    }

    private void initBannerModule() {
        // Sizes the banner to full screen width at a 2.86 ratio; a 1080-pixel-wide screen gives
        // 1080 / 2.86 = 377.6, truncated to 377 pixels high.
        banner = rootView.findViewById(R.id.banner);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = EnvironmentUtils.getScreenWidth();
        layoutParams.height = (int) (layoutParams.width / 2.86f);
        banner.setLayoutParams(layoutParams);
        bannerModule = new AdBannerHelper(mActivity, rootView, 0, false);
        bannerModule.setIndicatorRes(R.drawable.icon_ad_normal_rect,
                R.drawable.icon_ad_selected_rect);
        bannerModule.setRoundedCorners(true, EnvironmentUtils.dip2px(10.0f));
    }

    private void initNavigationModule() {
        navigationModule = new NavigationCard(mActivity, rootView);
    }

    private void initMessageModule() {
        messageModule = new ExamNotificationCard(mActivity, rootView);
    }

    private void initFunctionModule() {
        functionModule = new DailyTaskCard(mActivity, this, rootView);
    }

    private void initLiveModule() {
        // Inflated against moduleContainer for its layout params but not attached; the other
        // section cards below follow the same pattern.
        View liveModuleView =
                getLayoutInflater().inflate(R.layout.layout_home_module_live, moduleContainer,
                        false);
        liveModule = new LiveHomeCard(mActivity, liveModuleView);
    }

    private void initHeadlineModule() {
        View headlineView =
                getLayoutInflater().inflate(R.layout.layout_home_module_headline, moduleContainer,
                        false);
        headlineModule = new HeadlineModule(mActivity, headlineView);
    }

    private void initRankingModule() {
        View rankingView =
                getLayoutInflater().inflate(R.layout.layout_home_module_study_ranking,
                        moduleContainer, false);
        rankingModule = new StudyRankingCard(mActivity, rankingView);
    }

    private void initNewStaffModule() {
        View newSatffView =
                getLayoutInflater().inflate(R.layout.layout_home_module_new_staff, moduleContainer,
                        false);
        newStaffModule = new NewStaffCard(mActivity, newSatffView);
    }

    private void initStudyArrangeModules() {
        View studyPlanView =
                getLayoutInflater().inflate(R.layout.layout_home_module_study_arrange,
                        moduleContainer, false);
        studyPlanModule = new StudyPlanNewCard(mActivity, studyPlanView);
        // These default titles are replaced when a config item carries a non-empty rename.
        studyPlanModule.setTitle(getString(R.string.task_detail_plan));

        View studyCourseView =
                getLayoutInflater().inflate(R.layout.layout_home_module_study_arrange,
                        moduleContainer, false);
        studyCourseModule = new StudyPlanCard(mActivity, studyCourseView);
        studyCourseModule.setTitle(getString(R.string.study_plan));
    }

    private void initTopLecturerModule() {
        View topLecturerView =
                getLayoutInflater().inflate(R.layout.layout_home_module_top_lecturer,
                        moduleContainer, false);
        topLecturerModule = new TopLecturerCard(mActivity, topLecturerView);
    }

    private void initElectiveModule() {
        View electiveView =
                getLayoutInflater().inflate(R.layout.layout_home_module_elective, moduleContainer,
                        false);
        electiveModule = new ElectiveModule(mActivity, electiveView);
    }

    private void initPeriodPlanModule() {
        View periodPlanView =
                getLayoutInflater().inflate(R.layout.layout_home_module_period_plan, moduleContainer,
                        false);
        periodPlanModule = new PeriodPlanCard(mActivity, periodPlanView);
    }

    private void initSuperPlanModule() {
        View superPlanView =
                getLayoutInflater().inflate(R.layout.layout_home_module_study_arrange_super, moduleContainer,
                        false);
        superPlanModule = new StudySuperPlanCard(mActivity, superPlanView);
    }

    private void initModules() {
        // Creates each section card once per view; later config responses only reorder and re-add
        // these same views.
        initLiveModule();
        initHeadlineModule();
        initRankingModule();
        initNewStaffModule();
        initStudyArrangeModules();
        initTopLecturerModule();
        initElectiveModule();
        initPeriodPlanModule();
        initSuperPlanModule();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so content does not
        // shift when it hides.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_no_net:
                // The offline view leads to the downloads screen.
                startActivity(new Intent(mActivity, MyDownloadActivity.class));
                break;
            case R.id.iv_robot:
                AiRobotActivity.launch(mActivity);
                break;
            case R.id.iv_scan:
                requestCameraPermission();
                break;
            case R.id.txtSearchHint:
                // Search opens the composite search when the profile enables global search,
                // otherwise the course search; each path reports its own event code to both
                // analytics calls.
                UserInfo2 userInfo = UserInfo2.getInstance(getContext());
                if (userInfo != null && userInfo.is_open_global_search()) {
                    SearchCompositeActivity.launch(mActivity, false);

                    MobclickAgent.onEvent(mActivity, "603");
                    EventReporter.onEvent("603");
                } else {
                    SearchCourseActivity.launch(mActivity, false);
                    MobclickAgent.onEvent(mActivity, "601");
                    EventReporter.onEvent("601");
                }

                break;
            case R.id.tv_notice:
                MessageNoticeActivity.launch(mActivity, MessageNoticeActivity.MESSAGE);
                break;
            default:
                break;
        }

    }

    private void updateNoNetView() {
        boolean isConnected = NetworkUtil.isNetworkConnected(mActivity);
        noNetView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    private void requestHomeData() {
        // Managers are fetched from appRuntime by index and cast, so the index must match the
        // manager type or the cast throws ClassCastException.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getIndexConfigUi();
    }

    private void requestUserData() {
        ElnRemoteBusiness remoteBusiness =
                (ElnRemoteBusiness) appRuntime.getManager(1);

        // Called from refreshData and whenever the fragment is shown again, so the badge check
        // also runs on tab switches without a full reload.
        remoteBusiness.checkNewAnnouncement();
    }

}
