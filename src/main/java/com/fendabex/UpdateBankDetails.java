/*
 * Runs a screen where the user picks Tier I, Tier II or both and edits a bank record for each
 * chosen tier. On creation it secures the window, sets up the toolbar and drawer, and starts three
 * background loads. Those loads fill the account type, state and country lists behind the picker
 * dialogs. A tapped picker opens a dialog over one shared list, and the choice comes back through
 * sendData, which uses a type string to decide which tier's id and name to store. checked_count
 * and setUI together switch between the read-only panel and the edit panel. The IFSC watchers
 * check a code once it reaches 11 characters and pass valid codes to UIModules.getBankDetails with
 * the tier index.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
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
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the two tier check boxes through onCheckedChanged, and implements ItemSelected so the
 * picker adapter can hand a chosen row back through sendData.
 */
public class UpdateBankDetails extends BaseActivity implements CompoundButton.OnCheckedChangeListener, ItemSelected {

    /**
     * Set to this in onCreate and passed to each IdNameSelectedAdapter as its callback target, so
     * picks land in sendData below.
     */
    public UpdateBankDetails itemSelected;
    public LinearLayout llDisplayBankDetails, llUpdateBankDetails;
    public CheckBox cbTierI, cbTierII;
    public TableLayout tblTierI, tblTierII;
    public TextView tvMySpinnerDialogAccountTypeTier1, tvMySpinnerDialogStateUnionTeritoryTier1, tvMySpinnerDialogCountryTier1;
    public EditText etBankAccountNumberTier1, etConfirmBankAccountNumberTier1, etBankIFSCCodeTier1, etBankNameTier1, etBankAddressTier1, etBankMICRCodeTier1, etPinCodeTier1, etCityTownDistricTier1;
    public TextView tvMySpinnerDialogAccountTypeTier2, tvMySpinnerDialogStateUnionTeritoryTier2, tvMySpinnerDialogCountryTier2;
    public EditText etBankAccountNumberTier2, etConfirmBankAccountNumberTier2, etBankIFSCCodeTier2, etBankNameTier2, etBankAddressTier2, etPinCodeTier2, etCityTownDistricTier2;
    public Button btnClear;
    /**
     * Counts how many of the two tier boxes are checked, so it stays between 0 and 2 while
     * onCheckedChanged pairs each increment with a decrement. setUI shows the edit panel whenever
     * it is nonzero.
     */
    public int checked_count = 0;
    /**
     * Filled with IdNameSelectedModel items by GetBankAccountTypeDetails. The field is final so
     * the same instance is handed to every picker dialog, and each load clears and refills it
     * rather than replacing it.
     */
    public final ArrayList bankAccountTypeList = new ArrayList();
    public final ArrayList countriesList = new ArrayList();
    public final ArrayList statesList = new ArrayList();
    /**
     * Rebuilt from scratch on every getBankDetails call before it is sent as the request body.
     */
    private JsonObject reqObject;
    /**
     * Each pair holds the id and display name of the last pick for one picker, written only by
     * sendData. They stay null until the user picks from that dialog.
     */
    private String send_account_type_tier_i_id, send_state_ut_tier_i_id, send_country_tier_i_id, send_state_ut_tier_i_name, send_country_tier_i_name, send_account_type_tier_i_name;
    private String send_account_type_tier_ii_id, send_country_tier_ii_id, send_state_ut_tier_ii_id;
    private String send_country_tier_ii_name, send_state_ut_tier_ii_name, send_account_type_tier_ii_name;
    private IdNameSelectedAdapter idNameSelectedAdapter;
    /**
     * Holds the most recently created picker dialog, whether or not it was shown, so sendData can
     * cancel it once a row is chosen.
     */
    private AlertDialog alertDialog;
    private Context ctx;
    private DrawerLayout drawer = null;


