/*
 * Collects a Tier II contribution amount, a payment gateway choice and three declaration ticks,
 * then opens a web view that carries the payment request. When the view is created, onViewCreated
 * binds the widgets, wires the listeners and calls updateAmount. updateAmount fetches the gateway
 * and bank lists from the server and builds one radio button per gateway. Choosing a radio button
 * stores its tag in selectedGateway, which the action button later puts into the payment URL path.
 * The amount lives in the text field: a watcher mirrors it to a label, and the action handler
 * reads the field again at click time.
 */
package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.URLWebViewT2Activation;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds widget references bound in onViewCreated and the gateway state filled by updateAmount, so
 * the widget fields are null until the view has been created.
 */
public class TierIIPayment extends Fragment {
    public Button btnBack, btnAction;
    public TextInputEditText tieTierIIContributionAmount;
    /**
     * Trimmed copy of the amount field, refreshed on every keystroke by the watcher; the action
     * handler reads the field directly rather than this copy.
     */
    public String contributionAmount = "";
    public TextView tvEnteredAmount;
    public Button bottomTv1;
    /**
     * Host activity captured in onViewCreated; every alert, keyboard call, dialog and Glide load
     * in this class goes through it.
     */
    public FragmentActivity ctx;
    private String send_pran, send_pan, send_ack, send_mobile_number, send_email_id, send_nri_flag;
    public AppCompatCheckBox cbDeclarationOne, cbDeclarationTwo, cbDeclarationThree;

    public ImageView ivDeclarationOne, ivDeclarationTwo, ivDeclarationThree;
    /**
     * Tag value of the checked gateway radio button; it stays empty until the user picks one, and
     * the action handler treats empty as no gateway chosen.
     */
    public String selectedGateway = "";
    public RadioGroup radioGroup2;
    /**
     * One map per gateway with keys ID, Value and ImageName, rebuilt from each successful server
     * response; the list is raw-typed, so entries come out as Object.
     */
    public final ArrayList paymentMethods = new ArrayList<HashMap<String, String>>();

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TierIIPayment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2 so they survive
     * fragment recreation; onCreate reads them back.
     */
    public static TierIIPayment newInstance(String param1, String param2) {
        TierIIPayment fragment = new TierIIPayment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor, and the two
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_tier_i_i_payment, container, false);
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        tieTierIIContributionAmount = (TextInputEditText) view.findViewById(R.id.tieTierIIContributionAmount);
        tvEnteredAmount = (TextView) view.findViewById(R.id.tvEnteredAmount);
        bottomTv1 = (Button) view.findViewById(R.id.bottomTv1);
        cbDeclarationOne = (AppCompatCheckBox) view.findViewById(R.id.cbDeclarationOne);
        cbDeclarationTwo = (AppCompatCheckBox) view.findViewById(R.id.cbDeclarationTwo);
        cbDeclarationThree = (AppCompatCheckBox) view.findViewById(R.id.cbDeclarationThree);
        ivDeclarationOne = (ImageView) view.findViewById(R.id.ivDeclarationOne);
        ivDeclarationTwo = (ImageView) view.findViewById(R.id.ivDeclarationTwo);
        ivDeclarationThree = (ImageView) view.findViewById(R.id.ivDeclarationThree);
        radioGroup2 = (RadioGroup) view.findViewById(R.id.radioGroup2);


        // Each info icon shows its declaration's full text in an alert; tapping an icon does not
        // tick the matching checkbox.
        ivDeclarationOne.setOnClickListener(v -> UIModules.showAlert(ctx, "I have read and understood the terms and conditions of Electronic National Pension System and here by agree to the same and declare that the information and documents furnished by me are true and correct,to the best of my knowledge and belief. I undertake to inform immediately the Central Record keeping Agency/Electronic National Pension system Trust,of any change in the above information furnished by me. I do not hold any pre-existing account under eNPS.I understand that I shall be fully liable for submission of any false or incorrect information or documents.\nI further agree to be bound by the terms and conditions of provision of services by CRA,from time to time and any amendment thereof as approved by PFRDA,whether complete or partial without any new declaration being furnished by me.I shall be bound by the terms and conditions for the usage of IPIN/TPIN (to access CRA system) on the CRA website."));

        ivDeclarationTwo.setOnClickListener(v -> UIModules.showAlert(ctx, "I here by declare that the contribution paid by me/on my behalf has been derived from legally declared and assessed sources of income.I understand that eNPS trust has the right to peruse my financial profile or share the information with other government authorities.I further agree that eNPS trust has the right to close my PRAN in case i am found violatng the provisions of any law relating to prevention of money laundering."));

        ivDeclarationThree.setOnClickListener(v ->  UIModules.showAlert(ctx, "I have opted for Tier II and I declare that I will submit copy of PAN Card and Cancelled Cheque along with Registration Form to CRA.\nI hereby declare that I am the bonafide subscriber of NPS and the contribution being paid for this transaction for Tier II is from my own Bank account and through my legitimate source of funds."));


