/*
 * Feeds PermissionItem rows to a ListView. setItems replaces the adapter's own copy of the items
 * and triggers a redraw. getView inflates or reuses a row, caches its three text views in a
 * ViewHolder tag, then writes the item's title, intro and status text. Title and intro colours
 * follow the day or night state from BaseActivity.isNight, while the status text uses the colour
 * stored in the item.
 */
package com.jalvidor.base.ui.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setItems copies the caller's elements in rather than keeping the
     * caller's list.
     */
    private List<PermissionItem> items = new ArrayList<PermissionItem>();

    private LayoutInflater inflater;

    public PermissionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<PermissionItem> newItems) {
        items.clear();
        // Null input leaves the list empty; the change is announced either way.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return (position < getCount()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids do not follow an item when setItems changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if ((convertView == null) && (inflater != null)) {

            // Inflated without a parent, so the root layout params from the XML are not resolved
            // against the ListView.
            convertView = inflater.inflate(R.layout.maincomponent_permission_list_item, null);

            holder = new ViewHolder();

            holder.introView = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.setView = (TextView) convertView.findViewById(R.id.tv_set);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            // The colours set here are set again on every bind below, so a recycled row also picks
            // up a day/night switch.
            holder.titleView.setTextColor(BaseActivity.isNight()?holder.titleView.getResources().getColor(R.color.permission_item_night):holder.titleView.getResources().getColor(R.color.permission_item_day));
            holder.introView.setTextColor(BaseActivity.isNight()?holder.titleView.getResources().getColor(R.color.permission_item_night):holder.titleView.getResources().getColor(R.color.permission_item_day));
            convertView.setTag(holder);

        } else if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        PermissionItem item = items.get(position);
        if ((holder != null) && (item != null)) {
            holder.titleView.setText(item.getStrTitle());
            holder.introView.setText(item.getStrIntro());
            holder.setView.setText(item.getStrSet());
            holder.setView.setTextColor(item.getColor());
            holder.titleView.setTextColor(BaseActivity.isNight()?holder.titleView.getResources().getColor(R.color.permission_item_night):holder.titleView.getResources().getColor(R.color.permission_item_day));
            holder.introView.setTextColor(BaseActivity.isNight()?holder.titleView.getResources().getColor(R.color.permission_item_night):holder.titleView.getResources().getColor(R.color.permission_item_day));
        }
        return convertView;
    }

    static class ViewHolder {
        public TextView titleView;
        public TextView introView;
        public TextView setView;
    }
}
