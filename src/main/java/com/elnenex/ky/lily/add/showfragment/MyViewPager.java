/*
 * A pager adapter that serves a caller-supplied list of fragments by position, with the page count
 * equal to the list size.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ShowActivity 的页面适配器
 */
public class MyViewPager extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyViewPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is stored as given, not copied, so later changes by the caller show up in
        // getItem and getCount.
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
