/*
 * Collects the inputs for an annuity quote request and passes them to the details screen. On
 * creation it starts three asynchronous fetches: annuity frequencies, the ASP list shown in the
 * recycler, and the member's profile. The profile pre-fills gender, sector, birth date, marital
 * status, J&K residency and spouse birth date. ASPs are ticked one at a time through sendData or
 * all at once through SelectAllListener, and both paths keep aspNamesList's flags and the two
 * selection lists in step. proceedToDetails validates the form and starts
 * CheckAnnuityQuotesDetails with the collected extras.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.ASPNamesAdapter;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;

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
 * Also serves as the ItemSelected callback for both adapters, so every ASP tick and every
 * frequency pick arrives in sendData.
 */
public class CheckAnnuityQuotes extends BaseActivity implements ItemSelected {
    public RadioGroup rgJKResident, rgMaritalStatus;
    public EditText etAmount;
    public DrawerLayout drawer = null;
    public CheckBox cbSelectAll;
    public RecyclerView rcvASPNames;
    public TextView tvDob, tvSelectorDateOfBirth, tvMySpinnerDialogAnnutyFrency;
    public AppCompatRadioButton rbMale, rbFemale, rbTransgender, rbSingle, rbMarried, rbYes, rbNo, rbGovernment, rbCorporate, rbAllCitizen;
    public AlertDialog alertDialog;
    public CompoundButton.OnCheckedChangeListener checkBoxListener;
    public CheckAnnuityQuotes itemSelected;
    private Button btnAction;
    /**
     * Holds IdNameSelectedModel items, and the raw type is why every read casts. Each item's id is
     * its selection flag: 1 when ticked and 0 when not.
     */
    public final ArrayList aspNamesList = new ArrayList<IdNameSelectedModel>();
    /**
     * Annuity frequency choices, filled by getFrequency and read only when showFrequencyDialog
     * builds a dialog.
     */
    public final ArrayList frequencyList = new ArrayList<IdNameSelectedModel>();
    /**
     * PK_IDs of ticked ASPs, kept entry-for-entry with selectedASPNames. SelectAllListener
     * rebuilds both wholesale, and sendData changes one entry at a time.
     */
    public final ArrayList<String> selectedASPs = new ArrayList<>();
    public final ArrayList<String> selectedASPNames = new ArrayList<>();
    private JsonObject requestObject;
    private boolean needToWorkCheckListener = true;
    ASPNamesAdapter adapter;
    public CheckAnnuityQuotes ctx;
    /**
     * Set only when a frequency is picked in sendData and null until then. proceedToDetails
     * refuses to continue while the label still shows the select prompt.
     */
    private String send_frequency_name, send_frequency_id;
    /**
     * Profile codes from getSchemesIDs. The radio listeners later overwrite Maritalstatus and
     * JKResident whenever those groups change.
     */
    public String UC_Category, DOB, Gender, Maritalstatus, JKResident, SpouseDOB;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_check_annuity_quotes;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx and itemSelected both point at this activity, and the adapters and dialogs receive
        // them as context and callback.
        ctx = this;
        itemSelected = this;
        selectedASPs.clear();
        selectedASPNames.clear();
        // FLAG_SECURE blocks screenshots and keeps the window content out of the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView textView = findViewById(R.id.tool_title);
        textView.setText(getResources().getString(R.string.check_annuaity_quotes));

        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        cbSelectAll = findViewById(R.id.cbSelectAll);
        rcvASPNames = findViewById(R.id.rcvASPNames);
        RadioGroup rgSector = findViewById(R.id.rgSector);
        RadioGroup rgGender = findViewById(R.id.rgGender);
        rgMaritalStatus = findViewById(R.id.rgMaritalStatus);
        rgJKResident = findViewById(R.id.rgJKResident);
        btnAction = findViewById(R.id.btnAction);
        rbGovernment = findViewById(R.id.rbGovernment);
        rbCorporate = findViewById(R.id.rbCorporate);
        rbAllCitizen = findViewById(R.id.rbAllCitizen);
        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        rbTransgender = findViewById(R.id.rbTransgender);
        rbSingle = findViewById(R.id.rbSingle);
        rbMarried = findViewById(R.id.rbMarried);
        rbYes = findViewById(R.id.rbYes);
        rbNo = findViewById(R.id.rbNo);
        tvDob = findViewById(R.id.tvDob);
        tvSelectorDateOfBirth = findViewById(R.id.tvSelectorDateOfBirth);
        tvMySpinnerDialogAnnutyFrency = findViewById(R.id.tvMySpinnerDialogAnnutyFrency);
        TextView tvDefaultText = findViewById(R.id.tvDefaultText);
        etAmount = findViewById(R.id.etAmount);
        Util.disableCopyPaste(etAmount);

