/*
 * Runs the request screen for either a deferred withdrawal or a continuation, chosen by
 * Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, and submits it only after an SMS OTP has been verified.
 * onCreate starts three server fetches: the subscriber details, the PFM names and the fund
 * choices. The subscriber-details response fills the form, decides from Sector whether scheme
 * selection is needed, and then loads the dropdown lists. Picker dialogs and list adapters report
 * choices back into this activity, which keeps each choice in fields. Generating an OTP validates
 * the form and swaps the form panel for the OTP panel. A verified OTP then leads to
 * saveExitWithDrawalDetails, which builds the request from those stored fields.
 */
package com.fendabex.exit_and_withdrawal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.IdNameSingleSelectionAdapter;
import com.fendabex.adapters.LifeCycleFundAdapter;
import com.fendabex.adapters.PercentageAllocationAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.model.LifeCycleFundModel;
import com.fendabex.model.LifeCycleFundShareModel;
import com.fendabex.model.PercentageAllocationModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.pinview.PinView;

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
 * Implements ItemSelected so that the picker dialogs and the investment-option grid can hand
 * choices back through sendData. The lifecycle and percentage adapters also receive this activity
 * directly, and route their results into lifeCycleOnclickItem and percentageAllocationValue.
 */
public class DefferredWithdrawalAndContinuousOfPran extends BaseActivity implements ItemSelected {
    public static List<HashMap<String, String>> tierIFundShare = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    public DefferredWithdrawalAndContinuousOfPran ctx;
    /**
     * Both ctx and itemSelected are set to this activity in onCreate. itemSelected is the
     * reference passed wherever an ItemSelected listener is expected, and ctx is used as the
     * Context for dialogs, toasts and requests.
     */
    public DefferredWithdrawalAndContinuousOfPran itemSelected;
    public TextInputEditText tieDefermentType, tieAgeUpto, tieNodalOfficeRegNo, tiePfm;
    public TextInputLayout tilDefermentType, tilAgeUpto;
    public Button btnGenerateOTP;
    public AlertDialog alertDialog;
    public TextViewRegular tvrSPran, tvrName, tvrClimeId, tvrFathersName, tvrSpouseName, tvrSubscriberDateOfBirth, tvrDateOfRetirmennt, tvrSector, tvrNodalOfficeName, tvTierITotalPercentage, tvTierIBalancePercentage;
    public View ll_deffered_withdrawal_and_continuous_of_pran_form, ll_otp_verification;
    public PinView pvSMS;
    public RecyclerView rcvTierIInvestmentOptions, rcvTierILifeCycleFund, rcvTierIPercentageAllocation;
    public IdNameSingleSelectionAdapter tierIFuncdChoiceadapter;
    public LifeCycleFundAdapter tierILifeCycleFundAdapter;
    public PercentageAllocationAdapter tierIPercentageAllocationAdapter;
    public TextViewRegular tvSMSResendOtp;
    public LinearLayout llTargetPRANAssiociation, llTierILifecycleFund, llTierIPercentageAllocation, llTierILifeCycleFundAmount, llTierIAlternateAssets;
    public ImageView ivTierILifecycleFundOne, ivTierILifecycleFundTwo, ivTierILifecycleFundThree, ivTierILifecycleFundFour;
    public TextView tvOtpDescription;
    private DrawerLayout drawer = null;
    private JsonObject reqObject;
    /**
     * Raw list of IdNameSelectedModel entries parsed from LstDefermentTypes. It is cleared and
     * refilled on each dropdown response, and the same instance is handed to the deferment-type
     * picker.
     */
    public final ArrayList defferementTypeList = new ArrayList();
    private String defferedTypeViewData = "";
    private String nodalOfficeRegNoViewData = "";
    private String nodalOfficeRegNameViewData = "";
    private String name = "";
    private String DOB = "";
    private String DOR = "";
    private String ClaimId = "";
    private String FatherName = "";
    private String SpouseName = "";
    private String NodalOfficeRegNo = "";
    private String Sector = "";
    private String nodalOfficeName = "";
    private String send_pfm_name = "", send_investment_option_name = "", send_type_of_lifecycle_fund_name = "", send_scheme_one = "",
            send_scheme_two = "", send_scheme_three = "";
    /**
     * Filled by sendData when a deferment type is picked. The id is sent as Defferrement only
     * while the deferment-type field is visible, that is, in deferred mode.
     */
    private String send_defferement_type_id = "", send_defferement_type_name = "";
    /**
     * Set by sendData. The fund-choice name decides everything downstream: "Auto" loads lifecycle
     * funds and "Active" loads percentage rows. An empty name means no option has been chosen yet,
     * and validationData rejects that for scheme sectors.
     */
    private String selectedTierIPFMId = "", selectedTierIPFMName = "", selectedTierIFundChoiceId = "", selectedTierIFundChoiceName = "";
    /**
     * The four values are initialised to "0" and never reassigned in this class.
     * getRegSchemeNamesForActive copies them into new rows, so every allocation row for categories
     * E, C, G or A starts at 0 percent.
     */
    private String tierIActiveE = "0";
    private String tierIActiveC = "0";
    private String tierIActiveG = "0";
    private String tierIActiveA = "0";
    /**
     * Holds the lifecycleType passed to the last lifeCycleOnclickItem call. It stays empty until a
     * lifecycle row is tapped.
     */
    private String Lifecyclefundtiertwo = "";
    /**
     * Set by sendData from the age-upto picker. The id is sent as Age only while the age field is
     * visible, that is, outside deferred mode.
     */
    private String send_age_type_id = "", send_age_type_name = "";
    private String ageTypeViewData = "";
    /**
     * These lists are filled in place by the dropdown and PFM responses and passed to
     * createAlertDialogForSpinnerItem. Because the instances are never replaced, a picker always
     * shows the most recent successful fetch.
     */
    public final ArrayList ageuptoTypeList = new ArrayList();
    public final ArrayList pfmList = new ArrayList();
    public final ArrayList fundChoicesList = new ArrayList();
    /**
     * tierIFundModelArrayList is the same instance handed to LifeCycleFundAdapter. It gets one
     * entry per lifecycle whose scheme list came back non-empty.
     * tierIPercentageAllocationModelArrayList backs PercentageAllocationAdapter in the same way.
     */
    public List<LifeCycleFundModel> tierIFundModelArrayList = new ArrayList<>();
    public List<PercentageAllocationModel> tierIPercentageAllocationModelArrayList = new ArrayList<>();
    /**
     * An int total written by percentageAllocationValue. validationData requires it to be exactly
     * 100 while the percentage-allocation section is visible.
     */
    public int totalTierIPercentage = 0;
    /**
     * Set to true when a lifecycle row is tapped, and reset to false each time "Auto" is chosen.
     * Re-selecting Auto therefore forces a fresh lifecycle tap before validation passes.
     */
    public boolean isTierIFundChoiceSelected = false;
    /**
     * The field is final, so lifeCycleOnclickItem only swaps its scheme list.
     * saveExitWithDrawalDetails reads that list in Auto mode.
     */
    public final LifeCycleFundModel selectedTierILifeCycleFund = new LifeCycleFundModel();
    public final ArrayList selectedTierIPercentageAllocation = new ArrayList();
    /**
     * Set from Sector in getTotalCorpusDetails: true for CP, SG and CG, and false otherwise. It
     * gates the PFM and fund checks in validationData and the fund fields and SchemeDetailsList in
     * the save request.
     */
    public boolean isSchemeValidationRequired = false;
    /**
     * Stays false while the resend countdown runs and becomes true in onFinish. onResendOtpClick
     * ignores taps until then.
     */
    public boolean regenFlag = false;
    public CountDownTimer Count = null;
    public String otp = "";
    /**
     * Taken from smsResponse when the OTP is sent, and echoed back by validateOTP so the server
     * can match the typed code to that send.
     */
    public String ReqGUID = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_defferred_withdrawal_and_continuous_of_pran;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // After the base setup, everything else in onCreate assumes the layout returned by
        // getLayoutResource is in place.
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;
        // FLAG_SECURE keeps this window out of screenshots and screen recordings, since it shows
        // personal details and the OTP entry.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tool_title);

