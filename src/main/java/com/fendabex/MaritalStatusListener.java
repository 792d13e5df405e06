/*
 * Keeps the owning activity's marital status code in step with its radio group. rbMarried writes M
 * and rbSingle writes S. Any other id, such as -1 from a cleared group, leaves the code unchanged.
 */
package com.fendabex;

import android.widget.RadioGroup;

class MaritalStatusListener implements RadioGroup.OnCheckedChangeListener {
    public final CheckAnnuityQuotes owner;

    public MaritalStatusListener(CheckAnnuityQuotes context) {
        owner = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        CheckAnnuityQuotes context = owner;
        String flag;
        switch (i) {
            case R.id.rbMarried:
                flag = "M";
                context.Maritalstatus = flag;
                break;
            case R.id.rbSingle:
                flag = "S";
                context.Maritalstatus = flag;
                break;
            default:
                break;
        }
    }
}
