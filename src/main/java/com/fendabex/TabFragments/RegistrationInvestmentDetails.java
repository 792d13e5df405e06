/*
 * Hosts a three-page ViewPager2 of registration investment steps and moves between its pages in
 * response to broadcasts. onCreate registers a receiver for the "data_three" action, and
 * onViewCreated builds the pager with swiping disabled and opens the page that matches
 * Constants.CURRENT_TAB_POSITION. onDestroy unregisters the receiver. When a step reports that it
 * is done, the receiver moves to the next page and sends a "data_one" broadcast naming the
 * finished step.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.R;
import com.fendabex.adapters.InvestmentPagerAdapter;
import com.fendabex.reuse.Constants;

/**
 * Registration Investment Details
 */
public class RegistrationInvestmentDetails extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate when one was set through newInstance.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Assigned in onViewCreated; setSelect and the receiver use it, so both need the view to exist
     * first.
     */
    private ViewPager2 viewPager2;

    /**
     * The host activity. It is set in onCreate, where the receiver is registered against it, and
     * set again in onViewCreated.
     */
    public FragmentActivity ctx;
    public InvestmentPagerAdapter adapter;


    public RegistrationInvestmentDetails() {
        // Required empty public constructor
    }

    /**
     * A single receiver instance, registered in onCreate and re-registered in every onResume with the same
     * "data_three" filter.
     */
    public final InvestmentDetailsBroadcastReceiver investmentDetailsBroadcastReceiver=new InvestmentDetailsBroadcastReceiver();
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();

        viewPager2 = view.findViewById(R.id.viewPager);
        adapter = new InvestmentPagerAdapter(this);
        viewPager2.setAdapter(adapter);
        // With swiping turned off, pages change only through setSelect, the receiver or the tab
        // check below.
        viewPager2.setUserInputEnabled(false);

        // Tab positions 4, 5 and 6 map to pager pages 0, 1 and 2. Any other value leaves the pager
        // on its first page. These are jumps: before the pager's first layout a smooth scroll stops
        // on page 0.
        if (Constants.CURRENT_TAB_POSITION == 5) {
            viewPager2.setCurrentItem(1, false);
        }
        else if (Constants.CURRENT_TAB_POSITION == 6) {
            viewPager2.setCurrentItem(2, false);
        }
        else if (Constants.CURRENT_TAB_POSITION == 4) {
            viewPager2.setCurrentItem(0, false);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RegistrationInvestmentDetails.
     */


    public static RegistrationInvestmentDetails newInstance(String param1, String param2) {
        // Puts both strings in an arguments bundle, which onCreate reads back into mParam1 and
        // mParam2.
        RegistrationInvestmentDetails fragment = new RegistrationInvestmentDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        ctx = getActivity();
        IntentFilter broadCastFilter = new IntentFilter("data_three");
        // RECEIVER_NOT_EXPORTED stops this receiver from getting broadcasts sent by other apps.
        ctx.registerReceiver(investmentDetailsBroadcastReceiver, broadCastFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_registration_investment_details, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is caught and logged.
            if(investmentDetailsBroadcastReceiver != null){
                ctx.unregisterReceiver(investmentDetailsBroadcastReceiver);
            }
        }
        catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter broadCastFilter = new IntentFilter("data_three");
        // Unregistering first keeps a single registration. This relies on the registration made in
        // onCreate, since otherwise the call throws.
        ctx.unregisterReceiver(investmentDetailsBroadcastReceiver);
        ctx.registerReceiver(investmentDetailsBroadcastReceiver, broadCastFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * When Called This method change Tab Position.
     *
     * @param position - Tab Position that we are navigating.
     */
    public void setSelect(int position) {
        // Creates an adapter only if none exists, then sets it again, which reloads the pager
        // before the smooth scroll to the given position.
        if(adapter == null) {
            adapter = new InvestmentPagerAdapter(this);
        }
        viewPager2.setAdapter(adapter);
        viewPager2.setCurrentItem(position, true);
    }

    /**
     * Moves the pager forward as each step reports completion: for example, "bank details",
     * matched ignoring case, moves to page 1 and sends "data_one" with "Bank Completed".
     */
    public class InvestmentDetailsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent must carry a non-null "data" string, because equalsIgnoreCase is called
            // on it; any value that matches no branch does nothing.
            String scheme = intent.getStringExtra("data");
            if (scheme.equalsIgnoreCase("Bank Details")) {
                viewPager2.setCurrentItem(1, true);
                Intent outgoingIntent = new Intent("data_one");
                outgoingIntent.putExtra("data", "Bank Completed");
                getActivity().sendBroadcast(outgoingIntent);
            }
            else if (scheme.equalsIgnoreCase("Nominee Details")) {
                viewPager2.setCurrentItem(2, true);
                Intent outgoingIntent = new Intent("data_one");
                outgoingIntent.putExtra("data", "Nominee Completed");
                getActivity().sendBroadcast(outgoingIntent);
            }
            else if (scheme.equalsIgnoreCase("Scheme Details")) {
                // The last step changes no page and only reports the whole investment details
                // stage as finished.
                Intent outgoingIntent = new Intent("data_one");
                outgoingIntent.putExtra("data", "Registration Investment Details");
                getActivity().sendBroadcast(outgoingIntent);
            }
        }
    }

}
