/*
 * Shows the subscriber's saved registration as a read-only summary, puts a one-time-password check
 * in front of payment, and then opens a payment web page or, for the "CP" account type, a PRAN
 * result dialog. onResume fetches the preview and the gateway list over Retrofit, filling the
 * section views and rebuilding the radio buttons. The action button asks for an email or SMS OTP
 * depending on Constants.MobileEmailRegstredFlag, and a verified OTP is recorded on the server
 * before the flow moves on. screenChange switches between the summary, OTP and payment panels, and
 * most decisions read and write shared static fields on Constants such as ack, AccountType,
 * accountType and AckOTPsAuthentication. Each network callback parses the body with org.json and
 * then dismisses its own progress dialog.
 */
package com.fendabex.TabFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.Login;
import com.fendabex.R;
import com.fendabex.adapters.SummaryEditNomineeAdapter;
import com.fendabex.adapters.SummaryEditSchemeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.BasicDetails;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.subscriber_registration.URLWebViewSubscriberRegistration;
import com.fendabex.utility.AESencrept;
import com.fendabex.utility.MyApplication;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.pinview.PinView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A tab of the subscriber registration flow; it implements ItemSelected so the nominee and scheme
 * adapters can take this fragment as their listener.
 */
public class RegistrationPayment extends Fragment implements ItemSelected {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public NestedScrollView nestedScrollView;
    Context ctx;
    /**
     * Holds this same fragment; it is assigned in onViewCreated and passed to all four adapters as
     * their ItemSelected callback.
     */
    public RegistrationPayment itemSelected;
    /**
     * Raw arrays from the preview response, kept on the fragment after getDetailsforPreview; each
     * section reads only element 0 of its array.
     */
    public JSONArray objPersonalDetails, objPhotosigDetails,
            objKYCDetails,
            objBankDetails,
            objNomineeDetails;
    /**
     * Scheme block of the preview response; it is read as an object rather than an array and is
     * rendered only when it holds more than ten keys.
     */
    public JSONObject objSchemDetails;
    public LinearLayout llSummaryDetails, llOtpValidation, llPayment;
    public TextViewRegular tvResendOtp, tvMobileNumberDisplay;
    private Button btnAction, btnBack, btnVerifyOTP, btnPayment, btnSubmit;
    public Button bottomTv1;

    //Personal Details view Fields
    public View llPersonalDetails, llKycDetails, llBankDetails, llNomineeDetails, llSchemeDetails;
    public TextView tvAccountType;
    public TextViewRegular tvrPDApplicantName, tvrPDMobileNumber, tvrPDEmailId,
            tvrPDCountryOfBirth, tvrPDFathersName, tvrPDOccupationDetails,
            tvrPDGender, tvrPDCityOfBrth,
            tvrPDMothersName, tvrPDResidentStatus, tvrPDDob, tvrPDNationality,
            tvrPDMaritalStatus, tvrPDSpouseNameHeadding, tvrPDSpouseName;
    public LinearLayout llMother, llFather;
    public ImageView ivPDEditPersonalDetails, ivKDEditKycDetails, ivBDEditBankDetails,
            ivNDEditNomineeDetails, ivSDEditSummaryDetails,ivPDPhotograph,ivPDSignature,
            ivBDTierICancelCheck,ivBDTierIICancelCheck;

    //KYC Details view Fields
    public TextViewRegular tvrKDRegisterWith, tvrKDTypeOfKycValue,
            tvrKDAddress, tvrKDPopBankName;

    //          Bank Details
    public TextViewRegular tvrBDSameAsTierI, tvrBDTierIIfscCode, tvrBDTierIBankName,
            tvrBDTierIAccountType, tvrBDTierIAccountNumber,
            tvrBDTierIIBankName,tvrBDTierIIAccountType,tvrBDTierIIAccountNumber,
            tvrBDTierIIIfscCode;
    public LinearLayout  llBDTierIIBankDetails, llBDTierIIOtherBankDetails;
    //          Nominee Details
    public LinearLayout llNDTierINomineeDetails, llNDTierIINomineeDetails;
    public RecyclerView rcvNDTierINominee, rcvNDTierIINominee;

    /**
     * Backing lists owned by this fragment and shared with adapter1 and adapter2; they are cleared
     * and refilled in place on each preview load, so the adapters only need notifyDataSetChanged
     * rather than new instances.
     */
    public List<HashMap<String, String>> regNomineesListTierI = new ArrayList<>();
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();


    private SummaryEditNomineeAdapter adapter1, adapter2;
    //          Scheme Details
    public LinearLayout llSDTierIISchemeDetails;

    public TextViewRegular tvrSDAccountTypeTierIScheme, tvrSDAInvestmentOptionTierIScheme,
            tvrSDTypeOfLifeCycleFundTierIScheme, tvrSDPFMTierIScheme,
            tvrSDContributionAmountTierIScheme;
    public TextViewRegular tvrSDAccountTypeTierIIScheme, tvrSDAInvestmentOptionTierIIScheme,
            tvrSDTypeOfLifeCycleFundTierIIScheme, tvrSDPFMTierIIScheme,
            tvrSDContributionAmountTierIIScheme;


    /**
     * Allocation rows for the two scheme adapters, refilled in place the same way as the nominee
     * lists so the adapter instances created in onViewCreated stay valid.
     */
    public List<HashMap<String, String>> regSchemeListTierI = new ArrayList<>();
    public List<HashMap<String, String>> regSchemeListTierII = new ArrayList<>();
    public RecyclerView rcvSDPercentageAllocationTierIScheme, rcvSDPercentageAllocationTierIIScheme;
    private SummaryEditSchemeAdapter summaryEditSchemeAdapter1, summaryEditSchemeAdapter2;

    /**
     * Per-tier scheme values; the loop over each scheme list overwrites them row by row, so after
     * a load they hold the values of the final row.
     */
    public String tierIInvestmentChoiceTypeName = "", tierIIInvestmentChoiceTypeName = "",
            tierIInvestmentFundCodeName = "", tierIIInvestmentFundCodeName = "",
            tierISelectedLifeCycle = "", tierIISelectedLifeCycle = "";

    public PinView pvSMS;

    private JsonObject cpPRANReqObject;
    public RadioGroup radioGroup2;
    /**
     * Contribution amounts as strings taken straight from the bank details; they start as "0", can
     * hold the literal text "null", and are rounded only when the matching scheme list has rows.
     */
    public String T1ContributionAmout = "0";
    public String T2ContributionAmout = "0";

    /**
     * Entered PIN, captured by validateOTP and reused by both validation requests and by
     * saveMobileEmailOTPBeforePayment.
     */
    private String otp = "";
    private JsonObject saveMobileEmailOTPBeforePaymentObject;
    /**
     * ReqGUID comes from the SMS OTP response and is sent back when validating; mParam1 and
     * mParam2 hold the fragment arguments read in onCreate.
     */
    private String ReqGUID = "", mParam1, mParam2;
    /**
     * False while the resend countdown runs and set to true in onFinish; onResendOtp does nothing
     * until it is true.
     */
    public boolean regenFlag = false;
    /**
     * The running resend countdown, kept so onDestroy can cancel it and stop ticks from touching
     * views after the fragment is gone.
     */
    public CountDownTimer Count = null;
    private JsonObject otpReqObject;
    public final ArrayList paymentMethods = new ArrayList();
    /**
     * Gateway code of the checked radio button; empty until the user picks one, and onMakePayment
     * refuses to continue while it is empty.
     */
    public String selectedGateway = "";

    /**
     * Remaining OTP attempts shared by the email and SMS validation paths; each rejected OTP takes
     * one off, and at 0 the flow continues with AckOTPsAuthentication set to "N". Nothing in this
     * class sets it back to 3, so one fragment instance allows three rejections in total.
     */
    public int invalidateCount = 3;
    /**
     * Popup contents written by getPOPUPDetails and read by isMessageAlert, so the dialog can only
     * be built after the response has set them.
     */
    public String TextMessage = "", ImageName = "", Url = "";



