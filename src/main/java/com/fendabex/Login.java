/*
 * Runs the login screen: it takes a 12-digit numeric user ID and a password, or passes control to
 * the pattern or PIN confirmation screens, and posts a salted password hash with device details to
 * the login endpoint. Widgets and entered values sit in static fields so the nested LoginAsync
 * task and the dialog callbacks can reach them, and onDestroy clears the widget fields. On start
 * it requests an optional popup through Retrofit, stores the API key and token, and may open the
 * preferred lock screen at once. A successful or deferred-update response runs festivalDialog,
 * which shows any queued alerts before successFlow opens the dashboard.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.locks.VerifyPassword;
import com.fendabex.locks.pattern.ConfirmPattern;
import com.fendabex.locks.pin.ConfirmPin;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.AESencrept;
import com.fendabex.utility.MyApplication;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;
import com.fendabex.utility.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends SuperClass {
    /**
     * Set to the current activity in onCreate and used as the Context for dialogs, preferences and
     * LoginAsync; onDestroy nulls it only while it still refers to the instance being destroyed.
     */
    public static Context ctx;
    public static EditText et1, et2;
    public static Button btn_login;
    public static TextView genPass, tv2;
    public static ImageView iv2;
    public static RelativeLayout b5, mainLay, layout_pattern, layout_pin;
    public static CheckBox cb1;
    /**
     * b1Action writes userId, password and rand, and LoginAsync.doInBackground reads them as
     * headers; once validation passes, password holds the hash and no longer the typed text.
     */
    public static String userId = "";
    public static String password = "";
    public static String rand = "";
    /**
     * Holds the AlertMessage text that festivalDialog has not yet shown; each shown or skipped
     * alert is cut off the front.
     */
    public static String jsonResult = "";
    public static Animation leftIn, rightIn, downIn;
    /**
     * True while the password is masked; the touch listener on et2 flips it along with the eye
     * icon and input type.
     */
    public boolean eyeCount = true;
    /**
     * Filled from the popup response just before isMessageAlert runs; TextMessage decides which
     * view the popup shows.
     */
    public String TextMessage = "";
    public String ImageName = "";


    /**
     * Builds a popup that cannot be cancelled and keeps it in Constants.d. The image loads through
     * Glide in either case, with a black drawable if loading fails and a size of 500 by 500; any
     * non-empty TextMessage hides the image and shows the note, while an empty one does the
     * reverse.
     */
    public void isMessageAlert() {
        Dialog d = new Dialog(ctx, R.style.AlertDialogCustom);
        Constants.d = d;
        d.setContentView(R.layout.alert_home_screen_popup);
        d.setCancelable(false);
        ImageView close = d.findViewById(R.id.ivClose);
        ImageView ivImage = d.findViewById(R.id.ivGotoRegistration);
        TextView tvNote = d.findViewById(R.id.tvNote);


        Glide.with(ctx)
                .load(ApiURLs.COMMON_IMAGES_PATH + ImageName)
                .error(new ColorDrawable(Color.BLACK))
                .override(500, 500)
                .into(ivImage);

        tvNote.setText(TextMessage);
        if (TextMessage.length() > 0) {
            ivImage.setVisibility(View.GONE);
            tvNote.setVisibility(View.VISIBLE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.GONE);
        }


        // The dialog is not cancellable, so this close icon is its only way out.
        close.setOnClickListener(v -> d.dismiss());
        d.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.login);
        // FLAG_SECURE blocks screenshots and screen recording of the credential form.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // LOGIN_STATE1 is reset here and in onResume, and is set to 1 only by successFlow(true)
        // right before the dashboard opens.
        Constants.LOGIN_STATE1 = 0;
        // Clears any profile picture left in preferences by a previous session.
        Database.savePlainPreferences(ctx, "user_pic", "");

        Globals.getHeightandWidth(ctx);

        mainLay = (RelativeLayout) findViewById(R.id.mainLay);

        et1 = (EditText) findViewById(R.id.et1);

        et2 = (EditText) findViewById(R.id.et2);

        cb1 = (CheckBox) findViewById(R.id.cb1);

        genPass = (TextView) findViewById(R.id.genPass);

        btn_login = (Button) findViewById(R.id.btn_login);


        layout_pattern = (RelativeLayout) findViewById(R.id.layout_pattern);
        layout_pin = (RelativeLayout) findViewById(R.id.layout_pin);


        leftIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_out);
        rightIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.right_in);
        downIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_in);


        // A tap on empty space in the layout hides the soft keyboard.
        mainLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx, mainLay));


        // Home screen Popup
        getPOPUPDetails("Login");


        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);

        // Remote Config
        RemoteConfig();

        // Disabling long-click and selection, together with an action mode callback whose
        // onCreateActionMode returns false, keeps the cut/copy/paste toolbar from ever appearing
        // on the password field.
        et2.setLongClickable(false);
        et2.setTextIsSelectable(false);
        et2.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // Tapping the eye icon toggles password visibility
        et2.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right-hand eye icon, and a release counts
                // as an eye tap when its raw X reaches 97% of (right edge minus icon width). For
                // example, with a right edge of 1000 and an icon 60 wide, the threshold is 940 ×
                // 0.97 = 911.8.
                if (event.getRawX() >= (et2.getRight() - et2.getCompoundDrawables()[2]
                        .getBounds().width()) * .97) {
                    if (eyeCount == true) {
                        eyeCount = false;
                        et2.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.ic_new_eye_off_outline, 0);
                        // TYPE_CLASS_TEXT without the password variation shows the text in the
                        // clear; the else branch adds TYPE_TEXT_VARIATION_PASSWORD back to mask
                        // it.
                        et2.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        eyeCount = true;
                        et2.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, R.drawable.ic_new_eye_outline, 0);
                        et2.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // Returning true consumes the release on the icon; every other touch returns
                    // false so the field handles it as usual.
                    return true;
                }
            }

            return false;
        });

        // The 12-character limit and numeric input type match the exact-length check in b1Action,
        // so the field cannot hold a longer ID.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(12);
        et1.setFilters(FilterArray);
        et1.setLongClickable(false);
        et1.setTextIsSelectable(false);
        et1
                .setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    public void onDestroyActionMode(ActionMode mode) {
                    }
                });

        et1.setInputType(InputType.TYPE_CLASS_NUMBER);

        // b1Action stores rememMe as 1 when "remember me" is ticked and -1 otherwise, so only a
        // positive value refills the saved user name and ticks the box.
        if (Database.loadIntPreferences(ctx, "rememMe") > 0) {
            et1.setText(Database.loadPreferences(ctx, "userName") + "");
            cb1.setChecked(true);
        }

        genPass.setOnClickListener(v -> startActivity(new Intent(ctx,
                GeneratePassword.class)));

        btn_login.setOnClickListener(v -> b1Action());

        layout_pattern.setOnClickListener(v -> {

            // A non-empty stored pattern means one is already set, so the user goes straight to
            // confirmation; otherwise VerifyPassword opens with flag "pattern" and status 2.
            if (Database.loadPreferences(ctx, "patternlock").length() > 0) {
                loginWithPattern();
            } else {
                Intent intent = new Intent(ctx, VerifyPassword.class);
                intent.putExtra("flag", "pattern");
                intent.putExtra("status", 2);
                intent.putExtra("type", getResources().getString(R.string.pattern));
                startActivity(intent);
            }

        });

        layout_pin.setOnClickListener(v -> {


            // Works like the pattern branch but checks "pinlock" and passes flag "pin" to
            // VerifyPassword.
            if (Database.loadPreferences(ctx, "pinlock").length() > 0) {
                loginWithPin();
            } else {

                Intent intent = new Intent(ctx, VerifyPassword.class);
                intent.putExtra("flag", "pin");
                intent.putExtra("status", 2);
                intent.putExtra("type", getResources().getString(R.string.mpin));
                startActivity(intent);
            }

        });

        // A stored lockpriority of 1 opens the pattern screen on launch and 2 opens the PIN
        // screen; any other value, including the 0 that successFlow writes, leaves the password
        // form showing.
        if (Database.loadIntPreferences(ctx, "lockpriority") == 1)
            loginWithPattern();
        else if (Database.loadIntPreferences(ctx, "lockpriority") == 2)
            loginWithPin();
    }

    /**
     * Decrypts the embedded token with AESencrept and stores it, along with the key used, in
     * MyApplication's static fields.
     */
    public void RemoteConfig() {

        // Decrypts the API token and stores it together with its key
        String token = AESencrept.decrypt("zWohafXIKAeKab+eCsjGIfsejpBf9e3YX43qSnWkcH0uiHKoRzJeJhLuDbcpIUxu", "SECRET_KEY_PLACEHOLDER");

        MyApplication.secreteKey = "SECRET_KEY_PLACEHOLDER";
        MyApplication.token = token;

    }

    /**
     * The checks run in order (exact 12-character ID, password of at least 5 characters, then
     * connectivity through Globals.iO), and the first one that fails shows its alert and stops the
     * attempt.
     */
    public void b1Action() {

        userId = et1.getText().toString();
        password = et2.getText().toString();

        if (userId.length() != 12) {
            UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_enter_valid_12_digit_pran));
        } else if (password.length() < 5) {
            UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_enter_valid_password));
        } else if (!Globals.iO(ctx)) {
            UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
        } else {
            // The remember-me choice is saved only after every check passes, so a rejected attempt
            // leaves the stored user name as it was.
            if (cb1.isChecked()) {
                Database.savePreferences(ctx, "userName", userId);
                Database.saveIntPreferences(ctx, "rememMe", 1);
            } else {
                Database.savePreferences(ctx, "userName", "");
                Database.saveIntPreferences(ctx, "rememMe", -1);
            }

            // A fresh random value salts each attempt: the value sent becomes MD5(rand + MD5(typed
            // password)), and rand itself goes out as the RandomKey header.
            rand = Globals.generateRandomInt(4);
            password = Globals.generateMD5(rand + Globals.generateMD5(password));


            Constants.reportingCrashlyticsWithPran(userId);

            // LOGIN_URL reaches doInBackground as url[0].
            new LoginAsync().execute(ApiURLs.LOGIN_URL);
        }
    }


    /**
     * Does nothing when offline. Otherwise the request is queued asynchronously, a null body or a
     * network failure is ignored, and the popup is shown only when PopupShow equals "Y" in any
     * letter case.
     */
    public void getPOPUPDetails(String screenName) {

        if (Globals.iO(ctx)) {

            try {

                RetrofitApiInterface service = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class);
                Call<JsonObject> call = service.getPOPUPDetails(screenName);

                //calling the api
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.body() == null) {
                            return;
                        }

                        try {

                            String jsonStr = response.body().toString();

                            JSONObject jObject = new JSONObject(jsonStr);
                            // getString throws JSONException when a key is missing, so a response
                            // lacking any of these fields is logged by the catch below and shows
                            // no popup.
                            String PopupShow = jObject.getString("PopupShow");
                            if (PopupShow.equalsIgnoreCase("Y")) {

                                TextMessage = jObject.getString("TextMessage");
                                ImageName = jObject.getString("ImageName");
                                String Url = jObject.getString("Url");

                                isMessageAlert();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });

                call.request().toString();

            } catch (JsonIOException exception) {
            }
        }


    }

    /**
     * The result returns to onActivityResult under PATTERN_CODE_CONFIRM; loginWithPin does the
     * same for PIN_CODE_CONFIRM.
     */
    public void loginWithPattern() {
        Intent intent = new Intent(ctx, ConfirmPattern.class);
        intent.putExtra("flag", 1);
        startActivityForResult(intent, Constants.PATTERN_CODE_CONFIRM);
    }

    public void loginWithPin() {
        Intent intent = new Intent(ctx, ConfirmPin.class);
        intent.putExtra("flag", 2);
        intent.putExtra("flagAdv", 23);
        startActivityForResult(intent, Constants.PIN_CODE_CONFIRM);
    }

    /**
     * Only cancellation is handled, and the request code is ignored: the pattern cancel flag is
     * cleared if set, and the PIN flag is cleared only when the pattern flag was not set.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            if (Constants.PATTERN_CANCEL_FLAG) {
                Constants.PATTERN_CANCEL_FLAG = false;
            } else if (Constants.PIN_CANCEL_FLAG) {
                Constants.PIN_CANCEL_FLAG = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.LOGIN_STATE1 = 0;

    }

    @Override
    public void onDestroy() {
        // This guard lets a newer Login instance that has already replaced ctx keep its static
        // widget references when an older instance is destroyed.
        if (ctx == this) {
            ctx = null;
            et1 = null;
            et2 = null;
            btn_login = null;
            genPass = null;
            tv2 = null;
            iv2 = null;
            b5 = null;
            mainLay = null;
            layout_pattern = null;
            layout_pin = null;
            cb1 = null;
        }
        super.onDestroy();
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground posts the login headers off the UI
     * thread, and onPostExecute parses the reply and branches on its "error" code.
     */
    public class LoginAsync extends AsyncTask<String, String, String> {
        public JSONObject jObj = null;
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... url) {

            // Every entry in this map goes to ServerMethod.postParams; dType is "T" when
            // Globals.tabOrPhone reports a tablet and "P" otherwise, and lat/lng come from the
            // values stored under "lat" and "lon".
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("UserName", userId);
            headerMap.put("Password", password);
            headerMap.put("RandomKey", rand);
            headerMap.put("HostIP", Globals.getLocalIpAddress());
            headerMap.put("PublicIP", "");
            headerMap.put("MacID", Globals.getImei(ctx));
            headerMap.put("grant_type", "password");
            headerMap.put("Flagvalue", "pwd");
            headerMap.put("mUID", Constants.Login_Constants_userID);
            headerMap.put("devId", Globals.getDeviceId(ctx));
            headerMap.put("scrName", ctx.getClass().getSimpleName());
            headerMap.put("appVer", "Ver" + Globals.getVersionNumber(ctx));
            headerMap.put("mUsrName", userId);
            headerMap.put("osVer", System.getProperty("os.version"));
            headerMap.put("dType", (Globals.tabOrPhone(ctx)) ? "T" : "P");
            headerMap.put("lat", Database.loadPreferences(ctx, "lat"));
            headerMap.put("lng", Database.loadPreferences(ctx, "lon"));
            headerMap.put("osType", "A");
            headerMap.put("mName", Build.MANUFACTURER);
            headerMap.put("mModel", Build.MODEL);
            headerMap.put("appType", "eNPS");

            return ServerMethod.postParams(ctx, url[0], headerMap);

        }

        @Override
        public void onPostExecute(String result) {

            // The progress dialog is dismissed before parsing so it does not stay on screen when
            // parsing fails.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A reply that does not parse as JSON goes to the catch below, which shows the
                // connectivity alert.
                jObj = new JSONObject(result);
                Dialog d1;
                Globals.hideKeyboard(Login.this);


                // The branches test "error" in order: force update, optional update, password
                // expiry, any other non-success code (shown as an alert), and finally success.
                if (jObj.optString("error").equals(Constants.FORCE_UPDATE)) {

                    d1 = new Dialog(ctx, R.style.AlertDialogCustom);
                    d1.setContentView(R.layout.custom_alert);
                    d1.setCancelable(false);
                    TextView titleTV = (TextView) d1
                            .findViewById(R.id.tv1);
                    Button b1 = (Button) d1.findViewById(R.id.b1);
                    Button b2 = (Button) d1.findViewById(R.id.b2);
                    titleTV.setText(jObj.optString("error_description"));
                    b1.setText(ctx.getResources().getString(R.string.update));
                    b2.setText(ctx.getResources().getString(R.string.cancel));
                    // Update opens error_uri but leaves the dialog up, and Cancel only dismisses
                    // it, so a forced update never lets login continue.
                    b1.setOnClickListener(v -> {


                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(jObj.optString("error_uri"))));

                    });
                    b2.setOnClickListener(v -> d1.dismiss());
                    d1.show();
                } else if (jObj.optString("error").equals(
                        Constants.OPTIONAL_UPDATE)) {

                    d1 = new Dialog(ctx, R.style.AlertDialogCustom);
                    d1.setContentView(R.layout.custom_alert);
                    d1.setCancelable(false);
                    TextView titleTV = (TextView) d1
                            .findViewById(R.id.tv1);
                    Button b1 = (Button) d1.findViewById(R.id.b1);
                    Button b2 = (Button) d1.findViewById(R.id.b2);
                    titleTV.setText(jObj.optString("error_description"));
                    b1.setText(ctx.getResources().getString(R.string.update));
                    b2.setText(ctx.getResources().getString(R.string.later));
                    b1.setOnClickListener(v -> {
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(jObj.optString("error_uri"))));
                    });
                    // Choosing Later carries on as a success: the AlertMessage is queued and
                    // festivalDialog runs, ending in successFlow(true).
                    b2.setOnClickListener(v -> {
                        d1.dismiss();
                        jsonResult = jObj.optString("AlertMessage");
                        festivalDialog();

                    });
                    d1.show();
                } else if (jObj.optString("error").equals(
                        Constants.PASSWORD_EXPIRY)) {
                    // successFlow(false) saves the login data without leaving the screen; Change
                    // now then clears the password field and opens ChangePassword.
                    successFlow(false);
                    d1 = new Dialog(ctx, R.style.AlertDialogCustom);
                    d1.setContentView(R.layout.custom_alert);
                    d1.setCancelable(false);
                    TextView titleTV = (TextView) d1
                            .findViewById(R.id.tv1);
                    Button b1 = (Button) d1.findViewById(R.id.b1);
                    Button b2 = (Button) d1.findViewById(R.id.b2);
                    titleTV.setText(jObj.optString("error_description"));
                    b1.setText(ctx.getResources().getString(R.string.change_now));
                    b2.setText(ctx.getResources().getString(R.string.cancel));
                    b1.setOnClickListener(v -> {
                        et2.setText("");
                        ctx.startActivity(new Intent(ctx, ChangePassword.class));
                        d1.dismiss();
                    });
                    b2.setOnClickListener(v -> d1.dismiss());
                    d1.show();
                } else if (!jObj.optString("error").equals(
                        Constants.SUCCESS_RESP)) {
                    UIModules.showAlert(ctx,jObj.optString("error_description"));
                } else {
                    if (jObj.optString("error").equals(Constants.SUCCESS_RESP)) {
                        jsonResult = jObj.optString("AlertMessage");
                        festivalDialog();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

               UIModules.showAlert(ctx,ctx.getResources().getString(R.string.please_check_your_internet_and_try_again_later));
            }
        }

        /**
         * Always saves jObj through Globals.saveLoginData. Navigating also marks the login state,
         * resets lockpriority to 0, and clears the task so Back does not return to this screen.
         */
        public void successFlow(boolean isNavigateToDashboard) {
            Globals.saveLoginData(jObj);

            if (isNavigateToDashboard) {
                Constants.LOGIN_STATE1 = 1;
                Database.saveIntPreferences(ctx, "lockpriority", 0); // Clear lock priority on new login
                Intent intent = new Intent(ctx, NewDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }

        }


        // Shows each pending festival alert in turn, skipping those the user chose not to see again
        public void festivalDialog() {

            // jsonResult holds alerts shaped as id, GENERAL_DELIMITER, text, FESTIVAL_DELIMITER,
            // button flag, MULTIPLE_ALERT, one after another. Writing the delimiters as G, F and
            // M, the input "12GHelloF1M" gives id "12", title "Hello" and flag "1". Once no M is
            // left, successFlow(true) runs.
            if (jsonResult.contains(Constants.MULTIPLE_ALERT_FORMATTER)) {
                Dialog d1;
                try {
                    // Dismissed alert IDs are stored as "@id@" pieces, so checking for "@12@" does
                    // not match a stored "@2@" or "@123@".
                    String mainString = Database.loadPlainPreferences(ctx, "festival_DND_IDs");

                    String floatString = jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));


                    // An alert the user opted out of is cut off and the next one is tried right
                    // away, without showing a dialog.
                    if (mainString.contains("@" + floatString + "@")) {
                        jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
                        festivalDialog();
                    } else {
                        d1 = new Dialog(ctx, R.style.AlertDialogCustom);
                        d1.setContentView(R.layout.custom_festival_alert);
                        d1.setCancelable(false);
                        TextView titleTV = d1.findViewById(R.id.tv1);
                        Button b1 = d1.findViewById(R.id.b1);
                        CheckBox checkBox = d1.findViewById(R.id.cb1);

                        titleTV.setText(String.valueOf(
                                jsonResult.substring(jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER) + Constants.GENERAL_DELIMITER_FORMATTER.length()
                                        , jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER))));

                        String buttonText = jsonResult.substring(jsonResult.indexOf(Constants.FESTIVAL_DELIMITER_FORMATTER) + Constants.FESTIVAL_DELIMITER_FORMATTER.length()
                                , jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER));
                        // Flag "1" relabels the button as thank_you; any other flag keeps the
                        // layout's default text.
                        if (buttonText.equals("1")) {
                            b1.setText((ctx.getResources().getString(R.string.thank_you)));
                        }

                        b1.setOnClickListener(v -> {

                            d1.dismiss();
                            if (checkBox.isChecked()) {
                                // The ID is read from jsonResult before it is advanced below, so
                                // the ID recorded is the one for the alert just shown.
                                Database.savePlainPreferences(ctx, "festival_DND_IDs", Database.loadPlainPreferences(ctx, "festival_DND_IDs") + "@" + jsonResult.substring(0, jsonResult.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)) + "@");
                            }
                            // Each button press cuts off the alert just shown and recurses, so the
                            // dialogs appear one at a time in sequence.
                            jsonResult = jsonResult.substring(jsonResult.indexOf(Constants.MULTIPLE_ALERT_FORMATTER) + Constants.MULTIPLE_ALERT_FORMATTER.length());
                            festivalDialog();

                        });


                        d1.show();
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing delimiter that makes substring fail, skips
                    // the remaining alerts and still completes login.
                    e.printStackTrace();

                    successFlow(true);
                }
            } else {
                successFlow(true);
            }

        }


    }

}
