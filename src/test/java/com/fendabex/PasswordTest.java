/*
 * Exercises the password flows against a fresh StandInServer for each test. These are setting a
 * password from PRAN, date of birth and an SMS OTP, the form checks and server refusals on that
 * path, and changing a password from Settings or after the expiry reply to a login. The helpers
 * must run in screen order: generatePassword fills the first screen, newPasswordScreen asks for
 * the OTP and follows the message's button to NewPassword, and submit or change types the fields.
 * Success tests end by logging in with the new password and reading Constants.LOGIN_STATE1.
 * Refusal tests check that the server's stored hash is unchanged.
 */
package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.fendabex.reuse.Constants;
import com.fendabex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Generate or forgotten password, change password (from Setting and from the expiry reply). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The server of the current test; tests read the OTP it last issued and its subscriber records
     * from here.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        // Runs before each test, so each test's OTPs and records come from the server this call
        // returns.
        server = TestSupport.server();
    }

    /** Login → "generate password" with PRAN and a date of birth picked in the date picker. */
    private static GeneratePassword generatePassword(String pran, int year, int month, int day) {
        // setup() takes Login through create, start and resume, so its views accept clicks.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.genPass);
        GeneratePassword screen = next(login, GeneratePassword.class);
        type(screen, R.id.et1, pran);
        // A year of 0 or less skips the picker and leaves the date field empty;
        // generatePasswordChecksAndRefusals passes 0 to reach the missing-date message.
        if (year > 0) {
            click(screen, R.id.et2);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so the 1-based month is lowered by one: 8 becomes 7,
            // and the field then reads 15/08/1975.
            picker.updateDate(year, month - 1, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the positive button, so the field holds the date before the
            // screen is returned.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /** Asks for the OTP and goes on to NewPassword from the "OTP sent" message. */
    private static NewPassword newPasswordScreen(GeneratePassword screen) {
        // Taken before the click so awaitDialog can wait past it for the "OTP sent" message.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.btn_gen_otp);
        assertEquals(string(R.string.otp_has_been_sent_on_your_mobile_number), awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        return next(screen, NewPassword.class);
    }

    /**
     * Types new password, confirmation and OTP and clicks submit, returning the dialog that was
     * latest before the click; local refusals are read at once with dialogText, server replies are
     * awaited through the returned dialog.
     */
    private static Dialog submit(NewPassword screen, String password, String confirm, String otp) {
        type(screen, R.id.et1, password);
        type(screen, R.id.et2, confirm);
        type(screen, R.id.et3, otp);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.btn_submit);
        return shown;
    }

    @Test
    public void forgottenPasswordIsSetWithAnSmsOtpAndThenLogsIn() {
        // The day after this date is refused as not matching in the next test, so 15/08/1975 is
        // the date that passes for this PRAN.
        GeneratePassword screen = generatePassword("110011001100", 1975, 8, 15);
        assertEquals("15/08/1975", ((TextView) screen.findViewById(R.id.et2)).getText().toString());
        NewPassword newPassword = newPasswordScreen(screen);
        // lastOtp is the OTP the server issued at the btn_gen_otp click, so this submission passes
        // the OTP check.
        Dialog shown = submit(newPassword, "Savings#2027", "Savings#2027", server.lastOtp());
        assertEquals("Your password has been set. Please log in with the new password.", awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(newPassword, Login.class);
        TestSupport.logIn("110011001100", "Savings#2027");
        // LOGIN_STATE1 is read after logIn; 1 shows the login with the new password went through.
        assertEquals(1, Constants.LOGIN_STATE1);
    }

    @Test
    public void generatePasswordChecksAndRefusals() {
        // Eleven digits fail the 12-digit check before any request, so the message can be read
        // straight away.
        generatePassword("11001100110", 1975, 8, 15).findViewById(R.id.btn_gen_otp).performClick();
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), dialogText());
        // Twelve digits with a leading 0 get the same message, so the check is more than a length
        // test.
        generatePassword("010011001100", 1975, 8, 15).findViewById(R.id.btn_gen_otp).performClick();
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), dialogText());
        generatePassword("110011001100", 0, 0, 0).findViewById(R.id.btn_gen_otp).performClick();
        assertEquals(string(R.string.please_provide_date_of_birth), dialogText());
        // Taken before the last attempt, whose refusal comes back from the server and has to be
        // awaited.
        Dialog shown = ShadowDialog.getLatestDialog();
        generatePassword("110011001100", 1975, 8, 16).findViewById(R.id.btn_gen_otp).performClick();
        assertEquals("PRAN and date of birth do not match", awaitDialog(shown));

        // A second subscriber reaches NewPassword; the OTP read next is reused by every attempt
        // below.
        NewPassword screen = newPasswordScreen(generatePassword("220022002200", 1982, 3, 2));
        String otp = server.lastOtp();
        // Lower-case letters and digits only are refused by the local password rule.
        submit(screen, "retire2040", "retire2040", otp);
        assertEquals(string(R.string.please_enter_valid_new_password), dialogText());
        submit(screen, "Retire#2041", "Retire#2042", otp);
        assertEquals(string(R.string.new_password_and_confirm_password_should_be_the_same), dialogText());
        submit(screen, "Retire#2041", "Retire#2041", "123");
        assertEquals(string(R.string.otp_must_have_6_digits), dialogText());
        // The wrong OTP always differs from the real one: 654321 if the server issued 123456,
        // otherwise 123456.
        shown = submit(screen, "Retire#2041", "Retire#2041", otp.equals("123456") ? "654321" : "123456");
        assertEquals("Invalid OTP", awaitDialog(shown));
        // After every refusal the stored hash is still that of Retire#2040, the password
        // passwordIsChangedFromSettings logs in with.
        assertEquals(StandInServer.md5("Retire#2040"), server.subscriber("220022002200").get("PasswordMD5").getAsString());
    }

    /**
     * Types old, new and confirmation into ChangePassword and clicks b1, returning the dialog
     * latest before the click for callers that await the server's reply.
     */
    private static Dialog change(ChangePassword screen, String old, String password, String confirm) {
        type(screen, R.id.et1, old);
        type(screen, R.id.et2, password);
        type(screen, R.id.et3, confirm);
        Dialog shown = ShadowDialog.getLatestDialog();
        click(screen, R.id.b1);
        return shown;
    }

    /** Changes the password, takes the message's button to Login and logs in with the new one. */
    private static void changeAndLogInAgain(ChangePassword screen, String pran, String old, String password) {
        // The same value is given as new password and confirmation, so only the server can refuse
        // it.
        Dialog shown = change(screen, old, password, password);
        assertEquals("Your password has been changed. Please log in with the new password.", awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(screen, Login.class);
        TestSupport.logIn(pran, password);
        assertEquals(1, Constants.LOGIN_STATE1);
    }

    @Test
    public void passwordIsChangedFromSettings() {
        // Setting is reached through SettingsTest's helper; cardView3 is the row that opens
        // ChangePassword.
        Setting settings = SettingsTest.settings("220022002200", "Retire#2040").get();
        click(settings, R.id.cardView3);
        changeAndLogInAgain(next(settings, ChangePassword.class), "220022002200", "Retire#2040", "Pension#2041");
    }

    @Test
    public void expiredPasswordIsChangedBeforeTheHome() {
        // Flags the record on the server, so the login below is answered with the expiry message
        // instead of the home screen.
        server.subscriber("110011001100").addProperty("PasswordExpired", true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et1, "110011001100");
        type(login, R.id.et2, "Pension@123");
        click(login, R.id.btn_login);
        // null is passed because no dialog was taken before the login.
        assertEquals("Your password has expired. Please change it.", awaitDialog(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        changeAndLogInAgain(next(login, ChangePassword.class), "110011001100", "Pension@123", "Pension@456");
    }

    @Test
    public void changePasswordChecksAndAWrongOldPassword() {
        Setting settings = SettingsTest.settings("110011001100", "Pension@123").get();
        click(settings, R.id.cardView3);
        ChangePassword screen = next(settings, ChangePassword.class);
        // An all lower-case old password fails the local check before any request.
        change(screen, "pension", "Pension@456", "Pension@456");
        assertEquals(string(R.string.please_enter_valid_old_password), dialogText());
        change(screen, "Pension@123", "pension456", "Pension@456");
        assertEquals(string(R.string.please_enter_valid_new_password), dialogText());
        change(screen, "Pension@123", "Pension@456", "Pension@457");
        assertEquals(string(R.string.new_password_and_confirm_password_should_be_the_same), dialogText());
        // A well-formed but wrong old password goes to the server, whose refusal is awaited.
        Dialog shown = change(screen, "Pension@124", "Pension@456", "Pension@456");
        assertEquals("The old password is not correct", awaitDialog(shown));
        // The refused change leaves the hash of Pension@123 in place.
        assertEquals(StandInServer.md5("Pension@123"), server.subscriber("110011001100").get("PasswordMD5").getAsString());
    }
}
