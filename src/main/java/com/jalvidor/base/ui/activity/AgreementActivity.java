/*
 * Shows the user agreement and records the user's choice. Accepting stores AGREEMENT_PASS as true,
 * returns RESULT_OK to the caller and closes the screen; declining or pressing back closes every
 * activity and ends the process.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.SpHelper;

public class AgreementActivity extends TitlebarActivity {

    private TextView passButton, exitButton, agreementText;

    /**
     * The empty Bundle adds no data; the result comes back under the caller's requestCode.
     */
    public static void launch(Activity mActivity, int requestCode) {
        Intent i = new Intent(mActivity, AgreementActivity.class);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        mActivity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);
        this.setTitle(R.string.agreement_title);
        passButton = (TextView) findViewById(R.id.dialog_positive);
        exitButton = (TextView) findViewById(R.id.dialog_negative);
        agreementText = (TextView) findViewById(R.id.tv_agreement);

        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved through SpHelper before the result is set.
                SpHelper.getInstance().putDefaultBoolean("AGREEMENT_PASS", true).commit();
                setResult(RESULT_OK);
                AgreementActivity.this.finish();
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes all activities, then kills the process and exits with status 1,
                // so the app cannot continue without acceptance.
                BaseActivity.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        loadAgreementText();
    }

    private void loadAgreementText() {
        String agreementStr = "";
        if ("partner_main".equals("partner_one")) {
            agreementStr = getString(R.string.agreement_ccchr);
        } else if ("partner_main".equals("partner_two")){
            agreementStr = getString(R.string.agreement_btxy);
        } else if ("partner_main".equals("partner_three")){
            agreementStr = getString(R.string.agreement_ikg);
        }

        agreementText.setText(agreementStr);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and then shuts the whole app down the same way as declining,
        // instead of returning to the caller.
        super.onBackPressed();
        BaseActivity.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
