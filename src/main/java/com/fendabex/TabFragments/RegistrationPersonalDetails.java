/*
 * Runs a two-step registration form inside a fragment: personal details first, then, when
 * Constants.accountType is "CP", an employee and corporate panel that replaces the first panel on
 * screen. Server responses fill the input fields and the dropdown lists. Picker dialogs report
 * each choice back through sendData, keyed by a field tag, into the selected* id and name fields.
 * Each forward button runs its validator, which copies field text into member strings, and then
 * posts a JSON request built from those strings and the selected ids. State is shared through
 * member fields and through static Constants values that this class writes.
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.CorporateHeadOfficeAdapter;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.CorporateHeadOfficeModel;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.AESencrept;
import com.fendabex.utility.MyApplication;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Validator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that the IdNameSelectedAdapter inside each picker dialog can hand the
 * tapped item back through sendData. The itemSelected field passes the fragment to the adapter as
 * that callback.
 */
public class RegistrationPersonalDetails extends Fragment implements ItemSelected  {


    /**
     * Bundle keys under which newInstance stores its two strings and from which onCreate reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    //UI
    public TextInputLayout tilResidentStatus;
    public TextInputLayout tilPan;
    public TextInputLayout tilEmail;
    public TextInputLayout tilGender;
    public TextInputLayout tilSalutation;
    public TextInputLayout tilDateOfBirth;
    public TextInputLayout tilCountryOfBirth;
    public TextInputLayout tilPlaceOfBirth;
    public TextInputLayout tilNationality;
    public TextInputLayout tilFathersName;
    public TextInputLayout tilMothersName;
    public TextInputLayout tilMaritalStatus;
    public TextInputLayout tilOtherOccupation;
    public TextInputLayout tilSpouseName;
    public TextInputLayout tilOccupationDetails;
    public TextInputLayout tilEmpCorporateName;
    public TextInputLayout tilEmployeeId;


    public TextInputEditText tieResidentStatusSelect;
    public TextInputEditText tiePan;
    public TextInputEditText tieEmail;
    public TextInputEditText tieGenderSelect;
    public TextInputEditText tieSalutationSelect;
    public TextInputEditText tieDateOfBirthSelect;
    public TextInputEditText tieCountryOfBirthSelect;
    public TextInputEditText tiePlaceOfBirth;
    public TextInputEditText tieNationality;
    public TextInputEditText tieFathersName;
    public TextInputEditText tieMothersName;
    public TextInputEditText tieMaritalStatus;
    public TextInputEditText tieOtherOccupation;
    public TextInputEditText tieSpouseName;
    public TextInputEditText tieOccupationDetailsSelect;
    public TextInputEditText tieIncomeRangePerAnnumSelect;
    public TextInputEditText tieCKYCIdentifierNumber;

    public TextInputEditText tieEmployeeId;
    public TextInputEditText tieEmpDateOfJoining;
    public TextInputEditText tieEmpDateOfRetirement;

    public AppCompatAutoCompleteTextView tieEmpCorporateName;
    public TextInputEditText tieCorporateBranchSelect;
    public TextInputEditText tieRetirementAdvisorCode;
    public TextInputEditText tieReferenceID;
    public TextInputEditText tieLandlineNo;

    public RadioGroup rgNamePrintedPAN;
    public RadioGroup rgPoliticalExposed;
    public RadioGroup rgRelatedToPoliticallyExposed;
    public RadioButton rbFathersName;
    public RadioButton rbMothersName;
    public RadioButton rbPEYes;
    public RadioButton rbRPEYes;

    public LinearLayout llPersonalDetails;
    public LinearLayout llOptionalDetails;
    public LinearLayout llEmployeeDetails;
    public TextView tvAddOptionalDetails;
    public TextView tvCloseOptionalDetails;
    private Button btnAction;
    private Button btnBack;
    private Button btnActionTwo;


    //Global
    private JSONObject getPersonalDetail;
    private Context ctx;
    public RegistrationPersonalDetails itemSelected;
    /**
     * Raw lists that the picker click handlers cast to List<IdNameSelectedModel>. Only
     * loadDropDownData and getCorporateBranchOfficeDetails add to them, and both add only
     * IdNameSelectedModel objects, which keeps the unchecked casts valid. Each list is cleared
     * before it is refilled, so a second server load replaces its entries instead of adding to
     * them.
     */
    public final ArrayList residentStatusList = new ArrayList();
    public final ArrayList genderList = new ArrayList();
    public final ArrayList salutationList = new ArrayList();
    public final ArrayList occupationListForIR = new ArrayList();
    public final ArrayList countryOfBirthList = new ArrayList();
    public final ArrayList maritalStatusListForIR = new ArrayList();
    public final ArrayList maritalStatusListForNRIOCI = new ArrayList();
    public final ArrayList incomeRangeDetailsList = new ArrayList();
    public final ArrayList pranTitlesList = new ArrayList();
    public final ArrayList getCorporateBranchOfficeList = new ArrayList();
    /**
     * Ids and display names of the current picker choices. They start empty, and the validators
     * test the name's length, so an empty name means nothing was chosen. sendData and
     * getPersonalDetails both write these fields, and whichever runs last wins.
     */
    public String selectedResidentStatusId = "";
    public String selectedResidentStatusName = "";
    public String selectedCountryOfBirthId = "";
    public String selectedCountryOfBirthName = "";
    public String selectedGenderId = "";
    public String selectedGenderName = "";
    public String selectedSalutationName = "";
    public String selectedSalutationId = "";
    public String selectedOccupationId = "";
    public String selectedOccupationName = "";
    public String selectedMaritalStatusName = "";
    public String selectedMaritalStatusId = "";
    /**
     * Title ids taken from PranTitlesList by loadDropDownData. The save request sends one of the
     * two as PranTitleID, depending on which radio button is checked for the name to print. They
     * stay empty until that list has been parsed.
     */
    public String fatherPanTitleId = "";
    public String motherPanTitleId = "";
    /**
     * Matches exactly ten characters: three letters, the letter P in either case, one letter, four
     * digits and one letter. For example "ABCPD1234E" matches, while "ABCDE1234F" fails because
     * its fourth character is not P. String.matches tests the whole string, so no anchors are
     * needed.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";
    private String dob;
    private String fatherName;
    private String motherName;
    private String spouseName;
    private String otherOccupation;
    private String nationality;
    private String placeOfBirth;
    /**
     * Debounce settings for the corporate name search. Each keystroke removes any pending
     * TRIGGER_AUTO_COMPLETE message and queues a new one 300 ms later, so the lookup runs only
     * after typing has paused for that long.
     */
    private static final long AUTO_COMPLETE_DELAY = 300L;
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private String selectedCorporateOfficeName;
    public CorporateHeadOfficeAdapter corporateHeadOfficeAdapter;
    private Handler handler;
    /**
     * Stays empty until a branch is picked in sendData or returned by getCorporateDetails.
     * validateEmployyeDetails checks it only when isBranchOfficeDetailsFound is true.
     */
    private String selectedCorporateBranchId = "";
    private String selectedCorporateBranchName;
    /**
     * Trimmed employee panel values. validateEmployyeDetails writes them and
     * saveCorporateRegistration reads them, so the validator must run before the save.
     */
    public String CorporateName;
    public String EmployeeID;
    public String Dateofjoining;
    public String DateofRetirement;
    //Variables
    private JsonObject savePersonalDetailsReqObj;
    private JsonObject saveCorporateRegistrationReqObject;
    public AlertDialog alertDialog;
    private String pan;
    private String emailId;

    private String ChildID;
    /**
     * Nationality as returned by the server in getPersonalDetails, sent with the corporate save.
     * It is separate from the private nationality field, which holds the typed text sent with the
     * personal save.
     */
    public String Nationality;
    /**
     * Case-insensitive email pattern: a local part of letters, digits and ._%+- characters, an @,
     * a domain of letters, digits, dots and hyphens, and a final label of 2 to 6 letters. The ^
     * and $ anchors make find() test the whole string.
     */
    public Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Records whether the optional section was opened, so showEmployeeDetailsBack can restore its
     * visibility when the user returns from the employee panel.
     */
    public boolean isOptionalDetailSelected = false;
    /**
     * Decides whether a corporate branch must be chosen before the employee panel can be saved.
     * getCorporateDetails sets it from the "showCBrnch" response key, and
     * getCorporateBranchOfficeDetails sets it from whether the branch list came back non-empty.
     */
    public boolean isBranchOfficeDetailsFound = false;
    /**
     * Parsed personal details together with the lookup arrays that loadDropDownData reads. It
     * starts from the cached "getPersonalDetails" preference and is replaced by each successful
     * getPersonalDetails response. It stays null if the cached text cannot be parsed.
     */
    public JSONObject getPersonalDetailsJsonObj;
    /**
     * Controls whether onResume fetches personal details. It starts true, onPause clears it, and
     * loadDropDownData and a successful personal save set it back to true.
     */
    public boolean shouldExecuteOnResume = true;
    /**
     * Stays null until an income range is picked. The save request includes it only when the
     * income field shows a value other than the "select" placeholder.
     */
    public String selectedIncomeRangePerAnnumId;

