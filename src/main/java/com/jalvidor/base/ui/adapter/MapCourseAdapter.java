/*
 * RecyclerView adapter for the tasks of a learning map. Each row shows the task name, its 1-based
 * rank and a status icon chosen from lock state, pass status and task type. The RecyclerView
 * callbacks delegate to createItemHolder, which inflates the row, and bindItem, which fills it.
 * Clicks are forwarded with the row position to the listener set through setOnItemClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MapTask;

import java.util.List;

public class MapCourseAdapter extends RecyclerView.Adapter {
    private List<MapTask> items;
    private OnItemClickListener listener;

    public MapCourseAdapter(List<MapTask> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MapCourseViewHolder) holder, position);
    }

    public MapCourseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_course_detail_new, parent, false);
        return new MapCourseViewHolder(v);
    }

    public void bindItem(MapCourseViewHolder holder, final int position) {
        MapTask data = items.get(position);
        holder.taskName.setText(data.getTask_name());
        // Marks the name view as selected, which a TextView needs before it will run marquee
        // scrolling.
        holder.taskName.setSelected(true);
        holder.rankText.setText(String.valueOf(position + 1));


        // A null pass status is turned into an empty string, because switching on null would
        // throw. An unlocked task with no status therefore falls to the orange default.
        String state = data.getPass_status() == null ? "" : data.getPass_status();

        // Icon rule: a locked task is dark grey whatever its status. An unlocked task is red for
        // failed, green for passed, light grey for unread, and orange for inread or any other
        // value.
        int drawRes = R.drawable.img_light_grey;
        if (!data.isHas_lock()) {
            switch (state) {
                case "failed":
                    drawRes = R.drawable.img_red;
                    break;
                case "passed":
                    drawRes = R.drawable.img_green;
                    break;
                case "unread":
                    drawRes = R.drawable.img_light_grey;
                    break;
                case "inread":
                default:
                    drawRes = R.drawable.img_orange;
            }
        } else {
            drawRes = R.drawable.img_dark_grey;
        }
        //问卷显示绿色
        drawRes = data.getTask_type().equals("survey")&&"passed".equals(data.getPass_status()) ?R.drawable.img_green:drawRes;
        // The survey override above applies even to locked tasks, so a passed survey is always
        // green. getTask_type must be non-null, because equals is called on it.
        holder.statusIcon.setImageResource(drawRes);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up the three views once per holder, so binding only sets their content.
     */
    public static class MapCourseViewHolder extends RecyclerView.ViewHolder {
        TextView taskName;
        ImageView statusIcon;
        TextView rankText;

        public MapCourseViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.tv_name_right);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_rank_bg);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank);
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
