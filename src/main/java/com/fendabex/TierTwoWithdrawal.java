/*
 * Runs a withdrawal screen with two modes. On creation it fetches the withdrawal types and then
 * the account's scheme-wise unit balances, which fill the summary labels, the balance list, the
 * type spinner and one unit-entry field per scheme. The user enters either a single amount,
 * checked against Constants.TOTAL_BALANCE, or units per scheme, each checked against that scheme's
 * UnitBalance. calcMeth validates the entry: on the first press it requests an SMS OTP through
 * GenerateOTP, and on submit it runs ValidateOTP, which posts AddSchemeWise or AddAmountWise
 * depending on whether my_layout is visible. The static eTypes and eDetails lists and several
 * Constants fields carry data between these steps, so GetTypes must finish before GetDetails, and
 * GetDetails before any entry field exists.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.DecimalDigitsInputFilter;
import com.fendabex.utility.Helper_ListView;
import com.fendabex.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TierTwoWithdrawal extends BaseActivity {

	private Button mGenerateOTP, mSubmit;
	private TextView mUserName, mSectorName, mFundName, mTotalUnits, mTotalAmount;
	public TextView regenOTP,amtWarning;
	/**
	 * Filled by GetTypes with PK_ID and Name per type, in server order; the spinner adds names in
	 * this same order, so a spinner position indexes straight into this list.
	 */
	public static ArrayList<HashMap<String, String>> eTypes = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per scheme, filled by GetDetails. Index i here matches index i in allEds and the row
	 * built by nextMeth. Being static, it keeps its contents across screen instances until
	 * GetDetails clears it.
	 */
	public static ArrayList<HashMap<String, String>> eDetails = new ArrayList<HashMap<String, String>>();
	public EditText et4, et5;
	public Spinner sp1;
	public SchemeAdapter adapter;
	public ListView list;
	public TierTwoWithdrawal ctx;
	public RadioGroup rg1;
	public DrawerLayout drawer = null;
	public LinearLayout ll3, ll5, my_layout, parLay;
	/**
	 * regenFlag becomes true only when the countdown ends, which enables the re-generate link.
	 * otpFlag stays true until the first successful OTP, so the first dialog says "sent" and later
	 * ones say "re-sent".
	 */
	public boolean regenFlag = false, otpFlag = true;
	public CountDownTimer Count = null;
	/**
	 * tempAmount holds the typed amount while the Total option overwrites et4, so switching back
	 * restores it. schAmt and withdrawDetails are the request bodies calcMeth prepares just before
	 * ValidateOTP; the Add tasks read them after validation succeeds.
	 */
	public String tempAmount = "", otp = "", schAmt = "", withdrawDetails = "", PopSPRgNumber = "";
	/**
	 * The per-scheme EditTexts created by nextMeth, kept parallel to eDetails. The field is null
	 * until nextMeth first runs, and removeEmpty, checkTotal and calcMeth all iterate over it.
	 */
	public ArrayList allEds = null;
	/**
	 * The loop counter of nextMeth, kept as a field. The listeners capture the final copy j
	 * instead, because loopi has moved past the last scheme by the time they fire.
	 */
	public int loopi = 0;

	@Override
	public final int getLayoutResource() {
		return R.layout.tier_two_withdrawal_layout;
	}

	@Override
	public void onCreate (final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// FLAG_SECURE blocks screenshots of this window and blanks its preview in the recent-apps
		// list.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		mFundName = (TextView) findViewById(R.id.tv_name_of_fund);
		regenOTP = (TextView) findViewById(R.id.regenOTP);
		amtWarning  = (TextView) findViewById(R.id.amtWarning);
		mUserName = (TextView) findViewById(R.id.tv_username_tierII);
		mSectorName = (TextView) findViewById(R.id.tv_sector_tierII);
		mTotalAmount = (TextView) findViewById(R.id.tv_total_bal);
		mTotalUnits = (TextView) findViewById(R.id.tv_total_units);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (EditText) findViewById(R.id.et5);
		Util.disableCopyPaste(et4);
		Util.disableCopyPaste(et5);
		parLay = (LinearLayout) findViewById(R.id.parLay);
		parLay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay);
			}
		});
		et4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et4.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9, 2) });
		et5.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] FilterArray2 = new InputFilter[1];
		// The OTP field takes at most six digits; the submit handler rejects anything shorter than
		// four.
		FilterArray2[0] = new InputFilter.LengthFilter(6);
		et5.setFilters(FilterArray2);
		list = (ListView) findViewById(R.id.list);
		// The adapter reads the static eDetails directly, so this first refresh shows whatever
		// that list currently holds until GetDetails replaces it.
		adapter = new SchemeAdapter();
		adapter.li = LayoutInflater.from(ctx);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		my_layout = (LinearLayout) findViewById(R.id.my_layout);
		mGenerateOTP = (Button) findViewById(R.id.b1);
		mSubmit = (Button) findViewById(R.id.b2);
		LinearLayout parentView = (LinearLayout) findViewById(R.id.ll1);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll5 = (LinearLayout) findViewById(R.id.ll5);
		rg1 = (RadioGroup) findViewById(R.id.radioGroup1);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll2);
		// Keeps the amount field's original background so the Amount option can restore it after
		// Total swaps in the spinner background.
		final Drawable dr = et4.getBackground();
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioButton1) {
					et4.setFocusableInTouchMode(true);
					et4.setText(tempAmount + "");
					et4.setBackgroundDrawable(dr);

				} else if (checkedId == R.id.radioButton2) {
					// Saves the typed value before overwriting it. The setText then fires the
					// amount watcher, which sees a value equal to the balance and shows the
					// Generate OTP button.
					tempAmount = et4.getText().toString();
					et4.setText(Constants.TOTAL_BALANCE + "");
					et4.setFocusableInTouchMode(false);
					et4.setFocusable(false);
					et4.setBackgroundResource(R.drawable.bg_spinner);
					UIModules.hideKeyboard(ctx, parLay);// Total
				}
			}
		});
		et4.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Shows Generate OTP only when the text parses and does not exceed the total balance.
			// For example, with a balance of "5000.00", the input "5000.01" hides the button and
			// shows the warning. Empty text or a lone "." fails to parse and also hides it.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String ip = s.toString();
				try {
					if (Double.parseDouble(ip) <= Double.parseDouble(Constants.TOTAL_BALANCE)) {
						amtWarning.setVisibility(View.GONE);
						mGenerateOTP.setVisibility(View.VISIBLE);
					}else {
						mGenerateOTP.setVisibility(View.GONE);
						amtWarning.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					amtWarning.setVisibility(View.VISIBLE);
					mGenerateOTP.setVisibility(View.GONE);
				}
			}
		});
		mGenerateOTP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns blank or unparseable unit fields into "0" first, so a field the user left
				// empty is not rejected by calcMeth's parsing. The visibility of my_layout then
				// chooses between scheme-wise and amount-wise mode.
				removeEmpty();
				int flag = my_layout.getVisibility() == View.VISIBLE? 1: 0;
				calcMeth(true, flag == 1);
			}
		});
		regenOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link works only after the countdown finishes. Clearing et5 stops an old code
				// from being submitted. A successful resend restarts the timer through
				// GenerateOTP's dialog.
				if (regenFlag) {
					et5.setText("");
					new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
				}
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in a field because ValidateOTP's background step reads it. An empty code
				// or one of 1 to 3 digits gets an alert. A code of 4 to 6 digits goes to calcMeth
				// with s false, which validates the entries again before checking the OTP.
				otp = et5.getText().toString();
				String msg = "";
				if (otp.length() == 0) {
					msg = getResources().getString(R.string.please_enter_otp);
				} else if (otp.length() < 4) {
					msg = getResources().getString(R.string.invalid_otp);
				} else {
					int flag = my_layout.getVisibility() == View.VISIBLE? 1: 0;
					calcMeth(false, flag == 1);
					return;
				}
				UIModules.showAlert(ctx, msg);
			}
		});
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tv_title = (TextView) findViewById(R.id.tool_title);
		tv_title.setText(getResources().getString(R.string.tier_two_withdrawal));
		setSupportActionBar(toolbar);
		this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		this.drawer.addDrawerListener(toggle);
		toggle.syncState();
		// Starts the loading chain: GetTypes, then GetDetails from its result, then the spinner
		// and entry fields.
		new GetTypes().execute(ApiURLs.TTW_GET_TYPES);
	}

	/**
	 * Clears regenFlag so the link is inert, and cancels any earlier timer so only one timer
	 * updates the label. Each tick shows the whole seconds left using integer division, so 4500 ms
	 * left shows 4. onFinish re-enables the link.
	 */
	public void startTimer (long time) {
		regenFlag = false;
		if (Count != null)
			Count.cancel();
		Count = new CountDownTimer(time, 1000) {
			public void onTick (long millisUntilFinished) {
				try {
					regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " "
							+ getResources().getString(R.string.seconds_with_bracket_close));
					regenOTP.setTextColor(Color.parseColor("#85001001"));
				} catch (Exception e) {
					e.printStackTrace();
					Count.cancel();
				}
			}
			public void onFinish () {
				try {
					regenOTP.setTextColor(Color.parseColor("#001001"));
					regenOTP.setText(getResources().getString(R.string.re_generate_otp));
					regenFlag = true;
				} catch (Exception e) {
					e.printStackTrace();
					Count.cancel();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// Cancels the timer so its callbacks stop updating this activity's views after it is
		// destroyed.
		if (Count != null)
			Count.cancel();
		super.onDestroy();
	}

	/**
	 * A read-only list of each scheme's units, NAV and amount. It inflates a fresh row on every
	 * call rather than reusing convertView, and tv1 to tv4 keep only the views of the last row
	 * built.
	 */
	public class SchemeAdapter extends BaseAdapter {

		public LayoutInflater li;
		public TextView tv1, tv2, tv3, tv4;

		@Override
		public View getView (int v, View convertView, ViewGroup parent) {
			View row = this.li.inflate(R.layout.list_ttw_schemes, null);
			tv1 = (TextView) row.findViewById(R.id.tv1);
			tv2 = (TextView) row.findViewById(R.id.tv2);
			tv3 = (TextView) row.findViewById(R.id.tv3);
			tv4 = (TextView) row.findViewById(R.id.tv4);
			// Every value has any text "null" removed wherever it appears, so empty JSON values
			// show as blanks.
			if (v != eDetails.size()) {
				tv1.setText(eDetails.get(v).get("SchemeName").replace("null", "") + "");
				tv2.setText(eDetails.get(v).get("UnitBalance").replace("null", "") + "");
				tv3.setText(eDetails.get(v).get("NAV").replace("null", "") + "");
				tv4.setText(eDetails.get(v).get("TotalAmount").replace("null", "") + "");
			}
			return row;
		}

		@Override
		public int getCount() {
			return eDetails.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	}

	/**
	 * Fills the spinner from eTypes in order. A type whose PK_ID is "1" hides the scheme entries
	 * and shows the amount section ll3. Any other type hides ll3 and rebuilds the unit fields
	 * through nextMeth, which resets every entered unit to "0".
	 */
	public void withdrawTypeSpinnerInit () {
		sp1 = (Spinner) findViewById(R.id.sp1);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_background, android.R.id.text1);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(spinnerArrayAdapter);
		for (int i = 0; i < eTypes.size(); i++) {
			spinnerArrayAdapter.add(eTypes.get(i).get("Name"));
		}
		spinnerArrayAdapter.notifyDataSetChanged();
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (eTypes.get(sp1.getSelectedItemPosition()).get("PK_ID").equals("1")) {
					my_layout.setVisibility(View.GONE);
					ll3.setVisibility(View.VISIBLE);
				} else {
					ll3.setVisibility(View.GONE);
					nextMeth();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Sums every unit field. Any field that fails to parse, including a blank one, clears the
	 * flag. The button shows only if all fields parse and the sum is above zero: "1.5" and "0"
	 * show it, while "1.5" and "" hide it.
	 */
	public void checkTotal () {
		float total = 0;
		boolean flag = true;
		for (int i = 0; i < allEds.size(); i++) {
			try {
				total += Float.parseFloat(((EditText) allEds.get(i)).getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		}
		if (total > 0 && flag) {
			mGenerateOTP.setVisibility(View.VISIBLE);
		} else {
			mGenerateOTP.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the scheme-wise entry area from scratch. A new allEds list replaces the old one and
	 * my_layout is emptied. Then, for each scheme, it adds a range label and a row holding the
	 * name, a spacer and a unit field that starts at "0".
	 */
	public void nextMeth () {
		allEds = new ArrayList();
		allEds.clear();
		my_layout.setVisibility(View.VISIBLE);
		my_layout.removeAllViews();
		for (loopi = 0; loopi < eDetails.size(); loopi++) {
			final int j = loopi;
			TextView rs = new TextView(ctx);
			rs.setGravity(Gravity.RIGHT);
			TableRow row = new TableRow(ctx);
			row.setId(loopi);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			row.setPadding(0, 0, 0, 50);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView temp = new TextView(ctx);
			temp.setGravity(Gravity.LEFT);
			// Widths come from the stored "width" preference: 40% for the name, 10% for the spacer
			// and 35% for the field, held in the variable height. For a width of 1080 that gives
			// 432, 108 and 378 pixels.
			temp.setWidth((int) (Database.loadIntPreferences(ctx, "width") * 0.4F));
			temp.setTextSize(18);
			temp.setTextColor(Color.parseColor("#000000"));
			temp.setText(eDetails.get(loopi).get("SchemeName").replace("null", "") + "");
			row.addView(temp);
			temp = new TextView(ctx);
			temp.setWidth((int) (Database.loadIntPreferences(ctx, "width") * 0.1F));
			row.addView(temp);
			int height = (int) (Database.loadIntPreferences(ctx, "width") * 0.35F);
			EditText et = new EditText(ctx);
			allEds.add(et);
			et.setId(loopi);
			et.setSingleLine(true);
			et.setGravity(Gravity.LEFT);
			et.setWidth(height);
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			et.setText("0");
			et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(9, 4) });
			et.setTextColor(Color.parseColor("#001001"));
			// Shows the allowed range above the row, for example "(0 - 12.3456)".
			rs.setText("(0 - " + eDetails.get(loopi).get("UnitBalance").replace("null", "") + ")");
			// First fills any blank fields with "0", then clears a lone "0" in the touched field
			// so the user types over it. Returning false lets the EditText still handle the touch
			// for focus and cursor placement.
			et.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					removeEmpty();
					if (((EditText) allEds.get(j)).getText().toString().equals("0"))
						((EditText) allEds.get(j)).setText("");
					return false;
				}
			});
			et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						if (Float.parseFloat(s.toString())>Float.parseFloat(eDetails.get(j).get("UnitBalance"))) {
							final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
							dialog.setContentView(R.layout.custom_alert);
							dialog.setCancelable(false);
							TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
							Button b1 = (Button) dialog.findViewById(R.id.b1);
							Button b2 = (Button) dialog.findViewById(R.id.b2);
							tv1.setText(getResources().getString(R.string.units_balance_of)+" "+
									eDetails.get(j).get("SchemeName").replace("null", "") + " "+
									getResources().getString(R.string.cannot_be_more_than)+" "+ 
									eDetails.get(j).get("UnitBalance"));
							b1.setText(getResources().getString(R.string.set)+" "+eDetails.get(j).get("UnitBalance"));
							// Button labels longer than seven characters get a smaller text size.
							if (b1.getText().toString().length()>7) 
								b1.setTextSize(12);
							b2.setText(getResources().getString(R.string.reset));
							b1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									((EditText) allEds.get(j)).setText(""+ eDetails.get(j).get("UnitBalance"));
								}
							});
							b2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									((EditText) allEds.get(j)).setText("0");
								}
							});
							dialog.show();
						}else {
							checkTotal();
						}
					} catch (Exception e) {
						e.printStackTrace();
						checkTotal();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			row.addView(et);
			my_layout.addView(rs);
			my_layout.addView(row);
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Closes the drawer; returning true marks the item as handled.
		drawerLayout.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Expects a JSON array of types. Only after that parses does it start GetDetails, so the
	 * spinner has types when the details arrive. A parse failure shows an alert and leaves the
	 * screen.
	 */
	public class GetTypes extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			String response = ServerMethod.getSourceCode(param[0]);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			// Dismisses the progress dialog before handling the result, so the alerts that follow
			// are not covered by it.
			if (pd.isShowing())
				pd.dismiss();
			try {
				JSONArray jarr = new JSONArray(result);
				eTypes.clear();
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject c = jarr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("PK_ID", c.optString("PK_ID") + "");
					map.put("Name", c.optString("Name") + "");
					eTypes.add(map);
				}
				new GetDetails().execute(ApiURLs.TTW_GET_DETAILS);
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	public class GetDetails extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Identifies the account by the logged-in user name, sent as PRAN.
			map.put("PRAN", Constants.Login_Constants_userName);
			String response = ServerMethod.postParams(ctx, param[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				// On success, Sector and TotalBalance go into Constants, where the amount watcher
				// and the Total option read them. TOTAL_UNITS is reset and then summed from each
				// UnitBalance. An unparseable balance is left out of the sum but the scheme is
				// still listed: "10.5", "2.25" and "" give 12.75, shown as "12.7500".
				if (json.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
					Constants.SECTOR = json.optString("Sector");
					Constants.TOTAL_BALANCE = json.optString("TotalBalance")+"";
					PopSPRgNumber = json.optString("PopSPRgNumber")+ "";
					JSONArray jarr = json.getJSONArray("SchemeWiseUnitBalanceList");
					eDetails.clear();
					Constants.TOTAL_UNITS = 0.0f;
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject c = jarr.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("FundName", c.optString("FundName") + "");
						map.put("SchemeName", c.optString("SchemeName") + "");
						map.put("UnitBalance", c.optString("UnitBalance") + "");
						try {
							Constants.TOTAL_UNITS += Float.parseFloat(c.optString("UnitBalance"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						map.put("NavDate", c.optString("NavDate") + "");
						map.put("NAV", c.optString("NAV") + "");
						map.put("TotalAmount", c.optString("TotalAmount") + "");
						map.put("Fund", c.optString("Fund") + "");
						map.put("SchemeCode", c.optString("SchemeCode") + "");
						eDetails.add(map);
					}
					mUserName.setText(Constants.Login_Constants_DisplayName + "");
					mSectorName.setText(Constants.SECTOR + "");
					mTotalAmount.setText("\u20B9 "+Globals.getRupeeFormat(Constants.TOTAL_BALANCE));
					mTotalUnits.setText(String.format("%.4f", Constants.TOTAL_UNITS) + "");
					if (!eDetails.isEmpty())
						mFundName.setText(eDetails.get(0).get("FundName") + "");
					adapter.notifyDataSetChanged();
					// After the data changes, the ListView is resized to fit all its rows. The
					// spinner and entry fields are then built from the new eDetails.
					Helper_ListView.setListViewHeightBasedOnChildren(list);
					withdrawTypeSpinnerInit();
					nextMeth();
				} else {
					// A NULL_RESP code shows a generic message; any other code shows the server's
					// ErrorMessage. Both leave the screen.
					String msg = "";
					if (json.optString("ErrorCode").equals(Constants.NULL_RESP))
						msg = getResources().getString(R.string.something_went_wrong_please_try_again_later);
					else {
						msg = json.optString("ErrorMessage");
					}
					UIModules.showAlertAndGoBack(ctx, msg);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	public class GenerateOTP extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();

			// Requests an SMS to the logged-in mobile number and tags the request with this page's
			// name.
			map.put("MobileNo", Constants.Login_Constants_MobileNo);
			map.put("ReqSendBy", Constants.Login_Constants_userName);
			map.put("PageName", "Tier II Withdrawal");

			String response = ServerMethod.postParams(ctx, param[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				// Success is read from the nested saveResponse. The ReqGUID from smsResponse is
				// stored in Constants for ValidateOTP, and et5 is published through
				// Constants.OTP_EditText.
				if (json.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
					ll5.setVisibility(View.VISIBLE);
					Constants.OTP_EditText = et5;
					Constants.GENERATE_PASSWORD_REQGUID = json.getJSONObject("smsResponse").optString("ReqGUID");
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_festival_alert);
					dialog.setCancelable(false);
					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
					cb1.setVisibility(View.GONE);
					if (otpFlag) {
						tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
						otpFlag = false;
					} else {
						tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
					}
					// Only after the user acknowledges the dialog are Generate swapped for Submit,
					// the regenerate link shown and the timer started, for Constants.OTP_TIMER
					// milliseconds.
					b1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							mGenerateOTP.setVisibility(View.GONE);
							mSubmit.setVisibility(View.VISIBLE);
							regenOTP.setVisibility(View.VISIBLE);
							startTimer(Constants.OTP_TIMER);
						}
					});
					dialog.show();
				} else {
					// A NULL_RESP code leaves the screen. Other errors stay on it with the server
					// message, so the user can try again.
					if (json.getJSONObject("saveResponse").optString("ErrorCode").equals(Constants.NULL_RESP))
						UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
					else {
						UIModules.showAlert(ctx, json.getJSONObject("saveResponse").optString("ErrorMessage"));
					}
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	public class ValidateOTP extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SourceApp", "mobile");
			// Sends the code typed at submit together with the ReqGUID that GenerateOTP stored.
			map.put("OTPCode", otp);
			map.put("ReqGUID", Constants.GENERATE_PASSWORD_REQGUID);
			String response = ServerMethod.postParams(ctx, param[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				JSONObject json = new JSONObject(result);
				if (json.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
					// Uses the same my_layout visibility test as calcMeth, so the body it prepared
					// (withdrawDetails or schAmt) matches the task started here.
					if (my_layout.getVisibility() == View.VISIBLE)
						new AddSchemeWise().execute(ApiURLs.TTW_SCHEME_WISE_WITHDRAW);
					else
						new AddAmountWise().execute(ApiURLs.TTW_AMOUNT_WISE_WITHDRAW);
				} else {
					if (json.optString("ErrorCode").equals(Constants.NULL_RESP))
						UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
					else {
						UIModules.showAlert(ctx, json.optString("ErrorMessage"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The progress dialog was already dismissed at the top of this method, so this
				// check finds it hidden.
				if (pd.isShowing())
					pd.dismiss();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	public class AddSchemeWise extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("PRAN", Constants.Login_Constants_userName);
			map.put("Name", Constants.Login_Constants_DisplayName);
			map.put("Sector", Constants.SECTOR);
			map.put("PopSPRgNumber", PopSPRgNumber);
			// The whole scheme list travels as one form field holding the JSON array text built by
			// calcMeth.
			map.put("SchemeWiseUnitBalanceList", withdrawDetails);
			String response = ServerMethod.postParams(ctx, param[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				// Removes double quotes, for example from a JSON-encoded string response. If
				// result is null, the exception is caught and the next block falls into its own
				// catch.
				result = result.replace("\"", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Expects "code + delimiter + message". The code is compared with SUCCESS_RESP:
				// success shows the message and leaves the screen, while any other code shows it
				// and stays. Without the delimiter, indexOf returns -1, substring throws and the
				// generic alert is shown.
				final String resp = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
				if (resp.equals(Constants.SUCCESS_RESP))
					UIModules.showAlertAndGoBack(
							ctx,
							result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
				else
					UIModules.showAlert(
							ctx,
							result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
			} catch (Exception e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	public class AddAmountWise extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("PRAN", Constants.Login_Constants_userName);
			map.put("Name", Constants.Login_Constants_DisplayName);
			map.put("Sector", Constants.SECTOR);
			map.put("PopSPRgNumber", PopSPRgNumber);
			// Sends the amount text captured by calcMeth just before validation.
			map.put("AmountWise", schAmt);
			String response = ServerMethod.postParams(ctx, param[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				// Parsed the same way as AddSchemeWise: quotes are removed, then the response is
				// split at the first delimiter into a code and a message.
				result = result.replace("\"", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				final String resp = result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
				if (resp.equals(Constants.SUCCESS_RESP))
					UIModules.showAlertAndGoBack(
							ctx,
							result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
				else
					UIModules.showAlert(
							ctx,
							result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
			} catch (Exception e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

	}

	// s: request an OTP instead of validating one; f: the scheme-wise unit entries are shown
	public void calcMeth (boolean s, boolean f) {
		// Reset first because the scheme loop appends to it with concat. The first pass checks
		// each unit field is within 0 to that scheme's UnitBalance and stops at the first bad or
		// unparseable one, alerting with the scheme name.
		withdrawDetails = "";
		String msg = "";
		if (f) {
			for (int i = 0; i < allEds.size(); i++) {
				try {
					float maxUnits = Float.parseFloat(eDetails.get(i).get("UnitBalance"));
					float entredUnit = Float.parseFloat(((EditText) allEds.get(i)).getText().toString());
					if (entredUnit < 0 || entredUnit > maxUnits) {
						UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_appropriate_value_for)+" "+
								eDetails.get(i).get("SchemeName"));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg = getResources().getString(R.string.please_enter_appropriate_value_for)+" "+eDetails.get(i).get("SchemeName");
					UIModules.showAlert(ctx, msg);
					return;
				}
			}
		}
		float total = 0;
		if (f) {
			// Builds one JSON object per scheme, including schemes left at "0", each followed by a
			// comma. In amount mode the total comes from et4 and stays 0 if it does not parse.
			try {
				for (int i = 0; i < allEds.size(); i++) {
					total += Float.parseFloat(((EditText) allEds.get(i)).getText().toString());
					String w = "{\"NavDate\":\"" + eDetails.get(i).get("NavDate") + "\",\"SchemeCode\":\""
							+ eDetails.get(i).get("SchemeCode") + "\",\"UnitBalance\":\"" + eDetails.get(i).get("UnitBalance")
							+ "\",\"WithdrawalUnits\":\"" + ((EditText) allEds.get(i)).getText().toString() + "\",\"TotalAmount\":\""
							+ eDetails.get(i).get("TotalAmount") + "\",\"NAV\":\"" + eDetails.get(i).get("NAV") + "\",\"Fund\":\""
							+ eDetails.get(i).get("Fund") + "\"},";
					withdrawDetails = withdrawDetails.concat(w);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				total = Float.parseFloat(et4.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (total > 0) {
			// With s true, only an OTP is requested; withdrawDetails is rebuilt on the later
			// submit. With s false, the last comma is cut and the list is bracketed, so "{a},{b},"
			// becomes "[{a},{b}]" before ValidateOTP starts.
			if (s) {
				new GenerateOTP().execute(ApiURLs.GENERATE_SMS_OTP);
			} else {
				if (f) {
					withdrawDetails = "[" + withdrawDetails.substring(0, withdrawDetails.length() - 1) + "]";
				}else {
					schAmt = et4.getText().toString();
				}
				new ValidateOTP().execute(ApiURLs.VALIDATE_SMS_OTP);
			}
		} else {
			msg = getResources().getString(R.string.there_is_no_use_in_withdrawing_zero_units);
			UIModules.showAlert(ctx, msg);
			return;
		}
	}

	/**
	 * Sets a blank field, or one that will not parse such as ".", to "0". Each setText fires that
	 * field's watcher, which then calls checkTotal.
	 */
	public void removeEmpty () {
		for (int i = 0; i < allEds.size(); i++) {
			try {
				if (((EditText) allEds.get(i)).getText().toString().equals(""))
					((EditText) allEds.get(i)).setText("0");
				try {
					Float.parseFloat(((EditText) allEds.get(i)).getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
					((EditText) allEds.get(i)).setText("0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
