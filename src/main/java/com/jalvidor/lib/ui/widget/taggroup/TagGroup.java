/*
 * Turns each string into a rounded, outlined TextView and lays the children out in rows. Each
 * visible child is placed after the previous one with horizontal spacing. If it would pass the
 * right edge, it starts a new row, placed below the tallest child of the row before plus the
 * vertical spacing. onMeasure and onLayout walk the children in the same order with the same wrap
 * rule, and onLayout uses the sizes onMeasure gave. GONE children take no space.
 */
package com.jalvidor.lib.ui.widget.taggroup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Shows short texts as outlined tags, left to right, wrapping onto new rows as needed.
 */
public class TagGroup extends ViewGroup {
    private static final int COLOR_TAG = 0xFF666666;
    private static final int COLOR_BORDER = 0xFFCCCCCC;
    /**
     * Spacings are converted from dp once, in the constructor.
     */
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing = dp(8);
        mVerticalSpacing = dp(6);
    }

    public void setTags(List<String> tags) {
        // Old tags are always removed, so a null list leaves the group empty.
        removeAllViews();
        if (tags != null) {
            for (String tag : tags) {
                addView(buildTag(tag));
            }
        }
    }

    /** A null array shows no tags. */
    public void setTags(String... tags) {
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    private TextView buildTag(String text) {
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setTextColor(COLOR_TAG);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        tag.setPadding(dp(8), dp(3), dp(8), dp(3));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(dp(12));
        // Keeps the stroke at least 1 px, since dp truncates 0.5 dp to 0 px at densities below 2.
        border.setStroke(Math.max(1, dp(0.5f)), COLOR_BORDER);
        tag.setBackground(border);
        return tag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, so every tag goes on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A tag is measured no wider than the row, and its height is not limited; max guards a
            // negative width when padding is larger than the size.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The first child on a row never wraps. With maxWidth 300, spacing 8 and tags 140 and
            // 140, the row reaches 288; a third tag of 30 gives 326 and starts a new row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxWidth) {
                height += lineHeight + mVerticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row is added after the loop; with no children the height is just the padding.
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already holds the trailing spacing, so this test matches onMeasure's wrap test
            // when the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * The cast truncates instead of rounding: 8 dp at density 1.5 is 12 px, 0.5 dp is 0.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
