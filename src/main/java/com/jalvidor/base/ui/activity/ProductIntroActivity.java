/*
 * Shows a product-introduction screen under a title bar and opens one of four screens (operation
 * manual, common problems, user agreement, privacy policy) when its entry is tapped. onCreate
 * makes this activity the click listener for all four entries, and onClick picks the target screen
 * by the tapped view's id.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;

public class ProductIntroActivity extends TitlebarActivity implements View.OnClickListener {

    private TextView policyView;

    private TextView agreementView;

    /**
     * Does nothing when context is null, so callers get no error and no screen opens.
     */
    public static void launch(Context context){
        if (context != null) {
            Intent intent = new Intent(context, ProductIntroActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_intro);
        setTitle(R.string.product_intro);
        findViewById(R.id.rl_product_manual).setOnClickListener(this);
        findViewById(R.id.rl_product_faq).setOnClickListener(this);
        agreementView = findViewById(R.id.tv_agreement);
        policyView = findViewById(R.id.tv_policy);
        agreementView.setOnClickListener(this);
        policyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any view whose id matches none of the four entries is ignored.
        if(v.getId()==R.id.rl_product_manual){
        	OperationManualActivity.launch(self);
        }else if(v.getId()==R.id.rl_product_faq){
            CommonProblemActivity.launch(self);
        }else if (v.getId() == R.id.tv_agreement) {
            UserAgreementActivity.launch(this);
        }
        else if (v.getId() == R.id.tv_policy) {
            PrivacyPolicyActivity.launch(this);
        }

    }
}
