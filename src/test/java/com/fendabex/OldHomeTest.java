package com.fendabex;

import static com.fendabex.TestSupport.awaitDialog;
import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fendabex.reuse.Database;
import com.fendabex.reuse.Globals;
import com.fendabex.standin.StandInServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older grid home (MainActivity, which the host starts after login) with the last five
 * contributions from its grid, and BaseScreen, the older landing with its banners.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    private StandInServer server;
    private ActivityController<MainActivity> shown;

    @Before
    public void startServer() {
        server = TestSupport.server();
        // a fresh speech engine for each test (the app keeps one for the process)
        ReflectionHelpers.setStaticField(Globals.class, "textToSpeech", null);
    }

    /**
     * Logs in and starts the older home. Its balance pulses for ever, so from here on frames run
     * only when the test advances the clock (waitFrames).
     */
    private MainActivity openOldHome(String pran, String password) {
        closeOldHome();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSupport.logIn(pran, password);
        ShadowChoreographer.setPaused(true);
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        return shown.get();
    }

    /** Stops the pulse of the older home shown (each end of it starts the next), closes it and lets frames run again. */
    @After
    public void closeOldHome() {
        if (shown == null) return;
        Animation pulse = shown.get().rl1.getAnimation();
        if (pulse != null) pulse.setAnimationListener(null);
        shown.get().rl1.clearAnimation();
        shown.pause().stop().destroy();
        shown = null;
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs frames of 16 ms and the main thread until the condition holds. */
    private static void waitFrames(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen starts one of this type for this result, and returns its intent. */
    private static Intent startedForResult(Activity from, Class<?> type, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFrames(type.getSimpleName() + " to start", () -> {
            for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; )
                if (next.intent.getComponent().getClassName().equals(type.getName())) found[0] = next;
            return found[0] != null;
        });
        assertEquals(requestCode, found[0].requestCode);
        return found[0].intent;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void oldHomeShowsAndSpeaksTheBalancesAndShowsThePhoto() {
        MainActivity home = openOldHome("110011001100", "Pension@123");
        assertEquals("Ravi Kumar", text(home.tv1));
        assertEquals("Tier I: ₹6.76 L", text(home.tv21));
        assertEquals(View.GONE, home.tv22.getVisibility());
        assertNull("no seeding prompt", ShadowDialog.getLatestDialog().findViewById(R.id.tv1));
        waitFrames("the photo", () -> home.pb1.getVisibility() == View.GONE);
        assertNotNull(((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv)).getDrawable()).getBitmap());
        assertTrue(Database.loadPlainPreferences(home, "user_pic").startsWith("iVBOR"));

        click(home, R.id.rl1);
        assertEquals("Account Balance\n\nTier I: ₹6,75,932.47", TestSupport.dialogText());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFrames("the spoken balance", () -> shadowOf(speech).getSpokenTextList().contains("Tier I 675932.47 rupees"));
    }

    @Test
    public void tierTwoBalancesAddedUpAndLastFiveContributionsFromTheGrid() {
        MainActivity home = openOldHome("220022002200", "Retire#2040");
        assertEquals("Tier I: ₹6.00 L", text(home.tv21));
        assertEquals("Tier II: ₹1.02 L", text(home.tv22));
        assertEquals("Current Value: ₹7.02 L", text(home.tv3));
        GridView grid = home.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Last5Contributions last = next(home, Last5Contributions.class);
        waitFrames("the contributions", () -> last.list.getAdapter().getCount() == 5);
        assertEquals("₹ 36,000.00", text(last.total_t1_summary));
        assertEquals("₹ 5,500.00", text(last.total_t2_summary));
        View first = last.list.getAdapter().getView(0, null, last.list), fifth = last.list.getAdapter().getView(4, null, last.list);
        assertEquals("30/11/2026 T1 ₹ 12,000.00", text(first.findViewById(R.id.tv_contribution_date)) + " "
                + text(first.findViewById(R.id.tv_account_type)) + " " + text(first.findViewById(R.id.tv_contribution_amount)));
        assertEquals("12/09/2026", text(fifth.findViewById(R.id.tv_contribution_date)));
    }

    @Test
    public void seedingPromptLeadsToAadhaarPanAndFatca() {
        MainActivity home = openOldHome("220022002200", "Retire#2040");
        assertEquals("Your Aadhaar number is not updated in your NPS account. Please update it.", TestSupport.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        Intent aadhaar = startedForResult(home, URLWebViewAadhaar.class, 300);
        assertEquals(server.url() + "mobile/AadhaarEKYC", aadhaar.getStringExtra("url"));
        @SuppressWarnings("unchecked")
        HashMap<String, String> post = (HashMap<String, String>) aadhaar.getSerializableExtra("postBody");
        assertEquals("AKS100001", post.get("Id"));
        assertEquals(StandInServer.md5("AKS100001|aadhaar-ekyc"), post.get("Signature"));

        server.subscriber("110011001100").addProperty("PANSeeding", false);
        MainActivity panHome = openOldHome("110011001100", "Pension@123");
        assertEquals("Your PAN is not updated in your NPS account. Please update it.", TestSupport.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        startedForResult(panHome, PanSeeding.class, 547);

        server.subscriber("110011001100").addProperty("PANSeeding", true);
        server.subscriber("110011001100").addProperty("FATCAStatus", false);
        MainActivity fatcaHome = openOldHome("110011001100", "Pension@123");
        assertEquals("Your FATCA Details is not updated in your NPS account. Please update it.", TestSupport.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
        assertEquals(FATCADetails.class.getName(), shadowOf(fatcaHome).getNextStartedActivity().getComponent().getClassName());
        openOldHome("110011001100", "Pension@123");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Logout", text(prompt.findViewById(R.id.b2)));
        prompt.findViewById(R.id.b2).performClick();
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderLandingShowsItsBannersAndLeadsToStatusEnquiry() {
        Database.savePreferences(RuntimeEnvironment.getApplication(), "splash_completed", "1");
        BaseScreen landing = Robolectric.buildActivity(BaseScreen.class).setup().get();
        ViewPager2 banners = landing.findViewById(R.id.introViewPager);
        waitFor("the banners", () -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 2);
        click(landing, R.id.btn_request_status_view);
        next(landing, RequestStatusView.class);
    }
}
