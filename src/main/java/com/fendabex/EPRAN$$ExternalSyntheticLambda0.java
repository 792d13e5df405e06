/*
 * Routes a click to one of nine handlers. The constructor stores a target object and an integer
 * case. onClick casts the object to the type that case expects and calls that type's handler with
 * the clicked view.
 */
package com.fendabex;

import android.view.View;

public final class EPRAN$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Object f$0;

    /**
     * The object passed in must have the type that the chosen case casts to; otherwise onClick
     * throws ClassCastException.
     */
    public /* synthetic */ EPRAN$$ExternalSyntheticLambda0(Object obj, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        Object obj = this.f$0;
        switch (i) {
            case 0:
                ((EPRAN) obj).onPdfButtonClick(view);
                return;
            case 1:
                D_Remit_Home.GenerateOTP.$r8$lambda$kLvzUcGH6FOzMmrWXR73hY6tYz8((D_Remit_Home.GenerateOTP) obj, view);
                return;
            case 2:
                D_Remit_Home.GetData.$r8$lambda$cDprscZwggoRQW6YLZAUmeAoyTw((D_Remit_Home.GetData) obj, view);
                return;
            case 3:
                ((ErrorRectificationModuleStatusView) obj).onAlertActionClick(view);
                return;
            case 4:
                MainActivity.$r8$lambda$jFWKP8zPdPM04d_JR5xoB82xLy4((MainActivity) obj, view);
                return;
            case 5:
                ReIssuePRAN.$r8$lambda$g79yE_NRxKAJLjh0vmOWc5Wi_fU((ReIssuePRAN) obj, view);
                return;
            case 6:
                TestActivity.$r8$lambda$0zBRCZVuJbpE_5JLrAMTafOLGso((TestActivity) obj, view);
                return;
            case 7:
                URLWebViewAadhaar.$r8$lambda$BA5dWeiHM05XdSUZV67q6kW5VdI((URLWebViewAadhaar) obj, view);
                return;
            // Any case value outside 0 to 7 ends up here, so an unexpected value still casts the
            // object to UrlLoadingBeforeLogin.
            default:
                UrlLoadingBeforeLogin.$r8$lambda$I4F_B4nv_V_ZNxO0PSmIGxD543M((UrlLoadingBeforeLogin) obj, view);
                return;
        }
    }
}
