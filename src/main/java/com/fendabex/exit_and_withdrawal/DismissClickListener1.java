/*
 * Dialog button listener that only closes the dialog it was clicked in, whatever button index
 * arrives.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.DialogInterface;

class DismissClickListener1 implements DialogInterface.OnClickListener {
    public DismissClickListener1() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
