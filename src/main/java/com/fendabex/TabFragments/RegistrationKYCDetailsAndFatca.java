/*
 * Hosts a ViewPager2 of KYC and FATCA pages that the user cannot swipe, and moves between those
 * pages when "data_two" broadcasts arrive. The receiver is registered in onCreate, registered
 * again in onResume and unregistered in onDestroy, each time through the activity context held in
 * ctx. When a page reports that it is done, the receiver moves the pager forward and sends a
 * "data_one" broadcast, limited to this app's package, that carries a status string. The first
 * page shown comes from the shared Constants.CURRENT_TAB_POSITION, and setSelect lets outside code
 * jump to any page.
 */
package com.fendabex.TabFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.R;
import com.fendabex.adapters.KycFatcaPagerAdapter;
import com.fendabex.reuse.Constants;

public class RegistrationKYCDetailsAndFatca extends Fragment {
	 /**
	  * The field is final, so the same receiver instance is registered and unregistered in
	  * onCreate, onResume and onDestroy.
	  */
	 public final KycFatcaBroadcastReceiver kycFatcaBroadcastReceiver = new KycFatcaBroadcastReceiver();
	 public KycFatcaPagerAdapter adapter;
	 public IntentFilter intentFilter;
	 /**
	  * Holds the activity context, set in onCreate and again in onViewCreated. Registration and
	  * unregistration both go through it, and unregistering from a different context than the one
	  * used to register throws IllegalArgumentException.
	  */
	 private Context ctx;
	 private ViewPager2 viewPager2;

	 private static final String ARG_PARAM1 = "param1";
	 private static final String ARG_PARAM2 = "param2";

	 private String mParam1;
	 private String mParam2;
	 private Button btnAction;

	 public RegistrationKYCDetailsAndFatca()
	 {
		 // Required empty public constructor
	 }

	 @Override
	 public void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 if (getArguments() != null)
		 {
			 mParam1 = getArguments().getString(ARG_PARAM1);
			 mParam2 = getArguments().getString(ARG_PARAM2);
		 }
		 // The receiver only sees broadcasts with the action "data_two", and RECEIVER_NOT_EXPORTED
		 // keeps out broadcasts sent by other apps.
		 intentFilter=new IntentFilter("data_two");
		 ctx = getActivity();
		 ctx.registerReceiver(kycFatcaBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	 }

	 /**
	  * Factory that stores both strings in the arguments bundle, so onCreate can read them back,
	  * including after the system recreates the fragment.
	  */
	 public static RegistrationKYCDetailsAndFatca newInstance(String param1, String param2)
	 {
		 RegistrationKYCDetailsAndFatca fragment = new RegistrationKYCDetailsAndFatca();
		 Bundle args = new Bundle();
		 args.putString(ARG_PARAM1, param1);
		 args.putString(ARG_PARAM2, param2);
		 fragment.setArguments(args);
		 return fragment;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		 // Inflate the layout for this fragment
		 return inflater.inflate(R.layout.fragment_registration_k_y_c_details_and_fatca, container, false);
	 }

	 @Override
	 public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 ctx=getActivity();
		 viewPager2=view.findViewById(R.id.viewPager);
		 adapter=new KycFatcaPagerAdapter(this);
		 viewPager2.setAdapter(adapter);
		 // Swiping is turned off, so the page changes only through the switch below, the receiver
		 // or setSelect.
		 viewPager2.setUserInputEnabled(false);

		 // Tab positions 1, 2 and 3 map to pages 0, 1 and 2. Any other value leaves the pager on
		 // page 0. These are jumps: before the pager's first layout a smooth scroll stops on page 0.
		 switch (Constants.CURRENT_TAB_POSITION) {
			 case 1:
				 viewPager2.setCurrentItem(0, false);
				 break;
			 case 2:
				 viewPager2.setCurrentItem(1, false);
				 break;
			 case 3:
				 viewPager2.setCurrentItem(2, false);
				 break;
		 }
	 }

	 @Override
	 public void onDestroy()
	 {
		 super.onDestroy();
		 // Runs after super.onDestroy. If the receiver is not registered on ctx, the
		 // IllegalArgumentException is printed and swallowed so that teardown still finishes.
		 try
		 {
			 if(kycFatcaBroadcastReceiver != null)
				 ctx.unregisterReceiver(kycFatcaBroadcastReceiver);
		 }
		 catch (IllegalArgumentException e)
		 {
			 e.printStackTrace();
		 }
	 }

	 /**
	  * An inner, non-static class, so it can reach viewPager2 and getActivity of the enclosing
	  * fragment. "KYC Details" in any letter case moves to page 1, "FATCA Details" moves to page
	  * 2, and "Account Details" leaves the page as it is. Each of the three then broadcasts
	  * "data_one" with a status text. A missing extra or any other value does nothing, because
	  * equalsIgnoreCase called on a constant returns false for null.
	  */
	 public class KycFatcaBroadcastReceiver extends BroadcastReceiver
	 {
		 @Override
		 public void onReceive(Context context, Intent intent)
		 {
			 String data = intent.getStringExtra("data");
			 if("KYC Details".equalsIgnoreCase(data))
			 {
				 viewPager2.setCurrentItem(1,true);
				 Intent in = new Intent("data_one");
				 in.setPackage(context.getPackageName());
				 in.putExtra("data","KYC Completed");
				 // The broadcast goes out through the host activity, so this branch needs the
				 // fragment to still be attached.
				 getActivity().sendBroadcast(in);
			 }
			 else if("FATCA Details".equalsIgnoreCase(data))
			 {
				 viewPager2.setCurrentItem(2,true);
				 Intent in = new Intent("data_one");
				 in.setPackage(context.getPackageName());
				 in.putExtra("data","FATCA Completed");
				 getActivity().sendBroadcast(in);
			 }
			 else if("Account Details".equalsIgnoreCase(data))
			 {
				 Intent in = new Intent("data_one");
				 in.setPackage(context.getPackageName());
				 in.putExtra("data","Registration KYC Details & FATCA");
				 getActivity().sendBroadcast(in);
			 }
		}
	 }

	 @Override
	 public void onResume() {
		 super.onResume();
		 // Drop any earlier registration so the receiver holds a single filter.
		 try
		 {
			 // If nothing is registered yet, this throws IllegalArgumentException, which is
			 // printed and swallowed.
			 ctx.unregisterReceiver(kycFatcaBroadcastReceiver);
		 }
		 catch (IllegalArgumentException e)
		 {
			 e.printStackTrace();
		 }
		 intentFilter=new IntentFilter("data_two");
		 ctx.registerReceiver(kycFatcaBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	 }

	 /**
	  * Jumps to page i with an animation. It sets the adapter again on every call and creates one
	  * first if none exists yet. viewPager2 must already have been set by onViewCreated.
	  */
	 public void setSelect(int i)
	 {
		 if (adapter == null)
			 adapter = new KycFatcaPagerAdapter(this);

		 viewPager2.setAdapter(adapter);
		 viewPager2.setCurrentItem(i, true);
	 }
}
