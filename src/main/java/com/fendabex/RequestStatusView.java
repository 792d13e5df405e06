/*
 * Shows a status-lookup screen: the user picks a request type, enters a 12-digit number and/or an
 * acknowledgement/receipt number plus a captcha, and sees the server's status rows as a table. On
 * start, onCreate runs GetRequestType, which fills the static eReqTypes list (at most five
 * entries) and calls initSpinner1 to show a placeholder entry. The first finger-up on the spinner
 * swaps in the real names through setSpinner1. After that, selecting an entry sets reqType and
 * decides which input fields are visible. The button validates the input and runs SubmitRequest,
 * which posts reqType, pranText and ackNumber and rebuilds the result table with columns that
 * depend on reqType.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestStatusView extends BaseActivity {
	
	/**
	 * Holds this activity so the inner AsyncTask classes and lambdas can pass it as a Context and
	 * read its fields.
	 */
	public RequestStatusView ctx;
	public Spinner sp1;
	public EditText pranEt,ackrcptEt,captchaEt;
	public DrawerLayout drawer = null;
	public RelativeLayout b1,parLay;
	public String pranText, ackNumber, reqType;
	/**
	 * Stays false until the spinner gets its first finger-up. While it is false, onItemSelected
	 * ignores selections, so the lone placeholder entry never sets reqType or changes the fields.
	 */
	public boolean spin1TouchFlag = false;
    /**
     * Static, so it is shared by every instance of this screen and outlives it. GetRequestType
     * clears and refills it. Each map holds "PK_ID" and "Name", and its index equals the spinner
     * position once setSpinner1 has run.
     */
    public static ArrayList<HashMap<String, String>> eReqTypes = new ArrayList<>();

	@Override
	public final int getLayoutResource() {
		return R.layout.activity_request_status_view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tool_title =  findViewById(R.id.tool_title);
		tool_title.setText(getResources().getString(R.string.request_status_view));
		setSupportActionBar(toolbar);

		drawer = findViewById(R.id.drawer_layout);
		// Locked closed, so a swipe cannot open the drawer, although the toggle below still draws
		// the indicator in the toolbar.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

		// Builds the first captcha; the button later compares captchaEt's text with
		// Constants.CAPTCHA_DATA.
		Globals.generateCaptcha(ctx);
		
		parLay = findViewById(R.id.parLay);
		b1 = findViewById(R.id.b1);
		sp1 = findViewById(R.id.sp1);
		pranEt = findViewById(R.id.pranEt);
		ackrcptEt = findViewById(R.id.ackrcptEt);
		captchaEt = findViewById(R.id.captchaEt);
		
		InputFilter[] FilterArrayLA12 = new InputFilter[1];
		// The 12-character cap matches the exact length of 12 that the button checks.
		// TYPE_CLASS_NUMBER only picks a numeric keyboard and does not reject other text.
		FilterArrayLA12[0] = new InputFilter.LengthFilter(12);
		pranEt.setFilters(FilterArrayLA12);
		pranEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		InputFilter[] FilterArrayLA20 = new InputFilter[1];
		FilterArrayLA20[0]=  new InputFilter.LengthFilter(20);
		ackrcptEt.setFilters(FilterArrayLA20);
		
		// AllCaps upper-cases typed letters before they reach the field, because the captcha
		// comparison at submit time uses case-sensitive equals; for example, typing "ab3x" is
		// stored as "AB3X".
		InputFilter[] FilterArrayLA4 = new InputFilter[2];
		FilterArrayLA4[0]=  new InputFilter.LengthFilter(4);
		FilterArrayLA4[1]=  new InputFilter.AllCaps();
		captchaEt.setFilters(FilterArrayLA4);
		
		b1.setOnClickListener(v -> {
			UIModules.hideKeyboard(ctx,parLay);
			pranText = pranEt.getText().toString();
			ackNumber = ackrcptEt.getText().toString();
			// Passes when the first field has exactly 12 characters or the second has more than 3
			// (so 4 to 20, given its filter). For example, pranText "" with ackNumber "ABCD"
			// passes, while pranText "12345" with ackNumber "" shows the invalid-number alert. The
			// captcha is checked only after this test passes.
			if(pranText.length()==12 || ackNumber.length()>3) {				
				if(Constants.CAPTCHA_DATA.equals(captchaEt.getText().toString())) {
					// SubmitRequest reads pranText, ackNumber and reqType from the fields set just
					// above and by the spinner listener, not from the views.
					new SubmitRequest().execute(ApiURLs.ENQ_STATUS_VIEW);
				} else {
					UIModules.showAlert(ctx,getResources().getString(R.string.invalid_captcha));
				}
			} else {
				UIModules.showAlert(ctx,getResources().getString(R.string.please_enter_valid_pran_or_acknowledgement_or_receipt_number));				
			} 
			// Runs after every press, whichever branch ran, so each new attempt must use the newly
			// shown captcha.
			Globals.generateCaptcha(ctx);
		});
		
		// The spinner is set up only when this request returns a non-empty array.
		new GetRequestType().execute(ApiURLs.REQ_STATUS_VIEW);
		
		Util.disableCopyPaste(captchaEt);
		Util.disableCopyPaste(pranEt);
		Util.disableCopyPaste(ackrcptEt);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		// This local variable shadows the drawer field but finds the same view; the drawer is
		// closed and the item counts as handled.
		DrawerLayout drawer =  findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}


