package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.dialogText;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static com.fendabex.TestSupport.type;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Log-out (drawer and toolbar), and the session that expires while the app is left in the background. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The application context, used to read and write the preferences that log-out should keep or
     * clear.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestSupport.server();
        // Both flags are static, so whatever value a previous test left here would otherwise carry
        // over.
        Constants.LOGIN_STATE1 = 0;
        Constants.SESSION_ACTIVE1 = true;
    }

    /** Logs in (with "remember me") and returns the home screen's controller, to drive its life cycle. */
    private static ActivityController<NewDashboard> home() {
        // Cleared so that the wait below passes only once this login's dashboard has filled the
        // value again; a value left from an earlier test would end the wait at once.
        Constants.TIERI_TOTAL_VALUE = "";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et1, "110011001100");
        type(login, R.id.et2, "Pension@123");
        ((CheckBox) login.findViewById(R.id.cb1)).setChecked(true);
        click(login, R.id.btn_login);
        // A one-element array, because the lambda can only capture effectively final locals; the
        // assignment inside the condition keeps the intent it found.
        Intent[] started = new Intent[1];
        waitFor("the home screen", () -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        ActivityController<NewDashboard> home = Robolectric.buildActivity(NewDashboard.class, started[0]).setup();
        waitFor("the dashboard", () -> !Constants.TIERI_TOTAL_VALUE.isEmpty());
        return home;
    }

    /**
     * Advances the paused main looper's clock by this many seconds and runs every task that falls
     * due, so session timers fire at once.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void logoutFromTheDrawerKeepsTheRememberedPreferences() {
        NewDashboard home = home().get();
        Database.savePreferences(app, "splash_completed", "1");
        Database.savePreferences(app, "language", "en");
        Database.savePlainPreferences(app, "festival_DND_IDs", "@7@");
        Database.savePreferences(app, "lat", "28.61");
        // On the home screen the toolbar's log-out button is hidden; log-out goes through the
        // drawer's tvLogout row.
        assertEquals(View.GONE, home.findViewById(R.id.tool_logout).getVisibility());
        click(home, R.id.tvLogout);
        assertEquals(string(R.string.are_you_sure_you_want_to_logout), dialogText());
        // b1 is the confirming button of the log-out question.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        Login login = next(home, Login.class);
        assertTrue(home.isFinishing());
        assertEquals(0, Constants.LOGIN_STATE1);
        assertEquals("", Constants.Login_Constants_access_token);
        // "Remember me" was ticked at login, so the login screen comes back with the PRAN filled
        // in and the box still checked.
        assertEquals("110011001100", ((TextView) login.findViewById(R.id.et1)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.cb1)).isChecked());
        // The splash, language and festival keys survive log-out, while "lat" reads back as empty.
        // The festival key is kept in the plain preferences.
        assertEquals("1", Database.loadPreferences(app, "splash_completed"));
        assertEquals("en", Database.loadPreferences(app, "language"));
        assertEquals("@7@", Database.loadPlainPreferences(app, "festival_DND_IDs"));
        assertEquals("", Database.loadPreferences(app, "lat"));
    }

    @Test
    public void toolbarLogOutOfAScreenBeforeLoginLeadsToLogin() {
        Database.savePreferences(app, "splash_completed", "1");
        NewUiLanding landing = Robolectric.buildActivity(NewUiLanding.class).setup().get();
        click(landing, R.id.tvFaqs);
        FAQS faqs = next(landing, FAQS.class);
        // Unlike the home screen, a screen reached before login shows the toolbar's log-out
        // button.
        assertEquals(View.VISIBLE, faqs.findViewById(R.id.tool_logout).getVisibility());
        click(faqs, R.id.tool_logout);
        assertEquals(string(R.string.are_you_sure_you_want_to_logout), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(faqs, Login.class);
        // splash_completed was saved before the landing screen opened; this checks that the
        // toolbar's log-out leaves it in place.
        assertEquals("1", Database.loadPreferences(app, "splash_completed"));
    }

    @Test
    public void sessionLeftInTheBackgroundExpiresAndLogsOut() {
        ActivityController<NewDashboard> home = home();
        // Pausing and then stopping the home screen puts it in the background. 1 + 1800 - 59 is
        // 1742 seconds, 58 short of 1800, and by then the countdown screen must have started with
        // under 60000 ms left.
        home.pause().stop();
        idle(1 + 1800 - 59);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SessionExpiring.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getLongExtra("millis", 0) < 60000);
        SessionExpiring expiring = Robolectric.buildActivity(SessionExpiring.class, started).setup().get();
        // One more second passes; the countdown message must then begin with the expire-in text
        // followed by " 5".
        idle(1);
        assertTrue(dialogText().startsWith(string(R.string.your_session_will_expire_in) + " 5"));
        // Sixty more seconds pass the remaining time, so the message switches to the expired one.
        idle(60);
        assertEquals(string(R.string.your_session_has_expired_please_login), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(expiring, Login.class);
        assertEquals(0, Constants.LOGIN_STATE1);
    }

    @Test
    public void stayingKeepsTheSession() {
        ActivityController<NewDashboard> home = home();
        click(home.get(), R.id.tvLogout);
        Dialog asked = ShadowDialog.getLatestDialog();
        // b2 declines the log-out: the dialog closes and no screen starts.
        asked.findViewById(R.id.b2).performClick();
        assertFalse(asked.isShowing());
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        // Settings opens between pause and stop, so the home screen is not the one in front; 1800
        // seconds then pass without a countdown.
        home.pause();
        Robolectric.buildActivity(Setting.class).setup();
        home.stop();
        idle(1800);
        assertNull("no countdown while another screen shows", shadowOf(home.get()).getNextStartedActivity());

        // Brings the home screen back to the front and into the background again; this time, 1800
        // seconds do start the countdown.
        home.restart().start().resume().pause().stop();
        idle(1800);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        SessionExpiring expiring = Robolectric.buildActivity(SessionExpiring.class, started).setup().get();
        // Here b1 on the countdown screen keeps the session: the screen finishes, the session
        // stays active and the login state stays 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertTrue(expiring.isFinishing());
        assertTrue(Constants.SESSION_ACTIVE1);
        assertEquals(1, Constants.LOGIN_STATE1);
    }
}
