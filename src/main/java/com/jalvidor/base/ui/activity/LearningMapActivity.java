/*
 * Shows a learning map as a swipeable pager whose pages are the study routes followed by each
 * non-empty extra page list, and fills a title-bar info dialog for the current page. Every resume
 * clears the route list and asks ApiManager for routes and settings. The dispatcher builds the
 * pager from the first map response and, on later ones, only pushes fresh items into the visible
 * page. The page-change listener keeps currentPage and the title in step, and currentPage also
 * decides which dialog the right icon opens and which page a refresh updates.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.common.entity.MapEn;
import com.jalvidor.base.common.entity.RouteEn;
import com.jalvidor.base.common.entity.StudyRouteEn2;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.LearningMapFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gensee.fastsdk.util.PreferUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningMapActivity extends TitlebarActivity {
    private PagerBullet pagerBullet;//管理fragment
    private ArrayList<RouteItemEn> routeItems = new ArrayList<RouteItemEn>(12);//一张地图最大12个元素
    /**
     * Latest map response; stays null until the first successful load, which the icon click
     * handler and page titles check for.
     */
    private RouteEn mapInfo;
    private MapPagerAdapter pagerAdapter;
    /**
     * Route pages come first in the pager, so an index below this list's size is a route page and
     * anything above refers to new_page_items.
     */
    private List<StudyRouteEn2> routeList = new ArrayList<>();
    /**
     * These three URLs are filled only from the image response and mirrored into preferences under
     * bg_url, map_url and phase_url.
     */
    private String bgUrl;
    private String mapUrl;
    private String phaseUrl;
    /**
     * True until the first map response arrives; decides whether a response rebuilds the whole
     * pager or just refreshes the current page.
     */
    private boolean firstLoad = true;
    private ApiResponseDispatcher dataListener = new ApiResponseDispatcher() {
        // Hides progress and stores the data; on first load it builds the pages, later it
        // refreshes only the page the user is on.
        @Override
        public void respLearningMapInfo(boolean success, CallResult<RouteEn> result) {
            dismissProgress();
            if (success) {
                RouteEn en = result.data;
                mapInfo = en;
                // A null route list becomes an empty one so the size checks and index bounds
                // elsewhere in this class work on an empty list.
                routeList = mapInfo.getRoute_manage_items() == null ? new ArrayList<StudyRouteEn2>() : mapInfo.getRoute_manage_items();
                if (!firstLoad) {
                    updataFragment();
                    firstLoad = false;
                } else {
                    // Pages are built from the response when either new_page_items or
                    // route_manage_items has entries; otherwise a single page with no items is
                    // shown.
                    if (en != null && en.new_page_items != null && en.new_page_items.size() > 0 || en.getRoute_manage_items() != null && en.getRoute_manage_items().size() > 0) {//存在一些数据
                        initFragments(mapInfo);
                        // The pager is made visible only in this branch; the empty-data and
                        // failure paths leave its visibility unchanged.
                        pagerBullet.setVisibility(View.VISIBLE);
                    } else {
                        initFragments(null);
                    }
                    firstLoad = false;
                }

            } else {
                // On a failed request before any successful load a single page is shown with a null
                // route list, so the pager is never left without an adapter.
                if (firstLoad) {
                    initFragments(null);
                }
            }
        }

        // Stores the three map image URLs in fields and preferences; a failed response changes
        // nothing.
        @Override
        public void respLearningMapImg(boolean success, CallResult<MapEn> result) {
            if (success) {
                bgUrl = result.data.map_home_url;
                mapUrl = result.data.map_detail_url;
                phaseUrl = result.data.phase_detail_url;
                PreferUtil.getIns().putString("bg_url", bgUrl);
                PreferUtil.getIns().putString("map_url", mapUrl);
                PreferUtil.getIns().putString("phase_url", phaseUrl);
            }
        }
    };
    /**
     * Index of the selected page; it survives reloads, so setupPager reopens the same page and
     * updataFragment refreshes it.
     */
    private int currentPage = 0;
    private int pageCount = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an activity.
     */
    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, LearningMapActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Builds one fragment per route in routeList order, then one per non-empty new_page_items
     * list; null input gives one fragment with null items. For example 2 routes and new_page_items
     * [[a], [], [b, c]] give 4 pages: route 0, route 1, [a], [b, c].
     */
    private void initFragments(RouteEn mapInfo) {
        List<BaseFragment> fs = new ArrayList<>();
        if (mapInfo == null) {
            fs.add(LearningMapFragment.newInstance(null));
        } else {
            // Counts by mapInfo.route_manage_items but reads routeList, which the response
            // callback assigned from getRoute_manage_items().
            for (int i = 0; i < mapInfo.route_manage_items.size(); i++) {
                fs.add(LearningMapFragment.newInstance(this.routeList.get(i).getStudyRouteResponseList()));
            }
            if (mapInfo.new_page_items != null) {
                for (List<RouteItemEn> list : mapInfo.new_page_items) {
                    if (list.size() > 0) {
                        fs.add(LearningMapFragment.newInstance(list));
                    }
                }
            }
        }
        setupPager(fs);
    }

    /**
     * Refreshes the items of the page at currentPage only, without rebuilding the pager; called on
     * every map response after the first.
     */
    public void updataFragment() {
        LearningMapFragment learningMapFragment = (LearningMapFragment) pagerAdapter.getPage(currentPage);
        if (currentPage < this.routeList.size()) {
            learningMapFragment.updateRoutes(this.routeList.get(currentPage).getStudyRouteResponseList());
        } else {
            // Pages past the route pages map to the non-empty new_page_items lists in order,
            // skipping empty lists as initFragments does.
            int index = currentPage - this.routeList.size();
            // With 2 routes, currentPage 3 and new_page_items [[a], [], [b, c]], index starts at
            // 1: [a] drops it to 0, the empty list is skipped by the size check before the
            // decrement, and [b, c] matches.
            for (List<RouteItemEn> list : mapInfo.new_page_items) {
                if (list.size() > 0 && index-- == 0) {
                    learningMapFragment.updateRoutes(list);
                    break;
                }
            }
        }
    }

    /**
     * Replaces any previous adapter with a new one over the given fragments and attaches a fresh
     * page-change listener on each call.
     */
    private void setupPager(List<BaseFragment> pages) {
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        pagerAdapter = new MapPagerAdapter(getSupportFragmentManager(), pages);
        pagerBullet.setAdapter(pagerAdapter);
        // pageCount keeps the size of the first page list built and is not changed by later
        // rebuilds.
        if (pageCount == 0) {
            pageCount = pages.size();
        }
        ViewPager.OnPageChangeListener onPageChangeListener = createPageChangeListener();
        pagerBullet.addOnPageChangeListener(onPageChangeListener);
        // At page 0 the listener is called directly so the title and indicator are set for the
        // first page; for another page setCurrentItem without animation restores the previous
        // position and the pager reports the selection.
        if (currentPage == 0) {
            onPageChangeListener.onPageSelected(currentPage);
        } else {
            pagerBullet.setCurrentItem(currentPage, false);
        }
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Records the page and sets the title: the route's name, or an empty string if it has
            // none, for route pages, otherwise the learn-map string. The bullet indicator is
            // hidden when the adapter holds a single page.
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter.getCount() == 1) {
                    pagerBullet.setIndicatorVisibility(View.GONE);
                }
                currentPage = position;
                if (routeList != null && routeList.size() > 0) {
                    if (position < routeList.size()) {
                        StudyRouteEn2 studyRouteEn = routeList.get(position);
                        setTitle(TextUtils.isEmpty(studyRouteEn.getName()) ? "" : studyRouteEn.getName());
                    } else {
                        mapInfo.getUser_name();
                        setTitle(R.string.text_learn_map);
                    }
                } else {
                    if(mapInfo !=null){
                        mapInfo.getUser_name();
                    }

                    setTitle(R.string.text_learn_map);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }


    /**
     * Sets up the title-bar icon and preferences before binding views; no data is requested here,
     * as loading starts in onResume.
     */
    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.activity_learning_map);
        setTitle(R.string.text_learn_map);
        // Must run before any request, because the image response writes through
        // PreferUtil.getIns().
        PreferUtil.initPref(this);
        rightIcon.setImageResource(R.drawable.ic_map_introduce);
        rightIcon.setVisibility(View.VISIBLE);
        firstLoad = true;
        bindViews();
    }

    /**
     * The right icon opens the route dialog for a route page and the map dialog otherwise; if no
     * map data has arrived yet it shows a network-error toast instead.
     */
    private void bindViews() {
        pagerBullet = (PagerBullet) findViewById(R.id.vp);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(routeList == null || routeList.size() == 0 || currentPage >= routeList.size()){
                    if(mapInfo != null){
                        showMapInfoDialog(self, mapInfo);
                    }else{
                        ToastUtil.showToast(self,"网络异常");
                    }
                }else{
                    showRouteInfoDialog(mapInfo);
                }
            }
        });
    }

    /**
     * Reloads on each resume; clearing routeList first means that, until the new response arrives,
     * the icon and title logic treat every page as a non-route page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (routeList != null) {
            routeList.clear();
        }
        loadMapData();
    }

    /**
     * Registers dataListener, resets routeItems to 12 slots that all reference one empty
     * RouteItemEn, sends the routes and settings requests and shows progress, which only the map
     * response dismisses.
     */
    private void loadMapData() {
        appRuntime.registerObserver(dataListener);
        RouteItemEn en = new RouteItemEn();
        routeItems.clear();
        for (int i = 0; i < 12; i++) {
            routeItems.add(i, en);
        }
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getStudyRoutes();
        apiManager.getStudySetting();
        showProgress();
    }

    //显示学习提点的信息
    private void showRouteInfoDialog(RouteEn mapInfo) {
        // Full-screen dialog for the route at currentPage; callers reach it only when currentPage
        // is below routeList's size. Each study process step goes on its own line, so ["a", "b"]
        // becomes "a\nb\n".
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final StudyRouteEn2 route = routeList.get(currentPage);
        ImageView iv = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView introInfo = (TextView) dialog.findViewById(R.id.tv_intro);
        TextView mapTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView studyProgress = (TextView) dialog.findViewById(R.id.tv_study_progress);
        mapTitle.setText(R.string.learning_path_about);
        if (route != null && !TextUtils.isEmpty(route.getDescription())) {
            introInfo.setText("" + route.getDescription());
        }
        if (route.route_study_process_list != null) {
            ArrayList<String> map_process = (ArrayList<String>) route.getRoute_study_process_list();
            StringBuilder sb = new StringBuilder(500);
            for (int i = 0; i < map_process.size(); i++) {
                sb.append(map_process.get(i)).append("\n");
            }

            studyProgress.setText(sb.toString());
        }
        // The dialog closes on back, on a touch outside, or through the iv_sure button.
        dialog.show();
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the dispatcher registered in loadMapData so responses no longer reach this
        // activity.
        appRuntime.unregisterObserver(dataListener);
    }

    /**
     * Shows avatar, name, department, map creation time and study process steps from mapInfo; each
     * field is set only when non-empty, otherwise the layout's own content stays. The dialog is
     * shown before the fields are filled and is not cancelable, so only the iv_sure button closes
     * it.
     */
    private void showMapInfoDialog(Context context, RouteEn mapInfo) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_learning_map_info, null);
        SimpleDraweeView headIcon = (SimpleDraweeView) view.findViewById(R.id.iv_dialog_avatar);
        TextView userName = (TextView) view.findViewById(R.id.tv_dialog_name);
        TextView departmentName = (TextView) view.findViewById(R.id.tv_dialog_position);
        TextView tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
        TextView studyProgress = (TextView) view.findViewById(R.id.tv_study_progress);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_sure);
        final CommonDialog dialog = new CommonDialog.DialogBuilder(context).setBackground(context.getResources().getDrawable(R.drawable.bg_map_userinfo)).
                setCustomView(view).show();
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(mapInfo.getImg_url())) {
            headIcon.setImageURI(mapInfo.getImg_url());
        }
        if (!TextUtils.isEmpty(mapInfo.getUser_name())) {
            userName.setText(mapInfo.getUser_name());
        }
        if (!TextUtils.isEmpty(mapInfo.getDepartment_name())) {
            departmentName.setText(mapInfo.getDepartment_name());
        }
        if (!TextUtils.isEmpty(mapInfo.getPosition_create_time())) {
            // The creation time is appended after the map_create_time string resource.
            tv_create_time.setText(context.getString(R.string.map_create_time) + mapInfo.getPosition_create_time());
        }
        if (mapInfo.study_process_list != null) {
            ArrayList<String> map_process = (ArrayList<String>) mapInfo.study_process_list;
            StringBuilder sb = new StringBuilder(500);
            for (int i = 0; i < map_process.size(); i++) {
                sb.append(map_process.get(i)).append("\n");
            }

            studyProgress.setText(sb.toString());
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Serves the fragment list built by initFragments; getPage gives updataFragment direct access
     * to a page's fragment.
     */
    public class MapPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> pages;
        private FragmentManager fragmentManager;

        @Override
        public Fragment getItem(int position) {
            return this.getPage(position);
        }

        MapPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.fragmentManager = fm;
            this.pages = pages;
        }

        public BaseFragment getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the data set is
         * reported changed, so pages are re-created rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
