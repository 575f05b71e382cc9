/*
 * A LinkMovementMethod that claims a touch only when it lands on a ClickableSpan. Returning false
 * everywhere else lets the TextView's own click handling see the touch.
 */
package com.jalvidor.base.common.util;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that handles only touches on a ClickableSpan. Touches elsewhere are left
 * unhandled, so the TextView's own click listener still gets them.
 */
public class SpanLinkMovement extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and shared after that, as the class holds no state.
     */
    private static SpanLinkMovement instance;

    public static SpanLinkMovement getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Moves and cancels are not handled, so scrolling and other gestures pass through.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Converts the touch into layout coordinates: padding is subtracted and the text's scroll
        // is added.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (widget.getLayout() == null) {
            return false;
        }
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        // Only spans at the touched character count, and only the first one is used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            // Clears any selection left from a previous press, so no span stays highlighted.
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            // On press, the whole span is selected so that it shows as pressed until the finger
            // lifts.
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
