/*
 * Fetches a subscriber's current mobile, telephone and email details, then shows a two-tab pager
 * for mobile and email with a drawer toolbar. onCreate adds the tabs, shows a progress dialog and
 * starts LoadDetails. Only a success response stores the values in static Constants fields and
 * calls nextMeth to attach the pager. Any other outcome dismisses the dialog and shows an alert,
 * and the pager is never built.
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
import com.fendabex.adapters.UpdateContactDetails_PagerAdapter;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateContactDetails extends BaseActivity
{
    public ProgressDialog pd;
    public TabLayout tabLayout;
    /**
     * Set in onCreate so LoadDetails can use the activity as a Context.
     */
    public UpdateContactDetails ctx;
    public DrawerLayout drawer = null;

    @Override
    public final int getLayoutResource() {
        return R.layout.tab_bar_controller;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Drawer items only close the drawer; returning true reports the selection as handled.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ctx = this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Two tabs, so nextMeth passes 2 to the adapter; tab 0 is mobile and tab 1 is email.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.mobile)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.email)));

        // LoadDetails has no dialog of its own, so every branch of its onPostExecute dismisses
        // this one.
        pd = Globals.createProgressDialog(ctx);
        pd.show();
        new LoadDetails().execute(ApiURLs.UPDATE_CONTACT_DETAILS_GET);
    }



    public class LoadDetails extends AsyncTask<String, String, String>
    {
        @Override
        public String doInBackground(String... param)
        {
            HashMap<String, String> data = new HashMap<String, String>();
            // Only the PRAN is posted, taken from the login user name.
            data.put("PRAN", Constants.Login_Constants_userName);
            return ServerMethod.postParams(ctx, param[0], data);
        }

        @Override
        public void onPostExecute(String response)
        {
            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.optString("ErrorCode").equals(Constants.SUCCESS_RESP))
                {
                    // These are stored in static fields before nextMeth runs, so the values are
                    // already in place when the pager is built.
                    Constants.UPDATE_CONTACT_DETAILS_MOBILE = jObj.optString("MobileNumber");
                    Constants.UPDATE_CONTACT_DETAILS_TELEPHONE = jObj.optString("TelephoneNumber");
                    Constants.UPDATE_CONTACT_DETAILS_EMAIL = jObj.optString("EmailId");

                    if (pd.isShowing())
                        pd.dismiss();
                    nextMeth();
                }
                else if (jObj.optString("ErrorCode").equals(Constants.NULL_RESP))
                {
                    // A NULL_RESP code closes the screen through showAlertAndGoBack. Any other
                    // error code shows the server's ErrorMessage and keeps the screen open without
                    // tabs.
                    if (pd.isShowing())
                        pd.dismiss();
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                }
                else
                {
                    if (pd.isShowing())
                        pd.dismiss();
                    UIModules.showAlert(ctx, jObj.optString("ErrorMessage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pd.isShowing())
                    pd.dismiss();
                // A parse failure uses showAlert, so unlike the NULL_RESP case the screen stays
                // open.
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    public void nextMeth()
    {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        UpdateContactDetails_PagerAdapter adapter = new UpdateContactDetails_PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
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
        // Open the tab requested by the caller
        try
        {
            // The "flag" extra picks the starting page and defaults to 0, the mobile tab; a caller
            // passing 1 opens the email tab.
            viewPager.setCurrentItem(getIntent().getIntExtra("flag", 0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView)findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.update_contact_details));
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = null;

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer, and syncState matches the
        // indicator to the drawer's current state.
        toggle = new ActionBarDrawerToggle(ctx, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

}
