package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.fendabex.locks.PatternSet;
import com.fendabex.locks.VerifyPassword;
import com.fendabex.locks.pattern.ConfirmPattern;
import com.fendabex.locks.pattern.SetPattern;
import com.fendabex.locks.pin.ConfirmPin;
import com.fendabex.locks.pin.SetPin;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;

import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Set a PIN and log in with it; set a pattern and log in with it, from the Login screen. */
@RunWith(RobolectricTestRunner.class)
public class LocksTest {
    /**
     * A five-cell Z: the top row left to right, then the centre, then the bottom-left cell, as
     * (row, column) pairs. Its first four or three cells serve as shorter drawings.
     */
    static final List<PatternView.Cell> Z = Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1),
            PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 1), PatternView.Cell.of(2, 0));
    /**
     * Indexed by digit value, so DIGITS[3] is the id of the b3 key.
     */
    private static final int[] DIGITS = {R.id.b0, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9};
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        Constants.LOGIN_STATE1 = 0;
        Constants.PIN_CHANGE_FLAG = false;
        Constants.PATTERN_CHANGE_FLAG = false;
    }

    /** Taps the digits on a PIN pad. */
    static void press(Activity pad, String pin) {
        // digit - '0' turns the character '7' into index 7; a character that is not a digit would
        // fall outside the array.
        for (char digit : pin.toCharArray()) click(pad, DIGITS[digit - '0']);
    }

    /** Draws the pattern on a pattern screen, as its pattern view reports a finished drawing. */
    static void draw(PatternView.OnPatternListener screen, List<PatternView.Cell> pattern) {
        // Calls the listener directly instead of touching the view, then idles the main looper so
        // whatever the screen posts in response has run.
        screen.onPatternDetected(pattern);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Login's PIN or pattern icon without a lock: the password check that comes first. */
    private static VerifyPassword verifyPassword(Login login, int lockIcon, String pran, String password) {
        // With no lock saved, tapping the lock icon opens VerifyPassword, which asks for PRAN and
        // password in a dialog.
        click(login, lockIcon);
        return verifyPassword(next(login, VerifyPassword.class), pran, password);
    }

    private static VerifyPassword verifyPassword(VerifyPassword verify, String pran, String password) {
        // The fields sit in the latest dialog rather than in the activity; its b2 button submits
        // them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et1)).setText(pran);
        ((TextView) dialog.findViewById(R.id.et2)).setText(password);
        dialog.findViewById(R.id.b2).performClick();
        return verify;
    }

    /** Takes the success message's button, which logs out to Login. */
    private static Login logOutFromMessage(Activity screen) {
        // b1 is the message's only button used here; Login must then be the next screen started
        // from the given screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        return next(screen, Login.class);
    }

    /** The state that setting a PIN leaves: the PIN kept by the server and on the phone. */
    private void pinRegistered(String pran, String pin) {
        // The server keeps an MD5 of the PIN while the phone keeps the digits; lockpriority 2 is
        // what makes Login open ConfirmPin.
        server.subscriber(pran).addProperty("MpinMD5", StandInServer.md5(pin));
        Database.savePreferences(app, "pinlock", pin);
        Database.savePreferences(app, "userName_pin", pran);
        Database.saveIntPreferences(app, "lockpriority", 2);
    }

    /** The state that setting a pattern leaves. */
    private void patternRegistered(String pran, List<PatternView.Cell> pattern) {
        // For a pattern, both sides build on the library's SHA-1 string of the cells: the phone
        // keeps that string, the server its MD5, and lockpriority 1 makes Login open
        // ConfirmPattern.
        String sha1 = PatternUtils.patternToSha1String(pattern);
        server.subscriber(pran).addProperty("PatternMD5", StandInServer.md5(sha1));
        Database.savePreferences(app, "patternlock", sha1);
        Database.savePreferences(app, "userName_pattern", pran);
        Database.saveIntPreferences(app, "lockpriority", 1);
    }

    @Test
    public void pinIsSetAfterThePasswordCheck() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        SetPin setPin = next(verifyPassword(login, R.id.layout_pin, "110011001100", "Pension@123"), SetPin.class);
        press(setPin, "2468");
        click(setPin, R.id.submit);
        ConfirmPin confirm = next(setPin, ConfirmPin.class);
        press(confirm, "2468");
        // The dialog shown before submitting is kept, so the check is made against the dialog that
        // follows the server's reply.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(confirm, R.id.submit);
        assertEquals(string(R.string.you_have_successfully_set_the_pin_you_can_login_by_entering_pin_from_next_sign_in), awaitDialog(shown));
        logOutFromMessage(confirm);
        // After the flow, server and phone hold the same state that pinRegistered writes directly.
        assertEquals(StandInServer.md5("2468"), server.subscriber("110011001100").get("MpinMD5").getAsString());
        assertEquals("2468", Database.loadPreferences(app, "pinlock"));
        assertEquals("110011001100", Database.loadPreferences(app, "userName_pin"));
        assertEquals(2, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void pinEntryChecks() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        SetPin setPin = next(verifyPassword(login, R.id.layout_pin, "110011001100", "Pension@123"), SetPin.class);
        // Three digits are refused on the screen, before any request.
        press(setPin, "246");
        click(setPin, R.id.submit);
        assertEquals(string(R.string.please_enter_4_digit_pin), dialogText());
        // Keys add to the digits already entered, so one more press makes 2468, which is accepted.
        press(setPin, "8");
        click(setPin, R.id.submit);
        ConfirmPin confirm = next(setPin, ConfirmPin.class);
        // 2469 differs from 2468 in its last digit, so confirmation fails and nothing reaches the
        // server, whose MpinMD5 stays empty.
        press(confirm, "2469");
        click(confirm, R.id.submit);
        assertEquals(string(R.string.pin_mismatch_please_re_check), dialogText());
        assertEquals("", server.subscriber("110011001100").get("MpinMD5").getAsString());

        Dialog shown = ShadowDialog.getLatestDialog();
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // A wrong password in the check is refused by the server, and its message comes back as a
        // dialog.
        verifyPassword(again, R.id.layout_pin, "110011001100", "Pension@124");
        assertEquals("Invalid PRAN or password", awaitDialog(shown));
    }

    @Test
    public void pinLogsIn() {
        pinRegistered("220022002200", "1357");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With a PIN saved, Login goes straight to ConfirmPin, titled for verifying the PIN.
        ConfirmPin pin = next(login, ConfirmPin.class);
        assertEquals(string(R.string.verify_pin), ((TextView) pin.findViewById(R.id.title)).getText().toString());
        press(pin, "1357");
        // The fourth digit submits without a submit tap; success opens the dashboard, and the
        // login state is set once the reply has been handled.
        next(pin, NewDashboard.class);
        waitFor("the login", () -> Constants.LOGIN_STATE1 == 1);
        assertEquals("Anita Sharma", Constants.Login_Constants_DisplayName);
        assertEquals(2, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void wrongUnregisteredOrExpiredPinIsRefused() {
        pinRegistered("220022002200", "1357");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ConfirmPin pin = next(login, ConfirmPin.class);
        Dialog shown = ShadowDialog.getLatestDialog();
        // 1358 is one digit off the registered 1357; the server refuses it and the login state
        // stays 0.
        press(pin, "1358");
        assertEquals("Invalid MPIN or pattern", awaitDialog(shown));
        assertEquals(0, Constants.LOGIN_STATE1);

        // An empty MpinMD5 on the server means no registered PIN while the phone still has one;
        // the reply asks to register again, and its Register button leads to VerifyPassword.
        server.subscriber("220022002200").addProperty("MpinMD5", "");
        pin = next(Robolectric.buildActivity(Login.class).setup().get(), ConfirmPin.class);
        shown = ShadowDialog.getLatestDialog();
        press(pin, "1357");
        assertEquals("Please register your MPIN again", awaitDialog(shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.register), ((TextView) dialog.findViewById(R.id.b1)).getText().toString());
        dialog.findViewById(R.id.b1).performClick();
        next(pin, VerifyPassword.class);

        server.subscriber("220022002200").addProperty("MpinMD5", StandInServer.md5("1357"));
        // A matching PIN with LockExpired set is refused as well; the app resets lockpriority to
        // 0, and the message's b3 button returns to Login.
        server.subscriber("220022002200").addProperty("LockExpired", true);
        pin = next(Robolectric.buildActivity(Login.class).setup().get(), ConfirmPin.class);
        shown = ShadowDialog.getLatestDialog();
        press(pin, "1357");
        assertEquals("Your MPIN has expired. Please log in with your password and set it again.", awaitDialog(shown));
        assertEquals(0, Database.loadIntPreferences(app, "lockpriority"));
        ShadowDialog.getLatestDialog().findViewById(R.id.b3).performClick();
        next(pin, Login.class);
    }

    @Test
    public void patternIsSetAfterThePasswordCheck() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        SetPattern set = next(verifyPassword(login, R.id.layout_pattern, "220022002200", "Retire#2040"), SetPattern.class);
        // Setting a pattern takes two drawings of Z, each followed by the right button; SetPattern
        // then finishes with RESULT_OK and PatternSet registers the pattern with the server.
        draw(set, Z);
        click(set, R.id.pl_right_button);
        draw(set, Z);
        click(set, R.id.pl_right_button);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        PatternSet registering = next(set, PatternSet.class);
        assertEquals("Your pattern has been set", awaitDialog(null));
        logOutFromMessage(registering);
        String sha1 = PatternUtils.patternToSha1String(Z);
        assertEquals(StandInServer.md5(sha1), server.subscriber("220022002200").get("PatternMD5").getAsString());
        assertEquals(sha1, Database.loadPreferences(app, "patternlock"));
        assertEquals("220022002200", Database.loadPreferences(app, "userName_pattern"));
        assertEquals(1, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void patternLogsIn() {
        patternRegistered("110011001100", Z);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ConfirmPattern pattern = next(login, ConfirmPattern.class);
        // Drawing the registered pattern is enough to log in; there is no button to confirm it.
        draw(pattern, Z);
        next(pattern, NewDashboard.class);
        waitFor("the login", () -> Constants.LOGIN_STATE1 == 1);
        assertEquals("Ravi Kumar", Constants.Login_Constants_DisplayName);
        assertEquals(1, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void patternChecksAndAnUnregisteredPattern() {
        patternRegistered("110011001100", Z);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ConfirmPattern pattern = next(login, ConfirmPattern.class);
        // Four cells are refused: the screen neither finishes nor starts another activity.
        draw(pattern, Z.subList(0, 4));
        assertFalse(pattern.isFinishing());
        assertNull(shadowOf(pattern).getNextStartedActivity());

        // Clearing PatternMD5 on the server makes the full, correct pattern come back as
        // unregistered.
        server.subscriber("110011001100").addProperty("PatternMD5", "");
        draw(pattern, Z);
        assertEquals("Please register your pattern again", awaitDialog(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        VerifyPassword verify = verifyPassword(next(pattern, VerifyPassword.class), "110011001100", "Pension@123");
        SetPattern set = next(verify, SetPattern.class);
        // In SetPattern, three cells leave the continue button disabled; after Z is accepted, a
        // four-cell second drawing leaves it disabled too.
        draw(set, Z.subList(0, 3));
        assertFalse(set.findViewById(R.id.pl_right_button).isEnabled());
        draw(set, Z);
        click(set, R.id.pl_right_button);
        draw(set, Z.subList(0, 4));
        assertFalse(set.findViewById(R.id.pl_right_button).isEnabled());
    }
}
