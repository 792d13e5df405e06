/*
 * Binds the KYC address form and gives each clickable view one dispatcher, chosen by its index in
 * an array. It starts two list loads, and the countries load triggers the first getKycDetails;
 * later resumes fetch again directly. Three sections share the page, and showSection keeps exactly
 * one visible. Picker choices and the Aadhaar fetch store state and country ids in private fields
 * while the inputs show names, and saveKycDetails sends those ids with the trimmed text. Every
 * request reads Constants.ack, and the load and save also read SuperClass.getToken().
 */
package com.fendabex.TabFragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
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
import com.fendabex.utility.SuperClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * KYC page of the registration KYC step: the permanent and correspondence addresses, typed in or
 * fetched from Aadhaar through DigiLocker. A successful save sends "KYC Details" on "data_two",
 * which moves RegistrationKYCDetailsAndFatca on to the FATCA page.
 */
public class KycDetails extends Fragment implements ItemSelected {

    /**
     * Host activity, set in onViewCreated. Every alert, dialog and request below reads it, so they
     * depend on the view having been created.
     */
    private Context ctx;
    /**
     * Picker last built by createAlertDialogForSpinnerItem. Each new picker replaces it, and
     * sendData cancels it once a row is chosen.
     */
    public AlertDialog alertDialog;
    /**
     * The first three are the sections switched by showSection. The correspondence block is shown
     * or hidden separately by setSameAsPermanent.
     */
    public LinearLayout llKycMode, llDigiLocker, llAddress, llCorrespondenceAddress;
    /**
     * DigiLocker pages load here, and DigiLockerWebViewClient reads each finished URL for the
     * result redirect.
     */
    public WebView wvDigiLocker;
    public CheckedTextView ctvSameAsPermanent;
    /**
     * Permanent inputs. The state and country fields open pickers on click and show names only.
     */
    public TextInputEditText tiePermanentAddress1, tiePermanentAddress2, tiePermanentCity,
            tiePermanentState, tiePermanentCountry, tiePermanentPinCode;
    /**
     * Correspondence inputs. They are validated and sent only while the same-as-permanent box is
     * unchecked.
     */
    public TextInputEditText tieCorrespondenceAddress1, tieCorrespondenceAddress2, tieCorrespondenceCity,
            tieCorrespondenceState, tieCorrespondenceCountry, tieCorrespondencePinCode;

    /**
     * The state and country fields show names; these hold the ids that are sent.
     */
    private String permanentStateId = "", permanentCountryId = "", correspondenceStateId = "", correspondenceCountryId = "";

    /**
     * Filled by GetIdNameList. Being final keeps the list == countriesList identity test and the
     * picker adapters pointing at the same object.
     */
    public final ArrayList<IdNameSelectedModel> statesList = new ArrayList<>();
    /**
     * Filled by the second task. Until it holds entries, onResume makes no request.
     */
    public final ArrayList<IdNameSelectedModel> countriesList = new ArrayList<>();

    /**
     * All setup waits for onViewCreated, when ctx and the views exist.
     */
    public KycDetails() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_kyc_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first, because the listeners, WebView clients and tasks created below all read ctx.
        ctx = getActivity();

        llKycMode = view.findViewById(R.id.llKycMode);
        llDigiLocker = view.findViewById(R.id.llDigiLocker);
        llAddress = view.findViewById(R.id.llAddress);
        llCorrespondenceAddress = view.findViewById(R.id.llCorrespondenceAddress);
        wvDigiLocker = view.findViewById(R.id.wvDigiLocker);
        ctvSameAsPermanent = view.findViewById(R.id.ctvSameAsPermanent);

