/*
 * Enforces the third active allocation range held by DeferredWithdrawalInitiation: each edit reads
 * its min and max strings, tests the typed whole number against them, and on a miss alerts and
 * clears the field.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class ActivePercentageThreeWatcher2 implements TextWatcher {
    private final DeferredWithdrawalInitiation outer;

    public ActivePercentageThreeWatcher2(DeferredWithdrawalInitiation initiation) {
        this.outer = initiation;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Empty text is skipped, so the clearing setText below does not raise a second alert.
        if (sequence.toString().length() > 0) {
            float min = this.outer.conversionStringToFloat(this.outer.activeMinThree);
            float max = this.outer.conversionStringToFloat(this.outer.activeMaxThree);
            // The check runs on every keystroke with inclusive bounds, so with min 10, typing "50"
            // already fails at the "5".
            if (!(min <= Integer.parseInt(sequence.toString())) || !(Integer.parseInt(sequence.toString()) <= max)) {
                UIModules.showAlert(this.outer.ctx, this.outer.getResources().getString(R.string.as_per_your_date_of_birth_allcation_should_be) + this.outer.activeMinThree + " and " + this.outer.activeMaxThree);
                this.outer.etActivePercentageThree.setText("");
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
