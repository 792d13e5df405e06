/*
 * Watches the nodal-office registration number field: when its trimmed text is exactly 7 or 10
 * characters long, it hides the keyboard and asks the screen to fetch the branch through
 * getBracnchname; at any other length it blanks the displayed office name.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class NodalOfficeWatcher implements TextWatcher {
    public final ContinuationOfPRAN continuationOfPRAN;

    public NodalOfficeWatcher(ContinuationOfPRAN continuationOfPRAN) {
        this.continuationOfPRAN = continuationOfPRAN;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The field is read directly and trimmed, so surrounding spaces do not count toward the 7-
        // or 10-character lengths.
        String front = this.continuationOfPRAN.etNodalOfficeRegNo.getText().toString().trim();
        if (front.length() == 7 || front.length() == 10) {
            UIModules.hideKeyboard(this.continuationOfPRAN.ctx, this.continuationOfPRAN.etNodalOfficeRegNo);
            this.continuationOfPRAN.getBracnchname(front);
            return;
        }
        // Any other length blanks the shown name, so an edited number never keeps the name of an
        // earlier lookup.
        this.continuationOfPRAN.tvNodalOfficeName.setText("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
