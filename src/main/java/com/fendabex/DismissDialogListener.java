/*
 * Closes the dialog whose button was clicked, whatever button index is reported.
 */
package com.fendabex;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
