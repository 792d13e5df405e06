package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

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

/** Login with PRAN and password, from the landing screen to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
    }

    @Test
    public void landingLoginOpensTheHomeWithTheHoldings() {
        // Skips the intro, so the landing shows its login button.
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        NewUiLanding landing = TestSupport.landing();
        click(landing, R.id.btnLogin);
        Login login = next(landing, Login.class);
        type(login, R.id.et1, "110011001100");
        type(login, R.id.et2, "Pension@123");
        click(login, R.id.btn_login);
        NewDashboard home = next(login, NewDashboard.class);
        // The holdings load after the dashboard starts, so the test waits until the total is no
        // longer empty.
        waitFor("the dashboard", () -> !Constants.TIERI_TOTAL_VALUE.isEmpty());
        assertEquals(1, Constants.LOGIN_STATE1);
        assertEquals("Ravi Kumar", Constants.Login_Constants_DisplayName);
        assertEquals("675932.47", Constants.TIERI_TOTAL_VALUE);
        assertTrue(((TextView) home.findViewById(R.id.tool_title)).getText().length() > 0);
    }

    private Login tryLogin(String pran, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et1, pran);
        type(login, R.id.et2, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void formChecksAndAWrongPasswordAreRefused() {
        // Eleven digits: a PRAN needs 12, so this is refused before any request.
        tryLogin("11001100110", "Pension@123");
        assertEquals(string(R.string.please_enter_valid_12_digit_pran), TestSupport.dialogText());
        // A four-character password is refused on the screen as well.
        tryLogin("110011001100", "Pens");
        assertEquals(string(R.string.please_enter_valid_password), TestSupport.dialogText());
        Dialog shown = ShadowDialog.getLatestDialog();
        // Well formed but wrong, so only the server can refuse it, and its message arrives after
        // the reply.
        tryLogin("110011001100", "Pension@124");
        assertEquals("Invalid PRAN or password", awaitDialog(shown));
        assertEquals(0, Constants.LOGIN_STATE1);
    }

    @Test
    public void expiredPasswordLeadsToChangingIt() {
        server.subscriber("110011001100").addProperty("PasswordExpired", true);
        Login login = tryLogin("110011001100", "Pension@123");
        assertEquals("Your password has expired. Please change it.", awaitDialog(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(login, ChangePassword.class);
    }

    @Test
    public void olderAppIsAskedToUpdate() {
        // A LatestVersion of 2.70 gives an optional update prompt; its b2 button skips the update
        // and the login carries on to the dashboard.
        server.data().getAsJsonObject("app").addProperty("LatestVersion", "2.70");
        Login login = tryLogin("110011001100", "Pension@123");
        assertEquals("A newer version of the app is available.", awaitDialog(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.b2).performClick();
        next(login, NewDashboard.class);

        // A MinVersion of 2.70 makes the update compulsory, and b1 opens the store page for the
        // app's package id.
        server.data().getAsJsonObject("app").addProperty("MinVersion", "2.70");
        Dialog shown = ShadowDialog.getLatestDialog();
        login = tryLogin("110011001100", "Pension@123");
        assertEquals("This version is no longer supported. Please update the app.", awaitDialog(shown));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertEquals("market://details?id=com.fendabex", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
