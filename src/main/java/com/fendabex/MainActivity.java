/*
 * Home screen for a logged-in account: it shows the holder's name and tier balances on a pulsing
 * panel, a nine-cell grid that opens other screens, a drawer toolbar and a profile picture cached
 * in plain preferences. Account data comes from static fields in Constants, which this activity
 * reads and whose seeding flags it also changes. checkSeed runs at the end of onCreate and again
 * after each seeding step; it logs out when the user name is empty, or else shows a prompt that
 * cannot be cancelled when FATCA, Aadhaar or PAN status is false. The Aadhaar path chains
 * GetIdAndSignature, a web view started for result 300, GetAadhaarKYCInfo, a consent dialog and
 * SubmitData, and carries the transaction id in anum and the KYC name, dob and gender in fields
 * between those steps.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.codesgood.views.JustifiedTextView;
import com.fendabex.TabBarControllers.Profile;
import com.fendabex.TabBarControllers.SchemePreferenceChange;
import com.fendabex.TabBarControllers.UpdateContactDetails;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public GridView grid;
    public DrawerLayout drawer = null;
    /**
     * Static, and set to the current instance in onCreate; every task, dialog and listener below
     * uses it, so it refers to the most recently created MainActivity.
     */
    public static Context ctx;
    public ProgressBar pb1;

    public TextView tv1;
    public TextView tv21;
    public TextView tv22;
    public TextView tv3;
    public CircleImageView iv_dummy;
    public ImageView iv;

    public RelativeLayout rl1;

    /**
     * Set from the Id returned by GetIdAndSignature and posted as TransactionId by SubmitData; it
     * stays empty until that call succeeds.
     */
    public String anum = "";
    /**
     * name, dob and gender are filled by GetAadhaarKYCInfo on a success response and posted by
     * SubmitData; they stay empty strings otherwise.
     */
    public String name = "";
    public String dob = "";
    public String gender = "";

    /**
     * Decides whether the session may continue: an empty user name logs out, all three flags true
     * does nothing, and any false flag raises one prompt for a single item.
     */
    public void checkSeed() {

        if (Constants.Login_Constants_userName.length() == 0) {
            logoutAction(ctx);
        } else if (!Constants.Login_Constants_AadhaarSeeding || !Constants.Login_Constants_PANSeeding || !Constants.Login_Constants_FATCAStatus) {

            // The dialog cannot be cancelled, so the user must pick one of its two buttons to
            // close it.
            final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
            dialog.setContentView(R.layout.custom_alert);
            dialog.setCancelable(false);
            TextView textView = (TextView) dialog.findViewById(R.id.tv1);
            Button button_update_now = (Button) dialog.findViewById(R.id.b1);
            Button button_later = (Button) dialog.findViewById(R.id.b2);
            String toBeShown = getResources().getString(R.string.your) + " ";
            // Only one missing item is named, checked FATCA first, then Aadhaar, then PAN; for
            // example, with FATCA true and both Aadhaar and PAN false, the text names only the
            // aadhaar number.
            if (!Constants.Login_Constants_FATCAStatus)
                toBeShown = toBeShown.concat(getResources().getString(R.string.fatca_details));
            else if (!Constants.Login_Constants_AadhaarSeeding)
                toBeShown = toBeShown.concat(getResources().getString(R.string.aadhaar_number));
            else if (!Constants.Login_Constants_PANSeeding)
                toBeShown = toBeShown.concat(getResources().getString(R.string.pan));
            textView.setText(toBeShown.concat(" " + getResources().getString(R.string.not_updated_in_your_nps_account_please_update)));
            button_update_now.setText(getResources().getString(R.string.update_now));
            // While FATCA is missing, the second button logs out instead of deferring.
            button_later.setText(!Constants.Login_Constants_FATCAStatus ? getResources().getString(R.string.logout) : getResources().getString(R.string.later));

            // This button acts on Aadhaar first, then PAN, then FATCA, which is a different order
            // from the message text. Each seeding flag is set true before its flow starts, so
            // later checkSeed calls in this session no longer prompt for that item.
            button_update_now.setOnClickListener(v -> {

                dialog.dismiss();

                if (!Constants.Login_Constants_AadhaarSeeding) {//aadhaar number not updated in NPS
                    Constants.Login_Constants_AadhaarSeeding = true;
                    // Fetches an id and signature, then opens the Aadhaar web view for request
                    // code 300, which onActivityResult picks up.
                    new GetIdAndSignature().execute(ApiURLs.AADHAAR_GET_ID_SIGN);
                } else if (!Constants.Login_Constants_PANSeeding) {
                    Constants.Login_Constants_PANSeeding = true;
                    Intent intent = new Intent(ctx, PanSeeding.class);
                    // Request code 547 makes onActivityResult run checkSeed again, so the next
                    // missing item gets its own prompt.
                    startActivityForResult(intent, 547);
                } else if (!Constants.Login_Constants_FATCAStatus) {
                    // Started without a result, so checkSeed does not run again when this screen
                    // returns.
                    startActivity(new Intent(ctx, FATCADetails.class));
                }


            });

            button_later.setOnClickListener(v -> {
                if (!Constants.Login_Constants_FATCAStatus) {
                    logoutAction(ctx);
                } else {
                    if (!Constants.Login_Constants_AadhaarSeeding) {//aadhaar number not updated in NPS
                        Constants.Login_Constants_AadhaarSeeding = true;
                        // Marks Aadhaar as deferred and calls checkSeed again before this dialog
                        // is dismissed, so a PAN prompt can open on top; deferring PAN only closes
                        // the dialog.
                        checkSeed();
                    } else if (!Constants.Login_Constants_PANSeeding) {//pan number not updated in NPS
                        Constants.Login_Constants_PANSeeding = true;
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, because every later step, task and listener reads ctx.
        ctx = this;

        //prevent screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The login announcement is spoken only when a display name is present.
        if (Constants.Login_Constants_DisplayName.length() > 0)
            Globals.speakOut(getResources().getString(R.string.logged_in_as) + " " + Constants.Login_Constants_DisplayName);

        iv = (ImageView) findViewById(R.id.iv);
        iv_dummy = (CircleImageView) findViewById(R.id.iv_dummy);

        pb1 = (ProgressBar) findViewById(R.id.progressBar1);

        ((TextView) findViewById(R.id.tv_appversion)).setText(getResources().getString(R.string.app_version) + ": " + Globals.getVersionNumber(ctx));

        tv1 = (TextView) findViewById(R.id.tv1);
        tv21 = (TextView) findViewById(R.id.tv21);
        tv22 = (TextView) findViewById(R.id.tv22);
        tv3 = (TextView) findViewById(R.id.tv3);

        rl1 = (RelativeLayout) findViewById(R.id.rl1);

        // Each animation's end listener starts the other, so rl1 zooms out and in without
        // stopping; reset before each restart makes the animation play from its beginning.
        final Animation animZoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        final Animation animZoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        animZoomIn.reset();
        animZoomOut.reset();
        rl1.clearAnimation();
        // This first zoom-out starts the loop; its listener, attached just below, hands off to the
        // zoom-in.
        rl1.startAnimation(animZoomOut);

        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animZoomIn.reset();
                rl1.clearAnimation();
                rl1.startAnimation(animZoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animZoomOut.reset();
                rl1.clearAnimation();
                rl1.startAnimation(animZoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tv1.setText(Constants.Login_Constants_DisplayName + "");
        // The tier one amount is kept as a string and converted for display by
        // Globals.rupeesToLakhs.
        tv21.setText(getResources().getString(R.string.tier_one) + ": ₹" + Globals.rupeesToLakhs((Constants.Login_Constants_T1_Amount)));

        // tier 2 amount and combined value
        if (Constants.Login_Constants_AccountType.equals("2")) {
            // The tier two line and the combined value are made visible only for account type "2".
            tv22.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv22.setText(getResources().getString(R.string.tier_two) + ": ₹" + Globals.rupeesToLakhs(Constants.Login_Constants_T2_Amount));

            try {
                // parseFloat throws on an amount that is not numeric; the catch leaves tv3 without
                // the combined text. Example: "1000.5" and "200" add to 1200.5, and "1200.5" is
                // passed on for display.
                tv3.setText(getResources().getString(R.string.current_value) + ": ₹" + Globals.rupeesToLakhs(String.valueOf(Float.parseFloat(Constants.Login_Constants_T1_Amount) + Float.parseFloat(Constants.Login_Constants_T2_Amount))));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tapping the panel opens the full balance breakdown.
        rl1.setOnClickListener(view -> showAccountBalance(view));


        grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new GridAdapter(this));

        // click listener
        grid.setOnItemClickListener((parent, view, position, id) -> {

            // Positions 0 to 8 open nine screens in the same order as GridAdapter's names and
            // icons; any other position leaves intentNext null, so nothing opens.
            Intent intentNext = null;

            if (position == 0)
                intentNext = new Intent(ctx, NewDashboard.class);
            else if (position == 1)
                intentNext = new Intent(ctx, Contribution.class);
            else if (position == 2)
                intentNext = new Intent(ctx, Last5Contributions.class);
            else if (position == 3)
                intentNext = new Intent(ctx, UpdateContactDetails.class);
            else if (position == 4)
                intentNext = new Intent(ctx, Profile.class);
            else if (position == 5)
                intentNext = new Intent(ctx, GenerateStatement.class);
            else if (position == 6)
                intentNext = new Intent(ctx, Setting.class);
            else if (position == 7)
                intentNext = new Intent(ctx, SchemePreferenceChange.class);
            else if (position == 8)
                intentNext = new Intent(ctx, LogGrievance.class);

            if (intentNext != null)
                startActivityForResult(intentNext, 1);
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button; syncState sets the indicator to
        // match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // A cached Base64 picture is shown at once; otherwise LoadPic fetches it by user name and
        // the progress bar stays visible until the task finishes.
        if (Database.loadPlainPreferences(ctx, "user_pic").length() > 0) {
            pb1.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(stringToBitMap(Database.loadPlainPreferences(ctx, "user_pic")));
            iv_dummy.setVisibility(View.VISIBLE);
        } else
            new LoadPic().execute(ApiURLs.PROFILE_PIC + Constants.Login_Constants_userName);

        // Runs after the screen is built, so the seeding prompt appears over the finished home
        // screen.
        checkSeed();

        try {
            // On a plain launch the extras or the "flag" key can be missing; the exception that
            // follows is caught and logged, and the launch continues. A "langchange" flag opens
            // Setting on top of this screen.
            if (getIntent().getExtras().getString("flag").equals("langchange")) {
                startActivity(new Intent(MainActivity.this, Setting.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows full rupee amounts through getRupeeFormat instead of lakhs, and adds a total for
     * account type "2". If parsing fails, the catch skips both the alert and the spoken balance.
     */
    private void showAccountBalance(View view) {

        try {

            String message =
                    getResources().getString(R.string.account_balance) + "\n\n" +
                            getResources().getString(R.string.tier_one) + ": ₹" +
                            Globals.getRupeeFormat(Constants.Login_Constants_T1_Amount);

            if (Constants.Login_Constants_AccountType.equals("2"))
                message = message.concat("\n" +
                        getResources().getString(R.string.tier_two) + ": ₹" +
                        Globals.getRupeeFormat(Constants.Login_Constants_T2_Amount) + "\n" +
                        getResources().getString(R.string.total) + ": ₹" +
                        Globals.getRupeeFormat(String.valueOf(Float.parseFloat(Constants.Login_Constants_T1_Amount) +
                                Float.parseFloat(Constants.Login_Constants_T2_Amount))));

            UIModules.showAlert(ctx, message);

            // Speaks the balance only after the alert is shown, so the announcement comes with the
            // visible text.
            Globals.tellAccountBalance(ctx);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final int getLayoutResource() {
        // The layout that the findViewById calls in this activity search.
        return R.layout.activity_main;
    }

    /**
     * Fetches the profile JSON off the main thread and caches its UserImage value in preferences;
     * onPostExecute reads the picture back from preferences rather than from the returned text.
     */
    public class LoadPic extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {
            String temp = ServerMethod.getSourceCode(strings[0]);

            try {
                JSONObject jObj = new JSONObject(temp);

                // optString gives an empty string when UserImage is absent, which is then stored,
                // so the next launch fetches the picture again.
                Database.savePlainPreferences(ctx, "user_pic", jObj.optString("UserImage"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return temp;
        }

        @Override
        public void onPostExecute(String result) {

            // The progress bar hides whatever the outcome, but an image is set only when the
            // cached string is non-empty.
            pb1.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);

            if (Database.loadPlainPreferences(ctx, "user_pic").length() > 0)
                iv.setImageBitmap(stringToBitMap(Database.loadPlainPreferences(ctx, "user_pic")));

            iv_dummy.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 547 is the return from PanSeeding, and 300 is the return from the Aadhaar web view.
        if (requestCode == 547) {//activity from PAN Seeding
            checkSeed();
        } else if (requestCode == 300) {//aadhaar number
            // The KYC data comes from Constants.AADHAAR_OBTAINED_DATA, not from the returned
            // Intent.
            new GetAadhaarKYCInfo().execute();
        }
    }

    /**
     * Supplies nine square cells with an icon and a label. mThumbIds and mThumbNames are indexed
     * together by position, and getCount uses mThumbIds, so both arrays must keep the same length
     * and the order that the click handler expects.
     */
    public class GridAdapter extends BaseAdapter {
        private final Context mContext;
        private final int mItemHeight = 0;
        private final Integer[] mThumbIds = {R.mipmap.one, R.mipmap.two, R.mipmap.three, R.mipmap.four, R.mipmap.five, R.mipmap.six, R.mipmap.seven, R.mipmap.eight, R.mipmap.nine};
        /**
         * Labels are resolved through the activity's resources when the adapter is constructed.
         */
        private final String[] mThumbNames = {getResources().getString(R.string.dashboard), getResources().getString(R.string.my_contribution), getResources().getString(R.string.last_5_contributions), getResources().getString(R.string.update_contact_details), getResources().getString(R.string.my_profile), getResources().getString(R.string.generate_statement), getResources().getString(R.string.settings), getResources().getString(R.string.scheme_preference_change), getResources().getString(R.string.log_grievance)};


        public int getCount() {
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return mThumbIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public GridAdapter(Context c) {
            mContext = c;
        }

        // inflate one grid cell for each item
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Every call inflates a new cell and ignores any convertView it is given.
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int height = metrics.heightPixels;
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.grid_home, null);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.gridImageView);

            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            View leftLine = (View) convertView.findViewById(R.id.leftLine);
            View rightLine = (View) convertView.findViewById(R.id.rightLine);
            View topLine = (View) convertView.findViewById(R.id.topLine);
            View bottomLine = (View) convertView.findViewById(R.id.bottomLine);

            imageView.setImageResource(mThumbIds[position]);

            textView.setText(mThumbNames[position] + "");
            // Labels longer than 22 characters are drawn at 13.5 so they fit the cell.
            if (mThumbNames[position].length() > 22)
                textView.setTextSize(13.5f);


            // Cells are square with a side of one third of the screen width; for example, a screen
            // 1080 pixels wide gives 360 by 360 pixel cells.
            RelativeLayout.LayoutParams rlLLayout = new RelativeLayout.LayoutParams(metrics.widthPixels / 3, metrics.widthPixels / 3);
            convertView.setLayoutParams(new GridView.LayoutParams(rlLLayout));

            // The divider rules assume three columns: the top row hides its top line, the right
            // column hides its right line, and the bottom row shows its bottom line.
            if (position <= 2) { //Update this if required
                topLine.setVisibility(View.INVISIBLE);
            }

            if (position == 2 || position == 5 || position == 8) { //Update this if required
                rightLine.setVisibility(View.INVISIBLE);
            }

            if (position == 6 || position == 7 || position == 8) { //Update this if required
                bottomLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Every drawer item only closes the drawer and reports that the selection was handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Decodes Base64 into a bitmap. Malformed Base64 throws, and the catch returns null;
     * decodeByteArray also returns null when the bytes are not an image, and setImageBitmap then
     * shows no picture.
     */
    public Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = android.util.Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


    /**
     * doInBackground only returns the stored KYC string, so the progress dialog is shown for a
     * very short time.
     */
    public class GetAadhaarKYCInfo extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {

            return Constants.AADHAAR_OBTAINED_DATA;
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing())
                pd.dismiss();

            try {

                JSONObject jObj = new JSONObject(result);

                // The dotted keys are read as single flat keys. A success code stores name, dob
                // and gender for SubmitData and opens the consent dialog; any other code shows the
                // server's description.
                if (jObj.optString("responseCodeField").equals(Constants.SUCCESS_RESP)) {

                    name = ("" + jObj.optString("KycRes.UidData.Poi.@name"));
                    dob = ("" + jObj.optString("KycRes.UidData.Poi.@dob"));
                    gender = ("" + jObj.optString("KycRes.UidData.Poi.@gender"));

                    Toast.makeText(ctx, jObj.optString("responseDescField"), Toast.LENGTH_LONG).show();

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);
                    TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
                    tv1.setVisibility(View.GONE);
                    JustifiedTextView jtv1 = (JustifiedTextView) dialog.findViewById(R.id.jtv1);
                    jtv1.setVisibility(View.VISIBLE);
                    Button b1 = (Button) dialog.findViewById(R.id.b1);
                    CheckBox cb1 = (CheckBox) dialog.findViewById(R.id.cb1);

                    // Puts the NPS display name and the Aadhaar name side by side so the user can
                    // compare them before giving consent.
                    String names = getResources().getString(R.string.name_as_per_nps) + "\n" +
                            Constants.Login_Constants_DisplayName +
                            getResources().getString(R.string.name_as_per_aadhaar) + "\n" +
                            name +
                            getResources().getString(R.string.please_confirm_by_declaring);

                    jtv1.setText(names);
                    cb1.setText(getResources().getString(R.string.consent_2_as_cb_text));
                    cb1.setTextColor(Color.parseColor("#001001"));
                    // the submit button is shown only while consent is checked
                    cb1.setOnCheckedChangeListener((buttonView, isChecked) -> b1.setVisibility(isChecked ? View.VISIBLE : View.GONE));
                    // Hidden at first, so the data can only be submitted after the consent box is
                    // checked.
                    b1.setVisibility(View.GONE);
                    b1.setOnClickListener(view -> submitAadhaarData(dialog, view));
                    dialog.show();

                } else {
                    UIModules.showAlert(ctx, jObj.optString("responseDescField"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Closes the consent dialog and posts the collected KYC fields through SubmitData.
         */
        private void submitAadhaarData(Dialog dialog, View view) {

            dialog.dismiss();

            new SubmitData().execute(ApiURLs.AS_SUBMIT_DATA_TO_AADHAAR_SEEDING);

        }

    }

    //submit data to aadhaar seeding
    public class SubmitData extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {

            // Posts the user name as Pran, the KYC fields, a blank Mode, a DataSavingFlag of "U"
            // and the transaction id kept in anum from GetIdAndSignature.
            HashMap<String, String> postDataParams = new HashMap<>();

            postDataParams.put("Pran", Constants.Login_Constants_userName);
            postDataParams.put("Name", name);
            postDataParams.put("DOB", dob);
            postDataParams.put("Gender", gender);
            postDataParams.put("DataSavingFlag", "U");
            postDataParams.put("Mode", "");
            postDataParams.put("TransactionId", anum);

            return ServerMethod.postParams(ctx, strings[0], postDataParams);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing())
                pd.dismiss();

            try {

                JSONObject jObj = new JSONObject(result);

                // Reuses the custom_alert layout, hiding its two-button row and showing the single
                // b3 button.
                Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog.setContentView(R.layout.custom_alert);
                dialog.setCancelable(false);
                TextView tv1 = (TextView) dialog.findViewById(R.id.tv1);
                LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.myLay);
                lay.setVisibility(View.GONE);
                Button button = (Button) dialog.findViewById(R.id.b3);
                button.setVisibility(View.VISIBLE);

                // Three outcomes: success sets the Aadhaar flag and shows the server message;
                // NULL_RESP shows a generic message; any other code shows the server message, or
                // the generic one when that message is empty.
                if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    Constants.Login_Constants_AadhaarSeeding = true;

                    String temp = "" + jObj.optString("ErrorMessage");

                    tv1.setText(temp);

                } else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {

                    String temp = "" + getResources().getString(R.string.something_went_wrong_please_try_again_later);
                    tv1.setText(temp);

                } else {

                    String temp = "" + jObj.optString("ErrorMessage");
                    if (temp.length() == 0)
                        temp = getResources().getString(R.string.something_went_wrong_please_try_again_later);
                    tv1.setText(temp);

                }

                // Confirming runs checkSeed again, so any item still missing is prompted next.
                button.setOnClickListener(view -> refreshCheckSeed(dialog, view));
                dialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * The dialog is dismissed first so that a new checkSeed prompt does not open on top of it.
         */
        private void refreshCheckSeed(Dialog dialog, View view) {
            dialog.dismiss();
            checkSeed();
        }

    }

    /**
     * Requests an id and signature with a GET; on success it passes them as a post body, together
     * with the Requesturl value, to URLWebViewAadhaar for result 300, and keeps the id in anum for
     * the later submit.
     */
    public class GetIdAndSignature extends AsyncTask<String, String, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return ServerMethod.getSourceCode(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {

            if (pd.isShowing())
                pd.dismiss();

            try {

                JSONObject jObj = new JSONObject(result);

                if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {


                    Intent intent = new Intent(ctx, URLWebViewAadhaar.class);

                    Map<String, String> postBody = new HashMap<>();
                    // getString throws when a key is missing, which leads to the toast in the
                    // catch; if only Signature is missing, anum is already set but the web view
                    // never opens.
                    postBody.put("Id", jObj.getString("Id"));
                    anum = (jObj.getString("Id"));
                    postBody.put("Signature", jObj.getString("Signature"));

                    // The cast to HashMap selects the Serializable overload of putExtra.
                    intent.putExtra("postBody", (HashMap<String, String>) postBody);
                    intent.putExtra("url", jObj.getString("Requesturl"));

                    startActivityForResult(intent, 300);

                } else
                {

                    // A failure code shows the server's message, and the seeding flag stays set
                    // true from checkSeed.
                    UIModules.showAlert(ctx, jObj.optString("ErrorMessage"));

                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable or incomplete responses show a generic retry message.
                Toast.makeText(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later), Toast.LENGTH_LONG).show();
            }


        }

    }


}
