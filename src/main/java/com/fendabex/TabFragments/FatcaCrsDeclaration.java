/*
 * Collects a subscriber's FATCA/CRS tax-residency declaration and posts it to the server: two
 * yes/no radio groups, plus up to three country entries held as string maps in fatcaList and shown
 * through a RecyclerView adapter. When the view is created, a background task loads the country
 * list. On every resume, getFatcaDetails reloads the saved declaration. When the server has no
 * entries, getKYCDetails prefills one entry from KYC data through createDefaultData. Entries are
 * created and edited in a dialog that writes into the shared selected_fatca map, with the country
 * chosen in a second list dialog that reports back through sendData. The action button validates
 * the form, then saveFatcaDetails flattens the list into numbered request properties and, on
 * success, reloads the data and sends a broadcast.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.adapters.SubscriberRegistrationFATCAAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that two adapters can call back into this fragment: the FATCA entry
 * adapter calls sendAction and the country picker adapter calls sendData. Both receive this same
 * instance through the itemSelected field.
 */
public class FatcaCrsDeclaration extends Fragment implements ItemSelected {

    private Button btnAction, btnBack;
    private Context ctx;
    /**
     * Holds this fragment, set in onViewCreated, and passed as the ItemSelected listener to both
     * adapters.
     */
    private FatcaCrsDeclaration itemSelected;
    private IdNameSelectedAdapter idNameSelectedAdapter;
    /**
     * The add/edit entry dialog. It is replaced on each createOrEditCountry call, so the close
     * icon and saveCountryEntry always cancel the most recently opened one.
     */
    public AlertDialog alertDialog1;
    /**
     * The country picker list dialog. sendData cancels it once a row is chosen; it is null until
     * the picker has been opened once.
     */
    public AlertDialog alertDialog2;
    public TextView tvAddCountry;
    public TextView tvBalanceText;
    public RecyclerView rcvFATCA;
    public RadioGroup rgUsResident;
    public RadioGroup rgTaxResidentOfIndia;
    public AppCompatRadioButton rbTaxResidentOfIndiaYes;
    public AppCompatRadioButton rbTaxResidentOfIndiaNo;
    public AppCompatRadioButton rbUsResidentYes;
    public AppCompatRadioButton rbUsResidentNo;
    /**
     * Created in onViewCreated. Every network callback and dialog action that calls
     * notifyDataSetChanged relies on the view having been created first.
     */
    public SubscriberRegistrationFATCAAdapter adapter;

