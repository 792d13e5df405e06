/*
 * Builds the account dashboard screen. After onCreate finds the views, sets up the drawer and
 * wires the click handlers, LoadDetails posts the logged-in PRAN to the dashboard endpoint off the
 * UI thread. On a success code it refills the static tier and contribution lists, each framed by a
 * header row and a total row. tierOne or tierTwo then points the scheme table at the chosen tier's
 * list and builds mParties, one rupee label per row. chartInit passes those labels and the tier
 * total to setData, which draws each scheme's share as a pie slice. The tier tabs rerun these
 * methods against whatever the lists hold, so they show real data only once a load has finished.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fendabex.adapters.DashboardSchemeDetailsAdapter;
import com.fendabex.adapters.LastFiveContributionAdapter;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.tier_two_activation.TierIIBasicDetails;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.HorizontalScroll;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static lists and totals outlive any one instance. Each successful load clears and refills
 * them, and until then they hold whatever an earlier load left.
 */
@SuppressWarnings("deprecation")
public class NewDashboard extends BaseActivity {
    public static ArrayList<HashMap<String, String>> eSchemes_Tier_one = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eSchemes_Tier_two = new ArrayList<>();
    /**
     * Contribution rows: a header, one row per response entry with AccountType, ContributionDate
     * and ContributionAmount, then a total row.
     */
    public static ArrayList<HashMap<String, String>> eLast5Contributions = new ArrayList<>();
    /**
     * Slice colours for the pie chart, applied in order by setData; when there are more slices
     * than colours, the data set repeats them from the start.
     */
    public static String coloursArray[] = new String[]{"#2c5cc5", "#ff8e05", "#128b17", "#e16050", "#008ebe", "#128b20", "#e16020", "#028ebe"};
    /**
     * Raw total strings from the response. tierOne and tierTwo test the value totals for empty or
     * "0.00" before chartInit parses them.
     */
    public static String t1_tot_contribution = "", t1_tot_value = "", t2_tot_contribution = "", t2_tot_value = "";
    /**
     * Fund name and date shown for Tier I, copied from row 1 of the tier list after a load.
     */
    public static String fundName_t1 = "", navDate_t1 = "";
    public static String fundName_t2 = "", navDate_t2 = "";
    public View ll_new_dashboard_contribution_information, ll_new_ui_investment_xirr_layout;
    public TextView tvDirectRemittance;
    /**
     * One label per row of the tier shown last, header and total rows included, so mParties[i]
     * matches list row i. setData uses its length as the row count and its entries as slice
     * labels.
     */
    public String[] mParties;
    public LastFiveContributionAdapter lastFiveContributionAdapter;
    public DashboardSchemeDetailsAdapter dashboardSchemeDetailsAdapter;
    public PieChart mChart;
    private Context ctx;
    public TextView tv_username;
    public TextView tv_PRAN;
    public TextView tv_fund_name;
    public TextView tv_nav_date;
    public TextView currentValAmt;
    public TextView totalValAmt;
    public TextView no_data;
    public TextView tier1, tier2, tvCurrentValueHeadding;
    public TextView tvXIRRCurrent, tvXIRRInvestedAmount;
    public TextView tvSeeMoreDetails, tvContribute, tvTierIIActivation, tvRequestStatusView, tvPensionCaluclator, tvTrasactionStatement;
    public RecyclerView rcvLastFiveContribution, rcvDashboardSchemeDetails;
    private ArrayList<Entry> entries = new ArrayList<Entry>();
    public DrawerLayout drawer = null;

