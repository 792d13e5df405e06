/*
 * Fills the static ContinuationOfPRAN.fundChoiceList from an asynchronous fund-choice response,
 * copying each element's Id and Name into an IdNameSelectedModel. The Gson body is turned back
 * into text and parsed again with org.json, and the screen reads the shared list elsewhere.
 */
package com.fendabex;

import com.google.gson.JsonArray;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FundChoiceCallback implements Callback<JsonArray> {
    public FundChoiceCallback() {
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        // The reporting call runs with the logged-in user name before the body is checked, so it
        // happens even when the body is null.
        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
        if (response.body() == null) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(response.body().toString());
            // An empty array keeps the previous list; it is cleared only when replacement items
            // exist.
            if (jSONArray.length() > 0) {
                ContinuationOfPRAN.fundChoiceList.clear();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setPK_ID(jSONObject.getString("Id"));
                    idNameSelectedModel.setName(jSONObject.getString("Name"));
                    // After clear(), inserting at index i appends the items in response order.
                    ContinuationOfPRAN.fundChoiceList.add(i, idNameSelectedModel);
                }
            }
        } catch (JSONException e) {
            // A missing Id or Name key stops the loop, leaving the list cleared and only partly
            // filled.
            e.printStackTrace();
        }
    }

    /**
     * Failures leave the list unchanged.
     */
    @Override
    public void onFailure(Call<JsonArray> call, Throwable th) {
    }
}
