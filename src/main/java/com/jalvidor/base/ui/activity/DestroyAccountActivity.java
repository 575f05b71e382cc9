/*
 * Screen for an account waiting for deletion, which lets the user withdraw the request. Tapping
 * the cancel view sends the cancel call, and the registered response listener shows a tip and
 * closes the screen when the call succeeds.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.lib.util.ToastUtil;

public class DestroyAccountActivity extends TitlebarActivity {
    /**
     * Request code that launch passes to startActivityForResult, so the caller can recognise this
     * screen's return in onActivityResult.
     */
    public static final int CANCEL_APPLY = 8;

    private TextView cancelApplyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitleBar(R.layout.title_layout_destory_account);
        setContentView(R.layout.activity_account_destroy);
        // Registered before any cancel request can be sent and removed in onDestroy, so responses
        // reach this screen only while it exists.
        appRuntime.registerObserver(logoutCancelListener);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        cancelApplyView = (TextView) findViewById(R.id.tv_cancel_apply);
        cancelApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiManager.putUserLogoutCancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(logoutCancelListener);
    }

    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, DestroyAccountActivity.class);
        context.startActivityForResult(intent, CANCEL_APPLY);
    }

    private ApiResponseDispatcher logoutCancelListener = new ApiResponseDispatcher() {
        @Override
        public void respPutUserLogoutCancel(boolean isSuccess) {
            // On failure nothing is shown and the screen stays open, so the user can tap again.
            if (isSuccess) {
                ToastUtil.showToast(DestroyAccountActivity.this, R.string.tips_destroy_account_cancel);
                finish();
            }
        }
    };
}