    /**
     * Switches the shared views to Tier I. It sets the tab text, fund name and date, rebuilds
     * mParties and a fresh scheme adapter over eSchemes_Tier_one, then either draws the chart or
     * shows the no-data view, and finally fills the two amount fields from row 1.
     */
    private void tierOne() {
        tier1.setText("Tier I ");
        tv_fund_name.setText("PFM: " + fundName_t1);
        tv_nav_date.setText("Date: " + navDate_t1);

        mParties = new String[eSchemes_Tier_one.size()];
        for (int i = 0; i < eSchemes_Tier_one.size(); i++) {
            // Built for every row, so the header and total rows get labels too and the indexes
            // stay aligned with the list.
            mParties[i] = "\u20b9 " + Globals.getRupeeFormat(eSchemes_Tier_one.get(i).get("CurrentAmount"));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvDashboardSchemeDetails.setLayoutManager(linearLayoutManager);
        // A new adapter on each call, so switching tabs swaps the whole table rather than editing
        // rows.
        dashboardSchemeDetailsAdapter = new DashboardSchemeDetailsAdapter(this, eSchemes_Tier_one);
        rcvDashboardSchemeDetails.setAdapter(dashboardSchemeDetailsAdapter);
        dashboardSchemeDetailsAdapter.notifyDataSetChanged();


        // An empty total or the exact string "0.00" shows the no-data view; any other zero
        // spelling goes to chartInit.
        if (t1_tot_value.isEmpty() || t1_tot_value.equals("0.00")) {
            mChart.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            dashboardSchemeDetailsAdapter.notifyDataSetChanged();

        } else {
            // mParties must already be rebuilt for this tier, since chartInit passes its length to
            // setData as the row count.
            chartInit(true);
        }


        // onPostExecute always fills the list with at least a header and a total row, so after a
        // load index 1 exists. When the tier has no schemes, row 1 is the total row, whose amounts
        // already carry the rupee sign.
        if (eSchemes_Tier_one.size() > 0) {
            if (Globals.getRupeeFormat(eSchemes_Tier_one.get(1).get("InvestedAmount")) != null) {
                tvXIRRInvestedAmount.setText("" + Globals.getRupeeFormat(eSchemes_Tier_one.get(1).get("InvestedAmount")));
            }
            if (Globals.getRupeeFormat(eSchemes_Tier_one.get(1).get("CurrentAmount")) != null) {
                tvXIRRCurrent.setText("" + Globals.getRupeeFormat(eSchemes_Tier_one.get(1).get("CurrentAmount")));
            }
        }


    }

    /**
     * Tier II counterpart of tierOne, reading eSchemes_Tier_two, the t2 totals, fundName_t2 and
     * navDate_t2. Its tab handler is attached only for account type "2".
     */
    private void tierTwo() {
        tier2.setText("Tier II ");
        tv_fund_name.setText("PFM: " + fundName_t2);
        tv_nav_date.setText("Date: " + navDate_t2);

        mParties = new String[eSchemes_Tier_two.size()];
        for (int i = 0; i < eSchemes_Tier_two.size(); i++) {
            // Same row-aligned labels as in tierOne.
            mParties[i] = "\u20b9 " + Globals.getRupeeFormat(eSchemes_Tier_two.get(i).get("CurrentAmount"));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvDashboardSchemeDetails.setLayoutManager(linearLayoutManager);
        dashboardSchemeDetailsAdapter = new DashboardSchemeDetailsAdapter(this, eSchemes_Tier_two);
        rcvDashboardSchemeDetails.setAdapter(dashboardSchemeDetailsAdapter);
        dashboardSchemeDetailsAdapter.notifyDataSetChanged();

        // Same empty or "0.00" match as Tier I.
        if (t2_tot_value.isEmpty() || t2_tot_value.equals("0.00")) {
            mChart.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            dashboardSchemeDetailsAdapter.notifyDataSetChanged();
        } else {
            // false makes chartInit take the center text, the total and the rows from the Tier II
            // fields.
            chartInit(false);
        }

        if (eSchemes_Tier_two.size() > 0) {
            if (Globals.getRupeeFormat(eSchemes_Tier_two.get(1).get("InvestedAmount")) != null) {
                tvXIRRInvestedAmount.setText("" + Globals.getRupeeFormat(eSchemes_Tier_two.get(1).get("InvestedAmount")));
            }
            if (Globals.getRupeeFormat(eSchemes_Tier_two.get(1).get("CurrentAmount")) != null) {
                tvXIRRCurrent.setText("" + Globals.getRupeeFormat(eSchemes_Tier_two.get(1).get("CurrentAmount")));
            }
        }

    }

    /**
     * Finds the views, wires each action link, sets up the tier tabs by account type, shows the
     * user name and PRAN, then builds the toolbar and starts the load. The tier data appears only
     * when LoadDetails finishes.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The scheme table, chart and contribution list are looked up inside this block, which the
        // see-more link shows and hides as a whole.
        ll_new_dashboard_contribution_information = findViewById(R.id.ll_new_dashboard_contribution_information);
        ll_new_ui_investment_xirr_layout = findViewById(R.id.ll_new_ui_investment_xirr_layout);
        tvXIRRCurrent = ll_new_ui_investment_xirr_layout.findViewById(R.id.tvXIRRCurrent);
        tvXIRRInvestedAmount = ll_new_ui_investment_xirr_layout.findViewById(R.id.tvXIRRInvestedAmount);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_PRAN = (TextView) findViewById(R.id.tv_PRAN);
        tv_fund_name = (TextView) ll_new_dashboard_contribution_information.findViewById(R.id.tv_fund_name);
        tv_nav_date = (TextView) ll_new_dashboard_contribution_information.findViewById(R.id.tv_nav_date);
        rcvLastFiveContribution = (RecyclerView) ll_new_dashboard_contribution_information.findViewById(R.id.rcvLastFiveContribution);
        rcvDashboardSchemeDetails = (RecyclerView) ll_new_dashboard_contribution_information.findViewById(R.id.rcvDashboardSchemeDetails);
        currentValAmt = (TextView) findViewById(R.id.currentValAmt);
        TextView withdrawalAmt = (TextView) ll_new_dashboard_contribution_information.findViewById(R.id.withdrawalAmt);
        totalValAmt = (TextView) findViewById(R.id.totalValAmt);
        tvCurrentValueHeadding = findViewById(R.id.tvCurrentValueHeadding);
        no_data = ll_new_dashboard_contribution_information.findViewById(R.id.no_data);
        mChart = (PieChart) ll_new_dashboard_contribution_information.findViewById(R.id.chart);
        tier1 = (TextView) findViewById(R.id.tier1);
        tier2 = (TextView) findViewById(R.id.tier2);
        tvSeeMoreDetails = (TextView) findViewById(R.id.tvSeeMoreDetails);
        tvContribute = (TextView) findViewById(R.id.tvContribute);
        tvTierIIActivation = (TextView) findViewById(R.id.tvTierIIActivation);
        tvRequestStatusView = (TextView) findViewById(R.id.tvRequestStatusView);
        tvPensionCaluclator = (TextView) findViewById(R.id.tvPensionCaluclator);
        tvTrasactionStatement = (TextView) findViewById(R.id.tvTrasactionStatement);
        tvDirectRemittance = (TextView) findViewById(R.id.tvDirectRemittance);

        tvContribute.setOnClickListener(v -> {
            startActivity(new Intent(ctx, Contribution.class));
        });

        tvTierIIActivation.setOnClickListener(v -> {
            // Only account type "1" may start Tier II activation; any other type gets an alert
            // instead.
            if (Constants.Login_Constants_AccountType.equals("1")) {
                Intent i = new Intent(ctx, TierIIBasicDetails.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                UIModules.showAlert(ctx, getResources().getString(R.string.already_you_have_tier_ii));
            }
        });

        tvRequestStatusView.setOnClickListener(v -> {
            startActivity(new Intent(ctx, RequestStatusView.class));
        });

        tvPensionCaluclator.setOnClickListener(v -> {
            try {
                Intent in = new Intent(NewDashboard.this, UrlLoadingAfterLogin.class);
                // The calculator page opens in the shared URL-loading screen, passed through the
                // "url" extra.
                in.putExtra("url", ApiURLs.PENSION_CALC_URL);
                startActivity(in);
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        });

        tvTrasactionStatement.setOnClickListener(v -> {
            startActivity(new Intent(ctx, GenerateStatement.class));
            // The dashboard finishes after starting the statement screen, so Back from there does
            // not return here.
            finish();
        });

        tvDirectRemittance.setOnClickListener(v -> {
            try {
                Intent direct_rem = new Intent(ctx, D_Remit_Home.class);
                startActivity(direct_rem);
            } catch (Exception e) {
                e.printStackTrace();
                UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
            // The stats call runs after the try, whether or not the screen started.
            Globals.hitsAndStats("RC");
        });

        // Toggles by comparing the trimmed label with the see-more string. A match expands the
        // block and switches the label and arrow to the see-less state; any other text collapses
        // the block.
        tvSeeMoreDetails.setOnClickListener(v -> {
            int i = tvSeeMoreDetails.getText().toString().trim().length();
            int j = ctx.getResources().getString(R.string.see_more_details).length();
            // The underline flag is ORed in on every click, so once added it stays set.
            tvSeeMoreDetails.setPaintFlags(tvSeeMoreDetails.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (tvSeeMoreDetails.getText().toString().trim().equals(ctx.getResources().getString(R.string.see_more_details))) {
                tvSeeMoreDetails.setText(ctx.getResources().getString(R.string.see_less_details));
                tvSeeMoreDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.ic_new_up_black_triangle), null);
                ll_new_dashboard_contribution_information.setVisibility(View.VISIBLE);
            } else {
                tvSeeMoreDetails.setText(ctx.getResources().getString(R.string.see_more_details));
                tvSeeMoreDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.ic_new_down_black_triangle), null);
                ll_new_dashboard_contribution_information.setVisibility(View.GONE);
            }
        });

        tier1.setOnClickListener(v -> {
            tier1.setBackgroundResource(R.drawable.btn_new_selected_tier1);
            tier2.setBackgroundResource(R.drawable.btn_new_unselected_tier2);
            tier1.setTextColor(getResources().getColor(R.color.new_text_white));
            tier2.setTextColor(getResources().getColor(R.color.new_text_dark));
            tierOne();
        });

        // Only account type "2" gets the combined heading, a visible Tier II tab and its click
        // handler. For other types the Tier II tab keeps its layout visibility and has no handler.
        if (Constants.Login_Constants_AccountType.equals("2")) {
            tvCurrentValueHeadding.setText(getResources().getString(R.string.total_current_value_t1_t2));
            tier2.setVisibility(View.VISIBLE);
            tier2.setOnClickListener(v -> {
                tier2.setBackgroundResource(R.drawable.btn_new_selected_tier2);
                tier1.setBackgroundResource(R.drawable.btn_new_unselected_tier1);
                tier2.setTextColor(getResources().getColor(R.color.new_text_white));
                tier1.setTextColor(getResources().getColor(R.color.new_text_dark));
                tierTwo();
            });
        } else {
            tvCurrentValueHeadding.setText(getResources().getString(R.string.total_current_value_t1));
        }

        tv_username.setText("" + Constants.Login_Constants_DisplayName + "  |  ");
        tv_PRAN.setText("" + Constants.Login_Constants_userName);

        // The toolbar is set up before the load starts. The tier data is drawn only from
        // onPostExecute, which calls tierOne.
        nextMeth();
        new LoadDetails().execute(ApiURLs.DASHBOARD_NEW);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.new_dashboard;
    }

    /**
     * Makes the toolbar the action bar and titles it. It links the toolbar to the drawer through
     * an ActionBarDrawerToggle and replaces the home indicator with the hamburger drawable.
     * LoadDetails calls it again after a JSON parse failure.
     */
    public void nextMeth() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.tool_title);
        title.setText(getResources().getString(R.string.dashboard));

        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
    }

