/*
 * Collects a new subscriber's full name, country code, mobile number, e-mail and account type,
 * submits them as a registration, then verifies an OTP before moving on to SubscriberRegistration.
 * onCreate binds the views and wires every listener. btnAction validates the form and posts the
 * save request. When the server answers ErrorCode "0", it requests an OTP by SMS if the country
 * code is 91 and by e-mail otherwise. The OTP request methods reveal the verification panel and
 * start the resend countdown, and the verify buttons send the entered code and ReqGUID back; the
 * steps share state through instance fields and static fields on Constants. A popup is also
 * fetched once, at the end of onCreate.
 */
package com.fendabex.subscriber_registration;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.UrlLoadingBeforeLogin;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getToken, used as the first argument of the save request, is not declared in this class, so it
 * comes from SuperClass or one of its ancestors.
 */
public class BasicDetails extends SuperClass {

    /**
     * Assigned to this activity in onCreate and used as the Context for alerts, progress dialogs,
     * intents and resource lookups. It is null until onCreate runs.
     */
    public BasicDetails ctx;
    public AppCompatImageView ivClose;

    public TextInputLayout tilFullName, tilCountryCode, tilMobileNumber, tilEmailId;
    public View ll_otp_verification_without_card;
    public TextView tvOtpDescription;
    public PinView pvSMS;
    public TextViewRegular tvSMSResendOtp;
    public Button btnNewVerifyOTP;

    public TextInputEditText tieFullName, tieCountryCode, tieMobileNumber, tieEmailId, tieOtp;

    public RadioGroup rgAccountType;
    public AppCompatRadioButton rbIndividual, rbCorporate;
    public AppCompatCheckBox cbAccept;
    public TextView tvTermsOfUSe, tvPrivacyPolicy;
    public TextViewRegular tvResendOtp, tvGotoPendingRegistration;
    public Button btnVerifyOTP, btnAction;

    public LinearLayout llForBasicDetails;
    public LinearLayout llForOtp;

    /**
     * Form values, filled by validateDateSaveSubcriberRegistration and kept current by the
     * TextWatchers set up in onCreate. countryCode decides between SMS and e-mail in every OTP
     * handler, by comparing it with 91.
     */
    public String fullName;
    public String countryCode;
    public String mobileNumber;
    public String emailId;
    /**
     * otp is read from the pin view by validateOTP. ReqGUID is assigned only from the smsResponse
     * object of a successful generateSMSOTP reply, and it is sent with both verify requests.
     */
    public String otp, ReqGUID;
    /**
     * Body of the registration save request, rebuilt on each btnAction tap that passes validation.
     */
    private JsonObject SaveSubscriberRegistrationObjReq;
    /**
     * Body of the latest verify request; validateSMSOTP and validateEmailOTP each replace it with
     * a fresh object before filling it.
     */
    private JsonObject otpReqObject;

