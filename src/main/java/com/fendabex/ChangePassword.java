/*
 * Lets a signed-in user change their password. The screen has three fields, each capped at 16
 * characters. On submit it validates the raw text, puts each value through Globals.generateMD5,
 * and posts the results with the user name to ApiURLs.CHANGE_PASSWORD from the ChangepassAsync
 * task. The click handler must fill the three digest fields before the task starts, because
 * doInBackground reads them from the outer activity. The reply is split at
 * Constants.GENERAL_DELIMITER_FORMATTER into a code and a message; on success a dialog that cannot
 * be cancelled shows the message, and its OK button sends the user to Login in a fresh task.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Util;

import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends BaseActivity {
    public EditText oldPasswordField, newPasswordField, confirmPasswordField;
    public RelativeLayout parLay;
    public ChangePassword ctx;
    public DrawerLayout drawer = null;
    /**
     * These hold digests, not raw text; they are written on the UI thread by the click handler and
     * read later on the task's background thread, and stay empty until the button is first
     * pressed.
     */
    public String old_password = "", password = "", confirm_password = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.change_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        oldPasswordField = (EditText) findViewById(R.id.et1);
        newPasswordField = (EditText) findViewById(R.id.et2);
        confirmPasswordField = (EditText) findViewById(R.id.et3);

        Util.disableCopyPaste(oldPasswordField);
        Util.disableCopyPaste(newPasswordField);
        Util.disableCopyPaste(confirmPasswordField);

        // The length filter drops any input beyond 16 characters, so longer passwords cannot be
        // typed into these fields.
        oldPasswordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        newPasswordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        confirmPasswordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});


        parLay = (RelativeLayout) findViewById(R.id.parLay);
        // A tap anywhere on the background layout hides the soft keyboard.
        parLay.setOnClickListener(view -> UIModules.hideKeyboard(ctx, parLay));

        Button b = (Button) findViewById(R.id.b1);
        b.setOnClickListener(v -> {
            // All three digests are recomputed on every press, before validation, so they change
            // even when a check below fails and no request is sent.
            old_password = Globals.generateMD5(oldPasswordField.getText().toString());
            password = Globals.generateMD5(newPasswordField.getText().toString());
            confirm_password = Globals.generateMD5(confirmPasswordField.getText().toString());
            // Checks run in order and stop at the first failure, so at most one alert appears;
            // validity and the new/confirm equality test both use the raw text, not the digests.
            if (!Globals.isValidPassword(oldPasswordField.getText().toString())) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_old_password));
            } else if (!Globals.isValidPassword(newPasswordField.getText().toString())) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_new_password));
            } else if (!Globals.isValidPassword(confirmPasswordField.getText().toString())) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_confirm_new_password));
            } else if (!newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                UIModules.showAlert(ctx, getResources().getString(R.string.new_password_and_confirm_password_should_be_the_same));
            } else {
                // The URL is the task's only parameter and comes back as param[0] in
                // doInBackground.
                String csvNames2 = ApiURLs.CHANGE_PASSWORD;
                new ChangepassAsync().execute(csvNames2);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.tool_title);
        toolbar_title.setText(getResources().getString(R.string.change_password));

        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer stays locked closed unless LOGIN_STATE1 is 1, so the toolbar toggle cannot
        // open it in any other state.
        if (Constants.LOGIN_STATE1 != 1) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Runs the change-password request off the UI thread: a progress dialog is shown before the
     * request and dismissed when the reply arrives, and the reply then picks a success dialog or
     * an alert.
     */
    public class ChangepassAsync extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // before making http calls
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... param) {

            // The user name comes from Constants, the three password values from the outer
            // activity's fields, and Flag and Type are fixed for every request.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("UserName", Constants.Login_Constants_userName);
            parameters.put("OldPassword", old_password);
            parameters.put("NewPassword", password);
            parameters.put("ConfirmedPassword", confirm_password);
            parameters.put("Flag", "C");
            parameters.put("Type", "ENPS");
            // The cast holds because the map was created as a HashMap; the raw response body,
            // possibly null, is handed to onPostExecute.
            String responseBody = ServerMethod.postParams(ctx, param[0], (HashMap<String, String>) parameters);
            return responseBody;
        }

        @Override
        public void onPostExecute(String repo) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // If repo is null, this throws and is only logged; the substring call below then
                // throws too, so the generic alert is shown.
                repo = repo.replace("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the delimiter is missing, indexOf returns -1 and substring(0, -1) throws,
                // which reaches the catch below and shows the generic message; with the delimiter
                // at index 4, the code is characters 0 to 3.
                String errorCode = repo.substring(0, repo.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
                if (errorCode.equals(Constants.SUCCESS_RESP)) {
                    Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    // Because the dialog cannot be cancelled, the OK button is the only way to
                    // close it and leave the screen.
                    dialog.setCancelable(false);

                    final TextView alertbody = (TextView) dialog.findViewById(R.id.tv1);
                    final Button b1 = (Button) dialog.findViewById(R.id.b1);
                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb1);
                    // The shared alert layout includes a checkbox that this dialog does not use.
                    checkBox.setVisibility(View.GONE);
                    // The message begins just after the delimiter; a two-character delimiter at
                    // index 4 gives the text from index 6 onward.
                    alertbody.setText(repo.substring(repo.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                    b1.setOnClickListener(v -> onDialogOkClicked(dialog, v));

                    dialog.show();

                } else {
                    // Any code other than SUCCESS_RESP shows the server's message text in an
                    // ordinary alert and leaves the user on this screen.
                    UIModules.showAlert(ctx, repo.substring(repo.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        private void onDialogOkClicked(Dialog dialog, View v) {
            dialog.dismiss();
            // Stores 0 under the lockpriority preference before returning to the login screen.
            Database.saveIntPreferences(ctx, "lockpriority", 0);
            Intent in = new Intent(ctx, Login.class);
            // CLEAR_TASK together with NEW_TASK removes the current task's activities, so Back
            // cannot return here after the change.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
    }

    /**
     * Only closes the drawer and consumes the selection; no item leads anywhere from this screen.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
