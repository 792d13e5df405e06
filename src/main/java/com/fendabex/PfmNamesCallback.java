/*
 * Fills the static ContinuationOfPRAN.pfmNamesList from an asynchronous response array, copying
 * each element's Id and Name into an IdNameSelectedModel. The Gson body is turned back into text
 * and parsed again with org.json, and the screen reads the shared list elsewhere.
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

class PfmNamesCallback implements Callback<JsonArray> {
    public PfmNamesCallback() {
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        // The reporting call with the logged-in user name runs before the body check, so it
        // happens even when the body is null.
        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
        if (response.body() == null) {
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(response.body().toString());
            // An empty array leaves the existing names in place; the list is cleared only when
            // replacements exist.
            if (jSONArray.length() > 0) {
                ContinuationOfPRAN.pfmNamesList.clear();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setPK_ID(jSONObject.getString("Id"));
                    idNameSelectedModel.setName(jSONObject.getString("Name"));
                    // After clear(), inserting at index i keeps the response order.
                    ContinuationOfPRAN.pfmNamesList.add(i, idNameSelectedModel);
                }
            }
        } catch (JSONException e) {
            // A missing Id or Name key aborts the loop, leaving the list cleared and partly
            // filled.
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored and the list is unchanged.
     */
    @Override
    public void onFailure(Call<JsonArray> call, Throwable th) {
    }
}
