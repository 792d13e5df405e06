/*
 * Sends a click to one of fourteen static handlers of RegistrationPersonalDetails, chosen by the
 * id passed to the constructor. Ids 0 to 12 each map to their own handler, and any other value
 * goes to the default handler. Several views on the personal details screen can share this class
 * by each getting an instance with its own id. The listener keeps no other state and passes the
 * clicked view through unchanged.
 */
package com.fendabex.TabFragments;

import android.view.View;

public final class RegistrationPersonalDetailsClickListener implements View.OnClickListener {
    /**
     * Set once at construction. It selects the handler for every click.
     */
    public final int classId;
    /**
     * Passed as the first argument to whichever handler runs.
     */
    public final RegistrationPersonalDetails details;

    public RegistrationPersonalDetailsClickListener(RegistrationPersonalDetails registrationPersonalDetails, int i) {
        this.classId = i;
        this.details = registrationPersonalDetails;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.classId) {
            case 0:
                RegistrationPersonalDetails.$r8$lambda$pqPYkkG7Tp3KuRhRE_eZRspTm3M(this.details, v);
                return;
            case 1:
                RegistrationPersonalDetails.$r8$lambda$FlSWMKJAxxPpIKnKpzsWBcAgcA0(this.details, v);
                return;
            case 2:
                RegistrationPersonalDetails.$r8$lambda$3IO_SBHAtB3shgfN4uwfRO8Fe_k(this.details, v);
                return;
            case 3:
                RegistrationPersonalDetails.$r8$lambda$o0W8_d_Zno4IX6Zlvv8n1yJqrRc(this.details, v);
                return;
            case 4:
                RegistrationPersonalDetails.$r8$lambda$0TAj5tLs8pvwX9v7OpkXOLXIG6o(this.details, v);
                return;
            case 5:
                RegistrationPersonalDetails.$r8$lambda$NzxEVu5jo7N5DvnmXsfttjYrrEM(this.details, v);
                return;
            case 6:
                RegistrationPersonalDetails.$r8$lambda$zkdtzsng6BtrqjTtW5Qt76IrB6Y(this.details, v);
                return;
            case 7:
                RegistrationPersonalDetails.$r8$lambda$QG6niLPqEPylqHFyslELrYrbNh8(this.details, v);
                return;
            case 8:
                RegistrationPersonalDetails.$r8$lambda$xsG_khMWxyEYKOq10qVLCowb2JY(this.details, v);
                return;
            case 9:
                RegistrationPersonalDetails.$r8$lambda$kNGXE3DvVTG40j7FJ63HUv0r7N8(this.details, v);
                return;
            case 10:
                RegistrationPersonalDetails.$r8$lambda$WS803hQVeIns_J3Et8qAKM0Z_C8(this.details, v);
                return;
            case 11:
                RegistrationPersonalDetails.$r8$lambda$xUnDV4ddymfwi1rPFK___Umf9qY(this.details, v);
                return;
            case 12:
                RegistrationPersonalDetails.$r8$lambda$qHls30L2NtmdKTR4PYF6qH2_QwI(this.details, v);
                return;
            // Catches ids above 12 and negative ids alike, so an unexpected id still runs a
            // handler instead of doing nothing.
            default:
                RegistrationPersonalDetails.$r8$lambda$c_eDu25QWhETS_GwUBfBDq85bII(this.details, v);
                return;
        }
    }
}
