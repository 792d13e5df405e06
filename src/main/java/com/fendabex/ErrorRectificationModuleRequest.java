/*
 * Lets the logged-in user pick one contribution from a server list, enter an amount and remarks,
 * and submit a request against it after an SMS OTP check. onCreate wires the views and starts
 * getContributionDetails, which fills contributionList for the RecyclerView. Tapping a row calls
 * back sendAction, which copies that row into the shared Constants.SELECTED_CONTRIBUTION map and
 * shows the amount form. The action button's label picks the step: the generate label leads to
 * requestForOtp, and the verify label leads to validateSMSOTP and then saveERMRequest. The steps
 * must run in that order because ReqGUID, requestAmount and remarks are fields set by earlier
 * steps.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.ContributionAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so ContributionAdapter can report row taps back through sendAction.
 */
public class ErrorRectificationModuleRequest extends BaseActivity implements ItemSelected {

    public DrawerLayout drawer=null;
    public TextView tvDefaultText,tvPran,tvName,tvAvailableAmount,tv_otp_headding,regenOTP;
    public EditText etRequestAmount,etRemarks,etOTP;
    public LinearLayout llOtp;
    public TableLayout tblAmount;
    public Button btnAction;
    public RecyclerView rcvContribution;
    /**
     * ctx and itemSelected both point at this activity once onCreate runs; the anonymous callbacks
     * use ctx for dialogs and alerts.
     */
    public ErrorRectificationModuleRequest ctx;
    private ErrorRectificationModuleRequest itemSelected;
    public ContributionAdapter adapter;
    /**
     * Holds one HashMap<String, String> per contribution row. It is final and is cleared and
     * refilled in place, so the adapter, which got this instance in onCreate, keeps seeing the
     * same list across refetches.
     */
    public final ArrayList contributionList = new ArrayList<>();
    public CheckBox cbContributionDecleration,cbAddThisAmounttoTierIIAccount;
    /**
     * temp is the amount text length just before each edit. check becomes 1 once a decimal point
     * has set its extra length allowance, so that allowance is applied only once per point.
     */
    public int temp =0, check =0;
    /**
     * Set by the button handler and by the OTP response, then read later by validateSMSOTP and
     * saveERMRequest rather than re-read from the views.
     */
    private String requestAmount,remarks,availableAmount,otp,ReqGUID;
    private double dRequestAmount=0.0,dAvailableAmount=0.0;
    /**
     * Stays false while the resend countdown runs and turns true in onFinish; the regenOTP click
     * handler does nothing until then.
     */
    public boolean regenFlag = false;
    public CountDownTimer Count = null;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_error_rectification_module_request;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected=this;

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle=(TextView)findViewById(R.id.tool_title);
        tvTitle.setText(getResources().getString(R.string.erm_request_details));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        tvPran=(TextView) findViewById(R.id.tvPran);
        tvName=(TextView) findViewById(R.id.tvName);
        tvAvailableAmount=(TextView) findViewById(R.id.tvAvailableAmount);
        tvDefaultText=(TextView) findViewById(R.id.tvDefaultText);
        etRequestAmount=(EditText) findViewById(R.id.etRequestAmount);
        etRemarks=(EditText) findViewById(R.id.etRemarks);
        llOtp=(LinearLayout) findViewById(R.id.llOtp);
        tblAmount=(TableLayout) findViewById(R.id.tblAmount);
        cbContributionDecleration=(CheckBox) findViewById(R.id.cbContributionDecleration);
        cbAddThisAmounttoTierIIAccount=(CheckBox) findViewById(R.id.cbAddThisAmounttoTierIIAccount);
        // The form, OTP views and checkboxes stay hidden until sendAction runs for a chosen
        // contribution.
        llOtp.setVisibility(View.GONE);
        tblAmount.setVisibility(View.GONE);
        cbAddThisAmounttoTierIIAccount.setVisibility(View.GONE);
        cbContributionDecleration.setVisibility(View.GONE);
        btnAction=(Button) findViewById(R.id.btnAction);
        tvPran.setText(Constants.Login_Constants_userName);
        tvName.setText(Constants.Login_Constants_DisplayName);

        tv_otp_headding = (TextView) findViewById(R.id.tv_otp_headding);
        tv_otp_headding.setVisibility(View.GONE);
        etOTP = (EditText) findViewById(R.id.etOTP);
        etOTP.setVisibility(View.GONE);
        regenOTP = (TextView) findViewById(R.id.regenOTP);
        regenOTP.setVisibility(View.GONE);