        tiePermanentAddress1 = view.findViewById(R.id.tiePermanentAddress1);
        tiePermanentAddress2 = view.findViewById(R.id.tiePermanentAddress2);
        tiePermanentCity = view.findViewById(R.id.tiePermanentCity);
        tiePermanentState = view.findViewById(R.id.tiePermanentState);
        tiePermanentCountry = view.findViewById(R.id.tiePermanentCountry);
        tiePermanentPinCode = view.findViewById(R.id.tiePermanentPinCode);
        tieCorrespondenceAddress1 = view.findViewById(R.id.tieCorrespondenceAddress1);
        tieCorrespondenceAddress2 = view.findViewById(R.id.tieCorrespondenceAddress2);
        tieCorrespondenceCity = view.findViewById(R.id.tieCorrespondenceCity);
        tieCorrespondenceState = view.findViewById(R.id.tieCorrespondenceState);
        tieCorrespondenceCountry = view.findViewById(R.id.tieCorrespondenceCountry);
        tieCorrespondencePinCode = view.findViewById(R.id.tieCorrespondencePinCode);

        // One dispatcher class serves every click. A view's index in this array is the dispatcher
        // id that picks its handler (see KycDetailsClickListener).
        int[] clickIds = {R.id.tvDigiLocker, R.id.tvRetryDigiLocker, R.id.tiePermanentState,
                R.id.tiePermanentCountry, R.id.ctvSameAsPermanent, R.id.tieCorrespondenceState,
                R.id.tieCorrespondenceCountry, R.id.btnAction, R.id.btnBack, R.id.ivDigiLockerInfo,
                R.id.tvManualEntry, R.id.ivCloseDigiLocker, R.id.tvChangeKycMode};
        // For example, btnAction sits at index 7, so its listener is built with 7. Inserting or
        // reordering ids shifts every later index and so the handler each view reaches.
        for (int i = 0; i < clickIds.length; i++) {
            view.findViewById(clickIds[i]).setOnClickListener(new KycDetailsClickListener(this, i));
        }

        // These settings are applied here, before any page loads, because the first loadUrl only
        // happens on a later DigiLocker click.
        wvDigiLocker.getSettings().setJavaScriptEnabled(true);
        wvDigiLocker.getSettings().setDomStorageEnabled(true);
        wvDigiLocker.setWebChromeClient(new KycDetailsWebChromeClient());
        // This client, not the chrome client, catches the result redirect in onPageFinished.
        wvDigiLocker.setWebViewClient(new DigiLockerWebViewClient());

