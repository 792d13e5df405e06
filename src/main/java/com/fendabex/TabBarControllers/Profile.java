/*
 * Loads the signed-in user's profile from the server and shows it as six collapsible cards, plus
 * an ePRAN dialog and PDF on request. onCreate shows a progress dialog and starts ProfileDetails,
 * which posts Constants.Login_Constants_userName as "PRAN" and parses the reply into static
 * Constants fields and this class's static lists. On success it calls nextMeth, which binds every
 * view and fills the tables and RecyclerViews; the five adapters read the static lists directly,
 * so nextMeth must run only after a successful parse. Tapping the ePRAN row runs GetEPRANDetails,
 * which opens a dialog; the dialog's button runs GetEPRANPDF, which opens a PDF link through an
 * ACTION_VIEW intent.
 */
package com.fendabex.TabBarControllers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.CircleImageView;
import com.fendabex.utility.SlideAnimation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field here stays null until nextMeth runs after a successful profile reply. The
 * exceptions are cardFront, cardBack, user_image and user_sign, which GetEPRANDetails sets from
 * its dialog.
 */
public class Profile extends BaseActivity {
    public DrawerLayout drawer = null;

    /**
     * Index k of these three arrays holds the head, arrow and body of card k+1. The loop over six
     * indices in nextMeth and onCardHeadClick both use one index i across all three arrays, so the
     * arrays must keep the same length and order.
     */
    public final CardView[] cardHeads = new CardView[6];
    public final ImageView[] cardDowns = new ImageView[6];
    public final RelativeLayout[] cardBodies = new RelativeLayout[6];

    /**
     * These lists are static, so they outlive any one activity instance. The parser clears each
     * list before refilling it, so a repeat fetch replaces the rows instead of appending to them.
     * Adapters read these lists directly in getItemCount and onBindViewHolder and hold no copy of
     * their own.
     */
    public static ArrayList<HashMap<String, String>> eNomineeDetails = new ArrayList<>();
    /**
     * After a parse, element 0 of each scheme list is a heading row built from string resources.
     * Real schemes start at index 1, so a list holding only the heading means the tier has no
     * schemes.
     */
    public static ArrayList<HashMap<String, String>> eSchemeDetails_T1 = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eSchemeDetails_T2 = new ArrayList<>();

    /**
     * Unlike the other lists, nextMeth builds these from the Profile_POP and Profile_POPSP
     * Constants fields as key/val pairs. The parser does not fill them.
     */
    public static ArrayList<HashMap<String, String>> ePOPDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> ePOPSPDetails = new ArrayList<>();

    /**
     * Shared by onCreate and ProfileDetails only. GetEPRANDetails and GetEPRANPDF each declare
     * their own pd field, which shadows this one inside those classes.
     */
    public ProgressDialog pd;
    public CircleImageView iv, iv_dummy;
    public ProgressBar pb1;

    public TextView tv_username, tv_PRAN, tv_Mobile, tv_Email, tv_Mobile_Edit, tv_Email_Edit, tv_DOB, test_tv1;
    public ImageView user_image, user_sign;
    public RelativeLayout cardFront, cardBack;
    public TextView card1_tag, card2_tag, card5_tag, card6_tag, table_tv_b11, table_tv_b12, table_tv_b13, table_tv_b14, table_tv_b15,
            table_tv_b21, table_tv_b22, table_tv_b23, table_tv_b24, table_tv_b25, card5_Head, card6_Head, fund_name, fund_name2;
    public RecyclerView list, list1, list2, list3, list4;
    public NomineeAdapter adapter;
    public SchemeT1Adapter adapter1;
    public SchemeT2Adapter adapter2;
    public POPAdapter adapter3;
    public POPSPAdapter adapter4;

    public LinearLayout tableRel1, tableRel2;
    public ImageView iv5, iv6;

    /**
     * GetEPRANDetails fills these from its reply and then renders them in the ePRAN dialog.
     */
    public String name = "", fmname = "", dob = "", PANnumber = "", UserImage = "", Signature = "";

