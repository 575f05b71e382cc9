/*
 * Base for item adapters that can replace their content with one "no data" row pushed down the
 * screen. setEmptyMode switches viewType between 0 and 1 and refreshes the list. In empty mode
 * getCount is 1 and getView builds a centred TextView with an icon whose top padding is a quarter
 * of the display height; otherwise BaseItemAdapter renders the items. All positions report the
 * current mode as their type, and two types are declared, so recycled empty and item rows are
 * never mixed.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.List;

public abstract class ScreenPaddedEmptyListAdapter<T> extends BaseItemAdapter<T> {

    private static int emptyViewType = 1;
    private int viewType = 0;

    public ScreenPaddedEmptyListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // The current mode is returned for every position, so a convertView received in empty mode
        // is always the placeholder.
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
            // Built only when nothing is recycled; a reused type-1 view already has its padding.
            if (convertView == null) {
                TextView emptyView = new TextView(parent.getContext());
                convertView = emptyView;
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
                emptyView.setText(R.string.no_data);
                emptyView.setTextColor(parent.getContext().getResources().getColor(R.color.module_moment_list_time));
                emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                emptyView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, EnvironmentUtils.getResources().getDisplayMetrics()));
                emptyView.setGravity(Gravity.CENTER);
                // The display size comes from the application context's window manager, not from
                // the parent view.
                WindowManager wm = (WindowManager) EnvironmentUtils.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                // For example, a display 2000 px tall gives 500 px of top padding and none at the
                // bottom.
                wm.getDefaultDisplay().getSize(size);
                // push the empty hint down by a quarter of the screen height
                emptyView.setPadding(0, size.y / 4, 0, 0);
                emptyView.setBackgroundResource(R.drawable.transparent);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // One type for item rows and one for the placeholder.
        return 2;
    }
}
