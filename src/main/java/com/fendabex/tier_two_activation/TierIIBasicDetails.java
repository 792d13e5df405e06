/*
 * Runs the first step of Tier II activation. The user enters a PRAN, date of birth and PAN, the
 * server checks them, an SMS OTP is sent and checked, and a confirmation dialog then opens
 * NewUITierIIActivation. Control goes from btnVerifyPran through verifyPranDetails, verifyPRAN and
 * generateSMSOTP, which swaps the details card for the OTP layout, and then from btnVerifyOTP
 * through validateOTP, validateSMSOTP and tierIIDetailsConfirmationAler. The steps pass data
 * through static fields on Constants and through ReqGUID, which generateSMSOTP must fill before
 * validateSMSOTP sends it. A CountDownTimer decides when the resend link works, and each network
 * call shows a progress dialog while its request runs.
 */
package com.fendabex.tier_two_activation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;
import com.fendabex.utility.tooltip.ViewTooltip;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TierIIBasicDetails extends SuperClass {
    /**
     * Holds this activity so the anonymous listener and Retrofit callback classes can use it as
     * their Context, since inside them this means the anonymous object.
     */
    public TierIIBasicDetails ctx;
    public TextInputLayout tilPran, tilDateOfBirth, tilPan, tilOtp;
    public TextInputEditText tiePran, tieDateOfBirthSelect, tiePan;
    public ImageView reload_captcha, ivInformationNote, ivClose;
    public Button btnVerifyPran, btnVerifyOTP;
    public CardView cdvTierIIBasicDetails;
    public View ll_otp_verification;
    public TextView tvOtpDescription;
    public PinView pvSMS;
    public TextViewRegular tvSMSResendOtp;
    /**
     * ReqGUID starts empty and is set only by a successful generateSMSOTP response; validateSMSOTP
     * sends it back with the typed code. otp is filled by validateOTP just before validateSMSOTP
     * reads it.
     */
    private String ReqGUID = "", pran, pan, otp = "";
    /**
     * Set by the date picker in dd/MM/yyyy form and read again from the field in
     * verifyPranDetails, so the field text is what gets sent.
     */
    String dob;
    private JsonObject otpReqObject, verifyPranObject;
    /**
     * False while the resend countdown runs and true once it finishes; the resend link does
     * nothing while it is false.
     */
    public boolean regenFlag = false;
    /**
     * The one running resend countdown. startTimer cancels the old one before making a new one,
     * and onDestroy cancels it.
     */
    public CountDownTimer Count = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_tier_iibasic_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        tilPran = findViewById(R.id.tilPran);
        tilDateOfBirth = findViewById(R.id.tilDateOfBirth);
        tilPan = findViewById(R.id.tilPan);
        tilOtp = findViewById(R.id.tilOtp);
        tiePran = findViewById(R.id.tiePran);
        tieDateOfBirthSelect = findViewById(R.id.tieDateOfBirthSelect);
        tiePan = findViewById(R.id.tiePan);
        TextInputEditText tieOtp = findViewById(R.id.tieOtp);
        ivInformationNote = findViewById(R.id.ivInformationNote);
        btnVerifyPran = findViewById(R.id.btnVerifyPran);
        cdvTierIIBasicDetails = findViewById(R.id.cdvTierIIBasicDetails);
        ll_otp_verification = findViewById(R.id.ll_otp_verification);
        tvOtpDescription = ll_otp_verification.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification.findViewById(R.id.pvSMS);
        tvSMSResendOtp = ll_otp_verification.findViewById(R.id.tvSMSResendOtp);
        btnVerifyOTP = ll_otp_verification.findViewById(R.id.btnVerifyOTP);
        TextViewRegular tvResendOtp = ll_otp_verification.findViewById(R.id.tvResendOtp);
        findViewById(R.id.layout_captcha);
        reload_captcha = findViewById(R.id.reload_captcha);
        ivClose = findViewById(R.id.ivClose);
        EditText captchaEt = findViewById(R.id.captchaEt);
        reload_captcha.setColorFilter(ContextCompat.getColor(ctx, R.color.black), PorterDuff.Mode.MULTIPLY);
        // Builds a captcha when the screen opens and again on each reload tap.
        Globals.generateCaptcha(ctx);
        reload_captcha.setOnClickListener(v -> {
            Globals.generateCaptcha(ctx);
        });
        ivClose.setOnClickListener(v -> {
            finish();
        });
        // The server call runs only when the local checks pass, so an empty or short field never
        // reaches the network.
        btnVerifyPran.setOnClickListener(v -> {
            if (verifyPranDetails())
                verifyPRAN();
        });
        btnVerifyOTP.setOnClickListener(v -> {
            if (validateOTP())
                validateSMSOTP();
        });
        // A resend works only after the countdown has finished. The pin view is cleared first so
        // the old code can't be checked against the new request id.
        tvSMSResendOtp.setOnClickListener(v -> {
            if (regenFlag) {
                pvSMS.setText("");
                generateSMSOTP();
            }
        });

        // The PRAN field takes digits only. verifyPranDetails still checks the length, because the
        // filter alone does not stop input shorter than 12 characters.
        tiePran.setFilters(Validator.getPARNFilter());
        tiePran.setInputType(InputType.TYPE_CLASS_NUMBER);
        tiePan.setFilters(Validator.getPANFilter());
        tiePan.setSelection(tiePan.getText().length());
        // The picker opens on today's date; the Calendar it changes is only used to seed the
        // dialog.
        tieDateOfBirthSelect.setOnClickListener(view -> {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // DatePicker months are zero-based, so one is added. Picking 5 March 1990
                    // gives monthOfYear 2, month 3, and dob "05/03/1990".
                    int month = monthOfYear + 1;
                    dob = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "/" + (month < 10 ? "0" + month : month) + "/" + year;
                    tieDateOfBirthSelect.setText("" + dob);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
        // Builds the tooltip from the four note strings, each with a bullet and separated by <br>.
        // It hides itself after 10000 ms or on a tap, and the display and hide listeners are
        // empty.
        ivInformationNote.setOnClickListener(view -> {
            ViewTooltip.on(this, ivInformationNote)
                    .autoHide(true, 10000)
                    .clickToHide(true)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.BOTTOM)
                    .text("• " + ctx.getResources().getString(R.string.tier_ii_note_one)
                            + "<br>• " + ctx.getResources().getString(R.string.tier_ii_note_two)
                            + "<br>• " + ctx.getResources().getString(R.string.tier_ii_note_three)
                            + "<br>• " + ctx.getResources().getString(R.string.tier_ii_note_four))
                    .textColor(Color.BLACK)
                    .color(Color.WHITE)
                    .corner(10)
                    .arrowWidth(15)
                    .arrowHeight(15)
                    .distanceWithView(2)
                    .onDisplay(new ViewTooltip.ListenerDisplay() {
                        @Override
                        public void onDisplay(View view) {
                        }
                    })
                    .onHide(new ViewTooltip.ListenerHide() {
                        @Override
                        public void onHide(View view) {
                        }
                    })
                    .show();
        });
    }

    /**
     * Reads the three fields and copies them into the Constants statics before any check runs. The
     * statics therefore hold the last typed values even when this returns false, and verifyPRAN
     * sends those statics. Only the first problem found is flagged: a PRAN of "12345678901" (11
     * characters) stops at "Invalid PRAN Number", and the date and PAN are not checked.
     */
    private boolean verifyPranDetails() {
        pran = tiePran.getText().toString().trim();
        dob = tieDateOfBirthSelect.getText().toString().trim();
        pan = tiePan.getText().toString().trim();
        Constants.Login_Constants_userID = pran;
        Constants.t2Pran = pran;
        Constants.t2Pan = pan;
        Constants.t2Dob = dob;

        // Checks run in order: PRAN present, PRAN at least 12 characters, date chosen (not empty
        // and not the dd_mm_yyyy placeholder), PAN present, PAN at least 10 characters. Only
        // minimum lengths are checked here.
        if (pran.length() > 0) {
            if (pran.length() < 12) {
                tilPran.setError("Invalid PRAN Number");
                return false;
            } else if (dob.equals("") || dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                tilDateOfBirth.setError("Select Date of birth");
                return false;
            } else if (pan.length() > 0) {
                if (pan.length() < 10) {
                    tilPan.setError("Invalid PAN Number");
                    return false;
                }
            } else {
                tilPan.setError("Enter PAN Number");
                return false;
            }
        } else {
            tilPran.setError("Enter PRAN Number");
            return false;
        }
        return true;
    }

    /**
     * Sends the PRAN, DOB and PAN with the log object from Globals.KCPLLogRetrofit to
     * verifyPranAndOtp. On success it stores the subscriber's details in Constants and chains
     * straight to generateSMSOTP. When Globals.iO returns false, a no-network alert is shown and
     * no request is made.
     */
    private void verifyPRAN() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            verifyPranObject = new JsonObject();
            try {
                verifyPranObject.addProperty("PRAN", Constants.t2Pran);
                verifyPranObject.addProperty("DOB", Constants.t2Dob);
                verifyPranObject.addProperty("PAN", Constants.t2Pan);
                verifyPranObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> calls = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).verifyPranAndOtp(verifyPranObject);
                calls.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A null body (for example a non-2xx reply) closes the dialog and does
                        // nothing else, so the user stays on the details form.
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject jsonRespObject = new JSONObject(response.body().toString());
                            // The server marks success with the string "0" in ErrorCode; any other
                            // value shows the server's ErrorMessage.
                            if (jsonRespObject.getString("ErrorCode").equals("0")) {
                                // resetAllFieldsTierIIActivation runs before the new details are
                                // stored, so the PRAN, DOB and PAN are written back from this
                                // activity's fields right after it. Without that, generateSMSOTP
                                // would send a cleared ReqSendBy.
                                Constants.resetAllFieldsTierIIActivation();
                                Constants.t2Pran = pran;
                                Constants.t2Dob = dob;
                                Constants.t2Pan = pan;
                                // Mobile and Email are needed by generateSMSOTP, and
                                // SubscriberName, NodalOfficeBranch and t2Dob later fill the
                                // confirmation dialog. A missing key throws JSONException and
                                // skips all later steps.
                                Constants.t2Mobile = jsonRespObject.getString("Mobile");
                                Constants.t2Email = jsonRespObject.getString("Email");
                                Constants.SubscriberName = jsonRespObject.getString("SubscriberName");
                                Constants.t2NodalOfficeBranch = jsonRespObject.getString("NodalOfficeBranch");
                                Constants.ack = jsonRespObject.getString("AckNumber");
                                Constants.NRIFlag = jsonRespObject.getString("NRIFlag");
                                // getString gives the text "null" for a JSON null, so that value
                                // is skipped and CurrentSelection keeps what it had. A numeric
                                // string such as "2" is parsed to 2.
                                if (jsonRespObject.getString("CurrentSelection") != null && !jsonRespObject.getString("CurrentSelection").equalsIgnoreCase("null")) {
                                    Constants.CurrentSelection = Integer.parseInt(jsonRespObject.getString("CurrentSelection"));
                                }
                                // generateSMSOTP opens its own progress dialog before this one is
                                // dismissed on the next lines, so the screen never shows without
                                // one between the two calls.
                                generateSMSOTP();
                            } else {
                                UIModules.showAlert(ctx, jsonRespObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                calls.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Reads the pin view text. An empty value gives the "please enter" error, and one of 1 to 3
     * characters such as "123" gives the "invalid" error. Four or more characters pass.
     */
    private boolean validateOTP() {
        otp = pvSMS.getText().toString();
        if (otp.length() == 0) {
            tilOtp.setError(getResources().getString(R.string.please_enter_otp));
            return false;
        } else if (otp.length() < 4) {
            tilOtp.setError(getResources().getString(R.string.invalid_otp));
            return false;
        }
        return true;
    }

    /**
     * Asks the server to send an SMS OTP to Constants.t2Mobile, identifying the request by the
     * t2Pran held in Constants. It is called after a successful PRAN check and again from the
     * resend link. On success it starts the resend countdown, stores ReqGUID and shows the OTP
     * layout.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject generateSMSOTPReqObject = new JsonObject();
            try {
                // getSimpleName gives "TierIIBasicDetails" here.
                generateSMSOTPReqObject.addProperty("PageName", ctx.getClass().getSimpleName());
                generateSMSOTPReqObject.addProperty("MobileNo", Constants.t2Mobile);
                generateSMSOTPReqObject.addProperty("SourceApp", "mobile");
                generateSMSOTPReqObject.addProperty("EmailID", Constants.t2Email);
                generateSMSOTPReqObject.addProperty("MACID", Globals.getImei(ctx));
                generateSMSOTPReqObject.addProperty("ReqSendBy", Constants.t2Pran);
                generateSMSOTPReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> calls = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(generateSMSOTPReqObject);
                calls.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithMobile(Constants.t2Mobile);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject jsonRespObject = new JSONObject(response.body().toString());
                            // This reply is nested: the result is in saveResponse, and the request
                            // id is in smsResponse.
                            if (jsonRespObject.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                // The countdown starts before ReqGUID is read. If smsResponse is
                                // missing, the timer still runs and the JSONException branch shows
                                // the generic alert.
                                startTimer(Constants.OTP_TIMER);
                                ReqGUID = jsonRespObject.getJSONObject("smsResponse").getString("ReqGUID");
                                // Hides the details card and shows the OTP layout; nothing on this
                                // screen brings the card back.
                                cdvTierIIBasicDetails.setVisibility(View.GONE);
                                ll_otp_verification.setVisibility(View.VISIBLE);
                                String ss = Constants.t2Mobile;
                                // Mask every digit except the last four
                                String replaceString = ss.replaceAll("\\d(?=(?:\\D*\\d){4})", "x");
                                // With t2Mobile "9876543210" the masked text is "xxxxxx3210". It
                                // goes after the resource prompt and is closed with ")".
                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + replaceString + ")");
                            } else {
                                UIModules.showAlert(ctx, jsonRespObject.getJSONObject("saveResponse").getString("ErrorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed or incomplete reply shows the generic retry message and
                            // then falls through to dismiss the dialog below.
                            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                calls.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the typed OTP with the ReqGUID from the last successful generateSMSOTP to
     * validateSMSOTP. On ErrorCode "0" it opens the confirmation dialog with the details stored by
     * verifyPRAN; otherwise it shows the server's message and the user can type again.
     */
    private void validateSMSOTP() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();
            try {
                otpReqObject.addProperty("OTPCode", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> calls = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(otpReqObject);
                calls.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithMobile(Constants.t2Mobile);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject jsonRespObject = new JSONObject(response.body().toString());
                            if (jsonRespObject.getString("ErrorCode").equals("0")) {
                                tierIIDetailsConfirmationAler(Constants.SubscriberName, Constants.t2Pran, Constants.t2NodalOfficeBranch, Constants.t2Dob);
                            } else {
                                UIModules.showAlert(ctx, jsonRespObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                calls.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Shows a dialog that can't be cancelled, with the subscriber's name, PRAN, date of birth and
     * nodal office branch. Its one button is the only way forward from it. The dialog is also
     * stored in Constants.d.
     */
    private void tierIIDetailsConfirmationAler(String SubscriberName, String Pran, String NodalOfficeBranch, String t2Dob) {
        Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_tier_ii_details_confirmation);
        // Back presses and taps outside are ignored, so the user must press the action button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvCustomerName = dialog.findViewById(R.id.tvCustomerName);
        TextView tvPranNumber = dialog.findViewById(R.id.tvPranNumber);
        TextView tvDateOfBirth = dialog.findViewById(R.id.tvDateOfBirth);
        TextView tvNodalOfficeBranch = dialog.findViewById(R.id.tvNodalOfficeBranch);
        Button btnAction = dialog.findViewById(R.id.btnAction);
        // The name is trimmed before use, so a value with extra spaces such as " A B " shows as "A
        // B" between the greeting and the comma.
        tvCustomerName.setText(ctx.getResources().getString(R.string.dear) + " " + SubscriberName.trim() + "," + ctx.getResources().getString(R.string.please_confirm_below_details));
        tvPranNumber.setText(Pran);
        tvDateOfBirth.setText(t2Dob);
        tvNodalOfficeBranch.setText(NodalOfficeBranch);
        btnAction.setOnClickListener(v -> {
            Intent TierIIActivation = new Intent(ctx, NewUITierIIActivation.class);
            // CLEAR_TASK together with NEW_TASK starts NewUITierIIActivation in a fresh task with
            // the old activities removed, so Back does not return to this verification screen.
            TierIIActivation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TierIIActivation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(TierIIActivation);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows a countdown on the resend link at one-second ticks and sets regenFlag to true when it
     * ends. regenFlag is set to false first, so a resend can't fire while a new countdown is
     * starting.
     */
    public void startTimer(long timer) {
        regenFlag = false;
        if (Count != null) {
            Count.cancel();
        }
        Count = new CountDownTimer(timer, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    // Seconds come from integer division, so 29,500 ms left shows as 29. If
                    // updating the label throws, the stack trace is printed and the countdown is
                    // cancelled.
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " " + "(" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    // This is the only place regenFlag becomes true, so resend works only after a
                    // full countdown.
                    regenFlag = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Count.cancel();
                }
            }

        }.start();
    }

    /**
     * Cancels the countdown so its callbacks don't update views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }
}
