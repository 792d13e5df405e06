/*
 * Keeps the annuity-purchase share field and the lumpsum share field in step while the user types,
 * giving the lumpsum side 100 minus the annuity share, cut to a whole number. onTextChanged raises
 * the owner's etAnnuityPurchageShareEnter flag, records enteredAnnuity and writes the lumpsum
 * field; LumpsumShareWatcher returns early while that flag is up, so the write does not echo back.
 * afterTextChanged lowers the flag and, once both fields hold text, posts an AnnuityShareRunnable
 * that calls getValuationResults after 100 ms.
 */
package com.fendabex.exit_and_withdrawal;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.InputText;
import com.fendabex.reuse.UIModules;

class AnnuityShareWatcher implements TextWatcher {
    public final Superannuation owner;

    public AnnuityShareWatcher(Superannuation superannuation) {
        this.owner = superannuation;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        Superannuation superannuation = this.owner;
        // Lowered after each edit so the lumpsum watcher handles the user's own typing in its
        // field again.
        superannuation.etAnnuityPurchageShareEnter = false;
        String annuityShare = InputText.getTrimmedInputText(superannuation.tieWIAnnuityPurchageShare);
        String lumpsumShare = InputText.getTrimmedInputText(superannuation.tieWILumSumShare);
        // Valuation needs both shares, so nothing is scheduled while either field is empty.
        if (annuityShare.length() <= 0 || lumpsumShare.length() <= 0) {
            return;
        }
        // The no-argument Handler uses the current thread's looper, so the recompute runs on that
        // thread after this callback has returned.
        new Handler().postDelayed(new AnnuityShareRunnable(this), 100L);
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Superannuation superannuation = this.owner;
        // Skip while the lumpsum field is being edited, so the two fields don't update each other in a loop
        if (superannuation.etLumpsumShareEnter) {
            return;
        }
        // Raised before any setText below so the lumpsum watcher ignores the change this method
        // causes.
        superannuation.etAnnuityPurchageShareEnter = true;
        String shareText = InputText.getTrimmedInputText(superannuation.tieWIAnnuityPurchageShare);
        if (shareText.length() > 0) {
            double share;
            try {
                share = Double.parseDouble(shareText);
            } catch (NumberFormatException e) {
                // Unparseable text, such as a lone '.', leaves every field and list as it was.
                return;
            }
            superannuation.enteredAnnuity = share;
            if (share <= superannuation.AnnuityMax) {
                // Complement truncated to an int: 40 gives 60, and 33.7 gives (int) 66.3 = 66.
                superannuation.enteredLumpsumShare = Double.parseDouble(String.valueOf((int) (100.0d - superannuation.enteredAnnuity)));
                // With one character the complement is stored but not shown, so typing 4 on the
                // way to 40 never writes 96 into the lumpsum field.
                if (shareText.length() < 2) {
                    return;
                }
                if (superannuation.enteredLumpsumShare <= superannuation.LumpsumMax) {
                    superannuation.tieWILumSumShare.setText(String.valueOf((int) (100.0d - this.owner.enteredAnnuity)));
                    return;
                } else {
                    UIModules.showAlert(superannuation.ctx, "Value of Lumsum should be less than " + ((int) this.owner.LumpsumMax));
                    this.owner.tvrWILumpsumWithdrawal.setText("");
                    this.owner.tvrWILumsumASP.setText("");
                    this.owner.tvrWIDateOfNAV.setText("");
                }
            } else {
                // Over AnnuityMax: both shares, the three result views and both provider lists are
                // reset before the alert.
                superannuation.tieWIAnnuityPurchageShare.setText("");
                this.owner.tieWILumSumShare.setText("");
                this.owner.tvrWILumpsumWithdrawal.setText("");
                this.owner.tvrWILumsumASP.setText("");
                this.owner.tvrWIDateOfNAV.setText("");
                this.owner.annuityServiceProviderNameList.clear();
                this.owner.annuityServiceProviderSchemeNameList.clear();
                UIModules.showAlert(this.owner.ctx, "Value should be less than " + ((int) this.owner.AnnuityMax));
                return;
            }
        } else {
            superannuation.tieWILumSumShare.setText("");
            this.owner.tvrWILumpsumWithdrawal.setText("");
            this.owner.tvrWILumsumASP.setText("");
            this.owner.tvrWIDateOfNAV.setText("");
            this.owner.annuityServiceProviderNameList.clear();
            this.owner.annuityServiceProviderSchemeNameList.clear();
        }
        // Reached only from the empty-field branch and the lumpsum-limit branch; every other path
        // returns earlier.
        this.owner.annuityServiceProviderNameList.clear();
        this.owner.annuityServiceProviderSchemeNameList.clear();
    }
}
