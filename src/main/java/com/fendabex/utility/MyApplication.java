package com.fendabex.utility;

/**
 * Holds the registration cipher key and the registration API token for the whole process.
 * Util.remoteConfig and Login.RemoteConfig set them; BaseActivity.logoutAction keeps them across a
 * log-out through AppPreferences.
 */
public class MyApplication {
    public static String secreteKey = "";
    public static String token = "";
}
