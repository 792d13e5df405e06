/*
 * Registers the pattern lock with the server: it posts an MD5 hash of the temporary pattern and
 * the user name, and on a success code copies the temporary pattern into the saved one. A progress
 * dialog covers the request. The server's message, if any, is shown in a custom dialog whose
 * button either reopens pattern entry or sets the lock priority and logs out. A response that
 * cannot be parsed shows a connectivity alert.
 */
package com.fendabex.locks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.R;
import com.fendabex.locks.pattern.SetPattern;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**********************************************************************************************************
 * @description It is a background process to call api and register the pattern lock
 **********************************************************************************************************
 */
class RegisterPattern extends AsyncTask<String, String, String> {
	private final PatternSet ctx;

	RegisterPattern(PatternSet c) {
		ctx = c;
	}

	@Override
	public void onPreExecute() {
		// ctx.ctx is the activity itself, set in onCreate before this task is built, so the dialog
		// belongs to the screen that started the task.
		pd = Globals.createProgressDialog(ctx.ctx);
		pd.show();
	}

	public ProgressDialog pd;

	@Override
	public String doInBackground(String... urls) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Flag", "P");
		// Only the hash leaves the device. The raw pattern stays under "patternlock_temp" until a
		// success response copies it.
		params.put("Pattern",
				Globals.generateMD5(Database.loadPreferences(ctx.ctx,
						"patternlock_temp")));
		params.put("UserName", Constants.Login_Constants_userName);

		// urls[0] is the endpoint passed to execute. The raw response text is parsed later on the
		// UI thread.
		return ServerMethod.postParams(ctx.ctx, urls[0], params);

	}

	@Override
	public void onPostExecute(String result) {
		// ONLY DISMISS, IF SHOWING
		if (pd.isShowing())
			pd.dismiss();
		try {
			final JSONObject jobj = new JSONObject(result);
			// optString gives an empty string for a missing key, so a reply without ErrorCode
			// counts as failure.
			if (jobj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
				Database.savePreferences(ctx.ctx,
						"userName_pattern",
						Constants.Login_Constants_userName);
				Database.savePreferences(
						ctx.ctx,
						"patternlock",
						Database.loadPreferences(ctx.ctx,
								"patternlock_temp"));

			}

			// With an empty message the screen just closes, whatever the code was, and no dialog
			// appears.
			if (jobj.optString("ErrorMessage").length() > 0) {
				final Dialog dialog = new Dialog(ctx.ctx,
						R.style.AlertDialogCustom);
				dialog.setContentView(R.layout.custom_festival_alert);
				dialog.setCancelable(false);
				TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
				Button b1 = (Button) dialog.findViewById(R.id.b1);
				CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
				cb1.setVisibility(View.GONE);
				if (jobj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
					ImageView iv1 = (ImageView) dialog.findViewById(R.id.iv1);
					iv1.setVisibility(View.VISIBLE);
					iv1.setImageResource(com.fendabex.R.drawable.success);
				}
				tv1.setText("" + jobj.optString("ErrorMessage"));

				b1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// On failure the pattern screen is restarted with flagAdv 1 so the user
						// enters the pattern again.
						if (!jobj.optString("ErrorCode").equals(
								Constants.SUCCESS_RESP)) {
							Intent intent = new Intent(ctx.ctx,
									SetPattern.class);
							intent.putExtra("flagAdv", 1);
							ctx.startActivity(intent);
							ctx.finish();
						} else {
							Database.saveIntPreferences(ctx.ctx, "lockpriority",
									1);
							BaseActivity.logoutAction(ctx.ctx);

						}
					}
				});

				dialog.show();
			} else {
				ctx.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			UIModules.showAlertAndGoBack(
					ctx.ctx,
					ctx.getResources().getString(
							R.string.please_check_your_internet_and_try_again_later));
			Globals.vibrate(0);

		}
	}

}
