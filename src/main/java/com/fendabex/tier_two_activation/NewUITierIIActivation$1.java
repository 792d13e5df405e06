package com.fendabex.tier_two_activation;

import android.widget.CompoundButton;

class NewUITierIIActivation$1 implements CompoundButton.OnCheckedChangeListener {
    public final NewUITierIIActivation activity;

    public NewUITierIIActivation$1(NewUITierIIActivation activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NewUITierIIActivation newUITierIIActivation = this.activity;
        if (isChecked) {
            newUITierIIActivation.sameAsTierIBankDetails();
            return;
        }
        // Unchecking clears the code, both account number fields, the account type choice and the
        // bank name, so no copied value remains.
        newUITierIIActivation.tieTierIIfscCode.setText("");
        newUITierIIActivation.tieTierIIAccountNumber.setText("");
        newUITierIIActivation.tieTierIIConfirmAccountNumber.setText("");
        newUITierIIActivation.rgTierIIAccountType.clearCheck();
        newUITierIIActivation.tvBankNameTierII.setText("");
    }
}