    public RegistrationPayment() {
        // Required empty public constructor
    }

    /**
     * Builds a non-cancelable dialog reporting the generated PRAN, so the user can leave it only
     * through its button. The eSign line reads success only when AckOTPsAuthentication is "Y",
     * meaning the OTP was accepted; after three rejected attempts it is "N" and the line reads
     * pending.
     */
    private void cpPranAlert(final String customerName, String pranNumber, String status) {
        final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.alert_cp_pran_status);
        d.setCancelable(false);
        TextView tvCustomerName = (TextView) d.findViewById(R.id.tvCustomerName);
        TextView tvPranNumber = (TextView) d.findViewById(R.id.tvPranNumber);
        TextView tvNameofTheSubscriber = (TextView) d.findViewById(R.id.tvNameofTheSubscriber);
        TextView tvStatus = (TextView) d.findViewById(R.id.tvStatus);
        TextView tveSignStatus = (TextView) d.findViewById(R.id.tveSignStatus);
        tvCustomerName.setText(ctx.getResources().getString(R.string.dear) + " " + customerName + ",");
        tvPranNumber.setText(pranNumber);
        tvNameofTheSubscriber.setText(customerName);
        tvStatus.setText(status);
        if(Constants.AckOTPsAuthentication.equalsIgnoreCase("Y")) {
            tveSignStatus.setText(ctx.getResources().getString(R.string.success));
        }else{
            tveSignStatus.setText(ctx.getResources().getString(R.string.pending));
        }

