/*
 * Shows a news page in a WebView under a title bar whose left icon acts as an in-page back button.
 * The page URL goes from newInstance through the fragment arguments to initWebView, which loads
 * it. Link clicks stay inside the same WebView and reveal the back icon. After goBack, from either
 * the system back key or the icon, updateBackIcon hides the icon again once no history remains.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.webview.BaseWebViewClient;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.tencent.smtt.sdk.WebView;

public class HomeNewsFragment extends BaseFragment implements View.OnClickListener{
    
    private WebView webView;
    private ImageView titleLeftIcon;
    
    /**
     * The URL is stored under the key "url", which initWebView reads back. A fragment created
     * without this factory has null arguments, and reading the URL fails.
     */
    public static HomeNewsFragment newInstance(String url){
    	Bundle bundle = new Bundle();
		bundle.putString("url", url);
		HomeNewsFragment fragment = new HomeNewsFragment();
		fragment.setArguments(bundle);
		return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_news, container, false);
		initTitleBar(view);
		initWebView(view);
		return view;
	}
    
    private void initTitleBar(View view){
    	TextView titleText = (TextView) view.findViewById(R.id.title);
    	titleText.setText("热点");
    	titleLeftIcon = (ImageView) view.findViewById(R.id.title_left_iv);
    	// The icon starts hidden because a freshly loaded page has no history to go back to.
    	titleLeftIcon.setVisibility(View.GONE);
    	titleLeftIcon.setOnClickListener(this);
    }
    
    private void initWebView(View view){
    	Bundle bundle = getArguments();
		String url = bundle.getString("url");
		Log.d("HomeNewsFragment",url);
		webView = (WebView) view.findViewById(R.id.wv_trend);
		BaseWebViewClient.applyWebSettings(webView,false);
		webView.setWebViewClient(new NewsWebViewClient());
		webView.loadUrl(url);
    }

	@Override
	protected void fixTransparentStatusBar(View rootView) {
		BaseActivity.addTransparentStatusBarBgView(mActivity, rootView);
		View titleMenu = rootView.findViewById(R.id.status_bar_background);
		// The device check together with API levels below 23 (M) selects one status bar colour.
		// All other devices use the normal title bar colour.
		if(DeviceUtil.isOppoOrVivo()&&Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			titleMenu.setBackgroundColor(getResources().getColor(R.color.b_1_b));
		}else {
			titleMenu.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
		}
	}

	@Override
	public boolean onBackPressed() {
		// Consumes the back key while the WebView has history. When there is none, the base
		// fragment decides.
		if (webView.canGoBack()){
			webView.goBack();
			updateBackIcon(webView);
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_left_iv:
				if (webView.canGoBack()){
					webView.goBack();
					updateBackIcon(webView);
				}
				break;
		}
	}
    
	public void updateBackIcon(WebView webView){
		if(webView.canGoBack()){
			titleLeftIcon.setVisibility(View.VISIBLE);
		}else{
			titleLeftIcon.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isFixTransparentStatusBar() {
		return true;
	}
	
	private class NewsWebViewClient extends BaseWebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this WebView. The
			// page now has history, so the back icon is shown at once.
			view.loadUrl(url);
			titleLeftIcon.setVisibility(View.VISIBLE);
			return true;
		}
    }
}
