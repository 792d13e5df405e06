package com.fendabex.service_request;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that owns the whole screen; it listens to its own three checkboxes through
 * onCheckedChanged, and the ItemSelected callback sendData is left empty.
 */
public class UpdateBankDetailsService extends BaseActivity implements ItemSelected, CompoundButton.OnCheckedChangeListener {
    /**
     * Reference to this activity, used as the Context inside the anonymous Retrofit callbacks and
     * TextWatchers, where plain this would point at the inner object.
     */
    public UpdateBankDetailsService ctx;
    public View sr_update_bank_details_pannel;
    public TextView tvBankNameTierI, tvBankNameTierII;
    public AppCompatCheckBox cbSameAsTierI;
    public AppCompatCheckBox cbTierI, cbTierII;
    public LinearLayout llActionLayout, cvTierI, cvTierII, llTierIAccountStatus, llTierIIAccountStatus;
    public RadioGroup rgTierIAccountType, rgTierINRIAccountType, rgTierIIAccountType, rgTierIINRIAccountType, rgTierIBankAccountStatus, rgTierIIBankAccountStatus;
    public AppCompatRadioButton rbTierIRepatriationBasis, rbTierINonRepatriationBasis, rbTierISaving, rbTierICurrent, rbTierINRE, rbTierINRO;
    public AppCompatRadioButton rbTierIIRepatriationBasis, rbTierIINonRepatriationBasis, rbTierIISaving, rbTierIICurrent, rbTierIINRE, rbTierIINRO;
    public Button btnProceed;

    /**
     * Request bodies for the load and save calls; each is rebuilt from scratch on every call, so
     * no properties carry over between requests.
     */
    private JsonObject getBankDetailsReqObj, saveBankDetailsReqObject;
    public String getTierIBankIFSCCode, getTierIBankAccountNumber, getTierIBankName, getTierIBankAccountTypeName;
    public String getTierIIBankIFSCCode, getTierIIBankAccountNumber, getTierIIBankName, getTierIIBankAccountTypeName;

    /**
     * Trimmed field values captured by validateData or validateTierIDetails; saveBankDetails reads
     * accountNumber1/2 and ifscCode1/2 from here, so validation must run before a save.
     */
    public String ifscCode1, ifscCode2, accountNumber1, accountNumber2, confirmAccountNumber1, confirmAccountNumber2;
    public TextInputLayout tilTierIfscCode, tilTierIAccountNumber, tilTierIConfirmAccountNumber;
    public TextInputLayout tilTierIIfscCode, tilTierIIAccountNumber, tilTierIIConfirmAccountNumber;
    public TextInputEditText tieTierIfscCode;
    public TextInputEditText tieTierIAccountNumber, tieTierIConfirmAccountNumber;
    public TextInputEditText tieTierIIfscCode;
    public TextInputEditText tieTierIIAccountNumber, tieTierIIConfirmAccountNumber;

    public LinearLayout llBDTierIBankDetails, llBDTierIIBankDetails;
    public TextViewRegular tvrBDTierIIfscCode, tvrBDTierIIIfscCode, tvrBDTierIBankName, tvrBDTierIIBankName;
    public TextViewRegular tvrBDTierIAccountType, tvrBDTierIIAccountType, tvrBDTierIAccountNumber, tvrBDTierIIAccountNumber;
    /**
     * Parsed body of the most recent load response, kept as a field so the anonymous callback can
     * assign it.
     */
    private JSONObject getBankDetailsJsonObj;

    /**
     * Supplies the layout that BaseActivity inflates, so the findViewById calls in onCreate can
     * only run after super.onCreate.
     */
    @Override
    public final int getLayoutResource() {
        return R.layout.activity_update_bank_details_service;
    }

    /**
     * Drawer root bound in onCreate and hooked to the toolbar toggle.
     */
    public DrawerLayout drawer = null;

