/*
 * Hides the soft keyboard whenever the checkbox this listener is attached to changes state, using
 * the activity's ctx field as context.
 */
package com.fendabex.tier_two_activation;

import android.widget.CompoundButton;

import com.fendabex.reuse.UIModules;

class DeclarationTwoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewUITierIIActivation activity;

    public DeclarationTwoCheckListener(NewUITierIIActivation activity) {
        this.activity = activity;
    }

    /**
     * Runs for both checking and unchecking, since isChecked is not consulted.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UIModules.hideKeyboard(this.activity.ctx, buttonView);
    }
}
