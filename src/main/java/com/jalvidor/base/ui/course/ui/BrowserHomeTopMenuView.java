/*
 * Implements a top menu bar that inflates its own layout, forwards taps on the restart text and
 * the close icon to a TopMenuCallback, and, when its context is a FragmentActivity, puts a
 * ChapterFragment into the menu container. The owner sets the callback after construction, and
 * refreshMenu passes a refresh on to that fragment.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.ChapterFragment;

public class BrowserHomeTopMenuView extends LinearLayout implements
    View.OnClickListener {

    /**
     * Null until setBrowserTopMenuCallback is called; clicks that arrive before then are dropped.
     */
    private TopMenuCallback callback = null;

    private TextView restartText;
    private ImageView closeIcon;
    /**
     * Stays null when the context is not a FragmentActivity, and in that case refreshMenu does
     * nothing.
     */
    private ChapterFragment menuFragment;

    public BrowserHomeTopMenuView(Context context) {
        super(context);
        initView(context);
    }

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view, so the
        // lookups below find them on the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.browser_home_top_menu, this);
        restartText = (TextView) view.findViewById(R.id.tv_restart);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close_menu);

        restartText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        // Only a FragmentActivity has a support fragment manager; any other context gets the bar
        // without the chapter list.
        if (context instanceof FragmentActivity) {
            menuFragment = new ChapterFragment();
            FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment already sits in the container; commit only
            // schedules the change, so the fragment is not attached yet when the constructor
            // returns.
            transaction.replace(R.id.fl_menu_layout,menuFragment);
            transaction.commit();
        }

    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two views found in initView.
        if (v == restartText) {
            if (callback != null)
            callback.onRestartClick();
        } else if (v == closeIcon) {
            if (callback != null)
            callback.onCloseClick();
        }
    }

    public void refreshMenu() {
        if (menuFragment != null) {
            menuFragment.refresh();
        }
    }

    public void setBrowserTopMenuCallback(TopMenuCallback callback) {
        this.callback = callback;
    }

    public interface TopMenuCallback {

        public  void onRestartClick();

        public void onCloseClick();
    }
}
