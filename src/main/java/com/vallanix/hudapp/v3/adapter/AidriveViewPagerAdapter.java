/*
 * Serves pages from the fragment list given at construction: the page at a position is the list's
 * fragment at that index, and the page count is the list's size.
 */
package com.vallanix.hudapp.v3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class AidriveViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public AidriveViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list makes List.get throw.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mFragments == null ? 0 : mFragments.size();
    }
}
