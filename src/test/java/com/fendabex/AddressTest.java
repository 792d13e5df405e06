/*
 * Drives the address-update screens through Robolectric against the server from
 * TestSupport.server(), whose "service" area holds each subscriber's stored address.
 * openFromDrawer opens the screen and waits for the expected first address line.
 * comeBackFromDigiLocker then edits, proceeds and picks the Aadhaar eSign route. It feeds the
 * DigiLocker web view a finished-page callback that carries the given query string. One test
 * follows a verified reply through saving and the eSign launch, one checks that a bad hmac or an
 * error reply saves nothing, and one reads the older view's two addresses.
 */
package com.fendabex;

import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.service_request.UpdateAddressDetailsService;
import com.fendabex.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Address update through DigiLocker's Aadhaar address and eSign (UpdateAddressDetailsService,
 * the drawer's service row 5) and the older address view (UpdateAddressDetails, which nothing
 * in the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Reassigned before each test; the tests read its stored JSON directly to prove what the app
     * saved or left alone.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    private static UpdateAddressDetailsService openFromDrawer(NewDashboard home, String lineOne) {
        // Group 2, row 5 of the dashboard drawer starts UpdateAddressDetailsService; next then
        // returns the activity that was started.
        drawer(home, 2, 5);
        UpdateAddressDetailsService screen = next(home, UpdateAddressDetailsService.class);
        // The address loads asynchronously, so this waits for the caller's expected first line;
        // the later reopen in the first test relies on this to show the saved address is read
        // back.
        waitFor("the address", () -> text(screen, R.id.tvrLineOne).equals(lineOne));
        return screen;
    }

    /** Edit, proceed, the Aadhaar eSign choice; then DigiLocker's page comes back with this address. */
    private static void comeBackFromDigiLocker(UpdateAddressDetailsService screen, String redirect) {
        click(screen, R.id.btnEdit);
        // Confirms the dialog that btnEdit opens; the eSign radio choice is made only after that.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
        ((RadioButton) screen.findViewById(R.id.rbAadharEsign)).setChecked(true);
        // Checking rbAadharEsign shows the DigiLocker panel, whose web view should already hold
        // the request URL with the logged-in PRAN as acknowledgement number.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llDigiLocker).getVisibility());
        WebView page = screen.findViewById(R.id.wvDigiLocker);
        assertEquals(ApiURLs.CB_MAKE_PAYMENT + "AadhaRequest?AckNumber=110011001100", shadowOf(page).getLastLoadedUrl());
        // The reply reaches the screen through its WebViewClient's onPageFinished with an
        // AadhaResponse URL; redirect supplies that URL's query.
        shadowOf(page).getWebViewClient().onPageFinished(page, ApiURLs.CB_MAKE_PAYMENT + "AadhaResponse?" + redirect);
    }

    @Test
    public void addressFromDigiLockerIsSavedAndSigned() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        UpdateAddressDetailsService screen = openFromDrawer(home, "Paud Road, House 4");
        assertEquals("Pune", text(screen, R.id.tvrDistrict));
        // The hmac is md5 of the code followed by the state, "DL7781" + "110011001100", so it
        // matches the code sent and the reply verifies.
        comeBackFromDigiLocker(screen, "code=DL7781&hmac=" + StandInServer.md5("DL7781110011001100") + "&state=110011001100");
        waitFor("the Aadhaar address", () -> screen.findViewById(R.id.llSubmit).getVisibility() == View.VISIBLE);
        assertEquals("B-204, FC Road Opp. Post Office, Deccan Gymkhana Pune Maharashtra India 411004", text(screen, R.id.tvrAfterAddress));
        click(screen, R.id.btnSubmit);
        Intent[] esign = new Intent[1];
        // getNextStartedActivity returns null until the screen starts one; the one-slot array lets
        // the lambda keep the intent it caught.
        waitFor("the eSign page", () -> (esign[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(URLWebViewWithoutTabNav.class.getName(), esign[0].getComponent().getClassName());
        // The eSign URL joins PRAN, date of birth, the acknowledgement number and the e-mail, with
        // "@" encoded as %40, plus a file name of PRAN followed by "_Address.pdf".
        assertEquals(ApiURLs.CB_ESIGN + "PRAN=110011001100&DOB=15/08/1975&RequestType=AccountDetails&AckNumber=ADR100001"
                + "&Email=ravi.kumar%40mail.example&FileName=110011001100_Address.pdf", esign[0].getStringExtra("url"));
        JsonObject saved = server.area("service").getAsJsonObject("subscribers").getAsJsonObject("110011001100")
                .getAsJsonObject("Address").getAsJsonObject("Correspondence");
        assertEquals("411004", saved.get("PinCode").getAsString());
        assertEquals("Pune", saved.get("City").getAsString());
        // Reopening must now show "FC Road, B-204" as the first line, so the saved address is what
        // the screen reads.
        openFromDrawer(home, "FC Road, B-204");
    }

    @Test
    public void olderViewShowsBothAddresses() {
        TestSupport.logIn("220022002200", "Retire#2040");
        // Built directly because nothing in the app starts it; it still needs the login above.
        UpdateAddressDetails screen = Robolectric.buildActivity(UpdateAddressDetails.class).setup().get();
        waitFor("the addresses", () -> text(screen, R.id.tvCAFlatRoomDoorNmuber).equals("C-17"));
        assertEquals("Lajpat Nagar", text(screen, R.id.tvCAAreaLocalityTaluak));
        assertEquals("Delhi", text(screen, R.id.tvPAStateUnionTeritory));
        assertEquals("India", text(screen, R.id.tvPACountry));
        assertEquals("110024", text(screen, R.id.tvPAPincode));
        assertEquals("Anita Sharma", text(screen, R.id.tvSubscriberName));
    }

    @Test
    public void anUnverifiedOrFailedDigiLockerReplyIsRefused() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        UpdateAddressDetailsService screen = openFromDrawer(home, "Paud Road, House 4");
        // Captured before the reply so awaitDialog waits for a newer dialog rather than accepting
        // this one.
        Dialog shown = ShadowDialog.getLatestDialog();
        // The hmac is computed over "DL7782" while the code sent is "DL7781", so verification must
        // fail.
        comeBackFromDigiLocker(screen, "code=DL7781&hmac=" + StandInServer.md5("DL7782110011001100") + "&state=110011001100");
        assertEquals("The DigiLocker response could not be verified. Please try again.", awaitDialog(shown));
        // After a refused reply, submit stays hidden and the web view stays visible for another
        // try.
        assertEquals(View.GONE, screen.findViewById(R.id.llSubmit).getVisibility());
        WebView page = screen.findViewById(R.id.wvDigiLocker);
        assertEquals(View.VISIBLE, page.getVisibility());
        // An error reply with no code gives the generic retry message instead of the verification
        // one.
        shadowOf(page).getWebViewClient().onPageFinished(page, ApiURLs.CB_MAKE_PAYMENT + "AadhaResponse?error=access_denied&error_description=denied");
        assertEquals("Please try again", TestSupport.dialogText());
        assertEquals(View.VISIBLE, page.getVisibility());
        // The stored PinCode is still "411005", so neither refused reply wrote an address.
        assertTrue(server.area("service").getAsJsonObject("subscribers").getAsJsonObject("110011001100")
                .getAsJsonObject("Address").getAsJsonObject("Correspondence").get("PinCode").getAsString().equals("411005"));
    }
}
