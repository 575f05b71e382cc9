/*
 * Builds and shows a themed dialog. DialogBuilder collects the settings, and build() creates the
 * dialog. It either takes a supplied view as the whole content or inflates generate_dialog_main
 * and fills in its title, its message or custom layout, and its buttons. build() only stores the
 * layout and background on the dialog; onCreate puts them on the window when the dialog is first
 * shown. Both buttons share one click listener. That listener runs the caller's
 * ButtonClickListener, then cancels or dismisses the dialog unless the flags say to keep it open.
 * Every static createDialog and showDialog overload ends in the builder.
 */
package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * 通用提示框
 * <p>
 * An optional title, a message or a custom view, and a positive and an optional negative button.
 * A button click runs its listener and then closes the dialog, unless the listener keeps it open.
 */
public class CommonDialog extends Dialog {

    /**
     * The view that onCreate sets as the window content. It is either the builder's custom view or
     * the inflated main layout.
     */
    private View contentView;

    /**
     * Applied to the window in onCreate. build copies it from the builder, which defaults to
     * dialog_background.
     */
    private Drawable background;

    /**
     * Set by build. When it is null, a positive click only closes the dialog.
     */
    private ButtonClickListener positiveListener;

    /**
     * build sets this only when negative text was given; otherwise the negative button is hidden.
     */
    private ButtonClickListener negativeListener;

    /**
     * titleView and messageView stay null when the dialog was built from a custom view, because
     * the main layout is then never inflated.
     */
    private TextView titleView;

    private TextView messageView;

    /** When set, a click on the positive button never closes the dialog by itself. */
    private boolean keepOpenOnPositive = false;

    /**
     * Reset to false just before a button's listener runs. keepOpenOnNegative sets it inside that
     * listener, and the click handler checks it afterwards.
     */
    private boolean consumed = false;

    /**
     * 事件处理 请设置consumed来标记是否消耗了此事件，如果未消耗事件，dialog就可以隐藏
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // One listener serves both buttons and tells them apart by view id. The layout's buttons
        // must therefore carry the ids dialog_negative and dialog_positive.
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.dialog_negative:
                    // Resetting the flag first means a keep-open request lasts only for the click
                    // in progress.
                    consumed = false;
                    if (negativeListener != null) {
                        negativeListener.onClick(CommonDialog.this, v);
                    }
                    if (!consumed) {
                        // The negative button uses cancel, not dismiss, so any cancel listener set
                        // on the dialog also runs before it closes.
                        cancel();
                    }
                    break;
                case R.id.dialog_positive:
                    consumed = false;
                    if (positiveListener != null) {
                        positiveListener.onClick(CommonDialog.this, v);
                    }
                    // The positive button closes the dialog only when neither this click's
                    // listener nor setKeepOpenOnPositive asked to keep it open.
                    if (!consumed && !keepOpenOnPositive) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 创建dialog
     * 
     * @param context
     */
    public CommonDialog(Context context) {
        super(context);

        Window window = this.getWindow();
        // requestFeature must run before any content is set; Android throws if it is called
        // afterwards. That is why it runs here, while the content waits for onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        // With the adjust-pan mode, the window keeps its size and pans so that a focused input
        // stays visible above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The dialog spans the full screen width, and its height follows its content.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Dims the screen behind the dialog to 30%, on Ice Cream Sandwich and later.
            window.setDimAmount(0.3f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background and content are only applied here, so they must be assigned by DialogBuilder.build
        // before show() triggers onCreate.
        getWindow().setBackgroundDrawable(background);
        setContentView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** The message text; it is hidden when a custom view takes its place. */
    public TextView getContentView() {
        return messageView;
    }

    /** Called from a button's listener: the dialog stays open after this click. */
    public void keepOpenOnNegative() {
        // This only has an effect inside a button's listener. The click handler resets the flag
        // before each listener, so calling this from either button's listener keeps the dialog
        // open after that one click.
        consumed = true;
    }

    /** With true, the positive button runs its listener but leaves the dialog open. */
    public void setKeepOpenOnPositive(boolean keepOpen) {
        // Unlike keepOpenOnNegative, this setting holds for every later positive click until it is
        // changed.
        keepOpenOnPositive = keepOpen;
    }

    /** A dialog showing only the given view. */
    public static CommonDialog createDialog(Context context, View view) {
        return new DialogBuilder(context).setCustomView(view).build();
    }

    public static CommonDialog createDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener) {
        // Shows only a positive button, and the dialog can be closed by the back key or by a touch
        // outside.
        return createDialog(context, title, message, positiveText, positiveListener, null, null, true, true);
    }

    public static CommonDialog createDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, boolean cancelable, boolean touchAble) {
        return createDialog(context, title, message, positiveText, positiveListener, null, null, cancelable, touchAble);
    }

