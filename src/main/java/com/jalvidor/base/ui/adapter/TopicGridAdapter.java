/*
 * Shows topic groups in a grid of cells with the group name and, for the first positions, a rank
 * icon. getView inflates item_grid_topic only when no recycled cell is given, keeps its two child
 * views in a GridViewHolder stored as the cell's tag, and rebinds the title, icon and click
 * listener on every call. Clicking a cell opens the group detail screen by id.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.TopicGroup;
import com.jalvidor.base.ui.activity.TopicGroupDetailActivity;

import java.util.List;

public class TopicGridAdapter extends BaseAdapter {
    private Context context;
    private List<TopicGroup> topicGroups;

    /**
     * Six rank icons: getView indexes this by position, and cells past the sixth show no icon.
     */
    private int[] rankIcons= new int[]{
            R.drawable.icon_ranking1,
            R.drawable.icon_ranking2,
            R.drawable.icon_ranking3,
            R.drawable.icon_ranking4,
            R.drawable.icon_ranking5,
            R.drawable.icon_ranking6,
    };

    public TopicGridAdapter(Context context, List<TopicGroup> topicGroups) {
        this.context = context;
        this.topicGroups = topicGroups;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; unlike BaseItemAdapter, no null
        // check is made here.
        return topicGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return topicGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_grid_topic, null);
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_index);
            holder.title = (TextView) convertView.findViewById(R.id.tv_topic_group_name);
        } else{
            holder = (GridViewHolder) convertView.getTag();
        }
        final TopicGroup topicGroup = (TopicGroup) getItem(position);
        // A new listener on every bind makes the captured group match the position a recycled cell
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicGroupDetailActivity.launch(v.getContext(), topicGroup.topic_group_id);
            }
        });
        holder.title.setText(topicGroup.topic_group_name);
        // Position 0 gets icon_ranking1 and position 5 gets icon_ranking6; clearing the drawable
        // otherwise removes an icon a recycled cell kept from a lower position.
        if (position < rankIcons.length) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(rankIcons[position]));
        } else {
            holder.icon.setImageDrawable(null);
        }
        // On a recycled cell this sets the same holder again; for a newly inflated cell it is the
        // only place the holder gets stored.
        convertView.setTag(holder);
        return convertView;
    }

    private class GridViewHolder{
        TextView title;
        ImageView icon;
    }
}
