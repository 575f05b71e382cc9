/*
 * Keeps one TextView per adapter page inside a LinearLayout that fills this horizontal scroll
 * view, and tracks the selected tab in selectedIndex. That index is set from two sides: tab clicks
 * go through setCurrentItem, which also moves the pager, and the pager's onPageSelected callback
 * updates it on swipes. Both paths end in updateSelection, which recolours the tabs, centres the
 * chosen one and asks onDraw to redraw the underline. setViewPager must come before any tabs
 * exist, and the hidden-tab and width options are read only in notifyDataSetChanged, so they take
 * effect at the next rebuild.
 */
package com.jalvidor.base.thirdpart.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * turns to its page; the tab of the current page is selected and underlined.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * ARGB colours for the selected tab and its underline, and for the other tabs.
     */
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    /**
     * -1 matches no tab index, so by default every tab is visible.
     */
    private int goneIndex = -1;
    private boolean averageWidth = true;
    private boolean hasMaxWidth = true;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the view's width, so weighted tabs can share it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(SELECTED_COLOR);
        // ViewGroups skip onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // The old pager is unhooked so its page changes no longer move this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // pager must not be null here.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Page events of the pager are passed on to this listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** The tab at this index is hidden; an index without a tab hides none. */
    public void setItemNeedGone(int index) {
        goneIndex = index;
    }

    /** With true the tabs share the width equally; with false each is as wide as its title. */
    public void setIsAverageWidth(boolean averageWidth) {
        this.averageWidth = averageWidth;
    }

    /** With true a long title is cut at a maximum tab width. */
    public void setHasMaxWidth(boolean hasMaxWidth) {
        this.hasMaxWidth = hasMaxWidth;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Cleared first so repeated calls do not add the tabs twice.
        tabLayout.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index for the click listener to capture.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page without a title gets an empty tab label.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(dp(12), 0, dp(12), 0);
            if (hasMaxWidth) {
                tab.setMaxWidth(dp(120));
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // A hidden tab is GONE and takes no space, but stays in the layout, so child indexes
            // still match page indexes.
            tab.setVisibility(i == goneIndex ? View.GONE : View.VISIBLE);
            // Width 0 with weight 1 gives every visible tab an equal share; otherwise each tab
            // wraps its title.
            LinearLayout.LayoutParams lp = averageWidth
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabLayout.addView(tab, lp);
        }
        // Clamps the pager's item to the last tab, e.g. current 7 with 5 pages gives 4; with no
        // pages it gives 0, which has no tab.
        selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
        updateSelection();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, true);
    }

    public void setCurrentItem(int index, boolean smooth) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(index, smooth);
        // Set directly, so the tab is updated even when the pager reports no page change.
        selectedIndex = index;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == selectedIndex;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // getChildAt returns null for an index with no tab, and then nothing is scrolled.
        final View selected = tabLayout.getChildAt(selectedIndex);
        if (selected != null) {
            // Posted so the scroll runs after layout, when the tab's left edge and width are
            // known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab, e.g. left 400, width 100 and view width 360 give 400 - 130
                    // = 270; the scroll view keeps the target within its range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        // Redraws so onDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabLayout.getChildAt(selectedIndex);
        // No underline is drawn for a hidden tab or a missing index.
        if (selected != null && selected.getVisibility() == View.VISIBLE) {
            int lineHeight = dp(2);
            // A 2 dp bar along the bottom edge, spanning the selected tab's left and right.
            canvas.drawRect(selected.getLeft(), getHeight() - lineHeight, selected.getRight(), getHeight(), linePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step with swipes made on the pager itself.
        selectedIndex = position;
        updateSelection();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
