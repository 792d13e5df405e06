/*
 * Watches the Tier II code field and clears its error on every edit. Once the trimmed text is
 * exactly 11 characters, it hides the keyboard and asks the activity to fetch bank details for
 * that code.
 */
package com.fendabex.tier_two_activation;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.InputText;
import com.fendabex.reuse.UIModules;

class NewUITierIIActivation$2 implements TextWatcher {
    public final NewUITierIIActivation activity;

    public NewUITierIIActivation$2(NewUITierIIActivation activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        NewUITierIIActivation newUITierIIActivation = this.activity;
        newUITierIIActivation.tieTierIIfscCode.setError(null);
        String fscCode = InputText.getTrimmedInputText(newUITierIIActivation.tieTierIIfscCode);
        // The test is equality, so a 12-character entry starts no lookup. Each further edit that
        // leaves exactly 11 characters starts another lookup.
        if (fscCode.length() == 11) {
            UIModules.hideKeyboard(newUITierIIActivation.ctx, newUITierIIActivation.tieTierIIfscCode);
            newUITierIIActivation.getBankDetailsFromIfscCodeApi(fscCode);
        }
    }

    public void afterTextChanged(Editable s) {
    }
}
