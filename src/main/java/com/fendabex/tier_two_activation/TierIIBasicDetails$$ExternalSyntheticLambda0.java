package com.fendabex.tier_two_activation;

import android.view.View;

/**
 * Click listener that hands a captured text to its target: classId 1 shows the payment
 * gateway's list of banks from NewUITierIIActivation$29.
 */
public final /* synthetic */ class TierIIBasicDetails$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ String f$1;

    public /* synthetic */ TierIIBasicDetails$$ExternalSyntheticLambda0(int classId, Object obj, String str) {
        this.$r8$classId = classId;
        this.f$0 = obj;
        this.f$1 = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NewUITierIIActivation$29.$r8$lambda$XYEBRCfb9sRZYmyqWFxl_cFtG98((NewUITierIIActivation$29) this.f$0, this.f$1, view);
    }
}
