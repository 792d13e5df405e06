/*
 * Replaces the subscriber's address with one fetched through a DigiLocker web page, then hands off
 * to an eSign page. On creation it fills the subscriber rows from the Constants login fields,
 * starts loading the DigiLocker start page in a web view and requests the current permanent
 * address for display. The Edit dialog reveals the eSign choice, and checking the radio group
 * swaps in the web view panel. When a finished page URL carries an hmac parameter, MyWebViewClient
 * passes code, hmac and state to fetchAadharDetails, which fills the Update fields and shows
 * Submit. Submit posts those fields and, on success, opens the eSign URL and finishes; each failed
 * or rejected fetch calls reloadDigiLocker so the user can start the web flow again.
 */
package com.fendabex.service_request;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Screen state lives in the fields below and is shared between onCreate, the three Retrofit
 * callbacks and the inner MyWebViewClient, all of which run on the main thread.
 */
public class UpdateAddressDetailsService extends BaseActivity
{
    /**
     * Holds this activity so that lambdas, anonymous callbacks and the inner web view client can
     * pass it as a Context.
     */
    public UpdateAddressDetailsService ctx;
    public DrawerLayout drawer = null;
    public View sr_update_address_details_pannel;
    public WebView wvDigiLocker;
    public TextView tvrPRAN, tvrSubscriberName, tvrMobileNumber, tvrEmailId, tvrLineOne, tvrLineTwo, tvrDistrict, tvrStateUT, tvrCountry, tvrPincode, tvrAfterAddress;
    public Button btnEdit, btnSubmit;
    public LinearLayout llEdit, llAadharEsign, llDigiLocker, llShowData, llSubmit;
    public RadioGroup rgAadharOnlineEsign;
    /**
     * Request body of the last fetchAadharDetails call; the method's local Call variable shares
     * this name, so the field is reached there through UpdateAddressDetailsService.this.
     */
    public JsonObject fetchAadhaarDetails;
    /**
     * Parsed reply of the last successful fetch; only the success branch of fetchAadharDetails
     * sets it.
     */
    public JSONObject getAadhaarResObje;
    /**
     * The plain names hold the current permanent address from getAddressDetailsForUpdate, and the
     * After names hold the fetched address joined into the preview row. State has no initializer,
     * so it stays null until the address request succeeds.
     */
    public String DoorNumber="",RoadNumber="",Area="",Country="",State,City="",PinCode="",AfterAddressLine1="",AfterAddressLine2="",AfterDistirct="",AfterStateName="",AfterCountryName="",AfterPinCode="";
    /**
     * Values sent by saveAddressDetails. They start as empty strings and are set only by a
     * successful fetchAadharDetails, so a save made before that sends empty strings.
     */
    public String UpdateDoorNumber="",UpdateVillage="",UpdateLandMark="",UpdateRoadNumber="",UpdateArea="",UpdateCity="",UpdatePinCode="",UpdateCountryCode="",UpdateStateCode="";
    private JsonObject getAddressDetailsReqObj, saveAddressDetailsReqObject;
    /**
     * Both come from a successful save reply and are placed in the eSign URL before the activity
     * finishes.
     */
    private String AckNumber="", FileName="";
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE keeps this window out of screenshots and blank on displays the system does
        // not treat as secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //To set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        TextView tvToolTitle = findViewById(R.id.tool_title);
        tvToolTitle.setText(getResources().getString(R.string.update_address_details));

        drawer = findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's home button to the drawer; syncState matches the indicator
        // to the drawer's current open or closed state, and the hamburger drawable then replaces
        // the default up arrow.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // The row and panel views below are looked up inside this panel and not across the whole
        // window.
        sr_update_address_details_pannel = findViewById(R.id.sr_update_address_details_pannel);

