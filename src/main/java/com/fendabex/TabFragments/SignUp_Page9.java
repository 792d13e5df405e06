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

/**
 * Loads a fixed page into wv9, the WebView found through the activity once the activity is
 * created.
 */
public class SignUp_Page9 extends Fragment {
    public WebView wv;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();
        // Resolved through the activity, so tab_fragment_webview9 must already be attached.
        // onActivityCreated comes after onCreateView has returned that layout.
        wv = getActivity().findViewById(R.id.wv9);
        wv.getSettings().setJavaScriptEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true treats each navigation as handled, and nothing loads it. Links in
                // the page therefore leave the view where it is.
                return true;
            }
        });
        wv.loadUrl("https://pension-registry.example/transactionstatement/transactionstatement/");
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_webview9, container, false);
        return v;
    }
}
