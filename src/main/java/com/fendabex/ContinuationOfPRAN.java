/*
 * Runs a screen where a logged-in subscriber files a continuation request: it loads the
 * subscriber's details and picker lists, collects an age choice, a nodal office registration
 * number and, for some sectors, a fund choice with scheme allocations, and puts a captcha and an
 * SMS OTP in front of the final submit. onCreate wires the widgets and starts four fetches; the
 * corpus-details reply sets the sector, which decides whether the scheme fields are shown and
 * checked, and then starts the age-list fetch. Picker choices arrive through sendData, which may
 * start GetSchemes, and dataPresent renders that result into schemeJsonArray. The buttons step
 * through generateSMSOTP, validateOTP and saveExitWithDrawalDetails, each run only after
 * validationData passes.
 */
package com.fendabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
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
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContinuationOfPRAN extends BaseActivity implements ItemSelected {
    /**
     * Decided by the sector in getTotalCorpusDetails: true for CP, SG and CG, false for AL and any
     * other code. While it is false, validationData passes as soon as the age and nodal checks
     * pass, and saveExitWithDrawalDetails leaves the fund, lifecycle and scheme fields out of the
     * request.
     */
    public boolean isSchemeValidationRequired = false;
    /**
     * The picker lists are static, so their contents outlive this activity and are shared with any
     * other instance of it. The fetches started in onCreate refill them when replies arrive, and
     * until a list has items its picker opens no dialog.
     */
    public static List<IdNameSelectedModel> pfmNamesList = new ArrayList<>();
    public static List<IdNameSelectedModel> fundChoiceList = new ArrayList<>();
    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Age choices, rebuilt by getExitWithdrawlDropdownValues. That fetch runs only after a
     * successful corpus-details reply because it needs the sector; until then the age picker opens
     * nothing and validationData stops at the age check.
     */
    public final ArrayList ageuptoTypeList = new ArrayList();
    /**
     * Points at this activity and is handed to each IdNameSelectedAdapter as its ItemSelected
     * callback, which is how a tapped row reaches sendData.
     */
    public ContinuationOfPRAN itemSelected;
    String activeMaxOne;
    /**
     * The running OTP countdown, replaced on each startTimer call. onDestroy cancels it, and a
     * tick or finish that throws while updating regenOTP cancels it as well.
     */
    public CountDownTimer Count = null;
    public String SchemeDetailsList2;
    String activeMaxTwo, activeMaxThree, activeMaxFour;
    public RelativeLayout capLayout;
    /**
     * Range strings from the last Active scheme list, used only to build the range labels; no code
     * here checks a typed percentage against them.
     */
    String activeMinFour, activeMinThree, activeMinTwo, activeMinOne;
    public Button btnGenerateOTP, btnVerifyOTP, btnAction;
    public TextView tvDOR;
    public EditText etOTP, captchaEt;
    public EditText etNodalOfficeRegNo, etActivePercentageOne, etActivePercentageTwo, etActivePercentageThree, etActivePercentageFour;
    /**
     * Login user name captured in onCreate and placed in the pran query value of both scheme-list
     * URLs built in sendData.
     */
    private String send_pran;
    /**
     * Number of schemes in the last GetSchemes result. findSum reads only the fields for a count
     * of 1 to 4 and returns 0 for any other count, so a list of five schemes can never pass the
     * must-be-100 check.
     */
    private int schemeArraylength;
    private String send_age_type_id, send_age_type_name;
    public String send_pfm_id, send_investment_option_id, send_type_of_lifecycle_fund_id,send_pfm_name ,send_investment_option_name ,send_type_of_lifecycle_fund_name ;
    /**
     * Set to an empty string in onCreate and assigned nowhere else, so the ackNumber query value
     * is empty in every scheme request sent from this screen.
     */
    private String send_acknowledgment_number;
    private String Sector;
    /**
     * The scheme rows from the last GetSchemes result, held by reference. findSum (for Active) and
     * dataPresent (for Auto) write each row's SchemeValue into it, and saveExitWithDrawalDetails
     * copies the code, value, minimum and maximum of each row into the request, so these writes
     * must happen before a save.
     */
    private JSONArray schemeJsonArray;
    private String nodalOfficeName;
    public TextView regenOTP;
    public AlertDialog alertDialog;
    public TextView tvSector, tvNodalOfficeName,
            tvAutoSchemeNameHeaddingOne, tvAutoSchemeNameHeaddingTwo, tvAutoSchemeNameHeaddingThree, tvAutoSchemeNameHeaddingFour,
            tvAutoPercentageRangeOne, tvAutoPercentageRangeTwo, tvAutoPercentageRangeThree, tvAutoPercentageRangeFour;
    public TextView tvActiveSchemeNameHeaddingOne, tvActiveSchemeNameHeaddingTwo, tvActiveSchemeNameHeaddingThree, tvActiveSchemeNameHeaddingFour;
    public TextView tvActivePercentageRangeOne, tvActivePercentageRangeTwo, tvActivePercentageRangeThree, tvActivePercentageRangeFour;
    public TableLayout tblOtherFileds, tblAuto, tblActive;
    public ImageView reload_captcha;
    public TextView tvMySpinnerDialogPFM;
    public TextView tvMySpinnerDialogInvestOption;
    public TextView tvMySpinnerDialogTypeOfLifeCycleFund;
    public TextView tvMySpinnerDialogAgeUpto;
    public TextView tvFathersName;
    public TextView tvSpouseName;
    public TextView tvClimeId;
    public TextView tvSubscriiberDOB;
    public TextView tvOTPHeadding;
    public LinearLayout llGenerateOTP, llVerifyOTP, llAction;
    public TableRow tblRowTypeOfLifeCycleFund;
    public TextView tvSubscriberName;
    public TextView tvNoteText;
    /**
     * These three hold trimmed screen text captured at the start of each validationData run; the
     * save request reads the two nodal values, so it sends what was on screen at the last check.
     */
    private String ageTypeViewData = "";
    /**
     * Target registration number from the corpus details. It is written into etNodalOfficeRegNo,
     * whose watcher looks up the office name once the text is exactly 10 characters long.
     */
    private String NodalOfficeRegNo = "";
    private String nodalOfficeRegNoViewData = "";
    private String nodalOfficeRegNameViewData = "";
    /**
     * The subscriber details below are copied from the corpus-details reply; they are shown on
     * screen and sent back unchanged in the save request.
     */
    private String name = "";
    private String DOB = "";
    private String DOR = "";
    private String ClaimId = "";
    private String FatherName = "";
    private String SpouseName = "";
    public ContinuationOfPRAN ctx;
    /**
     * False while the OTP countdown runs and set to true when it finishes; the regenerate link
     * ignores taps while it is false.
     */
    public boolean regenFlag = false;
    /**
     * Shared request body. Each method that posts a body replaces it with a new JsonObject before
     * filling it, so it holds the most recently built request.
     */
    private JsonObject reqObject;
    /**
     * Trimmed OTP text captured by the verify button and sent by validateOTP.
     */
    private String otp = "";
    /**
     * Request id from the last successful OTP send; validateOTP sends it with the typed code, and
     * a regenerate overwrites it with the id of the new send.
     */
    private String ReqGUID = "";
    public TextView tvPran;
    public TableRow tblRowAutoOne, tblRowAutoTwo, tblRowAutoThree, tblRowAutoFour,
            tblRowActiveOne, tblRowActiveTwo, tblRowActiveThree, tblRowActiveFour;
    public DrawerLayout drawer = null;

    /**
     * Uses Float.parseFloat, so a null argument throws NullPointerException and text that is not a
     * number throws NumberFormatException. Surrounding whitespace is accepted: " 12.5 " gives
     * 12.5.
     */
    public float conversionStringToFloat(String data) {
        return Float.parseFloat(data);
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_continuation_of_pran;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx and itemSelected are set first because the listeners, dialogs and callbacks created
        // below use them.
        ctx = this;
        itemSelected = this;
        // FLAG_SECURE blocks screenshots and keeps the window's content off non-secure displays
        // while the subscriber's details and OTP are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.continuation_of_pran));


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);

        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // send_pran and an empty acknowledgment number are fixed here and later used to build the
        // GetSchemes URLs.
        send_pran = Constants.Login_Constants_userName;
        send_acknowledgment_number = "";
        capLayout = (RelativeLayout) findViewById(R.id.capLayout);
        tvPran = (TextView) findViewById(R.id.tvPran);


        tvSubscriberName = findViewById(R.id.tvSubscriberName);
        tvClimeId = findViewById(R.id.tvClimeId);
        tvFathersName = findViewById(R.id.tvFathersName);
        tvSpouseName = findViewById(R.id.tvSpouseName);
        tvSubscriiberDOB = findViewById(R.id.tvSubscriiberDOB);
        tvDOR = findViewById(R.id.tvDOR);
        tvOTPHeadding = findViewById(R.id.tvOTPHeadding);
        regenOTP = findViewById(R.id.regenOTP);

        tblOtherFileds = findViewById(R.id.tblOtherFileds);
        tvSector = findViewById(R.id.tvSector);
        tvNodalOfficeName = findViewById(R.id.tvNodalOfficeName);
        reload_captcha = findViewById(R.id.reload_captcha);
        captchaEt = findViewById(R.id.captchaEt);

        tvMySpinnerDialogAgeUpto = findViewById(R.id.tvMySpinnerDialogAgeUpto);
        etOTP = findViewById(R.id.etOTP);
        // Tints the OTP field's background with a fixed colour using SRC_IN, which replaces the
        // drawable's colour while keeping its shape.
        etOTP.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        etNodalOfficeRegNo = findViewById(R.id.etNodalOfficeRegNo);
        // The Validator filter limits what can be typed into the registration number; the office
        // lookup in its watcher runs only at exactly 10 characters.
        etNodalOfficeRegNo.setFilters(Validator.getNodalRegNumber());
        btnGenerateOTP = (Button) findViewById(R.id.btnGenerateOTP);
        btnVerifyOTP = (Button) findViewById(R.id.btnVerifyOTP);
        btnAction = (Button) findViewById(R.id.btnAction);
        tvNoteText = (TextView) findViewById(R.id.tvNoteText);
        llGenerateOTP = findViewById(R.id.llGenerateOTP);
        llVerifyOTP = findViewById(R.id.llVerifyOTP);
        llAction = findViewById(R.id.llAction);


        etActivePercentageOne = (EditText) findViewById(R.id.etActivePercentageOne);
        etActivePercentageTwo = (EditText) findViewById(R.id.etActivePercentageTwo);
        etActivePercentageThree = (EditText) findViewById(R.id.etActivePercentageThree);
        etActivePercentageFour = (EditText) findViewById(R.id.etActivePercentageFour);
        // Each allocation field gets the same Validator input filter, and copy and paste are
        // turned off for all four through Util below.
        etActivePercentageOne.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageTwo.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageThree.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageFour.setFilters(Validator.getNumberAndMaxTwoFilter());

        Util.disableCopyPaste(etActivePercentageOne);
        Util.disableCopyPaste(etActivePercentageTwo);
        Util.disableCopyPaste(etActivePercentageThree);
        Util.disableCopyPaste(etActivePercentageFour);


        tvMySpinnerDialogPFM = findViewById(R.id.tvMySpinnerDialogPFM);
        tvMySpinnerDialogInvestOption = (TextView) findViewById(R.id.tvMySpinnerDialogInvestOption);
        tvMySpinnerDialogTypeOfLifeCycleFund = (TextView) findViewById(R.id.tvMySpinnerDialogTypeOfLifeCycleFund);

        tvActiveSchemeNameHeaddingOne = findViewById(R.id.tvActiveSchemeNameHeaddingOne);
        tvActiveSchemeNameHeaddingTwo = findViewById(R.id.tvActiveSchemeNameHeaddingTwo);
        tvActiveSchemeNameHeaddingThree = findViewById(R.id.tvActiveSchemeNameHeaddingThree);
        tvActiveSchemeNameHeaddingFour = findViewById(R.id.tvActiveSchemeNameHeaddingFour);

        tvActivePercentageRangeOne = findViewById(R.id.tvActivePercentageRangeOne);
        tvActivePercentageRangeTwo = findViewById(R.id.tvActivePercentageRangeTwo);
        tvActivePercentageRangeThree = findViewById(R.id.tvActivePercentageRangeThree);
        tvActivePercentageRangeFour = findViewById(R.id.tvActivePercentageRangeFour);

        tvAutoSchemeNameHeaddingOne = findViewById(R.id.tvAutoSchemeNameHeaddingOne);
        tvAutoSchemeNameHeaddingTwo = findViewById(R.id.tvAutoSchemeNameHeaddingTwo);
        tvAutoSchemeNameHeaddingThree = findViewById(R.id.tvAutoSchemeNameHeaddingThree);
        tvAutoSchemeNameHeaddingFour = findViewById(R.id.tvAutoSchemeNameHeaddingFour);

        tvAutoPercentageRangeOne = findViewById(R.id.tvAutoPercentageRangeOne);
        tvAutoPercentageRangeTwo = findViewById(R.id.tvAutoPercentageRangeTwo);
        tvAutoPercentageRangeThree = findViewById(R.id.tvAutoPercentageRangeThree);
        tvAutoPercentageRangeFour = findViewById(R.id.tvAutoPercentageRangeFour);

        tblRowAutoOne = findViewById(R.id.tblRowAutoOne);
        tblRowAutoTwo = findViewById(R.id.tblRowAutoTwo);
        tblRowAutoThree = findViewById(R.id.tblRowAutoThree);
        tblRowAutoFour = findViewById(R.id.tblRowAutoFour);

        tblRowActiveOne = findViewById(R.id.tblRowActiveOne);
        tblRowActiveTwo = findViewById(R.id.tblRowActiveTwo);
        tblRowActiveThree = findViewById(R.id.tblRowActiveThree);
        tblRowActiveFour = findViewById(R.id.tblRowActiveFour);
        tblAuto = findViewById(R.id.tblAuto);
        tblActive = findViewById(R.id.tblActive);

        tblRowTypeOfLifeCycleFund = findViewById(R.id.tblRowTypeOfLifeCycleFund);

        // Starting state: the generate-OTP row and the captcha are visible, while the verify row,
        // OTP field, OTP heading and action row stay hidden until the OTP steps reveal them one
        // after another.
        llAction.setVisibility(View.GONE);
        llVerifyOTP.setVisibility(View.GONE);
        llGenerateOTP.setVisibility(View.VISIBLE);
        etOTP.setVisibility(View.GONE);
        capLayout.setVisibility(View.VISIBLE);
        tvOTPHeadding.setVisibility(View.GONE);

        // The four fetches run in parallel and their replies may arrive in any order; only
        // getTotalCorpusDetails starts a further call, to load the age list for the returned
        // sector.
        getTotalCorpusDetails();
        getPfmNames();
        getFundChoices();
        getLifeCyclesBySchemePreferenceType();

        // Each picker opens a list dialog only when its list has items. The chosen row comes back
        // through sendData with the view name passed here, which must match a case in sendData's
        // switch.
        tvMySpinnerDialogPFM.setOnClickListener(v -> createAlertDialogForSpinnerItem(pfmNamesList, "tvMySpinnerDialogPFM", "Select", 0));
        tvMySpinnerDialogInvestOption.setOnClickListener(v -> createAlertDialogForSpinnerItem(fundChoiceList, "tvMySpinnerDialogInvestOption", "Select", 0));
        tvMySpinnerDialogTypeOfLifeCycleFund.setOnClickListener(v -> createAlertDialogForSpinnerItem(lifeCyclesBySchemePreferenceTypeList, "tvMySpinnerDialogTypeOfLifeCycleFund", "Select", 0));
        // After each edit, a value that parses to 0 or less, such as "0" or "00", is replaced with
        // "0" and an alert is shown. The watcher removes itself around setText so that rewrite
        // does not call it again. An empty field is left alone, so the user can clear it and type
        // a new value.
        etActivePercentageOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etActivePercentageOne.getText().toString().trim().length() != 0) {
                    if (Integer.parseInt(etActivePercentageOne.getText().toString().trim()) > 0) {
                    } else {
                        etActivePercentageOne.removeTextChangedListener(this);
                        etActivePercentageOne.setText("0");
                        etActivePercentageOne.addTextChangedListener(this);
                        UIModules.showAlert(ctx, "Allocation Percentage should not be `0`! ");
                    }
                }
            }
        });
        // The second field gets its own watcher instance with the same zero check, because each
        // watcher removes and re-adds itself on its own EditText only.
        etActivePercentageTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etActivePercentageTwo.getText().toString().trim().length() != 0) {
                    if (Integer.parseInt(etActivePercentageTwo.getText().toString().trim()) > 0) {
                    } else {
                        etActivePercentageTwo.removeTextChangedListener(this);
                        etActivePercentageTwo.setText("0");
                        etActivePercentageTwo.addTextChangedListener(this);
                        UIModules.showAlert(ctx, "Allocation Percentage should not be `0`! ");
                    }
                }
            }
        });
        etActivePercentageThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etActivePercentageThree.getText().toString().trim().length() != 0) {
                    if (Integer.parseInt(etActivePercentageThree.getText().toString().trim()) > 0) {
                    } else {
                        etActivePercentageThree.removeTextChangedListener(this);
                        etActivePercentageThree.setText("0");
                        etActivePercentageThree.addTextChangedListener(this);
                        UIModules.showAlert(ctx, "Allocation Percentage should not be `0`! ");
                    }
                }
            }
        });
        etActivePercentageFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etActivePercentageFour.getText().toString().trim().length() != 0) {
                    if (Integer.parseInt(etActivePercentageFour.getText().toString().trim()) > 0) {
                    } else {
                        etActivePercentageFour.removeTextChangedListener(this);
                        etActivePercentageFour.setText("0");
                        etActivePercentageFour.addTextChangedListener(this);
                        UIModules.showAlert(ctx, "Allocation Percentage should not be `0`! ");
                    }
                }
            }
        });

        // Regenerating clears the typed code and sends a new OTP, but only after the countdown has
        // finished and set regenFlag. It does not repeat the form and captcha checks the first
        // send required.
        regenOTP.setOnClickListener(v -> {
            if (regenFlag) {
                etOTP.setText("");
                generateSMSOTP();
            }
        });
        // Hides the keyboard before opening the age list, which is titled with the age_up_to
        // string.
        tvMySpinnerDialogAgeUpto.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);
            createAlertDialogForSpinnerItem(ageuptoTypeList, "tvMySpinnerDialogAgeUpto", ctx.getResources().getString(R.string.age_up_to), 0);
        });

        // First step: the form must pass validationData and the captcha text must equal
        // Constants.CAPTCHA_DATA exactly, case included, before an OTP is requested.
        btnGenerateOTP.setOnClickListener(view -> {
            if (validationData()) {
                if (Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
                    generateSMSOTP();
                } else {
                    UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));

                }
            }
        });
        // Re-runs validationData, then accepts only a 6-character code: empty text gives one
        // alert, any other length gives another, and exactly 6 characters go to validateOTP.
        btnVerifyOTP.setOnClickListener(view -> {
            if (validationData()) {
                otp = Objects.requireNonNull(etOTP.getText()).toString().trim();
                if (otp.length() == 0) {
                    UIModules.showAlert(ctx, "Please enter OTP");
                } else if (otp.length() == 6) {
                    validateOTP();
                } else {
                    UIModules.showAlert(ctx, "Please enter Valid OTP");
                }
            }
        });

        // The final submit re-runs validationData, which refreshes the captured nodal values and,
        // for Active, rewrites the SchemeValue entries that the save request copies.
        btnAction.setOnClickListener(view -> {
            if (validationData()) {
                saveExitWithDrawalDetails();
            }
        });

        reload_captcha.setColorFilter(ContextCompat.getColor(ctx, R.color.black), PorterDuff.Mode.MULTIPLY);
        // A captcha is made on open and remade on each tap of the reload icon; the generate button
        // compares against whatever Globals last stored in Constants.CAPTCHA_DATA.
        Globals.generateCaptcha(ctx);
        reload_captcha.setOnClickListener(view -> Globals.generateCaptcha(ctx));

        etOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged sees the new length, so the keyboard closes as soon as the sixth
                // character is entered.
                if (s.length() == 6)
                    UIModules.hideKeyboard(ctx, etOTP);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etNodalOfficeRegNo.addTextChangedListener(new TextWatcher() {
            boolean isNodalDataChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is set while a change is being processed, so only a change made during
                // that processing is skipped; every other text change is processed.
                if (!isNodalDataChanged) {
                    isNodalDataChanged = true;
                    // A lookup runs only when the text is exactly 10 characters; any other length
                    // clears the shown office name, so validationData's name check fails until a
                    // 10-character number resolves to a name.
                    if (s.length() == 10) {
                        getBracnchname(Objects.requireNonNull(etNodalOfficeRegNo.getText()).toString().trim());
                        UIModules.hideKeyboard(ctx, etOTP);
                    } else {
                        tvNodalOfficeName.setText("");
                    }
                    isNodalDataChanged = false;
                } else {
                    isNodalDataChanged = false;
                }

            }
        });
        // Copy and paste are also turned off for the OTP, captcha and registration fields.
        Util.disableCopyPaste(etOTP);
        Util.disableCopyPaste(captchaEt);
        Util.disableCopyPaste(etNodalOfficeRegNo);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Requests an SMS OTP for the logged-in mobile number and email. A reply whose
     * saveResponse.ErrorCode equals Constants.SUCCESS_RESP keeps smsResponse.ReqGUID for
     * validateOTP, swaps the generate row and captcha for the verify row, OTP field and regenerate
     * link, and starts the countdown. Any other code hands the top-level ErrorMessage to
     * showAlertAndGoBack. A null body or a failure only closes the progress dialog, and a parse
     * error also shows a short toast.
     */
    private void generateSMSOTP() {
        // A request is built only when Globals.iO(ctx) returns true; otherwise the no-network
        // alert is shown and nothing is sent. The other network methods in this class use the same
        // gate.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PageName", "Continuation of PRAN");
                reqObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("EmailID", Constants.Login_Constants_Email);
                reqObject.addProperty("MACID", Globals.getImei(ctx));
                reqObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // The authorization value is "bearer " followed by the stored access token.
                // enqueue runs the call in the background and Retrofit delivers the callback on
                // the main thread, which lets the callback change views directly.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).generateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        // Retrofit's body() is null for an error status as well as for an empty
                        // reply, so both cases stop here with only the dialog closed.
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject result = new JSONObject(response.body().toString());
                            // Success is read from the nested saveResponse object; a reply without
                            // saveResponse, ErrorCode or smsResponse throws JSONException and ends
                            // in the catch below.
                            if (result.getJSONObject("saveResponse").getString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                                ReqGUID = result.getJSONObject("smsResponse").getString("ReqGUID");

                                llAction.setVisibility(View.GONE);
                                llGenerateOTP.setVisibility(View.GONE);
                                llVerifyOTP.setVisibility(View.VISIBLE);
                                etOTP.setVisibility(View.VISIBLE);
                                regenOTP.setVisibility(View.VISIBLE);
                                capLayout.setVisibility(View.GONE);


                                tvOTPHeadding.setVisibility(View.VISIBLE);
                                // startTimer resets regenFlag to false, so the regenerate link
                                // stays inactive until this countdown finishes.
                                startTimer(Constants.OTP_TIMER);
                            } else {
                                UIModules.showAlertAndGoBack(ctx, result.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            Toast.makeText(ctx, "JSON", Toast.LENGTH_SHORT).show();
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
     * Loads the age choices for the given sector and rebuilds ageuptoTypeList from the reply's
     * Ageupto array, copying each Id into PK_ID and each Name into Name; the whole reply is also
     * kept in Constants.GetExitWithdrawlDropdownValues. The list is cleared before parsing, so a
     * reply without an Ageupto array leaves it empty, and an entry without one of the keys stops
     * the loop with only the earlier entries kept.
     */
    private void getExitWithdrawlDropdownValues(String sector) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {

                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getExitWithdrawlDropdownValues(sector, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            Constants.GetExitWithdrawlDropdownValues = new JSONObject(response.body().toString());
                            ageuptoTypeList.clear();
                            try {
                                JSONArray Ageupto = Constants.GetExitWithdrawlDropdownValues.getJSONArray("Ageupto");
                                if (Ageupto.length() > 0) {
                                    for (int i = 0; i < Ageupto.length(); i++) {
                                        JSONObject obj = Ageupto.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        item.setPK_ID(obj.getString("Id"));
                                        item.setName(obj.getString("Name"));
                                        ageuptoTypeList.add(item);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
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
     * Counts down finishTime milliseconds in one-second ticks, showing the seconds left in the
     * regenerate link in a dimmed colour, then restores the link's colour and text and sets
     * regenFlag so a tap resends. Seconds come from integer division, so 4,700 ms left shows 4. If
     * updating the link throws, the timer cancels itself.
     */
    public void startTimer(long finishTime) {
        regenFlag = false;
        Count = new CountDownTimer(finishTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }


            @Override
            public void onFinish() {
                try {
                    regenOTP.setTextColor(getResources().getColor(R.color.new_text_blue));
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
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches the investment options into the static fundChoiceList, mapping Code to PK_ID and
     * Description to Name. The list is cleared only when a non-empty array arrives, so an empty
     * reply, an error status or a failure keeps whatever the list held before, which may come from
     * an earlier visit to this screen.
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {

                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getFundChoices("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            if (response.body() != null && response.isSuccessful()) {
                                JSONArray jsonArray = new JSONArray(response.body().toString());
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    fundChoiceList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel item = new IdNameSelectedModel();
                                        item.setPK_ID(obj.getString("Code"));
                                        item.setName(obj.getString("Description"));
                                        fundChoiceList.add(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the lifecycle fund types from the reply's Auto array into the static list and keeps
     * the whole reply in Constants.GetLifeCycle. The Auto value is tested through its text form,
     * so an empty array, whose text "[]" has length 2, still clears the list and leaves it empty.
     * A reply without an Auto key throws before the clear, so the list keeps its previous entries.
     */
    private void getLifeCyclesBySchemePreferenceType() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getLifeCyclesBySchemePreferenceType("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            Constants.GetLifeCycle = new JSONObject(response.body().toString());
                            if (Constants.GetLifeCycle.getString("Auto").length() > 0) {
                                lifeCyclesBySchemePreferenceTypeList.clear();
                                JSONArray Auto = Constants.GetLifeCycle.getJSONArray("Auto");
                                for (int i = 0; i < Auto.length(); i++) {
                                    JSONObject obj = Auto.getJSONObject(i);
                                    IdNameSelectedModel item = new IdNameSelectedModel();
                                    item.setPK_ID(obj.getString("Code"));
                                    item.setName(obj.getString("Description"));
                                    lifeCyclesBySchemePreferenceTypeList.add(item);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Turns the reply array directly into IdNameSelectedModel objects with Gson, so the reply's
     * keys must be ones Gson maps onto that model. The list is cleared first and any exception
     * during conversion is caught, so an unreadable or null body leaves the list empty.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            Dialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            try {
                Call<JsonArray> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getPfmNames("bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        try {
                            pfmNamesList.clear();
                            pfmNamesList.addAll(new GsonBuilder().create().fromJson(response.body() + "", new TypeToken<List<IdNameSelectedModel>>() {
                            }.getType()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {

                    }
                });

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                call.request().toString();
            } catch (JsonIOException e) {

            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the subscriber's corpus and profile details for the login PRAN. When ErrorCode is "0"
     * it refills the shared Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS map, shows the name,
     * claim id, father's and spouse's names, DOB and DOR, sets the sector label and scheme rules,
     * fills the registration number and then requests the age list. Any other code hands
     * ErrorMessage to showAlertAndGoBack.
     */
    private void getTotalCorpusDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject result = new JSONObject(response.body().toString());
                            // Success here is the literal "0", whereas generateSMSOTP compares its
                            // nested code with Constants.SUCCESS_RESP.
                            if (result.getString("ErrorCode").equals("0")) {
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                // Every key below is read with getString, which throws when a key
                                // is absent, so one absent field aborts the whole block: the
                                // shared map stays cleared and empty, nothing is shown and the age
                                // list is not requested.
                                Map<String, String> map = new HashMap<>();
                                map.put("TotalCorpus", result.getString("TotalCorpus"));
                                map.put("Name", result.getString("Name"));
                                map.put("SubscriberGender", result.getString("SubscriberGender"));
                                map.put("OrganizationName", result.getString("OrganizationName"));
                                map.put("DOB", result.getString("DOB"));
                                map.put("DOR", result.getString("DOR"));
                                map.put("FatherName", result.getString("FatherName"));
                                map.put("Mobile", result.getString("Mobile"));
                                map.put("Emailid", result.getString("Emailid"));
                                map.put("CGorSG", result.getString("CGorSG"));
                                map.put("Flat", result.getString("Flat"));
                                map.put("Locality", result.getString("Locality"));
                                map.put("Village", result.getString("Village"));
                                map.put("City", result.getString("City"));
                                map.put("PINCODE", result.getString("PINCODE"));

                                map.put("State", result.getString("State"));
                                map.put("SubscriberState", result.getString("SubscriberState"));

                                map.put("Country", result.getString("Country"));
                                map.put("SubscriberCountry", result.getString("SubscriberCountry"));
                                map.put("BankAccountNumber", result.getString("BankAccountNumber"));
                                map.put("BankBranchName", result.getString("BankBranchName"));
                                map.put("BankName", result.getString("BankName"));
                                map.put("BankAddress", result.getString("BankAddress"));
                                map.put("IFSCode", result.getString("IFSCode"));
                                map.put("BankMICRCode", result.getString("BankMICRCode"));
                                map.put("PANNumber", result.getString("PANNumber"));
                                map.put("ClaimId", result.getString("ClaimId"));
                                map.put("SpouseName", result.getString("SpouseName"));
                                map.put("SpouseDOB", result.getString("SpouseDOB"));
                                map.put("SpouseGender", result.getString("SpouseGender"));
                                map.put("Category", result.getString("Category"));
                                map.put("AdharSeeding", result.getString("AdharSeeding"));
                                map.put("Sector", result.getString("Sector"));
                                map.put("NodalOfficeRegNo", result.getString("NodalOfficeRegNo"));
                                map.put("NodalOfficeName", result.getString("NodalOfficeName"));

                                map.put("Nodaloffice_TargetRegNo", result.getString("Nodaloffice_TargetRegNo"));
                                map.put("Nodaloffice_TargetName", result.getString("Nodaloffice_TargetName"));
                                map.put("CntClaimId", result.getString("CntClaimId"));
                                map.put("CntSpouseName", result.getString("CntSpouseName"));
                                map.put("MaxAmount", result.getString("MaxAmount"));
                                map.put("LumpsumMax", result.getString("LumpsumMax"));
                                map.put("AnnuityMax", result.getString("AnnuityMax"));
                                // The values are staged in a local map and copied with a single
                                // putAll after every read succeeded, so the shared map is never
                                // left half-filled.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(map);
                                tvPran.setText(Constants.Login_Constants_userName);

                                name = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Name");
                                tvSubscriberName.setText(name);

                                ClaimId = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("ClaimId");
                                tvClimeId.setText(ClaimId);

                                FatherName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("FatherName");
                                tvFathersName.setText(FatherName);

                                SpouseName = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("SpouseName");
                                tvSpouseName.setText(SpouseName);

                                DOB = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOB");
                                tvSubscriiberDOB.setText(DOB);

                                DOR = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("DOR");
                                tvDOR.setText(DOR);

                                Sector = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Sector");
                                // The target number is kept both for the field and as the nodal
                                // value for the save request; validationData replaces the latter
                                // with the field's current text before any send.
                                NodalOfficeRegNo = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Nodaloffice_TargetRegNo");
                                nodalOfficeRegNoViewData = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("Nodaloffice_TargetRegNo");
                                // Sector codes map to the labels below. AL and any unknown code
                                // hide the other fields and turn scheme checks off, while CP, SG
                                // and CG show them and turn the checks on; for example, "SG" shows
                                // State Government, makes tblOtherFileds visible and sets
                                // isSchemeValidationRequired to true.
                                switch (Sector) {
                                    case "AL":
                                        tvSector.setText("All Citizens model");
                                        tblOtherFileds.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;
                                    case "CP":
                                        tvSector.setText("Corporate");
                                        tblOtherFileds.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;
                                    case "SG":
                                        tvSector.setText("State Government");
                                        tblOtherFileds.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;
                                    case "CG":
                                        tvSector.setText("Central  Government");
                                        tblOtherFileds.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
                                        break;
                                    default:
                                        tvSector.setText(Sector);
                                        tblOtherFileds.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;
                                }
                                // Setting the text fires the registration-number watcher, so a
                                // 10-character value starts an office name lookup at once and any
                                // other length clears the shown name.
                                etNodalOfficeRegNo.setText(NodalOfficeRegNo);
                                // The age list is requested only here, after a successful corpus
                                // reply, because its request needs the sector.
                                getExitWithdrawlDropdownValues(result.getString("Sector"));
                            } else {
                                UIModules.showAlertAndGoBack(ctx, result.getString("ErrorMessage"));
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
     * Looks up the office name for a registration number and shows it in tvNodalOfficeName; an
     * empty number sends nothing. The reply is a plain string split at the first
     * Constants.GENERAL_DELIMITER_FORMATTER: when the part before it equals
     * Constants.SUCCESS_RESP, the part after it, with double quotes removed, is the name,
     * otherwise that part is toasted and the name cleared. For example, the success code, then the
     * delimiter, then "North Office" in quotes displays North Office without the quotes.
     */
    final void getBracnchname(String branch_code) {
        if (branch_code.length() > 0) {
            if (Globals.iO(ctx)) {
                Dialog pd = Globals.createProgressDialog(ctx);
                pd.show();
                try {
                    Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getBracnchname(branch_code, Constants.Login_Constants_userName, Constants.Login_Constants_userID, "bearer " + Constants.Login_Constants_access_token);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            if (response.isSuccessful() && response.body() != null) {
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    nodalOfficeName = response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", "");
                                    tvNodalOfficeName.setText(nodalOfficeName);
                                } else {
                                    Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()), Toast.LENGTH_SHORT).show();
                                    tvNodalOfficeName.setText("");
                                    UIModules.hideKeyboard(ctx, tvNodalOfficeName);
                                }
                            } else if (response.body() != null) {
                                Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    call.request().toString();
                } catch (JsonIOException e) {
                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }

    /**
     * Submits the request: subscriber details from the corpus reply, the chosen age id, the nodal
     * target captured by validationData and, when the sector needs it, the fund, investment option
     * and lifecycle fund ids plus one entry per row of schemeJsonArray. It relies on
     * validationData having just run, since that refreshes the nodal values and, for Active,
     * writes the typed percentages into schemeJsonArray.
     */
    private void saveExitWithDrawalDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("Name", name);
                reqObject.addProperty("DOB", DOB);
                reqObject.addProperty("DOR", DOR);
                reqObject.addProperty("FatherName", FatherName);
                reqObject.addProperty("SpouseName", SpouseName);
                reqObject.addProperty("ClaimId", ClaimId);
                // send_age_type_id is set only by choosing from the age picker; validationData
                // stops with an alert while the picker text is empty or reads Select.
                reqObject.addProperty("Age", send_age_type_id);
                // The registration number sent is the text of etNodalOfficeRegNo captured in
                // validationData. The name sent is the label
                // text captured in validationData.
                reqObject.addProperty("Nodaloffice_TargetRegNo", nodalOfficeRegNoViewData);
                reqObject.addProperty("Nodaloffice_TargetName", nodalOfficeRegNameViewData);
                if (isSchemeValidationRequired) {
                    reqObject.addProperty("FundName", send_pfm_id);
                    reqObject.addProperty("FundChoice", send_investment_option_id);
                    reqObject.addProperty("FundLifeCycle", send_type_of_lifecycle_fund_id);
                    JsonArray schemeDetailsList = new JsonArray();
                    if (schemeJsonArray != null) {
                        // Each row sends its InvestmentSchemeCode, SchemeValue, MinValue and
                        // MaxValue as strings; a row whose keys cannot be read is skipped and the
                        // rest are still sent. For an Active list of two schemes with 60 and 40
                        // typed, the entries carry SchemeValue "60" and "40" as findSum last wrote
                        // them.
                        for (int i = 0; i < schemeJsonArray.length(); i++) {
                            try {
                                JsonObject scheme = new JsonObject();
                                scheme.addProperty("InvestmentSchemeCode", schemeJsonArray.getJSONObject(i).getString("InvestmentSchemeCode"));
                                scheme.addProperty("SchemeValue", schemeJsonArray.getJSONObject(i).getString("SchemeValue"));
                                scheme.addProperty("MinValue", schemeJsonArray.getJSONObject(i).getString("MinValue"));
                                scheme.addProperty("MaxValue", schemeJsonArray.getJSONObject(i).getString("MaxValue"));
                                schemeDetailsList.add(scheme);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without a scheme list an alert is shown, but the request still goes out
                        // with an empty SchemeDetailsList.
                        UIModules.showAlert(ctx, "List not found");
                    }
                    reqObject.add("SchemeDetailsList", schemeDetailsList);
                }
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                reqObject.toString();
                reqObject.toString();
                Call<String> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveExitWithDrawalDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // requireNonNull throws on a null body, and the catch below swallows
                            // that as well as the substring error from a body without the
                            // delimiter, so such replies only close the progress dialog.
                            Objects.requireNonNull(response.body());
                            if (response.isSuccessful() && response.body() != null) {
                                // The body is split at the first delimiter as in getBracnchname; a
                                // success code passes the text after it, quotes removed, to
                                // showAlertAndGoBack, while any other code shows that text with
                                // its quotes kept through showAlert.
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    UIModules.showAlertAndGoBack(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""));
                                } else {
                                    UIModules.showAlert(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                                }
                            } else {
                                Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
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
     * Sends the typed code together with the ReqGUID from the last successful send. ErrorCode "0"
     * hides the OTP field, verify row, regenerate link, heading and captcha and reveals the action
     * row with the submit button; any other code hands ErrorMessage to showAlertAndGoBack. A null
     * body, a failure or a parse error only closes the progress dialog.
     */
    private void validateOTP() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {
                reqObject.addProperty("OTPCode", otp);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("ReqGUID", ReqGUID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).validateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            return;
                        }
                        try {
                            response.body().toString();
                            JSONObject result = new JSONObject(response.body().toString());

                            if (result.getString("ErrorCode").equals("0")) {
                                llAction.setVisibility(View.VISIBLE);
                                llGenerateOTP.setVisibility(View.GONE);
                                llVerifyOTP.setVisibility(View.GONE);
                                etOTP.setVisibility(View.GONE);
                                regenOTP.setVisibility(View.GONE);
                                capLayout.setVisibility(View.GONE);
                                tvOTPHeadding.setVisibility(View.GONE);
                            } else {
                                UIModules.showAlertAndGoBack(ctx, result.getString("ErrorMessage"));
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
     * Captures the age text, office name and registration number from the screen, then checks in
     * order and stops at the first failure with an alert: an age is chosen; when the other-fields
     * table is on screen, a number is entered and its office name resolved; and, for sectors
     * needing scheme checks, a fund and an investment option are chosen, Auto needs a lifecycle
     * fund and Active needs allocations summing to exactly 100. Any other investment option text
     * passes.
     */
    private boolean validationData() {
        ageTypeViewData = tvMySpinnerDialogAgeUpto.getText().toString().trim();
        nodalOfficeRegNameViewData = tvNodalOfficeName.getText().toString().trim();
        nodalOfficeRegNoViewData = Objects.requireNonNull(etNodalOfficeRegNo.getText()).toString().trim();

        if (ageTypeViewData.length() == 0 || ageTypeViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please select Age upto");
            return false;
        }
        // isShown is true only when the table and all its ancestors are visible and attached, so
        // the nodal checks apply for CP, SG and CG sectors while this screen is displayed.
        if (tblOtherFileds.isShown()) {
            if (nodalOfficeRegNoViewData.length() == 0) {
                UIModules.showAlert(ctx, "Please enter Nodal Office Reg No.");
                return false;
            } else if (nodalOfficeRegNameViewData.length() == 0) {
                UIModules.showAlert(ctx, "Please enter valid Nodal Office Reg No.");
                return false;
            }
        }
        if (!isSchemeValidationRequired) {
            return true;
        } else if (tvMySpinnerDialogPFM.getText().toString().trim().equals("Select")) {
            UIModules.showAlert(ctx, "Please select Pension Fund (PFM)");
            return false;
        } else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Select")) {
            UIModules.showAlert(ctx, "Please select Investment option");
            return false;
        } else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Auto")) {
            if (tvMySpinnerDialogTypeOfLifeCycleFund.getText().toString().trim().equals("Select")) {
                UIModules.showAlert(ctx, "Please select Type of Life cycle Fund");
                return false;
            } else {
                return true;
            }
        } else if (tvMySpinnerDialogInvestOption.getText().toString().trim().equals("Active")) {
            // findSum may run twice here, and each run rewrites the SchemeValue entries. For
            // example, 50, 30 and 15 across three schemes sum to 95 and give the must-be-100
            // alert, while empty or zero fields give a sum of 0 and the enter-allocation alert.
            if (findSum() == 0) {
                UIModules.showAlert(ctx, "Please enter Allocation %");
                return false;
            } else if (findSum() != 100) {
                UIModules.showAlert(ctx, "Allocation % should be 100");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Builds a non-cancelable dialog that lists the items through an IdNameSelectedAdapter, which
     * reports a tap to sendData along with viewName. The dialog is stored in alertDialog so
     * sendData and the close button can dismiss it, and it is shown only when the list has items.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> list, final String viewName, String alertTitle, int onlyActiveValidation) {
        //DIALOG SPINNER
        AlertDialog.Builder builder = new AlertDialog.Builder(ContinuationOfPRAN.this.ctx);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);
        TextView tvTitleAlert = (TextView) dialogView.findViewById(R.id.tv_title_alert);
        tvTitleAlert.setText(alertTitle);

        LinearLayout llButtonActions = (LinearLayout) dialogView.findViewById(R.id.llButtonActions);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        Button btnProceed = (Button) dialogView.findViewById(R.id.btnProceed);
        RecyclerView recyclerLevel = (RecyclerView) dialogView.findViewById(R.id.rcv_alert);
        recyclerLevel.setLayoutManager(new LinearLayoutManager(ctx));

        RecyclerView.Adapter adapter = new IdNameSelectedAdapter(list, this, viewName, itemSelected, onlyActiveValidation);
        recyclerLevel.setAdapter(adapter);
        // A value of 1 shows the close and proceed buttons; every call in this class passes 0, so
        // these buttons stay hidden and the dialog is closed by choosing an item.
        if (onlyActiveValidation == 1) {
            llButtonActions.setVisibility(View.VISIBLE);
        } else {
            llButtonActions.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(v -> {
            if (alertDialog.isShowing())
                alertDialog.cancel();
        });

        btnProceed.setOnClickListener(v -> {

        });

        builder.setView(dialogView)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        alertDialog = builder.create();
        // An empty list, such as one whose fetch has not answered yet, opens nothing, though
        // alertDialog still refers to this dialog that was never shown.
        if (list.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Adds the integer percentages typed in the first schemeArraylength allocation fields,
     * treating an empty field as 0, and stores each value as the SchemeValue string of the
     * matching schemeJsonArray row. For example, with three schemes and fields "40", empty and
     * "60", the sum is 100 and the rows get "40", "0" and "60". The rows are written only when the
     * array length equals schemeArraylength, and any count outside 1 to 4 returns 0.
     */
    public int findSum() {
        int sum = 0;
        if (schemeArraylength == 1) {
            int one = etActivePercentageOne.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageOne.getText().toString().trim());
            sum = one;

            if (schemeJsonArray != null && schemeJsonArray.length() == 1) {
                try {
                    JSONObject sObject = schemeJsonArray.getJSONObject(0);
                    // put replaces any existing SchemeValue, and sObject is the same object the
                    // array holds, so the new value is what saveExitWithDrawalDetails later
                    // copies.
                    sObject.remove("SchemeValue");
                    sObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, sObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (schemeArraylength == 2) {
            int one = etActivePercentageOne.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageOne.getText().toString().trim());
            int two = etActivePercentageTwo.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageTwo.getText().toString().trim());
            sum = one + two;
            if (schemeJsonArray != null && schemeJsonArray.length() == 2) {
                try {
                    JSONObject sObject = schemeJsonArray.getJSONObject(0);
                    sObject.remove("SchemeValue");
                    sObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, sObject);
                    JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                    sObject1.remove("SchemeValue");
                    sObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, sObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if (schemeArraylength == 3) {
            int one = etActivePercentageOne.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageOne.getText().toString().trim());
            int two = etActivePercentageTwo.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageTwo.getText().toString().trim());
            int three = etActivePercentageThree.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageThree.getText().toString().trim());
            sum = one + two + three;
            if (schemeJsonArray != null && schemeJsonArray.length() == 3) {
                try {
                    JSONObject sObject = schemeJsonArray.getJSONObject(0);
                    sObject.remove("SchemeValue");
                    sObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, sObject);
                    JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                    sObject1.remove("SchemeValue");
                    sObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, sObject1);

                    JSONObject sObject2 = schemeJsonArray.getJSONObject(2);
                    sObject2.remove("SchemeValue");
                    sObject2.put("SchemeValue", String.valueOf(three));
                    schemeJsonArray.put(2, sObject2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (schemeArraylength == 4) {
            int one = etActivePercentageOne.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageOne.getText().toString().trim());
            int two = etActivePercentageTwo.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageTwo.getText().toString().trim());
            int three = etActivePercentageThree.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageThree.getText().toString().trim());
            int four = etActivePercentageFour.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageFour.getText().toString().trim());
            sum = one + two + three + four;
            if (schemeJsonArray != null && schemeJsonArray.length() == 4) {
                try {
                    JSONObject sObject = schemeJsonArray.getJSONObject(0);
                    sObject.remove("SchemeValue");
                    sObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, sObject);
                    JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                    sObject1.remove("SchemeValue");
                    sObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, sObject1);

                    JSONObject sObject2 = schemeJsonArray.getJSONObject(2);
                    sObject2.remove("SchemeValue");
                    sObject2.put("SchemeValue", String.valueOf(three));
                    schemeJsonArray.put(2, sObject2);

                    JSONObject sObject3 = schemeJsonArray.getJSONObject(3);
                    sObject3.remove("SchemeValue");
                    sObject3.put("SchemeValue", String.valueOf(four));
                    schemeJsonArray.put(3, sObject3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sum;
    }

    @Override
    public void sendData(List<IdNameSelectedModel> memberModels, int position, String viewName) {
        if (alertDialog != null)
            alertDialog.cancel();
        switch (viewName) {
            case "tvMySpinnerDialogPFM":
                // Choosing a fund hides the lifecycle row, both scheme tables and the note, and
                // puts the investment picker back to the select text, so no scheme table from the
                // previous fund stays on screen.
                tblRowTypeOfLifeCycleFund.setVisibility(View.GONE);
                tvMySpinnerDialogInvestOption.setText(ctx.getResources().getString(R.string.select));
                send_pfm_name = memberModels.get(position).getName();
                send_pfm_id = memberModels.get(position).getPK_ID();
                tvMySpinnerDialogPFM.setText(send_pfm_name);

                tblActive.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                break;
            case "tvMySpinnerDialogInvestOption":
                send_investment_option_name = memberModels.get(position).getName();
                send_investment_option_id = memberModels.get(position).getPK_ID();
                tvMySpinnerDialogInvestOption.setText(send_investment_option_name);

                tblRowTypeOfLifeCycleFund.setVisibility(View.VISIBLE);

                tvNoteText.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(ctx.getResources().getString(R.string.select));

                // The option's name, not its id, picks the branch. For Active the scheme URL
                // carries the login PRAN, the fund id, the option id as ioption, an empty
                // ackNumber and accountType=1, and the lifecycle picker is hidden.
                if (send_investment_option_name.equals("Active")) {
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.GONE);
                    new GetSchemes("Active").execute(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES + "/?pran=" + send_pran + "&pfund=" + send_pfm_id + "&ioption=" + send_investment_option_id + "&ackNumber=" + send_acknowledgment_number + "&accountType=1");
                } else if (send_investment_option_name.equals("Auto")) {
                    tblActive.setVisibility(View.GONE);
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                }
                break;
            case "tvMySpinnerDialogTypeOfLifeCycleFund":
                send_type_of_lifecycle_fund_name = memberModels.get(position).getName();
                send_type_of_lifecycle_fund_id = memberModels.get(position).getPK_ID();
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(send_type_of_lifecycle_fund_name);
                // For Auto the lifecycle fund id takes the ioption slot instead of the investment
                // option id.
                new GetSchemes("Auto").execute(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES + "/?pran=" + send_pran + "&pfund=" + send_pfm_id + "&ioption=" + send_type_of_lifecycle_fund_id + "&ackNumber=" + send_acknowledgment_number + "&accountType=1");
                break;
            case "tvMySpinnerDialogAgeUpto":
                send_age_type_id = String.valueOf(memberModels.get(position).getPK_ID());
                send_age_type_name = String.valueOf(memberModels.get(position).getName());
                tvMySpinnerDialogAgeUpto.setText(send_age_type_name);
                break;
        }
    }

    /**
     * Fetches a scheme list and hands it to dataPresent in set mode, tagged Active or Auto so the
     * right table is filled. doInBackground runs the blocking ServerMethod.getSourceCode on a
     * worker thread, while onPreExecute and onPostExecute run on the main thread and own the
     * progress dialog.
     */
    public class GetSchemes extends AsyncTask<String, String, String> {
        /**
         * "Active" or "Auto" as passed by sendData; for any other value dataPresent only shows the
         * note text.
         */
        public final String type;
        public ProgressDialog pd;

        public GetSchemes(String type) {
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String source = ServerMethod.getSourceCode(params[0]);
            return source;
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A result that is not a JSON array throws JSONException here and is only logged,
                // leaving both tables as they were.
                dataPresent(new JSONArray(result), type, "set");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders up to four schemes into the Active or Auto table and records the array in
     * schemeJsonArray and its length in schemeArraylength; the note text is shown first for either
     * type. For Active each row shows the Description and a min - max range, and set mode clears
     * the input while get mode fills it with the whole-number part of Percentage, so "45.75" shows
     * 45. For Auto set mode shows MaxValue, which is also written back as that row's SchemeValue.
     * Only set mode is used in this class.
     */
    private void dataPresent(JSONArray dataJsonArr, String type, String getSet) {
        tvNoteText.setVisibility(View.VISIBLE);
        if (type.equals("Active")) {
            tblAuto.setVisibility(View.GONE);
            tblActive.setVisibility(View.VISIBLE);
            // schemeArraylength drives findSum and the row switch below; a reply longer than four
            // keeps all its rows in schemeJsonArray but puts only four on screen, and findSum then
            // returns 0.
            schemeArraylength = dataJsonArr.length();
            schemeJsonArray = dataJsonArr;
            try {
                for (int i = 0; i < dataJsonArr.length(); i++) {
                    JSONObject dataObj = dataJsonArr.getJSONObject(i);
                    if (i == 0) {
                        tvActiveSchemeNameHeaddingOne.setText(dataObj.getString("Description"));
                        activeMinOne = dataObj.getString("MinValue");
                        activeMaxOne = dataObj.getString("MaxValue");

                        if (getSet.equalsIgnoreCase("get")) {
                            String percentage = dataObj.getString("Percentage");
                            String[] perArr = percentage.split("\\.");
                            String realPercent = perArr[0];
                            etActivePercentageOne.setText(realPercent);
                        } else {
                            // Clearing the field fires its watcher, which leaves empty text alone,
                            // so no zero alert appears.
                            etActivePercentageOne.setText("");
                        }
                        tvActivePercentageRangeOne.setText(activeMinOne + " - " + activeMaxOne);
                    } else if (i == 1) {
                        tvActiveSchemeNameHeaddingTwo.setText(dataObj.getString("Description"));
                        activeMinTwo = dataObj.getString("MinValue");
                        activeMaxTwo = dataObj.getString("MaxValue");
                        tvActivePercentageRangeTwo.setText(activeMinTwo + " - " + activeMaxTwo);

                        if (getSet.equalsIgnoreCase("get")) {
                            String percentage = dataObj.getString("Percentage");
                            String[] perArr = percentage.split("\\.");
                            String realPercent = perArr[0];
                            etActivePercentageTwo.setText(realPercent);
                        } else {
                            etActivePercentageTwo.setText("");
                        }
                    } else if (i == 2) {
                        tvActiveSchemeNameHeaddingThree.setText(dataObj.getString("Description"));
                        activeMinThree = dataObj.getString("MinValue");
                        activeMaxThree = dataObj.getString("MaxValue");
                        tvActivePercentageRangeThree.setText(activeMinThree + " - " + activeMaxThree);

                        if (getSet.equalsIgnoreCase("get")) {
                            String percentage = dataObj.getString("Percentage");
                            String[] perArr = percentage.split("\\.");
                            String realPercent = perArr[0];
                            etActivePercentageThree.setText(realPercent);
                        } else {
                            etActivePercentageThree.setText("");
                        }
                    } else if (i == 3) {
                        tvActiveSchemeNameHeaddingFour.setText(dataObj.getString("Description"));
                        activeMinFour = dataObj.getString("MinValue");
                        activeMaxFour = dataObj.getString("MaxValue");
                        tvActivePercentageRangeFour.setText(activeMinFour + " - " + activeMaxFour);


                        if (getSet.equalsIgnoreCase("get")) {
                            String percentage = dataObj.getString("Percentage");
                            String[] perArr = percentage.split("\\.");
                            String realPercent = perArr[0];
                            etActivePercentageFour.setText(realPercent);
                        } else {
                            etActivePercentageFour.setText("");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shows exactly as many rows as there are schemes for counts 1 to 4; any other count
            // leaves the rows as they were.
            switch (schemeArraylength) {
                case 1:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.GONE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    break;
                case 2:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    break;
                case 3:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    break;
                case 4:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (type.equals("Auto")) {
            schemeJsonArray = dataJsonArr;
            tblAuto.setVisibility(View.VISIBLE);
            tblActive.setVisibility(View.GONE);
            schemeArraylength = dataJsonArr.length();
            try {
                for (int i = 0; i < dataJsonArr.length(); i++) {
                    JSONObject dataObj = dataJsonArr.getJSONObject(i);
                    if (i == 0) {
                        tvAutoSchemeNameHeaddingOne.setText(dataObj.getString("Description"));
                        if (getSet.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeOne.setText(dataObj.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeOne.setText(dataObj.getString("MaxValue"));
                        }

                    } else if (i == 1) {
                        tvAutoSchemeNameHeaddingTwo.setText(dataObj.getString("Description"));
                        if (getSet.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeTwo.setText(dataObj.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeTwo.setText(dataObj.getString("MaxValue"));
                        }
                    } else if (i == 2) {
                        tvAutoSchemeNameHeaddingThree.setText(dataObj.getString("Description"));
                        if (getSet.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeThree.setText(dataObj.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeThree.setText(dataObj.getString("MaxValue"));
                        }
                    } else if (i == 3) {
                        tvAutoSchemeNameHeaddingFour.setText(dataObj.getString("Description"));
                        if (getSet.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeFour.setText(dataObj.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeFour.setText(dataObj.getString("MaxValue"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same row rule as Active. Each case also copies the displayed MaxValue text back into
            // SchemeValue, so an Auto choice sends the same values the user sees, for example "25"
            // shown in the first row is sent as that row's SchemeValue.
            switch (schemeArraylength) {
                case 1:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.GONE);
                    tblRowAutoThree.setVisibility(View.GONE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 1) {
                        try {
                            JSONObject sObject = schemeJsonArray.getJSONObject(0);
                            sObject.remove("SchemeValue");
                            sObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, sObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.GONE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 2) {
                        try {
                            JSONObject sObject = schemeJsonArray.getJSONObject(0);
                            sObject.remove("SchemeValue");
                            sObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, sObject);
                            JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                            sObject1.remove("SchemeValue");
                            sObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, sObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.VISIBLE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 3) {
                        try {
                            JSONObject sObject = schemeJsonArray.getJSONObject(0);
                            sObject.remove("SchemeValue");
                            sObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, sObject);
                            JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                            sObject1.remove("SchemeValue");
                            sObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, sObject1);
                            JSONObject sObject2 = schemeJsonArray.getJSONObject(2);
                            sObject2.remove("SchemeValue");
                            sObject2.put("SchemeValue", tvAutoPercentageRangeThree.getText().toString().trim());
                            schemeJsonArray.put(2, sObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.VISIBLE);
                    tblRowAutoFour.setVisibility(View.VISIBLE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 4) {
                        try {
                            JSONObject sObject = schemeJsonArray.getJSONObject(0);
                            sObject.remove("SchemeValue");
                            sObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, sObject);
                            JSONObject sObject1 = schemeJsonArray.getJSONObject(1);
                            sObject1.remove("SchemeValue");
                            sObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, sObject1);
                            JSONObject sObject2 = schemeJsonArray.getJSONObject(2);
                            sObject2.remove("SchemeValue");
                            sObject2.put("SchemeValue", tvAutoPercentageRangeThree.getText().toString().trim());
                            schemeJsonArray.put(2, sObject2);
                            JSONObject sObject3 = schemeJsonArray.getJSONObject(3);
                            sObject3.remove("SchemeValue");
                            sObject3.put("SchemeValue", tvAutoPercentageRangeFour.getText().toString().trim());
                            schemeJsonArray.put(3, sObject3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }
}
