/*
 * Shows and edits the user's FATCA country entries. On creation it starts three background
 * requests: the country list, the user's correspondence and permanent address parts, and the saved
 * FATCA entries; these fill countriesList, the address string fields and fatcaList. fatcaList is
 * shared with FATCAAdapter: view mode (flag 1) only lists it, while tapping update switches to
 * edit mode (flag 2), where a dialog adds (up to three) or edits entries. Adapters call back
 * through ItemSelected: sendAction for a row's edit or delete, and sendData for a pick in the
 * country picker. Saving turns fatcaList into an array string, posts it with a US-person flag and,
 * on error code "0", returns to view mode and reloads.
 */
package com.fendabex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.adapters.FATCAAdapter;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements ItemSelected, so the FATCA row adapter and the country picker adapter
 * can report taps back to it.
 */
public class FATCADetails extends BaseActivity implements ItemSelected {

    /**
     * Assigned in onCreate; onNavigationItemSelected looks the drawer up again instead of reading
     * this field.
     */
    public DrawerLayout drawer = null;
    public TextView tvDateOfModification;
    public TextView tvUpdateFATCA;
    public TableLayout tblFatcaDetails;
    public TextView tvAddCountry;
    public LinearLayout llAddCountry;
    /**
     * alertDialog1 is the add/edit dialog and alertDialog2 the country picker. Each open replaces
     * the reference, so the Save, Close and sendData handlers close the most recently created
     * dialog.
     */
    public AlertDialog alertDialog1, alertDialog2;
    public FATCAAdapter adapter;
    /**
     * One map per country entry, keyed by names such as Country, CountryName, Address, UsPerson,
     * TIN1 and ValidityDocument. The list object is final because the adapter holds it. Loads
     * clear and refill it, and dialog saves, deletes and edits change it in place.
     */
    public final ArrayList<HashMap<String, String>> fatcaList = new ArrayList<>();
    public RecyclerView rcvFATCA;
    /**
     * 1 means view mode and 2 means edit mode. The adapter receives the value once at
     * construction, so later changes also go through adapter.updateFlag.
     */
    public int screen_type_flag = 1;
    public TextView btnAction;
    public TextView btnClear;
    public CheckBox cb1;
    public LinearLayout cbl1;
    /**
     * The last two point into the add/edit dialog currently open and are reassigned each time it
     * is built, so sendData writes a picked country into the dialog on screen.
     */
    public TextView tvCustomerDelarationHeadding, tvMySpinnerDialogCountryOfResidency, tvCountryOfIssue;
    /**
     * Built by the save button handler just before SaveFatcaDetails runs; that task reads it on
     * its background thread.
     */
    public String ListFatcaDetails;
    /**
     * Both hold this activity; itemSelected is passed to the adapters as their callback target.
     */
    private FATCADetails itemSelected;
    public FATCADetails ctx;
    /**
     * Filled by GetCountries. The picker only opens when this list has entries, so before the
     * request returns, tapping the country field shows nothing.
     */
    public final ArrayList<IdNameSelectedModel> countriesList = new ArrayList<>();
    private IdNameSelectedAdapter idNameSelectedAdapter;
    /**
     * The country chosen in the open dialog, as a code and a display name. It is set by the US
     * yes/no radio, by a pick in sendData and by the edit prefill, and is copied into the entry on
     * Save.
     */
    private String send_country_id, send_country_name;
    /**
     * The entry the dialog writes to. In edit mode it is the very map held in fatcaList, so its
     * puts change that row directly; in create mode Save swaps in a new map first.
     */
    public HashMap<String, String> selected_fatca = new HashMap<>();

    /**
     * Address parts filled by GetContactDetailsForTierII: PR-prefixed fields hold the permanent
     * address and the others the correspondence address. A server value of "null" becomes "". They
     * stay empty until that response arrives, so an early prefill yields just separators such as
     * ", , ".
     */
    public String FlatNumber = "", PRFlatNumber = "", City = "", PRCity = "", StateName = "", PRStateName = "", PinCode = "",
            PRPinCode = "", Village = "", PRVillage = "", PRArea = "", Area = "", PRDistrict = "", District = "";

    /**
     * Last date picked in showDatePicker, already formatted as DD/MM/YYYY.
     */
    private String send_date_validity = "";


