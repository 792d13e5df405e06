/*
 * Dialog button listener that does nothing but close the dialog it was clicked in, whichever
 * button was pressed.
 */
package com.fendabex.TabFragments;

import android.content.DialogInterface;

class InvestmentSchemeDetails$8 implements DialogInterface.OnClickListener {
    public InvestmentSchemeDetails$8() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
