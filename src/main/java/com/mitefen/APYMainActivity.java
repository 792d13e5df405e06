/*
 * Home screen of the APY section. It announces the logged-in name by speech when one is set, shows
 * the name, the app version and the current value, and offers a four-tile grid. Grid positions 0
 * to 3 open the dashboard, profile, last contributions and statement screens. Tapping the value
 * panel shows the full balance in an alert and hands off to Globals.tellAccountBalance.
 * GridAdapter's arrays fix the count and order of the tiles, so the click mapping in onCreate has
 * to follow the same order.
 */
package com.mitefen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.R;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

public class APYMainActivity extends BaseActivity {

    /**
     * Static; set to this activity in onCreate and used by the grid click handler and showBalance.
     */
    public static Context ctx;
    public GridView grid;
    public DrawerLayout drawer = null;
    public TextView tv1,tv2;
    public RelativeLayout rl1;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_main_apy;
    }
    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Speech only runs when a name is stored, so an empty name produces no announcement.
        if (!Constants.APY_NAME.isEmpty())
            Globals.speakOut(getResources().getString(R.string.logged_in_as) + " " + Constants.APY_NAME);

        TextView tv_appversion= findViewById(R.id.tv_appversion);
        tv_appversion.setText(getResources().getString(R.string.app_version) + ": " + Globals.getVersionNumber(ctx));

        tv1=findViewById(R.id.tv1);
        tv2=findViewById(R.id.tv2);
        rl1=findViewById(R.id.rl1);

        tv1.setText(Constants.APY_NAME + "");
        // The header shows the value through Globals.rupeesToLakhs, while showBalance shows
        // Constants.APY_CURRENT_VALUE as it is stored.
        tv2.setText(getResources().getString(R.string.current_value) +": ₹" + Globals.rupeesToLakhs(Constants.APY_CURRENT_VALUE));

        rl1.setOnClickListener(this::showBalance);

        grid = findViewById(R.id.grid);
        grid.setAdapter(new GridAdapter(APYMainActivity.this));

        // Positions outside 0 to 3 leave the intent null, so the click does nothing.
        grid.setOnItemClickListener((parent, v, position, id) -> {

            Intent i = null;

            if (position == 0)
                i = new Intent(ctx, APYDashboard.class);
            else if (position == 1)
                i = new Intent(ctx, APYProfile.class);
            else if (position == 2)
                i = new Intent(ctx, APYLast5Contributions.class);
            else if (position == 3)
                i = new Intent(ctx, APYGenerateStatement.class);

            if (i != null) {
                startActivity(i);
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.apy));
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new  ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Any exception from building the text, showing the alert or calling tellAccountBalance is
     * only printed. An alert that was already shown stays on screen.
     */
    private void showBalance(View v) {

        try {
            String msgText =
                    getResources().getString(R.string.account_balance) +
                            "\n\n" +
                            getResources().getString(R.string.current_value) + ": ₹" + Constants.APY_CURRENT_VALUE;

            UIModules.showAlert(ctx, msgText);

            Globals.tellAccountBalance(ctx);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class GridAdapter extends BaseAdapter {
        private final Context mContext;
        /**
         * Parallel to mThumbNames by index. getCount uses this array's length, so both arrays need
         * the same number of entries.
         */
        private final Integer[] mThumbIds = {R.mipmap.apy1, R.mipmap.apy2, R.mipmap.apy3, R.mipmap.apy4};
        /**
         * The names are resolved from resources once, when the adapter is constructed inside the
         * activity.
         */
        private final String[] mThumbNames = {getResources().getString(R.string.dashboard), getResources().getString(R.string.my_profile), getResources().getString(R.string.last_5_contributions), getResources().getString(R.string.generate_statement)};

        public GridAdapter(Context c) {
            mContext = c;
        }

        ImageView    gridImageView;
        TextView     textView;
        View leftLine;
        View rightLine;
        View topLine;
        View bottomLine;

        public int getCount() {
            return mThumbIds.length;
        }

        public Object getItem(int position) {
            return mThumbIds[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // The display metrics supply the screen width used to size each tile.
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int height =dm.heightPixels;

            // A fresh tile is inflated on every call, and convertView is ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_home, null);

            gridImageView = convertView.findViewById(R.id.gridImageView);
            textView = convertView.findViewById(R.id.textView);
            leftLine = convertView.findViewById(R.id.leftLine);
            rightLine = convertView.findViewById(R.id.rightLine);
            topLine = convertView.findViewById(R.id.topLine);
            bottomLine = convertView.findViewById(R.id.bottomLine);

            gridImageView.setImageResource(mThumbIds[position]);
            textView.setText("" + mThumbNames[position]);

            // Large text by default, smaller text for names longer than 22 characters
            textView.setTextSize(20);
            if(mThumbNames[position].length()>22)
            {
                textView.setTextSize(13.5f);
            }

            // Each tile is a square with a side of half the screen width, so a 1080-pixel-wide
            // screen gives 540 by 540 tiles, and two tiles span the full width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels / 2, dm.widthPixels / 2);

            convertView.setLayoutParams(new AbsListView.LayoutParams(params));

            // The line choices treat the tiles as a 2×2 layout: positions 0 and 1 form the top row
            // and hide their top line, positions 1 and 3 form the right column and hide their
            // right line, and positions 2 and 3 form the bottom row and show a bottom line.
            if(position<=1)
                topLine.setVisibility(View.INVISIBLE);

            if(position==1 || position==3)
                rightLine.setVisibility(View.INVISIBLE);

            if(position==2 || position==3)
                bottomLine.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any drawer item only closes the drawer and is reported as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
