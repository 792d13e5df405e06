/*
 * Runs a one-way switch request screen: it loads the user's total amount, lets them switch either
 * a typed amount or the whole total, confirms with an SMS one-time password, then submits the
 * switch. onCreate wires the views and starts GetTotalAmount, whose reply fills T2Amount, the
 * upper limit that every amount check compares against. Generating a code runs GenerateOTPAsync,
 * which stores the request GUID in Constants, locks the amount and starts the resend countdown.
 * Submitting runs ValidateOTP with that GUID, and only its success chains into InsertSwitchAmount,
 * which posts tempAmount and T2Amount. The tasks and listeners share state through the activity's
 * public fields rather than through parameters.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.fendabex.utility.DecimalDigitsInputFilter;
import com.fendabex.utility.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OneWaySwitchRequest extends BaseActivity {

    private TextView mAccountName, mTotalBalance;
    private Button mGenerateOTP, mSubmit;
    public RadioButton rb1, rb2;
    public EditText et3, et4;
    public LinearLayout ll2, parLay;
    public RadioGroup rg1;
    public TextView regenOTP;
    /**
     * Amount sent as SwitchAmount. It also holds the typed value while the full-amount option
     * shows T2Amount, so the typed value can be restored.
     */
    public String tempAmount = "";

    public TextView amtWarning;

    /**
     * Set to this activity in onCreate; the inner tasks and listeners use it as the context for
     * dialogs, alerts and requests.
     */
    public OneWaySwitchRequest ctx;

    public DrawerLayout drawer = null;

    /**
     * T2Amount stays empty until GetTotalAmount succeeds, so amount checks made before then fail
     * to parse and keep OTP generation blocked. otp is read from et4 on submit and sent by
     * ValidateOTP.
     */
    public String T2Amount = "", otp = "";
    /**
     * regenFlag gates the resend link and becomes true only when a countdown finishes. otpFlag
     * stays true until the first code is sent, which tells the first send apart from resends.
     */
    public boolean regenFlag = false, otpFlag = true;
    /**
     * Countdown for the resend link, kept in a field so onDestroy and the timer's own error paths
     * can cancel it.
     */
    public CountDownTimer Count = null;

    @Override
    public final int getLayoutResource() {
        return R.layout.one_way_switch_request_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = OneWaySwitchRequest.this;
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        regenOTP = findViewById(R.id.regenOTP);
        amtWarning = findViewById(R.id.amtWarning);
        mAccountName = findViewById(R.id.tv_name_one_way_switch);
        mTotalBalance = findViewById(R.id.tv_total_bal_one_way);

        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);

        Util.disableCopyPaste(et3);
        Util.disableCopyPaste(et4);

        LinearLayout ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        mGenerateOTP = findViewById(R.id.b11);
        mSubmit = findViewById(R.id.b12);
        rg1 = findViewById(R.id.radioGroup1);
        rb1 = findViewById(R.id.radioButton1);
        rb2 = findViewById(R.id.radioButton2);
        parLay = findViewById(R.id.parLay);


        // Tapping the background layout dismisses the soft keyboard.
        parLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UIModules.hideKeyboard(ctx, parLay);
            }
        });

        mAccountName.setText(Constants.Login_Constants_DisplayName + "");

        et3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et3.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
        // Re-checks the amount on every edit so that the Generate OTP button is shown only while
        // the amount is within the loaded total.
        et3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // With T2Amount "1500.00", typing "1500" passes (equal is allowed) and shows
                    // the button, while "1500.01" hides it and shows the warning.
                    if (Double.parseDouble(s.toString()) <= Double.parseDouble(T2Amount)) {

                        amtWarning.setVisibility(View.GONE);
                        mGenerateOTP.setVisibility(View.VISIBLE);
                    } else {

                        mGenerateOTP.setVisibility(View.GONE);
                        amtWarning.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Reached when the field is empty or not a number, or when T2Amount has not
                    // loaded yet. The button stays hidden in every such case.
                    e.printStackTrace();
                    amtWarning.setVisibility(View.VISIBLE);
                    mGenerateOTP.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Caps the OTP at six digits. Together with the submit check, only codes of four to six
        // digits are sent for validation.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(6);
        et4.setFilters(FilterArray);
        et4.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Keeps the field's original background so it can be restored when the user returns to the
        // custom-amount option.
        final Drawable SrcOfET3 = et3.getBackground();
        rg1.setOnCheckedChangeListener((group, checkedId) -> {

            // Custom amount: makes the field editable again and puts back the value the user typed
            // earlier.
            if (checkedId == R.id.radioButton1) {
                et3.setFocusableInTouchMode(true);
                et3.setText("" + tempAmount);
                et3.setBackgroundDrawable(SrcOfET3);
            } else if (checkedId == R.id.radioButton2) {
                // Full amount: saves the typed value first, then fills in the whole total and
                // makes the field read-only.
                tempAmount = et3.getText().toString();
                et3.setText("" + T2Amount);
                et3.setFocusableInTouchMode(false);
                et3.setFocusable(false);
                et3.setBackgroundResource(R.drawable.bg_spinner);
                UIModules.hideKeyboard(ctx, parLay);
            }

        });

        mGenerateOTP.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Snapshots the amount when the code is requested. A successful OTP send locks
                    // the field and the radio buttons, so this is the value InsertSwitchAmount
                    // later sends.
                    tempAmount = et3.getText().toString();

                    // Repeats the limit check at click time, because the button may still be
                    // visible after the total or the field changes. A parse failure falls to the
                    // catch and shows the same alert.
                    if (Float.parseFloat(tempAmount) > Float.parseFloat(T2Amount)) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_switch_amount));
                    } else {
                        new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_switch_amount));
                }

            }
        });

        regenOTP.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Ignored while a countdown runs; startTimer clears the flag and onFinish sets it
                // again.
                if (regenFlag) {

                    // Clears the old code so that a stale OTP is not submitted against the new
                    // request.
                    et4.setText("");
                    new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                }

            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                otp = et4.getText().toString();

                // Empty input asks for a code, one to three digits is rejected as invalid, and
                // four or more digits goes to validation.
                if (otp.length() == 0) {
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
                } else if (otp.length() >= 4) {
                    new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
                } else {
                    UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
                }

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.one_way_switch_request));
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // Loads the total amount. Until it returns, the amount checks cannot pass.
        new GetTotalAmount().execute(ApiURLs.OSR_GET_TOTAL_AMOUNT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Only closes the drawer. Returning true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void startTimer(long MilliSec) {

        // Disables resending for the whole countdown.
        regenFlag = false;

        // Ticks every 1000 ms, and the label shows whole seconds left. For example, 29500 ms
        // remaining shows 29.
        Count = new CountDownTimer(MilliSec, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                try {

                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If updating the label throws, the countdown is stopped.
                    Count.cancel();
                }
            }

            @Override
            public void onFinish() {

                try {

                    regenOTP.setTextColor(Color.parseColor("#001001"));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    // Only here does the resend link start working again.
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
        // Cancels the running countdown so its callbacks do not touch this activity's views after
        // it is destroyed.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Final step, started only after ValidateOTP succeeds. It posts the switch amount with the
     * total and shows the server's message.
     */
    public class InsertSwitchAmount extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {

            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", Constants.Login_Constants_userName);
            params.put("UserID", Constants.Login_Constants_userID);
            // PRAN is filled from the login user name, the same value as UserName.
            params.put("PRAN", Constants.Login_Constants_userName);
            params.put("SwitchAmount", tempAmount);
            params.put("TotalAmount", T2Amount);
            return ServerMethod.postParams(ctx, arg0[0], params);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Strips double quotes from the raw reply. A null reply throws here and again
                // below, and so ends at the generic error message.
                result = result.replace("\"", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // The status is the text before the first delimiter, and the message is everything
                // after it. A reply made of the success code, the delimiter and "Done" shows
                // "Done" and leaves the screen. A reply with no delimiter makes indexOf return -1,
                // substring throws, and the generic message is shown.
                String temp = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
                if (temp.equals(Constants.SUCCESS_RESP)) {
                    temp = result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    UIModules.showAlertAndGoBack(ctx, temp);

                } else {
                    result = result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    UIModules.showAlert(ctx, result);
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Fetches the total switchable amount for the logged-in user. This amount becomes T2Amount and
     * is shown as the balance.
     */
    public class GetTotalAmount extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {

            HashMap<String, String> params = new HashMap<>();
            params.put("PRAN", Constants.Login_Constants_userName);
            return ServerMethod.postParams(ctx, arg0[0], params);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONObject jsonRootObject = new JSONObject(result);

                // Any outcome other than success, including a reply that cannot be parsed, shows
                // an alert and goes back, since the screen cannot work without a total.
                if (jsonRootObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    T2Amount = jsonRootObject.optString("TotalAmount");
                    mTotalBalance.setText(T2Amount + "");

                } else if (jsonRootObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlertAndGoBack(ctx, jsonRootObject.optString("ErrorMessage"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Checks the entered OTP against the request GUID saved by the last successful
     * GenerateOTPAsync.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {

            HashMap<String, String> params = new HashMap<>();
            params.put("SourceApp", "mobile");
            params.put("OTPCode", otp);
            // Each successful resend overwrites this GUID, so validation always uses the most
            // recent request.
            params.put("ReqGUID", Constants.ONEWAY_SWITCH_REQUEST_REQGUID);
            return ServerMethod.postParams(ctx, arg0[0], params);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONObject jsonRootObject = new JSONObject(result);

                if (jsonRootObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    // Only a validated code leads on to submitting the switch.
                    new InsertSwitchAmount().execute(ApiURLs.OSR_INSERT_SWITCH_AMOUNT_DETAILS);

                } else if (jsonRootObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    // A server rejection shows its message but keeps the screen open, so the user
                    // can enter the code again or resend it.
                    UIModules.showAlert(ctx, jsonRootObject.optString("ErrorMessage"));
                }

            } catch (JSONException e) {
                e.printStackTrace();

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Requests an SMS code for the logged-in mobile number. On success it locks the amount inputs,
     * reveals the OTP section on the first send and starts the resend countdown.
     */
    public class GenerateOTPAsync extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {

            HashMap<String, String> params = new HashMap<>();
            params.put("MobileNo", Constants.Login_Constants_MobileNo);
            params.put("ReqSendBy", Constants.Login_Constants_userName);
            params.put("PageName", "One Way Switch Request");
            return ServerMethod.postParams(ctx, arg0[0], params);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONObject jsonRootObject = new JSONObject(result);

                // getJSONObject throws if "saveResponse" or "smsResponse" is absent. The catch
                // shows a generic message; the screen stays as it was.
                if (jsonRootObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    // Publishes the OTP field in a shared static field in Constants.
                    Constants.OTP_EditText = et4;

                    // Locks the amount and both options, so the amount cannot change between the
                    // code being sent and the switch being submitted.
                    et3.setFocusableInTouchMode(false);
                    et3.setFocusable(false);
                    rb1.setEnabled(false);
                    rb2.setEnabled(false);

                    // Saves the request GUID that ValidateOTP must send back with the code.
                    Constants.ONEWAY_SWITCH_REQUEST_REQGUID = jsonRootObject.getJSONObject("smsResponse").optString("ReqGUID");

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);
                    TextView dialogText = dialog.findViewById(R.id.tv1);
                    Button dialogButton = dialog.findViewById(R.id.b1);
                    CheckBox dialogCheckBox = dialog.findViewById(R.id.cb1);
                    dialogCheckBox.setVisibility(View.GONE);

                    // The first successful send reveals the OTP input and the resend link and
                    // hides the Generate button. Later sends only change the dialog text.
                    if (otpFlag) {
                        dialogText.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;
                        mGenerateOTP.setVisibility(View.GONE);
                        ll2.setVisibility(View.VISIBLE);
                        regenOTP.setVisibility(View.VISIBLE);
                    } else {
                        dialogText.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }

                    dialogButton.setOnClickListener(v -> {

                        dialog.dismiss();
                        // The countdown starts only when the user dismisses the dialog, and
                        // because the dialog cannot be cancelled, this button is its only exit.
                        startTimer(Constants.OTP_TIMER);

                    });

                    dialog.show();
                } else if (jsonRootObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {

                    // A null result code leaves the screen, but any other failure only shows the
                    // server's message and keeps the screen open.
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));

                } else {

                    UIModules.showAlert(ctx, jsonRootObject.getJSONObject("saveResponse").optString("ErrorMessage"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures leave the screen unchanged, so the user can try generating a code
                // again.
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
