/*
 * Checks the landing screen's first run: with no saved flag it shows three intro pages in turn,
 * each advanced by Proceed. Only after the third page does the login button exist and
 * splash_completed get saved as 1. A second landing built afterwards finds that flag and shows the
 * login button at once.
 */
package com.fendabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fendabex.reuse.Database;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first run's intro leads to the landing screen, which later starts show at once. */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    @Test
    public void introPagesLeadToTheLandingScreen() {
        NewUiLanding landing = Robolectric.buildActivity(NewUiLanding.class).setup().get();
        View[] pages = {landing.findViewById(R.id.ivSplash1), landing.findViewById(R.id.ivSplash2),
                landing.findViewById(R.id.ivSplash3)};
        for (int page = 0; page < 3; page++) {
            assertEquals("page " + page + " shows", View.VISIBLE, pages[page].getVisibility());
            // While the intro shows, the login button is absent from the view tree, not merely
            // hidden.
            assertNull(landing.findViewById(R.id.btnLogin));
            landing.findViewById(R.id.tvProceed).performClick();
            // Advancing the main looper by a second lets the page change that Proceed starts run
            // before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNotNull(landing.findViewById(R.id.btnLogin));
        assertEquals("1", Database.loadPreferences(landing, "splash_completed"));

        NewUiLanding again = Robolectric.buildActivity(NewUiLanding.class).setup().get();
        assertNotNull("no intro the second time", again.findViewById(R.id.btnLogin));
    }
}
