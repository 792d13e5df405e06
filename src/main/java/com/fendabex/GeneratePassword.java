/*
 * Collects a 12-digit PRAN and a date of birth, checks them locally, then runs two chained
 * background requests before opening NewPassword. The first posts PRAN and DOB; its reply can show
 * a forced or optional update prompt, and on success it supplies email, mobile and a TPIN flag.
 * The second posts that mobile number to trigger an SMS OTP and keeps the returned request GUID.
 * Data moves between the steps through static fields on Constants, not parameters, so
 * GenerateOTPAsync2 depends on GenerateOTPAsync1 having stored the mobile number and PRAN first.
 */
package com.fendabex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneratePassword extends SuperClass
{
	/**
	 * Holds this activity so anonymous listeners and the inner AsyncTasks can use it as a Context.
	 */
	public GeneratePassword ctx;
	/**
	 * et1 takes the PRAN and et2 shows the date of birth chosen in the picker.
	 */
	public EditText et1,et2;

	public RelativeLayout parLay;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ctx=this;

		// FLAG_SECURE keeps the window's content out of screenshots and screen capture.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.generate_password);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et1 = findViewById(R.id.et1);
		et2 = findViewById(R.id.et2);
		// Caps PRAN input at 12 characters, the exact length the button handler later requires.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(12);
		et1.setFilters(FilterArray);

		et1.setInputType(InputType.TYPE_CLASS_NUMBER);

		et1.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);
		et2.getBackground().setColorFilter(Color.parseColor("#001001"), PorterDuff.Mode.SRC_IN);

		// Pre-fills the PRAN from the saved preference only when that preference is non-empty.
		if(Database.loadPreferences(ctx, "userName").length()>0)
			et1.setText(""+Database.loadPreferences(ctx, "userName"));

		// Tapping the date field opens the date picker, which is what writes the formatted DOB
		// into et2.
		et2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});

		// Tapping the background hides the soft keyboard.
		parLay=findViewById(R.id.parLay);
		parLay.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				UIModules.hideKeyboard(ctx, parLay);
			}
		});

		Button btn_gen_otp=(Button) findViewById(R.id.btn_gen_otp);
		btn_gen_otp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The field values are copied into Constants here because the background task
				// reads its request fields from there.
				Constants.GENERATE_PASSWORD_PRAN=et1.getText().toString();
				Constants.GENERATE_PASSWORD_DOB=et2.getText().toString();
				
				// Rejects anything but 12 characters not starting with zero, so "012345678901" or
				// an 11-digit entry shows the PRAN alert.
				if(Constants.GENERATE_PASSWORD_PRAN.length()==12 && !Constants.GENERATE_PASSWORD_PRAN.startsWith("0"))
				{
					// A picker-produced date is always 10 characters, such as day 5 and month 3
					// giving "05/03/" plus a four-digit year.
					if(Constants.GENERATE_PASSWORD_DOB.length()==10)
					{	
						new GenerateOTPAsync1().execute(ApiURLs.GENERATE_PASSWORD_start);										
					}
					else
					{
						UIModules.showAlert(ctx, getResources().getString(R.string.please_provide_date_of_birth));
					}
				}
				else
				{
					UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_12_digit_pran));
				}
						
			}
		});
		
		Util.disableCopyPaste(et1);
		Util.disableCopyPaste(et2);
	}

	/**
	 * Opens a Holo-styled date picker preset to today; the chosen date is stored in Constants and
	 * shown in et2.
	 */
	public void selectDate()
	{
		final Calendar c = Calendar.getInstance();  
		final int cuYear=c.get(Calendar.YEAR);
		final int cuMonth=c.get(Calendar.MONTH);
		final int cuDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(ctx, android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() 
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// DatePicker months start at zero, so one is added before formatting: monthOfYear
				// 2 becomes month 3.
				setDobText(view, year, monthOfYear+1, dayOfMonth);
			}

			// Formats the date as dd/MM/yyyy
			private void setDobText(DatePicker view, int year, int month, int day)
			{
				// Single-digit day and month get a leading zero so the string matches the
				// 10-character check in the button handler.
				Constants.GENERATE_PASSWORD_DOB = (day<10?"0"+day:day)+"/"+(month<10?"0"+month:month)+"/"+year;
				et2.setText(""+Constants.GENERATE_PASSWORD_DOB);
			}
		}, cuYear, cuMonth, cuDay);
		dpd.show();
	}

	/**
	 * Sends PRAN and DOB, then branches on VerErrorCode first (app version) and ErrorCode second
	 * (request result).
	 */
	public class GenerateOTPAsync1 extends AsyncTask<String, String, String>
	{
		/**
		 * Created in onPreExecute, which runs before onPostExecute, so it is set by the time
		 * onPostExecute checks it.
		 */
		public ProgressDialog pd;

		@Override
		public String doInBackground(String... params) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PRAN", Constants.GENERATE_PASSWORD_PRAN);
			map.put("DOB", Constants.GENERATE_PASSWORD_DOB);
			

			// The returned string reaches onPostExecute on the UI thread as the response.
			return ServerMethod.postParams(ctx, params[0], map);
		}

		@Override
		public void onPreExecute() 
		{
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public void onPostExecute(String response)
		{
			if(pd.isShowing())
				pd.dismiss();
			try 
			{
				JSONObject jo=new JSONObject(response);
				// On a forced update the only ways out are opening the update link or cancelling,
				// and neither continues to the OTP step.
				if(jo.optString("VerErrorCode").equals(Constants.FORCE_UPDATE))
				{
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);
					TextView tv1=(TextView) dialog.findViewById(R.id.tv1);
					Button b1=(Button) dialog.findViewById(R.id.b1);
					Button b2=(Button) dialog.findViewById(R.id.b2);

					tv1.setText(jo.optString("VerErrorMessage"));
					b1.setText(getResources().getString(R.string.update));
					b2.setText(getResources().getString(R.string.cancel));

					b1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// error_uri from the same response is opened with ACTION_VIEW; the
							// dialog stays open after this.
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(jo.optString("error_uri")));
							startActivity(i);
						}
					});
					b2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
				}
				else if(jo.optString("VerErrorCode").equals(Constants.OPTIONAL_UPDATE))
				{
					// For an optional update the PRAN result is handled only after the user taps
					// later, inside b2's listener.
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_alert);
					dialog.setCancelable(false);
					TextView tv1=(TextView) dialog.findViewById(R.id.tv1);
					Button b1=(Button) dialog.findViewById(R.id.b1);
					Button b2=(Button) dialog.findViewById(R.id.b2);

					tv1.setText(jo.optString("VerErrorMessage"));
					b1.setText(getResources().getString(R.string.update));
					b2.setText(getResources().getString(R.string.later));

					b1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(jo.optString("error_uri")));
							startActivity(i);
						}
					});
					b2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							
							// Same ErrorCode handling as the plain success branch, deferred until
							// the update prompt is dismissed.
							if(jo.optString("ErrorCode").equals(Constants.SUCCESS_RESP))
							{	
								Constants.GENERATE_PASSWORD_EMAIL=jo.optString("Email");
								Constants.GENERATE_PASSWORD_MOBILE=jo.optString("Mobile");
								Constants.GENERATE_PASSWORD_TPINFLAG=jo.optString("TPINFLAG");
								
								// Email, mobile and flag must be stored before this call, because
								// GenerateOTPAsync2 reads the mobile number from Constants.
								new GenerateOTPAsync2().execute(ApiURLs.GENERATE_SMS_OTP);
							}
							else if(jo.optString("ErrorCode").equals(Constants.NULL_RESP))
							{
								UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
							}
							else
								UIModules.showAlert(ctx, jo.optString("ErrorMessage"));
						}
					});

					dialog.show();
				}
				else if(jo.optString("VerErrorCode").equals(Constants.SUCCESS_RESP))
				{
					// SUCCESS_RESP stores the contact details and moves on to the OTP request,
					// NULL_RESP shows a generic error and leaves the screen, and any other code
					// shows the server's ErrorMessage.
					if(jo.optString("ErrorCode").equals(Constants.SUCCESS_RESP))
					{	
						Constants.GENERATE_PASSWORD_EMAIL=jo.optString("Email");
						Constants.GENERATE_PASSWORD_MOBILE=jo.optString("Mobile");
						Constants.GENERATE_PASSWORD_TPINFLAG=jo.optString("TPINFLAG");
						
						new GenerateOTPAsync2().execute(ApiURLs.GENERATE_SMS_OTP);
					}
					else if(jo.optString("ErrorCode").equals(Constants.NULL_RESP))
					{
						UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
					}
					else
						UIModules.showAlert(ctx, jo.optString("ErrorMessage"));
				}
			} 
			catch (JSONException e) 
			{
				// A response that is not valid JSON is logged and a generic message is shown.
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}			
		}
	}
	
	/**
	 * Requests an SMS OTP for the stored mobile number and, on success, keeps the request GUID for
	 * the next screen.
	 */
	public class GenerateOTPAsync2 extends AsyncTask<String, String, String>
	{
		public ProgressDialog pd;

		@Override
		public String doInBackground(String... params) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// The PRAN entered earlier is sent as the requester, and the class name identifies the
			// page making the request.
			map.put("MobileNo", Constants.GENERATE_PASSWORD_MOBILE);
			map.put("ReqSendBy", Constants.GENERATE_PASSWORD_PRAN);
			map.put("PageName", ctx.getClass().getSimpleName());
			

			return ServerMethod.postParams(ctx, params[0], map);
		}

		@Override
		public void onPreExecute() 
		{
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public void onPostExecute(String response)
		{
			if(pd.isShowing())
				pd.dismiss();
			try 
			{
				JSONObject jo=new JSONObject(response);
				// getJSONObject throws JSONException when saveResponse is missing, which the catch
				// below turns into the generic error alert.
				JSONObject saveResponse=jo.getJSONObject("saveResponse");
				if(saveResponse.optString("ErrorCode").equals(Constants.SUCCESS_RESP))
				{
					// smsResponse is read only after saveResponse reports success; if it is
					// missing, the same catch applies.
					JSONObject smsResponse=jo.getJSONObject("smsResponse");
					// The GUID is kept in Constants for the NewPassword screen opened below.
					Constants.GENERATE_PASSWORD_REQGUID=smsResponse.optString("ReqGUID");
					
					final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
					dialog.setContentView(R.layout.custom_festival_alert);
					dialog.setCancelable(false);
					ImageView iv1=(ImageView) dialog.findViewById(R.id.iv1);
					TextView tv1=(TextView) dialog.findViewById(R.id.tv1);
					Button b1=(Button) dialog.findViewById(R.id.b1);
					CheckBox cb1=(CheckBox) dialog.findViewById(R.id.cb1);
					
					// The shared alert layout is reused, with its checkbox hidden and the OTP
					// image shown.
					cb1.setVisibility(View.GONE);
					iv1.setVisibility(View.VISIBLE);

					iv1.setImageResource(R.drawable.otp);
					tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));

					b1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// NewPassword starts only after the user acknowledges the OTP message,
							// and this activity is not finished here.
							startActivity(new Intent(ctx, NewPassword.class));
						}
					});

					dialog.show();
				}
				else if(saveResponse.optString("ErrorCode").equals(Constants.NULL_RESP))
				{
					// A NULL_RESP in saveResponse shows the generic message and leaves this
					// screen; any other code shows the server's message and stays.
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				}
				else
					UIModules.showAlert(ctx, saveResponse.optString("ErrorMessage"));
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}			
		}
	}
}
