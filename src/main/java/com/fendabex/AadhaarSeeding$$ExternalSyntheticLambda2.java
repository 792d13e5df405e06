/*
 * One checked-change listener class serves eight branches, picked by the $r8$classId given at
 * construction, and holds one Button in f$0. Ids 0 and 1 both show that button while the box is
 * checked and remove it when unchecked. Ids 2 to 6, and any other id, pass the button, the toggled
 * CompoundButton and the new state to static methods on other screen classes.
 */
package com.fendabex;

import android.widget.Button;
import android.widget.CompoundButton;

public final class AadhaarSeeding$$ExternalSyntheticLambda2 implements CompoundButton.OnCheckedChangeListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Button f$0;

    public /* synthetic */ AadhaarSeeding$$ExternalSyntheticLambda2(Button button, int i) {
        this.$r8$classId = i;
        this.f$0 = button;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.$r8$classId) {
            case 0:
                // 0 is View.VISIBLE and 8 is View.GONE, so an unchecked box takes the button out
                // of the layout instead of leaving an empty gap.
                this.f$0.setVisibility(z ? 0 : 8);
                return;
            case 1:
                this.f$0.setVisibility(z ? 0 : 8);
                return;
            case 2:
                MainActivity.GetAadhaarKYCInfo.$r8$lambda$dy6ob7qTLrQ0qRofH2lQO6Of9Lw(this.f$0, compoundButton, z);
                return;
            case 3:
                PanSeeding.CheckValidPAN.$r8$lambda$RH98GuEmltxszYrsnO92L0ajGu8(this.f$0, compoundButton, z);
                return;
            case 4:
                PanUpdate.CheckValidPAN.$r8$lambda$oeoe4iVJMUdeQTSm6eF_XFRWEj4(this.f$0, compoundButton, z);
                return;
            case 5:
                PanUpdate.GetPanSeedingDetails.$r8$lambda$MHa3HMJO78l_E8PBGC78w3nffT0(this.f$0, compoundButton, z);
                return;
            case 6:
                CaptureFatcaDetails.$r8$lambda$pfEhXJ7218aokXoBanQh_3zdCYo(this.f$0, compoundButton, z);
                return;
            // Catches id 7 and any id outside 0 to 6, so an unexpected id still reaches this
            // CaptureFatcaDetails method.
            default:
                CaptureFatcaDetails.$r8$lambda$W8EjLs0lgmpeG4AlruPWqule_XM(this.f$0, compoundButton, z);
                return;
        }
    }
}
