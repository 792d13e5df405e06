package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.AccountDetails;
import com.fendabex.TabFragments.FatcaCrsDeclaration;
import com.fendabex.TabFragments.KycDetails;

import java.util.ArrayList;

/**
 * Supplies the pages of the registration KYC step to RegistrationKYCDetailsAndFatca's ViewPager2:
 * KYC details, FATCA/CRS declaration, then account details.
 */
public class KycFatcaPagerAdapter extends FragmentStateAdapter {

    public final ArrayList<Fragment> listFrament = new ArrayList<>();

    public KycFatcaPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
        // Built once in page order; createFragment returns these same instances.
        listFrament.add(new KycDetails());
        listFrament.add(new FatcaCrsDeclaration());
        listFrament.add(new AccountDetails());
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
