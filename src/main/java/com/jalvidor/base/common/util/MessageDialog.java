package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
 */
public class MessageDialog extends Dialog {

    private View contentView;

    private Drawable background;

    private ButtonClickListener positiveListener;

    private ButtonClickListener negativeListener;

    /**
     * Reset to false before each listener call; a listener sets it to true to keep the dialog open
     * after a button click.
     */
    private boolean consumed = false;

    /**
     * 事件处理 请设置consumed来标记是否消耗了此事件，如果未消耗事件，dialog就可以隐藏
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Only the two button ids are handled; the negative button cancels (firing any cancel
        // listener) while the positive one dismisses.
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.dialog_negative:
                    consumed = false;
                    if (negativeListener != null) {
                        negativeListener.onClick2(MessageDialog.this, v);
                    }
                    // The listener ran synchronously above, so its choice about consumed is
                    // already known here.
                    if (!consumed) {
                        cancel();
                    }
                    break;
                case R.id.dialog_positive:
                    consumed = false;
                    if (positiveListener != null) {
                        positiveListener.onClick2(MessageDialog.this, v);
                    }
                    if (!consumed) {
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
    public MessageDialog(Context context) {
        super(context);

        Window window = this.getWindow();
        // Must run before any content is set, because requestFeature throws once the window has
        // content.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Full width and wrap-content height so the dialog spans the screen horizontally.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            window.setDimAmount(0.3f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background and content are only applied here, so they must be assigned by Builder.create
        // before show() triggers onCreate.
        getWindow().setBackgroundDrawable(background);
        // This overrides any setCancelable(false) made in create(), so back-key and outside-touch
        // handling rely on the overrides below.
        this.setCancelable(true);
        setContentView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Left empty so the back key never closes this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning false for every key lets no key be handled by the dialog itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Builds the dialog without showing it; the caller still has to call show(). A null
     * negativeText hides that button.
     */
    public static MessageDialog show(Context context, String title, CharSequence message,
            String positiveText, ButtonClickListener positiveListener, String negativeText,
            ButtonClickListener negativeListener, boolean cancelable, boolean touchAble) {
        return new Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable3(cancelable).setCanceledOnTouchOutside(touchAble).create();
    }

    public interface ButtonClickListener {
        /**
         * 事件处理
         * 
         * @param dialog 当前对象
         * @param v 被点击的button
         */
        void onClick2(MessageDialog dialog, View v);
    }

    /**
     * 使用builder模式创建dialog
     */
    public static class Builder {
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
         * Both flags default to true when the setter is never called.
         */
        private boolean cancelable = true; // default cancelable
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
            this.background = context.getResources().getDrawable(R.drawable.dialog_background);
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable3(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置标题
         * 
         * @param title 值
         * @return 当前对象
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置内容
         * 
         * @param message 值
         * @return 当前对象
         */
        public Builder setMessage(CharSequence message) {
            // Choosing a plain message drops any custom content view that was set earlier.
            this.message = message;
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
        public Builder setPositiveButton(String positiveText, ButtonClickListener positiveListener) {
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
        public Builder setNegativeButton(String negativeText, ButtonClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * 创建dialog对象
         * 
         * @return dialog对象
         */
        public MessageDialog create() {
            // When contentView is set, the title, message and button settings below are ignored
            // and no click handling is wired.
            MessageDialog dialog = new MessageDialog(context);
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
                View titleLine = mainLayout.findViewById(R.id.dialog_title_line);
                // A null title hides the title row and its divider; a custom title view is
                // inserted right after the hidden divider.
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
                if (customContentView != null) {
                    contentText.setVisibility(View.GONE);
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // The top margin is in pixels, not dp.
                    params.topMargin = 5;
                    mainLayout.addView(customContentView,
                            mainLayout.indexOfChild(contentText) + 1,
                            params);
                } else {
                    contentText.setText(message);
                }

                TextView positiveBtn = (TextView) mainLayout.findViewById(R.id.dialog_positive);
                TextView negativeBtn = (TextView) mainLayout.findViewById(R.id.dialog_negative);
                // The negative listener is only attached when the button is visible; the positive
                // button always shows, with empty text if none is given.
                if (negativeText == null) {
                    negativeBtn.setVisibility(View.GONE);
                } else {
                    negativeBtn.setText(negativeText);
                    dialog.negativeListener = negativeListener;
                }
                dialog.positiveListener = positiveListener;
                positiveBtn.setText(positiveText == null ? "" : positiveText);
                positiveBtn.setOnClickListener(dialog.buttonClickListener);
                negativeBtn.setOnClickListener(dialog.buttonClickListener);

            }
            // Copied onto the dialog for onCreate to apply later.
            dialog.background = this.background;
            dialog.contentView = layout;
            return dialog;
        }
    }

}
