/*
 * Checks a drawn unlock pattern against the stored SHA-1 string and, depending on the "flag"
 * extra, either logs the user in with it or moves on to setting a new pattern. On a match with
 * flag 1, onConfirmed calls b1Action, which salts the stored pattern hash with a fresh random key
 * and starts LoginAsync; flag 2 opens SetPattern instead. LoginAsync posts the login form off the
 * UI thread, then onPostExecute branches on the reply's "error" code to show update, expiry, reset
 * or festival dialogs. festivalDialog walks a chain of alert messages one dialog at a time and
 * then calls successFlow, which saves the login data and opens the dashboard.
 */
package com.fendabex.locks.pattern;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendabex.ChangePassword;
import com.fendabex.NewDashboard;
import com.fendabex.R;
import com.fendabex.locks.VerifyPassword;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;

import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPattern extends ConfirmPatternActivity {
	/**
	 * Set to this in onCreate; isPatternCorrect, b1Action and the inner task all use it as their
	 * context, so none of them may run before onCreate.
	 */
	public ConfirmPattern ctx;
	/**
	 * Shared with LoginAsync: b1Action fills userId, password and rand before starting the task,
	 * and jsonResult holds the remaining alert chain that festivalDialog consumes.
	 */
	public String userId = "", password = "", rand = "", jsonResult = "";

	@Override
	public void onCancel() {
		// The global flag is raised before the library's own cancel handling runs.
		Constants.PATTERN_CANCEL_FLAG = true;
		super.onCancel();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		// FLAG_SECURE keeps this screen out of screenshots and non-secure displays such as the
		// recents thumbnail.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		// These library views only exist after super.onCreate, so the recolouring must follow it.
		mMessageText.setTextColor(Color.parseColor("#000000"));
		mLeftButton.setTextColor(Color.parseColor("#000000"));
		mRightButton.setTextColor(Color.parseColor("#000000"));

		// A missing flag extra defaults to 1, the login case; onConfirmed uses the same default.
		if (getIntent().getIntExtra("flag", 1) == 1) {
			mLeftButton.setText(getResources().getString(R.string.login_with_pran));
		}
	}

	@Override
	public final boolean isPatternCorrect(List<PatternView.Cell> varPattern) {
		boolean res;
		// Uses the same PatternUtils conversion that SetPattern uses when saving, so a plain
		// string comparison decides the match.
		String str = PatternUtils.patternToSha1String(varPattern);

		String patternlock = Database.loadPreferences(ctx, "patternlock");
		// TextUtils.equals accepts null, so a missing saved pattern simply fails the match.
		if (TextUtils.equals(str, patternlock)) {
			res = true;
		} else {
			res = false;
			// On a mismatch the library's clear-pattern runnable is removed before the device
			// vibrates.
			removeClearPatternRunnable();
			Globals.vibrate(1);
		}
		return res;
	}

	@Override
	public void onConfirmed() {
		try {
			// Only flags 1 and 2 act; any other value confirms without doing anything further.
			if (getIntent().getIntExtra("flag", 1) == 1) {
				b1Action();
			} else if (getIntent().getIntExtra("flag", 1) == 2) {
				// finish() takes the confirm screen off the back stack as soon as SetPattern
				// starts.
				startActivityForResult(new Intent(ctx, SetPattern.class), Constants.PATTERN_CODE_CHANGE);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void b1Action() {
		userId = Database.loadPreferences(ctx, "userName_pattern");
		// Here password is the stored pattern hash, not a typed password; the salted value
		// replaces it below.
		password = Database.loadPreferences(ctx, "patternlock");

		if (Globals.iO(ctx)) {
			// Password is sent as MD5 of a 4-digit random key followed by the MD5 of the stored pattern
			rand = Globals.generateRandomInt(4);
			password = Globals.generateMD5((rand + Globals.generateMD5(password)));

			// The task reads userId, password and rand from this activity, so they must be set
			// before execute.
			new LoginAsync().execute(ApiURLs.LOGIN_URL);
		} else {
			UIModules.showAlert(ctx, getResources().getString(R.string.please_check_your_internet_and_try_again_later));
			// When Globals.iO is false, the internet alert is shown, the pattern is left as drawn
			// and the device vibrates instead of logging in.
			removeClearPatternRunnable();
			Globals.vibrate(2);
		}
	}

	@Override
	public final void onForgotPassword() {

		// Uses the same extras as the reset and register dialog in LoginAsync, then lets the
		// library run its own forgot-password step.
		final Intent intent = new Intent(ctx, VerifyPassword.class);
		intent.putExtra("flag", "pattern");
		intent.putExtra("status", 2);
		intent.putExtra("type", getResources().getString(R.string.pattern));
		startActivity(intent);
		super.onForgotPassword();
	}

	/**
	 * Shows a progress dialog, posts the login form on a background thread, then interprets the
	 * JSON reply on the UI thread.
	 */
	public class LoginAsync extends AsyncTask<String, String, String> {
		public ProgressDialog pd;
		/**
		 * Kept as a field because the dialog click handlers and successFlow read it after
		 * onPostExecute returns.
		 */
		public JSONObject jObj = null;

		@Override
		public void onPreExecute() {
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... params) {
			// Besides the credentials, the form carries device and app details: stored
			// coordinates, device ids, this screen's class name and "T" for tablet or "P" for
			// phone.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", userId);
			map.put("Password", password);
			map.put("RandomKey", rand);
			map.put("HostIP", Globals.getLocalIpAddress());
			map.put("PublicIP", "");
			map.put("MacID", Globals.getImei(ctx));
			map.put("grant_type", "password");
			map.put("Flagvalue", "pt");

			map.put("mUID", Constants.Login_Constants_userID);
			map.put("devId", Globals.getDeviceId(ctx));
			map.put("scrName", ctx.getClass().getSimpleName());
			map.put("appVer", "Ver" + Globals.getVersionNumber(ctx));
			map.put("mUsrName", userId);
			map.put("osVer", System.getProperty("os.version"));
			map.put("dType", Globals.tabOrPhone(ctx) ? "T" : "P");
			map.put("lat", Database.loadPreferences(ctx, "lat"));
			map.put("lng", Database.loadPreferences(ctx, "lon"));
			map.put("osType", "A");
			map.put("mName", Build.MANUFACTURER);
			map.put("mModel", Build.MODEL);
			map.put("appType", "eNPS");

			// params[0] is the URL passed to execute, LOGIN_URL from b1Action.
			String response = ServerMethod.postParams(ctx, params[0], map);
			return response;
		}

		@Override
		public void onPostExecute(String result) {
			// The progress dialog is closed before any result dialog appears.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				jObj = new JSONObject(result);
				// Branches are tried in order on the reply's "error" code; a code matching none of
				// them shows error_description.
				if (jObj.optString("error").equals(Constants.FORCE_UPDATE)) {
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources().getString(R.string.update));
					b2.setText(ctx.getResources().getString(R.string.cancel));

					// Update opens error_uri in a viewer while the non-cancellable dialog stays
					// up; Cancel only closes it, so login does not go on.
					b1.setOnClickListener(v -> ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")))));

					b2.setOnClickListener(v -> dialog.dismiss());

					dialog.show();

				} else if (jObj.optString("error").equals(Constants.OPTIONAL_UPDATE)) {
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources().getString(R.string.update));
					b2.setText(ctx.getResources().getString(R.string.later));

					b1.setOnClickListener(v -> ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri")))));

					// Declining an optional update carries on with the normal login path through
					// the alert chain.
					b2.setOnClickListener(v -> {
						dialog.dismiss();
						jsonResult = jObj.optString("AlertMessage");
						festivalDialog();
					});
					dialog.show();

				} else if (jObj.optString("error").equals(Constants.PASSWORD_EXPIRY)) {
					// Login data is saved without opening the dashboard, so the user can change
					// the expired password from this dialog.
					successFlow(false);
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					Button b2 = (Button) dialog.findViewById(R.id.b2);

					tv1.setText(jObj.optString("error_description"));
					b1.setText(ctx.getResources().getString(R.string.change_now));
					b2.setText(ctx.getResources().getString(R.string.cancel));

					b1.setOnClickListener(v -> {
						ctx.startActivity(new Intent(ctx, ChangePassword.class));
						dialog.dismiss();
					});

					b2.setOnClickListener(v -> dialog.dismiss());

					dialog.show();

				} else if (jObj.optString("error").equals(Constants.PIN_PATTERN_RESET) || jObj.optString("error").equals(Constants.PIN_PATTERN_REGISTER)) {
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_festival_alert);
					dialog.setCancelable(false);

					TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
					Button b1 = (Button) dialog.findViewById(R.id.b1);
					CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);

					cb1.setVisibility(View.GONE);
					tv1.setText(jObj.optString("error_description"));
					// Both codes share this dialog; only the button label differs.
					if (jObj.optString("error").equals(Constants.PIN_PATTERN_RESET)) {
						b1.setText(getResources().getString(R.string.reset));
					} else if (jObj.optString("error").equals(Constants.PIN_PATTERN_REGISTER)) {
						b1.setText(getResources().getString(R.string.register));
					}
					// Both lead to VerifyPassword as onForgotPassword does, and this screen is
					// finished.
					b1.setOnClickListener(v -> {
						dialog.dismiss();
						final Intent intent = new Intent(ctx, VerifyPassword.class);
						intent.putExtra("flag", "pattern");
						intent.putExtra("status", 2);
						intent.putExtra("type", getResources().getString(R.string.pattern));
						startActivity(intent);
						finish();
					});

					dialog.show();
					Globals.vibrate(0);
				} else if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
					if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
						// AlertMessage holds the festival alert chain; festivalDialog shows it and
						// then opens the dashboard.
						jsonResult = jObj.optString("AlertMessage");
						festivalDialog();
					}
				} else {
					UIModules.showAlert(ctx, jObj.optString("error_description"));
				}
			} catch (JSONException e) {
				// On a parse failure the pattern is left as drawn and a generic connection alert
				// is shown.
				e.printStackTrace();
				removeClearPatternRunnable();
				UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
				Globals.vibrate(0);
			}
		}

		/**
		 * Shows the first entry of jsonResult, laid out as id, GENERAL_DELIMITER_FORMATTER, text,
		 * FESTIVAL_DELIMITER_FORMATTER, checkbox flag, MULTIPLE_ALERT_FORMATTER, then the rest;
		 * after each entry it cuts that entry off and calls itself, until no
		 * MULTIPLE_ALERT_FORMATTER remains and successFlow(true) runs.
		 */
		public void festivalDialog() {

			if (jsonResult.contains(Constants.MULTIPLE_ALERT_FORMATTER)) {
				try {
					// festival_DND_IDs stores dismissed ids as "@id@" pieces, so the contains
					// check matches whole ids: "@7@" is not found inside "@17@".
					String idFlagPair = Database.loadPlainPreferences(ctx, "festival_DND_IDs");
					String currID = jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
					if (idFlagPair.contains("@" + currID + "@")) {
						// An id the user opted out of is skipped without showing a dialog.
						jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
						festivalDialog();
					} else {
						final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
						dialog.setContentView(R.layout.custom_festival_alert);
						dialog.setCancelable(false);

						TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
						Button b1 = (Button) dialog.findViewById(R.id.b1);
						final CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);

						tv1.setText("" + jsonResult.substring(jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER)));

						// The flag between FESTIVAL_DELIMITER_FORMATTER and
						// MULTIPLE_ALERT_FORMATTER only changes the button label when it is "1";
						// the checkbox visibility is not changed here.
						String hasCheckBox = jsonResult.substring(jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER) + Constants.FESTIVAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER));

						if (hasCheckBox.equals("1")) {
							b1.setText(ctx.getResources().getString(R.string.thank_you));
						}
						b1.setOnClickListener(v -> {
							dialog.dismiss();
							boolean isSelected = cb1.isChecked();
							// A ticked box appends "@id@" so later logins skip this entry.
							if (isSelected) {
								String idFlagPair_ = Database.loadPlainPreferences(ctx, "festival_DND_IDs");
								String currID_ = jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
								Database.savePlainPreferences(ctx, "festival_DND_IDs", idFlagPair_ + "@" + currID_ + "@");
							}
							// Cutting off the shown entry before recursing moves the chain
							// forward; since the dialog cannot be cancelled, this button is the
							// only way on.
							jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER)
									+ Constants.MULTIPLE_ALERT_FORMATTER.length());
							festivalDialog();
						});
						dialog.show();
					}
					// Returning here means successFlow runs only once, from the recursive call
					// that finds the chain exhausted.
					return;
				} catch (Exception e) {
					// When a delimiter is missing, indexOf gives -1 and substring throws; control
					// then falls through to successFlow(true), so login still completes.
					e.printStackTrace();
					Globals.vibrate(0);
				}
			}
			successFlow(true);
		}

		public void successFlow(boolean flag) {
			// Login data is saved in both modes; only true also sets LOGIN_STATE1 and lockpriority
			// and opens the dashboard.
			Globals.saveLoginData(jObj);
			if (flag) {
				Constants.LOGIN_STATE1 = 1;
				Database.saveIntPreferences(ctx, "lockpriority", 1);
				final Intent intent = new Intent(ctx, NewDashboard.class);
				// CLEAR_TASK with NEW_TASK replaces the whole task, so Back from the dashboard
				// cannot return to this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

	}
}
