/*
 * Collects a member's details, requests annuity quotes from the annuity service providers (ASPs)
 * the member picks, and lists the quotes that come back. onCreate wires the form and starts three
 * independent requests: the frequency options, the ASP names, and the member profile that prefills
 * sector, gender, date of birth, marital status, J&K residence and spouse date of birth. Picks
 * from the list dialog and ticks on ASP rows come back through sendData, which keeps selectedASPs
 * and the select-all box in step. The action button validates the form, swaps it for the result
 * list, and getData then sends one quote request per selected ASP, appending each response to
 * aspList as it arrives.
 */
package com.fendabex.exit_and_withdrawal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.ASPNamesAdapter;
import com.fendabex.adapters.CheckAnnuityQuotesDetailsAdapter;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.CheckAnnuityQuotesModel;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so the row adapters and the list dialog can report picks and ticks back
 * here through sendData.
 */
public class CheckAnnuaityQuotes extends BaseActivity implements ItemSelected {

    /**
     * Both point at this activity once onCreate runs; itemSelected is the callback handed to every
     * adapter.
     */
    public CheckAnnuaityQuotes ctx, itemSelected;
    public View ll_check_annuity_quotes, ll_with_only_recycler_view;
    private DrawerLayout drawer = null;
    public RecyclerView rcvASPNames;
    /**
     * Holds IdNameSelectedModel rows for the ASP checklist; each row's id serves as its tick flag,
     * 1 ticked and 0 not, which the adapter reads after notifyDataSetChanged.
     */
    public final ArrayList aspNamesList = new ArrayList();
    public final ArrayList frequencyList = new ArrayList();
    ASPNamesAdapter adapter;
    public CheckBox cbSelectAll;
    /**
     * PK_IDs of ticked ASPs, one quote request per entry in getData; selectedASPNames runs
     * alongside it with the display names, and checkBoxListener and sendData rebuild or prune both
     * together.
     */
    public final ArrayList selectedASPs = new ArrayList();
    public final ArrayList selectedASPNames = new ArrayList();
    public AlertDialog alertDialog;
    public RadioGroup rgJKResident, rgMaritalStatus;
    private Button btnAction;
    public RadioButton rbMale, rbFemale, rbTransgender, rbSingle, rbMarried, rbYes, rbNo, rbAllCitizen, rbCorporate, rbGovernment;
    public TextView tvDob, tvSelectorDateOfBirth, tvMySpinnerDialogAnnutyFrency;
    private String send_frequency_id, send_frequency_name;
    /**
     * Profile values from the getSchemesIDs response, sent in every quote request; the radio
     * listeners overwrite Maritalstatus and JKResident when the user changes those groups, and the
     * date picker overwrites SpouseDOB.
     */
    public String UC_Category, DOB, Maritalstatus, JKResident, Gender, SpouseDOB;
    public EditText etAmount;
    private boolean needToWorkCheckListener = true;
    public CompoundButton.OnCheckedChangeListener checkBoxListener;
    public RecyclerView rcvASP;
    private JsonObject requestObject;
    /**
     * Parallel lists filled in getData, holding one Retrofit service and one Call per selected
     * ASP, addressed by the loop index.
     */
    public final ArrayList retrofitApiInterfaces = new ArrayList();
    public final ArrayList jsonObjectCall = new ArrayList();
    public CheckAnnuityQuotesDetailsAdapter checkAnnuityQuotesDetailsAdapter;
    /**
     * Quote responses in the order they arrive, not in selection order; this is the list behind
     * CheckAnnuityQuotesDetailsAdapter.
     */
    public final ArrayList aspList = new ArrayList();

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_check_annuaity_quotes;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        itemSelected = this;
        Window window = getWindow();
        // FLAG_SECURE stops screenshots and screen recording of this window, which shows birth
        // dates and the amount.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ll_check_annuity_quotes = findViewById(R.id.ll_check_annuity_quotes);
        ll_with_only_recycler_view = findViewById(R.id.ll_with_only_recycler_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.tool_title);
        tv_title.setText(getResources().getString(R.string.premature));
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        TextViewRegular tv_toolbar_title = (TextViewRegular) findViewById(R.id.tv_toolbar_title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.colorPrimary)));
        // Replaces the title set a few lines above, so the toolbar shows the check annuity quotes
        // string.
        tv_title.setText(ctx.getResources().getString(R.string.check_annuaity_quotes));

        cbSelectAll = (CheckBox) ll_check_annuity_quotes.findViewById(R.id.cbSelectAll);
        rcvASPNames = (RecyclerView) ll_check_annuity_quotes.findViewById(R.id.rcvASPNames);


        RadioGroup rgSector = (RadioGroup) ll_check_annuity_quotes.findViewById(R.id.rgSector);
        RadioGroup rgGender = (RadioGroup) ll_check_annuity_quotes.findViewById(R.id.rgGender);
        rgMaritalStatus = (RadioGroup) ll_check_annuity_quotes.findViewById(R.id.rgMaritalStatus);
        rgJKResident = (RadioGroup) ll_check_annuity_quotes.findViewById(R.id.rgJKResident);
        btnAction = (Button) ll_check_annuity_quotes.findViewById(R.id.btnAction);


        rbGovernment = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbGovernment);
        rbCorporate = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbCorporate);
        rbAllCitizen = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbAllCitizen);
        rbMale = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbFemale);
        rbTransgender = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbTransgender);
        rbSingle = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbSingle);
        rbMarried = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbMarried);
        rbYes = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbYes);
        rbNo = (RadioButton) ll_check_annuity_quotes.findViewById(R.id.rbNo);

        tvDob = (TextView) ll_check_annuity_quotes.findViewById(R.id.tvDob);
        tvSelectorDateOfBirth = (TextView) ll_check_annuity_quotes.findViewById(R.id.tvSelectorDateOfBirth);
        tvMySpinnerDialogAnnutyFrency = (TextView) ll_check_annuity_quotes.findViewById(R.id.tvMySpinnerDialogAnnutyFrency);

        TextView tvDefaultText = (TextView) ll_check_annuity_quotes.findViewById(R.id.tvDefaultText);
        etAmount = (EditText) ll_check_annuity_quotes.findViewById(R.id.etAmount);
        rcvASP = (RecyclerView) ll_with_only_recycler_view.findViewById(R.id.rcvASP);

        // Gender and sector come only from the profile response and stay read-only; setChecked
        // still works on disabled buttons, so getSchemesIDs can tick them.
        rbMale.setEnabled(false);
        rbFemale.setEnabled(false);
        rbTransgender.setEnabled(false);

        rbGovernment.setEnabled(false);
        rbCorporate.setEnabled(false);
        rbAllCitizen.setEnabled(false);


        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        rcvASPNames.setLayoutManager(manager);
        // The adapter is bound to aspNamesList while it is still empty; getASPNames fills this
        // same list object later and notifies the adapter, so the list is cleared in place rather
        // than replaced.
        adapter = new ASPNamesAdapter(ctx, aspNamesList, itemSelected);
        rcvASPNames.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Both listeners are attached before the profile request, so when getSchemesIDs ticks
        // these buttons they fire and write back the same code the response gave; later user
        // changes overwrite the profile values that getData sends.
        rgMaritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbMarried) {
                    Maritalstatus = "M";
                } else if (checkedId == R.id.rbSingle) {
                    Maritalstatus = "S";
                }
            }
        });
        rgJKResident.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbNo) {
                    JKResident = "N";
                } else if (checkedId == R.id.rbYes) {
                    JKResident = "Y";
                }
            }
        });

        // The three requests run independently and can finish in any order; each shows its own
        // progress dialog.
        getFrequency();
        getASPNames();
        getSchemesIDs();

        // The dialog opens only when frequencyList has items, so a tap before getFrequency
        // succeeds does nothing; the chosen item comes back through sendData with this view id
        // string.
        tvMySpinnerDialogAnnutyFrency.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);
            createAlertDialogForSpinnerItem(frequencyList, "tvMySpinnerDialogAnnutyFrency",
                    ctx.getResources().getString(R.string.annuity_frequency), 0);
        });

        btnAction.setOnClickListener(view -> {
            UIModules.hideKeyboard(ctx, view);
            // Checks run in order and stop at the first failure, so only one alert appears. The
            // spouse date counts as unset while its text equals the dd_mm_yyyy string, ignoring
            // case, and the frequency counts as unset while its text equals the select string.
            if (selectedASPs.size() == 0) {
                UIModules.showAlert(ctx, "Please select at-least one ASP");
            } else if (rgMaritalStatus.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please Select Marital Status");
            } else if (rgJKResident.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please Select J&K Resident");
            } else if (tvSelectorDateOfBirth.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
                UIModules.showAlert(ctx, "Please select Spouse Date Of Birth");
            } else if (etAmount.getText().toString().trim().length() == 0) {
                UIModules.showAlert(ctx, "Please enter Amount");
            } else if (tvMySpinnerDialogAnnutyFrency.getText().toString().trim().equalsIgnoreCase(ctx.getResources().getString(R.string.select))) {
                UIModules.showAlert(ctx, "Please select Annuity Frequency");
            } else {
                // Hides the form and shows the result list before the quote requests start.
                ll_check_annuity_quotes.setVisibility(View.GONE);
                ll_with_only_recycler_view.setVisibility(View.VISIBLE);
                getData();
            }
        });

        // Select-all rebuilds both selection lists from scratch. Ticking clears them and then adds
        // every ASP once, so earlier single ticks are not duplicated. Unticking clears every row
        // flag and both lists.
        checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectedASPs.clear();
                    selectedASPNames.clear();
                    for (int i = 0; i < aspNamesList.size(); i++) {
                        ((IdNameSelectedModel) aspNamesList.get(i)).setId(1);
                        selectedASPs.add(((IdNameSelectedModel) aspNamesList.get(i)).getPK_ID());
                        selectedASPNames.add(((IdNameSelectedModel) aspNamesList.get(i)).getName());
                    }
                } else {
                    for (int i = 0; i < aspNamesList.size(); i++) {
                        ((IdNameSelectedModel) aspNamesList.get(i)).setId(0);
                    }
                    selectedASPs.clear();
                    selectedASPNames.clear();
                }
                adapter.notifyDataSetChanged();
            }
        };

        // The same listener object is detached and reattached in sendData's unChecked case, which
        // is why it is kept in a field.
        cbSelectAll.setOnCheckedChangeListener(checkBoxListener);

        tvSelectorDateOfBirth.setOnClickListener(view -> selectDate());

        LinearLayoutManager manager1 = new LinearLayoutManager(ctx);
        // rcvASP gets its adapter only when the first quote response arrives.
        rcvASP.setLayoutManager(manager1);


    }

    /**
     * Loads the profile for the logged-in PRAN and copies it into the fields and the form; it runs
     * only when Globals.iO(ctx) returns true, and shows an alert otherwise.
     */
    private void getSchemesIDs() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            requestObject = new JsonObject();
            try {

                // The PRAN and, below, the bearer token come from static login values in
                // Constants, so both must be set before this screen opens.
                requestObject.addProperty("PRAN", Constants.Login_Constants_userName);
                requestObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> jsonObjectCall = retrofitApiInterface.getSchemesIDs(requestObject, "bearer " + Constants.Login_Constants_access_token);

                jsonObjectCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }

                        try {
                            // A null body, which Retrofit gives for a non-2xx status, ends here
                            // with an alert and leaves every field unset.
                            if (response.body() == null) {
                                UIModules.showAlert(ctx, "Unable to load profile details. Please try again later");
                                return;
                            }
                            // The Gson tree is turned back into text and reparsed with org.json so
                            // getString can be used. getString throws JSONException for any absent
                            // key, which skips the remaining assignments and all form updates.
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            String ErrorCode = jsonObject.getString("ErrorCode");

                            // Only ErrorCode "0" fills the form; any other code leaves the form as
                            // it was and shows no message.
                            if (ErrorCode.equalsIgnoreCase("0")) {

                                UC_Category = jsonObject.getString("UC_Category");
                                DOB = jsonObject.getString("DOB");
                                String Age = jsonObject.getString("Age");
                                Gender = jsonObject.getString("Gender");
                                Maritalstatus = jsonObject.getString("Maritalstatus");
                                JKResident = jsonObject.getString("JKResident");
                                SpouseDOB = jsonObject.getString("SpouseDOB");
                                String SAge = jsonObject.getString("SAge");
                                String Amount = jsonObject.getString("Amount");
                                String AnnuityFrequency = jsonObject.getString("AnnuityFrequency");
                                String Captcha = jsonObject.getString("Captcha");
                                String SpouseGender = jsonObject.getString("SpouseGender");

                                // AL ticks all citizens, CP ticks corporate, and CG, SG or either
                                // combined form ticks government; any other code leaves the sector
                                // group unticked.
                                switch (UC_Category) {
                                    case "AL":
                                        rbAllCitizen.setChecked(true);
                                        break;
                                    case "CP":
                                        rbCorporate.setChecked(true);
                                        break;
                                    case "CG":
                                    case "SG":
                                    case "CG/SG":
                                    case "SG/CG":
                                        rbGovernment.setChecked(true);
                                        break;
                                }

                                // Unlike the other groups, gender has a default: any value other
                                // than M or F ticks the transgender button.
                                switch (Gender) {
                                    case "M":
                                        rbMale.setChecked(true);
                                        break;
                                    case "F":
                                        rbFemale.setChecked(true);
                                        break;
                                    default:
                                        rbTransgender.setChecked(true);
                                        break;
                                }

                                tvDob.setText(DOB);

                                // A code other than S or M leaves the group unticked, and the
                                // action button then rejects the form for missing marital status.
                                switch (Maritalstatus) {
                                    case "S":
                                        rbSingle.setChecked(true);
                                        break;
                                    case "M":
                                        rbMarried.setChecked(true);
                                        break;
                                }

                                switch (JKResident) {
                                    case "Y":
                                        rbYes.setChecked(true);
                                        break;
                                    case "N":
                                        rbNo.setChecked(true);
                                        break;
                                }

                                // org.json's getString returns the text "null" for a JSON null, so
                                // this test detects a missing spouse date and shows the
                                // placeholder instead.
                                if (!SpouseDOB.equalsIgnoreCase("null")) {
                                    tvSelectorDateOfBirth.setText(SpouseDOB);
                                } else {
                                    tvSelectorDateOfBirth.setText("DD/MM/YYYY");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }

                    // Covers transport failures such as no connection or a timeout; HTTP error
                    // statuses go to onResponse instead.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        UIModules.showAlert(ctx, "Unable to load profile details. Please try again later");
                    }
                });

                String requestAPI = jsonObjectCall.request().toString();
            } catch (JsonIOException e) {

            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Shows a list dialog of IdNameSelectedModel items for one target view. viewId goes to the
     * adapter and comes back in sendData, where it identifies the field the pick belongs to. The
     * dialog is stored in alertDialog so sendData and Close can cancel it, and each call replaces
     * that field.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> mOriginalValues, String viewId, String title, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);

        LinearLayout llButtonActions = (LinearLayout) view.findViewById(R.id.llButtonActions);
        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        Button btnProceed = (Button) view.findViewById(R.id.btnProceed);
        RecyclerView rcv_alert = (RecyclerView) view.findViewById(R.id.rcv_alert);
        rcv_alert.setLayoutManager(new LinearLayoutManager(ctx));
        // type goes to the adapter and also sets the button row: 1 shows the Close and Proceed
        // row, and any other value hides it, leaving a row pick, which sendData answers by
        // cancelling the dialog.
        IdNameSelectedAdapter idNameSelectedAdapter = new IdNameSelectedAdapter(mOriginalValues, this, viewId, itemSelected, type);
        rcv_alert.setAdapter(idNameSelectedAdapter);

        if (type == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(view1 -> {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        });

        btnProceed.setOnClickListener(view1 -> {

        });

        builder.setView(view).setNegativeButton("", (arg0, arg1) -> {
            arg0.dismiss();
        });
        // Back presses and outside taps do not dismiss this dialog.
        builder.setCancelable(false);

        alertDialog = builder.create();
        // With an empty list the dialog is still created and stored in alertDialog, but it is
        // never shown.
        if (mOriginalValues.size() > 0) {
            alertDialog.show();
        }

    }

    /**
     * Fetches the ASP list and fills aspNamesList with every row unticked, behind the same network
     * check and progress dialog as the profile request.
     */
    private void getASPNames() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> jsonObjectCall = retrofitApiInterface.getASPNames("bearer " + Constants.Login_Constants_access_token);

                jsonObjectCall.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            // A null body returns silently and leaves the checklist empty or as it
                            // was.
                            if (response.body() == null) return;
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // The list is cleared only when the new array has items, so an empty
                            // response keeps whatever was already there.
                            if (jsonArray.length() > 0) {
                                aspNamesList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject aspNamesModel = jsonArray.getJSONObject(i);

                                    IdNameSelectedModel frequencyModel = new IdNameSelectedModel();
                                    frequencyModel.setPK_ID(aspNamesModel.getString("PK_ID"));
                                    frequencyModel.setName(aspNamesModel.getString("Name"));
                                    frequencyModel.setId(0);

                                    // After the clear, inserting at index i appends, so the rows
                                    // keep the server's order.
                                    aspNamesList.add(i, frequencyModel);

                                }

                                // Setting the adapter again rebinds the recycler to the now-filled
                                // list.
                                rcvASPNames.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        UIModules.showAlert(ctx, "Unable to load ASP list. Please try again later");
                    }
                });

                String requestAPI = jsonObjectCall.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends one quote request per selected ASP, each carrying the same form values plus that ASP's
     * id. No progress dialog is shown, and each response is drawn as it arrives.
     */
    private void getData() {

        for (int i = 0; i < selectedASPs.size(); i++) {

            // The network check runs once per ASP, so when it fails the user gets one alert for
            // each selected ASP.
            if (Globals.iO(ctx)) {
                requestObject = new JsonObject();
                try {
                    requestObject.addProperty("PRAN", Constants.Login_Constants_userName);
                    requestObject.addProperty("Amount", etAmount.getText().toString().trim());
                    requestObject.addProperty("JKResident", JKResident);
                    requestObject.addProperty("DOB", DOB);
                    requestObject.addProperty("Gender", Gender);
                    requestObject.addProperty("MaritalStatus", Maritalstatus);
                    requestObject.addProperty("SDOB", SpouseDOB);
                    // Spouse gender is always sent empty. The other values come from the profile
                    // fields, the radio listeners, the date picker and sendData.
                    requestObject.addProperty("SpouseGender", "");
                    // Only sendData sets send_frequency_id, and the action button's validation
                    // requires a frequency before getData runs.
                    requestObject.addProperty("AnnuityFrequency", send_frequency_id);
                    requestObject.addProperty("Sector", UC_Category);
                    requestObject.addProperty("ASP", (String) selectedASPs.get(i));
                    requestObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));


                    retrofitApiInterfaces.add(RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class));

                    jsonObjectCall.add(((RetrofitApiInterface) retrofitApiInterfaces.get(i)).getAnnuityData(requestObject, "bearer " + Constants.Login_Constants_access_token));

                    ((Call) jsonObjectCall.get(i)).enqueue(new Callback<CheckAnnuityQuotesModel>() {
                        @Override
                        public void onResponse(Call<CheckAnnuityQuotesModel> call, Response<CheckAnnuityQuotesModel> response) {

                            // A null body ends only this ASP's quote with an alert; the other
                            // requests carry on independently.
                            if (response.body() == null) {
                                UIModules.showAlert(ctx, "Unable to fetch annuity quote. Please try again later");
                                return;
                            }
                            String data = response.body().toString();


                            // Each response builds a new adapter over the whole growing list, so
                            // after three responses the list shows three quotes in arrival order.
                            aspList.add(response.body());
                            checkAnnuityQuotesDetailsAdapter = new CheckAnnuityQuotesDetailsAdapter(ctx, aspList, itemSelected);
                            rcvASP.setAdapter(checkAnnuityQuotesDetailsAdapter);
                            checkAnnuityQuotesDetailsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<CheckAnnuityQuotesModel> call, Throwable t) {
                            UIModules.showAlert(ctx, "Unable to fetch annuity quote. Please try again later");
                        }
                    });

                    String requestAPI = ((Call) jsonObjectCall.get(i)).request().toString();
                } catch (JsonIOException e) {

                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }

    /**
     * Fetches the annuity frequency options into frequencyList for the frequency dialog. A failure
     * only dismisses the progress dialog with no alert, and the frequency dialog then cannot open
     * while the list is empty.
     */
    private void getFrequency() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                RetrofitApiInterface retrofitApiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> jsonObjectCall = retrofitApiInterface.getFrequency("bearer " + Constants.Login_Constants_access_token);

                jsonObjectCall.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            if (response.body() == null) return;
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // As with the ASP list, an empty response keeps any earlier items;
                            // frequency rows get no explicit tick flag.
                            if (jsonArray.length() > 0) {
                                frequencyList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject bankModel = jsonArray.getJSONObject(i);

                                    IdNameSelectedModel frequencyModel = new IdNameSelectedModel();
                                    frequencyModel.setPK_ID(bankModel.getString("PK_ID"));
                                    frequencyModel.setName(bankModel.getString("Name"));

                                    frequencyList.add(i, frequencyModel);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });

                String requestAPI = jsonObjectCall.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Opens a date picker that starts at today. On confirm it writes the spouse date as dd/mm/yyyy
     * into SpouseDOB, Constants.SPOUSE_DOB and the selector text.
     */
    private void selectDate() {
        Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dob1 = "";

                // DatePicker months are zero-based, so one is added. Padding happens in two
                // passes, and the month branch rebuilds the whole string and pads the day again.
                // For day 5 and monthOfYear 2, month is 3; the first pass gives 05/3/, the month
                // branch gives 5/03/, and the inner check gives 05/03/, each followed by the year.
                int month = monthOfYear + 1;
                if (dayOfMonth < 10) {
                    dob1 = "0" + dayOfMonth + "/" + month + "/" + year;
                } else {
                    dob1 = dayOfMonth + "/" + month + "/" + year;
                }
                if (month < 10) {
                    dob1 = dayOfMonth + "/0" + month + "/" + year;
                    if (dayOfMonth < 10) {
                        dob1 = "0" + dayOfMonth + "/0" + month + "/" + year;
                    }
                }
                // The same text goes to the static Constants.SPOUSE_DOB and to SpouseDOB, which is
                // the value getData sends as SDOB.
                Constants.SPOUSE_DOB = SpouseDOB = dob1;
                tvSelectorDateOfBirth.setText(dob1);

            }
        };

        DatePickerDialog datePickerDialog =new DatePickerDialog(ctx, R.style.DialogTheme, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The upper limit is one second before now, so no future day can be picked.
        long now = System.currentTimeMillis() - 1000;
        datePickerDialog.getDatePicker().setMaxDate(now);
        datePickerDialog.show();
    }

    /**
     * Receives picks from the list dialog and ticks from the ASP rows, and viewId selects the
     * action. The list passed in is either the frequency list or the ASP list, and position
     * indexes into it.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> mOriginalValues, int position, String viewId) {
        // Cancels the most recent list dialog on every callback, checklist ticks included, whether
        // or not it is showing.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (viewId) {
            case "tvMySpinnerDialogAnnutyFrency":
                send_frequency_id = String.valueOf(mOriginalValues.get(position).getPK_ID());
                send_frequency_name = String.valueOf(mOriginalValues.get(position).getName());

                tvMySpinnerDialogAnnutyFrency.setText(send_frequency_name);
                break;
            // A tick appends the id and name. Once every ASP is ticked, checking select-all runs
            // checkBoxListener, which rebuilds both lists from all rows, so the count stays equal
            // to aspNamesList.
            case "checked":
                selectedASPs.add(mOriginalValues.get(position).getPK_ID());
                selectedASPNames.add(mOriginalValues.get(position).getName());
                ((IdNameSelectedModel) aspNamesList.get(position)).setId(1);
                adapter.notifyDataSetChanged();
                if (selectedASPs.size() == aspNamesList.size()) {
                    cbSelectAll.setChecked(true);
                }
                break;
            case "unChecked":
                // remove(Object) drops the first entry that is equal by equals, not the entry at
                // an index.
                selectedASPs.remove(mOriginalValues.get(position).getPK_ID());
                selectedASPNames.remove(mOriginalValues.get(position).getName());
                ((IdNameSelectedModel) aspNamesList.get(position)).setId(0);
                // The listener is detached while the box is unticked, because otherwise
                // checkBoxListener would clear every other selection; it is reattached right
                // after.
                if (selectedASPs.size() < aspNamesList.size()) {
                    cbSelectAll.setOnCheckedChangeListener(null);
                    cbSelectAll.setChecked(false);
                    cbSelectAll.setOnCheckedChangeListener(checkBoxListener);
                }

                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Closes the drawer for any menu item and reports the item as handled; it takes no other
     * action.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
}
