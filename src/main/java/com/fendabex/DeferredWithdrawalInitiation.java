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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that selection dialogs can return a picked item through sendData;
 * onCreate stores this instance in ctx and itemSelected before any request or dialog uses them.
 */
public class DeferredWithdrawalInitiation extends BaseActivity implements ItemSelected {

    /**
     * Static, so the contents outlive this screen and are shared with any other instance of it;
     * getPfmNames clears and refills it, and onCreatePfmClick shows it in the PFM dialog.
     */
    public static List<IdNameSelectedModel> pfmNamesList = new ArrayList<>();
    /**
     * Filled by getFundChoices; the names picked from it are compared with "Active" and "Auto" in
     * sendData and validationData to choose how schemes are loaded and checked.
     */
    public static List<IdNameSelectedModel> fundChoiceList = new ArrayList<>();
    /**
     * Filled from the keys and values of the object returned to
     * getLifeCyclesBySchemePreferenceType; a pick sends its id as the ioption parameter of the
     * Auto scheme request.
     */
    public static List<IdNameSelectedModel> lifeCyclesBySchemePreferenceTypeList = new ArrayList<>();
    /**
     * Sector code from the corpus details response; the switch in getTotalCorpusDetails maps it to
     * a label and sets isSchemeValidationRequired.
     */
    private String Sector;
    /**
     * Minimum and maximum percentages of the four Active rows as the server sent them; dataPresent
     * sets them and the percentage TextWatchers put "min - max" back into the range label when a
     * box is emptied. They are null until an Active scheme list loads.
     */
    String activeMaxFour, activeMaxOne, activeMaxThree, activeMaxTwo, activeMinFour, activeMinOne, activeMinThree, activeMinTwo;
    /**
     * The selection dialog built most recently; sendData and onAlertCancelClick close this one.
     */
    public AlertDialog alertDialog;
    public Button btnAction, btnGenerateOTP, btnVerifyOTP;
    public RelativeLayout capLayout;
    public EditText captchaEt, etActivePercentageFour, etActivePercentageOne, etActivePercentageThree, etActivePercentageTwo, etNodalOfficeRegNo, etOTP;
    public DeferredWithdrawalInitiation itemSelected;
    public LinearLayout llAction, llGenerateOTP, llVerifyOTP;
    private String nodalOfficeName;
    /**
     * Number of scheme rows from the last dataPresent call; findSum reads boxes only for lengths 1
     * to 4 and returns 0 for any other value.
     */
    private int schemeArraylength;
    /**
     * Scheme rows last loaded by dataPresent; their SchemeValue keys are rewritten from the Auto
     * labels by dataPresent or from the Active boxes by findSum, and saveExitWithDrawalDetails
     * copies them into SchemeDetailsList. Null until a scheme list loads.
     */
    private JSONArray schemeJsonArray;
    private String send_acknowledgment_number;
    /**
     * Id of the picked deferment type, set in sendData and sent as Defferrement; validationData
     * checks the label shown, not this id.
     */
    private String send_defferement_type_id;
    private String send_defferement_type_name;
    /**
     * Investment option id picked in sendData; it goes into the Active scheme URL and is sent as
     * FundChoice.
     */
    public String send_investment_option_id;
    public String send_investment_option_name;
    /**
     * PFM id picked in sendData; it goes into both scheme URLs as pfund and is sent as FundName.
     */
    public String send_pfm_id;
    public String send_pfm_name;
    /**
     * Set from the login user name in onCreate and placed in the scheme URLs as pran.
     */
    private String send_pran;
    /**
     * Life cycle fund id picked in sendData; used as the ioption parameter for Auto schemes and
     * sent as FundLifeCycle.
     */
    public String send_type_of_lifecycle_fund_id;
    public String send_type_of_lifecycle_fund_name;
    public TableLayout tblActive, tblAuto, tblOtherFileds;
    public TableRow tblRowActiveFour, tblRowActiveOne, tblRowActiveThree, tblRowActiveTwo, tblRowAutoFour, tblRowAutoOne, tblRowAutoThree, tblRowAutoTwo, tblRowTypeOfLifeCycleFund;
    public TextView tvActivePercentageRangeFour, tvActivePercentageRangeOne, tvActivePercentageRangeThree, tvActivePercentageRangeTwo;
    public TextView tvActiveSchemeNameHeaddingFour, tvActiveSchemeNameHeaddingOne, tvActiveSchemeNameHeaddingThree, tvActiveSchemeNameHeaddingTwo;
    public TextView tvAutoPercentageRangeFour, tvAutoPercentageRangeOne, tvAutoPercentageRangeThree, tvAutoPercentageRangeTwo;
    public TextView tvAutoSchemeNameHeaddingFour, tvAutoSchemeNameHeaddingOne, tvAutoSchemeNameHeaddingThree, tvAutoSchemeNameHeaddingTwo;
    public TextView tvClimeId, tvDOR, tvFathersName, tvNoteText, tvNodalOfficeName, tvOTPHeadding, tvPran, tvSector;
    public TextView tvMySpinnerDialogDefferementType, tvMySpinnerDialogInvestOption, tvMySpinnerDialogPFM, tvMySpinnerDialogTypeOfLifeCycleFund, tvSpouseName, tvSubscriberName, tvSubscriiberDOB;
    public DeferredWithdrawalInitiation ctx;
    public TextView regenOTP;
    public DrawerLayout drawer = null;
    /**
     * Becomes true only when getTotalCorpusDetails sees sector CG, CP or SG; it decides whether
     * validationData checks fund and scheme choices and whether the save request carries them.
     */
    public boolean isSchemeValidationRequired;
    /**
     * Request body shared by the request methods; each of them assigns a new object here before
     * filling it.
     */
    private JsonObject reqObject;
    /**
     * Raw list of IdNameSelectedModel entries that getExitWithdrawlDropdownValues clears and
     * refills from LstDefermentTypes; while it is empty the deferment dialog is built but not
     * shown.
     */
    public final ArrayList defferementTypeList = new ArrayList<>();
    public ImageView reload_captcha;
    /**
     * Running OTP countdown, kept so its own callbacks and onDestroy can cancel it.
     */
    public CountDownTimer Count = null;
    /**
     * OTP typed by the user, stored by onCreateVerifyOtpClick before its length check and sent by
     * validateOTP.
     */
    private String otp = "";
    /**
     * False while the OTP countdown runs and true once it finishes; onCreateRegenOtpClick ignores
     * taps while it is false.
     */
    public boolean regenFlag = false;
    /**
     * Request id returned in smsResponse by generateSMSOTP and sent back by validateOTP together
     * with the typed code; empty until an OTP has been generated.
     */
    private String ReqGUID = "";

    /**
     * Captured from the views by validationData on every run; the nodal office number and name
     * stored here are what saveExitWithDrawalDetails sends, so validation has to run right before
     * a save.
     */
    private String defferedTypeViewData = "";
    private String nodalOfficeRegNoViewData = "";
    private String nodalOfficeRegNameViewData = "";

    /**
     * Profile values copied from the corpus details response and sent back unchanged in the save
     * request; they stay empty if that response fails.
     */
    private String name = "";
    private String DOB = "";
    private String DOR = "";
    private String ClaimId = "";
    private String FatherName = "";
    private String SpouseName = "";
    private String NodalOfficeRegNo = "";

    /**
     * Starts with scheme checks off; getTotalCorpusDetails may turn them on once the sector is
     * known.
     */
    public DeferredWithdrawalInitiation() {
        new ArrayList();
        isSchemeValidationRequired = false;
    }

