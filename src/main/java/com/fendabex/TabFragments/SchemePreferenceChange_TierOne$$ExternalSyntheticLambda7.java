package com.fendabex.TabFragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * One touch listener type serves three handlers on the same fragment, picked by $r8$classId.
 */
public final /* synthetic */ class SchemePreferenceChange_TierOne$$ExternalSyntheticLambda7 implements View.OnTouchListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SchemePreferenceChange_TierOne f$0;

    public /* synthetic */ SchemePreferenceChange_TierOne$$ExternalSyntheticLambda7(SchemePreferenceChange_TierOne schemePreferenceChange_TierOne, int classId) {
        this.$r8$classId = classId;
        this.f$0 = schemePreferenceChange_TierOne;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Values 0 and 1 select their own handlers. Every other value falls to the last one, whose
        // boolean becomes the touch result.
        switch (this.$r8$classId) {
            case 0:
                return SchemePreferenceChange_TierOne.$r8$lambda$LGRzn_GXyZ297sWTbsl6X94rSLg(this.f$0, view, motionEvent);
            case 1:
                return SchemePreferenceChange_TierOne.$r8$lambda$LPKgQsoGkYQV1i__JXkgUN2Igcg(this.f$0, view, motionEvent);
            default:
                return SchemePreferenceChange_TierOne.$r8$lambda$ZnCb8ocxghmhzlcRrEskCh4fFDY(this.f$0, view, motionEvent);
        }
    }
}
