/*
 * Runs the screen that requests a PRAN reissue for the logged-in user. It sets up the toolbar and
 * navigation drawer, and a tap on the reissue text starts an AsyncTask. The task posts the stored
 * login PRAN and user ID to the reissue endpoint, parses the reply as status, delimiter and
 * message, and shows that message in an alert. The progress dialog opened in onPreExecute is
 * closed in onPostExecute.
 */
package com.fendabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ReIssuePRAN extends BaseActivity
{
	private Context ctx;
	public DrawerLayout drawer = null;

	@Override
	public final int getLayoutResource()
	{
		return R.layout.activity_re_issue_pran;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ctx = ReIssuePRAN.this;

		// FLAG_SECURE blocks screenshots and hides this window's content in recent-app previews.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		Toolbar toolbar_main = (Toolbar) findViewById(R.id.toolbar);
		TextView textView = (TextView) findViewById(R.id.tool_title);
		textView.setText(getResources().getString(R.string.re_issue_pran));

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


		setSupportActionBar(toolbar_main);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar_main, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// Aligns the toggle's icon with the drawer's current open or closed state.
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);    // Enabling Home button
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);


		TextView tvREPRAN = (TextView) findViewById(R.id.tvReissuePran);

		// An AsyncTask instance can run only once, so each tap creates a new one.
		tvREPRAN.setOnClickListener(v -> new GetREPRANDetails().execute(ApiURLs.GET_RE_PRAN_DETAILS));
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		// Any menu selection only closes the drawer, and returning true marks the item as handled.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);

		return true;
	}

	public class GetREPRANDetails extends AsyncTask<String, String, String>
	{
		public ProgressDialog pd;

		@Override
		public String doInBackground(String... params)
		{
			String url = params[0];
			Map<String, String> map = new HashMap<>();
			map.put("PRAN", Constants.Login_Constants_userName);
			map.put("UserID", Constants.Login_Constants_userID);

			return ServerMethod.postParams(ctx, url, map);
		}

		@Override
		public void onPostExecute(String result)
		{
			// pd is always set here because onPreExecute runs on the UI thread before the
			// background work.
			if (pd.isShowing())
			{
				pd.dismiss();
			}

			String data = result;
			try
			{
				// If result is null, replace throws and is caught, and the parsing below then
				// fails into the generic alert.
				data = data.replace("\"", "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				
			}


			// Response has the form <status><delimiter><message>
			try
			{

				// With no delimiter, indexOf returns -1 and substring(0, -1) throws, which also
				// ends in the generic alert.
				String LoginMsg = data.substring(0, data.indexOf(Constants.GENERAL_DELIMITER_FORMATTER));
				if (LoginMsg.equals(Constants.SUCCESS_RESP))
				{

					// The message is everything after the first delimiter; on success the alert
					// also leaves the screen.
					UIModules.showAlertAndGoBack(ctx,
							data.substring(data.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
				}
				else
				{
					UIModules.showAlert(ctx,
							data.substring(data.indexOf(Constants.GENERAL_DELIMITER_FORMATTER)
									+ Constants.GENERAL_DELIMITER_FORMATTER.length()));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				UIModules.showAlert(ctx,
						getResources().getString(R.string.something_went_wrong_please_try_again_later));
			}

		}

		@Override
		public void onPreExecute()
		{
			pd = Globals.createProgressDialog(ctx);
			pd.show();
		}

	}
}