        TextViewRegular tvActivityTitle;

        // This title is overwritten a few lines later by the request-type branch, so it only shows
        // until that branch runs.
        tvTitle.setText(getResources().getString(R.string.premature));
        drawer = findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        tvActivityTitle = findViewById(R.id.tv_toolbar_title);

        ColorDrawable colorDrawable
                = new ColorDrawable(ctx.getResources().getColor(R.color.colorPrimary));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        // Every form field is looked up inside this container. onGenerateOtpClick hides the
        // container and shows ll_otp_verification in its place.
        ll_deffered_withdrawal_and_continuous_of_pran_form = findViewById(R.id.ll_deffered_withdrawal_and_continuous_of_pran_form);

        tvrSPran = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrSPran);
        tvrName = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrName);
        TextViewRegular tvEmail = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrEmail);
        tvrClimeId = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrClimeId);
        tvrFathersName = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrFathersName);
        tvrSpouseName = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrSpouseName);
        tvrSubscriberDateOfBirth = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrSubscriberDateOfBirth);
        tvrDateOfRetirmennt = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrDateOfRetirmennt);
        tvrSector = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrSector);

        TextViewRegular tvTierIIEquity = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIIEquity);
        TextViewRegular tvTierIICorpBonds = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIICorpBonds);
        TextViewRegular tvTierIIGovtSec = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIIGovtSec);
        TextViewRegular tvTierIIAlternateAssets = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIIAlternateAssets);

        TextViewRegular tvTierIITotalPercentage = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIITotalPercentage);
        TextViewRegular tvTierIIBalancePercentage = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIIBalancePercentage);

        tvrNodalOfficeName = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvrNodalOfficeName);
        btnGenerateOTP = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.btnGenerateOTP);

        tilDefermentType = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tilDefermentType);
        tilAgeUpto = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tilAgeUpto);
        TextInputLayout tilNodalOfficeRegNo = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tilNodalOfficeRegNo);
        TextInputLayout tilPfm = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tilPfm);

        tieDefermentType = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tieDefermentType);
        tieAgeUpto = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tieAgeUpto);
        tieNodalOfficeRegNo = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tieNodalOfficeRegNo);
        tiePfm = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tiePfm);

        llTargetPRANAssiociation = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.llTargetPRANAssiociation);
        rcvTierIInvestmentOptions = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.rcvTierIInvestmentOptions);
        rcvTierILifeCycleFund = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.rcvTierILifeCycleFund);
        rcvTierIPercentageAllocation = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.rcvTierIPercentageAllocation);

        llTierILifecycleFund = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.llTierILifecycleFund);
        llTierIPercentageAllocation = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.llTierIPercentageAllocation);
        llTierILifeCycleFundAmount = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.llTierILifeCycleFundAmount);
        llTierIAlternateAssets = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.llTierIAlternateAssets);

        ivTierILifecycleFundOne = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.ivTierILifecycleFundOne);
        ivTierILifecycleFundTwo = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.ivTierILifecycleFundTwo);
        ivTierILifecycleFundThree = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.ivTierILifecycleFundThree);
        ivTierILifecycleFundFour = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.ivTierILifecycleFundFour);

        TextViewRegular tvTierIEquity = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIEquity);
        TextViewRegular tvTierICorpBonds = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierICorpBonds);
        TextViewRegular tvTierIGovtSec = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIGovtSec);
        TextViewRegular tvTierIAlternateAssets = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIAlternateAssets);

        tvTierITotalPercentage = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierITotalPercentage);
        tvTierIBalancePercentage = ll_deffered_withdrawal_and_continuous_of_pran_form.findViewById(R.id.tvTierIBalancePercentage);


        // These three requests are started before the listeners and adapters below are set up.
        // Retrofit delivers callbacks on the main thread, which is busy running onCreate, so no
        // response can run before the adapters exist. getFundChoices can therefore safely call
        // notifyDataSetChanged on tierIFuncdChoiceadapter.
        getTotalCorpusDetails();
        getPfmNames();
        getFundChoices();

        // "defferred" is matched case-insensitively. Deferred mode shows only the deferment-type
        // field; any other value shows only the age-upto field. validationData and
        // saveExitWithDrawalDetails read these visibilities back to decide which field to check
        // and send.
        if (Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("defferred")) {
            tvTitle.setText(ctx.getResources().getString(R.string.deffered_withdrawal_initiation));
            tilAgeUpto.setVisibility(View.GONE);
            tilDefermentType.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(ctx.getResources().getString(R.string.continuation_of_pran));
            tilAgeUpto.setVisibility(View.VISIBLE);
            tilDefermentType.setVisibility(View.GONE);
        }

        tieNodalOfficeRegNo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText from getTotalCorpusDetails, queues a
                // branch-name lookup. The shown name is then cleared at once, so a name left over
                // from an earlier number does not stay visible while the new lookup is pending; a
                // successful response fills it in again.
                getBracnchname(s.toString().trim());
                tvrNodalOfficeName.setText("");
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs in deferred mode only. When the number drops below 10 characters, for
                // example a 10-character number after one backspace, the office name is cleared
                // and the investment-option grid is detached from its adapter.
                if (Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("defferred")) {
                    if (tieNodalOfficeRegNo.getText().toString().trim().length() < 10) {
                        tvrNodalOfficeName.setText("");
                        rcvTierIInvestmentOptions.setAdapter(null);
                    }
                }
            }
        });

        tieDefermentType.setOnClickListener(this::onDefermentTypeClick);

        tieAgeUpto.setOnClickListener(this::onAgeUptoClick);

        tiePfm.setOnClickListener(this::onPfmClick);


        // Constants.ack is reset to an empty string here. It is later passed as the ack argument
        // of every getSchemeNames call from this screen.
        Constants.ack = "";


        // A two-column grid. The tag "rcvTierIInvestmentOptions" given to the adapter is the
        // viewID that sendData switches on when an option is picked.
        rcvTierIInvestmentOptions.setLayoutManager(new GridLayoutManager(ctx, 2));
        tierIFuncdChoiceadapter = new IdNameSingleSelectionAdapter(fundChoicesList, ctx, itemSelected, "rcvTierIInvestmentOptions");
        rcvTierIInvestmentOptions.setAdapter(tierIFuncdChoiceadapter);


        rcvTierILifeCycleFund.setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter holds tierIFundModelArrayList by reference, and its tag
        // "rcvTierILifeCycleFund" is the viewId that lifeCycleOnclickItem checks.
        tierILifeCycleFundAdapter = new LifeCycleFundAdapter(tierIFundModelArrayList, this, itemSelected, "rcvTierILifeCycleFund");
        rcvTierILifeCycleFund.setAdapter(tierILifeCycleFundAdapter);
        rcvTierILifeCycleFund.setNestedScrollingEnabled(false);

        rcvTierIPercentageAllocation.setLayoutManager(new LinearLayoutManager(ctx));
        // The tag "rcvTierIPercentageAllocation" is the viewId that percentageAllocationValue
        // checks before recomputing totals.
        tierIPercentageAllocationAdapter = new PercentageAllocationAdapter(tierIPercentageAllocationModelArrayList, this, itemSelected, "rcvTierIPercentageAllocation");
        rcvTierIPercentageAllocation.setAdapter(tierIPercentageAllocationAdapter);
        rcvTierIPercentageAllocation.setNestedScrollingEnabled(false);


        btnGenerateOTP.setOnClickListener(this::onGenerateOtpClick);


        // This OTP panel is shown in place of the form by onGenerateOtpClick. Its pin view and
        // resend text are used by the verify and resend handlers.
        ll_otp_verification = findViewById(R.id.ll_otp_verification);

        tvOtpDescription = ll_otp_verification.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification.findViewById(R.id.pvSMS);
        this.tvSMSResendOtp = ll_otp_verification.findViewById(R.id.tvSMSResendOtp);
        Button btnVerifyOTP = ll_otp_verification.findViewById(R.id.btnVerifyOTP);

        btnVerifyOTP.setOnClickListener(this::onVerifyOtpClick);

        tvSMSResendOtp.setOnClickListener(this::onResendOtpClick);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Asks the server to send an SMS OTP to the logged-in user's mobile number. On success it
     * stores ReqGUID, shows the masked number and starts the resend countdown. The request runs
     * only when Globals.iO(ctx) returns true; otherwise the no-network alert is shown.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)) {

            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {

                // PageName is the fixed deferred-initiation label in both request modes.
                reqObject.addProperty("PageName", "Deferred Withdrawal Initiation");
                reqObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("EmailID", Constants.Login_Constants_Email);
                reqObject.addProperty("MACID", Globals.getImei(ctx));
                reqObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);

                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String postResponse = String.valueOf(response.body());
                            JSONObject jsonObject = new JSONObject(postResponse);
                            // Success is read from the nested saveResponse.ErrorCode and compared
                            // with Constants.SUCCESS_RESP. The failure text comes from a top-level
                            // ErrorMessage; if that key is missing, getString throws and the catch
                            // below shows the "JSON" toast.
                            JSONObject saveResponse = jsonObject.getJSONObject("saveResponse");
                            String saveResponseErrorCode = saveResponse.getString("ErrorCode");
                            if (saveResponseErrorCode.equals(Constants.SUCCESS_RESP)) {
                                JSONObject smsResponse = jsonObject.getJSONObject("smsResponse");
                                ReqGUID = smsResponse.getString("ReqGUID");
                                // Mask all but the last four digits of the mobile number
                                String maskedMobileNo = Constants.Login_Constants_MobileNo.replaceAll("\\d(?=(?:\\D*\\d){4})", "x");
                                // For example, 9876543210 becomes xxxxxx3210. Each digit that
                                // still has four digits after it is replaced, and non-digit
                                // characters are left in place.
                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) +  maskedMobileNo + ")");
                                // The countdown starts only after a successful send, so a failed
                                // send leaves the resend link as it was.
                                startTimer(Constants.OTP_TIMER);
                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing())
                                pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            // Any parse failure, including a missing saveResponse or smsResponse,
                            // ends here. The progress dialog is closed first, then the short toast
                            // is shown.
                            Toast toast = Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Starts the resend countdown for time milliseconds. The resend link text is updated once per
     * second, and resends are re-enabled when the countdown ends.
     */
    public void startTimer(long time) {
        // Cleared before the timer starts, so a resend tap during the countdown does nothing.
        regenFlag = false;
        Count = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {
                try {

                    // millisUntilFinished / 1000 is integer division. With a 30000 ms timer, a
                    // tick at 29999 ms shows 29 seconds.
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));

                } catch (Exception e) {
                    e.printStackTrace();
                    // If updating the views throws, the timer is cancelled so it does not fail
                    // again on every later tick.
                    Count.cancel();
                }

            }

            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
                    // Only this path sets regenFlag to true, which unlocks onResendOtpClick.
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
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Loads the deferment-type and age-upto options for the given sector and request type. The raw
     * response is stored in Constants.GetExitWithdrawlDropdownValues. It is called from
     * getTotalCorpusDetails once Sector is known.
     */
    private void getExitWithdrawlDropdownValues(String sector) {
        if (Globals.iO(ctx)) {

            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {

                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);


                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getExitWithdrawlDropdownValues(sector, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // The whole response object is stored globally before either list is
                            // parsed. Other code reading Constants.GetExitWithdrawlDropdownValues
                            // sees it even if parsing below fails.
                            Constants.GetExitWithdrawlDropdownValues = new JSONObject(String.valueOf(response.body()));

                            // Each list is cleared first, and each array is parsed in its own try.
                            // A missing LstDefermentTypes therefore does not block Ageupto. A
                            // missing array leaves its list empty, and
                            // createAlertDialogForSpinnerItem then does not show that picker.
                            defferementTypeList.clear();

                            try {

                                JSONArray jsonArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("LstDefermentTypes");

                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                                        // Deferment entries carry their id under "PK_ID", while
                                        // age entries carry it under "Id". Both are stored through
                                        // setPK_ID, so sendData reads them the same way.
                                        idNameModel.setPK_ID(jsonObject.getString("PK_ID"));
                                        idNameModel.setName(jsonObject.getString("Name"));
                                        defferementTypeList.add(idNameModel);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ageuptoTypeList.clear();
                            try {
                                JSONArray ageuptoJsonArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("Ageupto");
                                if (ageuptoJsonArray.length() > 0) {

                                    for (int i = 0; i < ageuptoJsonArray.length(); i++) {
                                        JSONObject jsonObject = ageuptoJsonArray.getJSONObject(i);
                                        IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                        idNameSelectedModel.setPK_ID(jsonObject.getString("Id"));
                                        idNameSelectedModel.setName(jsonObject.getString("Name"));
                                        ageuptoTypeList.add(idNameSelectedModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Fetches the subscriber's details, copies them into
     * Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS, fills the read-only fields, sets the sector
     * flags and the nodal office number, and then chains the dropdown fetch. On a non-zero
     * ErrorCode it shows the message and leaves the screen.
     */
    private void getTotalCorpusDetails() {
        if (Globals.iO(ctx)) {

            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {

                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);


                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String getTtotalCorpusDetailsResponse = String.valueOf(response.body());
                            JSONObject getTotalCorpusDetailsJsonObject = new JSONObject(getTtotalCorpusDetailsResponse);
                            String getTotalCorpusDetailsErrorCode = getTotalCorpusDetailsJsonObject.getString("ErrorCode");

                            // Success here is the literal "0", whereas generateSMSOTP compares its
                            // code with Constants.SUCCESS_RESP.
                            if (getTotalCorpusDetailsErrorCode.equals("0")) {

                                // The shared map is cleared and then refilled with putAll, so
                                // anything else reading it sees only this response's values.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();

                                HashMap<String, String> map = new HashMap<>();

                                // Each getString throws when a key is absent. A single missing key
                                // sends control to the catch, leaving every field blank and
                                // skipping the dropdown fetch.
                                map.put("TotalCorpus", getTotalCorpusDetailsJsonObject.getString("TotalCorpus"));
                                map.put("Name", getTotalCorpusDetailsJsonObject.getString("Name"));
                                map.put("SubscriberGender", getTotalCorpusDetailsJsonObject.getString("SubscriberGender"));
                                map.put("OrganizationName", getTotalCorpusDetailsJsonObject.getString("OrganizationName"));
                                map.put("DOB", getTotalCorpusDetailsJsonObject.getString("DOB"));
                                map.put("DOR", getTotalCorpusDetailsJsonObject.getString("DOR"));
                                map.put("FatherName", getTotalCorpusDetailsJsonObject.getString("FatherName"));
                                map.put("Mobile", getTotalCorpusDetailsJsonObject.getString("Mobile"));
                                map.put("Emailid", getTotalCorpusDetailsJsonObject.getString("Emailid"));
                                map.put("CGorSG", getTotalCorpusDetailsJsonObject.getString("CGorSG"));
                                map.put("Flat", getTotalCorpusDetailsJsonObject.getString("Flat"));
                                map.put("Locality", getTotalCorpusDetailsJsonObject.getString("Locality"));
                                map.put("Village", getTotalCorpusDetailsJsonObject.getString("Village"));

                                map.put("City", getTotalCorpusDetailsJsonObject.getString("City"));
                                map.put("PINCODE", getTotalCorpusDetailsJsonObject.getString("PINCODE"));
                                map.put("State", getTotalCorpusDetailsJsonObject.getString("State"));
                                map.put("SubscriberState", getTotalCorpusDetailsJsonObject.getString("SubscriberState"));
                                map.put("Country", getTotalCorpusDetailsJsonObject.getString("Country"));
                                map.put("SubscriberCountry", getTotalCorpusDetailsJsonObject.getString("SubscriberCountry"));
                                map.put("BankAccountNumber", getTotalCorpusDetailsJsonObject.getString("BankAccountNumber"));
                                map.put("BankBranchName", getTotalCorpusDetailsJsonObject.getString("BankBranchName"));
                                map.put("BankName", getTotalCorpusDetailsJsonObject.getString("BankName"));
                                map.put("BankAddress", getTotalCorpusDetailsJsonObject.getString("BankAddress"));
                                map.put("IFSCode", getTotalCorpusDetailsJsonObject.getString("IFSCode"));
                                map.put("BankMICRCode", getTotalCorpusDetailsJsonObject.getString("BankMICRCode"));
                                map.put("PANNumber", getTotalCorpusDetailsJsonObject.getString("PANNumber"));
                                map.put("ClaimId", getTotalCorpusDetailsJsonObject.getString("ClaimId"));
                                map.put("SpouseName", getTotalCorpusDetailsJsonObject.getString("SpouseName"));
                                map.put("SpouseDOB", getTotalCorpusDetailsJsonObject.getString("SpouseDOB"));
                                map.put("SpouseGender", getTotalCorpusDetailsJsonObject.getString("SpouseGender"));
                                map.put("Category", getTotalCorpusDetailsJsonObject.getString("Category"));
                                map.put("AdharSeeding", getTotalCorpusDetailsJsonObject.getString("AdharSeeding"));
                                map.put("Sector", getTotalCorpusDetailsJsonObject.getString("Sector"));
                                map.put("NodalOfficeRegNo", getTotalCorpusDetailsJsonObject.getString("NodalOfficeRegNo"));
                                map.put("NodalOfficeName", getTotalCorpusDetailsJsonObject.getString("NodalOfficeName"));
                                map.put("Nodaloffice_TargetRegNo", getTotalCorpusDetailsJsonObject.getString("Nodaloffice_TargetRegNo"));
                                map.put("Nodaloffice_TargetName", getTotalCorpusDetailsJsonObject.getString("Nodaloffice_TargetName"));
                                map.put("CntClaimId", getTotalCorpusDetailsJsonObject.getString("CntClaimId"));
                                map.put("CntSpouseName", getTotalCorpusDetailsJsonObject.getString("CntSpouseName"));
                                map.put("MaxAmount", getTotalCorpusDetailsJsonObject.getString("MaxAmount"));
                                map.put("LumpsumMax", getTotalCorpusDetailsJsonObject.getString("LumpsumMax"));
                                map.put("AnnuityMax", getTotalCorpusDetailsJsonObject.getString("AnnuityMax"));


                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(map);


                                // The subscriber number shown is
                                // Constants.Login_Constants_userName, the same value sent as PRAN
                                // in the requests.
                                tvrSPran.setText(Constants.Login_Constants_userName);

                                name = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name");
                                tvrName.setText(name);

                                ClaimId = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("ClaimId");
                                tvrClimeId.setText(ClaimId);

                                FatherName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("FatherName");
                                tvrFathersName.setText(FatherName);

                                SpouseName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SpouseName");
                                tvrSpouseName.setText(SpouseName);

                                DOB = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOB");
                                tvrSubscriberDateOfBirth.setText(DOB);

                                DOR = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOR");
                                tvrDateOfRetirmennt.setText(DOR);


                                Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");
                                NodalOfficeRegNo = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("NodalOfficeRegNo");


                                // For example, "SG" shows "State Government", reveals
                                // llTargetPRANAssiociation and turns scheme validation on. "AL" or
                                // any unknown code hides that section and turns validation off; an
                                // unknown code is shown as the raw code.
                                switch (Sector) {
                                    case "AL":
                                        tvrSector.setText("All Citizens model");
                                        llTargetPRANAssiociation.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;

                                    case "CP":
                                        tvrSector.setText("Corporate");
                                        llTargetPRANAssiociation.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;

                                    case "SG":
                                        tvrSector.setText("State Government");
                                        llTargetPRANAssiociation.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;

                                    case "CG":
                                        tvrSector.setText("Central  Government");
                                        llTargetPRANAssiociation.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;

                                    default:
                                        tvrSector.setText(Sector);
                                        llTargetPRANAssiociation.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;
                                }


                                // This setText fires the TextWatcher set up in onCreate. That
                                // starts the branch-name lookup for the prefilled number, and in
                                // deferred mode clears the name and detaches the options when the
                                // number is shorter than 10 characters.
                                tieNodalOfficeRegNo.setText(NodalOfficeRegNo);

                                // The dropdown fetch needs Sector, so it is chained here. The
                                // deferment and age pickers stay empty until this response has
                                // been handled successfully.
                                getExitWithdrawlDropdownValues(getTotalCorpusDetailsJsonObject.getString("Sector"));

                            } else {
                                // A server-reported error shows its message and then returns from
                                // the screen.
                                UIModules.showAlertAndGoBack(ctx, getTotalCorpusDetailsJsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing())
                                pd.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing())
                                pd.dismiss();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Builds and posts the final request from the values stored during selection and validation.
     * Its string response is split at Constants.GENERAL_DELIMITER_FORMATTER, and either outcome
     * closes the screen through showAlertAndGoBack. It is called only from validateOTP after the
     * OTP has been accepted.
     */
    private void saveExitWithDrawalDetails() {

        // A local alias for the final selection model, whose list lifeCycleOnclickItem replaced
        // when a lifecycle row was tapped.
        LifeCycleFundModel lifeCycleFundModel = selectedTierILifeCycleFund;

        if (Globals.iO(ctx)) {

            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {

                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("Name", name);
                reqObject.addProperty("DOB", DOB);
                reqObject.addProperty("DOR", DOR);
                reqObject.addProperty("FatherName", FatherName);
                reqObject.addProperty("SpouseName", SpouseName);
                reqObject.addProperty("ClaimId", ClaimId);


                // Exactly one of these two fields is visible, as set in onCreate, so the request
                // carries either Defferrement or Age, never both.
                if (tilDefermentType.getVisibility() == View.VISIBLE) {
                    reqObject.addProperty("Defferrement", send_defferement_type_id);
                }
                if (tilAgeUpto.getVisibility() == View.VISIBLE) {
                    reqObject.addProperty("Age", send_age_type_id);
                }

                // These values were captured by the most recent validationData call.
                // onVerifyOtpClick runs that call just before validateOTP, so they match what is
                // on screen at verification.
                reqObject.addProperty("Nodaloffice_DiffTargetRegNo", nodalOfficeRegNoViewData);
                reqObject.addProperty("Nodaloffice_DiffTargetName", nodalOfficeRegNameViewData);

                // Fund and scheme fields are sent only for sectors CP, SG and CG. For other
                // sectors, the request omits FundName, FundChoice, FundLifeCycle and
                // SchemeDetailsList entirely.
                if (isSchemeValidationRequired) {

                    reqObject.addProperty("FundName", selectedTierIPFMId);
                    reqObject.addProperty("FundChoice", selectedTierIFundChoiceId);

                    // Active sends FundLifeCycle "1". Every other choice sends the lifecycle type
                    // stored by lifeCycleOnclickItem, which is empty if no lifecycle row was
                    // tapped.
                    if (selectedTierIFundChoiceName.equalsIgnoreCase("Active")) {
                        reqObject.addProperty("FundLifeCycle", "1");
                    } else {
                        reqObject.addProperty("FundLifeCycle", Lifecyclefundtiertwo);
                    }


                    JsonArray jsonArray = new JsonArray();


                    // In Auto mode, SchemeValue is the scheme's MaxValue. A scheme with MinValue
                    // 10 and MaxValue 50 goes out as SchemeValue 50, MinValue 10, MaxValue 50. If
                    // no lifecycle was chosen, the list is empty and SchemeDetailsList is sent as
                    // [].
                    if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                        if (lifeCycleFundModel.getList() != null && lifeCycleFundModel.getList().size() > 0) {
                            for (int i = 0; i < lifeCycleFundModel.getList().size(); i++) {
                                JsonObject jsonObject = new JsonObject();


                                jsonObject.addProperty("InvestmentSchemeCode", lifeCycleFundModel.getList().get(i).getSchemeCode());
                                jsonObject.addProperty("SchemeValue", lifeCycleFundModel.getList().get(i).getMaxValue());
                                jsonObject.addProperty("MinValue", lifeCycleFundModel.getList().get(i).getMinValue());
                                jsonObject.addProperty("MaxValue", lifeCycleFundModel.getList().get(i).getMaxValue());


                                jsonArray.add(jsonObject);

                            }
                        }

                    } else {

                        // For any choice other than Auto, rows come from
                        // selectedTierIPercentageAllocation, which only percentageAllocationValue
                        // fills. If the adapter never reported values, the list is empty and [] is
                        // sent.
                        for (int i = 0; i < selectedTierIPercentageAllocation.size(); i++) {
                            JsonObject jsonObject = new JsonObject();

                            jsonObject.addProperty("InvestmentSchemeCode", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getSchemeCode());

                            // A percentage held as the text "null" is sent as "0". Any other text
                            // is sent exactly as entered.
                            jsonObject.addProperty("SchemeValue", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage().equalsIgnoreCase("null") ? "0" : ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getPercentage());

                            jsonObject.addProperty("MinValue", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getMinValue());
                            jsonObject.addProperty("MaxValue", ((PercentageAllocationModel) selectedTierIPercentageAllocation.get(i)).getMaxValue());


                            jsonArray.add(jsonObject);

                        }


                    }

                    reqObject.add("SchemeDetailsList", jsonArray);
                }


                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                reqObject.toString();

                if (pd.isShowing())
                    pd.dismiss();

                Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveExitWithDrawalDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call1, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {

                            if (response.body() != null && response.isSuccessful()) {
                                // The body is read as a code, then
                                // Constants.GENERAL_DELIMITER_FORMATTER, then a message. A code
                                // equal to Constants.SUCCESS_RESP shows the message with double
                                // quotes removed; any other code shows it unchanged. If the
                                // delimiter is absent, indexOf returns -1, substring throws, and
                                // the catch below leaves the screen unchanged.
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP))
                                    UIModules.showAlertAndGoBack(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""));
                                else
                                    UIModules.showAlertAndGoBack(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));

                            } else {
                                Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Looks up the name for a nodal office registration number and shows it in tvrNodalOfficeName,
     * which validationData later requires to be non-empty. An empty number makes no request. The
     * response uses the same code, delimiter, message layout as the save response.
     */
    final void getBracnchname(String nodalOfficeRegNo) {

        if (nodalOfficeRegNo.length() > 0) {
            if (Globals.iO(ctx)) {
                Dialog dialog = Globals.createProgressDialog(ctx);
                dialog.show();
                try {
                    Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getBracnchname(nodalOfficeRegNo, Constants.Login_Constants_userName, Constants.Login_Constants_userID, "bearer " + Constants.Login_Constants_access_token);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call1, Response<String> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                            if (response.isSuccessful() && response.body() != null) {
                                // On a success code, the text after the delimiter, with quotes
                                // removed, is stored and shown as the office name. On any other
                                // code, the keyboard is hidden, the message is toasted and the
                                // name is cleared, so validation fails until a valid number is
                                // entered.
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    nodalOfficeName = response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", "");
                                    tvrNodalOfficeName.setText(nodalOfficeName);
                                } else {
                                    UIModules.hideKeyboard(ctx, tvrNodalOfficeName);
                                    Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()), Toast.LENGTH_SHORT).show();
                                    tvrNodalOfficeName.setText("");
                                }

                            } else if (response.body() != null) {
                                Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call1, Throwable t) {

                        }
                    });
                    if (dialog.isShowing())
                        dialog.dismiss();

                    String req = call.request().toString();

                } catch (JsonIOException e) {

                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }

    /**
     * Loads the investment options into fundChoicesList in place and refreshes the grid adapter.
     * IsSelected from the server is kept, so an option can arrive already marked. An empty array
     * leaves the previous list untouched.
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            Dialog dialog = Globals.createProgressDialog(ctx);
            dialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFundChoices();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call1, Response<JsonArray> response) {
                        try {
                            JSONArray fundChoicesArray = new JSONArray(String.valueOf(response.body()));
                            if (fundChoicesArray.length() > 0) {
                                fundChoicesList.clear();
                                for (int i = 0; i < fundChoicesArray.length(); i++) {
                                    JSONObject jsonObject = fundChoicesArray.getJSONObject(i);
                                    IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                                    idNameModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameModel.setName(jsonObject.getString("Name"));
                                    idNameModel.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    fundChoicesList.add(i, idNameModel);
                                }
                                tierIFuncdChoiceadapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call1, Throwable t) {
                    }
                });
                if (dialog.isShowing())
                    dialog.dismiss();
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the lifecycle funds and, for each one, starts a separate getRegSchemeNamesForAuto
     * call using that lifecycle's Id as the type. tierIFundModelArrayList is cleared only when the
     * response has at least one lifecycle. Rows are then appended as each scheme call returns, so
     * the list order follows the order in which responses arrive.
     */
    private void getLifeCyclesBySchemePreferenceType(String clearingTierType) {
        if (Globals.iO(ctx)) {
            Dialog dialog = Globals.createProgressDialog(ctx);
            dialog.show();

            try {
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getLifeCyclesBySchemePreferenceType("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {

                            String getLifeCyclesBySchemePreferenceTypeResponse = String.valueOf(response.body());
                            JSONObject getLifeCyclesBySchemePreferenceTypeJsonObject = new JSONObject(getLifeCyclesBySchemePreferenceTypeResponse);
                            int getLifeCyclesBySchemePreferenceTypeJsonArrayLength = getLifeCyclesBySchemePreferenceTypeJsonObject.getJSONArray("LifeCycles").length();

                            JSONArray jsonArray = getLifeCyclesBySchemePreferenceTypeJsonObject.getJSONArray("LifeCycles");

                            if (jsonArray.length() > 0) {

                                tierIFundModelArrayList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    LifeCycleFundModel lifeCycleFundModel = new LifeCycleFundModel();

                                    lifeCycleFundModel.setPK_ID(jsonObject.getString("Id"));
                                    lifeCycleFundModel.setName(jsonObject.getString("Name"));
                                    lifeCycleFundModel.setIsSelected(jsonObject.getBoolean("IsSelected"));

                                    // Constants.needToFilldetails is set to false before each
                                    // scheme request.
                                    Constants.needToFilldetails = false;

                                    getRegSchemeNamesForAuto(Constants.Login_Constants_userName, lifeCycleFundModel, selectedTierIPFMId, jsonObject.getString("Id"), clearingTierType, Constants.ack, Constants.accountType);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable t) {

                    }
                });
                if (dialog.isShowing())
                    dialog.dismiss();
                String req = call.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Loads the PFM names into pfmList in place for the PFM picker. As with the fund choices, an
     * empty array keeps the previous entries.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            Dialog dialog = Globals.createProgressDialog(ctx);
            dialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPfmNames("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call1, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONArray pfmNameJsonArray = new JSONArray(String.valueOf(response.body()));
                            if (pfmNameJsonArray.length() > 0) {
                                pfmList.clear();
                                for (int i = 0; i < pfmNameJsonArray.length(); i++) {
                                    JSONObject jsonObject = pfmNameJsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                                    idNameModel.setPK_ID(jsonObject.getString("Id"));
                                    idNameModel.setName(jsonObject.getString("Name"));
                                    pfmList.add(i, idNameModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(Call<JsonArray> call1, Throwable t) {

                    }
                });

                if (dialog.isShowing())
                    dialog.dismiss();
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Shows a modal list of IdNameSelectedModel items whose adapter reports the picked entry,
     * tagged with viewId, back through itemSelected. sendData then cancels the dialog through
     * alertDialog. Every caller here passes selectionType 0, which hides the button row. The
     * dialog cannot be dismissed from outside, and it is never shown for an empty list.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> data, String viewId, String dialogTitle, int selectionType) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();

        View alertLayout = inflater.inflate(R.layout.alert_dialog_only_text, null);

        TextView tvTitle = alertLayout.findViewById(R.id.tv_title_alert);
        tvTitle.setText(dialogTitle);
        LinearLayout llButtonActions = alertLayout.findViewById(R.id.llButtonActions);
        Button btnClose = alertLayout.findViewById(R.id.btnClose);
        Button btnProceed = alertLayout.findViewById(R.id.btnProceed);
        RecyclerView rcvAlert = alertLayout.findViewById(R.id.rcv_alert);

        rcvAlert.setLayoutManager(new LinearLayoutManager(ctx));

        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(data, this, viewId, itemSelected, selectionType);
        rcvAlert.setAdapter(adapter);

        if (selectionType == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);

        }
        btnClose.setOnClickListener(v -> {
            cancelAlertDialog(btnClose);
        });
        btnProceed.setOnClickListener(DefferredWithdrawalAndContinuousOfPran::doNothing);
        builder.setView(alertLayout).setNegativeButton("", (dialog, which) -> {
        });
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (data.size() > 0)
            alertDialog.show();
    }

    /**
     * Fetches the schemes of one lifecycle, with type set to the lifecycle Id and the last
     * argument "1". It attaches them to lifeCycleFundModel and appends the model to
     * tierIFundModelArrayList. A lifecycle whose scheme array is empty is never added.
     */
    private void getRegSchemeNamesForAuto(String registrationNumber, LifeCycleFundModel lifeCycleFundModel, String pfnId, String type, String clearingTierType, String ack, String prandtls) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(registrationNumber, pfnId, type, ack, "1");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call1, Response<JsonArray> response) {
                        try {

                            // A null body makes toString throw, and the catch for Exception then
                            // only closes the progress dialog.
                            String getRegSchemeNamesForAutoResponse = response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            List<LifeCycleFundShareModel> shareModelList = new ArrayList<>();
                            if (jsonArray.length() > 0) {

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    LifeCycleFundShareModel lifeCycleFundShareModel = new LifeCycleFundShareModel();

                                    lifeCycleFundShareModel.setAssetCategory(jsonObject.getString("AssetCategory"));
                                    lifeCycleFundShareModel.setMinValue(jsonObject.getString("MinValue"));
                                    lifeCycleFundShareModel.setMaxValue(jsonObject.getString("MaxValue"));
                                    lifeCycleFundShareModel.setSchemeDescription(jsonObject.getString("Description"));
                                    lifeCycleFundShareModel.setSchemeCode(jsonObject.getString("InvestmentSchemeCode"));

                                    shareModelList.add(lifeCycleFundShareModel);
                                }


                                lifeCycleFundModel.setList(shareModelList);
                                tierIFundModelArrayList.add(lifeCycleFundModel);
                                tierILifeCycleFundAdapter.notifyDataSetChanged();
                            }


                            if (pd.isShowing())
                                pd.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing())
                                pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing())
                                pd.dismiss();


                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the scheme rows for percentage allocation under the chosen PFM, with type "1". It
     * replaces tierIPercentageAllocationModelArrayList only when the response is non-empty, so an
     * empty reply keeps the previous rows.
     */
    private void getRegSchemeNamesForActive(String registrationNumber, String pfnId, String type, String prandtls, String ack, String clearingTierType) {
        if (Globals.iO(ctx)) {
            Dialog dialog = Globals.createProgressDialog(ctx);
            dialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(registrationNumber, pfnId, type, ack, "1");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call1, Response<JsonArray> response) {
                        try {
                            String getRegSchemeNamesForActiveResponse = response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {

                                tierIPercentageAllocationModelArrayList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    PercentageAllocationModel percentageAllocationModel = new PercentageAllocationModel();
                                    percentageAllocationModel.setAssetCategory(jsonObject.getString("AssetCategory"));
                                    percentageAllocationModel.setMinValue(jsonObject.getString("MinValue"));
                                    percentageAllocationModel.setMaxValue(jsonObject.getString("MaxValue"));
                                    percentageAllocationModel.setSchemeDescription(jsonObject.getString("Description"));
                                    percentageAllocationModel.setSchemeCode(jsonObject.getString("InvestmentSchemeCode"));

                                    // Each row is prefilled from the matching tierIActive value,
                                    // which is "0" for all four categories. A category other than
                                    // E, C, G or A leaves that row's percentage unset.
                                    switch (jsonObject.getString("AssetCategory")) {
                                        case "E":
                                            percentageAllocationModel.setPercentage(tierIActiveE);
                                            break;
                                        case "C":
                                            percentageAllocationModel.setPercentage(tierIActiveC);
                                            break;
                                        case "G":
                                            percentageAllocationModel.setPercentage(tierIActiveG);
                                            break;
                                        case "A":
                                            percentageAllocationModel.setPercentage(tierIActiveA);
                                            break;
                                    }

                                    tierIPercentageAllocationModelArrayList.add(percentageAllocationModel);

                                }
                                tierIPercentageAllocationAdapter.notifyDataSetChanged();
                            }
                            if (dialog.isShowing())
                                dialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (dialog.isShowing())
                                dialog.dismiss();
                        } catch (Exception e) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call1, Throwable t) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    @SuppressLint("SetTextI18n")
    public void lifeCycleOnclickItem(LifeCycleFundModel item, int position, String viewId, String lifeCycleType) {
        if (viewId.equalsIgnoreCase("rcvTierILifeCycleFund")) {
            List<LifeCycleFundShareModel> list1 = item.getList();
            selectedTierILifeCycleFund.setList(list1);
            // sent as FundLifeCycle in Auto mode
            Lifecyclefundtiertwo = lifeCycleType;
            llTierILifeCycleFundAmount.setVisibility(View.GONE);
            // Positions 0 to 3 each show one indicator; a position outside that range leaves the
            // indicators as they were. For positions 0 to 2, the fourth indicator is set to GONE
            // rather than INVISIBLE.
            switch (position) {
                case 0:
                    ivTierILifecycleFundOne.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 1:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 2:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.VISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 3:
                    ivTierILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierILifecycleFundFour.setVisibility(View.VISIBLE);
                    break;
            }
            isTierIFundChoiceSelected = true;

            // The alternate-assets row is shown only when the tapped lifecycle has exactly four
            // schemes. For example, a lifecycle with three schemes hides it.
            if (item.getList().size() == 4) {
                llTierIAlternateAssets.setVisibility(View.VISIBLE);
            } else {
                llTierIAlternateAssets.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void sendData(List<IdNameSelectedModel> data, int type, String viewID) {
        // Closes any open picker first, so choosing an entry both records it and dismisses the
        // dialog.
        if (alertDialog != null) {
            alertDialog.cancel();
        }


        switch (viewID) {

            case "tieDefermentType":
                send_defferement_type_id = String.valueOf(data.get(type).getPK_ID());
                send_defferement_type_name = String.valueOf(data.get(type).getName());
                tieDefermentType.setText(send_defferement_type_name);
                break;
            case "tieAgeUpto":
                send_age_type_id = String.valueOf(data.get(type).getPK_ID());
                send_age_type_name = String.valueOf(data.get(type).getName());
                tieAgeUpto.setText(send_age_type_name);
                break;

            case "tiePfm":

                selectedTierIPFMId = String.valueOf(data.get(type).getPK_ID());
                selectedTierIPFMName = data.get(type).getName();
                tiePfm.setText(selectedTierIPFMName);


                // Changing the PFM reloads the scheme data for the fund choice already made. If no
                // fund choice has been made yet, neither request runs.
                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("1");
                }


                if (selectedTierIFundChoiceName.equalsIgnoreCase("Active")) {
                    getRegSchemeNamesForActive(Constants.Login_Constants_userName, selectedTierIPFMId, "1", "1", Constants.ack, Constants.accountType);
                }

                break;

            case "rcvTierIInvestmentOptions":
                selectedTierIFundChoiceId = String.valueOf(data.get(type).getPK_ID());
                selectedTierIFundChoiceName = data.get(type).getName();


                // "Auto" shows the lifecycle section and loads lifecycles. Every other name,
                // including "Active", shows the percentage section and loads allocation rows. The
                // section made visible here is the one that validationData then checks.
                if (selectedTierIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("1");
                    llTierILifecycleFund.setVisibility(View.VISIBLE);
                    llTierIPercentageAllocation.setVisibility(View.GONE);
                    // Resetting this flag means a newly chosen Auto is not valid until a lifecycle
                    // row is tapped again.
                    isTierIFundChoiceSelected = false;

                } else {
                    llTierILifecycleFund.setVisibility(View.GONE);
                    llTierIPercentageAllocation.setVisibility(View.VISIBLE);
                    getRegSchemeNamesForActive(Constants.Login_Constants_userName, selectedTierIPFMId, "1", "1", Constants.ack, Constants.accountType);
                }
                break;


        }


    }

    @Override
    public void sendAction(List<HashMap<String, String>> mList, int type, String tag, String viewType) {
        ItemSelected.super.sendAction(mList, type, tag, viewType);
    }

    /**
     * Copies the adapter's current rows into selectedTierIPercentageAllocation for the save
     * request, and recomputes the on-screen total and remaining percentage. Only the viewId
     * "rcvTierIPercentageAllocation" is handled.
     */
    public void percentageAllocationValue(List<PercentageAllocationModel> list1, String viewId) {

        if (viewId.equalsIgnoreCase("rcvTierIPercentageAllocation")) {

            selectedTierIPercentageAllocation.clear();
            selectedTierIPercentageAllocation.addAll(list1);

            totalTierIPercentage = 0;
            for (int i = 0; i < list1.size(); i++) {
                // Compound assignment to an int truncates after each step. For rows 33.5, 33.5 and
                // 33, the total becomes 33, then 66, then 99, not 100. Null values and the text
                // "null" count as 0.
                totalTierIPercentage += list1.get(i).getPercentage() != null && !list1.get(i).getPercentage().equalsIgnoreCase("null") ? Double.parseDouble(list1.get(i).getPercentage()) : 0;
            }

            tvTierITotalPercentage.setText(String.valueOf(totalTierIPercentage));
            // For a total of 99 this shows "1% remaining"; a total above 100 shows a negative
            // remainder.
            tvTierIBalancePercentage.setText((100 - totalTierIPercentage) + "% remaining");
        }
    }

    /**
     * Closes the picker dialog if it is showing. The view argument is not used.
     */
    private void cancelAlertDialog(View view) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    private static void doNothing(View v) {

    }

    /**
     * Opens the deferment-type picker, which is empty, and so not shown, until the dropdown fetch
     * has filled the list.
     */
    private void onDefermentTypeClick(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(defferementTypeList, "tieDefermentType", ctx.getResources().getString(R.string.deffrement_type), 0);
    }

    private void onAgeUptoClick(View v) {
        UIModules.hideKeyboard(ctx, v);
        createAlertDialogForSpinnerItem(ageuptoTypeList, "tieAgeUpto", ctx.getResources().getString(R.string.age_up_to), 0);
    }

    /**
     * Opens the PFM picker from pfmList. Unlike the other two pickers, this one does not hide the
     * keyboard first.
     */
    private void onPfmClick(View v) {
        createAlertDialogForSpinnerItem(pfmList, "tiePfm", ctx.getResources().getString(R.string.pension_funds_pfm), 0);
    }

    /**
     * The panels are swapped before the OTP request runs, so the OTP panel appears even if sending
     * then fails.
     */
    private void onGenerateOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);
        if (validationData()) {
            ll_deffered_withdrawal_and_continuous_of_pran_form.setVisibility(View.GONE);
            ll_otp_verification.setVisibility(View.VISIBLE);
            generateSMSOTP();
        }
    }

    /**
     * Accepts only a 6-character code. validationData is run again before the OTP is checked,
     * which refreshes the captured values that saveExitWithDrawalDetails sends.
     */
    private void onVerifyOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);
        otp = pvSMS.getText().toString().trim();
        if (otp.length() != 6) {
            UIModules.showAlert(ctx, "Please Enter OTP.");
        } else {
            if (validationData()) {
                validateOTP();
            }
        }
    }

    /**
     * A tap is honoured only after the countdown has finished. The pin view is cleared before a
     * new code is requested.
     */
    private void onResendOtpClick(View v) {
        UIModules.hideKeyboard(ctx, v);
        if (regenFlag) {
            pvSMS.setText("");
            generateSMSOTP();
        }
    }


    /**
     * Runs the checks in a fixed order and shows the first failing message. It also captures the
     * field texts that saveExitWithDrawalDetails sends. For example, a CP subscriber with Active
     * rows of 60 and 30 gets past the nodal checks but stops at "Total Percentage should be 100".
     */
    private boolean validationData() {

        defferedTypeViewData = tieDefermentType.getText().toString().trim();

        nodalOfficeRegNoViewData = tieNodalOfficeRegNo.getText().toString().trim();

        nodalOfficeRegNameViewData = tvrNodalOfficeName.getText().toString().trim();

        ageTypeViewData = tieAgeUpto.getText().toString().trim();


        // "Select" is treated as empty for every picker text, alongside a blank value.
        if (tilAgeUpto.getVisibility() == View.VISIBLE && (ageTypeViewData.length() == 0 || ageTypeViewData.equalsIgnoreCase("Select"))) {
            UIModules.showAlert(ctx, "Please select Age upto");
            return false;

        } else if (tilDefermentType.getVisibility() == View.VISIBLE && (defferedTypeViewData.length() == 0 || defferedTypeViewData.equalsIgnoreCase("Select"))) {
            UIModules.showAlert(ctx, "Please select Defferement Type");
            return false;

        } else if (nodalOfficeRegNoViewData.length() == 0 || nodalOfficeRegNoViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please enter Nodal Office Reg No.");
            return false;

        } else if (nodalOfficeRegNameViewData.length() == 0 || nodalOfficeRegNameViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please enter valid Nodal Office Reg No.");
            return false;

        } else if (!isSchemeValidationRequired) {
            return true;

        } else if (tiePfm.getText().toString().trim().equals("Select")) {
            UIModules.showAlert(ctx, "Please select Pension Fund (PFM)");
            return false;
        } else if (selectedTierIFundChoiceName.length() == 0) {
            UIModules.showAlert(ctx, "Please select Investment option");
            return false;

        } else if (llTierILifecycleFund.getVisibility() == View.VISIBLE && !isTierIFundChoiceSelected) {
            UIModules.showAlert(ctx, "Please Select Fund Choice Option.");
            return false;
        } else if (llTierIPercentageAllocation.getVisibility() == View.VISIBLE && totalTierIPercentage != 100) {
            UIModules.showAlert(ctx, "Total Percentage should be 100");
            return false;
        }

        return true;
    }

    private String percentageToAmountCaluclation(String totalCorpusAmount, String percentage) {
        if (totalCorpusAmount != null && percentage != null) {
            double percentageCalutaion = Double.parseDouble(percentage);
            double totalCorpusAmountCalutaion = Double.parseDouble(totalCorpusAmount) * percentageCalutaion / 100;
            String formattedTotalCorpusAmountCalutaion = String.format("%.2f", totalCorpusAmountCalutaion);
            return formattedTotalCorpusAmountCalutaion;
        } else {
            return "0.0";
        }

    }

    /**
     * Sends the typed OTP together with ReqGUID. On ErrorCode "0" it calls
     * saveExitWithDrawalDetails; otherwise it shows the server's ErrorMessage. This progress
     * dialog is dismissed after the save has been started, and the save manages its own dialog.
     */
    private void validateOTP() {
        if (Globals.iO(ctx)) {

            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {

                reqObject.addProperty("OTPCode", otp);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("ReqGUID", ReqGUID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String postResponse = String.valueOf(response.body());
                            JSONObject jsonObject = new JSONObject(postResponse);
                            String saveResponseErrorCode = jsonObject.getString("ErrorCode");
                            if (saveResponseErrorCode.equals("0")) {
                                saveExitWithDrawalDetails();
                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing())
                                pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing())
                                pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });
                String req = call.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


}
