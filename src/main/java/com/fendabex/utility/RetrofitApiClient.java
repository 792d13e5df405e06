package com.fendabex.utility;

import android.os.Handler;
import android.os.Looper;

import com.fendabex.reuse.ApiURLs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app, on ApiURLs.BASE_URL: String replies through the scalars converter,
 * JsonObject, JsonArray and the model classes through Gson. Callbacks run on the main thread, as the
 * screens that update views in them expect (set here, since Retrofit picks the main thread on its
 * own only on a device's runtime).
 */
public class RetrofitApiClient {
    private static RetrofitApiClient instance;
    private final Retrofit retrofit;

    private RetrofitApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiURLs.BASE_URL)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static synchronized RetrofitApiClient getInstance() {
        if (instance == null) instance = new RetrofitApiClient();
        return instance;
    }

    public Retrofit getClient() {
        return retrofit;
    }
}
