/*
 * Links an Aadhaar number to the logged-in account through a chain of server calls driven by
 * dialogs and by each call's result. Tapping b1 checks that two 12-digit entries match and, after
 * a ticked consent, runs CheckValidAadhaar, which on success runs GenerateOTPAadhaar. That task
 * stores TRANSAC_ID and swaps in the OTP layout, and confirming its dialog starts the regeneration
 * countdown. Typing the OTP to full length or tapping b2 runs GetAadhaarKYCInfo, whose response
 * fills name, dob and gender and opens a second consent dialog that starts SubmitData. The fields
 * anum, TRANSAC_ID, otp, name, dob and gender carry data from task to task, so the tasks depend on
 * running in this order.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.codesgood.views.JustifiedTextView;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AadhaarSeeding extends BaseActivity {

    /**
     * This activity, set first in onCreate and used as the Context inside anonymous listeners and
     * inner tasks.
     */
    public AadhaarSeeding ctx;
    public DrawerLayout drawer = null;
    public EditText et1;
    public EditText et2;

    public EditText et3;
    public RelativeLayout b1;
    public RelativeLayout b2;

    public TextView tv4;
    public RelativeLayout otpLay;
    public RelativeLayout parLay;
    /**
     * Dialog from the latest successful OTP generation; it stays null until then, and b2Action
     * dismisses it if it is still open.
     */
    public Dialog d;
    /**
     * Gate for OTP regeneration: false at start and while a countdown runs, and set true only in
     * the countdown's onFinish, so earlier taps on regenOTP do nothing.
     */
    public boolean regenFlag = false;
    /**
     * Latest countdown, or null if none has started; onDestroy cancels it so its callbacks stop
     * writing to regenOTP and regenFlag.
     */
    public CountDownTimer Count = null;

    public TextView regenOTP;
    /**
     * Turns false on the first successful OTP generation, after which later successes report a
     * resend instead of switching layouts.
     */
    public boolean otpFlag = true;//true; enter aadhaar screen is shown

    /**
     * Captured on each b1 tap. It is appended to every later URL and posted by SubmitData. After
     * the first OTP, et1 is no longer focusable, so the number cannot change.
     */
    public String anum = "";
    public String anumrenter = "";
    /**
     * Taken from otpGenTxnField on each successful generation and overwritten by every resend, so
     * the KYC request uses the newest OTP's id; it is empty before the first generation.
     */
    public String TRANSAC_ID = "";

    public String otp = "";

    /**
     * Filled by GetAadhaarKYCInfo and later read on SubmitData's background thread.
     */
    public String name = "", dob = "", gender = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        // FLAG_SECURE blocks screenshots of this window and keeps it off non-secure displays while
        // Aadhaar numbers and OTPs are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);
        Util.disableCopyPaste(et3);
        tv4 = (TextView) findViewById(R.id.tv4);
        regenOTP = (TextView) findViewById(R.id.regenOTP);


        TextView pan = (TextView) findViewById(R.id.tvPRAN);
        // Concatenating with "" always yields a String, so a null value shows as the text "null".
        pan.setText(Constants.Login_Constants_userName + "");


        // One 12-character limit array is shared by both Aadhaar fields; the b1 handler then
        // rejects anything shorter.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(12);

        et1.setFilters(FilterArray);

        et2.setFilters(FilterArray);

        // The first entry is masked as a numeric password while the re-entry shows plain digits.
        et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et2.setInputType(InputType.TYPE_CLASS_NUMBER);
        et3.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] FilterArrayOTP = new InputFilter[1];
        // The field holds at most 6 characters, b2Action accepts 4 or more, and auto-submit fires
        // at exactly Constants.OTP_LENGTH.
        FilterArrayOTP[0] = new InputFilter.LengthFilter(6);
        et3.setFilters(FilterArrayOTP);
        et3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so an OTP reaching full length starts a KYC request each
                // time it does, including after the user deletes and retypes a digit.
                if (et3.length() == Constants.OTP_LENGTH) {
                    b2Action();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        otpLay = (RelativeLayout) findViewById(R.id.otpLay);

        parLay = (RelativeLayout) findViewById(R.id.parLay);
        parLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIModules.hideKeyboard(ctx, parLay);
            }
        });
        b1 = (RelativeLayout) findViewById(R.id.b1);
        b2 = (RelativeLayout) findViewById(R.id.b2);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are re-read on every tap, so anum always holds the text last
                // submitted here.
                anum = et1.getText().toString();
                anumrenter = et2.getText().toString();

                // Example: 11 digits fail here; 12 digits that differ from the re-entry fail the
                // next check; only 12 matching digits open the consent dialog.
                if (anum.length() != 12) {
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_aadhaar_number));
                } else if (!anum.equals(anumrenter)) {
                    UIModules.showAlert(ctx, getResources().getString(R.string.aadhaar_number_should_be_same_in_both_the_fields));

                } else {
                    // Consent dialog. Its confirm button starts hidden and appears only while the
                    // checkbox is ticked, so validation cannot start without ticking consent.
                    final Dialog morePageAlert;
                    morePageAlert = new Dialog(ctx, R.style.AlertDialogCustom);
                    morePageAlert.setContentView(R.layout.custom_festival_alert);
                    // Backing out of this dialog ends the attempt without any server call.
                    morePageAlert.setCancelable(true);

                    TextView tv1 = (TextView) morePageAlert.findViewById(R.id.tv1);
                    tv1.setVisibility(View.GONE);

                    JustifiedTextView jtv = ((JustifiedTextView) morePageAlert.findViewById(R.id.jtv1));
                    jtv.setVisibility(View.VISIBLE);

                    // This local b1 is the dialog's Button and shadows the activity's b1 layout
                    // inside this block.
                    final Button b1 = (Button) morePageAlert.findViewById(R.id.b1);
                    final CheckBox cb1 = (CheckBox) morePageAlert.findViewById(R.id.cb1);
                    cb1.setText(getResources().getString(R.string.consent_1_as_cb_text));
                    cb1.setTextColor(Color.parseColor("#001001"));
                    jtv.setText(getResources().getString(R.string.consent_1_as) + getResources().getString(R.string.please_confirm_by_declaring));
                    b1.setVisibility(View.GONE);

                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onConsentDialogConfirmed(morePageAlert, v);
                        }
                    });


                    cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            b1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                    });

                    morePageAlert.show();
                }
            }
        });


        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b2Action();
            }
        });


        regenOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regeneration skips CheckValidAadhaar and asks for a new OTP for the same anum.
                if(regenFlag) {
                    // Clears the previous OTP so that stale digits are not submitted with the new
                    // transaction id.
                    et3.setText("");
                    new GenerateOTPAadhaar().execute(new String[]{ApiURLs.AS_GENERATE_OTP_AADHAAR + anum});
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        // Locked closed, so a swipe cannot open the drawer.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Reached only from the consent button. It dismisses the dialog, then starts the first server
     * step with anum appended to the validate URL.
     */
    private void onConsentDialogConfirmed(Dialog morePageAlert, View b1) {
        morePageAlert.dismiss();
        new CheckValidAadhaar().execute(new String[]{ApiURLs.AS_VALIDATE_AADHAAR + anum});
    }

    /**
     * Shared by the b2 button and the OTP auto-submit watcher. It closes any open OTP dialog, then
     * rejects an OTP under 4 characters ("123" shows an alert). Otherwise it requests KYC data
     * using a URL of anum, the OTP and TRANSAC_ID joined by "/", for example base + anum +
     * "/123456/" + id.
     */
    public void b2Action() {

        if(d!=null)
            d.dismiss();

        otp = et3.getText().toString();
        if (otp.length() < 4) {
            UIModules.showAlert(ctx, getResources().getString(R.string.invalid_otp));
        } else {
            new GetAadhaarKYCInfo().execute(new String[]{ApiURLs.AS_GET_AADHAAR_KYC_INFO + anum + "/" + otp + "/" + TRANSAC_ID});
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Every menu selection only closes the drawer and reports the item handled, so no item
        // navigates anywhere.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final int getLayoutResource() {
        // Names the aadhaar_seeding layout whose views onCreate looks up by id.
        return R.layout.aadhaar_seeding;
    }


    /**
     * First server step: a GET on the validate URL that, on the success code, chains straight into
     * OTP generation.
     */
    public class CheckValidAadhaar extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread and returns a string that onPostExecute parses as JSON.
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {

                // Text that is not JSON throws JSONException here and takes the catch path, which
                // closes the screen.
                JSONObject mainObวject = new JSONObject(result);

                // Three outcomes: success moves on to the OTP request; NULL_RESP alerts and leaves
                // the screen; any other code shows the server's description and keeps the user
                // here to retry.
                if (mainObวject.optString("responseCodeField").equals(Constants.SUCCESS_RESP)) {
                    new GenerateOTPAadhaar().execute(new String[]{ApiURLs.AS_GENERATE_OTP_AADHAAR + anum});

                } else if (mainObวject.optString("responseCodeField").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, mainObวject.optString("responseDescField"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx,
                        getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

    }

    /**
     * Requests an OTP after validation and again for each regeneration. This response uses
     * errorcodeField and errorMessageField, unlike the other responses, which use
     * responseCodeField, responseDescField or ErrorCode.
     */
    public class GenerateOTPAadhaar extends AsyncTask<String, String, String> {
        public ProgressDialog pd;


        @Override
        public String doInBackground(String... params) {
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {


                JSONObject mainObวject = new JSONObject(result);

                if (mainObวject.optString("errorcodeField").equals(Constants.SUCCESS_RESP)) {
                    // Stores this screen's OTP field in the static Constants.OTP_EditText on every
                    // successful generation.
                    Constants.OTP_EditText = et3;
                    // Saved for the KYC URL built in b2Action.
                    TRANSAC_ID = mainObวject.optString("otpGenTxnField");
                    d = new Dialog(ctx, R.style.AlertDialogCustom);
                    d.setContentView(R.layout.custom_festival_alert);
                    // Not cancelable, so the user must press its button, which is the only way the
                    // regeneration countdown starts.
                    d.setCancelable(false);

                    TextView tv1 = (TextView) d.findViewById(R.id.tv1);
                    Button b1 = (Button) d.findViewById(R.id.b1);


                    final CheckBox cb1 = (CheckBox) d.findViewById(R.id.cb1);
                    // The checkbox is hidden, and unlike the consent dialogs this dialog never
                    // hides its button.
                    cb1.setVisibility(View.GONE);

                    // Only on the first success is the Aadhaar field frozen, the re-entry field,
                    // tv4 and the submit button removed, and the OTP layout shown; later successes
                    // leave the layout as it is.
                    if (otpFlag) {
                        tv1.setText(getResources().getString(R.string.otp_has_been_sent_on_your_mobile_number));
                        otpFlag = false;

                        et1.setFocusableInTouchMode(false);
                        et1.setFocusable(false);
                        tv4.setVisibility(View.GONE);
                        et2.setVisibility(View.GONE);
                        // Qualified with AadhaarSeeding.this because the local b1 Button in this
                        // method shadows the activity's b1 layout.
                        AadhaarSeeding.this.b1.setVisibility(View.GONE);
                        otpLay.setVisibility(View.VISIBLE);
                    } else {
                        tv1.setText(getResources().getString(R.string.otp_has_been_re_sent));
                    }


                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming starts the countdown that governs regeneration.
                            onOtpDialogConfirmed(d, v);
                        }
                    });

                    d.show();

                } else if (mainObวject.optString("errorcodeField").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx,
                            getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, mainObวject.optString("errorMessageField"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx,
                        getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();


        }


    }

    /**
     * Sends the Aadhaar number, the OTP and TRANSAC_ID, then asks the user to confirm the name
     * returned before anything is submitted.
     */
    public class GetAadhaarKYCInfo extends AsyncTask<String, String, String> {
        public ProgressDialog pd;


        @Override
        public String doInBackground(String... params) {
            return ServerMethod.getSourceCode(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {


                JSONObject mainObวject = new JSONObject(result);

                if (mainObวject.optString("responseCodeField").equals(Constants.SUCCESS_RESP)) {
                    // Each dotted name is looked up as a single flat key, not as a nested object.
                    // optString returns "" for a missing key, so name, dob and gender are never
                    // null.
                    name = mainObวject.optString("KycRes.UidData.Poi.@name") + "";
                    dob = mainObวject.optString("KycRes.UidData.Poi.@dob") + "";
                    gender = mainObวject.optString("KycRes.UidData.Poi.@gender") + "";
                    Toast.makeText(ctx, mainObวject.optString("responseDescField"), Toast.LENGTH_LONG).show();
                    final Dialog kycDetailsDialog;
                    kycDetailsDialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    kycDetailsDialog.setContentView(R.layout.custom_festival_alert);
                    kycDetailsDialog.setCancelable(false);

                    TextView tv1 = (TextView) kycDetailsDialog.findViewById(R.id.tv1);
                    JustifiedTextView jtv = ((JustifiedTextView) kycDetailsDialog.findViewById(R.id.jtv1));

                    final Button b1 = (Button) kycDetailsDialog.findViewById(R.id.b1);
                    final CheckBox cb1 = (CheckBox) kycDetailsDialog.findViewById(R.id.cb1);
                    tv1.setVisibility(View.GONE);
                    jtv.setVisibility(View.VISIBLE);
                    // Puts the logged-in display name and the Aadhaar name side by side for the
                    // user to compare before declaring.
                    jtv.setText(getResources().getString(R.string.name_as_per_nps) + "\n" + Constants.Login_Constants_DisplayName
                            + getResources().getString(R.string.name_as_per_aadhaar) + "\n" + name
                            + getResources().getString(R.string.please_confirm_by_declaring));
                    cb1.setText(getResources().getString(R.string.consent_2_as_cb_text));
                    cb1.setTextColor(Color.parseColor("#001001"));

                    cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            b1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        }
                    });
                    // Hidden until the checkbox is ticked, which makes the declaration a
                    // precondition for SubmitData.
                    b1.setVisibility(View.GONE);

                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKycDialogConfirmed(kycDetailsDialog, v);
                        }
                    });

                    kycDetailsDialog.show();

                } else {
                    // Any non-success code, NULL_RESP included, only shows the description and
                    // leaves the user on the OTP step.
                    UIModules.showAlert(ctx, mainObวject.optString("responseDescField"));
                }
            } catch (JSONException e) {
                // A malformed response closes the progress dialog and shows a generic error; the
                // user stays on the OTP step.
                e.printStackTrace();
                UIModules.showAlert(ctx,
                        getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }

        /**
         * Dismisses the KYC dialog, then starts a separate SubmitData task that posts the stored
         * fields.
         */
        private void onKycDialogConfirmed(Dialog kycDetailsDialog, View b1) {
            kycDetailsDialog.dismiss();
            new SubmitData().execute(new String[]{ApiURLs.AS_SUBMIT_DATA_TO_AADHAAR_SEEDING});
        }

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
    }

    /**
     * Final step: posts the seeding record and, on success, marks the account as seeded before
     * leaving the screen.
     */
    public class SubmitData extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String... params) {

            // name, dob and gender were written in GetAadhaarKYCInfo.onPostExecute before this
            // task started, and the static user name is sent as Pran.
            HashMap<String, String> dataToSend = new HashMap<String, String>();
            dataToSend.put("Pran", Constants.Login_Constants_userName);
            dataToSend.put("Name", name);
            dataToSend.put("AadharSeeding", anum);
            dataToSend.put("DOB", dob);
            dataToSend.put("Gender", gender);
            dataToSend.put("DataSavingFlag", "U");
            dataToSend.put("Mode", "");

            return ServerMethod.postParams(ctx, params[0], dataToSend);

        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing())
                pd.dismiss();
            try {


                JSONObject mainObวject = new JSONObject(result);

                if (mainObวject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    // Sets the static Constants.Login_Constants_AadhaarSeeding, so code reading it
                    // after this screen closes sees seeding as done.
                    Constants.Login_Constants_AadhaarSeeding = true;
                    UIModules.showAlertAndGoBack(ctx, mainObวject.optString("ErrorMessage") + "");
                } else if (mainObวject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx,
                            getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, mainObวject.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                // Unlike GetAadhaarKYCInfo, an unreadable response here closes the screen.
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx,
                        getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * The only caller of startTimer, after the first OTP and after each resend. A new countdown
     * never overlaps an old one, because a resend is only possible once the previous countdown's
     * onFinish has run.
     */
    private void onOtpDialogConfirmed(Dialog btn, View view) {
        btn.dismiss();

        startTimer(Constants.OTP_TIMER);


    }


    /**
     * Ticks every 1000 ms and shows the whole seconds left; integer division truncates, so 29850
     * ms shows 29.
     */
    public void startTimer(long time) {

        // Turns regeneration off at once, before the first tick.
        regenFlag=false;

        Count = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                try {
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp) + " (" + (millisUntilFinished / 1000) + " " + getResources().getString(R.string.seconds_with_bracket_close));
                    // While counting, the label uses an eight-digit ARGB colour with the enabled
                    // label's RGB part and a partially transparent alpha.
                    regenOTP.setTextColor(Color.parseColor("#85001001"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

            // Restores the label to full colour without the seconds and sets regenFlag, so the
            // next regenOTP tap requests a new OTP.
            public void onFinish() {
                try {

                    regenOTP.setTextColor(Color.parseColor("#001001"));
                    regenOTP.setText(getResources().getString(R.string.re_generate_otp));
                    regenFlag=true;

                } catch (Exception e) {
                    e.printStackTrace();
                    Count.cancel();
                }
            }

        }.start();
    }

    @Override
    public void onDestroy() {
        // Count stays null until the first countdown starts, hence the null check.
        if (Count != null)
            Count.cancel();
        super.onDestroy();
    }

}
