/*
 * onMeasure and onLayout walk the visible children with the same row-filling rule, so their wrap
 * decisions must stay in step. A child starts a new row only when the row already holds something
 * and the child would pass the content width. setWordTagEnList rebuilds the children from the
 * list, while addTagView appends without changing the list; views built here carry their WordTagEn
 * as their view tag.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.common.entity.WordTagEn;

import java.util.ArrayList;

/**
 * Lays its children out left to right and wraps to a new row when one does not fit. It can build
 * its children from tags: one TextView per tag, in list order, each holding its tag.
 */
public class WordWrapView extends ViewGroup {

    private int textMargin;
    private ArrayList<WordTagEn> wordTagEnList = new ArrayList<>();

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Gap between neighbouring children and between rows. */
    public void setTextMargin(int margin) {
        textMargin = margin;
        requestLayout();
    }

    /** Replaces all children with one view per tag, inflated from the tag's layout. */
    public void setWordTagEnList(ArrayList<WordTagEn> tags) {
        // A null list becomes empty so the getter never returns null; a non-null list is stored as
        // given, not copied.
        wordTagEnList = tags == null ? new ArrayList<WordTagEn>() : tags;
        removeAllViews();
        for (WordTagEn tag : wordTagEnList) {
            addView(createTagView(tag));
        }
    }

    public ArrayList<WordTagEn> getWordTagEnList() {
        return wordTagEnList;
    }

    /** Appends a view for the tag under the given id; it is not part of the tag list. */
    public void addTagView(WordTagEn tag, int viewId) {
        View view = createTagView(tag);
        view.setId(viewId);
        addView(view);
    }

    private View createTagView(WordTagEn tag) {
        // Inflated against this view but not attached, so the inflated root gets this view's
        // layout params; that root must be a TextView or the cast throws.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(tag.getLayoutResId(), this, false);
        view.setText(tag.getText());
        view.setSelected(tag.isSelected());
        view.setTag(tag);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit children never wrap, and the view takes the widest row's width.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row on a row of its own, instead of
            // leaving an empty row above it.
            if (!unbounded && x > 0 && x + w > available) {
                height += rowHeight + textMargin;
                x = 0;
                rowHeight = 0;
            }
            // x carries one trailing margin, which is dropped when recording the widest row: two
            // 50 px children with margin 8 give x 116 and widest 108.
            x += w + textMargin;
            widest = Math.max(widest, x - textMargin);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added here, since the loop only adds a row's height when the next row
        // begins.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates; l and r are in the parent's, so r - l is the
        // width.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same test as onMeasure shifted by the left padding: x + w > width - right padding
            // equals (x - left) + w > width - both paddings.
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += rowHeight + textMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + textMargin;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
