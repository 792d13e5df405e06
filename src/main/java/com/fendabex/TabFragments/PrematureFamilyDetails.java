/*
 * Lets the user review, add, edit and delete family-member rows (name, PAN, date of birth,
 * relation) kept in the shared Constants.PREMATURE_LST_ASP_DETAILS list, then submit the changed
 * rows as part of an exit-withdrawal request. ASPAdapter renders that same list and calls back
 * into sendAction for edit and delete; adding and editing both go through createOrUpdateASPAlert,
 * which replaces or inserts rows and refreshes the adapter. Submission is gated by an SMS OTP.
 * GenerateSMSOTP stores ReqGUID and starts the resend timer, and ValidateOTP sends the code with
 * that ReqGUID and enables btnAction on success. btnAction then copies every row flagged isUpdate
 * into Constants.globalReqObject, and saveExitWithDrawalDetails posts that object through
 * Retrofit.
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.adapters.ASPAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemSelected so that ASPAdapter, given this fragment as itemSelected, can route row
 * edit and delete taps back to sendAction.
 */
public class PrematureFamilyDetails extends Fragment implements ItemSelected {

    public RecyclerView rcvASP;
    public TextView tvAddChild, tvSelectorDateOfBirth;
    private Context ctx;
    private ASPAdapter adapter;
    public AlertDialog alertDialog;
    /**
     * Matches three letters, then 'P' or 'p', then one letter, four digits and one letter, ten
     * characters in all; String.matches requires the whole input to fit, so extra characters fail.
     */
    public final String regularExpressionPAN = "[A-Za-z]{3}[Pp]{1}[A-Za-z]{1}[0-9]{4}[A-Za-z]{1}";
    public Button btnAction, btnPrevious, btnGenerateOTP;
    public EditText etOTP;
    public TextView regenOTP;
    /**
     * Holds the OTP text last read from etOTP when the verify branch of btnGenerateOTP runs.
     */
    public String otp = "";
    /**
     * False while the resend countdown runs and before any OTP has been sent, so regenOTP clicks
     * are ignored; onFinish of the timer sets it true.
     */
    public boolean regenFlag = false;
    /**
     * The running resend countdown, kept so onDestroy can cancel it.
     */
    public CountDownTimer Count = null;
    public PrematureFamilyDetails itemSelected;
    /**
     * Request id returned with a generated OTP; ValidateOTP sends it back, and it stays null until
     * GenerateSMSOTP succeeds.
     */
    public String ReqGUID;

    /**
     * Builds the add/edit dialog for one row. For "edit" it prefills from the row at position; for
     * "create" it inserts a new Child row at position, which callers pass as the list size so the
     * row is appended. Rows store the literal text "null" for missing values, so each prefill
     * check treats that string as empty. The edit branch expects the row to hold Name, DOB,
     * Relation and PAN as Strings; a missing key would make equalsIgnoreCase throw a
     * NullPointerException.
     */
    public void createOrUpdateASPAlert(final String action, final int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.alert_create_or_edit_asp, null);
        final TextView tv_title_alert = view.findViewById(R.id.tv_title_alert);
        final TextView tvRelationName = view.findViewById(R.id.tvRelationName);
        // Kept in a field rather than a local because the selectDate callback writes the chosen
        // date into this view.
        tvSelectorDateOfBirth = view.findViewById(R.id.tvSelectorDateOfBirth);

        final EditText etName = view.findViewById(R.id.etName);
        etName.setFilters(Validator.getNameFilter());
        Util.disableCopyPaste(etName);

        final EditText etPAN = view.findViewById(R.id.etPan);
        etPAN.setFilters(Validator.getPANFilter());
        Util.disableCopyPaste(etPAN);

        tv_title_alert.setText("");

        final Button btnClose = (Button) view.findViewById(R.id.btnClose);
        final Button btnProceed = (Button) view.findViewById(R.id.btnProceed);
        // Works on a copy of the row, so the stored map is never mutated; on Proceed the row is
        // replaced with a freshly built map.
        final HashMap hmap = new HashMap<>();

