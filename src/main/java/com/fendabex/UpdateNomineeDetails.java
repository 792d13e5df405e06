/*
 * Lets a signed-in user review and change the nominees for two account tiers, behind an SMS OTP
 * check. onCreate wires the views and starts GetNomineeDetails, which fills nomineeList1 and
 * nomineeList2 and totals their percentages into Constants.SHARE_COUNT and SHARE_COUNT_TWO.
 * GenerateOTP obtains a ReqGUID, and ValidateOTP sends it back with the typed code; on success the
 * chosen tiers' lists and add buttons are shown. Adding or editing a nominee opens
 * CreateOrUpdateNominee, and onActivityResult folds the returned map back into a list and its
 * share total, while sendAction handles delete and edit taps from the adapters. saveActionChanges
 * only posts both lists once every checked tier is non-empty and its shares add up to exactly 100.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.UpdateNomineeAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ItemSelected callback for both UpdateNomineeAdapter instances, so row taps arrive in
 * sendAction. The share totals and the selected-nominee state live in static Constants fields,
 * shared with CreateOrUpdateNominee, rather than in this activity.
 */
public class UpdateNomineeDetails extends BaseActivity implements ItemSelected {
    public TextView tvDefaultText, tvRegenerateOTP,tvContinue, tvGenerateOTP, tvT1Headding, tvAddTierI, tvT2Headding, tvAddTierII, tvHeadingAddOrUpdate;
    public TableLayout tbl;
    public LinearLayout llAction;
    public TableRow tblOTP, tblAccountType;
    private Context ctx;
    /**
     * Points to this same activity. It is passed to each adapter as its ItemSelected listener.
     */
    public UpdateNomineeDetails itemSelected;
    public JsonObject reqObject;
    public NestedScrollView nsvParent;
    public EditText etMobileNumber, etOTP;
    /**
     * otp holds the trimmed six-digit code taken when Continue is tapped, and ReqGUID holds the id
     * returned by GenerateOTP; ValidateOTP sends both, so a code can only be checked after an OTP
     * request has succeeded.
     */
    private String otp, ReqGUID;
    public Button btnAction;
    private String NominationsList2;
    /**
     * Request codes for CreateOrUpdateNominee. onActivityResult uses them to tell a new nominee,
     * which is appended, from an edited one, which replaces the entry at the stored position.
     */
    public static final int CREATE_REQUEST_CODE = 20001;
    public static final int EDIT_REQUEST_CODE = 20002;
    /**
     * Static, so its value outlives this instance. onCreate sets it to "display" and a successful
     * ValidateOTP sets it to "modify".
     */
    public static String displayType = "";
    public CheckBox cbTierI, cbTierII;
    public RecyclerView rcvNominees1, rcvNominees2;
    /**
     * Backing lists for adapter1 and adapter2. They are final and only changed in place, so the
     * adapters, which were given these references in onCreate, always see the current entries
     * after a notifyDataSetChanged.
     */
    private final List<HashMap<String, String>> nomineeList1 = new ArrayList<HashMap<String, String>>();
    private final List<HashMap<String, String>> nomineeList2 = new ArrayList<HashMap<String, String>>();
    private UpdateNomineeAdapter adapter1, adapter2;
    public DrawerLayout drawer = null;


