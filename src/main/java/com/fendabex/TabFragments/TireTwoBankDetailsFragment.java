package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.BaseScreen;
import com.fendabex.R;
import com.fendabex.adapters.IdNameSelectedAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TireTwoBankDetailsFragment extends Fragment implements ItemSelected, CompoundButton.OnCheckedChangeListener {

    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Read-only header views, filled once in onViewCreated from the activation JSON object.
     */
    public TextView tvPRAN, tvDOB, tvSubscriberName, tvFathersName, tvAcknowledgmentNumber, tvNodalOfficeBranch;
    public String send_pran, send_ack, send_pan;

    public EditText etPRAN, etBankAccountNumber, etBankIFSCCode, etBankName, etBankAddress, etPinCode, etCityTownDistric, etBankMICRCode;
    public Button btnClear, btnAction;

    /**
     * Activity captured in onViewCreated and used by every task as the context for progress
     * dialogs and alerts.
     */
    public FragmentActivity ctx;
    /**
     * Points at this fragment so IdNameSelectedAdapter can return a picked row through sendData.
     */
    public TireTwoBankDetailsFragment itemSelected;

    /**
     * Pick fields that open a list dialog when tapped. The save checks treat the exact text
     * "Select" on any of them as nothing chosen.
     */
    public TextView tvMySpinnerDialogAccountType, tvMySpinnerDialogStateUnionTeritory, tvMySpinnerDialogCountry, tvMySpinnerDialogBankACLinkedToAadhar;
    /**
     * Ids of the picked rows, sent with the save. sendData, uiUpdate and the IFSC lookup all write
     * them, so the most recent of these three wins.
     */
    public String send_account_type_id, send_state_ut_id, send_country_id, send_bank_link_aadhar_id;

    /**
     * Each list is cleared and refilled in place by its loading task and is never replaced, so the
     * list handed to a dialog is the same object the task fills.
     */
    public final ArrayList<IdNameSelectedModel> bankAccountTypeList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> statesList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> countriesList = new ArrayList<>();
    public final ArrayList<IdNameSelectedModel> bankLinkedAadharList = new ArrayList<>();

    public CheckBox cbBankDetailsSameAsTierI;

    /**
     * Most recently built pick dialog, kept so sendData can close it once a row is chosen.
     */
    public AlertDialog alertDialog;
    /**
     * Display names kept beside send_state_ut_id and send_country_id; sendData and the IFSC lookup
     * set them, and uiUpdate leaves them unchanged.
     */
    public String send_state_ut_name, send_country_name;

    public TireTwoBankDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle so they survive the fragment being recreated by
     * the system.
     */
    public static TireTwoBankDetailsFragment newInstance(String param1, String param2) {
        TireTwoBankDetailsFragment fragment = new TireTwoBankDetailsFragment();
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
        return inflater.inflate(R.layout.fragment_tire_two_bank_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ctx must be set before any task starts, because every onPreExecute builds its progress
        // dialog from it.
        ctx = getActivity();
        itemSelected = this;

        // TextView
        tvPRAN = (TextView) view.findViewById(R.id.tvPRAN);
        tvDOB = (TextView) view.findViewById(R.id.tvDOB);
        tvSubscriberName = (TextView) view.findViewById(R.id.tvSubscriberName);
        tvFathersName = (TextView) view.findViewById(R.id.tvFathersName);
        tvAcknowledgmentNumber = (TextView) view.findViewById(R.id.tvAcknowledgmentNumber);
        tvNodalOfficeBranch = (TextView) view.findViewById(R.id.tvNodalOfficeBranch);

        // EditText
        etPRAN = (EditText) view.findViewById(R.id.etPRAN);
        etBankAccountNumber = (EditText) view.findViewById(R.id.etBankAccountNumber);
        // Input filters from Validator limit what can be typed; the save checks below then enforce
        // the minimum lengths.
        etBankAccountNumber.setFilters(Validator.getNumberFilterWithMaxTwenty());
        etBankIFSCCode = (EditText) view.findViewById(R.id.etBankIFSCCode);
        etBankIFSCCode.setFilters(Validator.getIFSCCode());
        etBankName = (EditText) view.findViewById(R.id.etBankName);
        etBankAddress = (EditText) view.findViewById(R.id.etBankAddress);
        etPinCode = (EditText) view.findViewById(R.id.etPinCode);
        etCityTownDistric = (EditText) view.findViewById(R.id.etCityTownDistric);
        etBankMICRCode = (EditText) view.findViewById(R.id.etBankMICRCode);

        // CheckBox
        cbBankDetailsSameAsTierI = (CheckBox) view.findViewById(R.id.cbBankDetailsSameAsTierI);

        // TextView Spinner
        tvMySpinnerDialogAccountType = (TextView) view.findViewById(R.id.tvMySpinnerDialogAccountType);
        tvMySpinnerDialogStateUnionTeritory = (TextView) view.findViewById(R.id.tvMySpinnerDialogStateUnionTeritory);
        tvMySpinnerDialogCountry = (TextView) view.findViewById(R.id.tvMySpinnerDialogCountry);
        tvMySpinnerDialogBankACLinkedToAadhar = (TextView) view.findViewById(R.id.tvMySpinnerDialogBankACLinkedToAadhar);

        // Button
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setText("Close");
        btnAction = (Button) view.findViewById(R.id.btnAction);

        // Prefills and locks the PRAN field and the header from the activation object. If the
        // object is null, all three send_ values stay null.
        if (Constants.tTwoActivationJsonObject != null) {
            try {
                send_pran = Constants.tTwoActivationJsonObject.getString("PRAN");
                send_ack = Constants.tTwoActivationJsonObject.getString("AckNumber");
                send_pan = Constants.tTwoActivationJsonObject.getString("PAN");
                etPRAN.setText(send_pran);
                // Turning off focus, enabling, the cursor and the key listener together keeps the
                // prefilled PRAN from being edited.
                etPRAN.setFocusable(false);
                etPRAN.setEnabled(false);
                etPRAN.setCursorVisible(false);
                etPRAN.setKeyListener(null);
                tvPRAN.setText(send_pran);
                tvSubscriberName.setText(Constants.tTwoActivationJsonObject.getString("SubscriberName"));
                tvDOB.setText(Constants.tTwoActivationJsonObject.getString("DateOfBirth"));
                tvFathersName.setText(Constants.tTwoActivationJsonObject.getString("FatherName"));
                tvAcknowledgmentNumber.setText(send_ack);
                tvNodalOfficeBranch.setText(Constants.tTwoActivationJsonObject.getString("NodalOfficeBranch"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //set a listener for clicks on the button
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and only the first failure is shown, so the user fixes one
                // field at a time. Example: the account number "1234567" has 7 characters, passes
                // the empty check and stops at the under-8 check.
                if (etBankAccountNumber.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter account number");
                } else if (etBankAccountNumber.getText().toString().trim().length() < 8) {
                    UIModules.showAlert(ctx, "Please enter valid account number");
                } else if (tvMySpinnerDialogAccountType.getText().toString().equals("Select")) {
                    UIModules.showAlert(ctx, "Please select account type");
                } else if (etBankIFSCCode.getText().toString().trim().length() == 0) {
                    UIModules.showAlert(ctx, "Please enter Bank IFSC code");
                } else if (etBankIFSCCode.getText().toString().trim().length() != 0 && etBankIFSCCode.getText().toString().trim().length() < 11) {
                    UIModules.showAlert(ctx, "Please enter valid Bank IFSC code");
                } else if (etBankName.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter bank name");
                } else if (etBankAddress.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter bank address");
                } else if (etPinCode.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter Pin code");
                } else if (etCityTownDistric.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter City/Town/District");
                } else if (etBankMICRCode.getText().toString().trim().length() <= 0) {
                    UIModules.showAlert(ctx, "Please enter Bank MICR code");
                } else if (tvMySpinnerDialogStateUnionTeritory.getText().toString().equals("Select")) {
                    UIModules.showAlert(ctx, "Please select State/Union Teritor");
                } else if (tvMySpinnerDialogCountry.getText().toString().equals("Select")) {
                    UIModules.showAlert(ctx, "Please select Country");
                } else if (tvMySpinnerDialogBankACLinkedToAadhar.getText().toString().equals("Select")) {
                    UIModules.showAlert(ctx, "Please select Bank A/C Linked to Aadhar");
                } else {
                    // Reached only when every check passed; the request reads the current field
                    // values and ids from the fragment.
                    new SaveTierIIBankDetails().execute(ApiURLs.SAVE_TIERII_BANK_DETAILS);
                }
            }
        });

        // The button relabelled "Close" above opens BaseScreen and finishes the host activity
        // instead of clearing fields.
        btnClear.setOnClickListener(v -> {
            startActivity(new Intent(ctx, BaseScreen.class));
            requireActivity().finish();
        });

        // Each task shows its own progress dialog as soon as execute is called. Until a task
        // finishes, its list is empty, and tapping the matching pick field shows nothing.
        new GetBankAccountTypeDetails().execute(ApiURLs.GET_BANK_ACCOUNT_TYPE_DETAILS);
        new GetStates().execute(ApiURLs.GET_STATES);
        new GetCountries().execute(ApiURLs.GET_COUNTRIES);
        new GetBankLinkAadhar().execute(ApiURLs.GET_BANK_LINK_AADHAR);

        // The tag string passed here must match a case in sendData exactly, or the pick is
        // ignored.
        tvMySpinnerDialogAccountType.setOnClickListener(v -> createAlertDialogForSpinnerItem(bankAccountTypeList, "tvMySpinnerDialogAccountType", getActivity().getResources().getString(R.string.account_type)));
        tvMySpinnerDialogStateUnionTeritory.setOnClickListener(v -> createAlertDialogForSpinnerItem(statesList, "tvMySpinnerDialogStateUnionTeritory", getActivity().getResources().getString(R.string.state_or_union_teritory)));
        tvMySpinnerDialogCountry.setOnClickListener(v -> createAlertDialogForSpinnerItem(countriesList, "tvMySpinnerDialogCountry", getActivity().getResources().getString(R.string.country)));
        tvMySpinnerDialogBankACLinkedToAadhar.setOnClickListener(v -> createAlertDialogForSpinnerItem(bankLinkedAadharList, "tvMySpinnerDialogBankACLinkedToAadhar", getActivity().getResources().getString(R.string.bank_account_linked_to_aadhar)));

        cbBankDetailsSameAsTierI.setOnCheckedChangeListener(this);

        // CurrentSelection becomes positive after a successful save, so a returning user sees the
        // stored Tier II details. The URL ends with send_ack as read above.
        if (Constants.CurrentSelection > 0) {
            new GetTierIIBankDetails().execute(ApiURLs.GET_TIERII_BANK_DETAILS + "/" + send_ack);
        }

        etBankIFSCCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit but looks up only when the trimmed code is exactly 11
                // characters. Text set by uiUpdate also passes through here, so restoring an
                // 11-character code starts a lookup that rewrites the branch fields, state and
                // country.
                if (etBankIFSCCode.getText().toString().trim().length() == 11) {
                    UIModules.hideKeyboard(ctx, etBankIFSCCode);
                    new GetBanKDetailsfromIFCSMICR().execute(ApiURLs.GET_BANK_DETAILS_FROM_IFCS_MICR + "/" + etBankIFSCCode.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds a titled dialog around a RecyclerView whose adapter gets the list, the field tag and
     * this fragment as the callback. The dialog is kept in alertDialog even when the list is
     * empty, but it is shown only when the list has at least one row.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> theArrayList, String theId, String theTitle) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View alertView = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);

        TextView tvTitle = (TextView) alertView.findViewById(R.id.tv_title_alert);
        tvTitle.setText(theTitle);

        RecyclerView recyclerView = (RecyclerView) alertView.findViewById(R.id.rcv_alert);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        IdNameSelectedAdapter adapter = new IdNameSelectedAdapter(theArrayList, getActivity(), theId, itemSelected, 0);
        recyclerView.setAdapter(adapter);

        alert.setView(alertView).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = alert.create();
        if (theArrayList.size() > 0) {
            alertDialog.show();
        }
    }

    @Override
    public void sendData(List<IdNameSelectedModel> theList, int thePosition, String theId) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (theId) {
            case "tvMySpinnerDialogAccountType":
                send_account_type_id = String.valueOf(theList.get(thePosition).getId());
                tvMySpinnerDialogAccountType.setText(String.valueOf(theList.get(thePosition).getName()));
                break;
            case "tvMySpinnerDialogStateUnionTeritory":
                send_state_ut_id = String.valueOf(theList.get(thePosition).getId());
                send_state_ut_name = theList.get(thePosition).getName();
                tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                break;
            case "tvMySpinnerDialogCountry":
                send_country_id = String.valueOf(theList.get(thePosition).getPK_ID());
                send_country_name = theList.get(thePosition).getName();
                tvMySpinnerDialogCountry.setText(send_country_name);
                break;
            case "tvMySpinnerDialogBankACLinkedToAadhar":
                send_bank_link_aadhar_id = String.valueOf(theList.get(thePosition).getId());
                tvMySpinnerDialogBankACLinkedToAadhar.setText(theList.get(thePosition).getName());
                break;
        }
    }

    /**
     * Downloads the account types as a JSON array of objects with PK_ID and Name and rebuilds
     * bankAccountTypeList. A missing PK_ID becomes 0 and a missing Name becomes "" through optInt
     * and optString; a body that is not a JSON array shows an alert and leaves the screen.
     */
    public class GetBankAccountTypeDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            // The progress dialog is dismissed before parsing, so it closes whether parsing
            // succeeds or fails.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                // Clearing first means a repeated load replaces the rows instead of appending
                // duplicates.
                bankAccountTypeList.clear();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject bodyJsonObject = jsonArrayData.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setId(bodyJsonObject.optInt("PK_ID"));
                    idNameSelectedModel.setName(bodyJsonObject.optString("Name"));
                    bankAccountTypeList.add(idNameSelectedModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Same flow as the account type loader, but each state's id is read from the "Id" key.
     */
    public class GetStates extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                statesList.clear();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject bodyJsonObject = jsonArrayData.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setId(bodyJsonObject.optInt("Id"));
                    idNameSelectedModel.setName(bodyJsonObject.optString("Name"));
                    statesList.add(idNameSelectedModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Country ids are kept as strings through setPK_ID, which is what countryNameForId and
     * sendData compare and read.
     */
    public class GetCountries extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                countriesList.clear();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject bodyJsonObject = jsonArrayData.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setPK_ID(bodyJsonObject.optString("PK_ID"));
                    idNameSelectedModel.setName(bodyJsonObject.optString("Name"));
                    countriesList.add(idNameSelectedModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Same flow as the account type loader, filling the list for the Aadhar-linked choice from
     * PK_ID and Name.
     */
    public class GetBankLinkAadhar extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                bankLinkedAadharList.clear();
                for (int i = 0; i < jsonArrayData.length(); i++) {
                    JSONObject bodyJsonObject = jsonArrayData.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setId(bodyJsonObject.optInt("PK_ID"));
                    idNameSelectedModel.setName(bodyJsonObject.optString("Name"));
                    bankLinkedAadharList.add(idNameSelectedModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            new SameAsTierIBankDetails().execute(ApiURLs.SAME_AS_TIER_I_BANK_DETAILS + "/" + send_pran);
        } else {
            resetAllValuesAndInputFields();
        }
    }

    private void resetAllValuesAndInputFields() {
    }

    /**
     * Scans countriesList for the first entry whose PK_ID text equals the id. Example: id "5" and
     * an entry with PK_ID "5" and Name "X" gives "X". With no match, or before the list has
     * loaded, it returns the country field's current text, so the shown name stays the same.
     */
    private String countryNameForId(String countryId) {
        for (IdNameSelectedModel country : countriesList) {
            if (String.valueOf(country.getPK_ID()).equals(countryId)) {
                return country.getName();
            }
        }
        return tvMySpinnerDialogCountry.getText().toString();
    }

    /**
     * Builds the same fields as SaveTierIIBankDetails into a JSON body and sends it through the
     * Retrofit client asynchronously. Both the response and failure callbacks close the progress
     * dialog.
     */
    private void saveTierIIBankDetails() {
        final ProgressDialog pd = Globals.createProgressDialog(ctx);
        pd.show();
        JSONObject postDataObject = new JSONObject();
        try {
            postDataObject.put("PRAN", send_pran);
            postDataObject.put("AckNumber", send_ack);
            postDataObject.put("PAN", send_pan);
            postDataObject.put("T2BankAccountNumber", etBankAccountNumber.getText().toString().trim());
            postDataObject.put("T2BankAccountType", send_account_type_id);
            postDataObject.put("T2BankBranchAddress", etBankAddress.getText().toString().trim());
            postDataObject.put("T2BankBranchName", etCityTownDistric.getText().toString().trim());
            postDataObject.put("T2BankIFSC", etBankIFSCCode.getText().toString().trim());
            postDataObject.put("T2BankMICRCode", etBankMICRCode.getText().toString().trim());
            postDataObject.put("T2BankName", etBankName.getText().toString().trim());
            postDataObject.put("T2BankCity", etCityTownDistric.getText().toString().trim());
            postDataObject.put("T2BankPincode", etPinCode.getText().toString().trim());
            postDataObject.put("T2SelectedState", send_state_ut_id);
            postDataObject.put("T2SelectedCountry", send_country_id);
            postDataObject.put("T2SelectedLinkAadhar", send_bank_link_aadhar_id);
            // The checkbox state is sent as the text "true" or "false".
            postDataObject.put("chkBankdetailssameasTierone", String.valueOf(cbBankDetailsSameAsTierI.isChecked()));

            RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
            apiInterface.saveT2BankDetails(postDataObject.toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Constants.reportingCrashlyticsWithPran(send_pran);
                    try {
                        response.body().bytes().toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.getMessage();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Collects the form into a key/value map and posts it with ServerMethod.postParams; the keys
     * match those in saveTierIIBankDetails.
     */
    public class SaveTierIIBankDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {

            HashMap<String, String> postDataParams = new HashMap<>();

            postDataParams.put("PRAN", send_pran);
            postDataParams.put("AckNumber", send_ack);
            postDataParams.put("PAN", send_pan);
            postDataParams.put("T2BankAccountNumber", etBankAccountNumber.getText().toString().trim());
            postDataParams.put("T2BankAccountType", send_account_type_id);
            postDataParams.put("T2BankBranchAddress", etBankAddress.getText().toString().trim());
            postDataParams.put("T2BankBranchName", etCityTownDistric.getText().toString().trim());
            postDataParams.put("T2BankIFSC", etBankIFSCCode.getText().toString().trim());
            postDataParams.put("T2BankMICRCode", etBankMICRCode.getText().toString().trim());
            postDataParams.put("T2BankName", etBankName.getText().toString().trim());
            postDataParams.put("T2BankCity", etCityTownDistric.getText().toString().trim());
            postDataParams.put("T2BankPincode", etPinCode.getText().toString().trim());
            postDataParams.put("T2SelectedState", send_state_ut_id);
            postDataParams.put("T2SelectedCountry", send_country_id);
            postDataParams.put("T2SelectedLinkAadhar", send_bank_link_aadhar_id);

            postDataParams.put("chkBankdetailssameasTierone", String.valueOf(cbBankDetailsSameAsTierI.isChecked()));

            // The returned text is parsed in onPostExecute; a null or unexpected result lands in
            // its catch block.
            return ServerMethod.postParams(ctx, urls[0], postDataParams);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The status is the text before the first GENERAL_DELIMITER_FORMATTER, with double
                // quotes removed and compared to SUCCESS_RESP ignoring case. When the delimiter is
                // missing, indexOf gives -1, substring throws, and the catch below shows the
                // connection alert.
                String status = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
                status = status.replaceAll("\"", "");
                if (status.equalsIgnoreCase(Constants.SUCCESS_RESP)) {
                    // Only a value of 0 is raised to 1; a higher value is left as it is. Any
                    // positive value makes onViewCreated reload the saved details.
                    if (Constants.CurrentSelection == 0) {
                        Constants.CurrentSelection = 1;
                    }
                    // Reports the completed save as a broadcast with action "data_one" and extra
                    // data set to "bank_details", for any receiver registered for that action.
                    Intent intent = new Intent("data_one");
                    intent.putExtra("data", "bank_details");
                    //send broadcast
                    getActivity().sendBroadcast(intent);
                } else {
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }
    }

    /**
     * Looks up branch details for the typed IFSC and uses only the first element of the returned
     * array. The response supplies the state name and id but only the country id, so the country
     * name is resolved from countriesList. An empty array shows an invalid-code alert, and a
     * missing key shows the error alert and leaves the screen.
     */
    public class GetBanKDetailsfromIFCSMICR extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                if (jsonArrayData.length() > 0) {
                    etBankAddress.setText(jsonArrayData.getJSONObject(0).getString("BankAddress"));
                    etBankName.setText(jsonArrayData.getJSONObject(0).getString("BankName"));
                    etCityTownDistric.setText(jsonArrayData.getJSONObject(0).getString("BankCity"));
                    etPinCode.setText(jsonArrayData.getJSONObject(0).getString("BankPINCode"));
                    etBankMICRCode.setText(jsonArrayData.getJSONObject(0).getString("MICR"));
                    send_state_ut_name = jsonArrayData.getJSONObject(0).getString("BankState");
                    send_state_ut_id = jsonArrayData.getJSONObject(0).getString("BankStateID");
                    tvMySpinnerDialogStateUnionTeritory.setText(send_state_ut_name);
                    send_country_id = jsonArrayData.getJSONObject(0).getString("BankCountryID");
                    // If countriesList has not loaded yet, countryNameForId keeps whatever the
                    // country field already shows, while send_country_id still takes the new id.
                    send_country_name = countryNameForId(send_country_id);
                    tvMySpinnerDialogCountry.setText(send_country_name);
                } else {
                    UIModules.showAlert(ctx, "Please Enter valid IFSC code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    public class SameAsTierIBankDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArrayData = new JSONArray(content);
                if (jsonArrayData.length() > 0) {

                    JSONObject jsonObject = jsonArrayData.getJSONObject(0);
                    //handlingUIUpdates
                    uiUpdate(
                            jsonObject.getString("T2SelectedBankAccountType"),
                            jsonObject.getString("BankAccountNumber"),
                            jsonObject.getString("BankIFSC"),
                            jsonObject.getString("BankName"),
                            jsonObject.getString("BankAddress"),
                            jsonObject.getString("PinCode"),
                            jsonObject.getString("BankCity"),
                            jsonObject.getString("T2SelectedState"),
                            jsonObject.getString("T2SelectedCountry"),
                            jsonObject.getString("BankMICRCode"),
                            jsonObject.getString("T2SelectedLinkAadhar"),
                            jsonObject.getString("BankAccountType"),
                            jsonObject.getString("SelectedState"),
                            jsonObject.getString("SelectedCountry"),
                            jsonObject.getString("SelectedLinkAadhar")
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Reloads the saved Tier II details for send_ack. The JSON is parsed on the background thread,
     * and the view changes are posted to the main thread with runOnUiThread.
     */
    public class GetTierIIBankDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... aurl) {
            String responseData = ServerMethod.getSourceCode(aurl[0]);
            try {
                final JSONObject finalJsonObject = new JSONObject(responseData);
                // Anything other than an ErrorCode of "0", or a body that is not a JSON object,
                // leaves the form unchanged; onPostExecute then only closes the progress dialog.
                if (finalJsonObject.getString("ErrorCode").equalsIgnoreCase("0")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // parseBoolean gives true only for "true" in any letter case; any
                                // other value, including "1", counts as false and restores the
                                // stored Tier II values.
                                boolean b = Boolean.parseBoolean(finalJsonObject.getString("chkBankdetailssameasTierone"));
                                if (!b) {
                                    uiUpdate(
                                            finalJsonObject.getString("T2SelectedBankAccountType"),
                                            finalJsonObject.getString("BankAccountNumber"),
                                            finalJsonObject.getString("BankIFSC"),
                                            finalJsonObject.getString("BankName"),
                                            finalJsonObject.getString("BankAddress"),
                                            finalJsonObject.getString("PinCode"),
                                            finalJsonObject.getString("BankCity"),
                                            finalJsonObject.getString("T2SelectedState"),
                                            finalJsonObject.getString("T2SelectedCountry"),
                                            finalJsonObject.getString("BankMICRCode"),
                                            finalJsonObject.getString("T2SelectedLinkAadhar"),
                                            finalJsonObject.getString("BankAccountType"),
                                            finalJsonObject.getString("SelectedState"),
                                            finalJsonObject.getString("SelectedCountry"),
                                            finalJsonObject.getString("SelectedLinkAadhar")
                                    );
                                } else {
                                    cbBankDetailsSameAsTierI.setChecked(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        public void onPostExecute(String content) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /**
     * Fills the form from server data. The first eleven arguments are display text and the last
     * four are ids, so callers must keep this order. Setting the IFSC text runs the IFSC watcher,
     * which can start a lookup that overwrites the branch fields.
     */
    private void uiUpdate(String bankAccountType, String bankAccountNumber, String bankIFSC, String bankName, String bankAddress, String bankPINCode, String bankCity, String bankState, String bankCountry, String bankMICRCode, String bankLinkedAadhar, String accountTypeId, String stateId, String countryId, String bankLinkedAadharId) {
        tvMySpinnerDialogAccountType.setText(bankAccountType);
        etBankAccountNumber.setText(bankAccountNumber);
        etBankIFSCCode.setText(bankIFSC);
        etBankName.setText(bankName);
        etBankAddress.setText(bankAddress);
        etPinCode.setText(bankPINCode);
        etCityTownDistric.setText(bankCity);
        tvMySpinnerDialogStateUnionTeritory.setText(bankState);
        tvMySpinnerDialogCountry.setText(bankCountry);
        etBankMICRCode.setText(bankMICRCode);
        tvMySpinnerDialogBankACLinkedToAadhar.setText(bankLinkedAadhar);

        // The ids are stored so a later save sends them without the user reopening any pick
        // dialog.
        send_account_type_id = accountTypeId;
        send_state_ut_id = stateId;
        send_country_id = countryId;
        send_bank_link_aadhar_id = bankLinkedAadharId;
    }

}
