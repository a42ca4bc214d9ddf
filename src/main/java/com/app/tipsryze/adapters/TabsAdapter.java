package com.app.tipsryze.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.tipsryze.fragments.FreeFragment;

public class TabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Tip types in MainActivity's tab order. Only an unpaid user has the first tab (past tips), so
     * a shorter tab count drops types from the front.
     */
    private static final int[] TYPES = {16, 10, 15, 11, 12, 13};
    private final int numOfTabs;

    public TabsAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        return FreeFragment.newInstance(TYPES[TYPES.length - numOfTabs + position]);
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}