    public static CommonDialog createDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, String negativeText,
            ButtonClickListener negativeListener) {
        // Shows both buttons, and the dialog can be closed both ways.
        return createDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener,
                true, true);
    }

    public static CommonDialog showDialog(Context context, View view) {
        CommonDialog dialog = createDialog(context, view);
        dialog.show();
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String title, CharSequence message, String positiveText) {
        return showDialog(context, title, message, positiveText, null);
    }

    public static CommonDialog showDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener) {
        CommonDialog dialog = createDialog(context, title, message, positiveText, positiveListener);
        dialog.show();
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, String negativeText,
            ButtonClickListener negativeListener) {
        CommonDialog dialog = createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener);
        dialog.show();
        return dialog;
    }

    public static CommonDialog showDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, String negativeText,
            ButtonClickListener negativeListener, boolean cancelable, boolean touchAble) {
        CommonDialog dialog = createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, cancelable, touchAble);
        dialog.show();
        return dialog;
    }

    public static CommonDialog createDialog(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, String negativeText,
            ButtonClickListener negativeListener, boolean cancelable, boolean touchAble) {
        // Every text overload ends here. A null negativeText hides the negative button. A null
        // positiveText still shows the positive button, with blank text.
        return new DialogBuilder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable).setCanceledOnTouchOutside(touchAble).build();
    }

    public interface ButtonClickListener {
        /**
         * 事件处理
         * 
         * @param dialog 当前对象
         * @param v 被点击的button
         */
        void onClick(CommonDialog dialog, View v);
    }

    /**
     * 使用builder模式创建dialog
     */
    public static class DialogBuilder {
        private Context context;
        private String title;
        private CharSequence message;
        private Drawable background;
        private String positiveText;
        private String negativeText;
        private ButtonClickListener positiveListener;
        private ButtonClickListener negativeListener;
        private View contentView;
        private View customTitleView;
        private View customContentView;
        /**
         * Both cancel settings default to true, so a builder that sets neither gives a dialog
         * closable by back key and outside touch.
         */
        private boolean cancelable = true; // default cancelable
        private boolean canceledOnTouchOutside = true;

        public DialogBuilder(Context context) {
            this.context = context;
            // The default background is loaded at once, and setBackground replaces it.
            this.background = context.getResources().getDrawable(R.drawable.dialog_background);
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置标题
         * 
         * @param title 值
         * @return 当前对象
         */
        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容
         * 
         * @param message 值
         * @return 当前对象
         */
        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            // Clearing the inflated layout lets the message show. Of setMessage and
            // setContentViewLayout, the later call wins, because build prefers the custom layout
            // whenever one is set.
            this.customContentView = null;
            return this;
        }

        /**
         * 设置确定按钮的事件
         * 
         * @param positiveText 文字
         * @param positiveListener 事件处理
         * @return 当前对象
         */
        public DialogBuilder setPositiveButton(String positiveText, ButtonClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * 设置取消按钮的事件
         * 
         * @param negativeText 文字
         * @param negativeListener 事件处理
         * @return 当前对象
         */
        public DialogBuilder setNegativeButton(String negativeText, ButtonClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /** The view becomes the dialog's whole content, with no title or buttons. */
        public DialogBuilder setCustomView(View view) {
            // When this view is set, build skips title, message and buttons entirely, so any
            // button setters on this builder have no effect.
            this.contentView = view;
            return this;
        }

        /** The inflated layout shows in place of the message, between title and buttons. */
        public DialogBuilder setContentViewLayout(int layoutId) {
            // Inflated without a parent, so the root's own layout attributes are dropped; build
            // gives it new layout params.
            this.customContentView = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public DialogBuilder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public CommonDialog show() {
            CommonDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /**
         * 创建dialog对象
         * 
         * @return dialog对象
         */
        public CommonDialog build() {
            // Each call creates a new dialog, so one builder can produce several dialogs with the
            // same settings.
            CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = null;
            if (contentView != null) {
                layout = contentView;
            } else {
                LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                        R.layout.generate_dialog_main, null);
                layout = mainLayout;

                TextView titleView = (TextView) mainLayout.findViewById(R.id.dialog_title);
                dialog.titleView = titleView;
                View titleLine = mainLayout.findViewById(R.id.dialog_title_line);
                // The built-in title and its divider line are hidden when there is a custom title
                // view or no title. A custom title is inserted right after the divider line.
                if (customTitleView != null || title == null) {
                    titleView.setVisibility(View.GONE);
                    titleLine.setVisibility(View.GONE);
                    if (null != customTitleView) {
                        mainLayout.addView(customTitleView, mainLayout.indexOfChild(titleLine) + 1);
                    }
                } else {
                    titleView.setText(title);
                }

                TextView contentText = (TextView) mainLayout.findViewById(R.id.dialog_content);
                dialog.messageView = contentText;
                // The custom layout goes in right after the hidden message text, 5 pixels below
                // it, because margins are set in raw pixels.
                if (customContentView != null) {
                    contentText.setVisibility(View.GONE);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    params.topMargin = 5;
                    mainLayout.addView(customContentView,
                            mainLayout.indexOfChild(contentText) + 1,
                            params);
                } else {
                    contentText.setText(message);
                }

                TextView positiveBtn = (TextView) mainLayout.findViewById(R.id.dialog_positive);
                TextView negativeBtn = (TextView) mainLayout.findViewById(R.id.dialog_negative);
                // The negative listener is attached only when the button is shown.
                if (negativeText == null) {
                    negativeBtn.setVisibility(View.GONE);
                } else {
                    negativeBtn.setText(negativeText);
                    dialog.negativeListener = negativeListener;
                }
                dialog.positiveListener = positiveListener;
                // The positive button is shown in every case.
                positiveBtn.setText(positiveText == null ? "" : positiveText);
                positiveBtn.setOnClickListener(dialog.buttonClickListener);
                // The shared listener is set even on a hidden negative button.
                negativeBtn.setOnClickListener(dialog.buttonClickListener);

            }
            // Only stored at this point; onCreate applies both when show() first creates the
            // dialog.
            dialog.background = this.background;
            dialog.contentView = layout;
            return dialog;
        }
    }

}
