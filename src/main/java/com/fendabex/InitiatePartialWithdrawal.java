/*
 * Screen for starting a partial withdrawal. On creation it fetches the subscriber's profile and
 * bank details, plus three choice lists, from the server. The user then picks a withdrawal type, a
 * purpose and, for one purpose, a purpose detail, each through a list dialog. The chosen type
 * decides whether a percentage or an amount is typed into an input dialog, and a server lookup
 * fills in the other value. Submitting runs validateData, then a confirmation dialog, then the
 * save call. If the save reply asks for authorisation, an e-sign dialog leads to the OTP request
 * and then to EsignPratialWithdrawal, which receives the saved reply.
 */
package com.fendabex;

import static com.fendabex.reuse.Constants.Login_Constants_Email;
import static com.fendabex.reuse.Constants.Login_Constants_MobileNo;
import static com.fendabex.reuse.Constants.Login_Constants_access_token;
import static com.fendabex.reuse.Constants.Login_Constants_userID;
import static com.fendabex.reuse.Constants.Login_Constants_userName;
import static com.fendabex.reuse.Constants.SUCCESS_RESP;
import static com.fendabex.reuse.Constants.reportingCrashlyticsWithPran;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that IdNameSelectedAdapter can report a picked row back through
 * sendData. The activity passes itself both as the context and as that listener.
 */
public class InitiatePartialWithdrawal  extends BaseActivity implements ItemSelected{
    /*
    All Vars
    * */
    public DrawerLayout drawer = null;
    /**
     * Submit button. Its click starts validation, and showStaticAlert changes its label when the
     * confirmation dialog opens.
     */
    public Button btnAction;
    /**
     * Read-only labels filled from the conditionalWithdrawal reply. tvPran is the one exception:
     * it shows the login user name constant, not a reply field.
     */
    public TextView tvName;
    public TextView tvPran;
    public TextView tvEmail;
    public TextView tvMobileNumber;
    public TextView tvAccountNumber;
    public TextView tvIFSCCode;
    public TextView tvBankName;
    public TextView tvBankBranchName;
    public TextView tvMICRCode;
    public TextView tvBankAddress;
    /**
     * Row holding the purpose-detail picker. sendData sets its visibility, and validateData
     * requires a detail only while the row is shown.
     */
    public TableRow tblRowPurposeDetails;

    public TextView tvPan;
    public TextView tvTotalSubscriberContribution;
    public TextView tvPreviousPartialAmount;
    /**
     * Shows the amount returned by either lookup. It is cleared to an empty string when a lookup
     * returns an error code.
     */
    public TextView tvApproxPartialWithdrawalAmount;
    /**
     * Must be checked before validateData lets the save go ahead. It is the last check in that
     * chain.
     */
    public CheckBox cbDeclaration;

    /**
     * Holds whichever input or list dialog was created most recently. The cancel and proceed
     * handlers and sendData all close the dialog through this field, so creating a new dialog
     * changes which one they act on.
     */
    public AlertDialog alertDialog;
    /**
     * Id and name of the chosen purpose, purpose detail and type, set in sendData. Only the ids go
     * into the save request. The names feed the picker labels and the type and purpose checks in
     * sendData.
     */
    private String send_purpose_of_withdrawal_name;
    private String send_purpose_of_withdrawal_id;
    private String send_sub_purpose_of_withdrawal_name;
    private String send_sub_purpose_of_withdrawal_id;
    private String send_type_of_withdrawal_name;
    private String send_type_of_withdrawal_id;
    /**
     * Current percentage and amount. The input dialogs set them, the lookup replies overwrite
     * them, and validateData reads them back from the fields just before the save request is
     * built.
     */
    public String enteredPercentage;
    public String enteredAmount;
    /**
     * Profile and bank values copied from the conditionalWithdrawal reply. They are shown in the
     * labels and sent back unchanged in the save request.
     */
    public String BankAccountNUmber;
    public String IFSCcode;
    public String BankName;
    public String BankBranchName;
    public String BankAdress;
    public String MICRcode;
    public String MailId;
    public String MobileNumber;
    public String PanNumber;
    public String TotalCorpus;
    public String PreviousPartialwithdrawalAmount;
    public String SubscriberName;
    public String POPRegno;
    public String POPName;
    public String POPSPRegno;
    public String POPSPName;
    public String PennyDropFlag;
    /**
     * Choice lists that the three retrieve methods fill with IdNameSelectedModel items, and that
     * are handed to the list dialog. Each list is final, so the adapter and the loader share the
     * same instance. A list is cleared only when a non-empty reply arrives.
     */
    public final ArrayList purposeOfWithdrawlList   =   new ArrayList();
    public final ArrayList subPurposeOfWithdrawlList   =   new ArrayList();
    public final ArrayList typeOfWithdrawlList   =   new ArrayList();
    /**
     * Request bodies. Each one is rebuilt from scratch every time its call runs.
     */
    private JsonObject conditionalWithdrawalReqObject;
    private JsonObject partialwithdrawalAmountReqObject;
    /**
     * Last amount from getApproxAmount, or an empty string after a failed lookup.
     */
    private String ApproxWithdrawalAmount;
    private JsonObject approxAmountReqObject;
    private JsonObject generateOtpObject;
    /**
     * Holds the save reply. callOTPAlert opens the e-sign screen only when this is non-null, so
     * the OTP step depends on a completed save. The other callbacks declare locals of the same
     * name and leave this field alone.
     */
    public JSONObject responceObject = null;
    private JsonObject saveRequestObject;


