/*
 * Sends a click to one of nine static handlers of RegistrationPayment, chosen by the id given at
 * construction. Ids 0 to 7 each have their own handler, and any other id, including a negative
 * one, goes to the default handler. Several views can share this class by each getting its own
 * instance with a different id.
 */
package com.fendabex.TabFragments;

import android.view.View;

public final class RegistrationPaymentClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. It decides which handler runs on every click this listener receives.
     */
    public final int classId;
    public final RegistrationPayment payment;

    public RegistrationPaymentClickListener(RegistrationPayment payment, int i) {
        this.classId = i;
        this.payment = payment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.classId) {
            case 0:
                RegistrationPayment.$r8$lambda$m_VQPgEsNJRDcvnRo_i9Ycx1k1E(this.payment, v);
                return;
            case 1:
                RegistrationPayment.$r8$lambda$iaRaTRmqfLxbzH6dfMVzj_93ya8(this.payment, v);
                return;
            case 2:
                RegistrationPayment.$r8$lambda$SNYjk4TkeggOV_zuQHmnjaF3LKA(this.payment, v);
                return;
            case 3:
                RegistrationPayment.$r8$lambda$MzN_4_NFdLQTZvnhyAAbE2OSjD8(this.payment, v);
                return;
            case 4:
                RegistrationPayment.$r8$lambda$OooBzmF9bxnpagz75uSrp0P1Mko(this.payment, v);
                return;
            case 5:
                RegistrationPayment.$r8$lambda$mU7TXcB9IRJloXeBNScFhfA8_jA(this.payment, v);
                return;
            case 6:
                RegistrationPayment.$r8$lambda$0jadCJD3G90yBKDZdgBjKNhJHIM(this.payment, v);
                return;
            case 7:
                RegistrationPayment.$r8$lambda$coggBK9sSdYI5hklScQTU2WHn_I(this.payment, v);
                return;
            default:
                RegistrationPayment.$r8$lambda$WceAACetLIOLt_41WPVHKVT08Xc(this.payment, v);
                return;
        }
    }
}
