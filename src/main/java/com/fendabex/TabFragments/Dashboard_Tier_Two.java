/*
 * Shows the tier-two scheme holdings from NewDashboard's static lists as a table and, when the
 * total is not "0.00", as a percentage pie chart, with the two linked. onActivityCreated fills the
 * fund labels, attaches SchemesAdapter to list2, builds one slice per middle row and then posts
 * nextMeth. Tapping a slice stores the matching list row in color_change_position2 and refreshes
 * the adapter, which redraws that row in the slice's colour. Every row's horizontal scroller is
 * kept in allHSs2 so that scrolling one row scrolls them all. Position 0 is drawn as column
 * headings and the last position as the total.
 */
package com.fendabex.TabFragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import com.fendabex.NewDashboard;
import com.fendabex.R;
import com.fendabex.reuse.Globals;
import com.fendabex.utility.Helper_ListView;
import com.fendabex.utility.HorizontalScroll;

import java.util.ArrayList;

public class Dashboard_Tier_Two extends Fragment{

    public ListView list2;
    public SchemesAdapter adapter2;
    public PieChart mChart2;

    public Typeface mTfRegular;
    public Typeface mTfLight;
    public TextView tv_t2_fund_name, tv_t2_nav_date;

    /**
     * Scroller of each inflated row; getView removes a recycled row's scroller and adds the new
     * one, and onScrollChanged walks this list.
     */
    public final ArrayList<HorizontalScroll> allHSs2 = new ArrayList<>();
    /**
     * One rupee label per row, indexed like eSchemes_Tier_two; its length is fixed from the list
     * size when the fragment object is created.
     */
    public final String[] mParties2 = new String[NewDashboard.eSchemes_Tier_two.size()];
    /**
     * Pie slices for rows 1 through size-2, so slice i belongs to list row i+1; null until the
     * chart is built.
     */
    public ArrayList<PieEntry> allPieEntries2 = null;
    /**
     * List row to draw in its slice colour; -1 means nothing is selected, so every scheme row gets
     * the default dark text.
     */
    public int color_change_position2 = -1;
    public FragmentActivity ctx;

