/*
 * Runs a Tier II contribution payment screen. It fills subscriber details from the shared static
 * Constants.tTwoActivationJsonObject, then fetches the payment gateways and the bank list through
 * UpdateAmounts and builds one radio button per gateway. The user types an amount, picks a gateway
 * and ticks two declarations. The button handler checks these in a fixed order and then opens
 * URLWebViewT2Activation with a payment URL that carries a URL-encoded JSON payload. That shared
 * JSON object must already be set when the view is created, because both server URLs are built
 * from values copied out of it.
 */
package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.fendabex.R;
import com.fendabex.URLWebViewT2Activation;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.Validator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TireTwoPaymentDetailsFragment extends Fragment {

    private Button btnAction;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The send_ fields are copied from the shared JSON in onViewCreated and reused in both the
     * update URL and the payment payload. They stay null when that object is null or when a key
     * before theirs is missing.
     */
    private String mParam1,mParam2,send_pran,send_ack,send_pan,send_mobile_number,send_email_id,send_nri_flag;
    private Context ctx;
    public TextView tvPRAN,tvDOB,tvSubscriberName,tvFathersName,tvAcknowledgmentNumber,tvNodalOfficeBranch;
    public EditText etAmount,etEnteredAmount;
    public LinearLayout cbl1,cbl2;
    public CheckBox cb1,cb2;
    public RadioGroup radioGroup2;
    public Button bottomTv1;
    /**
     * Holds the tag (gateway Value) of the checked radio button. The empty string means no gateway
     * has been chosen, which the button handler tests by length.
     */
    public String selectedGateway = "";
    /**
     * Filled with one ID/Value HashMap per gateway, and cleared and refilled on each successful
     * UpdateAmounts response.
     */
    public final ArrayList paymentMethods = new ArrayList();

    public TireTwoPaymentDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the arguments Bundle so the framework can hand them back when it
     * recreates the fragment. onCreate reads them back.
     */
    public static TireTwoPaymentDetailsFragment newInstance(String param1, String param2) {
        TireTwoPaymentDetailsFragment fragment = new TireTwoPaymentDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance, and mParam1 and mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tire_two_payment_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // ctx is set before any listener or the UpdateAmounts task can run, since all of their
        // alerts and the dialog use it.
        ctx = getActivity();
        super.onViewCreated(view, savedInstanceState);

        btnAction = view.findViewById(R.id.btnAction);

        tvPRAN = view.findViewById(R.id.tvPRAN);
        tvDOB = view.findViewById(R.id.tvDOB);
        tvSubscriberName = view.findViewById(R.id.tvSubscriberName);
        tvFathersName = view.findViewById(R.id.tvFathersName);
        tvAcknowledgmentNumber = view.findViewById(R.id.tvAcknowledgmentNumber);
        tvNodalOfficeBranch = view.findViewById(R.id.tvNodalOfficeBranch);

        etAmount = view.findViewById(R.id.etAmount);
        etAmount.setFilters(Validator.getOnlyNumbersFormatWithLengthTen());
        etEnteredAmount = view.findViewById(R.id.etEnteredAmount);
        // The mirror field is locked against focus, cursor and key input, so the TextWatcher on
        // etAmount is the only thing that writes to it.
        etEnteredAmount.setFocusable(false);
        etEnteredAmount.setEnabled(false);
        etEnteredAmount.setCursorVisible(false);
        etEnteredAmount.setKeyListener(null);
        cbl1 = view.findViewById(R.id.cbl1);
        cbl2 = view.findViewById(R.id.cbl2);
        cb1 = view.findViewById(R.id.cb1);
        cb2 = view.findViewById(R.id.cb2);
        // Tapping the row around each checkbox opens the matching declaration text. Ticking the
        // box itself is still needed to pass the button checks.
        cbl1.setOnClickListener(view1 -> UIModules.showAlertWithJustify(ctx,getResources().getString(R.string.payment_declaration_data)));
        cbl2.setOnClickListener(view1 -> UIModules.showAlertWithJustify(ctx,getResources().getString(R.string.anti_money_laundering_act_data)));

        radioGroup2 = view.findViewById(R.id.radioGroup2);
        bottomTv1 = view.findViewById(R.id.bottomTv1);
        view.findViewById(R.id.bottomTv2).setOnClickListener(view1 -> UIModules.showAlertGravityLeft(ctx,getResources().getString(R.string.payment_gateway_charges_data)));


        if (Constants.tTwoActivationJsonObject!=null){
            try {
                send_pran = Constants.tTwoActivationJsonObject.getString("PRAN");
                send_ack = Constants.tTwoActivationJsonObject.getString("AckNumber");
                send_pan = Constants.tTwoActivationJsonObject.getString("PAN");
                send_mobile_number = Constants.tTwoActivationJsonObject.getString("Mobile");
                send_email_id = Constants.tTwoActivationJsonObject.getString("Email");
                send_nri_flag = Constants.tTwoActivationJsonObject.getString("NRIFlag");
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

        // Mirror the typed amount into the read-only field
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole trimmed text on every change, so typing " 1500" shows "1500" in
                // the read-only field.
                etEnteredAmount.setText(etAmount.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The gateway and bank lists are requested once per view creation, with accountType 1 and
        // a fixed totalContributionAmount of 1000 whatever the user later types.
        new UpdateAmounts().execute(ApiURLs.CB_UPDATE_AMOUNT + "pran=" + send_pran + "&accountType=1&totalContributionAmount=1000");

        // The root view is passed along so selectGateway can find the checked button by the id
        // that the group reports.
        radioGroup2.setOnCheckedChangeListener((radioGroup, i) -> selectGateway(view, radioGroup, i));

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String send_amt = etAmount.getText().toString().trim();
                // Checks run in this order: empty amount, minimum 1000, gateway chosen, the 2000
                // cap for UPIePay only, the payment declaration and then the anti-money-laundering
                // box. For example, 2500 with UPIePay stops at the cap, while 1500 with UPIePay
                // goes on to the checkbox checks.
                if (send_amt.length()==0)
                    UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_amount));
                else if (Long.parseLong(send_amt)<1000)
                    UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_min_1000));
                else if (selectedGateway.length() > 0) {
                    if (selectedGateway.equals("UPIePay") && Long.parseLong(send_amt) > 2000) {
                        UIModules.showAlert(ctx,getResources().getString(R.string.amount_cant_be_more_than_2000_for_upi));
                    } else {
                        if (cb1.isChecked()) {
                            if (cb2.isChecked()){
                                Intent i = new Intent(ctx, URLWebViewT2Activation.class);
                                // The amount is put into Tier2, TotalContributionAmount and
                                // AmountPayable, with ServiceCharge and ServiceTax as "0". For
                                // 1500 the payload holds "Tier2":"1500" and
                                // "AmountPayable":"1500". Values are joined as raw text, and the
                                // whole JSON string is then Uri.encoded into the encData
                                // parameter.
                                i.putExtra("url", ApiURLs.CB_MAKE_PAYMENT + selectedGateway + "?encData=" + Uri.encode("{\"PRAN\":\"" + send_pran + "\",\"TierType\":\"2\",\"Tier2\":\"" + send_amt + "\",\"TotalContributionAmount\":\"" + send_amt + "\",\"ServiceCharge\":\"0\",\"ServiceTax\":\"0\",\"AmountPayable\":\"" + send_amt + "\",\"MobileNumber\":\"" + send_mobile_number + "\",\"EmailId\":\"" + send_email_id + "\",\"NRIBankStatus\":\"" + send_nri_flag + "\"}") + "&paymentPageNo=M3&bankCode=95&requestMode=Android&AccountType=2&ConType=I");
                                // The PRAN travels as its own extra alongside the URL.
                                i.putExtra("pran", send_pran);
                                startActivity(i);
                            }else {
                                UIModules.showAlert(ctx,getResources().getString(R.string.please_check_anti_money_laundering_act));
                            }
                        }else {
                            UIModules.showAlert(ctx,getResources().getString(R.string.please_check_payment_declaration));
                        }
                    }
                } else {
                    UIModules.showAlert(ctx,getResources().getString(R.string.please_select_pg));
                }
            }
        });
    }

    private void selectGateway(@NonNull View view, RadioGroup radioGroup, int i) {
        // With no buttons built yet, nothing is looked up and selectedGateway stays as it was.
        if (radioGroup2.getChildCount() > 0) {
            // The id comes from the group's checked-change callback. The tag read here is the
            // gateway Value that onPostExecute stored on the button.
            View radioButton = view.findViewById(i);
            selectedGateway = radioButton.getTag().toString();
        }
    }

    /**
     * Inner task that reads and writes the fragment's fields: it shows a progress dialog before
     * the request, then fills the gateway radio group and bank list on the main thread.
     */
    public class UpdateAmounts extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread, and its String result goes to onPostExecute unchanged.
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // A fragment that has already left its screen has nowhere to show the result.
            if (!isAdded()) {
                return;
            }
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                // A result that is not valid JSON, or a missing PaymentMethods or BillDeskBanks
                // array, ends in the catch below, which alerts and leaves the screen.
                JSONObject data = new JSONObject(result);

                // Three outcomes: SUCCESS_RESP builds the lists, NULL_RESP alerts and goes back,
                // and any other code shows the server's ErrorMessage and stays on the screen.
                if (data.optString("ErrorCode").equals(Constants.SUCCESS_RESP)){
                    String send_totalContributionAmount = data.optString("TotalContributionAmount");
                    String send_serviceCharge = data.optString("ServiceCharge");
                    String send_serviceTax = data.optString("ServiceTax");
                    String send_amountPayable = data.optString("AmountPayable");

                    JSONArray payment_methods = data.getJSONArray("PaymentMethods");
                    paymentMethods.clear();
                    // The old list and buttons are removed first, so a repeated response replaces
                    // the gateways rather than duplicating them.
                    radioGroup2.removeAllViews();

                    // One radio button per gateway; the tag holds the gateway value used in the payment URL
                    for (int i = 0; i < payment_methods.length(); i++) {
                        JSONObject singleObject = payment_methods.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ID", singleObject.optString("ID"));
                        map.put("Value", singleObject.optString("Value"));
                        paymentMethods.add(map);


                        AppCompatRadioButton appCompatRadioButton  = new AppCompatRadioButton(ctx);
                        appCompatRadioButton.setText(singleObject.optString("ID"));
                        appCompatRadioButton.setTag(singleObject.optString("Value"));
                        appCompatRadioButton.setTextColor(getResources().getColor(R.color.new_text_black));
                        // The buttons are created without ids. RadioGroup assigns an id to each
                        // child added without one, and that id is what selectGateway receives as
                        // the checked id.
                        radioGroup2.addView(appCompatRadioButton);
                    }

                    JSONArray bill_desk_banks = data.getJSONArray("BillDeskBanks");
                    String listedBanks = "";
                    for (int i = 0; i < bill_desk_banks.length(); i++) {
                        JSONObject singleObject = bill_desk_banks.getJSONObject(i);
                        // Builds a numbered list that starts each entry on a new line. Two banks
                        // with values X and Y give "\n1. X\n2. Y".
                        listedBanks = listedBanks.concat("\n" + (i+1) + ". " + singleObject.optString("Value"));
                    }
                    // A final copy is needed because the lambda below cannot capture listedBanks,
                    // which is reassigned in the loop.
                    final String bankList = listedBanks;
                    // bottomTv1 gets its click handler only here, after a successful response, so
                    // it always shows the bank list from the latest success.
                    bottomTv1.setOnClickListener(view1 -> showBankListData(bankList,view1));

                }else if (data.optString("ErrorCode").equals(Constants.NULL_RESP)){
                    // NULL_RESP is treated as a failure that closes the screen instead of leaving
                    // the user on a form with no gateways.
                    UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx,data.optString("ErrorMessage"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        private void showBankListData(String listedBanks, @NonNull View view1) {
            // Appends the numbered bank list after the fixed heading text, so the list's leading
            // newline starts it on its own line.
            UIModules.showAlertGravityLeft(ctx,getResources().getString(R.string.payment_gateway_listed_banks_data) + listedBanks);
        }
    }
}
