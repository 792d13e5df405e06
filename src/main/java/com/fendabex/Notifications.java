/*
 * Lists the user's notifications fetched from the server. onCreate sets up the toolbar, drawer and
 * list, then starts GetNotifications with a URL that carries the app version. On success,
 * onPostExecute refills the static eNtfcs list, puts the count in the title and refreshes
 * NTFCAdapter, which reads eNtfcs for its rows. Every failure path shows an alert and leaves the
 * screen.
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends BaseActivity{
	
	public Notifications ctx;
	public DrawerLayout drawer = null;
	public TextView tool_title;
	
	/**
	 * Static and shared with the adapter. It is replaced only after a successful response.
	 */
	public static ArrayList<HashMap<String, String>> eNtfcs = new ArrayList<HashMap<String,String>>();
	public ListView list;
	public NTFCAdapter adapter;
	
	@Override
	public final int getLayoutResource() {
		return R.layout.activity_notifications;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = Notifications.this;
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tool_title = (TextView) findViewById(R.id.tool_title);
        tool_title.setText(getResources().getString(R.string.notifications));
        setSupportActionBar(toolbar);
        
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        
        list = (ListView)findViewById(R.id.list);
        adapter = new NTFCAdapter();
        // The inflater must be set before the list requests a row, because getView uses it
        // directly.
        adapter.li = LayoutInflater.from(ctx);
        list.setAdapter(adapter);
		
		// The request path ends in "Ver", then the app version number, then "/Android". The
		// parameters do not go to the server; the task below reads only this URL.
		new GetNotifications().execute(ApiURLs.NOTIFICATIONS + "Ver" + Globals.getVersionNumber(ctx) + "/Android");
	}
	
	public class GetNotifications extends AsyncTask<String, String, String>{
		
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
			param.put("UserId", Constants.Login_Constants_userID);  
		    // A plain fetch of the URL built in onCreate, returning the raw response text.
		    return ServerMethod.getSourceCode(URL[0]);
		}
		
		@Override
		public void onPostExecute(String resp){
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				JSONObject re = new JSONObject(resp);
				if(re.optString("ErrorCode").equals(Constants.SUCCESS_RESP)){
					
					JSONArray s = re.getJSONArray("Notification");
					// The count is appended to the title. With three entries, the title reads the
					// notifications string followed by " (3)".
					tool_title.setText(getResources().getString(R.string.notifications) + " (" + s.length() + ")");
					// Cleared before the loop so earlier entries do not remain in the shared
					// static list.
					eNtfcs.clear();
					
					for(int i=0; i<s.length(); i++){
						JSONObject obj = s.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("MessageTitle", obj.optString("MessageTitle"));
						map.put("MessageDescription", obj.optString("MessageDescription"));
						map.put("MessageDate", obj.optString("MessageDate"));
						eNtfcs.add(map);
					}
					
					// The list is refreshed only on success, so failures leave the earlier rows
					// unchanged.
					adapter.notifyDataSetChanged();
					
				}else if(re.optString("ErrorCode").equals(Constants.NULL_RESP)){
					UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
				}else{
					// Unlike the contributions screen, every non-success code here also leaves the
					// screen, not just NULL_RESP.
					UIModules.showAlertAndGoBack(ctx, re.optString("ErrorMessage"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}
		}
	}
	
	public class NTFCAdapter extends BaseAdapter{
		
		public LayoutInflater li;
		public TextView tvNtfcHead, tvNtfcBody, tvDate;
		
		@Override
		public int getCount() {
			return eNtfcs.size();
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
			View row = li.inflate(R.layout.list_notifications, null);
			
			tvNtfcHead = (TextView)row.findViewById(R.id.tvNtfcHead);
			tvNtfcBody = (TextView)row.findViewById(R.id.tvNtfcBody);
			tvDate = (TextView)row.findViewById(R.id.tvDate);
			
			if (position != eNtfcs.size()) {
				// replace removes every occurrence of the text "null". optString yields that text
				// for a JSON null value, so such fields show as blank.
				tvNtfcHead.setText(eNtfcs.get(position).get("MessageTitle").replace("null", ""));
				tvNtfcBody.setText(eNtfcs.get(position).get("MessageDescription").replace("null", ""));
				tvDate.setText(eNtfcs.get(position).get("MessageDate").replace("null", ""));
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
