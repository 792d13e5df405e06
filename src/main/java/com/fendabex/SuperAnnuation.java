/*
 * Runs a six-step superannuation withdrawal form, with a ViewPager2 holding the pages and a
 * horizontal RecyclerView of step indicators above it. onCreate builds the step models, wires both
 * adapters and then starts getTotalCorpusDetails. That method fills static Constants maps and
 * lists from the reply, then calls getExitWithdrawlDropdownValues with the returned Sector.
 * Swiping is switched off; pages change inside PrematureBroadcastReceiver, which handles
 * "data_one" broadcasts naming a page and a direction and calls updatePosition to restyle the
 * indicators. SuperAnnuationScrollListener reads and writes currentVisibleItem and
 * programaticallyScrolled here and calls handleWritingViewNavigationArrows.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.PrematurePagerAdapter;
import com.fendabex.adapters.StepViewAdapter;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.intefaces.StepViewListeners;
import com.fendabex.model.StepViewModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own StepViewListeners, so adapter callbacks and the broadcast receiver both
 * end up in updatePosition and stateChange here.
 */
public class SuperAnnuation extends BaseActivity implements StepViewListeners {
    /**
     * Set to this in onCreate and used as the Context for dialogs, alerts and Globals.iO, so it is
     * null until onCreate has run.
     */
    public SuperAnnuation ctx;
    /**
     * Also this activity; the receiver calls updatePosition through it, and it is handed to
     * StepViewAdapter as its listener.
     */
    public SuperAnnuation stepViewListeners;
    /**
     * Raw list of the six step titles in page order; index i here matches page i of the ViewPager2
     * and position i of list.
     */
    public final ArrayList stepsList = new ArrayList();
    /**
     * One instance for the activity's whole life, so onResume and onDestroy unregister the same
     * object that was registered.
     */
    public final PrematureBroadcastReceiver prematureBroadcastReceiver = new PrematureBroadcastReceiver();
    private ViewPager2 viewPager2;
    private int currentStep = 0;
    /**
     * Horizontal layout manager of rcvStepView; the scroll listener asks it for the first fully
     * visible step once scrolling stops.
     */
    public LinearLayoutManager linearLayoutManager;

    private DrawerLayout drawer = null;
    public RecyclerView rcvStepView;
    public StepViewAdapter adapter;
    /**
     * One StepViewModel per step, built in onCreate and changed in place by updatePosition before
     * the adapter is told to refresh.
     */
    public final ArrayList list = new ArrayList<>();

    /**
     * Index of the first fully visible step indicator, written by SuperAnnuationScrollListener
     * after a user scroll and used as the smooth-scroll target in
     * handleWritingViewNavigationArrows.
     */
    public int currentVisibleItem = 0;
    /**
     * Package-private so SuperAnnuationScrollListener can reach it; a drag resets it to false, and
     * while it is true an idle scroll state leaves currentVisibleItem unchanged.
     */
    boolean programaticallyScrolled;

