/*
 * Lets a logged-in user pick a financial year and an account type, then asks the server to build a
 * statement PDF and opens it. On create, a background task fetches the year and type lists into
 * the static eYears and eTypes lists and sets both spinners to a single placeholder entry. The
 * real lists replace the placeholder on the first touch of each spinner. The submit button turns
 * the chosen year into a from/to date range and posts it with the chosen type ID. A success reply
 * opens the PDF through a view intent; any other reply shows the server's message.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadSOT extends BaseActivity {

	public DrawerLayout drawer = null;
	public Spinner sp1, sp2;
	public DownloadSOT ctx;
	public RelativeLayout parLay;

	/**
	 * Written by the submit click on the UI thread and read by SubmitStmtAsync's background thread
	 * when it builds the request.
	 */
	public String fromDate = "", toDate = "";
	public String selectedType = "", selectedYear = "";
	/**
	 * Set to true on the first finger lift over each spinner and never reset, so each spinner's
	 * list is swapped in at most once.
	 */
	public boolean flag1 = false, flag2 = false;

	/**
	 * Shared statics that GetFinancialYears clears and refills; spinner positions map to these
	 * lists by index.
	 */
	public static  ArrayList<String> eYears = new ArrayList<String>();
	public static  ArrayList<HashMap<String, String>> eTypes = new ArrayList<HashMap<String, String>>();

	/**
	 * Parses the URL into a view intent and takes its MIME type from the content resolver's lookup
	 * on that same URI.
	 */
	private void loadPdfFile(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.parse(url), getContentResolver().getType(Uri.parse(url)));
		ctx.startActivity(intent);
	}

	@Override
	public final int getLayoutResource() {
		return R.layout.download_sot;
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		sp1 = (Spinner) findViewById(R.id.sp1);
		sp2 = (Spinner) findViewById(R.id.sp2);
		
		TextView tv1 = (TextView)findViewById(R.id.tv1);
		tv1.setText(Constants.Login_Constants_DisplayName);
		
		TextView tv2 = (TextView)findViewById(R.id.tv2);
		tv2.setText(getString(R.string.pran)+" "+ Constants.Login_Constants_userName);
		
		InputFilter[] FilterArray1 = new InputFilter[1];
		FilterArray1[0] = new InputFilter.LengthFilter(12);

		parLay = (RelativeLayout) findViewById(R.id.parLay);
		parLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay);
			}
		});
		
		findViewById(R.id.b1).setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				// selectedYear can already hold eYears.get(0) before the user opens the list,
				// because position 0 maps to that index even while the placeholder is shown. flag1
				// is therefore what shows the year list was actually opened.
				if(!flag1 || selectedYear.length() == 0)
					UIModules.showAlert(ctx, getResources().getString(R.string.please_select_financial_year));
				else if(!flag2)
					UIModules.showAlert(ctx, getResources().getString(R.string.please_select_account_type));
				else{

					// Financial year "YYYY-YYYY" spans 1 April to 31 March
					fromDate = "01/04/"+selectedYear.substring(0, selectedYear.indexOf("-"));
					// With selectedYear "X-Y", fromDate becomes "01/04/X" and toDate "31/03/Y".
					// The split is at the first hyphen, and a year string with no hyphen makes
					// substring throw.
					toDate = "31/03/"+selectedYear.substring(selectedYear.indexOf("-")+1);
					
					// The task reads fromDate, toDate and selectedType from the fields set just
					// above.
					new SubmitStmtAsync().execute(ApiURLs.DOWNLOAD_SOT_GENERATE_PDF);
				}
			}
		});
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView toolTitle = (TextView) findViewById(R.id.tool_title);
		toolTitle.setText(getResources().getString(R.string.download_sot));
		setSupportActionBar(toolbar);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
		
		// The request runs on every create; the user name is appended directly to the base URL.
		new GetFinancialYears().execute(ApiURLs.DOWNLOAD_SOT_YEARS+Constants.Login_Constants_userName);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// This local drawer hides the field of the same name. Returning true marks the item as
		// handled after the drawer closes.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public void initSpinner1(){
		// Holds only the placeholder until setSpinner1 replaces the whole adapter.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		adapter.add(getResources().getString(R.string.select));

		// The real list is loaded on first touch
		sp1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP && !flag1){
					// The flag means the spinner was opened, not that a choice was confirmed. The
					// submit check relies on this and on selectedYear being non-empty.
					flag1 = true;
					setSpinner1();
				}
				// Returning false lets the spinner still handle the touch and open its dropdown.
				return false;
			}
		});

		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The guard skips positions past the list's end.
				if (position < eYears.size())
					selectedYear = eYears.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		adapter.notifyDataSetChanged();
	}

	public void initSpinner2(){
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter);
		adapter.add(getResources().getString(R.string.select));

		// The real list is loaded on first touch
		sp2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP && !flag2){
					flag2 = true;
					setSpinner2();
				}
				return false;
			}
		});

		sp2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position < eTypes.size())
					selectedType = eTypes.get(position).get("ID");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		adapter.notifyDataSetChanged();
	}

	public void setSpinner1(){
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A new adapter replaces the placeholder one. The touch and selection listeners stay,
		// because they belong to the spinner.
		sp1.setAdapter(adapter);
		
		for (int i = 0; i < eYears.size(); i++) {
			adapter.add(eYears.get(i));
		}

		adapter.notifyDataSetChanged();
	}

	public void setSpinner2(){
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter);
		
		for (int i = 0; i < eTypes.size(); i++) {
			// Shows Value at index i, so the selection listener can map position i back to
			// eTypes.get(i)'s ID.
			adapter.add(eTypes.get(i).get("Value"));
		}
		
		adapter.notifyDataSetChanged();
	}

	public class GetFinancialYears extends AsyncTask<String, String , String> {

		public ProgressDialog pd = null;

		@Override
		public void onPreExecute() {
			// The dialog stays up until onPostExecute dismisses it.
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... urls) {
			String String_url = urls[0];
			return ServerMethod.getSourceCode(String_url);
		}

		@Override
		public void onPostExecute(String result) {

			if (pd.isShowing())
				pd.dismiss();

			try {
				// Expects an "AccountTypeDropDown" array of objects with ID and Value, and a
				// "Financialyears" string array. A missing key throws JSONException, which shows
				// the error and leaves the screen. By then the lists may already have been cleared
				// or partly filled.
				JSONObject json = new JSONObject(result);
				eYears.clear();
				eTypes.clear();

				JSONArray jarray = json.getJSONArray("AccountTypeDropDown");

				for (int i = 0; i < jarray.length(); i++) {
					JSONObject json_data = jarray.getJSONObject(i);

					HashMap<String, String> e_types = new HashMap<>();
					e_types.put("ID", json_data.optString("ID"));
					e_types.put("Value", json_data.optString("Value"));
					eTypes.add(e_types);
				}

				jarray = json.getJSONArray("Financialyears");

				for (int i = 0; i < jarray.length(); i++) {
					eYears.add(jarray.optString(i));	
				}

				// Spinners are set up only after both lists are filled, so their touch handlers
				// read complete data.
				initSpinner1();
				initSpinner2();

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}

	public class SubmitStmtAsync extends AsyncTask<String, String , String> {

		public ProgressDialog pd = null;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		} 

		@Override
		public String doInBackground(String... urls) {
			String string_url = urls[0];

			HashMap<String, String> param = new HashMap<>();
			// The server receives the user name as PRAN, the date range and the selected type ID.
			param.put("PRAN", Constants.Login_Constants_userName);
			param.put("ToDate", toDate);
			param.put("FromDate", fromDate);
			param.put("AccountType", selectedType);

			return ServerMethod.postParams(ctx, string_url, param);
		}

		@Override
		public void onPostExecute(String a) {

			if (pd.isShowing())
				pd.dismiss();

			try {
				// Strip the surrounding quotes of the response
				a = a.substring(1, a.length()-1);

				// Text before the first delimiter is the status. If no delimiter is present,
				// indexOf returns -1 and substring throws, which leads to the generic alert below.
				// A null reply also ends up in that catch.
				String action = a.substring(0, a.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
				if(action.equals(Constants.SUCCESS_RESP)){
					// The PDF URL is the base URL followed by the user name and ".pdf".
					loadPdfFile(ApiURLs.PDF_URL_SOT+Constants.Login_Constants_userName+".pdf");

				}
				else{
					// Shows the text after the first delimiter as the server's message.
					UIModules.showAlert(ctx, a.substring(a.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)+Constants.GENERAL_DELIMITER_FORMATTER.length()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}
}