    @Override
    public final int getLayoutResource() {
        return R.layout.activity_fatcadetails;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = FATCADetails.this;
        itemSelected = this;

        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        tvDateOfModification = (TextView) findViewById(R.id.tvDateOfModification);
        tvUpdateFATCA = (TextView) findViewById(R.id.tvUpdateFATCA);
        tblFatcaDetails = (TableLayout) findViewById(R.id.tblFatcaDetails);
        tvAddCountry = (TextView) findViewById(R.id.tvAddCountry);
        llAddCountry = (LinearLayout) findViewById(R.id.llAddCountry);
        btnAction = (TextView) findViewById(R.id.btnAction);
        btnClear = (TextView) findViewById(R.id.btnClear);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cbl1 = (LinearLayout) findViewById(R.id.cbl1);
        tvCustomerDelarationHeadding = (TextView) findViewById(R.id.tvCustomerDelarationHeadding);

        // The edit-only controls start hidden. The update tap shows them, and a successful save
        // hides them again.
        tvAddCountry.setVisibility(View.GONE);
        llAddCountry.setVisibility(View.GONE);
        cbl1.setVisibility(View.GONE);
        tvCustomerDelarationHeadding.setVisibility(View.GONE);

        // Tapping the declaration row shows the declaration text. The tick itself is cb1, which
        // the save handler requires.
        cbl1.setOnClickListener(view -> UIModules.showAlert(ctx, getResources().getString(R.string.fatca_declaration_content)));

        //Get Countries
        new GetCountries().execute(ApiURLs.GET_COUNTRIES);

        //GetContactDetailsForTierII
        new GetContactDetailsForTierII().execute(ApiURLs.GET_CONTACT_DETAILS_FOR_TIERII + "/" + Constants.Login_Constants_userName);

        rcvFATCA = (RecyclerView) findViewById(R.id.rcvFATCA);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FATCADetails.this);
        rcvFATCA.setLayoutManager(layoutManager);

