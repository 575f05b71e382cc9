/*
 * Shows the user's face-recognition record: their name, their stored face image and the time it
 * was created. Values come first from the cached FaceInfoEn. If the image URL or the creation time
 * is empty, it requests the face info from the API. faceListener then saves the reply into the
 * cache and fills the avatar and time views.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.FaceInfoEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecognitionSuccessActivity extends TitlebarActivity {
    private FaceInfoEn userFace;
    private SimpleDraweeView avatarView;
    private TextView timeView;
    private TextView nameView;

    private String imagePath;


    public static void launcher(Activity activity){
        Intent intent = new Intent(activity, RecognitionSuccessActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Overload that also passes an image path in the "path" extra. The plain launcher leaves that
     * extra unset.
     */
    public static void launcher(Activity activity, String path){
        Intent intent = new Intent(activity, RecognitionSuccessActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_success);
        setTitle(R.string.face_recognition);
        // A missing or empty "path" extra is stored as "".
        imagePath = TextUtils.isEmpty(getIntent().getStringExtra("path")) ? "" : getIntent().getStringExtra("path");
        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        timeView = (TextView)findViewById(R.id.tv_time);
        nameView = (TextView)findViewById(R.id.tv_name);
        userFace = FaceInfoEn.getInstance(this);
        // Registered before either getFaceEn request below is sent.
        appRuntime.registerObserver(faceListener);
        UserInfo2 userInfo = UserInfo2.getInstance(this);
        nameView.setText(userInfo.person_name);
        // Each of the two checks below sends its own getFaceEn request when its field is empty.
        if (TextUtils.isEmpty(userFace.getImage_url())){
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.getFaceEn();
        }else {
            Uri uri = Uri.parse(TextUtils.isEmpty(userFace.getImage_url())?"":userFace.getImage_url());
            if (uri != null) {
                avatarView.setImageURI(uri);
            }
        }
        if (TextUtils.isEmpty(userFace.getCreate_time())){
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.getFaceEn();
        }else {
            timeView.setText(userFace.getCreate_time());
        }
    }

    private ApiResponseDispatcher faceListener = new ApiResponseDispatcher() {
        @Override
        public void respUserFaceGet(boolean success, CallResult<FaceInfoEn> result) {
            // On success the reply is saved through updatefaceEv and replaces userFace, then the
            // avatar and time views are filled from it. A failed reply leaves the views as they
            // are.
            if (success){
                FaceInfoEn faceEn = result.data;
                FaceInfoEn.updatefaceEv(faceEn);
                userFace = faceEn;
                Uri uri = Uri.parse(TextUtils.isEmpty(userFace.getImage_url())?"":userFace.getImage_url());
                if (uri != null) {
                    avatarView.setImageURI(uri);
                    timeView.setText(userFace.getCreate_time());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(faceListener);
    }
}
