/*
 * Shows the summary privacy page through BaseWebViewActivity, which uses the X5 WebView type.
 * onCreate sets the layout before calling super.onCreate, sets a fixed title and shows progress,
 * which onPageFinishedEvent dismisses when the page finishes, taking the page's own title if it
 * has one. initUrl only stores the page address in the inherited localUrl. Agree and cancel are
 * wired with the same consent steps and event codes 32 and 33 as the other privacy screens, then
 * their container is set to GONE. Back posts 33 and closes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class PrivacyPolicyHeadActivity extends BaseWebViewActivity {
    Button cancelButton;
    Button agreeButton;
    LinearLayout privacyLayout;

    public static void launch(Context activity) {
        Intent intent = new Intent(activity, PrivacyPolicyHeadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        dismissProgress();
        if (!TextUtils.isEmpty(webView.getTitle())) {
            setTitle(webView.getTitle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before super.onCreate. btn_agree_p, btn_cancel_p and ll_privacy
        // must exist in it, or findViewById below returns null and the listener calls throw.
        setCustomLayout(R.layout.webview_layout_privacy);
        super.onCreate(savedInstanceState);
        setTitle(R.string.per_info_head);
        showProgress();

        agreeButton = findViewById(R.id.btn_agree_p);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    initJPush();
                    GenseeLive.initConfiguration(getApplicationContext());
                    initX5();
                    initCloudAtlas();
                    // The same key and value that PrivacyPolicyActivity checks, so agreeing here
                    // hides its button bar on that screen's next open.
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
        // Hidden on every open, with no check of key_is_agree_privacy, unlike
        // PrivacyPolicyActivity.
        privacyLayout.setVisibility(View.GONE);
    }

    @Override
    public void initUrl() {
        // Only assigns the inherited localUrl; this method does not call loadUrl itself.
        localUrl = AppConfig.toServer("https://cdns.portal.example/static/agreement/privacyPolicyAbstract.html");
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
        // Back acts like cancel for the first event of a press (repeat count 0): it posts code 33
        // and finishes without storing consent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            EventBus.getDefault().post(new EventMessage<>(33, false));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
