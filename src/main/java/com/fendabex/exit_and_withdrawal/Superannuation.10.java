package com.fendabex.exit_and_withdrawal;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fendabex.R;
import com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.reuse.Constants;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;

/**
 *
 * Exit & Withdrawal --> Premature Withdrawal, Superannuation field Information
 * */
public class Superannuation extends BaseActivity implements ItemSelected {

    /**
     * Each ll_ view holds one step of the form. The handlers move between steps by hiding the
     * current step and showing its neighbour. Forward order is withdrawal information, upload
     * documents, family details, subscriber details, nominee details, then the summary.
     */
    public View ll_withdrawal_information,ll_upload_documents,ll_family_details,ll_withdrawal_subcriber_details,ll_withdrawal_nominee_details,
                    ll_otp_verification,ll_exit_withdrawal_superannuation_summary_details;
    public Superannuation ctx;
    private ExitWithdrawalAddUpdateNomineeAdapter adapter1;

    /**
     * Refers to this activity as an ItemSelected. It is passed to the nominee and family adapters
     * as their selection callback.
     */
    public Superannuation itemSelected;

    //Basic Withdrawal Information
    public Button btnWISaveAndNext;
    public ImageView ivWIImportantInformation;
    public TextInputEditText tieWIWithdrawalChoice, tieWILumSumShare,tieWIAnnuityPurchageShare,tieWIAnnuityFrequency,
            tieWIAnnuityServiceProvider,tieWIAddressProof,tieWIProofOfIdentity,tieWIOtherDocuments,tieWIAnnuityServiceProviderScheme;
    public LinearLayout llWIForLumpsum,llWIForLumpsumSelections;


    //Upload Documents
    public Button btnPreviousFromUpload,btnFromUploadDocumentsNext;
    public TextView tvUDProofOfIdentityUpload, tvUDProofOfIdentityImageName, tvUDProofOfIdentityClear,
             tvUDProofOfAddressUpload, tvUDProofOfAddressImageName, tvUDProofOfAddressClear,
                        tvUDBankDetailsUpload, tvUDBankDetailsImageName, tvUDBankDetailsClear;
    public LinearLayout llUDProofOfIdentity,llUDProofOfAddress,llUDBankDetails;

    //Family Details
    public Button btnPreviousFromFamily,btnFromFamilyDetailsNext;
    public RecyclerView rcvFamilyDetails;
   public  FamilyDetailsAdapter adapter;
    public FrameLayout flAddChild;

    //Subscriber Details
    public TextInputEditText tieSDMaritalStatus,tieSDSpouseName,tieSDPoliticalExposerPerson,tieSDRelativePoliticalExposerPerson,
            tieSDCriminal,tieSpouseDateOfBirth, tieSDSpouseGender,tieSDCriminalReason,tieSDPanNumber;
    public LinearLayout llSpouseDetails;
    public TextInputLayout tilSDCriminalReason;
    public Button btnPreviousFromSubscriberDetails,btnNextFromSubscriberDetails;

    //Nominee Details
    public RecyclerView rcvTierINominee,rcvTierIINominee;
    ExitWithdrawalAddUpdateNomineeAdapter adapter2;
    public FrameLayout flAddTierINominee,flAddTierIINominee;

    public LinearLayout llTierIILayout;
    public AppCompatCheckBox cbSameAsTierI;
    public Button btnPreviousFromNomineeDetails,btnNextFromNomineeDetails;

    //OTP Verification
    public TextView tvOtpDescription,tvSMSResendOtp;
    public PinView pvSMS;
    public Button btnVerifyOTP;

    //Exit & Withdrawal Summary Details

    public TextViewRegular tvrSUMBIAnnuitySharePercentage,tvrSUMBIAnnuityFrequency,tvrSUMBIAnnuityServicePoviderName,
               tvrSUMBIAddressProof;
    public ImageView ivSUMBIArrow,ivSUMUDArrow,ivSUMSDArrow,ivSUMNDArrow,ivSUMBDArrow,ivSUMFDArrow;
    public LinearLayout llSUMBIForBasicDetails,llSDForBuyAnnutity,llSDForUploadDocuments,llSDForSubscriberDetails,llSUMSDSpouseDetails,llSUMNDNomineeDetails,
                    llSUMNDTierII,llSUMFDFamilyDetails,llSDForBankDetails;

