/*
 * Lets the user enter a contribution amount for tier 1 or tier 2, fetches the resulting charges
 * and payment methods, and hands a payment request to URLWebViewContribution. Tapping b0 checks
 * the amount against Contribution's limits and runs UpdateAmounts. That task fills totAmt,
 * servCharge, GST and payAmt, builds one radio button per payment method and reveals bunchLay.
 * Tapping b1 then checks the declarations and the chosen gateway before building the payment URL.
 * Editing the amount or switching tier clears the gateway and the declarations and hides bunchLay,
 * so the charges must be fetched again. Choosing tier 2 also fetches an optional popup through
 * Retrofit and shows it in a dialog.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.BasicDetails;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContributionNext extends BaseActivity {
    public DrawerLayout drawer = null;
    public TextView tv_username, tv_PRAN, tv_Mobile, tv_Email, tv_DOB,tv_Hint;
    public TextView tv2, tv3, tv4, tv5;
    /**
     * volAmt mirrors the text of et1 on every change. The other four stay empty until
     * UpdateAmounts gets a success response; they are then shown in tv2 to tv5 and copied into the
     * payment request.
     */
    public String volAmt = "", totAmt = "", servCharge = "", GST = "", payAmt = "";
    public EditText et1;
    public LinearLayout cbl1, cbl2, cbl3, bunchLay;
    public CardView parLay;
    public CheckBox cb1, cb2, cb3;
    public Button b0, b1, bottomTv1, bottomTv2;
    /**
     * Same object as this, kept so lambdas, the AsyncTask and the Retrofit callback can pass the
     * activity as a Context.
     */
    public ContributionNext ctx;
    /**
     * selectedTier is only ever "1" or "2" and starts as "1". selectedGateway holds the tag of the
     * chosen payment-method button, and an empty string means no gateway has been picked yet.
     */
    public String selectedTier = "1", selectedGateway = "";
    /**
     * Rebuilt by UpdateAmounts with one HashMap per payment method, holding that method's "ID" and
     * "Value" strings.
     */
    public final ArrayList paymentMethods = new ArrayList();
    public RadioGroup radioGroup1, radioGroup2;
    /**
     * Copied from the popup response in getPOPUPDetails and then read by isMessageAlert, so they
     * must be set before the dialog is built.
     */
    public String TextMessage = "", ImageName = "", Url = "";
    @Override
    public final int getLayoutResource() {
        return R.layout.contribution_next;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE stops the window contents from appearing in screenshots or in the
        // recent-apps preview.
        ctx.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_PRAN = (TextView) findViewById(R.id.tv_PRAN);
        tv_Mobile = (TextView) findViewById(R.id.tv_Mobile);
        tv_Email = (TextView) findViewById(R.id.tv_Email);
        tv_DOB = (TextView) findViewById(R.id.tv_DOB);
        tv_Hint = (TextView) findViewById(R.id.tv_Hint);

        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);

        // The hint starts on tier 1 to match the default selectedTier of "1". The radioGroup1
        // listener swaps it when the tier changes.
        tv_Hint.setText(getString(R.string.tier_one_minimum_contribution_amount) + " " + Contribution.T1Min);
        tv_username.setText(Constants.Login_Constants_DisplayName + "");
        tv_PRAN.setText("  " + Constants.Login_Constants_userName);
        tv_Mobile.setText("  " + Constants.Login_Constants_MobileNo);
        tv_Email.setText("  " + Constants.Login_Constants_Email);
        tv_DOB.setText("  " + Constants.Login_Constants_DOB);

        bottomTv1 = (Button) findViewById(R.id.bottomTv1);
        bottomTv2 = (Button) findViewById(R.id.bottomTv2);

        et1 = (EditText) findViewById(R.id.et1);
        Util.disableCopyPaste(et1);

        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);

        cbl1 = (LinearLayout) findViewById(R.id.cbl1);
        cbl2 = (LinearLayout) findViewById(R.id.cbl2);
        cbl3 = (LinearLayout) findViewById(R.id.cbl3);

        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);

        b0 = (Button) findViewById(R.id.b0);
        b1 = (Button) findViewById(R.id.b1);

        parLay = (CardView) findViewById(R.id.parLay);
        bunchLay = (LinearLayout) findViewById(R.id.bunchLay);

        // At most nine digits, so the largest value is 999,999,999, which is still below
        // Integer.MAX_VALUE. That is why the Integer.parseInt in the b1 handler cannot overflow.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(9)};
        et1.setFilters(filters);
        et1.setInputType(InputType.TYPE_CLASS_NUMBER);


        parLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx, parLay));

        et1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the amount invalidates the charges already fetched. The breakdown
                // is hidden, the gateway is cleared and the declarations are unticked, so the user
                // has to press b0 again before b1 can pass.
                String s = charSequence.toString();
                volAmt = s;
                bunchLay.setVisibility(View.GONE);
                selectedGateway = "";
                cb1.setChecked(false);
                cb2.setChecked(false);
                cb3.setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        // Picking a gateway makes et1 unfocusable. Touching it restores focus here, and returning
        // false lets the normal touch handling carry on.
        et1.setOnTouchListener((view, event) -> {
            et1.setFocusable(true);
            et1.setFocusableInTouchMode(true);
            return false;
        });
        // A lone "0" is cleared on tap so the user does not type after it.
        et1.setOnClickListener(v -> {
            String checkV = et1.getText().toString();
            if (checkV.equals("0"))
                et1.setText("");
        });

        b0.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, parLay);
            try {
                // Both bounds are inclusive. For example, on tier 1 an amount equal to T1Min
                // passes, while T1Min minus one falls to the else branch and shows the
                // minimum-amount alert. An empty or non-numeric volAmt makes parseFloat throw,
                // which lands in the catch below.
                if ((selectedTier.equals("1") && Float.parseFloat(volAmt) >= Contribution.T1Min && Float.parseFloat(volAmt) <= Contribution.T1Max) ||
                        (selectedTier.equals("2") && Float.parseFloat(volAmt) >= Contribution.T2Min && Float.parseFloat(volAmt) <= Contribution.T2Max)) {
                    // calling update api.
                    String url = ApiURLs.CB_UPDATE_AMOUNT
                            + "pran=" + Constants.GENERATE_PASSWORD_PRAN
                            + "&accountType=" + selectedTier
                            + "&totalContributionAmount=" + volAmt;

                    // The response arrives in UpdateAmounts.onPostExecute, which fills the charge
                    // fields and the gateway list that b1 depends on.
                    UpdateAmounts ua = new UpdateAmounts();
                    ua.execute(url);

                } else {
                    if (selectedTier.equals("1"))
                        UIModules.showAlert(ctx, "" + getResources().getString(R.string.tier_one_minimum_contribution_amount) + " " + Contribution.T1Min);
                    else if (selectedTier.equals("2"))
                        UIModules.showAlert(ctx, "" + getResources().getString(R.string.tier_two_minimum_contribution_amount) + " " + Contribution.T2Min);
                }
            } catch (Exception e) {
                // Reached mainly when volAmt cannot be parsed, such as after the field is cleared.
                // It shows the same minimum-amount alert as an out-of-range value.
                e.printStackTrace();
                if (selectedTier.equals("1"))
                    UIModules.showAlert(ctx, "" + getResources().getString(R.string.tier_one_minimum_contribution_amount) + " " + Contribution.T1Min);
                else if (selectedTier.equals("2"))
                    UIModules.showAlert(ctx, "" + getResources().getString(R.string.tier_two_minimum_contribution_amount) + " " + Contribution.T2Min);
            }
        });


        bottomTv2.setOnClickListener(v -> UIModules.showAlertGravityLeft(ctx, "" + getResources().getString(R.string.payment_gateway_charges_data)));
        cbl1.setOnClickListener(v -> UIModules.showAlertWithJustify(ctx, "" + getResources().getString(R.string.payment_declaration_data)));
        cbl2.setOnClickListener(v -> UIModules.showAlertWithJustify(ctx, "" + getResources().getString(R.string.anti_money_laundering_act_data)));

        b1.setOnClickListener(v -> {

            if (!cb1.isChecked()) {
                UIModules.showAlert(ctx, "" + getResources().getString(R.string.please_check_payment_declaration));
                return;
            }
            if (!cb2.isChecked()) {
                UIModules.showAlert(ctx, "" + getResources().getString(R.string.please_check_anti_money_laundering_act));
                return;
            }

            if (selectedTier.equals("2")) {
                if (!cb3.isChecked()) {
                    UIModules.showAlert(ctx, "" + getResources().getString(R.string.please_check_all_the_declarations));
                    return;
                }
            }


            // An empty volAmt can never get this far, because emptying et1 also empties
            // selectedGateway.
            if (selectedGateway.length() <= 0) {
                UIModules.showAlert(ctx, "" + getResources().getString(R.string.please_select_pg));
                return;
            }
            //Amount cant be more than 2000 for UPIePay
            if (selectedGateway.equals("UPIePay")) {
                // Only the UPIePay gateway has this cap. An amount of 2001 is rejected here, while
                // 2000 goes through.
                if (Integer.parseInt(volAmt) > 2000) {
                    UIModules.showAlert(ctx, "" + getResources().getString(R.string.amount_cant_be_more_than_2000_for_upi));
                    return;
                }
            }

            // nextInt(40040) + 200080 yields a value from 200080 to 240119. It is appended to a
            // day-month-year-hour-minute-second timestamp and sent as the Rand query parameter.
            int randInt = new Random(System.currentTimeMillis()).nextInt(40040) + 200080;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss");
            String currentDateandTime = sdf.format(new Date());
            currentDateandTime = currentDateandTime + randInt;

            Intent i = new Intent(ctx, URLWebViewContribution.class);
            // The gateway value becomes part of the URL path. The details go as a URL-encoded JSON
            // string whose amount key is "Amount" for tier 1 and "Tier2" otherwise.
            String reqUrl = ApiURLs.CB_MAKE_PAYMENT + selectedGateway
                    + "?encData=" + Uri.encode("{\"PRAN\":\"" + Constants.GENERATE_PASSWORD_PRAN + "\""
                    + ",\"TierType\":\"" + selectedTier + "\""
                    + ",\"" + ((selectedTier.equals("1")) ? "Amount" : "Tier2") + "\":\"" + volAmt + "\""
                    + ",\"TotalContributionAmount\":\"" + totAmt + "\""
                    + ",\"ServiceCharge\":\"" + servCharge + "\""
                    + ",\"ServiceTax\":\"" + GST + "\""
                    + ",\"AmountPayable\":\"" + payAmt + "\""
                    + ",\"MobileNumber\":\"" + Constants.GENERATE_PASSWORD_MOBILE + "\""
                    + ",\"EmailId\":\"" + Constants.GENERATE_PASSWORD_EMAIL + "\""
                    + ",\"NRIBankStatus\":\"" + Constants.GENERATE_PASSWORD_NRI_BANK_STATUS + "\""
                    + "}") + "&paymentPageNo=M3&bankCode=95&requestMode=Android&Rand=" + currentDateandTime;

            // URLWebViewContribution receives the full request URL plus the PRAN on its own.
            i.putExtra("url", reqUrl);
            i.putExtra("pran", Constants.GENERATE_PASSWORD_PRAN);
            startActivity(i);
        });


        //SET DRAWER
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolText = (TextView) findViewById(R.id.tool_title);
        toolText.setText(getResources().getString(R.string.contribution_ul));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // With LOGIN_STATE1 other than 1, the navigation drawer stays locked closed. The same
        // condition further down swaps the identity fields to the GENERATE_PASSWORD_* values.
        if (Constants.LOGIN_STATE1 != 1)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //SET DRAWER ENDS


        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            // Changing tier resets the same state an amount edit does, because the limits and
            // charges depend on the tier.
            bunchLay.setVisibility(View.GONE);
            selectedGateway = "";
            cb1.setChecked(false);
            cb2.setChecked(false);
            cb3.setChecked(false);
            UIModules.hideKeyboard(ctx, parLay);
            if (checkedId == R.id.radioButton1) {
                tv_Hint.setText(getString(R.string.tier_one_minimum_contribution_amount) + " " + Contribution.T1Min);
                selectedTier = "1";
            } else if (checkedId == R.id.radioButton2) {
                tv_Hint.setText(getString(R.string.tier_two_minimum_contribution_amount) + " " + Contribution.T2Min);
                selectedTier = "2";

                //POPUP ENTRY.
                String type = "";
                // Only tier 2 triggers the popup fetch. The popup type sent depends on whether
                // LOGIN_STATE1 is 1.
                if (Constants.LOGIN_STATE1 == 1)
                    type = "AContribution";
                else
                    type = "BContribution";
                getPOPUPDetails(type);
            }
        });

        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            UIModules.hideKeyboard(ctx, parLay);
            // The child-count guard skips the handler when the group has no buttons. The tag read
            // here is the payment method's "Value" set in UpdateAmounts, not its visible "ID"
            // text.
            if (radioGroup2.getChildCount() > 0) {
                View radioButton = findViewById(checkedId);
                String abc = radioButton.getTag().toString();
                selectedGateway = abc;
                et1.setFocusable(false);
            }
        });



        //TOP PART DATA
        if (Constants.GENERATE_PASSWORD_TIER_TYPE.equals("2")) {
            // The tier-2 button is made visible only when GENERATE_PASSWORD_TIER_TYPE is "2".
            // Otherwise its visibility is whatever the layout gives it.
            findViewById(R.id.radioButton2).setVisibility(View.VISIBLE);
        }

        // Replaces the Login_Constants values set above with the GENERATE_PASSWORD_* ones when
        // LOGIN_STATE1 is not 1.
        if (Constants.LOGIN_STATE1 != 1) {
            tv_username.setText(Constants.GENERATE_PASSWORD_NAME + "");
            tv_PRAN.setText("  " + Constants.GENERATE_PASSWORD_PRAN);
            tv_Mobile.setText("  " + Constants.GENERATE_PASSWORD_MOBILE);
            tv_Email.setText("  " + Constants.GENERATE_PASSWORD_EMAIL);
            tv_DOB.setText("  " + Constants.GENERATE_PASSWORD_DOB);
        }

        Util.disableCopyPaste(et1);
    }


    //COMMON PART STARTS
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

        // Every item selection just closes the drawer and reports the event as handled.
        return true;
    }


    //UpdateAmounts

    @SuppressLint("StaticFieldLeak")
    public class UpdateAmounts extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so those two calls must come in
         * that order on the same instance.
         */
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Runs off the main thread and returns the raw response body for the URL built by b0,
            // which is always a single string in strings[0].
            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();

            try {
                String tankles = "";
                JSONObject json = new JSONObject(result);
                // A success code reveals the breakdown. An ErrorCode equal to NULL_RESP shows an
                // alert and goes back. Any other code shows the server's ErrorMessage and leaves
                // the screen as it is.
                if (json.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    bunchLay.setVisibility(View.VISIBLE);
                    if (selectedTier.equals("2"))
                        cbl3.setVisibility(View.VISIBLE);
                    else
                        cbl3.setVisibility(View.GONE);

                    // optString returns an empty string for a missing key, so absent charge fields
                    // show as blanks rather than failing.
                    totAmt = json.optString("TotalContributionAmount");
                    servCharge = json.optString("ServiceCharge");
                    GST = json.optString("ServiceTax");
                    payAmt = json.optString("AmountPayable");

                    tv2.setText("" + totAmt);
                    tv3.setText("" + servCharge);
                    tv4.setText("" + GST);
                    tv5.setText("" + payAmt);

                    // getJSONArray throws if "PaymentMethods" or "BillDeskBanks" is missing, and
                    // that routes to the catch that shows an alert and goes back. Old buttons and
                    // the previous gateway are cleared first so a stale choice cannot carry over
                    // into b1.
                    JSONArray paymentMethods1 = json.getJSONArray("PaymentMethods");
                    paymentMethods.clear();
                    radioGroup2.removeAllViews();
                    selectedGateway = "";
                    for (int i = 0; i < paymentMethods1.length(); i++) {
                        JSONObject pm = paymentMethods1.getJSONObject(i);
                        HashMap map = new HashMap();
                        map.put("ID", pm.optString("ID"));
                        map.put("Value", pm.optString("Value"));
                        paymentMethods.add(map);
                        AppCompatRadioButton rb = new AppCompatRadioButton(ctx);
                        rb.setText(pm.optString("ID"));
                        // The tag carries the gateway value that b1 later places in the payment
                        // URL, while the text shows the ID.
                        rb.setTag(pm.optString("Value"));
                        rb.setTextColor(getResources().getColor(R.color.new_text_black));
                        radioGroup2.addView(rb);
                    }

                    JSONArray bdb = json.getJSONArray("BillDeskBanks");
                    for (int i = 0; i < bdb.length(); i++) {
                        JSONObject b = bdb.getJSONObject(i);
                        // Builds a numbered list, one bank per line. For example, two banks give
                        // "\n1. first\n2. second". With an empty array the list stays empty.
                        tankles += "\n" + (i + 1) + ". " + b.optString("Value");
                    }

                    // The list is copied into a final local so the click lambda can capture it.
                    // Each success replaces the listener with the newest list.
                    String finalTankles = tankles;
                    bottomTv1.setOnClickListener(v -> {
                        // open a alert dailog containing bank names listed in finalTankles.
                        showBanksList(finalTankles, v);
                    });
                } else if (json.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, "" + getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else
                    UIModules.showAlert(ctx, json.optString("ErrorMessage"));

            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, or a missing array, gets the same treatment as NULL_RESP.
                UIModules.showAlertAndGoBack(ctx, "" + getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }


        private void showBanksList(String finalTankles, View v) {
            UIModules.showAlertGravityLeft(ctx, "" + getResources().getString(R.string.payment_gateway_listed_banks_data) + finalTankles);
        }


    }


    public void getPOPUPDetails(String contributionType) {
        // The request is made only when Globals.iO(ctx) returns true. Otherwise no popup is
        // fetched.
        if (Globals.iO(ctx)) {
            try {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = null;
                call = apiInterface.getPOPUPDetails(contributionType);
                call.enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit on Android delivers this callback on the main thread, so the
                        // dialog can be built directly from here.
                        Constants.reportingCrashlyticsWithPran("popupinfo");
                        // An empty body is ignored silently, and so is a network failure in
                        // onFailure, so the popup simply does not appear.
                        if (response.body() == null)
                            return;

                        try {

                            String responseVal = response.body().toString();
                            JSONObject json = new JSONObject(response.body().toString());
                            // A case-insensitive "Y" shows the popup. getString throws if any of
                            // the three fields is missing, and the dialog is then skipped.
                            if (json.getString("Popupshow").equalsIgnoreCase("Y")) {
                                TextMessage = json.getString("TextMessage");
                                ImageName = json.getString("ImageName");
                                Url = json.getString("Url");
                                isMessageAlert();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });

                String req = call.request().toString();
            } catch (JsonIOException jie) {
            }
        }
    }



    /**
     * Closes the popup before opening BasicDetails, so the dialog does not outlive the switch.
     */
    private void dismissAndOpenBasicDetails(Dialog d, View v) {
        d.dismiss();
        Intent i = new Intent(ctx, BasicDetails.class);
        startActivity(i);
    }

    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }
    public void isMessageAlert() {
        // The dialog is also stored in Constants.d. Because it is not cancelable, back or an
        // outside tap will not close it; only the close icon or the registration image can.
        Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = dialog;
        dialog.setContentView(R.layout.alert_home_screen_popup);
        dialog.setCancelable(false);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView gotoRegistration = (ImageView) dialog.findViewById(R.id.ivGotoRegistration);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvNote);
        ProgressBar bar= (ProgressBar)dialog.findViewById(R.id.alertProgressbar);

      // Loads ImageName from COMMON_IMAGES_PATH at 550x600, with plain black shown if loading
      // fails.
      Glide.with((Context) ctx)
              .load(ApiURLs.COMMON_IMAGES_PATH+ImageName)
              .override(550, 600)
              .error(new ColorDrawable( Color.BLACK ))
              .listener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                      try{
                          if (bar != null)
                              bar.setVisibility(View.GONE);
                      } catch(Exception f){
                      }

                      // Returning false in both callbacks leaves Glide to put the image or the
                      // error drawable into the view itself.
                      return false;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      try{
                          if (bar != null)
                              bar.setVisibility(View.GONE);
                      }  catch(Exception f){
                      }

                      return false;
                  }

              })
              .into(gotoRegistration);
        // The progress bar is also hidden straight away, without waiting for either Glide
        // callback.
        try{
            if (bar != null)
                bar.setVisibility(View.GONE);
        }  catch(Exception f){
        }
        tvMsg.setText(TextMessage);

        // A non-empty TextMessage shows only the text. An empty one shows only the image.
        if(TextMessage.length()>0){
            gotoRegistration.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
        }else{
            gotoRegistration.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener((view) ->  dismissDialog(dialog, view));

        // The image opens BasicDetails only when Url contains "registration". Otherwise tapping it
        // does nothing.
        if(Url.contains("registration")) {
            gotoRegistration.setOnClickListener((view) -> dismissAndOpenBasicDetails(dialog, view));
        }
        dialog.show();
    }

}
