/*
 * Serves the fragments of the given list as pager pages. A position indexes the list, and the page
 * count is the list's size.
 */
package com.dravalia.tea.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in its order.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * getItem returns these objects as they are and never creates new fragments.
     */
    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Uses the FragmentPagerAdapter constructor that takes only the manager.
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
