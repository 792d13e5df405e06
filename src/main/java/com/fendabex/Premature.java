/*
 * Runs a six-step form screen. Its pages come from PrematurePagerAdapter in a ViewPager2 that
 * ignores swipes, and a horizontal RecyclerView of StepViewModel entries acts as a step indicator
 * above them. Pages change only when a broadcast with action "data_one" arrives; the inner
 * receiver maps its "data" and "button_type" extras to a page index and calls updatePosition to
 * restyle the indicator. On creation the activity requests the subscriber's details, copies the
 * reply into static collections on Constants, and on success makes a second request for dropdown
 * values keyed by the returned sector. The receiver is registered in onResume and unregistered in
 * onDestroy, and both network callbacks and the receiver reach the activity through the ctx and
 * stepViewListeners fields set at the start of onCreate.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements StepViewListeners so that the step adapter and the broadcast receiver can both call
 * updatePosition on this activity.
 */
public class Premature extends BaseActivity implements StepViewListeners {

    private ViewPager2 viewPager2;
    public RecyclerView rcvStepView;
    /**
     * Raw list of step titles whose index is the step position; its six entries line up with the
     * page indices 0 to 5 that the receiver passes to setCurrentItem.
     */
    public final ArrayList stepsList = new ArrayList<>();
    /**
     * Both ctx and stepViewListeners point at this activity once onCreate has run; the receiver
     * and the Retrofit callbacks read them, so they must be assigned before either can fire.
     */
    public Premature ctx;
    public Premature stepViewListeners;
    public LinearLayoutManager linearLayoutManager;
    public StepViewAdapter adapter;
    /**
     * One receiver instance for the activity's lifetime, which lets onResume unregister and
     * re-register the same object and onDestroy remove it.
     */
    public final PrematureBroadcastReceiver prematureBroadcastReceiver = new PrematureBroadcastReceiver();
    /**
     * Cleared when the user starts dragging the step strip; while false, a scroll that settles
     * updates currentVisibleItem.
     */
    boolean programaticallyScrolled;
    private int currentStep = 0;
    /**
     * Rebuilt from scratch by each network method before it builds its request.
     */
    private JsonObject reqObject;
    private DrawerLayout drawer = null;

    /**
     * One StepViewModel per title, in the same order as stepsList; it is handed to
     * StepViewAdapter, and updatePosition edits it in place and then calls notifyDataSetChanged.
     */
    public final ArrayList list = new ArrayList<>();


    /**
     * Set from findFirstCompletelyVisibleItemPosition, so it can be RecyclerView.NO_POSITION (-1)
     * when no step is fully on screen.
     */
    public int currentVisibleItem = 0;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_premature;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        stepViewListeners = this;
        // FLAG_SECURE stops the window's content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.tool_title);
        toolbar_title.setText(getResources().getString(R.string.premature));
        this.drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, this.drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawer.addDrawerListener(toggle);
        toggle.syncState();

        viewPager2 = findViewById(R.id.viewPager);
        rcvStepView = findViewById(R.id.rcvStepView);
        ImageView leftArrow = findViewById(R.id.ivLeftArrow);
        ImageView rightArrow = findViewById(R.id.ivRightArrow);
        viewPager2.setAdapter(new PrematurePagerAdapter(Premature.this));
        // With user input disabled, swipes cannot change the page, so the only way between steps
        // is the setCurrentItem calls in the receiver.
        viewPager2.setUserInputEnabled(false);

        // Title order fixes each step's position: 0 is the first page and 5 the last.
        stepsList.add("Important Information");
        stepsList.add("Basic Information");
        stepsList.add("Subscriber Details");
        stepsList.add("Bank Details & Document Upload");
        stepsList.add("Nominee Details");
        stepsList.add("Family Details & Authentication");

