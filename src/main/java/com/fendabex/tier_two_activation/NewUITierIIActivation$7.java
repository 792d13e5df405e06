/*
 * On every text change, updates the activity's contributionAmount field and the entered-amount
 * label to match the Tier II contribution input.
 */
package com.fendabex.tier_two_activation;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.InputText;

class NewUITierIIActivation$7 implements TextWatcher {
    public final NewUITierIIActivation activity;

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public NewUITierIIActivation$7(NewUITierIIActivation activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NewUITierIIActivation newUITierIIActivation = this.activity;
        // The value is re-read and trimmed from the field rather than taken from s, so both copies
        // hold the text without surrounding spaces; for example, " 500 " becomes "500".
        newUITierIIActivation.contributionAmount = InputText.getTrimmedInputText(newUITierIIActivation.tieTierIIContributionAmount);
        newUITierIIActivation.tvEnteredAmount.setText(newUITierIIActivation.contributionAmount);
    }
}
