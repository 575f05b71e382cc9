/*
 * Builds each marquee entry as a vertical stack of one-line texts. When the entry stands for a
 * LiveSessionEn, the first line shows the session name and a grey second line shows the lecturer.
 * Any other entry shows its marquee message alone.
 */
package com.jalvidor.base.view.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.ui.entity.LiveSessionEn;

/** Marquee of live sessions: each entry shows the session's name over its lecturer. */
public class LiveMarqueeLayout<T extends MarqueeItem> extends MarqueeLayout<T> {

    public LiveMarqueeLayout(Context context) {
        super(context);
    }

    public LiveMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(T item) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getContext());
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        view.addView(title);
        Object value = item.marqueeItem();
        if (value instanceof LiveSessionEn) {
            LiveSessionEn session = (LiveSessionEn) value;
            title.setText(session.getName());
            // The lecturer line is added only when the lecturer text is not empty, so a session
            // without a lecturer shows a single line.
            if (!TextUtils.isEmpty(session.getLecture())) {
                TextView lecturer = new TextView(getContext());
                lecturer.setSingleLine(true);
                lecturer.setEllipsize(TextUtils.TruncateAt.END);
                lecturer.setTextColor(0xFF888888);
                lecturer.setText(session.getLecture());
                view.addView(lecturer);
            }
        } else {
            // An entry that stands for any other object falls back to the text a plain text
            // marquee would show.
            title.setText(item.marqueeMessage());
        }
        return view;
    }
}