    @Override
    public final int getLayoutResource() {
        return R.layout.activity_update_bank_details;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.ctx = this;
        this.itemSelected = this;

        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps preview, because the screen shows account numbers.
        int flag = WindowManager.LayoutParams.FLAG_SECURE;
        getWindow().setFlags(flag, flag);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textView = findViewById(R.id.tool_title);
        textView.setText(getResources().getString(R.string.update_bank_details));


        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // execute runs onPreExecute at once on the UI thread, so all three progress dialogs appear
        // before the views below are found. Each onPostExecute runs later on the main thread,
        // after onCreate has returned, so the lists are still empty while setup continues.
        new GetBankAccountTypeDetails().execute(ApiURLs.GET_BANK_ACCOUNT_TYPE_DETAILS);
        new GetStates().execute(ApiURLs.GET_STATES);
        new GetCountries().execute(ApiURLs.GET_COUNTRIES);

        tvMySpinnerDialogAccountTypeTier1 = findViewById(R.id.tvMySpinnerDialogAccountTypeTier1);
        tvMySpinnerDialogStateUnionTeritoryTier1 = findViewById(R.id.tvMySpinnerDialogStateUnionTeritoryTier1);
        tvMySpinnerDialogCountryTier1 = findViewById(R.id.tvMySpinnerDialogCountryTier1);

        tvMySpinnerDialogAccountTypeTier2 = findViewById(R.id.tvMySpinnerDialogAccountTypeTier2);
        tvMySpinnerDialogStateUnionTeritoryTier2 = findViewById(R.id.tvMySpinnerDialogStateUnionTeritoryTier2);
        tvMySpinnerDialogCountryTier2 = findViewById(R.id.tvMySpinnerDialogCountryTier2);

        // Each picker opens a dialog over one of the shared lists. Account type, state and country
        // use the same list for both tiers and differ only in the type string passed along.
        tvMySpinnerDialogAccountTypeTier1.setOnClickListener(UpdateBankDetails.this::openAccountTypeTier1Dialog);
        tvMySpinnerDialogStateUnionTeritoryTier1.setOnClickListener(UpdateBankDetails.this::openStateTier1Dialog);
        tvMySpinnerDialogCountryTier1.setOnClickListener(UpdateBankDetails.this::openCountryTier1Dialog);

        tvMySpinnerDialogAccountTypeTier2.setOnClickListener(UpdateBankDetails.this::openAccountTypeTier2Dialog);
        tvMySpinnerDialogStateUnionTeritoryTier2.setOnClickListener(UpdateBankDetails.this::openStateTier2Dialog);
        tvMySpinnerDialogCountryTier2.setOnClickListener(UpdateBankDetails.this::openCountryTier2Dialog);

        etBankAccountNumberTier1 = findViewById(R.id.etBankAccountNumberTier1);
        etConfirmBankAccountNumberTier1 = findViewById(R.id.etConfirmBankAccountNumberTier1);
        etBankIFSCCodeTier1 = findViewById(R.id.etBankIFSCCodeTier1);
        etBankNameTier1 = findViewById(R.id.etBankNameTier1);
        etBankAddressTier1 = findViewById(R.id.etBankAddressTier1);
        etBankMICRCodeTier1 = findViewById(R.id.etBankMICRCodeTier1);
        etPinCodeTier1 = findViewById(R.id.etPinCodeTier1);
        etCityTownDistricTier1 = findViewById(R.id.etCityTownDistricTier1);

        etBankAccountNumberTier2 = findViewById(R.id.etBankAccountNumberTier2);
        etConfirmBankAccountNumberTier2 = findViewById(R.id.etConfirmBankAccountNumberTier2);
        etBankIFSCCodeTier2 = findViewById(R.id.etBankIFSCCodeTier2);
        etBankNameTier2 = findViewById(R.id.etBankNameTier2);
        etBankAddressTier2 = findViewById(R.id.etBankAddressTier2);
        EditText etBankMICRCodeTier2 = findViewById(R.id.etBankMICRCodeTier2);
        etPinCodeTier2 = findViewById(R.id.etPinCodeTier2);
        etCityTownDistricTier2 = findViewById(R.id.etCityTownDistricTier2);

        // Only the Tier I IFSC field gets the input filters from Validator.getIFSCCode. The Tier
        // II field relies on its text watcher alone.
        etBankIFSCCodeTier1.setFilters(Validator.getIFSCCode());

        TextView tvBankAccountTypeTier1 = findViewById(R.id.tvBankAccountTypeTier1);
        TextView tvBankAccountNumberTier1 = findViewById(R.id.tvBankAccountNumberTier1);
        TextView tvIFSCTier1 = findViewById(R.id.tvIFSCTier1);
        TextView tvBankNameTier1 = findViewById(R.id.tvBankNameTier1);
        TextView tvBankAddressTier1 = findViewById(R.id.tvBankAddressTier1);
        TextView tvBankMICRCodeTier1 = findViewById(R.id.tvBankMICRCodeTier1);
        TextView tvBanPinCodeTier1 = findViewById(R.id.tvBanPinCodeTier1);
        TextView tvBanCityTier1 = findViewById(R.id.tvBanCityTier1);
        TextView tvBanStateTier1 = findViewById(R.id.tvBanStateTier1);
        TextView tvBanCountryTier1 = findViewById(R.id.tvBanCountryTier1);

        TextView tvBankAccountTypeTier2 = findViewById(R.id.tvBankAccountTypeTier2);
        TextView tvBankAccountNumberTier2 = findViewById(R.id.tvBankAccountNumberTier2);
        TextView tvIFSCTier2 = findViewById(R.id.tvIFSCTier2);
        TextView tvBankNameTier2 = findViewById(R.id.tvBankNameTier2);
        TextView tvBankAddressTier2 = findViewById(R.id.tvBankAddressTier2);
        TextView tvBankMICRCodeTier2 = findViewById(R.id.tvBankMICRCodeTier2);
        TextView tvBanPinCodeTier2 = findViewById(R.id.tvBanPinCodeTier2);
        TextView tvBanCityTier2 = findViewById(R.id.tvBanCityTier2);
        TextView tvBanStateTier2 = findViewById(R.id.tvBanStateTier2);
        TextView tvBanCountryTier2 = findViewById(R.id.tvBanCountryTier2);

        cbTierI = findViewById(R.id.cbTierI);
        cbTierII = findViewById(R.id.cbTierII);

        tblTierI = findViewById(R.id.tblTierI);
        tblTierII = findViewById(R.id.tblTierII);

        // Both boxes share this one listener, and onCheckedChanged tells them apart by view id.
        cbTierI.setOnCheckedChangeListener(this);
        cbTierII.setOnCheckedChangeListener(this);

        llDisplayBankDetails = findViewById(R.id.llDisplayBankDetails);
        llUpdateBankDetails = findViewById(R.id.llUpdateBankDetails);

        Button btnAction = findViewById(R.id.btnAction);
        btnClear = findViewById(R.id.btnClear);
        // Both handlers are static method references, so they cannot reach instance fields without
        // a change of signature.
        btnAction.setOnClickListener(UpdateBankDetails::onBtnActionClick);
        btnClear.setOnClickListener(UpdateBankDetails::onBtnClearClick);

        // checked_count is still 0 here, so this first call shows the read-only panel and hides
        // the edit panel.
        setUI();


        etBankIFSCCodeTier1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The check runs only when the text is exactly 11 characters, so partial input
                // while typing is left alone.
                if (etBankIFSCCodeTier1.getText().toString().length() == 11) {
                    // Requires four uppercase letters, a literal zero, then six uppercase letters
                    // or digits. For example "ABCD0X1Y2Z3" matches, while "ABCD1X1Y2Z3" fails at
                    // the fifth character and lowercase "abcd0x1y2z3" fails at the first.
                    Pattern patternThree = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
                    try {
                        Matcher matcherThree = patternThree.matcher(etBankIFSCCodeTier1.getText().toString());
                        if (!matcherThree.matches()) {
                            // Clearing the field fires afterTextChanged again with length 0, which
                            // skips the check, so this does not loop.
                            etBankIFSCCodeTier1.setText("");
                        } else {
                            try {
                                // The final argument 0 tags the lookup as Tier I. The Tier II
                                // watcher passes 1 for the same call.
                                UIModules.getBankDetails(ctx, etBankIFSCCodeTier1.getText().toString(), 0);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (PatternSyntaxException patternSyntaxException) {
                        patternSyntaxException.printStackTrace();
                    }
                }
            }
        });


        etBankIFSCCodeTier2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (etBankIFSCCodeTier2.getText().toString().length() == 11) {
                    Pattern patternThree = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
                    try {
                        Matcher matcherThree = patternThree.matcher(etBankIFSCCodeTier2.getText().toString());
                        if (!matcherThree.matches()) {
                            etBankIFSCCodeTier2.setText("");
                        } else {
                            try {
                                // Index 1 tags this lookup as Tier II.
                                UIModules.getBankDetails(ctx, etBankIFSCCodeTier2.getText().toString(), 1);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    } catch (PatternSyntaxException patternSyntaxException) {
                        patternSyntaxException.printStackTrace();
                    }
                }
            }
        });