    public TextViewRegular tvrSUMBDAccountNumber,tvrSUMBDIFSCCode,tvrSUMBDBankName,tvrSUMBDBankBranchName,tvrSUMBDBankAddress,tvrSUMBDBankMICR;
    public RecyclerView rcvSUMNDTierI,rcvSUMNDTierII;
    public RecyclerView rcvSummaryFamilyDetails;


    /**
     * Looks up every step's views and attaches their handlers. Because the method is final,
     * subclasses cannot replace this setup.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx =this;
        itemSelected = this;
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays. That matters here because this screen shows identity, bank and nominee
        // details.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.premature));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // syncState() makes the toggle match the drawer's current open or closed state. The
        // indicator set below then replaces the toggle's default icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
        TextViewRegular tvrTitle = (TextViewRegular) findViewById(R.id.tv_toolbar_title);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.colorPrimary)));


        // This line overrides the title set above. Any request type other than "premature",
        // compared without regard to case, gets the superannuation title.
        toolbarTitle.setText(Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("premature") ?
                ctx.getResources().getString(R.string.premature) : ctx.getResources().getString(R.string.superannuation)) ;



        /*
        * Withdrawal Information Layout
        * */
        ll_withdrawal_information= findViewById(R.id.ll_withdrawal_information);
        // Views are looked up inside their own step container, so each id is resolved within that
        // step only.
        btnWISaveAndNext = ll_withdrawal_information.findViewById(R.id.btnWISaveAndNext);
        ivWIImportantInformation =  ll_withdrawal_information.findViewById(R.id.ivWIImportantInformation);
        tvrWITotalCorpus = ll_withdrawal_information.findViewById(R.id.tvrWITotalCorpus);
        tvrWILumpsumWithdrawal = ll_withdrawal_information.findViewById(R.id.tvrWILumpsumWithdrawal);
        tvrWILumsumASP = ll_withdrawal_information.findViewById(R.id.tvrWILumsumASP);
        tvrWIDateOfNAV = ll_withdrawal_information.findViewById(R.id.tvrWIDateOfNAV);

        TextInputLayout tilWIWithdrawalChoice = ll_withdrawal_information.findViewById(R.id.tilWIWithdrawalChoice),
                tilWILumSumShare = ll_withdrawal_information.findViewById(R.id.tilWILumSumShare),
                tilWIAnnuityPurchageShare = ll_withdrawal_information.findViewById(R.id.tilWIAnnuityPurchageShare),
                tilWIAnnuityFrequency = ll_withdrawal_information.findViewById(R.id.tilWIAnnuityFrequency),
                tilWIAnnuityServiceProvider = ll_withdrawal_information.findViewById(R.id.tilWIAnnuityServiceProvider),
                tilWIAddressProof = ll_withdrawal_information.findViewById(R.id.tilWIAddressProof),
                tilWIProofOfIdentity = ll_withdrawal_information.findViewById(R.id.tilWIProofOfIdentity),
                tilWIOtherDocuments = ll_withdrawal_information.findViewById(R.id.tilWIOtherDocuments),
                tilWIAnnuityServiceProviderScheme =    ll_withdrawal_information.findViewById(R.id.tilWIAnnuityServiceProviderScheme);

        tieWIWithdrawalChoice = ll_withdrawal_information.findViewById(R.id.tieWIWithdrawalChoice);
        tieWILumSumShare = ll_withdrawal_information.findViewById(R.id.tieWILumSumShare);
        tieWIAnnuityPurchageShare = ll_withdrawal_information.findViewById(R.id.tieWIAnnuityPurchageShare);
        tieWIAnnuityFrequency = ll_withdrawal_information.findViewById(R.id.tieWIAnnuityFrequency);
        tieWIAnnuityServiceProvider = ll_withdrawal_information.findViewById(R.id.tieWIAnnuityServiceProvider);
        tieWIAddressProof = ll_withdrawal_information.findViewById(R.id.tieWIAddressProof);
        tieWIProofOfIdentity = ll_withdrawal_information.findViewById(R.id.tieWIProofOfIdentity);
        tieWIOtherDocuments = ll_withdrawal_information.findViewById(R.id.tieWIOtherDocuments);
        tieWIAnnuityServiceProviderScheme = ll_withdrawal_information.findViewById(R.id.tieWIAnnuityServiceProviderScheme);
        llWIForLumpsum = ll_withdrawal_information.findViewById(R.id.llWIForLumpsum);
        llWIForLumpsumSelections = ll_withdrawal_information.findViewById(R.id.llWIForLumpsumSelections);

