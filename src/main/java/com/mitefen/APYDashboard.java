/*
 * Shows a pension-scheme dashboard: it posts a PRAN to the dashboard endpoint off the main thread,
 * turns the returned Tier1Details array into one string map per scheme, and sums balance units and
 * current value. nextMeth then fills the header, the scheme list and a pie chart of each scheme's
 * share of the total. The shared lists and totals only hold data after onPostExecute has run, so
 * nextMeth and setData must come after it. Tapping a slice stores its index in
 * color_change_position, and the adapter redraws so the matching row takes that slice's colour.
 */
package com.mitefen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.Helper_ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APYDashboard extends BaseActivity
{
	/**
	 * Reference to this activity, used where the inner task, listeners and adapter need a Context.
	 */
	public APYDashboard ctx;
	public PieChart mChart;
	public Typeface mTfRegular;
	public Typeface mTfLight;
	public String[] mParties;
	public DrawerLayout drawer = null;
	/**
	 * One map per scheme, keyed by the JSON field names; index i is both list row i and pie slice
	 * i.
	 */
	public final ArrayList<HashMap<String, String>> eSchemes = new ArrayList<>();
	/**
	 * Running totals; onPostExecute resets them to zero before each parse so a reload does not add
	 * to old sums.
	 */
	public float tot_units = (float) 0.0;
	public float tot_value = (float) 0.0;
	public TextView tv_fund_name, tv_nav_date, tv_tot_units, tv_tot_value;
	public ListView list;
	/**
	 * Kept so the slice-tap listener can find the tapped entry's index.
	 */
	public ArrayList<PieEntry> allPieEntries = null;
	/**
	 * Index of the highlighted slice, or -1 when nothing is selected; the adapter reads it to
	 * colour rows.
	 */
	public int color_change_position = -1;
	/**
	 * Start empty, so the header shows only its prefix when no scheme rows arrive.
	 */
	public String navDate = "", fundName = "";

	@Override
	public final int getLayoutResource()
	{
		return R.layout.activity_apy_dashboard;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ctx = this;
		// FLAG_SECURE stops screenshots and hides the window content in the recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tool_title = findViewById(R.id.tool_title);
		tool_title.setText(getResources().getString(R.string.apy));
		setSupportActionBar(toolbar);
		drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		// The only place loading starts; the rest of the screen is built from onPostExecute
		// through nextMeth.
		new LoadDetails().execute(ApiURLs.DASHBOARD);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Every drawer item just closes the drawer; returning true marks the selection as handled.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public class LoadDetails extends AsyncTask<String, String, String>
	{

		public ProgressDialog pd;

		@Override
		public void onPreExecute()
		{
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		public String doInBackground(String... aurl)
		{
			// The request body carries the single PRAN parameter.
			HashMap<String, String> meMap = new HashMap<>();
			meMap.put("PRAN", Constants.APY_PRAN);
			return ServerMethod.postParams(ctx, aurl[0], meMap);
		}

		public void onPostExecute(String st)
		{
			try
			{
				JSONObject objMain = new JSONObject(st);

				// Three outcomes: success fills the data and builds the screen, the null code
				// shows an alert and goes back, and any other code shows the server's
				// ErrorMessage.
				if (objMain.optString("ErrorCode").equals(Constants.SUCCESS_RESP))
				{
					JSONArray arrSchemes = objMain.getJSONArray("Tier1Details");

					eSchemes.clear();
					tot_units = 0;
					tot_value = 0;

					for (int i = 0; i < arrSchemes.length(); i++)
					{
						JSONObject objScheme = arrSchemes.getJSONObject(i);
						HashMap<String, String> hsmap = new HashMap<>();
						// Keeps the text before the last dash minus one more character, e.g.
						// "Alpha Fund - Tier I" has its dash at index 11, giving substring(0, 10)
						// = "Alpha Fund".
						hsmap.put("SchemeName", objScheme.optString("SchemeName").substring(0, objScheme.optString("SchemeName").lastIndexOf("-") - 1));
						hsmap.put("InvestedAmount", objScheme.optString("InvestedAmount"));
						hsmap.put("NavDate", objScheme.optString("NavDate"));
						hsmap.put("CurrentNav", objScheme.optString("CurrentNav"));
						hsmap.put("BalanceUnits", objScheme.optString("BalanceUnits"));
						hsmap.put("CurrentAmount", objScheme.optString("CurrentAmount"));
						eSchemes.add(hsmap);
						// BalanceUnits and CurrentAmount must parse as floats for the totals to
						// build.
						tot_units = tot_units + Float.parseFloat(objScheme.optString("BalanceUnits"));
						tot_value = tot_value + Float.parseFloat(objScheme.optString("CurrentAmount"));
					}

					// Header fund name and date come from the first row, when Tier1Details holds
					// at least one entry.
					if (!eSchemes.isEmpty())
					{
						fundName = eSchemes.get(0).get("SchemeName");
						navDate = eSchemes.get(0).get("NavDate");
					}

					APYDashboard.this.nextMeth();
				}
				else if (objMain.optString("ErrorCode").equals(Constants.NULL_RESP))
				{
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				}
				else
				{
					UIModules.showAlert(ctx, objMain.optString("ErrorMessage"));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Still builds the screen after a parse error, using whatever rows and totals were
				// collected before it.
				APYDashboard.this.nextMeth();
			}

			// Runs after every branch, so the dialog closes whether or not the response parsed.
			if (pd.isShowing()) pd.dismiss();
		}
	}

	public void nextMeth()
	{
		// Binds views here rather than in onCreate, so they are looked up only once data is ready.
		tv_fund_name = findViewById(R.id.tv_fund_name);
		tv_nav_date = findViewById(R.id.tv_nav_date);
		tv_tot_units = findViewById(R.id.tv_tot_units);
		tv_tot_value = findViewById(R.id.tv_tot_value);

		tv_fund_name.setText("PFM : " + fundName);
		tv_nav_date.setText("Date : " + navDate);
		// Four decimals, e.g. 12.5 units shows as "12.5000".
		tv_tot_units.setText(String.format("%.4f", tot_units).concat(""));
		tv_tot_value.setText("\u20B9 " + Globals.getRupeeFormat(String.format("%.2f", tot_value)));

		RelativeLayout b1 = findViewById(R.id.b1);
		b1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(ctx, APYGenerateStatement.class));
				// Finishing this screen means back from the statement screen does not return here.
				finish();
			}
		});

		list = findViewById(R.id.list);
		adapter = new SchemesAdapter(ctx);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		int count = eSchemes.size();
		// Slice labels are the rupee-formatted current amount of each scheme, in eSchemes order.
		mParties = new String[count];

		for (int i = 0; i < count; i++)
		{
			mParties[i] = "\u20B9 " + Globals.getRupeeFormat(eSchemes.get(i).get("CurrentAmount"));
		}

		// A zero total would make setData divide by zero, so the chart is hidden and the no-data
		// text shown instead.
		if (tot_value != 0)
		{

			mTfRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
			mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

			mChart = findViewById(R.id.chart);
			mChart.setUsePercentValues(true);
			mChart.getDescription().setEnabled(true);
			mChart.setExtraOffsets(5, 5, 5, 5);
			mChart.setDragDecelerationFrictionCoef(0.95f);
			mChart.setCenterTextTypeface(mTfLight);
			mChart.setCenterText("\u20B9 " + Globals.getRupeeFormat(String.format("%.2f", tot_value)));
			mChart.setCenterTextColor(Color.BLACK);
			mChart.setDrawHoleEnabled(true);
			mChart.setHoleColor(Color.WHITE);

			mChart.setTransparentCircleColor(Color.BLACK);
			mChart.setTransparentCircleAlpha(110);

			mChart.setHoleRadius(40f);
			mChart.setTransparentCircleRadius(10f);

			mChart.setDrawCenterText(true);

			mChart.setRotationAngle(0);
			// enable rotation of the chart by touch
			mChart.setRotationEnabled(true);
			mChart.setHighlightPerTapEnabled(true);

			// Depends on mParties, mChart and the typefaces set above.
			setData(count, tot_value);
			mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
			{
				@Override
				public void onValueSelected(Entry e, Highlight h)
				{
					try
					{
						for (int i = 0; i < allPieEntries.size(); i++)
						{
							// Compares by reference, since the chart hands back the same PieEntry
							// object that setData added.
							if (e == allPieEntries.get(i))
							{
								color_change_position = i;
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					catch (Exception e2)
					{
						e2.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected()
				{
					// Clearing the selection returns every row to the default text colour.
					color_change_position = -1;
					adapter.notifyDataSetChanged();
				}
			});
		}
		else
		{
			mChart = findViewById(R.id.chart);
			mChart.setVisibility(View.GONE);
			TextView no_data = findViewById(R.id.no_data);
			no_data.setVisibility(View.VISIBLE);
		}

		// The 50 ms delay lets the list lay out first; its height is then set to fit all rows
		// inside the ScrollView, and the view scrolls back to the top.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				Helper_ListView.setListViewHeightBasedOnChildren(list);
				ScrollView sv = (ScrollView) findViewById(R.id.sv);
				sv.fullScroll(ScrollView.FOCUS_UP);
			}

		}, 50);
	}

	/**
	 * Builds one slice per scheme; range is the total value and must be non-zero.
	 */
	protected void setData(int count, float range)
	{
		allPieEntries = new ArrayList<PieEntry>();

		for (int i = 0; i < count; i++)
		{
			// Each slice holds the scheme's percentage of the total, e.g. amounts 300 and 700 with
			// range 1000 give 30 and 70.
			allPieEntries.add(new PieEntry(Float.parseFloat(eSchemes.get(i).get("CurrentAmount")) / range * 100, mParties[i % mParties.length]));
		}

		PieDataSet dataSet = new PieDataSet(allPieEntries, "");

		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// add color
		for (int i = 0; i < NewDashboard.coloursArray.length; i++)
			colors.add(Color.parseColor(NewDashboard.coloursArray[i]));

		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());

		data.setValueTextSize(11f);
		data.setValueTextColor(Color.BLACK);
		data.setValueTypeface(mTfLight);
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
		mChart.invalidate();

		mChart.animateY(1400, Easing.EaseInOutQuad);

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
		// The legend is styled but then disabled, so only slice labels are drawn.
		l.setEnabled(false);

		// entry label styling
		Description desc = new Description();
		desc.setText("");
		mChart.setDescription(desc);

		mChart.setEntryLabelColor(Color.parseColor("#001001"));
		mChart.setEntryLabelTypeface(mTfRegular);
		mChart.setEntryLabelTextSize(12f);
	}

	public SchemesAdapter adapter;

	/**
	 * Renders eSchemes rows, colouring one row to match the selected slice.
	 */
	public class SchemesAdapter extends BaseAdapter
	{
		public final LayoutInflater li;
		public TextView tv_scheme_name, tv_units, tv_nav, tv_value;


		public SchemesAdapter(Context ctx2)
		{
			li = LayoutInflater.from(ctx2);
		}

		public int getCount()
		{
			return eSchemes.size();
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new view is inflated for every call, so rows that are neither selected nor in the
			// -1 case keep the layout's own colour.
			convertView = li.inflate(R.layout.list_dashboard_schemes, null);
			tv_scheme_name = convertView.findViewById(R.id.tv_scheme_name);
			tv_scheme_name.setVisibility(View.GONE);
			tv_units = convertView.findViewById(R.id.tv_units);
			tv_nav = convertView.findViewById(R.id.tv_nav);
			tv_value = convertView.findViewById(R.id.tv_value);

			if (position == eSchemes.size()) return convertView;

			// The selected row uses coloursArray at its own position, the same index its slice was
			// coloured from.
			if (color_change_position == position)
			{
				tv_scheme_name.setTextColor(Color.parseColor(NewDashboard.coloursArray[position]));
				tv_units.setTextColor(Color.parseColor(NewDashboard.coloursArray[position]));
				tv_nav.setTextColor(Color.parseColor(NewDashboard.coloursArray[position]));
				tv_value.setTextColor(Color.parseColor(NewDashboard.coloursArray[position]));
			}
			else if (color_change_position == -1)
			{
				tv_scheme_name.setTextColor(Color.parseColor("#001001"));
				tv_units.setTextColor(Color.parseColor("#001001"));
				tv_nav.setTextColor(Color.parseColor("#001001"));
				tv_value.setTextColor(Color.parseColor("#001001"));
			}

			tv_scheme_name.setText(eSchemes.get(position).get("SchemeName") + "");
			tv_units.setText(eSchemes.get(position).get("BalanceUnits") + "");
			tv_nav.setText(eSchemes.get(position).get("CurrentNav") + "");
			// The amount is passed to getRupeeFormat as the raw server string, not re-rounded like
			// the header total.
			tv_value.setText("\u20B9 " + Globals.getRupeeFormat(eSchemes.get(position).get("CurrentAmount")));

			return convertView;
		}
	}
}
