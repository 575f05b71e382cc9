/*
 * Clickable span that, when tapped, opens the home page screen for the stored author id and passes
 * the span's display text along.
 */
package com.jalvidor.base.ui.moment;

import android.view.View;

import com.jalvidor.base.common.util.ColorClickableSpan;
import com.jalvidor.base.ui.activity.HomePageActivity;

public class AuthorClickSpan extends ColorClickableSpan {

    String authorId;
    String text;

    public AuthorClickSpan(String text, String authorId) {
        this.text = text;
        this.authorId = authorId;
    }

    @Override
    public void onClick(View widget) {
        HomePageActivity.launch(widget.getContext(), authorId, text, null);
    }
}
