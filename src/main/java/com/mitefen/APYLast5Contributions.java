/*
 * Shows the APY account's latest contributions in a list. onCreate attaches ContributionsAdapter,
 * which reads the shared static eLast5Contributions list, and then starts GetLastFiveAsync. That
 * task posts the PRAN and, on the success code, refills the list from the "Contributions" array,
 * notifies the adapter and stretches the ListView to fit every row. A null-response code or an
 * unparseable reply shows an alert and leaves the screen; any other code shows the server's
 * ErrorMessage and stays.
 */
package com.mitefen;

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

public class APYLast5Contributions extends BaseActivity {

    public ListView list;
    public ContributionsAdapter adapter;
    public DrawerLayout drawer = null;
    public APYLast5Contributions ctx;

    /**
     * Static and not cleared in onCreate, so until the fetch succeeds the list can show rows from
     * an earlier visit.
     */
    public static ArrayList<HashMap<String,String>> eLast5Contributions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = findViewById(R.id.tool_title);
        toolbarTitle.setText(getResources().getString(R.string.apy));
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new  ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        list = findViewById(R.id.list);
        adapter = new ContributionsAdapter();
        // The inflater has to be set before the list asks for rows, because getView uses li and
        // never the convertView it is passed.
        adapter.li = LayoutInflater.from(ctx);
        list.setAdapter(adapter);

        GetLastFiveAsync getLastFiveAsync = new GetLastFiveAsync();
        getLastFiveAsync.execute(ApiURLs.APY_LATEST_CONTRIBUTIONS);
    }

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_apy_last5;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public class GetLastFiveAsync extends AsyncTask<String, String, String>
    {
        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = Globals.createProgressDialog(APYLast5Contributions.this.ctx);
            pd.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            HashMap<String, String> params = new HashMap<>();
            // The PRAN is the only posted parameter.
            params.put("PRAN", Constants.APY_PRAN);
            String response = ServerMethod.postParams(APYLast5Contributions.this.ctx, arg0[0], params);
            return response;
        }

        @Override
        public void onPostExecute(String result)
        {
            if(pd.isShowing())
                pd.dismiss();

            try {

                // Expects a JSON object carrying "ErrorCode" plus either "Contributions" or
                // "ErrorMessage".
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.optString("ErrorCode").equals(Constants.SUCCESS_RESP)) {

                    JSONArray contbArray = jsonObject.getJSONArray("Contributions");
                    // The list is cleared only after the "Contributions" array has been read, so a
                    // missing array throws first and keeps the old rows.
                    eLast5Contributions.clear();

                    for(int k=0;k<contbArray.length();k++) {

                        JSONObject contbObj = contbArray.getJSONObject(k);

                        HashMap<String,String> contbMap = new HashMap<>();
                        contbMap.put("Frequency", contbObj.optString("Frequency"));
                        contbMap.put("Amount", contbObj.optString("Amount"));
                        contbMap.put("Remarks", contbObj.optString("Remarks"));
                        // Keeps the first ten characters of the date, so a value shaped like
                        // yyyy-MM-ddTHH:mm:ss becomes its yyyy-MM-dd part.
                        contbMap.put("Date", contbObj.optString("Date").substring(0,10));

                        eLast5Contributions.add(contbMap);
                    }

                    adapter.notifyDataSetChanged();
                    // Sets the ListView's height to the total of its rows, so all entries are laid
                    // out at once instead of scrolling inside the list.
                    Helper_ListView.setListViewHeightBasedOnChildren(list);
                } else if (jsonObject.optString("ErrorCode").equals(Constants.NULL_RESP)) {
                    UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
                } else
                    UIModules.showAlert(ctx, jsonObject.optString("ErrorMessage"));

            } catch (JSONException e) {
                e.printStackTrace();
                UIModules.showAlertAndGoBack(ctx, getResources().getString(R.string.something_went_wrong_please_try_again_later));
            }
        }
    }

    /**
     * Row count follows eLast5Contributions, and each row is built from the map at the same
     * position.
     */
    public class ContributionsAdapter extends BaseAdapter
    {
        public LayoutInflater li;
        public TextView tv_contribution_amount;
        public TextView tv_contribution_date;
        public TextView tv_account_type;
        public TextView tv_remarks;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; the text view fields therefore hold only the
            // views of the most recently built row.
            convertView = li.inflate(R.layout.list_last5contributions, null);

            tv_account_type = convertView.findViewById(R.id.tv_account_type);
            tv_contribution_date = convertView.findViewById(R.id.tv_contribution_date);
            tv_contribution_amount = convertView.findViewById(R.id.tv_contribution_amount);
            tv_remarks = convertView.findViewById(R.id.tv_remarks);

            if(position!=eLast5Contributions.size()) {

                // The view ids do not match the data placed in them: tv_account_type shows the
                // date, tv_contribution_date shows the amount and tv_contribution_amount shows the
                // frequency.
                tv_account_type.setText(eLast5Contributions.get(position).get("Date"));
                // The amount is formatted by Globals.getRupeeFormat and prefixed with the rupee
                // sign.
                tv_contribution_date.setText("₹ " + Globals.getRupeeFormat(eLast5Contributions.get(position).get("Amount")));
                tv_contribution_amount.setText(eLast5Contributions.get(position).get("Frequency"));
                tv_remarks.setText("Remarks: " + eLast5Contributions.get(position).get("Remarks"));
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return eLast5Contributions.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
