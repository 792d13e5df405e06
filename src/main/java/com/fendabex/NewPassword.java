/*
 * Sets a new password using a six-digit OTP. The submit handler validates the three fields and
 * stores the MD5 hashes of both passwords and the raw OTP in fields, then starts NewPassAsync.
 * That task posts them with the PRAN, DOB and GUID held in Constants. On success, a non-cancelable
 * dialog sends the user to Login with the task cleared. onCreate publishes the OTP field through
 * Constants.OTP_EditText, and onDestroy withdraws it.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPassword extends SuperClass {

	public NewPassword ctx;
	/**
	 * et1 and et2 hold the new password and its confirmation, and et3 holds the OTP.
	 */
	public EditText et1, et2, et3;
	
	/**
	 * The submit handler fills these fields and doInBackground reads them, so they must be set
	 * before the task starts.
	 */
	public String otp = "";
	public String password = "";
	public String confirm_password = "";
	
	public LinearLayout parLay;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = NewPassword.this;
		setContentView(R.layout.new_password);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		et1 = (EditText)findViewById(R.id.et1);
		et2 = (EditText)findViewById(R.id.et2);
		et3 = (EditText)findViewById(R.id.et3);
		
		Util.disableCopyPaste(et1);
		Util.disableCopyPaste(et2);
		Util.disableCopyPaste(et3);
		
		// Publishes the OTP field globally so other code can reach it. onDestroy clears it again.
		Constants.OTP_EditText = et3;
		
		et1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		et2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		// With at most 6 characters allowed here, the length check in the submit handler makes the
		// OTP exactly 6 characters long.
		et3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		et3.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		parLay = (LinearLayout)findViewById(R.id.parLay);
		parLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIModules.hideKeyboard(ctx, parLay);
			}
		});
		
		((Button)findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Both hashes are computed before validation, but a request is sent only if every
				// check below passes.
				password = Globals.generateMD5(et1.getText().toString());
				confirm_password = Globals.generateMD5(et2.getText().toString());
				otp = et3.getText().toString();
				
				// The checks run in order and only the first failure is shown. For example, "abc"
				// in both password fields with a valid OTP stops at the first check, if
				// isValidPassword rejects it.
				if(!Globals.isValidPassword(et1.getText().toString())){
					UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_new_password));
				}else if(!Globals.isValidPassword(et2.getText().toString())){
					UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_confirm_new_password));
				}else if(!et1.getText().toString().equals(et2.getText().toString())){
					UIModules.showAlert(ctx, getResources().getString(R.string.new_password_and_confirm_password_should_be_the_same));
				}else if(et3.getText().toString().length() < 6){
					UIModules.showAlert(ctx, getResources().getString(R.string.otp_must_have_6_digits));
				}else{
					new NewPassAsync().execute(ApiURLs.GENERATE_PASSWORD_end);
				}
				
			}});
		
	}
	
	@Override
	public void onDestroy() {
		// The field is cleared only if it still refers to this screen's et3, so a field registered
		// by a newer instance is left in place.
		if (Constants.OTP_EditText == et3) {
			Constants.OTP_EditText = null;
		}
		super.onDestroy();
	}
	
	public class NewPassAsync extends AsyncTask<String, String, String>{

		public ProgressDialog pd;

		@Override
		public void onPreExecute(){
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... URL) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("OTP", otp);
			// TPIN is always sent empty. The last three values come from Constants and must
			// already be set before this screen submits.
			param.put("TPIN", "");
			param.put("Password", password);
			param.put("ConfirmPassword", confirm_password);
			param.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
			param.put("DOB", Constants.GENERATE_PASSWORD_DOB);
			param.put("GUID", Constants.GENERATE_PASSWORD_REQGUID);
			return ServerMethod.postParams(ctx, URL[0], param);
		}
		
		@Override
		public void onPostExecute(String resp){
			// Dismissed first, so the dialog never stays on screen behind the result or error
			// alert.
			if (pd.isShowing()) {
				pd.dismiss();
			}		
			try {
				JSONObject re = new JSONObject(resp);
				
				if(re.optString("ErrorCode").equals(Constants.SUCCESS_RESP)){
					final Dialog prog = new Dialog(ctx, R.style.AlertDialogCustom);
					prog.setContentView(R.layout.custom_festival_alert);
					// Not cancelable, so the button below is the only way out of the success
					// dialog.
					prog.setCancelable(false);
					
					ImageView iv1 = (ImageView)prog.findViewById(R.id.iv1);
					TextView tv1 = (TextView)prog.findViewById(R.id.tv1);
					Button b1 = (Button)prog.findViewById(R.id.b1);
					CheckBox cb1 = (CheckBox)prog.findViewById(R.id.cb1);
					
					cb1.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);
					iv1.setImageResource(R.drawable.success);
					tv1.setText(re.optString("ErrorMessage"));
					
					b1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// redirect to login page
							prog.dismiss();
							Intent intent = new Intent(ctx, Login.class);
							// CLEAR_TASK together with NEW_TASK empties the back stack, so Back
							// from Login cannot return to this screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					prog.show();
				}else if(re.optString("ErrorCode").equals(Constants.NULL_RESP)){
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				}else{
					UIModules.showAlert(ctx, re.optString("ErrorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}
	
}