        if (action.equalsIgnoreCase("edit")) {
            hmap.putAll(Constants.PREMATURE_LST_ASP_DETAILS.get(position));

            if (((String) hmap.get("Name")).equalsIgnoreCase("null")) {
                etName.setText("");
            } else {
                etName.setText((CharSequence) hmap.get("Name"));
            }

            // Empty or "null" dates show the dd_mm_yyyy placeholder, and Proceed treats that exact
            // text as "no date picked".
            if (((String) hmap.get("DOB")).equalsIgnoreCase("null") || ((String) hmap.get("DOB")).length() == 0) {
                tvSelectorDateOfBirth.setText(ctx.getResources().getString(R.string.dd_mm_yyyy));
            } else {
                tvSelectorDateOfBirth.setText((CharSequence) hmap.get("DOB"));
            }

            if (((String) hmap.get("Relation")).equalsIgnoreCase("null")) {
                tvRelationName.setText("");
            } else {
                tvRelationName.setText((CharSequence) hmap.get("Relation"));
            }

            if (((String) hmap.get("PAN")).equalsIgnoreCase("null")) {
                etPAN.setText("");
            } else {
                etPAN.setText((CharSequence) hmap.get("PAN"));
            }

        } else if (action.equalsIgnoreCase("create")) {
            // New rows are always children; the relation label is only displayed, and Proceed
            // hard-codes Child for created rows.
            tvRelationName.setText("Child");
        }

        btnClose.setOnClickListener(v -> {
            if (alertDialog.isShowing()) {
                alertDialog.cancel();
            }
        });

        tvSelectorDateOfBirth.setOnClickListener(v -> selectDate());

