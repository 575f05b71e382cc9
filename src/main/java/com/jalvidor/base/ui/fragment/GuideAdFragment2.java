/*
 * Shows a pager of ads fetched from the server, then hands over to the host TrickAdActivity.
 * onCreateView registers adListener and asks for the ads, and a non-empty reply goes to showAds.
 * showAds starts two clocks: nextPage on the shared handler flips pages by each ad's duration, and
 * a CountDownTimer counts the summed time down on the skip button. Whichever comes first of timer
 * end, skip, go-in or the no-ad delay calls leave, and the leaving flag lets leave act once.
 * onDestroyView unregisters the listener and stops both clocks.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.TrickAdActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads shown before a course category of the club tab opens (TrickAdActivity): the ads of that
 * kind are asked for, each stays its own duration, and when they are over (or skipped) the
 * category's course list opens.
 */
public class GuideAdFragment2 extends BaseFragment {
    /**
     * Kind of advertisement asked for; replies to other requests share the callback.
     */
    private static final int AD_REQUEST_TYPE = 0x0A;
    /**
     * Milliseconds to wait before leaving when the reply failed or held no ads.
     */
    private static final long NO_AD_DELAY = 2000;

    private ViewPager viewPager;
    private ViewGroup indicatorContainer;
    private TextView skipButton;
    /**
     * Ads of the current reply; showAds replaces its content, and durationOf and the adapter index
     * into it by page position.
     */
    private final List<HomeBannerEn> ads = new ArrayList<>();
    /**
     * Carries nextPage and leave, so removeCallbacksAndMessages(null) drops both at once; built
     * with no looper argument, it runs posts on the looper of the thread that constructs the
     * fragment.
     */
    private final Handler handler = new Handler();
    private CountDownTimer countDownTimer;
    /**
     * Set by the first leave call, so later skips, timer ends or delayed posts don't open the
     * course list again.
     */
    private boolean leaving = false;

    /**
     * Reads the page actually shown, so after a manual swipe it advances from there; it
     * reschedules itself with the new page's duration, stops after the last page, and leaves the
     * exit to the countdown.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next < ads.size()) {
                viewPager.setCurrentItem(next);
                handler.postDelayed(this, durationOf(next));
            }
        }
    };

    private final Runnable leave = new Runnable() {
        @Override
        public void run() {
            leave();
        }
    };

    private final ResponseDispatcher adListener = new ResponseDispatcher() {
        @Override
        public void onHomeAdvertisements(boolean success, CallResult<List<HomeBannerEn>> result) {
            // Replies whose startTime differs from AD_REQUEST_TYPE are dropped, as are replies
            // that arrive with no pager to fill.
            if (result == null || result.startTime != AD_REQUEST_TYPE || viewPager == null) {
                return;
            }
            if (success && result.data != null && !result.data.isEmpty()) {
                showAds(result.data);
            } else {
                // A failed or empty reply still leaves, after NO_AD_DELAY.
                handler.postDelayed(leave, NO_AD_DELAY);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_ad);
        indicatorContainer = (ViewGroup) rootView.findViewById(R.id.ll_ad_indicator);
        skipButton = (TextView) rootView.findViewById(R.id.tv_skip_time);
        View goInButton = rootView.findViewById(R.id.tv_go_in);
        View.OnClickListener skip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        };
        skipButton.setOnClickListener(skip);
        goInButton.setOnClickListener(skip);
        // The listener is in place before the request goes out; onDestroyView removes it again.
        appRuntime.registerObserver(adListener);
        ((ElnRemoteBusiness) appRuntime.getManager(1)).getHomeAdvertisements(AD_REQUEST_TYPE);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appRuntime.unregisterObserver(adListener);
        // Drops pending nextPage and leave posts so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Milliseconds an ad stays: a duration of 5 gives 5000, and 0 or a negative value gives 3000.
     */
    private long durationOf(int position) {
        // an ad without a duration stays three seconds
        int seconds = ads.get(position).duration;
        return (seconds > 0 ? seconds : 3) * 1000L;
    }

    private void showAds(List<HomeBannerEn> list) {
        ads.clear();
        ads.addAll(list);
        viewPager.setAdapter(new AdPagerAdapter());
        indicatorContainer.removeAllViews();
        for (int i = 0; i < ads.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(EnvironmentUtils.dip2px(4), 0, EnvironmentUtils.dip2px(4), 0);
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.dot_selector);
            dot.setSelected(i == 0);
            indicatorContainer.addView(dot);
        }
        // Keeps exactly one dot selected, the one at the shown position.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                    indicatorContainer.getChildAt(i).setSelected(i == position);
                }
            }
        });
        // Durations 5, 0 and 4 give 5000 + 3000 + 4000 = 12000 ms; nextPage moves to page 1 at
        // 5000 and to page 2 at 8000, and the timer ends at 12000 and leaves.
        long total = 0;
        for (int i = 0; i < ads.size(); i++) {
            total += durationOf(i);
        }
        handler.postDelayed(nextPage, durationOf(0));
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are rounded up, so a tick with 11400 ms left shows 12.
                skipButton.setText(getString(R.string.ui_ad_skip, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                leave();
            }
        };
        countDownTimer.start();
    }

    /**
     * Opens the course category the ads were shown for, once.
     */
    private void leave() {
        // Only a TrickAdActivity host can open the course list; with another host, with no
        // activity, or after the first call, nothing happens.
        if (leaving || !(getActivity() instanceof TrickAdActivity)) {
            return;
        }
        leaving = true;
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        TrickAdActivity activity = (TrickAdActivity) getActivity();
        // Opens the category's course list, then closes this screen unless it is already
        // finishing.
        activity.GotoSearchCourse();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private void openAd(HomeBannerEn ad) {
        // Clicks on an ad whose link_switch isn't 1 do nothing.
        if (ad.link_switch != 1) {
            return;
        }
        // Unknown link types are ignored, as are link ads whose link_url isn't a url.
        switch (ad.link_type) {
            case HomeBannerEn.TYPE_COURSE:
                CourseDetailActivity.launch(mActivity, ad.getPlan().getId(), ad.link_course_id);
                break;
            case HomeBannerEn.TYPE_TRANIN_CLASS:
                TrainingCourseDetailActivity.launcher(mActivity, ad.link_course_id + "");
                break;
            case HomeBannerEn.TYPE_LOTTERY:
                LotteryWebActivity.launch(mActivity);
                break;
            case HomeBannerEn.TYPE_LINK:
                if (StringUtils.isUrl(ad.link_url)) {
                    WebViewActivity.launch(mActivity, ad.link_url, getString(R.string.ad_title));
                }
                break;
            default:
                break;
        }
    }

    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // One cell per position, inflated unattached and added here; the view is also the key
            // that isViewFromObject compares and destroyItem removes.
            View view = View.inflate(mActivity, R.layout.ad_cell, null);
            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
            final HomeBannerEn ad = ads.get(position);
            imageView.setController(ImageUtil2.buildController(imageView.getController(), ad.image_url));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAd(ad);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
