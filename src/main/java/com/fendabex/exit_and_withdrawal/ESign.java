/*
 * Shows the logged-in user's pending exit-withdrawal request and lets them either e-sign it in a
 * web view or open its form as a PDF. onCreate binds the views, hides the card and message, wires
 * both buttons, and then calls esignSelfauthorization. That call posts the PRAN and log data to
 * the server with a bearer token. Its asynchronous response fills the card and stores
 * WithdrawalType. Both button handlers read WithdrawalType to build their URLs, then start their
 * target and finish this activity.
 */
package com.fendabex.exit_and_withdrawal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.intefaces.ItemSelected;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.utility.BaseActivity;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.TextViewRegular;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ESign extends BaseActivity
    implements ItemSelected
{

    public CardView crdData;
    public TextViewRegular tvWithdrawalType;
    public TextViewRegular tvRequestInitiationDate;
    public TextViewRegular tvPRAN;
    public TextView tvDefaultText;
    public TextViewRegular tvAck;
    public DrawerLayout drawer;
    public Button btnEsign;
    public Button btnDownloadPDF;
    /**
     * Null until a successful server response sets it. Both click handlers branch on its text.
     */
    public String WithdrawalType;
    /**
     * Request body, rebuilt on every call to esignSelfauthorization.
     */
    private JsonObject reqObject;
    /**
     * Set to this in onCreate. The network callbacks and click handlers use it as their Context.
     */
    public ESign ctx;

    public ESign()
    {
        drawer = null;
    }

    /**
     * Loads the pending request for the logged-in PRAN and fills the card. ctx must already be
     * set, because the alerts and the log payload use it.
     */
    private void esignSelfauthorization()
    {
        // When Globals.iO returns false, no request is built and only the no-network alert
        // appears.
        if (Globals.iO(ctx))
        {
            reqObject = new JsonObject();
            try
            {
                // The PRAN sent is the login user name. The same value is later shown in tvPRAN
                // and put into the e-sign and PDF URLs.
                reqObject.addProperty("PRAN", Constants.Login_Constants_userName);
                reqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));
                // The token goes in the header with "bearer " in front. For example, a token abc
                // is sent as "bearer abc".
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).esignSelfauthorization(reqObject, (new StringBuilder()).append("bearer ").append(Constants.Login_Constants_access_token).toString());
                // The call runs asynchronously, so this method returns before either callback
                // fires.
                call.enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call1, Throwable throwable)
                    {
                        // A transport failure shows the same text both inline and as an alert.
                        tvDefaultText.setVisibility(View.VISIBLE);
                        tvDefaultText.setText("Unable to reach the server. Please try again later");
                        UIModules.showAlert(ctx, "Unable to reach the server. Please try again later");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call1, Response<JsonObject> response)
                    {
                        // Runs on every response, before the body is checked.
                        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
                        try
                        {
                            // Retrofit gives a null body when the status is not successful, so
                            // that case gets a generic message instead of being parsed.
                            if (response.body() == null)
                            {
                                tvDefaultText.setVisibility(View.VISIBLE);
                                tvDefaultText.setText("Unable to load details. Please try again later");
                                UIModules.showAlert(ctx, "Unable to load details. Please try again later");
                                return;
                            }
                            // Re-parses the Gson body as org.json, where getString throws on a
                            // missing key. The catch below only logs that exception, so the screen
                            // stays as it was.
                            JSONObject jsonobject = new JSONObject(response.body().toString());
                            String s = jsonobject.getString("ErrorMessage");
                            // ErrorMessage is also the status. Equal to Constants.SUCCESS
                            // (ignoring case) means success, and any other value is shown to the
                            // user as the error.
                            if (s.equalsIgnoreCase(Constants.SUCCESS))
                            {
                                crdData.setVisibility(View.VISIBLE);
                                tvDefaultText.setVisibility(View.GONE);
                                // Stored for the button handlers, which run after this response.
                                WithdrawalType = jsonobject.getString("WithdrawalType");
                                tvPRAN.setText(Constants.Login_Constants_userName);
                                tvAck.setText(jsonobject.getString("AckId"));
                                tvRequestInitiationDate.setText(jsonobject.getString("RequestInitiationDate"));
                                tvWithdrawalType.setText(jsonobject.getString("WithdrawalType"));
                                // The e-sign and download buttons are only shown while no EsignFlag is set
                                if (!jsonobject.getString("EsignFlag").equalsIgnoreCase("null") && !jsonobject.getString("EsignFlag").equalsIgnoreCase("") && jsonobject.getString("EsignFlag").length() != 0)
                                {
                                    if (!jsonobject.getString("EsignFlag").equalsIgnoreCase("Y"))
                                    {
                                        jsonobject.getString("EsignFlag").equalsIgnoreCase("yes");
                                    }
                                    return;
                                }
                                btnDownloadPDF.setVisibility(View.VISIBLE);
                                btnEsign.setVisibility(View.VISIBLE);
                                return;
                            }
                            // On a non-success status the card is hidden and the server's message
                            // is shown both inline and as an alert.
                            crdData.setVisibility(View.GONE);
                            tvDefaultText.setVisibility(View.VISIBLE);
                            UIModules.showAlert(ctx, jsonobject.getString("ErrorMessage"));
                            tvDefaultText.setText(s);
                        }
                        catch (JSONException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                });
                call.request().toString();
                return;
            }
            catch (JsonIOException jsonioexception)
            {
                return;
            }
        } else
        {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
            return;
        }
    }

    @Override
    public final int getLayoutResource()
    {
        return R.layout.activity_esign;
    }

    /**
     * Every drawer item only closes the drawer and reports the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuitem)
    {
        ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Must come before esignSelfauthorization at the end of this method, whose code uses ctx.
        ctx = this;
        // Keep the screen out of screenshots and recents.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.tool_title)).setText(getResources().getString(R.string.esign));
        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle actionbardrawertoggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionbardrawertoggle);
        // Makes the toggle's drawer icon match whether the drawer is currently open.
        actionbardrawertoggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);
        tvPRAN = (TextViewRegular)findViewById(R.id.tvPRAN);
        tvWithdrawalType = (TextViewRegular)findViewById(R.id.tvWithdrawalType);
        tvAck = (TextViewRegular)findViewById(R.id.tvAck);
        tvRequestInitiationDate = (TextViewRegular)findViewById(R.id.tvRequestInitiationDate);
        tvDefaultText = (TextView)findViewById(R.id.tvDefaultText);
        crdData = (CardView)findViewById(R.id.crdData);
        // Both stay hidden until the server response decides which one to show.
        tvDefaultText.setVisibility(View.GONE);
        crdData.setVisibility(View.GONE);
        btnEsign = (Button)findViewById(R.id.btnEsign);
        btnDownloadPDF = (Button)findViewById(R.id.btnDownloadPDF);
        btnEsign.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                String s;
                String s1;
                // Maps the type text to a SubRequestType. The checks run in order and are
                // case-sensitive, so "Premature" must be capitalised while "superannuation" and
                // "defferred" must be lowercase. Any other text is sent unchanged. For example,
                // "Premature Exit" becomes premature.
                if (WithdrawalType.contains("Premature"))
                {
                    s = "premature";
                } else
                if (WithdrawalType.contains("superannuation"))
                {
                    s = "superannuation";
                } else
                if (WithdrawalType.contains("defferred"))
                {
                    s = "defferred";
                } else
                {
                    s = WithdrawalType;
                }
                // Builds CB_ESIGN +
                // "PRAN=<pran>&DOB=<dob>&RequestType=ExitWithdrawal&SubRequestType=<subtype>".
                // These values are appended as they are. Only the email below is percent-encoded.
                s1 = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(ApiURLs.CB_ESIGN).append("PRAN=").append(Constants.Login_Constants_userName).append("&DOB=").toString()).append(Constants.Login_Constants_DOB).toString()).append("&RequestType=ExitWithdrawal").toString()).append("&SubRequestType=").toString()).append(s).toString();
                String url = (new StringBuilder()).append(s1).append("&Email=").append(Uri.encode(Constants.Login_Constants_Email)).toString();
                Intent intent = new Intent(ctx, URLWebViewWithoutTabNav.class);
                intent.putExtra("url", url);
                ctx.startActivity(intent);
                // Finishing removes this screen, so going back from the web view does not return
                // here.
                finish();
            }
        });
        btnDownloadPDF.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                String s;
                // A type containing "premature" in any case selects the premature form; every other
                // type gets the superannuation form, e.g. PDF_URL_APY + "exit/SuperannuationForm_<pran>.pdf".
                if (WithdrawalType.toLowerCase().contains("premature"))
                {
                    s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(ApiURLs.PDF_URL_APY).append("exit/PrematureForm_").toString()).append(Constants.Login_Constants_userName).toString()).append(".pdf").toString();
                } else
                {
                    s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(ApiURLs.PDF_URL_APY).append("exit/SuperannuationForm_").toString()).append(Constants.Login_Constants_userName).toString()).append(".pdf").toString();
                }
                Uri uri = Uri.parse(s);
                Intent intent = new Intent("android.intent.action.VIEW");
                // Lets the viewer read the URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Asks the content resolver for the URI's MIME type. If it knows none, null is
                // passed and the intent carries no type.
                intent.setDataAndType(uri, ctx.getContentResolver().getType(uri));
                ctx.startActivity(intent);
                // This screen closes after the viewer is launched, as it does after the e-sign
                // button.
                finish();
            }
        });
        esignSelfauthorization();
    }

    /**
     * Required by ItemSelected. Left empty, so any selection passed in is ignored.
     */
    @Override
    public void sendData(List<IdNameSelectedModel> list, int i, String s)
    {
    }
}
