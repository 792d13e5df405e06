/*
 * Drives the PAN update and Aadhaar seeding screens end to end under Robolectric against the test
 * server from TestSupport.server(), logging in, filling fields and reading back both the dialogs
 * shown and the subscriber records the server keeps. Most flows follow one order: capture the
 * latest dialog, act, wait for a newer consent alert, tick it through consent(), then wait for the
 * result dialog that follows it. Static flags in Constants and the server's stored subscriber data
 * are checked after each success or refusal.
 */
package com.fendabex;

import static com.fendabex.ServiceScreens.deliverImage;
import static com.fendabex.ServiceScreens.drawer;
import static com.fendabex.ServiceScreens.okDialog;
import static com.fendabex.ServiceScreens.photo;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.fendabex.reuse.ApiURLs;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Globals;
import com.fendabex.reuse.ServerMethod;
import com.fendabex.standin.StandInServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * PAN update with the card's image (PanSeeding, the drawer's service row 1; PanUpdate, which
 * nothing in the app starts) and Aadhaar seeding by OTP (AadhaarSeeding, started by the host)
 * and through the e-KYC page of the older home's prompt (MainActivity, URLWebViewAadhaar); and
 * their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class PanAadhaarTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // A fresh server is taken before each test, so subscriber records changed by one test
        // start over in the next.
        server = TestSupport.server();
        // Globals holds image data in static state, so it is cleared to keep a picture chosen in
        // one test from reaching the next.
        Globals.resetImageData();
    }

    /**
     * Opens the screen through the drawer entry at (2, 1) and returns the PanSeeding activity
     * started next.
     */
    private static PanSeeding openPanSeeding(NewDashboard home) {
        drawer(home, 2, 1);
        return next(home, PanSeeding.class);
    }

    /** Waits for a consent alert (its declaration text jtv1 shown) other than the dialog shown before. */
    private static void awaitConsent(Dialog before) {
        // Comparing with the captured dialog keeps an older dialog that is still showing from
        // passing the wait; before may be null, which accepts any dialog.
        waitFor("the declaration", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jtv1) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.jtv1).getVisibility() == View.VISIBLE);
    }

    /** Ticks the declaration of the latest dialog (the consent alerts) and confirms it. */
    private static void consent() {
        // Acts on the latest dialog, so it must run right after the consent alert appears and
        // before anything else shows a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb1)).setChecked(true);
        dialog.findViewById(R.id.b1).performClick();
    }

    /**
     * The same PAN goes into both fields so the match check passes; the button differs per screen:
     * b2 on PanSeeding, b1 on PanUpdate.
     */
    private static void validatePan(Activity screen, String pan, int button) {
        type(screen, R.id.et1, pan);
        type(screen, R.id.et2, pan);
        click(screen, button);
    }

    @Test
    public void panUpdatedWithTheCardsImage() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        PanSeeding screen = openPanSeeding(home);
        click(screen, R.id.b0);
        deliverImage(screen, photo("pan-card.jpg"));
        // The validation below is only sent once the picked image has been taken in and
        // panIsSelected turns true.
        waitFor("the image", () -> screen.panIsSelected);
        // Captured so awaitConsent waits for the consent alert raised by the validation and not
        // for this older dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        validatePan(screen, "ABCPK9876Q", R.id.b2);
        awaitConsent(shown);
        // The consent alert's tv0 carries the name the server holds for this subscriber, which
        // shows the PAN was checked before consent.
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv0)).getText().toString().contains("KUMAR RAVI"));
        Dialog consentDialog = ShadowDialog.getLatestDialog();
        consent();
        assertEquals("Your PAN ABCPK9876Q has been updated in your NPS account", awaitDialog(consentDialog));
        // The stored PAN has changed from the earlier value, which the refusal test expects to
        // stay as ABCPK1234F.
        assertEquals("ABCPK9876Q", server.subscriber("110011001100").get("PAN").getAsString());
        assertTrue(Constants.Login_Constants_PANSeeding);
        // A stored PanDocument size above zero shows the card image was sent along with the
        // update.
        assertTrue(server.area("service").getAsJsonObject("subscribers").getAsJsonObject("110011001100")
                .getAsJsonObject("PanDocument").get("SizeKb").getAsInt() > 0);
    }

    @Test
    public void panLengthsAnInvalidOrTakenPanAndAMissingImageAreRefused() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        PanSeeding screen = openPanSeeding(home);
        // Nine characters fail the length check, and the alert appears at once, so dialogText is
        // read with no wait.
        validatePan(screen, "ABCPK9876", R.id.b2);
        assertEquals(string(R.string.please_enter_valid_pan_number), TestSupport.dialogText());
        type(screen, R.id.et1, "ABCPK9876Q");
        type(screen, R.id.et2, "ABCPK9876R");
        click(screen, R.id.b2);
        // The fields differ only in the last character (Q against R), which is enough for the
        // match check to refuse.
        assertEquals(string(R.string.pan_number_should_be_same_in_both_the_fields), TestSupport.dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        validatePan(screen, "ZZZPZ0000Z", R.id.b2);
        // This value passes the local checks, so the refusal comes back from the server's PAN
        // validation.
        assertEquals("The PAN is not valid as per the Income Tax Department", awaitDialog(shown));
        shown = ShadowDialog.getLatestDialog();
        validatePan(screen, "ABCPK9876Q", R.id.b2);
        awaitConsent(shown);
        Dialog consentDialog = ShadowDialog.getLatestDialog();
        consent();
        // A valid PAN with no image picked gets as far as consent and is refused only then.
        assertEquals("Please upload the image of your PAN card", awaitDialog(consentDialog));

        // A second screen is opened from the same home, this time with an image, to reach the
        // server's check that the PAN belongs to no other PRAN.
        PanSeeding again = openPanSeeding(home);
        click(again, R.id.b0);
        deliverImage(again, photo("pan-card.jpg"));
        waitFor("the image", () -> again.panIsSelected);
        Dialog before = ShadowDialog.getLatestDialog();
        validatePan(again, "BCDPS5678K", R.id.b2);
        awaitConsent(before);
        Dialog consentAgain = ShadowDialog.getLatestDialog();
        consent();
        assertEquals("This PAN is linked to another PRAN", awaitDialog(consentAgain));
        // After both refusals the subscriber still has the PAN stored before the test.
        assertEquals("ABCPK1234F", server.subscriber("110011001100").get("PAN").getAsString());
    }

    @Test
    public void olderPanScreenTakesThePickedImage() {
        TestSupport.logIn("110011001100", "Pension@123");
        // PanUpdate is built directly, with no intent extras.
        PanUpdate screen = Robolectric.buildActivity(PanUpdate.class).setup().get();
        // Passing null lets any dialog end the wait; the screen first asks for the PRAN, and that
        // alert is dismissed before input.
        assertEquals("Please give the PRAN", awaitDialog(null));
        okDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        validatePan(screen, "ABCPK9876Q", R.id.b1);
        awaitConsent(shown);
        consent();
        // On this screen consent reveals the image layout and does not submit yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgLay).getVisibility());
        click(screen, R.id.b0);
        deliverImage(screen, photo("pan-card-2.jpg"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        // The update is submitted only here, with the PAN validated earlier and the image just
        // delivered.
        click(screen, R.id.b2);
        assertEquals("Your PAN ABCPK9876Q has been updated in your NPS account", awaitDialog(before));
        assertEquals("ABCPK9876Q", server.subscriber("110011001100").get("PAN").getAsString());
    }

    /** Enters the Aadhaar number twice, consents, and waits for the OTP to be sent. */
    private static void requestOtp(AadhaarSeeding screen, String aadhaar) {
        type(screen, R.id.et1, aadhaar);
        type(screen, R.id.et2, aadhaar);
        click(screen, R.id.b1);
        // The consent alert is shown synchronously by the click, so the latest dialog here is the
        // one consent() ticks; awaitDialog then waits for the reply that follows it.
        Dialog shown = ShadowDialog.getLatestDialog();
        consent();
        awaitDialog(shown);
    }

    @Test
    public void aadhaarSeededAfterTheOtpAndTheNameCheck() {
        TestSupport.logIn("220022002200", "Retire#2040");
        // Right after login the seeding flag is false for this subscriber, so the later true can
        // only come from this flow.
        assertEquals(false, Constants.Login_Constants_AadhaarSeeding);
        AadhaarSeeding screen = Robolectric.buildActivity(AadhaarSeeding.class).setup().get();
        requestOtp(screen, "567856785674");
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), TestSupport.dialogText());
        okDialog();
        // The OTP layout is only shown once the OTP has been sent.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otpLay).getVisibility());
        Dialog shown = ShadowDialog.getLatestDialog();
        // The OTP is read back from the server; typing it is enough to go on, with no button
        // click, and a consent alert follows.
        type(screen, R.id.et3, server.lastOtp());
        awaitConsent(shown);
        Dialog kyc = ShadowDialog.getLatestDialog();
        consent();
        assertEquals("Your Aadhaar number has been seeded with your PRAN", awaitDialog(kyc));
        assertTrue(server.subscriber("220022002200").get("AadhaarSeeding").getAsBoolean());
        // Logging in again reloads Constants from the server, which is where the seeding flag
        // becomes true.
        TestSupport.logIn("220022002200", "Retire#2040");
        assertTrue(Constants.Login_Constants_AadhaarSeeding);
    }

    @Test
    public void aadhaarLengthsUnknownOrSeededNumbersAndWrongOtpsAreRefused() {
        TestSupport.logIn("220022002200", "Retire#2040");
        AadhaarSeeding screen = Robolectric.buildActivity(AadhaarSeeding.class).setup().get();
        // Eleven digits fail the length check before the second field is looked at.
        type(screen, R.id.et1, "56785678567");
        click(screen, R.id.b1);
        assertEquals(string(R.string.please_enter_valid_aadhaar_number), TestSupport.dialogText());
        type(screen, R.id.et1, "567856785674");
        type(screen, R.id.et2, "567856785675");
        click(screen, R.id.b1);
        assertEquals(string(R.string.aadhaar_number_should_be_same_in_both_the_fields), TestSupport.dialogText());
        requestOtp(screen, "234523452345");
        // Passes the local checks but the server knows no such number.
        assertEquals("Please enter a valid Aadhaar number", TestSupport.dialogText());
        requestOtp(screen, "456745674563");
        assertEquals("This Aadhaar number is already seeded with a PRAN", TestSupport.dialogText());
        requestOtp(screen, "567856785674");
        // Dismisses the OTP-sent alert so the OTP layout can be used.
        okDialog();
        // A three-digit OTP is refused on the screen with the invalid_otp string, without reaching
        // the server.
        type(screen, R.id.et3, "123");
        click(screen, R.id.b2);
        assertEquals(string(R.string.invalid_otp), TestSupport.dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Picks a six-digit OTP sure to differ from the one just sent: 222222 if the server sent
        // 111111, otherwise 111111.
        type(screen, R.id.et3, server.lastOtp().equals("111111") ? "222222" : "111111");
        assertEquals("Invalid OTP. Please enter the OTP sent to the mobile number linked with your Aadhaar.", awaitDialog(shown));
        // After the wrong OTP the subscriber's seeding flag has stayed false.
        assertEquals(false, server.subscriber("220022002200").get("AadhaarSeeding").getAsBoolean());
    }

    @Test
    public void olderHomesPromptSeedsAadhaarThroughTheEkycPage() {
        TestSupport.logIn("220022002200", "Retire#2040");
        // Clears activities queued by the login so the queue only holds what the older home
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        // the balance's pulse (two animations that restart each other) would keep the looper busy for good
        start.get().findViewById(R.id.rl1).getAnimation().setAnimationListener(null);
        MainActivity oldHome = start.start().postCreate(null).resume().visible().get();
        assertTrue(TestSupport.dialogText().contains(string(R.string.aadhaar_number)));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        // A one-element array lets the lambda below store the intent it finds.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor("the e-KYC page", () -> (started[0] = shadowOf(oldHome).getNextStartedActivityForResult()) != null);
        assertEquals(URLWebViewAadhaar.class.getName(), started[0].intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Map<String, String> form = (HashMap<String, String>) started[0].intent.getSerializableExtra("postBody");
        URLWebViewAadhaar page = Robolectric.buildActivity(URLWebViewAadhaar.class, started[0].intent).setup().get();

        // what the e-KYC page does once the resident has authenticated there
        Map<String, String> back = new HashMap<>(form);
        back.put("Aadhaar", "567856785674");
        // The form plus the authenticated Aadhaar number is posted to the callback URL, as the
        // page would after authentication.
        ServerMethod.postParams(page, ApiURLs.AADHAAR_CALL_BACK_URL, back);
        WebView view = page.findViewById(R.id.wvCommon);
        // The shadow WebView loads nothing, so the page-finished callback for the callback URL is
        // fired by hand; the page then finishes with RESULT_OK.
        shadowOf(view).getWebViewClient().onPageFinished(view, ApiURLs.AADHAAR_CALL_BACK_URL);
        waitFor("the e-KYC result", page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        Dialog shown = ShadowDialog.getLatestDialog();
        // Hands the page's result back to the older home, which then raises the consent alert for
        // seeding.
        shadowOf(oldHome).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        awaitConsent(shown);
        Dialog kyc = ShadowDialog.getLatestDialog();
        consent();
        assertEquals("Your Aadhaar number has been seeded with your PRAN", awaitDialog(kyc));
        assertTrue(server.subscriber("220022002200").get("AadhaarSeeding").getAsBoolean());
    }
}
