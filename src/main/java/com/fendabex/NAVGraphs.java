/*
 * Shows a time series of NAV values for a chosen fund and scheme, either as a line chart or as a
 * date/value list. On creation it fetches funds and schemes in the background into the static
 * lists eFunds and eSchemes. The first spinner offers funds. Picking a fund builds a second
 * spinner of schemes for that fund and the current tier, and picking a scheme posts fund, scheme
 * and day count to fetch details into eNavDetails. The chart (chartInit, setData) and NAVAdapter
 * both read eNavDetails. Tier radio buttons and period labels change tierCode and nod, then clear
 * or refetch.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.MyMarkerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NAVGraphs extends BaseActivity implements OnChartGestureListener,OnChartValueSelectedListener, View.OnClickListener {
	/**
	 * Set to this activity in onCreate; the async tasks and adapters use it as their Context.
	 */
	public NAVGraphs ctx;

	public TableRow             table;
	public LineChart            chart;
	public ListView             list;
	private RadioButton         mRadioTierI;
	private RadioButton         mRadioTierII;
	private ImageButton         mImgGraph;
	private ImageButton         mImgTable;

	/**
	 * Static, so these lists outlive a single activity instance; each is cleared only when a new
	 * response for it parses.
	 */
	public static ArrayList<HashMap<String, String>> eFunds      = new ArrayList<>();
	public static ArrayList<HashMap<String, String>> eSchemes    = new ArrayList<>();
	public static ArrayList<HashMap<String, String>> eNavDetails = new ArrayList<>();
	public DrawerLayout drawer                                   = null;
	public Spinner sp1, sp3;
	/**
	 * Touch flags gate onItemSelected so that selections fired by setting an adapter are ignored
	 * until the user has actually touched that spinner.
	 */
	public boolean 	spin1TouchFlag                               = false,spin3TouchFlag=false;
	/**
	 * -1 means no fund or scheme chosen yet; requests are only sent once both hold real codes.
	 */
	public int 		selectedValue_pfm                            = -1, selectedValue_fund_choice = -1;
	/**
	 * Number of days of history to request; the default 7 matches the first period label.
	 */
	public int 		nod                                          = 7;
	/**
	 * Tier code, "1" or "2", compared against each scheme's AccountType when filling the scheme
	 * spinner.
	 */
	public String   tierCode                                     = "1";

	/**
	 * Maps a scheme spinner position to its index in eSchemes; only the first entries, up to the
	 * number of matching schemes, are filled.
	 */
	public int[]    spin3Arr;
	/**
	 * Lowest and highest NAV of the last successful fetch, recomputed in GetData.
	 */
	public float 	minNAV                                       = 0, maxNAV = 0;

	public NAVAdapter adapter;
	/**
	 * Parallel to nodevalues: the label at index i selects nodevalues[i] days, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] mText_IDS = {R.id.tv_nav_1W,R.id.tv_nav_1M,R.id.tv_nav_3M,R.id.tv_nav_6M,R.id.tv_nav_1Y,R.id.tv_nav_2Y,R.id.tv_nav_5Y};
	private static final int[] nodevalues= {7,30,91,183,365,730,1825};

	@Override  public final int getLayoutResource() {
		return R.layout.nav_graph_layout;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		// FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
		// view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.tool_title)).setText(getResources().getString(R.string.nav));
		setSupportActionBar(toolbar);
		drawer          = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle   (this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		drawer.addDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
		// Views must be looked up first, because the adapter and click listeners set up next
		// dereference them, and the fund request's result fills sp1.
		initialiseViews();
		setDataEvents();
		handleClickEvents();
		new GetFundsSchemes().execute(ApiURLs.NAV_GET_FUNDS_SCHEMES);
	}
	/**
	 * Binds NAVAdapter to the list; it reads eNavDetails directly, so later fetches only need
	 * notifyDataSetChanged.
	 */
	private void setDataEvents() {
		adapter    = new NAVAdapter();
		adapter.li = LayoutInflater.from(ctx);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void handleClickEvents() {
		mImgGraph.setOnClickListener(this);
		mImgTable.setOnClickListener(this);
		mRadioTierI.setOnClickListener(this);
		mRadioTierII.setOnClickListener(this);
	}
	private void initialiseViews() {
		sp1                 = (Spinner) findViewById(R.id.sp1);
		sp3                 = (Spinner) findViewById(R.id.sp3);
		mRadioTierI         = (RadioButton) findViewById(R.id.mRadioNavTierI);
		mRadioTierII        = (RadioButton) findViewById(R.id.mRadioNavTierII);
		mImgGraph           = (ImageButton) findViewById(R.id.nav_img_graph);
		mImgTable           = (ImageButton) findViewById(R.id.nav_img_table);
		chart               = (LineChart) findViewById(R.id.chart);
		table               = (TableRow) findViewById(R.id.table);
		list                = (ListView) findViewById(R.id.list);
	}
	// performs graph state operations
	private void performGraphOperations() {
		// Swaps the two button icons to mark graph mode, then shows the chart and hides the list
		// and its header row.
		mImgGraph.setImageResource(R.drawable.graph_onclick_nav);
		mImgTable.setImageResource(R.drawable.table_nav);
		chart.setVisibility(View.VISIBLE);
		list.setVisibility(View.GONE);
		table.setVisibility(View.GONE);
	}
	// performs table state operations
	private void performTableOperations(){
		mImgGraph.setImageResource(R.drawable.graph_nav);
		mImgTable.setImageResource(R.drawable.table_click_nav);
		chart.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
		table.setVisibility(View.VISIBLE);
	}
	// performs operations on radio button tier II state
	private void performTierIIOperations() {
		// Acts only on an actual tier change, so tapping the already selected tier keeps the
		// current scheme and chart.
		if (!tierCode.equals("2")) {
			tierCode = "2";
			spin2Call();
		}
	}
	// performs operations on radio button tier I state
	private void performTierIOperations() {
		if (!tierCode.equals("1")) {
			tierCode = "1";
			spin2Call();
		}
	}

	/**
	 * Starts sp1 with a single placeholder item; the fund names replace it only when the user
	 * first touches the spinner.
	 */
	public void initSpinner1() {
		ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp1.setAdapter(adp);
		adp.add(getResources().getString(R.string.select));
		sp1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On finger-up the spinner is refilled with fund names, the scheme choice is reset
				// and the chart cleared. Returning false lets the spinner still open its dropdown.
				if (event.getAction()== MotionEvent.ACTION_UP) {
					spin1TouchFlag = true;
					setSpinner1();
					selectedValue_fund_choice = -1;
					spin3TouchFlag = false;
					try {
						chart.clear();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		});

		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				if (spin1TouchFlag) {
					// setSpinner1 adds names in eFunds order, so position indexes eFunds directly;
					// a non-numeric Id makes parseInt throw.
					selectedValue_pfm = Integer.parseInt(eFunds.get(position).get("Id"));
					initSpinner3();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		adp.notifyDataSetChanged();
	}
	/**
	 * Reveals the scheme spinner and its label with a placeholder item; the filtered scheme list
	 * is built by setSpinner3 on touch.
	 */
	public void initSpinner3(){
		sp3.setVisibility(View.VISIBLE);
		findViewById(R.id.scheme_label_text).setVisibility(View.VISIBLE);
		ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx, R.layout.spinner_background, android.R.id.text1);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(adp);
		adp.add(getResources().getString(R.string.select));
		sp3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					spin3TouchFlag = true;
					setSpinner3();
				}
				return false;
			}
		});
		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				if (spin3TouchFlag) {
					// spin3Arr turns the filtered position back into the eSchemes index, e.g.
					// matches at indices 2 and 5 give spin3Arr = {2, 5}, so position 1 reads
					// eSchemes[5].
					selectedValue_fund_choice = Integer.parseInt(eSchemes.get(spin3Arr[position]).get("SchemeCode"));
					new GetData().execute(ApiURLs.NAV_GET_DATA);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		adp.notifyDataSetChanged();
	}

	/**
	 * Builds one chart entry per eNavDetails row: x is the row index, y the parsed NAV, and the
	 * BusinessDate string is carried as the entry's data.
	 */
	private void setData() {
		// now add data
		ArrayList<Entry> values = new ArrayList<Entry>();
		for (int i = 0; i < eNavDetails.size(); i++) {

			float nav = Float.parseFloat(eNavDetails.get(i).get("NAV"));
			float time = i;
			String timeDate = eNavDetails.get(i).get("BusinessDate");
			values.add(new Entry(time, nav, timeDate));
		}
		values.toString();

		LineDataSet set1;
		// Reuses the existing data set when the chart still holds data. After chartInit's clear()
		// the chart holds none, so the else branch creates a fresh set.
		if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
			set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
			set1.setValueTextColor(Color.BLACK);
			// A value text size of zero hides per-point labels on the reused set.
			set1.setValueTextSize(0f);
			set1.setValues(values);
			chart.getData().notifyDataChanged();
			chart.notifyDataSetChanged();
		} else {

			set1 = new LineDataSet(values,"- - - - Time - - - -");
			set1.setColor(Color.BLUE);
			set1.setCircleColor(Color.BLUE);
			set1.setLineWidth(1f);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(true);
			set1.setFormLineWidth(1f);
			set1.setFormSize(15.f);
			set1.setFillColor(Color.TRANSPARENT);


			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the datasets
			// create a data object with the datasets
			LineData data = new LineData(dataSets);
			// set data
			chart.setData(data);
			chart.invalidate();
		}
	}

	/**
	 * Resets the chart's data, zoom, touch tracking and offsets, then reapplies listeners, styling
	 * and the marker before drawing eNavDetails. It is called after each successful data fetch.
	 */
	public void chartInit(){
		try{
			chart.clear();
			chart.invalidate();
			chart.resetZoom();
			chart.resetTracking();
			chart.resetViewPortOffsets();
		}catch (Exception e){
			e.printStackTrace();
		}
		chart.setOnChartGestureListener(this);
		chart.setOnChartValueSelectedListener(this);
		chart.setDrawGridBackground(false);
		Description description         = chart.getDescription();
		description.setEnabled(false);

		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);

		// The marker view is drawn over a highlighted point, so tapping shows that entry's
		// details.
		MarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		mv.setChartView(chart);
		chart.setMarker(mv);
		chart.getAxisLeft().setTextColor(Color.WHITE);
		// X values are row indexes rather than dates, so the x-axis labels are made invisible.
		chart.getXAxis().setTextColor(Color.TRANSPARENT);
		chart.getAxisRight().setEnabled(true);
		chart.setDrawBorders(true);
		// With no rows setData is skipped and the chart stays empty.
		if(eNavDetails.size()>0)
			setData();
		chart.animateX(1500);
		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
	}

	@Override	public boolean onNavigationItemSelected(MenuItem item) {
		DrawerLayout	drawer			= (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}
	@Override	public void onChartSingleTapped(MotionEvent me) {
		Log.i("SingleTap", "Chart single-tapped.");
	}
	@Override	public void onChartDoubleTapped(MotionEvent me) {
		Log.i("DoubleTap", "Chart double-tapped.");
	}
	@Override	public void onChartLongPressed(MotionEvent me) {
		Log.i("LongPress", "Chart longpressed.");
	}
	@Override	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
	}

	@Override	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		Log.i("Translate / Move", "dX: " + dX + ", dY: " + dY);
	}

	@Override	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		Log.i("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
	}
	@Override	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		Log.i("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
	}
	/**
	 * Any gesture other than a single tap clears the highlight, so the marker stays visible only
	 * after a tap.
	 */
	@Override	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		Log.i("Gesture", "END, lastGesture: " + lastPerformedGesture);
		if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
			chart.highlightValues(null);
	}

	@Override	public void onValueSelected(Entry e, Highlight h) {Log.i("Entry selected", e.toString());
		Log.i("LOWHIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
		Log.i("MIN MAX", "xmin: " + chart.getXChartMin() + ", xmax: " + chart.getXChartMax() + ", ymin: " + chart.getYChartMin() + ", ymax: " + chart.getYChartMax());}

	@Override	public void onNothingSelected() {Log.i("Nothing selected", "Nothing selected.");}

	/**
	 * Replaces the placeholder adapter with one listing every fund name in eFunds order.
	 */
	public void setSpinner1() {
		ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx,
				R.layout.spinner_background, android.R.id.text1);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(adp);
		for(int i=0;i<eFunds.size();i++){
			adp.add(eFunds.get(i).get("Name"));
		}
		adp.notifyDataSetChanged();
	}

	/**
	 * Lists only schemes whose FundCode equals the chosen fund and whose AccountType equals
	 * tierCode, recording each match's eSchemes index in spin3Arr. Unlike sp1, no placeholder
	 * remains.
	 */
	public void setSpinner3() {
		spin3Arr=new int[eSchemes.size()];
		ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx,R.layout.spinner_background, android.R.id.text1);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(adp);
		int i=0;
		for(int m=0;m<eSchemes.size();m++) {
			if(eSchemes.get(m).get("FundCode").equals(String.valueOf(selectedValue_pfm))&&eSchemes.get(m).get("AccountType").equals(tierCode)){
				adp.add(eSchemes.get(m).get("SchemeDescription"));
				spin3Arr[i]=m;
				i++;
			}
		}
		adp.notifyDataSetChanged();
	}

	/**
	 * Loads the fund and scheme lists off the main thread while a progress dialog is shown, then
	 * fills sp1.
	 */
	public class GetFundsSchemes extends AsyncTask<String, String, String>{

		public ProgressDialog pd;

		public GetFundsSchemes() {
		}


		@Override public void onPreExecute() {
			pd       = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override public String doInBackground(String... params) {
			String resp = ServerMethod.getSourceCode(params[0]);
			return resp;
		}

		@Override public void onPostExecute(String result) {
			// The dialog is dismissed before parsing so a parse failure does not leave it on
			// screen.
			if(pd.isShowing()){
				pd.dismiss();
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				// A response that is not JSON shows an alert and leaves the screen.
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				return;
			}
			try {
				// Funds and schemes are parsed in separate try blocks, so a failure in one does
				// not discard the other; lists are cleared only after their array is found.
				JSONArray jsonarrFunds   = jsonObject.getJSONArray("Funds");
				eFunds.clear();
				for (int i = 0; i < jsonarrFunds.length(); i++) {
					JSONObject fObj  = jsonarrFunds.getJSONObject(i);
					HashMap<String, String> hashmap = new HashMap<>();
					hashmap.put("Id", fObj.optString("Id"));
					hashmap.put("Name", fObj.optString("Name"));
					eFunds.add(hashmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				JSONArray jsonarr        = jsonObject.getJSONArray("Schemes");
				eSchemes.clear();
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jObj      = jsonarr.getJSONObject(i);
					HashMap<String, String> hashmap = new HashMap<>();
					hashmap.put("AccountType", jObj.optString("AccountType"));
					hashmap.put("FundCode", jObj.optString("FundCode"));
					hashmap.put("SchemeCode", jObj.optString("SchemeCode"));
					String desc = jObj.optString("SchemeDescription");
					// Descriptions not starting with "nps" (any case) are cut to begin at
					// "Scheme", so "ABC Pension Fund Scheme E" becomes "Scheme E". A description
					// without "Scheme" is kept whole.
					if(!desc.toLowerCase().startsWith("nps") && desc.contains("Scheme"))
						desc = desc.substring(desc.indexOf("Scheme"));
					hashmap.put("SchemeDescription", desc);
					eSchemes.add(hashmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs whether or not the arrays parsed, so sp1 always gets its placeholder and touch
			// handling.
			initSpinner1();
		}
	}

	/**
	 * Fetches NAV history for the chosen fund and scheme over nod days, then refreshes the chart
	 * and list.
	 */
	public class GetData extends AsyncTask<String, String, String>{

		public ProgressDialog pd;

		public GetData() {}

		@Override public void onPreExecute() {
			pd       = Globals.createProgressDialog(ctx);
			pd.show();
		}


		@Override public String doInBackground(String... params) {
			HashMap<String, String> hashmap    = new HashMap<>();
			// Sends the logged-in user name as PRAN with the selected codes and day count as form
			// parameters.
			hashmap.put("PRAN", Constants.Login_Constants_userName);
			hashmap.put("FundCode", selectedValue_pfm+"");
			hashmap.put("SchemeCode", selectedValue_fund_choice+"");
			hashmap.put("NoofDays", nod+"");
			return ServerMethod.postParams(ctx, params[0], hashmap);
		}

		@Override public void onPostExecute(String result) {
			if(pd.isShowing()){
				pd.dismiss();
			}
			JSONObject jsonObject    = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			try {
				jsonObject.toString();
				// Only an ErrorCode equal to SUCCESS_RESP is treated as data; the other codes are
				// handled below.
				boolean success      = jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP);
				if (success) {
					JSONArray jsonarr       = jsonObject.getJSONArray("NAVDetails");
					eNavDetails.clear();
					// The response array is walked from last to first, so eNavDetails holds the
					// rows in reverse of the server's order.
					for (int i = jsonarr.length() - 1; i >= 0; i--) {
						JSONObject jObj     = jsonarr.getJSONObject(i);
						HashMap<String, String> hashmap = new HashMap<>();
						hashmap.put("BusinessDate", jObj.optString("BusinessDate"));
						hashmap.put("NAV", jObj.optString("NAV"));
						eNavDetails.add(hashmap);
						// The first row visited seeds minNAV and resets maxNAV to 0. For example,
						// NAVs 10.5, 11.2, 10.9 are visited as 10.9, 11.2, 10.5, giving min 10.5
						// and max 11.2.
						if(i==jsonarr.length() - 1){
							maxNAV=0;
							minNAV=Float.parseFloat(jObj.optString("NAV"));
						}
						// A NAV that cannot be parsed throws here; the outer catch then ends
						// processing, and the chart and list are not refreshed.
						if(minNAV>=Float.parseFloat(jObj.optString("NAV")))
							minNAV=Float.parseFloat(jObj.optString("NAV"));
						if(maxNAV<=Float.parseFloat(jObj.optString("NAV")))
							maxNAV=Float.parseFloat(jObj.optString("NAV"));
					}
					chartInit();
					adapter.notifyDataSetChanged();
				} else {
					// NULL_RESP leaves the screen after a generic alert. Any other error code
					// shows the server's ErrorMessage and stays.
					if(jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP))
						UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
					else
						UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Presents eNavDetails as rows of BusinessDate and NAV. Each call inflates a new row rather
	 * than reusing the recycled view.
	 */
	public class NAVAdapter extends BaseAdapter{
		public LayoutInflater li;
		public TextView tv1,tv2;

		@Override public int getCount() {
			return eNavDetails.size();
		}

		@Override public Object getItem(int position) {
			// Returns the position itself rather than the row map; callers must index eNavDetails
			// themselves.
			return  position;
		}

		@Override public long getItemId(int position) {
			return  position;
		}

		@Override public View getView(int position, View view, ViewGroup parent) {
			view = li.inflate(R.layout.list_nav_graphs, null);
			tv1 = (TextView) view.findViewById(R.id.tv1);
			tv2 = (TextView) view.findViewById(R.id.tv2);
			if(position != eNavDetails.size()) {
				// Any literal "null" text in the date or NAV is removed before display.
				tv1.setText("" + eNavDetails.get(position).get("BusinessDate").replace("null", ""));
				tv2.setText("" + eNavDetails.get(position).get("NAV").replace("null", ""));
			}
			return view;
		}
	}
	/**
	 * Handles a tap on one of the seven period labels. The tapped label gets the highlighted
	 * background and white text, and the others get the plain background and grey text. Tapping
	 * tv_nav_3M (index 2), for instance, sets nod to 91.
	 */
	public void onNavTextClick(View view){
		for(int i=0;i<mText_IDS.length;i++){
			int mTextID=mText_IDS[i];
			TextView tv=(TextView)findViewById(mTextID);
			String color;
			if(view.getId()==mTextID){
				tv.setBackgroundDrawable(ContextCompat.getDrawable(NAVGraphs.this, R.drawable.nav_text_rect_bg));
				color="#ffffff";
				// Refetches only when the period actually changes and both a fund and a scheme are
				// selected.
				if(nod!=nodevalues[i]){
					this.nod=nodevalues[i];
					if(selectedValue_pfm!=-1&&selectedValue_fund_choice!=-1){
						new GetData().execute(ApiURLs.NAV_GET_DATA);
					}
				}
			}else {
				tv.setBackgroundDrawable(ContextCompat.getDrawable(NAVGraphs.this, R.drawable.nav_text_rect_bg_white));
				color="#666666";
			}
			tv.setTextColor(Color.parseColor(color));

		}
	}
	/**
	 * Resets the scheme choice and touch flag, empties the chart and the list, then rebuilds the
	 * scheme spinner for the new tier with its placeholder.
	 */
	public void spin2Call(){
		selectedValue_fund_choice=-1;
		spin3TouchFlag=false;
		try {
			chart.clear();
			eNavDetails.clear();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initSpinner3();
		if(selectedValue_pfm!=-1&&selectedValue_fund_choice!=-1){
			new GetData().execute(ApiURLs.NAV_GET_DATA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_img_graph:
				performGraphOperations();
				break;
			case R.id.nav_img_table:
				performTableOperations();
				break;
			case R.id.mRadioNavTierI :
				performTierIOperations();
			    break;
			case R.id.mRadioNavTierII :
                performTierIIOperations();
			    break;
			default:
				break;
		}
	}
}