        // Created in view mode (flag 1) but not attached to rcvFATCA here; GetFatcaDetails
        // attaches it while adding loaded rows.
        adapter = new FATCAAdapter(FATCADetails.this, fatcaList, itemSelected, screen_type_flag);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView tool_title = (TextView) findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.fatca_details));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);

        // Links the toolbar's home button to the drawer; syncState makes the indicator match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);


        // Started after the adapter exists because its onPostExecute fills fatcaList and calls
        // into the adapter.
        new GetFatcaDetails().execute(ApiURLs.GET_FATCA_DETAILS);


        // Enters edit mode: the adapter learns flag 2, the summary table is hidden, and the
        // add-country and declaration controls are shown. notifyDataSetChanged redraws the
        // existing rows for the new mode.
        tvUpdateFATCA.setOnClickListener(view -> {
            screen_type_flag = 2;
            adapter.updateFlag(2);
            tblFatcaDetails.setVisibility(View.GONE);
            tvAddCountry.setVisibility(View.VISIBLE);
            llAddCountry.setVisibility(View.VISIBLE);
            cbl1.setVisibility(View.VISIBLE);
            tvCustomerDelarationHeadding.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        });

        tvAddCountry.setOnClickListener(view -> {
            // Caps the list at three entries. For example, with two entries the dialog opens with
            // position 3; create mode appends on Save, so that position is not used as an index.
            if (fatcaList.size() < 3) {
                createOrEditCountry("create", fatcaList.size() + 1);
            } else {
                UIModules.showAlert(ctx, "Max 3 Countries for FATCA are allowed.");
            }
        });

        // Saving needs at least one entry and a ticked declaration; otherwise an alert names what
        // is missing and nothing is sent.
        btnAction.setOnClickListener(view -> {
            // Reset on every tap so a repeated save does not add to the previous count.
            UsSelectionYesCount = 0;
            if (fatcaList.size() != 0) {
                if (cb1.isChecked()) {
                    ListFatcaDetails = "";
                    for (int i = 0; i < fatcaList.size(); i++) {
                        // Each entry is written as text by concatenating its map values into an
                        // object, ending in "},". After the loop the string ends with a comma, for
                        // example {..},{..}, for two entries.
                        String object = "{\"Slno\":\"" + (i + 1) + "\",\"Country\":\"" + fatcaList.get(i).get("Country") + "\",\"Address\":\"" + fatcaList.get(i).get("Address") + "\",\"City\":\"" + fatcaList.get(i).get("City") + "\",\"State\":\"" + fatcaList.get(i).get("State") +
                                "\",\"PinCode\":\"" + fatcaList.get(i).get("PinCode") + "\",\"TIN1\":\"" + fatcaList.get(i).get("TIN1") + "\",\"UsPerson\":\"" + fatcaList.get(i).get("UsPerson") +
                                "\",\"TINIssuingCountry\":\"" + fatcaList.get(i).get("TINIssuingCountry") + "\",\"ValidityDocument\":\"" + fatcaList.get(i).get("ValidityDocument") + "\"," + "},";
                        ListFatcaDetails = ListFatcaDetails.concat(object);
                    }
                    for (int i = 0; i < fatcaList.size(); i++) {
                        // Counts entries whose UsPerson is "true", "y" or "yes", ignoring case.
                        // Dialog saves store "True" or "False"; loaded entries keep whatever
                        // string the server sent.
                        if (fatcaList.get(i).get("UsPerson").equalsIgnoreCase("true") || fatcaList.get(i).get("UsPerson").equalsIgnoreCase("y") || fatcaList.get(i).get("UsPerson").equalsIgnoreCase("yes")) {
                            UsSelectionYesCount = UsSelectionYesCount + 1;
                        }
                    }
                    // A single yes is enough. For example, entries with False and True give a
                    // count of 1 and "True".
                    if (UsSelectionYesCount > 0) {
                        UsSelection = "True";
                    } else {
                        UsSelection = "False";
                    }

                    // Drops the trailing comma and wraps the text in brackets: {a},{b}, becomes
                    // [{a},{b}]. This relies on the list being non-empty, which the outer check
                    // guarantees.
                    ListFatcaDetails = "[" + ListFatcaDetails.substring(0, ListFatcaDetails.length() - 1) + "]";

                    // The task reads the ListFatcaDetails and UsSelection fields set above, so
                    // they must be assigned before execute.
                    new SaveFatcaDetails().execute(ApiURLs.SAVE_FATCA_DETAILS);
                } else {
                    UIModules.showAlert(ctx, "Please Select declaration");
                }
            } else {
                UIModules.showAlert(ctx, "Please add at lest one Country for FATCA.");
            }
        });

        btnClear.setOnClickListener(v -> {

        });
    } //onCreate Method Ends

    /**
     * Closes the drawer for any item and reports the event as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Adapter callback for a row action. "delete" asks for confirmation, "edit" opens the dialog
     * prefilled, and other types fall through.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> selectionList, int position, String selectType, String screenFrom) {
        if (selectType.equalsIgnoreCase("delete")) {
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            Constants.d = dialog;
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            TextView tvHeader = dialog.findViewById(R.id.tv1);
            Button btnYes = dialog.findViewById(R.id.b1);
            Button btnNo = (Button) dialog.findViewById(R.id.b2);
            tvHeader.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
            btnYes.setOnClickListener(view -> {
                // List.remove(Object) removes the first map in fatcaList that equals the row's
                // map; HashMap equality compares contents. The redraw follows so the row
                // disappears.
                fatcaList.remove(selectionList.get(position));
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            });
            btnNo.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        } else if (selectType.equalsIgnoreCase("edit")) {
            // Shares the row's map rather than copying it, so Save's puts update the list entry
            // and fatcaList.set puts the same object back at position.
            selected_fatca = selectionList.get(position);
            createOrEditCountry("edit", position);
        }
    }

    /**
     * Builds a new add/edit dialog on each call. action is "create" or "edit"; in edit mode
     * position indexes fatcaList and selected_fatca must already hold that row.
     */
    public void createOrEditCountry(String action, int position) {
        android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(ctx);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.alert_fatca_create_or_edit_layout, null);

        Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        TextView tvSelectorValidityOfDocument = (TextView) dialogView.findViewById(R.id.tvSelectorValidityOfDocument);

        RadioGroup radioGroupUSYesNO = (RadioGroup) dialogView.findViewById(R.id.rgUSYesNO);
        RadioButton radioButtonYes = (RadioButton) dialogView.findViewById(R.id.rbYes);
        RadioButton radioButtonNo = (RadioButton) dialogView.findViewById(R.id.rbNo);

        tvMySpinnerDialogCountryOfResidency = (TextView) dialogView.findViewById(R.id.tvMySpinnerDialogCountryOfResidency);
        tvCountryOfIssue = (TextView) dialogView.findViewById(R.id.tvCountryOfIssue);

        EditText etPanTinFen = (EditText) dialogView.findViewById(R.id.etPanTinFen);
        // No is checked before the yes/no listener is registered, so no callback runs. The else
        // branch below therefore sets a new entry to India / IN.
        radioGroupUSYesNO.check(radioButtonNo.getId());

        if (radioButtonYes.isChecked()) {
            send_country_name = "United States of America";
            send_country_id = "US";
            tvMySpinnerDialogCountryOfResidency.setText(("United States of America"));
        } else {
            send_country_name = "India";
            tvMySpinnerDialogCountryOfResidency.setText(send_country_name);
            send_country_id = "IN";
        }

        // The issuing country mirrors the residence country everywhere in this dialog.
        tvCountryOfIssue.setText(send_country_name);

        EditText etAddressJurisdication = (EditText) dialogView.findViewById(R.id.etAddressJurisdication);
        EditText etCity = (EditText) dialogView.findViewById(R.id.etCity);
        EditText etState = (EditText) dialogView.findViewById(R.id.etState);
        EditText etPinCode = (EditText) dialogView.findViewById(R.id.etPinCode);

        RadioGroup rgAddressType = (RadioGroup) dialogView.findViewById(R.id.rgAddressType);
        RadioButton rbSameAsCorreponance = (RadioButton) dialogView.findViewById(R.id.rbSameAsCorreponance);
        RadioButton rbSameAsPermanent = (RadioButton) dialogView.findViewById(R.id.rbSameAsPermanent);

        CheckBox cbAddressType = (CheckBox) dialogView.findViewById(R.id.cbAddressType);
        LinearLayout llAddressTypeRadio = (LinearLayout) dialogView.findViewById(R.id.llAddressTypeRadio);

        // The address-type radios stay hidden until cbAddressType is ticked. Unticking clears both
        // radios and the four address fields.
        llAddressTypeRadio.setVisibility(View.GONE);

        cbAddressType.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                llAddressTypeRadio.setVisibility(View.VISIBLE);
            } else {
                llAddressTypeRadio.setVisibility(View.GONE);
                rbSameAsCorreponance.setChecked(false);
                rbSameAsPermanent.setChecked(false);
                etAddressJurisdication.setText("");
                etCity.setText("");
                etState.setText("");
                etPinCode.setText("");
            }
        });

        // Yes selects United States of America / US and anything else selects India / IN. The
        // button text is compared with the literal "Yes". Because this listener exists before the
        // edit prefill, the prefill's check call also triggers it.
        radioGroupUSYesNO.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
            if (radioButton.isChecked()) {
                if (radioButton.getText().equals("Yes")) {
                    send_country_name = "United States of America";
                    send_country_id = "US";
                    tvMySpinnerDialogCountryOfResidency.setText(send_country_name);
                } else {
                    send_country_name = "India";
                    tvMySpinnerDialogCountryOfResidency.setText(send_country_name);
                    send_country_id = "IN";
                }
                tvCountryOfIssue.setText(send_country_name);
            }
        });

        // Copies a stored address into the fields, matching the checked button's label against
        // string resources. For example, FlatNumber "12", Village "" and Area "Main" give "12, ,
        // Main"; an empty City falls back to District.
        rgAddressType.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButtonSelected = (RadioButton) group.findViewById(checkedId);
            if (radioButtonSelected.isChecked()) {
                if (radioButtonSelected.getText().equals(getResources().getString(R.string.same_as_correspondence_address))) {
                    etAddressJurisdication.setText(FlatNumber + ", " + Village + ", " + Area);
                    etCity.setText(City.length() != 0 ? (City) : (District));
                    etState.setText(StateName);
                    etPinCode.setText(PinCode);
                } else if (radioButtonSelected.getText().equals(getResources().getString(R.string.same_as_permanent_address))) {
                    etAddressJurisdication.setText(PRFlatNumber + ", " + PRVillage + ", " + PRArea);
                    etCity.setText(PRCity.length() != 0 ? (PRCity) : (PRDistrict));
                    etState.setText(PRStateName);
                    etPinCode.setText(PRPinCode);
                }
            }
        });

        tvMySpinnerDialogCountryOfResidency = (TextView) dialogView.findViewById(R.id.tvMySpinnerDialogCountryOfResidency);
        tvCountryOfIssue = (TextView) dialogView.findViewById(R.id.tvCountryOfIssue);

        // The tag passed here is the case that sendData matches to route the picked country back
        // into this dialog.
        tvMySpinnerDialogCountryOfResidency.setOnClickListener(v -> createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountryOfResidency", ctx.getResources().getString(R.string.country)));


        // The picked date replaces the DD/MM/YYYY placeholder in this field.
        tvSelectorValidityOfDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tvSelectorValidityOfDocument, v);
            }
        });

        // Prefills from the stored entry. UsPerson counts as yes for "Y", "true" or "Yes",
        // ignoring case, and checking the radio fires the yes/no listener.
        if (action.equals("edit")) {
            radioGroupUSYesNO.check(selected_fatca.get("UsPerson").equalsIgnoreCase("Y") || selected_fatca.get("UsPerson").equalsIgnoreCase("true") || selected_fatca.get("UsPerson").equalsIgnoreCase("Yes") ? radioButtonYes.getId() : radioButtonNo.getId());
            send_country_id = selected_fatca.get("Country");
            send_country_name = selected_fatca.get("CountryName");

            tvMySpinnerDialogCountryOfResidency.setText(send_country_name);

            tvCountryOfIssue.setText(send_country_name);

            etAddressJurisdication.setText(selected_fatca.get("Address"));
            etCity.setText(selected_fatca.get("City"));
            etState.setText(selected_fatca.get("State"));
            etPinCode.setText(selected_fatca.get("PinCode"));
            etPanTinFen.setText(selected_fatca.get("TIN1"));
            tvSelectorValidityOfDocument.setText(selected_fatca.get("ValidityDocument"));

            // An empty stored date shows the placeholder, which Save turns back into "".
            if (selected_fatca.get("ValidityDocument").equalsIgnoreCase("")) {
                tvSelectorValidityOfDocument.setText("DD/MM/YYYY");
            }

            // Runs after the stored country was applied, so the country finally shown and saved
            // follows the UsPerson radio: United States of America / US for Yes, India / IN
            // otherwise.
            if (radioButtonYes.isChecked()) {
                send_country_name = "United States of America";
                send_country_id = "US";
                tvMySpinnerDialogCountryOfResidency.setText(("United States of America"));
            } else {
                send_country_name = "India";
                tvMySpinnerDialogCountryOfResidency.setText(send_country_name);
                send_country_id = "IN";
            }
            tvCountryOfIssue.setText(send_country_name);
        }


        // Checks address, city, state and pin code in that order and alerts on the first empty
        // one; the TIN and validity date may stay empty.
        btnSave.setOnClickListener(v -> {
            String addressJ = etAddressJurisdication.getText().toString();
            String city = etCity.getText().toString();
            String state = etState.getText().toString();
            String pinCode = etPinCode.getText().toString();
            String etPanTinFenValue = etPanTinFen.getText().toString();
            String tvSelectorValidityOfDocumenValue = tvSelectorValidityOfDocument.getText().toString();

            if (addressJ.length() == 0) {
                UIModules.showAlert(ctx, "Please enter Address");
            } else if (city.length() == 0) {
                UIModules.showAlert(ctx, "Please enter City");
            } else if (state.length() == 0) {
                UIModules.showAlert(ctx, "Please enter State");
            } else if (pinCode.length() == 0) {
                UIModules.showAlert(ctx, "Please enter Pin code");
            } else {
                if (!action.equalsIgnoreCase("edit")) {
                    // a new country gets its own entry instead of reusing one already in the list
                    selected_fatca = new HashMap<>();
                }

                // Stores "True" or "False", both of which the save handler's case-insensitive
                // "true" test reads correctly.
                if (radioButtonYes.isChecked()) {
                    selected_fatca.put("UsPerson", "True");
                } else {
                    selected_fatca.put("UsPerson", "False");
                }

                // Residence and issuing country are written from the same code and name pair.
                selected_fatca.put("CountryName", send_country_name);
                selected_fatca.put("Country", send_country_id);
                selected_fatca.put("IssuingCountryName", send_country_name);
                selected_fatca.put("TINIssuingCountry", send_country_id);

                selected_fatca.put("Address", addressJ);
                selected_fatca.put("City", city);
                selected_fatca.put("State", state);
                selected_fatca.put("PinCode", pinCode);

                if (etPanTinFenValue.length() == 0) {
                    selected_fatca.put("TIN1", "");
                } else {
                    selected_fatca.put("TIN1", etPanTinFenValue);
                }

                // The placeholder text is stored as an empty date.
                if (tvSelectorValidityOfDocumenValue.equalsIgnoreCase("DD/MM/YYYY")) {
                    selected_fatca.put("ValidityDocument", "");
                } else {
                    selected_fatca.put("ValidityDocument", tvSelectorValidityOfDocumenValue);
                }

                // Keys not used by the save string are blanked. For an edited entry, this
                // overwrites values loaded from the server, such as TIN2.
                selected_fatca.put("TIN", "");
                selected_fatca.put("ValidityDate", "");
                selected_fatca.put("Date", "");
                selected_fatca.put("Place", "");
                selected_fatca.put("TINIssuingCountry1", "");
                selected_fatca.put("TIN2", "");
                selected_fatca.put("TINIssuingCountry2", "");
                selected_fatca.put("TIN3", "");
                selected_fatca.put("TINIssuingCountry3", "");
                selected_fatca.put("Slno", "");
                selected_fatca.put("ResidenceforTax", "");
                selected_fatca.put("TinNumberCountryDesc", "");
                selected_fatca.put("TINIssuingCountry", send_country_id);

                // Edit replaces the row at position and create appends. The adapter is then
                // refreshed and the dialog closed.
                if (action.equalsIgnoreCase("edit")) {
                    fatcaList.set(position, selected_fatca);
                } else {
                    fatcaList.add(selected_fatca);
                }

                adapter.notifyDataSetChanged();
                alertDialog1.cancel();
            }
        });


        alertBuilder.setView(dialogView).setNegativeButton("", (dialog, which) -> dialog.dismiss());
        // Close discards the dialog. Nothing reaches selected_fatca or fatcaList unless Save is
        // pressed.
        btnClose.setOnClickListener(v -> alertDialog1.cancel());

        alertDialog1 = alertBuilder.create();

        alertDialog1.show();
    }

    /**
     * Opens a list dialog over selectList. The adapter receives the screenFrom tag and
     * itemSelected, so a tap returns here through sendData with that tag.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> selectList, String screenFrom, String headingTitle) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctx);
        LayoutInflater layoutInflater = getLayoutInflater();
        final View dialogView = layoutInflater.inflate(R.layout.alert_dialog_only_text, null);

        TextView tvAlertTitle = (TextView) dialogView.findViewById(R.id.tv_title_alert);
        tvAlertTitle.setText(headingTitle);

        RecyclerView rcv = (RecyclerView) dialogView.findViewById(R.id.rcv_alert);
        rcv.setLayoutManager(new LinearLayoutManager(ctx));
        idNameSelectedAdapter = new IdNameSelectedAdapter(selectList, FATCADetails.this, screenFrom, itemSelected, 0);
        rcv.setAdapter(idNameSelectedAdapter);

        alertBuilder.setView(dialogView).setNegativeButton("", (dialog, which) -> dialog.dismiss());

        alertDialog2 = alertBuilder.create();
        // Shown only when there is something to pick. An empty list, for example before
        // GetCountries returns, leaves nothing on screen.
        if (selectList.size() > 0) {
            alertDialog2.show();
        }
    }

    /**
     * Closes the picker, then routes the pick by its screenFrom tag. Only the country-of-residency
     * tag is handled; it sets the code from PK_ID and the name, and updates both country labels.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> selectList, int position, String screenFrom) {
        if (alertDialog2 != null) {
            alertDialog2.cancel();
        }

        switch (screenFrom) {
            case "tvMySpinnerDialogCountryOfResidency":
                send_country_id = String.valueOf(selectList.get(position).getPK_ID());
                send_country_name = selectList.get(position).getName();
                tvMySpinnerDialogCountryOfResidency.setText(send_country_name);
                tvCountryOfIssue.setText(send_country_name);
                break;
        }
    }

    /**
     * Opens a date dialog set to today and writes the choice to textView as zero-padded
     * DD/MM/YYYY. For example, day 5 with month index 2 becomes 05/03/ plus the year, since
     * DatePicker months start at 0.
     */
    private void showDatePicker(TextView textView, View view) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog, date shown as DD/MM/YYYY
        final DatePickerDialog datePickerDialog = new DatePickerDialog(FATCADetails.this, android.R.style.Theme_Holo_Dialog,
                (datePicker, year, month, day) -> {
                    int monthOfYear = month + 1;
                    String dDate = (day < 10 ? "0" + day : String.valueOf(day)) + "/"
                            + (monthOfYear < 10 ? "0" + monthOfYear : String.valueOf(monthOfYear)) + "/" + year;
                    send_date_validity = dDate;
                    textView.setText(send_date_validity);
                }, mYear, mMonth, mDay);
        // The minimum is one second before now, so today stays selectable and earlier days are
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

