/*
 * Shows a membership agreement article in a WebView and records the user's consent. The user's
 * club flag decides the starting state. An empty or "0" flag, or any value other than "1", starts
 * a ten-second countdown before agree can be pressed. "1" hides the buttons and makes agree simply
 * close the page. The article is fetched on create and shown with injected font faces. Agree sends
 * the consent request, and its response updates the stored user and posts EventBus messages.
 * Leaving through the back key, the back image or disagree posts a message when the flag is empty
 * or "0".
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.ArticleEn;
import com.jalvidor.base.common.entity.RegisterConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserRankFlagEn;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

public class EliteInfoActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    private RelativeLayout rootLayout;
    private LinearLayout bottomButtonLayout;
    private TextView agreeButton;
    private TextView disagreeButton;

    private ImageView backButton;

    private UserInfo2 userBean;

    private View loadingLayout;
    private View progressBar;
    private TextView loadingText;
    private TextView emptyNoDataText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elite_info);
        initViews();
        // Created before the flag check because both countdown branches post to it. Because it is
        // built on the main thread, its runnables run there.
        countdownHandler = new CountdownHandler();
        userBean = UserInfo2.getInstance(this);
        if (TextUtils.isEmpty(userBean.getClub())
                || userBean.getClub().equals("0")) {
            agreeButton.setEnabled(false);
            countdownHandler.postDelayed(countdownTask, 1000);
        } else if (userBean.getClub() != null && userBean.getClub().equals("1")) {
            disagreeButton.setEnabled(false);
            bottomButtonLayout.setVisibility(View.GONE);
            agreeButton.setEnabled(true);
            agreeButton.setText(getString(R.string.elite_info_agree));
            agreeButton.setTextColor(getResources().getColor(R.color.text_more));
        } else {
            agreeButton.setEnabled(false);
            countdownHandler.postDelayed(countdownTask, 1000);
        }
        // Registered before getMemberClubCons is sent so that clubListener receives the response.
        // It is removed again in onDestroy.
        appRuntime.registerObserver(clubListener);
        // The loading overlay is inflated in code into rootLayout and starts out gone. showLoading
        // touches progressBar, loadingText and emptyNoDataText without null checks, so it must not
        // run before these lookups.
        loadingLayout = LayoutInflater.from(this).inflate(R.layout.progress_bar_layout, rootLayout, false);
        loadingLayout.setVisibility(View.GONE);
        progressBar = loadingLayout.findViewById(R.id.progress_bar);
        loadingText = loadingLayout.findViewById(R.id.loading_text);
        emptyNoDataText = loadingLayout.findViewById(R.id.empty_no_data);
        rootLayout.addView(loadingLayout);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getMemberClubCons();
        showLoading();
    }

    private void initViews() {
        webView = findViewById(R.id.wv_elite);
        BaseWebViewClient.applyWebSettingsWithZoom(webView, true, true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            // When a blank page becomes visible the view steps back, so it does not stay on
            // about:blank when there is an earlier page.
            @Override
            public void onPageCommitVisible(WebView webView, String s) {
                super.onPageCommitVisible(webView, s);
                if (s.equals("about:blank")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            // Only image URLs on the matched host whose extension is all lower or all upper case
            // are fetched here, after AppConfig.toServer, so the request carries the configured
            // Referer. The MIME type comes from the content type, and the encoding from a header
            // named encoding, which may be null. On any exception, and for all other URLs, the
            // default handling loads the resource.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("corp-portal.example")) {
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg") ||
                            url.endsWith(".PNG") || url.endsWith(".JPG") || url.endsWith(".GIF") || url.endsWith(".JPEG")) {

                        try {
                            URL imageUrl = new URL(AppConfig.toServer(url));
                            URLConnection connection = imageUrl.openConnection();
                            connection.setRequestProperty("Referer", AppConfig.REFERER);
                            return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return super.shouldInterceptRequest(view, url);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops the WebView from navigating, so tapped links
                // do not load in this view either.
                return true;
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.layout_elite_root);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.layout_bottom_btn);

        agreeButton = (TextView) findViewById(R.id.tv_elite_agree);
        disagreeButton = (TextView) findViewById(R.id.tv_elite_disagree);

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.img_elite_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });

    }

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, EliteInfoActivity.class));
    }

    @Override
    public void onClick(View view) {
        if (view == disagreeButton) {
            exitPage();
        } else if (view == agreeButton) {
            // An existing member just closes the page. Otherwise the consent request is sent, and
            // the overlay stays up until respMemberClubAgree hides it or the page finishes.
            if (!TextUtils.isEmpty(userBean.getClub()) && userBean.getClub().equals("1")) {
                finish();
            } else {
                ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
                apiManager.getMemberAgree();
                showLoading();
            }
        }
    }

    /**
     * Hides the empty-data text and shows the spinner and loading text. Each view is only changed
     * from its hidden state, so calling this again changes nothing.
     */
    protected void showLoading() {
        setLoadingVisible(true);
        if (emptyNoDataText.getVisibility() == View.VISIBLE) {
            emptyNoDataText.setVisibility(View.INVISIBLE);
        }
        if (progressBar.getVisibility() == View.INVISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (loadingText.getVisibility() == View.INVISIBLE) {
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        setLoadingVisible(false);
    }

    //设置loading容器可见状态
    private void setLoadingVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the overlay keeps its place in rootLayout.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    private ApiResponseDispatcher clubListener = new ApiResponseDispatcher() {
        @Override
        public void respMemberClubCons(boolean isSuccess, CallResult<ArticleEn> result) {
            // The overlay is hidden whatever the outcome. On failure a user who has not joined is
            // sent away and a message is posted, while a member stays on the page with no article.
            hideLoading();
            if (isSuccess) {
                if (result.data != null && result.data.txt != null) {
                    // The style goes right after the opening head tag: indexOf plus 6, the length
                    // of <head>, marks the split. For example, <html><head><title> gets the style
                    // between <head> and <title>. Text with no head tag gets a new head holding
                    // the style in front of it.
                    String articleTxt = result.data.txt;
                    // 增加字体
                    String content =
                            articleTxt.contains("<head>")
                                    ? articleTxt.substring(
                                    0,
                                    articleTxt.indexOf("<head>") + 6)
                                    + "<style type='text/css'>"
                                    + "@font-face{font-family:'SimSun'; src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimSun.ttf');} @font-face{font-family:'SimHei';src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimHei.ttf');}</style>"
                                    + articleTxt.substring(articleTxt.indexOf("<head>") + 6)
                                    : "<head><style type='text/css'>"
                                    + "@font-face{font-family:'SimSun'; src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimSun.ttf');} @font-face{font-family:'SimHei';src:url('file:///storage/emulated/0/Android/data/com.jalvidor.base/files/font/SimHei.ttf');}</style></head>" +
                                            articleTxt;
                    // Only exact <li> and </li> tags are removed, so item text runs inline. Tags
                    // that carry attributes are left in place.
                    content = content.replaceAll("<li>", "");
                    content = content.replaceAll("</li>", "");
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                }
            } else if (TextUtils.isEmpty(userBean.getClub())
                    || userBean.getClub().equals("0")) {
                finish();
                EventBus.getDefault().post(new EventMessage<Boolean>(5, false));
            }
        }

        @Override
        public void respMemberClubAgree(boolean isSuccess, CallResult<UserRankFlagEn> result) {
            if (isSuccess) {
                // Only a flag of 1 counts as accepted. The club is saved as 1, so reopening takes
                // the member path, and two messages follow finish. Any other flag, or a failed
                // call, hides the overlay and posts the same message as leaving without consent.
                if ("1".equals(result.data.flag)) {
                    userBean.setClub("1");
                    UserInfo2.updateUserBean(userBean);
                    finish();
                    EventBus.getDefault().post(new EventMessage<Boolean>(3, false));
                    EventBus.getDefault().post(new EventMessage<Boolean>(4, false));
                } else {
                    hideLoading();
                    EventBus.getDefault().post(new EventMessage<Boolean>(5, false));
                }
            } else {
                hideLoading();
                EventBus.getDefault().post(new EventMessage<Boolean>(5, false));
            }
        }

        @Override
        public void respTenantInfo(boolean isSuccess, CallResult<RegisterConfig> response) {

        }
    };

    /**
     * 倒计时
     */
    private int countdownSeconds = 10;
    private CountdownHandler countdownHandler = null;

    /**
     * The counter starts at 10 and the task runs once a second. The first tick shows (10). The
     * tick that shows (1) drops the counter to 0 and calls resetTimeCount, which replaces that
     * label at once. Agree is therefore enabled about ten seconds after create.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            agreeButton.setText("(" + countdownSeconds + ")" + getString(R.string.elite_info_agree));
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetTimeCount();
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 重置计时器
     */
    public void resetTimeCount() {
        // Removing the task stops further ticks, so calling this early ends the countdown. Agree
        // then gets the same text and colour as on the member path in onCreate.
        if (this.countdownHandler != null) {
            this.countdownHandler.removeCallbacks(this.countdownTask);
        }
        agreeButton.setEnabled(true);
        agreeButton.setText(getString(R.string.elite_info_agree));
        agreeButton.setTextColor(getResources().getColor(R.color.text_more));
    }

    /**
     * Used only to post countdownTask. handleMessage acts on no message codes.
     */
    private class CountdownHandler extends Handler {

        public CountdownHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(clubListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitPage has already started finishing the page, and returning false reports the back
        // key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        // The message is posted only for users who have not joined, while finish runs in every
        // case.
        if (TextUtils.isEmpty(userBean.getClub())
                || userBean.getClub().equals("0")) {
            EventBus.getDefault().post(new EventMessage<Boolean>(5, false));
        }
        finish();
    }
}
