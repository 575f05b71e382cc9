/*
 * Hosts a LiveListFragment in fl_live_content under the tag "LIVE_TAG", passing it the optional
 * live_type extra. Two observers forward replies to the fragment: liveListener sends on the live
 * session list and the server time. moduleListener receives the external module list that initData
 * requests. A create button shows the createLayout overlay. The close button hides it, and tapping
 * the overlay hides it and then opens LiveEvaluateActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.entity.TimeInfo;
import com.jalvidor.base.ui.entity.LiveSessionEn;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.fragment.LiveListFragment;

import java.util.List;

public class LiveActivity extends BaseActivity {
    private LiveListFragment liveFragment = null;
    private RelativeLayout createLayout;
    private RelativeLayout inspectionLayout;
    private ImageView createButton;
    private ImageView closeButton;
    private String liveType;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra key "live_type" is the one initData reads; the one-argument launch leaves it
     * unset, so liveType is null.
     */
    public static void launch(Context context, String live_type) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("live_type", live_type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        initData();

        initViews();
    }

    /*适配顶部状态栏遮盖*/
    @Override
    protected void fixTransparentStatusBar(View rootView) {
        BaseActivity.addTransparentStatusBarBgView(this, rootView);
    }

    private void initViews() {
        createLayout = (RelativeLayout) findViewById(R.id.rl_create_live);
        inspectionLayout = (RelativeLayout) findViewById(R.id.rl_create_live_inspection);
        createButton = (ImageView) findViewById(R.id.iv_create_live);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the new screen starts, so it is already closed when
                // the user returns.
                hideCreateLayout();
                LiveEvaluateActivity.launch(LiveActivity.this);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateLayout();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCreateLayout();
            }
        });
    }

    private void showCreateLayout() {
        createLayout.setVisibility(View.VISIBLE);
    }

    private void hideCreateLayout() {
        createLayout.setVisibility(View.GONE);
    }

    private void initData() {
        liveType = getIntent().getStringExtra("live_type");

        // Both observers are registered before loadModuleList is called, so its reply reaches
        // moduleListener.
        appRuntime.registerObserver(moduleListener);
        appRuntime.registerObserver(liveListener);
        // This instance is replaced straight away by the restored fragment or by newInstance,
        // which carries the live_type extra.
        liveFragment = new LiveListFragment();
        // After the activity is recreated, the fragment manager already holds a fragment under
        // this tag, and it is reused instead of adding a second one.
        liveFragment = (LiveListFragment) fragmentManager.findFragmentByTag("LIVE_TAG");
        if (liveFragment == null) {
            liveFragment = LiveListFragment.newInstance(liveType);
        }
        FragmentTransaction fm = fragmentManager.beginTransaction();
        // A fragment that is already attached is only shown; adding it again under the same
        // container would throw.
        if (!liveFragment.isAdded()) {
            fm.add(R.id.fl_live_content, liveFragment, "LIVE_TAG").commit();
        } else {
            fm.show(liveFragment).commit();
        }

        ((ElnRemoteBusiness) appRuntime.getManager(1)).loadModuleList();
    }

    private ApiResponseDispatcher liveListener = new ApiResponseDispatcher() {
        @Override
        public void respGetLive(boolean success, CallResult<List<LiveSessionEn>> liveSessionEns) {
            // Replies are forwarded only when a fragment exists; the fragment turns them into the
            // list display.
            if (liveFragment != null) {
                liveFragment.onLiveListLoaded(success, liveSessionEns);
            }
        }

        @Override
        public void respGetServerTimeStamp(boolean success, TimeInfo timeInfo) {
            if (liveFragment != null) {
                liveFragment.onServerTimeResponse(success, timeInfo);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering both observers stops replies that arrive after destruction from reaching
        // this activity's fragment.
        appRuntime.unregisterObserver(liveListener);
        appRuntime.unregisterObserver(moduleListener);
    }

    private ResponseDispatcher moduleListener = new ResponseDispatcher() {
        @Override
        public void onExternalModules(boolean ok, CallResult<List<Module>> result) {
            // result is dereferenced before ok is checked, so a failed reply must still supply a
            // non-null result.
            List<Module> moduleList = result.data;
            if (ok) {
                for (Module getModule : moduleList) {
                    if ("liveinspection".equals(getModule.module) && getModule.enable) {
                        break;
                    }
                }
            }
        }
    };
}