    public RegistrationPersonalDetails() {

    }

    /**
     * Packs the two strings into the fragment's argument bundle. Arguments set this way are handed
     * back by getArguments() in onCreate, including after the system recreates the fragment.
     */
    public static RegistrationPersonalDetails newInstance(String param1, String param2) {
        RegistrationPersonalDetails fragment = new RegistrationPersonalDetails();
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
        return inflater.inflate(R.layout.fragment_registration_personal_details, container, false);
    }

    /**
     * Binds every view, attaches the filters, picker handlers and button listeners, and sets up
     * the corporate-name search. The Handler used by the text watcher is only assigned near the
     * end of this method. This is fine because the watcher cannot fire before the method returns,
     * but any setText on tieEmpCorporateName added above that assignment would hit a null handler.
     */
    @Override
    public void onViewCreated(@NonNull View  view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ctx = getActivity();
        // Keeps a reference to this fragment as the ItemSelected callback given to each
        // IdNameSelectedAdapter in createAlertDialogForSpinnerItem.
        itemSelected = this;
        tilResidentStatus = view.findViewById(R.id.tilResidentStatus);
        tilPan = view.findViewById(R.id.tilPan);
        tilEmail = view.findViewById(R.id.tilEmail);
        tilGender = view.findViewById(R.id.tilGender);
        tilSalutation = view.findViewById(R.id.tilSalutation);
        tilDateOfBirth = view.findViewById(R.id.tilDateOfBirth);
        tilCountryOfBirth = view.findViewById(R.id.tilCountryOfBirth);
        tilPlaceOfBirth = view.findViewById(R.id.tilPlaceOfBirth);
        tilNationality = view.findViewById(R.id.tilNationality);
        tilFathersName = view.findViewById(R.id.tilFathersName);
        tilMothersName = view.findViewById(R.id.tilMothersName);
        tilSpouseName = view.findViewById(R.id.tilSpouseName);
        tilOccupationDetails = view.findViewById(R.id.tilOccupationDetails);
        TextInputLayout tilIncomeRangePerAnnum = view.findViewById(R.id.tilIncomeRangePerAnnum);
        TextInputLayout tilCKYCIdentifierNumber = view.findViewById(R.id.tilCKYCIdentifierNumber);
        TextInputLayout tilRetirementAdvisorCode = view.findViewById(R.id.tilRetirementAdvisorCode);
        TextInputLayout tilReferenceID = view.findViewById(R.id.tilReferenceID);
        TextInputLayout tilLandlineNo = view.findViewById(R.id.tilLandlineNo);
        tilMaritalStatus = view.findViewById(R.id.tilMaritalStatus);
        tilOtherOccupation = view.findViewById(R.id.tilOtherOccupation);
        tilEmpCorporateName = view.findViewById(R.id.tilEmpCorporateName);
        TextInputLayout tilCorporateBranchSelect = view.findViewById(R.id.tilCorporateBranchSelect);
        tilEmployeeId = view.findViewById(R.id.tilEmployeeId);
        TextInputLayout tilEmpDateOfJoining = view.findViewById(R.id.tilEmpDateOfJoining);
        TextInputLayout tilEmpDateOfRetirement = view.findViewById(R.id.tilEmpDateOfRetirement);


        tiePan = view.findViewById(R.id.tiePan);
        tieEmail = view.findViewById(R.id.tieEmail);
        tiePlaceOfBirth = view.findViewById(R.id.tiePlaceOfBirth);
        tieNationality = view.findViewById(R.id.tieNationality);
        tieFathersName = view.findViewById(R.id.tieFathersName);
        // Validator.getNameFilter() restricts what can be typed into the parent and spouse name
        // fields, so the validators below only check that these fields are not empty.
        tieFathersName.setFilters(Validator.getNameFilter());
        tieMothersName = view.findViewById(R.id.tieMothersName);
        tieMothersName.setFilters(Validator.getNameFilter());
        tieSpouseName = view.findViewById(R.id.tieSpouseName);
        tieSpouseName.setFilters(Validator.getNameFilter());
        tieCKYCIdentifierNumber = view.findViewById(R.id.tieCKYCIdentifierNumber);
        tieRetirementAdvisorCode = view.findViewById(R.id.tieRetirementAdvisorCode);
        tieReferenceID = view.findViewById(R.id.tieReferenceID);
        tieLandlineNo = view.findViewById(R.id.tieLandlineNo);
        tieMaritalStatus = view.findViewById(R.id.tieMaritalStatus);
        tieOtherOccupation = view.findViewById(R.id.tieOtherOccupation);
        tieEmpCorporateName = view.findViewById(R.id.tieEmpCorporateName);
        tieCorporateBranchSelect = view.findViewById(R.id.tieCorporateBranchSelect);
        tieEmployeeId = view.findViewById(R.id.tieEmployeeId);
        tieEmpDateOfJoining = view.findViewById(R.id.tieEmpDateOfJoining);
        tieEmpDateOfRetirement = view.findViewById(R.id.tieEmpDateOfRetirement);

        // Input filters on PAN and email limit the characters at entry time.
        // validatePersonalDetails still checks the full PAN pattern and the email pattern before
        // saving.
        tiePan.setFilters(Validator.getPANFilter());
        tieEmail.setFilters(Validator.getEmailFilter());

        rgNamePrintedPAN = view.findViewById(R.id.rgNamePrintedPAN);
        rgPoliticalExposed = view.findViewById(R.id.rgPoliticalExposed);
        rgRelatedToPoliticallyExposed = view.findViewById(R.id.rgRelatedToPoliticallyExposed);
        rbFathersName = view.findViewById(R.id.rbFathersName);
        rbMothersName = view.findViewById(R.id.rbMothersName);
        rbPEYes = view.findViewById(R.id.rbPEYes);
        rbRPEYes = view.findViewById(R.id.rbRPEYes);
        RadioButton rbPENo = view.findViewById(R.id.rbPENo);
        RadioButton rbRPENo = view.findViewById(R.id.rbRPENo);
        tvAddOptionalDetails = view.findViewById(R.id.tvAddOptionalDetails);
        tvCloseOptionalDetails = view.findViewById(R.id.tvCloseOptionalDetails);
        llOptionalDetails = view.findViewById(R.id.llOptionalDetails);
        llEmployeeDetails = view.findViewById(R.id.llEmployeeDetails);
        llPersonalDetails = view.findViewById(R.id.llPersonalDetails);
        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        btnActionTwo = view.findViewById(R.id.btnActionTwo);


        tvAddOptionalDetails.setOnClickListener(this::showOptionalDetails);
        tvCloseOptionalDetails.setOnClickListener(this::hideOptionalDetails);

        tieIncomeRangePerAnnumSelect = view.findViewById(R.id.tieIncomeRangePerAnnumSelect);
        tieOccupationDetailsSelect = view.findViewById(R.id.tieOccupationDetailsSelect);
        tieCountryOfBirthSelect = view.findViewById(R.id.tieCountryOfBirthSelect);
        tieSalutationSelect = view.findViewById(R.id.tieSalutationSelect);
        tieGenderSelect = view.findViewById(R.id.tieGenderSelect);
        tieResidentStatusSelect = view.findViewById(R.id.tieResidentStatusSelect);
        tieDateOfBirthSelect = view.findViewById(R.id.tieDateOfBirthSelect);

        // Loads the cached personal-details JSON so the dropdown lists can be filled before the
        // network call returns. When the preference is missing, the default "" makes the
        // JSONObject constructor throw JSONException, which is swallowed, and
        // getPersonalDetailsJsonObj stays null.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String personalDetails = prefs.getString("getPersonalDetails", "");

            getPersonalDetailsJsonObj = new JSONObject(personalDetails);
        } catch (JSONException e) {
            e.toString();
        }
        // Setting the Profile Mail id
        if (Constants.emailID != null)
            tieEmail.setText(Constants.emailID);