    @Override
    public final int getLayoutResource() {
        return R.layout.activity_update_nominee_details;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A created nominee is appended, and the adapter is set again because it may not have been
        // attached yet when the tier started empty.
        if (requestCode == CREATE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getStringExtra("account_type").equalsIgnoreCase("1")) {
                HashMap<String, String> nomineeSet = (HashMap<String, String>) data.getSerializableExtra("nomineeSet");
                nomineeList1.add(nomineeSet);
                rcvNominees1.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
                // Integer.parseInt throws NumberFormatException if the returned map has no numeric
                // "Nompercentage".
                Constants.SHARE_COUNT = Constants.SHARE_COUNT + Integer.parseInt(nomineeSet.get("Nompercentage"));
            } else {
                HashMap<String, String> nomineeSet = (HashMap<String, String>) data.getSerializableExtra("nomineeSet");
                nomineeList2.add(nomineeSet);
                rcvNominees2.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                Constants.SHARE_COUNT_TWO = Constants.SHARE_COUNT_TWO + Integer.parseInt(nomineeSet.get("Nompercentage"));
            }

        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getStringExtra("account_type").equalsIgnoreCase("1")) {
                HashMap<String, String> nomineeSet = (HashMap<String, String>) data.getSerializableExtra("nomineeSet");
                // Replaces the edited entry in place with remove then add at the same index, so
                // its position in the list and in the Slno numbering done by saveActionChanges is
                // kept.
                nomineeList1.remove(Constants.SELECTED_NOMINEE_POSITION);
                nomineeList1.add(Constants.SELECTED_NOMINEE_POSITION, nomineeSet);
                adapter1.notifyDataSetChanged();
                Constants.SELECTED_NOMINEE.clear();
                // After the stored map is emptied, the position is set to 100. The cancel branch
                // below then only acts while the stored index is smaller than the list size.
                Constants.SELECTED_NOMINEE_POSITION = 100;
                // This adds back the new percentage; the old one was already removed in
                // sendAction.
                Constants.SHARE_COUNT += Integer.parseInt(nomineeSet.get("Nompercentage"));

            } else {
                HashMap<String, String> nomineeSet = (HashMap<String, String>) data.getSerializableExtra("nomineeSet");
                nomineeList2.remove(Constants.SELECTED_NOMINEE_POSITION_TWO);
                nomineeList2.add(Constants.SELECTED_NOMINEE_POSITION_TWO, nomineeSet);
                adapter2.notifyDataSetChanged();
                Constants.SELECTED_NOMINEE_TWO.clear();
                Constants.SELECTED_NOMINEE_POSITION_TWO = 100;
                Constants.SHARE_COUNT_TWO += Integer.parseInt(nomineeSet.get("Nompercentage"));
            }

        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode != RESULT_OK) {
            if (Constants.SELECTED_NOMINEE_POSITION < nomineeList1.size()
                    && nomineeList1.get(Constants.SELECTED_NOMINEE_POSITION) == Constants.SELECTED_NOMINEE) {
                Constants.SHARE_COUNT += Integer.parseInt(nomineeList1.get(Constants.SELECTED_NOMINEE_POSITION).get("Nompercentage"));
                Constants.SELECTED_NOMINEE_POSITION = 100;
            } else if (Constants.SELECTED_NOMINEE_POSITION_TWO < nomineeList2.size()
                    && nomineeList2.get(Constants.SELECTED_NOMINEE_POSITION_TWO) == Constants.SELECTED_NOMINEE_TWO) {
                Constants.SHARE_COUNT_TWO += Integer.parseInt(nomineeList2.get(Constants.SELECTED_NOMINEE_POSITION_TWO).get("Nompercentage"));
                Constants.SELECTED_NOMINEE_POSITION_TWO = 100;
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays,
        // since it shows personal nominee details and an OTP.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        rcvNominees1 = findViewById(R.id.rcvNominees1);
        rcvNominees2 = findViewById(R.id.rcvNominees2);
        tvT1Headding = findViewById(R.id.tvT1Headding);
        tvT2Headding = findViewById(R.id.tvT2Headding);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etOTP = findViewById(R.id.etOTP);
        etOTP.setFilters(Validator.getOtpFilter());
        cbTierI = findViewById(R.id.cbTierI);
        cbTierII = findViewById(R.id.cbTierII);
        tvRegenerateOTP = findViewById(R.id.tvRegenerateOTP);
        tvContinue = findViewById(R.id.tvContinue);
        tvGenerateOTP = findViewById(R.id.tvGenerateOTP);
        tvDefaultText = findViewById(R.id.tvDefaultText);
        tblOTP = findViewById(R.id.tblOTP);
        tblAccountType = findViewById(R.id.tblAccountType);
        tvHeadingAddOrUpdate = findViewById(R.id.tvHeadingAddOrUpdate);
        RelativeLayout rlParentLayout = findViewById(R.id.rlParentLayout);
        nsvParent = findViewById(R.id.nsvParent);
        btnAction = findViewById(R.id.btnAction);
        tbl = findViewById(R.id.tbl);
        llAction = findViewById(R.id.llAction);
        tvAddTierI = findViewById(R.id.tvAddTierI);
        tvAddTierII = findViewById(R.id.tvAddTierII);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.update_nominee_details));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UpdateNomineeDetails.this);
        rcvNominees1.setLayoutManager(layoutManager);

        // Both adapters are created here but attached to their RecyclerViews only once data
        // exists, either from GetNomineeDetails or from a created nominee in onActivityResult.
        adapter1 = new UpdateNomineeAdapter(UpdateNomineeDetails.this, nomineeList1, itemSelected);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(UpdateNomineeDetails.this);
        rcvNominees2.setLayoutManager(layoutManager2);

        adapter2 = new UpdateNomineeAdapter(UpdateNomineeDetails.this, nomineeList2, itemSelected);
        // Loads the saved nominees as soon as the screen opens. The OTP step is not needed just to
        // view them.
        new UpdateNomineeDetails.GetNomineeDetails().execute(ApiURLs.GET_NOMINEE_DETAILS);
        displayType = "display";
        // The mobile number comes from the login constants and is made fully non-editable: not
        // focusable, disabled, no cursor and no key listener. The OTP is therefore always
        // requested for the logged-in number.
        etMobileNumber.setText(Constants.Login_Constants_MobileNo);
        etMobileNumber.setFocusable(false);
        etMobileNumber.setEnabled(false);
        etMobileNumber.setCursorVisible(false);
        etMobileNumber.setKeyListener(null);
        Util.disableCopyPaste(etOTP);
        Util.disableCopyPaste(etMobileNumber);

        tvGenerateOTP.setOnClickListener(v -> new UpdateNomineeDetails.GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP));

        // Clears any typed code before asking for a new OTP, so an old code cannot be submitted
        // against the new ReqGUID.
        tvRegenerateOTP.setOnClickListener(v -> {
            etOTP.setText("");
            new UpdateNomineeDetails.GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
        });

        tvContinue.setOnClickListener(v -> {
            UIModules.hideKeyboard(ctx, tvContinue);

            // Continue needs at least one tier checkbox ticked and a six-character code after
            // trimming, and only then calls ValidateOTP. The checkboxes ticked here also decide
            // which tiers ValidateOTP reveals and which tiers saveActionChanges checks.
            if (cbTierI.isChecked() || cbTierII.isChecked()) {
                otp = etOTP.getText().toString().trim();
                if (otp.length() == 6) {
                    new UpdateNomineeDetails.ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);

                } else {
                    UIModules.showAlert(ctx, "Please enter OTP");
                }
            } else {
                UIModules.showAlert(ctx, "Please select Account Type");
            }
        });

        // The add buttons stay hidden until ValidateOTP succeeds and shows the ones for the ticked
        // tiers.
        tvAddTierI.setVisibility(View.GONE);
        tvAddTierII.setVisibility(View.GONE);

        tvAddTierI.setOnClickListener(v -> {
            if (Constants.SHARE_COUNT < 100) {
                if (nomineeList1.size() < 3) {
                    Intent intent = new Intent(UpdateNomineeDetails.this, CreateOrUpdateNominee.class);
                    intent.putExtra("request_type", "create");
                    intent.putExtra("account_type", "1");
                    startActivityForResult(intent, CREATE_REQUEST_CODE);
                } else {
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed));
                }
            } else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
            }

        });
        tvAddTierII.setOnClickListener(v -> {
            if (Constants.SHARE_COUNT_TWO < 100) {
                if (nomineeList2.size() < 3) {
                    Intent intent = new Intent(UpdateNomineeDetails.this, CreateOrUpdateNominee.class);
                    intent.putExtra("request_type", "create");
                    intent.putExtra("account_type", "2");
                    startActivityForResult(intent, CREATE_REQUEST_CODE);
                } else {
                    UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_three_nominees_allowed));
                }
            } else {
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.max_share_percentage_message));
            }

        });
        // Saving runs only through this button, which sits inside llAction; ValidateOTP makes
        // llAction visible.
        btnAction.setOnClickListener(v -> saveActionChanges());
    }


    //Generate OTP
    public class GenerateOTP extends AsyncTask<String, String, String> {


        /**
         * Progress dialog created in onPreExecute and dismissed first thing in onPostExecute.
         */
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(UpdateNomineeDetails.this.ctx);
            pd.show();
        }

        /**
         * Posts the logged-in mobile number and user name with a fixed page name to the OTP
         * endpoint passed as params[0]. It runs on a worker thread, and ServerMethod returns the
         * raw response text.
         */
        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> objMap = new HashMap<>();
            objMap.put("MobileNo", Constants.Login_Constants_MobileNo);
            objMap.put("ReqSendBy", Constants.Login_Constants_userName);
            objMap.put("PageName", "Update Nominee details");
            return ServerMethod.postParams(UpdateNomineeDetails.this.ctx, params[0], objMap);
        }

        /**
         * Runs on the main thread. A success code inside "saveResponse" stores smsResponse.ReqGUID
         * and moves the form to the OTP step. Constants.NULL_RESP shows an alert that leaves the
         * screen, any other code shows the server's ErrorMessage, and unparseable JSON shows a
         * generic message.
         */
        @Override
        public void onPostExecute(String Result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(Result);
                // A response without a saveResponse object throws JSONException, which shows a
                // generic message; the progress dialog is already closed above.
                String respString = jsonObject.getJSONObject("saveResponse").optString("ErrorCode");

                if (respString.equals(Constants.SUCCESS_RESP)) {

                    JSONObject smsResponse = jsonObject.getJSONObject("smsResponse");
                    // ReqGUID is kept for ValidateOTP; a new request through Regenerate replaces
                    // it.
                    ReqGUID = smsResponse.getString("ReqGUID");
                    // Shows the tier checkboxes, OTP field, Regenerate and Continue, and hides
                    // Generate, so the flow can only move forward to validation.
                    tblAccountType.setVisibility(View.VISIBLE);
                    tblOTP.setVisibility(View.VISIBLE);
                    tvRegenerateOTP.setVisibility(View.VISIBLE);
                    tvContinue.setVisibility(View.VISIBLE);
                    tvGenerateOTP.setVisibility(View.GONE);

                } else if (jsonObject.getJSONObject("saveResponse").optString("ErrorCode").
                        equals(Constants.NULL_RESP)) {

                    UIModules.showAlertAndGoBack(UpdateNomineeDetails.this.ctx,
                            getResources().getString(R.string.something_went_wrong_please_try_again_later));

                } else {

                    UIModules.showAlert(UpdateNomineeDetails.this.ctx, jsonObject.getJSONObject("saveResponse").
                            optString("ErrorMessage"));
                }

            } catch (JSONException e) {

                e.printStackTrace();
                UIModules.showAlert(UpdateNomineeDetails.this.ctx, UpdateNomineeDetails.this.ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));

            }

        }
    }

    /**
     * Fetches the user's saved nominees by PRAN and fills both tier lists. An ErrorCode other than
     * "0" hides the main scroll view and shows the server's ErrorMessage in tvDefaultText instead.
     */
    public class GetNomineeDetails extends AsyncTask<String, String, String> {


        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(UpdateNomineeDetails.this.ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> objMap = new HashMap<>();
            // The logged-in user name is sent as the PRAN value.
            objMap.put("PRAN", Constants.Login_Constants_userName);
            return ServerMethod.postParams(UpdateNomineeDetails.this.ctx, params[0], objMap);
        }

        /**
         * The dialog is dismissed before parsing, so a JSONException here only prints the stack
         * trace and leaves the screen as it was, with no alert.
         */
        @Override
        public void onPostExecute(String Result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                JSONObject respString = new JSONObject(Result);
                if (respString.getString("ErrorCode").equalsIgnoreCase("0")) {
                    nsvParent.setVisibility(View.VISIBLE);
                    tvDefaultText.setVisibility(View.GONE);
                    // Both arrays must be present; if either key is missing, getJSONArray throws
                    // and nothing is added to either list.
                    JSONArray res = respString.getJSONArray("NominationList");
                    JSONArray res2 = respString.getJSONArray("NominationsList2");
                    // Both totals are reset before any list is rebuilt. getDataSet resets its tier
                    // again, so a tier whose array is empty ends at 0.
                    Constants.SHARE_COUNT = 0;
                    Constants.SHARE_COUNT_TWO = 0;

                    // Adds to the existing lists rather than replacing them. The heading and
                    // adapter are attached only when the tier has entries, so an empty tier shows
                    // no heading.
                    if (res.length() > 0) {
                        nomineeList1.addAll(getDataSet(res, 1));
                        runOnUiThread(() -> {
                            tvT1Headding.setVisibility(View.VISIBLE);
                            rcvNominees1.setAdapter(adapter1);
                            adapter1.notifyDataSetChanged();
                        });
                    }
                    if (res2.length() > 0) {
                        nomineeList2.addAll(getDataSet(res2, 2));
                        runOnUiThread(() -> {
                            tvT2Headding.setVisibility(View.VISIBLE);
                            rcvNominees2.setAdapter(adapter2);
                            adapter2.notifyDataSetChanged();
                        });
                    }
                } else {
                    // On an error code the message replaces the default text and the main content
                    // is hidden.
                    nsvParent.setVisibility(View.GONE);
                    tvDefaultText.setText(respString.getString("ErrorMessage"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns a JSON array of nominees into string maps for the adapters and recomputes the share
     * total for the tier given by requestType (1 for tier I, anything else for tier II). The total
     * is reset to 0 first and each element's Nompercentage is added, so entries of "50" and "50"
     * leave the total at 100.
     */
    private List<HashMap<String, String>> getDataSet(JSONArray result, int requestType) {
        List<HashMap<String, String>> results = new ArrayList<>();
        if (requestType == 1) {
            Constants.SHARE_COUNT = 0;
        } else {
            Constants.SHARE_COUNT_TWO = 0;
        }
        // Each element is read on its own; a JSONException from any missing key skips that
        // element's map and moves on to the next index.
        for (int i = 0; i < result.length(); i++) {
            try {
                JSONObject json_data = result.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("AckNumber", json_data.getString("AckNumber"));
                map.put("Slno", json_data.getString("Slno"));
                map.put("AccountType", json_data.getString("AccountType"));
                map.put("FirstName", json_data.getString("FirstName"));
                map.put("MiddleName", json_data.getString("MiddleName"));
                map.put("LastName", json_data.getString("LastName"));
                map.put("IsMajor", json_data.getString("IsMajor"));
                map.put("DateOfBirth", json_data.getString("DateOfBirth"));
                map.put("RelationType", json_data.getString("RelationType"));
                map.put("OtherRelationShip", json_data.getString("OtherRelationShip"));
                map.put("GuardianFirstName", json_data.getString("GuardianFirstName"));
                map.put("GuardianMiddleName", json_data.getString("GuardianMiddleName"));
                map.put("GuardianLastName", json_data.getString("GuardianLastName"));
                map.put("Nompercentage", json_data.getString("Nompercentage"));
                // The percentage is added to the total as soon as it is read, before the rest of
                // the element's keys are copied.
                if (requestType == 1) {
                    Constants.SHARE_COUNT += Integer.parseInt(json_data.getString("Nompercentage"));
                } else {
                    Constants.SHARE_COUNT_TWO += Integer.parseInt(json_data.getString("Nompercentage"));
                }
                map.put("DoorNo", json_data.getString("DoorNo"));
                map.put("Village", json_data.getString("Village"));
                map.put("Area", json_data.getString("Area"));
                map.put("PinCode", json_data.getString("PinCode"));
                map.put("City", json_data.getString("City"));
                map.put("State", json_data.getString("State"));
                map.put("StateName", json_data.getString("StateName"));
                map.put("CountryName", json_data.getString("CountryName"));
                map.put("Country", json_data.getString("Country"));
                map.put("PRAN", json_data.getString("PRAN"));
                map.put("PAN", json_data.getString("PAN"));
                map.put("NomineeName", json_data.getString("NomineeName"));
                map.put("NomineeDOB", json_data.getString("NomineeDOB"));
                map.put("NomineeGender", json_data.getString("NomineeGender"));
                map.put("NomineeGuardianName", json_data.getString("NomineeGuardianName"));
                map.put("NomineePercent", json_data.getString("NomineePercent"));
                map.put("NomineeType", json_data.getString("NomineeType"));
                map.put("RelationTypeName", json_data.getString("RelationTypeName"));
                map.put("RelationType", json_data.getString("RelationType"));
                map.put("UserAccountType", json_data.getString("UserAccountType"));
                // Only maps that got through every getString call reach the result list, in array
                // order.
                results.add(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return results;
    }


    /**
     * Receives delete and edit taps from either adapter. The tapped row's "AccountType" value ("1"
     * or "2") picks the tier, its list and its share total; the adapter's list and position
     * identify the row.
     */
    @Override
    public void sendAction(List<HashMap<String, String>> list, int position, String requestType, String tier) {
        if (requestType.equalsIgnoreCase("delete")) {
            Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
            // The dialog is also stored in Constants.d. It cannot be cancelled, so the user has to
            // press b1 to delete or b2 to keep the row.
            Constants.d = d;
            d.setCancelable(false);
            d.setContentView(R.layout.custom_alert);
            TextView tv1 = d.findViewById(R.id.tv1);
            Button b1 = d.findViewById(R.id.b1);
            Button b2 = d.findViewById(R.id.b2);
            tv1.setText(ctx.getResources().getString(R.string.are_you_sure_want_to_delete));

            // Deleting subtracts the nominee's percentage from its tier total and then removes the
            // entry. List.remove(Object) uses HashMap.equals, so it removes the first map with the
            // same contents.
            b1.setOnClickListener(v -> {
                if (list.get(position).get("AccountType").equalsIgnoreCase("1")) {
                    Constants.SHARE_COUNT -= Integer.parseInt(list.get(position).get("Nompercentage"));
                    nomineeList1.remove(list.get(position));
                    adapter1.notifyDataSetChanged();
                } else if (list.get(position).get("AccountType").equalsIgnoreCase("2")) {
                    Constants.SHARE_COUNT_TWO -= Integer.parseInt(list.get(position).get("Nompercentage"));
                    nomineeList2.remove(list.get(position));
                    adapter2.notifyDataSetChanged();
                }
                d.dismiss();

            });
            b2.setOnClickListener(v -> d.dismiss());

            d.show();
        } else if (requestType.equalsIgnoreCase("edit")) {
            // Edit passes the row's map, its position and the tier's list size to
            // CreateOrUpdateNominee. The map and position are also stored in Constants so
            // onActivityResult can find the entry again.
            Intent intent = new Intent(ctx, CreateOrUpdateNominee.class);
            intent.putExtra("action_type", "edit");
            intent.putExtra("request_type", "edit");
            intent.putExtra("selected_nominee_position", position);
            intent.putExtra("selected_nominee", list.get(position));
            if (list.get(position).get("AccountType").equalsIgnoreCase("1")) {
                // Subtracting the current percentage first lets the editor see only the share left
                // for the other nominees. onActivityResult adds either the new or the original
                // value back.
                Constants.SHARE_COUNT -= Integer.parseInt(list.get(position).get("Nompercentage"));
                Constants.SELECTED_NOMINEE = list.get(position);
                Constants.SELECTED_NOMINEE_POSITION = position;
                intent.putExtra("nominee_ist_size", nomineeList1.size());
                intent.putExtra("account_type", "1");
            } else if (list.get(position).get("AccountType").equalsIgnoreCase("2")) {
                Constants.SHARE_COUNT_TWO -= Integer.parseInt(list.get(position).get("Nompercentage"));
                Constants.SELECTED_NOMINEE_TWO = list.get(position);
                Constants.SELECTED_NOMINEE_POSITION_TWO = position;
                intent.putExtra("nominee_ist_size", nomineeList2.size());
                intent.putExtra("account_type", "2");
            }
            // The result comes back to onActivityResult under EDIT_REQUEST_CODE.
            startActivityForResult(new Intent(intent), EDIT_REQUEST_CODE);

        }
    }

    /**
     * Closes the navigation drawer on any menu item and returns true, so the selection counts as
     * handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Checks the typed OTP against the ReqGUID from GenerateOTP. On success it switches the screen
     * from the OTP form to the nominee editing view.
     */
    public class ValidateOTP extends AsyncTask<String, String, String> {


        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(UpdateNomineeDetails.this.ctx);
            pd.show();
        }

        /**
         * Posts the code captured in the Continue handler, the stored ReqGUID and a fixed source
         * value of "mobile".
         */
        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> objMap = new HashMap<>();
            objMap.put("SourceApp", "mobile");
            objMap.put("OTPCode", otp);
            objMap.put("ReqGUID", ReqGUID);
            return ServerMethod.postParams(UpdateNomineeDetails.this.ctx, params[0], objMap);
        }

        /**
         * The same three outcomes as GenerateOTP apply, except that the error code is read from
         * the top level of the response, and a parse failure here shows an alert that leaves the
         * screen.
         */
        @Override
        public void onPostExecute(String Result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(Result);

                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // The mode switches to "modify", and both adapters are notified so every
                    // visible row is rebound after the switch.
                    displayType = "modify";
                    adapter1.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                    // Each tier's heading, list and add button are shown or hidden together,
                    // following the checkbox ticked before Continue. Unticked tiers stay hidden
                    // even when they hold nominees.
                    if (cbTierI.isChecked()) {
                        tvT1Headding.setVisibility(View.VISIBLE);
                        rcvNominees1.setVisibility(View.VISIBLE);
                        tvAddTierI.setVisibility(View.VISIBLE);
                    } else {
                        tvT1Headding.setVisibility(View.GONE);
                        rcvNominees1.setVisibility(View.GONE);
                        tvAddTierI.setVisibility(View.GONE);
                    }
                    if (cbTierII.isChecked()) {
                        tvT2Headding.setVisibility(View.VISIBLE);
                        rcvNominees2.setVisibility(View.VISIBLE);
                        tvAddTierII.setVisibility(View.VISIBLE);
                    } else {
                        tvT2Headding.setVisibility(View.GONE);
                        rcvNominees2.setVisibility(View.GONE);
                        tvAddTierII.setVisibility(View.GONE);
                    }
                    // The action area with the save button appears, the OTP table is hidden and
                    // the code field is cleared, so the validated code is not left on screen.
                    llAction.setVisibility(View.VISIBLE);
                    tbl.setVisibility(View.GONE);
                    etOTP.setText("");
                    tvHeadingAddOrUpdate.setVisibility(View.GONE);

                } else if (jsonObject.optString("ErrorCode").
                        equals(Constants.NULL_RESP)) {

                    UIModules.showAlertAndGoBack(UpdateNomineeDetails.this.ctx,
                            getResources().getString(R.string.something_went_wrong_please_try_again_later));

                } else {

                    UIModules.showAlert(UpdateNomineeDetails.this.ctx, jsonObject.optString("ErrorMessage"));
                }

            } catch (JSONException e) {

                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                UIModules.showAlertAndGoBack(UpdateNomineeDetails.this.ctx,
                        getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Checks the ticked tiers and then posts both nominee lists in one request. For each ticked
     * tier the list must be non-empty and its share total must equal exactly 100; for example, 60
     * + 30 gives 90 and stops the save with a message. Unticked tiers are not checked, but their
     * lists are still sent.
     */
    private void saveActionChanges() {
        NominationsList2 = "";
        if (cbTierI.isChecked()) {
            if (nomineeList1.size() == 0) {
                UIModules.showAlert(ctx, "Please add Tier I Nominee");
                return;
            } else if (Constants.SHARE_COUNT != 100) {
                UIModules.showAlert(ctx, "Please add Nominee / Share Percentage value must be 100");
                return;
            }
        }

        if (cbTierII.isChecked()) {
            if (nomineeList2.size() == 0) {
                UIModules.showAlert(ctx, "Please add Tier II Nominee");
                return;
            } else if (Constants.SHARE_COUNT_TWO != 100) {
                UIModules.showAlert(ctx, "Please add Nominee / Share Percentage value must be 100");
                return;
            }
        }

        // When Globals.iO(ctx) is false, no request is built and the no-network alert is shown
        // instead.
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            reqObject = new JsonObject();
            try {
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                // The tier flags are sent as the strings "true" or "false", taken from the
                // checkboxes at the moment of saving.
                reqObject.addProperty("NomineeeChkT1", String.valueOf(cbTierI.isChecked()));
                reqObject.addProperty("NomineeeChkT2", String.valueOf(cbTierII.isChecked()));
                reqObject.addProperty("Name", Constants.Login_Constants_DisplayName);
                reqObject.addProperty("Email", Constants.Login_Constants_Email);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                JsonArray NominationLists = new JsonArray();
                JsonArray NominationLists2 = new JsonArray();
                int slNumber = 1;
                for (HashMap<String, String> nominationList : nomineeList1) {
                    JsonObject NominationList = new JsonObject();
                    NominationList.addProperty("AccountType", nominationList.get("AccountType"));
                    NominationList.addProperty("IsMajor", nominationList.get("IsMajor"));
                    NominationList.addProperty("FirstName", nominationList.get("FirstName"));
                    NominationList.addProperty("MiddleName", nominationList.get("MiddleName"));
                    NominationList.addProperty("LastName", nominationList.get("LastName"));
                    NominationList.addProperty("DateOfBirth", nominationList.get("DateOfBirth"));
                    NominationList.addProperty("GuardianFirstName", nominationList.get("GuardianFirstName"));
                    NominationList.addProperty("GuardianMiddleName", nominationList.get("GuardianMiddleName"));
                    NominationList.addProperty("GuardianLastName", nominationList.get("GuardianLastName"));
                    NominationList.addProperty("Nompercentage", nominationList.get("Nompercentage"));
                    NominationList.addProperty("RelationType", nominationList.get("RelationType"));
                    NominationList.addProperty("Slno", String.valueOf(slNumber));
                    NominationList.addProperty("DoorNo", nominationList.get("DoorNo"));
                    NominationList.addProperty("Village", nominationList.get("Village"));
                    NominationList.addProperty("Area", nominationList.get("Area"));
                    NominationList.addProperty("PinCode", nominationList.get("PinCode"));
                    NominationList.addProperty("City", nominationList.get("City"));
                    NominationList.addProperty("State", nominationList.get("State"));
                    NominationList.addProperty("Country", nominationList.get("Country"));
                    NominationLists.add(NominationList);
                    slNumber += 1;
                }
                reqObject.add("NominationList", NominationLists);

                int slNumber2 = 1;
                for (HashMap<String, String> nominationList2 : nomineeList2) {
                    JsonObject NominationList2 = new JsonObject();
                    NominationList2.addProperty("AccountType", nominationList2.get("AccountType"));
                    NominationList2.addProperty("IsMajor", nominationList2.get("IsMajor"));
                    NominationList2.addProperty("FirstName", nominationList2.get("FirstName"));
                    NominationList2.addProperty("MiddleName", nominationList2.get("MiddleName"));
                    NominationList2.addProperty("LastName", nominationList2.get("LastName"));
                    NominationList2.addProperty("DateOfBirth", nominationList2.get("DateOfBirth"));
                    NominationList2.addProperty("GuardianFirstName", nominationList2.get("GuardianFirstName"));
                    NominationList2.addProperty("GuardianMiddleName", nominationList2.get("GuardianMiddleName"));
                    NominationList2.addProperty("GuardianLastName", nominationList2.get("GuardianLastName"));
                    NominationList2.addProperty("Nompercentage", nominationList2.get("Nompercentage"));
                    NominationList2.addProperty("RelationType", nominationList2.get("RelationType"));
                    NominationList2.addProperty("Slno", String.valueOf(slNumber2));
                    NominationList2.addProperty("DoorNo", nominationList2.get("DoorNo"));
                    NominationList2.addProperty("Village", nominationList2.get("Village"));
                    NominationList2.addProperty("Area", nominationList2.get("Area"));
                    NominationList2.addProperty("PinCode", nominationList2.get("PinCode"));
                    NominationList2.addProperty("City", nominationList2.get("City"));
                    NominationList2.addProperty("State", nominationList2.get("State"));
                    NominationList2.addProperty("Country", nominationList2.get("Country"));
                    NominationLists2.add(NominationList2);
                    slNumber2 += 1;
                }
                reqObject.add("NominationsList2", NominationLists2);

                String bearerToken = Constants.Login_Constants_access_token;
                RetrofitApiInterface apiInterface = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                // The access token from login goes in the authorization argument with a "bearer "
                // prefix. enqueue runs the call in the background and returns at once.
                Call<JsonObject> call = apiInterface.saveNominationDetails(reqObject, "bearer " + bearerToken);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        // A transport failure shows the generic error alert; the lists and totals
                        // on screen are left as they were.
                        UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    }
                });
                // The progress dialog closes right after the call is enqueued, so it is not shown
                // while the request is in flight.
                if (pd.isShowing()) {
                    pd.dismiss();
                }

            } catch (JsonIOException e) {
                // the request is not sent when its body cannot be built
            }


        } else {
            // Reached only when the Globals.iO(ctx) check fails; nothing is sent.
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }


    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int position, String value) {

    }
}