    /**
     * Set to this in onCreate. It serves as the Context for dialogs, toasts, resources and adapter
     * creation.
     */
    public InitiatePartialWithdrawal ctx;
    /**
     * Pickers that open list dialogs. Their text doubles as the selected value, and "Select" in
     * any case counts as no choice.
     */
    public TextView tvMySpinnerDialogPurposeWithdrawal;
    public TextView tvMySpinnerDialogPurposeDetails;
    public TextView tvMySpinnerDialogTypeOfWithdrawal;
    /**
     * Non-focusable fields that open the input dialogs when tapped. Only the one that matches the
     * chosen type is enabled at any time.
     */
    public TextView etPartialWithdrawalAmount;
    public TextView etPercentageOfPartialWithdrawal;




    /**
     * Set to this in onCreate and handed to the adapter as the selection listener.
     */
    public InitiatePartialWithdrawal itemSelected;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_initiate_partial_withdrawal;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;

        // The screen shows bank, PAN and contact details. FLAG_SECURE keeps the window out of
        // screenshots and away from non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.initiate_partial_withdrawal));
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // Ties the drawer to the toolbar's navigation icon. syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        /*
          All objects
        **/
        tvPran = findViewById(R.id.tvPran);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvAccountNumber = findViewById(R.id.tvAccountNumber);
        tvIFSCCode = findViewById(R.id.tvIFSCCode);
        tvBankName = findViewById(R.id.tvBankName);
        tvBankBranchName = findViewById(R.id.tvBankBranchName);
        tvMICRCode = findViewById(R.id.tvMICRCode);
        tvBankAddress = findViewById(R.id.tvBankAddress);
        tvPan = findViewById(R.id.tvPan);
        tvTotalSubscriberContribution = findViewById(R.id.tvTotalSubscriberContribution);
        tvPreviousPartialAmount = findViewById(R.id.tvPreviousPartialAmount);
        tvApproxPartialWithdrawalAmount = findViewById(R.id.tvApproxPartialWithdrawalAmount);
        tvMySpinnerDialogTypeOfWithdrawal = findViewById(R.id.tvMySpinnerDialogTypeOfWithdrawal);
        tvMySpinnerDialogPurposeWithdrawal = findViewById(R.id.tvMySpinnerDialogPurposeWithdrawal);
        etPartialWithdrawalAmount = findViewById(R.id.etPartialWithdrawalAmount);
        etPercentageOfPartialWithdrawal = findViewById(R.id.etPercentageOfPartialWithdrawal);
        // Focus is turned off so that a tap on these fields does not bring up the keyboard. Their
        // values are entered through the input dialogs instead.
        etPartialWithdrawalAmount.setFocusable(false);
        etPercentageOfPartialWithdrawal.setFocusable(false);
        cbDeclaration = findViewById(R.id.cbDeclaration);
        btnAction = findViewById(R.id.btnAction);

        tvMySpinnerDialogPurposeDetails = findViewById(R.id.tvMySpinnerDialogPurposeDetails);
        tblRowPurposeDetails = findViewById(R.id.tblRowPurposeDetails);


        // Four requests start one after another without waiting for each other: the profile
        // details, then the three choice lists. Replies can arrive in any order. A picker tapped
        // before its list has loaded shows nothing, because createAlertDialogForSpinnerItem skips
        // an empty list.
        conditionalWithdrawal();
        retrievePurposeOfWithdrawl();
        retrieveSubPurposeOfWithdrawl();
        retrieveTypeOfWithdrawl();

        // Only when every check in validateData passes does the confirmation dialog open. The save
        // request is sent from that dialog, not from here.
        btnAction.setOnClickListener(v -> {
            if(validateData()){
                showStaticAlert();
            }
        });

