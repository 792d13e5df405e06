package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.libutil.CropImage;
import com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter;
import com.fendabex.adapters.ExitWithdrawalSummaryNomineeAdapter;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.adapters.FamilyDetailsSummaryAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.pinview.PinView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for a superannuation withdrawal flow. It holds the views, selections and document URIs
 * for subscriber, spouse and family details, nominees, uploads, withdrawal information, a summary
 * and OTP verification.
 */
public class Superannuation extends BaseActivity implements ItemSelected {
    /**
     * Final with no initializer, so every constructor must assign it exactly once. It cannot be
     * set later, for example in onCreate.
     */
    public final int PDF_FILE_REQUEST_CODE;
    public Superannuation itemSelected;
    public LinearLayout llSUMBIForBasicDetails, llSUMSDSpouseDetails, llSUMFDFamilyDetails;

    public HashMap family;
    private CropImage.ActivityResult result;
    public Superannuation ctx;
    public HashMap updateNomine;

    public TextInputEditText tieDOB, tieSpouseDateOfBirth;


    public String Name, FatherName, Flat, Locality, Village, PINCODE, Country, City, State, Mobile, Emailid, Sector, DOR, DOB, ClaimId, ASPAmount, ReqGUID;

    public TextInputEditText tieSDSpouseName, tieSDSpouseGender, tieSDMaritalStatus, tieSDPoliticalExposerPerson, tieSDRelativePoliticalExposerPerson, tieSDCriminal, tieSDCriminalReason, tieSDPanNumber;
    public TextInputEditText tieAge;
    public boolean etAnnuityPurchageShareEnter;

    public FrameLayout flAddTierINominee, flAddTierIINominee, flAddChild;
    public TextInputEditText tieRelationSelect;
    /**
     * Final with no initializer, so each constructor must assign it. Only the reference is fixed;
     * the list's contents can still change.
     */
    public final ArrayList relationshipList;
    public final ArrayList relationsNames = new ArrayList<>();

    public RecyclerView rcvSummaryFamilyDetails, rcvSUMNDTierI, rcvSUMNDTierII, rcvFamilyDetails, rcvTierINominee, rcvTierIINominee;
    private ExitWithdrawalSummaryNomineeAdapter exitWithdrawalSummaryNomineeAdapter1;
    private ExitWithdrawalSummaryNomineeAdapter exitWithdrawalSummaryNomineeAdapter2;
    public ImageView ivSUMSDArrow, ivSUMFDArrow, ivSUMNDArrow, ivSUMBIArrow, ivSUMUDArrow, ivSUMBDArrow;

    public View ll_otp_verification, ll_exit_withdrawal_superannuation_summary_details, ll_upload_documents, ll_withdrawal_information, ll_family_details, ll_withdrawal_nominee_details, ll_withdrawal_subcriber_details;
    public LinearLayout llSUMNDNomineeDetails, llUDProofOfIdentity, llUDProofOfAddress, llUDBankDetails, llSDForUploadDocuments;
    public LinearLayout llWIForLumpsum;
    public LinearLayout llSpouseDetails;
    public LinearLayout llSDForBuyAnnutity;
    public LinearLayout llSDForSubscriberDetails;
    public LinearLayout llSDForBankDetails;
    public LinearLayout llSUMNDTierII;
    public LinearLayout llTierIILayout;
    public List<HashMap<String, String>> familyDetailsList = new ArrayList<>();
    public FamilyDetailsAdapter adapter;
    private FamilyDetailsSummaryAdapter familyDetailsSummaryAdapter;
    /**
     * Only send_date_validity starts as an empty string. The other fields on this line start as
     * null, so any check on them must allow for null.
     */
    private String send_date_validity = "", send_marital_status_id, send_marital_status_name, send_are_u_politically_person_id, send_are_u_politically_person_name, send_are_u_relatedto_politically_person_id,
            send_are_u_relatedto_politically_person_name, send_do_u_criminal_id, send_do_u_criminal_name, send_spouse_gender_id, send_spouse_gender_name;
    public int pos = 0;
    /**
     * This final field also has no initializer, so each constructor must assign it once.
     */
    public final String regularExpressionPAN;
    public String relationId, relationName;
    /**
     * Both tier lists are null until assigned, unlike familyDetailsList, which starts as an empty
     * list.
     */
    public List<HashMap<String, String>> regNomineesListTierI;
    public List<HashMap<String, String>> regNomineesListTierII;
    private DrawerLayout drawer = null;