        rcvContribution=(RecyclerView) findViewById(R.id.rcvContribution);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        rcvContribution.setLayoutManager(layoutManager);
        // The adapter is built over the still-empty list and is attached to the RecyclerView only
        // after a successful fetch in getContributionDetails.
        adapter = new ContributionAdapter(ctx, contributionList, itemSelected,0);

        // Runs asynchronously, so the list is still empty when onCreate returns.
        getContributionDetails();

        etOTP.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        // The OTP field's allowed length and characters come from Validator.getOtpFilter; the
        // handler below only checks the lower bound.
        InputFilter[] filterArray11 = Validator.getOtpFilter();
        etOTP.setFilters(filterArray11);

        // The button label, compared with the localized string resources, is the flow's state.
        // Both branches repeat the same amount, remarks and declaration checks, so an amount
        // changed after the OTP was sent is still checked again before verification.
        btnAction.setOnClickListener(v -> {
            if(btnAction.getText().toString().trim().equals(getResources().getString(R.string.generate_otp)))
            {
                requestAmount=etRequestAmount.getText().toString().trim();
                remarks=etRemarks.getText().toString().trim();
                // Amount is absent until a row has been chosen in sendAction; in that case neither
                // branch below runs and the tap shows nothing.
                availableAmount=Constants.SELECTED_CONTRIBUTION.get("Amount");

                if(requestAmount.length() == 0)
                    UIModules.showAlert(ctx,"Please enter Request Amount.");
                else if(availableAmount != null && requestAmount.length() != 0)
                {
                    // Both strings must parse as doubles. A value like "1,000" throws
                    // NumberFormatException, which shows the alert and ends the handler.
                    try {
                        dAvailableAmount=Double.parseDouble(availableAmount);
                        dRequestAmount=Double.parseDouble(requestAmount);
                    } catch (NumberFormatException e) {
                        UIModules.showAlert(ctx,"Please enter a valid Request Amount.");
                        return;
                    }
                    // Equal values pass: a request of 200 against an available 200 is accepted,
                    // and 200.01 is rejected.
                    if(dRequestAmount <= dAvailableAmount)
                    {
                        // The checks run in order, and only the first failing one shows an alert:
                        // remarks first, then the declaration checkbox.
                        if(remarks.length() == 0)
                            UIModules.showAlert(ctx,"Please enter Remarks");
                        else if(!cbContributionDecleration.isChecked())
                            UIModules.showAlert(ctx,"Please accept the declaration");
                        else
                            requestForOtp();
                    }
                    else
                        UIModules.showAlert(ctx,"Request Amount should not more than the Available Amount for given transaction.");

                }

            } else if(btnAction.getText().toString().trim().equals(getResources().getString(R.string.verify_otp))) {
                requestAmount=etRequestAmount.getText().toString().trim();
                remarks=etRemarks.getText().toString().trim();
                availableAmount=Constants.SELECTED_CONTRIBUTION.get("Amount");

                if(requestAmount.length() == 0)
                    UIModules.showAlert(ctx,"Please enter Request Amount.");
                else if(availableAmount != null && requestAmount.length() != 0)
                {
                    try {
                        dAvailableAmount=Double.parseDouble(availableAmount);
                        dRequestAmount=Double.parseDouble(requestAmount);
                    } catch (NumberFormatException e) {
                        UIModules.showAlert(ctx,"Please enter a valid Request Amount.");
                        return;
                    }
                    if(dRequestAmount <= dAvailableAmount)
                    {
                        if(remarks.length() == 0)
                            UIModules.showAlert(ctx,"Please enter Remarks");
                        else if(!cbContributionDecleration.isChecked())
                            UIModules.showAlert(ctx,"Please accept the declaration");
                        else {
                            // The code is taken untrimmed. For example, "12" has length 2, so it
                            // gets the invalid_otp alert; any upper limit comes from the input
                            // filter.
                            otp = etOTP.getText().toString();
                            if (otp.length() == 0)
                                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
                            else if (otp.length() < 4)
                                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
                            else
                                validateSMSOTP();
                        }
                    }
                    else
                        UIModules.showAlert(ctx,"Request Amount should not more than the Available Amount for given transaction.");

                }
            }

        });

        // Taps during the countdown are ignored. After it ends, the old code is cleared and a new
        // OTP is requested, and a successful response restarts the timer.
        regenOTP.setOnClickListener(v -> {
            if (regenFlag){
                etOTP.setText("");
                requestForOtp();
            }
        });

