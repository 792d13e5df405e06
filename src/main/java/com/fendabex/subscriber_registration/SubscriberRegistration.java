/*
 * Runs a five-step registration wizard in a ViewPager2 whose swiping is turned off, so pages
 * change only through code. Broadcasts with action "data_one" carry a "data" string that moves the
 * pager, restyles the step header through currentTabPosition and advances both progress bars
 * through progressBarChange. The receiver is registered in onResume and unregistered in onPause,
 * so messages are handled only while the screen is in front. onCreate picks the starting page from
 * Constants.CURRENT_TAB_POSITION, and callFragment lets other code jump to a page and then select
 * an item inside that page's fragment. Pager pages are 0-based while header steps are 1-based, so
 * page n always pairs with step n+1.
 */
package com.fendabex.subscriber_registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.R;
import com.fendabex.TabFragments.RegistrationInvestmentDetails;
import com.fendabex.TabFragments.RegistrationKYCDetailsAndFatca;
import com.fendabex.adapters.SubscriberRegistrationPagerAdapter;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.percentagebar.NumberProgressBar;

public class SubscriberRegistration extends SuperClass {

    private ViewPager2 viewPager2;
    private Context ctx;
    public ProgressBar pbPercentage;
    public NumberProgressBar npbPercentage;
    public ImageView ivClose, ivPersonalDetails, ivKycDetails, ivInvestmentDetails,
            ivUploadDocuments, ivPayment, ivKycDot, ivFatcaDot, ivAccountDetailsDot,
            ivBankDot, ivNomineeDot, ivSchemeDot;
    public LinearLayout llKycFatcaDot, llInvestmentDot;
    public TextView tvPersonalDetails, tvKycDetails, tvInvestmentDetails, tvUploadDocuments, tvPayment;

    public SubscriberRegistrationPagerAdapter adapter;

    /**
     * One receiver instance is reused for every register and unregister pair, because
     * unregistering needs the same object that was registered.
     */
    public final SubscriberRegisterBroadcastReceiver subscriberRegisterBroadcastReceiver = new SubscriberRegisterBroadcastReceiver();


    /**
     * Inner, non-static class so it can reach the activity's pager, dot views and progress
     * methods.
     */
    public class SubscriberRegisterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "data" extra is ignored.
            String message = intent.getStringExtra("data");
            if (message == null) {
                return;
            }
            // This check stands apart from the chain below, but its text matches none of the later
            // strings, so only this block runs for it.
            if (message.equalsIgnoreCase("Goto Registration Personal Details")) {
                viewPager2.setCurrentItem(0, true);
                currentTabPosition(1);
                progressBarChange(1);
            }
            // Each page-moving message sets pager page n, header step n+1 and a progress step; for
            // example "Registration KYC Details & FATCA" gives page 2, step 3 and progress step 5,
            // which is 50%.
            if (message.equalsIgnoreCase("Registration Personal Details")) {
                viewPager2.setCurrentItem(1, true);
                currentTabPosition(2);
                progressBarChange(2);
            } else if (message.equalsIgnoreCase("Registration KYC Details & FATCA")) {
                viewPager2.setCurrentItem(2, true);
                currentTabPosition(3);
                progressBarChange(5);
            } else if (message.equalsIgnoreCase("Registration Investment Details")) {
                viewPager2.setCurrentItem(3, true);
                currentTabPosition(4);
                progressBarChange(8);
            } else if (message.equalsIgnoreCase("Registration Upload Documents")) {
                viewPager2.setCurrentItem(4, true);
                currentTabPosition(5);
                progressBarChange(9);
            } else if (message.equalsIgnoreCase("Registration Payment")) {

            } else if (message.equalsIgnoreCase("KYC Completed")) {
                ivKycDot.setImageResource(R.drawable.ic_dot_unselect);
                ivFatcaDot.setImageResource(R.drawable.ic_dot_select);
                ivAccountDetailsDot.setImageResource(R.drawable.ic_dot_unselect);
                progressBarChange(3);
            } else if (message.equalsIgnoreCase("FATCA Completed")) {
                ivKycDot.setImageResource(R.drawable.ic_dot_unselect);
                ivFatcaDot.setImageResource(R.drawable.ic_dot_unselect);
                ivAccountDetailsDot.setImageResource(R.drawable.ic_dot_select);
                progressBarChange(4);
            } else if (message.equalsIgnoreCase("Bank Completed")) {
                ivBankDot.setImageResource(R.drawable.ic_dot_unselect);
                ivNomineeDot.setImageResource(R.drawable.ic_dot_select);
                ivSchemeDot.setImageResource(R.drawable.ic_dot_unselect);
                progressBarChange(6);
            } else if (message.equalsIgnoreCase("Nominee Completed")) {
                ivBankDot.setImageResource(R.drawable.ic_dot_unselect);
                ivNomineeDot.setImageResource(R.drawable.ic_dot_unselect);
                ivSchemeDot.setImageResource(R.drawable.ic_dot_select);
                progressBarChange(7);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_registration);
        ctx = SubscriberRegistration.this;
        // FLAG_SECURE keeps this window out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ivClose = findViewById(R.id.ivClose);
        pbPercentage = findViewById(R.id.pbPercentage);

