/*
 * Hosts HomeWeiboFragment for the signed-in user and acts as its data source. The fragment's
 * refresh and load-more requests become MomentManager calls, and momentListener forwards each
 * response back to the fragment. momentListener stays registered with appRuntime from onCreate
 * until onDestroy. The user id is read once from UserInfo2 in initFragment and reused for every
 * request. The first onResume skips reloading; each later resume reloads the home page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.api.MomentResponseObserver;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.ui.fragment.HomeWeiboFragment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;

import java.util.ArrayList;

public class MyWeiboActivity extends TitlebarActivity implements HomeWeiboFragment.WeiboDelegate {

    private String userId;
    private HomeWeiboFragment fragment;
    /**
     * Lets onResume skip the call that follows onCreate directly; every later resume reloads the
     * home page.
     */
    private boolean firstResume = true;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyWeiboActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_weibo);
        appRuntime.registerObserver(this.momentListener);
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) { // 首次显示时不重新加载
            firstResume = false;
            return;
        }
        ((MomentManager) this.appRuntime.getManager(2)).loadBlogHomePage(this.userId);
    }

    @Override
    protected void onDestroy() {
        this.appRuntime.unregisterObserver(this.momentListener);
        super.onDestroy();
    }

    private void initFragment() {
        // Read once here; every later request for the home page or more blogs uses this same id.
        userId = UserInfo2.getInstance(this).user_id;
        fragment = HomeWeiboFragment.newInstance(userId);
        // commitAllowingStateLoss lets the transaction go through even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onRefresh(Fragment fragment) {
        ((MomentManager) appRuntime.getManager(2)).loadBlogHomePage(userId);
    }

    @Override
    public void onLoadMore(Fragment fragment, long d) {
        ((MomentManager) appRuntime.getManager(2)).loadMoreBlogsByAuthor(userId, d);
    }

    private MomentResponseObserver momentListener = new MomentResponseObserver() {
        @Override
        public void onBlogHomePage(boolean success, String errMsg, MomentOwnerEn body) {
            // Responses that arrive while fragment is still null are dropped.
            if (fragment != null) {
                fragment.onOwnerMomentsLoaded(success, errMsg, body);
            }
        }

        @Override
        public void onBlogsByAuthor(boolean success, String msg, long maxSequence, ArrayList<MomentEn> list) {
            if (fragment != null) {
                fragment.onMomentsLoaded(success, msg, maxSequence, list);
            }
        }

        // Adding and removing a like both end in the same fragment callback, which receives the
        // success flag and the updated moment.
        @Override
        public void onLikeAdded(boolean success, MomentEn result) {
            if (fragment != null) {
                fragment.onPraiseUpdated(success, result);
            }
        }

        @Override
        public void onLikeRemoved(boolean success, MomentEn result) {
            if (fragment != null) {
                fragment.onPraiseUpdated(success, result);
            }
        }
    };
}
