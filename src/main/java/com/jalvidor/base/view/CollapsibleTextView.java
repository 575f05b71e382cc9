package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown at most three lines high until expanded, with a label below that toggles it. The
 * label reads the collapsed text while collapsed and the expanded text while expanded, and shows
 * once either text is set.
 */
public class CollapsibleTextView extends LinearLayout {

    /**
     * Collapsed height in lines; expanding lifts this limit and collapsing puts it back.
     */
    private static final int COLLAPSED_LINES = 3;

    private final TextView contentView;
    private final TextView toggleView;
    private boolean expanded;
    private String collapsedText;
    private String expandedText;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The text view reads the same XML attributes as this layout, so text styling set here
        // reaches it. NO_ID stops it from also taking this layout's android:id.
        contentView = new TextView(context, attrs);
        contentView.setId(View.NO_ID);
        contentView.setMaxLines(COLLAPSED_LINES);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF1E88E5);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE removes the line limit while expanded.
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                updateToggle();
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFullString(String text) {
        contentView.setText(text);
    }

    /** Lines of the whole text, once it has been laid out. */
    public int getLineCount() {
        return contentView.getLineCount();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setCollapsedText(String text) {
        collapsedText = text;
        updateToggle();
    }

    public void setExpandedText(String text) {
        expandedText = text;
        updateToggle();
    }

    private void updateToggle() {
        // If the text for the current state is unset, the other text is used, so one text labels
        // both states. The label stays hidden only while neither text is set.
        String label = expanded ? expandedText : collapsedText;
        if (label == null) {
            label = expanded ? collapsedText : expandedText;
        }
        toggleView.setText(label);
        toggleView.setVisibility(label == null ? GONE : VISIBLE);
    }
}