        // Back does not pop the fragment: it sends a broadcast with action "data_one" and extra
        // data "3", and whatever receiver is registered for that action handles the navigation.
        btnBack.setOnClickListener(v -> {
            Intent intentBc = new Intent("data_one");
            intentBc.putExtra("data", "3");
            getActivity().sendBroadcast(intentBc);
        });
        // Ticking or unticking a declaration only hides the soft keyboard left open by the amount
        // field; the checked states are read when the action button is clicked.
        cbDeclarationOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UIModules.hideKeyboard(ctx, buttonView);
            }
        });
        cbDeclarationTwo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UIModules.hideKeyboard(ctx, buttonView);
            }
        });
        cbDeclarationThree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UIModules.hideKeyboard(ctx, buttonView);
            }
        });

        // The checks run in order and stop at the first failure, so only one alert shows: empty
        // amount, amount below 1000, no gateway, then each declaration in turn. For example, "999"
        // fails the minimum, while "1500" with a gateway chosen and all three boxes ticked reaches
        // the payment branch.
        btnAction.setOnClickListener(v -> {

            UIModules.hideKeyboard(ctx, v);
            String enteredAmount = tieTierIIContributionAmount.getText().toString().trim();
            if (enteredAmount.length() == 0) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_amount));
            } else if (Long.parseLong(enteredAmount) < 1000) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_min_1000));
            } else if (selectedGateway.length() <= 0) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_select_pg));
            } else if (!cbDeclarationOne.isChecked()) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
            } else if (!cbDeclarationTwo.isChecked()) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
            } else if (!cbDeclarationThree.isChecked()) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_check_all_the_declarations));
            } else {
                Intent go = new Intent(ctx, URLWebViewT2Activation.class);
                // The gateway Value becomes the path segment after CB_MAKE_PAYMENT. The amount
                // fills Tier2, TotalContributionAmount and AmountPayable, and ServiceCharge and
                // ServiceTax are fixed at "0", so an entry of 1500 puts "1500" in all three amount
                // fields. Uri.encode percent-encodes the JSON so its quotes, braces and commas
                // travel as the single encData value; the parameters after it are appended
                // unencoded.
                String url = ApiURLs.CB_MAKE_PAYMENT + selectedGateway + "?encData=" + Uri.encode("{\"PRAN\":\"" +
                        Constants.t2Pran + "\",\"TierType\":\"2\",\"Tier2\":\"" + enteredAmount + "\",\"TotalContributionAmount\":\"" +
                        enteredAmount +
                        "\",\"ServiceCharge\":\"0\",\"ServiceTax\":\"0\",\"AmountPayable\":\"" +
                        enteredAmount +
                        "\",\"MobileNumber\":\"" + Constants.t2Mobile + "\",\"EmailId\":\"" + Constants.t2Email + "\",\"NRIBankStatus\":\"" + Constants.NRIFlag + "\"}") + "&paymentPageNo=M3&bankCode=95&requestMode=Android&AccountType=2&ConType=I";
                go.putExtra("url", url);
                // The PRAN is passed to the opened activity as its own extra, next to the full
                // URL.
                go.putExtra("pran", Constants.t2Pran);
                startActivity(go);
            }

        });
        // Only onTextChanged does work: it copies the trimmed text into tvEnteredAmount so the
        // label follows each keystroke.
        tieTierIIContributionAmount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                contributionAmount = tieTierIIContributionAmount.getText().toString().trim();
                tvEnteredAmount.setText(contributionAmount);
            }
            @Override public void afterTextChanged(Editable editable) { }
        });
        // The gateway fetch runs once per view creation, after the listeners are wired, and the
        // radio group stays empty until the response arrives.
        updateAmount();

        // checkedId is the id of the checked child of the group, and its tag holds the gateway
        // Value set in updateAmount; the child-count guard skips the lookup while the group has no
        // buttons.
        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            if (radioGroup2.getChildCount() > 0) {
                selectedGateway = view.findViewById(checkedId).getTag().toString();
            }
        });

    }

    /**
     * Shows a progress dialog and calls the updateAmount endpoint asynchronously through Retrofit.
     * On a successful response it replaces the gateway radio buttons and attaches the bank list to
     * bottomTv1. Retrofit delivers these callbacks on the Android main thread, so they can touch
     * the views directly.
     */
    private void updateAmount() {
        // When this check is false, no request is sent and only the no-network alert in the else
        // branch is shown.
        if(Globals.iO(ctx)) {
            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiService =
                        RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                // The request carries Constants.t2Pran and the fixed values "1" and "1000", not
                // the amount the user typed into the field.
                Call<JsonObject> call = apiService.updateAmount(Constants.t2Pran, "1", "1000" );

                call.enqueue(new Callback<JsonObject>() {
                    public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                        try {
                            if(response.body().toString() != null) {
                                response.body().toString();
                                // The Gson body is converted to text and re-parsed as an org.json
                                // object; getString throws if ErrorCode is absent, which sends
                                // control to the catch below.
                                JSONObject jo = new JSONObject(response.body().toString());
                                String errorCode = jo.getString("ErrorCode");
                                // Any ErrorCode other than "0" leaves the radio group and the bank
                                // button untouched, and the only effect is dismissing the dialog.
                                if(errorCode.equalsIgnoreCase("0")) {
                                    final String totalAmountPayable = jo.optString("TotalContributionAmount");
                                    final String serviceCharge = jo.optString("ServiceCharge");
                                    final String serviceTax = jo.optString("ServiceTax");
                                    final String amountPayable = jo.optString("AmountPayable");
                                    final JSONArray paymentMethodsArray = jo.getJSONArray("PaymentMethods");
                                    // The old list and buttons are cleared first, so a repeated
                                    // call replaces the gateways instead of adding duplicates.
                                    paymentMethods.clear();
                                    radioGroup2.removeAllViews();
                                    for (int i = 0; i < paymentMethodsArray.length(); i++) {
                                        // Each gateway yields one radio button tagged with its
                                        // Value, and that tag is what the group listener copies
                                        // into selectedGateway.
                                        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(ctx);
                                        JSONObject item = paymentMethodsArray.getJSONObject(i);
                                        HashMap<String, String> thisitem = new HashMap<>();
                                        thisitem.put("ID", item.optString("ID"));
                                        thisitem.put("Value", item.optString("Value"));
                                        thisitem.put("ImageName", item.optString("ImageName"));
                                        paymentMethods.add(thisitem);
                                        appCompatRadioButton.setTag(item.optString("Value"));
                                        appCompatRadioButton.setTextColor(getResources().getColor(R.color.new_text_black));
                                        AppCompatRadioButton finalApr = appCompatRadioButton;
                                        String imageUrl = ApiURLs.COMMON_IMAGES_PATH+item.optString("ImageName");
                                        appCompatRadioButton.setTag(item.optString("Value"));
                                        // The logo URL is COMMON_IMAGES_PATH followed by
                                        // ImageName. Glide loads it asynchronously at a requested
                                        // 150 by 75 pixels and sets it as the button's right-hand
                                        // drawable when ready. The button is already in the group
                                        // before the image arrives.
                                        Glide.with((Context) ctx)
                                                .load(imageUrl)
                                                .into(new CustomTarget<Drawable>(150, 75) {
                                                    @Override
                                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                        finalApr.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                                                    }

                                                    @Override
                                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                                        // When Glide clears the target, the button shows the
                                                        // gateway ID as text and the placeholder, which may
                                                        // be null, in place of the logo; while the logo is
                                                        // shown, no text is set.
                                                        finalApr.setText(item.optString("ID"));
                                                        finalApr.setCompoundDrawablesWithIntrinsicBounds(null, null, placeholder, null);
                                                    }
                                                });
                                        appCompatRadioButton.setTextColor(getResources().getColor(R.color.new_text_black));
                                        radioGroup2.addView(appCompatRadioButton);
                                    }

                                    // getJSONArray throws if BillDeskBanks is missing; the catch
                                    // then runs after the gateway buttons have already been added.
                                    JSONArray billDeskBanksArray = jo.getJSONArray("BillDeskBanks");
                                    String bank_unAvilable = "";
                                    for (int i = 0; i < billDeskBanksArray.length(); i++) {
                                        JSONObject item = billDeskBanksArray.getJSONObject(i);
                                        // Builds a numbered list with each bank on its own line;
                                        // for example, banks A and B give "\n1. A\n2. B".
                                        bank_unAvilable = bank_unAvilable + "\n"+(i+1)+". " + item.optString("Value");
                                    }
                                    final String banks = bank_unAvilable;

                                    // The listener is set only after a successful response, so
                                    // before then tapping bottomTv1 does nothing from this code;
                                    // the alert shows a string resource followed by the bank list.
                                    bottomTv1.setOnClickListener(v -> UIModules.showAlertGravityLeft(ctx, getResources().getString(R.string.payment_gateway_listed_banks_data) + banks));
                                }
                            }
                        } catch (Exception e) {
                            // Any parse error is logged and shown. The dialog is still dismissed
                            // just below.
                            e.printStackTrace();
                            UIModules.showAlert(ctx, "Unable to load payment gateways. Please try again later");
                        }
                        // Placed after the try and catch, so the dialog closes on success, on a
                        // non-zero ErrorCode and on a parse failure alike.
                        if(pd.isShowing()) { pd.dismiss(); }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a network failure the gateway list stays empty and an alert is shown.
                        if(pd.isShowing()) { pd.dismiss(); }
                        UIModules.showAlert(ctx, "Unable to load payment gateways. Please try again later");
                    }
                });
                call.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }
}
