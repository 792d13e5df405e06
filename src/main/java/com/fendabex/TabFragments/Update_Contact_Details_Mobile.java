/*
 * Runs a two-step SMS OTP flow for changing the user's mobile number and optional telephone
 * number. The edit button unlocks the number fields. Submit validates them and starts
 * GenerateOTPAsync, which on success saves the request GUID in shared Constants, locks the fields,
 * shows a notice and starts a 30-second timer that gates regeneration. Verify starts ValidateOTP,
 * which on success chains into UpdateContactDetails to save the numbers. The tasks read the
 * fragment's mobile, telephone and otp fields and static Constants values, so a successful
 * generate call must come before validation.
 */
package com.fendabex.TabFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Update_Contact_Details_Mobile extends Fragment {

    public FragmentActivity ctx;
    public DrawerLayout drawer = null;
    public LinearLayout parLay1;
    public EditText et11,et13,et14;
    public Button b11,b12,b13;
    /**
     * Filled from the inputs when submit or verify is clicked, then read later by the background
     * tasks, so they keep the values captured at click time.
     */
    public String mobile = "",telephone = "",otp = "";
    public TextView regenOTP1;
    /**
     * regenFlag1 stays false while a countdown runs; otpFlag is true only until the first
     * successful send and chooses between the first-send and resend behaviour.
     */
    public boolean regenFlag1 = false,otpFlag = true;
    /**
     * Holds the running countdown so onDestroy can cancel it; each startTimer call replaces the
     * reference.
     */
    public CountDownTimer Count = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_contact_details_mobile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cached so the async tasks and lambdas have a context to build dialogs and alerts with.
        ctx = getActivity();

        regenOTP1 = (TextView)getActivity().findViewById(R.id.regenOTP1);

        et11 = (EditText)getActivity().findViewById(R.id.et11);
        et13 = (EditText)getActivity().findViewById(R.id.et13);
        et14 = (EditText)getActivity().findViewById(R.id.et14);

        parLay1 = (LinearLayout)getActivity().findViewById(R.id.parLay1);
        // Tapping the background layout hides the soft keyboard.
        parLay1.setOnClickListener(v -> UIModules.hideKeyboard(ctx,parLay1));

        InputFilter[] filterArray = new InputFilter[1];
        // Caps mobile input at 10 digits, the exact length the submit check requires.
        filterArray[0] = new InputFilter.LengthFilter(10);
        et11.setFilters(filterArray);
        et11.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] filterArray1 = new InputFilter[1];
        // Telephone allows up to 11 digits; submit accepts empty or 9 to 11 digits.
        filterArray1[0] = new InputFilter.LengthFilter(11);
        et13.setFilters(filterArray1);
        et13.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] filterArray2 = new InputFilter[1];
        // OTP input holds at most 6 digits; verify accepts 4 to 6.
        filterArray2[0] = new InputFilter.LengthFilter(6);
        et14.setFilters(filterArray2);
        et14.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Prefills the current values; the empty-string concatenation converts them to text.
        et11.setText(""+ Constants.UPDATE_CONTACT_DETAILS_MOBILE);
        et13.setText(""+ Constants.UPDATE_CONTACT_DETAILS_TELEPHONE);

        b11 = (Button)getActivity().findViewById(R.id.b11);
        b12 = (Button)getActivity().findViewById(R.id.b12);
        b13 = (Button)getActivity().findViewById(R.id.b13);

        // Edit mode: swaps the edit button for submit and enables both number fields. These are
        // the counterparts of the disabling calls made after an OTP is sent.
        b11.setOnClickListener(view -> {
            b11.setVisibility(View.GONE);
            b12.setVisibility(View.VISIBLE);
            Globals.enableDisableActions(true, et11);
            Globals.enableDisableActions(true, et13);
        });

        b12.setOnClickListener(view -> {

            mobile = et11.getText().toString();
            telephone = et13.getText().toString();

            // Checks run in order and the first failure wins. For example, mobile "98765" fails on
            // length. Telephone "" passes, "12345678" (8 digits) fails, and 9 to 11 digits pass. A
            // 10-digit mobile equal to the stored one is rejected as unchanged.
            if (mobile.length() != 10) {
                UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_valid_mobile_number));
            } else if (telephone.length() <= 8 && telephone.length() != 0) {
                UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_valid_telephone_number));
            } else if (mobile.trim().equals(Constants.UPDATE_CONTACT_DETAILS_MOBILE)) {
                UIModules.showAlert(ctx,getResources().getString(R.string.new_mobile_number_must_be_different_from_present_mobile_number));
            } else {
                new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
            }

        });

        b13.setOnClickListener(view -> {

            otp = et14.getText().toString();

            // Example: "" asks for an OTP, "123" is invalid, and "1234" to "123456" are sent for
            // validation.
            if (otp.length() == 0) {
                UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_otp));
            } else if (otp.length() < 4) {
                UIModules.showAlert(ctx,getResources().getString(R.string.invalid_otp));
            } else {
                new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
            }

        });

        regenOTP1.setOnClickListener(view -> {
            // Clicks during the countdown do nothing; regeneration works only after onFinish sets
            // the flag.
            if (regenFlag1) {
                new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
            }
        });

    }

    /**
     * Requests an OTP for the captured mobile number. On success it records the request GUID and
     * shows a notice whose button starts the regenerate cooldown.
     */
    public class GenerateOTPAsync extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("EmailID", Constants.UPDATE_CONTACT_DETAILS_EMAIL);
            hashMap.put("MobileNo", mobile);
            hashMap.put("ReqSendBy", Constants.Login_Constants_userName);
            hashMap.put("PageName", "Update Contact Details Mobile");
            // Runs off the main thread; strings[0] is the URL passed to execute.
            return ServerMethod.postParams(ctx, strings[0],hashMap);
        }

        @Override
        public void onPostExecute(String s) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                final JSONObject jsonObject = new JSONObject(s);
                // Success is read from the nested saveResponse.ErrorCode. A missing object makes
                // getJSONObject throw, which ends in the catch below.
                if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    Constants.OTP_EditText = et14;
                    // Locks the fields so the shown numbers cannot change while the OTP issued for
                    // them is pending.
                    Globals.enableDisableActions(false, et11);
                    Globals.enableDisableActions(false, et13);

                    // Overwritten on each successful send, so ValidateOTP always sends the GUID of
                    // the latest OTP.
                    Constants.UPDATE_CONTACT_DETAILS_MOBILE_REQGUID = jsonObject.getJSONObject("smsResponse").optString("ReqGUID");

                    final Dialog dialog = new Dialog(ctx,R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    // Not cancelable, so only the dialog button closes it, and that button also
                    // starts the cooldown.
                    dialog.setCancelable(false);

                    final TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);

                    final Button b1 = (Button) dialog.findViewById(R.id.b1);

                    final CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
                    cb1.setVisibility(View.GONE);

                    // The first success swaps submit for verify and reveals the OTP input and
                    // regenerate link. Later successes, which come from regeneration, only change
                    // the message.
                    if (otpFlag) {
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;
                        b12.setVisibility(View.GONE);
                        b13.setVisibility(View.VISIBLE);
                        et14.setVisibility(View.VISIBLE);
                        regenOTP1.setVisibility(View.VISIBLE);
                    } else {
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }

                    b1.setOnClickListener(view -> {
                        dialog.dismiss();
                        // 30 * 1000 ms gives a 30-second wait before another OTP can be requested.
                        startTimer(30 * 1000);
                    });

                    dialog.show();

                } else {

                    // NULL_RESP shows a generic alert and leaves the screen. Any other code shows
                    // the server's ErrorMessage and stays, so the user can retry.
                    if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jsonObject.getJSONObject("saveResponse").optString("ErrorMessage"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable JSON or missing objects fall back to a generic alert.
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Checks the entered OTP against the stored request GUID. Unlike generation, the response
     * carries ErrorCode at the top level.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("SourceApp", "mobile");
            hashMap.put("OTPCode", otp);
            hashMap.put("ReqGUID", Constants.UPDATE_CONTACT_DETAILS_MOBILE_REQGUID);
            return ServerMethod.postParams(ctx, strings[0],hashMap);
        }

        @Override
        public void onPostExecute(String s) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                final JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // Only a validated OTP leads to the update, which sends the mobile and
                    // telephone captured at submit.
                    new UpdateContactDetails().execute(ApiURLs.UPDATE_CONTACT_DETAILS_ADD);
                } else {

                    if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // A parse failure here leaves the screen, unlike GenerateOTPAsync, which stays.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Saves the new numbers. The reply is a plain string of the form code, delimiter, message, not
     * JSON.
     */
    public class UpdateContactDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String... strings) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("EmailId", Constants.UPDATE_CONTACT_DETAILS_EMAIL);
            hashMap.put("MobileNumber", mobile);
            hashMap.put("TelephoneNumber", telephone);
            hashMap.put("PRAN", Constants.Login_Constants_userName);
            return ServerMethod.postParams(ctx, strings[0], hashMap);

        }

        @Override
        public void onPostExecute(String s) {

            if (pd.isShowing()){
                pd.dismiss();
            }

            try {
                // Removes all double quotes, for example the wrapping quotes of a JSON-encoded
                // string. If s is null this throws and is caught, and the substring below then
                // throws too and reaches the generic alert.
                s = s.replace("\"","");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // With delimiter D, a reply "CODE D text" compares "CODE" to SUCCESS_RESP and
                // shows "text". If D is absent, indexOf returns -1, substring(0, -1) throws, and
                // the generic alert appears.
                if (s.substring(0,s.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                    // The cached login mobile number changes only after the server confirms the
                    // update.
                    Constants.Login_Constants_MobileNo = mobile;
                    UIModules.showAlertAndGoBack(ctx, s.substring(s.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                } else {
                    UIModules.showAlert(ctx, s.substring(s.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Disables regeneration, then ticks once a second to show the remaining seconds; for 30000 ms
     * the label counts down from about 30 to 1. onFinish restores the plain label and enables
     * regeneration. The catches cover resource lookups failing once the fragment is detached, and
     * they stop the timer.
     */
    public void startTimer(long millis) {
        regenFlag1 = false;
        Count = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP1.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP1.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    regenOTP1.setTextColor(Color.parseColor("#001001"));
                    regenOTP1.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag1 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so they cannot touch this fragment's views after destruction.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

}