        //Purpose Details list
        tvMySpinnerDialogPurposeDetails.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);
            // The view id string passed here must match a case label in sendData, which uses it to
            // route the pick to the right picker. Selection type 0 hides the dialog's buttons, so
            // tapping an item is the only way to choose one.
            createAlertDialogForSpinnerItem(subPurposeOfWithdrawlList, "tvMySpinnerDialogPurposeDetails", ctx.getResources().getString(R.string.purpose_details), 0);
        });
        // Purpose of Withdrawal
        tvMySpinnerDialogPurposeWithdrawal.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);
            createAlertDialogForSpinnerItem(purposeOfWithdrawlList, "tvMySpinnerDialogPurposeWithdrawal", ctx.getResources().getString(R.string.purpose_of_partial_withdrawal), 0);
        });
        // Type of Withdrawal
        tvMySpinnerDialogTypeOfWithdrawal.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);
            createAlertDialogForSpinnerItem(typeOfWithdrawlList, "tvMySpinnerDialogTypeOfWithdrawal", ctx.getResources().getString(R.string.withdrawal_type), 0);
        });

        // Both entry fields start grey, disabled and not clickable. sendData enables one of them
        // once a withdrawal type is picked.
        etPartialWithdrawalAmount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_gray));
        etPercentageOfPartialWithdrawal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_gray));
        etPartialWithdrawalAmount.setClickable(false);
        etPercentageOfPartialWithdrawal.setClickable(false);
        etPercentageOfPartialWithdrawal.setEnabled(false);
        etPartialWithdrawalAmount.setEnabled(false);

        // A disabled view does not deliver clicks, so these listeners open their dialogs only
        // after sendData has enabled the matching field.
        etPartialWithdrawalAmount.setOnClickListener(v -> {withdrawalAmountAlert();});
        etPercentageOfPartialWithdrawal.setOnClickListener(v -> {withdrawalPercentageAlert();});

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closes the drawer for any item and reports the item as handled. No other action is taken
        // here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the PRAN, mobile number and email from the login constants, together with the OTP
     * type, to the OTP endpoint. On ErrorCode "0" the reply's ErrorMessage text is shown in
     * callOTPAlert. Any other code shows the same field in a plain alert. The only caller,
     * showEsignAlert, passes an empty type.
     */
    private void callOTPAPI(String OTPType) {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            generateOtpObject = new JsonObject();

            try {

                generateOtpObject.addProperty("PRAN", Login_Constants_userName);
                generateOtpObject.addProperty("Mobile", Login_Constants_MobileNo);
                generateOtpObject.addProperty("Email", Login_Constants_Email);
                generateOtpObject.addProperty("OTPType", OTPType);
                // Every request in this class carries the object from Globals.KCPLLogRetrofit
                // under objKCPLLog, alongside its own fields.
                generateOtpObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // The login access token is sent with a "bearer " prefix as the header argument of
                // each endpoint method.
                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).generateMobileandEmailOTP(generateOtpObject, "bearer " + Login_Constants_access_token);

                String RequestString = generateOtpObject.toString();

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        // reportingCrashlyticsWithPran runs with the PRAN on every reply, before
                        // any parsing.
                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        String ResponceString;
                        try {
                            // Retrofit gives a null body for non-2xx responses. requireNonNull
                            // then throws NullPointerException, which the handler below catches.
                            ResponceString = Objects.requireNonNull(response.body()).toString();
                            JSONObject responceObject = new JSONObject(response.body().toString());
                            // Success means an ErrorCode of "0", compared ignoring case. The text
                            // shown comes from ErrorMessage whether the call succeeded or not.
                            if (responceObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                String OTP =responceObject.getString("ErrorMessage");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callOTPAlert(OTP);
                                    }
                                });
                            } else {
                                UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            }UIModules.hideKeyboard(ctx, etPartialWithdrawalAmount);
                            // The same dismiss check is repeated after the try block, so the
                            // progress dialog closes on every path through onResponse. The
                            // isShowing guard makes the extra calls do nothing.
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                            // A JSON parse error, a missing key or a null body all end here. The
                            // progress dialog closes and a short toast appears.
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // A network failure only closes the progress dialog, with no message shown
                        // to the user.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     * Shows the server message with only an OK button. The cancel button is INVISIBLE, so it keeps
     * its space in the layout but cannot be tapped. setCancelable(false) blocks the back key and
     * outside taps.
     */
    private void callOTPAlert(String OTP) {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tv_title_alert);
        TextView tvMessage = dialog.findViewById(R.id.tvContent);
        Button cancel = dialog.findViewById(R.id.btnClose);
        Button agree = dialog.findViewById(R.id.btnProceed);

        tvMessage.setText(OTP);
        agree.setText(ctx.getResources().getString(R.string.ok));
        cancel.setVisibility(View.INVISIBLE);
        cancel.setOnClickListener(view -> dialog.dismiss());

        /*
         * On clicking on ok button */
        agree.setOnClickListener(view -> {
            dialog.dismiss();
            // Without a saved reply the dialog just closes and the user stays on this screen. With
            // one, the reply's JSON text is passed as the responceObject extra, and finish removes
            // this screen from the back stack.
            if(responceObject !=null){
                Intent okaya=new Intent(ctx, EsignPratialWithdrawal.class);
                okaya.putExtra("responceObject",responceObject.toString());
                startActivity(okaya);
                finish();
            }
        });
        dialog.show();
    }
    /**
     * Builds the save request from the profile strings stored by conditionalWithdrawal, the ids
     * chosen in sendData and the values refreshed by validateData, so it must run after all three.
     * Only the proceed button in showStaticAlert calls it.
     */
    private void callSaveConditionalWithdrawalAPI() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            saveRequestObject = new JsonObject();
            try {
                saveRequestObject.addProperty("PRAN", Login_Constants_userName);
                saveRequestObject.addProperty("SubscriberName", SubscriberName);
                saveRequestObject.addProperty("MailId", MailId);
                saveRequestObject.addProperty("MobileNumber", MobileNumber);
                saveRequestObject.addProperty("BankAccountNUmber", BankAccountNUmber);
                saveRequestObject.addProperty("IFSCcode", IFSCcode);
                saveRequestObject.addProperty("BankName", BankName);
                saveRequestObject.addProperty("BankBranchName", BankBranchName);

                saveRequestObject.addProperty("BankAdress", BankAdress);
                saveRequestObject.addProperty("MICRcode", MICRcode);
                saveRequestObject.addProperty("PanNumber", PanNumber);
                // AadhaarNumber is always sent as an empty string.
                saveRequestObject.addProperty("AadhaarNumber", "");
                saveRequestObject.addProperty("POPRegno", POPRegno);
                saveRequestObject.addProperty("POPName", POPName);
                saveRequestObject.addProperty("POPSPRegno", POPSPRegno);
                saveRequestObject.addProperty("POPSPName", POPSPName);
                saveRequestObject.addProperty("PDStatus", "");
                saveRequestObject.addProperty("TotalCorpus", TotalCorpus);
                saveRequestObject.addProperty("PennyDropFlag", PennyDropFlag);

                // PDStatus is added a second time here. Gson's JsonObject replaces a member that
                // has the same name, so the request carries "Y".
                saveRequestObject.addProperty("PDStatus", "Y");
                saveRequestObject.addProperty("PartialWithdrawalPercentage", enteredPercentage);
                saveRequestObject.addProperty("PartialWithdrawalPurpose", send_purpose_of_withdrawal_id);
                saveRequestObject.addProperty("PurposeDetailsofWithdrawal", send_sub_purpose_of_withdrawal_id);
                // enteredAmount is sent under both ApproxWithdrawalAmount and
                // PartialWithdrawalAmnt.
                saveRequestObject.addProperty("ApproxWithdrawalAmount", enteredAmount);

                saveRequestObject.addProperty("TypeofWithdrawal", send_type_of_withdrawal_id);
                saveRequestObject.addProperty("PartialWithdrawalAmnt", enteredAmount);
                // The previous amount is read back from its label, which holds the value that
                // conditionalWithdrawal put there.
                saveRequestObject.addProperty("PreviousPartialwithdrawalAmount", tvPreviousPartialAmount.getText().toString().trim());
                saveRequestObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).saveConditionalWithdrawal(saveRequestObject, "bearer " + Login_Constants_access_token);

                String RequestString = saveRequestObject.toString();

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        String ResponceString;
                        try {
                            ResponceString = Objects.requireNonNull(response.body()).toString();
                            // Stored in the field rather than a local, so that callOTPAlert can
                            // forward it to the e-sign screen later.
                            responceObject = new JSONObject(response.body().toString());
                            if (responceObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                String ErrorMessage =responceObject.getString("ErrorMessage");
                                // Only the first element of AuthorisationFlag is read. A flag of
                                // "Y" in any case opens the e-sign dialog, and any other flag
                                // passes the message to showAlertAndGoBack. With ErrorCode "0" and
                                // an empty array, no message appears and only the progress dialog
                                // closes.
                                JSONArray esingArray=responceObject.getJSONArray("AuthorisationFlag");
                                if(esingArray.length()>0){
                                    JSONObject esingObject=esingArray.getJSONObject(0);
                                    String esignFlag=esingObject.getString("AuthorisationFlag");
                                    if(esignFlag.equalsIgnoreCase("Y")){
                                        InitiatePartialWithdrawal.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showEsignAlert(ErrorMessage);
                                            }
                                        });
                                    }else{
                                        UIModules.showAlertAndGoBack(ctx, responceObject.getString("ErrorMessage"));
                                    }
                                }
                            } else {
                                UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            }UIModules.hideKeyboard(ctx, etPartialWithdrawalAmount);
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     * Fetches the subscriber's details for the login PRAN and fills both the stored strings and
     * the labels. Success means ErrorCode equals SUCCESS_RESP, compared case-sensitively, unlike
     * the other calls. Any other code passes ErrorMessage to showAlertAndGoBack. Unlike the other
     * calls, a network failure here also shows a message.
     */
    private void conditionalWithdrawal() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            conditionalWithdrawalReqObject = new JsonObject();

            try {

                conditionalWithdrawalReqObject.addProperty("PRAN", Login_Constants_userName);
                conditionalWithdrawalReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).conditionalWithdrawal(conditionalWithdrawalReqObject, "bearer " + Login_Constants_access_token);

                String RequestString = conditionalWithdrawalReqObject.toString();

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        String ResponceString;
                        try {
                            ResponceString = Objects.requireNonNull(response.body()).toString();
                            JSONObject responceObject = new JSONObject(response.body().toString());
                            if (responceObject.getString("ErrorCode").equals(SUCCESS_RESP)) {

                                // JSONObject.getString throws when a key is absent. A reply
                                // missing any of these keys, including the three read into locals,
                                // drops to the catch block. The labels are set only after every
                                // read, so they all stay empty, while fields read before the
                                // missing key keep their new values.
                                MailId         =      responceObject.getString("MailId");
                                MobileNumber    =      responceObject.getString("MobileNumber");
                                PanNumber       =      responceObject.getString("PanNumber");
                                TotalCorpus     =      responceObject.getString("TotalCorpus");
                                String FatherName=      responceObject.getString("FatherName");
                                String DateofBirth=      responceObject.getString("DateOfBirth");
                                BankAccountNUmber =      responceObject.getString("BankAccountNUmber");
                                BankName =      responceObject.getString("BankName");
                                BankBranchName  =      responceObject.getString("BankBranchName");
                                BankAdress      =      responceObject.getString("BankAdress");
                                IFSCcode        =      responceObject.getString("IFSCcode");
                                MICRcode        =      responceObject.getString("MICRcode");
                                String Category        =      responceObject.getString("Category");
                                PreviousPartialwithdrawalAmount= responceObject.getString("PreviousPartialwithdrawalAmount");
                                SubscriberName= responceObject.getString("SubscriberName");
                                POPRegno= responceObject.getString("POPRegno");
                                POPName= responceObject.getString("POPName");
                                POPSPRegno= responceObject.getString("POPSPRegno");
                                POPSPName= responceObject.getString("POPSPName");
                                PennyDropFlag= responceObject.getString("PennyDropFlag");

                                tvEmail.setText(MailId);
                                tvMobileNumber.setText(MobileNumber);
                                tvPan.setText(PanNumber);
                                tvTotalSubscriberContribution.setText(TotalCorpus);
                                tvAccountNumber.setText(BankAccountNUmber);
                                tvBankName.setText(BankName);
                                tvBankBranchName.setText(BankBranchName);
                                tvBankAddress.setText(BankAdress);
                                tvIFSCCode.setText(IFSCcode);
                                tvMICRCode.setText(MICRcode);
                                tvName.setText(SubscriberName);
                                tvPreviousPartialAmount.setText(PreviousPartialwithdrawalAmount);
                                // The PRAN label comes from the login constant, not from the
                                // reply.
                                tvPran.setText(Login_Constants_userName);

                            } else {
                                UIModules.showAlertAndGoBack(ctx, responceObject.getString("ErrorMessage"));
                            }
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A failure here goes through showAlertAndGoBack, while the no-network
                        // branch below uses a plain showAlert.
                        UIModules.showAlertAndGoBack(ctx, "No network connection. Please try again later");
                    }
                });
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     * Sends enteredPercentage and receives the matching amount, which fills both the approx label
     * and the amount field. For example, entering 40 in the percentage dialog sets
     * enteredPercentage to "40", and the reply's ApproxWithdrawalAmount then fills both views. On
     * an error code both views are cleared, the percentage dialog opens again and the error alert
     * is shown.
     */
    private void getApproxAmount() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            approxAmountReqObject = new JsonObject();

            try {

                approxAmountReqObject.addProperty("PRAN", Login_Constants_userName);
                approxAmountReqObject.addProperty("UserId", Login_Constants_userID);
                approxAmountReqObject.addProperty("PartialWithdrawalPercentage", enteredPercentage);
                approxAmountReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).getApproxAmount(approxAmountReqObject, "bearer " + Login_Constants_access_token);

                String RequestString = approxAmountReqObject.toString();

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        String ResponceString;
                        // The keyboard is hidden before parsing and again after the branch, so it
                        // stays closed on both the success and the error path.
                        UIModules.hideKeyboard(ctx, etPartialWithdrawalAmount);
                        try {
                            ResponceString = Objects.requireNonNull(response.body()).toString();
                            JSONObject responceObject = new JSONObject(response.body().toString());
                            if (responceObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                ApproxWithdrawalAmount = responceObject.getString("ApproxWithdrawalAmount");
                                tvApproxPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                etPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                            } else {
                                ApproxWithdrawalAmount="";
                                tvApproxPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                etPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                // The reopened dialog prefills its input from
                                // etPercentageOfPartialWithdrawal, which still holds the rejected
                                // value.
                                withdrawalPercentageAlert();
                                UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            }UIModules.hideKeyboard(ctx, etPartialWithdrawalAmount);
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     * The reverse lookup. It sends TotalCorpus, a fixed TypeofWithdrawal of "2" and enteredAmount.
     * On ErrorCode "0", the reply's ApproxWithdrawalAmount key is stored in enteredPercentage and
     * shown in the percentage field. PartialWithdrawalAmnt replaces enteredAmount and fills the
     * amount field and the label. On an error the amount views are cleared, the amount dialog
     * reopens and the message is shown.
     */
    private void getPartialwithdrawalAmount() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            partialwithdrawalAmountReqObject = new JsonObject();
            try {
                partialwithdrawalAmountReqObject.addProperty("PRAN", Login_Constants_userName);
                partialwithdrawalAmountReqObject.addProperty("UserId", Login_Constants_userID);
                partialwithdrawalAmountReqObject.addProperty("TotalCorpus", TotalCorpus);
                partialwithdrawalAmountReqObject.addProperty("TypeofWithdrawal", "2");
                partialwithdrawalAmountReqObject.addProperty("PartialWithdrawalAmnt", enteredAmount);
                partialwithdrawalAmountReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                retrofit2.Call<JsonObject> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).getPartialwithdrawalAmount(partialwithdrawalAmountReqObject, "bearer " + Login_Constants_access_token);

                String RequestString = partialwithdrawalAmountReqObject.toString();

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        String ResponceString;
                        try {
                            ResponceString = Objects.requireNonNull(response.body()).toString();
                            JSONObject responceObject = new JSONObject(response.body().toString());
                            if (responceObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                enteredPercentage = responceObject.getString("ApproxWithdrawalAmount");
                                enteredAmount = responceObject.getString("PartialWithdrawalAmnt");
                                // The percentage field is enabled only while its text is set and
                                // then disabled again. This keeps it locked while the chosen type
                                // calls for entering an amount.
                                etPercentageOfPartialWithdrawal.setEnabled(true);
                                etPercentageOfPartialWithdrawal.setText(enteredPercentage);
                                etPercentageOfPartialWithdrawal.setEnabled(false);
                                etPartialWithdrawalAmount.setText(enteredAmount);
                                tvApproxPartialWithdrawalAmount.setText(enteredAmount);

                            } else {
                                ApproxWithdrawalAmount="";
                                tvApproxPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                etPartialWithdrawalAmount.setText(ApproxWithdrawalAmount);
                                withdrawalAmountAlert();
                                UIModules.showAlert(ctx, responceObject.getString("ErrorMessage"));
                            }UIModules.hideKeyboard(ctx, etPartialWithdrawalAmount);
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                               progressDialog.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     *  Show esign alert
     * */
    private void showEsignAlert(String message) {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tv_title_alert);
        TextView tvMessage = dialog.findViewById(R.id.tvContent);
        Button cancel = dialog.findViewById(R.id.btnClose);
        Button agree = dialog.findViewById(R.id.btnProceed);

        tvMessage.setText(message);
        agree.setText(ctx.getResources().getString(R.string.esign_through_mobile_email_otp));
        cancel.setOnClickListener(view -> dismissEsignAlert(dialog, view));

        /*
         * On clicking on ok button */
        agree.setOnClickListener(view -> {
            dialog.dismiss();
        callOTPAPI("");
        });
        dialog.show();
    }
    /**
     * Static helper that only dismisses the dialog. The view argument exists only to match the
     * click listener's shape.
     */
    private static void dismissEsignAlert(Dialog dialog, View view) {
        dialog.dismiss();
    }
    /**
     * Runs the checks in a fixed order and shows only the first failure: type, then both
     * percentage and amount, then purpose, then purpose detail when its row is shown, then the
     * declaration. A picker counts as empty when it is blank or still reads "Select" in any case.
     * Both numbers are needed because one is typed and the other comes from a lookup. As a side
     * effect, enteredPercentage and enteredAmount are refreshed from the fields.
     */
    private boolean validateData() {
        boolean allSaveData = true;
        String selectedTypeOfWithdrawal = tvMySpinnerDialogTypeOfWithdrawal.getText().toString().trim();
        String selectedPurposeOfWithdrawal = tvMySpinnerDialogPurposeWithdrawal.getText().toString().trim();
        String selectedPurposeDetailsOfWithdrawal = tvMySpinnerDialogPurposeDetails.getText().toString().trim();
        enteredPercentage = etPercentageOfPartialWithdrawal.getText().toString().trim();
        enteredAmount = etPartialWithdrawalAmount.getText().toString().trim();
        if (selectedTypeOfWithdrawal.length() == 0 || selectedTypeOfWithdrawal.equalsIgnoreCase("Select")) {
            allSaveData = false;
            UIModules.showAlert(ctx, "Please select withdrawal type");
        } else if (enteredPercentage.length() == 0 || enteredAmount.length() == 0) {
            allSaveData = false;
            UIModules.showAlert(ctx, "Please enter withdrawal amount or percentage");
        } else if (selectedPurposeOfWithdrawal.length() == 0 || selectedPurposeOfWithdrawal.equalsIgnoreCase("Select")) {
            allSaveData = false;
            UIModules.showAlert(ctx, "Please select purpose of withdrawal");
        } else if (tblRowPurposeDetails.isShown() && (selectedPurposeDetailsOfWithdrawal.length() == 0 || selectedPurposeDetailsOfWithdrawal.equalsIgnoreCase("Select") )){
            allSaveData = false;
            UIModules.showAlert(ctx, "Please select purpose detail");
        }else if (!cbDeclaration.isChecked()) {
            allSaveData = false;
            UIModules.showAlert(ctx, "Please check Declaration");
        }
        return allSaveData;
    }
    /**
     * Alert dialog to enter the partial withdrawal amount
     */
    private void withdrawalAmountAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View viewDialogLevel = getLayoutInflater().inflate(R.layout.alert_dialog_input, null);

        TextView tvDialogTitle = viewDialogLevel.findViewById(R.id.tv_title_alert);
        EditText etInput = viewDialogLevel.findViewById(R.id.etInput);
        // Input filters from Validator limit what can be typed, and the field is passed to
        // Util.disableCopyPaste.
        etInput.setFilters(Validator.getNumberAndMaxTenFilter());
        Util.disableCopyPaste(etInput);
        tvDialogTitle.setText(getResources().getString(R.string.partial_withdrawal_amount));

        LinearLayout llButtonActions = viewDialogLevel.findViewById(R.id.llButtonActions);
        Button Btn_Cancel_Alert = viewDialogLevel.findViewById(R.id.btnClose);
        Button Btn_Proceed_Alert = viewDialogLevel.findViewById(R.id.btnProceed);

        // Cancel button
        Btn_Cancel_Alert.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        });
        // Prefilled with the current field value, so the dialog reopened after a failed lookup
        // shows the last entry.
        etInput.setText(etPartialWithdrawalAmount.getText().toString().trim());
        //Proceed
        Btn_Proceed_Alert.setOnClickListener(view -> {
            enteredAmount = etInput.getText().toString().trim();
            if (enteredAmount.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter Amount");
            } else {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                    etPartialWithdrawalAmount.setText(enteredAmount);
                    UIModules.hideKeyboard(ctx, view);
                    getPartialwithdrawalAmount();
                }
            }
        });
        // Adds a platform negative button with an empty label. With setCancelable(false), the back
        // key and outside taps do not close the dialog, so it closes through the layout's own
        // buttons or a successful proceed.
        builder.setView(viewDialogLevel).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Alert dialog to enter the partial withdrawal percentage
     */
    private void withdrawalPercentageAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View viewDialogLevel = getLayoutInflater().inflate(R.layout.alert_dialog_input, null);

        TextView tvDialogTitle = viewDialogLevel.findViewById(R.id.tv_title_alert);
        EditText etInput = viewDialogLevel.findViewById(R.id.etInput);
        etInput.setFilters(Validator.getNumberAndMaxSixFilter());
        Util.disableCopyPaste(etInput);
        tvDialogTitle.setText(getResources().getString(R.string.perentage_of_partial_withdrawal));

        LinearLayout llButtonActions = viewDialogLevel.findViewById(R.id.llButtonActions);
        Button Btn_Cancel_Alert = viewDialogLevel.findViewById(R.id.btnClose);
        Button Btn_Proceed_Alert = viewDialogLevel.findViewById(R.id.btnProceed);

        // Cancel button
        Btn_Cancel_Alert.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        });
        // Proceed
        etInput.setText(etPercentageOfPartialWithdrawal.getText().toString().trim());
        Btn_Proceed_Alert.setOnClickListener(view -> {
            enteredPercentage = etInput.getText().toString().trim();
            if (enteredPercentage.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter Percentage");
            } else {
                int numberPercentage = Integer.parseInt(enteredPercentage);
                if (numberPercentage > 100) {
                    UIModules.showAlert(ctx, "Not more than 100");
                }else{
                    if (alertDialog.isShowing()) {
                        alertDialog.cancel();
                        UIModules.hideKeyboard(ctx, view);
                        // The field is updated before the lookup starts, so it holds the entered
                        // percentage even if the lookup fails and the dialog reopens.
                        etPercentageOfPartialWithdrawal.setText(enteredPercentage);
                        getApproxAmount();
                    }
                }

            }
        });
        builder.setView(viewDialogLevel).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows id/name items in a RecyclerView. The adapter receives the list, this activity, the
     * view id and the listener, and reports a pick through sendData along with the same view id.
     * Selection type 1 shows the action buttons, and type 0, which every caller here uses, hides
     * them. For an empty list the dialog is still built and stored in alertDialog, but never
     * shown.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> spinnerItemsList, String viewId, String heading, int selectionType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View viewDialogLevel = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);

        TextView tvDialogTitle = viewDialogLevel.findViewById(R.id.tv_title_alert);
        RecyclerView rcvDialogOnlyText = viewDialogLevel.findViewById(R.id.rcv_alert);
        tvDialogTitle.setText(heading);

        LinearLayout llButtonActions = viewDialogLevel.findViewById(R.id.llButtonActions);
        Button Btn_Cancel_Alert = viewDialogLevel.findViewById(R.id.btnClose);
        Button Btn_Proceed_Alert = viewDialogLevel.findViewById(R.id.btnProceed);

        rcvDialogOnlyText.setLayoutManager(new LinearLayoutManager(ctx));
        IdNameSelectedAdapter adapterSpinnerItems = new IdNameSelectedAdapter(spinnerItemsList, this, viewId, itemSelected, selectionType);
        rcvDialogOnlyText.setAdapter(adapterSpinnerItems);

        if (selectionType == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }

        Btn_Cancel_Alert.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        });

        // The proceed button does nothing. It is hidden anyway for selection type 0.
        Btn_Proceed_Alert.setOnClickListener(InitiatePartialWithdrawal::ignoreSpinnerClick);
        builder.setView(viewDialogLevel).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (spinnerItemsList.size() > 0) {
            alertDialog.show();
        }
    }
    private static void ignoreSpinnerClick(View view) {
        // Nothing to do
    }
    /**
     * Confirmation shown after validation passes, with the static_data text and close and proceed
     * buttons. Proceed dismisses the dialog and sends the save request, while close only dismisses
     * it. The submit button's label switches to the proceed string when this dialog opens, and
     * keeps that label after it closes.
     */
    public void showStaticAlert() {
        final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions);
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tv_title_alert);
        TextView tvMessage = dialog.findViewById(R.id.tvContent);
        Button cancel = dialog.findViewById(R.id.btnClose);
        Button agree = dialog.findViewById(R.id.btnProceed);

        tvMessage.setText(ctx.getResources().getString(R.string.static_data));
        cancel.setOnClickListener(view -> dismissStaticAlert(dialog, view));
        btnAction.setText(ctx.getResources().getString(R.string.proced));
        /*
         * On clicking on ok button */
        agree.setOnClickListener(view -> {
            dialog.dismiss();
            callSaveConditionalWithdrawalAPI();
        });
        dialog.show();
    }
    private static void dismissStaticAlert(Dialog dialog, View view) {
        dialog.dismiss();
    }
    /**
     * Loads the purpose list. Each element's ID and Name become an IdNameSelectedModel at the same
     * index. An empty array leaves the previous list untouched. A parse error partway through
     * leaves the list cleared, holding only the items read before the error. Failures show no
     * message, and an empty list just means the picker's dialog does not open.
     */
    private void retrievePurposeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).retrievePurposeOfWithdrawl( "bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            // A null body throws NullPointerException on this line, and the catch
                            // below takes it.
                            JSONArray JArray = new JSONArray(response.body().toString());
                            if (JArray.length() > 0) {
                                purposeOfWithdrawlList.clear();
                                for (int i = 0; i < JArray.length(); i++) {
                                    JSONObject JObject = JArray.getJSONObject(i);
                                    IdNameSelectedModel mtm = new IdNameSelectedModel();
                                    mtm.setPK_ID(JObject.getString("ID"));
                                    mtm.setName(JObject.getString("Name"));
                                    purposeOfWithdrawlList.add(i, mtm);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {

                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * Same pattern as retrievePurposeOfWithdrawl, filling subPurposeOfWithdrawlList for the
     * purpose-detail picker.
     */
    private void retrieveSubPurposeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).retrieveSubPurposeOfWithdrawl( "bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            JSONArray JArray = new JSONArray(response.body().toString());
                            if (JArray.length() > 0) {
                                subPurposeOfWithdrawlList.clear();
                                for (int i = 0; i < JArray.length(); i++) {
                                    JSONObject JObject = JArray.getJSONObject(i);
                                    IdNameSelectedModel mtm = new IdNameSelectedModel();
                                    mtm.setPK_ID(JObject.getString("ID"));
                                    mtm.setName(JObject.getString("Name"));
                                    subPurposeOfWithdrawlList.add(i, mtm);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {

                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * Same pattern again, filling typeOfWithdrawlList, whose item names sendData compares to
     * decide which entry field to enable.
     */
    private void retrieveTypeOfWithdrawl() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                retrofit2.Call<JsonArray> call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class).retrieveTypeOfWithdrawl("bearer " + Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                        reportingCrashlyticsWithPran(Login_Constants_userName);
                        try {
                            JSONArray JArray = new JSONArray(response.body().toString());
                            if (JArray.length() > 0) {
                                typeOfWithdrawlList.clear();
                                for (int i = 0; i < JArray.length(); i++) {
                                    JSONObject JObject = JArray.getJSONObject(i);
                                    IdNameSelectedModel mtm = new IdNameSelectedModel();
                                    mtm.setPK_ID(JObject.getString("ID"));
                                    mtm.setName(JObject.getString("Name"));
                                    typeOfWithdrawlList.add(i, mtm);
                                }
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();

                        }

                    }
                    @Override
                    public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String url = call.request().toString();
            } catch (JsonIOException jsonIOException) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Callback from IdNameSelectedAdapter. It first closes the current list dialog, then routes by
     * the view id that createAlertDialogForSpinnerItem passed in. An unknown id changes nothing.
     * position indexes the list the adapter was given.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> selected, int position, String id) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (id) {
            case "tvMySpinnerDialogTypeOfWithdrawal":
                send_type_of_withdrawal_id = String.valueOf(selected.get(position).getPK_ID());
                send_type_of_withdrawal_name = String.valueOf(selected.get(position).getName());
                tvMySpinnerDialogTypeOfWithdrawal.setText(send_type_of_withdrawal_name);

                // The type name is compared, ignoring case, with one fixed label. "Percentage Wise
                // Partial Withdrawal" makes the percentage field editable and greys out the amount
                // field, and any other type name does the reverse. Values entered before switching
                // stay in both fields.
                if(send_type_of_withdrawal_name.equalsIgnoreCase("Percentage Wise Partial Withdrawal")){
                    etPartialWithdrawalAmount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_gray));
                    etPercentageOfPartialWithdrawal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_edittext));
                    etPartialWithdrawalAmount.setClickable(false);
                    etPartialWithdrawalAmount.setEnabled(false);

                    etPercentageOfPartialWithdrawal.setClickable(true);
                    etPercentageOfPartialWithdrawal.setEnabled(true);

                }else{
                    etPercentageOfPartialWithdrawal.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_gray));
                    etPartialWithdrawalAmount.setBackground(ContextCompat.getDrawable(ctx, R.drawable.bg_edittext));
                    etPartialWithdrawalAmount.setClickable(true);
                    etPartialWithdrawalAmount.setEnabled(true);

                    etPercentageOfPartialWithdrawal.setClickable(false);
                    etPercentageOfPartialWithdrawal.setEnabled(false);
                }
                break;
            case "tvMySpinnerDialogPurposeWithdrawal":
                send_purpose_of_withdrawal_id = String.valueOf(selected.get(position).getPK_ID());
                send_purpose_of_withdrawal_name = String.valueOf(selected.get(position).getName());
                tvMySpinnerDialogPurposeWithdrawal.setText(send_purpose_of_withdrawal_name);


                // Only "Treatment of Specified Illness" shows the detail row. Any other purpose
                // hides the row, resets its picker to "Select" and clears the detail id and name.
                // The save then sends an empty detail, and validateData skips the detail check.
                if(send_purpose_of_withdrawal_name.equalsIgnoreCase("Treatment of Specified Illness")){
                    tblRowPurposeDetails.setVisibility(View.VISIBLE);
                }else{
                    tblRowPurposeDetails.setVisibility(View.GONE);
                    tvMySpinnerDialogPurposeDetails.setText("Select");
                    send_sub_purpose_of_withdrawal_id="";
                    send_sub_purpose_of_withdrawal_name="";
                }

                break;
            case "tvMySpinnerDialogPurposeDetails":
                // Stores the chosen detail. Its id is sent as PurposeDetailsofWithdrawal in the
                // save request.
                send_sub_purpose_of_withdrawal_id = String.valueOf(selected.get(position).getPK_ID());
                send_sub_purpose_of_withdrawal_name = String.valueOf(selected.get(position).getName());
                tvMySpinnerDialogPurposeDetails.setText(send_sub_purpose_of_withdrawal_name);
                break;

        }
    }


}
