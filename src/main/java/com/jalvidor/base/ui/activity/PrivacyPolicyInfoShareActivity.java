/*
 * Shows the personal-information sharing page through BaseWebViewActivity with the X5 WebView.
 * onCreate sets the layout before calling super.onCreate, uses R.string.per_info_share as the
 * title and shows progress, which onPageFinishedEvent dismisses. initUrl places the page address
 * in the inherited localUrl. The agree handler starts the SDKs, stores key_is_agree_privacy = 1
 * and posts code 32, and cancel posts 33; the ll_privacy container holding both buttons is then
 * set to GONE. The first Back press posts 33 and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.util.SpHelper;
import com.gensee.fastsdk.GenseeLive;
import com.nd.cloudatlas.CloudAtlas;
import com.nd.cloudatlas.ENV_TYPE;
import com.nd.cloudatlas.UploadStrategy;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPolicyInfoShareActivity extends BaseWebViewActivity {

    Button cancelButton;
    Button agreeButton;
    LinearLayout privacyLayout;

    public static void launch(Context activity) {
        Intent intent = new Intent(activity, PrivacyPolicyInfoShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, and it must contain btn_agree_p,
        // btn_cancel_p and ll_privacy for the lookups below to be non-null.
        setCustomLayout(R.layout.webview_layout_privacy);
        super.onCreate(savedInstanceState);
        setTitle(R.string.per_info_share);
        showProgress();

        agreeButton = findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated quick tap, as reported by isFastDoubleClick, is ignored, so the SDK
                // setup and the code-32 post happen once for that tap.
                if (!isFastDoubleClick()) {
                    initJPush();
                    GenseeLive.initConfiguration(getApplicationContext());
                    initX5();
                    initCloudAtlas();
                    // The same key PrivacyPolicyActivity tests, so consent given here also hides
                    // that screen's button bar.
                    SpHelper.getInstance().putDefaultInt("key_is_agree_privacy", 1).commit();
                    EventBus.getDefault().post(new EventMessage<>(32, false));
                    finish();
                }
            }
        });
        cancelButton = findViewById(R.id.btn_cancel_p);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMessage<>(33, false));
                finish();
            }
        });
        privacyLayout = findViewById(R.id.ll_privacy);
        // The container is hidden on every open, with no check of the stored flag.
        privacyLayout.setVisibility(View.GONE);
    }

    @Override
    public void initUrl() {
        // Only stores the address in the inherited localUrl; this method issues no load.
        localUrl = AppConfig.toServer("https://cdns.portal.example/static/agreement/sharePersonal.html");
    }

    private void initJPush() {
        // Debug模式只在开发测试时使用，发布到市场需关闭
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("X5", " onViewInitFinished is " + isX5Core);
                if (isX5Core) {
                    Log.e("腾讯X5", " onViewInitFinished 加载 成功 " + isX5Core);
                } else {
                    Log.e("腾讯X5", " onViewInitFinished 加载 失败！！！使用原生安卓webview " + isX5Core);
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("X5", " onCoreInitFinished   @@@@@@@@@@");
            }
        };
        //允许在移动网络（如用户没打开wifi）下载内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    //初始化CloudAtlas
    private void initCloudAtlas() {
        CloudAtlas.switchEnv(ENV_TYPE.FORMAL);
        CloudAtlas.setLogEnabled(true);
        CloudAtlas.setUploadStrategy(UploadStrategy.UPLOAD_BY_INTERVAL);
        CloudAtlas.setFlushBulkSize(50);
        CloudAtlas.setFlushInterval(30 * 1000);//30s
        CloudAtlas.init(this, false);
        CloudAtlas.registerLifecycleHelper();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a Back press (repeat count 0) is taken. It posts 33 and closes
        // without storing consent; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new EventMessage<>(33, false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