///////--------------------------------SPINNER INITIALIATION---------------
	public void initSpinner1() {
		// The first adapter holds only the "select" placeholder. The fetched type names are loaded
		// only when onSpinnerTouch first calls setSpinner1.
		sp1.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		adapter.add(getResources().getString(R.string.select));
		adapter.notifyDataSetChanged();
		sp1.setOnTouchListener(this::onSpinnerTouch);
		// Tapping the background also hides the keyboard.
		parLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx,parLay));
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(spin1TouchFlag) {
					// Clearing both fields on every type change stops a number typed for one type
					// from being sent with another.
					pranEt.setText("");
					ackrcptEt.setText("");
					// The position indexes eReqTypes directly, which holds because setSpinner1
					// adds the names in list order.
					reqType = eReqTypes.get(position).get("PK_ID");
					// The code decides which fields show. SR shows only the second field with the
					// ack/receipt hint. CV shows both with the receipt hint. DV shows only the
					// first field. WV shows both with the ack hint, and GV shows both with the
					// ack/receipt hint. Any other code hides both fields, which were just cleared,
					// so the button's length check then always fails.
					if(reqType.equalsIgnoreCase("SR")) {
						pranEt.setVisibility(View.GONE);
						ackrcptEt.setVisibility(View.VISIBLE);
						ackrcptEt.setHint(getResources().getString(R.string.acknumrcptnum));
					} else if (reqType.equalsIgnoreCase("CV")) {
						pranEt.setVisibility(View.VISIBLE);
						ackrcptEt.setVisibility(View.VISIBLE);
						ackrcptEt.setHint(getResources().getString(R.string.rcptnum));
					} else if (reqType.equalsIgnoreCase("DV")) {
						pranEt.setVisibility(View.VISIBLE);
						ackrcptEt.setVisibility(View.GONE);
					} else if (reqType.equalsIgnoreCase("WV")) {
						pranEt.setVisibility(View.VISIBLE);
						ackrcptEt.setVisibility(View.VISIBLE);
						ackrcptEt.setHint(getResources().getString(R.string.acknum));
					}else if (reqType.equalsIgnoreCase("GV")) {
						pranEt.setVisibility(View.VISIBLE);
						ackrcptEt.setVisibility(View.VISIBLE);
						ackrcptEt.setHint(getResources().getString(R.string.acknumrcptnum));
					} else {
						pranEt.setVisibility(View.GONE);
						ackrcptEt.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	/**
	 * Returns false so the spinner still handles the touch and opens its dropdown after this runs.
	 */
	private boolean onSpinnerTouch(View view, MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP) {
			// The list replaces the placeholder on the first finger-up only, so a later touch
			// keeps the chosen type and what was typed for it.
			if(!spin1TouchFlag) {
				spin1TouchFlag = true;
				// The flag is set before the adapter swap, so any selection made from the new
				// adapter is handled by onItemSelected.
				setSpinner1();
			}
			UIModules.hideKeyboard(ctx,parLay);
		}
		return false;
	}

	public void setSpinner1() {
		// Builds a new adapter instead of reusing the placeholder one, so "select" disappears and
		// position i shows eReqTypes.get(i) "Name".
		ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adapter);
		for (int i=0; i<eReqTypes.size(); i++) {
			adapter.add(eReqTypes.get(i).get("Name"));
		}
		adapter.notifyDataSetChanged();
	}


	
	//**Get Request Type**//

	public class GetRequestType extends AsyncTask<String, String, String> {
		public ProgressDialog pd;
		@Override
		public void onPreExecute() {
			// The dialog is kept in pd so onPostExecute can dismiss the same instance.
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}
		@Override
		public String doInBackground(String... params) {
			String URL = params[0];
			// The response body is returned as a string unchanged. All parsing happens on the UI
			// thread in onPostExecute.
			String str = ServerMethod.getSourceCode(URL);
			return str;
		}
		@Override
		public void onPostExecute(String result) {
			// The dialog is dismissed before parsing, so it closes even when the JSON below fails.
			if(pd.isShowing())
				pd.dismiss();
			try {
				// Expects a top-level array of objects. optString stores "" for any missing PK_ID
				// or Name instead of throwing.
				JSONArray jsonArr = new JSONArray(result);
				// The list is static and may still hold entries from an earlier fetch, so it is
				// emptied before refilling.
				eReqTypes.clear();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<>();
					map.put("PK_ID", jsonObj.optString("PK_ID"));
					map.put("Name", jsonObj.optString("Name"));
					eReqTypes.add(map);
					// Keeps at most five types. An array of 8 objects leaves eReqTypes with the
					// first 5, and the spinner offers only those.
					if (eReqTypes.size()==5) {
						break;
					}
				}
				// Checks the raw array, not eReqTypes, but the two are empty together, so an empty
				// array leaves the spinner without an adapter or listeners.
				if (jsonArr.length()>0) {
					initSpinner1();
				}
			} catch (JSONException e) {
				// A parse failure is only logged. No alert is shown and the spinner is never set
				// up.
				e.printStackTrace();
			}
		}
	}

	//////-----------------------------------ENQUIRY STATUS VIEW-------------------------
	public class SubmitRequest extends AsyncTask<String, String, String> {
		/**
		 * Each SubmitRequest instance has its own dialog, so repeated presses each show and
		 * dismiss their own.
		 */
		public ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}
		@Override
		public String doInBackground(String... params) {
			String URL = params[0];
			// The server receives the three keys RequestType, PRAN and ackNumber, including an
			// empty string for a field that was hidden.
			HashMap<String,String> postDataParams = new HashMap<>();
			postDataParams.put("RequestType", reqType);
			postDataParams.put("PRAN", pranText);
			postDataParams.put("ackNumber", ackNumber);
			return ServerMethod.postParams(ctx,URL, postDataParams);
		}
		@Override
		public void onPostExecute(String result) {
			if(pd.isShowing())
				pd.dismiss();
			try {
				JSONObject jsonObj = new JSONObject(result);
				// A SUCCESS_RESP code builds the table. NULL_RESP shows a generic alert that also
				// leaves the screen. Any other code shows the server's ErrorMessage text.
				if (jsonObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
					JSONArray jsonArr = jsonObj.getJSONArray("objStatusDetails");
					TableLayout tableLay = findViewById(R.id.tableLay);
					// Clears rows from any earlier search, so a repeated submit replaces the table
					// instead of appending to it.
					tableLay.removeAllViews();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject statusObj = jsonArr.getJSONObject(i);
						// A header row is built on every pass, but it is added to the table only
						// when i is 0, so the table gets one header above all data rows.
						TableRow outerRow1 = new TableRow(ctx);
						outerRow1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
						outerRow1.setBackgroundResource(R.drawable.roundrect);
						
					    TextView view1 = new TextView(ctx);
					    TextView view2 = new TextView(ctx);
					    TextView view3 = new TextView(ctx);
					    TextView view4 = new TextView(ctx);
					    TextView view5 = new TextView(ctx);
					    TextView view6 = new TextView(ctx);
					    TextView view7 = new TextView(ctx);
					    TextView view8 = new TextView(ctx);
					    
					    // Header cells are white and bold, while the data cells built below are
					    // black and regular.
					    view1.setTextColor(Color.parseColor("#FFFFFF"));
					    view2.setTextColor(Color.parseColor("#FFFFFF"));
					    view3.setTextColor(Color.parseColor("#FFFFFF"));
					    view4.setTextColor(Color.parseColor("#FFFFFF"));
					    view5.setTextColor(Color.parseColor("#FFFFFF"));
					    view6.setTextColor(Color.parseColor("#FFFFFF"));
					    view7.setTextColor(Color.parseColor("#FFFFFF"));
					    view8.setTextColor(Color.parseColor("#FFFFFF"));
					    
						view1.setTypeface(null, Typeface.BOLD);
						view2.setTypeface(null, Typeface.BOLD);
						view3.setTypeface(null, Typeface.BOLD);
						view4.setTypeface(null, Typeface.BOLD);
						view5.setTypeface(null, Typeface.BOLD);
						view6.setTypeface(null, Typeface.BOLD);
						view7.setTypeface(null, Typeface.BOLD);
						view8.setTypeface(null, Typeface.BOLD);
					    
					    view1.setGravity(Gravity.CENTER);
					    view2.setGravity(Gravity.CENTER);
					    view3.setGravity(Gravity.CENTER);
					    view4.setGravity(Gravity.CENTER);
					    view5.setGravity(Gravity.CENTER);
					    view6.setGravity(Gravity.CENTER);
					    view7.setGravity(Gravity.CENTER);
					    view8.setGravity(Gravity.CENTER);

					    
					    // One data row per status object, filled below according to reqType.
					    TableRow statusRow = new TableRow(ctx);
					    statusRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
						TextView stat1 = new TextView(ctx);
						TextView stat2 = new TextView(ctx);
						TextView stat3 = new TextView(ctx);
						TextView stat4 = new TextView(ctx);
						TextView stat5 = new TextView(ctx);
						TextView stat6 = new TextView(ctx);
						TextView stat7 = new TextView(ctx);
						TextView stat8 = new TextView(ctx);

						stat1.setTextColor(Color.parseColor("#000000"));
						stat2.setTextColor(Color.parseColor("#000000"));
						stat3.setTextColor(Color.parseColor("#000000"));
						stat4.setTextColor(Color.parseColor("#000000"));
						stat5.setTextColor(Color.parseColor("#000000"));
						stat6.setTextColor(Color.parseColor("#000000"));
						stat7.setTextColor(Color.parseColor("#000000"));
						stat8.setTextColor(Color.parseColor("#000000"));
						
					    stat1.setGravity(Gravity.CENTER);
					    stat2.setGravity(Gravity.CENTER);
					    stat3.setGravity(Gravity.CENTER);
					    stat4.setGravity(Gravity.CENTER);
					    stat5.setGravity(Gravity.CENTER);
					    stat6.setGravity(Gravity.CENTER);
					    stat7.setGravity(Gravity.CENTER);
					    stat8.setGravity(Gravity.CENTER);
						
						// reqType sets the column count: SR has 7, CV has 8, DV has 5, WV has 5
						// and GV has 8. Views not used by a type, such as view6 to view8 and stat6
						// to stat8 for DV, are created but never added.
						if(reqType.equalsIgnoreCase("SR")) {
							if (i == 0) {
								view1.setText("Date   ");
								view2.setText("Ack Number/Receipt No   ");
								view3.setText("Subscriber Name   ");
								view4.setText("PRAN   ");
								view5.setText("Nodal Office Reg No   ");
								view6.setText("Nodal Office Name   ");
								view7.setText("Status   ");

								outerRow1.addView(view1);
								outerRow1.addView(view2);
								outerRow1.addView(view3);
								outerRow1.addView(view4);
								outerRow1.addView(view5);
								outerRow1.addView(view6);
								outerRow1.addView(view7);
								
								tableLay.addView(outerRow1);
							}
						
							// Three spaces on each side of every value widen the columns, because
							// the cells have no padding of their own.
							stat1.setText("   "+ statusObj.optString("Date")+"   ");
							// This column is read from "ReceiptNo" even though its header names
							// both an ack number and a receipt number.
							stat2.setText("   "+ statusObj.optString("ReceiptNo")+"   ");
							stat3.setText("   "+ statusObj.optString("SubscriberName")+"   ");
							stat4.setText("   "+ statusObj.optString("PRANNO")+"   ");
							stat5.setText("   "+ statusObj.optString("NodelofficeRegNO")+"   ");
							stat6.setText("   "+ statusObj.optString("NodelofficeName")+"   ");
							stat7.setText("   "+ statusObj.optString("Status")+"   ");
							
							statusRow.addView(stat1);
							statusRow.addView(stat2);
							statusRow.addView(stat3);
							statusRow.addView(stat4);
							statusRow.addView(stat5);
							statusRow.addView(stat6);
							statusRow.addView(stat7);
						} else if (reqType.equalsIgnoreCase("CV")) {
							if(i==0) {

								view1.setText("Date   ");
								view2.setText("Transaction ID   ");
								view3.setText("Receipt No   ");
								view4.setText("Amount   ");
								view5.setText("Account Type   ");
								view6.setText("Entity ID   ");
								view7.setText("Entity Name   ");
								view8.setText("Status   ");

								outerRow1.addView(view1);
								outerRow1.addView(view2);
								outerRow1.addView(view3);
								outerRow1.addView(view4);
								outerRow1.addView(view5);
								outerRow1.addView(view6);
								outerRow1.addView(view7);
								outerRow1.addView(view8);
								
								tableLay.addView(outerRow1);
							}
							stat1.setText("   "+ statusObj.optString("Date")+"   ");
							stat2.setText("   "+ statusObj.optString("TransactionID")+"   ");
							stat3.setText("   "+ statusObj.optString("ReceiptNo")+"   ");
							stat4.setText("   "+ statusObj.optString("Amount")+"   ");
							stat5.setText("   "+ statusObj.optString("AccountType")+"   ");
							stat6.setText("   "+ statusObj.optString("EntityID")+"   ");
							stat7.setText("   "+ statusObj.optString("EntityName")+"   ");
							stat8.setText("   "+ statusObj.optString("Status")+"   ");
							
							statusRow.addView(stat1);
							statusRow.addView(stat2);
							statusRow.addView(stat3);
							statusRow.addView(stat4);
							statusRow.addView(stat5);
							statusRow.addView(stat6);
							statusRow.addView(stat7);
							statusRow.addView(stat8);
						} else if (reqType.equalsIgnoreCase("DV")) {
							if(i==0) {

								view1.setText("Subscriber Name   ");
								view2.setText("Dispatch Date   ");
								view3.setText("Dispatch Mode   ");
								view4.setText("Aw NO/Ref NO   ");
								view5.setText("Status   ");
								
								outerRow1.addView(view1);
								outerRow1.addView(view2);
								outerRow1.addView(view3);
								outerRow1.addView(view4);
								outerRow1.addView(view5);
								
								tableLay.addView(outerRow1);
							}
							// DV rows have no Date column and start with the subscriber name
							// instead.
							stat1.setText("   "+ statusObj.optString("SubscriberName")+"   ");
							stat2.setText("   "+ statusObj.optString("DISPATCHDATE")+"   ");
							stat3.setText("   "+ statusObj.optString("DISPATCHMODE")+"   ");
							stat4.setText("   "+ statusObj.optString("AWNO_RefNO")+"   ");
							stat5.setText("   "+ statusObj.optString("Status")+"   ");
							
							statusRow.addView(stat1);
							statusRow.addView(stat2);
							statusRow.addView(stat3);
							statusRow.addView(stat4);
							statusRow.addView(stat5);
						} else if (reqType.equalsIgnoreCase("WV")) {
							if(i==0) {

								view1.setText("Date   ");
								view2.setText("PRAN   ");
								view3.setText("Claim ID   ");
								view4.setText("Withdrawal Type   ");
								view5.setText("Status   ");

								outerRow1.addView(view1);
								outerRow1.addView(view2);
								outerRow1.addView(view3);
								outerRow1.addView(view4);
								outerRow1.addView(view5);
								
								tableLay.addView(outerRow1);
							}
							stat1.setText("   "+ statusObj.optString("Date")+"   ");
							stat2.setText("   "+ statusObj.optString("PRANNO")+"   ");
							stat3.setText("   "+ statusObj.optString("ClaimID")+"   ");
							stat4.setText("   "+ statusObj.optString("WithdrawalType")+"   ");
							stat5.setText("   "+ statusObj.optString("Status")+"   ");
							
							statusRow.addView(stat1);
							statusRow.addView(stat2);
							statusRow.addView(stat3);
							statusRow.addView(stat4);
							statusRow.addView(stat5);
						}else if (reqType.equalsIgnoreCase("GV")) {
							if(i==0) {

								view1.setText("Date   ");
								view2.setText("Ack Number/Receipt No   ");
								view3.setText("PRAN   ");
								view4.setText("Subscriber Name   ");
								// Header cells have fixed English text, while the alerts on this
								// screen use string resources.
								view5.setText("Greviance Type   ");
								view6.setText("Nodal Office Reg No   ");
								view7.setText("Nodal Office Name   ");
								view8.setText("Status   ");

								outerRow1.addView(view1);
								outerRow1.addView(view2);
								outerRow1.addView(view3);
								outerRow1.addView(view4);
								outerRow1.addView(view5);
								outerRow1.addView(view6);
								outerRow1.addView(view7);
								outerRow1.addView(view8);
								
								tableLay.addView(outerRow1);
							}
							stat1.setText("   "+ statusObj.optString("Date")+"   ");
							stat2.setText("   "+ statusObj.optString("ReceiptNo")+"   ");
							stat3.setText("   "+ statusObj.optString("PRANNO")+"   ");
							stat4.setText("   "+ statusObj.optString("SubscriberName")+"   ");
							stat5.setText("   "+ statusObj.optString("GrievanceType")+"   ");
							stat6.setText("   "+ statusObj.optString("NodelofficeRegNO")+"   ");
							stat7.setText("   "+ statusObj.optString("NodelofficeName")+"   ");
							stat8.setText("   "+ statusObj.optString("Status")+"   ");
							
							statusRow.addView(stat1);
							statusRow.addView(stat2);
							statusRow.addView(stat3);
							statusRow.addView(stat4);
							statusRow.addView(stat5);
							statusRow.addView(stat6);
							statusRow.addView(stat7);
							statusRow.addView(stat8);
						}

						// the data row is added for every entry, also for unknown request types
						tableLay.addView(statusRow);
					}
				} else if(jsonObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
					// Shows the alert and then leaves the screen, unlike the else branch, which
					// stays so the user can correct the input.
					UIModules.showAlertAndGoBack(ctx,getResources().getString(R.string.something_went_wrong_please_try_again_later));
				} else {
					UIModules.showAlert(ctx, jsonObj.optString("ErrorMessage"));
				}
			} catch (JSONException e) {
				// A malformed response is only logged, so the table keeps whatever it showed
				// before, or stays empty if it was cleared.
				e.printStackTrace();
			}
		}
	}
}
