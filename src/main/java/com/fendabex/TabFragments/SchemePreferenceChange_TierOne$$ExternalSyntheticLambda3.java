package com.fendabex.TabFragments;

import android.view.View;

/**
 * One click listener type serves four handlers on the same fragment, picked by $r8$classId.
 */
public final /* synthetic */ class SchemePreferenceChange_TierOne$$ExternalSyntheticLambda3 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ SchemePreferenceChange_TierOne f$0;

    public /* synthetic */ SchemePreferenceChange_TierOne$$ExternalSyntheticLambda3(SchemePreferenceChange_TierOne schemePreferenceChange_TierOne, int classId) {
        this.$r8$classId = classId;
        this.f$0 = schemePreferenceChange_TierOne;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Values 0, 1 and 2 map to their own handlers. Any other value, including negatives,
        // reaches the last handler, so adding a case changes what the default covers.
        switch (this.$r8$classId) {
            case 0:
                SchemePreferenceChange_TierOne.$r8$lambda$m3JqDypM19xPjPeCW_Z3U93AhRg(this.f$0, view);
                return;
            case 1:
                SchemePreferenceChange_TierOne.$r8$lambda$5LviS_qwAojVU4QB6RbgU6QIFVw(this.f$0, view);
                return;
            case 2:
                SchemePreferenceChange_TierOne.$r8$lambda$BW9GwpFF9j6RcBsZvX89SuEX5T8(this.f$0, view);
                return;
            default:
                SchemePreferenceChange_TierOne.$r8$lambda$tI8DIzH1jc8vEhebkH0wwLs_Aww(this.f$0, view);
                return;
        }
    }
}
