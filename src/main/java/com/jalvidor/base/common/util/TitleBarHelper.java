/*
 * Sets up a title bar through its child views with ids title, right_btn, title_right_tv and
 * left_btn, given the bar's root view. It sets the title text, swaps the right image button for a
 * text action, and wires the left button. Each call looks the views up again, and the class keeps
 * no state.
 */
package com.jalvidor.base.common.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;

public class TitleBarHelper {

    public static void setTitle(View titleBar, String title) {
        TextView tv_title = (TextView) titleBar.findViewById(R.id.title);
        tv_title.setText(title);
    }

    /**
     * The right image button is always hidden and the text is shown. isInvisible then hides the
     * text while keeping its space, since it uses INVISIBLE rather than GONE. When keepBg is false
     * the background is set to the transparent color. A null callback sets no click listener, so
     * any earlier one stays.
     */
    public static void setRightText(View titleBar, String text, boolean isInvisible, boolean keepBg, final ActionCallback callback) {
        ImageView common_right_btn = (ImageView) titleBar.findViewById(R.id.right_btn);
        TextView title_right_tv = (TextView) titleBar.findViewById(R.id.title_right_tv);
        common_right_btn.setVisibility(View.GONE);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText(text);
        if (isInvisible)
            title_right_tv.setVisibility(View.INVISIBLE);

        if (!keepBg) {
            title_right_tv.setBackgroundColor(titleBar.getResources().getColor(R.color.transparent));
        }
        if (callback != null) {
            title_right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAction();
                }
            });
        }
    }

    /**
     * A listener is always set, replacing any earlier one. With a null callback, clicks on the
     * left button do nothing.
     */
    public static void setLeftButtonListener(View titleBar, final ActionCallback callback) {
        View common_left_btn = titleBar.findViewById(R.id.left_btn);
        common_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }

    public interface ActionCallback {
        void onAction();
    }
}
