/*
 * Shows a learning-map ranking as either one full-height "no data" row or one row per RankItem.
 * Each item row carries a rank badge, avatar, name, department, completed/planned count and
 * elapsed time. The showEmpty flag selects the mode: it starts true, setItems turns it off, and
 * clear turns it back on. getView delegates to getEmptyView or getRankView, and both use
 * isEmptyView to tell whether a recycled view is the empty row, so the two layouts are never
 * mixed.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.RouteRankResult;
import com.jalvidor.lib.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

//地图排名
public class RankingAdapter extends BaseAdapter {

    /**
     * setItems replaces this reference with the caller's list rather than copying it.
     */
    private ArrayList<RouteRankResult.RankItem> items = new ArrayList<>();
    /**
     * Starts true so the list shows the single empty row until setItems is called.
     */
    private boolean showEmpty = true;
    private Context context = null;

    public RankingAdapter(Context context) {
        this.context = context;
    }

    /**
     * A view counts as the empty row when it is a RelativeLayout with exactly one child and
     * contains empty_no_data.
     */
    private boolean isEmptyView(View convertView) {
        return convertView != null && convertView instanceof RelativeLayout && ((RelativeLayout) convertView).getChildCount() == 1 && convertView.findViewById(R.id.empty_no_data) != null;
    }

    private View getEmptyView(int position, View convertView, ViewGroup parent) {
        if (!isEmptyView(convertView)) {
            // Inflation happens only when the recycled view is not already the empty row, and the
            // text and drawable are set just then.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_list_item, parent, false);
            TextView emptyText = (TextView) convertView.findViewById(R.id.empty_no_data);
            emptyText.setText(R.string.ranking_no_data);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_data, 0, 0);
        }
        // The row is sized to the parent's current height on every call, so the message fills the
        // list; for example, a parent 800 px tall gives an 800 px row.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            // Existing AbsListView params are edited in place, while params of any other type are
            // replaced.
            if (params instanceof AbsListView.LayoutParams) {
                ((AbsListView.LayoutParams) params).width = AbsListView.LayoutParams.MATCH_PARENT;
                ((AbsListView.LayoutParams) params).height = parent.getHeight();
            } else {
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            }
        }
        return convertView;
    }

    /**
     * items.clear() empties whatever list is held, which after setItems is the caller's own list.
     */
    public void clear() {
        showEmpty = true;
        items.clear();
    }

    /**
     * An empty list gives zero rows, not the empty row, because showEmpty becomes false.
     */
    public void setItems(ArrayList<RouteRankResult.RankItem> items) {
        this.items = items;
        showEmpty = false;
    }

    @Override
    public int getCount() {
        return showEmpty ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showEmpty ? getEmptyView(position, convertView, parent) : getRankView(position, convertView, parent);
    }

    /**
     * A missing view or a recycled empty row is replaced by a freshly inflated rank row.
     */
    public View getRankView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null || isEmptyView(convertView)) {
            convertView = (LinearLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_map_ranking, viewGroup, false);
        }

        RouteRankResult.RankItem item = (RouteRankResult.RankItem) getItem(i);
        convertView.setTag(item);
        ImageView ivRank = (ImageView) convertView.findViewById(R.id.iv_rank);
        SimpleDraweeView civUser = (SimpleDraweeView) convertView.findViewById(R.id.civ_user);
        TextView tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
        TextView tvSteps = (TextView) convertView.findViewById(R.id.tv_setps);
        TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        View vSpace = convertView.findViewById(R.id.v_space);
        tvName.setText(item.getStaffName());
        tvPosition.setText(item.getStaffDepart());
        civUser.setImageURI(Uri.parse(ImageUtil2.resizeUrl(item.getPhoto())));
        // Shown as completed over planned, e.g. "3/5".
        tvSteps.setText(item.getPlanCompleteCount() + "/" + item.getPlanCount());
        vSpace.setVisibility(View.VISIBLE);
        // Positions 0 to 2 get medal images, and later rows show the number i+1, so i = 3 shows
        // "4". Only the first row hides the top spacer.
        if (i == 0) {
            vSpace.setVisibility(View.GONE);
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.icon_map_ranking1);
        } else if (i == 1) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.icon_map_ranking2);
        } else if (i == 2) {
            ivRank.setVisibility(View.VISIBLE);
            tvRank.setVisibility(View.GONE);
            ivRank.setImageResource(R.drawable.icon_map_ranking3);
        } else {
            ivRank.setVisibility(View.GONE);
            tvRank.setVisibility(View.VISIBLE);
            tvRank.setText("" + (i+1));
        }

        // Duration is multiplied by 1000L in long arithmetic, so 90 becomes 90000 before
        // formatTime2.
        String time = DateUtil.formatTime2(item.getDuration() * 1000L);
        // An unfinished plan (for example 3 of 5) gets grey time and green steps, while a finished
        // one gets orange time and grey steps.
        if (item.getPlanCount() > item.getPlanCompleteCount()) {
            tvTime.setTextColor(context.getResources().getColor(R.color.color_9a9a9a));
            tvSteps.setTextColor(context.getResources().getColor(R.color.color_4ec654));
        } else {
            tvTime.setTextColor(context.getResources().getColor(R.color.color_fe995d));
            tvSteps.setTextColor(context.getResources().getColor(R.color.color_7a7a7a));
        }
        tvTime.setText(viewGroup.getContext().getString(R.string.study_route_detail_rank_time_consuming, time));
        return convertView;
    }
}
