/*
 * Lets the user pick a financial year and request an APY account statement for that year. onCreate
 * starts GetYears, which fetches the year list for the PRAN, refills the shared static eYears list
 * and calls initSpinner; the spinner shows each entry's "Name", and selectedYear holds the
 * matching "Id". The download button runs SubmitStmtAsync, which posts PRAN, FYear and Source and
 * splits the reply at the general delimiter into a status and a message. On success a dialog shows
 * the message, and its button opens a PDF URL built from the PRAN in a viewing app.
 */
package com.mitefen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APYGenerateStatement extends BaseActivity {

    public Spinner 				sp;
    public DrawerLayout drawer = null;
    public RelativeLayout b1;
    public APYGenerateStatement ctx;

    /**
     * Sent as FYear. It stays empty until the year list loads, so a click before then posts an
     * empty year.
     */
    public String 					selectedYear = "";
    /**
     * Set on the first finger release over the spinner and never reset. Until then onItemSelected
     * ignores selection events, such as the one fired when an adapter is attached, so selectedYear
     * keeps the first year's Id.
     */
    public boolean 				spinTouchFlag = false;

    /**
     * Static, so it is shared by every instance of this screen and outlives it. It is cleared and
     * refilled only after a reply parses as an array; each map holds "Id" and "Name".
     */
    public static ArrayList<HashMap<String,String>> 	eYears = new ArrayList<>();

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_apy_generate_stmt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = APYGenerateStatement.this;

        // FLAG_SECURE blocks screenshots and screen capture of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        sp = findViewById(R.id.sp);

        b1 = findViewById(R.id.b1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.apy));
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new  ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

        // The click sends whatever selectedYear holds at that moment. It starts as the first listed
        // year and changes when the user touches the spinner and picks an item.
        b1.setOnClickListener(this::onDownloadClick);

        GetYears getYears = new GetYears();
        // The year list is fetched with the PRAN appended directly to the URL, while the statement
        // request sends it as a posted parameter.
        getYears.execute(ApiURLs.APY_DOWNLOAD_STMT_GET_YEARS + Constants.APY_PRAN);

    }

    /**
     * Each click starts a new task. selectedYear is read later, inside that task's doInBackground,
     * not at the moment of the click.
     */
    private void onDownloadClick(View view) {

        SubmitStmtAsync submitStmtAsync = new SubmitStmtAsync();
        submitStmtAsync.execute(ApiURLs.APY_DOWNLOAD_STMT_SOT_REQUEST);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any drawer item only closes the drawer and is reported as handled; no navigation happens
        // here.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public class GetYears extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute()
        {
            pd = Globals.createProgressDialog(APYGenerateStatement.this.ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0)
        {
            String response = ServerMethod.getSourceCode(arg0[0]);
            return response;
        }

        @Override
        public void onPostExecute(String result)
        {
            // The progress dialog is dismissed before parsing, so it also goes away when parsing
            // fails.
            if (pd.isShowing())
                pd.dismiss();

            try {

                // Expects a top-level JSON array of objects with "Id" and "Name". The list is
                // cleared only after this parse succeeds, so a reply that is not an array leaves
                // the earlier years in place and shows the generic alert.
                JSONArray yearsArray = new JSONArray(result);
                eYears.clear();
                for(int k=0;k<yearsArray.length();k++)
                {
                    JSONObject yearsObject = yearsArray.getJSONObject(k);

                    HashMap<String, String> yearsMap = new HashMap<>();
                    // optString stores "" for a missing key instead of throwing.
                    yearsMap.put("Id",yearsObject.optString("Id"));
                    yearsMap.put("Name",yearsObject.optString("Name"));
                    eYears.add(yearsMap);
                }

                initSpinner();

            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));

            }
        }
    }

    /**
     * Attaches an empty adapter first. With no years it shows only the "no data" placeholder;
     * otherwise setSpinner swaps in an adapter holding the names, and selectedYear defaults to the
     * first entry's Id.
     */
    public void initSpinner() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        if (eYears.size() == 0)
            adapter.add(getResources().getString(R.string.no_data_available));
        else {
            setSpinner();
            selectedYear = eYears.get(0).get("Id");
        }

        adapter.notifyDataSetChanged();

        // On every finger release the adapter is rebuilt from eYears and the flag is armed.
        // Returning false lets the spinner still handle the touch and open its dropdown.
        sp.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                spinTouchFlag = true;
                setSpinner();
            }
            return false;
        });

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions line up with eYears because setSpinner adds names in list
                // order, so position 2 selects the Id of eYears.get(2).
                if (spinTouchFlag)
                    selectedYear = eYears.get(position).get("Id");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * With an empty list it returns early and leaves the placeholder adapter attached. Otherwise
     * it builds a fresh adapter on each call, so the repeated calls from the touch listener never
     * duplicate entries.
     */
    public void setSpinner() {

        if (eYears.size() == 0)
            return;

        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);

        for (int i = 0 ; i < eYears.size() ; i++)
            adapter.add(eYears.get(i).get("Name"));

        adapter.notifyDataSetChanged();
    }

    public class SubmitStmtAsync extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(APYGenerateStatement.this.ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            HashMap<String,String> params = new HashMap<>();
            params.put("PRAN", Constants.APY_PRAN);
            params.put("FYear", selectedYear);
            // Source is always the fixed text "Android".
            params.put("Source", "Android");
            String response = ServerMethod.postParams(APYGenerateStatement.this.ctx, arg0[0], params);
            return response;
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Drops the first and last character of the reply before looking for the delimiter.
            result = result.substring(1,result.length()-1);

            try {
                // The status is the text before the first delimiter. With no delimiter, indexOf
                // returns -1, substring throws, and the catch below shows the generic alert.
                String status = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));

                if (status.equals(Constants.SUCCESS_RESP)) {

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    // Not cancelable, so only the download button closes this dialog.
                    dialog.setCancelable(false);

                    TextView tvAScreen = dialog.findViewById(R.id.tv1);
                    Button btSubscribe = dialog.findViewById(R.id.b1);
                    btSubscribe.setText(getResources().getString(R.string.download));
                    CheckBox cbDoNotShowAgain = dialog.findViewById(R.id.cb1);

                    // The layout's checkbox is hidden on this screen.
                    cbDoNotShowAgain.setVisibility(View.GONE);

                    // The message is everything after the first delimiter; any later delimiters
                    // stay inside the shown text.
                    tvAScreen.setText(result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)+Constants.GENERAL_DELIMITER_FORMATTER.length()));

                    btSubscribe.setOnClickListener(v -> openPdf(dialog, v));
                    dialog.show();

                } else {
                    result = result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)+Constants.GENERAL_DELIMITER_FORMATTER.length());
                    UIModules.showAlert(ctx, result);
                }

            } catch(Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        /**
         * Closes the dialog and then asks the system to view the PDF URL. The URL depends only on
         * the PRAN, so it does not vary with the chosen year.
         */
        private void openPdf(Dialog dialog, View v) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(ApiURLs.PDF_URL_APY + Constants.APY_PRAN + ".pdf"));
            startActivity(intent);
        }
    }
}
