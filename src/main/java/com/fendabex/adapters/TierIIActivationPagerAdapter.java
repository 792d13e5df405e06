/*
 * Supplies ViewPager2 with five pages, each a new fragment of a fixed class for its index, from 0
 * to 4. The pager calls createFragment whenever it needs a page, and that method records the new
 * instance in listFrament, so getFragment returns the instance most recently given to the pager
 * for that index. The constructor fills all five slots first, so getFragment works before the
 * pager has built a page, but it then returns an instance the pager never received.
 */
package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.TierIIBankDetails;
import com.fendabex.TabFragments.TierIINomineeDetails;
import com.fendabex.TabFragments.TierIIPayment;
import com.fendabex.TabFragments.TierIISchemeDetails;
import com.fendabex.TabFragments.TierIIUploadDocuments;

import java.util.ArrayList;

public class TierIIActivationPagerAdapter extends FragmentStateAdapter {


    /**
     * The constructor builds a first set; createFragment builds a new instance for each page it is
     * asked for and stores it here, so getFragment returns the latest instance by index.
     */
    public final ArrayList<Fragment> listFrament = new ArrayList<>();

    public TierIIActivationPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        listFrament.add(new TierIIBankDetails());
        listFrament.add(new TierIISchemeDetails());
        listFrament.add(new TierIINomineeDetails());
        listFrament.add(new TierIIUploadDocuments());
        listFrament.add(new TierIIPayment());

    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {

        Fragment fragment = newFragment(position);
        // set rather than add, because the list already holds five entries. The slot is replaced
        // in place, and an index outside 0..4 would throw.
        listFrament.set(position, fragment);
        return fragment;

    }

    /**
     * Any index other than 0 to 3, including 4, falls through to the default case.
     */
    private Fragment newFragment(int position) {
        switch (position) {
            case 0:
                return new TierIIBankDetails();
            case 1:
                return new TierIISchemeDetails();
            case 2:
                return new TierIINomineeDetails();
            case 3:
                return new TierIIUploadDocuments();
            default:
                return new TierIIPayment();
        }
    }

    public Fragment getFragment(int position) {

        return listFrament.get(position);
    }

    @Override
    public int getItemCount() {
        // This count has to match the five entries the constructor adds and the cases newFragment
        // handles, or createFragment's set call would go out of range.
        return 5;
    }

}
