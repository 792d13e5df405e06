/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview7.
 * onActivityCreated then finds the WebView wv7 through the activity, enables JavaScript and
 * installs a client that blocks link navigation. It then loads a page on a separate host, without
 * clearing the cache.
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

public class SignUp_Page7 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // The search runs over the activity's view tree, so wv7 must be present there when
        // onActivityCreated runs.
        wv = getActivity().findViewById(R.id.wv7);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading tapped links, so only the first
                // page is shown.
                return true;
            }
        });
        wv.loadUrl("https://records.pension-registry.example/LimitedAccessView.aspx");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview7, container, false);
        return v;
    }
}
