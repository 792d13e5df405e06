/*
 * Shows the signed-in user's e-PRAN card and opens its PDF. onCreate marks the window secure,
 * binds the views and drawer, and starts GetEPRANDetails at once. That task posts the login PRAN
 * and user id, fills the bilingual details text, and decodes the photo and signature strings into
 * the card's image views. The card button passes through onPdfButtonClick and openPdf to
 * GetEPRANPDF. GetEPRANPDF posts the same two parameters and, on success, hands a PDF URL built
 * from the PRAN to an ACTION_VIEW intent. Both tasks read the shared ctx field and the response
 * fields kept on the activity.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EPRAN extends BaseActivity {

    /**
     * Assigned in onCreate before either task starts. Both tasks use it for their progress
     * dialogs, server calls and alerts.
     */
    public EPRAN ctx;
    public DrawerLayout drawer = null;

    public TextView details;

    public RelativeLayout b1,cardFront,cardBack;

    public ImageView user_image;
    public ImageView user_sign;

    /**
     * Each of these fields is filled only from a successful details response, and stays empty
     * until then.
     */
    public String name = "";
    public String fmname = "";
    public String dob = "";
    public String PANnumber = "";
    public String UserImage = "";
    public String Signature = "";

    /**
     * On a successful load, this Picasso target wraps the bitmap in a BitmapDrawable and sets it
     * as cardFront's background. Load failure and the prepare callback leave the card unchanged.
     */
    private final Target targetFront = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            cardFront.setBackground(drawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Works the same way as targetFront, but applies the bitmap to cardBack.
     */
    private final Target targetBack = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            cardBack.setBackground(drawable);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_epran;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE keeps this screen's identity data and images out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        cardFront = findViewById(R.id.cardFront);
        cardBack = findViewById(R.id.cardBack);
        ImageView cardHeader = findViewById(R.id.cardHeader);
        user_image = findViewById(R.id.user_image);
        user_sign = findViewById(R.id.user_sign);
        details = findViewById(R.id.details);
        b1 = findViewById(R.id.b1);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tool_title = findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.epran));
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // A tap runs onPdfButtonClick, then openPdf, which starts a new GetEPRANPDF task.
        b1.setOnClickListener(this::onPdfButtonClick);

        // The details request starts at once. Its onPostExecute sizes the images from cardFront's
        // measured size.
        new GetEPRANDetails().execute(ApiURLs.EPRAN_RETRIEVE_DETAILS);
    }

    /**
     * Closes the drawer and reports the item as handled, whatever item was picked.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void onPdfButtonClick(View view){
        openPdf(view);
    }

    /**
     * Declared as an inner class so it can reach ctx, getResources and startActivity on the
     * enclosing activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetEPRANPDF extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> parameter = new HashMap<>();
            // The PRAN parameter comes from the login user name; both tasks send the same two
            // parameters.
            parameter.put("PRAN", Constants.Login_Constants_userName);
            parameter.put("UserId", Constants.Login_Constants_userID);
            // Runs off the main thread; the raw reply string goes unchanged to onPostExecute.
            return ServerMethod.postParams(ctx, urls[0], parameter);
        }

        @Override
        public void onPostExecute(String result) {
            // The spinner is dismissed before parsing, so no branch below leaves it on screen.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                JSONObject resObj = new JSONObject(result);
                // SUCCESS_RESP opens the PDF. NULL_RESP shows the generic alert and leaves the
                // screen. Any other code shows the server's ErrorMessage, which optString turns
                // into an empty string when it is missing.
                if (resObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    viewPdf();
                } else if (resObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, resObj.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON is the quoted "<code><GENERAL_DELIMITER_FORMATTER><file>"
                // text; only SUCCESS_RESP opens the PDF.
                if (result.replace("\"", "").startsWith(Constants.SUCCESS_RESP + Constants.GENERAL_DELIMITER_FORMATTER)) {
                    viewPdf();
                } else {
                    UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
            }
        }

        /** Opens the PRAN's e-PRAN PDF; without an app to open it, the generic alert shows. */
        private void viewPdf() {
            try {
                // The URL comes from the login PRAN, not from the reply. For PRAN 110012345678 it
                // ends in ePRAN_110012345678.pdf after PDF_URL_APY.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiURLs.PDF_URL_APY + "ePRAN_" + Constants.Login_Constants_userName + ".pdf")));
            } catch (ActivityNotFoundException ex) {
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class GetEPRANDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("PRAN", Constants.Login_Constants_userName);
            parameter.put("UserId", Constants.Login_Constants_userID);
            return ServerMethod.postParams(ctx, urls[0], parameter);
        }

        @Override
        public void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Runs before the reply is parsed, so the sizing applies even on error. For a 900x540
            // card, the photo height is 540/2=270, the signature height is 540/9=60, and the
            // signature width is 900/4=225.
            user_image.getLayoutParams().height = (cardFront.getHeight() / 2);
            user_sign.getLayoutParams().height = (cardFront.getHeight() / 9);
            user_sign.getLayoutParams().width = (cardFront.getWidth() / 4);
            try {
                JSONObject resObj = new JSONObject(result);
                if (resObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    name = resObj.optString("Name");
                    // A flag of "1", in any case, picks FatherName. Any other value, including a
                    // missing flag (optString gives ""), picks MotherName.
                    if (resObj.optString("PrintRelation_Flag").equalsIgnoreCase("1")){
                        fmname = resObj.optString("FatherName");
                    } else {
                        fmname = resObj.optString("MotherName");
                    }

                    dob = resObj.optString("DateOfBirth");
                    PANnumber = resObj.optString("PANnumber");
                    UserImage = resObj.optString("UserImage");
                    Signature = resObj.optString("SignatureImage");
                    // Each block has an English/Hindi label, a newline, then the value, and blocks
                    // are separated by a blank line. The PANnumber value is shown under the
                    // Permanent Retirement Account Number label.
                    String data = "Name/नाम" + "\n" + name + "\n\n" +
                            "Father's/Mother's Name" + "\n" + "पिता / मां का नाम" + "\n" + fmname + "\n\n" +
                            "Date of Birth/जन्म की तारीख" + "\n" + dob + "\n\n" +
                            "Permanent Retirement Account Number" + "\n" + "स्थायी सेवानिवृत्ति खाता संख्या" + "\n" + PANnumber;
                    details.setText(data);

                    // A decoding error is only printed, so the text stays shown. If the photo
                    // fails, the signature line is skipped too.
                    try {
                        user_image.setImageBitmap(Globals.stringToBitMap(UserImage));
                        user_sign.setImageBitmap(Globals.stringToBitMap(Signature));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resObj.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, resObj.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }

        }
    }

    private void openPdf(View view) {
        // Each call starts a fresh task, so repeated taps send repeated requests, each with its
        // own progress dialog.
        new GetEPRANPDF().execute(ApiURLs.EPRAN_RETRIEVE_PDF);
    }
}
