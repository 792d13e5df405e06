/*
 * Click listener that passes a fixed EditText and the clicked view to one of two
 * InitiatePartialWithdrawal handlers. The field is captured at construction, so the handler
 * receives it even when the clicked view is a different one.
 */
package com.fendabex.exit_and_withdrawal;

import android.view.View;
import android.widget.EditText;

// Routes a click on an input field to the activity handler selected by classId
public final class InitiatePartialWithdrawal$$ExternalSyntheticLambda3 implements View.OnClickListener {
    public final int classId;
    public final InitiatePartialWithdrawal activity;
    public final EditText editText;

    public InitiatePartialWithdrawal$$ExternalSyntheticLambda3(InitiatePartialWithdrawal activity, EditText editText,
            int classId) {
        this.classId = classId;
        this.activity = activity;
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selector 0 goes to handleEditTextClick0.
        switch (this.classId) {
            case 0:
                this.activity.handleEditTextClick0(this.editText, view);
                return;
            // Any other selector, for example 1 or 5, goes to handleEditTextClick1.
            default:
                this.activity.handleEditTextClick1(this.editText, view);
                return;
        }
    }
}
