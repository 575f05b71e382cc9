/*
 * Shows a survey web page inside BaseWebViewActivity and builds its URL from launch arguments.
 * Each launch overload appends formatted query parameters to getUrl(id) or takes a ready URL, and
 * copies the values into extras. initUrl then adds the language code and stores the result in
 * localUrl. The page calls two @JavascriptInterface methods: result reports completion through
 * AppEventManager, and getAppTicket pushes the stored ticket back into the page. Both post their
 * work to the UI handler before touching app managers or the page.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.tencent.smtt.sdk.WebView;

public class Survey2WebActivity extends BaseWebViewActivity {

    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SOLUTION_ID = "solutionId";
    public static final String KEY_CHAP_NODE_ID = "chapNodeId";

    public static final String KEY_SUBMIT_TYPE = "submitType";
    public static final String KEY_PLAN_TASK_NAME = "planTaskName";
    public static final String KEY_PLAN_TASK_ID = "planTaskId";
    public static final String KEY_PLAN_ID = "planId";
    public static final String KEY_TICKET = "ticket";

    /**
     * Slots: 1 plan_id, 2 solution_id, 3 course_id, 4 chap_id, 5 chap_node_id, 6 submitType, 7
     * planId, 8 planName. launch(Activity, ...) fills slots 3 and 4 with empty strings, and slots
     * 7 and 8 with planTaskId and planTaskName.
     */
    private static String urlFormat = "&plan_id=%1$s&solution_id=%2$s&course_id=%3$s&chap_id=%4$s&chap_node_id=%5$s&submitType=%6$s&planId=%7$s&planName=%8$s";
    /**
     * Slots: 1 submitType, 2 planTaskId, 3 planTaskName, 4 stored ticket, 5 plan_id.
     */
    private static String submitUrlFormat = "&submitType=%1$s&planTaskId=%2$s&planTaskName=%3$s&ticket=%4$s&plan_id=%5$s";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // Falls back to the generic survey title when the launcher gave none; only launchByUrl
        // sets a title.
        setTitle(title != null? title : getString(R.string.survey));
    }

    @Override
    public void initUrl() {
        // The stored URL already carries a query string, so the language code is appended as one
        // more parameter, giving "...&language=<code>".
        localUrl = getIntent().getStringExtra(KEY_URL) + "&language=" + LocaleUtil.getLanguageCode();
        Log.d("MainActivity", "Url:" + getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String s) {

    }

    /**
     * Picks a scheme and host, adds the survey page path with the id (id "42" gives
     * "/survey/index.html?id=42"), and passes the whole URL through AppConfig.toServer.
     */
    public static String getUrl(String id) {
        String schem = "https://";
        String host;
        switch (0) {
            case 0:
                host = "hybrid.vendor.example";
                break;
            case 1:
                host = "pre1-hybrid.vendor.example";
                break;
            case 2:
                schem = "http://";
                host = "local-hybrid.internal.example";
                break;
            case 4:
                host = "pre-sghybrid.vendor.example";
                break;
            case 5:
                host = "sghybrid.vendor.example";
                break;
            case 6:
                host = "hybrid.customer-one.example";
                break;
            case 8:
                host = "hybrid.customer-two.example:18555";
                break;
            default:
                schem = "http://";
                host = "dev-hybrid.internal.example";
                break;
        }
        return AppConfig.toServer(schem + host + "/survey/index.html?id=" + id);
    }

    /**
     * Treats a URL as a survey URL when it contains whatever AppConfig.buildUrl returns for an
     * empty path; null is never a survey URL.
     */
    public static boolean isSurveyUrl(String url) {
        if(url == null) {
            return false;
        }
        return url.contains(AppConfig.buildUrl(""));
    }

    /**
     * The login ticket from SpHelper is embedded in the URL itself, and the raw values are also
     * kept as extras.
     */
    public static void launch(Context context, String id, String submitType, String planTaskName, String planTaskId, String planId) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        String url = getUrl(id) + String.format(submitUrlFormat, submitType, planTaskId, planTaskName,
                SpHelper.getInstance().getDefaultString("ticket"), planId);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SUBMIT_TYPE, submitType);
        intent.putExtra(KEY_PLAN_TASK_NAME, planTaskName);
        intent.putExtra(KEY_PLAN_TASK_ID, planTaskId);
        intent.putExtra(KEY_PLAN_ID, planId);
        context.startActivity(intent);
    }

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        intent.putExtra(KEY_URL, getUrl(id));
        context.startActivity(intent);
    }

    public static void launchByUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Started for a result so the calling activity can react when the survey screen closes.
     */
    public static void launch(Activity activity, String planId, String solutionId, String chapNodeId, String id, String submitType, String planTaskName, String planTaskId) {
        Intent intent = new Intent(activity, Survey2WebActivity.class);
        String url = getUrl(id) + String.format(urlFormat, planId, solutionId, "", "", chapNodeId, submitType, planTaskId, planTaskName);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_PLAN_ID, planId);
        intent.putExtra(KEY_SOLUTION_ID, solutionId);
        intent.putExtra(KEY_SUBMIT_TYPE, submitType);
        intent.putExtra(KEY_PLAN_TASK_NAME, planTaskName);
        intent.putExtra(KEY_PLAN_TASK_ID, planTaskId);
        activity.startActivityForResult(intent, 0x01);
    }

    @JavascriptInterface
    public void result() {
        FLog.d("Survey2WebActivity", "Survey has done");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                try {
                    AppEventManager eventManager = (AppEventManager) appRuntime.getManager(6);
                    Intent intent = getIntent();
                    String id = intent.getStringExtra(KEY_ID);
                    String planId = intent.getStringExtra(KEY_PLAN_ID);
                    String solutionId = intent.getStringExtra(KEY_SOLUTION_ID);
                    eventManager.fireCourseFinish(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void getAppTicket() {
        final String ticket = SpHelper.getInstance().getDefaultString("ticket");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                if (!isAppPage()) {
                    return;
                }
                loadUrl("javascript:setAppTicket('" + ticket + "')");
            }
        });
    }
}
