package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the remote configuration service, which no served package provides: it serves the
 * values of the settings file remote_config.properties (stubs/app/resources), with only the members
 * that the app calls.
 */
public class FirebaseRemoteConfig {
    private static final String SETTINGS = "/remote_config.properties";
    private static FirebaseRemoteConfig instance;
    private final Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Loads the settings file; the task fails when it cannot be read. */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS)) {
            if (in == null) throw new IOException(SETTINGS + " not found");
            Properties fetched = new Properties();
            fetched.load(in);
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The active value, or "" when the key is not set. */
    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
