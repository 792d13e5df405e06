package com.fendabex.exit_and_withdrawal;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.ExitWithdrawalAddUpdateNomineeAdapter;
import com.fendabex.adapters.ExitWithdrawalSummaryNomineeAdapter;
import com.fendabex.adapters.FamilyDetailsAdapter;
import com.fendabex.adapters.FamilyDetailsSummaryAdapter;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;
import com.fendabex.utility.Validator;
import com.fendabex.utility.pinview.PinView;
import com.libutil.CropImage;
import com.libutil.CropImageView;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * The activity is also the ItemSelected callback for its own adapters and picker dialogs. Every
 * adapter and IdNameSelectedAdapter is given this activity as itemSelected, so their row actions
 * arrive in sendAction and their list picks in sendData.
 */
public class Superannuation extends BaseActivity implements ItemSelected {
    /**
     * Request code of the PDF pick handled in onActivityResult. It must stay distinct from the
     * CropImage request codes 200 and 203.
     */
    public final int PDF_FILE_REQUEST_CODE = 20010;
    /**
     * Set to this in onCreate and passed to every adapter as the callback target, so it has to be
     * assigned before any adapter is built; onCreate does that on its second line.
     */
    public Superannuation itemSelected;
    /**
     * Bodies of the collapsible summary sections, shown or hidden by their arrow icons.
     */
    public LinearLayout llSUMBIForBasicDetails, llSUMSDSpouseDetails, llSUMFDFamilyDetails;

    /**
     * Working copy of the family row being added or edited. sendAction and onAddChildClick fill it
     * before createOrEditFamilyDetails opens the dialog. validateFamilyDetailsDData writes the
     * dialog values into it, and saveFamilyDetails stores this very map in familyDetailsList. A
     * new map is therefore made for each row, otherwise two rows would share one map.
     */
    public HashMap family;
    /**
     * Last crop result, read in onActivityResult for its URI on success or its error on a failed
     * crop.
     */
    private CropImage.ActivityResult result;
    /**
     * Set to this in onCreate and used as the Context for dialogs, resources and network helpers,
     * so it is null until onCreate runs.
     */
    public Superannuation ctx;
    /**
     * Copy of the nominee map chosen for editing, made by sendAction; createOrEditNominee prefills
     * its dialog from it and reads the old share from it.
     */
    public HashMap updateNomine;

    /**
     * These dialog fields are looked up again each time a family or nominee dialog is built, so
     * they always point at the views of the dialog opened last.
     */
    public TextInputEditText tieDOB, tieSpouseDateOfBirth;


    /**
     * Subscriber profile copied from the corpus reply in getTotalCorpusDetails and later written
     * into the request by submitPersonalDetails. ClaimId also comes from the corpus reply,
     * ASPAmount from the valuation reply and ReqGUID from the OTP generation reply.
     */
    public String Name, FatherName, Flat, Locality, Village, PINCODE, Country, City, State, Mobile, Emailid, Sector, DOR, DOB, ClaimId, ASPAmount, ReqGUID;

    /**
     * Subscriber declaration fields; each picker field shows the name of the last pick while its
     * id is kept in a send_ field.
     */
    public TextInputEditText tieSDSpouseName, tieSDSpouseGender, tieSDMaritalStatus, tieSDPoliticalExposerPerson, tieSDRelativePoliticalExposerPerson, tieSDCriminal, tieSDCriminalReason, tieSDPanNumber;
    public TextInputEditText tieAge;
    public boolean etAnnuityPurchageShareEnter;

    public FrameLayout flAddTierINominee, flAddTierIINominee, flAddChild;
    public TextInputEditText tieRelationSelect;
    /**
     * Only the reference is fixed; the list's contents can still change.
     */
    public final ArrayList<IdNameSelectedModel> relationshipList = new ArrayList<>();
    /**
     * The four default family labels in display order. createFamilyDefaultList appends to this
     * list before building rows, so a second call would add the labels again.
     */
    public final ArrayList relationsNames = new ArrayList<>();

    /**
     * The summary lists get their adapters in loadSummaryData; the editable nominee and family
     * lists get theirs in onCreate.
     */
    public RecyclerView rcvSummaryFamilyDetails, rcvSUMNDTierI, rcvSUMNDTierII, rcvFamilyDetails, rcvTierINominee, rcvTierIINominee;
    private ExitWithdrawalSummaryNomineeAdapter exitWithdrawalSummaryNomineeAdapter1;
    private ExitWithdrawalSummaryNomineeAdapter exitWithdrawalSummaryNomineeAdapter2;
    public ImageView ivSUMSDArrow, ivSUMFDArrow, ivSUMNDArrow, ivSUMBIArrow, ivSUMUDArrow, ivSUMBDArrow;

    /**
     * The step panels. Every navigation handler shows one panel and hides the others by setting
     * the visibility of each in turn, so a new panel must be added to all of them.
     */
    public View ll_otp_verification, ll_exit_withdrawal_superannuation_summary_details, ll_upload_documents, ll_withdrawal_information, ll_family_details, ll_withdrawal_nominee_details, ll_withdrawal_subcriber_details;
    public LinearLayout llSUMNDNomineeDetails, llUDProofOfIdentity, llUDProofOfAddress, llUDBankDetails, llSDForUploadDocuments;
    public LinearLayout llWIForLumpsum;
    public LinearLayout llSpouseDetails;
    public LinearLayout llSDForBuyAnnutity;
    public LinearLayout llSDForSubscriberDetails;
    public LinearLayout llSDForBankDetails;
    public LinearLayout llSUMNDTierII;
    public LinearLayout llTierIILayout;
    /**
     * Rows of the family step, each a map with family_type, Name, AadhaarNumber, PAN, DOB, Gender,
     * Relation, Relcode and the flags edit_status, isDelete and isUpdate. Index 3 is the default
     * Child row, which onAddChildClick checks before allowing more children.
     */
    public List<HashMap<String, String>> familyDetailsList = new ArrayList<>();
    public FamilyDetailsAdapter adapter;
    private FamilyDetailsSummaryAdapter familyDetailsSummaryAdapter;
    /**
     * Id and name of each subscriber declaration pick, set in sendData and copied into the request
     * by submitPersonalDetails. send_date_validity holds the last date picked in a family or
     * nominee dialog in dd/MM/yyyy form, and is the string ageCaluculation() parses.
     */
    private String send_date_validity = "", send_marital_status_id, send_marital_status_name, send_are_u_politically_person_id, send_are_u_politically_person_name, send_are_u_relatedto_politically_person_id,
            send_are_u_relatedto_politically_person_name, send_do_u_criminal_id, send_do_u_criminal_name, send_spouse_gender_id, send_spouse_gender_name;
    /**
     * Index of the family row or nominee being edited, set in sendAction; saveFamilyDetails
     * replaces the row at this index.
     */
    public int pos = 0;
    /**
     * Ten characters: three letters, P or p, one letter, four digits, one letter. For example
     * ABCPE1234F matches, while ABCDE1234F fails on its fourth character.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";
    /**
     * Relation of the nominee dialog, set together with the relation field text by sendData when a
     * relation is picked, or from updateNomine when editing. saveNominee stores these two values,
     * not the text of the relation field.
     */
    public String relationId = "", relationName = "";
    /**
     * Nominees of each tier, each a map with name, dob, age, sharePercentage, guardianName,
     * relationName, relationId and isUpdate. The tier totals are summed from sharePercentage,
     * which must parse as an int.
     */
    public List<HashMap<String, String>> regNomineesListTierI = new ArrayList<>();
    public List<HashMap<String, String>> regNomineesListTierII = new ArrayList<>();
    private DrawerLayout drawer = null;

    public Button btnVerifyOTP, btnPreviousFromSubscriberDetails, btnNextFromSubscriberDetails, btnSaveFamily, btnFromFamilyDetailsNext, btnPreviousFromFamily, btnNextFromNomineeDetails, btnPreviousFromNomineeDetails, btnPreviousFromUpload;

    public Button btnFromUploadDocumentsNext, btnWISaveAndNext;
    public ImageView ivWIImportantInformation;


    /**
     * Layouts and fields of whichever family or nominee dialog was built last.
     */
    public TextInputLayout tilGuardianName, tilName, tilRelationSelect, tilSharePercentage, tilSDCriminalReason;
    public TextInputEditText tieSharePercentage, tieGuardianName, tieName, tieAadhaar, tiePan;
    public TextViewRegular tvrSUMBIPran, tvrSUMBISubscriberName, tvrRelationName, tvrSUMSDSpouseName, tvrSUMSDSpouseGender, tvrSUMSDMaritalStatus, tvrSUMSDPoliticalExposeRelative, tvrSUMSDPoliticalExposePersonStatus, tvrSUMSDCriminalStatus;
    public TextView tvUDProofOfIdentityImageName, tvUDBankDetailsImageName, tvUDProofOfAddressImageName, tvUDProofOfIdentityUpload, tvUDBankDetailsUpload, tvUDProofOfAddressUpload, tvUDProofOfIdentityClear, tvUDBankDetailsClear, tvUDProofOfAddressClear, tvNomineMajorOrMinorStatus,
            tvOtpDescription, tvSMSResendOtp;
    public AppCompatCheckBox cbSameAsTierI;
    public PinView pvSMS;
    /**
     * Resend countdown; startTimer cancels the previous one before creating a new one, and
     * onDestroy cancels it.
     */
    public CountDownTimer Count;
    /**
     * Code read from pvSMS, which must be exactly six characters before it is sent.
     */
    public String otp = "";
    public String stringAge = "";
    /**
     * False while the resend countdown runs and set true by its onFinish; the resend handlers
     * return early while it is false.
     */
    public boolean regenFlag;
    /**
     * Valuation outputs of the withdrawal step, filled from the valuation reply and read back by
     * submitWithdrawalDetails.
     */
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
     * Numbered names and comma-separated ids of the other documents chosen, rebuilt by
     * saveSelectedDocuments and sent by submitWithdrawalDetails; both stay empty when nothing was
     * chosen.
     */
    public final StringBuilder otherDocumentNames = new StringBuilder();
    /**
     * Image URIs of the three proofs, set in onActivityResult and compressed by
     * LoadImagesintoViews.
     */
    private Uri uriProofOfIdentity;
    private Uri uriProofOfAddress;
    private Uri uriBankProof;
    public final StringBuilder otherDocumentIds = new StringBuilder();

    /**
     * Request body rebuilt by each fetch method; getTotalCorpusDetails and getValuationResults
     * pass it to their calls.
     */
    private JsonObject reqObject;
    /**
     * Id and name of each withdrawal step pick. They start empty, are set by sendData, and the
     * annuity ones are reset by submitWithdrawalDetails whenever the choice is not Buy Annuity.
     */
    private String send_withdrawal_choice_id="", send_withdrawal_choice_name="", send_annuity_frequency_id="", send_annuity_frequency_name="",
            send_address_proof_id="", send_address_proof_name="", send_proof_of_identity_id="", send_proof_of_identity_name="", send_annuity_service_provider_id="",
            send_annuity_service_provider_name="", send_annuity_service_provider_scheme_id="", send_annuity_service_provider_scheme_name="";
    /**
     * Image slot awaiting a result: 1 proof of address, 2 proof of identity, 3 bank proof, 0 none.
     * The choose methods set it before starting the crop activity, and onActivityResult resets it
     * once the result is handed to LoadImagesintoViews.
     */
    public int which_btn_click = 0;
    private Uri imageuri;
    /**
     * Whether each proof has an accepted image. LoadImagesintoViews sets and clears them, the
     * clear buttons reset them, and onUploadDocumentsNext proceeds only when all three are true.
     */
    public boolean proofOfAddressIsSelected, proofOfIdentityIsSelected, bankProofIsSelected;
    /**
     * Bank details from the corpus reply; onUploadDocumentsNext sends them and loadSummaryData
     * shows them.
     */
    public String BankAccountNumber = "", IFSCode = "", BankName = "", BankAddress = "", BankBranchName = "", BankMICRCode = "";

    /**
     * Picker dialog built by createAlertDialogForSpinnerItem; sendData and saveSelectedDocuments
     * close it.
     */
    public AlertDialog alertDialog;
    /**
     * The family or nominee dialog currently open. Each new dialog replaces the reference, and the
     * save paths close whatever it points at.
     */
    private AlertDialog alertDialog1;
    /**
     * These choice lists are final, so the reference never changes and they must be reset with
     * clear() rather than replaced. Apart from the two annuity service provider lists, their
     * elements are untyped, so each read needs a cast, and a wrong element type fails only at that
     * cast, at run time.
     */
    public final ArrayList withdrawalChoiceList = new ArrayList();
    public final ArrayList annuityFrequencyList = new ArrayList();
    public final ArrayList<IdNameSelectedModel> annuityServiceProviderNameList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> annuityServiceProviderSchemeNameList = new ArrayList<>();
    public final ArrayList addressProofList = new ArrayList();
    public final ArrayList proofOfIdentityList = new ArrayList();
    public final ArrayList otherDocumentsList = new ArrayList();
    public final ArrayList maritalStatusList = new ArrayList();
    public final ArrayList areUPoliticallyPersonList = new ArrayList();
    public final ArrayList areURelatedtoPoliticallyPersonList = new ArrayList();
    public final ArrayList doUCriminalList = new ArrayList();
    /**
     * Upper share limits parsed from the corpus reply; each stays 0.0 when the reply lacks its
     * key.
     */
    public double LumpsumMax = 0.0;
    public double AnnuityMax = 0.0;
    public double enteredLumpsumShare = 0.0;
    public double enteredAnnuity = 0.0;
    /**
     * Gender options from the LstGender array, used by the spouse gender picker.
     */
    public final ArrayList genderList = new ArrayList();
    /**
     * Names the field whose picker dialogList opens; each picker sets it just before the call.
     */
    public int fromId;
    /**
     * Tier ("tier1" or "tier2") of the nominee dialog, set by the two add buttons and when the
     * dialog opens.
     */
    public String nomineeType = "";
    /**
     * Reset to "" when the family form is opened from the add button.
     */
    public String fromAdapter = "";
    /**
     * Actions sent by requestServicesToCallMethods.
     */
    private static final String STR_generateOtp = "GenerateOTP", STR_submit = "Submit";


    /**
     * Builds the family member dialog from the family map: type 0 adds a new row and type 1 edits
     * the row at pos. Save first requires a name and a date of birth, then saveFamilyDetails
     * validates again, writes the values into the map and puts it in familyDetailsList.
     */
    private void createOrEditFamilyDetails(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.alert_for_family_details_exit_withdrawal, null);

        TextInputLayout tilAadhaar, tilPan;

        tvrRelationName = dialogView.findViewById(R.id.tvrRelationName);
        // The relation label comes from the map, so family must be filled before this dialog is
        // built.
        tvrRelationName.setText((CharSequence) family.get("family_type"));
        tilName = dialogView.findViewById(R.id.tilName);
        tilAadhaar = dialogView.findViewById(R.id.tilAadhaar);
        tilPan = dialogView.findViewById(R.id.tilPan);
        tilDOB = dialogView.findViewById(R.id.tilDOB);
        tieName = dialogView.findViewById(R.id.tieName);
        tieAadhaar = dialogView.findViewById(R.id.tieAadhaar);
        tiePan = dialogView.findViewById(R.id.tiePan);
        // The PAN is filtered by Validator.getPANFilter as it is typed; the family step does not
        // check it against regularExpressionPAN.
        tiePan.setFilters(Validator.getPANFilter());
        tieDOB = dialogView.findViewById(R.id.tieDOB);
        btnSaveFamily = dialogView.findViewById(R.id.btnSaveFamily);

        // type 1 edits an existing family entry
        if (type == 1) {
            // Edit mode fills the fields from the row copy; Save reads them back through
            // validateFamilyDetailsDData.
            tieName.setText((CharSequence) family.get("Name"));
            tiePan.setText((CharSequence) family.get("PAN"));
            tieAadhaar.setText((CharSequence) family.get("AadhaarNumber"));
            tieDOB.setText((CharSequence) family.get("DOB"));
            btnSaveFamily.setText("Update");
        }

        // Type 1 only selects the plain date behaviour; openCalenderForDate runs its age logic for
        // type 4 alone.
        tieDOB.setOnClickListener(view -> openCalenderForDate(tieDOB, 1, ctx));
        // A blank name or date stops here with an error on its layout, before saveFamilyDetails
        // could close the dialog.
        btnSaveFamily.setOnClickListener((View view) -> {
            if (!notBlank(tieName, tilName)) {
                return;
            }

            if (!notBlank(tieDOB, tilDOB)) {
                return;
            }

            saveFamilyDetails(type, view);
        });

        // An empty label hides the negative button, so this dialog closes through Save or by being
        // cancelled.
        builder.setView(dialogView).setNegativeButton(
                "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        alertDialog1 = builder.create();
        alertDialog1.show();
    }


    /**
     * Builds the nominee dialog for op "create" or "edit" on the given tier. In edit mode the
     * fields, the relation and send_date_validity are prefilled from updateNomine, and the
     * guardian fields follow the stored age. The action button runs the blank checks and the tier
     * total check, refuses a duplicate name and date of birth on create, then calls saveNominee
     * with the nominee's previous share.
     */
    private void createOrEditNominee(String op, int position, String nomineeType) {
        // Kept on the instance because validateTotalSharePercentage and isDuplicate read the tier
        // from this field rather than from a parameter.
        this.nomineeType = nomineeType;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.alert_for_subcriber_reg_nominee_create_edit_delete, null);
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

        // Both fields accept up to three digits through the Validator filter, so a value such as
        // 150 can be typed and is caught by the share checks later.
        tieSharePercentage.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        tieAge.setFilters(Validator.getOnlyNumbersFormatWithLengthThree());
        // The age cannot be typed; ageCaluculation sets it after a date pick, or the edit prefill
        // supplies it.
        tieAge.setFocusable(false);
        tieAge.setFocusableInTouchMode(false);
        tieAge.setClickable(false);

        tilRelationSelect = dialogView.findViewById(R.id.tilRelationSelect);
        tieRelationSelect = dialogView.findViewById(R.id.tieRelationSelect);

        tvNomineMajorOrMinorStatus = dialogView.findViewById(R.id.tvNomineMajorOrMinorStatus);
        Button btnAction = dialogView.findViewById(R.id.btnAction);

        tieRelationSelect.setOnClickListener(view -> {
            selectNomineeRelation(view);
        });