        // Gender and sector come only from the profile fetch. Disabled buttons can still be
        // checked by code in getSchemesIDs, but the user cannot change them.
        rbMale.setEnabled(false);
        rbFemale.setEnabled(false);
        rbTransgender.setEnabled(false);
        rbGovernment.setEnabled(false);
        rbCorporate.setEnabled(false);
        rbAllCitizen.setEnabled(false);
        // The three fetches are only enqueued here, and their callbacks run later on the main
        // thread. The adapter created below therefore already exists when getASPNames fills the
        // list.
        getFrequency();
        getASPNames();
        getSchemesIDs();
        tvSelectorDateOfBirth.setOnClickListener(CheckAnnuityQuotes::ignoreClick);
        tvMySpinnerDialogAnnutyFrency.setOnClickListener(this::showFrequencyDialog);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvASPNames.setLayoutManager(linearLayoutManager);
        // The adapter is given aspNamesList itself, so getASPNames can refill that list in place
        // and then notify.
        adapter = new ASPNamesAdapter(ctx, aspNamesList, itemSelected);
        rcvASPNames.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        btnAction.setOnClickListener(this::proceedToDetails);

        // Kept in a field because sendData detaches and reattaches this exact listener when it
        // unticks the box from code.
        checkBoxListener = new SelectAllListener(CheckAnnuityQuotes.this);
        cbSelectAll.setOnCheckedChangeListener(checkBoxListener);

        // replaces the no-op listener set above
        tvSelectorDateOfBirth.setOnClickListener(this::selectDateOnClick);

