/*
 * Shows a non-cancellable dialog that re-checks the user's credentials and, once the server
 * accepts them, opens pattern or PIN setup. With the "status" extra at its default of 1, only a
 * password is asked for and the user name comes from stored preferences; any other status asks for
 * a 12-digit number as well. b1Action validates the input and salts and hashes the password. It
 * then starts LoginAsync, which posts the login form and branches on the response's "error" code.
 * On success, the queued alert messages are shown one at a time through festivalDialog, and
 * successFlow then stores the login data and moves on.
 */
package com.fendabex.locks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendabex.ChangePassword;
import com.fendabex.Login;
import com.fendabex.R;
import com.fendabex.locks.pattern.SetPattern;
import com.fendabex.locks.pin.SetPin;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//@formatter:off
public class VerifyPassword extends SuperClass {
	
	/**
	 * Self-reference, set first in onCreate, that the listeners and LoginAsync use as their
	 * Context.
	 */
	public VerifyPassword ctx;
	/**
	 * password holds the typed text until b1Action replaces it with the salted hash, which
	 * LoginAsync then sends alongside rand; jsonResult holds the unread remainder of the server's
	 * alert messages.
	 */
	public String userName="",password="", jsonResult="", rand="";
	/**
	 * Visibility state for the eye icon: true while the field is masked; each tap on the icon
	 * flips it.
	 */
	public boolean eyeCount = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;

