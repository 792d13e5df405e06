/*
 * Routes click events from views on the DeferredWithdrawalInitiation screen to one of ten static
 * handlers on that class, chosen by the integer fixed at construction, so one listener type serves
 * many buttons. Each handler receives the screen instance and the clicked view.
 */
package com.fendabex;

import android.view.View;

public final class DeferredWithdrawalInitiationClickListener implements View.OnClickListener {
    private final DeferredWithdrawalInitiation initiation;
    /**
     * Selects the handler and never changes, so each view needs its own instance built with the
     * matching number.
     */
    private final int classId;

    public DeferredWithdrawalInitiationClickListener(DeferredWithdrawalInitiation initiation, int classId) {
        this.classId = classId;
        this.initiation = initiation;
    }

    @Override
    public final void onClick(View view) {
        switch (classId) {
            case 0:
                DeferredWithdrawalInitiation.$r8$lambda$JT1dFJLpwVNarUYKhHXdfIpUvgI(initiation, view);
                break;
            case 1:
                DeferredWithdrawalInitiation.$r8$lambda$qI3YUPY7CioT03pV82ySqWRRPhc(initiation, view);
                break;
            case 2:
                DeferredWithdrawalInitiation.$r8$lambda$wZ_1cCnVRZvLoL0fuffCjKkSqsg(initiation, view);
                break;
            case 3:
                DeferredWithdrawalInitiation.$r8$lambda$NvrU7iiz6RNmCGT7gM0CbOr5k24(initiation, view);
                break;
            case 4:
                DeferredWithdrawalInitiation.$r8$lambda$7ao_BFO1Jtcud_Kb8_rzWTFPRiQ(initiation, view);
                break;
            case 5:
                DeferredWithdrawalInitiation.$r8$lambda$1OcIl_ZUV9lD5xvq2ApBWcV1ga0(initiation, view);
                break;
            case 6:
                DeferredWithdrawalInitiation.$r8$lambda$ky_SPU4CFNIkKmrIQy125IOr_mM(initiation, view);
                break;
            case 7:
                DeferredWithdrawalInitiation.$r8$lambda$5SGKcaGSFzkUMR9yV6dpdIEdB8w(initiation, view);
                break;
            case 8:
                DeferredWithdrawalInitiation.$r8$lambda$zXFloxOUfmHDK6b9VwqbR8oGCR8(initiation, view);
                break;
            // Any value outside 0 to 8, negatives included, reaches this last handler rather than
            // being rejected.
            default:
                DeferredWithdrawalInitiation.$r8$lambda$PjxlJo6WpEzuSMK5__k0KAtnq9o(initiation, view);
        }
    }
}
