/*
 * Runs a two-step login screen. First, the 12-digit number in et1 and the date in et2 go to a
 * validation endpoint through GenerateOTPAsync1; if that succeeds, GenerateOTPAsync2 asks the
 * server to send an OTP, and the screen swaps rel1 for rel2 to take the OTP and captcha.
 * LoginAsync then posts the OTP with device details, and on success works through a chain of alert
 * messages in festivalDialog before successFlow opens APYMainActivity. Each step leaves its inputs
 * and results in static fields on Constants and in the static jsonResult, so the later steps
 * depend on the earlier ones having run.
 */
package com.mitefen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendabex.ChangePassword;
import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APYLogin extends SuperClass {
    public EditText et1, et2, et3;
    public CheckBox cb1;
    public TextView tv_appversion, tv1, tv2;
    public RelativeLayout parLay;
    public RelativeLayout b1, b2, b3;
    public EditText captchaEt;
    public RelativeLayout rel1, rel2;
    public APYLogin ctx;
    /**
     * Filled from et3 when the login button is clicked, then read on the background thread when
     * LoginAsync builds its request.
     */
    public String otp = "";
    public ImageView iv1, iv2;
    /**
     * Holds the alert text not yet shown. festivalDialog and onFestivalConfirm cut one segment off
     * the front each time they show or skip an alert.
     */
    public static String jsonResult = "";
    /**
     * Shared Animation instances, loaded in onCreate and reused by several views in
     * startanimations. leftIn is loaded from R.anim.right_out.
     */
    public static Animation leftIn, rightIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.login_apy);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank on displays that are
        // not marked secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        rel1 = findViewById(R.id.rel1);
        rel2 = findViewById(R.id.rel2);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        et1 = findViewById(R.id.addn_et1);
        et2 = findViewById(R.id.addn_et2);
        et3 = findViewById(R.id.addn_et3);
        cb1 = findViewById(R.id.addn_cb1);
        captchaEt = findViewById(R.id.captchaEt);
        // Each input field used for login gets copy and paste turned off through the Util helper.
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);
        Util.disableCopyPaste(et3);
        Util.disableCopyPaste(captchaEt);

        InputFilter[] PRANFilterArray = new InputFilter[1];
        // The 12-character cap matches the exact-length check in onGenerateOtpClicked, so typing
        // cannot get past it.
        PRANFilterArray[0] = new InputFilter.LengthFilter(12);
        et1.setFilters(PRANFilterArray);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Long-click and selection are off, and the action mode callback below is also set.
        // Together they keep the selection toolbar from appearing on et1.
        et1.setLongClickable(false);
        et1.setTextIsSelectable(false);
        // Suppresses the text selection action menu
        et1.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode before it starts, so no copy, cut
                // or paste menu is built.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        InputFilter[] otpFilterArray = new InputFilter[1];
        // The field accepts at most 6 digits, while onLoginClicked rejects fewer than 4. An OTP of
        // 4 to 6 digits therefore reaches the captcha check.
        otpFilterArray[0] = new InputFilter.LengthFilter(6);
        et3.setFilters(otpFilterArray);
        // Publishes et3 through a static field on Constants, so the OTP field can be reached from
        // outside this activity.
        Constants.OTP_EditText = et3;
        et3.setInputType(InputType.TYPE_CLASS_NUMBER);

        et1.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        et2.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        // Tapping et2 opens the date picker. selectDate writes the date as dd/MM/yyyy, which is
        // the 10 characters that onGenerateOtpClicked requires.
        et2.setOnClickListener(this::openDatePicker);

        parLay = findViewById(R.id.addn_parLay);
        parLay.setOnClickListener(this::hideKeyboard);

        b1 = findViewById(R.id.addn_b1);
        b2 = findViewById(R.id.addn_b2);
        b3 = findViewById(R.id.addn_b3);
        tv_appversion = findViewById(R.id.tv_appversion);
        tv_appversion.setText(getResources().getString(R.string.app_version) + ": " + Globals.getVersionNumber(ctx));
        b1.setOnClickListener(this::onGenerateOtpClicked);
        b2.setOnClickListener(this::onResetClicked);
        // b1 starts the OTP step, b2 returns to the first panel, and b3 submits the OTP.
        b3.setOnClickListener(this::onLoginClicked);

//        Call a Animation
        leftIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        rightIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
