/*
 * Provides a shared base for the app's screens. onCreate inflates the subclass layout and wires
 * the toolbar, navigation drawer, bottom tab bar and logout control. The drawer shows the APY menu
 * or the full menu depending on whether the running class's simple name contains "APY". Logout
 * clears app data and the static session fields in Constants, carries a few preferences across,
 * and restarts at a login screen. The lifecycle callbacks share the static Constants.LREM marker
 * and the static cdt timer: onPause marks "pause", onStop starts a session countdown one second
 * later only if nothing resumed meanwhile, and onRestart shows an expiry dialog once the session
 * has ended. Setting or changing a pattern or PIN runs an AsyncTask that posts a hashed value to
 * the server and logs out on success.
 */
package com.fendabex.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mitefen.APYGenerateStatement;
import com.mitefen.APYLast5Contributions;
import com.mitefen.APYLogin;
import com.mitefen.APYMainActivity;
import com.mitefen.APYProfile;
import com.google.android.material.navigation.NavigationView;
import com.fendabex.Contribution;
import com.fendabex.ContributionReceipt;
import com.fendabex.D_Remit_Home;
import com.fendabex.DownloadSOT;
import com.fendabex.ErrorRectificationModuleRequest;
import com.fendabex.ErrorRectificationModuleStatusView;
import com.fendabex.FATCADetails;
import com.fendabex.GenerateStatement;
import com.fendabex.LogGrievance;
import com.fendabex.Login;
import com.fendabex.NAVGraphs;
import com.fendabex.NewDashboard;
import com.fendabex.Notifications;
import com.fendabex.OneWaySwitchRequest;
import com.fendabex.PanSeeding;
import com.fendabex.R;
import com.fendabex.ReIssuePRAN;
import com.fendabex.SessionExpiring;
import com.fendabex.Setting;
import com.fendabex.TabBarControllers.Profile;
import com.fendabex.TabBarControllers.SchemePreferenceChange;
import com.fendabex.TierTwoWithdrawal;
import com.fendabex.adapters.ExpandListAdapter;
import com.fendabex.exit_and_withdrawal.CheckAnnuaityQuotes;
import com.fendabex.exit_and_withdrawal.DefferredWithdrawalAndContinuousOfPran;
import com.fendabex.exit_and_withdrawal.ESign;
import com.fendabex.exit_and_withdrawal.InitiatePartialWithdrawal;
import com.fendabex.exit_and_withdrawal.Superannuation;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.service_request.UpdateAddressDetailsService;
import com.fendabex.service_request.UpdateBankDetailsService;
import com.fendabex.service_request.UpdateNomineeDetailsService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply only the layout through getLayoutResource. That layout must contain the views
 * onCreate looks up by id: toolbar, nav_view, left_drawer, drawer_layout, tool_ntfc, tool_logout,
 * tv_appversion and tvLogout. Only the bottom tab bar lookups are guarded by a try.
 */
