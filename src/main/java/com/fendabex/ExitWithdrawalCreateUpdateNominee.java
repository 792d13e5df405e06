/*
 * Collects one nominee's details for an exit and withdrawal request, checks them, and hands them
 * back to the caller as a broadcast. onCreate reads action_type, tier_type and nominee_ist_size
 * from the intent. It then starts four background loads: the state, country and relationship pick
 * lists, and the member's correspondence and permanent addresses. In edit mode it also pre-fills
 * the form from the tier's selected-nominee map in Constants. Pick-list taps open a dialog through
 * createAlertDialogForSpinnerItem, and the adapter reports each choice through sendData, which
 * stores both an id and a name in fields that the address checkbox and radio group can also
 * overwrite. saveNominee reads the form, validates it in a fixed order including the share total
 * against the tier's running count, packs the values into nomineeSet and broadcasts it with a save
 * or update message before finishing.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own ItemSelected callback, checkbox listener and radio group listener.
 * Pick-list choices, the address checkbox and the address radio group therefore all land in
 * methods of this class and write the same String fields that saveNominee later reads.
 */
public class ExitWithdrawalCreateUpdateNominee extends SuperClass implements ItemSelected, CheckBox.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    public Button btnSave, btnClose;
    /**
     * Form inputs. The percentage and pin code fields get input filters in onCreate, and all ten
     * have copy and paste turned off at the end of onCreate.
     */
    public EditText etName, etPercentageShare, etGuardianFirstName, etGuardianMiddleName, etGuardianLastName, etFlatRoomDoorBlockNo, etPremisesVillage, etAreaLocalityTaluka, etPinCode, etCity;
    /**
     * Last pick-list dialog built by createAlertDialogForSpinnerItem; sendData cancels it once the
     * adapter reports a choice.
     */
    public AlertDialog alertDialog;

    public CheckBox cbAddressType;
    /**
     * The address-type row starts hidden and is shown only while cbAddressType is checked. The
     * three guardian rows are shown only when Minor is the chosen value.
     */
    public TableRow tblRowAddressType, tblRowGuardianFirstName, tblRowGuardianMiddleName, tblRowGuardianLastName;

    public RadioGroup rgAddressType;
    public RadioButton rbSameAsCorreponance, rbSameAsPermanent;
    private Context ctx;
    /**
     * Same object as this activity, set in onCreate and handed to IdNameSelectedAdapter as the
     * listener that receives sendData calls.
     */
    public ExitWithdrawalCreateUpdateNominee itemSelected;


    /**
     * Text views used as pick-list buttons. Their text is either a placeholder (Select, or
     * DD/MM/YYYY for the date) or the chosen name, and saveNominee validates them by comparing
     * against those placeholders.
     */
    public TextView tvMySpinnerDialogMajorOrMiner, tvSelectorDateOfBirth, tvMySpinnerDialogRelationShip,
            tvMySpinnerDialogStateUnionTeritory, tvMySpinnerDialogCountry;


    /**
     * Read from the launching intent. action_type is compared with create or edit, and tier_type
     * with tier1 or tier2, which picks both the share counter and the selected-nominee map in
     * Constants.
     */
    public String action_type, tier_type;

    /**
     * Count passed by the caller. When it is 2 on a create, the entered share must exactly fill
     * the remainder up to 100.
     */
    public int nominee_ist_size;
    /**
     * Fixed two-entry list built in onCreate, with id 1 for Major and id 2 for Minor; the chosen
     * id becomes IsMajor.
     */
    public final ArrayList<IdNameSelectedModel> minorMajorList = new ArrayList<>();
    /**
     * Filled by GetRelationships, GetStates and GetCountries when their responses arrive. A
     * pick-list tap before then opens nothing, because the dialog is shown only for a non-empty
     * list.
     */
    public final ArrayList<IdNameSelectedModel> relationshipList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> statesList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> countriesList = new ArrayList<>();
    /**
     * Output map, cleared and refilled on each save and sent as the nomineeSet extra. Its keys
     * match the ones onCreate reads back from the selected-nominee map in edit mode.
     */
    public final HashMap<String, String> nomineeSet = new HashMap<>();


    /**
     * Working values of the nominee. Id and name pairs such as IsMajor and IsMajorName,
     * RelationType and RelationTypeName, State and StateName, and Country and CountryName are set
     * together by sendData, the edit-mode load or the address radio group. City and PinCode are
     * also written with the correspondence values by GetContactDetailsForTierII, and saveNominee
     * overwrites them with the form text.
     */
    private String AccountType = "", FirstName = "", MiddleName = "", LastName = "", IsMajor = "",
            DateOfBirth = "", RelationType = "", OtherRelationShip = "", GuardianFirstName = "", GuardianMiddleName = "",
            GuardianLastName = "", Nompercentage = "", DoorNo = "", Village = "", Area = "", PinCode = "", City = "",
            State = "", StateName = "", CountryName = "", SelectedRelationType = "", Country = "";


    private String PRAN = "";
    private String PAN = "";
    private String NomineeDOB = "";
    private String NomineeGender = "";
    private String NomineeGuardianName = "";
    private String NomineePercent = "";
    private String NomineeType = "";
    private String RelationTypeName = "";
    private String UserAccountType = "";
    private String IsMajorName = "";
    private String NomineeName = "";
    /**
     * Checkbox and radio states are kept as the strings true or false. They travel in the
     * String-valued nomineeSet and are read back with Boolean.parseBoolean in edit mode.
     */
    private String send_address_selected_flag = "";
    private String send_same_as_corsponding = "";
    private String send_same_as_perminent = "";
    /**
     * Flat or door text from the form, sent under the key DoorNo.
     */
    private String Flat = "";
    /**
     * Member's addresses from GetContactDetailsForTierII, with a JSON null stored as an empty
     * string. FlatNumber and the CR fields hold the correspondence address, and the PR fields hold
     * the permanent one; the radio group copies one set into the form.
     */
    public String FlatNumber="",PRFlatNumber="",PRCity = "" , PRStateName = "",PRPinCode = "", PRState = "", PRCountry = "", PRCountryName = "";
    private String CRState = "", CRStateName = "", CRCountry = "", CRCountryName = "";

    /**
     * Opens a date picker starting at today's date and routes the chosen date to onDateSet.
     */
    private void selectDate() {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // Calendar months and the DatePickerDialog month are both zero-based, so mMonth is passed
        // exactly as read.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog,
                this::onDateSet, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Sets up the form in a fixed order: views and filters, the static Major/Minor list, the four
     * background loads, click and change listeners, then the edit-mode pre-fill. The listeners are
     * attached before the pre-fill, so the setChecked calls there run the checkbox and radio
     * handlers.
     */
    @SuppressLint("NonConstantResourceId")

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;
        setContentView(R.layout.activity_exit_withdrawal_create_update_nominee);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("send_pran");
            action_type = extras.getString("action_type");
            // getInt returns 0 when the key is absent, and that skips the exact-remainder share
            // rule in saveNominee.
            nominee_ist_size = extras.getInt("nominee_ist_size");
            tier_type = extras.getString("tier_type");
        }


        TextView tvNomineeDetails = findViewById(R.id.tvNomineeDetails);
        tvMySpinnerDialogMajorOrMiner = findViewById(R.id.tvMySpinnerDialogMajorOrMiner);
        tvSelectorDateOfBirth = findViewById(R.id.tvSelectorDateOfBirth);
        tvMySpinnerDialogRelationShip = findViewById(R.id.tvMySpinnerDialogRelationShip);

        tvMySpinnerDialogStateUnionTeritory = findViewById(R.id.tvMySpinnerDialogStateUnionTeritory);
        tvMySpinnerDialogCountry = findViewById(R.id.tvMySpinnerDialogCountry);
        etName = findViewById(R.id.etName);
        etPercentageShare = findViewById(R.id.etPercentageShare);
        // The share text is later parsed with Integer.parseInt, so this Validator filter decides
        // what that parse receives.
        etPercentageShare.setFilters(Validator.getNumberAndMaxTwoFilter());
        etGuardianFirstName = findViewById(R.id.etGuardianFirstName);
        etGuardianMiddleName = findViewById(R.id.etGuardianMiddleName);
        etGuardianLastName = findViewById(R.id.etGuardianLastName);
        etFlatRoomDoorBlockNo = findViewById(R.id.etFlatRoomDoorBlockNo);
        etPremisesVillage = findViewById(R.id.etPremisesVillage);
        etAreaLocalityTaluka = findViewById(R.id.etAreaLocalityTaluka);
        etPinCode = findViewById(R.id.etPinCode);
        etPinCode.setFilters(Validator.getOnlyNumbersFormatWithLengthSix());
        etCity = findViewById(R.id.etCity);

        cbAddressType = findViewById(R.id.cbAddressType);
        rgAddressType = findViewById(R.id.rgAddressType);
        rbSameAsCorreponance = findViewById(R.id.rbSameAsCorreponance);
        rbSameAsPermanent = findViewById(R.id.rbSameAsPermanent);
        btnClose = findViewById(R.id.btnClose);
        btnSave = findViewById(R.id.btnSave);

        tblRowAddressType = findViewById(R.id.tblRowAddressType);
        tblRowGuardianFirstName = findViewById(R.id.tblRowGuardianFirstName);
        tblRowGuardianMiddleName = findViewById(R.id.tblRowGuardianMiddleName);
        tblRowGuardianLastName = findViewById(R.id.tblRowGuardianLastName);

        // The ids set here are what sendData stores as IsMajor when the user picks an entry.
        minorMajorList.clear();

        IdNameSelectedModel minorMajorModel = new IdNameSelectedModel();
        minorMajorModel.setName("Major");
        minorMajorModel.setId(1);
        minorMajorList.add(minorMajorModel);

        minorMajorModel = new IdNameSelectedModel();
        minorMajorModel.setName("Minor");
        minorMajorModel.setId(2);
        minorMajorList.add(minorMajorModel);

        // Guardian rows start hidden. sendData and the edit-mode load show them only for Minor.
        tblRowGuardianFirstName.setVisibility(View.GONE);
        tblRowGuardianMiddleName.setVisibility(View.GONE);
        tblRowGuardianLastName.setVisibility(View.GONE);


        relationshipList.clear();

        // Four AsyncTasks start here. With the default serial executor of execute they run one
        // after another, each showing its own progress dialog, and their onPostExecute callbacks
        // fill the pick lists and address fields on the main thread.
        GetStates getStates = new GetStates();
        getStates.execute(ApiURLs.GET_STATES);

        GetCountries getCountries = new GetCountries();
        getCountries.execute(ApiURLs.GET_COUNTRIES);

        GetRelationships getRelationships = new GetRelationships();
        getRelationships.execute(ApiURLs.GET_RELATIONSHIPS);

        // Requested for the logged-in user name in Constants, appended as a path segment. The
        // result feeds the two same-as-address radio buttons.
        GetContactDetailsForTierII getContactDetailsForTierII = new GetContactDetailsForTierII();
        getContactDetailsForTierII.execute(ApiURLs.GET_CONTACT_DETAILS_FOR_TIERII + "/" + Constants.Login_Constants_userName);



        // Each opener passes an action keyword that sendData switches on, so the keyword strings
        // here and in sendData must match exactly.
        tvMySpinnerDialogMajorOrMiner.setOnClickListener(v -> createAlertDialogForSpinnerItem(minorMajorList, "tvMySpinnerDialogMajorOrMiner", ctx.getResources().getString(R.string.major_minor)));
        tvMySpinnerDialogRelationShip.setOnClickListener(v -> createAlertDialogForSpinnerItem(relationshipList, "tvMySpinnerDialogRelationShip", ctx.getResources().getString(R.string.relationship)));
        tvMySpinnerDialogStateUnionTeritory.setOnClickListener(v -> createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritory", ctx.getResources().getString(R.string.state_or_union_teritory)));
        tvMySpinnerDialogCountry.setOnClickListener(v -> createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountry", ctx.getResources().getString(R.string.country)));

        btnSave.setOnClickListener(this::saveNominee);

        // Close sends a broadcast limited to this app's package, saying whether a create or an
        // edit was abandoned, and then finishes.
        btnClose.setOnClickListener(v -> {
            Intent myIntent = new Intent("t_two_nominee_fragment");
            String message = "btn_close";
            if (action_type.equalsIgnoreCase("create"))
                message = "btn_close";
            else
                message = "btn_edit_close";

            myIntent.putExtra("data", message);
            myIntent.setPackage(getPackageName());
            sendBroadcast(myIntent);
            finish();
        });

        // Hidden until cbAddressType is checked; the listener attached next shows and hides it.
        tblRowAddressType.setVisibility(View.GONE);
        cbAddressType.setOnCheckedChangeListener(this);
        rgAddressType.setOnCheckedChangeListener(this);

        // The label of this view is the date that saveNominee reads and validates, not a separate
        // field.
        tvSelectorDateOfBirth.setOnClickListener(v -> selectDate());



        // Edit mode relabels the save button, which changes the message saveNominee broadcasts,
        // and fills the fields from the tier's selected-nominee map.
        if (action_type.equalsIgnoreCase("edit")) {
            btnSave.setText(getResources().getString(R.string.update));

            HashMap<String, String> hashMap = new HashMap<>();

            // tier1 reads Constants.SELECTED_NOMINEE and tier2 reads
            // Constants.SELECTED_NOMINEE_TWO. The keys read below match the keys saveNominee puts
            // into nomineeSet.
            if (tier_type.equalsIgnoreCase("tier1"))
                hashMap = Constants.SELECTED_NOMINEE;
            else if (tier_type.equalsIgnoreCase("tier2"))
                hashMap = Constants.SELECTED_NOMINEE_TWO;

            etName.setText(hashMap.get("NomineeName"));
            IsMajorName = hashMap.get("IsMajorName");
            IsMajor = hashMap.get("IsMajor");

            // A stored name that is empty or the text null falls back to the Select placeholder,
            // so saveNominee still asks for a choice.
            if(IsMajorName.equalsIgnoreCase("null") || IsMajorName.equalsIgnoreCase(""))
                tvMySpinnerDialogMajorOrMiner.setText("Select");
            else
                tvMySpinnerDialogMajorOrMiner.setText(IsMajorName);

            tvSelectorDateOfBirth.setText(hashMap.get("NomineeDOB"));

            RelationTypeName = hashMap.get("RelationTypeName");
            RelationType = hashMap.get("RelationType");

            if(RelationTypeName.equalsIgnoreCase("null") || RelationTypeName.equalsIgnoreCase(""))
               tvMySpinnerDialogRelationShip.setText("Select");
            else
                tvMySpinnerDialogRelationShip.setText(RelationTypeName);

            etPercentageShare.setText(hashMap.get("NomineePercent"));
            // These setChecked calls run the handlers attached above: a true flag shows the
            // address row, and a checked radio button copies the CR or PR fields into the form,
            // which may not have loaded yet. The address fields are set after these calls, so the
            // saved values replace whatever the radio handler copied.
            cbAddressType.setChecked(Boolean.parseBoolean(hashMap.get("send_address_selected_flag")));
            rbSameAsCorreponance.setChecked(Boolean.parseBoolean(hashMap.get("send_same_as_corsponding")));

            rbSameAsPermanent.setChecked(Boolean.parseBoolean(hashMap.get("send_same_as_perminent")));
            etFlatRoomDoorBlockNo.setText(hashMap.get("DoorNo"));
            etGuardianFirstName.setText(hashMap.get("GuardianFirstName"));
            // Guardian middle and last names use the send_guardian_ keys, matching what
            // saveNominee writes.
            etGuardianMiddleName.setText(hashMap.get("send_guardian_middle_name"));
            etGuardianLastName.setText(hashMap.get("send_guardian_last_name"));
            etPremisesVillage.setText(hashMap.get("Village"));
            etAreaLocalityTaluka.setText(hashMap.get("Area"));
            etPinCode.setText(hashMap.get("PinCode"));
            etCity.setText(hashMap.get("City"));

            // Both id and name are restored. saveNominee sends the ids but checks only the label.
            State = hashMap.get("State");
            StateName = hashMap.get("StateName");

            if(StateName.equalsIgnoreCase("null") || StateName.equalsIgnoreCase(""))
                tvMySpinnerDialogStateUnionTeritory.setText("Select");
            else
                tvMySpinnerDialogStateUnionTeritory.setText(StateName);

            CountryName = hashMap.get("CountryName");
            Country = hashMap.get("Country");

            if(CountryName.equalsIgnoreCase("null") || CountryName.equalsIgnoreCase(""))
                tvMySpinnerDialogCountry.setText("Select");
            else
                tvMySpinnerDialogCountry.setText(CountryName);

            // Guardian rows follow the stored Major/Minor name, just as sendData does for a new
            // choice.
            if (IsMajorName.equals("Minor")) {
                tblRowGuardianFirstName.setVisibility(View.VISIBLE);
                tblRowGuardianMiddleName.setVisibility(View.VISIBLE);
                tblRowGuardianLastName.setVisibility(View.VISIBLE);
            } else {
                tblRowGuardianFirstName.setVisibility(View.GONE);
                tblRowGuardianMiddleName.setVisibility(View.GONE);
                tblRowGuardianLastName.setVisibility(View.GONE);
            }

        }

        // Copy and paste are turned off on every input field through Util.
        Util.disableCopyPaste(etName);
        Util.disableCopyPaste(etPercentageShare);
        Util.disableCopyPaste(etGuardianLastName);
        Util.disableCopyPaste(etGuardianFirstName);
        Util.disableCopyPaste(etGuardianMiddleName);
        Util.disableCopyPaste(etFlatRoomDoorBlockNo);
        Util.disableCopyPaste(etPremisesVillage);
        Util.disableCopyPaste(etAreaLocalityTaluka);
        Util.disableCopyPaste(etPinCode);
        Util.disableCopyPaste(etCity);
    }

    /**
     * Formats the chosen date as DD/MM/YYYY with zero padding. For example, dayOfMonth 5 and
     * monthOfYear 0 give 05 and 01, because the picker's month is zero-based and has 1 added.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String dd = "";
        if (dayOfMonth < 10) {
            dd = "0" + dayOfMonth;
        } else {
            dd = dayOfMonth + "";
        }

        String mnth = "";
        int nextMonth = 1 + monthOfYear;
        if (nextMonth < 10) {
            mnth = "0" + nextMonth;
        } else {
            mnth = nextMonth + "";
        }

        // The formatted date is also stored in the shared Constants.GENERATE_PASSWORD_DOB field
        // before it is shown. saveNominee reads the label, not this field.
        Constants.GENERATE_PASSWORD_DOB = dd + "/" + mnth + "/" + year;

        tvSelectorDateOfBirth.setText("" + Constants.GENERATE_PASSWORD_DOB);
    }


    /**
     * Validates the form top to bottom, stopping at the first failure with an alert, then sends
     * the nominee as a broadcast and finishes. Fields are read into the instance strings first, so
     * the guardian and village steps can adjust them before packing.
     */
    private void saveNominee(View view) {

        // Cleared first so that no key from an earlier attempt remains.
        nomineeSet.clear();

        NomineeName = etName.getText().toString().trim();
        NomineeDOB = tvSelectorDateOfBirth.getText().toString().trim();
        NomineePercent = etPercentageShare.getText().toString().trim();
        send_address_selected_flag = String.valueOf(cbAddressType.isChecked());
        send_same_as_corsponding = String.valueOf(rbSameAsCorreponance.isChecked());
        send_same_as_perminent = String.valueOf(rbSameAsPermanent.isChecked());
        Flat = etFlatRoomDoorBlockNo.getText().toString().trim();
        Village = etPremisesVillage.getText().toString().trim();
        Area = etAreaLocalityTaluka.getText().toString().trim();
        PinCode = etPinCode.getText().toString().trim();
        City = etCity.getText().toString().trim();
        GuardianFirstName = etGuardianFirstName.getText().toString().trim();
        GuardianMiddleName = etGuardianMiddleName.getText().toString().trim();
        GuardianLastName = etGuardianLastName.getText().toString().trim();

        // Pick lists and the date are checked by comparing the label with its placeholder, so a
        // value counts as chosen as soon as the label text changes.
        if (NomineeName.length() == 0) {
            UIModules.showAlert(ctx, "Please enter Name");
            return;
        } else if (tvMySpinnerDialogMajorOrMiner.getText().toString().trim().equals("Select")) {
            UIModules.showAlert(ctx, "Please Select Major / Minor");
            return;
        } else if (tvSelectorDateOfBirth.getText().toString().trim().equals("DD/MM/YYYY")) {
            UIModules.showAlert(ctx, "Please Select Date birth");
            return;
        } else if (tvMySpinnerDialogRelationShip.getText().toString().trim().equals("Select")) {
            UIModules.showAlert(ctx, "Please Select Relation");
            return;
        } else if (NomineePercent.length() == 0) {
            UIModules.showAlert(ctx, "Please enter percent share");
            return;
        } else {

            // The share is checked against the tier's running total in Constants. With SHARE_COUNT
            // at 70, entering 40 fails because 110 exceeds 100. When the caller reports two
            // nominees on a create, the share must equal the remainder, so with SHARE_COUNT at 70
            // only 30 passes.
            int enterd_per = Integer.parseInt(NomineePercent);

            if (tier_type.equalsIgnoreCase("tier1")) {
                if (Constants.SHARE_COUNT + enterd_per > 100) {
                    UIModules.showAlert(ctx, "Share percentage should not exceed 100");
                    return;
                }

                if (nominee_ist_size == 2 && action_type.equalsIgnoreCase("create")) {
                    if (100 - Constants.SHARE_COUNT != enterd_per) {
                        UIModules.showAlert(ctx, "You can give share percentage " + (100 - Constants.SHARE_COUNT));
                        return;
                    }
                }
            } else if (tier_type.equalsIgnoreCase("tier2")) {
                if (Constants.SHARE_COUNT_TWO + enterd_per > 100) {
                    UIModules.showAlert(ctx, "Share percentage should not exceed 100");
                    return;
                }

                if (nominee_ist_size == 2 && action_type.equalsIgnoreCase("create")) {
                    if (100 - Constants.SHARE_COUNT_TWO != enterd_per) {
                        UIModules.showAlert(ctx, "You can give share percentage " + (100 - Constants.SHARE_COUNT_TWO));
                        return;
                    }
                }
            }
        }

        // When the address checkbox is ticked, one of the two radio buttons must also be chosen.
        if (send_address_selected_flag.equalsIgnoreCase("true")) {

            if (!rbSameAsPermanent.isChecked() && !rbSameAsCorreponance.isChecked()) {
                UIModules.showAlert(ctx, "Please select one Correspondence/Permanent Address");
                return;
            }

        }

        // Only the first name is required for a minor. For a major the guardian names are blanked,
        // so text left in the hidden guardian fields is not sent.
        if (tvMySpinnerDialogMajorOrMiner.getText().toString().equalsIgnoreCase("Minor")) {
            if (GuardianFirstName.length() == 0) {
                UIModules.showAlert(ctx, "Please enter Guardian First Name");
                return;
            }
        } else {
            GuardianFirstName = "";
            GuardianMiddleName = "";
            GuardianLastName = "";
        }
        // The remaining address is checked even when it was copied from a loaded address. Only the
        // village or premises field may stay empty.
        if (Flat.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter Flat/Room/Door Number");
            return;
        }
        if (Village.length() == 0) {
            Village = "";
        }
        if (Area.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter Area/Locality/Taluka");
            return;
        }
        if (PinCode.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter Pin code");
            return;
        }
        if (City.length() == 0) {
            UIModules.showAlert(ctx, "Please Enter City");
            return;
        }
        // State and country count as chosen by their label. The ids sent are whichever were last
        // set by sendData, the edit load, the radio group or the checkbox clearing them.
        if (tvMySpinnerDialogStateUnionTeritory.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select State/UT");
            return;
        }
        if (tvMySpinnerDialogCountry.getText().toString().trim().equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please Select Country");
            return;
        }

        // These keys match the ones onCreate's edit branch reads from the selected-nominee map.
        nomineeSet.put("NomineeName", NomineeName);
        nomineeSet.put("IsMajorName", IsMajorName);
        nomineeSet.put("IsMajor", IsMajor);
        nomineeSet.put("NomineeDOB", NomineeDOB);
        nomineeSet.put("RelationTypeName", RelationTypeName);
        nomineeSet.put("RelationType", RelationType);
        nomineeSet.put("NomineePercent", NomineePercent);
        nomineeSet.put("send_address_selected_flag", send_address_selected_flag);
        nomineeSet.put("send_same_as_corsponding", send_same_as_corsponding);
        nomineeSet.put("send_same_as_perminent", send_same_as_perminent);
        nomineeSet.put("DoorNo", Flat);
        nomineeSet.put("GuardianFirstName", GuardianFirstName);
        nomineeSet.put("send_guardian_middle_name", GuardianMiddleName);
        nomineeSet.put("send_guardian_last_name", GuardianLastName);
        nomineeSet.put("Village", Village);
        nomineeSet.put("Area", Area);
        nomineeSet.put("PinCode", PinCode);
        nomineeSet.put("City", City);
        nomineeSet.put("StateName", StateName);
        nomineeSet.put("State", State);
        nomineeSet.put("CountryName", CountryName);
        nomineeSet.put("Country", Country);
        // isUpdate is sent as true for both save and update; the data extra tells the two apart.
        nomineeSet.put("isUpdate", "true");

        Intent myIntent = new Intent("exit_and_withdrawal");
        String message = "btn_save";

        // Save or update is decided from the button label. Edit mode relabels it, so any label
        // other than Save sends btn_update.
        if (btnSave.getText().toString().trim().equalsIgnoreCase("Save"))
            message = "btn_save";
        else
            message = "btn_update";

        myIntent.putExtra("data", message);
        // HashMap is Serializable, so putExtra stores the whole map as one extra.
        myIntent.putExtra("nomineeSet", nomineeSet);
        myIntent.putExtra("tier_type", tier_type);
        // setPackage limits delivery to receivers in this app.
        myIntent.setPackage(getPackageName());
        sendBroadcast(myIntent);
        finish();
    }

    /*--------------------------Alert Dialog Create -------------------*/
    public void createAlertDialogForSpinnerItem(final List<IdNameSelectedModel> list, final String action_keyword, final String display_text) {
        // Builds a titled dialog whose RecyclerView lists the items. The adapter receives the
        // action keyword and this activity, and reports a tap through sendData with that keyword.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this.ctx);
        LayoutInflater layoutInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = layoutInflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTileAlert = dialogView.findViewById(R.id.tv_title_alert);
        tvTileAlert.setText(display_text);

        RecyclerView recyclerViewAlert = dialogView.findViewById(R.id.rcv_alert);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerViewAlert.setLayoutManager(layoutManager);

        IdNameSelectedAdapter mAdapter = new IdNameSelectedAdapter(list, this, action_keyword, itemSelected, 0);
        recyclerViewAlert.setAdapter(mAdapter);

        dialogBuilder.setView(dialogView)
                // Add action buttons
                .setNegativeButton("", (dialog, id) -> dialog.dismiss());

        // Kept in alertDialog so that sendData can close it. The dialog is shown only when the
        // list has entries, so a list still loading opens nothing.
        alertDialog = dialogBuilder.create();
        if (list.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Adapter callback. It closes the open pick list, then stores the chosen item's id and name
     * for the field the keyword names and updates that label. A keyword matching no case changes
     * nothing.
     */
    @Override
    public void sendData(final List<IdNameSelectedModel> list, int position, String action_keyword) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }

        switch (action_keyword) {
            case "tvMySpinnerDialogMajorOrMiner":
                IsMajor = String.valueOf(list.get(position).getId());
                IsMajorName = list.get(position).getName();
                tvMySpinnerDialogMajorOrMiner.setText(IsMajorName);
                if (IsMajorName.equals("Minor")) {
                    tblRowGuardianFirstName.setVisibility(View.VISIBLE);
                    tblRowGuardianMiddleName.setVisibility(View.VISIBLE);
                    tblRowGuardianLastName.setVisibility(View.VISIBLE);
                } else {
                    tblRowGuardianFirstName.setVisibility(View.GONE);
                    tblRowGuardianMiddleName.setVisibility(View.GONE);
                    tblRowGuardianLastName.setVisibility(View.GONE);
                }
                break;
            case "tvMySpinnerDialogStateUnionTeritory":
                State = String.valueOf(list.get(position).getId());
                StateName = list.get(position).getName();
                tvMySpinnerDialogStateUnionTeritory.setText(StateName);
                break;
            case "tvMySpinnerDialogCountry":
                // GetCountries fills countries with PK_ID instead of Id, so the country id is read
                // with getPK_ID.
                Country = String.valueOf(list.get(position).getPK_ID());
                CountryName = list.get(position).getName();
                tvMySpinnerDialogCountry.setText(CountryName);
                break;
            case "tvMySpinnerDialogRelationShip":
                RelationType = String.valueOf(list.get(position).getId());
                RelationTypeName = list.get(position).getName();
                tvMySpinnerDialogRelationShip.setText(RelationTypeName);
                break;
        }
    }

    /**
     * Required by ItemSelected and left empty here.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> list, int id, String action_keyword, String action_name) {

    }


    /**
     * Loads the member's address details as one JSON object and stores each value in the
     * correspondence and permanent fields, turning a JSON null into an empty string. The radio
     * group handler reads these later.
     */
    public class GetContactDetailsForTierII extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread and passes the raw response string to onPostExecute.
            String strJSON = ServerMethod.getSourceCode(params[0]);

            return strJSON;
        }

        @Override
        public void onPostExecute(String strJSON) {
            pd.dismiss();
            try {

                // getString throws when a key is missing, which lands in the catch below. A JSON
                // null comes back as the text null, which is why each value is compared with it.
                JSONObject jsonObject = new JSONObject(strJSON);

                if (jsonObject.getString("FlatNumber").equals("null")) {
                    FlatNumber = "";
                } else {
                    FlatNumber = jsonObject.getString("FlatNumber");
                }
                if (jsonObject.getString("PRFlatNumber").equals("null")) {
                    PRFlatNumber = "";
                } else {
                    PRFlatNumber = jsonObject.getString("PRFlatNumber");
                }
                // City and PinCode are the same fields that saveNominee later fills from the form,
                // so they hold the correspondence values only until a save.
                if (jsonObject.getString("City").equals("null")) {
                    City = "";
                } else {
                    City = jsonObject.getString("City");
                }
                if (jsonObject.getString("PRCity").equals("null")) {
                    PRCity = "";
                } else {
                    PRCity = jsonObject.getString("PRCity");
                }
                if (jsonObject.getString("StateName").equals("null")) {
                    CRStateName = "";
                } else {
                    CRStateName = jsonObject.getString("StateName");
                }
                if (jsonObject.getString("State").equals("null")) {
                    CRState = "";
                } else {
                    CRState = jsonObject.getString("State");
                }
                if (jsonObject.getString("Country").equals("null")) {
                    CRCountry = "";
                } else {
                    CRCountry = jsonObject.getString("Country");
                }
                if (jsonObject.getString("CountryName").equals("null")) {
                    CRCountryName = "";
                } else {
                    CRCountryName = jsonObject.getString("CountryName");
                }
                if (jsonObject.getString("PRStateName").equals("null")) {
                    PRStateName = "";
                } else {
                    PRStateName = jsonObject.getString("PRStateName");
                }
                if (jsonObject.getString("PinCode").equals("null")) {
                    PinCode = "";
                } else {
                    PinCode = jsonObject.getString("PinCode");
                }
                if (jsonObject.getString("PRPinCode").equals("null")) {
                    PRPinCode = "";
                } else {
                    PRPinCode = jsonObject.getString("PRPinCode");
                }
                if (jsonObject.getString("PRCountryName").equals("null")) {
                    PRCountryName = "";
                } else {
                    PRCountryName = jsonObject.getString("PRCountryName");
                }
                if (jsonObject.getString("PRCountry").equals("null")) {
                    PRCountry = "";
                } else {
                    PRCountry = jsonObject.getString("PRCountry");
                }
                if (jsonObject.getString("PRState").equals("null")) {
                    PRState = "";
                } else {
                    PRState = jsonObject.getString("PRState");
                }


            } catch (JSONException jE) {
                // Any parse failure shows an alert and leaves the screen.
                jE.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }


        }

        @Override
        public void onPreExecute() {

            // The progress dialog is created here on the main thread before the request runs and
            // is dismissed in onPostExecute.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Address checkbox handler. Checking shows the radio row. Unchecking hides it, clears both
     * radio buttons, and clears the area, city, pin code, state and country values along with
     * their ids, leaving flat and village as typed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            tblRowAddressType.setVisibility(View.VISIBLE);
        } else {
            tblRowAddressType.setVisibility(View.GONE);
            rbSameAsCorreponance.setChecked(false);
            rbSameAsPermanent.setChecked(false);
            etAreaLocalityTaluka.setText("");
            etCity.setText("");
            tvMySpinnerDialogStateUnionTeritory.setText("Select");
            StateName = "";
            State = "";
            tvMySpinnerDialogCountry.setText("Select");
            Country = "";
            CountryName = "";
            etPinCode.setText("");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id is looked up in the group to get the button. Its label is then compared
        // with the string resources to tell the two options apart.
        RadioButton rbDynamic = (RadioButton) radioGroup.findViewById(i);
        if (rbDynamic.isChecked()) {
            if(rbDynamic.getText().equals(getResources().getString(R.string.same_as_correspondence_address)))
            {
                // Correspondence choice: FlatNumber goes into the area field and the CR state and
                // country pairs are taken over. The pin code and city come from the PinCode and
                // City fields that GetContactDetailsForTierII filled.
                etAreaLocalityTaluka.setText(FlatNumber);

                StateName = CRStateName;
                State = CRState;
                tvMySpinnerDialogStateUnionTeritory.setText(StateName);

                Country = CRCountry;
                CountryName = CRCountryName;
                tvMySpinnerDialogCountry.setText(CountryName);

                etPinCode.setText(PinCode);
                etCity.setText(City);
            }
            else if(rbDynamic.getText().equals(getResources().getString(R.string.same_as_permanent_address)))
            {
                // Permanent choice: the PR values go into the same form fields and id pairs.
                etAreaLocalityTaluka.setText(PRFlatNumber);

                StateName = PRStateName;
                State = PRState;
                tvMySpinnerDialogStateUnionTeritory.setText(StateName);

                Country = PRCountry;
                CountryName = PRCountryName;
                tvMySpinnerDialogCountry.setText(CountryName);

                etPinCode.setText(PRPinCode);
                etCity.setText(PRCity);
            }
        }
    }


    /*--------------------------GetStates-----------------*/
    public class GetStates extends AsyncTask<String, String, String> {
        /**
         * Progress dialog for the states request, shown in onPreExecute and dismissed, if still
         * showing, when the response arrives.
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            String strJSON = ServerMethod.getSourceCode(params[0]);

            return strJSON;

        }

        @Override
        public void onPostExecute(String strJSON) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONArray jsonArray = new JSONArray(strJSON);

                // The list is cleared before parsing, so a response replaces the earlier contents.
                // A parse error partway leaves only the entries added so far.
                statesList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    IdNameSelectedModel stateModel = new IdNameSelectedModel();

                    // optInt and optString give 0 and an empty string for missing keys, so an item
                    // without them still appears in the list.
                    stateModel.setId(jsonObject.optInt("Id"));
                    stateModel.setName(jsonObject.optString("Name"));
                    statesList.add(stateModel);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }


        }

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /*--------------------------Get Countries-----------------*/
    public class GetCountries extends AsyncTask<String, String, String> {
        /**
         * Progress dialog for the countries request, handled the same way as the one for states.
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            String strJSON = ServerMethod.getSourceCode(params[0]);

            return strJSON;

        }

        @Override
        public void onPostExecute(String strJSON) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONArray jsonArray = new JSONArray(strJSON);

                // Cleared before parsing so that each response replaces the list.
                countriesList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    IdNameSelectedModel countryModel = new IdNameSelectedModel();
                    // Countries carry a string PK_ID and no Id, which is why sendData reads
                    // getPK_ID for this list.
                    countryModel.setPK_ID(jsonObject.optString("PK_ID"));
                    countryModel.setName(jsonObject.optString("Name"));
                    countriesList.add(countryModel);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }


        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }


    /*--------------------------Get Relationship-----------------*/
    public class GetRelationships extends AsyncTask<String, String, String> {
        /**
         * Progress dialog for the relationships request, handled the same way as the others.
         */
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            String strJSON = ServerMethod.getSourceCode(params[0]);
            return strJSON;

        }

        @Override
        public void onPostExecute(String strJSON) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                JSONArray jsonArray = new JSONArray(strJSON);

                // Cleared before parsing so that each response replaces the list.
                relationshipList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    IdNameSelectedModel relationShipModel = new IdNameSelectedModel();
                    // Relationship ids come from Id and become RelationType in sendData.
                    relationShipModel.setId(jsonObject.optInt("Id"));
                    relationShipModel.setName(jsonObject.optString("Name"));
                    relationshipList.add(relationShipModel);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }


        }

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }
}
