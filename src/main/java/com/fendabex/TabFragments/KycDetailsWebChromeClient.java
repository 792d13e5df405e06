/*
 * WebView chrome client that overrides progress updates with an empty method, so loading progress
 * gets no handling.
 */
package com.fendabex.TabFragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class KycDetailsWebChromeClient extends WebChromeClient {
    public KycDetailsWebChromeClient() {
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int i) {
    }
}
