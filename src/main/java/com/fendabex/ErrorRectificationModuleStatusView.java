/*
 * Lists the user's error-rectification requests and shows the status of one on demand. onCreate
 * sets up the drawer, shows the login PRAN and name, and creates a ContributionAdapter over
 * ermRequestList before calling getERMDetails. That Retrofit call posts the PRAN, the user id and
 * a log object. On ErrorCode "0" it turns each ContributionDetailsList entry into a string map and
 * only then attaches the adapter. sendAction, from the ItemSelected interface given to the
 * adapter, posts a row's AckID and passes the returned details to showERMDetailsAlert. The
 * alertDialog field links that dialog to dismissAlert.
 */
package com.fendabex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.ContributionAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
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
 * Implements ItemSelected so the activity itself can be passed to the adapter as its callback
 * target.
 */
public class ErrorRectificationModuleStatusView extends BaseActivity implements ItemSelected {
    public ErrorRectificationModuleStatusView ctx;
    public DrawerLayout drawer = null;

    /**
     * Holds the same reference as this. It is set in onCreate before the adapter is built.
     */
    private ErrorRectificationModuleStatusView itemSelected;

    public TextView tvName, tvPran, tvDefaultText;

    /**
     * The list is shared with the adapter, and each entry is a HashMap<String, String>.
     * getERMDetails only appends to it and never clears it, so a second call would add the rows
     * again.
     */
    public final ArrayList ermRequestList = new ArrayList();
    private ContributionAdapter adapter;


    public RecyclerView rcvERMDetails;

    private AlertDialog alertDialog;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_error_rectification_module_status_view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        itemSelected = this;

