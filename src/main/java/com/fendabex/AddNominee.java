/*
 * Hosts a form for adding or editing one nominee: name, major or minor status, date of birth,
 * relationship, percentage share, optional guardian names and an address. onCreate reads the PRAN,
 * action type and nominee count from the intent. It then starts four background fetches that fill
 * the pick lists and the correspondence and permanent address fields. Each pick-list TextView
 * opens a dialog whose choice comes back through sendData. Save validates every field in a fixed
 * order, packs the values into nomineeSet and broadcasts it with the action
 * "t_two_nominee_fragment" before finishing. In edit mode the form is first filled from
 * Constants.SELECTED_NOMINEE.
 */
package com.fendabex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * One activity implements three callbacks: ItemSelected for pick-list choices, the CheckBox
 * listener for the address toggle, and the RadioGroup listener for choosing which fetched address
 * to copy.
 */
public class AddNominee extends SuperClass implements ItemSelected,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    public EditText etFirstName, etMiddleName, etLastName;
    public EditText etGuardianFirstName, etGuardianMiddleName, etGuardianLastName;
    public CheckBox cbAddressType;
    public TableRow tblRowGuardianFirstName, tblRowGuardianMiddleName, tblRowGuardianLastName;
    public TableRow tblRowAddressType;
    public RadioGroup rgAddressType;
    public RadioButton rbSameAsCorreponance, rbSameAsPermanent;
    public TextView tvMySpinnerDialogMajorOrMiner, tvSelectorDateOfBirth, tvMySpinnerDialogRelationShip;
    public EditText etPercentageShare;
    /**
     * Read from the intent extra "nominee_ist_size"; when it is 2 in create mode, the save check
     * requires the share to be exactly what is left of 100.
     */
    public int nominee_ist_size;
    /**
     * Either "create" or "edit", compared ignoring case; it chooses prefill, the Close broadcast
     * payload and the exact-remaining-share rule.
     */
    public String action_type;
    /**
     * Appended as a path segment to the contact-details URL in onCreate.
     */
    public String send_pran;
    private Context ctx;

    public EditText etFlatRoomDoorBlockNo, etPremisesVillage, etAreaLocalityTaluka, etPinCode, etCity;
    public TextView tvMySpinnerDialogStateUnionTeritory, tvMySpinnerDialogCountry;
    public Button btnClose, btnSave;
    public AlertDialog alertDialog;
    /**
     * Set to this in onCreate and passed to the adapter as its selection callback.
     */
    public AddNominee itemSelected;

    private String send_pincode;

    /**
     * Builds a dialog whose RecyclerView lists the given items; columnID names the TextView the
     * choice belongs to, and sendData switches on that same string.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> list, String columnID, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitleAlert = dialogView.findViewById(R.id.tv_title_alert);
        tvTitleAlert.setText(title);
        RecyclerView rvDialog = dialogView.findViewById(R.id.rcv_alert);
        rvDialog.setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter receives both the activity and itemSelected, which onCreate sets to the same
        // object, so a tap reaches sendData in this class.
        rvDialog.setAdapter(new IdNameSelectedAdapter(list, this, columnID, itemSelected, 0));
        builder.setView(dialogView).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // alertDialog is kept in a field so sendData can cancel it once an item is chosen.
        alertDialog = builder.create();
        // An empty list, such as states before GetStates has finished, builds the dialog but never
        // shows it, so the tap does nothing.
        if (list.size() > 0)
            alertDialog.show();
    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int position, String columnID) {
        // The null check covers the case where no dialog has been built yet.
        if (alertDialog != null)
            alertDialog.cancel();
        switch (columnID) {
            case "tvMySpinnerDialogMajorOrMiner":
                // Both the id and the name are kept: the id is sent to the caller, and the name is
                // shown and matched against "Minor".
                send_major_minor_id = String.valueOf(list.get(position).getId());
                send_major_minor_name = list.get(position).getName();
                tvMySpinnerDialogMajorOrMiner.setText(send_major_minor_name);
                // The match is exact and case-sensitive, so only an item named exactly "Minor"
                // reveals the three guardian rows; any other choice hides them.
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
            case "tvMySpinnerDialogRelationShip":
                send_relationship_id = String.valueOf(list.get(position).getId());
                send_relationship_name = list.get(position).getName();
                tvMySpinnerDialogRelationShip.setText(send_relationship_name);
                break;
            case "tvMySpinnerDialogStateUnionTeritory":
                send_state_ut_id = String.valueOf(list.get(position).getId());
                send_state_ut_name = list.get(position).getName();
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                break;

            case "tvMySpinnerDialogCountry":
                // Countries are keyed by PK_ID rather than Id because GetCountries fills only
                // PK_ID and Name on each model.
                send_country_id = String.valueOf(list.get(position).getPK_ID());
                send_country_name = list.get(position).getName();
                tvMySpinnerDialogCountry.setText(send_country_name);
                break;
        }

    }

    /**
     * Address toggle. Checking shows the radio row; unchecking hides it and resets the copied
     * address parts to empty or "Select", so stale copied values fail the save checks.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            tblRowAddressType.setVisibility(View.VISIBLE);
        } else {
            tblRowAddressType.setVisibility(View.GONE);
            // clearCheck makes the RadioGroup listener fire with no checked button, and that
            // listener ignores the null lookup.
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
     * Copies one of the two addresses fetched by GetContactDetailsForTierII into the form. If the
     * fetch has not finished, the fields are still "" and blanks are copied.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton radioButton = radioGroup.findViewById(i);
        // When the group is cleared, i is -1 and findViewById returns null, so nothing is copied.
        if (radioButton != null && radioButton.isChecked()) {
            // The button is identified by comparing its label with the string resources, so
            // renaming either label without the other stops the copy.
            if (radioButton.getText().equals(getResources().getString(R.string.same_as_correspondence_address))) {
                etAreaLocalityTaluka.setText(FlatNumber);
                send_state_ut_name = StateName;
                send_state_ut_id = State;
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                send_country_id = Country;
                send_country_name = CountryName;
                tvMySpinnerDialogCountry.setText(send_country_name);
                etPinCode.setText(PinCode);
                etCity.setText(City);
            } else if (radioButton.getText().equals(getResources().getString(R.string.same_as_permanent_address))) {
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
     * Raw lists of IdNameSelectedModel; they are final and refilled in place, so the click lambdas
     * built in onCreate always see the latest contents.
     */
    public final ArrayList minorMajorList = new ArrayList();
    public final ArrayList relationshipList = new ArrayList();
    public final ArrayList statesList = new ArrayList();
    public final ArrayList countriesList = new ArrayList();
    /**
     * Rebuilt on each successful Save and sent as a Serializable extra; its keys match those read
     * from Constants.SELECTED_NOMINEE in edit mode.
     */
    public final HashMap nomineeSet = new HashMap();

    /**
     * Start as "" so the save checks and nomineeSet never see null for fields the user has not
     * touched.
     */
    private String send_state_ut_id = "", send_state_ut_name = "",
            send_country_id = "", send_country_name = "",send_relationship_name = "",
            send_relationship_id = "", send_major_minor_name = "", send_major_minor_id = "",
            send_first_name = "", send_middle_name = "", send_last_name = "", send_dob = "",
            send_percentage_share = "", send_address_selected_flag = "", send_same_as_corsponding = "",
            send_same_as_perminent = "", send_guardian_first_name = "", send_guardian_middle_name = "",
            send_guardian_last_name = "", send_flat_room_door_number = "", send_premises_village = "",
            send_area_locality_taluka = "", send_city = "";

    /**
     * Address parts from the contact-details response, with PR-prefixed fields holding the
     * permanent address; they stay "" until that response is parsed.
     */
    public String FlatNumber = "", PRFlatNumber = "", City = "", PRCity = "",
            StateName = "", PRStateName = "", PinCode = "", PRPinCode = "";
    public String State = "", PRState = "", Country = "", CountryName = "";
    public String PRCountry = "", PRCountryName = "";


    /**
     * Opens a date picker set to today's date and writes the chosen date as DD/MM/YYYY.
     */
    private void selectDate() {
        final Calendar cldr = Calendar.getInstance();
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        DatePickerDialog picker = new DatePickerDialog(this,
                android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months start at 0, hence the +1, and values below 10 get a leading
                // zero: day 5 with monthOfYear 2 becomes "05/03/" followed by the year. The result
                // is stored in Constants and also shown.
                Constants.GENERATE_PASSWORD_DOB = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth)
                        + "/"
                        + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                        + "/" + year;
                // Replacing the "DD/MM/YYYY" placeholder is what lets the date check in Save pass.
                tvSelectorDateOfBirth.setText(Constants.GENERATE_PASSWORD_DOB);
            }
        }, year, month, day);
        picker.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is the activity itself and is used for dialogs, the adapter and progress dialogs.
        ctx = this;
        itemSelected = this;
        setContentView(R.layout.activity_add_nominee);
        // FLAG_SECURE marks the window as secure, so the system blocks screenshots of this form
        // and hides its content from non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Without extras, send_pran and action_type stay null and nominee_ist_size stays 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            send_pran = b.getString("send_pran");
            action_type = b.getString("action_type");
            nominee_ist_size = b.getInt("nominee_ist_size");
        }
        TextView tvNomineeDetails = findViewById(R.id.tvNomineeDetails);
        tvMySpinnerDialogMajorOrMiner = findViewById(R.id.tvMySpinnerDialogMajorOrMiner);
        tvSelectorDateOfBirth = findViewById(R.id.tvSelectorDateOfBirth);
        tvMySpinnerDialogRelationShip = findViewById(R.id.tvMySpinnerDialogRelationShip);
        tvMySpinnerDialogStateUnionTeritory = findViewById(R.id.tvMySpinnerDialogStateUnionTeritory);
        tvMySpinnerDialogCountry = findViewById(R.id.tvMySpinnerDialogCountry);

        etFirstName = findViewById(R.id.etFirstName);
        etMiddleName = findViewById(R.id.etMiddleName);
        etLastName = findViewById(R.id.etLastName);
        etPercentageShare = findViewById(R.id.etPercentageShare);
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

        // The major/minor list is built locally with ids 1 and 2, because its names are matched as
        // text elsewhere.
        minorMajorList.clear();
        IdNameSelectedModel model = new IdNameSelectedModel();
        model.setName("Major");
        model.setId(1);
        minorMajorList.add(model);
        model = new IdNameSelectedModel();
        model.setName("Minor");
        model.setId(2);
        minorMajorList.add(model);
        // Guardian rows start hidden and are shown only when Minor is chosen or an edited nominee
        // is a minor.
        tblRowGuardianFirstName.setVisibility(View.GONE);
        tblRowGuardianMiddleName.setVisibility(View.GONE);
        tblRowGuardianLastName.setVisibility(View.GONE);

        relationshipList.clear();

        // All four fetches start at once, and each shows its own progress dialog until its
        // onPostExecute dismisses it.
        new GetStates().execute(ApiURLs.GET_STATES);
        new GetCountries().execute(ApiURLs.GET_COUNTRIES);
        new GetRelationships().execute(ApiURLs.GET_RELATIONSHIPS);
        // The correspondence and permanent address for this PRAN feed the radio buttons.
        new GetContactDetailsForTierII().execute(ApiURLs.GET_CONTACT_DETAILS_FOR_TIERII + "/" + send_pran);

        // Each pick-list TextView passes its own id string as columnID, which must equal a case
        // label in sendData.
        tvMySpinnerDialogMajorOrMiner.setOnClickListener(view -> createAlertDialogForSpinnerItem(minorMajorList, "tvMySpinnerDialogMajorOrMiner", ctx.getResources().getString(R.string.major_minor)));

        tvMySpinnerDialogRelationShip.setOnClickListener(view -> createAlertDialogForSpinnerItem(relationshipList, "tvMySpinnerDialogRelationShip", ctx.getResources().getString(R.string.relationship)));

        tvMySpinnerDialogStateUnionTeritory.setOnClickListener(view -> createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritory", ctx.getResources().getString(R.string.state_or_union_teritory)));

        tvMySpinnerDialogCountry.setOnClickListener(view -> createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountry", ctx.getResources().getString(R.string.country)));

        btnSave.setOnClickListener(view -> {
            // Cleared first so a rejected attempt never leaves old values behind before the map is
            // refilled.
            nomineeSet.clear();
            send_first_name = etFirstName.getText().toString().trim();
            send_middle_name = etMiddleName.getText().toString().trim();
            send_last_name = etLastName.getText().toString().trim();
            send_dob = tvSelectorDateOfBirth.getText().toString().trim();
            send_percentage_share = etPercentageShare.getText().toString().trim();
            // The checkbox and radio states are stored as the strings "true" or "false"; edit mode
            // turns them back into booleans with Boolean.parseBoolean.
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
            // The checks run in order and stop at the first failure with an alert. The order is:
            // first name, major/minor, date, relationship, share, share total, exact remaining
            // share, address choice, guardian, then address fields.
            if (send_first_name.length()==0)
            {
                UIModules.showAlert(ctx,"Please enter First Name");
            } else
            {
                if (send_middle_name.length()==0)
                {
                    send_middle_name = "";
                }
                if (send_last_name.length()==0)
                {
                    send_last_name = "";
                }
                // Pick lists and the date are checked by their placeholder text ("Select" or
                // "DD/MM/YYYY") rather than by the stored ids.
                if (tvMySpinnerDialogMajorOrMiner.getText().toString().trim().equals("Select")) {
                    UIModules.showAlert(ctx,"Please Select Major / Minor");
                }
                else if (tvSelectorDateOfBirth.getText().toString().trim().equals("DD/MM/YYYY"))
                {
                    UIModules.showAlert(ctx,"Please Select Date birth");
                } else if (tvMySpinnerDialogRelationShip.getText().toString().trim().equals("Select")) {
                    UIModules.showAlert(ctx,"Please Select Relation");
                } else if (send_percentage_share.length()==0) {
                    UIModules.showAlert(ctx,"Please enter percent share");
                } else if(Constants.SHARE_COUNT + Integer.parseInt(send_percentage_share) > 100){
                    UIModules.showAlert(ctx,"Share percentage should not exceed 100");
                }else if (nominee_ist_size == 2 && action_type.equalsIgnoreCase("create") && ((100 - Constants.SHARE_COUNT) != Integer.parseInt(send_percentage_share))) {
                    UIModules.showAlert(ctx,"You can give share percentage " + (100 - Constants.SHARE_COUNT));
                } else if (send_address_selected_flag.equalsIgnoreCase("true") &&
                        !rbSameAsPermanent.isChecked() &&
                        !rbSameAsCorreponance.isChecked()) {
                    UIModules.showAlert(ctx,"Please select one Correspondence/Permanent Address");
                } else {
                    // The Minor test ignores case here, unlike the exact test used for row
                    // visibility; the early return skips every later check.
                    if (send_major_minor_name.equalsIgnoreCase("Minor")) {
                        if (send_guardian_first_name.length()==0) {
                            UIModules.showAlert(ctx,"Please enter Guardian First Name");
                            return;
                        } else {
                            if (send_guardian_middle_name.length()==0) {
                                send_guardian_middle_name = "";
                            }
                            if (send_guardian_last_name.length()==0) {
                                send_guardian_last_name = "";
                            }
                        }
                    } else {                 //Major Selected
                        // For a major, guardian names are blanked even if text was typed while the
                        // rows were visible.
                        send_guardian_first_name = "";
                        send_guardian_middle_name = "";
                        send_guardian_last_name = "";
                    }
                    // Flat number and area are required, but premises/village may be empty.
                    if (send_flat_room_door_number.length()==0) {
                        UIModules.showAlert(ctx,"Please Enter Flat/Room/Door Number");
                    } else {
                        if (send_premises_village.length()==0) {
                            send_premises_village = "";
                        }
                        if (send_area_locality_taluka.length()==0) {
                            UIModules.showAlert(ctx,"Please Enter Area/Locality/Taluka");
                        } else if (send_pincode.length()==0) {
                            UIModules.showAlert(ctx,"Please Enter Pin code");
                        } else if (send_city.length()==0) {
                            UIModules.showAlert(ctx,"Please Enter City");
                        } else if (tvMySpinnerDialogStateUnionTeritory.getText().toString().trim().equalsIgnoreCase("Select")) {
                            UIModules.showAlert(ctx,"Please Select State/UT");
                        } else if (tvMySpinnerDialogCountry.getText().toString().trim().equalsIgnoreCase("Select")) {
                            UIModules.showAlert(ctx,"Please Select Country");
                        } else {
                            // Keys are the field names prefixed with send_, which is the contract
                            // edit mode reads back from Constants.SELECTED_NOMINEE.
                            nomineeSet.put("send_first_name", send_first_name);
                            nomineeSet.put("send_middle_name", send_middle_name);
                            nomineeSet.put("send_last_name", send_last_name);
                            nomineeSet.put("send_major_minor_name", send_major_minor_name);
                            nomineeSet.put("send_major_minor_id", send_major_minor_id);
                            nomineeSet.put("send_dob", send_dob);
                            nomineeSet.put("send_relationship_name", send_relationship_name);
                            nomineeSet.put("send_relationship_id", send_relationship_id);
                            nomineeSet.put("send_percentage_share", send_percentage_share);
                            nomineeSet.put("send_address_selected_flag", send_address_selected_flag);
                            nomineeSet.put("send_same_as_corsponding", send_same_as_corsponding);
                            nomineeSet.put("send_same_as_perminent", send_same_as_perminent);
                            nomineeSet.put("send_flat_room_door_number", send_flat_room_door_number);
                            nomineeSet.put("send_guardian_first_name", send_guardian_first_name);
                            nomineeSet.put("send_guardian_middle_name", send_guardian_middle_name);
                            nomineeSet.put("send_guardian_last_name", send_guardian_last_name);
                            nomineeSet.put("send_premises_village", send_premises_village);
                            nomineeSet.put("send_area_locality_taluka", send_area_locality_taluka);
                            nomineeSet.put("send_pincode", send_pincode);
                            nomineeSet.put("send_city", send_city);
                            nomineeSet.put("send_state_ut_name", send_state_ut_name);
                            nomineeSet.put("send_state_ut_id", send_state_ut_id);
                            nomineeSet.put("send_country_name", send_country_name);
                            nomineeSet.put("send_country_id", send_country_id);
                            Intent intent = new Intent("t_two_nominee_fragment");
                            // The payload is "btn_save" only when the button reads Save, ignoring
                            // case; edit mode relabels the button to R.string.update, so edits
                            // send "btn_update".
                            if (btnSave.getText().toString().trim().equalsIgnoreCase("Save"))
                                intent.putExtra("data", "btn_save");
                            else
                                intent.putExtra("data", "btn_update");
                            intent.putExtra("nomineeSet", nomineeSet);
                            // The result goes out as a broadcast, not as an activity result, and
                            // finish then closes the form.
                            sendBroadcast(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // Close sends the same broadcast action with no nominee map; its payload tells create
        // apart from edit.
        btnClose.setOnClickListener(view -> {
            Intent intent = new Intent("t_two_nominee_fragment");
            if (action_type.equalsIgnoreCase("create"))
                intent.putExtra("data", "btn_close");
            else
                intent.putExtra("data", "btn_edit_close");
            sendBroadcast(intent);
            finish();
        });

        // The address radio row starts hidden until the toggle is checked.
        tblRowAddressType.setVisibility(View.GONE);
        // These listeners are registered before the edit prefill below, so the setChecked calls
        // there fire them as a user tap would.
        cbAddressType.setOnCheckedChangeListener(this);
        rgAddressType.setOnCheckedChangeListener(this);

        tvSelectorDateOfBirth.setOnClickListener(view -> selectDate());

        // Edit mode fills every field from Constants.SELECTED_NOMINEE and also restores the hidden
        // ids, so an unchanged form saves the same ids.
        if (action_type.equalsIgnoreCase("edit")) {
            btnSave.setText(getResources().getString(R.string.update));
            etFirstName.setText(Constants.SELECTED_NOMINEE.get("send_first_name"));
            etMiddleName.setText(Constants.SELECTED_NOMINEE.get("send_middle_name"));
            etLastName.setText(Constants.SELECTED_NOMINEE.get("send_last_name"));
            tvMySpinnerDialogMajorOrMiner.setText(Constants.SELECTED_NOMINEE.get("send_major_minor_name"));
            send_major_minor_name = Constants.SELECTED_NOMINEE.get("send_major_minor_name");
            send_major_minor_id = Constants.SELECTED_NOMINEE.get("send_major_minor_id");
            tvSelectorDateOfBirth.setText(Constants.SELECTED_NOMINEE.get("send_dob"));
            tvMySpinnerDialogRelationShip.setText(Constants.SELECTED_NOMINEE.get("send_relationship_name"));
            send_relationship_name = Constants.SELECTED_NOMINEE.get("send_relationship_name");
            send_relationship_id = Constants.SELECTED_NOMINEE.get("send_relationship_id");
            etPercentageShare.setText(Constants.SELECTED_NOMINEE.get("send_percentage_share"));
            // Checking the box here shows the radio row through onCheckedChanged(CompoundButton,
            // boolean).
            cbAddressType.setChecked
                    (Boolean.parseBoolean
                            (Constants.SELECTED_NOMINEE.get("send_address_selected_flag")));
            // Checking a radio button fires the RadioGroup listener, which copies a fetched
            // address into the form.
            rbSameAsCorreponance.setChecked
                    (Boolean.parseBoolean
                            (Constants.SELECTED_NOMINEE.get("send_same_as_corsponding")));
            rbSameAsPermanent.setChecked
                    (Boolean.parseBoolean
                            (Constants.SELECTED_NOMINEE.get("send_same_as_perminent")));
            etFlatRoomDoorBlockNo.setText(Constants.SELECTED_NOMINEE.get("send_flat_room_door_number"));
            etGuardianFirstName.setText(Constants.SELECTED_NOMINEE.get("send_guardian_first_name"));
            etGuardianMiddleName.setText(Constants.SELECTED_NOMINEE.get("send_guardian_middle_name"));
            etGuardianLastName.setText(Constants.SELECTED_NOMINEE.get("send_guardian_last_name"));
            etPremisesVillage.setText(Constants.SELECTED_NOMINEE.get("send_premises_village"));
            // These lines come after the radio calls, so the stored nominee address overwrites
            // whatever the radio listener copied; moving them earlier would lose the saved values.
            etAreaLocalityTaluka.setText(Constants.SELECTED_NOMINEE.get("send_area_locality_taluka"));
            etPinCode.setText(Constants.SELECTED_NOMINEE.get("send_pincode"));
            etCity.setText(Constants.SELECTED_NOMINEE.get("send_city"));
            tvMySpinnerDialogStateUnionTeritory.setText(Constants.SELECTED_NOMINEE.get("send_state_ut_name"));
            send_state_ut_id = Constants.SELECTED_NOMINEE.get("send_state_ut_id");
            send_state_ut_name = Constants.SELECTED_NOMINEE.get("send_state_ut_name");
            tvMySpinnerDialogCountry.setText(Constants.SELECTED_NOMINEE.get("send_country_name"));
            send_country_name = Constants.SELECTED_NOMINEE.get("send_country_name");
            send_country_id = Constants.SELECTED_NOMINEE.get("send_country_id");
            // Same visibility rule as sendData, applied to the prefilled major/minor name.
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
        // Applied to every free-text field in both create and edit modes.
        Util.disableCopyPaste(etFirstName);
        Util.disableCopyPaste(etMiddleName);
        Util.disableCopyPaste(etLastName);
        Util.disableCopyPaste(etPercentageShare);
        Util.disableCopyPaste(etGuardianFirstName);
        Util.disableCopyPaste(etGuardianMiddleName);
        Util.disableCopyPaste(etGuardianLastName);
        Util.disableCopyPaste(etFlatRoomDoorBlockNo);
        Util.disableCopyPaste(etPremisesVillage);
        Util.disableCopyPaste(etAreaLocalityTaluka);
        Util.disableCopyPaste(etPinCode);
        Util.disableCopyPaste(etCity);
    }

    /**
     * Fetches the contact details for send_pran and keeps both address sets in fields for the
     * radio listener.
     */
    public class GetContactDetailsForTierII extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Runs on a background thread; the raw response text goes to onPostExecute on the UI
            // thread.
            return ServerMethod.getSourceCode(strings[0]);
        }

        // The service sends the text "null" for missing address parts
        @Override
        public void onPostExecute(String result) {
            // Unlike the other three tasks, this one dismisses without first checking isShowing.
            pd.dismiss();
            try {
                // getString throws JSONException when a key is missing, so one absent key abandons
                // the rest and triggers the error alert.
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("FlatNumber").equals("null")) {
                    FlatNumber = "";
                } else
                    FlatNumber = jsonObject.getString("FlatNumber");
                if (jsonObject.getString("PRFlatNumber").equals("null")) {
                    PRFlatNumber = "";
                } else
                    PRFlatNumber = jsonObject.getString("PRFlatNumber");
                if (jsonObject.getString("City").equals("null")) {
                    City = "";
                } else
                    City = jsonObject.getString("City");
                if (jsonObject.getString("PRCity").equals("null")) {
                    PRCity = "";
                } else
                    PRCity = jsonObject.getString("PRCity");
                if (jsonObject.getString("StateName").equals("null")) {
                    StateName = "";
                } else
                    StateName = jsonObject.getString("StateName");
                if (jsonObject.getString("State").equals("null")) {
                    State = "";
                } else
                    State = jsonObject.getString("State");
                if (jsonObject.getString("Country").equals("null")) {
                    Country = "";
                } else
                    Country = jsonObject.getString("Country");
                if (jsonObject.getString("CountryName").equals("null")) {
                    CountryName = "";
                } else
                    CountryName = jsonObject.getString("CountryName");
                if (jsonObject.getString("PRStateName").equals("null")) {
                    PRStateName = "";
                } else
                    PRStateName = jsonObject.getString("PRStateName");
                if (jsonObject.getString("PinCode").equals("null")) {
                    PinCode = "";
                } else
                    PinCode = jsonObject.getString("PinCode");
                if (jsonObject.getString("PRPinCode").equals("null")) {
                    PRPinCode = "";
                } else
                    PRPinCode = jsonObject.getString("PRPinCode");
                if (jsonObject.getString("PRCountryName").equals("null")) {
                    PRCountryName = "";
                } else
                    PRCountryName = jsonObject.getString("PRCountryName");
                if (jsonObject.getString("PRCountry").equals("null")) {
                    PRCountry = "";
                } else
                    PRCountry = jsonObject.getString("PRCountry");
                if (jsonObject.getString("PRState").equals("null")) {
                    PRState = "";
                } else
                    PRState = jsonObject.getString("PRState");
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Loads states into statesList for the state/UT pick list.
     */
    public class GetStates extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {

                // The list is cleared only after the response parses as an array, so a bad
                // response keeps the previous contents.
                JSONArray jsonArray = new JSONArray(result);
                statesList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel model = new IdNameSelectedModel();
                    // optInt gives 0 and optString gives "" when a key is absent, so an odd entry
                    // still becomes a model rather than an error.
                    model.setId(jsonObject.optInt("Id"));
                    model.setName(jsonObject.optString("Name"));
                    statesList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure shows an alert that also leaves this screen, since the form
                // cannot be completed without states.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Loads countries; each entry keeps its PK_ID as a string instead of an int Id, which sendData
     * reads back.
     */
    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {

                JSONArray jsonArray = new JSONArray(result);
                countriesList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel model = new IdNameSelectedModel();
                    // PK_ID, not Id, identifies a country, so sendData reads getPK_ID for this
                    // list.
                    model.setPK_ID(jsonObject.optString("PK_ID"));
                    model.setName(jsonObject.optString("Name"));
                    countriesList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Loads relationships into relationshipList, which onCreate already emptied before this task
     * started.
     */
    public class GetRelationships extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {

                // Same parse-then-clear order as GetStates, so a failed response never empties a
                // list that was already loaded.
                JSONArray jsonArray = new JSONArray(result);
                relationshipList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel model = new IdNameSelectedModel();
                    model.setId(jsonObject.optInt("Id"));
                    model.setName(jsonObject.optString("Name"));
                    relationshipList.add(model);
                }
            } catch (JSONException e) {
                // Failure is handled the same way as for states and countries: the stack trace is
                // logged and an alert leaves the screen.
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
