package com.fendabex.TabFragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Touch listener shared by both tier fragments. index is the index passed through unchanged, and the
 * target method's result is returned as the touch result.
 */
public final class SchemeFieldTouchListener implements View.OnTouchListener {
    public final int classId;
    public final Fragment fragment;
    public final int index;

    public SchemeFieldTouchListener(Fragment fragment, int index, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.index = index;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A classId of 0 needs fragment to be a SchemePreferenceChange_TierOne. Any other value casts
        // it to SchemePreferenceChange_TierTwo, so a mismatched pair throws ClassCastException.
        switch (this.classId) {
            case 0:
                return SchemePreferenceChange_TierOne.nextMethTouch((SchemePreferenceChange_TierOne) this.fragment,
                        this.index, view, motionEvent);
            default:
                return ((SchemePreferenceChange_TierTwo) this.fragment).nextMethTouch(this.index, view, motionEvent);
        }
    }
}
