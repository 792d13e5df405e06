/*
 * Runs the screen for logging a grievance: three chained server lookups fill a category spinner,
 * then a subcategory spinner, then the entity the grievance is raised against, and a final POST
 * saves it. onCreate starts the first lookup, and each later lookup begins only when the user
 * touches a spinner and picks an item; the lists it returns are kept in static fields that later
 * selections read by position. Submission checks the description, the optional previous-token row
 * and the optional image, then copies the checkbox states so the background POST reads fixed
 * values. Image picking goes through a crop activity, and the compressed image is kept in a shared
 * field in Constants that both the preview and submission read.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogGrievance extends BaseActivity {

	/**
	 * Unlike eDetails and eSubDetails, this list is not filled or read by the code shown here.
	 */
	public static ArrayList<HashMap<String, String>> eTypes = new ArrayList<HashMap<String, String>>();
	/**
	 * Category rows with "Id" and "Name" keys, filled by GetDetails. Because the list is static,
	 * every instance shares it, so it is cleared before each refill.
	 */
	public static ArrayList<HashMap<String, String>> eDetails = new ArrayList<HashMap<String, String>>();
	/**
	 * Subcategory rows with "Id" and "RequestDescription" keys, filled by GetSubDetails and read
	 * by sp3's selection listener.
	 */
	public static ArrayList<HashMap<String, String>> eSubDetails = new ArrayList<HashMap<String, String>>();
	public LogGrievance ctx;
	public DrawerLayout drawer = null;
	public LinearLayout parLay1, parLay2, parLay3, ll2;
	public TextView tv_appversion, tvSp3;
	public Spinner sp2, sp3;
	public EditText et5, et6, et7, et8;
	public ProgressBar progressBar1;

	/**
	 * Grievance type code, sent as-is in every lookup URL and as the GrievanceName field of the
	 * save request.
	 */
	public final String Gtype = "12";
	public String GCategory = "";
	public String GSubCategory = "";
	public String grievanceEid = "";
	public String grievanceEnameId = "";
	public String grievanceEname = "";
	public String prevToken = "";
	public String grievanceDesc = "";
	public String itemUploaded = "";
	/**
	 * These flags are set only by a finger lift on a spinner, so selection callbacks that fire
	 * when an adapter is set, without user action, are ignored until the user has touched that
	 * spinner.
	 */
	public boolean spin2TouchFlag = false, spin3TouchFlag = false;

	public CheckBox cb1, cb2;
	public TableRow tr1;
	public ScrollView sv;
	/**
	 * Checkbox states copied on the UI thread just before saving, so SaveGrievance.doInBackground
	 * does not read the views from its worker thread.
	 */
	public boolean isCb1Checked = false, isCb2checked = false;
	public RelativeLayout mainLay, mainrel1;
	public ImageView mainiv1;
	/**
	 * Set by onActivityResult from the crop or chooser result, and read by LoadImagesintoViews on
	 * its background thread.
	 */
	public Uri resultUri = null;

	@Override
	public final int getLayoutResource() {
		return R.layout.grievance_log;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		// FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
		// recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		View misscallBtn = findViewById(R.id.misscall);
		misscallBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				showCallInfoDialog(view);
			}
		});

		View callusBtn = findViewById(R.id.callus);
		callusBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				callUsIfSimSupported(view);
			}
		});

		et5 = (EditText) findViewById(R.id.et5);
		et5.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String theString = s.toString();

				// Turns each newline into a space, so the description stays on one line and the
				// Enter key acts as a way to close the keyboard. The setText call triggers this
				// watcher again, but the new text has no newline, so it does not loop; the cursor
				// is then moved back to the end.
				if (theString.contains("\n")) {
					theString = theString.replace("\n", " ");
					et5.setText(theString);
					et5.setSelection(et5.getText().length());

					UIModules.hideKeyboard(ctx, parLay1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		et6 = (EditText) findViewById(R.id.et6);
		et7 = (EditText) findViewById(R.id.et7);
		et8 = (EditText) findViewById(R.id.et8);

		Util.disableCopyPaste(et5);
		Util.disableCopyPaste(et6);
		Util.disableCopyPaste(et7);
		Util.disableCopyPaste(et8);

		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);

		tr1 = (TableRow) findViewById(R.id.tr1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);

		mainLay = (RelativeLayout) findViewById(R.id.mainLay);
		sv = (ScrollView) findViewById(R.id.sv);
		Spinner sp1 = (Spinner) findViewById(R.id.sp1);
		sp2 = (Spinner) findViewById(R.id.sp2);
		sp3 = (Spinner) findViewById(R.id.sp3);

		parLay1 = (LinearLayout) findViewById(R.id.parLay1);
		parLay2 = (LinearLayout) findViewById(R.id.parLay2);
		parLay3 = (LinearLayout) findViewById(R.id.parLay3);

		LinearLayout llUpFileLay = (LinearLayout) findViewById(R.id.llUpFileLay);
		TextView tvSelectFile = (TextView) findViewById(R.id.tvSelectFile);
		tv_appversion = (TextView) findViewById(R.id.tv_appversion);
		TextView tvSp2 = (TextView) findViewById(R.id.tvSp2);
		tvSp3 = (TextView) findViewById(R.id.tvSp3);

		// Shows the version text from Globals next to the app_version label.
		tv_appversion.setText(this.getResources().getString(R.string.app_version) + ": " + Globals.getVersionNumber(ctx));

		mainiv1 = (ImageView) findViewById(R.id.mainiv1);
		mainrel1 = (RelativeLayout) findViewById(R.id.mainrel1);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);

		parLay1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay1);
			}
		});

		parLay2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay2);
			}
		});

		parLay3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay3);
			}
		});

		// The previous-token row is shown only while cb1 is checked; submitGrievance requires a
		// token only in that state.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked)
					tr1.setVisibility(View.VISIBLE);
				else
					tr1.setVisibility(View.GONE);
			}
		});

		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					ll2.setVisibility(View.VISIBLE);

					// Posted instead of run at once so the scroll happens after layout has
					// measured the newly visible ll2, making the bottom offset include it.
					sv.post(new Runnable() {
						public void run() {
							scrollToBottom();
						}
					});

				} else
					ll2.setVisibility(View.GONE);
			}
		});

		findViewById(R.id.b1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				chooseImage(v);
			}
		});

		findViewById(R.id.b2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				submitGrievance(view);
			}
		});

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView titleMain = (TextView) findViewById(R.id.tool_title);
		titleMain.setText(this.getResources().getString(R.string.log_grievance));
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

		// The first step of the chain: its result fills eDetails and sets up sp2, and nothing
		// further loads until the user picks from sp2.
		new GetDetails().execute(new String[] { ApiURLs.LG_GET_DATA + Gtype + "&UserId=" + Constants.Login_Constants_userID + "&GSector=" + Constants.Login_Constants_UC_Category });
	}

	private void submitGrievance(View view){

		// Reads the inputs when Submit is pressed, not when they are typed, so the saved values
		// match what is on screen at that moment.
		grievanceDesc = et5.getText().toString();

		prevToken = et6.getText().toString();
		Constants.UPLOADED_PIC_NAME = "drgdrg";

		StringBuilder sb = new StringBuilder();
		// The image JSON is built only while cb2 is checked; otherwise itemUploaded keeps its old
		// value, but SaveGrievance sends it only when isCb2checked is true. Plus signs in the
		// image string are replaced with Constants.REPLACE_CONTROL before it is embedded.
		if (cb2.isChecked()) {
			sb.append("{")
					.append("\"Name\":").append("\"").append(Constants.UPLOADED_PIC_NAME).append("\"").append(",")
					.append("\"Size\":").append("\"").append(Constants.UPLOADED_PIC_SIZE).append("\"").append(",")
					.append("\"GvImage\":").append("\"").append(Constants.UPLOADED_PIC.replace("+", Constants.REPLACE_CONTROL)).append("\"")
					.append("}");
			itemUploaded = sb.toString();
		}

		// The checks run in order, and only the first failure is shown. For example, a
		// 19-character description triggers this alert whatever the checkboxes say; the token and
		// image checks run only after the description has 20 or more characters.
		if (grievanceDesc.length() < 20){
			UIModules.showAlert(ctx, getResources().getString(R.string.grievance_should_be_atleast_20_characters));
		}

		else if (cb1.isChecked() && prevToken.length() == 0){
			UIModules.showAlert(ctx, getResources().getString(R.string.previous_token_cant_be_empty));
		}
		// image upload is selected but no image is present
		else if (cb2.isChecked() && (Constants.UPLOADED_PIC.length() < 1 || Constants.UPLOADED_PIC.equals("notanimage"))){
			UIModules.showAlert(ctx, getResources().getString(R.string.please_upload_image_to_log_grievance));
		} else {
			// Validation passed: the checkbox states are copied here so that toggling a box while
			// the request is running does not change which optional fields are posted.
			isCb1Checked = cb1.isChecked();
			isCb2checked = cb2.isChecked();
			new SaveGrievance().execute(new String[] { ApiURLs.LG_SAVE_DATA });
		}
	}

	private void showCallInfoDialog(View view){
		final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);

		dialog.setContentView(R.layout.custom_alert);
		// Not cancellable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		final TextView tv = (TextView) dialog.findViewById(R.id.tv1);

		final Button b1 = (Button) dialog.findViewById(R.id.b1);
		final Button b2 = (Button) dialog.findViewById(R.id.b2);

		String message = "Know your value of investment under NPS on SMS using Missed Call Service through registered mobile number.\n \n" +
				"To get the latest valuation, please click on below button for missed call.\nOn clicking, a call will be initiated through you mobile number.\n\nOnce it is connected, you can disconnect the call.";

		tv.setText(message);

		b1.setBackgroundResource(R.drawable.new_green_button);

		b1.setText(ctx.getResources().getString(R.string.call));
		b2.setText(ctx.getResources().getString(R.string.cancel));

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				callBalanceIfSimSupported(dialog, view);
			}
		});

		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dismissDialog(dialog, view);
			}
		});

		dialog.show();
	}

	private void callBalanceIfSimSupported(Dialog dialog, View view){
		// Without SIM support nothing is dialed, but the dialog below is still dismissed in every
		// case.
		if (SuperClass.isSimSupport(LogGrievance.this)){
			try {
				callGetBalance();
			}
			catch (SecurityException e){
				e.printStackTrace();
				Toast.makeText(ctx, "Something went wrong.", Toast.LENGTH_LONG).show();
			}
		}


		// Runs after the dial attempt, so the dialog closes whether the intent started, failed
		// with a SecurityException or was skipped.
		dialog.dismiss();
	}

	private static void dismissDialog(Dialog dialog, View view){
		dialog.dismiss();
	}

	private void chooseImage(View view){
		// Starts the crop activity; its result comes back through onActivityResult under
		// CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		CropImage.activity()
				.setGuidelines(CropImageView.Guidelines.ON)
				.setActivityTitle("Choose...")
				.start(LogGrievance.this);
	}

	private void callUsIfSimSupported(View view){
		if (SuperClass.isSimSupport(LogGrievance.this)){
			try {
				callUs();
			}
			catch (SecurityException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(final MenuItem item) {
		// Only closes the drawer; returning true marks the item as handled without opening any
		// other screen.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public void callGetBalance() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:5550100"));
		startActivity(call);
	}

	public void callUs() {
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:5550199"));
		startActivity(call);
	}

	private void scrollToBottom(){
		// A ScrollView has a single child, so that child's bottom edge is the furthest offset it
		// can scroll to.
		sv.smoothScrollTo(0, sv.getChildAt(0).getBottom());
	}

	public void initSpinner2() {

		// Starts sp2 with only the placeholder "select" item; the real categories load on the
		// first touch through setSpinner2.
		sp2.setVisibility(View.VISIBLE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter);

		adapter.add(getResources().getString(R.string.select));
		adapter.notifyDataSetChanged();

		sp2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts only to the finger lift. It resets spin3TouchFlag so a subcategory chosen
				// for an earlier category cannot start a lookup until sp3 is touched again.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					spin2TouchFlag = true;
					spin3TouchFlag = false;
					setSpinner2();
					UIModules.hideKeyboard(ctx, parLay1);
				}
				// Returning false does not consume the touch, so the spinner still opens its
				// dropdown as usual.
				return false;
			}
		});

		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				// Position i indexes eDetails directly, because setSpinner2 adds names in list
				// order with no placeholder. For example, picking the third entry reads
				// eDetails.get(2).get("Id").
				if (spin2TouchFlag) {

					// Hides the form until GetRaisedAgainst runs for the new category and shows it
					// again.
					mainLay.setVisibility(View.GONE);
					GCategory = eDetails.get(i).get("Id");
					tvSp3.setVisibility(View.VISIBLE);
					sp3.setVisibility(View.VISIBLE);
					new GetSubDetails().execute(new String[] { ApiURLs.LG_GET_SUB_DATA + Gtype + "&GCategory=" + GCategory + "&UserId=" + Constants.Login_Constants_userID + "&GSector=" + Constants.Login_Constants_UC_Category });
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	public void setSpinner2() {

		// Hides sp3 while a category is chosen; sp2's selection listener shows it again.
		sp3.setVisibility(View.GONE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter);

		// The adapter holds only the names, in eDetails order, which keeps spinner positions
		// aligned with list indexes.
		for (int i = 0; i < eDetails.size(); i++) {
			adapter.add(eDetails.get(i).get("Name"));
		}

		adapter.notifyDataSetChanged();
	}

	public void initSpinner3() {

		sp3.setVisibility(View.VISIBLE);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(adapter);

		adapter.add(getResources().getString(R.string.select));
		adapter.notifyDataSetChanged();

		sp3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Touching sp3 does not reset spin2TouchFlag, so later selections on sp2 still
					// start sub-lookups.
					spin3TouchFlag = true;
					setSpinner3();
					UIModules.hideKeyboard(ctx, parLay1);
				}
				return false;
			}
		});

		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

				if (spin3TouchFlag) {

					// Position i indexes eSubDetails directly, for the same reason as in sp2's
					// listener, because setSpinner3 adds no placeholder.
					GSubCategory = eSubDetails.get(i).get("Id");
					sp3.setVisibility(View.VISIBLE);

					// The URL carries the chosen category and subcategory along with the user name
					// and user id from Constants.
					new GetRaisedAgainst().execute(new String[] { ApiURLs.LG_GET_RAISED_AGAINST + Gtype + "&GCategory=" + GCategory + "&scategory=" + GSubCategory + "&pran=" + Constants.Login_Constants_userName + "&UserId=" + Constants.Login_Constants_userID + "&GSector=" + Constants.Login_Constants_UC_Category });
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Replaces the placeholder adapter with the subcategory descriptions, in eSubDetails order.
	 */
	public void setSpinner3() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(adapter);

		for (int i = 0; i < eSubDetails.size(); i++) {
			adapter.add(eSubDetails.get(i).get("RequestDescription"));
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A crop result with RESULT_OK loads the image, a crop error shows its message, and any
		// other result code, such as a cancel, does nothing.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImageView.CropResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				resultUri = result.getUri();
				new LoadImagesintoViews().execute();
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Throwable error = result.getError();
				UIModules.showAlert(ctx, "Image upload unsuccessful. Error -> " + error.getMessage());
			}
		} else if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// For the chooser path the URI is resolved with CropImage.getPickImageResultUri,
				// and the image is loaded without cropping.
				resultUri = CropImage.getPickImageResultUri(this, data);
				if (resultCode == RESULT_OK) {
					new LoadImagesintoViews().execute();
				}
			}
		}
	}

	public class GetDetails extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created on the UI thread before the request starts and
			// dismissed in onPostExecute, whether parsing then succeeds or fails.
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... args) {
			return ServerMethod.getSourceCode(args[0]);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing())
				pd.dismiss();

			try {
				// The response must be a JSON array of objects. A JSONException shows an alert and
				// leaves the screen; keys missing from an object become empty strings through
				// optString.
				JSONArray jArray = new JSONArray(result);

				eDetails.clear();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Id", jObject.optString("Id"));
					map.put("Name", jObject.optString("Name"));
					eDetails.add(map);
				}

				// sp2 is set up only after eDetails is filled, so the first touch can list the
				// categories.
				initSpinner2();

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}

	public class GetSubDetails extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... args) {
			return ServerMethod.getSourceCode(args[0]);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing())
				pd.dismiss();

			try {
				// The response must be a JSON array; each object supplies an Id and a
				// RequestDescription.
				JSONArray jArray = new JSONArray(result);

				eSubDetails.clear();

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Id", jObject.optString("Id"));
					map.put("RequestDescription", jObject.optString("RequestDescription"));
					eSubDetails.add(map);
				}

				// Sets up sp3 with a placeholder, just as initSpinner2 does for sp2.
				initSpinner3();

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}

	public class GetRaisedAgainst extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... args) {
			return ServerMethod.getSourceCode(args[0]);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing())
				pd.dismiss();

			// The submit button and the form are shown before the response is parsed, so they
			// become visible even when parsing then fails.
			findViewById(R.id.b2).setVisibility(View.VISIBLE);
			mainLay.setVisibility(View.VISIBLE);

			try {
				// EntityDetails is stored in grievanceEid and shown in et7, and Name is shown in
				// et8. Id is stored in grievanceEnameId, and SaveGrievance posts it as
				// GrievanceAgainstEntity.
				JSONObject jObject = new JSONObject(result);
				grievanceEid = jObject.optString("EntityDetails");
				grievanceEname = jObject.optString("Name");
				grievanceEnameId = jObject.optString("Id");

				try {
					Integer.parseInt(jObject.optString("MSize"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				et7.setText("" + grievanceEid);
				et8.setText("" + grievanceEname);

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}

	public class SaveGrievance extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... args) {

			// Builds the form fields for ServerMethod.postParams. The user name is sent both as
			// PRAN and as Participantnumber, and GCategory and GSubCategory are the selected ids.
			HashMap<String, String> postParams = new HashMap<String, String>();
			postParams.put("EmailId", Constants.Login_Constants_Email);
			postParams.put("PRAN", Constants.Login_Constants_userName);
			postParams.put("GrievanceDescription", grievanceDesc);
			postParams.put("Participantnumber", Constants.Login_Constants_userName);
			postParams.put("GrievanceName", Gtype);
			postParams.put("GrievanceCategoryName", GCategory);
			postParams.put("SubCategoryName", GSubCategory);
			// Previous token no. is passed only when it is entered
			if (isCb1Checked)
				postParams.put("PreviousTokenNo", prevToken);
			postParams.put("GrievanceAgainstEntityID", grievanceEid);
			postParams.put("GrievanceAgainstEntity", grievanceEnameId);
			// Uploaded image is passed only when image upload is selected
			if (isCb2checked)
				postParams.put("ItemUploaded", itemUploaded);

			return ServerMethod.postParams(ctx, args[0], postParams);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing())
				pd.dismiss();

			try {
				// Drops the first and last characters of the response, such as the surrounding
				// quotes of a JSON string. A null or too-short response throws here; the exception
				// is caught and result keeps its old value.
				result = result.substring(1, result.length() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The text before the first delimiter is the status, and the text after it is the
				// message shown. For example, the body status, delimiter, message is judged by its
				// status, and only the message is shown. With no delimiter, indexOf gives -1,
				// substring throws, and the generic alert appears.
				if (result.substring(0, result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)).equals(Constants.SUCCESS_RESP)) {
					// The stored image is reset only after a successful save, so a failed save
					// keeps the image for another attempt.
					Globals.resetImageData();
					UIModules.showAlertAndGoBack(ctx, result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
				} else
					UIModules.showAlert(ctx, result.substring(result.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()));
			} catch (Exception e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				// Only request code 1 is handled. An empty grantResults array, as on an
				// interrupted request, counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();

					callUs();
				} else {
					Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();

				}
				return;
			}
		}
	}

	public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {
		public boolean error = false;

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// Hides the spinner in mainrel1 whether compression succeeded or not; mainrel1 itself
			// stays visible only on success.
			progressBar1.setVisibility(View.GONE);

			// error is written in doInBackground and read here; AsyncTask makes the background
			// thread's writes visible to onPostExecute.
			if (error) {
				mainrel1.setVisibility(View.GONE);
				Toast.makeText(ctx, "Only images (less than 1mb size) are accepted.", Toast.LENGTH_LONG).show();
			} else
				mainiv1.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Shows the preview container at once, so the progress bar is visible while the image
			// is compressed.
			mainrel1.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(URL... params) {

			try {
				// Compresses the image at resultUri into a string stored in the shared
				// Constants.UPLOADED_PIC, which submitGrievance later checks and sends.
				Constants.UPLOADED_PIC = Globals.compressImage(resultUri);
			} catch (Exception e) {
				// Any exception sets error, and the stored image is cleared so that no earlier
				// image is shown or sent.
				e.printStackTrace();
				Constants.UPLOADED_PIC = "";
				error = true;
			}

			return "";
		}
	}
}
