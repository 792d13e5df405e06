/*
 * A single View.OnClickListener type serves many buttons of NewUITierIIActivation. Each instance
 * stores an integer chosen when it is created. On a click, it passes the clicked view to the one
 * matching static method on the activity. Case values 0 to 20 each select their own method, and
 * every other value falls to the default, giving twenty-two possible targets. The number that goes
 * with each button is fixed where instances are constructed, so the numbers and those constructor
 * calls must stay in step.
 */
package com.fendabex.tier_two_activation;

import android.view.View;

public final class NewUITierIIActivation$$ExternalSyntheticLambda0 implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick. It cannot change for the life of the instance because
     * the field is final.
     */
    public final int $r8$classId;
    /**
     * The activity handed to the chosen static method together with the clicked view.
     */
    public final NewUITierIIActivation f$0;

    /**
     * The activity comes first and the branch number second, the reverse of the field order, so
     * callers must pass the arguments in this order.
     */
    public NewUITierIIActivation$$ExternalSyntheticLambda0(NewUITierIIActivation newUITierIIActivation, int i) {
        this.$r8$classId = i;
        this.f$0 = newUITierIIActivation;
    }

    public final void onClick(View view) {
        // Each branch makes exactly one call and returns, so one handler runs per click.
        switch (this.$r8$classId) {
            case 0:
                NewUITierIIActivation.$r8$lambda$bKXENBWgEixAy3N9agJ0__dioJ8(this.f$0, view);
                return;
            case 1:
                NewUITierIIActivation.$r8$lambda$Ce9U6y3e883b7XlZDtjDw50N4uk(this.f$0, view);
                return;
            case 2:
                NewUITierIIActivation.$r8$lambda$xww78m_7BGeNGNjUgJ_AvUuUOW4(this.f$0, view);
                return;
            case 3:
                NewUITierIIActivation.$r8$lambda$Zx5Fa2whn6yjrW_icWF1joqPJ7w(this.f$0, view);
                return;
            case 4:
                NewUITierIIActivation.$r8$lambda$MGO_nWOB_3yn2p5sathkLooa9Qk(this.f$0, view);
                return;
            case 5:
                NewUITierIIActivation.$r8$lambda$2CFA4Aq_RL3JHmzvL6UdKX5ILbs(this.f$0, view);
                return;
            case 6:
                NewUITierIIActivation.$r8$lambda$K1vLBAyCyiwYwy1pcezLRkdCtQo(this.f$0, view);
                return;
            case 7:
                NewUITierIIActivation.$r8$lambda$LUqy13D2xs10eGVYmlrz8OgS7Qw(this.f$0, view);
                return;
            case 8:
                NewUITierIIActivation.$r8$lambda$_SJ_61GW4thSQ5TCO7oE5_bvvJI(this.f$0, view);
                return;
            case 9:
                NewUITierIIActivation.$r8$lambda$ylzvdKO3RiaHbc1aDj2zY_fNixc(this.f$0, view);
                return;
            case 10:
                NewUITierIIActivation.$r8$lambda$Den8AOOsZ3sxgIdMUOd5sZ2dcio(this.f$0, view);
                return;
            case 11:
                NewUITierIIActivation.$r8$lambda$1_izVhZVmbzUStnBoxrxkvj9WMA(this.f$0, view);
                return;
            case 12:
                NewUITierIIActivation.$r8$lambda$SPApuPa__p5u_hMUHoG8L4MWh5w(this.f$0, view);
                return;
            case 13:
                NewUITierIIActivation.$r8$lambda$6VWEz3gIm0Z_CPr99Zx2lxa2Hl0(this.f$0, view);
                return;
            case 14:
                NewUITierIIActivation.$r8$lambda$9EvHsylcSycq_KHB0xFIXFSasAI(this.f$0, view);
                return;
            case 15:
                NewUITierIIActivation.$r8$lambda$pABL7rtfds__LpqdLITpUHiMyu0(this.f$0, view);
                return;
            case 16:
                NewUITierIIActivation.$r8$lambda$1IDsQghYldv1o14lswQMv7JJmpo(this.f$0, view);
                return;
            case 17:
                NewUITierIIActivation.$r8$lambda$qqgtuv7auQmlmWcIuzORujA7M9U(this.f$0, view);
                return;
            case 18:
                NewUITierIIActivation.$r8$lambda$l0l_Hy_5Jo0pKWEMlpea0sK_lk4(this.f$0, view);
                return;
            case 19:
                NewUITierIIActivation.$r8$lambda$TqF8FhXZzD7mBXSJFGRCIPO5qc8(this.f$0, view);
                return;
            case 20:
                NewUITierIIActivation.$r8$lambda$woBIoMdfyIqwqVoMpNg6CglFkRI(this.f$0, view);
                return;
            // Reached by any number outside 0 to 20, including negatives, so an unexpected value
            // still runs this handler instead of being ignored.
            default:
                NewUITierIIActivation.$r8$lambda$vcgqmJdafNSoETYgOYji08lq6ZU(this.f$0, view);
                return;
        }
    }
}
