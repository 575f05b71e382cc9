/*
 * Builds and shows a bottom-anchored dialog of buttons. Builder packs the cancel title, the other
 * titles and the touch-outside flag into the fragment's arguments and attaches the listener, and
 * show adds the fragment under a fixed tag. The lifecycle methods then read those arguments back:
 * onCreateDialog sets the title-less, outside-cancel behaviour, onCreateView builds the button
 * column in code, and onStart stretches the window along the bottom edge. Each click sets the
 * shared cancelled flag before dismissing, and onDismiss passes that flag to the listener.
 */
package com.jalvidor.base.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Sheet of buttons rising from the bottom of the screen, with a cancel button under them. The
 * button titles are kept in the arguments under "other_button_titles".
 */
public class ActionSheetFragment extends DialogFragment {

    /**
     * The index is the position of the tapped title in the array given to setOtherButtonTitles.
     * isCancel is true unless an other button closed the sheet.
     */
    public interface SheetListener {
        void onOtherButtonClick(ActionSheetFragment actionSheet, int index);

        void onDismiss(ActionSheetFragment actionSheet, boolean isCancel);
    }

    private static final String ARG_OTHER_TITLES = "other_button_titles";
    private static final String ARG_CANCEL_TITLE = "cancel_button_title";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_ontouchoutside";
    private static final String TAG = "actionSheet";

    /**
     * Set only by Builder.build and not kept in the arguments, so a fragment the system re-creates
     * from its arguments has no listener.
     */
    private SheetListener listener;
    /**
     * Starts true, so a close by back press or outside touch counts as a cancel. Only an other
     * button's click sets it false, and onDismiss reads it.
     */
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches cancel only when arguments exist and hold true for the flag; the Builder
        // defaults it to true.
        dialog.setCanceledOnTouchOutside(getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE_OUTSIDE));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be null, hence the checks. The window is styled after
        // super.onStart, which shows the dialog.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The empty Bundle fallback lets the lookups below return null instead of failing on
        // missing arguments.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // 14dp converted to pixels; for example, at density 2.0 pad is 28px, giving 28px inside
        // each button and a 14px sheet padding and cancel gap.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // Final copy of the loop counter, so each click handler reports its own position.
                final int index = i;
                TextView button = makeButton(context, titles[i], pad);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must be set before dismiss() so that onDismiss reports false for this
                        // close.
                        cancelled = false;
                        dismiss();
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheetFragment.this, index);
                        }
                    }
                });
                sheet.addView(button);
            }
        }
        // The Builder always stores a cancel title, using the platform's cancel string when none
        // was set.
        TextView cancel = makeButton(context, args.getString(ARG_CANCEL_TITLE), pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half-pad gap that separates the cancel button from the other buttons above it.
        lp.topMargin = pad / 2;
        cancel.setLayoutParams(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to true in case the flag was changed earlier, so this close reports as a
                // cancel.
                cancelled = true;
                dismiss();
            }
        });
        sheet.addView(cancel);
        return sheet;
    }

    /**
     * Shared styling for the other buttons and the cancel button: full width, centred text, white
     * background, pad on all sides.
     */
    private static TextView makeButton(Context context, String title, int pad) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setBackgroundColor(Color.WHITE);
        button.setTextColor(0xFF1E88E5);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told after the fragment's own dismissal handling, with the flag last set
        // by a click or left at its default.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    /** Collects the titles and the listener of a sheet. */
    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelTitle;
        private String[] otherTitles;
        /**
         * Defaults to true, so the sheet closes on an outside touch unless told otherwise.
         */
        private boolean cancelableOnTouchOutside = true;
        private SheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(SheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheetFragment build() {
            Bundle args = new Bundle();
            // A null title falls back to android.R.string.cancel, so the cancel button always has
            // text.
            args.putString(ARG_CANCEL_TITLE, cancelTitle == null ? context.getString(android.R.string.cancel) : cancelTitle);
            // May be null; onCreateView then adds only the cancel button.
            args.putStringArray(ARG_OTHER_TITLES, otherTitles);
            args.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelableOnTouchOutside);
            // Created through the manager's FragmentFactory rather than with new, as the system
            // does when it re-creates the fragment.
            ActionSheetFragment fragment = (ActionSheetFragment) fragmentManager.getFragmentFactory()
                    .instantiate(context.getClassLoader(), ActionSheetFragment.class.getName());
            fragment.setArguments(args);
            // Assigned directly because a listener cannot be put into the arguments Bundle.
            fragment.listener = listener;
            return fragment;
        }
    }
}
