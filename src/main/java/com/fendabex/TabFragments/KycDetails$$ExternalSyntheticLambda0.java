package com.fendabex.TabFragments;

import android.view.View;

/**
 * One click listener for thirteen KycDetails handlers. The $r8$classId fixed at construction picks
 * the handler, and ids do not follow handler suffixes (1 goes to $10).
 */
public final /* synthetic */ class KycDetails$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ KycDetails f$0;

    public /* synthetic */ KycDetails$$ExternalSyntheticLambda0(KycDetails kycDetails, int i) {
        this.$r8$classId = i;
        this.f$0 = kycDetails;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                this.f$0.lambda$onCreate$1(view);
                return;
            case 1:
                this.f$0.lambda$onCreate$10(view);
                return;
            case 2:
                this.f$0.lambda$onCreate$11(view);
                return;
            case 3:
                this.f$0.lambda$onCreate$12(view);
                return;
            case 4:
                this.f$0.lambda$onCreate$13(view);
                return;
            case 5:
                this.f$0.lambda$onCreate$14(view);
                return;
            case 6:
                this.f$0.lambda$onCreate$15(view);
                return;
            case 7:
                this.f$0.lambda$onCreate$16(view);
                return;
            case 8:
                this.f$0.lambda$onCreate$17(view);
                return;
            case 9:
                this.f$0.lambda$onCreate$18(view);
                return;
            case 10:
                this.f$0.lambda$onCreate$2(view);
                return;
            case 11:
                this.f$0.lambda$onCreate$4(view);
                return;
            // Any id outside 0 to 11 reaches lambda$onCreate$9.
            default:
                this.f$0.lambda$onCreate$9(view);
                return;
        }
    }
}
