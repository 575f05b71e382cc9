/*
 * Compound title row for a list item. It inflates a fixed layout into itself and looks up its
 * child views once at construction. Callers then set the title text with a leading icon, a
 * highlighted item count, and the visibility of the count and the jump icon. Every setter assumes
 * the layout holds those ids.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.HighlightUtils;

public class CpsItemTitleView extends FrameLayout {
    private View titleLayout;
    private TextView sizeView;
    private ImageView jumpView;
    private TextView titleView;

    public CpsItemTitleView(Context context) {
        this(context, null);
    }

    public CpsItemTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so inflation runs exactly once however the view is
     * created.
     */
    public CpsItemTitleView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated layout as a child of this FrameLayout, which is why findViewById
        // below can find its views.
        inflate(context, R.layout.view_item_title, this);
        titleLayout = findViewById(R.id.item_title_rl);
         titleView = (TextView) findViewById(R.id.item_title_tv);
        sizeView = (TextView) findViewById(R.id.item_size_tv);
        jumpView = (ImageView) findViewById(R.id.item_jump_iv);
    }

    /**
     * The drawable goes only in the left slot; passing 0 leaves no icon there.
     */
    public void setTitle(int resId,int drawableId) {
       titleView.setText(resId);
       titleView.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,0,0);

    }

    /**
     * Counts below 3, negatives included, hide the badge. From 3 to 99 the number itself is
     * formatted into item_total_size and highlighted, e.g. 42. Anything above 99, e.g. 150, shows
     * 99+ instead.
     */
    public void setSize(int size) {
        if (size < 3) {
            sizeView.setVisibility(GONE);
        } else if (size <= 99) {
            sizeView.setVisibility(VISIBLE);
            String num = String.valueOf(size);
            sizeView.setText(HighlightUtils.highlightChars(getContext(), getContext().getString(R.string.item_total_size, num), num));
        } else {
            sizeView.setVisibility(VISIBLE);
            sizeView.setText(HighlightUtils.highlightChars(getContext(), getContext().getString(R.string.item_total_size, "99+"), "99+"));
        }
    }

    public void setSizeVisibility(int visibility) {
        sizeView.setVisibility(visibility);
    }


    public void setJumpVisibility(int visibility) {
        jumpView.setVisibility(visibility);
    }

    /**
     * Hands out the count view so callers can adjust it beyond what these setters offer.
     */
    public View getSizeView() {
        return sizeView;
    }
}
