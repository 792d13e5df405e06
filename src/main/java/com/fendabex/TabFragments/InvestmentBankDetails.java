/*
 * Runs a registration step where the user enters one or two bank accounts (Tier I, plus Tier II
 * when Constants.AccountType is "2"), looks up bank names from the typed IFSC suffix, and saves
 * the result through Retrofit. onViewCreated binds the views, calls loadUI to show the sections
 * and account-type groups that fit Constants.AccountType and the resident/NRI flags, and wires the
 * buttons, checkbox and text watchers. onResume then reloads saved details with getBankDetails
 * while shouldExecuteOnResume is true. The Save button runs validateData, which copies the trimmed
 * inputs into the ifscCode/accountNumber fields that saveBankDetails later reads, so validation
 * must always come before saving. State is shared through static Constants fields (ack, BankName,
 * BankNameT2, BankPartTwo, AccountType), which the IFSC lookup writes and the save request reads.
 */
package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted by SubscriberRegistration: the back button casts getActivity() to that class, so
 * hosting it in any other activity throws ClassCastException on that click.
 */
public class InvestmentBankDetails extends Fragment {

    /**
     * Copied from the fragment arguments in onCreate; nothing else in this class reads them.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Each tier has a regular account-type group, an NRI account-type group and a
     * repatriation-status group. loadUI makes exactly one of the two type groups visible per tier,
     * and visibility is what later decides which values are validated, saved and copied.
     */
    public RadioGroup rgTierIAccountType, rgTierINRIAccountType, rgTierIBankAccountStatus;
    public RadioGroup rgTierIIAccountType, rgTierIINRIAccountType, rgTierIIBankAccountStatus;
    public String ifscCode1, accountNumber1, confirmAccountNumber1;
    /**
     * Tier II counterparts, refreshed only by validateData and sent only when
     * Constants.AccountType is "2".
     */
    public String ifscCode2, accountNumber2, confirmAccountNumber2;
    public AppCompatCheckBox cbSameAsTierI;
    public TextInputLayout tilTierIfscCode, tilTierIAccountNumber, tilTierIConfirmAccountNumber;
    public TextInputLayout tilTierIIfscCode, tilTierIIAccountNumber, tilTierIIConfirmAccountNumber;
    public TextInputEditText tieTierIfscCode, tieTierIAccountNumber, tieTierIConfirmAccountNumber;
    public TextInputEditText tieTierIIfscCode, tieTierIIAccountNumber, tieTierIIConfirmAccountNumber;
    public LinearLayout cvTierI, cvTierII;
    public LinearLayout llTierIAccountStatus, llTierIIAccountStatus;
    /**
     * Rebuilt from scratch on every save, so no property from an earlier attempt leaks into the
     * next request.
     */
    private JsonObject saveBankDetailsReqObject;
    /**
     * Holds the last getBankDetails response; it is overwritten on each successful parse.
     */
    private JSONObject getBankDetailsJsonObj;
    private Context ctx;
    public TextView tvBankNameTierI, tvBankNameTierII;
    private Button btnAction, btnBack;
    public AppCompatRadioButton rbTierISaving, rbTierICurrent, rbTierINRE, rbTierINRO;
    public AppCompatRadioButton rbTierIISaving, rbTierIICurrent, rbTierIINRE, rbTierIINRO;
    public AppCompatRadioButton rbTierINonRepatriationBasis, rbTierIINonRepatriationBasis;
    public AppCompatRadioButton rbTierIRepatriationBasis, rbTierIIRepatriationBasis;
    public TextViewRegular tvAccountType, tvTierIPrefixIfscCode, tvTierIIPrefixIfscCode;
    /**
     * Gates the reload in onResume. It starts true, becomes false once getBankDetails has filled
     * the form, and is set back to true by a successful save or the back button, so returning to
     * this step after either reloads from the server.
     */
    public boolean shouldExecuteOnResume = true;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public InvestmentBankDetails() {
        // Required empty public constructor
    }

