/*
 * The constructor fills listFrament with one fragment per step, which makes getItemCount six.
 * ViewPager2 then calls createFragment whenever it needs a page. Each call builds a new fragment
 * for that position and writes it back into the same slot, so listFrament holds the instance most
 * recently made for each page.
 */
package com.fendabex.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.fendabex.TabFragments.PrematureBankDetails;
import com.fendabex.TabFragments.PrematureBasicInformation;
import com.fendabex.TabFragments.PrematureFamilyDetails;
import com.fendabex.TabFragments.PrematureImportantInformation;
import com.fendabex.TabFragments.PrematureNomineeDetails;
import com.fendabex.TabFragments.PrematureSubscriberDetails;

import java.util.ArrayList;

/**
 * Feeds the six exit withdrawal steps (premature and superannuation) to a ViewPager2, in the
 * order of the step strip: important information, basic information, subscriber details, bank
 * details, nominee details, family details.
 */
public class PrematurePagerAdapter extends FragmentStateAdapter {

    public final ArrayList<Fragment> listFrament = new ArrayList<>();

    public PrematurePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        listFrament.add(new PrematureImportantInformation());
        listFrament.add(new PrematureBasicInformation());
        listFrament.add(new PrematureSubscriberDetails());
        listFrament.add(new PrematureBankDetails());
        listFrament.add(new PrematureNomineeDetails());
        listFrament.add(new PrematureFamilyDetails());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 0: fragment = new PrematureImportantInformation(); break;
            case 1: fragment = new PrematureBasicInformation(); break;
            case 2: fragment = new PrematureSubscriberDetails(); break;
            case 3: fragment = new PrematureBankDetails(); break;
            case 4: fragment = new PrematureNomineeDetails(); break;
            // Position 5, the family details step, takes the default branch.
            default: fragment = new PrematureFamilyDetails(); break;
        }
        // set only replaces, so the list stays at six entries; a position outside 0 to 5 would
        // throw here, but ViewPager2 asks only for positions below getItemCount.
        listFrament.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return listFrament.size();
    }
}
