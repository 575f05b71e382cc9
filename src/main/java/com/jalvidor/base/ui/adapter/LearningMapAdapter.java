package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.entity.MapBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of the learning map for BlockLayoutManager: first the path blocks, whose view type is the
 * block's direction (0 to 4), then one marker per route with view type 99, which the layout
 * manager puts on top of block (n - blocks) * 2. A tap on a marker reports the route's index.
 */
public class LearningMapAdapter extends RecyclerView.Adapter<LearningMapAdapter.MapHolder> {
    /**
     * View type of a route marker; the layout manager places these over the path blocks.
     */
    private static final int TYPE_ROUTE = 99;

    private final List<MapBlock> blocks;
    private List<RouteItemEn> routes;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public LearningMapAdapter(List<MapBlock> blocks, List<RouteItemEn> routes) {
        // The list is kept as given, not copied; a null list counts as empty.
        this.blocks = blocks == null ? new ArrayList<MapBlock>() : blocks;
        this.routes = routes == null ? new ArrayList<RouteItemEn>() : routes;
    }

    public void setRouteList(List<RouteItemEn> routes) {
        this.routes = routes == null ? new ArrayList<RouteItemEn>() : routes;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caps the markers at one per two blocks, rounding up; for example 5 blocks allow (5 + 1) / 2
     * = 3 markers, and routes beyond that are not shown.
     */
    private int getRouteCount() {
        // every route needs a block of its own, two blocks apart
        return Math.min(routes.size(), (blocks.size() + 1) / 2);
    }

    @Override
    public int getItemCount() {
        return blocks.size() + getRouteCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below blocks.size() are blocks and use the block's own type as view type, so
        // block types must stay clear of 99.
        if (position < blocks.size()) {
            return blocks.get(position).type;
        }
        return TYPE_ROUTE;
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than 99 gets the block layout.
        int layout = viewType == TYPE_ROUTE ? R.layout.item_learning_map_route : R.layout.item_learning_map_block;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MapHolder(view);
    }

    @Override
    public void onBindViewHolder(final MapHolder holder, int position) {
        // Block views need no binding; they show only their layout.
        if (position < blocks.size()) {
            return;
        }
        // The first marker is route 0; with 6 blocks, position 7 is route 1. getItemCount keeps
        // this below routes.size().
        final int routeIndex = position - blocks.size();
        RouteItemEn route = routes.get(routeIndex);
        TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
        nameView.setText(route.getName());
        ImageView stateView = (ImageView) holder.itemView.findViewById(R.id.iv_route_state);
        // A passed route shows as passed even if it is locked.
        if ("passed".equals(route.getPass_status())) {
            stateView.setImageResource(R.drawable.ic_map_passed);
        } else if (route.is_lock) {
            stateView.setImageResource(R.drawable.ui_lock_mark);
        } else {
            stateView.setImageResource(R.drawable.ic_map_new_open);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still gets the
                // taps.
                if (listener != null) {
                    listener.onItemClick(v, routeIndex);
                }
            }
        });
    }

    static class MapHolder extends RecyclerView.ViewHolder {
        MapHolder(View itemView) {
            super(itemView);
        }
    }
}
