package com.fendabex.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file apart from the app's main one (Constants.DB_TABLE), for values
 * that outlive a log-out: the registration key and token.
 */
public class AppPreferences {
    public static final String APPLICATION_STATIC_PREF = "application_static_pref";
    public static final String KEY = "key";
    public static final String TOKEN = "token";

    private final SharedPreferences preferences;

    public AppPreferences(Context ctx, String prefName) {
        preferences = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String getPrefValue(String key) {
        return preferences.getString(key, "");
    }

    // commit, not apply: logoutAction deletes the preference files just before it writes again
    public void setPrefValue(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
