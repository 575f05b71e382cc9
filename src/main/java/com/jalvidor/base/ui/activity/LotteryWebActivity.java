/*
 * Lottery screen that asks for the user's lottery activities on create. When they arrive, it fills
 * activities and titleItems, builds a title popup to choose between them and loads the bundled
 * lottery page. Each finished page gets the selected activity's id through initPage. Choosing
 * another title changes selectedIndex and calls initPage again. The page's bridge calls open the
 * history, prize or prize confirmation screens for the same selectedIndex. lock and unlock decide
 * whether back steps through WebView history.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.CheckItemEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ActivityEn;
import com.jalvidor.base.view.LimitedHeightListView;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryWebActivity extends LotteryBaseWebViewActivity {
    private int selectedIndex;
    private PopupWindow titlePopup;
    private final String lotteryUrl = FileUtil.URL_ASSET + "html/module/welfare/lottery/index.html";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LotteryWebActivity.class));
    }

    private EmptyEmbeddedContainer emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls must come before super.onCreate, which reads the custom layout when it sets
        // the content view.
        setCustomTitleBar(R.layout.lottery_title_layout);
        setCustomLayout(R.layout.lottery_webview_layout);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has found mWebView; one device model also gets software
        // rendering here.
        if (Build.MODEL.equals("OPPO R7")) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        emptyView = (EmptyEmbeddedContainer) findViewById(R.id.eec);
        emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        // Registered before the request below is issued.
        appRuntime.registerObserver(dataListener);
        String userId = UserInfo2.getInstance(this).user_id;
        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadLotteryActivities(userId);
    }

    private void setupTitlePopup(final List<ActivityEn> list) {
        final LimitedHeightListView listView = (LimitedHeightListView) LayoutInflater.from(this)
                .inflate(R.layout.lv_lottery_title, null, false);
        // The adapter shares titleItems, so check changes made in the click handler show up in the
        // popup after notifyDataSetChanged.
        listView.setAdapter(new LotteryTitleAdapter(titleItems));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The popup list is capped at half the screen height, for example 960 px on a 1920 px
        // display.
        listView.setMaxHeight(metrics.heightPixels / 2);
        titlePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setContentView(listView);
        findViewById(R.id.iv_open).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!titlePopup.isShowing()) {
                    titlePopup.showAtLocation(listView, Gravity.TOP, 0, 219);
                } else {
                    titlePopup.dismiss();
                }
            }
        });
        // The description screen reads the entry at selectedIndex when the button is clicked, so
        // it follows later title choices.
        findViewById(R.id.title_right_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryDescriptionActivity.launch(LotteryWebActivity.this,
                        list.get(selectedIndex).activity_info,
                        list.get(selectedIndex).begin_date,
                        list.get(selectedIndex).end_date
                );
            }
        });
    }

    /**
     * Needs a non-empty activities list indexed by selectedIndex. Id 12, for example, produces
     * javascript:initPage('{"activity_id":12}').
     */
    private void initPage() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("activity_id", activities.get(selectedIndex).activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage('" + obj.toString() + "')");
    }

    private class LotteryTitleAdapter extends BaseItemAdapter<CheckItemEn> {

        LotteryTitleAdapter(List<CheckItemEn> items) {
            super(items);
        }

        @Override
        protected void bindView(ViewHolder holder, CheckItemEn item, final int position) {
            holder.getTextView(R.id.tv_activity_name).setText(item.title);
            holder.getImageView(R.id.iv_check).setVisibility(item.check ? View.VISIBLE : View.GONE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped row stays checked. The title updates, the popup closes and
                    // the page gets the new activity id.
                    selectedIndex = position;
                    for (int i = 0; i < getCount(); i++) {
                        titleItems.get(i).check = (i == position);
                    }
                    setTitle(titleItems.get(position).title);
                    notifyDataSetChanged();
                    titlePopup.dismiss();
                    initPage();
                }
            });
        }

        @Override
        protected int getLayoutId() {
            return R.layout.rl_lottery_title;
        }
    }

    /**
     * activities and titleItems are kept parallel: index i in both refers to the same activity,
     * and selectedIndex indexes both.
     */
    private List<ActivityEn> activities = new ArrayList<>();
    private List<CheckItemEn> titleItems = new ArrayList<>();

    private ResponseDispatcher dataListener = new ResponseDispatcher() {

        @Override
        public void onLotteryActivities(boolean status, List<ActivityEn> list) {
            // For a null or empty list, the no-data view and the default title are shown and the
            // lottery page is never loaded.
            if (list == null || list.size() == 0) {
                setTitle(R.string.text_lottery_center);
                setTitlebarDrawable(LOC_RIGHT, 0, 0);
                emptyView.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                activities.clear();
                titleItems.clear();
                activities.addAll(list);
                setTitle(list.get(0).activity_name);
                for (int i = 0; i < list.size(); i++) {
                    // The first entry starts checked, matching the title set above.
                    titleItems.add(new CheckItemEn(list.get(i).activity_name, i == 0));
                }
                setupTitlePopup(list);
                loadUrl(localUrl);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already destroyed the WebView and unregistered urlListener.
        appRuntime.unregisterObserver(dataListener);
    }

    @Override
    public void onPageFinishedEvent(WebView webView, String url) {
        initPage();
    }

    @Override
    public void initUrl() {
        super.initUrl();
        localUrl = lotteryUrl;
    }

    /**
     * Volatile because lock and unlock run on the bridge thread, while onBackPressed reads the
     * flag on the UI thread.
     */
    volatile boolean locked = false;

    @Override
    public void onBackPressed() {
        // When unlocked, back first steps through WebView history; when locked, back leaves the
        // screen at once.
        if (!locked) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @JavascriptInterface
    public void changeTitle(String title) {
    }

    @JavascriptInterface
    public void lock() {
        locked = true;
    }

    @JavascriptInterface
    public void unlock() {
        locked = false;
    }

    @JavascriptInterface
    public void gotoHistory() {
        // Like the two methods below, this uses selectedIndex in activities, so it needs the
        // activity list to have loaded.
        LotteryHistoryWebActivity.launch(this, activities.get(selectedIndex).activity_id);
    }

    @JavascriptInterface
    public void gotoPrize() {
        LotteryPrizeWebActivity.launch(this, activities.get(selectedIndex).activity_id);
    }

    @JavascriptInterface
    public void gotoPrizeConfirm(String activityPrizeId) {
        InfoConfirmActivity.launch(this, activities.get(selectedIndex).activity_id, activityPrizeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for REQUEST_CODE are not passed to super; every other request code is.
        if (LotteryPrizeWebActivity.REQUEST_CODE != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