    public Button btnVerifyOTP, btnPreviousFromSubscriberDetails, btnNextFromSubscriberDetails, btnSaveFamily, btnFromFamilyDetailsNext, btnPreviousFromFamily, btnNextFromNomineeDetails, btnPreviousFromNomineeDetails, btnPreviousFromUpload;

    public Button btnFromUploadDocumentsNext, btnWISaveAndNext;
    public ImageView ivWIImportantInformation;


    public TextInputLayout tilGuardianName, tilName, tilRelationSelect, tilSharePercentage, tilSDCriminalReason;
    public TextInputEditText tieSharePercentage, tieGuardianName, tieName, tieAadhaar, tiePan;
    public TextViewRegular tvrSUMBIPran, tvrSUMBISubscriberName, tvrRelationName, tvrSUMSDSpouseName, tvrSUMSDSpouseGender, tvrSUMSDMaritalStatus, tvrSUMSDPoliticalExposeRelative, tvrSUMSDPoliticalExposePersonStatus, tvrSUMSDCriminalStatus;
    public TextView tvUDProofOfIdentityImageName, tvUDBankDetailsImageName, tvUDProofOfAddressImageName, tvUDProofOfIdentityUpload, tvUDBankDetailsUpload, tvUDProofOfAddressUpload, tvUDProofOfIdentityClear, tvUDBankDetailsClear, tvUDProofOfAddressClear, tvNomineMajorOrMinorStatus,
            tvOtpDescription, tvSMSResendOtp;
    public AppCompatCheckBox cbSameAsTierI;
    public PinView pvSMS;
    /**
     * A running CountDownTimer keeps ticking after the activity finishes unless cancel() is called
     * on it.
     */
    public CountDownTimer Count;
    public String otp;
    public String stringAge;
    public boolean regenFlag;
    public TextViewRegular tvrWILumpsumWithdrawal, tvrWIDateOfNAV, tvrWITotalCorpus, tvrWILumsumASP;
    public TextInputEditText tieWIWithdrawalChoice, tieWILumSumShare, tieWIAnnuityFrequency, tieWIAnnuityPurchageShare, tieWIAddressProof, tieWIProofOfIdentity, tieWIOtherDocuments, tieWIAnnuityServiceProvider, tieWIAnnuityServiceProviderScheme;
    public TextViewRegular tvrSUMBIWithdrawalChoice, tvrSUMBILumSumSharePercentage, tvrSUMBILumSumWithdrawalAmount, tvrSUMBILumSumASP, tvrSUMBIAnnuityFrequency, tvrSUMBIAnnuitySharePercentage, tvrSUMBIAddressProof, tvrSUMBIProofOfIdentity, tvrSUMBIOtherDocuments,
            tvrSUMBIAnnuityServicePoviderName, tvrSUMBIAnnuityServiceProviderSchemeName, tvrSUMBITotalCorpus, tvrSUMBIDateOfNAV, tvrSUMBIClimeId;
    ExitWithdrawalAddUpdateNomineeAdapter adapter2;
    private ExitWithdrawalAddUpdateNomineeAdapter adapter1;
    //SUMMARY DETAILS
    public TextViewRegular tvrSUMSDName, tvrSUMSDFatherName, tvrSUMSDDateOfRetirement, tvrSUMSDSubscriberDateOfBirth, tvrSUMSDSubscriberGender, tvrSUMSDSubscriberSector, tvrSUMSDOrganizationName, tvrSUMSDFlatDoorNumber, tvrSUMSDLocality,
            tvrSUMSDVillage, tvrSUMSDPincode, tvrSUMSDCity, tvrSUMSDState, tvrSUMSDCountry, tvrSUMSDMobileNumber, tvrSUMSDEmail, tvrSUMSDSpouseDateOfBirth, tvrSUMSDPanNumber;

