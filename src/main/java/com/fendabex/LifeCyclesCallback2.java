/*
 * Rebuilds the static lifeCyclesBySchemePreferenceTypeList on DeferredWithdrawalInitiation from
 * the LifeCycles array inside a Retrofit JSON object, one IdNameSelectedModel per Id and Name
 * pair. A null body, an empty array or a failed call keeps the old contents.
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

class LifeCyclesCallback2 implements Callback<JsonObject> {
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
        JSONObject lfObject;

        try {
            if (response.body() == null) {
                return;
            }
            lfObject = new JSONObject(response.body().toString());
            // A body without a LifeCycles array throws JSONException and leaves the list
            // unchanged.
            JSONArray list = lfObject.getJSONArray("LifeCycles");
            if (list.length() > 0) {
                // The list is cleared only at this point, so add(i, ...) appends in array order.
                DeferredWithdrawalInitiation.lifeCyclesBySchemePreferenceTypeList.clear();

                for (int i = 0; i < list.length(); ++i) {
                    JSONObject objUnit = list.getJSONObject(i);
                    IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                    idNameModel.setPK_ID(objUnit.getString("Id"));
                    idNameModel.setName(objUnit.getString("Name"));
                    DeferredWithdrawalInitiation.lifeCyclesBySchemePreferenceTypeList.add(i, idNameModel);
                }

            }
        } catch (JSONException e) {
            // A missing Id or Name ends parsing here, keeping the entries already added.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
    }

    public LifeCyclesCallback2() {
    }
}
