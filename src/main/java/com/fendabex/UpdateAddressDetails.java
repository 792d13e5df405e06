/*
 * Shows the logged-in subscriber's details and their two stored addresses, and lets the user pick
 * a zip file whose bytes are kept as Base64 text. onCreate binds the views, fills the identity
 * fields, and starts GetAddressAsync. That task posts the login user name under the key PRAN on a
 * background thread, then on the UI thread fills the correspondence (CA) and permanent (PA) fields
 * from the JSON reply. The choose button opens a picker with PICK_ZIP_FILE_REQUEST, and
 * onActivityResult reads the picked content through getPath into filePath. FLAG_SECURE keeps the
 * screen out of screenshots and non-secure displays.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fendabex.utility.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAddressDetails extends BaseActivity {

	public Button btnEdit;
	public Button btnChoose;

	public DrawerLayout drawer = null;

	/**
	 * Set to this activity at the start of onCreate. The async task and the UIModules alerts use
	 * it as their Context, so it must be set before GetAddressAsync runs.
	 */
	public UpdateAddressDetails ctx;
	/**
	 * Holds the Base64 text of the picked file's bytes, not a file-system path. It stays null
	 * until a pick is read, and it is set to null when reading throws.
	 */
	private String filePath;
	/**
	 * Ties the chooser that btnChoose starts to the branch in onActivityResult; results with any
	 * other request code are ignored there.
	 */
	private final int PICK_ZIP_FILE_REQUEST = 20001;

	public TextView tvPRAN;
	public TextView tvSubscriberName;
	public TextView tvMobileNumber;
	public TextView tvEmailID;
	public TextView tvFileName;

	public TextView tvCAFlatRoomDoorNmuber;
	public TextView tvCAPrimisesVillage;
	public TextView tvCAAreaLocalityTaluak;
	public TextView tvCALandMark;
	public TextView tvCAPincode;
	public TextView tvCACityTownDistrict;
	public TextView tvCAStateUnionTeritory;
	public TextView tvCACountry;

	public TextView tvPAFlatRoomDoorNmuber;
	public TextView tvPAPrimisesVillage;
	public TextView tvPAAreaLocalityTaluak;
	public TextView tvPALandMark;
	public TextView tvPAPincode;
	public TextView tvPACityTownDistrict;
	public TextView tvPAStateUnionTeritory;
	public TextView tvPACountry;

	public EditText etAadharShareCode;

	@Override
	public final int getLayoutResource() {
		return R.layout.update_address_details;
	}

	public static File getDownloadsFile() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick for this request is handled. A cancel, or a result with no data
		// URI, returns and leaves filePath and the file-name label unchanged.
		if (requestCode == PICK_ZIP_FILE_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (data == null || data.getData() == null) {
					return;
				}

				Uri selectedFileUri = data.getData();
				// getPath returns null only when opening or reading throws an IOException; that
				// null selects the toast branch below.
				filePath = getPath(selectedFileUri);
				if (filePath != null) {
					tvFileName.setText(String.valueOf(selectedFileUri.getLastPathSegment()));
					selectedFileUri.getPath();
				} else {
					Toast.makeText(UpdateAddressDetails.this, "no File selected",
							Toast.LENGTH_LONG).show();
				}

			}


		}
	}

	// Reads the content behind the uri and returns it Base64-encoded
	private String getPath(Uri uri) {
		// Buffers the entire content in memory, reading up to 1024 bytes at a time, so memory use
		// grows with the size of the zip.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream fis = null;
		try {
			fis = getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[1024];
			baos = new ByteArrayOutputStream();
			// read returns -1 at the end of the stream. n is the number of bytes actually filled,
			// so only those bytes are copied and a short last read adds no stale buffer data.
			for (int n; (n = fis.read(buffer)) != -1;) {
				baos.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The caller treats null as "no file", so a read failure shows the toast instead of a
			// file name.
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Base64 turns every 3 input bytes into 4 characters, so 3,000 bytes become 4,000
		// characters. With DEFAULT flags, newlines are also inserted to wrap the lines.
		String f = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return f;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = UpdateAddressDetails.this;

		// FLAG_SECURE stops screenshots and screen recording and hides this window on non-secure
		// displays.
		ctx.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		tvPRAN = (TextView) findViewById(R.id.tvPRAN);
		tvSubscriberName = (TextView) findViewById(R.id.tvSubscriberName);
		tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
		tvEmailID = (TextView) findViewById(R.id.tvEmailID);
		// The identity fields come from static login values in Constants, not from the address
		// reply, so they show right away.
		tvPRAN.setText(Constants.Login_Constants_userName);
		tvSubscriberName.setText(Constants.Login_Constants_DisplayName);
		tvMobileNumber.setText(Constants.Login_Constants_MobileNo);
		tvEmailID.setText(Constants.Login_Constants_Email);

		tvCAFlatRoomDoorNmuber = (TextView) findViewById(R.id.tvCAFlatRoomDoorNmuber);
		tvCAPrimisesVillage = (TextView) findViewById(R.id.tvCAPrimisesVillage);
		TextView tvCARoadStreet = (TextView) findViewById(R.id.tvCARoadStreet);
		tvCAAreaLocalityTaluak = (TextView) findViewById(R.id.tvCAAreaLocalityTaluak);
		tvCALandMark = (TextView) findViewById(R.id.tvCALandMark);
		tvCAPincode = (TextView) findViewById(R.id.tvCAPincode);
		tvCACityTownDistrict = (TextView) findViewById(R.id.tvCACityTownDistrict);
		tvCAStateUnionTeritory = (TextView) findViewById(R.id.tvCAStateUnionTeritory);
		tvCACountry = (TextView) findViewById(R.id.tvCACountry);

		tvPAFlatRoomDoorNmuber = (TextView) findViewById(R.id.tvPAFlatRoomDoorNmuber);
		tvPAPrimisesVillage = (TextView) findViewById(R.id.tvPAPrimisesVillage);
		TextView tvPARoadStreet = (TextView) findViewById(R.id.tvPARoadStreet);
		tvPAAreaLocalityTaluak = (TextView) findViewById(R.id.tvPAAreaLocalityTaluak);
		tvPALandMark = (TextView) findViewById(R.id.tvPALandMark);
		tvPAPincode = (TextView) findViewById(R.id.tvPAPincode);
		tvPACityTownDistrict = (TextView) findViewById(R.id.tvPACityTownDistrict);
		tvPAStateUnionTeritory = (TextView) findViewById(R.id.tvPAStateUnionTeritory);
		tvPACountry = (TextView) findViewById(R.id.tvPACountry);

		tvFileName = (TextView) findViewById(R.id.tvFileName);
		etAadharShareCode = (EditText) findViewById(R.id.etAadharShareCode);
		// The share-code field gets its input filters from Validator, and Util blocks copy and
		// paste, before any text can be entered.
		etAadharShareCode.setFilters(Validator.getNumberFilterWithMaxFour());
		Util.disableCopyPaste(etAadharShareCode);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnChoose = (Button) findViewById(R.id.btnChoose);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// Called after the listener is added so that the toolbar icon matches the drawer's current
		// open or closed state.
		toggle.syncState();


		Constants.Login_Constants_NRI.equalsIgnoreCase("Y");

		// Started only after every address view is bound, because onPostExecute writes straight
		// into those fields.
		new GetAddressAsync().execute(ApiURLs.UPDATE_ADDRESS_DETAILS_GET);

		// Edit opens no editor; it only shows the update-address note in an alert.
		btnEdit.setOnClickListener(v -> {

            UIModules.showAlert(ctx,
                    getResources()
                            .getString(R.string.update_address_note));
        });

		btnChoose.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            // setAction replaces the ACTION_CREATE_DOCUMENT given to the constructor. The chooser
            // therefore lists apps that handle ACTION_GET_CONTENT for openable content of type
            // application/zip.
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Zip file"), PICK_ZIP_FILE_REQUEST);
        });
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Every menu item only closes the drawer from the start edge and reports the item as
		// handled. This local variable finds the same view as the drawer field.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public static boolean isSamsung() {
		// Lower-cases Build.MANUFACTURER with the default locale and compares it to the literal. A
		// null manufacturer gives false.
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer != null) {
			return manufacturer.toLowerCase().equals("samsung");
		}
		return false;
	}


	/**
	 * Takes the endpoint URL as its only parameter, params[0]. The progress dialog is shown before
	 * the request and dismissed first thing in onPostExecute, so it covers the whole network call.
	 */
	public class GetAddressAsync extends AsyncTask<String, String, String> {
		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();

		}

		@Override
		public String doInBackground(String... params) {

            HashMap<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("PRAN", Constants.Login_Constants_userName);
			// The string that ServerMethod.postParams returns is passed unchanged to onPostExecute
			// as result.
			return ServerMethod.postParams(ctx, params[0], postDataParams);
		}

		@Override
		public void onPostExecute(String result) {

			if (pd.isShowing())
				pd.dismiss();
			try {

				JSONObject jArr = new JSONObject(result);
				// optString returns an empty string when the key is absent. A reply without
				// ErrorCode therefore falls through to the last branch and shows ErrorMessage,
				// which is also empty if that key is missing.
				String ErrorCode = jArr.optString("ErrorCode");

				if (ErrorCode.equals(Constants.SUCCESS_RESP)) {

					// getJSONObject and getString throw JSONException on a missing key. One absent
					// field stops the fill partway and shows the generic error, and fields already
					// set keep their new text.
					JSONObject CAJsonObject = jArr.getJSONObject("CorrespondenceAddress");
					JSONObject PAJsonObject = jArr.getJSONObject("PermanentAddress");

					tvCAFlatRoomDoorNmuber.setText(CAJsonObject.getString("DoorNumber"));
					tvCAPrimisesVillage.setText(CAJsonObject.getString("Village"));
					tvCAAreaLocalityTaluak.setText(CAJsonObject.getString("Area"));
					tvCAFlatRoomDoorNmuber.setText(CAJsonObject.getString("DoorNumber"));
					tvCALandMark.setText(CAJsonObject.getString("LandMark"));
					tvCAPincode.setText(CAJsonObject.getString("PinCode"));
					tvCACityTownDistrict.setText(CAJsonObject.getString("City"));
					tvCAStateUnionTeritory.setText(CAJsonObject.getString("State"));
					tvCACountry.setText(CAJsonObject.getString("Country"));

					tvPAFlatRoomDoorNmuber.setText(PAJsonObject.getString("DoorNumber"));
					tvPAPrimisesVillage.setText(PAJsonObject.getString("Village"));
					tvPAAreaLocalityTaluak.setText(PAJsonObject.getString("Area"));
					tvPAFlatRoomDoorNmuber.setText(PAJsonObject.getString("DoorNumber"));
					tvPALandMark.setText(PAJsonObject.getString("LandMark"));
					tvPAPincode.setText(PAJsonObject.getString("PinCode"));
					tvPACityTownDistrict.setText(PAJsonObject.getString("City"));
					tvPAStateUnionTeritory.setText(PAJsonObject.getString("State"));
					tvPACountry.setText(PAJsonObject.getString("Country"));

				} else if (ErrorCode.equals(Constants.NULL_RESP)) {

					// The null-response code is the only case handled by showAlertAndGoBack. Other
					// error codes show the server's ErrorMessage through a plain alert.
					UIModules
							.showAlertAndGoBack(
									ctx,
									getResources()
											.getString(
													R.string.something_went_wrong_please_try_again_later));

				} else {

					UIModules
							.showAlert(ctx, jArr.optString("ErrorMessage"));

				}

			} catch (JSONException jsonException) {
				// Reached when the result is not a JSON object or a required address key is
				// missing; the user sees the generic retry message.
				jsonException.printStackTrace();
				String errMessage = getResources().getString(R.string.something_went_wrong_please_try_again_later);
				UIModules
						.showAlert(
								ctx,
								errMessage);
			}
		}
	}

}
