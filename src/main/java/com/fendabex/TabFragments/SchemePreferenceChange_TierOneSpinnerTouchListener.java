/*
 * Forwards touch events to a static spinner handler of SchemePreferenceChange_TierOne, with the
 * stored fragment, the touched view and the event. The handler's boolean is returned as the touch
 * result, so the handler decides whether the event is consumed.
 */
package com.fendabex.TabFragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * One touch listener type serves three handlers on the same fragment, picked by classId.
 */
public final class SchemePreferenceChange_TierOneSpinnerTouchListener implements View.OnTouchListener {
    public final int classId;
    public final SchemePreferenceChange_TierOne fragment;

    public SchemePreferenceChange_TierOneSpinnerTouchListener(SchemePreferenceChange_TierOne schemePreferenceChange_TierOne, int classId) {
        this.classId = classId;
        this.fragment = schemePreferenceChange_TierOne;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.classId) {
            case 0:
                return SchemePreferenceChange_TierOne.onSpinner1Touch(this.fragment, view, motionEvent);
            case 1:
                return SchemePreferenceChange_TierOne.onSpinner2Touch(this.fragment, view, motionEvent);
            // Every classId other than 0 and 1 goes to the third spinner's handler.
            default:
                return SchemePreferenceChange_TierOne.onSpinner3Touch(this.fragment, view, motionEvent);
        }
    }
}
