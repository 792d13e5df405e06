/*
 * Routes clicks from Superannuation views through one listener class: the classId given at
 * construction picks which static Superannuation handler receives the owner screen and the clicked
 * view. Ids 0 to 28 each reach their own handler, and any other id, negatives included, reaches
 * the default handler. The mapping lives only in this switch, so renumbering a case changes the
 * handler for every listener built with that id.
 */
package com.fendabex.exit_and_withdrawal;

import android.view.View;

public final class SuperannuationClickListener0 implements View.OnClickListener {
    /**
     * Fixed per instance, so one listener object always calls the same handler; views that need
     * different handlers need separate instances.
     */
    public final int classId;
    /**
     * The screen handed to every handler as its first argument, held for as long as the listener
     * lives.
     */
    public final Superannuation owner;

    /**
     * Any int is accepted here; an id outside 0 to 28 is not rejected but goes to the default
     * handler on click.
     */
    public SuperannuationClickListener0(Superannuation superannuation, int i) {
        this.classId = i;
        this.owner = superannuation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case calls its handler and returns at once, so exactly one handler runs per click
        // and no case falls into the next.
        switch (this.classId) {
            case 0:
                // The clicked view is passed through unchanged alongside the owner.
                Superannuation.$r8$lambda$QLjf7mli_yuyzWSuXUK_OiWIV78(this.owner, view);
                return;
            case 1:
                Superannuation.$r8$lambda$V_bkKLCeMPE9HnCLtLZ2dmvaRV4(this.owner, view);
                return;
            case 2:
                Superannuation.$r8$lambda$M9_A6r6QuQsSK4VoXFTbmFeTcMc(this.owner, view);
                return;
            case 3:
                Superannuation.$r8$lambda$mb6KAAc64BrXGugu7DvseW1tv2s(this.owner, view);
                return;
            case 4:
                Superannuation.$r8$lambda$gJBPMML_x__Eh_0otQ_yZmpuFSs(this.owner, view);
                return;
            case 5:
                Superannuation.$r8$lambda$_NZt0Hdm5LvBctV4Rxp7ZPyFQa4(this.owner, view);
                return;
            case 6:
                Superannuation.$r8$lambda$PQ4_oFqRNPYxBaO_KkYFAyXQR_c(this.owner, view);
                return;
            case 7:
                Superannuation.$r8$lambda$_YVR5Q_8asHUKBBvfTofw635wkc(this.owner, view);
                return;
            case 8:
                Superannuation.$r8$lambda$DNQPySYUgis55sri9RZO_F7YHwQ(this.owner, view);
                return;
            case 9:
                Superannuation.$r8$lambda$ClOO7HouphmiHHniY7vRD_LR8z0(this.owner, view);
                return;
            case 10:
                Superannuation.$r8$lambda$XrDKWeW1WtiOKv06472B35c7JfQ(this.owner, view);
                return;
            case 11:
                Superannuation.$r8$lambda$qcuqBJfK47p0oDTyxG1zqg21vWs(this.owner, view);
                return;
            case 12:
                Superannuation.$r8$lambda$XySbbrqi1oiOJpkHlXGyVaK8izI(this.owner, view);
                return;
            case 13:
                Superannuation.$r8$lambda$NcTX4wR_eEfMM6VzoEYHnvx0d_s(this.owner, view);
                return;
            case 14:
                Superannuation.$r8$lambda$Q87An4Uqp3GQppAoJLyzf43QZxk(this.owner, view);
                return;
            case 15:
                Superannuation.$r8$lambda$mjWj5ISEsQ1u9X8dYWQXGOkpKa0(this.owner, view);
                return;
            case 16:
                Superannuation.$r8$lambda$636VRww1u6yRFKDPai2hARCO3rI(this.owner, view);
                return;
            case 17:
                Superannuation.$r8$lambda$62aj4Wlht6zQebNV8Zj_wUH2yJc(this.owner, view);
                return;
            case 18:
                Superannuation.$r8$lambda$UH5hfh69u67XUSDRaJNzJZI_Kno(this.owner, view);
                return;
            case 19:
                Superannuation.$r8$lambda$885Uixyr3q0iaFcicHuf4eE_XP8(this.owner, view);
                return;
            case 20:
                Superannuation.$r8$lambda$5yYiwbntUzH7BMLVjDo0XGpeamg(this.owner, view);
                return;
            case 21:
                Superannuation.$r8$lambda$FI1JTC3umftSMKLEPnCK11AAQTA(this.owner, view);
                return;
            case 22:
                Superannuation.$r8$lambda$Uh7yQ_JIZ4woJt5sCW1DV1_t41w(this.owner, view);
                return;
            case 23:
                Superannuation.$r8$lambda$a_dObCQaPbHP4LeUvXmSd_UU7Og(this.owner, view);
                return;
            case 24:
                Superannuation.$r8$lambda$sHvn0Mlqkjw2zrQCJnJ0owJXzdk(this.owner, view);
                return;
            case 25:
                Superannuation.$r8$lambda$1y0UEb69icOTZEo5MjPpTgCEKPg(this.owner, view);
                return;
            case 26:
                Superannuation.$r8$lambda$9ouuMvEA4SEyTTzjd7WaCcgPQjk(this.owner, view);
                return;
            case 27:
                Superannuation.$r8$lambda$dhyUOtMIo0WFIlKFG4ykpoOCDqM(this.owner, view);
                return;
            case 28:
                Superannuation.$r8$lambda$wyPhZYckaIGvgckOxbGKvju_7K0(this.owner, view);
                return;
            // Catch-all for every id not listed above; adding a case for 29, for example, would
            // take that id away from this handler.
            default:
                Superannuation.$r8$lambda$BihkCIrXp_hsAxdxJyBUiMhqQMY(this.owner, view);
                return;
        }
    }
}
