/*
 * Validates the fourth active-allocation percentage as the user types, against the bounds
 * activeMinFour and activeMaxFour, which the shared ContinuationOfPRAN screen holds as strings and
 * converts with its conversionStringToFloat. An in-range entry is kept; otherwise an alert quoting
 * both bounds appears and the field is emptied.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class ActivePercentageFourWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public ActivePercentageFourWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Empty text is skipped, so clearing the field below re-enters this method without raising
        // a second alert.
        if (charSequence.toString().length() > 0) {
            float convertion_StringToFloat = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMinFour);
            float convertion_StringToFloat2 = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMaxFour);
            // Both bounds are inclusive: with bounds 0 and 50, text 50 returns early while 51
            // falls through to the alert.
            if (convertion_StringToFloat <= Integer.parseInt(charSequence.toString()) && Integer.parseInt(charSequence.toString()) <= convertion_StringToFloat2) {
                return;
            }
            UIModules.showAlert(this.continuationOfPRAN.ctx, this.continuationOfPRAN.getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be) + this.continuationOfPRAN.activeMinFour + " and " + this.continuationOfPRAN.activeMaxFour);
            this.continuationOfPRAN.etActivePercentageFour.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