        Button btnAction=d.findViewById(R.id.btnAction);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back to login with a fresh task and reset the registration state
                Intent intent = new Intent(ctx, Login.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, so both flags are needed to
                // drop the whole registration back stack before Login starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The shared registration fields in Constants are reset after Login is started, so
                // a new registration does not inherit this acknowledgement's state.
                Constants.resetAllFieldsSubscriberRegistration();
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Stores both parameters in the arguments bundle instead of fields, because the framework
     * re-creates fragments through the empty constructor and only the bundle survives; onCreate
     * reads them back.
     */
    public static RegistrationPayment newInstance(String param1, String param2) {
        RegistrationPayment fragment = new RegistrationPayment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registration_payment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, not just on first creation, so coming back from an
        // edit screen or from the payment page reloads the summary and the gateway list; each
        // request shows its own progress dialog.
        getDetailsforPreview();
        getPaymentOptions();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx is taken from the host activity before any view work because every later dialog,
        // adapter, resource lookup and network helper in this class uses it.
        ctx = getActivity();
        itemSelected = this;
        nestedScrollView=(NestedScrollView)view.findViewById(R.id.nestedScrollView);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnVerifyOTP = (Button) view.findViewById(R.id.btnVerifyOTP);
        btnPayment = (Button) view.findViewById(R.id.btnPayment);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        tvAccountType = (TextView) view.findViewById(R.id.tvAccountType);

        //Personal Details view
        llPersonalDetails = (View) view.findViewById(R.id.llPersonalDetails);
        llKycDetails = (View) view.findViewById(R.id.llKycDetails);
        llBankDetails = (View) view.findViewById(R.id.llBankDetails);
        llNomineeDetails = (View) view.findViewById(R.id.llNomineeDetails);
        llSchemeDetails = (View) view.findViewById(R.id.llSchemeDetails);

        // The edit icons and section fields live inside the included section layouts, so they are
        // looked up within each section view rather than from the fragment root.
        ivPDEditPersonalDetails = (ImageView) llPersonalDetails.findViewById(R.id.ivPDEditPersonalDetails);
        ivKDEditKycDetails = (ImageView) llKycDetails.findViewById(R.id.ivKDEditKycDetails);
        ivBDEditBankDetails = (ImageView) llBankDetails.findViewById(R.id.ivBDEditBankDetails);
        ivNDEditNomineeDetails = (ImageView) llNomineeDetails.findViewById(R.id.ivNDEditNomineeDetails);
        ivSDEditSummaryDetails = (ImageView) llSchemeDetails.findViewById(R.id.ivSDEditSummaryDetails);

        tvrPDApplicantName = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDApplicantName);
        tvrPDMobileNumber = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDMobileNumber);
        tvrPDEmailId = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDEmailId);
        tvrPDCountryOfBirth = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDCountryOfBirth);
        tvrPDFathersName = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDFathersName);
        llMother = (LinearLayout) llPersonalDetails.findViewById(R.id.llMother);
        llFather = (LinearLayout) llPersonalDetails.findViewById(R.id.llFather);
        tvrPDOccupationDetails = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDOccupationDetails);
        tvrPDGender=(TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDGender);
        tvrPDCityOfBrth = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDCityOfBrth);
        tvrPDMothersName=(TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDMothersName);
        tvrPDResidentStatus = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDResidentStatus);
        tvrPDDob = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDDob);
        tvrPDNationality = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDNationality);
        tvrPDMaritalStatus = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDMaritalStatus);
        tvrPDSpouseNameHeadding = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDSpouseNameHeadding);
        tvrPDSpouseName = (TextViewRegular) llPersonalDetails.findViewById(R.id.tvrPDSpouseName);

        ivPDPhotograph = (ImageView) llPersonalDetails.findViewById(R.id.ivPDPhotograph);
        ivPDSignature = (ImageView) llPersonalDetails.findViewById(R.id.ivPDSignature);

        //KYC Details view
        tvrKDRegisterWith = (TextViewRegular) llKycDetails.findViewById(R.id.tvrKDRegisterWith);
        TextViewRegular tvrpansLabelOfTypeofKyc=(TextViewRegular) llKycDetails.findViewById(R.id.tvrKDTypeOfKycHeading);

        tvrKDTypeOfKycValue = (TextViewRegular) llKycDetails.findViewById(R.id.tvrKDTypeOfKycValue);
        tvrKDAddress = (TextViewRegular) llKycDetails.findViewById(R.id.tvrKDAddress);
        tvrKDPopBankName = (TextViewRegular) llKycDetails.findViewById(R.id.tvrKDPopBankName);

        //Bank Details
        tvrBDSameAsTierI = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDSameAsTierI);
        tvrBDTierIIfscCode = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIIfscCode);
        tvrBDTierIBankName = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIBankName);
        tvrBDTierIAccountType = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIAccountType);
        tvrBDTierIAccountNumber = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIAccountNumber);
        tvrBDTierIIIfscCode=(TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIIIfscCode);
        tvrBDTierIIBankName = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIIBankName);
        tvrBDTierIIAccountType = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIIAccountType);
        tvrBDTierIIAccountNumber = (TextViewRegular) llBankDetails.findViewById(R.id.tvrBDTierIIAccountNumber);

        LinearLayout llBDTierIBankDetails = (LinearLayout) llBankDetails.findViewById(R.id.llBDTierIBankDetails);
        llBDTierIIBankDetails = (LinearLayout) llBankDetails.findViewById(R.id.llBDTierIIBankDetails);
        llBDTierIIOtherBankDetails = (LinearLayout) llBankDetails.findViewById(R.id.llBDTierIIOtherBankDetails);

        ivBDTierICancelCheck = (ImageView) llBankDetails.findViewById(R.id.ivBDTierICancelCheck);
        ivBDTierIICancelCheck = (ImageView) llBankDetails.findViewById(R.id.ivBDTierIICancelCheck);


        //Nominee Details
        llNDTierINomineeDetails = (LinearLayout) llNomineeDetails.findViewById(R.id.llNDTierINomineeDetails);
        llNDTierIINomineeDetails = (LinearLayout) llNomineeDetails.findViewById(R.id.llNDTierIINomineeDetails);

        rcvNDTierINominee = (RecyclerView) llNomineeDetails.findViewById(R.id.rcvNDTierINominee);
        rcvNDTierIINominee = (RecyclerView) llNomineeDetails.findViewById(R.id.rcvNDTierIINominee);

        LinearLayout llSDTierISchemeDetails = (LinearLayout) llSchemeDetails.findViewById(R.id.llSDTierISchemeDetails);
        llSDTierIISchemeDetails = (LinearLayout) llSchemeDetails.findViewById(R.id.llSDTierIISchemeDetails);

        tvrSDAccountTypeTierIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDAccountTypeTierIScheme);
        tvrSDAInvestmentOptionTierIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDAInvestmentOptionTierIScheme);
        tvrSDTypeOfLifeCycleFundTierIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDTypeOfLifeCycleFundTierIScheme);
        tvrSDPFMTierIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDPFMTierIScheme);
        tvrSDContributionAmountTierIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDContributionAmountTierIScheme);

        tvrSDAccountTypeTierIIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDAccountTypeTierIIScheme);
        tvrSDAInvestmentOptionTierIIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDAInvestmentOptionTierIIScheme);
        tvrSDTypeOfLifeCycleFundTierIIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDTypeOfLifeCycleFundTierIIScheme);
        tvrSDPFMTierIIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDPFMTierIIScheme);
        tvrSDContributionAmountTierIIScheme = (TextViewRegular) llSchemeDetails.findViewById(R.id.tvrSDContributionAmountTierIIScheme);

        rcvSDPercentageAllocationTierIScheme = (RecyclerView) llSchemeDetails.findViewById(R.id.rcvSDPercentageAllocationTierIScheme);
        rcvSDPercentageAllocationTierIIScheme = (RecyclerView) llSchemeDetails.findViewById(R.id.rcvSDPercentageAllocationTierIIScheme);

        //Payment Tab fields
        llSummaryDetails = (LinearLayout) view.findViewById(R.id.llSummaryDetails);
        llOtpValidation = (LinearLayout) view.findViewById(R.id.llOtpValidation);
        llPayment = (LinearLayout) view.findViewById(R.id.llPayment);
        pvSMS = (PinView) view.findViewById(R.id.pvSMS);
        tvResendOtp = (TextViewRegular) view.findViewById(R.id.tvResendOtp);
        tvMobileNumberDisplay = (TextViewRegular) view.findViewById(R.id.tvMobileNumberDisplay);
        radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);
        bottomTv1 = (Button) view.findViewById(R.id.bottomTv1);

        boolean production = ApiURLs.PRODUCTION;


        // The checked button's tag carries the gateway code set in getPaymentOptions, so
        // selectedGateway holds that code rather than the displayed gateway name; the lookup runs
        // only while the group has buttons.
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(radioGroup2.getChildCount()>0) {
                    selectedGateway = view.findViewById(checkedId).getTag().toString();
                }
            }
        });

        // Starts on the summary panel; the final panel is chosen at the end of this method once
        // AckOTPsAuthentication has been checked.
        screenChange(0);

        // Each RecyclerView gets its own LayoutManager because one manager cannot be attached to
        // two views. The adapters are built over the shared lists while those are still empty, and
        // getDetailsforPreview fills them later.
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(ctx);
        rcvNDTierINominee.setLayoutManager(layoutmanager);
        adapter1 = new SummaryEditNomineeAdapter(ctx, regNomineesListTierI, itemSelected, "tier1");
        rcvNDTierINominee.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        RecyclerView.LayoutManager layoutmanager2 = new LinearLayoutManager(getContext());
        rcvNDTierIINominee.setLayoutManager(layoutmanager2);
        adapter2 = new SummaryEditNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier2");
        rcvNDTierIINominee.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        RecyclerView.LayoutManager layoutmanager3 = new LinearLayoutManager(ctx);
        rcvSDPercentageAllocationTierIScheme.setLayoutManager(layoutmanager3);
        summaryEditSchemeAdapter1 = new SummaryEditSchemeAdapter(ctx, regSchemeListTierI, itemSelected, "tier1");
        rcvSDPercentageAllocationTierIScheme.setAdapter(summaryEditSchemeAdapter1);
        summaryEditSchemeAdapter1.notifyDataSetChanged();

        RecyclerView.LayoutManager layoutmanager4 = new LinearLayoutManager(getContext());
        rcvSDPercentageAllocationTierIIScheme.setLayoutManager(layoutmanager4);
        summaryEditSchemeAdapter2 = new SummaryEditSchemeAdapter(ctx, regSchemeListTierII, itemSelected, "tier2");
        rcvSDPercentageAllocationTierIIScheme.setAdapter(summaryEditSchemeAdapter2);
        summaryEditSchemeAdapter2.notifyDataSetChanged();

        if (Constants.AccountType.equalsIgnoreCase("2")) {
            tvAccountType.setText("(" + ctx.getResources().getString(R.string.tier_i_and_tier_ii) + ")");
        } else {
            tvAccountType.setText("(" + ctx.getResources().getString(R.string.tier_i) + ")");
        }

        ivPDEditPersonalDetails.setOnClickListener(this::onPersonalDetailsEdit);
        ivKDEditKycDetails.setOnClickListener(this::onKycEdit);
        ivBDEditBankDetails.setOnClickListener(this::onBankDetailsEdit);
        ivNDEditNomineeDetails.setOnClickListener(this::onNomineeDetailsEdit);
        ivSDEditSummaryDetails.setOnClickListener(this::onSummaryDetailsEdit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Starts verification by requesting an OTP: flag "M" sends an email OTP and any other flag
        // sends an SMS OTP. Each request switches to the OTP panel only after the server reports
        // success.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M")) {
                    generateEmailOTPwithACK();
                } else {
                    generateSMSOTP();
                }
            }
        });
        btnVerifyOTP.setOnClickListener(this::onVerifyOtp);
        btnPayment.setOnClickListener(this::onMakePayment);
        btnBack.setOnClickListener(this::onBackToSummary);
        tvResendOtp.setOnClickListener(this::onResendOtp);
        // When an earlier visit already passed OTP verification, the summary and OTP steps are
        // skipped and the payment panel opens directly.
        if (Constants.AckOTPsAuthentication.equalsIgnoreCase("Y")) {
            screenChange(2);
        } else {
            screenChange(0);
        }
    }

    /**
     * Decodes a Base64 image string into a Bitmap; BitmapFactory returns null for bytes that are
     * not an image, and Base64.decode throws IllegalArgumentException on bad padding, which the
     * broad catch in the preview callback absorbs.
     */
    private Bitmap convertBase64ToBitmap(String base64Str) {
        byte[] decodedBytes = Base64.decode(
                base64Str.getBytes(),
                Base64.DEFAULT
        );
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Encodes a Bitmap as PNG and then as Base64 text; PNG is lossless, so the quality value 100
     * does not change the bytes.
     */
    private String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Loads the saved registration for Constants.ack and fills every summary section. A response
     * whose ErrorCode is not "0" shows the server message and broadcasts a return to the personal
     * details step. One try block wraps all sections, so a parsing failure stops rendering at that
     * point and later sections keep their previous contents.
     */
    private void getDetailsforPreview() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonObject> getDetailsforPreview;
            try {
                getDetailsforPreview = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getDetailsforPreview(
                        SuperClass.getToken(),
                        Constants.ack
                );

                getDetailsforPreview.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // Scrolls back to the top before rendering, so a reload after an edit
                            // starts at the first section.
                            nestedScrollView.fullScroll(View.FOCUS_UP);
                            if (response.body().toString() != null) {
                                String res = response.body().toString();
                                JSONObject jObj = new JSONObject(res);
                                if (jObj.getString("ErrorCode").equalsIgnoreCase("0")) {
                                    objPersonalDetails = jObj.getJSONArray("objPersonalDetails");
                                    objPhotosigDetails = jObj.getJSONArray("objPhotosigDetails");
                                    objKYCDetails = jObj.getJSONArray("objKYCDetails");
                                    objBankDetails = jObj.getJSONArray("objBankDetails");
                                    objNomineeDetails = jObj.getJSONArray("objNomineeDetails");
                                    objSchemDetails = jObj.getJSONObject("objSchemDetails");


                                    if (objPersonalDetails.length() > 0) {
                                        JSONObject item = objPersonalDetails.getJSONObject(0);
                                        // optJSONObject returns null for an empty photo array, so
                                        // itemSig is dereferenced only inside the length checks
                                        // below.
                                        JSONObject itemSig = objPhotosigDetails.optJSONObject(0);

                                        // Personal details section
                                        tvrPDApplicantName.setText(item.getString("FirstName"));
                                        tvrPDMobileNumber.setText(item.getString("Mobile"));
                                        tvrPDEmailId.setText(item.getString("EmailId"));
                                        tvrPDCountryOfBirth.setText(item.getString("CountryofBirth"));
                                        // Parent names are shown only when the text is non-empty
                                        // and is not the word "null", which getString returns for
                                        // a JSON null. This inner catch keeps a missing parent key
                                        // from aborting the remaining personal fields.
                                        try {
                                            if (item.getString("FatherFirstName").length() > 0 && !item.getString("FatherFirstName").equalsIgnoreCase("null")) {
                                                llFather.setVisibility(View.VISIBLE);
                                                tvrPDFathersName.setText(item.getString("FatherFirstName"));

                                            } else {
                                                llFather.setVisibility(View.GONE);
                                            }
                                            if (item.getString("MotherFirstName").length() > 0 && !item.getString("MotherFirstName").equalsIgnoreCase("null")) {
                                                llMother.setVisibility(View.VISIBLE);
                                                tvrPDMothersName.setText(item.getString("MotherFirstName"));

                                            } else {
                                                llMother.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e){
                                        }

                                        tvrPDOccupationDetails.setText(item.getString("Occupation"));

                                        if (objPhotosigDetails.length() > 0) {
                                            // Photo and signature arrive as Base64 text and are
                                            // decoded here on the main thread, inside the network
                                            // callback.
                                            ivPDPhotograph.setImageBitmap(convertBase64ToBitmap(itemSig.getString("PhotoImage")));
                                            ivPDSignature.setImageBitmap(convertBase64ToBitmap(itemSig.getString("SigImage")));
                                        }

                                        tvrPDGender.setText(item.getString("Gender"));
                                        tvrPDCityOfBrth.setText(item.getString("CityofBirth"));
                                        tvrPDResidentStatus.setText(item.getString("ResidenceType"));
                                        tvrPDDob.setText(item.getString("DOB"));
                                        tvrPDNationality.setText(item.getString("Nationality"));
                                        tvrPDMaritalStatus.setText(item.getString("MaritalStatus"));
                                        // The spouse row appears only for "Married" in any letter
                                        // case; every other status hides both the heading and the
                                        // value.
                                        if (item.getString("MaritalStatus").equalsIgnoreCase("Married")) {
                                            tvrPDSpouseNameHeadding.setVisibility(View.VISIBLE);
                                            tvrPDSpouseName.setVisibility(View.VISIBLE);

                                            tvrPDSpouseName.setText(item.getString("SpouceFirstName"));
                                        } else {
                                            tvrPDSpouseNameHeadding.setVisibility(View.GONE);
                                            tvrPDSpouseName.setVisibility(View.GONE);
                                        }
                                    }

                                    if (objKYCDetails.length() > 0) {
                                        JSONObject item = objKYCDetails.getJSONObject(0);
                                        tvrKDPopBankName.setText(item.getString("BankName"));

                                        String regWithName = item.getString("RegisterWith");
                                        tvrKDRegisterWith.setText(regWithName);

                                        tvrKDTypeOfKycValue.setText(item.getString("PAN"));

                                        // Joins the six address parts with a comma and a space;
                                        // for example parts "12 Main St", "Block B", "City A",
                                        // "State B", "Country C" and "100001" give "12 Main St,
                                        // Block B, City A, State B, Country C, 100001". A JSON
                                        // null part appears as the text "null".
                                        String AddressWithCityTem = item.getString("Address1") + ", " + item.getString("Address2") + ", " + item.getString("City") + ", " + item.getString("StateName") + ", " + item.getString("CountryName") + ", " + item.getString("PinCode");
                                        tvrKDAddress.setText(AddressWithCityTem);
                                    }

                                    if (objBankDetails.length() > 0) {
                                        JSONObject item = objBankDetails.getJSONObject(0);
                                        JSONObject itemChque = objPhotosigDetails.optJSONObject(0);

                                        // The tier amounts are captured here from the bank record;
                                        // the scheme section rounds them later and onMakePayment
                                        // parses them for the payment request.
                                        T1ContributionAmout = item.getString("T1ContributionAmout");
                                        T2ContributionAmout = item.getString("T2ContributionAmout");

                                        // Prefixes Constants.BankPartTwo to the IFSC unless the
                                        // value already contains it, so a code stored with or
                                        // without that part displays the same way.
                                        if(item.getString("BankIFCS").contains(Constants.BankPartTwo)){
                                            tvrBDTierIIfscCode.setText(item.getString("BankIFCS"));
                                        }else{
                                            tvrBDTierIIfscCode.setText(Constants.BankPartTwo + item.getString("BankIFCS"));
                                        }



                                        tvrBDTierIBankName.setText(item.getString("BankName"));
                                        tvrBDTierIAccountType.setText(item.getString("BankAccountType"));
                                        tvrBDTierIAccountNumber.setText(item.getString("BankAccountNumber"));

                                        if (objPhotosigDetails.length() > 0) {
                                            ivBDTierICancelCheck.setImageBitmap(convertBase64ToBitmap(itemChque.getString("Tier1ChequeImage")));
                                        }

                                        // Tier II bank details apply only to AccountType "2";
                                        // T2BankSameAsT1Bank "YES" shows the same-as-Tier-I note
                                        // in place of a second bank block.
                                        if (Constants.AccountType.equalsIgnoreCase("2")) {
                                            llBDTierIIBankDetails.setVisibility(View.VISIBLE);
                                            if (item.getString("T2BankSameAsT1Bank").equalsIgnoreCase("YES")) {
                                                llBDTierIIOtherBankDetails.setVisibility(View.GONE);
                                                tvrBDSameAsTierI.setVisibility(View.VISIBLE);
                                            } else {
                                                tvrBDSameAsTierI.setVisibility(View.GONE);
                                                llBDTierIIOtherBankDetails.setVisibility(View.VISIBLE);

                                                if(item.getString("T2BankIFSC").contains(Constants.BankPartTwo)){
                                                    tvrBDTierIIIfscCode.setText(item.getString("T2BankIFSC"));
                                                }else{
                                                    tvrBDTierIIIfscCode.setText(Constants.BankPartTwo + item.getString("T2BankIFSC"));
                                                }

                                                tvrBDTierIIBankName.setText(item.getString("T2BankName"));
                                                tvrBDTierIIAccountType.setText(item.getString("BankAccountType"));
                                                tvrBDTierIIAccountNumber.setText(item.getString("T2BankAccountNumber"));

                                                if (objPhotosigDetails.length() > 0) {
                                                    ivBDTierIICancelCheck.setImageBitmap(convertBase64ToBitmap(itemChque.getString("ChqImage")));
                                                }
                                            }
                                        } else {
                                            llBDTierIIBankDetails.setVisibility(View.GONE);
                                        }
                                    }

                                    if (objNomineeDetails.length() > 0) {
                                        JSONObject nomineesDetails = objNomineeDetails.getJSONObject(0);
                                        JSONArray nomineesListTierI = nomineesDetails.getJSONArray("NominationList");

                                        JSONArray nomineesListTierII = nomineesDetails.getJSONArray("NominationsList2");

                                        regNomineesListTierI.clear();
                                        regNomineesListTierII.clear();

                                        for (int i = 0; i < nomineesListTierI.length(); i++) {
                                            JSONObject jobj = nomineesListTierI.getJSONObject(i);
                                            // Each nominee becomes one map of strings with the
                                            // same seven keys; getString throws for a missing key,
                                            // so one incomplete nominee stops the render for every
                                            // later nominee and section.
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("name", jobj.getString("FirstName"));
                                            map.put("sharePercentage", jobj.getString("NomineePercent"));
                                            map.put("relationName", jobj.getString("RelationTypeName"));
                                            map.put("IsMajor", jobj.getString("IsMajor"));
                                            map.put("DateOfBirth", jobj.getString("DateOfBirth"));
                                            map.put("Age", jobj.getString("Age"));
                                            map.put("GuardianFirstName", jobj.getString("GuardianFirstName"));
                                            regNomineesListTierI.add(map);
                                        }
                                        adapter1.notifyDataSetChanged();

                                        for (int i = 0; i < nomineesListTierII.length(); i++) {
                                            JSONObject jobj = nomineesListTierII.getJSONObject(i);
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("name", jobj.getString("FirstName"));
                                            map.put("sharePercentage", jobj.getString("NomineePercent"));
                                            map.put("relationName", jobj.getString("RelationTypeName"));
                                            map.put("IsMajor", jobj.getString("IsMajor"));
                                            map.put("DateOfBirth", jobj.getString("DateOfBirth"));
                                            map.put("Age", jobj.getString("Age"));
                                            map.put("GuardianFirstName", jobj.getString("GuardianFirstName"));
                                            regNomineesListTierII.add(map);
                                        }
                                        adapter2.notifyDataSetChanged();

                                        // The Tier II visibility is assigned twice and the second
                                        // assignment wins, so the Tier II block shows only when
                                        // AccountType is "2" and its list is non-empty.
                                        llNDTierINomineeDetails.setVisibility(nomineesListTierI.length() > 0 ? View.VISIBLE : View.GONE);
                                        llNDTierIINomineeDetails.setVisibility(nomineesListTierII.length() > 0 ? View.VISIBLE : View.GONE);
                                        llNDTierIINomineeDetails.setVisibility(Constants.AccountType.equalsIgnoreCase("2") && nomineesListTierII.length() > 0 ? View.VISIBLE : View.GONE);

                                    }

                                    // JSONObject.length counts keys, so the scheme section renders
                                    // only when the object has more than ten of them; with ten or
                                    // fewer the scheme views keep whatever they showed before.
                                    if (objSchemDetails.length() > 10) {
                                        JSONObject schemesItemtier1 = objSchemDetails;

                                        if (Constants.AccountType.equalsIgnoreCase("2")) {
                                            llSDTierIISchemeDetails.setVisibility(View.VISIBLE);
                                        } else {
                                            llSDTierIISchemeDetails.setVisibility(View.GONE);
                                        }

                                        JSONArray schemesListTierI = schemesItemtier1.getJSONArray("SchemeDetailsList");
                                        JSONArray schemesListTierII = schemesItemtier1.getJSONArray("SchemeDetailsList2");

                                        if (schemesListTierI.length() > 0) {
                                            regSchemeListTierI.clear();

                                            for (int i = 0; i < schemesListTierI.length(); i++) {
                                                JSONObject jobj = schemesListTierI.getJSONObject(i);
                                                // These three are overwritten on every row, so after
                                                // the loop they hold the last row's values, which
                                                // are what the labels below display.
                                                tierIInvestmentChoiceTypeName = jobj.getString("InvestmentChoiceTypeName");
                                                tierISelectedLifeCycle = jobj.getString("SelectedLifeCycle");
                                                tierIInvestmentFundCodeName = jobj.getString("InvestmentFundCodeName");
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("AssetCategory", jobj.getString("AssetCategory"));
                                                map.put("Percentage", jobj.getString("Percentage"));
                                                regSchemeListTierI.add(map);
                                            }
                                            summaryEditSchemeAdapter1.notifyDataSetChanged();
                                            tvrSDAccountTypeTierIScheme.setText(ctx.getResources().getString(R.string.tier_i));
                                            tvrSDAInvestmentOptionTierIScheme.setText(tierIInvestmentChoiceTypeName);
                                            // The lifecycle fund name is shown only when the
                                            // investment choice is "Auto"; any other choice
                                            // empties that field.
                                            tvrSDTypeOfLifeCycleFundTierIScheme.setText(tierIInvestmentChoiceTypeName.equalsIgnoreCase("Auto") ? tierISelectedLifeCycle : "");
                                            tvrSDPFMTierIScheme.setText(tierIInvestmentFundCodeName);

                                            // Rounding is skipped when the amount is the text
                                            // "null"; otherwise it is parsed, passed to
                                            // UIModules.round with 2, and stored back as a string.
                                            // A value that is not a number makes parseDouble throw
                                            // NumberFormatException, ending the render.
                                            if (T1ContributionAmout != null && !T1ContributionAmout.equalsIgnoreCase("null")) {
                                                T1ContributionAmout = String.valueOf(UIModules.round(Double.parseDouble(T1ContributionAmout), 2));
                                            }
                                            tvrSDContributionAmountTierIScheme.setText(T1ContributionAmout);
                                        }

                                        if (schemesListTierII.length() > 0) {
                                            regSchemeListTierII.clear();

                                            for (int i = 0; i < schemesListTierII.length(); i++) {
                                                JSONObject jobj = schemesListTierII.getJSONObject(i);
                                                tierIIInvestmentChoiceTypeName = jobj.getString("InvestmentChoiceTypeName");
                                                tierIISelectedLifeCycle = jobj.getString("SelectedLifeCycle");
                                                tierIIInvestmentFundCodeName = jobj.getString("InvestmentFundCodeName");
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("AssetCategory", jobj.getString("AssetCategory"));
                                                map.put("Percentage", jobj.getString("Percentage"));
                                                // Rows with AssetCategory "A" are left out of the
                                                // Tier II allocation list, although their choice,
                                                // lifecycle and fund values still update the labels
                                                // because those are assigned before this check.
                                                if (!jobj.getString("AssetCategory").equalsIgnoreCase("A")) {
                                                    regSchemeListTierII.add(map);
                                                }
                                            }
                                            summaryEditSchemeAdapter2.notifyDataSetChanged();
                                            tvrSDAccountTypeTierIIScheme.setText(ctx.getResources().getString(R.string.tier_ii));
                                            tvrSDAInvestmentOptionTierIIScheme.setText(tierIIInvestmentChoiceTypeName);
                                            tvrSDTypeOfLifeCycleFundTierIIScheme.setText(tierIIInvestmentChoiceTypeName.equalsIgnoreCase("Auto") ? tierIISelectedLifeCycle : "");
                                            tvrSDPFMTierIIScheme.setText(tierIIInvestmentFundCodeName);

                                            if (T2ContributionAmout != null && !T2ContributionAmout.equalsIgnoreCase("null")) {
                                                T2ContributionAmout = String.valueOf(UIModules.round(Double.parseDouble(T2ContributionAmout), 2));
                                            }
                                            tvrSDContributionAmountTierIIScheme.setText(T2ContributionAmout);
                                        }
                                    }

                                } else {
                                    // On a server error the user is sent back to the personal
                                    // details step through the same broadcast the personal details
                                    // edit icon uses.
                                    UIModules.showAlert(ctx, jObj.getString("ErrorMessage"));
                                    gotoPersonalDetail();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialog is dismissed after the try block, so it closes on both
                        // success and parse failure; onFailure closes it on transport errors.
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
                getDetailsforPreview.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            // When Globals.iO(ctx) returns false, no request is sent and only this alert appears;
            // every request method below follows the same pattern.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the gateways available for Constants.ack and rebuilds radioGroup2 with one button
     * per gateway. An empty list or a non-zero ErrorCode leaves the existing buttons as they were.
     */
    private void getPaymentOptions() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonObject> getPaymentOptions;
            try {
                getPaymentOptions = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPaymentOptions(
                        SuperClass.getToken(),
                        Constants.ack
                );

                getPaymentOptions.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.body().toString() != null) {
                                String res = response.body().toString();
                                JSONObject jObj = new JSONObject(res);
                                if (jObj.getString("ErrorCode").equalsIgnoreCase("0")) {
                                    JSONArray objPaymentOptions = jObj.getJSONArray("objPaymentOptions");

                                    if (objPaymentOptions.length() > 0) {
                                        // Existing buttons are removed first because onResume
                                        // calls this on every return, which would otherwise add
                                        // the same gateways again.
                                        radioGroup2.removeAllViews();
                                        for (int i = 0; i < objPaymentOptions.length(); i++) {
                                            JSONObject itemsjobj = objPaymentOptions.getJSONObject(i);

                                            // The buttons get no explicit id, so RadioGroup
                                            // generates one as each is added, and that id is what
                                            // the change listener receives.
                                            RadioButton rbtn = new RadioButton(ctx);
                                            rbtn.setEnabled(true);
                                            rbtn.setText(itemsjobj.getString("GatewayName"));

                                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                                            params.gravity = Gravity.CENTER_VERTICAL;
                                            // Margins are raw pixels, not dp, so the spacing looks
                                            // smaller on denser screens.
                                            params.setMargins(10, 10, 10, 10);
                                            rbtn.setLayoutParams(params);

                                            radioGroup2.addView(rbtn); //add the Radio Button to the layout
                                            // the gateway code is read back as the selected gateway
                                            rbtn.setTag(itemsjobj.getString("GatewayCode"));
                                        }
                                    }
                                }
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
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                getPaymentOptions.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends a "data_one" broadcast asking for a return to the personal details step; it goes
     * through getActivity, so the fragment must still be attached when this runs.
     */
    private void gotoPersonalDetail() {
        Intent intent = new Intent("data_one");
        intent.putExtra("data", "Goto Registration Personal Details");
        getActivity().sendBroadcast(intent);
    }

    //Personal Details Edit

    private void onPersonalDetailsEdit(View view) {
        gotoPersonalDetail();
    }

    //KYC Details Edit
    private void onKycEdit(View view) {
        // to send data on broadcast event from subscriber registration activity
        Intent intent = new Intent("data_one");
        // Uses the same "data_one" action as the personal details edit, and only the data extra
        // text tells the two requests apart.
        intent.putExtra("data", "Registration Personal Details");
        getActivity().sendBroadcast(intent);
    }

    //Bank Details Edit
    private void onBankDetailsEdit(View view) {
        // to send data on broadcast event from subscriber registration activity
        Intent intent = new Intent("data_two");
        // Bank edits use a separate "data_two" action with its own data text.
        intent.putExtra("data", "Account Details");
        getActivity().sendBroadcast(intent);
    }

    //Nominee Details Edit
    private void onNomineeDetailsEdit(View view) {
        ((SubscriberRegistration) getActivity()).callFragment(2, 1);
    }

    //Scheme Details Edit
    private void onSummaryDetailsEdit(View view) {
        ((SubscriberRegistration) getActivity()).callFragment(2, 2);
    }

    /**
     * Ignored while the countdown runs. Once it has finished, clears the PIN and requests a new
     * OTP by the same channel rule as the action button; a successful request restarts the
     * countdown.
     */
    private void onResendOtp(View view) {
        if (regenFlag) {
            pvSMS.setText("");
            if (Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M")) {
                generateEmailOTPwithACK();
            } else {
                generateSMSOTP();
            }
        }
    }

    /**
     * Requests an email OTP for the before-payment step, sending mobile and email unencrypted with
     * the acknowledgement number as ReqSendBy. On ErrorCode "0" it shows the masked email, starts
     * the resend countdown and opens the OTP panel; any other code leaves the screen unchanged
     * without an alert.
     */
    private void generateEmailOTPwithACK() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject reqObject;
            Call<JsonObject> call;
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PageName", "BeforePaymentAuth");
                reqObject.addProperty("MobileNo", Constants.MOBILE_NO);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("EmailID", Constants.EMAIL);
                reqObject.addProperty("MACID", Globals.getImei(ctx));
                reqObject.addProperty("ReqSendBy", Constants.ack);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateEmailOTPwithACK(reqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // String.valueOf turns a null body into the text "null", which makes the
                        // JSONObject constructor throw; the catch below absorbs it and only the
                        // progress dialog closes.
                        String res = String.valueOf(response.body());
                        try {
                            JSONObject jObj = new JSONObject(res);
                            if (jObj.getString("ErrorCode").equals("0")) {
                                tvMobileNumberDisplay.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_email) + Constants.EMAIL.replaceAll("(?<=.{1}).(?=.*@)", "x") + ")");
                                startTimer(Constants.OTP_TIMER);
                                screenChange(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    /**
     * Same request as the email path, but mobile and email are encrypted through AESencrept with
     * MyApplication.secreteKey and the token is sent separately. Success is read from the nested
     * saveResponse, and smsResponse.ReqGUID is kept because validateSMSOTP sends it back.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            JsonObject reqObject;
            Call<JsonObject> call;
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PageName", "BeforePaymentAuth");
                reqObject.addProperty("MobileNo", AESencrept.encrypt(Constants.MOBILE_NO, MyApplication.secreteKey));
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("EmailID", AESencrept.encrypt(Constants.EMAIL, MyApplication.secreteKey));
                reqObject.addProperty("MACID", Globals.getImei(ctx));
                reqObject.addProperty("ReqSendBy", Constants.ack);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).registerGenerateSMSOTP(
                        SuperClass.getToken(),
                        reqObject
                );
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String res = String.valueOf(response.body());
                        Constants.reportingCrashlyticsWithMobile(Constants.MOBILE_NO);
                        try {
                            JSONObject jObj = new JSONObject(res);

                            JSONObject saveResponse = jObj.getJSONObject("saveResponse");
                            if (saveResponse.getString("ErrorCode").equals("0")) {
                                startTimer(Constants.OTP_TIMER);
                                // ReqGUID is read before the panel switch; if smsResponse lacks
                                // it, the JSONException skips the panel change even though the
                                // countdown has already started.
                                ReqGUID = jObj.getJSONObject("smsResponse").getString("ReqGUID");
                                screenChange(1);
                                llOtpValidation.setVisibility(View.VISIBLE);
                                // Masks every digit that still has at least four digits after it,
                                // leaving the last four visible: "1234567890" becomes
                                // "xxxxxx7890".
                                tvMobileNumberDisplay.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + Constants.MOBILE_NO.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");
                            } else {
                                UIModules.showAlert(ctx, saveResponse.getString("ErrorMessage"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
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

    /**
     * Records the verified OTP on the server: the same otp value goes into both MobileOTP and
     * EmailOTP, mobileEmailFlag says which channel it came from ("E" or "M" from the callers), and
     * AckOTPsAuthentication is sent as "Y". Failure shows the server message and stays on the OTP
     * panel.
     */
    private void saveMobileEmailOTPBeforePayment(String mobileEmailFlag) {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonObject> call;
            try {
                saveMobileEmailOTPBeforePaymentObject = new JsonObject();
                saveMobileEmailOTPBeforePaymentObject.addProperty("AckNumber", Constants.ack);
                saveMobileEmailOTPBeforePaymentObject.addProperty("MobileNo", Constants.MOBILE_NO);
                saveMobileEmailOTPBeforePaymentObject.addProperty("Email", Constants.EMAIL);
                saveMobileEmailOTPBeforePaymentObject.addProperty("MobileOTP", otp);
                saveMobileEmailOTPBeforePaymentObject.addProperty("EmailOTP", otp);
                saveMobileEmailOTPBeforePaymentObject.addProperty("MobileEmailRegstredFlag", mobileEmailFlag);
                saveMobileEmailOTPBeforePaymentObject.addProperty("AckOTPsAuthentication", "Y");
                saveMobileEmailOTPBeforePaymentObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveMobileEmailOTPBeforePayment(saveMobileEmailOTPBeforePaymentObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String res = String.valueOf(response.body());

                        try {
                            JSONObject jObj = new JSONObject(res);
                            if (jObj.getString("ErrorCode").equals("0")) {
                                // Constants.accountType in lower case decides the "CP" handling,
                                // while Constants.AccountType in upper case holds the tier choice;
                                // they are separate fields.
                                if (Constants.accountType.equalsIgnoreCase("CP")){
                                    cpPranGeneration();
                                }else{
                                    screenChange(2);
                                }

                            } else {
                                UIModules.showAlert(ctx, jObj.getString("ErrorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    //region verifyOTP
    private void onVerifyOtp(View view) {
        // The PIN is checked locally first, so a missing or short PIN never reaches the server;
        // then the same flag rule as the OTP request picks the email or SMS endpoint.
        if (validateOTP()) {
            if (Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M")) {
                validateEmailOTP();
            } else {
                validateSMSOTP();
            }
        }
    }
    //endregion

    //region validateEmailOTP
    private void validateEmailOTP() {
        // Verifies the email OTP through the same generateEmailOTPwithACK endpoint used to request
        // it, with Verificationflag "V" and Flag "R" in the body. Acceptance sets
        // AckOTPsAuthentication to "Y" before saving; rejection spends one attempt.
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonObject> call;
            try {
                otpReqObject = new JsonObject();
                otpReqObject.addProperty("EmailOTP", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("Verificationflag", "V");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.addProperty("ReqSendBy", Constants.ack);
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateEmailOTPwithACK(otpReqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String res = String.valueOf(response.body());
                        try {
                            JSONObject jObj = new JSONObject(res);
                            if (jObj.getString("ErrorCode").equals("0")) {
                                Constants.AckOTPsAuthentication="Y";
                                saveMobileEmailOTPBeforePayment("E");
                            } else {
                                // Attempt accounting, starting from 3: the first two rejections
                                // show 2 and then 1 remaining attempts, and the third sets
                                // AckOTPsAuthentication to "N" and moves on without saving the
                                // OTP, to PRAN generation for "CP" and to the payment panel
                                // otherwise.
                                invalidateCount = invalidateCount - 1;
                                if (invalidateCount == 0) {
                                    Constants.AckOTPsAuthentication="N";
                                    if (Constants.accountType.equalsIgnoreCase("CP")){
                                        cpPranGeneration();
                                    }else{
                                        screenChange(2);
                                    }
                                } else {
                                    UIModules.showAlert(ctx, jObj.getString("ErrorMessage") + "You are left with " + invalidateCount + " more attempts.");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
    //endregion

    private void validateSMSOTP() {
        // Same verification for SMS OTPs, but this endpoint returns a String body that is
        // decrypted with MyApplication.secreteKey before its JSON is read. The broad catch covers
        // decryption failures and a null body, both of which leave the screen unchanged.
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<String> call;
            try {
                otpReqObject = new JsonObject();
                otpReqObject.addProperty("OTPCode", otp);
                otpReqObject.addProperty("SourceApp", "mobile");
                otpReqObject.addProperty("ReqGUID", ReqGUID);
                otpReqObject.addProperty("Flag", "R");
                otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateRegistrationOTP(
                        SuperClass.getToken(),
                        otpReqObject
                );
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithMobile(Constants.MOBILE_NO);
                        String res = String.valueOf(response.body());
                        try {
                            // the whole response body is encrypted
                            String dResponse = AESencrept.decrypt(response.body().toString(), MyApplication.secreteKey);

                            JSONObject jObj = new JSONObject(dResponse);

                            if (jObj.getString("ErrorCode").equals("0")) {
                                Constants.AckOTPsAuthentication="Y";
                                saveMobileEmailOTPBeforePayment("M");
                            } else {
                                invalidateCount = invalidateCount - 1;
                                if (invalidateCount == 0) {
                                    Constants.AckOTPsAuthentication="N";
                                    if (Constants.accountType.equalsIgnoreCase("CP")){
                                        cpPranGeneration();
                                    }else{
                                        screenChange(2);
                                    }
                                } else {
                                    UIModules.showAlert(ctx, jObj.getString("ErrorMessage") + " You are left with " + invalidateCount + " more attempts.");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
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

    /**
     * Opens the payment web page for the chosen gateway and sends the registration details as a
     * URL-encoded JSON query parameter. An amount that fails to parse stays 0.0, so the total
     * counts only the tiers that parsed.
     */
    private void onMakePayment(View view) {
        if (selectedGateway.length() > 0) {
            Intent i = new Intent(ctx, URLWebViewSubscriberRegistration.class);
            double tier1money = 0.0;
            double tier2money = 0.0;
            if (T1ContributionAmout != null || !T1ContributionAmout.equalsIgnoreCase("null")) {
                try {
                    tier1money = Double.parseDouble(T1ContributionAmout);
                } catch (Exception e) {
                    String error = e.getMessage();
                }
            }

            if (T2ContributionAmout != null || !T2ContributionAmout.equalsIgnoreCase("null")) {
                try {
                    tier2money = Double.parseDouble(T2ContributionAmout);
                } catch (Exception e) {
                    String error = e.getMessage();
                }
            }

            // For example, T1 "500.0" and T2 "250.0" give tier1money 500.0 and tier2money 250.0,
            // so Amount and Tier2 carry "500.0" and "250.0" as default double text, while
            // TotalContributionAmount and AmountPayable both read "750.00" from the Locale.US
            // two-decimal format, which keeps a dot separator whatever the device locale.
            double TotalAmount = tier1money + tier2money;
            // Uri.encode percent-encodes the quotes, braces and colons of the JSON so it stays one
            // encData value; the parameters after it are appended without encoding, including the
            // quotes around ConType.
            i.putExtra("url", ApiURLs.CB_MAKE_PAYMENT +
                    selectedGateway +
                    "?encData=" + Uri.encode("{\"RequestType\":\"R\",\"AckNumber\":\"" + Constants.ack + "\",\"TierType\":\"" + Constants.AccountType + "\",\"Amount\":\"" + tier1money + "\",\"Tier2\":\"" + tier2money + "\",\"TotalContributionAmount\":\"" + String.format(Locale.US, "%.2f", TotalAmount) + "\",\"ServiceCharge\":\"0.0\",\"ServiceTax\":\"0.0\",\"AmountPayable\":\"" + String.format(Locale.US, "%.2f", TotalAmount) + "\",\"MobileNumber\":\"" + Constants.MOBILE_NO + "\",\"EmailId\":\"" + Constants.EMAIL + "\",\"NRIBankStatus\":\"\"}") + "&paymentPageNo=M3&bankCode=95&requestMode=Android&AccountType=" + Constants.AccountType + "&ConType=\"I\""
            );
            startActivity(i);
        } else {
            // With no gateway chosen, only the select-a-gateway message is shown.
            UIModules.showAlert(ctx, getResources().getString(R.string.please_select_pg));
        }
    }

    private void onBackToSummary(View view) {
        ((SubscriberRegistration) getActivity()).callFragment(3, 0);
    }

    /**
     * Shows one of three panels: 0 is the summary with the OTP request button, 1 is OTP entry with
     * verify, 2 is payment. Any other value changes nothing. Back is hidden with INVISIBLE on the
     * payment panel, so it keeps its space in the layout.
     */
    private void screenChange(int position) {
        switch (position) {
            case 0:
                //Summary Screen
                llSummaryDetails.setVisibility(View.VISIBLE);
                llOtpValidation.setVisibility(View.GONE);
                llPayment.setVisibility(View.GONE);

                btnAction.setVisibility(View.VISIBLE);
                btnVerifyOTP.setVisibility(View.GONE);
                btnPayment.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);

                btnBack.setVisibility(View.VISIBLE);

                break;

            case 1:
                //OTP Screen
                llSummaryDetails.setVisibility(View.GONE);
                llOtpValidation.setVisibility(View.VISIBLE);
                llPayment.setVisibility(View.GONE);

                btnAction.setVisibility(View.GONE);
                btnVerifyOTP.setVisibility(View.VISIBLE);
                btnPayment.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);

                btnBack.setVisibility(View.VISIBLE);

                break;

            case 2:
                //Payment Screen
                llSummaryDetails.setVisibility(View.GONE);
                llOtpValidation.setVisibility(View.GONE);
                llPayment.setVisibility(View.VISIBLE);

                btnAction.setVisibility(View.GONE);
                btnVerifyOTP.setVisibility(View.GONE);
                // On the payment panel "CP" accounts get the submit button in place of payment;
                // for the rest, AccountType "2" also asks for popup details, so that request runs
                // each time this panel is shown.
                if (Constants.accountType.equalsIgnoreCase("CP")) {
                    btnPayment.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                }else{
                    btnPayment.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                    if (Constants.AccountType.equalsIgnoreCase("2")) {

                        getPOPUPDetails("Registration");
                    }
                }
                btnBack.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Starts the resend countdown with one tick per second; the label shows whole seconds left,
     * truncated, so 12,500 ms remaining displays 12. The catch blocks cancel the timer if
     * getResources fails, which happens once the fragment is no longer attached.
     */
    public void startTimer(long time) {
        // Resend stays blocked from here until onFinish sets the flag back to true.
        regenFlag = false;
        Count = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    tvResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    tvResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvResendOtp.setText(getResources().getString(R.string.re_generate_otp));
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
        // Cancelling here stops pending ticks from calling getResources on a destroyed fragment.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the PIN into the otp field and accepts it when it has at least six characters after
     * trimming: "" gives "Please enter OTP", "12345" gives "Please enter valid OTP", and "123456"
     * passes. Length is the only check made here.
     */
    private boolean validateOTP() {
        boolean flag = true;
        otp = pvSMS.getText().toString().trim();
        if (otp.length() == 0) {
            flag = false;
            UIModules.showAlert(ctx, "Please enter OTP");
            return flag;
        }

        if (otp.length() < 6) {
            flag = false;
            UIModules.showAlert(ctx, "Please enter valid OTP");
            return flag;
        }

        return flag;
    }

    /**
     * The adapters call back through this ItemSelected method; its body is empty, so their
     * callbacks change nothing in this fragment.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> hashMaps, int count, String fromwhere) {

    }

    /**
     * Asks the server to generate the PRAN for a "CP" applicant and passes whether OTP
     * verification succeeded. ErrorCode "0" opens the result dialog with the subscriber name, the
     * PRAN and the server message as status; any other code only closes the progress dialog and
     * leaves the user on the current panel.
     */
    public void cpPranGeneration() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonObject> call;
            try {
                cpPRANReqObject = new JsonObject();
                cpPRANReqObject.addProperty("AckNumber", Constants.ack);
                cpPRANReqObject.addProperty("ApplicantType", "CP");
                cpPRANReqObject.addProperty("AckOTPsAuthentication", Constants.AckOTPsAuthentication);
                cpPRANReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                call = RetrofitApiClient.getInstance().getClient()
                        .create(RetrofitApiInterface.class)
                        .CPPRANDetails(cpPRANReqObject);

                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String res = String.valueOf(response.body());

                        try {
                            JSONObject jObj = new JSONObject(res);
                            if (jObj.getString("ErrorCode").equals("0")) {
                                String customerName=jObj.getString("SubscriberName");
                                String pranNumber=jObj.getString("Pran");
                                String status=jObj.getString("ErrorMessage");
                                cpPranAlert(customerName,pranNumber,status);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Shows a non-cancelable popup built from the fields getPOPUPDetails stored. A non-empty
     * TextMessage shows the note and hides the image; otherwise only the image shows.
     */
    public void isMessageAlert() {
        final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.alert_home_screen_popup);
        d.setCancelable(false);
        ImageView ivClose = (ImageView) d.findViewById(R.id.ivClose);
        ImageView ivGotoRegistration = (ImageView) d.findViewById(R.id.ivGotoRegistration);
        ProgressBar alertProgressbar = (ProgressBar) d.findViewById(R.id.alertProgressbar);
        TextView tvNote = (TextView) d.findViewById(R.id.tvNote);

        // Glide loads the image asynchronously into the popup at a fixed 550 by 600 size and shows
        // solid black on error; both listener callbacks return false, so Glide still sets the
        // drawable itself.
        Glide.with(ctx)
                .load(ApiURLs.COMMON_IMAGES_PATH+ImageName)
                .error(new ColorDrawable(Color.BLACK))
                .override(550, 600)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        alertProgressbar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        alertProgressbar.setVisibility(View.GONE);
                        return false;
                    }

                })
                .into(ivGotoRegistration);

        // The progress bar is also hidden right away, so it is not visible while the image is
        // still loading.
        if (alertProgressbar != null) {
            try {
                alertProgressbar.setVisibility(View.GONE);
            }catch (Exception e){

            }
        }

        tvNote.setText(TextMessage);
        if(TextMessage.length()>0){
            ivGotoRegistration.setVisibility(View.GONE);
            tvNote.setVisibility(View.VISIBLE);
        }else{
            ivGotoRegistration.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.GONE);
        }



        // The close icon only dismisses the dialog and starts nothing else.
        ivClose.setOnClickListener(v -> d.dismiss());

        // The image opens BasicDetails only when Url contains "registration"; with any other Url
        // the image has no click action.
        if(Url.contains("registration")) {
            ivGotoRegistration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    Intent intent = new Intent(ctx, BasicDetails.class);
                    startActivity(intent);
                }
            });
        }


        d.show();
    }

    /**
     * Requests popup details for the given key, called with "Registration", and shows no progress
     * dialog. Only Popupshow "Y" stores the text, image name and Url and opens the popup; failures
     * and other values are ignored without a message.
     */
    public void getPOPUPDetails(String AckNumber) {
        Call<JsonObject> GetPOPUPDetailsCall;
        if (Globals.iO(ctx)) {
            try {
                GetPOPUPDetailsCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPOPUPDetails(
                        AckNumber
                );
                GetPOPUPDetailsCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran("popupinfo");
                        try {

                            String res = String.valueOf(response.body());
                            JSONObject jsonObject = new JSONObject(res);
                            if (jsonObject.getString("Popupshow").equalsIgnoreCase("Y")) {
                                TextMessage = jsonObject.getString("TextMessage");
                                ImageName = jsonObject.getString("ImageName");
                                Url = jsonObject.getString("Url");
                                isMessageAlert();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
                GetPOPUPDetailsCall.request().toString();
            } catch (JsonIOException e) {

            }
        }

    }

    /**
     * Fetches the text for the address in strings[0] through ServerMethod.getSourceCode on a
     * background thread; onPostExecute does nothing with the result.
     */
    public class UpdateAmounts extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            Globals.createProgressDialog(ctx).show();

        }
        @Override
        public String doInBackground(String... strings) {
            // execute must be given at least one string, or strings[0] throws
            // ArrayIndexOutOfBoundsException on the background thread.
            String result = ServerMethod.getSourceCode(strings[0]);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            Globals.createProgressDialog(ctx).dismiss();
        }
    }

}