public abstract class BaseActivity extends SuperClass implements
		NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Set to this at the start of onCreate; the lambdas and the inner tasks use it as their
	 * Context, so nothing that reads it may run before that assignment.
	 */
	public BaseActivity ctx;
	/**
	 * Bound in onCreate before toolCode runs, because toolCode sets their visibility and click
	 * listeners without null checks.
	 */
	public ImageView tool_ntfc, tool_logout;
	public TextView tv_appversion, tvLogout;
	public ArrayList<String> listDataHeader;
	public HashMap<String, List<String>> listDataChild;
	/**
	 * Static, so it holds the drawer list of the most recently created screen; each call to
	 * enableExpandableList replaces it.
	 */
	public static ExpandableListView expListView;
	private JSONObject jObj;

	/**
	 * Layout resource id passed to setContentView in onCreate; it is called before any view
	 * lookup.
	 */
	public abstract int getLayoutResource();

	/**
	 * A single session countdown shared by every screen. onStop replaces it, while logoutAction,
	 * onCDTFinish, onRestart and its own tick cancel it.
	 */
	public static CountDownTimer cdt;

	/**
	 * Runs from onCreate and again from each onResume. When LOGIN_STATE1 is 1, the bell is shown
	 * (except on the Notifications screen) and the logout icon is hidden. When logged out, the
	 * visibility set by the layout is left as it is. Tapping the bell opens Notifications and
	 * finishes the current screen unless it is the dashboard.
	 */
	public void toolCode() {
		if (Constants.LOGIN_STATE1 == 1) {
			if (!getClass().getSimpleName().equals("Notifications"))
				tool_ntfc.setVisibility(View.VISIBLE);
			tool_logout.setVisibility(View.GONE);
		}

		// The class name is checked again at click time, so tapping the bell while on
		// Notifications does nothing instead of stacking another copy.
		tool_ntfc.setOnClickListener(v -> {
			if (!getClass().getSimpleName().equals("Notifications")) {
				startActivity(new Intent(this, Notifications.class));
				closeMain();
			}
		});

		// The toolbar logout icon goes through the confirmation dialog rather than logging out
		// directly.
		tool_logout.setOnClickListener(v -> logout2(BaseActivity.this));
	}

	/**
	 * Highlights the bottom tab for the current screen and wires clicks on the other three.
	 * Screens are matched by simple class name, so renaming a class drops its highlight. An
	 * unmatched screen gets tab -1: no icons change and all four tabs become clickable. onCreate
	 * calls this inside a try, so any exception here is only printed.
	 */
	private void tabCode() {

		// Logged-out users get no tab bar at all, although the click listeners below are still
		// attached to the hidden views.
		if (Constants.LOGIN_STATE1 != 1)
			findViewById(R.id.bottom_Lay).setVisibility(View.GONE);

		// Several screens share one tab. For example, ContributionNext and URLWebViewContribution
		// both map to 3, so the contribution tab stays highlighted across that flow.
		final int tab;
		if (getClass().getSimpleName().equals("NewDashboard"))
			tab = 1;
		else if (getClass().getSimpleName().equals("Profile"))
			tab = 2;
		else if (getClass().getSimpleName().equals("Contribution"))
			tab = 3;
		else if (getClass().getSimpleName().equals("ContributionNext"))
			tab = 3;
		else if (getClass().getSimpleName().equals("URLWebViewContribution"))
			tab = 3;
		else if (getClass().getSimpleName().equals("LogGrievance"))
			tab = 4;
		else
			tab = -1;

		// The selected tab gets the blue icon and the selected text colour but no click listener,
		// so tapping it does not relaunch the current screen.
		if (tab == 1) {
			((ImageView) findViewById(R.id.bottom_Iv1)).setImageResource(R.drawable.ic_tab_new_home_blue_icon);
			((ImageView) findViewById(R.id.bottom_Iv2)).setImageResource(R.drawable.ic_tab_new_profile_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv3)).setImageResource(R.drawable.ic_tab_new_contribution_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv4)).setImageResource(R.drawable.ic_tab_new_support_gray_icon);
			((TextView)findViewById(R.id.tvDashboard)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_selected_color));
			((TextView)findViewById(R.id.tvMyProfile)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvContribution)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvSupport)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
		} else {
			// Opens a new dashboard instance without finishing the current screen, so back returns
			// here.
			findViewById(R.id.entireLay1).setOnClickListener(v -> startActivity(new Intent(ctx, NewDashboard.class)));
		}

		if (tab == 2) {
			((ImageView) findViewById(R.id.bottom_Iv1)).setImageResource(R.drawable.ic_tab_new_home_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv2)).setImageResource(R.drawable.ic_tab_new_profile_blue_icon);
			((ImageView) findViewById(R.id.bottom_Iv3)).setImageResource(R.drawable.ic_tab_new_contribution_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv4)).setImageResource(R.drawable.ic_tab_new_support_gray_icon);
			((TextView)findViewById(R.id.tvDashboard)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvMyProfile)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_selected_color));
			((TextView)findViewById(R.id.tvContribution)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvSupport)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
		} else {
			findViewById(R.id.entireLay2).setOnClickListener(v -> startActivity(new Intent(ctx, Profile.class)));
		}

		if (tab == 3) {
			((ImageView) findViewById(R.id.bottom_Iv1)).setImageResource(R.drawable.ic_tab_new_home_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv2)).setImageResource(R.drawable.ic_tab_new_profile_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv3)).setImageResource(R.drawable.ic_tab_new_contribution_blue_icon);
			((ImageView) findViewById(R.id.bottom_Iv4)).setImageResource(R.drawable.ic_tab_new_support_gray_icon);
			((TextView)findViewById(R.id.tvDashboard)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvMyProfile)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvContribution)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_selected_color));
			((TextView)findViewById(R.id.tvSupport)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
		} else {
			findViewById(R.id.entireLay3).setOnClickListener(v -> startActivity(new Intent(ctx, Contribution.class)));
		}

		if (tab == 4) {
			((ImageView) findViewById(R.id.bottom_Iv1)).setImageResource(R.drawable.ic_tab_new_home_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv2)).setImageResource(R.drawable.ic_tab_new_profile_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv3)).setImageResource(R.drawable.ic_tab_new_contribution_gray_icon);
			((ImageView) findViewById(R.id.bottom_Iv4)).setImageResource(R.drawable.ic_tab_new_support_blue_icon);
			((TextView)findViewById(R.id.tvDashboard)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvMyProfile)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvContribution)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_unselected_color));
			((TextView)findViewById(R.id.tvSupport)).setTextColor(ContextCompat.getColor(ctx, R.color.tab_item_selected_color));
		} else {
			findViewById(R.id.entireLay4).setOnClickListener(v -> startActivity(new Intent(ctx, LogGrievance.class)));
		}

	}

	/**
	 * Static so it can be called with any Context. It asks for confirmation in the custom alert
	 * layout and runs logoutAction only when b1 is tapped. The dialog is stored in Constants.d,
	 * which resetValues later sets back to null. ctx must be an Activity, because logoutAction
	 * casts it in order to finish it.
	 */
	public static void logout2(final Context ctx) {
		final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
		Constants.d = d;
		d.setContentView(R.layout.custom_alert);
		// Not cancelable, so back or a tap outside cannot dismiss it; the user must choose b1 or
		// b2.
		d.setCancelable(false);
		TextView tv1 = d.findViewById(R.id.tv1);
		Button b1 = (Button) d.findViewById(R.id.b1);
		Button b2 = (Button) d.findViewById(R.id.b2);
		tv1.setText(ctx.getResources().getString(R.string.are_you_sure_you_want_to_logout));

		b1.setOnClickListener(v -> {
			logoutAction(ctx);
		});

		b2.setOnClickListener(v -> {
			d.dismiss();
		});
		d.show();
	}

	/**
	 * Wipes the session while keeping device-level settings. It first reads the values to keep:
	 * user name, language, festival DND ids, pattern and PIN locks with their user names, lock
	 * priority, splash flag and remember-me. It then clears preferences and app files, resets
	 * Constants, writes the kept values back and launches a login screen as a new task. The reads
	 * must come before clearApplicationData, which removes the stores they come from.
	 */
	public static void logoutAction(Context ctx) {

		// The key and token from the static preferences file are copied into MyApplication here
		// and written back after the wipe, so logging out does not lose them.
		AppPreferences appPref = new AppPreferences(ctx, AppPreferences.APPLICATION_STATIC_PREF);
		MyApplication.secreteKey = appPref.getPrefValue(AppPreferences.KEY);
		MyApplication.token = appPref.getPrefValue(AppPreferences.TOKEN);

		String db_userName = "";
		String db_language = "";
		String db_festivalDNDIds = "";
		String db_patternLock = "";
		String db_patternLockUserName = "";
		String db_pinLock = "";
		String db_pinLockUserName = "";
		String db_userNameLogin = "";
		// -1 means "not found" for the int preferences, so a stored lock priority is restored only
		// when it was something other than -1.
		int db_lockPriority = -1;
		String db_splashCompleted = "";
		int db_rememMe = -1;

		if (Database.loadPreferences(ctx, "userName").length() > 0)
			db_userName = Database.loadPreferences(ctx, "userName");

		if (Database.loadPreferences(ctx, "language").length() > 0)
			db_language = Database.loadPreferences(ctx, "language");

		if (Database.loadPlainPreferences(ctx, "festival_DND_IDs").length() > 0)
			db_festivalDNDIds = Database.loadPlainPreferences(ctx, "festival_DND_IDs");

		// When a pattern lock exists, the user name is reread with it so the lock and the name it
		// belongs to are restored together; the PIN block below does the same.
		if (Database.loadPreferences(ctx, "patternlock").length() > 0) {
			db_patternLock = Database.loadPreferences(ctx, "patternlock");
			db_userName = Database.loadPreferences(ctx, "userName");
			db_patternLockUserName = Database.loadPreferences(ctx, "userName_pattern");
		}

		if (Database.loadPreferences(ctx, "pinlock").length() > 0) {
			db_pinLock = Database.loadPreferences(ctx, "pinlock");
			db_userName = Database.loadPreferences(ctx, "userName");
			db_pinLockUserName = Database.loadPreferences(ctx, "userName_pin");
		}

		// This value is kept in memory only. resetValues blanks Login_Constants_userName, so it is
		// restored from this copy afterwards.
		if (Constants.Login_Constants_userName.length() > 0)
			db_userNameLogin = Constants.Login_Constants_userName;

		if (Database.loadIntPreferences(ctx, "lockpriority") != -1)
			db_lockPriority = Database.loadIntPreferences(ctx, "lockpriority");

		// Only the value "1" is carried over; any other splash value is dropped by the wipe.
		if (Database.loadPreferences(ctx, "splash_completed").equals("1"))
			db_splashCompleted = Database.loadPreferences(ctx, "splash_completed");

		// Remember-me survives only when it equals 1; any other stored value is lost.
		if (Database.loadIntPreferences(ctx, "rememMe") == 1)
			db_rememMe = Database.loadIntPreferences(ctx, "rememMe");

		// Order matters: clear storage, then reset the static fields, then write back. Anything
		// written before the clear would be erased with it.
		clearApplicationData(ctx);
		resetValues();

		if (db_userName.length() > 0)
			Database.savePreferences(ctx, "userName", db_userName);
		if (db_language.length() > 0)
			Database.savePreferences(ctx, "language", db_language);
		if (db_festivalDNDIds.length() > 0)
			Database.savePlainPreferences(ctx, "festival_DND_IDs", db_festivalDNDIds);

		if (db_patternLock.length() > 0) {
			Database.savePreferences(ctx, "patternlock", db_patternLock);
			Database.savePreferences(ctx, "userName", db_userName);
			Database.savePreferences(ctx, "userName_pattern", db_patternLockUserName);
		}

		if (db_pinLock.length() > 0) {
			Database.savePreferences(ctx, "pinlock", db_pinLock);
			Database.savePreferences(ctx, "userName", db_userName);
			Database.savePreferences(ctx, "userName_pin", db_pinLockUserName);
		}

		if (db_userNameLogin.length() > 0)
			Constants.Login_Constants_userName = db_userNameLogin;

		if (db_lockPriority != -1)
			Database.saveIntPreferences(ctx, "lockpriority", db_lockPriority);

		if (db_splashCompleted.length() > 0)
			Database.savePreferences(ctx, "splash_completed", db_splashCompleted);

		if (db_rememMe == 1)
			Database.saveIntPreferences(ctx, "rememMe", db_rememMe);

		// Stops the session countdown so a later tick cannot open SessionExpiring after the user
		// has logged out.
		if (null != cdt)
			cdt.cancel();

		Intent itnt;
		// Screens whose class name contains APY return to the APY login; all others return to the
		// main login.
		if (ctx.getClass().getSimpleName().contains("APY")) {
			itnt = new Intent(ctx, APYLogin.class);
		} else {
			itnt = new Intent(ctx, Login.class);
		}
		//Variables from Static prefs should be stored again.
		appPref.setPrefValue(AppPreferences.KEY, MyApplication.secreteKey);
		appPref.setPrefValue(AppPreferences.TOKEN, MyApplication.token);

		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so back cannot
		// return to a signed-in screen.
		itnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		itnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(itnt);

		// WebView cookies and cache files are cleared after the login screen has been launched;
		// flush persists the cookie removal.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
		deleteTempFiles(ctx);

		((Activity) ctx).finish();
	}

	/**
	 * Clears the static session values kept in {@link Constants}
	 */
	public static void resetValues() {
		Constants.Login_Constants_Email = "";
		Constants.Login_Constants_MobileNo = "";
		Constants.Login_Constants_DOB = "";
		Constants.Login_Constants_NRI = "";
		Constants.Login_Constants_DisplayName = "";
		Constants.Login_Constants_userID = "";
		Constants.Login_Constants_userName = "";
		Constants.Login_Constants_access_token = "";
		// The session length is restored to 1800000 ms, which is 30 minutes; onStop uses this
		// value as the countdown duration.
		Constants.Login_Constants_expires_in = 1800000L;
		Constants.Login_Constants_AccountType = "";
		Constants.Login_Constants_token_type = "";
		Constants.Login_Constants_NRIBankStatus = "";
		Constants.Login_Constants_T1_Amount = "";
		Constants.Login_Constants_T2_Amount = "";
		Constants.Login_Constants_issued = "";
		Constants.Login_Constants_expires = "";
		Constants.Login_Constants_UC_Category = "";
		Constants.Login_Constants_FATCAStatus = false;
		Constants.Login_Constants_AadhaarSeeding = false;
		Constants.Login_Constants_PANSeeding = false;
		Constants.APY_NAME = "";
		Constants.APY_NLCC_NAME = "";
		Constants.APY_NLCC_REG_NO = "";
		Constants.APY_PENSION_AMOUNT = "";
		Constants.APY_ADDRESS = "";
		Constants.APY_EMAIL = "";
		Constants.APY_PRAN = "";
		Constants.APY_STATUS = "";
		Constants.APY_FREQUENCY = "";
		Constants.APY_CONTRIBUTION_AMOUNT = "";
		Constants.APY_CONTACT_NUMBER = "";
		Constants.APY_CURRENT_VALUE = "";
		Constants.PROFILE_PERSONAL_NAME = "";
		Constants.PROFILE_PERSONAL_DOB = "";
		Constants.PROFILE_PERSONAL_MOBILE = "";
		Constants.PROFILE_PERSONAL_EMAIL = "";
		Constants.Profile_PersonalDetails_Constants_CORRESPONDANCE_ADDRESS = "";
		Constants.Profile_PersonalDetails_Constants_PERMANENT_ADDRESS = "";
		Constants.Profile_BankDetails_Constants_T1_Name = "";
		Constants.Profile_BankDetails_Constants_T1_Branch = "";
		Constants.Profile_BankDetails_Constants_T1_Number = "";
		Constants.Profile_BankDetails_Constants_T1_Type = "";
		Constants.Profile_BankDetails_Constants_T1_IFSC = "";
		Constants.Profile_BankDetails_Constants_T2_Name = "";
		Constants.Profile_BankDetails_Constants_T2_Branch = "";
		Constants.Profile_BankDetails_Constants_T2_Number = "";
		Constants.Profile_BankDetails_Constants_T2_Type = "";
		Constants.Profile_BankDetails_Constants_T2_IFSC = "";
		Constants.GENERATE_PASSWORD_EMAIL = "";
		Constants.GENERATE_PASSWORD_NAME = "";
		Constants.GENERATE_PASSWORD_MOBILE = "";
		Constants.GENERATE_PASSWORD_TPINFLAG = "";
		Constants.GENERATE_PASSWORD_PRAN = "";
		Constants.GENERATE_PASSWORD_DOB = "";
		Constants.GENERATE_PASSWORD_REQGUID = "";
		Constants.GENERATE_PASSWORD_TIER_TYPE = "";
		Constants.GENERATE_PASSWORD_NRI_BANK_STATUS = "";
		Constants.UPDATE_ADDRESS_TRANSACTION_ID = "";
		Constants.UPDATE_ADDRESS_CA_PRAN = "";
		Constants.UPDATE_ADDRESS_CA_DOORNUMBER = "";
		Constants.UPDATE_ADDRESS_CA_VILLAGE = "";
		Constants.UPDATE_ADDRESS_CA_LANDMARK = "";
		Constants.UPDATE_ADDRESS_CA_ROADNUMBER = "";
		Constants.UPDATE_ADDRESS_CA_AREA = "";
		Constants.UPDATE_ADDRESS_CA_COUNTRY = "";
		Constants.UPDATE_ADDRESS_CA_STATE = "";
		Constants.UPDATE_ADDRESS_CA_CITY = "";
		Constants.UPDATE_ADDRESS_CA_PINCODE = "";
		Constants.UPDATE_ADDRESS_CA_ADDRESSTYPE = "";
		Constants.UPDATE_ADDRESS_CA_MAILING_ADDRESS = "";
		Constants.UPDATE_ADDRESS_CA_PROOF = "";
		Constants.UPDATE_ADDRESS_CA_PROOFID = "";
		Constants.UPDATE_ADDRESS_PA_PRAN = "";
		Constants.UPDATE_ADDRESS_PA_DOORNUMBER = "";
		Constants.UPDATE_ADDRESS_PA_VILLAGE = "";
		Constants.UPDATE_ADDRESS_PA_LANDMARK = "";
		Constants.UPDATE_ADDRESS_PA_ROADNUMBER = "";
		Constants.UPDATE_ADDRESS_PA_AREA = "";
		Constants.UPDATE_ADDRESS_PA_COUNTRY = "";
		Constants.UPDATE_ADDRESS_PA_STATE = "";
		Constants.UPDATE_ADDRESS_PA_CITY = "";
		Constants.UPDATE_ADDRESS_PA_PINCODE = "";
		Constants.UPDATE_ADDRESS_PA_ADDRESSTYPE = "";
		Constants.UPDATE_ADDRESS_PA_MAILING_ADDRESS = "";
		Constants.UPDATE_ADDRESS_PA_PROOF = "";
		Constants.UPDATE_ADDRESS_PA_PROOFID = "";
		Constants.UPDATE_ADDRESS_A_DOORNUMBER = "";
		Constants.UPDATE_ADDRESS_A_VILLAGE = "";
		Constants.UPDATE_ADDRESS_A_LANDMARK = "";
		Constants.UPDATE_ADDRESS_A_ROADNUMBER = "";
		Constants.UPDATE_ADDRESS_A_AREA = "";
		Constants.UPDATE_ADDRESS_A_COUNTRY = "";
		Constants.UPDATE_ADDRESS_A_STATE = "";
		Constants.UPDATE_ADDRESS_A_CITY = "";
		Constants.UPDATE_ADDRESS_A_PINCODE = "";
		Constants.UPDATE_CONTACT_DETAILS_MOBILE = "";
		Constants.UPDATE_CONTACT_DETAILS_TELEPHONE = "";
		Constants.UPDATE_CONTACT_DETAILS_EMAIL = "";
		Constants.UPDATE_CONTACT_DETAILS_MOBILE_REQGUID = "";
		Constants.UPDATE_CONTACT_DETAILS_EMAIL_REQGUID = "";
		Constants.SPC_REQUEST_REQGUID_Tier1 = "";
		Constants.SPC_REQUEST_REQGUID_Tier2 = "";
		Constants.ONEWAY_SWITCH_REQUEST_REQGUID = "";
		Constants.SECTOR = "";
		Constants.TOTAL_BALANCE = "";
		Constants.TOTAL_UNITS = 0.0F;
		Constants.OTP_EditText = null;
		// toolCode, tabCode, home and onRestart read LOGIN_STATE1 = 0 as logged out.
		// SESSION_ACTIVE1 returns to true so the next login starts with a live session.
		Constants.LOGIN_STATE1 = 0;
		Constants.SESSION_ACTIVE1 = true;
		Constants.LREM = "";
		// From here on the fields are fixed settings rather than user data: delimiters, response
		// codes, request codes, OTP_LENGTH and SHORT_TIMER are set back to these literals. Any
		// change made to them at runtime is lost on logout.
		Constants.GENERAL_DELIMITER_FORMATTER = "@@||@@";
		Constants.FESTIVAL_DELIMITER_FORMATTER = "@@!!@@";
		Constants.MULTIPLE_ALERT_FORMATTER = "##";
		Constants.REPLACE_CONTROL = "2017NPSnr";
		Constants.CAPTCHA_DATA = "";
		Constants.FORCE_UPDATE = "999";
		Constants.OPTIONAL_UPDATE = "900";
		Constants.PASSWORD_EXPIRY = "109";
		Constants.SUCCESS_RESP = "0";
		Constants.PIN_PATTERN_RESET = "2";
		Constants.PIN_PATTERN_REGISTER = "3";
		Constants.NULL_RESP = "null";
		Constants.VOICE_RECOG_CODE = 1967;
		Constants.PATTERN_CODE_SET = 1971;
		Constants.PATTERN_CODE_CHANGE = 1975;
		Constants.PATTERN_CODE_CONFIRM = 1979;
		Constants.PIN_CODE_SET = 1983;
		Constants.PIN_CODE_CHANGE = 1987;
		Constants.PIN_CODE_CONFIRM = 1979;
		Constants.PATTERN_CANCEL_FLAG = false;
		Constants.PATTERN_CHANGE_FLAG = false;
		Constants.PATTERN_FORGOT_FLAG = false;
		Constants.PIN_CANCEL_FLAG = false;
		Constants.PIN_CHANGE_FLAG = false;
		Constants.TTS_AVAILABLE = true;
		Constants.DB_TABLE = "NPS";
		// Drops the reference to the logout confirmation dialog stored by logout2.
		Constants.d = null;
		Constants.OTP_LENGTH = 6;
		Constants.SHORT_TIMER = 60;
		Constants.UPLOADED_PIC = "";
		Constants.UPLOADED_PIC_NAME = "";
		Constants.UPLOADED_PIC_SIZE = 0L;
		Constants.DREMIT_T1_DRemitNumber = "";
		Constants.DREMIT_T1_RequestedDate = "";
		Constants.DREMIT_T1_ApprovedDate = "";
		Constants.DREMIT_T1_Status = "";
		Constants.DREMIT_T1_StatusStr = "";
		Constants.DREMIT_T1_RejectionReason = "";
		Constants.DREMIT_T1_AccountTypeStr = "";
		Constants.DREMIT_T1_IFSCcode = "";
		Constants.DREMIT_T1_RequestNumber = "";
		Constants.DREMIT_T1_AccountName = "";
		Constants.DREMIT_T2_DRemitNumber = "";
		Constants.DREMIT_T2_RequestedDate = "";
		Constants.DREMIT_T2_ApprovedDate = "";
		Constants.DREMIT_T2_Status = "";
		Constants.DREMIT_T2_StatusStr = "";
		Constants.DREMIT_T2_RejectionReason = "";
		Constants.DREMIT_T2_AccountTypeStr = "";
		Constants.DREMIT_T2_IFSCcode = "";
		Constants.DREMIT_T2_RequestNumber = "";
		Constants.DREMIT_T2_AccountName = "";
	}

	/**
	 * Instance counterpart of logout2 that uses a platform AlertDialog with yes and no buttons.
	 * The builder is bound to this activity, while logoutAction receives ctx, which must be an
	 * Activity.
	 */
	public void logout(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.are_you_sure_you_want_to_logout));
		// Add the buttons
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {
			// User clicked OK button
			logoutAction(ctx);
		});
		builder.setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> {
			// User cancelled the dialog
			dialog.dismiss();
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Clears the preference file named by Constants.DB_TABLE, then recursively deletes every entry
	 * in the app's data directory (the parent of the cache directory) except one named lib. This
	 * removes far more than the DB_TABLE file, which is why logoutAction writes back the values it
	 * saved beforehand.
	 */
	public static void clearApplicationData(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences(Constants.DB_TABLE, Context.MODE_PRIVATE);
		// apply writes to disk asynchronously, but the in-memory preferences are cleared at once,
		// so the reads that follow see empty values.
		preferences.edit().clear().apply();

		File cache = ctx.getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				File f = new File(appDir, s);
				if (!f.getName().equals("lib")) {
					deleteDir(new File(appDir, s));
				}
			}
		}
	}

	/**
	 * Depth-first delete: each child is removed before its parent, since only an empty directory
	 * can be deleted. It returns false at the first child that fails and leaves the remaining
	 * entries in place. A plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Delete the files under cache folder
	 */
	public static void deleteTempFiles(final Context context) {
		// Deletes only the direct entries of the cache directory. A subdirectory that still holds
		// files fails its delete without any report and stays.
		File file = context.getCacheDir();
		if (file != null && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * Builds the drawer menu from prepareListData and routes clicks by position. Group clicks
	 * handle items that open a screen directly; child clicks handle entries inside expandable
	 * groups. The positions are hard-coded, so any reordering of headers in prepareListData must
	 * be matched here.
	 */
	private void enableExpandableList() {
		listDataHeader = new ArrayList<>();
		listDataChild = new HashMap<>();
		expListView = (ExpandableListView) findViewById(R.id.left_drawer);

		// preparing list data
		prepareListData(listDataHeader, listDataChild);

		ExpandListAdapter listAdapter = new ExpandListAdapter(this, listDataHeader, listDataChild);
		expListView.setAdapter(listAdapter);

		// Listview Group click listener
		expListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
			// Groups with no children act as plain menu items, so the drawer closes before
			// navigating. Groups with children leave the drawer open so they can expand.
			if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
			}
			// The menu branch is chosen the same way as in prepareListData, by APY in the class
			// name. In the full menu, groups 0 to 3 expand, 4 opens NAVGraphs, 5 opens
			// D_Remit_Home and 6 opens Setting.
			if (!ctx.getClass().getSimpleName().contains("APY")) {
				if (groupPosition == 4) {
					if (!getClass().getSimpleName().equals("NAVGraphs")) {
						startActivity(new Intent(this, NAVGraphs.class));
						closeMain();
					}
				} else if (groupPosition == 5) {
					if (!getClass().getSimpleName().equals("D_Remit_Home")) {
						startActivity(new Intent(this, D_Remit_Home.class));
						closeMain();
					}
				} else if (groupPosition == 6 && !getClass().getSimpleName().equals("Setting")) {
					startActivity(new Intent(this, Setting.class));
					closeMain();
				} else if (groupPosition == 6) { // Missed call service, shown when Setting is already open
					// Custom alert offering the missed-call service, with b1 restyled as a green
					// call button and b2 as cancel.
					final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
					d.setContentView(R.layout.custom_alert);
					d.setCancelable(false);
					final TextView tv1 = d.findViewById(R.id.tv1);
					final Button b1 = (Button) d.findViewById(R.id.b1);
					final Button b2 = (Button) d.findViewById(R.id.b2);
					tv1.setText("Know your value of investment under NPS on SMS using Missed Call Service through registered mobile number.\n \nTo get the latest valuation, please click on below button for missed call.\nOn clicking, a call will be initiated through you mobile number.\n\nOnce it is connected, you can disconnect the call.");
					b1.setText(ctx.getResources().getString(R.string.call));
					b1.setBackgroundColor(Color.parseColor("#006400"));
					b1.setTextColor(Color.parseColor("#FFFFFF"));
					b2.setText(ctx.getResources().getString(R.string.cancel));
					// Dials only when isSimSupport passes. ACTION_DIAL opens the dialer with the
					// number filled in rather than placing the call, and the dialog closes either
					// way.
					b1.setOnClickListener(v1 -> {
						if (isSimSupport(ctx)) {
							try {
								Intent callIntent = new Intent(Intent.ACTION_DIAL);
								callIntent.setData(Uri.parse("tel:5550100100"));
								startActivity(callIntent);
							} catch (SecurityException e) {
								e.printStackTrace();
								Toast.makeText(ctx, "Something went wrong.", Toast.LENGTH_LONG).show();
							}
						}
						d.dismiss();
					});

					b2.setOnClickListener(v12 -> {
						d.dismiss();
					});
					d.show();
				} else if (groupPosition == 6) {
					if (isSimSupport(ctx)) {
						try {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse("tel:18005550199"));
							startActivity(callIntent);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}
				} else if (groupPosition == 7) {
					// Tries the store app first and falls back to the web listing only when no
					// activity handles the market URI; if neither can be opened, an alert is
					// shown.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					} catch (ActivityNotFoundException ex) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
							startActivityForResult(intent, 1);
						} catch (ActivityNotFoundException ane) {
							UIModules.showAlert(ctx, "No Browser found to redirect to play store.");
						}
					}
				} else if (groupPosition == 8) {   // for logout
					logout2(BaseActivity.this);
				}
			} else { // APY menu
				if (groupPosition == 0) { // home
					if (!getClass().getSimpleName().equals("APYMainActivity"))
						home();
				} else if (groupPosition == 1) { // My Profile
					if (!getClass().getSimpleName().equals("APYProfile")) {
						Intent intent = new Intent(BaseActivity.this, APYProfile.class);
						startActivity(intent);
						// When opened from the APY main screen, that screen stays underneath; from
						// any other APY screen the current one is finished, so only one menu
						// screen sits above main.
						if (!getClass().getSimpleName().equals("APYMainActivity"))
							finish();
					}
				} else if (groupPosition == 2) { // Last 5 contribution
					if (!getClass().getSimpleName().equals("APYLast5Contributions")) {
						Intent intent = new Intent(BaseActivity.this, APYLast5Contributions.class);
						startActivity(intent);
						if (!getClass().getSimpleName().equals("APYMainActivity"))
							finish();
					}
				} else if (groupPosition == 3) { // Generate Statement
					if (!getClass().getSimpleName().equals("APYGenerateStatement")) {
						Intent intent = new Intent(BaseActivity.this, APYGenerateStatement.class);
						startActivity(intent);
						if (!getClass().getSimpleName().equals("APYMainActivity"))
							finish();
					}
				} else if (groupPosition == 4) { // Logout
					logout2(BaseActivity.this);
				}
			}
			// Returning false lets the list still expand or collapse the group after this handler
			// runs.
			return false;
		});

		// Listview Group expanded listener
		expListView.setOnGroupExpandListener(groupPosition -> {
		});

		// Listview Group collapsed listener
		expListView.setOnGroupCollapseListener(groupPosition -> {

		});

		// Listview on child click listener
		expListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

			// The drawer is closed first, so it shuts whether or not a screen is launched below.
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawer.closeDrawer(Gravity.START);

			if (groupPosition == 0) { /*Transactions*/
				// Each entry launches its screen unless the current simple class name equals the
				// given string. Returning early also skips closeMain, so the current screen is
				// kept.
				if (childPosition == 0) {
					if (!getClass().getSimpleName().equals("Contribution"))
						startActivity(new Intent(this, Contribution.class));
					else return false;
				} else if (childPosition == 1) {
					// Child positions follow prepareListData. Positions 2 and 3 exist only for
					// account type "2", so TierTwoWithdrawal and OneWaySwitchRequest can be
					// reached only then.
					if (!getClass().getSimpleName().equals("SchemePreferenceChange_TierOne"))
						startActivity(new Intent(this, SchemePreferenceChange.class));
					else return false;
				} else if (childPosition == 2) {
					if (!getClass().getSimpleName().equals("TierTwoWithdrawal"))
						startActivity(new Intent(this, TierTwoWithdrawal.class));
					else return false;
				} else if (childPosition == 3) {
					if (!getClass().getSimpleName().equals("OneWaySwitchRequest"))
						startActivity(new Intent(this, OneWaySwitchRequest.class));
					else return false;
				} else return false;
			} else if (groupPosition == 1) { /*Statement*/
				if (childPosition == 0) {
					if (!getClass().getSimpleName().equals("GenerateStatement"))
						startActivity(new Intent(this, GenerateStatement.class));
					else return false;
				} else if (childPosition == 1) {
					if (!getClass().getSimpleName().equals("DownloadSOT"))
						startActivity(new Intent(this, DownloadSOT.class));
					else return false;
				} else if (childPosition == 2) {
					if (!getClass().getSimpleName().equals("ContributionReceipt"))
						startActivity(new Intent(this, ContributionReceipt.class));
					else return false;
				} else return false;
			} else if (groupPosition == 2) { /*Service Request*/
				if (childPosition == 0) {
					if (!getClass().getSimpleName().equals("reissuepran"))
						startActivity(new Intent(this, ReIssuePRAN.class));
					else return false;
				} else if (childPosition == 1) {
					if (!getClass().getSimpleName().equals("PanUpdate"))
						startActivity(new Intent(ctx, PanSeeding.class));
					else return false;

				} else if (childPosition == 2) {
					if (!getClass().getSimpleName().equals("FATCADETAILS"))
						startActivity(new Intent(this, FATCADetails.class));
					else return false;
				} else if (childPosition == 3) {
					if (!getClass().getSimpleName().equals("UpdateNomineeDetailsService"))
						startActivity(new Intent(this, UpdateNomineeDetailsService.class));
					else return false;
				} else if (childPosition == 4) {
					if (!getClass().getSimpleName().equals("FATCADETAILS"))
						startActivity(new Intent(this, UpdateBankDetailsService.class));
					else return false;
				} else if (childPosition == 5) {
					if (!getClass().getSimpleName().equals("FATCADETAILS"))
						startActivity(new Intent(this, UpdateAddressDetailsService.class));
					else return false;
				} else if (childPosition == 6) {
					if (!getClass().getSimpleName().equals("ERRORRECTIFICATIONMODULEREQUEST"))
						startActivity(new Intent(this, ErrorRectificationModuleRequest.class));
					else return false;
				} else if (childPosition == 7) {
					if (!getClass().getSimpleName().equals("ERRORRECTIFICATIONMODULESTATUSVIEW"))
						startActivity(new Intent(this, ErrorRectificationModuleStatusView.class));
					else return false;
				} else return false;
			} else if (groupPosition == 3) { /*Exit Or Withdrawal.*/
				if (childPosition == 0) { // Premature Exit
					if (!getClass().getSimpleName().equals("premature")) {
						// The request type is passed through the static
						// Constants.EXIT_WITHDRAWAL_REQUEST_TYPE rather than an intent extra.
						// Premature exit and superannuation open the same Superannuation screen,
						// which tells them apart by this value.
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "premature";
						startActivity(new Intent(this, Superannuation.class));
					} else return false;
				} else if (childPosition == 1) { // Superannuation
					if (!getClass().getSimpleName().equals("superannuation")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "annuity";
						startActivity(new Intent(this, Superannuation.class));
					} else return false;
				} else if (childPosition == 2) { // Deferred Withdrawal
					if (!getClass().getSimpleName().equals("deferredwithdrawalinition")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "defferred";
						// Deferred withdrawal and continuation of PRAN likewise share one screen,
						// distinguished only by the request type set just before.
						startActivity(new Intent(this, DefferredWithdrawalAndContinuousOfPran.class));
					} else return false;
				} else if (childPosition == 3) { // Continuation Of PRAN
					if (!getClass().getSimpleName().equals("deferredwithdrawalinition")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "continuation";
						startActivity(new Intent(this, DefferredWithdrawalAndContinuousOfPran.class));
					} else return false;
				} else if (childPosition == 4) { // Partial Withdrawal
					if (!getClass().getSimpleName().equals("initiatePartialWithdrawal")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "initiatePartialWithdrawal";
						startActivity(new Intent(this, InitiatePartialWithdrawal.class));
					} else return false;
				} else if (childPosition == 5) { // Check Annuaity Quotes
					if (!getClass().getSimpleName().equals("checkannuty")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "checkannuaity";
						startActivity(new Intent(this, CheckAnnuaityQuotes.class));
					} else return false;
				} else if (childPosition == 6) { // Esign
					if (!getClass().getSimpleName().equals("esign")) {
						Constants.EXIT_WITHDRAWAL_REQUEST_TYPE = "esign";
						startActivity(new Intent(this, ESign.class));
					} else return false;
				} else return false;
			} else return false;

			// Reached only after a screen was started; it finishes the current screen unless that
			// screen is the dashboard.
			closeMain();
			return false;
		});
	}

	/**
	 * Finishes the current screen after navigating away, except for the dashboard, which stays at
	 * the bottom of the stack as the return point.
	 */
	private void closeMain() {
		if (!getClass().getSimpleName().equals("NewDashboard")) {
			finish();
		}
	}

	/**
	 * Fills the header list and child map passed in. The APY menu has five flat items with no
	 * children. The full menu has seven headers, but only the first four get child lists, so
	 * groups 4 to 6 have zero children and behave as plain items in the group click listener.
	 */
	private void prepareListData(List<String> listDataHeader, Map<String, List<String>> childMap) {
		// Adding header data

		if (ctx.getClass().getSimpleName().contains("APY")) {
			listDataHeader.add(getResources().getString(R.string.home));
			listDataHeader.add(getResources().getString(R.string.my_profile));
			listDataHeader.add(getResources().getString(R.string.last_5_contributions));
			listDataHeader.add(getResources().getString(R.string.generate_statement));
			listDataHeader.add(getResources().getString(R.string.logout));
		} else {

			listDataHeader.add(getResources().getString(R.string.transaction));
			listDataHeader.add(getResources().getString(R.string.statement));
			listDataHeader.add(getResources().getString(R.string.service_request));
			listDataHeader.add(getResources().getString(R.string.exit_or_withdrawal));
			listDataHeader.add(getResources().getString(R.string.nav));
			listDataHeader.add(getResources().getString(R.string.dremit));
			listDataHeader.add(getResources().getString(R.string.settings));


			// Adding child data
			List<String> TRANSACTION = new ArrayList<>();
			TRANSACTION.add(getResources().getString(R.string.make_contribution));
			TRANSACTION.add(getResources().getString(R.string.scheme_preference_change)); // SPC
			// Tier-two entries are added only for account type "2". Any other type gives two
			// transaction entries, at positions 0 and 1.
			if (Constants.Login_Constants_AccountType.equals("2")) {
				TRANSACTION.add(getResources().getString(R.string.tier_two_withdrawal));
				TRANSACTION.add(getResources().getString(R.string.one_way_switch_request)); // 1 Way Switch
			}

			List<String> STATEMENT = new ArrayList<>();
			STATEMENT.add(getResources().getString(R.string.generate_statement));
			STATEMENT.add(getResources().getString(R.string.download_sot));
			STATEMENT.add(getResources().getString(R.string.contribution_receipt));

			List<String> SERVICE_REQUEST = new ArrayList<>();
			SERVICE_REQUEST.add(getResources().getString(R.string.re_issue_pran));
			SERVICE_REQUEST.add(getResources().getString(R.string.pan_update));
			SERVICE_REQUEST.add(getResources().getString(R.string.fatca));
			SERVICE_REQUEST.add(getResources().getString(R.string.update_nominee_details));
			SERVICE_REQUEST.add(getResources().getString(R.string.update_bank_details));
			SERVICE_REQUEST.add(getResources().getString(R.string.update_address_details));
			SERVICE_REQUEST.add(getResources().getString(R.string.erm_request_details));
			SERVICE_REQUEST.add(getResources().getString(R.string.erm_request_status));

			List<String> EXIT_WITHDRAWAL = new ArrayList<>();
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.premature));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.superannuation));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.deffered_withdrawal_initiation));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.continuation_of_pran));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.initiate_partial_withdrawal));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.check_annuaity_quotes));
			EXIT_WITHDRAWAL.add(getResources().getString(R.string.esign));

			// Children are keyed by the localised header text, so two headers with the same text
			// would overwrite each other's list.
			childMap.put(listDataHeader.get(0), TRANSACTION); // Header, Child data
			childMap.put(listDataHeader.get(1), STATEMENT);
			childMap.put(listDataHeader.get(2), SERVICE_REQUEST);
			childMap.put(listDataHeader.get(3), EXIT_WITHDRAWAL);
		}
	}

	/**
	 * Back first closes an open drawer. On the dashboard it asks before closing the app through
	 * Globals.closeApp; on every other screen it falls through to the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else if (ctx.getClass().getSimpleName().contains("NewDashboard")) {
			final Dialog d = new Dialog(this, R.style.AlertDialogCustom);
			d.setContentView(R.layout.custom_alert);
			d.setCancelable(false);
			final ImageView iv1 = d.findViewById(R.id.iv1);
			final TextView tv1 = d.findViewById(R.id.tv1);
			final Button b1 = (Button) d.findViewById(R.id.b1);
			final Button b2 = (Button) d.findViewById(R.id.b2);
			iv1.setVisibility(View.VISIBLE);
			iv1.setImageResource(R.drawable.logout);
			tv1.setText(getResources().getString(R.string.are_you_sure_you_want_to_exit_app));
			b1.setOnClickListener(v -> {
				Globals.closeApp(BaseActivity.this);
			});

			b2.setOnClickListener(v -> {
				d.dismiss();
			});
			d.show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Restarts the task at the home screen of the current menu branch, or at that branch's login
	 * when not logged in; the clear-task flags drop every screen underneath.
	 */
	public void home() {
		Intent itnt;
		if (ctx.getClass().getSimpleName().contains("APY")) {
			if (Constants.LOGIN_STATE1 == 1)
				itnt = new Intent(ctx, APYMainActivity.class);
			else
				itnt = new Intent(ctx, APYLogin.class);
		} else {
			if (Constants.LOGIN_STATE1 == 1)
				itnt = new Intent(ctx, NewDashboard.class);
			else
				itnt = new Intent(ctx, Login.class);
		}

		itnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		itnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(itnt);
	}

	/**
	 * Order matters here. ctx is set before any helper reads it, the layout is set before any
	 * findViewById call, and tool_ntfc and tool_logout are assigned before toolCode uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(getLayoutResource());
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		enableExpandableList();
		tool_ntfc = findViewById(R.id.tool_ntfc);
		tool_logout = findViewById(R.id.tool_logout);
		toolCode();
		try {
			// Wrapped in a try so a layout without the bottom bar views does not stop the screen
			// from opening; the error is only printed.
			tabCode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_appversion = (TextView) findViewById(R.id.tv_appversion);
		tvLogout = findViewById(R.id.tvLogout);
		tv_appversion.setText(getResources().getString(R.string.app_version) + ": " + Globals.getVersionNumber(this));

		tvLogout.setOnClickListener(v -> {
			logout2(ctx);
		});
	}

	/**
	 * Only non-APY screens react. Pattern registration requires RESULT_OK, while PIN registration
	 * depends on a stored pinlock preference rather than the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// setOrUpdatePatternOrPin(action, lockType): action 1 = set, 2 = change; lockType 1 = pattern, 2 = PIN
		if (!ctx.getClass().getSimpleName().contains("APY")) {
			if (Constants.LOGIN_STATE1 == 1
					&& requestCode == Constants.VOICE_RECOG_CODE
					&& resultCode == RESULT_OK && null != data) {
				data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			} else if (requestCode == Constants.PATTERN_CODE_SET && resultCode == RESULT_OK)
				setOrUpdatePatternOrPin(1, 1);
			else if (requestCode == Constants.PIN_CODE_SET && Database.loadPreferences(ctx, "pinlock").length() != 0)
				setOrUpdatePatternOrPin(1, 2);
		}
	}

	/**
	 * Setting LREM to "resume" stops a pending onStop check from starting the timer; the toolbar
	 * is also refreshed. A pending change flag is cleared before the server task starts, so each
	 * change is sent once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Constants.LREM = "resume";
		toolCode();

		if (Constants.PATTERN_CHANGE_FLAG) {
			Constants.PATTERN_CHANGE_FLAG = false;
			setOrUpdatePatternOrPin(2, 1);
		} else if (Constants.PIN_CHANGE_FLAG) {
			Constants.PIN_CHANGE_FLAG = false;
			setOrUpdatePatternOrPin(2, 2);
		}
	}

	/**
	 * Delays the timer start by one second. When moving between screens, the next screen resumes
	 * before this one stops, so LREM is no longer "pause" when the check runs and no timer starts.
	 * When the app goes to the background, LREM stays "pause" and the countdown begins.
	 */
	@Override
	public void onStop() {
		super.onStop();

		Handler h = new Handler();
		h.postDelayed(() -> {
			// Start the session timer only if no activity has resumed since the pause
			if (Constants.LREM.equals("pause")) {
				if (null != cdt)
					cdt.cancel();
				// Runs for Login_Constants_expires_in milliseconds with one-second ticks; after a
				// logout this is 1800000 ms.
				cdt = new CountDownTimer(Constants.Login_Constants_expires_in, 1000) {
					@Override
					public void onFinish() {

						onCDTFinish();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						// Example: with SHORT_TIMER at 60, the first tick with under 60 seconds
						// left (say 59000 ms) opens SessionExpiring with the remaining millis and
						// cancels this timer. In that case onFinish is not reached.
						if (millisUntilFinished / 1000 < Constants.SHORT_TIMER) {
							Intent itnt = new Intent(BaseActivity.this, SessionExpiring.class);
							itnt.putExtra("millis", millisUntilFinished);
							startActivity(itnt);
							if (cdt != null)
								cdt.cancel();
						}
					}
				}.start();
			}
			// Set whether or not a timer was started; onRestart acts only after this has run.
			Constants.LREM = "stop";
		}, 1000);
	}

	/**
	 * Marks the session as expired; onRestart checks SESSION_ACTIVE1 to decide whether to show the
	 * expiry dialog.
	 */
	public void onCDTFinish() {
		Constants.SESSION_ACTIVE1 = false;
		if (null != cdt)
			cdt.cancel();
	}

	/**
	 * Sets LREM to "pause" for the delayed check in onStop. FLAG_SECURE keeps the window content
	 * out of screenshots and the recent-apps preview from this point on.
	 */
	@Override
	public void onPause() {
		super.onPause();

		Constants.LREM = "pause";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Acts only when LREM is "stop", meaning the delayed check in onStop has already run. If the
	 * session expired while the user was logged in, a non-cancelable dialog appears: b1 logs out
	 * and b2 closes the app. Otherwise any running countdown is cancelled because the user has
	 * returned.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		if (Constants.LREM.equals("stop")) {
			if (!Constants.SESSION_ACTIVE1 && Constants.LOGIN_STATE1 == 1) {
				try {
					final Dialog myDialog = new Dialog(BaseActivity.this, R.style.AlertDialogCustom);
					myDialog.setContentView(R.layout.custom_alert);
					myDialog.setCancelable(false);
					final TextView tv1 = myDialog.findViewById(R.id.tv1);
					final Button b1 = (Button) myDialog.findViewById(R.id.b1);
					final Button b2 = (Button) myDialog.findViewById(R.id.b2);
					tv1.setText(getResources().getString(R.string.your_session_has_expired_please_login));
					// Only b2 is relabelled; b1 keeps the text from the custom_alert layout.
					b2.setText(getResources().getString(R.string.exit));

					b1.setOnClickListener(v -> {
						logoutAction(BaseActivity.this);
					});

					b2.setOnClickListener(v -> {
						Globals.closeApp(BaseActivity.this);
					});

					myDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (null != cdt)
					cdt.cancel();
			}
		}

		Constants.LREM = "restart";
	}

	public class GetPanSeedingDetails extends AsyncTask<String, String, String> {

		@Override
		public void onPreExecute() {
			throw null;
		}

		@Override
		public String doInBackground(String... param) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PRAN", Constants.Login_Constants_userName);
			map.put("UserID", Constants.Login_Constants_userID);
			throw null;
		}

		@Override
		public void onPostExecute(String response) {
			throw null;
		}
	}

	/**
	 * Starts the server call for a pattern (lockType 1) or a PIN (lockType 2). action 1 means set
	 * and 2 means change, and it only selects the success message. The task constructor takes
	 * lockType first, the reverse of this method's parameter order.
	 */
	public final void setOrUpdatePatternOrPin(int action, int lockType) {
		new SetPatternOrPinTask(lockType, action).execute(ApiURLs.SET_PIN_PATTERN);
	}

	/**
	 * Implementation of {@link AsyncTask} for Setting Pattern or PIN
	 */
	class SetPatternOrPinTask extends AsyncTask<String, String, String> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		public ProgressDialog progressDialog;
		/**
		 * 1 is pattern and 2 is PIN; this decides the request fields and which preferences are
		 * saved on success.
		 */
		public final int lockType;
		public final int action;

		public SetPatternOrPinTask(int lockType, int action) {
			this.lockType = lockType;
			this.action = action;
		}

		/**
		 * Runs on the main thread before doInBackground, so the progress dialog appears before the
		 * request starts.
		 */
		@Override
		public void onPreExecute() {
			progressDialog = Globals.createProgressDialog(ctx);
			progressDialog.show();
		}

		/**
		 * The pattern is read from the patternlock_temp preference, while the PIN is read from
		 * pinlock directly. Each is sent as an MD5 hash with flag P or M, together with the user
		 * name. strings[0] is the URL passed to execute, and any lockType other than 1 or 2 sends
		 * only the user name.
		 */
		@Override
		public String doInBackground(String... strings) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (lockType == 1) {
				map.put("Flag", "P");
				map.put("Pattern", Globals.generateMD5(Database.loadPreferences(ctx, "patternlock_temp")));
			} else if (lockType == 2) {
				map.put("Flag", "M");
				map.put("Mpin", Globals.generateMD5(Database.loadPreferences(ctx, "pinlock")));
			}
			map.put("UserName", Constants.Login_Constants_userName);
			String response = ServerMethod.postParams(ctx, strings[0], map);
			return response;
		}

		/**
		 * Dismisses the progress dialog, then parses the reply. A null or non-JSON reply throws in
		 * the JSONObject constructor and reaches the outer catch, which shows the
		 * check-your-internet alert.
		 */
		@Override
		public void onPostExecute(String result) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			try {
				JSONObject jObj = new JSONObject(result);

				if (null != result && !result.equals("") && null != jObj) {
					// ErrorCode "0" (SUCCESS_RESP) means success, the literal "null" produces an
					// alert that goes back, and any other code shows the server's ErrorMessage.
					if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
						final Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
						d.setContentView(R.layout.custom_festival_alert);
						d.setCancelable(false);
						final ImageView iv1 = d.findViewById(R.id.iv1);
						final TextView tv1 = d.findViewById(R.id.tv1);
						final Button b1 = (Button) d.findViewById(R.id.b1);
						final CheckBox cb1 = d.findViewById(R.id.cb1);
						cb1.setVisibility(View.GONE);
						iv1.setVisibility(View.VISIBLE);
						iv1.setImageResource(R.drawable.success);

						try {
							// Pattern Lock
							if (lockType == 1) {
								Database.savePreferences(ctx, "userName_pattern", Constants.Login_Constants_userName);
								Database.savePreferences(ctx, "patternlock", Database.loadPreferences(ctx, "patternlock_temp"));
								Database.saveIntPreferences(ctx, "lockpriority", 1);
							} else if (lockType == 2) {// PIN lock
								Database.savePreferences(ctx, "userName_pin", Constants.Login_Constants_userName);
								Database.saveIntPreferences(ctx, "lockpriority", 2);
							}

							// Message depends on the lock type and on whether it was set or changed
							if ((lockType == 1) & (action == 1)) {
								tv1.setText(getResources().getString(R.string.you_have_successfully_set_the_pattern_you_can_login_by_drawing_pattern_from_next_sign_in));
							} else if ((lockType == 1) & (action == 2)) {
								tv1.setText(getResources().getString(R.string.you_have_successfully_changed_the_pattern_use_the_latest_pattern_from_next_sign_in));
							} else if ((lockType == 2) & (action == 1)) {
								tv1.setText(getResources().getString(R.string.you_have_successfully_set_the_pin_you_can_login_by_entering_pin_from_next_sign_in));
							} else if ((lockType == 2) & (action == 2)) {
								tv1.setText(getResources().getString(R.string.you_have_successfully_changed_the_pin_use_the_latest_pin_from_next_sign_in));
							}

							// After the user confirms, they are logged out so the new lock is used
							// at the next sign-in; logoutAction carries the lock preferences
							// across the wipe.
							b1.setOnClickListener(view -> {
								d.dismiss();
								BaseActivity.logoutAction(ctx);
							});
							d.show();
						} catch (Exception e) {
							e.printStackTrace();
							UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
						}
					} else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
						UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
					} else {
						UIModules.showAlert(ctx, jObj.optString("ErrorMessage"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
			}
		}
	}
}
