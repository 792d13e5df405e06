/*
 * Validates the first active-allocation percentage on every change, comparing the typed integer
 * with activeMinOne and activeMaxOne from the shared ContinuationOfPRAN screen after converting
 * both through conversionStringToFloat. Values inside the range pass silently; values outside it
 * produce an alert naming the bounds, and then the field is cleared.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class ActivePercentageOneWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public ActivePercentageOneWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Skipping empty text keeps the setText("") below from triggering a second validation
        // pass.
        if (charSequence.toString().length() > 0) {
            float convertion_StringToFloat = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMinOne);
            float convertion_StringToFloat2 = this.continuationOfPRAN.conversionStringToFloat(this.continuationOfPRAN.activeMaxOne);
            // Both ends are inclusive, so with bounds 0 and 40, text 40 passes and 41 reaches the
            // alert.
            if (convertion_StringToFloat <= Integer.parseInt(charSequence.toString()) && Integer.parseInt(charSequence.toString()) <= convertion_StringToFloat2) {
                return;
            }
            UIModules.showAlert(this.continuationOfPRAN.ctx, this.continuationOfPRAN.getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be) + this.continuationOfPRAN.activeMinOne + " and " + this.continuationOfPRAN.activeMaxOne);
            this.continuationOfPRAN.etActivePercentageOne.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

}
