package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps one content view declared in XML and lays an {@link EmptyLayout} over it, which shows the
 * loading, retry or no-data state in the content's place.
 */
public class EmptyEmbeddedContainer extends FrameLayout {

    public enum EmptyStyle {
        EmptyStyle_NORMAL,
        EmptyStyle_LOADING,
        EmptyStyle_RETRY,
        EmptyStyle_NODATA,
        EmptyStyle_LOADING_WITH_VIEW
    }

    /** Called when the user taps the retry button of the retry state. */
    public interface RetryListener {
        void doRetry();
    }

    private EmptyLayout emptyLayout;
    /**
     * Holds the style last passed to setType.
     */
    private EmptyStyle type = EmptyStyle.EmptyStyle_NORMAL;

    public EmptyEmbeddedContainer(Context context) {
        super(context);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The overlay is added once the XML child exists, so the container then holds exactly the
     * content and the overlay, as EmptyLayout requires.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only runs when inflated from XML. A container built in code has no overlay, and every
        // setter below needs one.
        emptyLayout = new EmptyLayout(getContext());
        emptyLayout.setVisibility(View.GONE);
        // Added after the content, so FrameLayout draws it on top, and MATCH_PARENT covers the
        // whole content.
        addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The overlay is hidden in the normal state so it neither covers nor catches touches meant
     * for the content.
     */
    public void setType(EmptyStyle style) {
        type = style;
        // Every style but NORMAL shows the overlay, LOADING_WITH_VIEW included. Visibility is set
        // before the overlay switches its own state.
        emptyLayout.setVisibility(style == EmptyStyle.EmptyStyle_NORMAL ? View.GONE : View.VISIBLE);
        emptyLayout.setType(style);
    }

    public EmptyStyle getType() {
        return type;
    }

    public void setEmptyInterface(RetryListener listener) {
        emptyLayout.setEmptyInterface(listener);
    }

    public void setNoDataDefault(String msg) {
        emptyLayout.setNoDataDefault(msg);
    }

    /**
     * Takes a drawable id, where the String overload takes the message.
     */
    public void setNoDataDefault(int drawableId) {
        emptyLayout.setNoDataDefault(drawableId);
    }

    /** Shows the drawable above the message in the no-data state. */
    public void setEmptyImageAndText(int drawableId, String msg) {
        emptyLayout.setNoDataIcon(drawableId, msg);
    }

    public void setEmptyViewForSearchCourse(String keyword) {
        emptyLayout.setEmptyViewForSearchCourse(keyword);
    }

    public void setEmptyViewForSearchCourseByClassification(String typeName) {
        emptyLayout.setEmptyViewForSearchCourseByClassification(typeName);
    }
}