//        Invoke an Animation
        startanimations();
    }

    private void openDatePicker(View v) {
        selectDate();
    }

    private void hideKeyboard(View v) {
        UIModules.hideKeyboard(ctx, parLay);
    }

    /**
     * Copies both inputs into Constants before validating them, because GenerateOTPAsync1 and
     * LoginAsync read the values from there. For example, "012345678901" fails on the leading zero
     * and "12345678901" fails on length (11).
     */
    private void onGenerateOtpClicked(View v) {
        Constants.GENERATE_PASSWORD_PRAN = et1.getText().toString();
        Constants.GENERATE_PASSWORD_DOB = et2.getText().toString();

        if (Constants.GENERATE_PASSWORD_PRAN.length() != 12 || Constants.GENERATE_PASSWORD_PRAN.startsWith("0")) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_12_digit_pran));
            return;
        }

        // Only the length is checked. Any 10-character text, such as "05/03/1990" from the picker,
        // passes.
        if (Constants.GENERATE_PASSWORD_DOB.length() != 10) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_date_of_birth));
            return;
        }

        // The task reads the number and date from Constants on its background thread, not from the
        // views.
        new GenerateOTPAsync1().execute(ApiURLs.APY_VALIDATE_IPIN);
    }

    /**
     * Clears only the OTP and keeps et1 and et2. The user returns to the first panel with a fresh
     * captcha and can request a new OTP.
     */
    private void onResetClicked(View v) {
        et3.setText("");
        rel2.setVisibility(View.GONE);
        rel1.setVisibility(View.VISIBLE);
        Globals.generateCaptcha(ctx);
    }

    /**
     * The captcha must match Constants.CAPTCHA_DATA exactly, letter case included. captchaEt gets
     * an all-caps filter in onOtpSentOk to help the input match.
     */
    private void onLoginClicked(View v) {
        otp = et3.getText().toString();
        if (otp.length() < 4) {
            UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
        } else {
            /**
             * captcha Validation
             */
            if (Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
                new LoginAsync().execute(ApiURLs.APY_VALIDATE_LOGIN);
            } else {
                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));
            }

        }
        // Runs after every click, valid or not, so each attempt is checked against a captcha that
        // is then replaced.
        Globals.generateCaptcha(ctx);
    }

    /**
     * Opens the picker on today's date. DatePickerDialog gives a 0-based month, hence the +1.
     * Picking 5 March 1990 gives monthOfYear 2 and the text "05/03/1990".
     */
    public void selectDate() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, (view, year1, monthOfYear, dayOfMonth) -> {
            int selectedMonth = monthOfYear + 1;
            // The ternaries pad the day and month to two digits. The result is written to
            // Constants as well as to et2, so a later click reads the same value.
            Constants.GENERATE_PASSWORD_DOB = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "/" + (selectedMonth < 10 ? "0" + selectedMonth : selectedMonth) + "/" + year1;
            et2.setText("" + Constants.GENERATE_PASSWORD_DOB);
        }, year, month, day);
        datePickerDialog.show();
    }

    //Animation Creation
    public void startanimations() {
        iv1.startAnimation(leftIn);
        iv1.setVisibility(View.VISIBLE);
        tv1.startAnimation(rightIn);
        tv1.setVisibility(View.VISIBLE);
        tv2.startAnimation(leftIn);
        tv2.setVisibility(View.VISIBLE);
        et1.startAnimation(leftIn);
        et1.setVisibility(View.VISIBLE);
        et2.startAnimation(rightIn);
        et2.setVisibility(View.VISIBLE);
        cb1.startAnimation(leftIn);
        cb1.setVisibility(View.VISIBLE);
        b1.startAnimation(leftIn);
        b1.setVisibility(View.VISIBLE);
        b2.startAnimation(rightIn);
        b2.setVisibility(View.VISIBLE);
        tv_appversion.startAnimation(rightIn);
        tv_appversion.setVisibility(View.VISIBLE);
        iv2.startAnimation(leftIn);
        iv2.setVisibility(View.VISIBLE);
    }

    /**
     * Second step. Asks the server to send an OTP to the mobile number that GenerateOTPAsync1
     * stored, and keeps the returned ReqGUID for LoginAsync.
     */
    public class GenerateOTPAsync2 extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // The progress dialog is built on the UI thread before the request and dismissed in
            // onPostExecute.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }


        @Override
        public String doInBackground(String... args) {

            HashMap<String, String> params = new HashMap<>();
            params.put("MobileNo", Constants.GENERATE_PASSWORD_MOBILE);
            params.put("ReqSendBy", Constants.GENERATE_PASSWORD_PRAN);
            params.put("SourceApp", "mobile");
            // Sends the activity's simple class name, here "APYLogin", as the page name.
            params.put("PageName", ctx.getClass().getSimpleName());
            params.put("MACID", Globals.getDeviceId(ctx));
            // args[0] is the URL given to execute, here ApiURLs.APY_GENERATE_OTP.
            return ServerMethod.postParams(ctx, args[0], params);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A response that is not valid JSON throws JSONException and ends in the generic
                // alert in the catch block.
                JSONObject jObj = new JSONObject(result);
                // getJSONObject throws JSONException when "saveResponse" or "smsResponse" is
                // absent, and that exception shows a generic message below.
                if (jObj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // LoginAsync sends this ReqGUID with the OTP, tying the login to this OTP
                    // request.
                    Constants.GENERATE_PASSWORD_REQGUID = jObj.getJSONObject("smsResponse").optString("ReqGUID");
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    CheckBox cb = dialog.findViewById(R.id.cb1);
                    // The checkbox is hidden because this layout is shared with festivalDialog,
                    // where the checkbox marks an alert as not to be shown again.
                    cb.setVisibility(View.GONE);
                    tv.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                    // The dialog cannot be cancelled, so its button is the only way to reach the
                    // OTP panel.
                    b.setOnClickListener(v -> onOtpSentOk(dialog, v));
                    dialog.show();

                } else {
                    // NULL_RESP shows a generic message and goes back. Any other error code shows
                    // the server's own ErrorMessage.
                    if (jObj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jObj.getJSONObject("saveResponse").optString("ErrorMessage"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        /**
         * Hides the first panel and shows the OTP panel with a new captcha. captchaEt is looked up
         * again by the same id. setFilters replaces any earlier filters with a 4-character cap and
         * uppercase conversion.
         */
        private void onOtpSentOk(Dialog dialog, View v) {
            dialog.dismiss();
            rel1.setVisibility(View.GONE);
            rel2.setVisibility(View.VISIBLE);
            Globals.generateCaptcha(ctx);
            captchaEt = findViewById(R.id.captchaEt);

            InputFilter[] filterArray = new InputFilter[2];
            filterArray[0] = new InputFilter.LengthFilter(4);
            filterArray[1] = new InputFilter.AllCaps();
            captchaEt.setFilters(filterArray);
        }
    }

    /**
     * First step. Checks the number and date of birth with the server and reads a version check
     * from the same reply. It starts GenerateOTPAsync2 only when ErrorCode is SUCCESS_RESP.
     */
    public class GenerateOTPAsync1 extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }


        @Override
        public String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("pran", Constants.GENERATE_PASSWORD_PRAN);
            params.put("dob", Constants.GENERATE_PASSWORD_DOB);
            params.put("Category", "APY");
            return ServerMethod.postParams(ctx, args[0], params);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jObject = new JSONObject(result);
                // FORCE_UPDATE offers Update or Cancel. Cancel only closes the dialog, so the OTP
                // step does not start.
                if (jObject.optString("VerErrorCode").equals(Constants.FORCE_UPDATE)) {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    Button b1 = dialog.findViewById(R.id.b2);
                    tv.setText(jObject.optString("VerErrorMessage"));
                    b.setText(getResources().getString(R.string.update));
                    b1.setText(getResources().getString(R.string.cancel));
                    b.setOnClickListener(v -> openUpdateLinkWithObject(jObject, v));
                    b1.setOnClickListener((View v) -> dismissDialog(dialog, v));
                    dialog.show();
                } else if (jObject.optString("VerErrorCode").equals(Constants.OPTIONAL_UPDATE)) {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    Button b1 = dialog.findViewById(R.id.b2);
                    tv.setText(jObject.optString("VerErrorMessage"));
                    b.setText(getResources().getString(R.string.update));
                    b1.setText(getResources().getString(R.string.later));
                    b.setOnClickListener(v -> openOptionalUpdateLink(jObject, v));
                    b1.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (jObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                            // Stores the account details from the reply. GenerateOTPAsync2 reads
                            // the Mobile value as the number to send the OTP to.
                            Constants.GENERATE_PASSWORD_EMAIL = jObject.optString("Email");
                            Constants.GENERATE_PASSWORD_MOBILE = jObject.optString("Mobile");
                            Constants.GENERATE_PASSWORD_TPINFLAG = jObject.optString("TPINFLAG");
                            new GenerateOTPAsync2().execute(ApiURLs.APY_GENERATE_OTP);
                        } else if (jObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                            UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        } else {
                            UIModules.showAlert(ctx, jObject.optString("ErrorMessage"));
                        }
                    });
                    dialog.show();
                } else {
                    // When VerErrorCode matches none of FORCE_UPDATE, OPTIONAL_UPDATE or
                    // SUCCESS_RESP, nothing further happens after the progress dialog closes.
                    if (jObject.optString("VerErrorCode").equals(Constants.SUCCESS_RESP)) {
                        if (jObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                            Constants.GENERATE_PASSWORD_EMAIL = jObject.optString("Email");
                            Constants.GENERATE_PASSWORD_MOBILE = jObject.optString("Mobile");
                            Constants.GENERATE_PASSWORD_TPINFLAG = jObject.optString("TPINFLAG");
                            new GenerateOTPAsync2().execute(ApiURLs.APY_GENERATE_OTP);
                        } else if (jObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                            UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        } else {
                            UIModules.showAlert(ctx, jObject.optString("ErrorMessage"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        private void openUpdateLinkWithObject(JSONObject jObject, View v) {
            // Opens the error_uri from the reply with ACTION_VIEW. The dialog stays open behind
            // it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jObject.optString("error_uri")));
            startActivity(intent);
        }

        private void dismissDialog(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private void openOptionalUpdateLink(JSONObject jObject, View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jObject.optString("error_uri")));
            startActivity(intent);
        }

    }

    /**
     * Final step. Posts the OTP, ReqGUID and device details, then routes on the reply's "error"
     * field to an update prompt, a password-change prompt, the alert chain or an error message.
     */
    public class LoginAsync extends AsyncTask<String, String, String> {
        /**
         * Kept as a field because the dialog button handlers, festivalDialog and successFlow read
         * the reply after onPostExecute has returned.
         */
        public JSONObject jObj = null;
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();

        }

        @Override
        public String doInBackground(String... args) {

            /**
             * Building Parameters
             */
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", Constants.GENERATE_PASSWORD_PRAN);
            params.put("HostIP", Globals.getLocalIpAddress());
            params.put("PublicIP", "");
            // The MacID parameter carries the value from Globals.getImei, while devId below
            // carries Globals.getDeviceId.
            params.put("MacID", Globals.getImei(ctx));
            params.put("grant_type", "password");
            params.put("UC_Category", "APY");
            params.put("SourceApp", "mobile");
            // The OTP captured by onLoginClicked on the UI thread.
            params.put("OTPCode", otp);
            // The ReqGUID saved by GenerateOTPAsync2. It is empty or stale unless that step
            // succeeded in this session.
            params.put("ReqGUID", Constants.GENERATE_PASSWORD_REQGUID);
            params.put("mUID", Constants.Login_Constants_userID);
            params.put("devId", Globals.getDeviceId(ctx));
            params.put("scrName", "APY Login");
            params.put("appVer", "Ver" + Globals.getVersionNumber(ctx));
            params.put("mUsrName", Constants.GENERATE_PASSWORD_PRAN);
            // The JVM's os.version system property, not the Android release name.
            params.put("osVer", System.getProperty("os.version"));
            // "T" when Globals.tabOrPhone reports a tablet, otherwise "P".
            params.put("dType", (Globals.tabOrPhone(ctx) ? "T" : "P"));
            params.put("lat", Database.loadPreferences(ctx, "lat"));
            // The stored preference key is "lon", but it is sent under the parameter name "lng".
            params.put("lng", Database.loadPreferences(ctx, "lon"));
            params.put("osType", "A");
            params.put("mName", Build.MANUFACTURER);
            params.put("mModel", Build.MODEL);
            params.put("appType", "eNPS");
            /**
             * get JSON Object from Server
             */

            return ServerMethod.postParams(ctx, args[0], params);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                jObj = new JSONObject(result);
                // The "error" field carries version, password-expiry and success codes. Anything
                // else is shown as the error_description text.
                if (jObj.optString("error").equals(Constants.FORCE_UPDATE)) {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    Button b1 = dialog.findViewById(R.id.b2);
                    tv.setText(jObj.optString("error_description"));
                    b.setText(ctx.getResources().getString(R.string.update));
                    b1.setText(ctx.getResources().getString(R.string.cancel));
                    b.setOnClickListener(this::openUpdateLink);
                    b1.setOnClickListener((View v) -> dismissDialog(dialog, v));
                    dialog.show();
                } else if (jObj.optString("error").equals(Constants.OPTIONAL_UPDATE)) {
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    Button b1 = dialog.findViewById(R.id.b2);
                    tv.setText(jObj.optString("error_description"));
                    b.setText(ctx.getResources().getString(R.string.update));
                    b1.setText(ctx.getResources().getString(R.string.later));
                    b.setOnClickListener(this::openOptionalUpdateLink);
                    b1.setOnClickListener((View v) -> dismissAndShowFestival(dialog, v));
                    dialog.show();
                } else if (jObj.optString("error").equals(Constants.PASSWORD_EXPIRY)) {
                    // Saves the login data without setting the login state or leaving the screen,
                    // then offers a password change. Cancel just closes the prompt.
                    successFlow(false);
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = dialog.findViewById(R.id.tv1);
                    Button b = dialog.findViewById(R.id.b1);
                    Button b1 = dialog.findViewById(R.id.b2);
                    tv.setText(jObj.optString("error_description"));
                    b.setText(ctx.getResources().getString(R.string.change_now));
                    b1.setText(ctx.getResources().getString(R.string.cancel));
                    b.setOnClickListener(v -> openChangePassword(dialog, v));
                    b1.setOnClickListener((View v) -> dismissDialogOnCancel(dialog, v));
                    dialog.show();
                } else if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
                    if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
                        // AlertMessage may hold several alerts in a row. festivalDialog shows them
                        // one at a time before moving on to the main screen.
                        jsonResult = jObj.optString("AlertMessage");
                        festivalDialog();
                    }

                } else {
                    UIModules.showAlert(ctx, jObj.optString("error_description"));
                }
            } catch (JSONException e) {
                /**
                 * if any throw Exception show this alert
                 */
                e.printStackTrace();
                // Any reply that cannot be parsed as JSON is reported as a connection problem.
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }

        private void dismissDialog(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private void dismissDialogOnCancel(Dialog dialog, View v) {
            dialog.dismiss();
        }

        private void openChangePassword(Dialog dialog, View v) {
            ctx.startActivity(new Intent(ctx, ChangePassword.class));
            dialog.dismiss();
        }

        /**
         * Later continues exactly as a successful login does, starting the alert chain.
         */
        private void dismissAndShowFestival(Dialog dialog, View v) {
            dialog.dismiss();
            jsonResult = jObj.optString("AlertMessage");
            festivalDialog();
        }

        private void openOptionalUpdateLink(View v) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")));
            ctx.startActivity(i);
        }

        private void openUpdateLink(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")));
            ctx.startActivity(intent);
        }

        /**
         * Each alert segment reads id, G, message, F, flag, M, where G, F and M are the GENERAL,
         * FESTIVAL and MULTIPLE formatter constants. For "7G HelloF1M" it shows "Hello", and flag
         * "1" sets the button to thank_you. Each call handles the front segment and recurses after
         * it is dropped. With no M left, or when parsing throws (for example indexOf giving -1 to
         * substring), the catch block or else branch calls successFlow(true).
         */
        public void festivalDialog() {
            //Alert message
            if (jsonResult.contains(Constants.MULTIPLE_ALERT_FORMATTER)) {
                try {
                    // IDs are stored wrapped in @ on both sides, so a stored "@17@" does not match
                    // "@7@" for id 7. A matching id skips its segment without showing it.
                    if (Database.loadPlainPreferences(ctx, "festival_DND_IDs").contains("@" + jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@")) {
                        jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
                        festivalDialog();
                    } else {
                        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                        dialog.setContentView(R.layout.custom_festival_alert);
                        dialog.setCancelable(false);
                        TextView tv = dialog.findViewById(R.id.tv1);
                        Button b = dialog.findViewById(R.id.b1);
                        CheckBox cb = dialog.findViewById(R.id.cb1);
                        tv.setText("" + jsonResult.substring(jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER)));
                        // Only the exact flag "1" changes the button text. Any other flag keeps
                        // the layout's default label.
                        if (jsonResult.substring(jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER) + Constants.FESTIVAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER)).equals("1")) {
                            b.setText(ctx.getResources().getString(R.string.thank_you));
                        }
                        // The dialog closes before the next alert is built, so only one alert is
                        // on screen at a time.
                        b.setOnClickListener(v -> { dialog.dismiss(); onFestivalConfirm(cb, v); });

                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    successFlow(true);
                }
            } else {
                successFlow(true);
            }
        }

        private void onFestivalConfirm(CheckBox cb, View v) {
            if (cb.isChecked()) {
                Database.savePlainPreferences(ctx, "festival_DND_IDs", Database.loadPlainPreferences(ctx, "festival_DND_IDs") + "@" + jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@");
            }
            jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
            festivalDialog();
        }

        /**
         * Saves the reply through Globals.saveAPYData on every call. Only when passed true does it
         * mark the login state and open APYMainActivity. CLEAR_TASK with NEW_TASK empties the
         * task, so Back does not return to this login screen, and finish() ends it as well.
         */
        public void successFlow(boolean makeLoginStateOne) {
            Globals.saveAPYData(jObj);
            if (makeLoginStateOne) {
                Constants.LOGIN_STATE1 = 1;
                Intent i = new Intent(ctx, APYMainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        }
    }
}