        /*
         * Upload Documents Layout
         * */
        ll_upload_documents = findViewById(R.id.ll_upload_documents);
        btnPreviousFromUpload = ll_upload_documents.findViewById(R.id.btnPreviousFromUpload);
         btnFromUploadDocumentsNext = ll_upload_documents.findViewById(R.id.btnFromUploadDocumentsNext);
         tvUDProofOfIdentityUpload = ll_upload_documents.findViewById(R.id.tvUDProofOfIdentityUpload);
         tvUDProofOfIdentityImageName = ll_upload_documents.findViewById(R.id.tvUDProofOfIdentityImageName);
         tvUDProofOfIdentityClear = ll_upload_documents.findViewById(R.id.tvUDProofOfIdentityClear);
         tvUDProofOfAddressUpload = ll_upload_documents.findViewById(R.id.tvUDProofOfAddressUpload);
         tvUDProofOfAddressImageName = ll_upload_documents.findViewById(R.id.tvUDProofOfAddressImageName);
         tvUDProofOfAddressClear = ll_upload_documents.findViewById(R.id.tvUDProofOfAddressClear);
         tvUDBankDetailsUpload = ll_upload_documents.findViewById(R.id.tvUDBankDetailsUpload);
         tvUDBankDetailsImageName = ll_upload_documents.findViewById(R.id.tvUDBankDetailsImageName);
         tvUDBankDetailsClear = ll_upload_documents.findViewById(R.id.tvUDBankDetailsClear);

         llUDProofOfIdentity = ll_upload_documents.findViewById(R.id.llUDProofOfIdentity);
         llUDProofOfAddress = ll_upload_documents.findViewById(R.id.llUDProofOfAddress);
         llUDBankDetails = ll_upload_documents.findViewById(R.id.llUDBankDetails);

         /*
         * Family Details Layout
         * */
        ll_family_details = findViewById(R.id.ll_family_details);
        btnPreviousFromFamily = ll_family_details.findViewById(R.id.btnPreviousFromFamily);
        btnFromFamilyDetailsNext = ll_family_details.findViewById(R.id.btnFromFamilyDetailsNext);
        rcvFamilyDetails = ll_family_details.findViewById(R.id.rcvFamilyDetails);
        flAddChild = ll_family_details.findViewById(R.id.flAddChild);

