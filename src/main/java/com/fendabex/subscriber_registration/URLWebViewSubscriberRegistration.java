/*
 * Drives the last stage of subscriber registration in one activity that switches among three
 * panels: a WebView, an OTP entry panel and an account-status receipt. A page from the intent's
 * "url" extra runs in the WebView, and MyWebViewClient.onPageFinished inspects each finished URL
 * to show the final buttons, open the OTP panel or show the receipt. The OTP chain runs generate,
 * then validateEmailOTP or validateSMSOTP, then saveMobileEmailOTPBeforePayment, then
 * getRegReceiptDetails, and each step starts the next only when the server's ErrorCode is "0".
 * Static Constants values (ack number, mobile, e-mail, MobileEmailRegstredFlag,
 * AckOTPsAuthentication) feed every request and pick the OTP channel. The receipt response is
 * cached so loadRecipe can fill the receipt again when an eSign status page finishes.
 */
package com.fendabex.subscriber_registration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.Login;
import com.fendabex.NewDashboard;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.TextViewRegular;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class URLWebViewSubscriberRegistration extends SuperClass {

	public ProgressBar			progressBar;
	/**
	 * Self reference used as the Context for intents, dialogs and resources, including inside the
	 * anonymous callbacks.
	 */
	public URLWebViewSubscriberRegistration			ctx;
	/**
	 * The three content panels; each panel transition in this class sets one of them to VISIBLE
	 * and the other two to GONE.
	 */
	public RelativeLayout		rlWebConttent, rlAutherigation,rlNPSAccountStatus;
	public WebView				wv;
	/**
	 * b1 and b2 are the post-payment buttons: b1 leaves the flow for the dashboard or login, and
	 * b2 opens the receipt PDF. Once finalPage is set, onBackPressed taps b1.
	 */
	public Button				b1, b2,btnVerifyOTP,btnGotoApp,btnDownloadPDF,btnContinueEsign;
		/**
		 * Request bodies are held in fields but rebuilt from scratch on every call.
		 */
		private JsonObject getRegReceiptReqObject;
		public JsonObject saveMobileEmailOTPBeforePaymentObject;
		private JsonObject otpReqObject;
	public  DrawerLayout					drawer				= null;
	/**
	 * Set by onPageFinished when a completion page is reached; after that the back key skips the
	 * cancel prompt and acts like b1.
	 */
	private boolean				finalPage			= false;
	/**
	 * True only after the resend countdown has finished; the resend link ignores taps while it is
	 * false.
	 */
	public boolean					regenFlag			= false;
	/**
	 * The single resend countdown; startTimer cancels any running one before creating a new one,
	 * and onDestroy cancels it so ticks do not reach a destroyed activity.
	 */
	public CountDownTimer Count                  = null;
	public TextViewRegular				tvMobileNumberDisplay,tvResendOtp,tvrDear;
	public TextInputLayout				tilOtp;
	public TextInputEditText			tieOtp;
	/**
	 * Trimmed OTP captured by validateOTP; the validate and save requests read this field, so
	 * validateOTP must run before them.
	 */
	private String				otp					= "";
	/**
	 * Request id from a successful SMS OTP generation; both validate requests send it back, and it
	 * keeps its initial value until generateSMSOTP succeeds.
	 */
	private String ReqGUID = "";
	/**
	 * Last receipt response from getRegReceiptDetails, kept so loadRecipe can refill the receipt
	 * panel when an eSign or status page finishes.
	 */
	public JSONObject getRegReceiptResObject=null;
	public TextView tvrPranNumber,tvrCRATransectionID,tvrPaymentReferanceId,tvrStatus;
	public TextView tvrPaymentMode,tvrTransactionDate,tvrTierIAmount,tvrTierIIAmount;
	public TextView tvrPaymentGatewayCharges,tvrTotalAmount;
	public TableRow tblRowTierII;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urlweb_view_subscriber_registration);
		ctx = this;
		// FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		rlWebConttent = (RelativeLayout) findViewById(R.id.rlWebConttent);
		rlAutherigation     = (RelativeLayout) findViewById(R.id.rlAutherigation);
		rlNPSAccountStatus     = (RelativeLayout) findViewById(R.id.rlNPSAccountStatus);
		TextViewRegular tvrHeading =     (TextViewRegular) findViewById(R.id.tvrHeading);
		tvMobileNumberDisplay =     (TextViewRegular) findViewById(R.id.tvMobileNumberDisplay);
		tvResendOtp = (TextViewRegular) findViewById(R.id.tvResendOtp);
		tvrDear = (TextViewRegular) findViewById(R.id.tvrDear);
		tilOtp          = (TextInputLayout) findViewById(R.id.tilOtp);
		tieOtp         = (TextInputEditText) findViewById(R.id.tieOtp);
		tblRowTierII= (TableRow) findViewById(R.id.tblRowTierII);
		tvrPranNumber = (TextView) findViewById(R.id.tvrPranNumber);
		tvrCRATransectionID = (TextView) findViewById(R.id.tvrCRATransectionID);
		tvrPaymentReferanceId = (TextView) findViewById(R.id.tvrPaymentReferanceId);
		tvrStatus = (TextView) findViewById(R.id.tvrStatus);
		tvrPaymentMode = (TextView) findViewById(R.id.tvrPaymentMode);
		tvrTransactionDate = (TextView) findViewById(R.id.tvrTransactionDate);
		tvrTierIAmount = (TextView) findViewById(R.id.tvrTierIAmount);
		tvrTierIIAmount = (TextView) findViewById(R.id.tvrTierIIAmount);
		tvrPaymentGatewayCharges = (TextView) findViewById(R.id.tvrPaymentGatewayCharges);
		tvrTotalAmount = (TextView) findViewById(R.id.tvrTotalAmount);
		btnVerifyOTP = (Button) findViewById(R.id.btnVerifyOTP);
		btnContinueEsign = (Button) findViewById(R.id.btnContinueEsign);
		// The Tier II amount row shows only when Constants.AccountType is "2" (case-insensitive);
		// for any other value it is GONE and takes no space.
		tblRowTierII.setVisibility(Constants.AccountType.equalsIgnoreCase("2")?View.VISIBLE:View.GONE);


		wv = (WebView) findViewById(R.id.webView1);
		b1 = (Button) findViewById(R.id.b1);
		b2 = (Button) findViewById(R.id.b2);

		btnGotoApp = (Button)findViewById(R.id.btnGotoApp);
		btnDownloadPDF = (Button)findViewById(R.id.btnDownloadPDF);

		
		// Exits to Login with CLEAR_TASK plus NEW_TASK so this activity and its back stack are
		// removed, then clears the static registration fields so a new registration starts empty.
		btnGotoApp.setOnClickListener(v -> {

            Intent in = new Intent(ctx, Login.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            Constants.resetAllFieldsSubscriberRegistration();
        });
		
		// Both PDF buttons build the receipt URL as ApiURLs.PDF_URL_APY + ack + "_Receipt.pdf";
		// for example, ack "12345" gives the file name "12345_Receipt.pdf".
		btnDownloadPDF.setOnClickListener(v -> loadPdfFile(ApiURLs.PDF_URL_APY + Constants.ack+ "_Receipt.pdf"));

		// Goes to NewDashboard when LOGIN_STATE1 is 1 and to Login otherwise, clearing the task
		// the same way btnGotoApp does.
		b1.setOnClickListener(v -> {
            Intent in;
            if(Constants.LOGIN_STATE1==1){
                in = new Intent(ctx, NewDashboard.class);
            }else{
                in = new Intent(ctx, Login.class);
            }
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            Constants.resetAllFieldsSubscriberRegistration();
        });

		b2.setOnClickListener(v -> loadPdfFile(ApiURLs.PDF_URL_APY + Constants.ack + "_Receipt.pdf"));
		// Verification runs only when validateOTP passes. Flag "M" sends the code to the e-mail
		// check and any other flag to the SMS check, the same split that chose which channel
		// generated it.
		btnVerifyOTP.setOnClickListener(v -> {
            if (validateOTP())
                if(Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M")) {
                    validateEmailOTP();
                }else {
                    validateSMSOTP();
                }
        });
		btnContinueEsign.setOnClickListener(v -> getRegReceiptDetails("eSign"));
		// Resend clears the entry field and requests a new OTP on the same channel as before; taps
		// during the countdown do nothing because regenFlag is still false.
		tvResendOtp.setOnClickListener(v -> {
            if (regenFlag) {
                tieOtp.setText("");
                if(Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M"))
                    generateEmailOTPwithACK();
                else
                    generateSMSOTP();
            }
        });

		loadUrlInWebView(getIntent().getStringExtra("url"));
	}

	@SuppressLint("SetTextI18n")
	private void loadRecipe(){
    	if(getRegReceiptResObject!=null){
			try {
				tvrDear.setText("Dear "+getRegReceiptResObject.getString("SubscriberName"));
				tvrPranNumber.setText(getRegReceiptResObject.getString("PRAN"));
				tvrCRATransectionID.setText(getRegReceiptResObject.getString("TransactionID"));
				tvrPaymentReferanceId.setText(getRegReceiptResObject.getString("ReferenceID"));
				tvrStatus.setText(getRegReceiptResObject.getString("ErrorMessage"));
				tvrPaymentMode.setText(getRegReceiptResObject.getString("PaymentMode"));
				tvrTransactionDate.setText(getRegReceiptResObject.getString("TranscationDate"));
				tvrTierIAmount.setText(getRegReceiptResObject.getString("Tier1Amount"));
				tvrTierIIAmount.setText(getRegReceiptResObject.getString("Tier2Amount"));
				tvrPaymentGatewayCharges.setText(getRegReceiptResObject.getString("ServiceTax"));
				tvrTotalAmount.setText(getRegReceiptResObject.getString("TotalAmount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rejects an empty code and any code shorter than 6 characters after trimming, showing the
	 * error on tilOtp. For example, "12345" fails, while "123456" and longer strings pass, because
	 * length is the only check.
	 */
	private boolean validateOTP() {
		otp = tieOtp.getText().toString().trim();
		if (otp.length() == 0) {
			tilOtp.setError("Please enter OTP");
			return false;
		} else if (otp.length() < 6) {
			tilOtp.setError("Please enter valid OTP");
			return false;
		}
		return true;
	}

	/**
	 * Locks the resend link and counts down from fromMiliSec, relabelling it each second with
	 * millisUntilFinished / 1000; integer division makes 12 400 ms left show 12. onFinish restores
	 * the link's colour and text and sets regenFlag so the next tap resends. An exception inside a
	 * tick or the finish step cancels the timer instead of crashing.
	 */
	public void startTimer(long fromMiliSec) {
		regenFlag = false;
		if (Count != null)
			Count.cancel();
		Count = new CountDownTimer(fromMiliSec, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					tvResendOtp.setText(getResources().getString(R.string.re_generate_otp)+ " (" + millisUntilFinished / 1000 + " "+getResources().getString(R.string.seconds_with_bracket_close));
					tvResendOtp.setTextColor(Color.parseColor("#85001001"));
				} catch (Exception e) {
					e.printStackTrace();
					Count.cancel();
				}
			}
			@Override
			public void onFinish() {
				try {
					tvResendOtp.setTextColor(getResources().getColor(R.color.new_text_blue));
					tvResendOtp.setText(getResources().getString(R.string.re_generate_otp));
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
		if (Count != null)
			Count.cancel();
		super.onDestroy();
	}

	/**
	 * Shows a non-cancelable notice on top of the OTP panel; back presses and outside taps do not
	 * close it, only its action button does.
	 */
	private void alertForAuthenticaion() {
		Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
		Constants.d = dialog;
		dialog.setContentView(R.layout.alert_authentication);
		dialog.setCancelable(false);
		Button btnAction = (Button) dialog.findViewById(R.id.btnAction);
		btnAction.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * Requests an SMS OTP for the stored mobile number, tagged with the ack number. Success is
	 * read from ErrorCode inside "saveResponse" and ReqGUID from "smsResponse". On "0" it starts
	 * the resend lock, stores ReqGUID and shows the OTP panel with the masked number; otherwise it
	 * shows the server's ErrorMessage. A null body or a network failure only closes the progress
	 * dialog.
	 */
	private void generateSMSOTP(){
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			JsonObject req = new JsonObject();
			try {
				req.addProperty("PageName", "BeforePaymentAuth");
				req.addProperty("MobileNo", Constants.MOBILE_NO);
				req.addProperty("SourceApp", "mobile");
				req.addProperty("EmailID", Constants.EMAIL);
				req.addProperty("MACID", Globals.getImei(ctx));
				req.addProperty("ReqSendBy", Constants.ack);
				req.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.generateSMSOTP(req);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						Constants.reportingCrashlyticsWithMobile(Constants.MOBILE_NO);

						try {
							if (response.body() == null) {
								if (pd.isShowing())
									pd.dismiss();
								return;
							}
							// The Gson body is re-parsed through toString into an org.json object
							// so nested values can be read; a parse failure shows the generic
							// error alert.
							JSONObject jsonObject =new JSONObject(response.body().toString());
							if (jsonObject.getJSONObject("saveResponse").getString("ErrorCode").equals("0")) {
								// 30 * 1000 ms gives a 30-second wait before resend becomes
								// available.
								startTimer(30 * 1000);
								ReqGUID	= jsonObject.getJSONObject("smsResponse").getString("ReqGUID");
								rlAutherigation.setVisibility(View.VISIBLE);
								rlWebConttent.setVisibility(View.GONE);
								rlNPSAccountStatus.setVisibility(View.GONE);
								// Masks all but the last four digits of the mobile number
								tvMobileNumberDisplay.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_mobile)+ Constants.MOBILE_NO.replaceAll("\\d(?=(?:\\D*\\d){4})", "x") + ")");
							} else {
								UIModules.showAlert(ctx,jsonObject.getJSONObject("saveResponse").getString("ErrorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							UIModules.showAlert(ctx, ctx.getResources().getString(R.string.something_went_wrong_please_try_again_later));
						}
						if (pd.isShowing())
							pd.dismiss();
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {

				if (pd.isShowing())
					pd.dismiss();

			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}
	/**
	 * Sends the same request body as generateSMSOTP to the e-mail OTP endpoint. Here ErrorCode is
	 * read at the top level, and on "0" the OTP panel opens with the masked address and the
	 * 30-second lock starts. A non-zero code leaves the screen unchanged with no alert, and no
	 * ReqGUID is read.
	 */
	private void generateEmailOTPwithACK(){
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			JsonObject req = new JsonObject();
			try {
				req.addProperty("PageName", "BeforePaymentAuth");
				req.addProperty("MobileNo", Constants.MOBILE_NO);
				req.addProperty("SourceApp", "mobile");
				req.addProperty("EmailID", Constants.EMAIL);
				req.addProperty("MACID", Globals.getImei(ctx));
				req.addProperty("ReqSendBy", Constants.ack);
				req.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.generateEmailOTPwithACK(req);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.body() == null) {
							if (pd.isShowing())
								pd.dismiss();
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response.body().toString());
							if (jsonObject.getString("ErrorCode").equals("0")) {
								rlAutherigation.setVisibility(View.VISIBLE);
								rlWebConttent.setVisibility(View.GONE);
								rlNPSAccountStatus.setVisibility(View.GONE);
								// Masks the local part of the e-mail address except its first character
								tvMobileNumberDisplay.setText(ctx.getResources().getString(R.string.please_enter_digit_pin_recived_email)+ Constants.EMAIL.replaceAll("(?<=.{1}).(?=.*@)", "x") + ")");
								startTimer(30 * 1000);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (pd.isShowing())
							pd.dismiss();

					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {

				if (pd.isShowing())
					pd.dismiss();

			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}
	@Override
	public void onBackPressed() {
		if (!finalPage) {
			final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
			dialog.setContentView(R.layout.custom_alert);
			dialog.setCancelable(false);
			TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
			// These local b1 and b2 shadow the activity's fields and refer to the dialog's own
			// buttons.
			Button b1 = (Button) dialog.findViewById(R.id.b1);
			Button b2 = (Button) dialog.findViewById(R.id.b2);

			tv1.setText(getString(R.string.are_you_sure_you_want_to_cancel_the_transaction));
			b1.setText(ctx.getResources().getString(R.string.yes));
			b2.setText(ctx.getResources().getString(R.string.no));
			b1.setOnClickListener(v -> {

				Intent in;
				if(Constants.LOGIN_STATE1==1){
					in = new Intent(ctx, NewDashboard.class);
				}else{
					in = new Intent(ctx, Login.class);
				}
				in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(in);

			});
            b2.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
		} else
			b1.performClick();

    }
	/**
	 * Hands the URL to whichever app handles ACTION_VIEW, using the MIME type the content resolver
	 * reports for that URI and granting read permission on it.
	 */
	private void loadPdfFile(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.parse(url), ctx.getContentResolver().getType(Uri.parse(url)));
		ctx.startActivity(intent);
	}
	/**
	 * Fetches receipt details for the current ack number. With type "otp" (called after the OTP
	 * save) it shows the receipt panel. With "eSign" it builds the eSign URL from the returned
	 * PRAN and the stored e-mail and DOB, then loads it in the WebView. Any other type, or a
	 * non-zero code, only closes the progress dialog.
	 */
	private void getRegReceiptDetails(final String type) {
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			getRegReceiptReqObject = new JsonObject();
			try {
				getRegReceiptReqObject.addProperty("ackNumber",	Constants.ack);
				getRegReceiptReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.getRegReceiptDetails(getRegReceiptReqObject);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.body() == null) {
							if (pd.isShowing())
								pd.dismiss();
							return;
						}
						try {
							getRegReceiptResObject =new JSONObject(response.body().toString());
							// The parsed body is stored before its ErrorCode is checked, so an
							// error response also replaces the cached receipt that loadRecipe
							// reads.
							if (getRegReceiptResObject.getString("ErrorCode").equals("0")) {

								if(type.equalsIgnoreCase("otp")) {
									rlAutherigation.setVisibility(View.GONE);
									rlWebConttent.setVisibility(View.GONE);
									rlNPSAccountStatus.setVisibility(View.VISIBLE);
									loadRecipe();
								}else if(type.equalsIgnoreCase("eSign")) {
									String pran = getRegReceiptResObject.getString("PRAN");
									// Email, PRAN and DOB are URI-encoded so characters such as
									// '@' or '/' cannot break the query string; AckNumber is
									// appended as is.
									String url = ApiURLs.CB_ESIGN + "&Email="+Uri.encode(Constants.EMAIL)+"&PRAN="+Uri.encode(pran)+"&DOB="+ Uri.encode(Constants.DOB)+"&RequestType="+"ManchEsign"+"&AckNumber="+Constants.ack;
									loadUrlInWebView(url);
									rlAutherigation.setVisibility(View.GONE);
									rlWebConttent.setVisibility(View.VISIBLE);
									rlNPSAccountStatus.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (pd.isShowing())
							pd.dismiss();
					}


					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {
			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}

	/**
	 * Records that the acknowledgement OTP passed. It sends the same code as both MobileOTP and
	 * EmailOTP, with Flag naming the channel: "E" from the e-mail check and "M" from the SMS
	 * check. On ErrorCode "0" it chains to getRegReceiptDetails("otp"), which shows the receipt;
	 * otherwise it shows the server message.
	 */
	private void saveMobileEmailOTPBeforePayment(final String Flag, final String OTP) {
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			saveMobileEmailOTPBeforePaymentObject = new JsonObject();
			try {
				saveMobileEmailOTPBeforePaymentObject.addProperty("AckNumber", Constants.ack);
				saveMobileEmailOTPBeforePaymentObject.addProperty("MobileNo", Constants.MOBILE_NO);
				saveMobileEmailOTPBeforePaymentObject.addProperty("Email", Constants.EMAIL);
				saveMobileEmailOTPBeforePaymentObject.addProperty("MobileOTP", OTP);
				saveMobileEmailOTPBeforePaymentObject.addProperty("EmailOTP", OTP);
				saveMobileEmailOTPBeforePaymentObject.addProperty("MobileEmailRegstredFlag", Flag);
				saveMobileEmailOTPBeforePaymentObject.addProperty("AckOTPsAuthentication", "Y");
				saveMobileEmailOTPBeforePaymentObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.saveMobileEmailOTPBeforePayment(saveMobileEmailOTPBeforePaymentObject);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						JSONObject jsonObject;
						if (response.body() == null) {
							if (pd.isShowing())
								pd.dismiss();
							return;
						}
						try {
							jsonObject =new JSONObject(response.body().toString());
							if (jsonObject.getString("ErrorCode").equals("0")) {
								getRegReceiptDetails("otp");
							} else {
								UIModules.showAlert(ctx,jsonObject.getString("ErrorMessage"));
							}
							if (pd.isShowing())
								pd.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {
			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}

	/**
	 * Verifies the typed code through the same endpoint that generates e-mail OTPs, marked by
	 * Verificationflag "V". On success it sets Constants.AckOTPsAuthentication to "Y", which
	 * onPageFinished reads later, and saves the result with channel "E".
	 */
	private void validateEmailOTP() {
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			otpReqObject = new JsonObject();
			try {
				otpReqObject.addProperty("EmailOTP", otp);
				otpReqObject.addProperty("SourceApp", "mobile");
				otpReqObject.addProperty("Verificationflag", "V");
				otpReqObject.addProperty("ReqGUID", ReqGUID);
				otpReqObject.addProperty("Flag", "R");
				otpReqObject.addProperty("ReqSendBy", Constants.ack);
				otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.generateEmailOTPwithACK(otpReqObject);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						JSONObject jsonObject;
						if (response.body() == null) {
							if (pd.isShowing())
								pd.dismiss();
							return;
						}
						try {
							jsonObject =new JSONObject(response.body().toString());
							if (jsonObject.getString("ErrorCode").equals("0")) {
								Constants.AckOTPsAuthentication = "Y";
								saveMobileEmailOTPBeforePayment("E",otp);
							} else {
								UIModules.showAlert(ctx,jsonObject.getString("ErrorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (pd.isShowing())
							pd.dismiss();
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {
			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}

	/**
	 * SMS counterpart of validateEmailOTP: it sends the code as OTPCode together with the ReqGUID
	 * from generateSMSOTP. On success it sets the same static flag and saves with channel "M".
	 */
	private void validateSMSOTP() {
		if (Globals.iO(ctx)) {
			final ProgressDialog pd = Globals.createProgressDialog(ctx);
			pd.show();
			otpReqObject = new JsonObject();
			try {
				otpReqObject.addProperty("OTPCode", otp);
				otpReqObject.addProperty("SourceApp", "mobile");
				otpReqObject.addProperty("ReqGUID", ReqGUID);
				otpReqObject.addProperty("Flag", "R");
				otpReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

				RetrofitApiInterface apiService = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
				Call<JsonObject> call = apiService.validateSMSOTP(otpReqObject);
				call.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						Constants.reportingCrashlyticsWithMobile(Constants.MOBILE_NO);
						JSONObject jsonObject;
						try {
							if (response.body() == null) {
								if (pd.isShowing())
									pd.dismiss();
								return;
							}
							jsonObject =new JSONObject(response.body().toString());
							if (jsonObject.getString("ErrorCode").equals("0")) {
								Constants.AckOTPsAuthentication = "Y";
								saveMobileEmailOTPBeforePayment("M",otp);
							} else {

								UIModules.showAlert(ctx,jsonObject.getString("ErrorMessage"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (pd.isShowing())
							pd.dismiss();
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t) {
						if (pd.isShowing())
							pd.dismiss();

					}
				});
				call.request().toString();
			} catch (JsonIOException e) {
			}
		} else {
			UIModules.showAlert(ctx,"No network connection. Please try again later");
		}
	}
	
	/**
	 * Configures the WebView for JavaScript pages that use DOM storage and may open windows,
	 * scaled to fit the screen and zoomable, then loads url. The progress bar follows load
	 * progress and hides at 100. MyWebViewClient is set last, so it is the client that handles
	 * navigation and page events. The cache is cleared after the load has been started.
	 */
	public final void loadUrlInWebView(String url) {
		
		wv.setWebViewClient(new WebViewClient());
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100)
					progressBar.setVisibility(View.GONE);

				progressBar.setProgress(progress);
			}
		});

		wv.setWebViewClient(new MyWebViewClient());

		wv.loadUrl(url);
		wv.clearCache(true);
	}

	/**
	 * Routes navigation and reacts to finished pages; its onPageFinished decides which panel the
	 * flow shows next.
	 */
	public class MyWebViewClient extends WebViewClient {
		/**
		 * Load errors are ignored, leaving whatever the WebView currently shows.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {


			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}
			// Otherwise allow the OS to handle it
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The bar reappears at every page start; the WebChromeClient hides it again when
			// progress reaches 100.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			String url1 = url;


			if (url1.contains("BillDeskT2Success") || url1.contains("billdeskt2success") || url1.contains("Success") || url1.contains("getsuccessreturn"))

			{
				if(url1.contains("Success") &&  Constants.AckOTPsAuthentication.equalsIgnoreCase("Y")){
					rlWebConttent.setVisibility(View.VISIBLE);
					rlAutherigation.setVisibility(View.GONE);
					rlNPSAccountStatus.setVisibility(View.GONE);
					b2.setVisibility(View.VISIBLE);
					b1.setVisibility(View.VISIBLE);
					finalPage = true;
				}else {
					rlWebConttent.setVisibility(View.GONE);
					rlAutherigation.setVisibility(View.VISIBLE);
					rlNPSAccountStatus.setVisibility(View.GONE);
					if(Constants.MobileEmailRegstredFlag.equalsIgnoreCase("M"))
						generateEmailOTPwithACK();
					else
						generateSMSOTP();
					alertForAuthenticaion();
				}
			} else {
				if(url1.contains("esignstatus") || url1.contains("UpiResponse") || url1.contains("offline-kyc") || url1.contains("UpdateEsignDocumentStatus")){
					rlAutherigation.setVisibility(View.GONE);
					rlWebConttent.setVisibility(View.GONE);
					rlNPSAccountStatus.setVisibility(View.VISIBLE);
					loadRecipe();
				}
			}

			// Runs regardless of the branches above: payment-response and UPI response pages hide
			// b2, keep b1 and set finalPage, and INVISIBLE keeps b2's space in the layout. A
			// "UpiResponse" URL matches both blocks, so it shows the receipt panel and also sets
			// finalPage.
			if (url1.contains("BillDeskResponse") || url1.contains("UpiResponse")) {
				b2.setVisibility(View.INVISIBLE);
				b1.setVisibility(View.VISIBLE);
				finalPage = true;
            }
		}
	}

}