    public Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);


    /**
     * Builds a non-cancelable dialog from the popup layout and stores it in Constants.d. It shows
     * either the server text or the server image, never both: a non-empty TextMessage hides the
     * image view, and an empty one hides the text view. setCancelable(false) blocks the back key
     * and outside taps, so only the close icon dismisses it. It relies on getPOPUPDetails having
     * filled TextMessage and ImageName first.
     */
    public void isMessageAlert() {
        Dialog dialog = new Dialog(BasicDetails.this, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_home_screen_popup);
        dialog.setCancelable(false);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        ImageView ivGotoRegistration = dialog.findViewById(R.id.ivGotoRegistration);
        TextView tvNote = dialog.findViewById(R.id.tvNote);

        // The image is requested even when the text branch will hide its view. A failed load shows
        // a black drawable, and the bitmap is sized to 500 by 500 pixels.
        Glide
                .with((Context) ctx)
                .load(ApiURLs.COMMON_IMAGES_PATH + ImageName)
                .error(new ColorDrawable(Color.BLACK))
                .override(500, 500)
                .into(ivGotoRegistration);

        tvNote.setText(TextMessage);
        if (TextMessage.length() > 0) {
            ivGotoRegistration.setVisibility(View.GONE);
            tvNote.setVisibility(View.VISIBLE);
        } else {
            ivGotoRegistration.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.GONE);
        }


        ivClose.setOnClickListener(v -> dialog.dismiss());


        dialog.show();

    }


    /**
     * Filled from the popup response and read by isMessageAlert. The empty defaults mean the image
     * branch is taken when no text has arrived.
     */
    public String TextMessage = "", ImageName = "";


    //region getPOPUPDetails();
    public void getPOPUPDetails(String Source) {
        // Runs only when Globals.iO(this) returns true; otherwise the method does nothing and
        // shows no alert. The call is asynchronous, so the popup can appear after onCreate has
        // already returned.
        if (Globals.iO(this)) {
            try {
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                        getPOPUPDetails(Source);
                call.enqueue(new Callback<JsonObject>() {
                    // A failed request is ignored, so the screen simply shows no popup.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            // An empty body ends handling quietly, without a popup or an alert.
                            if (response.body() == null) return;
                            response.body().toString();
                            JSONObject obj = new JSONObject(response.body().toString());
                            // Only a PopupShow value of Y, in any letter case, fills the fields
                            // and opens the dialog. A missing key throws JSONException, which is
                            // printed and otherwise ignored.
                            if (obj.getString("PopupShow").equalsIgnoreCase("Y")) {

                                TextMessage = obj.getString("TextMessage");
                                ImageName = obj.getString("ImageName");
                                obj.getString("Url");

                                isMessageAlert();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                call.request().toString();

            } catch (JsonIOException e) {
            }
        }
    }
    //endregion


    //region private void gotoBasicProfileScreen()
    private void gotoBasicProfileScreen() {
        // Publishes the e-mail through Constants.emailID and resets Constants.CURRENT_TAB_POSITION
        // to 0 before starting SubscriberRegistration. The intent extra, keyed by the text of
        // R.string.position, carries 1. finish() removes this screen, so Back from the next screen
        // does not return to the filled form.
        Constants.emailID = emailId;
        Intent subregistration = new Intent(ctx, SubscriberRegistration.class);
        Constants.CURRENT_TAB_POSITION = 0;

        subregistration.putExtra(ctx.getResources().getString(R.string.position), 1);
        startActivity(subregistration);
        finish();
    }
    //endregion

    //region private boolean validateOTP(){
    private boolean validateOTP() {
        // Reads the code from the pin view pvSMS, not from tieOtp. An empty value and a value
        // shorter than six characters get different alerts. Longer values pass this check, so any
        // upper limit has to come from the pin view itself.
        otp = pvSMS.getText().toString().trim();
        if (otp.length() == 0) {
            UIModules.showAlert(ctx, "Please enter OTP");
            return false;
        } else if (otp.length() < 6) {
            UIModules.showAlert(ctx, "Please enter valid OTP");
            return false;
        }
        return true;
    }
    //endregion

    //region private void validateSMSOTP() {
    private void validateSMSOTP() {
        // Sends the entered code with ReqGUID and Flag R. ErrorCode "0" moves on through
        // gotoBasicProfileScreen, and any other code shows the server's ErrorMessage. The progress
        // dialog is closed on failure, on an empty body, and after a parsed reply.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();

            try {
                otpReqObject.addProperty("OTPCode", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(otpReqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Passes Constants.Login_Constants_MobileNo rather than this screen's
                        // mobileNumber, unlike generateSMSOTP, which passes mobileNumber.
                        Constants.reportingCrashlyticsWithMobile(Constants.Login_Constants_MobileNo);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                            return;
                        }
                        try {
                            response.body().toString();

                            JSONObject obj = new JSONObject(response.body().toString());
                            // The comparison is exact, so only the string 0 counts as success; a
                            // reply of "00" would show the ErrorMessage instead.
                            if (obj.getString("ErrorCode").equals("0")) {
                                gotoBasicProfileScreen();
                            } else {
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                            }


                            if (pd.isShowing()) {
                                pd.dismiss();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    //endregion

    //region private void validateEmailOTP() {
    private void validateEmailOTP() {
        // Verifies an e-mail OTP through the interface method generateEmailOTPwithACK, the same
        // one used to request the code. This call is told apart by the EmailOTP field and
        // Verificationflag V. Success leads to gotoBasicProfileScreen, and any other ErrorCode
        // shows the server's ErrorMessage, as in validateSMSOTP.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();

            try {
                otpReqObject.addProperty("EmailOTP", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("Verificationflag", "V");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.addProperty("ReqSendBy", "");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateEmailOTPwithACK(otpReqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {

                            response.body().toString();
                            JSONObject obj = new JSONObject(response.body().toString());
                            if (obj.getString("ErrorCode").equals("0")) {
                                gotoBasicProfileScreen();
                            } else {
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                            }

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                call.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    //endregion

    public CountDownTimer Count = null;


    //region --Verify SMS
    public boolean regenFlag = false;

    /**
     * Starts a countdown of duration milliseconds that ticks every second, and clears regenFlag
     * for its whole length. While the flag is false, both resend links ignore taps until onFinish
     * sets it again. Because regenFlag also starts out false, a resend is possible only after a
     * first countdown has run out. The timer is kept in Count so onDestroy can cancel it.
     */
    public void startTimer(long duration) {

        regenFlag = false;

        Count = new CountDownTimer(duration, 1000) {

            public void onTick(long millisUntilFinished) {
                try {
                    // Shows the whole seconds left by integer division; with 29,400 ms remaining
                    // the label reads 29. Only tvSMSResendOtp is updated, not tvResendOtp.
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancelling here also prevents onFinish from running, so regenFlag stays
                    // false after a failed label update.
                    Count.cancel();
                }

            }

            // Restores the link colour and the plain label, and sets regenFlag so both resend
            // handlers act again.
            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }

            }
        }.start();
    }

    /**
     * Cancels the running countdown so its callbacks do not touch the views of a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }
    //endregion -- --End

    //region final void generateSMSOTP() {
    final void generateSMSOTP() {
        // Requests an SMS OTP for the entered number and e-mail, tagged with PageName Registration
        // and the Globals.getImei value as MACID. MobileNo here is mobileNumber without the
        // country code, unlike the save request.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject otpObject = new JsonObject();
            try {
                otpObject.addProperty("PageName", "Registration");
                otpObject.addProperty("MobileNo", mobileNumber);
                otpObject.addProperty("SourceApp", "mobile");
                otpObject.addProperty("EmailID", emailId);
                otpObject.addProperty("MACID", Globals.getImei(ctx));
                otpObject.addProperty("ReqSendBy", "");
                otpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(otpObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithMobile(mobileNumber);
                        try {
                            response.body().toString();
                            JSONObject obj = new JSONObject(response.body().toString());
                            // Made visible before the error code is checked, so a rejected request
                            // still opens the panel, but no timer starts and ReqGUID is not
                            // updated.
                            ll_otp_verification_without_card.setVisibility(View.VISIBLE);

                            // The reply nests two objects: saveResponse holds the ErrorCode and
                            // smsResponse holds the ReqGUID. A missing key in either throws
                            // JSONException and leaves ReqGUID as it was.
                            if (obj.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                startTimer(Constants.OTP_TIMER);
                                JSONObject smsResponse = obj.getJSONObject("smsResponse");
                                ReqGUID = smsResponse.getString("ReqGUID");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after the try block, so the dialog closes even when parsing
                        // throws.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                    }
                });

                call.request().toString();

            } catch (JsonIOException e) {
                // If a JsonIOException is thrown inside the block, the dialog is closed here
                // rather than left to the callbacks.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    //endregion

    //region final void generateEmailOTPwithACK() {
    final void generateEmailOTPwithACK() {

        // Sends the same body as generateSMSOTP, but to the e-mail interface method. No ReqGUID is
        // read from this reply.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject otpObject = new JsonObject();

            try {
                otpObject.addProperty("PageName", "Registration");
                otpObject.addProperty("MobileNo", mobileNumber);
                otpObject.addProperty("SourceApp", "mobile");
                otpObject.addProperty("EmailID", emailId);
                otpObject.addProperty("MACID", Globals.getImei(ctx));
                otpObject.addProperty("ReqSendBy", "");
                otpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateEmailOTPwithACK(otpObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            response.body().toString();
                            ll_otp_verification_without_card.setVisibility(View.VISIBLE);

                            JSONObject obj = new JSONObject(response.body().toString());
                            // On success the server's ErrorMessage is shown as an alert and the
                            // countdown starts. Any other code leaves the panel open with no
                            // message.
                            if (obj.getString("ErrorCode").equals("0")) {
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                                startTimer(Constants.OTP_TIMER);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    //endregion


    //region --validateDateSaveSubcriberRegistration();
    private boolean validateDateSaveSubcriberRegistration() {
        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error at a time. For example, with a two-letter name and an empty e-mail, only the name
        // error appears. Lengths are measured after trimming, so "  ab " counts as 2 and fails the
        // three-character rule.
        fullName = tieFullName.getText().toString().trim();
        countryCode = tieCountryCode.getText().toString().trim();
        mobileNumber = tieMobileNumber.getText().toString().trim();
        emailId = tieEmailId.getText().toString().trim();

        if (fullName.length() == 0) {
            tilFullName.setError("Please enter Full name");
            return false;
        } else if (fullName.length() < 3) {
            tilFullName.setError("Please enter valid name");
            return false;
        } else if (countryCode.length() == 0) {
            tilCountryCode.setError("Please enter Country Code");
            return false;
        } else if (countryCode.length() < 2) {
            tilCountryCode.setError("Please enter Valid Country Code");
            return false;
        } else if (mobileNumber.length() == 0) {
            tilMobileNumber.setError("Please enter Mobile Number");
            return false;
        } else if (mobileNumber.length() < 10) {
            tilMobileNumber.setError("Please enter Valid Mobile Number");
            return false;
        } else if (emailId.length() == 0) {
            tilEmailId.setError("Please enter Email Id");
            return false;
        } else if (!emailValidate(emailId)) {
            tilEmailId.setError("Please enter Valid Email Id");
            return false;
        } else if (rgAccountType.getCheckedRadioButtonId() == -1) {
            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_select_account_type));
            return false;
        }


        // Constants.accountType is set before the terms check, so it is already updated when that
        // check fails and the method returns false.
        if (rbIndividual.isChecked()) {
            Constants.accountType = "AL";
        } else if (rbCorporate.isChecked()) {
            Constants.accountType = "CP";
        }


        if (!cbAccept.isChecked()) {
            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.i_accept_the_error));
            return false;
        }
        return true;
    }
    //endregion

    //region public boolean emailValidate(String email) {
    public boolean emailValidate(final String email) {
        // The pattern is anchored with ^ and $, so find here behaves like a match of the whole
        // string.
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        return matcher.find();
    }
    //endregion


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_details);
        // FLAG_SECURE keeps the window content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ctx = BasicDetails.this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ivClose = (AppCompatImageView) findViewById(R.id.ivClose);

        tilFullName = findViewById(R.id.tilFullName);
        tilCountryCode = findViewById(R.id.tilCountryCode);
        tilMobileNumber = findViewById(R.id.tilMobileNumber);
        tilEmailId = findViewById(R.id.tilEmailId);
        TextInputLayout tilOtp = findViewById(R.id.tilOtp);

        ll_otp_verification_without_card = findViewById(R.id.ll_otp_verification_without_card);
        // These widgets are looked up inside ll_otp_verification_without_card, so they resolve to
        // the views in that panel even if an id also appears elsewhere in the layout.
        tvOtpDescription = ll_otp_verification_without_card.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification_without_card.findViewById(R.id.pvSMS);
        tvSMSResendOtp = ll_otp_verification_without_card.findViewById(R.id.tvSMSResendOtp);
        btnNewVerifyOTP = ll_otp_verification_without_card.findViewById(R.id.btnNewVerifyOTP);


        tieFullName = findViewById(R.id.tieFullName);
        // Input filters from Validator limit what can be typed into the name, mobile and e-mail
        // fields. The country-code field has no filter, so only the length checks apply to it.
        tieFullName.setFilters(Validator.getNameFilter());
        tieCountryCode = findViewById(R.id.tieCountryCode);
        tieMobileNumber = findViewById(R.id.tieMobileNumber);
        tieMobileNumber.setFilters(Validator.getMobileNumber());
        tieEmailId = findViewById(R.id.tieEmailId);
        tieOtp = findViewById(R.id.tieOtp);
        tieEmailId.setFilters(Validator.getEmailFilter());


        rgAccountType = findViewById(R.id.rgAccountType);
        rbIndividual = (AppCompatRadioButton) findViewById(R.id.rbIndividual);
        rbCorporate = (AppCompatRadioButton) findViewById(R.id.rbCorporate);
        cbAccept = findViewById(R.id.cbAccept);

        tvTermsOfUSe = findViewById(R.id.tvTermsOfUSe);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);

        tvResendOtp = findViewById(R.id.tvResendOtp);
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);

        btnAction = findViewById(R.id.btnAction);
        TextViewRegular tvMobileNumberDisplay = findViewById(R.id.tvMobileNumberDisplay);
        tvGotoPendingRegistration = findViewById(R.id.tvGotoPendingRegistration);


        llForBasicDetails = findViewById(R.id.llForBasicDetails);
        llForOtp = findViewById(R.id.llForOtp);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModules.hideKeyboard(ctx, v);
                finish();
            }
        });


        // Only the basic-details form is visible at first. The OTP panel appears once an OTP
        // request gets a reply.
        llForBasicDetails.setVisibility(View.VISIBLE);
        llForOtp.setVisibility(View.GONE);
        ll_otp_verification_without_card.setVisibility(View.GONE);

        // Both verify buttons run the same length check, then choose SMS or e-mail verification by
        // the country code last read from the form.
        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOTP()) {
                    if (countryCode.equalsIgnoreCase("91")) {
                        validateSMSOTP();
                    } else {
                        validateEmailOTP();
                    }
                }
            }
        });

        btnNewVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateOTP()) {
                    if (countryCode.equalsIgnoreCase("91")) {
                        validateSMSOTP();
                    } else {
                        validateEmailOTP();
                    }
                }
            }
        });


        // Taps are ignored while regenFlag is false, that is, while a countdown runs or before the
        // first one ends. Each resend link clears its own input before requesting a new code.
        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regenFlag) {
                    tieOtp.setText("");
                    if (countryCode.equalsIgnoreCase("91")) {
                        generateSMSOTP();
                    } else {
                        generateEmailOTPwithACK();
                    }
                }
            }
        });
        tvSMSResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regenFlag) {
                    pvSMS.setText("");
                    if (countryCode.equalsIgnoreCase("91")) {
                        generateSMSOTP();
                    } else {
                        generateEmailOTPwithACK();
                    }
                }
            }
        });

        // Opens PendingRegistration and finishes this screen, discarding whatever was typed.
        tvGotoPendingRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pendingregistration = new Intent(ctx, PendingRegistration.class);
                startActivity(pendingregistration);
                finish();
            }
        });

        // Selecting an account type or toggling the terms box only hides the keyboard.
        // Constants.accountType is set later, during validation.
        rgAccountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                UIModules.hideKeyboard(ctx, radioGroup.getRootView());
            }
        });

        cbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UIModules.hideKeyboard(ctx, compoundButton.getRootView());
            }
        });


        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before validation on every tap, even when validation then fails.
                Constants.resetAllFieldsSubscriberRegistration();
                if (validateDateSaveSubcriberRegistration()) {
                    if (Globals.iO(ctx)) {
                        ProgressDialog pd = Globals.createProgressDialog(ctx);
                        pd.show();
                        SaveSubscriberRegistrationObjReq = new JsonObject();
                        try {
                            SaveSubscriberRegistrationObjReq.addProperty("ApplicantType", Constants.accountType);
                            // Country code and number are joined without a separator; for example,
                            // 91 and 9876543210 give 919876543210. The joined value is stored in
                            // Constants.MOBILE_NO and sent as MobileNo.
                            Constants.MOBILE_NO = countryCode + mobileNumber;
                            SaveSubscriberRegistrationObjReq.addProperty("MobileNo", countryCode + mobileNumber);
                            SaveSubscriberRegistrationObjReq.addProperty("Email", emailId);
                            SaveSubscriberRegistrationObjReq.addProperty("POP", "");
                            SaveSubscriberRegistrationObjReq.addProperty("POPSP", "");
                            SaveSubscriberRegistrationObjReq.addProperty("RequestSource", "Mobile");
                            SaveSubscriberRegistrationObjReq.addProperty("AgentRefNumber", "");
                            SaveSubscriberRegistrationObjReq.addProperty("FullName", fullName);
                            // The M or E flag follows the same country-code rule as the OTP
                            // choice. It is both sent and stored in
                            // Constants.MobileEmailRegstredFlag.
                            if (countryCode.equalsIgnoreCase("91")) {
                                SaveSubscriberRegistrationObjReq.addProperty("MobileEmailRegstredFlag", "M");
                                Constants.MobileEmailRegstredFlag = "M";
                            } else {
                                SaveSubscriberRegistrationObjReq.addProperty("MobileEmailRegstredFlag", "E");
                                Constants.MobileEmailRegstredFlag = "E";
                            }
                            SaveSubscriberRegistrationObjReq.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                            SaveSubscriberRegistrationObjReq.toString();


                            Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).
                                    saveSubscriberRegistration(getToken(), SaveSubscriberRegistrationObjReq);
                            call.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    if (pd.isShowing()) {
                                        // A network failure here shows the generic alert, whereas
                                        // the OTP request methods only close their dialog on
                                        // failure.
                                        pd.dismiss();
                                    }
                                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                                }

                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    if (response.body() == null) {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                                        return;
                                    }
                                    try {

                                        response.body().toString();

                                        JSONObject obj = new JSONObject(response.body().toString());
                                        // On success the AckNumber goes to Constants.ack and the
                                        // form is hidden. The OTP reply then decides when the
                                        // verification panel appears.
                                        if (obj.getString("ErrorCode").equalsIgnoreCase("0")) {
                                            obj.getString("AckNumber");
                                            Constants.ack = obj.getString("AckNumber");
                                            llForBasicDetails.setVisibility(View.GONE);
                                            // mask all but the last four digits of the number, and the e-mail's local part after its first character
                                            if (countryCode.equalsIgnoreCase("91")) {
                                                generateSMSOTP();
                                                // Every digit that still has at least four digits
                                                // after it becomes x; for example, 9876543210 is
                                                // shown as xxxxxx3210. The closing bracket is
                                                // appended after the masked value.
                                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + mobileNumber.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");
                                            } else {
                                                generateEmailOTPwithACK();
                                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_email) + emailId.replaceAll("(?<=.{1}).(?=.*@)", "x") + ")");
                                            }
                                        } else {
                                            UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                                        }
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }


                                    } catch (JSONException e) {
                                        // A malformed reply closes the dialog but shows no alert,
                                        // so the form stays visible.
                                        e.printStackTrace();
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                    }
                                }
                            });

                            call.request().toString();
                            //-------------------------------------------------End-Retrofit-------------------------------------------------//
                        } catch (JsonIOException e) {
                        }
                    } else {
                        UIModules.showAlert(ctx, "No network connection. Please try again later");
                    }
                }
            }
        });


        boolean isProduction = ApiURLs.PRODUCTION;
        // Both links open UrlLoadingBeforeLogin with their address under the extra key url. If
        // starting it throws, the generic error alert is shown instead.
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent newActivity = new Intent(BasicDetails.this, UrlLoadingBeforeLogin.class);
                    newActivity.putExtra("url", ApiURLs.PRIVACY_POLICY);
                    startActivity(newActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }

            }
        });

        tvTermsOfUSe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent newActivity = new Intent(BasicDetails.this, UrlLoadingBeforeLogin.class);
                    newActivity.putExtra("url", ApiURLs.TERMS_OF_USE);
                    startActivity(newActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }

            }
        });

        tieFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher copies the trimmed text into its field and clears that field's
                // error once the text is non-empty. Length and format are not re-checked here, so
                // a field can lose its error while still invalid until the next btnAction tap.
                fullName = tieFullName.getText().toString().trim();
                if (fullName.length() > 0) {
                    tilFullName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tieCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countryCode = tieCountryCode.getText().toString().trim();
                if (countryCode.length() > 0) {
                    tilCountryCode.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tieMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumber = tieMobileNumber.getText().toString().trim();
                if (mobileNumber.length() > 0) {
                    tilMobileNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tieEmailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailId = tieEmailId.getText().toString().trim();
                if (emailId.length() > 0) {
                    tilEmailId.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Fetched last, after all views and listeners are in place, so isMessageAlert can use ctx
        // whenever the reply arrives.
        getPOPUPDetails("BasicRegistration");


    }

    @Override
    public final void onPause() {
        super.onPause();
        // FLAG_SECURE is applied again on pause, keeping the window content out of the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

}
