/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview10.
 * onActivityCreated then looks up the WebView wv10 in the activity, turns on JavaScript and sets a
 * client that refuses link navigation. Finally it loads the page and clears the cache.
 */
package com.fendabex.TabFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendabex.R;

public class SignUp_Page10 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // The lookup goes through the activity, so wv10 must already be in its view tree when
        // onActivityCreated runs.
        wv = getActivity().findViewById(R.id.wv10);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means the WebView skips each link URL, and loadUrl below does not
                // go through this method.
                return true;
            }
        });
        wv.loadUrl("https://pension-registry.example/registergrievanceenquiry/registergrievanceenquiry/");
        wv.clearCache(true);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview10, container, false);
        return v;
    }
}