    /**
     * Binds a fresh LastFiveContributionAdapter over the static contribution list. It runs once
     * per successful load, after the list has been rebuilt.
     */
    private void last5() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        rcvLastFiveContribution.setLayoutManager(linearLayoutManager);
        lastFiveContributionAdapter = new LastFiveContributionAdapter(this, eLast5Contributions);
        rcvLastFiveContribution.setAdapter(lastFiveContributionAdapter);
        lastFiveContributionAdapter.notifyDataSetChanged();
    }

    /**
     * Styles the pie chart for the chosen tier and fills it through setData. It reads mParties, so
     * tierOne or tierTwo must have rebuilt it first. The tier total is parsed with
     * Float.parseFloat, which throws NumberFormatException on a non-numeric value.
     */
    public void chartInit(boolean isTierI) {
        mChart.setVisibility(View.GONE);
        no_data.setVisibility(View.GONE);

        mChart.refreshDrawableState();
        // With percent values on, each slice is drawn as a share of the sum of all slices. Two
        // slices of 30 each therefore show 50% apiece, even when the rows cover only part of the
        // total.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(true);
        mChart.setExtraOffsets(5, 5, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        // The center text is the rupee-formatted total of the chosen tier.
        mChart.setCenterText("\u20b9 " + Globals.getRupeeFormat(isTierI ? t1_tot_value : t2_tot_value));

        mChart.setCenterTextColor(Color.BLACK);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.BLACK);
        mChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius.
        mChart.setHoleRadius(40f);
        mChart.setTransparentCircleRadius(10f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // count is the full row count including header and total, and range is the tier total that
        // each slice value is divided by.
        if (isTierI)
            setData(mParties.length, Float.parseFloat(String.valueOf(t1_tot_value)), eSchemes_Tier_one);
        else
            setData(mParties.length, Float.parseFloat(String.valueOf(t2_tot_value)), eSchemes_Tier_two);
        // Animates the slices in along the Y axis over 1400 ms.
        mChart.animateY(1400, Easing.EaseInOutQuad);

        // setEnabled(false) at the end of this block hides the legend, so slices are identified by
        // their entry labels alone.
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setTextSize(13.5f);
        l.setTextColor(Color.WHITE);
        l.setWordWrapEnabled(true);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);
        // An empty Description replaces the default one, so no description text is drawn although
        // it was enabled above.
        Description description = new Description();
        description.setText("");
        mChart.setDescription(description);

        // entry label styling
        mChart.setEntryLabelColor(Color.parseColor("#001001"));
        mChart.setEntryLabelTextSize(12f);

        // Refreshes the scheme table when a tap selects one of the entries built by setData, and
        // also when a selection is cleared. Any exception raised during the match is printed and
        // ignored.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                try {
                    boolean allowToChangeTableVal = false;
                    for (int pie_entry = 0; pie_entry < allPieEntries.size(); pie_entry++) {
                        if (e.equalTo((Entry) allPieEntries.get(pie_entry))) {
                            allowToChangeTableVal = true;
                            break;
                        }
                    }
                    if (allowToChangeTableVal) {
                        dashboardSchemeDetailsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected() {
                dashboardSchemeDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Closes the start-side drawer for any menu item and reports the click as handled; no
     * item-specific action is taken here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds one slice per scheme row, skipping row 0 and the last row, then sets colours and
     * percent formatting and installs the data on mChart with no slice highlighted. count must
     * equal eTierAll.size() for the skip to land on the header and the total. chartInit passes
     * mParties.length, which tierOne and tierTwo size from the same list.
     */
    public void setData(int count, float range, ArrayList<HashMap<String, String>> eTierAll) {
        // Replaced on each call; the selection listener matches taps against this list.
        allPieEntries = new ArrayList<>();

        // the first (header) and last (total) rows are not chart slices
        for (int i = 1; i < count - 1; i++) {
            // Each slice is the row's share of the tier total as a percentage: 2500 of 10000 gives
            // 25. A non-numeric CurrentAmount gets no slice.
            try {
                // i stays below mParties.length, so i % mParties.length is just i and the label
                // comes from row i. With count 3 (header, one scheme, total) the loop runs once,
                // for i = 1; with count 2 it never runs and the chart gets no slices.
                allPieEntries.add(new PieEntry(Float.parseFloat(eTierAll.get(i).get("CurrentAmount")) / range * 100, mParties[i % mParties.length]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // The label is empty; the legend is hidden anyway.
        PieDataSet dataSet = new PieDataSet(allPieEntries, "");

        // 3 dp of gap between slices, and a selected slice moves out by 5 dp.
        dataSet.setSliceSpace(3);
        dataSet.setSelectionShift(5);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c = 0; c < coloursArray.length; c++)
            colors.add(Color.parseColor(coloursArray[c]));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter appends a percent sign to the values drawn on the slices.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // invalidate redraws the chart with the new data.
        mChart.invalidate();
    }

    /**
     * Raw list of the PieEntry objects from the last setData call; null until the first chart is
     * drawn.
     */
    public ArrayList allPieEntries = null;


    public class LoadDetails extends AsyncTask<String, String, String> {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(NewDashboard.this.ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... param) {
            // The only form field sent is PRAN, taken from the login user name.
            HashMap<String, String> m1 = new HashMap<>();

            m1.put("PRAN", Constants.Login_Constants_userName);
            // param[0] is the endpoint; onCreate passes DASHBOARD_NEW.
            return ServerMethod.postParams(NewDashboard.this.ctx, param[0], m1);
        }

        @SuppressLint("SetTextI18n")

        @Override
        public void onPostExecute(String response) {
            try {
                JSONObject responseObj = new JSONObject(response);
                // getJSONObject throws JSONException when DashboardDetails is missing, which jumps
                // to the catch.
                JSONObject resultInside = responseObj.getJSONObject("DashboardDetails");

                if (resultInside.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {
                    Constants.TIERI_TOTAL_VALUE = (resultInside.getString("Tier1TotalValue"));
                    Constants.TIERII_TOTAL_VALUE = (resultInside.getString("Tier2TotalValue"));
                    // Sum of both tier totals, for example "1000.50" + "250.25" gives 1250.75.
                    // getString throws JSONException if either key is missing, an empty total
                    // counts as 0, and parseDouble throws NumberFormatException on a non-numeric value.
                    String totalValueT1T2 = "\u20b9" + Globals.getRupeeFormat(String.valueOf((Constants.TIERI_TOTAL_VALUE.isEmpty() ? 0 : Double.parseDouble(Constants.TIERI_TOTAL_VALUE)) + (Constants.TIERII_TOTAL_VALUE.isEmpty() ? 0 : Double.parseDouble(Constants.TIERII_TOTAL_VALUE))));

                    totalValAmt.setText(totalValueT1T2);

                    Constants.Login_Constants_MobileNo = resultInside.optString("PhoneNumber");
                    Constants.PARN = resultInside.optString("PRAN");

                    // Tier1Details is required: getJSONArray throws JSONException if it is absent.
                    JSONArray t1_details = resultInside.getJSONArray("Tier1Details");

                    eSchemes_Tier_one.clear();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("fundName", "");
                    // The header row uses localized column titles under the same keys as the data
                    // rows, so an adapter can read it like any other row.
                    map.put("SchemeName", getResources().getString(R.string.scheme));
                    map.put("InvestedAmount", getResources().getString(R.string.contribution));
                    map.put("BalanceUnits", getResources().getString(R.string.units));
                    map.put("CurrentNav", getResources().getString(R.string.nav));
                    map.put("CurrentAmount", getResources().getString(R.string.value));
                    map.put("NavDate", "");
                    eSchemes_Tier_one.add(map);

                    for (int i = 0; i < t1_details.length(); i++) {
                        JSONObject jobj = t1_details.getJSONObject(i);
                        HashMap<String, String> map1 = new HashMap<String, String>();

                        // contains is case-sensitive and matches only "Scheme" or "SCHEME", while
                        // the split below ignores case. Names without either spelling keep the
                        // full name in both fields.
                        if (jobj.optString("SchemeName").contains("Scheme") || jobj.optString("SchemeName").contains("SCHEME")) {
                            // "XYZ Fund Scheme E - Tier I" splits into "XYZ Fund " and " E - Tier
                            // I". fundName becomes "XYZ Fund " and SchemeName becomes "Scheme E ".
                            // A name ending in the keyword keeps an empty second element, because
                            // the split keeps trailing empty strings.
                            String SchemeSplit[] = jobj.optString("SchemeName").split("(?i)(SCHEME)", -1);
                            map1.put("fundName", SchemeSplit[0]);
                            // The keyword is rebuilt as "Scheme" whatever its case in the
                            // response, and only the text before the first hyphen of the second
                            // part is kept. For example, "ABC SCHEME G - TIER I" gives "Scheme G
                            // ".
                            map1.put("SchemeName", "Scheme" + SchemeSplit[1].split("-")[0]);
                        } else {
                            map1.put("fundName", jobj.optString("SchemeName"));
                            map1.put("SchemeName", jobj.optString("SchemeName"));
                        }

                        map1.put("InvestedAmount", jobj.optString("InvestedAmount"));
                        map1.put("NavDate", jobj.optString("NavDate"));
                        map1.put("BalanceUnits", jobj.optString("BalanceUnits"));
                        map1.put("CurrentNav", jobj.optString("CurrentNav"));
                        map1.put("CurrentAmount", jobj.optString("CurrentAmount"));
                        eSchemes_Tier_one.add(map1);
                    }

                    t1_tot_contribution = resultInside.optString("Tier1TotalContribution");
                    t1_tot_value = resultInside.optString("Tier1TotalValue");

                    // Total row: every column is blank except the localized total label and the
                    // rupee-formatted contribution and value totals.
                    HashMap<String, String> mapT = new HashMap<String, String>();
                    mapT.put("fundName", "");
                    mapT.put("CurrentNav", "");
                    mapT.put("NavDate", "");
                    mapT.put("BalanceUnits", "");
                    mapT.put("SchemeName", getResources().getString(R.string.total));
                    mapT.put("InvestedAmount", "\u20b9" + Globals.getRupeeFormat(t1_tot_contribution));
                    mapT.put("CurrentAmount", "\u20b9" + Globals.getRupeeFormat(t1_tot_value));
                    eSchemes_Tier_one.add(mapT);

                    JSONArray t2_details = resultInside.optJSONArray("Tier2Details");

                    // The Tier II list is rebuilt with the same header, name split and total row
                    // as Tier I.
                    eSchemes_Tier_two.clear();
                    HashMap<String, String> mapT2 = new HashMap<String, String>();
                    mapT2.put("fundName", "");
                    mapT2.put("SchemeName", getResources().getString(R.string.scheme));
                    mapT2.put("InvestedAmount", getResources().getString(R.string.contribution));
                    mapT2.put("BalanceUnits", getResources().getString(R.string.units));
                    mapT2.put("CurrentNav", getResources().getString(R.string.nav));
                    mapT2.put("CurrentAmount", getResources().getString(R.string.value));
                    mapT2.put("NavDate", "");
                    eSchemes_Tier_two.add(mapT2);

                    for (int j = 0; j < t2_details.length(); j++) {
                        JSONObject jobj = t2_details.getJSONObject(j);
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        if (jobj.optString("SchemeName").contains("Scheme") || jobj.optString("SchemeName").contains("SCHEME")) {
                            String SchemeSplit[] = jobj.optString("SchemeName").split("(?i)(SCHEME)", -1);
                            map2.put("fundName", SchemeSplit[0]);
                            map2.put("SchemeName", "Scheme" + SchemeSplit[1].split("-")[0]);
                        } else {
                            map2.put("fundName", jobj.optString("SchemeName"));
                            map2.put("SchemeName", jobj.optString("SchemeName"));
                        }
                        map2.put("InvestedAmount", jobj.optString("InvestedAmount"));
                        map2.put("NavDate", "" + jobj.optString("NavDate"));
                        map2.put("CurrentNav", jobj.optString("CurrentNav"));
                        map2.put("BalanceUnits", jobj.optString("BalanceUnits"));
                        map2.put("CurrentAmount", jobj.optString("CurrentAmount"));
                        eSchemes_Tier_two.add(map2);
                    }

                    t2_tot_contribution = resultInside.optString("Tier2TotalContribution");
                    t2_tot_value = resultInside.optString("Tier2TotalValue");

                    HashMap<String, String> mapT3 = new HashMap<String, String>();
                    mapT3.put("fundName", "");
                    mapT3.put("SchemeName", getResources().getString(R.string.total));
                    mapT3.put("NavDate", "");
                    mapT3.put("CurrentNav", "");
                    mapT3.put("BalanceUnits", "");
                    mapT3.put("InvestedAmount", "\u20b9" + Globals.getRupeeFormat(t2_tot_contribution));
                    mapT3.put("CurrentAmount", "\u20b9" + Globals.getRupeeFormat(t2_tot_value));
                    eSchemes_Tier_two.add(mapT3);

                    // d1 and d2 stay 0 for a null or empty total; otherwise parseDouble reads the
                    // string.
                    double d1 = 0, d2 = 0;
                    if (t1_tot_value != null && t1_tot_value.length() != 0) {
                        d1 = Double.parseDouble(t1_tot_value);
                        tier1.setText("Tier I");
                    } else {
                        tier1.setText("Tier I");
                    }
                    if (t2_tot_value != null && t2_tot_value.length() != 0) {
                        d2 = Double.parseDouble(t2_tot_value);
                        tier2.setText("Tier II");
                    } else {
                        tier2.setText("Tier II");
                    }
                    double tot = d1 + d2;
                    // Total of both tiers, the same sum that totalValAmt shows; for example,
                    // 1000.50 and 250.25 give 1250.75.
                    currentValAmt.setText("\u20b9" + Globals.getRupeeFormat(String.valueOf(tot)));

                    fundName_t1 = eSchemes_Tier_one.get(1).get("fundName");
                    navDate_t1 = eSchemes_Tier_one.get(1).get("NavDate");

                    try {
                        fundName_t2 = eSchemes_Tier_two.get(1).get("fundName");
                        navDate_t2 = eSchemes_Tier_two.get(1).get("NavDate");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // TransactionDetails and its Contributions array are required. A missing key
                    // throws JSONException after the tier lists have already been rebuilt.
                    JSONObject resultInside2 = responseObj.getJSONObject("TransactionDetails");
                    JSONArray last5contribution = resultInside2.getJSONArray("Contributions");

                    eLast5Contributions.clear();
                    HashMap<String, String> map3 = new HashMap<String, String>();
                    map3.put("AccountType", getString(R.string.account_type));
                    map3.put("ContributionDate", getString(R.string.contribution_date_nl));
                    map3.put("ContributionAmount", getString(R.string.contribution_amount_nl));
                    eLast5Contributions.add(map3);

                    for (int i = 0; i < last5contribution.length(); i++) {
                        JSONObject jobj = last5contribution.getJSONObject(i);
                        HashMap<String, String> map0 = new HashMap<String, String>();
                        // Amounts get the shared rupee symbol and rupee formatting; AccountType is
                        // kept as sent.
                        map0.put("ContributionAmount", Constants.RUPEE_SYMBOL + Globals.getRupeeFormat(jobj.optString("ContributionAmount")));
                        map0.put("AccountType", jobj.optString("AccountType"));
                        // Keeps only the first ten characters of the date string. A shorter value
                        // is kept whole.
                        map0.put("ContributionDate", jobj.optString("ContributionDate").substring(0, Math.min(10, jobj.optString("ContributionDate").length())));
                        eLast5Contributions.add(map0);
                    }
                    // Total row with the localized total label in the date column and
                    // TotalContribution as its amount.
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("AccountType", "");
                    map1.put("ContributionDate", getString(R.string.total));
                    map1.put("ContributionAmount", Constants.RUPEE_SYMBOL + Globals.getRupeeFormat(resultInside2.optString("TotalContribution")));
                    eLast5Contributions.add(map1);

                    tierOne();
                    last5();
                } else if (resultInside.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else {
                    UIModules.showAlert(ctx, resultInside.optString("ErrorMessage"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the toolbar setup runs again and no tier data is drawn.
                nextMeth();
            }

            // Reached after success, either error-code branch, or a caught JSONException.
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    /**
     * BaseAdapter over the static eLast5Contributions list. The row view fields are held on the
     * adapter and reassigned on each getView call.
     */
    public class ContributionsAdapter extends BaseAdapter {

        public TextView tv_account_type, tv_contribution_date, tv_contribution_amount;
        public TableRow parentRowLayout;
        public View divider;

        @Override
        public int getCount() {
            // The count includes the header and total rows.
            return eLast5Contributions.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself as the item, not the row map.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            parentRowLayout = (TableRow) convertView.findViewById(R.id.parentRowLayout);
            divider = convertView.findViewById(R.id.divider);
            tv_account_type = (TextView) convertView.findViewById(R.id.tv_account_type);
            tv_contribution_date = (TextView) convertView.findViewById(R.id.tv_contribution_date);
            tv_contribution_amount = (TextView) convertView.findViewById(R.id.tv_contribution_amount);
            if (position == 0 || position == eLast5Contributions.size() - 1) {
                parentRowLayout.setBackgroundResource(R.drawable.table_heading_pale_blue);
                divider.setVisibility(View.GONE);
                throw new NullPointerException();
            }
            // Data rows copy the three strings of their map straight into the row views.
            tv_account_type.setText(eLast5Contributions.get(position).get("AccountType"));
            tv_contribution_date.setText(eLast5Contributions.get(position).get("ContributionDate"));
            tv_contribution_amount.setText(eLast5Contributions.get(position).get("ContributionAmount"));

            return convertView;
        }
    }

    /**
     * BaseAdapter that also implements the HorizontalScroll scroll listener.
     */
    public class SchemesAdapter extends BaseAdapter implements HorizontalScroll.ScrollViewListener {

        @Override
        public int getCount() {
            throw new NullPointerException();
        }

        @Override
        public Object getItem(int position) {
            // The position serves as both the item and the id.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            throw new NullPointerException();
        }

        private void setHeaderStyle(TextView el[], String color[]) {
            if (el.length > 0) {
                throw new NullPointerException();
            }
        }

        /**
         * Gives every view in el the same colour. Color.parseColor throws IllegalArgumentException
         * on a string it cannot parse, such as one without the leading #.
         */
        private void setColouredStyle(TextView el[], String color) {
            for (int i = 0; i < el.length; i++) {
                el[i].setTextColor(Color.parseColor(color));
            }
        }

        @Override
        public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
            throw new NullPointerException();
        }
    }

}
