/*
 * Click listener that sends each click to one of three onCreateView handlers of
 * InvestmentSchemeDetails, picked by the id given at construction.
 */
package com.fendabex.TabFragments;

import android.view.View;

public final /* synthetic */ class InvestmentSchemeDetails$$ExternalSyntheticLambda0 implements View.OnClickListener {
    /**
     * Picks the handler: 0 calls lambda$onCreateView$10, 1 calls lambda$onCreateView$12, and any
     * other value calls lambda$onCreateView$11.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ InvestmentSchemeDetails f$0;

    public /* synthetic */ InvestmentSchemeDetails$$ExternalSyntheticLambda0(InvestmentSchemeDetails investmentSchemeDetails, int i) {
        this.$r8$classId = i;
        this.f$0 = investmentSchemeDetails;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                this.f$0.lambda$onCreateView$10(view);
                return;
            case 1:
                this.f$0.lambda$onCreateView$12(view);
                return;
            default:
                this.f$0.lambda$onCreateView$11(view);
                return;
        }
    }
}