///////////////////////////////Common Asynctask Here////////////////////////////////////////////////////

    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... text) {

            String source = ServerMethod.getSourceCode(text[0]);
            return source;
        }

        @Override
        public void onPostExecute(String s) {
            // The dialog is dismissed before parsing, so it closes whether or not parsing
            // succeeds.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArray = new JSONArray(s);
                countriesList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    IdNameSelectedModel model = new IdNameSelectedModel();
                    // optString yields "" for a missing key, so an incomplete item still becomes
                    // an entry.
                    model.setPK_ID(jsonObject.optString("PK_ID"));
                    model.setName(jsonObject.optString("Name"));
                    countriesList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A response that is not a JSON array shows a generic error through
                // UIModules.showAlertAndGoBack.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Loads the user's contact address with a GET request whose URL ends in the user name. It then
     * copies fourteen address parts into the activity fields used by the address-type prefill.
     */
    public class GetContactDetailsForTierII extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... text) {

            String source = ServerMethod.getSourceCode(text[0]);
            return source;
        }

        @Override
        public void onPostExecute(String s) {
            pd.dismiss();
            try {
                JSONObject resObj = new JSONObject(s);

                // org.json's getString returns a JSON null as the text "null", which is stored as
                // "". A missing key throws, shows the generic error and keeps the parts copied so
                // far.
                if (resObj.getString("FlatNumber").equals("null")) {
                    FlatNumber = "";
                } else {
                    FlatNumber = resObj.getString("FlatNumber");
                }
                if (resObj.getString("Village").equals("null")) {
                    Village = "";
                } else {
                    Village = resObj.getString("Village");
                }
                if (resObj.getString("PRVillage").equals("null")) {
                    PRVillage = "";
                } else {
                    PRVillage = resObj.getString("PRVillage");
                }
                if (resObj.getString("Area").equals("null")) {
                    Area = "";
                } else {
                    Area = resObj.getString("Area");
                }
                if (resObj.getString("PRArea").equals("null")) {
                    PRArea = "";
                } else {
                    PRArea = resObj.getString("PRArea");
                }
                if (resObj.getString("PRFlatNumber").equals("null")) {
                    PRFlatNumber = "";
                } else {
                    PRFlatNumber = resObj.getString("PRFlatNumber");
                }
                if (resObj.getString("City").equals("null")) {
                    City = "";
                } else {
                    City = resObj.getString("City");
                }
                if (resObj.getString("PRCity").equals("null")) {
                    PRCity = "";
                } else {
                    PRCity = resObj.getString("PRCity");
                }
                if (resObj.getString("StateName").equals("null")) {
                    StateName = "";
                } else {
                    StateName = resObj.getString("StateName");
                }
                if (resObj.getString("PRStateName").equals("null")) {
                    PRStateName = "";
                } else {
                    PRStateName = resObj.getString("PRStateName");
                }
                if (resObj.getString("PinCode").equals("null")) {
                    PinCode = "";
                } else {
                    PinCode = resObj.getString("PinCode");
                }
                if (resObj.getString("PRPinCode").equals("null")) {
                    PRPinCode = "";
                } else {
                    PRPinCode = resObj.getString("PRPinCode");
                }
                if (resObj.getString("District").equals("null")) {
                    District = "";
                } else {
                    District = resObj.getString("District");
                }
                if (resObj.getString("PRDistrict").equals("null")) {
                    PRDistrict = "";
                } else {
                    PRDistrict = resObj.getString("PRDistrict");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Posts PRAN (the user name) and reads FatcaSignedDate and the FatcaDetails array. Each array
     * item becomes one map in fatcaList. Any missing key ends parsing with only a stack trace,
     * keeping entries already added.
     */
    public class GetFatcaDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... text) {

            HashMap<String, String> map = new HashMap<>();
            map.put("PRAN", Constants.Login_Constants_userName);

            String source = ServerMethod.postParams(ctx, text[0], map);
            return source;
        }

        @Override
        public void onPostExecute(String s) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                String FatcaSignedDate = jsonObject.getString("FatcaSignedDate");

                tvDateOfModification.setText(FatcaSignedDate);
                JSONArray FatcaDetails = jsonObject.getJSONArray("FatcaDetails");
                // Clearing first makes the reload after a save replace the list rather than append
                // to it.
                fatcaList.clear();
                for (int i = 0; i < FatcaDetails.length(); i++) {
                    JSONObject jobjCity = FatcaDetails.getJSONObject(i);

                    HashMap<String, String> fatcaMap = new HashMap<>();
                    fatcaMap.put("Country", jobjCity.getString("Country"));
                    fatcaMap.put("Address", jobjCity.getString("Address"));
                    fatcaMap.put("TIN", jobjCity.getString("TIN"));
                    fatcaMap.put("TINIssuingCountry", jobjCity.getString("TINIssuingCountry"));
                    fatcaMap.put("ValidityDate", jobjCity.getString("ValidityDate"));
                    fatcaMap.put("Date", jobjCity.getString("Date"));
                    fatcaMap.put("Place", jobjCity.getString("Place"));
                    fatcaMap.put("TIN1", jobjCity.getString("TIN1"));
                    fatcaMap.put("TIN2", jobjCity.getString("TIN2"));
                    fatcaMap.put("TINIssuingCountry2", jobjCity.getString("TINIssuingCountry2"));
                    fatcaMap.put("TIN3", jobjCity.getString("TIN3"));
                    fatcaMap.put("TINIssuingCountry3", jobjCity.getString("TINIssuingCountry3"));
                    fatcaMap.put("City", jobjCity.getString("City"));
                    fatcaMap.put("State", jobjCity.getString("State"));
                    fatcaMap.put("PinCode", jobjCity.getString("PinCode"));
                    fatcaMap.put("ValidityDocument", jobjCity.getString("ValidityDocument"));
                    fatcaMap.put("IssuingCountryName", jobjCity.getString("IssuingCountryName"));
                    fatcaMap.put("CountryName", jobjCity.getString("CountryName"));
                    fatcaMap.put("UsPerson", jobjCity.getString("UsPerson"));
                    fatcaMap.put("Slno", jobjCity.getString("Slno"));
                    fatcaMap.put("ResidenceforTax", jobjCity.getString("ResidenceforTax"));
                    fatcaMap.put("TinNumberCountryDesc", jobjCity.getString("TinNumberCountryDesc"));
                    fatcaList.add(fatcaMap);
                    // The adapter is attached only here, inside the loop, so it is attached only
                    // when at least one entry arrives; each later iteration attaches it again.
                    rcvFATCA.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by the save button handler and read by SaveFatcaDetails in the background.
     */
    public String UsSelection = "";
    public int UsSelectionYesCount = 0;
    /**
     * Posts UserId, Pran, UsSelection, fixed "Y" declaration and self-certification flags, and the
     * array string. Any ErrorCode other than "0" leaves the screen in edit mode with no message,
     * and an unparsable reply only prints a stack trace.
     */
    public class SaveFatcaDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... text) {

            HashMap<String, String> map = new HashMap<>();
            map.put("UserId", Constants.Login_Constants_userID);
            map.put("Pran", Constants.Login_Constants_userName);
            map.put("UsSelection", UsSelection);
            // Fixed at "Y" because the save handler starts this task only when cb1 is ticked.
            map.put("DeclarationStr", "Y");
            map.put("SelfCertificationStr", "Y");
            map.put("ListFatcaDetails", ListFatcaDetails);

            String source = ServerMethod.postParams(ctx, text[0], map);
            return source;
        }

        @Override
        public void onPostExecute(String s) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);

                if (jsonObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                    // On success the screen returns to view mode: the adapter gets flag 1, the
                    // table shows again, and the edit controls are hidden.
                    screen_type_flag = 1;

                    adapter.updateFlag(1);

                    tblFatcaDetails.setVisibility(View.VISIBLE);
                    tvAddCountry.setVisibility(View.GONE);
                    llAddCountry.setVisibility(View.GONE);
                    cbl1.setVisibility(View.GONE);
                    tvCustomerDelarationHeadding.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();


                    UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                    // Reloads from the server so the list and the modification date reflect what
                    // was stored.
                    new GetFatcaDetails().execute(ApiURLs.GET_FATCA_DETAILS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
} //Main Class Ends
