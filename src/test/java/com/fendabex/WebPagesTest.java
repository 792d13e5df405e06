/*
 * Tests three web page screens under Robolectric by driving each from its opening screen or intent
 * and checking the URL its WebView last loaded. The tests call the WebViewClient hooks by hand to
 * act out page loads and link taps. The e-sign test walks a fixed order: first the signing page
 * finishes, then back is pressed and the prompt is confirmed, then the status page finishes and
 * the close button is clicked. A local server from TestSupport supplies the base URL for the
 * signing page.
 */
package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The web page screens: UrlLoadingAfterLogin (the home screen's pension calculator),
 * OnlyWebUrlAndBack (the older landing's privacy policy) and URLWebViewWithoutTabNav (the e-sign
 * and payment page that the host or other screens open), each loading the URL it is given and going
 * on as its code says when a page finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Rebuilt before each test, so every test gets its own server and base URL.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // This flag is static, so it is cleared before each test to stop a result page reached in
        // an earlier test from changing back-press behaviour here.
        URLWebViewWithoutTabNav.finalPage = false;
    }

    /**
     * Reads the client the screen installed on its WebView, so tests can call its callbacks
     * directly.
     */
    private static WebViewClient client(WebView page) {
        return shadowOf(page).getWebViewClient();
    }

    @Test
    public void pensionCalculatorOpensInThePageAndOtherSchemesGoToTheirApps() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        click(home, R.id.tvPensionCaluclator);
        UrlLoadingAfterLogin page = next(home, UrlLoadingAfterLogin.class);
        assertEquals(ApiURLs.PENSION_CALC_URL, shadowOf(page.wvCommon).getLastLoadedUrl());
        // False means the WebView loads the https link itself.
        assertFalse(client(page.wvCommon).shouldOverrideUrlLoading(page.wvCommon, "https://portal.example/npc/result"));
        // True means the screen handled the mailto link by starting another app, so the started
        // intent is checked next.
        assertTrue(client(page.wvCommon).shouldOverrideUrlLoading(page.wvCommon, "mailto:help@portal.example"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@portal.example", mail.getDataString());
    }

    @Test
    public void privacyPolicyOfTheOlderLandingClosesBack() {
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        BaseScreen landing = Robolectric.buildActivity(BaseScreen.class).setup().get();
        click(landing, R.id.ctvPrivacyPolicy);
        OnlyWebUrlAndBack page = next(landing, OnlyWebUrlAndBack.class);
        assertEquals(landing.privacy_url, shadowOf(page.wvCommon).getLastLoadedUrl());
        click(page, R.id.close);
        assertTrue(page.isFinishing());
    }

    @Test
    public void signingPageAsksBeforeLeavingUntilItsResultPageFinishes() {
        Constants.LOGIN_STATE1 = 1;
        String url = server.url() + "eNPSMobileService/ESign?AckNumber=26121700001";
        URLWebViewWithoutTabNav page = Robolectric.buildActivity(URLWebViewWithoutTabNav.class,
                new Intent(RuntimeEnvironment.getApplication(), URLWebViewWithoutTabNav.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(page.wv).getLastLoadedUrl());
        // The signing URL is not the result page, so the button stays hidden and back still asks
        // for confirmation.
        client(page.wv).onPageFinished(page.wv, url);
        assertEquals(View.GONE, page.b1.getVisibility());
        page.onBackPressed();
        assertEquals(page.getString(R.string.are_you_sure_you_want_to_cancel_the_transaction), TestSupport.dialogText());
        // Confirming the prompt leaves the flow by opening the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(NewDashboard.class.getName(), home.getComponent().getClassName());

        // The status URL counts as the result page, so finishing it shows the button that closes
        // the screen.
        client(page.wv).onPageFinished(page.wv, server.url() + "eNPSMobileService/ESign/esignstatus?AckNumber=26121700001");
        assertEquals(View.VISIBLE, page.b1.getVisibility());
        click(page, R.id.b1);
        assertTrue(page.isFinishing());
    }
}
