/*
 * Lists sort options as text rows in a dropdown and marks one chosen row with a check image and
 * the selected state. setItems copies the given strings into an internal list and records the
 * chosen position, and callers refresh the list afterwards. When the parent list is not loading
 * more and the last row is bound, a spacer inside that row stretches to fill the rest of the
 * parent's height, and clicks on it are passed to EmptyAreaClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.list.XListView;

import java.util.LinkedList;

/**
 * 类描述：排序类型adapter
 */
public class SortTypeAdapter extends BaseAdapter implements View.OnClickListener {

    private LinkedList<String> items;
    private EmptyAreaClickListener listener;
    /**
     * Index of the checked row. It is not range-checked, so a value outside the list marks no row.
     */
    private int selectedPosition;

    public void setOnEmptyAreaClickListener(EmptyAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise a position out of range throws from LinkedList.get.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        if (ret == null) {
            ret = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_or_filter_item, parent, false);
        }
        // The position is stored again under a keyed tag on every bind, so a recycled row always
        // carries its current position.
        ret.setTag(R.id.tv_position, position);

        // 是否需要加载更多
        boolean isLoadMoreOpen = false;
        // Only an XListView parent can report that loading more is on; any other parent counts as
        // off.
        if (parent instanceof XListView) {
            isLoadMoreOpen = ((XListView) parent).getPullLoadEnable();
        }

        View dropdownRow = ret.findViewById(R.id.dropdown_row);
        View lastView = ret.findViewById(R.id.lastView);
        // 如果没有流加载
        // 当前是最后一项，尝试让它占用对话框剩余的区域
        if (!isLoadMoreOpen && position + 1 == getCount()) {
            int parentHeight = parent.getHeight();
            int allChildHeight = getCount() * ((RelativeLayout.LayoutParams) dropdownRow.getLayoutParams()).height;
            if (allChildHeight < parentHeight) {
                if (lastView.getVisibility() != View.VISIBLE) {
                    lastView.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lastView.getLayoutParams();
                lp.height = parentHeight - allChildHeight;
                lastView.setLayoutParams(lp);

                lastView.setOnClickListener(this);
            } else {
                // With no room left the spacer is hidden and its listener removed, as for every
                // non-last row below, so a row recycled from the last position loses its old
                // spacer.
                if (lastView.getVisibility() != View.GONE) {
                    lastView.setVisibility(View.GONE);
                }
                lastView.setOnClickListener(null);
            }
        } else {
            if (lastView.getVisibility() != View.GONE) {
                lastView.setVisibility(View.GONE);
            }
            lastView.setOnClickListener(null);
        }

        TextView sortType = (TextView) ret.findViewById(R.id.sort_type_text);
        ImageView isChecked = (ImageView) ret.findViewById(R.id.is_checked);
        sortType.setText(items.get(position));
        // INVISIBLE rather than GONE keeps the check image's space, so the text does not shift
        // between checked and unchecked rows.
        if (position == selectedPosition) {
            if (isChecked.getVisibility() != View.VISIBLE) {
                isChecked.setVisibility(View.VISIBLE);
            }
            ret.setSelected(true);
        } else {
            if (isChecked.getVisibility() != View.INVISIBLE) {
                isChecked.setVisibility(View.INVISIBLE);
            }
            ret.setSelected(false);
        }

        return ret;
    }

    /**
     * 设置item
     *
     * @param list
     * @param selectedPosition 默认的选中项
     */
    public void setItems(LinkedList<String> list, int selectedPosition) {
        // Clears and refills the same internal list, so the caller's list is not kept and its
        // later changes do not reach the adapter.
        if (items == null) {
            items = new LinkedList<String>();
        }
        items.clear();
        items.addAll(list);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // Only spacer clicks are forwarded, and nothing happens when no listener is set.
        switch (v.getId()) {
            case R.id.lastView:
                if (listener != null) {
                    listener.onEmptyAreaClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Told when the user taps the spacer below the last option.
     */
    public interface EmptyAreaClickListener {
        public void onEmptyAreaClick();
    }
}
