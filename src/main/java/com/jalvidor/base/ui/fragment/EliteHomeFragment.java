package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.LevelInfoEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.SalesKnowledge;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.activity.CommunityHuoDongLordActivity;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.EliteInfoActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.HomeActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MessageNoticeEliteActivity;
import com.jalvidor.base.ui.activity.MyMemberCenterWebActivity;
import com.jalvidor.base.ui.activity.NoticeDetailWebActivity;
import com.jalvidor.base.ui.activity.SearchCourseByClassificationActivity;
import com.jalvidor.base.ui.activity.SolutionCourseDetailActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrickAdActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.entity.NoticeEn;
import com.jalvidor.base.ui.entity.UnreadInfo;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.base.view.CircularCoverView;
import com.jalvidor.base.view.ImageCycleView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.GenseeUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class EliteHomeFragment extends BaseFragment implements View.OnClickListener{

    private WebView webView;
    private ImageView backView;
    private RelativeLayout eliteAllLayout;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView levelText;
    private TextView eliteFileText;
    private UserInfo2 userInfo;
    private ImageView levelIcon;
    private ImageView noticeMsgIcon;
    private ImageCycleView cycleView;
    private CircularCoverView adCoverView;
    private LinearLayout funOneLayout;
    private LinearLayout funTwoLayout;
    private LinearLayout funThreeLayout;
    private LinearLayout funFourLayout;
    private ImageView noticePointIcon;
    private TextView salesKnowledgeText;
    private ImageView salesKnowledgeIcon;
    private LevelInfoEn memberClubInfo;
    private ElnRemoteBusiness courseManager;
    ArrayList<String> imageUrls = new ArrayList<>();
    private TicketRefreshTask refreshTask;

    /**
     * The url is stored in the arguments so it survives when the fragment is recreated.
     */
    public static EliteHomeFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        EliteHomeFragment fragment = new EliteHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return true;
    }

    @Override
    protected void fixTransparentStatusBar(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = UserInfo2.getInstance(mActivity);
        View view = inflater.inflate(R.layout.fragment_home_elite, container, false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        initViews(view);
        adjustStatusBar(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The managers are fetched before any request is sent; manager 1 handles course and home
        // calls, manager 3 handles account and sales info.
        courseManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        appRuntime.registerObserver(dataListener);
        appRuntime.registerObserver(homeListener);
        adManager = (ApiManager)appRuntime.getManager(3);
        // Type 9 marks this as the banner request; homeListener is registered just above so the
        // reply is not missed.
        courseManager.getHomeAdvertisements(bannerRequestType);
    }

    private void initViews(View view) {
        eliteAllLayout = (RelativeLayout) view.findViewById(R.id.rl_elite_all);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.civ_elite);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        levelText = (TextView) view.findViewById(R.id.tv_level);
        eliteFileText = (TextView) view.findViewById(R.id.tv_elite_file);
        noticeMsgIcon = (ImageView) view.findViewById(R.id.tv_notice_msg);
        noticeMsgIcon.setOnClickListener(this);
        nameText.setText(userInfo.person_name);
        avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userInfo.header_url)));
        eliteFileText.setOnClickListener(this);
        levelIcon = (ImageView) view.findViewById(R.id.img_level_2);


        cycleView = (ImageCycleView) view.findViewById(R.id.cycleView);
        adCoverView = (CircularCoverView) view.findViewById(R.id.ccv_ads);
        funOneLayout = (LinearLayout) view.findViewById(R.id.layout_elite_fun_2_one);
        funTwoLayout = (LinearLayout) view.findViewById(R.id.layout_elite_fun_2_two);
        funThreeLayout = (LinearLayout) view.findViewById(R.id.layout_elite_fun_2_three);
        funFourLayout = (LinearLayout) view.findViewById(R.id.layout_elite_fun_2_four);

        salesKnowledgeText = (TextView) view.findViewById(R.id.tv_sales_knowledge_2_four);
        salesKnowledgeIcon = (ImageView) view.findViewById(R.id.img_sales_knowledge);

        noticePointIcon = (ImageView) view.findViewById(R.id.tv_notice_point);

        updateLevelIcon();

        funOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMemberCenterWebActivity.launch(EliteHomeFragment.this.getActivity());
            }
        });
        funTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommunityHuoDongLordActivity.launcher(EliteHomeFragment.this.getActivity());
            }
        });
        funFourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile acts only once sales knowledge has loaded; otherwise the tap just
                // requests it again.
                if (hasSalesKnowledge) {
                    selectedClassification = new Classification();
                    if(salesKnowledge != null) {
                        // A second-level class id, when present and not "0", overrides the
                        // first-level id set just above; an id that fails to parse leaves the
                        // earlier value in place.
                        if(!TextUtils.isEmpty(salesKnowledge.getClassId()) && !"0".equals(salesKnowledge.getClassId())) {
                            try {
                                selectedClassification.id = Long.parseLong(salesKnowledge.getClassId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(!TextUtils.isEmpty(salesKnowledge.getSecondClassId()) && !"0".equals(salesKnowledge.getSecondClassId())) {
                            try {
                                selectedClassification.id = Long.parseLong(salesKnowledge.getSecondClassId());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        selectedClassification.name = salesKnowledge.getName();

                        // isFristhLevel is false only when a usable second-level id exists; the
                        // result is read later by the search or ad screen.
                        if(salesKnowledge != null && !TextUtils.isEmpty(salesKnowledge.getSecondClassId())&& !"0".equals(salesKnowledge.getSecondClassId())) {
                            TrickAdActivity.isFristhLevel = false;
                        }else{
                            TrickAdActivity.isFristhLevel = true;
                        }
                    }
                    // The ad request is sent only with a named classification and non-zero id, and
                    // at most once per 800 ms.
                    if(selectedClassification != null && !TextUtils.isEmpty(selectedClassification.name) && selectedClassification.id != 0){
                        if(!isDoubleClick()) {
                            courseManager.getHomeAdvertisements(trickAdRequestType);
                        }
                    }
                } else {
                    adManager.getMemberClubKnowledge();
                }
            }
        });

        funThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the course search for a fixed classification id with the competitiveness
                // title.
                SearchCourseByClassificationActivity.launch(mActivity,
                        new Classification(8250L, mActivity.getResources().getString(R.string.elite_member_compative)), true);
            }
        });
    }

    public void refreshUserInfo() {
        // Skipped before the fragment has an activity, since the views and user info depend on it.
        if (mActivity == null) {
            return;
        }
        userInfo = UserInfo2.getInstance(mActivity);
        nameText.setText(userInfo.person_name);
        updateLevelIcon();
    }

    ApiManager adManager;
    int bannerRequestType = 9;
    int trickAdRequestType = 0x0A;
    List<HomeBannerEn> adList;
    static List<HomeBannerEn> trickAdList;
    SalesKnowledge salesKnowledge;
    boolean hasSalesKnowledge = false;
    Classification selectedClassification = null;
    private ApiResponseDispatcher dataListener = new ApiResponseDispatcher() {
        @Override
        public void respMemberClubInfo(boolean success, CallResult<LevelInfoEn> callResult) {
            if (success) {
                memberClubInfo = callResult.data;

                if(memberClubInfo != null) {
                    updateLevelIcon();
                }
            }
        }

        @Override
        public void respTenantInfo(boolean success, CallResult<RegisterConfig> response) {

        }

        @Override
        public void respGetSaleKnowledge(boolean success, CallResult<SalesKnowledge> response) {
            if (success) {
                salesKnowledge = response.data;

                // Both a class id and a name are needed to enable the tile; any failure or partial
                // data resets the tile and the flag.
                if(salesKnowledge != null && !TextUtils.isEmpty(salesKnowledge.getClassId()) && !TextUtils.isEmpty(salesKnowledge.getName())){
                    hasSalesKnowledge = true;
                    salesKnowledgeText.setText(salesKnowledge.getName());
                    salesKnowledgeIcon.setVisibility(View.VISIBLE);
                }else{
                    hasSalesKnowledge = false;
                    salesKnowledgeText.setText("");
                    salesKnowledgeIcon.setVisibility(View.INVISIBLE);
                }
            }else{
                hasSalesKnowledge = false;
                salesKnowledgeText.setText("");
                salesKnowledgeIcon.setVisibility(View.INVISIBLE);
            }
        }

    };

    private ResponseDispatcher homeListener = new ResponseDispatcher() {
        @Override
        public void onLoginInfo(boolean success, UserInfo2 result) {
            onUserInfoChanged(success, result);
        }

        @Override
        public void onHomeAdvertisements(boolean success, CallResult<List<HomeBannerEn>> callResult) {
            if (success) {
                // Both banner and sales-knowledge requests share this callback, and the request
                // type is echoed back in startTime to tell them apart: 9 fills the banner, 0x0A
                // decides where the sales-knowledge tile leads.
                if(callResult.startTime == bannerRequestType){
                    adList = new ArrayList<>();
                    if (callResult.data != null) {
                        adList.addAll(callResult.data);
                    }

                    List<HomeBannerEn> mBanners = callResult.data;
                    if (mBanners != null && mBanners.size() > 0) {
                        for (HomeBannerEn banner : mBanners) {
                            // imageUrls is a field and is never cleared, so each banner response
                            // appends to the URLs already held.
                            imageUrls.add(banner.image_url);
                        }
                        // The same URL list is passed for all four arguments; only imageUrls and
                        // unreadImgs reach the cycle view.
                        setupBanner(imageUrls, imageUrls, imageUrls, imageUrls);
                    }

                }else if(callResult.startTime == trickAdRequestType){
                    trickAdList = new ArrayList<>();
                    if (callResult.data != null) {
                        trickAdList.addAll(callResult.data);
                    }

                    // A non-empty trick-ad list opens the ad screen with the chosen
                    // classification; an empty one goes straight to the course search for it.
                    if(trickAdList != null && trickAdList.size() > 0){
                        // The classification is handed over through a static field, so it must be
                        // set before launching.
                        TrickAdActivity.classification = selectedClassification;
                        TrickAdActivity.launcher(EliteHomeFragment.this.getActivity());
                    }else{
                        SearchCourseByClassificationActivity.launch_top_one(EliteHomeFragment.this.getActivity(),selectedClassification, TrickAdActivity.isFristhLevel);
                    }

                }

            } else {
                Object o = callResult.data;
            }
        }

        @Override
        public void onCustomizedDisplay(boolean success, UnreadInfo unreadInfo) {
            if (success) {
                if (unreadInfo != null) {
                    if(unreadInfo.unread > 0){
                        noticePointIcon.setVisibility(View.VISIBLE);

                    }else{
                        noticePointIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onForceAnnouncements(boolean success, CallResult<List<NoticeEn>> response) {
            if(success && response != null && response.data != null && response.data.size() > 0){
                // The first forced announcement is opened and marked read; a second response
                // within 800 ms of the last accepted click is ignored.
                if(!isDoubleClick()) {
                    NoticeEn notice = response.data.get(0);
                    NoticeDetailWebActivity.launcher(EliteHomeFragment.this.getContext(), Integer.toString(notice.item_id));
                    courseManager.readNotice(notice.item_id);
                }
            }
        }
    };

    /**
     * Static, so the 800 ms window is shared by every caller, including the forced-announcement
     * handler.
     */
    private static long lastClickTime;

    // True when called again within 800 ms of the last accepted call
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A zero or negative gap, such as after the clock moves back, is treated as a new click
        // and resets the baseline.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public void updateLevelIcon(){
        // Levels "2" to "5" map to the four level icons; any other value shows the level-0 icon,
        // and with no data the icon is left as it is.
        if(memberClubInfo != null && memberClubInfo.curLevel != null) {
            if(memberClubInfo.curLevel.equals("2")){
                levelIcon.setImageResource(R.drawable.icon_level1_sm);
            }else if(memberClubInfo.curLevel.equals("3")){
                levelIcon.setImageResource(R.drawable.icon_level2_sm);
            }else if(memberClubInfo.curLevel.equals("4")){
                levelIcon.setImageResource(R.drawable.icon_level3_sm);
            }else if(memberClubInfo.curLevel.equals("5")){
                levelIcon.setImageResource(R.drawable.icon_level4_sm);
            }else{
                levelIcon.setImageResource(R.drawable.icon_level0_sm);
            }
        }
    }

    int screenHeight;
    int screenWidth;
    public void setupBanner(ArrayList<String> imageUrls, ArrayList<String> unreadImgs, ArrayList<String> topTitles, ArrayList<String> bottomTitles) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        // The banner height keeps a 980:323 ratio to the screen width, for example 1080 px wide
        // gives 1080*323/980 = 355 px.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth*323/980);
        lParams.addRule(RelativeLayout.BELOW, R.id.layout_all_top_info);
        lParams.setMargins(0, 32, 0, 0);
        cycleView.setLayoutParams(lParams);

        RelativeLayout.LayoutParams lParams_cover = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth*323/980);
        lParams_cover.addRule(RelativeLayout.BELOW, R.id.layout_all_top_info);
        // The cover sits over the banner with the same height and top margin but a 12 dp inset on
        // each side.
        lParams_cover.setMargins(GenseeUtils.dp2px(getActivity(), 12), 32, GenseeUtils.dp2px(getActivity(), 12), 0);
        adCoverView.setLayoutParams(lParams_cover);

        // The click handler indexes adList by position, so the cycle view's list is refilled only
        // from a non-empty adList to keep the positions matched.
        if (adList != null && adList.size() > 0) {
            cycleView.bannerList.clear();
            cycleView.bannerList.addAll(adList);
        }

        // 设置图片循环轮播
        cycleView.setImageResources(imageUrls
                , unreadImgs
                , new ImageCycleView.ImageCycleListener() {

                    @Override
                    public void onImageClick(int position, View imageView) {
                        if (adList != null && adList.size() > position) {
                            HomeBannerEn ad = adList.get(position);
                            // Banners with link_switch other than 1 are not clickable.
                            if (ad.link_switch != 1) {
                                return;
                            }

                            FLog.d("AdHelper", "onClick() type=" + ad.link_type + " c_name=" + ad.link_course_name);
                            switch (ad.link_type) {
                                case HomeBannerEn.TYPE_COURSE: {
                                    CourseDetailActivity.launch(context, ad.getPlan().getId(), ad.link_course_id);
                                    break;
                                }
                                case HomeBannerEn.TYPE_LOTTERY: {
                                    LotteryWebActivity.launch(context);
                                    break;
                                }
                                case HomeBannerEn.TYPE_EXAM: {
                                    ExamDetailActivity.launch(context, Integer.toString(ad.link_course_id), ad.link_course_name, ad.solution_id, ad.getPlan().getId(), ad.getPlan().getName());
                                    break;
                                }
                                case HomeBannerEn.TYPE_TRANIN_CLASS: {
                                    TrainingCourseDetailActivity.launcher(context, Integer.toString(ad.link_course_id));
                                    break;
                                }
                                case HomeBannerEn.TYPE_SURVEY: {
                                    Survey2WebActivity.launch(context, Integer.toString(ad.link_course_id), "", "", "", "");
                                    break;
                                }
                                case HomeBannerEn.TYPE_SOLUTION: {
                                    SolutionCourseDetailActivity.launcher(context, String.valueOf(ad.getPlan().getId()), Integer.toString(ad.link_course_id));
                                    break;
                                }
                                case HomeBannerEn.TYPE_TOPIC: {
                                    // A link_course_id of 0 means no topic is set, so a toast is
                                    // shown instead of opening the topic screen.
                                    if (ad == null || ad.link_course_id == 0) {
                                        ToastUtil.showToast(context, R.string.topic_not_set);
                                    } else {
                                        TopicGroupDetailActivity.launch(context, ad.link_course_id);
                                    }
                                    break;
                                }
                                case HomeBannerEn.TYPE_LINK: {
                                    // Links containing the lottery scheme open the lottery screen;
                                    // other links open only if they pass the URL check.
                                    if (ad.link_url == null || !ad.link_url.contains("dx://lottery?")) {
                                        if (StringUtils.isUrl(ad.link_url)) {
                                            if (Survey2WebActivity.isSurveyUrl(ad.link_url)) {
                                                Survey2WebActivity.launchByUrl(context, ad.link_url, context.getResources().getString(R.string.ad_title));
                                            } else {
                                                //拼接参数
                                                if(ad.link_url != null && ad.link_url.contains("{ticket}")){
                                                    ad.link_url = ad.link_url.replace("{ticket}", SpHelper.getInstance().getDefaultString("ticket"));
                                                }

                                                WebViewActivity.launch(context, ad.link_url, context.getResources().getString(R.string.ad_title));
                                            }
                                        }
                                    } else {
                                        LotteryWebActivity.launch(context);
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void loadImage(String url, final SimpleDraweeView imageView) {
                        final Resources res = context.getResources();
                        final Drawable defDrawable = res.getDrawable(R.drawable.ad_default);
                        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(res).setFailureImage(defDrawable, ScalingUtils.ScaleType.FIT_XY).setPlaceholderImage(defDrawable, ScalingUtils.ScaleType.FIT_XY).build();
                        imageView.setHierarchy(hierarchy);
                        // Matches the banner placeholder and failure image to a width-to-height
                        // ratio of about 2.86.
                        imageView.setAspectRatio((float) 2.86);
                        DraweeController controller = ImageUtil2.buildController(imageView.getController(), url);
                        imageView.setController(controller);
                    }
                }

        );

        cycleView.startImageCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the data, syncs messages at once and starts the 30 s refresh loop.
        if (mActivity != null) {
            refreshData();
            syncCourseState();
            startRefreshTimer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mActivity != null) {
                refreshData();
            }
        }
    }

    private void refreshData(){
        adManager.getMemberInfo();
        adManager.getMemberClubKnowledge();
        // The elite tab refresh is sent only while that tab is selected; the cast assumes the host
        // is a HomeActivity.
        if("tab_elite".equals(((HomeActivity)mActivity).tab)){// only while the elite tab is selected
            courseManager.refreshEliteTab();
        }
    }

    public void onUserInfoChanged(boolean success, UserInfo2 entity) {
        // The views are touched only while the fragment is attached; a null entity keeps the
        // earlier user info.
        if (success && isAdded() && !isDetached()) {
            if (entity != null) {
                userInfo = entity;
            }
            avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(userInfo.header_url)));
            updateLevelIcon();
        }
    }

    private int getStatusBarHeight() {
        Resources resources = mActivity.getResources();
        int heightIdentifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(heightIdentifier);
        Log.v("dbw", "Status height:" + height);
        return height;
    }

    private void adjustStatusBar(View backView) {
        getStatusBarHeight();
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            updateBackButton(webView);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                if (webView.canGoBack()) {
                    webView.goBack();
                    updateBackButton(webView);
                }
                break;
            case R.id.tv_elite_file:
                EliteInfoActivity.launch(getActivity());
                break;
            case R.id.tv_notice_msg:
                MessageNoticeEliteActivity.launch(mActivity, 1);
                break;
        }
    }

    public void updateBackButton(WebView webView) {
        if (webView.canGoBack()) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are unregistered here so callbacks no longer reach this fragment's views.
        appRuntime.unregisterObserver(homeListener);
        appRuntime.unregisterObserver(dataListener);
        stopRefreshTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private synchronized void startRefreshTimer() {
        // Guard keeps a single pending task; a repeated onResume would otherwise stack extra 30 s
        // chains on the UI handler.
        if (refreshTask == null) {
            refreshTask = new TicketRefreshTask();
            // The task re-posts itself every 30 s only while a ticket is stored; once the ticket
            // is empty the chain stops, and startRefreshTimer will not restart it while
            // refreshTask is still non-null.
            ThreadPool.getUIHandler().postDelayed(refreshTask, 30*1000);
        }
    }

    private synchronized void stopRefreshTimer() {
        if (refreshTask != null) {
            // Removing the callbacks and clearing the field lets the next startRefreshTimer post a
            // fresh task.
            ThreadPool.getUIHandler().removeCallbacks(refreshTask);
            refreshTask = null;
        }
    }

    private class TicketRefreshTask implements Runnable {

        public TicketRefreshTask() { }

        /**
         * Runs on the UI handler; each run refreshes messages and schedules the next run 30 s
         * later.
         */
        @Override
        public void run() {
            String ticket = SpHelper.getInstance().getDefaultString("ticket");
            if (!TextUtils.isEmpty(ticket)) {
                syncCourseState();
                ThreadPool.getUIHandler().postDelayed(this, 30*1000);
            } else {
                FLog.d("MsgRefresh", "break, no ticket.");
            }
        }
    }

    private void syncCourseState() {
        if (courseManager == null) {
            courseManager = (ElnRemoteBusiness) appRuntime.getManager(1);
        }
        courseManager.refreshMessages();
    }
}