        // Each account, IFSC, bank, MICR, PIN and city field on both tiers goes through
        // Util.disableCopyPaste, so values must be typed.
        Util.disableCopyPaste(etBankAccountNumberTier1);
        Util.disableCopyPaste(etConfirmBankAccountNumberTier1);
        Util.disableCopyPaste(etBankIFSCCodeTier1);
        Util.disableCopyPaste(etBankNameTier1);
        Util.disableCopyPaste(etBankAddressTier1);
        Util.disableCopyPaste(etBankMICRCodeTier1);
        Util.disableCopyPaste(etPinCodeTier1);
        Util.disableCopyPaste(etCityTownDistricTier1);

        Util.disableCopyPaste(etBankAccountNumberTier2);
        Util.disableCopyPaste(etConfirmBankAccountNumberTier2);
        Util.disableCopyPaste(etBankIFSCCodeTier2);
        Util.disableCopyPaste(etBankNameTier2);
        Util.disableCopyPaste(etBankAddressTier2);
        Util.disableCopyPaste(etBankMICRCodeTier2);
        Util.disableCopyPaste(etBankIFSCCodeTier2);
        Util.disableCopyPaste(etPinCodeTier2);
        Util.disableCopyPaste(etCityTownDistricTier2);

        // Called last, after every view field is assigned, so nothing it touches is still null.
        getBankDetails();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Closes the drawer for any menu item and returns true, so each selection counts as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the two tier boxes are handled. Any other id returns early and skips setUI.
        switch (compoundButton.getId()) {
            case R.id.cbTierI:
                if (checked) {
                    checked_count++;
                    tblTierI.setVisibility(View.VISIBLE);
                } else {
                    checked_count--;
                    tblTierI.setVisibility(View.GONE);
                }
                break;
            case R.id.cbTierII:
                if (checked) {
                    tblTierII.setVisibility(View.VISIBLE);
                    checked_count++;
                } else {
                    tblTierII.setVisibility(View.GONE);
                    checked_count--;
                }
                break;
            default:
                return;
        }
        setUI();
    }

    /**
     * Shows a progress dialog, fetches the URL body as text in the background, then parses it on
     * the main thread into bankAccountTypeList.
     */
    public class GetBankAccountTypeDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            // Only the first URL is used, and the raw response string goes straight to
            // onPostExecute.
            return ServerMethod.getSourceCode(urls[0]);
        }

        @Override
        public void onPostExecute(String result) {

            // The progress dialog is dismissed before parsing, so the error alert in the catch
            // block is not left under it.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The response must be a top-level JSON array. Any JSONException while parsing it
                // or reading an element sends the user to the alert-and-go-back path.
                JSONArray jSonObjectMain = new JSONArray(result);
                // Clearing before refilling keeps a repeated load from duplicating entries in the
                // shared list.
                bankAccountTypeList.clear();
                for (int i = 0; i < jSonObjectMain.length(); i++) {

                    JSONObject childObject;
                    childObject = jSonObjectMain.getJSONObject(i);
                    IdNameSelectedModel idAndNameObject = new IdNameSelectedModel(); //iterate object one by one and add to bank account type list
                    // optInt yields 0 when "PK_ID" is missing or not numeric, so such rows still
                    // appear with id 0 instead of failing the parse.
                    idAndNameObject.setId(childObject.optInt("PK_ID"));
                    idAndNameObject.setName(childObject.optString("Name"));
                    bankAccountTypeList.add(idAndNameObject);
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Works the same way as GetBankAccountTypeDetails, but fills statesList.
     */
    public class GetStates extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            return ServerMethod.getSourceCode(urls[0]);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jSonObjectMain = new JSONArray(result);
                statesList.clear();
                for (int i = 0; i < jSonObjectMain.length(); i++) {

                    JSONObject childObject;
                    childObject = jSonObjectMain.getJSONObject(i);
                    IdNameSelectedModel stateUnionTeritoryObject = new IdNameSelectedModel(); //iterate object one by one and add to states list
                    // States read their id from "Id", not "PK_ID" as account types and countries
                    // do.
                    stateUnionTeritoryObject.setId(childObject.optInt("Id"));
                    stateUnionTeritoryObject.setName(childObject.optString("Name"));
                    statesList.add(stateUnionTeritoryObject);
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Works the same way as the other two loaders, but fills countriesList.
     */
    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            return ServerMethod.getSourceCode(urls[0]);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jSonObjectMain = new JSONArray(result);
                countriesList.clear();
                for (int i = 0; i < jSonObjectMain.length(); i++) {

                    JSONObject childObject;
                    childObject = jSonObjectMain.getJSONObject(i);
                    IdNameSelectedModel countryObject = new IdNameSelectedModel(); //iterate object one by one and add to countries list
                    // Countries keep their id as a string through setPK_ID, not setId. sendData
                    // reads it back with getPK_ID for both country pickers.
                    countryObject.setPK_ID(childObject.optString("PK_ID"));
                    countryObject.setName(childObject.optString("Name"));
                    countriesList.add(countryObject);
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Builds a list dialog over data with the given title. The type string is handed to the
     * adapter and must match one of the case labels in sendData, or a pick stores nothing.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> data, String type, String title) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        @SuppressLint("InflateParams") View convertView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);

        TextView tvAlTitle = convertView.findViewById(R.id.tv_title_alert);
        tvAlTitle.setText(title);

        RecyclerView rcv = convertView.findViewById(R.id.rcv_alert);
        rcv.setLayoutManager(new LinearLayoutManager(ctx));

        // A new adapter is created for every dialog, with this activity both as the context and as
        // the ItemSelected callback.
        idNameSelectedAdapter = new IdNameSelectedAdapter(data, this, type, itemSelected, 0);
        rcv.setAdapter(idNameSelectedAdapter);

        // The negative button has an empty label, and pressing it only cancels the dialog.
        alertDialogBuilder.setView(convertView).setNegativeButton("", (dialog, which) -> dialog.cancel());
        alertDialog = alertDialogBuilder.create();
        // If the list is still empty, for example when the user taps before its load finishes, the
        // dialog is built and stored but never shown.
        if (data.size() > 0)
            alertDialog.show();
    }


    @Override
    public void sendAction(List<HashMap<String, String>> data, int position, String type, String key) {
    }

    /**
     * Cancels the open picker first, then copies the chosen row's id and name into the fields for
     * the matching picker and shows the name on it. A type with no matching case leaves every
     * field unchanged.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> data, int position, String type) {

        if (alertDialog != null)
            alertDialog.cancel();

        switch (type) {
            case "tvMySpinnerDialogAccountTypeTier1": {
                // Account type and state ids are ints turned into text, so an id of 3 is stored as
                // "3".
                send_account_type_tier_i_id = String.valueOf(data.get(position).getId());
                send_account_type_tier_i_name = String.valueOf(data.get(position).getName());
                tvMySpinnerDialogAccountTypeTier1.setText(send_account_type_tier_i_name);
            }
            break;
            case "tvMySpinnerDialogStateUnionTeritoryTier1": {
                send_state_ut_tier_i_id = String.valueOf(data.get(position).getId());
                send_state_ut_tier_i_name = data.get(position).getName();
                tvMySpinnerDialogStateUnionTeritoryTier1.setText(send_state_ut_tier_i_name);
            }
            break;
            case "tvMySpinnerDialogCountryTier1": {
                // Countries use getPK_ID to match how GetCountries stored them.
                send_country_tier_i_id = String.valueOf(data.get(position).getPK_ID());
                send_country_tier_i_name = data.get(position).getName();
                tvMySpinnerDialogCountryTier1.setText(send_country_tier_i_name);
            }
            break;
            case "tvMySpinnerDialogAccountTypeTier2": {
                send_account_type_tier_ii_id = String.valueOf(data.get(position).getId());
                send_account_type_tier_ii_name = String.valueOf(data.get(position).getName());
                tvMySpinnerDialogAccountTypeTier2.setText(send_account_type_tier_ii_name);
            }
            break;
            case "tvMySpinnerDialogStateUnionTeritoryTier2": {
                send_state_ut_tier_ii_id = String.valueOf(data.get(position).getId());
                send_state_ut_tier_ii_name = data.get(position).getName();
                tvMySpinnerDialogStateUnionTeritoryTier2.setText(send_state_ut_tier_ii_name);
            }
            break;
            case "tvMySpinnerDialogCountryTier2": {
                send_country_tier_ii_id = String.valueOf(data.get(position).getPK_ID());
                send_country_tier_ii_name = data.get(position).getName();
                tvMySpinnerDialogCountryTier2.setText(send_country_tier_ii_name);
            }
            break;

        }

    }

    /**
     * Runs only when Globals.iO reports true; otherwise it shows the no-network alert. The body
     * carries PRAN, set from the logged-in user name, and objKCPLLog from Globals.KCPLLogRetrofit.
     */
    public void getBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // The authorization argument is "bearer " followed by the stored access token.
                Call<JsonObject> GetNomineeNameCall = RetrofitApiClient
                        .getInstance().getClient().create(RetrofitApiInterface.class)
                        .getBankDetailsForUpdate(reqObject, "bearer " + Constants.Login_Constants_access_token);
                // enqueue returns at once and runs the request in the background, with the
                // callbacks delivered later on the main thread.
                GetNomineeNameCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    }
                });

                if (pd.isShowing()) {
                    pd.dismiss();
                }

                GetNomineeNameCall.request().toString();

            } catch (JsonIOException exception) {

            }

        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Each opener takes a View so it can serve as an OnClickListener method reference. It passes
     * the shared list, the tag for its picker and a title from resources.
     */
    private void openAccountTypeTier1Dialog(View view) {
        createAlertDialogForSpinnerItem(bankAccountTypeList, "tvMySpinnerDialogAccountTypeTier1", getResources().getString(R.string.account_type));
    }

    private void openStateTier1Dialog(View view) {
        createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritoryTier1", getResources().getString(R.string.state_or_union_teritory));
    }

    private void openCountryTier1Dialog(View view) {
        createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountryTier1", getResources().getString(R.string.country));
    }

    private void openAccountTypeTier2Dialog(View view) {
        createAlertDialogForSpinnerItem(bankAccountTypeList, "tvMySpinnerDialogAccountTypeTier2", getResources().getString(R.string.account_type));
    }

    private void openStateTier2Dialog(View view) {
        createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritoryTier2", getResources().getString(R.string.state_or_union_teritory));
    }

    private void openCountryTier2Dialog(View view) {
        createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountryTier2", getResources().getString(R.string.country));
    }

    private static void onBtnActionClick(View view) {

    }

    private static void onBtnClearClick(View view) {

    }


    /**
     * Picks the panel from checked_count: 0 shows the read-only panel, and any other value shows
     * the edit panel with each tier's table matching its check box.
     */
    private void setUI() {

        if (checked_count == 0) {
            llDisplayBankDetails.setVisibility(View.VISIBLE);
            llUpdateBankDetails.setVisibility(View.GONE);
        } else {
            llDisplayBankDetails.setVisibility(View.GONE);
            llUpdateBankDetails.setVisibility(View.VISIBLE);

            // Table visibility is reset from the boxes' current state, so it stays correct even
            // when setUI is reached without a box having just changed.
            if (cbTierI.isChecked()) {
                tblTierI.setVisibility(View.VISIBLE);
            } else {
                tblTierI.setVisibility(View.GONE);
            }

            if (cbTierII.isChecked()) {
                tblTierII.setVisibility(View.VISIBLE);
            } else {
                tblTierII.setVisibility(View.GONE);
            }

        }

    }
}
