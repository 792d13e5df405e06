/*
 * Sends each click on a KycDetails screen to one of that screen's handler methods. The handler is
 * chosen by the integer given when the listener is built, so each view gets its own instance with
 * a different id, and all of them share the same KycDetails object.
 */
package com.fendabex.TabFragments;

import android.view.View;

/**
 * One click listener for thirteen KycDetails handlers. The classId fixed at construction picks
 * the handler.
 */
public final class KycDetailsClickListener implements View.OnClickListener {
    public final int classId;
    public final KycDetails kycDetails;

    /**
     * The ids are not checked here. Any value outside 0 to 11 still works and falls through to the
     * default case.
     */
    public KycDetailsClickListener(KycDetails kycDetails, int classId) {
        this.classId = classId;
        this.kycDetails = kycDetails;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case returns right after its handler, so each click runs exactly one KycDetails
        // method and passes on the clicked view unchanged.
        switch (this.classId) {
            case 0:
                this.kycDetails.onDigiLockerClick(view);
                return;
            case 1:
                this.kycDetails.onRetryDigiLockerClick(view);
                return;
            case 2:
                this.kycDetails.onPermanentStateClick(view);
                return;
            case 3:
                this.kycDetails.onPermanentCountryClick(view);
                return;
            case 4:
                this.kycDetails.onSameAsPermanentClick(view);
                return;
            case 5:
                this.kycDetails.onCorrespondenceStateClick(view);
                return;
            case 6:
                this.kycDetails.onCorrespondenceCountryClick(view);
                return;
            case 7:
                this.kycDetails.onActionClick(view);
                return;
            case 8:
                this.kycDetails.onBackClick(view);
                return;
            case 9:
                this.kycDetails.onDigiLockerInfoClick(view);
                return;
            case 10:
                this.kycDetails.onManualEntryClick(view);
                return;
            case 11:
                this.kycDetails.onCloseDigiLockerClick(view);
                return;
            // Any id outside 0 to 11 reaches onChangeKycModeClick.
            default:
                this.kycDetails.onChangeKycModeClick(view);
                return;
        }
    }
}
