/*
 * Shows the logged-in user's QR code and name. onCreate binds the views and then reads the stored
 * user record once. The user id is encoded as a 200 by 200 bitmap, and the name fills the text
 * view. Nothing is loaded from the network, so the empty state is set to normal at once.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.QrCodeUtil;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

public class QrCodeActivity extends TitlebarActivity {

    private final static String TAG = "com.jalvidor.base.ui.activity.QrCodeActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setTitle(getString(R.string.qr_code));
        // initViews must run before showUserInfo, which writes into the views it binds.
        initViews();
        showUserInfo();
    }

    private void showUserInfo() {
        String userId = UserInfo2.getInstance(this).user_id;
        // With no stored user id, no code is drawn and the image view stays as the layout defines
        // it.
        if(!TextUtils.isEmpty(userId)) {
            Bitmap bitmap = QrCodeUtil.encodeQrCode(userId, 200, 200);
            qrCodeView.setImageBitmap(bitmap);
        }
        String userName = UserInfo2.getInstance(this).person_name;
        // An empty name leaves the layout's default text in place.
        if(!TextUtils.isEmpty(userName)) {
            usernameView.setText(userName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        context.startActivity(intent);
    }

    protected void initViews() {
        qrCodeView = (ImageView)findViewById(R.id.iv_qr_code);
        usernameView = (TextView)findViewById(R.id.tv_username);
        emptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
        // Nothing loads asynchronously here, so the normal style is set directly.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private ImageView qrCodeView;
    private TextView usernameView;
    private EmptyEmbeddedContainer emptyContainer;

}
