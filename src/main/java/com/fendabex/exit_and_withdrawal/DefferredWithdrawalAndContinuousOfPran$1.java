/*
 * Watches the nodal office registration number field as it is edited. It either starts a
 * branch-name lookup on the activity or clears the shown office name.
 */
package com.fendabex.exit_and_withdrawal;

import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.reuse.UIModules;

class DefferredWithdrawalAndContinuousOfPran$1 implements TextWatcher {

    public final DefferredWithdrawalAndContinuousOfPran activity;

    // Looks up the nodal office name once a 7 or 10 character registration number is entered
    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads the field itself, trimmed, rather than the charsequence argument, so surrounding
        // spaces don't count toward the length test. For example, " 1234567 " counts as 7.
        String regNo = activity.tieNodalOfficeRegNo.getText().toString().trim();
        if (regNo.length() == 7 || regNo.length() == 10) {
            // Closes the keyboard before the lookup starts, since a 7 or 10 character entry is
            // taken as complete.
            UIModules.hideKeyboard(activity.ctx, activity.tieNodalOfficeRegNo);
            activity.getBracnchname(regNo);
            return;
        } else
        {
            // Any other length clears the name, for example 8 characters after a 7-character
            // match. This keeps a stale office name from staying beside an edited number.
            activity.tvrNodalOfficeName.setText("");
            return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    public DefferredWithdrawalAndContinuousOfPran$1(DefferredWithdrawalAndContinuousOfPran activity) {
        this.activity = activity;
    }
}
