/*
 * Checks, under Robolectric, that Database writes values into the app's preferences and reads them
 * back. A string comes back unchanged from loadPreferences, but the raw text that
 * loadPlainPreferences returns differs from it, and decryptIt turns that raw text back into the
 * original. Keys never saved fall back to fixed defaults.
 */
package com.fendabex.reuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved preferences that the login and lock jobs read back. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void encodedValueIsStoredAsBase64AndReadBack() {
        Database.savePreferences(ctx, "pinlock", "1234");
        assertEquals("1234", Database.loadPreferences(ctx, "pinlock"));
        // the raw stored text is the encoded form, not the value
        assertNotEquals("1234", Database.loadPlainPreferences(ctx, "pinlock"));
        assertEquals("1234", Database.decryptIt(Database.loadPlainPreferences(ctx, "pinlock")));
    }

    @Test
    public void missingKeysGiveTheDefaults() {
        assertEquals("", Database.loadPreferences(ctx, "absent"));
        assertEquals(-1, Database.loadIntPreferences(ctx, "absent"));
        // An absent boolean reads as true, not false.
        assertTrue(Database.loadBoolPreferences(ctx, "absent"));
        Database.saveIntPreferences(ctx, "lock_type", 2);
        assertEquals(2, Database.loadIntPreferences(ctx, "lock_type"));
    }
}
