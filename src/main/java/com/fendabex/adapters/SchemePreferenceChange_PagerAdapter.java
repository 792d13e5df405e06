/*
 * The legacy pager calls getItem to build a fresh tab fragment whenever it has none for a
 * position, and getCount returns the tab count given to the constructor. That count has to stay
 * within the two positions the switch covers.
 */
package com.fendabex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendabex.TabFragments.SchemePreferenceChange_TierOne;
import com.fendabex.TabFragments.SchemePreferenceChange_TierTwo;

/**
 * Maps the scheme preference change tabs to pages: position 0 gives Tier I, position 1 gives
 * Tier II.
 */
public class SchemePreferenceChange_PagerAdapter extends FragmentStatePagerAdapter {
    public final int mNumOfTabs;

    public SchemePreferenceChange_PagerAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SchemePreferenceChange_TierOne();
            case 1:
                return new SchemePreferenceChange_TierTwo();
            default:
                // Positions from 2 up reach this branch and get no fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
