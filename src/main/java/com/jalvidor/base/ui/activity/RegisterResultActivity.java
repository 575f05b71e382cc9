/*
 * Shows the outcome of a registration: a success screen when review is skipped, otherwise a
 * waiting-for-review screen, each with one button that closes it. The flag travels in a nested
 * Bundle from launch to onResolveIntent, and showRegisterResult reads it to pick the title, image
 * and text.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;

public class RegisterResultActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Does nothing for a null context. The flag is stored under "freeReview" inside a Bundle
     * placed under the extra "Bundle", the same two keys onResolveIntent reads back.
     */
    public static void launch(Context context, boolean freeReview) {
        if (null != context) {
            Intent intent = new Intent(context, RegisterResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("freeReview", freeReview);
            intent.putExtra("Bundle", bundle);
            context.startActivity(intent);
        }
    }

    private boolean freeReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_result);
        showRegisterResult();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Fails if the intent lacks the "Bundle" extra, so this screen should be started through
        // launch.
        freeReview = getIntent().getBundleExtra("Bundle").getBoolean("freeReview");
    }

    private void showRegisterResult() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_register_result);
        TextView tvRegister = (TextView) findViewById(R.id.tv_register);
        if (freeReview) {
            setTitle(getString(R.string.register_success));
            imageView.setImageResource(R.drawable.ic_register_success);
            tvRegister.setText(getString(R.string.you_can_back_login));
        } else {

            setTitle(getString(R.string.wait_for_check));
            imageView.setImageResource(R.drawable.ic_register_failed);
            tvRegister.setText(getString(R.string.please_wait_for_check));
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
