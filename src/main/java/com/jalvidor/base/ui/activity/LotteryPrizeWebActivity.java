/*
 * Opens the bundled prize list page for one lottery activity and sends the activity id to it as
 * JSON through initPage once the page finishes. Page script can call letMeTry to close this screen
 * with RESULT_OK.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPrizeWebActivity extends BaseWebViewActivity {
    private final String prizeUrl = FileUtil.URL_ASSET + "html/module/welfare/prize/index.html";
    private int activityId;
    /**
     * LotteryWebActivity.onActivityResult compares incoming request codes with this value.
     */
    public static final  int REQUEST_CODE = 2000;

    public static void launch(Activity activity, int activityId) {
        Intent intent = new Intent(activity, LotteryPrizeWebActivity.class);
        intent.putExtra("activity_id", activityId);
        activity.startActivityForResult(intent, 20000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_names));
        // The id is read after super.onCreate; a missing extra gives 0.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        localUrl = prizeUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, id 3 produces javascript:initPage('{"activity_id":3}').
        loadUrl("javascript:initPage('" + obj.toString() + "')");
    }

    @JavascriptInterface
    public void letMeTry() {
        // Page script calls this to report RESULT_OK to the launching activity and close the prize
        // page.
        setResult(RESULT_OK);
        finish();
    }
}