    //BANK DETAILS
    public TextViewRegular tvrSUMBDAccountNumber, tvrSUMBDIFSCCode, tvrSUMBDBankBranchName, tvrSUMBDBankName, tvrSUMBDBankMICR, tvrSUMBDBankAddress;
    public TextViewRegular tvrSUMUDProofOfIdentity, tvrSUMUDBankProof, tvrSUMUDProofOfAddress;
    public TextInputLayout tilDOB;
    public LinearLayout llWIForLumpsumSelections;
    public boolean etLumpsumShareEnter = false;
    /**
     * Final, so it must be emptied in place with setLength(0); a new builder cannot be assigned.
     */
    public final StringBuilder otherDocumentNames = new StringBuilder();
    private Uri uriProofOfIdentity;
    private Uri uriProofOfAddress;
    private Uri uriBankProof;
    /**
     * Same rule as otherDocumentNames: reset in place, never reassigned.
     */
    public final StringBuilder otherDocumentIds = new StringBuilder();

    private JsonObject reqObject;
    /**
     * Unlike the send_ fields above, all of these start as empty strings and are not null before a
     * selection is stored.
     */
    private String send_withdrawal_choice_id="", send_withdrawal_choice_name="", send_annuity_frequency_id="", send_annuity_frequency_name="",
            send_address_proof_id="", send_address_proof_name="", send_proof_of_identity_id="", send_proof_of_identity_name="", send_annuity_service_provider_id="",
            send_annuity_service_provider_name="", send_annuity_service_provider_scheme_id="", send_annuity_service_provider_scheme_name="";
    public int which_btn_click = 0;
    private Uri imageuri;
    /**
     * Each flag starts false until set.
     */
    public boolean proofOfAddressIsSelected, proofOfIdentityIsSelected, bankProofIsSelected;
    public String BankAccountNumber, IFSCode, BankName, BankAddress, BankBranchName, BankMICRCode;

    public AlertDialog alertDialog;
    private AlertDialog alertDialog1;
    /**
     * These choice lists are final, so the reference never changes and they must be reset with
     * clear() rather than replaced. Their elements are untyped, so each read needs a cast, and a
     * wrong element type fails only at that cast, at run time.
     */
    public final ArrayList withdrawalChoiceList = new ArrayList();
    public final ArrayList annuityFrequencyList = new ArrayList();
    public final ArrayList annuityServiceProviderNameList = new ArrayList();
    public final ArrayList annuityServiceProviderSchemeNameList = new ArrayList();
    public final ArrayList addressProofList = new ArrayList();
    public final ArrayList proofOfIdentityList = new ArrayList();
    public final ArrayList otherDocumentsList = new ArrayList();
    public final ArrayList maritalStatusList = new ArrayList();
    public final ArrayList areUPoliticallyPersonList = new ArrayList();
    public final ArrayList areURelatedtoPoliticallyPersonList = new ArrayList();
    public final ArrayList doUCriminalList = new ArrayList();
    /**
     * These values stay 0.0 until assigned. Shares held as doubles are not exact: 0.1 + 0.2 gives
     * 0.30000000000000004, so an exact equality test against a maximum can miss.
     */
    public double LumpsumMax = 0.0;
    public double AnnuityMax = 0.0;
    public double enteredLumpsumShare = 0.0;
    public double enteredAnnuity = 0.0;
    public final ArrayList genderList = new ArrayList();
}
