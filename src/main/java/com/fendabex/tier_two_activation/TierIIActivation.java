/*
 * Runs a five-step activation wizard inside a ViewPager2 with swiping turned off, so the step
 * changes only when this class calls setCurrentItem. onCreate binds the header icons, labels,
 * percentage bar and name label, then opens the step stored in Constants.CURRENT_TAB_POSITION. An
 * inner receiver, registered in onResume for the "data_one" action, reads a "data" extra of "0" to
 * "4". It moves the pager, restyles the header through currentTabPosition and updates the bar
 * through progressBarChange. Pager indices run from 0 to 4, while currentTabPosition takes 1 to 5,
 * so every caller adds one.
 */
package com.fendabex.tier_two_activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.R;
import com.fendabex.TabFragments.RegistrationInvestmentDetails;
import com.fendabex.TabFragments.RegistrationKYCDetailsAndFatca;
import com.fendabex.adapters.TierIIActivationPagerAdapter;
import com.fendabex.reuse.Constants;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.percentagebar.NumberProgressBar;

public class TierIIActivation extends SuperClass
{
    private Object TierIIActivationBroadcastReceiver;
    /**
     * Receiver for the "data_one" action that only touches views of the enclosing activity. A
     * dynamically registered receiver with no handler gets its broadcasts on the main thread, so
     * these view updates happen there.
     */
    public class TierIIActivationBroadcastReceiver extends BroadcastReceiver
    {
        /**
         * Matches the extra without regard to case; any value other than "0" to "4" changes
         * nothing. Index n moves the pager to item n and highlights header position n + 1. For n
         * from 1 to 4 it also sets the bar, but "0" leaves the bar as it was.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String result = intent.getStringExtra("data");

            if (result.equalsIgnoreCase("0"))
            {
                viewPager2.setCurrentItem(0,true);
                currentTabPosition(1);
            }

            if (result.equalsIgnoreCase("1"))
            {
                viewPager2.setCurrentItem(1,true);
                currentTabPosition(2);
                // The progress passed equals the new index, which is the count of steps already
                // done: "1" gives (1 * 100) / 5 = 20 percent, and "4" gives 80.
                progressBarChange(1);
            }

            if (result.equalsIgnoreCase("2"))
            {
                viewPager2.setCurrentItem(2,true);
                currentTabPosition(3);
                progressBarChange(2);
            }

            if (result.equalsIgnoreCase("3"))
            {
                viewPager2.setCurrentItem(3,true);
                currentTabPosition(4);
                progressBarChange(3);
            }

            if (result.equalsIgnoreCase("4"))
            {
                viewPager2.setCurrentItem(4,true);
                currentTabPosition(5);
                progressBarChange(4);
            }
        }
    }

    /**
     * The one instance that onResume registers and onDestroy unregisters; both methods refer to
     * this same object.
     */
    public TierIIActivationBroadcastReceiver tierIIActivationBroadcastReceiver = new TierIIActivationBroadcastReceiver();
    public NumberProgressBar npbPercentage;
    /**
     * Header icons in step order, positions 1 to 5; currentTabPosition swaps their drawables
     * between the default, current and completed states.
     */
    public ImageView ivBankDetails, ivSchemeDetails,ivNomineeDetails,ivUploadDocuments,ivPayment;
    public TextView tvBankDetails,tvSchemeDetails,tvNomineeDetails,tvUploadDocuments,tvPayment;
    public TextViewRegular tvName;
    public TierIIActivationPagerAdapter adapter;
    /**
     * Pager items 0 to 4 match header positions 1 to 5.
     */
    private ViewPager2 viewPager2;
    /**
     * Holds the activity itself; currentTabPosition uses it for ContextCompat color lookups.
     */
    private Context ctx;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tier_ii_activation);

        // FLAG_SECURE makes the system treat the window content as secure, which blocks
        // screenshots and showing it on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ctx = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        viewPager2 = (ViewPager2) findViewById(R.id.viewPager);
        adapter = new TierIIActivationPagerAdapter(this);
        viewPager2.setAdapter(adapter);
        // With user input off, gestures cannot change the step. Only the setCurrentItem calls in
        // onCreate, the receiver and callFragment move the pager.
        viewPager2.setUserInputEnabled(false);

