/*
 * Shows a debug tools screen whose three entries each open another tool screen: log export, UI
 * monitoring and JPush messages. isDebugMode reports whether the app was built with the debug
 * build type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.BuildConfig;
import com.jalvidor.base.R;

public class DebugToolActivity extends TitlebarActivity implements View.OnClickListener {
    /**
     * Used directly as the screen title, not as a string resource.
     */
    public static final String DEBUG_TOOL = "调试工具";

    private TextView logExportView = null;
    private TextView uiMonitorView = null;
    private TextView jpushView = null;

    public static void launch(Context context) {
        Intent intent = new Intent(context, DebugToolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_tool);
        setTitle(DEBUG_TOOL);
        initViews();
    }

    private void initViews() {
        logExportView = findViewById(R.id.log_export);
        uiMonitorView = findViewById(R.id.ui_monitor);
        jpushView = findViewById(R.id.ui_jpush);
        logExportView.setOnClickListener(this);
        uiMonitorView.setOnClickListener(this);
        jpushView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against the three stored views.
        if (v == logExportView) {
            LogExportActivity.launch(self);
        } else if (v == uiMonitorView) {
            UiMonitorActivity.launch(self);
        } else if (v == jpushView) {
            JPushMessageActivity.launch(self);
        }
    }

    /**
     * 是否为调试模式
     */
    public static boolean isDebugMode() {
        // True only when the build type is exactly "debug"; any other build type gives false.
        return BuildConfig.BUILD_TYPE.equals("debug");
    }
}
