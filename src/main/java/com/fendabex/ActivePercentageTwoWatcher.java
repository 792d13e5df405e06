/*
 * Checks the second active-allocation percentage on each edit against activeMinTwo and
 * activeMaxTwo, read from the shared ContinuationOfPRAN screen and converted with
 * conversionStringToFloat. Entries outside the inclusive range produce an alert quoting both
 * bounds, and then the field is cleared.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class ActivePercentageTwoWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public ActivePercentageTwoWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is skipped, so clearing the field below does not alert again.
        if (s.toString().length() > 0) {
            float qwef = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMinTwo);
            float wefew = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMaxTwo);
            // Both nested checks must pass to return early; with bounds 0 and 60, text 60 stays
            // and 61 reaches the alert.
            if (qwef <= Integer.parseInt(s.toString())) {
                if (Integer.parseInt(s.toString()) <= wefew) {
                    return;
                }
            }
            UIModules.showAlert(this.continuationOfPRAN.ctx, this.continuationOfPRAN.getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be) + this.continuationOfPRAN.activeMinTwo + " and " + this.continuationOfPRAN.activeMaxTwo);
            this.continuationOfPRAN.etActivePercentageTwo.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
