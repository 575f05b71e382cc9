/*
 * Collects ActionItems and, on each show, builds a fresh column or row of TextViews from them
 * inside a new focusable PopupWindow dropped below the anchor. Settings are read only in show, so
 * changes apply at the next call, and show dismisses any menu it already has open first. Each
 * item's click goes straight to that item's listener; this class does not dismiss the popup on a
 * click.
 */
package com.jalvidor.base.thirdpart.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A small pop-up menu of ActionItems shown next to an anchor view. */
public class QuickAction {

    /** Items stacked in a column; any other orientation lays them out in a row. */
    public static final int ORIENTATION_VERTICAL = 4;
    /** The menu's right edge lines up with the anchor's; any other position lines up left edges. */
    public static final int POSITION_ALIGN_RIGHT = 5;

    private final Context context;
    private final View anchor;
    /**
     * Items appear in the order they were added.
     */
    private final List<ActionItem> items = new ArrayList<>();
    /**
     * Only the most recent popup is kept, so dismiss reaches that one alone.
     */
    private PopupWindow popup;
    private int orientation = ORIENTATION_VERTICAL;
    private int position = POSITION_ALIGN_RIGHT;
    /**
     * 0 means no background resource is set.
     */
    private int backgroundResId;
    private int offset;
    private int popupMargin;

    public QuickAction(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBackgroundResource(int resId) {
        this.backgroundResId = resId;
    }

    /** Horizontal shift of the menu from its aligned place, in pixels. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Gap between the anchor's bottom and the menu, in pixels. */
    public void setPopupMargin(int margin) {
        this.popupMargin = margin;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public void clearActionItems() {
        items.clear();
    }

    public void show() {
        // Without an anchor or any item there is nothing to show.
        if (anchor == null || items.isEmpty()) {
            return;
        }
        // Closes the previous popup so two menus are never open at once.
        dismiss();
        // 12 dp padding around each item; the icon gap is half of it.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(orientation == ORIENTATION_VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (backgroundResId != 0) {
            content.setBackgroundResource(backgroundResId);
        }
        for (ActionItem item : items) {
            TextView view = new TextView(context);
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(pad, pad, pad, pad);
            if (item.hasTextColor()) {
                view.setTextColor(item.getTextColor());
            }
            if (item.getIcon() != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
                view.setCompoundDrawablePadding(pad / 2);
            }
            view.setOnClickListener(item.getOnClickListener());
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Focusable, so the popup takes touches and key events while it is open.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so touches outside and the back key can dismiss the
        // popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        // Measured before showing, since the right-aligned position needs the menu's width.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // e.g. anchor 300 pixels wide and menu 200 gives x 100, so the right edges line up.
        int x = position == POSITION_ALIGN_RIGHT ? anchor.getWidth() - content.getMeasuredWidth() : 0;
        popup.showAsDropDown(anchor, x + offset, popupMargin);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
