/*
 * A dialog button listener that only dismisses the dialog, whichever button index it receives.
 */
package com.fendabex.TabFragments;

import android.content.DialogInterface;

class RegistrationPersonalDetailsDismissListener implements DialogInterface.OnClickListener {
    public RegistrationPersonalDetailsDismissListener() {
    }

    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
