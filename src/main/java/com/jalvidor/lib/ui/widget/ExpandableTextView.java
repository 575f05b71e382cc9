package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shows at most three lines, ending in an ellipsis, and opens to the whole text
 * when tapped; a second tap folds it again. A text that fits in three lines ignores taps.
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded = false;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts folded. Together, maxLines and the end ellipsis cut the text.
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    mExpanded = false;
                    setMaxLines(COLLAPSED_LINES);
                } else if (isCut()) {
                    mExpanded = true;
                    setMaxLines(Integer.MAX_VALUE);
                }
            }
        });
    }

    /** Whether the folded text hides anything. */
    private boolean isCut() {
        Layout layout = getLayout();
        // Before the first layout there is nothing to measure, so a tap at that point does
        // nothing.
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        // With maxLines 3, the layout usually has three lines and marks the cut as an ellipsis on
        // the last one. For a five-line text, line index 2 has an ellipsis count above 0. More
        // than three lines also counts as cut.
        return lines > COLLAPSED_LINES || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
    }
}
