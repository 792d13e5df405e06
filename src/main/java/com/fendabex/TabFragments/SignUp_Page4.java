/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview4.
 * onActivityCreated then finds the WebView wv4 through the activity, enables JavaScript and
 * installs a client that blocks link navigation. It then loads the page, without clearing the
 * cache.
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

public class SignUp_Page4 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // The search covers the activity's whole view tree, which includes this fragment's layout
        // by the time onActivityCreated runs.
        wv = getActivity().findViewById(R.id.wv4);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels each link load, and loadUrl below bypasses this check.
                return true;
            }
        });
        wv.loadUrl("https://pension-registry.example/registration/activateuseraccount/");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview4, container, false);
        return v;
    }
}
