package com.fendabex.utility;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Copy/paste blocking for sensitive fields, and the remote configuration: the registration key and
 * token that the landing screen's guarded actions and the registration cipher need.
 */
public class Util {
    private static final String CONFIG_KEY = "enps_key";
    private static final String CONFIG_TOKEN = "enps_token";

    /** No long-press menu, no selection, no copy or paste on the field. */
    public static void disableCopyPaste(EditText editText) {
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Fetches the remote configuration and keeps its key and token in the static preferences and
     * in MyApplication. A failed fetch keeps what an earlier one stored.
     */
    public static void remoteConfig(Context ctx) {
        final AppPreferences appPref = new AppPreferences(ctx, AppPreferences.APPLICATION_STATIC_PREF);
        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.fetchAndActivate().addOnCompleteListener(task -> {
            if (task.isSuccessful() && config.getString(CONFIG_KEY).length() > 0) {
                appPref.setPrefValue(AppPreferences.KEY, config.getString(CONFIG_KEY));
                appPref.setPrefValue(AppPreferences.TOKEN, config.getString(CONFIG_TOKEN));
            }
            MyApplication.secreteKey = appPref.getPrefValue(AppPreferences.KEY);
            MyApplication.token = appPref.getPrefValue(AppPreferences.TOKEN);
        });
    }

    /** The key that remoteConfig fetched, or "" before a fetch has succeeded. */
    public static String getKey(Context ctx) {
        return new AppPreferences(ctx, AppPreferences.APPLICATION_STATIC_PREF).getPrefValue(AppPreferences.KEY);
    }
}
