/*
 * Shows one learning-map route: a header with the first-place user's name, rank and avatar, the
 * route title, and a list of course phases rendered by RouteAdapter. The route id arrives inside a
 * nested "bundle" extra. onCreate registers the response dispatcher with the app runtime, and
 * requestData asks ApiManager for the route detail and the rank config, whose answers arrive later
 * in respLearningMapRouteList and respMapRankConfig. Those callbacks refill the routeItems list
 * shared with the adapter, toggle the header, and can open finish or revoked dialogs. Tapping a
 * phase either shows a toast or opens MapCourseDetailActivity, and returning results either close
 * this screen or reload it.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.entity.RouteStudyInfoEn;
import com.jalvidor.base.common.entity.CoursePhaseEn;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.RouteAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MapRankConfig;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 学习地图-路线详情
 */
public class LearningMapRouteListActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    /**
     * Checked in onActivityResult before the request code; a child screen that returns this result
     * code makes this screen finish as well.
     */
    public final static int RESULT_CODE = 4857;
    private XListView listView;
    private RouteAdapter adapter;
    private DataSetObserver dataSetObserver;
    private LinearLayout headerView;

    /**
     * Passed by reference to RouteAdapter; the response handler clears and refills it in place, so
     * the adapter shows new rows without being recreated.
     */
    private ArrayList<CoursePhaseEn> routeItems = new ArrayList<CoursePhaseEn>();

    private TextView routeTitle;
    private ImageView mapIntroButton;

    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Decimal route id: requestData parses it with Long.parseLong and the header click with
     * Integer.parseInt, so it must be numeric. When it is empty, no request is sent.
     */
    private String routeId = "";

    private SimpleDraweeView userAvatar;
    private TextView userNameView;
    private TextView userRankView;
    private RelativeLayout firstRankLayout;

    /**
     * Holds the last non-revoked route detail received; it is null until the first such response,
     * and the intro dialog and the phase click handler read it.
     */
    private RouteStudyInfoEn routeInfo;
    /**
     * Limits the "no rank" toast to once per activity instance, although onResume and retries
     * fetch the detail repeatedly.
     */
    private boolean rankNoneTipPending = true;

    /**
     * Receives API responses only between registration in onCreate and unregistration in
     * onDestroy.
     */
    private ApiResponseDispatcher listener = new ApiResponseDispatcher() {
        @Override
        public void respLearningMapRouteList(boolean success, CallResult<RouteStudyInfoEn> result) {
            if (success && result != null) {
                RouteStudyInfoEn data = result.data;
                if (data != null) {
                    // For a revoked route, loading ends and a dialog whose confirm button closes
                    // the activity is shown; nothing else from this response is applied, so
                    // routeInfo keeps its previous value.
                    if (data.isRevoked()) {
                        listView.finishLoad(true);
                        showRevokedDialog();
                        return;
                    }
                    routeInfo = data;
                    showRouteTitle(data);

                    // The toast appears only when the route has data (isHasValue) but no
                    // first-place user exists, and only the first time this happens.
                    if (!data.isUser_first_exist() && data.isHasValue() && rankNoneTipPending) {
                        rankNoneTipPending = false;
                        ToastUtil.showToast(self, R.string.study_route_rank_none_tips);
                    }
                }
                if (data != null && data.items != null) {
                    // At this point routeInfo is the same object as data, so the reminder flag
                    // comes from this response.
                    adapter.setShowCountdown(routeInfo.isHas_reminder());
                    if (data.getUser_rank_info() != null) {
                        // INVISIBLE rather than GONE keeps the first-place block's space in the
                        // header layout.
                        if (data.isUser_first_exist() == false) {
                            firstRankLayout.setVisibility(View.INVISIBLE);
                        } else {
                            firstRankLayout.setVisibility(View.VISIBLE);
                        }
                        userNameView.setText(TextUtils.isEmpty(data.getUser_rank_info().getUser_name()) ? "" : data
                                .getUser_rank_info().getUser_name());

                        // An empty ranking shows the "no rank" string; otherwise the ranking is
                        // formatted into current_ranking, e.g. "3" fills the placeholder with 3.
                        if (TextUtils.isEmpty(data.getUser_rank_info().getRanking())) {
                            userRankView.setText(self.getString(R.string.study_route_rank_none));
                        } else {
                            userRankView.setText(self.getString(R.string.current_ranking,
                                    TextUtils.isEmpty(data.getUser_rank_info().getRanking()) ? "0" : data
                                            .getUser_rank_info().getRanking()));
                        }
                        // The avatar is the first-place user's photo URL, passed through
                        // ImageUtil2.resizeUrl before the Fresco view loads it.
                        userAvatar.setImageURI(Uri.parse(ImageUtil2.resizeUrl(data.getUser_photo_first())));
                    }

                    routeItems.clear();
                    routeItems.addAll(data.items);
                    adapter.stopCountdown();
                    // Notifying also fires dataSetObserver, which switches the empty container to
                    // NODATA when the refilled list is empty.
                    adapter.notifyDataSetChanged();

                    // 显示完成提示
                    if (!TextUtils.isEmpty(adapter.title) && adapter.showLock) {
                        for (int i = 0; i < data.items.size(); ++i) {
                            CoursePhaseEn route = data.items.get(i);
                            if (route.getId().equals(adapter.title)
                                    && route.getCourse_finished_num() == route.getCourse_total_num()
                                    && route.getCourse_finished_num() > 0) {
                                showFinishDialog(self, route.getName());
                                break;
                            }
                        }
                    }
                }

                if (routeItems.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }
                // Loading is marked finished only on the success path; the failure branch below
                // changes just the empty container.
                listView.finishLoad(true);
            } else {
                // The retry style's doRetry, set in initViews, calls requestData again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respMapRankConfig(boolean success, CallResult<MapRankConfig> result) {
            // Only config entries whose code is "study-route" are acted on: a displayed entry
            // makes the header visible, any other removes the header view from the list.
            if (success && result != null) {
                MapRankConfig data = result.data;
                if (data.getConfigs() != null) {
                    for (int i = 0; i < data.getConfigs().size(); i++) {
                        if (data.getConfigs().get(i).getCode().equals("study-route")) {
                            if (data.getConfigs().get(i).isDisplay_status()) {
                                headerView.setVisibility(View.VISIBLE);
                            } else {
                                listView.removeHeaderView(headerView);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context. The id travels
     * in a nested Bundle under "bundle" and "id", the same keys onCreate reads.
     */
    public static void launch(Context context, String routeId) {
        Intent intent = new Intent(context, LearningMapRouteListActivity.class);
        Bundle bundle = new Bundle();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putString("id", routeId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_map_route_list);
        setTitle(R.string.text_learn_map);
        // Expects an intent built by launch; without the "bundle" extra, getBundleExtra returns
        // null and the following getString throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        routeId = bundle.getString("id");
        // Registered before requestData, so no response can arrive unobserved.
        appRuntime.registerObserver(listener);
        requestData();
        // This binds all views; requestData only issues asynchronous calls, so views exist before
        // any callback arrives on the main thread.
        initViews();
    }

    private void initViews() {

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                requestData();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        // Both pull modes are off, so the IXListViewListener callbacks further down have nothing
        // to handle.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new RouteAdapter(LearningMapRouteListActivity.this, routeItems);
        // Runs on every notifyDataSetChanged. Only an empty list changes the container; a
        // non-empty list leaves the last style in place.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (emptyContainer != null && routeItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }

        };
        adapter.registerDataSetObserver(dataSetObserver);
        // Inflated without a parent and added as a list header before setAdapter; the header's
        // views are looked up inside it, not in the activity layout.
        headerView = (LinearLayout) LayoutInflater.from(self).inflate(R.layout.header_learning_map_route, null);

        listView.addHeaderView(headerView);
        userAvatar = (SimpleDraweeView) headerView.findViewById(R.id.civ_user);
        userNameView = (TextView) headerView.findViewById(R.id.tv_name);
        userRankView = (TextView) headerView.findViewById(R.id.tv_rank);
        firstRankLayout = (RelativeLayout) headerView.findViewById(R.id.re_first);
        listView.setAdapter(adapter);
        // The container starts in LOADING and stays so until a response or an empty notify changes
        // it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        routeTitle = (TextView) findViewById(R.id.tv_route_title);
        mapIntroButton = (ImageView) findViewById(R.id.iv_map_intro);
        mapIntroButton.setOnClickListener(this);

        adapter.setOnRouteClickListener(new RouteAdapter.OnRouteClickListener() {
            @Override
            public void onRouteClick(CoursePhaseEn coursePhaseEn) {
                // A locked phase only shows a toast and opens nothing.
                if (coursePhaseEn.isHas_lock()) {
                    ToastUtil.showToast(self, getResources().getString(R.string.study_map_learn_lock));
                    return;
                }
                // Without reminders, every unlocked phase opens the detail screen with request
                // code 7890; with reminders, the checks below decide.
                if (routeInfo.isHas_reminder()) {
                    if (coursePhaseEn.getState().equals("pass")) {
                        MapCourseDetailActivity.launch(self, coursePhaseEn.getId(), coursePhaseEn.getName(), 7890);
                    } else {
                        // Only phases that show a reminder time, or have a negative reminder time,
                        // are checked for invalidity; passed phases were already handled above.
                        if (coursePhaseEn.isShow_reminder_time() || coursePhaseEn.getReminder_time() < 0) {
                            // A phase counts as blocked when its status is "invalid", or when it
                            // must be force-completed and the adapter reports expiry; blocked
                            // phases show a toast instead of opening.
                            if (coursePhaseEn.getValid_status().equals("invalid")
                                    || (!TextUtils.isEmpty(coursePhaseEn.getComplete_way())
                                    && coursePhaseEn.getComplete_way().equals("force_complete") && adapter.isExpired())) {
                                ToastUtil.showToast(
                                        self,
                                        getResources().getString(
                                                R.string.study_route_detail_count_down_valid_status_tips));
                                // 需要确认作废接口
                                if (!coursePhaseEn.isValid_click()) {
                                    ((ApiManager) ElnApplication.getInstance().getAppRuntime().getManager(3))
                                            .confirmInvalidPlan(Long.parseLong(coursePhaseEn.getId()));
                                    // The invalidation is confirmed only while isValid_click is
                                    // false, and the detail is then requested again so the list
                                    // can pick up the server's state.
                                    requestData();
                                }

                            } else {
                                MapCourseDetailActivity.launch(self, coursePhaseEn.getId(), coursePhaseEn.getName(),
                                        7890);
                            }
                        } else {
                            MapCourseDetailActivity.launch(self, coursePhaseEn.getId(), coursePhaseEn.getName(), 7890);
                        }
                    }
                } else {
                    coursePhaseEn.getId();
                    MapCourseDetailActivity.launch(self, coursePhaseEn.getId(), coursePhaseEn.getName(), 7890);
                }
            }
        });

        headerView.findViewById(R.id.ll_header_map_route).setOnClickListener(this);
    }

    /**
     * An empty route name leaves the previous title unchanged.
     */
    private void showRouteTitle(RouteStudyInfoEn routeInfo) {
        if (!TextUtils.isEmpty(routeInfo.getRoute_name())) {
            routeTitle.setText(routeInfo.getRoute_name());
        }
    }

    /**
     * Both requests go through the manager registered at index 3; their answers come back through
     * listener, not through return values.
     */
    private void requestData() {
        if (!TextUtils.isEmpty(routeId)) {
            long id = Long.parseLong(routeId);
            ApiManager api = (ApiManager) appRuntime.getManager(3);
            api.getStudyRouteDetail(id);
            api.getStudyRouteConfig();
        } else {
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * The pull-refresh, load-more and pull-down callbacks stay empty because initViews disables
     * both pull modes.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onStartPullDown() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter observer and the runtime dispatcher are both removed here, so later
        // responses no longer reach this activity's views.
        if (dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        appRuntime.unregisterObserver(listener);
        adapter.stopCountdown();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // adapter may still be null if a pause happens before initViews; the countdown is not
        // restarted on resume, and the refetch in onResume supplies fresh rows.
        if (adapter != null) {
            adapter.stopCountdown();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_map_intro) {
            showIntroDialog();

        } else if (i == R.id.ll_header_map_route) {
            // The header row opens the ranking list with the route id parsed as an int.
            MapRankingListActivity.launcher(self, Integer.parseInt(routeId));

        }
    }

    /**
     * Full-screen dialog that back or an outside touch can dismiss. The description appears only
     * after routeInfo has loaded with non-empty text; otherwise the layout's own text stays.
     */
    private void showIntroDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView iconSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView routeDescription = (TextView) dialog.findViewById(R.id.tv_intro);
        if (null != routeInfo && !TextUtils.isEmpty(routeInfo.getRoute_description())) {
            String text = "" + routeInfo.getRoute_description();
            routeDescription.setText(text);
        }
        dialog.show();
        iconSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Not cancelable, so only the confirm icon closes it. routeName is substituted into
     * congratulation_you_have_finish with String.format, and the text scrolls when it is long.
     */
    private void showFinishDialog(Context context, String routeName) {
        View layoutDialog = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        final CommonDialog dialog = new CommonDialog.DialogBuilder(context).setCustomView(layoutDialog)
                .setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);
        TextView finishName = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView iconSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        String strFinish = context.getString(R.string.congratulation_you_have_finish);
        finishName.setText(String.format(strFinish, routeName));
        finishName.setMovementMethod(new ScrollingMovementMethod());
        iconSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the finish layout with the revoked message. It cannot be cancelled with back, and its
     * confirm icon dismisses the dialog and finishes the activity.
     */
    private void showRevokedDialog() {
        View layoutDialog = LayoutInflater.from(self).inflate(R.layout.dialog_route_map_finish, null);
        final CommonDialog dialog = new CommonDialog.DialogBuilder(self).setCustomView(layoutDialog)
                .setBackground(self.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);
        TextView finishName = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView iconSure = (ImageView) dialog.findViewById(R.id.iv_sure);
        finishName.setText(R.string.learning_map_has_been_revoked);
        iconSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE wins regardless of request code; otherwise only a return for
        // adapter.baseCode triggers a reload.
        if (resultCode == LearningMapRouteListActivity.RESULT_CODE) {
            finish();

        } else if (requestCode == adapter.baseCode) {
            requestData();
        }
    }
}
