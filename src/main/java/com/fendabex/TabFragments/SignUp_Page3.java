/*
 * Shows one fixed web page in a tab. onCreateView inflates tab_fragment_webview3.
 * onActivityCreated then takes the WebView wv3 from the activity, enables JavaScript and sets a
 * client that stops link navigation. It then loads the page, with no cache clearing.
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

public class SignUp_Page3 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // The activity's view tree must hold wv3 by now, or the settings call below throws.
        wv = getActivity().findViewById(R.id.wv3);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True tells the WebView not to load link URLs itself, so the first page stays on
                // screen.
                return true;
            }
        });
        wv.loadUrl("https://pension-registry.example/registration/");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview3, container, false);
        return v;
    }
}