        // FLAG_SECURE blocks screenshots of the request list and its status dialogs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        androidx.appcompat.widget.Toolbar toolbar = this.findViewById(R.id.toolbar);
        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.erm_request_status));
        this.drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        tvName = findViewById(R.id.tvName);
        tvPran = findViewById(R.id.tvPran);
        tvDefaultText = findViewById(R.id.tvDefaultText);
        tvPran.setText(Constants.Login_Constants_userName);
        tvName.setText(Constants.Login_Constants_DisplayName);

        rcvERMDetails = findViewById(R.id.rcvERMDetails);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rcvERMDetails.setLayoutManager(layoutManager);
        // The adapter is built over the still-empty list. It is attached to the RecyclerView only
        // after a successful reply, so until then the list view has no adapter.
        adapter = new ContributionAdapter(this, ermRequestList, itemSelected, 1);

        getERMDetails();

    }

    private void getERMDetails() {
        // When Globals.iO(ctx) is false, only the alert in the else branch is shown and no request
        // is sent.
        if (Globals.iO(ctx)) {
            // The dialog is shown before the call is queued. It is dismissed after the response is
            // handled, on failure, and in the JsonIOException catch.
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            final JsonObject jsonObject = new JsonObject();
            try {

                jsonObject.addProperty("PRAN", Constants.Login_Constants_userName);
                jsonObject.addProperty("UserID", Constants.Login_Constants_userID);
                // Adds the object from Globals.KCPLLogRetrofit to the request body under
                // objKCPLLog.
                jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getERMDetails(jsonObject);
                // enqueue returns at once. Retrofit on Android delivers these callbacks on the
                // main thread, which lets them update views directly.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            // A non-2xx reply has a null body. String.valueOf turns that into
                            // "null", which JSONObject rejects with a JSONException, and that
                            // exception is caught below.
                            JSONObject resObj = new JSONObject(String.valueOf(response.body()));
                            if (resObj.getString("ErrorCode").equals("0")) {
                                tvDefaultText.setVisibility(View.GONE);
                                JSONArray contributionDetailsArray = resObj.getJSONArray("ContributionDetailsList");
                                // Each field uses getString, so a missing key stops the loop. For
                                // example, with three entries where the second lacks Remarks, only
                                // the first row is added. tvDefaultText is already hidden, and the
                                // adapter is never attached.
                                for (int i = 0; i < contributionDetailsArray.length(); i++) {
                                    JSONObject contributionDataJsonObject = contributionDetailsArray.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("TransactionDate", contributionDataJsonObject.getString("TransactionDate"));
                                    hashMap.put("TransactionID", contributionDataJsonObject.getString("TransactionID"));
                                    hashMap.put("Amount", contributionDataJsonObject.getString("Amount"));
                                    hashMap.put("ContributionType", contributionDataJsonObject.getString("ContributionType"));
                                    hashMap.put("AccountType", contributionDataJsonObject.getString("AccountType"));
                                    hashMap.put("ERMStatus", contributionDataJsonObject.getString("ERMStatus"));
                                    hashMap.put("ERMAmount", contributionDataJsonObject.getString("ERMAmount"));
                                    hashMap.put("Remarks", contributionDataJsonObject.getString("Remarks"));
                                    hashMap.put("Tier2Activated", contributionDataJsonObject.getString("Tier2Activated"));
                                    hashMap.put("AckID", contributionDataJsonObject.getString("AckID"));
                                    hashMap.put("ContributionID", contributionDataJsonObject.getString("ContributionID"));
                                    // Every row starts with isCheck set to the string "false", not
                                    // a boolean.
                                    hashMap.put("isCheck", "false");
                                    ermRequestList.add(hashMap);
                                }
                                // The adapter is attached only after every row has been added.
                                rcvERMDetails.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                            } else {
                                // Any code other than "0" shows the server's ErrorMessage in place
                                // of the list.
                                tvDefaultText.setVisibility(View.VISIBLE);
                                tvDefaultText.setText(resObj.getString("ErrorMessage"));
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
                String derivedURL = call.request().toString();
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
     * Inflates the status layout and fills its fields in order: AckID, ContributionAmount,
     * ERMAmount, RequestedDate, VDate, VRemarks, VStatus, ADate, ARemarks, AStatus. Each field
     * uses getString, so a missing key leaves it and every later field with the layout's text. If
     * VDate is missing, only the first four fields are filled. The dialog still opens either way.
     */
    private void showERMDetailsAlert(JSONObject contData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.custom_alert_for_view_erm_status_details, null);

        TextView tvAckNumber, tvContributionAmount, tvRequestAmount, tvRequestDate, tvVerificationDate, tvVerificationStatus, tvVerificationRemarks, tvAuthorizationDate, tvAuthorizationStatus, tvAuthorizationRemarks, tv_title_alert;
        Button btnAction;

        tvAckNumber = customView.findViewById(R.id.tvAckNumber);
        tvContributionAmount = customView.findViewById(R.id.tvContributionAmount);
        tvRequestAmount = customView.findViewById(R.id.tvRequestAmount);
        tvRequestDate = customView.findViewById(R.id.tvRequestDate);
        tvVerificationDate = customView.findViewById(R.id.tvVerificationDate);
        tvVerificationStatus = customView.findViewById(R.id.tvVerificationStatus);
        tvVerificationRemarks = customView.findViewById(R.id.tvVerificationRemarks);
        tvAuthorizationDate = customView.findViewById(R.id.tvAuthorizationDate);
        tvAuthorizationStatus = customView.findViewById(R.id.tvAuthorizationStatus);
        tvAuthorizationRemarks = customView.findViewById(R.id.tvAuthorizationRemarks);
        tv_title_alert = customView.findViewById(R.id.tv_title_alert);
        btnAction = customView.findViewById(R.id.btnAction);

        tv_title_alert.setText(getResources().getString(R.string.error_rectification_module_status_view));
        try {
            tvAckNumber.setText(contData.getString("AckID"));
            tvContributionAmount.setText(contData.getString("ContributionAmount"));
            tvRequestAmount.setText(contData.getString("ERMAmount"));
            tvRequestDate.setText(contData.getString("RequestedDate"));
            tvVerificationDate.setText(contData.getString("VDate"));
            tvVerificationRemarks.setText(contData.getString("VRemarks"));
            tvVerificationStatus.setText(contData.getString("VStatus"));
            tvAuthorizationDate.setText(contData.getString("ADate"));
            tvAuthorizationRemarks.setText(contData.getString("ARemarks"));
            tvAuthorizationStatus.setText(contData.getString("AStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The action button closes the dialog through onAlertActionClick and dismissAlert.
        btnAction.setOnClickListener(this::onAlertActionClick);

        builder.setView(customView).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Each call overwrites the field, so dismissAlert can reach only the most recently opened
        // dialog.
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int i, String s) {

    }

    @Override
    public void sendAction(List<HashMap<String, String>> contributionDataList, int index, String from, String selectedID) {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            final JsonObject jsonObject = new JsonObject();
            try {

                jsonObject.addProperty("PRAN", Constants.Login_Constants_userName);
                jsonObject.addProperty("UserID", Constants.Login_Constants_userID);
                jsonObject.addProperty("ackNumber", contributionDataList.get(index).get("AckID"));
                jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                // Posts the same identity fields as getERMDetails, plus ackNumber, to the
                // status-details endpoint.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getERMRequestStatusDetails(jsonObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try {
                            JSONObject resObj = new JSONObject(String.valueOf(response.body()));
                            if (resObj.getString("ErrorCode").equals("0")) {
                                // On ErrorCode "0", the ObjERMStatusDetails object goes straight
                                // to the dialog. A missing key there is caught below, and no
                                // dialog opens.
                                JSONObject contData = resObj.getJSONObject("ObjERMStatusDetails");
                                showERMDetailsAlert(contData);
                            } else {
                                UIModules.showAlert(ctx, resObj.getString("ErrorMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The spinner is dismissed after the dialog or alert has been raised,
                        // whatever the outcome.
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
                String derivedURL = call.request().toString();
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
     * Public, with a View parameter, so it can serve as the View.OnClickListener method reference
     * for btnAction.
     */
    public void onAlertActionClick(View view) {
        dismissAlert(view);
    }

    private void dismissAlert(View view) {
        // alertDialog is null until the first details dialog opens. The check also avoids
        // cancelling a dialog that has already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }
}
