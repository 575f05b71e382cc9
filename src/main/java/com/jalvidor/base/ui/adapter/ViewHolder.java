/*
 * Caches an item view's children by id so repeated binds skip findViewById. from attaches one
 * holder to the item view's plain tag and returns that same holder on later calls, so
 * setTag(Object) on the item view must stay free for it.
 */
package com.jalvidor.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 通用的视图持有者，缓存条目中的子视图
 */
public class ViewHolder {
    private View itemView;

    private final SparseArray<View> views; //界面视图

    private ViewHolder(View itemView) {
        this.itemView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder from(View itemView) {
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        return viewHolder;
    }

    public <V extends View> V findView(int viewId) {
        // A lookup that finds nothing also stores null, and a cached null counts as a miss, so a
        // missing id is searched again on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (V) view;
    }

    public TextView getTextView(int viewId) {
        return findView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return findView(viewId);
    }

    public LinearLayout getLinearLayout(int viewId){
        return findView(viewId);
    }

    public RelativeLayout getRelativeLayout(int viewId){
        return findView(viewId);
    }

    public View getItemView() {
        return itemView;
    }
}
