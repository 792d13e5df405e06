/*
 * Lets the user replace their email address through a one-time-code flow. Tapping b21 unlocks the
 * email field, and b22 checks the entry and runs GenerateOTPAsync. When that succeeds, the code
 * input, b23 and the regenerate link appear, and a countdown starts once the confirmation dialog
 * is dismissed. b23 runs ValidateOTP, and its success chains into UpdateContactDetails, which
 * submits the change. The tasks share the fragment's email and otp fields and a request id kept in
 * Constants between generation and validation.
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

import androidx.annotation.NonNull;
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

public class Update_Contact_Details_Email extends Fragment {
    public Button b21,b22,b23;
    public EditText et22,et24;
    public FragmentActivity ctx;
    public TextView regenOTP2;
    public DrawerLayout drawer = null;
    /**
     * Trimmed address read when b22 is tapped; both the code request and the final update send
     * this value.
     */
    public String email = "";
    public String otp = "";
    /**
     * False while a countdown runs and before the first one ends; only onFinish sets it true, so
     * until then the regenerate link does nothing.
     */
    public boolean regenFlag2 = false;
    public LinearLayout parLay2;
    /**
     * True until the first successful code send; it tells the first send, which reveals the code
     * controls, apart from later resends, which only show a message.
     */
    public boolean otpFlag = true;
    /**
     * Kept so onDestroy and the timer's own error handlers can cancel the running countdown.
     */
    public CountDownTimer Count = null;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx = getActivity();
        regenOTP2  = getActivity().findViewById(R.id.regenOTP2);
        et22  = getActivity().findViewById(R.id.et22);
        et24  = getActivity().findViewById(R.id.et24);
        parLay2 = getActivity().findViewById(R.id.parLay2);
        parLay2.setOnClickListener(v -> {UIModules.hideKeyboard(ctx, parLay2);});

        // Caps the code at 6 characters; with the length check in the b23 handler, only codes of 4
        // to 6 digits reach the server.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(6);
        et24.setFilters(filterArray);
        et24.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Prefilled with the current address, the same constant the b22 handler compares against
        // to reject an unchanged entry.
        et22.setText(""+Constants.UPDATE_CONTACT_DETAILS_EMAIL);

        b21 = getActivity().findViewById(R.id.b21);
        b22 = getActivity().findViewById(R.id.b22);
        b23 = getActivity().findViewById(R.id.b23);
        b21.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                b21.setVisibility(View.GONE);
                b22.setVisibility(View.VISIBLE);
                Globals.enableDisableActions(true, et22);
            }
        });
        b22.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                email = et22.getText().toString().trim();
                if(!Globals.isValidEmail(email.trim())){
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_email));
                }else if(email.trim().equals(Constants.UPDATE_CONTACT_DETAILS_EMAIL)){
                    UIModules.showAlert(ctx,getResources().getString(R.string.new_email_must_be_different_from_present_email));
                }else {
                    new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                }
            }
        });
        b23.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                otp = et24.getText().toString();
                // Length decides the path: 0 asks for a code, 1 to 3 reports it invalid, and 4 or
                // more starts validation.
                if(otp.length() == 0){
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
                }else if(otp.length() >= 4) {
                    new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
                }else {
                    UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
                }
            }
        });

        regenOTP2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Taps while the countdown runs are ignored because startTimer clears the flag.
                if(regenFlag2){
                    new GenerateOTPAsync().execute(ApiURLs.GENERATE_SMS_OTP);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.update_contact_details_email, container, false);
        return  v;
    }

    /**
     * count is in milliseconds with one tick per second; the label shows whole seconds by integer
     * division, so 29500 ms left displays 29.
     */
    public void startTimer(long count){
        // Cleared before the timer starts so the regenerate link stays inert for the whole
        // countdown.
        regenFlag2 = false;
        Count = new CountDownTimer(count, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP2.setText(getResources().getString(R.string.re_generate_otp) + " ("
                            + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP2.setTextColor(Color.parseColor("#85001001"));
                }catch(Exception ex){
                    ex.printStackTrace();
                    Count.cancel();
                }

            }

            @Override
            public void onFinish() {
                try {
                    regenOTP2.setTextColor(Color.parseColor("#001001"));
                    regenOTP2.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag2 = true;
                }catch(Exception ex){
                    ex.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so its callbacks don't touch views after the fragment is gone.
        if (Count != null)
            Count.cancel();
        super.onDestroy();
    }

    /**
     * Used for both the first send and every resend; onPostExecute uses otpFlag to tell them
     * apart.
     */
    public class GenerateOTPAsync extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String[] data) {
            String response = "";
            HashMap<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("EmailID", email);
            jsonValues.put("MobileNo", Constants.UPDATE_CONTACT_DETAILS_MOBILE);
            jsonValues.put("ReqSendBy", Constants.Login_Constants_userName);
            jsonValues.put("PageName", "Update Contact Details Email");
            // Runs off the main thread; the raw reply string is parsed later in onPostExecute on
            // the main thread.
            response = ServerMethod.postParams(ctx, data[0], jsonValues);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            if(pd.isShowing())
                pd.dismiss();
            JSONObject jsonResp = null;
            boolean smsStatus = false;
            try {
                //saveResponse
                jsonResp = new JSONObject(result);
                // Generating counts as a success only when saveResponse.ErrorCode equals
                // SUCCESS_RESP. A reply that is not JSON, or that has no saveResponse, lands in
                // the catch, which shows a generic message and returns, with the progress dialog
                // already closed.
                smsStatus = jsonResp.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP);
            }catch(JSONException jx){
                jx.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                return;
            }
            try {
                if(smsStatus) {
                    // After a successful send, the field is locked and the server's ReqGUID is
                    // stored for ValidateOTP to send with the code.
                    Globals.enableDisableActions(false, et22);
                    //smsResponse
                    Constants.UPDATE_CONTACT_DETAILS_EMAIL_REQGUID = jsonResp.getJSONObject("smsResponse").optString("ReqGUID");
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);
                    TextView tv1 = dialog.findViewById(R.id.tv1);
                    Button b1 = dialog.findViewById(R.id.b1);
                    CheckBox checkBox1 = dialog.findViewById(R.id.cb1);
                    checkBox1.setVisibility(View.GONE);
                    // The code input, b23 and regenerate link become visible only on the first
                    // successful send; resends just change the message.
                    if(otpFlag){
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_to_your_email));
                        otpFlag = false;
                        b22.setVisibility(View.GONE);
                        b23.setVisibility(View.VISIBLE);
                        et24.setVisibility(View.VISIBLE);
                        regenOTP2.setVisibility(View.VISIBLE);
                    }else{
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }
                    b1.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dismisDialog(dialog);
                        }
                    });
                    dialog.show();
                }else{
                    // A NULL_RESP code takes the alert-and-go-back path; any other failure shows
                    // the server's ErrorMessage and leaves the screen open.
                    if(jsonResp.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }else {
                        UIModules.showAlert(ctx, jsonResp.getJSONObject("saveResponse").optString("ErrorMessage"));
                    }
                }
            }catch(JSONException jx){
                // A missing smsResponse on success is only logged here, so no dialog appears and
                // no countdown starts.
                jx.printStackTrace();
            }
        }
        /**
         * The resend countdown starts only when the user closes the confirmation dialog, not when
         * the code is sent.
         */
        private void dismisDialog(Dialog dialog){
            dialog.dismiss();
            startTimer(Constants.OTP_TIMER);
        }
    }

    /**
     * Sends the typed code with the ReqGUID from the latest successful generation, so each resend
     * replaces the id that is checked.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String[] data) {
            String response = "";
            HashMap<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("SourceApp", "mobile");
            jsonValues.put("OTPCode", otp);
            jsonValues.put("ReqGUID", Constants.UPDATE_CONTACT_DETAILS_EMAIL_REQGUID);
            response = ServerMethod.postParams(ctx, data[0], jsonValues);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            if(pd.isShowing())
                pd.dismiss();
            JSONObject jsonResp = null;
            try {
                jsonResp = new JSONObject(result);
                // ErrorCode is read at the top level here, unlike the nested saveResponse in the
                // generation reply.
                if(jsonResp.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The email change is submitted only after the code is accepted.
                    new UpdateContactDetails().execute(ApiURLs.UPDATE_CONTACT_DETAILS_ADD);
                }else if(jsonResp.optString("ErrorCode").equals(Constants.NULL_RESP)){
                    UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }else{
                    UIModules.showAlert(ctx, jsonResp.optString("ErrorMessage"));
                }
            }catch(JSONException jx){
                // A reply that is not JSON takes the alert-and-go-back path instead of leaving the
                // screen open.
                jx.printStackTrace();
                if(pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Sends the new address with the stored mobile and telephone numbers and the login user name
     * as PRAN; the reply is delimited text, not JSON.
     */
    public class UpdateContactDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String[] data) {
            String response = "";
            HashMap<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("EmailId", email);
            jsonValues.put("MobileNumber", Constants.UPDATE_CONTACT_DETAILS_MOBILE);
            jsonValues.put("TelephoneNumber", Constants.UPDATE_CONTACT_DETAILS_TELEPHONE);
            jsonValues.put("PRAN", Constants.Login_Constants_userName);
            response = ServerMethod.postParams(ctx, data[0], jsonValues);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            if(pd.isShowing())
                pd.dismiss();
            try{
                // Removes double quotes so that a reply sent as a quoted string compares
                // correctly. A null reply throws here, and the next block then reports a generic
                // error.
                result = result.replace("\"", "");
            }catch(Exception ex){
                ex.printStackTrace();
            }
            try {
                // Text before the first delimiter is the status and text after it is the message.
                // For a reply of S, then the delimiter, then M, where S equals SUCCESS_RESP, the
                // user sees M. With no delimiter, indexOf returns -1, substring throws, and the
                // catch shows the generic message.
                if (result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(
                        Constants.SUCCESS_RESP)) {
                    // The stored login email changes only on success, after the server confirms.
                    Constants.Login_Constants_Email = email;
                    UIModules.showAlertAndGoBack(ctx, result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
                            + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                } else {
                    UIModules.showAlert(ctx, result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
                            + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                }
            }catch(Exception ex){
                ex.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