    /**
     * The KYC response parsed in getKYCDetails. createDefaultData does nothing while it is null,
     * so the GetCountries retry is harmless when the KYC data never loaded.
     */
    private JSONObject getKYCDetailsJsonObj;
    /**
     * True when createDefaultData ran before countriesList was filled, meaning its country lookups
     * returned empty strings. GetCountries.onPostExecute checks this flag to rebuild the entry
     * once the list exists.
     */
    private boolean defaultDataPending;
    /**
     * Rebuilt from scratch on every saveFatcaDetails call, so no properties carry over from an
     * earlier attempt.
     */
    private JsonObject saveFatcaDetailsReqObj;
    /**
     * Raw list of HashMap<String, String> entries, capped at three by the add button. The same
     * instance is handed to the adapter, so it is only cleared and changed in place, never
     * reassigned; otherwise the adapter would keep showing a stale list.
     */
    public final ArrayList fatcaList = new ArrayList();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Replaces the whole list with at most one entry built from the KYC address. No entry is added
     * when PinCode is missing, empty or the text null, and a missing key throws JSONException,
     * which is caught after the list has already been cleared. The country is handled by shape: a
     * two-character value is treated as a code and looked up for its name, and a longer value as a
     * name looked up for its code.
     */
    private void createDefaultData() {
        if (getKYCDetailsJsonObj != null) {
            HashMap<String, String> map = new HashMap<>();
            HashMap<String, String> selected_map = new HashMap<>();

            // Clears first so that a rerun from GetCountries replaces the earlier entry instead of
            // adding a second copy of it.
            fatcaList.clear();
            // Decided before any lookup. An empty country list means the names and codes below
            // come out empty, so the entry must be built again later.
            defaultDataPending = countriesList.isEmpty();
            try {
                // org.json returns a JSON null as the text null, which is why that literal is
                // tested alongside the empty length.
                if (getKYCDetailsJsonObj.getString("PinCode") != null && !getKYCDetailsJsonObj.getString("PinCode").equalsIgnoreCase("null") && getKYCDetailsJsonObj.getString("PinCode").length() != 0) {
                    // findCountryName/findCountryCode read countriesList, which GetCountries fills
                    // asynchronously. If KYC data arrives before the country list, the entry is
                    // rebuilt once the list arrives.
                    map.put("Country", getKYCDetailsJsonObj.getString("CountryName").length() == 2 ? findCountryName(getKYCDetailsJsonObj
                            .getString("CountryName")) : (getKYCDetailsJsonObj.getString("CountryName").equalsIgnoreCase("null")) ? "" : getKYCDetailsJsonObj.getString("CountryName"));
                    // The CountryName key stores the code. For example, KYC CountryName IN is kept
                    // as IN, while a full name such as India is converted by findCountryCode to
                    // the matching PK_ID, or to an empty string if there is no match.
                    map.put("CountryName", getKYCDetailsJsonObj.getString("CountryName").length() == 2 ? getKYCDetailsJsonObj.getString("CountryName") : getKYCDetailsJsonObj.getString("CountryName").equalsIgnoreCase("null") ? "" : findCountryCode(getKYCDetailsJsonObj.getString("CountryName")));
                    // IssuingCountryName gets the same display name as Country. For a
                    // two-character code it is looked up; for the text null it becomes empty.
                    map.put("IssuingCountryName", getKYCDetailsJsonObj.getString("CountryName").length() == 2 ? findCountryName(getKYCDetailsJsonObj.getString("CountryName")) :
                            getKYCDetailsJsonObj.getString("CountryName").equalsIgnoreCase("null") ? "" : getKYCDetailsJsonObj.getString("CountryName"));
                    map.put("Address", getKYCDetailsJsonObj.getString("Address1"));
                    map.put("City", getKYCDetailsJsonObj.getString("Address2"));
                    map.put("State", getKYCDetailsJsonObj.getString("State"));
                    map.put("PinCode", getKYCDetailsJsonObj.getString("PinCode"));
                    // The tax ID comes from Constants.PAN, not from the KYC response.
                    map.put("TIN1", Constants.PAN);
                    map.put("ValidityDocument", "");
                    // The save button refuses to submit while any entry has Modified set to Y.
                    // Every map built in this file sets it to N.
                    map.put("Modified", "N");
                    fatcaList.add(map);
                    // Only reached when an entry was added. When PinCode is blank the list is
                    // cleared without notifying the adapter.
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans countriesList linearly with a case-insensitive match on PK_ID and keeps scanning after
     * a hit, so the last matching entry wins. It returns an empty string when nothing matches or
     * the list has not loaded yet.
     */
    public String findCountryName(String code) {
        String countryName = "";
        for (int i = 0; i < countriesList.size(); i++) {
            if (countriesList.get(i).getPK_ID().equalsIgnoreCase(code))
                countryName = countriesList.get(i).getName();
        }
        return countryName;
    }
    /**
     * The reverse of findCountryName. It matches Name case-insensitively and returns that entry's
     * PK_ID, with the last match winning and an empty string when there is no match.
     */
    public String findCountryCode(String name) {
        String countryCode = "";
        for (int i = 0; i < countriesList.size(); i++) {
            if (countriesList.get(i).getName().equalsIgnoreCase(name))
                countryCode = countriesList.get(i).getPK_ID();
        }
        return countryCode;
    }

    /**
     * Stores both parameters in the arguments Bundle so they survive fragment recreation. onCreate
     * reads them back.
     */
    public static FatcaCrsDeclaration newInstance(String param1, String param2) {
        FatcaCrsDeclaration fragment = new FatcaCrsDeclaration();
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
        return inflater.inflate(R.layout.fragment_fatca_crs_declaration, container, false);
    }

    /**
     * Runs on every resume, so returning to this screen replaces any unsaved list edits with the
     * server state. It always comes after onViewCreated, so the adapter and radio buttons already
     * exist when the response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getFatcaDetails();
                                        }
                                    }
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ctx is the host activity. All dialogs, alerts and network checks in this class use it.
        ctx = getActivity();
        itemSelected = this;

        //Buttons and Textviews
        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        tvAddCountry = view.findViewById(R.id.tvAddCountry);
        tvBalanceText = view.findViewById(R.id.tvBalanceText);

        //Recyclerviews
        rcvFATCA = view.findViewById(R.id.rcvFATCA);

        //RadioGroups
        rgUsResident = view.findViewById(R.id.rgUsResident);
        rgTaxResidentOfIndia = view.findViewById(R.id.rgTaxResidentOfIndia);

        //RadioButtons
        rbTaxResidentOfIndiaYes = view.findViewById(R.id.rbTaxResidentOfIndiaYes);
        rbTaxResidentOfIndiaNo = view.findViewById(R.id.rbTaxResidentOfIndiaNo);
        rbUsResidentYes = view.findViewById(R.id.rbUsResidentYes);
        rbUsResidentNo = view.findViewById(R.id.rbUsResidentNo);

        // The country fetch runs alongside getFatcaDetails from onResume, and either may finish
        // first. That race is what defaultDataPending handles.
        GetCountries getCountries = new GetCountries();
        getCountries.execute(ApiURLs.GET_COUNTRIES);

        //Creating single instance of LinearLayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx);
        rcvFATCA.setLayoutManager(mLayoutManager);

        // The adapter shares fatcaList directly and reports delete and edit taps through
        // sendAction. Screen type 2 is passed as given.
        adapter = new SubscriberRegistrationFATCAAdapter(ctx, fatcaList, itemSelected, screen_type_flag);
        rcvFATCA.setAdapter(adapter);

        tvAddCountry.setOnClickListener(v -> {
            // Adding is allowed only below three entries, matching the three numbered entry slots
            // that saveFatcaDetails can send.
            if (fatcaList.size() < 3) {
                // a new entry needs its own map, not one already in the list
                selected_fatca = new HashMap<>();
                // For create, the position argument is not used to place the entry:
                // saveCountryEntry appends, and uses the position only for edit.
                createOrEditCountry("create", fatcaList.size()+1);
            } else {
                UIModules.showAlert(ctx, "Max 3 Countries for FATCA are allowed.");
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIModules.hideKeyboard(ctx, view);
                // Checks run in order: the radio groups first, then a non-empty list, then that no
                // entry has Modified set to Y. Only when all pass is the request sent.
                if (validateData()) {
                    if (fatcaList.size() > 0) {
                        if (fatcaList == null)
                            return;
                        int pos =0;
                        // Counts the entries flagged Y; a single one blocks saving and shows the
                        // fill-all-details alert.
                        for (int i=0; i < fatcaList.size();i++) {
                            if (((String) ((HashMap) fatcaList.get(i)).get("Modified")).equalsIgnoreCase("Y"))
                                pos++;
                        }
                        if(pos==0){
                            saveFatcaDetails();
                        }else {
                        UIModules.showAlert(ctx, "Please fill the all details");
                        }
                    } else {
                        UIModules.showAlert(ctx, "Please add at least one FATCA details");
                    }
                }
            }
        });

        // Goes back by asking the host to switch fragments with arguments 1 and 0. The cast
        // requires the host activity to be SubscriberRegistration.
        btnBack.setOnClickListener(v -> {
            SubscriberRegistration activity = (SubscriberRegistration) getActivity();
            activity.callFragment(1, 0);
        });
    }

    /**
     * Shows at most one alert, checking the India tax-resident group before the US group. It
     * returns true only when both groups have a checked button, since -1 means nothing is
     * selected.
     */
    private boolean validateData() {
        if (rgTaxResidentOfIndia.getCheckedRadioButtonId() == -1) {
            UIModules.showAlert(ctx, "Please select tax resident of India");
        } else {
            if (rgUsResident.getCheckedRadioButtonId() != -1) {
                return true;
            } else
                UIModules.showAlert(ctx, "Please select Us Resident");
        }
        return false;
    }

    /**
     * The map the entry dialog writes into. For edit it is the very map inside fatcaList, so the
     * puts in saveCountryEntry change the listed entry in place; for create the add button
     * supplies a fresh map.
     */
    public HashMap<String, String> selected_fatca = new HashMap<>();
    /**
     * Passed unchanged to SubscriberRegistrationFATCAAdapter in onViewCreated.
     */
    public final int screen_type_flag = 2;

    /**
     * Called by the FATCA adapter with its data list and the row position. A delete type opens a
     * confirmation dialog, an edit type opens the entry dialog filled from that row, and any other
     * type is ignored.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> data, final int pos, String selected_type, String screenType) {
        if (selected_type.equalsIgnoreCase("delete")) {
            Dialog toast = new Dialog(ctx, R.style.AlertDialogCustom);
            // Keeps a reference to the confirmation dialog in the shared Constants.d field, where
            // other code can reach it.
            Constants.d = toast;
            int dialogContentView = R.layout.custom_alert;
            toast.setContentView(dialogContentView);
            // Not cancelable, so only the yes or no button closes it.
            toast.setCancelable(false);
            TextView tv1 = toast.findViewById(R.id.tv1);
            Button yesBtn = toast.findViewById(R.id.b1);
            Button noBtn = toast.findViewById(R.id.b2);

            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));

            yesBtn.setOnClickListener(view -> deleteFatcaEntry(this, data, pos, toast, view));

            noBtn.setOnClickListener(view -> dismissDialog(toast, view));
            toast.show();
        } else if (selected_type.equalsIgnoreCase("edit")) {
            // Takes the row's own map rather than a copy, so an edit saved from the dialog changes
            // that entry directly.
            selected_fatca = data.get(pos);
            createOrEditCountry("edit",pos);
        }
    }

    private static void dismissDialog(Dialog toast, View view) {
        toast.dismiss();
    }

    /**
     * Removes the entry by value: List.remove(Object) uses equals, and HashMap equality compares
     * contents. If two entries have identical contents, the first one in the list is removed even
     * when the second was tapped.
     */
    private static void deleteFatcaEntry(FatcaCrsDeclaration fatcaCrsDeclaration, List<HashMap<String, String>> data, final int pos, Dialog toast, View view) {
        fatcaCrsDeclaration.fatcaList.remove(data.get(pos));
        fatcaCrsDeclaration.adapter.notifyDataSetChanged();
        toast.dismiss();
    }
/*
* {
*   "ResidenceforTax":"",  "Address":"",  "City":"",
*   "State":"", "PinCode":"",  "Country":"", "CountryName":"","TinNumberCountryDesc":"",
*   "TIN1":"", "ValidityDocument":"", "TINIssuingCountry1":"",
*   "TIN2":"",  "TINIssuingCountry2":"",  "TIN3":"",  "TINIssuingCountry3":"",
*   "TIN":"", "ValidityDate":"",  "TINIssuingCountry":"",  "Date":"",  "Place":"",  "Slno":"" }
* */

    private String send_country_id;
    private String send_country_name;
    public TextInputEditText tieCountryTaxResidencySelect;
    public TextInputEditText tieAddressJurisdictionTax;
    public TextInputEditText tieCityTownVillage;
    public TextInputEditText tieState;
    public TextInputEditText tiePinCode;
    public TextInputEditText tiePanTanFen;
    public TextInputEditText tieCountry;
    public TextInputEditText tieValidityOfDocument;

    /**
     * Inflates a new dialog view on every call and points the public tie* fields at its inputs.
     * That is how saveCountryEntry and sendData reach the inputs of the dialog currently open.
     */
    private void createOrEditCountry(String action, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View view = getLayoutInflater().inflate(R.layout.alert_for_subcriber_reg_add_fatca_csr, null);

        // Reset so the pin-code check and a new entry do not use the country from a previously
        // opened dialog.
        send_country_id = "";
        send_country_name = "";

        Button btnDialogAction = view.findViewById(R.id.btnAction);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        TextInputLayout tilCountryTaxResidencySelect = view.findViewById(R.id.tilCountryTaxResidencySelect);
        TextInputLayout tilAddressJurisdictionTax = view.findViewById(R.id.tilAddressJurisdictionTax);
        TextInputLayout tilCityTownVillage = view.findViewById(R.id.tilCityTownVillage);
        TextInputLayout tilState = view.findViewById(R.id.tilState);
        TextInputLayout tilPinCode = view.findViewById(R.id.tilPinCode);
        TextInputLayout tilPanTanFen = view.findViewById(R.id.tilPanTanFen);
        TextInputLayout tilCountry = view.findViewById(R.id.tilCountry);
        TextInputLayout tilValidityOfDocument = view.findViewById(R.id.tilValidityOfDocument);
        tieCountryTaxResidencySelect = view.findViewById(R.id.tieCountryTaxResidencySelect);
        tieAddressJurisdictionTax = view.findViewById(R.id.tieAddressJurisdictionTax);
        tieCityTownVillage = view.findViewById(R.id.tieCityTownVillage);
        tieState = view.findViewById(R.id.tieState);
        tiePinCode = view.findViewById(R.id.tiePinCode);
        tiePanTanFen = view.findViewById(R.id.tiePanTanFen);
        tieCountry = view.findViewById(R.id.tieCountry);
        tieValidityOfDocument = view.findViewById(R.id.tieValidityOfDocument);

        // The picker opens only when countriesList has loaded; with an empty list,
        // createAlertDialogForSpinnerItem builds the dialog but does not show it.
        tieCountryTaxResidencySelect.setOnClickListener(v -> createAlertDialogForSpinnerItem(countriesList, "tieCountryTaxResidencySelect", ctx.getResources().getString(R.string.country)));

        // The picker starts on the current day.
        tieValidityOfDocument.setOnClickListener(v -> {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, android.R.style.Theme_Holo_Dialog, (view1, year, month, dayOfMonth) -> {
                // Builds a zero-padded day/month/year string, adding 1 because DatePicker months
                // start at 0. Day 5 with month index 0 gives 05/01/ followed by the year.
                String currentDateString = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "/" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "/" + year;
                send_date_validity = currentDateString;
                tieValidityOfDocument.setText(currentDateString);
            }, mYear, mMonth, mDay);
            // The minimum date is the current time minus one second, so today can still be picked
            // and earlier days cannot.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        // Added before the edit prefill below, so the setText on the pin field also triggers this
        // check. The check only applies once an IN country has been chosen.
        tiePinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pinCode = tiePinCode.getText().toString().trim();
                if(send_country_id.equalsIgnoreCase("IN")){
                    if (pinCode.length()!=6 && pinCode.length() > 6) {
                        UIModules.showAlert(ctx, "Invalid Pincode");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Edit mode prefills the inputs from the stored map. The code kept under CountryName
        // becomes send_country_id, and the name kept under Country is what the fields display.
        if (action.equals("edit")) {
            send_country_id = selected_fatca.get("CountryName");
            send_country_name = selected_fatca.get("Country");
            tieCountryTaxResidencySelect.setText(send_country_name);
            tieCountry.setText(send_country_name);
            tieAddressJurisdictionTax.setText(selected_fatca.get("Address"));
            tieCityTownVillage.setText(selected_fatca.get("City"));
            tieState.setText(selected_fatca.get("State"));
            tiePinCode.setText(selected_fatca.get("PinCode"));
            tiePanTanFen.setText(selected_fatca.get("TIN1"));
            tieValidityOfDocument.setText(selected_fatca.get("ValidityDocument"));
            // An empty validity date is shown as the DD/MM/YYYY placeholder. saveCountryEntry
            // turns the placeholder back into an empty string.
            if (selected_fatca.get("ValidityDocument").equalsIgnoreCase(""))
                tieValidityOfDocument.setText("DD/MM/YYYY");
        }

        // The negative button has an empty label, so closing normally happens through ivClose or a
        // successful save.
        builder.setView(view)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // The dialog stays open when validation in saveCountryEntry fails, because only the
        // success path cancels it.
        btnDialogAction.setOnClickListener(v -> saveCountryEntry(action, pos, v));

        ivClose.setOnClickListener(v -> alertDialog1.cancel());
        alertDialog1 = builder.create();
        alertDialog1.show();
    }

    /**
     * Set by the date picker; saveCountryEntry reads the text field instead of this field.
     */
    private String send_date_validity = "";

    /**
     * Validates the inputs, writes every key into selected_fatca, then replaces the entry at pos
     * for edit or appends for create. It then refreshes the list, updates the remaining-countries
     * text and closes the dialog.
     */
    private void saveCountryEntry(String action, final int pos, View view) {
        String getAddressJurisdiction = tieAddressJurisdictionTax.getText().toString().trim();
        String getCityTownVillage = tieCityTownVillage.getText().toString().trim();
        String getState = tieState.getText().toString().trim();
        String getPinCode = tiePinCode.getText().toString().trim();
        String getPanTanFen = tiePanTanFen.getText().toString().trim();
        String getValidity = tieValidityOfDocument.getText().toString().trim();

        // Address, city, state and pin code are required and checked in that order; the first
        // empty one alerts and returns. The country and tax ID are not required.
        if (getAddressJurisdiction.length() == 0) {
            UIModules.showAlert(ctx, "Please enter Address");
            return;
        } else if (getCityTownVillage.length() == 0) {
            UIModules.showAlert(ctx, "Please enter City");
            return;
        } else if (getState.length() == 0) {
            UIModules.showAlert(ctx, "Please enter State");
            return;
        } else if (getPinCode.length() == 0) {
            UIModules.showAlert(ctx, "Please enter Pin code");
            return;
        }

        // This path writes the display name under "Country" and the picked PK_ID under
        // "CountryName", as createDefaultData and the edit branch do, so keep the three places
        // in step when changing either key.
        selected_fatca.put("CountryName", send_country_id);
        selected_fatca.put("Country", send_country_name);
        selected_fatca.put("IssuingCountryName", send_country_name);
        selected_fatca.put("TINIssuingCountry", send_country_id);
        selected_fatca.put("Address", getAddressJurisdiction);
        selected_fatca.put("City", getCityTownVillage);
        selected_fatca.put("State", getState);
        selected_fatca.put("PinCode", getPinCode);
        // The tax ID is optional and stored as an empty string when left blank.
        if (getPanTanFen.length() == 0) {
            selected_fatca.put("TIN1", "");
        } else {
            selected_fatca.put("TIN1", getPanTanFen);
        }
        // The placeholder text counts as no date.
        if (getValidity.equalsIgnoreCase("DD/MM/YYYY"))
            selected_fatca.put("ValidityDocument", "");
        else
            selected_fatca.put("ValidityDocument", getValidity);

        // Sets every remaining key of the request template in the comment above to an empty
        // string, so each saved map carries the full key set.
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
        selected_fatca.put("Modified", "N");

        // Edit replaces the list slot at pos with selected_fatca, which is usually the same map
        // already there; create appends the new map.
        if (action.equalsIgnoreCase("edit")) {
            fatcaList.set(pos, selected_fatca);
        } else {
            fatcaList.add(selected_fatca);
        }
        adapter.notifyDataSetChanged();
        // Picks the message by the new list size. For example, saving the second entry gives size
        // 2 and the three-country message. A size outside 1 to 3 leaves the text unchanged.
        switch (fatcaList.size()) {
            case 1:
                tvBalanceText.setText(ctx.getResources().getString(R.string.countries_limit_message_two));
                break;
            case 2:
                tvBalanceText.setText(ctx.getResources().getString(R.string.countries_limit_message_three));
                break;
            case 3:
                tvBalanceText.setText(ctx.getResources().getString(R.string.countries_limit_message_four));
                break;
        }
        alertDialog1.cancel();
    }

    /**
     * A general list picker. fieldName is passed through IdNameSelectedAdapter and comes back in
     * sendData, so the callback knows which input the chosen row belongs to.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> record, final String fieldName, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = this.getLayoutInflater();
        final View mview = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvAlertTitle = mview.findViewById(R.id.tv_title_alert);
        tvAlertTitle.setText(title);
        RecyclerView rcvDialogWindow = mview.findViewById(R.id.rcv_alert);
        rcvDialogWindow.setLayoutManager(new LinearLayoutManager(ctx));
        idNameSelectedAdapter = new IdNameSelectedAdapter(record, getActivity(), fieldName, itemSelected, 0);
        rcvDialogWindow.setAdapter(idNameSelectedAdapter);
        builder.setView(mview)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog2 = builder.create();
        // Showing an empty list would offer nothing to choose, so the dialog is created but shown
        // only when there are records.
        if (record.size() > 0)
            alertDialog2.show();
    }

    /**
     * Called by IdNameSelectedAdapter with the tapped position. It closes the picker, hides the
     * keyboard and routes by fieldName; only the country field is handled, and any other name is
     * ignored.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> record, int pos, String fieldName) {

        // The null check covers a callback that arrives before any picker has been created.
        if (alertDialog2 != null)
            alertDialog2.cancel();
        if (ctx != null)
            UIModules.hideKeyboard(ctx, btnAction);
        switch (fieldName) {
            case "tieCountryTaxResidencySelect":
                // The code and name are stored separately so that saveCountryEntry can write the
                // code under CountryName and the name under Country.
                send_country_id = String.valueOf(record.get(pos).getPK_ID());
                send_country_name = record.get(pos).getName();
                tieCountryTaxResidencySelect.setText(send_country_name);
                tieCountry.setText(send_country_name);
                break;
        }
    }

    /**
     * Fetches KYC data for Constants.ack using the session token and hands it to
     * createDefaultData. Any exception, including one from a null body, is caught and logged. The
     * progress dialog is dismissed on every response path and on failure.
     */
    private void getKYCDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                // Retrofit's enqueue runs the request off the main thread and on Android delivers
                // the callbacks on the main thread, so they can touch views directly.
                Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getKycDetails(SuperClass.getToken(), Constants.ack);
                responseCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            getKYCDetailsJsonObj = new JSONObject(response.body().toString());
                            createDefaultData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
                responseCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the declaration when the device reports connectivity. It builds one JSON object from
     * the radio answers and up to three entries, posts it with the session token, and on ErrorCode
     * 0 reloads the saved data.
     */
    private void saveFatcaDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            saveFatcaDetailsReqObj = new JsonObject();
            try {
                saveFatcaDetailsReqObj.addProperty("AckNumber", Constants.ack);
                // The declaration and self-certification flags are always sent as Y.
                saveFatcaDetailsReqObj.addProperty("DeclarationStr", "Y");
                saveFatcaDetailsReqObj.addProperty("SelfCertificationStr", "Y");

                // Any state other than Yes checked is sent as N; validateData has already ensured
                // that one button in each group is checked.
                if (rbTaxResidentOfIndiaYes.isChecked())
                    saveFatcaDetailsReqObj.addProperty("ResidenceforTaxPurposes", "Y");
                else
                    saveFatcaDetailsReqObj.addProperty("ResidenceforTaxPurposes", "N");

                if (rbUsResidentYes.isChecked())
                    saveFatcaDetailsReqObj.addProperty("UsSelection", "Y");
                else
                    saveFatcaDetailsReqObj.addProperty("UsSelection", "N");

                // Entry i is sent with suffix i+1, except that the first entry's country goes
                // under the unsuffixed BirthCountry. Each size block repeats the earlier entries,
                // so a two-entry list sends keys ending in 1 and 2. A size outside 1 to 3 adds no
                // entry properties.
                if (fatcaList.size() == 1) {
                    saveFatcaDetailsReqObj.addProperty("BirthCountry", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress1", (String) ((HashMap) fatcaList.get(0)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity1", (String) ((HashMap) fatcaList.get(0)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State1", (String) ((HashMap) fatcaList.get(0)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    // The pin code is sent under both PostalCode and pin_code, and CountryofIssue
                    // gets the display name from Country rather than the code.
                    saveFatcaDetailsReqObj.addProperty("pin_code1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber1", (String) ((HashMap) fatcaList.get(0)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue1", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc1", (String) ((HashMap) fatcaList.get(0)).get("ValidityDocument"));
                }
                if (fatcaList.size() == 2) {
                    saveFatcaDetailsReqObj.addProperty("BirthCountry", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress1", (String) ((HashMap) fatcaList.get(0)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity1", (String) ((HashMap) fatcaList.get(0)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State1", (String) ((HashMap) fatcaList.get(0)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("pin_code1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber1", (String) ((HashMap) fatcaList.get(0)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue1", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc1", (String) ((HashMap) fatcaList.get(0)).get("ValidityDocument"));

                    saveFatcaDetailsReqObj.addProperty("BirthCountry2", (String) ((HashMap) fatcaList.get(1)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress2", (String) ((HashMap) fatcaList.get(1)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity2", (String) ((HashMap) fatcaList.get(1)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State2", (String) ((HashMap) fatcaList.get(1)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode2", (String) ((HashMap) fatcaList.get(1)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("pin_code2", (String) ((HashMap) fatcaList.get(1)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber2", (String) ((HashMap) fatcaList.get(1)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue2", (String) ((HashMap) fatcaList.get(1)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc2", (String) ((HashMap) fatcaList.get(1)).get("ValidityDocument"));
                }
                if (fatcaList.size() == 3) {
                    saveFatcaDetailsReqObj.addProperty("BirthCountry", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress1", (String) ((HashMap) fatcaList.get(0)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity1", (String) ((HashMap) fatcaList.get(0)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State1", (String) ((HashMap) fatcaList.get(0)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("pin_code1", (String) ((HashMap) fatcaList.get(0)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber1", (String) ((HashMap) fatcaList.get(0)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue1", (String) ((HashMap) fatcaList.get(0)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc1", (String) ((HashMap) fatcaList.get(0)).get("ValidityDocument"));

                    saveFatcaDetailsReqObj.addProperty("BirthCountry2", (String) ((HashMap) fatcaList.get(1)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress2", (String) ((HashMap) fatcaList.get(1)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity2", (String) ((HashMap) fatcaList.get(1)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State2", (String) ((HashMap) fatcaList.get(1)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode2", (String) ((HashMap) fatcaList.get(1)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("pin_code2", (String) ((HashMap) fatcaList.get(1)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber2", (String) ((HashMap) fatcaList.get(1)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue2", (String) ((HashMap) fatcaList.get(1)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc2", (String) ((HashMap) fatcaList.get(1)).get("ValidityDocument"));

                    saveFatcaDetailsReqObj.addProperty("BirthCountry3", (String) ((HashMap) fatcaList.get(2)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("txtAddress3", (String) ((HashMap) fatcaList.get(2)).get("Address"));
                    saveFatcaDetailsReqObj.addProperty("txtcity3", (String) ((HashMap) fatcaList.get(2)).get("City"));
                    saveFatcaDetailsReqObj.addProperty("State3", (String) ((HashMap) fatcaList.get(2)).get("State"));
                    saveFatcaDetailsReqObj.addProperty("PostalCode3", (String) ((HashMap) fatcaList.get(2)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("pin_code3", (String) ((HashMap) fatcaList.get(2)).get("PinCode"));
                    saveFatcaDetailsReqObj.addProperty("TinNumber3", (String) ((HashMap) fatcaList.get(2)).get("TIN1"));
                    saveFatcaDetailsReqObj.addProperty("CountryofIssue3", (String) ((HashMap) fatcaList.get(2)).get("Country"));
                    saveFatcaDetailsReqObj.addProperty("DateValidityDoc3", (String) ((HashMap) fatcaList.get(2)).get("ValidityDocument"));
                }

                // Adds the log object built by Globals.KCPLLogRetrofit to every save request.
                saveFatcaDetailsReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                saveFatcaDetailsReqObj.toString();
                Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveFatcaDetails(SuperClass.getToken(), saveFatcaDetailsReqObj);
                responseCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A null body is treated as a failure and shows the generic error alert.
                        if (response.body() == null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                            return;
                        }
                        response.body().toString();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body().toString());
                            // Only ErrorCode 0 counts as success; any other code shows the
                            // server's ErrorMessage. A response without ErrorCode throws
                            // JSONException, which shows the generic alert.
                            if (jsonObject.getString("ErrorCode").equals("0")) {

                                getFatcaDetails();
                                // Announces the save with action data_two and extra data set to
                                // FATCA Details, for receivers registered elsewhere in the app.
                                Intent intent = new Intent("data_two");
                                intent.putExtra("data", "FATCA Details");
                                getActivity().sendBroadcast(intent);
                            } else {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                responseCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the saved declaration, sets both radio groups and replaces the list when the server
     * has entries. When it has none, it falls back to getKYCDetails for a prefilled entry. Any
     * exception leaves the list as it was and only dismisses the progress dialog.
     */
    private void getFatcaDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFatcaDetails(SuperClass.getToken(), Constants.ack);
                responseCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body().toString());
                            // Y and N map to their buttons; any other value defaults the India
                            // tax-resident answer to yes.
                            if (jsonObject.getString("ResidenceforTaxPurposes").equalsIgnoreCase("Y")) {
                                rbTaxResidentOfIndiaYes.setChecked(true);
                            } else if (jsonObject.getString("ResidenceforTaxPurposes").equalsIgnoreCase("N")) {
                                rbTaxResidentOfIndiaNo.setChecked(true);
                            } else
                                rbTaxResidentOfIndiaYes.setChecked(true);

                            // For the US question, any value other than Y ends up as no.
                            if (jsonObject.getString("UsSelection").equalsIgnoreCase("Y")) {
                                rbUsResidentYes.setChecked(true);
                            } else if (jsonObject.getString("UsSelection").equalsIgnoreCase("N")) {
                                rbUsResidentNo.setChecked(true);
                            } else
                                rbUsResidentNo.setChecked(true);
                            // Keeps the whole response body in the default SharedPreferences under
                            // the key getKycDetails.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                            prefs.edit().putString("getKycDetails", response.body().toString()).apply();

                            // A non-empty ListFatcaDetails replaces the list. A missing key
                            // throws, which lands in the catch with the list untouched.
                            JSONArray jsonArray = jsonObject.getJSONArray("ListFatcaDetails");
                            if (jsonArray.length() > 0) {
                                fatcaList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject details = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Country", details.getString("Country"));
                                    map.put("CountryName", details.getString("CountryName"));
                                    map.put("IssuingCountryName", details.getString("CountryName"));
                                    map.put("Address", details.getString("Address"));
                                    map.put("City", details.getString("City"));
                                    map.put("State", details.getString("State"));
                                    map.put("PinCode", details.getString("PinCode"));
                                    map.put("TIN1", details.getString("TIN1"));
                                    map.put("ValidityDocument", details.getString("ValidityDocument"));
                                    // Loaded entries start unmodified, so they pass the save
                                    // button's Modified check.
                                    map.put("Modified", "N");
                                    fatcaList.add(map);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                getKYCDetails();
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                responseCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Hides the keyboard, sends the pincode lookup with a null argument while showing a progress
     * dialog, and dismisses it on response or failure. A response that is not a JSON array only
     * logs the exception.
     */
    private void getStateDistrictDetailsfromPincode() {
        UIModules.hideKeyboard(ctx, tiePinCode);
        if (Globals.iO(ctx)) {
            ProgressDialog dialog = Globals.createProgressDialog(ctx);
            dialog.show();
            try {
                Call<JsonArray> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getStateDistrictDetailsfromPincode(null);
                responseCall.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response.body().toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                responseCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /* Get Country List */
    public final ArrayList<IdNameSelectedModel> countriesList = new ArrayList<>();

    /**
     * Shows a progress dialog on the UI thread, fetches the raw response in the background, then
     * parses it back on the UI thread into countriesList.
     */
    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            // args[0] is the URL passed to execute, ApiURLs.GET_COUNTRIES.
            return ServerMethod.getSourceCode(args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(result);
                // Cleared only after the response has parsed as an array, so a malformed response
                // keeps any earlier list.
                countriesList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsnObj = jsonArray.getJSONObject(i);
                    IdNameSelectedModel item = new IdNameSelectedModel();
                    // optString gives an empty string for a missing PK_ID or Name, so every array
                    // element still becomes an entry.
                    item.setPK_ID(jsnObj.optString("PK_ID"));
                    item.setName(jsnObj.optString("Name"));
                    countriesList.add(item);
                }
                // Rebuilds the KYC entry whose lookups ran against an empty list. When the KYC
                // data has not arrived yet the flag is still false, and createDefaultData will
                // find the list filled when it does run.
                if (defaultDataPending) {
                    createDefaultData();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A response that is not a JSON array shows the generic error through
                // UIModules.showAlertAndGoBack.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }
}
