/*
 * Invitation screen that builds a share link from a base URL and a tenant code, shows it as a QR
 * code and shares it as text. onCreate binds views before showQrCode, because showQrCode writes
 * the bitmap into qrImageView. showQrCode also stores the link in shareUrl, and the share button
 * later formats that link into the message. shareIntent opens the system chooser and shows a toast
 * if starting it throws.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.google.zxing.client.android.QRCodeEncoder;

/**
 * 邀请注册二维码页面
 */
public class InviteRegisterActivity extends TitlebarActivity implements View.OnClickListener {
    private String shareBaseUrl = "https://app.example/#/account?t=";
    private ImageView qrImageView;

    private String tenantCode = "demo"; // 公司的租户代码

    /**
     * Empty until showQrCode runs; the share button sends whatever it holds.
     */
    private String shareUrl = "";

    private QRCodeEncoder qrEncoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_register);
        // Order matters: showQrCode needs qrImageView, which initViews binds.
        initViews();
        showQrCode();
    }

    public static void launch(Context context) {
        // A null context is ignored instead of throwing.
        if (context != null) {
            context.startActivity(new Intent(context, InviteRegisterActivity.class));
        }
    }

    private void showQrCode() {
        qrEncoder = new QRCodeEncoder();
        // This local shadows the field, hence the qualified access. The field's code wins when
        // non-empty; otherwise the stored tenant is used if user info exists, and otherwise the
        // code stays empty.
        String tenantCode = "";
        if (!TextUtils.isEmpty(InviteRegisterActivity.this.tenantCode)) {
            tenantCode = InviteRegisterActivity.this.tenantCode;
        } else {
            UserInfo2 userInfo = UserInfo2.getInstance(this);
            if (userInfo != null) {
                tenantCode = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
            }
        }
        // The base URL is passed through AppConfig.toServer, and the tenant code is appended in
        // lower case.
        shareUrl = AppConfig.toServer(shareBaseUrl) + tenantCode.toLowerCase();
        Bitmap qrImage = qrEncoder.encodeAsBitmap(shareUrl);
        qrImageView.setImageBitmap(qrImage);
    }

    private void initViews() {
        setTitle(R.string.invite_friends_register);
        qrImageView = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            String shareContent = getString(R.string.share_content_local);
            // The app name serves as the subject and is also the first argument of the share text;
            // shareUrl is the second.
            shareIntent(this, getString(R.string.app_name), String.format(shareContent, getString(R.string.app_name), shareUrl));
        }
    }

    /**
     * 调起系统分享选择器分享文本
     */
    public static void shareIntent(Context context, String title, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // Any exception from starting the chooser is caught and reported with a short toast
        // instead of crashing.
        try {
            context.startActivity(Intent.createChooser(
                    intent, context.getString(R.string.more_share)));
        } catch (Exception e) {
            Toast.makeText(
                    context,
                    context.getString(R.string.cannot_find_share_software),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
