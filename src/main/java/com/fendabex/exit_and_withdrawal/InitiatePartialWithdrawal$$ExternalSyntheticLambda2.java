/*
 * One View.OnClickListener type that fans clicks out to eighteen handlers on
 * InitiatePartialWithdrawal, so a single class can serve many views. The selector and activity are
 * final, so each instance always forwards to the same handler.
 */
package com.fendabex.exit_and_withdrawal;

import android.view.View;

// Routes a click to the activity handler selected by classId
public final class InitiatePartialWithdrawal$$ExternalSyntheticLambda2 implements View.OnClickListener {
    /**
     * Values 0 to 16 map directly to handleClick0 through handleClick16. Anything else maps to
     * handleClick17.
     */
    public final int classId;
    /**
     * Held for as long as the listener lives, so the activity stays reachable while any view keeps
     * this listener.
     */
    public final InitiatePartialWithdrawal activity;

    public InitiatePartialWithdrawal$$ExternalSyntheticLambda2(InitiatePartialWithdrawal activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Routing depends only on the integer. Changing a case number sends every view built with
        // that number to a different handler.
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
            case 6:
                this.activity.handleClick6(view);
                return;
            case 7:
                this.activity.handleClick7(view);
                return;
            case 8:
                this.activity.handleClick8(view);
                return;
            case 9:
                this.activity.handleClick9(view);
                return;
            case 10:
                this.activity.handleClick10(view);
                return;
            case 11:
                this.activity.handleClick11(view);
                return;
            case 12:
                this.activity.handleClick12(view);
                return;
            case 13:
                this.activity.handleClick13(view);
                return;
            case 14:
                this.activity.handleClick14(view);
                return;
            case 15:
                this.activity.handleClick15(view);
                return;
            case 16:
                this.activity.handleClick16(view);
                return;
            // Covers 17 and any out-of-range value such as 18 or -1, so a wrong selector still
            // calls handleClick17 instead of failing.
            default:
                this.activity.handleClick17(view);
                return;
        }
    }
}
