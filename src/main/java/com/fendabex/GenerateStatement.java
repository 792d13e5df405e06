/*
 * Collects a from date and a to date through two date pickers and submits them in the background
 * to the statement endpoint, together with the logged-in user name, a fixed source tag and the
 * device id. The pickers write the shared fromDate and toDate fields and keep the from date on or
 * before the to date. The submit button only checks that both fields hold a full dd/MM/yyyy value.
 * The async task then reads the same fields and splits the server reply at a delimiter into a
 * status and a message, which is shown as an alert.
 */
package com.fendabex;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fendabex.utility.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for requesting a statement for a date range; the layout comes from getLayoutResource,
 * which the base activity uses.
 */
public class GenerateStatement extends BaseActivity {

    public GenerateStatement ctx;

    public RelativeLayout parLay;

    public DrawerLayout drawer = null;

    public EditText et1, et2;

    /**
     * Shared by the picker callbacks, the submit button and SubmitStmtAsync. An empty string means
     * that date has not been picked yet.
     */
    public String fromDate = "", toDate = "";

    @Override
    public final int getLayoutResource() {
        return R.layout.generate_statement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = GenerateStatement.this;
        // FLAG_SECURE stops screenshots and hides the screen content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);

        TextView tv1 = (TextView) findViewById(R.id.tv1);
        tv1.setText(Constants.Login_Constants_DisplayName);

        String pranTxt = getString(R.string.pran) + " " + Constants.Login_Constants_userName;
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        tv2.setText(pranTxt);

        InputFilter[] FilterArray =  new InputFilter[1];

        // The pickers always write 10 characters, so a 12-character cap never cuts a picked date;
        // it only limits anything typed or pasted.
        int maxLength = 12;

        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        et1.setFilters(FilterArray);
        et2.setFilters(FilterArray);

        // Tapping a field opens a picker, so dates normally enter only in dd/MM/yyyy form.
        et1.setOnClickListener(view -> selectDate1());

        et2.setOnClickListener(view -> selectDate2());

        // Blocking copy and paste keeps a pasted string from bypassing the picker format.
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);

