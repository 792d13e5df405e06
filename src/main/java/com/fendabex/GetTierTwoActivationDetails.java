/*
 * Runs the first step of activating a tier-two account: the user enters a PRAN, date of birth, PAN
 * and captcha, which are checked locally and then posted to the verification endpoint. A success
 * response is stored in the static Constants.tTwoActivationJsonObject, and the chained SMS OTP
 * request reads the mobile number and email from it. When the OTP request succeeds, the returned
 * ReqGUID is kept and an alert is shown. Its OK button switches the screen into OTP mode and
 * starts a 30-second regeneration countdown. The entered OTP is then validated together with
 * ReqGUID, and a success opens TierTwoActivation.
 */
package com.fendabex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTierTwoActivationDetails extends SuperClass {
    /**
     * Self-reference used as the Context by listeners and the inner AsyncTasks; assigned first
     * thing in onCreate, before any of them can run.
     */
    public GetTierTwoActivationDetails ctx;
    public View layout_captcha;
    public Button btn_close, btn_verify_parn, btn_verify_otp;

    public EditText et1, et2, et3, etOTP, captchaEt;
    public TextView regenOTP;
    public String otp = "";
    /**
     * Request id taken from the smsResponse of the latest successful OTP generation; ValidateOTP
     * sends it back, so it must be set before the OTP button becomes visible.
     */
    public String ReqGUID;
    /**
     * True only after the countdown finishes; while false, taps on regenOTP are ignored.
     */
    public boolean regenFlag = false;
    /**
     * Current countdown, kept so onDestroy can cancel it; each startTimer call replaces it.
     */
    public CountDownTimer Count = null;
    /**
     * Snapshot of the three input fields, taken when the verify button is pressed and reused by
     * every later request.
     */
    private String pran, dob, pan;

    public static String jsonResult = "";
    public static Animation leftIn, rightIn;
    public ImageView reload_captcha;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_get_tier_two_activation_details);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view, as
        // this screen shows identity numbers and OTPs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        etOTP = findViewById(R.id.etOTP);
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);
        Util.disableCopyPaste(et3);
        Util.disableCopyPaste(etOTP);


        regenOTP = findViewById(R.id.regenOTP);
        TextView tv_otp_headding = findViewById(R.id.tv_otp_headding);
        // The OTP heading stays hidden for the whole life of the screen; only the OTP field and
        // buttons are toggled.
        tv_otp_headding.setVisibility(View.GONE);

        layout_captcha = findViewById(R.id.layout_captcha);
        btn_close = findViewById(R.id.btn_close);
        btn_verify_parn = findViewById(R.id.btn_verify_parn);
        btn_verify_otp = findViewById(R.id.btn_verify_otp);

        // The screen starts in PRAN mode; onOtpAlertOkClicked later swaps these two buttons.
        btn_verify_parn.setVisibility(View.VISIBLE);
        btn_verify_otp.setVisibility(View.GONE);

        reload_captcha = findViewById(R.id.reload_captcha);
        captchaEt = findViewById(R.id.captchaEt);


        // The PRAN field takes digits only; its filter comes from Validator, and the button
        // handler below enforces the 12-character minimum.
        et1.setFilters(Validator.getPARNFilter());
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);
        et3.setFilters(Validator.getPANFilter());
        et3.setSelection(et3.getText().length());

        int color = ContextCompat.getColor(ctx, R.color.black);
        reload_captcha.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // A captcha is created when the screen opens, and the reload icon requests a new one on
        // demand.
        Globals.generateCaptcha(ctx);
        String readCaptcha = Constants.AUTH_BEARER;

        reload_captcha.setOnClickListener(view -> Globals.generateCaptcha(ctx));
        // SRC_IN recolours only the drawn pixels of each field's background, so the underline
        // takes the tint.
        et1.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        et2.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        et3.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        etOTP.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);


        // The date field is filled through the picker; this listener is removed once the OTP stage
        // begins, locking the date.
        et2.setOnClickListener(v -> selectDate());

        btn_close.setOnClickListener(view -> finish());
        btn_verify_parn.setOnClickListener(view -> {
            pran = et1.getText().toString().trim();
            dob = et2.getText().toString().trim();
            pan = et3.getText().toString().trim();


            // Checks run in a fixed order and stop at the first failure: PRAN present, then PRAN
            // at least 12 characters, then DOB chosen, then PAN present, then PAN at least 10
            // characters, then captcha. For example, an 11-digit PRAN is rejected before the date
            // is even looked at.
            if (pran.length() > 0) {
                if (pran.length() < 12) {
                    et1.setError("Invalid PRAN Number");
                    UIModules.showAlert(ctx, "Invalid PRAN Number");
                } else if (dob.equals("")) {
                    UIModules.showAlert(ctx, "Select Date of birth");
                } else if (pan.length() > 0) {
                    if (pan.length() >= 10) {
                        String readCaptcha1 = Constants.CAPTCHA_DATA;
                        // The typed captcha must equal Constants.CAPTCHA_DATA exactly. There is no
                        // trimming and no case folding, so "ab12" does not match "AB12".
                        if (readCaptcha1.equals(captchaEt.getText().toString()))
                            new VerifyPranAndOtp().execute(ApiURLs.VERIFY_PRAN_AND_OTP);
                        else
                            UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));
                    } else {
                        et3.setError("Invalid PAN Number");
                        UIModules.showAlert(ctx, "Invalid PAN Number");
                    }
                } else UIModules.showAlert(ctx, "Enter PAN Number");
            } else UIModules.showAlert(ctx, "Enter PRAN Number");
        });

        btn_verify_otp.setOnClickListener(view -> {
            // An empty OTP and one shorter than four characters get different messages: "" shows
            // the please-enter alert, "123" shows invalid, and "1234" is sent.
            otp = etOTP.getText().toString();
            if (otp.length() == 0)
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
            else if (otp.length() < 4)
                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
            else
                new ValidateOTP(otp).execute(ApiURLs.TIER_TWO_ACTIVATION_VALIDATE_SMS_OTP);

        });

        regenOTP.setOnClickListener(view -> {
            if (regenFlag) {
                // The old OTP is cleared before a new one is requested. The countdown restarts
                // only after the new OTP alert is acknowledged.
                etOTP.setText("");
                new GenerateSMSOTP().execute(ApiURLs.TIER_TWO_ACTIVATION_GENERATE_SMS_OTP);
            }

        });

    }

    // Formats the picked date as dd/MM/yyyy, zero-padding day and month
    private void setDobFromPicker(DatePicker arg0, int year, int m, int d) {
        // DatePicker months are zero-based. For example, m=0, d=5, year=1990 gives month "01" and
        // day "05", stored as "05/01/1990".
        int monthNumber = m + 1;
        String month = monthNumber < 10 ? "0" + monthNumber : monthNumber + "", date = d < 10 ? "0" + d : d + "";
        // The formatted date is also kept in the static GENERATE_PASSWORD_DOB. The dob field
        // itself is read back from et2 when the verify button is pressed.
        Constants.GENERATE_PASSWORD_DOB = date + "/" + month + "/" + year;
        et2.setText(Constants.GENERATE_PASSWORD_DOB + "");
    }

    private void verifyPranAndOTP() {
        final ProgressDialog pd = Globals.createProgressDialog(ctx);
        pd.show();
        JsonObject mainObj = new JsonObject();
        try {
            mainObj.addProperty("PRAN", pran);
            mainObj.addProperty("DOB", dob);
            mainObj.addProperty("PAN", pan);
            mainObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
            String test = mainObj.toString();
            Call<JsonObject> customerString = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).verifyPranOTP(mainObj);
            customerString.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Toast.makeText(ctx, "GetData" + response.body(), Toast.LENGTH_SHORT).show();

                    if (pd.isShowing()) pd.dismiss();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    String error = t.getMessage();
                    if (pd.isShowing()) pd.dismiss();
                }
            });
            Request request = customerString.request();
            String bodyStringForMethod = request.toString();
        } catch (Exception e) {
        }
    }

    /**
     * Counts down from time milliseconds in one-second ticks. With 30000, the first tick shows
     * about 29 seconds, because l/1000 uses integer division. At the end the link turns blue and
     * regeneration is enabled.
     */
    public void startTimer(long time) {
        regenFlag = false;
        Count = new CountDownTimer(time, 1000) {
            // onTick is called every 1000 milliseconds
            @Override
            public void onTick(long l) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + l / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    // This is the field tint colour with an alpha byte added, so the link looks
                    // faded while it is disabled.
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the views cannot be updated, the countdown is stopped instead of ticking
                    // on.
                    Count.cancel();
                }
            }

            @Override
            public void onFinish() {
                try {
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
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (Count != null)
            Count.cancel();
        super.onDestroy();
    }

    private void selectDate() {
        // The picker opens on today's date, taken from the device calendar.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, (view, year1, month1, dayOfMonth) -> setDobFromPicker(view, year1, month1, dayOfMonth), year, month, day);
        datePickerDialog.show();
    }

    /**
     * First network step. Posts the three identity fields plus device and location details. On
     * ErrorCode "0" it stores the response globally and chains GenerateSMSOTP; on any other code
     * it shows the server's ErrorMessage.
     */
    public class VerifyPranAndOtp extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... param) {
            HashMap<String, String> postData = new HashMap<>();

            postData.put("PRAN", pran);
            postData.put("DOB", dob);
            postData.put("PAN", pan);
            // The fields from mUID to mModel describe the user, device, app and location; lat and
            // lng come from saved preferences under the keys "lat" and "lon".
            postData.put("mUID", Constants.Login_Constants_userID);
            postData.put("devId", Globals.getDeviceId(ctx));
            postData.put("scrName", ctx.getClass().getSimpleName());
            postData.put("appVer", "Ver" + Globals.getVersionNumber(ctx));
            postData.put("mUsrName", pran);
            postData.put("osVer", System.getProperty("os.version"));
            // "T" is sent for a tablet and "P" for a phone, as decided by Globals.tabOrPhone.
            postData.put("dType", Globals.tabOrPhone(ctx) ? "T" : "P");
            postData.put("lat", Database.loadPreferences(ctx, "lat"));
            postData.put("lng", Database.loadPreferences(ctx, "lon"));
            postData.put("osType", "A");
            postData.put("mName", Build.MANUFACTURER);
            postData.put("mModel", Build.MODEL);
            // The entered PRAN also becomes the global user name, in static state shared with
            // other screens.
            Constants.Login_Constants_userName = pran;
            // param[0] is the endpoint URL passed to execute; the network call runs off the UI
            // thread, here in doInBackground.
            return ServerMethod.postParams(ctx, param[0], postData);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {
                Constants.tTwoActivationJsonObject = new JSONObject(result);
                if (Constants.tTwoActivationJsonObject.getString("ErrorCode").equals("0")) {
                    // CurrentSelection arrives as a string and is parsed into the global int for
                    // later screens.
                    Constants.CurrentSelection = Integer.parseInt(Constants.tTwoActivationJsonObject.getString("CurrentSelection"));
                    // The PRAN in the response is replaced with the value the user typed, so later
                    // screens read the entered value from the stored object.
                    Constants.tTwoActivationJsonObject.remove("PRAN");
                    Constants.tTwoActivationJsonObject.put("PRAN", pran);
                    new GenerateSMSOTP().execute(ApiURLs.TIER_TWO_ACTIVATION_GENERATE_SMS_OTP);
                } else {
                    UIModules.showAlert(ctx, Constants.tTwoActivationJsonObject.getString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable output is reported as a connectivity problem.
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }
    }

    /**
     * Requests an OTP for the mobile and email in the stored verification response, so it may only
     * run after VerifyPranAndOtp has succeeded. It runs both on that success and on each
     * regeneration tap.
     */
    public class GenerateSMSOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... param) {
            HashMap<String, String> postData = new HashMap<>();
            // If either key is missing from the stored response, filling stops at that point and
            // the request is still posted with the fields added so far.
            try {
                postData.put("PageName", ctx.getClass().getSimpleName());
                postData.put("MobileNo", Constants.tTwoActivationJsonObject.getString("Mobile"));
                postData.put("SourceApp", "mobile");
                postData.put("EmailID", Constants.tTwoActivationJsonObject.getString("Email"));
                postData.put("MACID", Globals.getImei(ctx));
                postData.put("ReqSendBy", pran);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ServerMethod.postParams(ctx, param[0], postData);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {
                JSONObject obj = new JSONObject(result);

                // Success is judged by saveResponse.ErrorCode; the ReqGUID is read from the
                // separate smsResponse object.
                if (obj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    ReqGUID = obj.getJSONObject("smsResponse").optString("ReqGUID");

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    // The alert cannot be dismissed by back or an outside tap, so the UI switches
                    // mode only through its OK button.
                    dialog.setCancelable(false);
                    ImageView iv1 = dialog.findViewById(R.id.iv1);
                    TextView tv1 = dialog.findViewById(R.id.tv1);
                    Button b1 = dialog.findViewById(R.id.b1);
                    CheckBox cb1 = dialog.findViewById(R.id.cb1);
                    cb1.setVisibility(View.GONE);
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setImageResource(R.drawable.otp);
                    tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                    b1.setOnClickListener(v -> onOtpAlertOkClicked(dialog, v));
                    dialog.show();

                } else if (obj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    // NULL_RESP shows the message and leaves the screen instead of staying for a
                    // retry.
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, obj.getJSONObject("saveResponse").optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        /**
         * Dismisses the alert and puts the screen into OTP mode. The captcha and PRAN button are
         * hidden, the OTP field and button are shown, and PRAN, DOB and PAN are locked so the
         * values sent match the verified ones. A 30-second countdown then starts.
         */
        private void onOtpAlertOkClicked(Dialog dialog, View view) {
            dialog.dismiss();
            layout_captcha.setVisibility(View.GONE);
            btn_verify_parn.setVisibility(View.GONE);
            btn_verify_otp.setVisibility(View.VISIBLE);
            etOTP.setVisibility(View.VISIBLE);
            et1.setFocusable(false);
            et2.setOnClickListener(null);
            et3.setFocusable(false);

            regenOTP.setVisibility(View.VISIBLE);
            startTimer(1000 * 30);
        }
    }

    /**
     * Sends the OTP the user entered, along with the ReqGUID held by the activity. Success opens
     * TierTwoActivation; NULL_RESP leaves the screen; any other code shows the server message.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        /**
         * A copy of the OTP captured when the button was pressed, so later edits to the field do
         * not change the request.
         */
        public final String otp;

        public ValidateOTP(String otp) {
            this.otp = otp;
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... param) {
            HashMap<String, String> postData = new HashMap<>();

            postData.put("SourceApp", "mobile");
            postData.put("OTPCode", otp);
            postData.put("ReqGUID", ReqGUID);
            return ServerMethod.postParams(ctx, param[0], postData);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The next screen is started on top of this one, which stays on the back
                    // stack.
                    startActivity(new Intent(ctx, TierTwoActivation.class));

                } else if (obj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, obj.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();

                // A malformed validation response is treated as fatal for this screen: the user is
                // sent back rather than asked to retry.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


}