    // saveBankDetails
    private void saveBankDetails() {
        // When Globals.iO(ctx) is false, no request is built and the else branch shows a
        // no-network alert instead.
        if (Globals.iO(ctx)) {
            // The dialog is shown before the call is enqueued and is dismissed in every callback
            // path: success, error code, parse exception and onFailure.
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveBankDetailsReqObject = new JsonObject();
            try {
                saveBankDetailsReqObject.addProperty("AckNumber", Constants.ack);
                // Status "1" is sent when the repatriation-basis button is checked and "2" for
                // anything else, including no selection. The key is sent empty when the status row
                // is hidden, which is the resident case in loadUI.
                if (llTierIAccountStatus.getVisibility() == View.VISIBLE) {
                    if (rbTierIRepatriationBasis.isChecked()) {
                        saveBankDetailsReqObject.addProperty("BankAccStatus", "1");
                    } else {
                        saveBankDetailsReqObject.addProperty("BankAccStatus", "2");
                    }
                } else {
                    saveBankDetailsReqObject.addProperty("BankAccStatus", "");
                }
                // Account type codes: 53 = saving, 54 = current, 1 = NRE, 2 = NRO
                if (rgTierIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierISaving.isChecked()) {
                        saveBankDetailsReqObject.addProperty("BankAccountType", "53");
                    } else {
                        saveBankDetailsReqObject.addProperty("BankAccountType", "54");
                    }
                }
                if (rgTierINRIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierINRE.isChecked()) {
                        saveBankDetailsReqObject.addProperty("BankAccountType", "1");
                    } else {
                        saveBankDetailsReqObject.addProperty("BankAccountType", "2");
                    }
                }
                saveBankDetailsReqObject.addProperty("ConfirmBankAccountNumber", accountNumber1);
                // BankName is the static value last written by getBanKDetailsfromIFCSMICR for type
                // 1, so it reflects the most recent successful lookup rather than the current text
                // box.
                saveBankDetailsReqObject.addProperty("BankName", Constants.BankName);
                // The server receives the fixed prefix shown in tvTierIPrefixIfscCode joined to
                // the typed suffix. For example, a typed suffix of "ABC1234" becomes
                // Constants.BankPartTwo + "ABC1234".
                saveBankDetailsReqObject.addProperty("BankIFCS", Constants.BankPartTwo + ifscCode1);

                // Records only whether the checkbox is ticked; the Tier II values themselves come
                // from the fields below either way.
                if (cbSameAsTierI.isChecked()) {
                    saveBankDetailsReqObject.addProperty("T2BankSameAsT1Bank", "Y");
                } else {
                    saveBankDetailsReqObject.addProperty("T2BankSameAsT1Bank", "N");
                }
                // Tier II data is sent only for the two-tier account type. Otherwise all four Tier
                // II keys are present but empty, so the request always carries them.
                if (Constants.AccountType.equalsIgnoreCase("2")) {
                    saveBankDetailsReqObject.addProperty("T2BankAccountNumber", accountNumber2);
                    saveBankDetailsReqObject.addProperty("T2ConfirmBankAccountNumber", accountNumber2);
                    saveBankDetailsReqObject.addProperty("T2BankIFSC", Constants.BankPartTwo + ifscCode2);
                    saveBankDetailsReqObject.addProperty("T2BankName", Constants.BankNameT2);
                } else {
                    saveBankDetailsReqObject.addProperty("T2BankAccountNumber", "");
                    saveBankDetailsReqObject.addProperty("T2ConfirmBankAccountNumber", "");
                    saveBankDetailsReqObject.addProperty("T2BankIFSC", "");
                    saveBankDetailsReqObject.addProperty("T2BankName", "");
                }
                if (rgTierIIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierIISaving.isChecked()) {
                        saveBankDetailsReqObject.addProperty("T2BankAccountType", "53");
                    } else {
                        saveBankDetailsReqObject.addProperty("T2BankAccountType", "54");
                    }
                }
                if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
                    if (rbTierIINRE.isChecked()) {
                        saveBankDetailsReqObject.addProperty("T2BankAccountType", "1");
                    } else {
                        saveBankDetailsReqObject.addProperty("T2BankAccountType", "2");
                    }
                }
                // Attaches the object returned by Globals.KCPLLogRetrofit(ctx) under objKCPLLog,
                // next to the bank fields.
                saveBankDetailsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // The token from SuperClass.getToken() is passed as the first argument of the
                // saveBankDetails endpoint alongside the JSON body.
                Call<JsonObject> saveBankDetailsCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                        .saveBankDetails(SuperClass.getToken(), saveBankDetailsReqObject);
                saveBankDetailsCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                        try {
                            // Retrofit's body() is null for non-success HTTP codes. The resulting
                            // NullPointerException is caught below and shown as the generic
                            // "something went wrong" alert.
                            final JSONObject responseObject = new JSONObject(response.body().toString());
                            // ErrorCode "0" means success. Any other code shows the server's
                            // ErrorMessage and leaves the form unchanged so the user can edit and
                            // retry.
                            if (responseObject.getString("ErrorCode").equals("0")) {
                                // Set back to true so a later return to this fragment reloads the
                                // saved values from the server.
                                shouldExecuteOnResume = true;
                                // Sends a broadcast with action "data_three" and extra "data" =
                                // "Bank Details"; whichever receiver handles that action moves the
                                // flow on, and this fragment does nothing more itself.
                                getActivity().sendBroadcast(new Intent("data_three").putExtra("data", "Bank Details"));
                            } else {
                                UIModules.showAlert(ctx, responseObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                        }
                    }

                    // A transport failure only closes the dialog; no alert is shown, so the user
                    // just sees the button become usable again.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                saveBankDetailsCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    private boolean validateData() {
        ifscCode1 = tieTierIfscCode.getText().toString().trim();
        accountNumber1 = tieTierIAccountNumber.getText().toString().trim();
        confirmAccountNumber1 = tieTierIConfirmAccountNumber.getText().toString().trim();
        ifscCode2 = tieTierIIfscCode.getText().toString().trim();
        accountNumber2 = tieTierIIAccountNumber.getText().toString().trim();
        confirmAccountNumber2 = tieTierIIConfirmAccountNumber.getText().toString().trim();
        if (cvTierI.getVisibility() == View.VISIBLE) {
            // The status group is required only when its row is visible, which loadUI limits to
            // the NRI case; getCheckedRadioButtonId returns -1 when nothing is selected.
            if (llTierIAccountStatus.getVisibility() == View.VISIBLE && rgTierIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account Statues in Tier I");
                return false;
            } else if (ifscCode1.length() < 7) {
                tilTierIfscCode.setError("Please enter valid IFSC code");
                return false;
            } else if (rgTierIAccountType.getVisibility() == View.VISIBLE && rgTierIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier I");
                return false;
            } else if (rgTierINRIAccountType.getVisibility() == View.VISIBLE && rgTierINRIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier I");
                return false;
            } else if (accountNumber1.length() == 0) {
                tilTierIAccountNumber.setError("Please enter Account Number in Tier I");
                return false;
            } else if (confirmAccountNumber1.length() == 0) {
                tilTierIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier I");
                return false;
            } else if (!accountNumber1.equalsIgnoreCase(confirmAccountNumber1)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }
        if (cvTierII.getVisibility() == View.VISIBLE) {
            if (llTierIIAccountStatus.getVisibility() == View.VISIBLE && rgTierIIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account Statues in Tier II");
                return false;
            } else if (ifscCode2.length() < 7) {
                tilTierIIfscCode.setError("Please enter valid IFSC code");
                return false;
            } else if (rgTierIIAccountType.getVisibility() == View.VISIBLE && rgTierIIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier II");
                return false;
            } else if (rgTierIINRIAccountType.getVisibility() == View.VISIBLE && rgTierIINRIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier II");
                return false;
            } else if (accountNumber2.length() == 0) {
                tilTierIIAccountNumber.setError("Please enter Account Number in Tier II");
                return false;
            } else if (confirmAccountNumber2.length() == 0) {
                tilTierIIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier II");
                return false;
            } else if (!accountNumber2.equalsIgnoreCase(confirmAccountNumber2)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }
        return true;
    }

    //validateTierIDetails
    public  boolean validateTierIDetails(){
        ifscCode1 = tieTierIfscCode.getText().toString().trim();
        accountNumber1 = tieTierIAccountNumber.getText().toString().trim();
        confirmAccountNumber1 = tieTierIConfirmAccountNumber.getText().toString().trim();
        if (cvTierI.getVisibility() == View.VISIBLE) {
            if (llTierIAccountStatus.getVisibility() == View.VISIBLE && rgTierIBankAccountStatus.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account Statues in Tier I");
                return false;
            } else if (ifscCode1.length() < 7) {
                tilTierIfscCode.setError("Please enter valid IFSC code");
                return false;
            }
            // These checks are separate ifs instead of an else-if chain, but each one returns, so
            // the outcome matches validateData's order.
            if (rgTierIAccountType.getVisibility() == View.VISIBLE && rgTierIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier I");
                return false;
            }
            if (rgTierINRIAccountType.getVisibility() == View.VISIBLE && rgTierINRIAccountType.getCheckedRadioButtonId() == -1) {
                UIModules.showAlert(ctx, "Please select Account type in Tier I");
                return false;
            }
            if (accountNumber1.length() == 0) {
                tilTierIAccountNumber.setError("Please enter Account Number in Tier I");
                return false;
            } else if (confirmAccountNumber1.length() == 0) {
                tilTierIConfirmAccountNumber.setError("Please enter Confirm Account Number in Tier I");
                return false;
            } else if (!accountNumber1.equalsIgnoreCase(confirmAccountNumber1)) {
                UIModules.showAlert(ctx, "Please enter Account number and Confirm Account number should be same");
                return false;
            }
        }
        return true;
    }


    // getBanKDetailsfromIFCSMICR
    private void getBanKDetailsfromIFCSMICR(final int type, String ifscCode) {
        // As in saveBankDetails, a false Globals.iO(ctx) only shows the no-network alert and no
        // lookup is made.
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonArray> bankDetailsCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                        .getBanKDetailsfromIFCSMICR(Constants.BankPartTwo + ifscCode);
                bankDetailsCall.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, final Response<JsonArray> response) {
                        try {
                            final JSONArray responseArray = new JSONArray(response.body().toString());
                            // Only the first array element is read. An empty array is treated as
                            // an unknown code and marks the matching tier's IFSC field as invalid.
                            if (responseArray.length() > 0) {
                                JSONObject jsonObject = responseArray.getJSONObject(0);
                                if (type == 1) {
                                    // BankName is read with getString, which throws if the key is
                                    // absent; the catch below then only closes the dialog and
                                    // leaves the label unchanged.
                                    Constants.BankName = jsonObject.getString("BankName");
                                    tvBankNameTierI.setText(Constants.BankName);
                                } else {
                                    Constants.BankNameT2 = jsonObject.getString("BankName");
                                    tvBankNameTierII.setText(Constants.BankNameT2);
                                }
                            } else {
                                if (type == 1) {
                                    tilTierIfscCode.setError("Invalid IFSC code");
                                } else {
                                    tilTierIIfscCode.setError("Invalid IFSC code");
                                }
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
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
                    }
                });
                bankDetailsCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    // getBankDetails
    private void getBankDetails() {
        if (Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                Call<JsonObject> bankDetailsCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class)
                        .getBankDetails(SuperClass.getToken(), Constants.ack);
                bankDetailsCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                        String strAccType = "";
                        try {
                            // Each getString throws when its key is missing. Filling then stops at
                            // that point and jumps to the catch, leaving the form partly filled
                            // and shouldExecuteOnResume still true, so the next onResume tries
                            // again.
                            getBankDetailsJsonObj = new JSONObject(response.body().toString());
                            tieTierIAccountNumber.setText(getBankDetailsJsonObj.getString("BankAccountNumber"));
                            tieTierIConfirmAccountNumber.setText(getBankDetailsJsonObj.getString("BankAccountNumber"));
                            // Removes the BankPartTwo prefix from the stored IFSC so that only the
                            // editable suffix goes back into the text box. replaceAll treats the
                            // prefix as a regular expression.
                            strAccType = getBankDetailsJsonObj.getString("BankIFCS").replaceAll(Constants.BankPartTwo, "");
                            tieTierIfscCode.setText(strAccType);
                            // Status "1" selects repatriation basis and any other value selects
                            // non-repatriation, matching the codes saveBankDetails writes. This
                            // happens only when the status row is visible, that is, in the NRI
                            // layout.
                            if (llTierIAccountStatus.getVisibility() == View.VISIBLE &&
                                    getBankDetailsJsonObj.getString("BankAccStatus") != null) {
                                if (getBankDetailsJsonObj.getString("BankAccStatus").equalsIgnoreCase("1")) {
                                    rbTierIRepatriationBasis.setChecked(true);
                                } else {
                                    rbTierINonRepatriationBasis.setChecked(true);
                                }
                            }
                            // Maps the stored type code back to a radio button using the codes
                            // from saveBankDetails. An unknown code matches no case and leaves the
                            // current selection as it is.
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
                            // Tier II fields are filled even when cvTierII is hidden. For a Tier
                            // I-only account they receive the empty strings that saveBankDetails
                            // sent.
                            tieTierIIAccountNumber.setText(getBankDetailsJsonObj.getString("T2BankAccountNumber"));
                            tieTierIIConfirmAccountNumber.setText(getBankDetailsJsonObj.getString("T2BankAccountNumber"));
                            strAccType = getBankDetailsJsonObj.getString("T2BankIFSC").replaceAll(Constants.BankPartTwo, "");
                            tieTierIIfscCode.setText(strAccType);
                            // Reached only when every read above succeeded, so later resumes keep
                            // the user's edits instead of reloading.
                            shouldExecuteOnResume = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and a parse failure, so the dialog always closes
                        // once a response arrives.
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
                bankDetailsCall.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    // loadTierIDataIntoTierII
    private void loadTierIDataIntoTierII() {
        tieTierIIfscCode.setText(tieTierIfscCode.getText().toString().trim());
        if (llTierIAccountStatus.getVisibility() == View.VISIBLE &&
                llTierIIAccountStatus.getVisibility() == View.VISIBLE) {
            if (rbTierIRepatriationBasis.isChecked()) {
                rbTierIIRepatriationBasis.setChecked(true);
            } else {
                rbTierIINonRepatriationBasis.setChecked(true);
            }
        }
        if (rgTierINRIAccountType.getVisibility() == View.VISIBLE &&
                rgTierIINRIAccountType.getVisibility() == View.VISIBLE) {
            if (rbTierINRE.isChecked()) {
                rbTierIINRE.setChecked(true);
            } else {
                rbTierIINRO.setChecked(true);
            }
        }
        // Saving versus current is mirrored the same way: Saving is copied as Saving and every
        // other state as Current.
        if (rgTierIAccountType.getVisibility() == View.VISIBLE &&
                rgTierIAccountType.getVisibility() == View.VISIBLE) {
            if (rbTierISaving.isChecked()) {
                rbTierIISaving.setChecked(true);
            } else {
                rbTierIICurrent.setChecked(true);
            }
        }
        tieTierIIAccountNumber.setText(tieTierIAccountNumber.getText().toString().trim());
        tieTierIIConfirmAccountNumber.setText(tieTierIConfirmAccountNumber.getText().toString().trim());
    }

    // loadUI
    private void loadUI() {
        if (Constants.AccountType.equalsIgnoreCase("1")) {
            tvAccountType.setText("(" + ctx.getResources().getString(R.string.tier_i) + ")");
            tvTierIPrefixIfscCode.setText(Constants.BankPartTwo);
            cvTierI.setVisibility(View.VISIBLE);
            cvTierII.setVisibility(View.GONE);
            // Both conditions must hold for the NRI layout; either a resident status or NRIFlag
            // "N" alone is enough to select the regular layout.
            if (!Constants.residentStatus.equalsIgnoreCase("Resident Indian (RI)") && !Constants.NRIFlag.equalsIgnoreCase("N")) {
                rgTierIAccountType.setVisibility(View.GONE);
                rgTierINRIAccountType.setVisibility(View.VISIBLE);
                llTierIAccountStatus.setVisibility(View.VISIBLE);
            } else {
                rgTierIAccountType.setVisibility(View.VISIBLE);
                rgTierINRIAccountType.setVisibility(View.GONE);
                llTierIAccountStatus.setVisibility(View.GONE);
            }
        } else if (Constants.AccountType.equalsIgnoreCase("2")) {
            tvAccountType.setText("(" + ctx.getResources().getString(R.string.tier_i_and_tier_ii) + ")");
            tvTierIPrefixIfscCode.setText(Constants.BankPartTwo);
            tvTierIIPrefixIfscCode.setText(Constants.BankPartTwo);
            cvTierII.setVisibility(View.VISIBLE);
            cvTierI.setVisibility(View.VISIBLE);
            if (!Constants.residentStatus.equalsIgnoreCase("Resident Indian (RI)") && !Constants.NRIFlag.equalsIgnoreCase("N")) {
                rgTierIAccountType.setVisibility(View.GONE);
                rgTierINRIAccountType.setVisibility(View.VISIBLE);
                llTierIAccountStatus.setVisibility(View.VISIBLE);
                rgTierIIAccountType.setVisibility(View.GONE);
                rgTierIINRIAccountType.setVisibility(View.VISIBLE);
                llTierIIAccountStatus.setVisibility(View.VISIBLE);
            } else {
                rgTierIAccountType.setVisibility(View.VISIBLE);
                rgTierINRIAccountType.setVisibility(View.GONE);
                llTierIAccountStatus.setVisibility(View.GONE);
                rgTierIIAccountType.setVisibility(View.VISIBLE);
                rgTierIINRIAccountType.setVisibility(View.GONE);
                llTierIIAccountStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Factory that stores the two strings in the argument Bundle, so they survive the system
     * recreating the fragment and are read back in onCreate.
     */
    public static InvestmentBankDetails newInstance(String param1, String param2) {
        InvestmentBankDetails fragment = new InvestmentBankDetails();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_investment_bank_details, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldExecuteOnResume) {
            loadUI();
            getBankDetails();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx is assigned here and used by every alert, dialog and lookup, so none of those
        // helpers can run before this point.
        ctx = getActivity();
        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        cvTierI = view.findViewById(R.id.cvTierI);
        cvTierII = view.findViewById(R.id.cvTierII);
        ImageView ivHideShowArrow = view.findViewById(R.id.ivHideShowArrow);
        ImageView ivTierIIHideShowArrow = view.findViewById(R.id.ivTierIIHideShowArrow);
        llTierIAccountStatus = view.findViewById(R.id.llTierIAccountStatus);
        llTierIIAccountStatus = view.findViewById(R.id.llTierIIAccountStatus);
        tilTierIfscCode = view.findViewById(R.id.tilTierIfscCode);
        tilTierIAccountNumber = view.findViewById(R.id.tilTierIAccountNumber);
        tilTierIConfirmAccountNumber = view.findViewById(R.id.tilTierIConfirmAccountNumber);
        tilTierIIfscCode = view.findViewById(R.id.tilTierIIfscCode);
        tilTierIIAccountNumber = view.findViewById(R.id.tilTierIIAccountNumber);
        tilTierIIConfirmAccountNumber = view.findViewById(R.id.tilTierIIConfirmAccountNumber);
        tieTierIfscCode = view.findViewById(R.id.tieTierIfscCode);
        tieTierIAccountNumber = view.findViewById(R.id.tieTierIAccountNumber);
        tieTierIConfirmAccountNumber = view.findViewById(R.id.tieTierIConfirmAccountNumber);
        tieTierIIfscCode = view.findViewById(R.id.tieTierIIfscCode);
        tieTierIIAccountNumber = view.findViewById(R.id.tieTierIIAccountNumber);
        tieTierIIConfirmAccountNumber = view.findViewById(R.id.tieTierIIConfirmAccountNumber);
        tvBankNameTierI = view.findViewById(R.id.tvBankNameTierI);
        // Both bank-name labels start empty and are filled only by a successful IFSC lookup.
        tvBankNameTierI.setText("");
        tvBankNameTierII = view.findViewById(R.id.tvBankNameTierII);
        tvBankNameTierII.setText("");
        rgTierIAccountType = view.findViewById(R.id.rgTierIAccountType);
        rgTierINRIAccountType = view.findViewById(R.id.rgTierINRIAccountType);
        rgTierIIAccountType = view.findViewById(R.id.rgTierIIAccountType);
        rgTierIINRIAccountType = view.findViewById(R.id.rgTierIINRIAccountType);
        rgTierIBankAccountStatus = view.findViewById(R.id.rgTierIBankAccountStatus);
        rgTierIIBankAccountStatus = view.findViewById(R.id.rgTierIIBankAccountStatus);
        rbTierISaving = view.findViewById(R.id.rbTierISaving);
        rbTierICurrent = view.findViewById(R.id.rbTierICurrent);
        rbTierINRE = view.findViewById(R.id.rbTierINRE);
        rbTierINRO = view.findViewById(R.id.rbTierINRO);
        rbTierIISaving = view.findViewById(R.id.rbTierIISaving);
        rbTierIICurrent = view.findViewById(R.id.rbTierIICurrent);
        rbTierIINRE = view.findViewById(R.id.rbTierIINRE);
        rbTierIINRO = view.findViewById(R.id.rbTierIINRO);
        rbTierINonRepatriationBasis = view.findViewById(R.id.rbTierINonRepatriationBasis);
        rbTierIINonRepatriationBasis = view.findViewById(R.id.rbTierIINonRepatriationBasis);
        rbTierIRepatriationBasis = view.findViewById(R.id.rbTierIRepatriationBasis);
        rbTierIIRepatriationBasis = view.findViewById(R.id.rbTierIIRepatriationBasis);
        cbSameAsTierI = view.findViewById(R.id.cbSameAsTierI);
        tvAccountType = view.findViewById(R.id.tvAccountType);
        tvTierIPrefixIfscCode = view.findViewById(R.id.tvTierIPrefixIfscCode);
        tvTierIIPrefixIfscCode = view.findViewById(R.id.tvTierIIPrefixIfscCode);
        // The fixed IFSC prefix is shown beside both suffix fields; loadUI sets it again for the
        // visible tiers.
        tvTierIPrefixIfscCode.setText(Constants.BankPartTwo);
        tvTierIIPrefixIfscCode.setText(Constants.BankPartTwo);

        // This call must follow the findViewById calls above because loadUI dereferences those
        // views.
        loadUI();
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateData fills the snapshot fields that saveBankDetails sends, so this order
                // is required.
                if (validateData()) {
                    saveBankDetails();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked true so that coming back to this fragment reloads the saved details from
                // the server.
                shouldExecuteOnResume = true;
                ((SubscriberRegistration) getActivity()).callFragment(1, 2);
            }
        });
        cbSameAsTierI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cbSameAsTierI.isChecked()){
                    if(validateTierIDetails()){
                        loadTierIDataIntoTierII();
                    }
                    else{
                        UIModules.showAlert(ctx,"Please fill all required TierI Bank details");
                        cbSameAsTierI.setChecked(false);
                    }
                }
                else{
                    // Clearing the IFSC text fires the Tier II watcher with an empty string, which
                    // only clears the error and makes no lookup.
                    tieTierIIfscCode.setText("");
                    tieTierIIAccountNumber.setText("");
                    tieTierIIConfirmAccountNumber.setText("");
                    tvBankNameTierII.setText("");
                    // Tier II selections are cleared only in the groups that are currently
                    // visible.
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
            }
        });
        // Tier I IFSC watcher. Each edit clears the field error, and when the trimmed text is
        // exactly 7 characters it hides the keyboard and looks up the bank name with type 1. It
        // also fires for text set in code, for example by getBankDetails.
        tieTierIfscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilTierIfscCode.setError(null);
                String strIFSC = tieTierIfscCode.getText().toString().trim();
                // Fires only at length 7. Typing an eighth character makes no lookup, and deleting
                // back to 7 triggers one again.
                if(strIFSC.length() == 7){
                    UIModules.hideKeyboard(ctx,tieTierIfscCode);
                    getBanKDetailsfromIFCSMICR(1, strIFSC);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tier II watcher: same behaviour with type 2 except the keyboard is left open. It also
        // fires when loadTierIDataIntoTierII or getBankDetails sets the text.
        tieTierIIfscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilTierIIfscCode.setError(null);
                String strIFSC = tieTierIIfscCode.getText().toString().trim();
                if(strIFSC.length() == 7){
                    getBanKDetailsfromIFCSMICR(2, strIFSC);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