        npbPercentage = findViewById(R.id.npbPercentage);

        ivBankDetails = (ImageView) findViewById(R.id.ivBankDetails);
        ivSchemeDetails = (ImageView) findViewById(R.id.ivSchemeDetails);
        ivNomineeDetails = (ImageView) findViewById(R.id.ivNomineeDetails);
        ivUploadDocuments = (ImageView) findViewById(R.id.ivUploadDocuments);
        ivPayment = (ImageView) findViewById(R.id.ivPayment);

        tvBankDetails = (TextView) findViewById(R.id.tvBankDetails);
        tvSchemeDetails = (TextView) findViewById(R.id.tvSchemeDetails);
        tvNomineeDetails = (TextView) findViewById(R.id.tvNomineeDetails);
        tvUploadDocuments = (TextView) findViewById(R.id.tvUploadDocuments);
        tvPayment = (TextView) findViewById(R.id.tvPayment);

        tvName = (TextViewRegular)findViewById(R.id.tvName);

        // A name of two or more characters gets an upper-case first letter and a lower-case rest,
        // so "aBC" becomes "Abc". A name of one character, or an empty one, is shown unchanged.
        if(Constants.SubscriberName.length() > 1){
            String capitalizedString = Constants.SubscriberName.substring(0,1).toUpperCase() + Constants.SubscriberName.substring(1).toLowerCase();
            tvName.setText(capitalizedString);
        }else {
            tvName.setText(Constants.SubscriberName);
        }

