/*
 * A Retrofit callback for the personal details request whose only visible effect is closing the
 * progress dialog once the call ends, whether it succeeded or failed.
 */
package com.fendabex.TabFragments;

import android.app.ProgressDialog;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegistrationPersonalDetailsCallback implements Callback<JsonObject> {
    public final ProgressDialog progressDialog;

    public RegistrationPersonalDetailsCallback(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }



    public void onFailure(Call<JsonObject> call, Throwable th) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        try {
            // A null body makes toString throw a NullPointerException. The catch prints it, just
            // as it does for JSON that fails to parse, and the dialog is closed in either case.
            if (response.body().toString() != null) {
                // Parsed only to validate the response body
                new JSONObject(response.body().toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