        // Only one parent name is kept: picking the father clears the mother's field, and picking
        // the mother clears the father's. The save request also sends "" for whichever name is not
        // selected.
        rgNamePrintedPAN.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbFathersName) {
                tieMothersName.setText("");
            } else if (i == R.id.rbMothersName) {
                tieFathersName.setText("");
            }
        });

        // Each selector field opens the shared picker dialog with its own list and a tag equal to
        // the field's name. sendData switches on that tag, so a new selector needs a matching case
        // there, or the choice is silently dropped.
        tieIncomeRangePerAnnumSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) incomeRangeDetailsList,"tieIncomeRangePerAnnumSelect", ctx.getResources().getString(R.string.income_range_per_annum));
        });
        tieOccupationDetailsSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) occupationListForIR,"tieOccupationDetailsSelect", ctx.getResources().getString(R.string.occupationDetails));
        });
        tieCountryOfBirthSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) countryOfBirthList,"tieCountryOfBirthSelect", ctx.getResources().getString(R.string.countryofBirth));
        });
        tieSalutationSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) salutationList,"tieSalutationSelect", ctx.getResources().getString(R.string.salutation));
        });
        tieGenderSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) genderList,"tieGenderSelect", ctx.getResources().getString(R.string.gender));
        });
        // The marital status picker shows maritalStatusListForIR, the list that keeps every
        // marital status entry returned by the server.
        tieMaritalStatus.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) maritalStatusListForIR,"tieMaritalStatus", ctx.getResources().getString(R.string.marital_status));
        });
        tieCorporateBranchSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) getCorporateBranchOfficeList,"tieCorporateBranchSelect", ctx.getResources().getString(R.string.corporate_branch));
        });


        tieResidentStatusSelect.setOnClickListener(v -> {
            createAlertDialogForSpinnerItem((List<IdNameSelectedModel>) residentStatusList,"tieResidentStatusSelect", ctx.getResources().getString(R.string.resident_status));
        });
        tieDateOfBirthSelect.setOnClickListener(this::showDateOfBirthPicker);

        // The email field can be focused but not edited by touch, has no cursor and is shown in
        // grey. Its value therefore comes from Constants.emailID or the server response, not from
        // the user.
        tieEmail.setCursorVisible(false);
        tieEmail.setFocusable(true);
        tieEmail.setFocusableInTouchMode(false);
        tieEmail.setTextColor(ctx.getResources().getColor(R.color.gray));

        // Personal "Next" flow: validate, build the request from the captured strings and selected
        // ids, post it, and on success either switch to the employee panel for "CP" accounts or
        // broadcast "data_one" for everyone else.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validatePersonalDetails must run first. Besides checking the form, it fills pan,
                // emailId, dob, placeOfBirth, nationality and the name fields that the request
                // below reads.
                if (validatePersonalDetails()) {

                    // When Globals.iO(ctx) returns false, the else branch shows a no-network alert
                    // and nothing is sent.
                    if (Globals.iO(ctx)) {
                        //  call progress Dialog
                        ProgressDialog pd = Globals.createProgressDialog(ctx);
                        pd.show();

                        savePersonalDetailsReqObj = new JsonObject();

                        try {

                            savePersonalDetailsReqObj.addProperty("AckNumber", Constants.ack);
                            savePersonalDetailsReqObj.addProperty("ResidenceType", selectedResidentStatusId);
                            savePersonalDetailsReqObj.addProperty("TitleID", selectedSalutationId);
                            savePersonalDetailsReqObj.addProperty("Gender", selectedGenderId);
                            savePersonalDetailsReqObj.addProperty("DOB", dob);
                            // The checked radio button decides which title id and which parent
                            // name are sent; the other name goes out as "". Validation has already
                            // ensured that one button is checked and that its name is not empty.
                            if (rbFathersName.isChecked()){
                                savePersonalDetailsReqObj.addProperty("PranTitleID", fatherPanTitleId);
                                savePersonalDetailsReqObj.addProperty("FatherFirstName", fatherName);
                                savePersonalDetailsReqObj.addProperty("MotherFirstName", "");
                            } else {
                                savePersonalDetailsReqObj.addProperty("PranTitleID", motherPanTitleId);
                                savePersonalDetailsReqObj.addProperty("FatherFirstName", "");
                                savePersonalDetailsReqObj.addProperty("MotherFirstName", motherName);
                            }

                            savePersonalDetailsReqObj.addProperty("Email", emailId);
                            savePersonalDetailsReqObj.addProperty("PANNumber", pan);
                            // Constants.PAN is set before the server answers, so it holds the
                            // entered PAN even when the save later fails.
                            Constants.PAN = pan;
                            savePersonalDetailsReqObj.addProperty("Nationality", nationality);
                            savePersonalDetailsReqObj.addProperty("CityofBirth", placeOfBirth);
                            savePersonalDetailsReqObj.addProperty("CountryofBirth", selectedCountryOfBirthId);
                            savePersonalDetailsReqObj.addProperty("MaritalStatus", selectedMaritalStatusId);
                            savePersonalDetailsReqObj.addProperty("SpouceFirstName", spouseName);
                            savePersonalDetailsReqObj.addProperty("OccupationDetails", selectedOccupationId);
                            savePersonalDetailsReqObj.addProperty("OtherOccupation", otherOccupation);

                            // IncomeRange is only added when the field holds text other than the
                            // "select" placeholder. When nothing is chosen, the key is left out of
                            // the request instead of being sent empty.
                            if (!(tieIncomeRangePerAnnumSelect.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.select))) && (tieIncomeRangePerAnnumSelect.getText().toString().trim().length() != 0)) {
                                savePersonalDetailsReqObj.addProperty("IncomeRange", selectedIncomeRangePerAnnumId);
                            }

                            // Both political exposure flags use three values: "" when no button in
                            // the group is checked, "1" for Yes and "0" for the other button.
                            if (rgPoliticalExposed.getCheckedRadioButtonId() == -1) {
                                savePersonalDetailsReqObj.addProperty("politicallyExposed", "");
                            } else {
                                if (rbPEYes.isChecked()) {
                                    savePersonalDetailsReqObj.addProperty("politicallyExposed", "1");
                                } else {
                                    savePersonalDetailsReqObj.addProperty("politicallyExposed", "0");
                                }
                            }
                            if (!(rgRelatedToPoliticallyExposed.getCheckedRadioButtonId() == -1)) {
                                if (rbRPEYes.isChecked()) {
                                    savePersonalDetailsReqObj.addProperty("politicallyExposedFlag", "1");
                                } else {
                                    savePersonalDetailsReqObj.addProperty("politicallyExposedFlag", "0");
                                }
                            } else {
                                savePersonalDetailsReqObj.addProperty("politicallyExposedFlag", "");
                            }
                            // Optional fields are sent as trimmed text, or "" when empty. They are
                            // read whether or not the optional section is visible, so text typed
                            // before the section was hidden is still sent.
                            String referenceID = tieReferenceID.getText().toString().trim();
                            if (referenceID.length() == 0)
                                savePersonalDetailsReqObj.addProperty("ReffID", "");
                            else
                                savePersonalDetailsReqObj.addProperty("ReffID", referenceID);

                            String landLineNumber = tieLandlineNo.getText().toString().trim();
                            if (landLineNumber.length() == 0)
                                savePersonalDetailsReqObj.addProperty("LandLinePhone", "");
                            else
                                savePersonalDetailsReqObj.addProperty("LandLinePhone", landLineNumber);

                            String retirementAdvisorCode = tieRetirementAdvisorCode.getText().toString().trim();
                            if (retirementAdvisorCode.length() == 0)
                                savePersonalDetailsReqObj.addProperty("RACode", "");
                            else
                                savePersonalDetailsReqObj.addProperty("RACode", retirementAdvisorCode);
                            String ckycIdentifier = tieCKYCIdentifierNumber.getText().toString().trim();
                            if (ckycIdentifier.length() == 0)
                                savePersonalDetailsReqObj.addProperty("KYCNumber", "");
                            else
                                savePersonalDetailsReqObj.addProperty("KYCNumber", ckycIdentifier);


                            // Adds the object built by Globals.KCPLLogRetrofit under "objKCPLLog".
                            // The corporate save adds the same key.
                            JsonObject kcplretrofitobject = Globals.KCPLLogRetrofit(ctx);
                            savePersonalDetailsReqObj.add("objKCPLLog", kcplretrofitobject);

                            savePersonalDetailsReqObj.toString();

                            // Sends the request with the token from SuperClass.getToken(). enqueue
                            // runs the call in the background, and on Android Retrofit delivers
                            // the callbacks on the main thread, which is why they can touch views
                            // directly.
                            Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).savePersonalDetails(SuperClass.getToken(), savePersonalDetailsReqObj);

                            call.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    JSONObject jsonObj = null;
                                    // A null body, for example from a non-2xx response, only
                                    // dismisses the dialog. The user sees no message and the form
                                    // stays as it was.
                                    if (response.body() == null) {
                                        if (pd.isShowing()) {
                                            pd.dismiss();
                                        }
                                        return;
                                    }
                                    String responseStringData = response.body().toString();

                                    try {
                                        jsonObj = new JSONObject(response.body().toString());
                                        String errorCode = jsonObj.getString("ErrorCode");

                                        // Success is an "ErrorCode" of "0" in the response body.
                                        // Any other code shows the server's "ErrorMessage" in an
                                        // alert.
                                        if (errorCode.equalsIgnoreCase("0")) {
                                            // Reloads personal details so the form and the
                                            // dropdown lists reflect what the server stored.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getPersonalDetails();
                                                }
                                            });
                                            // For "CP" accounts, success does not leave this
                                            // fragment. It fetches corporate details and replaces
                                            // the personal panel and its button with the employee
                                            // panel and its Back and Next buttons.
                                            if (Constants.accountType.equalsIgnoreCase("CP")) {
                                                getCorporateDetails();
                                                llEmployeeDetails.setVisibility(View.VISIBLE);
                                                btnBack.setVisibility(View.VISIBLE);
                                                llPersonalDetails.setVisibility(View.GONE);
                                                btnAction.setVisibility(View.GONE);
                                                btnActionTwo.setVisibility(View.VISIBLE);
                                                shouldExecuteOnResume = true;
                                            } else {
                                                shouldExecuteOnResume = true;
                                                llEmployeeDetails.setVisibility(View.GONE);
                                                // Non-"CP" accounts finish this step by broadcasting
                                                // the "data_one" action with the extra "data" set to
                                                // "Registration Personal Details".
                                                Intent backintent = new Intent("data_one");

                                                backintent.putExtra("data", "Registration Personal Details");
                                                getActivity().sendBroadcast(backintent);

                                            }
                                        } else {
                                            String errorMessage = jsonObj.getString("ErrorMessage");
                                            UIModules.showAlert(ctx, errorMessage);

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

                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {

                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }


                            });
                            String callS = call.request().toString();

                        } catch (JsonIOException e) {

                        }

                    } else {
                        UIModules.showAlert(ctx, "No network connection. Please try again later");
                    }
                }

            }


        });

        // Back returns to the personal panel. Next validates and saves the employee panel.
        btnBack.setOnClickListener(this::showEmployeeDetailsBack);
        btnActionTwo.setOnClickListener(this::onEmployeeDetailsNext);

        tieEmpDateOfJoining.setOnClickListener(this::showDateOfJoinPicker);
        // Suggestions appear from the second typed character. The adapter's data is replaced by
        // getCorporateHeadOffice after each debounced lookup.
        corporateHeadOfficeAdapter = new CorporateHeadOfficeAdapter(ctx, R.layout.autocomplete_row_item);
        tieEmpCorporateName.setThreshold(2);
        tieEmpCorporateName.setAdapter(corporateHeadOfficeAdapter);
        // Choosing a suggestion stores its name, ChildID and CorporateOfficeNumber; the number
        // goes into Constants, where saveCorporateRegistration reads it. The branch list is then
        // loaded for that ChildID.
        tieEmpCorporateName.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedCorporateOfficeName = corporateHeadOfficeAdapter.getObject(position).getCorporateOfficeName();
                ChildID = corporateHeadOfficeAdapter.getObject(position).getChildID();
                Constants.CorporateOfficeNumber = corporateHeadOfficeAdapter.getObject(position).getCorporateOfficeNumber();
                // setText also fires the text watcher below, so one more debounced head-office
                // lookup is queued for the chosen name. setSelection puts the cursor at the end of
                // that name.
                tieEmpCorporateName.setText(selectedCorporateOfficeName);
                tieEmpCorporateName.setSelection(selectedCorporateOfficeName.length());
                UIModules.hideKeyboard(ctx, tieEmpCorporateName);
                // The branch lookup is posted to the main looper, so it runs after this click
                // handler has finished.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getCorporateBranchOfficeDetails();
                    }
                });
            }
        });

        // Debounces typing: each change cancels any pending TRIGGER_AUTO_COMPLETE message and
        // queues a new one AUTO_COMPLETE_DELAY ms ahead. Typing four letters 100 ms apart
        // therefore leads to one lookup, 300 ms after the last letter.
        tieEmpCorporateName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The debounce handler is created on the thread running onViewCreated, which is the main
        // thread, so handleMessage can read the view and start the lookup directly.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // Blank or whitespace-only text starts no request, so clearing the field
                    // leaves the previous suggestions in the adapter.
                    if (!TextUtils.isEmpty(tieEmpCorporateName.getText().toString().trim())) {
                        getCorporateHeadOffice(tieEmpCorporateName.getText().toString().trim());
                    }
                }
                // Returning false lets the Handler pass the message on to its own handleMessage,
                // which does nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * Shows the optional section and records the choice in isOptionalDetailSelected so the Back
     * button can restore it.
     */
    private void showOptionalDetails(View view) {
        isOptionalDetailSelected = true;
        llOptionalDetails.setVisibility(View.VISIBLE);
        tvAddOptionalDetails.setVisibility(View.GONE);
    }

    /**
     * Hiding the section does not clear its fields, so values typed before hiding are still sent
     * by the personal save.
     */
    private void hideOptionalDetails(View view) {
        isOptionalDetailSelected = false;
        llOptionalDetails.setVisibility(View.GONE);
        tvAddOptionalDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a date picker for the date of birth, initially set to today but limited so that no
     * date after 31 December of the year 18 years back can be picked.
     */
    private void showDateOfBirthPicker(View view) {
        Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // DatePicker months are zero-based
                        String dobmonth = "" + ((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : monthOfYear + 1);
                        String dobDay = "" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                        String dobyear = "" + year;

                        // The formatted date goes into Constants.GENERATE_PASSWORD_DOB and into
                        // the field. validatePersonalDetails later reads the field text back into
                        // dob, and the save request sends that as "DOB".
                        Constants.GENERATE_PASSWORD_DOB = dobDay+"/"+dobmonth+"/"+dobyear;
                        tieDateOfBirthSelect.setText(""+Constants.GENERATE_PASSWORD_DOB);

                    }
                };

        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Applicant must be at least 18 years old
        long findDateToMills18 = findDateToMills(18, "12-31");
        datePickerDialog.getDatePicker().setMaxDate(findDateToMills18);
        datePickerDialog.show();
    }
    /**
     * Returns the epoch milliseconds for local midnight of a month-day in the year `years` before
     * the current one. If parsing fails, the exception is printed and 0 is returned.
     */
    private long findDateToMills(int years, String date)
    {
        Calendar c = java.util.Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int previous_year = year - years;
        // Builds "MM-dd-yyyy" text. With years 18 and date "12-31" in year Y, the text is "12-31-"
        // followed by Y - 18, which the formatter parses as 31 December of that year.
        String repeat_date_new=  date +"-"+previous_year;
        DateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        Date date1 = null;
        long millisecond = 0;
        try
        {
            date1 = formatter.parse(repeat_date_new);

            millisecond =  date1.getTime();

            System.out.println("Date in milli :: " + millisecond);

        } catch (ParseException  e) {
            e.printStackTrace();

        }
        return millisecond;
    }
    /**
     * Undoes the panel swap made after a "CP" save: hides the employee panel and its two buttons
     * and shows the personal panel and its Next button again. Optional details reappear only if
     * they were open before.
     */
    private void showEmployeeDetailsBack(View view) {
        llEmployeeDetails.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        btnActionTwo.setVisibility(View.GONE);
        llPersonalDetails.setVisibility(View.VISIBLE);
        if (isOptionalDetailSelected) {
            llOptionalDetails.setVisibility(View.VISIBLE);
        } else {
            llOptionalDetails.setVisibility(View.GONE);
        }

    }
    /**
     * The corporate save only runs when every employee field passes validation.
     */
    private void onEmployeeDetailsNext(View view){
        if (validateEmployyeDetails()){
            saveCorporateRegistration();
        }
    }
    /**
     * Date of joining picker. It uses the same dd/MM/yyyy formatting as the birth date picker but
     * writes only to the joining field.
     */
    private void showDateOfJoinPicker(View view) {
        Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener date =
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // DatePicker months are zero-based
                        String dobmonth = "" + ((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : monthOfYear + 1);
                        String dobDay = "" + ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                        String dobyear = "" + year;

                        String DOB = dobDay + "/" + dobmonth + "/" + dobyear;
                        tieEmpDateOfJoining.setText(DOB);

                    }
                };

        DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // Caps the pick at one second before now, so future dates cannot be chosen.
        long now = System.currentTimeMillis() - 1000;
        datePickerDialog.getDatePicker().setMaxDate(now);
        datePickerDialog.show();
    }
    /**
     * Copies the employee fields into the public strings used by saveCorporateRegistration and
     * returns false at the first failing check, marking that field's layout or showing an alert.
     */
    private boolean validateEmployyeDetails() {
        CorporateName = tieEmpCorporateName.getText().toString().trim();
        EmployeeID = tieEmployeeId.getText().toString().trim();
        Dateofjoining = tieEmpDateOfJoining.getText().toString().trim();
        DateofRetirement = tieEmpDateOfRetirement.getText().toString().trim();
        if (CorporateName.length() == 0) {
            tilEmpCorporateName.setError("Please Enter Corporate Name");
            return false;
        }

        // A branch is required only when branches exist for the chosen head office, as reported by
        // getCorporateDetails or getCorporateBranchOfficeDetails.
        if (isBranchOfficeDetailsFound) {
            if (selectedCorporateBranchId.length() == 0){
                UIModules.showAlert(ctx, "Please Select Corporate Branch");
                return false;
            }
        }

        if (EmployeeID.length() == 0){
            tilEmployeeId.setError("Enter Employee ID");
            return false;
        }else if (EmployeeID.length() < 0){
            tilEmployeeId.setError("Enter Valid Employee ID");
            return false;
        }

        if (Dateofjoining.length() == 0) {
            UIModules.showAlert(ctx, "Select Date of Joining");
            return false;
        }
        // The retirement date comes from getCorporateDetails or getDateofRegirementCorpName, which
        // write the dd_mm_yyyy placeholder when none is returned. That placeholder fails this
        // check, so a date must have come back for the chosen branch.
        if (DateofRetirement.length() == 0 || DateofRetirement.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
            UIModules.showAlert(ctx, "Please select Valid Corporate Branch");
            return false;
        }

        return true;


    }
    /**
     * Fetches the branches of the head office chosen in the autocomplete, using the ChildID stored
     * by the item click, and fills getCorporateBranchOfficeList for the branch picker.
     */
    private void getCorporateBranchOfficeDetails(){
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {

                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getCorporateBranchOfficeDetails(ChildID);

                call.enqueue(new Callback<JsonArray>(){
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        JSONArray jsonArray = null;

                        try {
                            // A null body leaves both the current list and
                            // isBranchOfficeDetailsFound unchanged.
                            if (response.body() == null) {
                                return;
                            }
                            jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                // The list is cleared only when the server returns at least one
                                // branch. An empty array keeps the old entries but sets the flag
                                // to false, so the branch is then no longer required.
                                getCorporateBranchOfficeList.clear();
                                for (int i = 0; i <jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                                    idNameModel.setName(jsonObject.getString("CorporateBranchOfficeName"));
                                    // Branch numbers are stored as PK_ID, which sendData reads for
                                    // the "tieCorporateBranchSelect" tag.
                                    idNameModel.setPK_ID(jsonObject.getString("CorporateBranchOfficeNumber"));
                                    getCorporateBranchOfficeList.add(i, idNameModel);
                                }
                                isBranchOfficeDetailsFound = true;
                            }
                            else {
                                isBranchOfficeDetailsFound = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                    }
                });

                // This dismissal runs straight after enqueue, so the dialog is closed before the
                // response arrives, not after it.
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                String call_response = call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * Loads saved employee and corporate data for Constants.ack into the employee panel. The
     * showCBrnch flag in the response decides whether the corporate name field is an editable
     * head-office search or a fixed display.
     */
    private void getCorporateDetails() {
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getCorporateDetails(Constants.ack);

                call.enqueue(new Callback<JsonObject>(){
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        String responseStringData = response.body().toString();
                        JSONObject getCorporateDetailsJsonObj = null;
                        try {
                            getCorporateDetailsJsonObj = new JSONObject(response.body().toString());
                            String errorCode = getCorporateDetailsJsonObj.getString("ErrorCode");
                            if (errorCode.equalsIgnoreCase("0")) {
                                try {
                                    // The setText on tieEmpCorporateName below also triggers the
                                    // debounced head-office search through the text watcher.
                                    tieEmpDateOfRetirement.setText(getCorporateDetailsJsonObj.getString("DateofRetirement"));
                                    tieEmployeeId.setText(getCorporateDetailsJsonObj.getString("EmployeeID"));
                                    tieEmpDateOfJoining.setText(getCorporateDetailsJsonObj.getString("Dateofjoining"));
                                    tieEmpCorporateName.setText(getCorporateDetailsJsonObj.getString("CorporateName"));

                                    // getBoolean throws JSONException when "showCBrnch" is
                                    // missing, and the inner catch then skips the remaining
                                    // assignments, including the branch fields.
                                    isBranchOfficeDetailsFound = getCorporateDetailsJsonObj.getBoolean("showCBrnch");

                                    // When branches exist, the name field becomes an editable
                                    // head-office search. Otherwise it is disabled and labelled as
                                    // a plain corporate name.
                                    if (isBranchOfficeDetailsFound){
                                        tilEmpCorporateName.setHint(getResources().getString(R.string.corporate_head_office));
                                        tieEmpCorporateName.setEnabled(true);
                                        tieEmpCorporateName.setFocusable(true);
                                        tieEmpCorporateName.setTextColor(Color.BLACK);
                                        tieEmpCorporateName.setFocusableInTouchMode(true);
                                        tieEmpCorporateName.setCursorVisible(true);
                                    }else {
                                        tilEmpCorporateName.setHint(getResources().getString(R.string.corporate_name));
                                        tieEmpCorporateName.setEnabled(false);
                                        tieEmpCorporateName.setFocusable(false);
                                        tieEmpCorporateName.setCursorVisible(false);
                                        tieEmpCorporateName.setTextColor(Color.BLACK);
                                    }
                                    // The corporate number and branch id returned here are what
                                    // saveCorporateRegistration sends if the user does not pick
                                    // again.
                                    Constants.CorporateOfficeNumber = getCorporateDetailsJsonObj.getString("CorporateOfficeNumber");
                                    tieCorporateBranchSelect.setText(getCorporateDetailsJsonObj.getString("CorporateBranchDesc"));
                                    selectedCorporateBranchId = getCorporateDetailsJsonObj.getString("CorporateBranchOfficeNumber");

                                    // Joining and retirement dates come from the server at this
                                    // point and can no longer be edited.
                                    tieEmpDateOfRetirement.setEnabled(false);
                                    tieEmpDateOfRetirement.setFocusable(false);
                                    tieEmpDateOfJoining.setEnabled(false);
                                    tieEmpDateOfJoining.setFocusable(false);

                                } catch (JSONException e) {
                                    e.printStackTrace();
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

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                });
                String callS = call.request().toString();

            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * Searches head offices matching the typed text and replaces the autocomplete adapter's data
     * with the results. The dialog here is also dismissed right after enqueue.
     */
    private void getCorporateHeadOffice(String office) {
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {

                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getCorporateHeadOfficeDetails(office);

                call.enqueue(new Callback<JsonArray>(){
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        JSONArray jsonArray = null;

                        try {
                            if (response.body() == null) {
                                return;
                            }
                            jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                // The adapter is cleared only when at least one match comes back,
                                // so a search with no results keeps the previous suggestions.
                                corporateHeadOfficeAdapter.clear();
                                for (int i = 0; i <jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CorporateHeadOfficeModel corporateOfficeModel = new CorporateHeadOfficeModel();
                                    corporateOfficeModel.setCorporateOfficeName(jsonObject.getString("CorporateOfficeName"));
                                    corporateOfficeModel.setCorporateOfficeNumber(jsonObject.getString("CorporateOfficeNumber"));
                                    corporateOfficeModel.setChildID(jsonObject.getString("ChildID"));
                                    corporateOfficeModel.setCorporateBranchOfficeName(jsonObject.getString("CorporateBranchOfficeName"));
                                    corporateOfficeModel.setCorporateBranchOfficeNumber(jsonObject.getString("CorporateBranchOfficeNumber"));

                                    corporateHeadOfficeAdapter.setData(corporateOfficeModel);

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

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                String call_response = call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * After a branch is picked, fetches the retirement date for Constants.ack and that branch id
     * and writes it into the retirement field.
     */
    private void getDateofRegirementCorpName() {
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getDateofRegirementCorpName(Constants.ack, selectedCorporateBranchId);

                call.enqueue(new Callback<JsonObject>(){
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        JSONObject getCorporateDetailsJsonObj = null;
                        if (response.body() == null) {
                            return;
                        }

                        try {
                            getCorporateDetailsJsonObj = new JSONObject(response.body().toString());
                            String errorCode = getCorporateDetailsJsonObj.getString("ErrorCode");
                            if (errorCode.equalsIgnoreCase("0")) {
                                try {
                                    // An empty date or a non-zero error code writes the dd_mm_yyyy
                                    // placeholder, which validateEmployyeDetails rejects. A null
                                    // body or a parse failure leaves the field as it was.
                                    if (getCorporateDetailsJsonObj.getString("DateofRetirement").length() != 0){
                                        tieEmpDateOfRetirement.setText(getCorporateDetailsJsonObj.getString("DateofRetirement"));
                                    } else {
                                        tieEmpDateOfRetirement.setText(ctx.getResources().getString(R.string.dd_mm_yyyy));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                tieEmpDateOfRetirement.setText(ctx.getResources().getString(R.string.dd_mm_yyyy));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                String call_response = call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }
    /**
     * Posts the employee panel to the server using the strings captured by
     * validateEmployyeDetails, plus Constants.CorporateOfficeNumber and the server-supplied
     * Nationality.
     */
    private void saveCorporateRegistration() {
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();


            saveCorporateRegistrationReqObject = new JsonObject();

            try {

                saveCorporateRegistrationReqObject.addProperty("AckNumber", Constants.ack);
                saveCorporateRegistrationReqObject.addProperty("CorporateName", CorporateName);
                saveCorporateRegistrationReqObject.addProperty("CorporateNumber", Constants.CorporateOfficeNumber);
                saveCorporateRegistrationReqObject.addProperty("CorporateBranch", selectedCorporateBranchId);
                saveCorporateRegistrationReqObject.addProperty("EmployeeID", EmployeeID);
                // Nationality is only assigned in getPersonalDetails, so it is null here unless a
                // personal details response has already been parsed.
                saveCorporateRegistrationReqObject.addProperty("Nationality", Nationality);
                saveCorporateRegistrationReqObject.addProperty("Dateofjoining", Dateofjoining);
                saveCorporateRegistrationReqObject.addProperty("DateofRetirement", DateofRetirement);
                JsonObject kcplretrofitobject = Globals.KCPLLogRetrofit(ctx);
                saveCorporateRegistrationReqObject.add("objKCPLLog", kcplretrofitobject);

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveCorporateRegistration(saveCorporateRegistrationReqObject);

                call.enqueue(new Callback<JsonObject>(){
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JSONObject jsonObj = null;
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        String responseStringData = response.body().toString();


                        try {
                            jsonObj = new JSONObject(response.body().toString());
                            String errorCode = jsonObj.getString("ErrorCode");

                            if (errorCode.equals("0")) {

                                // On success, refreshes the corporate fields and broadcasts the
                                // same "data_one" action and extra that non-"CP" accounts send
                                // after the personal save.
                                getCorporateDetails();
                                Intent backintent = new Intent("data_one");

                                backintent.putExtra("data", "Registration Personal Details");
                                getActivity().sendBroadcast(backintent);


                            } else {
                                String errorMessage = jsonObj.getString("ErrorMessage");
                                UIModules.showAlert(ctx, errorMessage);

                            }

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                });
                String call_response = call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }


    }
    //	Showing alert box from code
    private void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> arrayAdapter, String tag, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitle = view.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_alert);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));

        // The adapter is given the list itself, the activity, the field tag and this fragment as
        // the callback.
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(arrayAdapter, getActivity(), tag, itemSelected, 0);

        recyclerView.setAdapter(adapter);
        builder.setView(view)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        alertDialog = builder.create();
        // The dialog is created but not shown when the list is empty, for example before any
        // lookup data has been loaded, so tapping the field does nothing.
        if (arrayAdapter.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Uses find() with the anchored pattern, which matches only when the whole string is an email
     * of the accepted form. An empty string fails.
     */
    public boolean emailValidate(String emailAddress) {
        return VALID_EMAIL_ADDRESS_REGEX.matcher(emailAddress).find();
    }

    /**
     * Receives a tapped picker item. It closes the dialog, hides the keyboard, then stores the id
     * and name in the fields for the tag and updates any fields that depend on the choice.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> model, int position, String tag) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        if (ctx != null) {
            UIModules.hideKeyboard(ctx, btnAction);
        }
        String selectedName;
        // Arrow-style cases do not fall through. A tag with no case is ignored after the dialog
        // has closed.
        switch (tag) {
            case "tieCountryOfBirthSelect" -> {
                selectedCountryOfBirthId = String.valueOf(model.get(position).getPK_ID());
                selectedCountryOfBirthName = model.get(position).getName();
                tieCountryOfBirthSelect.setText(selectedCountryOfBirthName);
            }
            case "tieResidentStatusSelect" -> {
                // Resident status and marital status use getId(), because loadDropDownData fills
                // those lists with setId from "ID". The other lists use getPK_ID(). Changing
                // either side needs the matching change on the other.
                selectedResidentStatusId = String.valueOf(model.get(position).getId());
                selectedResidentStatusName = model.get(position).getName();
                tieResidentStatusSelect.setText(selectedResidentStatusName);
                Constants.residentStatus = selectedResidentStatusName;
                String nriFlag;
                // Maps the resident status name to Constants.NRIFlag: "N" for RI, "Y" for NRI and
                // "O" for OCI. Any other name leaves the previous flag unchanged.
                switch(selectedResidentStatusName) {
                    case "Resident Indian (RI)":
                        nriFlag = "N";
                        Constants.NRIFlag = nriFlag;

                        break;
                    case "Non-Resident Indian (NRI)":
                        nriFlag = "Y";
                        Constants.NRIFlag = nriFlag;
                        break;
                    case "Overseas Citizen of India (OCI)":
                        nriFlag = "O";
                        Constants.NRIFlag = nriFlag;
                        break;
                }
                // Choosing RI also fills country of birth as India with id "IN" and nationality as
                // "Indian", replacing any earlier country choice.
                if (selectedResidentStatusName.equalsIgnoreCase("Resident Indian (RI)")) {
                    selectedCountryOfBirthName = "India";
                    tieCountryOfBirthSelect.setText(selectedCountryOfBirthName);
                    selectedCountryOfBirthId = "IN";
                    tieNationality.setText("Indian");
                }
            }
            case "tieSalutationSelect" -> {
                selectedSalutationId = String.valueOf(model.get(position).getPK_ID());
                selectedSalutationName = model.get(position).getName();
                tieSalutationSelect.setText(selectedSalutationName);
            }
            case "tieGenderSelect" -> {
                selectedGenderId = String.valueOf(model.get(position).getPK_ID());
                selectedGenderName = model.get(position).getName();
                tieGenderSelect.setText(selectedGenderName);
            }
            case "tieCorporateBranchSelect" -> {
                selectedCorporateBranchId = String.valueOf(model.get(position).getPK_ID());
                selectedCorporateBranchName = model.get(position).getName();
                tieCorporateBranchSelect.setText(selectedCorporateBranchName);
                // Picking a branch starts the retirement date lookup for it, and
                // validateEmployyeDetails needs that date.
                getDateofRegirementCorpName();
            }
            case "tieIncomeRangePerAnnumSelect" -> {
                selectedIncomeRangePerAnnumId = String.valueOf(model.get(position).getPK_ID());
                selectedName = model.get(position).getName();
                tieIncomeRangePerAnnumSelect.setText(selectedName);
            }
            case "tieMaritalStatus" -> {
                selectedMaritalStatusId = String.valueOf(model.get(position).getId());
                selectedMaritalStatusName = model.get(position).getName();
                tieMaritalStatus.setText(selectedMaritalStatusName);

                // Only "Married" shows the spouse field. validatePersonalDetails requires a spouse
                // name only in that case and clears it otherwise.
                if (selectedMaritalStatusName.equalsIgnoreCase("Married")) {
                    tilSpouseName.setVisibility(View.VISIBLE);
                } else {
                    tilSpouseName.setVisibility(View.GONE);
                }
            }
            case "tieOccupationDetailsSelect" -> {
                selectedOccupationId = String.valueOf(model.get(position).getPK_ID());
                selectedOccupationName = model.get(position).getName();
                tieOccupationDetailsSelect.setText(selectedOccupationName);
                // The free-text occupation field is shown only for "Other (please specify)". The
                // validator clears otherOccupation for every other choice.
                if (selectedOccupationName.equalsIgnoreCase("Other (please specify)")) {
                    tilOtherOccupation.setVisibility(View.VISIBLE);
                } else {
                    tilOtherOccupation.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Left empty; choices from the pickers in this fragment arrive through sendData.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> model, int position, String fieldName, String ddlStrValue) {
        
    }

    /**
     * Fetches the encrypted personal details for Constants.ack, fills every personal field from
     * them, then rebuilds the dropdown lists from the same response.
     */
    public void getPersonalDetails() {
        if (Globals.iO(ctx)) {

            //  call progress Dialog
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {

                Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPersonalDetails(SuperClass.getToken(), Constants.ack);

                call.enqueue(new Callback<String>(){
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        try {
                            // The body is a string that AESencrept.decrypt turns into JSON text
                            // using MyApplication.secreteKey. A null body or a failed decrypt
                            // lands in the outer catch blocks, which only dismiss the dialog.
                            String onlinePersonalDetails = AESencrept.decrypt(response.body(), MyApplication.secreteKey);
                            getPersonalDetailsJsonObj = new JSONObject(onlinePersonalDetails);
                            Nationality = getPersonalDetailsJsonObj.getString("Nationality");
                            try {
                                // The server can send the text "null" for missing values. Fields
                                // are set only when a value is non-empty and not "null", so they
                                // keep their current text otherwise.
                                if ((getPersonalDetailsJsonObj.getString("PANNumber").length() > 0) && (!getPersonalDetailsJsonObj.getString("PANNumber").equalsIgnoreCase("null"))) {
                                    tiePan.setText(getPersonalDetailsJsonObj.getString("PANNumber"));
                                }
                                tieEmail.setText(getPersonalDetailsJsonObj.getString("Email"));
                                Constants.EMAIL = getPersonalDetailsJsonObj.getString("Email");
                                //Residential Status
                                selectedResidentStatusName = getPersonalDetailsJsonObj.getString("ResidenceTypeDes");
                                selectedResidentStatusId = getPersonalDetailsJsonObj.getString("ResidenceType");

                                if ((selectedResidentStatusName.length() > 0) && (!selectedResidentStatusName.equalsIgnoreCase("null"))) {
                                    tieResidentStatusSelect.setText(selectedResidentStatusName);
                                }
                                String nriFlag;
                                // Applies the same name-to-NRIFlag mapping as sendData, so
                                // Constants.NRIFlag is set even when the user never opens the
                                // resident status picker.
                                switch(selectedResidentStatusName) {
                                    case "Resident Indian (RI)":
                                        nriFlag = "N";
                                        Constants.NRIFlag = nriFlag;
                                        break;
                                    case "Non-Resident Indian (NRI)":
                                        nriFlag = "Y";
                                        Constants.NRIFlag = nriFlag;
                                        break;
                                    case "Overseas Citizen of India (OCI)":
                                        nriFlag = "O";
                                        Constants.NRIFlag = nriFlag;
                                        break;
                                }

                                selectedGenderName = getPersonalDetailsJsonObj.getString("GenderDes");
                                selectedGenderId = getPersonalDetailsJsonObj.getString("Gender");
                                if ((selectedGenderName.length() > 0) && (!selectedGenderName.equalsIgnoreCase("null"))) {
                                    tieGenderSelect.setText(selectedGenderName);
                                }
                                selectedSalutationName = getPersonalDetailsJsonObj.getString("TitleDes");
                                selectedSalutationId = getPersonalDetailsJsonObj.getString("TitleID");
                                if ((selectedSalutationName.length() > 0) && (!selectedSalutationName.equalsIgnoreCase("null"))) {
                                    tieSalutationSelect.setText(selectedSalutationName);
                                }
                                // dob may hold "null" or "" after this. validatePersonalDetails
                                // re-reads it from the field before saving, so only the field text
                                // is sent.
                                dob = getPersonalDetailsJsonObj.getString("DOB");
                                if ((dob.length() > 0) && (!dob.equalsIgnoreCase("null"))) {
                                    tieDateOfBirthSelect.setText(dob);
                                }
                                selectedCountryOfBirthName = getPersonalDetailsJsonObj.getString("CountryofBirthDes");
                                selectedCountryOfBirthId = getPersonalDetailsJsonObj.getString("CountryofBirth");
                                if ((selectedCountryOfBirthName.length() > 0) && (!selectedCountryOfBirthName.equalsIgnoreCase("null"))) {
                                    tieCountryOfBirthSelect.setText(selectedCountryOfBirthName);
                                }
                                placeOfBirth = getPersonalDetailsJsonObj.getString("CityofBirth");
                                if ((placeOfBirth.length() > 0) && (!placeOfBirth.equalsIgnoreCase("null"))) {
                                    tiePlaceOfBirth.setText(placeOfBirth);
                                }
                                Nationality = getPersonalDetailsJsonObj.getString("Nationality");
                                if ((Nationality.length() > 0) && (!Nationality.equalsIgnoreCase("null"))) {
                                    tieNationality.setText(Nationality);
                                }
                                fatherName = getPersonalDetailsJsonObj.getString("FatherFirstName");
                                motherName = getPersonalDetailsJsonObj.getString("MotherFirstName");
                                // The father's name wins when both are present. The matching radio
                                // button is checked even when the stored value is "null", and
                                // checking it clears the other parent's field through the group
                                // listener.
                                if (fatherName.length() > 0) {
                                    if (!fatherName.equalsIgnoreCase("null")) {
                                        tieFathersName.setText(fatherName);
                                    }
                                    rbFathersName.setChecked(true);
                                } else if (motherName.length() > 0) {
                                    if (!motherName.equalsIgnoreCase("null")) {
                                        tieMothersName.setText(motherName);
                                    }
                                    rbMothersName.setChecked(true);
                                }
                                selectedOccupationName = getPersonalDetailsJsonObj.getString("OccupationDes");
                                selectedOccupationId = getPersonalDetailsJsonObj.getString("Occupation");
                                if ((selectedOccupationName.length() > 0) && (!selectedOccupationName.equalsIgnoreCase("null"))) {
                                    tieOccupationDetailsSelect.setText(selectedOccupationName);
                                }
                                selectedMaritalStatusName = getPersonalDetailsJsonObj.getString("MaritalStatusDes");
                                selectedMaritalStatusId = getPersonalDetailsJsonObj.getString("MaritalStatus");
                                if ((selectedMaritalStatusName.length() > 0) && (!selectedMaritalStatusName.equalsIgnoreCase("null"))) {
                                    tieMaritalStatus.setText(selectedMaritalStatusName);
                                    if (selectedMaritalStatusName.equalsIgnoreCase("Married")) {
                                        tilSpouseName.setVisibility(View.VISIBLE);
                                        if ((getPersonalDetailsJsonObj.getString("SpouceFirstName") != null) && (getPersonalDetailsJsonObj.getString("SpouceFirstName").length() > 0) && (!getPersonalDetailsJsonObj.getString("SpouceFirstName").equalsIgnoreCase("null"))) {
                                            tieSpouseName.setText(getPersonalDetailsJsonObj.getString("SpouceFirstName"));
                                        }
                                    } else {
                                        tilSpouseName.setVisibility(View.GONE);
                                    }
                                }

                                // Dropdown lists are built after the fields have been filled, from
                                // the same response. A JSONException in the fields above skips
                                // this step, and the inner catch still lets the dialog be
                                // dismissed.
                                loadDropDownData();

                            } catch (JSONException e) {
                                e.toString();
                            } catch (Exception e) {
                                e.toString();
                            }

                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {

                            e.toString();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                });

                String call_response = call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Rebuilds every picker list from getPersonalDetailsJsonObj. Each list is parsed in its own
     * try block, so a missing array leaves only that list empty or partly filled. Nothing happens
     * while the object is null.
     */
    public void loadDropDownData() {
        if (getPersonalDetailsJsonObj != null) {

            JSONArray jsonArrayresidentType = null;
            try {
                jsonArrayresidentType = getPersonalDetailsJsonObj.getJSONArray("ResidentTypeList");
                residentStatusList.clear();

                if (jsonArrayresidentType.length() > 0) {
                    for (int i = 0; i <jsonArrayresidentType.length(); i++) {
                        JSONObject jsonObjectResidentType = jsonArrayresidentType.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setId(jsonObjectResidentType.getInt("ID"));
                        String residentStatusName = jsonObjectResidentType.getString("Name");
                        idNameModel.setName(residentStatusName);
                        // Corporate accounts may only be registered as resident Indians
                        if (Constants.accountType.equalsIgnoreCase("CP")) {
                            if (residentStatusName.equalsIgnoreCase("Resident Indian (RI)")) {
                                // For "CP" accounts, each RI entry clears the list before being
                                // added, so the list holds at most one entry, the last RI row.
                                // Without an RI row it stays empty and the resident status picker
                                // will not open.
                                residentStatusList.clear();
                                residentStatusList.add(idNameModel);
                            }
                        } else {
                            residentStatusList.add(idNameModel);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            salutationList.clear();
            JSONArray jsonArraySalutation = null;
            try {
                jsonArraySalutation = getPersonalDetailsJsonObj.getJSONArray("TitleList");
                if (jsonArraySalutation.length() > 0) {
                    for (int i = 0; i <jsonArraySalutation.length(); i++) {
                        JSONObject jsonObjectSalutation = jsonArraySalutation.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setPK_ID(jsonObjectSalutation.getString("PK_ID"));
                        String salutationName = jsonObjectSalutation.getString("Name");
                        idNameModel.setName(salutationName);
                        salutationList.add(idNameModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            occupationListForIR.clear();
            JSONArray jsonArrayOccupation = null;
            try {
                jsonArrayOccupation = getPersonalDetailsJsonObj.getJSONArray("lstOccupationDetails");
                if (jsonArrayOccupation.length() > 0) {
                    for (int i = 0; i <jsonArrayOccupation.length(); i++) {
                        JSONObject jsonObjectOccupation = jsonArrayOccupation.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setPK_ID(jsonObjectOccupation.getString("PK_ID"));
                        idNameModel.setName(jsonObjectOccupation.getString("Name"));
                        // "Government Sector" is filtered out of the occupation choices, compared
                        // without regard to case.
                        if (!jsonObjectOccupation.getString("Name").equalsIgnoreCase("Government Sector")){
                            occupationListForIR.add(idNameModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            countryOfBirthList.clear();
            JSONArray jsonArrayCountry = null;
            try {
                jsonArrayCountry = getPersonalDetailsJsonObj.getJSONArray("CountryList");
                if (jsonArrayCountry.length() > 0) {
                    for (int i = 0; i <jsonArrayCountry.length(); i++) {
                        JSONObject jsonObjectCountry = jsonArrayCountry.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setPK_ID(jsonObjectCountry.getString("PK_ID"));
                        idNameModel.setName(jsonObjectCountry.getString("Name"));
                        countryOfBirthList.add(idNameModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            maritalStatusListForIR.clear();
            maritalStatusListForNRIOCI.clear();
            JSONArray jsonArrayMaritalStatus = null;
            try {
                jsonArrayMaritalStatus = getPersonalDetailsJsonObj.getJSONArray("MaritalStatusList");
                if (jsonArrayMaritalStatus.length() > 0) {
                    for (int i = 0; i <jsonArrayMaritalStatus.length(); i++) {
                        JSONObject jsonObjectMaritalStatus = jsonArrayMaritalStatus.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setId(jsonObjectMaritalStatus.getInt("ID"));
                        idNameModel.setName(jsonObjectMaritalStatus.getString("Name"));
                        maritalStatusListForIR.add(idNameModel);
                        // The same model objects go into both marital lists. The NRI/OCI list
                        // leaves out "Widow/Widower".
                        if (!jsonObjectMaritalStatus.getString("Name").equalsIgnoreCase("Widow/Widower")) {
                            maritalStatusListForNRIOCI.add(idNameModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            genderList.clear();
            JSONArray jsonArrayGender = null;
            try {
                jsonArrayGender = getPersonalDetailsJsonObj.getJSONArray("GenderList");
                if (jsonArrayGender.length() > 0) {
                    for (int i = 0; i <jsonArrayGender.length(); i++) {
                        JSONObject jsonObjectGender = jsonArrayGender.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setPK_ID(jsonObjectGender.getString("PK_ID"));
                        idNameModel.setName(jsonObjectGender.getString("Name"));
                        genderList.add(idNameModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            incomeRangeDetailsList.clear();
            JSONArray jsonArrayIncomeRangeDetails = null;
            try {
                jsonArrayIncomeRangeDetails = getPersonalDetailsJsonObj.getJSONArray("lstIncomeRangeDetails");
                if (jsonArrayIncomeRangeDetails.length() > 0) {
                    for (int i = 0; i <jsonArrayIncomeRangeDetails.length(); i++) {
                        JSONObject jsonObjectIncomeRangeDetails = jsonArrayIncomeRangeDetails.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        idNameModel.setPK_ID(jsonObjectIncomeRangeDetails.getString("PK_ID"));
                        idNameModel.setName(jsonObjectIncomeRangeDetails.getString("Name"));
                        incomeRangeDetailsList.add(idNameModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pranTitlesList.clear();
            JSONArray jsonArrayPRANDetails = null;
            try {
                jsonArrayPRANDetails = getPersonalDetailsJsonObj.getJSONArray("PranTitlesList");
                if (jsonArrayPRANDetails.length() > 0) {
                    for (int i = 0; i <jsonArrayPRANDetails.length(); i++) {
                        JSONObject jsonObjectPRANDetails = jsonArrayPRANDetails.getJSONObject(i);
                        IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                        // The ids of the "Father's Name" and "Mother's Name" titles are remembered
                        // for PranTitleID in the personal save. If either title is missing, its id
                        // keeps its earlier value, which starts as "".
                        String titleId = jsonObjectPRANDetails.getString("ID");
                        idNameModel.setPK_ID(jsonObjectPRANDetails.getString("ID"));
                        String panTitleName = jsonObjectPRANDetails.getString("Name");
                        if (panTitleName.equalsIgnoreCase("Father's Name")) {
                            fatherPanTitleId = titleId;
                        } else if (panTitleName.equalsIgnoreCase("Mother's Name")) {
                            motherPanTitleId = titleId;
                        }
                        idNameModel.setName(panTitleName);
                        pranTitlesList.add(idNameModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Re-arms onResume to refetch. When a load finishes after onPause, this also undoes
            // the clearing done in onPause.
            shouldExecuteOnResume = true;
        }
    }

    /**
     * Refetches personal details when the flag allows it. onResume already runs on the main
     * thread, so runOnUiThread runs the Runnable right away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getPersonalDetails();

                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the next onResume from refetching, unless a load or a successful
        // save sets it back to true first.
        shouldExecuteOnResume = false;
    }

    /**
     * Copies the trimmed field text into the member strings used by the save request, then checks
     * the fields in order and stops at the first failure, marking that field's layout or showing
     * an alert.
     */
    private boolean validatePersonalDetails() {
        pan = tiePan.getText().toString().trim();
        emailId = tieEmail.getText().toString().trim();
        dob = tieDateOfBirthSelect.getText().toString().trim();
        placeOfBirth = tiePlaceOfBirth.getText().toString().trim();
        nationality = tieNationality.getText().toString().trim();
        motherName = tieMothersName.getText().toString().trim();
        fatherName = tieFathersName.getText().toString().trim();
        spouseName = tieSpouseName.getText().toString().trim();
        otherOccupation = tieOtherOccupation.getText().toString().trim();
        // A picker counts as unset when its stored name is empty or its field still shows the
        // "select" string resource.
        if ((selectedResidentStatusName.length() == 0) || (tieResidentStatusSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select)))) {
            tilResidentStatus.setError("Please Select Resident");
            return false;
        }
        if (pan.length() == 0) {
            tilPan.setError("Please enter PAN ");
            return false;
        }
        // PAN checks run in order: empty, shorter than 10, then exactly 10 and matching the
        // pattern. "ABC" fails the length check, and an 11-character entry reaches the else branch
        // and fails too.
        if (pan.length() < 10) {
            tilPan.setError("Please enter Valid PAN");
            return false;
        }
        if (pan.length() == 10) {
            if (!pan.matches(regularExpressionPAN)) {
                tilPan.setError("Please enter valid PAN");
                return false;
            }
        } else {
            tilPan.setError("Please enter valid PAN");
            return false;
        }
        if (!emailValidate(emailId)) {
            tilEmail.setError("Please enter Valid Email Id");
            return false;
        }
        if ((selectedGenderName.length() == 0) || (tieGenderSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select)))) {
            tilGender.setError("Please Select Gender");
            return false;
        }
        if (selectedSalutationName.length() == 0 || tieSalutationSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select))) {
            tilSalutation.setError("Please Select Salutation");
            return false;
        }
        try {
            if (selectedSalutationId.length() == 0 && selectedSalutationId.equalsIgnoreCase("null")) {
                tilSalutation.setError("Please Select Salutation");
                return false;
            }
        } catch (Exception e) {
            UIModules.showAlert(ctx, "Please select Salutation");
            return false;
        }

        // The date also fails when the field still shows the dd_mm_yyyy placeholder. A valid date
        // is copied into Constants.DOB before the remaining checks run.
        if ((dob.length() == 0) || (tieDateOfBirthSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy)))) {
            tilDateOfBirth.setError("Please Select Date of Birth");
            return false;
        } else {
            Constants.DOB = dob;
        }
        if ((selectedCountryOfBirthName.length() == 0) || (tieCountryOfBirthSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select)))) {
            tilCountryOfBirth.setError("Please Select Country of Birth");
            return false;
        }
        if (placeOfBirth.length() == 0) {
            tilPlaceOfBirth.setError("Please enter Place of Birth");
            return false;
        }
        if (nationality.length() == 0) {
            tilNationality.setError("Please enter Nationality");
            return false;
        }

        // One of the two PAN-name buttons must be checked, and the chosen parent's name must then
        // be non-empty.
        if (rgNamePrintedPAN.getCheckedRadioButtonId() == -1) {
            UIModules.showAlert(ctx, "Please select Name to be printed on PAN card");
            return false;
        }
        if ((rbMothersName.isChecked()) && (motherName.length() == 0)) {
            tilMothersName.setError("Please enter Mother Name");
            return false;
        }
        if ((rbFathersName.isChecked()) && (fatherName.length() == 0)) {
            tilFathersName.setError("Please enter Father Name");
            return false;
        }
        if ((selectedMaritalStatusName.length() == 0) || (tieMaritalStatus.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select)))) {
            tilMaritalStatus.setError("Please Select Marital Status");
            return false;
        }
        // For any status other than "Married", spouseName is cleared, so a name typed earlier is
        // not sent.
        if (selectedMaritalStatusName.equalsIgnoreCase("Married")) {
            if (spouseName.length() == 0) {
                tilSpouseName.setError("Please Enter Spouse Name");
                return false;
            }
        } else {
            spouseName = "";
        }
        if ((selectedOccupationName.length() == 0) || (tieOccupationDetailsSelect.getText().toString().equalsIgnoreCase(ctx.getResources().getString(R.string.select)))) {
            tilOccupationDetails.setError("Please Select Occupation Details");
            return false;
        }
        // otherOccupation is cleared unless "Other (please specify)" is chosen, which matches the
        // visibility rule in sendData.
        if (selectedOccupationName.equalsIgnoreCase("Other (please specify)")) {
            if (otherOccupation.length() == 0) {
                tilOtherOccupation.setError("Please specify Other Occupation");
                return false;
            }
        } else {
            otherOccupation = "";
        }
        return true;
    }

}
