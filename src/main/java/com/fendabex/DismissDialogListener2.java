/*
 * Dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.fendabex;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public DismissDialogListener2() {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
