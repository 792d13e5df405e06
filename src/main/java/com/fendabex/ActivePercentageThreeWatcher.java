/*
 * Checks the third active-allocation percentage as it is edited, against activeMinThree and
 * activeMaxThree from the shared ContinuationOfPRAN screen, which conversionStringToFloat turns
 * into floats. An out-of-range integer shows an alert quoting both bounds and clears the field,
 * while an in-range one is left untouched.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class ActivePercentageThreeWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public ActivePercentageThreeWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text is ignored, which also covers the re-entry caused by clearing the field
        // below.
        if (s.toString().length() > 0) {
            float convertion_StringToFloat = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMinThree);
            float convertion_StringToFloat2 = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMaxThree);
            // The range is inclusive; with bounds 0 and 30, text 30 returns and 31 falls through.
            if (convertion_StringToFloat <= Integer.parseInt(s.toString()) && Integer.parseInt(s.toString()) <= convertion_StringToFloat2) {
                return;
            }
            UIModules.showAlert(this.continuationOfPRAN.ctx, this.continuationOfPRAN.getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be) + this.continuationOfPRAN.activeMinThree + " and " + this.continuationOfPRAN.activeMaxThree);
            this.continuationOfPRAN.etActivePercentageThree.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
