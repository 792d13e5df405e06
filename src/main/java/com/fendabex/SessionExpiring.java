/*
 * Screen that shows a non-cancelable dialog counting down to session expiry, with the duration
 * taken from the "millis" intent extra. Stay marks the session active, stops the countdown and
 * closes the screen; Exit calls Globals.closeApp. If the countdown finishes first, onCDTFinish
 * swaps the warning for a session-expired dialog whose buttons log out or exit. The timer is
 * static and shared by all instances, so each new instance first cancels the one left by an
 * earlier instance.
 */
package com.fendabex;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.SuperClass;

public class SessionExpiring extends SuperClass {


    /**
     * Static, so a later instance can cancel a countdown that an earlier instance started.
     */
    public static CountDownTimer cdt1;
    public SessionExpiring ctx;
    /**
     * Kept so that onCDTFinish can dismiss the warning dialog before it shows the expired one.
     */
    public Dialog tempDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ctx = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        final Dialog dialog = new Dialog(this, R.style.AlertDialogCustom);
        tempDialog = dialog;

        dialog.setContentView(R.layout.custom_alert);
        // The user cannot dismiss the dialog with back or an outside tap, so one of the two
        // buttons must be chosen.
        dialog.setCancelable(false);
        final TextView msg = (TextView) dialog.findViewById(R.id.tv1);
        final Button btnNo = (Button) dialog.findViewById(R.id.b1);
        final Button btnYes = (Button) dialog.findViewById(R.id.b2);


        // Without this, an earlier timer would keep ticking and would still call onCDTFinish when
        // it ends.
        if (cdt1 != null) {
            cdt1.cancel();
        }

        // Defaults to 60,000 ms when the extra is absent. With one-second ticks, that gives about
        // 60 updates before onFinish.
        long time = getIntent().getLongExtra("millis", 1000 * 60);

        cdt1 = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,500 ms remaining is shown as 29.
                String sessionExpiringMsg1 = getResources().getString(R.string.your_session_will_expire_in) + " "
                        + millisUntilFinished / 1000 + " "
                        + getResources().getString(R.string.seconds_with_bracket_close);
                msg.setText(sessionExpiringMsg1);
            }

            @Override
            public void onFinish() {
                onCDTFinish();
            }

        }.start();

        btnNo.setText(getResources().getString(R.string.stay));
        btnYes.setText(getResources().getString(R.string.exit));
        btnNo.setOnClickListener(view -> {
            Constants.SESSION_ACTIVE1 = true;
            cdt1.cancel();
            dialog.dismiss();
            finish();
        });
        btnYes.setOnClickListener(view -> {
            Globals.closeApp(ctx);
        });
        dialog.show();

    }


    /**
     * Builds a second dialog with no countdown. b1 keeps the layout's own label, marks the session
     * active and calls logoutAction; b2 exits the app. Any exception is only printed, so the
     * expired dialog may then not appear.
     */
    public void onCDTFinish() {
        try {
            if (tempDialog != null) {
                tempDialog.dismiss();
            }
            final Dialog dialog = new Dialog(SessionExpiring.this, R.style.AlertDialogCustom);

            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            final TextView msg = (TextView) dialog.findViewById(R.id.tv1);
            final Button btnNo = (Button) dialog.findViewById(R.id.b1);
            final Button btnYes = (Button) dialog.findViewById(R.id.b2);


            msg.setText(getResources().getString(R.string.your_session_has_expired_please_login));
            btnYes.setText(getResources().getString(R.string.exit));
            btnNo.setOnClickListener(view -> {
                Constants.SESSION_ACTIVE1 = true;
                BaseActivity.logoutAction(ctx);
            });
            btnYes.setOnClickListener(view -> Globals.closeApp(ctx));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