        parLay = (RelativeLayout) findViewById(R.id.parLay);
        parLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx, parLay));

        View b1 = findViewById(R.id.b1);
        b1.setOnClickListener(v -> {

            fromDate = et1.getText().toString();
            toDate = et2.getText().toString();

            // A dd/MM/yyyy value is 2+1+2+1+4 = 10 characters, so a length check is enough to see
            // whether a date was picked. The order of the two dates is not checked here; the
            // pickers enforce it.
            if(fromDate.length() != 10) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_from_date));
            } else if(toDate.length() != 10) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_to_date));
            } else {
                // The task reads fromDate and toDate when it runs, not the values captured at this
                // click.
                new SubmitStmtAsync().execute(ApiURLs.GENERATE_STATEMENT);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolTitle = (TextView) findViewById(R.id.tool_title);
        toolTitle.setText(getResources().getString(R.string.generate_statement));
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        // The toggle links the toolbar's home button to the drawer and syncState sets its icon to
        // match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    // True when the first date is on or before the second; unparsable input counts as valid
    public static boolean compareDates(String psDate1, String psDate2) {
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = dateFormat.parse(psDate1);
            Date date2 = dateFormat.parse(psDate2);

            // With equals, a range of a single day passes.
            return date1.before(date2) || date1.equals(date2);
        } catch (ParseException e){
            e.printStackTrace();
        }

        // Reached only when parsing fails, so a malformed date is accepted rather than rejected.
        return true;
    }

    public void selectDate1() {

        final Calendar currentDate = Calendar.getInstance();

        // The picker opens on today's date.
        final int cYear = currentDate.get(Calendar.YEAR);
        final int cMonth = currentDate.get(Calendar.MONTH);
        final int cDay = currentDate.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Dialog, (view, year, monthOfYear, dayOfMonth) -> {

            // Pads the day and month to two digits; the month is zero-based, so day 7 with
            // monthOfYear 0 gives "07/01/" followed by the year.
            String date1 = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth)
                    + "/" + ((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                    + "/" + year;

            // Set before the check and restored on failure, so the field always ends up matching
            // what et1 shows.
            fromDate = date1;

            if (toDate.length() > 0) {

                boolean date_correctness = compareDates(date1, toDate);

                if(!date_correctness) {
                    // On an invalid choice, fromDate reverts to the field's text, the picker
                    // reopens for another try and the alert explains the limit; return leaves et1
                    // unchanged.
                    fromDate = et1.getText().toString();
                    selectDate1();
                    UIModules.showAlert(ctx, getResources().getString(R.string.from_date_should_be_the_date_on_or_before)
                            + " " + toDate);
                    return;
                } else {
                    et1.setText("" + fromDate);
                }

            } else {
                et1.setText("" + fromDate);
            }

        }, cYear, cMonth, cDay);

        datePickerDialog.show();
    }

    public void selectDate2() {

        final Calendar currentDate = Calendar.getInstance();

        final int cYear = currentDate.get(Calendar.YEAR);
        final int cMonth = currentDate.get(Calendar.MONTH);
        final int cDay = currentDate.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, android.R.style.Theme_Holo_Dialog, (view, year, monthOfYear, dayOfMonth) -> {

            String date1 = ((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth)
                    + "/" + ((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                    + "/" + year;

            toDate = date1;

            // Mirror of selectDate1: the new to date must be on or after any from date already
            // chosen.
            if (fromDate.length() > 0) {

                boolean date_correctness = compareDates(fromDate, date1);

                if(!date_correctness) {
                    // Restores toDate from et2 so a rejected pick leaves no trace, then reopens
                    // the picker.
                    toDate = et2.getText().toString();
                    selectDate2();
                    UIModules.showAlert(ctx, getResources().getString(R.string.to_date_should_be_the_date_on_or_after)
                            + " " + fromDate);
                    return;
                } else {
                    et2.setText("" + toDate);
                }

            } else {
                et2.setText("" + toDate);
            }

        }, cYear, cMonth, cDay);

        datePickerDialog.show();
    }

    public class SubmitStmtAsync extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // The progress dialog covers the screen until onPostExecute dismisses it.
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {

            HashMap<String, String> hp = new HashMap<>();

            // The keys are the parameter names the endpoint reads; the dates go in the dd/MM/yyyy
            // form produced by the pickers.
            hp.put("PRAN", Constants.Login_Constants_userName);
            hp.put("ToDate", toDate);
            hp.put("FromDate", fromDate);
            hp.put("Source", "Android");
            hp.put("MCID", Globals.getDeviceId(ctx));

            // arg0[0] is the URL passed to execute, here ApiURLs.GENERATE_STATEMENT.
            String result = ServerMethod.postParams(ctx, arg0[0], hp);

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // Dismissing only when it is showing avoids acting on a dialog that has already been
            // closed.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Strip the surrounding quote characters of the response
            result = result.substring(1, result.length() - 1);

            try {

                // If the delimiter is missing, indexOf gives -1 and the substring below throws,
                // which falls to the generic error alert.
                int firstDelIndex = result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER);

                String status = result.substring(0, firstDelIndex);

                if(status.equals(Constants.SUCCESS_RESP)) {
                    // The message is everything after the first delimiter, so any later delimiters
                    // stay in the text.
                    String statusMsg = result.substring(firstDelIndex + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    // On success the alert leads back to the previous screen; any other status
                    // keeps the user here to change the dates.
                    UIModules.showAlertAndGoBack(ctx, statusMsg);
                } else {
                    String statusMsg = result.substring(firstDelIndex + Constants.GENERAL_DELIMITER_FORMATTER.length());
                    UIModules.showAlert(ctx, statusMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }
}
