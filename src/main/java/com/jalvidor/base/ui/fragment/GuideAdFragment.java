/*
 * Shows the splash advertisement pager and leaves the screen through GuideAdActivity.exitAct when
 * a button is tapped, the skip countdown ends, or a fallback delay runs out. onCreateView either
 * requests ads, whose response arrives in onAdsLoaded, or posts handler message 1 to exit after
 * two seconds. onAdsLoaded posts the same message when nothing usable came back. showAds installs
 * a looping adapter, starts the countdown when skip_time is positive, and chains handler message 0
 * to move to the next page after each ad's duration. remainingTime is updated on every tick so
 * onResume can restart a countdown that onPause cancelled.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.jalvidor.base.common.entity.ItemListEn;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.CourseDetailActivity;
import com.jalvidor.base.ui.activity.ExamDetailActivity;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.activity.TrainingCourseDetailActivity;
import com.jalvidor.base.ui.activity.WebViewActivity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GuideAdFragment extends BaseFragment {

    ViewPager viewPager;
    /**
     * Loaded banners; pager positions are folded onto this list with modulo adCount.
     */
    ArrayList<HomeBannerEn> ads = new ArrayList<>();

    private AdPagerAdapter adapter;
    private AdHandler handler;
    private ViewGroup indicatorContainer;

    /**
     * Seconds before the skip countdown exits, taken from the response's skip_time.
     */
    private int skipTime;
    /**
     * Starts at 1, and showAds sets it only from a non-empty list, so the modulo operations on
     * this field never divide by zero.
     */
    private int adCount = 1;

    int defaultImage = 0;
    private TextView goInButton;
    private TextView skipTimeButton;
    private CountDownTimer countDownTimer;

    /**
     * Defaults to true; onCreate overwrites it from the "need_ad" argument.
     */
    private boolean needAd = true;

    /**
     * Both buttons disable themselves so a repeated tap cannot exit twice. Clearing all handler
     * messages stops any pending page advance or timed exit. The exit passes true, while the timed
     * paths pass false; setButtonsEnabled turns both buttons back on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == goInButton) {
                goInButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity) mActivity).exitAct(true);
                cancelCountDown();

            } else if (v == skipTimeButton) {
                skipTimeButton.setEnabled(false);
                handler.removeCallbacksAndMessages(null);
                ((GuideAdActivity)mActivity).exitAct(true);
                cancelCountDown();

            }
        }
    };
    /**
     * Milliseconds left on the skip countdown, written on every tick; it stays 0 when no countdown
     * has run, so onResume then starts nothing.
     */
    private long remainingTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is created on attach, before onCreateView or onAdsLoaded can post messages
        // to it.
        handler = new AdHandler((GuideAdActivity) mActivity);
    }

    /**
     * Passing false skips the ad request, and the screen exits after two seconds.
     */
    public static GuideAdFragment newInstance(boolean needAd) {

        GuideAdFragment fragment = new GuideAdFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_ad", needAd);
        fragment.setArguments(args);
        return fragment;
    }

    public void setButtonsEnabled() {
        goInButton.setEnabled(true);
        skipTimeButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultImage = R.drawable.transparent;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps ads on.
            needAd = bundle.getBoolean("need_ad", true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling leaves remainingTime at the last tick's value, which onResume uses to
        // continue.
        cancelCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the skip countdown interrupted by onPause
        if(remainingTime>0){
            // Ticks every 200 ms, so for example 3400 ms left gives about 17 ticks before
            // onFinish.
            countDownTimer = new CountDownTimer(remainingTime, 200) {

                int count = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Only every fifth 200 ms tick updates the label, roughly once a second; ceil
                    // shows 3400 ms as 4.
                    if (count % 5 == 0) {
                        int countDown = (int) Math.ceil((float) millisUntilFinished / 1000);
                        String text = String.format("%d秒跳过", countDown);
                        skipTimeButton.setText(text);
                    }
                    count++;
                    remainingTime = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    skipTimeButton.setText(String.format("%d秒跳过", 0));
                    // A finished countdown drops pending page advances and exits with false.
                    handler.removeCallbacksAndMessages(null);
                    ((GuideAdActivity) getActivity()).exitAct(false);

                }
            };
            countDownTimer.start();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
        initViews(rootView);

        if (needAd) {
            loadAds();
        } else {
            // Message 1, handled by AdHandler, exits the screen after 2000 ms.
            handler.sendEmptyMessageDelayed(1, 2000);
        }

        return rootView;
    }

    private void loadAds() {
        ElnRemoteBusiness manager = (ElnRemoteBusiness) appRuntime.getManager(1);
        manager.loadHomeAdvertisement();
    }

    public void onAdsLoaded(boolean success, ItemListEn entity) {
        // A null entity, a null or empty item list, or an absent or finishing activity all fall
        // back to the two-second exit.
        if (entity == null || entity.items == null || entity.items.size() == 0 || mActivity == null || mActivity.isFinishing()) {
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            skipTime = entity.skip_time;
            // Clearing first replaces any previously loaded ads instead of appending to them.
            ads.clear();
            ads.addAll(entity.items);
            showAds();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cancelCountDown();
    }

    private void cancelCountDown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    public void initViews(View rootView) {
        indicatorContainer = (ViewGroup) rootView.findViewById(R.id.ll_ad_indicator);
        goInButton = (TextView) rootView.findViewById(R.id.tv_go_in);
        goInButton.setOnClickListener(clickListener);

        skipTimeButton = (TextView) rootView.findViewById(R.id.tv_skip_time);
        skipTimeButton.setOnClickListener(clickListener);

        viewPager = (ViewPager) rootView.findViewById(R.id.vp_ad);
        viewPager.setOnPageChangeListener(new AdPageChangeListener());

    }

    private void showAds() {

        adCount = ads.size();
        adapter = new AdPagerAdapter();
        viewPager.setAdapter(adapter);
        // A skip_time of zero or less shows a static skip label and starts no timer, so only the
        // buttons or the pager remain.
        if (skipTime > 0) {
            startCountDown();
        } else {
            skipTimeButton.setText("跳过");
        }

        // A single ad is never auto-advanced; with more ads, message 0 fires after the current
        // ad's duration in seconds, for example duration 3 gives 3000 ms.
        if (adCount > 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem());
            handler.sendEmptyMessageDelayed(0, ads.get(viewPager.getCurrentItem() % adCount).duration * 1000);
        }
    }

    private void startCountDown() {
        // skipTime is in seconds, so 5 becomes a 5000 ms timer.
        countDownTimer = new CountDownTimer(skipTime * 1000,200) {

            int count = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                if (count % 5 == 0) {
                    int countDown = (int) Math.ceil((float) millisUntilFinished / 1000);
                    String text = String.format("%d秒跳过", countDown);
                    skipTimeButton.setText(text);
                }
                count++;
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                skipTimeButton.setText(String.format("%d秒跳过", 0));
                handler.removeCallbacksAndMessages(null);
                // getActivity() can be null if the fragment is no longer attached when the timer
                // ends.
                if(getActivity() != null){
                    ((GuideAdActivity) getActivity()).exitAct(false);
                }

            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean onBackPressed() {
        // Back finishes the host activity directly and reports the press as handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class AdPagerAdapter extends PagerAdapter {

        ObjectPool<View> viewPool = new ObjectPool<>();

        @Override
        public int getCount() {
            // With 0 or 1 ad the real count is used; with 2 or more the count is
            // Integer.MAX_VALUE, so the pager can keep moving forward while instantiateItem wraps
            // positions.
            return ads.size() < 2 ? ads.size() : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removed page views are kept in the pool so later pages reuse them instead of
            // inflating again.
            viewPool.push(view);
            container.removeView(view);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view;
            // A pooled view is reused when one is available; otherwise ad_cell is inflated.
            if (viewPool.isEmpty()) {
                view = View.inflate(mActivity, R.layout.ad_cell, null);
            } else {
                view = viewPool.pop();
            }

            SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_ad);
            if (defaultImage == 0) {
                defaultImage = R.drawable.ad_default;
            }
            // With 3 ads, pager position 7 maps to ad 1.
            position %= adCount;
            final HomeBannerEn ad = ads.get(position);
            // The tag carries the ad that is currently bound, so the click handler reads the right
            // banner even on a reused view.
            imageView.setTag(ad);
            imageView.setController(ImageUtil2.buildController(imageView.getController(), ad.image_url));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeBannerEn bannerEn = (HomeBannerEn) view.getTag();
                    // Clicks do nothing unless link_switch is 1; each link_type then opens its
                    // matching screen.
                    if (bannerEn.link_switch != 1) return;
                    switch (bannerEn.link_type) {
                        case HomeBannerEn.TYPE_COURSE:
                            CourseDetailActivity.launch(mActivity, bannerEn.getPlan().getId(), bannerEn.link_course_id);
                            break;
                        case HomeBannerEn.TYPE_TRANIN_CLASS:
                            TrainingCourseDetailActivity.launcher(mActivity, bannerEn.link_course_id + "");
                            break;
                        case HomeBannerEn.TYPE_LOTTERY:
                            LotteryWebActivity.launch(mActivity);
                            break;
                        case HomeBannerEn.TYPE_EXAM:
                            ExamDetailActivity.launch(mActivity, bannerEn.link_course_id + "", bannerEn.link_course_name, bannerEn.solution_id, bannerEn.getPlan().getId(), bannerEn.getPlan().getName());
                            break;
                        case HomeBannerEn.TYPE_LINK:
                            if (bannerEn.link_url != null && bannerEn.link_url.contains("dx://lottery?")) {
                                LotteryWebActivity.launch(mActivity);
                            } else if (StringUtils.isUrl(bannerEn.link_url)) {
                                if (Survey2WebActivity.isSurveyUrl(bannerEn.link_url)) {
                                    Survey2WebActivity.launchByUrl(getActivity(), bannerEn.link_url, getString(R.string.ad_title));
                                    return;
                                }
                                WebViewActivity.launch(mActivity, bannerEn.link_url,
                                        mActivity.getResources().getString(R.string.ad_title));
                            }
                            break;
                    }
                }
            });
            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    // Stack of page views removed by the pager, reused for new pages
    static class ObjectPool<E> {
        /**
         * items is the backing array, size is the number of stored views, and capacity is the
         * array length.
         */
        private Object[] items;
        private int size;
        private int capacity;

        ObjectPool() {
            capacity = 5;
            items = new Object[capacity];
        }

        public void push(E view) {
            // When the array is full it doubles and copies the contents, so capacity grows 5, 10,
            // 20 and so on.
            if (capacity <= size) {
                int newCapacity = 2 * capacity;
                Object[] newItems = new Object[newCapacity];
                System.arraycopy(items, 0, newItems, 0, capacity);
                capacity = newCapacity;

                items = newItems;
            }

            items[size++] = view;
        }

        public E pop() {
            // Precondition: the pool is not empty; callers check isEmpty first, since popping an
            // empty pool would index -1.
            --size;
            E item = (E) items[size];
            // Clearing the slot drops the pool's reference to the returned view.
            items[size] = null;

            return item;
        }

        public boolean isEmpty() {
            return size == 0;
        }

    }

    class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Brings the number of dots to the number of ads, by removing extras from the end or
            // adding dot_selector images, and then selects only the dot at the wrapped position.
            int dotCount = indicatorContainer.getChildCount();
            int adCount = ads.size();
            position %= adCount;

            if (dotCount > adCount) {
                indicatorContainer.removeViews(adCount, (dotCount - adCount));
            } else if (adCount > dotCount) {
                for (int i = 0; i < adCount - dotCount; i++) {
                    ImageView imageView = new ImageView(mActivity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(EnvironmentUtils.dip2px(8), 0, EnvironmentUtils.px2dip(8), 0);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageResource(R.drawable.dot_selector);
                    indicatorContainer.addView(imageView);
                }
            }

            for (int i = 0; i < adCount; i++) {
                indicatorContainer.getChildAt(i).setSelected(i == position);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, all pending messages are cleared and the next advance is
            // scheduled from the current ad's duration, so a manual swipe restarts that ad's full
            // time.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, ads.get(viewPager.getCurrentItem() % adCount).duration * 1000);
            }
        }

    }

    // Message 0 shows the next ad page, message 1 leaves the ad screen
    private class AdHandler extends Handler {

        /**
         * Held weakly so queued messages do not keep the activity alive.
         */
        private final WeakReference<GuideAdActivity> activityRef;

        private AdHandler(GuideAdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Moving one page forward triggers onPageScrollStateChanged when the scroll
                    // settles, which posts the next message 0 and keeps the loop going.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    break;
                case 1:
                    // Stops the countdown and clears queued messages before exiting with false,
                    // the same value the countdown's own finish uses.
                    cancelCountDown();
                    handler.removeCallbacksAndMessages(null);
                    activityRef.get().exitAct(false);
                    break;
                default:
                    break;

            }
        }
    }
}
