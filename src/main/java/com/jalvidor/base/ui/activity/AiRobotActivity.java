/*
 * Shows a chat page in a Tencent SDK WebView. onCreate binds the view, configures caching,
 * storage, cookies, JavaScript and navigation, then builds the chat URL from stored tenant values
 * and the cached user and loads it. The WebViewClient keeps navigation on the chat host, and the
 * activity is exposed to page scripts. The two static helpers serve other WebViews: one wraps an
 * HTML fragment in a device-width page, the other applies a wider settings profile with optional
 * zoom.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.base.common.webview.CustomWebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AiRobotActivity extends TitlebarActivity {



	/**
	 * Returns without starting anything when from is null.
	 */
	public static void launch(Context from) {
		if(from == null) {
			return ;
		}
		Intent intent = new Intent(from, AiRobotActivity.class);
		from.startActivity(intent);
	}


	String url = null;
	protected WebView webView;
	/**
	 * The prefix ends in "?", so loadChatUrl can append query parameters directly;
	 * initWidgetActions also reads it for the user-agent check and to derive the allowed host.
	 */
	String baseUrl = "https://datapoint.sample-learning.example/ai_robot/chat/index.html?";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_airobot);
		setTitle(getString(R.string.airobot));
		// Order matters: bindWebView binds webView, initWidgetActions configures it, and only
		// then does loadChatUrl load the page.
		bindWebView();
		initWidgetActions();
		loadChatUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void bindWebView() {
		webView = (WebView)findViewById(R.id.wb_ai);

	}



	/**
	 * Example: tenantId "t1", SHARE_Tenant "ABC", account_code "u9" and an empty header_url give
	 * baseUrl + "terminal_id=t1@u9&tags=多学@andabc". A non-empty header_url adds "&avatar=" and
	 * that value, and the whole string passes through AppConfig.toServer before loading.
	 */
	private void loadChatUrl() {
		// terminal_id=租户id@账号，tags=应用名@and租户
		UserInfo2 info = UserInfo2.getInstance(self);
		String termID = SpHelper.getInstance().getDefaultString("tenantId");
		String depart = SpHelper.getInstance().getDefaultString("SHARE_Tenant");
		String dptname = "@and"+depart.toLowerCase();
		String tag1 = "@"+info.account_code;
		String headurl = "";
		if (!TextUtils.isEmpty(info.header_url)) {
			headurl = "&avatar="+info.header_url;
		}
		String url = baseUrl + "terminal_id=" + termID + tag1 +  "&tags="
				+ "多学" + dptname+ headurl;
		webView.loadUrl(AppConfig.toServer(url));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Wraps a fragment in a page whose viewport meta tag sets the width to the device width, and
	 * adds a line break before the body closes. Example: "<p>a</p>" becomes header +
	 * "<p>a</p><br/></body></html>". A null argument is concatenated as the text "null".
	 */
	public static String setWebVIewImage(String articleBody) {
		//图片自适应屏幕
		String header ="<html><head><meta name=\"viewport\" " +
				"content=\"width=device-width\" > </head><body>";
		String tail="<br/></body></html>";
		articleBody = header + articleBody + tail;
		return articleBody;
	}


	/**
	 * Compared with setWebViewSetting, this keeps file access off, keeps zoom off, enables no
	 * geolocation and puts a space before the user-agent tag.
	 */
	private void initWidgetActions() {


		final Context ctx = AiRobotActivity.this;
		WebSettings wSet = webView.getSettings();


		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 1024 * 1024 * 64 = 67,108,864 bytes, which is 64 MiB.
		wSet.setAppCacheMaxSize(1024 * 1024 * 64);
		wSet.setAppCacheEnabled(true);
		// getDir creates the private directory if it is missing, so the cache and database paths
		// point at real folders.
		String appCachePath = ctx.getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		wSet.setAppCachePath(appCachePath);

		wSet.setDomStorageEnabled(true);
		wSet.setDatabaseEnabled(true);
		String databasePath = ctx.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		wSet.setDatabasePath(databasePath);
		wSet.setAllowFileAccess(false);

		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);


		// createInstance comes first so that the getInstance calls below have an instance to
		// return.
		CookieSyncManager.createInstance(ctx);
		CookieSyncManager.getInstance().sync();

		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("BaseWebFg", "ddddadf");

		wSet.setBuiltInZoomControls(false);//是否可以缩放
		wSet.setSavePassword(false);
		wSet.setLoadsImagesAutomatically(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wSet.setSupportZoom(false);


		if (baseUrl.contains("sample-learning.example"))
			wSet.setUserAgentString(
					wSet.getUserAgentString() + " " + AppConfig.getUserAgentTag() + " Android");

		webView.setWebChromeClient(new CustomWebChromeClient());

		// Only pages on the chat page's host are loaded in this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				String host = Uri.parse(target).getHost();
				String chatHost = Uri.parse(AppConfig.toServer(baseUrl)).getHost();
				// Returning true cancels the load, and false lets the WebView follow it. A target
				// with no host, such as a javascript: URL, is cancelled. Hosts are compared
				// without regard to case, and the allowed host goes through AppConfig.toServer
				// just as the loaded URL does.
				return host == null || !host.equalsIgnoreCase(chatHost);
			}
		});

		// Page scripts reach this activity through the global object ndWeb.
		webView.addJavascriptInterface(this, "ndWeb");
	}

	/**
	 * isZoom switches zoom support and the built-in zoom on or off together, while the on-screen
	 * zoom buttons stay hidden. isAPP appends the tag, " Android" and " isApp" to the user agent,
	 * with no space before the tag.
	 */
	public static void setWebViewSetting(WebView webView, boolean isAPP, boolean isZoom){
		WebSettings wSet = webView.getSettings();

		Context ctx = webView.getContext();

		wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
		wSet.setAppCacheMaxSize(1024 * 1024 * 64);
		wSet.setAppCacheEnabled(true);
		String appCachePath = ctx.getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		wSet.setAppCachePath(appCachePath);
		wSet.setGeolocationEnabled(true);

		wSet.setDomStorageEnabled(true);
		wSet.setDatabaseEnabled(true);
		String databasePath = ctx.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		wSet.setDatabasePath(databasePath);
		// Geolocation permissions are stored in the same directory as the web databases.
		wSet.setGeolocationDatabasePath(databasePath);
		wSet.setAllowFileAccess(true);

		wSet.setUseWideViewPort(true);
		wSet.setLoadWithOverviewMode(true);


		CookieSyncManager.createInstance(ctx);
		CookieSyncManager.getInstance().sync();

		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("BaseWebViewActivity", "ddddadf");

		wSet.setSavePassword(false);
		wSet.setLoadsImagesAutomatically(true);

		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wSet.setBuiltInZoomControls(isZoom);
		wSet.setSupportZoom(isZoom);
		wSet.setDisplayZoomControls(false);//Gone the zoom controls

		String userAgent = wSet.getUserAgentString();

		if(isAPP)// 在app里时在userAgent中加上标识
			wSet.setUserAgentString(userAgent + AppConfig.getUserAgentTag() + " Android" + " isApp");

		// The condition holds from API 17 upward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			wSet.setMediaPlaybackRequiresUserGesture(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 0: 允许混合内容
			wSet.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}
}
