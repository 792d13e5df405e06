package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.text;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A tier's D-Remit number, shown and requested, logged in and not. */
@RunWith(RobolectricTestRunner.class)
public class DRemitTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // Clears the static login state so that a login from an earlier test does not carry over.
        Constants.LOGIN_STATE1 = 0;
    }

    @Test
    public void requestATierOneNumberWithoutLogin() {
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.tvDirectRemittance);
        D_Remit_Home remit = next(landing, D_Remit_Home.class);
        open(remit);
        details(remit, "110011001100", "15/08/1975", Constants.CAPTCHA_DATA);
        // The details part appears after the server answers, and there is no table of existing
        // numbers yet.
        waitFor("the D-Remit details", () -> remit.findViewById(R.id.nextLay2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, remit.findViewById(R.id.tableLay).getVisibility());
        requestOtp(remit, 0);
        Dialog shown = ShadowDialog.getLatestDialog();
        type(remit, R.id.et3, server.lastOtp());
        // The six-digit OTP is sent on typing alone, so the test waits for the server's reply
        // without pressing submit.
        assertEquals("Your D-Remit number 91001110011001100 has been generated (request DR4107)", awaitDialog(shown));
        // b3 in the result dialog opens a new D_Remit_Home, which shows the number.
        ShadowDialog.getLatestDialog().findViewById(R.id.b3).performClick();
        D_Remit_Home reloaded = next(remit, D_Remit_Home.class);
        waitFor("the new number", () -> text(reloaded, R.id.t1vac).equals("91001110011001100"));
        assertEquals("Approved", text(reloaded, R.id.t1status));
        assertEquals("Ravi Kumar", text(reloaded, R.id.t1accname));
        assertEquals(View.GONE, reloaded.findViewById(R.id.t2vac).getVisibility());
        // Request still offers Tier II, which the server refuses as not held
        requestOtp(reloaded, 0);
        assertEquals("Tier II", ((Spinner) reloaded.findViewById(R.id.sp1)).getSelectedItem());
        shown = ShadowDialog.getLatestDialog();
        type(reloaded, R.id.et3, server.lastOtp());
        assertEquals("This tier is not active for this PRAN", awaitDialog(shown));
    }

    @Test
    public void loggedInShowsTheNumberAndOffersTheOtherTier() {
        NewDashboard home = TestSupport.logIn("220022002200", "Retire#2040");
        click(home, R.id.tvDirectRemittance);
        D_Remit_Home remit = next(home, D_Remit_Home.class);
        open(remit);
        // Logged in, b1 goes straight to the details, with no PRAN form.
        click(remit, R.id.b1);
        waitFor("the D-Remit details", () -> text(remit, R.id.t1vac).equals("91001220022002200"));
        assertEquals("DR4106", text(remit, R.id.t1reqnum));
        assertEquals(View.GONE, remit.findViewById(R.id.t2vac).getVisibility());
        click(remit, R.id.btnReq);
        Spinner types = remit.findViewById(R.id.sp1);
        touch(types);
        assertEquals(1, types.getAdapter().getCount());
        assertEquals("Tier II", types.getAdapter().getItem(0));
    }

    @Test
    public void formChecksAndAShortOtpAreRefused() {
        D_Remit_Home remit = Robolectric.buildActivity(D_Remit_Home.class).setup().get();
        // Pressing b1 before choosing an account option is refused.
        click(remit, R.id.b1);
        assertEquals(string(R.string.please_select_account_option), dialogText());
        open(remit);
        details(remit, "11001100110", "15/08/1975", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), dialogText());
        // A one-digit month is refused as a date of birth.
        details(remit, "110011001100", "15/8/1975", Constants.CAPTCHA_DATA);
        assertEquals(string(R.string.please_provide_date_of_birth), dialogText());
        // A captcha sure to differ from the one issued.
        details(remit, "110011001100", "15/08/1975", Constants.CAPTCHA_DATA.equals("AAAA") ? "BBBB" : "AAAA");
        assertEquals(string(R.string.invalid_captcha), dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        details(remit, "110011001100", "15/08/1976", Constants.CAPTCHA_DATA);
        assertEquals("PRAN and date of birth do not match", awaitDialog(shown));

        details(remit, "110011001100", "15/08/1975", Constants.CAPTCHA_DATA);
        waitFor("the D-Remit details", () -> remit.findViewById(R.id.btnReq).getVisibility() == View.VISIBLE);
        click(remit, R.id.btnReq);
        ((CheckBox) remit.findViewById(R.id.cb1)).setChecked(true);
        // The declaration is checked but no tier was picked from the spinner, so the request is
        // refused.
        click(remit, R.id.btn_gen_otp);
        assertEquals(string(R.string.please_select_account_type), dialogText());
        ((CheckBox) remit.findViewById(R.id.cb1)).setChecked(false);
        requestOtp(remit, 0); // Tier I: the only tier that the subscriber holds
        // A three-digit OTP needs btn_submit and is refused locally; the six-digit wrong one below
        // goes to the server on typing alone.
        type(remit, R.id.et3, "123");
        click(remit, R.id.btn_submit);
        assertEquals(string(R.string.invalid_otp), dialogText());
        shown = ShadowDialog.getLatestDialog();
        type(remit, R.id.et3, server.lastOtp().equals("111111") ? "222222" : "111111");
        assertEquals("Invalid OTP", awaitDialog(shown));

        // Moves the main looper's clock 30 seconds on, so tasks posted until then run before the
        // resend is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shown = ShadowDialog.getLatestDialog();
        click(remit, R.id.regenOTP);
        assertEquals(string(R.string.otp_has_been_re_sent), awaitDialog(shown));
        // A resend clears the OTP field.
        assertEquals("", text(remit, R.id.et3));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        shown = ShadowDialog.getLatestDialog();
        type(remit, R.id.et3, server.lastOtp());
        assertEquals("Your D-Remit number 91001110011001100 has been generated (request DR4107)", awaitDialog(shown));
    }

    /** Chooses the account option and goes on to the PRAN and date of birth. */
    private static void open(D_Remit_Home remit) {
        click(remit, R.id.rb1);
        click(remit, R.id.b1);
        assertEquals(View.VISIBLE, remit.findViewById(R.id.nextLay).getVisibility());
    }

    private static void details(D_Remit_Home remit, String pran, String dob, String captcha) {
        type(remit, R.id.et1, pran);
        type(remit, R.id.et2, dob);
        type(remit, R.id.captchaEt, captcha);
        click(remit, R.id.b1);
    }

    /** Asks for a number: the tier (at this place in the list), the declaration, then the OTP, whose notice is confirmed. */
    private static void requestOtp(D_Remit_Home remit, int tier) {
        // btnReq is pressed only while it is shown, so the helper also works for callers that have
        // already opened the request part.
        if (remit.findViewById(R.id.btnReq).getVisibility() == View.VISIBLE) click(remit, R.id.btnReq);
        Spinner types = remit.findViewById(R.id.sp1);
        // The spinner is touched before its selection is set, as the tests do before reading or
        // setting its items.
        touch(types);
        types.setSelection(tier);
        ((CheckBox) remit.findViewById(R.id.cb1)).setChecked(true);
        // Captured before the request so that the OTP notice is the dialog waited for.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(remit, R.id.btn_gen_otp);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
    }

    /** A tap on the view, as the finger lifts. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP event at point (1, 1), with the same down and event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
