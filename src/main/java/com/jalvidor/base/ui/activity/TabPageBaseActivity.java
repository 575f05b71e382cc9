/*
 * Base for screens that page through fragments under a TabPageIndicator. onCreate runs a fixed
 * order: theme, layout, view lookup, the prepareTabs hook, then titles, icons and fragments from
 * the subclass. setupPager then wires the adapter and indicator, selects startIndex and calls
 * onPagerReady. Subclasses must supply getTitles and createFragments, and may override the other
 * hooks.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.CourseTabAdapter;

import java.util.List;

public abstract class TabPageBaseActivity extends TitlebarActivity implements
		ViewPager.OnPageChangeListener {

	protected ViewPager viewPager;
	protected TabPageIndicator tabIndicator;
	protected CourseTabAdapter pagerAdapter;
	private List<? extends Fragment> fragments;
	private String[] titles;
	private int[] iconResIds;
	protected int startIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentLayout so the indicator views inflate with this style.
		setTheme(R.style.StyledIndicators);
		// An override must still provide views with ids tab_pager and tab_indicator, because they
		// are looked up right after.
		setContentLayout();
		viewPager = (ViewPager) findViewById(R.id.tab_pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		// Runs before the titles, fragments and startIndex are read, so a subclass can prepare
		// state or set startIndex here.
		prepareTabs();
		titles = getTitles();
		iconResIds = getIcons();
		fragments = createFragments();
		setupPager();
	}
	
	protected void setContentLayout() {
		setContentView(R.layout.layout_base_tab_page);
	}

	private void setupPager() {
		pagerAdapter = new CourseTabAdapter(getSupportFragmentManager(), titles, iconResIds, fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the tab count keeps every page alive while the user swipes, so
		// getTitles must not return null.
		viewPager.setOffscreenPageLimit(titles.length);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOnPageChangeListener(this);
		// startIndex is read only here, so a subclass must set it before setupPager runs.
		tabIndicator.setCurrentItem(startIndex);
		onPagerReady();
	}

	protected void selectTab(int index, boolean smooth) {
		tabIndicator.setCurrentItem(index, smooth);
	}

	protected abstract String[] getTitles();

	protected abstract List<? extends Fragment> createFragments();

	protected void onPagerReady() {
	}

	protected int[] getIcons() {
		return null;
	}

	protected void prepareTabs() {
	}

	@Override
	public void onPageSelected(int position) {
		tabIndicator.setCurrentItem(position, false);
	}

	protected void selectPage(int page) {
		// onPageSelected is also called directly so the indicator follows the programmatic page
		// change.
		viewPager.setCurrentItem(page);
		onPageSelected(page);
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
