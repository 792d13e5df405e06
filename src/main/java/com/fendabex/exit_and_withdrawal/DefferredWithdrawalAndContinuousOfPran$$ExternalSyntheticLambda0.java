/*
 * Forwards a View click to one of seven handlers on a DefferredWithdrawalAndContinuousOfPran,
 * chosen by the integer given at construction. The activity reference and selector are final, so
 * each instance always calls the same handler.
 */
package com.fendabex.exit_and_withdrawal;

import android.view.View;

// Routes a click to the activity handler selected by classId
public final class DefferredWithdrawalAndContinuousOfPran$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final int classId;
    public final DefferredWithdrawalAndContinuousOfPran activity;

    public DefferredWithdrawalAndContinuousOfPran$$ExternalSyntheticLambda0(DefferredWithdrawalAndContinuousOfPran activity,
            int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The selector is fixed in the constructor. Values 0 to 5 each map to their own
        // handleClickN.
        switch (this.classId) {
            case 0:
                this.activity.handleClick0(view);
                return;
            case 1:
                this.activity.handleClick1(view);
                return;
            case 2:
                this.activity.handleClick2(view);
                return;
            case 3:
                this.activity.handleClick3(view);
                return;
            case 4:
                this.activity.handleClick4(view);
                return;
            case 5:
                this.activity.handleClick5(view);
                return;
            // Any other value, such as 6 or -1, falls through to handleClick6, so an unexpected
            // selector still reaches a handler instead of being ignored.
            default:
                this.activity.handleClick6(view);
                return;
        }
    }
}
