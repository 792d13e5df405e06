/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview2.
 * onActivityCreated then finds the WebView wv2 through the activity, sets a client that blocks
 * link navigation and turns on JavaScript. It then loads the page and clears the cache.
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

public class SignUp_Page2 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        wv = getActivity().findViewById(R.id.wv2);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following links, so only the page loaded
                // below is shown.
                return true;
            }
        });

        // Both the client and this setting are in place before loadUrl, so the first load already
        // uses them.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("https://pension-registry.example/login/login/");
        wv.clearCache(true);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview2, container, false);
        return v;
    }
}
