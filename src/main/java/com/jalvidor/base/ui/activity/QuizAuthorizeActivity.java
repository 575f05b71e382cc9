/*
 * Hands the stored exam ticket and tenant code to another app's activity, but only after the user
 * confirms and a fresh list of external apps shows that the requesting package is one of them. The
 * caller's package and activity names are read from the launching intent. Pressing authorize asks
 * the remote business manager for the app list, and the answer comes back through the registered
 * response dispatcher. That dispatcher either starts the target activity with the credentials or
 * shows a dialog that closes the screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.BusinessRuntime;
import com.jalvidor.base.common.util.AppUsage;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

/**
 * 将考试的ticket和租客信息数据传到外部应用的授权界面
 */
public class QuizAuthorizeActivity extends BaseActivity implements View.OnClickListener {
    private Button authorizeButton = null;
    private Button cancelButton = null;
    private boolean fromLogin = false;
    private String targetPackage = "";
    private String targetActivity = "";

    /**
     * Marks the start as coming from login, so no target package or activity is read and an
     * authorize press ends in the closing dialog.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, QuizAuthorizeActivity.class);
        intent.putExtra("from_login", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When offline, login is opened on top without finishing, so this screen is still set up
        // underneath.
        if (!BusinessRuntime.isOnline()) {
            LoginActivity.launch(this, false, true);
        }
        setContentView(R.layout.activity_quiz_authorize);
        resetFontScale();
        // Must be registered before any authorize press, or the app list answer is never seen.
        appRuntime.registerObserver(resultListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appRuntime.registerObserver(resultListener);
        // Undoes the disabling done by an earlier authorize press that got no answer.
        authorizeButton.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the screen once the app leaves the foreground, so a pending authorization does
        // not stay behind in the background.
        if (!AppUsage.isForeground()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(resultListener);
    }

    /**
     * Binds both buttons; this must run before the click handler or the response dispatcher touch
     * them.
     */
    private void resetFontScale() {
        authorizeButton = (Button) findViewById(R.id.btn_authorize);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        authorizeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private ResponseDispatcher resultListener = new ResponseDispatcher() {

        @Override
        public void onExternalApps(boolean success, List<ExternalApp> extras) {
            // Any failed request, empty list, missing target name (null counts as empty) or
            // unlisted package leads to refusal.
            if (!success || extras == null || extras.size() <= 0
                    || TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(targetActivity)
                    || !isListedApp(extras, targetPackage)) {
                CommonDialog.showDialog(self, null, getString(R.string.daren_close), getString(R.string.confirm),
                        new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View view) {
                                QuizAuthorizeActivity.this.finish();
                            }
                        });
                // Lets the user try again while the dialog is up.
                authorizeButton.setEnabled(true);
            } else {
                ComponentName componentName = new ComponentName(targetPackage, targetActivity);
                Intent intent = new Intent();
                // Both values come from shared preferences and are passed under the keys "ticket"
                // and "tenant".
                String ticket = SpHelper.getInstance().getDefaultString("ticket");
                String tenantCode = SpHelper.getInstance().getDefaultString("tenantCode");
                intent.putExtra("ticket", ticket);
                intent.putExtra("tenant", tenantCode);
                intent.setComponent(componentName);
                startActivity(intent);
                finish();

            }

        }
    };

    /**
     * Whether the package opens the authorization link of one of the listed apps, the link the
     * discover page starts them with; only such an app is given the ticket.
     */
    private boolean isListedApp(List<ExternalApp> apps, String packageName) {
        for (ExternalApp app : apps) {
            // The discover page may already have added "://authorization" to the listed scheme.
            Uri link = Uri.parse(app.open_url + "://authorization");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getScheme() + "://authorization"));
            intent.setPackage(packageName);
            // Only activities of the given package that accept the default category are counted.
            if (!getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        fromLogin = intent.getBooleanExtra("from_login", false);
        // Targets stay empty when launched from login.
        if (!fromLogin) {
            targetPackage = intent.getStringExtra("packageName");
            targetActivity = intent.getStringExtra("startActivity");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == authorizeButton) {
            // Disabled until the dispatcher answers, so one press sends one request.
            authorizeButton.setEnabled(false);
            ((ElnRemoteBusiness) appRuntime.getManager(1)).loadExternalApps();
        } else if (view == cancelButton) {
            finish();
        }
    }

    @Override
    protected boolean isFixTransparentStatusBar() {
        return false;
    }
}
