/*
 * Loads the URL from the launching Intent's "url" extra into an embedded WebView on a screen that
 * has the toolbar and navigation drawer. onCreate sets up the drawer toggle, enables JavaScript,
 * DOM storage, wide viewport and zoom, and then installs MyWebViewClient. That client keeps http
 * and https links inside the WebView and hands any other scheme to the system. FLAG_SECURE keeps
 * the page out of screenshots.
 */
package com.fendabex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.utility.BaseActivity;

public class UrlLoadingAfterLogin extends BaseActivity {

	public WebView wvCommon;

	public DrawerLayout drawer = null;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView heading = (TextView) findViewById(R.id.tool_title);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		setSupportActionBar(toolbar);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Replaces the default up arrow with the hamburger icon, so the home button looks like a
		// drawer opener.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_new_hamburger);

		// The WebView sits inside the included common_web_view layout, so it is looked up inside
		// that view.
		wvCommon = (WebView) findViewById(R.id.common_web_view).findViewById(R.id.wvCommon);


		String url = getIntent().getStringExtra("url");
		// This plain client is replaced by MyWebViewClient further down, and MyWebViewClient is
		// the one in effect when loadUrl runs.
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
		wvCommon.setWebViewClient(new MyWebViewClient());
		wvCommon.loadUrl(url);
		// clearCache(true) empties both the memory cache and the disk cache. It is called after
		// the load has been requested.
		wvCommon.clearCache(true);

	}

	@Override
	public final int getLayoutResource() {
		return R.layout.activity_url_loading_after_login;
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Like the other drawer screens, every item only closes the drawer and returns true.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load http and https links itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}

			// Otherwise let the OS handle other schemes such as mailto links
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				// No installed app can handle this scheme; ignore the link
			}
			// Returning true keeps the WebView from loading any non-web scheme, whether or not an
			// app took the intent.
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
