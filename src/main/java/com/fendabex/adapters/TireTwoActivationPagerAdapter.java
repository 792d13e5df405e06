/*
 * Each createFragment call returns a new step fragment, and the FragmentStateAdapter base keeps
 * and restores the pages by position. No list of instances is held, so other code cannot reach the
 * steps through this adapter.
 */
package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.TireTwoBankDetailsFragment;
import com.fendabex.TabFragments.TireTwoNomineeFragment;
import com.fendabex.TabFragments.TireTwoPaymentDetailsFragment;
import com.fendabex.TabFragments.TireTwoSchemeFragment;
import com.fendabex.TabFragments.TireTwoUploadDetailsFragment;

/**
 * Feeds the five TierTwoActivation steps to its ViewPager2 in the order of its step labels: bank,
 * scheme, nominee, upload, payment.
 */
public class TireTwoActivationPagerAdapter extends FragmentStateAdapter {

    public TireTwoActivationPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new TireTwoBankDetailsFragment();
            case 1:
                return new TireTwoSchemeFragment();
            case 2:
                return new TireTwoNomineeFragment();
            case 3:
                return new TireTwoUploadDetailsFragment();
            // Position 4, the payment step, is the only one that lands here while the count is
            // five.
            default:
                return new TireTwoPaymentDetailsFragment();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count, which must match the positions 0 to 4 handled in createFragment.
        return 5;
    }
}
