/*
 * Backs a view pager with a caller-owned list of fragments: page index is list index.
 */
package com.dradedor.saumo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages through the given fragments in list order; the list is read, not copied.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie in 0..size-1 and the element must be a Fragment, or get or the cast
        // throws.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        // Read on every call, so a changed list needs notifyDataSetChanged before the pager sees
        // it.
        return fragments.size();
    }

}
