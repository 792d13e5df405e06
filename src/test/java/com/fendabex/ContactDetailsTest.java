package com.fendabex;

import static com.fendabex.ServiceScreens.okDialog;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fendabex.TabBarControllers.Profile;
import com.fendabex.TabBarControllers.UpdateContactDetails;
import com.fendabex.reuse.Constants;
import com.fendabex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Change of mobile and change of e-mail (UpdateContactDetails, from the profile's edit links
 * open it: "flag" 0 the mobile tab, 1 the e-mail tab), with the SMS OTP; and their checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    /**
     * Builds the screen directly with the "flag" extra (0 mobile tab, 1 e-mail tab) and returns it
     * only once the field shows the expected value. The value arrives after setup, so the helper
     * polls with waitFor instead of asserting at once.
     */
    private static UpdateContactDetails open(Activity from, int tab, int field, String shows) {
        UpdateContactDetails screen = Robolectric.buildActivity(UpdateContactDetails.class,
                new Intent(from, UpdateContactDetails.class).putExtra("flag", tab)).setup().get();
        waitFor("the contact details", () -> screen.findViewById(field) != null && text(screen, field).equals(shows));
        return screen;
    }

    @Test
    public void mobileChangedFromTheProfileWithAnOtpShowsInTheProfile() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        click(home, R.id.entireLay2);
        Profile profile = TestSupport.next(home, Profile.class);
        // The profile fills in after it opens, so the test waits for the present mobile before
        // pressing its edit link.
        waitFor("the profile", () -> text(profile, R.id.tv_Mobile).trim().equals("9876543210"));
        click(profile, R.id.tv_Mobile_Edit);
        UpdateContactDetails screen = TestSupport.next(profile, UpdateContactDetails.class);
        waitFor("the contact details", () -> text(screen, R.id.et11).equals("9876543210"));
        // b11 is pressed before the new number is typed, as in every mobile case here.
        click(screen, R.id.b11);
        type(screen, R.id.et11, "9988776655");
        click(screen, R.id.b12);
        // Null is passed because no dialog has been shown yet in this test.
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(null));
        okDialog();
        type(screen, R.id.et14, server.lastOtp());
        // The notice dialog is captured before submitting, so the wait below is for the server's
        // reply and not for the OTP notice.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b13);
        assertEquals("Your contact details have been updated", awaitDialog(shown));
        // The shared login constant is updated in the process, and the server record changes too.
        assertEquals("9988776655", Constants.Login_Constants_MobileNo);
        assertEquals("9988776655", server.subscriber("110011001100").get("Mobile").getAsString());
        // A new Profile is built from scratch to prove that it reads the changed number.
        Profile again = Robolectric.buildActivity(Profile.class).setup().get();
        waitFor("the profile", () -> text(again, R.id.tv_Mobile).trim().equals("9988776655"));
    }

    @Test
    public void emailChangedWithAnOtpShowsOnTheNextRead() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        UpdateContactDetails screen = open(home, 1, R.id.et22, "anita.sharma@mail.example");
        click(screen, R.id.b21);
        type(screen, R.id.et22, "anita.s@post.example");
        click(screen, R.id.b22);
        assertEquals(string(R.string.otp_has_been_sent_to_your_email), awaitDialog(null));
        okDialog();
        type(screen, R.id.et24, server.lastOtp());
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b23);
        assertEquals("Your contact details have been updated", awaitDialog(shown));
        assertEquals("anita.s@post.example", Constants.Login_Constants_Email);
        // The mobile on the server is unchanged after an e-mail change.
        assertEquals("9123456780", server.subscriber("220022002200").get("Mobile").getAsString());
        // Reopening the e-mail tab must show the new address, which is the "next read".
        open(home, 1, R.id.et22, "anita.s@post.example");
    }

    @Test
    public void mobileAndTelephoneLengthsAndAWrongOtpAreRefused() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        UpdateContactDetails screen = open(home, 0, R.id.et11, "9876543210");
        click(screen, R.id.b11);
        // Nine digits, one short of the ten that a mobile number has here, so it is refused.
        type(screen, R.id.et11, "998877665");
        click(screen, R.id.b12);
        assertEquals(string(R.string.please_enter_valid_mobile_number), TestSupport.dialogText());
        // The present number is refused as no change.
        type(screen, R.id.et11, "9876543210");
        click(screen, R.id.b12);
        assertEquals(string(R.string.new_mobile_number_must_be_different_from_present_mobile_number), TestSupport.dialogText());
        type(screen, R.id.et11, "9988776655");
        // "02012" is too short for a telephone number; the eleven-digit "02025531234" below
        // passes.
        type(screen, R.id.et13, "02012");
        click(screen, R.id.b12);
        assertEquals(string(R.string.please_enter_valid_telephone_number), TestSupport.dialogText());
        type(screen, R.id.et13, "02025531234");
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b12);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(shown));
        okDialog();
        // A two-digit OTP is refused by the screen itself, with the resource text.
        type(screen, R.id.et14, "12");
        click(screen, R.id.b13);
        assertEquals(string(R.string.invalid_otp), TestSupport.dialogText());
        // A six-digit OTP that is sure to differ from the one sent; the server refuses it with its
        // own text.
        type(screen, R.id.et14, server.lastOtp().equals("111111") ? "222222" : "111111");
        shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b13);
        assertEquals("Invalid OTP", awaitDialog(shown));
        // After both refusals the server still holds the old mobile, and the submit button stays
        // shown so the user can retry.
        assertEquals("9876543210", server.subscriber("110011001100").get("Mobile").getAsString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.b13).getVisibility());
    }

    @Test
    public void anInvalidEmailIsRefused() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        UpdateContactDetails screen = open(home, 1, R.id.et22, "anita.sharma@mail.example");
        click(screen, R.id.b21);
        // An address with no dot after the "@" part is refused.
        type(screen, R.id.et22, "anita.sharma@mail");
        click(screen, R.id.b22);
        assertEquals(string(R.string.please_enter_valid_email), TestSupport.dialogText());
        // The present address is refused as no change.
        type(screen, R.id.et22, "anita.sharma@mail.example");
        click(screen, R.id.b22);
        assertEquals(string(R.string.new_email_must_be_different_from_present_email), TestSupport.dialogText());
    }
}
