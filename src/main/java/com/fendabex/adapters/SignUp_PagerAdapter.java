/*
 * Supplies the sign-up pages to a view pager: getItem builds a new page fragment for positions 0
 * to 9, and getCount reports the tab count given by the caller. As a FragmentStatePagerAdapter it
 * lets the pager destroy off-screen pages while keeping their saved state, calling getItem again
 * when a page must be built.
 */
package com.fendabex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendabex.TabFragments.SignUp_Page1;
import com.fendabex.TabFragments.SignUp_Page10;
import com.fendabex.TabFragments.SignUp_Page2;
import com.fendabex.TabFragments.SignUp_Page3;
import com.fendabex.TabFragments.SignUp_Page4;
import com.fendabex.TabFragments.SignUp_Page5;
import com.fendabex.TabFragments.SignUp_Page6;
import com.fendabex.TabFragments.SignUp_Page7;
import com.fendabex.TabFragments.SignUp_Page8;
import com.fendabex.TabFragments.SignUp_Page9;

public class SignUp_PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must not exceed 10, since getItem returns null for position 10 and above.
     */
    public final int mNumOfTabs;

    public SignUp_PagerAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Position n maps to page n+1, e.g. position 3 builds SignUp_Page4; each call makes a
        // fresh instance.
        switch (position) {
            case 0:
                Fragment page1 = new SignUp_Page1();
                return page1;
            case 1:
                Fragment page2 = new SignUp_Page2();
                return page2;
            case 2:
                Fragment page3 = new SignUp_Page3();
                return page3;
            case 3:
                Fragment page4 = new SignUp_Page4();
                return page4;
            case 4:
                Fragment page5 = new SignUp_Page5();
                return page5;
            case 5:
                Fragment page6 = new SignUp_Page6();
                return page6;
            case 6:
                Fragment page7 = new SignUp_Page7();
                return page7;
            case 7:
                Fragment page8 = new SignUp_Page8();
                return page8;
            case 8:
                Fragment page9 = new SignUp_Page9();
                return page9;
            case 9:
                Fragment page10 = new SignUp_Page10();
                return page10;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
