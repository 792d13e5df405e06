/*
 * Registers the PIN confirmed on ConfirmPin with the server and handles the reply on that
 * activity's behalf. It sends the MD5 hash of SetPin.pass with the logged-in user name. On success
 * it stores the PIN and user name locally, clears both static entry fields and logs the user out.
 * A failure either closes the screen or sends the user back to SetPin.
 */
package com.fendabex.locks.pin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.R;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

class SetPinAsync extends AsyncTask<String, String, String> {
    /**
     * The activity supplies both the Context for dialogs and preferences and the finish or start
     * calls used on failure.
     */
    private final ConfirmPin confirmPin;
    public ProgressDialog pd;

    SetPinAsync(ConfirmPin confirmPin) {
        this.confirmPin = confirmPin;
    }

    @Override
    public void onPreExecute() {
        pd = Globals.createProgressDialog(confirmPin.ctx);
        pd.show();
    }

    @Override
    public String doInBackground(String... params) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put("Flag", "M");
        // Reads SetPin.pass when the task runs, so the statics must not be cleared until the
        // response arrives.
        hm.put("Mpin", Globals.generateMD5(SetPin.pass));
        hm.put("UserName", Constants.Login_Constants_userName);
        return ServerMethod.postParams(confirmPin.ctx, params[0], hm);
    }

    @Override
    public void onPostExecute(String jsonResponse) {
        if (pd.isShowing()) pd.dismiss();
        Dialog dialog;
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
          if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

            // The name saved here is the one ConfirmPin.b1Action later sends as UserName for PIN
            // logins.
            Database.savePreferences(confirmPin.ctx, "userName_pin", Constants.Login_Constants_userName);

            Database.savePreferences(confirmPin.ctx, "pinlock", SetPin.pass);
            SetPin.pass = "";
            ConfirmPin.confirm_pass = "";

            dialog = new Dialog(confirmPin.ctx, R.style.AlertDialogCustom);
            dialog.setContentView(R.layout.custom_festival_alert);
            dialog.setCancelable(false);
            ImageView iv = (ImageView) dialog.findViewById(R.id.iv1);
            TextView tv = (TextView) dialog.findViewById(R.id.tv1);
              Button b1 = (Button) dialog.findViewById(R.id.b1);
            CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
            cb1.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.success);
            tv.setText(confirmPin.getResources().getString(R.string.you_have_successfully_set_the_pin_you_can_login_by_entering_pin_from_next_sign_in));
            b1.setOnClickListener(v -> {

                 // Acknowledging success sets "lockpriority" to 2 and logs out, so the next
                 // sign-in can use the new PIN.
                 Database.saveIntPreferences(confirmPin.ctx, "lockpriority", 2);
                 BaseActivity.logoutAction(confirmPin.ctx);
                  });
            dialog.show();

          } else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
              // An empty-response code shows an error and closes ConfirmPin; the typed PINs stay
              // in the statics.
              UIModules.showAlertAndGoBack(confirmPin.ctx,confirmPin.getResources().getString(R.string.something_went_wrong_please_try_again_later));
              Globals.vibrate(0);
              confirmPin.finish();
          } else {

            dialog = new Dialog(confirmPin.ctx, R.style.AlertDialogCustom);
            dialog.setContentView(R.layout.custom_festival_alert);
            dialog.setCancelable(false);
            TextView tv = (TextView) dialog.findViewById(R.id.tv1);
            Button b1 = (Button) dialog.findViewById(R.id.b1);
            CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
            cb1.setVisibility(View.GONE);

            tv.setText("" + jObj.optString("ErrorMessage"));
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Any other code shows the server's ErrorMessage and restarts SetPin in
                    // registration mode ("flagAdv" 1), so the whole PIN entry is repeated.
                    Intent intent = new Intent(confirmPin.ctx, SetPin.class);
                    intent.putExtra("flagAdv", 1);
                    confirmPin.startActivity(intent);
                    confirmPin.finish();
                }
            });
            dialog.show();
            Globals.vibrate(0);

        }
    } catch(Exception e)
    {
        // Any parse or UI failure is reported as a connection problem; the dialog is not shown.
        e.printStackTrace();
        Globals.vibrate(0);

        UIModules.showAlert(confirmPin.ctx, confirmPin.ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));

    }
}

}
