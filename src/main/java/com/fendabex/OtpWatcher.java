/*
 * Hides the keyboard once the trimmed OTP field text is exactly six characters long; any other
 * length leaves the keyboard as it is.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class OtpWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public OtpWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is re-read on every change, so deleting back down to six characters also hides
        // the keyboard.
        if (this.continuationOfPRAN.etOTP.getText().toString().trim().length() == 6) {
            UIModules.hideKeyboard(this.continuationOfPRAN.ctx, this.continuationOfPRAN.etOTP);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
