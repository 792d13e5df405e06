/*
 * Dialog button listener whose only action is dismissing its dialog, whichever button triggered
 * it.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.DialogInterface;

class InitiatePartialWithdrawal$9
    implements android.content.DialogInterface.OnClickListener
{

    public InitiatePartialWithdrawal$9()
    {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
