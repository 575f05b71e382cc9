/*
 * Shows every item of an Adapter as a vertical child of a LinearLayout, with no scrolling or view
 * recycling. setAdapter builds all children at once. After that, a DataSetObserver grows or
 * shrinks the set of children on each data change and rebinds every existing view in place. The
 * observer stays registered only while the view is attached to a window, and on reattach the
 * children are resynced immediately.
 */
package com.jalvidor.base.thirdpart;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.jalvidor.lib.log.FLog;

public class LinearLayoutForListView extends LinearLayout {

    private Adapter adapter;
    /**
     * Maps each adapter position to the child built for it; positions stay contiguous from 0, so
     * size() equals the number of built items.
     */
    private SparseArray<View> childViews;
    private AdapterDataSetObserver dataSetObserver;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds everything from scratch, creating each new child with a null convertView.
     */
    private void populateViews() {
        this.removeAllViews();
        this.setOrientation(LinearLayout.VERTICAL);
        int totalViews = adapter.getCount();
        childViews = new SparseArray<View>();
        this.addViews(0, totalViews);
    }

    private void addViews(int startIndex, int totalViews) {

        // Each child fills the width and sizes its own height.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // add views now...
        for (int i = startIndex; i < totalViews; i++) {
            View view = adapter.getView(i, null, this);
            childViews.put(i, view);
            this.addView(view, params);
        }
    }

    private void removeExtraViews(int startIndex, int totalViews) {
        // Walks down from the last built index: with 5 views and a new count of 3, it removes
        // index 4, then index 3, so positions stay contiguous.
        for (int i = startIndex - 1; i >= totalViews; i--) {
            this.removeView(childViews.get(i));
            childViews.remove(i);
        }
    }

    public void setAdapter(Adapter adapter) {
        // The old observer is unregistered first so the previous adapter stops notifying this
        // layout; an IllegalStateException from that call is printed and ignored.
        if (this.adapter != null && dataSetObserver != null) {
            // make sure to unregister the observer!
            try {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            dataSetObserver = null;
            this.adapter = null;
        }
        // The new adapter must not be null, because the next lines dereference it.
        this.adapter = adapter;

        dataSetObserver = new AdapterDataSetObserver();
        this.adapter.registerDataSetObserver(dataSetObserver);
        populateViews();
    }

    public Adapter getAdapter() {
        return adapter;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null observer means it was removed on detach, so changes made meanwhile may have been
        // missed; calling onChanged resyncs the children right away.
        if (this.adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataSetObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
            dataSetObserver.onChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FLog.d("AdapterDataSetObserver.java", "onDetachedFromWindow");
        // The observer is unregistered on detach and registered again in onAttachedToWindow.
        if (this.adapter != null && dataSetObserver != null) {
            FLog.d("AdapterDataSetObserver.java","unregisterDataSetObserver");
            try {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataSetObserver = null;
        }
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            int totalViews = 0;
            totalViews = adapter.getCount();
            int oldViewSize = childViews.size();
            // When the counts are equal, the else branch runs and its removal loop does nothing.
            if (totalViews > oldViewSize) {
                // add views
                addViews(oldViewSize, totalViews);
            } else {
                // remove views
                removeExtraViews(oldViewSize, totalViews);
            }

            // The view returned by getView is ignored, so the adapter must bind data into the
            // passed convertView in place; newly added positions get bound twice, once in addViews
            // and again here.
            for (int i = 0; i < totalViews; i++) {
                //重复利用原来的View，下次直接取
                adapter.getView(i, childViews.get(i, null), LinearLayoutForListView.this);
            }
            // Rebinding may have changed child sizes, so the layout is measured again.
            requestLayout();

            FLog.d("AdapterDataSetObserver.java","onChanged");

        }
    }
}
