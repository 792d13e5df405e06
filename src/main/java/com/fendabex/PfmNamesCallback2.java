/*
 * Rebuilds the static pfmNamesList on DeferredWithdrawalInitiation from a Retrofit JSON array
 * whose objects carry Id and Name, one IdNameSelectedModel per element. A null body, an empty
 * array or a failed call keeps the old contents.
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

class PfmNamesCallback2 implements Callback<JsonArray> {
    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        Constants.reportingCrashlyticsWithPran(Constants.Login_Constants_userName);
        JSONArray array;

        try {
            if (response.body() == null) {
                return;
            }
            // The Gson array is parsed again from its string form so org.json can read it.
            array = new JSONArray(response.body().toString());
            if (array.length() > 0) {
                // The list is cleared only at this point, so add(i, ...) appends in array order.
                DeferredWithdrawalInitiation.pfmNamesList.clear();

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject objUnit = array.getJSONObject(i);
                    IdNameSelectedModel idNameModel = new IdNameSelectedModel();
                    idNameModel.setPK_ID(objUnit.getString("Id"));
                    idNameModel.setName(objUnit.getString("Name"));
                    DeferredWithdrawalInitiation.pfmNamesList.add(i, idNameModel);
                }

            }
        } catch (JSONException e) {
            // A missing Id or Name ends parsing here, keeping the entries already added.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
    }

    public PfmNamesCallback2() {
    }
}
