/*
 * Supplies the item views of a MarqueeLayout as single-line text rows and passes row clicks on to
 * an optional listener. createItemView builds a TextView showing the item's marqueeMessage().
 * onItemViewClicked runs the base handling first and then tells the listener, if one is set.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A marquee of single text lines, each entry showing its message. */
public class MarqueeView<T extends MarqueeItem> extends MarqueeLayout<T> {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener textClickListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.textClickListener = listener;
    }

    @Override
    protected View createItemView(T item) {
        // A row keeps to one line and cuts long text at the end with an ellipsis, so every row has
        // the same one-line height.
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(item.marqueeMessage());
        return textView;
    }

    @Override
    protected void onItemViewClicked(int position, View view) {
        // The base handling runs before the listener, so the listener sees any state the base
        // class has already updated.
        super.onItemViewClicked(position, view);
        if (textClickListener != null) {
            // The cast relies on the clicked view being one that createItemView built, which is
            // always a TextView.
            textClickListener.onItemClick(position, (TextView) view);
        }
    }
}
