/*
 * Runs the four-digit PIN keypad screen in one of two modes, chosen by the integer intent extra
 * "flag". With flag 1 (the default) it confirms a PIN typed on SetPin: a match is either stored
 * locally under "pinlock" or, with "flagAdv" 1, registered through SetPinAsync. With any other
 * flag it verifies a PIN: against the stored "pinlock" before opening SetPin, or, with "flagAdv"
 * 23, by logging in through LoginAsync. Digits pile up in the static confirm_pass, which
 * SetPin.pass, SetPinAsync and this class all read or clear, and ivHighlight mirrors its length
 * after every key press.
 */
package com.fendabex.locks.pin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendabex.ChangePassword;
import com.fendabex.Login;
import com.fendabex.NewDashboard;
import com.fendabex.R;
import com.fendabex.locks.VerifyPassword;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.SuperClass;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPin extends SuperClass implements View.OnClickListener {
    public Button back, b0, b1, b2, b3, b4, b5,
            b6, b7, b8, b9, bdel1, clear, submit;

    public LinearLayout bdel;
    public ConfirmPin ctx;
    public ImageView iv1, iv2, iv3, iv4;
    /**
     * Static, so it outlives this instance and SetPinAsync can clear it after a successful
     * registration. It holds at most four characters, because onClick appends only while the
     * length is below 4.
     */
    public static String confirm_pass = "";
    public TextView title, tvforgotPin;
    /**
     * Login inputs that b1Action fills and LoginAsync sends; jsonResult holds the alert text that
     * festivalDialog consumes one alert at a time.
     */
    public String userId = "", password = "", rand = "", jsonResult = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that lambdas, the inner task and SetPinAsync can reach this activity as a
        // Context.
        ctx = this;
        // keep the PIN screen out of screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Cleared because the field is static; otherwise digits left by an earlier instance would
        // show up as already typed.
        confirm_pass = "";
        setContentView(R.layout.confirm_pin);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());


        iv1 = (ImageView) findViewById(R.id.iv1);

        iv2 = (ImageView) findViewById(R.id.iv2);

        iv3 = (ImageView) findViewById(R.id.iv3);

        iv4 = (ImageView) findViewById(R.id.iv4);


        title = (TextView) findViewById(R.id.title);
        tvforgotPin = (TextView) findViewById(R.id.tvforgotPin);
        submit = (Button) findViewById(R.id.submit);

        // A missing "flag" extra counts as 1 here, so a plain launch opens in confirm mode with
        // the submit button. Verify mode hides submit and instead relies on ivHighlight calling
        // submitFunc once the fourth digit lands.
        if (getIntent().getIntExtra("flag", 1) == 1) {
            title.setText(getResources().getString(R.string.confirm_pin));
        }else {
            submit.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.verify_pin));
            tvforgotPin.setVisibility(View.VISIBLE);
            // Sends a user who forgot the PIN to VerifyPassword with the "pin" flag and status 2,
            // and closes this screen.
            tvforgotPin.setOnClickListener(v -> {
                Intent i = new Intent(ctx, VerifyPassword.class);
                i.putExtra("flag", "pin");
                i.putExtra("status", 2);
                i.putExtra("type", getResources().getString(R.string.mpin));
                startActivity(i);
                finish();
            });
        }
        b0 = (Button) findViewById(R.id.b0);

        b1 = (Button) findViewById(R.id.b1);

        b2 = (Button) findViewById(R.id.b2);

        b3 = (Button) findViewById(R.id.b3);

        b4 = (Button) findViewById(R.id.b4);

        b5 = (Button) findViewById(R.id.b5);

        b6 = (Button) findViewById(R.id.b6);

        b7 = (Button) findViewById(R.id.b7);

        b8 = (Button) findViewById(R.id.b8);

        b9 = (Button) findViewById(R.id.b9);

        back = (Button) findViewById(R.id.back);

        bdel = (LinearLayout) findViewById(R.id.bdel);
        bdel1 = (Button) findViewById(R.id.bdel1);

        clear = (Button) findViewById(R.id.clear);

        b0.setOnClickListener(this);

        b1.setOnClickListener(this);

        b2.setOnClickListener(this);

        b3.setOnClickListener(this);

        b4.setOnClickListener(this);

        b5.setOnClickListener(this);

        b6.setOnClickListener(this);

        b7.setOnClickListener(this);

        b8.setOnClickListener(this);

        b9.setOnClickListener(this);

        back.setOnClickListener(this);

        bdel.setOnClickListener(this);
        bdel1.setOnClickListener(this);

        clear.setOnClickListener(this);

        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Below four characters digits are accepted; at four, only back, delete, clear and submit
        // do anything, so extra digit presses are ignored.
        if(confirm_pass.length()<4){
            switch (v.getId()) {
                case R.id.b0:
                    // Appends the button's label rather than a fixed digit, so the keypad layout
                    // decides which character each key adds.
                    confirm_pass = confirm_pass.concat(b0.getText() + "");
                    break;
                case R.id.b1:
                    confirm_pass = confirm_pass.concat(b1.getText() + "");
                    break;

                case R.id.b2:
                    confirm_pass = confirm_pass.concat(b2.getText() + "");
                    break;

                case R.id.b3:
                    confirm_pass = confirm_pass.concat(b3.getText() + "");
                    break;

                case R.id.b4:
                    confirm_pass = confirm_pass.concat(b4.getText() + "");
                    break;

                case R.id.b5:
                    confirm_pass = confirm_pass.concat(b5.getText() + "");
                    break;

                case R.id.b6:
                    confirm_pass = confirm_pass.concat(b6.getText() + "");
                    break;

                case R.id.b7:
                    confirm_pass = confirm_pass.concat(b7.getText() + "");
                    break;

                case R.id.b8:
                    confirm_pass = confirm_pass.concat(b8.getText() + "");
                    break;

                case R.id.b9:
                    confirm_pass = confirm_pass.concat(b9.getText() + "");
                    break;

                // Drops both the first PIN and the confirmation. In confirm mode reached from the
                // registration flow, SetPin is restarted so the user can enter the first PIN
                // again.
                case R.id.back:
                    SetPin.pass = "";
                    confirm_pass = "";
                    // This check uses a default of 0 while onCreate uses 1, so when "flag" is
                    // missing the screen just closes without reopening SetPin.
                    if (getIntent().getIntExtra("flag", 0) == 1 && getIntent().getIntExtra("flagAdv", 0) == 1) {
                        startActivity(new Intent(ctx, SetPin.class));
                    }
                    finish();
                    break;

                case R.id.bdel:
                case R.id.bdel1:
                    // On an empty entry substring(0, -1) throws StringIndexOutOfBoundsException;
                    // the catch swallows it and the entry stays empty.
                    try {
                        confirm_pass = confirm_pass.substring(0, confirm_pass.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.clear:
                    confirm_pass = "";
                    break;

                // Pressing submit with fewer than four digits only warns and vibrates; nothing is
                // checked.
                case R.id.submit:
                    UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_4_digit_pin));
                    Globals.vibrate(1);
                    break;
                default:
                    break;
            }
        }else {
            // The entry is full, so only keys that shorten it, leave the screen or submit have an
            // effect.
            switch (v.getId()) {
                case R.id.back:
                    SetPin.pass = "";
                    confirm_pass = "";
                    if (getIntent().getIntExtra("flag", 0) == 1 && getIntent().getIntExtra("flagAdv", 0) == 1) {
                        startActivity(new Intent(ctx, SetPin.class));
                    }
                    finish();
                    break;
                case R.id.bdel:
                case R.id.bdel1:
                    try {
                        confirm_pass = confirm_pass.substring(0, confirm_pass.length() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.clear:
                    confirm_pass = "";
                    break;

                case R.id.submit:
                    submitFunc();
                    break;

                default:
                    break;
            }
        }
        // Runs after every key, so the dots always match the entry. In verify mode a length of 4
        // also fires submitFunc from inside ivHighlight.
        ivHighlight(confirm_pass.length());
    }

    private void submitFunc() {
        // Confirm mode: the entry must equal the PIN from SetPin. On a match, "flagAdv" 1 defers
        // storage to the server round trip in SetPinAsync, and any other value stores it on the
        // device at once.
        if (getIntent().getIntExtra("flag", 1) == 1) {
            if (confirm_pass.equals(SetPin.pass)) {
                if (getIntent().getIntExtra("flagAdv", 0) == 1) {
                    new SetPinAsync(this).execute(ApiURLs.SET_PIN_PATTERN);

                } else {
                    // A non-empty stored PIN means one existed already, so the save counts as a
                    // change and raises PIN_CHANGE_FLAG.
                    if (Database.loadPreferences(ctx, "pinlock").length() != 0) {
                        Constants.PIN_CHANGE_FLAG = true;
                    }
                    Database.savePreferences(ctx, "pinlock", SetPin.pass);
                    SetPin.pass = "";
                    confirm_pass = "";
                    finish();
                }
                // Returns only after a match; every mismatch falls through to the shared error
                // handling at the end.
                return;
            }
        }
        else {
            // Verify mode with "flagAdv" 23 is a PIN login: the local PIN is not compared, and the
            // server judges the PIN in b1Action.
            if (getIntent().getIntExtra("flagAdv", 0) == 23) {
                b1Action();
                return;
            }
            // Any other verify-mode use compares the entry with the stored PIN and on a match
            // moves on to SetPin to choose a new one.
            if (Database.loadPreferences(ctx, "pinlock").equals(confirm_pass)) {
                SetPin.pass = "";
                confirm_pass = "";
                startActivityForResult(new Intent(ctx, SetPin.class), Constants.PIN_CODE_SET);
                finish();
                return;
            }
        }
        // Reached on any mismatch from either mode: warn, vibrate and clear, then reset the dots
        // by hand because onClick already redrew them before this point.
        UIModules.showAlert(ctx, (getResources().getString(R.string.pin_mismatch_please_re_check)));
        Globals.vibrate(1);
        confirm_pass = "";
        ivHighlight(0);
    }

    public void b1Action() {
        // The login name is the one SetPinAsync saved under "userName_pin" when the PIN was
        // registered.
        userId = Database.loadPreferences(ctx, "userName_pin");
        password = confirm_pass;
        SetPin.pass = "";
        // Both statics are cleared before the request starts, so a failed login leaves an empty
        // keypad.
        confirm_pass = "";
        // The request is sent only when Globals.iO(ctx) returns true; otherwise the user is told
        // to check the connection and nothing is sent.
        if (Globals.iO(ctx)) {
            rand = Globals.generateRandomInt(4);
            // The password field carries MD5(rand + MD5(pin)) rather than the PIN itself, and rand
            // goes along as RandomKey, so the value differs on each attempt.
            password = Globals.generateMD5(rand.concat(Globals.generateMD5(password)));
            new LoginAsync().execute(ApiURLs.LOGIN_URL);
        } else {
            UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            Globals.vibrate(2);
        }
    }

    /**
     * Fills the first `length` dots orange and leaves the rest plain; for example, 2 fills iv1 and
     * iv2. Values above 4 cannot occur, given the guard in onClick.
     */
    public void ivHighlight(int length) {
        switch (length) {
            case 0:
                iv1.setBackgroundResource(R.drawable.plain_circle);
                iv2.setBackgroundResource(R.drawable.plain_circle);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                iv4.setBackgroundResource(R.drawable.plain_circle);
                break;
            case 1:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.plain_circle);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                iv4.setBackgroundResource(R.drawable.plain_circle);

                break;
            case 2:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.plain_circle);
                iv4.setBackgroundResource(R.drawable.plain_circle);

                break;
            case 3:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.filled_circle_orange);
                iv4.setBackgroundResource(R.drawable.plain_circle);

                break;
            case 4:
                iv1.setBackgroundResource(R.drawable.filled_circle_orange);
                iv2.setBackgroundResource(R.drawable.filled_circle_orange);
                iv3.setBackgroundResource(R.drawable.filled_circle_orange);
                iv4.setBackgroundResource(R.drawable.filled_circle_orange);

                // Auto-submit in verify mode only. The title comes from R.string.verify_pin in
                // onCreate, so this depends on that text containing "verify".
                if (title.getText().toString().toLowerCase().contains("verify"))
                    submitFunc();
                break;
        }

    }

    /**
     * Sends the PIN login, then routes the user according to the response's "error" field: update
     * prompts, expiry notices, PIN reset or register, success alerts, or a plain error.
     */
    public class LoginAsync extends AsyncTask<String, String, String> {

        public ProgressDialog pd;
        public JSONObject jObj = null;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ConfirmPin.this.ctx);
            pd.show();
        }
        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("UserName", userId);
            hm.put("Password", password);
            hm.put("RandomKey", rand);
            // Device and location details (IP, IMEI, device id, stored lat/lon, build and app
            // version) go with the credentials, with "Flagvalue" "mp" marking this as a PIN login.
            hm.put("HostIP", Globals.getLocalIpAddress());
            hm.put("PublicIP", "");
            hm.put("MacID", Globals.getImei(ConfirmPin.this.ctx));
            hm.put("grant_type", "password");
            hm.put("Flagvalue", "mp");
            hm.put("mUID", Constants.Login_Constants_userID);
            hm.put("devId", Globals.getDeviceId(ConfirmPin.this.ctx));
            hm.put("scrName", ConfirmPin.this.ctx.getClass().getSimpleName());
            hm.put("appVer", "Ver" + Globals.getVersionNumber(ConfirmPin.this.ctx));
            hm.put("mUsrName", userId);
            hm.put("osVer", System.getProperty("os.version"));
            hm.put("dType", Globals.tabOrPhone(ctx) ? "T" : "P");
            hm.put("lat", Database.loadPreferences(ConfirmPin.this.ctx, "lat"));
            hm.put("lng", Database.loadPreferences(ConfirmPin.this.ctx, "lon"));
            hm.put("osType", "A");
            hm.put("mName", Build.MANUFACTURER);
            hm.put("mModel", Build.MODEL);
            hm.put("appType", "eNPS");

            // Returns the raw response text, which onPostExecute parses on the UI thread.
            return ServerMethod.postParams(ConfirmPin.this.ctx, params[0], hm);
        }

        @Override
        public void onPostExecute(String jsonResponse) {
            // pd is always set, because onPreExecute runs before this on the UI thread.
            if (pd.isShowing()) pd.dismiss();
            Dialog dialog;
            try {

                jObj = new JSONObject(jsonResponse);
                // A forced update offers only the update link or cancel; cancel just closes the
                // dialog, and login does not continue.
                if (jObj.optString("error").equals(Constants.FORCE_UPDATE)) {

                    dialog = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    Button b2 = (Button) dialog.findViewById(R.id.b2);

                    tv.setText(jObj.optString("error_description"));
                    b1.setText(ConfirmPin.this.ctx.getResources().getString(R.string.update));
                    b2.setText(ConfirmPin.this.ctx.getResources().getString(R.string.cancel));

                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmPin.this.ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri"))));
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (jObj.optString("error").equals(Constants.OPTIONAL_UPDATE)) {

                    // An optional update lets the user choose "later", which carries on through
                    // festivalDialog exactly as a success would.
                    dialog = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    Button b2 = (Button) dialog.findViewById(R.id.b2);

                    tv.setText(jObj.optString("error_description"));
                    b1.setText(ConfirmPin.this.ctx.getResources().getString(R.string.update));
                    b2.setText(ConfirmPin.this.ctx.getResources().getString(R.string.later));

                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmPin.this.ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.optString("error_uri"))));
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            jsonResult = jObj.optString("AlertMessage");
                            festivalDialog();
                        }
                    });
                } else if (jObj.optString("error").equals(Constants.PASSWORD_EXPIRY)) {
                    // With an expired password the login data is still saved, but
                    // successFlow(false) does not open the dashboard; the dialog offers
                    // ChangePassword instead.
                    successFlow(false);
                    dialog = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    Button b2 = (Button) dialog.findViewById(R.id.b2);

                    tv.setText(jObj.optString("error_description"));
                    b1.setText(ConfirmPin.this.ctx.getResources().getString(R.string.change_now));
                    b2.setText(ConfirmPin.this.ctx.getResources().getString(R.string.cancel));

                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmPin.this.ctx.startActivity(new Intent(ConfirmPin.this.ctx, ChangePassword.class));
                            dialog.dismiss();
                        }
                    });

                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }  else if (jObj.optString("error").equals(Constants.MPIN_PATTERN_EXPIRY)) {
                    // An expired PIN or pattern drops "lockpriority" to 0, and the dialog's only
                    // button restarts the app at Login with the task cleared.
                    Database.saveIntPreferences(ConfirmPin.this.ctx,"lockpriority", 0);
                    dialog = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_alert);
                    dialog.setCancelable(false);
                    TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                    // Hides the usual two-button row and shows the single b3 button instead.
                    View myLay =  dialog.findViewById(R.id.myLay);
                    myLay.setVisibility(View.GONE);
                    Button b1 = (Button) dialog.findViewById(R.id.b3);
                    b1.setVisibility(View.VISIBLE);

                    tv.setText(jObj.optString("error_description"));
                    b1.setOnClickListener(v -> {
                        Intent i = new Intent(ConfirmPin.this.ctx, Login.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                        dialog.dismiss();
                    });
                }
                else if (jObj.optString("error").equals(Constants.PIN_PATTERN_RESET) ||jObj.optString("error").equals(Constants.PIN_PATTERN_REGISTER)) {

                        final Dialog dialog1 = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                        dialog1.setContentView(R.layout.custom_festival_alert);
                        dialog1.setCancelable(false);
                        TextView tv = (TextView) dialog1.findViewById(R.id.tv1);
                        Button b1 = (Button) dialog1.findViewById(R.id.b1);
                    CheckBox cb1 = (CheckBox) dialog1.findViewById(R.id.cb1);
                        cb1.setVisibility(View.GONE);

                    tv.setText(jObj.optString("error_description"));

                    // One dialog serves both reset and register; only the button label differs,
                    // and both lead to VerifyPassword in PIN mode.
                    if (jObj.optString("error").equals(Constants.PIN_PATTERN_RESET)) {
                        b1.setText(getResources().getString(R.string.reset));
                    }
                    else  if (jObj.optString("error").equals(Constants.PIN_PATTERN_REGISTER)) {
                        b1.setText(getResources().getString(R.string.register));
                    }

                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();

                                Intent i = new Intent(ctx, VerifyPassword.class);
                                i.putExtra("flag", "pin");
                                i.putExtra("status", 2);
                                i.putExtra("type", getResources().getString(R.string.mpin));
                                startActivity(i);
                                finish();
                            }
                        });
                    dialog1.show();
                    Globals.vibrate(0);
                    // Returns because this branch shows its own dialog1, not the shared dialog.
                    return;
                }
                else if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
                    // On success the "AlertMessage" text is queued and shown before the dashboard
                    // opens.
                    jsonResult = jObj.optString("AlertMessage");
                    festivalDialog();
                    return;
                }else {
                    // Any unrecognised "error" code shows the server's description and clears the
                    // dots.
                    UIModules.showAlert(ctx, jObj.optString("error_description"));
                    ivHighlight(0);
                    return;
                }

                // Only the four branches that assign dialog reach this line; the others return or
                // throw first.
                dialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
                Globals.vibrate(0);
                UIModules.showAlert(ctx, ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }

        /**
         * Always saves the login data from jObj. Only status true marks the login state, sets
         * "lockpriority" to 2 and opens NewDashboard in a fresh task.
         */
        public void successFlow(boolean status) {
            Globals.saveLoginData(jObj);
            if (status) {
                Constants.LOGIN_STATE1 = 1;
                Database.saveIntPreferences(ConfirmPin.this.ctx,"lockpriority", 2);
                Intent i = new Intent(ConfirmPin.this.ctx, NewDashboard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }

        public void festivalDialog() {
            // jsonResult is a chain of alerts, each shaped as id, GENERAL delimiter, text,
            // FESTIVAL delimiter, flag, MULTIPLE delimiter. Each call handles the first alert and
            // recurses on the rest, and a remainder without the MULTIPLE delimiter ends in
            // successFlow(true).
            if (jsonResult.contains(Constants.MULTIPLE_ALERT_FORMATTER)) {
                try {
                    String notifIds = Database.loadPlainPreferences(ConfirmPin.this.ctx, "festival_DND_IDs");
                    // Ids the user muted are stored as "@id@" pieces, and wrapping in "@" keeps id
                    // 1 from matching a stored "@11@".
                    if (notifIds.contains("@" + jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@")) {
                        // A muted alert is skipped without a dialog by cutting past its MULTIPLE
                        // delimiter and recursing.
                        jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
                        festivalDialog();
                    } else {
                        final Dialog dialog = new Dialog(ConfirmPin.this.ctx, R.style.AlertDialogCustom);
                        dialog.setContentView(R.layout.custom_festival_alert);
                        dialog.setCancelable(false);
                        TextView tv = (TextView) dialog.findViewById(R.id.tv1);
                        Button b1 = (Button) dialog.findViewById(R.id.b1);
                        final CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);
                        tv.setText("" + jsonResult.substring(jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER)));
                        // The flag between the FESTIVAL and MULTIPLE delimiters equal to "1"
                        // switches the button text to "thank you"; any other value keeps the
                        // layout's default label.
                        if (jsonResult.substring(jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER) + Constants.FESTIVAL_DELIMITER_FORMATTER.length(), jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER)).equals("1")) {
                            b1.setText(ConfirmPin.this.ctx.getResources().getString(R.string.thank_you));
                        }
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (cb1.isChecked()) {
                                    // With the checkbox ticked, "@id@" is appended to the muted
                                    // list so this alert is skipped on later logins.
                                    Database.savePlainPreferences(ConfirmPin.this.ctx, "festival_DND_IDs", Database.loadPlainPreferences(ConfirmPin.this.ctx, "festival_DND_IDs") + "@" + jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@");
                                }
                                // Each dismissal moves on to the next alert, so the dashboard
                                // opens only after the last one is dismissed.
                                jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
                                festivalDialog();
                            }
                        });
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // A malformed chain, for example a missing delimiter making indexOf return -1
                    // and substring throw, skips any remaining alerts and goes straight to the
                    // dashboard.
                    successFlow(true);

                }

            } else {

                successFlow(true);
            }
        }
    }
}
