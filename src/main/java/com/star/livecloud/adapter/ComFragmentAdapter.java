/*
 * Feeds a ViewPager from a list of fragments: page n is the n-th fragment and the count is the
 * list size. The list is kept by reference, so the caller's later edits to it change the pages.
 */
package com.star.livecloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a ViewPager made of the given fragments, in order. */
public class ComFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ComFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
