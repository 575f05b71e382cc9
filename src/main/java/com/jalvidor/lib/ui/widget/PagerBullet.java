/*
 * Wraps a ViewPager built in code and lays a row of dot views over its bottom centre. setAdapter
 * hands the adapter to the pager and registers an observer, so each notifyDataSetChanged rebuilds
 * the dots to match getCount(). Page selection then recolours them. rebuildBullets creates each
 * dot with its own GradientDrawable background, and selectBullet casts and recolours those
 * backgrounds, so only views made by rebuildBullets may sit in the row. Until an adapter is set
 * the row stays empty.
 */
package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager with a row of bullets along its bottom edge, one per page, the current one marked.
 */
public class PagerBullet extends FrameLayout {
    private static final int COLOR_SELECTED = 0xFF2D8CF0;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private PagerAdapter mAdapter;

    /**
     * Rebuilding the whole row on each data change, rather than patching it, keeps the dot count
     * equal to the adapter's count.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildBullets();
        }
    };

    public PagerBullet(Context context) {
        super(context);
        init(context);
    }

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerBullet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        // Fragment pager adapters need the pager to have an id.
        mViewPager.setId(View.generateViewId());
        // The indicator is added after the pager, so the FrameLayout draws it on top of the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(mIndicator, indicatorParams);

        // This listener stays on the inner pager, and listeners passed to addOnPageChangeListener
        // are added beside it, so both kinds run.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectBullet(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        // The observer is unregistered from the old adapter first, so a replaced adapter can no
        // longer rebuild the dots. It also means that setting the same adapter again does not
        // register the same observer twice, which DataSetObservable rejects.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mViewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A null adapter gives a count of 0 and so an empty row.
        rebuildBullets();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    public void setIndicatorVisibility(int visibility) {
        mIndicator.setVisibility(visibility);
    }

    private void rebuildBullets() {
        mIndicator.removeAllViews();
        // Each dot is 6dp square with 3dp of margin on both sides. At density 2 that is 12px plus
        // 6px on each side, so four pages make a row 96px wide.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View bullet = new View(getContext());
            // Each dot needs its own drawable because selectBullet sets the colour of each one
            // separately; a shared drawable would colour them all the same.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            bullet.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mIndicator.addView(bullet, params);
        }
        // New dots have no colour until this call marks the pager's current item.
        selectBullet(mViewPager.getCurrentItem());
    }

    private void selectBullet(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) mIndicator.getChildAt(i).getBackground();
            // A position outside the row marks no dot.
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
