/*
 * Shows a caller's view in a title-less dialog pinned to the bottom edge, full width and as tall
 * as its content. The Builder collects the context and the view, and build() makes the Dialog.
 * show and dismiss pass straight through to that Dialog.
 */
package com.jalvidor.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that holds a caller's view along the bottom edge of the screen, full width.
 * Made through {@link Builder}; a tap outside it closes it.
 */
public class BottomDialog {
    private final Dialog mDialog;

    private BottomDialog(Builder builder) {
        mDialog = new Dialog(builder.mContext);
        // A window feature has to be requested before setContentView, or the platform throws an
        // AndroidRuntimeException.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(builder.mCustomView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background means only the custom view draws, with no default
            // dialog frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Width fills the screen and height wraps the content. It is set after setContentView,
            // on the window the dialog already has.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder {
        private final Context mContext;
        private View mCustomView;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCustomView(View customView) {
            this.mCustomView = customView;
            return this;
        }

        /**
         * Each build makes a new Dialog around the same custom view.
         */
        public BottomDialog build() {
            return new BottomDialog(this);
        }
    }
}
