/*
 * Mirrors the annuity-share watcher for the lumpsum share field: as the user types, it stores the
 * value in enteredLumpsumShare and fills the annuity field with 100 minus it, cut to a whole
 * number. The owner's etLumpsumShareEnter flag is raised before that write so the annuity watcher
 * ignores it, and afterTextChanged lowers it again. Once both fields hold text, a
 * LumpsumShareRunnable posted with a 100 ms delay triggers getValuationResults on the owner.
 */
package com.fendabex.exit_and_withdrawal;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.fendabex.InputText;
import com.fendabex.reuse.UIModules;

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
        // Lowered after every edit so that later typing in the annuity field is handled again.
        superannuation.etLumpsumShareEnter = false;
        String annuityShare = InputText.getTrimmedInputText(superannuation.tieWIAnnuityPurchageShare);
        String lumpsumShare = InputText.getTrimmedInputText(superannuation.tieWILumSumShare);
        if (annuityShare.length() <= 0 || lumpsumShare.length() <= 0) {
            return;
        }
        // Runs on the current thread's looper after 100 ms, outside this callback.
        new Handler().postDelayed(new LumpsumShareRunnable(this), 100L);
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Superannuation superannuation = this.owner;
        // Skip while the annuity field is being edited, so the two fields don't update each other in a loop
        if (superannuation.etAnnuityPurchageShareEnter) {
            return;
        }
        // Raised before writing the annuity field so its watcher returns early instead of writing
        // back here.
        superannuation.etLumpsumShareEnter = true;
        String shareText = InputText.getTrimmedInputText(superannuation.tieWILumSumShare);
        if (shareText.length() > 0) {
            double share;
            try {
                share = Double.parseDouble(shareText);
            } catch (NumberFormatException e) {
                // Text that does not parse as a number leaves every field and list unchanged.
                return;
            }
            superannuation.enteredLumpsumShare = share;
            // Unlike the annuity side, even one character updates the other field at once: typing
            // 7 writes (int)(100.0 - 7) = 93, then 70 writes 30; enteredAnnuity is not updated
            // here.
            if (share <= superannuation.LumpsumMax) {
                superannuation.tieWIAnnuityPurchageShare.setText(String.valueOf((int) (100.0d - share)));
            } else {
                // Over LumpsumMax: both share fields, the three result views and both provider
                // lists are reset, then the alert shows the limit as an integer.
                superannuation.tieWIAnnuityPurchageShare.setText("");
                this.owner.tieWILumSumShare.setText("");
                this.owner.tvrWILumpsumWithdrawal.setText("");
                this.owner.tvrWILumsumASP.setText("");
                this.owner.tvrWIDateOfNAV.setText("");
                this.owner.annuityServiceProviderNameList.clear();
                this.owner.annuityServiceProviderSchemeNameList.clear();
                UIModules.showAlert(this.owner.ctx, "Value should be less than " + ((int) this.owner.LumpsumMax));
            }
        } else {
            // Empty lumpsum field: the annuity field, the result views and both provider lists are
            // cleared.
            superannuation.tieWIAnnuityPurchageShare.setText("");
            this.owner.tvrWILumpsumWithdrawal.setText("");
            this.owner.tvrWILumsumASP.setText("");
            this.owner.tvrWIDateOfNAV.setText("");
            this.owner.annuityServiceProviderNameList.clear();
            this.owner.annuityServiceProviderSchemeNameList.clear();
        }
    }
}
