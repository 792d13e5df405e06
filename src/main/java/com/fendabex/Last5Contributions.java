/*
 * Shows the signed-in user's last five contributions, fetched from the server, plus tier totals.
 * onCreate wires the toolbar, drawer and list, then starts GetLastFiveAsync. Its onPostExecute
 * fills the static eLast5Contributions list and the total fields on the UI thread.
 * ContributionsAdapter reads that same static list to draw each row, so the list must be filled
 * before notifyDataSetChanged is called.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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

public class Last5Contributions extends BaseActivity {
	
	/**
	 * Set in onCreate and used as the Context for dialogs, alerts and the inflater in the inner
	 * classes.
	 */
	public Last5Contributions ctx;
	
	public DrawerLayout drawer = null;
	public TableRow tr2;
	public TextView total_t1_summary, total_t2_summary;
	
	/**
	 * Static, so the rows outlive this activity instance. They are replaced only when a response
	 * succeeds, which is why the loop below clears the list first.
	 */
	public static ArrayList<HashMap<String, String>> eLast5Contributions = new ArrayList<HashMap<String,String>>();
	public ListView list;
	public ContributionsAdapter adapter;

	@Override
	public final int getLayoutResource() {
		return R.layout.last_5_contributions;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = Last5Contributions.this;
		// FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tool_title = (TextView) findViewById(R.id.tool_title);
		tool_title.setText(getResources().getString(R.string.last_5_contributions));
		setSupportActionBar(toolbar);
		
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		
	      ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
	      drawer.addDrawerListener(toggle);
	      // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
	      // state.
	      toggle.syncState();
	      
	      tr2 = (TableRow)findViewById(R.id.tr2);
	      String usertype = Constants.Login_Constants_AccountType;
	      // The second summary row stays visible only when the stored account type is exactly "2";
	      // any other value, including an empty one, hides it.
	      if(!usertype.equals("2")){
	    	  tr2.setVisibility(View.GONE);
	      }
	      
	      total_t1_summary = (TextView)findViewById(R.id.total_t1_summary);
	      total_t2_summary = (TextView)findViewById(R.id.total_t2_summary);
		
		list = (ListView)findViewById(R.id.list);
		adapter = new ContributionsAdapter();
		// The adapter has no constructor, so its inflater must be set here before the list asks it
		// for any row.
		adapter.li = LayoutInflater.from(ctx);
		list.setAdapter(adapter);
		
		// The list starts empty, because getCount reads the static list, and it is filled when the
		// request returns.
		new GetLastFiveAsync().execute(ApiURLs.LAST_5_CONTRIBUTIONS);
	}
	
	public class GetLastFiveAsync extends AsyncTask<String, String, String>{
		
		public ProgressDialog pd;
		
		@Override
		public void onPreExecute(){
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

		@Override
		public String doInBackground(String... URL) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("PRAN", Constants.Login_Constants_userName);
			// Runs off the UI thread and posts only the stored user name under the key PRAN.
			return ServerMethod.postParams(ctx, URL[0], param);
		}
		
		@Override
		public void onPostExecute(String resp){
			// The dialog is dismissed before parsing, so it closes on every outcome, including a
			// parse failure.
			if (pd.isShowing()) {
				pd.dismiss();
			}		
			try {
				JSONObject re = new JSONObject(resp);
				if(re.optString("ErrorCode").equals(Constants.SUCCESS_RESP)){
					JSONArray s = re.getJSONArray("Contributions");
					// Clearing before the loop stops the rows of an earlier load from building up
					// in the shared static list.
					eLast5Contributions.clear();
					for(int i=0; i<s.length(); i++){
						JSONObject obj =  s.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ContributionAmount", obj.optString("ContributionAmount"));
						map.put("AccountType", obj.optString("AccountType"));
						// Keeps at most the first 10 characters of the date. A 7-character value
						// is kept whole, because Math.min caps the end index at the string's
						// length.
						map.put("ContributionDate", obj.optString("ContributionDate").substring(0, Math.min(10, obj.optString("ContributionDate").length())));
						eLast5Contributions.add(map);
					}
					// getString throws when T1Amount or T2Amount is missing, which sends control
					// to the catch block. The contribution rows added above stay in the list.
					total_t1_summary.setText("\u20B9 " + Globals.getRupeeFormat(re.getString("T1Amount")));
					total_t2_summary.setText("\u20B9 " + Globals.getRupeeFormat(re.getString("T2Amount")));
				    adapter.notifyDataSetChanged();
				    Helper_ListView.setListViewHeightBasedOnChildren(list);
				}else if(re.optString("ErrorCode").equals(Constants.NULL_RESP)){
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				}else{
					UIModules.showAlert(ctx, re.optString("ErrorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The adapter is still refreshed here so the list matches whatever rows were added
				// before the exception.
				adapter.notifyDataSetChanged();
				Helper_ListView.setListViewHeightBasedOnChildren(list);
				UIModules.showAlert(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}
	
	public class ContributionsAdapter extends BaseAdapter{
		
		public LayoutInflater li;
		public TextView tv_contribution_amount, tv_account_type, tv_contribution_date;
		
		@Override
		public int getCount() {
			return eLast5Contributions.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and its three text views are filled from the
			// map at this position.
			View row = li.inflate(R.layout.list_last5contributions, null);
			
			tv_account_type = (TextView)row.findViewById(R.id.tv_account_type);
			tv_contribution_date = (TextView)row.findViewById(R.id.tv_contribution_date);
			tv_contribution_amount = (TextView)row.findViewById(R.id.tv_contribution_amount);
			
			if (position != eLast5Contributions.size()) {
				tv_account_type.setText(eLast5Contributions.get(position).get("AccountType"));
				tv_contribution_date.setText(eLast5Contributions.get(position).get("ContributionDate"));
				tv_contribution_amount.setText("\u20B9 " + Globals.getRupeeFormat(eLast5Contributions.get(position).get("ContributionAmount")));
			}
			
			return row;
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
		return true;
	}
	
}
