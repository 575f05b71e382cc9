/*
 * Shows two reward-detail pages, credits and coins, in a swipeable pager with a tab indicator, and
 * opens on the page the launcher asked for. launch stores the page index in the Intent under
 * "Index", and onCreate reads it back, defaulting to 0, after inflating the layout, then builds
 * the pager. initPager fills the fragment list once, so its order fixes both the tab labels and
 * the page positions.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;
import com.jalvidor.base.ui.fragment.RewardDetailFragment;

import java.util.ArrayList;

public class RewardDetailActivity extends TitlebarActivity {

    private ViewPager viewPager = null;
    private TabPageIndicator tabIndicator = null;
    private ArrayList<RewardDetailFragment> fragments = new ArrayList<>(2);
    private int index;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context such as the application
     * context; pageIdx 0 opens credits and 1 opens coins.
     */
    public static void launch(Context context, int pageIdx) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        intent.putExtra("Index", pageIdx);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.StyledIndicators);
        setContentView(R.layout.activity_reward_detail);
        setTitle(R.string.my_reward_detail);
        index = getIntent().getIntExtra("Index", 0);
        initPager();
    }

    private void initPager() {
        // page 0 shows credits, page 1 shows coins
        RewardDetailFragment creditFrag = RewardDetailFragment.newInstance(0);
        RewardDetailFragment coinFrag = RewardDetailFragment.newInstance(1);
        fragments.add(creditFrag);
        fragments.add(coinFrag);

        String[] tabNames = new String[]{getString(R.string.title_credit), getString(R.string.title_coin)};
        final CourseTabAdapter mAdapter = new CourseTabAdapter(getSupportFragmentManager(), tabNames, null, fragments);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        // The limit equals the tab count, 2, so both fragments stay alive off-screen and swiping
        // back does not recreate either one.
        viewPager.setOffscreenPageLimit(tabNames.length);
        viewPager.setAdapter(mAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        // Runs after the adapter and indicator are attached, so the indicator also moves to the
        // chosen tab.
        viewPager.setCurrentItem(index);
    }

}
