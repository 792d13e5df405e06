/*
 * Loads a subscriber's scheme preference data through four background requests in a row, then
 * builds a tabbed pager with a navigation drawer. onCreate shows a progress dialog and starts
 * LoadData. Each step that succeeds starts the next: LoadSchemes, then LoadFundChoices, then
 * LoadLifeCycleTypes, and only the last one calls nextMeth to attach the pager. Each step writes
 * what it parses into the static lists and flag strings, so every instance and any other class
 * share one copy. A parse failure at any step shows an alert and leaves the screen, so no later
 * step runs.
 */
package com.fendabex.TabBarControllers;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fendabex.R;
import com.fendabex.adapters.SchemePreferenceChange_PagerAdapter;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemePreferenceChange extends BaseActivity
{
    /**
     * Shown in onCreate. LoadData keeps its own dialog, so this one stays up until LoadSchemes or
     * a later step dismisses it, or LoadData's parse failure path does.
     */
    public ProgressDialog pd;
    public TabLayout tabLayout;
    public DrawerLayout drawer = null;

    /**
     * Each list holds one map of strings per JSON entry, and every load step clears its list
     * before refilling it, so repeated loads do not pile up entries.
     */
    public static ArrayList<HashMap<String, String>> eSchemes = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> eFundChoices = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> eLifeCycleTypes = new ArrayList<HashMap<String, String>>();
    /**
     * Tier 1 and tier 2 scheme details, each map keyed SchemeName, Percentage and Description.
     */
    public static ArrayList<HashMap<String, String>> eSchemeDetails_T1 = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> eSchemeDetails_T2 = new ArrayList<HashMap<String, String>>();

    /**
     * Written only when that tier's error flag is set, so an older message stays in place after a
     * newer response reports success.
     */
    public static String T1ErrMsg = "", T2ErrMsg = "";
    /**
     * These defaults hold only until LoadData runs; after that each value is whatever optString
     * returns, e.g. a response without PFMChangeFlag turns pfmFlag from "N" into an empty string.
     */
    public static String pfmFlag = "N", spcFlag = "N", ioptFlag = "N", T2pfmFlag = "N", T2spcFlag = "N", T2ioptFlag = "N";
    public static String pfmCode = "-1", pfmChoice = "-1", T2pfmCode = "-1", T2pfmChoice = "-1";
    /**
     * Set by LoadData from each response, so an earlier subscriber's error does not stay.
     */
    public static boolean t1ErrFlag = false, t2ErrFlag = false;

    /**
     * Set to this in onCreate so the inner AsyncTasks can pass the activity as a Context.
     */
    public SchemePreferenceChange ctx;

    @Override
    public final int getLayoutResource() {
        return R.layout.tab_bar_controller;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every drawer item only closes the drawer; returning true reports the selection as
        // handled.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Account type "2" gets a tier 1 and a tier 2 tab; any other value gets only tier 1.
        // nextMeth passes getTabCount(), 2 or 1, to the adapter so the page count matches.
        if (Constants.Login_Constants_AccountType.equals("2")) {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tier_one)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tier_two)));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tier_one)));
        }

        // Shown before the chain starts and dismissed by a later step, not by LoadData.
        pd = Globals.createProgressDialog(ctx);
        pd.show();
        // Loading chain: details -> schemes -> fund choices -> life cycle types -> build tabs
        new LoadData().execute(ApiURLs.SPC_REQUEST_DETAILS);
    }


    public class LoadData extends AsyncTask<String, String, String>
    {
        /**
         * Shadows the activity's pd, so this task shows and dismisses a second dialog of its own.
         */
        public ProgressDialog pd;


        @Override
        public void onPreExecute()
        {
            pd = Globals.createProgressDialog(ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... params)
        {
            HashMap<String, String> data = new HashMap<String, String>();
            // The body names the subscriber by the login user name, sent as PRAN, plus the account
            // type that also decided the tab count.
            data.put("PRAN", Constants.Login_Constants_userName);
            data.put("AccountType", Constants.Login_Constants_AccountType);
            // Runs off the main thread; the returned string reaches onPostExecute on the main
            // thread.
            return ServerMethod.postParams(ctx, params[0], data);
        }

        @Override
        public void onPostExecute(String response)
        {
            if (pd.isShowing())
                pd.dismiss();
            // Reset first so a response that reports no error leaves both flags false.
            t1ErrFlag = t2ErrFlag = false;
            try {
                JSONObject jObj = new JSONObject(response);
                // Tier 1 counts as an error only when its code matches neither SUCCESS_RESP nor
                // NULL_RESP.
                if (!jObj.optString("Tier1ErrorCode").equals(Constants.SUCCESS_RESP) && !jObj.optString("Tier1ErrorCode").equals(Constants.NULL_RESP)) {
                    t1ErrFlag = true;
                    T1ErrMsg = jObj.optString("Tier1ErrorMessage");
                }

                // Each list has its own try, so a missing or malformed list skips only that list.
                // The clear comes before getJSONArray, so when the key is absent the list is
                // left empty.
                eSchemeDetails_T1.clear();
                try {
                    JSONArray jsonArray = jObj.getJSONArray("SchemeDetailsList");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjT1 = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("SchemeName", jObjT1.optString("SchemeName"));
                        map.put("Percentage", jObjT1.optString("Percentage"));
                        map.put("Description", jObjT1.optString("Description"));

                        eSchemeDetails_T1.add(map);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Unlike tier 1, any tier 2 code other than SUCCESS_RESP, NULL_RESP included, sets
                // the tier 2 error flag and message.
                if (!jObj.optString("Tier2ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    t2ErrFlag = true;
                    T2ErrMsg = jObj.optString("Tier2ErrorMessage");
                }

                eSchemeDetails_T2.clear();
                try {
                    JSONArray jsonArray = jObj.getJSONArray("SchemeDetailsList2");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjT2 = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("SchemeName", jObjT2.optString("SchemeName"));
                        map.put("Percentage", jObjT2.optString("Percentage"));
                        map.put("Description", jObjT2.optString("Description"));

                        eSchemeDetails_T2.add(map);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // The tier 1 flags and current choice replace the "N" and "-1" defaults on
                    // every parse that gets this far.
                    pfmFlag = jObj.optString("PFMChangeFlag");
                    spcFlag = jObj.optString("SchemePreferenceChangeFlag");
                    ioptFlag = jObj.optString("InvestmentoptionsFlag");
                    pfmCode = jObj.optString("CurrentPFMCode");
                    pfmChoice = jObj.optString("PFMChoice");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    T2pfmFlag = jObj.optString("T2PFMChangeFlag");
                    T2spcFlag = jObj.optString("T2SchemePreferenceChangeFlag");
                    T2ioptFlag = jObj.optString("T2InvestmentoptionsFlag");
                    T2pfmCode = jObj.optString("T2CurrentPFMCode");
                    T2pfmChoice = jObj.optString("T2PFMChoice");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The activity's dialog is dismissed here because no later step will run to do it;
                // LoadData's own dialog was already dismissed at the top.
                SchemePreferenceChange.this.pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                return;
            }

            // Reached only when the response above parsed, so the chain then continues.
            new LoadSchemes().execute(ApiURLs.SPC_PFM_NAMES);
        }
    }

    public class LoadSchemes extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(String... param)
        {
            // Fetched with only the URL, unlike LoadData, which posts subscriber parameters.
            return ServerMethod.getSourceCode(param[0]);
        }

        @Override
        public void onPostExecute(String response)
        {
            try {
                // The response must be a top-level JSON array of objects with Id and Name.
                // Anything else throws before eSchemes is cleared, so the list keeps its previous
                // contents.
                JSONArray jsonArray = new JSONArray(response);

                eSchemes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", jObj.optString("Id"));
                    map.put("Name", jObj.optString("Name"));

                    eSchemes.add(map);
                }

                // pd here is the activity's dialog, since LoadSchemes declares no field of its
                // own.
                if (pd.isShowing())
                    pd.dismiss();

                new LoadFundChoices().execute(ApiURLs.SPC_FUND_CHOICES);
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }



        }
    }

    public class LoadFundChoices extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(String... param)
        {
            return ServerMethod.getSourceCode(param[0]);
        }

        @Override
        public void onPostExecute(String response)
        {
            try {
                // Same shape as the scheme list: a top-level array of Id and Name objects, cleared
                // only after it parses.
                JSONArray jsonArray = new JSONArray(response);

                eFundChoices.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", jObj.optString("Id"));
                    map.put("Name", jObj.optString("Name"));

                    eFundChoices.add(map);
                }

                if (pd.isShowing())
                    pd.dismiss();

                new LoadLifeCycleTypes().execute(ApiURLs.SPC_LIFECYCLE_BY_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    public class LoadLifeCycleTypes extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(String... param)
        {
            return ServerMethod.getSourceCode(param[0]);
        }

        @Override
        public void onPostExecute(String response)
        {
            try {
                // Unlike the two steps before it, the response is an object whose LifeCycles array
                // holds the entries; a missing key throws JSONException and ends the chain with
                // the alert.
                JSONObject jObj = new JSONObject(response);
                JSONArray jsonArray = jObj.getJSONArray("LifeCycles");

                eLifeCycleTypes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObjZ = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Id", jObjZ.optString("Id"));
                    map.put("Name", jObjZ.optString("Name"));

                    eLifeCycleTypes.add(map);
                }

                if (pd.isShowing())
                    pd.dismiss();

                // Only this success path builds the tabs, so the pager appears only after all four
                // responses have parsed.
                nextMeth();
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }


    /**
     * Runs only at the end of the loading chain. The adapter gets the tab count, so there are
     * exactly as many pages as tabs added in onCreate.
     */
    public void nextMeth()
    {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        SchemePreferenceChange_PagerAdapter adapter = new SchemePreferenceChange_PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A two-way link: swiping the pager selects the matching tab, and tapping a tab moves the
        // pager to the same position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView)findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.scheme_change));
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = null;

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer, and syncState matches the
        // indicator to the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(ctx, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
    }
}