    /**
     * Lays out the scheme rows of the chosen investment option. type "Active" fills editable
     * percentage boxes and their min-max ranges, "Auto" fills read-only percentage labels, and any
     * other type changes nothing but the note. from "get" shows each row's stored Percentage,
     * while any other value, such as "set" from GetSchemes, blanks the Active boxes or shows
     * MaxValue for Auto. Only indexes 0 to 3 are drawn, and the row count picks how many rows are
     * visible; for 0 or more than 4 rows the default case leaves visibility as it was.
     */
    private void dataPresent(JSONArray jsonArray, String type, String from) {
        // Shown for either type; sendData hides it again when a new option or PFM is picked.
        tvNoteText.setVisibility(View.VISIBLE);

        if (type.equals("Active")) {
            tblAuto.setVisibility(View.GONE);
            tblActive.setVisibility(View.VISIBLE);
            // Stored before the loop so findSum and the save request work on the same array that
            // is drawn here.
            schemeArraylength = jsonArray.length();
            schemeJsonArray = jsonArray;

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i == 0) {
                        // Row 0 fills the One widgets, row 1 the Two widgets and so on; the index
                        // alone decides which widget set a row lands in.
                        tvActiveSchemeNameHeaddingOne.setText(jsonObject.getString("Description"));
                        activeMinOne = jsonObject.getString("MinValue");
                        activeMaxOne = jsonObject.getString("MaxValue");
                        if (from.equalsIgnoreCase("get")) {
                            // Percentage is cut at the first dot so that "40.00" shows as "40";
                            // findSum reads these boxes with Integer.parseInt, which rejects the
                            // decimal form.
                            String[] parts = jsonObject.getString("Percentage").split("\\.");
                            etActivePercentageOne.setText(parts[0] + "");
                        } else {
                            etActivePercentageOne.setText("");
                        }
                        // The range label joins min and max with " - ", e.g. "0 - 50"; the
                        // TextWatcher for this box replaces it with the typed value while the box
                        // has text.
                        tvActivePercentageRangeOne.setText(activeMinOne + " - " + activeMaxOne);
                    } else if (i == 1) {
                        tvActiveSchemeNameHeaddingTwo.setText(jsonObject.getString("Description"));
                        activeMinTwo = jsonObject.getString("MinValue");
                        activeMaxTwo = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeTwo.setText(activeMinTwo + " - " + activeMaxTwo);
                        if (from.equalsIgnoreCase("get")) {
                            String[] parts = jsonObject.getString("Percentage").split("\\.");
                            etActivePercentageTwo.setText(parts[0] + "");
                        } else {
                            etActivePercentageTwo.setText("");
                        }
                    } else if (i == 2) {
                        tvActiveSchemeNameHeaddingThree.setText(jsonObject.getString("Description"));
                        activeMinThree = jsonObject.getString("MinValue");
                        activeMaxThree = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeThree.setText(activeMinThree + " - " + activeMaxThree);
                        if (from.equalsIgnoreCase("get")) {
                            String[] parts = jsonObject.getString("Percentage").split("\\.");
                            etActivePercentageThree.setText(parts[0] + "");
                        } else {
                            etActivePercentageThree.setText("");
                        }
                    } else if (i == 3) {
                        tvActiveSchemeNameHeaddingFour.setText(jsonObject.getString("Description"));
                        activeMinFour = jsonObject.getString("MinValue");
                        activeMaxFour = jsonObject.getString("MaxValue");
                        tvActivePercentageRangeFour.setText(activeMinFour + " - " + activeMaxFour);
                        if (from.equalsIgnoreCase("get")) {
                            String[] parts = jsonObject.getString("Percentage").split("\\.");
                            etActivePercentageFour.setText(parts[0] + "");
                        } else {
                            etActivePercentageFour.setText("");
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key throws at that row, so later rows keep their old text, yet the
                // visibility switch below still runs.
                e.printStackTrace();
            }

            // Shows the first n rows and hides the rest, e.g. 2 rows make One and Two visible and
            // Three and Four gone; each case returns, ending the method.
            switch (schemeArraylength) {
                case 1:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.GONE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    return;
                case 2:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.GONE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    return;
                case 3:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.GONE);
                    return;
                case 4:
                    tblRowActiveOne.setVisibility(View.VISIBLE);
                    tblRowActiveTwo.setVisibility(View.VISIBLE);
                    tblRowActiveThree.setVisibility(View.VISIBLE);
                    tblRowActiveFour.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }

        } else if (type.equals("Auto")) {
            // Stored for the save request; the SchemeValue keys written below are what gets sent
            // for Auto rows.
            schemeJsonArray = jsonArray;
            tblAuto.setVisibility(View.VISIBLE);
            tblActive.setVisibility(View.GONE);
            schemeArraylength = jsonArray.length();

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (i == 0) {
                        tvAutoSchemeNameHeaddingOne.setText(jsonObject.getString("Description"));
                        if (from.equalsIgnoreCase("get")) {
                            // With "get" the stored Percentage is shown; otherwise MaxValue stands
                            // as the allocation, e.g. a row with MaxValue "75" shows 75.
                            tvAutoPercentageRangeOne.setText(jsonObject.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeOne.setText(jsonObject.getString("MaxValue"));
                        }
                    } else if (i == 1) {
                        tvAutoSchemeNameHeaddingTwo.setText(jsonObject.getString("Description"));
                        if (from.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeTwo.setText(jsonObject.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeTwo.setText(jsonObject.getString("MaxValue"));
                        }
                    } else if (i == 2) {
                        tvAutoSchemeNameHeaddingThree.setText(jsonObject.getString("Description"));
                        if (from.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeThree.setText(jsonObject.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeThree.setText(jsonObject.getString("MaxValue"));
                        }
                    } else if (i == 3) {
                        tvAutoSchemeNameHeaddingFour.setText(jsonObject.getString("Description"));
                        if (from.equalsIgnoreCase("get")) {
                            tvAutoPercentageRangeFour.setText(jsonObject.getString("Percentage"));
                        } else {
                            tvAutoPercentageRangeFour.setText(jsonObject.getString("MaxValue"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Besides row visibility, each Auto case copies the label text into the matching row's
            // SchemeValue, so the save request carries the allocation shown on screen; the length
            // checks match their cases because both values come from the same array set above.
            switch (schemeArraylength) {
                case 1:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.GONE);
                    tblRowAutoThree.setVisibility(View.GONE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 1) {
                        try {
                            JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                            // The old SchemeValue is dropped and replaced by the trimmed label
                            // text, and the edited object is stored back at the same index.
                            jsonObject.remove("SchemeValue");
                            jsonObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 2:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.GONE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 2) {
                        try {
                            JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                            jsonObject.remove("SchemeValue");
                            jsonObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, jsonObject);

                            JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                            jsonObject1.remove("SchemeValue");
                            jsonObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 3:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.VISIBLE);
                    tblRowAutoFour.setVisibility(View.GONE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 3) {
                        try {
                            JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                            jsonObject.remove("SchemeValue");
                            jsonObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, jsonObject);

                            JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                            jsonObject1.remove("SchemeValue");
                            jsonObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, jsonObject1);

                            JSONObject jsonObject2 = schemeJsonArray.getJSONObject(2);
                            jsonObject2.remove("SchemeValue");
                            jsonObject2.put("SchemeValue", tvAutoPercentageRangeThree.getText().toString().trim());
                            schemeJsonArray.put(2, jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                case 4:
                    tblRowAutoOne.setVisibility(View.VISIBLE);
                    tblRowAutoTwo.setVisibility(View.VISIBLE);
                    tblRowAutoThree.setVisibility(View.VISIBLE);
                    tblRowAutoFour.setVisibility(View.VISIBLE);
                    if (schemeJsonArray != null && schemeJsonArray.length() == 4) {
                        try {
                            JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                            jsonObject.remove("SchemeValue");
                            jsonObject.put("SchemeValue", tvAutoPercentageRangeOne.getText().toString().trim());
                            schemeJsonArray.put(0, jsonObject);

                            JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                            jsonObject1.remove("SchemeValue");
                            jsonObject1.put("SchemeValue", tvAutoPercentageRangeTwo.getText().toString().trim());
                            schemeJsonArray.put(1, jsonObject1);

                            JSONObject jsonObject2 = schemeJsonArray.getJSONObject(2);
                            jsonObject2.remove("SchemeValue");
                            jsonObject2.put("SchemeValue", tvAutoPercentageRangeThree.getText().toString().trim());
                            schemeJsonArray.put(2, jsonObject2);

                            JSONObject jsonObject3 = schemeJsonArray.getJSONObject(3);
                            jsonObject3.remove("SchemeValue");
                            jsonObject3.put("SchemeValue", tvAutoPercentageRangeFour.getText().toString().trim());
                            schemeJsonArray.put(3, jsonObject3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                // For no rows or more than four, neither row visibility nor any SchemeValue is
                // touched.
                default:
                    return;
            }
        }
    }

    /**
     * Looks up the nodal office name for a registration number; the etNodalOfficeRegNo watcher
     * calls it when the text reaches 6 or 8 characters, and an empty argument does nothing. The
     * reply is a plain string of a status code, Constants.GENERAL_DELIMITER_FORMATTER and a
     * message. When the code equals SUCCESS_RESP, the message with quotes removed becomes
     * nodalOfficeName and fills tvNodalOfficeName; otherwise the message is toasted and the name
     * cleared, which makes validationData reject the form. If Globals.iO(ctx) returns false, a
     * no-network alert shows and nothing is sent.
     */
    final void getBracnchname(String ticketes) {
        if (ticketes.length() > 0) {
            if (Globals.iO(ctx)) {
                Dialog pd = Globals.createProgressDialog(ctx);
                pd.show();
                try {
                    RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                    // Sends the number with the login user name, user id and bearer token.
                    Call<String> result = apiInterface.getBracnchname(ticketes, Constants.Login_Constants_userName, Constants.Login_Constants_userID, "bearer " + Constants.Login_Constants_access_token);
                    result.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                            if (response.isSuccessful() && response.body() != null) {
                                // The text before the first delimiter is the status code; the body
                                // is expected to contain the delimiter, because indexOf returning
                                // -1 would make this substring throw.
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    // Takes everything after the delimiter, so a body made of the
                                    // code, the delimiter and a quoted office name yields the bare
                                    // name.
                                    nodalOfficeName = response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", "");
                                    tvNodalOfficeName.setText(nodalOfficeName);
                                } else {
                                    Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()), Toast.LENGTH_SHORT).show();
                                    tvNodalOfficeName.setText("");
                                    // The keyboard is hidden so the failure toast and the cleared
                                    // name can be seen.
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
                    result.request().toString();
                } catch (JsonIOException ignored) {
                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }

    private static void onAlertEmptyClick(View view) {
    }

    /**
     * Closes the open selection dialog; wired to btnClose, whose row is shown only when
     * createAlertDialogForSpinnerItem gets id 1.
     */
    private void onAlertCancelClick(View view) {
        if (alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * The ids string passed here is the key sendData switches on to know which field the pick
     * belongs to; if the list has not loaded yet the dialog is built but not shown.
     */
    private void onCreatePfmClick(View view) {
        createAlertDialogForSpinnerItem(pfmNamesList, "tvMySpinnerDialogPFM", "Select", 0);
    }

    /**
     * Same pattern for fund choices, keyed "tvMySpinnerDialogInvestOption".
     */
    private void onCreateFundChoiceClick(View view) {
        createAlertDialogForSpinnerItem(fundChoiceList, "tvMySpinnerDialogInvestOption", "Select", 0);
    }

    /**
     * Opens the life cycle funds keyed "tvMySpinnerDialogTypeOfLifeCycleFund"; sendData makes this
     * selector visible when "Auto" is picked.
     */
    private void onCreateLifeCycleClick(View view) {
        createAlertDialogForSpinnerItem(lifeCyclesBySchemePreferenceTypeList, "tvMySpinnerDialogTypeOfLifeCycleFund", "Select", 0);
    }

    /**
     * Acts only after the countdown has finished; it clears the old OTP and requests a new one,
     * whose success stores a new ReqGUID and restarts the timer.
     */
    private void onCreateRegenOtpClick(View view) {
        if (regenFlag) {
            etOTP.setText("");
            generateSMSOTP();
        }
    }

    private void onCreateDefferementTypeClick(View view) {
        // The keyboard is hidden first, since the nodal number box may still have focus, before
        // the deferment types open under the deffrement_type title.
        UIModules.hideKeyboard(ctx, view);
        createAlertDialogForSpinnerItem(defferementTypeList, "tvMySpinnerDialogDefferementType", ctx.getResources().getString(R.string.deffrement_type), 0);
    }

    /**
     * Generate OTP button: the form is validated before the captcha, and the captcha text must
     * equal Constants.CAPTCHA_DATA exactly, case included, or an invalid captcha alert shows and
     * no OTP is requested.
     */
    private void onCreateCaptchaClick(View view) {
        if (validationData()) {
            if (Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
                generateSMSOTP();
            } else {
                UIModules.showAlert(ctx, getResources().getString(R.string.invalid_captcha));
            }
        }
    }

    /**
     * Save button: validationData runs again because it refreshes the nodal office values the
     * request sends and, for Active, findSum writes the typed percentages into schemeJsonArray.
     */
    private void onCreateSaveClick(View view) {
        if (validationData()) {
            saveExitWithDrawalDetails();
        }
    }

    private void onCreateReloadCaptchaClick(View view) {
        Globals.generateCaptcha(ctx);
    }

    /**
     * Validation runs first, then the OTP length: "" asks for an OTP, "12345" is rejected as
     * invalid, and six characters go on to validateOTP.
     */
    private void onCreateVerifyOtpClick(View view) {
        if (validationData()) {
            otp = etOTP.getText().toString().trim();
            if (otp.length() != 0) {
                if (otp.length() == 6) {
                    validateOTP();
                } else {
                    UIModules.showAlert(ctx, "Please enter Valid OTP");
                }
            } else {
                UIModules.showAlert(ctx, "Please enter OTP");
            }
        }
    }

    /**
     * Loads the PFM choices, an array of objects with PK_ID and Name, into pfmNamesList. A null
     * body returns before the list is touched; a parse error part way leaves the list cleared and
     * only partly refilled. The Gson array is turned into text and parsed again with org.json for
     * reading.
     */
    private void getPfmNames() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> pfmNames = apiInterface.getPfmNames("bearer " + Constants.Login_Constants_access_token);
                pfmNames.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            pfmNamesList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                idNameSelectedModel.setPK_ID(jsonObject.getString("PK_ID"));
                                idNameSelectedModel.setName(jsonObject.getString("Name"));
                                pfmNamesList.add(idNameSelectedModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                pfmNames.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Same flow as getPfmNames, filling fundChoiceList; the Name values matter because sendData
     * and validationData branch on "Active" and "Auto".
     */
    private void getFundChoices() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonArray> fundChoices = apiInterface.getFundChoices("bearer " + Constants.Login_Constants_access_token);
                fundChoices.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            fundChoiceList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                idNameSelectedModel.setPK_ID(jsonObject.getString("PK_ID"));
                                idNameSelectedModel.setName(jsonObject.getString("Name"));
                                fundChoiceList.add(idNameSelectedModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                fundChoices.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads life cycle funds from a JSON object rather than an array: every key becomes a PK_ID
     * and its string value the Name, in the order JSONObject.keys returns them. Null bodies and
     * parse errors behave as in getPfmNames.
     */
    private void getLifeCyclesBySchemePreferenceType() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> lifeCyclesBySchemePreferenceType = apiInterface.getLifeCyclesBySchemePreferenceType("bearer " + Constants.Login_Constants_access_token);
                lifeCyclesBySchemePreferenceType.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        if (response.body() == null) {
                            return;
                        }
                        try {
                            // Each entry of the response maps an id to a life cycle fund name
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Cleared only after the body has parsed as an object, so an
                            // unreadable reply keeps the previous entries.
                            lifeCyclesBySchemePreferenceTypeList.clear();
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                idNameSelectedModel.setPK_ID(key);
                                idNameSelectedModel.setName(jsonObject.getString(key));
                                lifeCyclesBySchemePreferenceTypeList.add(idNameSelectedModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                lifeCyclesBySchemePreferenceType.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Requests an SMS OTP for the logged-in user, sending the page name, mobile number, email, the
     * value from Globals.getImei, the user name and a log object from Globals.KCPLLogRetrofit. The
     * reply's saveResponse.ErrorCode is compared with SUCCESS_RESP; on a match the ReqGUID from
     * smsResponse is kept for validateOTP and the screen switches to OTP entry with the countdown
     * started. A mismatch shows the top-level ErrorMessage and leaves the screen. A null body
     * becomes the text "null", which org.json cannot read as an object, so the catch closes the
     * dialog and toasts instead.
     */
    private void generateSMSOTP() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PageName","Deferred Withdrawal Initiation");
                reqObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("EmailID", Constants.Login_Constants_Email);
                reqObject.addProperty("MACID", Globals.getImei(ctx));
                reqObject.addProperty("ReqSendBy", Constants.Login_Constants_userName);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.generateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            JSONObject saveResponse = jsonObject.getJSONObject("saveResponse");
                            String s = saveResponse.getString("ErrorCode");
                            if (s.equals(Constants.SUCCESS_RESP)) {
                                JSONObject jObject = jsonObject.getJSONObject("smsResponse");
                                // validateOTP sends this id back; without a successful generation
                                // it would send the empty string.
                                ReqGUID = jObject.getString("ReqGUID");
                                // Hides the captcha, Generate OTP and save sections and reveals
                                // the OTP box, verify button, heading and regenerate link.
                                llAction.setVisibility(View.GONE);
                                llGenerateOTP.setVisibility(View.GONE);
                                llVerifyOTP.setVisibility(View.VISIBLE);
                                etOTP.setVisibility(View.VISIBLE);
                                regenOTP.setVisibility(View.VISIBLE);
                                capLayout.setVisibility(View.GONE);
                                tvOTPHeadding.setVisibility(View.VISIBLE);
                                // startTimer also sets regenFlag false, so regeneration stays
                                // locked for Constants.OTP_TIMER milliseconds.
                                startTimer(Constants.OTP_TIMER);

                            } else {
                                // Read from the top level, not from saveResponse; if that key is
                                // missing the JSONException path runs instead.
                                UIModules.showAlertAndGoBack(ctx, jsonObject.getString("ErrorMessage"));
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
                        // On a transport failure only the progress dialog closes; the captcha
                        // section stays on screen so the user can try again.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Checks the typed OTP with the server using the ReqGUID from generateSMSOTP. Success here is
     * ErrorCode "0", compared directly rather than with SUCCESS_RESP. On success the OTP widgets
     * are hidden and llAction with the save button appears, the only place in this class that
     * shows it; on failure the error is shown and the screen closes, so a wrong OTP means starting
     * over.
     */
    private void validateOTP() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("OTPCode", otp);
                reqObject.addProperty("SourceApp", "mobile");
                reqObject.addProperty("ReqGUID", ReqGUID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = apiInterface.validateSMSOTP(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            String s = jsonObject.getString("ErrorCode");
                            // Note the literal "0" here, while generateSMSOTP tests its code
                            // against SUCCESS_RESP.
                            if (s.equals("0")) {

                                llAction.setVisibility(View.VISIBLE);
                                llGenerateOTP.setVisibility(View.GONE);
                                llVerifyOTP.setVisibility(View.GONE);
                                etOTP.setVisibility(View.GONE);
                                regenOTP.setVisibility(View.GONE);
                                capLayout.setVisibility(View.GONE);
                                tvOTPHeadding.setVisibility(View.GONE);

                            } else {
                                UIModules.showAlertAndGoBack(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            // A parse error only closes the progress dialog, leaving OTP entry
                            // open for another try.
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
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Fetches the subscriber's corpus and profile details using the user name, request type and
     * user id. On ErrorCode "0" the listed keys are copied into the static map
     * Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS, the profile views and fields are filled from
     * it, the sector decides which extra fields show, and the deferment types are requested next.
     * Any other code shows ErrorMessage and leaves the screen. getString throws on a missing key,
     * so one absent field skips everything after it, and the map, already cleared, stays empty.
     */
    private void getTotalCorpusDetails() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> getTotalCorpusDetails = apiInterface.getTotalCorpusDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                getTotalCorpusDetails.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            String s = jsonObject.getString("ErrorCode");
                            if (s.equals("0")) {
                                // Cleared first so the shared map holds only this response.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                HashMap<String, String> map = new HashMap<>();
                                map.put("TotalCorpus", jsonObject.getString("TotalCorpus"));
                                map.put("Name", jsonObject.getString("Name"));
                                map.put("SubscriberGender", jsonObject.getString("SubscriberGender"));
                                map.put("OrganizationName", jsonObject.getString("OrganizationName"));
                                map.put("DOB", jsonObject.getString("DOB"));
                                map.put("DOR", jsonObject.getString("DOR"));
                                map.put("FatherName", jsonObject.getString("FatherName"));
                                map.put("Mobile", jsonObject.getString("Mobile"));
                                map.put("Emailid", jsonObject.getString("Emailid"));
                                map.put("CGorSG", jsonObject.getString("CGorSG"));
                                map.put("Flat", jsonObject.getString("Flat"));
                                map.put("Locality", jsonObject.getString("Locality"));
                                map.put("Village", jsonObject.getString("Village"));
                                map.put("City", jsonObject.getString("City"));
                                map.put("PINCODE", jsonObject.getString("PINCODE"));
                                map.put("State", jsonObject.getString("State"));
                                map.put("SubscriberState", jsonObject.getString("SubscriberState"));
                                map.put("Country", jsonObject.getString("Country"));
                                map.put("SubscriberCountry", jsonObject.getString("SubscriberCountry"));
                                map.put("BankAccountNumber", jsonObject.getString("BankAccountNumber"));
                                map.put("BankBranchName", jsonObject.getString("BankBranchName"));
                                map.put("BankName", jsonObject.getString("BankName"));
                                map.put("BankAddress", jsonObject.getString("BankAddress"));
                                map.put("IFSCode", jsonObject.getString("IFSCode"));
                                map.put("BankMICRCode", jsonObject.getString("BankMICRCode"));
                                map.put("PANNumber", jsonObject.getString("PANNumber"));
                                map.put("ClaimId", jsonObject.getString("ClaimId"));
                                map.put("SpouseName", jsonObject.getString("SpouseName"));
                                map.put("SpouseDOB", jsonObject.getString("SpouseDOB"));
                                map.put("SpouseGender", jsonObject.getString("SpouseGender"));
                                map.put("Category", jsonObject.getString("Category"));
                                map.put("AdharSeeding", jsonObject.getString("AdharSeeding"));
                                map.put("Sector", jsonObject.getString("Sector"));
                                map.put("NodalOfficeRegNo", jsonObject.getString("NodalOfficeRegNo"));
                                map.put("NodalOfficeName", jsonObject.getString("NodalOfficeName"));
                                map.put("Nodaloffice_TargetRegNo", jsonObject.getString("Nodaloffice_TargetRegNo"));
                                map.put("Nodaloffice_TargetName", jsonObject.getString("Nodaloffice_TargetName"));
                                map.put("CntClaimId", jsonObject.getString("CntClaimId"));
                                map.put("CntSpouseName", jsonObject.getString("CntSpouseName"));
                                map.put("MaxAmount", jsonObject.getString("MaxAmount"));
                                map.put("LumpsumMax", jsonObject.getString("LumpsumMax"));
                                map.put("AnnuityMax", jsonObject.getString("AnnuityMax"));
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(map);

                                // tvPran shows the login user name, not a value from this
                                // response.
                                tvPran.setText(Constants.Login_Constants_userName);

                                // Each profile value is kept in a field for the save request as
                                // well as shown in its view.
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
                                NodalOfficeRegNo = Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.get("NodalOfficeRegNo");
                                // Maps the code to a label: AL hides tblOtherFileds and turns
                                // scheme checks off, CG, CP and SG show it and turn them on, and
                                // any other code is shown as is with the fields hidden and checks
                                // off. E.g. "CP" shows Corporate and makes validationData require
                                // PFM and investment choices.
                                switch (Sector) {
                                    case "AL":
                                        tvSector.setText("All Citizens model");
                                        tblOtherFileds.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;
                                    case "CG":
                                        tvSector.setText("Central  Government");
                                        tblOtherFileds.setVisibility(View.VISIBLE);
                                        isSchemeValidationRequired = true;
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
                                    default:
                                        tvSector.setText(Sector);
                                        tblOtherFileds.setVisibility(View.GONE);
                                        isSchemeValidationRequired = false;
                                        break;
                                }

                                // Setting the text fires the nodal number watcher, so a prefilled
                                // value of 6 or 8 characters starts getBracnchname right away.
                                etNodalOfficeRegNo.setText(NodalOfficeRegNo);

                                // Deferment types are requested only after this response succeeds,
                                // using the sector straight from it.
                                getExitWithdrawlDropdownValues(jsonObject.getString("Sector"));

                            } else {
                                UIModules.showAlertAndGoBack(ctx, jsonObject.getString("ErrorMessage"));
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
                getTotalCorpusDetails.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Posts the withdrawal request. It combines the profile fields from getTotalCorpusDetails, the
     * deferment id from sendData and the nodal number and name captured by validationData, so it
     * relies on validationData having run just before. For scheme sectors it adds the PFM, fund
     * choice and life cycle ids plus SchemeDetailsList, one entry per schemeJsonArray row with
     * InvestmentSchemeCode, SchemeValue, MinValue and MaxValue. The reply string is split at the
     * delimiter as in getBracnchname: success shows the message and leaves the screen, any other
     * code shows the message and stays.
     */
    private void saveExitWithDrawalDetails() {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("ExitWithdrawalType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("Name", name);
                reqObject.addProperty("DOB", DOB);
                reqObject.addProperty("DOR", DOR);
                reqObject.addProperty("FatherName", FatherName);
                reqObject.addProperty("SpouseName", SpouseName);
                reqObject.addProperty("ClaimId", ClaimId);
                reqObject.addProperty("Defferrement", send_defferement_type_id);
                reqObject.addProperty("Nodaloffice_DiffTargetRegNo", nodalOfficeRegNoViewData);
                reqObject.addProperty("Nodaloffice_DiffTargetName", nodalOfficeRegNameViewData);
                reqObject.addProperty("Defferrement", send_defferement_type_id);


                if (isSchemeValidationRequired) {
                    reqObject.addProperty("FundName", send_pfm_id);
                    reqObject.addProperty("FundChoice", send_investment_option_id);
                    reqObject.addProperty("FundLifeCycle", send_type_of_lifecycle_fund_id);

                    // Built in Gson form because the request body is a Gson JsonObject, while the
                    // rows are read from the org.json array.
                    JsonArray jsonArray = new JsonArray();
                    if (schemeJsonArray != null) {
                        for (int i = 0; i < schemeJsonArray.length(); i++) {
                            // A row missing any of the four keys, e.g. SchemeValue before
                            // dataPresent or findSum has written it, throws and is left out while
                            // the other rows are still added.
                            try {
                                JsonObject object = new JsonObject();
                                object.addProperty("InvestmentSchemeCode", schemeJsonArray.getJSONObject(i).getString("InvestmentSchemeCode"));
                                object.addProperty("SchemeValue", schemeJsonArray.getJSONObject(i).getString("SchemeValue"));
                                object.addProperty("MinValue", schemeJsonArray.getJSONObject(i).getString("MinValue"));
                                object.addProperty("MaxValue", schemeJsonArray.getJSONObject(i).getString("MaxValue"));
                                jsonArray.add(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no scheme list loaded, an alert shows and SchemeDetailsList is
                        // added empty.
                        UIModules.showAlert(ctx, "List not found");
                    }
                    reqObject.add("SchemeDetailsList", jsonArray);
                }

                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                reqObject.toString();

                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<String> call = apiInterface.saveExitWithDrawalDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            response.body().toString();
                            // A successful HTTP reply is split into code and message; a
                            // non-success reply with a body toasts the message with quotes
                            // removed.
                            if (response.isSuccessful() && (response.body() != null)) {
                                if (response.body().substring(0, response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
                                    UIModules.showAlertAndGoBack(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""));
                                } else {
                                    // Unlike the success branch, quotes are not removed from this
                                    // message.
                                    UIModules.showAlert(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                                }
                            } else {
                                Toast.makeText(ctx, response.body().substring(response.body().indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()).replaceAll("\"", ""), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e2) {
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
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * Loads dropdown data for a sector and the exit withdrawal request type, keeps the whole reply
     * in the static Constants.GetExitWithdrawlDropdownValues, and refills defferementTypeList from
     * its LstDefermentTypes array of PK_ID and Name. A null body fails to parse at the first step,
     * before the list is cleared, so earlier entries remain; a reply without LstDefermentTypes
     * leaves the list cleared and empty.
     */
    private void getExitWithdrawlDropdownValues(String Sector1) {
        if (Globals.iO(ctx)) {
            Dialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            try {
                reqObject = new JsonObject();
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                // The sector, the request type and the token are the parameters of this call.
                Call<JsonObject> getExitWithdrawlDropdownValues = apiInterface.getExitWithdrawlDropdownValues(Sector1, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);
                getExitWithdrawlDropdownValues.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // Kept in a static field, so the latest reply is reachable outside
                            // this screen as well.
                            Constants.GetExitWithdrawlDropdownValues = new JSONObject(String.valueOf(response.body()));

                            defferementTypeList.clear();

                            try {
                                JSONArray jsonArray = Constants.GetExitWithdrawlDropdownValues.getJSONArray("LstDefermentTypes");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                                        idNameSelectedModel.setPK_ID(jsonObject.getString("PK_ID"));
                                        idNameSelectedModel.setName(jsonObject.getString("Name"));
                                        defferementTypeList.add(idNameSelectedModel);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Placed after both catch blocks, so the progress dialog closes even when
                        // parsing fails.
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
                getExitWithdrawlDropdownValues.request().toString();
            } catch (JsonIOException ignored) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Checks the form in a fixed order, shows the first problem found and returns false; it also
     * stores the deferment label, nodal number and office name into fields that
     * saveExitWithDrawalDetails reads. The office name is empty when the last lookup failed or the
     * number is not 6 or 8 characters long, so this catches a bad number. For scheme sectors a PFM
     * and an investment option must be chosen; "Auto" also needs a life cycle fund, "Active" needs
     * allocations summing to 100, and any other option name passes.
     */
    private boolean validationData() {

        defferedTypeViewData = tvMySpinnerDialogDefferementType.getText().toString().trim();
        nodalOfficeRegNoViewData = etNodalOfficeRegNo.getText().toString().trim();
        nodalOfficeRegNameViewData = tvNodalOfficeName.getText().toString().trim();

        // "Select" is matched ignoring case for these three fields, but the scheme labels below
        // use exact equals.
        if (defferedTypeViewData.length() == 0 || defferedTypeViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please select Defferement Type");
            return false;
        } else if (nodalOfficeRegNoViewData.length() == 0 || nodalOfficeRegNoViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please enter Nodal Office Reg No.");
            return false;
        } else if (nodalOfficeRegNameViewData.length() == 0 || nodalOfficeRegNameViewData.equalsIgnoreCase("Select")) {
            UIModules.showAlert(ctx, "Please enter valid Nodal Office Reg No.");
            return false;
        } else {
            if (isSchemeValidationRequired) {
                if (tvMySpinnerDialogPFM.getText().toString().trim().equals("Select")) {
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
                    // findSum also writes the typed percentages into schemeJsonArray while adding
                    // them. E.g. 60 and 40 give 100 and pass, 60 and 30 give 90 and fail, and all
                    // blank boxes give 0 and ask for allocations.
                    if (findSum() == 0) {
                        UIModules.showAlert(ctx, "Please enter Allocation %");
                        return false;
                    } else if (findSum() == 100) {
                        return true;
                    } else {
                        UIModules.showAlert(ctx, "Allocation % should be 100");
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Builds a list dialog titled headerClicked whose RecyclerView shows data through
     * IdNameSelectedAdapter, given this activity as its ItemSelected and the ids string. sendData,
     * this activity's ItemSelected method, switches on those same strings and closes the dialog.
     * The dialog cannot be cancelled by back or outside taps; id 1 shows the Close and Proceed
     * row, while id 0, passed by the four callers in this class, hides it. The dialog replaces any
     * earlier one in alertDialog, and an empty list leaves it created but not shown.
     */
    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> data, String ids, String headerClicked, int id) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = this.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alert_dialog_only_text, null);

        TextView titleTV = dialogView.findViewById(R.id.tv_title_alert);
        titleTV.setText(headerClicked);

        LinearLayout buttonsLL = dialogView.findViewById(R.id.llButtonActions);
        Button btnClose = dialogView.findViewById(R.id.btnClose);
        Button btnProceed = dialogView.findViewById(R.id.btnProceed);

        RecyclerView recyclerView = dialogView.findViewById(R.id.rcv_alert);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        RecyclerView.Adapter adapter = new IdNameSelectedAdapter(data, this, ids, this.itemSelected, id);
        recyclerView.setAdapter(adapter);
        // Close is the only button row control with an action; it calls onAlertCancelClick, which
        // cancels alertDialog.
        if (id == 1) {
            buttonsLL.setVisibility(View.VISIBLE);
        } else {
            buttonsLL.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(view -> onAlertCancelClick(view));
        btnProceed.setOnClickListener(view -> onAlertEmptyClick(view));
        dialogBuilder.setView(dialogView).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialogBuilder.setCancelable(false);
        alertDialog = dialogBuilder.create();
        // Opening on an empty list is skipped, so a tap before the list loads appears to do
        // nothing.
        if (data.size() > 0) {
            alertDialog.show();
        }
    }

    /**
     * Background fetch of a scheme list for the given type: onPreExecute shows a progress dialog,
     * doInBackground downloads args[0] through ServerMethod.getSourceCode off the main thread, and
     * onPostExecute closes the dialog and hands the parsed array to dataPresent with "set", so
     * Active boxes start blank and Auto rows show MaxValue. A reply that is not a JSON array is
     * logged and the rows stay as they were.
     */
    public class GetSchemes extends AsyncTask<String, String, String> {
        public ProgressDialog pd;
        /**
         * "Active" or "Auto", fixed at construction and passed on to dataPresent.
         */
        public final String type;

        public GetSchemes(String type) {
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... args) {
            return ServerMethod.getSourceCode(args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                dataPresent(jsonArray, type, "set");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Adds the Active percentages for as many boxes as schemeArraylength, 1 to 4, treating a blank
     * box as 0, and writes each value as a string SchemeValue into the matching schemeJsonArray
     * row so the save request sends what was typed. E.g. three rows with "50", "" and "50" return
     * 100 and store "50", "0" and "50". Any other length returns 0, which validationData reports
     * as a missing allocation. Box text is read with Integer.parseInt, so it has to be digits
     * only.
     */
    public int findSum() {
        int sum = 0;
        if (schemeArraylength == 1) {
            int one = etActivePercentageOne.getText().toString().trim().length() == 0 ? 0 : Integer.parseInt(etActivePercentageOne.getText().toString().trim());
            sum = one;
            // The length check keeps the writes within the rows the array actually holds.
            if (schemeJsonArray != null && schemeJsonArray.length() == 1) {

                try {
                    JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                    jsonObject.remove("SchemeValue");
                    jsonObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, jsonObject);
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
                    JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                    jsonObject.remove("SchemeValue");
                    jsonObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, jsonObject);

                    JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, jsonObject1);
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
                    JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                    jsonObject.remove("SchemeValue");
                    jsonObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, jsonObject);

                    JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, jsonObject1);

                    JSONObject jsonObject2 = schemeJsonArray.getJSONObject(2);
                    jsonObject2.remove("SchemeValue");
                    jsonObject2.put("SchemeValue", String.valueOf(three));
                    schemeJsonArray.put(2, jsonObject2);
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
                    JSONObject jsonObject = schemeJsonArray.getJSONObject(0);
                    jsonObject.remove("SchemeValue");
                    jsonObject.put("SchemeValue", String.valueOf(one));
                    schemeJsonArray.put(0, jsonObject);

                    JSONObject jsonObject1 = schemeJsonArray.getJSONObject(1);
                    jsonObject1.remove("SchemeValue");
                    jsonObject1.put("SchemeValue", String.valueOf(two));
                    schemeJsonArray.put(1, jsonObject1);

                    JSONObject jsonObject2 = schemeJsonArray.getJSONObject(2);
                    jsonObject2.remove("SchemeValue");
                    jsonObject2.put("SchemeValue", String.valueOf(three));
                    schemeJsonArray.put(2, jsonObject2);

                    JSONObject jsonObject3 = schemeJsonArray.getJSONObject(3);
                    jsonObject3.remove("SchemeValue");
                    jsonObject3.put("SchemeValue", String.valueOf(four));
                    schemeJsonArray.put(3, jsonObject3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return sum;
    }

    /**
     * Receives a pick from a selection dialog, closes the dialog and routes on id, the ids string
     * the dialog was built with. Picking a PFM resets the investment option label so schemes have
     * to be fetched again for the new fund. Picking an investment option resets the life cycle
     * label and hides the Auto table; "Active" then fetches its schemes right away, while "Auto"
     * waits for a life cycle fund, whose pick fetches the Auto schemes.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> dataAdapter, int position, String id) {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        switch (id) {
            case "tvMySpinnerDialogInvestOption":
                send_investment_option_name = dataAdapter.get(position).getName();
                send_investment_option_id = dataAdapter.get(position).getPK_ID();
                tvMySpinnerDialogInvestOption.setText(send_investment_option_name);
                // The life cycle row is shown for every option; the selector inside it is hidden
                // again for "Active".
                tblRowTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                tvNoteText.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(ctx.getResources().getString(R.string.select));
                if (send_investment_option_name.equals("Active")) {
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.GONE);
                    DeferredWithdrawalInitiation.GetSchemes getSchemes = new DeferredWithdrawalInitiation.GetSchemes("Active");
                    // The URL carries pran, the PFM id, the investment option id, the empty
                    // acknowledgment number and accountType=1; the PFM has to be picked first for
                    // its id to be set here.
                    getSchemes.execute(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES + "/?pran=" + send_pran + "&pfund=" + send_pfm_id + "&ioption=" + send_investment_option_id + "&ackNumber=" + send_acknowledgment_number + "&accountType=1");
                    return;
                } else if (send_investment_option_name.equals("Auto")) {
                    // Auto schemes load only after the life cycle pick, so the Active table is
                    // hidden meanwhile.
                    tblActive.setVisibility(View.GONE);
                    tvMySpinnerDialogTypeOfLifeCycleFund.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
            case "tvMySpinnerDialogDefferementType":
                // String.valueOf turns a null id or name into the text "null" rather than failing.
                send_defferement_type_id = String.valueOf(dataAdapter.get(position).getPK_ID());
                send_defferement_type_name = String.valueOf(dataAdapter.get(position).getName());
                tvMySpinnerDialogDefferementType.setText(send_defferement_type_name);
                return;
            case "tvMySpinnerDialogPFM":
                // Hides the option-dependent rows so no scheme table stays on screen for the
                // previous fund.
                tblRowTypeOfLifeCycleFund.setVisibility(View.GONE);
                tvMySpinnerDialogInvestOption.setText(ctx.getResources().getString(R.string.select));
                send_pfm_name = dataAdapter.get(position).getName();
                send_pfm_id = dataAdapter.get(position).getPK_ID();
                tvMySpinnerDialogPFM.setText(send_pfm_name);
                tblActive.setVisibility(View.GONE);
                tblAuto.setVisibility(View.GONE);
                tvNoteText.setVisibility(View.GONE);
                return;
            case "tvMySpinnerDialogTypeOfLifeCycleFund":
                send_type_of_lifecycle_fund_name = dataAdapter.get(position).getName();
                send_type_of_lifecycle_fund_id = dataAdapter.get(position).getPK_ID();
                tvMySpinnerDialogTypeOfLifeCycleFund.setText(send_type_of_lifecycle_fund_name);
                DeferredWithdrawalInitiation.GetSchemes getSchemes1 = new DeferredWithdrawalInitiation.GetSchemes("Auto");
                // Uses the life cycle fund id, not the investment option id, as ioption.
                getSchemes1.execute(ApiURLs.TIER_TWO_ACTIVATION_GET_SCHEME_NAMES + "/?pran=" + send_pran + "&pfund=" + send_pfm_id + "&ioption=" + send_type_of_lifecycle_fund_id + "&ackNumber=" + send_acknowledgment_number + "&accountType=1");
                return;
            default:
                return;
        }
    }

    /**
     * Returns 0 for null; any other text goes to Float.parseFloat, which throws on non-numeric
     * input such as "".
     */
    public float conversionStringToFloat(String str) {
        return str != null ? Float.parseFloat(str) : 0.0f;
    }

    /**
     * Layout resource id handed to BaseActivity through getLayoutResource.
     */
    @Override
    public final int getLayoutResource() {
        return R.layout.activity_deferred_withdrawal_initiation;
    }

    /**
     * Wires the screen: captures the instance, secures the window, sets up the toolbar and drawer,
     * binds the views, sets the starting visibility, starts the four loads and attaches listeners
     * to the selectors, buttons, percentage boxes, nodal number and OTP box.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first: the request methods and dialogs below read ctx, and
        // createAlertDialogForSpinnerItem passes itemSelected to the adapter.
        ctx = this;
        itemSelected = this;

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.deffered_withdrawal_initiation));
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's navigation button to the drawer; syncState draws it in
        // the current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // send_acknowledgment_number stays empty, so the scheme URLs end with an empty ackNumber
        // value.
        send_pran = Constants.Login_Constants_userName;
        send_acknowledgment_number = "";

        capLayout = findViewById(R.id.capLayout);
        tvPran = findViewById(R.id.tvPran);
        tvSubscriberName = findViewById(R.id.tvSubscriberName);
        tvClimeId = findViewById(R.id.tvClimeId);
        tvFathersName = findViewById(R.id.tvFathersName);
        tvSpouseName = findViewById(R.id.tvSpouseName);
        tvSubscriiberDOB = findViewById(R.id.tvSubscriiberDOB);
        tvSector = findViewById(R.id.tvSector);
        tvNodalOfficeName = findViewById(R.id.tvNodalOfficeName);
        tvDOR = findViewById(R.id.tvDOR);
        tvOTPHeadding = findViewById(R.id.tvOTPHeadding);
        regenOTP = findViewById(R.id.regenOTP);
        tvNoteText = findViewById(R.id.tvNoteText);

        tblOtherFileds = findViewById(R.id.tblOtherFileds);

        reload_captcha = findViewById(R.id.reload_captcha);
        captchaEt = findViewById(R.id.captchaEt);

        tvMySpinnerDialogDefferementType = findViewById(R.id.tvMySpinnerDialogDefferementType);

        etNodalOfficeRegNo = findViewById(R.id.etNodalOfficeRegNo);

        // Input filters for the nodal number come from Validator.getNodalRegNumber.
        etNodalOfficeRegNo.setFilters(Validator.getNodalRegNumber());

        etOTP = findViewById(R.id.etOTP);
        etOTP.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
        btnGenerateOTP = findViewById(R.id.btnGenerateOTP);
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP);
        btnAction = findViewById(R.id.btnAction);
        llGenerateOTP = findViewById(R.id.llGenerateOTP);
        llVerifyOTP = findViewById(R.id.llVerifyOTP);
        llAction = findViewById(R.id.llAction);

        //Edit Text Percentage Active
        etActivePercentageOne = findViewById(R.id.etActivePercentageOne);
        etActivePercentageTwo = findViewById(R.id.etActivePercentageTwo);
        etActivePercentageThree = findViewById(R.id.etActivePercentageThree);
        etActivePercentageFour = findViewById(R.id.etActivePercentageFour);

        // Each box gets the filters from Validator.getNumberAndMaxTwoFilter; findSum relies on the
        // text parsing as an integer.
        etActivePercentageOne.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageTwo.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageThree.setFilters(Validator.getNumberAndMaxTwoFilter());
        etActivePercentageFour.setFilters(Validator.getNumberAndMaxTwoFilter());

        //Spinners
        tvMySpinnerDialogPFM = findViewById(R.id.tvMySpinnerDialogPFM);
        tvMySpinnerDialogInvestOption = findViewById(R.id.tvMySpinnerDialogInvestOption);
        tvMySpinnerDialogTypeOfLifeCycleFund = findViewById(R.id.tvMySpinnerDialogTypeOfLifeCycleFund);

        //Text View Active
        tvActiveSchemeNameHeaddingOne = findViewById(R.id.tvActiveSchemeNameHeaddingOne);
        tvActiveSchemeNameHeaddingTwo = findViewById(R.id.tvActiveSchemeNameHeaddingTwo);
        tvActiveSchemeNameHeaddingThree = findViewById(R.id.tvActiveSchemeNameHeaddingThree);
        tvActiveSchemeNameHeaddingFour = findViewById(R.id.tvActiveSchemeNameHeaddingFour);
        tvActivePercentageRangeOne = findViewById(R.id.tvActivePercentageRangeOne);
        tvActivePercentageRangeTwo = findViewById(R.id.tvActivePercentageRangeTwo);
        tvActivePercentageRangeThree = findViewById(R.id.tvActivePercentageRangeThree);
        tvActivePercentageRangeFour = findViewById(R.id.tvActivePercentageRangeFour);

        //Text View Auto
        tvAutoSchemeNameHeaddingOne = findViewById(R.id.tvAutoSchemeNameHeaddingOne);
        tvAutoSchemeNameHeaddingTwo = findViewById(R.id.tvAutoSchemeNameHeaddingTwo);
        tvAutoSchemeNameHeaddingThree = findViewById(R.id.tvAutoSchemeNameHeaddingThree);
        tvAutoSchemeNameHeaddingFour = findViewById(R.id.tvAutoSchemeNameHeaddingFour);
        tvAutoPercentageRangeOne = findViewById(R.id.tvAutoPercentageRangeOne);
        tvAutoPercentageRangeTwo = findViewById(R.id.tvAutoPercentageRangeTwo);
        tvAutoPercentageRangeThree = findViewById(R.id.tvAutoPercentageRangeThree);
        tvAutoPercentageRangeFour = findViewById(R.id.tvAutoPercentageRangeFour);

        //Table Row Auto
        tblRowAutoOne = findViewById(R.id.tblRowAutoOne);
        tblRowAutoTwo = findViewById(R.id.tblRowAutoTwo);
        tblRowAutoThree = findViewById(R.id.tblRowAutoThree);
        tblRowAutoFour = findViewById(R.id.tblRowAutoFour);

        //Table Row Active
        tblRowActiveOne = findViewById(R.id.tblRowActiveOne);
        tblRowActiveTwo = findViewById(R.id.tblRowActiveTwo);
        tblRowActiveThree = findViewById(R.id.tblRowActiveThree);
        tblRowActiveFour = findViewById(R.id.tblRowActiveFour);


        //Table Layout Auto and Active
        tblAuto = findViewById(R.id.tblAuto);
        tblActive = findViewById(R.id.tblActive);

        tblRowTypeOfLifeCycleFund = findViewById(R.id.tblRowTypeOfLifeCycleFund);

        // Starting state: only the Generate OTP section and the captcha are shown; generateSMSOTP
        // and validateOTP move the screen through OTP entry to the save button.
        llAction.setVisibility(View.GONE);
        llVerifyOTP.setVisibility(View.GONE);
        llGenerateOTP.setVisibility(View.VISIBLE);
        etOTP.setVisibility(View.GONE);
        capLayout.setVisibility(View.VISIBLE);
        tvOTPHeadding.setVisibility(View.GONE);


        // getTotalCorpusDetails also chains the deferment type request, so the deferment dialog
        // has data only after both succeed.
        getTotalCorpusDetails();
        getPfmNames();
        getFundChoices();
        getLifeCyclesBySchemePreferenceType();

        tvMySpinnerDialogPFM.setOnClickListener(view -> onCreatePfmClick(view));

        tvMySpinnerDialogInvestOption.setOnClickListener(view -> onCreateFundChoiceClick(view));

        tvMySpinnerDialogTypeOfLifeCycleFund.setOnClickListener(view -> onCreateLifeCycleClick(view));

        etActivePercentageOne.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Mirrors the typed value into the range label, e.g. typing 40 shows "40 - 40";
            // clearing the box shows the server range again from activeMinOne and activeMaxOne.
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (etActivePercentageOne.getText().toString().trim().equalsIgnoreCase("")) {
                    tvActivePercentageRangeOne.setText(activeMinOne + " - " + activeMaxOne);
                } else {
                    tvActivePercentageRangeOne.setText(etActivePercentageOne.getText().toString().trim() + " - " + etActivePercentageOne.getText().toString().trim());
                }
            }
        });

        // Same mirroring for the second row; the next two watchers do it for rows three and four.
        etActivePercentageTwo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (etActivePercentageTwo.getText().toString().trim().equalsIgnoreCase("")) {
                    tvActivePercentageRangeTwo.setText(activeMinTwo + " - " + activeMaxTwo);
                } else {
                    tvActivePercentageRangeTwo.setText(etActivePercentageTwo.getText().toString().trim() + " - " + etActivePercentageTwo.getText().toString().trim());
                }
            }
        });

        etActivePercentageThree.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (etActivePercentageThree.getText().toString().trim().equalsIgnoreCase("")) {
                    tvActivePercentageRangeThree.setText(activeMinThree + " - " + activeMaxThree);
                } else {
                    tvActivePercentageRangeThree.setText(etActivePercentageThree.getText().toString().trim() + " - " + etActivePercentageThree.getText().toString().trim());
                }
            }
        });

        etActivePercentageFour.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (etActivePercentageFour.getText().toString().trim().equalsIgnoreCase("")) {
                    tvActivePercentageRangeFour.setText(activeMinFour + " - " + activeMaxFour);
                } else {
                    tvActivePercentageRangeFour.setText(etActivePercentageFour.getText().toString().trim() + " - " + etActivePercentageFour.getText().toString().trim());
                }
            }
        });

        regenOTP.setOnClickListener(view -> onCreateRegenOtpClick(view));

        tvMySpinnerDialogDefferementType.setOnClickListener(view -> onCreateDefferementTypeClick(view));

        //Buttons
        btnGenerateOTP.setOnClickListener(view -> onCreateCaptchaClick(view));

        btnVerifyOTP.setOnClickListener(view -> onCreateVerifyOtpClick(view));

        btnAction.setOnClickListener(view -> onCreateSaveClick(view));

        etNodalOfficeRegNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int j) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lookup fires on each change that leaves 6 or 8 characters, and any other
                // length clears the office name, which keeps validationData from passing. E.g.
                // typing a seventh character clears the name found at six, and an eighth starts a
                // new lookup.
                if ((etNodalOfficeRegNo.getText().toString().length() == 6) || (etNodalOfficeRegNo.getText().toString().length() == 8)) {
                    getBracnchname(etNodalOfficeRegNo.getText().toString());
                } else {
                    tvNodalOfficeName.setText("");
                }
            }
        });

        // Tints the reload icon black for the captcha row.
        reload_captcha.setColorFilter(ContextCompat.getColor(ctx, R.color.black), PorterDuff.Mode.MULTIPLY);
        // A captcha is drawn when the screen opens; reload_captcha draws a new one on tap.
        Globals.generateCaptcha(ctx);
        reload_captcha.setOnClickListener(view -> onCreateReloadCaptchaClick(view));

        etOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int j) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the keyboard once six characters are in, the length onCreateVerifyOtpClick
                // accepts.
                if (etOTP.getText().toString().length() == 6) {
                    UIModules.hideKeyboard(ctx, etOTP);
                }

            }
        });

        // Copy and paste are blocked on the nodal number, OTP and captcha boxes.
        Util.disableCopyPaste(etNodalOfficeRegNo);
        Util.disableCopyPaste(etOTP);
        Util.disableCopyPaste(captchaEt);

    }

    /**
     * Closes the drawer for any item and reports the event as handled; no navigation happens here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Locks regeneration and counts down, updating the link every 1000 ms with the whole seconds
     * left, e.g. 29500 ms remaining shows 29. onFinish recolours the link and sets regenFlag so a
     * tap can request a new OTP. An exception in either callback is logged and cancels the timer,
     * and regenFlag then stays false.
     */
    public void startTimer(long millisInFuture) {
        regenFlag = false;
        Count = new CountDownTimer(millisInFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    // The dimmed colour marks the link as not yet usable while seconds remain.
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            public void onFinish() {
                try {
                    // The blue colour and plain label mark the link as tappable again.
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

    /**
     * Stops the countdown so its callbacks do not update views of a destroyed screen.
     */
    @Override
    public void onDestroy() {
        if (Count != null) {
            Count.cancel();
        }
        super.onDestroy();
    }

}
