/*
 * Shows the ranking for one route, with the current user's standing in a header and a
 * pull-to-refresh, load-more list of ranked entries. The route id arrives as an int extra and is
 * turned into a String, then sent with each paged request of 50 rows through ApiManager. Responses
 * come back asynchronously to rankListener.respMapRankRoute, which fills the header and
 * accumulates pages in rankItems. The loading flag, set by loadRank and cleared by the callback,
 * keeps a second request from starting while one is pending. The listener is registered in
 * onCreate and unregistered in onDestroy.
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

public class MapRankingListActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener{

    /**
     * The id is put as an int extra under "routeId", matching the getIntExtra read in onCreate;
     * reading it with another type would not find it.
     */
    public static void launcher(Activity context,int id){
        Intent intent = new Intent(context, MapRankingListActivity.class);
        intent.putExtra("routeId",id);
        context.startActivity(intent);
    }

    /**
     * Decimal text of the int route id, passed to each request.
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
     * Page number sent with the last request, counted from 1.
     */
    private int pageIndex = 1;
    /**
     * Guards onRefresh and onLoadMore so that overlapping requests are not started.
     */
    private boolean loading = false;
    private RankingAdapter adapter;
    private ImageView rankIcon;
    private RelativeLayout timeLayout;
    /**
     * Rows from all pages received since the last first-page load.
     */
    private ArrayList<RouteRankResult.RankItem> rankItems = new ArrayList<RouteRankResult.RankItem>();
    private ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_map_rank_list);
        // getIntExtra falls back to 0 when the extra is missing, so routeId becomes "0" in that
        // case rather than null.
        routeId = String.valueOf(getIntent().getIntExtra("routeId",0));
        appRuntime.registerObserver(rankListener);
        initViews();
        // The initial request asks for page 1 with 50 rows; 50 is also the threshold the callback
        // uses to decide whether more pages may follow.
        loadRank(pageIndex,50);
    }

    private void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        titleView = (TextView) findViewById(R.id.title);
        nameView = (StrokeTextView) findViewById(R.id.tv_name);
        rankNoView = (StrokeTextView) findViewById(R.id.tv_no);
        positionView = (StrokeTextView) findViewById(R.id.tv_position);
        pointView = (TextView) findViewById(R.id.tv_point);
        timeView = (TextView) findViewById(R.id.tv_time);
        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        rankIcon = (ImageView) findViewById(R.id.iv_rank);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time);
        rightButton = (ImageView) findViewById(R.id.right_btn_two);
        // The second right-hand button opens the rule dialog through onClick.
        rightButton.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.list);
        titleView.setText(R.string.text_learn_map_rank);
        listView.setVisibility(View.VISIBLE);
        // This activity receives the list's refresh, load-more and pull-down callbacks.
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
     * Sends the route rank request for the given page and size and sets loading; the result is
     * delivered to rankListener, not returned.
     */
    private void loadRank(int pageIndex,int pageSize) {
        loading = true;
        ApiManager api = (ApiManager) appRuntime.getManager(3);
        api.getStudyRankRoute(routeId, pageIndex,pageSize);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 unless a request is still pending.
        if (loading == false) {
            pageIndex = 1;
            loadRank(pageIndex,50);
        }
    }

    @Override
    public void onLoadMore() {
        if (loading == false) {
            // The field is incremented before the call, so for example a second load-more after
            // page 2 requests page 3.
            pageIndex++;
            loadRank(pageIndex,50);
        }
    }

    @Override
    public void onStartPullDown() {
        // Lets the list compute its own pull-down time label.
        listView.calculateTime();
    }

    /**
     * Only respMapRankRoute is overridden, so this screen reacts to the route rank response alone.
     */
    private ApiResponseDispatcher rankListener = new ApiResponseDispatcher() {

        @Override
        public void respMapRankRoute(boolean success, CallResult<RouteRankResult> result) {
            // Cleared up front so that every outcome, success or not, re-enables further loads.
            loading = false;
            if (success && result.data != null) {
                loading = false;
                if (result.data.getUser_rank_info() != null) {
                    // The seconds value becomes milliseconds through the 1000L multiplier, which
                    // also keeps the arithmetic in long; for example 120 becomes 120000. A
                    // formatted value of "00M" hides the time view but keeps its layout space.
                    String time = DateUtil.formatTime2(result.data.getUser_rank_info().getDuration() * 1000L);
                    if (time.equals("00M")) {
                        timeView.setVisibility(View.INVISIBLE);
                    } else {
                        timeView.setVisibility(View.VISIBLE);
                    }
                    // An empty ranking hides both the number and the rank icon; otherwise the
                    // number is shown as "No." followed by the ranking, for example "No.5".
                    if (TextUtils.isEmpty(result.data.getUser_rank_info().getRanking())) {
                        rankNoView.setVisibility(View.GONE);
                        rankNoView.setText(getResources().getString(R.string.study_route_rank_none));
                        rankIcon.setVisibility(View.GONE);
                    } else {
                        rankIcon.setVisibility(View.VISIBLE);
                        rankNoView.setText("No." + result.data.getUser_rank_info().getRanking());
                        rankNoView.setVisibility(View.VISIBLE);
                    }
                    // Without a complete count, the time row is hidden and progress reads
                    // "0/total", or "0/0" if total is empty as well; with a count, it reads for
                    // example "7/12".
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
                    // The duration text is always written into the template, whether or not the
                    // view is visible.
                    timeView.setText(getString(R.string.study_route_detail_rank_time_consuming,time));
                    nameView.setText(result.data.getUser_rank_info().getUser_name());
                    positionView.setText(result.data.getUser_rank_info().getDept_name());
                    avatarView.setImageURI(Uri.parse(ImageUtil2.resizeUrl(result.data.getUser_rank_info().getUser_photo())));
                }
                // An empty first page clears the adapter and the accumulated list view, and
                // restarts paging at 1; an empty later page only ends load-more.
                if (result.data.items == null || result.data.items.size() == 0) {
                    listView.finishLoad(true);
                    if (pageIndex > 1) {
                        return;
                    }
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    headLayout.setVisibility(View.INVISIBLE);
                    pageIndex = 1;
                    // A toast explains the empty ranking only when the response sets isHasValue.
                    if(result.data.isHasValue()) {
                        ToastUtil.showToast(self, R.string.study_route_rank_none_tips);
                    }
                } else {
                    headLayout.setVisibility(View.VISIBLE);
                    // A page of fewer than 50 items finishes loading, so a full page keeps
                    // load-more enabled.
                    listView.finishLoad((result.data.items.size() < 50));
                    // Page 1 drops earlier rows, so a refresh does not duplicate entries; later
                    // pages add to them.
                    if (pageIndex == 1) {
                        rankItems.clear();
                    }
                    // The adapter receives the whole accumulated list, not just the new page.
                    rankItems.addAll(result.data.items);
                    adapter.setItems(rankItems);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed call or missing body empties the list and resets paging to page 1.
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
        // Pairs with the registerObserver call in onCreate.
        appRuntime.unregisterObserver(rankListener);
    }

    /**
     * Shows the ranking rules in a full-screen dialog, dismissable by back, by touching outside,
     * or by the confirm image; the body text here is study_route_detail_desc1.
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
        introView.setText(R.string.study_route_detail_desc1);
        dialog.show();
        // The listener is attached after show(); the dialog variable is final so that the listener
        // can dismiss it.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
