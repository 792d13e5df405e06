/*
 * Runs a transaction flow in a screenshot-protected WebView and, once a result page loads, offers
 * a return button and sometimes a receipt download. onCreate reads the "url" and "pran" extras,
 * wires both buttons, configures the WebView and loads the URL. MyWebViewClient watches each
 * finished page URL and sets finalPage and the button visibility. finalPage decides what back
 * does: before a result page it asks for confirmation, and after one it acts like b1. Both exits
 * clear the task and open the dashboard or the login screen, depending on Constants.LOGIN_STATE1.
 */
package com.fendabex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.utility.BaseActivity;

public class URLWebViewT2Activation extends BaseActivity {
    /**
     * Set to this in onCreate; used as the Context for dialogs, intents and resources.
     */
    public URLWebViewT2Activation ctx;
    public DrawerLayout drawer = null;
    public ProgressBar progressBar;
    public Button b1, b2;
    public WebView wv;
    /**
     * Read from the "pran" extra and used only to build the receipt file name.
     */
    public String pran;

    @Override
    public final int getLayoutResource() {
        return R.layout.activity_urlweb_view_t2_activation;
    }

    /**
     * Starts false for each activity instance and is only ever set to true, by onPageFinished, so
     * once a result page is seen it stays true.
     */
    private boolean finalPage=false;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Re-applied on pause so the window stays excluded from screenshots and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onBackPressed() {
        if(!finalPage){
            // Before a result page, back asks for confirmation instead of leaving.
            Dialog dialog1 = new Dialog(ctx, R.style.AlertDialogCustom);
            dialog1.setContentView(R.layout.custom_alert);
            // Not cancelable, so only the yes or no buttons close the dialog.
            dialog1.setCancelable(false);
            TextView Header = dialog1.findViewById(R.id.tv1);
            Button okBtn = dialog1.findViewById(R.id.b1);
            Button cancel = dialog1.findViewById(R.id.b2);
            Header.setText(getString(R.string.are_you_sure_you_want_to_cancel_the_transaction));
            okBtn.setText(ctx.getResources().getString(R.string.yes));
            cancel.setText(ctx.getResources().getString(R.string.no));
            okBtn.setOnClickListener(v -> {
                Intent intentLogin;
                // A LOGIN_STATE1 of 1 selects the dashboard; any other value sends the user to
                // login.
                if (Constants.LOGIN_STATE1 == 1) {
                    intentLogin = new Intent(ctx, NewDashboard.class);
                } else {
                    intentLogin = new Intent(ctx, Login.class);
                }
                // CLEAR_TASK together with NEW_TASK removes this activity and everything under it,
                // so back cannot return to the transaction page.
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentLogin);
            });
            cancel.setOnClickListener(v -> dismissDialog(dialog1, v));
            dialog1.show();
        }else{
            // On a result page, back reuses b1's listener, so both exits navigate the same way.
            b1.performClick();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        String url;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent1 = getIntent();
        pran=intent1.getStringExtra("pran");

        //Initialize progress bar
        progressBar = findViewById(R.id.progressBar);

        //initialize webView
        wv = findViewById(R.id.webView1);
        //Initialize button
        b1 =findViewById(R.id.b1);
        b2 =findViewById(R.id.b2);
        //Set click listener
        b1.setOnClickListener(v -> {
            Intent intent2;
            if (Constants.LOGIN_STATE1 == 1) {
                intent2 = new Intent(ctx, NewDashboard.class);
            } else {
                intent2 = new Intent(ctx, Login.class);
            }
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        });
        b2.setOnClickListener(v -> {

            // Receipt address is PDF_URL_APY followed by pran and a fixed suffix; for example,
            // pran 1234 gives PDF_URL_APY + "1234_T2Receipt.pdf".
            loadPdfFile(ApiURLs.PDF_URL_APY+pran+"_T2Receipt.pdf");

        });

        Toolbar toolbar2 = findViewById(R.id.toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be swiped open on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setSupportActionBar(toolbar2);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar2, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        url = getIntent().getStringExtra("url");

        wv.setWebViewClient(new WebViewClient());
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);

        // Hides the bar at 100 percent; onPageStarted shows it again, so it reappears for each new
        // page.
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(final WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }
        });

        // This client replaces the plain WebViewClient set above and handles progress, link
        // routing and result detection.
        wv.setWebViewClient(new URLWebViewT2Activation.MyWebViewClient());

        wv.loadUrl(url);
        wv.clearCache(true);
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links keep loading inside the WebView; any other scheme, such as tel: or
            // mailto:, is handed to an ACTION_VIEW intent.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // Otherwise allow the OS to handle it
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this scheme; stay on the current page.
            }
            // Returns true even when no app took the link, so the WebView never tries to load a
            // non-web scheme itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Success page, matched by substring in two letter cases: both receipt and return
            // buttons appear, and back stops asking.
            if (url.contains("BillDeskT2Success") || url.contains("billdeskt2success")) {
                b2.setVisibility(View.VISIBLE);
                b1.setVisibility(View.VISIBLE);
                finalPage=true;
            }
            // Other response pages show only the return button; INVISIBLE keeps b2's layout space.
            // A URL matching both checks ends with b2 invisible, because this check runs second.
            if(url.contains("BillDeskResponse") || url.contains("UpiResponse")) {
                b2.setVisibility(View.INVISIBLE);
                b1.setVisibility(View.VISIBLE);
                finalPage=true;
            }
        }
    }
    private static void dismissDialog(Dialog dialog, View view) {
        // The "no" answer just closes the dialog and leaves the current page loaded.
        dialog.dismiss();
    }
    private void loadPdfFile(String testPDF) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is whatever the content resolver reports for the receipt URI, passed along
        // with it to the external viewer.
        intent.setDataAndType(Uri.parse(testPDF), ctx.getContentResolver().getType(Uri.parse(testPDF)));
        ctx.startActivity(intent);
    }
}