        // Checks run in order (name, PAN present, PAN format, date), and the first failure picks
        // the toast shown at the end; a valid entry saves and returns early, so toast.show is
        // never reached without a toast.
        btnProceed.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, v);

            final String name = etName.getText().toString().trim();
            final String sePAN = etPAN.getText().toString().trim();
            final String date = tvSelectorDateOfBirth.getText().toString().trim();

            Toast toast;
            if (name.length() == 0) {
                toast = Toast.makeText(ctx, "Enter Name", Toast.LENGTH_SHORT);

            } else if (sePAN.length() == 0) {
                toast = Toast.makeText(ctx, "Enter PAN", Toast.LENGTH_SHORT);
            } else if (sePAN.length() != 10 || !sePAN.matches(regularExpressionPAN)) {
                toast = Toast.makeText(ctx, "Please enter valid PAN",
                        Toast.LENGTH_SHORT);
            } else if (ctx.getResources().getString(R.string.dd_mm_yyyy).equalsIgnoreCase(date)) {
                toast = Toast.makeText(ctx, "Select Date of birth", Toast.LENGTH_SHORT);
            } else {
                // Created rows get Relcode "6", empty Gender and AadhaarNumber, and both isDelete
                // and isUpdate set to "true", so btnAction will include them in the submission.
                if (action.equalsIgnoreCase("create")) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Name", name);
                    hashMap.put("DOB", date);
                    hashMap.put("Relcode", "6");
                    hashMap.put("Gender", "");
                    hashMap.put("Relation", "Child");
                    hashMap.put("AadhaarNumber", "");
                    hashMap.put("PAN", sePAN);
                    hashMap.put("isDelete", "true");
                    hashMap.put("isUpdate", "true");
                    Constants.PREMATURE_LST_ASP_DETAILS.add(position, hashMap);
                    adapter.notifyDataSetChanged();
                } else {
                    // Derives Relcode from the stored relation: "Spouse" gives 5, any relation
                    // containing "Mother" gives 1, containing "Father" gives 2, "Child" gives 6,
                    // and anything else leaves it empty. The contains checks are case-sensitive
                    // and Mother is tested before Father, so "Father" alone maps to "2".
                    final String relation = (String) hmap.get("Relation");

                    String relCode = "";

                    if (relation.equalsIgnoreCase("Spouse")) {
                        relCode = "5";
                    } else if (relation.contains("Mother")) {
                        relCode = "1";
                    } else if (relation.contains("Father")) {
                        relCode = "2";
                    } else if (relation.equalsIgnoreCase("Child")) {
                        relCode = "6";
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Name", name);
                    hashMap.put("DOB", date);
                    hashMap.put("Relcode", relCode);
                    hashMap.put("Gender", "");
                    hashMap.put("Relation", (String) hmap.get("Relation"));
                    hashMap.put("AadhaarNumber", "");
                    hashMap.put("PAN", sePAN);
                    // isDelete is carried over from the original row, while isUpdate is forced to
                    // "true" so an edited row is always submitted.
                    hashMap.put("isDelete", (String) hmap.get("isDelete"));
                    hashMap.put("isUpdate", "true");
                    // Removing and re-adding at the same index replaces the row in place, keeping
                    // list order for the adapter.
                    Constants.PREMATURE_LST_ASP_DETAILS.remove(position);
                    Constants.PREMATURE_LST_ASP_DETAILS.add(position, hashMap);
                    adapter.notifyDataSetChanged();
                }
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }

                return;
            }

            toast.show();
        });

        // The dialog is non-cancelable, so it closes only through btnClose or a successful
        // Proceed; the negative button has an empty label.
        builder.setView(view)
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);

        // The click handlers above read alertDialog when clicked, which is after this assignment,
        // so they act on this dialog.
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void sendAction(List<HashMap<String, String>> lstASPDetails, int position, String action, String from) {

        switch (action) {
            case "edit":
                createOrUpdateASPAlert("edit", position);
                break;

            case "delete":

                Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
                Constants.d = d;
                d.setContentView(R.layout.custom_alert);
                d.setCancelable(false);
                final TextView tv = (TextView) d.findViewById(R.id.tv1);
                Button b1 = (Button) d.findViewById(R.id.b1);
                Button b2 = (Button) d.findViewById(R.id.b2);

                tv.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));
                b1.setOnClickListener(v -> {
                    // Removes by the position captured when the dialog opened, then refreshes the
                    // adapter, which shares the same list.
                    Constants.PREMATURE_LST_ASP_DETAILS.remove(position);
                    adapter.notifyDataSetChanged();
                    d.dismiss();
                });

                b2.setOnClickListener(v -> d.dismiss());
                d.show();

                break;
        }
    }

    @Override
    public void sendData(List<IdNameSelectedModel> dataList, int position, String from) {

    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public PrematureFamilyDetails() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the fragment arguments so they survive recreation; onCreate reads
     * them back into mParam1 and mParam2.
     */
    public static PrematureFamilyDetails newInstance(String param1, String param2) {
        PrematureFamilyDetails fragment = new PrematureFamilyDetails();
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
        // Only inflates the layout; all views and listeners are wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_premature_family_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ctx is first set here, so the dialogs, tasks and timers that use it assume the view has
        // been created.
        ctx = getActivity();
        itemSelected = this;

        rcvASP = (RecyclerView) view.findViewById(R.id.rcvASP);
        tvAddChild = (TextView) view.findViewById(R.id.tvAddChild);
        btnAction = (Button) view.findViewById(R.id.btnAction);
        btnPrevious = (Button) view.findViewById(R.id.btnPrevious);
        btnGenerateOTP = (Button) view.findViewById(R.id.btnGenerateOTP);
        // The submit button starts dimmed and inert; ValidateOTP restores full alpha and
        // clickability after a successful OTP check.
        btnAction.setClickable(false);
        btnAction.setAlpha(0.5f);
        etOTP = (EditText) view.findViewById(R.id.etOTP);
        regenOTP = (TextView) view.findViewById(R.id.regenOTP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        rcvASP.setLayoutManager(layoutManager);

        // The adapter receives the same list object that the dialogs mutate, so
        // notifyDataSetChanged after each change is enough to redraw.
        adapter = new ASPAdapter(ctx, Constants.PREMATURE_LST_ASP_DETAILS, itemSelected);
        rcvASP.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Util.disableCopyPaste(etOTP);

        tvAddChild.setOnClickListener((v) -> {
            // A new row may be added while the list holds fewer than 13 rows, at index equal to
            // the current size; with 12 rows the dialog opens for index 12, and with 13 the limit
            // alert is shown instead.
            if (Constants.PREMATURE_LST_ASP_DETAILS.size() < 13) {
                createOrUpdateASPAlert("create", Constants.PREMATURE_LST_ASP_DETAILS.size());
            } else {
                UIModules.showAlert(ctx, "Maximum 10 children are allowed!");
            }
        });

        // Counts rows whose isUpdate is "true" and, if there is at least one, sends only those
        // rows with five fields each. Every row must carry an isUpdate key, or get returns null
        // and equalsIgnoreCase throws.
        btnAction.setOnClickListener((v) -> {

            int cntUpdate = 0;
            for (int i = 0; i < Constants.PREMATURE_LST_ASP_DETAILS.size(); i++) {
                if (Constants.PREMATURE_LST_ASP_DETAILS.get(i).get("isUpdate").equalsIgnoreCase("true")) {
                    cntUpdate = cntUpdate + 1;
                }
            }

            if (cntUpdate > 0) {

                JsonArray lstASPDetails = new JsonArray();
                for (HashMap hashMap : Constants.PREMATURE_LST_ASP_DETAILS) {
                    JsonObject updateASPObj = new JsonObject();
                    if (((String) hashMap.get("isUpdate")).equalsIgnoreCase("true")) {
                        updateASPObj.addProperty("Name", (String) hashMap.get("Name"));
                        updateASPObj.addProperty("AadhaarNumber", (String) hashMap.get("AadhaarNumber"));
                        updateASPObj.addProperty("PAN", (String) hashMap.get("PAN"));
                        updateASPObj.addProperty("DOB", (String) hashMap.get("DOB"));
                        updateASPObj.addProperty("Relcode", (String) hashMap.get("Relcode"));
                        lstASPDetails.add(updateASPObj);
                    }
                }
                // Gson's add replaces any earlier lstASPDetails member, so a second submit sends
                // only the current set of flagged rows.
                Constants.globalReqObject.add("lstASPDetails", lstASPDetails);
                Constants.globalReqObject.toString();
                saveExitWithDrawalDetails();
            } else {
                UIModules.showAlert(ctx, "Please fill at least one detail");
            }

        });
        // Setting an OnClickListener makes a view clickable again, so clickability is cleared once
        // more after attaching the listener.
        btnAction.setClickable(false);

        // The button's label selects its role. With the generate_otp text it requests an OTP;
        // after the user confirms the sent-OTP dialog the label becomes verify_otp, and clicks
        // validate etOTP. Codes shorter than 4 characters are rejected locally, so "123" shows the
        // invalid-OTP alert without a request.
        btnGenerateOTP.setOnClickListener((v) -> {
            int cntUpdate = 0;
            for (int i = 0; i < Constants.PREMATURE_LST_ASP_DETAILS.size(); i++) {
                if (Constants.PREMATURE_LST_ASP_DETAILS.get(i).get("isUpdate").equalsIgnoreCase("true")) {
                    cntUpdate = cntUpdate + 1;
                }
            }

            if (cntUpdate > 0) {
                final String genereatOTP = btnGenerateOTP.getText().toString().trim();
                if (ctx.getResources().getString(R.string.generate_otp).equalsIgnoreCase(genereatOTP)) {
                    new GenerateSMSOTP().execute(ApiURLs.TIER_TWO_ACTIVATION_GENERATE_SMS_OTP);
                } else {
                    otp = etOTP.getText().toString();
                    if (otp.length() == 0) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_otp));
                    } else if (otp.length() < 4) {
                        UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
                    } else {
                        new ValidateOTP(otp).execute(ApiURLs.TIER_TWO_ACTIVATION_VALIDATE_SMS_OTP);
                    }
                }
            } else {
                UIModules.showAlert(ctx, "Please fill at least one detail");
            }


        });

        // Goes back by broadcasting a "data_one" intent tagged back/family_details; whatever
        // receives that broadcast performs the navigation.
        btnPrevious.setOnClickListener((v) -> {
            Intent intent = new Intent("data_one");
            intent.putExtra("button_type", "back");
            intent.putExtra("data", "family_details");
            getActivity().sendBroadcast(intent);
        });

        // Resend works only once the countdown has finished; it clears the typed code and requests
        // a new OTP, whose success path restarts the timer.
        regenOTP.setOnClickListener((v) -> {
            if (regenFlag) {
                etOTP.setText("");
                new GenerateSMSOTP().execute(ApiURLs.TIER_TWO_ACTIVATION_GENERATE_SMS_OTP);
            }
        });


    }

    /**
     * Opens a date picker set to today and writes the choice, zero-padded as dd/MM/yyyy, to both
     * Constants.GENERATE_PASSWORD_DOB and the dialog's date label.
     */
    private void selectDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog,
                (DatePicker picker, int selectedYear, int monthOfYear, int dayOfMonth) -> {
                    // picker months are zero based; stored as dd/MM/yyyy
                    int selectedMonth = monthOfYear + 1;
                    // Example: picking 5 March 2000 gives monthOfYear 2, so selectedMonth 3,
                    // producing "05/03/2000".
                    Constants.GENERATE_PASSWORD_DOB = (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "/"
                            + (selectedMonth < 10 ? "0" + selectedMonth : selectedMonth) + "/" + selectedYear;
                    tvSelectorDateOfBirth.setText("" + Constants.GENERATE_PASSWORD_DOB);
                }, year, month, day).show();
    }

    /**
     * When Globals.iO(ctx) is false, a no-network alert is shown and nothing is sent. Otherwise it
     * adds objKCPLLog to the shared request, builds a deep-copied log variant with the three
     * file-source members blanked, and posts the request asynchronously, with a progress dialog
     * shown until a callback ends.
     */
    private void saveExitWithDrawalDetails() {

        if (Globals.iO(ctx)) {

            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                Constants.globalReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // deepCopy keeps the outgoing request untouched while the copy's POA, POI and
                // bank-proof file sources are replaced with empty strings.
                Constants.logGlobalReqObject = Constants.globalReqObject.deepCopy();

                Constants.logGlobalReqObject.remove("POAFileSource");
                Constants.logGlobalReqObject.remove("POIFileSource");
                Constants.logGlobalReqObject.remove("BnkProofFileSource");


                Constants.logGlobalReqObject.addProperty("POAFileSource", "");
                Constants.logGlobalReqObject.addProperty("POIFileSource", "");
                Constants.logGlobalReqObject.addProperty("BnkProofFileSource", "");
                String logString = Constants.logGlobalReqObject.toString();


                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);

                // The access token is sent prefixed with "bearer ", and the full globalReqObject,
                // including the file sources and lstASPDetails, is the request body.
                final Call<String> call = service.saveExitWithDrawalDetails(Constants.globalReqObject, "bearer " + Constants.Login_Constants_access_token);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {

                            if (response.isSuccessful() && response.body() != null) {

                                final String downLoadPDFURL, delimiter;

                                delimiter = Constants.GENERAL_DELIMITER_FORMATTER;
                                // The message shown is the text after the first
                                // GENERAL_DELIMITER_FORMATTER, with double quotes stripped. If the
                                // delimiter is absent, indexOf returns -1 and the substring starts
                                // at the delimiter length minus one.
                                String msg = response.body().substring(response.body().indexOf(delimiter) + delimiter.length());
                                msg = msg.replaceAll("\"", "");

                                // The e-sign link carries the login PRAN, DOB, the exit request
                                // subtype and the URI-encoded email as query parameters appended
                                // to ApiURLs.CB_ESIGN.
                                downLoadPDFURL = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName + "&DOB=" + Constants.Login_Constants_DOB + "&RequestType=ExitWithdrawal&SubRequestType=" + Constants.EXIT_WITHDRAWAL_REQUEST_TYPE + "&Email=" + Uri.encode(Constants.Login_Constants_Email);

                                final String pdfFileName;

                                // The form PDF name depends on the request type: "premature" (any
                                // case) selects PrematureForm_, and every other type selects
                                // SuperannuationForm_, each suffixed with the user name.
                                if (Constants.EXIT_WITHDRAWAL_REQUEST_TYPE.equalsIgnoreCase("premature")) {
                                    pdfFileName = ApiURLs.PDF_URL_APY + "exit/PrematureForm_" + Constants.Login_Constants_userName + ".pdf";
                                } else {
                                    pdfFileName = ApiURLs.PDF_URL_APY + "exit/SuperannuationForm_" + Constants.Login_Constants_userName + ".pdf";
                                }
                                UIModules.showAlertWithEsignAndDownloadPdf(ctx, msg, true, true, pdfFileName, downLoadPDFURL);
                                // Constants.clearAllFields runs only on this success path, after
                                // the result alert has been requested.
                                Constants.clearAllFields();

                            } else if (response.body() == null) {
                                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                            } else {
                                final String delimiter = Constants.GENERAL_DELIMITER_FORMATTER;
                                String msg = response.body().substring(response.body().indexOf(delimiter) + delimiter.length());
                                msg = msg.replaceAll("\"", "");
                                UIModules.showAlert(ctx, msg);
                            }
                        } catch (Exception e) {
                            // failures are ignored; the progress dialog is still dismissed
                        } finally {
                            // The finally block dismisses the progress dialog on every path,
                            // including exceptions swallowed by the empty catch.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd.isShowing()) pd.dismiss();
                        UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }


        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Requests an SMS OTP. The page name, mobile number, email, device id from Globals.getImei and
     * user name are posted to params[0], and the response decides the next step. Success is read
     * from the nested saveResponse.ErrorCode; NULL_RESP shows an alert and goes back, and any
     * other code shows the server's ErrorMessage.
     */
    public class GenerateSMSOTP extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hMap = new HashMap<>();
            hMap.put("PageName", "Exit and Withdrawal");
            hMap.put("MobileNo", Constants.Login_Constants_MobileNo);
            hMap.put("SourceApp", "mobile");
            hMap.put("EmailID", Constants.Login_Constants_Email);
            hMap.put("MACID", Globals.getImei(ctx));
            hMap.put("ReqSendBy", Constants.Login_Constants_userName);

            // Runs on the background thread; only the returned string reaches onPostExecute, which
            // does all UI work on the main thread.
            return ServerMethod.postParams(ctx, params[0], hMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) pd.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The success code is read from the nested "saveResponse" object. If that object
                // is missing, the JSONException is logged and a generic alert is shown; the
                // progress dialog has already been dismissed.
                if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // A missing smsResponse object throws JSONException here and falls through to
                    // the generic alert, with ReqGUID left unchanged.
                    ReqGUID = jsonObject.getJSONObject("smsResponse").optString("ReqGUID");
                    Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
                    d.setContentView(R.layout.custom_festival_alert);
                    d.setCancelable(false);
                    final TextView tv1 = (TextView) d.findViewById(R.id.tv1);
                    final Button b1 = (Button) d.findViewById(R.id.b1);
                    final CheckBox cb = (CheckBox) d.findViewById(R.id.cb1);
                    final ImageView iv1 = (ImageView) d.findViewById(R.id.iv1);

                    cb.setVisibility(View.GONE);
                    iv1.setVisibility(View.VISIBLE);
                    iv1.setImageResource(R.drawable.otp);
                    tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));

                    // The UI switches to verify mode and the resend countdown starts only when the
                    // user taps the confirmation, not when the response arrives.
                    b1.setOnClickListener((v) -> {
                        d.dismiss();
                        btnGenerateOTP.setText(ctx.getResources().getString(R.string.verify_otp));
                        etOTP.setVisibility(View.VISIBLE);
                        regenOTP.setVisibility(View.VISIBLE);
                        startTimer(Constants.OTP_TIMER);
                    });

                    d.show();

                } else {
                    if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jsonObject.getJSONObject("saveResponse").optString("ErrorMessage"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Disables resend and counts down in one-second ticks, showing the remaining whole seconds; on
     * finish it restores the plain label and sets regenFlag true. Fragment.getResources throws
     * once the fragment is detached, so either callback cancels the timer on an exception.
     * Example: millisUntilFinished of 29500 shows 29, because integer division truncates.
     */
    public void startTimer(long millis) {
        regenFlag = false;
        Count = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(
                            getResources().getString(R.string.re_generate_otp) + " ("
                                    + millisUntilFinished / 1000 + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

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
     * Verifies the typed OTP against ReqGUID. Unlike GenerateSMSOTP, it reads ErrorCode from the
     * top level of the response. Success unlocks btnAction and hides all OTP controls; NULL_RESP
     * or an unparsable response shows an alert and goes back.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {

        final String otp;
        ProgressDialog pd;


        @Override
        protected void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hMap = new HashMap<>();
            hMap.put("SourceApp", "mobile");
            hMap.put("OTPCode", otp);
            hMap.put("ReqGUID", ReqGUID);

            return ServerMethod.postParams(ctx, params[0], hMap);
        }

        /**
         * The code is fixed when the task is created, so edits to etOTP after the click do not
         * change what is sent.
         */
        public ValidateOTP(String otp) {
            this.otp = otp;
        }


        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) pd.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // Enabling and restoring alpha here is what lets btnAction submit; the
                    // generate/verify button is hidden, so the OTP step cannot run again.
                    btnAction.setClickable(true);
                    btnAction.setAlpha(1.0f);
                    etOTP.setText("");
                    etOTP.setVisibility(View.GONE);
                    regenOTP.setVisibility(View.GONE);
                    btnGenerateOTP.setVisibility(View.GONE);
                } else {
                    if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {
                        UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }
}
