/*
 * A clickable span that reports its own matched text to a listener. ContentFormatter places one
 * over each hashtag or mention that it finds.
 */
package com.jalvidor.base.common.util;

import android.view.View;

public class ClickableTextHelper extends ColorClickableSpan {
    OnTopicClickListener listener;
    private String keyword;

    public ClickableTextHelper(String keyword, OnTopicClickListener listener) {
        this.listener = listener;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onTagClick(keyword);

            // After reporting the click, it also removes the widget's OnClickListener. With a null
            // listener, nothing is reported and nothing is removed.
            widget.setOnClickListener(null);
        }
    }

    public static interface OnTopicClickListener {
        public void onTagClick(String tag);
    }
}
