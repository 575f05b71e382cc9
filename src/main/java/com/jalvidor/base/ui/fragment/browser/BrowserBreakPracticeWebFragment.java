/*
 * Shows a bundled exercise page and feeds it practice JSON once it loads. The courseware name and
 * JSON come from the fragment arguments. When either is empty, it falls back to the key or
 * subtitle of the delegate's break data. onPageFinishedEvent hands the JSON to the page's
 * initPage, and the page's result() call sends the activity back.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.util.FileUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

public class BrowserBreakPracticeWebFragment extends BaseBrowserWebFragment {
    private static final String url = FileUtil.URL_ASSET + "html/module/courseware/video/index.html";

    private String courseWareName;
    private String exerciseJson;


    public static BrowserBreakPracticeWebFragment newInstance(){
        BrowserBreakPracticeWebFragment fragment = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static BrowserBreakPracticeWebFragment newInstance(String cwName,String exerciseJson){
        BrowserBreakPracticeWebFragment fragment = new BrowserBreakPracticeWebFragment();
        Bundle args = new Bundle();
        args.putString("courseware_name",cwName);
        args.putString("exerciseJson",exerciseJson);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the JSON unchanged only if it parses to an object, else "". '{"a":1}' gives
     * initPage({"a":1}) and '[1]' gives initPage(). Malformed text makes Gson throw, which
     * PageWebClient.onPageFinished catches and logs.
     */
    private String makeExaminationPaper(String jsonStr){
        JsonParser parser = new JsonParser();
        JsonElement jsonEl = parser.parse(jsonStr);
        if(jsonEl==null||jsonEl.isJsonNull()||!jsonEl.isJsonObject())return "";
        return jsonEl.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Arguments are read before super builds the view, since the title is set first. Both
        // factories attach a Bundle, so getArguments() is non-null for them.
        courseWareName = bundle.getString("courseware_name", "");
        exerciseJson = bundle.getString("exerciseJson", "");
        setTitle(TextUtils.isEmpty(courseWareName)?(mDelegate.queryBreakData().key):courseWareName);
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPageFinishedEvent(WebView mWebView, String url) {
        loadUrl("javascript:initPage("+
                makeExaminationPaper(TextUtils.isEmpty(exerciseJson)?mDelegate.queryBreakData().subtitle
                        :exerciseJson)
                +")");
    }

    @JavascriptInterface
    public void result(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @Override
    public void initUrl() {
        // The page is a local asset, while hostUrl is still the course host that app_call prefixes
        // to request paths.
        localUrl = url;
        hostUrl = AppConfig.COURSE_HOST_URL;
    }

    @Override
    public void refreshView() {
        setTitle(TextUtils.isEmpty(courseWareName)?mDelegate.queryBreakData().key : courseWareName);
        // Reloading fires onPageFinished again, so initPage is re-sent with the current JSON.
        mWebView.reload();
    }

    @Override
    public void resumeCourse() {

    }

    @Override
    public void pauseCourse() {

    }

    @Override
    public boolean hasRead() {
        return true;
    }

    @Override
    protected boolean isActionBarCoverContent() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
