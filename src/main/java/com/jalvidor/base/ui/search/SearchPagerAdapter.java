/*
 * Feeds a ViewPager with a fixed list of search-result fragments and titles each tab with the
 * fragment's title plus its result count. setKeyword stores the current query, which reaches each
 * fragment both as a "search_keyword" argument in getFragment and through setKeyword in
 * instantiateItem. Counts arrive through setCounts or putCount, keyed by the fragments' search
 * types. getItemPosition returns POSITION_NONE, so notifyDataSetChanged re-instantiates pages and
 * re-applies the keyword.
 */
package com.jalvidor.base.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvidor.base.ui.fragment.search.SearchBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private List<? extends SearchBaseFragment> fragments;
    private Context context;
    /**
     * Starts empty, so fragments created before any query still receive a non-null keyword.
     */
    private String keyword = "";
    private Map<String, Integer> counts = new HashMap<>();

    public SearchPagerAdapter(FragmentManager fm, Context context, List<? extends SearchBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;

    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * 获取对应fragment
     */
    public SearchBaseFragment getFragment(int position) {
        if (fragments != null) {
            // Each call builds a fresh Bundle and replaces the fragment's arguments with the
            // current keyword.
            Bundle bundle = new Bundle();
            bundle.putString("search_keyword", keyword);
            SearchBaseFragment fragment = fragments.get(position);
            if (fragment != null) {
                fragment.setArguments(bundle);
            }
            return fragment;
        } else {
            return null;
        }

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    //每个页面标题
    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments != null) {
            String title = context.getString(fragments.get(position).getTitleResId());
            //获取fragment的type对应的搜索结果数量
            Integer numberCount = counts.get(fragments.get(position).getSearchType());

            // Counts from 1 to 99 are appended as they are, for example "title 12", and anything
            // above 99 shows as "99+". Zero, negative or missing counts leave the bare title.
            if (numberCount != null && numberCount > 0 && numberCount <= 99) {
                return title + " " + numberCount;
            } else if (numberCount != null && numberCount > 99) {
                return title + " " + "99+";
            } else {
                return title;
            }
        }
        return super.getPageTitle(position);
    }

    //设置搜索数量
    public void setCounts(Map<String, Integer> counts) {
        // The old entries are cleared, then the caller's map itself is adopted, so later changes
        // to that map show up in the titles.
        this.counts.clear();
        this.counts = counts;
    }

    public void putCount(Map<String, Integer> count,String type){
        // Copies only the entry for type; if count has no such key, null is stored and that tab
        // shows no number.
        counts.put(type, count.get(type));
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SearchBaseFragment fragment = (SearchBaseFragment) super.instantiateItem(container, position);
        // Setting the keyword here also covers fragments the FragmentManager restored instead of
        // creating them through getItem.
        fragment.setKeyword(keyword);
        return fragment;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to tag the fragments it adds, so each position maps to
        // one fixed fragment tag.
        return position;
    }

    //不缓存fragment
    @Override
    public int getItemPosition(Object object) {
        return FragmentPagerAdapter.POSITION_NONE;
    }
}
