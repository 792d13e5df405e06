package com.fendabex.TabFragments;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Focus listener shared by both tier fragments. f$1 is the index handed on unchanged, together
 * with the new focus state.
 */
public final /* synthetic */ class SchemePreferenceChange_TierOne$$ExternalSyntheticLambda1 implements View.OnFocusChangeListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Fragment f$0;
    public final /* synthetic */ int f$1;

    public /* synthetic */ SchemePreferenceChange_TierOne$$ExternalSyntheticLambda1(Fragment fragment, int index, int classId) {
        this.$r8$classId = classId;
        this.f$0 = fragment;
        this.f$1 = index;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        // A classId of 0 needs f$0 to be a SchemePreferenceChange_TierOne. Every other value casts
        // it to SchemePreferenceChange_TierTwo, so a wrong pairing throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                SchemePreferenceChange_TierOne.$r8$lambda$G8whZfTzvcGluG9fQASVEvt4Q2Y((SchemePreferenceChange_TierOne) this.f$0,
                        this.f$1, view, z);
                return;
            default:
                ((SchemePreferenceChange_TierTwo) this.f$0).nextMethFocus(this.f$1, view, z);
                return;
        }
    }
}