        tvrPRAN                 = sr_update_address_details_pannel.findViewById(R.id.tvrPRAN);
        tvrSubscriberName       = sr_update_address_details_pannel.findViewById(R.id.tvrSubscriberName);
        tvrMobileNumber         = sr_update_address_details_pannel.findViewById(R.id.tvrMobileNumber);
        tvrEmailId              = sr_update_address_details_pannel.findViewById(R.id.tvrEmailId);
        tvrLineOne              = sr_update_address_details_pannel.findViewById(R.id.tvrLineOne);
        tvrLineTwo              = sr_update_address_details_pannel.findViewById(R.id.tvrLineTwo);
        tvrDistrict             = sr_update_address_details_pannel.findViewById(R.id.tvrDistrict);
        tvrStateUT              = sr_update_address_details_pannel.findViewById(R.id.tvrStateUT);
        tvrCountry              = sr_update_address_details_pannel.findViewById(R.id.tvrCountry);
        tvrPincode              = sr_update_address_details_pannel.findViewById(R.id.tvrPincode);
        btnEdit                 = sr_update_address_details_pannel.findViewById(R.id.btnEdit);
        llEdit                  = sr_update_address_details_pannel.findViewById(R.id.llEdit);
        llAadharEsign           = sr_update_address_details_pannel.findViewById(R.id.llAadharEsign);
        rgAadharOnlineEsign     = sr_update_address_details_pannel.findViewById(R.id.rgAadharOnlineEsign);
        AppCompatRadioButton rbAadharEsign       = sr_update_address_details_pannel.findViewById(R.id.rbAadharEsign);
        LinearLayout llAfterDigilocker    = sr_update_address_details_pannel.findViewById(R.id.llAfterDigilocker);
        llShowData              = sr_update_address_details_pannel.findViewById(R.id.llShowData);
        llDigiLocker            = sr_update_address_details_pannel.findViewById(R.id.llDigiLocker);
        wvDigiLocker            = sr_update_address_details_pannel.findViewById(R.id.wvDigiLocker);
        tvrAfterAddress         = sr_update_address_details_pannel.findViewById(R.id.tvrAfterAddress);
        llSubmit                = sr_update_address_details_pannel.findViewById(R.id.llSubmit);
        btnSubmit               = sr_update_address_details_pannel.findViewById(R.id.btnSubmit);

        // The same four login values are sent again in the save request, so what is shown here is
        // what is submitted.
        tvrPRAN.setText(Constants.Login_Constants_userName);
        tvrSubscriberName.setText(Constants.Login_Constants_DisplayName);
        tvrMobileNumber.setText(Constants.Login_Constants_MobileNo);
        tvrEmailId.setText(Constants.Login_Constants_Email);

        // Edit only opens the confirmation dialog; the eSign choice appears after Proceed is
        // pressed.
        btnEdit.setOnClickListener(this::showAddressChangeAlert);

        // Same start URL that reloadDigiLocker rebuilds; both must change together, or a retry
        // would open a different page.
        String URL = ApiURLs.CB_MAKE_PAYMENT + "AadhaRequest?AckNumber=" + Constants.Login_Constants_userName;

