package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.intefaces.RetrofitApiInterface;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.UIModules;
import com.fendabex.subscriber_registration.SubscriberRegistration;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.SuperClass;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountDetails extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Context ctx;

    private Button btnAction;
    private Button btnBack;
    public LinearLayout llTierINote, llTierIINote;
    public RadioGroup rgAccountType;
    public AppCompatRadioButton rbTierI, rbTierIAndII;
    /**
     * Request body for saveAccountType, rebuilt from scratch on every save.
     */
    private JsonObject saveAccountTypeReqObject;
    public WebView wvTierOne, wvTierTwo;

    public AccountDetails() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with both strings packed into its arguments bundle, so they are still
     * there when the system recreates the fragment.
     */
    public static AccountDetails newInstance(String param1, String param2) {
        AccountDetails fragment = new AccountDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, and the two
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for the network check, progress dialogs and alerts, including those raised later
        // inside the Retrofit callbacks.
        ctx = getActivity();

        btnAction = view.findViewById(R.id.btnAction);
        btnBack = view.findViewById(R.id.btnBack);
        llTierINote = view.findViewById(R.id.llTierINote);
        llTierIINote = view.findViewById(R.id.llTierIINote);

        rgAccountType = view.findViewById(R.id.rgAccountType);
        rbTierI = view.findViewById(R.id.rbTierI);
        rbTierIAndII = view.findViewById(R.id.rbTierIAndII);
        wvTierOne = view.findViewById(R.id.wvTierOne);
        // JavaScript is turned on so the player script inside the embedded iframe can run in the
        // WebView.
        wvTierOne.getSettings().setJavaScriptEnabled(true);
        wvTierOne.setWebChromeClient(new WebChromeClient() {

        });

        String videoPathT1 = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/FGYBA0F2tGs\" frameborder=\"0\" allowfullscreen></iframe>";
        // The HTML snippet is loaded as inline data with MIME type text/html and utf-8 encoding,
        // not fetched as a page URL.
        wvTierOne.loadData(videoPathT1, "text/html", "utf-8");



                wvTierTwo = view.findViewById(R.id.wvTierTwo);
        wvTierTwo.getSettings().setJavaScriptEnabled(true);
        wvTierTwo.setWebChromeClient(new WebChromeClient() {

        });
        String videoPathT2 = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/4xaISqDNbpM\" frameborder=\"0\" allowfullscreen></iframe>";
        wvTierTwo.loadData(videoPathT2, "text/html", "utf-8");
        // Passing true also clears cached files on disk, not only those in memory.
        wvTierTwo.clearCache(true);

        if (Constants.NRIFlag.equalsIgnoreCase("N")) {
            rbTierI.setVisibility(View.VISIBLE);
            rbTierIAndII.setVisibility(View.VISIBLE);
            llTierINote.setVisibility(View.VISIBLE);
            llTierIINote.setVisibility(View.VISIBLE);
        } else {
            rbTierI.setVisibility(View.VISIBLE);
            rbTierIAndII.setVisibility(View.INVISIBLE);
            llTierINote.setVisibility(View.VISIBLE);
            llTierIINote.setVisibility(View.GONE);
        }

        btnAction.setOnClickListener(view1 -> {

            if (rgAccountType.getCheckedRadioButtonId() != -1) {
                if (rbTierI.isChecked()) {
                    Constants.AccountType = "1";
                }
                if (rbTierIAndII.isChecked()) {
                    Constants.AccountType = "2";
                }

                saveAccountType();

            } else {
                UIModules.showAlert(ctx, "Please Select Account Type");
            }
        });

        // The cast requires the host activity to be SubscriberRegistration; callFragment(1, 1)
        // then switches what that activity shows.
        btnBack.setOnClickListener(view12 -> goToRegistrationFragment(view12));
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume already runs on the main thread, so runOnUiThread runs the Runnable at once.
        // Every return to this fragment re-fetches the stored type.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAccountType();
            }
        });
    }


    /**
     * Loads the saved account type for Constants.ack and reflects it in the radio buttons. The
     * progress dialog is dismissed in both the success and failure paths.
     */
    private void getAccountType() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();

            try {
                // enqueue runs the request in the background, and Retrofit on Android delivers the
                // callbacks on the main thread, so they may touch views directly.
                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).getAccountType(Constants.ack);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if(response.body().toString() != null )
                            {
                                JSONObject obj = new JSONObject(response.body().toString());
                                if (obj.getString("ErrorCode").equalsIgnoreCase("0")) {
                                    JSONObject mainObject = new JSONObject(response.body().toString());
                                    if (mainObject.getString("AccountType").length() != 0) {
                                        Constants.AccountType = mainObject.getString("AccountType");
                                        if(Constants.AccountType.equalsIgnoreCase("1")){
                                            rbTierI.setChecked(true);
                                        }
                                        else if(Constants.AccountType.equalsIgnoreCase("2")){
                                            if (rbTierIAndII.getVisibility() == View.VISIBLE) {
                                                rbTierIAndII.setChecked(true);
                                            }
                                        }
                                    }
                                }
                                // The raw reply is stored under "getAccountType" even when
                                // ErrorCode is not "0". It is skipped when parsing or a missing
                                // key throws first, for example when the body is null and toString
                                // raises a NullPointerException that the catch below absorbs.
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
                                SharedPreferences.Editor edt = pref.edit();
                                edt.putString("getAccountType", response.body().toString()).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the dialog closes even when parsing fails.
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }
    }


    /**
     * Sends the ack number, the chosen Constants.AccountType and a log object built by
     * Globals.KCPLLogRetrofit, authorised with SuperClass.getToken(). Server, parse and network
     * failures all end in an alert.
     */
    private void saveAccountType() {
        if (Globals.iO(ctx)) {
            ProgressDialog pd = Globals.createProgressDialog(ctx);
            pd.show();
            saveAccountTypeReqObject = new JsonObject();
            try {
                saveAccountTypeReqObject.addProperty("AckNumber", Constants.ack);
                saveAccountTypeReqObject.addProperty("AccountType", Constants.AccountType);
                saveAccountTypeReqObject.add("objKCPLLog", Globals.KCPLLogRetrofit(ctx));

                Call<JsonObject> call = RetrofitApiClient.getInstance().getClient().create(RetrofitApiInterface.class).saveAccountType(SuperClass.getToken(), saveAccountTypeReqObject);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // A null body is turned into a JSONException, so it reaches the same
                            // dismiss-and-alert path as malformed JSON.
                            if (response.body() == null) throw new JSONException("Empty response");
                            JSONObject obj = new JSONObject(response.body().toString());
                            // On success the type is fetched again, which shows its own dialog and
                            // re-checks the button. A "data_two" broadcast carrying "Account
                            // Details" under the extra "data" is then sent, for receivers
                            // registered for that action.
                            if (obj.getString("ErrorCode").equals("0")) {
                                getAccountType();

                                Intent i = new Intent("data_two");
                                i.putExtra("data", "Account Details");
                                getActivity().sendBroadcast(i);

                            } else {
                                // A non-zero code shows the server's own ErrorMessage text.
                                UIModules.showAlert(ctx, obj.getString("ErrorMessage"));
                            }
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            UIModules.showAlert(ctx, "Unable to save Account Type. Please try again later");
                        }
                    }

                    // Network or conversion failure: the dialog is closed and a generic retry
                    // message is shown.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        UIModules.showAlert(ctx, "Unable to save Account Type. Please try again later");
                    }
                });
                call.request().toString();
            } catch (JsonIOException e) {
            }
        } else {
            UIModules.showAlert(ctx, "No network connection. Please try again later");
        }

    }

    /**
     * The view argument is not read; navigation depends only on the hosting activity.
     */
    private void goToRegistrationFragment(View view) {
        ((SubscriberRegistration) getActivity()).callFragment(1, 1);
    }

}
