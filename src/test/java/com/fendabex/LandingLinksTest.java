package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;
import com.fendabex.subscriber_registration.BasicDetails;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Language and pop-up, public links, dial intents, FAQs: the landing screen's links. */
@RunWith(RobolectricTestRunner.class)
public class LandingLinksTest {
    /**
     * Set before each test; tests edit its data() JSON to shape replies and read it back to check
     * what the app reported.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // Marks the intro as done, so the landing shows its links at once rather than the three
        // intro pages that LandingTest walks through.
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
    }

    /** Opens the language menu and picks its only entry, the other language. */
    private static void switchLanguage(NewUiLanding landing) {
        click(landing, R.id.tvLanguage);
        // The language menu is a popup window whose content view is either the ListView itself or
        // a group holding the list as its first child, so the next line handles both shapes.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = popup instanceof ListView ? (ListView) popup : (ListView) popup.getChildAt(0);
        // Position 0 is the menu's only entry, the language not in use, so calling this twice
        // brings the screen back to where it started.
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void languageSwitchesToHindiAndBack() {
        NewUiLanding landing = TestSupport.landing();
        switchLanguage(landing);
        // After one switch, the label, the saved language preference and the first locale of the
        // resources all show Hindi.
        assertEquals("Hindi", ((TextView) landing.findViewById(R.id.tvLanguage)).getText().toString());
        assertEquals("hi", Database.loadPreferences(landing, "language"));
        assertEquals("hi", landing.getResources().getConfiguration().getLocales().get(0).getLanguage());

        switchLanguage(landing);
        assertEquals("English", ((TextView) landing.findViewById(R.id.tvLanguage)).getText().toString());
        assertEquals("en", Database.loadPreferences(landing, "language"));
        // The way back to English is checked against the JVM default locale rather than the
        // resources' configuration.
        assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());
    }

    @Test
    public void landingPopUpImageOpensRegistration() {
        JsonObject popup = server.data().getAsJsonObject("popups").getAsJsonObject("Landing");
        popup.addProperty("Popupshow", "Y");
        popup.addProperty("ImageName", "join.png");
        popup.addProperty("Url", "https://portal.example/registration/subscriberregistration");
        NewUiLanding landing = TestSupport.landing();
        // The pop-up only appears after the server replies, so the test polls until the latest
        // dialog is showing.
        waitFor("the pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View image = dialog.findViewById(R.id.ivGotoRegistration);
        assertEquals(View.VISIBLE, image.getVisibility());
        // Clicking the image must both close the dialog and start registration's BasicDetails
        // screen.
        image.performClick();
        assertFalse(dialog.isShowing());
        next(landing, BasicDetails.class);

        // a reply that comes after the landing has closed shows nothing
        Robolectric.buildActivity(NewUiLanding.class).create().destroy();
        TestSupport.awaitReplies("the pop-up reply");
        // Had that late reply shown a dialog, the latest dialog would no longer be the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void publicLinksOpenTheirPages() {
        NewUiLanding landing = TestSupport.landing();
        // The two arrays are parallel: each view opens UrlLoadingBeforeLogin, whose web view must
        // load the URL at the same index.
        int[] views = {R.id.tvPensionCaluclator, R.id.ctvPrivacyPolicy, R.id.ctvTermsOfUse};
        String[] urls = {ApiURLs.PENSION_CALC_URL, ApiURLs.PRIVACY_POLICY, ApiURLs.TERMS_OF_USE};
        for (int i = 0; i < views.length; i++) {
            click(landing, views[i]);
            UrlLoadingBeforeLogin page = next(landing, UrlLoadingBeforeLogin.class);
            assertEquals(urls[i], shadowOf(page.wvCommon).getLastLoadedUrl());
        }

        click(landing, R.id.tvReturnsCalculator);
        Intent browser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiURLs.RETURN_CALC_URL, browser.getDataString());
        // The hit is sent in the background, so the test waits for the key before checking that
        // exactly one was counted.
        waitFor("the hit to be counted", () -> server.data().getAsJsonObject("stats").has("RC"));
        assertEquals(1, server.data().getAsJsonObject("stats").get("RC").getAsInt());

        // Join NPS opens a Chrome custom tab: the intent names the Chrome package and carries the
        // custom tabs session extra.
        click(landing, R.id.btnJoinNps);
        Intent tab = shadowOf(landing).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://portal.example/registration/subscriberregistration", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // without Chrome, the default browser opens the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo otherBrowser = new ResolveInfo();
        otherBrowser.activityInfo = new ActivityInfo();
        otherBrowser.activityInfo.packageName = "org.example.browser";
        otherBrowser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(landing.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, tab.getData()), otherBrowser);
        click(landing, R.id.btnJoinNps);
        Intent opened = shadowOf(landing).getNextStartedActivity();
        // The fallback intent has no package, so it is left to the system to resolve, and it
        // carries the same URL.
        assertNull(opened.getPackage());
        assertEquals(tab.getDataString(), opened.getDataString());
    }

    @Test
    public void getBalanceAndCallUsOpenTheDialer() {
        NewUiLanding landing = TestSupport.landing();
        // Get Balance first shows an explanation dialog; only its b1 button leads on, and the
        // dialog must be closed by the time the dialer opens.
        click(landing, R.id.tvGetBalance);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.dialogText().startsWith("Know your value of investment under NPS on SMS"));
        dialog.findViewById(R.id.b1).performClick();
        assertFalse(dialog.isShowing());
        Intent dial = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100001", dial.getDataString());

        // Call Us goes straight to the dialer, with no dialog and with a different number.
        click(landing, R.id.tvCallUs);
        dial = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100002", dial.getDataString());
    }

    @Test
    public void faqCardsOpenAndClose() {
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.tvFaqs);
        FAQS faqs = next(landing, FAQS.class);
        // Card bodies start collapsed; tapping the second card's head expands its body, whose
        // first child holds the answer text.
        View body = faqs.findViewById(R.id.card2_Body);
        assertEquals(View.GONE, body.getVisibility());
        click(faqs, R.id.cardHead2);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertTrue(((TextView) ((ViewGroup) body).getChildAt(0)).getText().length() > 0);
    }
}
