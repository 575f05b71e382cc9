/*
 * Opens the platform's user agreement page in a web view, with a progress indicator shown on
 * create and hidden once the page has finished loading.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.tencent.smtt.sdk.WebView;

/**
 * The user agreement page of the platform.
 */
public class UserAgreementActivity extends BaseWebViewActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_agreement);
        showProgress();
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        localUrl = AppConfig.getWebUrl("static/agreement/userAgreement.html");
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }
}
