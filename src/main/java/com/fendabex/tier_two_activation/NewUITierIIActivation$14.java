/*
 * Closes the dialog it is attached to when its button is pressed and does nothing else.
 */
package com.fendabex.tier_two_activation;

import android.content.DialogInterface;

class NewUITierIIActivation$14 implements DialogInterface.OnClickListener {
    public NewUITierIIActivation$14() {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
