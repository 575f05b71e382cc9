/*
 * Shows a bundled HTML page and tells it which point to display. The point comes from the
 * ARG_POINT argument or from setLastPoint. It is sent to the page through initPage after every
 * page load, together with a pixel height taken from resources. refreshView reloads the page,
 * which is how a new point reaches it. Drags inside the WebView are consumed, and the title bar
 * and progress bar are hidden.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserWebFragment;
import com.jalvidor.lib.util.FileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记忆循环
 */
public class H5MemoryWebFragment extends BaseBrowserWebFragment {
    public static final String ARG_POINT = "point";
    public static final String JI_MAP_URL = FileUtil.URL_ASSET + "html/module/studytask/memory/index.html";
    /**
     * Defaults to 0 when no argument is given. It is read only in onPageFinishedEvent, so a change
     * shows on the next load.
     */
    int mLastPoint = 0;

    public static H5MemoryWebFragment newInstance(int point) {
        H5MemoryWebFragment fragment = new H5MemoryWebFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POINT, point);
        fragment.setArguments(args);
        return fragment;
    }

    public H5MemoryWebFragment() {
    }

    /**
     * Only stores the value; refreshView must follow for the page to receive it.
     */
    public void setLastPoint(int point) {
        this.mLastPoint = point;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLastPoint = bundle.getInt(ARG_POINT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideTitleBar();
        progressbar.setVisibility(View.GONE);
        // Returning true for ACTION_MOVE consumes drags, so the page cannot be scrolled. Taps and
        // other events still reach the WebView.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // For point 3 and a 240-pixel dimension this sends initPage('{"number":3,"height":240}').
        // If a put throws, the keys not yet added are left out and the rest is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("number", mLastPoint);
            params.put("height", getResources().getDimensionPixelOffset(R.dimen.lp_jituheight));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl("javascript:initPage('" + params.toString() + "')");
    }

    @Override
    protected void initUrl() {
        super.initUrl();
        // super.initUrl runs first and both values are then replaced. So the bundled page loads,
        // and the bridge origin checks compare against it and the configured host.
        localUrl = JI_MAP_URL;
        hostUrl = AppConfig.HOST_URL;
    }

    @Override
    public void refreshView() {
        loadUrl(localUrl);
    }

    @Override
    protected boolean hasProgressBar() {
        return false;
    }

    @Override
    public boolean hasRead() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public void resumeCourse() {
    }

}