        // Both listeners are registered before the profile arrives. When getSchemesIDs checks a
        // radio, the listener fires and writes the same code back into the field.
        rgMaritalStatus.setOnCheckedChangeListener(new MaritalStatusListener(CheckAnnuityQuotes.this));
        rgJKResident.setOnCheckedChangeListener(new JkResidentListener(CheckAnnuityQuotes.this));
        Util.disableCopyPaste(etAmount);
    }

    /**
     * Every drawer item only closes the drawer, and returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fetches the member's profile and pre-fills the form. When Globals.iO reports no connection,
     * only an alert is shown and every field stays empty for the user to fill.
     */
    private void getSchemesIDs() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            // The body carries the logged-in PRAN and a log object, and the access token is passed
            // with a "bearer " prefix.
            requestObject = new JsonObject();
            try {
                requestObject.addProperty("PRAN", Constants.Login_Constants_userName);
                requestObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> call1 = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getSchemesIDs(requestObject, "bearer " + Constants.Login_Constants_access_token);
                call1.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // An empty body, as Retrofit gives for a non-success HTTP status,
                            // stops here with an alert.
                            if (response.body() == null) {
                                UIModules.showAlert(ctx, "Unable to fetch details. Please try again later");
                                return;
                            }
                            // The Gson tree is reparsed with org.json through its string form.
                            // getString throws JSONException when a key is absent, so a response
                            // missing any key read below skips the whole fill, including keys
                            // whose values are never used.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String ErrorCode = jsonObject.getString("ErrorCode");
                            // Any ErrorCode other than "0" (compared ignoring case) leaves the
                            // form untouched.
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

                                // AL maps to all citizens and CP to corporate. Any of the four
                                // government codes, such as CG/SG, maps to government, and an
                                // unknown code checks nothing.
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
                                    default:
                                        break;
                                }
                                // This group has no empty case: any code other than M or F,
                                // including an empty string, checks rbTransgender.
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
                                // Checking a radio here fires MaritalStatusListener. An unknown
                                // code leaves the group unchecked, so proceedToDetails will ask
                                // for it.
                                switch (Maritalstatus) {
                                    case "S":
                                        rbSingle.setChecked(true);
                                        break;
                                    case "M":
                                        rbMarried.setChecked(true);
                                        break;
                                    default:
                                        break;
                                }
                                switch (JKResident) {
                                    case "Y":
                                        rbYes.setChecked(true);
                                        break;
                                    case "N":
                                        rbNo.setChecked(true);
                                        break;
                                    default:
                                        break;
                                }
                                // A spouse birth date of the literal text "null" shows the
                                // placeholder instead. proceedToDetails treats the label as unset
                                // only when it equals the dd_mm_yyyy string resource.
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

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure only raises an alert, and the form keeps whatever it
                        // already shows.
                        UIModules.showAlert(ctx, "Unable to fetch details. Please try again later");
                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                String req = call1.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Checks run in a fixed order: ASPs, marital status, J&K residency, spouse birth date, amount,
     * then frequency. The first failure shows its alert and returns, so the user sees one message
     * at a time.
     */
    private void proceedToDetails(View view) {
        String listASPId = selectedASPs.toString();
        if (selectedASPs.size() == 0) {
            UIModules.showAlert(ctx, "Please select at-least one ASP");
            return;
        }
        if (rgMaritalStatus.getCheckedRadioButtonId() == -1) {
            UIModules.showAlert(ctx, "Please Select Marital Status");
            return;
        }
        if (rgJKResident.getCheckedRadioButtonId() == -1) {
            UIModules.showAlert(ctx, "Please Select J&K Resident");
            return;
        }
        // A spouse birth date is required whatever the marital status, because the only check is
        // against the placeholder text.
        final String spouseDobText = tvSelectorDateOfBirth.getText().toString().trim();
        if (spouseDobText.equalsIgnoreCase(ctx.getResources().getString(R.string.dd_mm_yyyy))) {
            UIModules.showAlert(ctx, "Please select Spouse Date Of Birth");
            return;
        }
        // Only emptiness is checked here, and the amount is passed on as trimmed text rather than
        // parsed as a number.
        final String amount = etAmount.getText().toString().trim();
        if (amount.length() == 0) {
            UIModules.showAlert(ctx, "Please enter Amount");
            return;
        }
        // The label shows the select prompt until sendData replaces it with a frequency name, so
        // matching the prompt means no frequency was picked.
        String sSpinnerMoMname = tvMySpinnerDialogAnnutyFrency.getText().toString().trim();
        if (sSpinnerMoMname.equalsIgnoreCase(ctx.getResources().getString(R.string.select))) {
            UIModules.showAlert(ctx, "Please select Annuity Frequency");
            return;
        }
        // The receiving screen must read these exact extra keys. SpouseDOB is taken from the label,
        // which shows the server value or the date picked in onDateSet.
        Intent intent = new Intent(ctx, CheckAnnuityQuotesDetails.class);
        intent.putStringArrayListExtra("selectedASPs", selectedASPs);
        intent.putStringArrayListExtra("selectedASPNames", selectedASPNames);
        intent.putExtra("UC_Category", UC_Category);
        intent.putExtra("DOB", DOB);
        intent.putExtra("Gender", Gender);
        intent.putExtra("Maritalstatus", Maritalstatus);
        intent.putExtra("JKResident", JKResident);
        intent.putExtra("SpouseDOB", spouseDobText);
        intent.putExtra("amount", amount);
        intent.putExtra("send_frequency_name", send_frequency_name);
        intent.putExtra("send_frequency_id", send_frequency_id);
        startActivity(intent);
    }

    /**
     * DatePicker months are zero-based, hence the +1, and the day and month are padded to two
     * digits. For example, year 1965, month 2, day 7 gives 07/03/1965.
     */
    private void onDateSet(DatePicker v, int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(day < 10 ? "0" + day : day).append("/");
        int monthOfYear = month + 1;
        sb.append(monthOfYear < 10 ? "0" + monthOfYear : monthOfYear).append("/").append(year);
        // The date is also stored in the static Constants.GENERATE_PASSWORD_DOB, where any class
        // can read it after this screen closes.
        Constants.GENERATE_PASSWORD_DOB = sb.toString();
        tvSelectorDateOfBirth.setText("" + Constants.GENERATE_PASSWORD_DOB);
    }

    /**
     * Builds a list dialog over srcList whose rows report taps to sendData under the given flag.
     * selectionType 1 shows the Close and Proceed buttons, and any other value hides them; the
     * frequency picker passes 0.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> srcList, String flag, String title, int selectionType
    ) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
        View mView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitle = mView.findViewById(R.id.tv_title_alert);
        tvTitle.setText(title);
        LinearLayout llButtonActions = mView.findViewById(R.id.llButtonActions);
        Button btnClose = mView.findViewById(R.id.btnClose);
        Button btnProceed = mView.findViewById(R.id.btnProceed);
        RecyclerView recyclerView = mView.findViewById(R.id.rcv_alert);
        LinearLayoutManager llManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(llManager);
        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(srcList, CheckAnnuityQuotes.this, flag, itemSelected, selectionType);
        recyclerView.setAdapter(adapter);
        if (selectionType == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(this::dismissAlertDialog);
        btnProceed.setOnClickListener(CheckAnnuityQuotes::ignoreClickInDialog);
        mBuilder.setView(mView).setNegativeButton("", new DismissDialogListener());
        // The dialog is not cancelable, so back presses and outside taps are ignored. It closes
        // through Close, via dismissAlertDialog, or through sendData, which cancels it on every
        // callback.
        mBuilder.setCancelable(false);
        // Stored in the field so that dismissAlertDialog and sendData can close the most recent
        // dialog.
        alertDialog = mBuilder.create();
        // With an empty list, for instance before getFrequency has answered, the dialog is built
        // but never shown, so the tap appears to do nothing.
        if (srcList.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Loads the ASP list into aspNamesList, with every entry starting unticked.
     */
    private void getASPNames() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call1 = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getASPNames("bearer " + Constants.Login_Constants_access_token);

                call1.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            if (response.body() == null) {
                                UIModules.showAlert(ctx, "Unable to load ASP names. Please try again later");
                                return;
                            }
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // An empty array keeps the list already there instead of clearing it.
                            if (jsonArray.length() > 0) {
                                aspNamesList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel dto = new IdNameSelectedModel();
                                    dto.setPK_ID(jsonObject.getString("PK_ID"));
                                    dto.setName(jsonObject.getString("Name"));
                                    // Id 0 marks the ASP unticked, but ticks already held in
                                    // selectedASPs are not cleared here.
                                    dto.setId(0);
                                    aspNamesList.add(i, dto);
                                }
                                // Setting the same adapter again and then notifying redraws the
                                // recycler with the refilled list.
                                rcvASPNames.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        UIModules.showAlert(ctx, "Unable to load ASP names. Please try again later");
                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                String req = call1.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fills frequencyList with PK_ID and Name pairs. No adapter is notified, because the list is
     * only read when showFrequencyDialog builds a fresh dialog.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void getFrequency() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> call1 = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFrequency("bearer " + Constants.Login_Constants_access_token);
                call1.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            if (response.body() == null) {
                                UIModules.showAlert(ctx, "Unable to load annuity frequency. Please try again later");
                                return;
                            }
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // As with the ASPs, an empty array leaves the previous list in place.
                            if (jsonArray.length() > 0) {
                                frequencyList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    IdNameSelectedModel dto = new IdNameSelectedModel();
                                    dto.setPK_ID(jsonObject.getString("PK_ID"));
                                    dto.setName(jsonObject.getString("Name"));
                                    frequencyList.add(i, dto);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        UIModules.showAlert(ctx, "Unable to load annuity frequency. Please try again later");
                    }
                });

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                String req = call1.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Bound to the dialog's Close button, and it cancels only the dialog most recently stored in
     * alertDialog.
     */
    private void dismissAlertDialog(View view) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    private static void ignoreClickInDialog(View view) {
    }

    private static void ignoreClick(View view) {
    }

    /**
     * Hides the soft keyboard, then opens the single-choice frequency dialog. Its rows report back
     * to sendData with the label's id string as the flag.
     */
    private void showFrequencyDialog(View view) {
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(frequencyList, "tvMySpinnerDialogAnnutyFrency", ctx.getResources().getString(R.string.annuity_frequency), 0);
    }

    private void selectDateOnClick(View view) {
        selectDate();
    }

    /**
     * Opens a date picker that starts at today's date. The chosen date comes back through
     * onDateSet, which writes it into the spouse birth date label.
     */
    private void selectDate() {
        final Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(CheckAnnuityQuotes.this, android.R.style.Theme_Holo_Dialog, this::onDateSet, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * The flag tells the callers apart: "checked" and "unChecked" come from ASP rows, and the
     * frequency label's id string comes from the frequency dialog. position indexes both
     * selectedNames and aspNamesList, so ASP positions must match aspNamesList.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> selectedNames, int position, String flag) {
        // Any open dialog is cancelled first, including for ASP ticks, where none is normally
        // showing.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (flag) {
            case "checked":
                selectedASPs.add(selectedNames.get(position).getPK_ID());
                selectedASPNames.add(selectedNames.get(position).getName());
                ((IdNameSelectedModel) aspNamesList.get(position)).setId(1);
                adapter.notifyDataSetChanged();
                // Ticking the last unticked ASP also ticks Select All, which fires
                // SelectAllListener. That listener rebuilds both lists from aspNamesList, so no
                // entry is doubled; with 3 ASPs and 2 already ticked, both lists end at size 3.
                if (selectedASPs.size() == aspNamesList.size()) {
                    cbSelectAll.setChecked(true);
                }
                break;
            case "unChecked":
                // Removal is by value and drops the first equal entry.
                selectedASPs.remove(selectedNames.get(position).getPK_ID());
                selectedASPNames.remove(selectedNames.get(position).getName());
                ((IdNameSelectedModel) aspNamesList.get(position)).setId(0);
                if (selectedASPs.size() < aspNamesList.size()) {
                    // The listener is detached while unticking, because otherwise
                    // SelectAllListener would untick every ASP instead of just this one.
                    cbSelectAll.setOnCheckedChangeListener(null);
                    cbSelectAll.setChecked(false);
                    cbSelectAll.setOnCheckedChangeListener(checkBoxListener);
                }
                adapter.notifyDataSetChanged();
                break;
            case "tvMySpinnerDialogAnnutyFrency":
                // Putting the name on the label is what lets the frequency check in
                // proceedToDetails pass.
                send_frequency_id = String.valueOf(selectedNames.get(position).getPK_ID());
                send_frequency_name = String.valueOf(selectedNames.get(position).getName());
                tvMySpinnerDialogAnnutyFrency.setText(send_frequency_name);
                break;
        }
    }
}