        // Previous share of the nominee, 0 for a new one; it is subtracted from the tier total so
        // the edited nominee is not counted twice.
        String sharePercentage = "0";
        if (op.equalsIgnoreCase("edit")) {
            tieName.setText((String) updateNomine.get("name"));
            tieDOB.setText((String) updateNomine.get("dob"));
            tieAge.setText((String) updateNomine.get("age"));
            tieSharePercentage.setText((String) updateNomine.get("sharePercentage"));
            sharePercentage = (String) updateNomine.get("sharePercentage");
            tieGuardianName.setText((String) updateNomine.get("guardianName"));
            tieRelationSelect.setText((String) updateNomine.get("relationName"));
            // saveNominee keeps these unless another relation or date is picked
            relationName = (String) updateNomine.get("relationName");
            relationId = (String) updateNomine.get("relationId");
            send_date_validity = (String) updateNomine.get("dob");

            // a nominee under 18 needs a guardian
            String nomineeAge = (String) updateNomine.get("age");
            // Example: a stored age of 17 shows the minor text and the guardian fields, while 18
            // or a blank age shows the major text and hides them.
            if (nomineeAge != null && !nomineeAge.isEmpty() && Integer.parseInt(nomineeAge) < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
        }

        // When the age field loses focus, ageLogicCheck clears an age under 18 that has no date of
        // birth.
        tieAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ageLogicCheck();
                }
            }
        });

        // Type 4 makes the picked date also recompute the age and the guardian visibility.
        tieDOB.setOnClickListener(view -> openCalenderForDate(tieDOB, 4, ctx));
        if (op.equalsIgnoreCase("create")) {
            btnAction.setText(ctx.getResources().getString(R.string.add_nomine));
        } else if (op.equalsIgnoreCase("edit")) {
            btnAction.setText(ctx.getResources().getString(R.string.update_nominee));
        }

        // Effectively final copy so the click lambda below can read it.
        String finalSharePercentage = sharePercentage;
        btnAction.setOnClickListener(view -> {
            if (!notBlank(tieName, tilName)) {
                return;
            }
            if (!notBlank(tieDOB, tilDOB)) {
                return;
            }

            if (!notBlank(tieSharePercentage, tilSharePercentage)) {
                return;
            } else {
                // Checks the tier total with the old share replaced. Example: tier shares 50 and
                // 30, editing the 30 to 40 gives 80 - 30 + 40 = 90, which passes.
                if (!validateTotalSharePercentage(op, position, tieSharePercentage, tilSharePercentage, finalSharePercentage)) {
                    return;
                }
            }

            if (!notBlank(tieRelationSelect, tilRelationSelect)) {
                return;
            }

            // A duplicate only shows a toast and closes the dialog; saveNominee adds or replaces
            // the nominee of the tier and closes it.
            if (op.equalsIgnoreCase("create") && isDuplicate()) {
                // The toast names the duplicate and the dialog closes without adding anything.
                UIModules.displayToast(ctx, getResources().getString(R.string.duplicate_nominee));
                alertDialog1.dismiss();
            } else {
                saveNominee(op, nomineeType, finalSharePercentage, position, view);
            }

        });

        builder.setView(dialogView).setNegativeButton(
                "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        ivClose.setOnClickListener(view -> alertDialog1.dismiss());
        alertDialog1 = builder.create();
        alertDialog1.show();
    }


    /**
     * Fetches the option lists for the sector key and appends each one to its list. Every array is
     * parsed in its own try, so a missing or malformed array skips only that list. The lists are
     * not cleared here; onCreate clears them once before the fetch chain starts, so a second call
     * would append the options again.
     */
    private void getExitWithdrawlDropdownValues(String key) {
        // Without a network only an alert is shown and no list is filled.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);

            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                // The sector key, the request type and the bearer token are passed as call
                // arguments.
                Call<JsonObject> getExitWithdrawlDropdownValues = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                        .getExitWithdrawlDropdownValues(key, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);
                getExitWithdrawlDropdownValues.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String apiResponse = String.valueOf(response.body());

                            // The whole reply is kept in Constants.GetExitWithdrawlDropdownValues
                            // before the lists are read from it. A null body becomes the text
                            // "null", which fails to parse and reaches the outer catch with every
                            // list left as it was.
                            Constants.GetExitWithdrawlDropdownValues = new JSONObject(apiResponse);
                            try {
                                // Withdrawal choices, annuity frequencies and the three proof
                                // lists use the Pk_Id key for their ids.
                                JSONArray jsonArrayWithdrawalChoice = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstWithdrawlChoices");
                                if (jsonArrayWithdrawalChoice.length() > 0) {
                                    for (int i = 0; i < jsonArrayWithdrawalChoice.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayWithdrawalChoice.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        withdrawalChoiceList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayAnnuityFrequency = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAnnuityFrequencies");
                                if (jsonArrayAnnuityFrequency.length() > 0) {
                                    for (int i = 0; i < jsonArrayAnnuityFrequency.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayAnnuityFrequency.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        annuityFrequencyList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayAddressProof = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstAddressProofs");
                                if (jsonArrayAddressProof.length() > 0) {
                                    for (int i = 0; i < jsonArrayAddressProof.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayAddressProof.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        addressProofList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayproofOfIdentity = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstIdentityProofs");
                                if (jsonArrayproofOfIdentity.length() > 0) {
                                    for (int i = 0; i < jsonArrayproofOfIdentity.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayproofOfIdentity.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        proofOfIdentityList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String errorMsg = e.getMessage();
                            }

                            try {
                                JSONArray jsonArrayotherDocuments = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstOtherIdentityProofs");
                                if (jsonArrayotherDocuments.length() > 0) {
                                    for (int i = 0; i < jsonArrayotherDocuments.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayotherDocuments.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("Pk_Id"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        otherDocumentsList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                String errorMsg = e.getMessage();
                                e.printStackTrace();
                            }

                            try {
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstMaritalStatus");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        // The declaration lists use the ID key instead, and the
                                        // gender list below uses PK_ID.
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        maritalStatusList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstPolitical");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        areUPoliticallyPersonList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstRelatedPolitical");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        areURelatedtoPoliticallyPersonList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                JSONArray jsonArrayMaritalStatus = Constants.GetExitWithdrawlDropdownValues.getJSONArray("lstCriminal");
                                if (jsonArrayMaritalStatus.length() > 0) {
                                    for (int i = 0; i < jsonArrayMaritalStatus.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayMaritalStatus.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        doUCriminalList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                JSONArray jsonArrayGender = Constants.GetExitWithdrawlDropdownValues.getJSONArray("LstGender");
                                if (jsonArrayGender.length() > 0) {
                                    for (int i = 0; i < jsonArrayGender.length(); i++) {
                                        JSONObject objWithdrawalChoice = jsonArrayGender.getJSONObject(i);
                                        IdNameSelectedModel withdrawalChoiceModel = new IdNameSelectedModel();
                                        withdrawalChoiceModel.setPK_ID(objWithdrawalChoice.getString("PK_ID"));
                                        withdrawalChoiceModel.setName(objWithdrawalChoice.getString("Name"));
                                        genderList.add(withdrawalChoiceModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        // The progress dialog is closed after both success and a parse failure.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        // A failed call only closes the progress dialog, leaving every list empty
                        // and the pickers without entries.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                String apiRequest = getExitWithdrawlDropdownValues.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }


    /// Fetches the subscriber's total corpus, nominee and ASP details and fills the screen with them.
    private void getTotalCorpusDetails() {
        // There is no else branch here, so without a network nothing is fetched and no alert
        // appears.
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                // Sends PRAN, request type, user id and log data together with the bearer token.
                final Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject, "bearer "+Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        // A null body shows the generic alert and stops, leaving every screen
                        // field empty.
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                            return;
                        }
                        try {
                            JSONObject calculatePensionResponseJsonObject = new JSONObject(response.body().toString());
                            response.body().toString();
                            String statusCode = calculatePensionResponseJsonObject.getString("ErrorCode");
                            // Only ErrorCode "0" fills the screen; any other code shows
                            // ErrorMessage through showAlertAndGoBack.
                            if (statusCode.equals("0")) {
                                // The shared corpus map is cleared and refilled, so keys from an
                                // earlier reply do not linger.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                HashMap<String, String> totalCorpus = new HashMap<>();
                                totalCorpus.put("TotalCorpus", calculatePensionResponseJsonObject.getString("TotalCorpus"));
                                totalCorpus.put("Name", calculatePensionResponseJsonObject.getString("Name"));
                                totalCorpus.put("SubscriberGender", calculatePensionResponseJsonObject.getString("SubscriberGender"));
                                totalCorpus.put("OrganizationName", calculatePensionResponseJsonObject.getString("OrganizationName"));
                                totalCorpus.put("DOB", calculatePensionResponseJsonObject.getString("DOB"));
                                totalCorpus.put("DOR", calculatePensionResponseJsonObject.getString("DOR"));
                                totalCorpus.put("FatherName", calculatePensionResponseJsonObject.getString("FatherName"));
                                totalCorpus.put("Mobile", calculatePensionResponseJsonObject.getString("Mobile"));
                                totalCorpus.put("Emailid", calculatePensionResponseJsonObject.getString("Emailid"));
                                totalCorpus.put("CGorSG", calculatePensionResponseJsonObject.getString("CGorSG"));
                                // Flat and Village values longer than 49 characters are cut to
                                // their first 50; a 62-character flat keeps characters 0 to 49,
                                // while a 49-character one is stored whole.
                                if(calculatePensionResponseJsonObject.getString("Flat").length()>49) {
                                    totalCorpus.put("Flat", calculatePensionResponseJsonObject.getString("Flat").substring(0, Math.min(calculatePensionResponseJsonObject.getString("Flat").length(), 50)));
                                }else{
                                    totalCorpus.put("Flat", calculatePensionResponseJsonObject.getString("Flat"));
                                }
                                totalCorpus.put("Locality", calculatePensionResponseJsonObject.getString("Locality"));
                                if(calculatePensionResponseJsonObject.getString("Village").length()>49) {
                                    totalCorpus.put("Village", calculatePensionResponseJsonObject.getString("Village").substring(0, Math.min(calculatePensionResponseJsonObject.getString("Village").length(), 50)));
                                }else{
                                    totalCorpus.put("Village", calculatePensionResponseJsonObject.getString("Village"));
                                }
                                totalCorpus.put("City", calculatePensionResponseJsonObject.getString("City"));
                                totalCorpus.put("PINCODE", calculatePensionResponseJsonObject.getString("PINCODE"));
                                totalCorpus.put("State", calculatePensionResponseJsonObject.getString("State"));
                                totalCorpus.put("SubscriberState", calculatePensionResponseJsonObject.getString("SubscriberState"));
                                totalCorpus.put("Country", calculatePensionResponseJsonObject.getString("Country"));
                                totalCorpus.put("SubscriberCountry", calculatePensionResponseJsonObject.getString("SubscriberCountry"));
                                totalCorpus.put("BankAccountNumber", calculatePensionResponseJsonObject.getString("BankAccountNumber"));
                                totalCorpus.put("BankBranchName", calculatePensionResponseJsonObject.getString("BankBranchName"));
                                totalCorpus.put("BankName", calculatePensionResponseJsonObject.getString("BankName"));
                                totalCorpus.put("BankAddress", calculatePensionResponseJsonObject.getString("BankAddress"));
                                totalCorpus.put("IFSCode", calculatePensionResponseJsonObject.getString("IFSCode"));
                                totalCorpus.put("BankMICRCode", calculatePensionResponseJsonObject.getString("BankMICRCode"));
                                totalCorpus.put("PANNumber", calculatePensionResponseJsonObject.getString("PANNumber"));
                                totalCorpus.put("ClaimId", calculatePensionResponseJsonObject.getString("ClaimId"));
                                totalCorpus.put("SpouseName", calculatePensionResponseJsonObject.getString("SpouseName"));
                                totalCorpus.put("SpouseDOB", calculatePensionResponseJsonObject.getString("SpouseDOB"));
                                totalCorpus.put("SpouseGender", calculatePensionResponseJsonObject.getString("SpouseGender"));
                                totalCorpus.put("Category", calculatePensionResponseJsonObject.getString("Category"));
                                totalCorpus.put("AdharSeeding", calculatePensionResponseJsonObject.getString("AdharSeeding"));
                                totalCorpus.put("Sector", calculatePensionResponseJsonObject.getString("Sector"));
                                totalCorpus.put("NodalOfficeRegNo", calculatePensionResponseJsonObject.getString("NodalOfficeRegNo"));
                                totalCorpus.put("NodalOfficeName", calculatePensionResponseJsonObject.getString("NodalOfficeName"));
                                totalCorpus.put("Nodaloffice_TargetRegNo", calculatePensionResponseJsonObject.getString("Nodaloffice_TargetRegNo"));
                                totalCorpus.put("Nodaloffice_TargetName", calculatePensionResponseJsonObject.getString("Nodaloffice_TargetName"));
                                totalCorpus.put("CntClaimId", calculatePensionResponseJsonObject.getString("CntClaimId"));
                                totalCorpus.put("CntSpouseName", calculatePensionResponseJsonObject.getString("CntSpouseName"));
                                totalCorpus.put("MaxAmount", calculatePensionResponseJsonObject.getString("MaxAmount"));
                                totalCorpus.put("LumpsumMax", calculatePensionResponseJsonObject.getString("LumpsumMax"));
                                totalCorpus.put("AnnuityMax", calculatePensionResponseJsonObject.getString("AnnuityMax"));

                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(totalCorpus);

                                //**************** For Nominee Details T1 Array list *******************//
                                JSONArray contribution = calculatePensionResponseJsonObject.getJSONArray("lstNominationsT1");
                                Constants.PREMATURE_LIST_NOMINEE_TIER_I.clear();
                                regNomineesListTierI.clear();
                                for (int i = 0; i < contribution.length(); i++) {
                                    JSONObject contributionJsonObject = contribution.getJSONObject(i);
                                    HashMap<String, String> regnomLists = new HashMap<>();
                                    HashMap<String, String> lstNomiList = new HashMap<>();

                                    lstNomiList.put("AckNumber", contributionJsonObject.getString("AckNumber"));
                                    lstNomiList.put("Slno", contributionJsonObject.getString("Slno"));
                                    lstNomiList.put("AccountType", contributionJsonObject.getString("AccountType"));
                                    lstNomiList.put("FirstName", contributionJsonObject.getString("FirstName"));
                                    lstNomiList.put("MiddleName", contributionJsonObject.getString("MiddleName"));
                                    lstNomiList.put("LastName", contributionJsonObject.getString("LastName"));
                                    lstNomiList.put("IsMajor", contributionJsonObject.getString("IsMajor"));
                                    lstNomiList.put("IsMajorName", "");
                                    lstNomiList.put("DateOfBirth", contributionJsonObject.getString("DateOfBirth"));
                                    lstNomiList.put("RelationType", contributionJsonObject.getString("RelationType"));
                                    lstNomiList.put("OtherRelationShip", contributionJsonObject.getString("OtherRelationShip"));
                                    lstNomiList.put("GuardianFirstName", contributionJsonObject.getString("GuardianFirstName"));
                                    lstNomiList.put("GuardianMiddleName", contributionJsonObject.getString("GuardianMiddleName"));
                                    lstNomiList.put("GuardianLastName", contributionJsonObject.getString("GuardianLastName"));
                                    lstNomiList.put("Nompercentage", contributionJsonObject.getString("Nompercentage"));
                                    // org.json getString gives the text "null" for a JSON null,
                                    // and replaceAll blanks that text.
                                    lstNomiList.put("DoorNo", contributionJsonObject.getString("DoorNo").replaceAll("null", ""));
                                    lstNomiList.put("Village", contributionJsonObject.getString("Village").replaceAll("null", ""));
                                    lstNomiList.put("Area", contributionJsonObject.getString("Area").replaceAll("null", ""));
                                    lstNomiList.put("PinCode", contributionJsonObject.getString("PinCode").replaceAll("null", ""));
                                    lstNomiList.put("City", contributionJsonObject.getString("City").replaceAll("null", ""));
                                    lstNomiList.put("State", contributionJsonObject.getString("State").replaceAll("null", ""));
                                    lstNomiList.put("StateName", contributionJsonObject.getString("StateName").replaceAll("null", ""));
                                    lstNomiList.put("CountryName", contributionJsonObject.getString("CountryName").replaceAll("null", ""));
                                    lstNomiList.put("SelectedRelationType", contributionJsonObject.getString("SelectedRelationType"));
                                    lstNomiList.put("Country", contributionJsonObject.getString("Country"));
                                    lstNomiList.put("PRAN", contributionJsonObject.getString("PRAN"));
                                    lstNomiList.put("PAN", contributionJsonObject.getString("PAN"));
                                    lstNomiList.put("NomineeName", contributionJsonObject.getString("NomineeName"));
                                    lstNomiList.put("NomineeDOB", contributionJsonObject.getString("NomineeDOB"));
                                    lstNomiList.put("NomineeGender", contributionJsonObject.getString("NomineeGender"));
                                    lstNomiList.put("NomineeGuardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    lstNomiList.put("NomineePercent", contributionJsonObject.getString("NomineePercent"));
                                    lstNomiList.put("NomineeType", contributionJsonObject.getString("NomineeType"));
                                    lstNomiList.put("RelationTypeName", contributionJsonObject.getString("RelationTypeName").replaceAll("null", ""));
                                    lstNomiList.put("UserAccountType", contributionJsonObject.getString("UserAccountType"));
                                    // isUpdate "false" marks nominees loaded from the server;
                                    // saveNominee marks new or edited ones "true".
                                    lstNomiList.put("isUpdate", "false");
                                    regnomLists.put("name", contributionJsonObject.getString("NomineeName"));
                                    regnomLists.put("sharePercentage", contributionJsonObject.getString("NomineePercent"));
                                    regnomLists.put("guardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    regnomLists.put("dob", contributionJsonObject.getString("NomineeDOB"));
                                    try {
                                        // A literal "null" date leaves age blank. An unparsable
                                        // date gives "0", because ageCaluculation(String) catches
                                        // its own errors and returns 0; createNomineeObject would
                                        // then treat that nominee as under 18.
                                        if(!contributionJsonObject.getString("NomineeDOB").equalsIgnoreCase("null")) {
                                            regnomLists.put("age", String.valueOf(ageCaluculation(contributionJsonObject.getString("NomineeDOB"))));

                                        }else{
                                            regnomLists.put("age", "");
                                        }
                                    }catch (Exception e){
                                        regnomLists.put("age", "");
                                    }
                                    regnomLists.put("relationName", contributionJsonObject.getString("RelationTypeName").replaceAll("null", ""));
                                    regnomLists.put("relationId", contributionJsonObject.getString("RelationType"));
                                    regnomLists.put("isUpdate", "false");
                                    regNomineesListTierI.add(regnomLists);
                                    // Adding at index i appends, because the list was cleared and
                                    // is filled in order.
                                    Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(i, lstNomiList);
                                }
                                //**************** For Nominee Details T2 Array list *******************//

                                contribution = new JSONArray();
                                if (calculatePensionResponseJsonObject.has("lstNominationsT2") && !calculatePensionResponseJsonObject.isNull("lstNominationsT2")) {
                                    contribution = calculatePensionResponseJsonObject.getJSONArray("lstNominationsT2");
                                }
                                Constants.PREMATURE_LIST_NOMINEE_TIER_II.clear();
                                regNomineesListTierII.clear();
                                for (int i = 0; i < contribution.length(); i++) {
                                    JSONObject contributionJsonObject = contribution.getJSONObject(i);
                                    HashMap<String, String> regnomLists = new HashMap<>();
                                    HashMap<String, String> lstNomiList = new HashMap<>();
                                    lstNomiList.put("AckNumber", contributionJsonObject.getString("AckNumber").replaceAll("null", ""));
                                    lstNomiList.put("Slno", contributionJsonObject.getString("Slno"));
                                    lstNomiList.put("AccountType", contributionJsonObject.getString("AccountType"));
                                    lstNomiList.put("FirstName", contributionJsonObject.getString("FirstName"));
                                    lstNomiList.put("MiddleName", contributionJsonObject.getString("MiddleName"));
                                    lstNomiList.put("LastName", contributionJsonObject.getString("LastName"));
                                    lstNomiList.put("IsMajor", contributionJsonObject.getString("IsMajor"));
                                    lstNomiList.put("IsMajorName", "");
                                    lstNomiList.put("DateOfBirth", contributionJsonObject.getString("DateOfBirth"));
                                    lstNomiList.put("RelationType", contributionJsonObject.getString("RelationType").replaceAll("null", ""));
                                    lstNomiList.put("OtherRelationShip", contributionJsonObject.getString("OtherRelationShip"));
                                    lstNomiList.put("GuardianFirstName", contributionJsonObject.getString("GuardianFirstName"));
                                    lstNomiList.put("GuardianMiddleName", contributionJsonObject.getString("GuardianMiddleName"));
                                    lstNomiList.put("GuardianLastName", contributionJsonObject.getString("GuardianLastName"));
                                    lstNomiList.put("Nompercentage", contributionJsonObject.getString("Nompercentage"));
                                    lstNomiList.put("DoorNo", contributionJsonObject.getString("DoorNo").replaceAll("null", ""));
                                    lstNomiList.put("Village", contributionJsonObject.getString("Village").replaceAll("null", ""));
                                    lstNomiList.put("Area", contributionJsonObject.getString("Area").replaceAll("null", ""));
                                    lstNomiList.put("PinCode", contributionJsonObject.getString("PinCode").replaceAll("null", ""));
                                    lstNomiList.put("City", contributionJsonObject.getString("City").replaceAll("null", ""));
                                    lstNomiList.put("State", contributionJsonObject.getString("State").replaceAll("null", ""));
                                    lstNomiList.put("StateName", contributionJsonObject.getString("StateName").replaceAll("null", ""));
                                    lstNomiList.put("CountryName", contributionJsonObject.getString("CountryName").replaceAll("null", ""));
                                    lstNomiList.put("SelectedRelationType", contributionJsonObject.getString("SelectedRelationType"));
                                    lstNomiList.put("Country", contributionJsonObject.getString("Country"));
                                    lstNomiList.put("PRAN", contributionJsonObject.getString("PRAN"));
                                    lstNomiList.put("PAN", contributionJsonObject.getString("PAN"));
                                    lstNomiList.put("NomineeName", contributionJsonObject.getString("NomineeName"));
                                    lstNomiList.put("NomineeDOB", contributionJsonObject.getString("NomineeDOB"));
                                    lstNomiList.put("NomineeGender", contributionJsonObject.getString("NomineeGender"));
                                    lstNomiList.put("NomineeGuardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    lstNomiList.put("NomineePercent", contributionJsonObject.getString("NomineePercent"));
                                    lstNomiList.put("NomineeType", contributionJsonObject.getString("NomineeType"));
                                    lstNomiList.put("RelationTypeName", contributionJsonObject.getString("RelationTypeName"));
                                    lstNomiList.put("UserAccountType", contributionJsonObject.getString("UserAccountType"));
                                    lstNomiList.put("isUpdate", "false");
                                    regnomLists.put("name", contributionJsonObject.getString("NomineeName"));
                                    regnomLists.put("sharePercentage", contributionJsonObject.getString("NomineePercent"));
                                    regnomLists.put("guardianName", contributionJsonObject.getString("NomineeGuardianName"));
                                    regnomLists.put("dob", contributionJsonObject.getString("NomineeDOB"));
                                    try {
                                        if(!contributionJsonObject.getString("NomineeDOB").equalsIgnoreCase("null")) {
                                            regnomLists.put("age", String.valueOf(ageCaluculation(contributionJsonObject.getString("NomineeDOB"))));
                                        }else{
                                            regnomLists.put("age", "");
                                        }
                                    }catch (Exception e){
                                        regnomLists.put("age", "");
                                    }
                                    regnomLists.put("relationName", contributionJsonObject.getString("RelationTypeName").replaceAll("null",""));
                                    regnomLists.put("relationId", contributionJsonObject.getString("RelationType"));
                                    regnomLists.put("isUpdate", "false");
                                    regNomineesListTierII.add(regnomLists);
                                    Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(i, lstNomiList);
                                }

                                //************ For ASP Details ************//

                                JSONArray lstASPDetails = calculatePensionResponseJsonObject.getJSONArray("lstASPDetails");
                                JSONObject lstASPDetailsJson;
                                Constants.PREMATURE_LST_ASP_DETAILS.clear();

                                for (int i = 0; i < lstASPDetails.length(); i++) {
                                    lstASPDetailsJson = lstASPDetails.getJSONObject(i);
                                    HashMap<String, String> lstASPDetailsItem = new HashMap<String, String>();
                                    lstASPDetailsItem.put("Name", lstASPDetailsJson.getString("Name"));
                                    lstASPDetailsItem.put("DOB", lstASPDetailsJson.getString("DOB"));
                                    lstASPDetailsItem.put("Relcode", lstASPDetailsJson.getString("Relcode"));
                                    lstASPDetailsItem.put("Gender", lstASPDetailsJson.getString("Gender"));
                                    lstASPDetailsItem.put("Relation", lstASPDetailsJson.getString("Relation"));
                                    lstASPDetailsItem.put("AadhaarNumber", lstASPDetailsJson.getString("AadhaarNumber"));
                                    lstASPDetailsItem.put("PAN", lstASPDetailsJson.getString("PAN"));
                                    lstASPDetailsItem.put("isDelete", "false");
                                    lstASPDetailsItem.put("isUpdate", "false");
                                    // Family members from the server are flagged isDelete and
                                    // isUpdate "false" and go only into this shared list, not into
                                    // familyDetailsList.
                                    Constants.PREMATURE_LST_ASP_DETAILS.add(i,lstASPDetailsItem);
                                }

                                // Each limit is overwritten only when its key is present;
                                // otherwise the 0.0 default stays.
                                if (!(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("AnnuityMax")==null)) {
                                    AnnuityMax = Double.parseDouble(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("AnnuityMax"));
                                }
                                if (!(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("LumpsumMax")==null)) {
                                    LumpsumMax = Double.parseDouble(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("LumpsumMax"));
                                }
                                // Shown before getValuationResults runs, because that method sends
                                // the on-screen total corpus.
                                tvrWITotalCorpus.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus"));
                                ClaimId = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("ClaimId");
                                BankAccountNumber = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAccountNumber");
                                IFSCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("IFSCode");
                                BankName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankName");
                                BankAddress = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankAddress");
                                BankBranchName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankBranchName");
                                BankMICRCode = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("BankMICRCode");
                                // If either share field is blank, getValuationResults only clears
                                // the valuation outputs and sends nothing.
                                getValuationResults();
                                // The sector from the reply decides which option lists are
                                // fetched; the Sector field itself is assigned just after.
                                getExitWithdrawlDropdownValues(calculatePensionResponseJsonObject.getString("Sector"));
                                Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");
                                String organizationName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("OrganizationName");
                                Name = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name");
                                String Gender = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender");
                                DOB = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOB");
                                DOR = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOR");
                                FatherName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("FatherName");
                                Mobile = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Mobile");
                                Emailid = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Emailid");
                                Flat = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Flat");
                                Locality = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Locality");
                                Village = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Village");
                                City = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("City");
                                PINCODE = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("PINCODE");
                                State = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("State");
                                Country = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Country");
                                // The adapters were created in onCreate before this fetch started,
                                // so they exist when the reply arrives.
                                adapter1.notifyDataSetChanged();
                                adapter2.notifyDataSetChanged();

                            } else {
                                // Any non-zero code shows the server's message through
                                // showAlertAndGoBack.
                                UIModules.showAlertAndGoBack(ctx, calculatePensionResponseJsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed call only closes the progress dialog; no alert is shown and the
                        // screen stays empty.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        }
    }


    /**
     * Clears the three valuation outputs and then, when both share fields hold text and the
     * network is up, asks the server to value the split of the corpus. The reply fills the
     * lump-sum amount, the ASP and the NAV date, then fetches the annuity service providers for
     * that ASP.
     */
    final void getValuationResults()
    {
        tvrWILumpsumWithdrawal.setText("");
        tvrWILumsumASP.setText("");
        tvrWIDateOfNAV.setText("");

        String LumSumShare = tieWILumSumShare.getText().toString().trim();
        String AnnuityShare = tieWIAnnuityPurchageShare.getText().toString().trim();

        if (Globals.iO(ctx)) {
            // Example: a lump-sum share of 60 with a blank annuity share sends nothing, so the
            // outputs stay blank.
            if (LumSumShare.length() != 0 && AnnuityShare.length() != 0) {
                reqObject = new JsonObject();
                try {
                    reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                    reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                    reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                    // TotalCorpus is read from the screen, so the corpus reply must already have
                    // filled it.
                    reqObject.addProperty("TotalCorpus", tvrWITotalCorpus.getText().toString().trim());
                    reqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
                    reqObject.addProperty("AnnuitySharePercent", AnnuityShare);
                    reqObject.addProperty("LumpsumPercent", LumSumShare);
                    reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                    Call<JsonObject> call_get_Corpus = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getValuationResults(reqObject,"bearer " + Constants.Login_Constants_access_token);
                    call_get_Corpus.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            try {
                                // The Gson body is re-parsed with org.json, so a missing key
                                // throws JSONException, which is caught here. Fields set before
                                // the failing key keep their values. For example, if Val_ASP is
                                // missing, the lump-sum text is already set but the ASP and NAV
                                // date fields stay blank, and the provider list is not fetched.
                                JSONObject jsonOBJ = new JSONObject(String.valueOf(response.body()));
                                tvrWILumpsumWithdrawal.setText(jsonOBJ.getString("Val_Lumpsum"));
                                ASPAmount=jsonOBJ.getString("Val_ASP");
                                tvrWILumsumASP.setText(ASPAmount);
                                tvrWIDateOfNAV.setText(jsonOBJ.getString("Val_NavDate"));
                                // ASPAmount is assigned before this is posted, so the
                                // provider list ("A") is fetched for the value just shown in
                                // tvrWILumsumASP.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getSchemeNamesByProvider("00", "A", ASPAmount);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });
                    call_get_Corpus.request().toString();
                } catch (JsonIOException e) {
                }
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Validates the nominee dialog and adds or replaces one entry in the tier list. op is matched
     * against "create" or "edit", and tier against "tier1" or "tier2". The checks run in order and
     * only the first failure is reported. The dialog is closed only after the list has been
     * updated.
     */
    private void saveNominee(final String op, final String tier, String id1, final int selectedPosition, View view) {

        UIModules.hideKeyboard(ctx, view);
        String panName = tieName.getText().toString().trim();
        String dob = tieDOB.getText().toString().trim();
        String age = tieAge.getText().toString().trim();
        String sharePercentage = tieSharePercentage.getText().toString().trim();
        String guardianName = tieGuardianName.getText().toString().trim();


        String relationName1 = tieRelationSelect.getText().toString().trim();
        if (panName.length() == 0) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_name));
        } else if (panName.length() < 3) {
            tilName.setError(ctx.getResources().getString(R.string.please_enter_valid_name));
        } else if (age.length() > 0 && Integer.parseInt(age) < 18 && dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                tilDOB.setError(ctx.getResources().getString(R.string.please_select_date_of_birth));
        } else if (relationName1.equalsIgnoreCase(ctx.getResources().getString(R.string.select)) || relationName1.length() == 0) {
            tilRelationSelect.setError(ctx.getResources().getString(R.string.please_select_relationship));
        } else if (sharePercentage.length() == 0) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.please_enter_share_percentage));
        } else if (Integer.parseInt(sharePercentage) > 100) {
            tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
        } else {
            if (op.equalsIgnoreCase("create")) {
                if (tier.equalsIgnoreCase("tier1")) {
                    getTierOneSharePercentageCalculation();
                    if (Integer.parseInt(sharePercentage) + Constants.SHARE_COUNT > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                } else if (tier.equalsIgnoreCase("tier2")) {
                    getTierTwoSharePercentageCalculation();
                    if (Integer.parseInt(sharePercentage) + Constants.SHARE_COUNT_TWO > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                }
            } else if (op.equalsIgnoreCase("edit")) {
                if (tier.equalsIgnoreCase("tier1")) {
                    // Edit compares the total with this nominee's old share id1 replaced by the
                    // new one.
                    if (getTierOneSharePercentageCalculationUpdate(id1, sharePercentage) > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                } else if (tier.equalsIgnoreCase("tier2")) {
                    getTierTwoSharePercentageCalculation();
                    if (getTierTwoSharePercentageCalculationUpdate(id1, sharePercentage) > 100) {
                        tilSharePercentage.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
                        return;
                    }
                }
            }

            // A minor needs a guardian name of at least three characters.
            if (Integer.parseInt(age)< 18) {
                if (guardianName.length() == 0) {
                    tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_guardian_name));
                    return;
                } else if (guardianName.length() < 3) {
                    tilGuardianName.setError(ctx.getResources().getString(R.string.please_enter_valid_guardian_name));
                    return;
                }
            }

            // When an age and a real date are both present, the age must equal the one derived
            // from send_date_validity. In edit mode that string was prefilled from the stored
            // date, so an untouched date is compared as well. ageCaluculation() also rewrites the
            // age field and guardian visibility as it runs.
            if (age.length() != 0) {
                if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                    if (!age.equalsIgnoreCase(String.valueOf(ageCaluculation()))) {
                        UIModules.showAlert(ctx, "Age and Date of birth miss match Please enter valid Date of Birth");
                        return;
                    }
                }
            }

            HashMap<String, String> eachNomineeDetailsMap = new HashMap<>();
            eachNomineeDetailsMap.put("name", panName);

            // For a minor, dob and age are stored only when a real date exists; for an adult, a
            // date still showing the placeholder is stored as an empty dob.
            if (age.length() > 0) {
                if (Integer.parseInt(age) < 18) {
                    if (!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                        eachNomineeDetailsMap.put("dob", dob);
                        eachNomineeDetailsMap.put("age", age);
                    }
                } else {
                    if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                        eachNomineeDetailsMap.put("dob", "");
                    } else {
                        eachNomineeDetailsMap.put("dob", dob);
                    }
                    eachNomineeDetailsMap.put("age", age);
                }
            }

            eachNomineeDetailsMap.put("sharePercentage", sharePercentage);
            eachNomineeDetailsMap.put("guardianName", guardianName);
            // relationName and relationId come from the fields set by sendData or the edit
            // prefill, not from the relation text read above.
            eachNomineeDetailsMap.put("relationName", relationName);
            eachNomineeDetailsMap.put("relationId", relationId);
            eachNomineeDetailsMap.put("isUpdate", "true");


            // Any tier other than tier1 is written to Tier II.
            if (tier.equalsIgnoreCase("tier1")) {
                if (op.equalsIgnoreCase("create")) {
                    regNomineesListTierI.add(eachNomineeDetailsMap);
                } else if (op.equalsIgnoreCase("edit")) {
                    // Editing removes the old entry and appends the new one, so the edited nominee
                    // moves to the end of its list.
                    regNomineesListTierI.remove(selectedPosition);
                    regNomineesListTierI.add(eachNomineeDetailsMap);
                }
                adapter1.notifyDataSetChanged();
            } else {
                if (op.equalsIgnoreCase("create")) {
                    regNomineesListTierII.add(eachNomineeDetailsMap);
                } else if (op.equalsIgnoreCase("edit")) {
                    regNomineesListTierII.remove(selectedPosition);
                    regNomineesListTierII.add(eachNomineeDetailsMap);
                }
                adapter2.notifyDataSetChanged();
            }
            alertDialog1.cancel();
        }

    }

    /**
     * Validates the subscriber declarations in order: PAN, marital status, the two political
     * exposure answers, criminal history, and the spouse details when married. It stops at the
     * first failure with an alert. On success it writes the profile and declarations into
     * Constants.globalReqObject and shows the nominee panel.
     */
    private void submitPersonalDetails(View view) {
        String PanNumber = tieSDPanNumber.getText().toString().trim();
        String String_marital_status = tieSDMaritalStatus.getText().toString().trim();
        String String_are_u_politically_person = tieSDPoliticalExposerPerson.getText().toString().trim();
        String String_are_u_relatedto_politically_person = tieSDRelativePoliticalExposerPerson.getText().toString().trim();
        String String_do_u_criminal = tieSDCriminal.getText().toString().trim();
        String String_do_u_criminal_reason = tieSDCriminalReason.getText().toString().trim();
        String String_spouse_name = tieSDSpouseName.getText().toString().trim();
        String String_spouse_date_of_birth = tieSpouseDateOfBirth.getText().toString().trim();
        String String_spouse_gender = tieSDSpouseGender.getText().toString().trim();

        // A non-empty PAN must be exactly 10 characters and match regularExpressionPAN; any other
        // length gets the invalid-PAN alert from the outer else.
        if (PanNumber.length() == 0) {
            UIModules.showAlert(ctx, "Please enter PAN Number");
        } else if (PanNumber.length() == 10) {
            if (!PanNumber.matches(regularExpressionPAN)) {
                UIModules.showAlert(ctx, "Please enter valid PAN");
            } else if(String_marital_status.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select Marital Status");
            }
            else if(String_are_u_politically_person.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Are you a Politically Exposed Person");
            }
            else if(String_are_u_relatedto_politically_person.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Are you related to a Politically Exposed Person");
            }
            else if(String_do_u_criminal.equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Answer Do you have any history of convication under any criminal proceeding in India or abroad?");
            }
            else {
             String  DoUcriminal="";
                // Only a Yes answer needs the reason text; otherwise Specify is sent empty.
                if(String_do_u_criminal.equalsIgnoreCase("Yes")){
                    if(String_do_u_criminal_reason.length()==0){
                        UIModules.showAlert(ctx, "Please Enter If Yes Please Specify");
                        return;
                    }
                    else
                    {
                        DoUcriminal=String_do_u_criminal_reason;
                    }
                }


                // Example: Single goes straight to the else branch, while Married with a blank
                // spouse name stops at the first spouse alert.
                if (String_marital_status.equalsIgnoreCase("Married")) {
                    if(String_spouse_name.length()==0){
                        UIModules.showAlert(ctx, "Please enter Spouse Name");
                    }
                    else if((tieSpouseDateOfBirth.getText().toString().trim()).equals("DD/MM/YYYY")) {
                        UIModules.showAlert(ctx, "Please Select Spouse Date birth");
                    }
                    else if(String_spouse_gender.equalsIgnoreCase("Select")) {
                        UIModules.showAlert(ctx, "Please Select Spouse Gender");
                    }
                    else
                    {
                        // addProperty replaces a member of the same name, so repeating this step
                        // overwrites the earlier values rather than adding copies.
                        Constants.globalReqObject.addProperty("Name",Name);
                        Constants.globalReqObject.addProperty("SubscriberGender",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender"));
                        Constants.globalReqObject.addProperty("DOB",DOB);
                        Constants.globalReqObject.addProperty("DOR",DOR);
                        Constants.globalReqObject.addProperty("MaidenName","");
                        Constants.globalReqObject.addProperty("FatherName",FatherName);
                        Constants.globalReqObject.addProperty("Mobile",Mobile);
                        Constants.globalReqObject.addProperty("Flat",Flat);
                        Constants.globalReqObject.addProperty("Locality",Locality);
                        Constants.globalReqObject.addProperty("Village",Village);
                        Constants.globalReqObject.addProperty("City",City);
                        Constants.globalReqObject.addProperty("SubscriberState",State);
                        Constants.globalReqObject.addProperty("SubscriberCountry",Country);
                        Constants.globalReqObject.addProperty("PINCODE",PINCODE);
                        Constants.globalReqObject.addProperty("Emailid",Emailid);
                        Constants.globalReqObject.addProperty("PANNumber",PanNumber);
                        Constants.globalReqObject.addProperty("MaritalStatus",send_marital_status_id);
                        Constants.globalReqObject.addProperty("MaritalStatusName",send_marital_status_name);
                        Constants.globalReqObject.addProperty("CKYCNumber","");
                        Constants.globalReqObject.addProperty("PoliticallyExposedperson",send_are_u_politically_person_id);
                        Constants.globalReqObject.addProperty("PoliticallyExposedpersonName",send_are_u_politically_person_name);
                        Constants.globalReqObject.addProperty("RelatedPoliticalExposedperson",send_are_u_relatedto_politically_person_id);
                        Constants.globalReqObject.addProperty("RelatedPoliticalExposedpersonName", send_are_u_relatedto_politically_person_name);
                        Constants.globalReqObject.addProperty("CriminalProceedings",send_do_u_criminal_id);
                        Constants.globalReqObject.addProperty("CriminalProceedingsName",send_do_u_criminal_name);
                        Constants.globalReqObject.addProperty("Specify",DoUcriminal);
                        Constants.globalReqObject.addProperty("AlternativePhone","");
                        // The spouse block is added only when the picked status name is Married.
                        if(send_marital_status_name.equalsIgnoreCase("Married")) {
                            Constants.globalReqObject.addProperty("SpouseDOB", String_spouse_date_of_birth);
                            Constants.globalReqObject.addProperty("SpouseName", String_spouse_name);
                            Constants.globalReqObject.addProperty("SpouseGender", send_spouse_gender_id);
                            Constants.globalReqObject.addProperty("SpouseGenderName", send_spouse_gender_name);
                        }
                        ll_withdrawal_information.setVisibility(View.GONE);
                        ll_upload_documents.setVisibility(View.GONE);
                        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
                        ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
                        ll_family_details.setVisibility(View.GONE);
                        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
                        Constants.globalReqObject.toString();
                    }

                }
                else{
                    // Same fields as the married branch, without the spouse checks.
                    Constants.globalReqObject.addProperty("Name",Name);
                    Constants.globalReqObject.addProperty("SubscriberGender",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberGender"));
                    Constants.globalReqObject.addProperty("DOB",DOB);
                    Constants.globalReqObject.addProperty("DOR",DOR);
                    Constants.globalReqObject.addProperty("MaidenName","");
                    Constants.globalReqObject.addProperty("FatherName",FatherName);
                    Constants.globalReqObject.addProperty("Mobile",Mobile);
                    Constants.globalReqObject.addProperty("Flat",Flat);
                    Constants.globalReqObject.addProperty("Locality",Locality);
                    Constants.globalReqObject.addProperty("Village",Village);
                    Constants.globalReqObject.addProperty("City",City);
                    Constants.globalReqObject.addProperty("SubscriberState",State);
                    Constants.globalReqObject.addProperty("SubscriberCountry",Country);
                    Constants.globalReqObject.addProperty("PINCODE",PINCODE);
                    Constants.globalReqObject.addProperty("Emailid",Emailid);
                    Constants.globalReqObject.addProperty("PANNumber",PanNumber);
                    Constants.globalReqObject.addProperty("MaritalStatus",send_marital_status_id);
                    Constants.globalReqObject.addProperty("MaritalStatusName",send_marital_status_name);
                    Constants.globalReqObject.addProperty("CKYCNumber","");
                    Constants.globalReqObject.addProperty("PoliticallyExposedperson",send_are_u_politically_person_id);
                    Constants.globalReqObject.addProperty("PoliticallyExposedpersonName",send_are_u_politically_person_name);
                    Constants.globalReqObject.addProperty("RelatedPoliticalExposedperson",send_are_u_relatedto_politically_person_id);
                    Constants.globalReqObject.addProperty("RelatedPoliticalExposedpersonName",send_are_u_relatedto_politically_person_name);
                    Constants.globalReqObject.addProperty("CriminalProceedings",send_do_u_criminal_id);
                    Constants.globalReqObject.addProperty("CriminalProceedingsName",send_do_u_criminal_name);
                    Constants.globalReqObject.addProperty("Specify",DoUcriminal);
                    Constants.globalReqObject.addProperty("AlternativePhone","");
                    if(send_marital_status_name.equalsIgnoreCase("Married")) {
                        Constants.globalReqObject.addProperty("SpouseDOB", String_spouse_date_of_birth);
                        Constants.globalReqObject.addProperty("SpouseName", String_spouse_name);
                        Constants.globalReqObject.addProperty("SpouseGender", send_spouse_gender_id);
                        Constants.globalReqObject.addProperty("SpouseGenderName", send_spouse_gender_name);
                    }
                    ll_withdrawal_information.setVisibility(View.GONE);
                    ll_upload_documents.setVisibility(View.GONE);
                    ll_withdrawal_subcriber_details.setVisibility(View.GONE);
                    ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
                    ll_family_details.setVisibility(View.GONE);
                    ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
                    Constants.globalReqObject.toString();
                }

            }
        } else
            UIModules.showAlert(ctx, "Please enter valid PAN");
    }

    /**
     * Opens the important-notes dialog, keeps it in Constants.d and lets its close icon dismiss
     * it.
     */
    private void showImportantNotes(View view) {
        Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_exit_and_withdrawal_importent_notes);
        dialog.setCancelable(true);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Checks the withdrawal choice, then the provider, scheme and frequency when the choice is Buy
     * Annuity, then the two proofs, each against its "Select" text. It then writes the withdrawal
     * details into Constants.globalReqObject and shows the upload panel.
     */
    private void submitWithdrawalDetails(View v) {
        String sendWithdrawalChoice = tieWIWithdrawalChoice.getText().toString().trim();
        String sendAnnuityServiceProvider = tieWIAnnuityServiceProvider.getText().toString().trim();
        String sendAnnuityServiceProviderScheme = tieWIAnnuityServiceProviderScheme.getText().toString().trim();
        String sendAnnuityFrequency = tieWIAnnuityFrequency.getText().toString().trim();
        String sendProofOfIdentity = tieWIProofOfIdentity.getText().toString().trim();
        String sendAddressProof = tieWIAddressProof.getText().toString().trim();

        if(sendWithdrawalChoice.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Withdrawal Choice");
            return;
        }
        if(sendWithdrawalChoice.equalsIgnoreCase("Buy Annuity")){
            if(sendAnnuityServiceProvider.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Service Provider Name");
              return;
            }
            if(sendAnnuityServiceProviderScheme.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Service Provider Scheme Name");
                return;
            }
            if(sendAnnuityFrequency.equalsIgnoreCase("Select")){
                UIModules.showAlert(ctx,"Please Select Annuity Frequency");
                return;
            }

        }else{
            // For any other choice the annuity picks are blanked both in the values sent and on
            // screen, so a choice changed away from Buy Annuity sends no earlier provider.
            send_annuity_service_provider_id= "";
            send_annuity_service_provider_scheme_id = "";
            send_annuity_frequency_id = "";
            send_annuity_service_provider_name = "";
            send_annuity_service_provider_scheme_name = "";
            send_annuity_frequency_name = "";
            tieWIAnnuityFrequency.setText("Select");
            tieWIAnnuityServiceProvider.setText("Select");
            tieWIAnnuityServiceProviderScheme.setText("Select");
        }
        if(sendProofOfIdentity.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Proof of Identity");
            return;
        }
        if(sendAddressProof.equalsIgnoreCase("Select")){
            UIModules.showAlert(ctx,"Please Select Address Proof (POA)");
            return;
        }

        // PRAN and request type come from the login constants.
        Constants.globalReqObject.addProperty("PRAN", Constants.Login_Constants_userName);
        Constants.globalReqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
        // Sector, TotalCorpus, ClaimId and the subscriber country and state all come from the
        // corpus reply, so this step needs that reply first.
        Constants.globalReqObject.addProperty("Category", Sector);
        Constants.globalReqObject.addProperty("TotalCorpus",Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("TotalCorpus"));
        Constants.globalReqObject.addProperty("WithdrawlChoiceName", send_withdrawal_choice_id);
        Constants.globalReqObject.addProperty("WithdrawlChoiceNameName", send_withdrawal_choice_name);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderName", send_annuity_service_provider_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderNameName", send_annuity_service_provider_name);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderSchemeName", send_annuity_service_provider_scheme_id);
        Constants.globalReqObject.addProperty("AnnuitySreviceProviderSchemeNameName", send_annuity_service_provider_scheme_name);
        Constants.globalReqObject.addProperty("AnnuityFrequencyName", send_annuity_frequency_id);
        Constants.globalReqObject.addProperty("AnnuityFrequencyNameName", send_annuity_frequency_name);
        Constants.globalReqObject.addProperty("IdentityProofName", send_proof_of_identity_id);
        Constants.globalReqObject.addProperty("IdentityProofNameName", send_proof_of_identity_name);
        Constants.globalReqObject.addProperty("AddressProofName", send_address_proof_id);
        Constants.globalReqObject.addProperty("AddressProofNameName", send_address_proof_name);
        Constants.globalReqObject.addProperty("ClaimId", ClaimId);
        Constants.globalReqObject.addProperty("SubscriberCountry", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberCountry"));
        Constants.globalReqObject.addProperty("SubscriberState", Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SubscriberState"));

        String AnnuitySharePercent = "";
        String LumpsumPercent = "";
        String Val_NavDate = "";
        String Val_Lumpsum = "";
        String Val_ASP = "";

        // Buy Annuity sends the typed shares and the valuation shown on screen.
        if(sendWithdrawalChoice.equalsIgnoreCase("Buy Annuity")){
            AnnuitySharePercent = tieWIAnnuityPurchageShare.getText().toString().trim();
            LumpsumPercent = tieWILumSumShare.getText().toString().trim();
            Val_NavDate = tvrWIDateOfNAV.getText().toString().trim();
            Val_Lumpsum = tvrWILumpsumWithdrawal.getText().toString().trim();
            Val_ASP = tvrWILumsumASP.getText().toString().trim();
        }else{
            // without an annuity the whole corpus is withdrawn as lump sum
            AnnuitySharePercent = "0";
            LumpsumPercent = "100";
            Val_NavDate = "";
            // Example: with a total corpus text of 500000.00 and no annuity, Val_Lumpsum is that
            // same text and LumpsumPercent is 100.
            Val_Lumpsum = tvrWITotalCorpus.getText().toString().trim();
            Val_ASP = "0";
        }
        Constants.globalReqObject.addProperty("AnnuitySharePercent", AnnuitySharePercent);
        Constants.globalReqObject.addProperty("LumpsumPercent", LumpsumPercent);
        Constants.globalReqObject.addProperty("Val_NavDate", Val_NavDate);
        Constants.globalReqObject.addProperty("Val_Lumpsum", Val_Lumpsum);
        Constants.globalReqObject.addProperty("Val_ASP", Val_ASP);
        // The ids and names built by saveSelectedDocuments; both are empty strings when no other
        // document was chosen.
        Constants.globalReqObject.addProperty("OtherDocumentsName", String.valueOf(otherDocumentIds));
        Constants.globalReqObject.addProperty("OtherDocumentsNameName", String.valueOf(otherDocumentNames));

        Constants.globalReqObject.toString();
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.VISIBLE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }


    /**
     * Asks the server to send an SMS OTP to the logged-in mobile number. On ErrorCode "0" in
     * saveResponse it shows the masked number and keeps smsResponse.ReqGUID, which validateSMSOTP
     * sends back with the code.
     */
    private void requestForOtp() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            final JsonObject jsonObject = new JsonObject();
            try {
                jsonObject.addProperty("PRAN", Constants.Login_Constants_userName);
                jsonObject.addProperty("UserID", Constants.Login_Constants_userID);
                jsonObject.addProperty("PageName", "ERM");
                jsonObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                jsonObject.addProperty("SourceApp", "mobile");
                jsonObject.addProperty("EmailID", Constants.Login_Constants_Email);
                jsonObject.addProperty("MACID", Globals.getImei(ctx));
                jsonObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(jsonObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        String responceAPI = String.valueOf(response.body());
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonobj = new JSONObject(responceAPI);
                            // The status and the ReqGUID sit in nested objects; a missing one
                            // throws JSONException and shows the generic alert.
                            if (jsonobj.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
                                String mobileNo = Constants.Login_Constants_MobileNo;
                                // mask all but the last four digits of the mobile number
                                tvOtpDescription.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile) +mobileNo.replaceAll("\\d(?=(?:\\D*\\d){4})", "x")+")");
                                ReqGUID = jsonobj.getJSONObject("smsResponse").getString("ReqGUID");
                            } else {
                                // A saveResponse code equal to Constants.NULL_RESP shows the
                                // generic message; any other failure code shows the server's
                                // ErrorMessage.
                                UIModules.showAlert(ctx, jsonobj.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP) ? getResources().getString(R.string.something_went_wrong_please_try_again_later) : jsonobj.getJSONObject("saveResponse").optString("ErrorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        }
                        if (pd.isShowing()) pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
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
     * Checks the family dialog's name and date and, when they pass, writes the dialog values into
     * the family map with edit_status and isUpdate "1". isUpdate "1" is what makes
     * onFamilyDetailsNextClick send the row, and edit_status "1" on the Child row lets
     * onAddChildClick add more children.
     */
    private boolean validateFamilyDetailsDData(int position) {
        String family_type =  tvrRelationName.getText().toString();
        String name = tieName.getText().toString().trim();
        String ifAadhaar = tieAadhaar.getText().toString().trim();
        String ifPAN = tiePan.getText().toString().trim();
        String dob = tieDOB.getText().toString().trim();
        if (name.length() == 0) {
            tilName.setError("Please enter Name");
            return false;
        } else {
            tilName.setError(null);
        }

        // The date is compared with the dd_mm_yyyy resource text; an empty date has already been
        // stopped by the Save handler.
        if (dob.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
            tilDOB.setError("Please Select Date of Birth");
            return false;
        } else {
            tilDOB.setError(null);
        }

        family.put("family_type",family_type);
        family.put("Name",name);
        family.put("AadhaarNumber",ifAadhaar);
        family.put("PAN",ifPAN);
        family.put("DOB",dob);
        family.put("Gender","");
        family.put("edit_status","1");
        family.put("Relation", family_type);
        family.put("isDelete", "0");
        family.put("isUpdate", "1");
        // Relcode follows the label: Spouse gives 5, a label containing Mother 1, one containing
        // Father 2, Child 6, and anything else empty; e.g. Dependent Mother gives 1.
        String relCode = family_type.equalsIgnoreCase("Spouse") ? "5" :
                family_type.contains("Mother") ? "1" :
                        family_type.contains("Father") ? "2" : family_type.equalsIgnoreCase("Child") ? "6" : "";
        family.put("Relcode",relCode);

        return true;
    }


    /**
     * Sends the typed OTP with the ReqGUID from requestForOtp. ErrorCode "0" submits the request
     * through saveExitWithDrawalDetails; any other code shows the server message.
     */
    private void validateSMSOTP() {
            if (Globals.iO(ctx)) {
                final ProgressDialog pd = Globals.createProgressDialog(ctx);
                pd.show();
                final JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("SourceApp", "mobile");
                    jsonObject.addProperty("OTPCode", otp);
                    jsonObject.addProperty("ReqGUID", ReqGUID);
                    jsonObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                    jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                    Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(jsonObject);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Constants.reportingCrashlyticsWithMobile(Constants.Login_Constants_MobileNo);
                            try {
                                String responceApi = String.valueOf(response.body());
                                JSONObject jsonobj = new JSONObject(responceApi);
                                if (jsonobj.getString("ErrorCode").equals("0")) {
                                    saveExitWithDrawalDetails();
                                } else {
                                    UIModules.showAlert(ctx, jsonobj.getString("ErrorMessage"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (pd.isShowing()) pd.dismiss();
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (pd.isShowing()) pd.dismiss();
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
     * Derives the nominee age from send_date_validity and, as it does so, writes it into the age
     * field and shows the minor or major text, with the guardian fields shown only for a minor.
     * The year difference is reduced by one when this year's birthday has not yet come.
     */
    public int ageCaluculation() {
        int age = 0;

        // The pattern says yy, but SimpleDateFormat reads a year string longer than two digits
        // literally, so a four-digit year parses as written.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        try {
            Date date = sdf.parse(send_date_validity);
            Calendar today = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(date);
            // A future date throws, and the catch returns 0 without touching the views.
            if (dob.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            int todayMonth = today.get(Calendar.MONTH);
            int dobMonth = dob.get(Calendar.MONTH);
            // Example: born on the 20th, today the 10th of the same month, a year difference of 30
            // gives age 29; a birth month later than this month also subtracts one.
            if (dobMonth > todayMonth) {
                age--;
            } else if (todayMonth == dobMonth) {
                int todayDay = today.get(Calendar.DAY_OF_MONTH);
                int dobDay = dob.get(Calendar.DAY_OF_MONTH);
                if (dobDay > todayDay) {
                    age--;
                }
            }

            tieAge.setText(String.valueOf(age));
            // The major or minor text becomes visible on the first computed age.
            tvNomineMajorOrMinorStatus.setVisibility(View.VISIBLE);
            if ( age < 18) {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_minor));
                tilGuardianName.setVisibility(View.VISIBLE);
                tieGuardianName.setVisibility(View.VISIBLE);
            } else {
                tvNomineMajorOrMinorStatus.setText(ctx.getResources().getString(R.string.nominee_is_major));
                tilGuardianName.setVisibility(View.GONE);
                tieGuardianName.setVisibility(View.GONE);
            }
            return age;
        } catch (Exception e) {
            // On any failure the result is 0 and the age field is left as it was.
            return age;
        }
    }


    /**
     * Returns false and clears the age when it is under 18 and the date is still the placeholder;
     * a blank or adult age passes. selectNomineeRelation and onNomineeDobClick open their pickers
     * only when this passes.
     */
    public boolean ageLogicCheck() {
        stringAge = tieAge.getText().toString().trim();
        if(stringAge.length() > 0 ) {
            if (((Integer.parseInt(stringAge) < 18) && tieDOB.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))) {
                UIModules.showAlert(ctx, "If the nominee age is below 18 years, please enter nominee Date of Birth.");
                tieAge.setText("");
                return false;
            } else {
                return true;
            }
        }else{
            return true;
        }
    }


    /**
     * Shows a list picker for the options, tagged with s so that sendData knows which field the
     * pick belongs to. addNewButtonVisibility 1 shows the Close and Proceed buttons used by the
     * multi-choice other documents list. With 0 they are hidden, and a single pick closes the
     * dialog through sendData.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> idNameStateCountryModel, String s, String alertDialogTitleId, int addNewButtonVisibility){
         AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
         LayoutInflater inflater = getLayoutInflater();
         View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);

         TextView txtTitleAlert = dialogView.findViewById(R.id.tv_title_alert);
         txtTitleAlert.setText(alertDialogTitleId);

         LinearLayout llButtonActions = dialogView.findViewById(R.id.llButtonActions);
         Button btnClose = dialogView.findViewById(R.id.btnClose);
         Button btnProceed = dialogView.findViewById(R.id.btnProceed);

         RecyclerView rcvIdNameSelected = dialogView.findViewById(R.id.rcv_alert);
         rcvIdNameSelected.setLayoutManager(new LinearLayoutManager(ctx));

         // Both this and itemSelected refer to the activity, as the Context and as the callback.
         IdNameSelectedAdapter idNameSelectedAdapter = new IdNameSelectedAdapter(idNameStateCountryModel, this, s, this.itemSelected,addNewButtonVisibility);
         rcvIdNameSelected.setAdapter(idNameSelectedAdapter);

         if(addNewButtonVisibility == 1 ){
             llButtonActions.setVisibility(View.VISIBLE);
         }else{
             llButtonActions.setVisibility(View.GONE);
         }

         btnClose.setOnClickListener(v -> alertDialog.dismiss());
         // Proceed turns the selections into the other documents text through
         // saveSelectedDocuments.
         btnProceed.setOnClickListener(v -> saveSelectedDocuments(v));

         builder.setView(dialogView)
                 .setNegativeButton("", (dialog, id) -> {

                 });
         // Not cancelable and with its negative button hidden, so a pick or the Close button is
         // the only way out.
         builder.setCancelable(false);
         alertDialog = builder.create();
         // An empty list builds the dialog but never shows it, so a tap before the options arrive
         // does nothing visible.
         if(idNameStateCountryModel.size()>0){
             alertDialog.show();
         }
     }


    /**
     * All three proofs start as not chosen.
     */
    public Superannuation() {
        proofOfAddressIsSelected = false;
        proofOfIdentityIsSelected = false;
        bankProofIsSelected = false;
    }


    /**
     * Same age rule as ageCaluculation() but for the given date string and without touching any
     * view; parse errors and future dates give 0.
     */
    public int ageCaluculation(String dob) {
        int age = 0;
        try {
            String birthDate = dob;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
            Date born = null;
            born = sdf.parse(birthDate);

            Calendar today = Calendar.getInstance();
            Calendar bday = Calendar.getInstance();
            bday.setTime(born);
            if (bday.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            age = today.get(Calendar.YEAR) - bday.get(Calendar.YEAR);
            int month1 = today.get(Calendar.MONTH);
            int month2 = bday.get(Calendar.MONTH);
            if (month2 > month1) {
                age--;
            } else if (month1 == month2) {
                int day1 = today.get(Calendar.DAY_OF_MONTH);
                int day2 = bday.get(Calendar.DAY_OF_MONTH);
                if (day2 > day1) {
                    age--;
                }
            }
        } catch (Exception e) {
        }
        return age;
    }



    /**
     * Fetches the relationship options for the nominee dialog and replaces relationshipList when
     * the reply is non-empty; an empty reply keeps the old list.
     */
    private void getRelationships() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            Call<JsonArray> call;
            try {
                call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getRelationships();

                call.enqueue(new Callback<JsonArray>() {

                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        String Response = "";
                        ProgressDialog progressDialog = pd;
                        try {
                            Response = String.valueOf(response.body());
                            JSONArray jsonArray = new JSONArray(Response);
                            JSONObject jsonObject;
                            if (jsonArray.length() > 0) {
                                relationshipList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(jsonObject.getString("Id"));
                                    item.setName(jsonObject.getString("Name"));
                                    // IsSelected is copied from the server so the picker can show
                                    // a preselected relation.
                                    item.setIsSelected(jsonObject.getBoolean("IsSelected"));
                                    relationshipList.add(i, item);
                                }
                            }
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                    }
                });

                if (pd.isShowing())
                    pd.dismiss();
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }



    /**
     * Fetches annuity provider ("A") or scheme ("S") options for the ASP amount passed as type,
     * and sends flag to the server as well. An empty type returns at once. A non-empty reply
     * replaces the list named by flag; an empty one leaves it unchanged.
     */
    private void getSchemeNamesByProvider(String providerName, final String flag, String type) {
        if (type.length() > 0) {
            if (Globals.iO(ctx)) {
                Dialog myDialog = Globals.createProgressDialog(ctx);
                myDialog.show();
                Call<JsonArray> call;
                try {
                    call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemeNamesByProvider(providerName, type, Constants.Login_Constants_userName, flag, "bearer " + Constants.Login_Constants_access_token);

                    call.enqueue(new Callback<JsonArray>() {

                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            String Response = "";
                            try {
                                Response = String.valueOf(response.body());
                                JSONArray jsonArray = new JSONArray(Response);
                                JSONObject jsonObject;
                                if (jsonArray.length() <= 0)
                                    return;

                                // The provider list is cleared only once a non-empty reply is in
                                // hand.
                                if (flag.equalsIgnoreCase("A")) {
                                    annuityServiceProviderNameList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        item.setPK_ID(jsonObject.getString("Pk_Id"));
                                        item.setName(jsonObject.getString("Name"));
                                        annuityServiceProviderNameList.add(i, item);

                                    }
                                }

                                if (flag.equalsIgnoreCase("S")) {
                                    annuityServiceProviderSchemeNameList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        item.setPK_ID(jsonObject.getString("Pk_Id"));
                                        item.setName(jsonObject.getString("Name"));
                                        annuityServiceProviderSchemeNameList.add(i, item);

                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {

                        }
                    });

                    if (myDialog.isShowing())
                        myDialog.dismiss();
                    call.request().toString();
                } catch (JsonIOException e) {

                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        } else {
            return;
        }
    }



    /**
     * Handles row actions from the nominee and family adapters. A family row is copied into family
     * and reopened in edit mode. delete asks for confirmation and removes the row from the list
     * the adapter passed. edit copies the nominee into updateNomine and opens its dialog for the
     * row's tier.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> FilteredList, final int position, String type, String view_type) {
        ItemSelected.super.sendAction(FilteredList, position, type, view_type);
        if (view_type.equalsIgnoreCase("family")) {
            family = new HashMap();
            // A copy, so dialog edits do not reach the row until saveFamilyDetails replaces it at
            // pos.
            family.putAll(FilteredList.get(position));
            pos = position;
            createOrEditFamilyDetails(1);
        } else if (type.equalsIgnoreCase("delete")) {
            Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = d;
            d.setContentView(R.layout.custom_alert);
            d.setCancelable(false);
            TextView tv1 = d.findViewById(R.id.tv1);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            b1.setOnClickListener(v -> {
                pos = position;
                if (view_type.equalsIgnoreCase("tier1")) {
                    // The row is removed from the list the adapter passed in; notifying adapter1
                    // or adapter2 redraws the matching tier.
                    FilteredList.remove(position);
                    adapter1.notifyDataSetChanged();
                } else if (view_type.equalsIgnoreCase("tier2")) {
                    FilteredList.remove(position);
                    adapter2.notifyDataSetChanged();
                }
                d.dismiss();
            });

            b2.setOnClickListener(v -> {
                d.dismiss();
            });
            d.show();
        } else if (type.equalsIgnoreCase("edit")) {
            updateNomine = new HashMap();
            updateNomine.putAll(FilteredList.get(position));
            if (view_type.equalsIgnoreCase("tier1")) {
                createOrEditNominee("edit", position, "tier1");
            } else if (view_type.equalsIgnoreCase("tier2")) {
                createOrEditNominee("edit", position, "tier2");
            }
        }

    }



    /**
     * Resets familyDetailsList to one empty row per default relation, with edit_status and
     * isUpdate "0", so no default row is sent until it has been filled in.
     */
    private void createFamilyDefaultList() {
        relationsNames.add("Spouse");
        relationsNames.add("Dependent Father");
        relationsNames.add("Dependent Mother");
        relationsNames.add("Child");
        familyDetailsList.clear();
        for (int i = 0; i < relationsNames.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("family_type", relationsNames.get(i).toString());
            hashMap.put("Name", "");
            hashMap.put("AadhaarNumber", "");
            hashMap.put("PAN", "");
            hashMap.put("DOB", "");
            hashMap.put("Gender", "");
            hashMap.put("Relation", relationsNames.get(i).toString());
            hashMap.put("edit_status", "0");
            hashMap.put("isDelete", "0");
            hashMap.put("isUpdate", "0");
            String relCode = "";
            // The same label-to-Relcode rule as validateFamilyDetailsDData, e.g. Dependent Father
            // gives 2.
            if (relationsNames.get(i).toString().equalsIgnoreCase("Spouse")) {
                relCode = "5";
            } else if (relationsNames.get(i).toString().contains("Mother")) {
                relCode = "1";
            } else if (relationsNames.get(i).toString().contains("Father")) {
                relCode = "2";
            } else if (relationsNames.get(i).toString().equalsIgnoreCase("Child")) {
                relCode = "6";
            }
            hashMap.put("Relcode", relCode);
            familyDetailsList.add(hashMap);
        }
        // The family adapter must already exist; onCreate builds it just before this call.
        adapter.notifyDataSetChanged();
    }



    /**
     * Writes both nominee tiers into Constants.globalReqObject as lstNominationsT1 and
     * lstNominationsT2 and shows the family panel. Guardian date and address members are sent as
     * empty strings, and the guardian name goes in GuardianFirstName.
     */
    private void createNomineeObject() {

        JsonObject nomineeT1Object;
        JsonArray lstNominationsT1Array = new JsonArray();

        for (HashMap<String, String> tempMap : regNomineesListTierI) {
            nomineeT1Object = new JsonObject();
            nomineeT1Object.addProperty("NomineeName", tempMap.get("name"));
            nomineeT1Object.addProperty("RelationType", tempMap.get("relationId"));
            nomineeT1Object.addProperty("RelationTypeName", tempMap.get("relationName"));
            nomineeT1Object.addProperty("NomineePercent", tempMap.get("sharePercentage"));
            nomineeT1Object.addProperty("NomineeDOB", tempMap.get("dob"));
            try {
                // IsMajor is 2 for an age under 18 and 1 otherwise. A missing, blank, "null" or
                // non-numeric age either fails the test or throws, and gives 1. Example: age "17"
                // gives 2 and age "" gives 1.
                if (!tempMap.get("age").equalsIgnoreCase("null") && (Integer.parseInt(tempMap.get("age")) < 18)) {
                    nomineeT1Object.addProperty("IsMajor", "2");
                } else {
                    nomineeT1Object.addProperty("IsMajor", "1");
                }
            } catch (Exception e) {
                nomineeT1Object.addProperty("IsMajor", "1");
            }
            nomineeT1Object.addProperty("GuardianFirstName", tempMap.get("guardianName"));
            nomineeT1Object.addProperty("Age", tempMap.get("age"));
            nomineeT1Object.addProperty("GaurdianDOB", "");
            nomineeT1Object.addProperty("Flat", "");
            nomineeT1Object.addProperty("Area", "");
            nomineeT1Object.addProperty("Village", "");
            nomineeT1Object.addProperty("City", "");
            nomineeT1Object.addProperty("State", "");
            nomineeT1Object.addProperty("Country", "");
            nomineeT1Object.addProperty("PinCode", "");
            lstNominationsT1Array.add(nomineeT1Object);
        }
        Constants.globalReqObject.add("lstNominationsT1", lstNominationsT1Array);


        if (regNomineesListTierII.size() > 0) {
            JsonArray lstNominationsT2Array = new JsonArray();
            JsonObject nomineeT2Object;
            for (HashMap<String, String> tempMap : regNomineesListTierII) {
                nomineeT2Object = new JsonObject();
                nomineeT2Object.addProperty("NomineeName", tempMap.get("name"));
                nomineeT2Object.addProperty("RelationType", tempMap.get("relationId"));
                nomineeT2Object.addProperty("NomineePercent", tempMap.get("sharePercentage"));
                nomineeT2Object.addProperty("NomineeDOB", tempMap.get("dob"));
                try {
                    if (!tempMap.get("age").equalsIgnoreCase("null") && (Integer.parseInt(tempMap.get("age")) < 18)) {
                        nomineeT2Object.addProperty("IsMajor", "2");
                    } else {
                        nomineeT2Object.addProperty("IsMajor", "1");
                    }
                } catch (Exception e) {
                    nomineeT2Object.addProperty("IsMajor", "1");
                }
                nomineeT2Object.addProperty("GuardianFirstName", tempMap.get("guardianName"));
                nomineeT2Object.addProperty("Age", tempMap.get("age"));
                nomineeT2Object.addProperty("GaurdianDOB", "");
                nomineeT2Object.addProperty("Flat", "");
                nomineeT2Object.addProperty("Area", "");
                nomineeT2Object.addProperty("Village", "");
                nomineeT2Object.addProperty("City", "");
                nomineeT2Object.addProperty("State", "");
                nomineeT2Object.addProperty("Country", "");
                nomineeT2Object.addProperty("PinCode", "");
                lstNominationsT2Array.add(nomineeT2Object);
            }
            Constants.globalReqObject.add("lstNominationsT2", lstNominationsT2Array);
        } else {
            // With no Tier II nominee the member is the string "null", not a JSON array or a JSON
            // null.
            Constants.globalReqObject.addProperty("lstNominationsT2", "null");
        }

        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.VISIBLE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);


        String reqObject = Constants.globalReqObject.toString();
    }


    /**
     * Date picker for tieDOB that also stores the text in send_date_validity; the latest
     * selectable date is one second before now.
     */
    private void showDobPicker(View view) {
        UIModules.hideKeyboard(ctx, view);
        final java.util.Calendar myCalendar = java.util.Calendar.getInstance();
        DatePickerDialog.OnDateSetListener datePicker = (view1, year, month, day) -> {
            myCalendar.set(java.util.Calendar.YEAR, year);
            myCalendar.set(java.util.Calendar.MONTH, month);
            myCalendar.set(java.util.Calendar.DAY_OF_MONTH, day);
            month += 1;
            if (day < 10)
                send_date_validity = "0" + day + "/" + month;
            else
                send_date_validity = day + "/" + month;

            if (month < 10)
                send_date_validity = send_date_validity + "/" + year + "" + "0" + month;
            else
                send_date_validity = send_date_validity + "/" + year + "" + month;
            tieDOB.setText(send_date_validity);
        };
        DatePickerDialog dialog = new DatePickerDialog(ctx, R.style.DialogTheme, datePicker, myCalendar.get(java.util.Calendar.YEAR), myCalendar.get(java.util.Calendar.MONTH), myCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime() - 1000);

        dialog.show();
    }


    /**
     * Cancels the picker dialog only when it is showing.
     */
    private void cancelAlertDialog(View view) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }


    /**
     * Turns the selections in Constants.MULTI_SELECTION_NAME_IDS into a numbered name list for the
     * field and a comma-separated id list, in the map's iteration order. Keys are names and values
     * are ids. Example: A mapped to 11 and B to 12 give the names "1 A," then a line break and "2
     * B", and the ids "11, 12". With nothing selected an alert appears and the dialog stays open.
     */
    private void saveSelectedDocuments(View view) {
        int size1 = 0;
        size1 = Constants.MULTI_SELECTION_NAME_IDS.size();
        // Both builders are emptied first, so each Proceed replaces the earlier selection.
        otherDocumentNames.setLength(0);
        otherDocumentIds.setLength(0);

        if (Constants.MULTI_SELECTION_NAME_IDS.size() > 0) {
            int counter = 0;

            for (Object key : Constants.MULTI_SELECTION_NAME_IDS.keySet()) {
                counter = counter + 1;
                String k = key.toString();
                String v = Constants.MULTI_SELECTION_NAME_IDS.get(key).toString();

                System.out.println(k + " " + v); // Print key and value
                // The last entry gets no trailing separator in either list.
                if (counter == Constants.MULTI_SELECTION_NAME_IDS.size()) {
                    otherDocumentNames.append(counter + " " + k);
                } else {
                    otherDocumentNames.append(counter + " " + k + ",\n");
                    v = v + ", ";
                }
                otherDocumentIds.append(v);
            }
            // The field shows the numbered names; the ids are only sent.
            tieWIOtherDocuments.setText(otherDocumentNames.toString());
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }

        } else {
            UIModules.showAlert(ctx, "Please select at least one");
        }

    }


    /**
     * isEditable 0 appends the family map; any other value replaces the row at pos. The dialog is
     * closed whether or not validation passed.
     */
    private void saveFamilyDetails(int isEditable, View view) {
        UIModules.hideKeyboard(ctx, btnSaveFamily);
        if (validateFamilyDetailsDData(isEditable)) {
            if (isEditable == 0) {
                familyDetailsList.add(family);
            } else {
                familyDetailsList.remove(pos);
                familyDetailsList.add(pos, family);
            }
            adapter.notifyDataSetChanged();
        }
        alertDialog1.cancel();
    }


    /**
     * Opens the relationship picker only when ageLogicCheck passes; the pick returns to sendData
     * under tieRelationSelect.
     */
    private void selectNomineeRelation(View view) {
        UIModules.hideKeyboard(ctx, view);
        if (ageLogicCheck())
            createAlertDialogForSpinnerItem(relationshipList, "tieRelationSelect", ctx.getResources().getString(R.string.relationship), 0);
    }


    /**
     * Nominee date picker. The date is formatted into send_date_validity before ageCaluculation
     * runs, because that method parses the field rather than the picker values.
     */
    private void onNomineeDobClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        if (ageLogicCheck()) {
            Calendar myCalendar = Calendar.getInstance();
            DatePickerDialog.OnDateSetListener date = (picker, year, month, day) -> {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                // dd/MM/yyyy
                send_date_validity = (day < 10 ? ("0" + day) : day) + "/" + (((month + 1) < 10 ? ("0" + (month + 1)) : (month + 1))) + "/" + year;
                tieDOB.setText(send_date_validity);
                ageCaluculation();
            };

            DatePickerDialog dialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
            // latest selectable date is just before now
            long now = System.currentTimeMillis() - 1000;
            dialog.getDatePicker().setMaxDate(now);
            dialog.show();
        }
    }

    /**
     * Back navigation to the upload step, used by the subscriber step's Previous button.
     */
    private void showUploadDocumentsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.VISIBLE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }


    private void onSpouseGenderClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(genderList, "tieSDSpouseGender", ctx.getResources().getString(R.string.spouse_gender),0);
    }


    /**
     * Closes the given dialog; the view argument is not read.
     */
    private static void dismissDialog(Dialog dialog,View view) {
        dialog.dismiss();
    }


    private void onDateClick(View view) {
        UIModules.hideKeyboard(ctx, view);
        selectDate();
    }


    /**
     * Requires all three proofs. It then adds the bank details from the corpus reply and each
     * image's size, name and compressed data from Constants to the request, and shows the
     * subscriber panel. Missing proofs are reported one at a time, identity first, then address,
     * then bank.
     */
    private void onUploadDocumentsNext(View view) {

        if (proofOfAddressIsSelected && proofOfIdentityIsSelected && bankProofIsSelected) {
            /* BANK PROOF */
            Constants.globalReqObject.addProperty("IFSCode", IFSCode);
            Constants.globalReqObject.addProperty("BankName", BankName);
            Constants.globalReqObject.addProperty("BankBranchName", BankBranchName);
            Constants.globalReqObject.addProperty("BankAddress", BankAddress);
            Constants.globalReqObject.addProperty("BankMICRCode", BankMICRCode);
            Constants.globalReqObject.addProperty("BankAccountNumber", BankAccountNumber);
            /* DOCUMENTS */
            /* ADDRESS PROOF */
            Constants.globalReqObject.addProperty("POAFileSize", Constants.UPLOADED_PIC_SIZE);
            Constants.globalReqObject.addProperty("POADocumentName", Constants.UPLOADED_PIC_NAME); //PROOF_OF_ADDRESS
            Constants.globalReqObject.addProperty("POAFileSource", Constants.UPLOADED_PIC);
            /* IDENTITY PROOF */
            Constants.globalReqObject.addProperty("POIFileSize", Constants.UPLOADED_PIC_SIZE_TWO);
            Constants.globalReqObject.addProperty("POIDocumentName", Constants.UPLOADED_PIC_NAME_TWO); //PROOF_OF_IDENTITY
            Constants.globalReqObject.addProperty("POIFileSource", Constants.UPLOADED_PIC_TWO);
            /* BANK PROOF */
            Constants.globalReqObject.addProperty("BnkProofFilesize", Constants.UPLOADED_PIC_SIZE_THREE);
            Constants.globalReqObject.addProperty("BankproofDocumentName", Constants.UPLOADED_PIC_NAME_THREE); //BANK_PROOF
            Constants.globalReqObject.addProperty("BnkProofFileSource", Constants.UPLOADED_PIC_THREE);

            ll_withdrawal_information.setVisibility(View.GONE);
            ll_upload_documents.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.GONE);
            ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);

        } else {
            if (!proofOfIdentityIsSelected)
                UIModules.showAlert(ctx, "Please select Proof of Identity");
            else if (!proofOfAddressIsSelected)
                UIModules.showAlert(ctx, "Please select Proof Of Address ");
            else if (!bankProofIsSelected)
                UIModules.showAlert(ctx, "Please select Bank Proof");
        }

    }


    /**
     * Shows only the withdrawal information panel.
     */
    private void showWithdrawalInformationPanel(View view) {
        ll_withdrawal_information.setVisibility(View.VISIBLE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }


    /**
     * Adds a child only when the default Child row (index 3) has been filled in and the list has
     * fewer than 13 rows. The four default rows include one child, so 13 rows means three other
     * relations plus 10 children, matching the limit in the message.
     */
    private void onAddChildClick(View view) {
        if (familyDetailsList.size() < 13) {
            // edit_status becomes "1" once a row is saved through the dialog, so "0" means the
            // default child is still empty.
            if (!familyDetailsList.get(3).get("edit_status").equalsIgnoreCase("0")) {
                family = new HashMap<>();
                family.put("family_type", "Child");
                family.put("Name", "");
                family.put("AadhaarNumber", "");
                family.put("PAN", "");
                family.put("DOB", "");
                family.put("Gender", "");
                family.put("Relation", "Child");
                family.put("edit_status", "0");
                family.put("isDelete", "0");
                family.put("isUpdate", "0");
                family.put("Relcode", "6");
                createOrEditFamilyDetails(0);
            } else {
                UIModules.showAlert(ctx, "Please fill child details first");
            }
        } else {
            UIModules.showAlert(ctx, "Maximum 10 children are allowed.");
        }
    }


    /**
     * Opens the picker tagged with the field's name; the onCreate listeners reach the same dialogs
     * through dialogList.
     */
    private void onWithdrawalChoiceClick(View view) {
        createAlertDialogForSpinnerItem(withdrawalChoiceList, "tieWIWithdrawalChoice", ctx.getResources().getString(R.string.withdrawal_choice),0);
    }


    private void onAnnuityFrequencyClick(View view) {
        createAlertDialogForSpinnerItem(annuityFrequencyList, "tieWIAnnuityFrequency",ctx.getResources().getString(R.string.annuity_frequency), 0);
    }


    private void showSubscriberDetailsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.VISIBLE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }


    private void onAnnuityServiceProviderClick(View view) {
        createAlertDialogForSpinnerItem(annuityServiceProviderNameList, "tieWIAnnuityServiceProvider", ctx.getResources().getString(R.string.annuity_service_provider_name),0);
    }


    private void onAnnuityServiceProviderSchemeClick(View view) {
        createAlertDialogForSpinnerItem(annuityServiceProviderSchemeNameList, "tieWIAnnuityServiceProviderScheme",ctx.getResources().getString(R.string.annuity_service_provider_scheme_name), 0);
    }


    private void onAddressProofClick(View view) {
        createAlertDialogForSpinnerItem(addressProofList, "tieWIAddressProof",ctx.getResources().getString(R.string.address_proof), 0);
    }


    private void onProofOfIdentityClick(View view) {
        createAlertDialogForSpinnerItem(proofOfIdentityList, "tieWIProofOfIdentity",ctx.getResources().getString(R.string.proof_of_identity), 0);
    }


    private void onOtherDocumentsClick(View view) {
        // Selections are cleared before the multi-choice dialog opens, so each visit starts from
        // none.
        Constants.MULTI_SELECTION_NAME_IDS.clear();
        createAlertDialogForSpinnerItem(otherDocumentsList, "tieWIOtherDocuments",ctx.getResources().getString(R.string.other_documents), 1);
    }


    private void chooseProofOfIdentityImage(View view) {
        // Slot 2 tells onActivityResult and LoadImagesintoViews that the result is the proof of
        // identity.
        which_btn_click = 2;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Identity").start(this);
    }


    private void chooseProofOfAddressImage(View view) {
        // Slot 1 is the proof of address.
        which_btn_click = 1;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Proof of Address").start(this);
    }


    private void chooseBankProofImage(View view) {
        // Slot 3 is the bank proof.
        which_btn_click = 3;
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Choose for Bank Proof").start(this);
    }


    private void removeProofOfIdentity(View view) {
        // The compressed image stays in Constants.UPLOADED_PIC_TWO; only the row and the flag
        // change.
        llUDProofOfIdentity.setVisibility(View.GONE);
        proofOfIdentityIsSelected = false;
    }


    private void removeProofOfAddress(View view) {
        // The compressed image stays in Constants.UPLOADED_PIC; only the row and the flag change.
        llUDProofOfAddress.setVisibility(View.GONE);
        proofOfAddressIsSelected = false;
    }


    private void onNomineeNextClick(View view) {
        if (regNomineesListTierI.size() > 0) {
            getTierOneSharePercentageCalculation();
            if (Constants.SHARE_COUNT == 100) {
                if (llTierIILayout.getVisibility() == View.VISIBLE) {

                    if (regNomineesListTierII.size() > 0) {
                        getTierTwoSharePercentageCalculation();

                        if (Constants.SHARE_COUNT_TWO == 100) {
                            createNomineeObject();
                        } else {
                            UIModules.showAlert(ctx, "Sum of all Tier II Nominees percentage share should be equal to 100");
                        }

                    } else {
                        UIModules.showAlert(ctx, "Please add at least One Nominee detail in TierII");
                    }
                } else {
                    createNomineeObject();
                }
            } else {
                UIModules.showAlert(ctx, "Sum of all Tier I Nominees percentage share should be equal to 100");
            }
        } else {
            UIModules.showAlert(ctx, "Please add at least One Nominee detail in TierI");
        }
    }


    private void removeBankProof(View view) {
        // The compressed image stays in Constants.UPLOADED_PIC_THREE; only the row and the flag
        // change.
        llUDBankDetails.setVisibility(View.GONE);
        bankProofIsSelected = false;
    }


    /**
     * Requires at least one row saved through the family dialog (isUpdate "1"). It sends only
     * those rows as lstASPDetails, then fills and shows the summary; rows left at their defaults
     * are not sent.
     */
    private void onFamilyDetailsNextClick(View view) {
        int isChangedCount = 0;
        for (int i = 0; i < adapter.list.size(); i++) {
            HashMap<String, String> item = adapter.list.get(i);
            if (item.get("isUpdate").equalsIgnoreCase("1")) {
                isChangedCount++;
            }
        }
        if( isChangedCount > 0 ) {
            JsonArray lstASPDetails;
            JsonObject asp;
            lstASPDetails = new JsonArray();
            for (HashMap<String, String> map : adapter.list) {
                asp = new JsonObject();
                if (map.get("isUpdate").equalsIgnoreCase("1")) {

                    asp.addProperty("Name", map.get("Name"));
                    asp.addProperty("AadhaarNumber", map.get("AadhaarNumber"));
                    asp.addProperty("PAN", map.get("PAN"));
                    asp.addProperty("DOB", map.get("DOB"));
                    asp.addProperty("Relcode", map.get("Relcode"));
                    asp.addProperty("family_type", map.get("family_type"));
                    lstASPDetails.add(asp);
                }

            }
            // loadSummaryData reads this array for the summary family list, so it has to be added
            // first.
            Constants.globalReqObject.add("lstASPDetails", lstASPDetails);
            lstASPDetails.toString();
            loadSummaryData();

            ll_withdrawal_information.setVisibility(View.GONE);
            ll_upload_documents.setVisibility(View.GONE);
            ll_withdrawal_subcriber_details.setVisibility(View.GONE);
            ll_withdrawal_nominee_details.setVisibility(View.GONE);
            ll_family_details.setVisibility(View.GONE);
            ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.VISIBLE);
        }else{
            UIModules.showAlert(ctx, "Please fill at least one detail");
        }

    }


    private void showNomineeDetailsPanel(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.VISIBLE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
    }


    /**
     * Collapses or expands a summary section and flips its arrow icon; onCreate wires separate
     * listeners that use other arrow drawables.
     */
    private void toggleBasicDetails(View view) {
        if (llSUMBIForBasicDetails.getVisibility()== View.VISIBLE) {
            llSUMBIForBasicDetails.setVisibility(View.GONE);
            ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMBIForBasicDetails.setVisibility(View.VISIBLE);
            ivSUMBIArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    private void toggleUploadDocuments(View view) {
        if (llSDForUploadDocuments.getVisibility()== View.VISIBLE) {
            llSDForUploadDocuments.setVisibility(View.GONE);
            ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForUploadDocuments.setVisibility(View.VISIBLE);
            ivSUMUDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    private void toggleSubscriberDetails(View view) {
        if (llSDForSubscriberDetails.getVisibility()== View.VISIBLE) {
            llSDForSubscriberDetails.setVisibility(View.GONE);
            ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForSubscriberDetails.setVisibility(View.VISIBLE);
            ivSUMSDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    private void toggleNomineeDetails(View view) {
        if (llSUMNDNomineeDetails.getVisibility()== View.VISIBLE) {
            llSUMNDNomineeDetails.setVisibility(View.GONE);
            ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMNDNomineeDetails.setVisibility(View.VISIBLE);
            ivSUMNDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    private void toggleBankDetails(View view) {
        if (llSDForBankDetails.getVisibility()== View.VISIBLE) {
            llSDForBankDetails.setVisibility(View.GONE);
            ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSDForBankDetails.setVisibility(View.VISIBLE);
            ivSUMBDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    private void toggleFamilyDetails(View view) {
        if (llSUMFDFamilyDetails.getVisibility()== View.VISIBLE) {
            llSUMFDFamilyDetails.setVisibility(View.GONE);
            ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_down_triangle, getApplicationContext().getTheme()));
        } else {
            llSUMFDFamilyDetails.setVisibility(View.VISIBLE);
            ivSUMFDArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_new_up_triangle, getApplicationContext().getTheme()));
        }
    }


    /**
     * Shows the OTP panel, starts a 30-second resend countdown and asks for a code through
     * requestForOtp.
     */
    private void showOtpVerification(View view) {
        ll_withdrawal_information.setVisibility(View.GONE);
        ll_upload_documents.setVisibility(View.GONE);
        ll_withdrawal_subcriber_details.setVisibility(View.GONE);
        ll_withdrawal_nominee_details.setVisibility(View.GONE);
        ll_family_details.setVisibility(View.GONE);
        ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
        ll_otp_verification.setVisibility(View.VISIBLE);
        startTimer(30 * 1000);
        requestForOtp();
    }


    private void addTierOneNominee(View view) {
        getTierOneSharePercentageCalculation();
        if (Constants.SHARE_COUNT < 100) {
            if (regNomineesListTierI.size() < 3) {
                createOrEditNominee("create", 0, "tier1");
            } else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed));
            }
        } else {
            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
        }
    }


    private void resendOtp(View view) {
        // Does nothing until the countdown has finished and set regenFlag.
        if (regenFlag) {
            startTimer(30 * 1000);
            pvSMS.setText("");
            requestForOtp();
        }
    }


    private void verifyOtp(View view) {
        UIModules.hideKeyboard(ctx, btnVerifyOTP);
        otp = pvSMS.getText().toString().trim();
        // The code must be exactly six characters before validateSMSOTP is called.
        if (otp.length() != 6) {
            UIModules.showAlert(ctx, "Please Enter OTP.");
        } else {
            validateSMSOTP();
        }
    }


    /**
     * Tier II counterpart, with the same total-below-100 and three-nominee limits.
     */
    private void addTierTwoNominee(View view) {
        getTierTwoSharePercentageCalculation();
        if (Constants.SHARE_COUNT_TWO < 100) {
            if (regNomineesListTierII.size() < 3) {
                createOrEditNominee("create", 0, "tier2");
            }else {
                UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_three_nominees_allowed));
            }
        }else {
            UIModules.showAlert(ctx,ctx.getResources().getString(R.string.max_share_percentage_message));
        }
    }


    /**
     * Opens the marital status picker tagged tieSDMaritalStatus; the pick returns through
     * sendData.
     */
    private void showMaritalStatusList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(maritalStatusList, "tieSDMaritalStatus", ctx.getResources().getString(R.string.marital_status), 0);
    }


    private void showPoliticalExposureList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(areUPoliticallyPersonList, "tieSDPoliticalExposerPerson", ctx.getResources().getString(R.string.are_you_a_politically_exposed_persion), 0);
    }


    private void showRelatedPoliticalExposureList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(areURelatedtoPoliticallyPersonList, "tieSDRelativePoliticalExposerPerson", ctx.getResources().getString(R.string.are_you_related_to_a_politically_exposed_persion), 0);
    }


    private void showCriminalList(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(doUCriminalList, "tieSDCriminal", ctx.getResources().getString(R.string.do_you_have_any_history_of_conviction_under_any_criminal), 0);
    }


    /**
     * Removes from the tier the object found at position in the given list, redraws that tier's
     * adapter and recomputes its total, then closes the dialog.
     */
    private void removeNominee(String tierInfo, List acceptPolicyJsonArray, final int position, Dialog dialog, View btnCreateOrEditNominee) {
        if (tierInfo.equalsIgnoreCase("tier1")) {
            regNomineesListTierI.remove(acceptPolicyJsonArray.get(position));
            adapter1.notifyDataSetChanged();
            getTierOneSharePercentageCalculation();
        } else {
            regNomineesListTierII.remove(acceptPolicyJsonArray.get(position));
            adapter2.notifyDataSetChanged();
            getTierTwoSharePercentageCalculation();
        }
        dialog.dismiss();
    }

    /**
     * Fills the summary from Constants.globalReqObject, the corpus map and the bank fields, and
     * builds the summary nominee and family lists. Every earlier step must have run: a missing key
     * makes get return null, the next call throws, and the catch stops filling, so later fields
     * keep their earlier text.
     */
    private void loadSummaryData() {
        try {
            tvrSUMBIPran.setText(Constants.globalReqObject.get("PRAN").getAsString());
            tvrSUMBISubscriberName.setText(Constants.Login_Constants_DisplayName);
            tvrSUMBIClimeId.setText(Constants.globalReqObject.get("ClaimId").getAsString());
            tvrSUMBITotalCorpus.setText(Constants.globalReqObject.get("TotalCorpus").getAsString());
            tvrSUMBIWithdrawalChoice.setText(Constants.globalReqObject.get("WithdrawlChoiceNameName").getAsString());

            tvrSUMBILumSumSharePercentage.setText(Constants.globalReqObject.get("LumpsumPercent").getAsString());
            tvrSUMBIAnnuitySharePercentage.setText(Constants.globalReqObject.get("AnnuitySharePercent").getAsString());


            tvrSUMBILumSumWithdrawalAmount.setText(Constants.globalReqObject.get("Val_Lumpsum").getAsString());
            tvrSUMBILumSumASP.setText(Constants.globalReqObject.get("Val_ASP").getAsString());
            tvrSUMBIDateOfNAV.setText(Constants.globalReqObject.get("Val_NavDate").getAsString());

            tvrSUMBIAnnuityFrequency.setText(Constants.globalReqObject.get("AnnuityFrequencyNameName").getAsString());
            tvrSUMBIAnnuityServicePoviderName.setText(Constants.globalReqObject.get("AnnuitySreviceProviderNameName").getAsString());
            tvrSUMBIAnnuityServiceProviderSchemeName.setText(Constants.globalReqObject.get("AnnuitySreviceProviderSchemeNameName").getAsString());
            tvrSUMBIAddressProof.setText(Constants.globalReqObject.get("AddressProofNameName").getAsString());
            tvrSUMBIProofOfIdentity.setText(Constants.globalReqObject.get("IdentityProofNameName").getAsString());
            tvrSUMBIOtherDocuments.setText(Constants.globalReqObject.get("OtherDocumentsNameName").getAsString());

            // Every choice name except Full Withdrawal shows the annuity block.
            if (!send_withdrawal_choice_name.equalsIgnoreCase("Full Withdrawal")) {
                llSDForBuyAnnutity.setVisibility(View.VISIBLE);
            } else {
                llSDForBuyAnnutity.setVisibility(View.GONE);
            }

            tvrSUMUDProofOfIdentity.setText(Constants.globalReqObject.get("POIDocumentName").getAsString());
            tvrSUMUDProofOfAddress.setText(Constants.globalReqObject.get("POADocumentName").getAsString());
            tvrSUMUDBankProof.setText(Constants.globalReqObject.get("BankproofDocumentName").getAsString());

            tvrSUMSDSubscriberSector.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector"));
            tvrSUMSDOrganizationName.setText(Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("OrganizationName"));
            tvrSUMSDSubscriberGender.setText(Constants.globalReqObject.get("SubscriberGender").getAsString());
            tvrSUMSDSubscriberDateOfBirth.setText(Constants.globalReqObject.get("DOB").getAsString());
            tvrSUMSDDateOfRetirement.setText(Constants.globalReqObject.get("DOR").getAsString());
            tvrSUMSDName.setText(Constants.globalReqObject.get("Name").getAsString());
            tvrSUMSDFatherName.setText(Constants.globalReqObject.get("FatherName").getAsString());
            tvrSUMSDMaritalStatus.setText(Constants.globalReqObject.get("MaritalStatusName").getAsString());

            // Spouse details appear only when the status sent is Married.
            if (Constants.globalReqObject.get("MaritalStatusName").getAsString().equalsIgnoreCase("Married")) {
                llSUMSDSpouseDetails.setVisibility(View.VISIBLE);
                tvrSUMSDSpouseName.setText(Constants.globalReqObject.get("SpouseName").getAsString());
                tvrSUMSDSpouseGender.setText(Constants.globalReqObject.get("SpouseGenderName").getAsString());
                tvrSUMSDSpouseDateOfBirth.setText(Constants.globalReqObject.get("SpouseDOB").getAsString());
            } else {
                llSUMSDSpouseDetails.setVisibility(View.GONE);
            }

            tvrSUMSDPanNumber.setText(Constants.globalReqObject.get("PANNumber").getAsString());
            tvrSUMSDPoliticalExposePersonStatus.setText(Constants.globalReqObject.get("PoliticallyExposedpersonName").getAsString());
            tvrSUMSDPoliticalExposeRelative.setText(Constants.globalReqObject.get("RelatedPoliticalExposedpersonName").getAsString());
            tvrSUMSDCriminalStatus.setText(Constants.globalReqObject.get("CriminalProceedingsName").getAsString());
            tvrSUMSDMobileNumber.setText(Constants.globalReqObject.get("Mobile").getAsString());
            tvrSUMSDEmail.setText(Constants.globalReqObject.get("Emailid").getAsString());
            tvrSUMSDFlatDoorNumber.setText(Constants.globalReqObject.get("Flat").getAsString());
            tvrSUMSDLocality.setText(Constants.globalReqObject.get("Locality").getAsString());
            tvrSUMSDVillage.setText(Constants.globalReqObject.get("Village").getAsString());
            tvrSUMSDCity.setText(Constants.globalReqObject.get("City").getAsString());
            tvrSUMSDPincode.setText(Constants.globalReqObject.get("PINCODE").getAsString());
            tvrSUMSDState.setText(Constants.globalReqObject.get("SubscriberState").getAsString());
            tvrSUMSDCountry.setText(Constants.globalReqObject.get("SubscriberCountry").getAsString());

            tvrSUMBDAccountNumber.setText(BankAccountNumber);
            tvrSUMBDIFSCCode.setText(IFSCode);
            tvrSUMBDBankName.setText(BankName);
            tvrSUMBDBankBranchName.setText(BankBranchName);
            tvrSUMBDBankAddress.setText(BankAddress);
            tvrSUMBDBankMICR.setText(BankMICRCode);

            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(ctx);
            rcvSUMNDTierI.setLayoutManager(verticalLayoutManager);
            exitWithdrawalSummaryNomineeAdapter1 = new ExitWithdrawalSummaryNomineeAdapter(ctx, regNomineesListTierI, itemSelected, "tier1");
            rcvSUMNDTierI.setAdapter(exitWithdrawalSummaryNomineeAdapter1);
            exitWithdrawalSummaryNomineeAdapter1.notifyDataSetChanged();
            // Tier II is listed only when it has nominees.
            if (regNomineesListTierII.size() > 0) {
                llSUMNDTierII.setVisibility(View.VISIBLE);
                LinearLayoutManager verticalLayoutManager1 = new LinearLayoutManager(ctx);
                rcvSUMNDTierII.setLayoutManager(verticalLayoutManager1);
                exitWithdrawalSummaryNomineeAdapter2 = new ExitWithdrawalSummaryNomineeAdapter(ctx, regNomineesListTierII, itemSelected, "tier1");
                rcvSUMNDTierII.setAdapter(exitWithdrawalSummaryNomineeAdapter2);
                exitWithdrawalSummaryNomineeAdapter2.notifyDataSetChanged();
            } else {
                llSUMNDTierII.setVisibility(View.GONE);
            }
            verticalLayoutManager = new LinearLayoutManager(ctx);
            rcvSummaryFamilyDetails.setLayoutManager(verticalLayoutManager);
            // Family rows come from the lstASPDetails array that was sent, so only rows saved in
            // the dialog appear.
            familyDetailsSummaryAdapter = new FamilyDetailsSummaryAdapter(ctx, Constants.globalReqObject.getAsJsonArray("lstASPDetails"), itemSelected);
            rcvSummaryFamilyDetails.setAdapter(familyDetailsSummaryAdapter);
            familyDetailsSummaryAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }


    /**
     * Posts the whole Constants.globalReqObject with log data and the bearer token. The text reply
     * is split at Constants.GENERAL_DELIMITER_FORMATTER: a success status leads to the e-sign and
     * PDF alert, any other status shows the message in a toast, and an unsuccessful HTTP response
     * shows it in an alert.
     */
    private void saveExitWithDrawalDetails() {

        if (Globals.iO(ctx)) {

            final ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();

            try {
                Constants.globalReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Constants.globalReqObject.toString();

                Call<String> registrationResponse = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveExitWithDrawalDetails(Constants.globalReqObject, "bearer " + Constants.Login_Constants_access_token);

                registrationResponse.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            String otpResponseObj = response.body();

                            if (response.isSuccessful() && response.body() != null) {

                                // The body is expected as a status, then
                                // GENERAL_DELIMITER_FORMATTER, then a message. Only a status equal
                                // to SUCCESS_RESP leads to the e-sign step. If the delimiter is
                                // absent, substring throws and the catch below shows the generic
                                // alert.
                                if (otpResponseObj.substring(0, otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    // The e-sign URL carries PRAN, date of birth, the request type
                                    // and the URI-encoded email as query parameters.
                                    String esignURL = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB=" + Constants.Login_Constants_DOB + "&RequestType=ExitWithdrawal&SubRequestType=" + Constants.EXIT_WITHDRAWAL_REQUEST_TYPE + "&Email=" + Uri.encode(Constants.Login_Constants_Email);
                                    String pdfPath;
                                    // The form name depends on the request type: premature gives
                                    // PrematureForm_ followed by the PRAN and .pdf, any other type
                                    // SuperannuationForm_ with the PRAN, both under the exit
                                    // folder.
                                    if (Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("premature"))
                                        pdfPath = ApiURLs.PDF_URL_APY + "exit/" + "PrematureForm_" + Constants.Login_Constants_userName + ".pdf";
                                    else
                                        pdfPath = ApiURLs.PDF_URL_APY + "exit/" + "SuperannuationForm_" + Constants.Login_Constants_userName + ".pdf";

                                    // The message is everything after the first delimiter, with
                                    // quotes removed before it is shown.
                                    String strMessage = otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                                    UIModules.showAlertWithEsignAndDownloadPdf(ctx, strMessage.replaceAll("\"", ""), true, true, pdfPath, esignURL);
                                } else {
                                    Toast.makeText(ctx, otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()), Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // An unsuccessful response with a null body throws here, and the
                                // catch shows the generic alert.
                                String strMessage = otpResponseObj.substring(otpResponseObj.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                                UIModules.showAlert(ctx, strMessage.replaceAll("\"", ""));
                            }
                        } catch (Exception e) {
                            UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        } finally {
                            // The finally block closes the progress dialog on every path through
                            // onResponse.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

                registrationResponse.request().toString();


            } catch (JsonIOException e1) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else
            UIModules.showAlert(ctx, "No network connection. Please try again later");
    }


    // Picks the spouse's date of birth as dd/MM/yyyy; future dates are blocked.
    private void selectDate() {

        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Zero-padded, e.g. day 7 with month index 2 becomes "07/03/" followed by the
                // year.
                String day = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                int month = monthOfYear + 1;
                String monthText = month < 10 ? "0" + month : String.valueOf(month);

                // Kept in Constants.SPOUSE_DOB as well as shown; submitPersonalDetails reads the
                // field text.
                Constants.SPOUSE_DOB = day + "/" + monthText + "/" + year;

                tieSpouseDateOfBirth.setText(Constants.SPOUSE_DOB);
            }

        };

        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme,
                date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }


    @Override
    public final int getLayoutResource() {
        return R.layout.activity_superannuation;
    }



    public void getTierOneSharePercentageCalculation() {
        Constants.SHARE_COUNT = 0;
        if(regNomineesListTierI.size() > 0) {
            for (int i = 0; i < regNomineesListTierI.size(); i++) {
                Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt((regNomineesListTierI.get(i)).get("sharePercentage"));
            }
        }
    }


    public int getTierOneSharePercentageCalculationUpdate(String previousShare, String newShare) {
       Constants.SHARE_COUNT = 0;
        if(regNomineesListTierI.size() > 0) {
            for (int i = 0; i < regNomineesListTierI.size(); i++) {
                Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt((regNomineesListTierI.get(i)).get("sharePercentage"));
            }

            Constants.SHARE_COUNT = Constants.SHARE_COUNT - Integer.parseInt(previousShare);

            Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt(newShare);

        }
        return Constants.SHARE_COUNT;
        }

    public void getTierTwoSharePercentageCalculation() {
        Constants.SHARE_COUNT_TWO = 0;
        if(regNomineesListTierII.size() > 0) {
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt((regNomineesListTierII.get(i)).get("sharePercentage"));
            }
        }
    }


    /**
     * Tier II version of the swap, e.g. shares 60 and 40 with the 60 edited to 50 give 100 - 60 +
     * 50 = 90.
     */
    public int getTierTwoSharePercentageCalculationUpdate(String previousShare, String newShare) {
        Constants.SHARE_COUNT_TWO = 0;
        if(regNomineesListTierII.size() > 0) {
            for (int i = 0; i < regNomineesListTierII.size(); i++) {
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt((regNomineesListTierII.get(i)).get("sharePercentage"));
            }

            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO - Integer.parseInt(previousShare);

            Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(newShare);

        }
        return Constants.SHARE_COUNT_TWO;
    }


    /**
     * Routes image results to the slot held in which_btn_click. A cropped image stores its URI and
     * file name, a chosen one only its URI, and both start LoadImagesintoViews. A cancelled choice
     * or a crop error resets the slot, and a PDF pick only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                if (which_btn_click == 1) {
                    uriProofOfAddress = result.getUri();
                    Constants.UPLOADED_PIC_NAME = result.getUri().getLastPathSegment();
                } else if (which_btn_click == 2) {
                    uriProofOfIdentity = result.getUri();
                    Constants.UPLOADED_PIC_NAME_TWO = result.getUri().getLastPathSegment();
                } else if (which_btn_click == 3) {
                    uriBankProof = result.getUri();
                    Constants.UPLOADED_PIC_NAME_THREE = result.getUri().getLastPathSegment();
                }
                // The task copies which_btn_click when it is constructed, so it has to be created
                // before the slot is reset on the next line.
                new LoadImagesintoViews().execute();
                which_btn_click = 0;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // crop failed
                which_btn_click = 0;
                Throwable error = result.getError();
                UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
            }
        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(ctx, data);

            if (which_btn_click == 1) {
                uriProofOfAddress = imageUri;
            } else if (which_btn_click == 2) {
                uriProofOfIdentity = imageUri;
            } else if (which_btn_click == 3) {
                uriBankProof = imageUri;
            }

            new LoadImagesintoViews().execute();
            which_btn_click = 0;

        } else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            which_btn_click = 0;
        } else if (requestCode == PDF_FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                imageuri = data.getData();
                System.currentTimeMillis();
                Toast.makeText(ctx, imageuri.toString(), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(ctx, "imageuri.toString()", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Binds every panel's views and listeners, builds the nominee and family adapters, clears the
     * option lists and then starts the relationship and corpus fetches. The summary views are
     * bound after the corpus fetch is queued. Retrofit delivers the reply on the main thread after
     * onCreate returns, and loadSummaryData runs only when the family step is passed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx =this;
        itemSelected = this;
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.premature));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
        TextViewRegular tvrTitle = (TextViewRegular) findViewById(R.id.tv_toolbar_title);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.colorPrimary)));


        // Replaces the title set above according to the request type.
        toolbarTitle.setText(Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("premature") ?
                ctx.getResources().getString(R.string.premature) : ctx.getResources().getString(R.string.superannuation)) ;



        /*
        * Withdrawal Information Layout
        * */
        ll_withdrawal_information= findViewById(R.id.ll_withdrawal_information);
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

        // The steps run withdrawal information, upload documents, subscriber details, nominees,
        // family, summary: each Next handler checks its step, puts it in Constants.globalReqObject
        // and shows the next one.
        btnPreviousFromSubscriberDetails.setOnClickListener(this::showUploadDocumentsPanel);
        // Next validates the declarations and moves on to the nominee step.
        btnNextFromSubscriberDetails.setOnClickListener(this::submitPersonalDetails);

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

        // Relationship options are fetched up front so the nominee picker has them.
        getRelationships();

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(ctx);
        rcvTierINominee.setLayoutManager(layoutManager1);
        // Both nominee adapters are bound to the tier lists themselves, so changes to those lists
        // only need notifyDataSetChanged.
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

        btnNextFromNomineeDetails.setOnClickListener(this::onNomineeNextClick);

        flAddTierINominee.setOnClickListener(view -> {
            // nomineeType chooses the tier that displayAddNomineeLayout adds to.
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
        // The declaration lists are emptied before getTotalCorpusDetails, whose reply chain
        // appends to them.
        areUPoliticallyPersonList.clear();
        areURelatedtoPoliticallyPersonList.clear();
        doUCriminalList.clear();
        genderList.clear();

        tieSDMaritalStatus.setOnClickListener(view -> {
            // Each code maps to a field tag in dialogList; the pick returns through sendData under
            // that tag.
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

            // The spouse date needs no tag, because selectDate writes the field directly.
            fromId = 70;
            selectDate();
        });

        ivWIImportantInformation.setOnClickListener(view -> {
            // A fresh dialog is built on each tap.
            Dialog infoDialog = new Dialog(ctx);
            withdrawalImportantInfoDialog(infoDialog, ctx);
        });

        btnWISaveAndNext.setOnClickListener(view -> {
            // The id (Pk_Id) of the picked withdrawal choice decides. Only "FullyLumpsum" and
            // "partlyLumpsum" are handled, and both are compared without regard to case. Any other
            // value, including no choice made yet, leaves the button with no effect.
            if (send_withdrawal_choice_id.equalsIgnoreCase("FullyLumpsum")) {
                validateForFullyLumpsum();
            } else if (send_withdrawal_choice_id.equalsIgnoreCase("partlyLumpsum")) {
                validateForPartlyLumpsum();
            }
        });

        // Next from the upload step checks all three proofs before moving on.
        btnFromUploadDocumentsNext.setOnClickListener(this::onUploadDocumentsNext);

        btnPreviousFromUpload.setOnClickListener(view -> {
            ll_withdrawal_information.setVisibility(View.VISIBLE);
            ll_upload_documents.setVisibility(View.GONE);

        });

     LinearLayoutManager layoutManagerFamily = new LinearLayoutManager(ctx);
        rcvFamilyDetails.setLayoutManager(layoutManagerFamily);
        adapter = new FamilyDetailsAdapter(ctx,familyDetailsList,itemSelected);
        rcvFamilyDetails.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Must follow the adapter creation just above, because it notifies the adapter.
        createFamilyDefaultList();

        flAddChild.setOnClickListener(view -> {
            fromAdapter = "";
            onAddChildClick(view);
        });

        /* Withdrawal Choice */

        withdrawalChoiceList.clear();
        annuityFrequencyList.clear();
        annuityServiceProviderNameList.clear();
        annuityServiceProviderSchemeNameList.clear();
        addressProofList.clear();
        proofOfIdentityList.clear();
        otherDocumentsList.clear();

        tieWIWithdrawalChoice.setOnClickListener(view -> {
            // Withdrawal pickers use codes 5 to 95, which dialogList maps to field tags.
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
                  // Values over 100 are cleared with a snackbar; text that does not parse, such as
                  // a lone dot, is left alone.
                  String strLumSum = tieWILumSumShare.getText().toString().trim();
                 if (!strLumSum.equalsIgnoreCase("") && !strLumSum.isEmpty()) {
                     double dhLumSum;
                     try {
                         dhLumSum = Double.parseDouble(strLumSum);
                     } catch (NumberFormatException e) {
                         return;
                     }
                    if (dhLumSum>100.0){
                        Snackbar.make(findViewById(android.R.id.content),"Lumpsum percentage should be less than 100% ",
                                Snackbar.LENGTH_SHORT).show();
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
                // Same rule as the lump-sum watcher above, for the annuity purchase share.
                String strLumSum = tieWIAnnuityPurchageShare.getText().toString().trim();
                if (!strLumSum.equalsIgnoreCase("") && !strLumSum.isEmpty()) {
                    double dhLumSum;
                    try {
                        dhLumSum = Double.parseDouble(strLumSum);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (dhLumSum>100.0){
                        Snackbar.make(findViewById(android.R.id.content),"Annuity purchase share should be less than 100% ",
                                Snackbar.LENGTH_SHORT).show();
                        tieWIAnnuityPurchageShare.setText("");
                        tieWIAnnuityPurchageShare.clearFocus();
                    }
                }
            }
        });

        // Keep the two shares summing to 100 within LumpsumMax/AnnuityMax and refresh the valuation.
        tieWILumSumShare.addTextChangedListener(new LumpsumShareWatcher(this));
        tieWIAnnuityPurchageShare.addTextChangedListener(new AnnuityShareWatcher(this));

       /*
       *
       *
       * Document Upload Part
       *
       * */

        tvUDProofOfIdentityUpload.setOnClickListener(view -> {
            // When Constants.appInBackground is set, the camera permission is checked first;
            // otherwise the chooser opens directly. The numbers are documents: 1 identity, 2
            // address, 3 bank proof.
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

        // Clearing a slot hides its file name and marks the proof as not chosen, so the upload
        // step asks for it again.
        tvUDProofOfIdentityClear.setOnClickListener(this::removeProofOfIdentity);
        tvUDProofOfAddressClear.setOnClickListener(this::removeProofOfAddress);
        tvUDBankDetailsClear.setOnClickListener(this::removeBankProof);

        /*
         *
         *
         * Document Upload Part End
         *
         * */


        btnFromFamilyDetailsNext.setOnClickListener(this::onFamilyDetailsNextClick);
        // Previous from the family step returns to the nominee panel.
        btnPreviousFromFamily.setOnClickListener(this::showNomineeDetailsPanel);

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

        // Starts the fetch chain that fills the corpus, nominees, valuation and option lists.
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

        // Collapsing the basic details also hides the annuity block, and expanding shows it
        // whatever the withdrawal choice is.
        ivSUMBIArrow.setOnClickListener(view -> {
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
        // The summary's button asks for an OTP through requestServicesToCallMethods; a successful
        // reply opens the OTP panel.
        btnGenerateOTP.setOnClickListener(view -> {
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_generateOtp);
        });

        tvSMSResendOtp.setOnClickListener(view -> {
            // Resend works only after the countdown has set regenFlag.
            if (!regenFlag) {
                return;
            }
            showToast(true, "OTP sent");
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_generateOtp);
        });

        btnVerifyOTP.setOnClickListener(view -> {
            // Verification goes through the same form post with the submit action, which reads the
            // six-character code from pvSMS.
            requestServicesToCallMethods(Constants.URL_EXIT_AND_WITHDRAWAL_REQUEST_SMSBASED, "ACT", STR_submit);
        });


    }


    /**
     * Compresses the image of its slot in the background into the matching Constants field, then
     * updates that slot's row and flag on the main thread.
     */
    public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {

        /**
         * Set when compression throws; onPostExecute then shows the rejection toast instead of the
         * file name.
         */
        public boolean error;
        // Slot taken when the task is created, so a later button press cannot change where this
        // result goes.
        private int which_btn_click = Superannuation.this.which_btn_click;

        public LoadImagesintoViews() {
            error = false;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(URL... params) {
            String resp = "";
            try {
                switch (which_btn_click) {
                    case 1:
                        // Slot 1 is proof of address, 2 proof of identity and 3 bank proof; any
                        // other slot does nothing and reports no error.
                        Constants.UPLOADED_PIC = Globals.compressImage(uriProofOfAddress);
                        break;
                    case 2:
                        Constants.UPLOADED_PIC_TWO = Globals.compressImage(uriProofOfIdentity);
                        break;
                    case 3:
                        Constants.UPLOADED_PIC_THREE = Globals.compressImage(uriBankProof);
                        break;
                }
            } catch (Exception e) {
                // Any exception marks the file as rejected; the slot is kept so onPostExecute clears it.
                error = true;
            }
            return resp;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The slot is first marked unselected, so a rejected image also drops an image
            // accepted earlier. Example: a second address image that fails clears the name and the
            // flag left by the first.
            switch (which_btn_click) {
                case 1:
                    proofOfAddressIsSelected = false;
                    tvUDProofOfAddressImageName.setText("");
                    break;
                case 2:
                    proofOfIdentityIsSelected = false;
                    tvUDProofOfIdentityImageName.setText("");
                    break;
                case 3:
                    bankProofIsSelected = false;
                    tvUDBankDetailsImageName.setText("");
                    break;
            }
            if (error) {
                Toast.makeText(ctx, "Only images (less than 1mb size) are accepted.", Toast.LENGTH_LONG).show();
            } else {
                // Only an accepted image shows its row and sets its flag, which
                // onUploadDocumentsNext requires.
                switch (which_btn_click) {
                    case 1:
                        tvUDProofOfAddressImageName.setText(Constants.UPLOADED_PIC_NAME);
                        llUDProofOfAddress.setVisibility(View.VISIBLE);
                        proofOfAddressIsSelected = true;
                        break;
                    case 2:
                        tvUDProofOfIdentityImageName.setText(Constants.UPLOADED_PIC_NAME_TWO);
                        llUDProofOfIdentity.setVisibility(View.VISIBLE);
                        proofOfIdentityIsSelected = true;
                        break;
                    case 3:
                        tvUDBankDetailsImageName.setText(Constants.UPLOADED_PIC_NAME_THREE);
                        llUDBankDetails.setVisibility(View.VISIBLE);
                        bankProofIsSelected = true;
                        break;
                }
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only closes the drawer; the chosen item is not acted on.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Receives a pick from the list dialog under the tag given to createAlertDialogForSpinnerItem,
     * stores its id and name in the matching send_ fields and shows the name. Some picks also
     * change the form: Married shows spouse details, a Yes to criminal history shows the reason
     * field, Full withdrawal hides the lump-sum sections, and a new provider resets and refetches
     * the schemes.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> list, int position, String id) {
        // The picker is closed first, for every tag.
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        switch (id) {
            case "tieSDMaritalStatus": {
                send_marital_status_name = String.valueOf(list.get(position).getName());
                send_marital_status_id = String.valueOf(list.get(position).getPK_ID());
                tieSDMaritalStatus.setText(send_marital_status_name);
                if (send_marital_status_name.equalsIgnoreCase("Married")) {
                    llSpouseDetails.setVisibility(View.VISIBLE);
                } else {
                    llSpouseDetails.setVisibility(View.GONE);
                }
                break;
            }
            case "tieSDSpouseGender": {
                send_spouse_gender_name = String.valueOf(list.get(position).getName());
                send_spouse_gender_id = String.valueOf(list.get(position).getPK_ID());
                tieSDSpouseGender.setText(send_spouse_gender_name);
                break;
            }
            case "tieRelationSelect": {
                relationName = list.get(position).getName();
                relationId = String.valueOf(list.get(position).getPK_ID());
                tieRelationSelect.setText(relationName);
                break;
            }
            case "tieSDCriminal": {
                send_do_u_criminal_name = String.valueOf(list.get(position).getName());
                send_do_u_criminal_id = String.valueOf(list.get(position).getPK_ID());
                tieSDCriminal.setText(send_do_u_criminal_name);
                if (send_do_u_criminal_name.equalsIgnoreCase("yes")) {
                    tilSDCriminalReason.setVisibility(View.VISIBLE);
                } else {
                    tilSDCriminalReason.setVisibility(View.GONE);
                }
                break;
            }
            case "tieSDPoliticalExposerPerson": {
                send_are_u_politically_person_name = String.valueOf(list.get(position).getName());
                send_are_u_politically_person_id = String.valueOf(list.get(position).getPK_ID());
                tieSDPoliticalExposerPerson.setText(send_are_u_politically_person_name);
                break;
            }
            case "tieSDRelativePoliticalExposerPerson": {
                send_are_u_relatedto_politically_person_name = String.valueOf(list.get(position).getName());
                send_are_u_relatedto_politically_person_id = String.valueOf(list.get(position).getPK_ID());
                tieSDRelativePoliticalExposerPerson.setText(send_are_u_relatedto_politically_person_name);
                break;
            }

            case "tieWIWithdrawalChoice": {
                send_withdrawal_choice_name = String.valueOf(list.get(position).getName());
                send_withdrawal_choice_id = String.valueOf(list.get(position).getPK_ID());
                // The name, not the id, decides which sections show, and the comparison ignores
                // case.
                if (send_withdrawal_choice_name.equalsIgnoreCase("Full withdrawal")) {
                    llWIForLumpsum.setVisibility(View.GONE);
                    llWIForLumpsumSelections.setVisibility(View.GONE);
                } else {
                    llWIForLumpsum.setVisibility(View.VISIBLE);
                    llWIForLumpsumSelections.setVisibility(View.VISIBLE);
                }
                tieWIWithdrawalChoice.setText(send_withdrawal_choice_name);
                break;
            }
            case "tieWIAnnuityFrequency": {
                send_annuity_frequency_name = String.valueOf(list.get(position).getName());
                send_annuity_frequency_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityFrequency.setText(send_annuity_frequency_name);
                break;
            }
            case "tieWIAddressProof": {
                send_address_proof_name = String.valueOf(list.get(position).getName());
                send_address_proof_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAddressProof.setText(send_address_proof_name);
                break;
            }
            case "tieWIProofOfIdentity": {
                send_proof_of_identity_name = String.valueOf(list.get(position).getName());
                send_proof_of_identity_id = String.valueOf(list.get(position).getPK_ID());
                tieWIProofOfIdentity.setText(send_proof_of_identity_name);
                break;
            }
            case "tieWIAnnuityServiceProvider": {
                send_annuity_service_provider_name = String.valueOf(list.get(position).getName());
                send_annuity_service_provider_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityServiceProvider.setText(send_annuity_service_provider_name);
                // The scheme pick is cleared because schemes belong to a provider;
                // getSchemeNamesByProvider refills the list for the new provider using the current
                // ASPAmount.
                tieWIAnnuityServiceProviderScheme.setText("Select");
                send_annuity_service_provider_scheme_id = "";
                send_annuity_service_provider_scheme_name = "";
                annuityServiceProviderSchemeNameList.clear();
                getSchemeNamesByProvider(send_annuity_service_provider_id, "S", ASPAmount);
                break;
            }
            case "tieWIAnnuityServiceProviderScheme": {
                send_annuity_service_provider_scheme_name = String.valueOf(list.get(position).getName());
                send_annuity_service_provider_scheme_id = String.valueOf(list.get(position).getPK_ID());
                tieWIAnnuityServiceProviderScheme.setText(send_annuity_service_provider_scheme_name);
                break;
            }
            case "tvMySpinnerDialogOtherDocuments": {
                Constants.MULTI_SELECTION_NAME_IDS.size();
                break;
            }
        }
    }


    /**
     * Cancels any running countdown, disables resend and ticks once a second with the seconds
     * left, e.g. 12500 ms left shows 12. When it finishes, resend becomes active again.
     */
    public void startTimer(long lt) {
        if (Count != null) {
            Count.cancel();
        }
        regenFlag = false;
        Count = new CountDownTimer(lt, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    tvSMSResendOtp.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    tvSMSResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
                    tvSMSResendOtp.setText(getResources().getString(R.string.re_generate_otp));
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
        // Cancels the countdown so its callbacks do not touch views after the activity is
        // destroyed.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Opens the picker of the field named by fromId with the given title and list. The pick comes
     * back through sendData under that field's tag; other documents (95) is the multi-choice list.
     */
    private void dialogList(String title, ArrayList list) {
        String field;
        switch (fromId) {
            case 5: field = "tieWIWithdrawalChoice"; break;
            case 20: field = "tieSDMaritalStatus"; break;
            case 30: field = "tieSDPoliticalExposerPerson"; break;
            case 40: field = "tieSDRelativePoliticalExposerPerson"; break;
            case 50: field = "tieSDCriminal"; break;
            case 55: field = "tieWIAnnuityFrequency"; break;
            case 60: field = "tieSDSpouseGender"; break;
            case 65: field = "tieWIAnnuityServiceProvider"; break;
            case 68: field = "tieWIAnnuityServiceProviderScheme"; break;
            case 75: field = "tieWIAddressProof"; break;
            case 85: field = "tieWIProofOfIdentity"; break;
            case 95:
                field = "tieWIOtherDocuments";
                Constants.MULTI_SELECTION_NAME_IDS.clear();
                break;
            // An unknown fromId opens nothing.
            default: return;
        }
        // Only the other documents list gets the Close and Proceed buttons.
        createAlertDialogForSpinnerItem(list, field, title, fromId == 95 ? 1 : 0);
    }

    /**
     * False, with "Please enter <hint>" on the layout, while the field is blank.
     */
    private boolean notBlank(TextInputEditText field, TextInputLayout layout) {
        // Example: a blank field whose layout hint is Name shows "Please enter Name"; text of
        // spaces only also counts as blank.
        if (field.getText().toString().trim().isEmpty()) {
            layout.setError("Please enter " + layout.getHint());
            return false;
        }
        layout.setError(null);
        return true;
    }

    private void showToast(boolean isShort, String message) {
        Toast.makeText(ctx, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for the camera permission when it is missing, with the document (1 identity, 2 address,
     * 3 bank proof) as request code, then opens that document's image chooser.
     */
    private void checkPermissions(int document) {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            checkPermissions1(document);
        } else {
            // The document number is the request code, so onRequestPermissionsResult knows which
            // chooser to open.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, document);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array, only shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissions1(requestCode);
        } else {
            showToast(true, "Permission denied");
        }
    }

    /**
     * Opens the image chooser of a document: 1 proof of identity, 2 proof of address, 3 bank proof.
     */
    private void checkPermissions1(int document) {
        // The document numbers differ from the slots the choose methods set: document 1 opens the
        // identity chooser, which uses slot 2, and document 2 the address chooser with slot 1.
        if (document == 1) {
            chooseProofOfIdentityImage(tvUDProofOfIdentityUpload);
        } else if (document == 2) {
            chooseProofOfAddressImage(tvUDProofOfAddressUpload);
        } else if (document == 3) {
            chooseBankProofImage(tvUDBankDetailsUpload);
        }
    }

    /**
     * Date picker of a dialog's date of birth field, as dd/MM/yyyy with future dates blocked. In the
     * nominee dialog (type 4) the age and the guardian fields follow the picked date.
     */
    private void openCalenderForDate(TextInputEditText dateField, int type, Superannuation context) {
        UIModules.hideKeyboard(context, dateField);
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, R.style.DialogTheme, (picker, year, month, day) -> {
            // Example: day 5 and month index 2 give "05/03/" followed by the year; Locale.ENGLISH
            // keeps ASCII digits.
            send_date_validity = String.format(Locale.ENGLISH, "%02d/%02d/%d", day, month + 1, year);
            dateField.setText(send_date_validity);
            if (type == 4) {
                ageCaluculation();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The latest selectable date is one second before now, which keeps future dates out.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    private void displayAddNomineeLayout() {
        // Any value other than tier2 goes to Tier I.
        if (nomineeType.equalsIgnoreCase("tier2")) {
            addTierTwoNominee(flAddTierIINominee);
        } else {
            addTierOneNominee(flAddTierINominee);
        }
    }

    /**
     * True when the share typed is at most 100 and keeps the total of the nomineeType tier at 100
     * or less; previousShare is the share the nominee had before ("0" when adding one).
     */
    private boolean validateTotalSharePercentage(String op, int position, TextInputEditText shareField, TextInputLayout shareLayout, String previousShare) {
        String share = shareField.getText().toString().trim();
        int total = nomineeType.equalsIgnoreCase("tier2")
                ? getTierTwoSharePercentageCalculationUpdate(previousShare, share)
                : getTierOneSharePercentageCalculationUpdate(previousShare, share);
        if (Integer.parseInt(share) > 100 || total > 100) {
            shareLayout.setError(ctx.getResources().getString(R.string.share_percentage_not_morethan_hundred));
            return false;
        }
        shareLayout.setError(null);
        return true;
    }

    /**
     * True when the nomineeType tier already holds a nominee with the name and date of birth typed.
     */
    private boolean isDuplicate() {
        String name = tieName.getText().toString().trim();
        String dob = tieDOB.getText().toString().trim();
        // Names match ignoring case, while dates must match exactly; e.g. "abc" and "ABC" with the
        // same date count as duplicates.
        for (HashMap<String, String> nominee : nomineeType.equalsIgnoreCase("tier2") ? regNomineesListTierII : regNomineesListTierI) {
            if (name.equalsIgnoreCase(nominee.get("name")) && dob.equals(nominee.get("dob"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the important notes of the withdrawal in the given dialog; its close icon dismisses it.
     */
    private void withdrawalImportantInfoDialog(Dialog dialog, Superannuation context) {
        dialog.setContentView(R.layout.alert_exit_and_withdrawal_importent_notes);
        dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The whole corpus is paid as lump sum, so only the choices and documents are checked.
     */
    private void validateForFullyLumpsum() {
        submitWithdrawalDetails(btnWISaveAndNext);
    }

    /**
     * Part of the corpus buys an annuity, so the lump-sum share must be given as well.
     */
    private void validateForPartlyLumpsum() {
        // Only the lump-sum share is required here before the common checks of
        // submitWithdrawalDetails.
        if (tieWILumSumShare.getText().toString().trim().isEmpty()) {
            UIModules.showAlert(ctx, "Please enter lumpsum share in terms of %");
            return;
        }
        submitWithdrawalDetails(btnWISaveAndNext);
    }

    /**
     * Sends one OTP step of the exit request to url as form fields (PRAN, RequestType, Type =
     * type, Action = action, ...). STR_generateOtp asks for an SMS OTP; the reply
     * {saveResponse:{ErrorCode, ErrorMessage}, smsResponse:{ReqGUID}} opens the OTP panel.
     * STR_submit sends the OTP typed with that ReqGUID; the reply {ErrorCode, ErrorMessage} with
     * code "0" saves the request.
     */
    private void requestServicesToCallMethods(String url, String type, String action) {
        // The network is checked first, so no OTP is read while offline.
        if (!Globals.iO(ctx)) {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("PRAN", Constants.Login_Constants_userName);
        params.put("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
        params.put("Type", type);
        params.put("Action", action);
        params.put("SourceApp", "mobile");
        params.put("ReqSendBy", Constants.Login_Constants_userName);
        // The submit action needs the six-character OTP and the ReqGUID kept from the last
        // generate reply; the generate action sends contact details instead.
        if (action.equals(STR_submit)) {
            otp = pvSMS.getText().toString().trim();
            if (otp.length() != 6) {
                UIModules.showAlert(ctx, "Please Enter OTP.");
                return;
            }
            params.put("OTPCode", otp);
            params.put("ReqGUID", ReqGUID);
        } else {
            params.put("PageName", "ERM");
            params.put("MobileNo", Constants.Login_Constants_MobileNo);
            params.put("EmailID", Constants.Login_Constants_Email);
            params.put("MACID", Globals.getImei(ctx));
        }
        // The post runs on an AsyncTask, and its reply is handled on the main thread in
        // ExitRequestOtpTask.onPostExecute.
        new ExitRequestOtpTask(action, params).execute(url);
    }

    /**
     * Posts the fields of requestServicesToCallMethods and acts on the reply of its action.
     */
    public class ExitRequestOtpTask extends AsyncTask<String, Void, String> {
        private final String action;
        private final HashMap<String, String> params;
        private ProgressDialog pd;

        public ExitRequestOtpTask(String action, HashMap<String, String> params) {
            this.action = action;
            this.params = params;
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            // Runs off the main thread; ServerMethod.postParams returns the reply text.
            return ServerMethod.postParams(ctx, urls[0], params);
        }

        @Override
        public void onPostExecute(String result) {
            // The progress dialog closes before parsing, on every outcome.
            if (pd.isShowing()) pd.dismiss();
            try {
                JSONObject reply = new JSONObject(result);
                if (action.equals(STR_submit)) {
                    // Submit succeeds when ErrorCode equals Constants.SUCCESS_RESP; other codes
                    // show ErrorMessage, which is empty when absent because optString is used.
                    if (reply.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                        saveExitWithDrawalDetails();
                    } else {
                        UIModules.showAlert(ctx, reply.optString("ErrorMessage"));
                    }
                    return;
                }
                JSONObject saveResponse = reply.getJSONObject("saveResponse");
                if (saveResponse.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The ReqGUID is kept for the submit call, the PIN view is emptied and the
                    // countdown starts at Constants.OTP_TIMER. Example of the mask: 0123456789
                    // shows as xxxxxx6789.
                    ReqGUID = reply.getJSONObject("smsResponse").optString("ReqGUID");
                    tvOtpDescription.setText(getResources().getString(R.string.please_enter_digit_pin_recived_mobile) + Constants.Login_Constants_MobileNo.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");
                    pvSMS.setText("");
                    ll_exit_withdrawal_superannuation_summary_details.setVisibility(View.GONE);
                    ll_otp_verification.setVisibility(View.VISIBLE);
                    startTimer(Constants.OTP_TIMER);
                } else {
                    UIModules.showAlert(ctx, saveResponse.optString("ErrorCode").equals(Constants.NULL_RESP) ? getResources().getString(R.string.something_went_wrong_please_try_again_later) : saveResponse.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or a generate reply without saveResponse or
                // smsResponse, shows the generic alert.
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
