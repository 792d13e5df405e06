/*
 * Dialog button listener that dismisses whichever dialog it is attached to, whatever button index
 * arrives.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.DialogInterface;

class DefferredWithdrawalAndContinuousOfPran$6
    implements android.content.DialogInterface.OnClickListener
{

    public DefferredWithdrawalAndContinuousOfPran$6()
    {
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
