/*
 * Shows a paged ranking for one route, with a header block for the current user's own standing and
 * a pull-to-refresh list of other entries below it. onCreate registers rankListener with
 * appRuntime, builds the views and requests page 1. Each request goes out through ApiManager, and
 * its answer arrives later in rankListener.respMapStepRankRoute, which fills the header and merges
 * the page into rankItems. The pageIndex and loading fields are shared between the request side
 * (onRefresh, onLoadMore) and that callback, which clears loading and may reset pageIndex to 1.
 * onDestroy unregisters the listener again.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.RankingAdapter;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.base.view.StrokeTextView;
import com.jalvidor.lib.util.DateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 地图课程排行列表
 */
public class MapCourseRankingListActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener{

    /**
     * Starts this screen from the given activity, passing the route id as a String extra under
     * "routeId", the key onCreate reads back.
     */
    public static void launcher(Activity context,String id){
        Intent intent = new Intent(context, MapCourseRankingListActivity.class);
        intent.putExtra("routeId",id);
        context.startActivity(intent);
    }

    /**
     * Route id sent with every rank request; onCreate replaces it with the intent extra, which
     * getStringExtra returns as null when the extra is absent.
     */
    private String routeId = "";

    private TextView titleView;
    private SimpleDraweeView avatarView;
    private TextView pointView;
    private TextView timeView;
    private StrokeTextView nameView;
    private StrokeTextView rankNoView;
    private StrokeTextView positionView;
    private LinearLayout headLayout;
    private XListView listView;
    /**
     * 1-based page last requested; page 1 means the list is rebuilt rather than appended to.
     */
    private int pageIndex = 1;
    /**
     * True while a request is in flight, so refresh and load-more gestures are ignored until the
     * callback clears it.
     */
    private boolean loading = false;
    private RankingAdapter adapter;
    private ImageView rankIcon;
    private RelativeLayout timeLayout;
    /**
     * All rank rows loaded so far across pages, handed whole to the adapter after each page
     * arrives.
     */
    private ArrayList<RouteRankResult.RankItem> rankItems = new ArrayList<RouteRankResult.RankItem>();
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_map_course_rank_list);
        routeId = getIntent().getStringExtra("routeId");
        // Registered before the first request goes out, so that request's response has a receiver.
        appRuntime.registerObserver(rankListener);
        initViews();
        // The first load asks for page 1 with 50 rows, and every later call in this class uses the
        // same size of 50, which the callback's full-page test compares against.
        loadRank(pageIndex,50);
    }

    private void initViews() {

        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (StrokeTextView) findViewById(R.id.tv_name);
        rankNoView = (StrokeTextView) findViewById(R.id.tv_no);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.text_learn_map_stage_rank);
        positionView = (StrokeTextView) findViewById(R.id.tv_position);
        pointView = (TextView) findViewById(R.id.tv_point);
        timeView = (TextView) findViewById(R.id.tv_time);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        rankIcon = (ImageView) findViewById(R.id.iv_rank);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        rightButton = (ImageView) findViewById(R.id.right_btn_two);
        // Only the second right button is wired to this class; onClick checks its id before
        // opening the rule dialog.
        rightButton.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        // Pull-down and load-more gestures on the list call back into onRefresh, onLoadMore and
        // onStartPullDown below.
        listView.setXListViewListener(this);
        adapter = new RankingAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.right_btn_two){
            showRuleDialog();
        }
    }

    /**
     * Marks a load as running and sends the request; nothing is returned here, because the
     * response comes back through rankListener. The parameter pageIndex shadows the field, so only
     * the value passed in is sent.
     */
    private void loadRank(int pageIndex,int pageSize) {
        loading = true;
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.getStudyRankPlan(routeId, pageIndex,pageSize);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1; while a load is already running the gesture is ignored.
        if (loading == false) {
            pageIndex = 1;
            loadRank(pageIndex,50);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading == false) {
            // The page number is advanced before the request, so pageIndex names the page being
            // fetched when its response arrives.
            pageIndex++;
            loadRank(pageIndex,50);
        }
    }

    @Override
    public void onStartPullDown() {
        // Called as the pull-down begins; it defers to the list's own calculateTime.
        listView.calculateTime();
    }

    /**
     * Receives the rank response for this screen; only respMapStepRankRoute is overridden here.
     */
    private ApiResponseDispatcher rankListener = new ApiResponseDispatcher() {
        @Override
        public void respMapStepRankRoute(boolean success, CallResult<RouteRankResult> result) {
            // loading is cleared before any branch, on both the success and failure paths, so the
            // next refresh or load-more is accepted.
            loading = false;
            if (success && result.data != null) {
                loading = false;
                if (result.data.getUser_rank_info() != null) {
                    // The duration is multiplied by 1000L, as seconds to milliseconds, so a
                    // duration of 90 becomes 90000. The long literal keeps the product from
                    // overflowing int. When the formatted text equals "00M", the time view is made
                    // INVISIBLE, which keeps its space in the layout, unlike GONE.
                    String time = DateUtil.formatTime2(result.data.getUser_rank_info().getDuration() * 1000L);
                    if(time.equals("00M")){
                        timeView.setVisibility(View.INVISIBLE);
                    }else {
                        timeView.setVisibility(View.VISIBLE);
                    }
                    // With no ranking, both the number and its icon are set to GONE so they take
                    // no space; the "none" text written to rankNoView stays unseen while it is
                    // GONE.
                    if (TextUtils.isEmpty(result.data.getUser_rank_info().getRanking())) {

                        rankNoView.setText(getResources().getString(R.string.study_route_rank_none));
                        rankIcon.setVisibility(View.GONE);
                        rankNoView.setVisibility(View.GONE);
                    } else {
                        rankIcon.setVisibility(View.VISIBLE);
                        rankNoView.setText("No." + result.data.getUser_rank_info().getRanking());
                        rankNoView.setVisibility(View.VISIBLE);
                    }
                    // Progress is shown as "done/total", so a complete count of "3" and a total of
                    // "10" give "3/10". With no complete count, the time row is hidden and 0 is
                    // used instead, giving "0/10", or "0/0" when total is empty too.
                    if(TextUtils.isEmpty(result.data.getUser_rank_info().getComplete_number())){
                        timeLayout.setVisibility(View.INVISIBLE);
                        if(TextUtils.isEmpty(result.data.getUser_rank_info().getTotal())){
                            pointView.setText("0/0");
                        }else{
                            pointView.setText("0" + "/" + result.data.getUser_rank_info().getTotal());
                        }
                    }else{
                        timeLayout.setVisibility(View.VISIBLE);
                        pointView.setText(result.data.getUser_rank_info().getComplete_number() + "/" + result.data.getUser_rank_info().getTotal());
                    }

                    // The formatted duration is filled into a string resource template even when
                    // timeView was hidden above.
                    timeView.setText(getString(R.string.study_route_detail_rank_time_consuming,time));
                    nameView.setText(result.data.getUser_rank_info().getUser_name());
                    positionView.setText(result.data.getUser_rank_info().getDept_name());
                    avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(result.data.getUser_rank_info().getUser_photo())));
                }
                // An empty first page clears the whole adapter and paging starts again from page 1;
                // an empty later page only ends load-more.
                if (result.data.items == null || result.data.items.size() == 0) {
                    listView.finishLoad(true);
                    if (pageIndex > 1) {
                        return;
                    }
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    headLayout.setVisibility(View.INVISIBLE);
                    // The toast shows only when the response reports isHasValue; otherwise the
                    // emptied list is left without a message.
                    if(result.data.isHasValue()) {
                        ToastUtil.showToast(self, R.string.study_route_rank_none_tips);
                    }
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                    // A page of fewer than 50 items ends loading, so a full page of 50 keeps
                    // load-more enabled.
                    listView.finishLoad((result.data.items.size() < 50));
                    // A first page, for example after a refresh, replaces the rows held so far;
                    // later pages are appended.
                    if (pageIndex == 1) {
                        rankItems.clear();
                    }
                    // The user's own block is refreshed only when user_rank_info is present.
                    if (result.data.getUser_rank_info() != null) {
                        nameView.setText(result.data.getUser_rank_info().getUser_name());
                        positionView.setText(result.data.getUser_rank_info().getDept_name());
                        avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(result.data.getUser_rank_info().getUser_photo())));
                    }
                    // The whole accumulated list is set on the adapter each time, so after two
                    // full pages the adapter holds 100 rows.
                    rankItems.addAll(result.data.items);
                    adapter.setItems(rankItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On a failed call or an empty body, the list is emptied and paging goes back to
                // page 1.
                loading = false;
                listView.finishLoad(true);
                adapter.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerObserver call made in onCreate.
        appRuntime.unregisterObserver(rankListener);
    }

    /**
     * Builds a full-screen rules dialog that can be closed with back, with a touch outside it, or
     * with its confirm image; its body text here is study_route_detail_desc2.
     */
    private void showRuleDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final ImageView sureView = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView introView = (TextView) dialog.findViewById(R.id.tv_intro);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
        titleView.setText(R.string.ranking_list_rule);
        introView.setText(R.string.study_route_detail_desc2);
        dialog.show();
        // The dialog variable is final so that this anonymous listener can dismiss it; the
        // listener is attached after show().
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