        // Restores the step from the shared Constants.CURRENT_TAB_POSITION. Only the pager and the
        // header are set here; the percentage bar is not touched. A value outside 0 to 4 leaves
        // the pager on its first item and the header styling unchanged by this code.
        if (Constants.CURRENT_TAB_POSITION == 0) {
            viewPager2.setCurrentItem(0, true);
            currentTabPosition(1);
        } else if (Constants.CURRENT_TAB_POSITION == 1) {
            viewPager2.setCurrentItem(1, true);
            currentTabPosition(2);
        } else if (Constants.CURRENT_TAB_POSITION == 2) {
            viewPager2.setCurrentItem(2, true);
            currentTabPosition(3);
        } else if (Constants.CURRENT_TAB_POSITION == 3) {
            viewPager2.setCurrentItem(3, true);
            currentTabPosition(4);
        } else if (Constants.CURRENT_TAB_POSITION == 4) {
            viewPager2.setCurrentItem(4, true);
            currentTabPosition(5);
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        try
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That exception is caught and printed, so destroying the activity goes
            // on.
            if (tierIIActivationBroadcastReceiver != null)
            {
                unregisterReceiver(tierIIActivationBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Senders must broadcast this action with a string extra named "data" for the receiver to
        // react.
        IntentFilter tierIIActivationIntentFilter = new IntentFilter("data_one");
        // Drop any earlier registration so the receiver holds a single filter.
        try
        {
            unregisterReceiver(tierIIActivationBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The receiver is
        // registered again on every resume and unregistered in onDestroy.
        registerReceiver(tierIIActivationBroadcastReceiver, tierIIActivationIntentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Restyles the header for a 1-based position. Steps before it get their completed drawable,
     * the step at it gets its current drawable and colorPrimary text, and later steps keep their
     * default drawable. Every label except the current one is set to light_gray. For example,
     * position 3 shows steps 1 and 2 completed, step 3 current and steps 4 and 5 default. Any
     * other position changes nothing.
     */
    private void currentTabPosition(int position)
    {
        if (position == 1)
        {
            ivBankDetails.setImageResource(R.drawable.personal_details_current);
            ivSchemeDetails.setImageResource(R.drawable.kyc_default);
            ivNomineeDetails.setImageResource(R.drawable.investment_details_default);
            ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
            ivPayment.setImageResource(R.drawable.payment_default);

            tvBankDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            tvSchemeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvNomineeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
        } else if (position == 2)
        {
            ivBankDetails.setImageResource(R.drawable.personal_details_completed);
            ivSchemeDetails.setImageResource(R.drawable.kyc_details_current);
            ivNomineeDetails.setImageResource(R.drawable.investment_details_default);
            ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
            ivPayment.setImageResource(R.drawable.payment_default);

            tvBankDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvSchemeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            tvNomineeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
        } else if (position == 3)
        {
            ivBankDetails.setImageResource(R.drawable.personal_details_completed);
            ivSchemeDetails.setImageResource(R.drawable.kyc_completed);
            ivNomineeDetails.setImageResource(R.drawable.investment_details_current);
            ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
            ivPayment.setImageResource(R.drawable.payment_default);

            tvBankDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvSchemeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvNomineeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
        } else if (position == 4)
        {
            ivBankDetails.setImageResource(R.drawable.personal_details_completed);
            ivSchemeDetails.setImageResource(R.drawable.kyc_completed);
            ivNomineeDetails.setImageResource(R.drawable.investment_details_completed);
            ivUploadDocuments.setImageResource(R.drawable.upload_documents_current);
            ivPayment.setImageResource(R.drawable.payment_default);

            tvBankDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvSchemeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvNomineeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
        } else if (position == 5)
        {
            ivBankDetails.setImageResource(R.drawable.personal_details_completed);
            ivSchemeDetails.setImageResource(R.drawable.kyc_completed);
            ivNomineeDetails.setImageResource(R.drawable.investment_details_completed);
            ivUploadDocuments.setImageResource(R.drawable.upload_documents_completed);
            ivPayment.setImageResource(R.drawable.payment_current);

            tvBankDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvSchemeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvNomineeDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
            tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
        }
    }

    /**
     * Turns a count of finished steps out of five into a percentage with integer arithmetic: 3
     * gives 300 / 5 = 60. Multiplying before dividing keeps the result exact for counts from 0 to
     * 5.
     */
    public void progressBarChange(int progress)
    {
        int percentage = (progress * 100) / 5;
        npbPercentage.setProgress(percentage);
    }

    /**
     * Opens a pager step by its zero-based index and hands a selection value to that step's
     * fragment. The header and the percentage bar are not updated here, so callers that need them
     * must call currentTabPosition or progressBarChange themselves.
     */
    public void callFragment(int tab, final int select)
    {
        Fragment fragment = adapter.getFragment(tab);

        if (tab == 1)
        {
            if (fragment != null)
            {
                // For tab 1 the fragment must be a RegistrationKYCDetailsAndFatca. If the adapter
                // returns null or a different type, neither the page nor the selection changes.
                if (fragment instanceof RegistrationKYCDetailsAndFatca)
                {
                    viewPager2.setCurrentItem(tab, true);

                    // The no-argument Handler posts to the Looper of the calling thread, so
                    // setSelect runs 100 ms after the page change is requested instead of in the
                    // same call. runOnUiThread then runs it at once when it is already on the main
                    // thread, or queues it there when it is not.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Do something after 100ms
                            Runnable uiRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ((RegistrationKYCDetailsAndFatca) fragment).setSelect(select);
                                }
                            };
                            runOnUiThread(uiRunnable);
                        }
                    }, 100);
                }
            }
        } else if (tab == 2)
        {
            if (fragment != null)
            {
                // For tab 2 the fragment must be a RegistrationInvestmentDetails; any other result
                // does nothing, not even a page change.
                if (fragment instanceof RegistrationInvestmentDetails)
                {
                    viewPager2.setCurrentItem(tab, true);

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Do something after 100ms
                            Runnable uiRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ((RegistrationInvestmentDetails) fragment).setSelect(select);
                                }
                            };
                            runOnUiThread(uiRunnable);
                        }
                    }, 100);
                }
            }
        } else
        {
            // For every other tab, including 0, 3 and 4, the pager only moves, and select is
            // ignored.
            viewPager2.setCurrentItem(tab, true);
        }

    }
}
