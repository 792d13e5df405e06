package com.fendabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.reuse.Constants;
import com.fendabex.standin.StandInServer;
import com.fendabex.utility.RetrofitApiClient;
import com.fendabex.utility.Util;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's screens in the tests, against the server stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * The stand-in, started before the app first reads ApiURLs, with its data as shipped; and the
     * app's Firebase start-up provider, which a device starts with the app and Robolectric does not.
     */
    public static StandInServer server() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.fendabex.firebaseinitprovider");
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Runs the main thread until the condition holds (network replies arrive on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request is under way, then runs the replies that they posted to the main thread. */
    public static void awaitReplies(String what) {
        Dispatcher calls = ((OkHttpClient) RetrofitApiClient.getInstance().getClient().callFactory()).dispatcher();
        waitFor(what, () -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of this view in the list's row at this position. */
    public static String text(RecyclerView list, int row, int id) {
        return text(list.findViewHolderForAdapterPosition(row).itemView, id);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen starts another one of this type, and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The text of the latest dialog's message view (tv1, the alerts' message). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", dialog);
        return ((TextView) dialog.findViewById(R.id.tv1)).getText().toString();
    }

    /** Waits for a dialog other than the one shown before the action to show, and returns its message. */
    public static String awaitDialog(Dialog before) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv1) != null);
        return dialogText();
    }

    /** Opens the landing screen, and waits for the remote configuration that its screens read. */
    public static NewUiLanding landing() {
        NewUiLanding landing = Robolectric.buildActivity(NewUiLanding.class).setup().get();
        waitFor("the remote configuration", () -> !Util.getKey(landing).isEmpty());
        return landing;
    }

    /** Logs in through the landing and login screens; returns the home screen it opens. */
    public static NewDashboard logIn(String pran, String password) {
        Constants.LOGIN_STATE1 = 0;
        Constants.TIERI_TOTAL_VALUE = "";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et1, pran);
        type(login, R.id.et2, password);
        click(login, R.id.btn_login);
        NewDashboard home = next(login, NewDashboard.class);
        waitFor("the dashboard", () -> !Constants.TIERI_TOTAL_VALUE.isEmpty());
        return home;
    }

    /** What the web view would show for the URL (characters a browser escapes, escaped). */
    public static String load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("\"", "%22").replace("{", "%7B")
                    .replace("}", "%7D").replace(" ", "%20")).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of the page's link onwards. */
    public static String link(String html) {
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }
}
