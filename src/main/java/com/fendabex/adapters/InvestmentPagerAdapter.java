package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.InvestmentBankDetails;
import com.fendabex.TabFragments.InvestmentNomineeDetails;
import com.fendabex.TabFragments.InvestmentSchemeDetails;

import java.util.ArrayList;

/**
 * Supplies the pages of the registration investment step to RegistrationInvestmentDetails's
 * ViewPager2: bank, nominee, then scheme details.
 */
public class InvestmentPagerAdapter extends FragmentStateAdapter {

    public final ArrayList<Fragment> listFrament = new ArrayList<>();

    public InvestmentPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
        // Built once in page order; createFragment returns these same instances.
        listFrament.add(new InvestmentBankDetails());
        listFrament.add(new InvestmentNomineeDetails());
        listFrament.add(new InvestmentSchemeDetails());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return listFrament.get(position);
    }

    @Override
    public int getItemCount() {
        return listFrament.size();
    }
}
