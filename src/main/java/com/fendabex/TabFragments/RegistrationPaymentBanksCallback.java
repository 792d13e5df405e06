/*
 * Handles the response to the request for payment methods and banks, writing the results into
 * fields of the RegistrationPayment it was given. On success it rebuilds the paymentMethods list
 * and radioGroup2, adding one radio button per method with an image loaded by Glide. When
 * ErrorCode is "0", it also builds a numbered list of banks and makes a tap on bottomTv1 show that
 * list in an alert. Both the success path and the failure path close the progress dialog if it is
 * still showing.
 */
package com.fendabex.TabFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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

class RegistrationPaymentBanksCallback implements Callback<JsonObject> {
    public final RegistrationPayment payment;
    public final ProgressDialog progressDialog;

    public RegistrationPaymentBanksCallback(RegistrationPayment payment, ProgressDialog progressDialog) {
        this.payment = payment;
        this.progressDialog = progressDialog;
    }

    /**
     * Puts the listed-banks heading in front of the numbered bank list and shows the result in a
     * left-aligned alert.
     */
    private  void onBankListClick(String ErrorMaesg, View view) {
        UIModules.showAlertGravityLeft(payment.ctx, payment.getResources().getString(R.string.payment_gateway_listed_banks_data) + ErrorMaesg);
    }



    /**
     * Called on a network or conversion failure. It closes the dialog and shows the generic
     * try-again message.
     */
    public void onFailure(Call<JsonObject> call, Throwable th) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        UIModules.showAlert(payment.ctx, payment.getResources().getString(R.string.something_went_wrong_please_try_again_later));
    }

    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            // A missing body, unparsable JSON or a missing key throws here or below. The exception
            // is printed, a generic alert is shown, and the dismissal at the end still runs.
            if (response.body().toString() != null) {
                JSONObject jSONObject = new JSONObject(response.body().toString());
                final JSONArray jSONArray = jSONObject.getJSONArray("RegPaymentMethods");

                // Both are cleared first, so a repeated response replaces the earlier methods and
                // buttons instead of adding to them.
                payment.paymentMethods.clear();
                payment.radioGroup2.removeAllViews();
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {

                    JSONObject jsonObject = jSONArray.getJSONObject(i2);

                    HashMap<String, String> map = new HashMap<>();
                    // optString does not throw when a key is missing, so an entry with absent
                    // fields still gets all three map keys and a button.
                    map.put("ID", jsonObject.optString("ID"));
                    map.put("Value", jsonObject.optString("Value"));
                    map.put("ImageName", jsonObject.optString("ImageName"));
                    payment.paymentMethods.add(map);

                    AppCompatRadioButton button = new AppCompatRadioButton(payment.ctx);
                    button.setTag(jsonObject.optString("Value"));

                    final String url = ApiURLs.COMMON_IMAGES_PATH + jsonObject.optString("ImageName");
                    Glide.with((Context) payment.ctx)
                            .load(url)
                            .into(new CustomTarget<Drawable>(150, 75) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    button.setText(jsonObject.optString("ID"));
                                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, placeholder, null);

                                }
                            });

                    button.setTextColor(payment.getResources().getColor(R.color.new_text_black));
                    payment.radioGroup2.addView(button);
                }


                // getString throws if ErrorCode is absent. By then the method buttons are already
                // built, but the catch below still shows the generic alert.
                String result = jSONObject.getString("ErrorCode");
                if (result.equalsIgnoreCase("0")) {
                    JSONArray bankArray = jSONObject.getJSONArray("BillDeskBanks");
                    String ErrorMessage = "";
                    int i3 = 0;
                    for (int i4 = 0; i4 < bankArray.length(); i4++) {
                        JSONObject jSONObject1 = bankArray.getJSONObject(i4);
                        // For banks A and B the text becomes "\n1. A\n2. B". i3 counts in step
                        // with i4, so the numbering starts at 1.
                        ErrorMessage = ErrorMessage + "\n" + String.valueOf(i3 + 1) + ". " + jSONObject1.optString("Value");
                        i3++;
                    }
                    final String bankList = ErrorMessage;
                    // The listener is set only when ErrorCode is "0". Otherwise bottomTv1 keeps
                    // whatever listener it had before.
                    payment.bottomTv1.setOnClickListener(view -> onBankListClick(bankList, view));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIModules.showAlert(payment.ctx, payment.getResources().getString(R.string.something_went_wrong_please_try_again_later));
        }
        // Runs after a successful response and after a caught exception alike.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

}
