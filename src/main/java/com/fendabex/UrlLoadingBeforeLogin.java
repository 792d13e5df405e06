/*
 * Shows the URL from the launching Intent's "url" extra in a WebView on a plain screen with a
 * title and a close icon, without the drawer used after login. The WebView settings and
 * MyWebViewClient's routing match the after-login screen. http and https stay in the WebView,
 * other schemes go to the system, and schemes that no app handles are dropped.
 */
package com.fendabex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendabex.utility.SuperClass;

public class UrlLoadingBeforeLogin extends SuperClass {

	public WebView wvCommon;

	public ImageView close;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);


			// The layout is set here, before any findViewById call, which would otherwise return
			// null.
			setContentView(R.layout.activity_url_loading_bafore_login);

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);

			wvCommon = (WebView) findViewById(R.id.common_web_view).findViewById(R.id.wvCommon);

			close = (ImageView) findViewById(R.id.close);

			TextView title = (TextView) findViewById(R.id.toolbar_title);
			title.setText(getResources().getString(R.string.nps));
			// The close icon ends this activity through onCloseClicked.
			close.setOnClickListener(this :: onCloseClicked);


			String url = getIntent().getStringExtra("url");
			wvCommon.setWebViewClient(new WebViewClient());
			wvCommon.getSettings().setDomStorageEnabled(true);
			wvCommon.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wvCommon.getSettings().setUseWideViewPort(true);
			wvCommon.getSettings().setLoadWithOverviewMode(true);
			wvCommon.getSettings().setJavaScriptEnabled(true);
			wvCommon.getSettings().setBuiltInZoomControls(true);
			wvCommon.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
				}
			});
			// This client replaces the plain WebViewClient set above and decides how links are
			// routed.
			wvCommon.setWebViewClient(new MyWebViewClient());
			wvCommon.loadUrl(url);
			wvCommon.clearCache(true);


	}

	private void onCloseClicked(View v) {
		// Finishing returns to the screen below this one in the back stack.
		finish();
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				// http and https links load inside the WebView.
				return false;
			}

			// Otherwise let the OS handle other schemes such as mailto links
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app handles this scheme; ignore the link
			}
			// True stops the WebView from trying to load non-web schemes, even when no app could
			// open them.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap
				favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}
	}
}
