/*
 * Feeds the URLs from setImageResources into a ViewPager adapter and builds one dot per URL in a
 * row centred at the bottom over the pager; selecting a page recolours the dots. startImageCycle
 * posts a runnable that advances one page each period and wraps from the last to the first,
 * reposting itself while cycling is on and there are two or more images; detaching stops it. Each
 * page is a new SimpleDraweeView whose loading and taps go to the listener; bannerList is not read
 * by the code here.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: pages of images that turn by themselves every few seconds, with a dot per
 * image. The listener loads each image and hears of taps.
 */
public class ImageCycleView extends LinearLayout {

    public interface ImageCycleListener {
        void loadImage(String url, SimpleDraweeView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Time each page stays before the automatic turn.
     */
    private static final long CYCLE_MILLIS = 4000;

    /** The banners shown, in image order. */
    public final List<HomeBannerEn> bannerList = new ArrayList<>();

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Page order and dot order both follow this list.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Dots are marked by string equality with these URLs.
     */
    private final List<String> unreadUrls = new ArrayList<>();
    private ImageCycleListener listener;
    /**
     * Set by startImageCycle and cleared on detach; a run still queued checks it and stops.
     */
    private boolean cycling;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the chain ends here without reposting.
            if (cycling && imageUrls.size() > 1) {
                // For example, with 3 images on page 2 the next item is (2 + 1) % 3 = 0, back to
                // the first.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size(), true);
                // Reposted only after a turn, so the chain stops as soon as the check above fails.
                postDelayed(this, CYCLE_MILLIS);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        pager = new ViewPager(context);
        frame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        frame.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fires for both swipes and timed turns, so the dots follow either.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /** Shows the images; those also listed in unreadImages get a highlighted dot. */
    public void setImageResources(ArrayList<String> images, ArrayList<String> unreadImages, ImageCycleListener listener) {
        this.listener = listener;
        imageUrls.clear();
        // The images list must not be null; unreadImages may be.
        imageUrls.addAll(images);
        unreadUrls.clear();
        if (unreadImages != null) {
            unreadUrls.addAll(unreadImages);
        }
        // A new adapter every call rebuilds all pages from the new URLs.
        pager.setAdapter(new CycleAdapter());
        dots.removeAllViews();
        // 6 dp in pixels; at density 3 each dot is 18 px square with 9 px side margins and 18 px
        // above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            dots.addView(dot, lp);
        }
        // Colours the new dots for the pager's current item right away.
        updateDots(pager.getCurrentItem());
    }

    private void updateDots(int current) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The current dot is white even when unread; others are red if unread, else
            // translucent white.
            int color = i == current ? 0xFFFFFFFF : unreadUrls.contains(imageUrls.get(i)) ? 0xFFFF5252 : 0x88FFFFFF;
            dots.getChildAt(i).setBackgroundColor(color);
        }
    }

    /** Starts turning the pages. */
    public void startImageCycle() {
        // Removes a queued run first, so repeated calls never start two chains.
        removeCallbacks(nextPage);
        cycling = true;
        postDelayed(nextPage, CYCLE_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag also stops a run that is already executing from reposting.
        cycling = false;
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new image view is made and loaded each time a page is instantiated; none is
            // reused.
            final SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            if (listener != null) {
                listener.loadImage(imageUrls.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is captured per page, so it matches the image's index in
                        // imageUrls.
                        listener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the pager's range are removed and reloaded when they come back.
            container.removeView((View) object);
        }
    }
}
