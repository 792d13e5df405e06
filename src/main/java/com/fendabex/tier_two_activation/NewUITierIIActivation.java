/*
 * Runs a five-step wizard that activates a second account tier: bank details, scheme choice,
 * nominees, document images and payment, all held as panels in one layout. onCreate binds every
 * panel and starts the requests that prefill them from a REST service through Retrofit, keyed by
 * Constants.ack and Constants.t2Pran. Each Next button validates its panel, posts it, and on a
 * success reply shows the next panel, while Back buttons only switch visibility. Adapters and
 * pickers report picks through the ItemSelected methods and the tag-filtered public methods, which
 * write the shared selection fields that the save methods later read. Nominee share totals live in
 * the static Constants.SHARE_COUNT_TWO.
 */
package com.fendabex.tier_two_activation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.InputText;
import com.fendabex.R;
import com.fendabex.URLWebViewT2Activation;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.IdNameSingleSelectionAdapter;
import com.fendabex.adapters.LifeCycleFundAdapter;
import com.fendabex.adapters.PercentageAllocationAdapter;
import com.fendabex.adapters.SubRegistrationAddUpdateNomineeAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.model.LifeCycleFundModel;
import com.fendabex.model.LifeCycleFundShareModel;
import com.fendabex.model.PercentageAllocationModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the screen and the ItemSelected receiver for its own adapters and pickers. Every
 * list in the wizard calls back into this one instance and tells its source apart by the string
 * tag it was given at construction.
 */
public class NewUITierIIActivation extends SuperClass implements ItemSelected {
    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Both point at this activity once onCreate starts, and the lambdas and adapters use them, so
     * they are null only before onCreate.
     */
    public NewUITierIIActivation ctx;
    public NewUITierIIActivation itemSelected;
    /**
     * The five step panels. Every navigation in this class sets one of them VISIBLE and the other
     * four GONE, so adding a panel means updating each of those blocks.
     */
    public View ll_new_ui_bank_details_tier_ii_activation,
            ll_new_ui_scheme_details_tier_ii_activation,
            ll_new_ui_nominee_details_tier_ii_activation,
            ll_new_ui_upload_documents_tier_ii_activation,
            ll_new_ui_payment_tier_ii_activation;

    //BANK inputFields
    public TextInputLayout tilTierIIfscCode, tilTierIIAccountNumber, tilTierIIConfirmAccountNumber;
    public TextInputEditText tieTierIIfscCode, tieTierIIAccountNumber, tieTierIIConfirmAccountNumber;
    public TextViewRegular tvBankNameTierII;
    public RadioGroup rgTierIIAccountType;
    public AppCompatRadioButton rbTierIISaving, rbTierIICurrent;
    public AppCompatCheckBox cbSameAsTierI;
    /**
     * Request bodies, each rebuilt from scratch at the start of its save method, so a retry never
     * carries members from an earlier attempt.
     */
    private JsonObject saveTierIIBankDetailsObj, saveSchemeDetailsReqObject, saveNomineeReqObject, saveUploadDocumentsReqObject;
    public Button btnNextFromBankDetails;
    private String send_pan, send_nri_flag, send_pran, send_email_id, send_mobile_number, send_ack;

    // Scheme Details view

    public LinearLayout llTierIINotes,
            llTierIILifecycleFund,
            llTierIILifeCycleFundAmount,
            llTierIIAlternateAssets,
            llTierIIPercentageAllocation;
    public TextInputEditText tieTierIIPFMSelect, tieTierIIContributionAmount;

    public RecyclerView rcvTierIIInvestmentOptions, rcvTierIILifeCycleFund, rcvTierIIPercentageAllocation;
    public IdNameSingleSelectionAdapter tierIIFuncdChoiceadapter;
    public LifeCycleFundAdapter tierIILifeCycleFundAdapter;
    public PercentageAllocationAdapter tierIIPercentageAllocationAdapter;

    public TextViewRegular tvTierIIEquity, tvTierIICorpBonds, tvTierIIGovtSec, tvTierIIAlternateAssets, tvTierIITotalPercentage, tvTierIIBalancePercentage;
    public ImageView ivTierIILifecycleFundOne, ivTierIILifecycleFundTwo, ivTierIILifecycleFundThree, ivTierIILifecycleFundFour;

    public Button btnBackFromSchemeDetails, btnNextFromSchemeDetails;
    public String selectedAccountType = "", bankName = "", chkBankdetailssameasTierone = "", confirmAccountNumber2 = "";

    public final ArrayList<IdNameSelectedModel> pfmList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> fundChoicesList = new ArrayList<>();

    public List<LifeCycleFundModel> tierIFundModelArrayList = new ArrayList<>();
    public List<LifeCycleFundModel> tierIIFundModelArrayList = new ArrayList<>();

    public List<PercentageAllocationModel> tierIPercentageAllocationModelArrayList = new ArrayList<>();
    public List<PercentageAllocationModel> tierIIPercentageAllocationModelArrayList = new ArrayList<>();

    public final String selectedTierIPFMId = "";
    public String selectedTierIIPFMId = "", selectedTierIIPFMName = "";

    public String selectedTierIIFundChoiceId = "", selectedTierIIFundChoiceName = "";

    public final String tierIActiveE = "0", tierIActiveC = "0", tierIActiveG = "0", tierIActiveA = "0";
    /**
     * Active-mode percentages for the asset categories E, C, G and A, kept as text.
     * getTierIISchemeDetails fills them from the saved scheme rows, using "0" for a "null" value,
     * and getRegSchemeNamesForActive copies them into the allocation rows it builds.
     */
    public String tierIIActiveE = "0", tierIIActiveC = "0", tierIIActiveG = "0", tierIIActiveA = "0";

    /**
     * Set by a pick in the investment options or life cycle list, or by an Auto record read back
     * from the server. tierIIValidation checks them before saving.
     */
    public boolean isTierIIInvestmentOptionSelected = false, isTierIIFundChoiceSelected = false;

    /**
     * Whole-number sum kept by percentageAllocationValue. When the allocation panel is visible,
     * saving is refused unless it is exactly 100.
     */
    public int totalTierIIPercentage = 0;
    /**
     * The last list handed to percentageAllocationValue. saveSchemeDetails turns it into the
     * scheme rows for any choice other than Auto.
     */
    public final ArrayList<PercentageAllocationModel> selectedTierIIPercentageAllocation = new ArrayList<>();

    /**
     * Lifecyclefundtiertwo holds the id of the life cycle fund picked last, and saveSchemeDetails
     * sends it as the investment choice in Auto mode. The amount is the text read at that pick.
     */
    public String enteredTierIIFundLifeCycleAmount = "", Lifecyclefundtiertwo = "";

    /**
     * One model reused for every life cycle pick; only its share list is replaced. While it has no
     * list, saveSchemeDetails sends an empty scheme array in Auto mode.
     */
    public final LifeCycleFundModel selectedTierIILifeCycleFund = new LifeCycleFundModel();

    public boolean isTypeOfLifeCycleFundSelected = false;

    // Nominee details View

    public final ArrayList<IdNameSelectedModel> relationshipList = new ArrayList<>();

    private String NominationsList2;
    public String accountNumber2;
    public String ifscCode2;
    public TextInputLayout tilName, tilDOB, tilSharePercentage, tilGuardianName, tilRelationSelect;
    /**
     * Shared date text in day/month/year form. The date picker and both nominee loaders write it,
     * and ageCaluculation parses whatever was written last, so the age it gives follows the most
     * recent writer.
     */
    private String send_date_validity = "";
    /**
     * Rebound to fresh views each time createOrEditNominee inflates its dialog, so ageCaluculation
     * and ageLogicCheck always act on the dialog opened most recently.
     */
    public TextInputEditText tieName, tieDOB, tieAge, tieSharePercentage, tieGuardianName, tieRelationSelect;
    public TextView tvNomineMajorOrMinorStatus;
    /**
     * Set by the relationship picker in sendData or from the entry being edited.
     * onSaveNomineeClick stores these values, not the text in the field.
     */
    public String relationId = "", relationName = "";

    public AppCompatCheckBox cbNomineeeSameAsTierI;
    public FrameLayout flAddTierINominee;
    public Button btnBackFromNomineeDetails, btnNextFromNomineeDetails;
    public RecyclerView rcvTierIINominee;
    private SubRegistrationAddUpdateNomineeAdapter adapter2, adapter1;
    /**
     * A copy of the nominee map being edited, filled by sendAction just before createOrEditNominee
     * runs in edit mode.
     */
    public HashMap updateNomine;

    /**
     * alertDialog holds the open list picker so that sendData can cancel it after a pick.
     * alertDialog1 holds the nominee dialog so that save and close can cancel it.
     */
    public AlertDialog alertDialog1, alertDialog;

    public String stringAge = "";

    /**
     * Starts true so that onResume reloads the nominees. A reply with at least one nominee, or a
     * document record, sets it false, and after that a resume keeps the list as edited on screen.
     */
    public boolean shouldExecuteOnResume = true;
    /**
     * Each map has the keys name, dob, age, sharePercentage, guardianName, relationName and
     * relationId. adapter2 is built on this same list object, so every change here is followed by
     * notifyDataSetChanged to redraw it.
     */
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();
    public static List<HashMap<String, String>> tierIFundShare = new ArrayList<>();
    public static List<HashMap<String, String>> tierIIFundShare = new ArrayList<>();

    // upload documents view

    public TextView tvPanTierIIUpload, tvCancelCheckUpload, tvPanTierIIClear, tvCancelCheckClear, tvPanTierIIImageName, tvCancelCheckImageName;
    public LinearLayout llPanTierII, llCancelCheck;
    public Button btnBackFromUploadDocuments, btnNextFromUploadDocuments;

    /**
     * Marks which document slot the crop screen was opened for: 4 for the PAN card, 5 for the
     * cheque, 0 for none. onActivityResult routes the result by it and then resets it to 0.
     */
    public int which_btn_click = 0;

    public Uri tierIIPancardUri;
    /**
     * Base64 image text, either returned by the server for a saved record or produced by
     * Globals.compressImage after a crop. savePhotoAndSignatureDetails sends it as it is.
     */
    public String tierIIPancardBase64 = "";
    public Uri tierIICancelCheckUri;
    public String tierIICancelCheckBase64 = "";
    private CropImage.ActivityResult result;
    public String tierIIPancardName = "", tierIICancelCheckName = "";
    /**
     * Both must be true for the upload panel to pass. A crop, a saved server record or the clear
     * buttons set them.
     */
    public boolean isTierIIPancardSelected = false, isTierIICancelCheckSelected = false;

    // payment view
    public String contributionAmount = "";
    /**
     * tvEnteredAmount mirrors the payment amount as a rupee line. The ivDeclaration views open the
     * full declaration text in an alert.
     */
    public TextView tvEnteredAmount, ivDeclarationOne, ivDeclarationTwo, ivDeclarationThree;
    public Button btnMakePayment, bottomTv1, btnBackFromPayment;
    public AppCompatCheckBox cbDeclarationOne, cbDeclarationTwo, cbDeclarationThree;
    public RadioGroup radioGroup2;
    /**
     * Tag text of the checked payment radio button, which is spliced into the payment URL. An
     * empty value makes onPayNowClick refuse to go on.
     */
    public String selectedGateway = "";
    public final ArrayList paymentMethods = new ArrayList<>();


