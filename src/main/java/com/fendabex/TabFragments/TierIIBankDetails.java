package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.InputText;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TierIIBankDetails extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    public FragmentActivity ctx;
    public Button btnAction, btnClear;
    public AppCompatRadioButton rbTierIISaving, rbTierIICurrent;
    public TextView tvBankNameTierII;
    public TextInputEditText tieTierIIfscCode, tieTierIIAccountNumber, tieTierIIConfirmAccountNumber;
    public LinearLayout llTierIIAccountStatus;
    public RadioGroup rgTierIIAccountType, rgTierIIBankAccountStatus, rgTierIINRIAccountType;
    public TextInputLayout tilTierIIfscCode, tilTierIIAccountNumber, tilTierIIConfirmAccountNumber;
    public AppCompatCheckBox cbSameAsTierI;
    /**
     * Request body for the save call, built anew on each saveTierIIBankDetails call, so nothing
     * from an earlier save carries over.
     */
    private JsonObject saveTierIIBankDetailsObj;
    /**
     * Raw string the server returns for the same-as-Tier-I flag; it is only compared against
     * "null", "true" and "false".
     */
    private String chkBankdetailssameasTierone = "";
    /**
     * Starts true so onResume loads details; the load callback sets it false after ErrorCode "0",
     * and a successful save sets it true so the next resume reloads what was saved.
     */
    public boolean shouldExecuteOnResume = true;
    /**
     * Values shared by validation, the server callbacks and the save request; selectedAccountType
     * and bankName start empty, so a save that none of them updated sends "".
     */
    public String ifscCode2, accountNumber2, confirmAccountNumber2, selectedAccountType = "", bankName = "";

    /**
     * Sends the cached Tier II values plus the Tier II PRAN and ack number from Constants, and
     * shows a progress dialog until the reply or failure arrives; branch, MICR, city, pincode,
     * state, country and Aadhaar-link fields are always sent as empty strings.
     */
    private void saveTierIIBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveTierIIBankDetailsObj = new JsonObject();
            try {
                saveTierIIBankDetailsObj.addProperty("PRAN", Constants.t2Pran);
                saveTierIIBankDetailsObj.addProperty("AckNumber", Constants.ack);
                saveTierIIBankDetailsObj.addProperty("T2BankAccountNumber", accountNumber2);
                saveTierIIBankDetailsObj.addProperty("T2BankAccountType", selectedAccountType);
                saveTierIIBankDetailsObj.addProperty("T2BankBranchAddress", "");
                saveTierIIBankDetailsObj.addProperty("T2BankBranchName", "");
                saveTierIIBankDetailsObj.addProperty("T2BankIFSC", ifscCode2);
                saveTierIIBankDetailsObj.addProperty("T2BankMICRCode", "");
                saveTierIIBankDetailsObj.addProperty("T2BankName", bankName);
                saveTierIIBankDetailsObj.addProperty("T2BankCity", "");
                saveTierIIBankDetailsObj.addProperty("T2BankPincode","");
                saveTierIIBankDetailsObj.addProperty("T2SelectedState", "");
                saveTierIIBankDetailsObj.addProperty("T2SelectedCountry", "");
                saveTierIIBankDetailsObj.addProperty("T2SelectedLinkAadhar", "");
                // String.valueOf on the checkbox state gives exactly "true" or "false", the same
                // words the load path checks for.
                saveTierIIBankDetailsObj.addProperty("chkBankdetailssameasTierone", String.valueOf(cbSameAsTierI.isChecked()));
                saveTierIIBankDetailsObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<String> call = apiService.saveTierIIBankDetails(saveTierIIBankDetailsObj);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        // Only the text before the first GENERAL_DELIMITER_FORMATTER counts; a
                        // null body or a body without the delimiter gives end -1, and that leads
                        // to an empty respJSON.
                        int end = body == null ? -1 : body.indexOf(Constants.GENERAL_DELIMITER_FORMATTER);
                        // Double quotes are removed before comparing, so a reply whose leading
                        // part is the success word in quotes still matches; an empty respJSON
                        // takes the failure branch.
                        String respJSON = end < 0 ? "" : body.substring(0, end).replaceAll("\"", "");
                        if (respJSON.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                            // Setting the flag again means the next onResume reloads the saved
                            // details from the server.
                            shouldExecuteOnResume = true;
                            // Tells other listeners, through an activity broadcast with action
                            // "data_one" and extra data "1", that the Tier II bank step was saved.
                            Intent broadCastIntent = new Intent("data_one");
                            broadCastIntent.putExtra("data", "1");
                            getActivity().sendBroadcast(broadCastIntent);
                        } else {
                            UIModules.showAlert(ctx, "Unable to save bank details. Please try again later");
                        }

                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Network errors and other call failures show the same message as a
                        // rejected save, so the user cannot tell them apart.
                        UIModules.showAlert(ctx, "Unable to save bank details. Please try again later");
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Reads the three text fields into the shared fields, then checks in a fixed order and returns
     * false at the first problem, so only one error shows at a time: account status (if visible),
     * IFSC length, account type (if visible), NRI type (if visible), account number, confirmation.
     */
    private boolean validateData() {
        ifscCode2 = InputText.getTrimmedInputText(tieTierIIfscCode);
        accountNumber2 = InputText.getTrimmedInputText(tieTierIIAccountNumber);
        confirmAccountNumber2 = InputText.getTrimmedInputText(tieTierIIConfirmAccountNumber);
        // Account status is required only while its layout is visible; when it is hidden the group
        // is not checked at all.
        if (llTierIIAccountStatus.getVisibility() == View.VISIBLE) {
            if (rgTierIIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account Statues in Tier II");
                return false;
            }
        }
        // Only the length is checked here: a 7-character code passes even though the bank-name
        // lookup in the text watcher fires only at exactly 11 characters.
        if (ifscCode2.length() < 7) {
            tilTierIIfscCode.setError("Please enter valid IFSC code");
            return false;
        }
        // When the type group is hidden, selectedAccountType keeps whatever an earlier load, copy
        // or validation put there.
        if (rgTierIIAccountType.getVisibility() == View.VISIBLE) {
            if (rgTierIIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type");
                return false;
            } else {
                // Saving maps to "53" and current to "54", the same codes the load and copy paths
                // turn back into radio selections.
                if (rbTierIISaving.isChecked()) {
                    selectedAccountType = "53";
                } else if (rbTierIICurrent.isChecked()) {
                    selectedAccountType = "54";
                }

            }
        }
        // The NRI type only has to be chosen; the choice is neither read nor sent in the save
        // request.
        if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
            if (rgTierIINRIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type");
                return false;
            }
        }
        if (accountNumber2.length() == 0) {
            tilTierIIAccountNumber.setError("Please enter Account Number");
            return false;
        }
        if (confirmAccountNumber2.length() == 0) {
            tilTierIIConfirmAccountNumber.setError("Please enter Confirm Account Number");
            return false;
        } else if (!accountNumber2.equalsIgnoreCase(confirmAccountNumber2)) {
            UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
            return false;
        }
        return true;
    }

    /**
     * Looks up the bank for an IFSC code and reads BankName from the first element of the returned
     * array. Type 1 only stores the name in Constants.BankName; any other type also updates
     * bankName and the Tier II label and sets errors on the IFSC field. The only caller in this
     * file passes 2.
     */
    private void getBanKDetailsfromIFCSMICR(final int type, String ifscCode) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> call = apiService.getBanKDetailsfromIFCSMICR(Constants.BankPartTwo + ifscCode);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            // A null body is treated as an empty array, so it takes the "Invalid
                            // IFSC code" path for type 2 instead of throwing.
                            JSONArray jsonArray = new JSONArray(response.body() == null ? "[]" : response.body().toString());
                            if (jsonArray.length() > 0) {
                                JSONObject object = jsonArray.getJSONObject(0);
                                if (type == 1) {
                                    Constants.BankName = object.getString("BankName");
                                } else {
                                    Constants.BankNameT2 = object.getString("BankName");
                                    bankName = Constants.BankNameT2;
                                    tvBankNameTierII.setText(Constants.BankNameT2);
                                }
                            } else {
                                if (type != 1) {
                                    // An empty result keeps the old bankName and label; only the
                                    // input layout shows the error.
                                    tilTierIIfscCode.setError("Invalid IFSC code");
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
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        if (type != 1) {
                            // For type 2, a failed request shows a softer error than an empty
                            // result, which separates "cannot check" from "not found".
                            tilTierIIfscCode.setError("Unable to verify IFSC code");
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches saved Tier II details by ack number. When ErrorCode is "0" it caches the values,
     * fills the widgets and clears shouldExecuteOnResume; any other code leaves the form and the
     * flag as they were.
     */
    private void getTierIIBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiService.getTierIIBankDetails(Constants.ack);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // A null body throws here; the exception is caught below, so the
                            // dialog is still dismissed.
                            if (response.body().toString() != null) {
                                JSONObject jsonObject = new JSONObject(response.body().toString());
                                if (jsonObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                                    // org.json getString turns a JSON null into the text "null";
                                    // the cached fields keep that text, and only the widget
                                    // updates below skip it.
                                    ifscCode2 = jsonObject.getString("BankIFSC");
                                    accountNumber2 = jsonObject.getString("BankAccountNumber");
                                    selectedAccountType = jsonObject.getString("BankAccountType");
                                    bankName = jsonObject.getString("BankName");
                                    chkBankdetailssameasTierone = jsonObject.getString("chkBankdetailssameasTierone");
                                    if (!ifscCode2.equalsIgnoreCase("null")) {
                                        // Setting the IFSC text fires the text watcher, so an
                                        // 11-character code also starts a bank-name lookup that
                                        // can overwrite bankName.
                                        tieTierIIfscCode.setText(ifscCode2);
                                    }
                                    if (!accountNumber2.equalsIgnoreCase("null")) {
                                        tieTierIIAccountNumber.setText(accountNumber2);
                                        tieTierIIConfirmAccountNumber.setText(accountNumber2);
                                    }
                                    if (!bankName.equalsIgnoreCase("null")) {
                                        tvBankNameTierII.setText(bankName);
                                    }
                                    if (!selectedAccountType.equalsIgnoreCase("null")) {
                                        // Any code other than "53" or "54" leaves the radio
                                        // buttons untouched.
                                        switch (selectedAccountType) {
                                            case "53":
                                                rbTierIISaving.setChecked(true);
                                                break;
                                            case "54":
                                                rbTierIICurrent.setChecked(true);
                                                break;
                                        }
                                    }
                                    if (chkBankdetailssameasTierone.equalsIgnoreCase("null")) {
                                    } else {
                                        if(chkBankdetailssameasTierone.equalsIgnoreCase("true")){
                                            cbSameAsTierI.setChecked(true);
                                        }else if(chkBankdetailssameasTierone.equalsIgnoreCase("false")){
                                            cbSameAsTierI.setChecked(false);
                                        }
                                    }
                                    shouldExecuteOnResume = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Stores both parameters in the argument bundle, which Android keeps when it recreates the
     * fragment, and onCreate reads them back.
     */
    public static TierIIBankDetails newInstance(String param1, String param2) {
        TierIIBankDetails fragment = new TierIIBankDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void sameAsTierIBankDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> call = apiService.sameAsTierIBankDetails(Constants.t2Pran);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                ifscCode2 = jsonObject.getString("BankIFSC");
                                accountNumber2 = jsonObject.getString("BankAccountNumber");
                                selectedAccountType = jsonObject.getString("BankAccountType");
                                bankName = jsonObject.getString("BankName");
                                // Like the load path, this setText fires the IFSC text watcher,
                                // which can start a second bank-name lookup.
                                tieTierIIfscCode.setText(ifscCode2);
                                tieTierIIAccountNumber.setText(accountNumber2);
                                tieTierIIConfirmAccountNumber.setText(accountNumber2);
                                tvBankNameTierII.setText(bankName);
                                // Unlike the load path, there is no "null" check: a JSON null
                                // value would put the text "null" into the fields.
                                switch (selectedAccountType) {
                                    case "53":
                                        rbTierIISaving.setChecked(true);
                                        break;
                                    case "54":
                                        rbTierIICurrent.setChecked(true);
                                        break;
                                }
                            } else {
                                // Unchecking fires the checkbox listener, which also clears the
                                // text fields, the account type and the bank name label.
                                cbSameAsTierI.setChecked(false);
                                UIModules.showAlert(ctx, "No Bank details found");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Only inflates the layout; all view lookups and listeners are set up in onViewCreated, which
     * runs after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tier_i_i_bank_details, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display, onViewCreated and onResume can both start a load before either reply
        // has cleared the flag.
        if (shouldExecuteOnResume) {
            getTierIIBankDetails();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx is set only here, and every network helper and alert uses it, so none of them may
        // run before the view exists.
        ctx = getActivity();
        btnClear = view.findViewById(R.id.btnClear);
        btnAction = view.findViewById(R.id.btnAction);
        cbSameAsTierI = view.findViewById(R.id.cbSameAsTierI);
        llTierIIAccountStatus = view.findViewById(R.id.llTierIIAccountStatus);
        rgTierIIBankAccountStatus = view.findViewById(R.id.rgTierIIBankAccountStatus);
        rgTierIIAccountType = view.findViewById(R.id.rgTierIIAccountType);
        rgTierIINRIAccountType = view.findViewById(R.id.rgTierIINRIAccountType);
        AppCompatRadioButton rbTierIINonRepatriationBasis = view.findViewById(R.id.rbTierIINonRepatriationBasis);
        AppCompatRadioButton rbTierIIRepatriationBasis = view.findViewById(R.id.rbTierIIRepatriationBasis);
        rbTierIISaving = view.findViewById(R.id.rbTierIISaving);
        rbTierIICurrent = view.findViewById(R.id.rbTierIICurrent);
        AppCompatRadioButton rbTierIINRO = view.findViewById(R.id.rbTierIINRO);
        AppCompatRadioButton rbTierIINRE = view.findViewById(R.id.rbTierIINRE);
        tilTierIIfscCode = view.findViewById(R.id.tilTierIIfscCode);
        tilTierIIAccountNumber = view.findViewById(R.id.tilTierIIAccountNumber);
        tilTierIIConfirmAccountNumber = view.findViewById(R.id.tilTierIIConfirmAccountNumber);
        tieTierIIfscCode = view.findViewById(R.id.tieTierIIfscCode);
        tieTierIIAccountNumber = view.findViewById(R.id.tieTierIIAccountNumber);
        tieTierIIConfirmAccountNumber = view.findViewById(R.id.tieTierIIConfirmAccountNumber);
        tvBankNameTierII = view.findViewById(R.id.tvBankNameTierII);

        // Clears the IFSC, account numbers, account type and bank label; the account status and
        // NRI groups and the cached field values stay as they are until the next validation or
        // load.
        btnClear.setOnClickListener(view1 -> {
            tieTierIIfscCode.setText("");
            // If the box was checked, unchecking it fires its listener, which clears the same
            // widgets again; this is harmless.
            cbSameAsTierI.setChecked(false);
            tvBankNameTierII.setText("");
            rgTierIIAccountType.clearCheck();
            tieTierIIAccountNumber.setText("");
            tieTierIIConfirmAccountNumber.setText("");
        });

        // Validation fills the shared fields that the save request reads, so the save must only
        // run after it returns true.
        btnAction.setOnClickListener(view12 -> {
            if (validateData()) {
                saveTierIIBankDetails();
            }
        });

        // Starts the first load before the checkbox and text listeners are added, but its reply
        // arrives later, so those listeners still react to the values it sets.
        getTierIIBankDetails();

        cbSameAsTierI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sameAsTierIBankDetails();
                } else {
                    tieTierIIfscCode.setText("");
                    tieTierIIAccountNumber.setText("");
                    tieTierIIConfirmAccountNumber.setText("");
                    rgTierIIAccountType.clearCheck();
                    tvBankNameTierII.setText("");
                }
            }
        });

        tieTierIIfscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit first clears any old IFSC error, so a lookup result or validation
                // message only lasts until the next keystroke.
                tilTierIIfscCode.setError(null);
                String textInput = InputText.getTrimmedInputText(tieTierIIfscCode);
                // The lookup fires only when the trimmed length is exactly 11; a 12th character
                // starts none, and an edit that keeps the length at 11 starts another request.
                if (textInput.length() == 11) {
                    UIModules.hideKeyboard(ctx, tieTierIIfscCode);
                    getBanKDetailsfromIFCSMICR(2, textInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
