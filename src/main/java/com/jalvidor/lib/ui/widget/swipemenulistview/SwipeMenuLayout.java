/*
 * Lays out one list row: the content view fills the row, and a horizontal LinearLayout of menu
 * buttons sits just past its right edge. The offset (0 to the summed item widths) is applied as
 * the same negative translation on both, so raising it slides the menu into view. setOffset jumps
 * there at once and cancels any slide, while smoothOpen and smoothClose animate from the current
 * offset. Each button's click reports the row and the button's index to the list view.
 */
package com.jalvidor.lib.ui.widget.swipemenulistview;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a {@link SwipeMenuListView}: the adapter's view, with the menu buttons laid out just
 * past its right edge. Opening slides both left by up to the menu's width.
 */
class SwipeMenuLayout extends ViewGroup {
    private static final int DURATION = 200;
    private final SwipeMenu mMenu;
    private final SwipeMenuCreator mCreator;
    private final LinearLayout mMenuView;
    private View mContentView;
    /**
     * The adapter position this row currently shows, kept by the list view.
     */
    private int mPosition;
    private int mOffset;
    private ValueAnimator mAnimator;

    SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuCreator creator, final SwipeMenuListView listView) {
        super(menu.getContext());
        mMenu = menu;
        mCreator = creator;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            // The index is captured per button, so a click reports the menu item's place in the
            // list.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            // The button is as wide as the item's width and as tall as the row, since the menu is
            // measured to the content's height.
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        setContentView(contentView);
        addView(mMenuView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = contentView;
        // Index 0 keeps the content first in child order, so the menu is drawn over it; the
        // current offset is applied again so new content lines up with the menu.
        addView(contentView, 0);
        applyOffset();
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    SwipeMenuCreator getCreator() {
        return mCreator;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        this.mPosition = position;
    }

    int getMenuWidth() {
        // The sum of the item widths, e.g. 90 and 120 give 210.
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return mOffset;
    }

    /** Shows the menu this far, clamped to 0..menu width. */
    void setOffset(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // With a 210 menu, an offset of 300 becomes 210 and -5 becomes 0; cancelling the slide
        // first lets a drag take over from an animation.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        applyOffset();
    }

    boolean isOpen() {
        // True even while the row is only partly open.
        return mOffset > 0;
    }

    void smoothOpen() {
        smoothTo(getMenuWidth());
    }

    void smoothClose() {
        smoothTo(0);
    }

    private void smoothTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The slide starts from the current offset, so a half-open row closes from where it is;
        // the target isn't clamped here.
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Integer) animation.getAnimatedValue();
                applyOffset();
            }
        });
        mAnimator.start();
    }

    private void applyOffset() {
        if (mContentView != null) {
            mContentView.setTranslationX(-mOffset);
        }
        mMenuView.setTranslationX(-mOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = mContentView.getLayoutParams();
        // A positive layout height is used exactly; otherwise the content picks its own height
        // with no limit.
        int contentHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentView.measure(widthMeasureSpec, contentHeightSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu is measured exactly to the menu width and the content's height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        // The menu starts at x = width, outside the row, and only the translation brings it into
        // view.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
    }
}
