/*
 * Shows a web flow in a screenshot-protected WebView with a close icon and a done button, asking
 * for confirmation before leaving unless a completion page is loaded. onCreate resets the static
 * finalPage, wires the close icon and b1, configures the WebView and loads the "url" extra.
 * MyWebViewClient sets finalPage and shows b1 on completion URLs, and clears the flag and hides b1
 * on every other page. The close icon and b1 finish the activity, directly on a completion page or
 * after a yes. Back instead clears the task and opens the dashboard or login after a yes, or acts
 * like b1 on a completion page.
 */
package com.fendabex;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendabex.reuse.Constants;
import com.fendabex.utility.SuperClass;

public class URLWebViewWithoutTabNav extends SuperClass {
    public URLWebViewWithoutTabNav ctx;
    public ProgressBar progressBar;
    /**
     * Done button, hidden on ordinary pages and shown by onPageFinished only on completion pages.
     */
    public Button b1;
    public WebView wv;
    /**
     * Static, so the value outlives this activity and is shared by every instance. onCreate
     * resets it, so a new screen starts out asking for confirmation.
     */
    public static boolean finalPage=false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urlweb_view_without_tab_nav);
        ctx = this;
        finalPage = false;
        String url;

        // Blocks screenshots and screen recording of this window for its lifetime.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        progressBar = findViewById(R.id.progressBar);
        wv = findViewById(R.id.webView1);
        b1 =findViewById(R.id.b1);

        ImageView cross = findViewById(R.id.close);
        cross.setOnClickListener(v -> {
            // Before a completion page the close icon asks first; on a completion page it finishes
            // at once.
            if(!finalPage){
                Dialog dialog1 = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog1.setContentView(R.layout.custom_alert);
                // Not cancelable, so only yes or no can close it.
                dialog1.setCancelable(false);
                TextView Header = dialog1.findViewById(R.id.tv1);
                Button okBtn = dialog1.findViewById(R.id.b1);
                Button cancel = dialog1.findViewById(R.id.b2);
                Header.setText(getString(R.string.are_you_sure_you_want_to_cancel_the_transaction));
                okBtn.setText(ctx.getResources().getString(R.string.yes));
                cancel.setText(ctx.getResources().getString(R.string.no));
                okBtn.setOnClickListener(v224 -> {
                    // Clears the shared flag again in case a completion page finished loading
                    // while the dialog was open.
                    finalPage = false;
                    finish();
                });
                cancel.setOnClickListener(v2243 -> dismissDialogOnCreate(dialog1, v2243));
                dialog1.show();
            }else finish();
        });

        b1.setOnClickListener(v -> {
            // Same confirm-or-finish logic as the close icon; since b1 is shown on completion
            // pages, a tap there usually takes the finish branch.
            if(!finalPage){
                Dialog dialog1 = new Dialog(ctx, R.style.AlertDialogCustom);
                dialog1.setContentView(R.layout.custom_alert);
                dialog1.setCancelable(false);
                TextView Header = dialog1.findViewById(R.id.tv1);
                Button okBtn = dialog1.findViewById(R.id.b1);
                Button cancel = dialog1.findViewById(R.id.b2);
                Header.setText(getString(R.string.are_you_sure_you_want_to_cancel_the_transaction));
                okBtn.setText(ctx.getResources().getString(R.string.yes));
                cancel.setText(ctx.getResources().getString(R.string.no));
                okBtn.setOnClickListener(v222 -> {
                    finalPage = false;
                    finish();
                });
                cancel.setOnClickListener(v222 -> dismissDialogOnBackPressed(dialog1, v222));
                dialog1.show();
            }else finish();
        });

        url = getIntent().getStringExtra("url");

        wv.setWebViewClient(new WebViewClient());
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(true);

        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(final WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }
        });

        wv.setWebViewClient(new URLWebViewWithoutTabNav.MyWebViewClient());

        // The URL comes straight from the "url" extra.
        wv.loadUrl(url);
        wv.clearCache(true);
    }

    @Override
    public void onBackPressed() {
        // Unlike the close icon, confirming here does not just finish: it clears the task and
        // opens the dashboard or login.
        if(!finalPage){
            Dialog dialog1 = new Dialog(ctx, R.style.AlertDialogCustom);
            dialog1.setContentView(R.layout.custom_alert);
            dialog1.setCancelable(false);
            TextView Header = dialog1.findViewById(R.id.tv1);
            Button okBtn = dialog1.findViewById(R.id.b1);
            Button cancel = dialog1.findViewById(R.id.b2);
            Header.setText(getString(R.string.are_you_sure_you_want_to_cancel_the_transaction));
            okBtn.setText(ctx.getResources().getString(R.string.yes));
            cancel.setText(ctx.getResources().getString(R.string.no));
            okBtn.setOnClickListener(v -> {
                Intent intentLogin;
                // A LOGIN_STATE1 of 1 selects the dashboard; any other value selects login.
                if (Constants.LOGIN_STATE1 == 1) {
                    intentLogin = new Intent(ctx, NewDashboard.class);
                } else {
                    intentLogin = new Intent(ctx, Login.class);
                }
                // CLEAR_TASK with NEW_TASK removes this activity and its task, so back cannot
                // reach the web flow again.
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentLogin);
            });
            cancel.setOnClickListener(v -> dismissDialogOnBackPressed(dialog1, v));
            dialog1.show();
        }else{
            // On a completion page, back runs b1's listener, which finishes because finalPage is
            // true.
            b1.performClick();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links stay in the WebView; other schemes go to an ACTION_VIEW intent.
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
            // Returns true even when no app handled the link, so the WebView does not try to load
            // it.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Completion pages are recognised by any of four substrings in the loaded URL; for
            // example, a URL containing offline-kyc sets the flag and shows b1.
            if (url.contains("esignstatus") || url.contains("UpiResponse") || url.contains("offline-kyc") || url.contains("UpdateEsignDocumentStatus")) {
                finalPage=true;
                b1.setVisibility(View.VISIBLE);
            }else {
                // Each other page clears the flag and hides b1, so moving on from a completion
                // page brings the confirmation back.
                finalPage=false;
                b1.setVisibility(View.GONE);
            }
        }
    }
    private static void dismissDialogOnCreate(Dialog dialog, View view) {
        dialog.dismiss();
    }
    /**
     * Used by both the b1 dialog and the back dialog; answering no only dismisses, keeping the
     * user on the page.
     */
    private static void dismissDialogOnBackPressed(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
