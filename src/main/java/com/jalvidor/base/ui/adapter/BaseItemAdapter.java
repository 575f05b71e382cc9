/*
 * Backs a list view with items that all share one row layout. getView inflates that layout only
 * when no recycled row is passed, takes the row's cached ViewHolder and hands it with the item to
 * the subclass's bindView. Subclasses supply the layout through getLayoutId and fill the row in
 * bindView.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 基础适配器，用于重复布局
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected List<T> items;
    private int layoutId;

    public BaseItemAdapter(List<T> list) {
        items = list;
        // getLayoutId runs inside this constructor, before a subclass's own fields are assigned,
        // so its result must not depend on them.
        layoutId = getLayoutId();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A null list or a position at or past the end yields null, so bindView may receive a null
        // item.
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        T t = getItem(position);
        ViewHolder viewHolder = ViewHolder.from(convertView);
        bindView(viewHolder, t, position);
        return viewHolder.getItemView();
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(ViewHolder viewHolder, T t, int position);

}