    /**
     * Lets inner tasks, adapters and lambdas reach the activity as a Context. Inside those
     * classes, `this` means the inner object, not the activity.
     */
    public Profile ctx;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_profile;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE blocks screenshots and screen recording of this window. It also blanks the
        // window's preview in the recent-apps list, which hides the personal and bank details
        // shown here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The activity's progress dialog covers the profile fetch. It is dismissed once the reply
        // has been handled.
        pd = Globals.createProgressDialog(this);
        pd.show();
        // onCreate binds no views itself. View setup waits for nextMeth, which runs only after the
        // reply below has been parsed.
        new ProfileDetails().execute(ApiURLs.MY_PROFILE_NEW);
    }

    /**
     * Fetches the profile on a background thread. onPostExecute then runs on the main thread,
     * where it writes the results into Constants and the static lists before handing over to
     * nextMeth.
     */
    public class ProfileDetails extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("PRAN", Constants.Login_Constants_userName);
            // strings[0] is the URL passed to execute, here ApiURLs.MY_PROFILE_NEW.
            return ServerMethod.postParams(ctx, strings[0], params);
        }

        @Override
        public void onPostExecute(String s) {
            // optString returns "" for a missing key, so a missing address or bank field is
            // tolerated. getJSONArray, getJSONObject and getJSONObject(0) throw JSONException for
            // a missing key or an empty array. Either of those aborts the whole parse and lands in
            // the catch, and in that case nextMeth never runs.
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    JSONArray Arr;
                    JSONObject json;

                    // Only the first contact entry is read. An empty ListObjContactDetails array
                    // throws here.
                    json = obj.getJSONArray("ListObjContactDetails").getJSONObject(0);

                    // Each address part is appended with its separator only when it is non-empty
                    // and differs from Constants.NULL_RESP. Village is skipped when it equals
                    // City, and Area when it equals RoadOrStreet, so the same word is not printed
                    // twice. Example: DoorNo "12", Village "X", City "X", PinCode "560001",
                    // StateName "S", CountryName "C", rest empty gives "12, X, 560001, S - C.". If
                    // StateName and CountryName are both absent, the result keeps a trailing ", ".
                    Constants.Profile_PersonalDetails_Constants_CORRESPONDANCE_ADDRESS = (json.optString("DoorNo").length() != 0 && !json.optString("DoorNo").equals(Constants.NULL_RESP)
                            ? (json.optString("DoorNo") + ", ") : "")
                            + (json.optString("Village").length() != 0 && !json.optString("Village").equals(Constants.NULL_RESP) && !json.optString("Village").equals(json.optString("City"))
                            ? (json.optString("Village") + ", ") : "")
                            + (json.optString("RoadOrStreet").length() != 0 && !json.optString("RoadOrStreet").equals(Constants.NULL_RESP)
                            ? (json.optString("RoadOrStreet") + ", ") : "")
                            + (json.optString("LandMark").length() != 0 && !json.optString("LandMark").equals(Constants.NULL_RESP)
                            ? (json.optString("LandMark") + ", ") : "")
                            + (json.optString("Area").length() != 0 && !json.optString("Area").equals(Constants.NULL_RESP) && !json.optString("Area").equals(json.optString("RoadOrStreet"))
                            ? (json.optString("Area") + ", ") : "")
                            + (json.optString("City").length() != 0 && !json.optString("City").equals(Constants.NULL_RESP)
                            ? (json.optString("City") + ", ") : "")
                            + (json.optString("PinCode").length() != 0 && !json.optString("PinCode").equals(Constants.NULL_RESP)
                            ? (json.optString("PinCode") + ", ") : "")
                            + (json.optString("StateName").length() != 0 && !json.optString("StateName").equals(Constants.NULL_RESP)
                            ? (json.optString("StateName") + " - ") : "")
                            + (json.optString("CountryName").length() != 0 && !json.optString("CountryName").equals(Constants.NULL_RESP)
                            ? (json.optString("CountryName") + ".") : "");

                    // This builds the permanent address the same way from the PR-prefixed keys.
                    // PRVillage is compared with PRCity, and PRArea with PRRoadOrStreet.
                    Constants.Profile_PersonalDetails_Constants_PERMANENT_ADDRESS = (json.optString("PRDoorNo").length() != 0 && !json.optString("PRDoorNo").equals(Constants.NULL_RESP)
                            ? (json.optString("PRDoorNo") + ", ") : "")
                            + (json.optString("PRVillage").length() != 0 && !json.optString("PRVillage").equals(Constants.NULL_RESP) && !json.optString("PRVillage").equals(json.optString("PRCity"))
                            ? (json.optString("PRVillage") + ", ") : "")
                            + (json.optString("PRRoadOrStreet").length() != 0 && !json.optString("PRRoadOrStreet").equals(Constants.NULL_RESP)
                            ? (json.optString("PRRoadOrStreet") + ", ") : "")
                            + (json.optString("PRLandMark").length() != 0 && !json.optString("PRLandMark").equals(Constants.NULL_RESP)
                            ? (json.optString("PRLandMark") + ", ") : "")
                            + (json.optString("PRArea").length() != 0 && !json.optString("PRArea").equals(Constants.NULL_RESP) && !json.optString("PRArea").equals(json.optString("PRRoadOrStreet"))
                            ? (json.optString("PRArea") + ", ") : "")
                            + (json.optString("PRCity").length() != 0 && !json.optString("PRCity").equals(Constants.NULL_RESP)
                            ? (json.optString("PRCity") + ", ") : "")
                            + (json.optString("PRPinCode").length() != 0 && !json.optString("PRPinCode").equals(Constants.NULL_RESP)
                            ? (json.optString("PRPinCode") + ", ") : "")
                            + (json.optString("PRStateName").length() != 0 && !json.optString("PRStateName").equals(Constants.NULL_RESP)
                            ? (json.optString("PRStateName") + " - ") : "")
                            + (json.optString("PRCountryName").length() != 0 && !json.optString("PRCountryName").equals(Constants.NULL_RESP)
                            ? (json.optString("PRCountryName") + ".") : "");

                    Arr = obj.getJSONArray("ListObjNomineeDetailsVM");
                    // Cleared before the loop so a second fetch does not duplicate nominees.
                    // Values are stored as received; the adapter strips the text "null" when it
                    // binds a row.
                    eNomineeDetails.clear();
                    for (int i = 0; i < Arr.length(); i++) {
                        json = Arr.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("AccountType", json.optString("AccountType"));
                        map.put("Name", json.optString("Name"));
                        map.put("RelationShip", json.optString("RelationShip"));
                        map.put("MinorMajorFlag", json.optString("MinorMajorFlag"));
                        map.put("DateOfBirth", json.optString("DateOfBirth"));
                        map.put("PercentageShare", json.optString("PercentageShare"));
                        map.put("NomineeNumber", json.optString("NomineeNumber"));
                        eNomineeDetails.add(map);
                    }

                    // A single bank object carries both tiers. Tier 2 values come from the
                    // T2-prefixed keys of the same first element.
                    json = obj.getJSONArray("ListObjBankDetailsVM").getJSONObject(0);

                    //Tier 1
                    Constants.Profile_BankDetails_Constants_T1_Name = json.optString("BankName");
                    Constants.Profile_BankDetails_Constants_T1_Branch = json.optString("BankBranchName");
                    Constants.Profile_BankDetails_Constants_T1_Number = json.optString("BankAccountNumber");
                    Constants.Profile_BankDetails_Constants_T1_Type = json.optString("BankAccountType");
                    Constants.Profile_BankDetails_Constants_T1_IFSC = json.optString("BankIFSC");

                    //Tier 2
                    Constants.Profile_BankDetails_Constants_T2_Name = json.optString("T2BankName");
                    Constants.Profile_BankDetails_Constants_T2_Branch = json.optString("T2BankBranchName");
                    Constants.Profile_BankDetails_Constants_T2_Number = json.optString("T2BankAccountNumber");
                    Constants.Profile_BankDetails_Constants_T2_Type = json.optString("T2BankAccountType");
                    Constants.Profile_BankDetails_Constants_T2_IFSC = json.optString("T2BankIFSC");

                    Arr = obj.getJSONArray("ObjSchemeT1");
                    eSchemeDetails_T1.clear();
                    // The heading row goes in before the schemes, so after this step the list is
                    // never empty. It has only SName and Percentage, the two keys the scheme
                    // adapters read; it has no FundName.
                    HashMap<String, String> mapHead = new HashMap<>();
                    mapHead.put("SName", getString(R.string.schemes));
                    mapHead.put("Percentage", getString(R.string.percentage_allocation));
                    eSchemeDetails_T1.add(mapHead);
                    for (int i = 0; i < Arr.length(); i++) {
                        json = Arr.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("FundName", json.optString("FundName"));
                        map.put("SName", json.optString("SName"));
                        // The unit is appended here, so "50" becomes "50 %". A missing value
                        // becomes " %".
                        map.put("Percentage", json.optString("Percentage") + " %");
                        map.put("AssetCategory", json.optString("AssetCategory"));

                        eSchemeDetails_T1.add(map);
                    }

                    Arr = obj.getJSONArray("ObjSchemeT2");
                    eSchemeDetails_T2.clear();
                    HashMap<String, String> mapHead2 = new HashMap<>();
                    mapHead2.put("SName", getString(R.string.schemes));
                    mapHead2.put("Percentage", getString(R.string.percentage_allocation));
                    // Tier 2 uses the same structure: heading at index 0 and schemes from index 1.
                    eSchemeDetails_T2.add(mapHead2);
                    for (int i = 0; i < Arr.length(); i++) {
                        json = Arr.getJSONObject(i);

                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("FundName", json.optString("FundName"));
                        map2.put("SName", json.optString("SName"));
                        map2.put("Percentage", json.optString("Percentage") + " %");
                        map2.put("AssetCategory", json.optString("AssetCategory"));

                        eSchemeDetails_T2.add(map2);
                    }

                    // Only the first personal-details entry is used. Name, mobile, DOB and email
                    // feed the header texts in nextMeth.
                    json = obj.getJSONArray("ListObjPersonalDetailsVM").getJSONObject(0);

                    Constants.PROFILE_PERSONAL_NAME = json.optString("Name");
                    Constants.PROFILE_PERSONAL_MOBILE = json.optString("Mobile");
                    Constants.PROFILE_PERSONAL_LANDLINE = json.optString("LandLine");
                    Constants.PROFILE_PERSONAL_DOB = json.optString("DOB");
                    Constants.PROFILE_PERSONAL_EMAIL = json.optString("EmailId");

                    // objPOP and objPOPSP are single objects, not arrays. If either key is
                    // missing, getJSONObject throws and the whole parse fails.
                    json = obj.getJSONObject("objPOP");

                    Constants.Profile_POP_PopRegistrationNo = json.optString("PopRegistrationNo");
                    Constants.Profile_POP_POPName = json.optString("PopOffice");
                    Constants.Profile_POP_Address1 = json.optString("Address1");
                    Constants.Profile_POP_Address2 = json.optString("Address2");
                    Constants.Profile_POP_City = json.optString("City");
                    Constants.Profile_POP_State = json.optString("State");
                    Constants.Profile_POP_Country = json.optString("Country");
                    Constants.Profile_POP_PinCode = json.optString("PinCode");
                    Constants.Profile_POP_PhoneNo = json.optString("PhoneNo");
                    Constants.Profile_POP_Status = json.optString("Status");
                    Constants.Profile_POP_EmailId = json.optString("EmailId");
                    Constants.Profile_POP_PopOffice = json.optString("PopOffice");
                    Constants.Profile_POP_FaxNo = json.optString("FaxNo");

                    json = obj.getJSONObject("objPOPSP");

                    Constants.Profile_POPSP_PopRegistrationNo = json.optString("PopRegistrationNo");
                    // POPName and PopOffice both come from the reply's "PopOffice" key, so the two
                    // rows built from them in nextMeth show the same value.
                    Constants.Profile_POPSP_POPName = json.optString("PopOffice");
                    Constants.Profile_POPSP_Address1 = json.optString("Address1");
                    Constants.Profile_POPSP_Address2 = json.optString("Address2");
                    Constants.Profile_POPSP_City = json.optString("City");
                    Constants.Profile_POPSP_State = json.optString("State");
                    Constants.Profile_POPSP_Country = json.optString("Country");
                    Constants.Profile_POPSP_PinCode = json.optString("PinCode");
                    Constants.Profile_POPSP_PhoneNo = json.optString("PhoneNo");
                    Constants.Profile_POPSP_Status = json.optString("Status");
                    Constants.Profile_POPSP_EmailId = json.optString("EmailId");
                    Constants.Profile_POPSP_PopOffice = json.optString("PopOffice");
                    Constants.Profile_POPSP_FaxNo = json.optString("FaxNo");

                    // The dialog is dismissed on every path: success, error code and parse
                    // failure. It is checked with isShowing first so it is never dismissed twice.
                    if (pd.isShowing())
                        pd.dismiss();
                    nextMeth();
                } else {
                    if (pd.isShowing())
                        pd.dismiss();
                    // An ErrorCode equal to NULL_RESP gets the generic resource message through
                    // showAlertAndGoBack. Any other error code shows the server's own ErrorMessage
                    // through showAlert.
                    if (obj.optString("ErrorCode").equals(Constants.NULL_RESP))
                        UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                    else UIModules.showAlert(ctx, obj.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * nextMeth reads the Constants fields and static lists that ProfileDetails filled, so calling
     * it earlier would show stale or empty values. Each call looks up the views again, reattaches
     * every listener, rebuilds both POP lists after clearing them, and creates new adapters.
     */
    public void nextMeth() {
        //called by AsyncTask after getting profile's personal details
        iv = findViewById(R.id.iv);
        iv_dummy = findViewById(R.id.iv_dummy);
        pb1 = findViewById(R.id.progressBar1);

        tv_username = findViewById(R.id.tv_username);
        tv_PRAN = findViewById(R.id.tv_PRAN);
        tv_Mobile = findViewById(R.id.tv_Mobile);
        tv_Email = findViewById(R.id.tv_Email);
        tv_Mobile_Edit = findViewById(R.id.tv_Mobile_Edit);
        tv_Email_Edit = findViewById(R.id.tv_Email_Edit);

        // Both links open UpdateContactDetails; the "flag" extra tells it which detail to edit, 0
        // for the mobile link and 1 for the email link.
        tv_Mobile_Edit.setOnClickListener(v -> startActivity(new Intent(ctx, UpdateContactDetails.class).putExtra("flag", 0)));
        tv_Email_Edit.setOnClickListener(v -> startActivity(new Intent(ctx, UpdateContactDetails.class).putExtra("flag", 1)));

        tv_DOB = findViewById(R.id.tv_DOB);

        tv_username.setText("" + Constants.PROFILE_PERSONAL_NAME);
        tv_PRAN.setText("  " + Constants.Login_Constants_userName);
        tv_Mobile.setText("  " + Constants.PROFILE_PERSONAL_MOBILE);
        tv_Email.setText("  " + Constants.PROFILE_PERSONAL_EMAIL);
        tv_DOB.setText("  " + Constants.PROFILE_PERSONAL_DOB);

        LinearLayout ePRAN_Lay;
        ePRAN_Lay = findViewById(R.id.ePRAN_Lay);
        // Each tap starts a new GetEPRANDetails request, which shows its own progress dialog and
        // opens the ePRAN dialog on success.
        ePRAN_Lay.setOnClickListener(v -> new GetEPRANDetails().execute(ApiURLs.EPRAN_RETRIEVE_DETAILS));

        card1_tag = findViewById(R.id.card1_tag);
        card2_tag = findViewById(R.id.card2_tag);
        card5_tag = findViewById(R.id.card5_tag);
        card6_tag = findViewById(R.id.card6_tag);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);
        card5_Head = findViewById(R.id.card5_Head);
        card6_Head = findViewById(R.id.card6_Head);

        String tier = "";

        // The tier label always starts with tier one. " | " and tier two are added only when
        // AccountType is "2"; any other value, including "", leaves just the tier-one text on
        // cards 1 and 2.
        tier = tier + getString(R.string.tier_one);
        if (Constants.Login_Constants_AccountType.equals("2")) {
            tier = tier + " | " + getString(R.string.tier_two);
        }
        card1_tag.setText("" + tier);
        card2_tag.setText("" + tier);
        // Cards 5 and 6 take their logos and head and tag texts from Globals, selected by the
        // number passed in (1 to 4). Those same status texts also prefix some POP row labels
        // below.
        iv5.setImageResource(Globals.getUCLogo(1));
        iv6.setImageResource(Globals.getUCLogo(2));
        card5_Head.setText(Globals.getUCStatus(this, 1) + " " + getString(R.string.details));
        card6_Head.setText(Globals.getUCStatus(this, 2) + " " + getString(R.string.details));
        card5_tag.setText("" + Globals.getUCStatus(this, 3));
        card6_tag.setText("" + Globals.getUCStatus(this, 4));

        cardHeads[0] = findViewById(R.id.cardHead1);
        cardHeads[1] = findViewById(R.id.cardHead2);
        cardHeads[2] = findViewById(R.id.cardHead3);
        cardHeads[3] = findViewById(R.id.cardHead4);
        cardHeads[4] = findViewById(R.id.cardHead5);
        cardHeads[5] = findViewById(R.id.cardHead6);

        cardDowns[0] = findViewById(R.id.cardDown1);
        cardDowns[1] = findViewById(R.id.cardDown2);
        cardDowns[2] = findViewById(R.id.cardDown3);
        cardDowns[3] = findViewById(R.id.cardDown4);
        cardDowns[4] = findViewById(R.id.cardDown5);
        cardDowns[5] = findViewById(R.id.cardDown6);

        cardBodies[0] = findViewById(R.id.card1_Body);
        cardBodies[1] = findViewById(R.id.card2_Body);
        cardBodies[2] = findViewById(R.id.card3_Body);
        cardBodies[3] = findViewById(R.id.card4_Body);
        cardBodies[4] = findViewById(R.id.card5_Body);
        cardBodies[5] = findViewById(R.id.card6_Body);

        //Table Rel Layouts
        tableRel1 = findViewById(R.id.tableRel1);
        tableRel2 = findViewById(R.id.tableRel2);

        //Tier 1
        String b = (Constants.Profile_BankDetails_Constants_T1_Name.replace("null", "")
                + Constants.Profile_BankDetails_Constants_T1_Branch.replace("null", "")
                + Constants.Profile_BankDetails_Constants_T1_Number.replace("null", "")
                + Constants.Profile_BankDetails_Constants_T1_Type.replace("null", "")
                + Constants.Profile_BankDetails_Constants_T1_IFSC.replace("null", ""));

        View bnf = findViewById(R.id.bank_not_found);

        if (b.length() != 0) {
            table_tv_b11 = findViewById(R.id.table_tv_b11);
            table_tv_b12 = findViewById(R.id.table_tv_b12);
            table_tv_b13 = findViewById(R.id.table_tv_b13);
            table_tv_b14 = findViewById(R.id.table_tv_b14);
            table_tv_b15 = findViewById(R.id.table_tv_b15);

            // The name cell is set without a prefix. The other four cells start with " : " so they
            // read as label-value pairs next to their labels.
            table_tv_b11.setText("" + Constants.Profile_BankDetails_Constants_T1_Name.replace("null", ""));
            table_tv_b12.setText(" : " + Constants.Profile_BankDetails_Constants_T1_Branch.replace("null", ""));
            table_tv_b13.setText(" : " + Constants.Profile_BankDetails_Constants_T1_Number.replace("null", ""));
            table_tv_b14.setText(" : " + Constants.Profile_BankDetails_Constants_T1_Type.replace("null", ""));
            table_tv_b15.setText(" : " + Constants.Profile_BankDetails_Constants_T1_IFSC.replace("null", ""));

            //Tier 2
            if (Constants.Login_Constants_AccountType.equals("2")) {
                tableRel2.setVisibility(View.VISIBLE);
                table_tv_b21 = findViewById(R.id.table_tv_b21);
                table_tv_b22 = findViewById(R.id.table_tv_b22);
                table_tv_b23 = findViewById(R.id.table_tv_b23);
                table_tv_b24 = findViewById(R.id.table_tv_b24);
                table_tv_b25 = findViewById(R.id.table_tv_b25);

                table_tv_b21.setText("" + Constants.Profile_BankDetails_Constants_T2_Name.replace("null", ""));
                table_tv_b22.setText(" : " + Constants.Profile_BankDetails_Constants_T2_Branch.replace("null", ""));
                table_tv_b23.setText(" : " + Constants.Profile_BankDetails_Constants_T2_Number.replace("null", ""));
                table_tv_b24.setText(" : " + Constants.Profile_BankDetails_Constants_T2_Type.replace("null", ""));
                table_tv_b25.setText(" : " + Constants.Profile_BankDetails_Constants_T2_IFSC.replace("null", ""));
            }

        } else {
            bnf.setVisibility(View.VISIBLE);
            tableRel1.setVisibility(View.GONE);
            tableRel2.setVisibility(View.GONE);
        }

        list = findViewById(R.id.list);
        // The adapter reads eNomineeDetails directly, so it needs no data handed to it at
        // construction.
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new NomineeAdapter();
        list.setAdapter(adapter);

        View nnf = findViewById(R.id.nominee_not_found);
        // With no nominees, the list is hidden and nominee_not_found is shown instead.
        if (eNomineeDetails.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            list.setVisibility(View.GONE);
            nnf.setVisibility(View.VISIBLE);
        }

        test_tv1 = findViewById(R.id.test_tv1);
        TextView test_tv2 = findViewById(R.id.test_tv2);

        test_tv1.setText("" + Constants.Profile_PersonalDetails_Constants_CORRESPONDANCE_ADDRESS);

        fund_name = findViewById(R.id.fund_name);
        fund_name2 = findViewById(R.id.fund_name2);

        try {
            // Index 1 is the first real scheme, because index 0 is the heading row. When a tier
            // has no schemes, get(1) throws, the catch swallows it, and the fund name label keeps
            // its layout text.
            fund_name.setText("" + eSchemeDetails_T1.get(1).get("FundName").replace("null", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fund_name2.setText("" + eSchemeDetails_T2.get(1).get("FundName").replace("null", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        list1 = findViewById(R.id.list1);
        list1.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter1 = new SchemeT1Adapter();
        list1.setAdapter(adapter1);

        LinearLayout slin1, slin2;

        // scheme_not_found replaces the whole scheme section only when the sum of both list sizes
        // is 0. The tier-2 table is added only for AccountType "2".
        int fund_size = eSchemeDetails_T1.size() + eSchemeDetails_T2.size();
        if (fund_size > 0) {
            if (eSchemeDetails_T1.size() > 0) {
                adapter1.notifyDataSetChanged();
            } else {
                slin1 = findViewById(R.id.tableLin1);
                slin1.setVisibility(View.GONE);
            }

            //Tier 2
            if (Constants.Login_Constants_AccountType.equals("2")) {
                slin2 = findViewById(R.id.tableLin2);
                slin2.setVisibility(View.VISIBLE);
                list2 = findViewById(R.id.list2);
                list2.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                adapter2 = new SchemeT2Adapter();
                list2.setAdapter(adapter2);

                if (eSchemeDetails_T2.size() > 0) {
                    adapter2.notifyDataSetChanged();
                } else {
                    slin2.setVisibility(View.GONE);
                    list2.setVisibility(View.GONE);
                }
            }

        } else {
            View snf = findViewById(R.id.scheme_not_found);
            LinearLayout sLay = findViewById(R.id.parLay_Scheme);
            sLay.setVisibility(View.GONE);
            snf.setVisibility(View.VISIBLE);
        }

        // POP View
        list3 = findViewById(R.id.list3);
        list3.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Rebuilt from scratch on each call, giving thirteen rows in fixed order. Each row's "key"
        // is a label and its "val" is ": " plus the stored value. Unlike the bank and nominee
        // cells, these values are shown without stripping "null".
        ePOPDetails.clear();

        HashMap<String, String> map4 = new HashMap<>();
        map4.put("key", Globals.getUCStatus(this, 1) + " " + getResources().getString(R.string.RegistrationNo));
        map4.put("val", ": " + Constants.Profile_POP_PopRegistrationNo);
        ePOPDetails.add(map4);
        HashMap<String, String> map5 = new HashMap<>();
        map5.put("key", Globals.getUCStatus(this, 1) + " " + getResources().getString(R.string.Name));
        map5.put("val", ": " + Constants.Profile_POP_POPName);
        ePOPDetails.add(map5);
        HashMap<String, String> map6 = new HashMap<>();
        map6.put("key", getResources().getString(R.string.Address1));
        map6.put("val", ": " + Constants.Profile_POP_Address1);
        ePOPDetails.add(map6);
        HashMap<String, String> map7 = new HashMap<>();
        map7.put("key", getResources().getString(R.string.Address2));
        map7.put("val", ": " + Constants.Profile_POP_Address2);
        ePOPDetails.add(map7);
        HashMap<String, String> map8 = new HashMap<>();
        map8.put("key", getResources().getString(R.string.City));
        map8.put("val", ": " + Constants.Profile_POP_City);
        ePOPDetails.add(map8);
        HashMap<String, String> map9 = new HashMap<>();
        map9.put("key", getResources().getString(R.string.State));
        map9.put("val", ": " + Constants.Profile_POP_State);
        ePOPDetails.add(map9);
        HashMap<String, String> map10 = new HashMap<>();
        map10.put("key", getResources().getString(R.string.Country));
        map10.put("val", ": " + Constants.Profile_POP_Country);
        ePOPDetails.add(map10);
        HashMap<String, String> map11 = new HashMap<>();
        map11.put("key", getResources().getString(R.string.PinCode));
        map11.put("val", ": " + Constants.Profile_POP_PinCode);
        ePOPDetails.add(map11);
        HashMap<String, String> map12 = new HashMap<>();
        map12.put("key", getResources().getString(R.string.PhoneNo));
        map12.put("val", ": " + Constants.Profile_POP_PhoneNo);
        ePOPDetails.add(map12);
        HashMap<String, String> map13 = new HashMap<>();
        map13.put("key", getResources().getString(R.string.Status));
        map13.put("val", ": " + Constants.Profile_POP_Status);
        ePOPDetails.add(map13);
        HashMap<String, String> map14 = new HashMap<>();
        map14.put("key", getResources().getString(R.string.EmailId));
        map14.put("val", ": " + Constants.Profile_POP_EmailId);
        ePOPDetails.add(map14);
        HashMap<String, String> map15 = new HashMap<>();
        map15.put("key", Globals.getUCStatus(this, 1) + " " + getString(R.string.Office));
        map15.put("val", ": " + Constants.Profile_POP_PopOffice);
        ePOPDetails.add(map15);
        HashMap<String, String> map16 = new HashMap<>();
        map16.put("key", getResources().getString(R.string.FaxNo));
        map16.put("val", ": " + Constants.Profile_POP_FaxNo);
        ePOPDetails.add(map16);

        adapter3 = new POPAdapter();
        list3.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();

        // POPSP View
        list4 = findViewById(R.id.list4);
        list4.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // This mirrors the POP list with the POPSP fields, again thirteen rows. The first two
        // labels and the office label are prefixed with Globals.getUCStatus(this, 2) instead of 1.
        ePOPSPDetails.clear();

        HashMap<String, String> map17 = new HashMap<>();
        map17.put("key", Globals.getUCStatus(this, 2) + " " + getResources().getString(R.string.RegistrationNo));
        map17.put("val", ": " + Constants.Profile_POPSP_PopRegistrationNo);
        ePOPSPDetails.add(map17);
        HashMap<String, String> map18 = new HashMap<>();
        map18.put("key", Globals.getUCStatus(this, 2) + " " + getResources().getString(R.string.Name));
        map18.put("val", ": " + Constants.Profile_POPSP_POPName);
        ePOPSPDetails.add(map18);
        HashMap<String, String> map19 = new HashMap<>();
        map19.put("key", getResources().getString(R.string.Address1));
        map19.put("val", ": " + Constants.Profile_POPSP_Address1);
        ePOPSPDetails.add(map19);
        HashMap<String, String> map20 = new HashMap<>();
        map20.put("key", getResources().getString(R.string.Address2));
        map20.put("val", ": " + Constants.Profile_POPSP_Address2);
        ePOPSPDetails.add(map20);
        HashMap<String, String> map21 = new HashMap<>();
        map21.put("key", getResources().getString(R.string.City));
        map21.put("val", ": " + Constants.Profile_POPSP_City);
        ePOPSPDetails.add(map21);
        HashMap<String, String> map22 = new HashMap<>();
        map22.put("key", getResources().getString(R.string.State));
        map22.put("val", ": " + Constants.Profile_POPSP_State);
        ePOPSPDetails.add(map22);
        HashMap<String, String> map23 = new HashMap<>();
        map23.put("key", getResources().getString(R.string.Country));
        map23.put("val", ": " + Constants.Profile_POPSP_Country);
        ePOPSPDetails.add(map23);
        HashMap<String, String> map24 = new HashMap<>();
        map24.put("key", getResources().getString(R.string.PinCode));
        map24.put("val", ": " + Constants.Profile_POPSP_PinCode);
        ePOPSPDetails.add(map24);
        HashMap<String, String> map25 = new HashMap<>();
        map25.put("key", getResources().getString(R.string.PhoneNo));
        map25.put("val", ": " + Constants.Profile_POPSP_PhoneNo);
        ePOPSPDetails.add(map25);
        HashMap<String, String> map26 = new HashMap<>();
        map26.put("key", getResources().getString(R.string.Status));
        map26.put("val", ": " + Constants.Profile_POPSP_Status);
        ePOPSPDetails.add(map26);
        HashMap<String, String> map27 = new HashMap<>();
        map27.put("key", getResources().getString(R.string.EmailId));
        map27.put("val", ": " + Constants.Profile_POPSP_EmailId);
        ePOPSPDetails.add(map27);
        HashMap<String, String> map28 = new HashMap<>();
        map28.put("key", Globals.getUCStatus(this, 2) + " " + getString(R.string.Office));
        map28.put("val", ": " + Constants.Profile_POPSP_PopOffice);
        ePOPSPDetails.add(map28);
        HashMap<String, String> map29 = new HashMap<>();
        map29.put("key", getResources().getString(R.string.FaxNo));
        map29.put("val", ": " + Constants.Profile_POPSP_FaxNo);
        ePOPSPDetails.add(map29);

        adapter4 = new POPSPAdapter();
        list4.setAdapter(adapter4);
        adapter4.notifyDataSetChanged();

        for (int x = 0; x < 6; x++) {
            // The loop variable is copied into a final local so each lambda captures its own card
            // index, 0 to 5.
            final int index = x;
            cardHeads[x].setOnClickListener(v -> onCardHeadClick(index, v));
        }

        //IMAGE

        if (Database.loadPlainPreferences(ctx, "user_pic").length() > 0) {
            pb1.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setImageBitmap(Globals.stringToBitMap(Database.loadPlainPreferences(ctx, "user_pic")));
            iv_dummy.setVisibility(View.VISIBLE);
        } else {
            String API = ApiURLs.PROFILE_PIC + Constants.Login_Constants_userName;
            new LoadPic().execute(API);
        }

        //DRAWER

        //set Heading
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_hd = findViewById(R.id.tool_title);
        tv_hd.setText(getResources().getString(R.string.my_profile));
        setSupportActionBar(toolbar);

        //Drawertoggle
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState sets the
        // indicator to match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //set Navigation button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This replaces the toggle's default indicator with the app's hamburger drawable.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
    }

    // NOMINEES'S TABLE VIEW

    public class NomineeAdapter extends RecyclerView.Adapter<NomineeAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_profile_nominees, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView table_tv_n11, table_tv_n12, table_tv_n13, table_tv_n14, table_tv_n15, tv01a, tv01b;
            public final View divider;

            public ViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
                tv01a = itemView.findViewById(R.id.tv01a);
                tv01b = itemView.findViewById(R.id.tv01b);
                table_tv_n11 = itemView.findViewById(R.id.table_tv_n11);
                table_tv_n12 = itemView.findViewById(R.id.table_tv_n12);
                table_tv_n13 = itemView.findViewById(R.id.table_tv_n13);
                table_tv_n14 = itemView.findViewById(R.id.table_tv_n14);
                table_tv_n15 = itemView.findViewById(R.id.table_tv_n15);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
            // Every key read here is put by the parser for each nominee, so get never returns null
            // for a parsed row. The text "null" is stripped, so "null" shows as blank. Example:
            // NomineeNumber "2" gives the nominee string followed by " 2".
            String a = getString(R.string.nominee) + " " + eNomineeDetails.get(pos).get("NomineeNumber").replace("null", "");
            holder.tv01a.setText(a);
            String a1 = eNomineeDetails.get(pos).get("AccountType").replace("null", "");
            holder.tv01b.setText(a1);

            a = "" + eNomineeDetails.get(pos).get("Name").replace("null", "");
            holder.table_tv_n11.setText(a);
            a = " : " + eNomineeDetails.get(pos).get("RelationShip").replace("null", "");
            holder.table_tv_n12.setText(a);
            a = " : " + eNomineeDetails.get(pos).get("MinorMajorFlag").replace("null", "");
            holder.table_tv_n13.setText(a);
            a = " : " + eNomineeDetails.get(pos).get("DateOfBirth").replace("null", "");
            holder.table_tv_n14.setText(a);
            a = " : " + eNomineeDetails.get(pos).get("PercentageShare").replace("null", "");
            holder.table_tv_n15.setText(a);

            // The last row hides its divider so the table ends without a trailing line.
            if (pos == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return eNomineeDetails.size();
        }
    }

    // SCHEMES'S TABLE VIEW

    public class SchemeT1Adapter extends RecyclerView.Adapter<SchemeT1Adapter.ViewHolder> {
        @NonNull
        @Override
        public SchemeT1Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_profile_schemes, parent, false);
            return new SchemeT1Adapter.ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView tv1, tv2;
            public final View divider;

            public ViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SchemeT1Adapter.ViewHolder holder, int pos) {
            String a = "" + eSchemeDetails_T1.get(pos).get("SName").replace("null", "");
            holder.tv1.setText(a);
            a = eSchemeDetails_T1.get(pos).get("Percentage").replace("null", "");
            holder.tv2.setText(a);

            // The heading row gets bold blue text from setListHead and a blue divider, which sets
            // it apart from the scheme rows below it.
            if (pos == 0) {
                setListHead(holder.tv1);
                setListHead(holder.tv2);
                holder.divider.setBackgroundColor(getResources().getColor(R.color.new_blue_background));
            }
            if (pos == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return eSchemeDetails_T1.size();
        }
    }

    // SCHEMES'S TABLE VIEW (Tier 2)

    public class SchemeT2Adapter extends RecyclerView.Adapter<SchemeT2Adapter.ViewHolder> {
        @NonNull
        @Override
        public SchemeT2Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_profile_schemes, parent, false);
            return new SchemeT2Adapter.ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView tv1, tv2;
            public final View divider;

            public ViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull SchemeT2Adapter.ViewHolder holder, int pos) {
            String a = "" + eSchemeDetails_T2.get(pos).get("SName").replace("null", "");
            holder.tv1.setText(a);
            a = eSchemeDetails_T2.get(pos).get("Percentage").replace("null", "");
            holder.tv2.setText(a);

            if (pos == 0) {
                setListHead(holder.tv1);
                setListHead(holder.tv2);
                holder.divider.setBackgroundColor(getResources().getColor(R.color.new_blue_background));
            }
            if (pos == getItemCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return eSchemeDetails_T2.size();
        }
    }

    // POP TABLE VIEW

    public class POPAdapter extends RecyclerView.Adapter<POPAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pop_popsp, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView tv1, tv2;

            public ViewHolder(View itemView) {
                super(itemView);
                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
            holder.tv1.setText(ePOPDetails.get(pos).get("key"));
            holder.tv2.setText(ePOPDetails.get(pos).get("val"));
        }

        @Override
        public int getItemCount() {
            return ePOPDetails.size();
        }
    }

    // POPSP TABLE VIEW

    public class POPSPAdapter extends RecyclerView.Adapter<POPSPAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_pop_popsp, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView tv1, tv2;

            public ViewHolder(View itemView) {
                super(itemView);
                tv1 = itemView.findViewById(R.id.tv1);
                tv2 = itemView.findViewById(R.id.tv2);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
            holder.tv1.setText(ePOPSPDetails.get(pos).get("key"));
            CharSequence s = ePOPSPDetails.get(pos).get("val");
            holder.tv2.setText(s);
        }

        @Override
        public int getItemCount() {
            return ePOPSPDetails.size();
        }
    }

    /**
     * Expands or collapses card i with two animations at once: the arrow rotates and the body
     * slides. The head stays unclickable until both have ended. Each tap tracks its own two
     * animations; the static animHead and animBody only mirror the card tapped last.
     */
    private void onCardHeadClick(final int i, View view) {
        cardHeads[i].setClickable(false);
        tag = false;
        animHead = false;
        animBody = false;
        // done[0] marks the arrow rotation as finished and done[1] the body slide, for this tap.
        final boolean[] done = new boolean[2];

        // The arrow's tag is a Boolean that is true once the arrow has been turned 180 degrees. A
        // null tag, on a card's first tap, counts as false, so the arrow rotates from 0 to 180.
        if (cardDowns[i].getTag() != null)
            tag = (boolean) cardDowns[i].getTag();

        RotateAnimation rotate;
        if (tag) {
            rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        } else {
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        }

        rotate.setDuration(300);
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());

        final boolean finalTag = tag;
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardDowns[i].setRotation(cardDowns[i].getRotation());
                // The orientation flag flips once the rotation ends. The next tap on this card
                // then rotates the arrow the opposite way.
                cardDowns[i].setTag(!finalTag);
                animHead = true;
                done[0] = true;
                if (done[1])
                    cardHeads[i].setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardDowns[i].startAnimation(rotate);

        // The body must be visible before its height is read in the delayed block below.
        if (cardBodies[i].getVisibility() != View.VISIBLE)
            cardBodies[i].setVisibility(View.VISIBLE);

        // Collapse - Expand (Animation)
        new Handler().postDelayed(() -> {
            int start_height = 0;
            int end_height = 0;
            // The key1 tag stores the body's full height and key2 stores "open" or "closed". On
            // the first tap, key1 is null, so the body slides from 0 to its current height. key2
            // is set to "closed" only so that the end listener flips it to "open". Example: a body
            // measuring 240 px slides 0→240 and stores key1=240. The next tap slides 240→0 and
            // stores "closed", and the tap after that slides 0→240 again.
            if (cardBodies[i].getTag(R.string.key1) == null) {
                // first time
                end_height = cardBodies[i].getHeight();
                cardBodies[i].setTag(R.string.key2, "closed");
            } else {
                if (cardBodies[i].getTag(R.string.key2).toString().equals("open")) {
                    // collapse from expanded view
                    start_height = (int) cardBodies[i].getTag(R.string.key1);
                } else {
                    // expand from collapsed view
                    end_height = (int) cardBodies[i].getTag(R.string.key1);
                }
            }

            SlideAnimation slide_animation = new SlideAnimation(cardBodies[i], start_height, end_height);
            slide_animation.setInterpolator(new LinearInterpolator());
            slide_animation.setDuration(300);
            slide_animation.setFillAfter(true);

            slide_animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The full height is recorded only once, at the end of the first slide. Later
                    // slides reuse this stored value instead of measuring the body again.
                    if (cardBodies[i].getTag(R.string.key1) == null)
                        cardBodies[i].setTag(R.string.key1, cardBodies[i].getHeight());
                    if (cardBodies[i].getTag(R.string.key2).toString().equals("open"))
                        cardBodies[i].setTag(R.string.key2, "closed");
                    else cardBodies[i].setTag(R.string.key2, "open");

                    animBody = true;
                    done[1] = true;
                    if (done[0])
                        cardHeads[i].setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cardBodies[i].startAnimation(slide_animation);
        }, 50);
    }

    /**
     * These Targets are held in fields because Picasso keeps only weak references to Target
     * objects. The front target also scales the photo and signature views to the card's size.
     * Example: a 900×600 front card gives a photo height of 300, a signature height of 66 (600/9
     * in integer division), and a signature width of 225.
     */
    private final Target targetFront = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable d = new BitmapDrawable(bitmap);
            cardFront.setBackground(d);
            user_image.getLayoutParams().height = cardFront.getHeight() / 2;
            user_sign.getLayoutParams().height = cardFront.getHeight() / 9;
            user_sign.getLayoutParams().width = cardFront.getWidth() / 4;
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }, targetBack = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable d = new BitmapDrawable(bitmap);
            cardBack.setBackground(d);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Fetches the profile picture by GET and caches it in the "user_pic" preference from the
     * background thread. onPostExecute then reads it back from that preference and ignores the
     * returned string.
     */
    public class LoadPic extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {
            String pullIn1 = ServerMethod.getSourceCode(strings[0]);
            try {
                JSONObject obj = new JSONObject(pullIn1);
                // A reply without UserImage saves "" under "user_pic". That leaves the image unset
                // in onPostExecute and triggers another fetch the next time nextMeth runs. Invalid
                // JSON saves nothing.
                Database.savePlainPreferences(ctx, "user_pic", obj.optString("UserImage"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pullIn1;
        }

        @Override
        public void onPostExecute(String s) {
            pb1.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            if (Database.loadPlainPreferences(ctx, "user_pic").length() > 0) {
                iv.setImageBitmap(Globals.stringToBitMap(Database.loadPlainPreferences(ctx, "user_pic")));
            }
            iv_dummy.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Concatenates the strings with every even-indexed element colored red and odd ones left
     * plain. Example: {"Name\n", "A"} yields a red "Name\n" followed by a plain "A". Callers
     * therefore put labels at even indices and values at odd ones.
     */
    private CharSequence getSpannable(String[] arr) {
        CharSequence s = "";
        for (int j = 0; j < arr.length; j++) {
            SpannableString spannable = new SpannableString(arr[j]);
            if (j % 2 == 0) {
                try {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            s = TextUtils.concat(s, spannable);
        }
        return s;
    }

    @Override
    public final void onRestart() {
        // Restarting the activity with its own intent and finishing it reruns onCreate. On return
        // from another screen, such as UpdateContactDetails, the profile is fetched again and
        // rebound from scratch.
        super.onRestart();
        startActivity(getIntent());
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Any drawer item only closes the drawer. Returning true marks the selection as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Styles a scheme heading cell: blue, bold, and 15 sp, since setTextSize(float) uses scaled
     * pixels.
     */
    public final void setListHead(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.new_blue_background));
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(15.0f);
    }

    /**
     * These flags are static, so every Profile instance shares them. onCardHeadClick overwrites
     * tag with the tapped arrow's Boolean tag at the start of each tap, and the card state itself
     * lives in the view tags, not here.
     */
    public static boolean animHead = false, animBody = false, tag = false;

    /**
     * Requests the ePRAN details with both PRAN and UserId. On success it opens a cancelable
     * dialog showing the returned name, parent name, date of birth, number, photo and signature.
     */
    public class GetEPRANDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("PRAN", Constants.Login_Constants_userName);
            params.put("UserId", Constants.Login_Constants_userID);
            return ServerMethod.postParams(ctx, strings[0], params);
        }

        @Override
        public void onPostExecute(String s) {
            // Dismissed before parsing, so the dialog closes on every outcome.
            if (pd.isShowing())
                pd.dismiss();
            try {

                JSONObject obj = new JSONObject(s);
                if (obj.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    name = obj.optString("Name");
                    // A PrintRelation_Flag of "1", compared case-insensitively, selects
                    // FatherName. Any other value, including a missing flag that reads as "",
                    // selects MotherName.
                    fmname = obj.optString("PrintRelation_Flag").equalsIgnoreCase("1") ? obj.optString("FatherName") :
                            obj.optString("MotherName");
                    dob = obj.optString("DateOfBirth");
                    PANnumber = obj.optString("PANnumber");
                    UserImage = obj.optString("UserImage");
                    Signature = obj.optString("SignatureImage");

                    final Dialog dialog = new Dialog(ctx, R.style.AlertDialogCustom);
                    dialog.setContentView(R.layout.layout_epran);
                    dialog.setCancelable(true);
                    dialog.show();

                    //InitiationS
                    cardFront = dialog.findViewById(R.id.cardFront);
                    cardBack = dialog.findViewById(R.id.cardBack);
                    ImageView cardHeader = dialog.findViewById(R.id.cardHeader);
                    user_image = dialog.findViewById(R.id.user_image);
                    user_sign = dialog.findViewById(R.id.user_sign);
                    TextView details = dialog.findViewById(R.id.details);

                    // Labels sit at even indices and values at odd ones, so getSpannable colors
                    // each bilingual label red and leaves the value plain.
                    details.setText(getSpannable(new String[]{"Name/नाम\n", name,

                            "\n\nFather's/Mother's Name\nपिता / मां का नाम\n", fmname,

                            "\n\nDate of Birth/जन्म की तारीख\n", dob,

                            "\n\nPermanent Retirement Account Number\nस्थायी सेवानिवृत्ति खाता संख्या\n", PANnumber
                    }));

                    // Image decoding failures are caught, so the dialog still shows its text
                    // without the photo or signature.
                    try {
                        user_image.setImageBitmap(Globals.stringToBitMap(UserImage));
                        user_sign.setImageBitmap(Globals.stringToBitMap(Signature));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Listeners
                    View b = dialog.findViewById(R.id.close);
                    b.setOnClickListener(v -> dialog.dismiss());

                    b = dialog.findViewById(R.id.b1);
                    // b1 starts the PDF request and closes this dialog at once; GetEPRANPDF shows
                    // its own progress dialog.
                    b.setOnClickListener(v -> {
                        new GetEPRANPDF().execute(ApiURLs.EPRAN_RETRIEVE_PDF);
                        dialog.dismiss();
                    });

                } else if (obj.optString("ErrorCode").equals(Constants.NULL_RESP))
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                else
                    UIModules.showAlert(ctx, obj.optString("ErrorMessage"));

            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Base name of the PDF. Example: PRAN "X" gives the file name "ePRAN_X.pdf", appended to
     * ApiURLs.PDF_URL_APY.
     */
    private static final String docFile = "ePRAN";

    /**
     * Asks the system to open the URL with any app that handles ACTION_VIEW. The MIME type comes
     * from the content resolver for that URI, and a read-permission grant flag is added to the
     * intent.
     */
    private void loadPdfFile(String url) {
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        target.setDataAndType(Uri.parse(url), ctx.getContentResolver().getType(Uri.parse(url)));

        ctx.startActivity(target);

    }

    public class GetEPRANPDF extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("PRAN", Constants.Login_Constants_userName);
            params.put("UserId", Constants.Login_Constants_userID);
            return ServerMethod.postParams(ctx, strings[0], params);
        }

        /**
         * The first and last characters of the reply are dropped, for example the quotes around a
         * JSON string. The rest splits at the first GENERAL_DELIMITER_FORMATTER into a status and
         * a message. A status equal to SUCCESS_RESP opens the PDF; otherwise the message after the
         * delimiter is shown.
         */
        @Override
        public void onPostExecute(String s) {
            if (pd.isShowing())
                pd.dismiss();
            String S = s.substring(1, s.length() - 1);
            try {
                if (S.substring(0, S.indexOf(Constants.GENERAL_DELIMITER_FORMATTER))
                        .equals(Constants.SUCCESS_RESP)) {
                    loadPdfFile(ApiURLs.PDF_URL_APY + docFile + "_"
                            + Constants.Login_Constants_userName
                            + ".pdf");
                } else
                    UIModules.showAlert(ctx, S.substring(S.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
                            + Constants.GENERAL_DELIMITER_FORMATTER.length()));
            } catch (Exception e) {
                e.printStackTrace();

                loadPdfFile(ApiURLs.PDF_URL_APY + docFile + "_"
                        + Constants.Login_Constants_userName
                        + ".pdf");
            }
        }
    }

}
