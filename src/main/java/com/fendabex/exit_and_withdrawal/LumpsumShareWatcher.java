package com.fendabex.exit_and_withdrawal;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.AddNominee$$ExternalSyntheticOutline0;
import com.fendabex.reuse.UIModules;

/**
 * Keeps the lumpsum and annuity share fields summing to 100, and schedules valuation once both
 * fields hold a value.
 */
class LumpsumShareWatcher implements TextWatcher {
    public final Superannuation owner;

    public LumpsumShareWatcher(Superannuation superannuation) {
        this.owner = superannuation;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        Superannuation superannuation = this.owner;
        // Clears the guard set in onTextChanged, so the annuity watcher reacts to later edits
        // again.
        superannuation.etLumpsumShareEnter = false;
        String trim = AddNominee$$ExternalSyntheticOutline0.m(superannuation.tieWIAnnuityPurchageShare);
        String obj = AddNominee$$ExternalSyntheticOutline0.m(superannuation.tieWILumSumShare);
        // Valuation needs both shares. If either field reads empty, nothing is scheduled.
        if (trim.length() <= 0 || obj.length() <= 0) {
            return;
        }
        // Posts to the current thread's looper, so valuation runs after this text change has
        // finished.
        new Handler().postDelayed(new LumpsumShareRunnable(this), 100L);
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Superannuation superannuation = this.owner;
        // Skip while the annuity field is being edited, so the two fields don't update each other in a loop
        if (superannuation.etAnnuityPurchageShareEnter) {
            return;
        }
        superannuation.etLumpsumShareEnter = true;
        String obj = AddNominee$$ExternalSyntheticOutline0.m(superannuation.tieWILumSumShare);
        if (obj.length() > 0) {
            Superannuation superannuation2 = this.owner;
            double parseDouble;
            try {
                parseDouble = Double.parseDouble(obj);
            } catch (NumberFormatException e) {
                return;
            }
            // Stored before the range check, so an over-limit value is kept here even though the
            // fields get cleared.
            superannuation2.enteredLumpsumShare = parseDouble;
            double d = parseDouble;
            Superannuation superannuation3 = this.owner;
            // The limit is inclusive: a value equal to LumpsumMax is accepted. For example, 60
            // gives annuity 40, and 60.5 gives 39 because the int cast truncates.
            if (d <= superannuation3.LumpsumMax) {
                superannuation3.tieWIAnnuityPurchageShare.setText(String.valueOf((int) (100.0d - parseDouble)));
            } else {
                superannuation3.tieWIAnnuityPurchageShare.setText("");
                // Clearing this field re-enters onTextChanged with empty text, which takes the
                // empty branch below.
                this.owner.tieWILumSumShare.setText("");
                this.owner.tvrWILumpsumWithdrawal.setText("");
                this.owner.tvrWILumsumASP.setText("");
                this.owner.tvrWIDateOfNAV.setText("");
                this.owner.annuityServiceProviderNameList.clear();
                this.owner.annuityServiceProviderSchemeNameList.clear();
                UIModules.showAlert(this.owner.ctx, "Value should be less than " + ((int) this.owner.LumpsumMax));
            }
        } else {
            superannuation.tieWIAnnuityPurchageShare.setText("");
            this.owner.tvrWILumpsumWithdrawal.setText("");
            this.owner.tvrWILumsumASP.setText("");
            this.owner.tvrWIDateOfNAV.setText("");
            this.owner.annuityServiceProviderNameList.clear();
            this.owner.annuityServiceProviderSchemeNameList.clear();
        }
    }
}
