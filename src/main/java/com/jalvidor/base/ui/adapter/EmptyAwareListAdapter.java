/*
 * Base for item adapters that can swap their whole content for a single "no data" row.
 * setEmptyMode switches viewType between 0 and 1 and refreshes the list. While it is 1, getCount
 * is 1 and getView builds a centred TextView with an icon above its text; otherwise
 * BaseItemAdapter renders the items. Every position reports the current mode as its type, and two
 * types are declared, so the ListView keeps empty and item rows in separate recycle pools.
 */
package com.jalvidor.base.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.List;

public abstract class EmptyAwareListAdapter<T> extends BaseItemAdapter<T> {

    /**
     * The type for the empty row must stay below getViewTypeCount's 2.
     */
    private static int emptyViewType = 1;
    private int viewType = 0;

    public EmptyAwareListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share the current mode's type, so any convertView passed in empty mode is
        // the placeholder TextView.
        return viewType;
    }

    @Override
    public int getCount() {
        if (viewType == emptyViewType) {
            return 1;
        }
        return super.getCount();
    }

    /**
     * 设置是否显示空白列表
     */
    public void setEmptyMode(boolean empty) {
        if (empty) {
            viewType = emptyViewType;
        } else {
            viewType = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (viewType == emptyViewType) {
            // The placeholder is built only when nothing is recycled; a reused type-1 view is
            // already configured.
            if (convertView == null) {
                TextView emptyView = new TextView(parent.getContext());
                convertView = emptyView;
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                emptyView.setText(R.string.no_data);
                emptyView.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                // 20 dp is converted to pixels. For example, at density 3 that gives 60 px between
                // the icon and the text.
                emptyView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, EnvironmentUtils.getResources().getDisplayMetrics()));
                emptyView.setGravity(Gravity.CENTER);
                // The same dimension resource is used as top and bottom padding.
                int padding = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
                emptyView.setPadding(0, padding, 0, padding);
                emptyView.setBackgroundResource(R.drawable.transparent);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
