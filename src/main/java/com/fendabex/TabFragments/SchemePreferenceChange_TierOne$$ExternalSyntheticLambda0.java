package com.fendabex.TabFragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Touch listener shared by both tier fragments. f$1 is the index passed through unchanged, and the
 * target method's result is returned as the touch result.
 */
public final /* synthetic */ class SchemePreferenceChange_TierOne$$ExternalSyntheticLambda0 implements View.OnTouchListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Fragment f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ SchemePreferenceChange_TierOne$$ExternalSyntheticLambda0(Fragment fragment, int index, int classId) {
        this.$r8$classId = classId;
        this.f$0 = fragment;
        this.f$1 = index;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A classId of 0 needs f$0 to be a SchemePreferenceChange_TierOne. Any other value casts
        // it to SchemePreferenceChange_TierTwo, so a mismatched pair throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                return SchemePreferenceChange_TierOne.$r8$lambda$P0IIXTp5hH44Azq00mDeU8_eWtc((SchemePreferenceChange_TierOne) this.f$0,
                        this.f$1, view, motionEvent);
            default:
                return ((SchemePreferenceChange_TierTwo) this.f$0).nextMethTouch(this.f$1, view, motionEvent);
        }
    }
}
