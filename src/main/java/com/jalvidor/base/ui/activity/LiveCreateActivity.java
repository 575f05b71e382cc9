/*
 * Shows the live-creation screen, whose review row opens LiveEvaluateActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;

public class LiveCreateActivity extends BaseActivity {
    private RelativeLayout reviewLayout;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveCreateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);
        initViews();
    }

    private void initViews() {
        reviewLayout = (RelativeLayout) findViewById(R.id.rl_live_review);
        // Tapping the review row starts LiveEvaluateActivity on top of this screen and leaves this
        // activity in place, so back returns here.
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEvaluateActivity.launch(LiveCreateActivity.this);
            }
        });
    }
}
