/*
 * Shows the explanation for a single permission. It reads a title, detail text, a settings
 * explanation and a security text from the launching Intent's extras and places them in the
 * question and answer views. Tapping the third question row toggles its answer and arrow, and two
 * other rows open this app's system details screen or the privacy policy page. The extra names
 * InformationSecurity and PermissionSettingExplain match those written by PermissionListActivity.
 */
package com.jalvidor.base.ui.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.PrivacyPolicyActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;

public class PermissionDetailActivity extends TitlebarActivity {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DETAIL = "key_detail";

    private static final String TAG = "PermissionDetailActivity";

    /**
     * Tracks whether the third answer is shown; it starts false, so the first tap shows it.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincomponent_activity_permission_detail);
        initViews();

    }

    private void initViews() {
        Intent intentFromUi = getIntent();
        if (intentFromUi != null) {
            // The raw title extra is wrapped by the maincomponent_info format string, and that
            // formatted result, not the raw extra, is then fed into the first question's format.
            String strTitle = String.format(getString(R.string.maincomponent_info), intentFromUi.getStringExtra(KEY_TITLE));
            if (!TextUtils.isEmpty(strTitle)) {
                setTitle(strTitle);

                String strQuestion = String.format(getString(R.string.maincomponent_permission_detail_question1), strTitle);
                TextView tvQuestion = (TextView) findViewById(R.id.tv_question1);
                tvQuestion.setText(strQuestion);
            }

            String strDetail = intentFromUi.getStringExtra(KEY_DETAIL);
            if (!TextUtils.isEmpty(strDetail)) {
                TextView tvDetail = (TextView) findViewById(R.id.tv_answer1);
                tvDetail.setText(strDetail);
            }

            String strPermissionSettingExplain = intentFromUi.getStringExtra("PermissionSettingExplain");
            if (!TextUtils.isEmpty(strPermissionSettingExplain)) {
                // Turns each literal backslash followed by n into a real line break, so escaped
                // breaks from the config show as separate lines.
                strPermissionSettingExplain = strPermissionSettingExplain.replace("\\n", "\n");
                TextView tvDetail = (TextView) findViewById(R.id.tv_answer2);
                tvDetail.setText(strPermissionSettingExplain);
            }


            String strInformationSecurity = intentFromUi.getStringExtra("InformationSecurity");
            if (!TextUtils.isEmpty(strInformationSecurity)) {
                TextView tvDetail = (TextView) findViewById(R.id.tv_answer3);
                tvDetail.setText(strInformationSecurity);
            }
        }

        // Looked up outside the Intent check, so the toggle is wired even without extras. The
        // listener flips expanded first and then picks visibility and arrow from the new value.
        final View answer3View = findViewById(R.id.tv_answer3);
        final ImageView arrowView = (ImageView) findViewById(R.id.iv_arrow);
        findViewById(R.id.rl_question3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    answer3View.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.arrow_up_blue);
                } else {
                    answer3View.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.arrow_down_blue);
                }
            }
        });

        findViewById(R.id.rl_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });

        findViewById(R.id.rl_read_privacy_policy).setOnClickListener(v -> PrivacyPolicyActivity.launch(self));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a package: URI for this app's own package name; the application details settings
     * action uses it to open this app's system page, where the user can change its permissions.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);//根据包名跳转到系统自带的应用程序界面
        startActivity(intent);
    }
}
