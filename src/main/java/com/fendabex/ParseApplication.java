/*
 * Sets up the process at start: it keeps itself in the static ctx, installs MultiDex, applies an
 * empty StrictMode VM policy and applies the language through Globals.updateLanguage.
 */
package com.fendabex;

import android.content.Context;
import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fendabex.reuse.Globals;

public class ParseApplication extends MultiDexApplication {
    public static Context ctx;
    private final String mZohoAppKey;
    private final String mZohoAccessKey;

    public ParseApplication() {
        mZohoAppKey = "YOUR_ZOHO_APP_KEY";
        mZohoAccessKey = "YOUR_ZOHO_ACCESS_KEY";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        MultiDex.install(this);
        // A policy built with no detect options enables no VM checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The language is applied after ctx is set, so the static context is available from here
        // on.
        Globals.updateLanguage(ctx);
    }
}
