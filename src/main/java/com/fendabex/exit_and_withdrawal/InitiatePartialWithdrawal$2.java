/*
 * Dialog button listener that dismisses the dialog it belongs to and ignores the button index it
 * receives.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.DialogInterface;

class InitiatePartialWithdrawal$2
    implements android.content.DialogInterface.OnClickListener
{

    public InitiatePartialWithdrawal$2()
    {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
