/*
 * Writes the J&K residency code into the owning activity when its radio group changes. rbYes gives
 * Y and rbNo gives N. Any other id, such as -1 after the group is cleared, leaves the current
 * value.
 */
package com.fendabex;

import android.widget.RadioGroup;

class JkResidentListener implements RadioGroup.OnCheckedChangeListener {
    public final CheckAnnuityQuotes owner;

    public JkResidentListener(CheckAnnuityQuotes context) {
        owner = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        CheckAnnuityQuotes context = owner;
        String flag;
        switch (i) {
            case R.id.rbYes:
                flag = "Y";
                context.JKResident = flag;
                break;
            case R.id.rbNo:
                flag = "N";
                context.JKResident = flag;
                break;
            default:
                break;
        }
    }
}
