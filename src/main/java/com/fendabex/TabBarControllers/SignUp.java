/*
 * Builds the sign-up screen as ten text tabs over a ViewPager. The adapter is told the tab count
 * so pages match tabs, and tab and pager selections follow each other.
 */
package com.fendabex.TabBarControllers;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fendabex.R;
import com.fendabex.adapters.SignUp_PagerAdapter;
import com.fendabex.utility.SuperClass;

public class SignUp extends SuperClass {

	public TabLayout tabLayout;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this screen out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// The content must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.activity_signup);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Scrollable mode lets all ten labels keep their width instead of squeezing them into the
		// screen.
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		tabLayout.addTab(tabLayout.newTab().setText("Home"));
		tabLayout.addTab(tabLayout.newTab().setText("Login"));
		tabLayout.addTab(tabLayout.newTab().setText("Registration"));
		tabLayout.addTab(tabLayout.newTab().setText("Password Setup"));
		tabLayout.addTab(tabLayout.newTab().setText("Print eNPS"));
		tabLayout.addTab(tabLayout.newTab().setText("E-Sign"));
		tabLayout.addTab(tabLayout.newTab().setText("Request View"));
		tabLayout.addTab(tabLayout.newTab().setText("SUBSEQUENT CONTRIBUTION"));
		tabLayout.addTab(tabLayout.newTab().setText("Transaction Statement"));
		tabLayout.addTab(tabLayout.newTab().setText("Grievance / Enquiry"));

		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// getTabCount() is 10 here, so the adapter is created for ten pages in the tab order
		// above.
		SignUp_PagerAdapter adapter = new SignUp_PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() 
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}
}
