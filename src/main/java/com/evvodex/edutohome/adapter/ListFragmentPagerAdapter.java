/*
 * Feeds a caller-supplied list of fragments to a ViewPager, one page per list entry, in list
 * order.
 */
package com.evvodex.edutohome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ListFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = null;

    public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the pager has no fragment yet for that position; the list must stay in
        // step with getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
