/*
 * Watches the nodal office registration number field on DeferredWithdrawalInitiation and looks up
 * the office name once the trimmed entry reaches a matching length.
 */
package com.fendabex;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class NodalOfficeRegNoWatcher implements TextWatcher {
    private final DeferredWithdrawalInitiation outer;

    public NodalOfficeRegNoWatcher(DeferredWithdrawalInitiation initiation) {
        this.outer = initiation;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Reads the field directly, trimmed so spaces don't count toward the length.
        String regNo = this.outer.etNodalOfficeRegNo.getText().toString().trim();
        // Registration numbers are 7 or 10 characters long
        if (regNo.length() == 7 || regNo.length() == 10) {
            UIModules.hideKeyboard(this.outer.ctx, this.outer.etNodalOfficeRegNo);
            this.outer.getBracnchname(regNo);
        } else {
            // At any other length the name is cleared, so typing toward ten characters fires a
            // lookup at seven and clears it again at eight.
            this.outer.tvNodalOfficeName.setText("");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