        // This plain client is replaced at the MyWebViewClient line below, so only MyWebViewClient
        // receives the page callbacks.
        wvDigiLocker.setWebViewClient(new WebViewClient());
        // JavaScript, DOM storage and script-opened windows are enabled for the page's own
        // scripts; wide viewport with overview mode fits the page width to the view.
        wvDigiLocker.getSettings().setDomStorageEnabled(true);
        wvDigiLocker.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvDigiLocker.getSettings().setUseWideViewPort(true);
        wvDigiLocker.getSettings().setLoadWithOverviewMode(true);
        wvDigiLocker.getSettings().setJavaScriptEnabled(true);
        wvDigiLocker.getSettings().setBuiltInZoomControls(true);
        // The progress callback is empty, so no loading indicator is shown for the web view.
        wvDigiLocker.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {}
        });
        wvDigiLocker.setWebViewClient(new MyWebViewClient());
        // Loading starts when the activity is created, so the page is already loading before the
        // user picks the eSign option; the radio listener only changes visibility.
        wvDigiLocker.loadUrl(URL);
        // The true argument also clears cached files on disk, not only in-memory resources.
        wvDigiLocker.clearCache(true);

        btnSubmit.setOnClickListener(this::onSubmitAddressClick);

        // checkedId is not read, so any change in the group shows the DigiLocker panel and hides
        // the data, edit, eSign choice and submit panels.
        rgAadharOnlineEsign.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                UIModules.hideKeyboard(ctx, group.getRootView());
                llShowData.setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
                llAadharEsign.setVisibility(View.GONE);
                llDigiLocker.setVisibility(View.VISIBLE);
                llSubmit.setVisibility(View.GONE);
            }
        });

        // Called last because its callback writes into the address rows bound above.
        getAddressDetailsForUpdate();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, and the Close button is hidden with
     * INVISIBLE (its space is kept), so Proceed is the only way out of it.
     */
    private void showAddressChangeAlert(View view)
    {
        Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.alert_dialog_two_actions_with_new_ui);
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tv_title_alert);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        Button btnProceed = dialog.findViewById(R.id.btnProceed);
        tvContent.
                setText(ctx.getResources().getString(R.string.address_change_alert_message));

        btnClose.setOnClickListener(v -> dismissDialog(dialog, v));

        btnClose.setVisibility(View.INVISIBLE);
        btnProceed.setOnClickListener(v -> showEsignOptionView(dialog, v));

        dialog.show();
    }

    /**
     * The View argument is unused; it only makes the signature fit the click lambda.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog first, then shows only the eSign choice among the four panels;
     * llShowData keeps its current visibility.
     */
    private void showEsignOptionView(Dialog dialog, View v) {
        dialog.dismiss();
        llEdit.setVisibility(View.GONE);
        llAadharEsign.setVisibility(View.VISIBLE);
        llDigiLocker.setVisibility(View.GONE);
        llSubmit.setVisibility(View.GONE);
    }

    /**
     * Submits whatever the Update fields hold at that moment; nothing here checks that a fetch has
     * succeeded.
     */
    private void onSubmitAddressClick(View view)
    {
        saveAddressDetails();
    }

    /**
     * onPageFinished hides the web view before a fetch, so it is shown again before reloading the
     * start page.
     */
    private void reloadDigiLocker()
    {
        wvDigiLocker.setVisibility(View.VISIBLE);
        wvDigiLocker.loadUrl(ApiURLs.CB_MAKE_PAYMENT + "AadhaRequest?AckNumber=" + Constants.Login_Constants_userName);
    }

    /**
     * The three values come from the query of the redirect URL; getQueryParameter returns null for
     * a missing one, and Gson's addProperty stores a null string as JSON null. No request is made
     * when Globals.iO returns false.
     */
    private void fetchAadharDetails(String code,String hmac,String state){
        if (Globals.iO(ctx))
        {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            fetchAadhaarDetails = new JsonObject();
            try
            {
                // The AckNumber field carries the fixed value "Address" here, while the start URL
                // passes the user name under the same parameter name.
                fetchAadhaarDetails.addProperty("AckNumber", "Address");
                fetchAadhaarDetails.addProperty("code", code);
                fetchAadhaarDetails.addProperty("hmac", hmac);
                fetchAadhaarDetails.addProperty("state", state);

                fetchAadhaarDetails.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // Unlike the other two requests, this call is made without a bearer token
                // argument.
                Call<JsonObject> fetchAadhaarDetails =  RetrofitApiClient.
                        getInstance().getClient().create(RetrofitApiInterface.class)
                        .fetchAadharDetails(UpdateAddressDetailsService.this.fetchAadhaarDetails);

                fetchAadhaarDetails.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response)
                    {
                        // Retrofit leaves body() null for a non-2xx reply or an empty body, which
                        // is treated like a failure.
                        if (response.body() == null)
                        {
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Please try again");
                            reloadDigiLocker();
                            return;
                        }
                       response.body().toString();
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // Android's getString throws when the key is missing, which lands in
                            // the outer catch, and coerces a number to text, so a numeric 0 still
                            // matches "0".
                            String ErrorCode = jsonObject.getString("ErrorCode");
                            if (ErrorCode.equals("0"))
                            {
                                try
                                {
                                    getAadhaarResObje = new JSONObject(response.body().toString());
                                    // Each getString below requires its key, so StateCode,
                                    // ContryCode and IdentifierNum must be present even though
                                    // their locals are not used again; a missing key falls to the
                                    // inner catch and Submit stays hidden.
                                    AfterAddressLine1 = getAadhaarResObje.getString("AddressLine1");
                                    AfterAddressLine2 = getAadhaarResObje.getString("AddressLine2");
                                    AfterDistirct = getAadhaarResObje.getString("Distirct");
                                    AfterStateName = getAadhaarResObje.getString("StateName");
                                    AfterCountryName = getAadhaarResObje.getString("CountryName");
                                    AfterPinCode = getAadhaarResObje.getString("PinCode");
                                    String StateCode = getAadhaarResObje.getString("StateCode");
                                    String ContryCode = getAadhaarResObje.getString("ContryCode");
                                    String IdentifierNum = getAadhaarResObje.getString("IdentifierNum");

                                    // The six parts are joined with single spaces; for example
                                    // parts A, B, D, S, C and 400001 give "A B D S C 400001". An
                                    // empty part leaves two spaces in a row.
                                    tvrAfterAddress.setText(AfterAddressLine1 + " " + AfterAddressLine2 + " " + AfterDistirct + " " + AfterStateName + " " + AfterCountryName+ " " + AfterPinCode );


                                    UpdateDoorNumber    = getAadhaarResObje.getString("DoorNo");
                                    UpdateVillage       = getAadhaarResObje.getString("Village");
                                    UpdateLandMark      = getAadhaarResObje.getString("LandMark");
                                    UpdateRoadNumber    = getAadhaarResObje.getString("RoadNumber");
                                    UpdateArea          = getAadhaarResObje.getString("Area");
                                    // The second read of each pair replaces the first, so
                                    // UpdateCountryCode holds ContryCode and UpdateStateCode holds
                                    // StateCode; these codes are what the save request sends as
                                    // Country and State.
                                    UpdateCountryCode        = getAadhaarResObje.getString("CountryName");
                                    UpdateCountryCode        = getAadhaarResObje.getString("ContryCode");
                                    UpdateStateCode          = getAadhaarResObje.getString("StateName");
                                    UpdateStateCode          = getAadhaarResObje.getString("StateCode");
                                    // City is the district that the preview shows.
                                    UpdateCity          = getAadhaarResObje.getString("Distirct");
                                    UpdatePinCode       = getAadhaarResObje.getString("PinCode");

                                    // Submit appears only after every key above was read.
                                    llSubmit.setVisibility(View.VISIBLE);

                                }catch (JSONException e){
                                    // The inner failure is reported here and not rethrown, so the
                                    // progress dialog below is still dismissed.
                                    e.getMessage();
                                    UIModules.showAlert(ctx, "Please try again");
                                    reloadDigiLocker();
                                }

                            }else{
                                // A missing ErrorMessage key throws here and is handled by the
                                // outer catch instead.
                                String ErrorMessage = jsonObject.getString("ErrorMessage");
                                UIModules.showAlert(ctx,ErrorMessage);
                                reloadDigiLocker();
                            }
                            // Reached after success, server error or the inner catch, so the
                            // dialog is closed on each of those paths.
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }

                        }catch (JSONException e){
                            // Covers an unparsable body and a missing ErrorCode or ErrorMessage
                            // key.
                            e.printStackTrace();
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Please try again");
                            reloadDigiLocker();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        // Covers network errors and failures while converting the reply; the
                        // result is the same as a rejected fetch.
                        if (pd.isShowing())
                        {
                            pd.dismiss();
                        }
                        UIModules.showAlert(ctx, "Please try again");
                        reloadDigiLocker();
                    }
                });

                fetchAadhaarDetails.request().toString();

            }
            catch (JsonIOException e)
            {
            }
        }
        else
        {
            // No web view reload happens on this path, so the web view stays hidden until another
            // page event or action shows it.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Loads the current permanent address for the logged-in PRAN with the stored access token as a
     * bearer header and shows it in the rows above the edit button.
     */
    private void getAddressDetailsForUpdate()
    {
        if (Globals.iO(ctx))
        {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            getAddressDetailsReqObj = new JsonObject();
            try
            {
                getAddressDetailsReqObj.addProperty("PRAN", Constants.Login_Constants_userName);

                getAddressDetailsReqObj.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> getAddressDetailsForUpdate =  RetrofitApiClient.
                        getInstance().getClient().create(RetrofitApiInterface.class)
                        .getAddressDetailsForUpdate(getAddressDetailsReqObj,"bearer "+Constants.Login_Constants_access_token);

                getAddressDetailsForUpdate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response)
                    {
                        try
                        {
                            // A null body makes this call throw; the generic catch below absorbs
                            // it, the rows keep whatever they showed before, and no alert appears.
                            response.body().toString();

                            JSONObject jsonObjectOutter = new JSONObject(response.body().toString());
                            // The address is nested under PermanentAddress; a missing object or
                            // any missing key below skips all the row updates.
                            JSONObject jsonObject       = jsonObjectOutter.getJSONObject("PermanentAddress");

                            DoorNumber      = jsonObject.getString("DoorNumber");
                            // Village and LandMark are read into locals and not shown, but their
                            // keys are still required.
                            String Village        = jsonObject.getString("Village");
                            String LandMark       = jsonObject.getString("LandMark");
                            RoadNumber      = jsonObject.getString("RoadNumber");
                            Area            = jsonObject.getString("Area");
                            Country         = jsonObject.getString("Country");
                            State           = jsonObject.getString("State");
                            City            = jsonObject.getString("City");
                            PinCode         = jsonObject.getString("PinCode");

                            // Road comes before door number, so RoadNumber "Main Road" and
                            // DoorNumber "12" show as "Main Road, 12".
                            tvrLineOne.setText(RoadNumber+", "+DoorNumber);
                            tvrLineTwo.setText(Area);
                            tvrDistrict.setText(City);
                            tvrStateUT.setText(State);
                            tvrCountry.setText(Country);
                            tvrPincode.setText(PinCode);
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }

                        }catch (JSONException e){
                            e.getMessage();
                            e.printStackTrace();
                        }catch (Exception ex){
                            ex.getMessage();
                        }
                        // Covers the catch paths, where the dismiss inside the try was skipped;
                        // isShowing makes this a no-op after a successful dismiss.
                        if (pd.isShowing())
                        {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        if (pd.isShowing())
                        {
                            pd.dismiss();
                        }
                    }
                });

                getAddressDetailsForUpdate.request().toString();

            }
            catch (JsonIOException e)
            {
            }
        }
        else
        {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }

    /**
     * Sends the fetched address with the subscriber details. On ErrorCode "0" the eSign page is
     * opened and this activity is closed; any other reply leaves the user here with an alert.
     */
    private void saveAddressDetails()
    {
        if (Globals.iO(ctx))
        {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            saveAddressDetailsReqObject = new JsonObject();
            try
            {
                // Both flags are sent as the string "true", not as JSON booleans.
                saveAddressDetailsReqObject.addProperty("CorrespondenceAddressCheck", "true");
                saveAddressDetailsReqObject.addProperty("PermanentAddressCheck", "true");
                saveAddressDetailsReqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                saveAddressDetailsReqObject.addProperty("SubscriberName", Constants.Login_Constants_DisplayName);
                saveAddressDetailsReqObject.addProperty("MobileNo", Constants.Login_Constants_MobileNo);
                saveAddressDetailsReqObject.addProperty("EmailID", Constants.Login_Constants_Email);
                saveAddressDetailsReqObject.addProperty("NRIFlag", Constants.Login_Constants_NRI);

                // One object is added under both CorrespondenceAddress and PermanentAddress, so
                // the two always serialize with identical values.
                JsonObject AddressObj = new JsonObject();

                AddressObj.addProperty("DoorNumber", UpdateDoorNumber);
                AddressObj.addProperty("Village", UpdateVillage);
                AddressObj.addProperty("LandMark", UpdateLandMark);
                AddressObj.addProperty("RoadNumber", UpdateRoadNumber);
                AddressObj.addProperty("Area", UpdateArea);
                AddressObj.addProperty("PinCode", UpdatePinCode);
                AddressObj.addProperty("City", UpdateCity);
                AddressObj.addProperty("State", UpdateStateCode);
                AddressObj.addProperty("Country", UpdateCountryCode);

                saveAddressDetailsReqObject.add("CorrespondenceAddress", AddressObj);

                saveAddressDetailsReqObject.add("PermanentAddress", AddressObj);

                saveAddressDetailsReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> saveAddressDetailsForUpdate =  RetrofitApiClient.
                        getInstance().getClient().create(RetrofitApiInterface.class)
                        .saveAddressDetailsForUpdate(saveAddressDetailsReqObject,"bearer "+Constants.Login_Constants_access_token);

                saveAddressDetailsForUpdate.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response)
                    {
                        // Unlike a failed fetch, a failed save does not reload the web view; the
                        // Submit button stays visible for another try.
                        if (response.body() == null)
                        {
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Please try again");
                            return;
                        }
                        try {
                            response.body().toString();

                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            String ErrorCode = jsonObject.getString("ErrorCode");
                            if (ErrorCode.equals("0"))
                            {
                                AckNumber   = jsonObject.getString("AckNumber");
                                FileName    = jsonObject.getString("FileName");
                                // Email and FileName are percent-encoded, so FileName "a b.pdf"
                                // becomes "a%20b.pdf"; PRAN, DOB and AckNumber are inserted as
                                // they are.
                                String URL = ApiURLs.CB_ESIGN + "PRAN=" + Constants.Login_Constants_userName+"&DOB="+Constants.Login_Constants_DOB+
                                        "&RequestType=AccountDetails" +
                                        "&AckNumber=" + AckNumber + "&Email=" + Uri.encode(Constants.Login_Constants_Email)+"&FileName="+ Uri.encode(FileName);
                                Intent i = new Intent(ctx, URLWebViewWithoutTabNav.class);
                                i.putExtra("url", URL);
                                ctx.startActivity(i);
                                // finish removes this screen, so back from the eSign page does not
                                // return here; the dismiss below still runs in this callback.
                                finish();
                            }else{
                                UIModules.showAlert(ctx,jsonObject.getString("ErrorMessage"));
                            }
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                            if (pd.isShowing())
                            {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Please try again");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t)
                    {
                        // Only the dialog is closed; no alert is shown for a network failure on
                        // save.
                        if (pd.isShowing())
                        {
                            pd.dismiss();
                        }
                    }
                });

                saveAddressDetailsForUpdate.request().toString();
            }
            catch (JsonIOException e)
            {
            }
        }
        else
        {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Returns this screen's layout id for the BaseActivity override; onCreate looks up
     * drawer_layout, toolbar and the panel views by id.
     */
    @Override
    public final int getLayoutResource()
    {
        return R.layout.activity_update_address_details_service;
    }


    /**
     * Any item only closes the drawer, and returning true marks it handled; the local drawer
     * shadows the field of the same name.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Declared as an inner class so it can reach wvDigiLocker, ctx and the fetch and reload
     * methods of the enclosing activity.
     */
    public class MyWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str)
        {
            if (!(str.startsWith("http:") || str.startsWith("https:")))
            {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(str));
                try
                {
                    startActivity(i);
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
                return true;
            }
            // Returning false lets the web view load http and https pages itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String str, String str2) {
        }

        @Override
        public void onPageFinished(WebView webView, String str)
        {
            if (str.contains("error_description")) {
                wvDigiLocker.setVisibility(View.GONE);
                UIModules.showAlert(ctx,"Please try again");
                reloadDigiLocker();
            }
            else if (str.contains("hmac")) {
                // The view stays hidden until reloadDigiLocker shows it again after a failed
                // fetch.
                wvDigiLocker.setVisibility(View.GONE);

                // A URL ending in ?code=X&hmac=Y&state=Z gives X, Y and Z here; a missing
                // parameter is passed on as null.
                Uri uri=Uri.parse(str);
                String code= uri.getQueryParameter("code");
                String hmac= uri.getQueryParameter("hmac");
                String state= uri.getQueryParameter("state");
                fetchAadharDetails(code,hmac,state);
            }
        }
    }
}
