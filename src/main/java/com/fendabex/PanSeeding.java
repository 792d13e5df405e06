/*
 * Drives a screen where the logged-in user types a PAN twice, can attach a cropped image, has the
 * PAN checked by the server and then submits it after a consent dialog. On creation it posts the
 * account's PRAN and user ID to load existing details, and leaves the screen if the server reports
 * an error. The crop result is handed to LoadImagesintoViews, which compresses the image into the
 * shared Constants.UPLOADED_PIC and sets panIsSelected. CheckValidPAN stores the returned name
 * parts and opens the consent dialog, whose button starts SubmitData. SubmitData reads anum, those
 * name parts and panIsSelected, so it depends on that order of calls.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.codesgood.views.JustifiedTextView;
import com.libutil.CropImage;
import com.libutil.CropImageView;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Util;
import com.fendabex.utility.Validator;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PanSeeding extends BaseActivity {

	/**
	 * Copied from the first field on each b2 click; SubmitData later sends it as PanNumber.
	 */
	public String anum = "";
	/**
	 * Copied from the second field on the same click and compared with anum.
	 */
	public String anumrenter = "";

	public EditText et1;
	public EditText et2;
	public RelativeLayout imgLay;
	public Button b0, b1;
	public ImageView iv;
	public LinearLayout llValidate, llSubmit;
	public TextView tv0;
	public Button b2;

	public DrawerLayout drawer = null;

	/**
	 * Name parts from a successful CheckValidPAN reply; they stay empty until then and are posted
	 * unchanged by SubmitData.
	 */
	public String outfristname = "";
	public String outmiddleName = "";
	public String outlastName = "";

	private Uri uriCheque;
	/**
	 * Becomes true only after LoadImagesintoViews finishes without an exception, and is cleared
	 * when compression fails. It decides whether SubmitData sends the image fields or empty
	 * strings.
	 */
	public boolean panIsSelected = false;
	private JSONObject jObj;
	/**
	 * Self reference used as the Context inside lambdas and the inner tasks.
	 */
	public PanSeeding ctx;
	private CropImage.ActivityResult result;
	private Uri uriPan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// FLAG_SECURE keeps this window out of screenshots and hides its contents in the
		// recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tvTitle = findViewById(R.id.tool_title);
		tvTitle.setText(getResources().getString(R.string.pan_update));
		drawer = findViewById(R.id.drawer_layout);
		setSupportActionBar(toolbar);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
		et1 = findViewById(R.id.et1);
		et2 = findViewById(R.id.et2);
		Util.disableCopyPaste(et1);
		Util.disableCopyPaste(et2);
		tv0 = findViewById(R.id.tv0);
		TextView tv4 = findViewById(R.id.tv4);
		iv = findViewById(R.id.iv);
		llSubmit = findViewById(R.id.llSubmit);
		llValidate = findViewById(R.id.llValidate);

		TextView tvPRAN = findViewById(R.id.tvPRAN);
		String pran = Constants.Login_Constants_userName + "";
		tvPRAN.setText(pran);
		// Masks the first entry as password text.
		et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et1.setSelection(et1.getText().length());
		int maxLength = 10;
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		FilterArray[0] = new InputFilter.AllCaps();
		et1.setFilters(Validator.getPANFilter());
		et2.setFilters(Validator.getPANFilter());
		imgLay = findViewById(R.id.imgLay);
		b0 = findViewById(R.id.b0);
		b1 = findViewById(R.id.b1);
		b2 = findViewById(R.id.b2);
		// Runs as soon as the screen opens, before the user can enter anything.
		new GetPanSeedingDetails().execute(ApiURLs.GET_PAN_SEEDING_DETAILS);
		// Opens the crop screen; its result comes back through onActivityResult with
		// CROP_IMAGE_ACTIVITY_REQUEST_CODE.
		b0.setOnClickListener(v -> CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
				.setActivityTitle("Choose for Proof of Address").start(ctx));

		b1.setOnClickListener(view -> {
		});
		b2.setOnClickListener(v -> {
			UIModules.hideKeyboard(ctx, v);
			anum = et1.getText().toString();
			anumrenter = et2.getText().toString();
			// Only the length is checked here. Example: a 9-character entry shows the alert and
			// sends nothing; a 10-character entry typed the same in both fields is appended to
			// PS_GET_DETAILS and checked by CheckValidPAN.
			if (anum.length() != 10) {
				UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_pan_number));
			} else if (anum.equals(anumrenter)) {
				new CheckValidPAN().execute(ApiURLs.PS_GET_DETAILS + anum);
			} else {
				UIModules.showAlert(ctx, getResources().getString(R.string.pan_number_should_be_same_in_both_the_fields));
			}
		});
		// Sets the starting layout: image picker, submit area and preview visible, validate area
		// hidden.
		b1.setVisibility(View.GONE);
		imgLay.setVisibility(View.VISIBLE);
		llValidate.setVisibility(View.GONE);
		llSubmit.setVisibility(View.VISIBLE);
		b2.setVisibility(View.VISIBLE);
		iv.setVisibility(View.VISIBLE);
		tv0.setVisibility(View.VISIBLE);
	}

	@Override
	public final int getLayoutResource() {
		return R.layout.pan_seeding;
	}

	/**
	 * Reacts to the shared Constants.UPLOADED_PIC. The "notanimage" marker shows an alert and also
	 * reaches the else branch, so the preview and its label are hidden. An empty value only hides
	 * them. Any other value makes the preview tappable, opening it in a dialog.
	 */
	public void onAcMeth() {
		if (Constants.UPLOADED_PIC.equals("notanimage")) {
			UIModules.showAlert(ctx, getResources().getString(R.string.please_select_a_valid_image));
		}

		if (Constants.UPLOADED_PIC.length() != 0 && !(Constants.UPLOADED_PIC.equals("notanimage"))) {
			iv.setOnClickListener(v -> {
				Dialog pDialog = new Dialog(ctx, R.style.AlertDialogCustom);
				pDialog.setContentView(R.layout.custom_image_alert);
				pDialog.setCancelable(true);
				TextView tvAlert = pDialog.findViewById(R.id.tv1);
				ImageView ivAlert = pDialog.findViewById(R.id.iv1);
				tvAlert.setText(Constants.UPLOADED_PIC_NAME + "");
				ivAlert.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));
				Button btDialog = pDialog.findViewById(R.id.b1);
				btDialog.setOnClickListener(vt -> pDialog.dismiss());
				pDialog.show();
			});
		} else {
			iv.setVisibility(View.GONE);
			tv0.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled crops and other request codes are ignored, so any earlier selection stays in
		// place.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			result = CropImage.getActivityResult(intent);
			uriPan = result.getUri();
			// The last path segment of the cropped file becomes the name shown in tv0 and later
			// sent as DocumentName.
			Constants.UPLOADED_PIC_NAME = result.getUri().getLastPathSegment();

			iv.setVisibility(View.VISIBLE);
			tv0.setVisibility(View.VISIBLE);
			tv0.setText(getResources().getString(R.string.selected_file) + " " + Constants.UPLOADED_PIC_NAME);
			LoadImagesintoViews ld = new LoadImagesintoViews();
			ld.execute();
		}
	}

	/**
	 * Compresses the cropped image off the main thread. The returned string only signals the
	 * outcome: "" on success, null on failure. The image itself is stored in
	 * Constants.UPLOADED_PIC.
	 */
	public class LoadImagesintoViews extends AsyncTask<URL, Integer, String> {
		public boolean error = false;

		@Override
		public String doInBackground(URL... params) {
			try {
				Constants.UPLOADED_PIC = Globals.compressImage(uriPan);
			} catch (Exception e) {
				// The match is on the exception's text. An IllegalStateException mentioning a
				// cursor, or any IllegalArgumentException, sets error and leads to the size toast.
				// Other exceptions reach the generic invalid-image alert through the null return.
				if ((e.toString().contains("IllegalStateException") && e.toString().toLowerCase().contains("cursor"))
						|| e.toString().contains("IllegalArgumentException")) {
					error = true;
				}
				// Clears any earlier selection, so a failed replacement does not send an older
				// image.
				panIsSelected = false;
				return null;
			}
			return "";
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(String params) {
			super.onPostExecute(params);
			if (error) {
				Toast.makeText(ctx, "Only images (less than 1mb size) are accepted.", Toast.LENGTH_LONG).show();
			} else if (params == null) {
				UIModules.showAlert(ctx, getResources().getString(R.string.please_select_a_valid_image));
			} else {

				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));
				panIsSelected = true;
			}
		}
	}

	/**
	 * Posts PRAN and UserID to the URL passed to execute. Only the reply's ErrorCode is examined,
	 * and the parsed object is kept in jObj.
	 */
	public class GetPanSeedingDetails extends AsyncTask<String, String, String> {
		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... arg0) {
			HashMap<String, String> hMap = new HashMap<>();
			hMap.put("PRAN", Constants.Login_Constants_userName);
			hMap.put("UserID", Constants.Login_Constants_userID);
			return ServerMethod.postParams(ctx, arg0[0], hMap);
		}

		@Override
		public void onPostExecute(String result) {

			// The progress dialog is dismissed before parsing, so it closes whatever the reply
			// holds.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				jObj = new JSONObject(result);
				// getString throws when ErrorCode is absent, so such a reply lands in the catch
				// and shows the connection alert instead of leaving the screen.
				if (!jObj.getString("ErrorCode").equals("0")) {
					UIModules.showAlertAndGoBack(ctx, jObj.getString("ErrorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
			}

		}
	}

	/**
	 * Checks the entry with the URL built in the b2 handler. On the success flag it locks both
	 * fields, stores the name parts and opens the consent dialog.
	 */
	public class CheckValidPAN extends AsyncTask<String, String, String> {

		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... arg0) {
			return ServerMethod.getSourceCode(arg0[0]);
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				// optString reads a missing flag as an empty string, which then goes through the
				// same comparison as any other value.
				String EnumStatusflag = jsonObj.optString("EnumStatusflag");
				if (EnumStatusflag.equals(Constants.SUCCESS_RESP)) {
					// Making both fields unfocusable keeps the checked entry unchanged in anum
					// until SubmitData sends it.
					et1.setFocusableInTouchMode(false);
					et1.setFocusable(false);
					et2.setFocusableInTouchMode(false);
					et2.setFocusable(false);
					imgLay.setVisibility(View.VISIBLE);
					llValidate.setVisibility(View.GONE);
					llSubmit.setVisibility(View.VISIBLE);
					b2.setVisibility(View.VISIBLE);
					outfristname = "" + jsonObj.optString("outfristname");
					outmiddleName = "" + jsonObj.optString("outmiddleName");
					outlastName = "" + jsonObj.optString("outlastName");
					int Msize = jsonObj.optInt("Msize");
					Toast.makeText(ctx, jsonObj.optString("outresponseStatus"), Toast.LENGTH_LONG).show();

					Dialog pDialog = new Dialog(ctx, R.style.AlertDialogCustom);
					pDialog.setContentView(R.layout.custom_festival_alert);
					// Back presses do not close this dialog; confirmPan is the only dismissal this
					// code provides.
					pDialog.setCancelable(false);

					TextView tvTerms = pDialog.findViewById(R.id.tv0);
					tvTerms.setVisibility(View.VISIBLE);
					TextView tvAlert = pDialog.findViewById(R.id.tv1);
					tvAlert.setVisibility(View.GONE);
					JustifiedTextView tvConsent = pDialog.findViewById(R.id.jtv1);
					tvConsent.setVisibility(View.VISIBLE);
					Button btDialog = pDialog.findViewById(R.id.b1);
					CheckBox cb = pDialog.findViewById(R.id.cb1);
					// Shows the NPS display name beside the ITD name. The ITD part is built from
					// outlastName then outfristname; outmiddleName is not shown.
					tvTerms.setText(getResources().getString(R.string.name_as_per_nps) + " " + Constants.Login_Constants_DisplayName
							+ getResources().getString(R.string.name_as_per_itd) + " " + outlastName + " " + outfristname);
					tvConsent.setText("" + getResources().getString(R.string.consent_1_ps));
					cb.setText(getResources().getString(R.string.please_confirm_by_declaring));
					cb.setTextColor(Color.parseColor("#001001"));
					// The confirm button starts hidden and appears only while the declaration box
					// is checked.
					cb.setOnCheckedChangeListener((cb1, isChecked) -> setButtonVisibility(btDialog, cb1, isChecked));
					btDialog.setVisibility(View.GONE);
					btDialog.setOnClickListener(v -> confirmPan(pDialog, v)
					);
					pDialog.show();
				} else {

					UIModules.showAlert(ctx, jsonObj.optString("EnumStatus"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}

		private void setButtonVisibility(Button b, CompoundButton cb1, boolean isChecked) {
			// GONE rather than INVISIBLE also removes the button from the dialog's layout while
			// unchecked.
			b.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		}

		private void confirmPan(Dialog pDialog, View v) {
			// Closes the consent dialog first, then posts the data.
			pDialog.dismiss();
			new SubmitData().execute(ApiURLs.PS_POST_PAN_SEEDING_DETAILS);

		}
	}

	/**
	 * Closes the drawer and reports every item as handled without navigating anywhere.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Posts the checked entry, the stored name parts, flag "U" and an empty Mode, plus image data
	 * when panIsSelected.
	 */
	public class SubmitData extends AsyncTask<String, String, String> {
		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<>();
			params.put("UserID", Constants.Login_Constants_userID);
			params.put("PRAN", Constants.Login_Constants_userName);
			params.put("PanNumber", anum);
			params.put("outfristname", outfristname);
			params.put("outmiddleName", outmiddleName);
			params.put("outlastName", outlastName);
			params.put("flag", "U");
			params.put("Mode", "");
			// Without a successfully compressed image, all three image fields are still sent, as
			// empty strings.
			if (panIsSelected) {
				params.put("PanImage", Constants.UPLOADED_PIC.replace("+", Constants.REPLACE_CONTROL));
				params.put("DocumentSize", Constants.UPLOADED_PIC_SIZE + "");
				params.put("DocumentName", Constants.UPLOADED_PIC_NAME);
			} else {
				params.put("PanImage", "");
				params.put("DocumentSize", "");
				params.put("DocumentName", "");
			}

			return ServerMethod.postParams(ctx, arg0[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {
				JSONObject jsonObj = new JSONObject(result);
				String errorCode = jsonObj.optString("ErrorCode");
				// On success it clears the shared image data, sets Login_Constants_PANSeeding and
				// leaves with the server message. A NULL_RESP code also leaves, with a generic
				// message. Any other code keeps the screen open and shows the server's
				// ErrorMessage.
				if (errorCode.equals(Constants.SUCCESS_RESP)) {
					Globals.resetImageData();
					Constants.Login_Constants_PANSeeding = true;
					UIModules.showAlertAndGoBack(ctx, jsonObj.optString("ErrorMessage"));
				} else if (jsonObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				} else {
					UIModules.showAlert(ctx, jsonObj.optString("ErrorMessage"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}


}
