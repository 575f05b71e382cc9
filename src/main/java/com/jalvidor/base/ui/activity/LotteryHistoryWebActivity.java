/*
 * Opens the bundled lottery history page for one activity. When the page finishes, it passes the
 * activity id to the page by calling its initPage function with a JSON string.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryHistoryWebActivity extends BaseWebViewActivity {
    private final String historyUrl = FileUtil.URL_ASSET + "html/module/welfare/history/index.html";
    private int activityId;

    public static void launch(Context context, int activityId) {
        Intent intent = new Intent(context, LotteryHistoryWebActivity.class);
        intent.putExtra("activity_id", activityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.lucky_records));
        // Read after super.onCreate; a missing extra gives 0.
        activityId = getIntent().getIntExtra("activity_id", 0);
    }

    @Override
    public void initUrl() {
        super.initUrl();
        // Replaces the default page with the bundled history page; super still sets hostUrl.
        localUrl = historyUrl;
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("activity_id", activityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, id 7 produces javascript:initPage('{"activity_id":7}').
        loadUrl("javascript:initPage('" + obj.toString() + "')");
    }
}
