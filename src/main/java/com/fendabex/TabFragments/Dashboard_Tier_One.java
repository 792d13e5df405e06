/*
 * Shows the tier-one scheme holdings as a table and, when the tier-one total is not "0.00", as a
 * pie chart whose slices are each scheme's share of that total. All data comes from static fields
 * of NewDashboard: row 0 of eSchemes_Tier_one is the header and the last row holds the totals, so
 * data rows 1 to n-2 map to slices 0 to n-3 and to coloursArray at the slice index. Tapping a
 * slice stores its row position in color_change_position1 and refreshes the adapter, which then
 * paints that row in the slice colour. Each row holds a horizontal scroller, and scrolling one
 * moves the others to the same offset. After setup, a delayed task resizes the list and scrolls
 * the page to the top.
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

public class Dashboard_Tier_One extends Fragment {
	
	public FragmentActivity ctx;
	public TextView tv_nav_date, tv_t1_fund_name;
	public ListView list1;
	/**
	 * Scrollers of the rows built by the adapter, held as a raw list and read by onScrollChanged
	 * to mirror scrolling across rows.
	 */
	public final ArrayList allHSs1 = new ArrayList();
	public SchemesAdapter adapter1;
	public Typeface mTfRegular;
	public Typeface mTfLight;	
	public PieChart mChart1;
	/**
	 * Sized once, when the fragment object is created, from the tier-one list, so that list must
	 * already be filled by then for the label loop below to fit.
	 */
	public final String[] mParties1 = new String[NewDashboard.eSchemes_Tier_one.size()];
	/**
	 * Stays null until the chart is built; the selection listener compares the tapped entry by
	 * reference against these objects.
	 */
	public ArrayList allPieEntries = null;
	/**
	 * List position of the row painted in its slice colour, or -1 when no slice is selected; only
	 * the chart listener changes it.
	 */
	public int color_change_position1 = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tab_fragment_dashboard_tier_one, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ctx = getActivity();
		
		tv_t1_fund_name = (TextView) getActivity().findViewById(R.id.tv_t1_fund_name);
		tv_t1_fund_name.setText("PFM : " + NewDashboard.fundName_t1);
		
		tv_nav_date = (TextView) getActivity().findViewById(R.id.tv_nav_date);
		tv_nav_date.setText("Date : " + NewDashboard.navDate_t1);
		
		list1 = (ListView) getActivity().findViewById(R.id.list1);
		adapter1 = new SchemesAdapter(ctx);
		list1.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();

		// Labels are made for every row, header and totals included, so label i belongs to list
		// row i.
		for(int i=0; i<NewDashboard.eSchemes_Tier_one.size(); i++) {
			mParties1[i] = ("\u20b9 " + 
					Globals.getRupeeFormat(NewDashboard.eSchemes_Tier_one.get(i).get("CurrentAmount")));
		}
		
		// A zero total would make every slice a division by zero, so the chart is hidden and the
		// no-data text shown instead.
		if(!NewDashboard.t1_tot_value.equals("0.00")) {
			mTfRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
			mTfLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
			mChart1 = (PieChart) getActivity().findViewById(R.id.chart1);
			mChart1.setUsePercentValues(true);
			mChart1.getDescription().setEnabled(true);
			mChart1.setExtraOffsets(5, 5, 5, 5);
			mChart1.setDragDecelerationFrictionCoef(0.95f);
			mChart1.setCenterTextTypeface(mTfLight);
			mChart1.setCenterText("\u20b9 " + 
					Globals.getRupeeFormat(String.format("%.2f", NewDashboard.t1_tot_value)));
			mChart1.setCenterTextColor(Color.BLACK);
			mChart1.setDrawHoleEnabled(true);
			mChart1.setHoleColor(Color.WHITE);
			mChart1.setTransparentCircleColor(Color.BLACK);
			mChart1.setTransparentCircleAlpha(110);
			mChart1.setHoleRadius(40f);
			mChart1.setTransparentCircleRadius(10f);
			mChart1.setDrawCenterText(true);
			mChart1.setRotationAngle(0);
			// enable rotation of the chart by touch
			mChart1.setRotationEnabled(true);
			mChart1.setHighlightPerTapEnabled(true);
			int count = mParties1.length ;
			float range = Float.parseFloat(String.valueOf(NewDashboard.t1_tot_value)); 
			allPieEntries = new ArrayList<PieEntry>();
			// skip the header row and the totals row; each slice is its share of the total in percent
			for(int i=1; i<count-1; i++) {
				// Worked example: a CurrentAmount of 2500 with a total of 10000 gives 2500 / 10000
				// * 100 = 25. Since i stays below mParties1.length, the modulo leaves i unchanged
				// and the slice label is that row's formatted amount.
				allPieEntries.add( new PieEntry(Float.parseFloat(NewDashboard.eSchemes_Tier_one.get(i)
						.get("CurrentAmount")) / range * 100, 
												mParties1[i % mParties1.length]));
			}

	          PieDataSet dataSet = new PieDataSet(allPieEntries, "");
		        dataSet.setSliceSpace(3f);
		        dataSet.setSelectionShift(5f);
		        
		        // add a lot of colors
		        ArrayList<Integer> colors = new ArrayList<Integer>();
		        // Slice k takes colour k, and the adapter reads coloursArray[position-1] for list
		        // row position, which is that same slice.
		        for (int i=0; i<NewDashboard.coloursArray.length; i++)
					colors.add(Color.parseColor(NewDashboard.coloursArray[i]));

		        dataSet.setColors(colors);  
		        
		        PieData data = new PieData(dataSet);
		         
				data.setValueFormatter(new PercentFormatter());
				data.setValueTextSize(11f);
				data.setValueTextColor(Color.BLACK);
				data.setValueTypeface(mTfLight);
		        mChart1.setData(data);
				// undo all highlights
				mChart1.highlightValues(null);
				 mChart1.invalidate();
				 mChart1.animateY(1400, Easing.EaseInOutQuad);

				Legend legend1 = mChart1.getLegend();
				legend1.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
				legend1.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
				legend1.setOrientation(Legend.LegendOrientation.HORIZONTAL);
				legend1.setDrawInside(false);
				legend1.setTextSize(13.5f);
				legend1.setTextColor(Color.WHITE);

				legend1.setWordWrapEnabled(true);
				legend1.setXEntrySpace(7f);
				legend1.setYEntrySpace(0f);
				legend1.setYOffset(0f);
				// The legend is configured but then switched off, so slices are told apart only by
				// their labels and the matching row colours.
				legend1.setEnabled(false);
				
				// An empty description replaces the one enabled earlier, so no description text is
				// drawn.
				Description d = new Description();
				d.setText("");
				mChart1.setDescription(d);
				
				// entry label styling
				mChart1.setEntryLabelColor(Color.parseColor("#001001"));
				mChart1.setEntryLabelTypeface(mTfRegular);
				mChart1.setEntryLabelTextSize(12f);
		        
				mChart1.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
					 
					public void onValueSelected(Entry entry, Highlight h) {
						try {
							// The tapped entry is matched by reference against the objects added
							// above; if none matches, the current selection is kept.
							for(int i=0; i<allPieEntries.size(); i++) {
								if(entry == allPieEntries.get(i)) {
									// list rows are offset by one because of the header row
									color_change_position1 = i+1;
									adapter1.notifyDataSetChanged();
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					
					public void onNothingSelected() {
						// Resetting to -1 makes the adapter paint every data row in the default
						// colour again.
						color_change_position1 = -1;
						adapter1.notifyDataSetChanged();
					}
				});	
		} else {
			// With no chart, color_change_position1 stays -1, so every data row keeps the default
			// colour.
			mChart1 = (PieChart) getActivity().findViewById(R.id.chart1);
			mChart1.setVisibility(View.GONE);
			((TextView) getActivity().findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
		}
		// The Handler is created on the main thread here, so resizeAndScroll runs there 50 ms
		// later rather than inside this call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resizeAndScroll();
			}
		}, 50);
	}
	
	/**
	 * Lets Helper_ListView size the list from its rows, then scrolls sv1 to its top so the page
	 * opens at the start.
	 */
	private void resizeAndScroll() {
		Helper_ListView.setListViewHeightBasedOnChildren(list1);
		ScrollView scrollView1 = (ScrollView) getActivity().findViewById(R.id.sv1);
		scrollView1.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Builds one table row per entry of eSchemes_Tier_one and, as the scroll listener of every
	 * row, keeps their horizontal offsets equal. The row-view fields are overwritten on each
	 * getView call and describe only the row built last.
	 */
	public class SchemesAdapter extends BaseAdapter implements HorizontalScroll.ScrollViewListener {
		public final LayoutInflater li;
		public View divider;
		public HorizontalScroll hsv1;
		public TextView tv_scheme_name, tv_contribution_amount, tv_units, tv_nav, tv_value;
		public TableRow parentRowLayout;
		
		public SchemesAdapter(FragmentActivity ctx) {
			li = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return NewDashboard.eSchemes_Tier_one.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; rows read their data straight from eSchemes_Tier_one.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused and every style
			// below starts from the layout's defaults.
			if (convertView != null) allHSs1.remove(convertView.findViewById(R.id.hsv));
			convertView = li.inflate(R.layout.list_dashboard_schemes, null);
			
			parentRowLayout = (TableRow) convertView.findViewById(R.id.parentRowLayout);
			
			hsv1 = (HorizontalScroll) convertView.findViewById(R.id.hsv);
			hsv1.setScrollViewListener(this);
			// The recycled row's scroller was dropped above, so only the rows in use are kept.
			allHSs1.add(hsv1);
			
			divider = (View) convertView.findViewById(R.id.divider);
			
			tv_scheme_name = (TextView) convertView.findViewById(R.id.tv_scheme_name);
			tv_contribution_amount = (TextView) convertView.findViewById(R.id.tv_contribution_amount);
			tv_units = (TextView) convertView.findViewById(R.id.tv_units);
			tv_nav = (TextView) convertView.findViewById(R.id.tv_nav);
			tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			
			final TextView[] textView_list = {tv_scheme_name, tv_contribution_amount, tv_units, tv_nav, tv_value};
			
			// Data rows are all positions except the first and the last; with 5 entries these are
			// positions 1 to 3.
			if(position!=0 && position!=NewDashboard.eSchemes_Tier_one.size()-1) {

				TableRow.LayoutParams parms = new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				parms.setMargins(45, 7, 28, 7);
				parentRowLayout.setLayoutParams(parms);

				// Three cases: the selected row gets its slice colour (row 2 uses
				// coloursArray[1]), every row gets #001001 when nothing is selected, and while
				// another row is selected this row keeps the layout's own colour.
				if(color_change_position1==position) 
					setColouredStyle(textView_list, NewDashboard.coloursArray[position-1]);					
				else if(color_change_position1==-1) 
					setColouredStyle(textView_list, "#001001");

				// Concatenating with "" turns a missing key into the text null instead of
				// throwing.
				tv_scheme_name.setText("" + NewDashboard.eSchemes_Tier_one.get(position).get("SchemeName"));
				tv_contribution_amount.setText("" + NewDashboard.eSchemes_Tier_one.get(position).get("InvestedAmount"));
				tv_units.setText("" + NewDashboard.eSchemes_Tier_one.get(position).get("BalanceUnits"));
				tv_nav.setText("" + NewDashboard.eSchemes_Tier_one.get(position).get("CurrentNav"));
				tv_value.setText("\u20b9 " + Globals.getRupeeFormat("" + NewDashboard.eSchemes_Tier_one.get(position).get("CurrentAmount")));
			} else {
				// header row and totals row
				parentRowLayout.setBackgroundResource(R.drawable.roundrect);
				
				divider.setVisibility(View.GONE);
				
				// The header takes its titles from string resources, while the totals row takes
				// them from the last map in the list, in the same column order.
				if(position==0)
					setHeaderStyle(textView_list, new String[]{getResources().getString(R.string.scheme), 
																getResources().getString(R.string.contribution), 
																getResources().getString(R.string.units), 
																getResources().getString(R.string.nav), 
																getResources().getString(R.string.value)});
				else 
					setHeaderStyle(textView_list, new String[]{NewDashboard.eSchemes_Tier_one.get(position).get("SchemeName"), 
								NewDashboard.eSchemes_Tier_one.get(position).get("InvestedAmount"), 
								NewDashboard.eSchemes_Tier_one.get(position).get("BalanceUnits"), 
								NewDashboard.eSchemes_Tier_one.get(position).get("CurrentNav"), 
								NewDashboard.eSchemes_Tier_one.get(position).get("CurrentAmount")
								});
			}
			
			// The last data row loses its divider because the totals row follows it.
			if(position==NewDashboard.eSchemes_Tier_one.size()-2)
				divider.setVisibility(View.GONE);
						
			return convertView;
		}
		
		/**
		 * Reads str by the same index as t, so str needs at least as many items; both callers pass
		 * five of each.
		 */
		private void setHeaderStyle(TextView[] t, String[] str) {
			for (int i=0; i<t.length; i++) {
				t[i].setTextColor(Color.parseColor("#ffffff"));
				t[i].setTextSize(15);
				t[i].setTypeface(null, Typeface.BOLD);
				t[i].setText(str[i] + "");
			}
		}
		
		/**
		 * Only the text colour changes; size and typeface stay as the layout sets them.
		 */
		private void setColouredStyle(TextView[] t, String coloursCode) {
			for (int i=0; i<t.length; i++) {
				t[i].setTextColor(Color.parseColor(coloursCode));
			}
		}

		@Override
		public void onScrollChanged(HorizontalScroll scrollView, int l, int t, int oldl, int oldt) {
			// keep all row scrollers in sync
			for (int i=0; i<allHSs1.size(); i++) {
				// The row that raised the event is skipped; every other row is moved to the same l
				// and t offset.
				if (allHSs1.get(i) != scrollView) {
					((HorizontalScroll) allHSs1.get(i)).scrollTo(l, t);
				}
			}
		}
	}
}
