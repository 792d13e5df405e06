package com.fendabex.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens (BaseActivity adds the drawer, toolbar and bottom bar).
 */
public class SuperClass extends AppCompatActivity {

    /** The registration API token, set by Util.remoteConfig and Login.RemoteConfig. */
    public static String getToken() {
        return MyApplication.token;
    }

    /** True when the device has a ready SIM, so that a dial intent can place the call. */
    public static boolean isSimSupport(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
