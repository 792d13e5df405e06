/*
 * Dialog button listener that closes its dialog on any click, regardless of which button was
 * pressed.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.DialogInterface;

class InitiatePartialWithdrawal$1
    implements android.content.DialogInterface.OnClickListener
{

    public InitiatePartialWithdrawal$1()
    {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
