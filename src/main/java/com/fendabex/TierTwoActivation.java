/*
 * Drives a five-step activation flow. A ViewPager2 shows the pages with swiping disabled, so it
 * moves only when a broadcast with action "data_one" arrives whose "data" extra names the step
 * just finished. The same broadcast advances the StepView header by one. The receiver is
 * registered in onResume, unregistered in onDestroy, and back presses are ignored.
 */
package com.fendabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.adapters.TireTwoActivationPagerAdapter;
import com.fendabex.stepview.StepView;
import com.fendabex.utility.SuperClass;

import java.util.ArrayList;
import java.util.Objects;

public class TierTwoActivation extends SuperClass {

    StepView stepView;

    /**
     * Step labels, in the same order as the pager pages and matching setStepsNumber(5).
     */
    public final ArrayList stepsList = new ArrayList<>();

    private ViewPager2 viewPager2;
    /**
     * Index of the highlighted StepView step; only the receiver changes it.
     */
    private int currentStep = 0;

    public final TierTwoBroadcastReceiver tierTwoBroadcastReceiver = new TierTwoBroadcastReceiver();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tier_two_activation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        stepView = findViewById(R.id.stepView);
        viewPager2 = findViewById(R.id.viewPager);
        viewPager2.setAdapter(new TireTwoActivationPagerAdapter(this));
        // Stops swiping, so the user cannot skip pages by hand.
        viewPager2.setUserInputEnabled(false);

        stepsList.add("Bank Details");
        stepsList.add("Scheme Details");
        stepsList.add("Nominee Details");
        stepsList.add("Upload Details");
        stepsList.add("Payment Details");

        stepView.setStepsNumber(5);
        stepView.setSteps(stepsList);

        stepView.setOnStepClickListener(new StepView.OnStepClickListener() {
            @Override
            public void onStepClick(int step) {
                Objects.toString(stepView.getState());
                stepView.getCurrentStep();
                stepView.getStepCount();
            }
        });

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume.
        unregisterReceiver(tierTwoBroadcastReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(
                "data_one");
        // Drop any earlier registration so the receiver holds a single filter.
        try {
            // On the first resume nothing is registered yet, so this throws
            // IllegalArgumentException, which is caught and logged.
            unregisterReceiver(tierTwoBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(tierTwoBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public class TierTwoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // take the required data from intent
            String data = intent.getStringExtra("data");
            // Each finished step opens the next page: "bank_details" goes to page 1 and so on up
            // to "upload_details" going to page 4; "payment_details" re-selects the current header
            // step instead.
            if (data.equals("bank_details"))
                viewPager2.setCurrentItem(1, true);
            else if (data.equals("scheme"))
                viewPager2.setCurrentItem(2, true);
            else if (data.equals("nominee_details"))
                viewPager2.setCurrentItem(3, true);
            else if (data.equals("upload_details"))
                viewPager2.setCurrentItem(4, true);
            else if (data.equals("payment_details"))
                stepView.go(currentStep, true);
            // Runs for every broadcast whichever branch matched. Starting at 0, four broadcasts
            // bring currentStep to 4, which equals getStepCount() - 1, so the fifth one marks the
            // StepView done.
            if (currentStep < stepView.getStepCount() - 1) {
                currentStep++;
                stepView.go(currentStep, true);
            } else {
                stepView.done(true);
            }
        }
    }

    // Back navigation is disabled during activation.
    @Override
    public void onBackPressed() {
    }
}
