/*
 * Shows the user-manual screen: launch starts it from any non-null context, and onCreate only sets
 * the manual layout and title, with no further logic.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;

public class OperationManualActivity extends TitlebarActivity {

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OperationManualActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_manual);
        setTitle(R.string.about_software_production_user_manual);
    }
}
