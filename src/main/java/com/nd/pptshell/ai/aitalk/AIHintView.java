/*
 * Shows an AI hint as a speech-bubble TextView. Each constructor stores the context and calls
 * applyStyle, which sets the bubble look, text size and colour, a three-line limit with an end
 * ellipsis and a minimum height. It then applies the right-hand bubble through
 * setLeftOrRight(false). The margin and width setters edit the existing layout params in place.
 */
package com.nd.pptshell.ai.aitalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.ai.R;
import com.nd.pptshell.ai.imtalk.DimenUtils;

@SuppressLint("AppCompatCustomView")
public class AIHintView extends TextView {

    /**
     * Field initialisers run before the constructor body, so applyStyle always sees false here and
     * starts with the right-hand bubble.
     */
    private boolean leftAligned = false;
    private int measuredWidth = 0;
    private Context context;

    public AIHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before applyStyle runs because every DimenUtils.toPx call there needs it.
        this.context = context;
        applyStyle();
    }

    public AIHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyStyle();
    }

    private void applyStyle() {
        setBackgroundResource(leftAligned ? R.drawable.dialog_ai_talk_left : R.drawable.dialog_ai_talk_right);
        setGravity(Gravity.LEFT | Gravity.START | Gravity.CENTER_VERTICAL);
        setTextSize(14);
        setTextColor(Color.parseColor("#6f6455"));
        setMaxLines(3);
        setLineSpacing(0, 1.2f);
        setMinHeight(DimenUtils.toPx(context, 52));
        setEllipsize(TextUtils.TruncateAt.END);
        setLeftOrRight(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = widthMeasureSpec;
    }

    public void setLeftOrRight(boolean left) {
        leftAligned = left;
        // The side the bubble points to gets the wider padding: left gives 22 left and 20 right,
        // right gives 20 left and 22 right, each converted by DimenUtils.toPx.
        int paddingLeft = leftAligned ? DimenUtils.toPx(context, 22) : DimenUtils.toPx(context, 20);
        int paddingRight = leftAligned ? DimenUtils.toPx(context, 20) : DimenUtils.toPx(context, 22);
        int paddingV = DimenUtils.toPx(context, 15);
        setPadding(paddingLeft, paddingV, paddingRight, paddingV);
        setBackgroundResource(leftAligned ? R.drawable.dialog_ai_talk_left : R.drawable.dialog_ai_talk_right);
    }

    public void setLeftMargin(int px) {
        // Precondition: the view already holds RelativeLayout.LayoutParams, so it must sit in a
        // RelativeLayout; setTopMargin and setWidth need the same.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = px;
        setLayoutParams(params);
    }

    public void setTopMargin(int px) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.topMargin = px;
        setLayoutParams(params);
    }

    /**
     * Writes the layout width rather than a text width, so ViewGroup.LayoutParams.WRAP_CONTENT and
     * MATCH_PARENT are accepted.
     */
    @Override
    public void setWidth(int pxOrWrapContent) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = pxOrWrapContent;
        setLayoutParams(params);
    }
}
