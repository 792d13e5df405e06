/*
 * Loads the key from a remote_config.properties test resource and checks AESencrept against it.
 * Encrypting the same text twice must give different results, decrypt must return the plain text
 * under the same key, and decrypt must give null for a wrong key or for input that is not cipher
 * text.
 */
package com.fendabex.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;

/** The registration cipher, under the key that the remote configuration serves. */
public class AESencreptTest {

    private static String servedKey() throws Exception {
        Properties settings = new Properties();
        // getResourceAsStream gives null when the resource is absent, and load then throws,
        // failing the test before any cipher call.
        settings.load(AESencreptTest.class.getResourceAsStream("/remote_config.properties"));
        return settings.getProperty("enps_key");
    }

    @Test
    public void encryptedTextDecryptsBackOnlyUnderTheSameKey() throws Exception {
        String key = servedKey();
        String sealed = AESencrept.encrypt("{\"ErrorCode\":\"0\"}", key);
        assertNotEquals(sealed, AESencrept.encrypt("{\"ErrorCode\":\"0\"}", key));
        assertEquals("{\"ErrorCode\":\"0\"}", AESencrept.decrypt(sealed, key));
        assertNull(AESencrept.decrypt(sealed, key + "x"));
        assertNull(AESencrept.decrypt("not base64 at all", key));
    }
}
