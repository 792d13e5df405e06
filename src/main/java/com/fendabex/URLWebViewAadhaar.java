/*
 * Reads the postBody map once, POSTs it as a URL-encoded form into a WebView, and lets the
 * WebViewClient watch for the callback address. That event starts GetKycData, whose background
 * fetch hands its reply to onPostExecute on the UI thread, which stores it, sets the result and
 * closes the screen. The same map feeds the form and the status request, so the status is asked
 * for the posted Id.
 */
package com.fendabex;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.utility.SuperClass;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The Aadhaar e-KYC page: posts the "postBody" fields (Id, Signature) to the "url" extra. Once the
 * page comes back to the app's callback (ApiURLs.AADHAAR_CALL_BACK_URL), it fetches the request's
 * e-KYC result (ApiURLs.AADHAAR_STATUS + Id) into Constants.AADHAAR_OBTAINED_DATA, which
 * MainActivity reads, and ends with RESULT_OK; closing the page ends with RESULT_CANCELED.
 */
public class URLWebViewAadhaar extends SuperClass {

    @Override
    @SuppressWarnings("unchecked")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_url_loading_bafore_login);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.aadhaar_number));
        ((ImageView) findViewById(R.id.close)).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.wvCommon);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Map<String, String> postBody = (HashMap<String, String>) getIntent().getSerializableExtra("postBody");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Earlier pages and redirects also finish here; only an address starting with the
                // callback URL starts the fetch, and only when there is a map to take the Id from.
                if (url.startsWith(ApiURLs.AADHAAR_CALL_BACK_URL) && postBody != null)
                    new GetKycData().execute(ApiURLs.AADHAAR_STATUS + postBody.get("Id"));
            }
        });

        Uri.Builder form = new Uri.Builder();
        if (postBody != null)
            for (Map.Entry<String, String> field : postBody.entrySet())
                form.appendQueryParameter(field.getKey(), field.getValue());
        // With no field appended the encoded query can be null, which is sent as an empty body.
        String body = form.build().getEncodedQuery();
        webView.postUrl(getIntent().getStringExtra("url"), body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    public class GetKycData extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... url) {
            return ServerMethod.getSourceCode(url[0]);
        }

        @Override
        public void onPostExecute(String result) {
            Constants.AADHAAR_OBTAINED_DATA = result;
            // setResult comes before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }
}