    /**
     * Binds the views panel by panel, wires each panel's buttons, and starts the load calls in
     * this order: bank details, then PFM names and fund choices, relationships and nominees,
     * document records, and finally the payable amount. All of these are asynchronous, so the
     * panels fill in as replies arrive rather than in this order.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = NewUITierIIActivation.this;
        itemSelected = NewUITierIIActivation.this;
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays. It is
        // set both before and after the layout is applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_new_uitier_iiactivation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        AppCompatImageView ivClose = findViewById(R.id.ivClose);
        // Close goes back to BaseActivity as the root of a new task. CLEAR_TASK removes this
        // wizard from the back stack, so Back does not return to it.
        ivClose.setOnClickListener(view -> {
            Intent intent = new Intent(ctx, BaseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });

        ll_new_ui_bank_details_tier_ii_activation = findViewById(R.id.ll_new_ui_bank_details_tier_ii_activation);
        ll_new_ui_scheme_details_tier_ii_activation = findViewById(R.id.ll_new_ui_scheme_details_tier_ii_activation);
        ll_new_ui_nominee_details_tier_ii_activation = findViewById(R.id.ll_new_ui_nominee_details_tier_ii_activation);
        ll_new_ui_upload_documents_tier_ii_activation = findViewById(R.id.ll_new_ui_upload_documents_tier_ii_activation);
        ll_new_ui_payment_tier_ii_activation = findViewById(R.id.ll_new_ui_payment_tier_ii_activation);

        //-------------------BANK VIEW-------------------------START

        cbSameAsTierI = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.cbSameAsTierI);
        tilTierIIfscCode = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tilTierIIfscCode);
        tilTierIIAccountNumber = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tilTierIIAccountNumber);
        tilTierIIConfirmAccountNumber = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tilTierIIConfirmAccountNumber);
        tieTierIIfscCode = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tieTierIIfscCode);
        tieTierIIAccountNumber = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tieTierIIAccountNumber);
        tieTierIIConfirmAccountNumber = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tieTierIIConfirmAccountNumber);
        tvBankNameTierII = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.tvBankNameTierII);

        rgTierIIAccountType = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.rgTierIIAccountType);
        rbTierIISaving = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.rbTierIISaving);
        rbTierIICurrent = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.rbTierIICurrent);

        btnNextFromBankDetails = ll_new_ui_bank_details_tier_ii_activation.findViewById(R.id.btnNextFromBankDetails);

        getTierIIBankDetails();

        // validateBankDetailsData copies the typed IFSC, account number and account type into the
        // fields that saveTierIIBankDetails sends, so it has to run first.
        btnNextFromBankDetails.setOnClickListener(view -> {
            if (validateBankDetailsData()) saveTierIIBankDetails();
        });

        //-------------------BANK VIEW----------------------END


        cbSameAsTierI.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) sameAsTierIBankDetails();
        });

        tieTierIIfscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that leaves exactly seven characters sends one lookup with type 2,
                // which fills the bank name. Edits that leave any other length send nothing, so a
                // paste that goes straight to a longer code does not trigger a lookup.
                if (editable.length() == 7) getBanKDetailsfromIFCSMICR(2, editable.toString());
            }
        });

        //-----------------------SCHEME VIEW---------------------START

        TextInputLayout tilTierIIPFMSelect = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tilTierIIPFMSelect);
        // Reassigned near the end of onCreate to the payment panel's field with the same id, so
        // after onCreate this field names the payment amount box.
        tieTierIIContributionAmount = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tieTierIIContributionAmount);
        tieTierIIPFMSelect = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tieTierIIPFMSelect);

        LinearLayout llSameAsTierIStaticData = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llSameAsTierIStaticData);
        LinearLayout llTierIIDetails = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIIDetails);
        llTierIINotes = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIINotes);
        llTierIILifecycleFund = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIILifecycleFund);
        llTierIILifeCycleFundAmount = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIILifeCycleFundAmount);
        llTierIIAlternateAssets = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIIAlternateAssets);
        llTierIIPercentageAllocation = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.llTierIIPercentageAllocation);

        TextViewRegular tvSameAsTierIInvestmentOption = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvSameAsTierIInvestmentOption);
        TextViewRegular tvSameAsTierIPercentage = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvSameAsTierIPercentage);

        tvTierIIEquity = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIIEquity);
        tvTierIICorpBonds = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIICorpBonds);
        tvTierIIGovtSec = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIIGovtSec);
        tvTierIIAlternateAssets = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIIAlternateAssets);
        tvTierIITotalPercentage = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIITotalPercentage);
        tvTierIIBalancePercentage = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tvTierIIBalancePercentage);
        rcvTierIIInvestmentOptions = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.rcvTierIIInvestmentOptions);
        rcvTierIILifeCycleFund = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.rcvTierIILifeCycleFund);
        rcvTierIIPercentageAllocation = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.rcvTierIIPercentageAllocation);
        ivTierIILifecycleFundOne = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.ivTierIILifecycleFundOne);
        ivTierIILifecycleFundTwo = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.ivTierIILifecycleFundTwo);
        ivTierIILifecycleFundThree = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.ivTierIILifecycleFundThree);
        ivTierIILifecycleFundFour = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.ivTierIILifecycleFundFour);
        btnBackFromSchemeDetails = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.btnBackFromSchemeDetails);
        btnNextFromSchemeDetails = ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.btnNextFromSchemeDetails);

        // Two columns of fund choices. The tag passed to each adapter here is the fieldName or tag
        // that sendData, lifeCycleOnclickItem and percentageAllocationValue switch on.
        rcvTierIIInvestmentOptions.setLayoutManager(new GridLayoutManager(ctx, 2));
        tierIIFuncdChoiceadapter = new IdNameSingleSelectionAdapter(fundChoicesList, ctx, itemSelected, "rcvTierIIInvestmentOptions");
        rcvTierIIInvestmentOptions.setAdapter(tierIIFuncdChoiceadapter);


        rcvTierIIPercentageAllocation.setLayoutManager(new LinearLayoutManager(ctx));
        tierIIPercentageAllocationAdapter = new PercentageAllocationAdapter(tierIIPercentageAllocationModelArrayList, this, itemSelected, "rcvTierIIPercentageAllocation");
        rcvTierIIPercentageAllocation.setAdapter(tierIIPercentageAllocationAdapter);
        rcvTierIIPercentageAllocation.setNestedScrollingEnabled(false);

        rcvTierIILifeCycleFund.setLayoutManager(new LinearLayoutManager(ctx));
        tierIILifeCycleFundAdapter = new LifeCycleFundAdapter(tierIIFundModelArrayList, this, itemSelected, "rcvTierIILifeCycleFund");
        rcvTierIILifeCycleFund.setAdapter(tierIILifeCycleFundAdapter);
        rcvTierIILifeCycleFund.setNestedScrollingEnabled(false);

        // getPfmNames and getFundChoices run in parallel. getTierIISchemeDetails indexes
        // fundChoicesList, so getFundChoices requests it once its response is handled.
        getPfmNames();
        getFundChoices();

        // The picker dialog appears only when pfmList already holds entries, so a tap before
        // getPfmNames has replied shows nothing.
        tieTierIIPFMSelect.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            createAlertDialogForSpinnerItem(pfmList, "tieTierIIPFMSelect", ctx.getResources().getString(R.string.pension_funds_pfm));
        });

        // tierIIValidation reads the selection fields that the scheme pickers set, and
        // saveSchemeDetails runs only when every check passes.
        btnNextFromSchemeDetails.setOnClickListener(view -> {
            if (tierIIValidation()) saveSchemeDetails();
        });

        btnBackFromSchemeDetails.setOnClickListener(view -> {
            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.VISIBLE);
            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
        });


        //-----------------------SCHEME VIEW---------------------END

        cbNomineeeSameAsTierI = ll_new_ui_nominee_details_tier_ii_activation.findViewById(R.id.cbNomineeeSameAsTierI);
        rcvTierIINominee = ll_new_ui_nominee_details_tier_ii_activation.findViewById(R.id.rcvTierIINominee);
        flAddTierINominee = ll_new_ui_nominee_details_tier_ii_activation.findViewById(R.id.flAddTierINominee);
        btnBackFromNomineeDetails = ll_new_ui_nominee_details_tier_ii_activation.findViewById(R.id.btnBackFromNomineeDetails);
        btnNextFromNomineeDetails = ll_new_ui_nominee_details_tier_ii_activation.findViewById(R.id.btnNextFromNomineeDetails);

        // The share total is recomputed from the list first, because the static total can be
        // stale. A new nominee is allowed only while the total is under 100 and there are fewer
        // than three entries. Shares of 60 and 40 give 100, so the share alert shows even with
        // only two nominees.
        flAddTierINominee.setOnClickListener(view -> {
            getTierTwoSharePercentageCalculation();
            if (Constants.SHARE_COUNT_TWO < 100) {
                if (regNomineesListTierII.size() < 3) {
                    createOrEditNominee("create", 0, "tier2");
                } else {
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed));
                }
            } else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
            }
        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(ctx);
        rcvTierIINominee.setLayoutManager(layoutManager1);
        // The adapter is tagged "tier2". That tag comes back as the AccountType in sendAction and
        // selects the Tier II branches there.
        adapter2 = new SubRegistrationAddUpdateNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier2");
        rcvTierIINominee.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        cbNomineeeSameAsTierI.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) sameAsTierINomineeDetails();
        });

        getRelationships();
        // onResume follows onCreate before any reply can arrive, and with shouldExecuteOnResume
        // still true it requests the nominees again. A non-empty reply clears the list before
        // filling it, so entries are not doubled.
        getTierIINomineesDetails();

        // At least one nominee is needed, and the shares must add up to exactly 100. Nominees with
        // 50 and 30 give 80, so the alert shows and nothing is saved.
        btnNextFromNomineeDetails.setOnClickListener(view -> {
            if (regNomineesListTierII.size() > 0) {
                getTierTwoSharePercentageCalculation();
                if (Constants.SHARE_COUNT_TWO == 100) {
                    saveNominationDetails();
                } else {
                    UIModules.showAlert(ctx, "Sum of all Tier II Nominees percentage share should be equal to 100");
                }
            } else {
                UIModules.showAlert(ctx, "Please add at least One Nominee detail");
            }
        });

        btnBackFromNomineeDetails.setOnClickListener(view -> {
            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.VISIBLE);
            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
        });

        tvPanTierIIUpload = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvPanTierIIUpload);
        tvPanTierIIImageName = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvPanTierIIImageName);
        tvPanTierIIClear = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvPanTierIIClear);
        tvCancelCheckUpload = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvCancelCheckUpload);
        tvCancelCheckImageName = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvCancelCheckImageName);
        tvCancelCheckClear = (TextView) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.tvCancelCheckClear);
        llPanTierII = (LinearLayout) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.llPanTierII);
        llCancelCheck = (LinearLayout) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.llCancelCheck);
        btnBackFromUploadDocuments = (Button) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.btnBackFromUploadDocuments);
        btnNextFromUploadDocuments = (Button) ll_new_ui_upload_documents_tier_ii_activation.findViewById(R.id.btnNextFromUploadDocuments);

        // The slot number is set before the crop screen starts. The result arrives later in
        // onActivityResult, which learns which slot to fill only from which_btn_click.
        tvPanTierIIUpload.setOnClickListener(v -> {
            which_btn_click = 4;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(NewUITierIIActivation.this);

        });

        tvCancelCheckUpload.setOnClickListener(v -> {
            which_btn_click = 5;
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose...").start(NewUITierIIActivation.this);

        });

        // Clearing hides the row and drops the name and flag. The stored image text stays, but the
        // false flag blocks the panel until a new image is picked.
        tvPanTierIIClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llPanTierII.setVisibility(View.GONE);
            tierIIPancardName = "";
            isTierIIPancardSelected = false;
        });

        tvCancelCheckClear.setOnClickListener(v -> {
            which_btn_click = 0;
            llCancelCheck.setVisibility(View.GONE);
            tierIICancelCheckName = "";
            isTierIICancelCheckSelected = false;
        });

        btnBackFromUploadDocuments.setOnClickListener(v -> {
            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.VISIBLE);
            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
        });

        // Both images must be present before the request is built.
        btnNextFromUploadDocuments.setOnClickListener(v -> {
            if (validateUploadDocumentsData()) savePhotoAndSignatureDetails();
        });

        // Prefills the upload panel from any documents already saved for this ack number.
        getPhotoAndSignatureDetailsForTierIIActivation();

        // From here on tieTierIIContributionAmount names the payment panel's amount box, and
        // updateAmount writes the payable amount into it.
        tieTierIIContributionAmount = (TextInputEditText) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.tieTierIIContributionAmount);
        tvEnteredAmount = (TextView) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.tvEnteredAmount);
        bottomTv1 = (Button) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.bottomTv1);
        cbDeclarationOne = (AppCompatCheckBox) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.cbDeclarationOne);
        cbDeclarationTwo = (AppCompatCheckBox) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.cbDeclarationTwo);
        cbDeclarationThree = (AppCompatCheckBox) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.cbDeclarationThree);
        ivDeclarationOne = (TextView) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.ivDeclarationOne);
        ivDeclarationTwo = (TextView) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.ivDeclarationTwo);
        ivDeclarationThree = (TextView) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.ivDeclarationThree);
        radioGroup2 = (RadioGroup) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.radioGroup2);
        btnBackFromPayment = (Button) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.btnBackFromPayment);
        btnMakePayment = (Button) ll_new_ui_payment_tier_ii_activation.findViewById(R.id.btnMakePayment);

        ivDeclarationOne.setOnClickListener(v -> {
            UIModules.showAlert(ctx, "I have read and understood the terms and conditions of Electronic National Pension System and here by agree to the same and declare that the information and documents furnished by me are true and correct,to the best of my knowledge and belief. I undertake to inform immediately the Central Record keeping Agency/Electronic National Pension system Trust,of any change in the above information furnished by me. I do not hold any pre-existing account under eNPS.I understand that I shall be fully liable for submission of any false or incorrect information or documents.\nI further agree to be bound by the terms and conditions of provision of services by CRA,from time to time and any amendment thereof as approved by PFRDA,whether complete or partial without any new declaration being furnished by me.I shall be bound by the terms and conditions for the usage of IPIN/TPIN (to access CRA system) on the CRA website.");

        });
        ivDeclarationTwo.setOnClickListener(v -> {
            UIModules.showAlert(ctx, "I here by declare that the contribution paid by me/on my behalf has been derived from legally declared and assessed sources of income.I understand that eNPS trust has the right to peruse my financial profile or share the information with other government authorities.I further agree that eNPS trust has the right to close my PRAN in case i am found violatng the provisions of any law relating to prevention of money laundering.");

        });
        ivDeclarationThree.setOnClickListener(v -> {
            UIModules.showAlert(ctx, "I have opted for Tier II and I declare that I will submit copy of PAN Card and Cancelled Cheque along with Registration Form to CRA.\nI hereby declare that I am the bonafide subscriber of NPS and the contribution being paid for this transaction for Tier II is from my own Bank account and through my legitimate source of funds.");

        });

        btnBackFromPayment.setOnClickListener(v -> {
            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.VISIBLE);
            ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
        });

        cbDeclarationOne.setOnCheckedChangeListener(new DeclarationOneCheckListener(this));

        cbDeclarationTwo.setOnCheckedChangeListener(new DeclarationTwoCheckListener(this));

        cbDeclarationThree.setOnCheckedChangeListener(new DeclarationThreeCheckListener(this));

        btnMakePayment.setOnClickListener(v -> onPayNowClick(v));
        // Each keystroke rewrites the summary line, so typing 1500 shows the rupee symbol, a
        // space, 1500 and "  only.".
        tieTierIIContributionAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvEnteredAmount.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + s.toString() + "  only.");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        updateAmount();
        // The checked button's tag becomes selectedGateway, so every button added to radioGroup2
        // needs a tag.
        radioGroup2.setOnCheckedChangeListener((radioGroup, i) -> {
            if (radioGroup2.getChildCount() > 0) {
                selectedGateway = ll_new_ui_payment_tier_ii_activation.findViewById(i).getTag().toString();
            }
        });
    }


    /**
     * Builds a one-list dialog whose rows call sendData with fieldName when tapped, and keeps it
     * in alertDialog so that sendData can close it. The negative button has an empty label. With
     * an empty list the dialog is built but never shown.
     */
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> arrayList, String fieldName, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialog = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitle = dialog.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        RecyclerView rcvAlert = dialog.findViewById(R.id.rcv_alert);
        rcvAlert.setLayoutManager(new LinearLayoutManager(ctx));
        rcvAlert.setAdapter(new IdNameSelectedAdapter(arrayList, this, fieldName, itemSelected, 0));
        builder.setView(dialog).setNegativeButton("", (dialogInterface, i) -> {
        });

