package com.fendabex.TabFragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Focus listener shared by both tier fragments. index is the index handed on unchanged, together
 * with the new focus state.
 */
public final class SchemeFieldFocusListener implements View.OnFocusChangeListener {
    public final int classId;
    public final Fragment fragment;
    public final int index;

    public SchemeFieldFocusListener(Fragment fragment, int index, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.index = index;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // A classId of 0 needs fragment to be a SchemePreferenceChange_TierOne. Every other value casts
        // it to SchemePreferenceChange_TierTwo, so a wrong pairing throws ClassCastException.
        switch (this.classId) {
            case 0:
                SchemePreferenceChange_TierOne.nextMethFocus((SchemePreferenceChange_TierOne) this.fragment,
                        this.index, view, hasFocus);
                return;
            default:
                ((SchemePreferenceChange_TierTwo) this.fragment).nextMethFocus(this.index, view, hasFocus);
                return;
        }
    }
}
