package com.fendabex.TabFragments;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and does nothing else, for any button.
 */
class KycDetails$14 implements DialogInterface.OnClickListener {
    public KycDetails$14() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
