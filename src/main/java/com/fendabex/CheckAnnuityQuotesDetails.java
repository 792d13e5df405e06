/*
 * Shows annuity quotes from several ASPs for one set of inputs. onCreate reads the quote inputs
 * and the selectedASPs list from the launching Intent, then getData sends one Retrofit request per
 * ASP. Each request is enqueued at once, so replies can arrive in any order and aspList fills in
 * arrival order, not selection order. Every reply with a body is appended to aspList and the
 * adapter is rebuilt over the whole list; each failed call shows its own alert. The Retrofit
 * interfaces and their calls sit in parallel lists that share one index.
 */
package com.fendabex;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.adapters.CheckAnnuityQuotesDetailsAdapter;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.CheckAnnuityQuotesModel;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckAnnuityQuotesDetails extends BaseActivity implements ItemSelected {

    public DrawerLayout drawer = null;
    /**
     * Kept in step with jsonObjectCall: entry n of each list belongs to the same request.
     */
    public final ArrayList<RetrofitApiInterface> retrofitApiInterfaces = new ArrayList<>();
    public final ArrayList<Call<CheckAnnuityQuotesModel>> jsonObjectCall = new ArrayList<>();
    /**
     * Receives the quotes in the order the callbacks fire; it is the list every new adapter is
     * built on.
     */
    public final ArrayList<CheckAnnuityQuotesModel> aspList = new ArrayList<>();
    public ArrayList<String> selectedASPs = new ArrayList<>();
    public CheckAnnuityQuotesDetailsAdapter adapter;
    private JsonObject jsonObject;
    private Context ctx;
    public Bundle bundle;
    public RecyclerView rcvASP;
    public CheckAnnuityQuotesDetails itemSelected;
    public String UC_Category, DOB,Gender,Maritalstatus, JKResident,SpouseDOB,amount, send_frequency_id;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_check_annuity_quotes_details;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        itemSelected = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.tool_title);
        toolbar_title.setText(getResources().getString(R.string.check_annuaity_quotes));

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        setSupportActionBar(toolbar);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Every value is read as a String; a missing key yields null, which Gson's addProperty
        // stores as a JSON null in the request body.
        bundle = getIntent().getExtras();
        UC_Category = bundle.getString("UC_Category");
        DOB = bundle.getString("DOB");
        Gender = bundle.getString("Gender");
        Maritalstatus = bundle.getString("Maritalstatus");
        JKResident = bundle.getString("JKResident");
        SpouseDOB = bundle.getString("SpouseDOB");
        amount = bundle.getString("amount");
        String send_frequency_name = bundle.getString("send_frequency_name");
        send_frequency_id = bundle.getString("send_frequency_id");
        selectedASPs = (ArrayList<String>) getIntent().getSerializableExtra("selectedASPs");

        rcvASP = findViewById(R.id.rcvASP);
        // The list is emptied before any request goes out, so only replies from this launch are
        // shown.
        aspList.clear();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rcvASP.setLayoutManager(layoutManager);

        getData();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void sendData(List<IdNameSelectedModel> list, int i, String type) {

    }

    /**
     * Sends one quote request per entry in selectedASPs; if that list is empty, nothing is sent
     * and the RecyclerView stays blank.
     */
    private void getData() {
        for (int i = 0; i < selectedASPs.size(); i++) {
            // When Globals.iO(ctx) returns false, this ASP gets no request and one alert is shown,
            // so three such ASPs give three alerts.
            if (Globals.iO(ctx)) {
                // A fresh body is built for each ASP; only the ASP property differs between them.
                jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty("PRAN", Constants.Login_Constants_userName);
                    jsonObject.addProperty("Amount", amount);
                    jsonObject.addProperty("JKResident", JKResident);
                    jsonObject.addProperty("DOB", DOB);
                    jsonObject.addProperty("Gender", Gender);
                    jsonObject.addProperty("MaritalStatus", Maritalstatus);
                    jsonObject.addProperty("SDOB", SpouseDOB);
                    // The spouse gender is always sent as an empty string.
                    jsonObject.addProperty("SpouseGender", "");
                    jsonObject.addProperty("AnnuityFrequency", send_frequency_id);
                    jsonObject.addProperty("Sector", UC_Category);
                    jsonObject.addProperty("ASP", selectedASPs.get(i));
                    // Nests the object returned by Globals.KCPLLogRetrofit under objKCPLLog in
                    // each request body.
                    jsonObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));


                    // The lists skip the ASPs met while offline, so this call's place is their size.
                    int index = retrofitApiInterfaces.size();
                    retrofitApiInterfaces.add(RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class));

                    // The access token is sent with the lowercase prefix "bearer " and a space.
                    jsonObjectCall.add(retrofitApiInterfaces.get(index).getAnnuityData(jsonObject, "bearer " + Constants.Login_Constants_access_token));
                    jsonObjectCall.get(index).enqueue(new Callback<CheckAnnuityQuotesModel>() {
                        @Override
                        public void onResponse(Call<CheckAnnuityQuotesModel> call, Response<CheckAnnuityQuotesModel> response) {
                            // error responses carry no body
                            if (response.body() == null) {
                                return;
                            }
                            String responseString = response.body().toString();
                            // The adapter is rebuilt from the full list on each reply; three
                            // successful ASPs create it three times, and the last one holds all
                            // three quotes.
                            aspList.add(response.body());
                            adapter = new CheckAnnuityQuotesDetailsAdapter(CheckAnnuityQuotesDetails.this, aspList, itemSelected);
                            rcvASP.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void onFailure(@NonNull Call<CheckAnnuityQuotesModel> call, @NonNull Throwable throwable) {
                            // Shown for every request that fails, so several failing ASPs show
                            // several alerts.
                            UIModules.showAlert(ctx, "Unable to fetch annuity quote. Please try again later");
                        }
                    });
                    jsonObjectCall.get(index).request().toString();
                } catch (JsonIOException e) {
                    continue;
                }
            } else {
                UIModules.showAlert(ctx, "No network connection. Please try again later");
            }
        }
    }
}
