/*
 * Shows a swipeable guide of three full-page images, with a row of dots marking the current page
 * and a button that appears only on the last page. initView finds the views, and initPages builds
 * every page and its dot up front. GuidePagerAdapter just attaches and detaches those prebuilt
 * views. The page-change listener keeps the selected dot and the button in step with the pager,
 * and the button tells the hosting GuideAdActivity to exit.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.GuideAdActivity;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {
    private ViewPager viewPager;//滑动
    private Button experienceButton;//点击按钮
    private List<View> pageViews;
    private LinearLayout dotsLayout;


    public GuideFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.guide_viewpager);
        // dotsLayout must be found before initPages runs, because initDots adds the dots to it.
        dotsLayout = (LinearLayout) view.findViewById(R.id.guide_dots);
        experienceButton = (Button) view.findViewById(R.id.experience_btn);

        initPages();

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot whose index equals the new page is marked selected, which switches
                // the dot_selector image on that dot alone.
                for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                    dotsLayout.getChildAt(i).setSelected(i == position ? true : false);
                }

                // With three dots, only position 2 shows the button. Swiping back to an earlier
                // page hides it again.
                if (position == dotsLayout.getChildCount() - 1) {
                    experienceButton.setVisibility(View.VISIBLE);
                } else {
                    experienceButton.setVisibility(View.GONE);
                }
            }
        });

        experienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideAdActivity) mActivity).exitAct(true);
            }
        });
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        // The page count follows this array, and initDots is given the same length, so there is
        // always one dot per page.
        int[] resIds = new int[]{R.drawable.guide01, R.drawable.guide02, R.drawable.guide03};
        for (int i = 0; i < resIds.length; i++) {
            pageViews.add(createPage(resIds[i]));
        }

        initDots(resIds.length);
    }

    private void initDots(int num) {
        for (int i = 0; i < num; i++) {
            dotsLayout.addView(createDot());
        }
        // Marks the first dot for page 0, since onPageSelected is not called for the initial page.
        // This needs num to be at least 1.
        dotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * Each dot is a dot_selector image whose selected state onPageSelected toggles.
     */
    private View createDot() {
        ImageView iv = new ImageView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 每个导航点的大小
        params.setMargins(EnvironmentUtils.dip2px(15), 0, EnvironmentUtils.px2dip(15), 0);// 每个导航点的间隙

        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.dot_selector);

        return iv;
    }

    /**
     * Inflated without a parent, so the pager adds the page itself in instantiateItem.
     */
    private View createPage(int resId) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_guide, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iguide_img);
        imageView.setImageResource(resId);
        return view;
    }

    /**
     * Holds the prebuilt page views and never creates or discards them. instantiateItem adds the
     * view at a position and returns that same view as its key, isViewFromObject compares by
     * identity, and destroyItem removes the view again.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;


        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
