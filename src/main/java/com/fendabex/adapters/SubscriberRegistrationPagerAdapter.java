package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.RegistrationInvestmentDetails;
import com.fendabex.TabFragments.RegistrationKYCDetailsAndFatca;
import com.fendabex.TabFragments.RegistrationPayment;
import com.fendabex.TabFragments.RegistrationPersonalDetails;
import com.fendabex.TabFragments.RegistrationUploadDocuments;

import java.util.ArrayList;

/**
 * Supplies the five subscriber registration steps to a ViewPager2, in tab order.
 */
public class SubscriberRegistrationPagerAdapter extends FragmentStateAdapter {

    public final ArrayList listFrament = new ArrayList();

    private final FragmentActivity activity;


    public SubscriberRegistrationPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        activity = fragmentActivity;
        // All five fragments are created here, in tab order. createFragment returns the same
        // instance for a position every time.
        listFrament.add(new RegistrationPersonalDetails());
        listFrament.add(new RegistrationKYCDetailsAndFatca());
        listFrament.add(new RegistrationInvestmentDetails());
        listFrament.add(new RegistrationUploadDocuments());
        listFrament.add(new RegistrationPayment());
    }

    @Override
    public int getItemCount() {
        // This must match the number of fragments added in the constructor.
        return 5;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {

        return (Fragment) listFrament.get(position);
    }

    /**
     * Valid positions are 0 to 4, matching the order of the constructor.
     * Returns the fragment held by the fragment manager for that step, if there is one.
     */
    public Fragment getFragment(int fragmentPosition) {
        Fragment fragment = (Fragment) listFrament.get(fragmentPosition);
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown.getClass() == fragment.getClass()) {
                return shown;
            }
        }
        return fragment;

    }

}
