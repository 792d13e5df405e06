/*
 * Shows the FATCA/CSR layout with FLAG_SECURE set in onCreate and set again in onPause, so the
 * screen stays out of screenshots and the recent-apps preview; no views or listeners are wired
 * here.
 */
package com.fendabex.subscriber_registration;

import android.os.Bundle;
import android.view.WindowManager;

import com.fendabex.R;
import com.fendabex.utility.SuperClass;

public class SubscriberRegistrationAddFatcaCsr extends SuperClass {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_registration_add_fatca_csr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
    @Override
    public final void onPause() {
        super.onPause();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
