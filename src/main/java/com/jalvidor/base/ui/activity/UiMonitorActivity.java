/*
 * Builds a debug text with the screen count from ActivityStack, then each screen still held in
 * BaseActivity.activitiesMap (the resumed one marked with an asterisk), then heap in use against
 * the heap limit, both in kilobytes. The text is rebuilt on every onResume and on every tap on it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Debug tool: the screens now alive, the one on top and the memory the app uses; tapping the text
 * reads them again.
 */
public class UiMonitorActivity extends TitlebarActivity {
    private TextView monitorText;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, UiMonitorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui_monitor);
        setTitle(R.string.ui_monitor_title);
        monitorText = (TextView) findViewById(R.id.tv_ui_monitor);
        monitorText.setOnClickListener(v -> showState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        showState();
    }

    private void showState() {
        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.ui_monitor_screens, ActivityStack.getInstance().getCount())).append('\n');
        // A screen that has been garbage collected comes back null from its weak reference and is
        // skipped rather than listed.
        for (Map.Entry<String, WeakReference<BaseActivity>> entry : BaseActivity.activitiesMap.entrySet()) {
            BaseActivity activity = entry.getValue().get();
            if (activity != null) {
                text.append("  ").append(activity.getClass().getSimpleName())
                        .append(activity.isResume() ? " *" : "").append('\n');
            }
        }
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, e.g. 48 MB total with 16 MB free gives 32768 KB.
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        text.append(getString(R.string.ui_monitor_memory, usedKb, runtime.maxMemory() / 1024));
        monitorText.setText(text);
    }
}
