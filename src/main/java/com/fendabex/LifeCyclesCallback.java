/*
 * Fills the static ContinuationOfPRAN.lifeCyclesBySchemePreferenceTypeList from a response object
 * whose LifeCycles array holds elements with Id and Name. The Gson body is turned back into text
 * and parsed again with org.json, and each element becomes an IdNameSelectedModel in the shared
 * list that the screen reads elsewhere.
 */
package com.fendabex;

import com.google.gson.JsonObject;
import com.fendabex.model.IdNameSelectedModel;
import com.fendabex.reuse.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LifeCyclesCallback implements Callback<JsonObject> {
    public LifeCyclesCallback() {
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The reporting call with the logged-in user name runs before the null check, so it
        // happens for every response.
        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
        if (response.body() == null) {
            return;
        }
        try {
            // A missing LifeCycles key throws JSONException before clearing, so the old list
            // survives.
            JSONArray jSONArray = new JSONObject(response.body().toString()).getJSONArray("LifeCycles");
            if (jSONArray.length() > 0) {
                // Clearing happens only when the new array has items; an empty array keeps the
                // earlier entries.
                ContinuationOfPRAN.lifeCyclesBySchemePreferenceTypeList.clear();
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    IdNameSelectedModel idNameSelectedModel = new IdNameSelectedModel();
                    idNameSelectedModel.setPK_ID(jSONObject.getString("Id"));
                    idNameSelectedModel.setName(jSONObject.getString("Name"));
                    ContinuationOfPRAN.lifeCyclesBySchemePreferenceTypeList.add(i, idNameSelectedModel);
                }
            }
        } catch (JSONException e) {
            // A missing Id or Name key ends the loop early, leaving the list partly rebuilt.
            e.printStackTrace();
        }
    }

    /**
     * Network failures are ignored and the list stays unchanged.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable th) {
    }
}