        alertDialog = builder.create();
        if (arrayList.size() > 0) alertDialog.show();
    }

    /**
     * Reads an array of rows with Id, Name and IsSelected into fundChoicesList and redraws the
     * options grid; an empty reply keeps the old list. A parse failure is logged and, like a
     * network failure, still leads on to getTierIISchemeDetails. When Globals.iO returns false,
     * only the no-network alert shows and the scheme load never starts.
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFundChoices();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                fundChoicesList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel model = new IdNameSelectedModel();
                                    model.setPK_ID(c.getString("Id"));
                                    model.setName(c.getString("Name"));
                                    model.setIsSelected(c.getBoolean("IsSelected"));
                                    // Rows keep the server's order. getTierIISchemeDetails marks
                                    // position 0 for an Active record and position 1 for an Auto
                                    // record.
                                    fundChoicesList.add(i, model);
                                }
                                tierIIFuncdChoiceadapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getTierIISchemeDetails();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        getTierIISchemeDetails();
                    }
                });
                if (progressDialog.isShowing()) progressDialog.dismiss();
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Uses the same row format as getFundChoices and stores the rows in pfmList for the PFM
     * picker. An empty reply keeps the old list, and a failure is silent.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPfmNames();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                pfmList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel model = new IdNameSelectedModel();
                                    model.setPK_ID(c.getString("Id"));
                                    model.setName(c.getString("Name"));
                                    model.setIsSelected(c.getBoolean("IsSelected"));
                                    pfmList.add(i, model);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) progressDialog.dismiss();
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Rebuilds the Tier II nominee list from the saved record for Constants.ack. A non-empty reply
     * replaces the list, and each row becomes one map with the keys adapter2 reads. An empty reply
     * leaves the list as it was.
     */
    private void getTierIINomineesDetails() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTierIINomineesDetails(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        response.body().toString();
                        try {
                            JSONArray D = new JSONArray(response.body().toString());
                            if (D.length() > 0) {
                                regNomineesListTierII.clear();
                                for (int i = 0; i < D.length(); i++) {
                                    JSONObject jsonObject = D.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("name", jsonObject.getString("FirstName"));
                                    try {
                                        // A DateOfBirth of "null", empty text or the code's fixed
                                        // sentinel date is stored as an empty dob. Any other value
                                        // is kept and also becomes send_date_validity.
                                        if (!jsonObject.getString("DateOfBirth").equalsIgnoreCase("null") && !jsonObject.getString("DateOfBirth").equalsIgnoreCase("") && !jsonObject.getString("DateOfBirth").equalsIgnoreCase("01/01/1900")) {
                                            send_date_validity = jsonObject.getString("DateOfBirth");
                                            hashMap.put("dob", send_date_validity);
                                        } else {
                                            hashMap.put("dob", "");
                                        }
                                        hashMap.put("age", jsonObject.getString("Age"));
                                    } catch (Exception e) {
                                        // If DateOfBirth or Age is absent, this stores the last
                                        // real date seen, possibly from an earlier row, together
                                        // with an empty age.
                                        hashMap.put("dob", send_date_validity);
                                        hashMap.put("age", "");
                                    }
                                    hashMap.put("sharePercentage", jsonObject.getString("Nompercentage"));
                                    hashMap.put("guardianName", jsonObject.getString("GuardianFirstName"));
                                    // A relation name of "null" is stored as empty text, so the
                                    // nominee row shows nothing there.
                                    if (!jsonObject.getString("SelectedRelationType").equalsIgnoreCase("null")) {
                                        hashMap.put("relationName", jsonObject.getString("SelectedRelationType"));
                                    } else {
                                        hashMap.put("relationName", "");
                                    }
                                    hashMap.put("relationId", jsonObject.getString("RelationType"));
                                    regNomineesListTierII.add(hashMap);
                                    adapter2.notifyDataSetChanged();
                                    // Any nominee in the reply stops onResume from reloading the
                                    // list.
                                    shouldExecuteOnResume = false;

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Reads the saved scheme rows for Constants.ack. The first row gives the PFM and the
     * investment choice. For Active, every row adds one asset category percentage; for Auto, the
     * life cycles are loaded in alreadyFiled mode. An empty reply leaves the panel untouched.
     */
    private void getTierIISchemeDetails() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTierIISchemeDetails(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            // An error reply has no body. The catch below takes it, and the dialog
                            // still closes.
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                selectedTierIIPFMName = jsonArray.getJSONObject(0).getString("FundName");
                                selectedTierIIPFMId = jsonArray.getJSONObject(0).getString("InvestmentFundCode");
                                if (selectedTierIIPFMName.length() > 0) {
                                    // A name of "null" shows the "select" text, which
                                    // tierIIValidation reads as no fund chosen.
                                    tieTierIIPFMSelect.setText(!selectedTierIIPFMName.equalsIgnoreCase("null") ? selectedTierIIPFMName : ctx.getResources().getString(R.string.select));
                                }
                                selectedTierIIFundChoiceName = jsonArray.getJSONObject(0).getString("SelectedInvestmentChoiceType");
                                selectedTierIIFundChoiceId = jsonArray.getJSONObject(0).getString("InvestmentChoiceType");
                                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                                    fundChoicesList.get(0).setIsSelected(true);
                                    // The scheme request is queued before the loop. Retrofit
                                    // delivers its reply on the main thread only after this
                                    // handler returns, so the tierIIActive values below are
                                    // already set when the allocation rows read them.
                                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // A row with AssetCategory "C" and Percentage "40"
                                            // sets tierIIActiveC to "40"; the same row with "null"
                                            // sets it to "0". Any other category is ignored.
                                            switch (jsonObject.getString("AssetCategory")) {
                                                case "E":
                                                    if (!jsonObject.getString("Percentage").equalsIgnoreCase("null"))
                                                        tierIIActiveE = jsonObject.getString("Percentage");
                                                    else tierIIActiveE = "0";
                                                    break;
                                                case "C":
                                                    if (!jsonObject.getString("Percentage").equalsIgnoreCase("null"))
                                                        tierIIActiveC = jsonObject.getString("Percentage");
                                                    else tierIIActiveC = "0";
                                                    break;
                                                case "G":
                                                    if (!jsonObject.getString("Percentage").equalsIgnoreCase("null"))
                                                        tierIIActiveG = jsonObject.getString("Percentage");
                                                    else tierIIActiveG = "0";
                                                    break;
                                                case "A":
                                                    if (!jsonObject.getString("Percentage").equalsIgnoreCase("null"))
                                                        tierIIActiveA = jsonObject.getString("Percentage");
                                                    else tierIIActiveA = "0";
                                                    break;
                                            }
                                        }
                                    }
                                } else if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                                    // An Auto record counts as both chosen and typed, so
                                    // tierIIValidation's Auto checks pass without a new pick. The
                                    // life cycle fund itself is marked from the saved choice id in
                                    // getLifeCyclesBySchemePreferenceType.
                                    fundChoicesList.get(1).setIsSelected(true);
                                    isTypeOfLifeCycleFundSelected = true;
                                    isTierIIInvestmentOptionSelected = true;
                                    getLifeCyclesBySchemePreferenceType("2", "alreadyFiled");
                                }
                                tierIIFuncdChoiceadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the relationship options for the nominee dialog's picker into relationshipList. An
     * empty reply keeps the old list, and a failure is silent.
     */
    private void getRelationships() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRelationships();
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                relationshipList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel model = new IdNameSelectedModel();
                                    model.setPK_ID(c.getString("Id"));
                                    model.setName(c.getString("Name"));
                                    model.setIsSelected(c.getBoolean("IsSelected"));
                                    relationshipList.add(i, model);
                                }
                            }
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) progressDialog.dismiss();
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Reads the first saved document record: the names and base64 text for both the PAN card and
     * the cheque. uiRefresh then shows the rows and sets the flags, so a saved pair with real
     * names passes the upload check without new picks.
     */
    private void getPhotoAndSignatureDetailsForTierIIActivation() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPhotoAndSignatureDetailsForTierIIActivation(Constants.ack);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                tierIIPancardName = jsonObject.getString("PanDocumentName");
                                tierIIPancardBase64 = jsonObject.getString("PanImage");
                                tierIICancelCheckName = jsonObject.getString("ChqDocumentName");
                                tierIICancelCheckBase64 = jsonObject.getString("ChqImage");
                                shouldExecuteOnResume = false;
                                uiRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Prefills the bank panel when the reply's ErrorCode is "0". Any value of "null" is skipped,
     * leaving that field as it was. An account type other than "53" or "54" leaves both radios
     * unchecked, and a "true" flag ticks the same-as-Tier-I box.
     */
    private void getTierIIBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonObject> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTierIIBankDetails(Constants.ack);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                        response.body().toString();
                        try {
                            if (response.body().toString() != null) {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                    ifscCode2 = jsonObject.getString("BankIFSC");
                                    accountNumber2 = jsonObject.getString("BankAccountNumber");
                                    selectedAccountType = jsonObject.getString("BankAccountType");
                                    bankName = jsonObject.getString("BankName");
                                    chkBankdetailssameasTierone = jsonObject.getString("chkBankdetailssameasTierone");
                                    if (!ifscCode2.equalsIgnoreCase("null"))
                                        tieTierIIfscCode.setText(ifscCode2);
                                    if (!accountNumber2.equalsIgnoreCase("null")) {
                                        tieTierIIAccountNumber.setText(accountNumber2);
                                        tieTierIIConfirmAccountNumber.setText(accountNumber2);
                                    }
                                    if (!bankName.equalsIgnoreCase("null"))
                                        tvBankNameTierII.setText(bankName);
                                    if (!selectedAccountType.equalsIgnoreCase("null")) {
                                        switch (selectedAccountType) {
                                            case "53":
                                                rbTierIISaving.setChecked(true);
                                                break;
                                            case "54":
                                                rbTierIICurrent.setChecked(true);
                                                break;
                                        }
                                    }
                                    if (!chkBankdetailssameasTierone.equalsIgnoreCase("null")) {
                                        if (chkBankdetailssameasTierone.equalsIgnoreCase("true")) {
                                            cbSameAsTierI.setChecked(true);
                                        } else if (chkBankdetailssameasTierone.equalsIgnoreCase("false")) {
                                            cbSameAsTierI.setChecked(false);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Looks up a bank by IFSC or MICR text. With type 1 the bank name goes only to
     * Constants.BankName. Any other type also fills bankName and the bank label, and marks the
     * IFSC field invalid when no row comes back. A missing body is read as an empty array, so it
     * counts as no match.
     */
    final void getBanKDetailsfromIFCSMICR(final int type, String mICR_IFSC) {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getBanKDetailsfromIFCSMICR(Constants.BankPartTwo + mICR_IFSC);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body() == null ? "[]" : response.body().toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (type == 1) {
                                    Constants.BankName = jsonObject.getString("BankName");
                                } else {
                                    Constants.BankNameT2 = jsonObject.getString("BankName");
                                    bankName = Constants.BankNameT2;
                                    tvBankNameTierII.setText(Constants.BankNameT2);
                                }
                            } else {
                                if (type != 1)
                                    tilTierIIfscCode.setError("Invalid IFSC code");
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                        if (type != 1)
                            tilTierIIfscCode.setError("Unable to verify IFSC code");
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    final void sameAsTierIBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).sameAsTierIBankDetails(Constants.t2Pran);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        response.body().toString();
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                ifscCode2 = jsonObject.getString("BankIFSC");
                                accountNumber2 = jsonObject.getString("BankAccountNumber");
                                selectedAccountType = jsonObject.getString("BankAccountType");
                                bankName = jsonObject.getString("BankName");
                                tieTierIIfscCode.setText(ifscCode2);
                                tieTierIIAccountNumber.setText(accountNumber2);
                                tieTierIIConfirmAccountNumber.setText(accountNumber2);
                                tvBankNameTierII.setText(bankName);
                                switch (selectedAccountType) {
                                    case "53":
                                        rbTierIISaving.setChecked(true);
                                        break;
                                    case "54":
                                        rbTierIICurrent.setChecked(true);
                                        break;
                                }
                            } else {
                                cbSameAsTierI.setChecked(false);
                                UIModules.showAlert(ctx, "No Bank details found");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Refills the allocation list for the tier given by accountType: "1" for Tier I, "2" for Tier
     * II, and any other value adds no rows. Each row carries the scheme's limits and the saved
     * percentage for its category. An empty reply keeps the old list.
     */
    private void getRegSchemeNamesForActive(String selectedPfmId, String schemePreferenceId, String accountType, String ack, String loginAccountType) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(Constants.t2Pran, selectedPfmId, schemePreferenceId, Constants.ack, "2");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            List<PercentageAllocationModel> percentageAllocationModelList = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                if (accountType.equalsIgnoreCase("1"))
                                    tierIPercentageAllocationModelArrayList.clear();
                                else if (accountType.equalsIgnoreCase("2"))
                                    tierIIPercentageAllocationModelArrayList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PercentageAllocationModel model = new PercentageAllocationModel();
                                    model.setAssetCategory(jsonObject.getString("AssetCategory"));
                                    model.setMinValue(jsonObject.getString("MinValue"));
                                    model.setMaxValue(jsonObject.getString("MaxValue"));
                                    model.setSchemeDescription(jsonObject.getString("Description"));
                                    model.setSchemeCode(jsonObject.getString("InvestmentSchemeCode"));

                                    // A row whose category is not E, C, G or A gets no percentage,
                                    // and percentageAllocationValue then counts it as 0.
                                    switch (jsonObject.getString("AssetCategory")) {
                                        case "E":
                                            if (accountType.equalsIgnoreCase("1"))
                                                model.setPercentage(tierIActiveE);
                                            else if (accountType.equalsIgnoreCase("2"))
                                                model.setPercentage(tierIIActiveE);
                                            break;
                                        case "C":
                                            if (accountType.equalsIgnoreCase("1"))
                                                model.setPercentage(tierIActiveC);
                                            else if (accountType.equalsIgnoreCase("2"))
                                                model.setPercentage(tierIIActiveC);
                                            break;
                                        case "G":
                                            if (accountType.equalsIgnoreCase("1"))
                                                model.setPercentage(tierIActiveG);
                                            else if (accountType.equalsIgnoreCase("2"))
                                                model.setPercentage(tierIIActiveG);
                                            break;
                                        case "A":
                                            if (accountType.equalsIgnoreCase("1"))
                                                model.setPercentage(tierIActiveA);
                                            else if (accountType.equalsIgnoreCase("2"))
                                                model.setPercentage(tierIIActiveA);
                                            break;
                                    }
                                    // percentageAllocationModelList is pointed at the tier's own
                                    // list, so add puts the row straight into the list the adapter
                                    // was built on.
                                    if (accountType.equalsIgnoreCase("1"))
                                        percentageAllocationModelList = tierIPercentageAllocationModelArrayList;
                                    else if (accountType.equalsIgnoreCase("2"))
                                        percentageAllocationModelList = tierIIPercentageAllocationModelArrayList;
                                    else
                                        continue;
                                    percentageAllocationModelList.add(model);

                                }
                                if (accountType.equalsIgnoreCase("2"))
                                    tierIIPercentageAllocationAdapter.notifyDataSetChanged();
                                // Which panel shows depends on selectedTierIIFundChoiceName, not
                                // on this method's arguments.
                                if (selectedTierIIFundChoiceName
                                        .equalsIgnoreCase("Auto")) {
                                    llTierIILifecycleFund.setVisibility(View.VISIBLE);
                                    llTierIIPercentageAllocation.setVisibility(View.GONE);
                                } else if (selectedTierIIFundChoiceName
                                        .equalsIgnoreCase("Active")) {
                                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                                    llTierIILifecycleFund.setVisibility(View.GONE);
                                }
                            }
                            if (pd.isShowing()) pd.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) pd.dismiss();
                        } catch (Exception e) {
                            if (pd.isShowing()) pd.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the life cycle funds, passing "bearer " plus the stored access token to the request.
     * For each fund, a separate getRegSchemeNamesForAuto request fetches its shares. The fund is
     * added to the list only when that reply arrives, so list order follows reply order rather
     * than the server's order. In "alreadyFiled" mode the fund whose Id matches
     * selectedTierIIFundChoiceId is marked selected; in any other mode none is, and the life cycle
     * type counts as not chosen.
     */
    private void getLifeCyclesBySchemePreferenceType(final String accountType, String alreadyFiledOrNew) {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getLifeCyclesBySchemePreferenceType("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonObjectRes = new JSONObject(response.body().toString());
                            jsonObjectRes.getJSONArray("LifeCycles").length();
                            JSONArray jsonArray = jsonObjectRes.getJSONArray("LifeCycles");
                            if (jsonArray.length() > 0) {
                                if (accountType.equalsIgnoreCase("1")) {
                                    tierIFundModelArrayList.clear();
                                } else if (accountType.equalsIgnoreCase("2")) {
                                    tierIIFundModelArrayList.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    LifeCycleFundModel model = new LifeCycleFundModel();
                                    model.setPK_ID(jsonObject.getString("Id"));
                                    model.setName(jsonObject.getString("Name"));
                                    if (alreadyFiledOrNew.equalsIgnoreCase("alreadyFiled")) {
                                        Constants.needToFilldetails = true;
                                        if (jsonObject.getString("Id").equalsIgnoreCase(selectedTierIIFundChoiceId)) {
                                            model.setIsSelected(true);
                                        } else {
                                            model.setIsSelected(false);
                                        }
                                    } else {
                                        Constants.needToFilldetails = false;
                                        model.setIsSelected(false);
                                        isTypeOfLifeCycleFundSelected = false;
                                    }
                                    jsonObject.getString("Name");
                                    if (accountType.equalsIgnoreCase("1")) {
                                        // The tier "1" branch uses the fixed selectedTierIPFMId.
                                        // Only tier "2" uses the PFM picked on this screen.
                                        getRegSchemeNamesForAuto(model, selectedTierIPFMId, jsonObject.getString("Id"), accountType, Constants.ack, Constants.accountType);
                                    } else if (accountType.equalsIgnoreCase("2")) {
                                        getRegSchemeNamesForAuto(model, selectedTierIIPFMId, jsonObject.getString("Id"), accountType, Constants.ack, Constants.accountType);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                    }
                });
                if (progressDialog.isShowing()) progressDialog.dismiss();
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the shares of one life cycle fund and, once they arrive, adds the fund model with
     * its share list to the tier's list. Tier "1" rows read SchemeDescription and SchemeCode,
     * while tier "2" rows read Description and InvestmentSchemeCode. An empty reply never adds the
     * fund, so it does not appear in the list.
     */
    private void getRegSchemeNamesForAuto(LifeCycleFundModel lifeCycleFundModel, String selectedTierIPFMId, String lifeCycleId, String accountType, String ack, String accountType1) {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {

                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNames(Constants.t2Pran, selectedTierIPFMId, lifeCycleId, ack, "2");
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        try {
                            response.body().toString();
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            List<LifeCycleFundShareModel> lifeCycleFundShareModelList = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                if (accountType.equalsIgnoreCase("1"))
                                    tierIFundShare.clear();
                                else if (accountType.equalsIgnoreCase("2"))
                                    tierIIFundShare.clear();
                                if (accountType.equalsIgnoreCase("1")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        LifeCycleFundShareModel model = new LifeCycleFundShareModel();
                                        model.setAssetCategory(jsonObject.getString("AssetCategory"));
                                        model.setMinValue(jsonObject.getString("MinValue"));
                                        model.setMaxValue(jsonObject.getString("MaxValue"));
                                        model.setSchemeDescription(jsonObject.getString("SchemeDescription"));
                                        model.setSchemeCode(jsonObject.getString("SchemeCode"));
                                        lifeCycleFundShareModelList.add(model);
                                    }
                                    lifeCycleFundModel.setList(lifeCycleFundShareModelList);
                                    tierIFundModelArrayList.add(lifeCycleFundModel);
                                    lifeCycleFundModel.getPK_ID();
                                } else if (accountType.equalsIgnoreCase("2")) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        LifeCycleFundShareModel model = new LifeCycleFundShareModel();
                                        model.setAssetCategory(jsonObject.getString("AssetCategory"));
                                        model.setMinValue(jsonObject.getString("MinValue"));
                                        model.setMaxValue(jsonObject.getString("MaxValue"));
                                        model.setSchemeDescription(jsonObject.getString("Description"));
                                        model.setSchemeCode(jsonObject.getString("InvestmentSchemeCode"));
                                        lifeCycleFundShareModelList.add(model);
                                    }
                                    lifeCycleFundModel.setList(lifeCycleFundShareModelList);
                                    tierIIFundModelArrayList.add(lifeCycleFundModel);
                                    // Each fund that arrives resets the fund choice flag. A life
                                    // cycle pick made before all replies arrive has to be made
                                    // again to pass tierIIValidation.
                                    isTierIIFundChoiceSelected = false;
                                    tierIILifeCycleFundAdapter.notifyDataSetChanged();
                                    if (selectedTierIIFundChoiceName
                                            .equalsIgnoreCase("Auto")) {
                                        llTierIILifecycleFund.setVisibility(View.VISIBLE);
                                        llTierIIPercentageAllocation.setVisibility(View.GONE);
                                    } else if (selectedTierIIFundChoiceName
                                            .equalsIgnoreCase("Active")) {
                                        llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                                        llTierIILifecycleFund.setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                        } catch (Exception e) {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            e.getMessage();
                        }

                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    final void sameAsTierINomineeDetails() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).sameAsTierINomineeDetails(Constants.t2Pran);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                        response.body().toString();
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                regNomineesListTierII.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("name", jsonObject.getString("FirstName"));
                                    try {
                                        send_date_validity = jsonObject.getString("DateOfBirth");
                                        // ageCaluculation parses the send_date_validity set on the
                                        // line above, and a date it cannot parse gives 0. The age
                                        // text is never empty, because it comes from an int.
                                        String str_age = String.valueOf(ageCaluculation());
                                        if (str_age.length() > 0) {
                                            // Under 18 with a real date keeps both date and age;
                                            // under 18 with the dd_mm_yyyy resource text keeps
                                            // neither. From 18 up the age is always kept, and that
                                            // resource text as the date becomes empty text.
                                            if (Integer.parseInt(str_age) < 18) {
                                                if (!send_date_validity.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                                                    hashMap.put("dob", send_date_validity);
                                                    hashMap.put("age", str_age);
                                                }
                                            } else {
                                                if (!send_date_validity.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))

                                                    hashMap.put("dob", send_date_validity);
                                                else
                                                    hashMap.put("dob", "");
                                                hashMap.put("age", str_age);

                                            }
                                        }
                                    } catch (Exception e) {
                                        hashMap.put("dob", send_date_validity);
                                        hashMap.put("age", "");
                                    }
                                    hashMap.put("sharePercentage", jsonObject.getString("Nompercentage"));
                                    hashMap.put("guardianName", jsonObject.getString("GuardianFirstName"));
                                    if (!jsonObject.getString("RelationTypeName").equalsIgnoreCase("null")) {
                                        hashMap.put("relationName", jsonObject.getString("RelationTypeName"));
                                    } else {
                                        hashMap.put("relationName", "");
                                    }
                                    hashMap.put("relationId", jsonObject.getString("RelationType"));
                                    regNomineesListTierII.add(hashMap);
                                    adapter2.notifyDataSetChanged();
                                }
                            } else {
                                cbNomineeeSameAsTierI.setChecked(false);
                                UIModules.showAlert(ctx, "Nominee not added in Tier I");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the values that validateBankDetailsData copied from the fields, with empty text for
     * the address, branch and other members the form does not collect, and the box state as "true"
     * or "false". A success reply moves to the scheme panel; any other reply or a failure shows
     * "Saving error".
     */
    private void saveTierIIBankDetails() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            saveTierIIBankDetailsObj = new JsonObject();
            try {
                saveTierIIBankDetailsObj.addProperty("PRAN", Constants.t2Pran);
                saveTierIIBankDetailsObj.addProperty("AckNumber", Constants.ack);
                saveTierIIBankDetailsObj.addProperty("T2BankAccountNumber", accountNumber2);
                saveTierIIBankDetailsObj.addProperty("T2BankAccountType", selectedAccountType);
                saveTierIIBankDetailsObj.addProperty("T2BankBranchAddress", "");
                saveTierIIBankDetailsObj.addProperty("T2BankBranchName", "");
                saveTierIIBankDetailsObj.addProperty("T2BankIFSC", ifscCode2);
                saveTierIIBankDetailsObj.addProperty("T2BankMICRCode", "");
                saveTierIIBankDetailsObj.addProperty("T2BankName", bankName);
                saveTierIIBankDetailsObj.addProperty("T2BankCity", "");
                saveTierIIBankDetailsObj.addProperty("T2BankPincode", "");
                saveTierIIBankDetailsObj.addProperty("T2SelectedState", "");
                saveTierIIBankDetailsObj.addProperty("T2SelectedCountry", "");
                saveTierIIBankDetailsObj.addProperty("T2SelectedLinkAadhar", "");
                saveTierIIBankDetailsObj.addProperty("chkBankdetailssameasTierone", String.valueOf(cbSameAsTierI.isChecked()));
                saveTierIIBankDetailsObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<String> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveTierIIBankDetails(saveTierIIBankDetailsObj);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                        String getResponse1 = String.valueOf(response.body());
                        // The body must contain Constants.GENERAL_DELIMITER_FORMATTER. A body
                        // without it counts as a failure. Only the text before the delimiter,
                        // with double quotes removed, is compared to SUCCESS_RESP.
                        String getResponse2 = getResponse1.contains(Constants.GENERAL_DELIMITER_FORMATTER) ? getResponse1.substring(0, getResponse1.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "") : "";
                        if (getResponse2.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.VISIBLE);
                            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
                        } else {
                            UIModules.showAlert(ctx, "Saving error");
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        UIModules.showAlert(ctx, "Saving error");
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Checks run in order and stop at the first failure: a fund is chosen; for Auto, the life
     * cycle type and investment option are chosen; a life cycle is picked when its amount row is
     * visible, or the total is exactly 100 when the allocation panel is visible. Shares of 60 and
     * 30 give 90, so the total check fails.
     */
    private boolean tierIIValidation() {
        if (tieTierIIPFMSelect.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.select))) {
            UIModules.showAlert(ctx, "Please Select Fund");
            return false;
        }
        if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
            if (!isTypeOfLifeCycleFundSelected) {
                UIModules.showAlert(ctx, "Please Select Type of Life Cycle Fund");
                return false;
            }
            if (!isTierIIInvestmentOptionSelected) {
                UIModules.showAlert(ctx, "Please Select Investment Option ");
                return false;
            }
        }
        if (llTierIILifeCycleFundAmount.getVisibility() == View.VISIBLE && !isTierIIFundChoiceSelected) {
            UIModules.showAlert(ctx, "Please Select Fund Choice Option");
            return false;
        } else if (llTierIIPercentageAllocation.getVisibility() == View.VISIBLE && totalTierIIPercentage != 100) {
            UIModules.showAlert(ctx, "Total Percentage should be 100");
            return false;
        }
        return true;
    }

    /**
     * Trims the field text, copies it into the fields that saveTierIIBankDetails sends, and then
     * checks them in order. The IFSC needs at least seven characters. The account type is checked
     * and read back only when its group is visible; otherwise the prefilled code stays. The two
     * account numbers must match, compared without regard to case.
     */
    private boolean validateBankDetailsData() {
        ifscCode2 = tieTierIIfscCode.getText().toString().trim();
        accountNumber2 = tieTierIIAccountNumber.getText().toString().trim();
        confirmAccountNumber2 = tieTierIIConfirmAccountNumber.getText().toString().trim();
        if (ifscCode2.length() < 7) {
            tilTierIIfscCode.setError("Please enter valid IFSC code");
            return false;
        }
        if (rgTierIIAccountType.getVisibility() == View.VISIBLE) {
            if (rgTierIIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type");
                return false;
            } else if (rbTierIISaving.isChecked()) {
                selectedAccountType = "53";
            } else if (rbTierIICurrent.isChecked()) {
                selectedAccountType = "54";
            }
        }
        if (accountNumber2.length() == 0) {
            tilTierIIAccountNumber.setError("Please enter Account Number");
            return false;
        } else if (confirmAccountNumber2.length() == 0) {
            tilTierIIConfirmAccountNumber.setError("Please enter Confirm Account Number");
            return false;
        } else if (!accountNumber2.equalsIgnoreCase(confirmAccountNumber2)) {
            UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
            return false;
        }
        return true;
    }

    /**
     * Handles a pick from a list picker, chosen by the picker's fieldName. A relationship pick
     * fills the nominee dialog. A PFM pick reloads the schemes for the current choice: life cycles
     * for Auto, allocation rows for Active. An investment option pick sets the choice, then Auto
     * loads life cycles and anything else loads allocation rows.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> arrayList, int position, String fieldName) {
        if (alertDialog != null) alertDialog.cancel();
        switch (fieldName) {
            case "tieRelationSelect":
                // tieRelationSelect exists only once a nominee dialog has been opened, because the
                // relationship picker is started from that dialog.
                relationId = arrayList.get(position).getPK_ID();
                relationName = arrayList.get(position).getName();
                tieRelationSelect.setText(relationName);
                break;
            case "tieTierIIPFMSelect":
                selectedTierIIPFMId = String.valueOf(arrayList.get(position).getPK_ID());
                selectedTierIIPFMName = arrayList.get(position).getName();
                tieTierIIPFMSelect.setText(selectedTierIIPFMName);
                // The life cycles reload in "new" mode with nothing selected, so an earlier life
                // cycle pick no longer counts after a new PFM is chosen.
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto"))
                    getLifeCyclesBySchemePreferenceType("2", "new");
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Active")) {
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                }
                break;
            case "rcvTierIIInvestmentOptions":
                selectedTierIIFundChoiceId = String.valueOf(arrayList.get(position).getPK_ID());
                selectedTierIIFundChoiceName = arrayList.get(position).getName();
                llTierIINotes.setVisibility(View.GONE);
                isTierIIInvestmentOptionSelected = true;
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    getLifeCyclesBySchemePreferenceType("2", "new");
                    llTierIILifecycleFund.setVisibility(View.VISIBLE);
                    llTierIIPercentageAllocation.setVisibility(View.GONE);
                } else {
                    llTierIILifecycleFund.setVisibility(View.GONE);
                    llTierIIPercentageAllocation.setVisibility(View.VISIBLE);
                    getRegSchemeNamesForActive(selectedTierIIPFMId, "1", "2", Constants.ack, Constants.accountType);
                }

                break;
        }
    }

    /**
     * Acts only for the Tier II life cycle list's tag. It records the picked fund's id and shares
     * and shows the marker image for its position, 0 to 3. It shows the alternate assets row only
     * when the fund has exactly four shares, and prices each share at its MaxValue percent of the
     * entered amount. An amount of 2000 and an equity MaxValue of 50 show the rupee symbol
     * followed by 1000.00.
     */
    @SuppressLint("SetTextI18n")
    public void lifeCycleOnclickItem(LifeCycleFundModel model, int position, String rcvTierIILifeCycleFund, String pk_id) {
        if (rcvTierIILifeCycleFund.equalsIgnoreCase("rcvTierIILifeCycleFund")) {
            Lifecyclefundtiertwo = pk_id;
            List<LifeCycleFundShareModel> lifeCycleFundShareModels = model.getList();
            selectedTierIILifeCycleFund.setList(lifeCycleFundShareModels);
            isTypeOfLifeCycleFundSelected = true;
            // Read from tieTierIIContributionAmount, which by now names the payment panel's box.
            String enteredAmount = tieTierIIContributionAmount.getText().toString().trim();
            enteredTierIIFundLifeCycleAmount = enteredAmount;
            switch (position) {
                case 0:
                    ivTierIILifecycleFundOne.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 1:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 2:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.VISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.GONE);
                    break;
                case 3:
                    ivTierIILifecycleFundOne.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundTwo.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundThree.setVisibility(View.INVISIBLE);
                    ivTierIILifecycleFundFour.setVisibility(View.VISIBLE);
                    break;
            }
            isTierIIFundChoiceSelected = true;
            if (model.getList().size() == 4) {
                llTierIIAlternateAssets.setVisibility(View.VISIBLE);
            } else {
                llTierIIAlternateAssets.setVisibility(View.GONE);
            }
            for (int j = 0; j < model.getList().size(); j++) {
                String assetCategory = model.getList().get(j).getAssetCategory();
                switch (assetCategory) {
                    case "E":
                        // An empty amount shows a zero for the category. Any other text is parsed,
                        // so text that is not a number throws from the calculation.
                        if (enteredAmount.length() == 0) {
                            tvTierIIEquity.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
                        } else {
                            tvTierIIEquity.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(model.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "C":
                        if (enteredAmount.length() == 0) {
                            tvTierIICorpBonds.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
                        } else {
                            tvTierIICorpBonds.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(model.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "G":
                        if (enteredAmount.length() == 0) {
                            tvTierIIGovtSec.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
                        } else {
                            tvTierIIGovtSec.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(model.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                    case "A":
                        if (enteredAmount.length() == 0) {
                            tvTierIIAlternateAssets.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + 0.0);
                        } else {
                            tvTierIIAlternateAssets.setText(ctx.getResources().getString(R.string.rupee_symbol) + percentageToAmountCaluclation(model.getList().get(j).getMaxValue(), enteredTierIIFundLifeCycleAmount));
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns the amount times the percentage over 100, to two decimals in the device's default
     * locale; either argument null gives "0.0". A MaxValue of "75" and an amount of "1200" give
     * 900.00. Text that is not a number throws NumberFormatException to the caller.
     */
    private String percentageToAmountCaluclation(String lifeCycleFundFirst, String enter_Amount) {
        double amt = 0.0;
        String str_amt = "0.0";
        if (lifeCycleFundFirst != null && enter_Amount != null) {
            double lifeCycleFirst = Double.parseDouble(enter_Amount);
            double maxValue = Double.parseDouble(lifeCycleFundFirst);
            amt = (lifeCycleFirst * maxValue) / 100;
            str_amt = String.format("%." + 2 + "f", amt);
        }
        return str_amt;
    }

    /**
     * Parses send_date_validity as day/month/year and returns the whole years up to today. It then
     * updates the open nominee dialog: the age box, the minor or major label, and the guardian
     * field, shown below 18 and hidden from 18. A four-digit year is taken as written. A future
     * date or text that cannot be parsed gives 0 through the catch.
     */
    public int ageCaluculation() {
        String dob = send_date_validity;
        int years = 0;
        // if date parsing get failed then from below catch block exception got.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Date date = sdf.parse(dob);
            Calendar now = Calendar.getInstance();
            Calendar dobCalendar = Calendar.getInstance();
            dobCalendar.setTime(date);
            if (dobCalendar.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            int year1 = now.get(Calendar.YEAR);
            int year2 = dobCalendar.get(Calendar.YEAR);
            years = year1 - year2;
            int month1 = now.get(Calendar.MONTH);
            int month2 = dobCalendar.get(Calendar.MONTH);
            // One year is taken off when this year's birthday is still ahead: a later birth month,
            // or the same month with a later day. Someone whose birthday is tomorrow is therefore
            // still counted a year younger.
            if (month2 > month1) {
                years--;
            } else if (month1 == month2) {
                int day1 = now.get(Calendar.DAY_OF_MONTH);
                int day2 = dobCalendar.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    years--;
                }
            }
            // If no nominee dialog has been opened, the view fields are null and this throws. The
            // catch still returns the years already computed, so callers get the age.
            tieAge.setText(String.valueOf(years));
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            if (years < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);

            }
            return years;
        } catch (Exception e) {
            return years;
        }
    }

    /**
     * Sets the static share total from the list. Each sharePercentage must be whole-number text,
     * or parseInt throws. Shares of 40, 35 and 25 give 100; an empty list gives 0.
     */
    public void getTierTwoSharePercentageCalculation() {
        if (regNomineesListTierII.size() > 0) {
            Constants.SHARE_COUNT_TWO = 0;
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(regNomineesListTierII.get(i).get("sharePercentage"));
            }
        } else {
            Constants.SHARE_COUNT_TWO = 0;
        }
    }

    /**
     * Gives the total as it would be after one entry's share changes: the full sum, less the old
     * share, plus the new one. Shares of 50, 30 and 20, with the 30 changed to 40, give 100 - 30 +
     * 40 = 110, which onSaveNomineeClick rejects.
     */
    public int getTierTwoSharePercentageCalculationUpdate(String oldShare, String newShare) {
        if (regNomineesListTierII.size() > 0) {
            Constants.SHARE_COUNT_TWO = 0;
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(regNomineesListTierII.get(i).get("sharePercentage"));
            }
            int oldShareCode = Constants.SHARE_COUNT_TWO - Integer.parseInt(oldShare);
            Constants.SHARE_COUNT_TWO = oldShareCode + Integer.parseInt(newShare);
            return Constants.SHARE_COUNT_TWO;
        } else {
            Constants.SHARE_COUNT_TWO = 0;
            return Constants.SHARE_COUNT_TWO;
        }
    }

    /**
     * Acts only for the Tier II allocation list's tag. It keeps a copy of the rows for saving and
     * sums their percentages, truncating to int after each addition; null or "null" counts as 0.
     * Rows of 33.5, 33.5 and 33 give 33, then 66, then 99, so the total is 99 and the label shows
     * "1% remaining".
     */
    public void percentageAllocationValue(List<PercentageAllocationModel> selectedPromises, String rcvTierIIPercentageAllocation) {
        if (rcvTierIIPercentageAllocation.equalsIgnoreCase("rcvTierIIPercentageAllocation")) {
            selectedTierIIPercentageAllocation.clear();
            selectedTierIIPercentageAllocation.addAll(selectedPromises);
            totalTierIIPercentage = 0;
            for (int i = 0; i < selectedPromises.size(); i++) {
                double percentage = selectedPromises.get(i).getPercentage() == null || selectedPromises.get(i).getPercentage().equalsIgnoreCase("null") ? 0.0 : Double.parseDouble(selectedPromises.get(i).getPercentage());
                totalTierIIPercentage = (int) (totalTierIIPercentage + percentage);
            }
            tvTierIITotalPercentage.setText(String.valueOf(totalTierIIPercentage));
            tvTierIIBalancePercentage.setText((100 - totalTierIIPercentage) + "% remaining");
        }
    }

    /**
     * Opens the add or edit nominee dialog. Every call rebinds the dialog view fields, so the
     * other nominee methods act on this dialog. In edit mode the fields are filled from
     * updateNomine, and the entry's current share is kept so that the share check can leave it out
     * of the total.
     */
    private void createOrEditNominee(String addOrEdit, int Position, String tier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);
        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        tilName = dialogView.findViewById(R.id.tilName);
        tilDOB = dialogView.findViewById(R.id.tilDOB);
        TextInputLayout tilAge = dialogView.findViewById(R.id.tilAge);
        tilSharePercentage = dialogView.findViewById(R.id.tilSharePercentage);
        tilGuardianName = dialogView.findViewById(R.id.tilGuardianName);
        tieName = dialogView.findViewById(R.id.tieName);
        tieDOB = dialogView.findViewById(R.id.tieDOB);
        tieAge = dialogView.findViewById(R.id.tieAge);
        tieSharePercentage = dialogView.findViewById(R.id.tieSharePercentage);
        tieGuardianName = dialogView.findViewById(R.id.tieGuardianName);
        // The share and age boxes get the same Validator input filters.
        tieSharePercentage.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieAge.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tilRelationSelect = dialogView.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = dialogView.findViewById(R.id.tieRelationSelect);
        tvNomineMajorOrMinorStatus = dialogView.findViewById(R.id.tvNomineMajorOrMinorStatus);
        Button btnAction = dialogView.findViewById(R.id.btnAction);
        tieRelationSelect.setOnClickListener(view -> onRelationClick(view));

        String old_share = "0";

        if (addOrEdit.equalsIgnoreCase("edit")) {
            tieName.setText((String) updateNomine.get("name"));
            tieDOB.setText((String) updateNomine.get("dob"));
            tieAge.setText((String) updateNomine.get("age"));
            tieSharePercentage.setText((String) updateNomine.get("sharePercentage"));
            old_share = (String) updateNomine.get("sharePercentage");
            tieGuardianName.setText((String) updateNomine.get("guardianName"));
            tieRelationSelect.setText((String) updateNomine.get("relationName"));
            relationName = (String) updateNomine.get("relationName");
            relationId = (String) updateNomine.get("relationId");
            // A missing or non-numeric "age" is treated as not minor.
            String editAge = (String) updateNomine.get("age");
            if (isWholeNumber(editAge) && Integer.parseInt(editAge) < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        }

        // Leaving the age box runs the minor-without-date check, which may clear the age.
        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ageLogicCheck();
                }
            }
        });
        final String string_old_share = old_share;
        tieDOB.setOnClickListener(view -> onDobClick(view));

        if (addOrEdit.equalsIgnoreCase("create")) {
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        } else if (addOrEdit.equalsIgnoreCase("edit")) {
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }

        // The lambda captures the mode, tier, old share and position of this dialog, so each
        // dialog saves against its own entry.
        btnAction.setOnClickListener(view -> onSaveNomineeClick(addOrEdit, tier, string_old_share, Position, view));

        builder.setView(dialogView).setNegativeButton("", (dialogInterface, i) -> {
        });
        ivClose.setOnClickListener(view -> onNomineeDialogClose(view));
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Returns false, shows an alert and clears the age when the age is under 18 while the date
     * field still shows the dd_mm_yyyy resource text. An empty age, or an age of 18 or more,
     * passes. Age text that is not a number would throw from parseInt.
     */
    public boolean ageLogicCheck() {
        stringAge = tieAge.getText().toString().trim();
        if (stringAge.length() > 0) {
            if (Integer.parseInt(stringAge) < 18) {
                if (tieDOB.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                    UIModules.showAlert(ctx, "If the nominee age is below 18 years, please enter nominee Date of Birth.");
                    tieAge.setText("");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the relationship picker only when the age check passes. The pick comes back through
     * sendData as "tieRelationSelect".
     */
    private void onRelationClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        if (ageLogicCheck()) {
            createAlertDialogForSpinnerItem(relationshipList, "tieRelationSelect", ctx.getResources().getString(R.string.relationship));
        }
    }

    /**
     * Checks in order: a name of at least three characters; a date for a minor; a relationship; a
     * share of at most 100; the tier total staying at or under 100; a guardian name of at least
     * three characters for a minor; and the typed age matching the date. It then builds the map
     * and adds it, or replaces the edited entry.
     */
    private void onSaveNomineeClick(String addOrEdit, String tier, String old_share, int Position, View view) {    // case create or update nominee
        UIModules.hideKeyboard(ctx, view);
        String nomineeName = tieName.getText().toString().trim();
        String nomineeDob = tieDOB.getText().toString().trim();
        String nomineeAge = tieAge.getText().toString().trim();
        String nomineeSharePercentage = tieSharePercentage.getText().toString().trim();
        String guardianName = tieGuardianName.getText().toString().trim();
        String nomineeRelation = tieRelationSelect.getText().toString().trim();
        if (nomineeName.length() == 0) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
            return;
        }
        if (nomineeName.length() < 3) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
            return;
        }
        // An age of 12 with the date field still on the dd_mm_yyyy resource text stops here with
        // the date error.
        if (nomineeAge.length() > 0 && Integer.parseInt(nomineeAge) < 18
                && nomineeDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
            tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
            return;
        }
        if (nomineeRelation.equalsIgnoreCase(ctx.getResources().getString(R.string.select)) || nomineeRelation.length() == 0) {
            tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
            return;
        }
        if (nomineeSharePercentage.length() == 0) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
            return;
        }
        if (Integer.parseInt(nomineeSharePercentage) > 100) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
            return;
        }
        if (addOrEdit.equalsIgnoreCase("create")) {
            // The two conditions reduce to the tier being "tier2"; other tiers skip the total
            // check.
            if (!tier.equalsIgnoreCase("tier1") && tier.equalsIgnoreCase("tier2")) {    // case create at Tier II
                getTierTwoSharePercentageCalculation();
                int Share = Constants.SHARE_COUNT_TWO;
                // If the existing shares total 70 and the new one is 40, then 110 is over 100 and
                // the share error shows.
                if (Integer.parseInt(nomineeSharePercentage) + Share > 100) {
                    tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                    return;
                }
            }
        } else if (addOrEdit.equalsIgnoreCase("edit") && !tier.equalsIgnoreCase("tier1") && tier.equalsIgnoreCase("tier2")) {    // case update at Tier II
            getTierTwoSharePercentageCalculation();
            if (getTierTwoSharePercentageCalculationUpdate(old_share, nomineeSharePercentage) > 100) {
                tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                return;
            }
        }
        if (nomineeAge.length() > 0 && Integer.parseInt(nomineeAge) < 18) {
            if (guardianName.length() == 0) {
                tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                return;
            } else if (guardianName.length() < 3) {
                tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                return;
            }
        }
        // Compares the typed age with the age that ageCaluculation gives for send_date_validity,
        // the last date written. Typing 30 when the date gives 29 shows the mismatch alert. The
        // call also refreshes the dialog's age and minor label.
        if (nomineeAge.length() != 0 && !nomineeDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))
                && !nomineeAge.equalsIgnoreCase(String.valueOf(ageCaluculation()))) {
            UIModules.showAlert(ctx, "Age and Date of birth miss match Please enter valid Date of Birth");
            return;
        }
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("name", nomineeName);
        // A minor always has a real date by this point, so both keys are stored. With no age,
        // neither dob nor age goes into the map.
        if (nomineeAge.length() > 0) {
            if (Integer.parseInt(nomineeAge) < 18) {
                if (!nomineeDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                    hashmap.put("dob", nomineeDob);
                    hashmap.put("age", nomineeAge);
                }
            } else {
                if (nomineeDob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))
                    hashmap.put("dob", "");
                else
                    hashmap.put("dob", nomineeDob);
                hashmap.put("age", nomineeAge);
            }
        }
        hashmap.put("sharePercentage", nomineeSharePercentage);
        hashmap.put("guardianName", guardianName);
        // relationName and relationId come from the entry being edited or the last relationship
        // picked in sendData, not from the text in the field.
        hashmap.put("relationName", relationName);
        hashmap.put("relationId", relationId);
        if (!tier.equalsIgnoreCase("tier1")) {
            if (addOrEdit.equalsIgnoreCase("create")) {
                regNomineesListTierII.add(hashmap);
            } else if (addOrEdit.equalsIgnoreCase("edit")) {
                // An edit removes the entry and appends the new map. The edited nominee therefore
                // moves to the end of the list, and its serial number can change on the next save.
                regNomineesListTierII.remove(Position);
                regNomineesListTierII.add(hashmap);
            }
            adapter2.notifyDataSetChanged();
        }
        alertDialog1.cancel();
    }

    /**
     * Opens a date picker that starts at today, once the age check passes. The chosen date is
     * written zero-padded as day/month/year, with the month index raised by one, so day 5 with
     * month index 2 becomes "05/03/" followed by the year. It is stored in send_date_validity, and
     * ageCaluculation then fills the age and minor status.
     */
    private void onDobClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        if (ageLogicCheck()) {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (view1, year, monthOfYear, dayOfMonth) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String day = dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth);
                String month = (monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : ("" + (monthOfYear + 1));
                send_date_validity = day + "/" + month + "/" + year;
                tieDOB.setText(send_date_validity);
                ageCaluculation();
            };
            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    R.style.DialogTheme,
                    date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            // take off 1 second
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        }
    }

    private void onNomineeDialogClose(View view) {
        alertDialog1.cancel();
    }

    /**
     * True only for one or more ASCII digits; null, "-1" and "17.5" all give false.
     */
    private static boolean isWholeNumber(String value) {
        return value != null && value.matches("\\d+");
    }

    /**
     * Builds the Tier II scheme request from the current picks. In Auto mode the investment choice
     * sent is the picked life cycle's id, and the rows are that fund's shares with MaxValue as the
     * value. In any other mode the choice id is sent and the rows are the allocation rows. A
     * success reply moves to the nominee panel.
     */
    private void saveSchemeDetails() {
        LifeCycleFundModel model = selectedTierIILifeCycleFund;
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveSchemeDetailsReqObject = new JsonObject();
            try {
                saveSchemeDetailsReqObject.addProperty("PRAN", Constants.t2Pran);
                saveSchemeDetailsReqObject.addProperty("AckNumber", Constants.ack);
                saveSchemeDetailsReqObject.addProperty("AccountType", "2");
                saveSchemeDetailsReqObject.addProperty("TierTwoFundCodeOpted", selectedTierIIPFMId);
                saveSchemeDetailsReqObject.addProperty("TierTwoInvestmentChoice", (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto") ? Lifecyclefundtiertwo : selectedTierIIFundChoiceId));
                // tieTierIIContributionAmount now names the payment panel's field, so the scheme panel's
                // amount is looked up in its own panel.
                saveSchemeDetailsReqObject.addProperty("contribution_amount", InputText.getTrimmedInputText(ll_new_ui_scheme_details_tier_ii_activation.findViewById(R.id.tieTierIIContributionAmount)));
                if (cbSameAsTierI.isChecked()) {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "Y");
                } else {
                    saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "N");
                }
                JsonArray arraySchemeDetailsList2 = new JsonArray();
                if (selectedTierIIFundChoiceName.equalsIgnoreCase("Auto")) {
                    if (model.getList() != null) {
                        for (int i = 0; i < model.getList().size(); i++) {
                            JsonObject object = new JsonObject();
                            object.addProperty("AccountType", "2");
                            object.addProperty("InvestmentSchemeCode", model.getList().get(i).getSchemeCode());
                            object.addProperty("SchemeValue", model.getList().get(i).getMaxValue());
                            object.addProperty("MinValue", model.getList().get(i).getMinValue());
                            object.addProperty("MaxValue", model.getList().get(i).getMaxValue());
                            arraySchemeDetailsList2.add(object);
                        }
                    }
                } else {
                    for (int i = 0; i < selectedTierIIPercentageAllocation.size(); i++) {
                        JsonObject object = new JsonObject();
                        object.addProperty("AccountType", "2");
                        object.addProperty("InvestmentSchemeCode",
                                selectedTierIIPercentageAllocation.get(i).getSchemeCode());
                        // A percentage of "null" is sent as "0".
                        object.addProperty("SchemeValue",
                                selectedTierIIPercentageAllocation.get(i).getPercentage().equalsIgnoreCase("null") ? "0" : selectedTierIIPercentageAllocation.get(i).getPercentage());
                        object.addProperty("MinValue", selectedTierIIPercentageAllocation.get(i).getMinValue());
                        object.addProperty("MaxValue", selectedTierIIPercentageAllocation.get(i).getMaxValue());
                        arraySchemeDetailsList2.add(object);
                    }
                }
                saveSchemeDetailsReqObject.add("SchemeDetailsList2", arraySchemeDetailsList2);
                saveSchemeDetailsReqObject.addProperty("chkschemeSameasTire1", "N");
                saveSchemeDetailsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                saveSchemeDetailsReqObject.toString();

                Call<String> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveTierIISchemeDetails(saveSchemeDetailsReqObject);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                        String getResponse1 = String.valueOf(response.body());
                        // An empty body skips both branches. A null body becomes "null" through
                        // String.valueOf and shows "Saving error".
                        if (getResponse1.length() > 0) {
                            String getResponse2 = getResponse1.contains(Constants.GENERAL_DELIMITER_FORMATTER) ? getResponse1.substring(0, getResponse1.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "") : "";
                            if (getResponse2.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                                ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.VISIBLE);
                                ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
                            } else {
                                UIModules.showAlert(ctx, "Saving error");
                            }
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the whole Tier II nominee list in list order, with empty text for the name parts and
     * address members the form does not collect. A success reply moves to the upload panel, and an
     * empty body only closes the dialog.
     */
    private void saveNominationDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveNomineeReqObject = new JsonObject();
            try {
                saveNomineeReqObject.addProperty("AckNumber", Constants.ack);
                saveNomineeReqObject.addProperty("PRAN", Constants.t2Pran);
                saveNomineeReqObject.addProperty("PAN", Constants.t2Pan);
                saveNomineeReqObject.addProperty("chkNomineeSameasTire1", (cbNomineeeSameAsTierI.isChecked() ? "Y" : "N"));
                JsonArray arrayNominationsList2 = new JsonArray();
                int j = 1;
                for (HashMap<String, String> hashMap : regNomineesListTierII) {
                    JsonObject object = new JsonObject();
                    object.addProperty("AccountType", "2");
                    object.addProperty("FirstName", hashMap.get("name"));
                    object.addProperty("MiddleName", "");
                    object.addProperty("LastName", "");
                    object.addProperty("RelationType", hashMap.get("relationId"));
                    object.addProperty("Age", hashMap.get("age"));
                    object.addProperty("DateOfBirth", hashMap.get("dob"));
                    object.addProperty("GuardianFirstName", hashMap.get("guardianName"));
                    object.addProperty("GuardianMiddleName", "");
                    object.addProperty("GuardianLastName", "");
                    object.addProperty("DoorNo", "");
                    object.addProperty("Village", "");
                    object.addProperty("Area", "");
                    object.addProperty("PinCode", "");
                    object.addProperty("City", "");
                    object.addProperty("State", "");
                    object.addProperty("Country", "");
                    object.addProperty("Nompercentage", hashMap.get("sharePercentage"));
                    // Serial numbers restart at 1 on every save, following the current list order.
                    object.addProperty("Slno", String.valueOf(j++));
                    // IsMajor is "2" below 18 and "1" otherwise. It is left out when the entry has
                    // no whole-number age.
                    if (isWholeNumber(hashMap.get("age"))) {
                        if (Integer.parseInt(hashMap.get("age")) < 18) {
                            object.addProperty("IsMajor", "2");
                        } else {
                            object.addProperty("IsMajor", "1");
                        }
                    }
                    arrayNominationsList2.add(object);
                }
                saveNomineeReqObject.add("NominationsList2", arrayNominationsList2);
                saveNomineeReqObject.addProperty("AccountType", "2");
                saveNomineeReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<String> call
                        = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveTierIINomineeDetails(saveNomineeReqObject);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                        String getResponse1 = String.valueOf(response.body());
                        if (getResponse1.length() > 0) {
                            String getResponse2 = getResponse1.contains(Constants.GENERAL_DELIMITER_FORMATTER) ? getResponse1.substring(0, getResponse1.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "") : "";
                            if (getResponse2.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                                ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
                                ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.VISIBLE);
                                ll_new_ui_payment_tier_ii_activation.setVisibility(View.GONE);
                            } else {
                                UIModules.showAlert(ctx, "Saving error");
                            }
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * The PAN card is checked before the cheque, so only the first missing image is reported.
     */
    private boolean validateUploadDocumentsData() {
        if (!isTierIIPancardSelected) {
            UIModules.showAlert(ctx, "Please Upload Pan Card");
            return false;
        } else if (!isTierIICancelCheckSelected) {
            UIModules.showAlert(ctx, "Please Upload Cancel check");
            return false;
        }
        return true;
    }

    /**
     * Shows the names from a saved document record. An empty name leaves that row as it is, and
     * "null" hides the row. Any other name shows the row and marks the slot as present.
     */
    private void uiRefresh() {
        if (tierIIPancardName.length() > 0) {
            if (tierIIPancardName.equalsIgnoreCase("null")) {
                llPanTierII.setVisibility(View.GONE);
            } else {
                llPanTierII.setVisibility(View.VISIBLE);
                tvPanTierIIImageName.setText(tierIIPancardName);
                isTierIIPancardSelected = true;
            }
        }
        if (tierIICancelCheckName.length() > 0) {
            if (tierIICancelCheckName.equalsIgnoreCase("null")) {
                llCancelCheck.setVisibility(View.GONE);
                isTierIICancelCheckSelected = false;
            } else {
                llCancelCheck.setVisibility(View.VISIBLE);
                tvCancelCheckImageName.setText(tierIICancelCheckName);
                isTierIICancelCheckSelected = true;
            }
        }
        shouldExecuteOnResume = false;
    }

    /**
     * Sends both document names and both base64 images in one request, with empty sizes. A success
     * reply moves to the payment panel; any other reply only closes the dialog and leaves the
     * upload panel on screen.
     */
    private void savePhotoAndSignatureDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveUploadDocumentsReqObject = new JsonObject();
            try {
                saveUploadDocumentsReqObject.addProperty("AckNumber", Constants.ack);
                saveUploadDocumentsReqObject.addProperty("Type", "pan");
                saveUploadDocumentsReqObject.addProperty("PanDocumentName", tierIIPancardName);
                saveUploadDocumentsReqObject.addProperty("PanImage", tierIIPancardBase64);
                saveUploadDocumentsReqObject.addProperty("PanDocumentSize", "");
                saveUploadDocumentsReqObject.addProperty("ChqDocumentName", tierIICancelCheckName);
                saveUploadDocumentsReqObject.addProperty("ChqImage", tierIICancelCheckBase64);
                saveUploadDocumentsReqObject.addProperty("ChqDocumentSize", "");
                saveUploadDocumentsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<String> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).savePhotoAndSignatureDetails(saveUploadDocumentsReqObject);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                        String getResponse1 = String.valueOf(response.body());
                        String getResponse2 = getResponse1.contains(Constants.GENERAL_DELIMITER_FORMATTER) ? getResponse1.substring(0, getResponse1.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).replaceAll("\"", "") : "";
                        if (getResponse2.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                            ll_new_ui_bank_details_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_scheme_details_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_nominee_details_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_upload_documents_tier_ii_activation.setVisibility(View.GONE);
                            ll_new_ui_payment_tier_ii_activation.setVisibility(View.VISIBLE);
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Handles the crop screen's result. On success it fills the slot named by which_btn_click with
     * the URI, the URI's last path segment as the file name, and the compressed base64 text. On a
     * crop error it empties that slot and shows the error message. Both paths reset
     * which_btn_click, and so does a cancelled pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                if (which_btn_click == 4) {
                    tierIIPancardUri = result.getUri();
                    tierIIPancardName = result.getUri().getLastPathSegment();
                    isTierIIPancardSelected = true;
                    llPanTierII.setVisibility(View.VISIBLE);
                    tvPanTierIIImageName.setText(tierIIPancardName);
                    tierIIPancardBase64 = Globals.compressImage(tierIIPancardUri);
                } else if (which_btn_click == 5) {
                    tierIICancelCheckUri = result.getUri();
                    tierIICancelCheckName = result.getUri().getLastPathSegment();
                    isTierIICancelCheckSelected = true;
                    llCancelCheck.setVisibility(View.VISIBLE);
                    tvCancelCheckImageName.setText(tierIICancelCheckName);
                    tierIICancelCheckBase64 = Globals.compressImage(tierIICancelCheckUri);
                }
                which_btn_click = 0;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                if (which_btn_click == 4) {
                    tierIIPancardName = "";
                    isTierIIPancardSelected = false;
                    llPanTierII.setVisibility(View.GONE);
                } else if (which_btn_click == 5) {
                    tierIICancelCheckName = "";
                    isTierIICancelCheckSelected = false;
                    llCancelCheck.setVisibility(View.GONE);
                }
                which_btn_click = 0;
                Throwable error = result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.getPickImageResultUri(ctx, data);
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            which_btn_click = 0;
        }
    }

    /**
     * Asks for the payable amount for Constants.t2Pran with fixed arguments, writes it to the
     * payment box and the summary line, and adds one payment button. The same response then goes
     * to PaymentMethodsCallback along with the dialog.
     */
    private void updateAmount() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonObject> call =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).updateAmount(Constants.t2Pran, "1", "1000");
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                        try {
                            if (response.body().toString() != null) {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                String amountPayable = jsonObject.getString("AmountPayable");
                                tieTierIIContributionAmount.setText(amountPayable);
                                tvEnteredAmount.setText(ctx.getResources().getString(R.string.rupee_symbol) + " " + amountPayable + "  only.");
                                paymentMethods.clear();
                                // The loop runs once, for i equal to 1. The margin value is in
                                // pixels.
                                for (int i = 1; i <= 1; i++) {
                                    AppCompatRadioButton radioButton = new AppCompatRadioButton(NewUITierIIActivation.this);
                                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                                    layoutParams.setMarginEnd(350);
                                    radioButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    radioButton.setText(getResources().getString(R.string.paytm));
                                    radioButton.setTag("TEST13");
                                    radioGroup2.addView(radioButton, layoutParams);
                                }
                            }
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                        }
                        // With ErrorCode "0" this replaces the buttons above with the server's
                        // payment methods and gives bottomTv1 the list of banks.
                        new PaymentMethodsCallback(NewUITierIIActivation.this, progressDialog).onResponse(call, response);
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        UIModules.showAlert(ctx, "Unable to load payment gateways. Please try again later");
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Reads the payment box, which updateAmount filled and the user may have changed since.
     */
    private void onPayNowClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        String amount = tieTierIIContributionAmount.getText().toString().trim();
        // The checks run in this order: amount present, amount at least 1000, gateway chosen, all
        // three declarations ticked. The amount must be whole digits, because parseLong throws on
        // "1000.50" or "1,000".
        if (amount.length() == 0)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_amount));
        else if (Long.parseLong(amount) < 1000)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_min_1000));
        else if (selectedGateway.length() <= 0)
            UIModules.showAlert(ctx, getResources().getString(R.string.please_select_pg));
        else if (!cbDeclarationOne.isChecked())
            UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
        else if (!cbDeclarationTwo.isChecked())
            UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
        else if (!cbDeclarationThree.isChecked())
            UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
        else {

            // The URL joins CB_MAKE_PAYMENT, the gateway tag and a JSON object that Uri.encode
            // escapes so it travels as one query value. An amount of 1500 appears three times in
            // it: as the tier amount, the total and the payable amount. Both charges are set to
            // "0".
            Intent intent = new Intent(ctx, URLWebViewT2Activation.class);
            intent.putExtra("url", ApiURLs.CB_MAKE_PAYMENT + selectedGateway + "?encData=" + Uri.encode("{\"PRAN\":\"" + Constants.t2Pran + "\",\"TierType\":\"2\",\"Tier2\":\"" + amount + "\",\"TotalContributionAmount\":\"" + amount + "\",\"ServiceCharge\":\"0\",\"ServiceTax\":\"0\",\"AmountPayable\":\"" + amount + "\",\"MobileNumber\":\"" + Constants.t2Mobile + "\",\"EmailId\":\"" + Constants.t2Email + "\",\"NRIBankStatus\":\"" + Constants.NRIFlag + "\"}") + "&paymentPageNo=M3&bankCode=95&requestMode=Android&AccountType=2&ConType=I");
            intent.putExtra("pran", Constants.t2Pran);
            startActivity(intent);
        }
    }

    /**
     * For any tier other than "tier1", removes the chosen map from the Tier II list by equality,
     * redraws the list and recomputes the share total. The confirm dialog closes in every case.
     */
    private void onConfirmDeleteNominee(String Tier, List<HashMap<String, String>> hashMaps, int Position, Dialog d, View v) {
        if (!Tier.equalsIgnoreCase("tier1")) {
            regNomineesListTierII.remove(hashMaps.get(Position));
            adapter2.notifyDataSetChanged();
            getTierTwoSharePercentageCalculation();
        }
        d.dismiss();
    }


    private static void dismissDialog(Dialog d, View view) {
        d.dismiss();
    }


    /**
     * Routes an adapter's row action. "delete" opens a confirm dialog that Back and outside taps
     * cannot dismiss; its first button deletes and its second only closes. "edit" copies the row's
     * map into updateNomine and opens the edit dialog for the row's tier.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> listOfMap, int Position, String action, String AccountType) {
        ItemSelected.super.sendAction(listOfMap, Position, action, AccountType);
        if (action.equalsIgnoreCase("delete")) {
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = dialog;
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            TextView title = dialog.findViewById(R.id.tv1);
            Button b1 = dialog.findViewById(R.id.b1);
            Button b2 = dialog.findViewById(R.id.b2);
            title.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            b1.setOnClickListener(v -> onConfirmDeleteNominee(AccountType, listOfMap, Position, dialog, v));
            b2.setOnClickListener(v -> dismissDialog(dialog, v));
            dialog.show();
        } else if (action.equalsIgnoreCase("edit")) {
            updateNomine = new HashMap();
            updateNomine.putAll(listOfMap.get(Position));
            if (AccountType.equalsIgnoreCase("tier1"))
                createOrEditNominee("edit", Position, "tier1");
            else if (AccountType.equalsIgnoreCase("tier2"))
                createOrEditNominee("edit", Position, "tier2");
        }
    }

    /**
     * Reloads the nominees on every resume until a non-empty nominee reply or a document record
     * sets the flag to false.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            getTierIINomineesDetails();
        }
    }
}
