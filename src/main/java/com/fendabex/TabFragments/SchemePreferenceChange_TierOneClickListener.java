/*
 * Forwards a view click to a static handler of SchemePreferenceChange_TierOne, passing the
 * fragment stored at construction and the clicked view. Both fields are final, so each listener
 * instance routes every click to the same handler.
 */
package com.fendabex.TabFragments;

import android.view.View;

/**
 * One click listener type serves four handlers on the same fragment, picked by classId.
 */
public final class SchemePreferenceChange_TierOneClickListener implements View.OnClickListener {
    public final int classId;
    public final SchemePreferenceChange_TierOne fragment;

    public SchemePreferenceChange_TierOneClickListener(SchemePreferenceChange_TierOne schemePreferenceChange_TierOne, int classId) {
        this.classId = classId;
        this.fragment = schemePreferenceChange_TierOne;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                SchemePreferenceChange_TierOne.onLayoutClick(this.fragment, view);
                return;
            case 1:
                SchemePreferenceChange_TierOne.onGenerateOtpClick(this.fragment, view);
                return;
            case 2:
                SchemePreferenceChange_TierOne.onSubmitClick(this.fragment, view);
                return;
            // Any classId other than 0, 1 or 2, negatives included, falls through to the
            // regenerate-OTP handler.
            default:
                SchemePreferenceChange_TierOne.onRegenerateOtpClick(this.fragment, view);
                return;
        }
    }
}