		// to prevent from taking screenshot or recently used apps from getting screenshot
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);

		// Status 1 (also the default when the extra is absent) reuses the stored user name, so
		// only the password layout is needed.
		if (getIntent().getIntExtra("status", 1) == 1) {
			dialog.setContentView(R.layout.custom_alert_edittext1);
			dialog.setCancelable(false);

			final TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
			final EditText et1 = (EditText) dialog.findViewById(R.id.et1);
			et1.getBackground().setColorFilter(Color.parseColor("#001001"),PorterDuff.Mode.SRC_IN);
			
			et1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Counts as an icon tap only near the right edge. For example, with a
						// right edge of 1000 and an 80-pixel drawable, the threshold is
						// (1000-80)*0.97 = 892.4, so any release from about 893 onward toggles.
						if (event.getRawX() >= (et1.getRight() - et1.getCompoundDrawables()[2].getBounds().width()) * .97) {
							// click on DRAWABLE_RIGHT toggles password visibility
							if (eyeCount == true) {
								eyeCount = false;
								et1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dark_pass, 0, R.drawable.ic_dark_eye_cross, 0);
								// Plain text class with no password variation shows the
								// characters.
								et1.setInputType(InputType.TYPE_CLASS_TEXT);
								
							} else {
								eyeCount = true;
								et1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dark_pass, 0, R.drawable.ic_dark_eye, 0);
								et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							// Consuming the event keeps the tap on the icon from also moving the
							// cursor or opening the keyboard.
							return true;
						}
					}
					
					return false;
				}
			});
			
			final Button b1 = (Button) dialog.findViewById(R.id.b1);
			final Button b2 = (Button) dialog.findViewById(R.id.b2);

			tv1.setText(getResources().getString(R.string.enter_password_associated_with_pran)+" "+Database.loadPreferences(ctx, "userName"));

			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel closes the whole activity, not just the dialog, since the dialog is
					// its only content.
					finish();
					UIModules.hideKeyboard(ctx, et1);
				}
			});

			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The password is re-read on every press, so a retry after a failed check
					// hashes fresh input rather than the previous hash.
					password = et1.getText().toString();
					b1Action();
				}
			});
		}

		else {
			dialog.setContentView(R.layout.custom_alert_edittext2);
			dialog.setCancelable(false);

			final TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
			final EditText et1 = (EditText) dialog.findViewById(R.id.et1);
			final EditText et2 = (EditText) dialog.findViewById(R.id.et2);
			
			// The user name is numeric and capped at 12 characters; b1Action rejects anything
			// shorter.
			et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
			et1.setInputType(InputType.TYPE_CLASS_NUMBER);
			et1.getBackground().setColorFilter(Color.parseColor("#001001"),PorterDuff.Mode.SRC_IN);
			et2.getBackground().setColorFilter(Color.parseColor("#001001"),PorterDuff.Mode.SRC_IN);
			
			Util.disableCopyPaste(et1);
			Util.disableCopyPaste(et2);
			
			et2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getRawX() >= (et2.getRight() - et2.getCompoundDrawables()[2].getBounds().width()) * .97) {
							// click on DRAWABLE_RIGHT toggles password visibility
							if (eyeCount == true) {
								eyeCount = false;
								et2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password, 0, R.drawable.pwd_hide, 0);
								et2.setInputType(InputType.TYPE_CLASS_TEXT);
								
							} else {
								eyeCount = true;
								et2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.password, 0, R.drawable.pwd_show, 0);
								et2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							return true;
						}
					}
					
					return false;
				}
			});
			
			final Button b1 = (Button) dialog.findViewById(R.id.b1);
			final Button b2 = (Button) dialog.findViewById(R.id.b2);

			// The prompt names the target taken from the "type" extra.
			tv1.setText(getResources().getString(R.string.verify_your_account_to_register)+" "+getIntent().getStringExtra("type"));

			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					UIModules.hideKeyboard(ctx, et1);
				}
			});

			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userName = et1.getText().toString();
					password = et2.getText().toString();
					b1Action();
				}
			});
		}
		dialog.show();

		// Copy and paste is also turned off on Login's static fields when they are set.
		if (Login.et1 != null) Util.disableCopyPaste(Login.et1);
		if (Login.et2 != null) Util.disableCopyPaste(Login.et2);

	}

	/**
	 * Checks run in order: user-name length (only when it was typed), a password of at least 5
	 * characters, then connectivity via Globals.iO. Only the last check passing starts the
	 * request; every other path shows the matching message and vibrates.
	 */
	public void b1Action() {
		AppCompatActivity context;
		Resources resources;
		int rString;
		// with status 1 the user name comes from the stored preferences, not from input
		if (getIntent().getIntExtra("status", 1) != 1 && userName.length() != 12) {
			context = ctx;
			resources = ctx.getResources();
			rString = R.string.please_enter_valid_12_digit_pran;
		} else if (password.length() < 5) {
			context = ctx;
			resources = ctx.getResources();
			rString = R.string.please_enter_valid_password;
		} else if (Globals.iO(ctx)) {
			rand = Globals.generateRandomInt(4);
			// The password is sent as MD5(rand + MD5(password)), and rand travels as RandomKey so
			// the server can build the same value.
			password = Globals.generateMD5(rand.concat(Globals.generateMD5(password)));
			new LoginAsync()
					.execute(ApiURLs.LOGIN_URL);
			// Returning here skips the error alert shared by the other branches.
			return;
		} else {
			context = ctx;
			resources = ctx.getResources();
			rString = R.string.please_check_your_internet_and_try_again_later;
		}
		UIModules.showAlert(context, resources.getString(rString));
		Globals.vibrate(2);
	}

	/**
	 * Runs the login request off the UI thread under a progress dialog. It then routes the parsed
	 * response to the update, expiry, success or error handling.
	 */
	public class LoginAsync extends AsyncTask<String, String, String> {

		/**
		 * Parsed response, kept in a field so that button listeners and successFlow can read it
		 * after onPostExecute returns.
		 */
		public JSONObject jObj = null;
		public ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... path) {
			HashMap<String, String> map = new HashMap<String, String>();

			// UserName and mUsrName get the same value: the stored name for status 1, otherwise
			// the typed number.
			map.put("UserName",
					getIntent().getIntExtra("status", 1) == 1 ? Database
							.loadPreferences(ctx, "userName") : userName);
			map.put("Password", password);
			map.put("RandomKey", rand);
			map.put("HostIP", Globals.getLocalIpAddress());
			map.put("PublicIP", "");
			map.put("MacID", Globals.getImei(ctx));
			map.put("grant_type", "password");
			map.put("Flagvalue", "pwd");
			map.put("mUID", Constants.Login_Constants_userID);
			map.put("devId", Globals.getDeviceId(ctx));
			map.put("scrName", ctx.getClass().getSimpleName());
			map.put("appVer", "Ver" + Globals.getVersionNumber(ctx));
			map.put("mUsrName",
					getIntent().getIntExtra("status", 1) == 1 ? Database
							.loadPreferences(ctx, "userName") : userName);
			map.put("osVer", System.getProperty("os.version"));
			map.put("dType", Globals.tabOrPhone(ctx) ? "T" : "P");
			map.put("lat", Database.loadPreferences(ctx, "lat"));
			map.put("lng", Database.loadPreferences(ctx, "lon"));
			map.put("osType", "A");
			map.put("mName", Build.MANUFACTURER);
			map.put("mModel", Build.MODEL);
			map.put("appType", "eNPS");

			// path[0] is ApiURLs.LOGIN_URL as passed by b1Action.
			return ServerMethod.postParams(ctx, path[0], map);
		}

		@Override
		public void onPostExecute(String response) {
			if (pd.isShowing())
				pd.dismiss();
			try {
				// A response that is not JSON throws here and ends in the generic connectivity
				// alert below.
				jObj = new JSONObject(response);
				Dialog dialog;
				// Forced update: Update opens error_uri and Cancel only closes the dialog, so
				// login does not continue.
				if (jObj.optString("error").equals(Constants.FORCE_UPDATE)) {
					dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources().getString(R.string.update));
					b2.setText(ctx.getResources().getString(R.string.cancel));
					
					b1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ctx.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(jObj.optString("error_uri"))));
						}
					});

					b2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else if (jObj.optString("error").equals(
						Constants.OPTIONAL_UPDATE)) {
					dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources().getString(R.string.update));
					b2.setText(ctx.getResources().getString(R.string.later));
					b1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ctx.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse(jObj.optString("error_uri"))));
						}
					});
						b2.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
									jsonResult = jObj
											.optString("AlertMessage");
									festivalDialog();
								}
							});

				} else if (jObj.optString("error").equals(
						Constants.PASSWORD_EXPIRY)) {
					// Login data is saved before the user chooses, but without opening pattern or
					// PIN setup.
					successFlow(false);
					dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources()
							.getString(R.string.change_now));
					b2.setText(ctx.getResources().getString(R.string.cancel));
					b1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ctx.startActivity(new Intent(ctx,
									ChangePassword.class));
							dialog.dismiss();
						}
					});

					b2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} 
				else if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) 
				{
						jsonResult = jObj
								.optString("AlertMessage");
						festivalDialog();
						return;
				}

				else {
					UIModules.showAlert(ctx,
							jObj.optString("error_description"));
					Globals.vibrate(0);
					return;
				}
				dialog.show();
			} catch (JSONException e1) {
				e1.printStackTrace();
				Globals.vibrate(0);
				UIModules.showAlert(
						ctx,
						ctx.getResources().getString(
								R.string.please_check_your_internet_and_try_again_later));
			}
		}

		/**
		 * Always stores the login data. Only when type is true does it also set LOGIN_STATE1 and
		 * open SetPattern or SetPin, chosen by the "flag" extra, with flagAdv=1, and finish this
		 * activity.
		 */
		public void successFlow(boolean type) {
			Globals.saveLoginData(jObj);
			if (type) {
				Constants.LOGIN_STATE1 = 1;
				Intent intent = null;
				if (getIntent().getExtras().getString("flag").equals("pattern")) {
					intent = new Intent(ctx, SetPattern.class);
				} else if (getIntent().getExtras().getString("flag").equals("pin")) {
					intent = new Intent(ctx, SetPin.class);
				}
				intent.putExtra("flagAdv", 1);
				startActivity(intent);
				finish();
			}
		}
		
		/**
		 * Shows the queued alerts one at a time. Each item is an id, GENERAL_DELIMITER_FORMATTER,
		 * the message text, FESTIVAL_DELIMITER_FORMATTER, a flag, and then
		 * MULTIPLE_ALERT_FORMATTER. Once no MULTIPLE_ALERT_FORMATTER remains, login proceeds
		 * through successFlow(true). Any parsing exception, for example a missing delimiter making
		 * substring fail, also proceeds the same way.
		 */
		public void festivalDialog() {
			if (jsonResult
					.contains(Constants.MULTIPLE_ALERT_FORMATTER)) {
				try {
					// Ids the user has muted are stored as "@id@" in festival_DND_IDs. The
					// surrounding @ keeps id 1 from matching inside @12@.
					if (!Database.loadPlainPreferences(ctx, "festival_DND_IDs").contains("@"
							+ jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@")) {
						
						final Dialog dialog;
						dialog = new Dialog(ctx,
								R.style.AlertDialogCustom);
						dialog.setContentView(R.layout.custom_festival_alert);
						dialog.setCancelable(false);

						TextView tv1 = (TextView) dialog
								.findViewById(R.id.tv1);
						Button b1 = (Button) dialog.findViewById(R.id.b1);
						final CheckBox cb1 = (CheckBox) dialog
								.findViewById(R.id.cb1);

						tv1.setText(""
								+ jsonResult
										.substring(
												jsonResult
														.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
														+ Constants.GENERAL_DELIMITER_FORMATTER
																.length(),
												jsonResult
														.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER)));

						// A flag of exactly "1" relabels the button as thank you; any other value
						// keeps the layout's own text.
						if (jsonResult
								.substring(
										jsonResult
												.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER)
												+ Constants.FESTIVAL_DELIMITER_FORMATTER
														.length(),
										jsonResult
												.indexOf(Constants.MULTIPLE_ALERT_FORMATTER))
								.equals("1")) {
							b1.setText(ctx.getResources()
									.getString(R.string.thank_you));
						}
						b1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								// A ticked box appends this id to the muted list, so the item is
								// skipped on later logins.
								if (cb1.isChecked()) {
									Database.savePlainPreferences(
											ctx,
											"festival_DND_IDs",
											Database.loadPlainPreferences(ctx, "festival_DND_IDs")
											+ "@"
											+ jsonResult
													.substring(
															0,
															jsonResult
																	.indexOf(Constants.GENERAL_DELIMITER_FORMATTER))
											+ "@");
								}
								// Drops the item just shown and recurses, so the next alert
								// appears only after this one is dismissed.
								jsonResult = jsonResult
										.substring(jsonResult
												.indexOf(Constants.MULTIPLE_ALERT_FORMATTER)
												+ Constants.MULTIPLE_ALERT_FORMATTER
														.length());
								festivalDialog();
							}
						});

						dialog.show();
					} else {
						// A muted item is skipped without showing anything, and the next one is
						// handled right away.
						jsonResult = jsonResult
								.substring(jsonResult
										.indexOf(Constants.MULTIPLE_ALERT_FORMATTER)
										+ Constants.MULTIPLE_ALERT_FORMATTER
												.length());
						festivalDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					successFlow(true);
				}
			} else {
				successFlow(true);
			}
		}
	}
}//@formatter:on
