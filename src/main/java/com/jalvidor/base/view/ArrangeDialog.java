/*
 * A subclass supplies onConfirm and onSkip, then calls show. show opens a CommonDialog with the
 * arrange message and two buttons. Each button calls one of the two methods. The context is kept
 * only to load strings and host the dialog.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommonDialog;

/**
 * Asks whether a course should be put into the learner's arrangement before it opens. The
 * subclass says what confirming and skipping do.
 */
public abstract class ArrangeDialog {

    private final Context context;

    public ArrangeDialog(Context context) {
        this.context = context;
    }

    public abstract void onConfirm();

    public abstract void onSkip();

    public void show() {
        // The title is null. The confirm button calls onConfirm and the skip button calls onSkip.
        CommonDialog.showDialog(context, null, context.getString(R.string.arrange_dialog_message),
                context.getString(R.string.confirm), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        onConfirm();
                    }
                }, context.getString(R.string.arrange_dialog_skip), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, View view) {
                        onSkip();
                    }
                });
    }
}