        // Clearing first means the list ends up with exactly one model per title.
        list.clear();
        for (int i = 0; i < stepsList.size(); i++) {

            StepViewModel stepViewModel = new StepViewModel();
            stepViewModel.setTitle((String) stepsList.get(i));
            stepViewModel.setChecked(false);
            // The stored position equals the list index, so updatePosition can address a step by
            // the same number.
            stepViewModel.setPosition(i);

            // Only the first step starts with state 1, the same value updatePosition later gives
            // to the step just after the last completed one.
            if (i == 0) {
                stepViewModel.setState(1);
            }

            list.add(stepViewModel);
        }
        // Kept in a field because the scroll listener asks it which item is fully visible.
        linearLayoutManager = new LinearLayoutManager(Premature.this, LinearLayoutManager.HORIZONTAL, false);
        rcvStepView.setLayoutManager(linearLayoutManager);
        adapter = new StepViewAdapter(Premature.this, list, stepViewListeners);
        rcvStepView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // When a user drag ends and the strip comes to rest, the first fully visible step is
        // recorded; the arrow handler is called with false, so this path records the position
        // without scrolling again.
        rcvStepView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (!programaticallyScrolled) {
                            currentVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            handleWritingViewNavigationArrows(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Dragging marks the next idle state as user-driven, which is what lets
                        // the IDLE branch update currentVisibleItem.
                        programaticallyScrolled = false;
                        break;
                }
            }
        });
        // Started last, after every view and the adapter exist, because the callbacks use ctx and
        // show dialogs on this activity.
        getTotalCorpusDetails();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onResume, which has run at least once before the
        // activity can be destroyed.
        unregisterReceiver(prematureBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Every drawer item only closes the drawer; returning true reports the selection as
        // handled without navigating anywhere.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Non-static so it can reach viewPager2 and stepViewListeners. For example, data
     * "bank_details" with button_type "forward" moves to page 4 and calls updatePosition(3), which
     * marks steps 0 to 3 with state 2 and step 4 with state 1.
     */
    public class PrematureBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("data");
            String buttonType = intent.getStringExtra("button_type");

            // A switch on a String throws NullPointerException when the value is null, so every
            // broadcast must carry the "data" extra; every case except "important_information" and
            // "payment_details" also calls equalsIgnoreCase on "button_type", so those broadcasts
            // need that extra too.
            switch (value) {
                case "important_information":
                    // The first page has no back choice, so any button type moves to page 1 and
                    // completes step 0.
                    viewPager2.setCurrentItem(1, true);
                    stepViewListeners.updatePosition(0);
                    break;
                case "basic_information":
                    if (buttonType.equalsIgnoreCase("forward")) {
                        viewPager2.setCurrentItem(2, true);
                        stepViewListeners.updatePosition(1);
                    } else if (buttonType.equalsIgnoreCase("back")) {
                        viewPager2.setCurrentItem(0, true);
                        stepViewListeners.updatePosition(0);
                    }
                    break;
                case "subscriber_details":
                    if (buttonType.equalsIgnoreCase("forward")) {
                        viewPager2.setCurrentItem(3, true);
                        stepViewListeners.updatePosition(2);
                    } else if (buttonType.equalsIgnoreCase("back")) {
                        viewPager2.setCurrentItem(1, true);
                        // Going back from page 3 to page 1 calls updatePosition(0), which sets
                        // step 0 to state 2 and step 1 to state 1 and leaves later steps as they
                        // were.
                        stepViewListeners.updatePosition(0);
                    }
                    break;
                case "bank_details":
                    if (buttonType.equalsIgnoreCase("forward")) {
                        viewPager2.setCurrentItem(4, true);
                        stepViewListeners.updatePosition(3);
                    } else if (buttonType.equalsIgnoreCase("back")) {
                        viewPager2.setCurrentItem(2, true);
                        stepViewListeners.updatePosition(1);
                    }
                    break;

                case "nominee_details":
                    if (buttonType.equalsIgnoreCase("forward")) {
                        viewPager2.setCurrentItem(5, true);
                        stepViewListeners.updatePosition(4);
                    } else if (buttonType.equalsIgnoreCase("back")) {
                        viewPager2.setCurrentItem(3, true);
                        stepViewListeners.updatePosition(2);
                    }
                    break;
                case "family_details":
                    // On the last page only "back" changes anything; a forward press on this page
                    // does nothing here.
                    if (buttonType.equalsIgnoreCase("forward")) {
                    } else if (buttonType.equalsIgnoreCase("back")) {
                        viewPager2.setCurrentItem(4, true);
                        stepViewListeners.updatePosition(3);
                    }
                    break;
                // Matched so that this value raises no error, but it changes neither the page nor
                // the indicator.
                case "payment_details":
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Senders must broadcast with exactly the action "data_one", and the "data" and
        // "button_type" extras, for the receiver to see them.
        IntentFilter intentFilter = new IntentFilter("data_one");
        // Drop any earlier registration so the receiver holds a single filter.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, as on the first onResume; that case is caught and only logged.
            unregisterReceiver(prematureBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(prematureBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Scrolls the step strip to currentVisibleItem only when called with true; the scroll listener
     * passes false, so that call leaves the strip where it is.
     */
    final void handleWritingViewNavigationArrows(boolean bool) {
        rcvStepView.getAdapter().getItemCount();
        if (bool) {
            rcvStepView.smoothScrollToPosition(currentVisibleItem);
        }
    }


    @Override
    public void stateChange(List<StepViewModel> list, int currentItem, int newItem) {
    }

    @Override
    public void updatePosition(int currentPosition) {
        // Mark all steps up to the current one as visited and completed
        for (int i = 0; i <= currentPosition; i++) {
            // Each step from 0 up to currentPosition is set checked with state 2; for
            // currentPosition 2 that is steps 0, 1 and 2.
            StepViewModel stepViewModel = (StepViewModel) list.get(i);
            stepViewModel.setChecked(true);
            stepViewModel.setState(2);  // Visited step
            // Removing and re-adding the same object at the same index leaves the list's order and
            // size unchanged.
            list.remove(i);
            list.add(i, stepViewModel);
        }

        // Mark the next step as visited but not yet selected (state = 1)
        if (currentPosition + 1 != list.size()) {
            StepViewModel nextStep = (StepViewModel) list.get(currentPosition + 1);
            nextStep.setChecked(true);  // Marked as visited
            nextStep.setState(1);       // Arrow or selection state, but not checkmark
            list.remove(currentPosition + 1);
            list.add(currentPosition + 1, nextStep);
        }

        // Scroll to the next position after a short delay
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Scrolls so that the step after the completed ones is brought into view.
                rcvStepView.scrollToPosition(currentPosition + 1);
            }
        }, 200);

        // Redraws every step so the changes made above show up in the indicator.
        adapter.notifyDataSetChanged();
    }


    /**
     * When Globals.iO(ctx) is false, only an alert is shown and no request is sent. Otherwise a
     * progress dialog is shown and the call is enqueued, and every path through the callbacks
     * dismisses that dialog before showing an alert or returning.
     */
    private void getTotalCorpusDetails() {
        if (Globals.iO(ctx)) {

            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {
                // The body carries the login user name as PRAN, the exit-withdrawal request type,
                // the user ID and an object from Globals.KCPLLogRetrofit; the access token goes in
                // as a bearer authorization argument.
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> getZonalCode = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getTotalCorpusDetails(reqObject, "bearer " + Constants.Login_Constants_access_token);


                // enqueue runs the call on a background thread; on Android, Retrofit by default
                // delivers onResponse and onFailure on the main thread, which is why they can
                // touch dialogs directly.
                getZonalCode.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        // A non-2xx status or an empty body ends the flow with an alert that sends
                        // the user back, before any parsing is tried.
                        if (!response.isSuccessful() || response.body() == null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlertAndGoBack(ctx, "Something went wrong. Please try again later");
                            return;
                        }
                        try {
                            response.body().toString();
                            // The Gson body is turned into text and parsed again with org.json,
                            // whose getString throws JSONException for a missing key; that
                            // exception is caught below.
                            JSONObject jsonObject = new JSONObject(response.body().toString());

                            // Only ErrorCode "0" fills the static data; any other code shows the
                            // server's ErrorMessage and sends the user back.
                            if (jsonObject.getString("ErrorCode").equals("0")) {

                                // The static map is shared beyond this screen and is emptied
                                // first. If any key below is missing, getString throws before
                                // putAll, so the map stays empty rather than half filled.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.clear();
                                Map<String, String> TotalCorpusDetails = new HashMap<>();


                                TotalCorpusDetails.put("TotalCorpus", jsonObject.getString("TotalCorpus"));
                                TotalCorpusDetails.put("Name", jsonObject.getString("Name"));
                                TotalCorpusDetails.put("SubscriberGender", jsonObject.getString("SubscriberGender"));
                                TotalCorpusDetails.put("OrganizationName", jsonObject.getString("OrganizationName"));
                                TotalCorpusDetails.put("DOB", jsonObject.getString("DOB"));
                                TotalCorpusDetails.put("DOR", jsonObject.getString("DOR"));
                                TotalCorpusDetails.put("FatherName", jsonObject.getString("FatherName"));
                                TotalCorpusDetails.put("Mobile", jsonObject.getString("Mobile"));
                                TotalCorpusDetails.put("Emailid", jsonObject.getString("Emailid"));
                                TotalCorpusDetails.put("CGorSG", jsonObject.getString("CGorSG"));
                                TotalCorpusDetails.put("Flat", jsonObject.getString("Flat"));
                                TotalCorpusDetails.put("Locality", jsonObject.getString("Locality"));
                                TotalCorpusDetails.put("Village", jsonObject.getString("Village"));
                                TotalCorpusDetails.put("City", jsonObject.getString("City"));
                                TotalCorpusDetails.put("PINCODE", jsonObject.getString("PINCODE"));
                                TotalCorpusDetails.put("State", jsonObject.getString("State"));
                                TotalCorpusDetails.put("SubscriberState", jsonObject.getString("SubscriberState"));
                                TotalCorpusDetails.put("Country", jsonObject.getString("Country"));
                                TotalCorpusDetails.put("SubscriberCountry", jsonObject.getString("SubscriberCountry"));
                                TotalCorpusDetails.put("BankAccountNumber", jsonObject.getString("BankAccountNumber"));
                                TotalCorpusDetails.put("BankBranchName", jsonObject.getString("BankBranchName"));
                                TotalCorpusDetails.put("BankName", jsonObject.getString("BankName"));
                                TotalCorpusDetails.put("BankAddress", jsonObject.getString("BankAddress"));
                                TotalCorpusDetails.put("IFSCode", jsonObject.getString("IFSCode"));
                                TotalCorpusDetails.put("BankMICRCode", jsonObject.getString("BankMICRCode"));
                                TotalCorpusDetails.put("PANNumber", jsonObject.getString("PANNumber"));
                                TotalCorpusDetails.put("ClaimId", jsonObject.getString("ClaimId"));
                                TotalCorpusDetails.put("SpouseName", jsonObject.getString("SpouseName"));
                                TotalCorpusDetails.put("SpouseDOB", jsonObject.getString("SpouseDOB"));
                                TotalCorpusDetails.put("SpouseGender", jsonObject.getString("SpouseGender"));
                                TotalCorpusDetails.put("Category", jsonObject.getString("Category"));
                                TotalCorpusDetails.put("AdharSeeding", jsonObject.getString("AdharSeeding"));
                                TotalCorpusDetails.put("Sector", jsonObject.getString("Sector"));
                                TotalCorpusDetails.put("NodalOfficeRegNo", jsonObject.getString("NodalOfficeRegNo"));
                                TotalCorpusDetails.put("NodalOfficeName", jsonObject.getString("NodalOfficeName"));
                                TotalCorpusDetails.put("Nodaloffice_TargetRegNo", jsonObject.getString("Nodaloffice_TargetRegNo"));
                                TotalCorpusDetails.put("Nodaloffice_TargetName", jsonObject.getString("Nodaloffice_TargetName"));

                                TotalCorpusDetails.put("CntClaimId", jsonObject.getString("CntClaimId"));
                                TotalCorpusDetails.put("CntSpouseName", jsonObject.getString("CntSpouseName"));

                                TotalCorpusDetails.put("MaxAmount", jsonObject.getString("MaxAmount"));
                                TotalCorpusDetails.put("LumpsumMax", jsonObject.getString("LumpsumMax"));
                                TotalCorpusDetails.put("AnnuityMax", jsonObject.getString("AnnuityMax"));


                                // Copied in one step only after every field has been read.
                                Constants.PREMATURE_GET_TOTAL_CORPUS_DETAILS.putAll(TotalCorpusDetails);


                                //Nominee Tier I
                                JSONArray lstNominationsT1 = new JSONArray();

                                // A missing or JSON-null array leaves an empty array, so the loop
                                // adds nothing and the static list is simply cleared.
                                if (jsonObject.has("lstNominationsT1") && !jsonObject.isNull("lstNominationsT1")) {
                                    lstNominationsT1 = jsonObject.getJSONArray("lstNominationsT1");
                                }

                                // Cleared before filling, so the list holds only the nominees from
                                // this response.
                                Constants.PREMATURE_LIST_NOMINEE_TIER_I.clear();

                                // After the clear, index i always equals the list's size, so
                                // add(i, map) appends in response order.
                                for (int i = 0; i < lstNominationsT1.length(); i++) {
                                    JSONObject nomineeObject = lstNominationsT1.getJSONObject(i);


                                    HashMap<String, String> TotalCorpusMAP = new HashMap<>();
                                    TotalCorpusMAP.put("AckNumber", nomineeObject.getString("AckNumber"));
                                    TotalCorpusMAP.put("Slno", nomineeObject.getString("Slno"));
                                    TotalCorpusMAP.put("AccountType", nomineeObject.getString("AccountType"));
                                    TotalCorpusMAP.put("FirstName", nomineeObject.getString("FirstName"));
                                    TotalCorpusMAP.put("MiddleName", nomineeObject.getString("MiddleName"));
                                    TotalCorpusMAP.put("LastName", nomineeObject.getString("LastName"));
                                    TotalCorpusMAP.put("IsMajor", nomineeObject.getString("IsMajor"));
                                    // IsMajorName starts empty and isUpdate starts as "false" for
                                    // every nominee loaded here, whatever the server sent.
                                    TotalCorpusMAP.put("IsMajorName", "");
                                    TotalCorpusMAP.put("DateOfBirth", nomineeObject.getString("DateOfBirth"));
                                    TotalCorpusMAP.put("RelationType", nomineeObject.getString("RelationType"));
                                    TotalCorpusMAP.put("OtherRelationShip", nomineeObject.getString("OtherRelationShip"));
                                    TotalCorpusMAP.put("GuardianFirstName", nomineeObject.getString("GuardianFirstName"));
                                    TotalCorpusMAP.put("GuardianMiddleName", nomineeObject.getString("GuardianMiddleName"));
                                    TotalCorpusMAP.put("GuardianLastName", nomineeObject.getString("GuardianLastName"));
                                    TotalCorpusMAP.put("Nompercentage", nomineeObject.getString("Nompercentage"));
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, and replaceAll removes that text, so a null door
                                    // number becomes "". It removes every occurrence, including
                                    // one inside a longer value.
                                    TotalCorpusMAP.put("DoorNo", nomineeObject.getString("DoorNo").replaceAll("null", ""));
                                    TotalCorpusMAP.put("Village", nomineeObject.getString("Village").replaceAll("null", ""));
                                    TotalCorpusMAP.put("Area", nomineeObject.getString("Area").replaceAll("null", ""));
                                    TotalCorpusMAP.put("PinCode", nomineeObject.getString("PinCode").replaceAll("null", ""));
                                    TotalCorpusMAP.put("City", nomineeObject.getString("City").replaceAll("null", ""));
                                    TotalCorpusMAP.put("State", nomineeObject.getString("State").replaceAll("null", ""));
                                    TotalCorpusMAP.put("StateName", nomineeObject.getString("StateName").replaceAll("null", ""));
                                    TotalCorpusMAP.put("CountryName", nomineeObject.getString("CountryName").replaceAll("null", ""));
                                    TotalCorpusMAP.put("SelectedRelationType", nomineeObject.getString("SelectedRelationType"));
                                    TotalCorpusMAP.put("Country", nomineeObject.getString("Country"));
                                    TotalCorpusMAP.put("PRAN", nomineeObject.getString("PRAN"));
                                    TotalCorpusMAP.put("PAN", nomineeObject.getString("PAN"));
                                    TotalCorpusMAP.put("NomineeName", nomineeObject.getString("NomineeName"));
                                    TotalCorpusMAP.put("NomineeDOB", nomineeObject.getString("NomineeDOB"));
                                    TotalCorpusMAP.put("NomineeGender", nomineeObject.getString("NomineeGender"));
                                    TotalCorpusMAP.put("NomineeGuardianName", nomineeObject.getString("NomineeGuardianName"));

                                    TotalCorpusMAP.put("NomineePercent", nomineeObject.getString("NomineePercent"));
                                    TotalCorpusMAP.put("NomineeType", nomineeObject.getString("NomineeType"));
                                    // In this tier RelationTypeName is also stripped of "null",
                                    // but RelationType and AckNumber are kept as returned.
                                    TotalCorpusMAP.put("RelationTypeName", nomineeObject.getString("RelationTypeName").replaceAll("null", ""));
                                    TotalCorpusMAP.put("UserAccountType", nomineeObject.getString("UserAccountType"));
                                    TotalCorpusMAP.put("isUpdate", "false");


                                    Constants.PREMATURE_LIST_NOMINEE_TIER_I.add(i, TotalCorpusMAP);
                                }


                                //Nominee Tier II
                                JSONArray lstNominationsT2 = new JSONArray();

                                if (jsonObject.has("lstNominationsT2") && !jsonObject.isNull("lstNominationsT2")) {
                                    lstNominationsT2 = jsonObject.getJSONArray("lstNominationsT2");
                                }


                                Constants.PREMATURE_LIST_NOMINEE_TIER_II.clear();
                                for (int i = 0; i < lstNominationsT2.length(); i++) {
                                    JSONObject nomineeObject = lstNominationsT2.getJSONObject(i);

                                    HashMap<String, String> TotalCorpusMAP = new HashMap<>();

                                    // Tier II strips "null" from AckNumber and RelationType but,
                                    // unlike tier I, keeps RelationTypeName as returned.
                                    TotalCorpusMAP.put("AckNumber", nomineeObject.getString("AckNumber").replaceAll("null", ""));
                                    TotalCorpusMAP.put("Slno", nomineeObject.getString("Slno"));
                                    TotalCorpusMAP.put("AccountType", nomineeObject.getString("AccountType"));
                                    TotalCorpusMAP.put("FirstName", nomineeObject.getString("FirstName"));
                                    TotalCorpusMAP.put("MiddleName", nomineeObject.getString("MiddleName"));
                                    TotalCorpusMAP.put("LastName", nomineeObject.getString("LastName"));
                                    TotalCorpusMAP.put("IsMajor", nomineeObject.getString("IsMajor"));
                                    TotalCorpusMAP.put("IsMajorName", "");
                                    TotalCorpusMAP.put("DateOfBirth", nomineeObject.getString("DateOfBirth"));
                                    TotalCorpusMAP.put("RelationType", nomineeObject.getString("RelationType").replaceAll("null", ""));
                                    TotalCorpusMAP.put("OtherRelationShip", nomineeObject.getString("OtherRelationShip"));
                                    TotalCorpusMAP.put("GuardianFirstName", nomineeObject.getString("GuardianFirstName"));
                                    TotalCorpusMAP.put("GuardianMiddleName", nomineeObject.getString("GuardianMiddleName"));
                                    TotalCorpusMAP.put("GuardianLastName", nomineeObject.getString("GuardianLastName"));
                                    TotalCorpusMAP.put("Nompercentage", nomineeObject.getString("Nompercentage"));
                                    TotalCorpusMAP.put("DoorNo", nomineeObject.getString("DoorNo").replaceAll("null", ""));
                                    TotalCorpusMAP.put("Village", nomineeObject.getString("Village").replaceAll("null", ""));
                                    TotalCorpusMAP.put("Area", nomineeObject.getString("Area").replaceAll("null", ""));
                                    TotalCorpusMAP.put("PinCode", nomineeObject.getString("PinCode").replaceAll("null", ""));
                                    TotalCorpusMAP.put("City", nomineeObject.getString("City").replaceAll("null", ""));
                                    TotalCorpusMAP.put("State", nomineeObject.getString("State").replaceAll("null", ""));
                                    TotalCorpusMAP.put("StateName", nomineeObject.getString("StateName").replaceAll("null", ""));
                                    TotalCorpusMAP.put("CountryName", nomineeObject.getString("CountryName").replaceAll("null", ""));

                                    TotalCorpusMAP.put("SelectedRelationType", nomineeObject.getString("SelectedRelationType"));
                                    TotalCorpusMAP.put("Country", nomineeObject.getString("Country"));
                                    TotalCorpusMAP.put("PRAN", nomineeObject.getString("PRAN"));
                                    TotalCorpusMAP.put("PAN", nomineeObject.getString("PAN"));
                                    TotalCorpusMAP.put("NomineeName", nomineeObject.getString("NomineeName"));
                                    TotalCorpusMAP.put("NomineeDOB", nomineeObject.getString("NomineeDOB"));
                                    TotalCorpusMAP.put("NomineeGender", nomineeObject.getString("NomineeGender"));
                                    TotalCorpusMAP.put("NomineeGuardianName", nomineeObject.getString("NomineeGuardianName"));

                                    TotalCorpusMAP.put("NomineePercent", nomineeObject.getString("NomineePercent"));
                                    TotalCorpusMAP.put("NomineeType", nomineeObject.getString("NomineeType"));
                                    TotalCorpusMAP.put("RelationTypeName", nomineeObject.getString("RelationTypeName"));
                                    TotalCorpusMAP.put("UserAccountType", nomineeObject.getString("UserAccountType"));
                                    TotalCorpusMAP.put("isUpdate", "false");

                                    // Appends in response order, because the list was cleared just
                                    // before the loop.
                                    Constants.PREMATURE_LIST_NOMINEE_TIER_II.add(i, TotalCorpusMAP);

                                }


                                //ASP details

                                JSONArray lstAspDetails = new JSONArray();

                                // The key checked here is "lstASPDetails", capitalised differently
                                // from the local variable; a missing or null array leaves the
                                // static list empty.
                                if (jsonObject.has("lstASPDetails") && !jsonObject.isNull("lstASPDetails")) {
                                    lstAspDetails = jsonObject.getJSONArray("lstASPDetails");
                                }


                                Constants.PREMATURE_LST_ASP_DETAILS.clear();

                                for (int i = 0; i < lstAspDetails.length(); i++) {
                                    JSONObject aspObject = lstAspDetails.getJSONObject(i);

                                    HashMap<String, String> TotalCorpusMAP = new HashMap<>();

                                    TotalCorpusMAP.put("Name", aspObject.getString("Name"));
                                    TotalCorpusMAP.put("DOB", aspObject.getString("DOB"));
                                    TotalCorpusMAP.put("Relcode", aspObject.getString("Relcode"));
                                    TotalCorpusMAP.put("Gender", aspObject.getString("Gender"));

                                    TotalCorpusMAP.put("Relation", aspObject.getString("Relation"));
                                    TotalCorpusMAP.put("AadhaarNumber", aspObject.getString("AadhaarNumber"));
                                    TotalCorpusMAP.put("PAN", aspObject.getString("PAN"));
                                    // Each family entry starts with isDelete and isUpdate set to
                                    // "false".
                                    TotalCorpusMAP.put("isDelete", "false");
                                    TotalCorpusMAP.put("isUpdate", "false");
                                    Constants.PREMATURE_LST_ASP_DETAILS.add(i, TotalCorpusMAP);

                                }
                                // The dropdown request runs only after all three collections are
                                // filled, and it uses the Sector value from this same response.
                                getExitWithdrawlDropdownValues(jsonObject.getString("Sector"));

                            } else {
                                // The user is sent back with the server's ErrorMessage, and none
                                // of the static collections are touched.
                                UIModules.showAlertAndGoBack(ctx, jsonObject.getString("ErrorMessage"));
                            }
                            // Dismissed after the second request has shown its own dialog, so both
                            // dialogs can be on screen for a moment.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            // Any missing key or malformed element ends here, after the dialog is
                            // dismissed, with the same alert as a failed response.
                            UIModules.showAlertAndGoBack(ctx, "Something went wrong. Please try again later");
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Network or conversion failures dismiss the dialog and send the user back
                        // with a generic message.
                        UIModules.showAlertAndGoBack(ctx, "Something went wrong. Please try again later");
                    }
                });
                getZonalCode.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Has the same connectivity gate and dialog handling as getTotalCorpusDetails, but the request
     * passes the sector, the request type and the bearer token as call arguments. Its result is
     * stored whole in Constants.GetExitWithdrawlDropdownValues.
     */
    private void getExitWithdrawlDropdownValues(String sector) {
        if (Globals.iO(ctx)) {

            final ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();

            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.addProperty("RequestType", Constants.EXIT_WITHDRAWAL_REQUEST_TYPE);
                reqObject.addProperty("UserID", Constants.Login_Constants_userID);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));


                Call<JsonObject> getZonalCode = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getExitWithdrawlDropdownValues(sector, Constants.EXIT_WITHDRAWAL_REQUEST_TYPE, "bearer " + Constants.Login_Constants_access_token);

                getZonalCode.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);

                        try {
                            // Only a successful, non-empty response replaces the stored value;
                            // otherwise the value from any earlier call stays in place.
                            if (response.isSuccessful() && response.body() != null) {
                                Constants.GetExitWithdrawlDropdownValues = new JSONObject(response.body().toString());
                            }
                        } catch (JSONException e) {
                            // A body that org.json cannot parse is only logged, and the dialog is
                            // still dismissed below.
                            e.printStackTrace();
                        }
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }


                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Unlike the first request, a failure here only dismisses the dialog and
                        // shows no alert.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                getZonalCode.request().toString();

            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


}
