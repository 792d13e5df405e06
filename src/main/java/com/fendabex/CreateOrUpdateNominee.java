/*
 * Collects one nominee's name, major/minor status, date of birth, relationship, percentage share,
 * optional guardian and address, checks them on save and returns them to the caller as a HashMap
 * in the result intent. On start it queues four background downloads. Three fill the state,
 * country and relationship pick-lists, and the fourth loads the user's correspondence and
 * permanent contact details, which the address radio buttons copy into the form. Pick-list choices
 * come back through sendData, which stores each chosen id and name in the send_* fields that save
 * later reads. In edit mode the form is prefilled from the shared selected-nominee map for the
 * tier, and Close broadcasts a cancel message instead of setting a result.
 */
package com.fendabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * Acts as its own ItemSelected callback for the pick-list adapter and as the listener for both the
 * address checkbox and the address radio group; the two onCheckedChanged overloads are told apart
 * only by their parameter types.
 */
public class CreateOrUpdateNominee extends SuperClass implements ItemSelected, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Set to this activity at the start of onCreate and used as the Context for the pick-list
     * dialogs, the alerts and the progress dialogs of the background tasks.
     */
    private Context ctx;
    public AlertDialog alertDialog;
    /**
     * Also this activity; handed to each IdNameSelectedAdapter as the callback that receives the
     * chosen row.
     */
    public CreateOrUpdateNominee itemSelected;
    public TextView tvNomineeDetails, tvMySpinnerDialogMajorOrMiner, tvSelectorDateOfBirth, tvMySpinnerDialogRelationShip, tvMySpinnerDialogStateUnionTeritory, tvMySpinnerDialogCountry,tvaccountType;
    public EditText etFirstName, etMiddleName, etLastName, etPercentageShare, etGuardianFirstName, etGuardianMiddleName, etGuardianLastName, etFlatRoomDoorBlockNo, etPremisesVillage, etAreaLocalityTaluka, etPinCode, etCity;
    public TableRow tblRowAddressType, tblRowGuardianFirstName, tblRowGuardianMiddleName, tblRowGuardianLastName;
    public String action_type, request_type;
    /**
     * Correspondence address parts (no prefix) and permanent address parts (PR prefix) filled by
     * GetContactDetailsForTierII; they stay empty until that download succeeds, so choosing an
     * address radio button before then copies blanks.
     */
    public String FlatNumber = "", PRFlatNumber = "", City = "", PRCity = "", StateName = "", PRStateName = "", PinCode = "", PRPinCode = "", State = "", PRState = "", Country = "", CountryName = "", PRCountry = "", PRCountryName = "";
    public CheckBox cbAddressType;
    public RadioGroup rgAddressType;
    public RadioButton rbSameAsCorreponance, rbSameAsPermanent;
    public Button btnSave, btnClose;
    /**
     * Backing lists for the four pick-list dialogs: major/minor is built in onCreate, while the
     * other three are refilled by their download tasks and stay empty until those finish.
     */
    public final ArrayList minorMajorList = new ArrayList<>();
    public final ArrayList relationshipList = new ArrayList<>();
    public final ArrayList statesList = new ArrayList<>();
    public final ArrayList countriesList = new ArrayList<>();
    /**
     * Cleared and refilled on every save that passes all checks, then sent back whole as the
     * nomineeSet result extra.
     */
    public final HashMap nomineeSet = new HashMap<>();
    /**
     * Null at first, so onCreate reads the launch extras into it once.
     */
    public Bundle bundle = null;
    public String account_type;

    /**
     * Values that save sends back. The ids and names of pick-list choices are set only through
     * sendData, the address radio buttons or the edit prefill, while the typed text fields are
     * reread from the form on each save.
     */
    private String send_state_ut_id, send_state_ut_name, send_country_id, send_country_name, send_relationship_name, send_relationship_id, send_major_minor_name, send_major_minor_id, send_first_name, send_middle_name, send_last_name, send_dob, send_percentage_share, send_address_selected_flag, send_same_as_corsponding, send_same_as_perminent, send_guardian_first_name, send_guardian_middle_name, send_guardian_last_name, send_flat_room_door_number, send_premises_village, send_area_locality_taluka, send_pincode, send_city;

    /**
     * Starts account_type and most send_* values as empty strings, so fields that save copies into
     * nomineeSet hold empty text rather than null when no choice has set them.
     */
    public CreateOrUpdateNominee() {
        HashMap<String, String> nomineesSet = new HashMap<>();
        account_type = "";
        send_state_ut_id = "";
        send_state_ut_name = "";
        send_country_id = "";
        send_country_name = "";
        send_relationship_name = "";
        send_relationship_id = "";
        send_major_minor_id = "";
        send_major_minor_name = "";
        send_first_name = "";
        send_middle_name = "";
        send_last_name = "";
        send_dob = "";
        send_percentage_share = "";
        send_address_selected_flag = "";
        send_same_as_corsponding = "";
        send_same_as_perminent = "";
        send_guardian_first_name = "";
        send_guardian_middle_name = "";
        send_guardian_last_name = "";
        send_flat_room_door_number = "";
        send_premises_village = "";
        send_area_locality_taluka = "";
        send_city = "";
    }

    /**
     * Builds a dialog that lists stringsList in a RecyclerView. selectedField goes to the adapter
     * and comes back as clickedField in sendData, which is how one callback tells the four
     * pick-lists apart. The dialog is kept in alertDialog so sendData can close it once a row is
     * picked.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> stringsList, String selectedField, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View mView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView alertTitle = mView.findViewById(R.id.tv_title_alert);
        alertTitle.setText(title);
        RecyclerView mRvUser = mView.findViewById(R.id.rcv_alert);
        mRvUser.setLayoutManager(new LinearLayoutManager(ctx));
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(stringsList, CreateOrUpdateNominee.this, selectedField, itemSelected, 0);
        mRvUser.setAdapter(adapter);
        // The negative button has an empty label and only dismisses the dialog.
        builder.setView(mView).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog = builder.create();
        // Nothing is shown while the list is empty; for example, tapping the state field before
        // GetStates has filled statesList does nothing.
        if (stringsList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Wires the form, starts the downloads and, in edit mode, prefills every field. ctx and
     * itemSelected are set before anything else because the tasks and dialogs started here use
     * them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ctx = this;
        itemSelected = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_or_update_nominee);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The launch extras must carry request_type and account_type. request_type and action_type
        // both come from the request_type extra: "create" versus anything else picks the title,
        // and "edit" turns on the prefill below.
        if (bundle == null) {
            bundle = getIntent().getExtras();
            request_type = bundle.getString("request_type");
            account_type = bundle.getString("account_type");
            action_type = bundle.getString("request_type");
        }
        tvNomineeDetails = findViewById(R.id.tvNomineeDetails);
        tvaccountType = findViewById(R.id.tvaccountType);
        if (account_type.equalsIgnoreCase("1")) {
            tvaccountType.setText("Account type: Tier I");
        }
        if (account_type.equalsIgnoreCase("2")) {
            tvaccountType.setText("Account type: Tier II");
        }
        if (request_type.equalsIgnoreCase("create")) {
            tvNomineeDetails.setText("Create Nominee details");
        } else {
            tvNomineeDetails.setText("Edit Nominee details");
        }
        tvMySpinnerDialogMajorOrMiner = findViewById(R.id.tvMySpinnerDialogMajorOrMiner);
        tvSelectorDateOfBirth = findViewById(R.id.tvSelectorDateOfBirth);
        tvMySpinnerDialogRelationShip = findViewById(R.id.tvMySpinnerDialogRelationShip);
        tvMySpinnerDialogStateUnionTeritory = findViewById(R.id.tvMySpinnerDialogStateUnionTeritory);
        tvMySpinnerDialogCountry = findViewById(R.id.tvMySpinnerDialogCountry);
        etFirstName = findViewById(R.id.etFirstName);
        etMiddleName = findViewById(R.id.etMiddleName);
        etLastName = findViewById(R.id.etLastName);
        etPercentageShare = findViewById(R.id.etPercentageShare);
        // Input filters from Validator restrict what the percentage and pin code fields accept as
        // the user types.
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
        // Major has id 1 and Minor id 2. The chosen id is sent as IsMajor, and edit prefill reads
        // IsMajor "1" as Major and any other value as Minor.
        minorMajorList.clear();
        IdNameSelectedModel model = new IdNameSelectedModel();
        model.setName("Major");
        model.setId(1);
        minorMajorList.add(model);
        IdNameSelectedModel model1 = new IdNameSelectedModel();
        model1.setName("Minor");
        model1.setId(2);
        minorMajorList.add(model1);
        // Guardian rows start hidden and are shown only while Minor is selected.
        tblRowGuardianFirstName.setVisibility(View.GONE);
        tblRowGuardianMiddleName.setVisibility(View.GONE);
        tblRowGuardianLastName.setVisibility(View.GONE);
        relationshipList.clear();

        // AsyncTask.execute queues these four on the default serial executor, so they run one
        // after another, each showing its own progress dialog. The contact URL ends with the
        // logged-in user name from Constants.
        new GetStates().execute(ApiURLs.GET_STATES);
        new GetCountries().execute(ApiURLs.GET_COUNTRIES);
        new GetRelationships().execute(ApiURLs.GET_RELATIONSHIPS);
        new GetContactDetailsForTierII().execute(ApiURLs.GET_CONTACT_DETAILS_FOR_TIERII + "/" + Constants.Login_Constants_userName);
        // Each pick-list field opens its dialog with a field key that sendData switches on, so
        // these keys must match the case labels there.
        tvMySpinnerDialogMajorOrMiner.setOnClickListener(view -> createAlertDialogForSpinnerItem(minorMajorList, "tvMySpinnerDialogMajorOrMiner", ctx.getResources().getString(R.string.major_minor)));
        tvMySpinnerDialogRelationShip.setOnClickListener(view -> createAlertDialogForSpinnerItem(relationshipList, "tvMySpinnerDialogRelationShip", ctx.getResources().getString(R.string.relationship)));
        tvMySpinnerDialogStateUnionTeritory.setOnClickListener(view -> createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritory", ctx.getResources().getString(R.string.state_or_union_teritory)));
        tvMySpinnerDialogCountry.setOnClickListener(view -> createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountry", ctx.getResources().getString(R.string.country)));
        // Reads every field, stops at the first failed check with an alert, then packs the nominee
        // into nomineeSet and returns it. Checks run in form order: first name, major/minor, date
        // of birth, relationship, share, address choice, guardian, then address fields, state and
        // country.
        btnSave.setOnClickListener(view -> {
            nomineeSet.clear();
            send_first_name = etFirstName.getText().toString().trim();
            send_middle_name = etMiddleName.getText().toString().trim();
            send_last_name = etLastName.getText().toString().trim();
            send_dob = tvSelectorDateOfBirth.getText().toString().trim();
            send_percentage_share = etPercentageShare.getText().toString().trim();
            // Checkbox and radio states are stored as the strings "true" or "false".
            send_address_selected_flag = String.valueOf(cbAddressType.isChecked());
            send_same_as_corsponding = String.valueOf(rbSameAsCorreponance.isChecked());
            send_same_as_perminent = String.valueOf(rbSameAsPermanent.isChecked());
            send_flat_room_door_number = etFlatRoomDoorBlockNo.getText().toString().trim();
            send_premises_village = etPremisesVillage.getText().toString().trim();
            send_area_locality_taluka = etAreaLocalityTaluka.getText().toString().trim();
            send_pincode = etPinCode.getText().toString().trim();
            send_city = etCity.getText().toString().trim();
            send_guardian_first_name = etGuardianFirstName.getText().toString().trim();
            send_guardian_middle_name = etGuardianMiddleName.getText().toString().trim();
            send_guardian_last_name = etGuardianLastName.getText().toString().trim();

            if (send_first_name.length() == 0) {
                UIModules.showAlert(ctx, "Please enter First Name");
                return;
            }
            // Middle and last names may stay empty; only the first name is required.
            if (send_middle_name.length() == 0) {
                send_middle_name = "";
            }
            if (send_last_name.length() == 0) {
                send_last_name = "";
            }
            // Pick-lists are checked by their visible text. "Select" is the untouched label of
            // each pick-list, and "DD/MM/YYYY" is the untouched label of the date field.
            if (tvMySpinnerDialogMajorOrMiner.getText().toString().trim().equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select Major / Minor");
                return;
            }
            if (tvSelectorDateOfBirth.getText().toString().trim().equalsIgnoreCase("DD/MM/YYYY")) {
                UIModules.showAlert(ctx, "Please Select Date birth");
                return;
            }
            if (tvMySpinnerDialogRelationShip.getText().toString().trim().equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select Relation");
                return;
            }
            if (send_percentage_share.length() == 0) {
                UIModules.showAlert(ctx, "Please enter percent share");
                return;
            } else {
                // The new share is added to the tier's running total held in Constants, and a sum
                // above 100 is refused. For example, with a total of 60, entering 40 gives 100 and
                // is accepted, while 41 gives 101 and is refused.
                int percent_share = Integer.parseInt(send_percentage_share);
                if (account_type.equalsIgnoreCase("1")) {
                    if (Constants.SHARE_COUNT + percent_share > 100) {
                        UIModules.showAlert(ctx, "Share percentage should not exceed 100");
                        return;
                    }
                } else {
                    if (Constants.SHARE_COUNT_TWO + percent_share > 100) {
                        UIModules.showAlert(ctx, "Share percentage should not exceed 100");
                        return;
                    }
                }
            }
            // With the address checkbox ticked, one of the two radio buttons must also be chosen.
            if (send_address_selected_flag.equalsIgnoreCase("true") && (!rbSameAsPermanent.isChecked() && !rbSameAsCorreponance.isChecked())) {
                UIModules.showAlert(ctx, "Please select one Correspondence/Permanent Address");
                return;
            }
            // A Minor needs a guardian first name. For a Major any typed guardian names are
            // discarded, so empty guardian names are sent.
            if (send_major_minor_name.equalsIgnoreCase("Minor")) {
                if (send_guardian_first_name.length() == 0) {
                    UIModules.showAlert(ctx, "Please enter Guardian First Name");
                    return;
                }
                if (send_guardian_middle_name.length() == 0) {
                    send_guardian_middle_name = "";
                }
                if (send_guardian_last_name.length() == 0) {
                    send_guardian_last_name = "";
                }
            } else {
                send_guardian_first_name = "";
                send_guardian_middle_name = "";
                send_guardian_last_name = "";
            }
            // Flat/door number, area, pin code and city are required; premises/village may be
            // empty.
            if (send_flat_room_door_number.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter Flat/Room/Door Number");
                return;
            }
            if (send_premises_village.length() == 0) {
                send_premises_village = "";
            }
            if (send_area_locality_taluka.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter Area/Locality/Taluka");
                return;
            }
            if (send_pincode.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter Pin code");
                return;
            }
            if (send_city.length() == 0) {
                UIModules.showAlert(ctx, "Please Enter City");
                return;
            }
            if (tvMySpinnerDialogStateUnionTeritory.getText().toString().trim().equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select State/UT");
                return;
            }
            if (tvMySpinnerDialogCountry.getText().toString().trim().equalsIgnoreCase("Select")) {
                UIModules.showAlert(ctx, "Please Select Country");
                return;
            }
            // AckNumber and Slno are stored with their own key names as values. The other entries
            // carry the collected fields, with the id and the name of each pick-list choice under
            // separate keys.
            nomineeSet.put("AckNumber", "AckNumber");
            nomineeSet.put("Slno", "Slno");
            nomineeSet.put("AccountType", account_type);
            nomineeSet.put("FirstName", send_first_name);
            nomineeSet.put("MiddleName", send_middle_name);
            nomineeSet.put("LastName", send_last_name);
            nomineeSet.put("send_major_minor_name", send_major_minor_name);
            nomineeSet.put("IsMajor", send_major_minor_id);
            nomineeSet.put("DateOfBirth", send_dob);
            nomineeSet.put("RelationTypeName", send_relationship_name);
            nomineeSet.put("RelationType", send_relationship_id);
            nomineeSet.put("Nompercentage", send_percentage_share);
            nomineeSet.put("DoorNo", send_flat_room_door_number);
            nomineeSet.put("GuardianFirstName", send_guardian_first_name);
            nomineeSet.put("GuardianMiddleName", send_guardian_middle_name);
            nomineeSet.put("GuardianLastName", send_guardian_last_name);
            nomineeSet.put("Village", send_premises_village);
            nomineeSet.put("Area", send_area_locality_taluka);
            nomineeSet.put("PinCode", send_pincode);
            nomineeSet.put("City", send_city);
            nomineeSet.put("StateName", send_state_ut_name);
            nomineeSet.put("State", send_state_ut_id);
            nomineeSet.put("CountryName", send_country_name);
            nomineeSet.put("Country", send_country_id);

            // The result reuses the launching intent. data is "btn_save" while the button still
            // reads Save, and "btn_update" after edit mode has relabelled it.
            Intent intent = getIntent();
            intent.putExtra("data", btnSave.getText().toString().trim().equalsIgnoreCase("Save") ? "btn_save" : "btn_update");
            intent.putExtra("nomineeSet", nomineeSet);
            intent.putExtra("account_type", account_type);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // Close sets no result. It broadcasts on the "t_two_nominee_fragment" action with
        // "btn_close" for a create or "btn_edit_close" otherwise, then finishes.
        btnClose.setOnClickListener(view -> {
            Intent intent;
            intent = new Intent("t_two_nominee_fragment");
            intent.putExtra("data", action_type.equalsIgnoreCase("create") ? "btn_close" : "btn_edit_close");
            sendBroadcast(intent);
            finish();
        });
        // The address-choice row stays hidden until the checkbox is ticked.
        tblRowAddressType.setVisibility(View.GONE);
        cbAddressType.setOnCheckedChangeListener(this);
        rgAddressType.setOnCheckedChangeListener(this);
        tvSelectorDateOfBirth.setOnClickListener(view -> selectDate());
        // Edit mode prefills from the selected-nominee map for the tier, SELECTED_NOMINEE for "1"
        // and SELECTED_NOMINEE_TWO otherwise. The relationship is read here as RelationTypeName
        // and RelationType, the keys that save writes it under.
        if (action_type.equalsIgnoreCase("edit")) {
            HashMap<String, String> nominees_set = new HashMap<>();
            if (account_type.equalsIgnoreCase("1")) {
                nominees_set = Constants.SELECTED_NOMINEE;
            } else {
                nominees_set = Constants.SELECTED_NOMINEE_TWO;
            }
            btnSave.setText(getResources().getString(R.string.update));
            etFirstName.setText(nominees_set.get("FirstName"));
            etMiddleName.setText(nominees_set.get("MiddleName"));
            etLastName.setText(nominees_set.get("LastName"));
            // IsMajor must be present in the map. The status it gives also decides the guardian
            // row visibility further down.
            send_major_minor_id = nominees_set.get("IsMajor");
            if (send_major_minor_id.equalsIgnoreCase("1")) {
                send_major_minor_name = "Major";
            } else {
                send_major_minor_name = "Minor";
            }

            tvMySpinnerDialogMajorOrMiner.setText(send_major_minor_name);
            // A stored date equal to the text "null" shows the placeholder instead, so save will
            // ask for a date again.
            if (nominees_set.get("DateOfBirth").equalsIgnoreCase("null")) {
                tvSelectorDateOfBirth.setText("DD/MM/YYYY");
            } else {
                tvSelectorDateOfBirth.setText(nominees_set.get("DateOfBirth"));
            }
            send_relationship_name = nominees_set.get("RelationTypeName");
            send_relationship_id = nominees_set.get("RelationType");
            tvMySpinnerDialogRelationShip.setText(send_relationship_name);
            etPercentageShare.setText(nominees_set.get("Nompercentage"));
            etFlatRoomDoorBlockNo.setText(nominees_set.get("DoorNo"));
            etGuardianFirstName.setText(nominees_set.get("GuardianFirstName"));
            etGuardianMiddleName.setText(nominees_set.get("GuardianMiddleName"));
            etGuardianLastName.setText(nominees_set.get("GuardianLastName"));
            etPremisesVillage.setText(nominees_set.get("Village"));
            etAreaLocalityTaluka.setText(nominees_set.get("Area"));
            etPinCode.setText(nominees_set.get("PinCode"));
            etCity.setText(nominees_set.get("City"));
            // State and country ids are restored alongside their names, so an edit that leaves
            // them unchanged sends the same ids back.
            send_state_ut_id = nominees_set.get("State");
            send_state_ut_name = nominees_set.get("StateName");
            tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
            send_country_name = nominees_set.get("CountryName");
            send_country_id = nominees_set.get("Country");
            tvMySpinnerDialogCountry.setText(send_country_name);
            // Guardian rows follow the restored status in the same way sendData sets them after a
            // pick.
            if (send_major_minor_name.equals("Minor")) {
                tblRowGuardianFirstName.setVisibility(View.VISIBLE);
                tblRowGuardianMiddleName.setVisibility(View.VISIBLE);
                tblRowGuardianLastName.setVisibility(View.VISIBLE);
            } else {
                tblRowGuardianFirstName.setVisibility(View.GONE);
                tblRowGuardianMiddleName.setVisibility(View.GONE);
                tblRowGuardianLastName.setVisibility(View.GONE);
            }
        }
        // Copy and paste are turned off on every text input through Util.
        Util.disableCopyPaste(etFirstName);
        Util.disableCopyPaste(etMiddleName);
        Util.disableCopyPaste(etLastName);
        Util.disableCopyPaste(etAreaLocalityTaluka);
        Util.disableCopyPaste(etPinCode);
        Util.disableCopyPaste(etCity);
        Util.disableCopyPaste(etPercentageShare);
        Util.disableCopyPaste(etGuardianFirstName);
        Util.disableCopyPaste(etGuardianMiddleName);
        Util.disableCopyPaste(etGuardianLastName);
        Util.disableCopyPaste(etFlatRoomDoorBlockNo);
        Util.disableCopyPaste(etPremisesVillage);
    }

    /**
     * Handles the address checkbox. Ticking shows the radio row. Unticking hides it, clears the
     * radio choice and wipes the area, city, pin code, state and country, so no copied address
     * remains.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            tblRowAddressType.setVisibility(View.VISIBLE);
        } else {
            tblRowAddressType.setVisibility(View.GONE);
            // clearCheck fires the radio listener with no button selected, which the null check in
            // onCheckedChanged(RadioGroup, int) skips.
            rgAddressType.clearCheck();
            etAreaLocalityTaluka.setText("");
            etCity.setText("");
            tvMySpinnerDialogStateUnionTeritory.setText("Select");
            send_state_ut_name = "";
            send_state_ut_id = "";
            tvMySpinnerDialogCountry.setText("Select");
            send_country_id = "";
            send_country_name = "";
            etPinCode.setText("");
        }
    }

    /**
     * Copies a stored address into the form when a radio button is chosen, matching the button
     * text against the string resources. Correspondence uses the unprefixed fields and permanent
     * uses the PR fields. The flat number goes into the area field, and the door number and
     * premises stay as typed.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        RadioButton rb = (RadioButton) radioGroup.findViewById(id);
        // The null check covers the cleared state, where the id matches no button.
        if (rb != null && rb.isChecked()) {
            if (rb.getText().equals(getResources().getString(R.string.same_as_correspondence_address))) {
                etAreaLocalityTaluka.setText(FlatNumber);
                send_state_ut_name = StateName;
                send_state_ut_id = State;
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                send_country_id = Country;
                send_country_name = CountryName;
                tvMySpinnerDialogCountry.setText(send_country_name);
                etPinCode.setText(PinCode);
                etCity.setText(City);
            } else if (rb.getText().equals(getResources().getString(R.string.same_as_permanent_address))) {
                etAreaLocalityTaluka.setText(PRFlatNumber);
                send_state_ut_name = PRStateName;
                send_state_ut_id = PRState;
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                send_country_id = PRCountry;
                send_country_name = PRCountryName;
                tvMySpinnerDialogCountry.setText(send_country_name);
                etPinCode.setText(PRPinCode);
                etCity.setText(PRCity);
            }
        }
    }

    /**
     * Opens a Holo-themed date picker that starts at today's date; the picked date goes to
     * setDateOfBirth.
     */
    private void selectDate() {
        Calendar mCurrentDate = Calendar.getInstance();
        int year = mCurrentDate.get(Calendar.YEAR);
        int month = mCurrentDate.get(Calendar.MONTH);
        int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(CreateOrUpdateNominee.this, android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                setDateOfBirth(view, (year), month, dayOfMonth);
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Formats the picked date as DD/MM/YYYY, the same pattern as the placeholder that save checks
     * against. The picker's month is zero-based, so 1 is added: year 1990, month 2, day 5 gives
     * "05/03/1990". The result is also stored in Constants.GENERATE_PASSWORD_DOB, which is shared
     * outside this screen.
     */
    private void setDateOfBirth(DatePicker view, int year, int month, int day) {
        int MothValue = month + 1;
        String dd = Integer.toString(day);
        String mm = Integer.toString(MothValue);
        String yy = Integer.toString(year);
        if (day < 10) {
            dd = "0" + day;
        }
        if (MothValue < 10) {
            mm = "0" + MothValue;
        }
        String dob = dd + "/" + mm + "/" + yy;
        Constants.GENERATE_PASSWORD_DOB = dob;
        tvSelectorDateOfBirth.setText("" + Constants.GENERATE_PASSWORD_DOB);
    }

    /**
     * Receives the row picked in a pick-list dialog, closes the dialog and stores the row's id and
     * name for the field named by clickedField. A key that matches no case only closes the dialog.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> model, int position, String clickedField) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (clickedField) {
            case "tvMySpinnerDialogMajorOrMiner":
                send_major_minor_id = String.valueOf(model.get(position).getId());
                send_major_minor_name = model.get(position).getName();
                tvMySpinnerDialogMajorOrMiner.setText(send_major_minor_name);
                if (send_major_minor_name.equals("Minor")) {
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
                send_state_ut_id = String.valueOf(model.get(position).getId());
                send_state_ut_name = model.get(position).getName();
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                break;
            // Countries carry their key in PK_ID, which GetCountries fills from the PK_ID JSON
            // field, rather than in Id.
            case "tvMySpinnerDialogCountry":
                send_country_id = String.valueOf(model.get(position).getPK_ID());
                send_country_name = model.get(position).getName();
                tvMySpinnerDialogCountry.setText(send_country_name);
                break;
            case "tvMySpinnerDialogRelationShip":
                send_relationship_id = String.valueOf(model.get(position).getId());
                send_relationship_name = model.get(position).getName();
                tvMySpinnerDialogRelationShip.setText(send_relationship_name);
                break;
        }
    }

    /**
     * Downloads the state list into statesList. Each list task shows a progress dialog, fetches
     * the URL text off the main thread in doInBackground and parses it on the main thread in
     * onPostExecute.
     */
    public class GetStates extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String content;
            content = ServerMethod.getSourceCode(params[0]);
            return content;
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed only if the progress dialog is still showing.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Expects a JSON array of objects with Id and Name; a missing key gives 0 or an
                // empty name through optInt and optString. The list is cleared first so a rerun
                // does not duplicate rows. Text that is not a JSON array shows an alert that
                // leaves the screen.
                JSONArray jArray = new JSONArray(result);
                statesList.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    IdNameSelectedModel states_data = new IdNameSelectedModel();
                    states_data.setId(jObject.optInt("Id"));
                    states_data.setName(jObject.optString("Name"));
                    statesList.add(states_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Follows the same flow as GetStates, but for countries, whose key is read from the string
     * field PK_ID.
     */
    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String content;
            content = ServerMethod.getSourceCode(params[0]);
            return content;
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jArray = new JSONArray(result);
                countriesList.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    IdNameSelectedModel country_data = new IdNameSelectedModel();
                    country_data.setPK_ID(jObject.optString("PK_ID"));
                    country_data.setName(jObject.optString("Name"));
                    countriesList.add(country_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Follows the same flow as GetStates, filling relationshipList from Id and Name.
     */
    public class GetRelationships extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String content;
            content = ServerMethod.getSourceCode(params[0]);
            return content;
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jArray = new JSONArray(result);
                relationshipList.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    IdNameSelectedModel relationships_data = new IdNameSelectedModel();
                    relationships_data.setId(jObject.optInt("Id"));
                    relationships_data.setName(jObject.optString("Name"));
                    relationshipList.add(relationships_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Loads the user's correspondence and permanent contact details into the address fields that
     * the radio buttons copy from.
     */
    public class GetContactDetailsForTierII extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String content;
            content = ServerMethod.getSourceCode(params[0]);
            return content;
        }

        @Override
        public void onPostExecute(String result) {
            // Unlike the list tasks, dismisses the progress dialog without first checking that it
            // is showing.
            pd.dismiss();
            try {
                // Each key must be present. getString throws on a missing key, which ends parsing
                // with an alert that leaves the screen, and fields already read keep their values.
                // A JSON null comes back from getString as the text "null" and is stored as empty.
                JSONObject jObject = new JSONObject(result);
                if (jObject.getString("FlatNumber").equals("null")) {
                    FlatNumber = "";
                } else {
                    FlatNumber = jObject.getString("FlatNumber");
                }
                if (jObject.getString("PRFlatNumber").equals("null")) {
                    PRFlatNumber = "";
                } else {
                    PRFlatNumber = jObject.getString("PRFlatNumber");
                }
                if (jObject.getString("City").equals("null")) {
                    City = "";
                } else {
                    City = jObject.getString("City");
                }
                if (jObject.getString("PRCity").equals("null")) {
                    PRCity = "";
                } else {
                    PRCity = jObject.getString("PRCity");
                }
                if (jObject.getString("StateName").equals("null")) {
                    StateName = "";
                } else {
                    StateName = jObject.getString("StateName");
                }
                if (jObject.getString("State").equals("null")) {
                    State = "";
                } else {
                    State = jObject.getString("State");
                }
                if (jObject.getString("Country").equals("null")) {
                    Country = "";
                } else {
                    Country = jObject.getString("Country");
                }
                if (jObject.getString("CountryName").equals("null")) {
                    CountryName = "";
                } else {
                    CountryName = jObject.getString("CountryName");
                }
                if (jObject.getString("PRStateName").equals("null")) {
                    PRStateName = "";
                } else {
                    PRStateName = jObject.getString("PRStateName");
                }
                if (jObject.getString("PinCode").equals("null")) {
                    PinCode = "";
                } else {
                    PinCode = jObject.getString("PinCode");
                }
                if (jObject.getString("PRPinCode").equals("null")) {
                    PRPinCode = "";
                } else {
                    PRPinCode = jObject.getString("PRPinCode");
                }
                if (jObject.getString("PRCountryName").equals("null")) {
                    PRCountryName = "";
                } else {
                    PRCountryName = jObject.getString("PRCountryName");
                }
                if (jObject.getString("PRCountry").equals("null")) {
                    PRCountry = "";
                } else {
                    PRCountry = jObject.getString("PRCountry");
                }
                if (jObject.getString("PRState").equals("null")) {
                    PRState = "";
                } else {
                    PRState = jObject.getString("PRState");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
