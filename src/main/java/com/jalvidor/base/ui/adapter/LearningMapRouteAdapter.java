/*
 * Binds each learning-map route phase to a row that shows its name, a status icon and an optional
 * countdown, and passes taps to an external listener. onBindViewHolder checks the lock flag first
 * and the state string second to pick the icon, then decides whether the time text and its divider
 * appear. The list given to the constructor is read directly, so getItemCount and binding follow
 * whatever that list holds.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CoursePhaseEn;
import com.jalvidor.lib.util.DateUtil;

import java.util.List;

public class LearningMapRouteAdapter extends RecyclerView.Adapter<LearningMapRouteAdapter.RouteViewHolder> {

    /**
     * Held by reference and not copied; an empty list gives no rows.
     */
    private List<CoursePhaseEn> routes;
    private OnItemClickListener listener;

    public LearningMapRouteAdapter(List<CoursePhaseEn> routes) {
        this.routes = routes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_learning_map_route_list, parent, false);
        return new RouteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, final int position) {
        CoursePhaseEn routeEn = routes.get(position);
        holder.nameView.setText(routeEn.getName());
        // A TextView runs marquee scrolling, where its layout enables it, only while the view is
        // selected.
        holder.nameView.setSelected(true);
        // A null state becomes "" so the switch below, which would throw on a null String, falls
        // into the not-started case.
        String state = routeEn.getState() == null ? "" : routeEn.getState();
        int lockImgRes;
        // The lock flag wins over every state, so a locked phase shows the lock image even when
        // its state is "pass".
        if (routeEn.isHas_lock()) {
            lockImgRes = R.drawable.img_locked;
        }else
        {
            //fail|new|pass
            switch (state)
            {
                case "":
                    //未开始
                    lockImgRes = R.drawable.img_orange_guidepost;
                    break;
                case "new":
                    //进行中
                    lockImgRes = R.drawable.img_locking;
                    break;
                case "fail":
                    //未通过
                    lockImgRes = R.drawable.img_red_guidepost;
                    break;
                case "pass":
                    lockImgRes = R.drawable.img_green_guidepost;
                    break;
                // Any state outside the known values shows the same orange guidepost as the
                // not-started case.
                default:
                    lockImgRes = R.drawable.img_orange_guidepost;
            }
        }
        holder.lockIcon.setImageResource(lockImgRes);
        // 是否显示剩余时间
        if (routeEn.isShow_reminder_time() && !"pass".equals(routeEn.getState())) {
            // The reminder is in seconds; multiplying by 1000L does the arithmetic in long
            // milliseconds, and abs turns an overdue negative value into a positive duration, e.g.
            // -7200 becomes 7,200,000 ms shown with the time-out label.
            String time = DateUtil.formatTime3(holder.itemView.getContext().getResources().getString(R.string.study_route_detail_count_down_day),Math.abs(routeEn.getReminder_time() * 1000L));
            // Zero does not count as positive, so a reminder of exactly 0 takes the time-out
            // label.
            if (routeEn.getReminder_time() > 0) {
                //剩余秒数,
                holder.timeView.setText(holder.itemView.getContext().getResources().getString(R.string.left)+":"+ time);
            } else {
                holder.timeView.setText(holder.itemView.getContext().getResources().getString(R.string.time_out)+":"+ time);
            }
            holder.timeView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        // The listener field is read only when the row is tapped, so setOnItemClickListener has to
        // be called before then; the position passed is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    public static class RouteViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView timeView;
        ImageView lockIcon;
        View divider;

        public RouteViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            lockIcon = itemView.findViewById(R.id.iv_locking);
            divider = itemView.findViewById(R.id.line);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
