/*
 * Runs a screen that lets a subscriber resume an unfinished registration in three network steps,
 * linked by fields of this activity. The user picks one of three lookup modes: mobile with PAN,
 * PAN with date of birth, or mobile with date of birth. A valid entry goes to
 * completePendingRegistration, which keeps the whole response array in jsonArray and takes the
 * contact fields and MobileEmailFlag from its first record. That flag decides whether the OTP is
 * generated and checked by SMS or by email, and a correct OTP turns jsonArray into radio buttons,
 * one per pending application. Clicking a button puts its AckNumber in Constants.ack, and
 * completePendingView then loads that application into Constants fields before opening
 * SubscriberRegistration.
 */
package com.fendabex.subscriber_registration;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.AESencrept;
import com.fendabex.utility.MyApplication;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The View.OnClickListener side of this class serves only the radio buttons added by
 * addRadioButtons; every other clickable view gets a method reference in onCreate.
 */
public class PendingRegistration extends SuperClass implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the Context everywhere, including inside the
     * Retrofit callbacks.
     */
    public PendingRegistration ctx;
    public TextInputEditText tieMPCountryCode, tieMPMobileNumber, tieMPPanNumber, tieMDDateOfBirthSelect, tieOtp, tiePDPanNumber, tiePDDateOfBirthSelect, tieMDCountryCode, tieMDMobileNumber;
    public Button btnValidationAction, btnVerifyOTP, btnSelectAccount, btnNewVerifyOTP;
    public RadioGroup rgValidationType, rgAccounts;
    public LinearLayout llValidate, llOtpValidation, llAccountSelection, llMobilePan, llPanDob, llMobileDob;
    public TextInputLayout tilMPCountryCode, tilMPMobileNumber, tilMPPanNumber, tilPDPanNumber, tilMDCountryCode, tilMDMobileNumber;
    public AppCompatRadioButton rbMobilePan;
    /**
     * Values of the active lookup mode, captured by the validate methods; each validator blanks
     * the fields its mode does not use, so completePendingRegistration sends empty strings for
     * them.
     */
    public String sendDob = "", sendPan = "", sendMobile = "", sendCountryCode = "";
    public TextViewRegular tvResendOtp, tvHeading, tvGotoRegistration, tvSMSResendOtp;
    public TextView tvOtpDescription;
    public AppCompatImageView ivClose;
    public PinView pvSMS;
    public View ll_otp_verification_without_card;

    /**
     * Ten characters: three letters, a P in either case, one letter, four digits and a final
     * letter. For example ABCPD1234E matches, while ABCDE1234F fails because its fourth character
     * is not P. The validators check that the length is exactly 10 before applying it.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";
    /**
     * The first six are filled from the first record of the completePendingRegistration response;
     * mobileNumber and emailID feed the OTP requests and the masked text on screen. ReqGUID is
     * assigned only by generateSMSOTP and is sent by both OTP validators.
     */
    public String mobileNumber = "", emailID = "", AckNumber = "", FirstName = "", PAN = "", MobileEmailFlag = "", ReqGUID = "";

    private JsonObject completePendingRegReqObject, completePendingViewReqObj;
    public JSONObject completePendingRegResObject;
    /**
     * Gates the resend links: a new OTP can be requested only while this is true. startTimer sets
     * it false and the countdown's onFinish sets it back, so resending is allowed once the
     * countdown ends, or straight after a generate request that failed or returned a non-zero
     * code.
     */
    public boolean regenFlag = false;
    /**
     * Kept so onDestroy can cancel the running countdown.
     */
    public CountDownTimer Count = null;

    private JsonObject otpReqObject;
    private String otp = "";
    /**
     * Whole response array from completePendingRegistration; accountsList reads every element of
     * it after OTP success, so it must be filled before any OTP check succeeds.
     */
    public JSONArray jsonArray = null;
    /**
     * One map per pending application with keys AckNumber, FirstName and PAN; its index order
     * matches the order of the radio buttons in rgAccounts.
     */
    public List<HashMap<String, String>> accountsList = new ArrayList<>();
    /**
     * Empty until a radio button is clicked; onSelectAccountClick refuses to go on while it is
     * empty.
     */
    private String selectedAckNumber = "";


    /**
     * Sends the lookup values and, when the first record's ErrorCode is "0", stores that record's
     * contact fields, starts OTP generation on the channel named by MobileEmailFlag and switches
     * to the OTP layout. One of the validate methods must run first, because they fill the send
     * fields used here.
     */
    private void completePendingRegistration() {
        // When Globals.iO(ctx) is false, only the no-network alert appears and no request is made.
        if (Globals.iO(ctx)) {

            // The progress dialog is dismissed in both onResponse and onFailure, so it closes
            // whatever the outcome.
            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            completePendingRegReqObject = new JsonObject();

            try {

                // Called on every attempt, before the request goes out and whatever the server
                // later answers.
                Constants.resetAllFieldsSubscriberRegistration();

                // Country code and number are joined with no separator, so "91" and "9876543210"
                // become "919876543210". In PAN-and-date mode both are empty, so MobileNo is sent
                // as an empty string.
                completePendingRegReqObject.addProperty("MobileNo", sendCountryCode + sendMobile);
                completePendingRegReqObject.addProperty("PAN", sendPan);
                completePendingRegReqObject.addProperty("DateOfBirth", sendDob);
                completePendingRegReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> tokenGenerate = regPan.completePendingRegistration(completePendingRegReqObject);
                // enqueue runs the call asynchronously, so the callbacks fire after this method
                // has returned.
                tokenGenerate.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            response.body().toString();

                            // Converted from Gson's JsonArray to an org.json JSONArray and kept in
                            // the field for accountsList.
                            jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {

                                // Only element 0 is read for the error code and contact details;
                                // the other elements matter only when the account list is built.
                                completePendingRegResObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                                if (completePendingRegResObject.getString("ErrorCode").equals("0")) {
                                    // 0 is success
                                    mobileNumber = completePendingRegResObject.getString("MobileNo");
                                    emailID = completePendingRegResObject.getString("EmailAddress");
                                    AckNumber = completePendingRegResObject.getString("AckNumber");
                                    FirstName = completePendingRegResObject.getString("FirstName");
                                    PAN = completePendingRegResObject.getString("PAN");
                                    MobileEmailFlag = completePendingRegResObject.getString("MobileEmailFlag");

                                    // Any flag other than M, compared case-insensitively, selects
                                    // the email channel.
                                    if (MobileEmailFlag.equalsIgnoreCase("M")) {
                                        generateSMSOTP();
                                    } else {
                                        generateEmailOTPwithACK();
                                    }

                                    // Runs right after the OTP request is queued, so the OTP
                                    // screen appears while the generate request is still in
                                    // flight.
                                    whichLayoutNeedToShow(1);

                                } else {
                                    UIModules.showAlert(ctx, completePendingRegResObject.getString("ErrorMessage"));
                                }


                            } else {
                                UIModules.showAlert(ctx, "No Records available.");
                            }

                        } catch (JSONException e) {
                            e.getMessage();
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        // Placed after the try so the dialog closes whether parsing succeeded,
                        // failed or hit a missing body; parse failures show no alert.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    // Network or conversion failures only close the dialog; no message is shown.
                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the application chosen in the account list, identified by Constants.ack from onClick,
     * and copies its details into static Constants fields before starting SubscriberRegistration.
     * The intent carries no extras, so those Constants assignments are how the values reach the
     * next screen.
     */
    private void completePendingView() {
        if (Globals.iO(ctx)) {

            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            completePendingViewReqObj = new JsonObject();

            try {

                // Constants.ack is sent here rather than selectedAckNumber; onClick sets both
                // together.
                completePendingViewReqObj.addProperty("AckNumber", Constants.ack);
                completePendingViewReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> tokenGenerate = regPan.completePendingView(completePendingViewReqObj);
                tokenGenerate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            response.body().toString();

                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("ErrorCode").equals("0")) {
                                // 0 is success
                                Intent intent = new Intent(ctx, SubscriberRegistration.class);
                                Constants.accountType = jsonObject.getString("ApplicantType");
                                Constants.CorporateOfficeNumber = jsonObject.getString("CRACode");
                                Constants.BankPartTwo = jsonObject.getString("BankPrefix");
                                Constants.EMAIL = jsonObject.getString("Email");
                                Constants.AccountType = jsonObject.getString("AccountType");
                                Constants.emailID = jsonObject.getString("Email");
                                Constants.SubscriberName = jsonObject.getString("SubscriberName");
                                Constants.NRIFlag = jsonObject.getString("NRIFlag");
                                Constants.MOBILE_NO = jsonObject.getString("Mobile");
                                Constants.AckOTPsAuthentication = jsonObject.getString("AckOTPsAuthentication");
                                Constants.DOB = jsonObject.getString("DOB");
                                Constants.IdentifierType = jsonObject.getString("IdentifierType");
                                Constants.MobileEmailRegstredFlag = jsonObject.getString("MobileEmailRegstredFlag");
                                // CurrentSelection arrives as a string. A non-numeric value throws
                                // NumberFormatException, the catch below shows the load-failure
                                // alert, and the next screen is not opened. A missing key above
                                // fails the same way.
                                Constants.CURRENT_TAB_POSITION = Integer.parseInt(jsonObject.getString("CurrentSelection"));

                                ctx.startActivity(intent);


                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            // Any parse error, missing key or missing body lands here: the dialog
                            // closes and a generic alert replaces the server's message.
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Unable to load the application details. Please try again later");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Asks the server to email an OTP for the record found by completePendingRegistration, then
     * starts the resend countdown when ErrorCode is "0". Unlike generateSMSOTP, it sends the
     * mobile number and email as plain values and passes no token.
     */
    private void generateEmailOTPwithACK() {
        if (Globals.iO(ctx)) {

            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject generateEmailOTPwithACKObj = new JsonObject();

            try {

                generateEmailOTPwithACKObj.addProperty("PageName", "Complete Pending Registration");
                // Every uppercase X is removed from the returned mobile number before it is sent;
                // a lowercase x is left in place.
                generateEmailOTPwithACKObj.addProperty("MobileNo", mobileNumber.replaceAll("X", "").replaceAll("X", ""));
                generateEmailOTPwithACKObj.addProperty("SourceApp", "mobile");
                generateEmailOTPwithACKObj.addProperty("EmailID", emailID);
                generateEmailOTPwithACKObj.addProperty("MACID", Globals.getImei(ctx));
                generateEmailOTPwithACKObj.addProperty("ReqSendBy", "");
                generateEmailOTPwithACKObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> tokenGenerate = regPan.generateEmailOTPwithACK(generateEmailOTPwithACKObj);

                tokenGenerate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // Set true before parsing so a failed or rejected request still allows an
                        // immediate resend; on success startTimer sets it back to false.
                        regenFlag = true;
                        try {
                            response.body().toString();
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("ErrorCode").equals("0")) {
                                // 0 is success
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));

                                // On success the server's ErrorMessage text is shown first, then
                                // the countdown starts with Constants.OTP_TIMER milliseconds.
                                startTimer(Constants.OTP_TIMER);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        regenFlag = true;
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();

            } catch (JsonIOException ignored) {

                // Only a Gson error while building the body reaches here; the dialog is closed
                // because no callback will run.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * SMS counterpart of generateEmailOTPwithACK: the mobile number and email are encrypted with
     * AESencrept under MyApplication.secreteKey, and the call carries SuperClass.getToken(). Its
     * response nests the status under saveResponse and the request id under smsResponse.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)) {

            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject generateEmailOTPwithACKObj = new JsonObject();

            try {

                generateEmailOTPwithACKObj.addProperty("PageName", "Complete Pending Registration");
                generateEmailOTPwithACKObj.addProperty("MobileNo", AESencrept.encrypt(mobileNumber.replaceAll("X", "").replaceAll("X", ""), MyApplication.secreteKey));
                generateEmailOTPwithACKObj.addProperty("SourceApp", "mobile");
                generateEmailOTPwithACKObj.addProperty("EmailID", AESencrept.encrypt(emailID, MyApplication.secreteKey));
                generateEmailOTPwithACKObj.addProperty("MACID", Globals.getImei(ctx));
                generateEmailOTPwithACKObj.addProperty("ReqSendBy", "");
                generateEmailOTPwithACKObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> tokenGenerate = regPan.registerGenerateSMSOTP(SuperClass.getToken(), generateEmailOTPwithACKObj);

                tokenGenerate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Runs on every response, before the body is read, with the X-stripped
                        // mobile number.
                        Constants.reportingCrashlyticsWithMobile(mobileNumber.replaceAll("X", "").replaceAll("X", ""));
                        Constants.reportingCrashlyticsWithMobile(mobileNumber.replaceAll("X", "").replaceAll("X", ""));
                        regenFlag = true;

                        try {
                            response.body().toString();
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                // 0 is success
                                startTimer(Constants.OTP_TIMER);
                                // Stored for validateSMSOTP, which must send the same ReqGUID.
                                // startTimer runs first, so a missing smsResponse still leaves the
                                // countdown running while ReqGUID keeps its old value.
                                ReqGUID = jsonObject.getJSONObject("smsResponse").getString("ReqGUID");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        regenFlag = true;
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();

            } catch (JsonIOException ignored) {

                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Checks the typed OTP over the email channel by posting to the same endpoint used for
     * generation, with Verificationflag V and Flag R. On ErrorCode "0" it builds the account list;
     * otherwise the server's ErrorMessage is shown.
     */
    private void validateEmailOTP() {
        if (Globals.iO(ctx)) {

            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();

            try {

                // otp was read by validateOTP, which the click handlers run before this method.
                otpReqObject.addProperty("EmailOTP", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("Verificationflag", "V");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.addProperty("ReqSendBy", "");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> tokenGenerate = regPan.generateEmailOTPwithACK(otpReqObject);
                tokenGenerate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        try {
                            response.body().toString();
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // On success accountsList works from the jsonArray saved by
                            // completePendingRegistration, not from this response.
                            if (jsonObject.getString("ErrorCode").equals("0")) {
                                // 0 is success
                                // accounts list
                                accountsList();
                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Unable to verify OTP. Please try again later");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Verifies the OTP over the SMS channel with the token and the ReqGUID from generateSMSOTP.
     * The response is an encrypted string that is decrypted with MyApplication.secreteKey before
     * it is parsed.
     */
    private void validateSMSOTP() {
        if (Globals.iO(ctx)) {

            final Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            otpReqObject = new JsonObject();

            try {

                otpReqObject.addProperty("OTPCode", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface regPan = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);

                Call<String> tokenGenerate = regPan.validateRegistrationOTP(SuperClass.getToken(), otpReqObject);

                tokenGenerate.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        Constants.reportingCrashlyticsWithMobile(mobileNumber.replaceAll("X", "").replaceAll("X", ""));

                        try {
                            // A body that does not decrypt to JSON ends in the exception
                            // handler, which closes the dialog.
                            String myData = AESencrept.decrypt(response.body().toString(), MyApplication.secreteKey);

                            JSONObject jsonObject = new JSONObject(myData);
                            // Same outcome rule as validateEmailOTP: ErrorCode "0" opens the
                            // account list, and anything else shows the server message.
                            if (jsonObject.getString("ErrorCode").equals("0")) {
                                // 0 is success
                                // accounts list
                                accountsList();
                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Unable to verify OTP. Please try again later");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                tokenGenerate.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Turns every element of jsonArray into an accountsList entry, then shows the account layout
     * and adds one radio button per element. It does nothing while jsonArray is null, which holds
     * until completePendingRegistration has parsed a response.
     */
    private void accountsList() {
        if (jsonArray != null) {
            try {
                // Cleared so a repeated call does not keep entries from an earlier response.
                accountsList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("AckNumber", jsonArray.getJSONObject(i).getString("AckNumber"));
                    hashMap.put("FirstName", jsonArray.getJSONObject(i).getString("FirstName"));
                    hashMap.put("PAN", jsonArray.getJSONObject(i).getString("PAN"));
                    accountsList.add(hashMap);
                }

                // addRadioButtons reads accountsList by row, so the list must be complete before
                // it runs. A JSONException on any element skips both the layout change and the
                // buttons.
                whichLayoutNeedToShow(2);

                addRadioButtons(jsonArray.length());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the mobile-plus-PAN fields and blanks sendDob, then checks in order: country code
     * present, mobile present, PAN exactly 10 characters matching regularExpressionPAN. The first
     * failure sets an error on its TextInputLayout and returns false. For example, "ABCPD1234"
     * fails the length check and "ABCDE1234F" fails the pattern.
     */
    private boolean validateMobilePan() {
        UIModules.hideKeyboard(ctx, tvGotoRegistration);

        sendCountryCode = tieMPCountryCode.getText().toString().trim();
        sendMobile = tieMPMobileNumber.getText().toString().trim();
        sendPan = tieMPPanNumber.getText().toString().trim();
        sendDob = "";

        // Only emptiness is checked for the country code and the mobile number; any non-empty text
        // passes.
        if (sendCountryCode.length() == 0) {
            tilMPCountryCode.setError("Please enter valid Country code");
            return false;
        }
        if (sendMobile.length() == 0) {
            tilMPMobileNumber.setError("Please enter valid Mobile Number");
            return false;
        }
        // A PAN longer than 10 characters skips this branch, falls to the else branch below and
        // also fails.
        if (sendPan.length() < 10) {
            tilMPPanNumber.setError("Please enter Valid PAN");
            return false;
        }
        if (sendPan.length() == 10) {
            if (sendPan.matches(regularExpressionPAN)) {
                return true;
            } else {
                tilMPPanNumber.setError("Please enter valid PAN");
            }
        } else {
            tilMPPanNumber.setError("Please enter valid PAN");
        }
        return false;
    }

    /**
     * Reads the PAN and the date of birth and blanks the mobile fields. It accepts only a
     * 10-character PAN matching regularExpressionPAN plus a date that is neither empty nor equal
     * to the R.string.dd_mm_yyyy placeholder; a missing date shows an alert rather than a field
     * error.
     */
    private boolean validatePanDob() {
        UIModules.hideKeyboard(ctx, tvGotoRegistration);

        sendPan = tiePDPanNumber.getText().toString().trim();
        sendDob = tiePDDateOfBirthSelect.getText().toString().trim();
        sendCountryCode = "";
        sendMobile = "";

        if (sendPan.length() < 10) {
            tilPDPanNumber.setError("Please enter Valid PAN");
            return false;
        }
        if (sendPan.length() == 10) {
            if (sendPan.matches(regularExpressionPAN)) {

                if (!(sendDob.equalsIgnoreCase("")) && !(sendDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))) {
                    return true;

                } else {
                    UIModules.showAlert(ctx, "Please Select Date of Birth");
                }
                return false;

            } else {
                tilPDPanNumber.setError("Please enter valid PAN");
            }
        } else {
            tilPDPanNumber.setError("Please enter valid PAN");
        }
        return false;
    }

    /**
     * Mobile-plus-date mode blanks sendPan. The country code and mobile must be non-empty, and the
     * date must be neither empty nor the placeholder text.
     */
    private boolean validateMobileDob() {
        UIModules.hideKeyboard(ctx, tvGotoRegistration);

        sendCountryCode = tieMDCountryCode.getText().toString().trim();
        sendMobile = tieMDMobileNumber.getText().toString().trim();
        sendDob = tieMDDateOfBirthSelect.getText().toString().trim();
        sendPan = "";

        if (sendCountryCode.length() == 0) {
            tilMDCountryCode.setError("Please enter valid Country code");
            return false;
        }
        if (sendMobile.length() == 0) {
            tilMDMobileNumber.setError("Please enter valid Mobile Number");
            return false;
        }
        if (!(sendDob.equalsIgnoreCase("")) && !(sendDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))) {
            return true;

        } else {
            UIModules.showAlert(ctx, "Please Select Date of Birth");
        }
        return false;
    }

    /**
     * Reads the PinView. Empty input and input shorter than 6 characters get different alerts, and
     * anything of 6 or more characters is accepted, so length is the only check here.
     */
    private boolean validateOTP() {
        otp = pvSMS.getText().toString().trim();

        if (otp.length() == 0) {
            UIModules.showAlert(ctx, "Please enter OTP");
            return false;
        } else {
            if (otp.length() >= 6) {
                return true;
            } else {
                UIModules.showAlert(ctx, "Please enter valid OTP");
            }
        }
        return false;
    }


    /**
     * Starts a countdown of finisTime milliseconds that ticks every second. It shows the remaining
     * seconds on tvResendOtp and re-enables the resend links when it ends.
     */
    public void startTimer(final long finisTime) {

        regenFlag = false;
        // Count now holds the new timer; onDestroy cancels whichever timer it holds.
        Count = new CountDownTimer(finisTime, 1000) {
            public void onTick(long millisUntilFinished) {

                try {

                    // Whole seconds come from integer division, so 29500 ms left shows 29. The
                    // text is the re_generate_otp string, a space, an opening bracket, the
                    // seconds, a space and the seconds_with_bracket_close string.
                    String sec = String.valueOf(millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close);
                    String resend = getResources().getString(R.string.re_generate_otp);
                    String secAndReSend = resend + " (" + sec;
                    tvResendOtp.setText(secAndReSend);
                    tvResendOtp.setTextColor(Color.parseColor("#85001001"));

                } catch (Exception e) {
                    // If a resource lookup fails, the timer cancels itself, so onFinish never runs
                    // and regenFlag stays false.
                    e.printStackTrace();
                    Count.cancel();
                }

            }

            public void onFinish() {

                try {
                    tvResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    // Besides the generate callbacks, this is the only place regenFlag becomes
                    // true.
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
        // Cancelling first stops pending onTick and onFinish calls from updating the views of a
        // destroyed activity.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handler for the verify button inside the card-less OTP layout; it takes the same path as
     * onVerifyOtpClick.
     */
    private void onNewVerifyOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (validateOTP()) {
            if (MobileEmailFlag.equalsIgnoreCase("M")) {
                validateSMSOTP();
            } else {
                validateEmailOTP();
            }
        }
    }

    /**
     * Goes to BasicDetails and finishes this activity, so Back does not return here.
     */
    private void onCloseClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        startActivity(new Intent(ctx, BasicDetails.class));
        finish();
    }

    private void onPanDobClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        selectCalender("tiePD");
    }

    private void onMobileDobClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        selectCalender("tieMD");
    }

    /**
     * Shows a date picker that starts at today and writes the chosen date as dd/mm/yyyy into the
     * field named by viewName, "tiePD" or "tieMD"; any other name changes nothing.
     */
    private void selectCalender(final String viewName) {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                // DatePicker months start at 0, so 1 is added before padding: 5 March 1990 arrives
                // as 5, 2, 1990 and is written "05/03/1990".
                monthOfYear = 1 + monthOfYear;
                String month = monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear);

                String dateToShow = day + "/" + month + "/" + year;

                switch (viewName) {


                    case "tiePD":
                        tiePDDateOfBirthSelect.setText(dateToShow);
                        break;

                    case "tieMD":
                        tieMDDateOfBirthSelect.setText(dateToShow);
                        break;

                }
            }
        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        final long startTime = System.currentTimeMillis();
        // No date after the current moment can be picked
        datePickerDialog.getDatePicker().setMaxDate(startTime - 1000);
        datePickerDialog.show();
    }

    /**
     * Dispatches on whichever lookup panel is visible. onCreate and the radio-group listener keep
     * exactly one of the three visible, so each click sends at most one lookup request.
     */
    private void onValidationActionClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (llMobilePan.getVisibility() == View.VISIBLE) {
            if (validateMobilePan()) {
                completePendingRegistration();
            }
        }
        if (llPanDob.getVisibility() == View.VISIBLE) {
            if (validatePanDob()) {
                completePendingRegistration();
            }
        }
        if (llMobileDob.getVisibility() == View.VISIBLE) {

            if (validateMobileDob()) {
                completePendingRegistration();
            }
        }
        // This branch only reports the selection; onSelectAccountClick is what goes on with the
        // chosen account.
        if (llAccountSelection.getVisibility() == View.VISIBLE) {
            if (selectedAckNumber.length() > 0) {
                UIModules.showAlert(ctx, "Selected Account " + selectedAckNumber);
            } else {
                UIModules.showAlert(ctx, "Please select Account");
            }
        }

    }

    private void onVerifyOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (validateOTP()) {
            if (MobileEmailFlag.equalsIgnoreCase("M")) {
                validateSMSOTP();
            } else {
                validateEmailOTP();
            }
        }
    }

    /**
     * Needs the account layout on screen and a clicked radio button that has set selectedAckNumber
     * before completePendingView is called.
     */
    private void onSelectAccountClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (llAccountSelection.getVisibility() == View.VISIBLE) {
            if (selectedAckNumber.length() > 0) {
                completePendingView();

            } else {
                UIModules.showAlert(ctx, "Please select Account");
            }
        }
    }

    /**
     * Ignored while regenFlag is false, that is, during the countdown or before any OTP was
     * requested. Both OTP inputs are cleared, then a new code is requested on the same channel as
     * before.
     */
    private void onResendOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (regenFlag) {
            tieOtp.setText("");
            pvSMS.setText("");
            if (MobileEmailFlag.equalsIgnoreCase("M")) {
                generateSMSOTP();
            } else {
                generateEmailOTPwithACK();
            }
        }

    }

    /**
     * Same behaviour as onResendOtpClick, for the resend link inside the card-less OTP layout.
     */
    private void onSmsResendOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        if (regenFlag) {
            tieOtp.setText("");
            pvSMS.setText("");
            if (MobileEmailFlag.equalsIgnoreCase("M")) {
                generateSMSOTP();
            } else {
                generateEmailOTPwithACK();
            }
        }

    }

    private void onGotoRegistrationClick(View v) {
        UIModules.hideKeyboard(ctx, v);

        startActivity(new Intent(ctx, BasicDetails.class));
        finish();
    }

    /**
     * Switches between the lookup form (0), the OTP entry (1) and the account list (2). Cases 0
     * and 1 break out and then hide llAccountSelection below the switch; case 2 returns early so
     * the list stays visible, and any other value returns without changing anything.
     */
    public void whichLayoutNeedToShow(int type) {
        switch (type) {
            case 0:
                llValidate.setVisibility(View.VISIBLE);
                llOtpValidation.setVisibility(View.GONE);
                ll_otp_verification_without_card.setVisibility(View.GONE);
                break;
            case 1:
                if (MobileEmailFlag.equalsIgnoreCase("M")) {
                    // Masks every digit that still has four digits after it, keeping the last
                    // four: "9876543210" becomes "xxxxxx3210".
                    tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + mobileNumber.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");

                } else {
                    tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_email) + emailID.replaceAll("(?<=.{1}).(?=.*@)", "x") + ")");

                }
                // llOtpValidation is left unchanged here; the OTP is entered in
                // ll_otp_verification_without_card.
                llValidate.setVisibility(View.GONE);
                ll_otp_verification_without_card.setVisibility(View.VISIBLE);

                break;
            case 2:
                llValidate.setVisibility(View.GONE);
                ll_otp_verification_without_card.setVisibility(View.GONE);
                llAccountSelection.setVisibility(View.VISIBLE);

                if (MobileEmailFlag.equalsIgnoreCase("M")) {
                    // Same masking as in case 1, with FirstName from the first record.
                    tvHeading.setText("Dear " + FirstName + ", It seems PAN is already available with the given details (" + mobileNumber.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");

                } else {
                    tvHeading.setText("Dear " + FirstName + ", It seems PAN is already available with the given details (" + emailID.replaceAll("(?<=.{1}).(?=.*@)", "x") + ")");

                }
                return;
            default:
                return;
        }

        llAccountSelection.setVisibility(View.GONE);
    }

    /**
     * Shows one lookup panel for 0, 1 or 2, in the order mobile-PAN, PAN-date, mobile-date. Cases
     * 0 and 1 reach the line after the switch, which hides llMobileDob; case 2 returns before it.
     */
    private void whichValidationNeedToShow(int type) {
        switch (type) {
            case 0:
                llMobilePan.setVisibility(View.VISIBLE);
                llPanDob.setVisibility(View.GONE);
                break;
            case 1:
                llMobilePan.setVisibility(View.GONE);
                llPanDob.setVisibility(View.VISIBLE);
                break;
            case 2:
                llMobilePan.setVisibility(View.GONE);
                llPanDob.setVisibility(View.GONE);
                llMobileDob.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }

        llMobileDob.setVisibility(View.GONE);
    }

    /**
     * Adds noOfButtons radio buttons to rgAccounts and reads accountsList by index, so noOfButtons
     * must not exceed its size. Each label is FirstName plus the PAN with its first five
     * characters replaced by xxxxx, so "ABCPD1234E" shows as "Name - (xxxxx1234E)"; a PAN of four
     * characters or fewer shows empty brackets.
     */
    public void addRadioButtons(int noOfButtons) {

        for (int row = 0; row < noOfButtons; row++) {

            AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
            radioButton.setButtonDrawable(R.drawable.custom_radio_selection);
            radioButton.setId(View.generateViewId());
            radioButton.setTextColor(getResources().getColor(R.color.black));
            String pan = accountsList.get(row).get("PAN");

            String sen = "";

            if (pan.length() > 4) {
                sen = "xxxxx" + pan.substring(5);

            }

            radioButton.setText(accountsList.get(row).get("FirstName") + " - (" + sen + ")");
            // The activity itself handles these clicks in onClick, which maps the label back to an
            // account.
            radioButton.setOnClickListener(this);
            rgAccounts.addView(radioButton);

        }

    }


    /**
     * Finds the account by rebuilding each label exactly as addRadioButtons does and comparing it,
     * case-insensitively, with the clicked button's text. On a match it stores the AckNumber in
     * selectedAckNumber and Constants.ack and the full PAN in Constants.PAN. The loop does not
     * stop, so if two accounts give the same label, the later one wins.
     */
    @Override
    public void onClick(View view) {
        // Only the buttons from addRadioButtons use this listener, so the cast holds.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) view;

        String selectedName = radioButton.getText().toString().trim();

        for (int i = 0; i < accountsList.size(); i++) {

            String pan = accountsList.get(i).get("PAN");
            String sen = "";

            if (pan.length() > 4) {
                sen = "xxxxx" + pan.substring(5);

            }

            if (selectedName.equalsIgnoreCase(accountsList.get(i).get("FirstName") + " - (" + sen + ")")) {
                selectedAckNumber = accountsList.get(i).get("AckNumber");
                Constants.ack = selectedAckNumber;
                Constants.PAN = accountsList.get(i).get("PAN");
            }
        }


        Objects.toString(radioButton.getText());
        view.getId();
    }

    /**
     * Binds the views, shows the lookup form in mobile-plus-PAN mode and wires every click
     * handler. The validation-type listener is registered last, so setChecked on rbMobilePan does
     * not trigger it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_registration);

        ctx = PendingRegistration.this;
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while PAN,
        // mobile and OTP are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ll_otp_verification_without_card = findViewById(R.id.ll_otp_verification_without_card);

        // These views are found inside ll_otp_verification_without_card, the OTP layout that case
        // 1 of whichLayoutNeedToShow shows.
        tvOtpDescription = ll_otp_verification_without_card.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification_without_card.findViewById(R.id.pvSMS);
        tvSMSResendOtp = ll_otp_verification_without_card.findViewById(R.id.tvSMSResendOtp);
        btnNewVerifyOTP = ll_otp_verification_without_card.findViewById(R.id.btnNewVerifyOTP);

        llValidate = findViewById(R.id.llValidate);
        llMobilePan = findViewById(R.id.llMobilePan);
        llPanDob = findViewById(R.id.llPanDob);
        llMobileDob = findViewById(R.id.llMobileDob);
        llOtpValidation = findViewById(R.id.llOtpValidation);
        llAccountSelection = findViewById(R.id.llAccountSelection);
        rgValidationType = findViewById(R.id.rgValidationType);
        rgAccounts = findViewById(R.id.rgAccounts);

        rbMobilePan = findViewById(R.id.rbMobilePan);
        AppCompatRadioButton rbPanDob = findViewById(R.id.rbPanDob);
        AppCompatRadioButton rbMobileDob = findViewById(R.id.rbMobileDob);

        tilMPCountryCode = findViewById(R.id.tilMPCountryCode);
        tilMPMobileNumber = findViewById(R.id.tilMPMobileNumber);
        tilMPPanNumber = findViewById(R.id.tilMPPanNumber);
        tilPDPanNumber = findViewById(R.id.tilPDPanNumber);
        TextInputLayout tilPDDateOfBirth = findViewById(R.id.tilPDDateOfBirth);
        tilMDCountryCode = findViewById(R.id.tilMDCountryCode);
        tilMDMobileNumber = findViewById(R.id.tilMDMobileNumber);
        TextInputLayout tilMDDateOfBirth = findViewById(R.id.tilMDDateOfBirth);
        TextInputLayout tilOtp = findViewById(R.id.tilOtp);

        tieMPCountryCode = findViewById(R.id.tieMPCountryCode);
        tieMPMobileNumber = findViewById(R.id.tieMPMobileNumber);
        tieMPPanNumber = findViewById(R.id.tieMPPanNumber);
        tiePDPanNumber = findViewById(R.id.tiePDPanNumber);
        tiePDDateOfBirthSelect = findViewById(R.id.tiePDDateOfBirthSelect);
        tieMDCountryCode = findViewById(R.id.tieMDCountryCode);
        tieMDMobileNumber = findViewById(R.id.tieMDMobileNumber);
        tieMDDateOfBirthSelect = findViewById(R.id.tieMDDateOfBirthSelect);
        tieOtp = findViewById(R.id.tieOtp);

        // Validator filters limit what can be typed into the country-code and PAN fields before
        // the validate methods check them.
        tieMPCountryCode.setFilters(Validator.getNumberFilterWithMaxFour());
        tieMDCountryCode.setFilters(Validator.getNumberFilterWithMaxFour());

        tiePDPanNumber.setFilters(Validator.getPANFilter());
        tieMPPanNumber.setFilters(Validator.getPANFilter());

        btnValidationAction = findViewById(R.id.btnValidationAction);
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);
        btnSelectAccount = findViewById(R.id.btnSelectAccount);

        TextViewRegular tvMobileNumberDisplay = findViewById(R.id.tvMobileNumberDisplay);
        tvResendOtp = findViewById(R.id.tvResendOtp);
        tvHeading = findViewById(R.id.tvHeading);
        tvGotoRegistration = findViewById(R.id.tvGotoRegistration);
        ivClose = findViewById(R.id.ivClose);

        // The screen starts on the lookup layout with the mobile-plus-PAN panel, which matches
        // rbMobilePan being checked just below.
        whichLayoutNeedToShow(0);
        whichValidationNeedToShow(0);

        rbMobilePan.setChecked(true);

        btnValidationAction.setOnClickListener(this::onValidationActionClick);
        btnVerifyOTP.setOnClickListener(this::onVerifyOtpClick);
        btnSelectAccount.setOnClickListener(this::onSelectAccountClick);
        tvResendOtp.setOnClickListener(this::onResendOtpClick);
        tvSMSResendOtp.setOnClickListener(this::onSmsResendOtpClick);
        tvGotoRegistration.setOnClickListener(this::onGotoRegistrationClick);
        btnNewVerifyOTP.setOnClickListener(this::onNewVerifyOtpClick);
        ivClose.setOnClickListener(this::onCloseClick);

        // Tapping a date field opens the picker, which writes the formatted date back into that
        // field.
        tiePDDateOfBirthSelect.setOnClickListener(this::onPanDobClick);
        tieMDDateOfBirthSelect.setOnClickListener(this::onMobileDobClick);


        // Does the same as whichValidationNeedToShow but is keyed by radio id. It keeps the three
        // panels mutually exclusive, which onValidationActionClick relies on.
        rgValidationType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rbMobileDob:
                        llMobilePan.setVisibility(View.GONE);
                        llPanDob.setVisibility(View.GONE);
                        llMobileDob.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbMobilePan:
                        llMobilePan.setVisibility(View.VISIBLE);
                        llPanDob.setVisibility(View.GONE);
                        llMobileDob.setVisibility(View.GONE);
                        break;
                    case R.id.rbPanDob:
                        llMobilePan.setVisibility(View.GONE);
                        llPanDob.setVisibility(View.VISIBLE);
                        llMobileDob.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
