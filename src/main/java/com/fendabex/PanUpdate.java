/*
 * Lets a logged-in user enter a PAN twice, check it with the server, attach a cropped image and
 * submit both. On create it fetches existing seeding details. A success flag from that fetch, or
 * from the check that b1 starts, locks both inputs, swaps b1 for b2, shows the image area, stores
 * the returned names and the size limit Msize, and opens a consent dialog. b0 starts the crop
 * activity, and onActivityResult compresses the result into the shared Constants.UPLOADED_PIC for
 * onAcMeth to preview. b2 checks that image against Msize before SubmitData posts the number,
 * names and image, reading login and image values from Constants fields that other code also reads
 * and writes.
 */
package com.fendabex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.codesgood.views.JustifiedTextView;
import com.libutil.CropImage;
import com.libutil.CropImageView;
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

/**
 * The inner tasks and click lambdas read and write these public fields directly, so their values
 * depend on which server reply arrived last.
 */
public class PanUpdate extends BaseActivity {
    public DrawerLayout drawer = null;
    public PanUpdate ctx;
    public RelativeLayout imgLay, parLay;
    public ImageView iv;
    public Button b0, b1, b2;
    public EditText et1, et2;
    /**
     * Both values are captured on the b1 click, and SubmitData later sends anum, the number that
     * was last checked.
     */
    public String anum = "", anumrenter = "";
    public TextView tv0;
    /**
     * These start empty and are filled from a successful server reply, then sent back unchanged by
     * SubmitData.
     */
    public String outfristname = "", outmiddleName = "", outlastName = "";
    @Override
    public final int getLayoutResource() {
        return R.layout.pan_seeding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity keeps a reference to itself so the lambdas and inner tasks can pass it
        // wherever a Context is needed.
        ctx = PanUpdate.this;

        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);

        tv0 = findViewById(R.id.tv0);

        TextView textFieldInfoLabel = findViewById(R.id.tv4);
        iv = findViewById(R.id.iv);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        new GetPanSeedingDetails().execute(ApiURLs.GET_PAN_SEEDING_DETAILS);

        TextView pranField = findViewById(R.id.tvPRAN);
        pranField.setText(Constants.Login_Constants_userName + "");

        // The first entry is masked as a password, and setSelection places the cursor after any
        // text already present.
        et1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et1.setSelection(et1.getText().length());
        // Both fields share these two filters, which allow at most 10 characters and force upper
        // case, so typing "abcde1234f" yields "ABCDE1234F" and the equality check at b1 compares
        // like with like.
        InputFilter[] fArray = new InputFilter[2];
        fArray[0] = new InputFilter.LengthFilter(10);
        fArray[1] = new InputFilter.AllCaps();
        et1.setFilters(fArray);

        et2.setFilters(fArray);

        // Disable Copy Paste
        Util.disableCopyPaste(et1);
        Util.disableCopyPaste(et2);

        imgLay = findViewById(R.id.imgLay);

        parLay = findViewById(R.id.parLay);
        // Tapping the background layout hides the soft keyboard.
        parLay.setOnClickListener(v -> UIModules.hideKeyboard(ctx, parLay));

        b0 = findViewById(R.id.b0);

        b1 = findViewById(R.id.b1);

        b2 = findViewById(R.id.b2);

        // The crop result comes back to onActivityResult under the crop library's request code,
        // which IMAGE_RESULT holds.
        b0.setOnClickListener(v -> CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(PanUpdate.this));

