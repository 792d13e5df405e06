/*
 * Shows the logged-in subscriber's contribution receipts and opens a receipt as a PDF. On create,
 * GetFinancialYears fetches a JSON array of years into the static eYears, and initSpinner1 shows a
 * placeholder spinner. The first touch swaps in the years. A selection after that starts Reports,
 * which posts the year and PRAN and fills the static eContributions list that ContributionAdapter
 * reads. Tapping a row copies its fields into the selected* fields through loadDataAndCall, then
 * GetContributionReceipt posts them and opens the PDF URL on success.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Helper_ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributionReceipt extends BaseActivity {

    /**
     * Holds this activity so inner classes and lambdas can pass it to dialogs, adapters and
     * ServerMethod calls.
     */
    public ContributionReceipt ctx;

    public DrawerLayout drawer = null;

    /**
     * Static, so it is shared across instances of this screen and outlives them. Reports is its
     * only writer here and ContributionAdapter reads it directly. Each map holds the response
     * fields as strings under their JSON names, plus SubscriberName.
     */
    public static ArrayList<HashMap<String, String>> eContributions = new ArrayList<>();

    public Spinner sp1;
    /**
     * Stays false until the first ACTION_UP on the spinner. While false, onItemSelected ignores
     * selections, so selecting the placeholder when the adapter is first set does not request a
     * report.
     */
    public boolean spin1TouchFlag = false;
    public TableLayout tl1;
    /**
     * Filled by GetFinancialYears in response order. After setSpinner1, spinner positions map
     * one-to-one onto these indices.
     */
    public static ArrayList<String> eYears = new ArrayList<>();
    /**
     * Written on the UI thread in onItemSelected and read by Reports.doInBackground on a worker
     * thread.
     */
    public String financialYear = "";

    public ListView list;
    public ContributionAdapter adapter;
    /**
     * These selected* fields hold a snapshot of the tapped row. loadDataAndCall sets them before
     * GetContributionReceipt starts, and its background step reads them.
     */
    public String selectedContributionMode = "";
    public String selectedSubscriberName = "";
    public String selectedTransactionID = "";
    public String selectedPaymentReferenceId = "";
    public String selectedStatus = "";
    public String selectedTierIAmount = "";
    public String selectedTierIIAmount = "";
    public String selectedServiceCharges = "";
    public String selectedPaymentGatewayCharges = "";
    public String selectedPaymentMode = "";
    public String selectedTotalAmount = "";
    public String selectedTransactionDate = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.contribution_receipt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be set before the adapter and the tasks below are created, since all of them take
        // ctx.
        ctx = this;

        // Screenshot not allowed
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.contribution_receipt));
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // Ties the toolbar's home button to opening and closing the drawer. syncState makes the
        // indicator match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the toggle's default indicator with the app's own hamburger icon.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        TextView tv1 = (TextView) findViewById(R.id.tv1);

        tv1.setText(Constants.Login_Constants_DisplayName);

        TextView tv2 = (TextView) findViewById(R.id.tv2);
        // The login user name is shown as the PRAN, and the requests below send the same value
        // under the key PRAN.
        tv2.setText(getString(R.string.pran) + " " + Constants.Login_Constants_userName);

        sp1 = (Spinner) findViewById(R.id.sp1);
        tl1 = (TableLayout) findViewById(R.id.tl1);
        list = (ListView) findViewById(R.id.list);

        // The adapter reads the static eContributions directly. Since the list is not cleared
        // here, rows from an earlier instance can be listed until Reports refills it.
        adapter = new ContributionAdapter(ctx);
        list.setAdapter(adapter);

        // The years endpoint takes the PRAN appended to its URL and is fetched with
        // ServerMethod.getSourceCode.
        new GetFinancialYears().execute(ApiURLs.CONTRIBUTION_RECEIPT_YEARS + Constants.Login_Constants_userName);
    }

    public class GetFinancialYears extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {

            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {

            // Dismisses the dialog first, so it closes on both the success and the failure path.
            if (pd.isShowing()) {

                pd.dismiss();
            }

            try {

                // The body must be a top-level JSON array. Anything else throws JSONException,
                // which leads to the alert that leaves the screen.
                JSONArray resultArray = new JSONArray(result);

                eYears.clear();

                for (int i = 0; i < resultArray.length(); i++) {

                    // optString turns each element, string or not, into text. For example, a
                    // three-element array gives three spinner entries.
                    eYears.add(resultArray.optString(i));
                }

                // The spinner is set up only after eYears holds the years, because setSpinner1
                // later copies them from there.
                initSpinner1();

            } catch (JSONException e) {

                e.printStackTrace();

                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    public void initSpinner1() {

        // This local adapter is separate from the adapter field that feeds the list. For now it
        // holds only the placeholder.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(adapter);
        adapter.add(getResources().getString(R.string.select));

        // The year list is only filled in once the user actually touches the spinner
        sp1.setOnTouchListener((v, event) -> {

            // Only the first ACTION_UP repopulates the adapter. Returning false leaves the event to the
            // spinner so its dropdown still opens.
            if (event.getAction() == MotionEvent.ACTION_UP && !spin1TouchFlag) {

                spin1TouchFlag = true;

                setSpinner1();
            }

            return false;
        });

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View
                    view, int position, long id) {

                if (spin1TouchFlag) {

                    // Valid only after setSpinner1 has replaced the placeholder adapter. Then
                    // position 0 is eYears.get(0), since no placeholder row is left.
                    financialYear = eYears.get(position);

                    // Each accepted selection starts a new Reports request for the chosen year.
                    new Reports().execute(ApiURLs.CONTRIBUTION_RECEIPT_REPORT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs once, from the first touch, and installs a new adapter that holds every year in eYears
     * order.
     */
    public void setSpinner1() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp1.setAdapter(adapter);

        for (int i = 0; i < eYears.size(); i++) {

            adapter.add(eYears.get(i));
        }

        adapter.notifyDataSetChanged();
    }

    public class Reports extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {

            // The report request sends the chosen financial year and the PRAN as post parameters.
            HashMap<String, String> postData = new HashMap<>();

            postData.put("selectedFinancialYears", financialYear);

            postData.put("PRAN", Constants.Login_Constants_userName);

            String response = ServerMethod.postParams(ctx, strings[0], postData);

            return response;
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {

                pd.dismiss();
            }

            JSONObject responseJSONObject;

            try {

                // A response that does not parse as an object ends the task quietly. The dialog is
                // already closed and the list keeps its previous rows.
                responseJSONObject = new JSONObject(result);
            } catch (JSONException e) {

                e.printStackTrace();

                return;
            }

            try {

                // Any ErrorCode other than SUCCESS_RESP stops here. NULL_RESP shows a generic
                // alert and leaves the screen, and other codes show the server's ErrorMessage
                // while staying on it.
                if (!responseJSONObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    if (responseJSONObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {

                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    } else {

                        UIModules.showAlert(ctx, responseJSONObject.optString("ErrorMessage"));
                    }

                    return;
                }

                // Throws JSONException if the key is missing or not an array. The outer catch only
                // logs that.
                JSONArray contributionReportList = responseJSONObject.getJSONArray("ContributionReportList");

                // Cleared before the emptiness check, so a response with no rows leaves the list
                // both empty and hidden.
                eContributions.clear();

                if (contributionReportList.length() > 0) {

                    tl1.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                } else {

                    tl1.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);

                    Toast.makeText(ctx, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();

                    return;
                }

                for (int i = 0; i < contributionReportList.length(); i++) {

                    JSONObject json = contributionReportList.getJSONObject(i);

                    HashMap<String, String> item = new HashMap<>();

                    // A JSON null comes out of optString as "null", and a missing key gives "".
                    // replace removes every "null" substring, so a value such as "nullable" would
                    // become "able".
                    item.put("TransactionDate", "" + json.optString("TransactionDate").replace("null", ""));

                    item.put("TransactionID", "" + json.optString("TransactionID").replace("null", ""));

                    item.put("Amount", "" + json.optString("Amount").replace("null", ""));

                    item.put("ContributionMode", "" + json.optString("ContributionMode").replace("null", ""));

                    item.put("PaymentReferenceId", "" + json.optString("PaymentReferenceId").replace("null", ""));
                    item.put("Status", "" + json.optString("Status").replace("null", ""));
                    item.put("ServiceCharges", "" + json.optString("ServiceCharges").replace("null", ""));
                    item.put("PaymentGatewayCharges", "" + json.optString("PaymentGatewayCharges").replace("null", ""));
                    item.put("PaymentMode", "" + json.optString("PaymentMode").replace("null", ""));
                    item.put("TotalAmount", "" + json.optString("TotalAmount").replace("null", ""));
                    item.put("TierIAmount", "" + json.optString("TierIAmount").replace("null", ""));
                    item.put("TierIIAmount", "" + json.optString("TierIIAmount").replace("null", ""));
                    // SubscriberName comes from the login display name, not from the response.
                    item.put("SubscriberName", "" + Constants.Login_Constants_DisplayName);

                    eContributions.add(item);
                }

                adapter.notifyDataSetChanged();

                // Sets the ListView height from its rows after the data change, so this call must
                // follow notifyDataSetChanged.
                Helper_ListView.setListViewHeightBasedOnChildren(list);

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * getCount and getView both read the static eContributions. getItem returns the position
     * itself rather than the row map.
     */
    public class ContributionAdapter extends BaseAdapter {

        public final LayoutInflater li;

        public ContributionAdapter(Context context) {

            li = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return eContributions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * These view fields are overwritten on every getView call. The click lambdas capture only
         * position, so later rows do not disturb earlier ones.
         */
        public TextView tv_date, tv_ID, tv_Amount;
        public ImageView download;
        public RelativeLayout subLay;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and does not reuse convertView.
            convertView = li.inflate(R.layout.list_contribution_receipt, null);

            subLay = convertView.findViewById(R.id.subLay);
            tv_date = convertView.findViewById(R.id.tv_date);
            tv_ID = convertView.findViewById(R.id.tv_ID);
            tv_Amount = convertView.findViewById(R.id.tv_amount);
            download = convertView.findViewById(R.id.download);

            if (position != eContributions.size()) {

                tv_date.setText(eContributions.get(position).get("TransactionDate").replace("null", ""));
                tv_ID.setText(eContributions.get(position).get("TransactionID").replace("null", ""));
                tv_Amount.setText(eContributions.get(position).get("Amount").replace("null", ""));

                // Tapping the row body and tapping the download icon do the same thing.
                subLay.setOnClickListener(v -> loadDataAndCall(position));

                download.setOnClickListener(v -> loadDataAndCall(position));
            }

            return convertView;
        }
    }

    /**
     * Copies the tapped row into the selected* fields on the UI thread, before the task reads them
     * in the background. Tapping again before that read overwrites them.
     */
    public void loadDataAndCall(int position) {

        selectedContributionMode = eContributions.get(position).get("ContributionMode").replace("null", "") + "";
        selectedSubscriberName = eContributions.get(position).get("SubscriberName").replace("null", "") + "";
        selectedTransactionID = eContributions.get(position).get("TransactionID").replace("null", "") + "";
        selectedPaymentReferenceId = eContributions.get(position).get("PaymentReferenceId").replace("null", "") + "";
        selectedStatus = eContributions.get(position).get("Status").replace("null", "") + "";
        selectedTierIAmount = eContributions.get(position).get("TierIAmount").replace("null", "") + "";
        selectedTierIIAmount = eContributions.get(position).get("TierIIAmount").replace("null", "") + "";
        selectedServiceCharges = eContributions.get(position).get("ServiceCharges").replace("null", "") + "";
        selectedPaymentGatewayCharges = eContributions.get(position).get("PaymentGatewayCharges").replace("null", "") + "";
        selectedPaymentMode = eContributions.get(position).get("PaymentMode").replace("null", "") + "";
        selectedTotalAmount = eContributions.get(position).get("TotalAmount").replace("null", "") + "";
        selectedTransactionDate = eContributions.get(position).get("TransactionDate").replace("null", "") + "";

        // Each tap starts its own receipt request.
        new GetContributionReceipt().execute(ApiURLs.CONTRIBUTION_RECEIPT_STATEMENT);

    }

    public class GetContributionReceipt extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {

            HashMap<String, String> postData = new HashMap<>();

            postData.put("PRAN", "" + Constants.Login_Constants_userName);
            postData.put("ContributionMode", "" + selectedContributionMode);
            postData.put("SubscriberName", "" + selectedSubscriberName);
            postData.put("TransactionID", "" + selectedTransactionID);
            postData.put("PaymentReferenceId", "" + selectedPaymentReferenceId);
            postData.put("Status", "" + selectedStatus);
            postData.put("TierIAmount", "" + selectedTierIAmount);
            postData.put("TierIIAmount", "" + selectedTierIIAmount);
            postData.put("ServiceCharges", "" + selectedServiceCharges);
            postData.put("PaymentGatewayCharges", "" + selectedPaymentGatewayCharges);
            postData.put("PaymentMode", "" + selectedPaymentMode);
            postData.put("TotalAmount", "" + selectedTotalAmount);
            postData.put("TransactionDate", "" + selectedTransactionDate);
            String response = ServerMethod.postParams(ctx, strings[0], postData);
            return response;
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                // Response is wrapped in one leading and one trailing character
                String pdfReceiptResult = result.substring(1, result.length() - 1);

                // The status is the text before the first GENERAL_DELIMITER_FORMATTER. If the
                // delimiter is absent, indexOf gives -1 and substring throws. A null or too-short
                // result also throws. The catch below turns each of these into the generic alert.
                String isSuccess = pdfReceiptResult.substring(0, pdfReceiptResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));

                if (isSuccess.equals(Constants.SUCCESS_RESP)) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The PDF URL is built from the PRAN alone, and the file opens in whatever app
                    // handles ACTION_VIEW.
                    Uri uri = Uri.parse(ApiURLs.PDF_URL_NPS + Constants.Login_Constants_userName + ".pdf");
                    intent.setData(uri);
                    // If no installed app handles ACTION_VIEW, startActivity throws
                    // ActivityNotFoundException, which the catch below turns into the generic
                    // alert.
                    startActivity(intent);
                } else {

                    // On failure, the alert shows the text that follows the first delimiter.
                    UIModules.showAlert(ctx, pdfReceiptResult.substring(pdfReceiptResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
                }
            } catch (Exception e) {

                e.printStackTrace();

                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {

        // Only closes the drawer. Returning true marks the item as handled, with no navigation
        // done here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

}