        // The pickers and the names shown for loaded ids depend on these lists.
        new GetIdNameList(statesList, "Id").execute(ApiURLs.GET_STATES);
        // Both tasks start now. The countries task calls getKycDetails once its list is filled.
        new GetIdNameList(countriesList, "PK_ID").execute(ApiURLs.GET_COUNTRIES);
    }

    /**
     * Reloads on every resume, so returning to this page shows what the server holds. The saved
     * ids are shown through the lists, so the first load waits for them (see GetIdNameList).
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty countries list means that task hasn't filled it yet, so no request is made
        // here.
        if (!countriesList.isEmpty())
            getKycDetails();
    }

    // DigiLocker chosen: its request page for this acknowledgement number opens in the panel.
    void onDigiLockerClick(View view) {
        // The panel is shown before loading starts, so the page appears inside it as it loads.
        showSection(llDigiLocker);
        loadDigiLocker();
    }

    // Manual entry chosen.
    void onManualEntryClick(View view) {
        showSection(llAddress);
    }

    // Closing the DigiLocker panel goes back to the choice.
    void onCloseDigiLockerClick(View view) {
        // Stopping first keeps a half-loaded page from finishing later and running the redirect
        // checks while the choice is on screen.
        wvDigiLocker.stopLoading();
        showSection(llKycMode);
    }

    // From the address form back to the choice.
    void onChangeKycModeClick(View view) {
        showSection(llKycMode);
    }

    // Loads the DigiLocker page again, after an error hid it.
    void onRetryDigiLockerClick(View view) {
        // Only reloads. The panel stays the visible section, because the error path hides only the
        // WebView.
        loadDigiLocker();
    }

    void onPermanentStateClick(View view) {
        // The string key must match a case in sendData, which uses it to route the chosen row back
        // to this field.
        createAlertDialogForSpinnerItem(statesList, "tiePermanentState", ctx.getResources().getString(R.string.state_or_union_teritory));
    }

    void onPermanentCountryClick(View view) {
        createAlertDialogForSpinnerItem(countriesList, "tiePermanentCountry", ctx.getResources().getString(R.string.country));
    }

    // CheckedTextView does not toggle itself on click.
    void onSameAsPermanentClick(View view) {
        // Flips the current state, and the correspondence block follows it.
        setSameAsPermanent(!ctvSameAsPermanent.isChecked());
    }

    void onCorrespondenceStateClick(View view) {
        createAlertDialogForSpinnerItem(statesList, "tieCorrespondenceState", ctx.getResources().getString(R.string.state_or_union_teritory));
    }

    void onCorrespondenceCountryClick(View view) {
        createAlertDialogForSpinnerItem(countriesList, "tieCorrespondenceCountry", ctx.getResources().getString(R.string.country));
    }

    void onActionClick(View view) {
        // The keyboard is hidden even when validation then fails and shows an alert.
        UIModules.hideKeyboard(ctx, view);
        // Nothing is sent unless every required field has a value.
        if (validateData()) {
            saveKycDetails();
        }
    }

    // KYC is the first page of this step, so Back returns to the personal details step.
    void onBackClick(View view) {
        // The "data_one" action and the "data" value together tell the host activity where to go.
        Intent intent = new Intent("data_one");
        intent.putExtra("data", "Goto Registration Personal Details");
        getActivity().sendBroadcast(intent);
    }

    void onDigiLockerInfoClick(View view) {
        UIModules.showAlert(ctx, "Your address is fetched from your Aadhaar through DigiLocker. Sign in to DigiLocker and allow access to your Aadhaar to continue.");
    }

    /**
     * Shows one of the three sections: the choice, the DigiLocker panel or the address form.
     */
    private void showSection(View section) {
        // Exactly one section is visible. Passing any other view hides all three.
        llKycMode.setVisibility(section == llKycMode ? View.VISIBLE : View.GONE);
        llDigiLocker.setVisibility(section == llDigiLocker ? View.VISIBLE : View.GONE);
        llAddress.setVisibility(section == llAddress ? View.VISIBLE : View.GONE);
    }

    private void loadDigiLocker() {
        wvDigiLocker.setVisibility(View.VISIBLE);
        // Constants.ack goes into the query string, so the page is requested for the current
        // registration.
        wvDigiLocker.loadUrl(ApiURLs.CB_MAKE_PAYMENT + "AadhaRequest?AckNumber=" + Constants.ack);
    }

    /**
     * Checked hides the correspondence fields; saving then sends the permanent address for both.
     */
    private void setSameAsPermanent(boolean checked) {
        ctvSameAsPermanent.setChecked(checked);
        // Only visibility changes. The hidden fields keep their text, and the save reads the
        // permanent fields in their place.
        llCorrespondenceAddress.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    /**
     * Address line 2 is optional; every other field of each address that is sent is required.
     */
    private boolean validateData() {
        // Short-circuits: the permanent fields are checked first, and with the box checked the
        // correspondence fields are never looked at. A blank permanent city gives one alert and
        // stops.
        return isFilled(tiePermanentAddress1, tiePermanentCity, tiePermanentState, tiePermanentCountry, tiePermanentPinCode)
                && (ctvSameAsPermanent.isChecked() || isFilled(tieCorrespondenceAddress1, tieCorrespondenceCity,
                tieCorrespondenceState, tieCorrespondenceCountry, tieCorrespondencePinCode));
    }

    private boolean isFilled(TextInputEditText... fields) {
        for (TextInputEditText field : fields) {
            // The trimmed value is used, so a field of spaces counts as empty. State and country
            // are tested by their shown name, not by the stored id.
            if (value(field).length() == 0) {
                UIModules.showAlert(ctx, "Please fill the all details");
                return false;
            }
        }
        return true;
    }

    /**
     * The literal "null" the server may send reads as an empty value.
     */
    private static String text(JSONObject obj, String key) {
        // A missing key gives "" from optString, and "null" in any letter case is also turned into
        // "".
        String value = obj.optString(key);
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    /**
     * An id the list does not hold is shown as it is.
     */
    private static String findName(List<IdNameSelectedModel> list, String id) {
        for (IdNameSelectedModel item : list) {
            // Ids are compared ignoring case, so a saved "ab" matches an entry with PK_ID "AB".
            if (item.getPK_ID().equalsIgnoreCase(id))
                return item.getName();
        }
        // The same fallback applies while a list is still empty, so a raw id may show until the
        // lists load.
        return id;
    }

    private static String value(TextInputEditText field) {
        return field.getText().toString().trim();
    }

    public void createAlertDialogForSpinnerItem(List<IdNameSelectedModel> record, final String fieldName, String title) {
        // The keyboard is hidden first; llAddress only serves as a view in the window.
        UIModules.hideKeyboard(ctx, llAddress);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        final View mview = getLayoutInflater().inflate(R.layout.alert_dialog_only_text, null);
        TextView tvAlertTitle = mview.findViewById(R.id.tv_title_alert);
        tvAlertTitle.setText(title);
        RecyclerView rcvDialogWindow = mview.findViewById(R.id.rcv_alert);
        rcvDialogWindow.setLayoutManager(new LinearLayoutManager(ctx));
        // This fragment is passed as the ItemSelected receiver, and sendData routes the choice
        // using the same fieldName.
        rcvDialogWindow.setAdapter(new IdNameSelectedAdapter(record, getActivity(), fieldName, this, 0));
        // The negative button has an empty label.
        builder.setView(mview).setNegativeButton("", new KycDetailsDismissListener());
        // The dialog is built even when the list is empty and it won't be shown, so alertDialog
        // can refer to a dialog that never appeared.
        alertDialog = builder.create();
        // Nothing is shown while the list is still empty.
        if (record.size() > 0)
            alertDialog.show();
    }

    @Override
    public void sendData(List<IdNameSelectedModel> record, int pos, String fieldName) {
        // Null before the first picker is built.
        if (alertDialog != null)
            alertDialog.cancel();
        // The id is kept for sending and the name is shown. A fieldName that matches no case
        // changes neither.
        String id = record.get(pos).getPK_ID();
        String name = record.get(pos).getName();
        switch (fieldName) {
            case "tiePermanentState":
                permanentStateId = id;
                tiePermanentState.setText(name);
                break;
            case "tiePermanentCountry":
                permanentCountryId = id;
                tiePermanentCountry.setText(name);
                break;
            case "tieCorrespondenceState":
                correspondenceStateId = id;
                tieCorrespondenceState.setText(name);
                break;
            case "tieCorrespondenceCountry":
                correspondenceCountryId = id;
                tieCorrespondenceCountry.setText(name);
                break;
        }
    }

    /**
     * A saved address opens the form; without one the choice between DigiLocker and manual entry
     * stays on screen.
     */
    private void getKycDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            // The request carries the token and Constants.ack.
            Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getKycDetails(SuperClass.getToken(), Constants.ack);
            responseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // A null body or text that is not JSON throws here and falls to the catch.
                        // Fields set before the throw keep their new text, and the dialog still
                        // closes.
                        JSONObject obj = new JSONObject(response.body().toString());
                        tiePermanentAddress1.setText(text(obj, "Address1"));
                        tiePermanentAddress2.setText(text(obj, "Address2"));
                        tiePermanentCity.setText(text(obj, "City"));
                        // The id is kept for the save, and the field shows its name from
                        // statesList, or the raw id when none matches.
                        permanentStateId = text(obj, "State");
                        tiePermanentState.setText(findName(statesList, permanentStateId));
                        // The CountryName key carries the id that is compared with the PK_ID
                        // values of countriesList.
                        permanentCountryId = text(obj, "CountryName");
                        tiePermanentCountry.setText(findName(countriesList, permanentCountryId));
                        tiePermanentPinCode.setText(text(obj, "PinCode"));
                        tieCorrespondenceAddress1.setText(text(obj, "CorrAddress1"));
                        tieCorrespondenceAddress2.setText(text(obj, "CorrAddress2"));
                        tieCorrespondenceCity.setText(text(obj, "CorrCity"));
                        correspondenceStateId = text(obj, "CorrState");
                        tieCorrespondenceState.setText(findName(statesList, correspondenceStateId));
                        correspondenceCountryId = text(obj, "CorrCountryName");
                        tieCorrespondenceCountry.setText(findName(countriesList, correspondenceCountryId));
                        tieCorrespondencePinCode.setText(text(obj, "CorrPinCode"));
                        // Only "Y", in any letter case, checks the box. Any other value, a missing
                        // key included, shows the correspondence block.
                        setSameAsPermanent(text(obj, "SameAsPermanent").equalsIgnoreCase("Y"));
                        // Tested after all the fields are set, so a throw earlier in the try
                        // leaves the visible section unchanged.
                        if (value(tiePermanentAddress1).length() > 0)
                            showSection(llAddress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached whether parsing succeeded or threw, so the dialog closes in both
                    // cases.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed call only closes the dialog. There is no alert, and the fields keep
                    // their contents.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * code, hmac and state are the query parameters of the DigiLocker redirect. The Aadhaar
     * address fills the permanent address and opens the form for checking.
     */
    private void fetchAadharData(String code, String hmac, String state) {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            JsonObject fetchAadharDataReqObj = new JsonObject();
            // The three values are the redirect's query parameters, passed along unchanged with
            // the registration number.
            fetchAadharDataReqObj.addProperty("AckNumber", Constants.ack);
            fetchAadharDataReqObj.addProperty("code", code);
            fetchAadharDataReqObj.addProperty("hmac", hmac);
            fetchAadharDataReqObj.addProperty("state", state);
            // The same log object is added to the save request.
            fetchAadharDataReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

            Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).fetchAadharData(fetchAadharDataReqObj);
            responseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        JSONObject obj = new JSONObject(response.body().toString());
                        // Any other ErrorCode shows the server's ErrorMessage. A missing ErrorCode
                        // throws, and then no alert is shown.
                        if (obj.getString("ErrorCode").equals("0")) {
                            tiePermanentAddress1.setText(text(obj, "AddressLine1"));
                            tiePermanentAddress2.setText(text(obj, "AddressLine2"));
                            // Response keys are matched exactly: the city comes from "Distirct"
                            // and, below, the country id from "ContryCode".
                            tiePermanentCity.setText(text(obj, "Distirct"));
                            permanentStateId = text(obj, "StateCode");
                            // Here the id and the name arrive together, so the lists are not
                            // consulted.
                            tiePermanentState.setText(text(obj, "StateName"));
                            permanentCountryId = text(obj, "ContryCode");
                            tiePermanentCountry.setText(text(obj, "CountryName"));
                            tiePermanentPinCode.setText(text(obj, "PinCode"));
                            // Only the permanent fields change. The correspondence fields and the
                            // checkbox stay as they were.
                            showSection(llAddress);
                        } else {
                            UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    private void saveKycDetails() {
        if (Globals.iO(ctx)) {
            ProgressDialog progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
            // Read once, so every correspondence key below takes the same branch.
            boolean same = ctvSameAsPermanent.isChecked();
            JsonObject saveKycDetailsReqObj = new JsonObject();
            saveKycDetailsReqObj.addProperty("AckNumber", Constants.ack);
            saveKycDetailsReqObj.addProperty("Address1", value(tiePermanentAddress1));
            saveKycDetailsReqObj.addProperty("Address2", value(tiePermanentAddress2));
            saveKycDetailsReqObj.addProperty("City", value(tiePermanentCity));
            // State and country send the stored ids, not the names shown in the fields.
            saveKycDetailsReqObj.addProperty("State", permanentStateId);
            saveKycDetailsReqObj.addProperty("CountryName", permanentCountryId);
            saveKycDetailsReqObj.addProperty("PinCode", value(tiePermanentPinCode));
            saveKycDetailsReqObj.addProperty("SameAsPermanent", same ? "Y" : "N");
            // With the box checked, the correspondence keys repeat the permanent values, so a city
            // of "Pune" goes out as both City and CorrCity.
            saveKycDetailsReqObj.addProperty("CorrAddress1", value(same ? tiePermanentAddress1 : tieCorrespondenceAddress1));
            saveKycDetailsReqObj.addProperty("CorrAddress2", value(same ? tiePermanentAddress2 : tieCorrespondenceAddress2));
            saveKycDetailsReqObj.addProperty("CorrCity", value(same ? tiePermanentCity : tieCorrespondenceCity));
            saveKycDetailsReqObj.addProperty("CorrState", same ? permanentStateId : correspondenceStateId);
            saveKycDetailsReqObj.addProperty("CorrCountryName", same ? permanentCountryId : correspondenceCountryId);
            saveKycDetailsReqObj.addProperty("CorrPinCode", value(same ? tiePermanentPinCode : tieCorrespondencePinCode));
            saveKycDetailsReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

            Call<JsonObject> responseCall = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveKYCDetails(SuperClass.getToken(), saveKycDetailsReqObj);
            responseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        // ErrorCode "0" is success: the host moves on to the FATCA page.
                        if (jsonObject.getString("ErrorCode").equals("0")) {
                            Intent intent = new Intent("data_two");
                            intent.putExtra("data", "KYC Details");
                            // The host activity's receiver for "data_two" uses the "data" value to
                            // pick the next page.
                            getActivity().sendBroadcast(intent);
                        } else {
                            UIModules.showAlert(ctx, jsonObject.getString("ErrorMessage"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Unlike the load and the Aadhaar fetch, a failed save also shows an alert.
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            });
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Watches the DigiLocker pages for the redirect that carries the result.
     */
    public class DigiLockerWebViewClient extends WebViewClient {
        /**
         * Non-http(s) links go to the system; http(s) pages load in the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links such as "tel:" or "intent:" are handed to another app. If no app can take
            // them, the exception is logged and the WebView still skips them.
            if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // true tells the WebView that this URL was handled here and must not be loaded.
                return true;
            }
            // false lets the WebView load http(s) pages itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Checked on every finished page. After an error redirect the page is hidden, and
            // Retry loads it again.
            if (url.contains("error_description")) {
                wvDigiLocker.setVisibility(View.GONE);
                UIModules.showAlert(ctx, "Please try again");
            } else if (url.contains("hmac")) {
                wvDigiLocker.setVisibility(View.GONE);
                Uri uri = Uri.parse(url);
                // A parameter missing from the URL comes out of getQueryParameter as null and is
                // passed on as null.
                fetchAadharData(uri.getQueryParameter("code"), uri.getQueryParameter("hmac"), uri.getQueryParameter("state"));
            }
        }
    }

    /**
     * Fills list from a JSON array of objects with idKey and "Name"; the id is kept as PK_ID.
     */
    public class GetIdNameList extends AsyncTask<String, String, String> {
        /**
         * Each task shows its own dialog. Both tasks start together, so two dialogs can be open at
         * once.
         */
        public ProgressDialog progressDialog;
        private final ArrayList<IdNameSelectedModel> list;
        /**
         * States use "Id" and countries use "PK_ID", and both end up in PK_ID.
         */
        private final String idKey;

        public GetIdNameList(ArrayList<IdNameSelectedModel> list, String idKey) {
            this.list = list;
            this.idKey = idKey;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background fetch starts.
            progressDialog = Globals.createProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            // Only the first URL is fetched, and its raw text is passed to onPostExecute.
            return ServerMethod.getSourceCode(args[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissed before parsing, so a parse failure still closes it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                JSONArray jsonArray = new JSONArray(result);
                // The list is cleared only after the text parses as an array, so a bad response
                // keeps the earlier entries.
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsnObj = jsonArray.getJSONObject(i);
                    IdNameSelectedModel item = new IdNameSelectedModel();
                    // optString gives "" for a missing key, so incomplete entries are still added.
                    item.setPK_ID(jsnObj.optString(idKey));
                    item.setName(jsnObj.optString("Name"));
                    list.add(item);
                }
                // Tasks run one after another and countries come last, so both lists are ready.
                if (list == countriesList)
                    getKycDetails();
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad list leads to showAlertAndGoBack, unlike the request failures above, which
                // leave the user on this page.
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
