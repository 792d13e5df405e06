/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview1.
 * onActivityCreated then finds the WebView wv1 through the activity, enables JavaScript and
 * installs a client that blocks link navigation. It then loads the page and clears the cache.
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

public class SignUp_Page1 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // The search runs over the activity's whole view tree, which by now includes the layout
        // from onCreateView; if no wv1 is found, the next line throws.
        wv = getActivity().findViewById(R.id.wv1);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading tapped links, so the first page
                // stays in place.
                return true;
            }
        });
        wv.loadUrl("https://pension-registry.example/");
        wv.clearCache(true);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview1, container, false);
        return v;
    }
}
