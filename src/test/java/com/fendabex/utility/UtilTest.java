/*
 * Checks that Util.getKey gives an empty string before Util.remoteConfig runs. Once the main
 * looper has run the queued work, the fetched key must come from getKey and
 * MyApplication.secreteKey, and SuperClass must hold a token.
 */
package com.fendabex.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote configuration that the landing screen's guarded actions and the registration need. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void keyIsEmptyUntilFetchedThenKeptForTheCipher() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("", Util.getKey(ctx));
        Util.remoteConfig(ctx);
        // Runs the callbacks queued on the main looper; without this the asserts below would still
        // see the state from before the fetch.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SECRET_KEY_PLACEHOLDER", Util.getKey(ctx));
        assertEquals("SECRET_KEY_PLACEHOLDER", MyApplication.secreteKey);
        assertEquals("registration-token", SuperClass.getToken());
    }
}