        viewPager2 = findViewById(R.id.viewPager);
        adapter = new SubscriberRegistrationPagerAdapter(this);
        viewPager2.setAdapter(adapter);
        // With user input off, setCurrentItem calls in this class are the only way pages change.
        viewPager2.setUserInputEnabled(false);

        ivPersonalDetails = findViewById(R.id.ivPersonalDetails);
        ivKycDetails = findViewById(R.id.ivKycDetails);
        ivInvestmentDetails = findViewById(R.id.ivInvestmentDetails);
        ivUploadDocuments = findViewById(R.id.ivUploadDocuments);
        ivPayment = findViewById(R.id.ivPayment);

        llKycFatcaDot = findViewById(R.id.llKycFatcaDot);
        llInvestmentDot = findViewById(R.id.llInvestmentDot);

        ivKycDot = findViewById(R.id.ivKycDot);
        ivFatcaDot = findViewById(R.id.ivFatcaDot);

        ivAccountDetailsDot = findViewById(R.id.ivAccountDetailsDot);
        ivBankDot = findViewById(R.id.ivBankDot);
        ivNomineeDot = findViewById(R.id.ivNomineeDot);
        ivSchemeDot = findViewById(R.id.ivSchemeDot);

        tvPersonalDetails = findViewById(R.id.tvPersonalDetails);
        tvKycDetails = findViewById(R.id.tvKycDetails);
        tvInvestmentDetails = findViewById(R.id.tvInvestmentDetails);
        tvUploadDocuments = findViewById(R.id.tvUploadDocuments);
        tvPayment = findViewById(R.id.tvPayment);
        npbPercentage = findViewById(R.id.npbPercentage);

        ivClose.setOnClickListener(view -> onCloseClicked(view));

        try {
            // Progress step 0 gives (0+1)*100/12 = 8 percent on both bars before any page is
            // chosen.
            progressBarChange(0);
        } catch (Exception e) {
            e.getMessage();
        }

        // The last header label reads "summary" for account type "CP" and "payment" for every
        // other type.
        if (Constants.accountType.equalsIgnoreCase("CP")) {
            tvPayment.setText(ctx.getResources().getString(R.string.summary));
        } else {
            tvPayment.setText(ctx.getResources().getString(R.string.payment));
        }

