/*
 * Click listener for a button inside a Dialog. It passes that dialog and the clicked view to one
 * of three InitiatePartialWithdrawal handlers, chosen by the selector fixed at construction.
 */
package com.fendabex.exit_and_withdrawal;

import android.app.Dialog;
import android.view.View;

// Routes a dialog button click to the activity handler selected by classId
public final class InitiatePartialWithdrawal$$ExternalSyntheticLambda1 implements View.OnClickListener {
    public final int classId;
    public final Dialog dialog;
    public final InitiatePartialWithdrawal activity;

    public InitiatePartialWithdrawal$$ExternalSyntheticLambda1(InitiatePartialWithdrawal activity, Dialog dialog,
            int classId) {
        this.classId = classId;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selector 0 goes to handleDialogClick0 and 1 goes to handleDialogClick1, each with the
        // captured dialog.
        switch (this.classId) {
            case 0:
                this.activity.handleDialogClick0(this.dialog, view);
                return;
            case 1:
                this.activity.handleDialogClick1(this.dialog, view);
                return;
            // Every other selector, for example 2 or 7, reaches handleDialogClick2.
            default:
                this.activity.handleDialogClick2(this.dialog, view);
                return;
        }
    }
}