    /**
     * Fetches dropdown values for the given sector and keeps the parsed reply in
     * Constants.GetExitWithdrawlDropdownValues. It is started from getTotalCorpusDetails after
     * that reply has been stored, so it always follows the corpus load and shows its own progress
     * dialog. When Globals.iO(ctx) returns false, no request is sent and a no-network alert is
     * shown instead.
     */
    private void getExitWithdrawlDropdownValues(String sector) {
        if (Globals.iO(ctx)) {
            // The dialog is a local captured by both callbacks, so each request closes only its
            // own dialog.
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                // The sector and request type go in as call arguments and the access token as a
                // bearer authorization value; enqueue runs the request off the main thread, and
                // Retrofit on Android delivers the callbacks on the main thread.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getExitWithdrawlDropdownValues(
                        sector,
                        Constants.EXIT_WITHDRAWAL_REQUEST_TYPE,
                        "bearer " + Constants.Login_Constants_access_token
                );
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        String myResponse = "";
                        try {
                            // String.valueOf turns a null body, as on an error status, into the
                            // text "null", which JSONObject rejects, so that case ends in the
                            // catch and the earlier stored value stays.
                            myResponse = String.valueOf(response.body());
                            JSONObject output = new JSONObject(myResponse);
                            // Overwrites the static field, so the last reply that parses wins.
                            Constants.GetExitWithdrawlDropdownValues = output;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on success and on parse error alike, because the catch does not
                        // return; the isShowing check skips a dialog that is already closed.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure only closes the dialog; no message is shown and the
                        // stored dropdown values are not changed.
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
     * Request body shared by both request methods; each one replaces it with a new object before
     * filling it, so a later call overwrites the earlier body.
     */
    private JsonObject reqObject;
    /**
     * Loads the subscriber's corpus, profile, bank, nominee and family data into static Constants
     * collections. When ErrorCode is "0" it refills each collection from scratch and then chains
     * getExitWithdrawlDropdownValues with the returned Sector. Any other code shows ErrorMessage
     * through showAlertAndGoBack, and a reply that cannot be parsed shows a fixed failure text the
     * same way.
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
                // Unlike the dropdown call, this one posts reqObject as the request body together
                // with the bearer token.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject,"bearer " + Constants.Login_Constants_access_token
                );
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            String body = String.valueOf(response.body());
                            // A null or non-JSON body throws here and goes to the catch, which
                            // shows the load-failure alert.
                            JSONObject getTotalCorpusDetails = new JSONObject(body);

                            // ErrorCode is compared as text, so a numeric 0 also matches because
                            // getString returns it as "0"; a missing ErrorCode throws and ends in
                            // the catch.
                            if (getTotalCorpusDetails.getString("ErrorCode").equals("0")) {

                                // Cleared first so no keys from an earlier load remain before
                                // putAll adds the new ones.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                HashMap<String, String> itemObj = new HashMap<>();

                                // Each getString needs its key. One missing key throws
                                // JSONException, skips everything after it and leads to the
                                // failure alert, while collections already cleared or filled keep
                                // that state. JSON nulls in this map are stored as the text
                                // "null".
                                itemObj.put("TotalCorpus", getTotalCorpusDetails.getString("TotalCorpus"));
                                itemObj.put("Name", getTotalCorpusDetails.getString("Name"));
                                itemObj.put("SubscriberGender", getTotalCorpusDetails.getString("SubscriberGender"));
                                itemObj.put("OrganizationName", getTotalCorpusDetails.getString("OrganizationName"));
                                itemObj.put("DOB", getTotalCorpusDetails.getString("DOB"));
                                itemObj.put("DOR", getTotalCorpusDetails.getString("DOR"));
                                itemObj.put("FatherName", getTotalCorpusDetails.getString("FatherName"));
                                itemObj.put("Mobile", getTotalCorpusDetails.getString("Mobile"));
                                itemObj.put("Emailid", getTotalCorpusDetails.getString("Emailid"));
                                itemObj.put("CGorSG", getTotalCorpusDetails.getString("CGorSG"));
                                itemObj.put("Flat", getTotalCorpusDetails.getString("Flat"));
                                itemObj.put("Locality", getTotalCorpusDetails.getString("Locality"));
                                itemObj.put("Village", getTotalCorpusDetails.getString("Village"));
                                itemObj.put("City", getTotalCorpusDetails.getString("City"));
                                itemObj.put("PINCODE", getTotalCorpusDetails.getString("PINCODE"));
                                itemObj.put("State", getTotalCorpusDetails.getString("State"));
                                itemObj.put("SubscriberState", getTotalCorpusDetails.getString("SubscriberState"));
                                itemObj.put("Country", getTotalCorpusDetails.getString("Country"));
                                itemObj.put("SubscriberCountry", getTotalCorpusDetails.getString("SubscriberCountry"));
                                itemObj.put("BankAccountNumber", getTotalCorpusDetails.getString("BankAccountNumber"));
                                itemObj.put("BankBranchName", getTotalCorpusDetails.getString("BankBranchName"));
                                itemObj.put("BankName", getTotalCorpusDetails.getString("BankName"));
                                itemObj.put("BankAddress", getTotalCorpusDetails.getString("BankAddress"));
                                itemObj.put("IFSCode", getTotalCorpusDetails.getString("IFSCode"));
                                itemObj.put("BankMICRCode", getTotalCorpusDetails.getString("BankMICRCode"));
                                itemObj.put("PANNumber", getTotalCorpusDetails.getString("PANNumber"));
                                itemObj.put("ClaimId", getTotalCorpusDetails.getString("ClaimId"));
                                itemObj.put("SpouseName", getTotalCorpusDetails.getString("SpouseName"));
                                itemObj.put("SpouseDOB", getTotalCorpusDetails.getString("SpouseDOB"));
                                itemObj.put("SpouseGender", getTotalCorpusDetails.getString("SpouseGender"));
                                itemObj.put("Category", getTotalCorpusDetails.getString("Category"));
                                itemObj.put("AdharSeeding", getTotalCorpusDetails.getString("AdharSeeding"));
                                itemObj.put("Sector", getTotalCorpusDetails.getString("Sector"));
                                itemObj.put("NodalOfficeRegNo", getTotalCorpusDetails.getString("NodalOfficeRegNo"));
                                itemObj.put("NodalOfficeName", getTotalCorpusDetails.getString("NodalOfficeName"));
                                itemObj.put("Nodaloffice_TargetRegNo", getTotalCorpusDetails.getString("Nodaloffice_TargetRegNo"));
                                itemObj.put("Nodaloffice_TargetName", getTotalCorpusDetails.getString("Nodaloffice_TargetName"));
                                itemObj.put("CntClaimId", getTotalCorpusDetails.getString("CntClaimId"));
                                itemObj.put("CntSpouseName", getTotalCorpusDetails.getString("CntSpouseName"));
                                itemObj.put("MaxAmount", getTotalCorpusDetails.getString("MaxAmount"));
                                itemObj.put("LumpsumMax", getTotalCorpusDetails.getString("LumpsumMax"));
                                itemObj.put("AnnuityMax", getTotalCorpusDetails.getString("AnnuityMax"));
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(itemObj);

                                // getJSONArray makes lstNominationsT1 required: if it is absent or
                                // JSON null the load fails, while lstNominationsT2 below is
                                // optional.
                                JSONArray lstNominationsT1 = getTotalCorpusDetails.getJSONArray("lstNominationsT1");
                                Constants.PREMATURE_LIST_NOMINEE_TIER_I.clear();
                                // Each array element becomes one map at the same index i, so the
                                // list keeps server order; the list was just cleared, so add(i,
                                // ...) always appends.
                                for (int i = 0; i < lstNominationsT1.length(); i++) {
                                    JSONObject getLstNominationObj = lstNominationsT1.getJSONObject(i);
                                    HashMap<String, String> lstNominationItem = new HashMap<>();
                                    lstNominationItem.put("AckNumber", getLstNominationObj.getString("AckNumber"));
                                    lstNominationItem.put("Slno", getLstNominationObj.getString("Slno"));
                                    lstNominationItem.put("AccountType", getLstNominationObj.getString("AccountType"));
                                    lstNominationItem.put("FirstName", getLstNominationObj.getString("FirstName"));
                                    lstNominationItem.put("MiddleName", getLstNominationObj.getString("MiddleName"));
                                    lstNominationItem.put("LastName", getLstNominationObj.getString("LastName"));
                                    lstNominationItem.put("IsMajor", getLstNominationObj.getString("IsMajor"));
                                    // IsMajorName is not read from the reply; it starts empty for
                                    // every nominee.
                                    lstNominationItem.put("IsMajorName", "");
                                    lstNominationItem.put("DateOfBirth", getLstNominationObj.getString("DateOfBirth"));
                                    lstNominationItem.put("RelationType", getLstNominationObj.getString("RelationType"));
                                    lstNominationItem.put("OtherRelationShip", getLstNominationObj.getString("OtherRelationShip"));
                                    lstNominationItem.put("GuardianFirstName", getLstNominationObj.getString("GuardianFirstName"));
                                    lstNominationItem.put("GuardianMiddleName", getLstNominationObj.getString("GuardianMiddleName"));
                                    lstNominationItem.put("GuardianLastName", getLstNominationObj.getString("GuardianLastName"));
                                    lstNominationItem.put("Nompercentage", getLstNominationObj.getString("Nompercentage"));
                                    // replaceAll removes every occurrence of the text "null", so a
                                    // JSON null, which getString returns as "null", becomes an
                                    // empty string; the same four letters would also be cut out of
                                    // a longer value.
                                    lstNominationItem.put("DoorNo", getLstNominationObj.getString("DoorNo").replaceAll("null", ""));
                                    lstNominationItem.put("Village", getLstNominationObj.getString("Village").replaceAll("null", ""));
                                    lstNominationItem.put("Area", getLstNominationObj.getString("Area").replaceAll("null", ""));
                                    lstNominationItem.put("PinCode", getLstNominationObj.getString("PinCode").replaceAll("null", ""));
                                    lstNominationItem.put("City", getLstNominationObj.getString("City").replaceAll("null", ""));
                                    lstNominationItem.put("State", getLstNominationObj.getString("State").replaceAll("null", ""));
                                    lstNominationItem.put("StateName", getLstNominationObj.getString("StateName").replaceAll("null", ""));
                                    lstNominationItem.put("CountryName", getLstNominationObj.getString("CountryName").replaceAll("null", ""));
                                    lstNominationItem.put("SelectedRelationType", getLstNominationObj.getString("SelectedRelationType"));
                                    lstNominationItem.put("Country", getLstNominationObj.getString("Country"));
                                    lstNominationItem.put("PRAN", getLstNominationObj.getString("PRAN"));
                                    lstNominationItem.put("PAN", getLstNominationObj.getString("PAN"));
                                    lstNominationItem.put("NomineeName", getLstNominationObj.getString("NomineeName"));
                                    lstNominationItem.put("NomineeDOB", getLstNominationObj.getString("NomineeDOB"));
                                    lstNominationItem.put("NomineeGender", getLstNominationObj.getString("NomineeGender"));
                                    lstNominationItem.put("NomineeGuardianName", getLstNominationObj.getString("NomineeGuardianName"));
                                    lstNominationItem.put("NomineePercent", getLstNominationObj.getString("NomineePercent"));
                                    lstNominationItem.put("NomineeType", getLstNominationObj.getString("NomineeType"));
                                    lstNominationItem.put("RelationTypeName", getLstNominationObj.getString("RelationTypeName").replaceAll("null", ""));
                                    lstNominationItem.put("UserAccountType", getLstNominationObj.getString("UserAccountType"));

                                    // Every loaded nominee starts with isUpdate set to "false".
                                    lstNominationItem.put("isUpdate", "false");

                                    Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(i, lstNominationItem);
                                }

                                // Starts as an empty array, so when lstNominationsT2 is absent or
                                // JSON null the loop runs zero times and the tier II list is left
                                // empty, not stale.
                                JSONArray lstNominationsT2 = new JSONArray();

                                if (getTotalCorpusDetails.has("lstNominationsT2") && !getTotalCorpusDetails.isNull("lstNominationsT2")) {
                                    lstNominationsT2 = getTotalCorpusDetails.getJSONArray("lstNominationsT2");
                                }

                                Constants.PREMATURE_LIST_NOMINEE_TIER_II.clear();
                                for (int i = 0; i < lstNominationsT2.length(); i++) {
                                    JSONObject getLstNominationObj = lstNominationsT2.getJSONObject(i);
                                    HashMap<String, String> lstNominationItem = new HashMap<>();
                                    // Unlike tier I, tier II strips "null" from AckNumber and
                                    // RelationType but keeps RelationTypeName exactly as returned.
                                    lstNominationItem.put("AckNumber", getLstNominationObj.getString("AckNumber").replaceAll("null", ""));
                                    lstNominationItem.put("Slno", getLstNominationObj.getString("Slno"));
                                    lstNominationItem.put("AccountType", getLstNominationObj.getString("AccountType"));
                                    lstNominationItem.put("FirstName", getLstNominationObj.getString("FirstName"));
                                    lstNominationItem.put("MiddleName", getLstNominationObj.getString("MiddleName"));
                                    lstNominationItem.put("LastName", getLstNominationObj.getString("LastName"));
                                    lstNominationItem.put("IsMajor", getLstNominationObj.getString("IsMajor"));
                                    lstNominationItem.put("IsMajorName", "");
                                    lstNominationItem.put("DateOfBirth", getLstNominationObj.getString("DateOfBirth"));
                                    lstNominationItem.put("RelationType", getLstNominationObj.getString("RelationType").replaceAll("null", ""));
                                    lstNominationItem.put("OtherRelationShip", getLstNominationObj.getString("OtherRelationShip"));
                                    lstNominationItem.put("GuardianFirstName", getLstNominationObj.getString("GuardianFirstName"));
                                    lstNominationItem.put("GuardianMiddleName", getLstNominationObj.getString("GuardianMiddleName"));
                                    lstNominationItem.put("GuardianLastName", getLstNominationObj.getString("GuardianLastName"));
                                    lstNominationItem.put("Nompercentage", getLstNominationObj.getString("Nompercentage"));
                                    lstNominationItem.put("DoorNo", getLstNominationObj.getString("DoorNo").replaceAll("null", ""));
                                    lstNominationItem.put("Village", getLstNominationObj.getString("Village").replaceAll("null", ""));
                                    lstNominationItem.put("Area", getLstNominationObj.getString("Area").replaceAll("null", ""));
                                    lstNominationItem.put("PinCode", getLstNominationObj.getString("PinCode").replaceAll("null", ""));
                                    lstNominationItem.put("City", getLstNominationObj.getString("City").replaceAll("null", ""));
                                    lstNominationItem.put("State", getLstNominationObj.getString("State").replaceAll("null", ""));
                                    lstNominationItem.put("StateName", getLstNominationObj.getString("StateName").replaceAll("null", ""));
                                    lstNominationItem.put("CountryName", getLstNominationObj.getString("CountryName").replaceAll("null", ""));
                                    lstNominationItem.put("SelectedRelationType", getLstNominationObj.getString("SelectedRelationType"));
                                    lstNominationItem.put("Country", getLstNominationObj.getString("Country"));
                                    lstNominationItem.put("PRAN", getLstNominationObj.getString("PRAN"));
                                    lstNominationItem.put("PAN", getLstNominationObj.getString("PAN"));
                                    lstNominationItem.put("NomineeName", getLstNominationObj.getString("NomineeName"));
                                    lstNominationItem.put("NomineeDOB", getLstNominationObj.getString("NomineeDOB"));
                                    lstNominationItem.put("NomineeGender", getLstNominationObj.getString("NomineeGender"));
                                    lstNominationItem.put("NomineeGuardianName", getLstNominationObj.getString("NomineeGuardianName"));
                                    lstNominationItem.put("NomineePercent", getLstNominationObj.getString("NomineePercent"));
                                    lstNominationItem.put("NomineeType", getLstNominationObj.getString("NomineeType"));
                                    lstNominationItem.put("RelationTypeName", getLstNominationObj.getString("RelationTypeName"));
                                    lstNominationItem.put("UserAccountType", getLstNominationObj.getString("UserAccountType"));
                                    lstNominationItem.put("isUpdate", "false");

                                    Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(i, lstNominationItem);
                                }


                                // lstASPDetails is required like tier I; each entry keeps seven
                                // fields plus isDelete and isUpdate flags, both starting as
                                // "false".
                                JSONArray lstASPDetails = getTotalCorpusDetails.getJSONArray("lstASPDetails");

                                Constants.PREMATURE_LST_ASP_DETAILS.clear();
                                for (int i = 0; i < lstASPDetails.length(); i++) {
                                    JSONObject getObj = lstASPDetails.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    item.put("Name", getObj.getString("Name"));
                                    item.put("DOB", getObj.getString("DOB"));
                                    item.put("Relcode", getObj.getString("Relcode"));
                                    item.put("Gender", getObj.getString("Gender"));
                                    item.put("Relation", getObj.getString("Relation"));
                                    item.put("AadhaarNumber", getObj.getString("AadhaarNumber"));
                                    item.put("PAN", getObj.getString("PAN"));
                                    item.put("isDelete", "false");
                                    item.put("isUpdate", "false");
                                    Constants.PREMATURE_LST_ASP_DETAILS.add(i, item);
                                }

                                // Chained here so the dropdown request goes out only after a
                                // successful corpus load, once every collection is filled, and
                                // with the sector from this reply.
                                getExitWithdrawlDropdownValues(getTotalCorpusDetails.getString("Sector"));

                            } else {
                                UIModules.showAlertAndGoBack(ctx, getTotalCorpusDetails.getString("ErrorMessage"));
                            }
                            // Dismissed after the dropdown request has already been started; that
                            // request shows its own dialog.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            // Any missing key or malformed body lands here: the dialog is closed
                            // and the fixed failure text is shown through showAlertAndGoBack.
                            UIModules.showAlertAndGoBack(ctx, "Unable to load details. Please try again later");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A network failure only closes the dialog; no alert appears and the
                        // Constants collections keep whatever they held before.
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

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_super_annuation;
    }

    /**
     * Left empty without calling super, so the system back key does nothing on this screen; moving
     * back between steps goes through the broadcasts handled in PrematureBroadcastReceiver.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds the screen, then starts the data load. ctx must be set first, because the progress
     * dialog, alerts and Globals.iO use it, and the step models and adapter must exist before the
     * reply can lead to updates.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = SuperAnnuation.this;
        stepViewListeners = SuperAnnuation.this;
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and blanks it in
        // the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvTitle = findViewById(R.id.tool_title);
        tvTitle.setText(this.getResources().getString(R.string.superannuation));
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // Ties the drawer to the toolbar's navigation icon; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        viewPager2 = findViewById(R.id.viewPager);
        rcvStepView = findViewById(R.id.rcvStepView);
        ImageView ivLeftArrow = findViewById(R.id.ivLeftArrow);
        ImageView ivRightArrow = findViewById(R.id.ivRightArrow);

        PrematurePagerAdapter sectionsPagerAdapter = new PrematurePagerAdapter(this);
        viewPager2.setAdapter(sectionsPagerAdapter);
        // Swiping is turned off, so pages do not change by user gesture; this class moves them
        // with setCurrentItem in the receiver.
        viewPager2.setUserInputEnabled(false);

        // Titles go in page order, and their positions must stay aligned with the pages of
        // PrematurePagerAdapter and with the indexes the receiver passes to setCurrentItem.
        stepsList.add("Important Information");
        stepsList.add("Basic Information");
        stepsList.add("Subscriber Details");
        stepsList.add("Bank Details & Document Upload");
        stepsList.add("Nominee Details");
        stepsList.add("Family Details & Authentication");

        // Cleared so a rebuild cannot double the steps. Each model gets its index as position, and
        // only the first is set to state 1; the others keep the state StepViewModel starts with.
        list.clear();
        for (int i = 0; i < stepsList.size(); i++) {
            StepViewModel stepViewModel = new StepViewModel();
            stepViewModel.setTitle((String) stepsList.get(i));
            stepViewModel.setChecked(false);
            stepViewModel.setPosition(i);
            if (i == 0) {
                stepViewModel.setState(1);
            }
            list.add(stepViewModel);
        }

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rcvStepView.setLayoutManager(linearLayoutManager);
        // The activity is passed as the listener, so adapter callbacks reach updatePosition and
        // stateChange here.
        adapter = new StepViewAdapter(this, list, stepViewListeners);
        rcvStepView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener gets this activity so it can update currentVisibleItem and call
        // handleWritingViewNavigationArrows.
        rcvStepView.addOnScrollListener(new SuperAnnuationScrollListener(this));


        // Started last, once views and adapters exist; the reply arrives asynchronously and fills
        // the Constants collections.
        getTotalCorpusDetails();

    }


    /**
     * Moves the form between pages on a "data_one" broadcast. The "data" extra names the page that
     * sent it, and "button_type" says forward or back, compared without regard to case. Forward
     * from page k shows page k+1 and calls updatePosition(k); for example, "bank_details" with
     * "forward" shows page 4 and marks steps 0 to 3 done with step 4 current. Back from page k
     * shows page k-1, and on four of the five back cases it calls updatePosition(k-2), which makes
     * step k-1 current.
     */
    public class PrematureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String message = intent.getStringExtra("data");
            String message_type = intent.getStringExtra("button_type");
            // important_information moves forward whatever button_type says.
            if (message.equals("important_information")) {
                viewPager2.setCurrentItem(1, true);
                stepViewListeners.updatePosition(0);
            } else if (message.equals("basic_information")) {
                if (message_type.equalsIgnoreCase("forward")) {
                    viewPager2.setCurrentItem(2, true);
                    stepViewListeners.updatePosition(1);
                } else if (message_type.equalsIgnoreCase("back")) {
                    // Back from the first form page calls updatePosition(0), which marks step 0
                    // done and step 1 current.
                    viewPager2.setCurrentItem(0, true);
                    stepViewListeners.updatePosition(0);
                }
            } else if (message.equals("subscriber_details")) {
                if (message_type.equalsIgnoreCase("forward")) {
                    viewPager2.setCurrentItem(3, true);
                    stepViewListeners.updatePosition(2);
                } else if (message_type.equalsIgnoreCase("back")) {
                    viewPager2.setCurrentItem(1, true);
                    stepViewListeners.updatePosition(0);
                }
            } else if (message.equals("bank_details")) {
                if (message_type.equalsIgnoreCase("forward")) {
                    viewPager2.setCurrentItem(4, true);
                    stepViewListeners.updatePosition(3);
                } else if (message_type.equalsIgnoreCase("back")) {
                    viewPager2.setCurrentItem(2, true);
                    stepViewListeners.updatePosition(1);
                }
            } else if (message.equals("nominee_details")) {
                if (message_type.equalsIgnoreCase("forward")) {
                    viewPager2.setCurrentItem(5, true);
                    stepViewListeners.updatePosition(4);
                } else if (message_type.equalsIgnoreCase("back")) {
                    viewPager2.setCurrentItem(3, true);
                    stepViewListeners.updatePosition(2);
                }
            } else if (message.equals("family_details")) {
                // Forward from the last page, and any payment_details message, change nothing
                // here.
                if (message_type.equalsIgnoreCase("forward")) {
                } else if (message_type.equalsIgnoreCase("back")) {
                    viewPager2.setCurrentItem(4, true);
                    stepViewListeners.updatePosition(3);
                }
            } else if (message.equals("payment_details")) {

            }

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver instance that onResume registered.
        unregisterReceiver(prematureBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter broadcastFilter = new IntentFilter("data_one");
        // Drop any earlier registration so the receiver holds a single filter.
        try {
            // On the first resume nothing is registered yet, so unregisterReceiver throws
            // IllegalArgumentException, which the catch only logs.
            unregisterReceiver(prematureBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        registerReceiver(prematureBroadcastReceiver, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void updatePosition(int current) {
        for (int i = current; i >= 0; i--) {
            StepViewModel updateObj = (StepViewModel) list.get(i);
            updateObj.setChecked(true);
            updateObj.setState(2);
            // Removing and re-adding the same object at index i leaves the list's order and size
            // unchanged.
            list.remove(i);
            list.add(i, updateObj);
        }
        // For the last step current+1 equals the size, so there is no next step and only the loop
        // above applies.
        if (current+1 != list.size()) {
            StepViewModel updateObj = (StepViewModel) list.get(current + 1);
            updateObj.setChecked(true);
            updateObj.setState(1);
            list.remove(current + 1);
            list.add(current + 1, updateObj);
        }
        final int currentPosition = current;

        // The Handler binds to the calling thread's Looper, here the main thread; the scroll runs
        // there later, after notifyDataSetChanged below has been called.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rcvStepView.scrollToPosition(currentPosition+1);
            }
        }, 200);


        adapter.notifyDataSetChanged();
    }

    @Override
    public void stateChange(List<StepViewModel> stepViewModelList, final int fromPosition, int toPosition) {
    }

    /**
     * Smoothly scrolls the indicator strip to currentVisibleItem only when isNavigating is true;
     * the scroll listener passes false, so its calls never scroll.
     */
    final void handleWritingViewNavigationArrows(boolean isNavigating) {
        rcvStepView.getAdapter().getItemCount();
        if (isNavigating) {
            rcvStepView.smoothScrollToPosition(currentVisibleItem);
        }
    }

}
