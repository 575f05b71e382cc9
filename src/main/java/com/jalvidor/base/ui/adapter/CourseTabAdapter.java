package com.jalvidor.base.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of tab fragments; the page titles are the tab titles shown by the tab indicator and can be
 * changed while the pager is showing (for example to add a result count).
 */
public class CourseTabAdapter extends FragmentPagerAdapter {
    /**
     * The caller's array is kept as it is, so setTabTitle writes into that same array.
     */
    private final String[] titles;
    private final List<? extends Fragment> fragments;

    /**
     * The icons are accepted for tab bars with pictures; the tabs of this app show text only.
     */
    public CourseTabAdapter(FragmentManager fm, String[] titles, int[] iconResIds, List<? extends Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }

    public String getTabTitle(int position) {
        // Positions past the end of titles, or no titles at all, show an empty title.
        return titles != null && position < titles.length ? titles[position] : "";
    }

    /**
     * Positions outside the titles array are ignored.
     */
    public void setTabTitle(int position, String title) {
        if (titles != null && position < titles.length) {
            titles[position] = title;
        }
    }
}
