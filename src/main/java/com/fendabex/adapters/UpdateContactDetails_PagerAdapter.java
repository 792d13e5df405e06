/*
 * getItem builds a new page fragment each time the legacy pager needs one for a position, and
 * getCount reports the number passed in by the caller. That number must not exceed the two
 * positions the switch handles.
 */
package com.fendabex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fendabex.TabFragments.Update_Contact_Details_Email;
import com.fendabex.TabFragments.Update_Contact_Details_Mobile;

/**
 * Maps the contact details tabs to pages: position 0 gives the mobile page, position 1 the email
 * page.
 */
public class UpdateContactDetails_PagerAdapter extends FragmentStatePagerAdapter {
    public final int mNumOfTabs;

    public UpdateContactDetails_PagerAdapter(FragmentManager fragmentManager, int NumOfTabs) {
        super(fragmentManager);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Update_Contact_Details_Mobile();
            case 1:
                return new Update_Contact_Details_Email();
            default:
                // Any position from 2 up falls here and gets no page.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
