/*
 * Text watcher for the OTP field of DeferredWithdrawalInitiation. On each change it reads that
 * screen's etOTP again instead of the sequence it is handed, so surrounding spaces don't count
 * toward the length.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class OtpWatcher2 implements TextWatcher {
    /**
     * Owning screen, which supplies etOTP and ctx on each change.
     */
    private final DeferredWithdrawalInitiation outer;

    public OtpWatcher2(DeferredWithdrawalInitiation initiation) {
        this.outer = initiation;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Only hides the keyboard once the trimmed field reaches six characters. Nothing else
        // happens here.
        if (this.outer.etOTP.getText().toString().trim().length() == 6) {
            // Runs on every change while the length is exactly 6. Editing one digit of six hides
            // the keyboard again, but a seventh character does not.
            UIModules.hideKeyboard(this.outer.ctx, this.outer.etOTP);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