        // Maps the saved position to a page, header step and progress step: 1 to 3 go to page 1
        // with progress 2 to 4, 4 to 6 to page 2 with progress 5 to 7, 7 to page 3, and 9 or 10 to
        // page 4. For example, 5 gives page 2, step 3 and progress step 6, which is 700/12 = 58%.
        // Position 0 keeps the progress at 8%, and any other value, including 8, matches no case
        // and sets nothing.
        switch (Constants.CURRENT_TAB_POSITION) {
            case 0:
                viewPager2.setCurrentItem(0, true);
                currentTabPosition(1);
                break;
            case 1:
            case 2:
            case 3:
                viewPager2.setCurrentItem(1, true);
                currentTabPosition(2);
                if (Constants.CURRENT_TAB_POSITION == 1) {
                    progressBarChange(2);
                } else if (Constants.CURRENT_TAB_POSITION == 2) {
                    progressBarChange(3);
                } else if (Constants.CURRENT_TAB_POSITION == 3) {
                    progressBarChange(4);
                }
                break;
            case 4:
            case 5:
            case 6:
                viewPager2.setCurrentItem(2, true);
                currentTabPosition(3);
                if (Constants.CURRENT_TAB_POSITION == 4) {
                    progressBarChange(5);
                } else if (Constants.CURRENT_TAB_POSITION == 5) {
                    progressBarChange(6);
                } else if (Constants.CURRENT_TAB_POSITION == 6) {
                    progressBarChange(7);
                }
                break;
            case 7:
                viewPager2.setCurrentItem(3, true);
                currentTabPosition(4);
                progressBarChange(8);
                break;
            case 9:
            case 10:
                viewPager2.setCurrentItem(4, true);
                currentTabPosition(5);
                progressBarChange(9);
                break;
        }
    }

    /**
     * Takes a 1-based step: earlier steps get their completed icon, the given step its current
     * icon and later steps their default icon. Only the current label is drawn in the primary
     * color, and the rest are light gray. The KYC/FATCA dot row is shown only on step 2 and the
     * investment dot row only on step 3. A value outside 1 to 5 changes nothing.
     */
    private void currentTabPosition(int position) {
        switch (position) {
            case 1:
                ivPersonalDetails.setImageResource(R.drawable.personal_details_current);
                ivKycDetails.setImageResource(R.drawable.kyc_default);
                ivInvestmentDetails.setImageResource(R.drawable.investment_details_default);
                ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
                ivPayment.setImageResource(R.drawable.payment_default);

                llKycFatcaDot.setVisibility(View.INVISIBLE);
                llInvestmentDot.setVisibility(View.INVISIBLE);

                tvPersonalDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                tvKycDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvInvestmentDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                break;
            case 2:
                ivPersonalDetails.setImageResource(R.drawable.personal_details_completed);
                ivKycDetails.setImageResource(R.drawable.kyc_details_current);
                ivInvestmentDetails.setImageResource(R.drawable.investment_details_default);
                ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
                ivPayment.setImageResource(R.drawable.payment_default);

                llKycFatcaDot.setVisibility(View.VISIBLE);
                llInvestmentDot.setVisibility(View.INVISIBLE);

                tvPersonalDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvKycDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                tvInvestmentDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                break;
            case 3:
                ivPersonalDetails.setImageResource(R.drawable.personal_details_completed);
                ivKycDetails.setImageResource(R.drawable.kyc_completed);
                ivInvestmentDetails.setImageResource(R.drawable.investment_details_current);
                ivUploadDocuments.setImageResource(R.drawable.upload_documents_default);
                ivPayment.setImageResource(R.drawable.payment_default);

                llKycFatcaDot.setVisibility(View.INVISIBLE);
                llInvestmentDot.setVisibility(View.VISIBLE);

                tvPersonalDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvKycDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvInvestmentDetails.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                break;
            case 4:
                ivPersonalDetails.setImageResource(R.drawable.personal_details_completed);
                ivKycDetails.setImageResource(R.drawable.kyc_completed);
                ivInvestmentDetails.setImageResource(R.drawable.investment_details_completed);
                ivUploadDocuments.setImageResource(R.drawable.upload_documents_current);
                ivPayment.setImageResource(R.drawable.payment_default);

                llKycFatcaDot.setVisibility(View.INVISIBLE);
                llInvestmentDot.setVisibility(View.INVISIBLE);

                tvPersonalDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvKycDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvInvestmentDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                break;
            case 5:
                ivPersonalDetails.setImageResource(R.drawable.personal_details_completed);
                ivKycDetails.setImageResource(R.drawable.kyc_completed);
                ivInvestmentDetails.setImageResource(R.drawable.investment_details_completed);
                ivUploadDocuments.setImageResource(R.drawable.upload_documents_completed);
                ivPayment.setImageResource(R.drawable.payment_current);

                llKycFatcaDot.setVisibility(View.INVISIBLE);
                llInvestmentDot.setVisibility(View.INVISIBLE);

                tvPersonalDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvKycDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvInvestmentDetails.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvUploadDocuments.setTextColor(ContextCompat.getColor(ctx, R.color.light_gray));
                tvPayment.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
                break;
        }
    }

    /**
     * Hides the keyboard, opens BasicDetails and finishes this activity, so pressing back does not
     * return to the wizard.
     */
    private void onCloseClicked(View v) {
        UIModules.hideKeyboard(ctx, v);
        startActivity(new Intent(ctx, BasicDetails.class));
        finish();
    }

    /**
     * tabPosition is a 0-based pager page, not a header step. For pages 1 and 2, the adapter's
     * fragment must be of the expected type, or the method returns without moving. Otherwise the
     * pager moves and setSelect(index) runs on that fragment 100 ms later. For any other page,
     * only the pager moves and index is ignored. The header and progress bars are not updated
     * here.
     */
    public void callFragment(int tabPosition, int index) {
        final Fragment fragment = adapter.getFragment(tabPosition);
        switch (tabPosition) {
            case 1:
                if (fragment == null || !(fragment instanceof RegistrationKYCDetailsAndFatca)) {
                    return;
                }
                viewPager2.setCurrentItem(tabPosition, true);
                // The fragment reference is taken before the switch and used when the delayed task
                // runs; runOnUiThread runs the task at once when it is already on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                ((RegistrationKYCDetailsAndFatca) fragment).setSelect(index);
                            }
                        };
                        runOnUiThread(task);
                    }
                }, 100);
                break;
            case 2:
                if (fragment == null || !(fragment instanceof RegistrationInvestmentDetails)) {
                    return;
                }
                viewPager2.setCurrentItem(tabPosition, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions from setSelect on the investment page are caught and
                                // printed, while the KYC/FATCA branch above has no catch, so an
                                // exception there is thrown to the caller.
                                try {
                                    ((RegistrationInvestmentDetails) fragment).setSelect(index);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        runOnUiThread(task);
                    }
                }, 100);
                break;
            default:
                viewPager2.setCurrentItem(tabPosition, true);
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // onPause has normally unregistered the receiver already, so unregisterReceiver throws
        // IllegalArgumentException here; the exception is caught and printed.
        try {
            if (subscriberRegisterBroadcastReceiver != null) {
                unregisterReceiver(subscriberRegisterBroadcastReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops broadcast handling while the activity is paused; this call pairs with the
        // registration in onResume.
        ctx.unregisterReceiver(subscriberRegisterBroadcastReceiver);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Senders must use action "data_one" and put their message in the "data" extra for
        // onReceive to act on it.
        IntentFilter filter = new IntentFilter("data_one");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ctx.registerReceiver(subscriberRegisterBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Converts a progress step to a percentage as (step+1)*100/12 with integer division, and sets
     * the same value on both bars. For example, step 0 gives 8, step 4 gives 41 and step 9 gives
     * 83. The parameter is overwritten in place.
     */
    public void progressBarChange(int value) {
        value = (value + 1);
        value = value * 100;

        int percentage = (value / 12);
        npbPercentage.setProgress(percentage);
        try {
            // Any exception from the plain progress bar is caught and dropped, while the numbered
            // bar above has no such guard.
            pbPercentage.setProgress((value / 12));
        } catch (Exception e) {
            e.getMessage();
        }

    }

}
