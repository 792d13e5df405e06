/*
 * Shows a read-only pension profile screen. onCreate binds eleven TextViews and fills each one
 * with a label prefix plus a value from static fields of Constants. It then makes the toolbar the
 * action bar and links a drawer toggle to the drawer layout. The drawer field is set only in
 * onCreate, and item selection looks the drawer up again and just closes it.
 */
package com.mitefen;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.R;
import com.fendabex.reuse.Constants;
import com.fendabex.utility.BaseActivity;

public class APYProfile extends BaseActivity {

    public TextView tv01,test_tv1,table_tv_p1,table_tv_p2,table_tv_p3,table_tv_p4,table_tv_p5,table_tv_p6,table_tv_p7,table_tv_p8;
    public TextView table_tv_p9;
    @Override
    public final int getLayoutResource() {
        return R.layout.activity_apy_profile;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
        // showing it on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Each lookup returns null if the id is absent from the current layout, and the setText
        // calls below would then throw NullPointerException.
        tv01 = (TextView) findViewById(R.id.tv01);
        test_tv1 = (TextView) findViewById(R.id.test_tv1);
        table_tv_p1 = (TextView) findViewById(R.id.table_tv_p1);
        table_tv_p2 = (TextView) findViewById(R.id.table_tv_p2);
        table_tv_p3 = (TextView) findViewById(R.id.table_tv_p3);
        table_tv_p4 = (TextView) findViewById(R.id.table_tv_p4);
        table_tv_p5 = (TextView) findViewById(R.id.table_tv_p5);
        table_tv_p6 = (TextView) findViewById(R.id.table_tv_p6);
        table_tv_p7 = (TextView) findViewById(R.id.table_tv_p7);
        table_tv_p8 = (TextView) findViewById(R.id.table_tv_p8);
        table_tv_p9 = (TextView) findViewById(R.id.table_tv_p9);

        // Concatenation converts any Constants value to text, and a null value is printed
        // literally; for example, a null APY_NAME shows "Name:  null".
        tv01.setText("Name:  "+ Constants.APY_NAME);
        test_tv1.setText("Address:  "+Constants.APY_ADDRESS);
        table_tv_p1.setText(":  "+ Constants.APY_CONTACT_NUMBER);
        table_tv_p2.setText(":  "+Constants.APY_EMAIL);
        table_tv_p3.setText(":  "+Constants.APY_PRAN);
        table_tv_p4.setText(":  "+Constants.APY_STATUS);
        table_tv_p5.setText(":  "+Constants.APY_NLCC_REG_NO);
        table_tv_p6.setText(":  "+Constants.APY_NLCC_NAME);
        table_tv_p7.setText(":  "+Constants.APY_FREQUENCY);
        table_tv_p8.setText(":  "+Constants.APY_PENSION_AMOUNT);
        table_tv_p9.setText(":  "+Constants.APY_CONTRIBUTION_AMOUNT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.apy));
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState sets the toolbar's drawer icon to match whether the drawer is currently open.
        toggle.syncState();

    }
    public DrawerLayout drawer = null;
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // This local drawer shadows the field. The selected item is never examined, so every item
        // just closes the start-side drawer and is reported as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
