/*
 * Second click dispatcher for Superannuation, with the same shape as SuperannuationClickListener0
 * but its own set of handlers. The classId fixed at construction selects one static Superannuation
 * method for ids 0 to 15, and every other id reaches the default handler. The owner and clicked
 * view are passed straight through, and each case returns right after its call.
 */
package com.fendabex.exit_and_withdrawal;

import android.view.View;

public final class SuperannuationClickListener1 implements View.OnClickListener {
    /**
     * Chosen once in the constructor; it decides which handler every click on this instance
     * reaches.
     */
    public final int classId;
    /**
     * Screen passed as the first argument to whichever handler classId selects.
     */
    public final Superannuation owner;

    public SuperannuationClickListener1(Superannuation superannuation, int i) {
        this.classId = i;
        this.owner = superannuation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only one handler runs per click; ids 0 to 15 map one-to-one onto the cases below.
        switch (this.classId) {
            case 0:
                Superannuation.$r8$lambda$gdLeQUm1n9l_Z2SmjpR2_ci9Zmc(this.owner, view);
                return;
            case 1:
                Superannuation.$r8$lambda$muDbT3yop4VjRAhWGGaXrGcmVaQ(this.owner, view);
                return;
            case 2:
                Superannuation.$r8$lambda$Ma__b2vvlfRHHzGTB3q6yCu0Vy8(this.owner, view);
                return;
            case 3:
                Superannuation.$r8$lambda$D17ujdiIHvGE7u2yslFXlwLPDLE(this.owner, view);
                return;
            case 4:
                Superannuation.$r8$lambda$vEzmuwcAK25mhcFGsvDkPeSF_UY(this.owner, view);
                return;
            case 5:
                Superannuation.$r8$lambda$IH6rdGG0a0n7_CNjlZpKZ_RJaG4(this.owner, view);
                return;
            case 6:
                Superannuation.$r8$lambda$AO_ymnCiDr73HMP_L2TGDBR7h80(this.owner, view);
                return;
            case 7:
                Superannuation.$r8$lambda$8RT64FDJW3m5zH6CrCMmMN3rFXg(this.owner, view);
                return;
            case 8:
                Superannuation.$r8$lambda$oOfQDzWM2yXAPQzV0f2LPQSNxsw(this.owner, view);
                return;
            case 9:
                Superannuation.$r8$lambda$f7CkR9O2XzcNQ_YSxg_UBMpPzCk(this.owner, view);
                return;
            case 10:
                Superannuation.$r8$lambda$DeOtqKtu4GnnrZhT9Z_ziszqOpk(this.owner, view);
                return;
            case 11:
                Superannuation.$r8$lambda$ObqasSuSPW7hkI_cIe3FlDHsDTo(this.owner, view);
                return;
            case 12:
                Superannuation.$r8$lambda$JZz0CT_nwoGDqLsVqMXqZON_Bvg(this.owner, view);
                return;
            case 13:
                Superannuation.$r8$lambda$lsBObmfjtnZR9UxR_U1TuLV6u28(this.owner, view);
                return;
            case 14:
                Superannuation.$r8$lambda$tTjHR0GzTB3KgqqKrJ7INrz1mso(this.owner, view);
                return;
            case 15:
                Superannuation.$r8$lambda$2gSs8ImVpJYS1RzMCi9q4_SLGz4(this.owner, view);
                return;
            // Reached by any id other than 0 to 15, for example 16 or -1.
            default:
                Superannuation.$r8$lambda$q3tJ9cZt2yu1Wo2X4zABTnFmh2E(this.owner, view);
                return;
        }
    }
}