        // The watcher keeps replacing a LengthFilter so that, once a decimal point is typed, at
        // most two more characters fit after it.
        etRequestAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The length is recorded before the change so onTextChanged can tell a deletion
                // (shorter text) from an insertion.
                temp = etRequestAmount.getText().toString().length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // On deletion with a point present, the limit becomes length+1. For example,
                // deleting from "12.34" to "12.3" sets the limit to 5, so one digit can be typed
                // back. Without a point, the block below then replaces this filter.
                if (etRequestAmount.getText().toString().length() < temp) {
                    if (!etRequestAmount.getText().toString().contains(".")) {
                        etRequestAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etRequestAmount.getText().toString().length() - 1)});
                    } else {
                        etRequestAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etRequestAmount.getText().toString().length() + 1)});
                    }
                }
                if (!etRequestAmount.getText().toString().contains(".")) {
                    // Before any point, the limit is always one more than the current length.
                    // Typing one character at a time is never blocked, but pasting several
                    // characters inserts only the first.
                    etRequestAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etRequestAmount.getText().toString().length() + 1)});
                    // check resets when the point is removed, so typing a point again re-applies
                    // the two-character allowance.
                    check = 0;
                } else {
                    if (check == 0) {
                        check = 1;
                        // Applied only on the edit that adds the first point. For example, at
                        // "12." (length 3) the limit becomes 5, allowing "12.34", and later edits
                        // keep that limit while check stays 1.
                        etRequestAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etRequestAmount.getText().toString().length() + 2)});
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This local variable finds the same drawer view by the same id as the drawer field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Called by the adapter with the tapped position p. It marks only that row as checked, copies
     * it into the global selection map, and shows the amount form with a fresh state.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> actionData, int p, String spotID, String actTimings) {
        // Single selection: every row other than p is set to "false", so a previously checked row
        // is cleared.
        for (int i = 0; i < actionData.size(); i++) {
            if (i == p)
                actionData.get(i).put("isCheck", "true");
            else
                actionData.get(i).put("isCheck", "false");
        }

        // The map is cleared before putAll so keys from a previously chosen row cannot remain.
        Constants.SELECTED_CONTRIBUTION.clear();
        Constants.SELECTED_CONTRIBUTION.putAll(actionData.get(p));
        contributionList.set(p, actionData.get(p));
        adapter.notifyDataSetChanged();

        // Shows the server's Amount string as received, without formatting.
        tvAvailableAmount.setText(Constants.SELECTED_CONTRIBUTION.get("Amount"));
        llOtp.setVisibility(View.VISIBLE);
        tblAmount.setVisibility(View.VISIBLE);
        cbContributionDecleration.setVisibility(View.VISIBLE);

        // Each new selection unticks both boxes and empties the fields, so the declaration must be
        // accepted again for every contribution.
        cbContributionDecleration.setChecked(false);
        cbAddThisAmounttoTierIIAccount.setChecked(false);
        // The Tier II checkbox is offered only when the login account type is "2".
        if(Constants.Login_Constants_AccountType.equalsIgnoreCase("2"))
            cbAddThisAmounttoTierIIAccount.setVisibility(View.VISIBLE);
        else
            cbAddThisAmounttoTierIIAccount.setVisibility(View.GONE);


        // Setting empty text also fires the TextWatcher, which resets the length filter to 1 so
        // input starts over.
        etRequestAmount.setText("");
        etRemarks.setText("");


    }

    /**
     * Empty: this screen takes no action for this callback.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> details, int mPosition, String layoutName) {

    }

    /**
     * Does nothing but alert when Globals.iO(ctx) is false. On success, detected as
     * saveResponse.ErrorCode "0", it shows the OTP views, switches the button to verify, starts
     * the resend timer and stores ReqGUID for validateSMSOTP. Any other ErrorCode leaves the
     * screen unchanged.
     */
    private void requestForOtp() {
        if (Globals.iO(ctx)) {
            // The dialog is dismissed on every path: after parsing, on failure, and on
            // JsonIOException while building the request.
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject msg = new JsonObject();
            try {
                msg.addProperty("PRAN", Constants.Login_Constants_userName);
                msg.addProperty("UserID", Constants.Login_Constants_userID);
                msg.addProperty("PageName", "ERM");
                msg.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                msg.addProperty("SourceApp", "mobile");
                msg.addProperty("EmailID", Constants.Login_Constants_Email);
                msg.addProperty("MACID", Globals.getImei(ctx));
                msg.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                msg.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.generateSMSOTP(msg);
                // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main
                // thread, which lets them change views directly.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // A null body becomes the string "null", which JSONObject rejects with
                            // a JSONException; that is caught, and the dialog is still dismissed
                            // below.
                            JSONObject objjson = new JSONObject(String.valueOf(response.body()));
                            if(objjson.getJSONObject("saveResponse").getString("ErrorCode").equals("0")){
                                etOTP.setVisibility(View.VISIBLE);
                                tv_otp_headding.setVisibility(View.VISIBLE);
                                regenOTP.setVisibility(View.VISIBLE);
                                btnAction.setText(getResources().getString(R.string.verify_otp));
                                // Constants.OTP_TIMER is passed as milliseconds to CountDownTimer.
                                startTimer(Constants.OTP_TIMER);
                                // ReqGUID is read from the smsResponse object, not from
                                // saveResponse. It is what ties the later OTP check to this
                                // request.
                                ReqGUID = objjson.getJSONObject("smsResponse").getString("ReqGUID");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing())
                    pd.dismiss();
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    /**
     * Each call builds a new timer and Count keeps only the latest one. Calls come only from a
     * successful OTP request. After a save resets the button to generate, a new request can come
     * while the previous timer still runs, so that timer is cancelled first.
     */
    public void startTimer(long leftTime) {
        // Resend stays disabled from the moment a new countdown starts.
        regenFlag=false;
        if (Count != null)
            Count.cancel();
        // Ticks every 1000 ms. The label shows whole seconds by integer division: 29500 ms
        // remaining displays as 29.
        Count = new CountDownTimer(leftTime, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cancelling stops further ticks from repeating the same failure.
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    regenOTP.setTextColor(getResources().getColor((R.color.new_text_blue)));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    // Only here does resend become possible, which enables the regenOTP click
                    // handler.
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

        };
        Count.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (Count != null)
            Count.cancel();
        super.onDestroy();
    }
    /**
     * Called from onCreate and again after each save. On top-level ErrorCode "0", it rebuilds
     * contributionList from ContributionDetailsList; otherwise it shows the server's ErrorMessage
     * in tvDefaultText. A row missing any listed key throws a JSONException that ends the loop
     * before the adapter is attached or refreshed.
     */
    public void getContributionDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject msg = new JsonObject();
            try {
                msg.addProperty("PRAN", Constants.Login_Constants_userName);
                msg.addProperty("UserID", Constants.Login_Constants_userID);
                msg.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.getContributionDetails(msg);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            JSONObject objjson = new JSONObject(String.valueOf(response.body()));
                            // This response has ErrorCode at the top level, unlike the OTP request
                            // response, which nests it inside saveResponse.
                            if(objjson.getString("ErrorCode").equals("0"))
                            {

                                tvDefaultText.setVisibility(View.GONE);

                                // Clearing first keeps a refetch after a save from duplicating
                                // rows.
                                contributionList.clear();
                                JSONArray contributionDetailsList = objjson.getJSONArray("ContributionDetailsList");

                                for (int i = 0; i < contributionDetailsList.length(); i++) {
                                    JSONObject obj = contributionDetailsList.getJSONObject(i);

                                    HashMap<String, String> contributionDetails= new HashMap<String, String>();
                                    contributionDetails.put("TransactionDate",obj.getString("TransactionDate"));
                                    contributionDetails.put("TransactionID",obj.getString("TransactionID"));
                                    contributionDetails.put("Amount",obj.getString("Amount"));
                                    contributionDetails.put("ContributionType",obj.getString("ContributionType"));
                                    contributionDetails.put("AccountType",obj.getString("AccountType"));
                                    contributionDetails.put("ERMStatus",obj.getString("ERMStatus"));
                                    contributionDetails.put("ERMAmount",obj.getString("ERMAmount"));
                                    contributionDetails.put("Remarks",obj.getString("Remarks"));
                                    contributionDetails.put("Tier2Activated",obj.getString("Tier2Activated"));
                                    contributionDetails.put("AckID",obj.getString("AckID"));
                                    contributionDetails.put("ContributionID",obj.getString("ContributionID"));
                                    // Every rebuilt row starts unselected; sendAction sets the
                                    // tapped one to "true".
                                    contributionDetails.put("isCheck","false");

                                    contributionList.add(contributionDetails);
                                }
                                // The adapter is attached again on every successful fetch, which
                                // is harmless because it is the same adapter and the same list.
                                rcvContribution.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                tvDefaultText.setVisibility(View.VISIBLE);
                                tvDefaultText.setText(objjson.getString("ErrorMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing())
                    pd.dismiss();
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the entered otp together with the ReqGUID from requestForOtp. ErrorCode "0" chains
     * straight into saveERMRequest; any other code shows the server's ErrorMessage and leaves the
     * button on verify for another try.
     */
    private void validateSMSOTP() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject msg = new JsonObject();
            try {
                msg.addProperty("SourceApp", "mobile");
                msg.addProperty("OTPCode", otp);
                msg.addProperty("ReqGUID", ReqGUID);
                msg.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                msg.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.validateSMSOTP(msg);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            JSONObject objjson = new JSONObject(String.valueOf(response.body()));
                            if(objjson.getString("ErrorCode").equals("0")){
                                saveERMRequest();
                            }else{
                                UIModules.showAlert(ctx,objjson.getString("ErrorMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing())
                    pd.dismiss();
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Posts the request with the access token as a bearer header. The response is a plain String,
     * not JSON. After any response the form is reset and the list is fetched again.
     */
    private void saveERMRequest() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject msg = new JsonObject();
            try {
                msg.addProperty("PRAN", Constants.Login_Constants_userName);
                // Sends the trimmed text as typed, not the parsed double; for example, "150.50" is
                // sent unchanged.
                msg.addProperty("ERMAmount",requestAmount);
                msg.addProperty("TranID", Constants.SELECTED_CONTRIBUTION.get("TransactionID"));
                msg.addProperty("AvilableAmount", Constants.SELECTED_CONTRIBUTION.get("Amount"));
                //1 = tier 1 ,2 = tier 2
                if(Constants.SELECTED_CONTRIBUTION.get("AccountType").equalsIgnoreCase("tier 1") ||
                        Constants.SELECTED_CONTRIBUTION.get("AccountType").equalsIgnoreCase("Tier I"))
                    msg.addProperty("AccountType", "1");
                else
                    msg.addProperty("AccountType", "2");

                msg.addProperty("Remarks",remarks);

                // Sends "Y" only when the Tier II box is both visible and ticked; sendAction
                // resets it to unticked on every selection.
                if(cbAddThisAmounttoTierIIAccount.isChecked())
                    msg.addProperty("AddtoTier2", "Y");
                else
                    msg.addProperty("AddtoTier2", "N");

                // Always "Y" because this method is reached only after the button handler has seen
                // the declaration checkbox ticked.
                msg.addProperty("Accdec", "Y");
                msg.addProperty("UserID", Constants.Login_Constants_userID);
                msg.addProperty("ContributionID", Constants.SELECTED_CONTRIBUTION.get("ContributionID"));
                msg.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<String> call = service.saveERMRequest(msg,"bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userID);
                        String responseMsg = "";
                        // On a non-2xx status responseMsg stays "", so no alert is shown, but the
                        // reset below still runs.
                        if(response.isSuccessful())
                            responseMsg=response.body();

                        // Shows the text after the first GENERAL_DELIMITER_FORMATTER with double
                        // quotes removed. If the delimiter is absent, indexOf returns -1, so the
                        // cut starts at the delimiter length minus one.
                        if(responseMsg != null && !responseMsg.isEmpty())
                            UIModules.showAlert(ctx,responseMsg.substring(responseMsg.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)+Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"",""));
                        // This reset runs for any response that reaches onResponse. It hides the
                        // form and returns the button to generate, so the next submission must
                        // start with a new OTP.
                        llOtp.setVisibility(View.GONE);
                        tblAmount.setVisibility(View.GONE);
                        cbContributionDecleration.setVisibility(View.GONE);
                        cbContributionDecleration.setChecked(false);
                        cbAddThisAmounttoTierIIAccount.setChecked(false);
                        etRequestAmount.setText("");
                        etRemarks.setText("");
                        btnAction.setText(getResources().getString(R.string.generate_otp));
                        // The refetch rebuilds every row with isCheck "false".
                        // Constants.SELECTED_CONTRIBUTION is not cleared here, so it keeps the
                        // saved row until the next tap.
                        getContributionDetails();

                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a transport failure only the dialog is closed; the form and the
                        // verify label remain, so the user can tap verify again.
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing())
                    pd.dismiss();
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

}