    /**
     * Order matters here: views are bound first, visibility is set from login state,
     * staticOrEditLayout(0, 0) shows the summaries, the IFSC watchers are attached, and only then
     * is getBankDetails called, so the IFSC text it sets fires the watchers.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE stops screenshots and screen recording of this window, because it shows bank
        // account numbers.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView textViewTitle = findViewById(R.id.tool_title);
        textViewTitle.setText(getResources().getString(R.string.update_bank_details));
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // The toggle ties the hamburger icon to the drawer; syncState sets its initial open or
        // closed look.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // Every form control lives inside this panel, so the lookups below are scoped to it rather
        // than to the whole window.
        sr_update_bank_details_pannel = findViewById(R.id.sr_update_bank_details_pannel);

        TextViewRegular tvAccountType = sr_update_bank_details_pannel.findViewById(R.id.tvAccountType);
        TextViewRegular tvTierIPrefixIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tvTierIPrefixIfscCode);
        TextViewRegular tvTierIIPrefixIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tvTierIIPrefixIfscCode);
        ImageView ivHideShowArrow = sr_update_bank_details_pannel.findViewById(R.id.ivHideShowArrow);
        ImageView ivTierIIHideShowArrow = sr_update_bank_details_pannel.findViewById(R.id.ivTierIIHideShowArrow);

        llTierIAccountStatus = sr_update_bank_details_pannel.findViewById(R.id.llTierIAccountStatus);
        cvTierI = sr_update_bank_details_pannel.findViewById(R.id.cvTierI);
        cvTierII = sr_update_bank_details_pannel.findViewById(R.id.cvTierII);
        llTierIIAccountStatus = sr_update_bank_details_pannel.findViewById(R.id.llTierIIAccountStatus);

        rgTierIBankAccountStatus = sr_update_bank_details_pannel.findViewById(R.id.rgTierIBankAccountStatus);
        rgTierIAccountType = sr_update_bank_details_pannel.findViewById(R.id.rgTierIAccountType);
        rgTierINRIAccountType = sr_update_bank_details_pannel.findViewById(R.id.rgTierINRIAccountType);

        rgTierIIBankAccountStatus = sr_update_bank_details_pannel.findViewById(R.id.rgTierIIBankAccountStatus);
        rbTierIINonRepatriationBasis = sr_update_bank_details_pannel.findViewById(R.id.rbTierIINonRepatriationBasis);
        rbTierIIRepatriationBasis = sr_update_bank_details_pannel.findViewById(R.id.rbTierIIRepatriationBasis);
        rgTierIIAccountType = sr_update_bank_details_pannel.findViewById(R.id.rgTierIIAccountType);
        rgTierIINRIAccountType = sr_update_bank_details_pannel.findViewById(R.id.rgTierIINRIAccountType);

        rbTierINonRepatriationBasis = sr_update_bank_details_pannel.findViewById(R.id.rbTierINonRepatriationBasis);
        rbTierIRepatriationBasis = sr_update_bank_details_pannel.findViewById(R.id.rbTierIRepatriationBasis);
        rbTierISaving = sr_update_bank_details_pannel.findViewById(R.id.rbTierISaving);
        rbTierICurrent = sr_update_bank_details_pannel.findViewById(R.id.rbTierICurrent);
        rbTierINRE = sr_update_bank_details_pannel.findViewById(R.id.rbTierINRE);
        rbTierINRO = sr_update_bank_details_pannel.findViewById(R.id.rbTierINRO);

        rbTierIISaving = sr_update_bank_details_pannel.findViewById(R.id.rbTierIISaving);
        rbTierIICurrent = sr_update_bank_details_pannel.findViewById(R.id.rbTierIICurrent);
        rbTierIINRE = sr_update_bank_details_pannel.findViewById(R.id.rbTierIINRE);
        rbTierIINRO = sr_update_bank_details_pannel.findViewById(R.id.rbTierIINRO);

        tilTierIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tilTierIfscCode);
        tilTierIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tilTierIAccountNumber);
        tilTierIConfirmAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tilTierIConfirmAccountNumber);

        tilTierIIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tilTierIIfscCode);
        tilTierIIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tilTierIIAccountNumber);
        tilTierIIConfirmAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tilTierIIConfirmAccountNumber);

        tieTierIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tieTierIfscCode);
        tieTierIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tieTierIAccountNumber);
        tieTierIConfirmAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tieTierIConfirmAccountNumber);

        tieTierIIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tieTierIIfscCode);
        tieTierIIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tieTierIIAccountNumber);
        tieTierIIConfirmAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tieTierIIConfirmAccountNumber);

        tvBankNameTierI = sr_update_bank_details_pannel.findViewById(R.id.tvBankNameTierI);
        tvBankNameTierII = sr_update_bank_details_pannel.findViewById(R.id.tvBankNameTierII);

        llActionLayout = sr_update_bank_details_pannel.findViewById(R.id.llActionLayout);
        cbSameAsTierI = sr_update_bank_details_pannel.findViewById(R.id.cbSameAsTierI);
        Button btnClose = sr_update_bank_details_pannel.findViewById(R.id.btnClose);
        btnProceed = sr_update_bank_details_pannel.findViewById(R.id.btnProceed);

        llBDTierIBankDetails = sr_update_bank_details_pannel.findViewById(R.id.llBDTierIBankDetails);
        llBDTierIIBankDetails = sr_update_bank_details_pannel.findViewById(R.id.llBDTierIIBankDetails);
        tvrBDTierIIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIIfscCode);
        tvrBDTierIIIfscCode = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIIIfscCode);
        tvrBDTierIBankName = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIBankName);
        tvrBDTierIIBankName = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIIBankName);
        tvrBDTierIAccountType = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIAccountType);
        tvrBDTierIIAccountType = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIIAccountType);

        tvrBDTierIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIAccountNumber);
        tvrBDTierIIAccountNumber = sr_update_bank_details_pannel.findViewById(R.id.tvrBDTierIIAccountNumber);

        LinearLayout llForAccountSelection = sr_update_bank_details_pannel.findViewById(R.id.llForAccountSelection);
        cbTierI = sr_update_bank_details_pannel.findViewById(R.id.cbTierI);
        cbTierII = sr_update_bank_details_pannel.findViewById(R.id.cbTierII);

        // Proceed does not save directly; it routes through validation and a confirmation dialog
        // first.
        btnProceed.setOnClickListener(v -> showWarningDialog(v));
        if (Constants.Login_Constants_AccountType.equals("2")) {
            cbTierI.setVisibility(View.VISIBLE);
            cbTierII.setVisibility(View.VISIBLE);
        } else {
            cbTierI.setVisibility(View.VISIBLE);
            cbTierII.setVisibility(View.GONE);
        }

        switch (Constants.Login_Constants_NRI) {
            case "Y":
            case "O":
                rgTierIAccountType.setVisibility(View.GONE);
                rgTierINRIAccountType.setVisibility(View.VISIBLE);

                llTierIAccountStatus.setVisibility(View.VISIBLE);
                if (Constants.Login_Constants_AccountType.equals("2"))
                    llTierIIAccountStatus.setVisibility(View.VISIBLE);

                break;
            case "N":
                if (Constants.Login_Constants_AccountType.equals("2")) {
                    rgTierIAccountType.setVisibility(View.VISIBLE);
                    rgTierINRIAccountType.setVisibility(View.GONE);
                    rgTierIBankAccountStatus.setVisibility(View.GONE);

                    rgTierIIAccountType.setVisibility(View.VISIBLE);
                } else {
                    rgTierIAccountType.setVisibility(View.VISIBLE);
                    rgTierINRIAccountType.setVisibility(View.GONE);
                    rgTierIBankAccountStatus.setVisibility(View.GONE);

                    rgTierIIAccountType.setVisibility(View.GONE);
                }
                rgTierIINRIAccountType.setVisibility(View.GONE);
                rgTierIIBankAccountStatus.setVisibility(View.GONE);
                break;
        }

        // Mode 0 starts in read-only mode: both edit cards and the action bar are hidden, and
        // summaries are shown for the tiers the account has.
        staticOrEditLayout(0, 0);

        // Fires on every edit. Once the trimmed text reaches exactly 11 characters, it hides the
        // keyboard and looks up the bank for Tier I; 10 or 12 characters trigger nothing. Each
        // change also clears any earlier IFSC error.
        tieTierIfscCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilTierIfscCode.setError(null);
                String tierIBankIFSCCode = tieTierIfscCode.getText().toString().trim();
                // Length 11 is the only trigger, so an edit that keeps the length at 11, such as
                // replacing one character, starts another lookup.
                if (tierIBankIFSCCode.length() == 11) {
                    UIModules.hideKeyboard(ctx, tieTierIfscCode);
                    getBanKDetailsfromIFCSMICR(1, tierIBankIFSCCode);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        tieTierIIfscCode.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilTierIIfscCode.setError(null);
                String tierIIBankIFSC = tieTierIIfscCode.getText().toString().trim();
                if (tierIIBankIFSC.length() == 11) {
                    getBanKDetailsfromIFCSMICR(2, tierIIBankIFSC);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // One shared listener handles all three checkboxes, and onCheckedChanged dispatches on the
        // view id.
        cbTierI.setOnCheckedChangeListener(this);
        cbTierII.setOnCheckedChangeListener(this);
        cbSameAsTierI.setOnCheckedChangeListener(this);

        // Runs last so that the text it sets on the IFSC fields reaches the watchers attached
        // above, which then fill in the bank names.
        getBankDetails();
    }

    /**
     * Loads the saved bank details for the logged-in PRAN and copies them into the summaries, the
     * edit fields and the radio buttons. If Globals.iO returns false, only a no-network alert is
     * shown.
     */
    private void getBankDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            // Body holds the PRAN plus the log object from Globals.KCPLLogRetrofit; the access
            // token travels separately as a bearer header.
            getBankDetailsReqObj = new JsonObject();
            try {
                getBankDetailsReqObj.addProperty("PRAN", Constants.Login_Constants_userName);
                getBankDetailsReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> svc = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getBankDetailsForUpdate(getBankDetailsReqObj, "bearer " + Constants.Login_Constants_access_token);
                // enqueue runs the call in the background and delivers the callbacks on the main
                // thread, so the UI updates inside them are allowed.
                svc.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // A null body makes toString throw; the catch (Exception) below
                            // swallows it and the dialog is still dismissed, so the screen keeps
                            // its empty fields.
                            getBankDetailsJsonObj = new JSONObject(response.body().toString());

                            String select_account_type;

                            // getString throws JSONException when a key is missing, so one absent
                            // key stops every update that comes after it in this block.
                            getTierIBankIFSCCode = getBankDetailsJsonObj.getString("BankIFSC");
                            getTierIBankName = getBankDetailsJsonObj.getString("BankName");
                            select_account_type = getBankDetailsJsonObj.getString("SelectedAccountType");
                            getTierIBankAccountTypeName = getBankDetailsJsonObj.getString("BankAccountType");

                            getTierIBankAccountNumber = getBankDetailsJsonObj.getString("BankAccountNumber");

                            // The account number fills both the entry field and the confirm field,
                            // so an unedited tier passes the equality check in validateData.
                            tieTierIAccountNumber.setText(getTierIBankAccountNumber);
                            tieTierIConfirmAccountNumber.setText(getTierIBankAccountNumber);
                            tvrBDTierIAccountNumber.setText(getTierIBankAccountNumber);

                            // Setting an 11-character IFSC here fires the watcher, which starts a
                            // bank-name lookup for Tier I.
                            tieTierIfscCode.setText(getTierIBankIFSCCode);
                            tvrBDTierIIfscCode.setText(getTierIBankIFSCCode);
                            tvrBDTierIBankName.setText(getTierIBankName);
                            tvrBDTierIAccountType.setText(getTierIBankAccountTypeName);

                            if (llTierIAccountStatus.getVisibility() == View.VISIBLE
                                    && getBankDetailsJsonObj.getString("BankAccStatus") != null) {
                                if (getBankDetailsJsonObj.getString("BankAccStatus").equalsIgnoreCase("1"))
                                    rbTierIRepatriationBasis.setChecked(true);
                                else rbTierINonRepatriationBasis.setChecked(true);
                            }

                            switch (getBankDetailsJsonObj.getString("BankAccountType")) {
                                case "53":
                                    rbTierISaving.setChecked(true);
                                    break;
                                case "54":
                                    rbTierICurrent.setChecked(true);
                                    break;

                                case "1":
                                    rbTierINRE.setChecked(true);
                                    break;
                                case "2":
                                    rbTierINRO.setChecked(true);
                                    break;
                            }

                            // Tier II values come from the same response under T2-prefixed keys
                            // and are applied even when the Tier II controls are hidden.
                            getTierIIBankIFSCCode = getBankDetailsJsonObj.getString("T2BankIFSC");
                            getTierIIBankAccountNumber = getBankDetailsJsonObj.getString("T2BankAccountNumber");
                            getTierIIBankName = getBankDetailsJsonObj.getString("T2BankName");
                            getTierIIBankAccountTypeName = getBankDetailsJsonObj.getString("T2BankAccountType");

                            select_account_type = getBankDetailsJsonObj.getString("T2SelectedAccountType");

                            // As for Tier I, both entry and confirm fields get the saved number so
                            // they match until the user edits one.
                            tieTierIIAccountNumber.setText(getTierIIBankAccountNumber);
                            tieTierIIConfirmAccountNumber.setText(getTierIIBankAccountNumber);

                            tieTierIIfscCode.setText(getTierIIBankIFSCCode);
                            tvrBDTierIIIfscCode.setText(getTierIIBankIFSCCode);
                            tvrBDTierIIBankName.setText(getTierIIBankName);
                            tvrBDTierIIAccountType.setText(getTierIIBankAccountTypeName);
                            tvrBDTierIIAccountNumber.setText(getTierIIBankAccountNumber);

                            if (llTierIAccountStatus.getVisibility() == View.VISIBLE
                                    && getBankDetailsJsonObj.getString("BankAccStatus") != null) {
                                if (getBankDetailsJsonObj.getString("BankAccStatus").equalsIgnoreCase("1"))
                                    rbTierIRepatriationBasis.setChecked(true);
                                else
                                    rbTierINonRepatriationBasis.setChecked(true);
                            }

                            switch (getBankDetailsJsonObj.getString("SelectedAccountType")) {
                                case "53":
                                    rbTierISaving.setChecked(true);
                                    break;
                                case "54":
                                    rbTierICurrent.setChecked(true);
                                    break;

                                case "1":
                                    rbTierINRE.setChecked(true);
                                    break;
                                case "2":
                                    rbTierINRO.setChecked(true);
                                    break;
                            }

                            // select_account_type now holds T2SelectedAccountType, so this mapping
                            // selects the Tier II radio button.
                            switch (select_account_type) {
                                case "53":
                                    rbTierIISaving.setChecked(true);
                                    break;
                                case "54":
                                    rbTierIICurrent.setChecked(true);
                                    break;

                                case "1":
                                    rbTierIINRE.setChecked(true);
                                    break;
                                case "2":
                                    rbTierIINRO.setChecked(true);
                                    break;
                            }

                        } catch (Exception ex) {
                            // Parse and missing-key failures are only logged; the dialog is
                            // dismissed below either way.
                            ex.printStackTrace();
                        }
                        // The progress dialog is dismissed on success, on parse failure and on
                        // network failure alike.
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });

                svc.request().toString();
            } catch (JsonIOException ex) {
            }
        } else
            UIModules.showAlert(ctx, "No network connection. Please try again later");
    }

    /**
     * Shows the confirm dialog only if validateData passes; otherwise the validation message it
     * raised is all the user sees.
     */
    private void showWarningDialog(View v) {
        if (validateData()) {
            // Non-cancelable, so the dialog can only close through its two buttons, and only the
            // proceed button leads to a save.
            Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui);
            dialog.setCancelable(false);
            TextView textViewTitle = dialog.findViewById(R.id.tv_title_alert);
            TextView tvMessage = dialog.findViewById(R.id.tvContent);
            Button button_close = dialog.findViewById(R.id.btnClose);
            Button button_ok = dialog.findViewById(R.id.btnProceed);

            tvMessage.setText(ctx.getResources().getString(R.string.warning_message_update_bank_details));

            // Close only dismisses; proceed dismisses and then saves using the values validateData
            // just captured.
            button_close.setOnClickListener(view -> dismissDialog(dialog, view));
            button_ok.setOnClickListener(view -> dismissAndSaveBankDetails(dialog, view));

            dialog.show();
        }
    }

    /**
     * Static because it touches no activity state.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses first so the confirmation does not stay on screen under the save progress dialog.
     */
    private void dismissAndSaveBankDetails(Dialog dialog, View v) {
        dialog.dismiss();

        saveBankDetails();
    }

    /**
     * Builds the update request from the checkbox states and the visible radio groups, then posts
     * it. Success with ErrorCode "0" shows nothing extra; a non-zero code shows the server's
     * ErrorMessage, and a missing body or failed call shows a generic alert.
     */
    private void saveBankDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            // A fresh object each time, so properties from an earlier save attempt never leak into
            // this one.
            saveBankDetailsReqObject = new JsonObject();
            try {
                saveBankDetailsReqObject.addProperty("PRAN", Constants.Login_Constants_userName);

                if (cbTierI.isChecked() && cbTierII.isChecked()) {
                    saveBankDetailsReqObject.addProperty("TierType", "3");
                } else if (cbTierI.isChecked()) {
                    saveBankDetailsReqObject.addProperty("TierType", "1");
                } else if (cbTierII.isChecked()) {
                    saveBankDetailsReqObject.addProperty("TierType", "2");
                }

                // Sends Y or N depending on whether the copy-from-Tier-I box is ticked.
                if (cbSameAsTierI.isChecked())
                    saveBankDetailsReqObject.addProperty("T2BankSameAsT1Bank", "Y");
                else
                    saveBankDetailsReqObject.addProperty("T2BankSameAsT1Bank", "N");

                if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierISaving.isChecked())
                        saveBankDetailsReqObject.addProperty("SelectedAccountType", "53");
                    else saveBankDetailsReqObject.addProperty("SelectedAccountType", "54");
                }

                if (rgTierINRIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierINRE.isChecked()) saveBankDetailsReqObject.addProperty("SelectedAccountType", "1");
                    else saveBankDetailsReqObject.addProperty("SelectedAccountType", "2");
                }

                // Same rule for Tier II under T2SelectedAccountType: Saving gives 53, else 54; NRE
                // gives 1, else 2.
                if (rgTierIIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierIISaving.isChecked())
                        saveBankDetailsReqObject.addProperty("T2SelectedAccountType", "53");
                    else
                        saveBankDetailsReqObject.addProperty("T2SelectedAccountType", "54");
                }

                if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierIINRE.isChecked())
                        saveBankDetailsReqObject.addProperty("T2SelectedAccountType", "1");
                    else saveBankDetailsReqObject.addProperty("T2SelectedAccountType", "2");
                }

                if (cbTierI.isChecked()) {
                    saveBankDetailsReqObject.addProperty("BankAccountNumber", accountNumber1);
                    saveBankDetailsReqObject.addProperty("BankIFCS", ifscCode1);
                    // The bank name comes from the shared Constants.BankName set by the last Tier
                    // I IFSC lookup, not from the screen; a failed lookup leaves it empty.
                    saveBankDetailsReqObject.addProperty("BankName", Constants.BankName);
                    saveBankDetailsReqObject.addProperty("BankCity", "");
                    saveBankDetailsReqObject.addProperty("BankAddress", "");
                    saveBankDetailsReqObject.addProperty("PinCode", "");
                    saveBankDetailsReqObject.addProperty("BankMICRCode", "");
                    saveBankDetailsReqObject.addProperty("SelectedState", "");
                    saveBankDetailsReqObject.addProperty("SelectedCountry", "");
                }

                if (cbTierII.isChecked()) {
                    saveBankDetailsReqObject.addProperty("T2BankAccountNumber", accountNumber2);
                    saveBankDetailsReqObject.addProperty("T2BankIFCS", ifscCode2);
                    saveBankDetailsReqObject.addProperty("T2BankName", Constants.BankNameT2);
                    saveBankDetailsReqObject.addProperty("T2BankCity", "");
                    saveBankDetailsReqObject.addProperty("T2BankBranchAddress", "");
                    saveBankDetailsReqObject.addProperty("T2BankPinCode", "");
                    saveBankDetailsReqObject.addProperty("T2BankMICRCode", "");
                    saveBankDetailsReqObject.addProperty("T2SelectedState", "");
                    saveBankDetailsReqObject.addProperty("T2SelectedCountry", "");
                }

                // Same log object and bearer token as the load call.
                saveBankDetailsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> svc = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveBankDetailsForUpdate(saveBankDetailsReqObject, "bearer " + Constants.Login_Constants_access_token);

                svc.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A null body, which Retrofit gives for a non-2xx status, is treated like
                        // a failure: alert, dismiss, and stop.
                        if (response.body() == null) {
                            UIModules.showAlert(ctx, "Unable to update bank details. Please try again later");
                            if (pd.isShowing())
                                pd.dismiss();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            // ErrorCode "0" means success and shows nothing; any other code shows
                            // the server's ErrorMessage, and a missing key throws and is only
                            // logged.
                            if (!jsonObject.getString("ErrorCode").equals("0")) {
                                UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));

                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // Reached after both the success and the parse-error paths, so the
                        // progress dialog never stays up after a response.
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    // Network or conversion failure; the dialog is dismissed before the alert so
                    // the two are never on screen together.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing())
                            pd.dismiss();
                        UIModules.showAlert(ctx, "Unable to update bank details. Please try again later");
                    }
                });

                svc.request().toString();
            } catch (JsonIOException ex) {
            }
        } else
            UIModules.showAlert(ctx, "No network connection. Please try again later");
    }

    private boolean validateData() {
        boolean isValidate = true;
        // All six values are captured even for hidden tiers, because saveBankDetails later reads
        // them from these fields.
        ifscCode1 = tieTierIfscCode.getText().toString().trim();
        accountNumber1 = tieTierIAccountNumber.getText().toString().trim();
        confirmAccountNumber1 = tieTierIConfirmAccountNumber.getText().toString().trim();
        ifscCode2 = tieTierIIfscCode.getText().toString().trim();
        accountNumber2 = tieTierIIAccountNumber.getText().toString().trim();
        confirmAccountNumber2 = tieTierIIConfirmAccountNumber.getText().toString().trim();
        // A hidden card, meaning an unticked tier, skips all its checks, so it cannot block the
        // save.
        if (cvTierI.getVisibility() == View.VISIBLE) {
            if (llTierIAccountStatus.getVisibility() == View.VISIBLE) {
                /*check bank account status*/
                if (rgTierIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account Statues in Tier I");
                    return false;
                }
            }

            // Only the length is checked; 11 or more characters passes here, and nothing else
            // about the format is tested.
            if (ifscCode1.length() < 11) {
                tilTierIfscCode.setError("Please enter valid IFSC code");
                return false;
            }

            if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier I");
                    return false;
                }
            }
            if (rgTierINRIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierINRIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier I");
                    return false;
                }
            }

            // Empty entries show an error on the field itself, while the mismatch below shows a
            // dialog instead.
            if (accountNumber1.length() == 0) {
                tilTierIAccountNumber.setError("Please enter Account Number in Tier I");
                return false;
            }
            if (confirmAccountNumber1.length() == 0) {
                tilTierIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier I");
                return false;
            }

            // The comparison ignores case, so "12ab" and "12AB" count as equal.
            if (!accountNumber1.equalsIgnoreCase(confirmAccountNumber1)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }

        if (cvTierII.getVisibility() == View.VISIBLE) {
            if (llTierIIAccountStatus.getVisibility() == View.VISIBLE) {
                if (rgTierIIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account Statues in Tier II");
                    return false;
                }
            }

            if (ifscCode2.length() < 11) {
                tilTierIIfscCode.setError("Please enter valid IFSC code");
                return false;
            }

            if (rgTierIIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierIIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier II");
                    return false;
                }
            }
            if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierIINRIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier II");
                    return false;
                }
            }

            if (accountNumber2.length() == 0) {
                tilTierIIAccountNumber.setError("Please enter Account Number in Tier II");
                return false;
            }
            if (confirmAccountNumber2.length() == 0) {
                tilTierIIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier II");
                return false;
            }

            if (!accountNumber2.equalsIgnoreCase(confirmAccountNumber2)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }

        // Still true at this point, since every failing check has already returned false.
        return isValidate;
    }

    public boolean validateTierIDetails() {
        boolean isValidate = true;
        ifscCode1 = tieTierIfscCode.getText().toString().trim();
        accountNumber1 = tieTierIAccountNumber.getText().toString().trim();
        confirmAccountNumber1 = tieTierIConfirmAccountNumber.getText().toString().trim();

        if (cvTierI.getVisibility() == View.VISIBLE) {
            if (llTierIAccountStatus.getVisibility() == View.VISIBLE) {
                /*check bank account status*/
                if (rgTierIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account Statues in Tier I");
                    return false;
                }
            }

            // Example: "ABCD012" (7 characters) passes this check, yet it is too short to have
            // triggered the 11-character bank lookup.
            if (ifscCode1.length() < 7) {
                tilTierIfscCode.setError("Please enter valid IFSC code");
                return false;
            }

            if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier I");
                    return false;
                }
            }
            if (rgTierINRIAccountType.getVisibility() == View.VISIBLE) {
                if (rgTierINRIAccountType.getCheckedRadioButtonId() == -1) {
                    UIModules.showAlert(ctx, "Please select Account type in Tier I");
                    return false;
                }
            }

            if (accountNumber1.length() == 0) {
                tilTierIAccountNumber.setError("Please enter Account Number in Tier I");
                return false;
            }
            if (confirmAccountNumber1.length() == 0) {
                tilTierIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier I");
                return false;
            }

            if (!accountNumber1.equalsIgnoreCase(confirmAccountNumber1)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }
        return isValidate;
    }

    /**
     * Required by ItemSelected; this screen ignores the callback.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> items, int position, String screenName) {
    }

    /**
     * Mode 0 sets the initial read-only layout; any other mode recomputes the layout from the tier
     * checkboxes. The second argument is not read.
     */
    private void staticOrEditLayout(int isStatic, int isTier) {
        switch (isStatic) {
            // Read-only mode hides both edit cards and the action bar; the Tier II summary appears
            // only for account type "2".
            case 0:
                llActionLayout.setVisibility(View.GONE);
                cvTierI.setVisibility(View.GONE);
                cvTierII.setVisibility(View.GONE);

                if (Constants.Login_Constants_AccountType.equals("2")) {
                    llBDTierIBankDetails.setVisibility(View.VISIBLE);
                    llBDTierIIBankDetails.setVisibility(View.VISIBLE);
                } else {
                    llBDTierIBankDetails.setVisibility(View.VISIBLE);
                    llBDTierIIBankDetails.setVisibility(View.GONE);
                }
                break;

            // Edit mode: a ticked tier hides its summary and an unticked tier hides its edit card;
            // the blocks below then settle the final state for all tiers together.
            default:
                if (cbTierI.isChecked()) {
                    cbTierI.setVisibility(View.VISIBLE);
                    llBDTierIBankDetails.setVisibility(View.GONE);
                } else {
                    cvTierI.setVisibility(View.GONE);
                    llBDTierIBankDetails.setVisibility(View.VISIBLE);
                }

                if (cbTierII.isChecked()) {
                    cbTierII.setVisibility(View.VISIBLE);
                    llBDTierIIBankDetails.setVisibility(View.GONE);
                } else {
                    cvTierII.setVisibility(View.GONE);
                    llBDTierIIBankDetails.setVisibility(View.VISIBLE);
                }

                // If any tier is being edited, both summaries are hidden and the action bar is
                // shown, so the screen never mixes a summary with an edit card.
                if (cbTierI.isChecked() || cbTierII.isChecked()) {
                    llBDTierIBankDetails.setVisibility(View.GONE);
                    llBDTierIIBankDetails.setVisibility(View.GONE);
                    llActionLayout.setVisibility(View.VISIBLE);
                }

                // With neither tier checked, the screen returns to the read-only summaries and no
                // action bar.
                if (cbTierI.isChecked() || cbTierII.isChecked()) {
                } else {
                    llBDTierIBankDetails.setVisibility(View.VISIBLE);
                    llBDTierIIBankDetails.setVisibility(Constants.Login_Constants_AccountType.equals("2") ? View.VISIBLE : View.GONE);
                    llActionLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles the three checkboxes. The tier boxes toggle their card and summary and then call
     * staticOrEditLayout(1, n) to recompute the layout; the same-as-Tier-I box copies or clears
     * the Tier II inputs.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching on R.id constants needs them to be compile-time constants, which holds in an
        // application module.
        switch (buttonView.getId()) {
            case R.id.cbTierI:
                if (isChecked) {
                    cvTierI.setVisibility(View.VISIBLE);
                    llBDTierIBankDetails.setVisibility(View.GONE);
                } else {
                    cvTierI.setVisibility(View.GONE);
                    llBDTierIBankDetails.setVisibility(View.VISIBLE);
                }
                staticOrEditLayout(1, 1);
                break;
            case R.id.cbTierII:
                if (isChecked) {
                    cvTierII.setVisibility(View.VISIBLE);
                    llBDTierIIBankDetails.setVisibility(View.GONE);
                } else {
                    cvTierII.setVisibility(View.GONE);
                    llBDTierIIBankDetails.setVisibility(View.VISIBLE);
                }
                staticOrEditLayout(1, 2);
                break;

            case R.id.cbSameAsTierI:
                if (isChecked) {
                    // Failures show their own field error or alert first, and then the generic
                    // alert below also appears.
                    boolean validateData = validateTierIDetails();
                    if (validateData) {
                        loadTierIDataIntoTierII();
                    } else {
                        UIModules.showAlert(ctx, "Please fill all required TierI Bank details");
                        // The listener is detached while the box is unticked, so setChecked(false)
                        // does not re-enter this method and run the clearing branch on Tier II
                        // data that was never copied.
                        cbSameAsTierI.setOnCheckedChangeListener(null);
                        cbSameAsTierI.setChecked(false);
                        cbSameAsTierI.setOnCheckedChangeListener(this);
                    }
                } else {
                    // Clearing the IFSC leaves it shorter than 11 characters, so the watcher
                    // clears the error but starts no lookup.
                    tieTierIIfscCode.setText("");
                    tieTierIIAccountNumber.setText("");
                    tieTierIIConfirmAccountNumber.setText("");
                    tvBankNameTierII.setText("");

                    // Radio buttons are reset only for groups whose visibility check passes,
                    // matching what loadTierIDataIntoTierII may have set.
                    if (llTierIIAccountStatus.getVisibility() == View.VISIBLE) {
                        rbTierIIRepatriationBasis.setChecked(false);
                        rbTierIINonRepatriationBasis.setChecked(false);
                    }
                    if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
                        rbTierIINRE.setChecked(false);
                        rbTierIINRO.setChecked(false);
                    }
                    if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                        rbTierIISaving.setChecked(false);
                        rbTierIICurrent.setChecked(false);
                    }
                }
                break;
        }
    }

    private void loadTierIDataIntoTierII() {
        // Setting the IFSC fires the Tier II watcher, so an 11-character code starts a Tier II
        // lookup that fills tvBankNameTierII and Constants.BankNameT2.
        tieTierIIfscCode.setText(tieTierIfscCode.getText().toString().trim());

        if (llTierIAccountStatus.getVisibility() == View.VISIBLE) {
            if (llTierIIAccountStatus.getVisibility() == View.VISIBLE) {
                if (rbTierIRepatriationBasis.isChecked())
                    rbTierIIRepatriationBasis.setChecked(true);
                else rbTierIINonRepatriationBasis.setChecked(true);
            }
        }

        if (rgTierINRIAccountType.getVisibility() == View.VISIBLE) {
            if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
                if (rbTierINRE.isChecked())
                    rbTierIINRE.setChecked(true);
                else rbTierIINRO.setChecked(true);
            }
        }

        if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
            if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                if (rbTierISaving.isChecked())
                    rbTierIISaving.setChecked(true);
                else rbTierIICurrent.setChecked(true);
            }
        }

        tieTierIIAccountNumber.setText(tieTierIAccountNumber.getText().toString().trim());
        tieTierIIConfirmAccountNumber.setText(tieTierIConfirmAccountNumber.getText().toString().trim());
    }

    /**
     * Looks up bank details for one IFSC and stores the first result's BankName in
     * Constants.BankName (from 1) or Constants.BankNameT2 (any other value), also showing it under
     * that tier. An empty result sets an "Invalid IFSC code" error on that tier's field.
     */
    final void getBanKDetailsfromIFCSMICR(final int from, String ifscOrMicrCode) {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                // The request path is Constants.BankPartTwo followed by the code, and no auth
                // header is sent, unlike the load and save calls.
                Call<JsonArray> svc = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getBanKDetailsfromIFCSMICR(Constants.BankPartTwo + ifscOrMicrCode);
                svc.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        // A null body clears the stored bank name for this tier through
                        // showBankLookupError, so a stale name from an earlier code is not saved.
                        if (response.body() == null) {
                            showBankLookupError(from);
                            if (pd.isShowing())
                                pd.dismiss();
                            return;
                        }
                        try {
                            JSONArray rootArray = new JSONArray(response.body().toString());
                            // Only the first element of the array is used; any further entries are
                            // ignored.
                            if (rootArray.length() > 0) {
                                JSONObject jsonObject_data = rootArray.getJSONObject(0);

                                if (from == 1) {
                                    Constants.BankName = jsonObject_data.getString("BankName");
                                    tvBankNameTierI.setText(jsonObject_data.getString("BankName"));
                                } else {
                                    Constants.BankNameT2 = jsonObject_data.getString("BankName");
                                    tvBankNameTierII.setText(jsonObject_data.getString("BankName"));
                                }
                            } else if (from == 1)
                                tilTierIfscCode.setError("Invalid IFSC code");
                            else tilTierIIfscCode.setError("Invalid IFSC code");

                            if (pd.isShowing())
                                pd.dismiss();
                        } catch (JSONException ex) {
                            ex.printStackTrace();

                            if (pd.isShowing())
                                pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        showBankLookupError(from);
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });

                // enqueue returns at once, so this dismisses the progress dialog before the
                // response arrives; the isShowing checks in the callbacks then find it already
                // hidden.
                if (pd.isShowing())
                    pd.dismiss();

                svc.request().toString();
            } catch (JsonIOException ex) {
            }
        } else
            UIModules.showAlert(ctx, "No network connection. Please try again later");
    }

    /**
     * Clears both the shared Constants name and the label for the given tier, so saveBankDetails
     * sends an empty name instead of one left over from an earlier lookup, then alerts the user.
     */
    private void showBankLookupError(final int from) {
        if (from == 1) {
            Constants.BankName = "";
            tvBankNameTierI.setText("");
        } else {
            Constants.BankNameT2 = "";
            tvBankNameTierII.setText("");
        }
        UIModules.showAlert(ctx, "Unable to fetch bank details. Please try again later");
    }

    /**
     * Every drawer item only closes the drawer; returning true marks the item as handled without
     * opening any other screen.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
