/*
 * Handles the server reply that lists payment methods. When ErrorCode is "0", it rebuilds the
 * activity's paymentMethods list and radioGroup2 with one radio button per method. Each button is
 * tagged with the method's Value and given a logo through PaymentMethodLogoTarget. It then builds
 * a numbered list of BillDeskBanks values and gives that list to a ListedBanksClickListener set on
 * bottomTv1. The progress dialog supplied at construction is dismissed after the reply or failure
 * has been handled.
 */
package com.fendabex.tier_two_activation;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.fendabex.R;
import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.UIModules;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PaymentMethodsCallback implements Callback<JsonObject> {
    public final NewUITierIIActivation activity;
    public final ProgressDialog progressDialog;

    /**
     * Static route into the private showBanksAlert for code outside this class, acting on the
     * given callback instance.
     */
    public static void showListedBanks(PaymentMethodsCallback callback, String message, View view) {
        callback.showBanksAlert(message, view);
    }

    public PaymentMethodsCallback(NewUITierIIActivation activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    private void showBanksAlert(String message, View view) {
        NewUITierIIActivation newUITierIIActivation = this.activity;
        // The message is appended directly after the heading string from resources. A list built
        // in onResponse therefore starts on a new line, because each entry begins with "\n".
        UIModules.showAlertGravityLeft(newUITierIIActivation.ctx, newUITierIIActivation.getResources().getString(R.string.payment_gateway_listed_banks_data) + message);
    }

    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        NewUITierIIActivation newUITierIIActivation = this.activity;
        try {
            if (response.body().toString() != null) {
                response.body().toString();
                JSONObject responseJson = new JSONObject(response.body().toString());
                // getString throws if ErrorCode is missing, which leads to the catch below. Any
                // code other than "0" leaves the existing methods and views untouched.
                if (responseJson.getString("ErrorCode").equalsIgnoreCase("0")) {
                    responseJson.optString("TotalContributionAmount");
                    responseJson.optString("ServiceCharge");
                    responseJson.optString("ServiceTax");
                    responseJson.optString("AmountPayable");
                    JSONArray jsonArray = responseJson.getJSONArray("PaymentMethods");
                    // Both are emptied before the loop, so a repeated reply replaces the earlier
                    // methods instead of adding to them. Entry i of paymentMethods then matches
                    // the i-th button added.
                    newUITierIIActivation.paymentMethods.clear();
                    newUITierIIActivation.radioGroup2.removeAllViews();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject methodJson = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ID", methodJson.optString("ID"));
                        map.put("Value", methodJson.optString("Value"));
                        map.put("ImageName", methodJson.optString("ImageName"));
                        newUITierIIActivation.paymentMethods.add(map);
                        AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(newUITierIIActivation.ctx);
                        appCompatRadioButton.setTag(methodJson.optString("Value"));
                        appCompatRadioButton.setTextColor(newUITierIIActivation.getResources().getColor(R.color.new_text_black));
                        appCompatRadioButton.setTag(methodJson.optString("Value"));
                        // The image path is COMMON_IMAGES_PATH followed by ImageName, so a missing
                        // ImageName yields just the base path.
                        String imageUrl = ApiURLs.COMMON_IMAGES_PATH + methodJson.optString("ImageName");
                        Glide.with((Context) newUITierIIActivation.ctx).load(imageUrl).into(new PaymentMethodLogoTarget(appCompatRadioButton, methodJson));
                        appCompatRadioButton.setTextColor(newUITierIIActivation.getResources().getColor(R.color.new_text_black));
                        newUITierIIActivation.radioGroup2.addView(appCompatRadioButton);
                    }
                    JSONArray jsonArray1 = responseJson.getJSONArray("BillDeskBanks");
                    String dataToBePassed = "";
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        // Adds one numbered line per bank; for example, values "A" and "B" give
                        // "\n1. A\n2. B".
                        dataToBePassed = dataToBePassed.concat("\n" + (j + 1) + ". " + jsonArray1.getJSONObject(j).optString("Value"));
                    }
                    newUITierIIActivation.bottomTv1.setOnClickListener(new ListedBanksClickListener(this, dataToBePassed));
                }
            }
        } catch (Exception ex) {
            // A JSON error stops the loop part-way, which can leave only the methods added so far
            // in the list and group. Execution then continues to the dismissal below.
            ex.printStackTrace();
        }
        // Reached after success, after a non-zero code, or after a caught exception, so the dialog
        // closes in each of those cases.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * On failure the dialog is closed and no list or view is changed.
     */
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
