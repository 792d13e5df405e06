package com.fendabex.tier_two_activation;

import android.view.View;

/**
 * Click listener that shows the payment gateway's list of banks from PaymentMethodsCallback.
 */
public final class ListedBanksClickListener implements View.OnClickListener {
    public final PaymentMethodsCallback callback;
    public final String banks;

    public ListedBanksClickListener(PaymentMethodsCallback callback, String banks) {
        this.callback = callback;
        this.banks = banks;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PaymentMethodsCallback.showListedBanks(this.callback, this.banks, view);
    }
}
