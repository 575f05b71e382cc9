/*
 * Shows the gold coin exchange mall. It requests the user's base data and the list of exchange
 * activities, and shows the remaining gold once base data arrives. When the list arrives it builds
 * one swipeable pager page per activity, with the activity name and left/right arrows updated on
 * each page change. The empty container switches between loading, retry, no data and normal from
 * the list result. The description panel opens details for the current page by indexing
 * exchangeInfos with the pager position.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.fragment.ExchangeListFragment;
import com.jalvidor.lib.ui.widget.PagerBullet;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends TitlebarActivity{
    private EmptyEmbeddedContainer emptyContainer;
    private PagerBullet pagerBullet;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView activityNameText;
    private TextView goldNumText;
    private RelativeLayout remainGoldLayout;
    private RelativeLayout exchangeDescLayout;

    private ExchangePagerAdapter pagerAdapter;
    /**
     * Filled in the same order as the pager pages, so pager position i maps to index i in both
     * lists.
     */
    private List<String> exchangeNames = new ArrayList<>();
    private List<ExchangeInfoEn> exchangeInfos = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to an existing instance in the task instead of stacking a
     * second one.
     */
    public static void launch(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, ExchangeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    /**
     * The observer is registered and initViews run before loadExchangeData, because the request
     * sets the empty container and its results arrive at exchangeCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle(R.string.exchange_mall);
        // 金币兑换历史纪录
        setTitlebarText(2, R.string.mall_exchange_history_title);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextSize(2, 14.0F);
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                // 跳转到兑换历史纪录页面
                MallExchangeHistoryActivity.launch(ExchangeActivity.this);
                return true;
            }
        });

        appRuntime.registerObserver(exchangeCallback);

        initViews();
        loadExchangeData();
        bindClicks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(exchangeCallback);
    }

    /**
     * The retry action repeats both requests, base data as well as the activity list.
     */
    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_event));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadExchangeData();
            }
        });

        activityNameText = (TextView) findViewById(R.id.tv_activity_name);
        goldNumText = (TextView) findViewById(R.id.tv_gold_num);
        remainGoldLayout = (RelativeLayout) findViewById(R.id.rl_remain_gold);
        exchangeDescLayout = (RelativeLayout) findViewById(R.id.rl_exchange_desc);
    }

    /**
     * Puts the container into loading first; each of the two requests answers through its own
     * callback in exchangeCallback.
     */
    private void loadExchangeData() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ElnRemoteBusiness business = (ElnRemoteBusiness) appRuntime.getManager(1);
        business.loadBaseData();
        business.loadExchangeActiveList();
    }

    /**
     * On success a null or empty list shows no data and a non-empty one builds the pager; on
     * failure the retry view is shown.
     */
    private ResponseDispatcher exchangeCallback = new ResponseDispatcher(){

        @Override
        public void onExchangeActivities(boolean b, List<ExchangeInfoEn> exchangeInfoEns) {
            if (b) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                if (exchangeInfoEns != null) {
                    if (exchangeInfoEns.size() > 0) {
                        showExchangeItems(exchangeInfoEns);
                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onBaseDataLoaded(boolean b, UserInfo2 userInfo) {
            if (b) {
                long baseGold = userInfo.getGoldCoin();//此值表示目前用户的剩余金币数量
                goldNumText.setText(String.valueOf(baseGold));
            }
        }
    };

    /**
     * Creates one ExchangeListFragment per activity, in list order, and records each name and
     * entry at the matching position.
     */
    private void showExchangeItems(List<ExchangeInfoEn> exchangeInfos) {
        List<ExchangeListFragment> fragments = new ArrayList<>();
        for (ExchangeInfoEn info : exchangeInfos) {
            fragments.add(ExchangeListFragment.newInstance(info));
            exchangeNames.add(info.name);
            this.exchangeInfos.add(info);
        }
        setupPager(fragments);
    }

    /**
     * Builds the pager only once: an empty list or an existing adapter returns at once, leaving
     * the pager, listener and arrows as first set up.
     */
    private void setupPager(List<ExchangeListFragment> fragments) {
        if (fragments.size() == 0 || pagerAdapter != null) {
            return;
        }

        pagerAdapter = new ExchangePagerAdapter(getSupportFragmentManager(), fragments);

        pagerBullet = (PagerBullet) findViewById(R.id.vp);
        pagerBullet.setAdapter(pagerAdapter);

        final ViewPager.OnPageChangeListener pageListener = createPageListener();

        pagerBullet.addOnPageChangeListener(pageListener);
        // ViewPager does not report the initial page to its listener, so onPageSelected(0) is
        // posted to set the first name and arrow state after layout.
        pagerBullet.post(new Runnable() {
            @Override
            public void run() {
                pageListener.onPageSelected(0);
            }
        });

        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        // Each arrow moves one page; ViewPager clamps the target, so a step past either end stays
        // in range.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerBullet.setCurrentItem(pagerBullet.getCurrentItem() - 1);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pagerBullet.setCurrentItem(pagerBullet.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Gold rules open with argument 0.
     */
    private void bindClicks() {
        //剩余金币
        remainGoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //金币剩余，跳转到金币规则
               RewardRuleActivity.launch(ExchangeActivity.this, 0);
            }
        });
        // Opens the description for the current page; pagerBullet is assigned only in setupPager,
        // so a tap does nothing until the list has loaded.
        exchangeDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerBullet == null) {
                    return;
                }
                int pagerCurrentItem = pagerBullet.getCurrentItem();
                ExchangeInfoEn mExchangeInfoEn = exchangeInfos.get(pagerCurrentItem);
                //兑换中心详情为活动说明
                ExchangeDescriptionActivity.launch(ExchangeActivity.this, mExchangeInfoEn.introduction, mExchangeInfoEn.startTime, mExchangeInfoEn.endTime);
            }
        });
    }

    /**
     * With three pages, position 0 hides the left arrow, position 2 hides the right, and position
     * 1 shows both. With a single page both arrows and the page indicator are hidden.
     */
    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                activityNameText.setText(exchangeNames.get(position));

                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                if (position == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else if (position == pagerAdapter.getCount() - 1) {
                    rightArrow.setVisibility(View.GONE);
                }
                if (pagerAdapter.getCount() == 1) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                    pagerBullet.setIndicatorVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Serves the fragments built in setupPager by position; the count is the number of exchange
     * activities.
     */
    public class ExchangePagerAdapter extends FragmentPagerAdapter {

        private List<ExchangeListFragment> fragments = new ArrayList<>();

        /**
         * Copies the given fragments into its own list.
         */
        ExchangePagerAdapter(FragmentManager fm, List<ExchangeListFragment> fragments) {
            super(fm);
            this.fragments.addAll(fragments);
        }

        public ExchangeListFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }
    }
}
