/*
 * Sends a click inside a dialog to one of two static handlers of RegistrationPayment, passing
 * along the payment screen, the dialog and the clicked view. Id 0 selects the first handler, and
 * every other id selects the second.
 */
package com.fendabex.TabFragments;

import android.app.Dialog;
import android.view.View;

public final class RegistrationPaymentDialogClickListener implements View.OnClickListener {
    public final int classId;
    public final RegistrationPayment payment;
    public final Dialog dialog;

    public RegistrationPaymentDialogClickListener(RegistrationPayment payment, Dialog dialog, int i) {
        this.classId = i;
        this.payment = payment;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.classId) {
            case 0:
                RegistrationPayment.$r8$lambda$cCCklcu43PHBFCKQmNwNRDtXFP0(this.payment, this.dialog, v);
                return;
            default:
                RegistrationPayment.$r8$lambda$s0m0uUfhcr3HiBNP5r_YlU2zniY(this.payment, this.dialog, v);
                return;
        }
    }
}
