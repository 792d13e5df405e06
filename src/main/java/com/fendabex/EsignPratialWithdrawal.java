/*
 * Collects confirmation for a partial withdrawal request, either by mobile and email OTPs or by
 * Aadhaar eSign after a declaration checkbox is ticked. onCreate parses the first
 * SubscriberDetails record from the JSON string in the intent extra "responceObject". Both confirm
 * buttons send that record to generatePartialWithdrawalPDF, with eSignType "O" for OTP or "E" for
 * eSign. When the server answers ErrorCode "0", the OTP path calls verifyOTP, and the eSign path
 * opens a web view and finishes this screen. Session values such as PRAN, mobile, email, DOB and
 * the access token are read from static fields of Constants.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EsignPratialWithdrawal extends BaseActivity {

    /**
     * Trimmed email OTP, written by validateMobileEmailOtp and read later by verifyOTP, so
     * validation must run before verification.
     */
    public String emailOtp;
    public String mobileOtp;
    public Button btnSubmit, btnCancel, btnEsignAadhar;
    public Button btEmailRegenerate, btMobileRegenerate;
    public EditText etMobileOtp, etEmailOtp;
    /**
     * Self-reference used as the Context for dialogs, alerts and intents inside the anonymous
     * callbacks.
     */
    public EsignPratialWithdrawal ctx;
    public Bundle bundle;
    public DrawerLayout drawer = null;
    /**
     * Parsed form of the "responceObject" extra; the callbacks declare locals with the same name
     * that shadow this field.
     */
    public JSONObject responceObject;
    /**
     * First element of the SubscriberDetails array; it stays null when the array is empty or
     * parsing fails, and generatePartialWithdrawalPDF reads every request field from it.
     */
    public JSONObject responceParseObject;
    /**
     * Request body rebuilt on each call; callOTPAPI and verifyOTP both overwrite it, so it only
     * ever holds the most recent request.
     */
    private JsonObject generateOtpObject;
    /**
     * Body for the PDF request, recreated each time generatePartialWithdrawalPDF runs.
     */
    private JsonObject SubscriberDetails;
    /**
     * Must be ticked before the eSign path is allowed; the OTP path does not check it.
     */
    public CheckBox cbDeclaration;

    /**
     * Supplies this screen's layout resource to BaseActivity through the overridden hook.
     */
    @Override
    public final int getLayoutResource() {
        return R.layout.activity_esign_pratial_withdrawal;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.ctx = this;
        this.etMobileOtp = findViewById(R.id.etMobileOtp);
        this.etEmailOtp = findViewById(R.id.etEmailOtp);

        // FLAG_SECURE blocks screenshots and display on non-secure outputs while OTPs and bank
        // details are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        btMobileRegenerate = findViewById(R.id.btMobileRegenerate);
        btEmailRegenerate = findViewById(R.id.btEmailRegenerate);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnCancel = findViewById(R.id.btnCancel);
        btnEsignAadhar = findViewById(R.id.btnEsignAadhar);
        cbDeclaration = findViewById(R.id.cbDeclaration);

        Intent i = getIntent();
        this.bundle = i.getExtras();

        try {
            String responce = bundle.getString("responceObject");
            responceObject = new JSONObject(bundle.getString("responceObject"));
            // getJSONArray throws JSONException when the key is absent; the catch below leaves
            // responceParseObject null in that case.
            JSONArray allArray = responceObject.getJSONArray("SubscriberDetails");
            // Only the first record is used; any further entries in the array are ignored.
            if (allArray.length() != 0) {
                responceParseObject = allArray.getJSONObject(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.initiate_partial_withdrawal));
        this.drawer = findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);
        // The toggle links the toolbar's drawer icon to the DrawerLayout; syncState after
        // registering the listener makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Clears the old code first so that a stale value is not validated together with the newly
        // requested one; "M" asks for a mobile OTP.
        btMobileRegenerate.setOnClickListener(view -> {
            etMobileOtp.setText("");
            callOTPAPI("M");
        });

        // Same as the mobile button, but sends OTPType "E" and clears the email field.
        btEmailRegenerate.setOnClickListener(view -> {
            etEmailOtp.setText("");
            callOTPAPI("E");
        });

        // Cancel button has no action
        btnCancel.setOnClickListener(v -> {
        });

        // The OTP path only checks the entered lengths here; the codes reach the server in
        // verifyOTP, after the PDF request returns ErrorCode "0".
        btnSubmit.setOnClickListener(view -> {
            if (validateMobileEmailOtp()) {
                generatePartialWithdrawalPDF("O");
            }
        });

        // The eSign path needs only the declaration checkbox, then generates the PDF with type
        // "E".
        btnEsignAadhar.setOnClickListener(view -> {
            if (validateEsignAadhaar()) {
                generatePartialWithdrawalPDF("E");
            }
        });


    }

    /**
     * Any drawer item just closes the drawer; returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reapplies FLAG_SECURE when the activity leaves the foreground, so the flag is in force when
     * the recents snapshot is taken.
     */
    @Override
    public final void onPause() {
        super.onPause();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Asks the server to send a fresh OTP of the given type, "M" or "E", and shows the server's
     * ErrorMessage whatever the outcome; it only proceeds when Globals.iO(ctx) returns true,
     * otherwise it shows the no-network alert.
     */
    private void callOTPAPI(String otpType) {
        if (Globals.iO(ctx)) {
            // The dialog is shown before the request and dismissed in every callback branch;
            // isShowing guards against dismissing twice.
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            generateOtpObject = new JsonObject();
            try {
                generateOtpObject.addProperty("PRAN", Constants.Login_Constants_userName);
                generateOtpObject.addProperty("Mobile", Constants.Login_Constants_MobileNo);
                generateOtpObject.addProperty("Email", Constants.Login_Constants_Email);
                generateOtpObject.addProperty("OTPType", otpType);
                // Adds the object returned by Globals.KCPLLogRetrofit(ctx) under objKCPLLog, as
                // every request in this screen does.
                generateOtpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                String jsonBody = generateOtpObject.toString();

                //create instance for retrofit & also access interface methods
                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                // Uses the same endpoint as verifyOTP; the two differ only by the OTPType versus
                // Verificationflag fields in the body.
                Call<JsonObject> call = service.generateMobileandEmailOTP(generateOtpObject, "bearer " + Constants.Login_Constants_access_token);
                // enqueue runs the call asynchronously, and Retrofit on Android delivers these
                // callbacks on the main thread, so the UI calls inside them are allowed.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // A non-success response has a null body, which String.valueOf turns
                            // into "null"; new JSONObject("null") then throws JSONException, and
                            // the catch shows the toast.
                            String respo = String.valueOf(response.body());
                            JSONObject responceObject = new JSONObject(respo);
                            // The server's ErrorMessage is shown as is, both for success and for
                            // errors, since ErrorCode is not read here.
                            UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();

                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String reqest = call.request().toString();
            } catch (JsonIOException mE) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Checks the mobile OTP before the email OTP and stops at the first problem; each must be
     * exactly 6 characters after trimming. For example, mobile "12345" shows "Please Enter Valid
     * Mobile OTP" and the email field is never checked. Only the length is tested, so non-digit
     * characters pass.
     */
    private boolean validateMobileEmailOtp() {
        this.emailOtp = etEmailOtp.getText().toString().trim();
        this.mobileOtp = etMobileOtp.getText().toString().trim();
        if (this.mobileOtp.length() == 0) {
            UIModules.showAlert(EsignPratialWithdrawal.this.ctx, "Please Enter Mobile OTP");
            return false;
        } else if (this.mobileOtp.length() != 6) {
            UIModules.showAlert(EsignPratialWithdrawal.this.ctx, "Please Enter Valid Mobile OTP");
            return false;
        } else if (this.emailOtp.length() == 0) {
            UIModules.showAlert(EsignPratialWithdrawal.this.ctx, "Please Enter Email OTP");
            return false;
        } else if (this.emailOtp.length() == 6) {
            return true;
        } else {
            UIModules.showAlert(EsignPratialWithdrawal.this.ctx, "Please Enter Valid Email OTP");
            return false;
        }
    }

    /**
     * Sends the OTPs stored by validateMobileEmailOtp with Verificationflag "V"; it is reached
     * only from a successful PDF request of type "O".
     */
    private void verifyOTP() {

        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            generateOtpObject = new JsonObject();
            try {
                generateOtpObject.addProperty("PRAN", Constants.Login_Constants_userName);
                generateOtpObject.addProperty("Mobile", Constants.Login_Constants_MobileNo);
                generateOtpObject.addProperty("Email", Constants.Login_Constants_Email);
                generateOtpObject.addProperty("Verificationflag", "V");
                generateOtpObject.addProperty("EmailOTP", emailOtp);
                generateOtpObject.addProperty("MobileOTP", mobileOtp);

                generateOtpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                String jsonBody = generateOtpObject.toString();

                //create instance for retrofit & also access interface methods
                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.generateMobileandEmailOTP(generateOtpObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String respo = String.valueOf(response.body());
                            JSONObject responceObject = new JSONObject(respo);
                            String errrorCode = responceObject.getString("ErrorCode");
                            // Both "0" and "00" count as success; success shows the message and
                            // then goes back, while any other code only shows the alert and keeps
                            // the user here.
                            if (errrorCode.equalsIgnoreCase("0") || errrorCode.equalsIgnoreCase("00")) {
                                UIModules.showAlertAndGoBack(ctx, responceObject.getString("ErrorMessage"));
                            } else {
                                UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String reqest = call.request().toString();
            } catch (JsonIOException mE) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Sends the subscriber record to the server along with the chosen eSign type "O" or "E", and
     * on ErrorCode "0" continues with verifyOTP or loadESignAadhaar.
     */
    public void generatePartialWithdrawalPDF(final String requestType) {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            SubscriberDetails = new JsonObject();
            // Any key missing from responceParseObject makes getString throw JSONException, which
            // the catch at the end turns into a "Unable to process request" alert.
            try {

                SubscriberDetails.addProperty("PRAN", responceParseObject.getString("PRAN"));
                SubscriberDetails.addProperty("SubscriberName", responceParseObject.getString("SubscriberName"));
                SubscriberDetails.addProperty("POPRegistrationNo", responceParseObject.getString("POPRegistrationNo"));
                SubscriberDetails.addProperty("POPName", responceParseObject.getString("POPName"));
                SubscriberDetails.addProperty("POPSPNo", responceParseObject.getString("POPSPNo"));
                SubscriberDetails.addProperty("POPSPName", responceParseObject.getString("POPSPName"));
                SubscriberDetails.addProperty("POPSPEmail", responceParseObject.getString("POPSPEmail"));
                SubscriberDetails.addProperty("POPSPAddress", responceParseObject.getString("POPSPAddress"));
                SubscriberDetails.addProperty("AcknowledgementId", responceParseObject.getString("AcknowledgementId"));
                SubscriberDetails.addProperty("TransactionDate", responceParseObject.getString("TransactionDate"));
                SubscriberDetails.addProperty("WR_GroupCode", responceParseObject.getString("WR_GroupCode"));
                SubscriberDetails.addProperty("WR_SubGroupcode", responceParseObject.getString("WR_SubGroupcode"));
                SubscriberDetails.addProperty("BankAccountNumber", responceParseObject.getString("BankAccountNumber"));
                SubscriberDetails.addProperty("BANKIFSC", responceParseObject.getString("BANKIFSC"));
                SubscriberDetails.addProperty("BankMICR", responceParseObject.getString("BankMICR"));
                SubscriberDetails.addProperty("BankName", responceParseObject.getString("BankName"));
                SubscriberDetails.addProperty("BankBranch", responceParseObject.getString("BankBranch"));
                SubscriberDetails.addProperty("BankAddress", responceParseObject.getString("BankAddress"));
                SubscriberDetails.addProperty("TotalCorpus", responceParseObject.getString("TotalCorpus"));
                SubscriberDetails.addProperty("WithdrawalPercentage", responceParseObject.getString("WithdrawalPercentage"));
                SubscriberDetails.addProperty("WithdrawalAmount", responceParseObject.getString("WithdrawalAmount"));
                SubscriberDetails.addProperty("PurposeOfWithdrawal", responceParseObject.getString("PurposeOfWithdrawal"));
                SubscriberDetails.addProperty("EmailID", responceParseObject.getString("EmailID"));
                SubscriberDetails.addProperty("MobileNo", responceParseObject.getString("MobileNo"));
                SubscriberDetails.addProperty("PAN", responceParseObject.getString("PAN"));
                // PRAN was already added above; JsonObject keeps one value per key, so this
                // replaces it with the same string.
                SubscriberDetails.addProperty("PRAN", responceParseObject.getString("PRAN"));
                SubscriberDetails.addProperty("PurposeDetailsOfWithdrawal", responceParseObject.getString("PurposeDetailsOfWithdrawal"));
                // The server receives the path the user chose, "O" from Submit or "E" from the
                // eSign button.
                SubscriberDetails.addProperty("eSignType", requestType);


                SubscriberDetails.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                String jsonBody = SubscriberDetails.toString();

                //create instance for retrofit & also access interface methods
                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.generatePartialWithdrawalPDF(SubscriberDetails, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            String respo = String.valueOf(response.body());

                            JSONObject object = new JSONObject(respo);
                            // Only the exact code "0" continues, unlike verifyOTP which also
                            // accepts "00"; any other code just closes the dialog without a
                            // message.
                            if (object.getString("ErrorCode").equalsIgnoreCase("0")) {

                                // Routes by the type captured when the request was made, so the
                                // request that produced this response also decides the next step.
                                if (requestType.equalsIgnoreCase("O")) {
                                    verifyOTP();
                                } else if (requestType.equalsIgnoreCase("E")) {
                                    loadESignAadhaar();
                                }
                            }


                            if (pd.isShowing()) {
                                pd.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String reqest = call.request().toString();
            } catch (JsonIOException | JSONException mE) {
                mE.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                UIModules.showAlert(ctx, "Unable to process request. Please try again later");
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Opens the eSign page in a web view and removes this screen from the back stack with
     * finish(). The email is passed through Uri.encode because characters such as '@' and '+' must
     * be escaped in a query string. PRAN and DOB are appended without encoding.
     */
    private void loadESignAadhaar() {
        String nURL = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB=" + Constants.Login_Constants_DOB + "&RequestType=Transaction&SubRequestType=PartialWithdrwal&Email=" + Uri.encode(Constants.Login_Constants_Email);
        Intent i2 = new Intent(ctx, URLWebViewWithoutTabNav.class);
        i2.putExtra("url", nURL);
        ctx.startActivity(i2);
        finish();
    }

    /**
     * Passes only when the declaration box is ticked; otherwise it shows an alert and returns
     * false.
     */
    private boolean validateEsignAadhaar() {
        if (!cbDeclaration.isChecked()) {
            UIModules.showAlert(ctx, "Please check Declaration");
            return false;
        }
        return true;
    }


}
