/*
 * A screen that looks up D-Remit details for a 12-digit PRAN and date of birth, shows Tier1 and
 * Tier2 entries in a table, and lets the user request the tiers not yet present after an SMS OTP
 * check. The second proceed click goes to b1Action, which calls GetDRemitDetails directly or,
 * after a captcha match, goes through ValidateDetails first. The request button fills the spinner
 * and enables GenerateOTP; entering the OTP runs b2Action, then ValidateOTP, then GetData, and a
 * successful submit restarts the activity in reload mode. Steps pass data through static Constants
 * fields (GENERATE_PASSWORD_* and DREMIT_T1_/T2_*), written by earlier steps and read by later
 * background tasks, so the call order matters.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "deprecation"})
public class D_Remit_Home extends BaseActivity {

    // Holds the force-update dialog built in ValidateDetails so b2Action can dismiss it. No other
    // branch assigns it, so it stays null unless that dialog was shown.
    private Dialog dialog;
    public DrawerLayout drawer = null;
    // Set to this activity in onCreate. The inner AsyncTasks and the UIModules/Globals helpers use
    // it as their Context.
    public D_Remit_Home ctx;
    // dob holds the last picked date as dd/MM/yyyy; otp holds the text b2Action read, which
    // ValidateOTP then sends.
    private String dob = "", otp = "";
    private RelativeLayout nextLay, nextLay2, nextLay3, parLay, cbLay, capLayout;
    private LinearLayout otpLay;
    private EditText pranInput, dobInput, otpInput, captchaEt;
    private RadioButton accountRadio;
    private Button proceedButton, btn_gen_otp, btnReq, btn_submit;
    private TableLayout tableLay;
    // Becomes true on the first touch-up on the spinner, not on choosing a tier. The send-OTP
    // button refuses to proceed while it is false.
    public boolean flag1 = false;
    // nxtFlag makes the first proceed click reveal the form only once. regenFlag keeps the
    // regenerate link inactive while the countdown runs. otpFlag picks the "sent" message for the
    // first successful OTP and the "re-sent" message after that.
    private boolean nxtFlag = false, regenFlag = false, otpFlag = true;
    // The running regenerate countdown; onDestroy cancels it.
    private CountDownTimer Count = null;
    // Static, so it is shared by every instance of this screen. It holds ID/Value maps for the
    // tiers that can still be requested, and its indexes line up with the adapter positions built
    // by setSpinner1.
    public static ArrayList<HashMap<String, String>> eTypes = new ArrayList<>();
    private Spinner typeSpinner;
    // ID of the chosen tier, sent as TierType by GetData; it stays empty until the spinner reports
    // a selection.
    private String selectedType = "";
    private TextView regenOTP;
    private CheckBox declarationCheck;

    // Shows the instruction text in an alert. The View parameter gives it the shape of a click
    // handler.
    public void onInstrucs(View v) {
        UIModules.showAlert(ctx, getString(R.string.instructions_dremit));
    }

    public void onDeclaration(View v) {
        UIModules.showAlert(ctx, getString(R.string.declaration_dremit_details));
    }

    // Opens a Holo-styled date picker that starts at today's date and sends the chosen date to
    // onDateSet. onCreate attaches it to the DOB field only when LOGIN_STATE1 is not 1.
    public void selectDate() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, (view1, year, monthOfYear, dayOfMonth) -> {
            onDateSet(view1, year, monthOfYear, dayOfMonth);
        }, mYear, mMonth, mDay).show();
    }

    // Formats the picked date as dd/MM/yyyy
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Day and month are zero-padded so the result is always 10 characters long, which is the
        // length b1Action requires. For example, 5 March 1990 arrives with monthOfYear 2 and
        // becomes "05/03/1990".
        String day = "", month = "";
        if (dayOfMonth < 10)
            day = "0" + dayOfMonth;
        else
            day = String.valueOf(dayOfMonth);

        // DatePicker months start at zero, so one is added before padding: monthOfYear 11 becomes
        // "12".
        if (monthOfYear + 1 < 10)
            month = "0" + ((monthOfYear + 1));
        else
            month = String.valueOf(monthOfYear + 1);
        dob = "" + day + "/" + month + "/" + year;
        dobInput.setText("" + dob);
    }

    @Override
    public final int getLayoutResource() {
        // Supplies this screen's layout through the BaseActivity hook. Every id looked up in
        // onCreate must exist in this layout, or findViewById returns null.
        return R.layout.d_remit_home;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; the findViewById calls below depend on the layout already
        // being in place.
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE stops screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        pranInput = findViewById(R.id.et1);
        dobInput = findViewById(R.id.et2);
        accountRadio = findViewById(R.id.rb1);
        nextLay = findViewById(R.id.nextLay);
        nextLay2 = findViewById(R.id.nextLay2);
        nextLay3 = findViewById(R.id.nextLay3);
        tableLay = findViewById(R.id.tableLay);
        parLay = findViewById(R.id.parLay);
        cbLay = findViewById(R.id.cbLay);
        otpLay = findViewById(R.id.otpLay);
        typeSpinner = findViewById(R.id.sp1);
        capLayout = findViewById(R.id.capLayout);

        proceedButton = findViewById(R.id.b1);
        btnReq = findViewById(R.id.btnReq);
        declarationCheck = findViewById(R.id.cb1);
        regenOTP = findViewById(R.id.regenOTP);
        btn_gen_otp = findViewById(R.id.btn_gen_otp);
        btn_submit = findViewById(R.id.btn_submit);

        parLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx, parLay));

        // The PRAN field accepts at most 12 characters on a numeric keyboard. b1Action also
        // rejects any length other than exactly 12.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(12);
        pranInput.setFilters(FilterArray);
        pranInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The first valid click needs the account radio checked. It hides the radio, reveals
        // nextLay, and replaces this listener with b1Action, so every later click validates the
        // inputs and queries the server instead.
        proceedButton.setOnClickListener(v -> {
            if (!accountRadio.isChecked()) {
                UIModules.showAlert(ctx, getString(R.string.please_select_account_option));
            } else {
                if (!nxtFlag) {
                    nxtFlag = true;
                    accountRadio.setVisibility(View.GONE);
                    nextLay.setVisibility(View.VISIBLE);

                    // The date picker is attached only when the DOB is not prefilled. In the
                    // LOGIN_STATE1 == 1 case the field is locked below.
                    if (Constants.LOGIN_STATE1 != 1)
                        dobInput.setOnClickListener(k -> selectDate());
                    proceedButton.setOnClickListener(l -> b1Action());
                }
            }
        });

        Toolbar toolBar = findViewById(R.id.toolbar);
        TextView tView = findViewById(R.id.tool_title);
        tView.setText(getResources().getString(R.string.dremit));
        drawer = findViewById(R.id.drawer_layout);


        setSupportActionBar(toolBar);
        // Connects the drawer to the toolbar's hamburger icon; syncState sets the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // With LOGIN_STATE1 at 1, the captcha is hidden and PRAN and DOB are copied from the
        // Login_Constants values. Both fields become non-focusable and lose the date-picker click,
        // so the stored values are used as they are.
        if (Constants.LOGIN_STATE1 == 1) {
            capLayout.setVisibility(View.GONE);
            pranInput.setText("" + Constants.Login_Constants_userName);
            dobInput.setText("" + Constants.Login_Constants_DOB);

            pranInput.setFocusableInTouchMode(false);
            pranInput.setFocusable(false);
            dobInput.setFocusableInTouchMode(false);
            dobInput.setFocusable(false);
            dobInput.setOnClickListener(null);
        } else {
            // Otherwise a fresh captcha is generated, its input is limited to four upper-case
            // characters to match the comparison in b1Action, and the drawer is locked closed.
            Globals.generateCaptcha(ctx);
            captchaEt = findViewById(R.id.captchaEt);
            InputFilter[] FilterArray1 = new InputFilter[2];
            FilterArray1[0] = new InputFilter.LengthFilter(4);
            FilterArray1[1] = new InputFilter.AllCaps();
            captchaEt.setFilters(FilterArray1);

            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Seeds the shared request fields from the login values. b1Action or the reload extras
        // overwrite PRAN and DOB later, and a successful ValidateDetails replaces MOBILE.
        Constants.GENERATE_PASSWORD_PRAN = Constants.Login_Constants_userName;
        Constants.GENERATE_PASSWORD_DOB = Constants.Login_Constants_DOB;
        Constants.GENERATE_PASSWORD_MOBILE = Constants.Login_Constants_MobileNo;

        // Reload mode is used when reloadClicked restarts this screen. PRAN and DOB come from the
        // extras and details are fetched at once, skipping the proceed and captcha steps. On a
        // launch without a "flag" extra, getStringExtra returns null and the equals call throws;
        // the catch only logs it and the screen stays at its first step.
        try {
            if (getIntent().getStringExtra("flag").equals("reload")) {
                Constants.GENERATE_PASSWORD_PRAN = getIntent().getStringExtra("pran");
                Constants.GENERATE_PASSWORD_DOB = getIntent().getStringExtra("dob");

                accountRadio.setVisibility(View.GONE);
                checkDRemitAndLoadData(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void b1Action() {
        // The inputs are copied into the static fields before validation, because the background
        // tasks read the values from there.
        Constants.GENERATE_PASSWORD_PRAN = pranInput.getText().toString();
        Constants.GENERATE_PASSWORD_DOB = dobInput.getText().toString();
        // Checks run in this order: PRAN must be exactly 12 characters, then DOB exactly 10
        // (dd/MM/yyyy). Only then is the server contacted, directly when LOGIN_STATE1 is 1, and
        // after an exact captcha match otherwise.
        if (Constants.GENERATE_PASSWORD_PRAN.length() != 12) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_12_digit_pran));
        } else if (Constants.GENERATE_PASSWORD_DOB.length() != 10) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_date_of_birth));
        } else if (Constants.LOGIN_STATE1 == 1) {
            checkDRemitAndLoadData(1);
        } else {
            if (Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
                checkDRemitAndLoadData(0);
            } else {
                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));
            }
        }

        // When LOGIN_STATE1 is 0, a new captcha is generated after every attempt, whether it
        // passed or failed, so the next try needs the newly shown code.
        if (Constants.LOGIN_STATE1 == 0)
            Globals.generateCaptcha(ctx);
    }

    public void checkDRemitAndLoadData(int val) {
        // 1 fetches details directly; 0 validates PRAN and DOB first, and on success that task
        // chains to the details fetch. Any other value does nothing.
        if (val == 1) {
            new GetDRemitDetails().execute(ApiURLs.DREMIT_GETDETAILS);
        } else if (val == 0) {
            new ValidateDetails().execute(ApiURLs.CB_VALIDATE_DETAILS);
        }
    }

    // Posts PRAN and DOB to the validation endpoint and branches on VerErrorCode: FORCE_UPDATE,
    // OPTIONAL_UPDATE or SUCCESS_RESP. ErrorCode decides what happens after that.
    public class ValidateDetails extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // The progress dialog is created on the UI thread before the post, and onPostExecute
            // dismisses it before parsing.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
            dataToSend.put("DOB", Constants.GENERATE_PASSWORD_DOB);
            // Runs off the UI thread. PRAN and DOB are read from the static fields that b1Action
            // filled just before.
            return ServerMethod.postParams(ctx, urls[0], dataToSend);
        }

        @Override
        public void onPostExecute(String response) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                final JSONObject jObj = new JSONObject(response);
                final Dialog dialog;
                // FORCE_UPDATE shows a non-cancelable dialog. Update opens error_uri with
                // ACTION_VIEW, and Cancel only dismisses, so the lookup does not continue. This
                // dialog is also stored in the activity field.
                if (jObj.optString("VerErrorCode").equals(Constants.FORCE_UPDATE)) {
                    dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    D_Remit_Home.this.dialog = dialog;
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);

                    TextView view = dialog.findViewById(R.id.tv1);
                    Button btnOk = dialog.findViewById(R.id.b1);
                    Button btn_cancel = dialog.findViewById(R.id.b2);

                    view.setText(jObj.optString("VerErrorMessage"));
                    btnOk.setText(getResources().getString(R.string.update));
                    btn_cancel.setText(getResources().getString(R.string.cancel));
                    btnOk.setOnClickListener(v -> {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")));
                        startActivity(browse);
                    });
                    btn_cancel.setOnClickListener(v -> dismissDialog(dialog, v));
                } else if (jObj.optString("VerErrorCode").equals(Constants.OPTIONAL_UPDATE)) {
                    dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);

                    TextView view = (TextView) dialog.findViewById(R.id.tv1);
                    Button btnOk = (Button) dialog.findViewById(R.id.b1);
                    Button btn_cancel = (Button) dialog.findViewById(R.id.b2);

                    view.setText(jObj.optString("VerErrorMessage"));
                    btnOk.setText(getResources().getString(R.string.update));
                    btn_cancel.setText(getResources().getString(R.string.later));
                    btnOk.setOnClickListener(v -> {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")));
                        startActivity(browse);
                    });
                    btn_cancel.setOnClickListener(v -> laterClicked(dialog, jObj, v));
                } else if (jObj.optString("VerErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // On success the returned Mobile is kept for GenerateOTP and the details fetch
                    // is chained. NULL_RESP shows a generic error and goes back; any other code
                    // shows the server's ErrorMessage.
                    if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                        Constants.GENERATE_PASSWORD_MOBILE = jObj.optString("Mobile");
                        new GetDRemitDetails().execute(ApiURLs.DREMIT_GETDETAILS);
                    } else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jObj.optString("ErrorMessage"));
                    }
                    // These branches show no dialog of their own, so they return before
                    // dialog.show().
                    return;
                } else {
                    // Any other VerErrorCode ends here without showing anything.
                    return;
                }
                // Reached only from the two update branches, where dialog has been assigned.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        private void dismissDialog(Dialog dialog, View view) {
            dialog.dismiss();
        }

        /**
         * Dismisses the optional-update dialog, then applies the same three-way ErrorCode handling
         * as the SUCCESS_RESP branch, using the JSON captured when the dialog was built.
         */
        private void laterClicked(Dialog dialog, JSONObject jObj, View view) {
            dialog.dismiss();
            if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                Constants.GENERATE_PASSWORD_MOBILE = jObj.optString("Mobile");
                new GetDRemitDetails().execute(ApiURLs.DREMIT_GETDETAILS);
            } else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            } else {
                UIModules.showAlert(ctx, jObj.optString("ErrorMessage"));
            }
            return;
        }
    }

    // Posts PRAN and DOB to the details endpoint. On success it loads the Tier1 and Tier2 fields
    // into Constants, fills the two table columns, and, when a tier is missing, prepares the
    // request flow behind btnReq.
    public class GetDRemitDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
            dataToSend.put("DOB", Constants.GENERATE_PASSWORD_DOB);
            return ServerMethod.postParams(ctx, urls[0], dataToSend);
        }

        @Override
        public void onPostExecute(String response) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                // Clears all tier fields before parsing, so a tier missing from this response does
                // not keep values from an earlier lookup.
                resetDremitConsts();
                final JSONObject jObject = new JSONObject(response);
                boolean ifTier1 = false, ifTier2 = false;
                if (jObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    nextLay.setVisibility(View.GONE);
                    proceedButton.setVisibility(View.GONE);
                    nextLay2.setVisibility(View.VISIBLE);
                    // Both arrays are read without a presence check, so a success response is
                    // expected to carry Tier1 and Tier2, even if they are empty.
                    JSONArray jArray = jObject.optJSONArray("Tier1");
                    JSONArray jArray1 = jObject.optJSONArray("Tier2");
                    if (jArray.length() != 0) {
                        // Each element overwrites the same static fields, so when an array has
                        // several entries the last one is shown; with two Tier1 entries, the table
                        // shows the second.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObj = jArray.getJSONObject(i);
                            Constants.DREMIT_T1_DRemitNumber = jObj.optString("DRemitNumber");
                            Constants.DREMIT_T1_RequestedDate = jObj.optString("RequestedDate");
                            Constants.DREMIT_T1_ApprovedDate = jObj.optString("ApprovedDate");
                            Constants.DREMIT_T1_Status = jObj.optString("Status");
                            Constants.DREMIT_T1_StatusStr = jObj.optString("StatusStr");
                            Constants.DREMIT_T1_RejectionReason = jObj.optString("RejectionReason");
                            Constants.DREMIT_T1_AccountTypeStr = jObj.optString("AccountTypeStr");
                            Constants.DREMIT_T1_IFSCcode = jObj.optString("IFSCcode");
                            Constants.DREMIT_T1_RequestNumber = jObj.optString("RequestNumber");
                            Constants.DREMIT_T1_AccountName = jObj.optString("AccountName");
                        }
                        ifTier1 = true;
                    }
                    if (jArray1.length() != 0) {
                        for (int i = 0; i < jArray1.length(); i++) {
                            JSONObject jObj = jArray1.getJSONObject(i);
                            Constants.DREMIT_T2_DRemitNumber = jObj.optString("DRemitNumber");
                            Constants.DREMIT_T2_RequestedDate = jObj.optString("RequestedDate");
                            Constants.DREMIT_T2_ApprovedDate = jObj.optString("ApprovedDate");
                            Constants.DREMIT_T2_Status = jObj.optString("Status");
                            Constants.DREMIT_T2_StatusStr = jObj.optString("StatusStr");
                            Constants.DREMIT_T2_RejectionReason = jObj.optString("RejectionReason");
                            Constants.DREMIT_T2_AccountTypeStr = jObj.optString("AccountTypeStr");
                            Constants.DREMIT_T2_IFSCcode = jObj.optString("IFSCcode");
                            Constants.DREMIT_T2_RequestNumber = jObj.optString("RequestNumber");
                            Constants.DREMIT_T2_AccountName = jObj.optString("AccountName");
                        }
                        ifTier2 = true;
                    }
                    if (ifTier1 || ifTier2) {
                        tableLay.setVisibility(View.VISIBLE);
                        // When exactly one tier exists, every row gets weightSum 2 and the missing
                        // tier's column is hidden: child 2 when only Tier1 exists, child 1 when
                        // only Tier2 exists. Every child of tableLay is cast to TableRow, and that
                        // child to TextView.
                        if (!ifTier1 || !ifTier2) {
                            // Only one tier exists: hide the other tier's column
                            for (int i = 0; i < tableLay.getChildCount(); i++) {
                                TableRow row = (TableRow) tableLay.getChildAt(i);
                                row.setWeightSum(2f);
                                int val = ifTier1 ? 2 : 1;
                                ((TextView) row.getChildAt(val)).setVisibility(View.GONE);
                            }
                        }
                    }
                    // The request button appears whenever at least one tier is missing, including
                    // when neither exists. The flags are copied to effectively final locals so the
                    // click lambda can read them.
                    if (!ifTier1 || !ifTier2) {
                        btnReq.setVisibility(View.VISIBLE);

                        boolean finalIfTier = ifTier1, finalIfTier2 = ifTier2;
                        // The click hides the button, reveals nextLay3, and rebuilds eTypes from
                        // TierData. Only IDs "1" and "2" whose tier is absent are kept: with Tier1
                        // present and Tier2 absent, only the ID "2" entry is kept.
                        btnReq.setOnClickListener(v -> {
                            btnReq.setVisibility(View.GONE);
                            nextLay3.setVisibility(View.VISIBLE);
                            eTypes.clear();

                            HashMap<String, String> map;
                            JSONArray jArray2 = jObject.optJSONArray("TierData");
                            for (int i = 0; i < jArray2.length(); i++) {
                                JSONObject jObj = jArray2.optJSONObject(i);
                                map = new HashMap<>();
                                String id = jObj.optString("ID");
                                String val = jObj.optString("Value");
                                map.put("ID", id);
                                map.put("Value", val);

                                // Offer only the tiers that are not registered yet
                                if (map.get("ID").equals("1") && !finalIfTier || map.get("ID").equals("2") && !finalIfTier2) {
                                    eTypes.add(map);
                                }
                            }
                            // The spinner first shows only the "select" placeholder. The real
                            // options are loaded on the first touch.
                            initSpinner1();

                            // Checking the declaration shows the send-OTP button, and unchecking
                            // hides it again.
                            declarationCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                                    onDeclarationChecked(buttonView, isChecked));

                            // The OTP field takes at most six digits. The watcher submits through
                            // b2Action as soon as the length equals Constants.OTP_LENGTH, so no
                            // button press is needed.
                            otpInput = findViewById(R.id.et3);
                            InputFilter[] FilterArray2 = new InputFilter[1];
                            FilterArray2[0] = new InputFilter.LengthFilter(6);
                            otpInput.setFilters(FilterArray2);
                            otpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            otpInput.addTextChangedListener(new TextWatcher() {
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (otpInput.length() == Constants.OTP_LENGTH)
                                        b2Action();
                                }

                                public void afterTextChanged(Editable s) {
                                }
                            });

                            // The regenerate link works only after the countdown has finished. It
                            // clears the field before requesting a new OTP, so stale digits cannot
                            // trigger the auto-submit.
                            regenOTP.setOnClickListener(v1 -> {
                                if (regenFlag) {
                                    otpInput.setText("");
                                    new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
                                }
                            });
                            // Sending an OTP needs the spinner to have been touched (flag1) and
                            // the declaration to be checked. The OTP layout is shown before the
                            // request is made.
                            btn_gen_otp.setOnClickListener(k -> {
                                if (!flag1) {
                                    UIModules.showAlert(ctx, getResources().getString(R.string.please_select_account_type));
                                } else {
                                    if (declarationCheck.isChecked()) {
                                        otpLay.setVisibility(View.VISIBLE);
                                        new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
                                    } else {
                                        UIModules.showAlert(ctx, getResources().getString(R.string.please_select_decl));
                                    }
                                }
                            });
                        });
                    }

                    // Both columns are filled on every success. After resetDremitConsts, an absent
                    // tier shows empty strings.
                    TextView t1reqnum = findViewById(R.id.t1reqnum);
                    TextView t1reqdate = findViewById(R.id.t1reqdate);
                    TextView t1vac = findViewById(R.id.t1vac);
                    TextView t1ifsc = findViewById(R.id.t1ifsc);
                    TextView t1approved_date = findViewById(R.id.t1approved_date);
                    TextView t1status = findViewById(R.id.t1status);
                    TextView t1remarks = findViewById(R.id.t1remarks);
                    TextView t1accname = findViewById(R.id.t1accname);

                    t1reqnum.setText(Constants.DREMIT_T1_RequestNumber);
                    t1reqdate.setText(Constants.DREMIT_T1_RequestedDate);
                    t1vac.setText(Constants.DREMIT_T1_DRemitNumber);
                    t1ifsc.setText(Constants.DREMIT_T1_IFSCcode);
                    t1approved_date.setText(Constants.DREMIT_T1_ApprovedDate);
                    t1status.setText(Constants.DREMIT_T1_Status);
                    t1remarks.setText(Constants.DREMIT_T1_RejectionReason);
                    t1accname.setText(Constants.DREMIT_T1_AccountName);

                    TextView t2reqnum = findViewById(R.id.t2reqnum);
                    TextView t2reqdate = findViewById(R.id.t2reqdate);
                    TextView t2vac = findViewById(R.id.t2vac);
                    TextView t2ifsc = findViewById(R.id.t2ifsc);
                    TextView t2approved_date = findViewById(R.id.t2approved_date);
                    TextView t2status = findViewById(R.id.t2status);
                    TextView t2remarks = findViewById(R.id.t2remarks);
                    TextView t2accname = findViewById(R.id.t2accname);

                    t2reqnum.setText(Constants.DREMIT_T2_RequestNumber);
                    t2reqdate.setText(Constants.DREMIT_T2_RequestedDate);
                    t2vac.setText(Constants.DREMIT_T2_DRemitNumber);
                    t2ifsc.setText(Constants.DREMIT_T2_IFSCcode);
                    t2approved_date.setText(Constants.DREMIT_T2_ApprovedDate);
                    t2status.setText(Constants.DREMIT_T2_Status);
                    t2remarks.setText(Constants.DREMIT_T2_RejectionReason);
                    t2accname.setText(Constants.DREMIT_T2_AccountName);
                } else {
                    // NULL_RESP shows a generic message; any other code shows the server's
                    // ErrorMessage. Both close this screen through showAlertAndGoBack.
                    if (jObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlertAndGoBack(ctx, jObject.optString("ErrorMessage"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }

        /**
         * Sets all twenty Tier1/Tier2 fields to empty strings. It runs at the start of every
         * onPostExecute, before the response is parsed.
         */
        private void resetDremitConsts() {
            Constants.DREMIT_T1_DRemitNumber = "";
            Constants.DREMIT_T1_RequestedDate = "";
            Constants.DREMIT_T1_ApprovedDate = "";
            Constants.DREMIT_T1_Status = "";
            Constants.DREMIT_T1_StatusStr = "";
            Constants.DREMIT_T1_RejectionReason = "";
            Constants.DREMIT_T1_AccountTypeStr = "";
            Constants.DREMIT_T1_IFSCcode = "";
            Constants.DREMIT_T1_RequestNumber = "";
            Constants.DREMIT_T1_AccountName = "";

            Constants.DREMIT_T2_DRemitNumber = "";
            Constants.DREMIT_T2_RequestedDate = "";
            Constants.DREMIT_T2_ApprovedDate = "";
            Constants.DREMIT_T2_Status = "";
            Constants.DREMIT_T2_StatusStr = "";
            Constants.DREMIT_T2_RejectionReason = "";
            Constants.DREMIT_T2_AccountTypeStr = "";
            Constants.DREMIT_T2_IFSCcode = "";
            Constants.DREMIT_T2_RequestNumber = "";
            Constants.DREMIT_T2_AccountName = "";
        }

        private void onDeclarationChecked(CompoundButton buttonView, boolean isChecked) {
            btn_gen_otp.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    // Called by the OTP auto-submit watcher and by the submit button. It dismisses the stored
    // force-update dialog if one exists, hides the keyboard, then checks length: 0 asks for the
    // OTP, 1 to 3 reports an invalid OTP, and 4 or more sends "1234"-style input to ValidateOTP.
    public void b2Action() {
        if (dialog != null)
            dialog.dismiss();
        UIModules.hideKeyboard(ctx, parLay);

        otp = otpInput.getText().toString();
        if (otp.length() == 0) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
        } else if (otp.length() >= 4) {
            new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
        } else {
            UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
        }
    }

    // Posts the entered OTP with the ReqGUID saved by GenerateOTP. Only a SUCCESS_RESP leads to
    // GetData, which submits the tier request.
    public class ValidateOTP extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> dataToSend = new HashMap<>();
            // SourceApp is always sent as the literal "mobile".
            dataToSend.put("SourceApp", "mobile");
            dataToSend.put("OTPCode", otp);
            dataToSend.put("ReqGUID", Constants.GENERATE_PASSWORD_REQGUID);
            return ServerMethod.postParams(ctx, urls[0], dataToSend);
        }

        @Override
        public void onPostExecute(String response) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jObject = new JSONObject(response);
                if (jObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    new GetData().execute(ApiURLs.DREMIT_SUBMIT_DETAILS);
                } else if (jObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    // Any other code shows ErrorMessage and leaves the screen open, so the user
                    // can correct the OTP or regenerate it.
                    UIModules.showAlert(ctx, jObject.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    // Submits the tier request using PRAN, DOB, the chosen TierType, and the checkbox state as the
    // string "true" or "false". The reply is plain text, not JSON.
    public class GetData extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
            dataToSend.put("DOB", Constants.GENERATE_PASSWORD_DOB);
            dataToSend.put("TierType", selectedType);
            dataToSend.put("Declaration", "" + declarationCheck.isChecked());
            return ServerMethod.postParams(ctx, urls[0], dataToSend);
        }

        @Override
        public void onPostExecute(String response) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Response is a quoted "code<delimiter>message" string
            final String jObject = response.substring(1, response.length() - 1);

            try {
                // The code is the text before the first delimiter. For a reply "CODE<D>Saved" with
                // its outer quotes removed, the code is CODE and the message is Saved. If the
                // delimiter is missing, indexOf returns -1, substring throws, and the catch shows
                // the generic error.
                final String substring = jObject.substring(0, jObject.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
                if (substring.equals(Constants.SUCCESS_RESP)) {
                    // On success a non-cancelable dialog hides the two-button row (myLay) and
                    // shows the single b3 button. Pressing it reloads the screen.
                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);

                    TextView view = (TextView) dialog.findViewById(R.id.tv1);
                    LinearLayout myLay = (LinearLayout) dialog.findViewById(R.id.myLay);
                    myLay.setVisibility(View.GONE);
                    Button btnOk = (Button) dialog.findViewById(R.id.b3);
                    btnOk.setVisibility(View.VISIBLE);

                    // The message begins after the whole delimiter, so a delimiter longer than one
                    // character is skipped completely.
                    String substring1 = jObject.substring(jObject.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    view.setText(substring1);
                    btnOk.setOnClickListener(v -> reloadClicked(v));
                    dialog.show();
                } else {
                    String substring1 = jObject.substring(jObject.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    UIModules.showAlert(ctx, substring1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        /**
         * Restarts this activity with flag "reload" and the current PRAN and DOB, so onCreate
         * fetches fresh details at once. finish removes the old instance from the back stack.
         */
        private void reloadClicked(View view) {
            Intent intent = new Intent(D_Remit_Home.this, D_Remit_Home.class);
            intent.putExtra("flag", "reload");
            intent.putExtra("pran", Constants.GENERATE_PASSWORD_PRAN);
            intent.putExtra("dob", Constants.GENERATE_PASSWORD_DOB);
            startActivity(intent);
            finish();
        }
    }

    // Asks the server to send an SMS OTP to the saved mobile number, with PRAN as ReqSendBy. The
    // reply nests saveResponse, which holds the status, and smsResponse, which holds the ReqGUID.
    public class GenerateOTP extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("MobileNo", Constants.GENERATE_PASSWORD_MOBILE);
            dataToSend.put("ReqSendBy", Constants.GENERATE_PASSWORD_PRAN);
            dataToSend.put("PageName", "Direct Remittance");
            return ServerMethod.postParams(ctx, urls[0], dataToSend);
        }

        @Override
        public void onPostExecute(String response) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jObject = new JSONObject(response);
                // getJSONObject throws when saveResponse or smsResponse is absent. The catch then
                // shows a generic alert.
                if (jObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // Publishes the OTP field through Constants.OTP_EditText and stores the
                    // ReqGUID that ValidateOTP must send back.
                    Constants.OTP_EditText = otpInput;
                    Constants.GENERATE_PASSWORD_REQGUID = jObject.getJSONObject("smsResponse").optString("ReqGUID");
                    // Freezes the form: the send button and declaration are hidden, and the touch
                    // listeners are removed from the spinner and its label, so the spinner cannot
                    // reload its options or change the chosen tier. The submit button appears
                    // instead.
                    btn_gen_otp.setVisibility(View.GONE);
                    cbLay.setVisibility(View.GONE);

                    findViewById(R.id.tvAcType).setOnTouchListener(null);
                    typeSpinner.setOnTouchListener(null);
                    typeSpinner.setClickable(false);

                    btn_submit.setVisibility(View.VISIBLE);
                    btn_submit.setOnClickListener(v1 -> submitClicked(v1));

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);

                    TextView view = (TextView) dialog.findViewById(R.id.tv1);
                    Button btnOk = (Button) dialog.findViewById(R.id.b1);
                    CheckBox check = (CheckBox) dialog.findViewById(R.id.cb1);
                    check.setVisibility(View.GONE);
                    // The first successful send says the OTP was sent; later sends from the
                    // regenerate link say it was re-sent.
                    if (otpFlag) {
                        view.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;
                    } else {
                        view.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }

                    // The countdown starts only after the user taps OK, so the regenerate wait
                    // begins from that acknowledgement.
                    btnOk.setOnClickListener(v2 ->
                            dialogClicked(dialog, v2));
                    dialog.show();
                } else {
                    if (jObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jObject.getJSONObject("saveResponse").optString("ErrorMessage"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        private void dialogClicked(Dialog dialog, View view) {
            dialog.dismiss();
            startTimer(Constants.OTP_TIMER);
        }

        /**
         * Manual submit goes through the same b2Action checks as the auto-submit.
         */
        private void submitClicked(View view) {
            b2Action();
        }
    }

    // Disables the regenerate link and counts down once per second. millisUntilFinished / 1000
    // truncates, so 29999 ms left shows 29. onFinish restores the label and sets regenFlag, and
    // any exception in either callback cancels the timer.
    public void startTimer(long millis) {
        regenFlag = false;
        Count = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            @Override
            public void onFinish() {
                try {
                    regenOTP.setTextColor(Color.parseColor("#001001"));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancels a running countdown so its callbacks do not update views after the activity is
        // destroyed.
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    // Installs an adapter holding only the "select" placeholder. Each touch-up sets flag1 and
    // swaps in the eTypes names through setSpinner1. The touch listener returns false, so the
    // spinner still handles the touch and opens its dropdown.
    @SuppressLint("ClickableViewAccessibility")
    public void initSpinner1() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        adapter.add(getResources().getString(R.string.select));
        typeSpinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                flag1 = true;
                setSpinner1();
            }
            return false;
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes eTypes directly, and the ID at that index becomes
                // selectedType.
                String eeID = eTypes.get(position).get("ID");
                selectedType = eeID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter.notifyDataSetChanged();
    }

    // Builds a fresh adapter from the Value of each eTypes entry, in list order, so spinner
    // position i matches eTypes entry i. It runs again on every touch-up until GenerateOTP removes
    // the touch listener.
    public void setSpinner1() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        for (int i = 0; i < eTypes.size(); i++) {
            String eeName = eTypes.get(i).get("Value");
            adapter.add(eeName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false means this screen handles no navigation-drawer item.
        return false;
    }

}
