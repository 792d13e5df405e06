package com.fendabex.tier_two_activation;

import android.view.View;

/**
 * Click listener that hands a captured text to its target: classId 1 shows the payment
 * gateway's list of banks from PaymentMethodsCallback.
 */
public final class ListedBanksClickListener implements View.OnClickListener {
    public final int classId;
    public final Object callback;
    public final String banks;

    public ListedBanksClickListener(int classId, Object callback, String banks) {
        this.classId = classId;
        this.callback = callback;
        this.banks = banks;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentMethodsCallback.showListedBanks((PaymentMethodsCallback) this.callback, this.banks, view);
    }
}
