/*
 * Runs the first screen of an online contribution: the user enters a 12-digit PRAN and a
 * 10-character date of birth, the server checks them, an SMS OTP is requested, and a correct OTP
 * opens ContributionNext. Control passes from b1Action either to ValidateDetails and then
 * GetUserDetails (not logged in, after a captcha check) or straight to GetUserDetails (logged in),
 * then to GenerateOTP, and finally to b2Action and ValidateOTP. The steps share state through
 * static fields on Constants: the PRAN, DOB, mobile number and ReqGUID that one task stores are
 * read by the next, so the tasks must run in this order. A countdown controls when the OTP can be
 * re-sent.
 */
package com.fendabex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Util;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Contribution extends BaseActivity {

    /**
     * Holds this activity so the AsyncTask inner classes and lambdas can pass it as a Context
     * without writing Contribution.this.
     */
    public Contribution ctx;
    public TextView regenOTP, temp_tv1, temp_tv2;
    public DrawerLayout drawer = null;
    public EditText et1, et2, et3, captchaEt;
    public Button b1, b2;
    /**
     * regenFlag lets the regenerate-OTP link act only after the countdown has finished. otpFlag
     * stays true until the first successful send and chooses between the sent and re-sent
     * messages.
     */
    public boolean regenFlag = false, otpFlag = true;
    /**
     * otp is set in b2Action before ValidateOTP starts and is read by that task's background
     * thread. dob holds the last date picked in selectDate.
     */
    public String otp = "", dob = "";

    /**
     * The running OTP countdown, kept so it can be cancelled from onDestroy or after an error in
     * its callbacks.
     */
    public CountDownTimer Count = null;
    /**
     * Tier limits parsed from the user-details response. They are static, so they keep their
     * values beyond this instance of the activity.
     */
    public static float T1Min, T2Min, T1Max, T2Max;
    public RelativeLayout parLay, capLayout;
    public TableLayout info;

    @Override
    public final int getLayoutResource() {
        return R.layout.contribution;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays,
        // because PRAN, date of birth and OTP appear on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        regenOTP = (TextView) findViewById(R.id.regenOTP);
        temp_tv1 = (TextView) findViewById(R.id.temp_tv1);
        temp_tv2 = (TextView) findViewById(R.id.temp_tv2);
        info = findViewById(R.id.info);
        capLayout = findViewById(R.id.capLayout);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        captchaEt = findViewById(R.id.captchaEt);
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);
        Util.disableCopyPaste(et3);
        Util.disableCopyPaste(captchaEt);

        // The PRAN field accepts digits only, at most 12 of them, which matches the exact-length
        // check in b1Action.
        InputFilter[] PRANFilter = new InputFilter[1];
        PRANFilter[0] = new InputFilter.LengthFilter(12);
        et1.setFilters(PRANFilter);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The OTP field is capped at 6 digits, yet b2Action accepts any input of 4 characters or
        // more.
        InputFilter[] OTPFilter = new InputFilter[1];
        OTPFilter[0] = new InputFilter.LengthFilter(6);
        et3.setFilters(OTPFilter);
        et3.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Submit the OTP automatically once it has been fully typed
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every edit, so deleting the last digit and typing it again submits
                // again.
                if (et3.length() == Constants.OTP_LENGTH)
                    b2Action();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        parLay = findViewById(R.id.parLay);
        // Tapping the background hides the soft keyboard.
        parLay.setOnClickListener(view -> UIModules.hideKeyboard(ctx, parLay));

        // The date of birth is chosen in a dialog, not typed. The logged-in branch below removes
        // this listener.
        et2.setOnClickListener(view -> selectDate());

        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b1.setOnClickListener(view -> b1Action());

        // Taps are ignored while the countdown runs. Once regenFlag is set, a tap clears the old
        // OTP and requests a new one for the mobile number and PRAN already stored.
        regenOTP.setOnClickListener(view -> {
            if (regenFlag) {
                et3.setText("");
                new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
            }
        });
        b2.setOnClickListener(view -> b2Action());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolTitle = (TextView) findViewById(R.id.tool_title);
        toolTitle.setText(getResources().getString(R.string.contribution_ul));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // Logged-in users get PRAN and date of birth from the login constants, locked against
        // editing, and no captcha. Other users must solve a captcha and cannot open the drawer.
        if (Constants.LOGIN_STATE1 == 1) {
            capLayout.setVisibility(View.GONE);
            et1.setText("" + Constants.Login_Constants_userName);
            et2.setText("" + Constants.Login_Constants_DOB);
            et1.setFocusableInTouchMode(false);
            et1.setFocusable(false);
            et2.setFocusableInTouchMode(false);
            et2.setFocusable(false);
            et2.setOnClickListener(null);
        } else {
            Globals.generateCaptcha(ctx);
            InputFilter[] filterArray = new InputFilter[2];
            filterArray[0] = new InputFilter.LengthFilter(4);
            // AllCaps upper-cases typed letters and the length filter allows at most 4, so
            // b1Action compares uppercase input of up to 4 characters.
            filterArray[1] = new InputFilter.AllCaps();
            captchaEt.setFilters(filterArray);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Menu items do nothing here except close the drawer. Returning true marks the selection
        // as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void selectDate() {
        // The picker opens at today's date.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener mDateSetListener = (view, year, month, day) -> {
            // month is zero-based, so 1 is added, and both month and day are padded to two digits.
            // For example, year 1990, month 2 and day 5 give 05/03/1990, which is 10 characters
            // and passes the length check in b1Action.
            String userMonth = "" + (month + 1);
            String userDay = "" + day;
            if (month + 1 < 10)
                userMonth = "0" + (month + 1);
            if (day < 10)
                userDay = "0" + day;
            dob = userDay + "/" + userMonth + "/" + year;
            et2.setText("" + dob);
        };
        // show() returns at once; the chosen date arrives later through mDateSetListener.
        DatePickerDialog mDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, mDateSetListener, mYear, mMonth, mDay);
        mDialog.show();
    }

    /**
     * Requests an SMS OTP for the mobile number and PRAN that earlier steps stored on Constants.
     * It is started by GetUserDetails and by the regenerate link.
     */
    public class GenerateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("MobileNo", Constants.GENERATE_PASSWORD_MOBILE);
            map.put("ReqSendBy", Constants.GENERATE_PASSWORD_PRAN);
            map.put("PageName", "Make Online Contribution");
            // params[0] is the endpoint URL, and the map is sent as POST parameters.
            return ServerMethod.postParams(ctx, params[0], map);

        }

        @Override
        public void onPostExecute(String result) {

            // pd is created in onPreExecute, which AsyncTask runs before this method, so it is set
            // here.
            if (pd.isShowing())
                pd.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The status is read from the nested saveResponse object. A response without that
                // object throws JSONException and ends in the catch below.
                if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    Constants.OTP_EditText = et3;

                    JSONObject soapResponse = jsonObject.getJSONObject("smsResponse");
                    // The ReqGUID from smsResponse is sent back by ValidateOTP. Each resend
                    // overwrites it with the GUID of the new request.
                    Constants.GENERATE_PASSWORD_REQGUID = soapResponse.optString("ReqGUID");

                    // After a successful send, the captcha is hidden and PRAN and date of birth
                    // are made non-focusable, so the details cannot be edited while the OTP is
                    // pending.
                    capLayout.setVisibility(View.GONE);
                    et1.setFocusableInTouchMode(false);
                    et2.setFocusableInTouchMode(false);

                    et1.setFocusable(false);
                    et2.setFocusable(false);

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);
                    TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
                    // This b1 is the dialog's button and hides the activity field of the same
                    // name, which is why the listener below uses Contribution.this.b1.
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    CheckBox cb = (CheckBox) dialog.findViewById(R.id.cb1);
                    cb.setVisibility(View.GONE);
                    if (otpFlag) {
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;
                    } else
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    // The screen switches to OTP entry and the countdown starts only after the
                    // user taps the dialog's button.
                    b1.setOnClickListener(view -> {
                        dialog.dismiss();
                        Contribution.this.b1.setVisibility(View.GONE);
                        b2.setVisibility(View.VISIBLE);
                        et3.setVisibility(View.VISIBLE);
                        regenOTP.setVisibility(View.VISIBLE);
                        info.setVisibility(View.VISIBLE);
                        startTimer(Constants.OTP_TIMER);
                    });
                    dialog.show();
                } else if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, jsonObject.getJSONObject("saveResponse").optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

    }

    /**
     * loginState 1 goes straight to GetUserDetails with PRAN and DOB in the query string.
     * loginState 0 first runs ValidateDetails. Any other value does nothing.
     */
    public void checkKYCAndLoadData(int loginState) {
        if (loginState == 1)
            new GetUserDetails().execute(ApiURLs.CB_GET_USER_DETAILS + "PRAN=" + Constants.GENERATE_PASSWORD_PRAN + "&DOB=" + Constants.GENERATE_PASSWORD_DOB);
        else if (loginState == 0)
            new ValidateDetails().execute(ApiURLs.CB_VALIDATE_DETAILS);
    }

    /**
     * Fetches the member's profile and tier limits, stores them on Constants and in the static
     * fields, then starts GenerateOTP.
     */
    public class GetUserDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            // Performs a plain GET of the URL built by checkKYCAndLoadData or ValidateDetails.
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing())
                pd.dismiss();

            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                // Here ErrorCode sits at the top level of the response, unlike the nested
                // saveResponse that GenerateOTP reads.
                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    et2.setFocusableInTouchMode(false);
                    et2.setFocusable(false);
                    et2.setOnClickListener(null);

                    Constants.GENERATE_PASSWORD_NAME = jsonObject.optString("Name");
                    Constants.GENERATE_PASSWORD_EMAIL = jsonObject.optString("EmailId");
                    // PRAN and MobileNumber overwrite the values stored earlier by b1Action and
                    // ValidateDetails, so GenerateOTP uses what this response returned.
                    Constants.GENERATE_PASSWORD_PRAN = jsonObject.optString("PRAN");
                    Constants.GENERATE_PASSWORD_MOBILE = jsonObject.optString("MobileNumber");
                    Constants.GENERATE_PASSWORD_TIER_TYPE = jsonObject.optString("TierType");
                    Constants.GENERATE_PASSWORD_NRI_BANK_STATUS = jsonObject.optString("NRIBankStatus");

                    // The limits arrive as strings and are parsed to float. Only the two minimums
                    // are shown to the user.
                    T1Min = Float.parseFloat(jsonObject.optString("T1Min"));
                    T2Min = Float.parseFloat(jsonObject.optString("T2Min"));
                    T1Max = Float.parseFloat(jsonObject.optString("T1Max"));
                    T2Max = Float.parseFloat(jsonObject.optString("T2Max"));
                    temp_tv1.setText(getResources().getString(R.string.tier_one_minimum_contribution_amount) + " " + T1Min);
                    temp_tv2.setText(getResources().getString(R.string.tier_two_minimum_contribution_amount) + " " + T2Min);

                    // The OTP is requested only after the profile, including the mobile number,
                    // has been stored.
                    new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);

                } else if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    // Unlike GenerateOTP, this task sends the user back on every failure,
                    // including one that carries a server message.
                    UIModules.showAlertAndGoBack(ctx, jsonObject.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Validates PRAN and date of birth for users who are not logged in. The response also carries
     * an app-version verdict in VerErrorCode, which is checked before ErrorCode.
     */
    public class ValidateDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
            map.put("DOB", Constants.GENERATE_PASSWORD_DOB);

            return ServerMethod.postParams(ctx, params[0], map);
        }

        @Override
        public void onPostExecute(String result) {
            JSONObject jsonObject;
            Dialog dialog;
            if (pd.isShowing())
                pd.dismiss();

            try {
                jsonObject = new JSONObject(result);
                // FORCE_UPDATE: Update opens error_uri, while Cancel only closes the dialog. The
                // flow stops there until b1 is tapped again.
                if (jsonObject.optString("VerErrorCode").equals(Constants.FORCE_UPDATE)) {
                    dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    Button b2 = (Button) dialog.findViewById(R.id.b2);
                    tv.setText(jsonObject.optString("VerErrorMessage"));
                    b1.setText(getResources().getString(R.string.update));
                    b2.setText(getResources().getString(R.string.cancel));
                    b1.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.optString("error_uri")));
                        startActivity(intent);
                    });
                    b2.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                } else if (jsonObject.optString("VerErrorCode").equals(Constants.OPTIONAL_UPDATE)) {
                    dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    Button b2 = (Button) dialog.findViewById(R.id.b2);
                    tv.setText(jsonObject.optString("VerErrorMessage"));
                    b1.setText(getResources().getString(R.string.update));
                    b2.setText(getResources().getString(R.string.later));
                    b1.setOnClickListener(v -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.optString("error_uri")));
                        startActivity(intent);
                    });
                    b2.setOnClickListener(v -> {
                        dialog.dismiss();
                        if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                            Constants.GENERATE_PASSWORD_MOBILE = jsonObject.optString("Mobile");
                            new GetUserDetails().execute(ApiURLs.CB_GET_USER_DETAILS + "PRAN=" + Constants.GENERATE_PASSWORD_PRAN + "&DOB=" + Constants.GENERATE_PASSWORD_DOB);
                        } else if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                            UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        } else {
                            UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
                        }
                    });
                    dialog.show();
                } else if (jsonObject.optString("VerErrorCode").equals(Constants.SUCCESS_RESP)) {
                    if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                        // Mobile is stored for the OTP step, and GetUserDetails then replaces it
                        // with its own MobileNumber field.
                        Constants.GENERATE_PASSWORD_MOBILE = jsonObject.optString("Mobile");
                        new GetUserDetails().execute(ApiURLs.CB_GET_USER_DETAILS + "PRAN=" + Constants.GENERATE_PASSWORD_PRAN + "&DOB=" + Constants.GENERATE_PASSWORD_DOB);
                    } else if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Copies the inputs into Constants for the later tasks, then checks them in order: PRAN
     * length, date length, then login state or captcha.
     */
    public void b1Action() {
        Constants.GENERATE_PASSWORD_PRAN = et1.getText().toString();
        Constants.GENERATE_PASSWORD_DOB = et2.getText().toString();

        // Only lengths are checked: 12 characters for the PRAN and 10 for a date such as
        // 05/03/1990.
        if (Constants.GENERATE_PASSWORD_PRAN.length() != 12)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_12_digit_pran));
        else if (Constants.GENERATE_PASSWORD_DOB.length() != 10)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_date_of_birth));
        else {
            if (Constants.LOGIN_STATE1 == 1) {
                checkKYCAndLoadData(1);
            } else if (Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
                checkKYCAndLoadData(0);
            } else
                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));
        }
        // For users not logged in, a new captcha is generated after every tap, whether the check
        // passed or failed, so each captcha is good for one attempt.
        if (Constants.LOGIN_STATE1 == 0)
            Globals.generateCaptcha(ctx);
    }

    /**
     * Empty input and 1 to 3 characters get separate alerts, and 4 or more characters are sent.
     * For example, 12 is rejected while 1234 and 123456 are sent.
     */
    public void b2Action() {
        otp = et3.getText().toString();
        if (otp.length() == 0)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
        else if (otp.length() >= 4) {
            // otp was assigned above, before the task starts, so the background thread reads this
            // value.
            new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
        } else {
            UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
        }
    }

    /**
     * Checks the typed OTP against the request identified by the ReqGUID that GenerateOTP stored.
     * On success it opens ContributionNext.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("SourceApp", "mobile");
            map.put("OTPCode", otp);
            map.put("ReqGUID", Constants.GENERATE_PASSWORD_REQGUID);

            return ServerMethod.postParams(ctx, params[0], map);

        }

        @Override
        public void onPostExecute(String result) {
            JSONObject json;
            if (pd.isShowing())
                pd.dismiss();
            try {
                json = new JSONObject(result);
                if (json.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The OTP box is cleared so the used code is no longer shown when the user
                    // returns to this screen.
                    et3.setText("");
                    startActivity(new Intent(ctx, ContributionNext.class));
                } else if (json.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, json.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

    }

    /**
     * finish is the countdown length in milliseconds, with a tick every second. regenFlag is
     * cleared here and set again only in onFinish, so the regenerate link does nothing for the
     * whole countdown.
     */
    public void startTimer(long finish) {
        regenFlag = false;
        Count = new CountDownTimer(finish, 1000) {
            @Override
            public void onTick(long l) {
                try {
                    // l is the number of milliseconds left, and integer division turns it into
                    // whole seconds: for example, 45800 shows as 45.
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (l / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancelling here means onFinish never runs, so regenFlag stays false.
                    Count.cancel();
                }
            }

            @Override
            public void onFinish() {
                try {
                    // When the countdown ends, the link turns blue, loses its seconds suffix and
                    // becomes active.
                    regenOTP.setTextColor(getResources().getColor(R.color.new_text_blue));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (Count != null)
            Count.cancel();
        super.onDestroy();
    }
}
