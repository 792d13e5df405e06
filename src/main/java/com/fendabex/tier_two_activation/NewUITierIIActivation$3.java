package com.fendabex.tier_two_activation;

import android.widget.CompoundButton;

class NewUITierIIActivation$3 implements CompoundButton.OnCheckedChangeListener {
    public final NewUITierIIActivation activity;

    public NewUITierIIActivation$3(NewUITierIIActivation activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing, so any copied nominee values stay in place.
        if (isChecked) {
            this.activity.sameAsTierINomineeDetails();
        }
    }
}
