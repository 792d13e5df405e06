package com.fendabex;

import static com.fendabex.LocksTest.Z;
import static com.fendabex.LocksTest.draw;
import static com.fendabex.LocksTest.press;
import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendabex.locks.pattern.ConfirmPattern;
import com.fendabex.locks.pattern.SetPattern;
import com.fendabex.locks.pin.ConfirmPin;
import com.fendabex.locks.pin.SetPin;
import com.fendabex.reuse.Constants;
import com.fendabex.reuse.Database;
import com.fendabex.standin.StandInServer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings, reached from the home screen's drawer: language, PIN, pattern (the password: PasswordTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Five distinct cells, different from the Z pattern that LocksTest defines, so changing from Z
     * to L really does change the pattern.
     */
    private static final List<PatternView.Cell> L = Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(1, 0),
            PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1), PatternView.Cell.of(2, 2));
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so the tests can read the subscriber fields that the lock registration stored.
     */
    private StandInServer server;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // Static flags, set to false before each test whatever an earlier test left in them.
        Constants.PIN_CHANGE_FLAG = false;
        Constants.PATTERN_CHANGE_FLAG = false;
    }

    @After
    public void englishAgain() {
        // The Hindi test changes the JVM's default locale; setting it back keeps string() lookups
        // in the tests that follow in English.
        Locale.setDefault(Locale.US);
    }

    /**
     * Logs in and opens Settings from the home screen's drawer; returns its controller, to bring it
     * back to the front. Also used by PasswordTest.
     */
    static ActivityController<Setting> settings(String pran, String password) {
        NewDashboard home = TestSupport.logIn(pran, password);
        ((ExpandableListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Setting.class, started).setup();
    }

    /** The message that the lock's registration shows; its button logs out to Login. */
    private static void registeredAndLoggedOut(Activity settings, Dialog before, int message) {
        // awaitDialog waits for a dialog newer than the one shown at submit, since the
        // registration message arrives only after the server's reply.
        assertEquals(string(message), awaitDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        next(settings, Login.class);
    }

    @Test
    public void languageIsChangedToHindi() {
        Setting settings = settings("110011001100", "Pension@123").get();
        click(settings, R.id.cardView4);
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView button = picker.findViewById(R.id.b1);
        // Choosing a language other than the current one turns the button into Update; going back
        // to radioButton1, the language in use, turns it back into Close.
        picker.findViewById(R.id.radioButton2).performClick();
        assertEquals(string(R.string.update), button.getText().toString());
        picker.findViewById(R.id.radioButton1).performClick();
        assertEquals(string(R.string.close), button.getText().toString());
        picker.findViewById(R.id.radioButton2).performClick();
        button.performClick();
        assertFalse(picker.isShowing());
        // The choice is saved as "hi" and made the default locale, and the confirmation message
        // names Hindi in the updated resources.
        assertEquals("hi", Database.loadPreferences(app, "language"));
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertEquals(string(R.string.language_successfully_updated_to) + " " + string(R.string.hindi), TestSupport.dialogText());
        // b3 of the confirmation starts the home screen again, with the flag "langchange".
        ShadowDialog.getLatestDialog().findViewById(R.id.b3).performClick();
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewDashboard.class.getName(), home.getComponent().getClassName());
        assertEquals("langchange", home.getStringExtra("flag"));

        // When the picker reopens, Hindi is already checked, so b1 only closes the picker and
        // starts no screen.
        click(settings, R.id.cardView4);
        picker = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) picker.findViewById(R.id.radioButton2)).isChecked());
        picker.findViewById(R.id.b1).performClick();
        assertFalse(picker.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void pinIsSetFromSettings() {
        Setting settings = settings("220022002200", "Retire#2040").get();
        click(settings, R.id.cardView1);
        // With no PIN stored, Setting starts SetPin for a result; the test builds that screen from
        // the intent.
        Intent setPinIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        SetPin setPin = Robolectric.buildActivity(SetPin.class, setPinIntent).setup().get();
        press(setPin, "9753");
        click(setPin, R.id.submit);
        ConfirmPin confirm = next(setPin, ConfirmPin.class);
        press(confirm, "9753");
        click(confirm, R.id.submit);
        // This is the latest dialog right after the confirmation, taken so that the wait below
        // only accepts a newer one.
        Dialog shown = ShadowDialog.getLatestDialog();
        // Setting gets a cancelled result with no data, and the registration message must still
        // follow.
        shadowOf(settings).receiveResult(setPinIntent, Activity.RESULT_CANCELED, null);
        registeredAndLoggedOut(settings, shown, R.string.you_have_successfully_set_the_pin_you_can_login_by_entering_pin_from_next_sign_in);
        assertEquals(StandInServer.md5("9753"), server.subscriber("220022002200").get("MpinMD5").getAsString());
        assertEquals("9753", Database.loadPreferences(app, "pinlock"));
        assertEquals("220022002200", Database.loadPreferences(app, "userName_pin"));
        assertEquals(2, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void pinIsChangedFromSettings() {
        // With a PIN stored on the server and on the device, the Settings label reads Change PIN,
        // and the flow starts with ConfirmPin.
        server.subscriber("220022002200").addProperty("MpinMD5", StandInServer.md5("9753"));
        Database.savePreferences(app, "pinlock", "9753");
        ActivityController<Setting> settings = settings("220022002200", "Retire#2040");
        assertEquals(string(R.string.change_pin), ((TextView) settings.get().findViewById(R.id.tv01)).getText().toString());
        click(settings.get(), R.id.cardView1);
        ConfirmPin verify = next(settings.get(), ConfirmPin.class);
        // Entering the correct old PIN moves straight on to SetPin, with no submit.
        press(verify, "9753");
        SetPin setPin = next(verify, SetPin.class);
        press(setPin, "8642");
        click(setPin, R.id.submit);
        ConfirmPin confirm = next(setPin, ConfirmPin.class);
        press(confirm, "8642");
        click(confirm, R.id.submit);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Settings comes back to the front through pause and resume, rather than by receiving a
        // result as in the set flows.
        settings.pause().resume();
        registeredAndLoggedOut(settings.get(), shown, R.string.you_have_successfully_changed_the_pin_use_the_latest_pin_from_next_sign_in);
        assertEquals(StandInServer.md5("8642"), server.subscriber("220022002200").get("MpinMD5").getAsString());
        assertEquals("8642", Database.loadPreferences(app, "pinlock"));
    }

    /** Draws the pattern twice on the set-pattern screen and confirms it. */
    private static void setPattern(SetPattern screen, List<PatternView.Cell> pattern) {
        // The first draw and right-button press enter the pattern, and the second pair confirms
        // it.
        draw(screen, pattern);
        click(screen, R.id.pl_right_button);
        draw(screen, pattern);
        click(screen, R.id.pl_right_button);
    }

    @Test
    public void patternIsSetFromSettings() {
        Setting settings = settings("110011001100", "Pension@123").get();
        click(settings, R.id.cardView2);
        Intent setPatternIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        SetPattern set = Robolectric.buildActivity(SetPattern.class, setPatternIntent).setup().get();
        setPattern(set, L);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Settings receives whatever result code SetPattern set for itself.
        shadowOf(settings).receiveResult(setPatternIntent, shadowOf(set).getResultCode(), null);
        registeredAndLoggedOut(settings, shown, R.string.you_have_successfully_set_the_pattern_you_can_login_by_drawing_pattern_from_next_sign_in);
        String sha1 = PatternUtils.patternToSha1String(L);
        assertEquals(StandInServer.md5(sha1), server.subscriber("110011001100").get("PatternMD5").getAsString());
        assertEquals(sha1, Database.loadPreferences(app, "patternlock"));
        assertEquals("110011001100", Database.loadPreferences(app, "userName_pattern"));
        assertEquals(1, Database.loadIntPreferences(app, "lockpriority"));
    }

    @Test
    public void patternIsChangedFromSettings() {
        // The Z pattern from LocksTest is stored on the server and on the device as the current
        // lock.
        String old = PatternUtils.patternToSha1String(Z);
        server.subscriber("110011001100").addProperty("PatternMD5", StandInServer.md5(old));
        Database.savePreferences(app, "patternlock", old);
        ActivityController<Setting> settings = settings("110011001100", "Pension@123");
        assertEquals(string(R.string.change_pattern), ((TextView) settings.get().findViewById(R.id.tv02)).getText().toString());
        click(settings.get(), R.id.cardView2);
        ConfirmPattern confirm = next(settings.get(), ConfirmPattern.class);
        // Drawing the stored Z pattern correctly moves straight on to SetPattern.
        draw(confirm, Z);
        SetPattern set = next(confirm, SetPattern.class);
        setPattern(set, L);
        Dialog shown = ShadowDialog.getLatestDialog();
        settings.pause().resume();
        registeredAndLoggedOut(settings.get(), shown, R.string.you_have_successfully_changed_the_pattern_use_the_latest_pattern_from_next_sign_in);
        String sha1 = PatternUtils.patternToSha1String(L);
        assertEquals(StandInServer.md5(sha1), server.subscriber("110011001100").get("PatternMD5").getAsString());
        assertEquals(sha1, Database.loadPreferences(app, "patternlock"));
    }
}
