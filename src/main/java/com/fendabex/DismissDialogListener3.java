/*
 * Closes the dialog whichever button is pressed, ignoring which one it was.
 */
package com.fendabex;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissDialogListener3() {
    }
}