    /**
     * No-argument constructor, which the fragment framework needs when it recreates the fragment.
     */
    public Dashboard_Tier_Two(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up through the activity in onActivityCreated, once
        // this layout is attached.
        View vw = inflater.inflate(R.layout.tab_fragment_dashboard_tier_two, container, false);
        return vw;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ctx=getActivity();
        tv_t2_fund_name = getActivity().findViewById(R.id.tv_t2_fund_name);
        tv_t2_nav_date = getActivity().findViewById(R.id.tv_t2_nav_date);

        tv_t2_fund_name.setText("PFM : "+NewDashboard.fundName_t2);
        tv_t2_nav_date.setText("Date : "+ NewDashboard.navDate_t2);

        list2 = getActivity().findViewById(R.id.list2);
        adapter2 = new SchemesAdapter(ctx);
        list2.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        // Labels are built for every row, header and total included, but only indices 1 to size-2
        // reach the pie.
        for(int i=0;i<NewDashboard.eSchemes_Tier_two.size();i++)
            mParties2[i]="₹ "+ Globals.getRupeeFormat(NewDashboard.eSchemes_Tier_two.get(i).get("CurrentAmount"));

        // The total is compared as text, so only the exact string "0.00" takes the no-data branch.
        if (!NewDashboard.t2_tot_value.equals("0.00")) {
            mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
            mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");

            mChart2 = getActivity().findViewById(R.id.chart2);
            mChart2.setUsePercentValues(true);
            mChart2.getDescription().setEnabled(false);
            mChart2.setExtraOffsets(5, 5, 5, 5);
            mChart2.setDragDecelerationFrictionCoef(0.95f);

            mChart2.setCenterTextTypeface(mTfLight);
            mChart2.setCenterText("₹ "+Globals.getRupeeFormat(String.format("%.2f", NewDashboard.t2_tot_value)));
            mChart2.setCenterTextColor(Color.BLACK);

            mChart2.setDrawHoleEnabled(true);
            mChart2.setHoleColor(Color.WHITE);

            mChart2.setTransparentCircleColor(Color.BLACK);
            mChart2.setTransparentCircleAlpha(110);

            mChart2.setHoleRadius(40f);
            mChart2.setTransparentCircleRadius(10f);

            mChart2.setDrawCenterText(true);

            mChart2.setRotationAngle(0);
            // enable rotation of the chart by touch
            mChart2.setRotationEnabled(true);
            mChart2.setHighlightPerTapEnabled(true);

            int count = mParties2.length;
            float range = Float.parseFloat(String.valueOf(NewDashboard.t2_tot_value));
            allPieEntries2 = new ArrayList<>();

            // Skips index 0 (header) and count-1 (total); each value is the row's share of the
            // total in percent, e.g. CurrentAmount 2500 over a total of 10000 gives 25.
            for (int i = 1; i < count-1; i++) {
                allPieEntries2.add(new PieEntry((Float.parseFloat(NewDashboard.eSchemes_Tier_two.get(i).get("CurrentAmount")) / range) * 100, mParties2[i % mParties2.length]));
            }
            PieDataSet dataSet = new PieDataSet(allPieEntries2, "");

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            // slice colours from the shared palette
            ArrayList<Integer> colors = new ArrayList<>();
            // Colours go to slices in order, so slice i gets coloursArray[i], the same colour
            // getView uses for row i+1.
            for (int i = 0; i < NewDashboard.coloursArray.length; i++)
                colors.add(Color.parseColor(NewDashboard.coloursArray[i]));
            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);
            data.setValueTypeface(mTfLight);
            mChart2.setData(data);
            // undo all highlights
            mChart2.highlightValues(null);
            mChart2.invalidate();

            mChart2.animateY(1400, Easing.EaseInOutQuad);
            Legend l = mChart2.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setTextSize(13.5F);
            l.setTextColor(Color.WHITE);
            l.setWordWrapEnabled(true);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);
            l.setEnabled(false);
            // entry label styling
            Description des = new Description();
            des.setText("");
            mChart2.setDescription(des);
            mChart2.setEntryLabelColor(Color.parseColor("#001001"));
            mChart2.setEntryLabelTypeface(mTfRegular);
            mChart2.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    try {
                        // Finds the tapped slice by reference and turns its index into a list row
                        // by adding one, since slices start at row 1; e.g. the third slice (i = 2)
                        // selects row 3. An entry that is not found keeps the previous selection.
                        for (int i = 0; i < allPieEntries2.size(); i++) {
                            if (e == allPieEntries2.get(i)) {
                                color_change_position2 = i + 1;
                                adapter2.notifyDataSetChanged();
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected() {
                    // Clearing the selection brings back the default colour on every scheme row.
                    color_change_position2 = -1;
                    adapter2.notifyDataSetChanged();
                }
            });
            mChart2.setEntryLabelTextSize(12f);
        } else{
            // With no total, the chart is hidden and the no_data2 message is shown in its place.
            mChart2 = getActivity().findViewById(R.id.chart2);
            mChart2.setVisibility(View.GONE);
            TextView no_data = getActivity().findViewById(R.id.no_data2);
            no_data.setVisibility(View.VISIBLE);
        }
        // Runs nextMeth 50 ms later on this thread's looper, after the list has had a chance to
        // lay out its rows.
        Handler handler = new Handler();
        handler.postDelayed(this::nextMeth, 50);
    }

    /**
     * Gives one row per entry of eSchemes_Tier_two and listens to every row's scroller so the
     * columns stay lined up.
     */
    public class SchemesAdapter extends BaseAdapter implements com.fendabex.utility.HorizontalScroll.ScrollViewListener {
        public final LayoutInflater li;

        /**
         * Views of the row built most recently; each getView call overwrites them.
         */
        public HorizontalScroll hsv2;
        public View divider;
        public TableRow parentRowLayout;

        public TextView tv_scheme_name, tv_contribution_amount, tv_units, tv_nav, tv_value;

        public SchemesAdapter(FragmentActivity context) {
            li = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return NewDashboard.eSchemes_Tier_two.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's data.
            return position;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Always inflates a fresh row in place of the recycled view. The recycled view's scroller
            // is dropped from allHSs2 and the new row's scroller is appended.
            if (view != null) allHSs2.remove((HorizontalScroll) view.findViewById(R.id.hsv));
            view = li.inflate(R.layout.list_dashboard_schemes, null);
            parentRowLayout = view.findViewById(R.id.parentRowLayout);
            hsv2 = view.findViewById(R.id.hsv);
            hsv2.setScrollViewListener(this);
            allHSs2.add(hsv2);
            divider = view.findViewById(R.id.divider);
            tv_scheme_name = view.findViewById(R.id.tv_scheme_name);
            tv_contribution_amount = view.findViewById(R.id.tv_contribution_amount);
            tv_units = view.findViewById(R.id.tv_units);
            tv_nav = view.findViewById(R.id.tv_nav);
            tv_value = view.findViewById(R.id.tv_value);

            TextView[] tv_All_textView_array = {tv_scheme_name, tv_contribution_amount, tv_units,
                    tv_nav, tv_value};

            // The first and last positions get the rounded header background, bold white text and
            // no divider.
            if(position==0||position==NewDashboard.eSchemes_Tier_two.size()-1)
            {
                // scheme header
                parentRowLayout.setBackgroundResource(R.drawable.roundrect);
                divider.setVisibility(View.GONE);
                if(position==0)
                    setHeaderStyle(tv_All_textView_array, new String[]{getResources().getString(R.string.scheme),
                            getResources().getString(R.string.contribution), getResources().getString(R.string.units),
                            getResources().getString(R.string.nav), getResources().getString(R.string.value)});
                else //total
                    setHeaderStyle(tv_All_textView_array, new String[]{NewDashboard.eSchemes_Tier_two.get(position).get("SchemeName"),
                            NewDashboard.eSchemes_Tier_two.get(position).get("InvestedAmount"),
                            NewDashboard.eSchemes_Tier_two.get(position).get("BalanceUnits"),
                            NewDashboard.eSchemes_Tier_two.get(position).get("CurrentNav"),
                            NewDashboard.eSchemes_Tier_two.get(position).get("CurrentAmount")});
            } else{
                //scheme row
                TableRow.LayoutParams llp = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Scheme rows are inset from the header rows by these fixed margins.
                llp.setMargins(45, 7, 28, 7);
                parentRowLayout.setLayoutParams(llp);
                /*color text view for selected scheme in piechart*/
                if (color_change_position2 == position) {
                    // coloursArray[position-1] is the colour the pie gave slice position-1, so the
                    // row matches its slice.
                    final String myColor = NewDashboard.coloursArray[position-1];
                    setColouredStyle(tv_All_textView_array, myColor);
                } else if (color_change_position2 == -1) {
                    final String myColor = "#001001";
                    setColouredStyle(tv_All_textView_array, myColor);
                }

                tv_scheme_name.setText(NewDashboard.eSchemes_Tier_two.get(position).get("SchemeName") + "  ");
                tv_contribution_amount.setText(NewDashboard.eSchemes_Tier_two.get(position).get("InvestedAmount") + "  ");
                tv_units.setText(NewDashboard.eSchemes_Tier_two.get(position).get("BalanceUnits") + "  ");
                tv_nav.setText(NewDashboard.eSchemes_Tier_two.get(position).get("CurrentNav") + "  ");
                // Only the value column gets the rupee prefix and formatting; the other columns
                // show the raw strings.
                tv_value.setText("₹ "+Globals.getRupeeFormat(NewDashboard.eSchemes_Tier_two.get(position).get("CurrentAmount")) + "  ");
            }
            // Hides the divider under the last scheme row, the one directly above the total row.
            if (position == NewDashboard.eSchemes_Tier_two.size() - 2) {
                divider.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Pairs each text view with the string at the same index; here both arrays hold five
         * entries.
         */
        private void setHeaderStyle(TextView[] tv_All_TextView_array, String[] headerStrings) {
            for (int i=0; i<tv_All_TextView_array.length;i++) {
                tv_All_TextView_array[i].setTextColor(Color.parseColor("#ffffff"));
                tv_All_TextView_array[i].setTextSize(15f);
                tv_All_TextView_array[i].setTypeface(null, Typeface.BOLD);
                tv_All_TextView_array[i].setText(headerStrings[i]);
            }
        }
        private void setColouredStyle(TextView[] tv_All_TextView_array, String myColor) {
            for (int i=0; i<tv_All_TextView_array.length;i++) {
                tv_All_TextView_array[i].setTextColor(Color.parseColor(myColor));
            }
        }
        @Override
        public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
            // Copies the offset of the row that moved to every other tracked row, skipping the
            // source so it is not scrolled again from its own event.
            for (int i = 0; i < allHSs2.size(); i++) {
                if (scrollView != allHSs2.get(i)) {
                    allHSs2.get(i).scrollTo(x, y);
                }
            }
        }
    }

    /**
     * Resizes list2 from its rows through Helper_ListView, then scrolls the outer sv1 back to the
     * top.
     */
    private void nextMeth() {
        Helper_ListView.setListViewHeightBasedOnChildren(list2);
        ScrollView sv1 = getActivity().findViewById(R.id.sv1);
        sv1.fullScroll(ScrollView.FOCUS_UP);
    }
}
