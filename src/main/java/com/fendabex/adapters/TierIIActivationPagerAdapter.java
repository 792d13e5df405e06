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

/**
 * Feeds the five Tier II activation steps to a ViewPager2 in fixed order: bank, scheme, nominee,
 * documents, payment.
 */
public class TierIIActivationPagerAdapter extends FragmentStateAdapter {


    /**
     * The fragments are built once, and createFragment and getFragment both return these same
     * instances by index.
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

        return listFrament.get(position);

    }

    public Fragment getFragment(int position) {

        return listFrament.get(position);
    }

    @Override
    public int getItemCount() {
        // This count must match the five fragments added in the constructor. A larger count makes
        // createFragment go past the end of the list.
        return 5;
    }

}
