/*
 * Shows live banners in a ViewPager that loops and advances on a timer. loadBanners asks
 * ApiManager for data, and the reply arrives in bannerListener. The listener refills the list
 * shared with BannerAdapter and positions the pager. With two or more banners the adapter reports
 * Integer.MAX_VALUE pages and maps each position to a banner by modulo, so swiping and auto-scroll
 * do not reach an end. A Handler moves the pager every 5 seconds while the fragment is resumed.
 * onPageSelected keeps a row of dot indicators matched to the real banner count.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.activity.LivePlayActivity;
import com.jalvidor.base.ui.entity.BizEntity;
import com.jalvidor.base.ui.transformer.ZoomPageTransformer;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveBannerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    private BannerAdapter bannerAdapter;
    /**
     * This list object is handed to BannerAdapter. It must be changed in place, as bannerListener
     * does with clear and addAll, never reassigned, or the adapter keeps the old data.
     */
    private List<BizEntity> banners = new ArrayList<>();
    /**
     * Set from the last successful reply; the timer moves the pager only when this is at least 2.
     */
    private int bannerCount;
    /**
     * Makes only the first load with 2 or more banners jump to the middle position; later reloads
     * keep the current page.
     */
    private boolean hasScrolled = false;
    /**
     * Each message advances one page and schedules the next. The loop keeps ticking, even with
     * fewer than 2 banners, until stopAutoScroll removes the pending message.
     */
    private Handler autoScrollHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (viewPager != null && bannerCount >= 2) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            scheduleNextScroll();
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_live_banner, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vp_ad);
        viewPager.setPageMargin(EnvironmentUtils.dip2px(8));
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(this);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        viewPager.setOffscreenPageLimit(3);

        bannerAdapter = new BannerAdapter(banners);
        viewPager.setAdapter(bannerAdapter);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.ll_ad_indicator);
        // The observer is registered before loadBanners runs, so the reply has a listener. It is
        // unregistered in onDestroy.
        appRuntime.registerObserver(bannerListener);
        loadBanners();
        return view;
    }

    private void scheduleNextScroll() {
        // Uses message code 0, the same code stopAutoScroll removes, with a 5000 ms delay.
        autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void stopAutoScroll() {
        autoScrollHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts on resume and is cleared on pause, so no scroll fires while the
        // fragment is not visible.
        scheduleNextScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        appRuntime.unregisterObserver(bannerListener);
        stopAutoScroll();
        super.onDestroy();
    }

    private ApiResponseDispatcher bannerListener = new ApiResponseDispatcher() {
        public void respGetLiveBanner(boolean success, CallResult<List<BizEntity>> result) {
            List<BizEntity> banners = result.data;

            if (success && banners != null) {
                HomeLiveBannerFragment.this.banners.clear();
                HomeLiveBannerFragment.this.banners.addAll(banners);
                bannerAdapter.notifyDataSetChanged();

                bannerCount = HomeLiveBannerFragment.this.banners.size();
                if (!hasScrolled && bannerCount >= 2) {
                    hasScrolled = true;
                    // Starting at bannerCount * 100 leaves room to swipe backwards. With 3 banners
                    // the pager starts at 300, and 300 % 3 = 0 shows the first banner.
                    viewPager.setCurrentItem(bannerCount * 100);
                } else if (bannerCount == 1) {
                    // A single banner gets a one-page count from the adapter, so the pager is
                    // reset to page 0.
                    viewPager.setCurrentItem(0);
                }
            }
        }
    };

    public void loadBanners() {
        // The manager is looked up by a numeric key and cast to ApiManager; its reply comes back
        // through respGetLiveBanner.
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getLiveBanners();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Grows or trims the indicator row to the banner count, then highlights the dot at
        // position modulo that count. For example, position 301 with 3 banners selects dot 1.
        int indicatorCount = indicatorLayout.getChildCount();
        int realPageCount = banners.size();
        int index = position % realPageCount;
        if (indicatorCount > realPageCount) {
            indicatorLayout.removeViews(realPageCount, indicatorCount - realPageCount);
        } else if (realPageCount > indicatorCount) {
            for (int i = 0; i < realPageCount - indicatorCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(EnvironmentUtils.dip2px(8), 0, EnvironmentUtils.px2dip(8), 0);
                imageView.setLayoutParams(lp);
                indicatorLayout.addView(imageView);
            }
        }
        for (int i = 0; i < realPageCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            if (i == index) {
                imageView.setImageResource(R.drawable.icon_ad_live_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_ad_live_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    static class BannerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<BizEntity> banners;

        BannerAdapter(List<BizEntity> pages) {
            banners = pages;
        }

        @Override
        public int getCount() {
            // Two or more banners get a practically endless count for looping. Zero or one banner
            // gets the real count, so a single banner cannot be swiped.
            return banners.size() >= 2 ? Integer.MAX_VALUE : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View itemView = View.inflate(context, R.layout.ad_live_cell, null);
            SimpleDraweeView iv_ad = (SimpleDraweeView) itemView.findViewById(R.id.iv_ad);
            ImageView iv_label = (ImageView) itemView.findViewById(R.id.iv_label);
            // Maps the virtual position back to a real banner. Each page is inflated anew rather
            // than recycled.
            int key = position % banners.size();
            BizEntity bizEntity = banners.get(key);
            String bizType = bizEntity.getBiz_type();
            // Other biz types get no label image from this code.
            if ("meeting".equals(bizType)) {
                iv_label.setImageResource(R.drawable.icon_meeting);
            } else if ("open".equals(bizType)) {
                iv_label.setImageResource(R.drawable.icon_public_class);
            } else if ("live".equals(bizType)) {
                iv_label.setImageResource(R.drawable.icon_class);
            }
            // The entity travels in the view tag, so the shared onClick can tell which banner was
            // tapped.
            iv_ad.setTag(bizEntity);
            iv_ad.setOnClickListener(this);
            iv_ad.setHierarchy(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setFailureImage(context.getResources().getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(context.getResources().getDrawable(R.drawable.ad_default), ScalingUtils.ScaleType.FIT_XY)
                    .build());
            iv_ad.setController(ImageUtil2.buildController(iv_ad.getController(), bizEntity.getImg()));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void onClick(View v) {
            try {
                BizEntity bizEntity = (BizEntity) v.getTag();
                // Only banners with a positive biz id open a screen. Entered ones go to
                // LivePlayActivity and the rest to LiveDetailActivity. The title comes from the
                // biz type and stays empty for any other type.
                if (bizEntity != null && bizEntity.getBiz_id() > 0) {
                    String type = bizEntity.getBiz_type();
                    String bizTypeStr = "";
                    if ("live".equals(type)) {
                        bizTypeStr = v.getContext().getString(R.string.live_title_open);
                    } else if ("meeting".equals(type)) {
                        bizTypeStr = v.getContext().getString(R.string.live_title_meeting);
                    } else if ("open".equals(type)) {
                        bizTypeStr = v.getContext().getString(R.string.live_title_open);
                    }
                    if (bizEntity.isHas_entered()) {
                        LivePlayActivity.launcher(v.getContext(), bizTypeStr, bizEntity.getBiz_id());
                    } else {
                        LiveDetailActivity.launcher(v.getContext(), bizTypeStr, bizEntity.getBiz_id(), false);
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so new banner data replaces pages already shown.
            return POSITION_NONE;
        }
    }
}