        b1.setOnClickListener(view -> {
            anum = et1.getText().toString();
            anumrenter = et2.getText().toString();
            // The checks run in order: the length must be exactly 10, then both entries must
            // match, and only then is the number appended to PS_GET_DETAILS and sent. For example,
            // "ABCDE1234F" and "ABCDE1234G" pass the length check but fail the match.
            if (anum.length() != 10) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_enter_valid_pan_number));
            } else if (!anum.equals(anumrenter)) {
                UIModules.showAlert(ctx, getResources().getString(R.string.pan_number_should_be_same_in_both_the_fields));
            } else {
                new CheckValidPAN().execute(ApiURLs.PS_GET_DETAILS + anum);
            }
        });

        b2.setOnClickListener(view -> {
            // A stored value of "notanimage" counts as a rejected selection. The size is then
            // compared with Msize, shown to the user in kb. While Msize is still 0, any positive
            // size is refused.
            if (Constants.UPLOADED_PIC.equals("notanimage")) {
                UIModules.showAlert(ctx, getResources().getString(R.string.please_select_a_valid_image));
            } else if (Constants.UPLOADED_PIC_SIZE > Msize) {
                UIModules.showAlert(ctx, getResources().getString(R.string.image_size_cannot_exceed) + " " + Msize + "kb");
            } else {
                new SubmitData().execute(ApiURLs.PS_POST_PAN_SEEDING_DETAILS);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolTitle = findViewById(R.id.tool_title);

        String tiStr = getResources().getString(R.string.pan_update);
        toolTitle.setText(tiStr);

        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The drawer is locked closed so it cannot be swiped open, yet the toggle is still synced
        // so the toolbar shows its indicator.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * This matches the crop library's request code, so onActivityResult handles only the results
     * from b0.
     */
    public final int IMAGE_RESULT = CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE;
    /**
     * This stays at 0 until a successful reply sets it through getInt.
     */
    public int Msize = 0;

    /**
     * Refreshes the preview from Constants.UPLOADED_PIC. A "notanimage" value triggers an alert,
     * and only a non-empty value that is not "notanimage" shows the image and its name. Any other
     * value hides both views.
     */
    public void onAcMeth(){
        if (Constants.UPLOADED_PIC.equals("notanimage")) {
            UIModules.showAlert(ctx, getResources().getString(R.string.please_select_a_valid_image));
        }

        if (!(Constants.UPLOADED_PIC.length() == 0 || Constants.UPLOADED_PIC.equals("notanimage"))) {
            iv.setVisibility(View.VISIBLE);
            tv0.setVisibility(View.VISIBLE);
            tv0.setText(getResources().getString(R.string.selected_file) + " " + Constants.UPLOADED_PIC_NAME);
            iv.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));

            // Tapping the preview opens a cancelable dialog that decodes the same string again and
            // shows it at dialog size with the file name.
            iv.setOnClickListener(view -> {
                // Invoke Custom Alert
                final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog.setContentView(R.layout.custom_image_alert);
                dialog.setCancelable(true);

                TextView descriptionLabel = dialog.findViewById(R.id.tv1);
                ImageView mBitmapPreview = dialog.findViewById(R.id.iv1);

                descriptionLabel.setText(Constants.UPLOADED_PIC_NAME + "");
                mBitmapPreview.setImageBitmap(Globals.stringToBitMap(Constants.UPLOADED_PIC));

                Button dialogOkButton = dialog.findViewById(R.id.b1);

                // if button is clicked, close the custom dialog
                dialogOkButton.setOnClickListener(v1 -> dialog.dismiss());

                dialog.show();
            });

        } else {
            iv.setVisibility(View.GONE);
            tv0.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful crop results are handled, so a cancelled crop keeps the previous image
        // and preview.
        if (requestCode == IMAGE_RESULT && resultCode == RESULT_OK) {
            Constants.UPLOADED_PIC = Globals.compressImage(CropImage.getActivityResult(data).getUri());
            onAcMeth();
        }
    }

    /**
     * Runs a GET on the URL passed to execute through ServerMethod.getSourceCode off the UI
     * thread, then parses the JSON reply on the UI thread.
     */
    public class GetPanSeedingDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            String urldisplay = arg0[0];
            return ServerMethod.getSourceCode(urldisplay);
        }

        @Override
        public void onPostExecute(String result) {
            // The progress dialog is dismissed before parsing so it closes even when the reply
            // fails to parse.
            if(pd.isShowing()){
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string for a missing key, so a reply without
                // EnumStatusflag falls to the else branch.
                if (jsonObject.optString("EnumStatusflag").equals(Constants.SUCCESS_RESP)){

                    // Locking both fields keeps the checked number from changing before SubmitData
                    // sends anum.
                    et1.setFocusableInTouchMode(false);
                    et1.setFocusable(false);
                    et2.setFocusableInTouchMode(false);
                    et2.setFocusable(false);

                    imgLay.setVisibility(View.VISIBLE);
                    b1.setVisibility(View.GONE);
                    b2.setVisibility(View.VISIBLE);


                    outfristname=""+jsonObject.optString("outfristname");
                    outmiddleName=""+jsonObject.optString("outmiddleName");
                    outlastName=""+jsonObject.optString("outlastName");
                    // getInt throws if Msize is missing or not a number, and the catch then shows
                    // the generic alert after the inputs are already locked and the names stored.
                    Msize=jsonObject.getInt("Msize");

                    Toast.makeText(ctx, jsonObject.optString("outresponseStatus"), Toast.LENGTH_LONG).show();

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    // The dialog is not cancelable, so its OK button is the only way to close it.
                    dialog.setCancelable(false);

                    TextView descriptionLabel = dialog.findViewById(R.id.tv0);
                    descriptionLabel.setVisibility(View.VISIBLE);
                    TextView descriptionLabel2 = dialog.findViewById(R.id.tv1);
                    descriptionLabel2.setVisibility(View.GONE);

                    JustifiedTextView justifiedTextView = dialog.findViewById(R.id.jtv1);
                    justifiedTextView.setVisibility(View.VISIBLE);

                    Button dialogOkButton = dialog.findViewById(R.id.b1);
                    CheckBox checkBox = dialog.findViewById(R.id.cb1);

                    // The text stacks the name_as_per_nps label, the login display name, the
                    // name_as_per_itd label, and then the last name, a space and the first name.
                    // The middle name is not shown.
                    String finalString = getResources().getString(R.string.name_as_per_nps) + "\n" + Constants.Login_Constants_DisplayName + getResources().getString(R.string.name_as_per_itd) + "\n" + outlastName + " " + outfristname;
                    descriptionLabel.setText(finalString);
                    justifiedTextView.setText("" + getResources().getString(R.string.consent_1_ps));
                    checkBox.setText(getResources().getString(R.string.please_confirm_by_declaring));
                    checkBox.setTextColor(Color.parseColor("#001001"));
                    // The OK button follows the checkbox, shown while ticked and hidden while
                    // clear, and the next line starts it hidden.
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> dialogOkButton.setVisibility(isChecked ? View.VISIBLE : View.GONE));
                    dialogOkButton.setVisibility(View.GONE);
                    // if button is clicked, close the custom dialog
                    dialogOkButton.setOnClickListener(v -> dialog.dismiss());

                    dialog.show();


                }else {
                    // On any other flag the server's EnumStatus text is shown and the inputs stay
                    // editable.
                    UIModules.showAlert(ctx, jsonObject.optString("EnumStatus"));
                }
            } catch (JSONException e){
                // A parse failure is logged and the user sees the generic retry message.
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Checks the entered PAN and enables the submit button if it is valid
     */
    public class CheckValidPAN extends AsyncTask<String, String, String> {
        /**
         * This handles the reply exactly as GetPanSeedingDetails does, so a successful check
         * leaves the screen in the same state as a successful initial fetch.
         */
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            String urldisplay = arg0[0];
            return ServerMethod.getSourceCode(urldisplay);
        }

        @Override
        public void onPostExecute(String result) {
            if(pd.isShowing()){
                pd.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Success here locks the entries, moves the user on to the image step and raises
                // the consent dialog. Any other flag shows EnumStatus so the user can edit and
                // retry.
                if (jsonObject.optString("EnumStatusflag").equals(Constants.SUCCESS_RESP)){

                    et1.setFocusableInTouchMode(false);
                    et1.setFocusable(false);
                    et2.setFocusableInTouchMode(false);
                    et2.setFocusable(false);

                    imgLay.setVisibility(View.VISIBLE);
                    b1.setVisibility(View.GONE);
                    b2.setVisibility(View.VISIBLE);


                    outfristname=""+jsonObject.optString("outfristname");
                    outmiddleName=""+jsonObject.optString("outmiddleName");
                    outlastName=""+jsonObject.optString("outlastName");
                    // Msize set here is the limit that the b2 handler checks against.
                    Msize=jsonObject.getInt("Msize");

                    Toast.makeText(ctx, jsonObject.optString("outresponseStatus"), Toast.LENGTH_LONG).show();

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.custom_festival_alert);
                    dialog.setCancelable(false);

                    TextView descriptionLabel = dialog.findViewById(R.id.tv0);
                    descriptionLabel.setVisibility(View.VISIBLE);
                    TextView descriptionLabel2 = dialog.findViewById(R.id.tv1);
                    descriptionLabel2.setVisibility(View.GONE);

                    JustifiedTextView justifiedTextView = dialog.findViewById(R.id.jtv1);
                    justifiedTextView.setVisibility(View.VISIBLE);

                    Button dialogOkButton = dialog.findViewById(R.id.b1);
                    CheckBox checkBox = dialog.findViewById(R.id.cb1);

                    String finalString = getResources().getString(R.string.name_as_per_nps) + "\n" + Constants.Login_Constants_DisplayName + getResources().getString(R.string.name_as_per_itd) + "\n" + outlastName + " " + outfristname;
                    descriptionLabel.setText(finalString);
                    justifiedTextView.setText("" + getResources().getString(R.string.consent_1_ps));
                    checkBox.setText(getResources().getString(R.string.please_confirm_by_declaring));
                    checkBox.setTextColor(Color.parseColor("#001001"));
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> dialogOkButton.setVisibility(isChecked ? View.VISIBLE : View.GONE));
                    dialogOkButton.setVisibility(View.GONE);
                    // if button is clicked, close the custom dialog
                    dialogOkButton.setOnClickListener(v -> dialog.dismiss());

                    dialog.show();


                }else {
                    // The server's status text explains the failed check.
                    UIModules.showAlert(ctx, jsonObject.optString("EnumStatus"));
                }
            } catch (JSONException e){
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Posts the form to the URL passed to execute through ServerMethod.postParams and acts on the
     * ErrorCode in the JSON reply.
     */
    public class SubmitData extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            String url = arg0[0];

            // Keys are sent exactly as written, including outfristname, and the form carries a
            // fixed flag "U" and an empty Mode.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserID", Constants.Login_Constants_userID);
            nameValuePairs.put("PRAN", Constants.Login_Constants_userName);
            nameValuePairs.put("PanNumber", anum);
            nameValuePairs.put("outfristname", outfristname);
            nameValuePairs.put("outmiddleName", outmiddleName);
            nameValuePairs.put("outlastName", outlastName);
            nameValuePairs.put("flag", "U");
            nameValuePairs.put("Mode", "");
            // Each '+' in the image string is replaced with Constants.REPLACE_CONTROL before the
            // form is posted.
            nameValuePairs.put("PanImage", Constants.UPLOADED_PIC.replace("+", Constants.REPLACE_CONTROL));
            nameValuePairs.put("DocumentSize", "" + Constants.UPLOADED_PIC_SIZE);
            nameValuePairs.put("DocumentName", Constants.UPLOADED_PIC_NAME);

            return ServerMethod.postParams(ctx, url, nameValuePairs);
        }

        @Override
        public void onPostExecute(String result) {

            if(pd.isShowing()){
                pd.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                // The reply leads to one of three outcomes. On success the shared image data is
                // reset, the seeding flag is set and the alert returns to the previous screen.
                // NULL_RESP shows the generic message and also goes back. Any other code shows
                // ErrorMessage and stays so the user can resubmit.
                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)){

                    Globals.resetImageData();
                    // Setting Login_Constants_PANSeeding records the completed update in shared
                    // state for other screens to read.
                    Constants.Login_Constants_PANSeeding = true;

                    UIModules.showAlertAndGoBack(ctx, jsonObject.optString("ErrorMessage"));

                }else if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)){

                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));


                } else {
                    UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
                }
            } catch (JSONException e){
                // A parse error here is logged and a generic alert is shown. The progress dialog is
                // already dismissed at this point.
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    /**
     * Every drawer item only closes the drawer from the start side and returns true to mark the
     * selection handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