        /*
         * Subscriber Details Layout
         * */
        ll_withdrawal_subcriber_details = findViewById(R.id.ll_withdrawal_subcriber_details);
        TextInputLayout tilSDMaritalStatus = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDMaritalStatus),
                        tilSDSpouseName = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDSpouseName),
                        tilSDPoliticalExposerPerson = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDPoliticalExposerPerson),
                        tilSDRelativePoliticalExposerPerson = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDRelativePoliticalExposerPerson),
                        tilSDCriminal = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDCriminal),
                        tilSpouseDateOfBirth = ll_withdrawal_subcriber_details.findViewById(R.id.tilSpouseDateOfBirth),
                        tilSDSpouseGender = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDSpouseGender),
                        tilSDPanNumber =   ll_withdrawal_subcriber_details.findViewById(R.id.tilSDPanNumber);
                tilSDCriminalReason = ll_withdrawal_subcriber_details.findViewById(R.id.tilSDCriminalReason);

        tieSDMaritalStatus = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDMaritalStatus);
        tieSDSpouseName = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDSpouseName);
        tieSDPoliticalExposerPerson = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDPoliticalExposerPerson);
        tieSDRelativePoliticalExposerPerson = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDRelativePoliticalExposerPerson);
        tieSDCriminal = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDCriminal);
        tieSpouseDateOfBirth = ll_withdrawal_subcriber_details.findViewById(R.id.tieSpouseDateOfBirth);
        tieSDSpouseGender = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDSpouseGender);
        tieSDCriminalReason = ll_withdrawal_subcriber_details.findViewById(R.id.tieSDCriminalReason);
        tieSDPanNumber =   ll_withdrawal_subcriber_details.findViewById(R.id.tieSDPanNumber);

        tieSDSpouseName.setFilters(Validator.getNameFilter());
        tieSDPanNumber.setFilters(Validator.getPANFilter());

        btnPreviousFromSubscriberDetails = ll_withdrawal_subcriber_details.findViewById(R.id.btnPreviousFromSubscriberDetails);
        btnNextFromSubscriberDetails = ll_withdrawal_subcriber_details.findViewById(R.id.btnNextFromSubscriberDetails);

        llSpouseDetails = ll_withdrawal_subcriber_details.findViewById(R.id.llSpouseDetails);

        btnPreviousFromSubscriberDetails.setOnClickListener(view -> {
            ll_withdrawal_subcriber_details.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.VISIBLE);
        });

        // This lambda reads ll_withdrawal_nominee_details only when the button is clicked. That
        // field is assigned further down in onCreate, so a click after onCreate returns finds it
        // set. Moving this handler, or calling it directly before that assignment, would hit a
        // null view.
        btnNextFromSubscriberDetails.setOnClickListener(view -> {
            ll_withdrawal_subcriber_details.setVisibility(View.GONE);
            ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
        });

        /*
         * Nominee Details Layout
         * */
        ll_withdrawal_nominee_details = findViewById(R.id.ll_withdrawal_nominee_details);
        rcvTierINominee = ll_withdrawal_nominee_details.findViewById(R.id.rcvTierINominee);
        rcvTierIINominee = ll_withdrawal_nominee_details.findViewById(R.id.rcvTierIINominee);
        flAddTierINominee = ll_withdrawal_nominee_details.findViewById(R.id.flAddTierINominee);
        flAddTierIINominee = ll_withdrawal_nominee_details.findViewById(R.id.flAddTierIINominee);
        llTierIILayout = ll_withdrawal_nominee_details.findViewById(R.id.llTierIILayout);
        cbSameAsTierI = ll_withdrawal_nominee_details.findViewById(R.id.cbSameAsTierI);
        btnPreviousFromNomineeDetails = ll_withdrawal_nominee_details.findViewById(R.id.btnPreviousFromNomineeDetails);
        btnNextFromNomineeDetails = ll_withdrawal_nominee_details.findViewById(R.id.btnNextFromNomineeDetails);

        /*
         * OTP verification layout
         * */
        ll_otp_verification = findViewById(R.id.ll_otp_verification);
        tvOtpDescription = ll_otp_verification.findViewById(R.id.tvOtpDescription);
        pvSMS = ll_otp_verification.findViewById(R.id.pvSMS);
        tvSMSResendOtp= ll_otp_verification.findViewById(R.id.tvSMSResendOtp);
        btnVerifyOTP= ll_otp_verification.findViewById(R.id.btnVerifyOTP);

        getRelationships();

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(ctx);
        rcvTierINominee.setLayoutManager(layoutManager1);
        // The tier tag passed here must match the nomineeType strings set by the add buttons
        // below.
        adapter1 = new ExitWithdrawalAddUpdateNomineeAdapter(ctx, regNomineesListTierI, itemSelected, "tier1");
        rcvTierINominee.setAdapter(adapter1);
        adapter1.notifyDataSetChanged();

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(ctx);
        rcvTierIINominee.setLayoutManager(layoutManager2);
        adapter2 = new ExitWithdrawalAddUpdateNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier2");
        rcvTierIINominee.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();



        btnPreviousFromNomineeDetails.setOnClickListener(view -> {
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);

        });

        // setUpDataSummary() runs before the summary step is shown, so the summary is rebuilt from
        // the current inputs on every press of Next.
        // ll_exit_withdrawal_superannuation_summary_details is assigned near the end of onCreate;
        // this lambda only reads it at click time, once that assignment has run.
        btnNextFromNomineeDetails.setOnClickListener(view -> {
            setUpDataSummary();
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.VISIBLE);

        });

        flAddTierINominee.setOnClickListener(view -> {
            // nomineeType is set before the add layout opens. Its values, "tier1" and "tier2",
            // match the tags given to the two nominee adapters, and they decide which tier a new
            // nominee is added to.
            nomineeType = "tier1";
            displayAddNomineeLayout();
        });

        flAddTierIINominee.setOnClickListener(view -> {
            nomineeType = "tier2";
            displayAddNomineeLayout();
        });

        /*
        *
        * Subscriber Details Actions
        *
        * */

        maritalStatusList.clear();
        // All picker lists are emptied before their handlers are wired up. Each dialog therefore
        // shows only the entries added to its list after this point, not leftovers from earlier
        // use.
        areUPoliticallyPersonList.clear();
        areURelatedtoPoliticallyPersonList.clear();
        doUCriminalList.clear();
        genderList.clear();

        // Every picker sets fromId before it opens the shared dialogList, so the selection
        // callback can tell which field the chosen item belongs to. The values used in this screen
        // are 5, 20, 30, 40, 50, 55, 60, 65, 68, 70, 75, 85 and 95. They must stay distinct, or a
        // choice would be written into the wrong field.
        tieSDMaritalStatus.setOnClickListener(view -> {
            fromId = 20;
            dialogList("Marital Status", maritalStatusList);
        });

        tieSDPoliticalExposerPerson.setOnClickListener(view -> {
            fromId = 30;
            dialogList("Are you a Politically exposed person", areUPoliticallyPersonList);
        });

        tieSDRelativePoliticalExposerPerson.setOnClickListener(view -> {
            fromId = 40;
            dialogList("Are you related to Politically exposed person", areURelatedtoPoliticallyPersonList);
        });

        tieSDCriminal.setOnClickListener(view -> {
            fromId = 50;
            dialogList("Do you have Criminal action in past?", doUCriminalList);
        });

        tieSDSpouseGender.setOnClickListener(view -> {
            fromId = 60;
            dialogList("Choose Gender", genderList);
        });

        tieSpouseDateOfBirth.setOnClickListener(view -> {

            // Date of birth uses a calendar instead of a list, but it still sets fromId so the
            // result can be matched to this field.
            fromId = 70;
            dateOfBirthCalender();
        });

        ivWIImportantInformation.setOnClickListener(view -> {
            Dialog infoDialog = new Dialog(ctx);
            withdrawalImportantInfoDialog(infoDialog, ctx);
        });

        btnWISaveAndNext.setOnClickListener(view -> {
            // Only "FullyLumpsum" and "partlyLumpsum" are handled, and both are compared without
            // regard to case. Any other value, including no choice made yet, leaves the button
            // with no effect.
            if (STRWithdrawalChoice.equalsIgnoreCase("FullyLumpsum")) {
                validateForFullyLumpsum();
            } else if (STRWithdrawalChoice.equalsIgnoreCase("partlyLumpsum")) {
                validateForPartlyLumpsum();
            }
        });

        btnFromUploadDocumentsNext.setOnClickListener(view -> {
            // The upload step can be left without any file selected, because no check on pathone,
            // pathTwo or pathThree happens here.
            ll_upload_documents.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.VISIBLE);

        });

        btnPreviousFromUpload.setOnClickListener(view -> {
            ll_withdrawal_information.setVisibility(View.VISIBLE);
            ll_upload_documents.setVisibility(View.GONE);

        });

     LinearLayoutManager layoutManagerFamily = new LinearLayoutManager(ctx);
        rcvFamilyDetails.setLayoutManager(layoutManagerFamily);
        adapter = new FamilyDetailsAdapter(ctx,familyDetailsList,itemSelected);
        rcvFamilyDetails.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        createFamilyDefaultList();

        flAddChild.setOnClickListener(view -> {
            // fromAdapter is reset before the add-family form opens, so a value left over from an
            // earlier call does not carry into this one.
            fromAdapter = "";
            displayAddFamilyDetails();
        });

        /* Withdrawal Choice */

        withdrawalChoiceList.clear();
        annuityFrequencyList.clear();
        annuityServiceProviderNameList.clear();
        annuityServiceProviderSchemeNameList.clear();
        addressProofList.clear();
        proofOfIdentityList.clear();
        otherDocumentsList.clear();

        // These withdrawal pickers share the same fromId space as the subscriber pickers above. A
        // new picker needs an id that none of them uses.
        tieWIWithdrawalChoice.setOnClickListener(view -> {
            fromId = 5;
            dialogList("Choose Withdrawal Choice", withdrawalChoiceList);
        });

       tieWIAnnuityFrequency.setOnClickListener(view -> {
           fromId = 55;
          dialogList("Choose Annuity Frequency", annuityFrequencyList);
       });

       tieWIAnnuityServiceProvider.setOnClickListener(view -> {
           fromId = 65;
          dialogList("Choose Annuity Service Provider", annuityServiceProviderNameList);
       });

       tieWIAnnuityServiceProviderScheme.setOnClickListener(view -> {
           fromId = 68;
          dialogList("Choose Annuity Scheme Name", annuityServiceProviderSchemeNameList);
       });

       tieWIAddressProof.setOnClickListener(view -> {
           fromId = 75;
          dialogList("Choose Address Proof", addressProofList);
       });

       tieWIProofOfIdentity.setOnClickListener(view -> {
           fromId = 85;
          dialogList("Choose Proof Of Identity", proofOfIdentityList);
       });

       tieWIOtherDocuments.setOnClickListener(view -> {
           fromId = 95;
          dialogList("Choose Other Document", otherDocumentsList);
       });

       /*
       *  Please enter lumpsum share in terms of %
       * */
       tieWILumSumShare.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
           }

           @Override
           public void afterTextChanged(Editable s) {
                  String strLumSum = tieWILumSumShare.getText().toString().trim();
                 if (!strLumSum.equalsIgnoreCase("") && !strLumSum.isEmpty()) {
                     double dhLumSum = Double.parseDouble(strLumSum);
                    // Only values above 100 are rejected, so 100 itself is kept. For example, 100
                    // stays and 100.5 is cleared. This field is not checked against the annuity
                    // share, so the two can add up to more than 100.
                    if (dhLumSum>100.0){
                        Snackbar.make(findViewById(android.R.id.content),"Lumpsum percentage should be less than 100% ",
                                Snackbar.LENGTH_SHORT).show();
                        // Clearing the text from inside afterTextChanged fires this watcher again.
                        // The second run sees an empty string and stops at the emptiness check, so
                        // that check is what ends the loop.
                        tieWILumSumShare.setText("");
                        tieWILumSumShare.clearFocus();
                    }
                 }
           }
       });

        tieWIAnnuityPurchageShare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strLumSum = tieWIAnnuityPurchageShare.getText().toString().trim();
                if (!strLumSum.equalsIgnoreCase("") && !strLumSum.isEmpty()) {
                    double dhLumSum = Double.parseDouble(strLumSum);
                    // This follows the same rule as the lumpsum share: 100 is kept, anything above
                    // it is cleared, and clearing re-enters the watcher with an empty string.
                    if (dhLumSum>100.0){
                        Snackbar.make(findViewById(android.R.id.content),"Annuity purchase share should be less than 100% ",
                                Snackbar.LENGTH_SHORT).show();
                        tieWIAnnuityPurchageShare.setText("");
                        tieWIAnnuityPurchageShare.clearFocus();
                    }
                }
            }
        });

       /*
       *
       *
       * Document Upload Part
       *
       * */

        tvUDProofOfIdentityUpload.setOnClickListener(view -> {
            // Constants.appInBackground decides which permission path runs. The number passed
            // names the document slot: 1 comes from the identity upload, 2 from the address upload
            // and 3 from the bank details upload. The two other upload handlers must keep these
            // same numbers.
            if (Constants.appInBackground) {
                checkPermissions(1);
            } else {
                checkPermissions1(1);
            }
        });

        tvUDProofOfAddressUpload.setOnClickListener(view -> {
            if (Constants.appInBackground) {
                checkPermissions(2);
            } else {
                checkPermissions1(2);
            }
        });

        tvUDBankDetailsUpload.setOnClickListener(view -> {
            if (Constants.appInBackground) {
                checkPermissions(3);
            } else {
                checkPermissions1(3);
            }
        });

        tvUDProofOfIdentityClear.setOnClickListener(view -> {
            // pathone, pathTwo and pathThree line up with upload slots 1, 2 and 3. Clearing sets
            // the path to an empty string and hides both the file name and this clear control, so
            // a slot reads as empty again.
            pathone ="";
            showToast(true,"Selected file removed");
            tvUDProofOfIdentityClear.setVisibility(View.GONE);
            tvUDProofOfIdentityImageName.setText("");
            tvUDProofOfIdentityImageName.setVisibility(View.GONE);
           });

        tvUDProofOfAddressClear.setOnClickListener(view -> {
            pathTwo ="";
            tvUDProofOfAddressClear.setVisibility(View.GONE);
            showToast(true,"Selected file removed");
            tvUDProofOfAddressImageName.setText("");
            tvUDProofOfAddressImageName.setVisibility(View.GONE);

           });

        tvUDBankDetailsClear.setOnClickListener(view -> {
            pathThree = "";
            showToast(true,"Selected file removed");
            tvUDBankDetailsClear.setVisibility(View.GONE);
            tvUDBankDetailsImageName.setText("");
            tvUDBankDetailsImageName.setVisibility(View.GONE);
            });

        /*
         *
         *
         * Document Upload Part End
         *
         * */


        btnFromFamilyDetailsNext.setOnClickListener(view -> {
            // Family details goes forward to subscriber details and back to upload documents. This
            // keeps the step order given for the ll_ containers.
            ll_family_details.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);
        });

        btnPreviousFromFamily.setOnClickListener(view -> {
            ll_family_details.setVisibility(View.GONE);
            ll_upload_documents.setVisibility(View.VISIBLE);
        });

        // Tier II nominees are shown only for account type "2"
        if (Constants.Login_Constants_AccountType.equals("2")){
            llTierIILayout.setVisibility(View.VISIBLE);
        } else {
            llTierIILayout.setVisibility(View.GONE);
        }


        cbSameAsTierI.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                regNomineesListTierII.clear();
                adapter2.notifyDataSetChanged();

                regNomineesListTierII.addAll(regNomineesListTierI);
                adapter2.notifyDataSetChanged();


            } else {
                regNomineesListTierII.clear();
                adapter2.notifyDataSetChanged();
            }
        });

        getTotalCorpusDetails();


        ll_exit_withdrawal_superannuation_summary_details = findViewById(R.id.ll_exit_withdrawal_superannuation_summary_details);
        tvrSUMBIPran = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIPran);
        tvrSUMBISubscriberName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBISubscriberName);
        tvrSUMBIClimeId = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIClimeId);
        tvrSUMBITotalCorpus = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBITotalCorpus);
        tvrSUMBIWithdrawalChoice = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIWithdrawalChoice);
        tvrSUMBILumSumSharePercentage = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBILumSumSharePercentage);
        tvrSUMBIAnnuitySharePercentage = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIAnnuitySharePercentage);
        tvrSUMBILumSumWithdrawalAmount = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBILumSumWithdrawalAmount);
        tvrSUMBILumSumASP = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBILumSumASP);
        tvrSUMBIDateOfNAV = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIDateOfNAV);
        tvrSUMBIAnnuityFrequency = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIAnnuityFrequency);
        tvrSUMBIAnnuityServicePoviderName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIAnnuityServicePoviderName);
        tvrSUMBIAnnuityServiceProviderSchemeName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIAnnuityServiceProviderSchemeName);
        tvrSUMBIAddressProof = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIAddressProof);
        tvrSUMBIProofOfIdentity = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIProofOfIdentity);
        tvrSUMBIOtherDocuments = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBIOtherDocuments);

        ivSUMBIArrow = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMBIArrow);
        llSUMBIForBasicDetails = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSUMBIForBasicDetails);
        llSDForBuyAnnutity = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSDForBuyAnnutity);

        ivSUMUDArrow = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMUDArrow);
        llSDForUploadDocuments= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSDForUploadDocuments);

        ivSUMBIArrow.setOnClickListener(view -> {
            // Each summary arrow toggles its own section. A section counts as collapsed whenever
            // it is not VISIBLE, and the arrow points down when collapsed and up when expanded.
            // The basic information arrow also opens and closes llSDForBuyAnnutity together with
            // the basic details.
            if (llSUMBIForBasicDetails.getVisibility() == View.VISIBLE) {
                llSUMBIForBasicDetails.setVisibility(View.GONE);
                llSDForBuyAnnutity.setVisibility(View.GONE);
                ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSUMBIForBasicDetails.setVisibility(View.VISIBLE);
                llSDForBuyAnnutity.setVisibility(View.VISIBLE);
                ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        ivSUMUDArrow.setOnClickListener(view -> {
            if (llSDForUploadDocuments.getVisibility() == View.VISIBLE) {
                llSDForUploadDocuments.setVisibility(View.GONE);
                ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSDForUploadDocuments.setVisibility(View.VISIBLE);
                ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        tvrSUMUDProofOfIdentity = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMUDProofOfIdentity);
        tvrSUMUDProofOfAddress = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMUDProofOfAddress);
        tvrSUMUDBankProof = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMUDBankProof);

        ivSUMSDArrow = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMSDArrow);
        llSDForSubscriberDetails = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSDForSubscriberDetails);

        ivSUMSDArrow.setOnClickListener(view -> {
            if (llSDForSubscriberDetails.getVisibility() == View.VISIBLE) {
                llSDForSubscriberDetails.setVisibility(View.GONE);
                ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSDForSubscriberDetails.setVisibility(View.VISIBLE);
                ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        tvrSUMSDSubscriberSector = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSubscriberSector);
        tvrSUMSDOrganizationName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDOrganizationName);
        tvrSUMSDSubscriberGender = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSubscriberGender);
        tvrSUMSDSubscriberDateOfBirth = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSubscriberDateOfBirth);
        tvrSUMSDDateOfRetirement = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDDateOfRetirement);
        tvrSUMSDName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDName);
        tvrSUMSDFatherName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDFatherName);
        tvrSUMSDMaritalStatus = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDMaritalStatus);
        tvrSUMSDSpouseName = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSpouseName);
        tvrSUMSDSpouseGender = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSpouseGender);
        tvrSUMSDSpouseDateOfBirth = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDSpouseDateOfBirth);

        tvrSUMSDPanNumber = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDPanNumber);
        tvrSUMSDPoliticalExposePersonStatus = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDPoliticalExposePersonStatus);
        tvrSUMSDPoliticalExposeRelative = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDPoliticalExposeRelative);
        tvrSUMSDCriminalStatus= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDCriminalStatus);

        tvrSUMSDMobileNumber = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDMobileNumber);
        tvrSUMSDEmail= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDEmail);
        tvrSUMSDFlatDoorNumber = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDFlatDoorNumber);
        tvrSUMSDLocality = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDLocality);

        tvrSUMSDVillage = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDVillage);
        tvrSUMSDCity = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDCity);
        tvrSUMSDPincode = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDPincode);
        tvrSUMSDState = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDState);
        tvrSUMSDCountry = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMSDCountry);

        llSUMSDSpouseDetails = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSUMSDSpouseDetails);

        ivSUMNDArrow = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMNDArrow);
        llSUMNDNomineeDetails = ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSUMNDNomineeDetails);

        ivSUMNDArrow.setOnClickListener(view -> {
            if (llSUMNDNomineeDetails.getVisibility() == View.VISIBLE) {
                llSUMNDNomineeDetails.setVisibility(View.GONE);
                ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSUMNDNomineeDetails.setVisibility(View.VISIBLE);
                ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        ivSUMBDArrow= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMBDArrow);
        llSDForBankDetails= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSDForBankDetails);

        ivSUMBDArrow.setOnClickListener(view -> {
            if (llSDForBankDetails.getVisibility() == View.VISIBLE) {
                llSDForBankDetails.setVisibility(View.GONE);
                ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSDForBankDetails.setVisibility(View.VISIBLE);
                ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        tvrSUMBDAccountNumber= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDAccountNumber);
        tvrSUMBDIFSCCode= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDIFSCCode);

        tvrSUMBDBankName= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDBankName);
        tvrSUMBDBankBranchName= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDBankBranchName);
        tvrSUMBDBankAddress= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDBankAddress);
        tvrSUMBDBankMICR= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.tvrSUMBDBankMICR);

        rcvSUMNDTierI= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.rcvSUMNDTierI);
        rcvSUMNDTierII= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.rcvSUMNDTierII);

        llSUMNDTierII= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSUMNDTierII);

        ivSUMFDArrow= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.ivSUMFDArrow);
        llSUMFDFamilyDetails= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.llSUMFDFamilyDetails);

        ivSUMFDArrow.setOnClickListener(view -> {
            if (llSUMFDFamilyDetails.getVisibility() == View.VISIBLE) {
                llSUMFDFamilyDetails.setVisibility(View.GONE);
                ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_down_24));
            } else {
                llSUMFDFamilyDetails.setVisibility(View.VISIBLE);
                ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_arrow_drop_up_24));
            }
        });

        rcvSummaryFamilyDetails= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.rcvSummaryFamilyDetails);


        Button btnGenerateOTP= ll_exit_withdrawal_superannuation_summary_details.findViewById(R.id.btnGenerateOTP);
        btnGenerateOTP.setOnClickListener(view -> {
            // Generating and resending the OTP both send STR_generateOtp to the same endpoint.
            // Verification sends STR_submit to that endpoint instead.
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_generateOtp);
        });

        tvSMSResendOtp.setOnClickListener(view -> {
            // The "OTP sent" toast is shown before the request goes out, so it appears whether or
            // not the request succeeds.
            showToast(true, "OTP sent");
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_generateOtp);
        });

        btnVerifyOTP.setOnClickListener(view -> {
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_submit);
        });


    }
}
